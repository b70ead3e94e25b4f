/*
 * Builds and drives a search form for time-ordered data, where the user picks a timeline type and
 * a release, then either instrument, frequency and detector, or a housekeeping type, depending on
 * that type. initViewComponent first creates the widgets and lays them out, then registers
 * listeners on the shared TimelinesSearchModel. Changing the type swaps the visible sub-panel and
 * resets the other panel's values, and changing instrument or frequency refills the dependent
 * combos. After login, postAuthenticationUpdate fills the release and housekeeping combos for
 * authorized users. invokeQuery may narrow the query by intersecting ODs, runs it, and
 * createResultViewAssociatedToQuery wraps the result in a results view.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.TimelinesSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedChildView;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.ContainerResultsTimeLinesView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.LongRangeList;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Both the model and the main object are cast without checks by getCastedModel and
 * getCastedMainObject, so this view must be given a TimelinesSearchModel and a UIPla.
 */
public class TimelinesSearchView extends AbstractValidatedView implements IAuthorizedChildView, IAuthorizedComponent {

	// *********************************************************************
	// ***************************** Constants *****************************
	// *********************************************************************

	private static final long serialVersionUID = -4247857529670252828L;

	// *********************************************************************
	// ****************************** Fields *******************************
	// *********************************************************************	

	// ************************* UI Components *****************************
	private JList timelinesTypeList;
	/**
	 * Radio buttons built from Constants.InstrumentMap and the model's instrument value, placed in
	 * the science panel.
	 */
	private List<JRadioButton> instrumentList;
	/**
	 * Starts empty and is filled by updateFrequencyList each time the instrument listener reacts.
	 */
	private JComboBox comboFrequency;
	/**
	 * Starts empty and is filled by updateDetectorList, whose query depends on both instrument and
	 * frequency.
	 */
	private JComboBox comboDetector;
	private JComboBox comboHKeepingType;
	
	private JCheckBox checkBoxApplyFreq;
	
	// This component will show the intersecting ODs... If available!
	private JPanel odsPanel;
	
	// This panel holds the widgets required for SCI Timelines
	private JPanel sciToiPanel;
	
	// This other panel builds the widgets required for HKeeping Timelines
	private JPanel hkToiPanel;
	
	// Releases
	private JComboBox comboRelease;
	/**
	 * Shares grid cell (8, 2) with comboRelease, and updateComboMapRelease shows at most one of
	 * the two.
	 */
	private JLabel literalRelease;

	// ************************* Layout Builder Helpers ********************
	private static CellConstraints cc = new CellConstraints();
	/**
	 * Column spec shared by the science and housekeeping panels so their labels and fields line
	 * up: labels in columns 1 and 5, fields in columns 3 and 7.
	 */
	private static final String ROW_LAYOUT = "right:40dlu, 2dlu, fill:80dlu, 1dlu:grow," +
												 		  "right:min, 2dlu, fill:pref:grow";

	public TimelinesSearchView(final UIPla mainObject, final AbstractSearchModel model) {
		super(mainObject, "Time-ordered data", model);
	}

	// *********************************************************************
	// ********************************** Build UI *************************
	// *********************************************************************

	@Override
	public Component initViewComponent() {
		Component searchPanel = null;
		try {
			// createPanel must run before configureComponents, because the listeners registered
			// there use sciToiPanel, hkToiPanel and the combos that createPanel builds.
			searchPanel = createPanel();

			configureComponents();

			return searchPanel;
		} catch (final UIArchiveException uie) {
			// initViewComponent cannot declare the checked exception, so it is rethrown unchecked,
			// wrapping the original exception and keeping its associated property.
			throw new UIArchiveRuntimeException(uie, uie.getAssociatedProperty());
		}
	}

	private Component createPanel() throws UIArchiveException {
		final JPanel mainPanel = new JXTaskPaneContainer();
		// A 3dlu margin on each side, with the timelines panel in the growing centre cell (2, 2).
		mainPanel.setLayout(new FormLayout("3dlu, pref:grow, 3dlu", "3dlu, top:pref:grow, 3dlu"));
		mainPanel.add(createTimelinesPanel(), cc.xy(2, 2));

		return mainPanel;
	}

