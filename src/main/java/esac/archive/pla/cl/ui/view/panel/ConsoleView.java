/*
 * Console panel built on the shared console view, created with a log level, whose logger category
 * is "pla".
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractConsoleView;

import org.apache.log4j.Level;

public class ConsoleView extends AbstractConsoleView {

	private static final long serialVersionUID = -2027932736048981369L;

	public ConsoleView (Level logLevel) {
		super (logLevel);
	}

	public String getLoggerCategory(){
		return "pla";
	}
}
