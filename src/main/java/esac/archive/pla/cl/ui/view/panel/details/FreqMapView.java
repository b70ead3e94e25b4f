/*
 * Builds the detail view of one frequency-map result. The item held by the base view is cast to a
 * FrequencyMapTO. Its id goes into the title, and its fields become an ordered list of label/value
 * rows.
 */
package esac.archive.pla.cl.ui.view.panel.details;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;

import java.util.LinkedList;
import java.util.List;

public class FreqMapView extends AbstractDetailsView {

    private static final long serialVersionUID = -8829668408751225417L;

    // Constants
    private static final String DETAILS_TITLE = "Details";

    public FreqMapView(UIPla mainObject, ResultBeanItem item) {
        super(mainObject, item);
    }

    /**
     * The cast throws ClassCastException if the base view holds any other kind of item, and both
     * overrides below go through it.
     */
    private FrequencyMapTO getCastedProduct() {
        return (FrequencyMapTO) getItemToShow();
    }

    @Override
    public String getDetailsTitle() {
        // For example, a map id of X gives the title "Details [X]".
        return DETAILS_TITLE + " [" + getCastedProduct().getMapId() + "]";
    }

    @Override
    public List<ItemDetailsModel> getItemDetails() {
        // Rows are appended in display order, so the order of these add calls is the order the
        // user sees.
        List<ItemDetailsModel> data = new LinkedList<ItemDetailsModel>();

        FrequencyMapTO map = getCastedProduct();
        data.add(new ItemDetailsModel("Freq Map Id:", map.getMapId()));
        // The frequency and Nside are converted with toString, so a null value in either throws
        // NullPointerException. "GHz" is appended with no space, so a frequency of 100 shows as
        // "100GHz".
        data.add(new ItemDetailsModel("Freq Band:", map.getFrequencyValue().toString() + "GHz"));
        data.add(new ItemDetailsModel("Nside:", map.getNSide().toString()));
        data.add(new ItemDetailsModel("Pixel Type:", map.getPixType()));
        data.add(new ItemDetailsModel("Ordering:", map.getOrdering()));
        data.add(new ItemDetailsModel("Coordinates:", map.getCoordSys()));
        data.add(new ItemDetailsModel("Release Date:", PlaUtils.formatDate(map.getMapReleaseDate())));
        data.add(new ItemDetailsModel("Map Stokes:", map.getStokes()));
        data.add(new ItemDetailsModel("Instrument:", map.getInstrumentName()));

        return data;
    }
}
