/*
 * Stand-in for INetworkInterfacesListener of the TI Shiny framework, which can't be had: only what this project calls.
 */
package com.ti.education.shiny.networkinterfacesfinder;

import java.net.NetworkInterface;

public interface INetworkInterfacesListener {
    void networkInterfaceAdded(NetworkInterface networkInterface);

    void networkInterfaceRemoved(NetworkInterface networkInterface);
}
