package com.ibm.internet.nd.rmi;

import com.ibm.internet.nd.common.CMN_Interface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//----------------------------------------------------------------------------
/* This class implements all the data for the updateable fields of an Port entity
 * 
 *  It will be used as a part of an RMI call
 *  
*/
//----------------------------------------------------------------------------
public class RMI_Port
        implements RMI_Update, CMN_Interface {
    String COPYRIGHT =
        "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

    // data fields
    public String ClusterAddress;
    public int PortNumber;
    public int NumNodesDown;
    public int MaxWeight;
    public int iConnectionsPerSecond;
    public int ActiveConnections;
    public int NumServers;
    public int iNumHalfOpen;
    public int iBytesPerSecond;
    public int iModality;
    public int Type;
    public int Proxy;
    public int StickyTime;
    public int AffinityType;
    public int StaleTimeout;
    public int WeightBound;
    public int MaxNumberOfServers;
    public int iCrossPort;
    public int iServerPort;
    public int iStickyBits;
    public int iMaxHalfOpen;
    public int iMethod;
    public Hashtable RuleTable;
    public Hashtable ServerTable;

    // Method
    public RMI_Port(int iActionId) {
        // Only the action is set here, so RuleTable and ServerTable stay null until assigned.
        this.iActionId = iActionId;
    }
    public int getAction() {
        return iActionId;
    }
    public int getId() {
        return IPC_PORT;
    }
    // local data
    public int iActionId;

    /**
     * Returns a vector of all server IDs which are stored in this object
     */
    public Vector getServerVector() {
        // Requires ServerTable to be non-null and keyed only by Strings, since any other key type
        // throws ClassCastException. Keys come back in Hashtable enumeration order, not insertion
        // order. An empty table gives an empty vector.
        Vector vReturn = new Vector();
        for (
            Enumeration eKeys = ServerTable.keys();
            eKeys.hasMoreElements();
            vReturn.addElement((String) eKeys.nextElement()))
            ;
        return vReturn;
    }

    /*
     * Retrieve the method command for a given method
     */
    public static String getMethodCommand(int iMethod) {
        String sReturn = null;
        // Only 1 and 2 map to their own commands. Every other value, including 0 and negatives,
        // falls through to "mac", so the result is never null.
        switch (iMethod) {
            case 1 :
                sReturn = "nat";
                break;
            case 2 :
                sReturn = "cbr";
                break;
            default :
                sReturn = "mac";
        }
        return sReturn;
    }
}
