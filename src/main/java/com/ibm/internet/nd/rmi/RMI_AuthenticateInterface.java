package com.ibm.internet.nd.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of the authentication object a server binds in its RMI
 * registry. A client looks it up and asks it for the server object.
 */
public interface RMI_AuthenticateInterface extends Remote {
    /**
     * Returns the server object, or null when the client is not authorized.
     * keyId names the client's keys; signature is the client's signature of
     * RMI_AuthStringInterface.CMN_AUTHORIZATION followed by the challenge last
     * given to its host (empty from the local host).
     */
    RMI_ServerInterface getRemote(String keyId, byte[] signature)
        throws RemoteException;

    /**
     * A new random challenge for the calling host, good for one getRemote.
     */
    byte[] getChallenge()
        throws RemoteException;
}
