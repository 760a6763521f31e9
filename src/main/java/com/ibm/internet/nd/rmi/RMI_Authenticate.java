/*
 * Starts an RMI registry on a given port and binds the constructed remote object in it under a
 * given name, so remote clients can look it up. The constructor stores the name and port, then
 * calls createRegistry before register, because register binds into the registry that
 * createRegistry made. The registry and log are static, so the most recently constructed
 * instance's registry and log serve the static unregister. A failure to create the registry or to
 * bind the object is logged and ends the process.
 */
package com.ibm.internet.nd.rmi;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_NLS;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

 /**
 * RMI authentication object
 */
public class RMI_Authenticate extends java.rmi.server.UnicastRemoteObject {
	String COPYRIGHT="(C) Copyright Northwind Systems 1998, All Rights Reserved";
	
	/**
	 * Static so unregister can reach it without an instance; each new construction replaces it.
	 */
	protected static Registry _registry;
	protected static CMN_Log  _log;
	
	protected String _sRmiName;
	private   int    _iRmiPort;
/**
 * Creates the RMI registry on the given port and binds this object
 * in it under the given name.
 */
public RMI_Authenticate (String sRmiName, int iRmiPort, CMN_Log log) throws java.rmi.RemoteException
{
	_sRmiName = sRmiName;
	_iRmiPort = iRmiPort;
	_log = log;
	
	createRegistry();
	register();
}
	private void createRegistry()
	{

		try
		{
			// Creates a new registry inside this process rather than locating an existing one.
			_registry = LocateRegistry.createRegistry (_iRmiPort);
			String registryAddress = RMI_KeyManager.getRegistryAddress(_registry);
			_log.write (0,"RMI: RMI Registry has been started on " + registryAddress +
			                             ", port " + _iRmiPort + ".\n");
		}
		catch (RemoteException e)
		{
			_log.write (0,"RMI: Error: unable to create RMI Registry on port " + _iRmiPort + ".\n");
			_log.write (0,"RMI: Shutting down server.\n");
			System.out.println(CMN_NLS.get("UNABLE_TO_CREATE_RMI_REGISTRY",new Integer(_iRmiPort)));
			// Stops the process here so register never runs against a registry that was not
			// created.
			System.exit(0);
		}
	}
	
	private void register()
	{
		try
		{
			// rebind replaces any object already bound under the same name instead of failing.
			_registry.rebind(_sRmiName,this);
			_log.write (0,"RMI: Server, " + _sRmiName + ", bound in registry.\n");
		}
		catch(java.rmi.RemoteException e)
		{
			//unable to register
			_log.write (0,"RMI: Error: unable to bind Server, " + _sRmiName + ",in registry\n");
			_log.write (0,"RMI: Shutting down server.\n");
			System.exit(0);
		}
	}
	
	public static void unregister (String sName)
	{
		// Any failure, such as an unbound name or a registry never created, is caught and only
		// logged.
		try{_registry.unbind(sName); _log.write (0,"RMI: " + sName + " unbound in RMI Registry.\n");}
		catch(Exception e){_log.write (0,"RMI: " + sName + " NOT unbound in RMI Registry.\n");}}
}
