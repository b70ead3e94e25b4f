/*
 * Details panel for a component map item: the title adds the product id to a fixed label, and the
 * detail list holds three label/value rows taken from the product.
 */
package esac.archive.pla.cl.ui.view.panel.details;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;

import java.util.ArrayList;
import java.util.List;

public class ComponentMapView extends AbstractDetailsView {

    private static final long serialVersionUID = -8192382295116898187L;
    
    public ComponentMapView(UIPla mainObject, ResultBeanItem item){
        super(mainObject, item);
    }
    
    private final static String DETAILS_TITLE = "Component Map Details"; 

    /**
     * The item to show must be a ComponentMapTO, or the cast throws ClassCastException.
     */
    private ComponentMapTO getCastedProduct (){
        return (ComponentMapTO)getItemToShow();
    }

    public String getDetailsTitle() {
        return DETAILS_TITLE + " [" + getCastedProduct ().getId()+ "]";
    }

    /**
     * Rows appear in a fixed order: component, parameter, parameter units.
     */
    public List getItemDetails() {
        ComponentMapTO compMap = getCastedProduct();
        List data = new ArrayList ();
        data.add(new ItemDetailsModel("Component:", compMap.getComponent()));
        data.add(new ItemDetailsModel("Parameter:", compMap.getParameter()));
        data.add(new ItemDetailsModel("Parameter Units:", compMap.getParameterUnits()));
        return data;
    }

}
