package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.pla.cl.remoting.PLAServiceProxy;

/**
 * The client's calls to the archive server, each sent through PLAServiceProxy.
 */
public final class ActionHandler {

	private ActionHandler() {
	}

	/** The URL of a background image file of the archive. */
	public static String doRetrieveBackgroundImage(String imageFileName, UserTO user) throws UIArchiveException {
		return (String) PLAServiceProxy.getInstance().invoke("retrieveBackgroundImage", imageFileName, user);
	}
}
