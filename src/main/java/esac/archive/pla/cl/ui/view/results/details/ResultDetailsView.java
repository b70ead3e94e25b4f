/*
 * Detail panel for one selected map or source result, with its postcards. The metadata panel and
 * item id depend on whether the item is a MapTO or a SourceTO. createClone builds a detached copy.
 * When a user is logged in, that copy also gets download credentials taken from the first
 * postcard's URL. Postcard windows and popup menus receive a flag that is false only for maps.
 */
package esac.archive.pla.cl.ui.view.results.details;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractResultDetailsView;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.component.PostCardContextualMenu;
import esac.archive.pla.cl.ui.view.panel.details.MapView;
import esac.archive.pla.cl.ui.view.panel.details.SourceView;
import esac.archive.pla.common.model.transferobjects.LegacySZSourceTO;
import esac.archive.pla.common.model.transferobjects.LegacySourceTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.SourceTO;

import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JPanel;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

public class ResultDetailsView extends AbstractResultDetailsView {

	private static final long serialVersionUID = -2990277759602172433L;

	private static final Logger logger = Utils.getLogger(ResultDetailsView.class);

	public ResultDetailsView(UIPla mainObject) {
		// The small postcard size comes from the controller's UI config. The view then attaches
		// itself to the controller.
		super(mainObject, mainObject.getUIConfig().getSmallPostcardDimension());
		attach(getMainObject());
	}

	@Override 
	public void doPostDetaching() {
		((UIPla)getMainObject()).setDefaultFrameSize();
	}
	
	@Override
	public View createClone() throws ActionException, BuildingException {

		ResultDetailsView resultsDetailsClon = new ResultDetailsView((UIPla)getMainObject());

		// Without a logged-in user, the clone gets only the item and postcards, with no
		// credentials.
		if(((UIPla)getMainObject()).getCurrentUser() == null) {

			resultsDetailsClon.updatePanel(getItemToShow(), getPostcards());

		} else {
			
			try {
				// The first postcard, cast to String, is parsed as a URL; with no postcards, null
				// is passed instead.
				UserTO user = PlaUtils.getUserToDonwloadData(((UIPla)getMainObject()).getCurrentUser(),
						getPostcards() != null && getPostcards().size() > 0 ? new URL((String) getPostcards().get(0)) : null);
				resultsDetailsClon.updatePanel(getItemToShow(), getPostcards(), user.getUserName(),
						user.getPassword());
			} catch(Exception e) {
				// Any failure here (a bad URL, an error resolving the user) is logged. The clone
				// falls back to having no credentials.
				logger.info("Error getting the user to download the poscards... going on.");
				logger.debug(e);				
				resultsDetailsClon.updatePanel(getItemToShow(), getPostcards());
			} 	
		
		}

		// For a map whose oid is 42, the title reads "Detached Details for Item 42".
		resultsDetailsClon.getViewProperties().setTitle(
				MessageFormat.format("Detached Details for Item {0}", getItemId()));
		resultsDetailsClon.getViewProperties().setAlwaysShowTitle(false);
		return resultsDetailsClon;

	}

	@Override
	public JPanel createMetadataDetailsPanel() throws BuildingException {

		ResultBeanItem itemToShow = getItemToShow();
		JPanel metadataPanel = null;

		// Maps get a MapView and sources a SourceView; any other item type throws
		// BuildingException("unknown.product").
		if (itemToShow instanceof MapTO) {

			metadataPanel = new MapView((UIPla) getMainObject(), getItemToShow());

		} else if (itemToShow instanceof SourceTO) {

			metadataPanel = new SourceView((UIPla) getMainObject(), getItemToShow());

		} else {
			throw new BuildingException("unknown.product");
		}

		return metadataPanel;

	}

	@Override
	public String getItemId() {
		// Any item that is not a MapTO is cast to SourceTO, so other types throw
		// ClassCastException.
		if (getItemToShow() instanceof MapTO) {
			return ((MapTO) getItemToShow()).getMapOid().toString();
		} else {
			return ((SourceTO) getItemToShow()).getSourceOid().toString();
		}

	}

	@Override
	public Boolean isProprietaryData() {
		// Maps and the two legacy source types count as proprietary; any other SourceTO does not.
		return getItemToShow() instanceof MapTO || getItemToShow() instanceof LegacySourceTO
				|| getItemToShow() instanceof LegacySZSourceTO;
	}

	@Override
	public void doShowWindowPostCard(String postCard) {
		((UIPla) getMainObject()).showPostcardView(postCard, getPostcards(), getItemToShow(),
				sendPostcard());
	}

	@Override
	public void doShowPopuMenuPostCard(MouseEvent e, String postCard) {
		PostCardContextualMenu popupMenu = new PostCardContextualMenu(getMainObject(),
				getItemToShow(), postCard, sendPostcard());
		// Opens the menu at the mouse position, relative to the component that was clicked.
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * True for every item except maps. It is passed to both the postcard window and the popup
	 * menu.
	 */
	private Boolean sendPostcard() {
		return !(getItemToShow() instanceof MapTO);
	}

}
