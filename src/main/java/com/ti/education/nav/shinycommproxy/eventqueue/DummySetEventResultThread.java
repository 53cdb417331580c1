package com.ti.education.nav.shinycommproxy.eventqueue;

import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;

/**
 * Dummy implementation of a set event result thread. To be used only
 * for testing purposes, because it doesn't send an event result to
 * a Shiny server.
 */
class DummySetEventResultThread extends SetEventResultThread {

    /**
     * Dummy constructor.
     * @param shinyEvent - event being sent.
     * @param shinyEventRequestHandler - the handler performing the sending.
     */
    public DummySetEventResultThread(final IShinyEvent shinyEvent,
            final IShinyEventRequestHandler shinyEventRequestHandler) {
        super(shinyEvent, shinyEventRequestHandler);
    }

    @Override
    protected String getDesc() {
        return "Dummy";
    }

    @Override
    protected boolean sendResult4Event(final IShinyEvent event, final IShinyEventResult result) throws Exception {
        return true;
    }

    @Override
    protected void sendNullResult() {
    }
}
