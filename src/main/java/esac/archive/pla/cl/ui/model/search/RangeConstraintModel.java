/*
 * Models a numeric range filter on one attribute: two text bounds become comparisons against it.
 * An empty pair gives no condition. A lower bound starting with "=" gives an equality. Otherwise
 * the prefixes ">=" and "<=" choose inclusive bounds and anything else a strict one. Incoming
 * value maps and session nodes are applied only when they match this attribute or this class.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Comparison.Type;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RangeConstraintModel extends AbstractSearchModel implements IConstraint {

	private static final long serialVersionUID = -1019353793955254123L;
	
	private Attribute attr;
	
	public static final String LEFT_FIELD = "leftField";
	
	public static final String RIGHT_FIELD = "rightField";
	
	public static final String ATTRIBUTE_NAME = "attributeName";
	
	private String leftField;
	
	private String rightField;
	
	private String attributeName; 
	
	public static final String ERROR_PREFIX = "Range";
	
	public static final String LEFT_FIELD_PROP = "Low";
	
	public static final String RIGHT_FIELD_PROP = "Up";
	
	/**
	 * The attribute is fixed; attributeName starts from it so updateModel can recognise maps meant
	 * for this instance.
	 */
	public RangeConstraintModel(Attribute attr){
		this.attr = attr;		
		this.attributeName = attr.getAttributeName();
	}
	
	public String getLeftField() {
		return leftField;
	}

	public void setLeftField(String leftField) {
		String old = getLeftField();
		this.leftField = leftField;
		firePropertyChange(LEFT_FIELD, old, leftField);
	}

	public String getRightField() {
		return rightField;
	}

	public void setRightField(String rightField) {
		String old = getRightField();
		this.rightField = rightField;
		firePropertyChange(RIGHT_FIELD, old, rightField);
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		String old = getAttributeName();
		this.attributeName = attributeName;
		firePropertyChange(ATTRIBUTE_NAME, old, attributeName);
	}

	@Override
	public void reset() {
		// Empty bounds make getAssociatedCondition return null, so a reset range adds no filter.
		setLeftField("");
		setRightField("");
		setAttributeName(attr.getAttributeName());
	}

	@Override
	public Condition getAssociatedCondition() {
		if (Utils.isEmpty(getLeftField()) && Utils.isEmpty(getRightField())) {
			return null;
		}
		try {
			
			// An "=" lower bound yields a single EQ comparison and the upper bound is ignored; the
			// whole text is passed to PlaUtils.getDouble for the value.
			if (getLeftField().startsWith("=")) {
				return new Comparison(Comparison.Type.EQ, AttributeItem.wrapAttribute(attr), new LiteralItem(PlaUtils.getDouble(getLeftField()), LiteralType.DOUBLE));
			}
			Condition leftCond = null;
			Type leftCompType = null;
			Condition rightCond = null;
			Type rightCompType = null;
			
			// ">=" gives GE; any other non-empty text gives a strict GT, so "5" means attr > 5.
			if (!Utils.isEmpty(getLeftField())) {
				if (getLeftField().startsWith(">=")) {
					leftCompType = Type.GE;
				} else {
					leftCompType = Type.GT;
				}
				leftCond = new Comparison(leftCompType, AttributeItem.wrapAttribute(attr), new LiteralItem(PlaUtils.getDouble(getLeftField()), LiteralType.DOUBLE));
			}
			
			// Likewise "<=" gives LE and any other text a strict LT.
			if (!Utils.isEmpty(getRightField())) {
				if (getRightField().startsWith("<=")) {
					rightCompType = Type.LE;
				} else {
					rightCompType = Type.LT;
				}
				rightCond = new Comparison(rightCompType, AttributeItem.wrapAttribute(attr), new LiteralItem(PlaUtils.getDouble(getRightField()), LiteralType.DOUBLE));
			}

			// Both sides, either possibly null, are joined by the factory with the true flag used
			// elsewhere.
			return QueryBeanFactory.convertConditionListToCondition(leftCond, rightCond, true);
		} catch(Exception e) {
			throw new RuntimeArchiveNestedException("Could not create condition: " + attr.getCompleteName() , e);
		}
	}

	public void createFilterMap() {
		// A TreeMap keeps the three fields ordered by key name.
		Map<String, FormField> mapValues = new TreeMap<String, FormField>();
		mapValues.put(LEFT_FIELD, new FormField());
		mapValues.put(RIGHT_FIELD, new FormField());
		mapValues.put(ATTRIBUTE_NAME, new FormField());
		setFilterMap(mapValues);
	}
	
	public static String formatPropertyName(String property) {
		return ERROR_PREFIX + "." + property;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void updateModel(Map newModelMap) throws Exception {
		Map modelMap = newModelMap;
		if (modelMap.containsKey(ATTRIBUTE_NAME)) {
			// Only maps whose attributeName equals this attribute's name are applied, so several
			// range models can receive the same stream of maps.
			if (modelMap.get(ATTRIBUTE_NAME).equals(attr.getAttributeName())) {
				super.updateModel(modelMap);
			}
		}
	}	
	
	@SuppressWarnings("rawtypes")
	@Override
	public void updateFromSession(QuerySessionTreeNode treeNode) throws Exception {
		if(treeNode.getChildren() != null && !treeNode.getChildren().isEmpty()) {
			for (Iterator it = treeNode.getChildren().iterator(); it.hasNext();) {
				QuerySessionTreeNode childNode = (QuerySessionTreeNode)it.next();
				if (childNode != null) {
					// Only child nodes whose tag matches this class name, read as a regular
					// expression, are restored.
					if (childNode.getTagName().matches(this.getClass().getName())) {
						super.updateFromSession(childNode);
					}
				}
			}
		}
	}
}
