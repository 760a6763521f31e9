/*
 * Carries one manager's settings as a single update object: logging, refresh and weight-tuning
 * values, reach logging values, the quiesced and not-quiesced server lists and the advisor table.
 * The constructor stores only the action id, which getAction returns, and getId always returns
 * IPC_MANAGER. Every other field keeps its default until the sender assigns it.
 */
package com.ibm.internet.nd.rmi;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Wrapper object for the manager, sent to the GUI.
 */
public class RMI_Manager implements RMI_Update {
    // data fields
    public int iLogLevel;
    public int iLogSize;
    public String sLogFileName;
    public int iRefreshCount;
    public int iInterval;
    public float fPweightSensitivity;
    public float fSmoothingFactor;
    public int iWeightsRefreshCycle;
    public int iMetricPort;
    public int iModality;
    public Vector vQuiescedServers;
    public Vector vNotQuiescedServers;
    public Hashtable AdvisorTable;          // RMI_Advisor objects
    public int iReachLogLevel;
    public int iReachLogSize;
    public int iReachInterval;
    public boolean bIsLoggingActivated;
    public int iIntervalSeconds;
    public int iRetentionHours;

    public RMI_Manager(int iActionId) {
        this.iActionId = iActionId;
    }
    public int getAction() {
        return iActionId;
    }
    public int getId() {
        return IPC_MANAGER;
    }
    // local data
    public int iActionId;
}
