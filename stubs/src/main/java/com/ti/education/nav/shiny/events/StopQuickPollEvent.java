/*
 * Stand-in for StopQuickPollEvent of the TI Navigator Shiny events, which can't be had: only what this project calls.
 */
package com.ti.education.nav.shiny.events;

public class StopQuickPollEvent extends AbstractShinyEvent {

    private static final long serialVersionUID = 1L;
}
