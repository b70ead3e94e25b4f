/*
 * Drives the running Swing client end to end, as a user would, against one client that is started
 * once for the class and shared by every test. The @After hook logs back in as anonymous on Home
 * and resets the help, so each test starts from the same user, view and help state. Event-thread
 * work goes through onEdt, which also returns a value. Steps that open a modal dialog are started
 * with later and then replied to with answer. Conditions are polled with waitFor up to a limit.
 * Local helpers find menu items recursively, read the selected tab's title, click buttons, run
 * queries and check restored query sessions.
 */
package esac.archive.pla.cl.ui.controller;

import static esac.archive.pla.cl.ui.ClientFixture.answer;
import static esac.archive.pla.cl.ui.ClientFixture.find;
import static esac.archive.pla.cl.ui.ClientFixture.findAll;
import static esac.archive.pla.cl.ui.ClientFixture.later;
import static esac.archive.pla.cl.ui.ClientFixture.onEdt;
import static esac.archive.pla.cl.ui.ClientFixture.shown;
import static esac.archive.pla.cl.ui.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.CacheHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.SessionHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.widgets.memorymonitor.MemoryMonitor;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.ClientFixture;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.cl.ui.model.search.AncillaryDataSearchModel;
import esac.archive.pla.cl.ui.model.search.CataloguesSearchModel;
import esac.archive.pla.cl.ui.model.search.CircleCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.model.search.MapSearchPanelItemModel;
import esac.archive.pla.cl.ui.model.search.OpFilesSearchModel;
import esac.archive.pla.cl.ui.model.search.PoshEventSearchModel;
import esac.archive.pla.cl.ui.model.search.PoshSearchModel;
import esac.archive.pla.cl.ui.model.search.TimeOrderedInfoSearchModel;
import esac.archive.pla.cl.ui.view.ConfigSkinView;
import esac.archive.pla.cl.ui.view.LoginView;
import esac.archive.pla.cl.ui.view.MainView;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractContainerResultsView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsAncDataView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsCosmoProductsView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsMapsView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsOpFilesDataView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsPoshView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsSourcesView;
import esac.archive.pla.cl.ui.view.search.CataloguesSearchView;
import esac.archive.pla.cl.ui.view.search.MapSearchView;
import esac.archive.pla.cl.ui.view.search.TimeOrderedInfoSearchView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventFlagTO;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.ProvenanceTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the whole program, run from its windows as a user does: home page, login, session
 * history, skin, cache, tasks, console, memory monitor, help, links, Windows menu and exit.
 */
public class ProgramJobsTest {

	private static UIPla client;

