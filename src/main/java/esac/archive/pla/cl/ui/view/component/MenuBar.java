/*
 * Turns menu choices into calls on the UIPla controller given to the constructor, or into a few
 * local actions. The constructor builds each menu in turn and keeps the login and logout items,
 * the session submenu and the background radio items. The controller can later enable or select
 * these through updateLoginItems, setEnabledSession and the background menu's open listener. Most
 * items come from createItem, which applies a mnemonic, an optional accelerator and an optional
 * listener. createViewItem only passes a view name on to showView. Two kinds of item act here
 * instead of in the controller: one cycles through the result tabs of the main tab window, and the
 * interoperability items start an external program as a separate process.
 */
package esac.archive.pla.cl.ui.view.component;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.AbstractContainerResultsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;

import org.apache.log4j.Logger;

/**
 * Menu bar of the application (File, View, Windows, Actions, Tools, RIMO, ES, Help), built from
 * the Constants.MENU_* names and mnemonics; its items call the handlers of UIPla.
 */
public class MenuBar extends JMenuBar {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Utils.getLogger(MenuBar.class);

	/**
	 * Receives the actions of the items; set once in the constructor and read by every listener
	 * when it fires.
	 */
	private final UIPla mainObject;

	/**
	 * Set while createActionsMenu runs in the constructor, so updateLoginItems can switch which of
	 * the two is enabled.
	 */
	private JMenuItem loginItem;
	private JMenuItem logoutItem;
	/**
	 * Submenu of Actions whose enabled state is driven as a whole from outside through
	 * setEnabledSession.
	 */
	private JMenu sessionMenu;
	/**
	 * Maps each background image to its radio item so the open listener can select the
	 * controller's current choice. EnumMap keeps the enum order and allows no null key.
	 */
	private final Map<Constants.BackgroundImage, JRadioButtonMenuItem> backgroundItems =
			new EnumMap<Constants.BackgroundImage, JRadioButtonMenuItem>(Constants.BackgroundImage.class);

	/**
	 * Built while UIPla itself is being constructed: the handlers are only called later, from the
	 * items.
	 */
	public MenuBar(UIPla mainObject) {
		// Assigned before any menu is built, because the listeners created below read this field.
		this.mainObject = mainObject;
		// Menus appear left to right in the order they are added.
		add(createFileMenu());
		add(createViewMenu());
		add(createWindowsMenu());
		add(createActionsMenu());
		add(createToolsMenu());
		add(createRimoMenu());
		add(createEsMenu());
		add(createHelpMenu());
		// Colours the menus once all of them are on the bar, since rePaint only touches menus
		// already added.
		rePaint();
	}

	/** Takes the colours of the current palette (after a change of skin) and repaints. */
	public void rePaint() {
		// Either colour may be missing from the look-and-feel defaults; UIManager then returns
		// null and that part of the styling is skipped, so the previous colour stays.
		Color pale = UIManager.getColor("Archive.pale");
		Color dark = UIManager.getColor("Archive.dark");
		if (pale != null) {
			setBackground(pale);
		}
		// JMenuBar.getMenu returns null for a component on the bar that is not a JMenu, hence the
		// null check.
		for (int i = 0; i < getMenuCount(); i++) {
			if (dark != null && getMenu(i) != null) {
				getMenu(i).setForeground(dark);
			}
		}
		// Revalidate and repaint so the new colours show without waiting for another layout pass.
		revalidate();
		repaint();
	}

	/** Login is offered to the anonymous user (or nobody), Logout to a logged user. */
	public void updateLoginItems(PlaUserTO user) {
		// After this call exactly one of the two items is enabled.
		boolean anonymous = PlaUtils.isAnonymousUser(user);
		loginItem.setEnabled(anonymous);
		logoutItem.setEnabled(!anonymous);
	}

	/** Enables the "Restore session" menu, while there are queries stored in the session. */
	public void setEnabledSession(boolean enabled) {
		sessionMenu.setEnabled(enabled);
	}

