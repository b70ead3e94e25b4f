/*
 * Exercises the Catalogues search view of a running client logged in as a registered user. It
 * covers cone and box queries and the source OIDs they return, plotting a result on the sky map,
 * stepping back through the session history, downloading a whole source list, and the catalogue
 * dates. The user and the view are set once for the class and reverted to the anonymous user on
 * Home afterwards, so all tests share one search view and each resets it before use. Queries run
 * on the event thread, and helpers poll the main tab until a new result window is selected.
 */
package esac.archive.pla.cl.ui.view.search;

import static esac.archive.pla.cl.ui.ClientFixture.find;
import static esac.archive.pla.cl.ui.ClientFixture.onEdt;
import static esac.archive.pla.cl.ui.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.SessionHandler;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.skymap.gui.SkyMap;
import esac.archive.absi.modules.cl.skymap.interfaces.AbstractResultSet;
import esac.archive.absi.modules.cl.skymap.interfaces.AbstractSkySource;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.ClientFixture;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.BoxCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.CataloguesSearchModel;
import esac.archive.pla.cl.ui.model.search.CircleCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.view.results.ContainerResultsSourcesView;
import esac.archive.pla.cl.ui.view.results.ResultsSourcesView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.infonode.docking.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Catalogues tab as the stand-in's registered user: source search, download of a whole source
 * list, configuration information and the sky map of a result.
 */
public class CataloguesSearchTest {

	private static UIPla client;

	/**
	 * All tests share this view, so each one starts with reset, either directly or through
	 * selectSourceList.
	 */
	private static CataloguesSearchView search;

	@BeforeClass
	public static void logIn() throws Exception {
		client = ClientFixture.startClient();
		// Logging in runs on the test thread; only setting the returned user and switching views
		// happen on the event thread.
		final PlaUserTO planck = ActionHandler.doLoginUser(new UserTO("planck", "planck"));
		search = onEdt(() -> {
			client.setCurrentUser(planck);
			client.showView("Catalogues");
			return (CataloguesSearchView) client.getViewByName("Catalogues");
		});
	}

	@AfterClass
	public static void logOut() throws Exception {
		final PlaUserTO anonymous = ActionHandler.doLoginUser(PlaUtils.getAnonymousUser());
		onEdt(() -> {
			// The sky map opened by the plotting test is hidden before the user and view are
			// switched back.
			client.getSkyMap().setVisible(false);
			client.setCurrentUser(anonymous);
			client.showView("Home");
			return null;
		});
	}

	/** Shows the catalogue's tab, selects its source list at that index and returns the tab. */
	private static AbstractCatalogueSearchView selectSourceList(final String catalogue, final int index) throws Exception {
		final AbstractCatalogueSearchView tab = onEdt(() -> {
			// Resetting first clears the shape, name and selections left by a previous test.
			search.reset();
			client.showView("Catalogues:" + catalogue);
			JTabbedPane pane = find(search, JTabbedPane.class, p -> p.indexOfTab(catalogue) >= 0);
			return (AbstractCatalogueSearchView) pane.getComponentAt(pane.indexOfTab(catalogue));
		});
		// Source lists load asynchronously, so the test waits until the list holds more than index
		// entries before selecting one.
		assertTrue(waitFor(() -> find(tab, JList.class, l -> l.getModel().getSize() > index) != null, 10));
		onEdt(() -> {
			// The first JList in the tab is the one whose entries are the source lists.
			find(tab, JList.class, l -> true).setSelectedIndex(index);
			return null;
		});
		return tab;
	}

	private static GeometryModel geometry() {
		return (GeometryModel) search.getCastedModel().getChildModel(CataloguesSearchModel.GEOMETRY);
	}

	/** Runs the query of the form and returns the result tab it opens. */
	private static ContainerResultsSourcesView query() throws Exception {
		final Object before = onEdt(() -> client.getMainTab().getSelectedWindow());
		onEdt(() -> {
			search.executeQuery();
			return null;
		});
		// Requiring a new selected window of the source-results type keeps an earlier result tab
		// from being returned.
		assertTrue(waitFor(() -> client.getMainTab().getSelectedWindow() instanceof ContainerResultsSourcesView
				&& client.getMainTab().getSelectedWindow() != before, 20));
		return (ContainerResultsSourcesView) onEdt(() -> client.getMainTab().getSelectedWindow());
	}

