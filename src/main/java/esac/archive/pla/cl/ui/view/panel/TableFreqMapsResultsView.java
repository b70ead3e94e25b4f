package esac.archive.pla.cl.ui.view.panel;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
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

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Shows a result of frequency maps in a table. Each row represents a {@link FrequencyMapTO},
 * with shopping, download and details buttons followed by the map id, release and frequency band.
 * 
 * For each map an 'overview' panel is created with further data of the map, which is shown
 * below its row in the table.
 */
public class TableFreqMapsResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = 2293943102453916223L;

	private PlaRetrievalInterface.MapProductType currentDownloadLevel;

	private static final Logger logger = Utils.getLogger(
			TableFreqMapsResultsView.class);

	/**
	 * Constructor that will need:
	 * 
	 * @param mainObject
	 * @param results
	 * @param resultsViewContainer
	 *            A reference to the {@link ResultsView} container, to enable accessing to the
	 *            variables needed to perform actions like paginate or sort.
	 * @param orderByList
	 *            The list of {@link OrderBy} items for the new table, useful to keep the same
	 *            orderBy state when paginating.
	 */
	public TableFreqMapsResultsView(UIPla mainObject, ResultBean results, Observer resultsViewContainer,
			List<OrderBy> orderByList) {
		super(mainObject, results, resultsViewContainer, orderByList);
		// Runs once the superclass constructor has returned, so it sees the state the superclass
		// set up, including any header button that addHeaderButton registered.
		updateListButtons();
	}

	/**
	 * Create the table. This method will retrieve the information to show from the 'result' and
	 * 'query' associated to the view.
	 */
	@Override
	public Tabular createTable() throws UIArchiveException {
		// Java evaluates these arguments left to right. Each row from createSchematicData must
		// hold its values in the order of the headers from createTitleMap. The overview panels are
		// built one per result item, in the same order as the rows.
		return new ArchiveTable(this.createTitleMap(), this.createSchematicData(), this
				.getResultsViewContainer(), this.getOrderby(), this.createOverviewDataPanels());
	}

	/**
	 * Creates the fixed column headers of the table.
	 * 
	 * @return The list of headers, which will correspond to the columns to create in the table.
	 */
	private List<TableHeaderModel> createTitleMap() {

		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		JButton shoppingButton;
		// The shopping header button is both shown in the header and registered with
		// addHeaderButton.
		titleMap
		.add(new TableHeaderModel("Shopping", (shoppingButton = createShoppingSelectedButton())));
		addHeaderButton(shoppingButton);

		//The second column will be for the download button
		titleMap.add(new TableHeaderModel(""));

		//The third column will be for the map details button
		titleMap.add(new TableHeaderModel(""));

		//The fourth column will be for the IdMap
		titleMap
				.add(new TableHeaderModel(
						"Frequency Map Id",
						new AttributeItem(
								PLAModel.getInstance().FREQUENCY_MAP.MAP_ID), 180));

		//The fifth column will be for the release
		titleMap.add(new TableHeaderModel("Release",
				new AttributeItem(PLAModel.getInstance().MAP_RELEASE.NUMBER), 40));

		//The sixth column will be for the freq band
		titleMap.add(new TableHeaderModel("Freq Band",
				new AttributeItem(PLAModel.getInstance().FREQUENCY.VALUE), 55));

		// There are six columns: shopping, download, details, map id, release and band.
		// createSchematicData adds its cell values in exactly this order.
		return titleMap;
	}

	/**
	 * Creates the row values of the table, one row per {@link FrequencyMapTO} of the result.
	 * 
	 * @return The rows of the table, or null if there are no results.
	 * @throws UIArchiveException
	 *             If the result contains items other than {@link FrequencyMapTO}.
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {

		// With no results this returns null rather than an empty list.
		if (this.getResults() == null || this.getResults().size() == 0) {
			return null;
		}

		List<List<Object>> data = new ArrayList<List<Object>>();
		for (Object rbItem : this.getResults().getResultBeanItems()) {

			// One item of the wrong type aborts the whole table with "result.format.invalid". No
			// rows are returned in that case.
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error(
						"[TableFreqMapsresult] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}

			ResultBeanItem item = (ResultBeanItem) rbItem;

			if (!(item instanceof FrequencyMapTO)) {
				logger.error(
						"[TableFreqMapsresult] Result contains items other than FrequencyMapTO");
				throw new UIArchiveException("result.format.invalid");
			}

			FrequencyMapTO map = (FrequencyMapTO) item;

			List<Object> values = new ArrayList<Object>();

			// The three button cells fill the first three columns, whose headers are "Shopping"
			// and two empty titles.
			values.add(this.createShoppingButton(item));
			values.add(createDownloadMouseButton(item));

			values.add(createMapDetailsButton(item));

			values.add(map.getMapId());
			values.add(map.getMapReleaseNumber());
			// There is no space before the unit, so a frequency value of 143 is shown as "143GHz".
			values.add(map.getFrequencyValue().toString() + "GHz");

			data.add(values);
		}

		return data;
	}

	/**
	 * Creates an overview panel for each item of the result.
	 * 
	 * @return The list of 'overview' panels
	 */
	private List<Component> createOverviewDataPanels() {

		List<Component> dataPanels = new ArrayList<Component>();
		if (this.getResults() == null) {
			return dataPanels;
		}
		int count = 0;
		for (Object item : this.getResults().getResultBeanItems()) {
			// count numbers the panels 0, 1, 2… in row order. That index chooses the panel's
			// background colour.
			dataPanels.add(createOverviewDataPanel((ResultBeanItem) item, count++));
		}
		return dataPanels;
	}

	/**
	 * <p>
	 * Create a JPanel containing further data of a {@link FrequencyMapTO} item passed as
	 * parameter, in a schematic way. This panel will be placed in the table to be shown when the
	 * user selects the "show all metadata" for the map.
	 * </p>
	 * 
	 * @param item
	 *            The item (that is, a {@link FrequencyMapTO}), to create the overviewPanel.
	 * @param index
	 *            The index of the overViewPanel, if we are creating the 1st, 2nd, 3rd, ....
	 *            {@link JPanel}, the index value will be 0, 1, ...
	 * @return The overview {@link JPanel} associated to the item passed as argument, or null if
	 *         the item is not a {@link FrequencyMapTO}.
	 */
	private Component createOverviewDataPanel(ResultBeanItem item, int index) {

		if (!(item instanceof FrequencyMapTO)) {
			return null;
		}

		FrequencyMapTO map = (FrequencyMapTO) item;

		// Columns 2 and 6 hold the right-aligned labels and columns 4 and 8 hold the values,
		// giving two label/value pairs per line. Rows 2 and 4 hold the data, with 4dlu gaps around
		// them.
		FormLayout layout = new FormLayout(
				"15dlu:grow, right:min(55dlu;pref), 4dlu, max(55dlu;pref), 10dlu, right:min(55dlu;pref), 4dlu, max(55dlu;pref), 5dlu:grow",
				"4dlu, pref, 4dlu, pref, 4dlu");

		// Column grouping gives both label columns one width and both value columns another, so
		// the two pairs line up.
		layout.setColumnGroups(new int[][] { { 2, 6 }, { 4, 8 } });

		JPanel overviewPanel = new JPanel(layout);

		overviewPanel.add(ComponentFactory.createBoldItalicLabel("Release Date:"), cc.xy(2, 2));
		overviewPanel.add(ComponentFactory.createLabel(PlaUtils.formatDate(map
				.getMapReleaseDate())), cc.xy(4, 2));

		overviewPanel.add(ComponentFactory.createBoldItalicLabel("Nside:"), cc.xy(6, 2));
		overviewPanel.add(ComponentFactory.createLabel(map.getNSide().toString()), cc.xy(8, 2));

		overviewPanel.add(ComponentFactory.createBoldItalicLabel("Coordinates:"), cc.xy(2, 4));
		overviewPanel.add(ComponentFactory.createLabel(map.getCoordSys()), cc.xy(4, 4));

		overviewPanel.add(ComponentFactory.createBoldItalicLabel("Stokes:"), cc.xy(6, 4));
		overviewPanel.add(ComponentFactory.createLabel(map.getStokes()), cc.xy(8, 4));

		// The panel starts hidden; the table shows it below the row only when asked.
		overviewPanel.setVisible(false);
		// The colour depends on the index, so each panel's background follows its row position.
		overviewPanel.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
		overviewPanel.setBorder(ViewUtils.createDefaultBorder());

		return overviewPanel;
	}

	protected void setCurrentDownloadLevel(PlaRetrievalInterface.MapProductType downloadLevel) {
		this.currentDownloadLevel = downloadLevel;
	}

	protected PlaRetrievalInterface.MapProductType getCurrentDownloadLevel() {
		return this.currentDownloadLevel;
	}

	@Override
	protected RetrievalElement createRetrievalElement() {
		// This reads the level stored by setCurrentDownloadLevel, so that must be set before the
		// request is built. The current item is cast to FrequencyMapTO.
		return new RetrievalElement(PlaRetrievalInterface.getRetrievalElementHashtable(
				PlaRetrievalInterface.RetrievalType.PRODUCT, this.getCurrentDownloadLevel(),
				((FrequencyMapTO) getCurrentResultBeanItem()).getMapOid()));
	}

	/**
	 * This variant does not set a download level. Whatever level was stored by an earlier call
	 * stays in use.
	 */
	public void doDirectDownloadData(MouseEvent e, FrequencyMapTO resultbeanItem) {
		super.doDirectDownloadData(e, resultbeanItem);
	}

	public void doDirectDownloadData(ActionEvent e, FrequencyMapTO resultbeanItem,
			PlaRetrievalInterface.MapProductType downloadLevel) {
		// The level must be stored first, because createRetrievalElement reads it while the
		// download is built.
		this.setCurrentDownloadLevel(downloadLevel);
		this.doDirectDownloadData(resultbeanItem);
	}
	
	public void addToShoppingList(ActionEvent e, FrequencyMapTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}

	public void getMapDetails(ActionEvent e, FrequencyMapTO resultbeanitem) {
		super.getMapDetails(resultbeanitem);
	}
	
}
