package esac.archive.pla.cl.ui.view.panel;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.SourcePostcardTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Shows a result of sources in a table. Each row represents a source, with its name, galactic
 * and equatorial coordinates and, when the query has one, the angular distance.
 * 
 * For each source an 'overview' panel is created with its postcards and the rest of its
 * attributes. All overview panels are shown from the start.
 */
public class TableSourcesResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = 6119106758297637471L;

	private JButton displayButton;

	private JButton sendButton;

	private JButton saveButton;

	private static final Logger logger = Utils.getLogger(
			TableSourcesResultsView.class);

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
	public TableSourcesResultsView(UIPla mainObject, ResultBean results, Observer resultsViewContainer,
			List<OrderBy> orderByList) {
		super(mainObject, results, resultsViewContainer, orderByList);
		// After the table is built, every source's overview panel is made visible from the start.
		this.updateListButtons();
		((ArchiveTable) this.getTable()).showAllOverviewPanels(true);
	}

	/**
	 * Create the table. This method will retrieve the information to show from the 'result' and
	 * 'query' associated to the view.
	 */
	@Override
	public Tabular createTable() throws UIArchiveException {
		// Argument order matters here. createTitleMap sets the distance function, and
		// createSchematicData and createOverviewDataPanel then read it.
		return new ArchiveTable(this.createTitleMap(), this.createSchematicData(), this
				.getResultsViewContainer(), this.getOrderby(), this.createOverviewDataPanels());
	}

	/**
	 * Creates the column headers of the table and sets the distance function found in the query.
	 * 
	 * @return The list of headers, which will correspond to the columns to create in the table.
	 */
	private List<TableHeaderModel> createTitleMap() {

		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		// The query is read from the container, which is cast to ResultsView. It supplies the
		// column attributes and the distance function.
		QueryBean query = ((ResultsView) this.getResultsViewContainer()).getQuery();

		// The header buttons are kept in fields because doSendSelectedResults and
		// doSaveSelectedResults check whether they are enabled.
		titleMap.add(new TableHeaderModel("Display", this.displayButton = createDisplayButton()));
		titleMap.add(new TableHeaderModel("Send", this.sendButton = createSendButton()));
		titleMap.add(new TableHeaderModel("Save", this.saveButton = createSaveButton()));

		addHeaderButton(this.displayButton);
		addHeaderButton(this.sendButton);
		addHeaderButton(this.saveButton);

		titleMap.add(new TableHeaderModel("Name", this.getSpecificAttribute(query,
				PLAModel.getInstance().SOURCE.NAME), 125));

		titleMap.add(new TableHeaderModel("<html>GLon<br>(deg)</html>", this.getSpecificAttribute(
				query, PLAModel.getInstance().SOURCE.GLON), 36));

		titleMap.add(new TableHeaderModel("<html>GLat<br>(deg)</html>", this.getSpecificAttribute(
				query, PLAModel.getInstance().SOURCE.GLAT), 36));
		titleMap.add(new TableHeaderModel("<html>RA<br>(deg)</html>", this.getSpecificAttribute(
				query, PLAModel.getInstance().SOURCE.RA), 36));
		titleMap.add(new TableHeaderModel("<html>DEC<br>(deg)</html>", this.getSpecificAttribute(
				query, PLAModel.getInstance().SOURCE.DEC), 36));

		// Without a distance function in the selection items this is null. The distance column
		// then gets a plain title, no alias, and "N/A" in every row.
		this.setDistanceFunction(PlaUtils.getFunctionFromItems(query.getSelectionItems(),
				PLAModel.getInstance().SOURCE.DISTANCE_GALACTICS));

		//Compose the Angular Distance Column Name
		String distanceTitle = this.getDistanceFunction() == null
				? "Angular Distance"
				: MessageFormat.format("<html><center>Angular Distance<br>({0}, {1})<br>( rad )</center></html>",
						PlaUtils.getAngularDistanceCoord(this.getDistanceFunction()));

		AliasItem alias = this.getDistanceFunction() == null
				? null
				: this.getDistanceFunction().getAlias();

		// The distance column is always the ninth column, whether or not the query has a distance.
		titleMap.add(new TableHeaderModel(distanceTitle, alias, 60));

		return titleMap;
	}

	/**
	 * Creates the row values of the table, one row per item of the result.
	 * 
	 * @return The rows of the table, or null if there are no results.
	 * @throws UIArchiveException
	 *             If the result contains items other than {@link ResultBeanItem}.
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {

		if (this.getResults() == null || this.getResults().size() == 0) {
			return null;
		}

		List<List<Object>> data = new ArrayList<List<Object>>();
		for (Object rbItem : this.getResults().getResultBeanItems()) {

			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error(
						"[TableSourcesresult] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}

			ResultBeanItem item = (ResultBeanItem) rbItem;

			List<Object> values = new ArrayList<Object>();

			// The first cell holds the source details button, under the "Display" header.
			values.add(this.createSourceDetailsButton(item));

			//The Send and Save columns have no cell value
			values.add(null);

			values.add(null);

			values.add(item.getAttribute(PLAModel.getInstance().SOURCE.NAME).toString());

			values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.GLON, item
					.getAttribute(PLAModel.getInstance().SOURCE.GLON)));
			values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.GLAT, item
					.getAttribute(PLAModel.getInstance().SOURCE.GLAT)));

			values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.RA, item
					.getAttribute(PLAModel.getInstance().SOURCE.RA)));
			values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.DEC, item
					.getAttribute(PLAModel.getInstance().SOURCE.DEC)));

			// This must match the null test in createTitleMap, so that every row has nine values.
			if (this.getDistanceFunction() == null) {
				values.add("N/A");
			}
			else {
				values.add(PlaUtils.getFormattedValue(this.getDistanceFunction(),
						item.getAttribute(this.getDistanceFunction())));
			}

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
		int count = 0;
		for (Object item : this.getResults().getResultBeanItems()) {
			dataPanels.add(createOverviewDataPanel((ResultBeanItem) item, count++));
		}
		return dataPanels;
	}

	/**
	 * <p>
	 * Create a JPanel containing the postcards and the metadata associated to a
	 * {@link ResultBeanItem} item passed as parameter, in a schematic way. This panel will be
	 * placed in the table below the row of the item.
	 * </p>
	 * 
	 * @param item
	 *            The item to create the overviewPanel.
	 * @param index
	 *            The index of the overViewPanel, if we are creating the 1st, 2nd, 3rd, ....
	 *            {@link JPanel}, the index value will be 0, 1, ...
	 * @return The overview {@link JPanel} associated to the item passed as argument, or an empty
	 *         panel if it could not be created.
	 */
	private Component createOverviewDataPanel(ResultBeanItem item, int index) {

		try {

			// Columns 2 and 6 take the labels and columns 4 and 8 the values, two attributes per
			// line; grouping below keeps the pairs aligned.
			String layoutColumns =
					"5dlu:grow(0.05), left:65dlu, 4dlu, 50dlu:grow, 5dlu:grow(0.05), left:65dlu, 4dlu, 50dlu:grow, 5dlu:grow(0.05)";
			// Every row spec ends with a comma that is stripped after the loop. With three
			// attributes the specs become "4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu".
			String layoutRows = "4dlu, pref, 4dlu,";

			// hasRows becomes true once at least one attribute row or a text note row is added.
			// Only then are the data and the note placed.
			boolean hasRows = false;

			Iterator<SelectionItem> keyIt = item.getAttributes().keySet().iterator();

			boolean newRow = true;

			Map<ScalarItem, Object> dataToShow = new LinkedHashMap<>();

			Object auxKey;
			// Two attributes are shown per layout row
			while (keyIt.hasNext()) {
				if (!((auxKey = keyIt.next()) instanceof ScalarItem)) {
					continue;
				}

				ScalarItem key = (ScalarItem) auxKey;
				// Keys in SRC_FIXED_KEYS and the distance function are not repeated here; the
				// distance already has its own column.
				if (SRC_FIXED_KEYS.contains(key) || key.equals(this.getDistanceFunction())) {
					continue;
				}
				dataToShow.put(key, item.getAttribute(key));
				// A layout row is added for the 1st, 3rd, 5th… attribute only, so 3 attributes
				// need 2 rows.
				if (newRow) {
					layoutRows = layoutRows + " pref, 4dlu,";
					hasRows = true;
					newRow = false;
				}
				else {
					newRow = true;
				}
			}

			layoutRows = layoutRows.substring(0, layoutRows.length() - 1);

			// This condition must stay identical to the one used when the note is placed.
			// Otherwise the layout has one row too few or too many.
			if (item.getAttributes().keySet().contains(
					PLAModel.getInstance().SOURCE_COMMENT.TEXT_NOTE) && !Utils.isEmpty(item
							.getAttributes().get(PLAModel.getInstance().SOURCE_COMMENT.TEXT_NOTE))) {
				layoutRows = layoutRows + ", pref, 4dlu";
				hasRows = true;
			}

			FormLayout layout = new FormLayout(layoutColumns, layoutRows);

			layout.setColumnGroups(new int[][] { { 2, 6 }, { 4, 8 } });

			JPanel overviewPanel = new JPanel(layout);

			/* Load the images */
			JPanel thumbNailsPanel = createThumbnailsPanel(item);
			thumbNailsPanel.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));

			overviewPanel.add(ComponentFactory.createBoldItalicLabel("Postcards"), cc.xy(2, 2));
			overviewPanel.add(thumbNailsPanel, cc.xy(4, 2, "left, center"));

			if (hasRows) {
				//Data row start
				int dataRow = 4;

				//Data column start
				int dataColumn = 2;

				// Each label goes at dataColumn and its value two columns to the right. After the
				// value in column 8 the next pair wraps to column 2, two layout rows down,
				// skipping the 4dlu spacer.
				for (ScalarItem scalarItem : dataToShow.keySet()) {
					// A ScalarItem that is not an AttributeItem is labelled by its text form.
					overviewPanel.add(ComponentFactory.createBoldItalicLabel(
							(scalarItem instanceof AttributeItem
									? ((AttributeItem) scalarItem).getAttributeName()
									: String.valueOf(scalarItem)) + ":"), cc.xy(
									dataColumn, dataRow));

					dataColumn += 2;

					String valueToShow = PlaUtils
							.getFormattedValue(scalarItem, item.getAttribute(scalarItem));

					if (scalarItem instanceof AttributeItem) {
						if (!Utils.isEmpty(((AttributeItem) scalarItem).getUnits())) {
							valueToShow += " " + ((AttributeItem) scalarItem).getUnits();
						}
					}

					JLabel labelValue = new JLabel(valueToShow);
					// The tooltip repeats the value, so it can still be read when the label is too
					// narrow to show it all.
					labelValue.setToolTipText(valueToShow);

					overviewPanel.add(labelValue, cc.xy(dataColumn, dataRow));

					if (dataColumn == 8) {
						dataColumn = 2;
						dataRow += 2;
					}
					else {
						dataColumn += 2;
					}
				}

				/* Poner el Text Note justo debajo */
				if (item.getAttributes().keySet().contains(
						PLAModel.getInstance().SOURCE_COMMENT.TEXT_NOTE) && !Utils.isEmpty(item
								.getAttributes().get(PLAModel.getInstance().SOURCE_COMMENT.TEXT_NOTE))) {

					// After an odd number of attributes the last line is half filled, so the note
					// starts on the next line.
					if (dataColumn != 2) {
						dataRow += 2;
					}

					overviewPanel.add(ComponentFactory.createBoldItalicLabel(
							PLAModel.getInstance().SOURCE_COMMENT.TEXT_NOTE.getAttributeName() + ":"), cc
							.xy(2, dataRow));

					JScrollPane descPane = PlaViewUtils.createScrollTextArea(item
							.getAttributes()
							.get(PLAModel.getInstance().SOURCE_COMMENT.TEXT_NOTE).toString(), 2,
							ViewUtils.getRevertColorBackgroundItemPanel(index));
					// The note spans columns 4 to 8, covering both value columns and the label
					// column between them.
					overviewPanel.add(descPane, cc.xywh(4, dataRow, 5, 1));
				}
			}

			overviewPanel.setVisible(false);
			overviewPanel.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));

			overviewPanel.setBorder(ViewUtils.createDefaultBorder());
			return overviewPanel;
		}
		catch (Exception e) {
			// Any failure while building the panel is logged, and an empty panel is returned in
			// place of the panel.
			logger.error("[TableSourcesresult] Overview panel could not be created", e);
		}
		return new JPanel();
	}

	/**
	 * Shows the details of the source
	 * 
	 * @param e
	 */
	public void getSourceDetails(ActionEvent e, ResultBeanItem item) {
		super.getSourceDetails(item);
	}

	@Override
	public void doSendSelectedResults(MouseEvent e) {
		// This acts only on a press whose modifiers include the left button, and only while the
		// send button is enabled.
		if (((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK) &&
				(e.getID() & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED &&
				this.sendButton.isEnabled()) {
			super.doSendSelectedResults(e);
		}
	}

	@Override
	public void doSaveSelectedResults(MouseEvent e) {
		// Saving follows the same rule as sending, checked against the save button.
		if (((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK) &&
				(e.getID() & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED &&
				this.saveButton.isEnabled()) {
			super.doSaveSelectedResults(e);
		}
	}

	public void doDisplaySelectedResults(ActionEvent e) {
		super.doDisplaySelectedResults();
	}

	public void doShowWindowPostCard(MouseEvent e, ResultBeanItem item, SourcePostcardTO postCard) {
		// The modifiers must equal the left button mask exactly, so a press with Shift or Ctrl
		// held does not open the postcard.
		if (MouseEvent.MOUSE_PRESSED == e.getID() && MouseEvent.BUTTON1_MASK == e.getModifiers()) {
			super.doShowWindowPostCard(item, postCard);
		}

	}
}
