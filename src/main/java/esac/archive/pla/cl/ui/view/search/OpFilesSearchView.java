/*
 * Builds the Operational files search form: a file type list, file name and description fields and
 * a group-by-type checkbox, each bound to an attribute of the model. The list and model are kept
 * in step both ways: list selections write selectedFileTypes, and changes to
 * serialisedSelectedFileTypes update the list and checkbox. invokeQuery sends a QueryBean for the
 * current user through ActionHandler, grouping by file type name when the checkbox is set.
 * createResultViewAssociatedToQuery turns the returned wrapper into a results view, and every user
 * is authorized for this view.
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
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaListPropertyChangeListener;
import esac.archive.pla.cl.ui.helper.PlaListSelectionListenerForJlist;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.OpFilesSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedChildView;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.ContainerResultsOpFilesDataView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.OperationalFileTypeTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTaskPaneContainer;

public class OpFilesSearchView extends AbstractValidatedView implements
		IAuthorizedChildView, IAuthorizedComponent {
	private static final long serialVersionUID = -5190274115280955669L;
	/**
	 * Created by createCombos, which must run before the panel layout adds it and before
	 * configureComponents attaches listeners.
	 */
	private JList fileTypeList;
	private JCheckBox checkBoxGroup;
	private static CellConstraints cc = new CellConstraints();

	public OpFilesSearchView(UIPla mainObject, AbstractSearchModel model) {
		super(mainObject, "Operational files", model);
	}

	public Component initViewComponent() {
		Component searchPanel = null;
		try {
			searchPanel = createPanel();
			configureComponents();
		} catch (UIArchiveException uie) {
			throw new UIArchiveRuntimeException(uie,
					uie.getAssociatedProperty());
		}
		// Returned as built, not wrapped in a scroll pane.
		return searchPanel;
	}

	private Component createPanel() throws UIArchiveException {
		JPanel mainPanel = new JXTaskPaneContainer();
		mainPanel.setLayout(new FormLayout("3dlu, pref:grow, 3dlu",
				"5dlu, pref:grow, 5dlu"));
		mainPanel.add(createOpFilesPanel(), cc.xy(2, 2, "fill, top"));
		return mainPanel;
	}

	private Component createOpFilesPanel() throws UIArchiveException {
		// Must come first, because the layout below places fileTypeList in the panel.
		createCombos();

		FormLayout layout = new FormLayout(
				"2dlu:grow, right:pref, 3dlu, max(pref;70dlu), "
						+ "2dlu:grow, right:pref, 3dlu, 90dlu, min:grow",
				"4dlu, 3dlu:grow, pref, 3dlu:grow, pref, 3dlu:grow, "
						+ "4dlu, pref, min");
		// Both label columns share one width and the three growing gap columns grow equally, so
		// the two label/field pairs stay aligned.
		layout.setColumnGroups(new int[][] { { 2, 6 }, { 1, 5, 9 } });
		JPanel panel = new JPanel(layout);
		panel.setBorder(ViewUtils.createDefaultPanelBorder("Operational files"));

		JLabel labelType = ComponentFactory.createLabel("File type");
		JLabel labelFileName = ComponentFactory.createLabel("File name");
		JLabel labelDesc = ComponentFactory.createLabel("Description");

		JTextComponent fileName = ComponentFactory
				.createTextField(getAttributeValue("fileName"));
		JTextComponent desc = ComponentFactory
				.createTextField(getAttributeValue("description"));

		// The label and the list each span rows 2 to 6, which puts them beside both the file name
		// field (row 3) and the description field (row 5).
		panel.add(labelType, cc.xywh(2, 2, 1, 5));
		panel.add(ComponentFactory.createScrollList(fileTypeList, 8),
				cc.xywh(4, 2, 1, 5));
		panel.add(labelFileName, cc.xy(6, 3));
		panel.add(fileName, cc.xy(8, 3));
		panel.add(labelDesc, cc.xy(6, 5));
		panel.add(desc, cc.xy(8, 5));

		// The checkbox is bound to groupResults, which invokeQuery reads to decide whether results
		// are grouped.
		panel
				.add(checkBoxGroup = ComponentFactory
						.createCheckBox(
								getAttributeValue("groupResults"),
								"<html><i><center>Group results by type</i></center></html>"),
						cc.xywh(4, 8, 1, 1, "left, center"));
		// The help icon spans the last two columns and rows and sits at their bottom right corner.
		panel.add(PlaViewUtils.createHelpIcon("opFiles.overview"), cc.xywh(8,
				8, 2, 2, "right, bottom"));
		return panel;
	}

	private void configureComponents() {
		// ListSelectionListener selectedFileTypes
		fileTypeList.addListSelectionListener(new PlaListSelectionListenerForJlist(
				getAttributeValue("selectedFileTypes")));

		// PropertyChangeListener for the "serialisedSelectedFileTypes"
		getCastedModel().addPropertyChangeListener(
				"serialisedSelectedFileTypes",
				new PlaListPropertyChangeListener(fileTypeList,
						OperationalFileTypeTO[].class, checkBoxGroup));
		// The model is reset only after both listeners are attached, so the initial model state is
		// pushed into the list and checkbox.
		getCastedModel().reset();
	}

	private void createCombos() throws UIArchiveException {
		fileTypeList = PlaViewUtils.createJList(PLAModel.getInstance().OPERATIONAL_FILE_TYPE.NAME.getCompleteName(), true);
	}

	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	public void reset() {
		getCastedModel().reset();
		// After the model reset, the "All" entry is selected and scrolled into view.
		this.fileTypeList.setSelectedValue("All", true);
	}

	public OpFilesSearchModel getCastedModel() {
		return (OpFilesSearchModel) getModel();
	}

	public Object invokeQuery(QueryBean queryBean) throws UIArchiveException {
		// With grouping off, null is passed and no grouping is requested; with grouping on,
		// results are arranged by operational file type name under the label "Type".
		Constants.ArrangeByAttr groupingAttr = !getCastedModel().getGroupResults() ? null
				: new Constants.ArrangeByAttr() {
					public String getLabel() {
						return "Type";
					}

					public Attribute getAttr() {
						return PLAModel.getInstance().OPERATIONAL_FILE_TYPE.NAME;
					}
				};
		ResultWrapper result = ActionHandler.doGetOpFiles(queryBean,
				getCastedMainObject().getCurrentUser(), groupingAttr);
		// A null or empty result is turned into an empty.result error instead of being returned.
		if ((result == null) || (result.isEmpty())) {
			throw new UIArchiveException("empty.result");
		}
		return result;
	}

	public void createResultViewAssociatedToQuery(QueryBean queryBean,
			Object result) {
		String nameResultTab = getCastedModel().getNameResultTab();
		// The signature pairs the model's result tab name with the id that the main object gives
		// for that name.
		ResultViewSignature signature = new ResultViewSignature(
				nameResultTab, new Long(getCastedMainObject()
						.getResultsViewId(nameResultTab).longValue()));
		ContainerResultsOpFilesDataView newResultsView = new ContainerResultsOpFilesDataView(
				getCastedMainObject(), signature, queryBean,
				(ResultWrapper) result);
		try {
			newResultsView.doPostQuery();
		} catch (Exception e) {
			PlaViewUtils.showError(
					new UIArchiveException("unexpected.error"),
					"Building Results Panel", getParentFrame());
		}
	}

	/**
	 * Returns true for every user, and postAuthenticationUpdate below does nothing.
	 */
	public Boolean isAuthorized(PlaUserTO user) {
		return true;
	}

	public void postAuthenticationUpdate(PlaUserTO user) {
	}
}
