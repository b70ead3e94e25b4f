/*
 * Builds the results table for state vectors, with columns taken from the data instead of fixed
 * headers. createTitleMap reads the attribute keys of the first result, skipping keys that are not
 * AttributeItem and any attribute whose name ends in _OID. createSchematicData applies the same
 * filter to each item's keys to fill its row. Each row begins with an events button under the
 * Events header. Headers and cells line up only if every item's key set iterates in the same order
 * as the first item's. DATE attributes are formatted and all other values pass through unchanged.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class JTablePoshStateVectorResultsView
		extends AbstractResultContentsView {

	private static final long serialVersionUID = -899571990355950739L;

	private static final Logger logger = Utils
			.getLogger(JTablePoshStateVectorResultsView.class);

	public JTablePoshStateVectorResultsView(final UIPla mainObject,
			final ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}

	@Override
	public Tabular createTable() throws UIArchiveException {

		final List<TableHeaderModel> titleMap = createTitleMap();
		final List<List<Object>> data = createSchematicData();
		
		ArchiveJTable table = 
				PlaViewUtils.configurePlaArchiveJTable(new ArchiveJTable(
				titleMap, 
				data, 
				getOrderby(),
				getResultsViewContainer(), 
				true, null, true,
				Constants.SCROLLABLE_HEIGHT_TABLE),
				data);
		
		table
		.addHeaderComponent(createAuxHeaderTable(false));
		
		return table;
	}

	public List<TableHeaderModel> createTitleMap() {
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Events", false));
		// Reads element 0 without a size check, so headers can only be built while at least one
		// result exists.
		final ResultBeanItem firstItem = (ResultBeanItem) getResults()
				.getResultBeanItems().get(0);
		AttributeItem attr;
		for (final Object item : firstItem.getAttributes().keySet()) {
			attr = null;
			// The cast and assignment run only after instanceof succeeds, because ||
			// short-circuits; attr is reset first so each key starts clean.
			if (!(item instanceof AttributeItem)
					|| isOidAttr(attr = (AttributeItem) item)) {
				continue;
			}
			titleMap.add(new TableHeaderModel(attr.getAttributeName(),
					attr));
		}
		return titleMap;
	}

	public List<List<Object>> createSchematicData() throws UIArchiveException {
		if (getResults() == null || getResults().size() == 0) {
			return null;
		}

		final List<List<Object>> data = new ArrayList<List<Object>>();
		List<Object> values;
		IResultBeanItem rbItem;

		for (final Iterator iterator = getResults().getResultBeanItems()
				.iterator(); iterator.hasNext();) {
			rbItem = (IResultBeanItem) iterator.next();
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[JTablePoshStateVectorResultsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}

			final ResultBeanItem item = (ResultBeanItem) rbItem;
			values = new ArrayList<Object>();

			values.add(createGetEventsButton(item));
			AttributeItem attr;
			for (final Object rItem : item.getAttributes().keySet()) {
				attr = null;
				if (!(rItem instanceof AttributeItem)
						|| isOidAttr(attr = (AttributeItem) rItem)) {
					continue;
				}
				// Attributes of DATE literal type are cast to Date and formatted; values of any
				// other type are added as stored.
				values.add(LiteralType.DATE
						.equals(attr.getLiteralType())
						? PlaUtils.formatDate((Date) item
								.getAttribute(attr))
						: item.getAttribute(attr));
			}
			data.add(values);
		}
		return data;
	}

	/**
	 * Case-insensitive suffix test: sv_oid and SV_OID are hidden, while OID_VALUE is kept. A null
	 * attribute gives false.
	 */
	private boolean isOidAttr(final Attribute attr) {
		return attr != null
				&& attr.getAttributeName().toUpperCase().endsWith("_OID");
	}

	public void doGetEvents(final ActionEvent e,
			final ResultBeanItem resultbeanItem) {
		// The event is ignored; the item goes to the inherited one-argument overload.
		doGetEvents(resultbeanItem);
	}
}
