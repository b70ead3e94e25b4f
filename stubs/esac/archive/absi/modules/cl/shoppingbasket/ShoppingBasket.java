/* Replacement (stand-in) for the archive framework's ShoppingBasket, written from how this project calls it. */
package esac.archive.absi.modules.cl.shoppingbasket;

import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client-side shopping basket: the items, without repeats, grouped by item type, in the order
 * they were added. It may be filled from a consumer thread while the view reads it.
 */
public class ShoppingBasket {

	private final Map<String, List<IResultBeanItem>> items = new LinkedHashMap<String, List<IResultBeanItem>>();

	public synchronized void addItem(String type, IResultBeanItem item) {
		List<IResultBeanItem> typeItems = items.get(type);
		if (typeItems == null) {
			typeItems = new ArrayList<IResultBeanItem>();
			items.put(type, typeItems);
		}
		if (!typeItems.contains(item)) {
			typeItems.add(item);
		}
	}

	public synchronized void removeItem(String type, IResultBeanItem item) {
		List<IResultBeanItem> typeItems = items.get(type);
		if (typeItems != null) {
			typeItems.remove(item);
			if (typeItems.isEmpty()) {
				items.remove(type);
			}
		}
	}

	/** A new result bean holding the items of the type, or null when there is none. */
	public synchronized ResultBean getResultBeanAssociated(String type) {
		List<IResultBeanItem> typeItems = items.get(type);
		if (typeItems == null) {
			return null;
		}
		ResultBean result = new ResultBean();
		for (IResultBeanItem item : typeItems) {
			result.addItem(item);
		}
		return result;
	}

	public synchronized int getNumberItems() {
		int number = 0;
		for (List<IResultBeanItem> typeItems : items.values()) {
			number += typeItems.size();
		}
		return number;
	}

	/** The items of all types. */
	public synchronized List<IResultBeanItem> getAllItems() {
		List<IResultBeanItem> all = new ArrayList<IResultBeanItem>();
		for (List<IResultBeanItem> typeItems : items.values()) {
			all.addAll(typeItems);
		}
		return all;
	}

	public synchronized void clearAllShoppingBasket() {
		items.clear();
	}
}
