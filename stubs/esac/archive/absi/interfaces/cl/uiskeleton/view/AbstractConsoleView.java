/* Replacement (stand-in) for the archive framework's AbstractConsoleView, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Dockable log console: a log4j appender on the root logger writes the events of the loggers of
 * getLoggerCategory() (and below), from the given level up, into a text area.
 */
public abstract class AbstractConsoleView extends AbstractView {

	private static final long serialVersionUID = 1L;

	/** Characters kept in the console; older text is dropped. */
	private static final int MAX_TEXT = 200000;

	private final JTextArea textArea = new JTextArea();

	public AbstractConsoleView(Level logLevel) {
		super(null, "Log console", false);
		buildView();
		TextAreaAppender appender = new TextAreaAppender();
		appender.setName("console-view");
		appender.setLayout(new PatternLayout("%d{HH:mm:ss} %-5p [%c{1}] %m%n"));
		appender.setThreshold(logLevel);
		// A console built again (the views are rebuilt on a new layout) replaces the earlier one.
		Logger.getRootLogger().removeAppender(appender.getName());
		Logger.getRootLogger().addAppender(appender);
	}

	/**
	 * Category (logger name prefix) shown in the console; all loggers by default.
	 */
	public String getLoggerCategory() {
		return "";
	}

	@Override
	public Component initViewComponent() {
		this.textArea.setEditable(false);
		this.textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));
		return new JScrollPane(this.textArea);
	}

	private void show(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AbstractConsoleView.this.textArea.append(text);
				int length = AbstractConsoleView.this.textArea.getDocument().getLength();
				if (length > MAX_TEXT) {
					AbstractConsoleView.this.textArea.replaceRange("", 0, length - MAX_TEXT);
				}
				AbstractConsoleView.this.textArea.setCaretPosition(AbstractConsoleView.this.textArea.getDocument().getLength());
			}
		});
	}

	/**
	 * Appender that writes into the text area the events of the console's category.
	 */
	private class TextAreaAppender extends AppenderSkeleton {

		@Override
		protected void append(LoggingEvent event) {
			String category = getLoggerCategory();
			if (category != null && !event.getLoggerName().startsWith(category)) {
				return;
			}
			Layout layout = getLayout();
			StringBuilder text = new StringBuilder(layout.format(event));
			String[] trace = layout.ignoresThrowable() ? event.getThrowableStrRep() : null;
			if (trace != null) {
				for (String line : trace) {
					text.append(line).append('\n');
				}
			}
			show(text.toString());
		}

		public boolean requiresLayout() {
			return true;
		}

		public void close() {
		}
	}
}
