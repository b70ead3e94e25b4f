/*
 * Builds the two child forms once, keyed by strings that match the tab titles, so the selected
 * tab's title can be passed to getChildModel to reach its form. The selected tab is the only field
 * in this model's filter map.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.pla.cl.ui.controller.UIPla;

import java.util.HashMap;
import java.util.Map;

/**
 * Parent model of the "Documents and software" search window: the "Documents" and "Software"
 * forms and the title of the selected tab.
 */
public class DocsAndSoftsSearchModel extends AbstractSearchModel {

	private static final long serialVersionUID = 6470126263818722398L;

	public static final String CHILD_TAB = "childTab";

	private String childTab;

	public DocsAndSoftsSearchModel(UIPla mainObject) {
		// The keys "Documents" and "Software" are the ids getChildModel expects, and both children
		// share the same main UI object.
		Map<String, AbstractSearchModel> children = new HashMap<String, AbstractSearchModel>();
		children.put("Documents", new DocumentsSearchModel(mainObject));
		children.put("Software", new SoftwareSearchItemModel(mainObject));
		setChildren(children);
	}

	public String getChildTab() {
		return childTab;
	}

	public void setChildTab(String childTab) {
		String old = getChildTab();
		this.childTab = childTab;
		firePropertyChange(CHILD_TAB, old, childTab);
	}

	/**
	 * A plain HashMap lookup, so an id that matches neither key gives null.
	 */
	public AbstractSearchModel getChildModel(String childId) {
		return getChildren().get(childId);
	}

	@Override
	public void createFilterMap() {
		// Only CHILD_TAB is listed, so the fields of the child forms are not part of this map.
		Map<String, FormField> map = new HashMap<String, FormField>();
		map.put(CHILD_TAB, new FormField());
		setFilterMap(map);
	}
}
