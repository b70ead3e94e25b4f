/* Replacement (stand-in) for the archive server: the operations the client calls, on the stand-in data. */
package standin.server;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.geometry.Circle;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.FrequencyTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.PostcardTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.EffectiveBeamsQueryBean;
import esac.archive.pla.common.model.utils.ExtendedQueryBean;
import esac.archive.pla.common.model.utils.ExtendedQueryBean.ExtraDataType;
import esac.archive.pla.common.model.utils.LongRangeList;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;
import esac.archive.pla.common.model.utils.RepMapQueryBean;
import standin.server.DataStore.Row;
import standin.server.QueryEngine.Match;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.DoubleBinaryOperator;

import healpix.essentials.HealpixBase;
import healpix.essentials.Pointing;
import healpix.essentials.RangeSet;
import healpix.essentials.Scheme;

import org.apache.log4j.Logger;

/**
 * The operations of the stand-in archive server. Each public method is an operation the client
 * calls by its name (the client's ActionHandler method without "do"); a failure the user should see
 * is a UIArchiveException carrying its message key. Every operation given a user checks the user's
 * password ("authorization.error" when wrong; no user is the anonymous one); the searches and the
 * retrievals refuse the entities the user may not access ("authorization.error") and every query
 * leaves out the rows of releases the user does not hold (catalogues and source lists excepted).
 */
public final class ArchiveService {

	/** A user as the server knows it. */
	static final class User {
		final String name;
		final String password;
		final String email;
		final Set<String> releases;
		final Set<String> catalogues;
		final boolean toisAccess;
		final List<String> denied;

		User(Map<String, String> row) {
			name = row.get("USER_NAME");
			password = row.get("PASSWORD");
			email = row.get("EMAIL");
			releases = new LinkedHashSet<String>(DataStore.list(row.get("RELEASES")));
			catalogues = new LinkedHashSet<String>(DataStore.list(row.get("CATALOGUES")));
			toisAccess = Boolean.parseBoolean(row.get("TOIS_ACCESS"));
			denied = DataStore.list(row.get("DENIED_ENTITIES"));
		}

		/** Whether the user may not search or retrieve products of the entity. */
		boolean denies(IEntity entity) {
			for (String name : denied) {
				if (DataStore.isA(entity, PLA.getEntity(name))) {
					return true;
				}
			}
			return false;
		}
	}

	private static final Logger logger = Logger.getLogger(ArchiveService.class);

	private static final PLAModel PLA = PLAModel.getInstance();

	/** The user of whoever gives no user. */
	private static final String ANONYMOUS = "anonymous";

	/** Angle between the spin axis and the line of sight of the telescope, in degrees. */
	private static final double SCAN_ANGLE = 85.0;

	/** Beam width (FWHM, arcmin) of each frequency channel (GHz). */
	private static final Map<Integer, Double> FWHM = new HashMap<Integer, Double>();

	static {
		double[] fwhm = { 30, 32.3, 44, 27.0, 70, 13.2, 100, 9.66, 143, 7.27, 217, 5.01, 353, 4.86, 545, 4.84, 857, 4.63 };
		for (int i = 0; i < fwhm.length; i += 2) {
			FWHM.put((int) fwhm[i], fwhm[i + 1]);
		}
	}

	private final DataStore store;
	private final QueryEngine engine;
	private final Products products;
	private final AtomicLong requests = new AtomicLong();

	ArchiveService(DataStore store, Products products) {
		this.store = store;
		this.engine = new QueryEngine(store);
		this.products = products;
	}

