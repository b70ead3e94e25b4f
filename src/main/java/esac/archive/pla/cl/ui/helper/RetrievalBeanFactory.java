/*
 * Builds RetrievalBean download requests for archive products. Each public builder puts one or two
 * RetrievalElements, each backed by a Hashtable of request properties, into a HashSet and passes
 * it to createRetrievalBean, which adds the user name, email and the TAR medium. Most elements
 * come from createRetrievalElementHashtable, keyed by the retrieval type, "ProductType" and the
 * complete name of the product's oid attribute. The reprocessed map and beam requests build their
 * tables directly so they can also carry query beans. Documents are resolved through the paired
 * getDocproductType and getDocEntity lookups, and the postcard builders differ only in using the
 * POSTCARD retrieval type.
 */
package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CatalogTO;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.DocumentCosmologyTO;
import esac.archive.pla.common.model.transferobjects.DocumentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentSourceListTO;
import esac.archive.pla.common.model.transferobjects.DocumentTO;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.transferobjects.SourceListTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;
import esac.archive.pla.common.model.utils.EffectiveBeamsQueryBean;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.RetrievalType;
import esac.archive.pla.common.model.utils.RepMapQueryBean;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class RetrievalBeanFactory {

	/**
	 * Requests the map product keyed by MAP_OID; createRetrievalBeanToGetMapPostcards builds the
	 * same key but with the POSTCARD retrieval type.
	 */
	public static RetrievalBean createRetrievalBeanToGetMap(MapTO map, UserTO user) {

		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		retrievalElementSet
				.add(createRetrievalElement(map.getMapOid(), PlaProductType.MAP, PLAModel.getInstance().MAP.MAP_OID));

		return createRetrievalBean(retrievalElementSet, user);
	}

	/**
	 * Produces a PRODUCT element; a null idValue or idAttribute leaves the id key out, so the
	 * element names only a retrieval type and a product type.
	 */
	public static RetrievalElement createRetrievalElement(Object idValue, PlaProductType productType,
			Attribute idAttribute) {
		return new RetrievalElement(
				createRetrievalElementHashtable(RetrievalType.PRODUCT, productType, idAttribute, idValue));
	}

	/**
	 * Same layout as createRetrievalElement but with the POSTCARD retrieval type, so the request
	 * is for postcards of the product rather than the product itself.
	 */
	public static RetrievalElement createPostcardsRetrievalElement(Long oid, PlaProductType productType,
			Attribute idAttribute) {

		return new RetrievalElement(
				createRetrievalElementHashtable(RetrievalType.POSTCARD, productType, idAttribute, oid));

	}

	public static RetrievalBean createRetrievalBeanToGetSourceList(SourceListTO sourceList, UserTO user) {

		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		retrievalElementSet.add(createRetrievalElement(sourceList.getSourceListOid(), PlaProductType.SOURCE_LIST,
				PLAModel.getInstance().SOURCE_LIST.SOURCE_LIST_OID));

		return createRetrievalBean(retrievalElementSet, user);
	}

	public static RetrievalBean createRetrievalBeanToGetPosh(PlaProductType productType, UserTO user) {
		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		// Null id and attribute give an element with no oid entry, unlike the overload below that
		// keys the oid by POSH_OID.
		retrievalElementSet.add(createRetrievalElement(null, productType, null));

		return createRetrievalBean(retrievalElementSet, user);
	}

	/**
	 * The POSH file of the given type, named by its oid.
	 */
	public static RetrievalBean createRetrievalBeanToGetPosh(PlaProductType productType, Long poshOid, UserTO user) {
		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		retrievalElementSet.add(createRetrievalElement(poshOid, productType, PLAModel.getInstance().POSH.POSH_OID));

		return createRetrievalBean(retrievalElementSet, user);
	}

	/**
	 * A catalogue file of the older model, as a source list. The flag, stored under "PROPRIETARY",
	 * asks for the proprietary version; it must be non-null.
	 */
	public static RetrievalBean createRetrievalBeanToGetCatalog(CatalogTO catalog, UserTO user, Boolean proprietary) {
		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		// The key comes from the CATALOG entity although the product type is SOURCE_LIST; the flag
		// is added after construction, so it sits beside the keys built by
		// createRetrievalElementHashtable.
		RetrievalElement element = createRetrievalElement(catalog.getCatalogOid(), PlaProductType.SOURCE_LIST,
				PLAModel.getInstance().CATALOG.CATALOG_OID);
		element.getProperties().put("PROPRIETARY", proprietary);
		retrievalElementSet.add(element);

		return createRetrievalBean(retrievalElementSet, user);
	}

	public static RetrievalBean createRetrievalBeanToGetMapPostcards(MapTO map, UserTO user) {

		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		retrievalElementSet.add(createPostcardsRetrievalElement(map.getMapOid(), PlaProductType.MAP,
				PLAModel.getInstance().MAP.MAP_OID));

		return createRetrievalBean(retrievalElementSet, user);
	}

	/**
	 * The table is built by hand because this BEAM request is defined by the query bean, not by an
	 * oid; Hashtable rejects null values, so a null effBeamsQueryBean throws NullPointerException
	 * here.
	 */
	public static RetrievalBean createRetrievalBeanToGetEffectiveBeams(EffectiveBeamsQueryBean effBeamsQueryBean,
			UserTO user) {
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();

		hashtable.put(RetrievalType.PRODUCT.getKey(), RetrievalType.PRODUCT.toString());
		hashtable.put("ProductType", PlaProductType.BEAM);
		hashtable.put("EFFECTIVE_BEAMS_QUERY_BEAN", effBeamsQueryBean);

		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();
		retrievalElementSet.add(new RetrievalElement(hashtable));

		return createRetrievalBean(retrievalElementSet, user);
	}

	/**
	 * Carries both query beans under REP_BEAM_ALL; as in createRetrievalBeanToGetRepMapPlusImg,
	 * the medium must be set after createRetrievalBean, which would otherwise leave it at TAR.
	 */
	public static RetrievalBean createRetrievalBeanToGetRepBeamCutoutPlusImg(EffectiveBeamsQueryBean effBeamsQueryBean,
			RepMapQueryBean repMapQueryBean, UserTO user) {
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();

		hashtable.put(RetrievalType.PRODUCT.getKey(), RetrievalType.PRODUCT.toString());
		hashtable.put("ProductType", PlaProductType.REP_BEAM_ALL);
		hashtable.put("EFFECTIVE_BEAMS_QUERY_BEAN", effBeamsQueryBean);
		hashtable.put("REP_MAP_QUERY_BEAN", repMapQueryBean);

		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();
		retrievalElementSet.add(new RetrievalElement(hashtable));

		RetrievalBean retrievalBean = createRetrievalBean(retrievalElementSet, user);

		// Sets the data medium to loose files
		retrievalBean.setDataMedium("LOOSE");

		return retrievalBean;
	}

	public static RetrievalBean createRetrievalBeanToGetSourcePostcards(Long sourceOid, UserTO user) {

		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		retrievalElementSet.add(createPostcardsRetrievalElement(sourceOid, PlaProductType.SOURCE,
				PLAModel.getInstance().SOURCE.SOURCE_OID));

		return createRetrievalBean(retrievalElementSet, user);
	}

	/**
	 * Chooses the product by runtime type: MapTO, then CosmologyTO, and otherwise any item
	 * exposing a source oid read through PlaUtils.getAttribute. Example: a source row whose
	 * attribute holds 42L becomes a POSTCARD element for SOURCE with SOURCE_OID 42.
	 */
	public static RetrievalBean createRetrievalBeanToGetPostcards(ResultBeanItem item, UserTO user) {
		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		if (item instanceof MapTO) {
			retrievalElementSet.add(createPostcardsRetrievalElement(((MapTO) item).getMapOid(), PlaProductType.MAP,
					PLAModel.getInstance().MAP.MAP_OID));
		} else if (item instanceof CosmologyTO) {
			retrievalElementSet.add(createPostcardsRetrievalElement(((CosmologyTO) item).getCosmologyOid(),
					PlaProductType.COSMO, PLAModel.getInstance().COSMOLOGY.COSMOLOGY_OID));
		} else {
			Object sourceOid = PlaUtils.getAttribute(item, PLAModel.getInstance().SOURCE.SOURCE_OID.getAttributeName());
			// An item that is neither map nor cosmology and has no source oid cannot be mapped to
			// a product, so it fails at once with IllegalStateException.
			if (sourceOid == null) {
				throw new IllegalStateException(
						"[createRetrievalBeanToGetPostcards]" + "Expected attribute Source_OID, Map or Cosmology, "
								+ "found " + item.toString());
			} else {
				// The cast assumes the attribute holds a Long; any other type throws
				// ClassCastException.
				retrievalElementSet.add(createPostcardsRetrievalElement((Long) sourceOid, PlaProductType.SOURCE,
						PLAModel.getInstance().SOURCE.SOURCE_OID));
			}
		}

		return createRetrievalBean(retrievalElementSet, user);
	}

	public static RetrievalBean createRetrievalBeanToGetDoc(DocumentTO document, UserTO user) {

		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		// Both the product type and the entity whose DOCUMENT_OID attribute keys the oid come from
		// the document subclass; any other DocumentTO subclass throws IllegalStateException before
		// anything is built.
		retrievalElementSet.add(createRetrievalElement(document.getDocumentOid(), getDocproductType(document),
				getDocEntity(document).getAttribute("DOCUMENT_OID")));

		return createRetrievalBean(retrievalElementSet, user);
	}

	public static RetrievalBean createRetrievalBeanToGetOpFile(OperationalFileTO opFile, UserTO user) {

		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		retrievalElementSet.add(createRetrievalElement(opFile.getOperationalFileOid(), PlaProductType.OP_FILE,
				PLAModel.getInstance().OPERATIONAL_FILE.OPERATIONAL_FILE_OID));

		return createRetrievalBean(retrievalElementSet, user);
	}

	public static RetrievalBean createRetrievalBeanToGetCosmo(CosmologyTO cosmoFile, UserTO user) {

		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		retrievalElementSet.add(createRetrievalElement(cosmoFile.getCosmologyOid(), PlaProductType.COSMO,
				PLAModel.getInstance().COSMOLOGY.COSMOLOGY_OID));

		return createRetrievalBean(retrievalElementSet, user);
	}

	public static RetrievalBean createRetrievalBeanToGetTimeline(TimelineTO timeline, UserTO user) {
		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		// The timeline type is matched against SCI ignoring case, so "sci" and "SCI" both give
		// TOI_SCI and any other value gives TOI; a null type throws NullPointerException.
		retrievalElementSet
				.add(createRetrievalElementToGetToi(timeline,
						timeline.getType().equalsIgnoreCase(Constants.TimelineType.SCI.name())
								? PlaProductType.TOI_SCI : PlaProductType.TOI));

		return createRetrievalBean(retrievalElementSet, user);
	}

	public static RetrievalElement createRetrievalElementToGetToi(TimelineTO timeline, PlaProductType productType) {
		return createRetrievalElement(timeline.getTimelineOid(), productType,
				PLAModel.getInstance().TIMELINE.TIMELINE_OID);
	}

	public static RetrievalBean createRetrievalBeanToGetFile(FileTO file, UserTO user) {

		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		retrievalElementSet.add(createRetrievalElement(file.getFileOid(), PlaProductType.GENERIC_FILE,
				PLAModel.getInstance().FILE.FILE_OID));

		return createRetrievalBean(retrievalElementSet, user);
	}

	/**
	 * A null user gives an empty user name and email instead of failing, so anonymous requests
	 * still get a bean; every bean starts with the TAR data medium.
	 */
	public static RetrievalBean createRetrievalBean(HashSet<RetrievalElement> retrievalElementSet, UserTO user) {
		RetrievalBean retrievalBean = new RetrievalBean(user != null ? user.getUserName() : "", "TAR",
				retrievalElementSet);
		retrievalBean.setEmail(user != null ? user.getEmail() : "");

		return retrievalBean;
	}

	public static Hashtable<String, Object> createRetrievalElementHashtable(RetrievalType retrievalType,
			PlaProductType productType, Attribute idAttribute, Object idValue) {
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();

		hashtable.put(retrievalType.getKey(), retrievalType.toString());
		hashtable.put("ProductType", productType);
		// Both parts are needed, because Hashtable rejects null values and a missing attribute has
		// no key name; productType has no such guard and must be non-null.
		if (idValue != null && idAttribute != null) {
			hashtable.put(idAttribute.getCompleteName(), idValue);
		}
		return hashtable;
	}

	/**
	 * The oid and query bean go straight into a Hashtable, so both must be non-null or put throws
	 * NullPointerException.
	 */
	public static RetrievalBean createRetrievalBeanToGetRepMap(Long mapOid, RepMapQueryBean repMapQueryBean,
			UserTO user) {
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();

		hashtable.put(RetrievalType.PRODUCT.getKey(), RetrievalType.PRODUCT.toString());
		hashtable.put("ProductType", PlaProductType.REP_MAP);
		hashtable.put(PLAModel.getInstance().MAP.MAP_OID.getCompleteName(), mapOid);
		hashtable.put("REP_MAP_QUERY_BEAN", repMapQueryBean);

		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();
		retrievalElementSet.add(new RetrievalElement(hashtable));

		return createRetrievalBean(retrievalElementSet, user);
	}

	/**
	 * Same table as createRetrievalBeanToGetRepMap but with REP_MAP_ALL; the medium is switched
	 * from TAR only after the bean exists.
	 */
	public static RetrievalBean createRetrievalBeanToGetRepMapPlusImg(Long mapOid, RepMapQueryBean repMapQueryBean,
			UserTO user) {
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();

		hashtable.put(RetrievalType.PRODUCT.getKey(), RetrievalType.PRODUCT.toString());
		hashtable.put("ProductType", PlaProductType.REP_MAP_ALL);
		hashtable.put(PLAModel.getInstance().MAP.MAP_OID.getCompleteName(), mapOid);
		hashtable.put("REP_MAP_QUERY_BEAN", repMapQueryBean);

		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();
		retrievalElementSet.add(new RetrievalElement(hashtable));

		RetrievalBean retrievalBean = createRetrievalBean(retrievalElementSet, user);

		// Sets the data medium to loose files
		retrievalBean.setDataMedium("LOOSE");

		return retrievalBean;
	}

	/**
	 * Starts from the plain reprocessed-map request and, when beam parameters are given, adds a
	 * REP_BEAM element to the set the bean returns; with a null effBeamsQueryBean the result is
	 * just createRetrievalBeanToGetRepMap's, and the medium stays TAR either way.
	 */
	public static RetrievalBean createRetrievalBeanToGetRepMapPlusBeam(Long mapOid, RepMapQueryBean repMapQueryBean,
			EffectiveBeamsQueryBean effBeamsQueryBean, UserTO user) {

		RetrievalBean repMapRetrievalBean = createRetrievalBeanToGetRepMap(mapOid, repMapQueryBean, user);
		if (effBeamsQueryBean == null) {
			return repMapRetrievalBean;
		}

		// Null id arguments leave out the oid key, so the beam element is defined only by its two
		// query beans, the map one being the same object as in the map element.
		Hashtable<String, Object> effBeamsHashtable = createRetrievalElementHashtable(RetrievalType.PRODUCT,
				PlaProductType.REP_BEAM, null, null);
		effBeamsHashtable.put("EFFECTIVE_BEAMS_QUERY_BEAN", effBeamsQueryBean);
		effBeamsHashtable.put("REP_MAP_QUERY_BEAN", repMapQueryBean);

		Set<RetrievalElement> retrievalElements = repMapRetrievalBean.getRetrievalElementSet();
		retrievalElements.add(new RetrievalElement(effBeamsHashtable));
		return repMapRetrievalBean;
	}

	/**
	 * Tests the same subclasses in the same order as getDocEntity so type and entity stay paired;
	 * a null document also reaches the else branch and throws NullPointerException on getClass.
	 */
	public static PlaProductType getDocproductType(DocumentTO document) {
		if (document instanceof DocumentMapTO) {
			return PlaProductType.DOCUMENT_MAP;
		} else if (document instanceof DocumentCosmologyTO) {
			return PlaProductType.DOCUMENT_COSMOLOGY;
		} else if (document instanceof DocumentSourceListTO) {
			return PlaProductType.DOCUMENT_SOURCE_LIST;
		} else {
			throw new IllegalStateException("Unexpected document entity " + document.getClass().getName());
		}
	}

	/**
	 * Returns the entity whose DOCUMENT_OID attribute supplies the oid key for each kind of
	 * document.
	 */
	public static IEntity getDocEntity(DocumentTO document) {
		if (document instanceof DocumentMapTO) {
			return PLAModel.getInstance().DOCUMENT_MAP;
		} else if (document instanceof DocumentCosmologyTO) {
			return PLAModel.getInstance().DOCUMENT_COSMOLOGY;
		} else if (document instanceof DocumentSourceListTO) {
			return PLAModel.getInstance().DOCUMENT_SOURCE_LIST;
		} else {
			throw new IllegalStateException("Unexpected document entity " + document.getClass().getName());
		}
	}

}
