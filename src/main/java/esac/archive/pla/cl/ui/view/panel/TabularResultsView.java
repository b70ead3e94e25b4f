/*
 * Base panel for tabular results that builds icon buttons for shopping-basket, direct-download and
 * details actions; each button gets the name of a handler method of this view and an argument
 * array. Each public handler stores its target item or result bean, then either runs the action
 * or, when no user is logged in, starts a login and records a status string in POST_AUTH_STATUS.
 * When postAuthentication is invoked, it dispatches on that string to resume the action with the
 * stored target. A direct download builds a RetrievalBean, runs it in a SwingWorker on the thread
 * pool, then asks for a save file and opens a RetrievalDialog. Subclasses supply the retrieval
 * element, the details step and the overview panel.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractTabularResultsView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.RetrievalDialog;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class TabularResultsView extends AbstractTabularResultsView {

    public TabularResultsView (UIPla mainObject , ResultBean results, Observer panelAddRemoverObject ,
            List orderByList){
        super(mainObject, results, panelAddRemoverObject, orderByList);
    }

    private static final long serialVersionUID = -2891368319516556990L;

    /**
     * Holds the worker of the latest direct download; each new download replaces it.
     */
    private SwingWorker workerTask;

    /**
     * Names the action to resume after login; the four public handlers set it, and it keeps its
     * last value (null before any of them) until another handler runs.
     */
    protected String POST_AUTH_STATUS;

    /**
     * getResults() is evaluated here, so the button keeps the result bean that was current when it
     * was built.
     */
    protected JButton createShoppingAllButton (){
        return ComponentFactory.createIconButton(PlaUtils.getPathImage("shopping-cart.png"),
                PlaUtils.getPathImage("shopping-cart-add.png"),
                "", "Add this Result to the Shopping Basket",
                this, "addAllToShoppingList",
                new Object [] {getResults()});
    }

    protected JButton createRemoveAllShoppingItemsButton (String type){
        return ComponentFactory.createIconButton(PlaUtils.getPathImage("shopping-cart-remove.png"),
                "Remove All Selected from Shopping Basket ? \n(Shopping Basket View Will be Closed) " + type,
                this, "removeAllItemsFromShoppingBasket",
                new Object [] {getResults()});
    }

    protected JButton createRemoveShoppingItemButton (ResultBeanItem item){
        return ComponentFactory.createIconButton(PlaUtils.getPathImage("shopping-cart-remove-xs.png"),
                "Remove from Shopping Basket",
                this, "removeItemFromShoppingBasket",
                new Object [] {item});
    }

    protected JButton createShoppingButton (ResultBeanItem item){
        return ComponentFactory.createIconButton(PlaUtils.getPathImage("shopping-cart-xs.png"),
                PlaUtils.getPathImage("shopping-cart-add-xs.png"),
                "", "Add this Result to the Shopping Basket",
                this, "addToShoppingList",
                new Object [] {item});
    }

    protected JButton createDownloadButton (final ResultBeanItem item){
        return ComponentFactory.createIconButton(PlaUtils.getPathImage("download.png"),
                "Retrieve Data",
                this, "doDirectDownloadData",
                new Object [] {item});
    }

    protected JButton createDetailsButton (final ResultBeanItem item){
        return ComponentFactory.createIconButton(PlaUtils.getPathImage("search.png"),
                "Get Data details",
                this, "getDetails",
                new Object [] {item});
    }

    protected UIPla getCastedMainObject(){
        return (UIPla)getMainObject();
    }
    
    /**
     * The item is stored before the login check so that doGetDetails, run now or from
     * postAuthentication, can read it back.
     */
    public void getDetails (final ResultBeanItem resultbeanitem){
        setCurrentResultBeanItem(resultbeanitem);
        if ( getCastedMainObject().getCurrentUser() == null ){
            getCastedMainObject().performLogin(this);
            POST_AUTH_STATUS = "getDetailsSt";
        } else {
            doGetDetails ();
        }
    }

    /**
     * Does nothing here; subclasses that show details put the work in an override.
     */
    protected void doGetDetails(){
        // to be overridden by subclasses
    }

    /**
     * Same pattern as getDetails: store the item, then download now or defer until after login.
     */
    public void doDirectDownloadData (final ResultBeanItem item){
        setCurrentResultBeanItem(item);
        // log the user in first if not already logged in
        if (getCastedMainObject ().getCurrentUser () == null){
            getCastedMainObject().performLogin(this);
            POST_AUTH_STATUS = "directDownloadSt";
        } else {
            doDirectDownloadData();
        }
    }

    /**
     * Takes no arguments so that postAuthentication can call it; it reads the stored item through
     * getPopulatedRetrievalBean.
     */
    private void doDirectDownloadData (){
        workerTask = createSwingWorkerAssociatedToDownloadData(getPopulatedRetrievalBean());
        PlaUtils.assignTaskToThreadPool (workerTask, getCastedMainObject().getAssociatedFrame(), "Direct Download" );
    }

    /**
     * Receives the URL the worker produced; a null URL ends the download silently, with no dialog
     * or error.
     */
    private void showFileChooser(final String urlData){
        if ( urlData == null ){
            return;
        }
        // A malformed URL raises MalformedURLException, which is an IOException, so it is reported
        // through the error dialog below.
        try {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setVisible(true);
            // The suggested file is the user's home directory plus the file name
            // PlaUtils.getFileName takes from the URL.
            File selectedFile = new File( System.getProperty("user.home") + File.separator + PlaUtils.getFileName(new URL (urlData)));
            fileChooser.setSelectedFile(selectedFile);
            int ret = fileChooser.showSaveDialog(getCastedMainObject().getAssociatedFrame());
            if (ret == JFileChooser.APPROVE_OPTION){
                File file = new File(fileChooser.getSelectedFile().getAbsolutePath());
                // Any answer other than Yes to the overwrite question abandons the save without
                // starting a retrieval.
                if ( file.exists() ){
                    int option = JOptionPane.showConfirmDialog(this, "The file already exists. " +
                            "Do you want to overwrite it?", "File already exists", JOptionPane.YES_NO_OPTION);
                    if (option != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                // The retrieval dialog gets the URL, the chosen absolute path and the current
                // user's name and password.
                new RetrievalDialog (urlData, fileChooser.getSelectedFile().getAbsolutePath(),
                        ((UIPla)getMainObject()).getCurrentUser().getUserName(),
                        ((UIPla)getMainObject()).getCurrentUser().getPassword()).setVisible(true);
            }
        } catch (IOException ioe) {
            PlaViewUtils.showError(new UIArchiveException(ioe, "direct.download.error"), "Data Retrieval" ,
                    getCastedMainObject().getAssociatedFrame());
        }
    }

    /**
     * Wraps the single element from createRetrievalElement in a set and requests it in TAR format
     * for the current user.
     */
    protected RetrievalBean getPopulatedRetrievalBean (){
        HashSet retrievalElementSet = new HashSet();
        retrievalElementSet.add(createRetrievalElement ());
        UserTO user = getCastedMainObject().getCurrentUser();
        // With no user logged in, the user name and email are empty strings rather than null.
        RetrievalBean retrievalBean = new RetrievalBean (user == null ? "" : user.getUserName() ,
                "TAR", retrievalElementSet);
        retrievalBean.setEmail(user == null ? "" :user.getEmail());
        return retrievalBean;
    }

    /**
     * Returns null here; subclasses override it to describe what to retrieve.
     */
    protected RetrievalElement createRetrievalElement (){
        return null;
    }

    /**
     * No-op hook; subclasses fill itemPanel for the given row.
     */
    public void createOverviewDataPanel (JPanel itemPanel, ResultBeanItem item, int row){
        // nothing to do here, to be overriden
    }

    /**
     * Builds the download task: work stores the URL returned by ActionHandler.doRetrieveData, and
     * update passes that URL to showFileChooser.
     */
    private SwingWorker createSwingWorkerAssociatedToDownloadData(final RetrievalBean retrievalBean){
        SwingWorker task = new SwingWorker(){
            public void activateProgressBar (boolean activate){
                getCastedMainObject().getCastedStatusBar().showProgressBar(activate);
            }

            public void init(){
                super.defaultInit(null, null, TabularResultsView.this);
            }

            public void finish(){
                super.defaultFinish(null, null, TabularResultsView.this);
            }

            public void work() throws Exception{
                urlData = ActionHandler.doRetrieveData (retrievalBean);
            }

            public void update(){
                showFileChooser(urlData);
            }

            public void showError(Exception e) {
                PlaViewUtils.showError(e, "Data Retrieval", getCastedMainObject().getAssociatedFrame());
            }

            // Shared by work and update within one task; it stays null if work has not set it.
            private String urlData = null;
        };
        return task;
    }

    /**
     * Stores the item, then adds it at once or after login through addtoShopping.
     */
    public void addToShoppingList(ResultBeanItem resultbeanItem) {
        setCurrentResultBeanItem(resultbeanItem);
        if ( getCastedMainObject().getCurrentUser() == null ){
            getCastedMainObject().performLogin(this);
            POST_AUTH_STATUS = "addItemToShoppingListSt";
        } else {
            addtoShopping();
        }
    }

    /**
     * Passes true as the second argument for this single item.
     */
    protected void addtoShopping(){
        getCastedMainObject().doShopping(getCurrentResultBeanItem(),true);
    }

    /**
     * Stores the whole result bean for addAllToShopping, deferring it until after login when no
     * user is logged in.
     */
    public void addAllToShoppingList(ActionEvent e, ResultBean result) {
        setCurrentResultBean(result);
        if ( getCastedMainObject().getCurrentUser() == null ){
            getCastedMainObject().performLogin(this);
            POST_AUTH_STATUS = "addAllItemsToShoppingListSt";
        } else {
            addAllToShopping();
        }
    }

    /**
     * Walks the bean's own iterator and passes true only for the last item: with 3 items count
     * becomes 1, 2, 3, so the flags are false, false, true.
     */
    protected void addAllToShopping(){
        ResultBean resultList = getCurrentResultBean();
        int count = 0;
        while (resultList.hasNextItem()){
            getCastedMainObject().doShopping((ResultBeanItem)resultList.nextItem(), ++count == resultList.size());
        }
    }

    /**
     * The confirmation text shows the number of items in the result bean; the dialog's return
     * value decides whether removal goes ahead.
     */
    public void removeAllItemsFromShoppingBasket(ActionEvent e, ResultBean result) {
        setCurrentResultBean(result);
        if ( ViewUtils.showConfirmDialog (MessageFormat.format ("Please, confirm you want to remove the {0} items from the Shopping Cart.", 
                new  Object [] {new Integer (result.getResultBeanItems().size())}), 
                "Confirmation Message", getCastedMainObject().getAssociatedFrame()) == 2 ){
            return;
        }
        // As in addAllToShopping, only the last undoShopping call gets true; with 2 items the
        // flags are false, then true.
        int count = 0;
        while (result.hasNextItem()){
            getCastedMainObject().undoShopping((ResultBeanItem)result.nextItem(), ++count == result.size());
        }
    }
    
    /**
     * Resumes the action named by the last handler that required a login, using the item or bean
     * that handler stored.
     */
    public void postAuthentication (){
        if (POST_AUTH_STATUS.equals ("addAllItemsToShoppingListSt")){
            addAllToShopping();
        } else if (POST_AUTH_STATUS.equals ("addItemToShoppingListSt")){
            addtoShopping();
        } else if (POST_AUTH_STATUS.equals ("directDownloadSt")){
            doDirectDownloadData();
        } else if (POST_AUTH_STATUS.equals ("getDetailsSt")){
            doGetDetails();
        } else {
            // An unrecognised status is only logged at debug level and no action runs.
            PlaUtils.getLogger ().debug("[postAuthentication] Unkonwn panel status: " + POST_AUTH_STATUS );
        }
    }

}
