/*
 * Stand-in for ShinyInitException of the TI Shiny framework, which can't be had: only what this project calls.
 */
package com.ti.education.shiny;

public class ShinyInitException extends Exception {

    private static final long serialVersionUID = 1L;

    public ShinyInitException(String message) {
        super(message);
    }
}
