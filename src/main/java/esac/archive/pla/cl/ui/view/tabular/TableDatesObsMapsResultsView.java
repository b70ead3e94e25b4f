/*
 * Adds detail rows for dates-of-observation maps to the panel that the inherited map table builds
 * for each result. For an item of that type, addChildSchematicData appends two rows to the given
 * builder, each holding two label/value pairs, using the row layout the caller passes in.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.DatesObsMapTO;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Renders dates-of-observation map results in a table: the map rows plus instrument, frequency,
 * period and partial flag.
 */
public class TableDatesObsMapsResultsView extends TableMapsResultsView {

	private static final long serialVersionUID = 6313904563381049117L;

	private static final Logger logger = Utils.getLogger(TableDatesObsMapsResultsView.class);

	public TableDatesObsMapsResultsView(UIPla mainObject, ResultsView results) {
		super(mainObject, results);
	}

	/**
	 * Adds the rows Instrument/Frequency and Period/Partial; labels in columns 2 and 6, values in
	 * 4 and 8. Any other item type is logged and adds nothing.
	 */
	@Override
	public void addChildSchematicData(PanelBuilder builder, String rowLayout, ResultBeanItem rbItem) {
		// The type is checked before the cast, so an item of another type cannot raise
		// ClassCastException.
		if (!(rbItem instanceof DatesObsMapTO)) {
			logger.error("[TableDatesObsMapsResultsView] Expected DatesObsMapTO!");
			return;
		}
		DatesObsMapTO castedItem = (DatesObsMapTO) rbItem;

		// appendRow adds the row, so getRowCount() afterwards is the index of that new row and all
		// four cells land in it.
		builder.appendRow(rowLayout);
		builder.add(ComponentFactory.createBoldItalicLabel("Instrument:"), cc.xy(2, builder.getRowCount()));
		builder.add(ComponentFactory.createLabel(castedItem.getFrequency().getInstrument().getName()),
				cc.xy(4, builder.getRowCount()));
		builder.add(ComponentFactory.createBoldItalicLabel("Frequency:"), cc.xy(6, builder.getRowCount()));
		// The value and the unit are joined by a space, so 143 gives "143 GHz"; if the value is a
		// number, MessageFormat applies the default locale's digit grouping.
		builder.add(ComponentFactory.createLabel(MessageFormat.format("{0} {1}", castedItem.getFrequency().getValue(), "GHz")),
				cc.xy(8, builder.getRowCount()));

		builder.appendRow(rowLayout);
		builder.add(ComponentFactory.createBoldItalicLabel("Period:"), cc.xy(2, builder.getRowCount()));
		builder.add(ComponentFactory.createLabel(castedItem.getMapPeriod().getName()), cc.xy(4, builder.getRowCount()));
		builder.add(ComponentFactory.createBoldItalicLabel("Partial:"), cc.xy(6, builder.getRowCount()));
		// The flag is turned into "Yes" or "No" before toCamelCase is applied.
		builder.add(ComponentFactory.createLabel(PlaUtils.toCamelCase(castedItem.getPartialMap() ? "Yes" : "No")),
				cc.xy(8, builder.getRowCount()));
	}

}
