/*
 * Builds a Swing filter panel for searching events by type, ID and title. When the selected event
 * type changes, it fetches that type's event flags on a background worker and shows them as a
 * table of subtype rows, each with Any/True/False radio choices. The model's "eventType" listener
 * calls updateEventType, which marks the model as value-changing and hands a SwingWorker to the
 * thread pool. The worker's work() runs the query, and its update() shows either the subtype table
 * or a warning panel, then clears the flag and runs the restore-session follow-ups. Each row's
 * radio group is stored in the model's state map, and any radio change reassigns that map to the
 * model.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.ThreadPool;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.cl.ui.model.search.PoshEventSearchModel;
import esac.archive.pla.cl.ui.model.search.PoshSearchModel;
import esac.archive.pla.cl.ui.validator.search.PoshEventValidator;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.TitledPanel;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventFlagTO;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class PoshEventView extends AbstractValidatedView {

    private static final long serialVersionUID = -3552130012006376473L;

    private static final Logger logger = Utils.getLogger(PoshEventView.class);
    /**
     * One CellConstraints instance is shared by all views; each xy/xywh call sets it and returns
     * it for the add call that follows.
     */
    private static CellConstraints cc = new CellConstraints();

    /**
     * Holds the current flags table; it is emptied and refilled on each event-type update.
     */
    public	JXPanel containerSubTypesPanel;
    /**
     * noSubTypesPanel and subTypesPanel sit in the same layout cell, and updatePanel keeps exactly
     * one of them visible.
     */
    private JPanel noSubTypesPanel;
    private JPanel subTypesPanel;
    private ArchiveJTable mainTable;
    private JPanel logicalOpPanel;

    private JRadioButton logicalOpAnd;
    private JRadioButton logicalOpOr;
    private JTextField eventId;
    private JTextField eventTitle;
    private JList eventTypeList;

    private View parentView;

    /**
     * Passed as the last ArchiveJTable constructor argument each time the flags table is rebuilt.
     */
    private static final Integer HEIGHT_TABLE = 68;


    /**
     * parentView is kept so validation messages can be routed to the status bar for this view.
     */
    public PoshEventView(UIPla mainObject, AbstractSearchModel model, View parentView) {
        super(mainObject, "", model, new PoshEventValidator());
        this.parentView = parentView;
    }

    /**
     * Panel creation must come before configureComponents, because the initial fetch started there
     * later writes into the sub-panels built here.
     */
    @Override
    public Component initViewComponent() {
        try {
            Component panel = createMainPanel();
            configureComponents();
            return panel;
        } catch (UIArchiveException uie) {
            // The checked failure is rethrown unchecked, wrapping it and keeping its associated
            // property.
            throw new UIArchiveRuntimeException(uie,
                    uie.getAssociatedProperty());
        }
    }

    private Component createMainPanel() throws UIArchiveException {
        // Must run first, because eventTypeList is placed in the form below.
        createCombos();

        TitledPanel eventPanel = new TitledPanel("Event filters", new FormLayout(
                "1dlu, right:pref, 1dlu, pref, 3dlu, left:pref:grow, 1dlu", // columns
                "4dlu, pref:grow, 12dlu, pref, 8dlu, pref, min")); // rows
        JLabel labelEvent = ComponentFactory.createLabel("Type");
        JLabel labelEventId = ComponentFactory.createLabel("ID");
        JLabel labelEventTile = ComponentFactory.createLabel("Title");

        eventId = ComponentFactory.createTextField(getAttributeValue("eventId"));
        eventTitle = ComponentFactory.createTextField(getAttributeValue("eventTitle"));

        eventPanel.add(labelEvent, cc.xy(2, 2));
        eventPanel.add(ComponentFactory.createScrollList(eventTypeList, 4), cc.xy(4, 2));
        // The subtype area fills column 6 from row 2 to row 6, beside the type list, ID and title
        // rows; the help icon goes below it in row 7.
        eventPanel.add(createSubTypePanel(), cc.xywh(6, 2, 1, 5, "fill, fill"));

        eventPanel.add(labelEventId, cc.xy(2, 4));
        eventPanel.add(eventId, cc.xy(4, 4));

        eventPanel.add(labelEventTile, cc.xy(2, 6));
        eventPanel.add(eventTitle, cc.xy(4, 6));

        eventPanel.add(PlaViewUtils.createHelpIcon("posh.eventfilters"), cc.xywh(6, 7, 2, 1, "right, bottom"));

        eventPanel.showAsCollapsiblePanel();
        eventPanel.setBorder(ViewUtils.createDefaultBorder());

        return eventPanel;
    }

    private void configureComponents() {
        // Changes made while RestoreSessionHandler reports the model as value-changing are
        // ignored, so a restore or a fetch already in progress does not start another fetch.
        getCastedModel().addPropertyChangeListener("eventType",
                new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (!RestoreSessionHandler.isValueChanging(getCastedModel())) {
                    updateEventType(getCastedModel().getEventType());
                }
            }
        });

        // The initial fetch runs with a null event type, and the model is then reset to its
        // defaults.
        updateEventType(null);
        reset();
    }


    private Component createSubTypePanel() {
        JPanel containerPanel = new JPanel(new FormLayout("pref:grow", "pref:grow"));

        subTypesPanel = new JPanel(new FormLayout("pref:grow", "pref:grow, pref:grow"));
        subTypesPanel.add(containerSubTypesPanel = new JXPanel(new FormLayout("pref:grow", "pref:grow")), cc.xy(1, 1));
        subTypesPanel.add(createLogicalOpPanel(), cc.xy(1, 2));

        containerPanel.add(subTypesPanel, cc.xy(1, 1));
        // This panel is added to the same cell as subTypesPanel and starts hidden; updatePanel
        // switches between the two.
        containerPanel.add(createNoSubTypesPanel(), cc.xy(1, 1));

        return containerPanel;
    }

    private Component createNoSubTypesPanel() {
        noSubTypesPanel = new JPanel(new FormLayout(
        		"min, 1dlu, min",
        		"pref"));
        noSubTypesPanel.add(ComponentFactory.createIconButton(PlaUtils.getPathImage("warning.png"), null), cc.xy(1, 1));
        noSubTypesPanel.add(ComponentFactory.createColouredBoldLabelL("No event subtype associated", null), cc.xy(3, 1));
        noSubTypesPanel.setVisible(false);

        return noSubTypesPanel;
    }

    private Component createLogicalOpPanel() {
        logicalOpPanel = new JPanel(new FormLayout("6dlu, pref, 10dlu, pref", "min"));

        // Both buttons are built from the "logicalOp" model attribute, one carrying AND and the
        // other OR as its value.
        logicalOpAnd = ComponentFactory.createRadioButton(getAttributeValue("logicalOp"),
                PoshEventSearchModel.LogicalOp.AND, PoshEventSearchModel.LogicalOp.AND.name());
        logicalOpOr = ComponentFactory.createRadioButton(getAttributeValue("logicalOp"),
                PoshEventSearchModel.LogicalOp.OR, PoshEventSearchModel.LogicalOp.OR.name());

        logicalOpPanel.add(logicalOpAnd, cc.xy(2, 1));
        logicalOpPanel.add(logicalOpOr, cc.xy(4, 1));

        return logicalOpPanel;
    }

    /**
     * The value-changing flag is set before the worker is queued and is cleared in the worker's
     * update(). If no thread is free, the flag is cleared here instead, so later event-type
     * changes are not ignored.
     */
    public void updateEventType(final String eventType) {
        try {
            RestoreSessionHandler.setValueChanging(getCastedModel(), true);
            ThreadPool.getInstance().assign(createSwingWorkerAssociatedToGetEventFlag(eventType));
        } catch (UnavailableThreadsException e) {
            logger.error("Task can't be done. System busy, no available threads.");
            RestoreSessionHandler.setValueChanging(getCastedModel(), false);
        }
    }

    private void updatePanel(ResultBean eventFlags) {
        // Null and empty results are treated alike: with size 0 the warning panel shows and the
        // old table is left in place but hidden.
        boolean noResults = eventFlags == null || eventFlags.size() == 0;

        subTypesPanel.setVisible(!noResults);
        noSubTypesPanel.setVisible(noResults);

        if (!noResults) {
            updateEventFlagsTable(eventFlags);
        }

        // Revalidate so the layout picks up the replaced table.
        containerSubTypesPanel.revalidate();
    }

    @SuppressWarnings("serial")
    private void updateEventFlagsTable(final ResultBean eventFlags) {
        // The old table and the old radio groups in the state map are dropped before
        // createSchematicData registers the new type's groups.
        containerSubTypesPanel.removeAll();
        if (getCastedModel().getStateMap() != null) {
            getCastedModel().getStateMap().clear();
        }

        // Hides the AND/OR choice whenever there are no flags to combine.
        logicalOpPanel.setVisible(eventFlags != null && eventFlags.size() > 0);
        if (eventFlags != null && eventFlags.size() > 0) {
            List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
            titleMap.add(new TableHeaderModel("SubType"));
            titleMap.add(new TableHeaderModel("Any"));
            titleMap.add(new TableHeaderModel("True"));
            titleMap.add(new TableHeaderModel("False"));
            try {
                // If the table cannot be built, an error dialog is shown and the container stays
                // empty, but resetSubTypesPanel still runs below.
                mainTable = new ArchiveJTable(titleMap, createSchematicData(eventFlags), false, false, HEIGHT_TABLE);
                containerSubTypesPanel.add(mainTable.getComponent(), cc.xy(1, 1));
            } catch (UIArchiveException e) {
                PlaViewUtils.showError(e, "Updating event flags table", getMainObject().getAssociatedFrame());
            }
            getCastedModel().resetSubTypesPanel();
        }
    }

    /**
     * Builds one row per result item: the flag name, then the Any, True and False buttons of that
     * flag's group, each wrapped with the row's background colour. The colour index counts only
     * EventFlagTO rows; for items [flag, other, flag], the flags get indexes 0 and 1. Any item
     * that is not a ResultBeanItem aborts the whole build with "result.format.invalid", which the
     * caller shows as an error.
     */
    private List<List<Object>> createSchematicData(ResultBean eventFlags) throws UIArchiveException {
        List<List<Object>> data = new ArrayList<List<Object>>();
        int cont = 0;
        for (IResultBeanItem rbItem : eventFlags.getResultBeanItems()) {
            if (rbItem instanceof ResultBeanItem) {
                ResultBeanItem item = (ResultBeanItem)rbItem;
                // Casting through Object lets the check and the cast compile even though the
                // static types are not related.
                if (((Object) item) instanceof EventFlagTO) {
                  EventFlagTO castedItem = (EventFlagTO) (Object) item;
                  List<Object> values = new ArrayList<Object>();
                  values.add(castedItem.getName());
                  ButtonGroup buttons = createSubTypesRadioButton(castedItem);
                  Color bgColor = ViewUtils.getColorBackgroundItemPanel(cont++);
                  values.add(PlaViewUtils.createWrapperPanel(
                            PlaViewUtils.getButtonFromGroup(buttons, Constants.BinaryType.ANY.name()), bgColor));
                  values.add(PlaViewUtils.createWrapperPanel(
                            PlaViewUtils.getButtonFromGroup(buttons, Constants.BinaryType.TRUE.name()), bgColor));
                  values.add(PlaViewUtils.createWrapperPanel(
                            PlaViewUtils.getButtonFromGroup(buttons, Constants.BinaryType.FALSE.name()), bgColor));
                  data.add(values);
                } else {
                    logger.info("Item is not an EventFlagTO");
                    // An empty row is still added, so the table has one row per result item.
                    data.add(new ArrayList<Object>());
                }
            } else {
                logger.error("[PoshEventFlagView] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }
        }
        return data;
    }

    /**
     * Creates one ButtonGroup per flag with one button per BinaryType value. Each button is named
     * after its constant so getButtonFromGroup can find it by name. Every button's item listener
     * calls updateStateMap, and the group is registered in the model's state map under its flag.
     * No button starts selected.
     */
    private ButtonGroup createSubTypesRadioButton(EventFlagTO eventFlag) {
        ButtonGroup radioGroup = new ButtonGroup();
        for (Constants.BinaryType item : Constants.BinaryType.values()) {
            JRadioButton button = new JRadioButton();
            button.setName(item.name());
            button.addItemListener(e -> updateStateMap());
            radioGroup.add(button);
        }
        getCastedModel().addStateToMap(eventFlag, radioGroup);
        return radioGroup;
    }

    /**
     * work() runs the query off the event thread and stores the result. The cache key is built
     * from "eventFlags_" and the event type, so each type is cached separately. update() then uses
     * that result.
     */
    private SwingWorker createSwingWorkerAssociatedToGetEventFlag(final String eventType) {
        SwingWorker task = new SwingWorker(getCastedMainObject().getGlobalComponents(), this) {
            private ResultBean result;
            @Override
            public void work() throws Exception {
                result = ActionHandler.doExecuteQuery(QueryBeanFactory.createQueryBeanToGetEventFlag(eventType),
                		false, PlaUtils.getKeyCache("eventFlags_", eventType), getCastedMainObject().getCurrentUser());
            }
            @Override
            public void update() {
                updatePanel(result);
                // The panel is refreshed before the value-changing flag is cleared, so widget
                // updates made during the refresh do not trigger the eventType listener.
                RestoreSessionHandler.setValueChanging(getCastedModel(), false);
                RestoreSessionHandler.postUpdateRestoreSession(getCastedModel(), null, null);
                RestoreSessionHandler.clearRestoringSessionIfDone();
            }
            @Override
            public void showError(Exception e) {
                logger.error("Error getting event flags associated to " + eventType, e);
                PlaViewUtils.showError(e, "Getting event flags", getMainObject().getAssociatedFrame());
            }
        };
        return task;
    }

    /**
     * Assumes the model passed to the constructor is a PoshEventSearchModel; any other model
     * throws ClassCastException here.
     */
    public PoshEventSearchModel getCastedModel() {
        return (PoshEventSearchModel) getModel();
    }

    @Override
    public void reset() {
        getCastedModel().reset();
    }

    private void createCombos() throws UIArchiveException {
        ComboDataModel comboData = ComboDataHandler.getInstance().getComboDataModel(PLAModel.getInstance().EVENT_TYPE.NAME);
        // With no combo data, the list holds only "All". Otherwise "All" is put first: values [A,
        // B] become ["All", "A", "B"]. The same array is used for both the values and the labels.
        List<Object> values =  (comboData == null) ? new ArrayList<Object>() :
            new ArrayList<Object>(comboData.getValues());
        values.add(0, "All");
        eventTypeList = ComponentFactory.createJList(values.toArray(), values.toArray(), getAttributeValue("eventType"));
    }

    @Override
    public void initComponentAnnotations() {
        // Links the ID field to EVENT_ID_PROP messages so that validation colours its background.
        ValidationComponentUtils.setMessageKey(eventId,
                PoshSearchModel.formatPropertyName(PoshEventSearchModel.EVENT_ID_PROP));
    }

    @Override
    public void updateValidationDisplay(ValidationResult result) {
        // Only the first message is shown, and only when there are errors; warnings alone give an
        // empty message.
        String resultInfo = result.hasErrors()
                ? ((ValidationMessage) result.getMessages().get(0)).formattedText()
                        : "";
        updateValidationDisplay(resultInfo);
        ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
    }

    private void updateValidationDisplay(String errorMsg) {
        // Without a status bar, the message is dropped.
        if (getCastedMainObject().getStatusBar() != null) {
            getCastedMainObject().getCastedStatusBar().updateErrorMsg(parentView, this, errorMsg);
        }
    }

    /**
     * Reassigns the model's current state map to itself, so the model's setter runs on every radio
     * change.
     */
    public void updateStateMap() {
        getCastedModel().setStateMap(getCastedModel().getStateMap());
    }

    /**
     * Assumes the main object is a UIPla; the casts in the worker and the status bar code depend
     * on this.
     */
    public UIPla getCastedMainObject() {
        return (UIPla) getMainObject();
    }

}
