/*
 * Stand-in for NodeExceptionResult of the TI Navigator Shiny results, which can't be had: only what this project calls,
 * and what the Shiny server that receives it reads.
 */
package com.ti.education.nav.shiny.result;

import com.ti.education.shiny.event.IShinyEventResult;

public class NodeExceptionResult implements IShinyEventResult {

    private static final long serialVersionUID = 1L;

    private final Exception exception;

    public NodeExceptionResult(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
