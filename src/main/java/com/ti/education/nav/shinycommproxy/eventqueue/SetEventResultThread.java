package com.ti.education.nav.shinycommproxy.eventqueue;

import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thread to set a shiny event's result for a given event.
 */
class SetEventResultThread extends Thread {
    private volatile boolean shouldStop;
    private final IShinyEvent event;
    private final IShinyEventRequestHandler shinyEventRequestHandler;
    protected static final Logger LOGGER = Logger.getLogger(SetEventResultThread.class.getName());
    private static final int SERVER_EXCEPTION_RETRY_WAIT_TIME_MS = 250;


    /**
     * Creates a new Shiny event result thread.
     * @param event - The event for which to set the result.
     * @param shinyEventRequestHandler - The handler of the Shiny event result.
     */
    public SetEventResultThread(final IShinyEvent event, final IShinyEventRequestHandler shinyEventRequestHandler) {
        setName(getDesc() + "SetEventResultThread 4 Event " + event + " in node " + shinyEventRequestHandler.getNodeID() + " @ " + shinyEventRequestHandler.getPingTime2Wait() + "ms intervals");
        this.event = event;
        this.shinyEventRequestHandler = shinyEventRequestHandler;
        shouldStop = false;
    }
    /**
     * Gets description for a custom implementation of the thread.
     * @return An empty string.
     */
    protected String getDesc(){
        return "";
    }
    /**
     * Sets the Shiny event result.
     * @param shinyEventResult - The Shiny event result to set.
     * @return The result of setting the Shiny event result.
     * @throws Exception Exception when setting the Shiny event result.
     */
    public boolean setShinyEventResult(final IShinyEventResult shinyEventResult) throws Exception {
        shouldStop = true;
        interrupt();
        return sendResult(shinyEventResult);
    }
    /**
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        sendNullResult();
    }
    /**
     * Sends a null result for the current Shiny event.
     */
    protected void sendNullResult() {
    	LOGGER.log(Level.INFO,"Starting sending null results: " + getName());
        final int pingTime2Wait = shinyEventRequestHandler.getPingTime2Wait();
        try {
            Thread.sleep(pingTime2Wait / 2);
        } catch (final InterruptedException e1) {
            //ignore exception
        }
        while (!shouldStop) {
            try {
                sendResult(null);
                try {
                    Thread.sleep(pingTime2Wait);
                } catch (final InterruptedException e1) {
                    //ignore exception
                }
            }  catch (final Exception e) {
                LOGGER.log(Level.WARNING, "Exception while setting null for event " + event + ", ex : " + e.getMessage());
                try {
                    Thread.sleep(SERVER_EXCEPTION_RETRY_WAIT_TIME_MS);
                } catch (final InterruptedException e1) {
                    //ignore exception
                }
            }
        }
    }
    /**
     * Method to send a specific Shiny event result.
     * @param shinyEventResult - The Shiny event result to send.
     * @return The result of sending the Shiny event result.
     * @throws Exception Exception when sending the Shiny event result.
     */
    private boolean sendResult(final IShinyEventResult shinyEventResult) throws Exception {
        return sendResult4Event(event, shinyEventResult);
    }
    /**
     * Method to send a specific Shiny event result given a Shiny event.
     * @param shinyEvent - The Shiny event to associate with the Shiny event result.
     * @param shinyEventResult - The Shiny event result to send.
     * @return The result of sending the Shiny event result.
     * @throws Exception Exception when sending the Shiny event result.
     */
    protected boolean sendResult4Event(final IShinyEvent shinyEvent, final IShinyEventResult shinyEventResult) throws Exception {
        LOGGER.log(Level.INFO,"Sending '"+shinyEventResult + "' via " + getName());
        return shinyEventRequestHandler.getEventDispatcher().setEventResult(shinyEvent.getEventUniqueID(), shinyEventResult);
    }
}
