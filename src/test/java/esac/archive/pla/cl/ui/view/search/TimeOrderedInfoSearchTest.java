/*
 * Tests the "Time ordered info" view, logged in once as the planck user for the whole class and
 * logged out to the anonymous user at its end. Every test opens its search through child, which
 * resets the form, shows the child tab and sets the shared time filter to a range of OD numbers.
 * query runs the form and waits for a new result tab, and values reads one attribute from the
 * result's first page and closes the tab, so tabs do not pile up between tests. pick turns OD,
 * survey or pointing numbers into the entries the filter lists offer.
 */
package esac.archive.pla.cl.ui.view.search;

import static esac.archive.pla.cl.ui.ClientFixture.find;
import static esac.archive.pla.cl.ui.ClientFixture.onEdt;
import static esac.archive.pla.cl.ui.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.ClientFixture;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.cl.ui.model.search.AncillaryDataSearchModel;
import esac.archive.pla.cl.ui.model.search.PoshEventSearchModel;
import esac.archive.pla.cl.ui.model.search.PoshSearchModel;
import esac.archive.pla.cl.ui.model.search.TimelinesSearchModel;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractContainerResultsView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsAncDataView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsOpFilesDataView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsPoshView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsTimeLinesView;
import esac.archive.pla.cl.ui.view.shopping.ShoppingTimelinesView;
import esac.archive.pla.cl.ui.view.tabular.JTablePoshEventsResultsView;
import esac.archive.pla.cl.ui.view.tabular.JTablePoshStateVectorResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventFlagTO;
import esac.archive.pla.common.model.transferobjects.EventTO;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.RingTO;
import esac.archive.pla.common.model.transferobjects.SurveyTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The "Time ordered info" tab as the stand-in's registered user: its four searches under the shared
 * time filter, the POSH drill-down, and the rules of the time filter and of the event flags.
 */
public class TimeOrderedInfoSearchTest {

	/**
	 * Singleton model whose entity attributes serve as keys when reading result items.
	 */
	private static final PLAModel PLA = PLAModel.getInstance();

	private static UIPla client;

	private static TimeOrderedInfoSearchView search;

	@BeforeClass
	public static void logIn() throws Exception {
		client = ClientFixture.startClient();
		// The login holds for every test in the class; no test switches user.
		ClientFixture.logIn(new UserTO("planck", "planck"));
		search = (TimeOrderedInfoSearchView) onEdt(() -> client.getViewByName("Time ordered info"));
	}

	@AfterClass
	public static void logOut() throws Exception {
		ClientFixture.logIn(PlaUtils.getAnonymousUser());
		edt(() -> client.showView("Home"));
	}

	/**
	 * Adapts a Runnable to onEdt's Callable so that void actions also run on the event thread and
	 * are waited for.
	 */
	private static void edt(Runnable action) throws Exception {
		onEdt(() -> {
			action.run();
			return null;
		});
	}

	/** Opens the child tab from a clean form, with the time filter on that OD range; its model. */
	@SuppressWarnings("unchecked")
	private static <T> T child(final String name, final long startOd, final long endOd) throws Exception {
		edt(() -> {
			// Reset first, so filters and fields from an earlier test do not carry over into this
			// one.
			search.reset();
			// Child tabs are addressed as the parent view's name, a colon, then the child's name.
			client.showView("Time ordered info:" + name);
			filter().setStartOD(pick(filter().getODs(), startOd));
			filter().setEndOD(pick(filter().getODs(), endOd));
		});
		// Unchecked cast to whatever the caller assigns it to; a wrong type fails with
		// ClassCastException at that assignment.
		return (T) search.getCastedModel().getChildModel(name);
	}

	private static TimeFilterItemModel filter() {
		return (TimeFilterItemModel) search.getCastedModel().getChildModel("TIME_FILTER");
	}

	/** The OD or survey of that number; of other values (pointings), the one at that place. */
	private static Object pick(List<?> values, long number) {
		for (Object value : values) {
			// && binds tighter than ||: a value matches either as an OD with that OD number or as
			// a survey with that number.
			if (value instanceof ODTO && ((ODTO) value).getOdNumber() == number
					|| value instanceof SurveyTO && ((SurveyTO) value).getNumber() == number) {
				return value;
			}
		}
		// The fallback also applies when no OD or survey has that number: pick(rings, 1) gives the
		// second ring, and a number past the end throws IndexOutOfBoundsException.
		return values.get((int) number);
	}