	private JMenu createFileMenu() {
		JMenu menu = createMenu(Constants.MENU_FILE_NAME, Constants.MENU_FILE_MNEMONIC);
		menu.add(createItem(Constants.MENU_FILE_ITEM_EXIT_NAME, Constants.MENU_FILE_ITEM_EXIT_MNEMONIC, null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.exit(e);
					}
				}));
		return menu;
	}

	private JMenu createViewMenu() {
		JMenu menu = createMenu(Constants.MENU_VIEW_NAME, Constants.MENU_VIEW_MNEMONIC);
		// These two View items are the only ones given keyboard accelerators; createItem turns the
		// strings into KeyStrokes.
		menu.add(createItem(Constants.MENU_VIEW_ITEM_DEFAULT_NAME, Constants.MENU_VIEW_ITEM_DEFAULT_MNEMONIC,
				Constants.MENU_VIEW_ITEM_DEFAULT_ACELERATOR, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.setDefaultView(e);
					}
				}));
		menu.add(createItem(Constants.MENU_VIEW_ITEM_CONFIG_NAME, Constants.MENU_VIEW_ITEM_CONFIG_MNEMONIC,
				Constants.MENU_VIEW_ITEM_CONFIG_ACELERATOR, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.configSkinView(e);
					}
				}));
		return menu;
	}

	private JMenu createWindowsMenu() {
		JMenu menu = createMenu(Constants.MENU_WINDOWS_NAME, Constants.MENU_WINDOWS_MNEMONIC);
		menu.add(createItem(Constants.MENU_WINDOWS_ITEM_COSMO_NAME, Constants.MENU_WINDOWS_ITEM_COSMO_MNEMONIC, null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.showCosmologyProducts(e);
					}
				}));
		menu.add(createViewItem(Constants.MENU_WINDOWS_ITEM_CAT_NAME, Constants.MENU_WINDOWS_ITEM_CAT_MNEMONIC,
				Constants.CATALOGUES_VIEW));
		menu.add(createViewItem(Constants.MENU_WINDOWS_ITEM_PCCS_0_1_CAT_NAME,
				Constants.MENU_WINDOWS_ITEM_PCCS_0_1_CAT_MNEMONIC, Constants.PCCS_0_1_CAT_EXTENDED));
		menu.add(createViewItem(Constants.MENU_WINDOWS_ITEM_PCCS_0_2_CAT_NAME,
				Constants.MENU_WINDOWS_ITEM_PCCS_0_2_CAT_MNEMONIC, Constants.PCCS_0_2_CAT_EXTENDED));
		menu.add(createViewItem(Constants.MENU_WINDOWS_ITEM_MAP_NAME, Constants.MENU_WINDOWS_ITEM_MAP_MNEMONIC,
				Constants.MAPS_VIEW));
		// This item does not open a fixed view; it moves to the next result tab on each use.
		menu.add(createItem(Constants.MENU_WINDOWS_ITEM_RESULTS_NAME, Constants.MENU_WINDOWS_ITEM_RESULTS_MNEMONIC,
				null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						showNextResultView();
					}
				}));
		menu.add(createViewItem(Constants.MENU_WINDOWS_ITEM_SHOPPING_NAME,
				Constants.MENU_WINDOWS_ITEM_SHOPPING_MNEMONIC, Constants.SHOPPING_BASKET_VIEW));
		menu.add(createItem(Constants.MENU_WINDOWS_ITEM_LOG_NAME, Constants.MENU_WINDOWS_ITEM_LOG_MNEMONIC, null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.showLogConsole();
					}
				}));
		menu.add(createViewItem(Constants.MENU_WINDOWS_ITEM_TIME_ORD_INFO_NAME,
				Constants.MENU_WINDOWS_ITEM_TIME_ORD_INFO_MNEMONIC, Constants.TIME_ORDERED_INFO_VIEW));
		// The item's own label constant is also passed as the view name, so changing that label
		// changes which view showView looks up.
		menu.add(createViewItem(Constants.MENU_WINDOWS_ITEM_DOCS_AND_SOFTS_NAME,
				Constants.MENU_WINDOWS_ITEM_DOCS_AND_SOFTS_MNEMONIC, Constants.MENU_WINDOWS_ITEM_DOCS_AND_SOFTS_NAME));
		return menu;
	}

	private JMenu createActionsMenu() {
		JMenu menu = createMenu(Constants.MENU_ACTIONS_NAME, Constants.MENU_ACTIONS_MNEMONIC);
		// The assignment inside add keeps the item for updateLoginItems. Until that method is
		// first called, both login and logout stay enabled, as new menu items are.
		menu.add(loginItem = createItem(Constants.MENU_ACTIONS_ITEM_LOGIN_NAME,
				Constants.MENU_ACTIONS_ITEM_LOGIN_MNEMONIC, null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.doLogin(e);
					}
				}));
		menu.add(createItem(Constants.MENU_ACTIONS_ITEM_REGISTER_NAME, Constants.MENU_ACTIONS_ITEM_REGISTER_MNEMONIC,
				null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.openURL(e, Constants.REGISTRATION_LINK);
					}
				}));
		menu.add(logoutItem = createItem(Constants.MENU_ACTIONS_ITEM_LOGOUT_NAME,
				Constants.MENU_ACTIONS_ITEM_LOGOUT_MNEMONIC, null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.doLogout(e);
					}
				}));
		menu.addSeparator();
		menu.add(createItem(Constants.MENU_ACTIONS_ITEM_SUPP_DATA_NAME, Constants.MENU_ACTIONS_ITEM_SUPP_DATA_MNEMONIC,
				null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.showSupplementaryData(e);
					}
				}));
		menu.add(createItem(Constants.MENU_ACTIONS_ITEM_CLEAR_NAME, Constants.MENU_ACTIONS_ITEM_CLEAR_MNEMONIC, null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.doClearCache(e);
					}
				}));
		// Nested under Actions; kept in a field so setEnabledSession can disable it while the
		// session holds no queries.
		sessionMenu = createMenu(Constants.MENU_ACTIONS_SESSION, Constants.MENU_ACTIONS_SESSION_MNEMONIC);
		sessionMenu.add(createItem(Constants.MENU_ACTIONS_ITEM_LOAD_FIRST_QUERY,
				Constants.MENU_ACTIONS_ITEM_LOAD_FIRST_QUERY_MNEMONIC, null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Back from "no query loaded" (-1) loads the first query of the session.
						mainObject.setCurrentSessionQuery(Constants.INI_SESSION_VALUE);
						mainObject.loadAdjacentSessionQuery(false);
					}
				}));
		sessionMenu.add(createItem(Constants.MENU_ACTIONS_ITEM_CLEAR_SESSION_NAME,
				Constants.MENU_ACTIONS_ITEM_CLEAR_SESSION_NAME_MNEMONIC, null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.doClearSession(e);
					}
				}));
		menu.add(sessionMenu);
		return menu;
	}

	private JMenu createToolsMenu() {
		JMenu menu = createMenu(Constants.MENU_TOOLS_NAME, Constants.MENU_TOOLS_MNEMONIC);
		menu.add(createItem(Constants.MENU_TOOLS_ITEM_MEMORY_NAME, Constants.MENU_TOOLS_ITEM_MEMORY_MNEMONIC, null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.showMemoryMonitor(e);
					}
				}));

		// Interoperability submenu: each item starts an external tool by its command name through
		// launchTool.
		JMenu interop = createMenu(Constants.MENU_INTEROP_NAME, Constants.MENU_INTEROP_MNEMONIC);
		interop.add(createItem(Constants.MENU_TOOLS_ITEM_ALADIN_NAME, Constants.MENU_TOOLS_ITEM_ALADIN_MNEMONIC, null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						launchTool("aladin", "Aladin");
					}
				}));
		interop.add(createItem(Constants.MENU_TOOLS_ITEM_TOPCAT_NAME, Constants.MENU_TOOLS_ITEM_TOPCAT_MNEMONIC, null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						launchTool("topcat", "Topcat");
					}
				}));
		menu.add(interop);

		final JMenu background = createMenu(Constants.MENU_TOOLS_ITEM_BG_IMG, Constants.MENU_TOOLS_ITEM_BG_MNEMONIC);
		// One ButtonGroup makes the three radio items exclusive, so selecting one deselects the
		// others.
		ButtonGroup group = new ButtonGroup();
		addBackgroundItem(background, group, Constants.MENU_TOOLS_ITEM_BG_IMG_IRAS, Constants.BackgroundImage.IRAS);
		addBackgroundItem(background, group, Constants.MENU_TOOLS_ITEM_BG_MAP1, Constants.BackgroundImage.F030_F857_MAP);
		addBackgroundItem(background, group, Constants.MENU_TOOLS_ITEM_BG_MAP2, Constants.BackgroundImage.F_857MAP);
		// The choice shown is the one of UIPla whenever the menu opens.
		background.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				// A null image, or one with no item, finds nothing in the map, and the current
				// selection is then left as it is.
				JRadioButtonMenuItem item = backgroundItems.get(mainObject.getBackgroundImage());
				if (item != null) {
					item.setSelected(true);
				}
			}

			// Nothing is needed on close: each item's own listener has already sent its choice to
			// the controller.
			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		menu.add(background);
		return menu;
	}

	/**
	 * Adds one radio item for an image. Clicking it tells the controller, the group keeps a single
	 * selection, and the map lets the open listener find it again. A second call with the same
	 * image replaces its map entry, and the open listener can then reach only the newer item.
	 */
	private void addBackgroundItem(JMenu menu, ButtonGroup group, String name, final Constants.BackgroundImage image) {
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(name);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainObject.setBackgroundImage(image);
			}
		});
		group.add(item);
		backgroundItems.put(image, item);
		menu.add(item);
	}

	private JMenu createRimoMenu() {
		JMenu menu = createMenu(Constants.MENU_RIMO_NAME, Constants.MENU_RIMO_MNEMONIC);
		menu.add(createItem(Constants.MENU_RIMO_ITEM_RIMO_NAME, Constants.MENU_RIMO_ITEM_RIMO_MNEMONIC, null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.showRIMO(e);
					}
				}));
		return menu;
	}

	private JMenu createEsMenu() {
		JMenu menu = createMenu(Constants.MENU_ES_NAME, Constants.MENU_ES_MNEMONIC);
		menu.add(createItem(Constants.MENU_ES_ITEM_ES_NAME, Constants.MENU_ES_ITEM_MEMORY_MNEMONIC, null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mainObject.openURL(e, Constants.ES_LINK_MAIN_VIEW);
					}
				}));
		return menu;
	}

	/** The online help, opened at its home page by the help factory. */
	private JMenu createHelpMenu() {
		JMenu menu = createMenu(Constants.MENU_HELP_NAME, Constants.MENU_HELP_MNEMONIC);
		// Built with no listener: enableHelpOnButton below attaches the help action.
		JMenuItem item = createItem("Online help", 'O', null, null);
		try {
			PlaUtils.getHelpFactory().enableHelpOnButton(item);
		} catch (Exception e) {
			logger.error("Error building the help menu", e);
		}
		menu.add(item);
		return menu;
	}

	private JMenu createMenu(String name, char mnemonic) {
		JMenu menu = new JMenu(name);
		menu.setMnemonic(mnemonic);
		return menu;
	}

	/**
	 * Shared item factory. The accelerator is a string parsed by KeyStroke.getKeyStroke; an
	 * unparseable string yields null, which setAccelerator takes as no accelerator. A null
	 * listener leaves the item without an action of its own.
	 */
	private JMenuItem createItem(String name, char mnemonic, String accelerator, ActionListener listener) {
		JMenuItem item = new JMenuItem(name);
		item.setMnemonic(mnemonic);
		if (accelerator != null) {
			item.setAccelerator(KeyStroke.getKeyStroke(accelerator));
		}
		if (listener != null) {
			item.addActionListener(listener);
		}
		return item;
	}

	/** Item showing the view of that name ("parent:child" for a child view). */
	private JMenuItem createViewItem(String name, char mnemonic, final String viewName) {
		return createItem(name, mnemonic, null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainObject.showView(viewName);
			}
		});
	}

	/** Shows the result tab after the selected one (the first one when none is selected). */
	private void showNextResultView() {
		// getMainTab may return null; the loop condition then counts no tabs, which ends at the
		// no-results message.
		TabWindow tabs = mainObject.getMainTab();
		List<View> results = new ArrayList<View>();
		// Index into results of the tab to show. It stays 0 when no result tab is selected, so the
		// first result is shown.
		int next = 0;
		for (int i = 0; tabs != null && i < tabs.getChildWindowCount(); i++) {
			DockingWindow window = tabs.getChildWindow(i);
			// Only result views count; the selected window is found by identity comparison.
			if (window instanceof AbstractContainerResultsView || window instanceof ResultsView) {
				if (window == tabs.getSelectedWindow()) {
					// Points one past the selected tab, which is about to be added at index
					// results.size(). For example, with result tabs A, B, C and B selected, B goes
					// in at index 1, next becomes 2, and C is shown.
					next = results.size() + 1;
				}
				results.add((View) window);
			}
		}
		if (results.isEmpty()) {
			JOptionPane.showMessageDialog(mainObject.getAssociatedFrame(), Constants.NONE_RESULTS_VIEW_MSG);
			return;
		}
		// The modulo wraps from the last tab to the first: with three results and the third
		// selected, next is 3, and 3 % 3 = 0 shows the first.
		mainObject.showView(results.get(next % results.size()));
	}

	/** Starts the program of a VO tool, which then connects to the SAMP hub. */
	private void launchTool(String command, String name) {
		try {
			// Runs the bare command name as a new process without waiting on it; only a failure to
			// start is reported, with a dialog that asks the user to start the tool by hand.
			new ProcessBuilder(command).start();
		} catch (IOException e) {
			logger.error("Cannot start " + name, e);
			ViewUtils.showErrorMessage(name + " could not be started (" + e.getMessage()
					+ ").\nPlease start it yourself: it connects to the SAMP hub.", name,
					mainObject.getAssociatedFrame());
		}
	}
}
