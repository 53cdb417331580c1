/*
 * Stand-in for INodeConnectionListener of the TI commproxy API, which can't be had: only what this project calls.
 */
package com.ti.et.education.commproxy;

public interface INodeConnectionListener {
    void nodeConnected(INodeID nodeID);

    void nodeDisconnected(INodeID nodeID);

    void unsupportedNodeConnected(IUnsupportedNodeID nodeID);

    void unsupportedNodeDisconnected(IUnsupportedNodeID nodeID);
}