	/** Runs Query and returns the result tab it opens. */
	private static <T extends AbstractContainerResultsView> T query(final Class<T> type) throws Exception {
		// The tab selected before the run, so an open tab of the same type cannot satisfy the
		// wait.
		final Object before = onEdt(() -> client.getMainTab().getSelectedWindow());
		// Unlike the posted queries in the other search tests, this waits on the event thread
		// until doExecuteQuery returns.
		edt(() -> search.doExecuteQuery());
		assertTrue(waitFor(() -> type.isInstance(client.getMainTab().getSelectedWindow())
				&& client.getMainTab().getSelectedWindow() != before, 20));
		return type.cast(onEdt(() -> client.getMainTab().getSelectedWindow()));
	}

	/** The values of the attribute in the result (first page), whose tab is then closed. */
	private static List<Object> values(final AbstractContainerResultsView result, Object attribute) throws Exception {
		List<Object> values = new ArrayList<Object>();
		for (ResultBeanItem item : result.getResultWrapper().getResultBean().getResultBeanItems()) {
			values.add(item.getAttribute(attribute));
		}
		// Closing the tab returns the main tab to its previous selection for the next query.
		edt(() -> result.close());
		return values;
	}

	@Test
	public void scienceTimelinesOfAnInstrumentFrequencyAndRelease() throws Exception {
		final TimelinesSearchModel model = child("Time-ordered data", 91, 92);
		edt(() -> {
			model.setToiType(Constants.TimelineType.SCI);
			model.setRelease(client.getCurrentUser().getReleases().get(1));
			model.setInstrument("LFI");
		});
		// The frequency combo fills in after the instrument is set, so it is polled; the predicate
		// selects "30" as a side effect, in the first combo that lists it.
		assertTrue(waitFor(() -> find(search, JComboBox.class, c -> {
			for (int i = 0; i < c.getItemCount(); i++) {
				if ("30".equals(String.valueOf(c.getItemAt(i)))) {
					c.setSelectedIndex(i);
					return true;
				}
			}
			return false;
		}) != null, 10));
		final ContainerResultsTimeLinesView result = query(ContainerResultsTimeLinesView.class);
		// Kept to be put in the basket after its result tab has been closed by values.
		final TimelineTO first = (TimelineTO) result.getResultWrapper().getResultBean().getResultBeanItems().get(0);
		assertEquals(Arrays.asList((Object) "LFI_TOI_030_LFI27M_0091_R1.10.fits", "LFI_TOI_030_LFI27M_0092_R1.10.fits",
				"LFI_TOI_030_LFI28M_0091_R1.10.fits"),
				values(result, PLA.TIMELINE.TIMELINE_ID));

		// In the basket, the timeline's ID stands under the "Timeline ID" header.
		edt(() -> client.doShopping(first, true));
		assertTrue(waitFor(() -> {
			ShoppingTimelinesView basket = find(client.getViewByName("Shopping Basket"), ShoppingTimelinesView.class, v -> true);
			JLabel header = basket == null ? null : find(basket, JLabel.class, l -> "Timeline ID".equals(l.getText()));
			JLabel id = basket == null ? null : find(basket, JLabel.class, l -> first.getTimelineId().equals(l.getText()));
			// Header and id sit in the same grid column only if the basket lays out the row under
			// the "Timeline ID" header.
			return header != null && id != null && column(header) == column(id);
		}, 20));
		// Removes the item from the basket by its type, so later tests start with it empty.
		edt(() -> client.undoShopping(PlaUtils.getItemType(first)));
	}

	/** The grid column of the table cell that holds the component. */
	private static int column(Component component) {
		// Climbs to the ancestor that is a direct child of a GridBagLayout container; with no such
		// container, getParent returns null and this throws.
		while (!(component.getParent().getLayout() instanceof GridBagLayout)) {
			component = component.getParent();
		}
		return ((GridBagLayout) component.getParent().getLayout()).getConstraints(component).gridx;
	}

