/*
 * Search form model for software files, filtered by file id and release. createFilterMap binds
 * fileId to the SOFTWARE file id attribute. createAssociatedCondition combines the inherited
 * condition with a release condition, and createQueryBeanAssociated wraps that in a query that
 * selects SOFTWARE entities ordered by file id. The release holds either the string "All" or a
 * ReleaseTO. createValuesMap writes it out as "All" or as an encrypted oid, and updateModel
 * reverses this through basicDecrypt and deserialiseRelease when a session is restored.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SoftwareSearchItemModel extends AbstractSearchModel{

	private static final long serialVersionUID = 802595742845540292L;

	private static final Logger logger =  Utils.getLogger(SoftwareSearchItemModel.class);

	public static final String FILE_ID = "fileId";
	public static final String RELEASE = "release";

	private String fileId;
	private Object release;

	private UIPla mainObject;
	
	/**
	 * A single shared model instance supplies the attributes used for filters, selection and
	 * ordering.
	 */
	private static final PLAModel PLAMODEL= PLAModel.getInstance();

	/***********************************************************/
	/****************STATIC DEFINE VARIABLES********************/
	/***********************************************************/

	public static List<ScalarItem> SCALAR_ITEMS_TO_SHOW;
	
	
	public SoftwareSearchItemModel(UIPla mainObject) {
		this.mainObject = mainObject;
		init();
	}

	private void init(){
		try{
			// The list is static but is rebuilt by every constructor call, so each new instance
			// replaces the list that all instances see. If building it fails, the previous list is
			// kept, which is null before the first success.
			SCALAR_ITEMS_TO_SHOW = Arrays.asList(new ScalarItem[] {
					AttributeItem.wrapAttribute(PLAMODEL.SOFTWARE.FILE_ID),
					AttributeItem.wrapAttribute(PLAMODEL.SOFTWARE.SIZE),
					new LiteralItem("RELEASE", LiteralType.STRING)
			});
		}catch(Exception e){
			logger.error("[PoshEventSearchModel.init]Exception", e);
		}
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		String old = getFileId();
		this.fileId = fileId;
		firePropertyChange(FILE_ID, old, fileId);
	}

	public Object getRelease() {
		return release;
	}

	public void setRelease(Object release) {
		Object old = getRelease();
		this.release = release;
		firePropertyChange(RELEASE, old, release);
	}

	public void reset(){
		setFileId(null);
		// The release defaults per user, so mainObject must already have a current user when reset
		// runs.
		setRelease(PlaUtils.getDefaultRelease(mainObject.getCurrentUser()));
	}

	@Override
	public void createFilterMap() {
		HashMap <String, FormField> map =  new HashMap<String, FormField>();

		// Only the file id is bound through the filter map; the release is handled separately by
		// createValuesMap, updateModel and getReleaseCondition.
		map.put(FILE_ID, new FormField(PLAMODEL.SOFTWARE.FILE_ID));

		setFilterMap(map);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, String> createValuesMap() throws Exception {
		Map<String, String> valuesMap = super.createValuesMap();

		// A null release adds no entry. "All" is stored as is, and any other value is cast to
		// ReleaseTO, so an object of another type throws ClassCastException.
		if (getRelease() != null) {
		valuesMap.put(
				RELEASE, 
				"All".equals(getRelease())?
						getRelease().toString() :
							PlaUtils.basicEncrypt( ((ReleaseTO)getRelease()).getReleaseOid().toString()) 
				);
		}
		
		return valuesMap;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateModel(Map modelMap) throws Exception {
		// A null or empty map leaves the model unchanged.
		if(modelMap==null||modelMap.isEmpty()){
			logger.debug("No data session to restore");
			return;
		}
		
		//We need to deal with this param differently
		if(modelMap.containsKey(RELEASE)){
			// The stored value is decrypted back to an oid and matched against the user's
			// releases. If no release matches, null is set as the release.
			getPmView().setValue(
					RELEASE, 
					"All".equals(modelMap.get(RELEASE).toString())? 
							"All":
							deserialiseRelease(PlaUtils.basicDecrypt(modelMap.get(RELEASE).toString())));
			// Already handled, so the parent does not process it
			modelMap.remove(RELEASE);
		}
		// The caller's map has lost its RELEASE entry by this point, so the parent never sees the
		// encrypted oid.
		super.updateModel(modelMap);
	}


	@Override
	public Condition createAssociatedCondition() {
		// The base condition and the release condition are combined. The release condition is null
		// when "All" is selected. On any exception the error is logged and rethrown.
		try{
			return QueryBeanFactory.
					convertConditionListToCondition(
							Arrays.asList(
									new Condition[] {
											super.createAssociatedCondition(),
											getReleaseCondition()
									}), true);
		}catch(Exception ex){
			logger.error("[SoftwareSearchModel.createAssociatedCondition] Exception" + ex);
			throw new IllegalStateException("Search condition could not be built", ex);
		}
	}
	
	public QueryBean createQueryBeanAssociated(Integer pageSize) throws Exception{
	    QueryBean queryBean = new QueryBean();
	    // The whole SOFTWARE entity is selected rather than the individual scalar items.
	    queryBean.setSelectionItems(Arrays.asList(new SelectionItem[] { EntityItem.wrapEntity(PLAModel.getInstance().SOFTWARE) }));
	    queryBean.setSearchFilter(createAssociatedCondition());
	    queryBean.setOrderByList(Arrays.asList(new OrderBy[] { new OrderBy(
                AttributeItem.wrapAttribute(PLAModel.getInstance().SOFTWARE.FILE_ID),
                false) }));
	    // The query always asks for the default page number; only the page size comes from the
	    // caller.
	    queryBean.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
        return queryBean;
    }

	/**
	 * Get the condition for the selected release. When all releases are
	 * selected no release condition is applied.
	 * @return Condition for the selected release, or null for all releases
	 * @throws InvalidLiteralItemException 
	 */
	private Condition getReleaseCondition() throws InvalidLiteralItemException {
		// A null release is not "All", so it reaches createReleaseCondition as null.
		return !"All".equals(getRelease())?
				QueryBeanFactory.createReleaseCondition((ReleaseTO) getRelease()):
					null;
	}

	@Override
	public String getNameResultTab() {
		return "Software";
	}


	/**
	 * Looks up, among the releases of the current user, the release whose oid
	 * is the given one.
	 * @param serialisedReleaseOid decrypted release oid
	 * @return the matching release, or null if none matches or the oid cannot be read
	 */
	public ReleaseTO deserialiseRelease(String serialisedReleaseOid){
		try{
			// A null or non-numeric oid throws here; the exception is caught below and the method
			// returns null.
			Long releaseOid = Long.parseLong(serialisedReleaseOid);
			for (ReleaseTO releaseTO :mainObject.getCurrentUser().getReleases()){
				// The oids are compared as long values, because == on two boxed Long objects would
				// compare references.
				if (releaseTO.getReleaseOid().longValue() == releaseOid.longValue()){
					return releaseTO;
				}
			}
		} catch (Exception e){
			logger.error("Error deserialising Release: " + e.getMessage());
		}

		return null;
	}




}
