/*
 * Exports query results or a given result bean to a temporary VOTable XML file and builds a SAMP
 * table-load message pointing at that file. Each public constructor sets only one of query and
 * resultBean, leaving the other null. Both are passed to PlaUtils.exportResultToFile. Any failure
 * shows an error dialog and yields a null message.
 */
package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.samp.Interop;
import esac.archive.absi.modules.cl.samp.NotificationSenderListener;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Message;

/**
 * This {@link NotificationSenderListener} is used either when sending all
 * results or when sending selected results (result table). <p>
 * The file is temporally saved and then sent.
 */
public class PlaTableLoadVotableListener extends NotificationSenderListener {

	private static final Logger logger = Utils
			.getLogger(PlaTableLoadVotableListener.class);

	protected Object mainObject;

	/**
	 * Set only by the query constructor; it is null otherwise.
	 */
	protected QueryBean query;

	/**
	 * Set only by the result-bean constructor; it is null otherwise.
	 */
	protected ResultBean resultBean;

	private PlaTableLoadVotableListener(String messageType,
			Interop interopAccessor, Object mainObject) {
		super(messageType, interopAccessor);
		this.mainObject = mainObject;
	}

	public PlaTableLoadVotableListener(String messageType,
			Interop interopAccessor, Object mainObject, QueryBean query) {
		this(messageType, interopAccessor, mainObject);
		this.query = query;
	}

	public PlaTableLoadVotableListener(String messageType,
			Interop interopAccessor, Object mainObject, ResultBean resultBean) {
		this(messageType, interopAccessor, mainObject);
		this.resultBean = resultBean;
	}

	public UIPla getCastedMainObject() {
		return (UIPla) mainObject;
	}

	@Override
	protected Message buildMessage() {
		try {
			// Temporary file for including the votable
			File file = File.createTempFile("plaVOTable", ".xml");
			// A new file is created on each call and kept until the JVM exits, so the receiving
			// client can still read it after the message is sent.
			file.deleteOnExit();

			// Getting filepath
			String destFile = file.getAbsolutePath();

			// Getting URL from the file path
			String destUrl = PlaUtils.getUrlAssociated(destFile);

			/**
			 * Formatting votable
			 */
			PlaUtils.exportResultToFile(this.resultBean, this.query, (UIPla) this.mainObject, file, false);

			// fillMessage is reached only after the export succeeds, because an exception jumps
			// straight to the catch block.
			return this.fillMessage(destUrl, file);

		} catch (Exception e) {
			logger.error("Exception when preparing/building SAMP message", e);
			JOptionPane.showMessageDialog(
					this.getCastedMainObject().getAssociatedFrame(),
					"Exception when preparing/building SAMP message",
					"Error preparing SAMP message",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * Both table-id and name are set to the temporary file's name: "plaVOTable", then a generated
	 * part, then ".xml".
	 */
	protected Message fillMessage(String destUrl, File file) {
		logger.info("Building SAMP message: " + destUrl + " " + file.getName()
				+ " " + file.getName());

		Message message = new Message(this.getMType());

		message.addParam("url", destUrl);
		message.addParam("table-id", file.getName());
		message.addParam("name", file.getName());

		return message;
	}
}