	@Test
	public void poshEventsOfATypeWhoseFlagsAreCombinedByAndOrByOr() throws Exception {
		final PoshSearchModel posh = child("POSH", 91, 461);
		final PoshEventSearchModel events = (PoshEventSearchModel) posh.getChildren().get(PoshSearchModel.EVENT_SUBTYPE_CHILD);
		// Four flags are offered before an event type is chosen, two for "Radiation".
		assertTrue(waitFor(() -> events.getStateMap().size() == 4, 10));
		edt(() -> events.setEventType("Radiation"));
		assertTrue(waitFor(() -> events.getStateMap().size() == 2, 10));
		edt(() -> {
			for (EventFlagTO flag : events.getStateMap().keySet()) {
				// Sets each flag of the type to its TRUE button.
				PlaViewUtils.getButtonFromGroup(events.getStateMap().get(flag), Constants.BinaryType.TRUE.name()).doClick();
			}
			events.setLogicalOp(PoshEventSearchModel.LogicalOp.AND);
		});
		// AND of both flags gives one event over ODs 91 to 461; OR gives three.
		assertEquals(Arrays.asList((Object) "EV-0460-01"), values(query(ContainerResultsPoshView.class), PLA.EVENT.EVENT_ID));
		edt(() -> events.setLogicalOp(PoshEventSearchModel.LogicalOp.OR));
		assertEquals(Arrays.asList((Object) "EV-0091-03", "EV-0092-01", "EV-0460-01"),
				values(query(ContainerResultsPoshView.class), PLA.EVENT.EVENT_ID));
	}

