/*
 * Tri-state boolean filter on one attribute, given to the constructor. The field holds a value or
 * Constants.BinaryType.ANY, and getAssociatedCondition turns any other non-empty value into an
 * equality test. updateModel and updateFromSession only accept stored data that names this
 * attribute or this class. This way several instances can restore from one shared session without
 * overwriting one another.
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
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.pla.cl.ui.helper.Constants;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class BooleanConstraintModel extends AbstractSearchModel implements IConstraint {

    private static final long serialVersionUID = 8603675006964095084L;

    private Attribute attr;

    public static final String FIELD = "field";
    public static final String ATTRIBUTE_NAME = "attributeName";

    private Object field;
    private String attributeName;

    /**
     * attributeName starts as the attribute's name so that updateModel can match stored values
     * even before reset.
     */
    public BooleanConstraintModel(Attribute attr) {
        this.attr = attr;
        this.attributeName = attr.getAttributeName();
    }

    // Fields getters and setters
    public Object getField() {
        return this.field;
    }

    public void setField(Object field) {
        Object old = getField();
        this.field = field;
        this.firePropertyChange(FIELD, old, field);
    }

    public String getAttributeName() {
        return this.attributeName;
    }

    public void setAttributeName(String attributeName) {
        String old = getAttributeName();
        this.attributeName = attributeName;
        this.firePropertyChange(ATTRIBUTE_NAME, old, attributeName);
    }

    @Override
    public void reset() {
        this.setField(Constants.BinaryType.ANY);
        this.setAttributeName(this.attr.getAttributeName());
    }

    public Condition getAssociatedCondition() {
        try {
            // An empty field or ANY gives no constraint. Otherwise the field's toString() becomes
            // a BOOLEAN literal, and any construction failure is rethrown unchecked as
            // RuntimeArchiveNestedException.
            return (Utils.isEmpty(this.getField()) || Constants.BinaryType.ANY.equals(this.getField()))
                        ? null
                        : new Comparison(Comparison.Type.EQ,
                                    AttributeItem.wrapAttribute(attr),
                                    new LiteralItem(this.getField().toString(), LiteralType.BOOLEAN));
        } catch (Exception e) {
            throw new RuntimeArchiveNestedException(e);
        }

    }

    public void createFilterMap() {
        Map<String, FormField> mapValues = new TreeMap<String, FormField>();
        mapValues.put(FIELD, new FormField());
        mapValues.put(ATTRIBUTE_NAME, new FormField());
        this.setFilterMap(mapValues);

    }

    @Override
    public void updateModel(Map newModelMap) throws Exception {
        Map modelMap = newModelMap;

        // Only update this model when the stored values refer to its attribute
        if (modelMap.containsKey(ATTRIBUTE_NAME)
                    && modelMap.get(ATTRIBUTE_NAME).equals(this.attr.getAttributeName())) {

            super.updateModel(modelMap);
        }

    }

    @Override
    public void updateFromSession(QuerySessionTreeNode treeNode) throws Exception {

        // Only direct children whose tag name matches this class name, used as a regular
        // expression, are passed to the parent; the node itself is never applied.
        if (treeNode.getChildren() != null && !treeNode.getChildren().isEmpty()) {
            for (Iterator<?> it = treeNode.getChildren().iterator(); it.hasNext();) {
                QuerySessionTreeNode childNode = (QuerySessionTreeNode) it.next();
                if (childNode != null && childNode.getTagName().matches(this.getClass().getName())) {
                    super.updateFromSession(childNode);
                }
            }
        }
    }

}
