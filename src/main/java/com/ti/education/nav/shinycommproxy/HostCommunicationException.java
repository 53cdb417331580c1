/*
 * Checked exception that only wraps a cause; IEventProcessHandler.processEvent declares it.
 */
package com.ti.education.nav.shinycommproxy;

public class HostCommunicationException extends Exception {

    private static final long serialVersionUID = 839986931803908026L;

    public HostCommunicationException(Throwable cause) {
        super(cause);
    }
}
