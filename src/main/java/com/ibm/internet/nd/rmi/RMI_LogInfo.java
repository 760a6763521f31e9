package com.ibm.internet.nd.rmi;

/**
 * Wrapper object for the log level and log size of a server log,
 * sent to the GUI.
 */
public class RMI_LogInfo implements RMI_Update {
    // data fields
    public int iLogLevel;
    public int iLogSize;

    public RMI_LogInfo() {
        this.iActionId = IPC_UPDATE;
    }
    public int getAction() {
        return iActionId;
    }
    public int getId() {
        return IPC_LOGINFO;
    }
    // local data
    public int iActionId;
}
