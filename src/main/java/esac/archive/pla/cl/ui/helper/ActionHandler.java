package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.CacheHandler;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.pla.cl.remoting.PLAServiceProxy;
import esac.archive.pla.cl.ui.model.PostcardsWrapper;
import esac.archive.pla.cl.ui.model.RepMapWrapperResult;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.common.model.transferobjects.FrequencyTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.EffectiveBeamsQueryBean;
import esac.archive.pla.common.model.utils.LongRangeList;
import esac.archive.pla.common.model.utils.RepMapQueryBean;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The client's calls to the archive server, each sent through PLAServiceProxy as the operation named
 * after the method without "do" (doGetMaps: "getMaps"). A grouping is sent as its attribute; cache
 * keys stay here, in the CacheHandler; the server's answers are wrapped as the callers read them.
 */
public final class ActionHandler {

	private ActionHandler() {
	}

	private static Object invoke(String operation, Object... args) throws UIArchiveException {
		return PLAServiceProxy.getInstance().invoke(operation, args);
	}

	/** The user with what the user may access; refused with "authorization.error" for wrong credentials. */
	public static PlaUserTO doLoginUser(UserTO user) throws UIArchiveException {
		return (PlaUserTO) invoke("loginUser", user);
	}

	public static void doInsertAccessLog(UserTO user) throws UIArchiveException {
		invoke("insertAccessLog", user);
	}

	/**
	 * The page of results of the query; the server logs it when logQuery is set. With a cache key the
	 * result is kept in the cache and a result already kept under that key is returned.
	 */
	public static ResultBean doExecuteQuery(QueryBean query, boolean logQuery, String cacheKey, UserTO user)
			throws UIArchiveException {
		return cached(cacheKey, "executeQuery", query, Boolean.valueOf(logQuery), user);
	}

	/** As doExecuteQuery, without logging the query. */
	public static ResultBean doExecuteQueryWithNoLog(QueryBean query, UserTO user, String cacheKey)
			throws UIArchiveException {
		return cached(cacheKey, "executeQueryWithNoLog", query, user);
	}

	/** The result kept in the cache under the key, else the answer of the operation, then kept there. */
	private static ResultBean cached(String cacheKey, String operation, Object... args) throws UIArchiveException {
		Object cached = CacheHandler.get(cacheKey);
		if (cached instanceof ResultBean) {
			return (ResultBean) cached;
		}
		ResultBean result = (ResultBean) invoke(operation, args);
		CacheHandler.put(cacheKey, result);
		return result;
	}

	/** Maps, grouped by the attribute of groupBy when one is given (null: not grouped). */
	public static ResultWrapper doGetMaps(QueryBean query, UserTO user, Constants.ArrangeByAttr groupBy)
			throws UIArchiveException {
		return grouped("getMaps", query, user, groupBy);
	}

	public static ResultWrapper doGetSources(QueryBean query, UserTO user, Constants.ArrangeByAttr groupBy)
			throws UIArchiveException {
		return grouped("getSources", query, user, groupBy);
	}

	public static ResultWrapper doGetTois(QueryBean query, UserTO user, Constants.ArrangeByAttr groupBy)
			throws UIArchiveException {
		return grouped("getTois", query, user, groupBy);
	}

	public static ResultWrapper doGetOpFiles(QueryBean query, UserTO user, Constants.ArrangeByAttr groupBy)
			throws UIArchiveException {
		return grouped("getOpFiles", query, user, groupBy);
	}

	public static ResultWrapper doGetCosmologyProducts(QueryBean query, UserTO user, Constants.ArrangeByAttr groupBy)
			throws UIArchiveException {
		return grouped("getCosmologyProducts", query, user, groupBy);
	}

	/**
	 * The answer of the operation, the grouping sent as its attribute: a grouped answer (group value to
	 * ResultBean) or a single ResultBean, as the callers unpack it.
	 */
	@SuppressWarnings("unchecked")
	private static ResultWrapper grouped(String operation, QueryBean query, UserTO user, Constants.ArrangeByAttr groupBy)
			throws UIArchiveException {
		Object answer = invoke(operation, query, user, groupBy == null ? null : groupBy.getAttr());
		return answer instanceof Map ? new ResultWrapper((Map<Object, IResultBean>) answer, groupBy)
				: new ResultWrapper((ResultBean) answer);
	}

