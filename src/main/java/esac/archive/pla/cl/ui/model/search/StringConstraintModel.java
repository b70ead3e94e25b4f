/*
 * Builds a pattern-matching constraint on one string attribute. The text in field becomes a Like
 * condition on that attribute, with * turned into %. attributeName travels through the filter and
 * value maps, so updateModel only accepts restored data tagged with this attribute's name.
 * updateFromSession restores only those child session nodes whose tag matches this class name.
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
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Like;
import esac.archive.absi.modules.common.querybean.LiteralItem;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class StringConstraintModel extends AbstractSearchModel implements IConstraint {

	private static final long serialVersionUID = -4165648481094854202L;

	private Attribute attr;
	
	public static final String FIELD= "field";
	public static final String ATTRIBUTE_NAME= "attributeName";

	private String field;
	private String attributeName;
	
	public StringConstraintModel(Attribute attr){
		this.attr = attr;
		// Set directly, without an event, so the name is present before any map is built.
		attributeName = attr.getAttributeName();
	}

	public String getField() {
		return field;
	}
	public void setField(String field) {
		String old = getField();
		this.field = field;
		firePropertyChange(FIELD, old, field);
	}

	
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		String old = getAttributeName();
		this.attributeName = attributeName;
		firePropertyChange(ATTRIBUTE_NAME, old, attributeName);
	}

	public void reset(){
		// An empty field makes getAssociatedCondition return null, so a reset constraint adds no
		// filter.
		setField("");
		setAttributeName(attr.getAttributeName());
	}
	
	@Override
	public Condition getAssociatedCondition() {
		try{
			// A null result tells the caller there is no constraint for this attribute.
			if(Utils.isEmpty(getField())){
				return null;
			}else{
				// Only * is rewritten, so "abc*" becomes "abc%". A % or _ typed by the user passes
				// through unchanged and also acts as a wildcard.
				return new Like(
						AttributeItem.wrapAttribute(attr),
						new LiteralItem(getField().replace("*", "%"), LiteralType.STRING));
			}
		}catch(Exception ex){
			// The exception is wrapped in an unchecked one, because this method declares no
			// checked exceptions.
			throw new RuntimeArchiveNestedException(ex);
		}
	}

	@Override
	public void createFilterMap() {
		Map <String, FormField> mapValues = new TreeMap<String, FormField>();
		
		mapValues.put(FIELD, new FormField());
		mapValues.put(ATTRIBUTE_NAME, new FormField());
		
		setFilterMap(mapValues); 
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void updateModel(Map newModelMap) throws Exception {
		Map modelMap = (Map)newModelMap;
		// A map without the key, or one carrying another attribute's name, is ignored entirely, so
		// this constraint only loads its own data.
		if(modelMap.containsKey(ATTRIBUTE_NAME) && modelMap.get(ATTRIBUTE_NAME).equals(attr.getAttributeName())){
			super.updateModel(modelMap);
		}
	}

	@Override
	public void updateFromSession(QuerySessionTreeNode treeNode) throws Exception {
		if(treeNode.getChildren()!=null && !treeNode.getChildren().isEmpty()){
			for(Iterator<?> it = treeNode.getChildren().iterator();it.hasNext();){
				QuerySessionTreeNode qstn = (QuerySessionTreeNode)it.next();
				// The tag is tested with String.matches, a regular expression, so each dot in the
				// class name matches any character.
				if(qstn!=null && qstn.getTagName().matches(this.getClass().getName())){
					super.updateFromSession(qstn);
				}
			}
		}
	}
}
