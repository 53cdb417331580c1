/*
 * Turns a ShinyInitException into this checked exception, copying its message and keeping it as
 * the cause.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.education.shiny.ShinyInitException;

public class ShinyCommProxyInitException extends Exception {

    private static final long serialVersionUID = 1L;

    public ShinyCommProxyInitException(ShinyInitException cause) {
        super(cause.getMessage(), cause);
    }
}
