/*
 * Carries executor-wide counters and defaults as public fields to be sent over RMI as an
 * RMI_Update. It is tagged with the action it was built for and returns a fixed structure id of 2.
 * RMI_Engine and RMI_HighAvail extend it, call this constructor with their action and override
 * getId with their own ids. RMI_Engine also declares its own iActionId, which hides this one, so
 * its constructor sets both.
 */
package com.ibm.internet.nd.rmi;

import java.util.Hashtable;

/**
 * Wrapper object for the Executor
 */
public class RMI_Executor implements RMI_Update {
	String COPYRIGHT = "(C) Copyright Northwind Systems 1998, All Rights Reserved.\n";	
	public int        Pcktotal;
	public int        Pcktoshort;
	public int        Pcknonforw;
	public int        PckVECdiscard;
	public int        PckVECerror;
	public int        PckVEClocal;
	public int        PckVECownaddr;
	public int        PckVECforward;
	public int        Pckforwarderr;
	public int        PcknotVEC;
	public int        PckVECbroadcast;
	public int        InconnHashBkts;
	public int        iBytesPerSecond;
	public int        iConnectionsPerSecond;
	public String     ConfigFileName;
	public boolean    bRunning;
	public String     NFA;
	public int        MaxNumberOfClusters;
	public int        DefaultClusterMaxPorts;
	public String	  ClientGateway;
	public int        iSharedBytesPerSecond;
	public int        DefaultPortMaxServers;
	public int        FINCount;
	public int        FINTimeout;
	public int        WidePortNumber;
	public int        DefaultPortStaleTimeout;
	public int        DefaultPortStickyTime;
	public int        DefaultPortAffinityType;
	public int        DefaultPortWeightBound;
	public int        DefaultPortType;
	/**
	 * Not created by the constructor, so it stays null until a caller assigns it.
	 */
	public Hashtable  ClusterTable;
	public int        iActionId;
	public int        iModality;
	public String     sOsName;
	
	/**
	 * Creates the structure for the given action.
	 */
	public RMI_Executor(int iAction)
	{
		super();
		// Only the action is set here; the counters start at 0 and the strings at null.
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
		// Subclasses override this, so an instance of one of them reports its own id, not 2.
		return 2;
	}
}
