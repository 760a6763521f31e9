/*
 * Controls which callers get the server's remote object over RMI. A caller on another host first
 * calls getChallenge for a challenge tied to its IP address, then calls getRemote with a key id
 * and its signature, which the key manager checks against that same address. Calls from the local
 * host's address skip the check. updateGUI pushes an update to every other name bound in the
 * registry and unbinds clients that fail or refuse it.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.rmi.RMI_Authenticate;
import com.ibm.internet.nd.rmi.RMI_AuthenticateInterface;
import com.ibm.internet.nd.rmi.RMI_ClientInterface;
import com.ibm.internet.nd.rmi.RMI_KeyManager;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.sma.SMA_ClientCallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.security.SignatureException;

public class SRV_Authenticate
	extends RMI_Authenticate implements RMI_AuthenticateInterface
{
	@SuppressWarnings("unused")
	String COPYRIGHT = "(C) Copyright Example Corp 1998, All Rights Reserved";  

	/**
	 * Handed to each SRV_Remote that getRemote creates.
	 */
	private SRV_ConfigServer _configServer;

	public SRV_Authenticate(int port, CMN_Log log, SRV_ConfigServer configServer) throws RemoteException {
		// The binding name comes from SRV_ConfigServer, not from a parameter.
		super(SRV_ConfigServer.getRmiServerName(), port, log);
		_configServer = configServer;
		
	}
    /**
     * Used by a client to retrieve a reference to the server object.
     */
    public RMI_ServerInterface getRemote(String keyId, byte[] signature)
	    throws RemoteException {
	    
	boolean authorized = false;
	String clientHost = null;
	try{
	    //Use RemoteServer to find the dotted decimal IP address of the client host;
	    //the local host is always authorized.

	    clientHost = InetAddress.getByName(RemoteServer.getClientHost()).getHostAddress();
	    if(clientHost.equals(InetAddress.getLocalHost().getHostAddress()))
		authorized = true;
	    else{		
		// Other clients pass only if the key manager accepts the signature for this key id and
		// address, using the configured signature server.
		authorized = RMI_KeyManager.isAuthorized(keyId, clientHost,SRV_ConfigServer.getSigServer(), signature);
	    }
	} catch (ServerNotActiveException e) {
	    SRV_ConfigServer.log("AUTHORIZATION EXCEPTION:\n");
	    SRV_ConfigServer.log(e.toString());
	    // Failures are logged and reach the caller as a null reference, not an exception.
	    return null;
	} catch (UnknownHostException e) {
	    SRV_ConfigServer.log("AUTHORIZATION HOSTNAME EXCEPTION:\n");
	    SRV_ConfigServer.log(e.toString());
	    return null;
	} catch (SignatureException e) {
	    SRV_ConfigServer.log("AUTHORIZATION SIGNATURE EXCEPTION:\n");
	    SRV_ConfigServer.log(e.toString());
	    return null;    
	}

	if(authorized){
	    return new SRV_Remote(_configServer);
	}
	else{
	    SRV_ConfigServer.log("SECURITY EXCEPTION: Client " + clientHost + " attempted access.\n");
	    return null;
	}
    }

    /**
     * Used by a client on another host before getRemote: the challenge it signs for that call.
     */
    public byte[] getChallenge() throws RemoteException {
	try {
	    return RMI_KeyManager.newChallenge(InetAddress.getByName(RemoteServer.getClientHost()).getHostAddress());
	} catch (Exception e) {
	    // Any failure, including a call made outside an RMI request, reaches the client as a
	    // RemoteException.
	    throw new RemoteException("no challenge", e);
	}
    }
	
    //update the clients
    public void updateGUI(RMI_Update rmi)
	    {
		
		 try
		 {
		   
			
		   String[] list = _registry.list();

		   for(int i=0;i<list.length; i++)
		   {
			   String sName = list[i];

			   SMA_ClientCallback oClientCallback = SRV_ConfigServer.oClientCallback;
			   
			   // "CCI" and this object's own binding are not treated as clients and are never
			   // called.
			   if(sName.equals("CCI") == false && list[i].equals(_sRmiName) == false) 
			   {
				   try 
				   {
					   // A client that answers false is unbound, as is one that cannot be reached,
					   // sends an unreadable reply or fails any other way; the loop then goes on
					   // to the next name.
					   if((((RMI_ClientInterface)_registry.lookup(list[i])).updateGUI(rmi) == false)) 
					   {
				            unregister(list[i]);
				        }
				   }
				   catch (ConnectException e) 
				   {
						unregister(list[i]);
				   }
				   catch (UnmarshalException e)
				   {
						unregister(list[i]);
				   }	
				   catch (Exception e) 
				   {
					   e.printStackTrace();
					   unregister(list[i]);
				   }			   
			   }
		   }
		 }
		 catch(Exception ex)
		 {
			// An error outside a single client's call, such as from listing the registry, ends the
			// pass and is only printed.
			System.out.println(ex);
		 }	
		
	}    
}
