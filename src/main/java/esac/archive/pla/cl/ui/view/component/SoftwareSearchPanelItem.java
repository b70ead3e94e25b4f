/*
 * Search form for software files, with a file-name field bound to fileId and a release choice
 * bound to release, backed by a SoftwareSearchItemModel that builds the query bean. Releases
 * arrive only through postAuthenticationUpdate, which fills the choice from the user's releases.
 * invokeQuery runs the query and rejects empty results. createResultViewAssociatedToQuery then
 * wraps a returned bean in a software results container.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.SoftwareSearchItemModel;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.ContainerResultsSoftwareView;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class SoftwareSearchPanelItem extends AbstractValidatedView 
                                     implements IAuthorizedComponent {

  private static final long serialVersionUID = -6485011609876759332L;
  private static final Logger logger = Utils.getLogger(SoftwareSearchPanelItem.class);

  // Components
  private JComboBox comboRelease;
  private JLabel literalRelease;
  
  private static CellConstraints cc = new CellConstraints();
  
  public SoftwareSearchPanelItem(UIPla mainObject, AbstractSearchModel model) {
    super(mainObject, "Software", model);
  }

  public Component initViewComponent() {
    // The panel is built first, then window options are set and the model is reset before the
    // component is returned.
    Component searchPanel = createMainPanel();
    configureComponents();
    return searchPanel;
  }

  private Component createMainPanel() {
    JPanel mainPanel = new JPanel();

    // Layout manager
    mainPanel.setLayout(new FormLayout("2dlu:grow(.1f), right:min, 2dlu, 120dlu, 8dlu:grow, 2dlu", 
                                       "25dlu, pref, 15dlu, pref, 10dlu, pref, 4dlu:grow, 2dlu"));

    createCombos();
    mainPanel.add(ComponentFactory.createLabel("Software file name"), cc.xy(2, 2));
    mainPanel.add(ComponentFactory.createTextField(getAttributeValue("fileId")), cc.xy(4, 2));
    mainPanel.add(ComponentFactory.createLabel("Release"), cc.xy(2, 4));
    // Combo and label share one cell; postAuthenticationUpdate later leaves just one visible,
    // depending on the release count.
    mainPanel.add(comboRelease, cc.xy(4,4));
    mainPanel.add(literalRelease, cc.xy(4,4));

    // Wiki link button and help icon
    mainPanel.add(
        PlaViewUtils.createWikiButton(getCastedMainObject(),
            "http://wiki.example/index.php?instance=Planck_Public_PLA&title=Software_utilities",
            true, false), 
        cc.xy(5, 1, "right, top"));
    mainPanel.add(
        PlaViewUtils.createHelpIcon("software.softwareSearchOverview"), 
        cc.xy(5, 7, "right, bottom"));

    return mainPanel;
  }

  private void configureComponents() {
    // The search panel can be neither undocked nor minimized
    getWindowProperties().setUndockEnabled(false);
    getWindowProperties().setMinimizeEnabled(false);
    reset();
  }

  public UIPla getCastedMainObject() {
    return (UIPla)getMainObject();
  }

  private void createCombos() {
    comboRelease = new JComboBox();
    literalRelease = new JLabel("");
  }

  /**
   * Reset the components of the panel
   */
  @Override
  public void reset() {
    getCastedModel().reset();
  }

  public SoftwareSearchItemModel getCastedModel() {
    return (SoftwareSearchItemModel)getModel();
  }

  public void postAuthenticationUpdate(PlaUserTO user) {
    // A null user or one without releases leaves the panel untouched.
    if (!isAuthorized(user)) {
      return;
    }

    List<ReleaseTO> releases = user.getReleases();

    // The combo's selection is bound to the model's release attribute through SelectionInList, so
    // choosing an item updates the model.
    comboRelease.setModel(new ComboBoxAdapter(
            new SelectionInList(
                PlaUtils.addAllValueToArrayBottom(releases.toArray()), 
                getAttributeValue("release"))));
    comboRelease.setRenderer(
        ComboDataHandler.getInstance().new ReleaseComboRenderer());
    comboRelease.setSelectedIndex(0);
    // With exactly one release an italic read-only label replaces the combo: three releases show
    // the combo, one shows the label with that release's name.
    literalRelease.setVisible(releases.size() == 1);
    comboRelease.setVisible(releases.size() > 1);
    if (releases.size() == 1) {
      literalRelease.setText(releases.get(0).getName());
      literalRelease.setFont(literalRelease.getFont().deriveFont(
          literalRelease.getFont().getStyle() | Font.ITALIC));
      literalRelease.setForeground(Constants.ESA_COLOR_NEUTRAL_75BLACK);
    } 
    
    // The model is reset last, after the new release list is in place.
    reset();
  }

  public Boolean isAuthorized(PlaUserTO user) {
    // A non-null user must also return a non-null release list here.
    return ((user != null) && (user.getReleases().size() > 0));
  }

  private QueryBean getPopulatedObject() throws Exception {
    // The query bean is rebuilt from the model on each call, using the main object's current page
    // size.
    return getCastedModel().createQueryBeanAssociated(getCastedMainObject().getPageSize());
  }

  public Object invokeQuery() throws UIArchiveException {
    ResultBean result = null;
    try {
      result = ActionHandler.doExecuteQuery(getPopulatedObject(), true, 
          null, getCastedMainObject().getCurrentUser());
    } catch (Exception e) {
      logger.error("[DocSearchView] Exception creating the query");
      throw new UIArchiveException("unexpected.error");
    }

    // A null or zero-size result becomes empty.result instead of being returned, so callers only
    // ever receive non-empty beans.
    if (result==null || result.size()==0) {
      throw new UIArchiveException("empty.result");
    }

    return result;
  }

  public void createResultViewAssociatedToQuery(Object inputResult) {
    // Expects a ResultBean, such as the one invokeQuery returns; any other type fails this cast.
    ResultBean result = (ResultBean)inputResult;
    String nameResultTab = getCastedModel().getNameResultTab();

    // The signature pairs the result tab name with the view id the main object gives out for that
    // name.
    ResultViewSignature signature = 
      new ResultViewSignature(
          nameResultTab,
          new Long(getCastedMainObject().getResultsViewId(nameResultTab).longValue()));

    try {
      // The query bean is built again here rather than reused, so it matches the model as it
      // stands now.
      ContainerResultsSoftwareView resultsView = 
        new ContainerResultsSoftwareView(
            getCastedMainObject(), 
            signature, 
            getPopulatedObject(), 
            new ResultWrapper(result));
      resultsView.doPostQuery();
    } catch (Exception e) {
      // Failures while building the results view are logged and shown in an error dialog instead
      // of being thrown.
      logger.error("[createResultViewAssociatedToQuery] Exception ", e);
      PlaViewUtils.showError(
          new UIArchiveException("unexpected.error"), "Building results panel", getParentFrame());
    }
  }
}