	/** Without a system browser the links are shown in a message (as under xvfb). */
	private static final boolean NO_BROWSER = !Desktop.isDesktopSupported()
			|| !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);

	@BeforeClass
	public static void start() throws Exception {
		// Started once for the whole class rather than per test.
		client = ClientFixture.startClient();
	}

	@After
	public void backToAnonymousOnTheHomePage() throws Exception {
		// Each test may change the user or leave another view selected, so every test is followed
		// by a return to anonymous on Home.
		user("anonymous", "Home");
		PlaUtils.resetHelp();
	}

	/**
	 * Logs in and shows a view. For "anonymous" it uses the anonymous user; for any other name the
	 * name is also the password, so user("planck", "Maps") logs in as planck/planck and then
	 * selects Maps.
	 */
	private static void user(String name, String view) throws Exception {
		UserTO credentials = name.equals("anonymous") ? PlaUtils.getAnonymousUser() : new UserTO(name, name);
		// The login call runs on the calling thread; only setting the current user and showing the
		// view are moved onto the event thread.
		PlaUserTO logged = ActionHandler.doLoginUser(credentials);
		onEdt(() -> {
			client.setCurrentUser(logged);
			client.showView(view);
			return null;
		});
	}

	/** The title of the selected tab (on the event thread). */
	private static String title() {
		DockingWindow tab = client.getMainTab().getSelectedWindow();
		// With no selected tab this gives "" instead of throwing, so polls such as
		// title().equals("Maps") just stay false until a tab is selected.
		return tab == null ? "" : tab.getTitle();
	}

	/** The menu bar item of that text (in a sub-menu too). */
	private static JMenuItem item(String text) {
		// Walks the top-level menus in order and returns the first match, so duplicate texts
		// resolve to the earliest menu.
		for (int i = 0; i < client.getCastedMenuBar().getMenuCount(); i++) {
			JMenuItem found = item(client.getCastedMenuBar().getMenu(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static JMenuItem item(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			// Sub-menus are searched first; JMenu.getItem gives null for separators and other
			// non-item components, hence the null check below.
			JMenuItem found = item instanceof JMenu ? item((JMenu) item, text) : null;
			// && binds tighter than ||, so this matches either an item whose own text equals the
			// text or any match inside a sub-menu; a sub-menu match is returned in preference to
			// the sub-menu itself.
			if (item != null && text.equals(item.getText()) || found != null) {
				return found != null ? found : item;
			}
		}
		return null;
	}

	private static void click(AbstractButton button) throws Exception {
		onEdt(() -> {
			button.doClick();
			return null;
		});
	}

	/** Whether the help window shows the page. */
	private static boolean helpShows(String page) throws Exception {
		return waitFor(() -> {
			// Takes any shown editor pane that has a page loaded and checks that its path ends in
			// /help/<page>; false if that does not happen within the wait.
			JEditorPane pane = shown(JEditorPane.class, p -> p.getPage() != null);
			return pane != null && pane.getPage().getPath().endsWith("/help/" + page);
		}, 10);
	}

	@Test
	public void homePageButtonsOpenTheirViewsTheHelpAndTheSupplement() throws Exception {
		user("planck", "Home");
		MainView home = onEdt(() -> find(client.getAssociatedFrame(), MainView.class, MainView::isShowing));
		// Each row is a tooltip, the tab title expected after the click, and the Time ordered info
		// sub-panel expected as its info (null means not checked).
		String[][] buttons = { { "Go to Maps Search Panel", "Maps", null },
				{ "Go to Catalogues Search Panel", "Catalogues", null },
				{ "Go to POSH Search Panel", "Time ordered info", "POSH" },
				{ "Go to Operational Files Search Panel", "Time ordered info", "Operational files" },
				{ "Go to Time Ordered Info Search Panel", "Time ordered info", "Operational files" },
				{ "Go to Documents Search Panel", "Documents and software", null },
				{ Constants.TOOLTIP_COSMOLOGY_MAIN_VIEW, "Cosmology products and power spectra", null } };
		TimeOrderedInfoSearchModel toi = ((TimeOrderedInfoSearchView) client.getViewByName("Time ordered info")).getCastedModel();
		for (String[] button : buttons) {
			onEdt(() -> {
				// Home is shown again before each click because every button leaves Home for
				// another view.
				client.showView("Home");
				find(home, JButton.class, b -> button[0].equals(b.getToolTipText())).doClick();
				return null;
			});
			// Passes only once Home is hidden, the selected tab has the expected title and, when
			// given, the Time ordered info model reports the expected sub-panel.
			assertTrue(button[0], waitFor(() -> !home.isShowing() && title().equals(button[1])
					&& (button[2] == null || button[2].equals(toi.getInfo())), 20));
		}
		// The last row's button must leave a cosmology results tab selected, not only a tab with
		// the right title.
		assertTrue(onEdt(() -> client.getMainTab().getSelectedWindow() instanceof ContainerResultsCosmoProductsView));

		onEdt(() -> {
			client.showView("Home");
			return null;
		});
		click(find(home, JButton.class, b -> Constants.TOOLTIP_HELP_MAIN_VIEW.equals(b.getToolTipText())));
		assertTrue(helpShows("home.html"));
		// Without a browser the supplement link is shown in a dialog that can be answered; with a
		// browser the click is skipped, so no external browser is launched.
		if (NO_BROWSER) {
			later(() -> find(home, JButton.class, b -> Constants.TOOLTIP_ES_MAIN_VIEW.equals(b.getToolTipText())).doClick());
			answer(Constants.ES_LINK_MAIN_VIEW, "OK");
		}
	}

	@Test
	public void loginFormRefusesEmptyAndWrongPasswordsResumesTheViewAndLogoutReturnsToAnonymous() throws Exception {
		onEdt(() -> {
			client.showView("Catalogues");
			return null;
		});
		// As anonymous, asking for Catalogues brings up the login view instead.
		assertTrue(waitFor(() -> shown(LoginView.class, v -> true) != null, 10));
		LoginView login = shown(LoginView.class, v -> true);
		JPasswordField password = find(login, JPasswordField.class, f -> true);
		JButton signIn = find(login, JButton.class, b -> "Sign in".equals(b.getText()));
		onEdt(() -> {
			// JPasswordField extends JTextField, so the user-name field is the text field that is
			// not a password field.
			find(login, JTextField.class, f -> !(f instanceof JPasswordField)).setText("planck");
			password.setText("");
			return null;
		});
		// With an empty password, Sign in stays disabled and the form shows the mandatory-password
		// message.
		assertFalse(signIn.isEnabled());
		assertTrue(find(login, JLabel.class, l -> l.getText().endsWith("Password is mandatory")) != null);

		// A wrong password is refused with a dialog, and the user stays anonymous.
		onEdt(() -> {
			password.setText("wrong");
			signIn.doClick();
			return null;
		});
		answer("You are not authorised", "OK");
		assertTrue(PlaUtils.isAnonymousUser(client.getCurrentUser()));

		onEdt(() -> {
			password.setText("planck");
			return null;
		});
		// Sign in becomes enabled after the password text changes, so this waits for it instead of
		// checking at once.
		assertTrue(waitFor(signIn::isEnabled, 10));
		onEdt(() -> {
			signIn.doClick();
			return null;
		});
		// A successful login resumes the view that was asked for (Catalogues) rather than going to
		// Home.
		assertTrue(waitFor(() -> "planck".equals(client.getCurrentUser().getUserName()) && title().equals("Catalogues"), 20));
		assertTrue(find(client.getStatusBar(), JLabel.class, l -> "Logged in as planck".equals(l.getText())) != null);
		assertFalse(item("Login").isEnabled());

		// Logout asks for confirmation; after Yes the user is anonymous again, Login is enabled
		// and Logout is disabled.
		later(() -> item("Logout").doClick());
		answer("Please confirm you want to log out", "Yes");
		assertTrue(waitFor(() -> PlaUtils.isAnonymousUser(client.getCurrentUser()) && item("Login").isEnabled(), 10));
		assertFalse(item("Logout").isEnabled());
		if (NO_BROWSER) {
			later(() -> item("Register").doClick());
			answer(Constants.REGISTRATION_LINK, "OK");
		}
	}

	@Test
	public void mapQueriesAreStoredScrambledBrowsedBackAndNextAndCleared() throws Exception {
		// Starting from no session file makes the two map queries below the only stored steps, so
		// the Back/Next states checked later are known.
		SessionHandler.removeSessionFile(Constants.SESSION_FILE);
		user("planck", "Maps");
		MapSearchView maps = (MapSearchView) client.getViewByName("Maps");
		MapSearchPanelItemModel form = maps.getCastedModel().getMapChildModel();
		CircleCoordinatesModel beams = (CircleCoordinatesModel) maps.getCastedModel().getEffBeamsChildModel()
				.getGeometryChildModel().getShapeModelAssociated(GeometryModel.SearchingShapeType.CIRCLE);
		onEdt(() -> {
			// The provenance combo is the one whose second entry is a ProvenanceTO; index 0 is
			// skipped, and Planck is selected by name.
			JComboBox<?> combo = find(maps, JComboBox.class, c -> c.getItemCount() > 1 && c.getItemAt(1) instanceof ProvenanceTO);
			for (int i = 1; i < combo.getItemCount(); i++) {
				if ("Planck".equals(((ProvenanceTO) combo.getItemAt(i)).getName())) {
					combo.setSelectedIndex(i);
				}
			}
			// The frequency combo is whichever combo holds the Integer 143.
			find(maps, JComboBox.class, c -> IntStream.range(0, c.getItemCount()).anyMatch(i -> Integer.valueOf(143).equals(c.getItemAt(i))))
					.setSelectedItem(143);
			beams.setRadius("20");
			return null;
		});
		// The counts 1 and 2 make each query wait for its own new maps result tab.
		query(maps, 1);
		onEdt(() -> {
			client.showView("Maps");
			form.setMapType(Constants.Maps.COMPONENT);
			form.setProvenance("All");
			beams.setRadius("30");
			return null;
		});
		query(maps, 2);

		JButton back = client.getCastedToolBar().getButton("Session Back");
		JButton next = client.getCastedToolBar().getButton("Session Next");
		assertTrue(back.isEnabled() && !next.isEnabled());
		// Snapshots in the format built by restore: map type, provenance, frequency, beams radius;
		// the second query set provenance to "All" and kept frequency "All".
		String first = "FREQUENCY Planck 143 20", second = "COMPONENT All All 30";
		// Expected walk: Back shows the later query (Back on, Next off), Back again the earlier
		// one (Back off, Next on), Next the later one, Back the earlier one, then the menu item
		// loads the later one.
		restore(back, form, beams, second, true, false);
		restore(back, form, beams, first, false, true);
		restore(next, form, beams, second, true, false);
		restore(back, form, beams, first, false, true);
		restore(item("Load first query session"), form, beams, second, true, false);

		// The restored step leaves no restore running: rebuilt views reset the All available
		// catalogues tab as on a fresh start, and its query gives its result.
		later(() -> client.setDefaultView((ActionEvent) null));
		// The default-view dialog is answered before switching to Catalogues, whose All available
		// catalogues query must then give a new sources result tab.
		answer("set the default colours", "OK");
		user("planck", "Catalogues");
		CataloguesSearchView catalogues = (CataloguesSearchView) client.getViewByName("Catalogues");
		Object before = onEdt(() -> {
			JTabbedPane pane = find(catalogues, JTabbedPane.class, p -> p.indexOfTab(Constants.ANY_CAT) >= 0);
			pane.setSelectedIndex(pane.indexOfTab(Constants.ANY_CAT));
			((CircleCoordinatesModel) ((GeometryModel) catalogues.getCastedModel().getChildModel(CataloguesSearchModel.GEOMETRY))
					.getShapeModelAssociated(GeometryModel.SearchingShapeType.CIRCLE)).setName("M1");
			return client.getMainTab().getSelectedWindow();
		});
		later(catalogues::executeQuery);
		assertTrue(waitFor(() -> client.getMainTab().getSelectedWindow() instanceof ContainerResultsSourcesView
				&& client.getMainTab().getSelectedWindow() != before, 20));

		// The release date in the stored step differs from the form's value, yet
		// PlaUtils.basicDecrypt turns it back into that value.
		QuerySessionTreeNode stored = SessionHandler.loadQueries(Constants.SESSION_FILE).get(1);
		String release = (String) RestoreSessionHandler.getSessionNode(MapSearchPanelItemModel.class.getName(), stored)
				.getValues().get(MapSearchPanelItemModel.RELEASE_DATE);
		assertNotEquals(form.getReleaseDate().toString(), release);
		assertEquals(form.getReleaseDate().toString(), PlaUtils.basicDecrypt(release));

		// Clearing asks for confirmation and then reports removal; afterwards the session file is
		// gone and Back, Next and Restore session are disabled.
		later(() -> item("Clear session").doClick());
		answer("Please confirm you want to clean session data", "Yes");
		answer("Session data has been removed!", "OK");
		assertFalse(new File(Constants.SESSION_FILE).exists());
		assertTrue(waitFor(() -> !back.isEnabled() && !next.isEnabled() && !item("Restore session").isEnabled(), 10));
	}

	@Test
	public void timeOrderedStepsComeBackWithTheirEventTypeOperatorFlagsFileNamesAndTimeFilter() throws Exception {
		// Starts with an empty session history so the four queries below are the only steps to
		// walk back through.
		SessionHandler.removeSessionFile(Constants.SESSION_FILE);
		user("planck", "Time ordered info:POSH");
		TimeOrderedInfoSearchView search = (TimeOrderedInfoSearchView) client.getViewByName("Time ordered info");
		TimeFilterItemModel filter = (TimeFilterItemModel) search.getCastedModel().getChildModel("TIME_FILTER");
		PoshEventSearchModel events = (PoshEventSearchModel) search.getCastedModel().getChildModel("POSH").getChildren()
				.get(PoshSearchModel.EVENT_SUBTYPE_CHILD);
		OpFilesSearchModel files = (OpFilesSearchModel) search.getCastedModel().getChildModel("Operational files");
		AncillaryDataSearchModel ancillary = (AncillaryDataSearchModel) search.getCastedModel().getChildModel("Ancillary data");
		// Builds a one-line snapshot of the form: info, event type, logical operator, the sorted
		// (TreeSet) names of flags set to True, both file names and the end OD number. It reads
		// Swing state, so it is called through onEdt.
		Callable<String> form = () -> {
			Set<String> trueFlags = new TreeSet<String>();
			for (EventFlagTO flag : events.getStateMap().keySet()) {
				AbstractButton selected = PlaViewUtils.getSelectedButton(events.getStateMap().get(flag));
				if (selected != null && Constants.BinaryType.TRUE.name().equals(selected.getName())) {
					trueFlags.add(flag.getName());
				}
			}
			return search.getCastedModel().getInfo() + " " + events.getEventType() + " " + events.getLogicalOp() + " " + trueFlags
					+ " " + files.getFileName() + " " + ancillary.getFileName() + " " + ((ODTO) filter.getEndOD()).getOdNumber();
		};
		// Each step is inserted at index 0, so the list is newest first, the order in which
		// Session Back brings the steps back.
		List<String> steps = new ArrayList<String>();
		flags(events, "Attitude", 1, "Slew");
		steps.add(0, timeQuery(search, ContainerResultsPoshView.class, form));
		// After Attitude with only Slew set to True, the snapshot starts "POSH Attitude AND [Slew]
		// ".
		assertTrue(steps.get(0), steps.get(0).startsWith("POSH Attitude AND [Slew] "));
		flags(events, "All", 4, "Cooler switch-over", "Slew");
		steps.add(0, timeQuery(search, ContainerResultsPoshView.class, form));
		// The current end OD is kept so the ancillary step can put it back after the
		// operational-files step moved it to the second OD.
		Object lastOd = filter.getEndOD();
		onEdt(() -> {
			client.showView("Time ordered info:Operational files");
			files.setFileName("*009*");
			filter.setEndOD(filter.getODs().get(1));
			return null;
		});
		steps.add(0, timeQuery(search, ContainerResultsOpFilesDataView.class, form));
		onEdt(() -> {
			client.showView("Time ordered info:Ancillary data");
			ancillary.setFileName("SREM_0460*");
			filter.setEndOD(lastOd);
			return null;
		});
		steps.add(0, timeQuery(search, ContainerResultsAncDataView.class, form));

		for (String step : steps) {
			click(client.getCastedToolBar().getButton("Session Back"));
			// The waitFor result is not asserted; the assertEquals below reports which step failed
			// and what the form showed instead.
			waitFor(() -> step.equals(form.call()), 10);
			assertEquals(step, onEdt(form));
		}
		// After the four Backs the form holds the first step's filters, so this reruns that POSH
		// query; its event ids must be exactly these three, in this order.
		timeQuery(search, ContainerResultsPoshView.class, form);
		List<Object> ids = new ArrayList<Object>();
		for (ResultBeanItem item : onEdt(() -> (AbstractContainerResultsView) client.getMainTab().getSelectedWindow())
				.getResultWrapper().getResultBean().getResultBeanItems()) {
			ids.add(item.getAttribute(PLAModel.getInstance().EVENT.EVENT_ID));
		}
		assertEquals(Arrays.asList("EV-0091-01", "EV-0091-02", "EV-0277-01"), ids);
	}

	/** Sets the event type and, once its n flags are loaded, clicks True on the named ones. */
	private static void flags(PoshEventSearchModel events, String type, int n, String... trueFlags) throws Exception {
		onEdt(() -> {
			events.setEventType(type);
			return null;
		});
		// The flag map is filled after the event type changes, so its size n shows the flags of
		// the new type are in place before clicking.
		assertTrue(waitFor(() -> events.getStateMap().size() == n, 10));
		onEdt(() -> {
			for (EventFlagTO flag : events.getStateMap().keySet()) {
				// Only the named flags get True clicked; the other flags keep whatever button they
				// had.
				if (Arrays.asList(trueFlags).contains(flag.getName())) {
					PlaViewUtils.getButtonFromGroup(events.getStateMap().get(flag), Constants.BinaryType.TRUE.name()).doClick();
				}
			}
			return null;
		});
	}

	/** Runs Query on the Time ordered info form, waits for the result tab of that type and gives the form's state. */
	private static String timeQuery(TimeOrderedInfoSearchView search, Class<?> type, Callable<String> form) throws Exception {
		// The tab selected before the query is kept so the wait demands a new result tab, not an
		// older one of the same type.
		Object before = onEdt(() -> client.getMainTab().getSelectedWindow());
		later(search::doExecuteQuery);
		assertTrue(waitFor(() -> type.isInstance(client.getMainTab().getSelectedWindow())
				&& client.getMainTab().getSelectedWindow() != before, 20));
		return onEdt(form);
	}

	/** Runs the maps form and waits for its result tab, the n-th one. */
	private static void query(MapSearchView maps, int n) throws Exception {
		later(maps::doExecuteQuery);
		// Counts every maps result view in the main tab, so n means the n-th result tab has
		// appeared.
		assertTrue(waitFor(() -> findAll(client.getMainTab(), ContainerResultsMapsView.class, v -> true).size() == n, 20));
	}

	/** Clicks the button and waits for the form to show the stored map type, provenance, frequency and beams radius. */
	private static void restore(AbstractButton button, MapSearchPanelItemModel form, CircleCoordinatesModel beams, String state,
			boolean back, boolean next) throws Exception {
		click(button);
		// Provenance is either a ProvenanceTO, shown by name, or a plain value such as "All",
		// shown as is.
		assertTrue(state, waitFor(() -> state.equals(form.getMapType() + " " + (form.getProvenance() instanceof ProvenanceTO
				? ((ProvenanceTO) form.getProvenance()).getName() : form.getProvenance()) + " " + form.getFrequency() + " "
				+ beams.getRadius()), 10));
		assertEquals("Maps", onEdt(ProgramJobsTest::title));
		JButton backButton = client.getCastedToolBar().getButton("Session Back");
		// Back and Next must be enabled exactly as given after this restore.
		assertTrue(backButton.isEnabled() == back && client.getCastedToolBar().getButton("Session Next").isEnabled() == next);
	}

	@Test
	public void skinIsAppliedSavedAndReadBackThenDefaultViewRestoresIt() throws Exception {
		// The saved skin file lives in the user's home directory; its presence shows the colours
		// were saved.
		File layout = new File(System.getProperty("user.home"), Constants.UI_CONFIG_FILE);
		Color green = new Color(0x33, 0x99, 0x00);
		later(() -> item("Config UI").doClick());
		assertTrue(waitFor(() -> shown(ConfigSkinView.class, v -> true) != null, 10));
		ConfigSkinView skin = shown(ConfigSkinView.class, v -> true);
		onEdt(() -> {
			// The third "Choose colour" button gets the green that Apply should save and apply.
			findAll(skin, JButton.class, b -> "Choose colour".equals(b.getText())).get(2).setBackground(green);
			return null;
		});
		later(() -> find(skin, JButton.class, b -> "Apply".equals(b.getText())).doClick());
		answer("apply the new colours", "OK");
		assertTrue(waitFor(layout::isFile, 10));
		// A new PlaUIConfig reads the saved file, so its pale colour being green shows the colour
		// was written and read back.
		assertEquals(green, new PlaUIConfig().getColorsArchive().getPale());
		assertEquals(green, client.getAssociatedFrame().getJMenuBar().getBackground());

		later(() -> client.setDefaultView((ActionEvent) null));
		answer("set the default colours", "OK");
		// Setting the default view deletes the saved file, and the menu bar goes back to the pale
		// colour a new config now gives.
		assertTrue(waitFor(() -> !layout.exists(), 10));
		assertEquals(new PlaUIConfig().getColorsArchive().getPale(), client.getAssociatedFrame().getJMenuBar().getBackground());
	}

	@Test
	public void cacheIsClearedTasksCancelledErrorsLoggedInTheConsoleAndMemoryShown() throws Exception {
		// A cached value must be gone after Clear cache.
		CacheHandler.put("i10", "value");
		later(() -> item("Clear cache").doClick());
		answer("Cache memory has been cleared!", "OK");
		assertNull(CacheHandler.get("i10"));

		JButton cancel = client.getCastedToolBar().getButton("Cancel Tasks");
		AtomicBoolean updated = new AtomicBoolean();
		// A worker that sleeps for a minute keeps a task active so Cancel Tasks is enabled; update
		// is expected not to run, since the task is cancelled before finishing.
		PlaUtils.assignTaskToThreadPool(new SwingWorker(client.getGlobalComponents()) {
			public void work() throws Exception {
				Thread.sleep(60000);
			}

			public void update() {
				updated.set(true);
			}
		}, null, "Waiting");
		assertTrue(waitFor(cancel::isEnabled, 10));
		later(() -> cancel.doClick());
		// The confirmation counts the one active task; after Yes the button is disabled and no
		// tasks remain.
		answer("There are 1 active task(s)", "Yes");
		assertTrue(waitFor(() -> !cancel.isEnabled() && UITaskHandler.getInstance().getAllTasks().isEmpty(), 10));
		assertFalse(updated.get());

		user("anonymous", "Maps");
		click(item("Log Console"));
		assertTrue(waitFor(() -> shown(View.class, v -> "Log console".equals(v.getTitle())) != null, 10));
		MapSearchView maps = (MapSearchView) client.getViewByName("Maps");
		onEdt(() -> {
			// A map id with no match makes the query return nothing, and the console is then
			// expected to log "empty.result".
			maps.getCastedModel().getMapChildModel().setMapId("NoSuchMap");
			return null;
		});
		later(maps::doExecuteQuery);
		answer("The search returned no results.", "OK");
		assertTrue(waitFor(() -> find(shown(View.class, v -> "Log console".equals(v.getTitle())), JTextArea.class, t -> true)
				.getText().contains("empty.result"), 10));
		onEdt(() -> {
			// Cleans the form so later tests do not query with the bad map id.
			maps.doClean();
			return null;
		});

		click(item("Memory monitor"));
		assertTrue(waitFor(() -> shown(MemoryMonitor.class, m -> true) != null, 10));
		onEdt(() -> {
			// Hides the memory monitor so it is not left open for the next test.
			shown(MemoryMonitor.class, m -> true).setVisible(false);
			return null;
		});
	}

	@Test
	public void everyHelpTargetOpensItsPageFromItsIconTheToolBarAndTheMenu() throws Exception {
		user("planck", "Maps");
		// Opens the skin view so its help icons are collected along with those of the four search
		// views.
		later(() -> client.configSkinView(null));
		assertTrue(waitFor(() -> shown(ConfigSkinView.class, v -> true) != null, 10));
		Set<String> targets = new TreeSet<String>();
		for (View view : new View[] { client.getViewByName("Maps"), client.getViewByName("Catalogues"),
				client.getViewByName("Time ordered info"), client.getViewByName("Documents and software"),
				shown(ConfigSkinView.class, v -> true) }) {
			// Every button carrying a help anchor property is clicked and must open the page named
			// after that anchor.
			for (JButton icon : findAll(view, JButton.class, b -> b.getClientProperty(Constants.HELP_ANCHOR) != null)) {
				String target = (String) icon.getClientProperty(Constants.HELP_ANCHOR);
				click(icon);
				assertTrue(target, helpShows(target + ".html"));
				targets.add(target);
			}
		}
		// At least 12 distinct targets must be reached, the skin view's among them.
		assertTrue(targets.toString(), targets.size() >= 12 && targets.contains(Constants.UI_CONFIG_HELP_TARGET));
		// Every public constant whose name ends in _HELP_TARGET is read through reflection
		// (static, hence get(null)) and shown directly, covering targets no icon reaches.
		for (Field field : Constants.class.getFields()) {
			if (field.getName().endsWith("_HELP_TARGET")) {
				onEdt(() -> {
					PlaUtils.getHelpFactory().showHelp((String) field.get(null));
					return null;
				});
				assertTrue(field.getName(), helpShows(field.get(null) + ".html"));
			}
		}
		click(find(client.getCastedToolBar(), JButton.class, b -> Constants.TOOLTIP_HELP_MAIN_VIEW.equals(b.getToolTipText())));
		assertTrue(helpShows("home.html"));
		click(item("Online help"));
		assertTrue(helpShows("home.html"));
		if (NO_BROWSER) {
			later(() -> item("Launch explanatory supplement").doClick());
			answer(Constants.ES_LINK_MAIN_VIEW, "OK");
		}
	}

	@Test
	public void windowsMenuItemsSelectTheirTabsAndExitAsksFirst() throws Exception {
		user("planck", "Home");
		// Each row is a Windows menu item text and the tab title it must select.
		String[][] items = { { "Source catalogues", "Catalogues" }, { "Sky maps", "Maps" },
				{ "Time ordered info", "Time ordered info" }, { "Documents and software", "Documents and software" },
				{ "Cosmology products", "Cosmology products and power spectra" } };
		for (String[] menuItem : items) {
			click(item(menuItem[0]));
			assertTrue(menuItem[0], waitFor(() -> title().equals(menuItem[1]), 20));
		}
		later(() -> item("Shopping Basket").doClick());
		answer("Shopping Basket is empty.", "OK");
		// This item must select Catalogues and, inside it, the PCCS 0.2 tab.
		click(item("PCCS v0.2 catalogue"));
		assertTrue(waitFor(() -> title().equals("Catalogues") && find(client.getViewByName("Catalogues"), JTabbedPane.class,
				p -> p.getSelectedIndex() >= 0 && p.getSelectedIndex() == p.indexOfTab(Constants.PCCS_0_2_CAT)) != null, 20));

		// Exit and closing the window both ask first; answering No each time must leave the frame
		// showing.
		later(() -> item("Exit").doClick());
		answer("Please confirm you want to leave the application", "No");
		Frame frame = client.getAssociatedFrame();
		later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		answer("Please confirm you want to leave the application", "No");
		assertTrue(onEdt(frame::isShowing));
	}
}
