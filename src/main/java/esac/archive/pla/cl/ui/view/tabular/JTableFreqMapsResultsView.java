/*
 * Specialises the maps table for frequency maps. It adds six header columns and six matching row
 * cells, which JTableMapsResultsView inserts after its four button columns and before its common
 * map columns. Both hooks must list their columns in the same order: Instrument, Frequency,
 * Period, Ring half, Zodi corr, Detector set.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.DetectorSetTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Table view for displaying the FrequencyMapTO objects of a query
 *
 */
public class JTableFreqMapsResultsView extends JTableMapsResultsView {

	private static final long serialVersionUID = -3120308746693063969L;

	/**
	 * Constructor
	 *
	 * @param mainObject
	 * @param results
	 *
	 */
	public JTableFreqMapsResultsView(final UIPla mainObject, final ResultsView results) {
		super(mainObject, results);
	}

	@Override
	public List<TableHeaderModel> getSpecificTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		/** Instrument subitems */
		titleMap.add(new TableHeaderModel("Instrument",
				AttributeItem.wrapAttribute(PLAModel.getInstance().INSTRUMENT.NAME)));

		/** Frequency subitems */
		titleMap.add(new TableHeaderModel("Frequency", AttributeItem.wrapAttribute(PLAModel.getInstance().FREQUENCY.VALUE)));

		/** Mission Period subitems */
		titleMap.add(new TableHeaderModel("Period", AttributeItem.wrapAttribute(PLAModel.getInstance().MAP_PERIOD.NAME)));

		/** Other specific map subitems */
		titleMap.add(new TableHeaderModel("Ring half", AttributeItem.wrapAttribute(PLAModel.getInstance().FREQUENCY_MAP.RING_HALF)));

		titleMap.add(new TableHeaderModel("Zodi corr", AttributeItem.wrapAttribute(PLAModel.getInstance().FREQUENCY_MAP.ZODI_CORR)));

		/** Detector set info */
		titleMap.add(new TableHeaderModel("Detector set", AttributeItem.wrapAttribute(PLAModel.getInstance().DETECTOR_SET.NAME)));

		return titleMap;
	}

	@Override
	public List<Object> getSpecificSchematicData(final ResultBeanItem item) {
		List<Object> data = new ArrayList<Object>();
		// Unlike the base class, a wrong item type does not throw; it is logged and produces no
		// specific cells, so that row gets none of the six columns.
		if (!(item instanceof FrequencyMapTO)) {
			logger.error("[JTableFreqMapsResultsView] Result contains items other than FrequencyMapTO");
			return data;
		}
		FrequencyMapTO castedItem = (FrequencyMapTO) item;
		data.add(castedItem.getFrequency().getInstrument().getName());
		// Appends the unit, for example a value of 143 becomes "143 GHz". If the value is a
		// Number, MessageFormat applies locale number formatting, so 1000 would show as "1,000
		// GHz" in an English locale.
		data.add(MessageFormat.format("{0} {1}", castedItem.getFrequency().getValue(), "GHz"));
		data.add(castedItem.getMapPeriod().getName());
		// The two flags become "Yes" or "No" text, passed through PlaUtils.toCamelCase.
		data.add(PlaUtils.toCamelCase(castedItem.getRingHalf() ? "Yes" : "No"));
		data.add(PlaUtils.toCamelCase(castedItem.getZodiCorr() ? "Yes" : "No"));

		DetectorSetTO detectorSet = castedItem.getDetectorSetTO();
		// A missing detector set gives an empty cell. A description equal to "NO DETECTOR", in any
		// letter case, is shown as "All"; any other description is shown unchanged.
		data.add(detectorSet == null ? ""
				: detectorSet.getDescription().equalsIgnoreCase("NO DETECTOR") ? "All" : detectorSet.getDescription());
		return data;
	}
}
