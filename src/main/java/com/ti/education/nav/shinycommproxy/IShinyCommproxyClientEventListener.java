/*
 * Listener whose two methods mirror the same-named IClientHandler methods and receive an event,
 * the host node, a handler name and, after processing, the result.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.et.education.commproxy.INodeID;

public interface IShinyCommproxyClientEventListener {
	void about2ProcessEvent(IShinyEvent shinyEvent, INodeID host, String handlerName);
	void processedEvent(IShinyEvent shinyEvent, IShinyEventResult shinyResult, INodeID host, String handlerName);
}
