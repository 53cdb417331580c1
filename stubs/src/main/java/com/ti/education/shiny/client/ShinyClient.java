/*
 * Stand-in for the TI Shiny framework's ShinyClient, which can't be had. It calls the Shiny services with
 * Hessian over HTTP, keeps the HTTP status of the last call to each URL, finds the machine's network
 * interfaces and, with the file-based discovery flag on, the classes that a Shiny server on this machine
 * announces in the discovery folder.
 */
package com.ti.education.shiny.client;

import com.caucho.hessian.HessianException;
import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianConnectionFactory;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.client.HessianRuntimeException;
import com.caucho.hessian.client.HessianURLConnectionFactory;
import com.ti.education.shiny.ShinyInitException;
import com.ti.education.shiny.networkinterfacesfinder.INetworkInterfacesListener;
import com.ti.education.shiny.networkinterfacesfinder.NetworkInterfacesFinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ShinyClient {

    private static final Logger LOGGER = Logger.getLogger("ShinyClient");

    /**
     * The setting that moves the discovery folder, where a Shiny server on this machine leaves one entry per
     * running class: a properties file with the keys below.
     */
    public static final String DISCOVERY_FOLDER_PROPERTY = "shiny.discovery.folder";
    public static final String ENTRY_PORT = "port";
    public static final String ENTRY_CLASS_NAME = "className";
    public static final String ENTRY_DESCRIPTION = "description";

    private static final int UNKNOWN_STATUS = -1;

    private static final long POLL_INTERVAL_MS = 1000;

    private final Map<String, Integer> lastKnownStatus4Url = new ConcurrentHashMap<String, Integer>();

    private final HessianProxyFactory proxyFactory = new HessianProxyFactory() {
        @Override
        protected HessianConnectionFactory createHessianConnectionFactory() {
            return new StatusRecordingConnectionFactory();
        }
    };

    private final List<ServiceInHostListener> serviceInHostListeners = new CopyOnWriteArrayList<ServiceInHostListener>();

    private final NetworkInterfacesFinder netInterfacesFinder = new NetworkInterfacesFinder();

    private final boolean fileBasedDiscovery;

    private final int connectionTimeOutms;

    private Map<String, Properties> discoveredEntries = new HashMap<String, Properties>();

    private ScheduledExecutorService poller;

    public ShinyClient(String host, boolean fileBasedDiscoveryHelperFlag, int pingOverallTimeOutMs, int pingTimeOutMs,
                       byte[] clientID, boolean gzipUse, boolean httpCompression, String serviceframeworkName) {
        this.fileBasedDiscovery = fileBasedDiscoveryHelperFlag;
        this.connectionTimeOutms = pingOverallTimeOutMs;
        proxyFactory.setConnectTimeout(pingTimeOutMs);
        proxyFactory.setReadTimeout(pingOverallTimeOutMs);
    }

    public static File getDiscoveryFolder() {
        File defaultFolder = new File(System.getProperty("java.io.tmpdir"), "shiny-discovery");
        return new File(System.getProperty(DISCOVERY_FOLDER_PROPERTY, defaultFolder.getPath()));
    }

    public Object create(Class<?> api, String url) {
        try {
            return proxyFactory.create(api, url);
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Malformed Shiny service URL '" + url + "'", e);
        }
    }

    public String getShinyHostUrl(String host, int port, String protocol, String serviceURL) {
        return "http://" + host + ":" + port + protocol + serviceURL;
    }

    // the user and the school go to the services as HTTP basic authentication
    public void setUserInfo(String user, String school) {
        proxyFactory.setUser(user);
        proxyFactory.setPassword(school);
    }

    public String getBasicAuth() {
        return proxyFactory.getBasicAuth();
    }

    public long getConnectTimeout() {
        return proxyFactory.getConnectTimeout();
    }

    public void setConnectTimeout(long connectTimeout) {
        proxyFactory.setConnectTimeout(connectTimeout);
    }

    public int getConnectionTimeOutms() {
        return connectionTimeOutms;
    }

    // the HTTP status of the last call to that URL (Hessian counts a call that got no answer as 500), -1 before any
    public int getLastKnownStatus4Connection2Url(String url) {
        Integer status = lastKnownStatus4Url.get(url);
        return null == status ? UNKNOWN_STATUS : status;
    }

    // the failure inside the wrappers of Hessian and of the service proxy
    public static Exception fromHessianException(Exception exception) {
        Exception failure = exception;
        while ((failure instanceof HessianRuntimeException || failure instanceof HessianException
                || failure instanceof UndeclaredThrowableException) && failure.getCause() instanceof Exception) {
            failure = (Exception) failure.getCause();
        }
        return failure;
    }

    public void addServiceInHostListener(ServiceInHostListener listener) {
        serviceInHostListeners.add(listener);
    }

    public void addINetworkInterfacesListener(INetworkInterfacesListener listener) {
        netInterfacesFinder.addListener(listener);
    }

    public NetworkInterfacesFinder getNetInterfacesFinder() {
        return netInterfacesFinder;
    }

    public synchronized void start() throws ShinyInitException {
        File discoveryFolder = getDiscoveryFolder();
        if (fileBasedDiscovery && !discoveryFolder.isDirectory() && !discoveryFolder.mkdirs()) {
            throw new ShinyInitException("Unable to use the discovery folder '" + discoveryFolder + "'");
        }
        poller = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "ShinyClient poller");
                thread.setDaemon(true);
                return thread;
            }
        });
        netInterfacesFinder.update();
        poller.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                netInterfacesFinder.update();
            }
        }, POLL_INTERVAL_MS, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
        if (fileBasedDiscovery) {
            discoverClasses();
            poller.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    discoverClasses();
                }
            }, POLL_INTERVAL_MS, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void stop() {
        if (null != poller) {
            poller.shutdownNow();
            poller = null;
        }
    }

    // tells the listeners of the entries that came or went in the discovery folder since the last look
    private synchronized void discoverClasses() {
        Map<String, Properties> entries = new HashMap<String, Properties>();
        File[] files = getDiscoveryFolder().listFiles();
        if (null != files) {
            for (File file : files) {
                Properties entry = readEntry(file);
                if (null != entry) {
                    entries.put(file.getName(), entry);
                }
            }
        }
        for (Map.Entry<String, Properties> entry : entries.entrySet()) {
            if (!discoveredEntries.containsKey(entry.getKey())) {
                fireServiceInHost(entry.getValue(), true);
            }
        }
        for (Map.Entry<String, Properties> entry : discoveredEntries.entrySet()) {
            if (!entries.containsKey(entry.getKey())) {
                fireServiceInHost(entry.getValue(), false);
            }
        }
        discoveredEntries = entries;
    }

    private static Properties readEntry(File file) {
        Properties entry = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            entry.load(in);
            Integer.parseInt(entry.getProperty(ENTRY_PORT));
            return entry;
        } catch (IOException | NumberFormatException e) {
            LOGGER.log(Level.FINE, "Skipping the discovery entry '" + file + "' : " + e.getMessage());
            return null;
        }
    }

    private void fireServiceInHost(Properties entry, boolean found) {
        InetAddress thisMachine = InetAddress.getLoopbackAddress();
        int port = Integer.parseInt(entry.getProperty(ENTRY_PORT));
        String className = entry.getProperty(ENTRY_CLASS_NAME);
        String description = entry.getProperty(ENTRY_DESCRIPTION);
        for (ServiceInHostListener listener : serviceInHostListeners) {
            if (found) {
                listener.serviceInHostFound(thisMachine.getHostName(), thisMachine.getHostAddress(), port, className,
                        description);
            } else {
                listener.serviceInHostLost(thisMachine.getHostName(), thisMachine.getHostAddress(), port, className,
                        description);
            }
        }
    }

    // opens Hessian's connections, and keeps the HTTP status that each call gets
    private class StatusRecordingConnectionFactory extends HessianURLConnectionFactory {

        @Override
        public HessianConnection open(URL url) throws IOException {
            lastKnownStatus4Url.remove(url.toString());
            return new StatusRecordingConnection(url.toString(), super.open(url));
        }
    }

    private class StatusRecordingConnection implements HessianConnection {

        private final String url;

        private final HessianConnection connection;

        StatusRecordingConnection(String url, HessianConnection connection) {
            this.url = url;
            this.connection = connection;
        }

        @Override
        public void sendRequest() throws IOException {
            try {
                connection.sendRequest();
            } finally {
                lastKnownStatus4Url.put(url, connection.getStatusCode());
            }
        }

        @Override
        public void addHeader(String key, String value) {
            connection.addHeader(key, value);
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return connection.getOutputStream();
        }

        @Override
        public int getStatusCode() {
            return connection.getStatusCode();
        }

        @Override
        public String getStatusMessage() {
            return connection.getStatusMessage();
        }

        @Override
        public String getContentEncoding() {
            return connection.getContentEncoding();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return connection.getInputStream();
        }

        @Override
        public void close() throws IOException {
            connection.close();
        }

        @Override
        public void destroy() throws IOException {
            connection.destroy();
        }
    }
}
