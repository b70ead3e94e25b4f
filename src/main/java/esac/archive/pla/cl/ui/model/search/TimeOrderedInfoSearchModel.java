/*
 * Parent search model that owns a time filter and several alternative data-type models, one of
 * which is chosen by the info property. The children are registered under fixed keys in the
 * constructor. getNameResultTab and createQueryBeanAssociated delegate to the child that info
 * names, and the query call also passes in the time-filter child. Before either is called, info
 * must hold one of these keys, and that child must be an IChildTimeFilterItemModel.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class TimeOrderedInfoSearchModel extends AbstractSearchModel {

	private static final long serialVersionUID = -7261522909210403595L;
	public static final String INFO = "info";
	
	private String info;
	
	private UIPla mainObject;
	
	public TimeOrderedInfoSearchModel(UIPla mainObject){
		this.mainObject = mainObject;
		// mainObject is assigned before configChildren, because the timelines child receives it
		// during construction.
		configChildren();
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		String old = getInfo();
		this.info = info;
		firePropertyChange(INFO, old, info);
	}

	
	
	private void configChildren(){
		Map<String, AbstractSearchModel> children = 
			new HashMap<String, AbstractSearchModel>();
		children.put("TIME_FILTER", new TimeFilterItemModel());
		children.put("POSH", new PoshSearchModel());
		children.put("Operational files", new OpFilesSearchModel());
		children.put("Ancillary data", new AncillaryDataSearchModel());
		children.put("Time-ordered data", new TimelinesSearchModel(mainObject));
		
		
		setChildren(children);
	}
	
	@Override
	public void reset() {
		((AbstractSearchModel)getChildModel("TIME_FILTER")).reset();
		if(RestoreSessionHandler.isRestoringSession()){
			for (Iterator iterator = getChildren().keySet().iterator(); iterator.hasNext();) {
				Object child = (String) iterator.next();
				((AbstractSearchModel)getChildren().get(child)).reset();
			}
		}
	}
	
	@Override
	public String getNameResultTab() {
		// If info is null or not a registered key, getSelectedChildModel returns null and this
		// call throws NullPointerException.
		return getSelectedChildModel().getNameResultTab();
	}

	@Override
	public void createFilterMap() {
		Map <String, FormField> mapValues = new TreeMap<String, FormField>();
		
		mapValues.put(INFO, new FormField());

		setFilterMap(mapValues); 
	}
	
	@Override
    public QueryBean createQueryBeanAssociated(Integer pageSize) throws Exception {
        IChildTimeFilterItemModel infoModel = getSelectedChildModel();
        QueryBean query = infoModel.createQueryBeanAssociated((TimeFilterItemModel)getChildModel("TIME_FILTER"), pageSize);
        
        return query;
    }

	public AbstractSearchModel getChildModel(String childId) {
		Object child = null;
		// A key that is not registered returns null rather than throwing.
		return (child = getChildren().get(childId))==null?null:(AbstractSearchModel)child;
	}

	public IChildTimeFilterItemModel getSelectedChildModel() {
		return (IChildTimeFilterItemModel)getChildModel(getInfo());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void updateModel(Map newModelMap) throws Exception {
		Map modelMap = (Map)newModelMap;
		// The info value is applied through the view and then removed from the caller's map, so
		// the parent does not process it again.
		if(modelMap.containsKey(INFO)){
			getPmView().setValue(INFO, modelMap.get(INFO).toString());
			modelMap.remove(INFO);
		}
		
		super.updateModel(modelMap);
	}
}
