/*
 * Stand-in for DeviceFileException of the TI commproxy API, which can't be had: only what this project calls.
 */
package com.ti.et.education.commproxy.exceptions;

public class DeviceFileException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public DeviceFileException(String message, int errorCode) {
        this(message, errorCode, null);
    }

    public DeviceFileException(String message, int errorCode, Exception cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
