/*
 * Shows source search results as a table with fixed leading columns (details button, download
 * control, name, galactic and equatorial coordinates, angular distance, postcards, text note),
 * followed by extra columns for any other attributes on the first result. createTitleMap and
 * createSchematicData must emit columns in the same order. Both get the extra columns from
 * getRunTimeAttrs and share the distance function, which createTitleMap stores. A download stores
 * the chosen product level in currentDownloadLevel, and createRetrievalElement reads it back when
 * building the request.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class JTableSourcesResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = 192457455040334584L;
	private static final Logger logger = Utils.getLogger(JTableSourcesResultsView.class);
	/** The Constant HEIGHT_TABLE. */
	private final static Integer HEIGHT_TABLE = 276;
	
	/**
	 * Null until the first direct download; after that it holds the level chosen most recently.
	 */
	private PlaRetrievalConstants.PlaProductType currentDownloadLevel;

	public JTableSourcesResultsView(UIPla mainObject, ResultsView results) {
		super(mainObject, results);
		updateHeaderTable ();
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		// Java evaluates arguments left to right, so createTitleMap runs first and sets the
		// distance function that createSchematicData and getRunTimeAttrs then read.
		ArchiveJTable table = new ArchiveJTable(createTitleMap(), createSchematicData(), getOrderby(), getResultsViewContainer(), true, null,true, HEIGHT_TABLE );
		table.addHeaderComponent(createAuxHeaderTable(true));
		return table;
	}

	public List<TableHeaderModel> createTitleMap() {
		QueryBean query = getResultsViewContainer().getQuery();
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Details", false));
		titleMap.add(new TableHeaderModel("Download", false));
		titleMap.add(new TableHeaderModel("Name",getSpecificAttribute(query, PLAModel.getInstance().SOURCE.NAME)));
		titleMap.add(new TableHeaderModel("GLon(deg)",getSpecificAttribute(query, PLAModel.getInstance().SOURCE.GLON)));
		titleMap.add(new TableHeaderModel("GLat(deg)",getSpecificAttribute(query, PLAModel.getInstance().SOURCE.GLAT)));
		titleMap.add(new TableHeaderModel("RA(deg)",getSpecificAttribute(query, PLAModel.getInstance().SOURCE.RA)));
		titleMap.add(new TableHeaderModel("DEC(deg)",getSpecificAttribute(query, PLAModel.getInstance().SOURCE.DEC)));
        // The distance function is looked up among the query's selection items for
        // DISTANCE_GALACTICS; it is null when the query did not compute that distance.
        setDistanceFunction(PlaUtils.getFunctionFromItems(query.getSelectionItems(), PLAModel.getInstance().SOURCE.DISTANCE_GALACTICS));
        // With a function, the two placeholders are filled from the coordinates
        // getAngularDistanceCoord returns; if those are "12.5" and "-3" the header reads "Angular
        // Distance (12.5, -3)(rad)".
        String distanceTitle = getDistanceFunction() == null?"Angular Distance":MessageFormat.format("Angular Distance ({0}, {1})(rad)", PlaUtils.getAngularDistanceCoord(getDistanceFunction()));
        // Without a distance function the header is not bound to any alias.
        AliasItem alias = getDistanceFunction() == null?null:getDistanceFunction().getAlias();
		titleMap.add(new TableHeaderModel(distanceTitle,alias));
		titleMap.add(new TableHeaderModel("Postcards",60));
		titleMap.add(new TableHeaderModel("Text Note"));
		String attrName;
		AttributeItem castedItem; 
		for(ScalarItem item: getRunTimeAttrs()){
			// Scalar items that are not attributes, such as other functions, get a header built
			// from their string form and no attribute binding.
			if(!(item instanceof AttributeItem)){
				titleMap.add(new TableHeaderModel(String.valueOf(item)));
				continue;
			}
			if(PlaUtils.isOidAttribute(castedItem = ((AttributeItem)item))){
				continue;
			}
			attrName = castedItem.getAttributeName();
			// A units string is appended in brackets, so an attribute "FLUX" with units "mJy" gets
			// the header "FLUX(mJy)"; empty units leave the name unchanged.
			if(!Utils.isEmpty(castedItem.getUnits())){
				attrName += "("+castedItem.getUnits()+")";
			}
			titleMap.add(new TableHeaderModel(attrName,getSpecificAttribute(query, castedItem)));
		}
		return titleMap;
	}
	
	/**
	 * Extra columns are the ScalarItem keys of the first result that are neither in the inherited
	 * SRC_FIXED_KEYS nor the distance function, so no fixed column appears twice. With no results
	 * the list is empty. The list is rebuilt on every call, which includes once per row in
	 * createSchematicData.
	 */
	private List<ScalarItem> getRunTimeAttrs(){
		List<ScalarItem> keys = new LinkedList<ScalarItem>();
		if(getResults()==null || getResults().size() < 1){
			return keys;
		}
        ResultBeanItem firstItem = (ResultBeanItem) getResults().getResultBeanItems().get(0);
        for(Object item: firstItem.getAttributes().keySet()){
            if(!(item instanceof ScalarItem)){
                continue;
            }
            ScalarItem castedItem = (ScalarItem)item;
            if(!SRC_FIXED_KEYS.contains(castedItem) && !castedItem.equals(getDistanceFunction())){
                keys.add(castedItem);
            }
        }
        return keys;
	}
	
    public List<List<Object>> createSchematicData() throws UIArchiveException{
    	if(getResults()==null || getResults().size()==0){
    		return null;
    	}
        List<List<Object>> data = new ArrayList<List<Object>>();
        // The 1-based row counter is passed to the text panel of each comment. It also advances
        // for rows with no comment, so it always equals the row's position.
        int cont = 1;
        for (Object  rbItem : getResults().getResultBeanItems()) {
            if (!(rbItem instanceof ResultBeanItem)) {
                logger.error("[TableSourcesresult] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }
            ResultBeanItem item = (ResultBeanItem) rbItem;
            List<Object> values = new ArrayList<Object>();
            values.add(createSourceDetailsButton(item));
            values.add(createDownloadMouseButton(item));
            // Every item must carry a non-null NAME value, because toString is called on it
            // directly.
            values.add(item.getAttribute(PLAModel.getInstance().SOURCE.NAME).toString());
            values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.GLON,item.getAttribute(PLAModel.getInstance().SOURCE.GLON)));
            values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.GLAT,item.getAttribute(PLAModel.getInstance().SOURCE.GLAT)));
            values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.RA,item.getAttribute(PLAModel.getInstance().SOURCE.RA)));
            values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.DEC,item.getAttribute(PLAModel.getInstance().SOURCE.DEC)));
            // "N/A" fills the distance cell when no function was selected, because createTitleMap
            // still adds an "Angular Distance" header in that case.
            values.add(getDistanceFunction() == null?"N/A":PlaUtils.getFormattedValue(getDistanceFunction(),item.getAttribute(getDistanceFunction())));
            values.add(createThumbnailsPanel(item, true));
            Object auxText = item.getAttributes().get(PLAModel.getInstance().SOURCE.COMMENT);
			// A missing or blank comment becomes an empty string instead of a text panel.
			values.add(auxText== null || auxText.toString().trim().length()==0?"":
				PlaViewUtils.createGenericTextPanel(auxText.toString(), cont, Constants.SOURCE_COMMENT_DIM));
            String valueToShow;
            for(ScalarItem attr: getRunTimeAttrs()){
            	// Same skip rule as createTitleMap: non-attribute items are always kept and
            	// attribute items are dropped only when they are OID attributes, so each cell
            	// stays under its header.
            	if(!(attr instanceof AttributeItem) || !PlaUtils.isOidAttribute((Attribute)attr)){
            		valueToShow = PlaUtils.getFormattedValue(attr,item.getAttribute(attr));
					values.add(valueToShow);
            	}	
            }
            data.add(values);
            cont++;
        }        
        return data;
    }

	/**
	 * @param downloadLevel the currentDownloadLevel to set
	 */
	protected void setCurrentDownloadLevel(PlaRetrievalConstants.PlaProductType downloadLevel) {
		this.currentDownloadLevel = downloadLevel;
	}

	/**
	 * @return the currentDownloadLevel
	 */
	protected PlaRetrievalConstants.PlaProductType getCurrentDownloadLevel() {
		return currentDownloadLevel;
	}
    
    @Override
    protected RetrievalElement createRetrievalElement(){
    	// The source list OID names the product. The level used is whatever doDirectDownloadData
    	// last set.
    	return RetrievalBeanFactory.createRetrievalElement(getCurrentResultBeanItem().getAttribute(PLAModel.getInstance().SOURCE_LIST.SOURCE_LIST_OID),getCurrentDownloadLevel(),PLAModel.getInstance().SOURCE_LIST.SOURCE_LIST_OID);
    }

	@Override
	protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {		
		// Offers one entry per type in SOURCE_LIST_TYPES, plus SOURCE_LIST_DOCUMENT as the last
		// argument.
		return createDownloadMenuItems(rbItem, PlaRetrievalConstants.SOURCE_LIST_TYPES.toArray(new PlaRetrievalConstants.PlaProductType[0]), PlaRetrievalConstants.PlaProductType.SOURCE_LIST_DOCUMENT);
	}
	
    /**
     * Button handler that passes the item on to the inherited source details view; the event is
     * not used.
     */
    public void getSourceDetails(ActionEvent e, ResultBeanItem item) {
        super.getSourceDetails(item);
    }
	    
    @Override
    public void doSendSelectedResults(MouseEvent e) {
    	// Sends the selected rows' data together with their postcards for this results container.
    	super.doSendSelectedResultsDataAndPostcard(e, getResultsViewContainer());
    }	
	
    /**
     * The level is stored before the download starts, so createRetrievalElement sees this level
     * instead of one left over from an earlier click.
     */
    public void doDirectDownloadData(ActionEvent e, ResultBeanItem resultbeanItem, PlaRetrievalConstants.PlaProductType downloadLevel) {
    	setCurrentDownloadLevel(downloadLevel);
        doDirectDownloadData(resultbeanItem);
    }
    
    public void doDirectDownloadAllDocs(ActionEvent e, ResultBeanItem resultbeanItem) {
        // Downloads all documents through the same path, with SOURCE_LIST_DOCUMENT as the level.
        doDirectDownloadData(e, resultbeanItem, PlaRetrievalConstants.PlaProductType.SOURCE_LIST_DOCUMENT);    
    }

}
