package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMN_Utilities;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

/**
 * SMA_AgentStop
 *
 * Stops a running metric server agent through RMI.
 *
 */
public class SMA_AgentStop
{
	// Copyright Information...
	String COPYRIGHT = "(C) Copyright IBM Corporation 1999, All Rights Reserved";


	/////////////////////////////////////////////////////////////
	//                   CONSTANTS SECTION                     //
	/////////////////////////////////////////////////////////////

	public static final String SMA_RMI_NAME = "SMA_RMI";


	/////////////////////////////////////////////////////////////
	//                     DATA SECTION                        //
	/////////////////////////////////////////////////////////////

	static boolean bAgentRunning = true;
	private int _iRmiPort;                      // The RMI port
	private String _sRmiAddress;                // The Rmi address of resolved host name
	private SMA_AuthInterface _oAuthInterface = null;
	private SMA_AgentInterface _oAgent = null;
	private boolean _bInitialized = true;



	/////////////////////////////////////////////////////////////
	//                  PUBLIC METHODS SECTION                 //
	/////////////////////////////////////////////////////////////


	/**
	 * Class constructor.  Looks up the agent in the RMI registry.
	 *
	 * @param rmiPort the port of the RMI registry.
	 */
	public SMA_AgentStop( int rmiPort )
						  throws RemoteException
	{
		super();
		try
		{
			_oAuthInterface = (SMA_AuthInterface) LocateRegistry.getRegistry( rmiPort ).lookup( SMA_RMI_NAME );

			_oAgent = _oAuthInterface.getRemote( null, null, null, 0 );

		} catch ( Exception e )
		{
			System.out.println( "Unable to access Metric Server on specified port: " + e.toString() );
			_bInitialized = false;
		} catch ( Error e )
		{
			// Print out message about errors
			System.out.println( "Unable to start registry on specified port: " + e.toString() );
			_bInitialized = false;
		}
	}


	/**
	 * Is all initialized?
	 *
	 * @return Whether everything was initialized.
	 */

	public boolean getInitialized()
	{
		return _bInitialized;
	}


	/**
	 * Asks the running agent to stop.
	 */
	public void stopAgent()
	{
		try
		{
			if( _oAgent != null )
			{
				_oAgent.AgentStop();
				System.out.println( "Metric Server shut down completed." );
			}
			else
				System.out.println( "Unable to access Metric Server Auth Interface." );
		}
		catch ( RemoteException remoteexception ){}
	}

	/**
	 * Main method that gets args from Metric Server
	 *
	 */

	public static void main( String[] args )
	{
		int iPort = 0;
		SMA_AgentStop localAgentStop = null;

		if ( 1 > args.length )
		{
			// Missing a required argument
			System.out.println(	"Error: RMI port not specified." );
			System.exit(0);
		}
		else
		{
			// Process port information
			iPort = CMN_Utilities.StringToInt( args[0] );
			if (( -6 == iPort ) || ( 1 > iPort ) || ( 65535 < iPort ))
			{
				System.out.println(	"Error: invalid port specified." );
				System.exit(0);
			}

			// Try and stop the agent
			try
			{
				localAgentStop = new SMA_AgentStop( iPort );
				if( true == localAgentStop.getInitialized() )
				{
					localAgentStop.stopAgent();
				}
			} catch ( RemoteException remoteexception )
			{
				System.out.println(	"Error: unable to stop MetricServer." );
				System.exit(0);
			}
		}
	}
}
