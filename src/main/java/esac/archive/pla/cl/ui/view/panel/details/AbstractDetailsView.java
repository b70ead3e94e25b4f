/*
 * Builds a bordered Swing panel that shows one result item as a column of label/value rows,
 * leaving the title text and the list of rows to subclasses. The constructor stores the item and
 * then lays out the panel, so subclass overrides of getDetailsTitle and getItemDetails run during
 * construction. That happens before the subclass's own instance fields are set, so those overrides
 * can rely only on getItemToShow and static values. Each row becomes a small panel whose
 * background colour is chosen from its position in the list.
 */
package esac.archive.pla.cl.ui.view.panel.details;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractDetailsView extends JPanel {

	private static final long serialVersionUID = 7661762445450704132L;

	private ResultBeanItem itemToShow;

	protected static final CellConstraints cc = new CellConstraints();
	
	public AbstractDetailsView(UIPla mainObject, ResultBeanItem item) {
		super();

		// The item must be stored before layout, because the title and the rows are both read from
		// it.
		this.setItemToShow(item);
		initViewComponent();
	}

	public void initViewComponent() {
		// A single growing column with no rows yet; the builder adds rows as item panels are
		// appended.
		FormLayout layout = new FormLayout("pref:grow", "");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);

		this.setBorder(ViewUtils.createPanelBorder(getDetailsTitle()));

		List data = getItemDetails();
		int cont = 0;
		// cont runs 0, 1, 2 and so on alongside the rows and becomes the index that picks each
		// row's background colour.
		for (Iterator it=data.iterator(); it.hasNext(); cont++) {
			ItemDetailsModel dataUnit = (ItemDetailsModel) it.next();
			builder.append(createItemPanel(dataUnit, cont));
		}
		addCommonDetails(builder, builder.getRowCount());
	}

	public abstract String getDetailsTitle();

	protected abstract List getItemDetails();

	private void addCommonDetails(DefaultFormBuilder builder, int cont) {
	}

	private JPanel createItemPanel(ItemDetailsModel item, int index) {
		// The attribute label sits right-aligned in a fixed 60dlu column and the value
		// left-aligned in a growing column, with 4dlu outer margins and a 2dlu gap between them.
		JPanel itemPanel = new JPanel(new FormLayout("4dlu, right:60dlu, 2dlu, left:pref:grow, 4dlu", "pref"));

		itemPanel.add(PlaViewUtils.createColouredLabel(item.getAttribute(), item.getToolTip()), cc.xy(2, 1));
		itemPanel.add(ComponentFactory.createLabel(item.getValue()), cc.xy(4,1));

		itemPanel.setBackground(ViewUtils.getColorBackgroundItemPanel(index));
		return itemPanel; 
	}

	protected class ItemDetailsModel {
		String attribute;
		String value;
		String toolTip;
		/**
		 * Leaves the tooltip null, so the label gets no tooltip text.
		 */
		public ItemDetailsModel(String attribute, String value) {
			this.setAttribute(attribute);
			this.setValue(value);
			this.setToolTip(null);
		}

		public ItemDetailsModel(String attribute, String value, String tooltip) {
			this.setAttribute(attribute);
			this.setValue(value);
			this.setToolTip(tooltip);
		}
		public String getAttribute() {
			return attribute;
		}
		public void setAttribute(String attribute) {
			this.attribute = attribute;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public String getToolTip() {
			return toolTip;
		}
		public void setToolTip(String toolTip) {
			this.toolTip = toolTip;
		}
	}

	public ResultBeanItem getItemToShow() {
		return itemToShow;
	}

	public void setItemToShow(ResultBeanItem itemToShow) {
		this.itemToShow = itemToShow;
	}

}
