/*
 * Runs a remote metric agent. The constructor opens the log, records its settings and creates an
 * SMA_Authenticate that starts the RMI registry, then starts _oMetricRunner and creates the ping
 * helper. Callers name metrics through AgentGetMetrics. A new name is stored with -1 in the shared
 * static htMetrics table, and a known name returns its last stored value and refreshes that
 * entry's time. runScript drops entries older than a given age, runs each remaining name as a
 * command under the script directory, and stores the integer on the first output line, or -1 on
 * any failure. The static bAgentRunning flag gates the remote calls, and AgentStop clears it
 * before exiting.
 */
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
 * Most state is static, so the remote methods and the static runScript share htMetrics, the log
 * and the script directory set by the last constructed agent.
 */
public class SMA_Agent 
extends UnicastRemoteObject
implements SMA_AgentInterface, SMA_VersionInterface 
{
	String  COPYRIGHT = "(C) Copyright Example Vendor 1999, All Rights Reserved"; 

	public static final String   SMA_LOG_NAME                      	= "agent.log"; 
	public static final String   SMA_RMI_NAME                     	= "SMA_RMI";
	
	static ArrayList lRequestmetrics =  new ArrayList();
	/**
	 * Keyed by metric name, with each value being the CMN_MetricData object a caller first sent.
	 * AgentGetMetrics adds entries and refreshes their times, and runScript removes stale entries
	 * and writes each value.
	 */
	static Hashtable htMetrics =  new Hashtable();
	
  /**
   * runScript joins this prefix directly to the metric name, so a directory needs its trailing
   * separator.
   */
  static String _sScriptDirectory = null;
  static int _iCommandCount = 0;

 	/**
 	 * Cleared only by AgentStop. While it is false, addCallback, AgentDoPing and AgentGetMetrics
 	 * do nothing.
 	 */
 	static boolean bAgentRunning = true; 		

	// Instance Variables
	private boolean _bInitialized = false;
	private int _iRmiPort;
	private String _sRmiAddress;
	private String _sKeysDirectory;
	
	/**
	 * Static so the static runScript can log. Each constructed agent replaces it.
	 */
	static CMN_Log _oLog = null;
	
	// Other objects
	private Signature _oSignature;
	private SMA_Authenticate _oAuthenticate;
	private SMA_RunMetrics _oMetricRunner;
	private SMA_PingAgent _oPingAgent;
	
    public int getRmiPort() { return _iRmiPort; };
    public boolean getInitialized() { return _bInitialized; };
    public CMN_Log getCmnLog() { return _oLog; };
    public String getKeysDirectory() { return _sKeysDirectory; };
	
	//-----------------------------------------------------------------------
	// Agent Callback Method
	//-----------------------------------------------------------------------
	public void addCallback(String sDispatcherAddress, int iDispatcherPort) {
	   if (SMA_Agent.bAgentRunning)
	     _oPingAgent.setCallback(sDispatcherAddress,iDispatcherPort);
	};

	//-----------------------------------------------------------------------
	// Agent Ping Method
	//-----------------------------------------------------------------------
	public void AgentDoPing(SMA_pingElement pingElement) {
	   if (SMA_Agent.bAgentRunning)
	     _oPingAgent.doPing(pingElement);
	};

    //-----------------------------------------------------------------------
    // Agent Metric Gathering Methods
    //-----------------------------------------------------------------------
    public Hashtable AgentGetMetrics(Hashtable htInMetricData) 
	{
		if (false == SMA_Agent.bAgentRunning) 
		{
			return  htInMetricData;
		}

	  Date now = new Date();
      Enumeration htInEnum = htInMetricData.elements();
      while (htInEnum.hasMoreElements()) {
        CMN_MetricData metricInData =  (CMN_MetricData) htInEnum.nextElement();
        // For a known name the caller gets the value runScript last stored, and the stored entry's
        // time is refreshed so it survives the next age check. The caller's object is not stored.
        if (htMetrics.containsKey(metricInData.sMetricName)) {
          CMN_MetricData metricOutData = (CMN_MetricData) htMetrics.get(metricInData.sMetricName);
		  metricInData.iMetricValue = metricOutData.iMetricValue;
          metricOutData.setMetricTime(now.getTime());
		} else {
          // For a new name the caller's own object becomes the stored entry and goes back holding
          // -1. A real value appears on a later call, after runScript has run the script.
          metricInData.setMetricTime(now.getTime());
		  htMetrics.put(metricInData.sMetricName,metricInData);
		  metricInData.iMetricValue = -1;
		}
	  }
	 return htInMetricData; 
	} //************************* end AgentGetMetrics

	//////////////////////////////////////////////////////////////////////////////
	// Agent Stop Method
	//////////////////////////////////////////////////////////////////////////////
	public void AgentStop() {
		// The flag is cleared first so that remote calls arriving during shutdown return at once.
		SMA_Agent.bAgentRunning = false;
        _oPingAgent.terminator();
		_oLog.write(0,"Metric Server shut down completed.\n");
		System.exit(0);
    }
	
	//////////////////////////////////////////////////////////////////////////////
	// Metric Server Constructor
	//////////////////////////////////////////////////////////////////////////////
	public SMA_Agent(int iRmiPort, int iLogLevel, int iLogSize, String sLogDirectory, String sKeysDirectory, String sScriptDirectory) throws RemoteException {
	    try {
		
        // Set true first and cleared by any failure below. main checks it and exits when it is
        // false.
        _bInitialized = true;
          
        // Initialize the logging system
        _oLog = new CMN_Log(sLogDirectory + SMA_LOG_NAME, iLogSize, iLogLevel);
         // When the log fails, the constructor returns early with the port, address and
         // directories left unset.
         if (_oLog.getInitialized() == false) {   // Logging failed to initialize so stop here
            _bInitialized = false;
            return;
        } else {
			_oLog.write(0,"Agent has been started.\n");
        }
		
			_iCommandCount = 0;

		// Initialize instance variables
		_iRmiPort = iRmiPort;
		// findRmiAddress writes to _oLog, and SMA_Authenticate below reads the log and port
		// through getCmnLog and getRmiPort, so both must be set before either runs.
		_sRmiAddress = findRmiAddress();
		_sKeysDirectory = sKeysDirectory;
		_sScriptDirectory = sScriptDirectory;
		
		// Display some initiailization data
		String sOsName = System.getProperty("os.name");
		String sOsVersion = System.getProperty("os.version");
		// An UnknownHostException here goes to the catch below and marks the start as failed.
		InetAddress localHost = InetAddress.getLocalHost();
		String sVmVersion = System.getProperty("java.version");
		_oLog.write(0,"\n" +
										 "  Agent"+VERSION+"\n"+
										 "  Operating System..." + sOsName + "\n" +
										 "  OS Version........." + sOsVersion + "\n" +
										 "  Local Host........." + localHost + "\n" +
										 "  Java Version......." + sVmVersion + "\n" +
										 "  Log Level.........." + iLogLevel + "\n" +
										 "  Log Size..........." + iLogSize + "\n" +
										 "  RMI Port..........." + _iRmiPort + "\n" +
										 "  RMI Address........" + _sRmiAddress + "\n" +
										 "  Key Directory......" + _sKeysDirectory + "\n" +
										 "  Script Directory..." + _sScriptDirectory + "\n");

		// Create some helper objects
		_oAuthenticate = new SMA_Authenticate(this);
        _oMetricRunner = new SMA_RunMetrics();
		_oMetricRunner.start();
		_oPingAgent    = new SMA_PingAgent();
		
	    } catch (Exception e) {
		    // A registry that cannot be created reaches this catch as an exception from
		    // SMA_Authenticate. RemoteException is declared, but every Exception and Error in the
		    // body is reported through _bInitialized instead.
		    _oLog.write(0,"Unable to create agent: " + e.toString() + "\n");
		    _bInitialized = false; 
		
	    } catch (Error e) {
	      _oLog.write(0,"Unable to start registry on specified port: " + e.toString() + "\n");
	      _bInitialized = false; 
	    }
	} //******************************** end Constructor

	//////////////////////////////////////////////////////////////////////////////
	//
	// runScript() - drops expired metrics, then runs each metric's script
	// and stores the integer from its first output line
	//
	//////////////////////////////////////////////////////////////////////////////	
	public static void runScript(long lMetricAge) {
	
		// lMetricAge is in milliseconds and is compared against the stored Date.getTime values.
		_oLog.write(2, "Entered SMA_Agent.runScript ....\n");
		
		if ( htMetrics.isEmpty() ) {
		  _oLog.write(3,"SMA_Agent.runScript htMetrics list is empty ....\n");
		  return;
		} 

		_oLog.write(3,"SMA_Agent.runScript checking htMetrics....\n");
		CMN_MetricData metricData  =  null;
		Date now  = new Date();
        Enumeration sEnum = htMetrics.elements();
        while (sEnum.hasMoreElements()) {
          metricData = (CMN_MetricData) sEnum.nextElement();
		  _oLog.write(3,"SMA_Agent.runScript htMetrics entry is "+metricData.sMetricName+"\n");

		  // With lMetricAge 60000, an entry last requested 90000 ms ago is dropped and one
		  // requested 30000 ms ago stays. Only requests refresh the time, so a metric nobody asks
		  // for expires.
		  if ( now.getTime()-metricData.getMetricTime() > lMetricAge   )
		  {
		  	_oLog.write(3,"SMA_Agent.runScript removing expired metric entry: "+metricData.sMetricName+"\n");
            htMetrics.remove(metricData.sMetricName);
		  }
		} 


	  String sLine = "";
      Process oScriptProcess;
      Runtime r;
	  
			Enumeration htEnum = htMetrics.elements();
			while (htEnum.hasMoreElements()) {
			  metricData =  (CMN_MetricData) htEnum.nextElement();
			  _oLog.write(3,"SMA_Agent.runScript running script: "+metricData.sMetricName+"\n");
   
                        r = Runtime.getRuntime();
                        try {
                           // A metric name may carry arguments. With the prefix
                           // '/opt/sma/scripts/', the name 'cpu.sh 5' gives
                           // '/opt/sma/scripts/cpu.sh 5'. exec splits the string on whitespace as
                           // the tokenizer does, so the checked first token is the program that
                           // runs.
                           String sCommand = _sScriptDirectory + metricData.sMetricName;
                           StringTokenizer oCommandTokens = new StringTokenizer(sCommand);
                           // A name such as '../x' resolves outside the directory, so it is
                           // refused without running and its value becomes -1.
                           if (!oCommandTokens.hasMoreTokens() || !isInScriptDirectory(oCommandTokens.nextToken())) {
                              _oLog.write(0,"SMA_Agent script is outside the script directory: " + metricData.sMetricName + "\n");
                              metricData.iMetricValue = -1;
                              continue;
                           }
                           oScriptProcess = r.exec(sCommand);
                           CMN_Utilities.drainStream(oScriptProcess.getErrorStream());
                           // Closing stdin gives a script that reads input an immediate end of
                           // file.
                           oScriptProcess.getOutputStream().close();
      
                           InputStreamReader input = new InputStreamReader(oScriptProcess.getInputStream());
			   BufferedReader oBufInput = new BufferedReader(input);
      
                           try {
                              // Only the first line is kept. The rest of stdout is read to its end
                              // so the script does not block on a full pipe before waitFor.
                              if ((sLine = oBufInput.readLine()) != null){
                                 _oLog.write(3, "SMA_Agent.runScript, sLine=["+sLine+"]\r\n");
                              }
                              while (oBufInput.readLine() != null) {
                              }
                           } finally {
                              oBufInput.close();
                           }
			   oScriptProcess.waitFor();
			   // The trimmed first line must be a plain integer, so ' 42 ' gives 42. Any other
			   // text raises NumberFormatException and leaves -1.
			   metricData.iMetricValue = Integer.parseInt(sLine.trim());
			   _oLog.write(3, "MetricValue returned is " + metricData.iMetricValue+"\n");
			   
			  } catch (IOException ioe) {
			    _oLog.write(0,"SMA_Agent IOException exeception:\n..." + ioe.toString() + "\n");
				metricData.iMetricValue = -1;

		      } catch (InterruptedException ie) {
				_oLog.write(0,"SMA_Agent Process.waitFor exeception:\n..." + ie.toString() + "\n");
				metricData.iMetricValue = -1;

		      } catch (NumberFormatException nfe) {
				_oLog.write(0,"SMA_Agent Integer.parseInt exception:\n..." + nfe.toString() + "\n");
				metricData.iMetricValue = -1;

		      } catch (Exception e) {
				// Any other failure also leaves -1, and one failing script does not stop the loop
				// over the rest.
				_oLog.write(0,"SMA_Agent Runtime exception:\n..." + e.toString() + "\n");
				metricData.iMetricValue = -1;

                        }         
			} // end while
		    System.gc();			

	    // Logs the final value of each remaining entry at level 3.
	    sEnum = htMetrics.elements();
        while (sEnum.hasMoreElements()) {
            metricData = (CMN_MetricData) sEnum.nextElement();
		_oLog.write(3,"CMN_MetricData entry: "+metricData.sMetricName+" "+metricData.iMetricValue+"\n");
                }
	} //end runScript

	//-----------------------------------------------------------------------
	// Private Methods
    //-----------------------------------------------------------------------
	private static boolean isInScriptDirectory(String sProgram) throws IOException {
		File oBase;
		// Picks the allowed base directory. With no script directory it is the working directory,
		// and with a trailing separator it is the directory itself. Otherwise the value is taken
		// as a file prefix and its parent is used, so '/opt/sma/run_' allows '/opt/sma/'.
		if (_sScriptDirectory == null || _sScriptDirectory.length() == 0) {
			oBase = new File(".");
		} else if (_sScriptDirectory.endsWith("/") || _sScriptDirectory.endsWith(File.separator)) {
			oBase = new File(_sScriptDirectory);
		} else {
			oBase = new File(_sScriptDirectory).getAbsoluteFile().getParentFile();
		}
		// Canonical paths resolve '..' and symbolic links on both sides before the prefix test.
		String sBase = oBase.getCanonicalPath();
		// The added separator keeps a base of '/opt/sma' from matching '/opt/sma2/x'.
		if (!sBase.endsWith(File.separator)) {
			sBase = sBase + File.separator;
		}
		return new File(sProgram).getCanonicalPath().startsWith(sBase);
	}

	/**
	 * Prefers the java.rmi.server.hostname property and falls back to the local host name. Returns
	 * null when neither can be had. The result here feeds only the startup log.
	 */
	private String findRmiAddress() {
		String sLocalHostAddress = null;

		// First look for and extract any property value.
		sLocalHostAddress = System.getProperty("java.rmi.server.hostname");
		
		// If no property value, extract the local address from the InetAddress
		if (null == sLocalHostAddress) {
			try {
				InetAddress localHost = InetAddress.getLocalHost();
				sLocalHostAddress = localHost.getHostName();
			} catch (UnknownHostException e) {
				sLocalHostAddress = null;
			}
			
		} else {
			_oLog.write(0,"RmiAddress " + sLocalHostAddress + " found as property.\n");			
		}

		return sLocalHostAddress;
	}
	
	
	//////////////////////////////////////////////////////////////////////////////
	// main()
	//////////////////////////////////////////////////////////////////////////////
	public static void main(	String args[] )
	{
	     // Expects six arguments: RMI port, log level, log size, log directory, keys directory and
	     // script directory. The log and script directories are joined directly to file names, so
	     // they need trailing separators.
	     int iRmi_port = 0;
	    int iLog_level = 0;
	     int iLog_size = 0;

	    SMA_Agent agent = null;

	    // Validate the incoming parameters
	
	    if ( args.length < 6  ) 
	    {
	      System.out.println("Error: arguments missing for agent.");
	      System.exit(0);
	    }
	    else 
	    {
	      // Check that the port is a valid integer port number.
	      iRmi_port = CMN_Utilities.StringToInt(args[0]);
	      // The port must lie in 1..65535. A StringToInt result of -6 is rejected here and for the
	      // two numeric arguments below.
	      if ( -6 == iRmi_port  || 1 > iRmi_port  || 65535 < iRmi_port )
	    {
	      System.out.println("Error: invalid port specified.");
	      System.exit(0);
	    } //end if
	
	    // Check that the logLevel is a valid integer.
	     iLog_level = CMN_Utilities.StringToInt(args[1]);
	     if ( -6 == iLog_level ) 
	    {
	      System.out.println("Error: invalid log level specified.");
	      System.exit(0);
	    } //end if
	
	    // Check that the logSize is a valid integer.
	     iLog_size = CMN_Utilities.StringToInt(args[2]);
	     if ( -6 == iLog_size  ) 
	    {
	      System.out.println("Error: invalid log size specified.");
	      System.exit(0);
	    } //end if
	
	    // Other parameters are not verified and are left to "caller beware" status.
	
	    // Initialize the agent.
	    try 
	    {
	      // The constructor catches its own failures and reports them through getInitialized,
	      // which is checked below. This catch therefore sees only a RemoteException from
	      // exporting the object itself.
	      agent = new SMA_Agent(iRmi_port, iLog_level, iLog_size, 
				    args[3], args[4], args[5]);
	    } catch (RemoteException e) 
	    {
	      System.out.println("Error: unable to create metric server on port " + iRmi_port);
	      System.exit(0);
	    } //end try/catch
	
	    // Warn the user if initialization failed.
	    if ( false == agent.getInitialized() )
	    {
	      System.out.println("Error: unable to start metric server.");
	      System.exit(0);
	    } //end if
	  } //end if
	} //******************************** main

} //************************************* end SMA_Agent
