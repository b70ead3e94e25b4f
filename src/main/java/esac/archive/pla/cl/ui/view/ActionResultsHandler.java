/*
 * Runs the actions a user can apply to query results from a Swing UI: sending the table over SAMP,
 * exporting to VOTable XML or CSV, drawing results on the sky map, adding to or removing from the
 * shopping basket, and opening source details, map details, postcards, direct downloads, state
 * vectors and events. Long jobs run off the calling thread in one of two ways. Either a new Thread
 * registers a UITaskThreadAdapter with PlaUtils before working and unregisters it in a finally
 * block, or a SwingWorker is handed to PlaUtils.assignTaskToThreadPool; there update() reads
 * fields that work() filled. Bulk jobs pass ResultBean pages from producers through a blocking
 * queue to a consumer manager that draws, saves or shops them.
 */
package esac.archive.pla.cl.ui.view;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITask;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskThreadAdapter;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.AbstractProducerManager;
import esac.archive.absi.modules.common.producerconsumer.DefaultBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.resultbean.ResultBeanManager;
import esac.archive.absi.modules.common.producerconsumer.resultbean.ResultBeanSortedBlockingQueue;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.pla.cl.remoting.PLAServiceProxy;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.controller.producerconsumer.PlaCSVManager;
import esac.archive.pla.cl.ui.controller.producerconsumer.PlaShoppingBasketManager;
import esac.archive.pla.cl.ui.controller.producerconsumer.PlaVOTableManager;
import esac.archive.pla.cl.ui.controller.producerconsumer.SkyMapManager;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.ERCSCResultSet;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.PostcardsWrapper;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.results.ContainerResultsPoshView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.PostcardTO;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

/**
 * This class handles the logic of the different actions that can be applied on
 * the selected results.
 */
public class ActionResultsHandler {

	/**
	 * One logger is shared by every handler and by the anonymous worker and thread classes below.
	 */
	private final static Logger logger = Utils.getLogger(ActionResultsHandler.class) ;

	/**
	 * Builds a single SAMP sender menu for the whole results table and shows it as a popup at the
	 * position of the mouse event.
	 */
	public static void doSendAllResultsAsVoTable(MouseEvent e, ResultsView resultsViewContainer, UIPla mainObject) {
		// The label is the menu's title; the other arguments tie it to the main object and to the
		// results view whose table is sent.
		MessageSenderMenu menu = PlaViewUtils.createSendVoTableDataMessageMenu(mainObject, resultsViewContainer, null, "Send results table to");
		PlaViewUtils.showSampPopupMenu(e, Arrays.asList(new MessageSenderMenu[]{menu}), mainObject);
	}

