/*
 * Declares the remote operations a server exports over RMI: fetching snapshots of its entities,
 * running a text command, reading server history, binding callback objects in the registry, and
 * querying saved configuration state. Every method can throw RemoteException, so each caller must
 * handle a failed remote call.
 */
package com.ibm.internet.nd.rmi;

import com.roguewave.chart.v2_0.DataAdaptor;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * RMI_Interface specifies an interface for an object which holds an
 * instance of the dispatcher's entities
 */
public interface RMI_ServerInterface extends Remote {
    RMI_HighAvail getHaInfo() throws RemoteException;
    RMI_LogInfo getLogInfo() throws RemoteException;
    RMI_Executor getExecutor() throws RemoteException;
    RMI_Engine getEngine() throws RemoteException;
    RMI_Manager getManager() throws RemoteException;
    RMI_Advisor getAdvisor(String advisorName) throws RemoteException;
    RMI_Subagent getSubagent() throws RemoteException;
    /**
     * Entities are addressed by their parents' keys: a port by cluster address and port number, a
     * rule or server additionally by name or address, and SSR entries by site name.
     */
    RMI_Cluster getCluster(String clusterAddress)
        throws RemoteException;
    RMI_Port getPort(String clusterAddress, int port)
        throws RemoteException;
    RMI_Rule getRule(String clusterAddress, int port, String ruleName)
        throws RemoteException;
    RMI_Server getServer(
        String clusterAddress,
        int port,
        String serverAddress)
        throws RemoteException;
    /**
     * The whole command result comes back as one vector of RMI_Response entries, which callers can
     * scan with containsError.
     */
    RMI_ResponseVector sendCommand(String command) throws RemoteException;
    DataAdaptor getServerHistory(
        String clusterAddress,
        int port,
        String serverAddress,
        int resolution,
        int timeSpan)
        throws RemoteException;
    Vector getServerHistorySlice(
        String clusterAddress,
        int port,
        String serverAddress,
        int resolution)
        throws RemoteException;
    boolean bindRmiObject(String name, Remote value)
        throws RemoteException;
    boolean unbindRmiObject(String name) throws RemoteException;

    /**
     * Return an array of names for every saved configuration file
     */
    String[] getSavedFilenames() throws RemoteException;
    /**
     * Return true if changes have been made to the config that have 
     * not been saved.
     */
    boolean getConfigChanged() throws RemoteException;
    RMI_NameServer getNameServer() throws RemoteException;
    RMI_SiteName getSiteName(String site)
        throws RemoteException;
    RMI_SSRServer getSSRServer(String site,String serverAddress)
        throws RemoteException;
    RMI_SSRRule getSSRRule(String site, String ruleName)
        throws RemoteException;

}
