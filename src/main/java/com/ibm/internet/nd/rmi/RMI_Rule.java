package com.ibm.internet.nd.rmi;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//----------------------------------------------------------------------------
/* This class implements all the data for the updateable fields of an Rule entity
 * 
 *  It will be used as a part of an RMI call
*/
//----------------------------------------------------------------------------
public class RMI_Rule
    implements RMI_Update {
    String COPYRIGHT =
        "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

    // data fields
    public String ClusterAddress;
    public int PortNumber;
    public String RuleName;
    public String RuleType;
    public int iRuleType;
    public int TimesFired;
    public int NumServers;
    public int NumServersInPort;
    public int iBytesPerSecond;
    public int iConnectionsPerSecond;
    public int ActiveConnections;
    public String BeginRange;
    public String EndRange;
    public int Priority;
    public String Pattern;
    public int StickyTime;
    public int WhatAffinity;
    public String CookieName;
    public int iShareLevel;
    public String ServiceTOS;
    public int iEvaluate;
    public Hashtable ServerTable;

    // Method
    public RMI_Rule(int iActionId) {
        // Only the action is set here. ServerTable stays null until assigned, and getServerVector
        // throws NullPointerException before then.
        this.iActionId = iActionId;
    }
    public int getAction() {
        return iActionId;
    }
    public int getId() {
        return IPC_RULE;
    }
    // local data
    public int iActionId;
        /**
     * Returns a vector of all server IDs which are stored in this object
     */
    public Vector getServerVector() {
        // All keys must be Strings. The result follows Hashtable enumeration order, and an empty
        // table gives an empty vector.
        Vector vReturn = new Vector();
        for (
            Enumeration eKeys = ServerTable.keys();
            eKeys.hasMoreElements();
            vReturn.addElement((String) eKeys.nextElement()))
            ;
        return vReturn;
    }

}
