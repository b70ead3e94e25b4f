/*
 * Fills the generic details panel for a map item and titles it with the map id. Rows come in a
 * fixed order: id, Nside, ordering and coordinate system, then release date and name when a
 * release is attached. After those come the rows specific to the concrete map type, produced by
 * the inner visitor. The item must be a MapTO, otherwise the cast in getCastedProduct fails while
 * the panel is being constructed.
 */
package esac.archive.pla.cl.ui.view.panel.details;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class MapView extends AbstractDetailsView {

	private static final long serialVersionUID = -8829668408751225417L;

	private final static Logger logger = Utils.getLogger(MapView.class);

	private final static String DETAILS_TITLE = "Details";

	public MapView(UIPla mainObject, ResultBeanItem item) {
		super(mainObject, item);
	}

	/**
	 * Casts without a check; the item handed to the constructor decides whether this succeeds.
	 */
	private MapTO getCastedProduct() {
		return (MapTO) this.getItemToShow();
	}

	public String getDetailsTitle() {
		return DETAILS_TITLE + " [" + getCastedProduct().getMapId() + "]";
	}

	public List<ItemDetailsModel> getItemDetails() {
		List<ItemDetailsModel> data = new LinkedList<ItemDetailsModel>();
		
		MapTO map = getCastedProduct();
		ReleaseTO mapRelease = map.getRelease();
		
		data.add(new ItemDetailsModel("Freq Map Id:", map.getMapId()));
		// A null Nside stays null rather than becoming the text "null".
		data.add(new ItemDetailsModel("Nside:", map.getNSide() == null ? null : map.getNSide().toString()));
		data.add(new ItemDetailsModel("Ordering:", map.getOrdering()));
		data.add(new ItemDetailsModel("Coordinates:", map.getCoordSys()));
		if (mapRelease != null) {
			data.add(new ItemDetailsModel("Release Date:", PlaUtils.formatSimpleDate(mapRelease.getDate())));
			data.add(new ItemDetailsModel("Release:", mapRelease.getName()));
		}
		try {
			// The visitor's result is cast to a row list; any exception here is logged and the
			// common rows are still returned.
			data.addAll((List<ItemDetailsModel>) new VisitorToListenTo().visit(getItemToShow()) ); 
		} catch (Exception e) {
			logger.error("[MapView.getItemDetails] Exception in getting specific map type details", e);
		}
		return data;
	}
	
	/**
	 * Each visit method builds the extra rows for one map type: three for a frequency map, one
	 * each for component and ancillary maps.
	 */
	public class VisitorToListenTo extends AbstractVisitor {

		public Object visit(FrequencyMapTO map) {
			List<ItemDetailsModel> data = new LinkedList<ItemDetailsModel>();
			data.add(new ItemDetailsModel("Pixel Type:", map.getPixType()));
			// A frequency value of 143 gives "143GHz", with no space before the unit.
			data.add(new ItemDetailsModel("Freq Band:", map.getFrequency().getValue().toString() + "GHz"));
			data.add(new ItemDetailsModel("Instrument:", map.getFrequency().getInstrument().getName()));
			
			return data;
		}

		public Object visit(ComponentMapTO map) {
			List<ItemDetailsModel> data = new LinkedList<ItemDetailsModel>();
			data.add(new ItemDetailsModel("Component:", map.getComponent()));
			return data;
		}

		public Object visit(AncillaryMapTO map) {
			List<ItemDetailsModel> data = new LinkedList<ItemDetailsModel>();
			data.add(new ItemDetailsModel("Type:", map.getType()));
			return data;
		}
	}
	
}
