/*
 * Shows frequency-map search results as a ten-column table and turns row actions into
 * shopping-list additions, downloads or detail requests. createTitleMap and createSchematicData
 * must keep the same column order for createTable. The view keeps one piece of state,
 * currentDownloadLevel. The ActionEvent download handler sets it before starting a download, and
 * createRetrievalElement reads it to choose the map product level. The mouse download handler
 * leaves it unchanged.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.PlaRetrievalInterface;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * Frequency Map  results view
 */
public class JTableFreqMapsResultsView extends AbstractResultContentsView{

	private static final long serialVersionUID = 2752723094927899543L;
	/**
	 * Null until the first ActionEvent download and kept across later downloads, so a call that
	 * does not set it reuses the last level.
	 */
	private PlaRetrievalInterface.MapProductType currentDownloadLevel;

	private static final Logger logger = Utils.getLogger(JTableFreqMapsResultsView.class);

	public JTableFreqMapsResultsView(UIPla mainObject, ResultBean results, Observer resultsViewContainer, List<OrderBy> orderByList) {
		super(mainObject, results, resultsViewContainer, orderByList);
		updateListButtons();
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		// Headers are built before rows, and an item of the wrong type in the results makes this
		// throw.
		return new ArchiveJTable(createTitleMap(),createSchematicData(),getOrderby(), getResultsViewContainer(),null);
	}

	public List<TableHeaderModel> createTitleMap(){
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		//Shopping button and downloads button are a groupButtons type. It means they have their own event
		JButton shoppingButton;
		titleMap.add(new TableHeaderModel("Shopping", shoppingButton = createShoppingSelectedButton()));
		addHeaderButton(shoppingButton);
		titleMap.add(new TableHeaderModel("Download", false));
		// The three button columns come first and carry no AttributeItem; each of the seven
		// columns after them carries the attribute it shows.
		titleMap.add(new TableHeaderModel("Details", false));

		titleMap.add(new TableHeaderModel("Frequency Map Id", new AttributeItem(PLAModel.getInstance().FREQUENCY_MAP.MAP_ID)));
		titleMap.add(new TableHeaderModel("Release", new AttributeItem(PLAModel.getInstance().MAP_RELEASE.NUMBER)));
		titleMap.add(new TableHeaderModel("Freq Band", new AttributeItem(PLAModel.getInstance().FREQUENCY.VALUE)));
		titleMap.add(new TableHeaderModel("Release Date", new AttributeItem(PLAModel.getInstance().MAP_RELEASE.DATE)));
		titleMap.add(new TableHeaderModel("Nside", new AttributeItem(PLAModel.getInstance().FREQUENCY_MAP.NSIDE)));
		titleMap.add(new TableHeaderModel("Coordinates", new AttributeItem(PLAModel.getInstance().FREQUENCY_MAP.COORDSYS)));
		titleMap.add(new TableHeaderModel("Stokes", new AttributeItem(PLAModel.getInstance().FREQUENCY_MAP.STOKES)));

		return titleMap;
	}

	public List<List<Object>> createSchematicData() throws UIArchiveException{

		// IMPORTANT: the data must be created in the SAME order as the columns
		List<List<Object>> data = null;

		// An absent or empty result gives null, not an empty list.
		if ( (getResults()!=null) && (getResults().size()!=0) ) {

			data = new ArrayList<List<Object>>();
			List<Object> values;
			ResultBeanItem item;
			for ( Object rbItem : getResults().getResultBeanItems() ) {
				if (( rbItem instanceof ResultBeanItem )) {
					item = (ResultBeanItem)rbItem;
					if ( item instanceof FrequencyMapTO) {
						FrequencyMapTO map = (FrequencyMapTO)item;

						// Each row holds ten values matching the headers: three buttons, then the
						// id, release number, band, release date, nside, coordinate system and
						// Stokes.
						values = new ArrayList<Object>();
						values.add( createShoppingButton(item) );
						values.add( createDownloadMouseButton(item) );
						values.add( createMapDetailsButton(item) );
						values.add( map.getMapId() );
						values.add( map.getMapReleaseNumber() );
						// The band is the value's text with "GHz" appended and no space, so 143
						// becomes "143GHz"; nside is also turned into text.
						values.add( map.getFrequencyValue().toString() + "GHz" );
						values.add( PlaUtils.formatDate(map.getMapReleaseDate()) );
						values.add( map.getNSide().toString() );
						values.add( map.getCoordSys() );
						values.add( map.getStokes() );

						data.add(values);     
					} else {
						// Any item that is not a FrequencyMapTO aborts the whole table with the
						// key "result.format.invalid".
						logger.error("[TableFreqMapsresult] Result contains items other than FrequencyMapTO");
						throw new UIArchiveException("result.format.invalid");
					}
				} 
				else {
					logger.error("[TableDatasetsresult] Result contains items other than ResultBeanItem");
					throw new UIArchiveException("result.format.invalid");
				}
			}
		}

		return data;
	}

	@Override
	protected RetrievalElement createRetrievalElement() {

		// The request combines PRODUCT, the level last stored through setCurrentDownloadLevel and
		// the map OID of the current item, which must be a FrequencyMapTO.
		return new RetrievalElement(PlaRetrievalInterface.getRetrievalElementHashtable(
				PlaRetrievalInterface.RetrievalType.PRODUCT, getCurrentDownloadLevel(), 
				((FrequencyMapTO)getCurrentResultBeanItem()).getMapOid()));

	}

	protected void setCurrentDownloadLevel(PlaRetrievalInterface.MapProductType downloadLevel) {
		currentDownloadLevel = downloadLevel;
	}

	protected PlaRetrievalInterface.MapProductType getCurrentDownloadLevel() {
		return currentDownloadLevel;
	}

	public void doDirectDownloadData(MouseEvent e, FrequencyMapTO resultbeanItem){
		// Passes the mouse event on, and currentDownloadLevel is not changed here.
		super.doDirectDownloadData(e, resultbeanItem);
	}

	public void doDirectDownloadData(ActionEvent e, FrequencyMapTO resultbeanItem, PlaRetrievalInterface.MapProductType downloadLevel){
		// The level is stored before the download call so that any retrieval element built
		// afterwards carries the level chosen for this action.
		setCurrentDownloadLevel(downloadLevel);
		doDirectDownloadData(resultbeanItem);
	}

	/**
	 * As in the file view, the event is ignored and only the typed item is passed on.
	 */
	public void addToShoppingList(ActionEvent e, FrequencyMapTO resultbeanItem){
		super.addToShoppingList(resultbeanItem);
	}



	/**
	 * The event is ignored, and the map item goes to the inherited getMapDetails.
	 */
	public void getMapDetails(ActionEvent e, FrequencyMapTO resultbeanitem){
		super.getMapDetails(resultbeanitem);
	}



}
