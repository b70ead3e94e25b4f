/*
 * Details panel for a detector map item whose title adds the product id to a fixed label, while
 * its detail list holds one fixed row.
 */
package esac.archive.pla.cl.ui.view.panel.details;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.common.model.transferobjects.DetectorMapTO;

import java.util.ArrayList;
import java.util.List;

public class DetectorMapView  extends AbstractDetailsView {

    private static final long serialVersionUID = 5468450314609948763L;
    
    public DetectorMapView(UIPla mainObject, ResultBeanItem item){
        super(mainObject, item);
    }
    
    private final static String DETAILS_TITLE = "Detector Map Details"; 
    
    /**
     * The cast requires the shown item to be a DetectorMapTO.
     */
    private DetectorMapTO getCastedProduct (){
        return (DetectorMapTO)getItemToShow();
    }
    
    public String getDetailsTitle() {
        return DETAILS_TITLE + " [" + getCastedProduct ().getId()+ "]";
    }

    /**
     * The single row's value is fixed text, not read from the product.
     */
    public List getItemDetails() {
        List data = new ArrayList ();
        data.add(new ItemDetailsModel("Detector:", "TO BE FILLED WITH DATA"));
        return data;
    }

}
