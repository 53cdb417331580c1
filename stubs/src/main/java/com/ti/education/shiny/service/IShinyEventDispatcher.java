/*
 * Stand-in for IShinyEventDispatcher of the TI Shiny framework, which can't be had: only what this project calls.
 */
package com.ti.education.shiny.service;

import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;

public interface IShinyEventDispatcher {
    // the next event the teacher sent, or null when none came meanwhile
    IShinyEvent getNextEvent() throws InterruptedException;

    // a null result keeps the event alive; answers whether the event is known
    boolean setEventResult(int eventUniqueID, IShinyEventResult result);
}
