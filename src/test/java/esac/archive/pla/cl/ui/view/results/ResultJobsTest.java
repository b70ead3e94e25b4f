/*
 * Drives a running client through the jobs a user runs on result rows, then checks what each job
 * produces: the details and postcard views, files written through the file chooser, the shopping
 * basket and its checkout archive, paging, sorting and table format, exports and SAMP messages.
 * One client is started for the whole class and shared by all tests. Before and after every test
 * the session is reset to the anonymous user on the Home view. Swing work runs on the event thread
 * through onEdt or later, and every observation polls the component tree with waitFor, so each
 * step waits for the UI to change instead of sleeping for a fixed time.
 */
package esac.archive.pla.cl.ui.view.results;

import static esac.archive.pla.cl.ui.ClientFixture.answer;
import static esac.archive.pla.cl.ui.ClientFixture.chooseFile;
import static esac.archive.pla.cl.ui.ClientFixture.find;
import static esac.archive.pla.cl.ui.ClientFixture.later;
import static esac.archive.pla.cl.ui.ClientFixture.logIn;
import static esac.archive.pla.cl.ui.ClientFixture.onEdt;
import static esac.archive.pla.cl.ui.ClientFixture.shown;
import static esac.archive.pla.cl.ui.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.cl.uiskeleton.model.LoginModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.PaginationItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.ClientFixture;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.ActionResultsHandler;
import esac.archive.pla.cl.ui.view.LoginView;
import esac.archive.pla.cl.ui.view.component.PlaRetrievalDataComponent;
import esac.archive.pla.cl.ui.view.search.CataloguesSearchView;
import esac.archive.pla.cl.ui.view.search.MapSearchView;
import esac.archive.pla.cl.ui.view.shopping.ShoppingBasketView;
import esac.archive.pla.cl.ui.view.shopping.ShoppingMapsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.PostcardTO;
import esac.archive.pla.common.model.transferobjects.SourceTO;
import esac.archive.pla.common.model.utils.ExtendedQueryBean.ExtraDataType;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.MenuSelectionManager;
import javax.swing.table.JTableHeader;

import net.infonode.docking.View;

import org.astrogrid.samp.Message;
import org.astrogrid.samp.Metadata;
import org.astrogrid.samp.client.AbstractMessageHandler;
import org.astrogrid.samp.client.DefaultClientProfile;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.HubConnector;
import org.astrogrid.samp.hub.Hub;
import org.astrogrid.samp.hub.HubProfile;
import org.astrogrid.samp.hub.HubServiceMode;
import org.astrogrid.samp.xmlrpc.StandardHubProfile;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs on the rows of a result, run as the user does from the results of the Maps tab (anonymous
 * user, 12 frequency maps) and of the Catalogues tab (registered user): details, postcards, direct
 * download, shopping basket, the results table, export and SAMP.
 */
public class ResultJobsTest {

	/**
	 * Shared by every test, which is why anonymous restores a known state around each one.
	 */
	private static UIPla client;

	@BeforeClass
	public static void start() throws Exception {
		client = ClientFixture.startClient();
	}

	/** The anonymous user on the home page: no results, floating windows nor basket left. */
	@Before
	@After
	public void anonymous() throws Exception {
		// Running this both before and after each test means a test that fails midway still hands
		// the next one the anonymous Home view.
		logIn(PlaUtils.getAnonymousUser());
		onEdt(() -> {
			client.showView("Home");
			return null;
		});
	}

	/** The enabled button or menu item with that text: shown, or in a shown (sub)menu. */
	private static AbstractButton button(String text) {
		// Showing components are searched first. Menu items inside a closed submenu are not
		// showing, so the menus of each showing window are searched next.
		AbstractButton button = shown(AbstractButton.class, b -> b.isShowing() && text.equals(b.getText()) && b.isEnabled());
		for (Window window : Window.getWindows()) {
			// A hidden window contributes an empty list, so its menus are skipped.
			for (JMenu menu : window.isShowing() ? ClientFixture.findAll(window, JMenu.class, JMenu::isShowing) : Arrays.<JMenu>asList()) {
				// Once a match is found, later menus are still walked but cannot replace it; the
				// first match wins.
				button = button != null ? button : item(menu, text);
			}
		}
		return button;
	}

