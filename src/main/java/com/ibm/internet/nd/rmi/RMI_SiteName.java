/*
 * Holds a site's updateable settings and its server, rule and system-metric tables as a
 * serializable RMI_Update whose id is IPC_SITENAME; getServerVector turns the keys of ServerTable
 * into a Vector.
 */
package com.ibm.internet.nd.rmi;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RMI_SiteName
        implements RMI_Update {
    String COPYRIGHT =
        "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

    // data fields
    public String Hostname;
    public int NumServers;
    public int NumRules;
    public int AdvisedOnPort;
    public int WeightBound;
    public int StickyTime;
    public int CacheLife;
    public int ProxPercent;
    public int TTL;
    public boolean bPingOn;
    public boolean bWaitForAll;
    public int CpuLoadProp;
    public int MemLoadProp;
    public int PortSpecificProp;
    public int SystemProp;
    public Hashtable SystemMetrics;
    public Hashtable ServerTable;
    public Hashtable RuleTable;

    // Method
    public RMI_SiteName(int iActionId) {
        this.iActionId = iActionId;
    }
    public int getAction() {
        return iActionId;
    }
    public int getId() {
        return IPC_SITENAME;
    }
    // local data
    public int iActionId;
    
    /**
     * Returns a vector of all server IDs which are stored in this object
     */
    public Vector getServerVector() {
        // Copies each ServerTable key into a new Vector in the table's enumeration order, which
        // Hashtable leaves unspecified; ServerTable must be set first or keys() throws
        // NullPointerException, and a non-String key throws ClassCastException.
        Vector vReturn = new Vector();
        for (
            Enumeration eKeys = ServerTable.keys();
            eKeys.hasMoreElements();
            vReturn.addElement((String) eKeys.nextElement()))
            ;
        return vReturn;
    }

}
