/*
 * Builds a documents search panel that holds two child search views, keyed "Catalogues" and
 * "Maps". Each child gets a tab and a check box, and the panel runs one combined query over them.
 * A tab change writes the model's "doctype", and a "doctype" change selects the tab with that
 * title if it is not already selected. Tabs are added only by postAuthenticationUpdate, and only
 * for children the current user is authorized for; reset and the check box listener find tabs by
 * title, so before that they find none. invokeQuery keeps each non-empty result keyed by its query
 * bean, and createResultViewAssociatedToQuery shows that map.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.DocumentsSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.MapSearchPanelItem;
import esac.archive.pla.cl.ui.view.results.ContainerResultsDocsView;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

/**
 * Class for Documents search view
 * 
 */
public class DocumentsSearchView extends AbstractValidatedView implements Observer, IAuthorizedComponent{

	private static final long serialVersionUID = 176026637745577365L;
	/** The logger. */
    private static final Logger logger = Utils.getLogger(DocumentsSearchView.class);
    /**
     * Starts empty; each tab's title is the child key, and that title is what links a tab to its
     * check box, its child view and the model's doctype.
     */
    private JTabbedPane childPanels;
    /**
     * Keys are the same strings used for the check box map and for the model's child models, so a
     * lookup in one map with a key from another always matches.
     */
    private Map<String, AbstractValidatedView> mapChildrenViewsDocs;
    private Map<String, JCheckBox> mapChildrenCheckBoxesDocs;
    private static CellConstraints cc=new CellConstraints();

    public DocumentsSearchView( UIPla mainObject, AbstractSearchModel model ) {
    	super( mainObject, "Documents", model );
    	// Registers this view as an observer of the status bar; update is empty, so notifications
    	// have no effect here.
    	getCastedMainObject().getCastedStatusBar().attach( this );
    }

    @Override
    public Component initViewComponent() {
    	// The panel must be built first, because configureComponents attaches listeners to the tab
    	// pane and check boxes that createMainPanel creates.
    	JPanel searchPanel = createMainPanel();
        configureComponents();
        return searchPanel;
    }
    
    private JPanel createMainPanel(){
    	// Children and boxes must exist before the check box row is built, since that row iterates
    	// the check box map.
    	createDocsCompChildren();
    	
    	JPanel containerPanel = new JPanel();
        // Row 1 holds the check boxes and row 3 the growing tab pane; row 5 gets no component
        // here.
        containerPanel.setLayout( new FormLayout( "pref:grow", "top:pref, 4dlu, top:pref:grow, 4dlu, pref" ) );
        containerPanel.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
        containerPanel.add( createDocsCheckButtonsPanel(), cc.xy( 1, 1 ) );
        containerPanel.add( childPanels = new JTabbedPane(), cc.xy( 1, 3 ) );
        
    	getCastedModel().addPropertyChangeListener( "doctype", new PropertyChangeListener() {
			
			@Override
			public void propertyChange( PropertyChangeEvent event ) {
				// The title check stops a doctype change that came from a tab change from
				// selecting the same tab again.
				if(!childPanels.getTitleAt( childPanels.getSelectedIndex() ).equals(event.getNewValue().toString())){
					selectChild( event.getNewValue().toString() );
				}
			}
		} );
    	
    	return containerPanel;
    }
    
    private void configureComponents(){
    	childPanels.addChangeListener( new ChangeListener() {
			
			@Override
			public void stateChanged( ChangeEvent evt ) {
				JTabbedPane pane = (JTabbedPane)evt.getSource();
			    // The selected index is -1 when the pane has no tabs, so the model is left
			    // unchanged then.
			    if (pane == null || pane.getSelectedIndex() < 0) {
			    	return;
			    }
			    
			    getCastedModel().setDoctype(pane.getTitleAt( pane.getSelectedIndex()));
			    
			}
		} );
    	
    	for(JCheckBox checkBox : mapChildrenCheckBoxesDocs.values()){
    		checkBox.addItemListener( createCheckBoxListener() );
    	}
    	
    	// The model is reset only after both listeners exist, so its reset values reach the tabs
    	// through the doctype listener.
    	getCastedModel().reset();
    	
    	// This view cannot be undocked or minimized.
    	getWindowProperties().setUndockEnabled( false );
    	getWindowProperties().setMinimizeEnabled( false );
    }
    
