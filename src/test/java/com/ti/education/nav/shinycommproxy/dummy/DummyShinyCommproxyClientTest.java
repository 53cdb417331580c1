/*
 * DummyShinyCommproxyClient answers login from the string passed as its second argument, a class
 * name here: ApprovedClass logs in with session handler 1, four names are refused with
 * ClientLoginException and a reason, and three names make it throw NodeNotResponsiveException or
 * NodeCommException.
 */
package com.ti.education.nav.shinycommproxy.dummy;

import com.ti.education.nav.shinycommproxy.ClientLoginException;
import com.ti.education.nav.shinycommproxy.ShinyServerNodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class DummyShinyCommproxyClientTest {

    private final DummyShinyCommproxyClient client = new DummyShinyCommproxyClient("localhost", "Shiny", false,
            3000, 1000, false, false);

    private final ShinyServerNodeID node = new ShinyServerNodeID("Algebra", "localhost", "localhost", 8080, (byte) 5);

    /**
     * assertThrows with Exception.class catches any failure, so callers check its exact class
     * themselves
     */
    private Exception loginFailure(String className) {
        return assertThrows(Exception.class, () -> client.login(node, className, "student", "school"));
    }

    @Test
    public void loginAnswersByClassName() throws Exception {
        assertEquals(1, client.login(node, "ApprovedClass", "student", "school"));
        assertEquals(1, node.getSessionHandler());

        // the reasons pair with the names by index: SeatsNotAvailable gives -1,
        // WrongUserCredentials -2, ClassNotAvailable -3, and an unrecognized name 0
        String[] refusedClasses = {"SeatsNotAvailable", "WrongUserCredentials", "ClassNotAvailable", "UnknownClass"};
        int[] reasons = {-1, -2, -3, 0};
        for (int index = 0; index < refusedClasses.length; index++) {
            Exception refusal = loginFailure(refusedClasses[index]);
            assertEquals(ClientLoginException.class, refusal.getClass());
            assertEquals(reasons[index], ((ClientLoginException) refusal).getReason());
        }

        assertEquals(NodeNotResponsiveException.class, loginFailure("HessianConnectionExceptionClass").getClass());
        assertEquals(NodeCommException.class, loginFailure("NodeCommExceptionClass").getClass());
        assertEquals(NodeCommException.class, loginFailure("HessianRuntimeExceptionClass").getClass());
    }
}
