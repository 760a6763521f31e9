package com.ibm.internet.nd.rmi;

import java.util.Hashtable;

/**
 * Wrapper object for the name server (site selector), sent to the GUI.
 */
public class RMI_NameServer implements RMI_Update {
    // data fields
    public boolean bRunning;
    public String ConfigFileName;
    public String sNsHost;
    public String sBindAddress;
    public int TotalRequest;
    public int TotalAnswered;
    public int TotalFailed;
    public Hashtable SiteNameTable;         // RMI_SiteName objects by site name

    public RMI_NameServer(int iActionId) {
        // Only the action is set here, so SiteNameTable stays null until assigned.
        this.iActionId = iActionId;
    }
    public int getAction() {
        return iActionId;
    }
    public int getId() {
        return IPC_NAMESERVER;
    }
    // local data
    public int iActionId;
}
