package com.ibm.internet.nd.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMI_ClientInterface extends Remote {
	String COPYRIGHT="(C) Copyright Northwind Systems 1998, All Rights Reserved";
/**
 * Update the GUI with current status of objects in the gui.
 */
public boolean updateGUI(RMI_Update object) throws RemoteException;
}
