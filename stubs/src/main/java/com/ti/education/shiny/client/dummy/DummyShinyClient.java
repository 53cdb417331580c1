/*
 * Stand-in for the TI Shiny framework's DummyShinyClient, which can't be had: a ShinyClient whose static
 * helpers throw, unchecked, the failures that a Shiny service call can end with.
 */
package com.ti.education.shiny.client.dummy;

import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianRuntimeException;
import com.ti.education.shiny.client.ShinyClient;
import com.ti.et.education.commproxy.exceptions.NodeCommException;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.ConnectException;

public class DummyShinyClient extends ShinyClient {

    public DummyShinyClient(String host, boolean fileBasedDiscoveryHelperFlag, int pingOverallTimeOutMs,
                            int pingTimeOutMs, byte[] clientID, boolean gzipUse, boolean httpCompression,
                            String serviceframeworkName) {
        super(host, fileBasedDiscoveryHelperFlag, pingOverallTimeOutMs, pingTimeOutMs, clientID, gzipUse,
                httpCompression, serviceframeworkName);
    }

    // a checked failure leaves a service proxy wrapped this way
    public static void sendNodeCommException() {
        throw new UndeclaredThrowableException(new NodeCommException("Dummy node communication failure", -1, null));
    }

    public static void sendHessianRuntimeException() {
        throw new HessianRuntimeException("Dummy Hessian failure");
    }

    public static void sendHessianConnectionException() {
        throw new HessianConnectionException("Dummy connection failure", new ConnectException("Connection refused"));
    }
}