	private static List<Object> sourceOids(ContainerResultsSourcesView result) {
		List<Object> oids = new ArrayList<Object>();
		// OIDs keep the result's order, so assertions compare order as well as content.
		for (ResultBeanItem item : result.getResultWrapper().getResultBean().getResultBeanItems()) {
			oids.add(item.getAttribute(PLAModel.getInstance().SOURCE.SOURCE_OID));
		}
		return oids;
	}

	@Test
	public void coneAroundAResolvedNameGivesTheSourcesOfTheListNearestFirst() throws Exception {
		selectSourceList("PCCS_1.0", 1);
		onEdt(() -> {
			CircleCoordinatesModel circle = (CircleCoordinatesModel) geometry()
					.getShapeModelAssociated(GeometryModel.SearchingShapeType.CIRCLE);
			// The cone is centred on a name to resolve. The expected OIDs 17, 18 and 19 must come
			// in that order.
			circle.setName("M42");
			circle.setRadius("5");
			circle.setRadiusUnits("degrees");
			return null;
		});
		final ContainerResultsSourcesView result = query();
		assertTrue(result.getTitle().startsWith("PCCS_1.0 Sources"));
		assertEquals(Arrays.asList((Object) 17L, 18L, 19L), sourceOids(result));
		onEdt(() -> {
			// Each test closes its result tab so that no results linger into the next test.
			result.close();
			return null;
		});
	}

	@Test
	public void resultsOfABoxArePlottedOnTheSkyMap() throws Exception {
		selectSourceList("PCCS_1.0", 0);
		onEdt(() -> {
			// The radio buttons switch the form to a box in galactic coordinates, as a user would,
			// before the box model's corners are set.
			find(search, JRadioButton.class, b -> "Box".equals(b.getText())).doClick();
			find(search, JRadioButton.class, b -> "Galactic".equals(b.getText())).doClick();
			BoxCoordinatesModel box = (BoxCoordinatesModel) geometry()
					.getShapeModelAssociated(GeometryModel.SearchingShapeType.BOX);
			box.setLongitudeLeft("280");
			box.setLongitudeRight("310");
			box.setLatitudeLeft("10");
			box.setLatitudeRight("80");
			return null;
		});
		final ContainerResultsSourcesView result = query();
		assertEquals(Arrays.asList((Object) 10L, 11L, 12L, 14L), sourceOids(result));
		final ResultsSourcesView sources = onEdt(() -> find(result, ResultsSourcesView.class, v -> true));
		onEdt(() -> {
			// Displaying all results plots them on the sky map, in a layer named after the results
			// view's title.
			sources.doDisplayAllResults(null);
			return null;
		});
		final List<String> expected = new ArrayList<String>();
		for (ResultBeanItem item : result.getResultWrapper().getResultBean().getResultBeanItems()) {
			expected.add((String) item.getAttribute(PLAModel.getInstance().SOURCE.NAME));
		}
		// The layer must list exactly the result's source names, in the result's order.
		assertTrue(waitFor(() -> expected.equals(plotted(client.getSkyMap(), sources.getTitle())), 20));
		assertTrue(waitFor(() -> client.getSkyMap().isShowing(), 5));
		onEdt(() -> {
			result.close();
			return null;
		});
	}

	@Test
	public void stepOfAllSourceListsComesBackWithAllOfThem() throws Exception {
		// Removing the session file gives the history an empty start, so Back returns only to the
		// steps made in this test.
		SessionHandler.removeSessionFile(Constants.SESSION_FILE);
		final AbstractCatalogueSearchView tab = onEdt(() -> {
			search.reset();
			JTabbedPane pane = find(search, JTabbedPane.class, p -> p.indexOfTab(Constants.ANY_CAT) >= 0);
			pane.setSelectedIndex(pane.indexOfTab(Constants.ANY_CAT));
			return (AbstractCatalogueSearchView) pane.getSelectedComponent();
		});
		// The second JList of the tab holds the source lists. It must have more than 2 entries for
		// the steps at indexes 0 and 1.
		final JList<?> lists = onEdt(() -> ClientFixture.findAll(tab, JList.class, l -> true).get(1));
		assertTrue(waitFor(() -> lists.getModel().getSize() > 2, 10));
		final CircleCoordinatesModel circle = (CircleCoordinatesModel) geometry()
				.getShapeModelAssociated(GeometryModel.SearchingShapeType.CIRCLE);
		step(circle, "M1", lists, 0);
		step(circle, "Crab nebula", lists, 1);
		// M31 is set but never queried, so the first Back restores the last queried step, Crab
		// nebula, and the second restores M1.
		onEdt(() -> {
			circle.setName("M31");
			return null;
		});
		final JButton back = client.getCastedToolBar().getButton("Session Back");
		for (final String name : Arrays.asList("Crab nebula", "M1")) {
			onEdt(() -> {
				back.doClick();
				return null;
			});
			assertTrue(name, waitFor(() -> name.equals(circle.getName()), 10));
		}
		// Back at the M1 step, which selected index 0, every list entry but one ends up selected.
		assertTrue(waitFor(() -> tab.getCastedModel().getSelectedSourceLists().length == lists.getModel().getSize() - 1, 10));
		// A stored source list without its OID selects none.
		assertEquals(0, tab.getCastedModel().getSourceListsFromOid("SourceListTO[NAME:x]").length);
	}

