/*
 * Identifies a node by room code, host and type byte, and builds its display text from these.
 * toString adds the resolved IP address once setIpAddr has supplied one.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.et.education.commproxy.INodeID;

public class ShinyNodeID implements INodeID {

	private final String roomCode;
	private final String host;
	private final byte nodeType;
	/**
	 * Volatile, so an address set on one thread is seen by toString on another.
	 */
	private volatile String ipAddr;

	public ShinyNodeID(final String roomCode, final String host, final byte nodeType) {
		this.roomCode = roomCode;
		this.host = host;
		this.nodeType = nodeType;
	}

	public String getNodeHost() {
		return host;
	}

	// the address that the host resolved to, once it is known
	public void setIpAddr(final String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public String getDisplayHost() {
		return host;
	}

	protected String getRoleDescription() {
		return "Node '" + roomCode + "' of type " + nodeType + " at";
	}

	@Override
	public String getIDDisplayString() {
		return getRoleDescription() + " " + getDisplayHost();
	}

	@Override
	public String toString() {
		return getIDDisplayString() + (null == ipAddr ? "" : " (" + ipAddr + ")");
	}
}
