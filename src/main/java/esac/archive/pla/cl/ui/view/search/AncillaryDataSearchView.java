/*
 * Provides the ancillary-data search form, a titled panel with a fixed SREM file-type label and a
 * file-name field bound to the model attribute "fileName". initViewComponent builds the panel and
 * then styles the label and resets the model. invokeQuery fetches ancillary data for the current
 * user and refuses empty results. createResultViewAssociatedToQuery wraps the result in a results
 * container view and reports any failure as a dialog. Access is granted to every user.
 */
package esac.archive.pla.cl.ui.view.search;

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
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.AncillaryDataSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedChildView;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.ContainerResultsAncDataView;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTaskPaneContainer;

public class AncillaryDataSearchView extends AbstractValidatedView
		implements IAuthorizedChildView, IAuthorizedComponent {

	private static final long serialVersionUID = -7092827642406949866L;

	private JList fileTypeList;
	private JLabel sremDataType;
	/**
	 * One static constraints object shared by all instances; each add call builds its own
	 * constraint from it.
	 */
	private static CellConstraints cc = new CellConstraints();

	public AncillaryDataSearchView(final UIPla mainObject,
			final AbstractSearchModel model) {

		super(mainObject, "Ancillary data", model);
	}

	/**
	 * @return Component
	 */
	public Component initViewComponent() {

		Component searchPanel = null;

		try {

			// the layout is done with jgoodies form layout
			searchPanel = this.createPanel();

			this.configureComponents();

			return searchPanel;

		} catch (final UIArchiveException uie) {

			// The checked exception is rethrown unchecked, wrapping it and keeping its associated
			// property.
			throw new UIArchiveRuntimeException(uie, uie.getAssociatedProperty());
		}
	}

	private Component createPanel() throws UIArchiveException {

		JPanel mainPanel = new JXTaskPaneContainer();

		mainPanel.setLayout(new com.jgoodies.forms.layout.FormLayout("3dlu, pref:grow, 3dlu",
				"5dlu, pref:grow, 5dlu"));

		mainPanel.add(this.createAncillaryDataPanel(), cc.xy(2, 2, "fill, top"));

		return mainPanel;
	}

	/**
	 * @return Component
	 */
	private Component createAncillaryDataPanel() throws UIArchiveException {

		this.createCombos();

		final FormLayout layout = new FormLayout("2dlu:grow, right:pref, 3dlu, "
				+ "max(pref;70dlu), 2dlu:grow, right:pref, 3dlu, 90dlu, min:grow",
				// rows
				"4dlu, 3dlu:grow, pref, 3dlu:grow, pref, 3dlu:grow, min");
				
		// Columns 2 and 6, the two label columns, get equal widths, and the growing gap columns 1,
		// 5 and 9 get equal widths too.
		int[][] colgroups = {{2, 6}, {1, 5, 9}};
		layout.setColumnGroups(colgroups);

		final JPanel panel = new JPanel(layout);
		panel.setBorder(ViewUtils.createDefaultPanelBorder("Ancillary data"));

		final JLabel labelType = ComponentFactory.createLabel("File type");
		final JLabel labelFileName = ComponentFactory.createLabel("File name");

		final JTextComponent fileName = ComponentFactory.createTextField(this
				.getAttributeValue("fileName"));

		// The file-type label and the SREM text span rows 2 to 6; the file-name pair sits in row 3
		// only.
		panel.add(labelType, cc.xywh(2, 2, 1, 5));
		panel.add(this.sremDataType, cc.xywh(4, 2, 1, 5));

		panel.add(labelFileName, cc.xy(6, 3));
		panel.add(fileName, cc.xy(8, 3));

		panel.add(PlaViewUtils.createHelpIcon("ancillaryData.overview"), cc.xywh(8, 7, 2, 1, "right, bottom"));

		return panel;
	}

	private void configureComponents() {

		// Adds italic to the font's current style with a bitwise OR, so an existing bold style
		// stays set.
		this.sremDataType.setFont(this.sremDataType.getFont().deriveFont(
				sremDataType.getFont().getStyle() | Font.ITALIC));
		this.sremDataType.setForeground(getCastedMainObject().getUIConfig().getColorsArchive()
				.getMedium());

		this.getCastedModel().reset();
	}

	/**
	 * Only creates the fixed SREM label shown in place of a file-type choice.
	 */
	private void createCombos() throws UIArchiveException {

		this.sremDataType = new JLabel("SREM: Space Radiation Environment Monitor Files");
	}

	/**
	 * @return the mainObject, casted as UIPla
	 */
	public UIPla getCastedMainObject() {

		return (UIPla) this.getMainObject();
	}

	@Override
	public void reset() {

		this.getCastedModel().reset();

		// Selects "All" only when a file type list has been set; otherwise only the model is
		// reset.
		if (this.fileTypeList != null) {

			this.fileTypeList.setSelectedValue("All", true);
		}
	}

	public AncillaryDataSearchModel getCastedModel() {

		return (AncillaryDataSearchModel) this.getModel();
	}

	/**
	 * Returns the raw ResultBean; a null or size-zero result becomes an "empty.result" error.
	 */
	public Object invokeQuery(QueryBean queryBean) throws UIArchiveException {

		final ResultBean searchResult = ActionHandler.doGetAncillaryData(queryBean,
				this.getCastedMainObject().getCurrentUser());

		if (searchResult == null || searchResult.size() == 0) {

			throw new UIArchiveException("empty.result");
		}

		return searchResult;
	}

	/**
	 * Expects the result to be the ResultBean from invokeQuery, since it is cast to one here.
	 */
	public void createResultViewAssociatedToQuery(QueryBean queryBean,
			Object result) {

		final String nameResultTab = this.getCastedModel().getNameResultTab();

		// Encapsulates the data about the view where the results associated to the
		// specific query will be shown.
		ResultViewSignature signature = new ResultViewSignature(nameResultTab,
				new Long(this.getCastedMainObject().getResultsViewId(nameResultTab).longValue()));

		ContainerResultsAncDataView newResultsView = new ContainerResultsAncDataView(getCastedMainObject(),
				signature, queryBean, new ResultWrapper((ResultBean) result));

		try {
			newResultsView.doPostQuery();
		} catch (Exception e) {
			PlaViewUtils.showError(new UIArchiveException("unexpected.error"), "Building Results Panel", this
					.getParentFrame());
		}
	}

	public Boolean isAuthorized(PlaUserTO user) {

		// no restriction
		return true;
	}

	/**
	 * Does nothing, since this view does not change with the logged-in user.
	 */
	public void postAuthenticationUpdate(PlaUserTO user) {
	}

}
