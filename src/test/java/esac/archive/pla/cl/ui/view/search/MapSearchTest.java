/*
 * Exercises the Maps view of one running client: the component maps search with its grouping and
 * table formats, the effective beams panel with its immediate download and its long request that
 * needs a login, and the re-projection cut-out of a map found. start launches the client once; the
 * After hook logs the anonymous user back in and shows Home. run posts a call to the event thread
 * without waiting, which leaves the test thread free to answer, through answer, the message boxes
 * the call opens and to pick a file in the chooser through saveDownload. count then checks what
 * was saved.
 */
package esac.archive.pla.cl.ui.view.search;

import static esac.archive.pla.cl.ui.ClientFixture.chooseFile;
import static esac.archive.pla.cl.ui.ClientFixture.find;
import static esac.archive.pla.cl.ui.ClientFixture.onEdt;
import static esac.archive.pla.cl.ui.ClientFixture.shown;
import static esac.archive.pla.cl.ui.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.ClientFixture;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.CircleCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.EffectiveBeamsSearchModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.model.search.MapSearchPanelItemModel;
import esac.archive.pla.cl.ui.model.search.ReprojectionMapModel;
import esac.archive.pla.cl.ui.view.component.EffectiveBeamsSearchPanelItem;
import esac.archive.pla.cl.ui.view.component.ImageContainer;
import esac.archive.pla.cl.ui.view.component.ReprojectionMapView;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsMapsView;
import esac.archive.pla.cl.ui.view.results.ResultsMapsView;
import esac.archive.pla.cl.ui.view.tabular.JTableCompMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableCompMapsResultsView;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.infonode.docking.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Maps tab: the sky maps search, the effective beams panel and the cut-out of a map found, each
 * run from the form through the stand-in server.
 */
public class MapSearchTest {

	/**
	 * Shared by all tests; started once in start.
	 */
	private static UIPla client;

	private static MapSearchView maps;

	@BeforeClass
	public static void start() throws Exception {
		client = ClientFixture.startClient();
		maps = (MapSearchView) onEdt(() -> client.getViewByName("Maps"));
	}

	/** Back to the anonymous user on the home page (which closes the results and floating windows). */
	@After
	public void backToAnonymous() throws Exception {
		// The form models of the Maps view keep their field values across this switch unless a
		// test clears them itself.
		setUser(PlaUtils.getAnonymousUser(), "Home");
	}

	private static void setUser(UserTO user, final String view) throws Exception {
		final PlaUserTO logged = ActionHandler.doLoginUser(user);
		onEdt(() -> {
			client.setCurrentUser(logged);
			client.showView(view);
			return null;
		});
	}

	private static void run(final Callable<Object> call) throws Exception {
		// Not waited for: the call may open a message box, and the test thread must stay free to
		// find and press its button.
		SwingUtilities.invokeLater(() -> {
			try {
				call.call();
			} catch (Exception e) {
				// Wrapped and rethrown on the event thread, where it reaches the thread's uncaught
				// exception handler rather than the test; the test sees a failure only through a
				// later wait that times out.
				throw new IllegalStateException(e);
			}
		});
	}

	/** Presses the button of the shown message that contains the text and returns the message. */
	private static String answer(final String text, final String button) throws Exception {
		// One-element array because the lambda cannot assign a local; the wait condition stores
		// the pane it finds there.
		final JOptionPane[] pane = new JOptionPane[1];
		// The searched text doubles as the assertion message, so a timeout names the message box
		// that never appeared.
		assertTrue(text, waitFor(() -> (pane[0] = shown(JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(text))) != null, 20));
		onEdt(() -> {
			find(pane[0], JButton.class, b -> button.equals(b.getText())).doClick();
			return null;
		});
		// Read after the click; the pane object still holds its message once it has closed.
		return String.valueOf(pane[0].getMessage());
	}

	/** Saves the download offered next into a new file and returns it. */
	private static File saveDownload(String name) throws Exception {
		final File target = chooseFile(name);
		// Waits both for the content to be written and for the chooser to close.
		assertTrue(waitFor(() -> target.length() > 0 && shown(JFileChooser.class, c -> true) == null, 20));
		return target;
	}

	private static int count(File file, String text) throws Exception {
		// ISO-8859-1 maps every byte to one character, so a binary archive decodes without errors.
		// The limit -1 keeps trailing empty pieces: "aXbX" split on "X" gives ["a", "b", ""],
		// hence 2. The text is used as a regular expression.
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").split(text, -1).length - 1;
	}

	/** Runs the maps form and returns the result tab it opens. */
	private static ContainerResultsMapsView queryMaps() throws Exception {
		run(() -> {
			maps.doExecuteQuery();
			return null;
		});
		// Passes at once if a maps result tab was already selected before the query.
		assertTrue(waitFor(() -> client.getMainTab().getSelectedWindow() instanceof ContainerResultsMapsView, 20));
		return (ContainerResultsMapsView) onEdt(() -> client.getMainTab().getSelectedWindow());
	}

