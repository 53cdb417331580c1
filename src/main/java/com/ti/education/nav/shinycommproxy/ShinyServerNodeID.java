/*
 * Identifies a server node by host and port, and also carries the name the service was found
 * under, an auto-discovery flag and a session handler number that is -1 until set. Equality
 * compares the host ignoring case together with the port, and hashCode hashes the lowercased
 * "host:port" text, so equal ids hash alike. The handle is the display host, and setHandle ignores
 * its argument.
 */
package com.ti.education.nav.shinycommproxy;

import java.util.Arrays;
import java.util.Locale;

public class ShinyServerNodeID extends ShinyNodeID {
	
	private final int port;
	private String serviceFoundName;
	private boolean wasAutoDiscovered;
	private int sessionHandler;
	
	public ShinyServerNodeID(final String serviceFoundName, final String roomCode, final String host, final int port, final byte nodeType) {
		super(roomCode, host, nodeType);
		this.port = port;
		this.serviceFoundName = serviceFoundName;
		wasAutoDiscovered = false;
		sessionHandler = -1;
	}

	public String getServiceFoundName() {
		return serviceFoundName;
	}
	
	public int getPort() {
		return port;
	}

	public Object getHandle() {
		return getDisplayHost();
	}

	public void setHandle(Object handle) {
		// do nothing
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false; 
		if (obj instanceof ShinyServerNodeID) {
			ShinyServerNodeID test = (ShinyServerNodeID)obj;
			isEqual = getNodeHost().equalsIgnoreCase( test.getNodeHost() ) 
					&&
					  getPort() == test.getPort();
		}
		return isEqual;
	}
	
	@Override
	public int hashCode() {
		// For example, "Host:80" and "host:80" give the same bytes after lowercasing with
		// Locale.ROOT; getBytes uses the platform default charset.
		return Arrays.hashCode( getDisplayHost().toLowerCase(Locale.ROOT).getBytes() );
	}

	public String getDisplayHost() {
		return getNodeHost() + ":" + getPort(); 
	}

	protected String getRoleDescription() {
		return "Class \'"+serviceFoundName+"\' by";
	}

	public void setServiceFoundName(String serviceFoundName) {
		this.serviceFoundName = serviceFoundName;
	}
	
	public void setAutoDiscovered(final boolean b) {
		this.wasAutoDiscovered  = b;
	}
	
	public boolean autoDiscovered() {
		return wasAutoDiscovered;
	}
	
	public void setSessionHandler(final int handler) {
		this.sessionHandler = handler;
	}
	
	public int getSessionHandler() {
		return sessionHandler;
	}
}
