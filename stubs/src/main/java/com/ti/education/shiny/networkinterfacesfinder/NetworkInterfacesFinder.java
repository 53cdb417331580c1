/*
 * Stand-in for the network interfaces finder of the TI Shiny framework, which can't be had: it keeps
 * the machine's interfaces that are up and tells its listeners of those added and removed.
 */
package com.ti.education.shiny.networkinterfacesfinder;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetworkInterfacesFinder {

    private static final Logger LOGGER = Logger.getLogger("NetworkInterfacesFinder");

    private final List<INetworkInterfacesListener> listeners = new CopyOnWriteArrayList<INetworkInterfacesListener>();

    private List<NetworkInterface> knownInterfaces = new ArrayList<NetworkInterface>();

    public void addListener(INetworkInterfacesListener listener) {
        listeners.add(listener);
    }

    public List<NetworkInterface> getNetworksInterfaces() {
        List<NetworkInterface> interfacesUp = new ArrayList<NetworkInterface>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    interfacesUp.add(networkInterface);
                }
            }
        } catch (SocketException e) {
            LOGGER.log(Level.WARNING, "Unable to list the network interfaces : " + e.getMessage());
        }
        return interfacesUp;
    }

    // tells the listeners of the interfaces that came up or went down since the last update
    public synchronized void update() {
        List<NetworkInterface> interfacesUp = getNetworksInterfaces();
        for (NetworkInterface networkInterface : interfacesUp) {
            if (!knownInterfaces.contains(networkInterface)) {
                for (INetworkInterfacesListener listener : listeners) {
                    listener.networkInterfaceAdded(networkInterface);
                }
            }
        }
        for (NetworkInterface networkInterface : knownInterfaces) {
            if (!interfacesUp.contains(networkInterface)) {
                for (INetworkInterfacesListener listener : listeners) {
                    listener.networkInterfaceRemoved(networkInterface);
                }
            }
        }
        knownInterfaces = interfacesUp;
    }
}
