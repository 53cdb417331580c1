/*
 * Runs a classroom exchange in one process. A ShinyServer serves a temporary teacher folder that
 * holds one worksheet, and a ShinyCommproxyClient finds that server by host and port and logs in.
 * PrintingClientHandler then receives each event the server sends and writes incoming files to its
 * own temporary folder. The server sends its events one at a time, waiting for each result before
 * sending the next. The program ends by logging out, shutting the client down and stopping the
 * server.
 */
package com.ti.education.nav.shinycommproxy.example;

import com.ti.education.nav.shiny.events.AbstractShinyEvent;
import com.ti.education.nav.shiny.events.ClassEndedEvent;
import com.ti.education.nav.shiny.events.FileInfoRequesEvent;
import com.ti.education.nav.shiny.events.GetFileEvent;
import com.ti.education.nav.shiny.events.MkDirsEvent;
import com.ti.education.nav.shiny.events.StartQuickPollEvent;
import com.ti.education.nav.shiny.result.FileInfoResult;
import com.ti.education.nav.shiny.result.VoidResult;
import com.ti.education.nav.shinycommproxy.AbstractClientHandler;
import com.ti.education.nav.shinycommproxy.ClientLoginException;
import com.ti.education.nav.shinycommproxy.ShinyCommproxyClient;
import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.education.shiny.server.ShinyServer;
import com.ti.et.education.commproxy.INodeID;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The student program's part: find the class that the Shiny server stand-in serves, log in, process the
 * events the teacher sends, then log out.
 */
public class StudentExample {

    public static void main(String[] args) throws Exception {
        File teacherFolder = Files.createTempDirectory("shiny-teacher").toFile();
        Files.write(new File(teacherFolder, "worksheet.tns").toPath(), "x^2+1".getBytes(StandardCharsets.UTF_8));
        ShinyServer server = new ShinyServer("Algebra", "secret", teacherFolder);
        server.start();

        ShinyCommproxyClient client = new ShinyCommproxyClient("localhost", "Shiny", false, 5000, 2000, false, false);
        client.start();
        String hostAndPort = "127.0.0.1:" + server.getPort();
        System.out.println("Found class '" + client.findHost(hostAndPort) + "' at " + hostAndPort);
        // This takes the first connected node, so it relies on findHost having connected to the
        // server. If the array were empty, this would throw ArrayIndexOutOfBoundsException.
        INodeID node = client.getConnectedNodes()[0];
        try {
            // The password "guess" differs from "secret", which the server was built with. This
            // attempt is expected to fail with ClientLoginException, and its reason is printed.
            client.login(node, "guess", "student", "school");
        } catch (ClientLoginException e) {
            System.out.println("Wrong password refused with " + e.getReason());
        }
        System.out.println("Logged in with session " + client.login(node, "secret", "student", "school"));
        // Gives the handler its own temporary folder, so files it receives are kept apart from the
        // teacher folder.
        client.setClientHandler(new PrintingClientHandler(client, node,
                Files.createTempDirectory("shiny-student").toFile()));

        // The order matters: /homework is created, then the worksheet is fetched into it, then the
        // folder is listed, so the listing can show the fetched file.
        AbstractShinyEvent[] events = {new MkDirsEvent("/homework"),
                new GetFileEvent("worksheet.tns", "/homework/worksheet.tns"), new FileInfoRequesEvent("/homework"),
                new StartQuickPollEvent()};
        for (AbstractShinyEvent event : events) {
            // Blocks for at most 10000 on each event before the next one is sent. The result may
            // be null, which describe handles.
            IShinyEventResult result = server.waitForResult(server.sendEvent(ShinyServer.MAIN_QUEUE, event), 10000);
            System.out.println("The server got for " + event + ": " + describe(result));
        }

        client.logout(node);
        System.out.println("Logged out");
        client.shutdown();
        server.stop();
    }

    /**
     * A FileInfoResult is spelled out with its path, flags and children. A null result gives "no
     * result". Any other result gives only its simple class name, such as VoidResult.
     */
    private static String describe(IShinyEventResult result) {
        if (result instanceof FileInfoResult) {
            FileInfoResult info = (FileInfoResult) result;
            return "'" + info.getPath() + "' exists " + info.exists() + ", folder " + info.isFolder() + ", holds "
                    + Arrays.toString(info.getChildren());
        }
        return null == result ? "no result" : result.getClass().getSimpleName();
    }

    // logged in to one node, keeps incoming files in one folder, and prints each event it is handed
    public static class PrintingClientHandler extends AbstractClientHandler {

        private final ShinyCommproxyClient client;
        private final INodeID node;
        private final File incomingRoot;

        public PrintingClientHandler(ShinyCommproxyClient client, INodeID node, File incomingRoot) {
            this.client = client;
            this.node = node;
            this.incomingRoot = incomingRoot;
        }

        @Override
        public boolean isLoggedIn() {
            // Always true, even after logout has detached the handler.
            return true;
        }

        @Override
        public void logout() {
            // Only detaches this handler from the client; it does not call client.logout.
            client.setClientHandler(null);
        }

        @Override
        public INodeID getHostConnected2() {
            return node;
        }

        @Override
        public boolean supportsAsyncEvents() {
            return false;
        }

        @Override
        public File getPath4IncomingFile(String remoteFilenameTo) {
            // The remote name is resolved under incomingRoot, so "/homework/worksheet.tns" lands
            // at incomingRoot/homework/worksheet.tns on Unix-like systems.
            return new File(incomingRoot, remoteFilenameTo);
        }

        @Override
        public File getPath4IncomingQPFile(String remoteFilenameTo) {
            // Quick-poll files go into a separate quickpoll subfolder of incomingRoot.
            return new File(new File(incomingRoot, "quickpoll"), remoteFilenameTo);
        }

        @Override
        public File getIncommingRoot() {
            return incomingRoot;
        }

        @Override
        public void about2ProcessEvent(IShinyEvent shinyEvent, INodeID host, String handlerName) {
            System.out.println("The student program is handed " + shinyEvent);
            // Prints first, then keeps the base class's handling.
            super.about2ProcessEvent(shinyEvent, host, handlerName);
        }

        @Override
        public IShinyEventResult processEvent(IShinyEvent shinyEvent, INodeID host, String handlerName) {
            // A ClassEndedEvent detaches the handler. Every event, this one included, still gets a
            // new VoidResult.
            if (shinyEvent instanceof ClassEndedEvent) {
                logout();
            }
            return new VoidResult();
        }
    }
}
