/*
 * Stand-in for DeleteAllFilesEvent of the TI Navigator Shiny events, which can't be had: only what this project calls.
 */
package com.ti.education.nav.shiny.events;

public class DeleteAllFilesEvent extends AbstractShinyEvent {

    private static final long serialVersionUID = 1L;

    private final String rootDirectory;

    public DeleteAllFilesEvent(String rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    public String getRootDirectory() {
        return rootDirectory;
    }
}
