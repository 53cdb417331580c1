/*
 * Request handler used with a RequestEventsThread. It supplies the node, dispatcher, ping wait and
 * handler name, passes each received event to an IEventProcessHandler, and forwards results to it.
 * Two volatile flags shared with that thread control pausing and stopping. Pause, resume and stop
 * each set a flag and interrupt the thread, then wait in 100 ms sleeps or with join until the
 * thread reflects the change. Until setRequestEventsThread is called, these calls only flip the
 * flags and return at once.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.education.nav.shinycommproxy.eventqueue.IShinyEventRequestHandler;
import com.ti.education.nav.shinycommproxy.eventqueue.RequestEventsThread;
import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.education.shiny.service.IShinyEventDispatcher;
import com.ti.et.education.commproxy.INodeID;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UnAuthenticatedEventsRequestHandler implements IShinyEventRequestHandler {

	private static final Logger LOGGER = Logger.getLogger("EventsRequestHandler");

	/**
	 * Cleared by pauseRequestEvents and set by resumeRequestEvents; volatile so the request thread
	 * sees changes made from the controlling thread.
	 */
	private volatile boolean shouldRequestEvents;
	/**
	 * Only ever cleared, by stopRequestEventsThread, and nothing here sets it back, so once
	 * stopped the handler stays stopped.
	 */
	private volatile boolean shouldRequestEventsThreadRun;
	
	private final INodeID nodeID;
	private final IShinyEventDispatcher shinyEventDispatcher;
	private final int pingTime2Wait;
	private final String handlerName;
	private final IEventProcessHandler eventProcessHandler;
	/**
	 * Null until setRequestEventsThread is called; each helper below checks for null before
	 * touching it.
	 */
	private RequestEventsThread requestEventsThread;
	
	public UnAuthenticatedEventsRequestHandler(final INodeID nodeID, final IShinyEventDispatcher shinyEventDispatcher, final int pingTime2Wait, 
												final String handlerName, final IEventProcessHandler eventProcessHandler) {
		super();
		this.nodeID = nodeID;
		this.shinyEventDispatcher = shinyEventDispatcher;
		this.pingTime2Wait = pingTime2Wait;
		this.handlerName = handlerName;
		this.eventProcessHandler = eventProcessHandler;
		this.shouldRequestEvents = true;
		this.shouldRequestEventsThreadRun = true;
	}
	
	protected IEventProcessHandler getEventProcessHandler() {
		return eventProcessHandler;
	}

	private boolean isRequestEventsThreadSet() {
		return null != requestEventsThread;
	}
	
	private void interruptThread() {
		if (isRequestEventsThreadSet()) {
			requestEventsThread.interrupt();
		}
	}
	
	private void sleepWhileWaiting4Thread() {
		try {
			// Polling interval for the pause and resume waits; an interrupt only ends this one
			// sleep early, and the surrounding loop keeps waiting.
			Thread.sleep(100);
		} catch (InterruptedException ie) {
			// do nothing 
		}
	}
	
	private void joinThread() {
		if (isRequestEventsThreadSet()) {
			try {
				// Blocks until the thread ends; if the caller is interrupted the wait ends early
				// and the interrupt is swallowed.
				requestEventsThread.join();
			} catch (InterruptedException ie) {
				// do nothing 
			}
		}
	}
	
	private void wait4Thread2BePaused() {
		if (isRequestEventsThreadSet()) {
			// Loops with no timeout until the thread reports itself paused.
			while (! requestEventsThread.isPaused()) {
				sleepWhileWaiting4Thread();
			}
		}
	}

	private void wait4Thread2BeResumed() {
		if (isRequestEventsThreadSet()) {
			while (requestEventsThread.isPaused()) {
				sleepWhileWaiting4Thread();
			}
		}
	}
	
	@Override
	public void stopRequestEventsThread() {
		// Pausing first makes processShinyEvent skip new events and waits for the thread to reach
		// its paused state; only then is the run flag cleared and the thread interrupted and
		// joined.
		pauseRequestEvents();
		this.shouldRequestEventsThreadRun = false;
		interruptThread();
		joinThread();
	}

	@Override
	public boolean shouldStopRequestEventsThread() {
		return !shouldRequestEventsThreadRun;
	}
	
	@Override
	public void pauseRequestEvents() {
		this.shouldRequestEvents = false;
		// The interrupt wakes the thread from any sleep or wait so it can read the cleared flag.
		interruptThread();
		wait4Thread2BePaused();
	}
	
	@Override
	public void resumeRequestEvents() {
		this.shouldRequestEvents = true;
		interruptThread();
		wait4Thread2BeResumed();
	}
	
	@Override
	public boolean shouldRequestEvents() {
		return shouldRequestEvents;
	}
	
	@Override
	public String getHandlerName() {
		return handlerName;
	}
	
	@Override
	public INodeID getNodeID() {
		return nodeID;
	}
	
	@Override
	public IShinyEventDispatcher getEventDispatcher() {
		return shinyEventDispatcher;
	}
	
	@Override
	public int getPingTime2Wait() {
		return pingTime2Wait;
	}
	
	@Override
	public IShinyEventResult processShinyEvent(final IShinyEvent event) {
		IShinyEventResult shinyEventResult = null;
		try {
			// After a pause, incoming events are only logged and the method returns null.
			if (this.shouldRequestEvents) {
				shinyEventResult = eventProcessHandler.processEvent(getHandlerName(), event, getNodeID());
			} else {
				LOGGER.log(Level.INFO, "Got " + event + " from node " + nodeID + ", but this handler " + getHandlerName() + " has already been asked to stop");
			}
		} catch (HostCommunicationException hce) {
			LOGGER.log(Level.WARNING, "HostCommunicationException when processing " + event + " for node " + nodeID, hce);
		}
		return shinyEventResult;
	}
	
	/**
	 * AuthenticatedEventsRequestHandler overrides this to forward the exception to the event
	 * process handler.
	 */
	@Override
	public void exceptionOccurred(final HostCommunicationException hce) {
		// do nothing
	}
	
	@Override
	public void eventResultSet(final IShinyEvent event, final IShinyEventResult result) {
		// Passes the result on with this handler's name and node ID.
		eventProcessHandler.processedEvent(getHandlerName(), event, result, getNodeID());
	}

	@Override
	public void setRequestEventsThread(RequestEventsThread requestEventsThread) {
		this.requestEventsThread = requestEventsThread;
	}

	@Override
	public RequestEventsThread getRequestEventsThread() {
		return this.requestEventsThread;
	}
}
