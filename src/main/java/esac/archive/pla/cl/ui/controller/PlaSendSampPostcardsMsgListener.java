package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITask;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskThreadAdapter;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.cl.samp.Interop;
import esac.archive.absi.modules.cl.samp.NotificationSenderListener;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.DefaultBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.producerconsumer.PlaSampPostcardManager;
import esac.archive.pla.cl.ui.controller.producerconsumer.RetrievePostcardsManager;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Client;
import org.astrogrid.samp.Message;

/**
 * Listener associated to an event when postcards need to be sent via
 * SAMP
 */
public class PlaSendSampPostcardsMsgListener extends
		NotificationSenderListener {
	
	/** Logger */
	private static final Logger logger = Utils.getLogger(PlaSendSampPostcardsMsgListener.class);
	
	/** Object that represents the main entity of PLA ui application */
	protected Object mainObject;
	
	/** Query to retrieve all the postcards */
	protected QueryBean query;
	
	/** Data Bean with all the results returned by the query that will be retrieved and sent via SAMP */
	protected ResultBean resultBean;
	
	/** true if all the results will be sent via SAMP, false just a subset */
	private boolean allResults;
	
	/**
	 * Set by buildMessage; it is unregistered in its finally block.
	 */
	private UITask threadAdapter;

	private Interop interopAccessor;
	
	/**
	 * Set by actionPerformed on each sender thread, so each send keeps its own. It is either
	 * "sendToAll" or a client id.
	 */
	private final ThreadLocal<String> recipient = new ThreadLocal<String>();
	
	// CONSTRUCTOR
	
	/**
	 * Constructor.
	 * 
	 * @param messageType
	 *            - MType associated to the message
	 * @param interopAccessor
	 *            - Entity that manages all the SAMP connection.
	 * @param mainObject
	 *            - Object that represents the main entity of PLA ui application
	 */
	private PlaSendSampPostcardsMsgListener(String messageType,
			Interop interopAccessor, Object mainObject) {
		super(messageType, interopAccessor);
		this.interopAccessor = interopAccessor;
		this.mainObject = mainObject;
	}

	/**
	 * Constructor.
	 * 
	 * @param messageType
	 *            - MType associated to the message
	 * @param interopAccessor
	 *            - Entity that manages all the SAMP connection.
	 * @param mainObject
	 *            - Object that represents the main entity of PLA ui application
	 * @param query
	 *            - Query to retrieve all the postcards
	 */
	public PlaSendSampPostcardsMsgListener(String messageType,
			Interop interopAccessor, Object mainObject, QueryBean query) {
		this(messageType, interopAccessor, mainObject);
		this.query = query;
		this.allResults = true;
	}

	/**
	 * Constructor.
	 * 
	 * @param messageType
	 *            - MType associated to the message
	 * @param interopAccessor
	 *            - Entity that manages all the SAMP connection.
	 * @param mainObject
	 *            - Object that represents the main entity of PLA ui application
	 * @param resultBean
	 *            - Data Bean with all the results returned by the query that
	 *            will be retrieved and sent via SAMP
	 */
	public PlaSendSampPostcardsMsgListener(String messageType,
			Interop interopAccessor, Object mainObject, ResultBean resultBean) {
		this(messageType, interopAccessor, mainObject);
		this.resultBean = resultBean;
		this.allResults = false;
	}

	/**
	 * Returns the object that represents the main entity of PLA ui
	 * application. This object will be used by ui handler to access ui
	 * components and processes.
	 */
	public UIPla getCastedMainObject() {
		return (UIPla) mainObject;
	}

	/**
	 * Retrieves the postcards and sends them via SAMP. Always returns null,
	 * as the messages are sent by the SAMP postcard consumers.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Message buildMessage() {
		// This notice is shown before any retrieval starts.
		ViewUtils.showInfoMessage(
				"Please note only postcards with astrometric calibration will be sent.",
				"Sending postcards via SAMP", getCastedMainObject().getAssociatedFrame());
		try {
			threadAdapter = new UITaskThreadAdapter(getCastedMainObject().getGlobalComponents(), Thread.currentThread());
			PlaUtils.registerUITask(threadAdapter, null);
			
			//this queue will be used by retrieve postcards consumers to add the retrieved urls
			IBlockingQueue<URL> urlQueue = (IBlockingQueue) new DefaultBlockingQueue(500);
			// With allResults, every row of the query is streamed into a 300-slot queue read by 10
			// retrieval consumers. Otherwise only the one given result bean is processed.
			if (allResults) {
				//this queue will be used by the retrieve postcards consumers to get all the results that will be retrieved
				IBlockingQueue<ResultBean> queue  = (IBlockingQueue) new DefaultBlockingQueue(300);
				//this consumer will process all the rows containing postcards and will add the retrieved urls to the url queue
				AbstractConsumerManager<ResultBean> consumerManager = new RetrievePostcardsManager<ResultBean>(queue, 10, urlQueue, getCastedMainObject());
				//save results (triggers the postcards retrieval)
				PlaUtils.saveResults(query, getCastedMainObject().getCurrentUser(), queue, consumerManager, false);
			}else{
				//this queue will be used by the retrieve postcards consumers to get the result that will be retrieved
				IBlockingQueue<ResultBean> queue  = (IBlockingQueue) new DefaultBlockingQueue(1);
				// The queue is empty, so this put into its single slot succeeds. producersEnded
				// lets the consumers finish after that one bean.
				queue.put(resultBean);
				queue.producersEnded();
				//this consumer will process the selected row containing the postcard and will add the retrieved urls to the url queue
				AbstractConsumerManager<ResultBean> consumerManager = new RetrievePostcardsManager<ResultBean>(queue, 10, urlQueue, getCastedMainObject());
				//save selected results(triggers the postcards retrieval)
				PlaUtils.saveSelectedResults(consumerManager, false);
			}
			//this consumer will process all the urls added to the queue by retrieve postcard consumers and will send them to the interopaccessor.
			AbstractConsumerManager<URL> sampManager = new PlaSampPostcardManager<URL>(urlQueue, 1, interopAccessor, recipient.get(), getCastedMainObject());
			sampManager.runConsumers();
			// join blocks until every URL has been sent. Null is then returned because the
			// consumers already delivered the messages.
			sampManager.join();
			return null;
		}  catch (InterruptedException e) {
			logger.info("Postcards send operation canceled.");	
			return null;
		} catch (Exception e) {
			logger.error("Exception when preparing/building SAMP message", e);	
			JOptionPane.showMessageDialog(
					getCastedMainObject().getAssociatedFrame(),
					"Exception when preparing/building SAMP message",
					"Error preparing SAMP message",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}finally{
			PlaUtils.unregisterUITask(threadAdapter,  null);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		final String target = e.getActionCommand();
		// Sending runs on its own thread because buildMessage blocks until all postcards are
		// retrieved and sent.
		Thread sender = new Thread() {
			@Override
			public void run() {
				recipient.set(target);
				if (!target.equals("sendToAll")) {
					List<?> clients = interopAccessor
							.getClientsSubscribed(getMType());
					Client client;
					Iterator<?> it = clients.iterator();
					// If no subscribed client has the requested id, nothing is sent.
					while (it.hasNext()) {
						client = (Client) it.next();
						if (client.getId().equals(target)) {
							sendTo(client.getId());
							break;
						}
					}
				} else {
					sendToAll();
				}
			}
		};
		sender.start();
	}
}
