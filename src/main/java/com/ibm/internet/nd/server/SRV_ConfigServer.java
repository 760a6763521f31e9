/*
 * Holds the configuration server's process-wide state in static fields and drives its startup from
 * main. Main checks the command-line arguments, opens the log, and picks a kernel interface,
 * engine and command handler from the modality value. It then runs the configuration file through
 * the command handler and polls until setStopIssued is called, ending in kill. Other code reaches
 * the shared objects (executor, name server, advisor table, host table, log) through the public
 * static fields and getters, so most are null until main builds them. The advisor methods add or
 * remove advisor table entries, create and start the matching ADV_Base, keep site-name advisor
 * ports in step in mode 3, and report results as RMI_ResponseVector messages.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.advisors.ADV_Base;
import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNExecutor;
import com.ibm.internet.nd.common.CMNExecutorInterface;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMNSocketInterface;
import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_HtmlInfo;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_KernelInterface;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_NLS;
import com.ibm.internet.nd.common.CMN_NoKernelInterface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.dns.nameserver.DNS_NameServer;
import com.ibm.internet.nd.log.LOG_Writer;
import com.ibm.internet.nd.manager.MGR_HostTable;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.proxy.PXY_Manager;
import com.ibm.internet.nd.rmi.RMI_KeyManager;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.sma.SMA_ClientCallback;
import com.ibm.internet.nd.snmp.SNM_SaInterface;
import com.ibm.internet.nd.snmp.SNM_SaThread;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.security.Signature;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Only one instance is created in the shown code, in main, and it is handed to SRV_Authenticate;
 * all data lives in static fields shared across the process.
 */
