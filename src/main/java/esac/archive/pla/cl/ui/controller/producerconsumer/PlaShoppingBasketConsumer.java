/*
 * Adds every item of each consumed result bean to the shopping basket of the main object. Before
 * that, the first item of a non-empty bean is offered to the manager, which later uses it to
 * choose the basket view.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import org.apache.log4j.Logger;

public class PlaShoppingBasketConsumer extends AbstractConsumer<ResultBean> {

	private static Logger logger = Logger.getLogger(PlaShoppingBasketConsumer.class);
	
	protected PlaShoppingBasketManager manager;
	
	public PlaShoppingBasketConsumer(IBlockingQueue<ResultBean> queue, PlaShoppingBasketManager manager) {
		super(queue);
        this.manager=manager;
	}

	public void consume(ResultBean element) {
        logger.info("[PlaShoppingBasketConsumer]Consuming ResultBean...");
        
        // A bean may contain no items. Only the first bean to arrive, across all
        // consumers, sets the item that decides the view type.
        if (!element.getResultBeanItems().isEmpty()) {
            manager.setFirstItem((ResultBeanItem)element.getResultBeanItems().get(0));
        }
        
        // Each item is added with the flag false; the cast requires every item to be a
        // ResultBeanItem.
        for (IResultBeanItem item : element.getResultBeanItems()) {
                manager.getMainObject().doShopping((ResultBeanItem)item, false);
        }
        
        logger.info("[PlaShoppingBasketConsumer] Items added to the shopping basket");

}
}
