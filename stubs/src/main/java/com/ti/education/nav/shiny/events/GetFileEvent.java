/*
 * Stand-in for GetFileEvent of the TI Navigator Shiny events, which can't be had: only what this project calls.
 */
package com.ti.education.nav.shiny.events;

public class GetFileEvent extends AbstractShinyEvent {

    private static final long serialVersionUID = 1L;

    private final String sourceFilePath;

    private final String destFilePath;

    // the file at sourceFilePath on the Shiny server goes to destFilePath on this machine
    public GetFileEvent(String sourceFilePath, String destFilePath) {
        this.sourceFilePath = sourceFilePath;
        this.destFilePath = destFilePath;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public String getDestFilePath() {
        return destFilePath;
    }
}
