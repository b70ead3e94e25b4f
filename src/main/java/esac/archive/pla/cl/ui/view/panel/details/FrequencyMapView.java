/*
 * Details panel for a frequency map item; the title shows the product id, but no detail rows are
 * produced.
 */
package esac.archive.pla.cl.ui.view.panel.details;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;

import java.util.ArrayList;
import java.util.List;

public class FrequencyMapView extends AbstractDetailsView {

    private static final long serialVersionUID = -8829668408751225417L;

    public FrequencyMapView(UIPla mainObject, ResultBeanItem item){
        super(mainObject, item);
    }
    
    private final static String DETAILS_TITLE = "Frequency Map Details"; 

    /**
     * The shown item must be a FrequencyMapTO for this cast to succeed.
     */
    private FrequencyMapTO getCastedProduct (){
        return (FrequencyMapTO)getItemToShow();
    }

    public String getDetailsTitle() {
        return DETAILS_TITLE + " [" + getCastedProduct ().getId()+ "]";
    }

    /**
     * Returns a new empty list on every call.
     */
    public List getItemDetails() {
        List data = new ArrayList ();
        return data;
    }

}