	private static Set<String> mapIds(ResultBean result) {
		Set<String> ids = new HashSet<String>();
		for (ResultBeanItem item : result.getResultBeanItems()) {
			// Every item must be a MapTO, or the cast throws.
			ids.add(((MapTO) item).getMapId());
		}
		return ids;
	}

	@Test
	public void componentMapsOfTheReleaseAreGroupedByProductCategoryAndRegrouped() throws Exception {
		final MapSearchPanelItemModel form = maps.getCastedModel().getMapChildModel();
		final JButton query = onEdt(() -> {
			client.showView("Maps");
			form.setMapType(Constants.Maps.COMPONENT);
			form.setGroupByResults(Constants.ARRANGE_BY_ATTR.PRODUCT_CATEGORY);
			// The Query button is kept so its enabled state can be checked later in the test.
			return find(maps, JButton.class, b -> "Query".equals(b.getText()));
		});
		final ContainerResultsMapsView result = queryMaps();
		// Group keys mapped to the ids of their maps, read on the event thread; the TreeMap sorts
		// the keys.
		TreeMap<Object, Set<String>> groups = onEdt(() -> {
			TreeMap<Object, Set<String>> ids = new TreeMap<Object, Set<String>>();
			for (Object key : result.getResultWrapper().getGroupedResultBean().keySet()) {
				ids.put(key, mapIds((ResultBean) result.getResultWrapper().getGroupedResultBean().get(key)));
			}
			return ids;
		});
		// Three maps in the "Planck" group and one in "Planck and external": 4 in all, the size
		// checked after regrouping.
		assertEquals(new HashSet<String>(Arrays.asList("COM_CompMap_CMB-smica_2048_R1.20.fits", "COM_CompMap_CMB-nilc_2048_R1.20.fits",
				"HFI_CompMap_CO-Type1_2048_R1.10.fits")), groups.get("Planck"));
		assertEquals(Collections.singleton("HFI_CompMap_ThermalDustModel_2048_R1.20.fits"), groups.get("Planck and external"));
		// One tab per group, hence 2.
		assertEquals(2, (int) onEdt(() -> find(result, JTabbedPane.class, t -> true).getTabCount()));

		// both tabular formats, in place in the group tab
		final ResultsMapsView group = onEdt(() -> find(result, ResultsMapsView.class, v -> true));
		onEdt(() -> {
			group.setTabularFormat(Constants.TabularFormat.TABLE);
			return null;
		});
		// The TABLE format replaces the group's content in place, which leaves the group view
		// without a root window.
		assertTrue(onEdt(() -> find(result, TableCompMapsResultsView.class, v -> true) != null && group.getRootWindow() == null));
		onEdt(() -> {
			group.setTabularFormat(Constants.TabularFormat.JTABLE);
			return null;
		});
		assertNotNull(onEdt(() -> find(result, JTableCompMapsResultsView.class, v -> true)));

		// regrouping from the title bar
		onEdt(() -> {
			find(result, JComboBox.class, c -> true).setSelectedItem(Constants.ARRANGE_BY_ATTR.NONE);
			return null;
		});
		// Choosing NONE in the title bar combo turns the grouped result into one flat list of the
		// 3 + 1 = 4 maps.
		assertTrue(waitFor(() -> !result.getResultWrapper().groupedResults() && result.getResultWrapper().getResultBean().size() == 4, 20));

		// a map id over the limit keeps Query disabled; one that matches no map gives the empty result
		onEdt(() -> {
			client.showView("Maps");
			// This id is 68 characters long.
			form.setMapId("HFI_SkyMap_143_2048_R1.10_nominal_with_a_name_longer_than_sixty.fits");
			return null;
		});
		assertTrue(waitFor(() -> !query.isEnabled(), 10));
		onEdt(() -> {
			form.setMapId("NoSuchMap");
			return null;
		});
		// A short id makes the form valid again, so Query turns enabled.
		assertTrue(waitFor(query::isEnabled, 10));
		run(() -> {
			maps.doExecuteQuery();
			return null;
		});
		assertEquals("The search returned no results.", answer("no results", "OK"));
		onEdt(() -> {
			// Clears the map id from the shared form, so the next test's maps query does not reuse
			// NoSuchMap.
			maps.doClean();
			return null;
		});
	}

