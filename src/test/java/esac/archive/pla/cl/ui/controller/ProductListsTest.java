/*
 * Drives the running client through three result lists and checks their contents and paging. Each
 * test opens a list from UIPla on the event thread, then polls with waitFor, for at most 20
 * seconds, until the expected tab or dialog appears. After each test the anonymous user is logged
 * in again and the home page is shown, so the tests do not depend on their order.
 */
package esac.archive.pla.cl.ui.controller;

import static esac.archive.pla.cl.ui.ClientFixture.find;
import static esac.archive.pla.cl.ui.ClientFixture.onEdt;
import static esac.archive.pla.cl.ui.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.cl.uiskeleton.model.LoginModel;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.ClientFixture;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.LoginView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsCosmoProductsView;
import esac.archive.pla.cl.ui.view.results.ResultsCosmoProductsView;
import esac.archive.pla.cl.ui.view.results.ResultsRIMOView;
import esac.archive.pla.cl.ui.view.results.ResultsSupDataView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.cl.ui.view.tabular.JTableCosmoProductsResultsView;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lists shown at one click: the cosmology products (which the stand-in refuses the anonymous
 * user), the supplementary data and the latest RIMO files, whose pages come back through UIPla.
 */
public class ProductListsTest {

	private static UIPla client;

	/**
	 * The fixture reuses a client already started by another test class.
	 */
	@BeforeClass
	public static void start() throws Exception {
		client = ClientFixture.startClient();
	}

	/** The anonymous user on the home page again, which closes the results. */
	@After
	public void backToAnonymous() throws Exception {
		// The login call runs off the event thread; only setting the user and switching to Home
		// run on it.
		final PlaUserTO anonymous = ActionHandler.doLoginUser(PlaUtils.getAnonymousUser());
		onEdt(() -> {
			client.setCurrentUser(anonymous);
			client.showView("Home");
			return null;
		});
	}

	/**
	 * Collects the given attribute of each result item, in result order.
	 */
	private static List<Object> ids(ResultsView view, String attribute) {
		List<Object> ids = new ArrayList<Object>();
		for (ResultBeanItem item : view.getResults().getResultBeanItems()) {
			ids.add(item.getAttribute(attribute));
		}
		return ids;
	}

	/** Opens the list and returns its results tab. */
	private static <T extends ResultsView> T open(final Runnable show, final Class<T> type, final int rows) throws Exception {
		// Only the opening call runs on the event thread, which then stays free while the tab is
		// awaited.
		onEdt(() -> {
			show.run();
			return null;
		});
		return shown(type, rows);
	}

	/** The results tab of that type once it is selected with that many rows. */
	private static <T extends ResultsView> T shown(final Class<T> type, final int rows) throws Exception {
		// Both conditions are checked together on each poll; the assertion fails if they do not
		// hold within 20 seconds.
		assertTrue(waitFor(() -> type.isInstance(client.getMainTab().getSelectedWindow())
				&& ((ResultsView) client.getMainTab().getSelectedWindow()).getResults().size() == rows, 20));
		return type.cast(onEdt(() -> client.getMainTab().getSelectedWindow()));
	}

	/** Asks the shown results for page 2 of one row, as its pager does. */
	private static void secondPage(final ResultsView view) throws Exception {
		onEdt(() -> {
			// The view's own query is changed in place and run again through the view; callers
			// then expect that same view instance with one row.
			view.getQuery().setPaginationQB(new PaginationQB(2, 1));
			view.doAssociatedExecuteQuery(view);
			return null;
		});
	}

	@Test
	public void cosmologyProductsAskTheAnonymousUserToLogInAndComeByType() throws Exception {
		onEdt(() -> {
			// With null, for the anonymous user, this is expected to bring up the login dialog
			// awaited next.
			client.showCosmologyProducts(null);
			return null;
		});
		final LoginView[] login = new LoginView[1];
		// Searches every window on each poll and keeps the first showing login view found.
		assertTrue(waitFor(() -> {
			for (Window window : Window.getWindows()) {
				login[0] = login[0] != null ? login[0] : find(window, LoginView.class, LoginView::isShowing);
			}
			return login[0] != null;
		}, 20));
		onEdt(() -> {
			((LoginModel) login[0].getModel()).setUsername("planck");
			((LoginModel) login[0].getModel()).setPassword("planck");
			// The credentials are set on the login model before the view's login runs.
			login[0].doLoginUser();
			return null;
		});
		final ContainerResultsCosmoProductsView cosmology = client.getContainerCosmology();
		// The container counts as ready once it reports the new user and is no longer empty.
		assertTrue(waitFor(() -> "planck".equals(cosmology.getUserName()) && !cosmology.isEmpty(), 20));
		// A TreeSet sorts the group keys, so the check does not depend on the map's iteration
		// order.
		assertEquals("[CMB angular power spectra, Cosmological parameters, Likelihood, Sky power spectra and cov. matrices]",
				new TreeSet<Object>(cosmology.getResultWrapper().getGroupedResultBean().keySet()).toString());
		assertTrue(onEdt(() -> {
			// Switching to JTABLE must place a JTable results view inside the container.
			find(cosmology, ResultsCosmoProductsView.class, v -> true).setTabularFormat(Constants.TabularFormat.JTABLE);
			return find(cosmology, JTableCosmoProductsResultsView.class, v -> true) != null;
		}));
	}

	@Test
	public void supplementaryDataPagesComeBackThroughTheMainWindow() throws Exception {
		// The first page has two rows, and page 2 of one row must hold only the second file, shown
		// in the same view.
		ResultsSupDataView view = open(() -> client.showSupplementaryData(null), ResultsSupDataView.class, 2);
		assertEquals("[COM_Mask_Likelihood_2048_R1.10.fits, Planck_2013_supplementary_data_R1.tar.gz]",
				ids(view, "FILE_ID").toString());
		secondPage(view);
		assertEquals(view, shown(ResultsSupDataView.class, 1));
		assertEquals("[Planck_2013_supplementary_data_R1.tar.gz]", ids(view, "FILE_ID").toString());
	}

	@Test
	public void rimoFilesOfTheUsersReleasesPageBackThroughTheMainWindow() throws Exception {
		ResultsRIMOView view = open(() -> client.showRIMO(null), ResultsRIMOView.class, 2);
		// Sorted before comparing, so only the set of RIMO files is checked, not their order.
		assertEquals("[HFI_RIMO_R1.10.fits, LFI_RIMO_R1.12.fits]", new TreeSet<Object>(ids(view, "DOCUMENT_ID")).toString());
		secondPage(view);
		assertEquals(view, shown(ResultsRIMOView.class, 1));
	}
}
