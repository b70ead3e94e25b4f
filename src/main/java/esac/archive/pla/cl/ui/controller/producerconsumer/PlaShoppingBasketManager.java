/*
 * Coordinates the consumers that fill the shopping basket and refreshes the basket view once they
 * finish. Consumers report a first item through setFirstItem while adding items. finalizeConsumer
 * then updates the view from that item's type and clears it. The synchronized accessors keep the
 * item consistent across consumer threads.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import java.io.FileNotFoundException;

public class PlaShoppingBasketManager extends AbstractConsumerManager<ResultBean> {

        private UIPla mainObject;

        /**
         * Set by the first consumer to report a non-empty bean and kept until finalizeConsumer
         * clears it.
         */
        private ResultBeanItem firstItem;
        
        public PlaShoppingBasketManager(IBlockingQueue<ResultBean> queue, int numConsumers,
                        UIPla mainObject) throws FileNotFoundException {
                super(queue, numConsumers);
                this.mainObject = mainObject;
        }

        public AbstractConsumer<ResultBean> createConsumer() {
                return new PlaShoppingBasketConsumer(getBlockingQueue(),this);
        }

        public void finalizeConsumer() {

        		// the view is updated using the type of the first item consumed
        		this.getMainObject().updateShoppingBasketView(PlaUtils.getItemType(this.getFirstItem()));
        		// Clearing lets a later run of this manager pick its own first item.
        		this.clearFirstItem();
        }
        
        public synchronized void setFirstItem(ResultBeanItem item) {
        	// Later calls are ignored while an item is held, so concurrent consumers cannot
        	// replace it.
        	if (this.firstItem == null) this.firstItem = item;
        }
        
        private synchronized ResultBeanItem getFirstItem() {
        	return this.firstItem;
        }
        
        private synchronized void clearFirstItem() {
        	this.firstItem = null;
        }

        public UIPla getMainObject() {
            return mainObject;
        }
}
