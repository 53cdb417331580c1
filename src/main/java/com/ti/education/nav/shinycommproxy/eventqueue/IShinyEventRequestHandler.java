package com.ti.education.nav.shinycommproxy.eventqueue;

import com.ti.education.nav.shinycommproxy.HostCommunicationException;
import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.education.shiny.service.IShinyEventDispatcher;
import com.ti.et.education.commproxy.INodeID;

/**
 * Defines the contract of what is needed to allow a Shiny event request thread to process a Shiny event.
 */
public interface IShinyEventRequestHandler {

    /**
     * @return <code>true</code> if the request events thread should stop performing it's
     * operation ASAP. <code>false</code> otherwise.
     */
    boolean shouldStopRequestEventsThread();
    /**
     * This method stops the state of the request events thread to stop requesting events.
     */
    void stopRequestEventsThread();
    /**
     * @return <code>true</code> if the request events thread should keep trying to get
     * events from the Shiny server. <code>false</code> otherwise.
     */
    boolean shouldRequestEvents();
    /**
     * This method pauses the state of the request events thread to stop requesting events.
     */
    void pauseRequestEvents();
    /**
     * This method puts the state of the request events thread to start to request events.
     */
    void resumeRequestEvents();
    /**
     * This method sets an instance of the request events thread.
     * @param requestEventsThread - the thread used to request events.
     */
    void setRequestEventsThread(RequestEventsThread requestEventsThread);
    /**
     * Gets the request events thread.
     * @return the instance of the request events thread.
     */
    RequestEventsThread getRequestEventsThread();
    /**
     * @return The {@link INodeID} node id identifying the Shiny application.
     */
    INodeID getNodeID();
    /**
     * @return The event dispatcher to use for requesting Shiny events.
     */
    IShinyEventDispatcher getEventDispatcher();
    /**
     * @return The number of milliseconds to wait between null results sent for a pending Shiny event.
     */
    int getPingTime2Wait();
    /**
     * @return the handler's name, used to name the request events thread.
     */
    String getHandlerName();
    /**
     * Given a Shiny event, this method gets an instance of the Shiny event result.
     * @param shinyEvent - the event that has to be processed.
     * @return The instance of the Shiny event result generated after processing the given
     * event.
     */
    IShinyEventResult processShinyEvent(IShinyEvent shinyEvent);
    /**
     * Perform some operations after an exception has occurred while requesting Shiny events.
     * @param hce - The exception that occurred while polling events.
     */
    void exceptionOccurred(HostCommunicationException hce);
    /**
     * Once the Shiny event has been processed performs some operations like notifying the result.
     * @param shinyEvent - The Shiny event to notify as processed.
     * @param shinyEventResult - The Shiny event result to notify as processed.
     */
    void eventResultSet(IShinyEvent shinyEvent, IShinyEventResult shinyEventResult);
}
