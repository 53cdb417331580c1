/*
 * Stand-in for FileInfoRequesEvent of the TI Navigator Shiny events, which can't be had: only what this project calls.
 */
package com.ti.education.nav.shiny.events;

public class FileInfoRequesEvent extends AbstractShinyEvent {

    private static final long serialVersionUID = 1L;

    private final String path;

    public FileInfoRequesEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
