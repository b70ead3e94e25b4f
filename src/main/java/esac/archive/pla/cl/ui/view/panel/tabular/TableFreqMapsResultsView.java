/*
 * Adds a frequency band row to each map's overview panel by overriding the empty hook that
 * TableMapsResultsView calls after the common fields, and reuses that class's table and download
 * behaviour.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import com.jgoodies.forms.builder.PanelBuilder;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;

import org.apache.log4j.Logger;

public class TableFreqMapsResultsView extends TableMapsResultsView {
	private static final long serialVersionUID = 2877993229406803815L;
	private static final Logger logger = Utils
			.getLogger(TableFreqMapsResultsView.class);

	public TableFreqMapsResultsView(final UIPla mainObject,
			final ResultsView results) {
		super(mainObject, results);
	}

	@Override
	public void addChildSchematicData(final PanelBuilder builder,
			final String rowLayout, final ResultBeanItem rbItem) {
		// A non-FrequencyMapTO item is logged and adds nothing, leaving the panel with only the
		// common rows.
		if (!(rbItem instanceof FrequencyMapTO)) {
			logger
					.error("[TableFreqMapsResultsView] Expected FrequencyMapTO!");
			return;
		}
		// The label goes in column 2 and the formatted frequency in column 4 of the newly appended
		// row, located through getRowCount.
		builder.appendRow(rowLayout);
		builder.add(ComponentFactory.createBoldItalicLabel("Freq Band:"),
				cc.xy(2, builder.getRowCount()));

		builder.add(ComponentFactory.createLabel(PlaUtils
				.formatInteger(((FrequencyMapTO) rbItem).getFrequencyValue())),
				cc.xy(4, builder.getRowCount()));
	}
}
