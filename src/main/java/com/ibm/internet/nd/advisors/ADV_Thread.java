/*
 * Runs one advisor probe against one server and keeps the resulting load for getLoad to report.
 * doRunRun stamps a start time, opens a connection, lets the advisor's getLoad talk over it
 * through send and receive, and stores the outcome. A connection is either a Java socket thread
 * straight to the server or, when either native flag is set, a native socket bound to a chosen
 * local address and handed to a native socket thread. Elapsed milliseconds since dateStart drive
 * both the load and the timeouts in open and receive. ADV_ThreadInitialize must run before
 * doRunRun, because the connection helpers use the socket-thread objects and settings it stores.
 */
package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_OpenJavaSocketThread;
import com.ibm.internet.nd.common.CMN_OpenSocketThread;
import com.ibm.internet.nd.common.CMN_PortNum;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.manager.MGR_MetricTE;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.IOException;
import java.util.Date;

public class ADV_Thread extends Thread
                        implements
  CMN_Interface
{
  String COPYRIGHT = "(C) Copyright IBM Corporation 1997,1998. All Rights Reserved.\n";

  /**
   * Counts instances across the class; the constructor only ever increments it.
   */
  private static int    __iObjectCount       = 0;
  /**
   * Supplies the log level, logging and getBaseOpensSocket; most methods call it without a null
   * check, so it must be set by ADV_ThreadInitialize first.
   */
  private ADV_Base      _oAdv_Base;
  private ADV_MethodInterface _TheAdvisor;
    
  private int           _iAdviseOnCluster;
  private int           _iAdviseOnPort;
  private String        _sAdviseOnServer;
  private int           _iAdviseOnServer;
  /**
   * The load getLoad reports; it starts as the configured initial load and is overwritten at the
   * end of every doRunRun, with -1 after a failure.
   */
  private int           _iPreviousLoad;
  /**
   * Milliseconds elapsed since dateStart, set to -1 when opening fails, then replaced by or added
   * to the advisor's result in doRunRun.
   */
  private int           _iCurrentLoad;
  /**
   * Native socket handle used only on the native path; closeSocket resets it to 0, and 0 makes
   * closeSocket skip the close.
   */
  private int           _iAdvisorSocket;
    
  private CMN_OpenJavaSocketThread _thJavaSocketThread;
  private CMN_OpenSocketThread _thNativeSocketThread;
  /**
   * When true, the native path also allocates the connection in the kernel and connects to the
   * cluster address rather than the server.
   */
  private boolean       _bCIBC;
  /**
   * Together with _bCIBC, selects the native socket API over the Java socket thread in every I/O
   * method.
   */
  private boolean       _bNativeC;
  /**
   * Chooses whether the advisor's result replaces the measured elapsed time or is added to it.
   */
  private boolean       _bReplaceLoad;
  private int           _iLocalAddress;
    
  private Date          dateStart;
  /**
   * Upper bound for the doubling poll sleep, derived in ADV_ThreadInitialize.
   */
  private int           _iMaxSleepTime;
  /**
   * First poll sleep in milliseconds; doubling gives 16, 32, 64, and so on up to _iMaxSleepTime.
   */
  private int           _iInitSleepTime      =16;
  private int           _iTimeoutConnectMs;
  private int           _iTimeoutReceiveMs;
    
  public  String        _sThisThread;
  private boolean       _bInitialized;
    
  /**
   * Local address the native socket is bound to, kept so closeSocket can deallocate the same
   * kernel connection.
   */
  private int           _iSourceAddr;
  /**
   * Local port returned by bind, or -1 when binding failed.
   */
  private int           _iLocalPort;
  private int           _iTargetPort;
  /**
   * Server key passed to the kernel on both allocation and deallocation.
   */
  private int           _iServerIdKey;
    
  /**
   * Compared by identity with dateStart in doRunRun; isSocketWaiting replaces it with a new Date
   * whenever two successive polls report the same native status.
   */
  private Date          dCorrective;
  /**
   * Native thread status seen on the previous isSocketWaiting call; it starts at -4.
   */
  private int           iLastStatus;
    
  /**
   * Builds a multi-line dump of the settings for level-4 logging; the cluster prints as n/a when
   * 0, and the target-port line, marked with an arrow, appears only when a target port is set.
   */
  public String toStringDebug()
    { String sAddr;
      String sTargetPort;
      
      if (0 == _iAdviseOnCluster)
        sAddr = "n/a";
      else
        sAddr = CMN_IpAddr.printAddress(_iAdviseOnCluster);
        
      if (0 == _iTargetPort)
        sTargetPort = "";
      else
        sTargetPort =  "  _iTargetPort ............. "+ _iTargetPort
          +" <---\n";
    
      return new String () +
        "AdvisorThread Contents:\n" +
        "  _iAdviseOnCluster ........ " + sAddr + "\n" +
        "  _iAdviseOnPort ........... " + _iAdviseOnPort + "\n" +
        sTargetPort +
        "  _sAdviseOnServer ......... " + _sAdviseOnServer + "\n" +
        "  _iPreviousLoad ........... " + _iPreviousLoad + "\n" +
        "  _iCurrentLoad ............ " + _iCurrentLoad + "\n" +
        "  _iAdvisorSocket .......... " + _iAdvisorSocket + "\n" +
        "  _bCIBC ................... " + _bCIBC + "\n" +
        "  _bNativeC ................ " + _bNativeC + "\n" +
        "  _bReplaceLoad ............ " + _bReplaceLoad + "\n" +
        "  _iLocalAddress ........... " +
        CMN_IpAddr.printAddress(_iLocalAddress) + "\n" +
        "   dateStart ............... " + dateStart + "\n" +
        "  _iMaxSleepTime (ms) ...... " + _iMaxSleepTime + "\n" +
        "  _iInitSleepTime (ms) ..... " + _iInitSleepTime + "\n" +
        "  _iTimeoutConnectMs (ms) .. " + _iTimeoutConnectMs + "\n" +
        "  _iTimeoutReceiveMs (ms) .. " + _iTimeoutReceiveMs + "\n" +
        "  _sThisThread ............. " + _sThisThread + "\n" +
        "  __iObjectCount ........... " + __iObjectCount + "\n";
    }

  // Constructor
  public ADV_Thread()
    { super();
      // Counted here rather than in ADV_ThreadInitialize, so uninitialized instances are counted
      // too.
      __iObjectCount++;
    }

  /**
   * Stores the probe settings and derives the poll cap and the thread label; it has to run before
   * startSocketThread, open or doRunRun.
   */
  public void ADV_ThreadInitialize(ADV_Base        oAdv_Base ,
                                   ADV_MethodInterface TheAdvisor ,
                                   int             iAdviseOnCluster ,
                                   int       iAdviseOnPort ,
                                   String    sAdviseOnServer ,
                                   int       iAdviseOnServer ,
                                   int       iAdvInitialLoad ,
                                   int       iAdvisorInterval ,
                                   boolean   bCustomIsCIBC ,
                                   boolean   bIsNative ,
                                   boolean   bReplaceLoad ,
                                   int       iLocalAddress ,
                                   CMN_OpenSocketThread oNativeSocketThread ,
                                   CMN_OpenJavaSocketThread oJavaSocketThread ,
                                   int       iTimeoutConnectMs ,
                                   int       iTimeoutReceiveMs ,
                                   int       iTargetPort,
                                   int       serverIdKey
                                 )
  { int         iLimitSleepInterval;
        
    // Set first and never cleared in this class, so getInitialized reports true once this method
    // has been called.
    _bInitialized          =true;
    _oAdv_Base             = oAdv_Base;
    _TheAdvisor            = TheAdvisor;
    _iAdviseOnCluster      = iAdviseOnCluster;
    _iAdviseOnPort         =iAdviseOnPort;
    _iTargetPort           =iTargetPort;
    _sAdviseOnServer       =sAdviseOnServer;
    _iAdviseOnServer       =iAdviseOnServer;
    _iPreviousLoad         =iAdvInitialLoad;
    _bCIBC                 =bCustomIsCIBC;
    _bNativeC              =bIsNative;
    _bReplaceLoad          =bReplaceLoad;
    _iCurrentLoad          =0;
        
    _iLocalAddress         =iLocalAddress;
    _thNativeSocketThread  =oNativeSocketThread ;
    _thJavaSocketThread    =oJavaSocketThread ; 

    _iServerIdKey          =serverIdKey;
    // Initial value for the status comparison in isSocketWaiting.
    iLastStatus            =-4;
        
    // Takes the smaller of the two timeouts as the limit for one sleep.
    if (iTimeoutConnectMs < iTimeoutReceiveMs)
       iLimitSleepInterval =iTimeoutConnectMs;
    else
       iLimitSleepInterval =iTimeoutReceiveMs;
    // Example: connect 5000 ms, receive 3000 ms and interval 7 s give 7000 >= 3000, so the cap is
    // 3000; an interval of 2 s gives 2000 < 3000, so the cap is 2 * 900 = 1800 ms, 90% of the
    // interval.
    if (1000*iAdvisorInterval >= iLimitSleepInterval)
       _iMaxSleepTime =iLimitSleepInterval;
    else
       _iMaxSleepTime = iAdvisorInterval * 900;
        
    _iTimeoutConnectMs     =iTimeoutConnectMs;
    _iTimeoutReceiveMs     =iTimeoutReceiveMs;
        
    // Builds a label such as (cluster:port:server) that LOGMSG adds to every message; the closing
    // parenthesis is appended only when the port is non-zero and the server name is non-null.
    _sThisThread           =new String("");
        
    if (0 != iAdviseOnCluster)
      { _sThisThread +="("+ CMN_IpAddr.printAddress(iAdviseOnCluster);
      }
    else
      { _sThisThread +="(0.0.0.0";
      }
    if (0 != iAdviseOnPort)
      { _sThisThread +=":"+ iAdviseOnPort;
        if (null != sAdviseOnServer)
          { _sThisThread += ":"+sAdviseOnServer+")";
          }
      }
  }

  public static int getObjectCount()
    { 
      return __iObjectCount;
    }
  public boolean getInitialized()
    {
      return _bInitialized;
    }
  public int getAdvisorSocket()
    {
      return _iAdvisorSocket;
    }
    
  /**
   * Does nothing when no base is set, and otherwise prefixes the label and this thread's label to
   * the message.
   */
  void LOGMSG(int iLevel, String cLabel, String sMessage)
    { if (null != _oAdv_Base)
        { _oAdv_Base.LOGMSG(iLevel ,
                            cLabel +_sThisThread +":\n  " , sMessage );
        }
    }

  /**
   * Returns the load stored by the last doRunRun, not the in-progress measurement.
   */
  int getLoad()
    { if (4<=_oAdv_Base.getLogLevel())
        { LOGMSG(4, "THD ",
                 "The load returned: "+_iPreviousLoad
                 +", the current load: "+_iCurrentLoad+"\n");
        }
      return _iPreviousLoad;
    }

  public String getCurrentCluster()
    {
      return CMN_IpAddr.printAddress(_iAdviseOnCluster);
    }
  public String getCurrentPort()
    {
      return String.valueOf(_iAdviseOnPort);
    }
  public String getCurrentServer()
    {
      return _sAdviseOnServer;
    }
  /**
   * The cluster as the Executor's cluster table knows it (its address).
   */
  public String getCurrentClusterId()
    {
      return getCurrentCluster();
    }
  /**
   * The server as its port's server table knows it (its server key).
   */
  public String getCurrentServerId()
    {
      return getCurrentServer();
    }
  /**
   * The Java socket connected to the server; null when the connection is a native socket.
   */
  public java.net.Socket getSocket()
    { if ((_bCIBC || _bNativeC) || (null == _thJavaSocketThread))
        return null;
      return _thJavaSocketThread.getSocket();
    }

  /**
   * Sets _iCurrentLoad to the milliseconds since dateStart, so dateStart must already be set;
   * unless the stored load is -1, the stored load is raised to this value when it is larger,
   * keeping the slowest time seen.
   */
  void CalculateLoad()
    { _iCurrentLoad = (int) (new java.util.Date().getTime()
                             - dateStart.getTime());
      { if (_iPreviousLoad == -1)     /* -1 means continue instead of reduce */
          return;
        if (_iCurrentLoad > _iPreviousLoad)
          _iPreviousLoad = _iCurrentLoad;   /* get slowest */
      }
    }

  /**
   * Doubles the sleep but never past _iMaxSleepTime; with a cap of 3000 the sequence from 16 is
   * 16, 32, 64, ..., 2048, then 3000 from then on.
   */
  int CalculateSleepTime(int iSleepTime)
    {
      if (iSleepTime*2 >_iMaxSleepTime)
        return _iMaxSleepTime;
      else
        return iSleepTime*2;
    }

  // Helper method used for custom load balancing setup.
  private int setActiveConnections(int activeConnections)
    {
      int rc = -1;
      CMNPort     port;
      CMNServer   server;

      // retrieve cluster, port and server objects
      CMNCluster cluster =
                SRV_ConfigServer.TheExecutor.SelectCluster(
                        getCurrentCluster());
      if (null != cluster)
        { port = cluster.SelectPort(getCurrentPort());
          if (null != port)
            { server = port.SelectServer(getCurrentServer());
              if (null != server)
                { // update server information
                  server.setActiveConns(activeConnections);
                  // updated dynamic information from userspace, not kernel
                  port.setConnectionInfoFromUserspace(true);
                  LOGMSG(4, "THD ",
                         "Set active connections for " +
                         cluster.getAddress() + ":" + port.getPortNumber() + ":" +
                         server.getServerKey() + " to: " + activeConnections + ".\n");
                  rc = 0;
                }
              else
             LOGMSG(2, "THD ",
                             "Server " + getCurrentServer() + " on port " +
                     port.getPortNumber() + "on cluster " +
             cluster.getAddress() + " does not exist.\n");
            }
          else
          LOGMSG(2, "THD ",
                         "Port " + getCurrentPort() + "on cluster " +
                 cluster.getAddress() + " does not exist.\n");
        }
      else
        LOGMSG(2, "THD ",
          "Cluster " + getCurrentCluster() + " does not exist.\n");
      return rc;
    }

  // Helper method used for custom load balancing setup.
  private int setTotalUDPConnections(int totalUDPConnections)
    {
      int rc = -1;
      CMNPort     port;
      CMNServer   server;

      // retrieve cluster, port and server objects
      CMNCluster cluster =
                SRV_ConfigServer.TheExecutor.SelectCluster(
                        getCurrentCluster());
      if (null != cluster)
        { port = cluster.SelectPort(getCurrentPort());
          if (null != port)
            { server = port.SelectServer(getCurrentServer());
              if (null != server)
                { // update server information
                  server.setTotalConnsPresent(totalUDPConnections);
                  server.setTotalUDPConns(totalUDPConnections);
                  // updated dynamic information from userspace, not kernel
                  port.setConnectionInfoFromUserspace(true);
                  LOGMSG(4, "THD ",
                         "Set total UDP connections for " +
                         cluster.getAddress() + ":" + port.getPortNumber() + ":" +
                         server.getServerKey() + " to: " + totalUDPConnections + ".\n");
                  rc = 0;
                }
              else
             LOGMSG(2, "THD ",
                             "Server " + getCurrentServer() + " on port " +
                     port.getPortNumber() + "on cluster " +
             cluster.getAddress() + " does not exist.\n");
            }
          else
          LOGMSG(2, "THD ",
                         "Port " + getCurrentPort() + "on cluster " +
                 cluster.getAddress() + " does not exist.\n");
        }
      else
        LOGMSG(2, "THD ",
          "Cluster " + getCurrentCluster() + " does not exist.\n");
      return rc;
    }

  // Helper method used for custom load balancing setup.
  private int setTotalTCPConnections(int totalTCPConnections)
    {
      int rc = -1;
      CMNPort     port;
      CMNServer   server;

      // retrieve cluster, port and server objects
      CMNCluster cluster =
                SRV_ConfigServer.TheExecutor.SelectCluster(
                        getCurrentCluster());
      if (null != cluster)
        { port = cluster.SelectPort(getCurrentPort());
          if (null != port)
            { server = port.SelectServer(getCurrentServer());
              if (null != server)
                { // update server information
                  server.setTotalConnsPresent(totalTCPConnections);
                  // updated dynamic information from userspace, not kernel
                  port.setConnectionInfoFromUserspace(true);
                  LOGMSG(4, "THD ",
                         "Set total TCP connections for " +
                         cluster.getAddress() + ":" + port.getPortNumber() + ":" +
                         server.getServerKey() + " to: " + totalTCPConnections + ".\n");
                  rc = 0;
                }
              else
             LOGMSG(2, "THD ",
                             "Server " + getCurrentServer() + " on port " +
                     port.getPortNumber() + "on cluster " +
             cluster.getAddress() + " does not exist.\n");
            }
          else
          LOGMSG(2, "THD ",
                         "Port " + getCurrentPort() + "on cluster " +
                 cluster.getAddress() + " does not exist.\n");
        }
      else
        LOGMSG(2, "THD ",
          "Cluster " + getCurrentCluster() + " does not exist.\n");
      return rc;
    }

  /**
   * Wraps the load in a one-entry metric element with port number -1, keyed by server name and
   * cluster address, and merges it into the manager's metric table; it returns 0 in every case.
   */
  private int setSystemLoad(int systemLoad)
    {
      MGR_MetricTE TheMetricTETemp;

      TheMetricTETemp = new MGR_MetricTE(new CMN_PortNum(-1));

      TheMetricTETemp.addMetric(_sAdviseOnServer,
                                new CMN_IpAddr(_iAdviseOnCluster),
                                systemLoad);
      MGR_Manager.TheMetricTable.merge(TheMetricTETemp);
      LOGMSG(4, "THD ", "Set system load to: "+systemLoad+".\n");
      return 0;
    }

  /**
   * Starts the connection, then polls with doubling sleeps until the socket stops waiting or the
   * elapsed time reaches the connect timeout; it returns 0 when the socket is open, and -1 with
   * _iCurrentLoad set to -1 otherwise.
   */
  public final int open()
    { int iRc = 0;
      int iSleepTime = _iInitSleepTime;
        
      if (4<=_oAdv_Base.getLogLevel())
         LOGMSG(4, "THD ", "open method\n");
      if (startSocketThread() == 0)
        { while (isSocketWaiting() && _iCurrentLoad <_iTimeoutConnectMs)
            {  try
                 { if (5 <= _oAdv_Base.getLogLevel())
                     LOGMSG(5, "THD ",
                            " Sleeping for socket to open.\n"
                            +"  iSleepTime ....... "+ iSleepTime+" ms\n"
                            + "  _iCurrentLoad .... " + _iCurrentLoad+" ms\n"
                            + "  _iTimeoutConnectMs "
                            + _iTimeoutConnectMs+" ms\n");
                   Thread.sleep(iSleepTime);
                 }
               catch (InterruptedException e) {}
            // The sleep doubles before CalculateLoad refreshes the elapsed time that the loop
            // condition tests.
            iSleepTime = CalculateSleepTime(iSleepTime);
            CalculateLoad();
            }
            
          if (isSocketOpen())
            { CalculateLoad();
              if (4<=_oAdv_Base.getLogLevel())
                 LOGMSG(4, "THD ", "Advisor socket opened.\n");
            }
          else
            { if (4<=_oAdv_Base.getLogLevel())
                LOGMSG(4, "THD ", "Advisor socket not opened.\n");
              _iCurrentLoad = -1;
              iRc =-1;
            }
        }
      else
        { if (4<=_oAdv_Base.getLogLevel())
            LOGMSG(4, "THD ",
                    "Advisor socket not opened; startSocketThread failed.\n");
          _iCurrentLoad = -1;
          iRc = -1;
        }
      return iRc;
    }
    
  /**
   * Only allowed when the base opens sockets; the native path returns the byte count, or -1 on a
   * short send, while the Java path prints a line, flushes and returns 0.
   */
  public final int send(String toSend)
    { int iRc = 0;

      if (false==_oAdv_Base.getBaseOpensSocket())
        { if (3<=_oAdv_Base.getLogLevel())
            LOGMSG(3, "THD ",
                   "Custom advisor error:"
                   +" called send() when not opening sockets.\n");
          return -1;
        }
      if (4<=_oAdv_Base.getLogLevel())
         LOGMSG(4, "THD ", "send method\n  >>>"+toSend+"<<<\n");
        
      if (_bCIBC || _bNativeC)
        { iRc = SRV_ConfigServer.socketapi.send(_iAdvisorSocket,
                                                 toSend);
          if (iRc != toSend.length())
             iRc =-1;
        }
      else
        { _thJavaSocketThread.getPsOut().println(toSend);
          _thJavaSocketThread.getPsOut().flush();
        }
      return iRc;
    }

  /**
   * Waits up to iToSMs for data and appends what arrives to sFromReceived.
   */
  public final int timeoutreceive(int iToSMs, StringBuffer sFromReceived)
    { Object OParams = null;
      int iRc = 0;
        
      if (4<=_oAdv_Base.getLogLevel())
         LOGMSG(4, "THD ", "timeoutreceive method ("
                + iToSMs +")\n");
      // Native path: a positive select result means data is ready, and that result is returned as
      // the count; 0 or a negative result becomes -1.
      if (_bCIBC || _bNativeC)
        { iRc = SRV_ConfigServer.socketapi.select(_iAdvisorSocket,
                                                  iToSMs);
          if (0 < iRc)
            sFromReceived.append(SRV_ConfigServer.socketapi.recv(_iAdvisorSocket));
          else
            { LOGMSG(4, "THD ", "timeoutreceive method select failed\n");
              iRc=-1;
            }
        }
      else
       try
         { byte[] byReadData = new byte[2048];
           String  received;
           // Java path: the socket read timeout bounds the blocking read; a timeout or other
           // IOException gives -1, and end of stream also returns -1 from read.
           _thJavaSocketThread.getSocket().setSoTimeout(iToSMs);
           iRc = _thJavaSocketThread.getDisIn().read(byReadData);
           if (0<iRc)
             received = new String(byReadData,0,iRc);
           else
             received = new String("");
           sFromReceived.append(received);
          }
       catch (IOException e)
         { 
           iRc=-1;
          }
      return iRc;
    }
    
  /**
   * Repeats timed receives with doubling waits until some data arrives, returning the positive
   * count, or until a timeout sets -1.
   */
  public int receive(StringBuffer sFromReceived)
    { int iRc=0;
      int iSleepTime = _iInitSleepTime;
        
      if (false==_oAdv_Base.getBaseOpensSocket())
        { if (3<=_oAdv_Base.getLogLevel())
             LOGMSG(3, "THD ",
                    "Custom advisor error:"
                    +" called receive() when not opening sockets.\n");
          return -1;
        }
        
      while (0==iRc)   // Input
        { iRc=timeoutreceive(iSleepTime,sFromReceived);
          if (0>iRc)
            { 
              if (4<=_oAdv_Base.getLogLevel())
                  LOGMSG(4, "THD ", " Select to receive failed - iRc = "
                          + iRc+"\n");
              // A failed or empty receive is reset to 0 so the loop tries again, and only the
              // checks below can end it with -1.
              iRc=0;
            }
          else
            { if (4<=_oAdv_Base.getLogLevel())
                    LOGMSG(4, "THD ",
                            " Select to receive - iRc = "+ iRc+"\n");
            }
          // Elapsed time counts from dateStart, so time already spent connecting uses up part of
          // the receive timeout.
          CalculateLoad();
              LOGMSG(4, "THD ",
                      " Load is "+ _iCurrentLoad+"\n");
          iSleepTime = CalculateSleepTime(iSleepTime);
          // Ends the loop once the doubled wait reaches one hour; with the sleep capped at
          // _iMaxSleepTime this needs a cap of at least that size.
          if (iSleepTime >=3600*1000)
            { iRc=-1;
            }
          if (_iCurrentLoad > _iTimeoutReceiveMs)
            { if (4<=_oAdv_Base.getLogLevel())
                   LOGMSG(4, "THD ", "receive method (timeout)\n");
              iRc=-1;
            }
        }
      return iRc;
    }
    
  /**
   * Java path: initializes and starts the Java socket thread to the server address and cluster
   * port. Native path: creates and binds a socket and either allocates a kernel connection and
   * connects to the cluster, or connects directly to the server; it returns 0 or a failure code.
   */
  public int startSocketThread()
    { int     iRc = 0;
        
    if (4<=_oAdv_Base.getLogLevel())
        LOGMSG(4, "THD ", "startSocketThread method\n");
    if ((_bCIBC == false) && (_bNativeC == false))
      {
       if (4 <= _oAdv_Base.getLogLevel())
           LOGMSG(4, "THD ",
              "startSocketThread: Opening java socket thread directly"
              +" to server.\n");
       _thJavaSocketThread.CMN_OpenJavaSocketThreadInit(_iAdviseOnServer,
                                                        _iAdviseOnPort);
       _thJavaSocketThread.start();
      }
     else
      {
        // A negative handle means socket creation failed.
        _iAdvisorSocket = SRV_ConfigServer.socketapi.getSocket();
      // socket request successful?
        if (_iAdvisorSocket >= 0)
          {
            // get address of local adapter on the subnet to the server
            _iSourceAddr = 0;
            if (0 == _iSourceAddr)
            { String sThisAddress = null;
              sThisAddress = System.getProperty("ND_ADV_SRC_ADDR");
              if ( null!= sThisAddress)
              { _iSourceAddr = new CMN_IpAddr(sThisAddress).valueOf();
                LOGMSG(3, "THD: ",
                        "iSourceAddr set = ["+
                         CMN_IpAddr.printAddress(_iSourceAddr)+
                         "]"+
                         " via ND_ADV_SRC_ADDR\n");
              }
            }
            if(0 == _iSourceAddr)
              { _iSourceAddr =
                      SRV_ConfigServer.api.getNicAddr(CMN_Utilities.htonl(_iAdviseOnServer));
                _iSourceAddr =
                  CMN_Utilities.htonl(_iSourceAddr);
              }
            if(0 == _iSourceAddr)
              { _iSourceAddr = SRV_ConfigServer.getNicAddrWand(_iAdviseOnServer);
                _iSourceAddr = CMN_Utilities.htonl(_iSourceAddr);
                if (0 == _iSourceAddr)
                  { _iSourceAddr = _iLocalAddress;
                    if (5<=_oAdv_Base.getLogLevel())
                       LOGMSG(5, "THD: ",
                              "iSourceAddr (NFA) "
                              +CMN_IpAddr.printAddress(_iSourceAddr)
                              +"\n");
                   }
                  else
                  { if (5<=_oAdv_Base.getLogLevel())
                      LOGMSG(5, "THD: ",
                             "iSourceAddr (WAND) "
                             +CMN_IpAddr.printAddress(_iSourceAddr)
                             +"\n");
                  }
              }
              else
              { if (5<=_oAdv_Base.getLogLevel())
                  LOGMSG(5, "THD: ",
                         "iSourceAddr (getNicAddr) "
                         +CMN_IpAddr.printAddress(_iSourceAddr)
                         +"\n");
              }
              // bind this socket to the local address
              _iLocalPort = SRV_ConfigServer.socketapi.bind (_iAdvisorSocket,
                                                  _iSourceAddr);
              if (_iLocalPort != -1)
                { if (5<=_oAdv_Base.getLogLevel())
                    LOGMSG(5, "THD: ",
                           "Socket bound.\n" +
                           "  Source Address ................ " +
                           CMN_IpAddr.printAddress(_iSourceAddr) + "\n" +
                           "  Local Port .................... " +
                           CMN_Utilities.htonl(_iLocalPort) + "/" + _iLocalPort + "\n");
                  // The kernel allocation must succeed before the native thread is initialized; if
                  // it fails, its nonzero code is returned and the native thread is not
                  // initialized.
                  if (_bCIBC)       //  Allocate with known src and dest
                    { iRc =
                        SRV_ConfigServer.api.allocateConnection(
                            _iSourceAddr, _iLocalPort, _iAdviseOnServer,
                                _iServerIdKey ,
                            _iAdviseOnPort, _iAdviseOnCluster);
                      if (iRc == 0)
                        { if (4<=_oAdv_Base.getLogLevel())
                            LOGMSG(4, "THD ",
                                   "Resuming the CMN_OpenSocketThread"+
                                   " to the cluster.\n");
                          _thNativeSocketThread. CMN_OpenSocketThreadInitialize(
                              _oAdv_Base, _iAdviseOnCluster, _iAdvisorSocket,
                              _iAdviseOnPort);
                        }
                      else
                        { if (4<=_oAdv_Base.getLogLevel())
                            LOGMSG(4, "THD ",
                                   "Kernel allocation failed for this server:\n"
                                   + "Server......................... " + _sAdviseOnServer + "\n"
                                   + "Return Code ................... " + iRc + "\n");
                        }
                     }
                   else
                    { int iServerPort;
                         /* Allow server port != cluster port by connecting
                          to the target port when one is set. */
                      if (0!=_iTargetPort)
                        { iServerPort = _iTargetPort;
                          if (3<=_oAdv_Base.getLogLevel())
                            LOGMSG(3, "THD ",
                                   "Connecting to server on port "
                                   + iServerPort +".\n");
                        }
                      else
                            /* use cluster port by default */
                        { iServerPort = _iAdviseOnPort;
                        }
                      if (4<=_oAdv_Base.getLogLevel())
                         LOGMSG(4, "THD ",
                                "Resuming the CMN_OpenSocketThread"+
                                " directly to the server.\n");
                      _thNativeSocketThread. CMN_OpenSocketThreadInitialize(
                          _oAdv_Base, _iAdviseOnServer, _iAdvisorSocket, iServerPort);
                    }
               }
               else
                 { if (4<=_oAdv_Base.getLogLevel())
                      LOGMSG(4, "THD ",
                             "Socket bind unsuccessful for this server:\n"
                             +"Server......................... "
                             + _sAdviseOnServer + "\n"
                             + "Source Address ................ "
                             +CMN_IpAddr.printAddress(CMN_Utilities.htonl(_iSourceAddr)) + "\n");
                   iRc = -1;
                 }
           }
         else     // Create socket failed
           { if (4<=_oAdv_Base.getLogLevel())
               LOGMSG(4, "THD ",
                      "Socket creation failed for this server:\n" +
                      "Server......................... " + _sAdviseOnServer + "\n");
             iRc = -1;
            }
       }
     if (4<=_oAdv_Base.getLogLevel())
        LOGMSG(4, "THD ",
               " Exiting startSocketThread method.  iRc = " +iRc+"\n");
     return iRc;
   }

 /**
  * Closes the socket first, then stops whichever socket thread matches the path in use; a missing
  * thread is skipped.
  */
 public void stopSocketThread()
   { closeSocket();
     LOGMSG(4, "THD ", " Stopping socket thread.\n");
     if (_bCIBC || _bNativeC)
       { if (_thNativeSocketThread != null)
           _thNativeSocketThread.stopThread();
       }
     else
       { if (_thJavaSocketThread != null)
            _thJavaSocketThread.stopThread();
       }
   }

  /**
   * On the native path it closes the handle once, resets it to 0, and, while the engine runs and
   * the native thread does not report open, deallocates the kernel connection with the same values
   * used to allocate it.
   */
  public void closeSocket()
    { LOGMSG(4, "THD ", " Closing socket.\n");
      if (_bCIBC || _bNativeC)
        { if (0 != _iAdvisorSocket)
            {  int iResult;
              SRV_ConfigServer.socketapi.close(_iAdvisorSocket);
              _iAdvisorSocket = 0;
              if (SRV_ConfigServer.isEngineRunning())
                { if (false == isSocketOpen())
                    { iResult =
                        SRV_ConfigServer.api.deallocateConnection(
                            _iSourceAddr, _iLocalPort, _iAdviseOnServer, _iServerIdKey ,
                            _iAdviseOnPort, _iAdviseOnCluster);
                      LOGMSG(4, "THD ",
                             " Deallocated failed connection in kernel ("
                             + iResult + ").\n");
                    }
                 }
              else
                LOGMSG(5, "THD ",
                       " Engine not running;" + "Native Socket Close aborted.\n");
           }
         }
      else
        { if (_thJavaSocketThread != null)
           _thJavaSocketThread.close();
         }
    }

  /**
   * Treats Java socket thread status 2 and native socket thread status 0 as open.
   */
  public boolean isSocketOpen()
    { if ((_bCIBC || _bNativeC)==false)
        return (_thJavaSocketThread.getSocketStatus()==2);
      if (4<=_oAdv_Base.getLogLevel())
           LOGMSG(4, "THD ",
                  " isSocketOpen() checking thread status:\n"
                  +_thNativeSocketThread);
      return (_thNativeSocketThread.getStatus()==0);
     }
    
  /**
   * The native socket counts as still waiting while its thread reports status -3 or -2; an
   * unchanged status since the last call renews dCorrective.
   */
  public boolean isSocketWaiting()
    { if ((_bCIBC || _bNativeC)==false)
        { return _thJavaSocketThread.getWaiting();
        }
      else
       { if (5<=_oAdv_Base.getLogLevel())
            LOGMSG(5, "THD ",
                   " isSocketWaiting/_thNativeSocketThread.getStatus() = "
                   +_thNativeSocketThread.getStatusString()+"\n");
         if (iLastStatus == _thNativeSocketThread.getStatus())
            { dCorrective = new java.util.Date();
             }
          iLastStatus = _thNativeSocketThread.getStatus();
          return (_thNativeSocketThread.getStatus() == -3
                  || _thNativeSocketThread.getStatus() == -2);
        }
   }

    /**
     * Measures one probe: stamps dateStart, opens the connection, and passes the connect time and
     * this thread to the advisor's getLoad. Example: after a 120 ms elapsed time and an advisor
     * result of 30, replace mode stores 30 and add mode stores 150; a negative result or a failed
     * open stores -1.
     */
    public void doRunRun()
    { int iOpenResult;

      if (4<=_oAdv_Base.getLogLevel())
         LOGMSG(4, "THD ",
                "doRun: starting.\n" + toStringDebug());
      dateStart = new java.util.Date();
        // Corrective only used to make date unequal.
      dCorrective = dateStart;
      iOpenResult = open();
      if (iOpenResult == 0)
        { if (dateStart != dCorrective)
            dateStart = _thNativeSocketThread.getStartDate();
          LOGMSG(5, "THD ", "doRun: Calling getLoad.\n" );
          iOpenResult = _TheAdvisor.getLoad(_iCurrentLoad,this);
          LOGMSG(5, "THD ",
                 "doRun: After getLoad.  Returned "+iOpenResult+".\n" );
          // Refreshes _iCurrentLoad to the total elapsed time, including the advisor's exchange,
          // before the advisor's result is applied.
          CalculateLoad();
          if (iOpenResult >=0)
            { if (_bReplaceLoad)
                _iCurrentLoad = iOpenResult;
              else
                _iCurrentLoad = _iCurrentLoad + iOpenResult;
            }
          else
            _iCurrentLoad = -1;
        }
      // Runs on every path, so a failed open also publishes -1 as the load.
      _iPreviousLoad=_iCurrentLoad;
      if (4<=_oAdv_Base.getLogLevel())
         LOGMSG(4, "THD ", "doRun: returning.\n" );
    }
  }
