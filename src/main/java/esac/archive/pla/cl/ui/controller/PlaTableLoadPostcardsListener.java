/*
 * Sends Planck postcards over SAMP, either for all results of a query or for one given result
 * bean. buildMessage sets up two producer-consumer stages. RetrievePostcardsManager reads result
 * beans from a result queue and puts postcard URLs into a URL queue. PlaSampPostcardManager then
 * takes those URLs and sends them to the recipient. buildMessage waits for the sending stage to
 * finish and returns null, because the managers do the sending themselves. actionPerformed starts
 * a new thread for each event, stores the target in a thread-local field, then sends either to the
 * one subscribed client whose id matches or to all clients.
 */
package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITask;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskThreadAdapter;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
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

public class PlaTableLoadPostcardsListener extends NotificationSenderListener {

	private static final Logger logger = Utils
			.getLogger(PlaTableLoadPostcardsListener.class);

	protected Object mainObject;

	/**
	 * Used only when allResults is true.
	 */
	protected QueryBean query;

	/**
	 * Used only when allResults is false.
	 */
	protected ResultBean resultBean;
	
	/**
	 * Set by whichever public constructor is used: true for the query constructor, false for the
	 * result-bean constructor. It chooses the branch in buildMessage.
	 */
	private boolean allResults;

	private UITask threadAdapter;

	/**
	 * Kept so the sending manager gets the same Interop that was given to the superclass.
	 */
	private Interop interopAccessor;

	/**
	 * Holds either a client id or "sendToAll". Only a thread that has called set sees a value; any
	 * other thread reads null.
	 */
	private final ThreadLocal<String> recipient = new ThreadLocal<String>();

	/**
	 * Shared base for both public constructors; each of them then fills in exactly one data
	 * source.
	 */
	private PlaTableLoadPostcardsListener(String messageType,
	      Interop interopAccessor, Object mainObject) {
		super(messageType, interopAccessor);
		this.interopAccessor =interopAccessor;
		this.mainObject = mainObject;
	}
	public PlaTableLoadPostcardsListener(String messageType,
			Interop interopAccessor, Object mainObject, QueryBean query) {
		this(messageType, interopAccessor, mainObject);
		this.query = query;
		this.allResults = true;
	}
	
	public PlaTableLoadPostcardsListener(String messageType,
			Interop interopAccessor, Object mainObject, ResultBean resultBean) {
		this(messageType, interopAccessor, mainObject);
		this.resultBean = resultBean;
		this.allResults = false;
	}


	public UIPla getCastedMainObject() {
		return (UIPla) this.mainObject;
	}

	@Override
	protected Message buildMessage() {

		try{
			threadAdapter = new UITaskThreadAdapter(this.getCastedMainObject()
					.getGlobalComponents(), Thread.currentThread());
			PlaUtils.registerUITask(threadAdapter, null);

			AbstractConsumerManager<URL> cManager; 
			// A URL queue with capacity 500 sits between the retrieval stage and the sending
			// stage.
			IBlockingQueue<URL> queue = new DefaultBlockingQueue<URL>(500);
			
			// Postcard files
			if (this.allResults) {
				// Postcard files
				IBlockingQueue<ResultBean> rQueue = new DefaultBlockingQueue<ResultBean>(300);
	
				AbstractConsumerManager<ResultBean> rcManager = new RetrievePostcardsManager<ResultBean>(
						rQueue, 10, queue, this.getCastedMainObject());
				// The query, the current user, the result queue and the retrieval manager are all
				// handed to PlaUtils.saveResults, which drives the retrieval stage.
				PlaUtils.saveResults(query,
						this.getCastedMainObject().getCurrentUser(), rQueue,
						rcManager, false);
	
			} else {
				// Postcard files only for selected data
				IBlockingQueue<ResultBean> rQueue = new DefaultBlockingQueue<ResultBean>(1);
				// The single result bean fills the capacity-1 queue, and producersEnded then marks
				// that no more input will follow.
				rQueue.put(this.resultBean);
				rQueue.producersEnded();
	
				AbstractConsumerManager<ResultBean> rcManager = new RetrievePostcardsManager<ResultBean>(
						rQueue, 10, queue, this.getCastedMainObject());
	
				PlaUtils.saveSelectedResults(rcManager, false);
			}
	
			// Sending consumer manager
			cManager = new PlaSampPostcardManager<URL>(queue, 1, this.interopAccessor, this.recipient.get(), this.getCastedMainObject());
			cManager.runConsumers();
			// Waiting for all the postcards to be sent
			cManager.join();
		}
		catch(InterruptedException e){
			// An InterruptedException means the operation was cancelled: it is logged at info
			// level with no dialog and returns null.
			logger.info("Postcards send operation canceled.");
			return null;
		}
		catch (Exception e) {
			logger.error("Exception when preparing/building SAMP message", e);
			JOptionPane.showMessageDialog(this.getCastedMainObject().getAssociatedFrame(),
					"Exception when preparing/building SAMP message",
			    "Error preparing SAMP message", JOptionPane.ERROR_MESSAGE);
			return null;
		}finally{
			PlaUtils.unregisterUITask(threadAdapter, null);
		}

		// The PlaSampPostcardManager does all the sending. Not needed to return anything here.
		return null;
	}
	
	/**
	 * Each event gets its own sender thread, so the sending and the wait in buildMessage never
	 * block the caller.
	 */
	public void actionPerformed(ActionEvent e) {
	   // Kept per sender thread, since buildMessage reads it on that thread.
	   final String target = e.getActionCommand();
	   Thread sender = new Thread(){
			public void run(){       
	   	   recipient.set(target);
	   	   // The command "sendToAll" selects broadcast; any other command is treated as a client
	   	   // id.
	   	   if (!target.equals("sendToAll")) {
	   		   // Only clients subscribed to this listener's mtype are searched. If none has the
	   		   // id, nothing is sent.
	   		   List clientsSubscribed = interopAccessor.getClientsSubscribed(getMType());
	   		   for (Iterator<Client> it = clientsSubscribed.iterator(); it.hasNext();) {
	   			   Client client = it.next();
	   			   if (client.getId().equals(target)) {
	   				   // Sending stops at the first client whose id matches the target.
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