	/*
	 * Creates the TimeLines Panel with information that will be later introduced as active fields 
	 * for filtering purposes
	 */
	private Component createTimelinesPanel() throws UIArchiveException {
		// The layout below adds the widgets that createCombos creates, so they must exist first.
		createCombos();

		// Column 2 holds the Type label, 4 the type list, 6 and 8 the release label and selector,
		// and 10 the science or housekeeping panel.
		final FormLayout layout = new FormLayout("1dlu, right:15dlu, 2dlu," + 			     				// LABEL Type
																		" 45dlu, 5dlu," + 				 										// TypeList
																		" right:min, 2dlu, 70dlu," + 									// COMBO Release
																		" 1dlu:grow(.1f), pref:grow, 10dlu:grow(.1f)", // SCI / HK panels
												"4dlu, pref, 8dlu, pref:grow,"	+
												" 20dlu"); 							   											// Help Button

		final JPanel panel = new JPanel(layout);
		panel.setBorder(ViewUtils.createDefaultPanelBorder("Timelines filters"));
		panel.add(ComponentFactory.createLabel("Type"), cc.xy(2, 2));
		panel.add(ComponentFactory.createScrollList(timelinesTypeList, 3), cc.xy(4, 2));
				
		panel.add(ComponentFactory.createLabel("Release"), cc.xy(6, 2));
		panel.add(comboRelease, cc.xy(8, 2));
		// Both release widgets sit in the same cell; their visibility is decided later from the
		// user's release count.
		panel.add(literalRelease, cc.xy(8, 2));
			
		// The science and housekeeping panels share cell (10, 2), and the toiType listener keeps
		// at most one of them visible.
		panel.add(createSciToiPanel(), cc.xy(10, 2, "fill, center"));
		panel.add(createHkToiPanel(), cc.xy(10, 2, "fill, center"));
		// The help icon spans columns 10–11 of the last, 20dlu row, anchored bottom right.
		panel.add(PlaViewUtils.createHelpIcon("posh.resultsdisplay"), cc.xywh(10, 5, 2, 1, "right, bottom"));

		return panel;
	}
	
	/*
	 * This is the SCI Timelines Panel
	 */
	private Component createSciToiPanel() {
		
		// Creates Instrument labels and radio buttons
		sciToiPanel = new JPanel(new FormLayout(ROW_LAYOUT,  "pref, 4dlu, pref"));
		sciToiPanel.add(ComponentFactory.createLabel("Instrument"), cc.xy(1, 1));
		sciToiPanel.add(PlaViewUtils.createRadioButtomContainer(instrumentList), cc.xy(3, 1));
		// Creates Frequency label and combobox
		sciToiPanel.add(ComponentFactory.createLabel("Frequency"), cc.xy(1, 3));
		sciToiPanel.add(comboFrequency, cc.xy(3, 3));
		// Creates Detector label and combobox
		sciToiPanel.add(ComponentFactory.createLabel("Detector"), cc.xy(5, 3));
		sciToiPanel.add(comboDetector, cc.xy(7, 3));
		
		// Hidden until the toiType listener sees the SCI type.
		sciToiPanel.setVisible(false);
				
		return sciToiPanel;
	}
	
	/*
	 * This is the HK Timelines Panel
	 */
	private Component createHkToiPanel(){
		hkToiPanel = new JPanel(new FormLayout(ROW_LAYOUT,  "pref"));
		hkToiPanel.add(ComponentFactory.createLabel("HK type"), cc.xy(1, 1));
		// Spans columns 3 to 5 so the combo also covers the gap column before the next label.
		hkToiPanel.add(comboHKeepingType, cc.xywh(3, 1, 3, 1));
		hkToiPanel.setVisible(false);
		return hkToiPanel;
	}

