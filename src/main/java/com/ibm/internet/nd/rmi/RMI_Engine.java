package com.ibm.internet.nd.rmi;

/**
 * Wrapper object for a Engine
 */
public class RMI_Engine extends RMI_Executor implements RMI_Update {
	String COPYRIGHT 
		= "(C) Copyright Northwind Systems 1998, All Rights Reserved";

	public String     sAddress;
	public String     sUserid;
	public String     sPassword;
	public String     sCommName;
	public int        iSnmpTimeout;
	public int        iSnmpRetries;
	public int        iActionId;

	/**
	 * Creates the structure for the given action.
	 */
	public RMI_Engine(int iAction)
	{
		super(iAction);
		// This field hides RMI_Executor.iActionId. Both are set to the same value so either one
		// gives the action.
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
		// Overrides the Executor's id 2, so an Engine is reported as id 16 even though it is an
		// Executor.
		return 16;
	}
}
