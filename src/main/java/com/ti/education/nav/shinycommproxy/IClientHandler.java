/*
 * Connection handler interface covering login state and logout, the host it is connected to, and
 * whether asynchronous events are supported. It also covers where incoming files and the incoming
 * root are placed, and a registry of IShinyCommproxyClientEventListener instances. Its three event
 * methods each take an event, the host node and a handler name, and processedEvent also receives a
 * result of the type processEvent returns.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.et.education.commproxy.INodeID;

import java.io.File;

public interface IClientHandler {
	public boolean isLoggedIn();
	public void logout();
	public INodeID getHostConnected2();
	public boolean supportsAsyncEvents();
	public File getPath4IncomingFile(final String remoteFilenameTo);
	public File getPath4IncomingQPFile(final String remoteFilenameTo);
	public File getIncommingRoot();
	public void addShinyCommproxyClientEventListener(final IShinyCommproxyClientEventListener shinyCommproxyClientEventListener);
	public void removeShinyCommproxyClientEventListener(final IShinyCommproxyClientEventListener shinyCommproxyClientEventListener);
	public void about2ProcessEvent(final IShinyEvent shinyEvent, final INodeID host, final String handlerName);
	public IShinyEventResult processEvent(final IShinyEvent shinyEvent, final INodeID host, final String handlerName);
	public void processedEvent(final IShinyEvent shinyEvent, final IShinyEventResult shinyResult, final INodeID host, final String handlerName);
}
