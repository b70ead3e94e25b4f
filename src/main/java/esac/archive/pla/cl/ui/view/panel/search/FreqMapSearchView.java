/*
 * Builds the frequency-map search form: a bordered grid holding a map-type list, a map id field
 * and combo boxes, each bound to a model attribute. Below the grid sits a sub-panel that shows the
 * view registered for the selected list entry. initViewComponent must run first, because it builds
 * the panel and its components, then wires the list listener and resets the model. reset relies on
 * the map of panel views it creates. Validation results go to the main object's status bar and
 * colour the backgrounds of the component tree.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.search.FreqMapSearchModel;
import esac.archive.pla.cl.ui.validator.search.FreqMapSearchValidator;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import net.infonode.docking.View;

public class FreqMapSearchView extends AbstractValidatedView {

    private static final long serialVersionUID = 5947061610101701442L;

    private JPanel containerPanel;
    private JPanel mapPanel;
    private JPanel mapSubPanel;
    
    // Components
    private JTextComponent mapId;

    private JComboBox comboInstrument;
    private JComboBox comboFrequency;
    private JComboBox comboMapRelease;
    private JComboBox comboStokes;
    private JComboBox comboOrdering;
    private JComboBox comboCoordinates;
    private JComboBox comboNSide;

    private JList mapList;
    
    /**
     * Keyed by the list's selected value. A selection with no entry leaves the sub-panel empty,
     * and reset walks every value in this map.
     */
    private Map<String, View> mapPanels;
    
    // Layout
    private static CellConstraints cc = new CellConstraints();

    public FreqMapSearchView(UIPla mainObject, AbstractModel model) {
        super(mainObject, "FREQ_MAPProprietary Map Access", model, new FreqMapSearchValidator());
    }

    @Override
    public Component initViewComponent() {
        Component searchPanel = null;

        try {
            searchPanel = createPanel();

            configureComponents();

            return searchPanel;

        } catch (UIArchiveException uie) {
            // The checked exception is rethrown as the unchecked UIArchiveRuntimeException. It
            // carries uie's cause, not uie itself, plus the associated property.
            throw new UIArchiveRuntimeException(uie.getCause(), uie.getAssociatedProperty());
        }
    }

    private Component createPanel() throws UIArchiveException {

        containerPanel = new JPanel();
        containerPanel.setRequestFocusEnabled(false);
        // One column and three rows: the search form on top, a 6dlu gap, then the growing map
        // sub-panel in row 3.
        containerPanel.setLayout(new FormLayout("pref:grow", "top:pref, 6dlu, pref:grow"));

        // Create map search panel
        mapPanel = new JPanel();
        mapPanel.setBorder(ViewUtils.createDefaultPanelBorder("Frequency Maps"));
        // Thirteen columns: 20dlu margins at 1 and 13, with label/field pairs at columns 2/4, 6/8
        // and 10/12, separated by growing 8dlu gaps. Components go in rows 2, 4 and 6; the odd
        // rows are spacing.
        mapPanel.setLayout(new FormLayout("20dlu, right:pref, 4dlu, max(60dlu;pref), 8dlu:grow," +
                "right:pref, 4dlu, max(60dlu;pref), 8dlu:grow," +
                "right:pref, 4dlu, max(60dlu;pref), 20dlu",
                "8dlu, pref, 12dlu, pref, 12dlu, pref, 10dlu"));
        // The combo fields must be set before the add calls below place them in the grid.
        createCombos();

        JLabel labelMap = ComponentFactory.createLabel("Freq Map");
        JLabel labelMapId = ComponentFactory.createLabel("Freq Map Id");
        JLabel labelInstrument = ComponentFactory.createLabel("Instrument");
        JLabel labelFrequency = ComponentFactory.createLabel("Frequency");
        JLabel labelMapRelease = ComponentFactory.createLabel("Map Release");
        JLabel labelStokes = ComponentFactory.createLabel("Stokes");
        JLabel labelOrdering = ComponentFactory.createLabel("Ordering");
        JLabel labelCoordinates = ComponentFactory.createLabel("Coordinates");
        JLabel labelNSide = ComponentFactory.createLabel("Nside");

        // Values come from FREQ_MAPS and display labels from FREQ_MAPS_TO_SHOW, bound to the
        // freqMapModel attribute. This instance is the one added to the panel and given the
        // selection listener.
        mapList = ComponentFactory.createJList(FreqMapSearchModel.FREQ_MAPS, FreqMapSearchModel.FREQ_MAPS_TO_SHOW,
                getAttributeValue("freqMapModel"));
        mapId = ComponentFactory.createTextField(getAttributeValue("freqMapId"));

        mapPanel.add(labelMap, cc.xy(2, 2));
        // Left alignment keeps the scroll pane at its preferred width instead of stretching it
        // across column 4.
        mapPanel.add(ComponentFactory.createScrollList(mapList, 3), cc.xy(4, 2, "left, center"));
        mapPanel.add(labelMapId, cc.xy(6, 2));
        mapPanel.add(mapId, cc.xy(8, 2));
        mapPanel.add(labelInstrument, cc.xy(10, 2));
        mapPanel.add(comboInstrument, cc.xy(12, 2));

        mapPanel.add(labelFrequency, cc.xy(2, 4));
        mapPanel.add(comboFrequency, cc.xy(4, 4));
        mapPanel.add(labelMapRelease, cc.xy(6, 4));
        mapPanel.add(comboMapRelease, cc.xy(8, 4));
        mapPanel.add(labelStokes, cc.xy(10, 4));
        mapPanel.add(comboStokes, cc.xy(12, 4));

        mapPanel.add(labelOrdering, cc.xy(2, 6));
        mapPanel.add(comboOrdering, cc.xy(4, 6));
        mapPanel.add(labelCoordinates, cc.xy(6, 6));
        mapPanel.add(comboCoordinates, cc.xy(8, 6));
        mapPanel.add(labelNSide, cc.xy(10, 6));
        mapPanel.add(comboNSide, cc.xy(12, 6));

        // The help icon sits in the bottom-right margin cell (13, 7), outside the three
        // label/field pairs.
        mapPanel.add(
                PlaViewUtils.createLabelWithHelpIcon("", "search.freqmap"),
                cc.xy(13, 7, "right, bottom"));

        containerPanel.add(mapPanel, cc.xy(1, 1));

        // Add container panel for map panels
        createMapPanels();
        
        return containerPanel;
    }

    private void configureComponents() throws UIArchiveException {

    	mapList.addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Events fired while the selection is still adjusting are skipped, so the
				// sub-panel is swapped once per final selection.
				if (e.getValueIsAdjusting()) {
				     return;
				}
				JList list = (JList)e.getSource();
				
				// The sub-panel is cleared first, so a value with no registered view leaves it
				// empty rather than still showing the previous view.
				mapSubPanel.removeAll();
				// Every value in mapPanels must be an AbstractValidatedView, or this cast throws.
				AbstractValidatedView viewToShow = (AbstractValidatedView) mapPanels.get(list.getSelectedValue());
				if (viewToShow != null) {
					mapSubPanel.add(viewToShow, cc.xy(1, 1));
				}
				// The children changed after layout, so revalidate recomputes the layout and
				// repaint redraws the panel.
				mapSubPanel.revalidate();
				mapSubPanel.repaint();
			}
		});
    	
        // Init model
    	getCastedModel().reset();
    }

    private void createMapPanels() {
    	mapSubPanel = new JPanel();
    	// A single growing cell. Because the listener removes all children before adding, it holds
    	// at most one view at a time.
    	mapSubPanel.setLayout(new FormLayout("pref:grow", "pref:grow"));
    	containerPanel.add(mapSubPanel, cc.xy(1, 3));
    	
    	mapPanels = new HashMap<>();
    }
    
    private void createCombos() throws UIArchiveException {

        mapList = ComponentFactory.createJList(FreqMapSearchModel.FREQ_MAPS, FreqMapSearchModel.FREQ_MAPS_TO_SHOW,
                getAttributeValue("freqMapModel"));

        // Each combo is built from the PLAModel field passed first and bound to the model
        // attribute named in its getAttributeValue call.
        comboInstrument = PlaViewUtils.createComboBox(PLAModel.getInstance().INSTRUMENT.NAME,
                getAttributeValue("instrument"), 0);

        comboFrequency = PlaViewUtils.createComboBox(PLAModel.getInstance().FREQUENCY.VALUE,
                getAttributeValue("frequency"), 0);

        comboMapRelease = PlaViewUtils.createComboBox(PLAModel.getInstance().MAP_RELEASE.DATE,
                getAttributeValue("releaseDate"), 1);

        comboStokes = PlaViewUtils.createComboBox(PLAModel.getInstance().FREQUENCY_MAP.STOKES,
                getAttributeValue("stokes"), 0);

        comboOrdering = PlaViewUtils.createComboBox(PLAModel.getInstance().FREQUENCY_MAP.ORDERING,
                getAttributeValue("ordering"), 0);

        comboCoordinates = PlaViewUtils.createComboBox(PLAModel.getInstance().FREQUENCY_MAP.COORDSYS,
                getAttributeValue("coordinates"), 0);

        comboNSide = PlaViewUtils.createComboBox(PLAModel.getInstance().FREQUENCY_MAP.NSIDE,
                getAttributeValue("nside"), 0);
    }

    public UIPla getCastedMainObject() {
        return (UIPla) super.getMainObject();
    }

    @Override
    public void initComponentAnnotations() {
        // Ties the map id field to the validation key, so messages for that property colour this
        // field. No other component is annotated here.
        ValidationComponentUtils.setMessageKey(mapId, FreqMapSearchModel.formatPropertyName("Frequency Map Id"));
    }

    @Override
    public void updateValidationDisplay(ValidationResult result) {
        // Only the first message's text is shown. A result without errors gives an empty string,
        // which clears the status bar message.
        String resultInfo = result.hasErrors() ? ((ValidationMessage) result.getMessages().get(0)).formattedText() : "";
        updateValidationDisplay(resultInfo);

        // Component backgrounds are updated from the full result, not only from the first message.
        ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
    }

    private void updateValidationDisplay(String errorMsg) {
        // If there is no status bar, the message is dropped. The check uses getStatusBar, but the
        // write goes through getCastedStatusBar.
        if (getCastedMainObject().getStatusBar() != null) {
            getCastedMainObject().getCastedStatusBar().updateErrorMsg(errorMsg);
        }
    }

    @Override
    public void reset() {
        getCastedModel().reset();
        // mapPanels is created while building the panel, so initViewComponent must run before
        // reset. Null entries are skipped, and an empty map means only the model is reset.
        for (View view : mapPanels.values()) {
        	if(view != null) {
        		((AbstractValidatedView) view).reset();
        	}
        }
    }
    
    public FreqMapSearchModel getCastedModel() {
        return (FreqMapSearchModel) super.getModel();
    }
}