	/** Sets the name, selects the source list at that index and runs the query. */
	private static void step(final CircleCoordinatesModel circle, final String name, final JList<?> lists, final int index)
			throws Exception {
		onEdt(() -> {
			circle.setName(name);
			lists.setSelectedIndex(index);
			return null;
		});
		query();
	}

	/** The names of the sources the sky map shows in the layer of that name. */
	private static List<String> plotted(SkyMap map, String layer) throws Exception {
		// getResultSets is private in SkyMap, so it is called by reflection after setAccessible
		// lifts the access check.
		Method resultSets = SkyMap.class.getDeclaredMethod("getResultSets");
		resultSets.setAccessible(true);
		List<String> names = new ArrayList<String>();
		for (Object set : (List<?>) resultSets.invoke(map)) {
			// Only sets named after the layer are read. If several match, their names are appended
			// in set order.
			if (((AbstractResultSet) set).getName().equals(layer)) {
				for (AbstractSkySource source : ((AbstractResultSet) set).getSources()) {
					names.add(source.getName());
				}
			}
		}
		return names;
	}

	@Test
	public void wholeSourceListIsDownloadedToTheChosenFile() throws Exception {
		final AbstractCatalogueSearchView tab = selectSourceList("PCCS_1.0", 1);
		// A fresh temporary directory guarantees that the target does not exist before the
		// download.
		final File target = new File(Files.createTempDirectory("pla-download").toFile(), "list.fits");
		// Queued with invokeLater so the test thread stays free to find and approve the chooser
		// that the call opens.
		SwingUtilities.invokeLater(() -> tab.doDirectDownloadData(null, PlaProductType.SOURCE_LIST));
		assertTrue(waitFor(() -> chooser() != null, 20));
		onEdt(() -> {
			chooser().setSelectedFile(target);
			chooser().approveSelection();
			return null;
		});
		// The file is read until it contains the source list's file name, because the download may
		// still be writing.
		assertTrue(waitFor(() -> target.length() > 0
				&& new String(Files.readAllBytes(target.toPath())).contains("PCCS_100_20130301.fits"), 20));
		onEdt(() -> {
			// Every window is searched because the direct download view may be in any of them.
			for (Window window : Window.getWindows()) {
				View download = find(window, View.class, v -> Constants.DIRECT_DOWNLOAD_VIEW.equals(v.getTitle()));
				if (download != null) {
					download.close();
				}
			}
			return null;
		});
	}

	private static JFileChooser chooser() {
		for (Window window : Window.getWindows()) {
			// Only showing windows are searched, so a chooser left in a hidden window is ignored.
			JFileChooser chooser = window.isShowing() ? find(window, JFileChooser.class, c -> true) : null;
			if (chooser != null) {
				return chooser;
			}
		}
		return null;
	}

	@Test
	public void configurationInformationShowsTheDatesOfEachCatalogue() throws Exception {
		// Waiting for this date-and-version label shows that the configuration information has
		// loaded.
		assertTrue(waitFor(() -> find(search, JLabel.class,
				l -> "2011/01/11 . Version ERCSC_1.3.1".equals(l.getText())) != null, 10));
		final AbstractCatalogueSearchView pccs = selectSourceList("PCCS_1.0", 0);
		List<String> dates = onEdt(() -> {
			List<String> texts = new ArrayList<String>();
			for (JLabel label : ClientFixture.findAll(pccs, JLabel.class, l -> l.getText() != null)) {
				// Only labels that read as a yyyy/mm/dd date or N/A are kept, in component order.
				// The PCCS list shows two dates and one N/A.
				if (label.getText().matches("\\d{4}/\\d\\d/\\d\\d|N/A")) {
					texts.add(label.getText());
				}
			}
			return texts;
		});
		assertEquals(Arrays.asList("2013/03/01", "2013/03/01", "N/A"), dates);
	}
}