	@Test
	public void stateVectorDuringAnEventAndEventsDuringAPointingOrTheMessageThatThereAreNone() throws Exception {
		child("POSH", 92, 93);
		final ContainerResultsPoshView found = query(ContainerResultsPoshView.class);
		edt(() -> {
			JTablePoshEventsResultsView events = find(found, JTablePoshEventsResultsView.class, v -> true);
			// The event argument is passed as null; the drill-down runs for the first event found
			// in ODs 92 to 93.
			events.doGetStateVectorData(null, (EventTO) events.getResults().getResultBeanItems().get(0));
		});
		// The drill-down opens a tab titled with the event's id, looked up by that title.
		assertTrue(waitFor(() -> client.getMainTabView("State Vector during event EV-0092-01") != null, 20));
		final AbstractContainerResultsView vectors = (AbstractContainerResultsView) onEdt(
				() -> client.getMainTabView("State Vector during event EV-0092-01"));
		edt(() -> {
			JTablePoshStateVectorResultsView pointings = find(vectors, JTablePoshStateVectorResultsView.class, v -> true);
			// Drills down again from the first pointing of the state vector to the events in it.
			pointings.doGetEvents(null, pointings.getResults().getResultBeanItems().get(0));
		});
		assertTrue(waitFor(() -> client.getMainTabView("Events during pointing 00092-01") != null, 20));
		assertEquals(Arrays.asList((Object) "EV-0092-01"), values((AbstractContainerResultsView) onEdt(
				() -> client.getMainTabView("Events during pointing 00092-01")), PLA.EVENT.EVENT_ID));
		// The state vector tab is read and closed only after its own drill-down tab has been
		// handled.
		assertEquals(Arrays.asList((Object) "00092-01", "00092-02"), values(vectors, PLA.RING.PREF));
		// Called only to close the events tab; its values are ignored.
		values(found, PLA.EVENT.EVENT_ID);

		final PoshSearchModel posh = child("POSH", 93, 93);
		// Displays state vectors instead of events, so the drill-down starts from a pointing of OD
		// 93.
		edt(() -> posh.setResultsDisplay(PoshSearchModel.RESULT_DISPLAY_STATE_VECTOR));
		final ContainerResultsPoshView quiet = query(ContainerResultsPoshView.class);
		edt(() -> {
			JTablePoshStateVectorResultsView pointings = find(quiet, JTablePoshStateVectorResultsView.class, v -> true);
			pointings.doGetEvents(null, pointings.getResults().getResultBeanItems().get(0));
		});
		final String text = "No events during the selected time interval";
		final JOptionPane[] shown = new JOptionPane[1];
		assertTrue(waitFor(() -> {
			// The message box may sit in any window, so every showing window is searched; the last
			// pane found is kept.
			for (Window window : Window.getWindows()) {
				JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class, p -> text.equals(p.getMessage())) : null;
				shown[0] = pane != null ? pane : shown[0];
			}
			return shown[0] != null;
		}, 20));
		// That message box offers a single button, so the first one found is pressed.
		edt(() -> find(shown[0], JButton.class, b -> true).doClick());
		values(quiet, PLA.RING.PREF);
	}

	@Test
	public void operationalFilesGroupedByType() throws Exception {
		child("Operational files", 91, 92);
		final ContainerResultsOpFilesDataView result = query(ContainerResultsOpFilesDataView.class);
		// TreeSet equals any Set with the same elements, so the group keys may come in any set
		// type.
		assertEquals(new TreeSet<Object>(Arrays.asList("AHF", "OEM", "PPL")), result.getResultWrapper().getGroupedResultBean().keySet());
		edt(() -> result.close());
	}

	@Test
	public void ancillaryDataByFileNameWithTheDaysTheyCover() throws Exception {
		final AncillaryDataSearchModel model = child("Ancillary data", 91, 93);
		// The wildcard keeps only files whose names contain 0092 within ODs 91 to 93.
		edt(() -> model.setFileName("*0092*"));
		final ContainerResultsAncDataView result = query(ContainerResultsAncDataView.class);
		// The OD is derived from the item itself and comes back as a four-digit string.
		assertEquals("0092", PlaUtils.getODAssociated(result.getResultWrapper().getResultBean().getResultBeanItems().get(0)));
		assertEquals(Arrays.asList((Object) "SREM_0092.fits"), values(result, PLA.ANCILLARY_DATA.FILE_ID));
	}

	@Test
	public void timeFilterGivesTheDatesOfSurveysODsOrPointingsAndRejectsABeginAfterTheEnd() throws Exception {
		child("POSH", 91, 92);
		// OD 91 to OD 92 spans 2009-08-13 00:00 to 2009-08-15 00:00, formatted by dates.
		assertEquals(Arrays.asList("2009-08-13 00:00", "2009-08-15 00:00"), dates());
		edt(() -> {
			filter().setTimeFilter(Constants.TimeFilter.SURVEY);
			filter().setStartSurvey(pick(filter().getSurveys(), 2));
			filter().setEndSurvey(pick(filter().getSurveys(), 2));
		});
		assertEquals(Arrays.asList("2010-02-14 00:00", "2010-08-17 00:00"), dates());
		edt(() -> {
			filter().setTimeFilter(Constants.TimeFilter.OD);
			filter().setRingActive(true);
		});
		final List<Object> rings = new ArrayList<Object>();
		assertTrue(waitFor(() -> {
			// Waits for the pointing combo to fill with the 6 rings of the chosen range; the first
			// full pass fills rings, and later passes leave it at 6.
			JComboBox combo = find(search, JComboBox.class, c -> c.getItemCount() == 6 && c.getItemAt(0) instanceof RingTO);
			for (int i = 0; combo != null && rings.size() < 6; i++) {
				rings.add(combo.getItemAt(i));
			}
			return combo != null;
		}, 10));
		edt(() -> {
			filter().setStartRing(pick(rings, 1));
			filter().setEndRing(pick(rings, 1));
		});
		assertEquals(Arrays.asList("2009-08-13 08:00", "2009-08-13 15:55"), dates());
		// A begin one second after the end must flag an error in the status bar and disable Query.
		edt(() -> filter().setBeginDate(new Date(filter().getEndDate().getTime() + 1000)));
		assertTrue(waitFor(() -> client.getCastedStatusBar().isAnyError(search)
				&& !find(search, JButton.class, b -> "Query".equals(b.getText())).isEnabled(), 5));
		edt(() -> search.reset());
		// reset clears the error the invalid dates raised.
		assertFalse(onEdt(() -> client.getCastedStatusBar().isAnyError(search)));

		// ODs without pointings leave none chosen, which the filter rejects.
		edt(() -> {
			filter().setTimeFilter(Constants.TimeFilter.OD);
			filter().setRingActive(true);
		});
		// Waits until pointing selection is active and a first ring has been chosen.
		assertTrue(waitFor(() -> filter().getStartRing() instanceof RingTO, 10));
		edt(() -> {
			filter().setStartOD(pick(filter().getODs(), 94));
			filter().setEndOD(pick(filter().getODs(), 94));
		});
		// The chosen ring becomes null for OD 94, and the filter flags this as an error.
		assertTrue(waitFor(() -> filter().getStartRing() == null && client.getCastedStatusBar().isAnyError(search), 10));
		edt(() -> search.reset());
	}

	private static List<String> dates() throws Exception {
		// Formats in the JVM's default time zone, so the expected strings assume that zone.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return onEdt(() -> Arrays.asList(format.format(filter().getBeginDate()), format.format(filter().getEndDate())));
	}
}
