/*
 * A Swing panel for choosing a time range, bound through JGoodies value models to a
 * TimeFilterItemModel. createComponents makes the widgets and createFilterPanel lays them out.
 * configureComponents then adds one model listener that, by property name, enables widgets,
 * reloads pointings and recomputes the begin and end dates. Pointings come from a query run on a
 * pool thread, and its result is applied only if the OD range is still the same; the rings field
 * is shared by that result and by the ring combos' listeners. The nested validator checks the
 * chosen range and then the dates, and updateValidationDisplay sends the first error to the status
 * bar.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.RingTO;
import esac.archive.pla.common.model.transferobjects.SurveyTO;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

/**
 * The time filter shared by the tabs of the "Time ordered info" search: a range of surveys or a
 * range of operational days (ODs), within which a range of pointings (rings) may be chosen, gives
 * the begin and end dates of the search, which can then be edited. Its errors are reported on
 * the status bar for the parent view.
 */
public class TimeFilterItem extends AbstractValidatedView {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Utils.getLogger(TimeFilterItem.class);

	/**
	 * Used both as form labels and as validation message keys, so the label text and the error
	 * keys stay identical.
	 */
	private static final String BEGIN_DATE_PROP = "Begin date";
	private static final String END_DATE_PROP = "End date";

	/**
	 * Shared by all instances: xy reconfigures and returns this same object, which works because
	 * FormLayout stores its own copy when a component is added.
	 */
	private static CellConstraints cc = new CellConstraints();

	/**
	 * The view whose status-bar error slot this filter writes to; when it is null, the filter
	 * itself is used.
	 */
	private final View parentView;

	private JRadioButton surveyButton;
	private JRadioButton odButton;
	private JComboBox startSurveyCombo;
	private JComboBox endSurveyCombo;
	private JSpinner startOdSpinner;
	private JSpinner endOdSpinner;
	private JCheckBox ringCheckBox;
	private JComboBox startRingCombo;
	private JComboBox endRingCombo;
	private JFormattedTextField beginDateField;
	private JFormattedTextField endDateField;

	/** The rings of the OD range last loaded. */
	private List<Object> rings = new ArrayList<Object>();

	public TimeFilterItem(UIPla mainObject, AbstractSearchModel model, View parentView) {
		// buildView runs only after parentView is assigned, so no part of the build sees it unset.
		super(mainObject, Constants.TIME_FILTER_VIEW, model, new TimeFilterValidator(), false);
		this.parentView = parentView;
		buildView();
	}

	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	public TimeFilterItemModel getCastedModel() {
		// The constructor accepts any AbstractSearchModel, but this cast requires a
		// TimeFilterItemModel; any other type fails here with ClassCastException.
		return (TimeFilterItemModel) getModel();
	}

	@Override
	public Component initViewComponent() {
		// The widgets must exist before the panel lays them out and before configureComponents
		// attaches listeners that update them.
		createComponents();
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle(Constants.TIME_FILTER_VIEW);
		// A single growing cell with 2dlu margins on every side.
		pane.setLayout(new FormLayout("2dlu, pref:grow, 2dlu", "2dlu, pref, 2dlu"));
		pane.add(createFilterPanel(), cc.xy(2, 2));
		configureComponents();
		return pane;
	}

