/*
 * Stand-in for FolderStructureNotSupportedException of the TI commproxy API, which can't be had: only what this project calls.
 */
package com.ti.et.education.commproxy.exceptions;

public class FolderStructureNotSupportedException extends Exception {

    private static final long serialVersionUID = 1L;
}
