/*
 * Builds the frequency map search view: a form of map attributes on top and, below it, a sub-panel
 * that swaps in the component-map or detector-map search view according to the map chosen in a
 * list. initViewComponent first runs createPanel, which creates the combos, lays out the form and
 * creates both sub-views, then configureComponents, which attaches the list listener and resets
 * the model. The sub-views live in mapPanels, keyed by map name, with models taken from this
 * view's model. reset clears this model and then each sub-view's.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.ValidationException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.search.FrequencyMapSearchModel;
import esac.archive.pla.cl.ui.validator.search.FrequencyMapSearchValidator;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.umlmodel.PLAModel;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class FrequencyMapSearchView extends AbstractValidatedView {
	private static final long serialVersionUID = 5947061610101701442L;
	
	// Containing components
	private JPanel containerPanel;
	private JPanel freqMapPanel;
	/**
	 * Holds at most one sub-view at a time, swapped in by the list listener.
	 */
	private JPanel mapSubPanel;
	
	// Text components
	private JTextComponent mapId;
	
	// Combos
	private JComboBox comboInstrument;
	private JComboBox comboFrequency;
	private JComboBox comboMapType;
	private JComboBox comboStoke;
	
	// Combos (specific)
	private JComboBox comboOrdering;
	private JComboBox comboCoordinates;
	private JComboBox comboNSide;
	
	// Lists
	private JList mapList;
	/**
	 * Map name to sub-view; filled by createMapPanels and read by the list listener and by reset.
	 */
	private Map mapPanels;
	
	// Layout utils
	private static CellConstraints cc = new CellConstraints();
	
	public FrequencyMapSearchView(UIPla mainObject, AbstractModel model) {
		super(mainObject, "FREQ_MAPSearch", model,
				new FrequencyMapSearchValidator());
	}
	
	public Component initViewComponent() {
		Component searchPanel = null;
		try {
			searchPanel = createPanel();
			// Must follow createPanel, because the listener uses mapList, mapSubPanel and
			// mapPanels, which are all created there.
			configureComponents();
		} catch(UIArchiveException uie) {
			throw new UIArchiveRuntimeException(uie.getCause(), uie.getAssociatedProperty());
		}
 		return searchPanel;
	}
	
	private Component createPanel() throws UIArchiveException, ValidationException {
		containerPanel = new JPanel();
		containerPanel.setRequestFocusEnabled(false);
		// One column, with the attribute form in row 1 and the sub-view panel in row 3, 6dlu below
		// it; only row 3 grows.
		containerPanel.setLayout(new FormLayout(
				"pref:grow",
				"top:pref, 6dlu, pref:grow"));
		freqMapPanel = new JPanel();
		freqMapPanel.setBorder(ViewUtils.createDefaultPanelBorder("Maps"));
		freqMapPanel.setLayout(new FormLayout(
				"20dlu, right:pref, 4dlu, max(60dlu;pref), 8dlu:grow," +
				"right:pref, 4dlu, max(60dlu;pref), 8dlu:grow," +
				"right:pref, 4dlu, max(60dlu;pref), 20dlu",
				"8dlu, pref, 12dlu, pref, 12dlu, pref, 8dlu"));
		
		createCombos();
			
		//-- Create Labels-//
		JLabel labelMap = ComponentFactory.createLabel("Map");
		JLabel labelMapId = ComponentFactory.createLabel("Map Id");
		JLabel labelInstrument = ComponentFactory.createLabel("Instrument");
		JLabel labelFrequency = ComponentFactory.createLabel("Frequency");
		JLabel labelMapType = ComponentFactory.createLabel("Map Type");
		JLabel labelStoke = ComponentFactory.createLabel("Stokes");
		JLabel labelOrdering = ComponentFactory.createLabel("Ordering");
		JLabel labelCoordinates = ComponentFactory.createLabel("Coordinates");
		JLabel labelNSide = ComponentFactory.createLabel("Nside");
		//-- Create List & Text fields--//
		mapList = ComponentFactory.createJList(FrequencyMapSearchModel.MAPS, FrequencyMapSearchModel.MAPS_TO_SHOW, getAttributeValue("freqMapModel"));
		mapId = ComponentFactory.createTextField(getAttributeValue("mapId"));
		//-- Add Labels and components to Frequency Map Panel--//
		// ROW 2
		freqMapPanel.add(labelMap, cc.xy(2, 2));
		// The list goes into a scroll pane, left-aligned and vertically centred in its cell rather
		// than stretched to fill it.
		freqMapPanel.add(ComponentFactory.createScrollList(mapList, 3), cc.xy(4, 2, "left, center"));
		freqMapPanel.add(labelMapId, cc.xy(6, 2));
		freqMapPanel.add(mapId, cc.xy(8, 2));
		freqMapPanel.add(labelInstrument, cc.xy(10, 2));
		freqMapPanel.add(comboInstrument, cc.xy(12, 2));
		// ROW 4
		freqMapPanel.add(labelFrequency, cc.xy(2, 4));
		freqMapPanel.add(comboFrequency, cc.xy(4, 4));
		freqMapPanel.add(labelMapType, cc.xy(6, 4));
		freqMapPanel.add(comboMapType, cc.xy(8, 4));
		freqMapPanel.add(labelStoke, cc.xy(10, 4));
		freqMapPanel.add(comboStoke, cc.xy(12, 4));
		// ROW 6
		freqMapPanel.add(labelOrdering, cc.xy(2, 6));
		freqMapPanel.add(comboOrdering, cc.xy(4, 6));
		freqMapPanel.add(labelCoordinates, cc.xy(6, 6));
		freqMapPanel.add(comboCoordinates, cc.xy(8, 6));
		freqMapPanel.add(labelNSide, cc.xy(10, 6));
		freqMapPanel.add(comboNSide, cc.xy(12, 6));
		containerPanel.add(freqMapPanel, cc.xy(1, 1));
		// Adds the sub-view panel to row 3 of containerPanel and registers both sub-views, after
		// the form has taken row 1.
		createMapPanels();
		return containerPanel;
	}
	
	private void configureComponents() throws UIArchiveException, ValidationException {
		// Listener to keep track of jList changings
		mapList.addListSelectionListener(new ListSelectionListener() {
			
			public void valueChanged(ListSelectionEvent e) {
				// Skips events fired while the selection is still changing, so the sub-panel is
				// rebuilt once per completed choice.
				if (e.getValueIsAdjusting()) return;
				JList list = (JList) e.getSource();
				// Clearing first means an empty or unknown selection leaves the area blank instead
				// of keeping the previous view.
				mapSubPanel.removeAll();
				// The selected value is the key: "DET_MAP" shows the detector view, "COMP_MAP" the
				// component view, and a null selection or any other value finds nothing; the cast
				// requires list values to be strings.
				AbstractValidatedView viewToShow = (AbstractValidatedView) mapPanels.get((String) list.getSelectedValue());
				if(viewToShow != null) {
					mapSubPanel.add(viewToShow, cc.xy(1, 1));
				}
				// Needed because children changed after layout; without it the old view would stay
				// painted.
				mapSubPanel.revalidate();
				mapSubPanel.repaint();
			}
		});
		// Reset current model values
		getCastedModel().reset();
	}
	
	private void createMapPanels() {
		mapSubPanel = new JPanel();
		mapSubPanel.setLayout(new FormLayout("pref:grow", "pref:grow"));
		containerPanel.add(mapSubPanel, cc.xy(1, 3));
		mapPanels = new HashMap();
		// Each sub-view shares the main object and gets the model that this view's model
		// associates with the same key.
		mapPanels.put("COMP_MAP", new ComponentMapSearchView(getCastedMainObject(), getCastedModel().getModelAssociated("COMP_MAP")));
		mapPanels.put("DET_MAP", new DetectorMapSearchView(getCastedMainObject(), getCastedModel().getModelAssociated("DET_MAP")));
	}
		
	private void createCombos() throws UIArchiveException {
		mapList = ComponentFactory.createJList(FrequencyMapSearchModel.MAPS, FrequencyMapSearchModel.MAPS_TO_SHOW, getAttributeValue("freqMapModel"));
		comboInstrument = PlaViewUtils.createComboBox(PLAModel.getInstance().INSTRUMENT.NAME, getAttributeValue("instrument"));
		comboFrequency = PlaViewUtils.createComboBox(PLAModel.getInstance().FREQUENCY_MAP.FREQUENCY, getAttributeValue("frequency"));
		comboMapType = PlaViewUtils.createComboBox(PLAModel.getInstance().FREQUENCY_MAP.MAP_TYPE, getAttributeValue("mapType"));
		comboStoke = PlaViewUtils.createComboBox(PLAModel.getInstance().FREQUENCY_MAP.STOKE, getAttributeValue("stoke"));
		comboOrdering = PlaViewUtils.createComboBox(PLAModel.getInstance().FREQUENCY_MAP.ORDERING, getAttributeValue("ordering"));
		comboCoordinates = PlaViewUtils.createComboBox(PLAModel.getInstance().FREQUENCY_MAP.COORD_SYS, getAttributeValue("coordinates"));
		comboNSide = PlaViewUtils.createComboBox(PLAModel.getInstance().FREQUENCY_MAP.NSIDE, getAttributeValue("nside"));
	}

	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}
	
    public void initComponentAnnotations() {
        // Links mapId to the formatted "Map Id" property key, so validation messages carrying that
        // key tint this field's background.
        ValidationComponentUtils.setMessageKey(this.mapId, FrequencyMapSearchModel.formatPropertyName("Map Id"));
    }
    
	
	public void updateValidationDisplay(ValidationResult result) {
		String resultInfo = result.hasErrors() ? ((ValidationMessage) result.getMessages().get(0)).formattedText() : "";
		updateValidationDisplay(resultInfo);

		ValidationComponentUtils.updateComponentTreeSeverityBackground(this,result);
	}
	
	private void updateValidationDisplay(String errorMsg) {
		if(getCastedMainObject().getStatusBar() != null) {
			getCastedMainObject().getCastedStatusBar().updateErrorMsg(errorMsg);
		}
	}

	public void reset() {
		getCastedModel().reset();
		// maps reset
		Iterator it = mapPanels.keySet().iterator();
		while(it.hasNext()) {
			// Each sub-view's reset clears its own model; the null check skips keys mapped to no
			// view.
			AbstractValidatedView mapView = (AbstractValidatedView) mapPanels.get(it.next());
			if(mapView != null) {
				mapView.reset();
			}
		}
	}

    public FrequencyMapSearchModel getCastedModel() {
        return (FrequencyMapSearchModel) getModel();
    }
}
