/*
 * Turns each queued URL into a SAMP image.load.fits message and hands it to the manager to send.
 * Along the way it records the file id with the manager, which later uses those ids in its opacity
 * script.
 */
package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import org.astrogrid.samp.Message;

public class PlaSampPostcardConsumer<URL> extends AbstractConsumer<URL>{

	protected PlaSampPostcardManager<URL> manager;
	
	public PlaSampPostcardConsumer(IBlockingQueue<URL> consumingQueue, PlaSampPostcardManager<URL> manager){
		
		super(consumingQueue);
		
		this.manager = manager;
		
	}
	
	protected void consume(URL element) {
		this.manager.sendMessage(createMessage(element));
	}
	
	private Message createMessage(URL urlForRetrieval){
		
		// The type parameter hides java.net.URL, so the element is cast back to it; an element of
		// any other type fails here with a ClassCastException.
		String id = PlaUtils.getExtendedFileName((java.net.URL)urlForRetrieval);
		
		this.manager.addConsumedUrl(id);
		
		Message m = new Message("image.load.fits"); 
		
		m.addParam ("url", urlForRetrieval.toString());
		m.addParam ("image-id", id);
		m.addParam ("name", id);
		
		return m;
		
	}

}
