package com.ibm.internet.nd.sma;

import java.rmi.Remote;
import java.rmi.RemoteException;

  /**
  * ClientCallbackInterface provides a binding point for an RMI callback. 
  */

  public interface SMA_ClientCallbackInterface extends Remote
    {
    // Receivers for the result objects of the agent's DoPing and DoDPQ
	// requests, for use by the ProximityMgr framework object.
	
	public void ClientCallbackRcvr(SMA_pingElement oElement) throws RemoteException;
	public void ClientCallbackRcvr(SMA_dpqElement oElement) throws RemoteException;
  
  }
