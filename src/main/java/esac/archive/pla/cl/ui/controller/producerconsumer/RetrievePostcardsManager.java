/*
 * Runs consumers over a queue of result beans. It also holds the second, URL queue that they fill,
 * and the main UI object they read the current user from. When consuming ends, finalizeConsumer
 * calls producersEnded on the URL queue to mark that no more URLs will come from this stage.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.pla.cl.ui.controller.UIPla;

import java.net.URL;

public class RetrievePostcardsManager<ResultBean> extends AbstractConsumerManager<ResultBean>{

	private IBlockingQueue<URL> producingQueue;
	
	private UIPla mainObject;
	
	public RetrievePostcardsManager (IBlockingQueue<ResultBean> queue, int numSemaphoreInitialCapacity, IBlockingQueue<URL> producingQueue, UIPla mainObject) {
		super(queue, numSemaphoreInitialCapacity);
		this.producingQueue = producingQueue;
		this.mainObject = mainObject;
	}
	
	public IBlockingQueue<URL> getProducingQueue(){
		return this.producingQueue;
	}

	protected void finalizeConsumer() {
		this.producingQueue.producersEnded();
	}

	@Override
	protected RetrievePostcardsConsumer<ResultBean> createConsumer() {
		return new RetrievePostcardsConsumer<ResultBean>(this.getBlockingQueue(), this);
	}

	public UIPla getMainObject(){
		return this.mainObject;
	}
	
}
