/*
 * Extends the unauthenticated events request handler so that a HostCommunicationException passed
 * to exceptionOccurred is forwarded to the event process handler, with this handler's name and
 * node ID, instead of being dropped.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.education.shiny.service.IShinyEventDispatcher;
import com.ti.et.education.commproxy.INodeID;

class AuthenticatedEventsRequestHandler extends UnAuthenticatedEventsRequestHandler {

	public AuthenticatedEventsRequestHandler(INodeID nodeID, IShinyEventDispatcher shinyEventDispatcher, int pingTime2Wait, String handlerName, IEventProcessHandler eventProcessHandler) {
		super(nodeID, shinyEventDispatcher, pingTime2Wait, handlerName, eventProcessHandler);
	}

	@Override
	public void exceptionOccurred(final HostCommunicationException hce) {
		getEventProcessHandler().exceptionOccurred(getHandlerName(), hce, getNodeID());
	}
}
