/*
 * Stand-in for the TI commproxy API's CommProxy, which can't be had: it declares the methods that
 * ShinyCommproxyClient overrides, and tells its listeners of connected nodes and class sessions.
 */
package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.exceptions.FolderStructureNotSupportedException;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CommProxy {

    private final List<INodeConnectionListener> nodeConnectionListeners = new CopyOnWriteArrayList<INodeConnectionListener>();

    private final List<IClassSessionListener> classSessionListeners = new CopyOnWriteArrayList<IClassSessionListener>();

    public void addNodeConnectionListener(INodeConnectionListener listener) {
        nodeConnectionListeners.add(listener);
    }

    public void addClassSessionListener(IClassSessionListener listener) {
        classSessionListeners.add(listener);
    }

    protected void fireNodeConnected(INodeID nodeID) {
        for (INodeConnectionListener listener : nodeConnectionListeners) {
            listener.nodeConnected(nodeID);
        }
    }

    protected void fireNodeDisconnected(INodeID nodeID) {
        for (INodeConnectionListener listener : nodeConnectionListeners) {
            listener.nodeDisconnected(nodeID);
        }
    }

    protected void fireClassSessionFound(String serviceName, String description, INodeID nodeID) {
        for (IClassSessionListener listener : classSessionListeners) {
            listener.classSessionFound(serviceName, description, nodeID);
        }
    }

    protected void fireClassSessionLost(String serviceName, String description, INodeID nodeID) {
        for (IClassSessionListener listener : classSessionListeners) {
            listener.classSessionLost(serviceName, description, nodeID);
        }
    }

    public abstract int login(INodeID nodeID, String password, String userName, String schoolId) throws NodeNotResponsiveException, NodeCommException;
    public abstract void logout(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException;
    public abstract String findHost(String hostAndPort) throws NodeNotResponsiveException;
    public abstract INodeID[] getConnectedNodes();
    public abstract void reportResponseChange(INodeID nodeID, String elapsedTimeString, String nodeLoadString, boolean success) throws NodeNotResponsiveException, NodeCommException;
    public abstract void sendFileToNode(INodeID nodeID, String fileNamePath, String externalPathInDevice) throws NodeNotResponsiveException, NodeCommException;
    public abstract void sendFileToNode(INodeID nodeID, String fileNamePath, String externalPathInDevice, IProgressListener listener) throws NodeNotResponsiveException, NodeCommException;
    public abstract byte[] getSupportedNodesTypeCodes();
    public abstract Map<Object, IStatisticalObject> getStatisticalMap(INodeID nodeID);
    public abstract int startSyncService();
    public abstract int stopSyncService();
    public abstract int startLoginService();
    public abstract int stopLoginService();
    public abstract void releaseConnection(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException;
    public abstract boolean isConnected(INodeID nodeID);
    public abstract void identifyNode(INodeID nodeID, boolean renumberNode) throws NodeNotResponsiveException, NodeCommException;
    public abstract INodeInfo getNodeInfo(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException;
    public abstract INodeInfo getNodeInfoCached(INodeID nodeID);
    public abstract int login(INodeID nodeID, String password, String userName) throws NodeNotResponsiveException, NodeCommException;
    public abstract void startClassSession(IAuthenticator imp);
    public abstract void endClassSession();
    public abstract void sendSessionEndMessage(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException;
    public abstract void sendPendingQueuedItemsNotification(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException;
    public abstract void sendQueueEmptyNotification(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException;
    public abstract void sendEventToNode(INodeID nodeID, IEvent event) throws NodeNotResponsiveException, NodeCommException;
    public abstract String[] listChildren(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException;
    public abstract boolean doesPathExist(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException;
    public abstract boolean isFolder(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException;
    public abstract boolean isFile(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException;
    public abstract void mkDir(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException;
    public abstract void mkDirs(INodeID nodeID, String path) throws NodeNotResponsiveException, NodeCommException;
    public abstract void receiveFileFromNode(INodeID nodeID, String fileName, String outputPath) throws NodeNotResponsiveException, NodeCommException;
    public abstract void receiveFileFromNodeProgress(INodeID nodeID, String fileName, String outputPath, IProgressListener listener) throws NodeNotResponsiveException, NodeCommException;
    public abstract void sendNetworkNameToNode(INodeID nodeID, String ssidName) throws NodeNotResponsiveException;
    public abstract void clearNetworkNameFromNode(INodeID nodeID) throws NodeNotResponsiveException;
    public abstract void deleteFileFromNode(INodeID nodeID, String fileName) throws NodeNotResponsiveException, NodeCommException;
    public abstract void deleteFileFromNodeProgress(INodeID nodeID, String fileName, IProgressListener listener) throws NodeNotResponsiveException, NodeCommException;
    public abstract void validateFolderStructureOnNode(INodeID nodeID, String folderName) throws NodeNotResponsiveException, NodeCommException, FolderStructureNotSupportedException;
    public abstract void updateTransferState(INodeID nodeID, int state) throws NodeNotResponsiveException, NodeCommException;
    public abstract void startQuickPoll(INodeID nodeID, boolean playSound, boolean lockDevices, int countTime) throws NodeNotResponsiveException, NodeCommException;
    public abstract void stopQuickPoll(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException;
    public abstract void startMonitoring(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException;
    public abstract void stopMonitoring(INodeID nodeID) throws NodeNotResponsiveException, NodeCommException;
    public abstract void pauseNodes(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;
    public abstract void resumeNodes(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;
    public abstract ICommproxyNodeScreen getScreen(INodeID nodeID, boolean printScreen) throws NodeNotResponsiveException, NodeCommException;
    public abstract void sendQPFileToNode(INodeID nodeID, String externalPathName, String internalPathName, boolean playSound, boolean retOnScreen, int countTime) throws NodeNotResponsiveException, NodeCommException;
    public abstract void generateConnectionEvent(INodeID nodeID);
    public abstract void generateDisconnectionEvent(INodeID nodeID);
    public abstract void generateLoginEvent(INodeID nodeID);
    public abstract int sendRobotStudentCommand(INodeID nodeID, int i, long l) throws NodeCommException, NodeNotResponsiveException;
    public abstract int sendClearHandheldCommand(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;
    public abstract int sendResetCommand(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;
    public abstract int sendEnterPTTCommand(INodeID nodeID, IPressToTestSettings ptt, int nodePositionInClass) throws NodeCommException, NodeNotResponsiveException;
    public abstract int sendLeavePTTCommand(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;
    public abstract int sendSettingsCommand(INodeID nodeID, ISettings settings) throws NodeCommException, NodeNotResponsiveException;
    public abstract int sendTestErrCodesCommand(INodeID nodeID, int interventionSetErrCode, int clearErrCode) throws NodeCommException, NodeNotResponsiveException;
}
