/*
 * A thread that starts the event request threads of the handlers registered before it runs, then
 * sleeps while they request events. When processing is stopped, it pauses them and revalidates the
 * session through the node's login service. Success reports a host-back event and resumes the
 * threads. A refused revalidation or a 401 reports class ended, and any other exception reports
 * host lost and waits before retrying. Internal events take the same processEvent and
 * processedEvent path as delivered events. Once stopProcessingHandler ends the outer loop, every
 * request thread is stopped in parallel before the thread exits.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.education.nav.shiny.events.ClassEndedEvent;
import com.ti.education.nav.shiny.events.HostBackEvent;
import com.ti.education.nav.shiny.events.HostLostEvent;
import com.ti.education.nav.shiny.result.VoidResult;
import com.ti.education.nav.shinycommproxy.eventqueue.IShinyEventRequestHandler;
import com.ti.education.nav.shinycommproxy.eventqueue.RequestEventsThread;
import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.education.shiny.service.ILoginV1;
import com.ti.et.education.commproxy.INodeID;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This processing handler starts the event request threads of its registered handlers and
 * processes the events they deliver through the Shiny Commproxy Client.
 */
class EventProcessingHandler extends Thread implements IEventProcessHandler {
	
	protected static final Logger LOGGER = Logger.getLogger("EventProcessingHandler");
	/**
	 * Pause in milliseconds between checks of shouldRequestEvents, and after each exception while
	 * revalidating.
	 */
	private static final int WAIT_TIME_MS = 2500;
	
	/**
	 * Filled only before the thread starts, because addEventRequestHandler rejects additions once
	 * it is alive; every iteration holds the list's own monitor, as Collections.synchronizedList
	 * requires.
	 */
	private final List<IShinyEventRequestHandler> eventRequestHandlers;
	private final IClientHandler mClientHandler;
	private final IShinyEventResult voidResult = new VoidResult();
	private final String internalHandlerName;	
	private final ShinyCommproxyClient shinyCommproxyClient;

	// thread control flags 
	private volatile boolean shouldRequestEvents;
	/**
	 * shouldRequestEvents false moves run() from sleeping to pausing and revalidating, and
	 * shouldRun false ends the outer loop; other threads set both, hence volatile.
	 */
	private volatile boolean shouldRun;
	
	EventProcessingHandler(final ShinyCommproxyClient shinyCommproxyClient)  {
		super();
		this.shinyCommproxyClient = shinyCommproxyClient;
		this.mClientHandler = shinyCommproxyClient.getClientHandler();
		// getHandlerName reads mClientHandler, so mClientHandler must be assigned before this
		// call.
		this.internalHandlerName = getHandlerName();
		// The name combines the handler name with the node from getHostConnected2, e.g.
		// "LoggedInEventProcessingHandler for node X" when logged in.
		setName(internalHandlerName + " for node " + getNodeConnected());
		this.eventRequestHandlers = Collections.synchronizedList(new LinkedList<IShinyEventRequestHandler>());
		this.shouldRequestEvents = true;
		this.shouldRun = true;
	}
		
	/**
	 * This method will be overriden by sub classes!!! 
	 * Should return the name of the handler
	 * 
	 * @return the name of the handler
	 */
	protected String getHandlerName() {
		return (mClientHandler.isLoggedIn() ? "LoggedIn" : "") + "EventProcessingHandler";
	}

	/**
	 * An interrupt only ends the wait early and is swallowed, so callers re-check their own loop
	 * conditions; stopEventProcessing interrupts to wake run() out of this sleep.
	 */
	private void sleep()  {
		try {
			Thread.sleep(WAIT_TIME_MS);
		} catch (InterruptedException ie) {
			// do nothing
		}
	}
	
	private void createAndStartEventRequestThreads() {
		synchronized (eventRequestHandlers) {
			for (IShinyEventRequestHandler requestEventsThreadHandler : eventRequestHandlers) {
				createAndStartEventRequestThread(requestEventsThreadHandler);
			}
		}
	}
	
	private void createAndStartEventRequestThread(final IShinyEventRequestHandler requestEventsThreadHandler) {
		// Each call starts a new RequestEventsThread; run() does this once per registered handler,
		// before its main loop.
		new RequestEventsThread(requestEventsThreadHandler).start();
	}
	
	private void stopEventRequestThread(final IShinyEventRequestHandler requestEventsThreadHandler) {
		final String handlerName = requestEventsThreadHandler.getHandlerName();
		final INodeID nodeID = requestEventsThreadHandler.getNodeID();
		LOGGER.log(Level.INFO, "Stopping " + handlerName + " requestEventsThread for node " + nodeID + ", THIS COULD TAKE SOME TIME BECAUSE OF THE TIMEOUT SET");
		requestEventsThreadHandler.stopRequestEventsThread();
		LOGGER.log(Level.INFO, handlerName + " requestEventsThread for node " + nodeID + " stopped");
	}
	
