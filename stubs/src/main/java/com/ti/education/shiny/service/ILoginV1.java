/*
 * Stand-in for ILoginV1 of the TI Shiny framework, which can't be had: only what this project calls.
 */
package com.ti.education.shiny.service;

public interface ILoginV1 {
    // the session handler (> 0), or the reason of the refusal (<= 0)
    int login(String password);

    boolean revalidate();

    void logout();
}
