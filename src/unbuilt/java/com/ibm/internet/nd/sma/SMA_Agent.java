package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_MetricData;
import com.ibm.internet.nd.common.CMN_Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * SMA_Agent.java
 *
 * This class is the implementation of SMA_AgentInterface.
 * It also contains the main method.
 */

public class SMA_Agent
				extends UnicastRemoteObject
				implements SMA_AgentInterface, SMA_VersionInterface
{
	// Copyright Information...
	String COPYRIGHT = "(C) Copyright IBM Corporation 1999, All Rights Reserved";

	/////////////////////////////////////////////////////////////
	//                   CONSTANTS SECTION                     //
	/////////////////////////////////////////////////////////////

	/**
	 * The name of the log file for this agent.
	 *
	 */

	public static final String SMA_LOG_NAME = "agent.log";

	/**
	 * The name the authentication object is bound under in the RMI registry.
	 *
	 */

	public static final String SMA_RMI_NAME = "SMA_RMI";


	/////////////////////////////////////////////////////////////
	//                     DATA SECTION                        //
	/////////////////////////////////////////////////////////////
	static  ArrayList lRequestmetrics = new ArrayList();
	static  Hashtable htMetrics = new Hashtable();
	static  String _sScriptDirectory;
	static int _iCommandCount;
	static boolean bAgentRunning = true;
	private boolean _bInitialized;
	private int _iRmiPort;                    // The RMI port
	private String _sRmiAddress;              // The NIC address to use if possible
	private String _sKeysDirectory;           // The relative directory path for keys
	static CMN_Log _oLog;              // The logger
	private Signature _oSignature;
	private SMA_Authenticate _oAuthenticate;
	private SMA_RunMetrics _oMetricRunner;
	private SMA_PingAgent _oPingAgent;

	/**
	 * Get the RMI port found in parameters.
	 *
	 * @return The RMI port number.
	 */

	public int getRmiPort()
	{
		return _iRmiPort;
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
	 * Returns the CMN_Log member object for this class.
	 *
	 * @return CMN_Log The object that handles logging.
	 */
	public CMN_Log getCmnLog()
	{
		return _oLog;
	}


	/**
	 * Returns the path location for the key files
	 *
	 */
	public String getKeysDirectory()
	{
		return _sKeysDirectory;
	}


	public void addCallback( String sCallbackAddress, int iCallbackPort )
	{
		if ( bAgentRunning )
			_oPingAgent.setCallback( sCallbackAddress, iCallbackPort );
	}


	/**
	 * Start a ping thread. 
	 * Ping arguments are by argument or property.
	 * _oPingAgent.setCallback is used to specify a
	 * callback for the SMA_PingAgent and
	 * _oPingAgent.doPing is used to specify IP address,
	 * Sequence Number, number of packets, timeout etc.
	 * All of this is wrapped up in the SMA_pingElement
	 * object.
	 */

	public void AgentDoPing( SMA_pingElement pingRequest )
	{
		if ( bAgentRunning )
			_oPingAgent.doPing( pingRequest );
	}


	/**
	 * Get MetricData for a Agent
	 *
	 * @param lRequestmetrics of the metrics needed this Agent.
	 */

	public Hashtable AgentGetMetrics( Hashtable lRequestmetrics )
	{
		if ( bAgentRunning )
		{
			Date currentTime = new Date();
			Enumeration e = lRequestmetrics.elements();
			while (e.hasMoreElements())
			{
				CMN_MetricData elem = (CMN_MetricData) e.nextElement();
				if ( htMetrics.containsKey( elem.sMetricName ))
				{
					CMN_MetricData elemTemp = (CMN_MetricData) htMetrics.get( elem.sMetricName );
					elem.iMetricValue = elemTemp.iMetricValue;
					elemTemp.setMetricTime( currentTime.getTime() ); // reset time
				}
				else
				{
					elem.setMetricTime( currentTime.getTime() );
					htMetrics.put( elem.sMetricName, elem);
					elem.iMetricValue = -1;
				}
			}
			return lRequestmetrics;
		}
		else
			return lRequestmetrics;
	}


	public void AgentStop()
	{
		bAgentRunning = false;
		_oPingAgent.terminator();
		_oLog.write( 0, "Metric Server shut down completed.\n" );
		System.exit(0);
	}


	/**
	 * Class constructor.  Causes the required items in this class
	 * to be initialized.
	 *
	 * @param rmiPort the RMI port to use
	 * @param iLogLevel the log level to set the agent to
	 * @param iLogSize the log size
	 * @param logLocation log directory to use
	 * @param keysDirectory keys directory to find public key
	 * @param scriptDirectory directory of the metric scripts
	 */
	public SMA_Agent( int rmiPort, int iLogLevel, int iLogSize, String logLocation, String keysDirectory, String scriptDirectory )
		 			  throws RemoteException
	{
		super();

		try
		{
			_bInitialized = true;

			// Create a new logging interface
			_oLog = new CMN_Log( logLocation + SMA_LOG_NAME, iLogSize, iLogLevel );
			if ( false == _oLog.getInitialized() )
			{
				_bInitialized = false;
				return;
			}

			_oLog.write( 0, "Agent has been started.\n" );

			_iCommandCount = 0;

			_iRmiPort = rmiPort;
			_sRmiAddress = findRmiAddress();

			// Bind directory path for keys
			_sKeysDirectory = keysDirectory;

			_sScriptDirectory = scriptDirectory;

			// Print out Version information
			_oLog.write( 0, "\n" +
				"  Agent Version: 04.00.01.00 - 11/01/2001-11:03:46-EST\n" +
				"  Operating System..." + System.getProperty( "os.name" ) + "\n" +
				"  OS Version........." + System.getProperty( "os.version" ) + "\n" +
				"  Local Host........." + InetAddress.getLocalHost() + "\n" +
				"  Java Version......." + System.getProperty( "java.version" ) + "\n" +
				"  Log Level.........." + iLogLevel + "\n" +
				"  Log Size..........." + iLogSize + "\n" +
				"  RMI Port..........." + _iRmiPort + "\n" +
				"  RMI Address........" + _sRmiAddress + "\n" +
				"  Key Directory......" + _sKeysDirectory + "\n" +
				"  Script Directory..." + _sScriptDirectory + "\n" );

			// Create the class for handling all command authentication
			_oAuthenticate = new SMA_Authenticate( this );

			// Start the metric running Thread
			_oMetricRunner = new SMA_RunMetrics();
			_oMetricRunner.start();

			// Start the class for the ping agent
			_oPingAgent = new SMA_PingAgent();

		} catch ( Exception e )
		{
			// Print out message about errors
			_oLog.write( 0, "Unable to create agent: " + e.toString() + "\n" );
			_bInitialized = false;
		} catch ( Error e )
		{
			// Print out message about errors
			_oLog.write( 0, "Unable to start registry on specified port: " + e.toString() + "\n" );
			_bInitialized = false;
		}
	}


	/**
	 * Call the scripts listed in htMetrics
	 *
	 * @param lDepreciationTime Number of milliseconds old the metrics data can grow
	 * to before being deleted.
	 */
	public static void runScript( long lDepreciationTime )
	{
		_oLog.write( 2, "Entered SMA_Agent.runScript ....\n" );

		if ( htMetrics.isEmpty() )
		{
			_oLog.write( 3, "SMA_Agent.runScript htMetrics list is empty ....\n" );
			return;
		}
		else
		{
			_oLog.write( 3, "SMA_Agent.runScript checking htMetrics....\n" );
			java.util.Date removalCheck = new Date();
			Enumeration e1 = htMetrics.elements();
			while (e1.hasMoreElements())
			{
				CMN_MetricData removalElement = (CMN_MetricData) e1.nextElement();
				_oLog.write( 3, "SMA_Agent.runScript htMetrics entry is " + removalElement.sMetricName + "\n");
				if ( (removalCheck.getTime() - removalElement.getMetricTime()) > lDepreciationTime )
				{
					_oLog.write( 3, "SMA_Agent.runScript removing expired metric entry: " + removalElement.sMetricName + "\n");
					htMetrics.remove( removalElement.sMetricName );
				}
			}
			String sLine = "";
			Enumeration e = htMetrics.elements();
			while (e.hasMoreElements())
			{
				CMN_MetricData elem = (CMN_MetricData) e.nextElement();
				_oLog.write( 3, "SMA_Agent.runScript running script: " + elem.sMetricName + "\n");
				Runtime r = Runtime.getRuntime();
				Process p = null;
				try
				{
					// Only plain script names inside the script directory may be run;
					// what follows the name is passed to the script as arguments
					String sProgram = new StringTokenizer( elem.sMetricName ).nextToken();
					if ( !new File( sProgram ).getName().equals( sProgram ) )
						throw new IOException( "invalid metric name: " + elem.sMetricName );
					// Run this command, wait for it to finish, then get the
					// output stream from the command.
					p = r.exec ( _sScriptDirectory + elem.sMetricName );
					p.waitFor();
					InputStreamReader in = new InputStreamReader( p.getInputStream() );
					// Create the BufferedReader class for reading from stdin/stdout
					BufferedReader reader = new BufferedReader ( in );

					if ( (sLine = reader.readLine()) != null )
					{
						// Print out what was read in
						_oLog.write( 3, "SMA_Agent.runScript, sLine=[" + sLine + "]\r\n" );
					}

					elem.iMetricValue = Integer.parseInt(sLine.trim());
					_oLog.write( 3, "MetricValue returned is " + elem.iMetricValue  + "\n" );
				}
				catch ( IOException io_exception )
				{
					_oLog.write( 0, "SMA_Agent IOException exeception:\n..." +
					io_exception.toString() + "\n" );
					elem.iMetricValue = -1;
				}
				catch ( InterruptedException process_exception )
				{
					_oLog.write( 0, "SMA_Agent Process.waitFor exeception:\n..." +
					process_exception.toString() + "\n" );
					elem.iMetricValue = -1;

				}
				catch ( NumberFormatException number_exception )
				{
					_oLog.write( 0, "SMA_Agent Integer.parseInt exception:\n..." +
					number_exception.toString() + "\n" );
					elem.iMetricValue = -1;
				}
				catch ( Exception runtime_exception )
				{
					_oLog.write( 0, "SMA_Agent Runtime exception:\n..." +
					runtime_exception.toString() + "\n" );
					elem.iMetricValue = -1;
				}
				finally
				{
					closeProcess( p );
				}
			}
		}
		System.gc();

		Enumeration all = htMetrics.elements();
		while (all.hasMoreElements())
		{
			CMN_MetricData elem = (CMN_MetricData) all.nextElement();
			_oLog.write( 3, "CMN_MetricData entry: " + elem.sMetricName + " " + elem.iMetricValue +"\n" );
		}
	}


	private static void closeProcess( Process p )
	{
		if ( null == p )
			return;
		try { p.getInputStream().close(); } catch ( IOException e ) { }
		try { p.getErrorStream().close(); } catch ( IOException e ) { }
		try { p.getOutputStream().close(); } catch ( IOException e ) { }
	}


	/**
	 * This method returns the address to use for the RMI Listener.
	 * The "java.rmi.server.hostname" property is returned
	 * if specified, otherwise the local host name.
	 *
	 * @return The address property to bind with RMI.
	 */
	private String findRmiAddress()
	{
		InetAddress hostAddress = null;
		String sRmiAddress = null;

		sRmiAddress = System.getProperty( "java.rmi.server.hostname" );
		if ( null == sRmiAddress )
		{
			try
			{
				// Fall back to the local host name
				sRmiAddress = InetAddress.getLocalHost().getHostName();

			} catch ( UnknownHostException unknuwnhostexception ) {
				sRmiAddress = null;
			}
		}
		else
			_oLog.write( 0, "RmiAddress " + sRmiAddress + " found as property.\n" );

		return sRmiAddress;
	}


	/**
	 * Main method that starts the agent.
	 *
	 */

	public static void main( String[] args )
	{
		int iPort = 0;
		int iLogLevel = 0;
		int iLogSize = 0;
		SMA_Agent localAgent = null;

		if ( 6 > args.length )
		{
			System.out.println( "Error: arguments missing for agent." );
			System.exit(0);
		}
		else
		{
			// Process port information
			iPort = CMN_Utilities.StringToInt( args[0] );
			if (( -6 == iPort ) || ( 1 > iPort ) || ( 65535 < iPort ))
			{
				System.out.println( "Error: invalid port specified." );
				System.exit(0);
			}

			// Process log level
			iLogLevel = CMN_Utilities.StringToInt( args[1] );
			if ( -6 == iLogLevel )
			{
				System.out.println( "Error: invalid log level specified." );
				System.exit(0);
			}

			// Process log size
			iLogSize = CMN_Utilities.StringToInt( args[2] );
			if ( -6 == iLogSize )
			{
				System.out.println( "Error: invalid log size specified." );
				System.exit(0);
			}

			// Try and start the agent
			try
			{
				localAgent = new SMA_Agent( iPort, iLogLevel, iLogSize, args[3], args[4], args[5] );
			} catch ( RemoteException remoteexception )
			{
				System.out.println( "Error: unable to create metric server on port " + iPort );
				System.exit(0);
			}

			if ( false == localAgent.getInitialized() )
			{
				System.out.println( "Error: unable to start metric server." );
				System.exit(0);
			}
		}
	}
}
