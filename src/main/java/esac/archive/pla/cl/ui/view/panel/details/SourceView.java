/*
 * Fills the generic details panel for a source item, titling it with the source name and making
 * one row for each key of the item's attribute map that is an Attribute. Each row label is the
 * attribute name plus a colon, and its value text comes from PlaUtils formatting. Row order
 * follows the key set's iteration order.
 */
package esac.archive.pla.cl.ui.view.panel.details;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.model.transferobjects.SourceTO;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SourceView extends AbstractDetailsView {

	private static final long serialVersionUID = 5021438540735405270L;

	private final static String DETAILS_TITLE = "Details";

	public SourceView(UIPla mainObject, ResultBeanItem item) {
		super(mainObject, item);
	}

	private SourceTO getCastedProduct() {
		return (SourceTO) (Object) this.getItemToShow();
	}

	public String getDetailsTitle() {
		return DETAILS_TITLE + " [" + getCastedProduct().getName() + "]";
	}

	public List<ItemDetailsModel> getItemDetails() {
		List<ItemDetailsModel> data = new LinkedList<ItemDetailsModel>();
		for (Iterator it=this.getItemToShow().getAttributes().keySet().iterator();it.hasNext();) {
			Object item = (Object)it.next();
			// Keys of any other type are skipped without a row.
			if (item instanceof Attribute) {
				Attribute attr = (Attribute) item;
				String title = attr.getAttributeName() + ":";
				String value = PlaUtils.getFormattedValue(attr, getItemToShow().getAttribute(attr));
				data.add(new ItemDetailsModel(title, value));
			}
		}
		return data;
	}
}