	public static ResultBean doGetAncillaryData(QueryBean query, UserTO user) throws UIArchiveException {
		return (ResultBean) invoke("getAncillaryData", query, user);
	}

	public static ResultBean doGetEvents(QueryBean query, UserTO user) throws UIArchiveException {
		return (ResultBean) invoke("getEvents", query, user);
	}

	/** The ranges of operational days whose scans cross the region, by frequency. */
	@SuppressWarnings("unchecked")
	public static Map<Integer, LongRangeList> doGetIntersectingODs(IShape roi, List<FrequencyTO> freqs, UserTO user)
			throws UIArchiveException {
		return (Map<Integer, LongRangeList>) invoke("getIntersectingODs", roi, freqs, user);
	}

	/** {ResultBean holding the map (null when unknown), List of the URLs of its postcards}. */
	public static Object[] doGetMapDetails(MapTO map, UserTO user) throws UIArchiveException {
		return (Object[]) invoke("getMapDetails", map, user);
	}

	/** The postcards of a map, cosmology product or source, with their metadata. */
	@SuppressWarnings("unchecked")
	public static PostcardsWrapper doRetrievePostcards(ResultBeanItem item, UserTO user) throws UIArchiveException {
		Object[] answer = (Object[]) invoke("retrievePostcards", item, user);
		return new PostcardsWrapper((List<String>) answer[0], (ResultBean) answer[1]);
	}

	/** The galactic position of the target name by the service ("S", "N" or "SN"), or null for an unknown name. */
	public static GalacticCoordinates doResolveTargetName(String name, String service) throws UIArchiveException {
		return (GalacticCoordinates) invoke("resolveTargetName", name, service);
	}

	/** The URL of the requested data. */
	public static String doRetrieveData(RetrievalBean retrievalBean, UserTO user) throws UIArchiveException {
		return (String) invoke("retrieveData", retrievalBean, user);
	}

	/** The id of the data request of the basket's products. */
	public static String doShoppingBasketCheckOut(RetrievalBean retrievalBean, UserTO user) throws UIArchiveException {
		return (String) invoke("shoppingBasketCheckOut", retrievalBean, user);
	}

	/** The map cut-out: URLs of its FITS file and preview image. */
	@SuppressWarnings("unchecked")
	public static RepMapWrapperResult doSynchronousMapReprojection(MapTO map, RepMapQueryBean query, UserTO user)
			throws UIArchiveException {
		RepMapWrapperResult result = new RepMapWrapperResult();
		result.populate((List<URL>) invoke("synchronousMapReprojection", map, query, user));
		return result;
	}

	/** The beam cut-out: URLs of its FITS file, preview image and compressed file. */
	@SuppressWarnings("unchecked")
	public static RepMapWrapperResult doGetRepBeamCutoutSynchronously(EffectiveBeamsQueryBean beams,
			RepMapQueryBean query, UserTO user) throws UIArchiveException {
		RepMapWrapperResult result = new RepMapWrapperResult();
		result.populate((List<URL>) invoke("getRepBeamCutoutSynchronously", beams, query, user));
		return result;
	}

	/** The id of the request of the map cut-out (and of the beam cut-out when beams is given). */
	public static String doAsynchronousMapReprojection(MapTO map, RepMapQueryBean query, EffectiveBeamsQueryBean beams,
			UserTO user) throws UIArchiveException {
		return (String) invoke("asynchronousMapReprojection", map, query, beams, user);
	}

	/** The URL of the effective beams. */
	public static String doGetEffectiveBeamsSynchronously(EffectiveBeamsQueryBean query, UserTO user)
			throws UIArchiveException {
		return (String) invoke("getEffectiveBeamsSynchronously", query, user);
	}

	/** The id of the request of the effective beams. */
	public static String doGetEffectiveBeamsAsynchronoulsy(EffectiveBeamsQueryBean query, UserTO user)
			throws UIArchiveException {
		return (String) invoke("getEffectiveBeamsAsynchronoulsy", query, user);
	}

	/** The URL of a background image file of the archive. */
	public static String doRetrieveBackgroundImage(String imageFileName, UserTO user) throws UIArchiveException {
		return (String) invoke("retrieveBackgroundImage", imageFileName, user);
	}
}