	private void configureComponents() {
		// We add Property change listeners to assign some combo's behaviour
		getCastedModel().addPropertyChangeListener("toiType", new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				
				// it will show or hide the sci panel
				sciToiPanel.setVisible(Constants.TimelineType.SCI.equals(evt.getNewValue()));
				// it will show or hide the hk panel
				hkToiPanel.setVisible(Constants.TimelineType.HK.equals(evt.getNewValue()));
				// it will show or hide check box
				if (checkBoxApplyFreq != null) {
					checkBoxApplyFreq.setVisible(Constants.TimelineType.SCI.equals(evt.getNewValue()));
				}
				// it will reset SCI data
				if (!Constants.TimelineType.SCI.equals(evt.getNewValue())) {
					getCastedModel().resetScienceRelated();
				}
				// it will reset HK data
				if (!Constants.TimelineType.HK.equals(evt.getNewValue())) {
					getCastedModel().resetHKeepingRelated();
				}
			}
		});

		getCastedModel().addPropertyChangeListener("instrument", new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				// Events are skipped while the value-changing flag is on; updateFrequencyList and
				// updateDetectorList set it before refilling, so model changes caused by a refill
				// don't start further refills.
				if (!RestoreSessionHandler.isValueChanging(getCastedModel())) {

					updateFrequencyList();

					// During a session restore only the frequency list is refilled here, and the
					// detector refill is left to the frequency listener.
					if (!RestoreSessionHandler.isRestoringSession(getCastedModel())) {
						updateDetectorList();
					}
				}
			}
		});

		getCastedModel().addPropertyChangeListener("frequency", new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (!RestoreSessionHandler.isValueChanging(getCastedModel())) {
					updateDetectorList();
				}
			}
		});

		// Called after the listeners are registered, so any change the reset makes reaches them
		// and sets panel visibility and combo contents.
		getCastedModel().reset();
	}

	// *********************************************************************
	// ***************************** Init Helpers **************************
	// *********************************************************************

	/*
	 * This is the function where the Lists and Combo boxes should be fulfilled...
	 */
	@SuppressWarnings("unchecked")
	private void createCombos() throws UIArchiveException {		
		// Type of TOI
		timelinesTypeList = ComponentFactory.createJList(
				Constants.TimelineType.getValuesToShow().toArray(new Constants.TimelineType[0]),
				Constants.TimelineType.getLabels().toArray(new String[0]),
				getAttributeValue("toiType"));
		
		// Timelines HK type
		comboHKeepingType = PlaViewUtils.createComboBox(PLAModel.getInstance().HK_TIMELINE.HK_TYPE,
															getAttributeValue("hKeepingType"), 0);
		
		// HFI / LFI instruments
		instrumentList = PlaViewUtils.createGroupedRadioButtonList(Constants.InstrumentMap,
																getAttributeValue("instrument"));
		
		// Frequency in case both LFI / HFI
		comboFrequency = new JComboBox();
		// Detector
		comboDetector = new JComboBox();

		// Releases combo box!
		comboRelease = new JComboBox();
		// Empty until updateComboMapRelease finds exactly one release.
		literalRelease = new JLabel("");
		
	}

	public UIPla getCastedMainObject() {
		// Throws ClassCastException if the main object is not a UIPla.
		return (UIPla) getMainObject();
	}

	@Override
	public void reset() {
		// Only the model is reset; the widgets follow through their listeners and bindings.
		getCastedModel().reset();
	}

	public TimelinesSearchModel getCastedModel() {
		return (TimelinesSearchModel) getModel();
	}

	@Override
	public Object invokeQuery(final QueryBean queryBean) throws UIArchiveException  {
				
		// Restrict the query to the ODs intersecting the region of interest, if any
		final IShape roiShape = getRoi();
		// Query data!
		if (roiShape != null) {
			// The map keys are the frequencies used as row labels in updateIntersectingODsPanel,
			// and each value holds that frequency's OD ranges.
			final Map<Integer, LongRangeList> ods = ActionHandler.doGetIntersectingODs(roiShape, getCastedModel().createFreqTOList(),
																						getCastedMainObject().getCurrentUser());
			
			// A null or empty map leaves the query bean unchanged.
			if (ods != null && ods.size() > 0) {
				// Let's update the intersecting panel...
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Posted to the event dispatch thread because Swing components must be
						// changed there.
						updateIntersectingODsPanel(ods);
					}
				});
				
				// And now update the query!
				getCastedModel().addIntersectingODsToThequery(queryBean, ods);
			}
		}
		
		// A grouping attribute is passed only when the model asks for grouped results; otherwise
		// null.
		final ResultWrapper result = ActionHandler.doGetTois(queryBean, getCastedMainObject().getCurrentUser(),
										getCastedModel().groupResults() ? getCastedModel().groupByAttr() : null);

		// An empty result becomes an exception with key "empty.result", so the caller reports it
		// instead of opening an empty view.
		if (result.isEmpty()) {
			throw new UIArchiveException("empty.result");
		} else {
			return result;
		}
	}

	/**
	 * Returns the Region Of Interest used to look up intersecting ODs.
	 * No region is defined yet, so it always returns null.
	 * @return the region of interest, or null
	 */
	private IShape getRoi() {
		return null;
	}
	
	@Override
	public void createResultViewAssociatedToQuery(final QueryBean queryBean, final Object result)  {
		final String nameResultTab = getCastedModel().getNameResultTab();
		// The signature pairs the tab name with the id the main object keeps for that name.
		final ResultViewSignature signature = new ResultViewSignature(nameResultTab,
				new Long(getCastedMainObject().getResultsViewId(nameResultTab).longValue()));
		final ContainerResultsTimeLinesView newResultsView = new ContainerResultsTimeLinesView(
						getCastedMainObject(), signature, queryBean, (ResultWrapper) result);
		
		try {
			// Any failure while filling the view is shown as a generic "unexpected.error" dialog;
			// the caught exception itself is not displayed.
			newResultsView.doPostQuery();
		} catch (Exception e) {
			PlaViewUtils.showError(new UIArchiveException("unexpected.error"), "Building Results Panel", getParentFrame());
		}
	}

	@Override
	public Boolean isAuthorized(PlaUserTO user) {
		// A null user is never authorized; otherwise the user's TOI access flag decides.
		return user != null && user.getToisAccess();
	}

	@Override
	public void postAuthenticationUpdate(PlaUserTO user) {
		// For unauthorized users the release and housekeeping combos stay unfilled.
		if (!isAuthorized(user)) {
			return;
		}
		// Updating combo release with release list!
		updateComboMapRelease(user);
		updateHkTypeCombo();
		// Reset runs after both combos are filled, so the model's defaults apply to populated
		// lists.
		reset();
	}

	/** Update intersecting panel... Must be created when needed... Only! 
	 * 
	 * @param ods
	 */
	public void updateIntersectingODsPanel(final Map<Integer, LongRangeList> ods) {
		// 1. Set header of intersectingODs panel
		final List<TableHeaderModel> title = new LinkedList<TableHeaderModel>();
		// The header counts the map's entries, one per frequency, e.g. two frequencies give "2
		// ODs".
		title.add(new TableHeaderModel(ods.values().size() + " ODs"));
		final List<List<Object>> data = new ArrayList<List<Object>>();
		
		// One table row per frequency, with one cell per range of that frequency.
		for (Integer frequency : ods.keySet()) {
			final List<Object> values = new ArrayList<>();
			for (long[] range : ods.get(frequency).getRanges()) {
				// A one-element range prints only its start; a two-element range prints both ends,
				// e.g. frequency 30 with {100, 120} gives "[Freq: ]30: 100 --> 120".
				values.add("[Freq: ]" + frequency + ": " + range[0] + (range.length > 1 ? " --> " + range[1] : ""));
			}
			data.add(values);
		}
		final ArchiveJTable table= new ArchiveJTable(title, data, false, false, 60);
		// The old table is removed first; revalidate and repaint make Swing lay out and draw the
		// new content.
		odsPanel.removeAll();
		odsPanel.add(table.getComponent(), cc.xy(1, 1));
		odsPanel.revalidate();
		odsPanel.repaint();
	}
	
	// *********************************************************************
	// ****************** Thread Handling and views update******************
	// *********************************************************************
	
	public void doGetIntersectingODs(final ActionEvent e) {
		// The worker runs on the pool under the given task title, tied to the main frame.
		PlaUtils.assignTaskToThreadPool(createSwingWorkerAssociatedToGetIntersectingODs(), getCastedMainObject().getAssociatedFrame(),
				"Get intersecting ODs");
	}
	
	/**
	 * Swing worker fetching the intersecting ODs
	 * @return
	 */
	private SwingWorker createSwingWorkerAssociatedToGetIntersectingODs() {
		SwingWorker task = new SwingWorker(getCastedMainObject().getGlobalComponents(), null) {

			// Carries the map from work to update.
			private Map<Integer, LongRangeList> ods;
			
			@Override
			public void work() throws UIArchiveException {
				// 1. Get ROI
				final IShape roiShape = getRoi();
				
				// Without a region of interest no intersections are possible!
				if (roiShape == null) {
					// Without a region of interest the work stops with the "empty.filters" key and
					// no request is sent.
					throw new UIArchiveException("empty.filters");
				}
				
				// Request of the intersecting ODs
				ods = ActionHandler.doGetIntersectingODs(roiShape, getCastedModel().createFreqTOList(),
																		getCastedMainObject().getCurrentUser());
			}

			@Override
			public void update() {
				// Builds the table from the map stored by work.
				updateIntersectingODsPanel(ods);
			}

			@Override
			public void showError(Exception e) {
				PlaViewUtils.showError(e, "Get intersecting ODs", getCastedMainObject().getAssociatedFrame());
			}
		};
		return task;
	}
	
	// *********************************************************************
	// ********************** Views Helper Methods **************************
	// *********************************************************************

	/*
	 * Fills Frequency Combo
	 */
	private void updateFrequencyList() {
		// The query constraint and the cache key are both derived from the currently selected
		// instrument.
		Condition constraint = QueryBeanFactory.createInstrConstraint(getCastedModel().getInstrument());
		String key = getCastedModel().getFrequencyComboDataKeyByInstr(getCastedModel().getInstrument());

		ComboDataItemModel itemModel = new ComboDataItemModel(key, AttributeItem.wrapAttribute(PLAModel.getInstance().FREQUENCY.VALUE),
				constraint, new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().FREQUENCY.VALUE)),
				ComboDataHandler.getInstance().new FrequencyComboRenderer(), null);

		// The flag goes on before the refill so the instrument and frequency listeners ignore
		// changes the refill makes to the model.
		RestoreSessionHandler.setValueChanging(getCastedModel(), true);
		ComboDataHandler.getInstance().updateData(itemModel, comboFrequency,
				getAttributeValue("frequency"), true, this, getCastedModel());
	}

	/*
	 * Fills Timelines Type of HK Timelines Combo
	 */
	private void updateHkTypeCombo() {
		// Looks up the item model registered under the complete name of the housekeeping type
		// attribute.
		ComboDataItemModel itemModel = ComboDataHandler.getInstance().getComboDataItemModel(PLAModel.getInstance().HK_TIMELINE.HK_TYPE.getCompleteName());
		ComboDataHandler.getInstance().updateData(itemModel, comboHKeepingType,
				getAttributeValue("hKeepingType"), true, this,
				getCastedModel());
	}
		
	/*
	  * Fills Detector Combo
	  */
	private void updateDetectorList() {
		// A null instrument or frequency is replaced by "All", so a constraint is still built when
		// nothing is selected.
		Condition constraint = QueryBeanFactory.createInstrAndFreqConstraint((getCastedModel().getInstrument() == null ? "All" :
													getCastedModel().getInstrument()), (getCastedModel().getFrequency() == null ? "All" :
													getCastedModel().getFrequency()));
		// Adding the constraint text to the entity name gives each instrument and frequency pair
		// its own key; a null constraint leaves just the entity name.
		String key = PLAModel.getInstance().DETECTOR.getEntityName() + (constraint == null ? "" : constraint.toString());

		
		ComboDataItemModel itemModel = new ComboDataItemModel(key,
				AttributeItem.wrapAttribute(PLAModel.getInstance().DETECTOR.DETECTOR_ID), constraint,
				new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().DETECTOR.DETECTOR_ID)), null, null);
		
		// Same guard as in updateFrequencyList, so the detector refill starts no further listener
		// work.
		RestoreSessionHandler.setValueChanging(getCastedModel(), true);
		ComboDataHandler.getInstance().updateData(itemModel, comboDetector,
				getAttributeValue("detector"), true, this, getCastedModel());
	}
	
	// Updates Release combo with releases available for this user...
	private void updateComboMapRelease(final PlaUserTO user) {
		// The user's own release list is changed in place by the removal below.
		final List<ReleaseTO> releases = user.getReleases();
		
		//Removing this release from timelines release list, as it does not belong here.
		for(ReleaseTO release : releases) {
			// Only the first match is removed, and the loop exits at once because continuing to
			// iterate a modified list would throw ConcurrentModificationException.
			if (release.getName().equals("ERCSC-A")) {
				releases.remove(release);
				break;
			}
		}
		
		// The remaining releases, passed through PlaUtils.addAllValueToArrayBottom, back a
		// SelectionInList bound to the model's release value.
		comboRelease.setModel(new ComboBoxAdapter(new SelectionInList(PlaUtils.addAllValueToArrayBottom(releases.toArray()), getAttributeValue("release"))));
		comboRelease.setRenderer(ComboDataHandler.getInstance().new ReleaseComboRenderer());
		// Starts on the first entry of the new model.
		comboRelease.setSelectedIndex(0);
		// One release shows the label, more than one shows the combo, and zero hides both.
		literalRelease.setVisible(releases.size() == 1);
		comboRelease.setVisible(releases.size() > 1);
		if (releases.size() == 1) {
			literalRelease.setText(releases.get(0).getName());
			// Italic is added to the label's existing style rather than replacing it.
			literalRelease.setFont(literalRelease.getFont().deriveFont(literalRelease.getFont().getStyle() | Font.ITALIC));
			literalRelease.setForeground(Constants.ESA_COLOR_NEUTRAL_75BLACK);
		}
	
	}
	
}
