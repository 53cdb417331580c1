/*
 * Stand-in for NodeCommException of the TI commproxy API, which can't be had: only what this project calls.
 */
package com.ti.et.education.commproxy.exceptions;

public class NodeCommException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int reason;

    public NodeCommException(String message, int reason, Exception cause) {
        super(message, cause);
        this.reason = reason;
    }

    public NodeCommException(Exception cause) {
        this(null == cause ? null : cause.getMessage(), 0, cause);
    }

    public int getReason() {
        return reason;
    }
}
