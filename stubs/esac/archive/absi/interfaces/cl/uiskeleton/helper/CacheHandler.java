/* Replacement (stand-in) for the archive framework's CacheHandler, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Client-side in-memory cache of query results, shared by the whole application. */
public class CacheHandler {

	private static final Map<Object, Object> cache = new ConcurrentHashMap<Object, Object>();

	/** The value stored under the key, or null. */
	public static Object get(Object key) {
		return key == null ? null : cache.get(key);
	}

	/** Stores the value under the key; a null value removes the entry. */
	public static void put(Object key, Object value) {
		if (key == null) {
			return;
		}
		if (value == null) {
			cache.remove(key);
		} else {
			cache.put(key, value);
		}
	}

	/** Empties the whole cache. */
	public static void clear() {
		cache.clear();
	}
}
