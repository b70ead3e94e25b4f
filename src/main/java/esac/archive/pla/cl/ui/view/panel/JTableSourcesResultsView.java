/*
 * Builds the Swing table for a source query result: column headers come from the query and the
 * first result row, each result item becomes one row of cells, and a header strip holds display,
 * send and save buttons. createTable calls createTitleMap before createSchematicData, because Java
 * evaluates arguments left to right and the title step stores the distance function that the data
 * step and getRunTimeAttrs read. Both steps put the same nine fixed columns first, then the
 * runtime attributes found in the first row, so each row's cells line up with the headers. The
 * send and save handlers read button fields that exist only after createTable has run.
 */
package esac.archive.pla.cl.ui.view.panel;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.SourcePostcardTO;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class JTableSourcesResultsView extends AbstractResultContentsView {

    private static final long serialVersionUID = 192457455040334584L;

    private static final Logger logger = Utils.getLogger(JTableSourcesResultsView.class);

    /**
     * Fixed table height, passed as the last argument to ArchiveJTable in createTable.
     */
    private static final Integer HEIGHT_TABLE = Integer.valueOf(276);

    /**
     * Assigned in createHeaderButtonPanel, so all three stay null until createTable has run; the
     * send and save handlers read the enabled state of sendButton and saveButton.
     */
    private JButton displayButton;
    private JButton sendButton;
    private JButton saveButton;

    public JTableSourcesResultsView(UIPla mainObject, ResultBean results, Observer resultsViewContainer, List<OrderBy> orderByList) {
        super( mainObject, results, resultsViewContainer, orderByList);

        updateListButtons();
    }

    public Tabular createTable() throws UIArchiveException {

        // The header panel is built after the table, and building it sets the three button fields
        // as a side effect.
        ArchiveJTable table = new ArchiveJTable( createTitleMap(), createSchematicData(), getOrderby(), 
                getResultsViewContainer(), true, null, true, HEIGHT_TABLE);
        table.addHeaderComponent(createHeaderButtonPanel());
        return table;
    }
    
    private JPanel createHeaderButtonPanel() {
        // Five columns: the buttons sit in columns 1, 3 and 5, with 1dlu gaps in columns 2 and 4,
        // all on one row of minimal height.
        JPanel auxPanel = new JPanel(new FormLayout("pref, 1dlu, pref, 1dlu, pref", "min"));
        auxPanel.add(displayButton = createDisplayButton(), cc.xy(1, 1));
        auxPanel.add(sendButton = createSendButton(), cc.xy(3, 1));
        auxPanel.add(saveButton = createSaveButton(), cc.xy(5, 1));
        
        addHeaderButton(displayButton);
        addHeaderButton(sendButton);
        addHeaderButton(saveButton);
        return auxPanel;
    }

    public List<TableHeaderModel> createTitleMap() {
        
        // Assumes the container given to the constructor is a ResultsView; any other Observer
        // makes this cast throw ClassCastException.
        QueryBean query = ((ResultsView)getResultsViewContainer()).getQuery();

        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

        //If you change this first columns read AbstractResultContentsView.SRC_FIXED_KEYS !!!
        
        titleMap.add(new TableHeaderModel( "Details", false));
        titleMap.add(new TableHeaderModel( "Name", getSpecificAttribute(query, PLAModel.getInstance().SOURCE.NAME)));
        titleMap.add(new TableHeaderModel( "GLon(deg)", getSpecificAttribute(query, PLAModel.getInstance().SOURCE.GLON)));
        titleMap.add(new TableHeaderModel( "GLat(deg)", getSpecificAttribute(query, PLAModel.getInstance().SOURCE.GLAT)));
        titleMap.add(new TableHeaderModel( "RA(deg)", getSpecificAttribute(query, PLAModel.getInstance().SOURCE.RA)));
        titleMap.add(new TableHeaderModel( "DEC(deg)", getSpecificAttribute(query, PLAModel.getInstance().SOURCE.DEC)));
        
        //We need to build the distance function (if any) in order to know if it is present in the items.
        setDistanceFunction(PlaUtils.getFunctionFromItems(query.getSelectionItems(), PLAModel.getInstance().SOURCE.DISTANCE_GALACTICS));
        
        // With no distance function in the selection, the header is plain "Angular Distance" and
        // its cells show "N/A". Otherwise what getAngularDistanceCoord returns fills the two
        // placeholders, and the column is tied to the function's alias.
        String distanceTitle = getDistanceFunction() == null? "Angular Distance" :  
            MessageFormat.format("Angular Distance ({0}, {1})(rad)", PlaUtils.getAngularDistanceCoord(getDistanceFunction()));

        AliasItem alias = getDistanceFunction() == null ? null : getDistanceFunction().getAlias(); 
        titleMap.add(new TableHeaderModel(distanceTitle,alias));
        
        titleMap.add(new TableHeaderModel( "Postcards", 60));
        titleMap.add(new TableHeaderModel("Text Note"));

        // Adds one column per runtime attribute, in the order getRunTimeAttrs yields them. Units
        // are appended when present, so an attribute FLUX with units mJy is titled FLUX(mJy).
        for (ScalarItem item : getRunTimeAttrs()) {
            
            AttributeItem castedItem = ((AttributeItem) item);
            String attrName = castedItem.getAttributeName();
            if (item instanceof AttributeItem && !Utils.isEmpty(castedItem.getUnits())){
                attrName = castedItem.getAttributeName() + "(" + ((AttributeItem)item).getUnits() + ")";
            }
            titleMap.add(new TableHeaderModel(attrName, getSpecificAttribute(query, castedItem)));
        }

        return titleMap;
    }
            
    /**
     * Reads the attribute keys of the first result row only, so every row is assumed to carry the
     * same keys. Keys that are not ScalarItem, the fixed keys and the current distance function
     * are skipped because they already have their own columns. Returns an empty list when there
     * are no results.
     */
    private List<ScalarItem> getRunTimeAttrs() {
        
        List<ScalarItem> keys = new LinkedList<ScalarItem>();
        
        if(getResults() == null || getResults().size() < 1){
            return keys;
        }
        
        ResultBeanItem firstItem = (ResultBeanItem) getResults().getResultBeanItems().get(0);
        
        for(Object item:firstItem.getAttributes().keySet()){
            
            if(!(item instanceof ScalarItem)){
                continue;
            }
            
            ScalarItem castedItem = ((ScalarItem)item);
            
            //distance and coordinates handled before
            if(!SRC_FIXED_KEYS.contains(castedItem) && !castedItem.equals(getDistanceFunction())){
                keys.add(castedItem);
            }
        }
        return keys;
    }


    /**
     * Returns null rather than an empty list when there are no results. A non-ResultBeanItem
     * anywhere aborts the whole build with UIArchiveException.
     */
    public List<List<Object>> createSchematicData() throws UIArchiveException {

        if (getResults() == null || getResults().size() == 0) { 
            return null;
        }
        
        List<List<Object>> data = new ArrayList<List<Object>>();
        
        for (Object rbItem:getResults().getResultBeanItems()) {

            if (!(rbItem instanceof ResultBeanItem)){
                logger.error("[TableSourcesresult] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }

            ResultBeanItem item = (ResultBeanItem) rbItem;
            
            List<Object> values = new ArrayList<Object>();
            
            values.add( createSourceDetailsButton( item));
            
            //name
            values.add(item.getAttribute( PLAModel.getInstance().SOURCE.NAME).toString());
            //glon
            values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.GLON, item.getAttribute( PLAModel.getInstance().SOURCE.GLON)));
            //glat
            values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.GLAT, item.getAttribute( PLAModel.getInstance().SOURCE.GLAT)));
            //ra
            values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.RA, item.getAttribute( PLAModel.getInstance().SOURCE.RA)));
            //dec
            values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.DEC, item.getAttribute( PLAModel.getInstance().SOURCE.DEC)));
            //distance function if any 
            if(getDistanceFunction() == null){
                // The placeholder keeps the row as wide as the header when there is no distance
                // function.
                values.add("N/A");
            }else{
                values.add(PlaUtils.getFormattedValue(getDistanceFunction(), item.getAttribute(getDistanceFunction())));
            }
            //postcards
            values.add( createThumbnailsPanel( item));
            //text note
            Object auxText = item.getAttributes().get( PLAModel.getInstance().SOURCE_COMMENT.TEXT_NOTE);
            // A missing note becomes "<html></html>", so the cell is blank instead of showing
            // null; the html wrapper lets the Swing cell render markup in the note.
            values.add("<html>" + (auxText==null ? "": auxText) + "</html>");
            //retrieve and match the rest of runtime attributes
            for (ScalarItem attr : getRunTimeAttrs()) {
                // getRunTimeAttrs is recomputed for every row, and these cells line up with the
                // headers only if it returns the same attributes in the same order each time.
                String valueToShow = PlaUtils.getFormattedValue(attr, (item.getAttribute(attr)));
                values.add(valueToShow);
            }
            
            data.add(values);
        }

        return data;
    }

    /**
     * Takes the event-carrying signature, drops the event and delegates to the superclass.
     */
    public void getSourceDetails(ActionEvent e, ResultBeanItem item) {
        super.getSourceDetails(item);
    }

    // Only sends while the send button is enabled
    @Override
    public void doSendSelectedResults(MouseEvent e) {
	if (sendButton.isEnabled()){
        	super.doSendSelectedResults(e);
        }
    }
	
    // Only saves while the save button is enabled
    @Override
    public void doSaveSelectedResults(MouseEvent e) {
	if (saveButton.isEnabled()){
        	super.doSaveSelectedResults(e);
	}
    }

    /**
     * Ignores the event and delegates to the superclass's no-argument display method.
     */
    public void doDisplaySelectedResults(
			ActionEvent e) {
	super.doDisplaySelectedResults();	
	
    } 

    
    public void doShowWindowPostCard(MouseEvent e, ResultBeanItem item,
	    SourcePostcardTO postCard) {
	// Opens the postcard only on a mouse press whose modifiers equal exactly BUTTON1_MASK. A left
	// press with Shift or Ctrl held, or a release or click event, does nothing.
	if(MouseEvent.MOUSE_PRESSED == e.getID() && MouseEvent.BUTTON1_MASK == e.getModifiers()){
	    super.doShowWindowPostCard(item, postCard);
	}
    }


}
