/*
 * Catalogue search view for the catalogue "ERCSC_1.3.1": it supplies that catalogue's list
 * component and a configuration information panel. createConfInfoPanel returns an empty container
 * at once and hands a SwingWorker to a thread pool. The worker's work step queries the catalogue
 * configuration, and its update step fills the container with a labelled grid for the release date
 * and name, the notes date and the supplement date. If the query fails or its first item is not a
 * CatalogueTO, only the three header labels are shown.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JList;
import javax.swing.JPanel;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

/**
 * Class for the ERCSC search view
 * 
 */
public class ERCSCSearchView extends AbstractCatalogueSearchView {

	private static final long serialVersionUID = -1558738935527306414L;

	/** The logger. */
	private static final Logger logger = Utils.getLogger(ERCSCSearchView.class);
	/**
	 * Replaced on each createConfInfoPanel call and filled later by the worker's update step.
	 */
	private JPanel confInfoContainerPanel;
	
	/**
	 * Constructor.
	 *
	 * @param mainObject the mainObject
	 * @param model the model
	 * @param parentView the parentView
	 * @param dockingTitle the name of the view
	 */
	public ERCSCSearchView(UIPla mainObject, AbstractSearchModel model,
			View parentView, String dockingTitle) {
		super(mainObject, model, parentView, dockingTitle);
	}

	/**
	 * Create JList related to view.
	 *
	 * @return JList generated
	 */
	@Override
	public JList getCatalogListComp() {
		return PlaViewUtils.createJList( "ERCSC_1.3.1",
				Boolean.FALSE );
	}

	@Override
	public Component createConfInfoPanel() {
		confInfoContainerPanel=new JPanel(new FormLayout("pref:grow","pref:grow"));
		
		// Runs asynchronously, so the container below is still empty when it is returned.
		PlaUtils.assignTaskToThreadPool(createSwingWorkerAssociatedToGetConfInfo(),
				getCastedMainObject().getAssociatedFrame(), "Configuration information");
		
		return confInfoContainerPanel;
				
	}
	
	private SwingWorker createSwingWorkerAssociatedToGetConfInfo() {
		SwingWorker task = new SwingWorker(((UIPla)getMainObject()).getGlobalComponents(),this) {
			private ResultBean result = null;

			@Override
			public void work() throws UIArchiveException {
				// A failure is only logged; result stays null and update then takes its error
				// branch.
				try {
					result = ActionHandler
							.doExecuteQuery(QueryBeanFactory
									.createQueryBeanToGetCatConfInfo("ERCSC_1.3.1"),
									false,
									null,getCastedMainObject().getCurrentUser());
				} catch (Exception e) {
					logger.error( "Error getting catalog configuration info",
							e );
				}
			}

			@Override
			public void update() {
				CatalogueTO catalogue=null;
				// Only the first result item is used, and only if it is a CatalogueTO; otherwise
				// catalogue stays null.
				if(!Utils.isEmpty(result)
						&&result.size()!=0&&result.getResultBeanItems()
								.get( 0 ) instanceof CatalogueTO){
					catalogue = (CatalogueTO)result.getResultBeanItems()
							.get( 0 );
				}else{
					logger.error( "Catalog configuration info is null or invalid!" );
				}
				createConfInfoPanel(catalogue);
			}
		};

		return task;
	}
	
	private void createConfInfoPanel(CatalogueTO catalogue){
		JXPanel confInfo=new JXPanel();
		// Headers go in column 2 and values in column 4, on rows 1, 3 and 5, with spacer columns
		// and rows between.
		confInfo.setLayout( new FormLayout(
		        "4dlu, pref, 6dlu, pref, 4dlu",
		        "pref, 2dlu, pref, 2dlu, pref, 6dlu"
        ) );
		confInfo.setBorder(ViewUtils.createThinPanelBorder( getFont(), "Configuration information" ));
		confInfo.setAlpha( 0.5f );
		
		confInfo.add(
				ComponentFactory.createBoldLabelL( "Core catalogue" ),
                cc.xy( 2, 1 ) );
		
		confInfo.add(
				ComponentFactory.createBoldLabelL( "Notes file" ),
                cc.xy( 2, 3 ) );
		
		confInfo.add(
				ComponentFactory.createBoldLabelL( "Exp. supplement" ),
                cc.xy( 2, 5 ) );
		
		
		if(catalogue!=null){
			// Fills "{0} . Version {1}" with the formatted release date as {0} and the catalogue
			// name as {1}.
			confInfo.add(
					ComponentFactory
							.createLabel( MessageFormat
									.format( "{0} . Version {1}",
											PlaUtils
													.formatSimpleDate( catalogue
															.getRelease()
															.getDate() ),
											catalogue.getName() ) ),
					cc.xy( 4, 1 ) );

			confInfo.add(
					ComponentFactory.createLabel( PlaUtils.formatSimpleDate(
							catalogue.getNotesDate() ) ),
                cc.xy( 4, 3 ) );
			
			confInfo.add(
					ComponentFactory.createLabel( PlaUtils.formatSimpleDate( catalogue.getSupDataDate() ) ),
					                cc.xy( 4, 5 ) );
		}
		
		
		// The container may already be on screen, so it is repainted and revalidated to show the
		// new child.
		confInfoContainerPanel.add( confInfo, cc.xy( 1, 1 ) );
		confInfoContainerPanel.repaint();
		confInfoContainerPanel.revalidate();
		
	}

}