	private void createComponents() {
		ValueModel filter = getAttributeValue(TimeFilterItemModel.TIME_FILTER);
		surveyButton = ComponentFactory.createRadioButton(filter, Constants.TimeFilter.SURVEY, "Survey");
		odButton = ComponentFactory.createRadioButton(filter, Constants.TimeFilter.OD, "OD");

		// The model's survey list is copied once and shared by both combos, so later changes to
		// the model's list do not reach them.
		List<Object> surveys = new ArrayList<Object>(getCastedModel().getSurveys());
		startSurveyCombo = createSurveyCombo(surveys, TimeFilterItemModel.START_SURVEY);
		endSurveyCombo = createSurveyCombo(surveys, TimeFilterItemModel.END_SURVEY);

		// The ODs are likewise copied once and shared by both spinners and their text parsers.
		List<Object> ods = new ArrayList<Object>(getCastedModel().getODs());
		startOdSpinner = createOdSpinner(ods, getAttributeValue(TimeFilterItemModel.START_OD));
		endOdSpinner = createOdSpinner(ods, getAttributeValue(TimeFilterItemModel.END_OD));

		ringCheckBox = ComponentFactory.createCheckBox(getAttributeValue(TimeFilterItemModel.RING_ACTIVE),
				Constants.RING_RANGE_LABEL);
		// The ring combos start empty; setRings fills them after a pointing load.
		startRingCombo = createRingCombo(getAttributeValue(TimeFilterItemModel.START_RING));
		endRingCombo = createRingCombo(getAttributeValue(TimeFilterItemModel.END_RING));

		beginDateField = createDateField(getAttributeValue(TimeFilterItemModel.BEGIN_DATE));
		endDateField = createDateField(getAttributeValue(TimeFilterItemModel.END_DATE));
	}

	private JPanel createFilterPanel() {
		// Columns: button or label, start widget, "to" label, end widget, a growing gap, then the
		// help icon. Rows: survey, OD, pointing and dates, separated by gaps.
		JPanel panel = new JPanel(new FormLayout(
				"left:pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 2dlu:grow, pref",
				"pref, 3dlu, pref, 3dlu, pref, 6dlu, pref"));
		panel.setOpaque(false);

		panel.add(surveyButton, cc.xy(1, 1));
		panel.add(startSurveyCombo, cc.xy(3, 1));
		panel.add(ComponentFactory.createLabel("to"), cc.xy(5, 1));
		panel.add(endSurveyCombo, cc.xy(7, 1));

		panel.add(odButton, cc.xy(1, 3));
		panel.add(startOdSpinner, cc.xy(3, 3, "left, center"));
		panel.add(ComponentFactory.createLabel("to"), cc.xy(5, 3));
		panel.add(endOdSpinner, cc.xy(7, 3, "left, center"));

		panel.add(ringCheckBox, cc.xy(1, 5));
		panel.add(startRingCombo, cc.xy(3, 5));
		panel.add(ComponentFactory.createLabel("to"), cc.xy(5, 5));
		panel.add(endRingCombo, cc.xy(7, 5));

		panel.add(ComponentFactory.createLabel(BEGIN_DATE_PROP), cc.xy(1, 7));
		panel.add(beginDateField, cc.xy(3, 7));
		panel.add(ComponentFactory.createLabel(END_DATE_PROP), cc.xy(5, 7));
		panel.add(endDateField, cc.xy(7, 7));
		panel.add(PlaViewUtils.createHelpIcon(Constants.TIME_FILTER_HELP_TARGET), cc.xy(9, 7, "right, bottom"));
		return panel;
	}

