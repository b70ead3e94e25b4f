/*
 * Drives the "Documents and software" view of one running client through JUnit, started once in
 * start and shared by every test. Each test picks its user with setUser, and the After hook logs
 * the anonymous user back in and returns to Home, so each test begins from the same user and view.
 * documentQueries reads which entities the Documents form would query without sending anything.
 * query fires the selected form and waits for its result tab, and ids turns one attribute of each
 * result item into a sorted set, so the assertions do not depend on the order the server returns.
 */
package esac.archive.pla.cl.ui.view.search;

import static esac.archive.pla.cl.ui.ClientFixture.find;
import static esac.archive.pla.cl.ui.ClientFixture.onEdt;
import static esac.archive.pla.cl.ui.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.ClientFixture;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.DocumentsSearchModel;
import esac.archive.pla.cl.ui.model.search.SoftwareSearchItemModel;
import esac.archive.pla.cl.ui.view.results.AbstractContainerResultsView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsDocsView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsSoftwareView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The "Documents and software" tab: the document queries its check boxes give, and each form run to
 * its results through the stand-in server.
 */
public class DocsAndSoftsSearchTest {

	/**
	 * Started once for the class; every test and helper works on this same client.
	 */
	private static UIPla client;

	private static DocsAndSoftsSearchView search;

	@BeforeClass
	public static void start() throws Exception {
		client = ClientFixture.startClient();
		// Looked up on the event thread, like every other touch of a Swing component in these
		// tests.
		search = onEdt(() -> (DocsAndSoftsSearchView) client.getViewByName("Documents and software"));
	}

	/** The anonymous user again, which closes the results. */
	@After
	public void backToAnonymous() throws Exception {
		setUser(PlaUtils.getAnonymousUser());
		onEdt(() -> {
			client.showView("Home");
			return null;
		});
	}

	private static void setUser(UserTO user) throws Exception {
		// The login call runs on the test thread; only installing its result and showing the tab
		// happen on the event thread, where onEdt waits for them.
		final PlaUserTO logged = ActionHandler.doLoginUser(user);
		onEdt(() -> {
			client.setCurrentUser(logged);
			client.showView("Documents and software");
			return null;
		});
	}

	/** The entity each query of the Documents form selects, in the order they run. */
	private static List<String> documentQueries() throws Exception {
		return onEdt(() -> {
			List<String> entities = new ArrayList<String>();
			// Builds the queries without running them; the first selection item of each names the
			// entity it selects, for example DOCUMENT_MAP.*.
			for (QueryBean query : ((DocumentsSearchModel) search.getCastedModel().getChildModel("Documents"))
					.createQueryBeanAssociated(50)) {
				entities.add(query.getSelectionItems().get(0).toString());
			}
			return entities;
		});
	}

	/** Runs the selected form and returns the result tab it opens. */
	private static <T extends AbstractContainerResultsView> T query(final Class<T> type) throws Exception {
		// Posted with invokeLater rather than onEdt, so the test thread does not wait on the query
		// and instead polls below until a tab of the wanted type is selected, with a limit of 20.
		SwingUtilities.invokeLater(search::doExecuteQuery);
		assertTrue(waitFor(() -> type.isInstance(client.getMainTab().getSelectedWindow()), 20));
		return type.cast(onEdt(() -> client.getMainTab().getSelectedWindow()));
	}

	/**
	 * A TreeSet sorts and drops duplicates, so attribute values must be mutually comparable and
	 * non-null, or add throws.
	 */
	private static TreeSet<Object> ids(ResultBean result, Object key) {
		TreeSet<Object> ids = new TreeSet<Object>();
		for (ResultBeanItem item : result.getResultBeanItems()) {
			ids.add(item.getAttribute(key));
		}
		return ids;
	}

	@Test
	public void documentQueriesFollowTheCheckBoxesShownToTheUser() throws Exception {
		// the anonymous user holds no catalogue: that box is hidden and cleared
		assertEquals(Arrays.asList("DOCUMENT_MAP.*"), documentQueries());
		// The logged-in user gains the catalogue box, whose source list query comes before the
		// maps one.
		setUser(new UserTO("planck", "planck"));
		assertEquals(Arrays.asList("DOCUMENT_SOURCE_LIST.*", "DOCUMENT_MAP.*"), documentQueries());
		onEdt(() -> {
			// Unticking the maps box drops DOCUMENT_MAP.* and leaves only the source list query.
			find(search, JCheckBox.class, b -> "Maps related documents".equals(b.getText())).doClick();
			return null;
		});
		assertEquals(Arrays.asList("DOCUMENT_SOURCE_LIST.*"), documentQueries());
	}

	@Test
	public void documentsComeGroupedByTypeAndSoftwareByFileName() throws Exception {
		setUser(new UserTO("planck", "planck"));
		// frequency maps of PR2 and all catalogues
		ContainerResultsDocsView docs = query(ContainerResultsDocsView.class);
		// Each group's ids become one string, and the strings are sorted, so the check ignores
		// both the group keys and their order.
		TreeSet<String> found = new TreeSet<String>();
		for (Object group : docs.getResultWrapper().getGroupedResultBean().values()) {
			found.add(ids((ResultBean) group, "DOCUMENT_ID").toString());
		}
		assertEquals("[[ERCSC_Explanatory_Supplement.pdf, PCCS_description_R1.pdf, PCCS_description_v0.1.pdf, "
				+ "PCCS_description_v0.2.pdf, PSZ_description_R1.pdf], "
				+ "[Frequency_maps_description_R2.pdf]]", found.toString());

		onEdt(() -> {
			search.selectChild("Software");
			// The Software form is read only after selectChild has made it the shown child.
			SoftwareSearchItemModel form = (SoftwareSearchItemModel) search.getCastedModel().getChildModel("Software");
			form.setFileId("HEALPix*");
			// The release at index 1 of the logged-in user's list; the list must hold at least two
			// releases.
			form.setRelease(client.getCurrentUser().getReleases().get(1));
			return null;
		});
		ContainerResultsSoftwareView software = query(ContainerResultsSoftwareView.class);
		// The software items are keyed by the model's SOFTWARE.FILE_ID attribute, not by a string
		// name.
		assertEquals("[HEALPix_3.11.tar.gz]",
				ids(software.getResultWrapper().getResultBean(), PLAModel.getInstance().SOFTWARE.FILE_ID).toString());
	}
}