	/** Runs the operation of that name taking those arguments; its answer, or the failure it raised. */
	Object call(String operation, Object[] args) {
		for (Method method : ArchiveService.class.getDeclaredMethods()) {
			if (Modifier.isPublic(method.getModifiers()) && method.getName().equals(operation)
					&& method.getParameterCount() == args.length && accepts(method.getParameterTypes(), args)) {
				try {
					return method.invoke(this, args);
				} catch (InvocationTargetException e) {
					if (!(e.getCause() instanceof UIArchiveException)) {
						logger.error("Operation " + operation + " failed", e.getCause());
					}
					return e.getCause();
				} catch (IllegalAccessException e) {
					return e;
				}
			}
		}
		return new IllegalArgumentException("The archive server has no operation " + operation + Arrays.toString(args));
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			if (args[i] != null && !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	/* Users */

	private User authenticate(UserTO credentials) throws UIArchiveException {
		Map<String, String> row = store.user(credentials == null ? ANONYMOUS : credentials.getUserName());
		if (row == null || credentials != null && !row.get("PASSWORD").equals(credentials.getPassword())) {
			throw new UIArchiveException("authorization.error");
		}
		return new User(row);
	}

	/** The user with what the user may access: releases (newest first), catalogues, entities, timelines. */
	public PlaUserTO loginUser(UserTO credentials) throws UIArchiveException {
		User user = authenticate(credentials);
		PlaUserTO to = new PlaUserTO(user.name, user.password);
		to.setEmail(user.email);
		for (String release : user.releases) {
			to.getReleases().add((ReleaseTO) engine.transferObject(rowWith(PLA.RELEASE, PLA.RELEASE.NAME, release)));
		}
		for (String catalogue : user.catalogues) {
			to.getCatalogues().add((CatalogueTO) engine.transferObject(rowWith(PLA.CATALOGUE, PLA.CATALOGUE.NAME, catalogue)));
		}
		for (IEntity entity : DataStore.modelEntities()) {
			if (!user.denies(entity)) {
				to.getAuthorizedEntities().add(entity);
			}
		}
		to.setToisAccess(user.toisAccess);
		logger.info("Login of " + user.name);
		return to;
	}

	/** Notes the start of a session of the user in the access log. */
	public void insertAccessLog(UserTO credentials) throws UIArchiveException {
		User user = authenticate(credentials);
		logger.info(new Date() + " access by " + user.name);
	}

	/* Queries */

	public ResultBean executeQuery(QueryBean query, UserTO credentials) throws UIArchiveException {
		return executeQuery(query, Boolean.TRUE, credentials);
	}

	/** The page of results of the query (with the extra data an extended query asks for); logged when asked. */
	public ResultBean executeQuery(QueryBean query, Boolean logQuery, UserTO credentials) throws UIArchiveException {
		User user = authenticate(credentials);
		if (Boolean.TRUE.equals(logQuery)) {
			logger.info("Query of " + user.name + ": " + query);
		}
		List<Match> matches = engine.evaluate(query, user);
		if (query instanceof ExtendedQueryBean) {
			ExtendedQueryBean extended = (ExtendedQueryBean) query;
			addExtraData(matches, extended.getExtraData(), extended.getStartTimeAttr(), extended.getEndTimeAttr());
		}
		return QueryEngine.page(matches, query.getPaginationQB());
	}

	public ResultBean executeQueryWithNoLog(QueryBean query, UserTO credentials) throws UIArchiveException {
		return executeQuery(query, Boolean.FALSE, credentials);
	}

	/** Maps, with their thumbnails and documents; grouped by the attribute's value when one is given. */
	public Object getMaps(QueryBean query, UserTO credentials, Attribute groupBy) throws UIArchiveException {
		return search(query, credentials, groupBy, ExtraDataType.THUMBNAILS, ExtraDataType.DOCS);
	}

	/** Sources, with their thumbnails and the documents of their source list. */
	public Object getSources(QueryBean query, UserTO credentials, Attribute groupBy) throws UIArchiveException {
		return search(query, credentials, groupBy, ExtraDataType.THUMBNAILS, ExtraDataType.SOURCE_DOCS);
	}

	/** Timelines. */
	public Object getTois(QueryBean query, UserTO credentials, Attribute groupBy) throws UIArchiveException {
		return search(query, credentials, groupBy);
	}

	/** Operational files, with the operational days they cover. */
	public Object getOpFiles(QueryBean query, UserTO credentials, Attribute groupBy) throws UIArchiveException {
		return search(query, credentials, groupBy, ExtraDataType.ODS);
	}

	/** Cosmology products, with their thumbnails and documents. */
	public Object getCosmologyProducts(QueryBean query, UserTO credentials, Attribute groupBy) throws UIArchiveException {
		return search(query, credentials, groupBy, ExtraDataType.THUMBNAILS, ExtraDataType.DOCS);
	}

	/** Ancillary data files, with the operational days they cover. */
	public ResultBean getAncillaryData(QueryBean query, UserTO credentials) throws UIArchiveException {
		return (ResultBean) search(query, credentials, null, ExtraDataType.ODS);
	}

	/** Events, with the operational days they cover. */
	public ResultBean getEvents(QueryBean query, UserTO credentials) throws UIArchiveException {
		return (ResultBean) search(query, credentials, null, ExtraDataType.ODS);
	}

	private Object search(QueryBean query, UserTO credentials, Attribute groupBy, ExtraDataType... extraData)
			throws UIArchiveException {
		User user = authenticate(credentials);
		if (user.denies(engine.coreEntity(query))) {
			throw new UIArchiveException("authorization.error");
		}
		logger.info("Search of " + user.name + ": " + query + (groupBy == null ? "" : " grouped by " + groupBy));
		List<Match> matches = engine.evaluate(query, user);
		addExtraData(matches, Arrays.asList(extraData), null, null);
		return groupBy == null ? QueryEngine.page(matches, query.getPaginationQB())
				: engine.group(matches, groupBy, query.getPaginationQB());
	}

	/** Adds to each result item the extra data of its row, each a ResultBean under its ExtraDataType. */
	private void addExtraData(List<Match> matches, List<ExtraDataType> types, Attribute start, Attribute end) {
		for (Match match : matches) {
			for (ExtraDataType type : types == null ? new ArrayList<ExtraDataType>() : types) {
				if (match.row == null) {
					continue;
				}
				ResultBean extra = new ResultBean();
				for (Row row : extraRows(match.row, type, start, end)) {
					ResultBeanItem item = engine.transferObject(row);
					if (item instanceof PostcardTO) {
						((PostcardTO) item).setImage(Products.postcard(row.values.get("POSTCARD_ID").toString(), 80, 60));
					}
					extra.addItem(item);
				}
				extra.setPaginationRB(new PaginationRB(extra.size(), 1, extra.size()));
				match.item.setAttribute(type, extra);
			}
		}
	}

	private List<Row> extraRows(Row row, ExtraDataType type, Attribute start, Attribute end) {
		switch (type) {
		case THUMBNAILS:
			return store.referrers(postcardTable(row), row);
		case DOCS:
			return generalDocuments(store.referrers(documentTable(row), row));
		case SOURCE_DOCS:
			List<Row> documents = new ArrayList<Row>();
			for (Row list : row.links.getOrDefault("SOURCE_LIST", new ArrayList<Row>())) {
				documents.addAll(generalDocuments(store.referrers("DOCUMENT_SOURCE_LIST", list)));
			}
			return documents;
		default:
			return operationalDays(time(row, start, "START_TIME_UTC"), time(row, end, "END_TIME_UTC"));
		}
	}

	private static Object time(Row row, Attribute attr, String name) {
		return attr == null ? row.values.get(name) : QueryEngine.first(QueryEngine.values(row, attr));
	}

	private List<Row> operationalDays(Object start, Object end) {
		List<Row> days = new ArrayList<Row>();
		if (start != null && end != null) {
			for (Row od : store.table("OD")) {
				if (QueryEngine.compare(od.values.get("START_TIME_UTC"), end) < 0
						&& QueryEngine.compare(od.values.get("END_TIME_UTC"), start) > 0) {
					days.add(od);
				}
			}
		}
		return days;
	}

	private static List<Row> generalDocuments(List<Row> documents) {
		List<Row> general = new ArrayList<Row>();
		for (Row document : documents) {
			if ("GENERAL".equals(document.values.get("DOCUMENT_TYPE"))) {
				general.add(document);
			}
		}
		return general;
	}

	private static String postcardTable(Row product) {
		return DataStore.isA(product.entity, PLA.MAP) ? "POSTCARD_MAP"
				: DataStore.isA(product.entity, PLA.SOURCE) ? "POSTCARD_SOURCE" : "POSTCARD_" + product.entity.getEntityName();
	}

	private static String documentTable(Row product) {
		return DataStore.isA(product.entity, PLA.MAP) ? "DOCUMENT_MAP" : "DOCUMENT_" + product.entity.getEntityName();
	}

	/** The row of the entity whose attribute has the value, or null. */
	private Row rowWith(IEntity entity, Attribute attr, Object value) {
		for (Row row : store.rows(entity)) {
			Object own = row.values.get(attr.getAttributeName());
			if (own != null && value != null && QueryEngine.compare(own, value) == 0) {
				return row;
			}
		}
		return null;
	}

	/** The ranges of operational days whose rings scan the region, the same for each frequency (all without any). */
	public HashMap<Integer, LongRangeList> getIntersectingODs(IShape roi, List<FrequencyTO> freqs, UserTO credentials)
			throws UIArchiveException {
		User user = authenticate(credentials);
		if (!(roi instanceof Circle)) {
			throw new UIArchiveException("empty.filters");
		}
		double[] centre = Sky.galactic(((Circle) roi).getCentre());
		double radius = Sky.degrees(((Circle) roi).getRadii());
		RangeSet days = new RangeSet();
		for (Row vector : store.rows(PLA.STATE_VECTOR)) {
			double[] axis = Sky.galacticOfEcliptic(((Number) vector.values.get("EXECUTEDLONGITUDE")).doubleValue(),
					((Number) vector.values.get("EXECUTEDLATITUDE")).doubleValue());
			double distance = Math.toDegrees(Sky.distance(axis[0], axis[1], centre[0], centre[1]));
			if (engine.visible(vector, user) && Math.abs(distance - SCAN_ANGLE) <= radius) {
				for (Object day : QueryEngine.values(vector, PLA.OD.OD_NUMBER)) {
					days.add((Long) day);
				}
			}
		}
		List<Integer> frequencies = new ArrayList<Integer>();
		if (freqs == null) {
			for (Row frequency : store.table("FREQUENCY")) {
				frequencies.add((Integer) frequency.values.get("VALUE"));
			}
		} else {
			for (FrequencyTO frequency : freqs) {
				frequencies.add(frequency.getValue());
			}
		}
		HashMap<Integer, LongRangeList> ods = new HashMap<Integer, LongRangeList>();
		for (Integer frequency : days.isEmpty() ? new ArrayList<Integer>() : frequencies) {
			LongRangeList ranges = new LongRangeList();
			for (int i = 0; i < days.nranges(); i++) {
				ranges.add(days.ivbegin(i), days.ivend(i) - 1);
			}
			ods.put(frequency, ranges);
		}
		return ods;
	}

	/* Details and postcards */

	/** {ResultBean holding the map, list of the URLs of its postcards}; {null, empty list} for an unknown map. */
	public Object[] getMapDetails(MapTO map, UserTO credentials) throws UIArchiveException {
		User user = authenticate(credentials);
		Row row = rowWith(PLA.MAP, PLA.MAP.MAP_OID, map.getMapOid());
		if (row == null || !engine.visible(row, user)) {
			return new Object[] { null, new ArrayList<String>() };
		}
		ResultBean details = new ResultBean();
		details.addItem(engine.transferObject(row));
		details.setPaginationRB(new PaginationRB(1, 1, 1));
		return new Object[] { details, postcards(row, null) };
	}

	/** {list of the URLs of the postcards of the map, cosmology product or source, ResultBean of their PostcardTOs}. */
	public Object[] retrievePostcards(ResultBeanItem item, UserTO credentials) throws UIArchiveException {
		User user = authenticate(credentials);
		Row product = item instanceof MapTO ? rowWith(PLA.MAP, PLA.MAP.MAP_OID, ((MapTO) item).getMapOid())
				: item instanceof CosmologyTO ? rowWith(PLA.COSMOLOGY, PLA.COSMOLOGY.COSMOLOGY_OID, ((CosmologyTO) item).getCosmologyOid())
						: rowWith(PLA.SOURCE, PLA.SOURCE.SOURCE_OID, item.getAttribute(PLA.SOURCE.SOURCE_OID.getAttributeName()));
		ResultBean metadata = new ResultBean();
		ArrayList<String> urls = product == null || !engine.visible(product, user) ? new ArrayList<String>()
				: postcards(product, metadata);
		metadata.setPaginationRB(new PaginationRB(metadata.size(), 1, metadata.size()));
		return new Object[] { urls, metadata };
	}

	/** The URLs of the postcards of the product, their transfer objects added to the metadata when given. */
	private ArrayList<String> postcards(Row product, ResultBean metadata) {
		ArrayList<String> urls = new ArrayList<String>();
		for (Row postcard : store.referrers(postcardTable(product), product)) {
			urls.add(products.baseUrl() + "/postcards/" + postcard.values.get("DISTRIBUTION_PATH") + "/"
					+ URLEncoder.encode(postcard.values.get("POSTCARD_ID").toString(), StandardCharsets.UTF_8));
			if (metadata != null) {
				metadata.addItem(engine.transferObject(postcard));
			}
		}
		return urls;
	}

	/** The galactic position of a target known to the service ("S" SIMBAD, "N" NED, "SN" either), or null. */
	public GalacticCoordinates resolveTargetName(String name, String service) {
		for (Map<String, String> target : name == null ? new ArrayList<Map<String, String>>() : store.targets()) {
			boolean served = service == null || service.isEmpty();
			for (char s : (service == null ? "" : service).toCharArray()) {
				served |= target.get("SERVICES").indexOf(s) >= 0;
			}
			if (served && normal(target.get("NAME")).equals(normal(name))) {
				return new GalacticCoordinates(new Angle(Double.parseDouble(target.get("GLON")), Angle.Unit.DEGREES),
						new Angle(Double.parseDouble(target.get("GLAT")), Angle.Unit.DEGREES));
			}
		}
		return null;
	}

	private static String normal(String name) {
		return name.replaceAll("\\s+", "").toLowerCase();
	}

	/* Retrieval */

	/** The URL of the requested product, or of a tar of the requested products when there are several. */
	public String retrieveData(RetrievalBean retrieval, UserTO credentials) throws UIArchiveException {
		User user = authenticate(credentials);
		Map<String, byte[]> files = files(retrieval, user);
		logger.info("Retrieval of " + user.name + ": " + files.keySet());
		return publish(files);
	}

	/** The id of the request of the basket's products, whose tar the server publishes under that id. */
	public String shoppingBasketCheckOut(RetrievalBean retrieval, UserTO credentials) throws UIArchiveException {
		User user = authenticate(credentials);
		if (ANONYMOUS.equals(user.name)) {
			throw new UIArchiveException("login.needed");
		}
		return request(user, files(retrieval, user));
	}

	/** The URL of the effective beams (one FITS file, or a tar of one per HEALPix pixel of the region). */
	public String getEffectiveBeamsSynchronously(EffectiveBeamsQueryBean query, UserTO credentials) throws UIArchiveException {
		return publish(beams(query, authenticate(credentials)));
	}

	/** The id of the request of the effective beams. */
	public String getEffectiveBeamsAsynchronoulsy(EffectiveBeamsQueryBean query, UserTO credentials) throws UIArchiveException {
		User user = authenticate(credentials);
		return request(user, beams(query, user));
	}

	/** URLs of the cut-out of the map: FITS file and preview image. */
	public ArrayList<URL> synchronousMapReprojection(MapTO map, RepMapQueryBean query, UserTO credentials)
			throws UIArchiveException {
		return urls(mapCutout(visibleMap(map, authenticate(credentials)), query, true));
	}

	/** URLs of the cut-out of the effective beam: FITS file, preview image and compressed FITS file. */
	public ArrayList<URL> getRepBeamCutoutSynchronously(EffectiveBeamsQueryBean beam, RepMapQueryBean query,
			UserTO credentials) throws UIArchiveException {
		authenticate(credentials);
		Map<String, byte[]> files = beamCutout(beam, query, true);
		String fits = files.keySet().iterator().next();
		files.put(fits + ".gz", Products.gzip(files.get(fits)));
		return urls(files);
	}

	/** The id of the request of the cut-out of the map (and of the beam when one is given). */
	public String asynchronousMapReprojection(MapTO map, RepMapQueryBean query, EffectiveBeamsQueryBean beam,
			UserTO credentials) throws UIArchiveException {
		User user = authenticate(credentials);
		Map<String, byte[]> files = mapCutout(visibleMap(map, user), query, true);
		if (beam != null) {
			files.putAll(beamCutout(beam, query, true));
		}
		return request(user, files);
	}

	/** The URL of a background image of the sky map (a FILE of that name). */
	public String retrieveBackgroundImage(String imageFileName, UserTO credentials) throws UIArchiveException {
		authenticate(credentials);
		if (rowWith(PLA.FILE, PLA.FILE.FILE_ID, imageFileName) == null) {
			throw new UIArchiveException("unknown.product");
		}
		Map<String, Object> cards = new LinkedHashMap<String, Object>();
		cards.put("CTYPE1", "GLON-CAR");
		cards.put("CTYPE2", "GLAT-CAR");
		cards.put("CRPIX1", 180.5);
		cards.put("CRPIX2", 90.5);
		cards.put("CDELT1", -1.0);
		cards.put("CDELT2", 1.0);
		cards.put("FILENAME", imageFileName);
		return products.publish(imageFileName,
				Products.fits(cards, new ArrayList<String>(), 360, 180, (x, y) -> sky(180 - x, y - 90, 857)));
	}

	private String publish(Map<String, byte[]> files) throws UIArchiveException {
		if (files.isEmpty()) {
			throw new UIArchiveException("empty.result");
		}
		if (files.size() == 1) {
			Map.Entry<String, byte[]> file = files.entrySet().iterator().next();
			return products.publish(file.getKey(), file.getValue());
		}
		return products.publish("PLA_retrieval_" + requests.incrementAndGet() + ".tar", Products.tar(files));
	}

	/** Publishes the tar of the files under a new request id and returns the id. */
	private String request(User user, Map<String, byte[]> files) throws UIArchiveException {
		if (files.isEmpty()) {
			throw new UIArchiveException("empty.result");
		}
		String id = String.format("PLA-%06d", requests.incrementAndGet());
		String url = products.publish(id, id + ".tar", Products.tar(files));
		logger.info("Request " + id + " of " + user.name + " (" + user.email + "): " + files.keySet() + " at " + url);
		return id;
	}

	private ArrayList<URL> urls(Map<String, byte[]> files) {
		ArrayList<URL> urls = new ArrayList<URL>();
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			try {
				urls.add(new URL(products.publish(file.getKey(), file.getValue())));
			} catch (MalformedURLException e) {
				throw new IllegalStateException(e);
			}
		}
		return urls;
	}

	private Row visibleMap(MapTO map, User user) throws UIArchiveException {
		Row row = map == null ? null : rowWith(PLA.MAP, PLA.MAP.MAP_OID, map.getMapOid());
		if (row == null || !engine.visible(row, user)) {
			throw new UIArchiveException("unknown.product");
		}
		return row;
	}

	/** The files of the retrieval's elements, by name. */
	private Map<String, byte[]> files(RetrievalBean retrieval, User user) throws UIArchiveException {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		for (RetrievalElement element : retrieval.getRetrievalElementSet()) {
			files.putAll(files(element.getProperties(), user));
		}
		return files;
	}

	private Map<String, byte[]> files(Hashtable<String, Object> element, User user) throws UIArchiveException {
		PlaProductType type = (PlaProductType) element.get("ProductType");
		EffectiveBeamsQueryBean beam = (EffectiveBeamsQueryBean) element.get("EFFECTIVE_BEAMS_QUERY_BEAN");
		RepMapQueryBean cutout = (RepMapQueryBean) element.get("REP_MAP_QUERY_BEAN");
		boolean withImage = type == PlaProductType.REP_MAP_ALL || type == PlaProductType.REP_BEAM_ALL;
		if (beam != null) {
			return cutout == null ? beams(beam, user) : beamCutout(beam, cutout, withImage);
		}
		Row product = null;
		for (Map.Entry<String, Object> entry : element.entrySet()) {
			int dot = entry.getKey().indexOf('.');
			IEntity entity = dot < 0 ? null : PLA.getEntity(entry.getKey().substring(0, dot));
			if (entity != null) {
				product = rowWith(entity, entity.getAttribute(entry.getKey().substring(dot + 1)), entry.getValue());
			}
		}
		if (cutout != null) {
			return mapCutout(product, cutout, withImage);
		}
		List<Row> rows = new ArrayList<Row>();
		if (product == null && type == PlaProductType.POSH_CATALOG) {
			for (Row posh : store.table("POSH")) {
				if (type.toString().equals(posh.values.get("TYPE"))) {
					rows.add(posh);
				}
			}
		} else if (product == null) {
			throw new UIArchiveException("unknown.product");
		} else if ("POSTCARD".equals(element.get("RetrievalType"))) {
			rows.addAll(store.referrers(postcardTable(product), product));
		} else if (type != null && type.name().endsWith("_DOCUMENT")) {
			rows.addAll(store.referrers(documentTable(product), product));
		} else {
			rows.add(product);
			if (type == PlaProductType.TOI_SCI_AND_PTG) {
				for (Row day : product.links.getOrDefault("OD", new ArrayList<Row>())) {
					for (Row timeline : store.referrers("TIMELINE", day)) {
						if (DataStore.isA(timeline.entity, PLA.PTG_TIMELINE)) {
							rows.add(timeline);
						}
					}
				}
			}
		}
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		for (Row row : rows) {
			if (!engine.visible(row, user) || user.denies(row.entity)) {
				throw new UIArchiveException("authorization.error");
			}
			String name = fileName(row);
			files.put(name, content(row, name));
		}
		return files;
	}

	/** The file name of a product: its file, map, document, timeline or postcard id, or its name (as FITS). */
	private static String fileName(Row row) {
		for (String column : new String[] { "FILE_ID", "MAP_ID", "DOCUMENT_ID", "TIMELINE_ID", "POSTCARD_ID", "NAME" }) {
			Object value = row.values.get(column);
			if (value != null) {
				String name = Products.safeName(value.toString());
				return name.contains(".") ? name : name + ".fits";
			}
		}
		return row.entity.getEntityName() + "_" + row.key + ".fits";
	}

	/** The content of a product file: a FITS header or a postcard, else a text (gzip compressed for .gz) describing it. */
	private static byte[] content(Row row, String name) {
		List<String> description = new ArrayList<String>();
		for (Map.Entry<String, Object> value : row.values.entrySet()) {
			description.add(value.getKey() + " = " + value.getValue());
		}
		if (name.endsWith(".png")) {
			return Products.postcard(name, 400, 300);
		}
		if (name.endsWith(".fits")) {
			Map<String, Object> cards = new LinkedHashMap<String, Object>();
			cards.put("ORIGIN", "PLA stand-in");
			cards.put("FILENAME", name);
			return Products.fits(cards, description, 0, 0, null);
		}
		byte[] text = ("Product " + name + " of the stand-in archive\n" + String.join("\n", description) + "\n")
				.getBytes(StandardCharsets.UTF_8);
		return name.endsWith(".gz") ? Products.gzip(text) : text;
	}

	/* Generated images */

	/** A plain model of the sky brightness at a frequency: a bright galactic plane and a faint pattern. */
	private static double sky(double lon, double lat, int frequency) {
		return Math.exp(-Math.pow(lat / (frequency > 100 ? 5.0 : 10.0), 2)) * (1 + 0.3 * Math.cos(Math.toRadians(lon)))
				+ 0.05 * Math.sin(Math.toRadians(lon * 7 + frequency)) * Math.cos(Math.toRadians(lat * 5));
	}

	/** FITS cut-out (and its preview image) of the map around the centre, of the requested width and pixel size. */
	private Map<String, byte[]> mapCutout(Row map, RepMapQueryBean query, boolean withImage) throws UIArchiveException {
		if (map == null) {
			throw new UIArchiveException("unknown.product");
		}
		Object frequency = QueryEngine.first(QueryEngine.values(map, PLA.FREQUENCY.VALUE));
		int f = frequency == null ? 143 : (Integer) frequency;
		String name = map.values.get("MAP_ID").toString().replace(".fits", "");
		return cutout(name, query, (lon, lat) -> sky(lon, lat, f), withImage);
	}

	/** FITS cut-out (and its preview image) of the effective beam of the request's frequency. */
	private Map<String, byte[]> beamCutout(EffectiveBeamsQueryBean beam, RepMapQueryBean query, boolean withImage) {
		double[] centre = { Sky.degrees(query.getCenter().getLongitude()), Sky.degrees(query.getCenter().getLatitude()) };
		double sigma = fwhm(beam.getFrequency()) / 60 / 2.3548;
		return cutout("EffBeam_" + beam.getFrequency() + "GHz", query,
				(lon, lat) -> gauss(Math.toDegrees(Sky.distance(lon, lat, centre[0], centre[1])), sigma), withImage);
	}

	private static double gauss(double distance, double sigma) {
		return Math.exp(-distance * distance / (2 * sigma * sigma));
	}

	private static double fwhm(int frequency) {
		Double fwhm = FWHM.get(frequency);
		return fwhm == null ? 5.0 : fwhm;
	}

	/** Gnomonic cut-out of the sky function: width / resolution pixels (at most 512) a side, rotated as asked. */
	private static Map<String, byte[]> cutout(String name, RepMapQueryBean query, DoubleBinaryOperator function, boolean withImage) {
		double lon0 = Sky.degrees(query.getCenter().getLongitude());
		double lat0 = Sky.degrees(query.getCenter().getLatitude());
		double width = Sky.degrees(query.getWidth());
		double pixel = query.getResolution() == null ? width / 256 : Sky.degrees(query.getResolution());
		int n = (int) Math.max(1, Math.min(512, Math.round(width / pixel)));
		double rotation = query.getRotation() == null ? 0 : Math.toRadians(Sky.degrees(query.getRotation()));
		DoubleBinaryOperator image = (x, y) -> {
			double dx = (x - n / 2.0) * pixel;
			double dy = (y - n / 2.0) * pixel;
			double rx = dx * Math.cos(rotation) - dy * Math.sin(rotation);
			double ry = dx * Math.sin(rotation) + dy * Math.cos(rotation);
			return function.applyAsDouble(lon0 - rx / Math.cos(Math.toRadians(lat0)), lat0 + ry);
		};
		Map<String, Object> cards = new LinkedHashMap<String, Object>();
		cards.put("CTYPE1", "GLON-TAN");
		cards.put("CTYPE2", "GLAT-TAN");
		cards.put("CRVAL1", lon0);
		cards.put("CRVAL2", lat0);
		cards.put("CRPIX1", n / 2.0 + 1);
		cards.put("CRPIX2", n / 2.0 + 1);
		cards.put("CDELT1", -pixel);
		cards.put("CDELT2", pixel);
		cards.put("CROTA2", Math.toDegrees(rotation));
		String base = String.format(Locale.ROOT, "%s_cutout_l%.2f_b%.2f", name, lon0, lat0);
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		files.put(base + ".fits", Products.fits(cards, new ArrayList<String>(), n, n, image));
		if (withImage) {
			files.put(base + ".png", Products.png(n, n, image));
		}
		return files;
	}

	/** The effective beams asked for: one at the position, or one per HEALPix pixel (RING) of the circular region. */
	private Map<String, byte[]> beams(EffectiveBeamsQueryBean query, User user) throws UIArchiveException {
		ReleaseTO release = query.getRelease();
		if (release != null && !user.releases.contains(release.getName())) {
			throw new UIArchiveException("authorization.error");
		}
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		if (query.getCentre() != null) {
			double[] centre = Sky.galactic(query.getCentre());
			files.put(beamName(query, centre, null), beam(query, centre, null));
			return files;
		}
		if (!(query.getShape() instanceof Circle) || query.getNside() == null) {
			throw new UIArchiveException("empty.roi");
		}
		Circle circle = (Circle) query.getShape();
		double[] centre = Sky.galactic(circle.getCentre());
		try {
			HealpixBase healpix = new HealpixBase(query.getNside(), Scheme.RING);
			for (long pixel : healpix.queryDiscInclusive(Sky.pointing(centre[0], centre[1]),
					Math.toRadians(Sky.degrees(circle.getRadii())), 4).toArray()) {
				Pointing p = healpix.pix2ang(pixel);
				double[] position = { Math.toDegrees(p.phi), 90 - Math.toDegrees(p.theta) };
				files.put(beamName(query, position, pixel), beam(query, position, pixel));
			}
		} catch (Exception e) {
			throw new UIArchiveException(e, "unexpected.error");
		}
		return files;
	}

	private static String beamName(EffectiveBeamsQueryBean query, double[] position, Long pixel) {
		return pixel == null ? String.format(Locale.ROOT, "EffBeam_%dGHz_l%.3f_b%.3f.fits", query.getFrequency(), position[0], position[1])
				: String.format(Locale.ROOT, "EffBeam_%dGHz_nside%d_pix%d.fits", query.getFrequency(), query.getNside(), pixel);
	}

	/** A FITS image of the beam: a Gaussian of the channel's width, 64 pixels of an eighth of it a side. */
	private static byte[] beam(EffectiveBeamsQueryBean query, double[] position, Long pixel) {
		double fwhm = fwhm(query.getFrequency());
		double step = fwhm / 8;
		Map<String, Object> cards = new LinkedHashMap<String, Object>();
		cards.put("FREQ", query.getFrequency());
		cards.put("GLON", position[0]);
		cards.put("GLAT", position[1]);
		cards.put("FWHM", fwhm);
		cards.put("CDELT1", -step / 60);
		cards.put("CDELT2", step / 60);
		if (pixel != null) {
			cards.put("NSIDE", query.getNside());
			cards.put("PIXEL", pixel);
		}
		if (query.getRelease() != null) {
			cards.put("RELEASE", query.getRelease().getName());
		}
		return Products.fits(cards, new ArrayList<String>(), 64, 64,
				(x, y) -> gauss(Math.hypot(x - 32, y - 32) * step, fwhm / 2.3548));
	}
}
