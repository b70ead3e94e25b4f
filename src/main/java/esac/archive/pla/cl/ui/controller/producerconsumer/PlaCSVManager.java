/*
 * Writes result items to a delimited file through the base CSV consumer, taking its columns from
 * the results view and reshaping each item through that view before the base class writes it.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.resultbean.CSVManager;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.view.results.ResultsView;

import java.io.File;
import java.io.FileNotFoundException;

public class PlaCSVManager extends CSVManager {

	private ResultsView resultsViewContainer;

	public PlaCSVManager(IBlockingQueue<ResultBean> queue,
			int numConsumers, File file, ResultsView resultsViewContainer,
			String delim) throws FileNotFoundException {

		// The view is read here, before the field is set, so a null view fails at construction and
		// no column set can be built without it.
		super(queue, numConsumers, file, resultsViewContainer.getScalarItemsToExport(),
				delim);
		
		this.resultsViewContainer = resultsViewContainer;
		
	}
	
	@Override
	public void writeData(ResultBeanItem item) {

		super.writeData(resultsViewContainer.convertRBItemTOToBeExported(item,true));
		
	}
}
