/*
 * Takes result beans from a queue and, for each source item in them, fetches that source's
 * postcard URLs from the server and puts each non-PSF one onto the manager's URL queue.
 * getPostcards does the lookup for each item, and consume filters and queues the results. A failed
 * lookup gives an empty list, so that item adds nothing.
 */
package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RetrievePostcardsConsumer<ResultBean> extends AbstractConsumer<ResultBean>{

	private static final Logger logger = Utils.getLogger(RetrievePostcardsConsumer.class);
		
	protected RetrievePostcardsManager<ResultBean> manager;
	
	public RetrievePostcardsConsumer(IBlockingQueue<ResultBean> consumingQueue, RetrievePostcardsManager<ResultBean> manager){
		
		super(consumingQueue);
		
		this.manager = manager;
		
	}
	
	protected void consume(ResultBean element) {
		
		logger.debug("Consuming ResultBean...");

		// The type parameter is named ResultBean and hides the real class, so the cast names that
		// class in full.
		esac.archive.absi.modules.common.resultbean.ResultBean rb = (esac.archive.absi.modules.common.resultbean.ResultBean)element;
		
		for (ResultBeanItem rbItem:rb.getResultBeanItems()){
			
			List<String> postcards = getPostcards(rbItem);
			
			if(postcards!=null && !postcards.isEmpty()){
				
				for(String postcard:postcards){
					
					// PSF postcards are skipped
					if ((! postcard.toLowerCase().contains("_psf.")) ) {
					
						logger.debug("Inserting a new Postcard: " + postcard);
						
						// A postcard that is not a valid URL is logged and dropped; the loop
						// continues with the next one. An interruption stops consuming.
						try{
	
							this.manager.getProducingQueue().put(new URL(postcard));

						}catch(InterruptedException e){
							
							logger.error("Thread interrupted while waiting for putting Postcard: " + postcard, e);
							
							// Restoring the interrupt flag keeps the interruption visible after
							// return; the remaining postcards of this bean are dropped.
							Thread.currentThread().interrupt();
							
							return;
							
						}catch(MalformedURLException e){
							
							logger.error ("Invalid URL: " + postcard, e);
							
						}
						
					}
					
				}
				
			}

		}
		
		logger.debug("ResultBean consumed.");

	}
	
	protected List<String> getPostcards(ResultBeanItem item) {
		
		Long sourceOid = PlaUtils.getRbItemId (item);
		
		// The anonymous user stands in when no one is logged in.
		UserTO user = (this.manager.getMainObject().getCurrentUser() == null ? PlaUtils.getAnonymousUser():this.manager.getMainObject().getCurrentUser());
			
		try{

			return ActionHandler.doRetrieveSourcePostcards(sourceOid, user);

		}catch(Exception e){
			
			logger.error("[RetrievePostcardsConsumer.getPostcards]Exception ", e);
			
			return new ArrayList<String>();
		}

	}
	
}
