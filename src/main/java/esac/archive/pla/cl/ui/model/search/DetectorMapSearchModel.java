/*
 * Holds the detector chosen in a detector map search form and fires a DETECTOR property event on
 * each change. createFilterMap links that key to the PLAMODEL detector ID column with EQ and
 * stores the map through setFilterMap. reset restores "All".
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.ComparisonType;
import esac.archive.pla.common.umlmodel.PLAModel;

import java.util.HashMap;

public class DetectorMapSearchModel extends AbstractSearchModel 
{
    
	private static final long serialVersionUID = -1969474278936467012L;
	
	private static final PLAModel PLAMODEL = PLAModel.getInstance();
	
	public static final String DETECTOR = "detector";
	
	private String detector;
	
	public static String ERROR_PREFIX = "Detector Map Search";
	
	
	public DetectorMapSearchModel() {super();}


	public String getDetector() {
		return this.detector;
	}


	public void setDetector(String detector)
	{
		// Captured before assignment so listeners receive the previous value along with the new
		// one.
		String oldDetector = getDetector();
		this.detector = detector;
		firePropertyChange(DETECTOR, oldDetector, detector);
	}


	public void createFilterMap()
	{
		HashMap filterMap = new HashMap();
		
		/*
		 * Detector map table search fields
		 */
		filterMap.put(DETECTOR, new FormField(PLAMODEL.DETECTOR.ID, ComparisonType.EQ));
		
		setFilterMap(filterMap);
	}
	
	
	public void reset()
	{
		setDetector("All");
		
	}
	
	
	public static String formatPropertyName(String propertyName)
	{
		// For example, "detector" yields "Detector Map Search.detector".
		return new StringBuffer().append(ERROR_PREFIX).append(".").append(propertyName).toString();
	}

    
    
}