	/**
	 * Every change of the filter updates the components and the dates; a change of the OD range
	 * (or of the pointing choice) reloads the pointings of the range.
	 */
	private void configureComponents() {
		getCastedModel().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String name = evt.getPropertyName();
				// Only the kind of filter and the pointing checkbox change which widgets are
				// enabled.
				if (TimeFilterItemModel.TIME_FILTER.equals(name) || TimeFilterItemModel.RING_ACTIVE.equals(name)) {
					updateComponents();
				}
				// The pointings depend on the OD range, and switching to OD search or ticking the
				// checkbox may need them loaded.
				if (TimeFilterItemModel.TIME_FILTER.equals(name) || TimeFilterItemModel.RING_ACTIVE.equals(name)
						|| TimeFilterItemModel.START_OD.equals(name) || TimeFilterItemModel.END_OD.equals(name)) {
					loadRings();
				}
				// Any change that can move the range recomputes the dates, which overwrites dates
				// the user typed by hand.
				if (Arrays.asList(TimeFilterItemModel.TIME_FILTER, TimeFilterItemModel.RING_ACTIVE,
						TimeFilterItemModel.START_SURVEY, TimeFilterItemModel.END_SURVEY, TimeFilterItemModel.START_OD,
						TimeFilterItemModel.END_OD, TimeFilterItemModel.START_RING, TimeFilterItemModel.END_RING)
						.contains(name)) {
					updateDates();
				}
			}
		});
		// Sets the initial enabled state, since the listener only reacts to later changes.
		updateComponents();
	}

	/** Survey combos for the survey filter, OD spinners and pointing choice for the OD filter. */
	private void updateComponents() {
		boolean survey = Constants.TimeFilter.SURVEY.equals(getCastedModel().getTimeFilter());
		boolean od = getCastedModel().isODSearch();
		// The pointing combos need both the OD filter and the ticked checkbox; the checkbox itself
		// needs only the OD filter.
		boolean ring = od && Boolean.TRUE.equals(getCastedModel().getRingActive());
		startSurveyCombo.setEnabled(survey);
		endSurveyCombo.setEnabled(survey);
		startOdSpinner.setEnabled(od);
		endOdSpinner.setEnabled(od);
		ringCheckBox.setEnabled(od);
		startRingCombo.setEnabled(ring);
		endRingCombo.setEnabled(ring);
	}

	/** The begin and end dates of the chosen surveys, ODs or pointings. */
	private void updateDates() {
		TimeFilterItemModel model = getCastedModel();
		// With no filter chosen, the dates are left untouched.
		if (model.getTimeFilter() == null) {
			return;
		}
		// Any chosen filter that is not an OD search takes the survey dates. Within an OD search,
		// the pointing range is used over the OD range while the checkbox is ticked.
		if (!model.isODSearch()) {
			model.setBeginDate(model.getCastedStartDateSurvey());
			model.setEndDate(model.getCastedEndDateSurvey());
		} else if (Boolean.TRUE.equals(model.getRingActive())) {
			model.setBeginDate(model.getCastedStartRing());
			model.setEndDate(model.getCastedEndRing());
		} else {
			model.setBeginDate(model.getCastedStartDateOD());
			model.setEndDate(model.getCastedEndDateOD());
		}
	}

	/**
	 * Loads, in the background, the pointings of the OD range when they are asked for (and the
	 * restoring of a session does not hold them back), then gives the model the session values
	 * that waited for them.
	 */
	private void loadRings() {
		final TimeFilterItemModel model = getCastedModel();
		// Nothing is loaded unless an OD search with pointings is on, the model does not hold
		// updates back, and both ends are ODTOs. A null allow-update flag counts as allowing
		// updates.
		if (!model.isODSearch() || !Boolean.TRUE.equals(model.getRingActive())
				|| Boolean.FALSE.equals(model.getAllowUpdateRings())
				|| !(model.getStartOD() instanceof ODTO) || !(model.getEndOD() instanceof ODTO)) {
			return;
		}
		final Long startOd = model.getStartOdNumber();
		final Long endOd = model.getEndOdNumber();
		// A missing or reversed range is not queried; the validator reports a reversed one
		// instead.
		if (startOd == null || endOd == null || startOd.compareTo(endOd) > 0) {
			return;
		}
		// Handed to the application's thread pool with the parent frame and a task title; work
		// fills loaded, and update applies it.
		PlaUtils.assignTaskToThreadPool(new SwingWorker(getCastedMainObject().getGlobalComponents(), this) {
			private List<Object> loaded = new ArrayList<Object>();

			@Override
			public void work() throws Exception {
				// The second argument to getKeyCache is built from the range, so ODs 100 to 120
				// give "100_120" and each range passes its own key.
				ResultBean result = ActionHandler.doExecuteQuery(createQueryBeanToGetRings(startOd, endOd), false,
						PlaUtils.getKeyCache("rings_", startOd + "_" + endOd), getCastedMainObject().getCurrentUser());
				// A null result counts as no pointings, and items other than RingTO are dropped.
				for (Object item : result == null ? new ArrayList<Object>() : result.getResultBeanItems()) {
					if (item instanceof RingTO) {
						loaded.add(item);
					}
				}
			}

			@Override
			public void update() {
				// Pointings of another range, asked for meanwhile, are left for their own task.
				if (!startOd.equals(model.getStartOdNumber()) || !endOd.equals(model.getEndOdNumber())) {
					return;
				}
				setRings(loaded);
				// Comes after setRings, so ring values given to the model here are found in rings
				// and shown by the combos' listeners.
				model.notifyModelComponents();
			}

			@Override
			public void showError(Exception e) {
				logger.error("Error loading the pointings of ODs " + startOd + " to " + endOd, e);
				PlaViewUtils.showError(e, "Loading pointings", getParentFrame());
			}
		}, getParentFrame(), "Loading pointings");
	}

	/** The rings of the OD range, ordered by time. */
	private static QueryBean createQueryBeanToGetRings(Long startOd, Long endOd) {
		QueryBean query = new QueryBean();
		// Selects whole RING entities, limited to the OD range and sorted by start time, so the
		// combos list pointings in time order.
		query.setSelectionItems(Arrays.asList((SelectionItem) EntityItem.wrapEntity(PLAModel.getInstance().RING)));
		// The two OD numbers are unboxed into the constraint's bounds; loadRings has already
		// checked that neither is null.
		query.setSearchFilter(QueryBeanFactory.createODConstraint(new long[] { startOd, endOd }));
		query.setOrderByList(Arrays.asList(new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().RING.START_TIME_UTC))));
		return query;
	}

	/** Shows the loaded rings; a chosen ring not among them becomes the first (or last) one. */
	private void setRings(List<Object> loaded) {
		// Stored first, because the ring combos' value listeners test membership in this list when
		// the model changes below.
		rings = loaded;
		fillCombo(startRingCombo, loaded, getCastedModel().getStartRing());
		fillCombo(endRingCombo, loaded, getCastedModel().getEndRing());
		// A chosen ring that is still loaded is kept; otherwise start falls back to the earliest
		// and end to the latest. For example, loaded [R1, R2, R3] with start R5 and end R2 gives
		// start R1 and keeps end R2.
		if (!loaded.isEmpty()) {
			if (!loaded.contains(getCastedModel().getStartRing())) {
				getCastedModel().setStartRing(loaded.get(0));
			}
			if (!loaded.contains(getCastedModel().getEndRing())) {
				getCastedModel().setEndRing(loaded.get(loaded.size() - 1));
			}
		} else {
			// A range without pointings clears both choices.
			getCastedModel().setStartRing(null);
			getCastedModel().setEndRing(null);
		}
	}

	private void fillCombo(JComboBox combo, List<Object> values, Object selected) {
		// The flag makes the combo's item listener ignore the selection events fired while the
		// model is replaced, so filling never writes back to the value model.
		combo.putClientProperty("filling", Boolean.TRUE);
		combo.setModel(new DefaultComboBoxModel(values.toArray()));
		// DefaultComboBoxModel preselects its first entry; this replaces that with the model's
		// value, or with no selection when the value is not in the new list.
		combo.setSelectedItem(values.contains(selected) ? selected : null);
		combo.putClientProperty("filling", null);
	}

	@Override
	public void reset() {
		getCastedModel().reset();
	}

	@Override
	public void initComponentAnnotations() {
		// Ties each widget to the key its errors are reported under, so the severity colouring
		// marks the right field.
		setMessageKey(startSurveyCombo, TimeFilterItemModel.START_SURVEY_PROP);
		setMessageKey(endSurveyCombo, TimeFilterItemModel.END_SURVEY_PROP);
		// For the spinners the key goes on the editor's text field, the part that shows the
		// background.
		setMessageKey(((JSpinner.DefaultEditor) startOdSpinner.getEditor()).getTextField(), TimeFilterItemModel.START_OD_PROP);
		setMessageKey(((JSpinner.DefaultEditor) endOdSpinner.getEditor()).getTextField(), TimeFilterItemModel.END_OD_PROP);
		setMessageKey(startRingCombo, TimeFilterValidator.START_RING_PROP);
		setMessageKey(endRingCombo, TimeFilterValidator.END_RING_PROP);
		setMessageKey(beginDateField, BEGIN_DATE_PROP);
		setMessageKey(endDateField, END_DATE_PROP);
	}

	private static void setMessageKey(JComponent component, String property) {
		ValidationComponentUtils.setMessageKey(component, TimeFilterItemModel.formatPropertyName(property));
	}

	/** The first error is shown on the status bar, for the parent view. */
	@Override
	public void updateValidationDisplay(ValidationResult result) {
		// Only the first error is shown; with no errors a blank message replaces the previous one.
		String message = result.hasErrors() ? ((ValidationMessage) result.getMessages().get(0)).formattedText() : " ";
		// The error slot is keyed by the parent view when there is one, else by this filter.
		getCastedMainObject().getCastedStatusBar().updateErrorMsg(parentView != null ? parentView : this, this, message);
		// Colours the backgrounds across this component tree using the message keys set in
		// initComponentAnnotations.
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
	}

	// ------------------------------------------------------------------ components

	private JComboBox createSurveyCombo(List<Object> surveys, String property) {
		// Both survey combos share one list, but each selects into its own value model.
		JComboBox combo = ComponentFactory.createComboBox(new SelectionInList<Object>(surveys, getAttributeValue(property)));
		combo.setRenderer(new TimeRenderer());
		combo.setPreferredSize(Constants.OD_SURVEY_DIM);
		return combo;
	}

	/** Combo of the loaded rings choosing into the value model (and showing its value). */
	private JComboBox createRingCombo(final ValueModel valueModel) {
		final JComboBox combo = new JComboBox();
		combo.setRenderer(new TimeRenderer());
		combo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Deselection events and selections made while filling are ignored; only a new
				// selection is written to the model.
				if (e.getStateChange() == ItemEvent.SELECTED && combo.getClientProperty("filling") == null) {
					valueModel.setValue(e.getItem());
				}
			}
		});
		valueModel.addValueChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Object value = valueModel.getValue();
				// A model value not among the loaded rings, null included, is not pushed into the
				// combo, which keeps its selection until setRings runs.
				if (rings.contains(value) && !value.equals(combo.getSelectedItem())) {
					combo.setSelectedItem(value);
				}
			}
		});
		return combo;
	}

	/**
	 * Spinner over the ODs, showing (and accepting typed) OD numbers, choosing into the value model
	 * and showing its value.
	 */
	private JSpinner createOdSpinner(final List<Object> ods, final ValueModel valueModel) {
		// SpinnerListModel rejects an empty list, so with no ODs the no-argument model is used
		// instead.
		final JSpinner spinner = new JSpinner(ods.isEmpty() ? new SpinnerListModel() : new SpinnerListModel(ods));
		JSpinner.DefaultEditor editor = new JSpinner.DefaultEditor(spinner);
		JFormattedTextField field = editor.getTextField();
		field.setEditable(true);
		// Typed text is matched against the OD labels, so typing an OD number selects that OD. Any
		// other text raises ParseException, and the field does not take it as a value.
		field.setFormatterFactory(new DefaultFormatterFactory(new JFormattedTextField.AbstractFormatter() {
			private static final long serialVersionUID = 1L;

			@Override
			public Object stringToValue(String text) throws ParseException {
				for (Object od : ods) {
					// Linear scan: the first OD whose label equals the trimmed text is returned.
					if (label(od).equals(text.trim())) {
						return od;
					}
				}
				throw new ParseException("Not an OD: " + text, 0);
			}

			@Override
			public String valueToString(Object value) {
				return label(value);
			}
		}));
		spinner.setEditor(editor);
		spinner.setPreferredSize(Constants.OD_SPINNER_DIM);
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Object value = spinner.getValue();
				// Values that are not ODTO, and values the model already holds, are not written;
				// this stops a loop with the listener below.
				if (value instanceof ODTO && !value.equals(valueModel.getValue())) {
					valueModel.setValue(value);
				}
			}
		});
		PropertyChangeListener show = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Object value = valueModel.getValue();
				// Only values in the OD list are set, since SpinnerListModel rejects others with
				// IllegalArgumentException.
				if (ods.contains(value) && !value.equals(spinner.getValue())) {
					spinner.setValue(value);
				}
			}
		};
		valueModel.addValueChangeListener(show);
		// Called once with no event, to show the model's initial value; the listener never reads
		// its argument.
		show.propertyChange(null);
		return spinner;
	}

	private static JFormattedTextField createDateField(ValueModel valueModel) {
		// A separate formatter for each field, with a four-digit year first and a 24-hour clock.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		JFormattedTextField field = new JFormattedTextField(new DateFormatter(format));
		field.setColumns(14);
		// Bound both ways: a committed edit sets the model's date, and a model change replaces the
		// text.
		Bindings.bind(field, valueModel);
		return field;
	}

	/** Surveys by number, ODs by number, rings by pointing ID. */
	private static String label(Object value) {
		if (value instanceof SurveyTO) {
			return String.valueOf(((SurveyTO) value).getNumber());
		}
		if (value instanceof ODTO) {
			return String.valueOf(((ODTO) value).getOdNumber());
		}
		if (value instanceof RingTO) {
			return ((RingTO) value).getPref();
		}
		// Any other type falls back to toString, and null shows as a blank label.
		return value == null ? "" : value.toString();
	}

	/** Renders surveys, ODs and rings by their label. */
	private static class TimeRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
				boolean focus) {
			// Shows the label instead of the object's own toString; only surveys also get a
			// tooltip with their description.
			Component c = super.getListCellRendererComponent(list, label(value), index, selected, focus);
			if (value instanceof SurveyTO) {
				setToolTipText(((SurveyTO) value).getDescription());
			}
			return c;
		}
	}

	/**
	 * Checks the time filter: the range chosen by survey, by OD or by pointing, and the dates,
	 * each begins no later than it ends.
	 */
	static final class TimeFilterValidator implements ViewValidator {

		static final String START_RING_PROP = "Start pointing";
		static final String END_RING_PROP = "End pointing";

		public ValidationResult validate(Model searchModel) {
			TimeFilterItemModel model = (TimeFilterItemModel) searchModel;
			// Collects errors by property under the model's error prefix.
			PropertyValidationSupport support = new PropertyValidationSupport(model, TimeFilterItemModel.ERROR_PREFIX);
			// Which ranges are checked depends on the filter: the survey range, or the OD range
			// plus the pointing range while the checkbox is ticked.
			if (Constants.TimeFilter.SURVEY.equals(model.getTimeFilter())) {
				// A selection that is not a SurveyTO counts as empty and is reported on its start
				// or end field.
				checkRange(support, model.getStartSurvey() instanceof SurveyTO ? model.getStartSurveyNumber() : null,
						model.getEndSurvey() instanceof SurveyTO ? model.getEndSurveyNumber() : null,
						TimeFilterItemModel.START_SURVEY_PROP, TimeFilterItemModel.END_SURVEY_PROP);
			} else if (model.isODSearch()) {
				checkRange(support, model.getStartOD() instanceof ODTO ? model.getStartOdNumber() : null,
						model.getEndOD() instanceof ODTO ? model.getEndOdNumber() : null,
						TimeFilterItemModel.START_OD_PROP, TimeFilterItemModel.END_OD_PROP);
				if (Boolean.TRUE.equals(model.getRingActive())) {
					checkRange(support, model.getCastedStartRing(), model.getCastedEndRing(), START_RING_PROP,
							END_RING_PROP);
				}
			}
			// The dates are checked only when the range itself passed, so a single cause gives a
			// single message.
			if (!support.getResult().hasErrors()) {
				checkRange(support, model.getBeginDate(), model.getEndDate(), BEGIN_DATE_PROP, END_DATE_PROP);
			}
			return support.getResult();
		}

		/**
		 * Adds at most one error: start missing, else end missing, else start after end. For ODs
		 * 120 to 100, 120.compareTo(100) > 0 puts the range error on the start property; equal
		 * ends pass.
		 */
		private static <T extends Comparable<T>> void checkRange(PropertyValidationSupport support, T start, T end,
				String startProperty, String endProperty) {
			if (start == null) {
				support.addError(startProperty, Constants.EMPTY_ERROR_MSG);
			} else if (end == null) {
				support.addError(endProperty, Constants.EMPTY_ERROR_MSG);
			} else if (start.compareTo(end) > 0) {
				// The message names the end property that the start must not exceed.
				support.addError(startProperty,
						MessageFormat.format(Constants.INVALID_RANGE_ERROR_MSG, "lower or equal", endProperty));
			}
		}
	}
}
