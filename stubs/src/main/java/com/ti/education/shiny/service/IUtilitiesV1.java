/*
 * Stand-in for IUtilitiesV1 of the TI Shiny framework, which can't be had: only what this project calls.
 */
package com.ti.education.shiny.service;

public interface IUtilitiesV1 {
    void ping();

    String getCurrentSessionName();
}
