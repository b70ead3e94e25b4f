/*
 * Builds the "Operational Files" search form, with a file-type list and file-name and description
 * fields bound to model attributes, then runs the query and opens a result tab. initViewComponent
 * first builds the layout (createPanel, then createOpFilesPanel, then createCombos, which creates
 * fileTypeList). Only after that does configureComponents attach the list listener, which is why
 * the order matters. invokeQuery fetches a ResultBean for the current user and rejects empty
 * results. createResultViewAssociatedToQuery wraps that result in a ResultsOpFilesView.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaListSelectionListenerForJlist;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.OpFilesSearchModel;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.panel.ResultsOpFilesView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTaskPaneContainer;

public class OpFilesSearchView extends AbstractValidatedView implements ITimeOrderedDataSearchView{
	
	private static final long serialVersionUID = -5190274115280955669L;
	
	/**
	 * List Data Models
	 */
	private JList fileTypeList;
	
	/** Used to layout all the inner components (the panels) */
	private static CellConstraints cc = new CellConstraints();
	
	/**
	 * Constructor 
	 * @param mainObject
	 * @param model
	 */
	public OpFilesSearchView(final UIPla mainObject, final AbstractSearchModel model) {
		// The title string is passed to the parent view; the same text is used again as the panel
		// border title.
		super(mainObject, "Operational Files", model);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Component initViewComponent() {
		Component searchPanel = null;
		try{
			searchPanel = createPanel();
			
			// Initial configuration.
			configureComponents();
			
			return searchPanel;
		}catch(final UIArchiveException uie){
			// initViewComponent declares no checked exception, so the checked failure is rethrown
			// unchecked, keeping its cause and associated property.
			throw new UIArchiveRuntimeException(uie.getCause(), uie.getAssociatedProperty());
		}	
	}
	
	/**
	 * Creates the panel
	 * @return
	 * @throws UIArchiveException
	 */
	private Component createPanel() throws UIArchiveException{
		final JPanel mainPanel = new JXTaskPaneContainer();
		mainPanel.setLayout(new FormLayout(
        		"3dlu, pref:grow, 3dlu",
        		"5dlu, pref:grow, 5dlu")     
        );	
		
		// Cell (2, 2) is the only growing cell inside the 3dlu/5dlu margins, so the inner panel
		// fills the width and stays aligned to the top.
		mainPanel.add(createOpFilesPanel(), cc.xy(2, 2, "fill, top"));
		
		return mainPanel;
	}
	
	/**
	 * Creates central panel
	 * @return
	 * @throws UIArchiveException
	 */
	private Component createOpFilesPanel() throws UIArchiveException{
		
		// This must run before the list is wrapped in a scroll pane further down; otherwise
		// fileTypeList would still be null there.
		createCombos();
		final FormLayout layout = new FormLayout("2dlu:grow, right:pref, 3dlu, max(pref;70dlu), 2dlu:grow, right:pref, 3dlu, 90dlu, 9dlu:grow","4dlu, 3dlu:grow, pref, 3dlu:grow, pref, 3dlu:grow, 9dlu");
		// Column groups give the two label columns (2 and 6) equal widths, and make the three
		// growing gap columns (1, 5, 9) share space equally.
		layout.setColumnGroups(new int[][]{{2, 6}, {1, 5, 9}});
		final JPanel panel = new JPanel(layout);
		
		panel.setBorder(ViewUtils.createDefaultPanelBorder("Operational Files"));
		final JLabel labelType = ComponentFactory.createLabel("File Type");
		final JLabel labelFileName = ComponentFactory.createLabel("File Name"); 
		final JLabel labelDesc = ComponentFactory.createLabel("Description"); 
		final JTextComponent fileName = ComponentFactory.createTextField(getAttributeValue("fileName"));
		final JTextComponent desc = ComponentFactory.createTextField(getAttributeValue("description"));
		// The type label and list span five rows (2 to 6), so the list stands beside both
		// text-field rows (3 and 5).
		panel.add(labelType, cc.xywh(2, 2, 1, 5));
		panel.add(ComponentFactory.createScrollList(fileTypeList,12), cc.xywh(4, 2, 1, 5));
		panel.add(labelFileName, cc.xy(6, 3));
		panel.add(fileName, cc.xy(8, 3));
		panel.add(labelDesc, cc.xy(6, 5));
		panel.add(desc, cc.xy(8, 5));
		// The help icon sits in the bottom-right cell (column 9, row 7), reserved by the final
		// 9dlu row and column.
		panel.add(PlaViewUtils.createLabelWithHelpIcon("", "opFiles.overview"), cc.xy(9, 7, "right, bottom"));

		return panel;
	}
	
	/**
	 * Configures components (single selection, selections,...)
	 */
	private void configureComponents() throws UIArchiveException{
		// The listener feeds each list selection into the model's selectedFileTypes attribute,
		// which the query reads.
		fileTypeList.addListSelectionListener(new PlaListSelectionListenerForJlist(getAttributeValue("selectedFileTypes")));
		// The model is reset only after the listener is attached, so the model's initial state is
		// set once every binding is in place.
		getCastedModel().reset();
	}
	
	/**
	 * Creates the combos to be showed in the search panel.
	 * @throws UIArchiveException If any error happens when managing combos
	 */
	private void createCombos() throws UIArchiveException{
		// The list items come from the name column of the operational file type entity in the
		// shared PLAModel.
		fileTypeList = PlaViewUtils.createJList(PLAModel.getInstance().OPERATIONAL_FILE_TYPE.NAME.getCompleteName(), true);
	}//createCombos
	
	public UIPla getCastedMainObject(){
		return (UIPla) getMainObject();
	}
	
	/**
	 * Sets component values to original state.
	 */
	@Override
	public void reset() {
		//Resets model
		getCastedModel().reset();
		//Resets Views related to attributes 
		fileTypeList.setSelectedValue("All", true);
	}
	
	@Override
	public OpFilesSearchModel getCastedModel() {
		return (OpFilesSearchModel) getModel();
	}
	
	@Override
	public Object invokeQuery(final QueryBean queryBean) throws UIArchiveException {
		// The query runs with the identity of the user currently logged into the main object.
		final ResultBean result = ActionHandler.doGetOpFilesPlusOdsAndDocs(queryBean, getCastedMainObject().getCurrentUser());
				
		//Checking of result is empty
		if (result == null || result.size() == 0) {
			// Both a null result and a zero-size result raise the same "empty.result" key, so an
			// empty results tab is never created.
			throw new UIArchiveException("empty.result");
		}
		return result;
	}
	
	/**
	 * Creates a ResultsView
	 * @param queryBean Object associated to the query
	 * @param result Object obtained from the query
	 */
	@Override
	public void createResultViewAssociatedToQuery(final QueryBean queryBean, final Object result) {
		final String nameResultTab = getCastedModel().getNameResultTab();
		// The signature pairs the tab name with the id that the main object returns for that name;
		// the id is re-boxed as a Long.
		final ResultViewSignature signature = new ResultViewSignature(nameResultTab, new Long(getCastedMainObject().getResultsViewId(nameResultTab).longValue()));		
		
		/** NOTE: Cast Object to Table model and data */
		final ResultsView newResultsView = new ResultsOpFilesView(getCastedMainObject(), signature, queryBean, (ResultBean) result);
		// The view is first built from the query bean and the cast result, and then doPostQuery is
		// called on it.
		newResultsView.doPostQuery();
	}//createResultViewAssociatedToQuery
	
	/**
	 * {@inheritDoc}
	 */
	public Boolean isAuthorized(final PlaUserTO user){
		// Returns false for a null user or a null entity list, and true only when the authorized
		// entities contain the OPERATIONAL_FILE entity.
		return (( user!=null) && 
				(user.getAuthorizedEntities() !=null) && 
				(user.getAuthorizedEntities().contains(PLAModel.getInstance().OPERATIONAL_FILE) ));
	}
	
	public void postAuthenticationUpdate(PlaUserTO user) {
	}
}
