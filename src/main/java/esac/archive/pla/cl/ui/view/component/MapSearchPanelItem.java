/*
 * Builds the "Maps" search view, binds its widgets to a MapSearchPanelItemModel, and turns the
 * model into a maps query whose result opens in a results tab. createMainPanel creates every
 * widget first, then lays them out into a 13-column form. In that form, four filter sub-panels
 * share one cell, and so do three help buttons. A "mapType" listener shows the sub-panel that
 * matches the chosen type and resets the model fields of the others. The "instrument" and
 * "frequency" listeners reload the frequency and detector-set combos from data queries. After
 * login, the release combo is refilled from the user's releases, and invokeQuery and
 * createResultViewAssociatedToQuery then run the search and display its result.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.MapSearchPanelItemModel;
import esac.archive.pla.cl.ui.validator.search.MapSearchValidator;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.ContainerResultsMapsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

public class MapSearchPanelItem extends AbstractValidatedView implements IAuthorizedComponent {

	private static final long serialVersionUID = 1504494667154299741L;
	final private static Logger logger = Utils.getLogger(MapSearchPanelItem.class);

  // Panels
	private JPanel freqMapPanel;
	private JPanel compMapPanel;
	private JPanel ancMapPanel;
	private JPanel datesObsMapPanel;
	private JPanel resultsDisplayPanel;
	/**
	 * Help buttons for frequency, component and DatesObs maps; all three sit in the same grid cell
	 * and the "mapType" listener shows the one matching the visible sub-panel.
	 */
	private JComponent wikiFreqMap;
	private JComponent wikiCompMap;
	private JComponent wikiDatesObsMap;

	/**
	 * Text field bound to the model's "mapId" value; it is also the component tagged for
	 * validation in initComponentAnnotations.
	 */
	private JTextComponent mapId;
	/**
	 * Two radio groups (frequency and DatesObs sub-panels) built over the same "instrument" value
	 * model, so a choice in one is reflected in the other.
	 */
	private List<JRadioButton> instrumentList;
	private List<JRadioButton> instrumentListDO;
	private JComboBox comboHalfRing;
	private JComboBox comboZodiCorr;
	/**
	 * Created empty in createCombos; comboFrequency and comboFrequencyDO are filled together by
	 * updateFrequencyList whenever the instrument changes.
	 */
	private JComboBox comboFrequency;
	private JComboBox comboFrequencyDO;
	private JComboBox comboMapRelease;
	private JComboBox comboDetectorSet;
	/**
	 * Both period combos are bound to the single "mapPeriod" value model.
	 */
	private JComboBox comboMapPeriod;
	private JComboBox comboMapPeriodDO;
	private JComboBox comboGroupByResults;
	private JComboBox comboSortByResults;
	private JComboBox comboProvenance;
	
	// Only visible in case mapRelease combo has only one element
	private JLabel literalMapRelease;
	
	// Determines NSide
	private JComboBox comboNSide;
	
	// Determines kind of ancillary map
	private JComboBox comboAncMapType;
	
	/**
	 * Outer container; kept as a field so the "mapType" listener can revalidate and repaint it
	 * after sub-panel visibility changes.
	 */
	private JPanel mapPanel;
	
	/**
	 * Map type selector bound to "mapType"; selecting an entry drives which filter sub-panel is
	 * shown.
	 */
	private JList mapList;
	private JList compMapTypeList;
	private JList compMapMethodList;

  // GUI Layout and CellConstraints
  private final static String ROW_LAYOUT = "right:30dlu:grow, 2dlu, 70dlu:grow, 1dlu:grow,"
      + "right:45dlu:grow, 2dlu, 55dlu:grow, 1dlu:grow, right:35dlu:grow, 2dlu, 60dlu:grow";
  /**
   * One shared CellConstraints instance; each xy/xywh call reconfigures and returns it, which
   * works because FormLayout keeps its own copy of the constraints when a component is added.
   */
  private static CellConstraints cc = new CellConstraints();

  public MapSearchPanelItem( UIPla mainObject, AbstractSearchModel model, Boolean belongsToDocPanel ) {
  	super( mainObject, "Maps", model, new MapSearchValidator() );
  	
  	// resultsDisplayPanel is assigned inside createResultsDisplaySubPanel, so it must already be
  	// built when this runs; in a documentation panel the sort/group settings are hidden.
  	if (belongsToDocPanel){
  		resultsDisplayPanel.setVisible(false);
  	}
  }

	/**
   * Creates main panel
   */
  @Override
  public Component initViewComponent() {
  	// Stays null only if createMainPanel throws, in which case the method exits through the
  	// rethrow instead of returning.
  	Component searchPanel = null;
    try {
  	  searchPanel = createMainPanel();
  	  // Listeners are attached only after createMainPanel has assigned every sub-panel and wiki
  	  // button that they toggle.
  	  configureComponents();
    } catch (UIArchiveException uie) {
	  // initViewComponent does not declare UIArchiveException, so it is rethrown unchecked with
	  // the exception and its associated property.
	  throw new UIArchiveRuntimeException(uie, uie.getAssociatedProperty());
	}

    return searchPanel;
  }

  /**
   * Creates main panel
   */
  private Component createMainPanel() throws UIArchiveException {

	// Columns are a 2dlu margin, the eleven ROW_LAYOUT columns and a trailing column, so column 2
	// spanning 11 matches a sub-panel's own ROW_LAYOUT grid. Rows are: 1 help buttons, 2 results
	// settings, 3 separator, 4 type/category, 6 release/ID/Nside, 8 filter sub-panel, 9 help icon.
	mapPanel = new JPanel(new FormLayout(
			  "2dlu:grow,"+ROW_LAYOUT+", min:grow"
			, "min, pref, 15dlu, pref, 6dlu, pref, 6dlu, pref:grow, min"));
	
    // Must come first: the add calls below and in the sub-panel builders use the fields it
    // assigns, and adding a null component would throw.
    createCombos();

    //Wiki pages assigned to sub-menus
    mapPanel.add( wikiFreqMap = PlaViewUtils.createWikiButton(
    					getCastedMainObject(),
    					"http://www.sciops.esa.int/wikiSI/planckpla/index.php"
    			+"?instance=Planck_Public_PLA&title=Frequency_Maps",
    			Boolean.TRUE, Boolean.FALSE ), cc.xywh(12, 1, 2, 1, "right, top")
    );
    // Shares cell (12,1) with the other help buttons; the stacking only looks right because the
    // "mapType" listener makes at most one of them visible.
    mapPanel.add( wikiCompMap = PlaViewUtils.createWikiButton(
			getCastedMainObject(),
			"http://www.sciops.esa.int/wikiSI/planckpla/index.php"
	+"?instance=Planck_Public_PLA&title=CMB_and_astrophysical_component_maps",
	Boolean.TRUE, Boolean.FALSE ), cc.xywh(12,1,2,1,"right, top")
    );
    mapPanel.add( wikiDatesObsMap = PlaViewUtils.createWikiButton(
			getCastedMainObject(),
			"http://www.sciops.esa.int/wikiSI/planckpla/index.php"
	+"?instance=Planck_Public_PLA&title=DatesObs",
	Boolean.TRUE, Boolean.FALSE ), cc.xywh(12,1,2,1,"right, top")
    );

	// First stacked panel
	mapPanel.add( createResultsDisplaySubPanel(), cc.xywh( 2, 2, 11, 1) );
	mapPanel.add( PlaViewUtils.createSeparator("General maps filters"), cc.xywh(2, 3, 11, 1) );

	// General filter panel
	
	mapPanel.add( ComponentFactory.createLabel( "Type" ), cc.xy(2, 4) );
	
	// Scroll list showing five rows of the map type list.
	JScrollPane comboMapTypeScroll = ComponentFactory.createScrollList(mapList, 5);
	mapPanel.add( comboMapTypeScroll, cc.xy(4, 4, "left, center"));

	mapPanel.add( ComponentFactory.createLabel( "Product category" ), cc.xy(6, 4) );
	mapPanel.add( comboProvenance, cc.xy(8, 4) );

	mapPanel.add( ComponentFactory.createLabel( "Release" ), cc.xy(2, 6) );
	mapPanel.add( comboMapRelease, cc.xy(4, 6) );
	// Same cell as comboMapRelease; updateComboMapRelease makes at most one of the two visible
	// depending on how many releases the user has.
	mapPanel.add( literalMapRelease, cc.xy(4, 6) );

	mapPanel.add( ComponentFactory.createLabel( "Map ID" ), cc.xy(6, 6) );
	mapPanel.add( mapId = ComponentFactory.createTextField(getAttributeValue("mapId")), cc.xy(8, 6) );

	mapPanel.add( ComponentFactory.createLabel( "Nside" ), cc.xy(10, 6) );
	mapPanel.add( comboNSide, cc.xy(12, 6) );
	
	// The four sub-panels are all placed in cell (2,8) and start hidden; the "mapType" listener
	// reveals the one matching the selected type.
	mapPanel.add( createFreqMapSubPanel(), cc.xywh(2, 8, 11, 1) );
	mapPanel.add( createCompMapSubPanel(), cc.xywh(2, 8, 11, 1) );
	mapPanel.add( createAncMapSubPanel(), cc.xywh(2, 8, 11, 1) );
	mapPanel.add( createDatesObsMapSubPanel(), cc.xywh(2, 8, 11, 1) );

	// Help Icon
	mapPanel.add( PlaViewUtils.createHelpIcon("maps.searchOverview"), cc.xy(13, 9, "right, bottom") );
    return mapPanel;
  }

  /**
   * Create sub-panel for displaying results
   * @return resultsDisplayPanel
   */
  private Component createResultsDisplaySubPanel() throws UIArchiveException {
	  
	  // Display options for results table
	  resultsDisplayPanel=new JPanel(new FormLayout(
			  ROW_LAYOUT
			, "15dlu, pref"));
	  // Column indexes here are local to this panel's ROW_LAYOUT grid, so the settings occupy the
	  // right-hand label/field pairs (columns 5-7 and 9-11).
	  resultsDisplayPanel.add( PlaViewUtils.createSeparator("Results display settings")
			  , cc.xywh( 1, 1, 11, 1) );
	  
	  resultsDisplayPanel.add( ComponentFactory.createLabel("Sort order"), cc.xy(5, 2));
	  resultsDisplayPanel.add( comboSortByResults, cc.xy(7, 2));
	  resultsDisplayPanel.add( ComponentFactory.createLabel("Group by"), cc.xy(9, 2));
	  resultsDisplayPanel.add( comboGroupByResults, cc.xy(11, 2));
	  return resultsDisplayPanel;
  }
  
  /**
   * Create sub-panel for frequency maps
   * @return freqMapPanel
   */
  private Component createFreqMapSubPanel() throws UIArchiveException {

	// Associated frequency maps filters
    freqMapPanel = new JPanel(new FormLayout(
    		  ROW_LAYOUT
    		, "15dlu, pref, 12dlu, pref"));

	freqMapPanel.add( PlaViewUtils.createSeparator("Frequency maps filters")
			  , cc.xywh(1, 1, 11, 1) );

	// The label and field pairs use ROW_LAYOUT's right-aligned label columns 1, 5, 9 and field
	// columns 3, 7, 11; row 3 is a 12dlu gap.
	freqMapPanel.add( ComponentFactory.createLabel( "Instrument" ), cc.xy(1, 2) );
	freqMapPanel.add( PlaViewUtils.
			createRadioButtomContainer(instrumentList), cc.xy(3, 2) );

	freqMapPanel.add( ComponentFactory.createLabel( "Frequency" ), cc.xy(5, 2) );
	freqMapPanel.add( comboFrequency, cc.xy(7, 2) );

	freqMapPanel.add( ComponentFactory.createLabel( "Detector set" ), cc.xy(9, 2) );
	freqMapPanel.add( comboDetectorSet, cc.xy(11, 2) );

	freqMapPanel.add( ComponentFactory.createLabel( "Ring half" ), cc.xy(1, 4) );
	freqMapPanel.add( comboHalfRing, cc.xy(3, 4) );

	freqMapPanel.add( ComponentFactory.createLabel( "Period" ), cc.xy(5, 4) );
	freqMapPanel.add( comboMapPeriod, cc.xy(7, 4) );

	freqMapPanel.add( ComponentFactory.createLabel( "Zodi corr" ), cc.xy(9, 4) );
	freqMapPanel.add( comboZodiCorr, cc.xy(11, 4) );

    // Initially invisible until Frequency Maps type is selected
	freqMapPanel.setVisible(false);

    return freqMapPanel;
  }

  /**
   * Create sub-panel for dates obs maps
   * @return datesObsMapPanel
   */
  private Component createDatesObsMapSubPanel() throws UIArchiveException {

	// Associated dates obs maps filters
	datesObsMapPanel = new JPanel(new FormLayout(
    		  ROW_LAYOUT
    		, "15dlu, pref, 12dlu, pref"));

	datesObsMapPanel.add( PlaViewUtils.createSeparator("DatesObs maps filters")
			  , cc.xywh(1, 1, 11, 1) );

	datesObsMapPanel.add( ComponentFactory.createLabel( "Instrument" ), cc.xy(1, 2) );
	datesObsMapPanel.add( PlaViewUtils.
			createRadioButtomContainer(instrumentListDO), cc.xy(3, 2) );

	datesObsMapPanel.add( ComponentFactory.createLabel( "Frequency" ), cc.xy(5, 2) );
	datesObsMapPanel.add( comboFrequencyDO, cc.xy(7, 2) );

	datesObsMapPanel.add( ComponentFactory.createLabel( "Period" ), cc.xy(1, 4) );
	datesObsMapPanel.add( comboMapPeriodDO, cc.xy(3, 4) );
	
    // Initially invisible until DatesObs Maps type is selected
	datesObsMapPanel.setVisible(false);

    return datesObsMapPanel;
  }
  
  /**
   * Create sub-panel for component maps
   * @return compMapPanel
   */
  private Component createCompMapSubPanel() throws UIArchiveException {

	// Associated component maps filters
	compMapPanel = new JPanel(new FormLayout(
    		  ROW_LAYOUT
    		, "15dlu, pref"));

	compMapPanel.add( PlaViewUtils.createSeparator("Component maps filters")
			  , cc.xywh(1, 1, 11, 1) );

	compMapPanel.add( ComponentFactory.createLabel("Category"), cc.xy(1, 2) );
	// Component category list showing three visible rows; the method list beside it uses the same
	// height.
	JScrollPane scrollpane = ComponentFactory.createScrollList(compMapTypeList, 3);

	compMapPanel.add( scrollpane, cc.xy(3, 2) );
	
	compMapPanel.add( ComponentFactory.createLabel("Method"), cc.xy(5, 2) );
	compMapPanel.add( ComponentFactory.createScrollList(compMapMethodList, 3), cc.xy(7, 2) );
	
    // Initially invisible until Component Maps type is selected
	compMapPanel.setVisible(false);

    return compMapPanel;
  }
  
  /**
   * Create sub-panel for ancillary maps
   * @return ancMapPanel
   */
  private Component createAncMapSubPanel() throws UIArchiveException {

	// Associated ancillary maps filter
	ancMapPanel = new JPanel(new FormLayout(
    		  ROW_LAYOUT
    		, "20dlu, pref"));

	ancMapPanel.add( PlaViewUtils.createSeparator("Ancillary maps filters")
			  , cc.xywh(1, 1, 11, 1) );

	ancMapPanel.add( ComponentFactory.createLabel("Category"), cc.xy(1, 2) );
	ancMapPanel.add( comboAncMapType, cc.xy(3, 2) );
	
    // Initially invisible until Ancillary Maps type is selected
	ancMapPanel.setVisible(false);

    return ancMapPanel;
  }
  
  /**
   * Wires model property listeners that keep the sub-panels, wiki buttons and dependent combos in
   * step with the model, disables undocking and minimizing, and finally resets the model.
   */
  private void configureComponents(){

	// Listener registration
	getCastedModel().addPropertyChangeListener("mapType", new PropertyChangeListener(){
		public void propertyChange(PropertyChangeEvent evt) {
			
			// Each visibility flag is an equals test against the new value, so at most one
			// sub-panel is shown; a value matching no constant hides all four.
			freqMapPanel.setVisible(Constants.Maps.FREQUENCY.equals(evt.getNewValue()));
			compMapPanel.setVisible(Constants.Maps.COMPONENT.equals(evt.getNewValue()));
			ancMapPanel.setVisible(Constants.Maps.ANCILLARY.equals(evt.getNewValue()));
			datesObsMapPanel.setVisible(Constants.Maps.DATES_OBS.equals(evt.getNewValue()));
			
			// Model fields of every sub-panel that is not shown are reset, so stale hidden filters
			// cannot leak into the query; for example, switching from frequency to component maps
			// clears the frequency, ancillary and DatesObs fields.
			if (!Constants.Maps.COMPONENT.equals(evt.getNewValue())){
				getCastedModel().resetComponentSubPanel();
			}
			if (!Constants.Maps.FREQUENCY.equals(evt.getNewValue())){
				getCastedModel().resetFreqSubPanel();
			}
			if (!Constants.Maps.ANCILLARY.equals(evt.getNewValue())){
				getCastedModel().resetAncillarySubPanel();
			}
			if (!Constants.Maps.DATES_OBS.equals(evt.getNewValue())){
				getCastedModel().resetDatesObsSubPanel();
			}
			
			// Update wiki buttons
			wikiFreqMap.setVisible(freqMapPanel.isVisible());
			wikiCompMap.setVisible(compMapPanel.isVisible());
			wikiDatesObsMap.setVisible(datesObsMapPanel.isVisible());
			
			// Runs after the sub-panel resets so the entity map is rebuilt from the cleaned-up
			// model.
			getCastedModel().updateEntityMap();
			
			// Redraw
			mapPanel.revalidate();
			mapPanel.repaint();
		}
	});

	getCastedModel().addPropertyChangeListener("instrument", new PropertyChangeListener(){
		public void propertyChange(PropertyChangeEvent evt) {
			// Update frequency list
			if (!RestoreSessionHandler.isValueChanging(getCastedModel())){
				updateFrequencyList((String)evt.getNewValue(), "frequency");
				if (!RestoreSessionHandler.isRestoringSession(getCastedModel())){
					updateDetectorSetList();
				}
			}
		}
	});

	// Any frequency change, including one caused by the reloaded frequency combo, refreshes the
	// detector sets for the new instrument/frequency pair.
	getCastedModel().addPropertyChangeListener("frequency", new PropertyChangeListener(){
		public void propertyChange(PropertyChangeEvent evt) {
			// Update detectorSet list
			updateDetectorSetList();
		}
	});

	this.getWindowProperties().setUndockEnabled(Boolean.FALSE);
    this.getWindowProperties().setMinimizeEnabled(Boolean.FALSE);
    
    // Reset details panel
	reset();
  }
  
  public UIPla getCastedMainObject() {
 			return (UIPla) getMainObject();
 		}
  
  /**
   * Associates the map ID field with the model's "Map Id" validation key so validation messages
   * can mark that field.
   */
  public void initComponentAnnotations() {
		ValidationComponentUtils.setMessageKey(mapId, MapSearchPanelItemModel.formatPropertyName("Map Id"));
	}
	
	public void updateValidationDisplay(ValidationResult result) {
		// Only the first message is shown, and only when there are errors; otherwise an empty
		// string clears the status bar text.
		String resultInfo = result.hasErrors() ? ((ValidationMessage) result.getMessages().get(0)).formattedText() : "";
		updateValidationDisplay(resultInfo);
		// Colors every annotated component in this view by the severity found in the result.
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
	}
  
	private void updateValidationDisplay(String errorMsg) {
		// Without a status bar the text message is dropped, but background highlighting above
		// still happens.
		if (getCastedMainObject().getStatusBar() != null) {
			getCastedMainObject().getCastedStatusBar().updateErrorMsg(this, this, errorMsg);
		}
	}

	
	/**
	 * Creates every input widget bound to its model property; combos that depend on the user or on
	 * other selections are created empty here and filled later.
	 */
	private void createCombos() throws UIArchiveException {
		// Configure lists
		mapList = ComponentFactory.createJList(
				  Constants.Maps.values()
				, Constants.Maps.getLabels().toArray()
				, getAttributeValue("mapType"));
		
		compMapTypeList=PlaViewUtils.createJList(
				PLAModel.getInstance().COMPONENT_MAP.COMPONENT.getCompleteName(),
				Boolean.TRUE,
			  	getAttributeValue("componentMapType"));
		
		compMapMethodList=PlaViewUtils.createJList(
				PLAModel.getInstance().COMPONENT_MAP.METHOD.getCompleteName(),
				Boolean.TRUE,
			  	getAttributeValue("componentMapMethod"));
		comboAncMapType=PlaViewUtils.createComboBox(
				PLAModel.getInstance().ANCILLARY_MAP.CATEGORY
				, getAttributeValue("ancillaryMapType")
				, 0);
		
		// Fill values/labels combos
		instrumentList=PlaViewUtils.createGroupedRadioButtonList(Constants.InstrumentMap,getAttributeValue("instrument"));
		instrumentListDO=PlaViewUtils.createGroupedRadioButtonList(Constants.InstrumentMap,getAttributeValue("instrument"));
		// Value and label arrays come from the same constant so index i of each describes the same
		// option.
		comboHalfRing = ComponentFactory.createComboBox( Constants.RingHalfType.getValues().toArray(new Object[]{}), Constants.RingHalfType.getLabels().toArray(new String[]{}), getAttributeValue("ringHalf") );
	    comboZodiCorr = ComponentFactory.createComboBox( Constants.ZodiCorrType.getValues().toArray(new Object[]{}), Constants.ZodiCorrType.getLabels().toArray(new String[]{}), getAttributeValue("zodiCorr") );
		// Nside, period and provenance options are loaded from model attributes through
		// PlaViewUtils, each bound to its own model value.
		comboNSide=PlaViewUtils.createComboBox(PLAModel.getInstance().MAP.NSIDE, getAttributeValue("nside"), 0);
		comboMapPeriod=PlaViewUtils.createComboBox(PLAModel.getInstance().MAP_PERIOD.NAME, getAttributeValue("mapPeriod"), 0);
		comboMapPeriodDO=PlaViewUtils.createComboBox(PLAModel.getInstance().MAP_PERIOD.NAME, getAttributeValue("mapPeriod"), 0);
		comboProvenance=PlaViewUtils.createComboBox(PLAModel.getInstance().PROVENANCE.NAME, getAttributeValue("provenance"), 0);
		
		// Group-by and sort-by options come from list value models in the search model, with the
		// selected entry bound to a separate value.
		comboGroupByResults=ComponentFactory.createComboBox(new SelectionInList(
				getAttributeValue("groupByList"), 
				getAttributeValue("groupByResults"))
		);
		
		comboSortByResults=ComponentFactory.createComboBox(new SelectionInList(
				getAttributeValue("sortByList"), 
				getAttributeValue("sortByResults"))
		);
		
		// Updatable combos
		comboFrequency = new JComboBox();
	    comboFrequencyDO = new JComboBox();
		comboDetectorSet = new JComboBox();
		comboMapRelease = new JComboBox();
		literalMapRelease = new JLabel("");
		literalMapRelease.setVisible(false);
	}
	
	/**
	 * Delegates to the model; the widgets follow because they are bound to its values.
	 */
	@Override
	public void reset() {
		getCastedModel().reset();
	}

  /**
   * @return the model with proper type (casting from abstract model class)
   */
  public MapSearchPanelItemModel getCastedModel() {
  	return (MapSearchPanelItemModel) getModel();
  }
  
  
  /**
   * Refreshes the release combo and resets the form after login; users who fail isAuthorized get
   * neither.
   */
  @Override
	public void postAuthenticationUpdate(PlaUserTO user) {
		if (!isAuthorized(user)){
			return;
		}

		updateComboMapRelease( user);

		reset();
	}

	/**
	 * Shows the user's releases either as a combo (more than one) or as an italic label (exactly
	 * one); with none, both stay hidden.
	 */
	private void updateComboMapRelease( PlaUserTO user ) {
		
		// Update combo of releases available to the user
		List<ReleaseTO> releases = user.getReleases();
		
		// Delete release ERCSC-A to avoid displaying it in maps panel
		for (ReleaseTO release : releases){
			// Removes the first release with this name from the user's list; break is needed
			// because continuing to iterate after remove would throw
			// ConcurrentModificationException.
			if (release.getName().equals("ERCSC-A")){
				releases.remove(release);
				break;
			}
		}
		
		// The combo options are the array that PlaUtils.addAllValueToArrayBottom builds from the
		// remaining releases, with the chosen entry bound to "releaseDate".
		comboMapRelease.setModel( new ComboBoxAdapter(
						new SelectionInList( 
							PlaUtils.addAllValueToArrayBottom( releases.toArray() ), 
							getAttributeValue("releaseDate")
						)
				)
		);
		comboMapRelease.setRenderer(ComboDataHandler.getInstance().new ReleaseComboRenderer());
		comboMapRelease.setSelectedIndex(0);
		
		// Update literal version if there is just one element for combo
		literalMapRelease.setVisible(releases.size() == 1);
		comboMapRelease.setVisible(releases.size() > 1);
		if (releases.size() == 1){
			literalMapRelease.setText(releases.get(0).getName());
			// ORing in ITALIC keeps any existing bold style on the label font.
			literalMapRelease.setFont(literalMapRelease.getFont().deriveFont(literalMapRelease.getFont().getStyle() | Font.ITALIC));
			literalMapRelease.setForeground(Constants.ESA_COLOR_NEUTRAL_75BLACK);
		}
	}
  
  /**
   * Reloads the frequency options allowed for the given instrument into both frequency combos,
   * bound to the attribute named by attributeName.
   */
  private void updateFrequencyList(String instrument, String attributeName){
	  // Data values combo
		Condition constraint = QueryBeanFactory.createInstrConstraint(instrument);
		// Key is the frequency entity name plus the constraint text, or just the entity name when
		// no constraint is built, so each instrument constraint gets its own key.
		String key = PLAModel.getInstance().FREQUENCY.getEntityName() + (constraint == null ? "" : constraint.toString());
		
		ComboDataItemModel itemModel = new ComboDataItemModel(
				key, 
				AttributeItem.wrapAttribute(PLAModel.getInstance().FREQUENCY.VALUE),
				constraint, 
				new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().FREQUENCY.VALUE)), 
				ComboDataHandler.getInstance().new FrequencyComboRenderer(), 
				null);
		
		// Raised before the reload so the "instrument" listener ignores property changes made
		// while the combos are refilled.
		RestoreSessionHandler.setValueChanging(getCastedModel(), true);
		ComboDataHandler.getInstance().updateData(
				itemModel, 
				Arrays.<ValueModel>asList(getAttributeValue(attributeName), getAttributeValue(attributeName)), 
				Arrays.<JComponent>asList(comboFrequency, comboFrequencyDO), 
				Boolean.TRUE, this, getCastedModel(), Boolean.FALSE);
  }
  
  /**
   * Reloads the detector set combo restricted by the current instrument and frequency, with "All"
   * substituted for any value still null.
   */
  private void updateDetectorSetList(){
	    // Data values combo
		Condition constraint = 
				QueryBeanFactory.createDetectorSetConstraint(
						getCastedModel().getInstrument()==null ? "All":getCastedModel().getInstrument(),
						getCastedModel().getFrequency ()==null ? "All":getCastedModel().getFrequency() 
						);
		String key = PLAModel.getInstance().DETECTOR_SET.getEntityName() + (constraint == null ? "" : constraint.toString());
		
		ComboDataItemModel itemModel = new ComboDataItemModel(
				key, 
				EntityItem.wrapEntity(PLAModel.getInstance().DETECTOR_SET),
				constraint, 
				new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().FREQUENCY.VALUE)), 
		ComboDataHandler.getInstance().new DetectorSetComboRenderer(), 
				null);
		
		RestoreSessionHandler.setValueChanging(getCastedModel(), true);
		ComboDataHandler.getInstance().updateData(
				itemModel, 
				comboDetectorSet, 
				getAttributeValue("detectorSet"), 
				Boolean.TRUE, this, getCastedModel());
  }
  
	public Boolean isAuthorized(PlaUserTO user) {
		// True for a non-null user with two or more releases, or exactly one whose name is not the
		// excluded release; e.g. a single excluded release gives false, and so does a null user.
		return (user != null && (user.getReleases().size() > 1 
			   || (user.getReleases().size() == 1 && !user.getReleases().get(0).getName().equals("ERCSC-A"))));
	}
	
	/**
	 * Returns a QueryBean populated with values from screen
	 */
	private QueryBean getPopulatedObject() throws InvalidLiteralItemException {
		// Builds the query from current model values, using the main object's page size.
		return getCastedModel().createQueryBeanAssociated(getCastedMainObject().getPageSize());
	}
	
	@Override
	public Object invokeQuery() throws UIArchiveException {
		// Stays null only if the population step throws, and that path exits via the
		// UIArchiveException.
		QueryBean queryBean = null;
		
		try {
			queryBean = getPopulatedObject();
		} catch (InvalidLiteralItemException e) {
			// The specific parsing exception is replaced by a generic "unexpected.error" key, so
			// only the log shows which literal failed.
			logger.error("[MapSearchView] Error getting QueryBean");
			throw new UIArchiveException("unexpected.error");
		}
		// The grouping attribute is passed only when the model asks for grouped results; otherwise
		// null.
		ResultWrapper result = ActionHandler.doGetMaps(queryBean, getCastedMainObject().getCurrentUser(), getCastedModel().groupResults() ? getCastedModel().groupByAttr() : null);
		
		// An empty result is turned into an "empty.result" exception so no results view is built.
		if (result.isEmpty()) {
			throw new UIArchiveException("empty.result");
		}
		return result;
	}
	
	public void createResultViewAssociatedToQuery(Object resultBean,
			ResultViewSignature signature) {
		// The tab name comes from the model; for a new signature it is also used to get an id from
		// the main object.
		String nameResultTab = getCastedModel().getNameResultTab();
		
		if (signature == null) {
			// First new result view, creates a new signature
			signature = new ResultViewSignature(nameResultTab, new Long(getCastedMainObject().getResultsViewId(nameResultTab)));
		} else {
			// Checks if oldView for nameResultTab exists
			View oldView = getCastedMainObject().getMainTabView(signature.getNameItem());
			// Closes the tab previously opened under this signature's name, so rerunning a search
			// replaces it.
			if (oldView != null) {
				oldView.close();
			} 
		}
		
		try {
			// The query bean is rebuilt here from the current model rather than reused from
			// invokeQuery, so it reflects the form as it is now.
			ContainerResultsMapsView resultsView = new ContainerResultsMapsView(
						  getCastedMainObject()
						, signature
						, getPopulatedObject()
						, (ResultWrapper) resultBean);
			resultsView.doPostQuery();
		} catch (Exception e) {
			// Any failure while building the view is logged and shown as an error dialog; nothing
			// is rethrown to the caller.
			logger.error("[createResultViewAssociatedToQuery] Exception ",e);
			PlaViewUtils.showError(new UIArchiveException("unexpected.error"), "Building results panel", getParentFrame());
		}
	}
}
