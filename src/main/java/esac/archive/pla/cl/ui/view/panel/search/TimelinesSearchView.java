/*
 * Builds the Swing form for searching timelines and turns its filters into queries and result
 * views. createCombos and createTimelinesPanel build the type list, grouping checkbox, name field,
 * a science subpanel (instrument, frequency and detector lists), a house-keeping combo and a
 * spatial panel with an intersecting-ODs table. configureComponents then attaches listeners that
 * push selections into the shared TimelinesSearchModel and refresh the frequency and detector
 * lists from the instruments and frequencies chosen. invokeQuery and
 * createResultViewAssociatedToQuery must agree on the model's grouping flag, because it decides
 * whether the result is one ResultBean or a map of them. initViewComponent has to run before reset
 * or the update methods, since it creates the components they use.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.PlaListSelectionListenerForJlist;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.TimelinesSearchModel;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.panel.ContainerResultsTimeLinesView;
import esac.archive.pla.cl.ui.view.panel.ResultsTimelinesView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.IntegerRangeList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Timelines search view
 * 
 */
public class TimelinesSearchView extends AbstractValidatedView implements
		ITimeOrderedDataSearchView {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -4247857529670252828L;

	/** The timelines type list. */
	private JList timelinesTypeList;

	/** The frequency list. */
	private JList frequencyList;
	/**
	 * Kept so updateComboFrequency can scroll the frequency list back to the top after its
	 * contents are replaced.
	 */
	private JScrollPane scrollFreqList;

	/**
	 * Instrument selection drives the contents of both the frequency list and the detector list.
	 */
	private JList instrumentList;

	/** The detector list. */
	private JList detectorList;
	/**
	 * Kept so updateComboDetector can scroll the detector list back to the top after a refresh.
	 */
	private JScrollPane scrollDetectorList;

	/** Combo box that stores the possibles HouseKeeping parameter type **/
	private JComboBox comboHKeepingType;

	/** Check box to enable/disable the grouping of the results per type */
	private JCheckBox checkBoxGrouping;

	/**
	 * Check box to enable/disable the application of the frequency filters
	 * (instruments/frequency) for calculating the ODs
	 */
	private JCheckBox checkBoxApplyFreq;

	/** Panel to display the HouseKeeping related parameters **/
	private JPanel hKeepingSubPanel;

	/** Panel where the intersecting Ods will be displayed **/
	private JPanel odsPanel;

	/** Subpanel for selecting science related parameters **/
	private JPanel scienceSubPanel;

	/** The Constant cc. */
	private static CellConstraints cc = new CellConstraints();

	/**
	 * Creates the timelines view.
	 * 
	 * @param mainObject
	 *            the ui archive generic mission
	 * @param model
	 *            the model
	 */
	public TimelinesSearchView(UIPla mainObject, AbstractSearchModel model) {
		// The model handed in must be a TimelinesSearchModel, because getCastedModel casts it on
		// every use and would otherwise throw ClassCastException.
		super(mainObject, "Timelines", model);
	}

	/**
	 * The panel is built before configureComponents because the listeners are attached to lists
	 * that createCombos creates during panel construction. A checked UIArchiveException is
	 * rethrown unchecked, keeping its cause and associated property.
	 */
	public Component initViewComponent() {
		try {
			Component searchPanel = createPanel();
			configureComponents();
			return searchPanel;
		} catch (UIArchiveException uie) {
			throw new UIArchiveRuntimeException(uie.getCause(),
					uie.getAssociatedProperty());
		}
	}

	private Component createPanel() throws UIArchiveException {
		// The filter panel occupies the single central cell, with 3dlu margins around it.
		JPanel mainPanel = new JXTaskPaneContainer();
		mainPanel.setLayout(new FormLayout("3dlu, pref:grow, 3dlu",
				"3dlu, top:pref:grow, 3dlu"));
		mainPanel.add(createTimelinesPanel(), cc.xy(2, 2));
		return mainPanel;
	}

	/**
	 * Creates the timelines panel.
	 * 
	 * @return the component
	 * @throws UIArchiveException
	 *             the uI archive exception
	 */
	private Component createTimelinesPanel() throws UIArchiveException {

		// Must run first: the lists and the house-keeping combo added below are created here and
		// would still be null otherwise.
		createCombos();
		// Columns 2 and 4 hold labels and fields, column 6 hosts the science and house-keeping
		// subpanels, and column 7 holds the help icon in the last row. The grow weights spread
		// spare width across the gap columns.
		FormLayout layout = new FormLayout(
				"1dlu:grow(.1f), right:30dlu, 2dlu, 70dlu, "
						+ "10dlu:grow(.1f), max(pref;210dlu):grow, 7dlu:grow(.1f)",
				"4dlu, pref, 4dlu, pref:grow, 2dlu, pref, 4dlu, pref:grow, 9dlu");
		JPanel panel = new JPanel(layout);
		panel.setBorder(ViewUtils.createDefaultPanelBorder("Timelines Filters"));

		// -- First row --
		JLabel labelInstr = ComponentFactory.createLabel("Instrument");
		// These three labels belong to the science subpanel, so they are created here but only
		// placed further down.
		JLabel labelFreq = ComponentFactory.createLabel("Frequency");
		JLabel labelDetec = ComponentFactory.createLabel("Detector");
		JLabel labelType = ComponentFactory.createLabel("Type");

		JLabel labelName = ComponentFactory
				.createLabel("<html><center>Timeline<br>Name</center></html>");
		JLabel labelCat = ComponentFactory
				.createLabel("<html><center>H Keeping<br>Category</center></html>");
		JTextComponent name = ComponentFactory
				.createTextField(getAttributeValue("timelineName"));
		panel.add(labelType, cc.xy(2, 2));
		panel.add(ComponentFactory.createScrollList(timelinesTypeList, 3),
				cc.xy(4, 2, "fill, center"));

		// -- Second row --
		checkBoxGrouping = ComponentFactory.createCheckBox(
				getAttributeValue("groupResults"),
				"Group results by type");
		// Spans columns 4 to 5, under the type list.
		panel.add(checkBoxGrouping, cc.xywh(4, 4, 2, 1));

		// -- Third row --
		panel.add(labelName, cc.xy(2, 6));
		panel.add(name, cc.xy(4, 6));

		// -- subpanel with Science related information --
		scienceSubPanel = new JPanel(new FormLayout(
		/* col */"right:min, 2dlu, 20dlu, 1dlu:grow, "
		/* col */+ "right:min, 2dlu, 30dlu, 1dlu:grow, "
		/* col */+ "right:min, 2dlu, 40dlu",
		/* row */"pref"));
		scienceSubPanel.add(labelInstr, cc.xy(1, 1));
		scienceSubPanel.add(
				ComponentFactory.createScrollList(instrumentList, 3),
				cc.xy(3, 1));
		scienceSubPanel.add(labelFreq, cc.xy(5, 1));
		scienceSubPanel.add(
				scrollFreqList = ComponentFactory.createScrollList(
						frequencyList, 4), cc.xy(7, 1));

		scienceSubPanel.add(labelDetec, cc.xy(9, 1));
		scienceSubPanel.add(
				scrollDetectorList = ComponentFactory.createScrollList(
						detectorList, 4), cc.xy(11, 1));

		// Stays hidden until the only selected type is SCIENCE_DATA; updateSubPanelsVisiblity
		// toggles it. It spans rows 2 to 4 of column 6, beside the type list and the grouping
		// checkbox.
		scienceSubPanel.setVisible(false);
		panel.add(scienceSubPanel, cc.xywh(6, 2, 1, 3, "fill, center"));

		// -- houseKeeping subpanel --
		hKeepingSubPanel = new JPanel(new FormLayout(
		/* col */"right:30dlu, 2dlu, 70dlu", "pref"));
		hKeepingSubPanel.add(labelCat, cc.xy(1, 1));
		hKeepingSubPanel.add(comboHKeepingType, cc.xy(3, 1));
		// Shown only when the sole selected type is HOUSE_KEEPING, and it sits in row 6 beside the
		// name field.
		hKeepingSubPanel.setVisible(false);
		panel.add(hKeepingSubPanel, cc.xywh(6, 6, 1, 1));

		// -- Fourth row: Geometry panel
		panel.add(createGeometryPanel(), cc.xywh(2, 8, 5, 1, "fill, fill"));

		// Help icon placed in the bottom-right cell (column 7, row 9).
		panel.add(PlaViewUtils.createLabelWithHelpIcon("", "posh.resultsdisplay"), cc.xy(7, 9,"right, bottom"));

		return panel;
	}

	/**
	 * Creates Geometry panel
	 * 
	 * @return the component
	 * @throws UIArchiveException
	 *             the uI archive exception
	 */
	private Component createGeometryPanel() throws UIArchiveException {

		JPanel panel = new JPanel(new FormLayout(
		/* col */"1dlu:grow, pref:grow, 1dlu:grow",
		/* row */"4dlu, pref:grow, 4dlu, pref:grow, 4dlu"));
		// Row 2 receives a GeometryView built on the model's "GEOMETRY" child with this view
		// passed in, and row 4 receives the container holding the OD controls.
		panel.setBorder(ViewUtils
				.createDefaultPanelBorder("Spatial Constraints"));

		// Geometry panel
		panel.add(
				new GeometryView(getCastedMainObject(),
						(AbstractModel) getCastedModel().getChildren().get(
								"GEOMETRY"), this,
						Boolean.valueOf(true)), cc.xy(2, 2, "fill, fill"));

		// Container panel
		JPanel containerNoGeomPanel = new JPanel(new FormLayout(
		/* col */"max(110dlu;pref):grow, 2dlu, pref",
		/* row */"2dlu, pref, 4dlu, pref, 4dlu, pref:grow, 2dlu"));
		// The button receives this view and the name "doGetIntersectingODs", so renaming that
		// public method must be mirrored in this string.
		JButton odsButton = PlaViewUtils
				.createIconButtonWithItalicLabel(
						PlaUtils.getPathImage("globe.png"),
						"Get intersecting ODs", "Get intersecting ODs", this,
						"doGetIntersectingODs", new Object[0]);
		containerNoGeomPanel.add(odsButton, cc.xy(3, 2, "right, top"));

		// Check box
		checkBoxApplyFreq = ComponentFactory.createCheckBox(
				getAttributeValue("applyFilterFreq"),
				"Apply frequency filter");
		// Hidden at first, and its visibility then follows the science subpanel in
		// updateSubPanelsVisiblity.
		checkBoxApplyFreq.setVisible(false);
		containerNoGeomPanel.add(checkBoxApplyFreq, cc.xy(3, 4, "right, top"));
		// The OD table goes into column 1 spanning all seven rows, so it fills the left side while
		// the button and checkbox stack in column 3.
		odsPanel = new JPanel(new FormLayout(
		/* col */"pref:grow",
		/* row */"pref:grow"));
		containerNoGeomPanel.add(odsPanel, cc.xywh(1, 1, 1, 7, "fill, fill"));
		panel.add(containerNoGeomPanel, cc.xy(2, 4, "fill, fill"));
		return panel;
	}

	/**
	 * Configure components.
	 */
	private void configureComponents() throws UIArchiveException {
		// Keeps the grouping checkbox and the subpanels consistent with the chosen timeline types.
		timelinesTypeList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events are ignored while the user is still dragging a selection, so
				// the model is updated once per finished selection.
				if (e.getValueIsAdjusting())
					return;

				JList list = (JList) e.getSource();
				// The list is adjusted before its selection is read, so the model receives the
				// adjusted values.
				PlaViewUtils.adjustJListConsistency(list,
						TimelinesSearchModel.TimelineType.ALL);
				getCastedModel().setSelectedTypes(list.getSelectedValues());

				// True only for a single selected item other than ALL. For example, SCIENCE_DATA
				// alone gives true, so grouping is unchecked and disabled; ALL, or two types,
				// gives false, so grouping is checked and enabled again.
				boolean selectionFlag = ((list.getSelectedIndices().length == 1) && !(list
						.getSelectedValue()
						.equals(TimelinesSearchModel.TimelineType.ALL)));

				// Enable/disable the results grouping per type.
				// Grouping is disabled when a single concrete type is selected
				checkBoxGrouping.setSelected(!selectionFlag);
				checkBoxGrouping.setEnabled(!selectionFlag);
				// Reads the types back from the model, so it must follow setSelectedTypes.
				updateSubPanelsVisiblity();
			}
		});

		// After the base listener handles the event, frequencies are refreshed before detectors,
		// because the detector refresh also reads the selected frequencies.
		instrumentList.addListSelectionListener(new PlaListSelectionListenerForJlist(
				getAttributeValue("selectedInstrs")) {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				super.valueChanged(e);
				updateComboFrequency();
				updateComboDetector();
			}
		});

		// A frequency change only affects which detectors are offered.
		frequencyList.addListSelectionListener(new PlaListSelectionListenerForJlist(
				getAttributeValue("selectedFreqs")) {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				super.valueChanged(e);
				updateComboDetector();
			}
		});

		detectorList
				.addListSelectionListener(new PlaListSelectionListenerForJlist(
						getAttributeValue("selectedDetectors")));

		// The model is reset only after every listener is in place.
		getCastedModel().reset();

	}

	/**
	 * Method to update the visibility of the different subpanels
	 */
	private void updateSubPanelsVisiblity() {

		// Visibility is decided from the model's selected types, not from the list itself.
		List<Object> selectedValues = Arrays
				.asList(getCastedModel().getSelectedTypes());

		// Science related
		boolean sienceVisibility = ((selectedValues.size() == 1) && (selectedValues
				.contains(TimelinesSearchModel.TimelineType.SCIENCE_DATA)));

		// House-keeping related
		boolean hKeepingVisibility = ((selectedValues.size() == 1) && (selectedValues
				.contains(TimelinesSearchModel.TimelineType.HOUSE_KEEPING)));

		scienceSubPanel.setVisible(sienceVisibility);
		checkBoxApplyFreq.setVisible(sienceVisibility);
		hKeepingSubPanel.setVisible(hKeepingVisibility);

		// Showing the science panel resets the instrument, frequency and detector lists to "All";
		// those selection changes fire the cascading refresh listeners before the model's
		// science-related state is reset.
		if (sienceVisibility) {
			instrumentList.setSelectedValue("All",
					true);
			frequencyList.setSelectedValue("All",
					true);
			detectorList.setSelectedValue("All",
					true);
			getCastedModel().resetScienceRelated();
		}
		// House-keeping state is reset each time that subpanel becomes the visible one.
		if (hKeepingVisibility)
			getCastedModel().resetHKeepingRelated();
	}

	/**
	 * Creates the lists and combos.
	 * 
	 * @throws UIArchiveException
	 *             the uI archive exception
	 */
	private void createCombos() throws UIArchiveException {
		// The type list uses the enum values as items and getAllLabels for their display text.
		timelinesTypeList = ComponentFactory.createJList(
				TimelinesSearchModel.TimelineType.values(),
				TimelinesSearchModel.TimelineType.getAllLabels());

		/** Create combo for HouseKeeping parameters */
		comboHKeepingType = PlaViewUtils
				.createComboBox(
						PLAModel.getInstance().HOUSE_KEEPING_TIMELINE.TYPE,
						getAttributeValue("hKeepingType"),
						0);

		instrumentList = PlaViewUtils.createJList(PLAModel
				.getInstance().INSTRUMENT.NAME.getCompleteName(), true);
		// The initial frequency and detector data keys are computed as if "All" instruments and
		// frequencies were selected. The update methods later recompute these keys from the actual
		// selections.
		String keyFreqComboData = PlaUtils
				.getKeyComboDataForFreq(new Object[] { "All" });
		frequencyList = PlaViewUtils.createJList(keyFreqComboData, true);

		String keyDetComboData = PlaUtils.getKeyComboDataForDetector(
				new Object[] { "All" },
				new Object[] { "All" });
		detectorList = PlaViewUtils.createJList(keyDetComboData, true);
	}

	/**
	 * Gets the casted main object.
	 * 
	 * @return the casted main object
	 */
	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	@Override
	public void reset() {
		// The model is reset first. Setting the lists back to ALL and "All" then fires their
		// listeners, which rewrite the model's selections and subpanel visibility, and finally the
		// OD table is cleared.
		getCastedModel().reset();
		timelinesTypeList.setSelectedValue(
				TimelinesSearchModel.TimelineType.ALL, true);
		instrumentList.setSelectedValue("All",
				true);
		frequencyList.setSelectedValue("All",
				true);
		detectorList.setSelectedValue("All",
				true);

		// Remove all ODs
		odsPanel.removeAll();
		// After removeAll, revalidate and repaint are needed so the emptied panel is laid out and
		// drawn again.
		odsPanel.revalidate();
		odsPanel.repaint();

	}

	/**
	 * Return the casted model associated to this view
	 * 
	 * @return the casted model
	 */
	public TimelinesSearchModel getCastedModel() {
		return (TimelinesSearchModel) getModel();
	}

	public Object invokeQuery(final QueryBean queryBean)
			throws UIArchiveException {

		// Get the roi shape
		IShape roiShape = getRoi();
		// With a region of interest, the intersecting ODs are computed from it and the frequency
		// list. A null or empty OD list leaves the query unchanged; otherwise the table update is
		// posted to the event thread and the ODs are added to the query.
		if (roiShape != null) {
			final IntegerRangeList ods = ActionHandler.doGetIntersectingODs(
					roiShape, getCastedModel().createFreqTOList(),
					getCastedMainObject().getCurrentUser());
			if (ods != null && ods.getSize() > 0) {
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						updateIntersectingODsPanel(ods);
					}
				});
				getCastedModel().addIntersectingODsToThequery(queryBean, ods);
			}
		}

		// The first selection item serves as the core entity for both the single and the grouped
		// queries.
		IEntity coreEntity = (IEntity) queryBean.getSelectionItems().get(0);

		// Without grouping, one two-step query runs, and a null or empty result raises
		// "empty.result" instead of returning.
		if (!getCastedModel().getGroupResults()) {
			ResultBean result = ActionHandler.doExecuteTwoStepsQuery(queryBean,
					coreEntity, getCastedMainObject().getCurrentUser());
			if (result == null || result.size() == 0)
				throw new UIArchiveException("empty.result");
			return result;
		}

		// -- Group results: one query per selection item
		Map<QueryBean, ResultBean> results = new HashMap<QueryBean, ResultBean>();
		// With grouping, each selection item gets a clone of the query restricted to that item
		// alone. For example, three items give three queries and a map of three entries keyed by
		// the clones. Results here are not checked for emptiness.
		for (Object item : queryBean.getSelectionItems()) {
			QueryBean clonedQB = (QueryBean) queryBean.clone();
			clonedQB.setSelectionItems(Arrays
					.asList((SelectionItem) item));
			results.put(clonedQB, ActionHandler.doExecuteTwoStepsQuery(
					clonedQB, coreEntity, getCastedMainObject()
							.getCurrentUser()));
		}

		return results;

	}

	/**
	 * Gets the roi.
	 * 
	 * @return the roi
	 */
	private IShape getRoi() {
		// A target name is resolved only when it is non-empty and not already resolved. A
		// resolution failure is shown as an error, and the shape is still built from whatever the
		// model holds.
		if (!getCastedModel().isTargetNameAlreadyResolved()
				&& !Utils.isEmpty(getCastedModel().getTargetNameToResolve())) {
			try {
				EquatorialCoordinates coords = ActionHandler
						.doResolveTargetName(
								getCastedModel().getTargetNameToResolve(),
								getCastedModel().getTargetNameService());

				if (coords != null)
				// Set the resolved coordinates and change
				// into the the geometry panel
				{
					// The resolved equatorial coordinates are converted to galactic before they
					// are stored in the model.
					getCastedModel().setNameCoordinates(
							PlaUtils.equatorialToGalactic(coords));
				}
			} catch (UIArchiveException e) {
				PlaViewUtils.showError(e, "Creating roi",
						getCastedMainObject().getAssociatedFrame());
			}
		}
		return getCastedModel().createRoiShape();
	}

	/**
	 * Creates the result view associated to query.
	 * 
	 * @param queryBean
	 *            the query bean
	 * @param result
	 *            the result
	 */
	public void createResultViewAssociatedToQuery(QueryBean queryBean,
			Object result) {
		// The tab name comes from the model, and the signature pairs it with the results-view id
		// the main object gives for that name.
		String nameResultTab = getCastedModel().getNameResultTab(queryBean);
		// Create result signature
		ResultViewSignature signature = new ResultViewSignature(nameResultTab,
				new Long(getCastedMainObject().getResultsViewId(nameResultTab)));

		// The grouping flag must have the same value it had in invokeQuery: it selects whether
		// result is cast to a ResultBean or to a map of query to ResultBean.
		if (!getCastedModel().getGroupResults()) {
			ResultsView view = new ResultsTimelinesView(getCastedMainObject(),
					signature, queryBean, ((ResultBean) result));
			view.doPostQuery();
		} else {
			// The container view is constructed here but no reference to it is kept.
			new ContainerResultsTimeLinesView(getCastedMainObject(), signature,
					(Map<QueryBean, ResultBean>) result);
		}
	}

	/**
	 * Grants access only when the user exists, has a non-null set of authorized entities, and that
	 * set contains the TIMELINE entity.
	 */
	public Boolean isAuthorized(PlaUserTO user) {
		return (user != null && user.getAuthorizedEntities() != null && user
				.getAuthorizedEntities().contains(
						PLAModel.getInstance().TIMELINE));
	}

	/**
	 * Nothing in this view changes after authentication.
	 */
	public void postAuthenticationUpdate(PlaUserTO user) {
	}

	/**
	 * Update the contents of the frequency combo box. This update depends on the
	 * instrument combo
	 */
	private void updateComboFrequency() {
		// Both the data key and the query constraint derive from the selected instruments, and the
		// frequency values are ordered by the same attribute they display.
		Object[] instruments = getCastedModel().getSelectedInstrs();

		String itemModelKey = PlaUtils.getKeyComboDataForFreq(instruments);

		ComboDataItemModel itemModel = new ComboDataItemModel(itemModelKey,
				AttributeItem
						.wrapAttribute(PLAModel.getInstance().FREQUENCY.VALUE),
				QueryBeanFactory.createInstrumentConstraint(instruments),
				new OrderBy(AttributeItem
						.wrapAttribute(PLAModel.getInstance().FREQUENCY.VALUE)),
				null, null);

		ComboDataHandler.getInstance().updateData(itemModel, frequencyList,
				null, true, getCastedMainObject());
		// The list's contents have just been replaced, so scrolling returns to the top.
		scrollFreqList.getVerticalScrollBar().setValue(0);
	}

	/**
	 * Update the contents of the detector combo box. This update depends on the
	 * instrument combo and the frequency combo
	 */
	private void updateComboDetector() {
		// Get the current selected items
		Object[] instruments = getCastedModel().getSelectedInstrs();
		// The detector key and constraint depend on both the instrument and the frequency
		// selections, ordered by detector id.
		Object[] freqs = getCastedModel().getSelectedFreqs();

		String itemModelKey = PlaUtils.getKeyComboDataForDetector(instruments,
				freqs);

		ComboDataItemModel itemModel = new ComboDataItemModel(
				itemModelKey,
				AttributeItem
						.wrapAttribute(PLAModel.getInstance().DETECTOR.DETECTOR_ID),
				QueryBeanFactory.createInstrAndFrequencyConstraint(instruments,
						freqs), new OrderBy(AttributeItem
						.wrapAttribute(PLAModel.getInstance().DETECTOR.DETECTOR_ID)),
				null, null);

		ComboDataHandler.getInstance().updateData(itemModel, detectorList,
				null, true, getCastedMainObject());
		// The list's contents have just been replaced, so scrolling returns to the top.
		scrollDetectorList.getVerticalScrollBar().setValue(0);
	}

	/**
	 * Method to update the panel with the intersecting ODs and create a
	 * Jcomponent
	 */
	public void updateIntersectingODsPanel(IntegerRangeList ods) {
		// A single-column header summarises the totals, e.g. "12 ODs grouped in 2 ranges".
		List<TableHeaderModel> title = new LinkedList<TableHeaderModel>();
		title.add(new TableHeaderModel(ods.getSize() + " ODs grouped in "
				+ ods.getRanges().size() + " ranges"));
		List<List<Object>> data = new ArrayList<List<Object>>();
		for (int[] range : ods.getRanges()) {
			List<Object> values = new ArrayList<Object>();
			// A range with two bounds renders as "start --> end" and a one-element range as its
			// single value. For example, {100, 105} becomes "100 --> 105" and {200} becomes "200".
			values.add(range[0] + (range.length > 1 ? (" --> " + range[1]) : ""));
			data.add(values);
		}

		ArchiveJTable table = new ArchiveJTable(title, data, false, false, 60);
		// Any earlier OD table is removed, so the panel shows only the latest result.
		odsPanel.removeAll();
		odsPanel.add(table.getComponent(), cc.xy(1, 1));
		odsPanel.revalidate();
		odsPanel.repaint();
	}

	/**
	 * get intersecting ODS
	 * 
	 */
	public void doGetIntersectingODs(ActionEvent e) {
		// The OD computation runs as a pooled background task under the title "Get Intersecting
		// ODs", tied to the main frame.
		PlaUtils.assignTaskToThreadPool(
				createSwingWorkerAssociatedToGetIntersectingODs(),
				getCastedMainObject().getAssociatedFrame(),
				"Get Intersecting ODs");
	}

	/**
	 * Create SwingWorker associated to get Intersecting ODs
	 * 
	 * @return the task
	 */
	private SwingWorker createSwingWorkerAssociatedToGetIntersectingODs() {
		// work computes the ODs, update then shows them in the panel, and showError reports any
		// failure against the main frame.
		SwingWorker task = new SwingWorker(getCastedMainObject()
				.getGlobalComponents(), null) {
			// Carries the computed ODs from work to update.
			private IntegerRangeList ods;

			public void work() throws UIArchiveException {
				// Get the roi shape
				IShape roiShape = getRoi();
				// Without a region of interest there is nothing to intersect, so the task fails
				// with "empty.filters".
				if (roiShape == null) {
					throw new UIArchiveException("empty.filters");
				}
				ods = ActionHandler.doGetIntersectingODs(roiShape,
						getCastedModel().createFreqTOList(),
						getCastedMainObject().getCurrentUser());

			}

			public void update() {
				// Runs after work succeeds and rebuilds the OD table from the stored result.
				updateIntersectingODsPanel(ods);
			}

			public void showError(Exception e) {
				PlaViewUtils.showError(e, "Get Intersecting ODs",
						getCastedMainObject().getAssociatedFrame());
			}
		};

		return task;
	}
}