	/**
	 * Each stop runs on its own helper thread so slow stops overlap; the method returns only after
	 * every helper has finished, and it retries join when interrupted.
	 */
	private void stopEventRequestThreads() {
		List<Thread> stoppingThreads = new LinkedList<Thread>();
		synchronized (eventRequestHandlers) {
			for (final IShinyEventRequestHandler requestEventsThreadHandler : eventRequestHandlers) {
				Thread stoppingThread = new Thread() {					
					@Override
					public void run() {
						stopEventRequestThread(requestEventsThreadHandler);
					}
				};
				stoppingThread.start();
				stoppingThreads.add(stoppingThread);
			}
		}
		
		for (Thread stoppingThread : stoppingThreads) {
			while (stoppingThread.isAlive()) {
				try {
					stoppingThread.join();
				} catch (InterruptedException e) {
					// do nothing
				} 
			}
		}
	}
	
	private void resumeEventRequestThread(final IShinyEventRequestHandler requestEventsThreadHandler) {
		final String handlerName = requestEventsThreadHandler.getHandlerName();
		final INodeID nodeID = requestEventsThreadHandler.getNodeID();
		LOGGER.log(Level.INFO, "Resuming " + handlerName + " requestEventsThread for node " + nodeID);
		requestEventsThreadHandler.resumeRequestEvents();
		LOGGER.log(Level.INFO, handlerName + " requestEventsThread for node " + nodeID + " resumed");
	}
	
	private void resumeEventRequestThreads() {
		synchronized (eventRequestHandlers) {
			for (final IShinyEventRequestHandler requestEventsThreadHandler : eventRequestHandlers) {
				resumeEventRequestThread(requestEventsThreadHandler);
			}
		}
	}
	
	private void pauseEventRequestThread(final IShinyEventRequestHandler requestEventsThreadHandler) {
		final String handlerName = requestEventsThreadHandler.getHandlerName();
		final INodeID nodeID = requestEventsThreadHandler.getNodeID();
		LOGGER.log(Level.INFO, "Pausing " + handlerName + " requestEventsThread for node " + nodeID + ", THIS COULD TAKE SOME TIME BECAUSE OF THE TIMEOUT SET");
		requestEventsThreadHandler.pauseRequestEvents();
		LOGGER.log(Level.INFO, handlerName + " requestEventsThread for node " + nodeID + " paused");
	}

	/**
	 * Only handlers still requesting events are paused; like stopping, the pauses run in parallel
	 * and the method waits for all of them.
	 */
	private void pauseEventRequestThreads() {
		final List<Thread> pausingThreads = new LinkedList<Thread>();
		synchronized (eventRequestHandlers) {
			for (final IShinyEventRequestHandler requestEventsThreadHandler : eventRequestHandlers) {
				if (requestEventsThreadHandler.shouldRequestEvents()) {
					Thread pausingThread = new Thread() {					
						@Override
						public void run() {
							pauseEventRequestThread(requestEventsThreadHandler);
						}
					};
					pausingThread.start();
					pausingThreads.add(pausingThread);
				}
			}
		}
		
		for (Thread pausingThread : pausingThreads) {
			while (pausingThread.isAlive()) {
				try {
					pausingThread.join();
				} catch (InterruptedException e) {
					// do nothing
				} 
			}
		}
	}
	
	/**
	 * Null is rejected and duplicates are ignored; this must be called before start(), because the
	 * handlers are read only when run() begins.
	 */
	void addEventRequestHandler(final IShinyEventRequestHandler requestEventsThreadHandler) {
		if (null == requestEventsThreadHandler) {
			throw new IllegalArgumentException("requestEventsThreadHandler cannot be null !!!");
		}
		if (isAlive()) {
			throw new IllegalStateException(internalHandlerName + " already started, cannot add more requestEventsThreadHandlers...!!!");
		}
		synchronized (eventRequestHandlers) {
			if (!eventRequestHandlers.contains(requestEventsThreadHandler)) {
				eventRequestHandlers.add(requestEventsThreadHandler);
			}
		}
	}
	
	/**
	 * Internal events go to the host from getHostConnected2, and listeners always receive
	 * voidResult whatever processEvent returns; a HostCommunicationException is only logged.
	 */
	private void processInternalEvent(IShinyEvent internalEvent) {
		try {
			final INodeID host = mClientHandler.getHostConnected2();
			processEvent(internalHandlerName, internalEvent, host);
			processedEvent(internalHandlerName, internalEvent, voidResult, host);
		} catch (HostCommunicationException hce) {
			// should NEVER happen!!!
			LOGGER.log(Level.SEVERE, "HostCommunicationException when processing " + internalEvent + ", THIS SHOULD NOT HAPPEN!!!");
		}
	}

	private void reportClassEnded() {
		processInternalEvent(new ClassEndedEvent());
	}
	
