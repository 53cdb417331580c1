/*
 * Do-nothing IClientHandler. It reports not logged in and no async event support, and ignores
 * logout, listener registration and event notifications. It returns null for every file location
 * and for processEvent, so callers get harmless defaults instead of a null handler.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.et.education.commproxy.INodeID;

import java.io.File;

public class NullIClientHandler implements IClientHandler{
    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void logout() {
      
    }

    @Override
    public INodeID getHostConnected2() {
        // Builds a fresh placeholder node ID on each call from "Null" strings, the loopback
        // address and zeros, so callers never get null but also never get the same instance twice.
        return new ShinyServerNodeID("Null", "Null", "127.0.0.1", 0, (byte) 0);
    }

    @Override
    public boolean supportsAsyncEvents() {
        return false;
    }

    @Override
    public File getPath4IncomingFile(String remoteFilenameTo) {
       return null;
    }

    @Override
    public File getPath4IncomingQPFile(String remoteFilenameTo) {
        return null;
    }

    @Override
    public File getIncommingRoot() {
        return null;
    }

    @Override
    public void addShinyCommproxyClientEventListener(IShinyCommproxyClientEventListener shinyCommproxyClientEventListener) {
       
    }

    @Override
    public void removeShinyCommproxyClientEventListener(IShinyCommproxyClientEventListener shinyCommproxyClientEventListener) {
        
    }

    @Override
    public void about2ProcessEvent(IShinyEvent shinyEvent, INodeID host, String handlerName) {
        
    }

    @Override
    public IShinyEventResult processEvent(IShinyEvent shinyEvent, INodeID host,
            String handlerName) {
       // No event is ever handled here, so callers must cope with a null result.
       return null;
    }

    @Override
    public void processedEvent(IShinyEvent shinyEvent,
            IShinyEventResult shinyResult, INodeID host, String handlerName) {
       
        
    }
    
}
