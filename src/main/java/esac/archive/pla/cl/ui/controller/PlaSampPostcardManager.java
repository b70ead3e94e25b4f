/*
 * Sends SAMP messages either to one chosen client or to all clients, and collects the ids of
 * loaded postcards so that one script can later raise their opacity. For each URL a consumer calls
 * addConsumedUrl and then sendMessage. When more ids than the block size have piled up, or when
 * consuming ends through finalizeConsumer, sendPostcardsOpacityMessage sends one script for the
 * stored ids and clears the list. Before the first message to a chosen recipient, a script that
 * sets the background image is sent.
 */
package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.samp.Interop;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Client;
import org.astrogrid.samp.Message;

public class PlaSampPostcardManager<URL> extends AbstractConsumerManager<URL>{
	
	private static final Logger logger = Utils.getLogger(PlaSampPostcardManager.class);

	/**
	 * Ids allowed to pile up before a flush. The check is size > 50, so adding the 52nd id first
	 * sends the 51 already stored, and the list then holds only the new one.
	 */
	private static int POSTCARDS_BLOCK_SIZE = 50;
	
	/**
	 * Milliseconds slept after each message sent to a chosen recipient; broadcasts do not wait.
	 */
	private static int SLEEP_TIME_BETWEEN_SENTS = 200;
	
	private Interop interopAccessor;
	
	private String recipient;
	
	/**
	 * Turned false once the background script has been sent, so that script goes out only before
	 * the first message to the recipient.
	 */
	private Boolean firstElement = true;
	
	private List<String> urlIdConsumed = new ArrayList<String>();
	
	private UIPla mainObject;
	
	public PlaSampPostcardManager (IBlockingQueue<URL> queue, int numSemaphoreInitialCapacity,	Interop interopAccessor, String recipient, UIPla mainObject) {
		super(queue, numSemaphoreInitialCapacity);
		this.interopAccessor = interopAccessor;
		this.recipient = recipient;
		this.mainObject = mainObject;
	}
	
	protected void finalizeConsumer() {
		//Sending last postcards
		sendPostcardsOpacityMessage();
	}

	@Override
	protected PlaSampPostcardConsumer<URL> createConsumer() {
		return new PlaSampPostcardConsumer<URL>(this.getBlockingQueue(), this);
	}
	
	public void sendMessage (Message message){

		try{

		    // The literal recipient "sendToAll" broadcasts. Any other value is matched against the
		    // ids of the clients subscribed to this message's MType, and if none of them matches,
		    // nothing is sent.
		    if (!(recipient.equals("sendToAll") )){
				// sending the message to the selected recipient only
		    	
				List subscribed = this.interopAccessor.getClientsSubscribed(message.getMType());
				
				Client client;
			    	
				Iterator it = subscribed.iterator();
						
				// recovering the client info: id
				while (it.hasNext()){
					
					client = (Client) it.next();
						
					if (client.getId().equals(recipient)){
						
						synchronized(firstElement){
						
							if (firstElement){
							
								this.interopAccessor.notify(
										client.getId(),
										getSetBackgroundMessage());
								
								firstElement = false;
								
							}
							
						}
						
						this.interopAccessor.notify(
								client.getId(),
								message);
						
						Thread.sleep(SLEEP_TIME_BETWEEN_SENTS);
						
						return;
						
					} 
			
				}
						
		    }else{
		    	this.interopAccessor.notifyAll(message);
		    }
					
		}catch (Exception e){
				
			// Failures, an interrupted sleep among them, are only logged, and the caller sees no
			// error.
			logger.error("[PlaSampPostcardManager]Exception",e);
			return;
		}
		
	}
	
	private Message getSetBackgroundMessage(){
		
		try{
			
			Message message = new Message("script.aladin.send"); 
			
			// The script removes any earlier pla_background and builds it again from the
			// background image's command map. Any failure is logged at debug level and yields
			// null.
			String messageContent = MessageFormat.format("rm pla_background; pla_background = {0};\n",
			
					this.mainObject.getBackgroundImage().getSampCmdMap());
			
			message.addParam ("script", messageContent);
			
			return message;
			
		}catch(Exception e){
			
			logger.debug("[PlaSampPostcardManager.getSetBackgroundMessage] Exception: ", e);
			return null;
		}
		
	}
	
	private void sendPostcardsOpacityMessage() {
		
		Message message = new Message("script.aladin.send"); 
		
		StringBuffer buffer = new StringBuffer();
		
		// One line per stored id: ids a and b give "set a opacity=100;" and "set b opacity=100;",
		// followed by a final "cview pla_background;" line.
		for(String urlId:getConsumedUrl()){
			buffer.append(MessageFormat.format("set {0} opacity=100;\n", urlId));
		}
		
		buffer.append("cview pla_background;\n");
		
		message.addParam ("script", buffer.toString());
		
		logger.debug("[PlaSampPostcardManager.getPostcardsOpacityMessage] Message: " + buffer.toString());
		
		this.sendMessage(message);
		
		logger.debug("Opacity postcards message sent");
		
		// Clearing after the send makes the next batch start empty.
		this.clearConsumedUrl();
		
	}
	
	public void addConsumedUrl(String urlId) {
		synchronized(urlIdConsumed){
			if(this.urlIdConsumed.size()>PlaSampPostcardManager.POSTCARDS_BLOCK_SIZE){
				sendPostcardsOpacityMessage();
			}
			this.urlIdConsumed.add(urlId);
		}
	}
	
	private synchronized List<String> getConsumedUrl(){
		return this.urlIdConsumed;
	}
	
	private synchronized void clearConsumedUrl(){
		this.urlIdConsumed.clear();
	}
	
	
}
