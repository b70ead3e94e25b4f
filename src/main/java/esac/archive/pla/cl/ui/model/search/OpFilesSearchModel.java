/*
 * Holds the form state for an operational-file search and turns it into a query and back. Each
 * setter fires a property-change event under the matching constant name. createQueryBeanAssociated
 * reads the selected types and a caller-supplied time model and builds a paged QueryBean over
 * operational files, ordered by start time. createValuesMap and updateModel carry the selected
 * types through the values map as an encoded comma-joined string. Setting the selected types also
 * copies them into the serialised field, so both hold the same array.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.OperationalFileTypeTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class OpFilesSearchModel extends AbstractSearchModel
                                implements IChildTimeFilterItemModel {
	private static final long serialVersionUID = 7885844709541566241L;

	private static final Logger logger = Utils.getLogger(OpFilesSearchModel.class);

	public static final String SELECTED_FILE_TYPES = "selectedFileTypes";
	public static final String SERIAL_SELECTED_FILE_TYPES = "serialisedSelectedFileTypes";
	public static final String FILE_NAME = "fileName";
	public static final String DESCRIPTION = "description";
	public static final String GROUP_RESULTS = "groupResults";


	private Object[] selectedFileTypes;
	private Object[] serialisedSelectedFileTypes;
	private String fileName;
	private String description;
	private Boolean groupResults;
	
	/**
	 * Static, yet reassigned by init on every construction, so all instances share whichever list
	 * was built last. It holds seven items in display order, with a fixed string literal in the
	 * sixth position.
	 */
	public static List<ScalarItem> SCALAR_ITEMS_TO_SHOW;
	
	private static final PLAModel PLAMODEL = PLAModel.getInstance();

	public OpFilesSearchModel(){
		super();
		init();
	}

	/**
	 * If building any item throws, the exception is only logged and SCALAR_ITEMS_TO_SHOW keeps its
	 * previous value, which is null if no construction has succeeded yet.
	 */
	private void init() {
		try {
			SCALAR_ITEMS_TO_SHOW = Arrays.asList(new ScalarItem[] {
					AttributeItem.wrapAttribute( PLAMODEL.OPERATIONAL_FILE.FILE_ID )
					, AttributeItem.wrapAttribute( PLAMODEL.OPERATIONAL_FILE.SIZE )
					, AttributeItem.wrapAttribute( PLAMODEL.OPERATIONAL_FILE_TYPE.NAME )
					, AttributeItem.wrapAttribute( PLAMODEL.OPERATIONAL_FILE.START_TIME_UTC )
					, AttributeItem.wrapAttribute( PLAMODEL.OPERATIONAL_FILE.END_TIME_UTC )
					, new LiteralItem("OD", LiteralType.STRING)
					, AttributeItem.wrapAttribute( PLAMODEL.OPERATIONAL_FILE_TYPE.DESCRIPTION )
			});
		} catch (Exception e) {
			logger.error("[PoshEventSearchModel.init]Exception", e);
		}
	}


	public Object[] getSelectedFileTypes() {
		return selectedFileTypes;
	}

	/**
	 * Maps each selected entry to a plain name: a transfer object gives its getName(), and
	 * anything else is cast to String. For example, {"All"} gives ["All"]. The array must be set
	 * first, as reset does.
	 */
	public List<String> getSelectedNameFileTypes(){
		List<String> types = new ArrayList<String>();
		for (Object item: selectedFileTypes){
			if (item instanceof OperationalFileTypeTO)
				types.add(((OperationalFileTypeTO)item).getName());
			else
				types.add((String)item);
		}
		return types;
	}

	/**
	 * Fires the change with the old and new arrays, then mirrors the same array into the
	 * serialised field so createValuesMap encodes the current selection.
	 */
	public void setSelectedFileTypes(Object[] selectedFileTypes) {
		Object[] old = getSelectedFileTypes();
		this.selectedFileTypes = selectedFileTypes;
		this.firePropertyChange(SELECTED_FILE_TYPES, old, selectedFileTypes);
		setSerialisedSelectedFileTypes(selectedFileTypes);
	}

	public Object[] getSerialisedSelectedFileTypes() {
		return serialisedSelectedFileTypes;
	}

	/**
	 * Updates only the serialised field; selectedFileTypes is left as it was.
	 */
	public void setSerialisedSelectedFileTypes(Object[] selectedFileTypes) {
		Object[] old = getSerialisedSelectedFileTypes();
		this.serialisedSelectedFileTypes = selectedFileTypes;
		this.firePropertyChange(SERIAL_SELECTED_FILE_TYPES, old, serialisedSelectedFileTypes);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		String old = getFileName();
		this.fileName = fileName;
		this.firePropertyChange(FILE_NAME, old, fileName);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		String old = getDescription();
		this.description = description;
		this.firePropertyChange(DESCRIPTION, old, description);
	}


	public Boolean getGroupResults() {
		return groupResults;
	}

	public void setGroupResults(Boolean groupResults) {
		Object old = getGroupResults();
		this.groupResults = groupResults;
		this.firePropertyChange(GROUP_RESULTS, old, groupResults);
	}


	/**
	 * Links form property names to model attributes, kept in key order by the TreeMap.
	 * groupResults has no attribute, only a boolean type that is converted before serialising. The
	 * selected types are absent here because createValuesMap and updateModel handle them
	 * separately.
	 */
	public void createFilterMap() {
		Map<String, FormField> mapValues = new TreeMap<String, FormField>();

		mapValues.put(DESCRIPTION,
				new FormField(PLAModel.getInstance().OPERATIONAL_FILE_TYPE.DESCRIPTION));

		mapValues.put(FILE_NAME,
				new FormField(PLAModel.getInstance().OPERATIONAL_FILE.FILE_ID));

		FormField formField = new FormField();
		formField.setLiteralType(LiteralType.BOOLEAN);
		formField.setConvertBeforeSerializing(Boolean.TRUE);
		mapValues.put(GROUP_RESULTS, formField);
		this.setFilterMap(mapValues);
	}

	/**
	 * Default form state: no name or description, the "All" type selection and grouping switched
	 * on.
	 */
	@Override
	public void reset() {
		this.setFileName(null);
		this.setDescription(null);
		this.setSelectedFileTypes(new Object[]{"All"});
		this.setSerialisedSelectedFileTypes(getSelectedFileTypes());
		this.setGroupResults(Boolean.TRUE);		
	}

	/**
	 * The file-type condition is null when "All" or no type is chosen, and the list is passed to
	 * QueryBeanFactory unchanged. Its merge flag here is true, while the per-type comparisons are
	 * merged with false.
	 */
	public QueryBean createQueryBeanAssociated(TimeFilterItemModel timeFilterModel, Integer pageSize) throws Exception {
		QueryBean queryBean = new QueryBean();
		queryBean.setSelectionItems(
				Arrays.asList(new SelectionItem[]{EntityItem.wrapEntity(PLAModel.getInstance().OPERATIONAL_FILE)}));
		List<Condition> conds = new ArrayList<Condition>();
		conds.add(createFileTypeCond());
		// Time
		conds.add(createTimeCond(timeFilterModel));
		conds.add(createAssociatedCondition());
		queryBean.setSearchFilter(QueryBeanFactory.convertConditionListToCondition(conds, true));
		queryBean.setOrderByList(Arrays.asList(
				new OrderBy[]{new OrderBy(AttributeItem.wrapAttribute(
						PLAModel.getInstance().OPERATIONAL_FILE.START_TIME_UTC))}));
		// The page number is always the constant default; only the page size comes from the
		// caller.
		queryBean.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
		return queryBean;
	}

	/**
	 * Builds one EQ comparison on the type name per selected name. For ["A","B"] it builds two
	 * comparisons merged with the false flag. An "All" anywhere in the selection suppresses type
	 * filtering entirely. A comparison that fails to build is logged and skipped, so the remaining
	 * names still filter.
	 */
	private Condition createFileTypeCond(){
		Condition cond = null;
		List<Condition> conds;
		if (getSelectedNameFileTypes() != null && !getSelectedNameFileTypes().isEmpty() ){
			if (! getSelectedNameFileTypes().contains("All")){
				conds = new ArrayList<Condition>();
				for (String fileType: getSelectedNameFileTypes()){
					try {
						conds.add(new Comparison(Comparison.Type.EQ,
								AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE_TYPE.NAME),
								new LiteralItem(fileType, LiteralType.STRING)));
					} catch (Exception e) {
						logger.error("[OpFilesSearchModel.createFileTYpeCond] InvalidLiteralItemException" ,e);
					}
				}
				// Convert a list of conditions to a condition
				cond = QueryBeanFactory.convertConditionListToCondition(conds, false);
			}
		}
		return cond;
	}

	/**
	 * The begin date is matched against the file start time and the end date against the file end
	 * time. timeModel must not be null.
	 */
	private Condition createTimeCond(TimeFilterItemModel timeModel) throws InvalidLiteralItemException {
		return QueryBeanFactory.createTimeFilterCondition(
				timeModel.getBeginDate(), PLAModel.getInstance().OPERATIONAL_FILE.START_TIME_UTC,
				timeModel.getEndDate(), PLAModel.getInstance().OPERATIONAL_FILE.END_TIME_UTC);
	}


	public String getNameResultTab() {
		return "Operational files";
	}

	/**
	 * The selection is added only when the serialised array is non-empty. It is joined with ","
	 * and passed through basicEncrypt, which updateModel reverses with basicDecrypt.
	 */
	@Override
	public Map<String, String> createValuesMap() throws Exception{
		Map<String, String> valuesMap = super.createValuesMap();
		if(getSerialisedSelectedFileTypes() != null && getSerialisedSelectedFileTypes().length>0){
			valuesMap.put(SERIAL_SELECTED_FILE_TYPES,
					PlaUtils.basicEncrypt(PlaUtils.createSerializedArray(getSerialisedSelectedFileTypes(), ",")));
		}
		return valuesMap;
	}

	/**
	 * modelMap is the caller's own map, so removing the key below also changes inputMap. The key
	 * is removed before super.updateModel so the superclass does not process it again.
	 */
	@Override
	public void updateModel(Map inputMap) throws Exception {
		Map modelMap = inputMap;
		if (modelMap.containsKey(SERIAL_SELECTED_FILE_TYPES)){
			String fileTypes = PlaUtils.basicDecrypt(modelMap.get(SERIAL_SELECTED_FILE_TYPES).toString());
			// A decoded "All", in any case, restores the sentinel selection instead of parsing
			// transfer objects.
			if( fileTypes.equalsIgnoreCase("All") ) {
				this.getPmView().setValue(SERIAL_SELECTED_FILE_TYPES, new Object[]{"All"});
			}
			else{
				// The value is pushed through getPmView instead of the setter.
				this.getPmView().setValue(SERIAL_SELECTED_FILE_TYPES, deserialiseOperationalFileTypes(fileTypes));
			}
			modelMap.remove(SERIAL_SELECTED_FILE_TYPES);
		}

		super.updateModel(modelMap);
	}
	
	/**
	 * Each comma-separated entry becomes one transfer object whose oid, name and description are
	 * read by the model's attribute names.
	 */
	public static OperationalFileTypeTO[] deserialiseOperationalFileTypes(String serialisedOpFileTypes) {
		logger.debug("Deserialising: " + serialisedOpFileTypes);
		
		try {
			// Turns the "&#10;" entity back into a newline before splitting on ",".
			String serialsedOpFileTypesCleaned = serialisedOpFileTypes.replaceAll("&#10;", "\n");
			List<String> serialisedOpFilesTypesList = PlaUtils.parseSerializedList(serialsedOpFileTypesCleaned, ",");
			// The array is sized to the parsed entries, so its positions match the serialised
			// order.
			OperationalFileTypeTO[] opFileTypeTOs = new OperationalFileTypeTO[serialisedOpFilesTypesList.size()];
			for(int i = 0; i < serialisedOpFilesTypesList.size(); i++) {
				Map<String,String> attributes = PlaUtils.deserialiseAttributes(serialisedOpFilesTypesList.get(i));
				
				OperationalFileTypeTO opFileTypeTO = new OperationalFileTypeTO();
				// A missing or non-numeric oid makes parseLong throw, which falls to the catch
				// below.
				opFileTypeTO.setOperationalFileTypeOid(Long.parseLong(attributes.get(
						PLAMODEL.OPERATIONAL_FILE_TYPE.OPERATIONAL_FILE_TYPE_OID.getAttributeName())));
				opFileTypeTO.setName(attributes.get(
						PLAMODEL.OPERATIONAL_FILE_TYPE.NAME.getAttributeName()));
				opFileTypeTO.setDescription(attributes.get(
						PLAMODEL.OPERATIONAL_FILE_TYPE.DESCRIPTION.getAttributeName()));
				opFileTypeTOs[i] = opFileTypeTO;
			}
			return opFileTypeTOs;
			
		}
		catch(Exception e) { 
			logger.error("Error deserialising OperationalFileTypes: " + e.getMessage(), e); 
		}
		// Reached only after an exception; callers get null instead of a partial array.
		return null;
	}

}
