package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.advisors.ADV_reach;
import com.ibm.internet.nd.common.CMNExecutorInterface;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_KernelInterface;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.config.CFG_Server;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.rmi.RMI_Manager;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_HaInterface;
import com.ibm.internet.nd.server.SRV_Help;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 *
 * MGR_Manager monitors the performance of servers and
 * updates the weights associated with the servers.
 *
 * The manager thread periodically recomputes the weights, either through
 * the Executor or, in SSR mode, for the servers of each name server site name.
 *
 */

public class MGR_Manager extends Thread
              implements CMN_Interface, SRV_HaInterface,
                 MGR_ManagerVersionInterface,
                 Serializable

{
  String COPYRIGHT = "(C) Copyright Example Company 1997, All Rights Reserved";

  //
  // Variables
  //

  public static MGR_PortTable ThePortTable;
  /**
   * These statics are replaced by each construction. ThePortTable and TheMetricTable are created
   * only outside SSR mode.
   */
  public static MGR_MetricTable TheMetricTable;
  public static CMN_Log TheManagerLog;
  static CMN_KernelInterface TheKernel;

  private int _iLogLevel;
  private int _iLogSize;
  private String _sLogFileName;
  private static int _iRefreshCount;
  private volatile boolean _bStopSignal;
  private boolean _bCleanUpDone;

  private static int _iInterval = 2;
  private static float _fPweightSensitivity;
  private static float _fSmoothingFactor;
  private static int _iWeightsRefreshCycle;
  private static Date _dLastRefreshTime;

  private int _iMetricPort;
  private boolean _bInitialized;
  private MGR_ServerMonitor _thSM;
  private static ADV_reach _theReachAdvisor;

  // _sErrorKey
  // Stores the error message key for reporting a manager creation error.
  private String _sErrorKey;


  // Whether server history is kept; off when ND_DONT_KEEP_SERVER_HISTORY is set.
  private static boolean bKeepServerHistory = true;

  // flag to wake up the manager thread.
  private static volatile boolean bWakeUpNow = false;

  // Lower bound for the Manager's interval in RPE mode.
  private static int RPE_INTERVAL_LOWER_BOUND = 10;

  //
  // Auxiliary functions
  //

  public boolean getInitialized()
  {
    return _bInitialized;
  }

  public int getLogLevel()
  {
    return _iLogLevel;
  }

  public int getLogSize()
  {
    return _iLogSize;
  }

  public String getLogFile()
  {
    return _sLogFileName;
  }

  public int getMetricPort()
  {
    return _iMetricPort;
  }

  public static int getInterval()
  {
    return _iInterval;
  }

  public static float getPweightSensitivity()
  {
    return _fPweightSensitivity;
  }

  public static float getSmoothingFactor()
  {
    return _fSmoothingFactor;
  }

  public int getWeightsRefreshCycle()
  {
    return _iWeightsRefreshCycle;
  }

  //
  // getErrorKey
  // Returns messages key for a manager creation error.
  //

  public String getErrorKey()
  {
    return _sErrorKey;
  }

  public static Date getLastRefreshTime()
  {
    return _dLastRefreshTime;
  }

  public static boolean keepServerHistory()
  {
    return bKeepServerHistory;
  }

  static void setThePortTable(MGR_PortTable p)
  {
    ThePortTable = p;
  }

  static void setTheMetricTable(MGR_MetricTable metricTable)
  {
    TheMetricTable = metricTable;
  }

  static void setTheManagerLog(CMN_Log log)
  {
    TheManagerLog = log;
  }

  public static void setLastRefreshTime(Date refreshTime)
  {
    _dLastRefreshTime = refreshTime;
  }

  /**
   * Tell the manager thread to wake up and compute the weights now.
   */
  public static void wakeUpNow()
  {
    // The run loop checks this flag between one-second sleeps and clears it after waking, so
    // several calls within one sleep cause a single early cycle.
    bWakeUpNow = true;
    MGR_Utilities.LOGMSG(3, "MGR: ", "bWakeUpNow == true.");
  }

  /**
   * Create a RMI_Update object and populate it with the necessary
   * manager information.
   * @param iInfoScope scope of the manager information.
   * @see CMN_Interface
   * @return update object.
   */
  public RMI_Update getUpdateObject(int iInfoScope)
  {
    // This reads _theReachAdvisor, which the constructor creates only after the server monitor
    // starts. The constructor passes scope 0, the setters 2 and cleanUp 1.
    RMI_Manager updateObj = new RMI_Manager(iInfoScope);

    // Fill up the status info
    updateObj.iLogLevel = _iLogLevel;
    updateObj.iLogSize = _iLogSize;
    updateObj.sLogFileName = _sLogFileName;
    updateObj.iRefreshCount = _iRefreshCount;
    updateObj.iInterval = _iInterval;
    updateObj.fPweightSensitivity = _fPweightSensitivity;
    updateObj.fSmoothingFactor = _fSmoothingFactor;
    updateObj.iWeightsRefreshCycle = _iWeightsRefreshCycle;
    updateObj.iMetricPort = _iMetricPort;

    updateObj.iModality = SRV_ConfigServer.iModality;

    // Fill up the quiesced vector
    updateObj.vQuiescedServers = SRV_ConfigServer.TheHostTable.getQuiescedVector();

    updateObj.vNotQuiescedServers = SRV_ConfigServer.TheHostTable.getNotQuiescedVector();


    updateObj.AdvisorTable = SRV_ConfigServer.TheAdvisorTable.getUpdateObjects(2);

    // Extract reach info
    updateObj.iReachLogLevel = _theReachAdvisor.getLogLevel();
    updateObj.iReachLogSize = _theReachAdvisor.getLogSize();
    updateObj.iReachInterval = _theReachAdvisor.getInterval();

    updateObj.bIsLoggingActivated = SRV_ConfigServer.logWriter.getIsLoggingActivated();
    updateObj.iIntervalSeconds = SRV_ConfigServer.logWriter.getInterval();
    updateObj.iRetentionHours = SRV_ConfigServer.logWriter.getRetentionHours();

    return updateObj;
  }

  public static Class getManagerClass()
  {
    return (new MGR_Manager()).getClass();
  }

  public MGR_Manager()
  {
  }

/**
 * Construct the MGR_Manager.
 *
 * <p>Open log and create data stuctures needed by the manager</p>
 *
 * @param sFileName name of log file
 * @param pMetricPort port used by metric server
 * @param kernelObject pointer to a Interface to the Executor or Forwarding Table.
 */
  public MGR_Manager(String sFileName, int pMetricPort, CMN_KernelInterface kernelObject)
  {
      // _bInitialized starts true, and each failing step below sets it false and returns, so run()
      // does nothing on a partly built manager.
      _bInitialized = true;


      // Set the defaults.
      if ( SRV_ConfigServer.modeRPE() )
      {
          // The defaults live in static fields, so each construction overwrites the values of any
          // earlier manager. MakeScript compares against 2 and 2, so the RPE defaults of 15 and 1
          // are written to a saved script.
          _iInterval = 15;
          _iWeightsRefreshCycle = 1;
      }
      else
      {
          _iInterval = 2;
          _iWeightsRefreshCycle = 2;
      }
      _fPweightSensitivity = 0.05F;
      _fSmoothingFactor = 1.5F;
      _dLastRefreshTime = new Date();

      // Reset the stop flags.
      _bStopSignal = false;
      _bCleanUpDone = false;

      _sErrorKey = "UNABLE_TO_START_MANAGER";

    _sLogFileName = sFileName;
    _iMetricPort = pMetricPort;
    _iLogLevel = 1;  // Default
    _iLogSize = 1048576;  // Defaults to 1 MB

    // The log is opened first because every later failure is reported through it. If it can't be
    // opened, nothing else is created.
    TheManagerLog = new CMN_Log( SRV_ConfigServer.sLogDir + _sLogFileName, _iLogSize, _iLogLevel );
    if ( false == TheManagerLog.getInitialized() ) {
        _bInitialized = false;
        return;
    }

    // Ready to access log file...  log copyright and versions.
    MGR_Utilities.LOGMSG(0,"MGR: ",COPYRIGHT);
    MGR_Utilities.LOGMSG(0,"MGR: ", "Manager Software Version ......  Version: 04.00.01.00 - 11/01/2001-11:04:58-EST");

    MGR_Utilities.LOGMSG(0,"MGR: "
                        ,"\nManager Initial Values:\n"
                        +"-----------------------\n"
                        +"LogFile Name ........... "+_sLogFileName+"\n"
                        +"Metric Port ............ "+_iMetricPort+"\n"
                        +"Log Level .............. "+_iLogLevel+"\n" );


    // Continue only with a kernel object.
    if ( kernelObject != null) {

      // In SSR mode no port or metric table is created and TheKernel is not stored. Weights then
      // come from MGR_updateNameServerWeights.
      if ( SRV_ConfigServer.modeSSR() ) {
          MGR_Utilities.LOGMSG(0,"MGR: "
                            ,"\nNameServer Initial Values:\n"
                            +SRV_ConfigServer.TheNameServer.Version );
      }
      else
      {
          TheKernel = kernelObject;
          MGR_Utilities.LOGMSG(0,"MGR: "
                            ,"\nExecutor Initial Values:\n"
                            +SRV_ConfigServer.TheExecutor.Version );

          // Create the Port Table
          ThePortTable = new MGR_PortTable();
          if ( true != ThePortTable.getInitialized() ) {
              MGR_Utilities.LOGMSG(0,"MGR: "  ,"Error: PortTable creation failed." );
              _bInitialized = false;
              return;
          }

          MGR_Utilities.LOGMSG(0,"MGR: " ,"PortTable created." );

          TheMetricTable = new MGR_MetricTable();
          if ( true != TheMetricTable.getInitialized() ) {
              MGR_Utilities.LOGMSG(0,"MGR: "  ,"Error: MetricTable creation failed." );
              _bInitialized = false;
              return;
          }

          MGR_Utilities.LOGMSG(0,"MGR: " ,"MetricTable created." );
          }


      if ( 3 <= _iLogLevel ) MGR_Utilities.LOGMSG(3,"MGR: "  ,"Refreshing all data from the Executor." );

      // The first weight update runs before the server monitor and the reach advisor are created.
      try {
          if ( SRV_ConfigServer.modeSSR() ) {
              this.MGR_updateNameServerWeights();
          }
          else {
              SRV_ConfigServer.TheExecutor.updateWeights();
          }
      }
      catch (Exception e) {
          MGR_Utilities.LOGMSG(0,"MGR: ","Error: can't update weights." );
          _bInitialized = false;
          return;
      }

      _thSM = new MGR_ServerMonitor(_iMetricPort, this );

      if ( true == _thSM.getInitialized() ) {
          MGR_Utilities.LOGMSG(0,"MGR: ","ServerMonitor created on port "+_iMetricPort );
          MGR_Utilities.LOGMSG(0,"MGR:"," Running in mode: "+SRV_ConfigServer.getRmiServerName());


          // Create a reach advisor
          _theReachAdvisor = new ADV_reach();
          _theReachAdvisor.ADV_BaseInitialize("0.0.0.0",0, "reach.log", "");
          // An advisor that fails to initialize is kept but not started.
          if (_theReachAdvisor.getInitialized()) {
              _theReachAdvisor.start();
              }


       // Server history is kept unless ND_DONT_KEEP_SERVER_HISTORY is set.
       if ( null != System.getProperty("ND_DONT_KEEP_SERVER_HISTORY"))
       {
               bKeepServerHistory = false;
               MGR_Utilities.LOGMSG(0,"MGR:"," bKeepServerHistory==false");
       }
       else
       {
               MGR_Utilities.LOGMSG(0,"MGR:"," bKeepServerHistory==true");
       }


      }
      else {
          MGR_Utilities.LOGMSG(0,"MGR: ","ServerMonitor creation failed on port "+_iMetricPort );
          // A server monitor failure is reported as the metric port being in use. Callers read
          // this key through getErrorKey.
          _sErrorKey = "ERROR_METRIC_PORT_IN_USE";
          _bInitialized = false;
          return;
      }


    }
    else
    {
      // kernel object was null, but the log file was opened.
      MGR_Utilities.LOGMSG(0,"MGR: ","Could not access executor functions.");
      _bInitialized = false;
      return;
      }


      // Everything is ready, update the GUI
      SRV_ConfigServer.updateGUI(getUpdateObject(0));

  }

/**
 * Set the interval at which the Manager will update server weights.
 *
 * <p>An interval is the time between two cycles of the Manager.</p>
 *
 * @param sNum Number of seconds in the interval.
 * @see MGR_Manager#getInterval
 */
  synchronized public RMI_ResponseVector setInterval(String sNum)
  {

      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();


    int iNum = CMN_Utilities.StringToInt(sNum);

    if ((-6==iNum) || (0==iNum)) {
      vFCMOutputVector.addError("INVALID_MANAGER_INTERVAL");

    }
    else {
      _iInterval = iNum;

      // Enforce the lower bound of the manager interval in RPE mode
      if ( SRV_ConfigServer.modeRPE() )
      {
        // In RPE mode, values below 10 are raised to 10. A request of 5 stores 10 and logs the
        // override at level 1.
        if ( _iInterval < RPE_INTERVAL_LOWER_BOUND )
        {
          _iInterval = RPE_INTERVAL_LOWER_BOUND;

          MGR_Utilities.LOGMSG(1,"MGR: "
                              ,"Manager interval overridden, set to "
                              + _iInterval + "."         );

        }

      }

      if ( 2 <= _iLogLevel ) {
          MGR_Utilities.LOGMSG(2,"MGR: ", "Manager interval was set to "+iNum+"." );
      }

      vFCMOutputVector.addSuccess("VALID_MANAGER_INTERVAL",new Integer(iNum));

      SRV_ConfigServer.updateGUI(getUpdateObject(2));
    }

    return vFCMOutputVector;
  }

/**
 * Set log level for the manager.
 *
 * @param sNum Message detail level - a value from 0 to 5, with increasing detail level for
 * larger values.
 * @see MGR_Manager#getLogLevel
 */
  synchronized public RMI_ResponseVector setLoglevel(String sNum)
  {
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();


    int iNum = CMN_Utilities.StringToInt(sNum);

    if ((-6==iNum) || (5 < iNum)) {
      vFCMOutputVector.addError("INVALID_MANAGER_LOGLEVEL");

    }
    else {
      _iLogLevel = iNum;
      TheManagerLog.setLogLevel(iNum);
      _thSM.setLogLevel(iNum);
      _thSM.getLog().write(2,"Log level set to "+iNum+".\n");
      MGR_Utilities.LOGMSG(0,"MGR: ", "Manager log level was set to "+iNum+"." );

      vFCMOutputVector.addSuccess("VALID_MANAGER_LOGLEVEL",new Integer(iNum));

      SRV_ConfigServer.updateGUI(getUpdateObject(2));

    }

    return vFCMOutputVector;
  }

  /**
   * Set log size for the manager.
   * @param sNum Log size in bytes, or "unlimited" for a log that does not wrap.
   */

  synchronized public RMI_ResponseVector setLogsize(String sNum)
  {
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();
      boolean metricSuccess = false;
      int maxLogSize = 0;

    int iNum = CMN_Utilities.StringToInt(sNum);

    // The word unlimited is tested before the number, so its StringToInt result never matters. It
    // stores -1 in both the manager log and the server monitor's log.
    if (0 == CMN_Utilities.ParseArguments(sNum,"unlimited") )
    {
      _iLogSize = -1;
      TheManagerLog.setLogSize(_iLogSize);
      _thSM.getLog().setLogSize(_iLogSize);
      vFCMOutputVector.addSuccess("VALID_MANAGER_LOGSIZE_UNLIMITED");
      if ( 2 <= _iLogLevel ) {
          MGR_Utilities.LOGMSG(2,"MGR: ", "Manager log size set to unlimited." );
      }
      SRV_ConfigServer.updateGUI(getUpdateObject(2));
    }
    else if ((-6==iNum) || (0>=iNum)) {
      vFCMOutputVector.addError("INVALID_MANAGER_LOGSIZE");

    }
    else {
     int currentManLogSize = TheManagerLog.getLogSize();
     // The manager log is changed first. If the server monitor's log then refuses the size, the
     // manager log is set back so both logs keep the same size, and the error reports the monitor
     // log's current size.
     if ( TheManagerLog.setLogSize(iNum) )
     {
       metricSuccess = _thSM.getLog().setLogSize(iNum);
       if ( !metricSuccess )
       {
           // Restore the manager log size if the metric log refused the new size.
           maxLogSize = _thSM.getLog().getCurrentLogSize();
           TheManagerLog.setLogSize(currentManLogSize);
           }

            }
            else
            {
                metricSuccess = false;
                // When the manager log refuses the size, the monitor log is left alone and the
                // error reports the manager log's current size.
                maxLogSize = TheManagerLog.getCurrentLogSize();
                }
      if ( metricSuccess)
      {
            _thSM.getLog().write(2,"Log size set to "+iNum+".\n");
            vFCMOutputVector.addSuccess("VALID_MANAGER_LOGSIZE",new Integer(iNum));
            if ( 2 <= _iLogLevel )
            {

                  MGR_Utilities.LOGMSG(2,"MGR: ", "Manager log size set to "+iNum+".");

               }


            // _iLogSize changes only after both logs accept the size, so MakeScript and status
            // report the size in effect.
            _iLogSize = iNum;
            SRV_ConfigServer.updateGUI(getUpdateObject(2));
        }
        else
        {

            vFCMOutputVector.addError("TOO_SMALL_MANAGER_LOGSIZE",
                                      String.valueOf(maxLogSize));
        }
    }

    return vFCMOutputVector;
  }

  /**
   * Set the interval at which the reach advisor will update.
   *
   * <p>An interval is the time for a single cycle to reach a server.
   *
   * @param sNum Number of seconds in the interval.
   * @see MGR_Manager#getInterval
   */
    synchronized public RMI_ResponseVector setReachInterval(String sNum)
    {

        RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();


        int iNum = CMN_Utilities.StringToInt(sNum);

        if ((-6==iNum) || (0==iNum)) {
            vFCMOutputVector.addError("INVALID_MANAGER_REACH_INTERVAL");

        }
        else {
            // This rejects negative values, and values such as 2147484 whose product with 1000
            // exceeds Integer.MAX_VALUE and wraps below zero.
            if ( (iNum*1000) + 19 < 0 )
            {
                vFCMOutputVector.addError("INVALID_MANAGER_REACH_INTERVAL");

                return vFCMOutputVector;
            }
            _theReachAdvisor.setInterval(iNum);

            if ( 2 <= _iLogLevel ) {
                MGR_Utilities.LOGMSG(2,"MGR: ", "Manager reach interval was set to "+iNum+"." );
            }

            vFCMOutputVector.addSuccess("VALID_MANAGER_REACH_INTERVAL",new Integer(iNum));

            SRV_ConfigServer.updateGUI(getUpdateObject(2));
        }

        return vFCMOutputVector;
    }

/**
 * Set log level for the reach advisor.
 *
 * @param sNum Message detail level - a value from 0 to 5, with increasing detail level for
 * larger values.
 * @see MGR_Manager#getLogLevel
 */
  synchronized public RMI_ResponseVector setReachLoglevel(String sNum)
  {
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();


    int iNum = CMN_Utilities.StringToInt(sNum);

    if ((-6==iNum) || (5 < iNum)) {
      vFCMOutputVector.addError("INVALID_MANAGER_REACH_LOGLEVEL");

    }
    else {
    _theReachAdvisor.setLogLevel(iNum);
    MGR_Utilities.LOGMSG(0,"MGR: ", "Manager Reach log level was set to "+iNum+"." );

    vFCMOutputVector.addSuccess("VALID_MANAGER_REACH_LOGLEVEL",new Integer(iNum));

    SRV_ConfigServer.updateGUI(getUpdateObject(2));
    }

    return vFCMOutputVector;
  }

  /**
   * Set log size for the reach advisor.
   * @param sNum Log size in bytes, or "unlimited" for a log that does not wrap.
   */

  synchronized public RMI_ResponseVector setReachLogsize(String sNum)
  {
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();


    int iNum = CMN_Utilities.StringToInt(sNum);

    if (0 == CMN_Utilities.ParseArguments(sNum,"unlimited") )
    {
      _theReachAdvisor.setLogSize(-1);
      vFCMOutputVector.addSuccess("VALID_MANAGER_REACH_LOGSIZE_UNLIMITED");

      if ( 2 <= _iLogLevel ) {
        MGR_Utilities.LOGMSG(2,"MGR: ", "Manager reach log size set to unlimited." );
      }

      SRV_ConfigServer.updateGUI(getUpdateObject(2));
    }
    else if ((-6==iNum) || (0>=iNum)) {
      vFCMOutputVector.addError("INVALID_MANAGER_REACH_LOGSIZE");

    }
    else {
      if ( _theReachAdvisor.setLogSize(iNum) )
      {
        vFCMOutputVector.addSuccess("VALID_MANAGER_REACH_LOGSIZE",new Integer(iNum));

        if ( 2 <= _iLogLevel ) {
          MGR_Utilities.LOGMSG(2,"MGR: ", "Manager reach log size set to "+iNum+".");
        }

        SRV_ConfigServer.updateGUI(getUpdateObject(2));
      }
      else
      {
        vFCMOutputVector.addError("TOO_SMALL_MANAGER_REACH_LOGSIZE",
                                  (new Integer(_theReachAdvisor.getCurrentLogSize())));
      }
    }

    return vFCMOutputVector;
  }

/**
 * Suspend or activate the manager reach advisor.
 *
 * @param sNum    "true" for suspend and "false" for activate.
 */
  synchronized public RMI_ResponseVector setReachSuspend(String sNum)
  {
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();


    // Boolean parsing gives true only for "true" in any letter case. Any other text, null
    // included, activates the advisor.
    boolean bToBeSuspended = new Boolean(sNum).booleanValue();

    _theReachAdvisor.setSuspend(bToBeSuspended);
    MGR_Utilities.LOGMSG(0,
                         "MGR: ",
                         "Reach advisor suspend mode set to "
                         +bToBeSuspended+".");

    vFCMOutputVector.addSuccess("VALID_MANAGER_REACH_SUSPEND",new Boolean(bToBeSuspended));

    // Update the GUI
    SRV_ConfigServer.updateGUI(getUpdateObject(2));

    return vFCMOutputVector;
  }

/**
 * This is an obsolete method.
 *
 * It always answers that setting the proportions is deprecated.
 *
 * @param currentTokenizer stream of tokens used to describe the weight proportions
 */
  synchronized public RMI_ResponseVector setProportions(StringTokenizer currentTokenizer)
  {
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();


      vFCMOutputVector.addError("MANAGER_PROPORTIONS_DEPRECATED");

    return vFCMOutputVector;
  }


/**
 * Quiesce server associated with a specified address.
 *
 * <p>Quiescing a server allows no new connections. Use
 * the unquiesce command to resume accepting new connections to a server.</p>
 *
 * @param st StringTokenizer, containing a server address, optionally followed by "now".
 * @see MGR_Manager#unquiesceHost
 */

  synchronized public RMI_ResponseVector quiesceHost(StringTokenizer st)
  {
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();

      int iTokenChecker = 0;

      // The tokenizer must hold at least one token, the server address. Otherwise
      // StringTokenizer.nextToken throws NoSuchElementException.
      String hostAddress = st.nextToken();

      // Parse the command string
      int iArgNum = 1; // Quiesce
      String sThisToken = new String();

      // In RPE mode nothing may follow the address. Elsewhere only "now" may follow, which selects
      // 2 instead of 1, and any tokens after it are not read.
      if ( SRV_ConfigServer.modeRPE() )
      {
          if ( st.hasMoreTokens() )
          {
              vFCMOutputVector.addError("INVALID_MANAGER_QUIESCE_COMMAND",
                                        st.nextToken());
              vFCMOutputVector.addDebug("\n");
              vFCMOutputVector.addInfo("USAGE");
              RMI_ResponseVector ur;
              ur = SRV_Help.manager_help( st, true );
              vFCMOutputVector.addVector(ur);

              iTokenChecker = 1;

          }
      }
      else
      {



          if ( st.hasMoreTokens() )
          {
              sThisToken = st.nextToken();

              switch( CMN_Utilities.ParseArguments(sThisToken,
                                                   "now") )
              {
                  case 0:     // now
                      iArgNum = 2;
                      break;
                  default:
                      vFCMOutputVector.addError("INVALID_MANAGER_QUIESCE_COMMAND",sThisToken);
                      vFCMOutputVector.addDebug("\n");
                      vFCMOutputVector.addInfo("USAGE");

                      RMI_ResponseVector urTest;
                      urTest = SRV_Help.manager_help( st, true );
                      vFCMOutputVector.addVector(urTest);

                      iTokenChecker = 1;
                      break;
              }


         }
      }

        // iTokenChecker is 1 once a usage error has been added, and the host table is then left
        // untouched.
        if ( 0==iTokenChecker )
        {
            // Check if address is valid host.
            if ( null == SRV_ConfigServer.TheHostTable.getEntry(hostAddress) ) {
                vFCMOutputVector.addError("UNKNOWN_SERVER_ADDRESS");

            }
            else if (SRV_ConfigServer.TheHostTable.getQuiesced(hostAddress)){

                vFCMOutputVector.addError("HOST_ALREADY_QUIESCED");

            } // Try to mark the host quiesced.
            else if ( 0 == SRV_ConfigServer.TheHostTable.setQuiesced(hostAddress,iArgNum) ) {
                SRV_ConfigServer.updateGUI(getUpdateObject(2));

                vFCMOutputVector.addSuccess("VALID_MANAGER_QUIESCE",hostAddress);

                if ( 2 <= _iLogLevel ) {
                    MGR_Utilities.LOGMSG(2,"MGR: ","Host "+hostAddress+" has been marked to be quiesced.");
                }
                // The Executor's server objects are marked only after the host table has accepted
                // the quiesce.
                SRV_ConfigServer.TheExecutor.markAllServerObjectsQuiesced(hostAddress,iArgNum);

            }
            else {
                vFCMOutputVector.addError("INVALID_MANAGER_QUIESCE");
            }

        }
    return vFCMOutputVector;
  }

/**
 * Set the number of manager cycles between refreshes of all data.
 *
 * @param sNum number of cycles.
 */
  synchronized public RMI_ResponseVector setRefresh(String sNum)
  {
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();


    int iNum = CMN_Utilities.StringToInt(sNum);

    if ((-6==iNum) || (0==iNum)) {
      vFCMOutputVector.addError("INVALID_MANAGER_REFRESH");

    }
    else {
      _iWeightsRefreshCycle = iNum;

      vFCMOutputVector.addSuccess("VALID_MANAGER_REFRESH",new Integer(iNum));

      if ( 2 <= _iLogLevel ) {
          MGR_Utilities.LOGMSG(2,"MGR: ", "Manager refresh cycle was set to "+iNum+"." );
      }

      SRV_ConfigServer.updateGUI(getUpdateObject(2));
    }

    return vFCMOutputVector;
  }

/**
 * Report the hosts, the weights and the advisors.
 *
 * <p>On an HA standby machine only a standby notice is reported.</p>
 *
 * @param sCriteria selection of the reported servers or site names.
 * @param sFilter filter for the reported servers.
 * @param sOption additional option for the Executor weight report.
 */
  synchronized public RMI_ResponseVector report(String sCriteria, String sFilter, String sOption)
  {
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();

      // On a KND HA standby, whether a single standby or standby for every cluster named by
      // sCriteria, only the standby notice is returned and no table is read.
      if ( SRV_ConfigServer.modeKND() && ( SRV_ConfigServer.HaMonitor.isSingleFsmStandby()
                                          || SRV_ConfigServer.HaMonitor.isStandbyForAllClusters(sCriteria) ) )
      {
          vFCMOutputVector.addInfo("MGR_REPORT_STANDBY");
      }
      else
      {
          vFCMOutputVector.addVector(SRV_ConfigServer.TheHostTable.getResponseVector(sCriteria));

          if ( !SRV_ConfigServer.modeSSR() )
              vFCMOutputVector.addVector(SRV_ConfigServer.TheExecutor.WeightReport(sCriteria, sFilter, sOption));
          else vFCMOutputVector.addVector(WeightReportNS(sCriteria, sFilter));

          vFCMOutputVector.addVector(SRV_ConfigServer.TheAdvisorTable.getResponseVector());
      }

    return vFCMOutputVector;
  }

/**
 * Unquiesce a server associated with a specified address.
 *
 * <p>Unquiescing a server allows the server to accept new connections. Use
 * the quiesce command to block new connections to a server.</p>
 *
 * @param sHostAddress host address to unquiesce
 * @see MGR_Manager#quiesceHost
 */

  synchronized public RMI_ResponseVector unquiesceHost(String sHostAddress)
  {
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();

      // Parse the command string
     int iArgNum = 0;

      // Check if host is valid host.
      if ( null == SRV_ConfigServer.TheHostTable.getEntry(sHostAddress) ) {
          vFCMOutputVector.addError("UNKNOWN_SERVER_ADDRESS");
      }
      else if ( false == SRV_ConfigServer.TheHostTable.getQuiesced(sHostAddress) ) {

            vFCMOutputVector.addError("HOST_ALREADY_UNQUIESCED");
      }
      else if ( 0 == SRV_ConfigServer.TheHostTable.setUnquiesced(sHostAddress) ) {
      // Try to mark the host unquiesced.
      // Continue if operation was successful.
          SRV_ConfigServer.updateGUI(getUpdateObject(2));


          vFCMOutputVector.addSuccess("VALID_MANAGER_UNQUIESCE",sHostAddress);

          if ( 2 <= _iLogLevel ) {
              MGR_Utilities.LOGMSG(2,
                                   "MGR: ",
                                   "Host "+sHostAddress+" has been marked to be unquiesced.");
          }

          // 0 is the value this class passes when unquiescing; quiesceHost passes 1, or 2 with
          // "now".
          SRV_ConfigServer.TheExecutor.markAllServerObjectsQuiesced(sHostAddress,iArgNum);
      }
      else
      {
          vFCMOutputVector.addError("INVALID_MANAGER_UNQUIESCE");
      }

    return vFCMOutputVector;
  }

  /**
   * Return the version of this MGR_Manager.
   */
  public String version()
  {
      return "Manager Version: 04.00.01.00 - 11/01/2001-11:04:58-EST";
  }

  /**
   * True when the refresh count has reached the refresh cycle.
   */
  public static boolean doRefresh()
  {
    // In run(), _iRefreshCount runs from 1 to the cycle value. Like the cycle, it is static, so
    // all instances share it.
    return _iRefreshCount >= _iWeightsRefreshCycle;
  }

/**
 * Halt the MGR_Manager thread processes.
 *
 */
  public void stopThread()
  {
    // The run loop notices this within about one second and then runs cleanUp. This call does not
    // wait for that to happen.
    _bStopSignal = true;

  }

/**
 * Start MGR_Manager thread processes.
 * <p>This begins weighting the servers of the kernel,
 * taking into account the metrics reported and their
 * own preferences.</p>
 */
  public void run()
  {

    // A failed construction leaves _bInitialized false. The thread then returns without starting
    // the server monitor or running cleanUp.
    if ( false == _bInitialized ) return;

    try {
        // The server monitor is started here, not in the constructor, and cleanUp waits for it to
        // stop.
        _thSM.start();
        // Starting at the cycle value makes doRefresh true for the first update. With a cycle of 2
        // the updates then see counts 2, 1, 2, 1, so doRefresh is true on the first update and on
        // every second one after it.
        _iRefreshCount = _iWeightsRefreshCycle;

      // Loop until asked to stop.
        while(!_bStopSignal) {


         // Skip the refresh on a single HA standby machine.
            if ( (SRV_ConfigServer.modeKND()) && SRV_ConfigServer.HaMonitor.isSingleFsmStandby() )
            {
                if (3<=_iLogLevel) MGR_Utilities.LOGMSG(3, "MGR: ","Skipping refresh because we are a single HA backup machine.");
            }
            else
            {

                try {
                    if ( SRV_ConfigServer.modeSSR() ) {
                        this.MGR_updateNameServerWeights();
                    }
                    else {
                        if (3 <= _iLogLevel) MGR_Utilities.LOGMSG(3, "MGR: ","Updating weights to the Executor." );
                        SRV_ConfigServer.TheExecutor.updateWeights();
                    }
                }
                catch (Exception e) {
                    MGR_Utilities.LOGMSG(0,"MGR: ","Error: can't update weights.\n" );
                    // Any failure to update the weights ends the thread, and the finally block
                    // then runs cleanUp.
                    break;
                }

                // Increment the refresh counter and check for the boolean.
                _iRefreshCount++;
                // The count runs from 1 to the cycle value and then wraps back to 1. Cycles
                // skipped on an HA standby machine don't advance it.
                if (_iRefreshCount > _iWeightsRefreshCycle)
                {
                    if (3 <= _iLogLevel) MGR_Utilities.LOGMSG(3, "MGR: "  ,"Refreshing all data from the Executor." );

                    _iRefreshCount = 1;
                }
            }


            // Sleep one second at a time, so that wake up requests and the stop
            //   signal are noticed before the interval has passed.

            long now = new Date().getTime();
            // The interval is read once per cycle, so a value set by setInterval takes effect
            // after the current sleep. A wake-up requested while the weights were being updated
            // ends this sleep at once, because the flag is cleared only after the loop.
            Date sleepEnd = new Date(now + ( _iInterval * 1000 ) );

            // our sleep has 2 possible outcomes: awakened by timer, or awakened for particular request
            while( new Date().before(sleepEnd) && (!bWakeUpNow) && !_bStopSignal)
            {
                // A wake-up or stop is noticed within about one second. With the default interval
                // of 2, this is at most two sleeps.
                Thread.sleep(1001);
            } // end awake while loop

            // Reset the wake up flag.
            bWakeUpNow = false;

            if ( 3 <= _iLogLevel ) MGR_Utilities.LOGMSG(3,"MGR: " ,"Starting a new manager cycle." );

            } // end while (!_bStopSignal)


      } // End try
      catch (InterruptedException e) {
          // An interrupt during a sleep ends the loop, and cleanUp still runs in the finally
          // block.
          MGR_Utilities.LOGMSG(0,"MGR: "  ,"Manager thread interrupted." );
      }

      finally {
          this.cleanUp();
      }
    }



  public void cleanUp()
  {// Do not execute twice.
    // This guard keeps the end of the run loop and a direct call from both tearing down the
    // threads. The flag is set only after everything below has run.
    if (!_bCleanUpDone) {
            if (SRV_ConfigServer.logWriter.getIsLoggingActivated())
            {
              SRV_ConfigServer.logWriter.disableLogging();
             }

        // Stop the reach Advisor
        _theReachAdvisor.stopThread();

        // Stop the advisor threads.
        SRV_ConfigServer.stopAdvisors();

        // Call the server monitor's stop method.
        _thSM.stopThread();

        // Short sleep before checking whether the Server Monitor stopped.
        CMN_Utilities.pSleep(100);

        // Wait for thread to die.
        while (true == _thSM.getInitialized() ) {
            // This blocks until the server monitor reports itself uninitialized, repeating the
            // stop request every 1.5 seconds, with no time limit.
            MGR_Utilities.LOGMSG(0,"MGR: ","Waiting for Server Monitor to stop.");
            CMN_Utilities.pSleep(1500);
            if ( true == _thSM.getInitialized() )
            {
                _thSM.stopThread();
            }
        }

        _thSM =null;

        SRV_ConfigServer.TheHostTable.resetServers();

        MGR_Utilities.LOGMSG(0,"MGR: "  ,"Manager thread destroyed." );
        _bInitialized = false;

        SRV_ConfigServer.managerRunning = false;

        _bCleanUpDone = true;

        // Update the GUI
        SRV_ConfigServer.updateGUI(getUpdateObject(1));
    }
  }






  /**
   * Builds the weight report for the site names of the name server.
   */
synchronized public RMI_ResponseVector WeightReportNS( String siteCriteria, String filter )
{
    RMI_ResponseVector FCMOutputVector = new RMI_ResponseVector();
    RMI_ResponseVector justGiveMeTheDashes = new RMI_ResponseVector();

    justGiveMeTheDashes.addInfo("WEIGHT_REPORT_DELIMITER");

    Enumeration siteNames;

    // Null or ":" selects every site name. Otherwise siteCriteria is a list of names joined by
    // "+".
    if ( (null == siteCriteria) || (siteCriteria.equals(":")) )
    {
        siteNames = SRV_ConfigServer.TheNameServer.SiteNameTable.elements();
    }
    else
    {
        StringTokenizer latk = new StringTokenizer(siteCriteria,"+");
        // A Hashtable keyed by name drops repeated names and reports site names in its own order,
        // not the order given.
        Hashtable theScs = new Hashtable();
        while ( latk.hasMoreElements() )
        {
            String scCandidate = latk.nextToken();

            CFG_SiteName candidateObject = SRV_ConfigServer.TheNameServer.selectSite(scCandidate);

            // An unknown name gets a notice and is skipped.
            if ( null == candidateObject ) FCMOutputVector.addInfo("WEIGHT_REPORT_SITE_NOT_EXIST",scCandidate);
            else theScs.put(scCandidate,candidateObject);

        }

        siteNames = theScs.elements();
    }

    // The legend is printed only when at least one site name was selected.
    if ( siteNames.hasMoreElements() ) FCMOutputVector.addInfo("WEIGHT_REPORT_SSR_LEGEND");

    while ( siteNames.hasMoreElements() )
    {
        CFG_SiteName sn = (CFG_SiteName) siteNames.nextElement();

        RMI_ResponseVector header = new RMI_ResponseVector();
        header.addVector(justGiveMeTheDashes);

        header.addInfo("WEIGHT_REPORT_SSR_HEADER1",
                       CMN_Utilities.formatString(sn.getName(),18),
                       CMN_Utilities.formatInt(Math.round(sn.getColumnOneProp()*100),3),
                       CMN_Utilities.formatInt(Math.round(sn.getColumnTwoProp()*100),3),
                       CMN_Utilities.formatInt(Math.round(sn.getPortSpecificProp()*100),3),
                       CMN_Utilities.formatInt(Math.round(sn.getSystemProp()*100),3));

        int totalBase = 0;
        int totalAdj  = 0;
        int totalColOne = 0;
        int totalColTwo = 0;
        int totalPort = 0;
        int totalSys = 0;

        FCMOutputVector.addVector(header);

        RMI_ResponseVector tableHeader = new RMI_ResponseVector();
        tableHeader.addVector(justGiveMeTheDashes);
        tableHeader.addInfo("WEIGHT_REPORT_SSR_HEADER2");
        tableHeader.addVector(justGiveMeTheDashes);

        Enumeration servers = sn.getServerSet().getServers(filter);
        if ( servers.hasMoreElements() ) FCMOutputVector.addVector(tableHeader);

        while (servers.hasMoreElements() )
        {
            CFG_Server aServer = (CFG_Server) servers.nextElement();

            String columnOneTxt = CMN_Utilities.formatInt(aServer.getColumnOneWeight(),3);

            String columnTwoTxt = CMN_Utilities.formatInt(aServer.getColumnTwoWeight(),3);

            String portBaseTxt = CMN_Utilities.formatInt(aServer.getPortWeight(),3);

            String systemBaseTxt = CMN_Utilities.formatInt(aServer.getSystemWeight(),3);

            // -9999 marks a partial weight computed from a negative load. It is shown as -99 to
            // fit the three-character columns.
            if ( portBaseTxt.equals("-9999") ) portBaseTxt = "-99";
            if ( systemBaseTxt.equals("-9999") ) systemBaseTxt = "-99";
            if ( columnOneTxt.equals("-9999") ) columnOneTxt = "-99";
            if ( columnTwoTxt.equals("-9999") ) columnTwoTxt = "-99";

            FCMOutputVector.addInfo("WEIGHT_REPORT_BODY",
                                    CMN_Utilities.formatString(aServer.getAddress(),18),
                                    CMN_Utilities.formatInt(aServer.getWeight(),3),
                                    CMN_Utilities.leftJustify(new Integer(aServer.getNewWeight()),3),
                                    columnOneTxt,
                                    CMN_Utilities.formatInt(aServer.getColumnOneLoad(),6),
                                    columnTwoTxt,
                                    CMN_Utilities.formatInt(aServer.getColumnTwoLoad(),6),
                                    portBaseTxt);

            // A load of -1000 or below is shown as down instead of as a number.
            if ( -1000 < aServer.getPortLoad() )
            {
                FCMOutputVector.addInfo("WEIGHT_REPORT_ENTRY",
                                        CMN_Utilities.formatInt(aServer.getPortLoad(),6));
            }
            else FCMOutputVector.addInfo("WEIGHT_REPORT_DOWN");

            FCMOutputVector.addInfo("WEIGHT_REPORT_SYSTEM_WEIGHT",
                                    systemBaseTxt);

            if( -1000 < aServer.getSystemLoad() )
            {
                FCMOutputVector.addInfo("WEIGHT_REPORT_ENTRY",
                                        CMN_Utilities.formatInt(aServer.getSystemLoad(),6));

            }
            else FCMOutputVector.addInfo("WEIGHT_REPORT_DOWN");

            FCMOutputVector.addInfo("WEIGHT_REPORT_FINISH");

            totalBase += aServer.getWeight();
            totalAdj += aServer.getNewWeight();
            totalColOne += aServer.getColumnOneLoad();
            totalColTwo += aServer.getColumnTwoLoad();
            totalPort += aServer.getPortLoad();
            totalSys += aServer.getSystemLoad();

        } // end while(servers.hasMoreElements() )

        // isEmpty looks at the whole server set, not at the filtered servers. A set whose servers
        // are all filtered out prints zero totals and no table header.
        if ( sn.getServerSet().isEmpty() )
        {
            // Display the footer if there are NO servers in this sitename.
            FCMOutputVector.addVector(tableHeader);
            FCMOutputVector.addInfo("WEIGHT_REPORT_NO_HOSTS_SSR");
            FCMOutputVector.addVector(justGiveMeTheDashes);
            FCMOutputVector.addDebug("\n");
        }
        else
        {
            // Otherwise display the totals.
            FCMOutputVector.addVector(justGiveMeTheDashes);

            FCMOutputVector.addInfo("WEIGHT_REPORT_SSR_TOTALS",
                                    CMN_Utilities.formatInt(totalBase,3),
                                    CMN_Utilities.leftJustify(new Integer(totalAdj),3),
                                    CMN_Utilities.formatInt(totalColOne,6),
                                    CMN_Utilities.formatInt(totalColTwo,6),
                                    CMN_Utilities.formatInt(totalPort,6),
                                    CMN_Utilities.formatInt(totalSys,6));

            FCMOutputVector.addVector(justGiveMeTheDashes);
            FCMOutputVector.addDebug("\n");
        }
    } // end while sitenames list

    return FCMOutputVector;
}


/**
 * Returns a String formatted as in a manager save script.
 * Only values that differ from the defaults are written.
 */

  synchronized public String MakeScript()
  {
      float fSens = getPweightSensitivity();
      float fSmFct = getSmoothingFactor();
      int iInt = getInterval();
      int iRef = getWeightsRefreshCycle();

      String prefix = CMNExecutorInterface.ScriptPrefix();
      String ndcmd = SRV_ConfigServer.getControlCommand();

      String sTotal;
      // In SSR mode with network proximity, no manager start line is written, but the settings
      // after it still are.
      if ( (SRV_ConfigServer.modeSSR()) && (SRV_ConfigServer.TheNameServer.isNetworkProximityUsed()) )
      {
          sTotal = "\n\n";
      }
      else
      {
          sTotal = "\n\n" + prefix  + ndcmd+" "+ "manager" + " " + "start" + " " + _sLogFileName
                                            + " " + String.valueOf(_iMetricPort);
      }

          // Only values that differ from the constructor defaults are written: interval 2, log
          // level 1, log size 1048576, refresh 2, sensitivity 0.05 and smoothing 1.5.
          if ( 2 != iInt )
      {
              sTotal = sTotal +  "\n" + prefix  + ndcmd+" "+ "manager" + " " + "interval" + " " + String.valueOf(iInt);
          }

          if ( 1 != _iLogLevel )
      {
              sTotal = sTotal +  "\n" + prefix  + ndcmd+" "+ "manager" + " " + "loglevel" + " " + String.valueOf(_iLogLevel);
          }

      if ( 1048576 != _iLogSize )  // Default
      {
              sTotal = sTotal +  "\n" + prefix  + ndcmd+" "+ "manager" + " " + "logsize" + " ";
              // The -1 stored for unlimited is written back as the word unlimited.
              sTotal = sTotal + ((_iLogSize <= 0) ? "unlimited" : (String.valueOf(_iLogSize)));
          }

      if ( 2 != iRef )
      {
              sTotal = sTotal + "\n" + prefix  + ndcmd+" "+ "manager" + " " + "refresh" + " " + String.valueOf(iRef);
          }

      // Sensitivity is stored as a fraction and written as a whole percentage. setSensitivity with
      // 5 stores 5/100, which equals 0.05F, so it is omitted; 10 is written as 10.
      if ( 0.05F != fSens )
      {
              sTotal = sTotal + "\n" + prefix  + ndcmd+" "+ "manager" + " " + "sensitivity" + " " + String.valueOf(Math.round(fSens*100));
          }

      if ( 1.5F != fSmFct )
      {
              sTotal = sTotal + "\n" + prefix  + ndcmd+" "+ "manager" + " " + "smoothing" + " " + String.valueOf(fSmFct);
          }

      // Quiesced hosts are saved only outside SSR mode, with " now" added when they were quiesced
      // that way.
      if ( !SRV_ConfigServer.modeSSR() )
      {
          Enumeration allHosts = SRV_ConfigServer.TheHostTable._ht.elements();
          while( allHosts.hasMoreElements() )
          {
              MGR_HostTE host = (MGR_HostTE) allHosts.nextElement();
              String hostAddress = host.getAddress();
              String nowStr = "";

              if ( SRV_ConfigServer.TheHostTable.getQuiesced(hostAddress) )
              {
                  if ( SRV_ConfigServer.TheHostTable.getQuiescedNow(hostAddress) )
                  {
                      nowStr = nowStr + " now";
                  }

                  sTotal = sTotal + "\n" + prefix  + ndcmd+" "+ "manager" + " " + "quiesce" + " " + hostAddress + nowStr;
              }
          }
      }

      // Reach advisor settings are skipped in WTE mode. Log level 1, log size 1048576 and interval
      // 7 are left out, and a log size below 1 is written as unlimited.
      if ( !SRV_ConfigServer.modeWTE() )
      {
          if ( 1 != _theReachAdvisor.getLogLevel() )
          {
              sTotal = sTotal + "\n" + prefix + ndcmd+" "+ "manager" + " " + "reach" + " " + "set" + " " + "loglevel" + " " + String.valueOf(_theReachAdvisor.getLogLevel());
          }

          if ( 1048576 != _theReachAdvisor.getLogSize() )  // Default
          {
              sTotal = sTotal + "\n" + prefix + ndcmd+" "+ "manager" + " " + "reach" + " " + "set" + " " + "logsize" + " ";
              sTotal = sTotal + ((_theReachAdvisor.getLogSize() < 1) ? "unlimited" : String.valueOf(_theReachAdvisor.getLogSize()));
          }

          if ( 7 != _theReachAdvisor.getInterval() )
          {
              sTotal = sTotal + "\n" + prefix + ndcmd+" "+ "manager" + " " + "reach" + " " + "set" + " " + "interval" + " " + String.valueOf(_theReachAdvisor.getInterval());
          }
      }

      sTotal += SRV_ConfigServer.TheAdvisorTable.MakeScript();
      if (5 <= _iLogLevel)
          MGR_Utilities.LOGMSG(5, "MGR: ", "\nGenerated a 'save' string for the Manager.\n" + sTotal);
      return sTotal;
  }



  /**
   * Restart the manager by resetting all server weights.
   *
   * @param strReason String describing the reason for execution.
   */
  synchronized public RMI_ResponseVector restart(String strReason)
{
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();


      // Reset the weights.
      if ( !SRV_ConfigServer.modeSSR() )
          SRV_ConfigServer.TheExecutor.resetWeights();
      else this.resetWeightsNS();


      if ( 2 <= _iLogLevel ) {
          MGR_Utilities.LOGMSG(2,"MGR: ", "The manager has been restarted: "+strReason+"\n" );
      }


      vFCMOutputVector.addSuccess("MGR_INFO_RESTARTED");

    return vFCMOutputVector;
  }

/**
 * Set the manager's weight recalculation sensitivity.
 *
 * <P>A recalculation sensitivity threshold determines when server weights need
 * to be updated.</P>
 *
 * <P>New weights are applied for the following criteria:
 * <ul>
 *   <li> (sum of abs(new weight - old weight)) / sum of old weights &gt; sensitivity.</li>
 *   <li> The sum of old weights = 0</li>
 * </ul>
 *
 * @param sNum string containing the percentage of change required to
 * trigger an update of server weights.  Valid numbers are whole numbers, from 1 to 100.
 * @see MGR_Manager#getPweightSensitivity
 */
  synchronized public RMI_ResponseVector setSensitivity(String sNum)
  {
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();
      // The text is read as an integer percentage from 1 to 100 and kept as a fraction, so 5
      // becomes 0.05.
      float fVal = CMN_Utilities.StringToInt(sNum);


      if((fVal <=0) || (fVal > 100))
      {

            vFCMOutputVector.addError("INVALID_MANAGER_SENSITIVITY");

    }
    else {
      _fPweightSensitivity = fVal/100;

      vFCMOutputVector.addSuccess("VALID_MANAGER_SENSITIVITY",new Float(fVal));

      if ( 2 <= _iLogLevel ) {
          MGR_Utilities.LOGMSG(2,"MGR: ", "Manager sensitivity was set to "+fVal/100+"." );
      }


      SRV_ConfigServer.updateGUI(getUpdateObject(2));

    }


    return vFCMOutputVector;
  }


/**
 * Set the manager's smoothing factor.
 *
 * <P>The smoothing factor dampens the change of server
 * weights caused by the reported loads.</P>
 *
 * @param sNum a real number greater or equal to 1.
 */
  synchronized public RMI_ResponseVector setSmoothing(String sNum)
  {
      RMI_ResponseVector vFCMOutputVector = new RMI_ResponseVector();


    float fNum = CMN_Utilities.StringToFloat(sNum);

    // Factors below 1 are refused. A factor of 1 applies the full difference between weight and
    // load proportion in genericWeightCompute, and larger factors dampen it.
    if ((fNum==-6) || (fNum < 1)  ) {

      vFCMOutputVector.addError("INVALID_MANAGER_SMOOTHING");

    }

    else {
      _fSmoothingFactor = fNum;

      vFCMOutputVector.addSuccess("VALID_MANAGER_SMOOTHING",new Float(fNum));

      if ( 2 <= _iLogLevel ) {
        MGR_Utilities.LOGMSG(2,"MGR: ","Manager smoothing factor was set to "+fNum+"." );
      }

      SRV_ConfigServer.updateGUI(getUpdateObject(2));
    }


    return vFCMOutputVector;
  }


  // Status of the manager, including log level and log size.
  synchronized public RMI_ResponseVector status()
  {
      RMI_ResponseVector Out = new RMI_ResponseVector();

      // Sensitivity is shown as a whole percentage, for example 0.05 as 5.
      Out.addInfo("MGR_STATUS",
                        new Integer(_iMetricPort),
                        _sLogFileName,
                        new Integer(_iLogLevel),
                        CMN_Utilities.printLogsize(_iLogSize),
                        new Integer(Math.round(_fPweightSensitivity*100)),
                        new Float(_fSmoothingFactor),
                        new Integer(_iInterval),
                        new Integer(_iWeightsRefreshCycle));

      Out.addInfo("MGR_STATUS_REACH",
                        new Integer(_theReachAdvisor.getLogLevel()),
                        CMN_Utilities.printLogsize(_theReachAdvisor.getLogSize()),
                        new Integer(_theReachAdvisor.getInterval()) );


    return Out;
  }


  //
  // MGR_Manager.resetWeightsNS()
  //
  /**
   * Reset server weights to half the weight bound.
   */
  public synchronized void resetWeightsNS()
  {

    Enumeration siteNames = SRV_ConfigServer.TheNameServer.SiteNameTable.elements();

    while (siteNames.hasMoreElements() )
    {
      CFG_SiteName currentSiteName = (CFG_SiteName) siteNames.nextElement();

      // Each site name's servers are reset as a separate set, each with its own weight bound.
      resetWeightsUnsynch(new HashSet(currentSiteName.getServerSet().getServerVector()) );
    }
  }


  //
  // MGR_Manager.resetWeightsUnsynch()
  //
  /**
   * Reset server weights to half the weight bound, without synchronizing.
   */
  private void resetWeightsUnsynch(HashSet hsWeightServers)
  {
    // From this class, callers hold the manager lock. resetWeightsNS is synchronized, and
    // MGR_ComputeWeights reaches here through the synchronized MGR_updateNameServerWeights.
    Iterator itrWeightServers = hsWeightServers.iterator();

    while ( itrWeightServers.hasNext() )
    {

      MGR_ServerInterface currentServer = (MGR_ServerInterface) itrWeightServers.next();
      if ( -1 == currentServer.getWeight() )
      {
          currentServer.setNewWeight(-1);
      }
      else if ( SRV_ConfigServer.TheHostTable.getQuiesced(currentServer.getAddress()) )
      {
        currentServer.setNewWeight(0);
      }
      else
      {
        // Example: a bound of 20 gives 10. Down servers keep -1 and quiesced servers get 0, as in
        // weightServerPort.
        currentServer.setNewWeight(currentServer.getParentWeightBound()/2);
        }
    }

    // Reset weights are applied at once, without the sensitivity check that MGR_ComputeWeights
    // uses.
    weightsUpdatePort(hsWeightServers);

    MGR_Utilities.LOGMSG(3,"MGR: "  ,"Set weights to half weightbound.\n"
                                            +"\t------------------------------\n"
                                            +"\tNumber Of Hosts ... "+hsWeightServers.size()+"\n"
                                                       );

  }




  //
  // MGR_Manager.MGR_updateNameServerWeights()
  //
  /**
   * Update weights of all servers in all site names.
   */
  public synchronized void MGR_updateNameServerWeights()
  {
      MGR_Utilities.LOGMSG(3,"MGR: ","Update NS weights.");

      SRV_ConfigServer.logWriter.initializeLogFile();
      SRV_ConfigServer.logWriter.logTimeStamp();

      Enumeration siteNames = SRV_ConfigServer.TheNameServer.SiteNameTable.elements();

    while (siteNames.hasMoreElements()) {

          // Each site name is computed as its own set, with its own proportions. A HashSet built
          // from the server vector holds each server once.
          CFG_SiteName currentSiteName = (CFG_SiteName) siteNames.nextElement();

          MGR_Utilities.LOGMSG(3,"MGR: ","Update weights of SiteName: "
                                                 + currentSiteName.getName());

          // Update weights of the servers in this site name.
          MGR_ComputeWeights(new HashSet(currentSiteName.getServerSet().getServerVector()), currentSiteName);
      }
  }

  //
  // MGR_Manager.MGR_computeWeights
  //
  /**
   * Update table of weight values to be used with each server.
   *
   * <p>The computation involves:
   *
   * <OL>
   * <LI>Find the totals of weights, loads and connections of the servers with a positive weight.</LI>
   * <LI>Set the weight and load proportions of each server and compute its new weight
   * from the partial weights, as proportioned by the site name.</LI>
   * <LI>If all new weights are zero, the weights are reset to half the weight bound and the
   * alert script is called.</LI>
   * <LI>Otherwise the differential in total weights is examined.  If it is higher than the
   * sensitivity, or the total of the old weights is zero, the new weights are applied through weightsUpdatePort.</LI>
   * </OL>
   */
  public void MGR_ComputeWeights(HashSet hsNetWeightServers, MGR_PropInterface siteName)
    {
      MGR_Utilities.LOGMSG(3,"MGR: "  ,"Compute weights." );

      // Global scope variables
      int     intHostsUp          = 0, //Total number of online(at the
                                       //time of this function call) servers
             intTotalWeights      = 0, //Sum of all servers weights(before
                                       //update)
             intTotalNewWeights   = 0, //Sum of all servers weights(after
                                       //update)
             intAbsWeightDiffs    = 0, // Sum of Weight Differentials
             intTotalSystemLoad   = 0, // Total Reported System Loads
             intMaxSystemLoad     = 0, // Maximum System Load reported by servers
             intTotalPortLoad     = 0, // Total of the Reported Port Loads
             intMaxPortLoad       = 0, // Max Port Load reported by servers
             intTotalConnsPast    = 0, // Sum of previous servers connections
             intTotalConnsPresent = 0, // Sum of present servers connections
             intTotalColumnOne    = 0, // Sum of column one loads
             intTotalColumnTwo    = 0, // Sum of column two loads
             intTotalTEXCeptions  = 0,
             intTotalTEXCdelta    = 0;



      // non-Global scope variables
      MGR_ServerInterface currentHost     = null;
      int                 intAllocatable  = 0,
                          intConnDelta    = 0;
      float               fltDelta        = 0;
      boolean             boolHasSysLoad  = false,
                          boolHasPortLoad = false;



      // Walk through the host table, get totals and maximums.
      Iterator itrNetWeightServers = hsNetWeightServers.iterator();

      // The connection counters of every server, down ones included, advance once per pass. A
      // second call in the same pass would make past and present equal.
      MGR_Utilities.LOGMSG(3,"MGR: "  ,"Walk through server table: first pass" );

      while ( itrNetWeightServers.hasNext() )
      {
         // Set currentHost variable to the current server
         currentHost = (MGR_ServerInterface) itrNetWeightServers.next();

         // Tell the user which server is being processed
         MGR_Utilities.LOGMSG(3,"MGR: ","Processing server:\n"
                                            +"\tAddress.......... "+currentHost.getAddress()+"\n"
                                            +"\tWeight........... "+currentHost.getWeight()+"\n");

          // Get the current total number of connections, and keep the
          //     previous total for the next interval.
          MGR_UpdateTotalConnections(currentHost);

          // System info
          boolHasSysLoad  = currentHost.getHasSystemLoad();
          boolHasPortLoad = currentHost.getHasPortLoad();


          // We'll ignore the metrics of anything with a zero weight
          if ( currentHost.getWeight() > 0 )
          {
            // Increment the number of online servers
            intHostsUp++;

            // Update the total of weights for all servers
            intTotalWeights += currentHost.getWeight();

            // Update the totals for SystemWeight, PortWeight
            if ( boolHasSysLoad )
            {
                // Sum the System Load for servers with positive weight.
                if ( 0 < currentHost.getSystemLoad() ) intTotalSystemLoad += currentHost.getSystemLoad();

                // Set the Max Sys Load
                intMaxSystemLoad = (currentHost.getSystemLoad()>intMaxSystemLoad) ?
                                     currentHost.getSystemLoad() : intMaxSystemLoad;

            }

            // Set the Max Port Load
            if ( boolHasPortLoad )
            {
                // Sum the Port Load for servers with positive weight.
                if ( 0 < currentHost.getPortLoad() ) intTotalPortLoad += currentHost.getPortLoad();

                // Set the Max Port Load.
                intMaxPortLoad = (currentHost.getPortLoad()>intMaxPortLoad) ?
                                                                    currentHost.getPortLoad() : intMaxPortLoad;
            }

            MGR_Utilities.LOGMSG(3,"MGR: ","Has system load: "+boolHasSysLoad+", Has port load: "+boolHasPortLoad);
          }

          // Read data from the present internal structures.
          if ( currentHost.getWeight() > 0 )
          {
              // Get summary for current and historical interval
              intTotalConnsPast += currentHost.getTotalConnsPast();
              intTotalConnsPresent += currentHost.getTotalConnsPresent();
              intTotalColumnOne += currentHost.getColumnOneLoad();
              intTotalColumnTwo += currentHost.getColumnTwoLoad();
          }
        } // end first while walking through host array



      // Tell the user the Totals from the first pass.
      MGR_Utilities.LOGMSG(3,"MGR: "  ,"End walk through server table: first pass\n"
            +"\tTotal Servers Up .. "+intHostsUp+"\n"
            +"\tTotal Weight....... "+intTotalWeights+"\n"
            +"\tTotal System Load.. "+intTotalSystemLoad+"\n"
            +"\tMax System Load.... "+intMaxSystemLoad+"\n"
            +"\tTotal Port Load.... "+intTotalPortLoad+"\n"
            +"\tMax Port Load...... "+intMaxPortLoad+"\n"
            +"\tTotal Conn Past.... "+intTotalConnsPast+"\n"
            +"\tTotal Conn Pres.... "+intTotalConnsPresent+"\n"
            +"\tTotal Column One .. "+intTotalColumnOne+"\n"
            +"\tTotal Column Two .. "+intTotalColumnTwo+"\n"
            );

      // If some servers are up, compute the new weight of each server
      // from its connections and loads.
      if (intHostsUp > 0)
      {

          // The weight bound is read from the server visited last in the first pass and used for
          // the whole set. Example: 4 servers up with a bound of 20 give 40 allocatable points,
          // which averages half the bound per server.
          intAllocatable = intHostsUp*(currentHost.getParentWeightBound()/2);
          // Each up server's even share, for example 0.25 with 4 servers up.
          float  normalAllocation = (float)(1.0/(float)intHostsUp);

          // Now go through the table again, now that you know the totals.
          itrNetWeightServers = hsNetWeightServers.iterator();

          MGR_Utilities.LOGMSG(3,"MGR: "  ,"Walk through server table: second pass\n"+
                                       "\tAllocatable Weights... "+intAllocatable+"\n"+
                                       "\tNormal Allocation..... "+normalAllocation+"\n");

          while ( itrNetWeightServers.hasNext() )
          {

              currentHost = (MGR_ServerInterface) itrNetWeightServers.next();


              // Get Advisor System...  it will be matched for port if need be.
              boolHasSysLoad = currentHost.getHasSystemLoad();
              boolHasPortLoad = currentHost.getHasPortLoad();

              // Get the last connection metric deltas.
              intConnDelta = currentHost.getTotalConnsPresent() -
                             currentHost.getTotalConnsPast();


              // Assign data for this current server, ASAP
              // Set the Hardware Weight Proportion.
              currentHost.setWeightProp( (intTotalWeights > 0) ? (((float)currentHost.getWeight())/((float)intTotalWeights)) : -1 );

              // Set the Reported System/Port Loads
              currentHost.setPortLoadProp( (intTotalPortLoad > 0) ? (((float)currentHost.getPortLoad())/((float)intTotalPortLoad)) : -1 );

              // intTotalWeights is positive here, because a server counts as up only with a
              // positive weight. The load totals cover only those servers, but a proportion is set
              // for every server. A proportion of -1 means the total was 0, and
              // genericWeightCompute then ignores that metric.
              currentHost.setSystemLoadProp( (intTotalSystemLoad > 0) ? (((float)currentHost.getSystemLoad())/(float)intTotalSystemLoad) : -1 );



              currentHost.setColumnOneLoadProp( (intTotalColumnOne > 0) ? (((float)currentHost.getColumnOneLoad())/(float)intTotalColumnOne) : -1.0F );
              currentHost.setColumnTwoLoadProp( (intTotalColumnTwo > 0) ? (((float)currentHost.getColumnTwoLoad())/(float)intTotalColumnTwo) : -1.0F );



              // Tell the user what is happening to each and every one.
              MGR_Utilities.LOGMSG(3,"MGR: "  ,"Initial values of server:\n"+
                 " \tAddress.......... "+currentHost.getAddress()+"\n"+
                                               "\tWeight........... "+currentHost.getWeight()+"\n"+
                                   "\tTotal Conn Past.. "+currentHost.getTotalConnsPast()+"\n"+
                         "\tTotal Conn Pres.. "+currentHost.getTotalConnsPresent()+"\n"+
                                               "\tColumn One Load.. "+currentHost.getColumnOneLoad()+"\n"+
                         "\tColumn Two Load.. "+currentHost.getColumnTwoLoad()+"\n"+
                                               "\tHas Sys Load..... "+((boolHasSysLoad) ? String.valueOf(currentHost.getSystemLoad()) : "N/A")+"\n"+
                                               "\tHas Port Load.... "+((boolHasPortLoad) ? String.valueOf(currentHost.getPortLoad()) : "N/A")+"\n"+
                                               "\tWeight Prop...... "+currentHost.getWeightProp()+"\n"+
                                               "\tPort Load Prop... "+currentHost.getPortLoadProp()+"\n"+
                                               "\tSys Load Prop.... "+currentHost.getSystemLoadProp()+"\n"+
                                               "\tColumn One Prop.. "+currentHost.getColumnOneLoadProp()+"\n"+
                                               "\tColumn Two Prop.. "+currentHost.getColumnTwoLoadProp()+"\n");


              // Change a servers weight based on how it was reported.
              weightServerPort(currentHost, normalAllocation, intAllocatable, boolHasSysLoad, boolHasPortLoad, siteName, getSmoothingFactor());

              // Down servers, with weight -1, are left out of both the difference and the new
              // total, so their -1 never counts towards an update.
              if ( currentHost.getWeight() >= 0 )
              {
                  intAbsWeightDiffs += (Math.abs( (int)(currentHost.getNewWeight() - currentHost.getWeight()) ) );
                  intTotalNewWeights += currentHost.getNewWeight();
              }


          }

          MGR_Utilities.LOGMSG(3,"MGR: "  ,"End walk through server table: second pass" );
      }

      // This branch is also taken when no server has a positive weight, because the second pass is
      // then skipped and the total stays 0. An empty set lands here too. The weights are reset to
      // half the bound and the alert script runs for the site name.
      if ( intTotalNewWeights == 0 )
      {
          resetWeightsUnsynch(hsNetWeightServers);
          this.alertScriptManager(siteName,"assert");
      }
      else
      {

          // Clear the alert script if necessary, now that at least one server has a non-zero weight.
          if ( null != currentHost ) this.alertScriptManager(siteName,"clear");

     // Compute the Delta percentage.
     fltDelta = 0.0F;
     boolean boolZeroTotals = false;
         if ( intTotalWeights > 0 )
         {
       // Example: old weights 10 and 10 with new weights 12 and 8 give differences of 4 over a
       // total of 20. That is a delta of 0.2, above the default sensitivity of 0.05, so the new
       // weights are applied. Below the sensitivity the servers keep their old weights, and only
       // their new weights change.
       fltDelta = ((float)intAbsWeightDiffs) / ((float) intTotalWeights);
         }
         else
         {
       boolZeroTotals = true;
         }

      // Update Servers with New Values... weightsUpdatePort
          if (fltDelta > getPweightSensitivity() ||
          boolZeroTotals == true ) weightsUpdatePort(hsNetWeightServers);

        }
  }

  //
  // MGR_Manager.MGR_UpdateTotalConnections
  //
  // Update the total connections of a server.  Set the historical
  //    connections to the current connections, for use in the difference calculations.
  public void MGR_UpdateTotalConnections(MGR_ServerInterface hstHost)
  {
      // Set the lastConns so we can re-establish the current interval in the
      // next go around.
      hstHost.setTotalConnsPast(hstHost.getTotalConnsPresent());

      // Set the current within the server itself.
      hstHost.setTotalConnsPresent(hstHost.getTotalConnections());
  }

  //
  // MGR_Manager.weightServerPort
  //
  // Update the weight of the Current Server, if it's not down or quiesced.
  private void weightServerPort(MGR_ServerInterface inHost,
      float           inTWeightProp,       // Normal allocation proportion.
      int             inTAllocatable,      // Total Number of Allocatable Weight Points.
      boolean         inHasSystemReports,  // True if host reports system stats.
      boolean         inHasPortReports,    // True if host reports port stats, even if 0.
      MGR_PropInterface siteName,          // Weight proportions of the site name.
      float             fltSF)             // Smoothing Factor.
  {
      // Don't update weight of downed server.
      if (inHost.getWeight() == -1)
      {
          // Downed server is not given a new weight.
          inHost.setNewWeight(-1);


          MGR_Utilities.LOGMSG(3,"MGR: "  ,"Server is down." );
      }
      else if ( SRV_ConfigServer.TheHostTable.getQuiesced(inHost.getAddress()) )
      {
    // Quiesced servers should have a zero new weight
    inHost.setNewWeight(0);


    MGR_Utilities.LOGMSG(3,"MGR: "  ,"Server is quiesced." );
      }
      else
      {
    // compute all the partial weights
    int   newWeight = 0,
          systemWeight = 0,
          portWeight   = 0,
          columnOneWeight = 0,
          columnTwoWeight = 0;

    // Compute the partial weights for system and port.
    if ( inHasSystemReports )
    {
        if ( inHost.getSystemLoad() < 0 )
        {
          // Mark the System Weight as invalid.
              inHost.setSystemWeight(-9999);


          MGR_Utilities.LOGMSG(3,"MGR: "  ,"Server has negative system load." );
        }
        else
        {
            // Use the system load to adjust the system weight
            systemWeight = genericWeightCompute( inHost,
                                                 inTWeightProp,
                                                 inTAllocatable,
                                                 inHost.getSystemLoadProp(),
                                                 fltSF);

            // Set the sync store.
            inHost.setSystemWeight(systemWeight);

            MGR_Utilities.LOGMSG(3,"MGR: "  ,"Calculated system weight: "+inHost.getSystemWeight() );
        }
    }
    else
    {
            inHost.setSystemWeight(0);


            MGR_Utilities.LOGMSG(3,"MGR: "  ,"No system metrics being reported." );
    }

    if ( inHasPortReports )
    {
        if ( inHost.getPortLoad() < 0 )
        {
          // mark the port weight as invalid
              inHost.setPortWeight(-9999);


          MGR_Utilities.LOGMSG(3,"MGR: "  ,"Server has negative port load." );
        }
        else
        {
            // Use the port load to adjust the port weight.
            portWeight = genericWeightCompute( inHost,
                                               inTWeightProp,
                                               inTAllocatable,
                                               inHost.getPortLoadProp(),
                                               fltSF);

            // Set the synchronized store.
            inHost.setPortWeight(portWeight);

            MGR_Utilities.LOGMSG(3,"MGR: "  ,"Calculated Port Load: "+inHost.getPortWeight() );
        }
    }
    else
    {
        inHost.setPortWeight(0);


        MGR_Utilities.LOGMSG(3,"MGR: "  ,"No port metrics being reported." );
    }

    // The column weights are computed whether or not metrics are reported.
    if ( inHost.getColumnOneLoad() < 0 )
    {
        // mark the column one weight as invalid
          inHost.setColumnOneWeight(-9999);


      MGR_Utilities.LOGMSG(3,"MGR: "  ,"Server has negative column one load." );
    }
    else
    {
      columnOneWeight = genericWeightCompute( inHost,
                                              inTWeightProp,
                                              inTAllocatable,
                                              inHost.getColumnOneLoadProp(),
                                              fltSF);

      // Set the synchronized store.
      inHost.setColumnOneWeight(columnOneWeight);

      MGR_Utilities.LOGMSG(3,"MGR: "  ,"Calculated ColumnOne weight: "+inHost.getColumnOneWeight() );
    }

    if ( inHost.getColumnTwoLoad() < 0 )
    {
        // mark the column two weight as invalid
      inHost.setColumnTwoWeight(-9999);


      MGR_Utilities.LOGMSG(3,"MGR: "  ,"Server has negative column two load." );
    }
    else
    {
      columnTwoWeight = genericWeightCompute( inHost,
                                              inTWeightProp,
                                              inTAllocatable,
                                              inHost.getColumnTwoLoadProp(),
                                              fltSF);

      // Set the synchronized store.
      inHost.setColumnTwoWeight(columnTwoWeight);

      MGR_Utilities.LOGMSG(3,"MGR: "  ,"Calculated ColumnTwo weight: "+inHost.getColumnTwoWeight() );
    }

    // The new weight is the sum of the different partial weights, as proportioned by the site name.
    newWeight = (int)(inHost.getColumnOneWeight()*siteName.getColumnOneProp() +
                      inHost.getColumnTwoWeight()*siteName.getColumnTwoProp() +
                      inHost.getPortWeight()*siteName.getPortSpecificProp() +
                      inHost.getSystemWeight()*siteName.getSystemProp());

    MGR_Utilities.LOGMSG(3,"MGR: "  ,"Calculated new weight: "+inHost.getNewWeight() );

    // A partial weight of -9999 marks a negative load. Multiplied by a non-zero site proportion,
    // it can pull the sum below zero, and the server then gets a new weight of 0.
    if ( newWeight < 0 )
    {
        inHost.setNewWeight(0);
    }
    else
    {
      // This is to ensure that if an active server has a new weight of zero,
      // it gets a weight of one.
      if ( newWeight == 0 )
      {
          // An active server whose partial weights sum to exactly 0 still gets 1, so a zero sum
          // never yields a new weight of 0.
          newWeight = 1;
      }

      // A server with zero weight gets half of the new weight, at least one.
      if ( inHost.getWeight() == 0 )
      {
          // A server of weight 0 comes back at half the computed weight, but at least 1. A
          // computed 7 gives 3, and 1 gives 1.
          if ( (newWeight/2) == 0 )
          {
        inHost.setNewWeight(1);
          }
          else
          {
        inHost.setNewWeight(newWeight/2);
          }
      }
      else
      {
          inHost.setNewWeight( newWeight );
      }
    }

    MGR_Utilities.LOGMSG(3,"MGR: "  ,"Set new server weight: "+inHost.getNewWeight() );
    }
  }

 // Method used to perform identical weight computation for system load, port load and column loads.
 private int genericWeightCompute( MGR_ServerInterface inHost,
      float           inTWeightProp,       // Normal allocation proportion.
      int             inTAllocatable,      // Total Number of Allocatable Weight Points.
      float           inGenericMetricProp, // The metric specific load proportion
                                               //  = srv_port_load/tot_port_load or
                                               //  = srv_sys_load/tot_sys_load
      float           fltSF)               // Smoothing Factor.
  {
    // Step 1: Compute weight addition,
    float fltAddition = 0.0F,
          fltNewProp  = 0.0F;

    int   iNewWeight = 0;

   MGR_Utilities.LOGMSG(3,"MGR: "  ,"Input for computing a weight:\n"
           + "\tHost Weight Prop..... " + inHost.getWeightProp() + "\n"
           + "\tNormal Allocation.... " + inTWeightProp          + "\n"
           + "\tAllocatable Weights.. " + inTAllocatable         + "\n"
           + "\tLoad Prop............ " + inGenericMetricProp    + "\n"
           + "\tSmoothing Factor..... " + fltSF                   + "\n"
       );

    // A load proportion of -1 means the total for that metric was 0, so the addition stays 0 and
    // the server gets exactly the normal allocation. With 4 servers up and a weight bound of 20,
    // that is 40 * 0.25 = 10, half the bound.
    if ( inGenericMetricProp >= 0 )
    {
        // Compute the delta we add to this server's portion.
        fltAddition = (inHost.getWeightProp() - inGenericMetricProp)/fltSF;
    }

    // The new metric proportion - add difference of the weight and metric for this server
    fltNewProp = inTWeightProp + fltAddition;

    // Compute that server's new weight given this new proportion.
    iNewWeight = (int)(inTAllocatable*fltNewProp);

    // A large enough load proportion makes the new proportion negative, so the partial weight is
    // floored at 0.
    if (0>iNewWeight) iNewWeight = 0;

    MGR_Utilities.LOGMSG(3,"MGR: "  ,"Computed Weight:\n"
            + "\tAddition........ " + fltAddition + "\n"
            + "\tNew Prop........ " + fltNewProp  + "\n"
            + "\tNew Weight...... " + iNewWeight  + "\n"
        );

    return iNewWeight;
  }


  //
  // MGR_Manager.weightsUpdatePort
  //
  //
  // Apply the new weights to the servers, bounded by their weight bound.
  private void weightsUpdatePort(HashSet hsWUServers)
  {
    String sHost = "" , sWeight = "";
      MGR_ServerInterface currentHostExt= null;

      Iterator itrWUServers = hsWUServers.iterator();

      if ( itrWUServers.hasNext() )
      {
     //Write to the log for intensive debug, over 3/log level.
     MGR_Utilities.LOGMSG(3,"MGR: ","Walk through hosts in table." );


     // For all those reported hosts, update weights.
     while( itrWUServers.hasNext() )
     {
         currentHostExt = (MGR_ServerInterface) itrWUServers.next();

         int newWeightHost = -99;

         // A new weight below -1 becomes -1, and one at or above the server's weight bound becomes
         // the bound. With a bound of 20, 25 gives 20 and -3 gives -1. A -1 set for a down server
         // passes through unchanged.
         if ( currentHostExt.getNewWeight() < -1 )
         {
             newWeightHost = -1;
         }
         else
         {
             int newWeightBoundHost = currentHostExt.getParentWeightBound();
             if ( currentHostExt.getNewWeight() >= newWeightBoundHost )
             {
               newWeightHost = newWeightBoundHost;
             }
             else
             {
                  newWeightHost = currentHostExt.getNewWeight();
             }

            }

         currentHostExt.setWeight(newWeightHost);

         MGR_Utilities.LOGMSG(3,
                              "MGR: "  ,
                              "Weight finally set:\n"+
                              "\tServer Address..... "+currentHostExt.getAddress()+"\n"+
                                  "\tWeight............. "+newWeightHost+"\n"
                              );

     } // End While

      } // End if

  }


//
// MGR_Manager.alertScriptManager
//
void alertScriptManager( MGR_PropInterface siteName, String strAssertClear )
{
    // siteName must be a CFG_SiteName; any other MGR_PropInterface throws ClassCastException here.
    CFG_SiteName    theSite = (CFG_SiteName) siteName;

    // Run the alert script once when all new weights are zero, and the clear script
    // once when the weights are no longer all zero.
    if ( strAssertClear.equals("assert") )
    {
        if ( false == theSite.getCalledAlertScript() )
        {
            CMN_Utilities.callScript("managerAlert", theSite.getName());

            if ( 0 <= TheManagerLog.getLogLevel()) MGR_Utilities.LOGMSG(3, "MGR: "
                                                                              , "All server weights zero.  Called manager alert script."
                                                                                  + "\n\tAlert Script..... " + "managerAlert"
                                                                                  + "\n\tSiteName......... "
                                                                                  + theSite.getName()+"\n");
        }

        // The flag is set even when already set, so the alert script runs once per stretch of
        // all-zero weights, and the clear script runs only after it.
        theSite.setCalledAlertScript(true);
    }
    else if ( strAssertClear.equals("clear") )
    {
        if ( true == theSite.getCalledAlertScript() )
        {
            CMN_Utilities.callScript("managerClear", theSite.getName());

            theSite.setCalledAlertScript(false);

            if ( 1 <= TheManagerLog.getLogLevel()) MGR_Utilities.LOGMSG(3,
                                                                              "MGR: "  ,
                                                                              "Server weights not all zero.  Reset alert "+
                                                                              "script flag.\n"+
                                                                              "\tSiteName......... "+
                                                                              theSite.getName());

        }
    }
}

}
