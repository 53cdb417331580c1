package com.ti.education.nav.shinycommproxy.dummy;

import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.education.shiny.service.IShinyEventDispatcher;

/**
 * Dummy implementation of a Shiny event dispatcher. To be used only
 * for testing purposes, because it doesn't really send or receive events to
 * a Shiny server.
 */
class DummyShinyEventDispatcher implements IShinyEventDispatcher {

	private int eventNumber;

	public DummyShinyEventDispatcher(){
	    this.eventNumber = 0;
	}

	@Override
	public IShinyEvent getNextEvent() throws InterruptedException {
		if(eventNumber < 2){
			Thread.sleep(50);
			eventNumber++;
		}else{
		    throw new RuntimeException("Inyecting event exception...");
		}
		return null;
	}

	@SuppressWarnings("deprecation")
    @Deprecated
	public void setEventResult(IShinyEvent shinyEvent, IShinyEventResult shinyEventResult) {
	}

	@Override
	public boolean setEventResult(int eventId, IShinyEventResult shinyEventResult) {
	    return true;
	}
}
