/*
 * Part of the stand-in for the TI commproxy API's CommProxy: hears the class sessions that
 * CommProxy.fireClassSessionFound and fireClassSessionLost report.
 */
package com.ti.et.education.commproxy;

public interface IClassSessionListener {
    void classSessionFound(String serviceName, String description, INodeID nodeID);

    void classSessionLost(String serviceName, String description, INodeID nodeID);
}
