package com.ibm.internet.nd.sma;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.PublicKey;

/**
 * SMA_AuthInterface.java
 *
 * This file describes a bothway interface for agent authentication.
 *
 */

public interface SMA_AuthInterface
		       extends Remote
{
	// Copyright Information...
	String COPYRIGHT = "(C) Copyright IBM Corporation 1999, All Rights Reserved";

	SMA_AgentInterface getRemote( PublicKey oKey, String sSignature,
				String sRandom, int iSigLength ) throws RemoteException;
}
