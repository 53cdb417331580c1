/*
 * Stand-in for FileInfoResult of the TI Navigator Shiny results, which can't be had: only what this project calls,
 * and what the Shiny server that receives it reads.
 */
package com.ti.education.nav.shiny.result;

import com.ti.education.shiny.event.IShinyEventResult;

public class FileInfoResult implements IShinyEventResult {

    private static final long serialVersionUID = 1L;

    private final String path;

    private boolean exists;

    private boolean isFolder;

    private String[] children;

    public FileInfoResult(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean exists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setIsFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    public String[] getChildren() {
        return children;
    }

    public void setChildren(String[] children) {
        this.children = children;
    }
}
