/*
 * Builds the POSH search form. It has a results-display panel whose combos are bound to a
 * PoshSearchModel, plus an event-filter panel and a state-vector column-selection panel that share
 * one grid cell and are swapped by the model's resultsDisplay property. While it builds the
 * results panel, it hands off a task whose two queries later fill a box with version, generation
 * date and event time span. Two icon buttons open popups: one downloads a chosen POSH product
 * type, the other sends the loaded POSH catalogue to SAMP applications. invokeQuery rejects empty
 * results, and createResultViewAssociatedToQuery turns an accepted result into a results view.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.model.ColumnSelectionSettings;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.PoshSearchModel;
import esac.archive.pla.cl.ui.view.ActionResultsHandler;
import esac.archive.pla.cl.ui.view.IAuthorizedChildView;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.ColumnSelectionView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsPoshView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventFlagTO;
import esac.archive.pla.common.model.transferobjects.PoshTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTaskPaneContainer;

public class PoshSearchView extends AbstractValidatedView implements IAuthorizedChildView, IAuthorizedComponent {

    private static final long serialVersionUID = -1941034369409167758L;

    private static final Logger logger = Utils.getLogger(PoshSearchView.class);

    private JPanel mainPanel;

    /**
     * Bound to the model's resultsDisplay property; the value selected here decides which of the
     * two filter panels is visible.
     */
    private JComboBox comboResults;

    /**
     * Its option list is read from the model attribute resultsSortListDisplay, so the available
     * sort keys come from the model rather than from a fixed list.
     */
    private JComboBox comboSortResults;

    private JComboBox comboSortAscendingResults;

    /**
     * Shares cell (2, 4) of mainPanel with stateVectorPanel; the resultsDisplay listener sets
     * their visibility opposite to each other.
     */
    private PoshEventView eventPanel;

    private ColumnSelectionView stateVectorPanel;

    /**
     * Created empty in createResultsPanel and filled by createConfInfoPanel only when the
     * configuration task's update step runs.
     */
    private JPanel confInfoContainerPanel;

    /**
     * Built on the first qualifying left press and reused for every later press.
     */
    private JPopupMenu poshDirectDownloadPopupMenu;

    // Last posh catalogue type downloaded
    private PlaProductType currentPoshProductType;

    private View parentView;

    /**
     * Shared by every instance; each xy or xywh call reconfigures this one object just before the
     * add that consumes it.
     */
    private static CellConstraints cc = new CellConstraints();

    /**
     * postDraw dereferences mainPanel, which only initViewComponent assigns, so it has to run
     * after the superclass constructor and after that assignment.
     */
    public PoshSearchView(UIPla mainObject, AbstractSearchModel model, View parentView) {
        super(mainObject, "POSH", model);
        this.parentView = parentView;
        postDraw();
    }

    /**
     * Initializes the main component in the view
     * 
     * @return the main component to be added in the container panel of the view
     */
    public Component initViewComponent() {
        return mainPanel = new JXTaskPaneContainer();
    }

    private void postDraw() {
        try {
            // configurePanel must come first, because configureComponents calls setVisible on
            // stateVectorPanel and its listener uses eventPanel, both created by configurePanel.
            configurePanel();
            configureComponents();
        } catch (UIArchiveException uie) {
            // The checked exception is rethrown unchecked so the constructor needs no throws
            // clause. The exception and its associated property are carried over.
            throw new UIArchiveRuntimeException(uie, uie.getAssociatedProperty());
        }
    }

    private void configurePanel() throws UIArchiveException {
        mainPanel.setLayout(new FormLayout("1dlu, pref:grow, 1dlu", "1dlu, pref, 3dlu, pref:grow, 1dlu"));
        // The combos are created before the results panel because createResultsPanel places them.
        createCombos();
        mainPanel.add(createResultsPanel(), cc.xy(2, 2, "fill, top"));

        // The event panel is driven by the eventSubType child model and sits in the same cell as
        // the state vector panel added next.
        mainPanel.add(
            eventPanel = new PoshEventView(getCastedMainObject(), (AbstractSearchModel) getCastedModel().getChildren()
                .get("eventSubType"), parentView), cc.xy(2, 4, "fill, top"));
        mainPanel.add(createStateVectorPanel(), cc.xy(2, 4, "fill, top"));

    }

    private Component createResultsPanel() {
        // Columns 4 and 6 hold the combos and the button strip, and grouping them gives both the
        // same width of at least 45dlu. Column 8 is kept for the configuration box and the help
        // icon.
        FormLayout layout = new FormLayout(
            "2dlu:grow, right:pref, 2dlu, max(pref;45dlu), 4dlu, max(pref;45dlu), 3dlu:grow," + "pref, 2dlu:grow",
            "1dlu, 3dlu:grow, pref, 3dlu:grow, pref, 3dlu:grow, min, 1dlu");
        layout.setColumnGroups(new int[][] {{4, 6}});
        JPanel resultsPanel = new JPanel(layout);
        resultsPanel.setBorder(ViewUtils.createDefaultPanelBorder("Results display"));
        JLabel labelDisplay = ComponentFactory.createLabel("Results");
        JLabel labelSortCriteria = ComponentFactory.createLabel("Sort order");
        layout.setColumnGroups(new int[][] {{4, 6}});
        resultsPanel.setLayout(layout);
        resultsPanel.add(labelDisplay, cc.xy(2, 3));
        resultsPanel.add(comboResults, cc.xy(4, 3));
        JPanel auxPanel = new JPanel(new FormLayout("1dlu:grow, pref, 2dlu:grow, pref, 1dlu:grow", "pref"));
        auxPanel.add(createDownloadButton(), cc.xy(2, 1));
        auxPanel.add(createSendButton(), cc.xy(4, 1));
        resultsPanel.add(auxPanel, cc.xy(6, 3, "center, center"));
        resultsPanel.add(labelSortCriteria, cc.xy(2, 5));
        resultsPanel.add(comboSortResults, cc.xy(4, 5));
        resultsPanel.add(comboSortAscendingResults, cc.xy(6, 5));
        // The container has to exist before the task below is submitted, since that task's update
        // step adds the configuration box into it.
        resultsPanel.add(confInfoContainerPanel = new JPanel(new FormLayout("pref:grow", "pref:grow")), cc.xywh(8,
            2, 1, 5));

        // The configuration box is not filled here; the form is returned right away and the box
        // appears when this task's update step calls createConfInfoPanel.
        PlaUtils.assignTaskToThreadPool(createSwingWorkerAssociatedToGetConfInfo(), getCastedMainObject()
            .getAssociatedFrame(), "Configuration information");

        resultsPanel.add(PlaViewUtils.createHelpIcon("posh.resultsdisplay"), cc.xywh(8, 6, 2, 2, "right, bottom"));

        return resultsPanel;
    }

    private Component createStateVectorPanel() {

        // The filters target the STATE_VECTOR entity with PRE_SELECTED_STATE_VECTOR_ATTRS
        // preselected, using the height constant and the posh.statevectorfilters help key.
        ColumnSelectionSettings settings = new ColumnSelectionSettings(PLAModel.getInstance().STATE_VECTOR,
            Arrays.asList(PoshSearchModel.PRE_SELECTED_STATE_VECTOR_ATTRS), "State Vector filters", Boolean.FALSE,
            Constants.POSH_STATE_VECTOR_HEIGHT_TABLE, "posh.statevectorfilters", false);

        // The state vector panel edits the houseKeeping child of the search model, not the search
        // model itself.
        AbstractModel model = (AbstractModel) getCastedModel().getChildren().get("houseKeeping");

        return stateVectorPanel = new ColumnSelectionView(getCastedMainObject(), model, settings, parentView);

    }

    private void configureComponents() {
        getCastedModel().addPropertyChangeListener("resultsDisplay",
            new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    // Only the exact value "Events" shows the event panel; any other value, null
                    // included, shows the state vector panel instead.
                    boolean eventsSelected =
                        "Events".equals(getCastedModel().getResultsDisplay());
                    eventPanel.setVisible(eventsSelected);
                    stateVectorPanel.setVisible(!eventsSelected);
                }
            });
        // Hidden up front. Because the listener is registered before reset, any resultsDisplay
        // change made by reset reaches both panels.
        stateVectorPanel.setVisible(false);
        getCastedModel().reset();
    }

    private void createCombos() throws UIArchiveException {
        comboResults =
            ComponentFactory.createComboBox(new SelectionInList(PoshSearchModel.RESULTS_COMBO,
                getAttributeValue("resultsDisplay")));
        comboSortAscendingResults =
            ComponentFactory.createComboBox(new SelectionInList(Constants.ASCENDING_COMBO,
                getAttributeValue("resultsAscendingDisplay")));
        comboSortResults =
            ComponentFactory.createComboBox(new SelectionInList(getAttributeValue("resultsSortListDisplay"),
                getAttributeValue("resultsSortDisplay")));
    }

    public UIPla getCastedMainObject() {
        return (UIPla) getMainObject();
    }

    public PoshEventView getEventPanel() {
        return eventPanel;
    }

    public PlaProductType getCurrentPoshProductType() {
        return currentPoshProductType;
    }

    public void setCurrentPoshProductType(PlaProductType currentPoshProductType) {
        this.currentPoshProductType = currentPoshProductType;
    }

    /**
     * Renders the validation messages
     * 
     * @param result the container of the validation messages
     */
    public void updateValidationDisplay(ValidationResult result) {

        // Only the first message is shown, even when there are several errors; with no errors an
        // empty string is passed on instead.
        String resultInfo = result.hasErrors() ? ((ValidationMessage) result.getMessages().get(0)).formattedText() : "";
        updateValidationDisplay(resultInfo);

        // JGoodies then colours the backgrounds of components in this view's tree according to the
        // severity of the messages tied to them.
        ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);

    }

    private void updateValidationDisplay(String errorMsg) {
        // Does nothing while the main object has no status bar, so validation that runs before the
        // bar exists has no visible effect.
        if (getCastedMainObject().getStatusBar() != null) {
            (getCastedMainObject().getCastedStatusBar()).updateErrorMsg(this, this, errorMsg);
        }
    }


    /**
     * Resets the content of the view.
     */
    @Override
    public void reset() {
        // The model reset can change resultsDisplay and so panel visibility; revalidate and
        // repaint refresh the layout afterwards.
        stateVectorPanel.reset();
        getCastedModel().reset();
        revalidate();
        repaint();
    }

    /**
     * A model that is not a PoshSearchModel makes this cast throw ClassCastException.
     */
    public PoshSearchModel getCastedModel() {
        return (PoshSearchModel) getModel();
    }

    /**
     * Implementation of {@link ComboDataItemModel.IComboRenderer} used to render items in the set of combo
     * boxes in the form
     */
    public class EventFlagComboRenderer implements ComboDataItemModel.IComboRenderer {

        /**
         * Renderer of the combo value according with its type
         * 
         * @param value
     *            the reference to the data value
         * @return the text to be displayed for the component's value.
         */
        public String getRenderedValue(Object value) {

            // Null, or any value that is not an EventFlagTO, renders as N/A.
            if (value instanceof EventFlagTO) {
                return ((EventFlagTO) value).getName();
            } else {
                return "N/A";
            }
        }
    }

    /**
     * Labels sit in column 2 at rows 1, 3 and 5, with their values in column 4 of the same rows. A
     * value is added only when its data exists: a null posh leaves version and date blank, and a
     * null item leaves the time span blank.
     */
    private void createConfInfoPanel(PoshTO posh, ResultBeanItem item) {
        JXPanel confInfo = new JXPanel();
        confInfo.setLayout(new FormLayout("2dlu, pref, 5dlu, pref, 2dlu", "pref, 2dlu, pref, 2dlu, pref, 4dlu"));
        confInfo.setBorder(ViewUtils.createThinPanelBorder(getFont(), "Configuration information"));
        confInfo.setAlpha(0.5f);
        confInfo.add(ComponentFactory.createBoldLabelL("Version"), cc.xy(2, 1));
        confInfo.add(ComponentFactory.createBoldLabelL("Generation date"), cc.xy(2, 3));
        confInfo.add(ComponentFactory.createBoldLabelL("Time span"), cc.xy(2, 5));
        if (posh != null) {
            // The file id is matched against two alternatives; an empty list means no match, and
            // no version value is added.
            List<String> groups = Utils.fitsGroupedPattern("(:?.*R\\d{1}\\.(\\d{2})\\..*)|(?:POSH\\_v([^\\.]*))", posh.getFileId());
            if (!groups.isEmpty()) {
                String labelText;
                // When the element at index 2 is null, the element at index 1 is shown with a dot
                // after its first character, so "12" gives "1.2"; otherwise index 2 is shown
                // unchanged.
                if(groups.get(2) == null) {
                    labelText = groups.get(1).substring(0, 1) + "." + groups.get(1).substring(1, 2);
                } else {
                    labelText = groups.get(2);
                }
                confInfo.add(ComponentFactory.createLabel(labelText), cc.xy(4, 1));
            }
            confInfo.add(ComponentFactory.createLabel(PlaUtils.formatDate(posh.getCreationDate())), cc.xy(4, 3));
        }
        if (item != null) {
            Date maxDate = null;
            Date minDate = null;
            // Only FunctionItem keys that carry an alias are examined. The alias names
            // eventTimeMin and eventTimeMax pick the two bounds, every other key is ignored, and a
            // bound whose alias is absent stays null.
            for (Object key: item.getAttributes().keySet()) {
                AliasItem alias = null;
                if (key instanceof FunctionItem) {
                    if ((alias = ((FunctionItem) key).getAlias()) != null) {
                        if ("eventTimeMin".equals(alias.getName())) {
                            minDate = (Date) item.getAttribute(key);
                            continue;
                        } else if ("eventTimeMax".equals(alias.getName())) {
                            maxDate = (Date) item.getAttribute(key);
                            continue;
                        }
                    }
                }

            }
            // The html wrapper puts the earliest time on the first line and the latest on the
            // second.
            String timeSpam = MessageFormat.format("<html>{0}<br>{1}</html>", PlaUtils.formatDate(minDate),
                PlaUtils.formatDate(maxDate));
            confInfo.add(ComponentFactory.createLabel(timeSpam), cc.xy(4, 5));
        }
        // The box is added to the one-cell container, then repainted and revalidated so that it
        // shows up even though it arrives after the form was laid out.
        confInfoContainerPanel.add(confInfo, cc.xy(1, 1));
        confInfoContainerPanel.repaint();
        confInfoContainerPanel.revalidate();
    }

    /**
     * Creates a download button to retrieve the POSH products. It will be linked
     * with the method {@link PoshSearchView#doDirectDownloadData(MouseEvent)} which implements
     * the file retrieval functionality.
     * 
     * @return the button
     */
    protected JButton createDownloadButton() {
        final JButton button =
            ComponentFactory.createIconButton(PlaUtils.getPathImage("download.png"), "Retrieve data");
        // The proxy implements MouseListener by forwarding to the method named
        // doDirectDownloadData on this view, so that method's name and MouseEvent parameter have
        // to match this string.
        MouseListener listener =
            (MouseListener) ProxyListener.makeProxy(this, "doDirectDownloadData", MouseListener.class,
                new Object[] {});
        button.addMouseListener(listener);
        return button;
    }

    /**
     * Processes the mouse press on the download button by checking the press was with the LEFT button. In that case
     * will enable the popup menu with the different options available
     * 
     * @param e
     */
    public void doDirectDownloadData(MouseEvent e) {
        // The event id is tested with a bitwise mask against MOUSE_PRESSED: a press (501) passes,
        // while a click (500) or a release (502) does not, so the menu opens on the left-button
        // press.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK
            && (e.getID() & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED) {
            if (poshDirectDownloadPopupMenu == null) {
                poshDirectDownloadPopupMenu = new JPopupMenu();
                JMenu subMenu = new JMenu("Download POSH...");
                poshDirectDownloadPopupMenu.add(subMenu);
                // One item is made per type in POSH_TYPES; the final loop variable lets each
                // listener capture its own type.
                for (final PlaProductType poshProductType : PlaRetrievalConstants.POSH_TYPES) {
                    JMenuItem menuItem = new JMenuItem(poshProductType.toString());
                    menuItem.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            doDirectDownloadData(e, poshProductType);
                        }
                    });
                    subMenu.add(menuItem);
                }
            }
            // The menu is shown at the press position, relative to the component that received the
            // press.
            poshDirectDownloadPopupMenu.show(e.getComponent(), e.getX(), e.getY());
        }

    }

    /**
     * Invokes the action to retrieve the product represented in instances <code>RetrievalBean</code>.
     * 
     * @param poshProductType
     * 
     * @param e the associated evente
     */
    public void doDirectDownloadData(ActionEvent e, PlaProductType poshProductType) {
        // Stores the current poshProductType retrieved
        setCurrentPoshProductType(poshProductType);
        
        // The type is stored first, so both the retrieval bean and any later caller of
        // getCurrentPoshProductType see the type the user picked.
        ActionResultsHandler.doDirectDownloadData(getCastedMainObject(), this, RetrievalBeanFactory
            .createRetrievalBeanToGetPosh(getCurrentPoshProductType(),
                getCastedMainObject().getCurrentUser()));
    }

    /**
     * Creates a button to send the POSH catalogue. It will be linked
     * with the method {@link PoshSearchView#doSendCatalog(MouseEvent)} which implements
     * the sending functionality.
     * 
     * @return the button
     */
    protected JButton createSendButton() {
        final JButton button =
            ComponentFactory.createIconButton(PlaUtils.getPathImage("send-xs.png"), "Send POSH catalogue");
        // Same proxy mechanism as the download button, forwarding to doSendCatalog by name.
        MouseListener listener =
            (MouseListener) ProxyListener.makeProxy(this, "doSendCatalog", MouseListener.class, new Object[] {});
        button.addMouseListener(listener);
        return button;
    }
    
    /**
     * Shows the popup menu to send the POSH catalogue to other SAMP applications
     * 
     * @param e
     */
    public void doSendCatalog(MouseEvent e){

        // The catalogue is looked up in the shared combo data under the POSH_CATALOG name, and its
        // values are copied into a new list for the SAMP send menu.
        ComboDataModel poshCat = ComboDataHandler.getInstance().getComboDataModel(PlaProductType.POSH_CATALOG.toString());
        
        if (poshCat != null && !poshCat.getValues().isEmpty()) {
            MessageSenderMenu menu =
                PlaViewUtils.createSendFitsFilesMessageMenu(getCastedMainObject(), new ArrayList<Object>(poshCat.getValues()),
                    false, "Send POSH catalogue to");
            PlaViewUtils.showSampPopupMenu(e, Arrays.asList(menu), getCastedMainObject());
        } else {
            // When the catalogue is missing or empty, no menu is shown and only the log records
            // it.
            logger.error("Posh CatalogueTO has not been loaded properly");
        }

    }

    private SwingWorker createSwingWorkerAssociatedToGetConfInfo() {

        // The two results are kept in the task's own fields, so that work can fill them and update
        // can read them afterwards.
        SwingWorker task = new SwingWorker(((UIPla) getMainObject()).getGlobalComponents(), this) {
            private ResultBean resultPosh = null;
            private ResultBean resultEvent = null;

            @Override
            public void work() throws UIArchiveException {
                try {
                    // The queries run one after the other. An exception is logged and leaves null
                    // whatever was not yet fetched, which update then treats as missing.
                    resultPosh =
                        ActionHandler.doExecuteQuery(QueryBeanFactory.createQueryBeanToGetPoshConfInfo(), false, null,
                            getCastedMainObject().getCurrentUser());
                    resultEvent =
                        ActionHandler.doExecuteQuery(QueryBeanFactory.createQueryBeanToGetEventTimeRange(), false, null,
                            getCastedMainObject().getCurrentUser());
                } catch (Exception e) {
                    logger.error("Error getting POSH configuration info", e);
                }
            }

            @Override
            public void update() {
                // An empty result is only logged here; the panel is still built with null for each
                // missing part, so its three labels appear even without data.
                if (Utils.isEmpty(resultPosh) || resultPosh.size() == 0 || 
                    Utils.isEmpty(resultEvent) || resultEvent.size() == 0 ) {
                    logger.error("POSH configuration info is null or invalid!");
                }
                // Only the first item of each result is used, and the POSH one is cast to PoshTO.
                PoshTO poshInfo =
                    (Utils.isEmpty(resultPosh) || resultPosh.size() == 0) ? null : ((PoshTO) resultPosh
                        .getResultBeanItems().get(0));
                ResultBeanItem eventsInfo =
                    (Utils.isEmpty(resultEvent) || resultEvent.size() == 0) ? null : ((ResultBeanItem) resultEvent
                        .getResultBeanItems().get(0));
                createConfInfoPanel(poshInfo, eventsInfo);

            }
        };

        return task;
    }

    public Object invokeQuery(QueryBean queryBean) throws UIArchiveException {
    // Events requests go through doGetEvents; any other request runs as a generic query with the
    // flag set to true, unlike the false used by the configuration task.
    ResultBean result =
        getCastedModel().isAnEventsRequest() ? ActionHandler.doGetEvents(queryBean,
            getCastedMainObject().getCurrentUser()) : ActionHandler.doExecuteQuery(queryBean, true, null,
            getCastedMainObject().getCurrentUser());
        // A null or zero-size result becomes an empty.result exception, so the Object returned is
        // always a non-empty ResultBean.
        if (result == null || result.size() == 0) {
            throw new UIArchiveException("empty.result");
        }
        return result;
    }

    public void createResultViewAssociatedToQuery(QueryBean queryBean, Object result) {
        String nameResultTab = getCastedModel().getNameResultTab();
        // The signature pairs the model's current tab name with the id the main object returns for
        // that name.
        ResultViewSignature signature =
            new ResultViewSignature(nameResultTab, new Long(getCastedMainObject().getResultsViewId(nameResultTab)
                .longValue()));
        // The result is cast to ResultBean, which holds for values returned by invokeQuery.
        ContainerResultsPoshView newResultsView =
            new ContainerResultsPoshView(getCastedMainObject(), signature, queryBean, new ResultWrapper(
                (ResultBean) result));
        
        // Failures while building the results are logged and shown as an unexpected.error dialog;
        // they are not rethrown to the caller.
        try {
            newResultsView.doPostQuery();
        } catch (Exception e) {
            logger.error("[createResultViewAssociatedToQuery] Exception ", e);
            PlaViewUtils.showError(new UIArchiveException("unexpected.error"), "Building results panel", getParentFrame());
        }
    }

    // No authentication/authorization checking required at the POSH level
    public void postAuthenticationUpdate(PlaUserTO user) {
    }

    /**
     * Every user is authorised, null included, so the POSH view is never restricted.
     */
    public Boolean isAuthorized(PlaUserTO user) {
        return true;

    }

}
