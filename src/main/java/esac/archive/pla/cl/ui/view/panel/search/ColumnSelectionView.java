/*
 * Shows an entity's attributes as a table with one row per attribute, giving its name, an editable
 * constraint, its units and a description. Pre-selected attributes fill the first rows and are
 * selected and disabled; the rest follow in entity order, with the primary attribute left out. For
 * each numeric or string attribute, createAttrRow registers a range or string constraint model as
 * a child of the ColumnSelectionModel. The table notifies this Observer on selection changes, and
 * the selected row indices are mapped through allAttrs into the model's set of selected
 * attributes.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ColumnSelectionSettings;
import esac.archive.pla.cl.ui.model.search.ColumnSelectionModel;
import esac.archive.pla.cl.ui.model.search.RangeConstraintModel;
import esac.archive.pla.cl.ui.model.search.StringConstraintModel;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JPanel;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public class ColumnSelectionView extends AbstractValidatedView implements Observer {

	// This uid is used to ensure object compatibility for different versions
	private static final long serialVersionUID = -1607059164457198960L;

	private static final Logger logger = Utils.getLogger(ColumnSelectionView.class);

	// to use with jgoodies Forms
	private static CellConstraints cc = new CellConstraints(); // object to
																// define
																// constraints

	private JPanel mainPanel;
	/**
	 * Attributes in table-row order, filled alongside the row data, so a row index is also an
	 * index into this list.
	 */
	private List<Attribute> allAttrs;
	/**
	 * Stays null if building the table throws, and the selection methods check for that before
	 * use.
	 */
	private ArchiveJTable mainTable = null;
	private ColumnSelectionSettings viewSettings;
	private View parentView;

	public ColumnSelectionView(UIPla mainObject, AbstractModel model,
                               ColumnSelectionSettings viewSettings, View parentView) {
		super(mainObject, "", model);
		this.viewSettings = viewSettings;
		this.parentView = parentView;

		// Clears constraint children left from earlier use, because createAttrRow adds a new child
		// for each attribute row.
		getCastedModel().removeConstraintModels();

		fillMainPanel();
		configureComponents();
	}

	/**
	 * Initiates the components for View
	 */
	public Component initViewComponent() {
		// Create main panel
		return mainPanel = new JPanel();
	}

	/**
	 * The thin-panel branch uses the JPanel that initViewComponent assigned, so that method must
	 * have run first; otherwise the panel is replaced by a titled JXTaskPane that is set as this
	 * view's component.
	 */
	private void fillMainPanel() {

		if (viewSettings.getThinPanel()) {
			mainPanel
					.setBorder(ViewUtils.createDefaultPanelBorder(viewSettings.getTitlePanel()));
		} else {
			super.setComponent(mainPanel = new JXTaskPane());
			((JXTaskPane) mainPanel).setTitle(viewSettings.getTitlePanel());
		}

		// Row 1 grows and holds the table; row 2 holds the help label, aligned to the bottom
		// right.
		mainPanel.setLayout(new FormLayout("2dlu, pref:grow, 2dlu", // col
				"pref:grow, min")); // rows

		try {
			// Passing this as the observer is what makes the table call update when its rows
			// change.
			mainTable = new ArchiveJTable(createTitleMap(), createSchematicData(), null, this, true,
					null, viewSettings.getRichTable(), viewSettings.getHeightTable());

			mainPanel.add(mainTable.getComponent(), cc.xy(2, 1));
		} catch (Exception e) {
			logger.error("[ColumnSelectionView.fillMainPanel]Exception creating the columns table", e);
		}
		// Add the "Help" button
		mainPanel.add(PlaViewUtils.createLabelWithHelpIcon("",
				viewSettings.getHelpTarget()),
				cc.xy(2, 2, "right, bottom"));
	}

	private void configureComponents() {

		if (mainTable != null) {

			// The pre-selected rows are selected and then disabled, which keeps them selected as
			// the table's fixed leading rows.
			mainTable.selectRows(getRowsForPreSelectedAttrs(), true);
			mainTable.setEnabledRows(getRowsForPreSelectedAttrs(), false);
		}

		// Pushes the initial selection into the model so it is correct before any user action.
		updateSelectedRowsIntoModel();
	}

	public List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		titleMap.add(new TableHeaderModel("Name"));
		titleMap.add(new TableHeaderModel("Constraint"));
		titleMap.add(new TableHeaderModel("Units"));
		titleMap.add(new TableHeaderModel("Description"));

		return titleMap;
	}

	/**
	 * Returns indices 0 to n-1 because createSchematicData places the n pre-selected attributes
	 * first; for three such attributes it gives [0, 1, 2].
	 */
	private List<Integer> getRowsForPreSelectedAttrs() {
		List<Integer> rows = new ArrayList<Integer>();

		if (viewSettings.getPreSelectedAttrs() != null) {
			for (int i = 0; i < viewSettings.getPreSelectedAttrs().size(); i++) {
				rows.add(i);
			}
		}

		return rows;
	}

	public List<List<Object>> createSchematicData() throws UIArchiveException {

		List<List<Object>> data = new ArrayList<List<Object>>();
		allAttrs = new ArrayList<Attribute>();
		int count = 0;

		if (viewSettings.getPreSelectedAttrs() != null) {
			for (Attribute attr : viewSettings.getPreSelectedAttrs()) {
				data.add(createAttrRow(attr, count++));
				allAttrs.add(attr);
			}
		}

		// The primary attribute is skipped here, and attributes already listed as pre-selected are
		// skipped so that no attribute gets two rows.
		for (Attribute attr : viewSettings.getEntity().getAttributes()) {

			if (attr.equals(viewSettings.getEntity().getPrimaryAttribute()))
				continue;

			if (viewSettings.getPreSelectedAttrs() == null
					|| !viewSettings.getPreSelectedAttrs().contains(attr)) {
				data.add(createAttrRow(attr, count++));
				allAttrs.add(attr);
			}
		}
		return data;
	}

	protected List<Object> createAttrRow(Attribute attr, int index) {
		List<Object> row = new ArrayList<Object>();
		row.add(attr.getAttributeName());

		// Numeric attributes get a range editor and STRING attributes get a text editor; any other
		// literal type gets no editor, and its constraint cell is null.
		AbstractView constraint = null;

		if (PlaUtils.isNumeric(attr)) {
			RangeConstraintModel constraintModel = new RangeConstraintModel(attr);
			// The child is keyed by the attribute's complete name, so the model can match
			// constraints to attributes.
			getCastedModel().addChild(attr.getCompleteName(), constraintModel);
			constraint = new RangeConstraintView((UIPla) getMainObject(), constraintModel, parentView);
		} else if (attr.getLiteralType() == LiteralType.STRING) {
			StringConstraintModel constraintModel = new StringConstraintModel(attr);
			getCastedModel().addChild(attr.getCompleteName(), constraintModel);
			constraint = new StringConstraintView((UIPla) getMainObject(), constraintModel);
		}
		
		row.add(constraint != null ? constraint.getComponent() : null);

		row.add(attr.getUnits());
		row.add(PLAModel.getAttributeDescription(attr));

		return row;
	}

	@Override
	public void reset() {
		// Clears the whole selection; the table will then report a change through update.
		mainTable.selectAllRows(false);
	}

	public ColumnSelectionModel getCastedModel() {
		return (ColumnSelectionModel) getModel();
	}

	/**
	 * Refreshes the model only when the selected or visible rows changed, and ignores other table
	 * notifications.
	 */
	public void update(Observable subject, Object arg) {
		if (!(subject instanceof ArchiveJTable)) {
			logger.error("[ColumnSelectionView.update] Subject invalid, expecting ArchiveJTable.");
		}

		ArchiveJTable table = (ArchiveJTable) subject;

		if (table.hasSelectedRowsChanged() || table.hasVisibleRowsChanged()) {
			logger.debug("Selected rows have changed in ArchiveJTable"
					+ table.getSelectedRows());

			updateSelectedRowsIntoModel();
		}
	}

	private void updateSelectedRowsIntoModel() {
		if (mainTable == null)
			return;

		// LinkedHashSet keeps row order and drops repeats; selected rows [0, 2] give allAttrs
		// entries 0 and 2, in that order.
		Set<Attribute> attrs = new LinkedHashSet<Attribute>();
		for (Integer row : mainTable.getSelectedRows()) {
			attrs.add(allAttrs.get(row));
		}

		// Replaces the model's previous selection as a whole instead of merging with it.
		getCastedModel().setSelectedAttrs(attrs);
	}

}
