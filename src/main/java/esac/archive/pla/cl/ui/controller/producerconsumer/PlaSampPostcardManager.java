/*
 * Sends postcard images to SAMP clients, either broadcast or to one named client, and prepares the
 * viewer around them with Aladin scripts. Consumers call sendMessage for each image and
 * addConsumedUrl for its id. Before the first direct message a background script is attempted. The
 * collected ids later get an opacity script that switches to the background view. That script goes
 * out whenever the id list grows past the block size and once more from finalizeConsumer, and the
 * list is cleared each time.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.samp.Interop;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.pla.cl.ui.controller.UIPla;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Client;
import org.astrogrid.samp.Message;

public class PlaSampPostcardManager<URL> extends AbstractConsumerManager<URL> {
        private static final Logger logger = Utils.getLogger( PlaSampPostcardManager.class );
    	/**
    	 * Once more than this many ids are held, the next added id first triggers an opacity
    	 * script for the held ones.
    	 */
    	private static int POSTCARDS_BLOCK_SIZE = 50;
        /**
         * Pause in milliseconds after each message sent to a single recipient.
         */
        private static int SLEEP_TIME_BETWEEN_SENTS = 200;

        private Interop interopAccessor;

        /**
         * Either the literal sendToAll, which broadcasts, or the id of one SAMP client.
         */
        private String recipient;
    	/**
    	 * Stays true until a background script has been sent to the chosen client.
    	 */
    	private Boolean firstElement = true;
    	
    	private List<String> urlIdConsumed = new ArrayList<String>();
    	
    	private UIPla mainObject;
    	
        public PlaSampPostcardManager(IBlockingQueue<URL> queue, int numConsumers, Interop interopAccessor, String recipient, UIPla mainObject) {
                super(queue, numConsumers);
                this.interopAccessor = interopAccessor;
                this.recipient = recipient;
                this.mainObject = mainObject;
        }

        /**
         * Sends the final opacity script for any ids still held when consuming ends.
         */
        public void finalizeConsumer() {
        	sendPostcardsOpacityMessage();
        }

        @Override
        public PlaSampPostcardConsumer<URL> createConsumer() {
                return new PlaSampPostcardConsumer<URL>(getBlockingQueue(),this);
        }

        public void sendMessage(Message message){
            try {
                // Broadcasts skip both the background script and the pause.
                if (recipient.equals("sendToAll")) {
                        interopAccessor.notifyAll(message);
                }
                else {
                        // Only clients subscribed to this message type are searched; if none has
                        // the recipient id, nothing is sent.
                        List<?> clientList = interopAccessor.getClientsSubscribed(message.getMType());
                                
                        for(Object aClient : clientList) {
                                if (((Client) aClient).getId().equals(recipient)) {
                                        // the background is set once, before the first message
                                        synchronized (firstElement) {
                                        	if (firstElement) {
                                    			Message backgroundMessage = this.getSetBackgroundMessage();
                                    			// A null background message leaves the flag set, so
                                    			// the next message tries again.
                                    			if (backgroundMessage != null) {
                                    				interopAccessor.notify(((Client) aClient).getId(), backgroundMessage);
                                    				firstElement = false;
                                    			}
                                        	}
                                        }
                                        interopAccessor.notify(((Client) aClient).getId(), message);
                                        Thread.sleep(SLEEP_TIME_BETWEEN_SENTS);
                                        return;
                                }
                        }
                }
           }catch (Exception e) {
                // Failures are logged and dropped, so one lost message does not stop the calling
                // consumer.
                logger.error("[PlaSampPostcardManager]Exception",e);
           }
        }
        
        private Message getSetBackgroundMessage() {
            try {
                Message message = new Message("script.aladin.send");
                // Builds an Aladin script that resets the view, stores the background image
                // command under pla_background and syncs; any exception while building it yields
                // null.
                String messageContent = MessageFormat.format("reset; pla_background = {0}; sync;\n",
                		mainObject.getBackgroundImage().getSampCmdMap());
                message.addParam("script", messageContent);
                return message;
            } catch (Exception e) {
                logger.debug("[PlaSampPostcardManager.getSetBackgroundMessage] Exception: ",e);
                return null;
            }
        }
        
        private void sendPostcardsOpacityMessage() {

        	if (this.getConsumedUrl() != null && this.getConsumedUrl().size() != 0) {
                Message message = new Message("script.aladin.send");
                // For ids a and b this builds set a opacity=100; then set b opacity=100; then
                // cview pla_background;, one command per line.
                StringBuffer buffer = new StringBuffer();
                for(String urlId : this.getConsumedUrl()) {
                	buffer.append(MessageFormat.format("set {0} opacity=100;\n",urlId));
                }
                buffer.append("cview pla_background;\n");
                message.addParam("script", buffer.toString());
                logger.debug("[PlaSampPostcardManager.getPostcardsOpacityMessage] Message: "+buffer.toString());
                sendMessage(message);
                logger.debug("Opacity postcards message sent");
                // Clearing after sending lets the next block start empty.
                this.clearConsumedUrl();
        	} else logger.info("No postcards sent via SAMP: either not calibrated or _psf");
        }
        
        public void addConsumedUrl(String urlId) {
        	synchronized(urlIdConsumed) {
        		// With a block size of 50, the flush happens when the list holds 51 ids, just
        		// before the 52nd is added.
        		if (this.urlIdConsumed.size() > POSTCARDS_BLOCK_SIZE) this.sendPostcardsOpacityMessage();
        		this.urlIdConsumed.add(urlId);
        	}
        }
        
        private synchronized List<String> getConsumedUrl() {
        	return this.urlIdConsumed;
        }
    	
    	private synchronized void clearConsumedUrl() {
    		this.urlIdConsumed.clear();
    	}

}
