/*
 * Displays map query results split into tabs by a grouping attribute the user picks, inside the
 * container view supplied by the superclass. The constructor adds a group-by combo box to the
 * title area and, for frequency, component and observation-date map types, a help button. Choosing
 * a new grouping stores it in the shared result wrapper, resets the original query's paging and
 * reruns the query on a worker thread. The worker hands its result to
 * createResultViewAssociatedToQuery, which refreshes the view and then runs doPostQuery. Tab
 * titles and tab order are derived from the current grouping attribute.
 */
package esac.archive.pla.cl.ui.view.results;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.DetectorSetTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Class to show Maps results in a grouped way.
 */
public class ContainerResultsMapsView extends AbstractContainerResultsView {

	private static final long serialVersionUID = -8047507408925643304L;

	private static final Logger logger = Utils.getLogger(ContainerResultsMapsView.class);

	public ContainerResultsMapsView(UIPla mainObject,
			ResultViewSignature viewSignature,
			QueryBean queryBean,
			ResultWrapper resultWrapper){

		super(mainObject,viewSignature, queryBean,resultWrapper);

		// The group-by selector sits in the title area so the grouping can be changed without
		// starting a new search.
		getMainPanel().addTitleComponent(createGroupByComponent());



		// Only three map types get a help link; for any other type ESLink stays null and no button
		// is added.
		String ESLink = null;
		if(getMapType().equals(Constants.Maps.FREQUENCY))
			ESLink = "http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title=Frequency_Maps";
		else if(getMapType().equals(Constants.Maps.COMPONENT))
			ESLink = "http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title=CMB_and_astrophysical_component_maps";
		else if(getMapType().equals(Constants.Maps.DATES_OBS))
			ESLink = "http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title=DatesObs";

		if (ESLink != null)
			getMainPanel().addRighComponent(PlaViewUtils.createWikiButton(mainObject, ESLink,  true,  true));

	}

	public ResultsView getResultsView(QueryBean queryBean,
			ResultBean resultBean){
		// Each group's results are shown in a ResultsMapsView that shares this container's view
		// signature.
		return new ResultsMapsView(getCastedMainObject(),
				this.getViewSignature(),
				queryBean,
				resultBean);
	}

	/**
	 * Turns a grouping key into a tab label, choosing the format from the wrapper's current
	 * grouping attribute.
	 */
	protected String getTitleTab(Object groupedKey) {

		// For the two boolean attributes the key text is parsed with Boolean, so "true" in any
		// case gives "Yes" and any other text, "1" included, gives "No".
		if (this.getResultWrapper().getGroupingAttribute().equals(Constants.ARRANGE_BY_ATTR.RING_HALF))
			return new Boolean (groupedKey.toString()).booleanValue()?"Yes":"No";

		if (this.getResultWrapper().getGroupingAttribute().equals(Constants.ARRANGE_BY_ATTR.ZODI_CORR))
			return new Boolean (groupedKey.toString()).booleanValue()?"Yes":"No";

		// A key of 70 yields "70 GHz"; numeric keys go through the default locale's number format,
		// so large values may gain grouping separators.
		if (this.getResultWrapper().getGroupingAttribute().equals(Constants.ARRANGE_BY_ATTR.FREQ))
			return MessageFormat.format("{0} {1}", groupedKey, "GHz");

		if (this.getResultWrapper().getGroupingAttribute().equals(Constants.ARRANGE_BY_ATTR.MAP_TYPE))
			return Constants.Maps.getMapByType(groupedKey.toString()).getLabel();

		// Detector-set keys are object ids; the description is fetched by a query whose cache key
		// is built from "detectorSetOid_" and the key text.
		if (this.getResultWrapper().getGroupingAttribute().equals(Constants.ARRANGE_BY_ATTR.DETECTOR_SET)) {

			Long detectorSetOid = new Long(groupedKey.toString());

			try {

				ResultBean result = ActionHandler.doExecuteQuery(QueryBeanFactory.createQueryBeanToGetDetectorSet(detectorSetOid),
					false,
					PlaUtils.getKeyCache("detectorSetOid_", groupedKey.toString()),
					getCastedMainObject().getCurrentUser());

				if (result != null && result.size() > 0) {

					DetectorSetTO detectorSet = (DetectorSetTO) result.getResultBeanItems().get(0);

					// A description of "NO DETECTOR", in any case, is shown as "All".
					return detectorSet.getDescription().equalsIgnoreCase("NO DETECTOR")?
						"All":detectorSet.getDescription();
				}

			}catch(Exception e) {
				logger.error("Error getting DetectorSet from the DB", e);
			}

			// On any exception, or when the query returns nothing, the raw id text becomes the
			// title.
			return groupedKey.toString();
		}


		// Any other grouping attribute uses the key's own text.
		return groupedKey.toString();

	}


