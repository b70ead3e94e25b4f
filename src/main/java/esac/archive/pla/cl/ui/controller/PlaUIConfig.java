/*
 * Gives the main window size from properties, choosing the low- or high-resolution key.
 */
package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIConfig;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import java.awt.Dimension;

public class PlaUIConfig extends UIConfig{
	
	public static final UIConfig INSTANCE = new PlaUIConfig();
	
	@Override
	public Dimension getWindowDimension() throws Exception{
		// Height is the integer value of the low.height or high.height property, and width comes
		// from PlaUtils.getWidth with the same key. A property that is not numeric makes
		// Integer.valueOf throw to the caller.
		return lowResolution()?
				new Dimension(
						PlaUtils.getWidth("low.height"),
						Integer.valueOf(Utils.getProperty("low.height").toString()).intValue()
						):new Dimension(
								PlaUtils.getWidth("high.height"),
								Integer.valueOf(Utils.getProperty("high.height").toString()).intValue()
								);
		
		
	}
	
}