	/**
	 * Shows a popup offering XML or CSV export; a null selectedResults means the whole results
	 * table, otherwise only that bean is exported.
	 */
	public static void doSaveResults(MouseEvent e, final ResultsView resultsViewContainer, final UIPla mainObject, final ResultBean selectedResults) {
		final boolean flagAllResults;

		// Only an event that has the left-button modifier and whose id bits match MOUSE_PRESSED
		// opens the menu; any other mouse event returns without showing anything.
		if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) || (e.getID() & MouseEvent.MOUSE_PRESSED) != MouseEvent.MOUSE_PRESSED)
			return;

		flagAllResults = selectedResults == null;
		final JPopupMenu popupMenu = new JPopupMenu();
		// The menu title tells the user whether the whole table or only the selection will be
		// exported.
		final JMenu formatMenu = new JMenu(flagAllResults ? "Export results table as" : "Export selected results as");
		final JMenuItem saveVotableItem = new JMenuItem("XML");
		saveVotableItem.setActionCommand("XML");
		final JMenuItem saveCsvItem = new JMenuItem("CSV");
		saveCsvItem.setActionCommand("CSV");
		// One listener serves both items; the item's action command, "XML" or "CSV", decides the
		// default file name and the output format.
		final ActionListener saveListener = new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// The file chooser and the export run on a new thread, so the listener returns at
				// once and a long export does not hold up the thread that delivered the click.
				final Thread saveThread = new Thread() {
					@Override
					public void run() {
						final File selectedFile;
						final File file;
						// The default file is results.xml or results.csv in the user's home
						// directory; any command other than "XML" gets the .csv name.
						selectedFile = new File(System.getProperty("user.home") + File.separator + (e.getActionCommand().equals("XML") ? "results.xml" : "results.csv"));
						file = PlaUtils.getFileChosen(selectedFile, mainObject.getAssociatedFrame());
						// An empty result from the chooser, as when the user cancels, ends the
						// thread without exporting anything.
						if (Utils.isEmpty(file)) {
							return;
						}
						// The isCsv flag is true only for the "CSV" command, so "XML" goes to the
						// VOTable writer in doExportResultsToFile.
						ActionResultsHandler.doExportResultsToFile(flagAllResults ? null : selectedResults, resultsViewContainer, mainObject, file, e.getActionCommand().equals("CSV"));
					}
				};
				saveThread.start();
			}
		};
		saveVotableItem.addActionListener(saveListener);
		saveCsvItem.addActionListener(saveListener);
		formatMenu.add(saveVotableItem);
		formatMenu.add(saveCsvItem);
		popupMenu.add(formatMenu);
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Pages through every result of the query and draws them on the sky map, on a new thread;
	 * totalItemsNumber is unboxed, so it must not be null.
	 */
	public static void doDisplayAllResults(final UIPla mainObject, final Object container, final QueryBean query, final Integer totalItemsNumber, final String title)
	{
		Thread displayAllResultsThread;

		displayAllResultsThread = new Thread() {
			private UITask threadAdapter;
			private AbstractProducerManager<ResultBean> prodManager;

			@Override
			public void run() {
				final List<GlobalComponent> components;
				try {
					// A ResultsView container supplies its own components to the task adapter; any
					// other container falls back to the main object's global components.
					components = (container instanceof ResultsView) ? ((ResultsView) container).getResultViewGlobalComponents() : mainObject.getGlobalComponents();
					threadAdapter = new UITaskThreadAdapter(components, Thread.currentThread());
					// Registering the adapter ties this thread to the UI components until the
					// finally block unregisters it.
					PlaUtils.registerUITask(threadAdapter, container);
					// The sorted queue holds at most 15 pages, so producers block once they run
					// that far ahead of the sky map consumer.
					final IBlockingQueue<ResultBean> queue = new ResultBeanSortedBlockingQueue(15);
					// The page count is a ceiling division: with a page size of 100 and 250 items,
					// 250 / 100 gives 2 pages and the remainder of 50 adds a third.
					final int remainingItems = totalItemsNumber % Constants.PRODUCER_CONSUMER_PAGE_SIZE;
					int numPages = totalItemsNumber / Constants.PRODUCER_CONSUMER_PAGE_SIZE;
					if (remainingItems > 0)
						numPages++;
					// Two producers fetch the pages of the query through the service proxy on
					// behalf of the current user.
					prodManager  = new ResultBeanManager (queue, 2, query, numPages, Constants.PRODUCER_CONSUMER_PAGE_SIZE, PLAServiceProxy.getInstance(), mainObject.getCurrentUser());
					// One SkyMapManager consumer draws each page; the column set comes from the
					// query's selection items and the title labels the drawn result set.
					final AbstractConsumerManager<ResultBean> consumerManager = new SkyMapManager(queue, 1, mainObject.getSkyMap(), new ERCSCResultSet(PlaUtils.getResultSetAttrs(query.getSelectionItems()), title));
					mainObject.getSkyMap().setVisible();
					prodManager.runProducers();
					consumerManager.runConsumers();
					// Waiting for the consumer keeps the task registered until the last page has
					// been drawn.
					consumerManager.join();
				} catch (final InterruptedException e) {
					// On interruption the producers are told to stop so they do not keep fetching
					// pages nobody will draw.
					prodManager.cancelProducers();
				} finally {
					PlaUtils.unregisterUITask(threadAdapter, container);
				}
			}
		};
		displayAllResultsThread.start();
	}

	/**
	 * Draws one already loaded ResultBean on the sky map on a new thread, with no producers
	 * involved.
	 */
	public static void doDisplaySelectedResults(final UIPla mainObject, final Object container, final ResultBean selectedResults, final Set<ResultBeanItem> selectedItems, final String title)  {
		Thread displaySelectedResultsThread;
		displaySelectedResultsThread = new Thread() {
			private UITask threadAdapter;
			public void run() {
				List<GlobalComponent> components;
				try {
					components = (container instanceof ResultsView) ? ((ResultsView) container).getResultViewGlobalComponents() : mainObject.getGlobalComponents();
					threadAdapter = new UITaskThreadAdapter(components, Thread.currentThread());
					PlaUtils.registerUITask(threadAdapter, container);
					// A queue of capacity one is enough because exactly one bean is put into it
					// before the consumer starts.
					final IBlockingQueue<ResultBean> queue = new DefaultBlockingQueue<ResultBean>(1);
					try {
						queue.put(selectedResults);
					} catch (InterruptedException ie) {
						// An interrupted put is rethrown unchecked; it leaves run(), but the
						// finally block still unregisters the task.
						throw new RuntimeArchiveNestedException("Thread has been interrupted while waiting to put element", ie);
					}
					// Marking the producers as ended lets the consumer stop after draining the
					// single bean instead of waiting for more.
					queue.producersEnded();
					final AbstractConsumerManager<ResultBean> consumerManager = new SkyMapManager(queue, 1, mainObject.getSkyMap(), 
							new ERCSCResultSet(PlaUtils.getResultSetAttrs(selectedItems.iterator().next().getAttributes().keySet()), title));
					mainObject.getSkyMap().setVisible();
					consumerManager.runConsumers();
					// The join keeps the task registered until drawing has finished; an
					// interruption ends the thread quietly.
					consumerManager.join();
				} catch (final InterruptedException e) {
				} finally {
					PlaUtils.unregisterUITask(threadAdapter, container);
				}
			}
		};
		displaySelectedResultsThread.start();
	}

	/**
	 * Sends every result of the query to the shopping basket on a new thread, registered as a UI
	 * task against the given container.
	 */
	public static void doShoppingBasketAll(final QueryBean queryBean, final UIPla mainObject, final Object container) {
		Thread shoppingBasketAllThread;
		shoppingBasketAllThread = new Thread() {

			private UITask threadAdapter;

			@Override
			public void run() {
				List<GlobalComponent> components;

				try {
					components = (container instanceof ResultsView) ? ((ResultsView) container).getResultViewGlobalComponents() : mainObject.getGlobalComponents();
					threadAdapter = new UITaskThreadAdapter(components, Thread.currentThread());
					PlaUtils.registerUITask(threadAdapter, container);
					// The queue holds up to 300 beans between the producing side started by
					// PlaUtils.saveResults and the basket consumer.
					final IBlockingQueue<ResultBean> queue = new DefaultBlockingQueue<ResultBean>(300);
					final PlaShoppingBasketManager consumerManager = new PlaShoppingBasketManager(queue, 1, mainObject);
					// PlaUtils.saveResults is given the query, the current user, the queue and the
					// single PlaShoppingBasketManager consumer, and is expected to fill the queue
					// and drive the consumer.
					PlaUtils.saveResults(queryBean, mainObject.getCurrentUser(), queue, consumerManager, true);
				} catch (final InterruptedException e) {
					// Interruption counts as a cancel by the user and is only logged.
					logger.info("Shopping Basket All operation canceled.");
				} catch (final Exception e) {
					// Any other failure is logged with its stack trace and then reported to the
					// user in a modal error dialog.
					logger.error("Exception when shopping all operation",e);
					// The exception is  displayed in the associated frame.
					JOptionPane.showMessageDialog(mainObject.getAssociatedFrame(),
							"Exception when sending all items to the shopping basket",
							"Shopping Basket", JOptionPane.ERROR_MESSAGE);
				} finally {
					PlaUtils.unregisterUITask(threadAdapter, container);
				}
			}
		};
		shoppingBasketAllThread.start();
	}

	/**
	 * Adds every given item to the basket when doShop is true, or removes each one when it is
	 * false, as one task in the thread pool.
	 */
	public static void doShoppingBasketSelectedResults(final UIPla mainObject, final List<ResultBeanItem> items, final Boolean doShop) {
		PlaUtils.assignTaskToThreadPool(ActionResultsHandler.createSwingWorkerAssociatedToShoppingBasketSelectedResults(mainObject, items, doShop), mainObject.getAssociatedFrame(), "Shopping Basket");
	}

	private static SwingWorker createSwingWorkerAssociatedToShoppingBasketSelectedResults(final UIPla mainObject, final List<ResultBeanItem> items, final Boolean doShop) {
		SwingWorker task;

		task = new SwingWorker(mainObject.getGlobalComponents(), null) {
			@Override
			public void work() throws UIArchiveException {
				ActionResultsHandler.logger.debug("Start masive shopping");
				// Each item is shopped or unshopped one at a time with the second argument false;
				// the basket view is refreshed once in update() rather than per item.
				for (ResultBeanItem item : items)
					if (doShop)
						mainObject.doShopping(item, false);
					else
						mainObject.undoShopping(item, false);
				ActionResultsHandler.logger.debug("End masive shopping");
			}

			@Override
			public void update() {
				ResultBeanItem firstItem;

				// Only the first item's type decides which basket view is refreshed; an empty list
				// would make get(0) throw here.
				firstItem = items.get(0);
				mainObject.updateShoppingBasketView(PlaUtils.getItemType(firstItem));
			}

			@Override
			public void showError(final Exception e) {
				PlaViewUtils.showError(e, "Shopping Basket tasks", mainObject.getAssociatedFrame());
			}
		};
		return task;
	}

	/**
	 * Loads the full source record and its postcards for one result row, then fills and shows the
	 * details view.
	 */
	public static void doGetSourceDetails(final UIPla mainObject, final ResultsView resultViewContainer, final ResultBeanItem resultbeanitem) {
		PlaUtils.assignTaskToThreadPool(ActionResultsHandler.createSwingWorkerAssociatedToGetSourceDetails(mainObject, resultViewContainer, resultbeanitem), mainObject.getAssociatedFrame(), "Get Source Details");
	}

	private static SwingWorker createSwingWorkerAssociatedToGetSourceDetails(final UIPla mainObject, final ResultsView resultViewContainer, final ResultBeanItem item) {
		SwingWorker task;

		task = new SwingWorker(resultViewContainer.getResultViewGlobalComponents(), resultViewContainer) {

			// The source and postcards fields carry work() results over to update().
			private ResultBeanItem source;
			private PostcardsWrapper postcards;

			@Override
			public void work() throws UIArchiveException {
				ResultBean sources;
				Long sourceOid;
				// The source oid must be present in the item; a null oid would fail when it is
				// turned into the cache key.
				sourceOid = (java.lang.Long) item.getAttribute(PLAModel.getInstance().SOURCE.SOURCE_OID);
				// The query result is cached under a key built from "sourceDetails_" and the oid,
				// so a repeated request for the same source can reuse it.
				sources = ActionHandler.doExecuteQuery(QueryBeanFactory.createQueryBeanToGetSourceDetails(item), true, PlaUtils.getKeyCache("sourceDetails_", sourceOid.toString()), mainObject.getCurrentUser());
				// An empty result is reported with the "empty.result" key instead of opening an
				// empty details panel.
				if (sources.size() == 0) {
					throw new UIArchiveException("empty.result");
				} else {
					source = (ResultBeanItem) sources.getResultBeanItems().get(0);
				}
				// Stopping between the two remote calls spares the postcard request when the task
				// has already been cancelled.
				if (workInterrupted())
					return;
				else {
					postcards = ActionResultsHandler.doGetPostcards(mainObject, item);
				}
			}

			@Override
			public void update() {
				UserTO user;

				try {
					// The calibrated postcards are stored on the source as an attribute so the
					// details panel can read them from the item.
					source.setAttribute("calibratedPostcards", postcards.getCalibratedPostcards());
					// Download credentials are chosen with the first postcard URL, or with null
					// when there are no postcards; a malformed URL is caught below and shown as an
					// error.
					user = PlaUtils.getUserToDonwloadData(mainObject.getCurrentUser(), postcards.getPostcards().isEmpty()? null : new URL((String)postcards.getPostcards().get(0)));
					mainObject.getResultDetailsView().updatePanel(source, postcards.getPostcards(), user.getUserName(), user.getPassword());
					mainObject.showResultsDetailsView();
				} catch(Exception e) {
					showError(e);
				}
			}

			@Override
			public void showError(final Exception e) {
				logger.error("Getting Source Details", e);
				PlaViewUtils.showError(e, "Getting Source Details", mainObject.getAssociatedFrame());
			}
		};
		return task;
	}

	/**
	 * Fetches the postcards of an item, falling back to the anonymous user when nobody is logged
	 * in.
	 */
	public static PostcardsWrapper doGetPostcards(UIPla mainObject, ResultBeanItem item) throws UIArchiveException {
		UserTO user;
		user = (mainObject.getCurrentUser() == null) ? PlaUtils.getAnonymousUser() : mainObject.getCurrentUser();
		return ActionHandler.doRetrievePostcards(item, user);
	}

	public static void doGetMapDetails(final UIPla mainObject, final ResultsView resultViewContainer, final ResultBeanItem resultbeanitem) {
		PlaUtils.assignTaskToThreadPool(ActionResultsHandler.createSwingWorkerAssociatedToGetMapDetails(mainObject, resultViewContainer, resultbeanitem), mainObject.getAssociatedFrame(), "Get Map Details");
	}

	/**
	 * Loads details and postcard URLs for one map row and shows them in the details view.
	 */
	private static SwingWorker createSwingWorkerAssociatedToGetMapDetails(final UIPla mainObject, final ResultsView resultViewContainer, final ResultBeanItem item) {
		SwingWorker task;
		task = new SwingWorker(resultViewContainer.getResultViewGlobalComponents(), resultViewContainer) {
			// Index 0 of results holds a ResultBean with the map, index 1 a list of postcard URL
			// strings; update() relies on that layout.
			private Object[] results;

			@Override
			public void work() throws UIArchiveException {
				results = ActionHandler.doGetMapDetails((MapTO) item, mainObject.getCurrentUser());
				// A missing map bean counts as an empty result and is thrown as the unchecked
				// variant of the archive exception.
				if (results[0] == null) {
					throw new UIArchiveRuntimeException("empty.result");
				}
			}

			@Override
			public void update() {
				MapTO map;
				List<String> postcards;
				UserTO user;
				try {
					map = (MapTO)((ResultBean) results[0]).getResultBeanItems().get(0);
					postcards = (List<String>) results[1];
					// As for sources, the first postcard URL, or null when the list is empty,
					// selects the user whose credentials go to the details panel.
					user = PlaUtils.getUserToDonwloadData(mainObject.getCurrentUser(), postcards.isEmpty() ? null : new URL(postcards.get(0)));
					mainObject.getResultDetailsView().updatePanel(map, postcards, user.getUserName(), user.getPassword());
					mainObject.showResultsDetailsView();
				} catch(Exception e) {
					showError(e);
				}
			}

			@Override
			public void showError(final Exception e) {
				logger.error("Getting Map Details", e);
				PlaViewUtils.showError(e, "Getting Map Details", mainObject.getAssociatedFrame());
			}
		};

		return task;
	}

	/**
	 * Fetches the postcards of an item and opens the postcard view on the one that matches the
	 * clicked thumbnail.
	 */
	public static void doShowWindowPostCard(final UIPla mainObject, final ResultsView resultViewContainer, final ResultBeanItem resultbeanitem, final PostcardTO postCard, final Boolean sendPostcard) {
		PlaUtils.assignTaskToThreadPool(ActionResultsHandler.createSwingWorkerAssociatedToShowPostcardView(mainObject, resultViewContainer, resultbeanitem, postCard, sendPostcard), mainObject.getAssociatedFrame(), "Show Postcard View");
	}

	private static SwingWorker createSwingWorkerAssociatedToShowPostcardView(final UIPla mainObject, final ResultsView resultViewContainer, final ResultBeanItem item, final PostcardTO thumbnail, final Boolean sendPostcard) {
		SwingWorker task;
		task = new SwingWorker(resultViewContainer.getResultViewGlobalComponents(), resultViewContainer) {
			private PostcardsWrapper postcards;

			@Override
			public void work() throws UIArchiveException {
				postcards = ActionResultsHandler.doGetPostcards(mainObject, item);
				// A null wrapper and an empty postcard list are both reported as "empty.result".
				if (Utils.isEmpty(postcards) || postcards.getPostcards().isEmpty())
					throw new UIArchiveException("empty.result");
			}

			@Override
			public void update() {
				item.setAttribute("calibratedPostcards", postcards.getCalibratedPostcards());
				// The full postcard list is passed together with the chosen postcard; sendPostcard
				// is passed through unchanged.
				mainObject.showPostcardView(PlaUtils.getPostcardAssociatedToThumbnail(postcards.getPostcards(), thumbnail), postcards.getPostcards(), item, sendPostcard);
			}

			@Override
			public void showError(Exception e) {
				logger.error("Getting Source Postcards", e);
				PlaViewUtils.showError(e, "Getting Source Postcards", mainObject.getAssociatedFrame());
			}
		};
		return task;
	}

	/**
	 * Retrieves the download URL for a retrieval bean and opens the downloader, first offering an
	 * anonymous user the chance to log in.
	 */
	public static void doDirectDownloadData(final UIPla mainObject, final View associatedContainer, final RetrievalBean retrievalBean) {
		String[] options;
		int result;
		
		// The login prompt appears only while the main object's encourage-login flag is set and
		// the current user is anonymous.
		if (mainObject != null && mainObject.getEncourageLoginFlag() && PlaUtils.isAnonymousUser(mainObject.getCurrentUser())) {
			options = new String[] {"Yes, please","No, thanks"};
			result = JOptionPane.showOptionDialog(mainObject.getAssociatedFrame(),
					"To make use of the full functionality of the PLA, it is recommended to log in.",
					"Download data",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE,
					null,
					options,
					options[0]);
			// The flag is cleared whatever the answer, so the prompt is not shown again while it
			// stays false.
			mainObject.setEncourageLoginFlag(false);
			// Any result other than "No, thanks", including closing the dialog, starts the login
			// and drops this download; only "No" goes on as anonymous.
			if (result != JOptionPane.NO_OPTION) {
				mainObject.performLogin(null);
				return;
			}
		}
		PlaUtils.assignTaskToThreadPool(ActionResultsHandler.createSwingWorkerAssociatedToDownloadData(mainObject, associatedContainer, retrievalBean), mainObject.getAssociatedFrame(), "Direct Download");
	}

	private static SwingWorker createSwingWorkerAssociatedToDownloadData(final UIPla mainObject, final View associatedContainer, final RetrievalBean retrievalBean) {
		SwingWorker task;

		// A ResultsView container supplies its own components to the worker; any other view uses
		// the main object's global components.
		task = new SwingWorker(associatedContainer instanceof ResultsView ? ((ResultsView) associatedContainer).getResultViewGlobalComponents() : mainObject.getGlobalComponents(), associatedContainer) {

			private String urlData = null;

			@Override
			public void work() throws UIArchiveException {
				// The anonymous user stands in when no user is logged in.
				urlData = ActionHandler.doRetrieveData(retrievalBean, mainObject.getCurrentUser() == null ? PlaUtils.getAnonymousUser() : mainObject.getCurrentUser());
				// An empty URL from the service is logged and reported as "empty.result", so
				// update() never parses it.
				if (Utils.isEmpty(urlData)) {
					logger.error("[ActionResultHandler]UrlData empty");
					throw new UIArchiveException(null, "empty.result");
				}
			}

			@Override
			public void update() {
				try {
					final URL data;
					File defaultSelectedFile;

					data = new URL(urlData);
					// The default target is a file in the user's home directory named after the
					// download URL.
					defaultSelectedFile = new File(System.getProperty("user.home") + File.separator + PlaUtils.getFileName(data));
					PlaUtils.openDataDownloaderGUI(data, mainObject.getCurrentUser(), defaultSelectedFile, associatedContainer);
				} catch (MalformedURLException e) {
					// A malformed URL is rethrown unchecked with the "invalid.url" key.
					throw new UIArchiveRuntimeException(e, "invalid.url");
				}
			}

			@Override
			public void showError(final Exception e) {
				logger.error("Data Retrieval", e);
				PlaViewUtils.showError(e, "Data Retrieval", mainObject.getAssociatedFrame());
			}
		};
		return task;
	}

	/**
	 * Focuses the existing state vector tab for the event if one is open; otherwise it queries the
	 * state vector in the thread pool.
	 */
	public static void doGetStateVectorData(final UIPla mainObject, final ResultsView resultViewContainer, final EventTO event) {
		View view;

		// The tab is found by its title, built from the same format string that update() later
		// uses to name the new view.
		if ((view = mainObject.getMainTabView(MessageFormat.format("State Vector during event {0}", event.getEventId()))) != null) {
			view.restoreFocus();
		} else {
			PlaUtils.assignTaskToThreadPool(ActionResultsHandler.createSwingWorkerAssociatedToGetStateVector(mainObject, resultViewContainer, event), mainObject.getAssociatedFrame(), "Get State Vector");
		}
	}

	private static SwingWorker createSwingWorkerAssociatedToGetStateVector(final UIPla mainObject, final ResultsView resultViewContainer, final EventTO event) {
		SwingWorker task;
		task = new SwingWorker(resultViewContainer.getResultViewGlobalComponents(), resultViewContainer) {
			private ResultBean results;
			private QueryBean queryBean;

			@Override
			public void work() throws UIArchiveException {
				final String keyCache;
				// The cache key joins "stateVectorEvent_" with the event oid, so each event is
				// cached separately.
				keyCache = PlaUtils.getKeyCache("stateVectorEvent_", event.getEventOid().toString());
				// The query bean is kept in a field because update() needs it to build the results
				// view.
				results = ActionHandler.doExecuteQuery(queryBean=QueryBeanFactory.createQueryBeanToGetStateVector(event), true, keyCache, mainObject.getCurrentUser());
			}

			@Override
			public void update() {
				// An empty result shows a message instead of opening an empty tab.
				if (results.size() == 0) {
					ViewUtils.showErrorMessage("No state vector data during the selected event", "Empty result", mainObject.getAssociatedFrame());
				} else {
					final ResultViewSignature signature = new ResultViewSignature (MessageFormat.format("State Vector during event {0}", event.getEventId()));
					try {
						// Any failure while building the view is replaced by a generic
						// "unexpected.error" shown to the user.
						new ContainerResultsPoshView(mainObject, signature, queryBean, new ResultWrapper(results)).doPostQuery();
					} catch (Exception e) {
						PlaViewUtils.showError(new UIArchiveException("unexpected.error"), "Building Results Panel", mainObject.getAssociatedFrame());
					}
				}
			}

			@Override
			public void showError(Exception e) {
				logger.error("Getting State Vector Data", e);
				PlaViewUtils.showError(e, "Getting State Vector Data", mainObject.getAssociatedFrame());
			}
		};
		return task;
	}

	
	/**
	 * Reads the ring's pref and its UTC start and end times from the row, then focuses an existing
	 * events tab or queries the events in that interval.
	 */
	public static void doGetEvents(final UIPla mainObject, final ResultsView resultViewContainer, final ResultBeanItem rbItem) {
		View view;

		final String ringPref;
		final Date ringStartTime;
		final Date ringEndTime;

		ringPref = (String) rbItem.getAttribute(PLAModel.getInstance().RING.PREF);
		ringStartTime = (Date) rbItem.getAttribute(PLAModel.getInstance().RING.START_TIME_UTC);
		ringEndTime = (Date) rbItem.getAttribute(PLAModel.getInstance().RING.END_TIME_UTC);
		// The tab title uses the pref, so a second request for the same pointing reuses the open
		// tab.
		if ((view = mainObject.getMainTabView(MessageFormat.format("Events during pointing {0}", ringPref))) != null) {
			view.restoreFocus();
		} else {
			PlaUtils.assignTaskToThreadPool(ActionResultsHandler.createSwingWorkerAssociatedToGetEvents(mainObject, resultViewContainer, ringPref, ringStartTime, ringEndTime), mainObject.getAssociatedFrame(), "Get Events");
		}
	}

	private static SwingWorker createSwingWorkerAssociatedToGetEvents(final UIPla mainObject, final ResultsView resultViewContainer, final String ringPref, final Date ringStartTime, final Date ringEndTime) {
		SwingWorker task;
		task = new SwingWorker(resultViewContainer.getResultViewGlobalComponents(), resultViewContainer) {
			private ResultBean results;
			private QueryBean queryBean;

			@Override
			public void work() throws UIArchiveException {
				// The events query covers the ring's start and end times; the bean is kept for
				// building the view in update().
				results = ActionHandler.doGetEvents(queryBean = QueryBeanFactory.createQueryBeanToGetEvents(ringStartTime, ringEndTime), mainObject.getCurrentUser());
			}

			@Override
			public void update() {
				// An empty interval shows a message instead of opening an empty tab.
				if (results.size() == 0) {
					ViewUtils.showErrorMessage("No events during the selected time interval", "Empty result", mainObject.getAssociatedFrame());
				} else {
					final ResultViewSignature signature;
					signature = new ResultViewSignature(MessageFormat.format("Events during pointing {0}", ringPref));
					try {
						// The new tab's title matches the one doGetEvents looks up, so a later
						// request finds it.
						new ContainerResultsPoshView(mainObject, signature, queryBean, new ResultWrapper(results)).doPostQuery();
					} catch (Exception e) {
						PlaViewUtils.showError(new UIArchiveException("unexpected.error"), "Building Results Panel", mainObject.getAssociatedFrame());
					}
				}
			}

			@Override
			public void showError(Exception e) {
				logger.error("Getting Events", e);
				PlaViewUtils.showError(e, "Getting Events", mainObject.getAssociatedFrame());
			}
		};
		return task;
	}
	
	// If resultBeanSubSet is null or empty, all the results will be exported
	public static void doExportResultsToFile(final ResultBean resultBeanSubSet, final ResultsView resultsViewContainer, final UIPla mainObject, final File file, final boolean isCsv) {
		// The consumer is declared outside the try so the interrupt handler can wait for it; the
		// export runs on the caller's thread and blocks it until done.
		Object consumer = null;
		UITask threadAdapter = null;
		try {
			// The task adapter is tied to the calling thread and registered with no container, so
			// the main object's global components are used.
			threadAdapter = new UITaskThreadAdapter(mainObject.getGlobalComponents(), Thread.currentThread());
			PlaUtils.registerUITask(threadAdapter, null);
			if (resultBeanSubSet == null || resultBeanSubSet.size() == 0) {
				final IBlockingQueue<ResultBean> queue;
				// For a full export a queue of up to 300 beans sits between the paging started by
				// PlaUtils.saveResults and the file writer.
				queue = new DefaultBlockingQueue<ResultBean>(300);
				// isCsv picks a PlaCSVManager writing to the file; otherwise a PlaVOTableManager
				// writes a VOTable to the file's absolute path.
				consumer = !isCsv ? new PlaVOTableManager(queue, 1, file.getAbsolutePath(), "VOTable", resultsViewContainer) : new PlaCSVManager(queue, 1, file, resultsViewContainer, null);
				PlaUtils.saveResults(resultsViewContainer.getQuery(), mainObject.getCurrentUser(), queue, (AbstractConsumerManager<ResultBean>) consumer, true);
			} else {
				final IBlockingQueue<ResultBean> queue;
				queue = new DefaultBlockingQueue<ResultBean>(1);
				// A subset is exported as a single bean, and marking the producers as ended lets
				// the writer finish after that one.
				queue.put(resultBeanSubSet);
				queue.producersEnded();
				consumer = !isCsv ? new PlaVOTableManager(queue, 1, file.getAbsolutePath(), "VOTable", resultsViewContainer) : new PlaCSVManager(queue, 1, file, resultsViewContainer, null);
				PlaUtils.saveSelectedResults((AbstractConsumerManager<ResultBean>) consumer, true);
			}
		} catch (InterruptedException e) {
			// On interruption the writer is first allowed to finish so the file is no longer in
			// use, then the partial file is deleted.
			try {
				((AbstractConsumerManager <ResultBean>) consumer).join();
			} catch (InterruptedException ie) {}
			file.delete();
			logger.info("Save selected results operation canceled.");
		} catch (Exception e) {
			// Other failures are logged and reported to the user in an error dialog.
			logger.error("Error saving results", e);
			ViewUtils.showErrorMessage("There has been an error while generating the results.", "Error saving results", mainObject.getAssociatedFrame());
		} finally {
			// The task is always unregistered, whether the export succeeded, was cancelled or
			// failed.
			PlaUtils.unregisterUITask(threadAdapter, null);
		}
	}
	
	/**
	 * Exports every result of the view's query by passing a null subset to doExportResultsToFile.
	 */
	public static void doExportAllResultsToFile(ResultsView resultsViewContainer, UIPla mainObject, File file, boolean isCsv) {
		doExportResultsToFile(null, resultsViewContainer, mainObject, file, isCsv);
	}
}