    private ItemListener createCheckBoxListener(){
    	return new ItemListener() {
			
			@Override
			public void itemStateChanged( ItemEvent e ) {
				JCheckBox checkbox=(JCheckBox)e.getSource();
				
				String keyMap=null;
				
				// Finds the key of the box that fired; JCheckBox does not override equals, so this
				// compares identity.
				for(String key : mapChildrenCheckBoxesDocs.keySet()){
					JCheckBox checkBox=mapChildrenCheckBoxesDocs.get(key);
					if(checkBox.equals(checkbox)){
						keyMap=key;
						break;
					}
				}
				Integer tabIndex;
			    // If the box's child has no tab (not authorized, or no authentication yet), keyMap
			    // gives no index and nothing changes.
			    if((tabIndex=getTabIndex(keyMap)) != null){
			    	// A selected box puts the check icon on its tab; a deselected box removes the
			    	// icon.
			    	Icon updatedIcon = (ItemEvent.SELECTED==e.getStateChange()) ? PlaUtils.readImageIcon( "check_white.gif" ) : null;
			    	childPanels.setIconAt( tabIndex, updatedIcon );
			    }
			}
		};
    }
    
    private void createDocsCompChildren() {
    	mapChildrenViewsDocs= new HashMap<String, AbstractValidatedView>();       
    	mapChildrenViewsDocs.put("Catalogues", new AllCataloguesSearchView(getCastedMainObject(), 
                getCastedModel().getChildModel("Catalogues"), this, true));
    	mapChildrenViewsDocs.put("Maps", new MapSearchPanelItem(getCastedMainObject(), 
                getCastedModel().getChildModel("Maps"), true));

        mapChildrenCheckBoxesDocs=new HashMap<String, JCheckBox>();  
        mapChildrenCheckBoxesDocs.put("Maps", ComponentFactory.createCheckBox(getAttributeValue("maps"), "Maps related documents"));
        mapChildrenCheckBoxesDocs.put("Catalogues", ComponentFactory.createCheckBox(getAttributeValue("catalogs"), "Catalogues related documents"));
    }
    
    private Component createDocsCheckButtonsPanel() {
        // The layout starts with no columns; each box appends a pref column for itself and a 20dlu
        // gap column, and nextColumn(2) skips past both, so the boxes appear in the map's
        // iteration order.
        PanelBuilder buttonsPanel = new PanelBuilder( new FormLayout( "", "min" ) );
        for(JCheckBox checkBox : mapChildrenCheckBoxesDocs.values()){
        	buttonsPanel.appendColumn( "pref" );
        	buttonsPanel.add( checkBox );
        	buttonsPanel.appendColumn( "20dlu" );
        	buttonsPanel.nextColumn( 2 );
        }
        return buttonsPanel.getPanel();
    }
    private List<QueryBean> getPopulatedObject() throws Exception {
        // Query beans come from the model's current state, paged by the main object's page size.
        return getCastedModel().createQueryBeanAssociated( getCastedMainObject().getPageSize());
    }

    public UIPla getCastedMainObject() {
        return (UIPla) getMainObject();
    }

    @Override
    public void update( Observable subject ) {
    }
    
    
    /**
     * Resets this view.
     */
    @Override
    public void reset() {
    	// Each child view resets its own fields.
    	for( String viewName : mapChildrenViewsDocs.keySet() ) {
            mapChildrenViewsDocs.get(viewName).reset();
            // Every check box with a tab is selected again on reset. A view the user is not
            // allowed to see has no tab: its box is hidden and cleared, so it is not queried.
            mapChildrenCheckBoxesDocs.get(viewName).setSelected( getTabIndex(viewName) != null );
            mapChildrenCheckBoxesDocs.get(viewName).setVisible( getTabIndex(viewName) != null );
        }
        
        // Runs after all children are reset.
        getCastedMainObject().resetSessionPointer();
    }

    /**
     * Linear search by title; null means no tab with that title, which callers use to test whether
     * a child is shown.
     */
    private Integer getTabIndex(String tabName){
    	for( int i = 0; i < childPanels.getTabCount(); i++ ) {
            if( childPanels.getTitleAt( i ).equals( tabName ) ) {
                return i;
            }
        }
    	return null;
    }
    
    public DocumentsSearchModel getCastedModel(){
    	return (DocumentsSearchModel)getModel();
    }
    
