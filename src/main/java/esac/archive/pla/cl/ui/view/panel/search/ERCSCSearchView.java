/*
 * Supplies a catalogue search view fixed to the ERCSC_1.3.1 release and fills a configuration info
 * box for it asynchronously. createConfInfoPanel returns an empty container at once and queues a
 * worker that fetches the release configuration as the anonymous user. When the worker's update
 * runs, it takes the first result item if that item is a CatalogReleaseTO and lays out its dates
 * and version in a labelled grid inside the container. If the fetch fails or returns nothing, the
 * grid still appears with its three headings but no values.
 */
package esac.archive.pla.cl.ui.view.panel.search;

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
import esac.archive.pla.common.model.transferobjects.CatalogReleaseTO;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JList;
import javax.swing.JPanel;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class ERCSCSearchView extends AbstractCatalogueSearchView {
	
	private static final long serialVersionUID = -1558738935527306414L;

	private static final Logger logger = Utils.getLogger(ERCSCSearchView.class);
	
	/**
	 * Returned empty by createConfInfoPanel and filled later by the worker's update, so it must be
	 * assigned before the worker is queued.
	 */
	private JPanel confInfoContainerPanel;
	
	public ERCSCSearchView(UIPla mainObject, AbstractSearchModel model,
			View parentView, String nameView) {
		super(mainObject, model, parentView, nameView);
	}

	@Override
	public JList getCatalogListComp() {
		return PlaViewUtils.createJList("ERCSC_1.3.1",
				Boolean.FALSE);
	}
	
	@Override
	public Component createConfInfoPanel() {
		confInfoContainerPanel = new JPanel(new FormLayout(
				"pref:grow",
				"pref:grow"));
		
		// The fetch goes to the thread pool, so the panel is returned before any data arrives.
		PlaUtils.assignTaskToThreadPool(
				createSwingWorkerAssociatedToGetConfInfo(), getCastedMainObject()
						.getAssociatedFrame(), "Configuration Info");

		return confInfoContainerPanel;
	}
	
	private SwingWorker createSwingWorkerAssociatedToGetConfInfo() {

		SwingWorker task = new SwingWorker(((UIPla) getMainObject())
				.getGlobalComponents(), this) {

			/**
			 * The result reference.
			 */
			private ResultBean result = null;

			@Override
			public void work() throws UIArchiveException {
				try{
					// Failures are only logged, which leaves result null for update to handle.
					result = ActionHandler.doExecuteQueryWithNoLog(
							QueryBeanFactory
									.createQueryBeanToGetCatConfInfo("ERCSC_1.3.1"), PlaUtils
									.getAnonymousUser(), null);
				}
				catch(Exception e){
					logger.error("Error getting catalog configuration info", e);
				}
			}

			@Override
			public void update() {
				CatalogReleaseTO catalog = null;
				// The item is used only when the result is non-empty and its first element has the
				// expected type; otherwise catalog stays null.
				if (!Utils.isEmpty(result) && result.size() != 0 &&
						result.getResultBeanItems().get(0) instanceof CatalogReleaseTO){
					catalog = (CatalogReleaseTO) result.getResultBeanItems().get(0);
				}
				else{
					logger.error("Catalog configuration info is null or invalid!");
				}
				// Called in both cases, so the headings appear even when there is no data.
				createConfInfoPanel(catalog);
			}
		};

		return task;
	}
	
	private void createConfInfoPanel(CatalogReleaseTO catRelease) {
		
		JXPanel confInfo = new JXPanel();
		confInfo.setLayout(new FormLayout(
		// @formatter:off
				"4dlu, pref, 6dlu, pref, 4dlu",
				"pref, 2dlu, pref, 2dlu, pref, 6dlu"));
		// @formatter:on
		confInfo.setBorder(ViewUtils.createThinPanelBorder(getFont(),
				"Configuration Info"));
		confInfo.setAlpha(0.5f);

		confInfo.add(ComponentFactory.createBoldLabelL("Core Catalogue"),
				cc.xy(2, 1));
		confInfo.add(ComponentFactory.createBoldLabelL("Notes File"),
				cc.xy(2, 3));
		confInfo.add(ComponentFactory.createBoldLabelL("Exp. Supplement"),
				cc.xy(2, 5));
		
		// Values appear only when a release is present; the first row reads the formatted release
		// date, then " . Version ", then the version name.
		if(catRelease != null){
			confInfo.add(
					ComponentFactory.createLabel(MessageFormat.format(
							"{0} . Version {1}",PlaUtils
									.formatSimpleDate(catRelease
											.getDate()), catRelease.getVersionName())),
					cc.xy(4, 1));
			confInfo.add(
					ComponentFactory.createLabel(PlaUtils
							.formatSimpleDate(catRelease
									.getNotesDate())),
					cc.xy(4, 3));

			confInfo.add(
					ComponentFactory.createLabel(PlaUtils
							.formatSimpleDate(catRelease
									.getSupDataDate())),
					cc.xy(4, 5));
		}

		// The grid fills the container's single cell, and revalidate lays out the newly added
		// child.
		confInfoContainerPanel.add(confInfo, cc.xy(1, 1));
		confInfoContainerPanel.repaint();
		confInfoContainerPanel.revalidate();
	}
}
