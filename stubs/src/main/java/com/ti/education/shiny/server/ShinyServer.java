/*
 * Stand-in for the teacher's Shiny server, which commands the students' machines and can't be had: a plain
 * HTTP server on 127.0.0.1 that answers the client's Hessian calls for one class, queues the events the
 * teacher sends, and keeps the results, files and response changes the students send back. While it runs, it
 * announces its class in the discovery folder that ShinyClient's file-based discovery watches.
 */
package com.ti.education.shiny.server;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.ti.education.nav.shiny.events.AbstractShinyEvent;
import com.ti.education.shiny.client.ShinyClient;
import com.ti.education.shiny.event.IShinyEvent;
import com.ti.education.shiny.event.IShinyEventResult;
import com.ti.education.shiny.service.ILoginV1;
import com.ti.education.shiny.service.IResponseChangeV1;
import com.ti.education.shiny.service.IShinyEventDispatcher;
import com.ti.education.shiny.service.ISyncV1;
import com.ti.education.shiny.service.IUtilitiesV1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ShinyServer {

    private static final Logger LOGGER = Logger.getLogger("ShinyServer");

    public static final String MAIN_QUEUE = "/hessian/shinyeventdispatcher";
    public static final String ASYNC_QUEUE = "/hessian/shinyasynceventdispatchervl";
    public static final String UNAUTHENTICATED_QUEUE = "/unauthenticated/shinyeventdispatcher";

    private static final String LOGIN = "/hessian/login";
    private static final String AUTHENTICATED = "/hessian/";
    private static final long NEXT_EVENT_WAIT_MS = 1000;
    private static final int REFUSED = -2;

    private final String className;
    private final String password;
    private final File folder;

    private final Map<String, HessianSkeleton> services = new HashMap<String, HessianSkeleton>();
    private final Map<String, EventQueue> queues = new HashMap<String, EventQueue>();
    private final Set<String> usersWithSession = Collections.synchronizedSet(new HashSet<String>());
    private final Map<Integer, IShinyEventResult> results = new HashMap<Integer, IShinyEventResult>();
    private final List<File> receivedFiles = Collections.synchronizedList(new ArrayList<File>());
    private final List<String> responseChanges = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger lastEventID = new AtomicInteger();
    private final AtomicInteger lastSessionHandler = new AtomicInteger();
    private final ThreadLocal<String> caller = new ThreadLocal<String>();

    private HttpServer server;
    private ExecutorService executor;
    private int port;
    private File discoveryEntry;
    private volatile boolean classEnded;

    public ShinyServer(String className, String password, File folder) {
        this.className = className;
        this.password = password;
        this.folder = folder;
        services.put("/unauthenticated/utilities", new HessianSkeleton(new Utilities(), IUtilitiesV1.class));
        services.put(LOGIN, new HessianSkeleton(new Login(), ILoginV1.class));
        services.put("/hessian/sync", new HessianSkeleton(new Sync(), ISyncV1.class));
        services.put("/hessian/reponsechange", new HessianSkeleton(new ResponseChange(), IResponseChangeV1.class));
        for (String queue : new String[]{MAIN_QUEUE, ASYNC_QUEUE, UNAUTHENTICATED_QUEUE}) {
            EventQueue eventQueue = new EventQueue();
            queues.put(queue, eventQueue);
            services.put(queue, new HessianSkeleton(eventQueue, IShinyEventDispatcher.class));
        }
    }

    // serves on 127.0.0.1, on the port it had before if it was started already
    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        port = server.getAddress().getPort();
        LOGGER.log(Level.INFO, "Class '" + className + "' served on port " + port);
        announce();
    }

    public synchronized void stop() {
        if (null != server) {
            discoveryEntry.delete();
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    // from now on every /hessian/ URL answers 401
    public void endClass() {
        classEnded = true;
    }

    public int getPort() {
        return port;
    }

    // queues the event on one of the three queues, and gives it the unique id its result comes back with
    public int sendEvent(String queue, AbstractShinyEvent event) {
        int eventUniqueID = lastEventID.incrementAndGet();
        event.setEventUniqueID(eventUniqueID);
        queues.get(queue).send(event);
        return eventUniqueID;
    }

    // the result the client posted for that event, or null when none came within the timeout
    public IShinyEventResult waitForResult(int eventUniqueID, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (results) {
            long left = timeoutMs;
            while (!results.containsKey(eventUniqueID) && left > 0) {
                results.wait(left);
                left = deadline - System.currentTimeMillis();
            }
            return results.get(eventUniqueID);
        }
    }

    public List<File> getReceivedFiles() {
        return new ArrayList<File>(receivedFiles);
    }

    // "elapsedTime nodeLoad success", one for each response change reported
    public List<String> getResponseChanges() {
        return new ArrayList<String>(responseChanges);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String user = userOf(exchange);
        if (path.startsWith(AUTHENTICATED)
                && (classEnded || !path.equals(LOGIN) && !usersWithSession.contains(user))) {
            exchange.sendResponseHeaders(401, -1);
            return;
        }
        HessianSkeleton service = services.get(path);
        if (null != service) {
            exchange.sendResponseHeaders(200, 0);
            caller.set(user);
            try {
                service.invoke(exchange.getRequestBody(), exchange.getResponseBody());
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Failure while answering " + path + " : " + e.getMessage());
            }
            return;
        }
        File file = path.startsWith(AUTHENTICATED)
                ? new File(folder, URLDecoder.decode(path.substring(AUTHENTICATED.length()), "UTF-8")) : null;
        if (null == file || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        Files.copy(file.toPath(), exchange.getResponseBody());
    }

    // the class's discovery entry, written beside the discovery folder and moved in whole
    private void announce() throws IOException {
        File discoveryFolder = ShinyClient.getDiscoveryFolder();
        discoveryFolder.mkdirs();
        Properties entry = new Properties();
        entry.setProperty(ShinyClient.ENTRY_PORT, String.valueOf(port));
        entry.setProperty(ShinyClient.ENTRY_CLASS_NAME, className);
        entry.setProperty(ShinyClient.ENTRY_DESCRIPTION, "Class " + className + " on port " + port);
        File written = File.createTempFile("shiny-" + port, ".properties", discoveryFolder.getParentFile());
        try (OutputStream out = new FileOutputStream(written)) {
            entry.store(out, null);
        }
        discoveryEntry = new File(discoveryFolder, "shiny-" + port + ".properties");
        Files.move(written.toPath(), discoveryEntry.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    // the user named in the basic authentication header, if any
    private static String userOf(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (null == authorization || !authorization.startsWith("Basic ")) {
            return null;
        }
        String userAndPassword = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                StandardCharsets.UTF_8);
        return userAndPassword.split(":", 2)[0];
    }

    private class Utilities implements IUtilitiesV1 {

        @Override
        public void ping() {
            // answering is all
        }

        @Override
        public String getCurrentSessionName() {
            return className;
        }
    }

    private class Login implements ILoginV1 {

        @Override
        public int login(String classPassword) {
            if (!password.equals(classPassword)) {
                return REFUSED;
            }
            usersWithSession.add(caller.get());
            return lastSessionHandler.incrementAndGet();
        }

        @Override
        public boolean revalidate() {
            return usersWithSession.contains(caller.get());
        }

        @Override
        public void logout() {
            usersWithSession.remove(caller.get());
        }
    }

    private class EventQueue implements IShinyEventDispatcher {

        private final BlockingQueue<IShinyEvent> events = new LinkedBlockingQueue<IShinyEvent>();
        private final Set<Integer> sentEventIDs = Collections.synchronizedSet(new HashSet<Integer>());

        void send(IShinyEvent event) {
            sentEventIDs.add(event.getEventUniqueID());
            events.add(event);
        }

        @Override
        public IShinyEvent getNextEvent() throws InterruptedException {
            return events.poll(NEXT_EVENT_WAIT_MS, TimeUnit.MILLISECONDS);
        }

        @Override
        public boolean setEventResult(int eventUniqueID, IShinyEventResult result) {
            boolean known = sentEventIDs.contains(eventUniqueID);
            if (known && null != result) {
                synchronized (results) {
                    results.put(eventUniqueID, result);
                    results.notifyAll();
                }
            }
            return known;
        }
    }

    private class Sync implements ISyncV1 {

        @Override
        public void putFile(String path, String fileName, InputStream content) throws IOException {
            File file = new File(new File(folder, path), fileName);
            file.getParentFile().mkdirs();
            Files.copy(content, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            receivedFiles.add(file);
        }
    }

    private class ResponseChange implements IResponseChangeV1 {

        @Override
        public void responseChange(String elapsedTime, String nodeLoad, boolean success) {
            responseChanges.add(elapsedTime + " " + nodeLoad + " " + success);
        }
    }
}
