/*
 * Keeps a list of client event listeners and passes each "about to process" and "processed"
 * notification on to every listener in the order they were registered. Adding and removing are
 * serialized on a private lock, but the notification loops walk the copy-on-write list without
 * that lock, so a listener added or removed during a notification does not change the loop already
 * running.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.et.education.commproxy.INodeID;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractClientHandler implements IClientHandler {
	private final List<IShinyCommproxyClientEventListener> clientEventListeners = new CopyOnWriteArrayList<IShinyCommproxyClientEventListener>();
	private final Object clientEventListenersHandlingLock = new Object();

	@Override
	public void addShinyCommproxyClientEventListener(
			IShinyCommproxyClientEventListener listener) {
		synchronized (clientEventListenersHandlingLock) {
			clientEventListeners.add(listener);
		}
	}

	@Override
	public void removeShinyCommproxyClientEventListener(
			IShinyCommproxyClientEventListener listener) {
		synchronized (clientEventListenersHandlingLock) {
			clientEventListeners.remove(listener);
		}
	}

	@Override
	public void about2ProcessEvent(IShinyEvent event, INodeID node, String handlerName) {
		// A listener that throws ends this loop, so later listeners are not told about this event,
		// and the exception reaches the caller.
		for (IShinyCommproxyClientEventListener listener : clientEventListeners) {
			listener.about2ProcessEvent(event, node, handlerName);
		}
	}

	@Override
	public void processedEvent(IShinyEvent event, IShinyEventResult result, INodeID node, String handlerName) {
		for (IShinyCommproxyClientEventListener listener : clientEventListeners) {
			listener.processedEvent(event, result, node, handlerName);
		}
	}
}
