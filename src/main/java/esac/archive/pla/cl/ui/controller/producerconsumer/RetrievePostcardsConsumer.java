/*
 * Takes result beans and, for each item, fetches its calibrated postcard links and queues every
 * link that is not a PSF image as a URL on the manager's producing queue. Postcards are fetched as
 * the current user, or as the anonymous user when nobody is logged in. A failed fetch yields no
 * postcards for that item. An interruption while waiting on the queue restores the interrupt flag
 * and stops processing of the bean.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.PostcardsWrapper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RetrievePostcardsConsumer<ResultBean> extends AbstractConsumer<ResultBean> {

	private static final Logger logger = Utils.getLogger(RetrievePostcardsConsumer.class);
	
	protected RetrievePostcardsManager<ResultBean> manager;
	
	public RetrievePostcardsConsumer(IBlockingQueue<ResultBean> consumingQueue,
			RetrievePostcardsManager<ResultBean> manager) {
		super(consumingQueue);
		this.manager=manager;
	}

	public void consume(ResultBean element) {
		logger.debug("[RetrievePostcardsConsumer] Consuming ResultBean...");

        List<String> postcards;
		// The type parameter is only named ResultBean, so the element is cast to the real
		// ResultBean class to reach its items.
		for(IResultBeanItem item : ((esac.archive.absi.modules.common.resultbean.ResultBean)element).getResultBeanItems()) {
			postcards = this.getPostcards((ResultBeanItem)item);
			
			if (postcards != null && !postcards.isEmpty())
				for(String postcard : postcards)
					// eliminate postcards that are _psf
					if (!postcard.toLowerCase().contains("_psf.")) {
						logger.debug("[RetrievePostcardsConsumer] Inserting a new Postcard: "+postcard);
						try {
							// Blocks while the producing queue is full. A bad URL drops only this
							// postcard, and the loop goes on; an interruption stops consuming.
							manager.getProducingQueue().put(new URL(postcard));
						} catch (InterruptedException e) {
							logger.error("[RetrievePpostcardsConsumer] Thread interrupted while waiting for putting Postcard: "+postcard, e);
							Thread.currentThread().interrupt();
							return;
						} catch (MalformedURLException e) {
							logger.error("[RetrievePpostcardsConsumer] Invalid URL: "+postcard,e);
						}
					}
				
		}
		logger.debug("[RetrievePpostcardsConsumer] ResultBean consumed.");

	}
	
	protected List<String> getPostcards(ResultBeanItem item) {
        // Falls back to the anonymous user when nobody is logged in.
        UserTO user = manager.getMainObject().getCurrentUser() == null? PlaUtils.getAnonymousUser():manager.getMainObject().getCurrentUser();

        try {
			PostcardsWrapper postcards = ActionHandler.doRetrievePostcards(item, user);
			
			// Only calibrated postcards are returned; any failure gives an empty list, so that
			// item adds nothing to the queue.
			return postcards.getCalibratedPostcards();
        } catch(Exception e) {
        	logger.error("[RetrievePostcardsConsumer.getPostcards]Exception ",e);
        	return new ArrayList<String>();
        }
	}

}
