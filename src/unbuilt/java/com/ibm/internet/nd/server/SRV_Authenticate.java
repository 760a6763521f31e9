/*
 * RMI object that hands the server interface to clients and pushes GUI updates to them. getRemote
 * resolves the caller's IP. A caller whose IP equals the local host's own address is accepted with
 * no key check. Any other caller is checked by RMI_KeyManager against the server signature. If the
 * caller is accepted, it gets a new SRV_Remote bound to the shared config server; every other
 * outcome is logged and returns null. updateGUI sends one RMI_Update to each name in the inherited
 * registry except "CCI" and its own name, and unregisters any client that fails or reports its GUI
 * is gone.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.rmi.RMI_Authenticate;
import com.ibm.internet.nd.rmi.RMI_AuthenticateInterface;
import com.ibm.internet.nd.rmi.RMI_ClientInterface;
import com.ibm.internet.nd.rmi.RMI_KeyManager;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.security.SignatureException;

/**
 * This is the authentication RMI object that is instantiated on the server when
 * clients query it.  This interface is provided by the RMI layer.
 */
public class SRV_Authenticate extends RMI_Authenticate
        implements RMI_AuthenticateInterface {

    String COPYRIGHT = "(C) Copyright IBM Corporation 1998, All Rights Reserved";
    private SRV_ConfigServer _configServer;


    public SRV_Authenticate(int i, CMN_Log log, SRV_ConfigServer cs)
            throws RemoteException {
        super(SRV_ConfigServer.getRmiServerName(), i, log);
        // Every SRV_Remote created by getRemote receives this config server.
        _configServer = cs;
    } // end of SRV_Authenticate constructor

    /**
     * Send back the server interface to the client if they have successfully
     * authenticated themselves with the passed key.
     *
     * @return com.ibm.internet.nd.rmi.RMI_ServerInterface
     */
    public RMI_ServerInterface getRemote(String clientSig, byte[] key)
            throws RemoteException {
        RMI_ServerInterface rSvr;
        boolean bAuthd = true;
        try {
            // getClientHost only works inside an RMI call; outside one it throws
            // ServerNotActiveException. The host is converted to an address string so that it can
            // be compared textually with the local address.
            String sClientIp =
                    InetAddress.getByName(RemoteServer.getClientHost()).getHostAddress();
            // clients on the local host are trusted without a key check
            if (sClientIp
                    .equals(InetAddress.getLocalHost().getHostAddress())) {
                bAuthd = true;
            } else {
                bAuthd = RMI_KeyManager.isAuthorized(clientSig, sClientIp,
                                                     SRV_ConfigServer.getSigServer(),
                                                     key);
            }
            if (bAuthd) {
                rSvr = new SRV_Remote(_configServer);
                return rSvr;
            } else {
                SRV_ConfigServer.log("SECURITY EXCEPTION: Client "
                                             + sClientIp
                                             + " attempted access.\n");
            }

        } catch (ServerNotActiveException e) {
            SRV_ConfigServer.log("AUTHORIZATION EXCEPTION:\n");
            SRV_ConfigServer.log(e.toString());
        } catch (UnknownHostException e) {
            SRV_ConfigServer.log("AUTHORIZATION HOSTNAME EXCEPTION:\n");
            SRV_ConfigServer.log(e.toString());
        } catch (SignatureException e) {
            SRV_ConfigServer.log("AUTHORIZATION SIGNATURE EXCEPTION:\n");
            SRV_ConfigServer.log(e.toString());
        }

        // A refused key and each caught exception all end here, so the client receives null rather
        // than an exception.
        return null;
    } // end of getRemote

    public void updateGUI(RMI_Update o) {
        try {
            String[] lst = _registry.list();
            RMI_ClientInterface c;
            for (int i = 0; i < lst.length; i++) {
                // "CCI" and this object's own binding are not clients, so no update is sent to
                // them.
                if (!lst[i].equals("CCI")
                        && !lst[i].equals(_sRmiName)) {
                    try {
                        c =
                                ((RMI_ClientInterface) _registry
                                        .lookup(lst[i]));
                        // A false return, a connection or unmarshal failure, or any other
                        // exception all unregister that client. The loop then continues with the
                        // next name, and a failure of the registry list itself is only printed.
                        if (!c.updateGUI(o)) {
                            // the client said their GUI was disposed
                            unregister(lst[i]);
                        }
                    } catch (ConnectException e) {
                        unregister(lst[i]);
                    } catch (UnmarshalException e) {
                        unregister(lst[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        unregister(lst[i]);
                    }
                }
            }

        } catch (Exception e) {
            System.out.println(e);
        }
    } // end of updateGUI

}
