/*
 * Builds a collapsible titled panel holding a table of an entity's attributes, one row per
 * attribute showing its name, a constraint editor, units and description, and keeps the model's
 * selected-attribute set in step with the table's row selection. Construction clears the model's
 * constraint models, builds the rows (pre-selected attributes first, then the remaining
 * non-primary ones) and registers a range or string constraint model for each numeric or string
 * attribute. allAttrs maps each table row index back to its attribute, which update, reset and
 * construction use to copy the selected rows into the model.
 */
package esac.archive.pla.cl.ui.view.component;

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

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXTitledPanel;

public class ColumnSelectionView extends AbstractValidatedView implements Observer {

	private static final long	serialVersionUID	= -1607059164457198960L;
	private static final Logger	logger				= Utils.getLogger(ColumnSelectionView.class);

	private static CellConstraints cc = new CellConstraints();

	private JXTitledPanel 		mainPanel;
	private JXCollapsiblePane	collapsPanel;

	/**
	 * Filled by createSchematicData in the same order as the table rows, so index i here is the
	 * attribute shown in row i.
	 */
	private List<Attribute>		allAttrs;
	private ArchiveJTable			mainTable									= null;
	private ColumnSelectionSettings viewSettings;
	private View parentView;

	public ColumnSelectionView(UIPla mainObject, AbstractModel model,
			ColumnSelectionSettings viewSettings, View parentView)
	{
		super(mainObject, "", model);
		this.viewSettings = viewSettings;
		this.parentView = parentView;
		
		// Must run before fillMainPanel, because building the rows adds one child constraint model
		// per attribute.
		getCastedModel().removeConstraintModels();
		fillMainPanel();
		configureComponents();

	}

	public Component initViewComponent()
	{
		mainPanel = new JXTitledPanel();
		mainPanel.setBorder(ViewUtils.createDefaultBorder());
		return mainPanel;
	}

	/**
	 * Uses mainPanel, which is only assigned in initViewComponent, so that must already have run.
	 */
	private void fillMainPanel()
	{
		collapsPanel= new JXCollapsiblePane();
		collapsPanel.setLayout(new FormLayout("2dlu, pref:grow, 2dlu", "pref:grow, min"));
		
		try {
			// createSchematicData also fills allAttrs as a side effect. If it throws, the error is
			// only logged and mainTable stays null, which every later use of mainTable checks for.
			mainTable = new ArchiveJTable(createTitleMap(), createSchematicData(), null, this, true, null, viewSettings.getRichTable().booleanValue(), viewSettings.getHeightTable());
			collapsPanel.add(mainTable.getComponent(), cc.xy(2, 1));
		} catch (Exception e) {
			logger.error(
					"[ColumnSelectionView.fillMainPanel]Exception creating the columns table",
					e);
		}
		
		// The help label takes the second, minimum-height layout row, pinned to the bottom-right
		// corner under the table.
		collapsPanel.add(PlaViewUtils.createLabelWithHelpIcon("", viewSettings.getHelpTarget()), cc.xy(2, 2, "right, bottom"));

		
		mainPanel.setTitle(viewSettings.getTitlePanel());
		mainPanel.setContentContainer(collapsPanel);
		mainPanel.setLeftDecoration(PlaViewUtils.createCollapsibledButton(collapsPanel));

		
	}

	private void configureComponents()
	{
		if (mainTable != null)
		{
			// Pre-selected attributes occupy the first rows, so with two of them rows 0 and 1 are
			// selected and then disabled, keeping them part of the selection.
			mainTable.selectRows(getRowsForPreSelectedAttrs(), true);
			mainTable.setEnabledRows(getRowsForPreSelectedAttrs(), false);
		}

		updateSelectedRowsIntoModel();
		// Collapse instantly, then restore animation for user interaction
		if (viewSettings.getInitCollapsed()) {
			// Animation is switched off only for this first collapse, so the panel starts closed
			// without playing the transition.
			collapsPanel.setAnimated(false);
			collapsPanel.setCollapsed(true);
			collapsPanel.setAnimated(true);
		}
	}

