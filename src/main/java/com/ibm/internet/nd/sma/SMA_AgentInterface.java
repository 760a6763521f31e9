package com.ibm.internet.nd.sma;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * SMA_AgentInterface.java
 *
 * This file describes the remote interface of the metric server agent.
 *
 */

public interface SMA_AgentInterface
			extends Remote
{
	// Copyright Information...
	String COPYRIGHT = "(C) Copyright IBM Corporation 1999, All Rights Reserved";

	/**
	 * Use this for adding a Callback Address for the ping agent.
	 *
	 * @param sCallbackAddress Callback IP Address.
	 *
	 * @param iCallbackPort Callback Port.
	 */
		 
	public void addCallback( String sCallbackAddress, int iCallbackPort ) throws RemoteException;


	/**
	 * Use this for the Pinging from the agent.
	 *
	 * @param pingRequest SMA_pingElement that has IP Address to ping,
	 * sequence numnber if required, number of packets,
	 * time outs etc. 
	 */

	public void AgentDoPing( SMA_pingElement pingRequest ) throws RemoteException;


	/**
	 * Returns the requested metrics filled in with their last known values.
	 */
	public Hashtable AgentGetMetrics( Hashtable lRequestmetrics ) throws RemoteException;


	/**
	 * Shuts the agent down.
	 */
	public void AgentStop() throws RemoteException;

}
