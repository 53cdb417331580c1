/*
 * Holds status listeners and passes each status change only to the listeners whose declared status
 * type accepts it.
 */
package com.ti.education.nav.shinycommproxy.status;

import com.ti.education.nav.shinycommproxy.interfaces.IShinyCommProxyStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShinyCommProxyStatusBroadcaster {

	/**
	 * Copy-on-write lets listeners be added or removed during a broadcast without
	 * ConcurrentModificationException; each loop walks a snapshot.
	 */
	private final List<IShinyCommProxyStatusListener<?>> statusListeners = new CopyOnWriteArrayList<IShinyCommProxyStatusListener<?>>();

	public void addStatusListener(IShinyCommProxyStatusListener<?> statusListener) {
		statusListeners.add(statusListener);
	}

	public void removeStatusListener(IShinyCommProxyStatusListener<?> statusListener) {
		statusListeners.remove(statusListener);
	}

	// tells the listeners of that status type that the status came or went
	@SuppressWarnings("unchecked")
	protected <T> void updateStatusListeners(Class<T> statusType, T status, boolean available) {
		for (IShinyCommProxyStatusListener<?> statusListener : statusListeners) {
			// The check uses the statusType argument, not the status object's class. A listener
			// for Object hears every status, and a listener for a subtype misses broadcasts made
			// under its supertype.
			if (statusListener.getStatusType().isAssignableFrom(statusType)) {
				((IShinyCommProxyStatusListener<T>) statusListener).statusChanged(status, available);
			}
		}
	}
}