    @Override
    public void createResultViewAssociatedToQuery( Object inputResult ) {
        // Expects the map built by invokeQuery, keyed by query bean.
        Map<Object,IResultBean> result = (Map<Object,IResultBean>) inputResult;
       
        String nameResultTab=getCastedModel().getNameResultTab();
        // The signature pairs the model's result tab name with the id the main object holds for
        // that name.
        ResultViewSignature signature=new ResultViewSignature(nameResultTab,
                new Long(getCastedMainObject().getResultsViewId(nameResultTab).longValue()));
        
        Constants.ArrangeByAttr groupingAttr=new Constants.ArrangeByAttr(){

			@Override
			public String getLabel() {
				return "Document type";
			}

			@Override
			public Attribute getAttr() {
				return null;
			}
        	
        };
        ContainerResultsDocsView resultsView =
                new ContainerResultsDocsView(getCastedMainObject(), signature,new ResultWrapper(result, groupingAttr));
        
        // A failure while building the results panel is logged and shown as a generic error dialog
        // rather than thrown to the caller.
        try {
        	resultsView.doPostQuery();
        } catch(Exception e) {
        	logger.error("[createResultViewAssociatedToQuery] Exception ", e);            
        	PlaViewUtils.showError( new UIArchiveException("unexpected.error"),
        		"Building results panel", getParentFrame() );            
        }

    }
    
	
	@Override
	public Boolean isAuthorized( PlaUserTO currentUser ) {
		// True as soon as one child allows the user; a child that is not an IAuthorizedComponent
		// counts as allowed. False only if every child refuses.
		for(String childName : mapChildrenViewsDocs.keySet()){
			AbstractView view=mapChildrenViewsDocs.get(childName);
			if(!((view instanceof IAuthorizedComponent)?((IAuthorizedComponent)view).isAuthorized( currentUser ):true)){
				continue;
			}
			return true;
			
		}
		return false;
	}

	
	@Override
	public void postAuthenticationUpdate( PlaUserTO currentUser ) {
		// When no child is allowed, the existing tabs and boxes are left as they are.
		if(!isAuthorized( currentUser )){
			return;
		}
		
		// Tabs are rebuilt from scratch so repeated calls do not add duplicates.
		childPanels.removeAll();
		for(String child : mapChildrenViewsDocs.keySet()){
			View view=mapChildrenViewsDocs.get(child);
			Boolean isVisible=(view instanceof IAuthorizedComponent)?((IAuthorizedComponent)view).isAuthorized( currentUser ):true;
			if(isVisible){
				childPanels.addTab( child, view);
				// Every new tab starts with the check icon.
				childPanels.setIconAt( childPanels.getTabCount()-1, PlaUtils.readImageIcon( "check_white.gif" ) );
				if(view instanceof IAuthorizedComponent){
					((IAuthorizedComponent)view).postAuthenticationUpdate( currentUser );
				}
			}
			// The box of a refused child is hidden here; its selection is cleared by reset.
			JCheckBox checkBox=mapChildrenCheckBoxesDocs.get(child);
			if(checkBox!=null){
				checkBox.setVisible( isVisible );
			}
		}
		
	}
	
	@Override
	public Object invokeQuery() throws UIArchiveException {
		List<QueryBean> queryBeans;
		try {
			// Any failure while building the query beans becomes "unexpected.error".
			queryBeans = getPopulatedObject();
		} catch (Exception e) {
			logger.error( "[DocSearchView] Exception creating the query" );
			throw new UIArchiveException("unexpected.error");
		}

		Map<Object,IResultBean> result = new HashMap<Object,IResultBean>();
		for(QueryBean query : queryBeans){
			// Queries run one after another on the calling thread; a null or empty result is
			// dropped. For example, 3 map documents and 0 catalogue documents give a map with one
			// entry.
			ResultBean tmpResult = ActionHandler.doExecuteQuery(query,true,null,getCastedMainObject().getCurrentUser()); 
			if (tmpResult!=null && tmpResult.size()>0){
				result.put( query, tmpResult );
			}
		}
		// Only when every query returned nothing does the call fail with "empty.result".
		if(result.isEmpty()){
			throw new UIArchiveException("empty.result");
		}
		return result;
	}
    
	/**
	 * The first tab whose title matches is selected, which fires the tab listener and sets doctype
	 * to the same name. With no match, the selection is unchanged.
	 */
	public void selectChild(String nameChild){
		for( int i = 0; i < childPanels.getTabCount(); i++ ) {
            if( nameChild.equals(childPanels.getTitleAt( i ))) {
            	childPanels.setSelectedIndex( i );
                break;
            }
        }
	}

}
