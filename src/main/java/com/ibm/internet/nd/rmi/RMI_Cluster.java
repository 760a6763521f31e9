/*
 * Carries one cluster's settings and counters as public fields so they can be passed over RMI as
 * an RMI_Update. Each instance is tagged with the action it was built for, which getAction
 * returns. getId returns a fixed structure id of 3, whereas the executor returns 2 and the advisor
 * 8.
 */
package com.ibm.internet.nd.rmi;

import java.util.Hashtable;

/**
 * Wrapper object for a Cluster
 */
public class RMI_Cluster implements RMI_Update {
	String COPYRIGHT 
		= "(C) Copyright Northwind Systems 1998, All Rights Reserved.\n";
	public String     Address;
	public int        SYNonActive;
	public int        SYNonFINNed;
	public int        FINs_Dropped;
	public int        ACKs_Dropped;
	public int        RSTs_Dropped;
	public int        PKTs_Dropped;
	public int        QuiescNew;
	public int        NumPorts;
	public int        iBytesPerSecond;
	public int        iConnectionsPerSecond;
	public int        iModality;
	public int        DefaultPortStickyTime;
	public int        DefaultPortAffinityType;
	public int        DefaultPortStaleTimeout;
	public int        DefaultPortWeightBound;
	public int 	      MaxNumberOfPorts;
	public int        DefaultPortMaxServers;
	public int 	      DefaultPortType;
	public int        iSharedBytesPerSecond;
	public String     PrimaryHost;
	/**
	 * Not created by the constructor, so it stays null until a caller assigns it.
	 */
	public Hashtable  SystemMetrics;
	/**
	 * Also left null by the constructor; callers must assign it before use.
	 */
	public Hashtable  PortTable;
	public int        IsConfigured; 
	public int        iActionId;
	
    public int        iActiveConnsProp;
    public int        iNewConnsProp;
    public int        iPortSpecificProp;
    public int        iSystemProp;
	/**
	 * Creates the structure for the given action.
	 */
	public RMI_Cluster(int iAction)
	{
		super();
		// The only field the constructor sets; every other field keeps its Java default (0 or
		// null).
		iActionId = iAction;
	}
	/**
	 * Get Action id.
	 */
	public int getAction()
	{
		return iActionId;
	}

	/**
	 * Get Structure id.
	 */
	public int getId()
	{
		// Fixed for every instance, whatever the action.
		return 3;
	}
}
