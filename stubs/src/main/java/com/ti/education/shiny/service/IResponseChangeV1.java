/*
 * Stand-in for IResponseChangeV1 of the TI Shiny framework, which can't be had: only what this project calls.
 */
package com.ti.education.shiny.service;

public interface IResponseChangeV1 {
    void responseChange(String elapsedTime, String nodeLoad, boolean success);
}
