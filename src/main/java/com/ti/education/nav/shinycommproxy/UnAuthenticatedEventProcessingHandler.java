/*
 * EventProcessingHandler variant bound to one node given at construction; it reports a fixed
 * handler name and never asks to revalidate.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.et.education.commproxy.INodeID;

class UnAuthenticatedEventProcessingHandler extends EventProcessingHandler {

    private final INodeID nodeID;
    
    UnAuthenticatedEventProcessingHandler(final ShinyCommproxyClient shinyCommproxyClient, final INodeID nodeID)  {
        super(shinyCommproxyClient);
        this.nodeID = nodeID;
        // nodeID must be assigned before this line because getNodeConnected reads it to build the
        // name, e.g. "UnAuthenticatedEventProcessingHandler for node " plus the node's string
        // form.
        setName(getHandlerName() + " for node " + getNodeConnected());
    }

    @Override
    protected String getHandlerName() {
        return "UnAuthenticatedEventProcessingHandler";
    }

    @Override
    protected INodeID getNodeConnected() {
        return nodeID;
    }
    
    @Override
    protected boolean shouldRevalidate() {
        return false;
    }
}
