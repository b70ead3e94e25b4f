/*
 * Turns each item of a consumed result bean into a row of strings, one value per export column,
 * and hands it to the manager for writing. When the manager holds a results view, items are first
 * converted through it.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import org.apache.log4j.Logger;

public class PlaVOTableConsumer extends AbstractConsumer<ResultBean> {

	private static Logger logger = Logger.getLogger(PlaVOTableConsumer.class);
	
	protected PlaVOTableManager manager;
	
	public PlaVOTableConsumer(IBlockingQueue<ResultBean> queue,
			PlaVOTableManager manager) {
		
		super(queue);
		
		this.manager = manager;

	}

	public void consume(ResultBean element) {
		
        logger.debug("[PlaVOTableConsumer]Consuming ResultBean...");
                
        // One array per bean, sized to the column count and refilled for each item.
        String[] row = new String[this.manager.getScalarItems().size()];

        // Adding rows consumed
        for (IResultBeanItem item : element.getResultBeanItems()) {
        	
        	// Only the view-based manager has a view; otherwise items are written unconverted.
        	if (this.manager.getResultsViewContainer() != null)
        		item = this.manager.getResultsViewContainer().convertRBItemTOToBeExported((ResultBeanItem)item);
        	
        	int i=0;
        	// Values follow the iteration order of the manager's scalar item set, the same set the
        	// header fields were built from; a null attribute becomes an empty string.
        	for (ScalarItem scalarItem : this.manager.getScalarItems()) {
        		Object aux = null;
        		if ((aux = ((ResultBeanItem)item).getAttribute(scalarItem)) != null)
        			row[i++] = aux.toString();
        		else
        			row[i++] = "";
        	}

            this.manager.insertRow(row);
    
        }
        
        logger.debug("[PlaVOTableConsumer] Rows added to VOTable");
        
	}

}
