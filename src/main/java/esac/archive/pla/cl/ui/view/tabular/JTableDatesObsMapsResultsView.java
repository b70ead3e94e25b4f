/*
 * Supplies the dates-observation map columns and cell values for a map results table built by its
 * parent class. Four headers (Instrument, Frequency, Period, Partial) are bound to model
 * attributes. The data hook reads the matching four values from each DatesObsMapTO in the same
 * order, turning the frequency and the partial flag into display text.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.DatesObsMapTO;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Creates and fills a table with the Dates Obs Maps results obtained
 */
public class JTableDatesObsMapsResultsView extends JTableMapsResultsView{

	private static final long serialVersionUID = -4691250581459850277L;

	public JTableDatesObsMapsResultsView(final UIPla mainObject, 
			final ResultsView results) 
	{
		super(mainObject, results);
	}

	@Override
	public List<TableHeaderModel> getSpecificTitleMap() 
	{
		// The Instrument and Frequency headers use the instrument and frequency attributes, while
		// the values come from the item's nested frequency object, so changing one side means
		// changing the other.
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		titleMap.add(
				new TableHeaderModel(
						"Instrument", 
						AttributeItem.wrapAttribute(PLAModel.getInstance().INSTRUMENT.NAME)));
		
		titleMap.add(
				new TableHeaderModel(
						"Frequency", 
						AttributeItem.wrapAttribute(PLAModel.getInstance().FREQUENCY.VALUE)));
		
		titleMap.add(
				new TableHeaderModel(
						"Period", 
						AttributeItem.wrapAttribute(PLAModel.getInstance().MAP_PERIOD.NAME)));
		
		titleMap.add(
				new TableHeaderModel(
						"Partial", 
						AttributeItem.wrapAttribute(PLAModel.getInstance().DATES_OBS_MAP.PARTIAL_MAP)));
		
		return titleMap;
	}

	@Override
	public List<Object> getSpecificSchematicData(final ResultBeanItem item) {
		
		final List<Object> data = new ArrayList<Object>();
		
		// An item of the wrong type is logged and gets no extra cells instead of raising an
		// exception.
		if (!(item instanceof DatesObsMapTO)) {
			logger.error("[JTableDatesObsMapsResultsView] Result contains items other than DatesObsMapTO");
			return data;
		}

		final DatesObsMapTO castedItem = (DatesObsMapTO)item;
		
		// Frequency, its instrument and the map period must all be set; a null anywhere in these
		// chains throws NullPointerException while the row is being built.
		data.add(castedItem.getFrequency().getInstrument().getName());
		// MessageFormat puts the value and the unit into one cell, so a value of 143 becomes "143
		// GHz".
		data.add(MessageFormat.format("{0} {1}", castedItem.getFrequency().getValue(), "GHz"));
		data.add(castedItem.getMapPeriod().getName());
		// The partial flag becomes Yes or No and is passed through toCamelCase before display.
		data.add(PlaUtils.toCamelCase((castedItem.getPartialMap() ? "Yes" : "No")));

		return data;
	}

}
