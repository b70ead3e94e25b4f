/*
 * Provides the search view for one legacy catalogue, identified by its title. It shows the release
 * date of the source lists in use and reacts to logins only for users authorized for that
 * catalogue. createConfInfoPanel reads this title's combo data and takes a date from each
 * source-list name. On any failure it falls back to the parent's panel. postAuthenticationUpdate
 * reloads the combo data only after isAuthorized accepts the user.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;
import esac.archive.pla.common.model.transferobjects.SourceListTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class LegacySearchView extends AbstractCatalogueSearchView implements IAuthorizedComponent{


	private static final long serialVersionUID = 212112400440289007L;
	private static final Logger logger = Utils.getLogger(LegacySearchView.class);


	public LegacySearchView(UIPla mainObject, AbstractSearchModel model,
			View parentView, String nameView) {
		super(mainObject, model, parentView, nameView);
	}


	@Override
	public JList getCatalogListComp() {
		// A new list is built on each call from the title, with the flag false.
		return PlaViewUtils.createJList(this.getTitle(), false);

	}



	@Override
	public Component createConfInfoPanel() {
		JXPanel confInfo = new JXPanel();	
		
		confInfo.setLayout(new FormLayout(
				"4dlu, pref, 6dlu, pref, 4dlu",
				"pref, 2dlu, pref, 2dlu, pref, 6dlu"));
		confInfo.setBorder(ViewUtils.createThinPanelBorder(getFont(), "Configuration information"));
		// The panel is drawn at half opacity.
		confInfo.setAlpha(0.5f);
		confInfo.add(ComponentFactory.createBoldLabelL("LFI source lists"), cc.xy(2,  1));
		confInfo.add(ComponentFactory.createBoldLabelL("HFI source lists"), cc.xy(2,  3));
		confInfo.add(ComponentFactory.createBoldLabelL("SZ source list"), cc.xy(2,  5));

		// Each date stays null until the first matching source list; later matches are ignored.
		String hfi = null;
		String lfi = null;
		String sz = null;
		try{
			for(Object sourceList : 
				ComboDataHandler.getInstance()
				.getComboDataModel(this.getTitle()).getValues()){
				if(sourceList instanceof SourceListTO){
					// group 1: channel, group 2: date of the source list
					List<String> groups = Utils.fitsGroupedPattern("^(ERCSC|PCCS|)\\_?f?(\\d{3}|(?:ECC|ESZ|SZ))(?:\\_((?:19|20\\d\\d)(?:0?[1-9]|1[012])(?:0?[1-9]|[12][0-9]|3[01])))?\\..*$",
							((SourceListTO)sourceList).getName());
					String channel = groups.get(1);
					String date = groups.get(2);
					// HFI takes its date from the first list with channel 100, LFI from channel
					// 030, and SZ from channel SZ in any letter case. An ECC or ESZ channel fills
					// nothing.
					if(hfi == null && channel.equals("100")){
						hfi = date;
					}else if(lfi == null && channel.equals("030")){
						lfi = date;
					}else if(sz == null && channel.toLowerCase().equals("sz")){
						sz = date;
					} 
				}else{
					logger.warn("Expected SourceListTO, problems building the conf Info panel for " + this.getTitle());
				}
			}
			// The LFI and HFI dates must both be found, or parsing fails and control goes to the
			// catch block. A missing SZ date is passed on as null.
			confInfo.add(ComponentFactory.createLabel(
					PlaUtils.formatSimpleDate(Constants.SIMPLE_DATE_FORMAT2.parse(lfi))), cc.xy(4,  1));					
			confInfo.add(ComponentFactory.createLabel(
					PlaUtils.formatSimpleDate(Constants.SIMPLE_DATE_FORMAT2.parse(hfi))), cc.xy(4, 3));
			confInfo.add(ComponentFactory.createLabel(
					PlaUtils.formatSimpleDate(sz == null ? null : Constants.SIMPLE_DATE_FORMAT2.parse(sz))), cc.xy(4, 5));
			
		}catch(Exception e){
			// Any exception, such as an unmatched name or a missing date, discards this panel and
			// returns the parent's panel instead.
			logger.error("Error creating conf Info panel for Legacy Catalogue.");
			return super.createConfInfoPanel();
		}
		
		
		return confInfo;
	}




	@Override
	public Boolean isAuthorized(PlaUserTO user) {
		// A null user, or a user with no catalogue named like this view's title, is not
		// authorized.
		if(user != null){
			List<CatalogueTO> authCatalogues = user.getCatalogues();
			for(CatalogueTO catalogue : authCatalogues){
				if(this.getTitle().equals(catalogue.getName())){
					return true;
				}
			}
		}

		return false;
	}



	@Override
	public void postAuthenticationUpdate(PlaUserTO plaUser) {

		// Users without authorization leave the combo data untouched.
		if(!this.isAuthorized(plaUser)){
			return;
		}
		
		
		// Reloads this title's combo item model from the inherited sourceLists, using this view's
		// component as the parent panel and its model.
		ComboDataHandler.getInstance().updateData(
				ComboDataHandler.getInstance().getComboDataItemModel(this.getTitle()),
				sourceLists,
				null,
				false,
				(JPanel)super.getComponent(),
				this.getCastedModel());


	}

}