	private void reportHostLost() {
		processInternalEvent(new HostLostEvent());
	}

	private void reportHostBack() {
		processInternalEvent(new HostBackEvent());
	}
	
	protected INodeID getNodeConnected() {
		return mClientHandler.getHostConnected2();
	}
	
	/**
	 * When this returns false, run() skips the revalidation loop and leaves shouldRequestEvents
	 * false.
	 */
	protected boolean shouldRevalidate() {
		return true;
	}
	
	@Override
	public void run()  {
		// The node is read once here; the login URL and service are rebuilt from it on every pass
		// of the outer loop.
		final INodeID nodeConnected = getNodeConnected();
		LOGGER.log(Level.INFO, "Starting " + internalHandlerName + " for node " + nodeConnected);
		createAndStartEventRequestThreads();
		while (shouldRun) {
			//first, sleep while events are being requested
			while (shouldRequestEvents) {
				sleep();
			}
			// Reached once stopEventProcessing or exceptionOccurred clears shouldRequestEvents;
			// this returns only after each pause has returned.
			pauseEventRequestThreads();
			
			// second, try to see if we should revalidate
			boolean shouldRevalidate = shouldRevalidate();
						
			// Address of the node's login service, built from "/hessian" and "/login"; it is also
			// the key for the status check in the catch below.
			final String loginURL = shinyCommproxyClient.getNodeUrl(nodeConnected, "/hessian", "/login");
			
			final ILoginV1 shinyClientLoginService = shinyCommproxyClient.createLoginService(loginURL);
			while (shouldRevalidate && shouldRun) {
				try {
					LOGGER.log(Level.INFO, "Revalidating session to node " + nodeConnected);
					// A true result ends the retry loop; false keeps it going, and the else branch
					// reports class ended and retries at once, without the sleep used after
					// exceptions.
					shouldRevalidate = !shinyClientLoginService.revalidate();
					if (!shouldRevalidate) {	
						LOGGER.log(Level.INFO, "Got a successful revalidate session from " + nodeConnected + ", reporting host back and resuming request event threads...");
						// Set before resuming so that, when this inner loop ends, the outer loop
						// goes back to sleeping instead of pausing again.
						shouldRequestEvents = true;
						reportHostBack();
						resumeEventRequestThreads();
					} else {
						LOGGER.log(Level.INFO, "Got a unsuccessful revalidate session from " + nodeConnected + ", ending participation in class...");
						reportClassEnded();
						//remain within while block
					}
					
				} catch (Exception e) {
					// Uses the last status recorded for loginURL; a 401 is handled like a refused
					// revalidation, while every other failure counts as a lost host.
					if ( 401 == shinyCommproxyClient.getLastKnownStatus4Connection2Url(loginURL) ) {
						LOGGER.log(Level.INFO, "401 Failure..., ending the participation in the class..." + e.getMessage());
						reportClassEnded();							
					} else {
						// any other failure is reported as a lost host, so we keep checking if the host is back...
						LOGGER.log(Level.INFO, "Exception while revalidating session to node " + nodeConnected + " " + e.getMessage());
						reportHostLost();
					}
					// wait before trying again
					sleep();
				}
			}
		}
		// Reached only after shouldRun is cleared and the revalidation loop has exited.
		LOGGER.log(Level.INFO, "Stopping " + internalHandlerName + "....");
		//only stop the event RequestThreads when the whole handler goes down...
		stopEventRequestThreads();
		LOGGER.log(Level.INFO, "Exiting " + internalHandlerName + "....");
	}

	// ------------- start IEventProcessHandler related methods -------------
	
	void stopProcessingHandler() {
		// Cleared before stopEventProcessing, so run() wakes, leaves its inner loops and goes on
		// to stop the request threads.
		shouldRun = false;
		stopEventProcessing();
	}
	
	@Override
	public void exceptionOccurred(final String handlerName, final HostCommunicationException hce, final INodeID nodeID) {
		// Any host communication error reported for a request handler sends run() into pausing and
		// revalidation.
		stopEventProcessing();
	}
	
	void stopEventProcessing() {
		shouldRequestEvents = false;
		// Wakes run() from its sleep; if run() is joining helper threads, the join is simply
		// retried.
		interrupt();
	}
	
	@Override
	public void processedEvent(final String handlerName, final IShinyEvent shinyEvent, final IShinyEventResult shinyEventResult, final INodeID nodeID) {
		// Forwards to the client handler with handlerName moved to the last argument.
		mClientHandler.processedEvent(shinyEvent, shinyEventResult, nodeID, handlerName);
	}
	
	@Override
	public IShinyEventResult processEvent(final String handlerName, final IShinyEvent shinyEvent, final INodeID nodeID) throws HostCommunicationException {
		return shinyCommproxyClient.processEvent(handlerName, shinyEvent, nodeID);
	}

	// ------------- end IEventProcessHandler related methods -------------
}
