/*
 * Tests run a ShinyCommproxyClient against a ShinyServer in the same JVM. Setup points the
 * discovery folder property at a temporary folder, starts the server on a teacher folder that
 * holds a worksheet, and then starts the client; teardown logs out if needed and stops both.
 * Listeners, the test handler and progress callbacks add short strings to heard, and tests compare
 * that list with expected sequences, polling with waitUntil where the client reports from its own
 * threads. Events sent through result are kept in sent so the expected order of notifications can
 * be rebuilt. The test handler answers each event it processes with a FileInfoResult holding the
 * event's simple class name, so a result shows that the event reached the handler.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.education.nav.shiny.events.AbstractShinyEvent;
import com.ti.education.nav.shiny.events.ClassEndedEvent;
import com.ti.education.nav.shiny.events.DeleteAllFilesEvent;
import com.ti.education.nav.shiny.events.DeleteFileEvent;
import com.ti.education.nav.shiny.events.FileInfoRequesEvent;
import com.ti.education.nav.shiny.events.GetFileEvent;
import com.ti.education.nav.shiny.events.GetQPFileEvent;
import com.ti.education.nav.shiny.events.HostBackEvent;
import com.ti.education.nav.shiny.events.HostLostEvent;
import com.ti.education.nav.shiny.events.IdentifyEvent;
import com.ti.education.nav.shiny.events.MkDirsEvent;
import com.ti.education.nav.shiny.events.SendFileEvent;
import com.ti.education.nav.shiny.events.StartQuickPollEvent;
import com.ti.education.nav.shiny.result.FileInfoResult;
import com.ti.education.nav.shiny.result.NodeExceptionResult;
import com.ti.education.nav.shiny.result.VoidResult;
import com.ti.education.nav.shinycommproxy.example.StudentExample;
import com.ti.education.nav.shinycommproxy.interfaces.IShinyCommProxyStatusListener;
import com.ti.education.shiny.client.ShinyClient;
import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.education.shiny.networkinterfacesfinder.INetworkInterfacesListener;
import com.ti.education.shiny.server.ShinyServer;
import com.ti.et.education.commproxy.IClassSessionListener;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IUnsupportedNodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ShinyCommproxyClientTest {

    private static final String CLASS_NAME = "Algebra";
    private static final String PASSWORD = "secret";
    private static final byte[] WORKSHEET = "x^2+1".getBytes(StandardCharsets.UTF_8);
    /**
     * bounds both the polling in waitUntil and each server.waitForResult call, so a stuck step
     * fails its test after ten seconds instead of hanging it
     */
    private static final long TIMEOUT_MS = 10000;

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    // what the listeners and the client handler heard, in order
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * filled only by result on the test thread, so it is a plain list; its events, in sending
     * order, rebuild the expected heard sequence in processesTheTeachersEvents
     */
    private final List<AbstractShinyEvent> sent = new ArrayList<AbstractShinyEvent>();
    private File teacherFolder;
    private File incomingRoot;
    private ShinyServer server;
    private ShinyCommproxyClient client;
    /**
     * read by supportsAsyncEvents of every TestClientHandler; a test sets it before logIn so that
     * the handler built there asks for async events
     */
    private boolean asyncEvents;

    @Before
    public void startServerAndClient() throws Exception {
        // the property is set before server and client are built, since client start reads it: the
        // first test points it at a plain file and start then throws; teardown clears it again
        System.setProperty(ShinyClient.DISCOVERY_FOLDER_PROPERTY, temporaryFolder.newFolder("discovery").getPath());
        teacherFolder = temporaryFolder.newFolder("teacher");
        incomingRoot = temporaryFolder.newFolder("student");
        // GetFileEvent and GetQPFileEvent name this file by its path relative to the teacher
        // folder, and SendFileEvent copies it back into that folder
        Files.write(new File(teacherFolder, "worksheet.tns").toPath(), WORKSHEET);
        server = new ShinyServer(CLASS_NAME, PASSWORD, teacherFolder);
        server.start();
        // with the third argument false the server is not known after start, so tests reach it
        // through findHost; discoversTheClassesOfThisMachineWhileTheirServerRuns builds a client
        // with true and sees the server right after start
        client = new ShinyCommproxyClient("localhost", "Shiny", false, 5000, 2000, false, false);
        client.start();
    }

    @After
    public void stopClientAndServer() throws Exception {
        // logout needs the node the handler is connected to, so it runs only after a login;
        // shutdown and server stop then run for every test, including tests that replaced the
        // client field
        IClientHandler clientHandler = client.getClientHandler();
        if (clientHandler.isLoggedIn()) {
            client.logout(clientHandler.getHostConnected2());
        }
        client.shutdown();
        server.stop();
        System.clearProperty(ShinyClient.DISCOVERY_FOLDER_PROPERTY);
    }

    @Test
    public void startsIdentifiesItselfAndFailsToStartWithoutItsDiscoveryFolder() throws Exception {
        byte[] clientID = client.getClientID();
        // the client ID begins with the byte 1 and carries this machine's host name as UTF-8 text
        assertEquals(1, clientID[0]);
        assertTrue(new String(clientID, StandardCharsets.UTF_8).contains(InetAddress.getLocalHost().getHostName()));
        assertFalse(client.getShinyNetIntefaces().isEmpty());

        // a new temporary file is a regular file and not a folder, so a client built with the flag
        // true and eight arguments must fail in start with ShinyCommProxyInitException
        System.setProperty(ShinyClient.DISCOVERY_FOLDER_PROPERTY, temporaryFolder.newFile().getPath());
        ShinyCommproxyClient discoveringClient = new ShinyCommproxyClient("localhost", "Shiny", true, 5000, 2000,
                false, false, true);
        assertThrows(ShinyCommProxyInitException.class, discoveringClient::start);
    }

    @Test
    public void discoversTheClassesOfThisMachineWhileTheirServerRuns() throws Exception {
        // the shared client is replaced; teardown reads the field, so it shuts down this new
        // client
        client.shutdown();
        client = new ShinyCommproxyClient("localhost", "Shiny", true, 5000, 2000, false, false);
        Recorder recorder = new Recorder();
        client.addClassSessionListener(recorder);
        client.addNodeConnectionListener(recorder);
        client.start();

        // no findHost is called, yet one node with the server's port is connected right after
        // start, because this client was built with the third argument true
        INodeID[] nodes = client.getConnectedNodes();
        assertEquals(1, nodes.length);
        assertEquals(server.getPort(), ((ShinyServerNodeID) nodes[0]).getPort());
        // stopping the server makes the client report the loss from its own thread; the wait for
        // four entries covers the two found and the two lost reports, each session report coming
        // before its node report
        server.stop();
        waitUntil(() -> heard.size() == 4);
        String node = nodes[0].getIDDisplayString();
        assertEquals(Arrays.asList("classSessionFound " + CLASS_NAME, "nodeConnected " + node,
                "classSessionLost " + CLASS_NAME, "nodeDisconnected " + node), heard);
        assertEquals(0, client.getConnectedNodes().length);
    }

    @Test
    public void findsAClassByItsAddress() throws Exception {
        Recorder recorder = new Recorder();
        client.addClassSessionListener(recorder);
        client.addNodeConnectionListener(recorder);

        // heard is checked without waiting, so both reports, the session one first, arrive before
        // findHost returns
        ShinyServerNodeID node = findClass();
        assertEquals(server.getPort(), node.getPort());
        assertEquals(Arrays.asList("classSessionFound " + CLASS_NAME, "nodeConnected " + node.getIDDisplayString()), heard);
        // a ping of the reachable host returns without an exception
        client.ping("127.0.0.1:" + server.getPort());

        int portNothingListensOn;
        // an ephemeral loopback port is bound and released again by try-with-resources, leaving a
        // port that is very likely free, so findHost on it must throw NodeNotResponsiveException
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            portNothingListensOn = socket.getLocalPort();
        }
        assertThrows(NodeNotResponsiveException.class, () -> client.findHost("127.0.0.1:" + portNothingListensOn));
    }

    @Test
    public void logsInAndOut() throws Exception {
        final ShinyServerNodeID node = findClass();
        // a wrong password is refused with reason -2, the code DummyShinyCommproxyClient gives for
        // WrongUserCredentials
        ClientLoginException refusal = assertThrows(ClientLoginException.class,
                () -> client.login(node, "guess", "student", "school"));
        assertEquals(-2, refusal.getReason());

        // the session handler that login returns is positive and is also stored on the node
        int sessionHandler = client.login(node, PASSWORD, "student", "school");
        assertTrue(sessionHandler > 0);
        assertEquals(sessionHandler, node.getSessionHandler());

        // the handler is set before logout so that the ClassEndedEvent logout hands it gets
        // recorded; since toString appends the unique ID, the match with new ClassEndedEvent()
        // needs the handed event to carry ID 0
        client.setClientHandler(new TestClientHandler(node));
        client.logout(node);
        assertTrue(heard.contains("processEvent " + new ClassEndedEvent()));
        assertFalse(client.getClientHandler().isLoggedIn());
        // after logout no live thread has Request Events Thread in its name
        assertFalse(threadRuns("Request Events Thread"));
    }

    @Test
    public void reportsTheHostLostAndBack() throws Exception {
        logIn();
        // the client hands HostLostEvent to the handler while the server is down and HostBackEvent
        // once it is up again; a main-queue event afterwards still reaches the handler, so the
        // login outlasts the outage
        server.stop();
        waitUntil(() -> heard.contains("processEvent " + new HostLostEvent()));
        server.start();
        waitUntil(() -> heard.contains("processEvent " + new HostBackEvent()));
        assertEquals("StartQuickPollEvent", ((FileInfoResult) result(new StartQuickPollEvent())).getPath());
    }

    @Test
    public void endsTheClassWhenTheHostAnswers401() throws Exception {
        logIn();
        // endClass ends the session on the server; the client then logs out by itself and ends its
        // request thread, which the wait checks before looking for the ClassEndedEvent
        server.endClass();
        waitUntil(() -> !client.getClientHandler().isLoggedIn() && !threadRuns("Request Events Thread"));
        assertTrue(heard.contains("processEvent " + new ClassEndedEvent()));
    }

    @Test
    public void processesUnauthenticatedEventsUntilLoggedIn() throws Exception {
        client.shutdown();
        // this client takes the eighth argument true; a handler that reports not logged in is set
        // before findClass, and an IdentifyEvent sent on the unauthenticated queue still reaches
        // its processEvent
        client = new ShinyCommproxyClient("localhost", "Shiny", false, 5000, 2000, false, false, true);
        client.start();
        client.setClientHandler(new TestClientHandler(null) {
            @Override
            public boolean isLoggedIn() {
                return false;
            }
        });
        findClass();
        IShinyEventResult result = result(ShinyServer.UNAUTHENTICATED_QUEUE, new IdentifyEvent());
        assertEquals("IdentifyEvent", ((FileInfoResult) result).getPath());

        // logIn runs findClass again and still sees one node, so finding the same server twice
        // adds no node; the handler it installs counts as logged in, and after that no thread with
        // either name part remains
        logIn();
        waitUntil(() -> !threadRuns("UnAuthenticated") && !threadRuns("UnaAuthenticated"));
    }

    @Test
    public void processesAsyncEventsForAHandlerThatAsksForThem() throws Exception {
        // set before logIn so that the handler built there answers supportsAsyncEvents with true
        // and receives this event from the async queue
        asyncEvents = true;
        logIn();
        IShinyEventResult result = result(ShinyServer.ASYNC_QUEUE, new StartQuickPollEvent());
        assertEquals("StartQuickPollEvent", ((FileInfoResult) result).getPath());
    }

    @Test
    public void processesTheTeachersEvents() throws Exception {
        ShinyServerNodeID node = logIn();

        // paths that start with / resolve under incomingRoot, so /homework becomes a folder there
        assertEquals(VoidResult.class, result(new MkDirsEvent("/homework")).getClass());
        assertTrue(new File(incomingRoot, "homework").isDirectory());
        assertEquals(VoidResult.class, result(new GetFileEvent("worksheet.tns", "/homework/worksheet.tns")).getClass());
        assertArrayEquals(WORKSHEET, Files.readAllBytes(new File(incomingRoot, "homework/worksheet.tns").toPath()));
        // GetQPFileEvent puts poll.tns into a quickpoll folder under incomingRoot rather than at
        // its top
        result(new GetQPFileEvent("worksheet.tns", "poll.tns"));
        assertArrayEquals(WORKSHEET, Files.readAllBytes(new File(incomingRoot, "quickpoll/poll.tns").toPath()));

        FileInfoResult info = (FileInfoResult) result(new FileInfoRequesEvent("/homework"));
        assertTrue(info.exists() && info.isFolder());
        // the children are listed relative to the folder, each with a leading separator
        assertArrayEquals(new String[]{File.separator + "worksheet.tns"}, info.getChildren());

        // SendFileEvent copies a file from under incomingRoot into the teacher folder and creates
        // the returned folder there
        result(new SendFileEvent("/homework/worksheet.tns", "returned"));
        assertArrayEquals(WORKSHEET, Files.readAllBytes(new File(teacherFolder, "returned/worksheet.tns").toPath()));
        result(new DeleteFileEvent("/homework/worksheet.tns"));
        assertFalse(new File(incomingRoot, "homework/worksheet.tns").exists());
        // DeleteAllFilesEvent removes the quickpoll folder itself, not just the files in it
        result(new DeleteAllFilesEvent("/quickpoll"));
        assertFalse(new File(incomingRoot, "quickpoll").exists());

        // a path that climbs above incomingRoot gets a NodeExceptionResult and creates nothing in
        // the temporary root
        assertEquals(NodeExceptionResult.class, result(new MkDirsEvent("/../outside")).getClass());
        assertFalse(new File(temporaryFolder.getRoot(), "outside").exists());

        // StartQuickPollEvent is the only event here whose result comes from the handler, so it
        // alone adds a processEvent entry, while every event adds about2ProcessEvent and
        // processedEvent; with nine events sent, heard must reach 2 * 9 + 1 = 19 entries
        assertEquals("StartQuickPollEvent", ((FileInfoResult) result(new StartQuickPollEvent())).getPath());
        waitUntil(() -> heard.size() == 2 * sent.size() + 1);
        List<String> expected = new ArrayList<String>();
        for (AbstractShinyEvent event : sent) {
            expected.add("about2ProcessEvent " + event);
            if (event instanceof StartQuickPollEvent) {
                expected.add("processEvent " + event);
            }
            expected.add("processedEvent " + event);
        }
        assertEquals(expected, heard);

        // a node one port higher is not the logged-in host: its MkDirsEvent gets a VoidResult but
        // makes no folder and notifies no listener, so heard stays as expected
        ShinyServerNodeID otherNode = new ShinyServerNodeID("Other", "127.0.0.1", "127.0.0.1", node.getPort() + 1,
                (byte) 5);
        assertEquals(VoidResult.class, client.processEvent("Main", new MkDirsEvent("/other"), otherNode).getClass());
        assertFalse(new File(incomingRoot, "other").exists());
        assertEquals(expected, heard);

        // a listener that another thread removes while an event is dispatched to it
        final IClientHandler clientHandler = client.getClientHandler();
        clientHandler.addShinyCommproxyClientEventListener(new Recorder() {
            @Override
            public void about2ProcessEvent(IShinyEvent shinyEvent, INodeID host, String handlerName) {
                // the removal runs on another thread and is joined while the dispatch is under
                // way, so the test would hang if removing had to wait for the dispatch to end; the
                // folder check then shows the event was still processed
                Thread removing = new Thread(() -> clientHandler.removeShinyCommproxyClientEventListener(this));
                removing.start();
                try {
                    removing.join();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        client.processEvent("Main", new MkDirsEvent("/listened"), node);
        assertTrue(new File(incomingRoot, "listened").isDirectory());
    }

    @Test
    public void sendsFilesAndResponseChangesToTheHost() throws Exception {
        final ShinyServerNodeID node = findClass();
        client.login(node, PASSWORD, "student", "school");
        File answers = new File(incomingRoot, "answers.tns");
        Files.write(answers.toPath(), WORKSHEET);

        // for this small file the progress callback is called once, with 100 of 100
        client.sendFileToNode(node, answers.getPath(), "uploads", (done, total) -> heard.add(done + " of " + total));
        File received = new File(teacherFolder, "uploads/answers.tns");
        assertEquals(Collections.singletonList(received), server.getReceivedFiles());
        assertArrayEquals(WORKSHEET, Files.readAllBytes(received.toPath()));
        assertEquals(Collections.singletonList("100 of 100"), heard);
        // a missing source file fails with NodeCommException
        assertThrows(NodeCommException.class,
                () -> client.sendFileToNode(node, new File(incomingRoot, "missing.tns").getPath(), "uploads"));

        // the server keeps each response change as its two values and its flag joined by spaces
        client.reportResponseChange(node, "120", "3", true);
        assertEquals(Collections.singletonList("120 3 true"), server.getResponseChanges());
    }

    @Test
    public void tellsStatusListenersOfTheAddressesThatComeAndGo() throws Exception {
        final List<INetworkInterfacesListener> interfacesListeners = new ArrayList<INetworkInterfacesListener>();
        client.shutdown();
        // createShinyClient is overridden to catch the network-interfaces listener the client
        // registers on its ShinyClient, so the test can call that listener directly later
        client = new ShinyCommproxyClient("localhost", "Shiny", false, 5000, 2000, false, false) {
            @Override
            protected ShinyClient createShinyClient(String host, boolean fileBasedDiscoveryHelperFlag,
                                                    int pingOverallTimeOutMs, int pingTimeOutMs, byte[] clientID,
                                                    boolean gzipUse, boolean httpCompression,
                                                    String serviceframeworkName) {
                return new ShinyClient(host, fileBasedDiscoveryHelperFlag, pingOverallTimeOutMs, pingTimeOutMs,
                        clientID, gzipUse, httpCompression, serviceframeworkName) {
                    @Override
                    public void addINetworkInterfacesListener(INetworkInterfacesListener listener) {
                        interfacesListeners.add(listener);
                        super.addINetworkInterfacesListener(listener);
                    }
                };
            }
        };
        Recorder removed = new Recorder();
        // two status listeners are added and the second is removed before start, so each address
        // is heard only once; a second listener left in place would double every entry
        client.addStatusListener(new Recorder());
        client.addStatusListener(removed);
        client.removeStatusListener(removed);
        client.start();
        assertEquals(statuses(client.getShinyNetIntefaces(), true), heard);
        assertTrue(heard.contains("127.0.0.1 true"));

        NetworkInterface loopback = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
        heard.clear();
        // calling the caught listener as if the loopback interface went away reports each of its
        // addresses as unavailable
        interfacesListeners.get(0).networkInterfaceRemoved(loopback);
        assertEquals(statuses(Collections.singletonList(loopback), false), heard);
    }

    // "address available" for each address of those interfaces
    private static List<String> statuses(List<NetworkInterface> networkInterfaces, boolean available) {
        List<String> statuses = new ArrayList<String>();
        for (NetworkInterface networkInterface : networkInterfaces) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                statuses.add(address.getHostAddress() + " " + available);
            }
        }
        return statuses;
    }

    private ShinyServerNodeID findClass() throws Exception {
        // findHost returns the class name, and afterwards exactly one node is connected
        assertEquals(CLASS_NAME, client.findHost("127.0.0.1:" + server.getPort()));
        INodeID[] nodes = client.getConnectedNodes();
        assertEquals(1, nodes.length);
        return (ShinyServerNodeID) nodes[0];
    }

    private ShinyServerNodeID logIn() throws Exception {
        ShinyServerNodeID node = findClass();
        client.login(node, PASSWORD, "student", "school");
        // the handler is installed only after login; tests that need a handler earlier set their
        // own first
        client.setClientHandler(new TestClientHandler(node));
        return node;
    }

    private IShinyEventResult result(AbstractShinyEvent event) throws Exception {
        return result(ShinyServer.MAIN_QUEUE, event);
    }

    // the result that reached the stand-in for that event, sent on that queue
    private IShinyEventResult result(String queue, AbstractShinyEvent event) throws Exception {
        // the event is recorded before sending so sent keeps the sending order; if waitForResult
        // gives null within TIMEOUT_MS, the test fails with the event named
        sent.add(event);
        IShinyEventResult result = server.waitForResult(server.sendEvent(queue, event), TIMEOUT_MS);
        assertNotNull("no result for " + event, result);
        return result;
    }

    private static boolean threadRuns(String namePart) {
        // Thread.getAllStackTraces lists only live threads, so a name part matches only while such
        // a thread runs
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().contains(namePart)) {
                return true;
            }
        }
        return false;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // the condition is checked before each 20 ms sleep, so a condition that already holds
        // returns at once; otherwise the loop fails with timed out once TIMEOUT_MS has passed
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /**
     * each callback adds one string to heard, the unsupported-node callbacks add nothing, and
     * statusChanged writes an address with its availability in the format statuses builds
     */
    private class Recorder implements IClassSessionListener, INodeConnectionListener,
            IShinyCommproxyClientEventListener, IShinyCommProxyStatusListener<InetAddress> {

        @Override
        public Class<InetAddress> getStatusType() {
            return InetAddress.class;
        }

        @Override
        public void statusChanged(InetAddress status, boolean available) {
            heard.add(status.getHostAddress() + " " + available);
        }

        @Override
        public void classSessionFound(String serviceName, String description, INodeID nodeID) {
            heard.add("classSessionFound " + serviceName);
        }

        @Override
        public void classSessionLost(String serviceName, String description, INodeID nodeID) {
            heard.add("classSessionLost " + serviceName);
        }

        @Override
        public void nodeConnected(INodeID nodeID) {
            heard.add("nodeConnected " + nodeID.getIDDisplayString());
        }

        @Override
        public void nodeDisconnected(INodeID nodeID) {
            heard.add("nodeDisconnected " + nodeID.getIDDisplayString());
        }

        @Override
        public void unsupportedNodeConnected(IUnsupportedNodeID nodeID) {
        }

        @Override
        public void unsupportedNodeDisconnected(IUnsupportedNodeID nodeID) {
        }

        @Override
        public void about2ProcessEvent(IShinyEvent shinyEvent, INodeID host, String handlerName) {
            heard.add("about2ProcessEvent " + shinyEvent);
        }

        @Override
        public void processedEvent(IShinyEvent shinyEvent, IShinyEventResult shinyResult, INodeID host,
                                   String handlerName) {
            heard.add("processedEvent " + shinyEvent);
        }
    }

    // the example's handler, answering each event it is handed with the event's name
    private class TestClientHandler extends StudentExample.PrintingClientHandler {

        /**
         * each handler built registers its own Recorder, so each event it dispatches adds
         * about2ProcessEvent and processedEvent entries
         */
        TestClientHandler(INodeID node) {
            super(client, node, incomingRoot);
            addShinyCommproxyClientEventListener(new Recorder());
        }

        @Override
        public boolean supportsAsyncEvents() {
            return asyncEvents;
        }

        @Override
        public IShinyEventResult processEvent(IShinyEvent shinyEvent, INodeID host, String handlerName) {
            // the event is recorded before the example handler acts on it, and the example's own
            // result is dropped in favour of the simple class name, which tests read back with
            // getPath
            heard.add("processEvent " + shinyEvent);
            super.processEvent(shinyEvent, host, handlerName);
            return new FileInfoResult(shinyEvent.getClass().getSimpleName());
        }
    }
}
