/*
 * Stand-in for GetQPFileEvent of the TI Navigator Shiny events, which can't be had: only what this project calls.
 */
package com.ti.education.nav.shiny.events;

public class GetQPFileEvent extends GetFileEvent {

    private static final long serialVersionUID = 1L;

    public GetQPFileEvent(String sourceFilePath, String destFilePath) {
        super(sourceFilePath, destFilePath);
    }
}