	/**
	 * Searches depth first. A match inside a submenu wins over the submenu itself, but since a
	 * JMenu is also an AbstractButton, a submenu whose own text matches is returned when nothing
	 * inside it does. Disabled items never match, and null means nothing in the tree matched.
	 */
	private static AbstractButton item(JMenu menu, String text) {
		for (Component component : menu.getMenuComponents()) {
			AbstractButton found = component instanceof JMenu ? item((JMenu) component, text) : null;
			if (found == null && component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())
					&& component.isEnabled()) {
				found = (AbstractButton) component;
			}
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for the button or menu item with that text and presses it. */
	private static void press(final String text) throws Exception {
		// The button is looked up again at click time because the component can be rebuilt between
		// the wait and the click. The click goes through later, so the test thread stays free to
		// answer any dialog it opens, as the other tests do after later.
		assertTrue(text, waitFor(() -> button(text) != null, 20));
		later(() -> button(text).doClick());
	}

	/** Waits for the item with that text in the shown menu with that title and presses it. */
	private static void press(final String menu, final String text) throws Exception {
		// The menu is looked up again on every call because it exists only while it is shown.
		final Callable<AbstractButton> item = () -> {
			JMenu shownMenu = shown(JMenu.class, m -> m.isShowing() && menu.equals(m.getText()));
			return shownMenu == null ? null : item(shownMenu, text);
		};
		assertTrue(text, waitFor(() -> item.call() != null, 20));
		later(() -> item.call().doClick());
	}

	/** Chooses a new file of that name in the file chooser shown next; returns its text once it holds part. */
	private static String choose(final String name, final String part) throws Exception {
		// Saving can finish after the chooser closes. Waiting until the file holds part keeps
		// callers from reading a partial file.
		final File file = chooseFile(name);
		assertTrue(waitFor(() -> file.exists() && text(file.toURI().toURL()).contains(part), 20));
		return text(file.toURI().toURL());
	}

	private static String text(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			// ISO-8859-1 maps every byte to one char, so PNG, FITS or tar content can be searched
			// for ASCII text without decoding errors.
			return new String(in.readAllBytes(), "ISO-8859-1");
		}
	}

	private static int count(String text, String part) {
		// A limit of -1 keeps trailing empty strings, so the piece count is always the number of
		// occurrences plus one. For example, "<TR>a<TR>" splits into "", "a" and "", which gives
		// 2. An empty text gives 0. The part is used as a regular expression, so it must be free
		// of regex metacharacters.
		return text.split(part, -1).length - 1;
	}

