/*
 * Stand-in for SendFileEvent of the TI Navigator Shiny events, which can't be had: only what this project calls.
 */
package com.ti.education.nav.shiny.events;

public class SendFileEvent extends AbstractShinyEvent {

    private static final long serialVersionUID = 1L;

    private final String filePathRelative2Root;

    private final String pathInHost;

    // the file at filePathRelative2Root under the incoming root goes to pathInHost on the Shiny server
    public SendFileEvent(String filePathRelative2Root, String pathInHost) {
        this.filePathRelative2Root = filePathRelative2Root;
        this.pathInHost = pathInHost;
    }

    public String getFilePathRelative2Root() {
        return filePathRelative2Root;
    }

    public String getPathInHost() {
        return pathInHost;
    }
}
