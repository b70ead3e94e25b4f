package esac.archive.pla.cl.ui.model;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This object holds the entity used for the results, the conditions used in order
 * to filter the results and the order by to apply
 * 
 *
 */
public class ResultDisplayItem {

	//The entity for the configuration of result
    private IEntity entity;
    
    //It might exists conditions to apply to the data fecthed
	private List<Condition> hiddenConditions;
    
	//Now if there is a order by it is stored here
	private Map<String, Attribute> orderBy;
	
    
	/**
	 * The result will be always associated with an entity
	 * 
	 * @param entity the entity associated with the result{@link IEntity}
	 */
	public ResultDisplayItem(final IEntity entity){
		this.setEntity(entity);
	}
	
	
	public SelectionItem getItem() {
		// With no entity there is no selection item, so null is returned.
		return this.getEntity() == null ? null : EntityItem.wrapEntity(this.getEntity());
	}

	public Map<String, Attribute> getOrderBy() {
		return orderBy;
	}



	public void setOrderBy(Map<String, Attribute> orderBy) {
		this.orderBy = orderBy;
	}
	
	public void addOrderBy(final String label, final Attribute attribute){
		if (this.orderBy == null){
			// LinkedHashMap keeps insertion order, so getOrderByLabels lists labels in the order
			// they were added. Re-adding a label replaces its attribute but keeps its position.
			this.orderBy = new LinkedHashMap<String, Attribute>();
		}
		this.orderBy.put(label, attribute);
	}
	
	public List<String> getOrderByLabels(){
		if (orderBy == null){
			// Returns null, not an empty list, when no order by was ever added.
			return null;
		}
		List<String> labels = new ArrayList<String>(this.orderBy.keySet());
		return labels;
	}
	
	/**
	 * This method adapts the internal data structure of the result into a query bean
	 * order by element.
	 * 
	 * @param label The label of the attribute that is used to sort the results
	 * @param direction Ascending or descending
	 * @return An order by element, or null if there is no order by
	 */
	public OrderBy getOrderByItem(final String label, final String direction){
		if (getOrderBy() == null){
			return null;
		}
		
		// A label that is not in the map gives null here, and that null is still passed to
		// wrapAttribute.
		Attribute sortAttribute = getOrderBy().get(label);
		// Only the exact, case-sensitive "Ascending" sorts ascending. Null or any other text,
		// "ascending" included, sorts descending.
		Boolean ascending = new Boolean("Ascending".equals(direction));
		return new OrderBy(AttributeItem.wrapAttribute(sortAttribute), ascending);
	}
	
	
	public void addCondition(final Condition condition){
		// The list is created lazily; getCondition treats a null list and an empty list alike.
		if (hiddenConditions == null)
			hiddenConditions = new ArrayList<Condition>();
		
		hiddenConditions.add(condition);
	}
	
	
	public Condition getCondition(){
		if (hiddenConditions == null || hiddenConditions.isEmpty()){
			return null;
		}
		// All hidden conditions are merged into a single Condition by QueryBeanFactory.
		return QueryBeanFactory.convertConditionListToCondition(hiddenConditions, true);
	}


	public IEntity getEntity() {
		return entity;
	}


	public void setEntity(IEntity entity) {
		this.entity = entity;
	}
}
