/* Replacement (stand-in) for the archive framework's ConsoleView, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import org.apache.log4j.Level;

/**
 * Log console of a logger category, from the given level up.
 */
public class ConsoleView extends AbstractConsoleView {

	private static final long serialVersionUID = 1L;

	private final String loggerCategory;

	public ConsoleView(Level logLevel, String loggerCategory) {
		super(logLevel);
		this.loggerCategory = loggerCategory;
	}

	@Override
	public String getLoggerCategory() {
		return this.loggerCategory;
	}
}
