/*
 * Turns each result bean taken from the queue into sky sources and passes them to the manager for
 * the sky map.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.modules.cl.skymap.interfaces.AbstractSkySource;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.helper.ERCSCSkySource;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SkyMapConsumer extends AbstractConsumer<ResultBean>{

	private static Logger logger = Logger.getLogger(SkyMapConsumer.class);

	protected SkyMapManager manager;

	public SkyMapConsumer(
			IBlockingQueue<ResultBean> queue,
			SkyMapManager manager) {
		super(queue);
		this.manager = manager;
	}

	protected void consume(ResultBean element) {

		logger.debug("Consuming ResultBean...");

		// Each item becomes one ERCSCSkySource, and the whole bean goes over in a single
		// sendSources call; an empty bean still sends an empty list.
		List<AbstractSkySource> sources = new LinkedList<AbstractSkySource>();

		for (ResultBeanItem item:element.getResultBeanItems()){
			sources.add(new ERCSCSkySource(item));
		}
		
		this.manager.sendSources(sources);

		logger.debug("ResultBean sources sent to SkyMap.");
		
	}

}
