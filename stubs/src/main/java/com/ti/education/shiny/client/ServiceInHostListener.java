/*
 * Stand-in for ServiceInHostListener of the TI Shiny framework, which can't be had: only what this project calls.
 */
package com.ti.education.shiny.client;

public interface ServiceInHostListener {
    void serviceInHostFound(String nodeHostName, String nodeHostNameIP, int port, String serviceClassName,
                            String sessionFoundDescription);

    void serviceInHostLost(String nodeHostName, String nodeHostNameIP, int port, String serviceClassName,
                           String sessionFoundDescription);
}
