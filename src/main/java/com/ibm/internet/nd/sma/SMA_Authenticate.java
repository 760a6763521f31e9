package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.rmi.RMI_KeyManager;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteServer;
import java.rmi.server.UnicastRemoteObject;
import java.security.PublicKey;

/**
 * SMA_Authenticate
 *
 * Creates the metric server agent's RMI registry, binds itself in it as
 * SMA_RMI and hands the agent to the servers it authorizes.
 *
 */
public class SMA_Authenticate
			extends UnicastRemoteObject
			implements SMA_AuthInterface
{
	private SMA_Agent _oAgent;
	private CMN_Log _oLog;
	private Registry _registry;

	/**
	 * Creates the registry on the agent's RMI port and binds this object in it.
	 */
	public SMA_Authenticate( SMA_Agent oAgent ) throws RemoteException
	{
		super();
		_oAgent = oAgent;
		_oLog = oAgent.getCmnLog();

		_registry = LocateRegistry.createRegistry( oAgent.getRmiPort() );
		_oLog.write(0, "RMI Registry has been started on " +
					RMI_KeyManager.getRegistryAddress(_registry) +
					", port " + oAgent.getRmiPort() + ".\n");

		_registry.rebind( SMA_Agent.SMA_RMI_NAME, this );
		_oLog.write(0, SMA_Agent.SMA_RMI_NAME + " bound in registry.\n");
	}

	/**
	 * Returns the agent to a caller on this host. A caller on another host
	 * gives its public key, RMI address, RMI port and modality; it gets the
	 * agent when it calls from that address and the client key held in the
	 * agent's keys directory for that server pairs with the public key.
	 * Otherwise null.
	 */
	public SMA_AgentInterface getRemote( PublicKey oKey, String sSignature,
				String sRandom, int iSigLength ) throws RemoteException
	{
		String sClientHost = null;
		try
		{
			sClientHost = RemoteServer.getClientHost();

			// the local host is always accepted
			if ( RMI_KeyManager.isLocalHost( sClientHost ) )
			{
				_oLog.write(3, "Agent access granted to local host " + sClientHost + ".\n");
				return _oAgent;
			}

			if ( null != sSignature )
			{
				InetAddress oClient = InetAddress.getByName( sClientHost );
				InetAddress[] aServer = InetAddress.getAllByName( sSignature );
				for ( int i = 0; i < aServer.length; i++ )
				{
					if ( aServer[i].equals( oClient ) &&
						 RMI_KeyManager.isAuthorized( oKey, iSigLength,
								_oAgent.getKeysDirectory(), sSignature, sRandom ) )
					{
						_oLog.write(3, "Agent access granted to " + sSignature +
									", port " + sRandom + ".\n");
						return _oAgent;
					}
				}
			}
		}
		catch ( Exception e )
		{
			_oLog.write(0, "Authorization exception: " + e.toString() + "\n");
		}

		_oLog.write(0, "Security exception: client " + sClientHost + " attempted access.\n");
		return null;
	}
}
