package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_OpenJavaSocketThread;
import com.ibm.internet.nd.common.CMN_OpenSocketThread;
import com.ibm.internet.nd.common.CMN_PortNum;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.config.CFG_Server;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.manager.MGR_MetricRecord;
import com.ibm.internet.nd.manager.MGR_MetricTE;
import com.ibm.internet.nd.manager.MGR_PortTE;
import com.ibm.internet.nd.manager.MGR_Utilities;
import com.ibm.internet.nd.rmi.RMI_Advisor;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.server.SRV_AdvisorTE;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_HaInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the base of an advisor. It owns the custom advisor object, its log, the advisor thread
 * and the socket threads, and runs advise cycles on its own thread until stopped. setAdvisor and
 * ADV_BaseInitialize must both be called before start(), because run() logs through the advisor
 * log at once.
 */
public class ADV_Base extends Thread implements CMN_Interface,
                                                SRV_HaInterface
{
   //-----------------------------------------------------------------------
   // BEGIN Instance Variables
   //-----------------------------------------------------------------------

   /** Copyright notice written to the advisor log */
   String COPYRIGHT = "(C) Copyright IBM Corporation 1997,1998. All Rights Reserved.\n";
                                                                                                                   
   /** A reference to the advisor object being managed */
   private ADV_MethodInterface _TheAdvisor ;

   /** The sequence number of this advisor, taken from the static counter below */
   private int _iAdvisorNum ;
   /**
    * This counter is shared by all instances. Each constructor takes the current value and then
    * increments it.
    */
   private static int iStaticAdvisorNumber = 0 ;

   /** The name of the advisor */
   private String _sName ;

   /** The version of the advisor */
   private String _sVersion ;

   /** The current cluster advised on, as an int address (0 for all clusters) */
   private int _iAdviseOnCluster ;

   /** The current port advised on */
   private int _iAdviseOnPort ;

   /** The target port for advising (optional!) */
   private int _iTargetPort ;

   /** The cluster and port advised on, in "cluster:port" form */
   private String _sClusterPort ;


   /** The clustername (or site name) or "*" for all clusters (or site names) for this port */
   private String _sClusterOrSite ;

   /** The interval between advise cycles */
   private int _iInterval ;

   /** The return value of the native IsIPaddr call */
   private int IsIPaddr_return;

   /** TRUE to route the advisor connections through the executor */
   private boolean _bCIBC ;

   /** TRUE to create sockets in C, FALSE to create them in Java */
   private boolean _bNativeC ;

   /** Passed on to the advisor thread as its replace load flag */
   private boolean _bReplaceLoad ;

   /** TRUE to call BEFORE getLoad() and pass socket */
   private boolean _bBaseOpensSocket ;
                                                                     
   /** The advisor's log */   
   private CMN_Log TheAdvisorLog;

   /** The advisor's logfile name */ 
   private String _sLogFileName;                              

   /** The initial logging level */   
   private int _iLogLevel;

   /** The initial logfile size */
   private int _iLogSize;

    /** The local address in an int */
   private int _iLocalAddress ;

   /** True if the base advisor has been successfully initialized */
   private boolean _bInitialized = false ;
   
   /** A flag which instructs the advisor (primarily from the GUI) to stop operations */
   private volatile boolean _bStopSignal ;

   /** The advisors can send a return string value which may be used by a system monitoring package. */
   private String _sReturn = "";
   
   /** The operating system this machine is running */
   private String _sOsName ;

   /** The current advisor thread */
   private ADV_Thread _thAdvisorThread ;

   /** The thread which opens the Native sockets to be used */
   private CMN_OpenSocketThread _thNativeSocketThread ;

   /** The thread which opens the Java sockets to be used */
   private CMN_OpenJavaSocketThread _thJavaSocketThread ;

   /** The lingering socket threads waiting to be cleaned up */
   private Vector _vThreads ;

   /** The timeout for the connect method for the advisor */
   private int _iTimeoutConnectMs ;

   /** The timeout for the receive method for the advisor */
   private int _iTimeoutReceiveMs ;

   /** The number of attempts to get a server load for the advisor */
   private int _iNumRetries ;

   /** An extra parameter that is advisor specific */
   private String _sCustomParm ;

   /** Indicates whether analysis should be performed on one server (false) or all servers (true) - true is default */
   private boolean _bAnalyzeAllServers ;

   /** The name displayed in the Web GUI */
   private String _sDisplayName ;

   //---------------------------------------------------------------------------
   // END Instance Variables
   //---------------------------------------------------------------------------

   //---------------------------------------------------------------------------
   // BEGIN Methods
   //---------------------------------------------------------------------------

   public boolean getStopSignal()
   {
      // This becomes true once stopThread is called and is never reset in this class.
      return _bStopSignal ;
   }


   /** Returns a string debug representation of this advisor */
   public String toStringDebug()
   {
      String sReturn = "" ;

      // Lines marked "<---" show settings that differ from the constructor defaults: a non-zero
      // target port, and a base that does not open the socket. Log size reads "Unlimited" only for
      // exactly -1, while setLogSize, save and status treat any value below 1 as unlimited.
      sReturn =                        "Advisor Contents:\n" +
               "  _sName ............. " + _sName + "\n" +
               "  _iAdvisorNum........ " + _iAdvisorNum + "\n" +
               "  _sVersion .......... " + _sVersion + "\n" +
               "  _iAdviseOnCluster .. " + _iAdviseOnCluster + "\n" +
               "  _iAdviseOnPort ..... " + _iAdviseOnPort + "\n" +
               ( ( 0 != _iTargetPort ) ? 
                 "  _iTargetPort ....... " + _iTargetPort + " <---\n" : "" ) + 
               "  _sClusterPort ...... " + _sClusterPort + "\n" +
               "  _sClusterOrSite .... " + _sClusterOrSite + "\n" +
               "  _iInterval ......... " + _iInterval + "\n" + 
               "  _bCIBC ............. " + _bCIBC + "\n" +
               "  _bNativeC .......... " + _bNativeC + "\n" +
               "  _bReplaceLoad ...... " + _bReplaceLoad + "\n" +
               "  _bBaseOpensSocket .. " + _bBaseOpensSocket + 
               ( ( false == _bBaseOpensSocket ) ? " <---\n" : "\n" )  +
               "  _sLogFileName ...... " + _sLogFileName + "\n" +
               "  _iLogLevel ......... " + _iLogLevel + "\n" +
               "  _iLogSize .......... " + 
               ( ( -1 == _iLogSize ) ? "Unlimited":  ""+_iLogSize+"" ) + "\n" +
               "  _sOsName ........... " + _sOsName + "\n" +
               "  _iLocalAddress ..... " + CMN_IpAddr.printAddress( _iLocalAddress ) + "\n" +
               "  _bInitialized ...... " + _bInitialized + "\n" +
               "  _sReturn ........... " + _sReturn + "\n" + 
               "  _vThreads .......... " + _vThreads.size() + "\n" +
               "  _iTimeoutConnectMs . " + _iTimeoutConnectMs + "\n" +
               "  _iTimeoutReceiveMs . " + _iTimeoutReceiveMs + "\n" +
               "  _bAnalyzeAllServers. " + _bAnalyzeAllServers + "\n" ;
               
      return sReturn ;
   }                                                                   


   /** Creates a new advisor */
   public ADV_Base( String name, String version, int port, int interval, String logfileName, boolean replaceload)
   {
      // Advisors are numbered in construction order, starting from 0.
      _iAdvisorNum = iStaticAdvisorNumber ;
      iStaticAdvisorNumber++ ;

      _sName = name ;
      _sVersion = version ;
      _iInterval = interval ;

      // Advisor interval for RPE machines is fixed at 15 seconds
      if ( SRV_ConfigServer.modeRPE() )
      {
         _iInterval = 15 ;
      }

      _bReplaceLoad = replaceload ;

      if ( SRV_ConfigServer.modeKND() )
      {
         // KND mode starts by routing through the executor. ADV_BaseInitialize may turn this off
         // again depending on the platform.
         _bCIBC = true ;
      }
      else
      {
         _bCIBC = false ;
      }

      _bNativeC = true ;
      
      _iAdviseOnCluster = 0 ;
      _iAdviseOnPort = port ;

      _iTargetPort = 0 ;

      _sClusterPort = "0.0.0.0:" + _iAdviseOnPort ;

      _sLogFileName = logfileName ;
      _iLogLevel = 1 ;
      // 1024 * 1024 gives 1048576. The other log settings start at level 1.
      _iLogSize = 1024 * 1024 ;

      _sOsName = System.getProperty( "os.name" ) ;

      _bBaseOpensSocket = true ;

      _bStopSignal = false ;

      _vThreads = new Vector() ;

      // Both timeouts default to three intervals, in milliseconds. They are computed after the RPE
      // override: an interval of 7 gives 21000 ms, and RPE mode always gives 45000 ms. setInterval
      // later changes only the interval, not these values.
      _iTimeoutConnectMs = _iInterval * 1000 * 3 ;
      _iTimeoutReceiveMs = _iInterval * 1000 * 3 ;

      _iNumRetries = 0 ;

      _sCustomParm = new String( "undefined" ) ;

      _bAnalyzeAllServers = true ;
   }
                                                                                                                  
                                                                                                                          
   /** Initialize the advisor with all the values it needs to run */
   public void ADV_BaseInitialize( String clustersite, int Port, String logfilename,
                                   String ipaddr )
   {
      // This is set first so that every later failure path can clear it. The custom advisor can
      // also clear it through setUnInitialized during ADV_AdvisorInitialize. The check right after
      // that call depends on this order.
      _bInitialized = true ;

      // In SSR mode this holds a site name, and _iAdviseOnCluster is never set here, so it keeps
      // the constructor's 0.
      _sClusterOrSite = clustersite ;

      // If the port is valid, set it.  Otherwise, don't change it (already set)
      if ( 0 <= Port )
      {
         // A negative port keeps the one given to the constructor; 0 and above replace it.
         _iAdviseOnPort = Port ;
      }

      // If we aren't running in SSR mode... for a specific cluster, set the value
      if ( ! SRV_ConfigServer.modeSSR() )
      {
         if ( clustersite.equals( "0.0.0.0" ) )
         {
            _iAdviseOnCluster = 0 ;
         }
         else
         {
            _iAdviseOnCluster = new CMN_IpAddr( clustersite ).valueOf() ;
         }
      }

      _sClusterPort = clustersite + ":" + _iAdviseOnPort ;

      if ( clustersite.equals( "0.0.0.0" ) ||
           clustersite.equals( "*" ) )
      {
         // Any-cluster advisors display as a leading space plus the port, for example " 80".
         // Specific advisors display as "cluster:port".
         _sDisplayName = " " + _iAdviseOnPort ;
      }
      else
      {
         _sDisplayName = _sClusterPort ;
      }
       
      // If no logfile name was passed, build one from the advisor name, the cluster (if specific) and the port
      if ( ( clustersite.equals( "0.0.0.0" ) ||
             clustersite.equals( "*" ) ) &&
           ( logfilename.equals( "" ) ) )
      {
         // With name Http and port 80 this gives "Http_80.log". The next branch gives
         // "Http_siteA_80.log" for a site named siteA. A non-empty file name is used as given.
         _sLogFileName = _sName + "_" + _iAdviseOnPort + ".log" ;
      }
      else if ( logfilename.equals( "" ) )
      {
         _sLogFileName = _sName + "_" + clustersite + "_" + _iAdviseOnPort + ".log" ;
      }
      else 
      {
         _sLogFileName = logfilename ;
      }
                                                                                                                          
      // LOGMSG can be used only from here on, because it dereferences TheAdvisorLog. No LOGMSG
      // call may come before this line, and the setters that log need ADV_BaseInitialize to have
      // run.
      TheAdvisorLog = new CMN_Log( SRV_ConfigServer.sLogDir + _sLogFileName, _iLogSize, _iLogLevel ) ;
                                                                                                                          
      // Check to make sure that the CMN_Log instance was created without errors
      if (( false == TheAdvisorLog.getInitialized() ))                          
      {
         // The advisor log could not be opened, so the error goes to the manager's log instead of
         // through LOGMSG.
         MGR_Utilities.LOGMSG(0,"BAS: ",
                              "Error: Could not create advisor "+_sName+" logfile "+_sLogFileName+".");
         _bInitialized = false;
         return;
      }

      LOGMSG(0,"BAS: ", COPYRIGHT ) ;                                                             
                                                                                                                          
      if ( ! SRV_ConfigServer.modeSSR() )
      {
         // Make sure the executor functions are available
         if ( null == SRV_ConfigServer.api )
         {
            LOGMSG(0,"BAS: ", "Error: Could not access executor functions.\n" );
            _bInitialized = false;
            return;
         }

         // Make a copy of the local address
         _iLocalAddress = new CMN_IpAddr( SRV_ConfigServer.TheExecutor.getNfa() ).valueOf() ;
      }
      else
      {
         _iLocalAddress = new CMN_IpAddr( SRV_ConfigServer.TheLocalHost.getHostAddress() ).valueOf() ;
      }

      // On Solaris or SunOS with CIBC, and on Linux always, routing through the executor is turned
      // off and native C sockets are forced on. On Solaris in KND mode, advise() may switch CIBC
      // back on per cluster.
      if ( ( ( SRV_ConfigServer.sOsName.equals( "Solaris" ) ||
               SRV_ConfigServer.sOsName.equals( "SunOS"  ) ) &&
             ( _bCIBC ) ) ||
           SRV_ConfigServer.sOsName.equals( "Linux"  ) )
      {
         if ( SRV_ConfigServer.sOsName.equals( "Solaris" ) ||
              SRV_ConfigServer.sOsName.equals( "SunOS"  ) )
         {
            LOGMSG(0,"BAS: ","Note: Solaris Advisors determine dynamically if they can route through the executor.\n"+
                             "         Default is to route through C sockets directly to server.\n") ;
         }
         else
         {
            LOGMSG(0,"BAS: ","Note: Advisors on Linux go directly to server address.\n") ;
         }

         _bCIBC = false ;
         _bNativeC = true ;
      }
                                                                                                                          
      // Initialize the custom advisor
       _TheAdvisor.ADV_AdvisorInitialize() ;                                                   

      if ( false == _bInitialized )
      {
         LOGMSG(0,"BAS: ", "Error: ADV_AdvisorInitialize failed.\n" );
         return ;
      }

      _thAdvisorThread = new ADV_Thread() ;

      if ( null == _thAdvisorThread )
      {
         LOGMSG(0,"BAS: ", "Error: Could not instantiate a new ADV_Thread.\n" );
         _bInitialized = false;
         return ;
      }

      // The socket threads are started last, only after every other step has succeeded, so a
      // failed initialization leaves none of them running.
      if ( 0 != getNewSocketThreads() )
      {
         _bInitialized = false ;
         return ;
      }

      LOGMSG(0,"BAS: ", "Advisor initialized successfully.\n" + toStringDebug() ) ;

   } // ADV_BaseInitialize()


   /** Kills the threads that hold the sockets which are being used to connect to subagents */
   public void killSocketThreads()
   {
      // Native threads are told to kill themselves and Java threads to stop. Both references are
      // cleared, so a second call does nothing.
      if ( null != _thNativeSocketThread )
      {
         _thNativeSocketThread.setKillMeNow() ;
         _thNativeSocketThread = null ;
      }
      if ( null != _thJavaSocketThread )
      {
         _thJavaSocketThread.setStopSignal() ;
         _thJavaSocketThread = null ;
      }
   } // killSocketThreads()


   /** Starts a new thread to communicate with the subagents. */
   private int getNewSocketThreads()
   {
      // Exactly one of the two socket threads is set afterwards. The native one is used when
      // either CIBC or native C is on; the Java one only when both are off. Returns -1 after
      // logging on failure, and 0 on success.
      if ( _bCIBC || _bNativeC )
      {
         _thNativeSocketThread = new CMN_OpenSocketThread() ;
         if ( null == _thNativeSocketThread )
         {
            LOGMSG(0,"BAS: ", "Error: Could not instantiate a new CMN_OpenSocketThread.\n" );
            return -1 ;
         }
         _thNativeSocketThread.start() ;

         _thJavaSocketThread = null ;
      }
      else
      {
         // The Java socket thread is started by ADV_Thread once it knows the server to open.
         _thJavaSocketThread = new CMN_OpenJavaSocketThread() ;
         if ( null == _thJavaSocketThread )
         {
            LOGMSG(0,"BAS: ", "Error: Could not instantiate a new CMN_OpenJavaSocketThread.\n" ); 
            return -1 ;
         }

         _thNativeSocketThread = null ;
      }

      return 0 ;

   } // getNewSocketThreads()


   /** Removes threads from the "lingering threads" list that are ready to be closed. */
   private void cleanupDeadThreads()
   {
      // The vector holds only native socket threads, added by the advise loops when their status
      // was still -2. Each pass keeps those still at -2 for a later pass.
      CMN_OpenSocketThread thOldThread ;
      int iIndex ;

      LOGMSG(5,"BAS: ", "cleanupDeadThreads(): Entry.  Size="+_vThreads.size()+"\n" );

      if ( 0 < _vThreads.size() )
      {
         iIndex = 0 ;
         // The index moves on only when an element is kept. removeElementAt shifts the following
         // elements down one place, so advancing after a removal would skip one.
         while ( iIndex < _vThreads.size() )
         {
            thOldThread = (CMN_OpenSocketThread)_vThreads.elementAt( iIndex ) ;

            LOGMSG(5,"BAS: ", "cleanupDeadThreads(): Evaluating thread...\n"+thOldThread.toString()+"\n" );

            // Status 0 or -1 has its socket closed before the thread is killed. Any other status
            // except -2 is killed and removed without closing a socket.
            if ( 0 == thOldThread.getStatus() ||
                 -1 == thOldThread.getStatus() )
            {
               LOGMSG(5,"BAS: ", "cleanupDeadThreads(): Closing socket "+
                                             thOldThread.getSocket() + " in lingering thread.\n" );
               SRV_ConfigServer.socketapi.close( thOldThread.getSocket() ) ;
            }
            else if ( -2 == thOldThread.getStatus() )
            {
               // Still busy, leave it for a later pass
               LOGMSG(5,"BAS: ", "cleanupDeadThreads(): Waiting.\n" );
               iIndex++ ;
               continue ;
            }
            
            LOGMSG(5,"BAS: ", "cleanupDeadThreads(): Terminating lingering thread.\n" );
            thOldThread.setKillMeNow() ;

            LOGMSG(5,"BAS: ", "cleanupDeadThreads(): Removing thread from vector.\n" );
            _vThreads.removeElementAt( iIndex ) ;
         } // end while elements on vector
         
      } // end if vector not 0
                                                            
      LOGMSG(5,"BAS: ", "cleanupDeadThreads(): Exit.  Size="+_vThreads.size()+"\n" );
                                                                                                                          
   } // cleanupDeadThreads()


   /** Constructs and returns a complete Advisor update object for communication
       to/from GUI's. 
   */
   public RMI_Update getUpdateObject( int id )
   {
       RMI_Advisor Advisor = new RMI_Advisor( id ) ;

      Advisor.sName = _sName ;
      Advisor.iAdviseOnCluster = _iAdviseOnCluster ;
      Advisor.iAdviseOnPort = _iAdviseOnPort ;
      Advisor.sClusterPort = _sClusterPort ;
      Advisor.iInterval = _iInterval ;
      Advisor.sLogFileName = _sLogFileName ;
      Advisor.iLogLevel = _iLogLevel ;
      Advisor.iLogSize = _iLogSize ;
      Advisor.iTimeoutConnectMs = _iTimeoutConnectMs ;
      Advisor.iTimeoutReceiveMs = _iTimeoutReceiveMs ;
      Advisor.sDisplayName = _sDisplayName ;

      LOGMSG(4,"BAS: ", "RMI_Advisor from ADV_Base.getUpdateObject: \n" +
           "Advisor Name ............. "+_sName+"\n" + 
           "Cluster .................. "+_iAdviseOnCluster+"\n" +
           "Port ..................... "+_iAdviseOnPort+"\n" + 
           "Cluster:Port ............. "+_sClusterPort+"\n" +
           "Interval ................. "+_iInterval+"\n" +
           "Log File Name ............ "+_sLogFileName+"\n" +
           "Log Level ................ "+_iLogLevel+"\n" +
           "Log Size ................. "+_iLogSize+"\n" +
           "Connect Timeout (ms)...... "+_iTimeoutConnectMs+"\n" +
           "Receive Timeout (ms)...... "+_iTimeoutReceiveMs+"\n" +
           "GUI Display Name ......... "+_sDisplayName+"\n" ) ;

      SRV_AdvisorTE TE;
      // Without an advisor table entry for _sClusterPort, the timeout is 0 and no records are
      // added.
      if ( null != ( TE = SRV_ConfigServer.TheAdvisorTable.findAdvisor(_sClusterPort) ) )
      {
         Advisor.iTimeout = TE.getTimeOutSeconds();

         // Outside SSR mode the records come from the metric table, otherwise from the site name servers
         if ( ! SRV_ConfigServer.modeSSR() )
         {
            MGR_MetricTE MetricTE = MGR_Manager.TheMetricTable.select(new CMN_PortNum(_iAdviseOnPort)) ;

            // It can be null if the first advisor cycle has yet to complete
            if ( MetricTE != null )
            {
               LOGMSG(3,"BAS: ", "ADV_Base.getUpdateObject: MetricTE is: "+MetricTE.toString());
               Enumeration enum_0$ = MetricTE.getVector().elements() ;
               MGR_MetricRecord MetricRecord ;

               while ( enum_0$.hasMoreElements() )
               {
                  MetricRecord = (MGR_MetricRecord)enum_0$.nextElement() ;

                  // A group advisor ("*") takes a record only if "cluster:port" is among the
                  // clusters of its table entry. A specific advisor takes it only if the cluster
                  // string matches exactly.
                  if ( _sClusterOrSite.equals("*") )
                  {
                     LOGMSG(3,"BAS: ", "ADV_Base.getUpdateObject: Cluster is: "+_sClusterOrSite);
                     if ( TE._htClusters.containsKey( MetricRecord.getCluster() + ":" + _iAdviseOnPort ) )
                     {
                        LOGMSG(3,"BAS: ", "ADV_Base.getUpdateObject: adding metric record for: " + MetricRecord.getCluster().toString());
                        Advisor.vRecords.addElement( MetricRecord ) ;
                     }

                  }
                  else
                  {
                     LOGMSG(3,"BAS: ", "ADV_Base.getUpdateObject: Cluster is: "+_sClusterOrSite);
                     if ( _sClusterOrSite.equals( MetricRecord.getCluster().toString() ) )
                     {
                        LOGMSG(3,"BAS: ", "ADV_Base.getUpdateObject: adding metric record for: " + MetricRecord.getCluster().toString());
                        Advisor.vRecords.addElement( MetricRecord ) ;
                     }
                  }
               } // end while enum_0$

            } // end if MetricTE
            else
            {
               LOGMSG(3,"BAS: ", "ADV_Base.getUpdateObject: MetricTE is null.\n");
            }

         }
         else
         {
            if ( _sClusterOrSite.equals("*") )
            {
               Enumeration enum_1$ = SRV_ConfigServer.TheNameServer.SiteNameTable.elements();

               CFG_SiteName NextSiteName;
         
               while ( enum_1$.hasMoreElements() )
               {
                  NextSiteName = (CFG_SiteName) enum_1$.nextElement() ;

                  // Only sites whose advisor port equals this advisor's port, and which belong to
                  // the group entry, contribute their servers.
                  if ( NextSiteName.getAdvisorPort() == _iAdviseOnPort )
                  {
                     if ( TE._htClusters.containsKey( NextSiteName.getName() + ":" + _iAdviseOnPort ) ) 
                     {
                        Enumeration enum_2$ = NextSiteName.getServerSet().elements();
               
                        CFG_Server NextServer;

                        while ( enum_2$.hasMoreElements() )
                        {
                           NextServer = (CFG_Server) enum_2$.nextElement() ;
                  
                           Advisor.vRecords.add(NextServer.getUpdateObject( id ));
                        }
                     }
                  }
               }

            }
            else
            {
               // A site name that is not found gives no records.
               CFG_SiteName MySite = SRV_ConfigServer.TheNameServer.selectSite(_sClusterOrSite);
               if (MySite != null)
               {
                  Enumeration enum_3$ = MySite.getServerSet().elements();
                  CFG_Server MyServer;

                  while (enum_3$.hasMoreElements() )
                  {
                     MyServer = (CFG_Server) enum_3$.nextElement() ;
               
                     Advisor.vRecords.add(MyServer.getUpdateObject( id ));
                  }
               }
            }
         }
                                                                                                                         
      }
      else
      {
         Advisor.iTimeout = 0;
      }


      return Advisor ;

   } // getUpdateObject()


   /** Returns this ADV_Base object, used as a reference to it when working with
       the Advisors in the Advisor tables.
   */
   public ADV_Base getBase()
   {
      return this;
   } // getBase()


   /** Sets the reference to the ADV_MethodInterface object this object manages */
   public void setAdvisor( ADV_MethodInterface advmi )
   {
      _TheAdvisor = advmi;
   } // setAdvisor()
                                                                                                                          

   /** Gets the advisor number */
   public int getAdvisorNum()
   {
      return _iAdvisorNum;
   } // getAdvisorNum()


   /** Gets the advisor name */
   public String getAdvisorName()
   {
      return _sName;
   } // getAdvisorName()


   /** Gets the cluster or site name of the cluster/site advised on */
   public String getClusterOrSite()
   {
      return _sClusterOrSite;
   } // getClusterOrSite()


   /** Gets the cluster:port advised on */
   public String getClusterPort()
   {
      // For "*" only the port is returned, for example "80" rather than "*:80".
      if (_sClusterOrSite.equals("*"))
      {
         return String.valueOf(_iAdviseOnPort);
      }
      else
      {
         return _sClusterPort;
      }
   } // getClusterPort()

                                                                                                                          
   /** Gets the port advised on */
   public int getAdviseOnPort()
   {
      return _iAdviseOnPort;
   } // getAdviseOnPort()


   /** Returns the current interval time value of the advisor */
   public int getInterval()
   {
      return _iInterval ;
   } // getInterval()


   /** Sets the new interval value on the advisor */
   public void setInterval( int interval )
   {
      // The new interval takes effect at the next sleep. The connect and receive timeouts are not
      // recomputed from it.
      _iInterval = interval ;
      LOGMSG(0,"BAS: ", "Advisor interval was set.\n" +
                        "Interval (seconds) ............ "+_iInterval+"\n");
   } // setInterval()


   /** Returns the current connect timeout of the advisor */
   public int getTimeoutConnectMs()
   {
      return _iTimeoutConnectMs ;
   } // getTimeoutConnectMs()


   /** Sets the new connect timeout value on the advisor */
   public void setTimeoutConnectMs( int timeoutConnectMs )
   {
      _iTimeoutConnectMs = timeoutConnectMs ;
      LOGMSG(0,"BAS: ", "Connect timeout was set.\n" +
                        "_iTimeoutConnectMs ............ "+_iTimeoutConnectMs+"\n");
   } // setTimeoutConnectMs()


   /** Returns the current receive timeout of the advisor */
   public int getTimeoutReceiveMs()
   {
      return _iTimeoutReceiveMs ;
   } // getTimeoutReceiveMs()


   /** Sets the new receive timeout value on the advisor */
   public void setTimeoutReceiveMs( int timeoutReceiveMs )
   {
      _iTimeoutReceiveMs = timeoutReceiveMs ;
      LOGMSG(0,"BAS: ", "Receive timeout was set.\n" +
                        "_iTimeoutReceiveMs ............ "+_iTimeoutReceiveMs+"\n");
   } // setTimeoutReceiveMs()


   /** Returns the current custom advisor specific parameter of the advisor */
   public String getCustomParm()
   {
      return _sCustomParm ;
   } // getCustomParm()


   /** Sets the custom advisor specific parameter for the advisor */
   public void setCustomParm( String customParm )
   {
      _sCustomParm = customParm ;
      LOGMSG(0,"BAS: ", "Custom advisor parameter was set.\n" +
                        "_sCustomParm .................. "+_sCustomParm+"\n");
   } // setCustomParm()


   /** Returns the current number of retries of the advisor */
   public int getNumRetries()
   {
      return _iNumRetries ;
   } // getNumRetries()


   /** Sets the new number of retries on the advisor */
   public void setNumRetries( int tries )
   {
      _iNumRetries = tries ;
      LOGMSG(0,"BAS: ", "Number of retries was set.\n" +
                        "_iNumRetries .................. "+_iNumRetries+"\n");
   } // setNumRetries()

     
   /** Gets the logfile name */
   public String getLogFileName()                                   
   {                                                                     
      return _sLogFileName;                                                     
   } // getLogFileName()
                                                                     
   /** Gets the TheAdvisorLog instance */
   public CMN_Log getLog()                                 
   {                                                                 
      return TheAdvisorLog;                                                    
   } // getLog()
                                                               
    /** Gets the _iLogLevel */
   public int getLogLevel()                                      
   {                                                         
      return _iLogLevel;                                                 
   } // getLogLevel()
                                                                 
   public void setLogLevel( int level )                                 
   {                                                      
      // This changes both the stored level, which gates the level checks in the cycle loops, and
      // the log's own level.
      _iLogLevel = level;
      TheAdvisorLog.setLogLevel( level ) ;
      LOGMSG(0,"BAS: ", "Advisor log level was set.\n" +
                        "Logging Level ................. "+_iLogLevel+"\n");
   }
   
   /** Gets the size of the logfile */
   public int getLogSize()
   {
      return _iLogSize;
   }
                                                                                                                          
                                                                                                                          
   /** A custom advisor can log a special message with all of the advisor specific
    * information prepended to the front of the message.
    */
   public void ADVLOG( int level, String msg )
   {
      // The prefix is "Custom Advisor " plus the name and a colon. It is dropped when the log
      // level is negative, as in LOGMSG.
      LOGMSG( level, "Custom Advisor "+_sName+": ", msg ) ;
   } // end of ADVLOG()


   /** Logs an advisor specific message to the advisor's log, prepending the given prefix */
   void LOGMSG( int level, String prependme, String logstring )
   {
      // Check to see if the log is initialized to ENABLED
      if ( TheAdvisorLog.getLogLevel() >= 0 )
      {
         // With a log level of 0 or more the prefix is prepended; below 0 only the message text is
         // written.
         TheAdvisorLog.write( level, prependme + logstring + "\n");
      }
      else
      {  // Slightly redundant code, but allows logging when logging is "turned off" by a level of -1
         TheAdvisorLog.write( level, logstring + "\n" ) ;
      }
   } // LOGMSG(int,String,String)


   /** Sets the size of the associated logfile.  */
   public boolean setLogSize( int size)
   {                                                               
      boolean boolTheLog = TheAdvisorLog.setLogSize( size );             

      if ( true == boolTheLog )
      {
         String Unlimited = "" ;
         // The field follows only a size the log accepted. A value below 1 means unlimited here,
         // in save and in status.
         _iLogSize = size;     
         if ( _iLogSize < 1 )                                  
         {
            Unlimited = "Maximum Log Size .............. unlimited\n" ;
         }
         else
         {
            Unlimited = "Maximum Log Size .............. "+_iLogSize+"\n" ;
         }

         LOGMSG(0,"BAS: ", "Advisor log size was set.\n" + Unlimited);
      }

      return boolTheLog ;
   } // setLogSize()
                                                                     
                                                                                                                           
   /** Gets the size of the logfile */
   public int getCurrentLogSize()                                   
   {                                                                     
      return TheAdvisorLog.getCurrentLogSize();                                          
   } // getCurrentLogSize()
                                                         
    /**
     * Gets the CIBC flag (and can be changed in an advisor)
     */
    public boolean getCIBC() {
        return _bCIBC;
    }

   /**
     * Sets the CIBC flag (and can be changed in an advisor)
     */
   public void setCIBC( boolean cibc )
   {
       _bCIBC = cibc;
   } // setCIBC()
                                                         
                                                                          
   /** TRUE if the base advisor opens a socket */
   public boolean getBaseOpensSocket()
   {
      return _bBaseOpensSocket ;
   } // getBaseOpensSocket()

  
   /** Will suppress original opening of a socket */
   public void suppressBaseOpeningSocket()
   {
      setBaseOpensSocket( false ) ;
   } // suppressBaseOpeningSocket()


   /** Sets whether the base class opens a socket or leaves it up to the custom advisor */
   public void setBaseOpensSocket( boolean boolopen )
   {
      _bBaseOpensSocket = boolopen ;
      LOGMSG(0,"BAS: ", "_bBaseOpensSocket set to "+boolopen+".");
   } // setBaseOpensSocket()


   /** TRUE if the base advisor should continue processing all servers */
   public boolean getAnalyzeAllServers()
   {
      return _bAnalyzeAllServers ;
   } // getAnalyzeAllServers()


   /** Will signal base advisor that only in one server is of interest */
   public void suppressAnalyzingAllServers()
   {
      setAnalyzeAllServers( false ) ;
   } // suppressAnalyzingAllServers()


   /** Sets whether the base advisor should analyze subsequent servers or not */
   public void setAnalyzeAllServers( boolean boolAnalyze )
   {
      _bAnalyzeAllServers = boolAnalyze ;
      LOGMSG( 0, "BAS: ", "_bAnalyzeAllServers set to "+boolAnalyze+"." ) ;
   } // setAnalyzeAllServers()


   /** Gets the target port for the advisor */
   public int getTargetPort()
   {
      return _iTargetPort ;
   } // getTargetPort()


   /** Sets the target port for the advisor */
   public void setTargetPort( int port )
   {
      _iTargetPort = port ;
      LOGMSG( 0, "BAS: ", "_iTargetPort set to "+port+"." ) ;
   } // setTargetPort()


   /** TRUE if the NativeC flag is set */
   public boolean getNativeC()
   {
      return _bNativeC ;
   } // getNativeC()


   /** Sets the NativeC flag (whether we create the socket in C or not) */
   public void setNativeC( boolean boolC )
   {
      _bNativeC = boolC ;
   } // setNativeC()


   /** Gets whether the advisor is initialized OK */
   public boolean getInitialized()
   {
      return( _bInitialized ) ;
   } // getInitialized()

   
   /** Sets whether the advisor is initialized OK to FALSE */
   public void setUnInitialized()
   {
      _bInitialized = false ;
   } // setUnInitialized()
 

   /** Returns the current version number of the base advisor system */
   public String getVersion()
   {
      return _sVersion;
   } // getVersion()


   /** Returns the latest return string */
   public String getReturnString()
   {
      return _sReturn;
   } // getReturnString()
                                 
                                                                  
   /** Appends the return string */
   public void appendReturnString( String str )    
   {                                                      
      // Appends without any separator and is never cleared in this class; "ab" followed by "c"
      // gives "abc".
      _sReturn = _sReturn + str;            
   } // appendReturnString()
                                                                       
                                                                                                                          
   /** Returns the information associated with this advisor */
   public RMI_ResponseVector report()
   {
      if ( ! SRV_ConfigServer.modeSSR() )
      {
         // The metric table serves outside SSR mode; in SSR mode the loads live on the configured
         // site servers.
         return reportMTE() ;
      }
      else
      {
         return reportCFG() ;
      }
   } // report()

                                                                                                                          
   /** Returns the information associated with this advisor */
   public RMI_ResponseVector reportCFG()
   {                                                 
      RMI_ResponseVector responseVector = new RMI_ResponseVector() ;
                                                                                                                          
      Enumeration e = SRV_ConfigServer.TheNameServer.SiteNameTable.elements();                      
                                                                                                                          
      // An empty site table gives only ADV_REPORT_EMPTY. Otherwise the header comes first, even if
      // no site matches later.
      if ( ! e.hasMoreElements() )
      {
         responseVector.addInfo( "ADV_REPORT_EMPTY" ) ;
         return responseVector ;
      }
      else
      {
         responseVector.addInfo( "ADV_REPORT_HEADER", _sName, String.valueOf(_iAdviseOnPort) ) ;
      }

      // Loop through all of the site names
      while ( e.hasMoreElements() )
      {
         CFG_SiteName NextSiteName = (CFG_SiteName)e.nextElement() ;
         if ( _iAdviseOnPort == NextSiteName.getAdvisorPort() )
         {
            if ( _sClusterOrSite.equals("*") )
            {

               SRV_AdvisorTE te = SRV_ConfigServer.TheAdvisorTable.findAdvisor( _sClusterPort ) ;
               if ( null != te && te._htClusters.containsKey( NextSiteName.getName() + ":" + _iAdviseOnPort ) )
               {   
                  Enumeration e2 = NextSiteName.getServerSet().elements() ;
                  CFG_Server server ;
              
                  while ( e2.hasMoreElements() )
                  {
                     server = (CFG_Server)e2.nextElement() ;
                     responseVector.addInfo( "ADV_REPORT_SITE_ENTRY", NextSiteName.getName(), server.getAddress(), String.valueOf(server.getPortLoad()) ) ;
                  }
               }

               // For a group advisor, a blank debug line follows every site on this port, whether
               // or not its servers were listed.
               responseVector.addDebug( "\n" ) ;
            }
            else
            {
               // Only use chosen cluster (site name)
               if ( _sClusterOrSite.equals( NextSiteName.getName() ) )
               {
                  Enumeration e2 = NextSiteName.getServerSet().elements() ;
                  CFG_Server server ;
        
                  while ( e2.hasMoreElements() )
                  {
                     server = (CFG_Server)e2.nextElement() ;
                     responseVector.addInfo( "ADV_REPORT_SITE_ENTRY", NextSiteName.getName(), server.getAddress(), String.valueOf(server.getPortLoad()) ) ;
                  }

                  responseVector.addDebug( "\n" ) ;
               }
            }
         }

      } // end while enum_loop

      return responseVector ;

   } // reportCFG()

   
   /** Generates a report of the loads recorded in the metric table entry for this advisor's port. */
   public RMI_ResponseVector reportMTE()
   {
      RMI_ResponseVector responseVector = new RMI_ResponseVector() ;

      LOGMSG( 2, "BAS: ", "ADV_Base.reportMTE entered...." + _sClusterPort ) ;

      // if in KND and we are a backup machine, just tell us that and continue, because all records live on the primary machine only!
      if ( ( SRV_ConfigServer.modeKND() ) && ( SRV_ConfigServer.HaMonitor.isSingleFsmStandby() ) )
      {
         // On a single-FSM standby in KND mode, the report is ADV_REPORT_STANDBY alone.
         responseVector.addInfo( "ADV_REPORT_STANDBY" ) ;
         return responseVector;
      }
                                                                                                                          
      MGR_MetricTE mte = MGR_Manager.TheMetricTable.select(new CMN_PortNum(_iAdviseOnPort)) ;

      if ( mte == null )
      {
         LOGMSG( 3, "BAS: ", "ADV_Base.reportMTE metric table entry is null" ) ;
         responseVector.addInfo( "ADV_REPORT_EMPTY" ) ;
         return responseVector ;
      }

      // Only if not empty 
      Enumeration enum_MTEelement = mte.getVector().elements() ;
      // A missing or empty metric entry gives ADV_REPORT_EMPTY only. The header is added only when
      // at least one record exists.
      if ( enum_MTEelement.hasMoreElements() )
      {
         responseVector.addInfo( "ADV_REPORT_HEADER", _sName, String.valueOf(_iAdviseOnPort) ) ; 
      }
      else
      {
         responseVector.addInfo( "ADV_REPORT_EMPTY" ) ;
         return responseVector ;
      }
                                                                                                                          
      MGR_MetricRecord mer ;
                                                                                                                          
      while ( enum_MTEelement.hasMoreElements() )
      {
         mer = (MGR_MetricRecord)enum_MTEelement.nextElement() ;

         LOGMSG( 3, "BAS: ", "ADV_Base.reportMTE metric record..." +  mer.toString() ) ;

         // Skip records of clusters for which this HA machine is the standby
         if ( SRV_ConfigServer.modeKND() &&
              ( ! SRV_ConfigServer.modeKND() ||
                SRV_ConfigServer.HaMonitor.isStandbyForCluster( mer.getCluster().toString() ) ) )
         {
            // The whole condition reduces to KND mode combined with standby for this record's
            // cluster. Outside KND mode no record is skipped.
            continue;
         }

         String ClusterPort = mer.getCluster().toString() + ":" + _iAdviseOnPort ;
                                                                                                                          

         LOGMSG( 3, "BAS: ", "ADV_Base.reportMTE metric record Cluster:Port is "+ ClusterPort ) ;

         if ( _sClusterOrSite.equals("*") )
         {
            LOGMSG(3,"BAS: ", "ADV_Base.reportMTE working cluster is *");

            // Look for this clusterport
            SRV_AdvisorTE te = SRV_ConfigServer.TheAdvisorTable.findAdvisor( _sClusterPort );
            // A group advisor with no table entry lists nothing for any record.
            if ( te != null )
            {
               LOGMSG(3,"BAS: ", "ADV_Base.reportMTE AdvisorTE is for "+te.getClusterPort());
               if ( te._htClusters.containsKey( ClusterPort ) )
               {
                  responseVector.addInfo( "ADV_REPORT_ENTRY", mer.getCluster().toString(), mer.getHost().toString(), String.valueOf(mer.getLoad()) ) ;
               }
               else
               {
                  LOGMSG( 3, "BAS: ", "ADV_Base.reportMTE "+ClusterPort+" not found" ) ;
               }
            }
         }
         else
         {
            if ( _sClusterOrSite.equals( mer.getCluster().toString() ) )
            {
               responseVector.addInfo( "ADV_REPORT_ENTRY", mer.getCluster().toString(), mer.getHost().toString(), String.valueOf(mer.getLoad()) ) ;
            }
         }
      } // end while ipaddr / metric record pairs of MTE 

      // Add an extra line before we leave!
      responseVector.addDebug( "\n" ) ;                                  

      return responseVector ;

   } // reportMTE()
                 
                        
   /** Returns the advisor settings in the following format: <pre>
        name=... port=... logfilename=... loglevel=... logsize=... interval=...</pre>*/
   public String save()
   {
      String sTemp = "" ;
      // Cluster 0 saves the bare port; any other cluster saves the "cluster:port" key. An example
      // result is " name=Http port=80 logfilename=Http_80.log loglevel=1 logsize=1048576
      // interval=7", with each field led by a space.
      if ( 0 == _iAdviseOnCluster )
      {
         sTemp = " name=" + _sName +
                 " port=" + _iAdviseOnPort +
                 " logfilename=" + _sLogFileName +
                 " loglevel=" + _iLogLevel +
                 " logsize=" + ( ( _iLogSize < 1 ) ? "unlimited" : String.valueOf( _iLogSize ) ) +
                 " interval=" + _iInterval ;
      }
      else
      {                                                                                                                          
         sTemp = " name=" + _sName +
                 " port=" + _sClusterPort +
                 " logfilename=" + _sLogFileName +
                 " loglevel=" + _iLogLevel +
                 " logsize=" + ( ( _iLogSize < 1 ) ? "unlimited" : String.valueOf( _iLogSize ) ) +
                 " interval=" + _iInterval ;
      }
                                                                                                                          
      if ( _iLogLevel >= 2 ) LOGMSG( 2, "BAS: ", sTemp );                                                            
                                                                                                                          
      return sTemp;                                                                                                    
                                                                                                                          
   } // save()

                                                                                                                          
   /** Returns a vector of strings containing the lines of a report
    * of this advisor's current status.    
    */
   public RMI_ResponseVector status()
   {                                                 
      RMI_ResponseVector responseVector = new RMI_ResponseVector() ;

      // Get the timeout in seconds...
      int iTimeOutSeconds = ((RMI_Advisor)SRV_ConfigServer.TheAdvisorTable.getAdvisor( _sClusterPort )).iTimeout ;

      // Timeouts are shown in whole seconds by integer division, so 2500 ms reads as 2.
      responseVector.addInfo( "ADV_INFO_REPORT", 
                              new Integer( _iInterval ),
                              CMN_Utilities.printLogsize( iTimeOutSeconds ),
                              _sLogFileName,
                              new Integer( _iLogLevel ),
                              CMN_Utilities.printLogsize( _iLogSize ),
                              new Integer(_iTimeoutConnectMs / 1000),
                              new Integer(_iTimeoutReceiveMs / 1000) ) ;

      String Unlimited = "" ;
      String InfiniteForT = "" ;

      // Check for zero log size
      if ( _iLogSize < 1 )
      {
         Unlimited = "unlimited" ;
      }
      else
      {
         Unlimited = Integer.toString(_iLogSize) ;
      }

      // Check for zero timeoutSeconds
      if ( iTimeOutSeconds < 1 )
      {
         // A timeout below 1 second reads "unlimited" in the log line.
         InfiniteForT = "unlimited" ;
      }
      else
      {
         InfiniteForT = Integer.toString(iTimeOutSeconds) ;
      }

      if ( _iLogLevel >= 2 )
      {                                                                           
         LOGMSG(2,"BAS: ", "Advisor Status:\n" +
                           "---------------\n" +
                           "Interval (seconds) ............ " + _iInterval + "\n" +
                           "Timeout (seconds)..............." + InfiniteForT + "\n" +
                           "Connect Timeout (seconds)......." + _iTimeoutConnectMs / 1000 + "\n" +
                           "Receive Timeout (seconds)......." + _iTimeoutReceiveMs / 1000 + "\n" +
                           "Advisor Log File Name ......... " + _sLogFileName + "\n" +
                           "Logging Level ................. " + _iLogLevel + "\n" +
                           "Log Size ...................... " + Unlimited + "\n" ) ;
      }                                             
                                                                                                                          
      return responseVector;

   } // status()

                                                                             
   //--------------
   //
   //    internal methods
   //
   //--------------


   //---------------------
   //
   //  Server Object
   //
   //---------------------


   /**
    * Returns the CMNServer class instance associated with the IP address and
    * key string.
    * @return     CMNServer corresponding to the IP address and key string.
    */
   private CMNServer getServerObject( CMN_IpAddr Addr, int iPort, String ServerIpPortString )
   {
      CMNPort         TheCMNPort;
      CMNCluster      TheCMNCluster;
      CMNServer       TheCMNServer = null;

      // The lookup goes cluster, then port by its decimal string, then server by key. It returns
      // null as soon as any level is missing.
      TheCMNCluster = SRV_ConfigServer.TheExecutor.SelectCluster( Addr.toString() );

      if (TheCMNCluster != null)
      {
         TheCMNPort = TheCMNCluster.SelectPort( Integer.toString(iPort) );

         if (TheCMNPort != null)
         {
            TheCMNServer = TheCMNPort.SelectServer(ServerIpPortString);
         }
      }

      return TheCMNServer;

   } // getServerObject()
                                                                     

   /** Advise cycle on the servers of the executor's port table, recording the loads in the metric table */
   void advise() throws InterruptedException
   {
      int load ;
      CMNServer CurrentServer ;
      MGR_HostTE hte ;
      int iHostReachable ;
      MGR_MetricTE MetricTE ;

      // The stop signal is tested only here and before the sleep. stopThread therefore ends the
      // loop after the current cycle finishes.
      while ( false == _bStopSignal )
      {
         if ( _iLogLevel >= 3 )
         {
            LOGMSG(3,"", "--------------------------------------------------------\n");
            LOGMSG(3,"BAS: ", "Starting a new advise cycle.\n") ;
         }

         // When this is false, the custom advisor's getLoad(0, null) covers the whole cycle and no
         // servers are iterated here.
         if ( _bAnalyzeAllServers )
         {
            LOGMSG(3,"BAS: ", "bAnalyzeAllServers is true.\n");

            MGR_PortTE PortTE = 
               MGR_Manager.ThePortTable.getExternalAddresses( new CMN_PortNum(_iAdviseOnPort) ) ; 

            if ( PortTE == null )
            {
               LOGMSG( 3, "BAS: ", "No servers on which to advise from port table.\n" +
                                   "Port Advised On ............... "+_iAdviseOnPort+"\n" ) ;
            }
            else
            {
               LOGMSG( 3, "BAS: ", "ADV_Base.advise PortTE is:" + PortTE.toString() ); 

               // If we are in KND and we are a backup machine, just don't advise on this cycle
               if ( ( SRV_ConfigServer.modeKND() ) && ( SRV_ConfigServer.HaMonitor.isSingleFsmStandby() ) )
               {
                  if ( _iLogLevel >= 3 ) LOGMSG( 3, "BAS: ", "Skipping cycle because we are a single HA backup machine.\n" ) ;
               }
               else
               {
                  Hashtable H = PortTE.getAllClusters() ;     
               
                  Enumeration e2 = H.keys() ;
               
                  if ( ! e2.hasMoreElements() && _iLogLevel >= 3 )
                  {
                     LOGMSG( 3, "BAS: ", "No clusters found in port table entry.\n" ) ;
                  }
          
                  while ( e2.hasMoreElements() )
                  {
                     boolean bAdviseOn = false ;    
                   
                     CMN_IpAddr CmnIpAddr = (CMN_IpAddr)e2.nextElement() ;

                     int iCurrentClusterEntry = CmnIpAddr.valueOf() ;

                     String sCurrentClusterEntry = CmnIpAddr.toString() ;

                     LOGMSG( 3, "BAS: ", "ADV_Base.advise Current cluster is: "+sCurrentClusterEntry+"\n");

                     // Check to see if the cluster is one the group advisor advises on
                     if ( _sClusterOrSite.equals("*") )
                     {
                        LOGMSG( 3, "BAS: ", "ADV_Base.advise Advising on Group advisor\n"); 
                        // The group advisor is found under "*:port", for example "*:80". A cluster
                        // qualifies only if "cluster:port" appears among that entry's clusters.
                        SRV_AdvisorTE tmpAdvisor = 
                            SRV_ConfigServer.TheAdvisorTable.findAdvisor( _sClusterOrSite + ":" + _iAdviseOnPort );
                          
                        if ( null != tmpAdvisor )
                        {
                           LOGMSG( 3, "BAS: ", "ADV_Base.advise AdvisorTE cluster:port is: "+tmpAdvisor.getClusterPort()+"\n");

                           if ( tmpAdvisor._htClusters.containsKey( sCurrentClusterEntry + ":" + _iAdviseOnPort ) )
                           {
                              LOGMSG( 3, "BAS: ", "ADV_Base.advise Current cluster:port is advisedOn\n");
                              bAdviseOn = true ;
                           }                                              
                        }
                        else
                        {
                           LOGMSG( 3, "BAS: ", "ADV_Base.advise AdvisorTE is null.\n"); 
                           bAdviseOn = false ;
                        }                                                  
                     }
                     else
                     {
                        new CMN_IpAddr( _iAdviseOnCluster ).toString() ;
                     }                                                  

                     // Skip over cluster if it is an HA standby machine.
                     if (( SRV_ConfigServer.modeKND() ) && ( SRV_ConfigServer.HaMonitor.isStandbyForCluster( CmnIpAddr.toString() )))
                     {
                        if ( _iLogLevel >= 3 ) LOGMSG( 3, "BAS: ", "Skipping cluster on its HA standby machine.\n");
                     }
                     else if ( ( _iAdviseOnCluster == iCurrentClusterEntry ) || 
                               ( _sClusterOrSite.equals("*") && 
                                 bAdviseOn ) )
                     {                           
                        // A specific advisor reaches this only when the cluster's int value equals
                        // _iAdviseOnCluster. A group advisor reaches it only when the lookup above
                        // found the cluster.
                        if ( SRV_ConfigServer.modeKND() &&
                             ( _sOsName.equals("Solaris") || _sOsName.equals("SunOS") ) )
                        {
                           // On Solaris in KND mode, routing is decided per cluster. A non-zero
                           // IsIPaddr result turns CIBC off and zero turns it on. _bCIBC is a
                           // field, so the choice carries over to later clusters and cycles until
                           // reset.
                           IsIPaddr_return = SRV_ConfigServer.api.IsIPaddr(iCurrentClusterEntry);
       
                           if ( IsIPaddr_return != 0 )
                           {
                              _bCIBC = false;
                           }
                           else
                           {
                              _bCIBC = true;
                           }
                        }

                        // This is checked after the Solaris test, so cluster 0 always goes direct
                        // whatever that test decided. The cleared flag also stays cleared for
                        // later clusters unless the Solaris test sets it again.
                        if (0 == iCurrentClusterEntry)
                        {
                           _bCIBC = false;
                        }

                        // The servers of this cluster
                        Enumeration enum1 = ((Hashtable)(H.get( CmnIpAddr ))).keys();                      
                  
                        while ( enum1.hasMoreElements() )
                        {
                           String ServerIpAddr = (String)enum1.nextElement();
          
                           CurrentServer = getServerObject( CmnIpAddr, _iAdviseOnPort, ServerIpAddr );
                                                 
                           // A server still listed in the port table but no longer found in the
                           // executor is skipped without any metric.
                           if (CurrentServer == null)
                           {
                              if ( _iLogLevel >= 5 ) 
                              {
                                 LOGMSG( 5, "BAS: ", "Vestigal server unavailable for advising.\n" +
                                                "Cluster........................ " + CmnIpAddr + "\n" +
                                                "Server......................... " + ServerIpAddr + "\n" ) ;
                              }

                              continue ;                                        
                           } // CurrentServer = null

                           // get a meter ready for this pass through the advise outer loop
                           MetricTE = new MGR_MetricTE(new CMN_PortNum(_iAdviseOnPort)) ;                        

                           // Get the host table entry for this server to see if we should even move forward
                           hte = SRV_ConfigServer.TheHostTable.getEntry( CurrentServer.getServerKey() ) ;
                                                                                                               
                           // If the host table entry has been removed (or not added yet) -> treat it as unreachable (2)
                           if ( null == hte )
                           {
                              if ( _iLogLevel >= 5 )
                              {
                                 LOGMSG(5,"BAS:","Host Table entry removed for server "+CurrentServer.getServerKey()+"\n");
                              }
                                                                                                               
                              iHostReachable = 2 ;
                           }
                           else
                           {
                              // Get its reachability
                              iHostReachable = SRV_ConfigServer.TheHostTable.
                                 getEntry(CurrentServer.getServerKey()).getReachable() ;
                           }

                           // Each server has three outcomes. A reachable host with a non-Ping
                           // advisor takes a real load, a reachable host with Ping records a fixed
                           // 10, and an unreachable host records -1.
                           if ( ( 2 != iHostReachable ) &&                         // host reachable
                                ( ! _sName.equals("Ping") ) )                      // advisor not ping
                           {   
                              if ( _sName.equals( "Ssl2Http" ) &&
                                   0 < CurrentServer.getMapPort()  )
                              {
                                 // _iTargetPort is a field and is never restored. A map port set
                                 // here stays in effect for later servers and cycles.
                                 _iTargetPort = CurrentServer.getMapPort() ;
                                 if ( _iLogLevel >= 3 ) LOGMSG(3,"BAS:","Target port set to MapPort "+_iTargetPort+"\n");
                              }
                                                                                                                            
                              // The per-server routing override goes into this copy, so _bCIBC
                              // itself is not changed by it.
                              boolean tmpCIBC = _bCIBC ;

                              // Port method 1 (APT) or 2 (CBR), or WTE mode: go directly to the server on its map port
                              if ( ( 1 == CurrentServer.MyPort.getMethod() ) || 
                                   ( 2 == CurrentServer.MyPort.getMethod() ) ||
                                   ( SRV_ConfigServer.modeWTE() ) )
                              {
                                 LOGMSG(3,"BAS:", "Port method APT or CBR, go direct to server." );
                                                                                                                            
                                 // APT and CBR ports and WTE mode bypass the executor and target
                                 // the server's map port. As in the Ssl2Http case, this overwrites
                                 // _iTargetPort for later servers too.
                                 tmpCIBC = false ;
                                                                                                                            
                                 _iTargetPort = CurrentServer.getMapPort() ;
                              }
                              else
                              {
                                 LOGMSG(3,"BAS:", "Port method not APT or CBR." );
                              }
                                                                                                                            
                              _thAdvisorThread.ADV_ThreadInitialize( this, 
                                                                     _TheAdvisor, 
                                                                     CmnIpAddr.valueOf(), 
                                                                     _iAdviseOnPort, 
                                                                     CurrentServer.getServerKey(), 
                                                                     CurrentServer.getCMN_IpAddr().valueOf(), 
                                                                     0,               
                                                                     _iInterval, 
                                                                     tmpCIBC, 
                                                                     _bNativeC,
                                                                     _bReplaceLoad,
                                                                     _iLocalAddress,  
                                                                     _thNativeSocketThread,
                                                                     _thJavaSocketThread,
                                                                     _iTimeoutConnectMs,
                                                                     _iTimeoutReceiveMs,
                                                                     _iTargetPort,
                                                                     CurrentServer.getServerIdKey() 
                                                             )           ;

                              // If the thread could not be initialized, this server gets no metric
                              // in this cycle.
                              if ( true == _thAdvisorThread.getInitialized() )
                              {

                                 if ( true == _bBaseOpensSocket )
                                 {
                                    _thAdvisorThread.doRunRun() ;

                                    load = _thAdvisorThread.getLoad() ;                                                        

                                    // Any negative load other than -1 is replaced by 10, so only
                                    // -1 keeps its failure meaning downstream. For example -5
                                    // becomes 10, -1 stays -1, and 0 or 37 pass unchanged.
                                    if ( ( -1 != load ) &&
                                         ( 0 > load ) )
                                    {
                                       load = 10 ;
                                    }

                                    if ( _iLogLevel >= 3 )                                                   
                                    {
                                       LOGMSG(3,"BAS: ", "Immediately recording load value in the metric table.\n" +
                                              "Cluster........................ "+CmnIpAddr+"\n" +
                                              "Server......................... "+CurrentServer.getServerKey()+"\n" +
                                              "Load........................... "+load+"\n" +
                                              "ConnectionInfoFromUserspace?... "+CurrentServer.MyPort.getConnectionInfoFromUserspace()+"\n" ) ;
                                    }

                                    // Need to try and tell the manager there was a problem!!!
                                    if ( ( -1 == load ) &&
                                         ( CurrentServer.getWeight() > 0) )
                                    {
                                       // Only servers with a positive weight trigger this. Outside
                                       // RPE the manager is woken at once; in RPE the server is
                                       // suspended directly.
                                       LOGMSG(3,"BAS: ", "Calling quick_server_down for Server: "+CurrentServer.getServerKey()+"\n");
                                       if ( !SRV_ConfigServer.modeRPE() )
                                       {
                                         MGR_Manager.wakeUpNow() ;
                                       }
                                       else
                                       {
                                          CurrentServer.setSuspend() ;
                                       }
                                    }                                                      

                                    MetricTE.addMetric( CurrentServer.getServerKey(), CmnIpAddr, load ) ;                                                                            

                                    // Each MetricTE carries exactly one record and is merged as
                                    // soon as the load is taken. The manager sees it without
                                    // waiting for the whole cycle to end.
                                    MGR_Manager.TheMetricTable.merge(MetricTE);                                                          

                                    // Drop the metrics if the server, port or cluster has been removed meanwhile
                                    if (null == CurrentServer.MyPort.SelectServer(CurrentServer.getServerKey()) ||
                                        !CurrentServer.MyPort.MyCluster.PortTable.containsKey(String.valueOf(CurrentServer.Port)) ||
                                        !SRV_ConfigServer.TheExecutor.ClusterTable.containsKey(CurrentServer.ClusterAddress))
                                    {
                                          // This check runs after the merge. A server, port or
                                          // cluster removed while its load was being taken
                                          // therefore has the metrics just merged deleted again,
                                          // rather than left behind.
                                          MGR_Manager.TheMetricTable.MTDeleteMetrics(CurrentServer);
                                    }

                                    // The native socket thread is checked after every load. Status
                                    // -2 means it is still busy, so it is handed to _vThreads for
                                    // later cleanup and a new one is started. Status 0 or -1 means
                                    // its socket is closed and the thread is reused. Any other
                                    // status is reused as it is. These are the same statuses
                                    // cleanupDeadThreads uses.
                                    if ( null == _thNativeSocketThread )
                                    {
                                       // A Java socket thread opens one connection only, so it is
                                       // closed and a new one is started for the next server.
                                       _thAdvisorThread.stopSocketThread() ;
                                       getNewSocketThreads() ;
                                    }
                                    else if ( _thNativeSocketThread.getStatus() == -2 )
                                    {
                                         
                                       if (_iLogLevel >= 3) {
                                           LOGMSG(3,"BAS: ", "Scheduling lingering socket thread for cleanup.\n");
                                       }

                                       _vThreads.addElement( _thNativeSocketThread ) ;
                                       if (_iLogLevel >= 3) {
                                           LOGMSG(3,"BAS: ", "Creating new socket thread.\n");
                                       }

                                       if ( 0 != getNewSocketThreads() )
                                       {
                                          LOGMSG(0,"BAS: ", "Error: Could not get new socket threads.\n");
                                          _bInitialized = false ;
                                          // Returning ends advise() and so the run. The finally
                                          // block in run() then releases the advisor and socket
                                          // threads.
                                          return ;
                                       }                                                                            
                                       
                                       if (_iLogLevel >= 3) {
                                           LOGMSG(3,"BAS: ", "Obtained new socket threads.\n");
                                       }
                                    }
                                    else if ( ( _thNativeSocketThread.getStatus() == 0 ) ||
                                              ( _thNativeSocketThread.getStatus() == -1 ) )
                                    {
                                       if (_iLogLevel >= 3) {
                                           LOGMSG(3,"BAS: ", "Closing the socket...\n" + _thNativeSocketThread.toString() );
                                       }

                                       _thAdvisorThread.closeSocket();
                                       if (_iLogLevel >= 3) {
                                           LOGMSG(3,"BAS: ", "Re-using closed socket thread.\n" + _thNativeSocketThread.toString() );
                                       }
                                    }
                                    else
                                    {
                                       if (_iLogLevel >= 3) {
                                           LOGMSG(3,"BAS: ", "Re-using idle socket thread.\n");
                                       }
                                    }
                                                              
                                 }
                                 else
                                 {

                                    if ( _iLogLevel >= 3 ) LOGMSG(3,"BAS: ", "Calling custom advisor directly without opening base socket.\n" ) ;
                                    // In this path the custom advisor produces the load itself.
                                    // Negative values are not mapped to 10, and the socket thread
                                    // status is not checked.
                                    load = _TheAdvisor.getLoad( 0, _thAdvisorThread ) ;
                                    if ( _iLogLevel >= 3 )                                                  
                                    {
                                       LOGMSG(3,"BAS: ", "Immediately recording load directly from custom advisor in the metric table.\n" +
                                              "Cluster........................ "+CmnIpAddr+"\n" +
                                              "Server......................... "+CurrentServer.getServerKey()+"\n" +
                                              "Load........................... "+load+"\n" +
                                              "ConnectionInfoFromUserspace?... "+CurrentServer.MyPort.getConnectionInfoFromUserspace()+"\n" ) ;
                                    }

                                    MetricTE.addMetric( CurrentServer.getServerKey(), CmnIpAddr, load ) ;

                                    MGR_Manager.TheMetricTable.merge(MetricTE);                                                          

                                    // Drop the metrics if the server, port or cluster has been removed meanwhile
                                    if (null == CurrentServer.MyPort.SelectServer(CurrentServer.getServerKey()) ||
                                        !CurrentServer.MyPort.MyCluster.PortTable.containsKey(String.valueOf(CurrentServer.Port)) ||
                                        !SRV_ConfigServer.TheExecutor.ClusterTable.containsKey(CurrentServer.ClusterAddress))
                                    {
                                          MGR_Manager.TheMetricTable.MTDeleteMetrics(CurrentServer);
                                    }
                                 }

                              }
                              else
                              {                                                                                 
                                 LOGMSG( 0, "BAS: ", "Error initializing ADV_Thread:\n"+_thAdvisorThread.toStringDebug()+"" ) ;
                              }
                           } // HOST_REACHABILITY
                           else if (( 2 != iHostReachable )  &&  //host is reachable
                                    ( _sName.equals("Ping") ) ) {
                              // Ping makes no connection; a reachable host simply records 10.
                              load = 10;
                              if ( _iLogLevel >= 3 )                                                  
                              {
                                 LOGMSG(3,"BAS: ", "Immediately recording load value in the metric table per ping.\n" +
                                        "Cluster........................ "+CmnIpAddr+"\n" +
                                        "Server......................... "+CurrentServer.getServerKey()+"\n" +
                                        "Load........................... "+load+"\n" );
                              }

                              MetricTE.addMetric( CurrentServer.getServerKey(), CmnIpAddr, load ) ;

                              MGR_Manager.TheMetricTable.merge(MetricTE);

                              // Drop the metrics if the server, port or cluster has been removed meanwhile
                              if (null == CurrentServer.MyPort.SelectServer(CurrentServer.getServerKey()) ||
                                  !CurrentServer.MyPort.MyCluster.PortTable.containsKey(String.valueOf(CurrentServer.Port)) ||
                                  !SRV_ConfigServer.TheExecutor.ClusterTable.containsKey(CurrentServer.ClusterAddress))
                              {
                                 MGR_Manager.TheMetricTable.MTDeleteMetrics(CurrentServer);
                              }

                           }
                           else // Reachability failed                                       
                           {                                                                                                                    
                              // The server can't be reached by ping, so record a load of -1
                              load = -1 ;      

                              if ( _iLogLevel >= 3 ) {
                                 LOGMSG(3,"BAS: ", "Can not reach the server by ping.\n" +
                                      "Immediately recording load value in the metric table.\n" +
                                      "Cluster........................ "+CmnIpAddr+"\n" +
                                      "Server......................... "+CurrentServer.getServerKey()+"\n" +
                                      "Load........................... "+load+"\n" );
                              }

                              MetricTE.addMetric( CurrentServer.getServerKey(), CmnIpAddr, load ) ;

                              MGR_Manager.TheMetricTable.merge( MetricTE );

                              // Drop the metrics if the server, port or cluster has been removed meanwhile
                              if (null == CurrentServer.MyPort.SelectServer(CurrentServer.getServerKey()) ||
                                  !CurrentServer.MyPort.MyCluster.PortTable.containsKey(String.valueOf(CurrentServer.Port)) ||
                                  !SRV_ConfigServer.TheExecutor.ClusterTable.containsKey(CurrentServer.ClusterAddress))
                              {
                                 MGR_Manager.TheMetricTable.MTDeleteMetrics(CurrentServer);
                              }

                           }

                        } // while there are server Ip addresses
                                                                                                                             
                     } 
                                                                                                                           
                  } // end while cluster iteration  
               }
                                                                                                                           
            } // not empty portTE

            if ( _iLogLevel >= 3 ) LOGMSG( 3, "BAS: ", "Cleaning up lingering threads.\n" ) ;
            cleanupDeadThreads() ;
         }
         else
         {
            LOGMSG(3,"BAS: ", "Calling custom advisor getLoad().  _bAnalyzeAllServers="+_bAnalyzeAllServers+"\n");
            _TheAdvisor.getLoad( 0, null ) ;
         }

         // This runs on both paths, including when the custom advisor handled the cycle itself. On
         // the all-servers path it is the second sweep of the cycle.
         cleanupDeadThreads() ;

         if ( _iLogLevel >= 3 )
         {
            LOGMSG(3,"BAS: ", "Sleeping for next cycle ("+_iInterval+" seconds).\n");
         }

         if ( false == _bStopSignal )
         {
            // The pause is the interval in milliseconds plus 17, so an interval of 5 seconds
            // sleeps 5017 ms. It is skipped when stop was signalled during the cycle, and the loop
            // test then ends the method at once.
            Thread.sleep( 1000 * _iInterval + 17 ) ;
         }
      } // end while not stopped

   } // advise()


   /** Advise cycle on the servers of the configured site names, recording the loads on the servers */
   void adviseOnConfig() throws InterruptedException
   {
      int load ;
      CFG_Server server ;
      MGR_HostTE hte ;
      int iHostReachable ;

      while ( false == _bStopSignal )
      {
         if ( _iLogLevel >= 3 )
         {
            LOGMSG(3,"", "--------------------------------------------------------\n");
            LOGMSG(3,"BAS: ", "Starting a new advise cycle.\n") ;
         }

         if ( _bAnalyzeAllServers )
         {
            // Loads here go onto the configured site servers through setPortLoad rather than into
            // the metric table. No HA standby checks apply.
            Enumeration e = SRV_ConfigServer.TheNameServer.SiteNameTable.elements() ;

            if ( ! e.hasMoreElements() )
            {
               LOGMSG(3,"BAS: ", "No sitenames found to advise.\n");
            }

            // The entry is looked up once per cycle; with no entry, every site is skipped.
            SRV_AdvisorTE te = SRV_ConfigServer.TheAdvisorTable.findAdvisor( _sClusterPort ) ;

            while ( e.hasMoreElements() )
            {
               CFG_SiteName NextSiteName = (CFG_SiteName)e.nextElement() ;

               // A site is advised when its name matches _sClusterOrSite or the advisor is "*".
               // Unlike advise(), the "*" case does not consult the group's cluster list.
               if ( ( ! _sClusterOrSite.equals( NextSiteName.getName() ) && ! _sClusterOrSite.equals("*") ) ||
                    null == te )
               {
                  LOGMSG(5,"BAS: ", "Cluster/Site not advisable.\n");
                  continue ;
               }

               LOGMSG(5,"BAS: ", "Beginning advise for "+_sClusterOrSite+" on port "+_iAdviseOnPort+" servers\n");

               Enumeration e2 = NextSiteName.getServerSet().elements() ;

               while ( e2.hasMoreElements() )
               {
                  server = (CFG_Server)e2.nextElement() ;

                  hte = SRV_ConfigServer.TheHostTable.getEntry( server.getAddress() ) ;

                  // If the host table entry has been removed -> treat it as unreachable (2)
                  if ( null == hte )
                  {
                     LOGMSG(5,"BAS: ", "Host Table entry removed for server "+server.getAddress());
                     iHostReachable = 2 ;
                  }
                  else
                  {
                     LOGMSG(5,"BAS: ", "Checking reachablity for server "+server.getAddress());
                     iHostReachable = hte.getReachable() ;
                  }

                  if ( ( 2 != iHostReachable ) &&
                       ( ! _sName.equals("Ping") ) )
                  {
                     // The cluster address is passed as 0, and the server is identified by its
                     // address string.
                     _thAdvisorThread.ADV_ThreadInitialize( this,
                                                            _TheAdvisor,
                                                            0,
                                                            _iAdviseOnPort,
                                                            server.getAddress(),
                                                            server.getCMN_IpAddr().valueOf(),
                                                            0,
                                                            _iInterval,
                                                            _bCIBC,
                                                            _bNativeC,
                                                            _bReplaceLoad,
                                                            _iLocalAddress,
                                                            _thNativeSocketThread,
                                                            _thJavaSocketThread,
                                                            _iTimeoutConnectMs,
                                                            _iTimeoutReceiveMs,
                                                            _iTargetPort,
                                                            0 ) ;

                     if ( true == _thAdvisorThread.getInitialized() )
                     {
                        if ( true == _bBaseOpensSocket )
                        {
                           _thAdvisorThread.doRunRun() ;

                           load = _thAdvisorThread.getLoad() ;

                           if ( ( -1 != load ) &&
                                ( 0 > load ) )
                           {
                              load = 10 ;
                           }

                           LOGMSG(3,"BAS: ", "Recording load value.\n" +
                                             "Key ............. "+_sClusterPort+"\n" +
                                             "Server .......... "+server.getAddress()+"\n" +
                                             "Load ............ "+load+"\n" ) ;

                           server.setPortLoad( load ) ;

                           if ( null == _thNativeSocketThread )
                           {
                              // A Java socket thread opens one connection only.
                              _thAdvisorThread.stopSocketThread() ;
                              getNewSocketThreads() ;
                           }
                           else if ( _thNativeSocketThread.getStatus() == -2 )
                           {
                              LOGMSG(3,"BAS: ", "Scheduling lingering socket thread for cleanup.\n");

                              _vThreads.addElement( _thNativeSocketThread ) ;

                              LOGMSG(3,"BAS: ", "Creating new socket thread.\n");

                              // As in advise(), returning here ends the run, and run()'s finally
                              // block releases the threads.
                              if ( 0 != getNewSocketThreads() )
                              {
                                 LOGMSG(0,"BAS: ", "Error: Could not get new socket threads.\n");
                                 _bInitialized = false ;
                                 return ;
                              }

                              LOGMSG(3,"BAS: ", "Obtained new socket threads.\n");
                           }
                           else if ( ( _thNativeSocketThread.getStatus() == 0 ) ||
                                     ( _thNativeSocketThread.getStatus() == -1 ) )
                           {
                              LOGMSG(3,"BAS: ", "closing the socket... \n" + _thNativeSocketThread.toString() );

                              _thAdvisorThread.closeSocket();

                              LOGMSG(3,"BAS: ", "Re-using closed socket thread.\n" + _thNativeSocketThread.toString() );
                           }
                           else
                           {
                              LOGMSG(3,"BAS: ", "Re-using idle socket thread.\n");
                           }
                        }
                        else
                        {
                           LOGMSG(3,"BAS: ", "Calling custom advisor directly without opening base socket.\n" ) ;

                           load = _TheAdvisor.getLoad( 0, _thAdvisorThread ) ;

                           LOGMSG(3,"BAS: ", "Recording load value directly from custom advisor.\n" +
                                             "Key ............. "+_sClusterPort+"\n" +
                                             "Server .......... "+server.getAddress()+"\n" +
                                             "Load ............ "+load+"\n" ) ;

                           server.setPortLoad( load ) ;
                        }
                     }
                     else
                     {
                        LOGMSG( 0, "BAS: ", "Error initializing ADV_Thread:\n"+_thAdvisorThread.toStringDebug() ) ;
                     }
                  }
                  else if ( ( 2 != iHostReachable ) &&
                            ( _sName.equals("Ping") ) )
                  {
                     load = 10 ;

                     LOGMSG(3,"BAS: ", "Recording load value per ping.\n" +
                                       "Key ............. "+_sClusterPort+"\n" +
                                       "Server .......... "+server.getAddress()+"\n" +
                                       "Load ............ "+load+"\n" ) ;

                     server.setPortLoad( load ) ;
                  }
                  else // Reachability failed
                  {
                     load = -1 ;

                     LOGMSG(3,"BAS: ", "Can not reach the server by ping.\n" +
                                       "Recording load value.\n" +
                                       "Key ............. "+_sClusterPort+"\n" +
                                       "Server .......... "+server.getAddress()+"\n" +
                                       "Load ............ "+load+"\n" ) ;

                     server.setPortLoad( load ) ;
                  }
               } // end while servers
            } // end while site names

            LOGMSG(3,"BAS: ", "Cleaning up lingering threads.\n" ) ;
            cleanupDeadThreads() ;
         }
         else
         {
            LOGMSG(3,"BAS: ", "Calling customer advisor getLoad(). _bAnalyzeAllServers="+_bAnalyzeAllServers+"\n");
            _TheAdvisor.getLoad( 0, null ) ;
         }

         cleanupDeadThreads() ;

         LOGMSG(3,"BAS: ", "Sleeping for next cycle ("+_iInterval+" seconds).\n");

         // Unlike advise(), this sleep happens even when stop was signalled during the cycle. A
         // stop request can therefore take up to one more interval to be seen.
         Thread.sleep( 1000 * _iInterval + 17 ) ;
      } // end while not stopped

   } // adviseOnConfig()


   /** Signals the advisor to stop after the current cycle */
   public void stopThread()
   {
      // Takes effect at the next loop test. A cycle in progress completes first, and in advise()
      // its sleep is then skipped.
      _bStopSignal = true ;
   } // stopThread()


   /** Runs the advise cycles until the stop signal is set, then releases the socket threads */
   public void run()
   {
      LOGMSG(0,"BAS: ", "Run method started.\n") ;

      try
      {
         // SSR mode advises on the configured site names; otherwise the advisor works from the
         // executor's port table.
         if ( ! SRV_ConfigServer.modeSSR() )
         {
            advise() ;
         }
         else
         {
            adviseOnConfig() ;
         }
      }
      catch ( InterruptedException e )
      {
         LOGMSG(0,"BAS: ", "Advisor sleep interrupted.\n") ;
         // The finally block below still runs after this return.
         return ;
      }
      finally
      {
         LOGMSG(0,"BAS: ", "run()/finally(): Waiting for open socket threads to terminate.\n") ;

         // This is reached on every exit: a stop signal, an interruption, an early return from a
         // cycle loop, or an unchecked exception. It releases the advisor thread's socket thread
         // first, then the base's own socket threads, and finally marks the advisor uninitialized.
         if ( null != _thAdvisorThread )
         {
            _thAdvisorThread.stopSocketThread() ;
            _thAdvisorThread = null ;
         }

         killSocketThreads() ;

         cleanupDeadThreads() ;
         for ( int i = 0 ; i < _vThreads.size() ; i++ )
         {
            ((CMN_OpenSocketThread)_vThreads.elementAt( i )).setKillMeNow() ;
         }
         _vThreads.removeAllElements() ;

         LOGMSG(0,"BAS: ", "Advisor destroyed.\n") ;

         _bInitialized = false ;
      }
   } // run()


   /** Returns the bytes per second of the executor */
   public int getExecutorBPS()
   {
      return SRV_ConfigServer.TheExecutor.iBytesPerSecond ;
   } // getExecutorBPS()


   /** Returns the bytes per second of the cluster, 0 if it isn't found */
   public int getBPS( String cluster )
   {
      int iBPS = 0 ;
      CMNCluster TheCMNCluster = SRV_ConfigServer.TheExecutor.SelectCluster( cluster ) ;

      if ( null != TheCMNCluster )
      {
         iBPS = TheCMNCluster.iBytesPerSecond ;
      }

      return iBPS ;
   } // getBPS(String)


   /** Returns the bytes per second of the cluster's port, 0 if it isn't found */
   public int getBPS( String cluster, String port )
   {
      int iBPS = 0 ;
      CMNCluster TheCMNCluster = SRV_ConfigServer.TheExecutor.SelectCluster( cluster ) ;

      if ( null != TheCMNCluster )
      {
         CMNPort TheCMNPort = TheCMNCluster.SelectPort( port ) ;

         if ( null != TheCMNPort )
         {
            iBPS = TheCMNPort.iBytesPerSecond ;
         }
      }

      return iBPS ;
   } // getBPS(String,String)


   /** Returns the connections per second of the executor */
   public int getExecutorCPS()
   {
      return SRV_ConfigServer.TheExecutor.iConnectionsPerSecond ;
   } // getExecutorCPS()


   /** Returns the connections per second of the cluster, 0 if it isn't found */
   public int getCPS( String cluster )
   {
      int iCPS = 0 ;
      CMNCluster TheCMNCluster = SRV_ConfigServer.TheExecutor.SelectCluster( cluster ) ;

      if ( null != TheCMNCluster )
      {
         iCPS = TheCMNCluster.iConnectionsPerSecond ;
      }

      return iCPS ;
   } // getCPS(String)


   /** Returns the connections per second of the cluster's port, 0 if it isn't found */
   public int getCPS( String cluster, String port )
   {
      int iCPS = 0 ;
      CMNCluster TheCMNCluster = SRV_ConfigServer.TheExecutor.SelectCluster( cluster ) ;

      if ( null != TheCMNCluster )
      {
         CMNPort TheCMNPort = TheCMNCluster.SelectPort( port ) ;

         if ( null != TheCMNPort )
         {
            iCPS = TheCMNPort.iConnectionsPerSecond ;
         }
      }

      return iCPS ;
   } // getCPS(String,String)


   /** Returns the sum of the server weights of the cluster, 0 if it isn't found */
   public int getSumOfServerWeights( String cluster )
   {
      int iSum = 0 ;
      CMNCluster TheCMNCluster = SRV_ConfigServer.TheExecutor.SelectCluster( cluster ) ;

      if ( null != TheCMNCluster )
      {
         iSum = TheCMNCluster.iSumServerWeights ;
      }

      return iSum ;
   } // getSumOfServerWeights(String)


   /** Returns the sum of the server weights of the cluster's port, 0 if it isn't found */
   public int getSumOfServerWeights( String cluster, String port )
   {
      int iSum = 0 ;
      CMNCluster TheCMNCluster = SRV_ConfigServer.TheExecutor.SelectCluster( cluster ) ;

      if ( null != TheCMNCluster )
      {
         CMNPort TheCMNPort = TheCMNCluster.SelectPort( port ) ;

         if ( null != TheCMNPort )
         {
            iSum = TheCMNPort.iSumServerWeights ;
         }
      }

      return iSum ;
   } // getSumOfServerWeights(String,String)


   /** Returns the number of up servers of the cluster, 0 if it isn't found */
   public int getUpServers( String cluster )
   {
      int iUp = 0 ;
      CMNCluster TheCMNCluster = SRV_ConfigServer.TheExecutor.SelectCluster( cluster ) ;

      if ( null != TheCMNCluster )
      {
         iUp = TheCMNCluster.iUpServers ;
      }

      return iUp ;
   } // getUpServers(String)


   /** Returns the number of up servers of the cluster's port, 0 if it isn't found */
   public int getUpServers( String cluster, String port )
   {
      int iUp = 0 ;
      CMNCluster TheCMNCluster = SRV_ConfigServer.TheExecutor.SelectCluster( cluster ) ;

      if ( null != TheCMNCluster )
      {
         CMNPort TheCMNPort = TheCMNCluster.SelectPort( port ) ;

         if ( null != TheCMNPort )
         {
            iUp = TheCMNPort.iUpServers ;
         }
      }

      return iUp ;
   } // getUpServers(String,String)

}