	private static MouseEvent leftPress(Component component) {
		// This is a synthetic left-button press at (5, 5) with a click count of 1. The job
		// handlers receive it in place of a real click on the component.
		return new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1);
	}

	/** The rows of the results tab selected next, once shown. */
	private static AbstractResultContentsView contents(final Object before) throws Exception {
		// The selected window must differ from before and hold a showing rows view. Otherwise a
		// result already open in the old tab could be taken for the new one.
		assertTrue(waitFor(() -> client.getMainTab().getSelectedWindow() != before && find(client.getMainTab().getSelectedWindow(),
				AbstractResultContentsView.class, Component::isShowing) != null, 20));
		return onEdt(() -> find(client.getMainTab().getSelectedWindow(), AbstractResultContentsView.class, Component::isShowing));
	}

	/** Runs the Maps tab's default search: the 12 frequency maps of the anonymous user's release, by period. */
	private static AbstractResultContentsView maps() throws Exception {
		// The selection is captured before the query starts so that contents can tell the new
		// results tab from the old one.
		final Object before = onEdt(() -> client.getMainTab().getSelectedWindow());
		later(() -> {
			client.showView("Maps");
			((MapSearchView) client.getViewByName("Maps")).doExecuteQuery();
		});
		return contents(before);
	}

	/** Runs, as the registered user, the Catalogues tab's default search (the first PCCS source list). */
	private static AbstractResultContentsView sources() throws Exception {
		// Each call logs in again, so this works whichever user the previous step left.
		logIn(new UserTO("planck", "planck"));
		final Object before = onEdt(() -> client.getMainTab().getSelectedWindow());
		final CataloguesSearchView search = onEdt(() -> {
			client.showView("Catalogues:" + Constants.PCCS_1_0_CAT);
			return (CataloguesSearchView) client.getViewByName("Catalogues");
		});
		// The query waits until the catalogue list shows its first entry selected. Started
		// earlier, it would not run on the first source list.
		assertTrue(waitFor(() -> find(search, JList.class, l -> l.isShowing() && l.getSelectedIndex() == 0) != null, 20));
		later(() -> search.executeQuery());
		return contents(before);
	}

	/** Asks the pager of the results for pages of that size and returns the rows of the first one. */
	private static AbstractResultContentsView pageSize(final AbstractResultContentsView rows, final int size) throws Exception {
		final ResultsView results = rows.getResultsViewContainer();
		onEdt(() -> {
			// The page size is set through the pager's combo box, as a user would set it, which
			// triggers the reload that rows waits for.
			find(find(results, PaginationItem.class, p -> true), JComboBox.class, c -> true).setSelectedItem(size);
			return null;
		});
		// This returns only once the page holds exactly size rows, so the result must have at
		// least that many. With 12 maps and size 10, the first page has 10.
		return rows(results, size);
	}

	/** The shown rows of the results once they are that many. */
	private static AbstractResultContentsView rows(final ResultsView results, final int count) throws Exception {
		// Matching on the row count as well as visibility skips the previous page's view, which
		// can still be showing during the reload.
		final Predicate<AbstractResultContentsView> loaded = v -> v.isShowing() && v.getResults().size() == count;
		assertTrue(waitFor(() -> find(results, AbstractResultContentsView.class, loaded) != null, 20));
		return onEdt(() -> find(results, AbstractResultContentsView.class, loaded));
	}

	private static ResultBeanItem row(AbstractResultContentsView rows, int index) {
		// The index counts within the loaded page, not the whole result.
		return (ResultBeanItem) rows.getResults().getResultBeanItems().get(index);
	}

	private static void select(final AbstractResultContentsView rows, final Integer... indexes) throws Exception {
		onEdt(() -> {
			((ArchiveJTable) rows.getTable()).selectRows(Arrays.asList(indexes), true);
			return null;
		});
	}

	private static ShoppingBasketView basket() {
		return (ShoppingBasketView) client.getViewByName("Shopping Basket");
	}

	/** The maps tab of the basket (null when it has none) and the number of maps it holds. */
	private static ShoppingMapsView basketMaps(final int count) throws Exception {
		assertTrue(waitFor(() -> {
			ShoppingMapsView maps = find(basket(), ShoppingMapsView.class, v -> true);
			// An empty basket may still keep its maps tab, so a missing tab and an empty basket
			// both count as 0. Otherwise the count is the pager's total over all pages, not just
			// the rows on screen.
			return count == (maps == null || basket().isShoppingBasketEmpty() ? 0 : maps.getResults().getPaginationRB().getCountItems());
		}, 20));
		return onEdt(() -> find(basket(), ShoppingMapsView.class, v -> true));
	}

	@Test
	public void detailsOfAMapAndOfASourceShowInTheWidenedFrameAndDetach() throws Exception {
		final AbstractResultContentsView maps = maps();
		final MapTO map = (MapTO) row(maps, 0);
		onEdt(() -> {
			maps.getMapDetails(map);
			return null;
		});
		// Map ids are compared, so the check holds whichever MapTO instance the view shows for the
		// map.
		assertTrue(waitFor(() -> client.getResultDetailsView().isShowing() && client.getResultDetailsView().getItemToShow() instanceof MapTO
				&& map.getMapId().equals(((MapTO) client.getResultDetailsView().getItemToShow()).getMapId()), 20));
		assertEquals(2, client.getResultDetailsView().getPostcards().size());
		// Showing details widens the main frame to the configured details width. After detaching,
		// the check at the end expects the full screen width instead.
		assertEquals(client.getUIConfig().getScreenWidthDetailsSize().width, client.getAssociatedFrame().getWidth());

		final AbstractResultContentsView sources = sources();
		final ResultBeanItem source = row(sources, 0);
		final Object oid = source.getAttribute(PLAModel.getInstance().SOURCE.SOURCE_OID);
		onEdt(() -> {
			sources.getSourceDetails(source);
			return null;
		});
		assertTrue(waitFor(() -> client.getResultDetailsView().getItemToShow() instanceof SourceTO
				&& oid.equals(((SourceTO) client.getResultDetailsView().getItemToShow()).getSourceOid()), 20));
		assertEquals(2, client.getResultDetailsView().getPostcards().size());
		press("Detach");
		// The detached view's title carries the source OID, which singles out the right view among
		// those shown.
		assertTrue(waitFor(() -> shown(View.class, v -> ("Detached Details for Item " + oid).equals(v.getTitle())) != null, 20));
		assertEquals(client.getUIConfig().getScreenSize().width, client.getAssociatedFrame().getWidth());
	}

	@Test
	public void postcardOfARowIsShownSavedAndOnlySentWhenCalibrated() throws Exception {
		final AbstractResultContentsView sources = sources();
		final ResultBeanItem cygA = row(sources, 0);
		// The second thumbnail of the first source row is the histogram. It cannot be sent, as the
		// disabled entry checked below shows.
		final PostcardTO histogram = (PostcardTO) ((ResultBean) cygA.getAttribute(ExtraDataType.THUMBNAILS)).getResultBeanItems().get(1);
		onEdt(() -> {
			sources.doShowWindowPostCard(leftPress(sources), cygA, histogram, true);
			return null;
		});
		// The current postcard is decoded before its end is compared with the postcard id, so
		// percent-escapes in the URL cannot break the match.
		assertTrue(waitFor(() -> client.getPostCardView().isShowing()
				&& URLDecoder.decode(String.valueOf(client.getPostCardView().getCurrentPostcard()), "UTF-8").endsWith(histogram.getPostcardId()), 20));
		final String[] entries = onEdt(() -> {
			// A fresh popup is built from the factory instead of being opened. Entries 0 and 2 are
			// read, and entry 1 is skipped.
			JPopupMenu menu = client.getPostCardView().getPopupMenuFactory().createPopupMenu(client.getPostCardView());
			return new String[] { ((JMenuItem) menu.getComponent(0)).getText(), ((JMenuItem) menu.getComponent(2)).getText(),
					String.valueOf(menu.getComponent(2).isEnabled()) };
		});
		assertEquals(Arrays.asList("Save postcard...", "Send postcard to (astrometric calibration unavailable)", "false"), Arrays.asList(entries));
		press("Save postcard...");
		// More than 1000 characters, including the PNG signature, show that an image was written
		// and not an empty file.
		assertTrue(choose("histogram.png", "PNG").length() > 1000);

		// Stepping back with "<" reaches a postcard for which the third entry becomes a live SAMP
		// sender menu with the plain title.
		press("<");
		assertTrue(onEdt(() -> {
			JPopupMenu menu = client.getPostCardView().getPopupMenuFactory().createPopupMenu(client.getPostCardView());
			return menu.getComponent(2) instanceof MessageSenderMenu && "Send postcard to".equals(((JMenuItem) menu.getComponent(2)).getText());
		}));
	}

	@Test
	public void directDownloadOfARowAdvisesLoggingInOnceAndSavesEachLevel() throws Exception {
		final AbstractResultContentsView maps = maps();
		final MapTO map = (MapTO) row(maps, 0);
		onEdt(() -> {
			maps.doMouseDirectDownloadData(leftPress(maps), map);
			return null;
		});
		// "Map" picks the map level among the download choices. The anonymous user is then advised
		// to log in and declines.
		press("Map");
		answer("it is recommended to log in", "No, thanks");
		// The FITS header's FILENAME card, naming the map id, shows that the right file was saved.
		choose("map.fits", "FILENAME= '" + map.getMapId() + "'");
		assertTrue(waitFor(() -> shown(PlaRetrievalDataComponent.class, c -> find(c, JProgressBar.class,
				b -> "Download finished".equals(b.getString())) != null) != null, 20));

		onEdt(() -> {
			maps.doMouseDirectDownloadData(leftPress(maps), map);
			return null;
		});
		// The second download picks the documentation file. The check that no option pane is shown
		// afterwards proves the login advice comes only once.
		press("LFI_frequency_maps_description_R1.10.pdf (1.18 MB)");
		choose("doc.pdf", "Product LFI_frequency_maps_description_R1.10.pdf");
		assertTrue(shown(JOptionPane.class, p -> true) == null);
	}

	@Test
	public void basketTakesARowTheSelectedRowsOrAllPagesKeepsLevelsAndChecksOutAfterLogin() throws Exception {
		// Pages of 10 split the 12 maps over two pages, so adding the selection of every page
		// differs from adding the shown rows.
		final AbstractResultContentsView maps = pageSize(maps(), 10);
		onEdt(() -> {
			maps.addToShoppingList(row(maps, 0));
			return null;
		});
		basketMaps(1);
		select(maps, 0, 1, 2);
		onEdt(() -> {
			maps.addSelectedToShoppingList(null);
			return null;
		});
		// Row 0 was already in the basket, so adding rows 0 to 2 gives 3 and not 4: a row is not
		// counted twice.
		basketMaps(3);
		onEdt(() -> {
			maps.getTable().selectAllRows(true);
			return null;
		});
		// After every shown row is selected, this button extends the selection to all 12 items
		// across both pages, so the next add takes every page.
		press("Select all (12 items)");
		onEdt(() -> {
			maps.addSelectedToShoppingList(null);
			return null;
		});
		final ShoppingMapsView inBasket = basketMaps(12);

		// The fourth basket row is switched to the documentation level, and two check boxes are
		// ticked for the two-item removal below.
		final MapTO documents = (MapTO) onEdt(() -> row(inBasket, 3));
		onEdt(() -> {
			inBasket.getDownloadTypeMap().get(documents.getMapOid()).setSelectedItem(PlaProductType.MAP_DOCUMENT);
			List<JCheckBox> boxes = ClientFixture.findAll(inBasket, JCheckBox.class, b -> true);
			boxes.get(1).doClick();
			boxes.get(2).doClick();
			return null;
		});
		later(() -> inBasket.removeSelectedItemsFromShoppingBasket(null));
		// A null answer closes the confirmation without choosing, and the basket must stay at 12
		// for the next three seconds.
		answer("remove 2 item(s)", null);
		// Closing the confirmation removes nothing.
		assertFalse(waitFor(() -> inBasket.getResults().getPaginationRB().getCountItems() != 12
				|| find(basket(), ShoppingMapsView.class, v -> true) != inBasket, 3));
		// The removal is asked again, and this time it is confirmed.
		later(() -> inBasket.removeSelectedItemsFromShoppingBasket(null));
		answer("remove 2 item(s)", "Yes");
		final ShoppingMapsView left = basketMaps(10);
		// The row set to documents survives with its level, while other rows keep the default map
		// level, so levels are kept per map OID.
		assertEquals(PlaProductType.MAP_DOCUMENT, onEdt(() -> left.getDownloadType(documents.getMapOid())));
		assertEquals(PlaProductType.MAP, onEdt(() -> left.getDownloadType(((MapTO) row(left, 0)).getMapOid())));

		final String first = onEdt(() -> ((MapTO) row(left, 0)).getMapId());
		// Checking out as the anonymous user first asks for a login. Once logged in, the
		// confirmation carries the request id.
		later(() -> basket().doShoppingCheckOut());
		answer("please log in", "OK");
		assertTrue(waitFor(() -> shown(LoginView.class, v -> true) != null, 20));
		onEdt(() -> {
			LoginView login = shown(LoginView.class, v -> true);
			((LoginModel) login.getModel()).setUsername("planck");
			((LoginModel) login.getModel()).setPassword("planck");
			login.doLoginUser();
			return null;
		});
		// The regex keeps the text between "ID is " and the next full stop. For example, "Your
		// product request ID is 42. Thanks" gives "42".
		String request = String.valueOf(answer("Your product request ID is", "OK").getMessage()).replaceAll("(?s).*ID is ([^.]+)\\..*", "$1");
		assertTrue(onEdt(() -> basket().isShoppingBasketEmpty() && !basket().isShowing()));
		// The request archive is fetched from the fixture server under /data/<id>/<id>.tar.
		String tar = text(new URL(ClientFixture.startServer().getUrl() + "/data/" + request + "/" + request + ".tar"));
		// The archive must hold the first map and a PDF, but not the documents row's map file,
		// because that row asked only for documents.
		assertTrue(tar.contains(first) && tar.contains(".pdf") && !tar.contains(documents.getMapId()));
	}

	@Test
	public void resultsTablePagesSortsByAColumnSwitchesFormatAndCloses() throws Exception {
		final ResultsView results = pageSize(maps(), 10).getResultsViewContainer();
		// The total over all pages is 12, though only 10 rows are shown.
		assertEquals(12, (int) results.getResults().getPaginationRB().getCountItems());
		final JTableHeader header = onEdt(() -> find(results, JTableHeader.class, Component::isShowing));
		onEdt(() -> {
			// The Frequency column is found by rendering each header cell and looking for a label
			// with that text, because the header renderer returns a component and not a plain
			// string.
			for (int c = 0; c < header.getColumnModel().getColumnCount(); c++) {
				Component title = header.getColumnModel().getColumn(c).getHeaderRenderer()
						.getTableCellRendererComponent(header.getTable(), null, false, false, -1, c);
				if (find(title, JLabel.class, l -> "Frequency".equals(l.getText())) != null) {
					Rectangle cell = header.getHeaderRect(c);
					// A synthetic click two pixels inside the header cell sorts the table by that
					// column.
					header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
				}
			}
			return null;
		});
		assertTrue(waitFor(() -> find(results, AbstractResultContentsView.class, v -> v.isShowing() && v.getResults().size() == 10
				&& ((MapTO) row(v, 0)).getMapId().startsWith("HFI_SkyMap_857")) != null, 20));

		// ">" moves to the second page, which holds the remaining 2 of the 12 maps.
		press(">");
		rows(results, 2);

		// Each confirmed change swaps the table class: first to ArchiveTable, then back to
		// ArchiveJTable.
		later(() -> results.changeTabularFormat(null));
		answer("change the tabular format", "Yes");
		assertTrue(waitFor(() -> find(results, AbstractResultContentsView.class, v -> v.isShowing() && v.getTable() instanceof ArchiveTable) != null, 20));
		later(() -> results.changeTabularFormat(null));
		answer("change the tabular format", "Yes");
		assertTrue(waitFor(() -> find(results, AbstractResultContentsView.class, v -> v.isShowing() && v.getTable() instanceof ArchiveJTable) != null, 20));
		later(() -> client.closeAllResults());
		answer("close all the Result Views", "Yes");
		// A view removed from the docking layout has no root window, which is how closing all
		// results is observed.
		assertTrue(waitFor(() -> results.getRootWindow() == null, 20));
	}

	@Test
	public void exportWritesEveryPageOrTheSelectedRows() throws Exception {
		final AbstractResultContentsView maps = pageSize(maps(), 10);
		onEdt(() -> {
			// Saving from the results container writes every page: 12 rows, though only 10 are
			// shown.
			ActionResultsHandler.doSaveResults(leftPress(maps), maps.getResultsViewContainer(), client, null);
			return null;
		});
		press("XML");
		assertEquals(12, count(choose("all.xml", "</VOTABLE>"), "<TR>"));

		// Rows 1 and 2 give a CSV of one header line and two data lines, 3 lines in all.
		select(maps, 1, 2);
		onEdt(() -> {
			maps.doSaveSelectedResults(leftPress(maps));
			return null;
		});
		press("CSV");
		String csv = choose("selected.csv", ((MapTO) row(maps, 2)).getMapId());
		assertEquals(3, csv.trim().split("\\R").length);
		assertTrue(csv.startsWith("MAP_ID,") && csv.contains(((MapTO) row(maps, 1)).getMapId()));
	}

	@Test
	public void sampSendsTheTableAndTheSelectedMapFilesToARegisteredClient() throws Exception {
		final AbstractResultContentsView maps = maps();
		final ResultsView results = maps.getResultsViewContainer();
		onEdt(() -> {
			ActionResultsHandler.doSendAllResultsAsVoTable(leftPress(maps), results, client);
			return null;
		});
		assertTrue(waitFor(() -> shown(JMenu.class, m -> "Send results table to".equals(m.getText())) != null, 20));
		assertEquals("No SAMP client available", onEdt(() -> {
			JMenu menu = shown(JMenu.class, m -> "Send results table to".equals(m.getText()));
			// Clearing the selected path closes the open menu so that it does not linger into the
			// next step.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return ((JMenuItem) menu.getMenuComponent(0)).getText();
		}));

		// Messages arrive on the hub's threads. The blocking queue hands them to the test thread
		// with a timeout.
		final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		// This hub runs without a GUI on the standard profile. It is shut down in the finally
		// block together with the receiver.
		final Hub hub = Hub.runHub(HubServiceMode.NO_GUI, new HubProfile[] { new StandardHubProfile() }, new HubProfile[0]);
		final HubConnector receiver = new HubConnector(DefaultClientProfile.getProfile());
		try {
			Metadata metadata = new Metadata();
			metadata.setName("Receiver");
			receiver.declareMetadata(metadata);
			// Every table or FITS image load is queued, and the test reads the messages in arrival
			// order.
			receiver.addMessageHandler(new AbstractMessageHandler(new String[] { "table.load.votable", "image.load.fits" }) {
				@Override
				public Map processCall(HubConnection connection, String sender, Message message) {
					received.add(message);
					return null;
				}
			});
			receiver.declareSubscriptions(receiver.computeSubscriptions());
			assertNotNull(receiver.getConnection());
			// The client learns of new subscriptions from the hub asynchronously, so the test
			// waits up to 30 seconds before using the menu.
			assertTrue(waitFor(() -> !client.getInterop().getClientsSubscribed("image.load.fits").isEmpty(), 30));

			onEdt(() -> {
				ActionResultsHandler.doSendAllResultsAsVoTable(leftPress(maps), results, client);
				return null;
			});
			press("Send results table to", "Receiver");
			Message table = received.poll(20, TimeUnit.SECONDS);
			assertEquals("table.load.votable", table.getMType());
			// The url parameter points to the VOTable written for the send, which must hold all 12
			// maps.
			assertEquals(12, count(text(new URL((String) table.getParam("url"))), "<TR>"));

			select(maps, 0, 1);
			onEdt(() -> {
				maps.doSendSelectedResultsDataAndFile(leftPress(maps), results, true);
				return null;
			});
			press("Send selected files to", "Receiver");
			// One image.load.fits message arrives per selected row, two here. Each file's FILENAME
			// card must match the message's name parameter.
			for (int i = 0; i < 2; i++) {
				Message map = received.poll(20, TimeUnit.SECONDS);
				assertEquals("image.load.fits", map.getMType());
				assertTrue(text(new URL((String) map.getParam("url"))).contains("FILENAME= '" + map.getParam("name") + "'"));
			}
		} finally {
			// The finally block runs even when an assertion fails, so neither the receiver nor the
			// hub outlives the test.
			receiver.setActive(false);
			hub.shutdown();
		}
	}
}
