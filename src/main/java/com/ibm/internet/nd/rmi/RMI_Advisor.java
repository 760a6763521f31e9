package com.ibm.internet.nd.rmi;

import java.util.Vector;

/**
 * Wrapper object for Advisor structure
 */
public class RMI_Advisor implements RMI_Update {
	String COPYRIGHT 
		= "(C) Copyright Northwind Systems 1998, All Rights Reserved.\n";
	public String sName;
	public int    iAdviseOnCluster;
	public int    iAdviseOnPort;
	public String sClusterPort;
	public int    iInterval;
	public int    iTimeout;
	public String sLogFileName;
	public int    iLogLevel;
	public int    iLogSize;
	public Vector vRecords;
	public int    iTimeoutConnectMs;
	public int    iTimeoutReceiveMs;
	public int    iActionId;
	public String sDisplayName;
	/**
	 * Creates the structure for the given action.
	 */
	public RMI_Advisor(int iAction){
		iActionId = iAction;
		// Never null after construction, so records can be added without a null check.
		vRecords  = new Vector();
	}

	/**
	 * Get Action id.
	 */
	public int getAction() {
		return iActionId;
	}

	/**
	 * Get Structure id.
	 */
	public int getId() {
		// Structure id 8 is distinct from the ids of the other RMI_Update classes shown (2, 3, 9,
		// 16).
		return 8;
	}

}
