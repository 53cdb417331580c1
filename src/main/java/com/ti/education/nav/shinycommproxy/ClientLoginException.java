/*
 * Wraps a reason code and a causing exception in a NodeCommException, passing null as the
 * superclass's first constructor argument.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.et.education.commproxy.exceptions.NodeCommException;

public class ClientLoginException extends NodeCommException {

    private static final long serialVersionUID = -3968397715754529324L;

    public ClientLoginException(int reason, Exception e) {
        super(null, reason, e);
    }
}