public class SRV_ConfigServer
  implements SRV_ServerVersionInterface,
             SRV_HaInterface,
             CMN_Interface,
             SNM_SaInterface {

  String COPYRIGHT = "(C) Copyright Acme Vendor 1997, All Rights Reserved.\n";

  /**
   * Built first in main; the shared objects below stay null until main creates them, so callers
   * must not use them before startup reaches that point.
   */
  public static CMN_AddressTable    TheAddressTable = null;
  public static InetAddress         TheLocalHost = null;
  public static CMNExecutor         TheExecutor = null;
  public static MGR_Manager         manager = null;
  public static MGR_HostTable       TheHostTable = null;

  public static CMN_KernelInterface api = null;
  public static CMNSocketInterface  socketapi = null;
  public static CMN_Log             Log = null;
  public static SRV_AdvisorTable    TheAdvisorTable = null;
  public static SRV_HaMonitorThread HaMonitor = null;
  public static SRV_LicenseThread   License = null;
  public static SRV_AutoSaveThread  AutoSaveThread = null;
  public static SNM_SaThread        sat = null;
  public static SRV_AffinityHandler thAffinity = null;
  public static SRV_ContentHandler  thContent = null;
  /**
   * Stays null if the registry cannot be reached in main, and updateGUI calls through it.
   */
  private static SRV_Authenticate   _authenticate;
  private static Signature          _sigServer = null;
  public static LOG_Writer          logWriter = null;
  private static PXY_Manager        oPxyManager = null;
  private static CMN_HtmlInfo       _oHtmlInfo = null;
  public static DNS_NameServer      TheNameServer = null;
  public static SMA_ClientCallback  oClientCallback = null;

  /**
   * First command-line argument; main accepts only 1 to 65535, so "0" or "70000" ends the process
   * with status 1. It is also an input to the server signature.
   */
  public static int                 RmiPort;
  /**
   * Set only from the ND_RMI_SERVER_PORT system property; stays 0 when that property is absent or
   * not an integer.
   */
  public static int                 iRmiServerPort = 0;
  public static boolean             managerRunning = false;
  /**
   * Set true when mode 0 finds the kernel extension loaded, when mode 1 finds the user executor
   * started, or when any mode other than 0, 1 and 3 builds CMNExecutor(true).
   */
  public static boolean             executorRunning =false;
  public static boolean             nameserverRunning = false;
  /**
   * Both table flags record whether the table constructors reported success during main.
   */
  public static boolean             _bAdvisorTableInitialized = false;
  public static boolean             _bHostTableInitialized = false;
  public static boolean             bHaMonitorRunning = false;
  public static String              sLogDir = null;
  public static String              sImageDir = null;
  public static String              sSaveDir = null;
  public static String              sScriptDir = null;
  public static String              sNDInstallPath = null;
  public static boolean             bSatRunning = false;
  public static String              lastResponse = null;

  public static int                 iAffinityPort;
  public static boolean             bAffinityRunning = false;
  /**
   * Read once, when the class loads.
   */
  public static String              sOsName = System.getProperty("os.name");

  /**
   * Values 0 to 4 select modeKND, modeWTE, modeMBL, modeSSR and modeRPE and the matching command
   * handler in main. Main never sets it, so the mode is 0 unless setModality runs first.
   */
  public static int                 iModality = 0;
  private static String             sRMIServerName;
  private static String             sControlCommand;
  private static String             sCommandSet;
  /**
   * Chosen in main from iModality before the configuration file is run, because that file is
   * executed through it.
   */
  private static SRV_CommandHandler commandHandler;
  private static String             _sServerKeysDir = null;
  private static String             _sClientKeysDir = null;
  private static String             _sRmiAddress = null;
  public static String              sConfigFileName = null;

  /**
   * Set by setStopIssued; main checks it every 5 seconds and then calls kill.
   */
  public static boolean             bStopIssued = false;
  /**
   * Raised by every updateGUI call and cleared once, after the startup configuration file is
   * loaded.
   */
  public static boolean             bConfigChanged = false;
  /**
   * Becomes true only after the startup configuration file has been run.
   */
  public static boolean             bConfigServerInitialized = false;

  public static String getLogDir() {
    return sLogDir;
  }

  public static String getScriptDir() {
    return sScriptDir;
  }

  public static String getRmiAddress() {
    return _sRmiAddress;
  }

  public static int getRmiPort() {
    return RmiPort;
  }

  public static void setStopIssued() {
    bStopIssued = true;
  }

  public static void setRmiAddress(String rmiAddress) {
    _sRmiAddress = rmiAddress;
  }
  
  public static void setHtmlInfo(CMN_HtmlInfo oHtmlInfo) {
      _oHtmlInfo = oHtmlInfo;
  }
  
  public static CMN_HtmlInfo getHtmlInfo() {
      return _oHtmlInfo;
  }

  public static void log( String s ) {
    Log.write(0, "SRV: " + s);
  }
  
  public static void log( int level, String s ) {
    Log.write(level, "SRV: " + s);
  }

  public static void setModality(int iModality) {
      SRV_ConfigServer.iModality = iModality;
  }

  public static void setRMIServerName(String name) {
      sRMIServerName = name;
  }

  public static void setControlCommand(String command) {
      sControlCommand = command;
  }

  public static void setCommandSet(String command_set) {
          sCommandSet = command_set;
  }

  /**
   * While the executor is running this also sets the executor's SetConfigFileName field, so
   * TheExecutor must exist whenever executorRunning is true.
   */
  public static void setConfigFileName(String name) {
      sConfigFileName = name;
      if (executorRunning) {
          TheExecutor.SetConfigFileName = 1;
      }
  }

  public static String getConfigFileName() {
      return sConfigFileName;
  }

  public static String getRmiServerName() {
      return sRMIServerName;
  }

  public static String getControlCommand() {
      return sControlCommand;
  }

  public static String getCommandSet() {
      return sCommandSet;
  }

  public static SRV_CommandHandler getCommandHandler() {
      return commandHandler;
  }

  public static int getModality() {
      return iModality;
  }

  /**
   * The five mode predicates compare iModality with 0 to 4. Exactly one is true for a value in
   * that range, and none for any other value.
   */
  public static boolean modeKND() {
    return 0 == iModality;
  }

  public static boolean modeWTE() {
    return 1 == iModality;
  }

  public static boolean modeMBL() {
    return 2 == iModality;
  }

  public static boolean modeSSR() {
    return 3 == iModality;
  }
  
  public static boolean modeRPE() {
    return 4 == iModality;
  }

  /**
   * Recomputes the signature on every call, so it follows the current key directories, RMI address
   * and port. If the refresh fails, the previous signature (or null) is returned.
   */
  public static Signature getSigServer() {
      refreshServerSignature();
      return _sigServer;
  }

  public static PXY_Manager getPxyManager() {
      return oPxyManager;
  }

  /**
   * This is a hack to check and see if the requestor is on a cluster managed by
   * this machine.  If that is the case, we'll accept the ndcontrol command.
   */
  static boolean hackAcceptFromCluster(InetAddress requestor) {
     // The result is true only when the executor and the requestor both exist and the requestor's
     // dotted address selects a cluster in the executor; otherwise it stays false.
     boolean acceptFromCluster = false;
     String reason = "";
     if ((null != TheExecutor) && (null != requestor)) { 
        String requestorString = requestor.getHostAddress();
        if(null != TheExecutor.SelectCluster(requestorString)) {
           acceptFromCluster = true;
           log(("Accepting ndcontrol command from " + requestor.toString() + "\n"));
        }
     }
     return acceptFromCluster;
  }

  /**
   * Main Entry Point to configserver.
   * Parses the startup arguments (RMI port, log, save and script directories,
   * affinity port, configuration file and log file name), initializes the
   * interfaces, tables and handlers, loads the configuration file and then
   * waits until a stop is issued.
   *
   * @param args the program arguments
   */
  public static void main (String[] args)
  {
    SRV_ConfigServer     server = new SRV_ConfigServer();
    TheAddressTable = new CMN_AddressTable();
    try
      {
        // Failing to resolve the local host ends the process with status 1 before anything else is
        // set up.
        TheLocalHost = CMN_AddressTable.getLocalHost();
      }
    catch (UnknownHostException e)
      {
        System.out.println(CMN_NLS.get("NDSERVER_NOT_RUNNING"));
        System.exit(1);
      }

    try
    {
    	// Argument order is 0 RMI port, 1 log directory, 2 save directory, 3 affinity port, 4
    	// script directory, 5 configuration file, 6 log file name, and only the first three are
    	// required. A non-numeric argument 0 or 3 throws NumberFormatException, which the catch at
    	// the end of main reports as INVALID_LISTEN_PORT before returning.
    	if( args.length > 0 ) {
				RmiPort = Integer.parseInt(args[0]);
				if( 0 >= RmiPort || 65536 <= RmiPort ) {
					System.out.println(CMN_NLS.get("INVALID_RMI_PORT", new Integer(RmiPort)) );
					System.exit(1);
				}
    	} else {
    		System.out.println(CMN_NLS.get("PORT_NOT_SPECIFIED"));
    		System.exit(1);
    	}
    	sNDInstallPath = System.getProperty("END_INSTALL_PATH");

      if( args.length > 1 ) {
        sLogDir = args[1];
      } else {
     		System.out.println(CMN_NLS.get("LOG_DIR_NOT_SPECIFIED"));
    		System.exit(1);
      }

      if( args.length > 2 ) {
        sSaveDir = args[2];
      } else {
     		System.out.println(CMN_NLS.get("SAVE_DIR_NOT_SPECIFIED"));
    		System.exit(1);
      }
      if( args.length > 3 ) {
        // Defaults to 10005 and is used only by the affinity handler in mode 0.
        iAffinityPort = Integer.parseInt(args[3]);
      } else {
        iAffinityPort = 10005;
      }

      if( args.length > 4 ) {
        sScriptDir = args[4];
      } else {
        sScriptDir = "";
      }

     String logName;
      if ( args.length > 6 ) {
        logName = args[6];
      }
      else {
        logName = "server.log";
      }

      // The path is plain concatenation, so the log directory must end with a separator: "logs/"
      // plus "server.log" gives "logs/server.log", but "logs" would give "logsserver.log". Any log
      // call before this line would fail because Log is still null.
      Log = new CMN_Log(sLogDir + logName, 1024*1024, 1);

      log( "\n******************************\n" +
         "**    "  + getRmiServerName() + " STARTED     **\n" +
         "******************************\n" );

      log (getRmiServerName() + " Version: 04.00.02.00 - 02/15/2002-06:17:54-EST" + "\n");
      log("Operating System: " + System.getProperty("os.name")+"\n");
      log("Operating System Version: " + System.getProperty("os.version")+"\n");
      log("Local Host: "+TheLocalHost+"\n");

      // Initialize kernel interface.
      if (modeKND()) {
          // Mode 0 counts the executor as running only when the interface initialized and isLoaded
          // returns 1; both failure branches leave it stopped.
          api = new CMNExecutorInterface();

          if (api.initialized() == true) {
              if (1 == api.isLoaded()) {
                  log("Kernel extension is loaded.\n");
                  executorRunning = true;
              }
              else {
                log("Kernel extension is not loaded.\n");
                executorRunning = false;
              }
          }
          else {
              log("Kernel extension is not loaded.\n");
              executorRunning = false;
          }
      }
      else if (modeWTE()) {
          // Mode 1 relies on the user-level executor having already started; the interface is kept
          // either way.
          CMNExecutorInterface ExecutorApi = new CMNExecutorInterface();
          ExecutorApi.initialize();
          if(ExecutorApi.userExecutorStarted()) {
              executorRunning = true;
          }
          api = ExecutorApi;
      }
      else {
          // Every other mode gets an interface without a kernel; executorRunning is decided later
          // when the engine is built.
          api = new CMN_NoKernelInterface();
      }

      //Initialize socket interface.
      socketapi = new CMNSocketInterface();
      // A socket library that fails to load is only logged, and startup continues.
      CMNSocketInterface.initialize();

      if (true == CMNSocketInterface.initialized()) {
          log("Socket library is loaded.\n");
      }
      else {
          log("Error: Could not load C sockets library.\n");
      }

      // Initialize HaMonitor thread.
      if (modeKND()) {
          // The high availability monitor exists only in mode 0 and is started only if its
          // constructor reports it initialized.
          HaMonitor = new SRV_HaMonitorThread(sScriptDir);
          if (true == HaMonitor.getInitialized()) {
              HaMonitor.start();
              bHaMonitorRunning = true;
              log("The high availability monitor has been started.\n");
          } else {
              log("Error: unable to start high availability monitor.\n");
          }
      }

      // Initialize authentication key directories and RMI address
      _sServerKeysDir = System.getProperty("ND_SERVER_KEYS_DIRECTORY");
      _sClientKeysDir = System.getProperty("ND_CLIENT_KEYS_DIRECTORY");
      // The RMI address defaults to the local host name unless java.rmi.server.hostname is set.
      if(null == (System.getProperty("java.rmi.server.hostname"))) {
         _sRmiAddress = TheLocalHost.getHostName();
         log("RmiAddress: " + _sRmiAddress + " set from localhost.\n");
      } else {
         _sRmiAddress = System.getProperty("java.rmi.server.hostname");
         log("RmiAddress " + _sRmiAddress +
            " set from java.rmi.server.hostname\n");
      }
      // A custom RMI socket factory is installed only when ND_RMI_SERVER_PORT parses as an
      // integer; a bad value is logged and the default factory stays.
      if (null != (System.getProperty("ND_RMI_SERVER_PORT"))) {
          String iRmiServerPortString =
          	System.getProperty("ND_RMI_SERVER_PORT");
          try{
              iRmiServerPort =
              	Integer.parseInt(iRmiServerPortString);
             log("ND_RMI_SERVER_PORT " + iRmiServerPort +
             	" set from ndserver script\n");
          try {
	      RMISocketFactory.setSocketFactory(new MyRMISocketFactory());
           } catch (IOException iioe) {
	      log("Error: unable to create socket factory\n");
           }
         } catch (NumberFormatException nfe )
           {
                   log("Error: value of ND_RMI_SERVER_PORT is not an integer\n");
           }
      }
      // Runs after the key directories and RMI address are set, because the signature is derived
      // from them together with iModality and RmiPort.
      refreshServerSignature();

      // Get access to the registry and start up the Authentication server
      try
        {
          // A registry failure only prints a message and leaves _authenticate null.
          _authenticate = new SRV_Authenticate (RmiPort, Log, server);
        }
      catch (RemoteException e)
        {
           System.out.println( "Error: could not get access to the registry." );
        }

      try {
        // The metric-server callback is optional; a failure to create it is only logged.
        oClientCallback  = new SMA_ClientCallback(Log);
      }
      catch (RemoteException re) {
        log("Warning: Unable to initiate ClientCallback for MetricServers.");
      }

      // Initialize AutoSaveThread
        AutoSaveThread = new SRV_AutoSaveThread();
        AutoSaveThread.start();

      // Create host table
      TheHostTable = new MGR_HostTable();
      // Everything after this point (license thread, engine, advisor table, handlers and the
      // configuration load) depends on the host table. If the table fails, main logs the error and
      // returns without loading a configuration.
      if (true == TheHostTable.getInitialized())
      {
        log("HostTable created.\n");
        _bHostTableInitialized = true;

        // Initialize system license thread.
        License = new SRV_LicenseThread();
        License.start();

        // Modes 0 and 1 build an executor on the kernel interface chosen above, and mode 3 builds
        // a name server instead. Every other mode builds CMNExecutor(true) and marks the executor
        // as running.
        if( modeKND() ) {
            TheExecutor = new CMNExecutor();
        } else if( modeSSR() ) {
            TheNameServer = new DNS_NameServer();
        } else if ( modeWTE()) {
            TheExecutor = new CMNExecutor();
        } else {
            TheExecutor = new CMNExecutor(true);
            executorRunning = true;
        }

        // Initialize AdvisorTable.
        TheAdvisorTable = new SRV_AdvisorTable();
        // Without an advisor table main returns here, before any handler, the command handler or
        // the configuration file is set up.
        if (true == TheAdvisorTable.getInitialized())
        {
            log("AdvisorTable created.\n");
            _bAdvisorTableInitialized = true;
        }
        else
        {
            log("AdvisorTable creation failed.\n");
            _bAdvisorTableInitialized = false;
            return;
        }

        try
        {
            // Initilize the L7 Log Server
            log("Start the log server.\n");
            // A failure to start the log server is logged with its stack trace, and startup
            // continues.
            logWriter = new LOG_Writer(sLogDir,Log);
            log("The log server has been started.\n");
        }
        catch (Exception e)
        {
            e.printStackTrace ();
            log("Error: unable to start the log server.\n");
            log (e.toString());
        }

        // start affinity init handler (SDA)
        if( modeKND() ) {
          thAffinity = new SRV_AffinityHandler(iAffinityPort);
          if (true == thAffinity.getInitialized()) {
            thAffinity.start();
            bAffinityRunning = true;
            log("The affinity init handler (SDA) has been started.\n");
          } else {
            log("Error: unable to start affinity init handler (SDA).\n");
          }
        }

        // start content handler (CBR)
        if( modeWTE() ) {
            thContent = new SRV_ContentHandler();
            log("The content handler (CBR) has been started.\n");
        }

        // start mail box locator (ML)
        if (modeMBL() ) {
            // Mode 2 uses the same content handler class as mode 1 and also gets the proxy manager
            // that getPxyManager returns.
            thContent = new SRV_ContentHandler();
            log("The mailbox locator (ML) has been started.\n");
            oPxyManager  = new PXY_Manager();
        }

        // An unknown modality ends the process through kill, so the configuration file is never
        // run without a handler.
        switch(iModality) {
            case 0:
                commandHandler = new SRV_KNDCommandHandler();
                break;
            case 4:
                commandHandler = new SRV_RPECommandHandler();
                break;
            case 1:
                commandHandler = new SRV_WTECommandHandler();
                break;
            case 2:
                commandHandler = new SRV_MBLCommandHandler();
                break;
            case 3:
                commandHandler = new SRV_SSRCommandHandler();
                break;
            default:
                log("Invalid case in iModality switch.\n");
                kill();
        }

        // Determine the config file name
        if (args.length > 5) {
            // Argument 5 names the file; without it, default.cfg is loaded.
            sConfigFileName = args[5];
        }
        else {
            sConfigFileName = "default.cfg";
            log("No default configuration file specified in startup script.\n");
        }

        // Run configuration file
        getCommandHandler().runCommand("file appendload " + sConfigFileName);

        // The configuration loaded so far counts as unchanged.
        bConfigChanged = false;

        // Server is now initialized and ready to roll!
        bConfigServerInitialized = true;

        // Shutdown loop.
        while (bStopIssued == false) {
            // Because of this 5-second sleep, a stop is noticed up to about 5 seconds after
            // setStopIssued.
            CMN_Utilities.pSleep(5000);
        }
        kill();
      }
      else
      {
        log( "Error: HostTable creation failed." + "\n" + TheHostTable.getInitError() );
        _bHostTableInitialized = false;
        return;
      }
    }
    catch (NumberFormatException e) {
      // Reached for a non-numeric RMI or affinity port argument; main then returns without calling
      // kill.
      System.out.println(CMN_NLS.get("INVALID_LISTEN_PORT"));
    }
  }

  /**
   * Refresh the server signature from the configured server and client key
   * directories, the RMI address and the RMI port.
   */
  public static void refreshServerSignature() {
      try {
         // Any exception is logged and leaves the previous signature in place.
         _sigServer = RMI_KeyManager.getServerSignature(iModality,
            _sServerKeysDir, _sClientKeysDir, _sRmiAddress,
            String.valueOf(RmiPort));
      } catch (Exception e) {
        log("AUTHENTICATION STARTUP ERROR: \n");
        e.printStackTrace();
        log (e.toString());
      }
  }

  /**
   * Pass an update to the authentication server for the gui clients and mark
   * the configuration as changed.
   */
  public static void updateGUI(RMI_Update update) {
      // Every GUI update marks the configuration as changed, which is why main clears the flag
      // only after the startup load.
      _authenticate.updateGUI(update);
      bConfigChanged = true;
  }

  public static void updateRootGUI(int update) {
      // Mode 3 always sends the name server's update. Otherwise an update is sent only while the
      // executor is running and setStatus returns 0.
      if (modeSSR()) {
        updateGUI(TheNameServer.getUpdateObject(update));
      } else if (executorRunning) {
        if (0 == TheExecutor.setStatus()) {
          updateGUI(TheExecutor.getUpdateObject(update));
        }
      }
  }

  /**
   * True in site selector mode or if the executor is running.
   */
  public static boolean isEngineRunning() {
    if (modeSSR()) {
        return true;
    }
    else if (executorRunning) {
        return true;
    }
    else {
        return false;
    }
  }

  /**
   * Synchronized on the class, like getAdvisorList, so these two calls never overlap; the advisor
   * table's return code is passed back unchanged.
   */
  public static synchronized int setAdvisorTimeOut(String Name,
                                                   String Address,
                                                   int TimeOut)
  {

    log("Setting Advisor timeout.\n"
                + "Advisor ....................... " + Name + "\n"
                + "Cluster:Port .................. " + Address + "\n"
                + "Time Out (seconds) ............ " + TimeOut + "\n");

    int iRrc = TheAdvisorTable.setAdvisorTimeOut(Name, Address, TimeOut);

    return iRrc;
  }


  /**
   * Returns the response vector of the advisor table.
   *
   * @return response vector
   */
  public static synchronized RMI_ResponseVector getAdvisorList()
  {
    return TheAdvisorTable.getResponseVector();
  }



  /**
   * Stops the advisor
   */
  public static RMI_ResponseVector stopAdvisor(String Name, String Address)
  {
    RMI_ResponseVector  responses = new RMI_ResponseVector();
    String              temp;
    CFG_SiteName        tempSiteName = null;
    String              strPort;
    Enumeration         e;
    int                 i = 0;
    int                 iRrc = 0;

    iRrc = TheAdvisorTable.removeAdvisor (Name, Address, true, true);

    if( 0 != iRrc )
    {
      // Address must contain a colon so that both tokens exist.
      StringTokenizer  st = new StringTokenizer(Address, ":");
      String           ipAddr;

      ipAddr = st.nextToken();
      strPort = st.nextToken();

      if (ipAddr.equals("0.0.0.0") ||
          ipAddr.equals("*"))
      {
          responses.addError("INVALID_ADVISOR_PORT", Name, strPort);
      }
      else
      {
          if( modeSSR() )
          {
              responses.addError("INVALID_ADVISOR_PORT_SITENAME", Name, strPort, ipAddr);
          }
          else
          {
              responses.addError("INVALID_ADVISOR_PORT_CLUSTER", Name, strPort, ipAddr);
          }
      }

    }
    else
    {
      if( modeSSR() )
      {
        StringTokenizer  st = new StringTokenizer(Address, ":");
        temp = st.nextToken();

        // A wildcard address clears the port on every site whose site advisor flag is false, the
        // flag startAdvisor gives to sites taken by a wildcard advisor.
        if( temp.equals("*") )
        {
          e = TheNameServer.SiteNameTable.elements();
          while(e.hasMoreElements()) {
              tempSiteName = (CFG_SiteName)e.nextElement();
              if( tempSiteName.getSiteAdvisor() == false ) {
                  strPort = String.valueOf(tempSiteName.getAdvisorPort());
                  tempSiteName.setAdvisorPort(-1);
                  responses.addSuccess("ADVISOR_STOPPED_ON_PORT_SITENAME",
                                                    Name,
                                                    strPort,
                                                    tempSiteName.getName());
              }
          }
        }
        else
        {
          // A named site has its port cleared and its flag reset; an unknown site name adds no
          // message.
          tempSiteName = TheNameServer.selectSite(temp);
          if( tempSiteName != null ) {
              strPort = String.valueOf(tempSiteName.getAdvisorPort());
              tempSiteName.setAdvisorPort(-1);
              tempSiteName.setSiteAdvisor(false);
              responses.addSuccess("ADVISOR_STOPPED_ON_PORT_SITENAME",
                                     Name,
                                     strPort,
                                     tempSiteName.getName());
          }
        }
      }

      // Chop off the 0 if it's there.
      if (-1 != Address.indexOf("0.0.0.0:"))
      {
        Address = Address.substring(8);
      }
      else if (-1 != Address.indexOf("*:"))
      {
        Address = Address.substring(2);
      }

      // Mode 3 has already reported each site name above.
      if (!modeSSR())
      {
          responses.addSuccess("ADVISOR_STOPPED_ON_PORT", Name, Address);
      }
    }

    return responses;
  }

  public static RMI_ResponseVector stopAdvisors()
  {
    RMI_ResponseVector  responses = new RMI_ResponseVector();

    // The newly built vector is replaced by the one the advisor table returns.
    responses = TheAdvisorTable.removeAllAdvisors(true, true);

    return responses;
  }



  /**
   * Starts the advisor
   */
  public static RMI_ResponseVector startAdvisor(String  Name,
                                                   String  Address,
                                                   String  LogFile,
                                                   String  LogFileSize)
  {
    RMI_ResponseVector  responses = new RMI_ResponseVector();
    CFG_SiteName        tempSiteName = null;
    int                 iRrc = 0;
    boolean             success = true;
    boolean             timeOutNeeded = true;

    // Address must be ip:port; the port text is converted with StringToInt.
    StringTokenizer dummy = new StringTokenizer(Address, ":");
    String          ipAddr;
    int             port;

    ipAddr = dummy.nextToken();
    port = CMN_Utilities.StringToInt(dummy.nextToken());

    // Port 0 is allowed only for an advisor named exactly "ping", because the literal is
    // lowercased before comparing. For "http" on port 0, both errors are returned and no entry is
    // added.
    if( 0 == port &&
        !Name.equals("Ping".toLowerCase()) )
    {
      responses.addError("INVALID_ADVISOR_PORT", Name, new Integer(0));
      responses.addError("ONLY_ADVISOR_ON_PORT", "Ping", new Integer(0));
      return responses;
    }

    // 0 means the entry was added, -18 means the port already has an advisor, and any other code
    // means nothing to advise. After a 0 result, every failure path removes the entry again, so
    // the table keeps no advisor without a started ADV_Base.
    iRrc = TheAdvisorTable.addAdvisor(Name, Address);

    switch (iRrc)
    {
      case 0:

        ADV_Base Advisor = null;

        try
        {
            // The class name is built from the lowercased advisor name, so "Http" loads ADV_http.
            // Any exception, including a class that is not an ADV_Base, falls through to the
            // RalveVex package.
            Class addrClass = Class.forName("com.ibm.internet.nd.advisors.ADV_"+Name.toLowerCase());
            Advisor = (ADV_Base)(addrClass.newInstance());
        }
        catch (Exception e)
        {
            try
            {
                Class addrClass = Class.forName("RalveVex.ADV_"+Name.toLowerCase());
                Advisor = (ADV_Base)(addrClass.newInstance());
            }
            catch (Exception e1)
            {
                iRrc = TheAdvisorTable.removeAdvisor(Name, Address, success, timeOutNeeded);
                responses.addError("ERROR_UNKNOWN_ADVISOR");
                return responses;
            }
        }

        // The advisor gets the split address and port plus the log settings; a false
        // getInitialized is reported as an invalid log file.
        Advisor.ADV_BaseInitialize(ipAddr, port, LogFile, LogFileSize);

        if (true == Advisor.getInitialized())
        {
          SRV_AdvisorTE tmpTE = TheAdvisorTable.findAdvisor(Name, Address);
          tmpTE.setADV_Base(Advisor);

          // Find the site name tied to this port
          if( modeSSR() ) {
            // A wildcard advisor takes every site whose advisor port is -1 and sets its site
            // advisor flag false. A named site gets the port with the flag true, and an unknown
            // site name undoes the table entry.
            if( ipAddr.equals("*") ) {
                Enumeration e = TheNameServer.SiteNameTable.elements();
                while(e.hasMoreElements()) {
                    tempSiteName = (CFG_SiteName)e.nextElement();
                    if( -1 == tempSiteName.getAdvisorPort() ) {
                        tempSiteName.setAdvisorPort(port);
                        tempSiteName.setSiteAdvisor(false);
                        responses.addSuccess("ADVISOR_NOT_ON_PORT_SITENAME",
                                    Name,
                                    tempSiteName.getName(),
                                    new Integer(port));
                    }
                }
            } else {
                tempSiteName = TheNameServer.selectSite(ipAddr);
                if( null != tempSiteName ) {
                    tempSiteName.setAdvisorPort(port);
                    tempSiteName.setSiteAdvisor(true);
                    responses.addSuccess("ADVISOR_NOT_ON_PORT_SITENAME",
                                  Name,
                                  ipAddr,
                                  new Integer(port));
                } else {
                    responses.addError("UNKNOWN_SITENAME");
                    iRrc = TheAdvisorTable.removeAdvisor(Name, Address, success, timeOutNeeded);
                    responses.addDebug(Advisor.getReturnString());
                    return responses;
                }
            }
          }

          // The advisor thread starts only after its table entry and site names are set.
          Advisor.start();

          //inform GUI that an Advisor has been started
          updateGUI(tmpTE.getUpdateObject(0));

          // Register this port with the mib server for reporting
          if( bSatRunning ) {
              // The cluster port is registered with the SNMP subagent only while that subagent is
              // running.
              sat.getSubAgent().addIndexEntry(2,
                  9,
                  tmpTE.getClusterPort()+"");
          }

          // Return the cluster message; site names were reported above
          if( !modeSSR() ) {
              // Outside mode 3 a wildcard address reports the port alone, and a specific address
              // reports both address and port.
              if( !ipAddr.equals("*") ) {
                responses.addSuccess("ADVISOR_NOT_ON_PORT_CLUSTER",
                                     Name,
                                     ipAddr,
                                     new Integer(port));
              } else {
                responses.addSuccess("ADVISOR_NOT_ON_PORT",
                                     Name,
                                     new Integer(port));
              }
          }
          return responses;
        }
        else
        {
          iRrc = TheAdvisorTable.removeAdvisor(Name, Address, success, timeOutNeeded);
          responses.addDebug(Advisor.getReturnString());
          responses.addError("INVALID_LOGFILE", LogFile);
          return responses;
        }

      case -18:
        responses.addError("ERROR_PORT_ALREADY_ADVISED", new Integer(port));
        return responses;

      default:
          if( !modeSSR() ) {
            responses.addError("NO_CLUSTERS_TO_ADVISE", new Integer(port));
          }
          else {
            responses.addError("SS_NOTHING_TO_ADVISE");
          }
          return responses;
    }
  }


  /**
   * Determines the NIC address the kernel uses to reach the router of the
   * given server.
   *
   * @param     ServerAddr      Int form of the server IPaddress
   *
   * @return                    Int form of the interface NIC address
   */
  public static int getNicAddrWand(int ServerAddr)
  {
     // The server address is converted to dotted text so it can be matched against each
     // CMNServer's address string.
     String ServerAddrString  = CMN_IpAddr.printAddress(ServerAddr);
     String RouterAddrString;
     int    RouterAddr        = 0;
     int    RouterAddrInt     = 0;
     int    NicAddr           = 0;
     boolean found;
     CMNCluster            iterator1Obj;
     CMNPort               iterator2Obj;
     CMNServer             iterator3Obj;
     Enumeration           iterator1;
     Enumeration           iterator2;
     Enumeration           iterator3;

     //Is the client is one of ours?
     found = false;
     // Only mode 0 searches; other modes return 0. The nested loops walk the cluster, port and
     // server tables and stop at the first server whose address matches, returning 0 if none
     // matches.
     if( modeKND() )
     {
       iterator1 = TheExecutor.ClusterTable.elements();

       while(iterator1.hasMoreElements() && found == false)
       {
          iterator1Obj  = (CMNCluster)iterator1.nextElement();
          iterator2 = iterator1Obj.PortTable.elements();

          while(iterator2.hasMoreElements() && found == false)
          {
              iterator2Obj = (CMNPort)iterator2.nextElement();
              iterator3 = iterator2Obj.ServerTable.elements();

              while(iterator3.hasMoreElements() && found == false)
              {
                  iterator3Obj = (CMNServer)iterator3.nextElement();
                  if ( iterator3Obj.getServerAddress().equals(ServerAddrString) )
                  {
                      RouterAddrString = iterator3Obj.getRouterAddress();

                      if ( !(RouterAddrString.equals(new String("0.0.0.0"))))
                      {
                          RouterAddr = new CMN_IpAddr(RouterAddrString).valueOf();

                          // The router address is converted with htonl before the kernel interface
                          // is asked, so the kernel receives it in network byte order.
                          RouterAddrInt = CMN_Utilities.htonl(RouterAddr);

                          NicAddr = api.getNicAddr(RouterAddrInt);
                      }

                      found = true;
                  }
              }
         }
       }
    }
    return NicAddr;
  }

  /**
   * Kill the command handling server.
   */
  public static void kill ()
  {
    // Ends the whole JVM with status 0; main calls it for an invalid modality and after the stop
    // loop.
    log ("Shutting down server.\n");
    System.exit (0);
  }
}
