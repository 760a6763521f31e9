/*
 * Holds the updateable community name and log settings of the subagent as a serializable
 * RMI_Update with id IPC_SUBAGENT; sPrefixNumber is a shared constant, not per-instance data.
 */
package com.ibm.internet.nd.rmi;

public class RMI_Subagent
        implements RMI_Update {
    String COPYRIGHT =
        "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

    // data fields
    public static final String sPrefixNumber = "1.3.6.1.4.1.2.6.144";
    public String sCommunityName;
    public String sLogFileName;
    public int iLogLevel;
    public int iLogSize;

    public RMI_Subagent(int iActionId) {
        this.iActionId = iActionId;
    }
    public int getAction() {
        return iActionId;
    }
    public int getId() {
        return IPC_SUBAGENT;
    }
    // local data
    public int iActionId;
}
