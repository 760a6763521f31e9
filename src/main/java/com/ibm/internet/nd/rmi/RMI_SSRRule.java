package com.ibm.internet.nd.rmi;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//----------------------------------------------------------------------------
/* This class implements all the data for the updateable fields of an
 * SSRRule entity.
 * 
 *  It will be used as a part of an RMI call
*/
//----------------------------------------------------------------------------
public class RMI_SSRRule
    implements RMI_Update {
    String COPYRIGHT =
        "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

    // data fields
    public String Site;
    public String RuleName;
    public String RuleType;
    public int iRuleType;
    public int TimesFired;
    public int NumServers;
    public String BeginRange;
    public String EndRange;
    public int Priority;
    public String MetricName;
    public Hashtable ServerTable;

    // Method
    public RMI_SSRRule(int iActionId) {
        // Only the action is set here. ServerTable must be assigned before getServerVector is
        // called, or it throws NullPointerException.
        this.iActionId = iActionId;
    }
    public int getAction() {
        return iActionId;
    }
    public int getId() {
        return IPC_SSRRULE;
    }
    // local data
    public int iActionId;
    	   /**
     * Returns a vector of all server IDs which are stored in this object
     */
    public Vector getServerVector() {
        // Returns the String keys of ServerTable in Hashtable enumeration order, and a non-String
        // key throws ClassCastException.
        Vector vReturn = new Vector();
        for (
            Enumeration eKeys = ServerTable.keys();
            eKeys.hasMoreElements();
            vReturn.addElement((String) eKeys.nextElement()))
            ;
        return vReturn;
    }

}
