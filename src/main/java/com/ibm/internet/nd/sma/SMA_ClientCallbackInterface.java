/*
 * Declares the one remote call through which an agent hands a ping element back to the client.
 */
package com.ibm.internet.nd.sma;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SMA_ClientCallbackInterface extends Remote
{
    String COPYRIGHT = "(C) Copyright Example Vendor 1999, All Rights Reserved";

    public void ClientCallbackRcvr(SMA_pingElement I_oPE)
        throws RemoteException;
}