	@Override
	protected Comparator<Object> getGroupingAttrComp() {

		// Release groups are ordered by release date instead of by name.
		if (this.getResultWrapper().getGroupingAttribute().equals(Constants.ARRANGE_BY_ATTR.RELEASE)) {

			return new Comparator<Object>() {

				public int compare(Object o1, Object o2) {
					Date date1 = getReleaseDateFromName(o1.toString());
					Date date2 = getReleaseDateFromName(o2.toString());
					// When both dates are known they are compared; a name with no matching release
					// sorts after one that has a date, and two unknown names count as equal.
					return date1!=null && date2!=null?date1.compareTo(date2):(date1==null?(date2==null?0:1):-1);
				}
			};
		}

		// Every other attribute keeps the superclass ordering.
		return super.getGroupingAttrComp();
	}




	/**
	 * Scans the current user's releases for an exact name match and returns the first match's
	 * date, or null when none matches.
	 */
	private Date getReleaseDateFromName(String releaseName) {
		List<ReleaseTO> releases = ((UIPla)getMainObject()).getCurrentUser().getReleases();
		for (ReleaseTO mapRelease : releases) {
			if (mapRelease.getName().equals(releaseName))
				return mapRelease.getDate();
		}
		return null;

	}

	private Component createGroupByComponent() {
		JPanel panel = new JPanel(new FormLayout("pref","pref"));

		// The choices come from the current map type's own group-by list.
		JComboBox comboGroupBy = ComponentFactory.createComboBox(new SelectionInList(getMapType().getGroupByList()));

		// A null grouping attribute is shown as NONE.
		comboGroupBy.setSelectedItem(this.getResultWrapper().getGroupingAttribute()==null?
				Constants.ARRANGE_BY_ATTR.NONE:
					this.getResultWrapper().getGroupingAttribute());
		// The listener is attached after the initial selection is set, so that setting does not
		// launch a query.
		comboGroupBy.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {

				// A combo change fires a DESELECTED event for the old item as well as SELECTED for
				// the new one; only SELECTED reruns the query.
				if (ItemEvent.SELECTED != ie.getStateChange()) {
					return;
				}

				ContainerResultsMapsView.this.getResultWrapper().setGroupingAttribute(
						(Constants.ArrangeByAttr)((JComboBox)ie.getItemSelectable()).getSelectedItem());

				// Paging restarts at the default page number while keeping the current page size.
				ContainerResultsMapsView.this.getOriginalQueryBean().setPaginationQB(
						new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, ContainerResultsMapsView.this.getOriginalQueryBean().getPaginationQB().getPageSize()));

				ContainerResultsMapsView.this.executeSubQuery();

			}
		});

		panel.add(comboGroupBy, cc.xy(1,1));

		return panel;

	}



	/**
	 * Takes the first EntityItem among the query's selection items and falls back to the generic
	 * MAP entity when there is none.
	 */
	private Constants.Maps getMapType() {
		IEntity selectedEntity = null;
		for (Iterator iterator = getOriginalQueryBean().getSelectionItems().iterator(); iterator.hasNext();) {
			Object item = iterator.next();
			if (item instanceof EntityItem){
				selectedEntity = (IEntity)item;
				break;
			}

		}
		return Constants.Maps.getMap(selectedEntity==null?PLAModel.getInstance().MAP:selectedEntity);
	}




	@Override
	protected String getTitleView() {
		return MessageFormat.format("{0} grouped by {1}",
				getViewSignature().getGeneralNameItem(),
				"");
	}

	/**
	 * Hands the worker to the shared thread pool, labelled "Perform query" and owned by the parent
	 * frame.
	 */
	private void executeSubQuery (){
		PlaUtils.assignTaskToThreadPool(
				createSwingWorkerAssociatedToExecuteSubQuery(),
				getParentFrame(),"Perform query");
	}




	private SwingWorker createSwingWorkerAssociatedToExecuteSubQuery(){
		SwingWorker task = new SwingWorker(((UIPla)getMainObject()).getGlobalComponents(), this){

			private ResultWrapper result;


			public void work() throws UIArchiveException {
				// A grouping of NONE is passed to the query as null instead of as the NONE
				// constant.
				result = ActionHandler.doGetMaps(
						getOriginalQueryBean(),
						getCastedMainObject().getCurrentUser(),
						getResultWrapper().getGroupingAttribute().equals(Constants.ARRANGE_BY_ATTR.NONE)?
								null
								:
									getResultWrapper().getGroupingAttribute());

				// An empty result is raised as an "empty.result" error rather than returned.
				if(result.isEmpty()) throw new UIArchiveException("empty.result");

			}
			public void update(){

				// Runs after work, using the result field that work filled in.
				createResultViewAssociatedToQuery(result);
			}

			public void showError(Exception e){
				PlaViewUtils.showError(e,"Search query", getParentFrame());
			}
		};
		return task;
	}




	/**
	 * Updates the view with the given results and runs the post-query actions.
	 */
	public void createResultViewAssociatedToQuery(ResultWrapper result) {

		// The original query bean is reused, so the paging reset made in the combo listener
		// applies; the third argument is passed as null.
		update(
				this.getOriginalQueryBean(),
				result,
				null);

		// An InvalidLiteralItemException from the post-query step reaches the user only as a
		// generic "unexpected.error" message.
		try {
			doPostQuery();
		} catch (InvalidLiteralItemException e) {
			PlaViewUtils.showError(new UIArchiveException("unexpected.error"),"Building results panel", getParentFrame());
		}
	}


}