	@Test
	public void effectiveBeamsAreDownloadedOrRequestedOnceTheAnonymousUserLogsIn() throws Exception {
		// Beams form and its circle shape model, both taken from the shared Maps model.
		final EffectiveBeamsSearchModel beams = maps.getCastedModel().getEffBeamsChildModel();
		final CircleCoordinatesModel circle = (CircleCoordinatesModel) beams.getGeometryChildModel()
				.getShapeModelAssociated(GeometryModel.SearchingShapeType.CIRCLE);
		final EffectiveBeamsSearchPanelItem panel = onEdt(() -> {
			client.showView("Maps");
			EffectiveBeamsSearchPanelItem item = find(maps, EffectiveBeamsSearchPanelItem.class, p -> true);
			// Expands the beams panel, then asks for every beam in the area rather than a single
			// pixel.
			item.setCollapsed(false);
			beams.setSinglePixelQuery(Constants.BeamQueryType.MULTIPLE);
			return item;
		});
		// 10 arcmin around the galactic centre at Nside 256: 4 beams, fetched at once
		run(() -> {
			maps.doExecuteQuery();
			return null;
		});
		// The tar must hold four entries with this name prefix, one per beam.
		assertEquals(4, count(saveDownload("beams.tar"), "EffBeam_70GHz_nside256_pix"));
		onEdt(() -> {
			// Closes the download window, then switches the circle from coordinates to a target
			// name.
			shown(View.class, v -> "Downloading effective beams".equals(v.getTitle())).close();
			find(panel, JRadioButton.class, b -> "Name".equals(b.getText())).doClick();
			circle.setName("Nowhere");
			return null;
		});
		run(() -> {
			maps.doExecuteQuery();
			return null;
		});
		assertEquals("The target name could not be resolved.", answer("resolved", "OK"));
		// 20 arcmin around M31: 14 beams, a long task that needs a registered user
		onEdt(() -> {
			circle.setName("M31");
			circle.setRadius("20");
			return null;
		});
		run(() -> {
			maps.doExecuteQuery();
			return null;
		});
		// The message box about 14 beams is answered first; only then does the Login window for
		// the anonymous user appear.
		answer("14 beams", "OK");
		assertTrue(waitFor(() -> shown(View.class, v -> "Login".equals(v.getTitle())) != null, 10));
		onEdt(() -> {
			View login = shown(View.class, v -> "Login".equals(v.getTitle()));
			// JPasswordField extends JTextField, so the user name field has to be picked by
			// excluding it.
			find(login, JTextField.class, f -> !(f instanceof JPasswordField)).setText("planck");
			find(login, JPasswordField.class, f -> true).setText("planck");
			find(login, JButton.class, b -> "Sign in".equals(b.getText())).doClick();
			return null;
		});
		// The confirmation holds the request ID and the address of the user who has just signed
		// in.
		assertTrue(answer("effective beams request ID is PLA-", "OK").contains("planck@example.org"));
	}

	@Test
	public void cutOutOfAMapIsPreviewedWithItsBeamDownloadedAndRequestedAsynchronously() throws Exception {
		// Logged in and on the Maps tab, the form queries with the values the earlier tests left
		// in it.
		setUser(new UserTO("planck", "planck"), "Maps");
		final ContainerResultsMapsView result = queryMaps();
		// The first map of the first group view becomes the source of the cut-out.
		final MapTO map = (MapTO) onEdt(() -> find(result, ResultsMapsView.class, v -> true).getResults().getResultBeanItems().get(0));
		onEdt(() -> {
			AbstractResultContentsView rows = find(result, AbstractResultContentsView.class, v -> true);
			// A synthetic left-button press at (5, 5) with one click stands in for the mouse
			// action that opens the cut-out form.
			rows.doGetRepMap(new MouseEvent(rows, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false), map);
			return null;
		});
		final ReprojectionMapView cut = onEdt(() -> shown(ReprojectionMapView.class, v -> true));
		final ReprojectionMapModel form = cut.getCastedModel();
		// The cut-out form must be bound to the map it was opened from.
		assertEquals(map, form.getAssociatedMap());
		// 2 deg at 0.25 arcmin: 480 pixels, cut at once, with the beam
		run(() -> {
			form.setDoGetRepBeam(true);
			cut.executeQuery(false);
			return null;
		});
		// Two image previews show once the run is done: the cut map and its beam.
		assertTrue(waitFor(() -> ClientFixture.findAll(cut, ImageContainer.class, c -> c.isShowing()).size() == 2, 20));
		run(() -> {
			// The download button carries no text, so it is found by its tooltip.
			find(cut, JButton.class, b -> "Download cutout map".equals(b.getToolTipText())).doClick();
			return null;
		});
		// A FITS file begins with the SIMPLE keyword, so this checks that a FITS header was saved.
		assertTrue(new String(Files.readAllBytes(saveDownload("cutout.fits").toPath()), "ISO-8859-1").startsWith("SIMPLE"));
		// 9 deg at 0.05 arcmin is refused, at 0.1 arcmin it is a long task
		run(() -> {
			cut.doCancel();
			form.setRoiWidth("9");
			form.setResolution("0.05");
			cut.executeQuery(false);
			return null;
		});
		// 9 deg is 540 arcmin, and 540 / 0.05 gives 10,800 pixels, over the 10,000 limit.
		answer("10,800, exceeds the maximum allowed, 10,000", "OK");
		run(() -> {
			// At 0.1 arcmin the width is 5,400 pixels, under the limit but big enough to be sent
			// as a request.
			form.setResolution("0.1");
			cut.executeQuery(false);
			return null;
		});
		// Two message boxes in turn: the warning about the size, then the confirmation with the
		// request ID.
		answer("very big map", "OK");
		assertTrue(answer("re-projection request ID is PLA-", "OK").contains("planck@example.org"));
		// The cut-out window closes once the request has been filed.
		assertTrue(waitFor(() -> !cut.isShowing(), 10));
	}
}
