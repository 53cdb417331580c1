package com.ti.education.nav.shinycommproxy.eventqueue;

import com.ti.education.nav.shiny.events.ClassEndedEvent;
import com.ti.education.nav.shiny.events.HostBackEvent;
import com.ti.education.nav.shiny.events.HostLostEvent;
import com.ti.education.nav.shiny.events.NullShinyEvent;
import com.ti.education.nav.shinycommproxy.HostCommunicationException;
import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.education.shiny.service.IShinyEventDispatcher;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thread to get Shiny events using a Shiny event dispatcher provided by an
 * {@link IShinyEventRequestHandler}. This thread returns the result for each event
 * that it receives.
 *
 */
public class RequestEventsThread extends Thread {

	private static final Logger LOGGER = Logger.getLogger(RequestEventsThread.class.getName());

	/**
	 * Used both as the back-off after a failed fetch and as the polling interval while requesting
	 * is paused.
	 */
	private static final int WAIT_TIME_MS = 2500;

	/**
	 * A result is set at most twice. The loop runs with i equal to 1 and then 2.
	 */
	private static final int MAX_RETRY_ATTMPT = 2;

	private final IShinyEventRequestHandler shinyEventRequestHandler;
	/**
	 * Whether the thread is currently paused (not requesting events).
	 */
	private volatile boolean eventsPaused = false;

	/**
	 * Creates a new thread to request Shiny events.
	 *
	 * @param handler the handler of the Shiny event
	 */
	public RequestEventsThread(final IShinyEventRequestHandler handler) {
	    // The handler must be assigned before setName, because getLogHeader reads it. It must not
	    // be null.
	    shinyEventRequestHandler = handler;
	    setName(getLogHeader());
	    // The thread registers itself, so the handler can find it through getRequestEventsThread.
	    shinyEventRequestHandler.setRequestEventsThread(this);
	    eventsPaused=false;
	}

	private String getLogHeader() {
        return shinyEventRequestHandler.getHandlerName() + " Request Events Thread 4 Node "+shinyEventRequestHandler.getNodeID();
    }

    @Override
	public void run() {
        // Only shouldStopRequestEventsThread ends this loop. The dispatcher is fetched again after
        // every pause, so a replacement takes effect on resume.
        while( !shinyEventRequestHandler.shouldStopRequestEventsThread() ){
            //...get the shiny event dispatcher...
            final IShinyEventDispatcher eventDispatcher = shinyEventRequestHandler.getEventDispatcher();

            //...the thread should request events...
            while ( shinyEventRequestHandler.shouldRequestEvents() ) {
                //...it's not paused...
                eventsPaused = false;
                // Reset on each pass, so a failed fetch skips processing.
                IShinyEvent shinyEvent = null;
                try {
                    LOGGER.log(Level.INFO, "Requesting event via '" + getLogHeader() + "'");
                    //...and get the next event...
                    shinyEvent = eventDispatcher.getNextEvent();
                }catch (final Exception e) {
                    LOGGER.log(Level.WARNING, getLogHeader()+" - Exception while getting next event from server : " + e.getMessage());

                    shinyEventRequestHandler.exceptionOccurred(new HostCommunicationException(e));

                    try {
                        // Waits 2.5 s before the next fetch. An interrupt does not stop the
                        // thread.
                        Thread.sleep(WAIT_TIME_MS);
                    }catch (final InterruptedException e1) {
                        //ignore exception
                    }
                }

                //if there is a shiny event to handle, procced...
                if (shinyEvent!=null) {

                    //...if the thread should continue requesting and receiving events...
                    if ( shinyEventRequestHandler.shouldRequestEvents() ) {
                        //...ceate a new thread to report the results of the Shiny event...
                        final SetEventResultThread setEventResultThread = getSetEventResultThread(shinyEvent, shinyEventRequestHandler);
                        //...start the shiny event result thread...
                        setEventResultThread.start();
                        //...process the event and get the proper result...
                        IShinyEventResult shinyEventResult = shinyEventRequestHandler.processShinyEvent(shinyEvent);
                        //...now lets report the result...
                        int i = 0;
                        // The result thread is already running before processShinyEvent is called.
                        // A false return gives up without retrying.
                        while (i++ < MAX_RETRY_ATTMPT) {
                            try {
                                //...set the shiny event result...
                                if (setEventResultThread.setShinyEventResult(shinyEventResult)) {
                                    shinyEventRequestHandler.eventResultSet(shinyEvent, shinyEventResult);
                                }else{
                                    LOGGER.log(Level.SEVERE, "There is no thread to set the result for this event. Stop trying to set the result." );
                                }
                                // Pushes i past the limit, which ends the loop after any attempt
                                // that did not throw.
                                i = MAX_RETRY_ATTMPT + 1;
                            } catch (final Exception e) {
                                LOGGER.log(Level.SEVERE, "Exception in attempt " + i + " while setting result '"
                                        + shinyEventResult + "' for '" + shinyEvent + "' in node " + shinyEventRequestHandler.getNodeID() + ", ex.message = " + e.getMessage());
                                // Only the final failed attempt is reported to the handler.
                                if (i >= MAX_RETRY_ATTMPT) {
                                    LOGGER.log(Level.SEVERE, "Giving up setting the result, reporting exception..." );
                                    shinyEventRequestHandler.exceptionOccurred(new HostCommunicationException(e));
                                }
                            }
                        }
                    } else {

                            // The event is dropped and no result thread is started for it.
                            LOGGER.log(Level.INFO, getLogHeader() + "Got an event '" + shinyEvent + "' but this thread as been asked to stop, so we are not processing it");

                    }
                }
            }
            //...the events request thread has been paused...
            eventsPaused = true;
            // isPaused returns true from here until the inner loop runs again. The loop polls
            // every 2.5 s.
            try {
                sleep(WAIT_TIME_MS);
            } catch (final InterruptedException ie) {
                // do nothing
            }
        }

        LOGGER.log(Level.INFO, "Stopping " + getLogHeader());
	}

    /**
     * Results for these four event types go to a DummySetEventResultThread, so they are not sent.
     * Subclasses may override this method.
     */
    protected SetEventResultThread getSetEventResultThread(final IShinyEvent event, final IShinyEventRequestHandler handler) {
        SetEventResultThread setEventResultThread = new SetEventResultThread(event, handler);

        if (event instanceof HostLostEvent
                || event instanceof HostBackEvent
                || event instanceof ClassEndedEvent
        		|| event instanceof NullShinyEvent)
        {
        		//...dummy set the result for events that should not be sent...
                setEventResultThread = new DummySetEventResultThread(event, handler);
        }
        return setEventResultThread;
    }

    /**
     * Returns false before run starts and while events are being requested.
     */
    public boolean isPaused() {
        return eventsPaused;
    }
}
