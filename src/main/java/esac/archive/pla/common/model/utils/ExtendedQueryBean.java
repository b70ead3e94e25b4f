package esac.archive.pla.common.model.utils;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.QueryBean;

import java.util.List;

/**
 * A query whose result items also get extra data (postcards, documents, operational days), each found by the
 * item's key attribute and kept in the item under its {@link ExtraDataType}.
 */
public class ExtendedQueryBean extends QueryBean {

	private static final long serialVersionUID = 1L;

	/** Kind of extra data added to each result item, and its key there. */
	public enum ExtraDataType {
		SOURCE_DOCS, THUMBNAILS, DOCS, ODS
	}

	private final Attribute keyAttr;
	private final List<ExtraDataType> extraData;
	private Attribute startTimeAttr;
	private Attribute endTimeAttr;

	public ExtendedQueryBean(QueryBean query, Attribute keyAttr, List<ExtraDataType> extraData) {
		setSelectionItems(query.getSelectionItems());
		setSearchFilter(query.getSearchFilter());
		setOrderByList(query.getOrderByList());
		setPaginationQB(query.getPaginationQB());
		setDistinct(query.isDistinct());
		this.keyAttr = keyAttr;
		this.extraData = extraData;
	}

	public Attribute getKeyAttr() { return keyAttr; }
	public List<ExtraDataType> getExtraData() { return extraData; }

	/** Attributes of the item's time range, used to find its operational days (ODS). */
	public Attribute getStartTimeAttr() { return startTimeAttr; }
	public void setStartTimeAttr(Attribute startTimeAttr) { this.startTimeAttr = startTimeAttr; }

	public Attribute getEndTimeAttr() { return endTimeAttr; }
	public void setEndTimeAttr(Attribute endTimeAttr) { this.endTimeAttr = endTimeAttr; }
}
