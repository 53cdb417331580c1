/*
 * Stand-in for the events' base of the TI Navigator Shiny events, which can't be had: only what this project calls.
 */
package com.ti.education.nav.shiny.events;

import com.ti.education.shiny.event.IShinyEvent;

public abstract class AbstractShinyEvent implements IShinyEvent {

    private static final long serialVersionUID = 1L;

    private int eventUniqueID;

    @Override
    public int getEventUniqueID() {
        return eventUniqueID;
    }

    // the Shiny server numbers each event it queues
    public void setEventUniqueID(int eventUniqueID) {
        this.eventUniqueID = eventUniqueID;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " #" + eventUniqueID;
    }
}
