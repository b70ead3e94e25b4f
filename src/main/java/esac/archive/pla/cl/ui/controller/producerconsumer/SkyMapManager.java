/*
 * Starts SkyMapConsumer instances over a queue of result beans and adds the sources they build to
 * one sky map, under the result set given at construction. Consumers call sendSources once per
 * bean, and nothing is done when consuming ends.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.modules.cl.skymap.gui.SkyMap;
import esac.archive.absi.modules.cl.skymap.interfaces.AbstractResultSet;
import esac.archive.absi.modules.cl.skymap.interfaces.AbstractSkySource;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.resultbean.ResultBean;

import java.util.List;

public class SkyMapManager extends AbstractConsumerManager<ResultBean>{

	private SkyMap skyMap;
	
	private AbstractResultSet resultSet;
	
	public SkyMapManager(
			IBlockingQueue<ResultBean> queue,
			int initialCapacity, 
			SkyMap skyMap,
			AbstractResultSet resultSet) {
		super(queue, initialCapacity);
		this.skyMap = skyMap;
		this.resultSet = resultSet;
	}

	@Override
	protected AbstractConsumer<ResultBean> createConsumer() {
		return new SkyMapConsumer(this.getBlockingQueue(), this);
	}

	@Override
	protected void finalizeConsumer() {
		//Do nothing
	}

	public void sendSources(List<AbstractSkySource> sources){
		// Every batch goes under the same result set, so the sources from all beans end up
		// together in it.
		this.skyMap.addSources(resultSet, sources);
	}
	
}
