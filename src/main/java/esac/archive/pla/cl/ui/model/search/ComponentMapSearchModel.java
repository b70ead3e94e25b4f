/*
 * Holds the component and parameter chosen in a component map search form, and publishes each
 * change as a property event under the keys COMPONENT and PARAMETER. createFilterMap ties each key
 * to a PLAMODEL component map column compared with EQ, then hands that map to the base class
 * through setFilterMap. reset puts "All" into both fields. formatPropertyName prefixes a property
 * name with ERROR_PREFIX for validation messages.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.ComparisonType;
import esac.archive.pla.common.umlmodel.PLAModel;

import java.util.HashMap;

public class ComponentMapSearchModel extends AbstractSearchModel 
{
    
	private static final long serialVersionUID = -5671349750673586948L;

	/**
	 * Obtained once when the class loads and used only by createFilterMap.
	 */
	private static final PLAModel PLAMODEL = PLAModel.getInstance();
	
	
	public static final String COMPONENT = "component";
	
	public static final String PARAMETER = "parameter";
	
	private String component;
	
	private String parameter;
	
	public static String ERROR_PREFIX = "Component Map Search";
	
	
	public ComponentMapSearchModel() {super();}


	public String getComponent() {
		return this.component;
	}


	public void setComponent(String component)
	{
		// The old value is read before the field is assigned, so the event carries both the
		// previous and the new value.
		String oldComponent = getComponent();
		this.component = component;
		firePropertyChange(COMPONENT, oldComponent, component);
	}


	public String getParameter() {
		return this.parameter;
	}


	public void setParameter(String parameter)
	{
		String oldParameter = this.getParameter();
		this.parameter = parameter;
		firePropertyChange(PARAMETER, oldParameter, parameter);
	}

	
	public void createFilterMap()
	{
		HashMap filterMap = new HashMap();
		
		/*
		 * Component map table search fields
		 */
		filterMap.put(COMPONENT, new FormField(PLAMODEL.COMPONENT_MAP.COMPONENT, ComparisonType.EQ));
		filterMap.put(PARAMETER, new FormField(PLAMODEL.COMPONENT_MAP.PARAMETER, ComparisonType.EQ));
		
		setFilterMap(filterMap);
	}
	
	
	public void reset()
	{
		setComponent("All");
		setParameter("All");
		
	}
	
	
	public static String formatPropertyName(String propertyName)
	{
		// For example, "component" becomes "Component Map Search.component".
		return new StringBuffer().append(ERROR_PREFIX).append(".").append(propertyName).toString();
	}

    
    
}
