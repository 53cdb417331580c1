/*
 * Turns network interface changes into per-address status updates: every address on an added
 * interface goes to the inherited updateStatusListeners keyed by InetAddress.class with true, and
 * every address on a removed interface with false.
 */
package com.ti.education.nav.shinycommproxy.status;

import com.ti.education.shiny.ShinyServiceUtils;
import com.ti.education.shiny.networkinterfacesfinder.INetworkInterfacesListener;

import java.net.InetAddress;
import java.net.NetworkInterface;

public class ShinyCommProxyClientStatusBroadcaster extends ShinyCommProxyStatusBroadcaster implements INetworkInterfacesListener {

	@Override
	public void networkInterfaceAdded(NetworkInterface oNetworkInterface) {
		for (InetAddress oInetAddress : ShinyServiceUtils.getInetAddressFromInterface(oNetworkInterface)) {
			updateStatusListeners(InetAddress.class, oInetAddress, true);
		}

	}

	@Override
	public void networkInterfaceRemoved(NetworkInterface oNetworkInterface) {
		// Removal reports only the addresses the utility still returns for the interface, so any
		// address it no longer lists gets no false update.
		for (InetAddress oInetAddress : ShinyServiceUtils.getInetAddressFromInterface(oNetworkInterface)) {
			updateStatusListeners(InetAddress.class, oInetAddress, false);
		}
	}
}