	public List<TableHeaderModel> createTitleMap()
	{
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Name"));
		titleMap.add(new TableHeaderModel("Constraint"));
		titleMap.add(new TableHeaderModel("Units"));
		titleMap.add(new TableHeaderModel("Description"));

		return titleMap;
	}

	/**
	 * Returns 0 to size-1 of the pre-selected list, which is valid only because
	 * createSchematicData adds those attributes first. It returns an empty list when there are
	 * none.
	 */
	private List<Integer> getRowsForPreSelectedAttrs()
	{
		List<Integer> rows = new ArrayList<Integer>();

		if (viewSettings.getPreSelectedAttrs() != null)
		{
			for (int i = 0; i < viewSettings.getPreSelectedAttrs().size(); i++)
			{
				rows.add(i);
			}
		}

		return rows;
	}

	public List<List<Object>> createSchematicData() throws UIArchiveException
	{
		List<List<Object>> data = new ArrayList<List<Object>>();
		allAttrs = new ArrayList<Attribute>();

		int count = 0;

		if (viewSettings.getPreSelectedAttrs() != null)
		{
			for (Attribute attr : viewSettings.getPreSelectedAttrs())
			{
				data.add(createAttrRow(attr, count++));
				allAttrs.add(attr);
			}
		}

		// Skips the primary attribute and any attribute already added as pre-selected. count keeps
		// running from the pre-selected rows.
		for (Attribute attr : viewSettings.getEntity().getAttributes())
		{
			if (!attr.equals(viewSettings.getEntity().getPrimaryAttribute()))
			{
				if ((viewSettings.getPreSelectedAttrs() == null) || (!viewSettings.getPreSelectedAttrs().contains(attr)))
				{
					data.add(createAttrRow(attr, count++));
					allAttrs.add(attr);
				}
			}
		}
		return data;
	}

	protected List<Object> createAttrRow(Attribute attr, int index)
	{
		List<Object> row = new ArrayList<Object>();

		row.add(attr.getAttributeName());

		AbstractView constraint = null;
		// The numeric test comes first. An attribute that is neither numeric nor a string gets a
		// null constraint cell and registers no model. Models are keyed by the attribute's
		// complete name.
		if (PlaUtils.isNumeric(attr))
		{
			RangeConstraintModel constraintModel = new RangeConstraintModel(attr);
			getCastedModel().addChild(attr.getCompleteName(), constraintModel);
			
			constraint = new RangeConstraintView((UIPla) getMainObject(), constraintModel, parentView);
		}
		else if (attr.getLiteralType() == LiteralType.STRING)
		{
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
		if (mainTable!=null) {
			// Clears every selection, then restores only the pre-selected rows before pushing the
			// result into the model.
			mainTable.selectAllRows(false);
			mainTable.selectRows(getRowsForPreSelectedAttrs(), true);
			updateSelectedRowsIntoModel();
		}
		if (collapsPanel!=null)
			collapsPanel.setCollapsed(true);
	}

	public ColumnSelectionModel getCastedModel()
	{
		return (ColumnSelectionModel) getModel();
	}

	public void update(Observable subject, Object arg) {
		if (!((Object) subject instanceof ArchiveJTable)){
			logger.error("[ColumnSelectionView.update] Subject invalid, expecting ArchiveJTable.");
		}
		ArchiveJTable table = (ArchiveJTable) (Object) subject;
		// Fires for visible-row changes as well as selection changes, and rebuilds the model's set
		// from the current selection.
		if (table.hasSelectedRowsChanged() || table.hasVisibleRowsChanged()){
			logger.debug("Selected rows have changed in ArchiveJTable"+table.getSelectedRows());
			updateSelectedRowsIntoModel();
		}
	}
	
	private void updateSelectedRowsIntoModel(){
		if (mainTable == null) return;
		// The LinkedHashSet keeps the table's selected-row order and drops any duplicate
		// attribute.
		Set<Attribute> attrs = new LinkedHashSet<Attribute>();
		for (Integer row: mainTable.getSelectedRows()){
			attrs.add(allAttrs.get(row));
		}
		getCastedModel().setSelectedAttrs(attrs);
	}
	
	public boolean isCollapsed(){
		return collapsPanel.isCollapsed();
	}
}
