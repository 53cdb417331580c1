/*
 * Client side of a CommProxy that talks to a Shiny host through HTTP service proxies built by
 * ShinyClient. It finds class sessions, logs in and out, and handles events the host sends back.
 * Hosts enter knownServers, keyed as service@host:port, in two ways: from ShinyClient discovery
 * callbacks or from findHost on a typed address. Listeners are told only after the host is stored.
 * Event requests go through request handlers. Before login there is one per node on the
 * "/unauthenticated" endpoint. After setClientHandler receives a logged-in handler, there is a
 * main one plus an optional async one on the "/hessian" endpoint, and the per-node ones are
 * stopped. processEvent filters events by source, handles file, folder and info events against the
 * handler's incoming root, and passes the rest to the client handler.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.education.nav.shiny.events.AutologinEvent;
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
import com.ti.education.nav.shiny.events.MonitoringEvent;
import com.ti.education.nav.shiny.events.NodeInfoEvent;
import com.ti.education.nav.shiny.events.NullShinyEvent;
import com.ti.education.nav.shiny.events.PauseResumeEvent;
import com.ti.education.nav.shiny.events.SendFileEvent;
import com.ti.education.nav.shiny.events.SendScreenEvent;
import com.ti.education.nav.shiny.events.StartLivePresenterEvent;
import com.ti.education.nav.shiny.events.StartQuickPollEvent;
import com.ti.education.nav.shiny.events.StopLivePresenterEvent;
import com.ti.education.nav.shiny.events.StopQuickPollEvent;
import com.ti.education.nav.shiny.result.FileInfoResult;
import com.ti.education.nav.shiny.result.NodeExceptionResult;
import com.ti.education.nav.shiny.result.VoidResult;
import com.ti.education.nav.shinycommproxy.eventqueue.IShinyEventRequestHandler;
import com.ti.education.nav.shinycommproxy.interfaces.IShinyCommProxyStatusListener;
import com.ti.education.nav.shinycommproxy.status.ShinyCommProxyClientStatusBroadcaster;
import com.ti.education.shiny.ShinyInitException;
import com.ti.education.shiny.ShinyServiceUtils;
import com.ti.education.shiny.client.ServiceInHostListener;
import com.ti.education.shiny.client.ShinyClient;
import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.education.shiny.service.ILoginV1;
import com.ti.education.shiny.service.IResponseChangeV1;
import com.ti.education.shiny.service.IShinyEventDispatcher;
import com.ti.education.shiny.service.ISyncV1;
import com.ti.education.shiny.service.IUtilitiesV1;
import com.ti.et.education.commproxy.CommProxy;
import com.ti.et.education.commproxy.IAuthenticator;
import com.ti.et.education.commproxy.ICommproxyNodeScreen;
import com.ti.et.education.commproxy.IEvent;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.IPressToTestSettings;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.ISettings;
import com.ti.et.education.commproxy.IStatisticalObject;
import com.ti.et.education.commproxy.IUnsupportedNodeID;
import com.ti.et.education.commproxy.exceptions.DeviceFileException;
import com.ti.et.education.commproxy.exceptions.FolderStructureNotSupportedException;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.education.commproxy.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class ShinyCommproxyClient extends CommProxy implements ServiceInHostListener {

    /**
     * Named logger used by every method here; login results, discovery and event handling are
     * logged at INFO, transfer and communication problems at WARNING or SEVERE.
     */
    private static final Logger LOGGER = Logger.getLogger("ShinyCommproxyClient");

    /**
     * Node type given to every ShinyServerNodeID this class creates and the single entry of
     * SUPPORTED_NODES_TYPE, so discovered, typed and pinged hosts all carry the same type code.
     */
    private static final byte UNSUPPORTED_MIN_NODE_VAL = 5;

    /**
     * One-element array handed out through getSupportedNodesTypeCodes.
     */
    private static final byte[] SUPPORTED_NODES_TYPE = new byte[]{UNSUPPORTED_MIN_NODE_VAL};

    /**
     * Created by configureNetwork during construction; it is null only while the constructor runs
     * before that call. Every remote proxy, host URL, timeout, authorization header, start and
     * stop goes through it.
     */
    protected ShinyClient shinyClient;

    /**
     * Hosts with a known class session, keyed by createHostNodeIDIdentifier.
     * Collections.synchronizedMap locks on the wrapper itself, so the synchronized (knownServers)
     * blocks below also block every put, get and remove on this map while they run.
     */
    private final Map<String, ShinyServerNodeID> knownServers = Collections.synchronizedMap(new Hashtable<String,
            ShinyServerNodeID>());

    /**
     * Held by login and logout so only one of them talks to a login service at a time; logout
     * keeps holding it while it waits for the logged-in event handler to finish.
     */
    private final Object loginAndRequestsLock = new Object();

    /**
     * Copy of the file-based discovery flag; the same flag also goes to ShinyClient, and here it
     * is only reported by isUsingLocalHost.
     */
    private final boolean useLocalhost;

    /**
     * Fallback from createNullClientHandler; setClientHandler substitutes it for null, so
     * clientHandler is never null after construction.
     */
    protected final IClientHandler nullClientHandler;

    /**
     * Current handler. Its isLoggedIn decides whether processEvent filters events by the logged-in
     * host or by knownServers, and its incoming root bounds every local file operation.
     */
    protected IClientHandler clientHandler;

    // the event processing handler that will be used once is logged in
    private EventProcessingHandler loggedInEventProcessingHandler;

    /**
     * Set only when the constructor's addNodeInternalListener flag is true; without it, this class
     * never creates unauthenticated event processing handlers.
     */
    private NodeConnectionListener4ProcessingUnAuthenticatedEvents nodeConnectionListener4ProcessingUnAuthenticatedEvents;

    // the event request threads that will be used before login
    private final Map<INodeID, UnAuthenticatedEventProcessingHandler> unAuthenticatedEventProcessingHandlerMap = Collections
            .synchronizedMap(new Hashtable<INodeID, UnAuthenticatedEventProcessingHandler>());

    /**
     * Registered in the constructor for ShinyClient's network interface notifications; it also
     * holds the listeners added through addStatusListener and removeStatusListener.
     */
    private final ShinyCommProxyClientStatusBroadcaster statusBroadcaster = new ShinyCommProxyClientStatusBroadcaster();


    /**
     * Same as the full constructor with addNodeInternalListener false, so no per-node
     * unauthenticated event handlers are started when nodes connect.
     */
    public ShinyCommproxyClient(String host, String serviceframeworkName, boolean fileBasedDiscoveryHelperFlag,
                                int pingOverallTimeOutMs, int pingTimeOutMs, boolean httpCompression,
                                boolean gzipUse) {
        this(host, serviceframeworkName, fileBasedDiscoveryHelperFlag, pingOverallTimeOutMs, pingTimeOutMs,
                httpCompression, gzipUse, false);
    }

    /**
     * Order matters here: the null handler must exist before setClientHandler can fall back to it,
     * and shinyClient exists only after configureNetwork, so the status broadcaster and the node
     * listener are attached after that call.
     */
    public ShinyCommproxyClient(String host, String serviceframeworkName,
                                boolean fileBasedDiscoveryHelperFlag, int pingOverallTimeOutMs, int pingTimeOutMs,
                                boolean httpCompression, boolean gzipUse, boolean addNodeInternalListener) {

        useLocalhost = fileBasedDiscoveryHelperFlag;

        nullClientHandler = createNullClientHandler();

        // shinyClient is still null at this point. The logged-in branch of the event processing
        // start builds dispatcher proxies through shinyClient, so the handler set here must report
        // isLoggedIn false.
        setClientHandler(nullClientHandler);

        configureNetwork(host, serviceframeworkName, fileBasedDiscoveryHelperFlag, pingOverallTimeOutMs, pingTimeOutMs,
                httpCompression, gzipUse);

        shinyClient.addINetworkInterfacesListener(statusBroadcaster);

        // The listener starts an unauthenticated event handler for each node that connects while
        // nobody is logged in, and stops it when that node disconnects.
        if (addNodeInternalListener) {
            nodeConnectionListener4ProcessingUnAuthenticatedEvents = new NodeConnectionListener4ProcessingUnAuthenticatedEvents();
            addNodeConnectionListener(nodeConnectionListener4ProcessingUnAuthenticatedEvents);
        }
    }

    /**
     * Factory for the fallback handler; subclasses can override it to supply another default.
     */
    protected IClientHandler createNullClientHandler() {
        return new NullIClientHandler();
    }


    /**
     * Builds shinyClient from the constructor arguments plus a new getClientID value, and
     * registers this object for the serviceInHostFound and serviceInHostLost callbacks.
     */
    protected void configureNetwork(String host, String serviceframeworkName,
                                    boolean fileBasedDiscoveryHelperFlag, int pingOverallTimeOutMs, int pingTimeOutMs,
                                    boolean httpCompression, boolean gzipUse) {

        // getClientID runs here, so the host name and time of day in the ID are taken once, at
        // construction.
        shinyClient = createShinyClient(host, fileBasedDiscoveryHelperFlag, pingOverallTimeOutMs, pingTimeOutMs,
                getClientID(), gzipUse, httpCompression, serviceframeworkName);

        // to receive notifications when the discovery support finds a new framework from a host after start() was called.
        shinyClient.addServiceInHostListener(this);

    }

    /**
     * Passes every argument straight to the ShinyClient constructor; subclasses can override it to
     * supply another ShinyClient.
     */
    protected ShinyClient createShinyClient(String host, boolean fileBasedDiscoveryHelperFlag, int pingOverallTimeOutMs, int pingTimeOutMs, byte[] clientID, boolean gzipUse, boolean httpCompression, String serviceframeworkName) {
        return new ShinyClient(host, fileBasedDiscoveryHelperFlag, pingOverallTimeOutMs, pingTimeOutMs,
                clientID, gzipUse, httpCompression, serviceframeworkName);
    }

    /**
     * Network interfaces that ShinyClient's interface finder currently reports.
     */
    public List<NetworkInterface> getShinyNetIntefaces() {
        return shinyClient.getNetInterfacesFinder().getNetworksInterfaces();
    }

    public boolean isUsingLocalHost() {
        return useLocalhost;
    }

    // this byte identifies the type of application that is running
    public byte getDeviceCodeByte() {
        // Placed as the first byte of every client ID built by getClientID; subclasses can
        // override this to change it.
        return 1;
    }

    /**
     * Integer division, e.g. a 9000 timeout gives 3000 and 10000 gives 3333; each event request
     * handler is created with this value.
     */
    private int getPingTime2Wait() {
        // decrease the timeout so ping happens more often than the timeout itself for connections to be up.
        return shinyClient.getConnectionTimeOutms() / 3;
    }

    /**
     * Builds the ID as the device code byte and a zero byte, followed by the bytes of host name +
     * "0x0" + time of day as HHmmssSSS. For host "lab-pc" at 14:03:05.123 the text part is
     * "lab-pc0x0140305123", giving {1, 0, 'l', 'a', 'b', ...}. If anything in the try fails, the
     * two-byte prefix is returned on its own.
     */
    public byte[] getClientID() {

        byte codeDevice = getDeviceCodeByte();

        byte[] clientID = new byte[]{codeDevice, 0};

        // add host name and current time to our ID...
        try {
            // getLocalHost can throw UnknownHostException; the catch below then leaves clientID as
            // the two-byte prefix.
            String hostName = InetAddress.getLocalHost().getHostName();

            Date now = new Date();

            // Fixed US locale so the digits don't depend on the default locale. The date is not
            // part of it, so IDs built at the same time of day on different days share this part.
            Format dateFormater = new SimpleDateFormat("HHmmssSSS", Locale.US);

            String hostID = hostName + "0x0" + dateFormater.format(now);

            LOGGER.log(Level.INFO, "Client ID String value '" +
                    ShinyServiceUtils.fromClientIDAsBytes(clientID) + hostID + "'");

            // Uses the platform default charset, so a non-ASCII host name can encode to different
            // bytes on different machines.
            byte[] hostIDBytes = hostID.getBytes();

            // clientID is replaced only after both copies have filled the new array.
            byte[] newID = new byte[clientID.length + hostIDBytes.length];

            System.arraycopy(clientID, 0, newID, 0, clientID.length);

            System.arraycopy(hostIDBytes, 0, newID, clientID.length, hostIDBytes.length);

            clientID = newID;

            LOGGER.log(Level.INFO, "Client ID Byte[] value '" +
                    ShinyServiceUtils.fromClientIDAsBytes(clientID) + "'");
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while getting host name, ex : " + e.getMessage());
        }

        return clientID;

    }

    /**
     * Key for knownServers, e.g. service "Algebra" on host "teacher-host" port 8080 gives
     * "Algebra@teacher-host:8080"; the same service on another port is a separate entry.
     */
    private String createHostNodeIDIdentifier(String serviceName, String host, int port) {
        return serviceName + "@" + host + ":" + port;
    }

    /**
     * set the protocol handler
     *
     * @param clientHandler the main event processor
     */
    public void setClientHandler(IClientHandler clientHandler) {
        // A null argument selects the fallback handler, so the field always points at a handler
        // after this method.
        IClientHandler contractClientHandler = nullClientHandler;

        if (null != clientHandler) {
            contractClientHandler = clientHandler;
        }
        this.clientHandler = contractClientHandler;

        LOGGER.log(Level.INFO, "Setting " + this.clientHandler.getClass().getName());
        // Every call restarts event processing for the new handler. A logged-in handler gets new
        // authenticated dispatchers. Any other handler stops the current logged-in dispatcher.
        startEventProcessing4ClientHandler(this.clientHandler);
    }

    // create the correct request handler that pings and request de dsipatcher service
    private IShinyEventRequestHandler createAuthenticatedEventRequestThreadHandler4NodeAndServiceURL(INodeID sourceNode,
                                                                                                     String url, String mainlabel, IEventProcessHandler eventsProcessingHandler) {

       // The caller's label plus " Authenticated", e.g. "Main Authenticated"; it is given to the
       // request handler as its client ID and appears in the log.
       String requestEventsClientID = mainlabel+" Authenticated";

        LOGGER.log(Level.INFO, "Creating "+ requestEventsClientID+" IShinyEventRequestHandler for node " + sourceNode);
            // Authenticated requests use the node's "/hessian" prefix, while the unauthenticated
            // variant below uses "/unauthenticated"; getNodeUrl rejects a null or
            // non-ShinyServerNodeID node with IllegalArgumentException.
            IShinyEventDispatcher dispatcherService = createEventDispatcherService(getNodeUrl(sourceNode, "/hessian",
                    url));
        // The request handler gets the node, the dispatcher proxy, a wait of a third of the
        // connection timeout, its label and the processing handler it was created for.
        return new AuthenticatedEventsRequestHandler(sourceNode, dispatcherService,
                    getPingTime2Wait(), requestEventsClientID, eventsProcessingHandler);
    }

    // create the correct request handler that pings and request de dsipatcher service
    private IShinyEventRequestHandler createUnAuthenticatedEventRequestThreadHandler4NodeAndServiceURL(INodeID sourceNode,
                                                                                                     String url, String mainlabel, IEventProcessHandler eventsProcessingHandler) {

        // Built the same way as the authenticated variant, with the label suffix "
        // UnaAuthenticated" and the "/unauthenticated" prefix.
        String requestEventsClientID = mainlabel+" UnaAuthenticated";

        LOGGER.log(Level.INFO, "Creating "+ requestEventsClientID+" IShinyEventRequestHandler for node " + sourceNode);
        IShinyEventDispatcher dispatcherService = createEventDispatcherService(getNodeUrl(sourceNode, "/unauthenticated",
                url));
        return new UnAuthenticatedEventsRequestHandler(sourceNode, dispatcherService,
                getPingTime2Wait(), requestEventsClientID, eventsProcessingHandler);
    }

    /**
     * Creates a handler for a node only when none is mapped or the mapped one is no longer alive,
     * so repeated connect notices for a node with a live handler change nothing. The caller holds
     * the knownServers lock, so two threads cannot both create a handler for one node.
     */
    private void createAndStartUnAuthenticatedEventProcessingHandler(INodeID node) {

        UnAuthenticatedEventProcessingHandler unAuthenticatedEventProcessingHandler = unAuthenticatedEventProcessingHandlerMap.get(node);

        if ( null==unAuthenticatedEventProcessingHandler || !unAuthenticatedEventProcessingHandler.isAlive()){

            unAuthenticatedEventProcessingHandler = new UnAuthenticatedEventProcessingHandler(this, node);

            // The node's display string is the label, so each node's request handler can be told
            // apart in the log.
            IShinyEventRequestHandler eventRequestHandler = createUnAuthenticatedEventRequestThreadHandler4NodeAndServiceURL(node,
                    "/shinyeventdispatcher", node.getIDDisplayString() , unAuthenticatedEventProcessingHandler);
            // The request handler is attached before start so it is in place when processing
            // begins; the put then replaces any dead handler mapped for this node.
            unAuthenticatedEventProcessingHandler.addEventRequestHandler(eventRequestHandler);
            unAuthenticatedEventProcessingHandler.start();
            unAuthenticatedEventProcessingHandlerMap.put(node,unAuthenticatedEventProcessingHandler);
        }
    }

    // start one thread to perform blocking calls and a second to perform aysnc calls
    private void startEventProcessing4ClientHandler(IClientHandler clientHandler) {

        // The logged-in branch tears down pre-login processing and builds a new
        // EventProcessingHandler for the host reported by getHostConnected2; any other handler
        // only stops the current logged-in processing.
        if (clientHandler.isLoggedIn()) {
                // stop all the unauthenticated event processing handlers as it is not needed anymore
                synchronized (knownServers) {
                    // The node listener takes the same knownServers lock, so a node connecting now
                    // cannot add an unauthenticated handler between this stop loop and the clear.
                    // Each handler is stopped before the map forgets it.
                    for (UnAuthenticatedEventProcessingHandler unAuthenticatedEventsProcessingHandler: unAuthenticatedEventProcessingHandlerMap.values()) {
                        unAuthenticatedEventsProcessingHandler.stopProcessingHandler();
                    }
                    unAuthenticatedEventProcessingHandlerMap.clear();
                }

                 // A new object is created on every logged-in call and replaces the field; logout
                 // joins whichever one the field holds.
                 loggedInEventProcessingHandler = new EventProcessingHandler(this);

            String mainlabel = "Main";

             // Both dispatchers below contact this node, so events are fetched only from the host
             // the handler is logged in to.
             INodeID hostNodeID = clientHandler.getHostConnected2();

            // create a classic event handler
            IShinyEventRequestHandler eventRequestHandler = createAuthenticatedEventRequestThreadHandler4NodeAndServiceURL(hostNodeID,
                    "/shinyeventdispatcher", mainlabel, loggedInEventProcessingHandler);
            loggedInEventProcessingHandler.addEventRequestHandler(eventRequestHandler);

            // only create a thread to process asynchronous events if the client handler asks for it
            if (clientHandler.supportsAsyncEvents()) {
                String secondaryLabel = "Async";
                // The async dispatcher feeds the same processing handler, so both request handlers
                // deliver into one EventProcessingHandler; it uses the
                // "/shinyasynceventdispatchervl" service path.
                eventRequestHandler = createAuthenticatedEventRequestThreadHandler4NodeAndServiceURL(hostNodeID,
                        "/shinyasynceventdispatchervl", secondaryLabel, loggedInEventProcessingHandler);
                loggedInEventProcessingHandler.addEventRequestHandler(eventRequestHandler);
            }
            // Started only after every request handler has been added.
            loggedInEventProcessingHandler.start();
        } else {
            // that dispatcher will be created after login is sucessfull.
            if (null!=loggedInEventProcessingHandler) {
                LOGGER.log(Level.INFO, "Stopping the loggedInEventProcessingHandler...");
                // The field keeps its value after the stop, so a later logout can still join this
                // handler.
                loggedInEventProcessingHandler.stopProcessingHandler();
            }
        }
    }

    public IClientHandler getClientHandler() {
        return clientHandler;
    }

    /**
     * Starts ShinyClient and wraps its ShinyInitException in ShinyCommProxyInitException;
     * about2Start is an empty hook that runs first.
     */
    public void start() throws ShinyCommProxyInitException {
        try {
            about2Start();
            LOGGER.log(Level.INFO, "Starting ShinyCommproxyClient");
            shinyClient.start();
            LOGGER.log(Level.INFO, "ShinyCommproxyClient Started");
        } catch (ShinyInitException siie) {
            throw new ShinyCommProxyInitException(siie);
        }
    }

    private void about2Start() {
        // do nothing
    }

    private void about2Shutdown() {
        // do nothing
    }

    /**
     * Stops ShinyClient only; event processing handlers and knownServers entries are not touched
     * here.
     */
    public void shutdown() {
        about2Shutdown();
        LOGGER.info("Calling shinyClient.stop()...");
        shinyClient.stop();
        LOGGER.info("shinyClient stopped");
    }


    /**
     * Parses a typed location with HOST_LOCATION_PATTERN. Group 1 becomes both host and IP, group
     * 2 is parsed as the port, and the service name is "Unknown". Returns null when the text does
     * not match, and Integer.parseInt throws NumberFormatException if group 2 is not a valid int.
     */
    protected ShinyServerNodeID createShinyServerNodeIDFromStringRepresentation(final String hostAndPort) {

        ShinyServerNodeID reference2ServerNodeID = null;

        // matches requires the whole string to fit the pattern, not just a part of it.
        final Matcher matcher = ShinyCommproxyUtils.HOST_LOCATION_PATTERN.matcher(hostAndPort);
        if (matcher.matches()) {
            final String eitherHostNameOrIP = matcher.group(1);
            reference2ServerNodeID = createNewShinyServerNodeID("Unknown", eitherHostNameOrIP, eitherHostNameOrIP, Integer.parseInt(matcher.group(2)), UNSUPPORTED_MIN_NODE_VAL);

            final ShinyServerNodeID nodeID2Resolve = reference2ServerNodeID;
            // Name resolution runs on its own thread so the caller doesn't wait for it. Until it
            // finishes, the node's IP is the typed text; after that, setIpAddr stores whatever
            // getIPAddressFromHostName returned.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String ipAddressFromHostName = ShinyCommproxyUtils.getIPAddressFromHostName(eitherHostNameOrIP);
                    nodeID2Resolve.setIpAddr(ipAddressFromHostName);
                }
            }).start();
        }
        LOGGER.log(Level.INFO, "' " + hostAndPort + " '" + (null != reference2ServerNodeID ? " created node "+reference2ServerNodeID :
                " did not match the ip/host:port pattern"));
        return reference2ServerNodeID;
    }


    /**
     * Checks a typed host:port by calling ping on its unauthenticated utilities service, which
     * throws on failure; the node is not added to knownServers. Text that doesn't match the
     * pattern gives a null node, which getNodeUrl rejects with IllegalArgumentException.
     */
    public void ping(final String hostAndPort) throws Exception {
        ShinyServerNodeID reference2ServerNodeID = createShinyServerNodeIDFromStringRepresentation(hostAndPort);
        IUtilitiesV1 iUtilities =createShinyUtilities(getNodeUrl(reference2ServerNodeID, "/unauthenticated",
                "/utilities"));
        iUtilities.ping();
    }

    /**
     * Stores user and school on ShinyClient, then calls the remote login with the password. A
     * positive result is the session handle and is saved on the node; zero or negative becomes
     * ClientLoginException with that code. Remote failures are mapped: IOException to
     * NodeNotResponsiveException, IllegalArgumentException to ClientLoginException with -2,
     * anything else to NodeCommException with -1.
     */
    @Override
    public int login(INodeID nodeID, String password, String userName, String schoolId)
            throws NodeNotResponsiveException, NodeCommException {

        shinyClient.setUserInfo(userName, schoolId);

        // Runs outside the lock and the try, so a null or wrongly typed node fails with
        // IllegalArgumentException before any remote call; passing it also makes the later cast to
        // ShinyServerNodeID valid.
        String loginServiceURLForHost = getNodeUrl(nodeID, "/hessian", "/login");

        LOGGER.log(Level.INFO, "Attempting to login to " + nodeID+" as '"+userName+"'");

        int loginResult = 0;

        // The lock covers the remote call, the result check and storing the session handle, so a
        // concurrent logout cannot run in between them.
        synchronized (loginAndRequestsLock) {

            try {
                ILoginV1 loginService = createLoginService(loginServiceURLForHost);
                loginResult = loginService.login(password);
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Exception while calling login :" + e.getMessage(), e);
                // fromHessianException gives the underlying exception type, which is what the
                // instanceof checks test; the original e is what gets wrapped.
                Exception translatedException = ShinyClient.fromHessianException(e);
                if (translatedException instanceof IOException) {
                    throw new NodeNotResponsiveException(translatedException);
                }
                else {
                    if (translatedException instanceof IllegalArgumentException) {
                        throw new ClientLoginException(-2, e);
                    } else {
                        throw new NodeCommException("Error logging in with ex '" + e.getMessage() + "'", -1, e);
                    }
                }

            }

            if (loginResult <= 0) {
                LOGGER.log(Level.WARNING, "Failed to login with code " + loginResult);
                throw new ClientLoginException(loginResult, null);
            }

            LOGGER.log(Level.INFO, "Login successfully as '" + userName + "' in " + nodeID);

            ((ShinyServerNodeID)nodeID).setSessionHandler(loginResult);
        }
        return loginResult;

    }


    /**
     * Proxy factories: each asks shinyClient.create for the interface at the given URL, and
     * subclasses can override them to return other implementations.
     */
    protected ILoginV1 createLoginService(String loginServiceURLForHost) {
        return (ILoginV1) shinyClient.create(ILoginV1.class, loginServiceURLForHost);

    }

    protected IUtilitiesV1 createShinyUtilities(String url) {
        return (IUtilitiesV1) shinyClient.create(IUtilitiesV1.class, url);
    }

    protected IShinyEventDispatcher createEventDispatcherService(String url) {
        return (IShinyEventDispatcher) shinyClient.create(IShinyEventDispatcher.class, url);

    }

    protected ISyncV1 createSyncService(String url) {
        return (ISyncV1) shinyClient.create(ISyncV1.class, url);
    }

    /**
     * Delegates to ShinyClient for the last recorded status of the connection to url.
     */
    protected int getLastKnownStatus4Connection2Url(String url) {
        return shinyClient.getLastKnownStatus4Connection2Url(url);
    }

    /**
     * Calls the remote logout, then waits for the current logged-in processing handler to finish
     * while still holding loginAndRequestsLock, so a login started meanwhile blocks until that
     * wait returns. A remote failure becomes NodeCommException with -1 and skips the wait; an
     * interrupted wait is only logged.
     */
    @Override
    public void logout(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
        synchronized (loginAndRequestsLock) {
            try {
                // Same "/hessian" + "/login" URL that login uses.
                ILoginV1 loginService = createLoginService(getNodeUrl(nodeID, "/hessian", "/login"));
                LOGGER.log(Level.INFO, "Creating remote interface to logout");
                loginService.logout();
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception while creating the remote interface for logout", e);
                throw new NodeCommException("Error logging out.", -1, e);
            }

            // All request are now stopped on the host.
            // we can join the loggedInEventProcessingHandler
            EventProcessingHandler loggedInEventProcessingHandler = getLoggedInEventProcessingHandler();
            if (loggedInEventProcessingHandler!=null) {
                try {
                    LOGGER.info("Joining LoggedInEventProcessingHandler to the logout process");
                    // join is called with no timeout.
                    loggedInEventProcessingHandler.join();
                } catch (InterruptedException e) {
                    LOGGER.severe(e.getMessage());
                }
            }

        }
    }

    /**
     * Probes a typed host:port for its current class session and registers it if one is found. On
     * success, the node gets the session name and is marked not autodiscovered; listeners hear of
     * the session before the node connection. Any exception, including one thrown by a listener or
     * from a non-matching address, becomes NodeNotResponsiveException. Null means the host
     * answered but has no session.
     */
    @Override
    public String findHost(String hostAndPort) throws NodeNotResponsiveException {

        String serviceName = null;
        try {
            ShinyServerNodeID reference2ServerNodeID = createShinyServerNodeIDFromStringRepresentation(hostAndPort);

            String utilitiesServiceURLForHost = getNodeUrl(reference2ServerNodeID, "/unauthenticated", "/utilities");

            IUtilitiesV1 utilitiesService = createShinyUtilities(utilitiesServiceURLForHost);

            // The old value is read first so the finally block can put it back even when
            // getCurrentSessionName fails; the 4000 applies to this single call only.
            long previousConnectTimeOut = shinyClient.getConnectTimeout();
            shinyClient.setConnectTimeout(4000L);


            try {
                serviceName = utilitiesService.getCurrentSessionName();
            } finally {
                shinyClient.setConnectTimeout(previousConnectTimeOut);
            }

            LOGGER.log(Level.INFO, "findHost was able to connect to '" + hostAndPort + "'");

            if (null != serviceName) {

                LOGGER.log(Level.INFO, "Class Session '" + serviceName + "' found in '" + hostAndPort + "', notifying listeners...");

                reference2ServerNodeID.setServiceFoundName(serviceName);

                reference2ServerNodeID.setAutoDiscovered(false);

                // Description, e.g. "teacher-host:8080 - Algebra". The put below replaces any
                // entry with the same key, whereas serviceInHostFound keeps the first one.
                String description = hostAndPort + " - " + serviceName;

                //Add it to our known list.
                knownServers.put(createHostNodeIDIdentifier(serviceName, reference2ServerNodeID
                        .getNodeHost(), reference2ServerNodeID.getPort()), reference2ServerNodeID);

                fireClassSessionFound(serviceName, description, reference2ServerNodeID);

                // listeners are notified about the class session found before they are notified about the connected node
                fireNodeConnected(reference2ServerNodeID);

            } else {
                LOGGER.log(Level.INFO, "No Class Session found in '" + hostAndPort + "'");
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception while trying to find host '" + hostAndPort + "' : " + e.getMessage());
            throw new NodeNotResponsiveException(e);
        }

        return serviceName;

    }

    /**
     * Shared URL builder: it checks the node type, then hands host, port, protocol prefix and
     * service path to ShinyClient, e.g. prefix "/hessian" with path "/login" for login.
     */
    protected String getNodeUrl(INodeID nodeID, String protocol, String serviceURL) {

        if (nodeID == null) {
            throw new IllegalArgumentException("nodeID cannot be null");
        }

        // check that the node is of the correct type
        if (!(nodeID instanceof ShinyServerNodeID)) {
            throw new IllegalArgumentException("nodeID must be an instance of ShinyServerNodeID");
        }
        ShinyServerNodeID server = (ShinyServerNodeID) nodeID;
        // get the node URL for the server
        return shinyClient.getShinyHostUrl(server.getNodeHost(), server.getPort(), protocol, serviceURL);
    }

    /**
     * As long as some service was found on the host the host is considered still alive.
     *
     * @return the nodes found.
     */
    @Override
    public INodeID[] getConnectedNodes() {
        // Copying into a new HashSet gives a snapshot array that later changes to knownServers
        // don't affect; nodes that are equal by ShinyServerNodeID.equals appear once.
        Set<ShinyServerNodeID> connectedNodes = new HashSet<>();
        connectedNodes.addAll(knownServers.values());
        return connectedNodes.toArray(new INodeID[0]);
    }

    /**
     * Called by ShinyClient discovery. A node already known under service@host:port is left
     * untouched and no events fire, so repeated discovery of one session notifies listeners only
     * once. A new node is created, tagged autodiscovered, stored and announced.
     */
    @Override
    public void serviceInHostFound(String nodeHostName, String nodeHostNameIP, int port, String serviceClassName,
                                   String sessionFoundDescription) {

        ShinyServerNodeID shinyNodeID = fromKnownConnectedHosts(serviceClassName, nodeHostName, port,
                UNSUPPORTED_MIN_NODE_VAL);

        // Keep track of any devices that have been found via the discovery service, and tag it as having been autodiscovered
        if (null == shinyNodeID) {

            shinyNodeID = createNewShinyServerNodeID(serviceClassName, nodeHostName, nodeHostNameIP, port, UNSUPPORTED_MIN_NODE_VAL);

            shinyNodeID.setAutoDiscovered(true);

            knownServers.put(createHostNodeIDIdentifier(serviceClassName, nodeHostName, port), shinyNodeID);

            fireClassSessionFound(serviceClassName, sessionFoundDescription, shinyNodeID);

            // listeners are notified about the class session found before they are notified about the connected node
            fireNodeConnected(shinyNodeID);
        }
    }

    /**
     * Listeners get the session-lost event while the node is still in knownServers; then it is
     * removed and the disconnect fires. With the internal listener installed, that disconnect also
     * stops the node's unauthenticated handler.
     */
    @Override
    public void serviceInHostLost(String nodeHostName, String nodeHostNameIP, int port, String serviceClassName,
                                  String sessionFoundDescription) {

        ShinyServerNodeID nodeID = fromKnownConnectedHosts(serviceClassName, nodeHostName, port, UNSUPPORTED_MIN_NODE_VAL);

        if (null == nodeID) {
            LOGGER.log(Level.INFO, "Got a 'serviceInHostLost' but there is not a node for service'" +
                    sessionFoundDescription + "' from host '" + nodeHostName + "'");
        }
        else {
            fireClassSessionLost(serviceClassName, sessionFoundDescription, nodeID);
            knownServers.remove(createHostNodeIDIdentifier(serviceClassName, nodeHostName, port));
            fireNodeDisconnected(nodeID);
        }
    }

    /**
     * Looks up by the same key format used to store nodes and returns null for an unknown session;
     * the node type argument is not part of the key.
     */
    private ShinyServerNodeID fromKnownConnectedHosts(String serviceClassName, String nodeHostName, int port, byte unsupportedMinNodeVal) {
        return getNodeID(createHostNodeIDIdentifier(serviceClassName, nodeHostName, port));
    }

    private ShinyServerNodeID createNewShinyServerNodeID(String serviceClassName, String nodeHostName, String nodeHostNameIP, int port, byte nodeType) {
        return new ShinyServerNodeID(serviceClassName, nodeHostName, nodeHostNameIP, port,
                nodeType);
    }

    private ShinyServerNodeID getNodeID(String fullName) {
        return knownServers.get(fullName);
    }

    /**
     * Exposed to subclasses; writeFile uses half of it as the HTTP read timeout.
     */
    protected int getConnectionTimeOutms() {
        return shinyClient.getConnectionTimeOutms();
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so "in/../secret" is judged
     * by where it really points. A separator is appended to the base before the prefix test: with
     * base /data/in, the file /data/inbox is rejected while /data/in/a.tns and /data/in itself
     * pass. An IOException from either lookup counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(basePrefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Splits on both slash kinds and returns true only for a segment that is exactly "..":
     * "a/../b" and "..\b" give true, while "a..b" and "..." give false.
     */
    private static boolean hasParentSegment(String path) {
        for (String part : path.split("[\\\\/]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the event's root-relative path under the handler's incoming root after
     * toPathOnSystem converts it; callers still check containment themselves.
     */
    private File toFileOnSystemFromSendFileEvent(SendFileEvent e) {
        String pathOnSystem = ShinyCommproxyClientUtils.toPathOnSystem(e.getFilePathRelative2Root());
        return new File(clientHandler.getIncommingRoot(), pathOnSystem);
    }

    /**
     * Deletes depth first, so every file and subfolder goes before its folder, because File.delete
     * refuses a non-empty directory. Each deletion goes through processDeleteFileEvent, which
     * applies the containment check. The returned results are not inspected, so a failed deletion
     * neither stops the walk nor reaches the caller. A missing start path only logs a warning.
     */
    private void recursiveDelete(File fileOrDirectory, INodeID nodeID, String handlerName) throws IOException {

        if (fileOrDirectory.exists()) {
            // process additional files only if this is a directory
            // otherwise just get rid of the file
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        recursiveDelete(child, nodeID, handlerName);
                    } else {
                        if (child.exists()) {
                            // Removing the incoming root's absolute path turns e.g.
                            // /home/u/in/class/a.tns into /class/a.tns, the root-relative form
                            // that processDeleteFileEvent resolves again.
                            processDeleteFileEvent(new DeleteFileEvent(child.getPath().replace(clientHandler.getIncommingRoot
                                    ().getAbsolutePath(), "")), nodeID, handlerName);
                        }
                    }

                }
            }

            processDeleteFileEvent(new DeleteFileEvent(fileOrDirectory.getPath().replace(clientHandler.getIncommingRoot()
                    .getAbsolutePath(), "")), nodeID, handlerName);

        } else {
            String message = fileOrDirectory.getPath() + " cannot be deleted as it does not exist.";
            LOGGER.warning(message);
        }
    }

    /**
     * Only events from the expected source are handled: while logged in, the source must equal the
     * handler's connected host; before login, it must be one of the knownServers values. Accepted
     * events go to about2ProcessEvent and then to the matching process method. NullShinyEvent,
     * rejected events and unmatched event types all get a VoidResult.
     */
    protected IShinyEventResult processEvent(String handlerName, IShinyEvent e, INodeID sourceNode) throws HostCommunicationException {

        boolean processEvent = false;

        // Read once, so the source filter and the rejection reason logged below agree even if
        // login state changes during this call.
        boolean loggedIn = clientHandler.isLoggedIn();

        IShinyEventResult response = new VoidResult();

        if (loggedIn) {
            INodeID sourceNodeFromClientHandler = clientHandler.getHostConnected2();
            processEvent = sourceNodeFromClientHandler.equals(sourceNode);
        }
        else {
            // contains relies on ShinyServerNodeID.equals; a node removed by serviceInHostLost is
            // rejected from then on.
            processEvent = knownServers.values().contains(sourceNode);
        }

        String reason = null;

        if (processEvent) {
            if (!(e instanceof NullShinyEvent)) {
                LOGGER.log(Level.INFO, "Processing a " + e.toString());
                // Called for every accepted non-null event, including those handled locally, such
                // as file transfers.
                clientHandler.about2ProcessEvent(e, sourceNode, handlerName);

                // The checks run top to bottom and the first match wins, so an event that is an
                // instance of several listed types goes to the earliest; GetQPFileEvent is tested
                // before GetFileEvent.
                if (e instanceof HostLostEvent) {
                    response = processHostLostEvent((HostLostEvent) e, sourceNode, handlerName);
                } else {

                    if (e instanceof HostBackEvent) {
                        response = processHostBackEvent((HostBackEvent) e, sourceNode, handlerName);
                    } else {

                        if (e instanceof ClassEndedEvent) {
                            response = processClassEndedEvent((ClassEndedEvent) e, sourceNode, handlerName);
                        } else {

                            if (e instanceof GetQPFileEvent) {
                                response = processGetQPFileEvent((GetQPFileEvent) e, sourceNode, handlerName);
                            } else {
                                if (e instanceof GetFileEvent) {
                                    response = processGetFileEvent((GetFileEvent) e, sourceNode, handlerName);
                                } else {
                                    if (e instanceof SendFileEvent) {
                                        response = processSendFileEvent((SendFileEvent) e, sourceNode, handlerName);
                                    } else {
                                        if (e instanceof DeleteFileEvent) {
                                            response = processDeleteFileEvent((DeleteFileEvent) e, sourceNode, handlerName);
                                        } else {
                                            if (e instanceof StartQuickPollEvent) {
                                                response = processStartQuickPollEvent((StartQuickPollEvent) e, sourceNode, handlerName);
                                            } else {
                                                if (e instanceof StopQuickPollEvent) {
                                                    response = processStopQuickPollEvent((StopQuickPollEvent) e, sourceNode, handlerName);
                                                } else {
                                                    if (e instanceof MonitoringEvent) {
                                                        response = processMonitoringEvent((MonitoringEvent) e, sourceNode, handlerName);
                                                    } else {
                                                        if (e instanceof PauseResumeEvent) {
                                                            response = processPauseResumeEvent((PauseResumeEvent) e, sourceNode, handlerName);
                                                        } else {
                                                            if (e instanceof MkDirsEvent) {
                                                                response = processMkDirsEvent((MkDirsEvent) e, sourceNode, handlerName);
                                                            } else {
                                                                if (e instanceof IdentifyEvent) {
                                                                    response = processIdentifyEvent((IdentifyEvent) e, sourceNode, handlerName);
                                                                } else {
                                                                    if (e instanceof DeleteAllFilesEvent) {
                                                                        response = processDeleteAllFilesEvent((DeleteAllFilesEvent) e, sourceNode, handlerName);
                                                                    } else {

                                                                        if (e instanceof FileInfoRequesEvent) {
                                                                            response = processFileInfoRequesEvent((FileInfoRequesEvent) e, sourceNode, handlerName);
                                                                        } else {
                                                                            if (e instanceof SendScreenEvent) {
                                                                                response = processSendScreenEvent((SendScreenEvent) e, sourceNode, handlerName);
                                                                            } else {
                                                                                if (e instanceof NodeInfoEvent) {
                                                                                    response = processNodeInfoEvent((NodeInfoEvent) e, sourceNode, handlerName);
                                                                                }
                                                                                else {
                                                                                    if (e instanceof AutologinEvent) {
                                                                                        response = processAutologinEvent((AutologinEvent) e, sourceNode, handlerName);
                                                                                    } else {
                                                                                        if (e instanceof StartLivePresenterEvent) {
                                                                                            response = processStartLivePresenterEvent((StartLivePresenterEvent) e, sourceNode, handlerName);
                                                                                        } else {
                                                                                            if (e instanceof StopLivePresenterEvent) {
                                                                                                response = processStopLivePresenterEvent((StopLivePresenterEvent) e, sourceNode, handlerName);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            // look for the reason to why we did not process the event.
            if (loggedIn)  {
                reason = "Event from a node different that the one we are currently logged in";
            }
            else {
                reason = "Event from a node that is no longer in the hostnodes map";
            }
            LOGGER.log(Level.INFO, "Got an event that won't be processed. Event = '"+e+"' NodeSource = "+sourceNode+"' reason = "+reason);
        }
        return response;
    }

    /**
     * Events of this kind need no local work; the client handler's result is returned as it is.
     */
    protected IShinyEventResult processStopLivePresenterEvent(StopLivePresenterEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }

    /**
     * Public, unlike the other pass-through methods, so code outside the class hierarchy can call
     * it directly.
     */
    public IShinyEventResult processStartLivePresenterEvent(StartLivePresenterEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }

    /**
     * HostLostEvent and HostBackEvent only reach the handler; this class changes neither
     * knownServers nor login state for them.
     */
    protected IShinyEventResult processHostLostEvent(HostLostEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }

    protected IShinyEventResult processHostBackEvent(HostBackEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }

    /**
     * ClassEndedEvent is left entirely to the handler; no local state is reset here.
     */
    protected IShinyEventResult processClassEndedEvent(ClassEndedEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }

    protected IShinyEventResult processIdentifyEvent(IdentifyEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }

    /**
     * Converts the destination path and refuses any with a ".." segment with a -5
     * DeviceFileException result. The handler then chooses the local file, and the source path is
     * downloaded from the host into it.
     */
    protected IShinyEventResult processGetFileEvent(GetFileEvent e, INodeID sourceNode, String handlerName) {
        String pathOnSystem = ShinyCommproxyClientUtils.toPathOnSystem(e.getDestFilePath());
        String fileToReterive = e.getSourceFilePath();
        if (hasParentSegment(pathOnSystem)) {
            return new NodeExceptionResult(new DeviceFileException("Invalid destination path '" + pathOnSystem + "'", -5));
        }
        return writeFile(clientHandler.getPath4IncomingFile(pathOnSystem), fileToReterive, sourceNode);
    }

    /**
     * Same as processGetFileEvent, except that the handler's getPath4IncomingQPFile picks the
     * destination.
     */
    protected IShinyEventResult processGetQPFileEvent(GetQPFileEvent e, INodeID sourceNode, String handlerName) {
        String pathOnSystem = ShinyCommproxyClientUtils.toPathOnSystem(e.getDestFilePath());
        String fileToReterive = e.getSourceFilePath();
        if (hasParentSegment(pathOnSystem)) {
            return new NodeExceptionResult(new DeviceFileException("Invalid destination path '" + pathOnSystem + "'", -5));
        }
        return writeFile(clientHandler.getPath4IncomingQPFile(pathOnSystem), fileToReterive, sourceNode);
    }

    /**
     * Downloads one file from the source host into the given local file. The local file is opened
     * first, so a disk failure returns a DeviceFileException result before any network traffic. A
     * later failure, including a length mismatch, becomes a NodeNotResponsiveException result;
     * success gives a VoidResult.
     */
    private IShinyEventResult writeFile(File file, String fileToReterive, INodeID sourceNode) {
        IShinyEventResult response = new VoidResult();

        InputStream inputStream = null;
        FileOutputStream fos = null;

        try {
            // mkdirs creates missing parent folders, and FileOutputStream truncates an existing
            // file at that path.
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);
        } catch (Exception e1) {
            return new NodeExceptionResult(new DeviceFileException("Exception in SE while writing to disc : " + e1
                    .getMessage(), -5));
        }

        // The host path gets forward slashes and no leading slash, then is URL-encoded as a single
        // segment: "\class\a b.tns" becomes "class/a b.tns" and then "class%2Fa+b.tns", since
        // URLEncoder encodes both the slash and the space.
        String pathInHost = fileToReterive.replaceAll("\\\\", "/");
        if (pathInHost.startsWith("/")) {
            pathInHost = pathInHost.substring(1);
        }

        try {

            ShinyServerNodeID serverNodeID = (ShinyServerNodeID) sourceNode;
            String fileServletURLForHost = shinyClient.getShinyHostUrl(serverNodeID.getNodeHost(), serverNodeID.getPort(),
                    "/hessian", "/" + URLEncoder.encode(pathInHost, "UTF-8"));
            URL url = new URL(fileServletURLForHost);
            // openConnection only prepares the request; getInputStream below sends it and waits
            // for the response.
            HttpURLConnection httpconn = (HttpURLConnection) url.openConnection();

            // Half of the connection timeout, e.g. 10000 gives 5000; only the read timeout is set
            // on this connection.
            int timeOut = getConnectionTimeOutms() / 2;

            httpconn.setReadTimeout(timeOut);
            httpconn.setDoInput(true);

            // to deal with HTTP authentication
            httpconn.setRequestProperty("Authorization", shinyClient.getBasicAuth());

            // The timing covers request, response and copy, and is logged only after a successful
            // copy.
            long startRead = System.currentTimeMillis();

            inputStream = httpconn.getInputStream();

            // getContentLength returns -1 when the response carries no length.
            long len = httpconn.getContentLength();

            ReadableByteChannel rbc = Channels.newChannel(inputStream);

            FileChannel fileChannel = fos.getChannel();

            if (len != -1) {
                // transferFrom copies up to len bytes starting at file position 0; fewer, e.g. 800
                // of a declared 1000, is treated as a failed download.
                long transf = fileChannel.transferFrom(rbc, 0, len);
                if (transf != len) {
                    String message = "Transfer Failed! Content Length = '" + len + "' , Content Transferred = '" + transf + "'";

                    LOGGER.log(Level.WARNING, message);
                    // Thrown inside the try so the catch below turns it into the
                    // NodeExceptionResult.
                    throw new NodeNotResponsiveException(new IOException(message));
                }
            }
            else {
                // the content length is unknown, so the transferred size cannot be checked
                LOGGER.log(Level.WARNING, "The length of the file is unknown. It could be null or too big");
            }

            long endReadDownload = System.currentTimeMillis();
            LOGGER.log(Level.INFO, "Took " + (endReadDownload - startRead) + " to read '" + fileToReterive + "'");


        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception while getting the file '" + fileToReterive + "' from  host : " + e.getMessage());
            response = new NodeExceptionResult(new NodeNotResponsiveException(e));
        } finally {

            // Each close has its own try, so a failure closing one stream still lets the other be
            // closed; exceptions here are only logged.
            try {
                fos.close();
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Exception while closing the file '" + fileToReterive, e);
            }

            try {
                inputStream.close();
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Exception while closing the file '" + fileToReterive, e);
            }
        }


        return response;
    }


    /**
     * Uploads a file from under the incoming root to the source host's sync service at the path
     * the event names. A path outside the root or a file that won't open gives a -5
     * DeviceFileException result without contacting the host. Upload errors become a
     * NodeNotResponsiveException result, and the stream is closed in every case.
     */
    protected IShinyEventResult processSendFileEvent(SendFileEvent e, INodeID sourceNode, String handlerName) {

        IShinyEventResult response = new VoidResult();

        File file = toFileOnSystemFromSendFileEvent(e);
        String pathInHost = e.getPathInHost();
        FileInputStream fileInputStream = null;

        if (!isInsideFolder(clientHandler.getIncommingRoot(), file)) {
            LOGGER.log(Level.WARNING, "File '" + file.getPath() + "' is outside the incoming root");
            return new NodeExceptionResult(new DeviceFileException("Invalid file path '" + file.getPath() + "'", -5));
        }

        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            NodeExceptionResult errorNode = new NodeExceptionResult(new DeviceFileException(e1.getMessage(),
                    -5));
            LOGGER.log(Level.WARNING, "Exception while creating the data from file '" + file.getAbsolutePath() + "' : " + e1.getMessage());
            return errorNode;
        }

        // The URL is built from the node's host and port directly, not through getNodeUrl, so that
        // method's node checks do not run here.
        ShinyServerNodeID serverNodeID = (ShinyServerNodeID) sourceNode;

        String syncServicURLForHost = shinyClient.getShinyHostUrl(serverNodeID.getNodeHost(), serverNodeID.getPort(),
                "/hessian", "/sync");

        try {

            // A new proxy is created for each event through the overridable createSyncService.
            ISyncV1 syncProxy = createSyncService(syncServicURLForHost);
            syncProxy.putFile(pathInHost, file.getName(), fileInputStream);

        } catch (Exception exception) {
            LOGGER.log(Level.WARNING, "Exception while sending the data from file '" + file.getAbsolutePath() + "' to host : " + exception.getMessage());

            response = new NodeExceptionResult(new NodeNotResponsiveException(exception));
        } finally {
            try {
                fileInputStream.close();
            } catch (Exception e2) {
                LOGGER.log(Level.WARNING, "Exception while closing the data file '", e2);
            }
        }

        return response;

    }

    /**
     * Deletes one file or empty folder under the incoming root. A path outside the root and a
     * failed delete are both thrown inside the try, so the single catch turns them into a -5
     * DeviceFileException result carrying the message; success gives a VoidResult.
     */
    protected IShinyEventResult processDeleteFileEvent(DeleteFileEvent e, INodeID sourceNode, String handlerName) {

        IShinyEventResult response = new VoidResult();

        String pathOnSystem = ShinyCommproxyClientUtils.toPathOnSystem(e.getFilePathRelative2Root());

        File file = new File(clientHandler.getIncommingRoot(), pathOnSystem);
        try {
            if (!isInsideFolder(clientHandler.getIncommingRoot(), file)) {
                String message = "Invalid file path " + file;

                LOGGER.log(Level.WARNING, message);

                throw new Exception(message);
            }
            // File.delete also removes an empty folder but returns false for a non-empty one,
            // which ends up as the error result; recursiveDelete empties folders first for this
            // reason.
            if (!file.delete()) {

                String message = "Unable to delete file " + file;

                LOGGER.log(Level.WARNING, message);

                throw new Exception(message);
            }
        } catch (Exception e1) {
            response = new NodeExceptionResult(new DeviceFileException(e1.getMessage(), -5));

        }
        return response;
    }

    protected IShinyEventResult processStartQuickPollEvent(StartQuickPollEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }

    protected IShinyEventResult processStopQuickPollEvent(StopQuickPollEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }

    protected IShinyEventResult processMonitoringEvent(MonitoringEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }

    protected IShinyEventResult processPauseResumeEvent(PauseResumeEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }

    /**
     * Creates the folder and any missing parents under the incoming root. A path that already
     * exists counts as success, whether it is a folder or a file; a path outside the root or a
     * failed mkdirs gives a -5 DeviceFileException result.
     */
    protected IShinyEventResult processMkDirsEvent(MkDirsEvent e, INodeID sourceNode, String handlerName) {

        IShinyEventResult response = new VoidResult();

        String pathOnSystem = ShinyCommproxyClientUtils.toPathOnSystem(e.getPath());

        File f = new File(clientHandler.getIncommingRoot(), pathOnSystem);
        if (!isInsideFolder(clientHandler.getIncommingRoot(), f)) {
            return new NodeExceptionResult(new DeviceFileException("Failed to mk dirs '" + pathOnSystem + "'",
                    -5));
        }
        if (!f.exists() && !f.mkdirs())
            response = new NodeExceptionResult(new DeviceFileException("Failed to mk dirs '" + pathOnSystem + "'",
                    -5));

        return response;
    }

    /**
     * Deletes a folder tree under the incoming root, including the folder itself, through
     * recursiveDelete.
     */
    protected IShinyEventResult processDeleteAllFilesEvent(DeleteAllFilesEvent e, INodeID sourceNode, String handlerName) {

        IShinyEventResult response = new VoidResult();

        String filePathRelative2Root = e.getRootDirectory();

        // use forward slashes instead of back slashes
        filePathRelative2Root = filePathRelative2Root.replaceAll("\\\\", "/");

        String base = clientHandler.getIncommingRoot().getAbsolutePath();

        base = base.replaceAll("\\\\", "/");

        // Root and relative path are joined by plain concatenation, so the relative path must
        // start with a slash: root /home/u/in with "\class" gives /home/u/in/class, while "class"
        // gives /home/u/inclass, which the containment check then rejects.
        base = base.concat(filePathRelative2Root);

        if (!isInsideFolder(clientHandler.getIncommingRoot(), new File(base))) {
            return new NodeExceptionResult(new DeviceFileException("Could not delete all files in " +
                    filePathRelative2Root, -5));
        }

        try {
            recursiveDelete(new File(base), sourceNode, handlerName);
        } catch (IOException ex) {
            response = new NodeExceptionResult(new DeviceFileException("Could not delete all files in " +
                    filePathRelative2Root, -5, ex));
        }

        return response;
    }

    /**
     * Describes a path under the incoming root: whether it exists, whether it is a folder, and its
     * children. A path outside the root is reported as missing with no children, not as an error.
     */
    protected IShinyEventResult processFileInfoRequesEvent(FileInfoRequesEvent e, INodeID sourceNode, String handlerName) {

        String path = e.getPath();

        FileInfoResult result = new FileInfoResult(path);

        String pathOnSystem = ShinyCommproxyClientUtils.toPathOnSystem(path);

        File file = new File(clientHandler.getIncommingRoot(), pathOnSystem);

        if (!isInsideFolder(clientHandler.getIncommingRoot(), file)) {
            result.setExists(false);
            result.setIsFolder(false);
            result.setChildren(new String[0]);
            return result;
        }

        String baseFile = file.getAbsolutePath();

        boolean exists = file.exists();
        boolean isFolder = file.isDirectory();
        String[] children = new String[0];
        File[] childrenFiles = file.listFiles();

        // listFiles is null for a file or a missing path, which leaves children empty. Each child
        // is made relative to the requested path by cutting the base prefix: base /home/u/in/class
        // with child /home/u/in/class/a.tns gives "/a.tns", keeping the leading separator.
        if (null != childrenFiles) {
            children = new String[childrenFiles.length];
            for (int index = 0; index < childrenFiles.length; index++) {
                String childAbsoluteFile = childrenFiles[index].getAbsolutePath();
                children[index] = childAbsoluteFile.substring(baseFile.length(), childAbsoluteFile.length());
            }
        }

        result.setExists(exists);
        result.setIsFolder(isFolder);
        result.setChildren(children);


        return result;
    }


    protected IShinyEventResult processSendScreenEvent(SendScreenEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }

    protected IShinyEventResult processNodeInfoEvent(NodeInfoEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }


    protected IShinyEventResult processAutologinEvent(AutologinEvent e, INodeID sourceNode, String handlerName) {
        return clientHandler.processEvent(e, sourceNode, handlerName);
    }


    /**
     * Listeners are held by statusBroadcaster, which the constructor registers for ShinyClient's
     * network interface notifications.
     */
    public void addStatusListener(IShinyCommProxyStatusListener<?> statusListener) {
        statusBroadcaster.addStatusListener(statusListener);
    }

    public void removeStatusListener(IShinyCommProxyStatusListener<?> statusListener) {
        statusBroadcaster.removeStatusListener(statusListener);
    }


    /**
     * Reports timing and load to the host's "/reponsechange" service. The node is cast directly,
     * so a node of another type fails with ClassCastException before the try; any failure creating
     * or calling the proxy becomes NodeNotResponsiveException.
     */
    @Override
    public void reportResponseChange(INodeID nodeID, String elapsedTimeString, String nodeLoadString, boolean success)
            throws NodeNotResponsiveException, NodeCommException {
        String responseChangeServicURLForHost = shinyClient.getShinyHostUrl(((ShinyServerNodeID) nodeID).getNodeHost(),
                ((ShinyServerNodeID) nodeID).getPort(),
                "/hessian", "/reponsechange");


        try {
            IResponseChangeV1 responseChangeService = (IResponseChangeV1) shinyClient.create(IResponseChangeV1.class, responseChangeServicURLForHost);
            responseChangeService.responseChange(elapsedTimeString, nodeLoadString, success);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception while reporting response changed ... :" + e.getMessage());
            throw new NodeNotResponsiveException(e);
        }

    }


    /**
     * Same as the four-argument form with no progress listener.
     */
    @Override
    public void sendFileToNode(INodeID nodeID, String fileNamePath, String externalPathInDevice)
            throws NodeNotResponsiveException, NodeCommException {
        sendFileToNode(nodeID, fileNamePath, externalPathInDevice, null);
    }


    /**
     * Uploads a local file to the node's sync service, stored under externalPathInDevice with the
     * local file name. A missing local file gives NodeCommException and an upload failure gives
     * NodeNotResponsiveException. The outer finally reports 100 of 100 to the listener on every
     * exit, failures included, and there are no updates in between.
     */
    @Override
    public void sendFileToNode(INodeID nodeID, String fileNamePath, String externalPathInDevice,
                               IProgressListener listener) throws NodeNotResponsiveException, NodeCommException {
        try {
            FileInputStream fileInputStream = null;
            File file = new File(fileNamePath);

            try {
                fileInputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                LOGGER.log(Level.WARNING, "Unable to read file to send...");
                throw new NodeCommException(e);
            }

            String syncServicURLForHost = getNodeUrl(nodeID, "/hessian", "/sync");

            try {

                ISyncV1 syncProxy = createSyncService(syncServicURLForHost);
                syncProxy.putFile(externalPathInDevice, file.getName(), fileInputStream);
            } catch (Exception exception) {
                LOGGER.log(Level.WARNING, "Unable to send file to host...");
                throw new NodeNotResponsiveException(exception);
            } finally {
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                    LOGGER.log(Level.WARNING, "Exception while closing the file to send", e2);
                }
            }
        } finally {
            if (null != listener) {
                listener.progressUpdate(100, 100);
            }
        }
    }


    /**
     * Returns SUPPORTED_NODES_TYPE through Utils.copyArray instead of handing out the static field
     * directly.
     */
    @Override
    public byte[] getSupportedNodesTypeCodes() {
        return Utils.copyArray(SUPPORTED_NODES_TYPE);
    }

    /**
     * Operations from here on that throw IllegalStateException are not supported by this client;
     * receiveFileFromNode and deleteFileFromNode reach the same exception through their progress
     * variants.
     */
    @Override
    public Map<Object, IStatisticalObject> getStatisticalMap(INodeID nodeID) {
        throw new IllegalStateException("getStatisticalMap should not be called in the Client...");
    }

    @Override
    public int startSyncService() {
        throw new IllegalStateException("StartSyncService should not be called in the Client...");
    }

    @Override
    public int stopSyncService() {
        throw new IllegalStateException("stopSyncService should not be called in the Client...");
    }

    @Override
    public int startLoginService() {
        throw new IllegalStateException("startLoginService should not be called in the Client...");
    }

    @Override
    public int stopLoginService() {
        throw new IllegalStateException("stopLoginService should not be called in the Client...");
    }

    @Override
    public void releaseConnection(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("releaseConnection should not be called in the Client...");
    }

    @Override
    public boolean isConnected(INodeID nodeID) {
        throw new IllegalStateException("isConnected should not be called in the Client...");
    }

    @Override
    public void identifyNode(INodeID nodeID, boolean renumberNode) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("identifyNode should not be called in the Client...");
    }

    @Override
    public INodeInfo getNodeInfo(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("getNodeInfo should not be called in the Client...");
    }

    @Override
    public INodeInfo getNodeInfoCached(INodeID nodeID) {
        throw new IllegalStateException("getNodeInfoCached should not be called in the Client...");
    }

    /**
     * The three-argument login is not supported here; callers use the four-argument overload,
     * which also takes a school ID.
     */
    @Override
    public int login(INodeID nodeID, String password, String userName)
            throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("should not be called in the Client...");
    }

    @Override
    public void startClassSession(IAuthenticator imp) {
        throw new IllegalStateException("startClassSession should not be called in the Client...");
    }

    @Override
    public void endClassSession() {
        throw new IllegalStateException("endClassSession should not be called in the Client...");
    }

    @Override
    public void sendSessionEndMessage(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("sendSessionEndMessage should not be called in the Client...");
    }

    @Override
    public void sendPendingQueuedItemsNotification(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("sendPendingQueuedItemsNotification should not be called in the Client...");
    }

    @Override
    public void sendQueueEmptyNotification(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("sendQueueEmptyNotification should not be called in the Client...");
    }

    @Override
    public void sendEventToNode(INodeID nodeID, IEvent event) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("sendEventToNode should not be called in the Client...");
    }

    @Override
    public String[] listChildren(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("listChildren should not be called in the Client...");
    }

    @Override
    public boolean doesPathExist(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("doesPathExist should not be called in the Client...");
    }

    @Override
    public boolean isFolder(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("isFolder should not be called in the Client...");
    }

    @Override
    public boolean isFile(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("isFile should not be called in the Client...");
    }

    @Override
    public void mkDir(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("mkDir should not be called in the Client...");
    }

    @Override
    public void mkDirs(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("mkDirs should not be called in the Client...");
    }

    /**
     * Delegates to the progress variant with no listener, which throws IllegalStateException.
     */
    @Override
    public void receiveFileFromNode(INodeID nodeID, String fileName, String outputPath)
            throws NodeNotResponsiveException, NodeCommException {
        receiveFileFromNodeProgress(nodeID, fileName, outputPath, null);
    }

    @Override
    public void receiveFileFromNodeProgress(INodeID nodeID, String fileName, String outputPath,
                                            IProgressListener listener) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("receiveFileFromNode should not be called in the Client...");
    }

    @Override
    public void sendNetworkNameToNode(INodeID nodeID, String ssidName) throws NodeNotResponsiveException {
        throw new IllegalStateException("sendNetworkNameToNode should not be called in the Client...");
    }

    @Override
    public void clearNetworkNameFromNode(INodeID nodeID) throws NodeNotResponsiveException {
        throw new IllegalStateException("clearNetworkNameFromNode should not be called in the Client...");
    }

    /**
     * Delegates to the progress variant with no listener, which throws IllegalStateException.
     */
    @Override
    public void deleteFileFromNode(INodeID nodeID, String fileName) throws NodeNotResponsiveException, NodeCommException {
        deleteFileFromNodeProgress(nodeID, fileName,null);
    }

    @Override
    public void deleteFileFromNodeProgress(INodeID nodeID, String fileName, IProgressListener listener)
            throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("deleteFileFromNode should not be called in the Client...");
    }

    @Override
    public void validateFolderStructureOnNode(INodeID nodeID, String folderName)
            throws NodeNotResponsiveException, NodeCommException, FolderStructureNotSupportedException {
        throw new IllegalStateException("validateFolderStructureOnNode should not be called in the Client...");
    }

    @Override
    public void updateTransferState(INodeID nodeID, int state)
            throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("updateTransferState should not be called in the Client...");
    }

    @Override
    public void startQuickPoll(INodeID nodeID,
                               boolean playSound, boolean lockDevices, int countTime)
            throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("startQuickPoll should not be called in the Client...");
    }

    @Override
    public void stopQuickPoll(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("stopQuickPoll should not be called in the Client...");
    }

    @Override
    public void startMonitoring(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("startMonitoring should not be called in the Client...");
    }

    @Override
    public void stopMonitoring(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("stopMonitoring should not be called in the Client...");
    }

    @Override
    public void pauseNodes(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException {
        throw new IllegalStateException("pauseNodes should not be called in the Client...");
    }

    @Override
    public void resumeNodes(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException {
        throw new IllegalStateException("resumeNodes should not be called in the Client...");
    }

    @Override
    public ICommproxyNodeScreen getScreen(INodeID nodeID, boolean printScreen)
            throws NodeNotResponsiveException, NodeCommException {
        throw new IllegalStateException("getScreen should not be called on the client side...");
    }

    @Override
    public void sendQPFileToNode(INodeID nodeID, String externalPathName, String internalPathName, boolean playSound,
                                 boolean retOnScreen, int countTime) throws NodeNotResponsiveException, NodeCommException {
        throw  new IllegalStateException("sendQPFileToNode should not be called on the client side...");
    }

    /**
     * Reads the field once into a local so the null check and the return see the same value even
     * if another thread replaces it; a null is logged, and logout then skips the join.
     */
    private EventProcessingHandler getLoggedInEventProcessingHandler() {
        EventProcessingHandler loggedInEventProcessingHandler = this.loggedInEventProcessingHandler;
        if (null==loggedInEventProcessingHandler) {
            LOGGER.log(Level.SEVERE, "loggedInEventProcessingHandler is NULL!!!");
        }
        return loggedInEventProcessingHandler;
    }

    /**
     * Connection, disconnection and login event generation do nothing on this client.
     */
    @Override
    public void generateConnectionEvent(INodeID nodeID) {

    }

    @Override
    public void generateDisconnectionEvent(INodeID nodeID) {

    }
    @Override
    public void generateLoginEvent(INodeID nodeID) {

    }

    /**
     * These command methods return fixed values without contacting the node: 0 here and 1 for each
     * of the others.
     */
    @Override
    public int sendRobotStudentCommand(INodeID nodeID, int i, long l)
            throws NodeCommException, NodeNotResponsiveException {
        return 0;
    }

    @Override
    public int sendClearHandheldCommand(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException {
        return 1;
    }

    @Override
    public int sendResetCommand(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException {
        return 1;
    }

    @Override
    public int sendEnterPTTCommand(INodeID nodeID, IPressToTestSettings ptt, int nodePositionInClass)
            throws NodeCommException, NodeNotResponsiveException {
        return 1;
    }

    @Override
    public int sendLeavePTTCommand(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException {
        return 1;
    }

    @Override
    public int sendSettingsCommand(INodeID nodeID, ISettings settings) throws NodeCommException, NodeNotResponsiveException {
        return 1;
    }

    @Override
    public int sendTestErrCodesCommand(INodeID nodeID, int interventionSetErrCode, int clearErrCode)
            throws NodeCommException, NodeNotResponsiveException {
        return 1;
    }

    /**
     * Keeps one unauthenticated event handler per connected node while nobody is logged in. Both
     * callbacks lock knownServers, the same lock startEventProcessing4ClientHandler takes when it
     * clears these handlers at login. clientHandler is assigned before that clear, so a connect
     * handled afterwards sees isLoggedIn true and adds nothing.
     */
    private class NodeConnectionListener4ProcessingUnAuthenticatedEvents implements INodeConnectionListener {

        /**
         * Runs for every node that fires a connection, whether it came from discovery or findHost.
         */
        @Override
        public void nodeConnected(INodeID nodeID) {
            // make sure someone else does not create anout theread event handler for the same node
            synchronized (knownServers) {
                // dont create a thread to handle UnAuthenticated event requests if we are logged in
                if (!clientHandler.isLoggedIn()) {
                    createAndStartUnAuthenticatedEventProcessingHandler(nodeID);
                }
            }
        }

        @Override
        public void nodeDisconnected(INodeID nodeID) {
            // remove the all the UnAuthenticated event threads if we need to do it
            // make sure someone else does not try to fo the same clean up
            synchronized (knownServers) {
                // remove both drops the entry and returns it, so only one caller can stop a given
                // handler; a node without a handler is ignored.
                UnAuthenticatedEventProcessingHandler handler = unAuthenticatedEventProcessingHandlerMap.remove(nodeID);
                if (null!=handler) {
                    LOGGER.log(Level.INFO, "Stopping the UnAuthenticated RequestEventsThread for node "+nodeID);
                    handler.stopProcessingHandler();
                }
            }
        }

        /**
         * Unsupported nodes get no event handling on this client.
         */
        @Override
        public void unsupportedNodeConnected(IUnsupportedNodeID nodeID) {
        }

        @Override
        public void unsupportedNodeDisconnected(IUnsupportedNodeID nodeID) {
        }
    }
}
