/*
 * Builds the ancillary data search form, made of a fixed italic label naming SREM files as the
 * file type and a file name field bound to the model's "fileName" attribute. initViewComponent
 * creates the panel, then styles the label and resets the model, and turns a checked
 * UIArchiveException into a UIArchiveRuntimeException. invokeQuery fetches ancillary data for the
 * current user and rejects empty results. createResultViewAssociatedToQuery then shows that data
 * in a ResultsAncillaryDataView on a tab named by the model. Access needs ANCILLARY_DATA among the
 * user's authorized entities, and nothing is updated after login.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIConfig;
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
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.AncillaryDataSearchModel;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.panel.ResultsAncillaryDataView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTaskPaneContainer;

public class AncillaryDataSearchView extends AbstractValidatedView
	implements ITimeOrderedDataSearchView {

	private static final long serialVersionUID = -7092827642406949866L;

	private JList fileTypeList;

	private JLabel sremDataType;

	/**
	 * Static, so a single CellConstraints instance is shared by every instance of this view.
	 */
	private static CellConstraints cc = new CellConstraints();

	public AncillaryDataSearchView(UIPla mainObject, AbstractSearchModel model) {
		super(mainObject, "Ancillary Data", model);

	}

	public Component initViewComponent() {

		Component searchPanel = null;
		try {
			searchPanel = createPanel();
			// Must follow createPanel, which creates sremDataType through createCombos; before
			// that the label is null.
			configureComponents();

		} catch (UIArchiveException uie) {
			// Keeps the original cause and associated property so the unchecked exception carries
			// the same information.
			throw new UIArchiveRuntimeException(uie.getCause(),
					uie.getAssociatedProperty());
		}

		return searchPanel;

	}

	private Component createPanel() throws UIArchiveException {
		JPanel mainPanel = new JXTaskPaneContainer();
		mainPanel.setLayout(new FormLayout(
				"3dlu, pref:grow, 3dlu",
				"5dlu, pref:grow, 5dlu"));

		mainPanel.add(createAncillaryDataPanel(), cc.xy(2, 2, "fill, top"));

		return mainPanel;
	}

	private Component createAncillaryDataPanel() throws UIArchiveException {

		createCombos();

		FormLayout layout =
			new FormLayout(
					"2dlu:grow, right:pref, 3dlu, max(pref;70dlu), "
							+ "2dlu:grow, right:pref, 3dlu, 90dlu, 9dlu:grow",
					"4dlu, 3dlu:grow, pref, 3dlu:grow, pref, 3dlu:grow, 9dlu");
		// Group {2, 6} gives both label columns the same width, and group {1, 5, 9} does the same
		// for the growing gap columns.
		layout.setColumnGroups(new int[][] { { 2, 6 }, { 1, 5, 9 } });

		JPanel panel = new JPanel(layout);
		panel.setBorder(ViewUtils.createDefaultPanelBorder("Ancillary Data"));

		JLabel labelType =
			ComponentFactory.createLabel("File Type");
		JLabel labelFileName =
			ComponentFactory.createLabel("File Name");

		JTextComponent fileName =
			ComponentFactory.createTextField(
				getAttributeValue("fileName"));

		// The file type label and the SREM label span rows 2 to 6, while the file name field sits
		// only on row 3.
		panel.add(labelType, cc.xywh(2, 2, 1, 5));
		panel.add(sremDataType, cc.xywh(4, 2, 1, 5));
		panel.add(labelFileName, cc.xy(6, 3));
		panel.add(fileName, cc.xy(8, 3));

		panel.add(PlaViewUtils.createLabelWithHelpIcon(
				"","ancillaryData.overview"), cc.xy(9, 7, "right, bottom"));
		return panel;
	}

	private void configureComponents() throws UIArchiveException {

		// Combines the existing font style with italic instead of replacing it, so bold would be
		// kept.
		sremDataType.setFont(
			sremDataType.getFont().deriveFont(
				sremDataType.getFont().getStyle() | Font.ITALIC));
		sremDataType.
			setForeground(
					UIConfig.INSTANCE.getColorsArchive().getMedium());
		getCastedModel().reset();

	}

	private void createCombos() throws UIArchiveException {

		// Only a fixed label is created here; the file type is not selectable.
		sremDataType = new JLabel ("SREM: Space Radiation Environment Monitor Files");

	}

	/**
		 * Returns the main controller object.
		 *
		 * @return The main controller.
		 */
		public UIPla getCastedMainObject() {
			return (UIPla) getMainObject();
		}

	@Override
	public void reset() {
		// The model is reset first; the list selection is touched only when fileTypeList is set.
		getCastedModel().reset();
		if (fileTypeList != null)
		{
			fileTypeList.setSelectedValue("All", true);
		}
	}

	public AncillaryDataSearchModel getCastedModel() {
		return (AncillaryDataSearchModel) getModel();
	}

	public Object invokeQuery(QueryBean queryBean) throws UIArchiveException {
		ResultBean result =
			ActionHandler.doGetAncillaryDataPlusOdsAndDocs(queryBean,
					getCastedMainObject().getCurrentUser());
		// A null or zero-size result raises "empty.result" so that no result view is created for
		// it.
		if (result == null || result.size() == 0) {
			throw new UIArchiveException("empty.result");
		}
		return result;
	}

	public void createResultViewAssociatedToQuery(QueryBean queryBean,
			Object result) {

		String nameResultTab = getCastedModel().getNameResultTab();
		// The tab name from the model and the view id the controller holds for that name identify
		// the new result view.
		ResultViewSignature signature =
			new ResultViewSignature(nameResultTab, new Long(
				getCastedMainObject().getResultsViewId(nameResultTab)
					.longValue()));

		ResultsView newResultsView =
			new ResultsAncillaryDataView(getCastedMainObject(),
				signature, queryBean, (ResultBean) result);
		newResultsView.doPostQuery();
	}

	/**
	 * Requires a non-null user whose authorized entities include ANCILLARY_DATA.
	 */
	public Boolean isAuthorized(PlaUserTO user) {
		return user != null &&
				user.getAuthorizedEntities() != null &&
				user.getAuthorizedEntities().
					contains(PLAModel.getInstance().ANCILLARY_DATA);
	}

	public void postAuthenticationUpdate(PlaUserTO user) {
	}

}
