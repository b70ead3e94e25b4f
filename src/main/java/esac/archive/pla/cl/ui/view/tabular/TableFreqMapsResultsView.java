package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.DetectorSetTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Renders frequency map results in a table. For each result from the result
 * list, will include a row in the table displaying its contents, plus buttons
 * that allow the user to add an item to the shopping list or download data.
 * 
 */
public class TableFreqMapsResultsView extends TableMapsResultsView {

    /**
     * Don't remove - Eclipse-generated.
     */
    private static final long serialVersionUID = 2877993229406803815L;

    /** The logger */
    private static final Logger logger = Utils.getLogger(TableFreqMapsResultsView.class);

    /**
     * Constructor
     * 
     * @param mainObject
     *            the reference to the graphic controller
     * @param results
     *            the results view containing this view
     */
    public TableFreqMapsResultsView(UIPla mainObject, ResultsView results) {
        super(mainObject, results);
    }

    /**
     * Adds the frequency map specific rows (instrument, frequency, period,
     * ring half, detector set, zodi correction) to the builder.
     */
    @Override
    public void addChildSchematicData(PanelBuilder builder, String rowLayout, ResultBeanItem rbItem) {
        // Items of another type are logged and skipped without appending rows, so the builder is
        // left unchanged.
        if (rbItem instanceof FrequencyMapTO == false) {
            logger.error("[TableFreqMapsResultsView] Expected FrequencyMapTO!");
            return;
        }

        // Each row is appended before its cells are added, so getRowCount() always points at the
        // new row. Labels go in columns 2 and 6, values in 4 and 8.
        builder.appendRow(rowLayout);

        FrequencyMapTO castedItem = ((FrequencyMapTO) rbItem);
        /*
         * Row: Instrument, Frequency
         */
        // Instrument
        builder.add(ComponentFactory.createBoldItalicLabel("Instrument:"),
                cc.xy(2, builder.getRowCount()));
        // The frequency and its instrument must be non-null here, otherwise this throws.
        builder.add(ComponentFactory.createLabel(castedItem.getFrequency()
                .getInstrument().getName()),
                cc.xy(4, builder.getRowCount()));
        // Frequency
        builder.add(ComponentFactory.createBoldItalicLabel("Frequency:"),
                cc.xy(6, builder.getRowCount()));
        // The value and unit are joined with a space, so a value of 30 becomes "30 GHz".
        builder.add(ComponentFactory.createLabel(MessageFormat.format(
                "{0} {1}",
                new Object[] { castedItem.getFrequency().getValue(),
                        "GHz" })), cc.xy(8, builder
                .getRowCount()));

        builder.appendRow(rowLayout);
        /*
         * Row: Period, Ring Half,
         */
        // Period
        builder.add(ComponentFactory.createBoldItalicLabel("Period:"),
                cc.xy(2, builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(castedItem.getMapPeriod()
                .getName()), cc.xy(4, builder.getRowCount()));
        // Ring half
        builder.add(ComponentFactory.createBoldItalicLabel("Ring half:"),
                cc.xy(6, builder.getRowCount()));
        // The boolean is turned into "Yes" or "No" before formatting.
        builder.add(ComponentFactory.createLabel(PlaUtils.toCamelCase(castedItem
                .getRingHalf() ? "Yes" : "No")), cc
                .xy(8, builder.getRowCount()));

        builder.appendRow(rowLayout);
        /*
         * Row: Detector Set, Zodi Corrected
         */
        DetectorSetTO detectorSet = castedItem.getDetectorSetTO();
        // Detector set
        builder.add(ComponentFactory.createBoldItalicLabel("Detector set:"),
                cc.xy(2, builder.getRowCount()));
        // A missing detector set shows an empty label. The description "NO DETECTOR", in any case,
        // is shown as "All". A non-null set must have a non-null description.
        builder
                .add(
                        ComponentFactory
                                .createLabel((detectorSet == null) ? ""
                                        : ((detectorSet.getDescription()
                                                .equalsIgnoreCase("NO DETECTOR")) ? "All"
                                                : detectorSet.getDescription())),
                        cc.xywh(4, builder.getRowCount(), 1, 1));

        // Zodi Corrected
        builder.add(ComponentFactory.createBoldItalicLabel("Zodi corr:"), cc
                .xy(6, builder.getRowCount()));
        // Same Yes/No rendering as the ring half flag.
        builder.add(ComponentFactory.createLabel(PlaUtils.toCamelCase(castedItem
                .getZodiCorr() ? "Yes" : "No")),
                cc.xy(8, builder.getRowCount()));

    }

}
