/*
 * Stand-in for DeleteFileEvent of the TI Navigator Shiny events, which can't be had: only what this project calls.
 */
package com.ti.education.nav.shiny.events;

public class DeleteFileEvent extends AbstractShinyEvent {

    private static final long serialVersionUID = 1L;

    private final String filePathRelative2Root;

    public DeleteFileEvent(String filePathRelative2Root) {
        this.filePathRelative2Root = filePathRelative2Root;
    }

    public String getFilePathRelative2Root() {
        return filePathRelative2Root;
    }
}
