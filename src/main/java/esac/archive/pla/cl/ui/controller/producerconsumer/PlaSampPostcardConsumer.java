/*
 * Turns each queued postcard URL into a SAMP image.load.fits message and passes it to the manager,
 * which decides where it goes. Each image id is also recorded with the manager so the later
 * opacity script can name it.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import org.astrogrid.samp.Message;

public class PlaSampPostcardConsumer<URL> extends AbstractConsumer<URL> {

	protected PlaSampPostcardManager<URL> manager;
	
	public PlaSampPostcardConsumer(
			IBlockingQueue<URL> consumingQueue,
			PlaSampPostcardManager<URL> manager) {
		super(consumingQueue);
		this.manager = manager;
	}

	public void consume(URL element) {
		
		manager.sendMessage(createMessage(element));

	}

	/**
	 * Creates a SAMP image.load.fits message for the image
	 * pointed by the url parameter
	 */
	private Message createMessage(URL urlForRetrieval) {

        // The type parameter is only named URL, so the element is cast to java.net.URL and must be
        // one; its extended file name serves as both image id and display name.
        String id = PlaUtils.getExtendedFileName((java.net.URL)urlForRetrieval);

        manager.addConsumedUrl(id);
        
        Message message = new Message("image.load.fits");
        message.addParam("url", urlForRetrieval.toString());
        message.addParam("image-id", id);
        message.addParam("name",id);

		return message;
	}
}
