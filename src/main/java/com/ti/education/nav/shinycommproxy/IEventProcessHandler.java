/*
 * Callback that an events request handler delegates to, with each call tagged by handler name and
 * node ID. processEvent turns an event into a result or throws HostCommunicationException, and the
 * other two methods receive a finished result or a reported exception.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.et.education.commproxy.INodeID;

public interface IEventProcessHandler {

	public IShinyEventResult processEvent(final String handlerName, final IShinyEvent shinyEvent, final INodeID nodeID) throws HostCommunicationException;
	public void exceptionOccurred(final String handlerName, final HostCommunicationException hce, final INodeID nodeID);
	public void processedEvent(final String handlerName, final IShinyEvent shinyEvent, final IShinyEventResult shinyEventResult, final INodeID nodeID);
}
