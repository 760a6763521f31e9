/*
 * Base class for a protocol proxy that queues client sockets for a pool of worker threads and
 * tracks how many sockets are open. The four-argument constructor, or startQueueandSuper on an
 * instance made with the no-argument constructor, first reads overrides from system properties and
 * then builds the connection queue and a started supervisor thread; only the constructor also
 * builds the dispatcher access. listen4Connection starts a listener thread on the bind address and
 * port, and handleConnection puts a socket on the queue. Subclasses supply the protocol name,
 * per-connection state handling and byte counters, while adjustOpeningData and adjustClosingData
 * keep the connection counts and forward to the dispatcher access. stopProxy tears the pieces
 * down, from the listener through to the dispatcher access.
 */
package com.ibm.internet.nd.proxy;

import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_Utilities;

import java.net.InetAddress;
import java.net.Socket;

///////////////////////////////////////////////////////////////////////////////
// CLASS: PXY_Proxy
//
///////////////////////////////////////////////////////////////////////////////
public abstract class PXY_Proxy implements PXY_ConstInterface
{
    String COPYRIGHT =
        "(C) Copyright Example Vendor 1997-2001, All Rights Reserved.\n";


    ///////////////////////////////////////////////////////////////////////////
    // data members
    ///////////////////////////////////////////////////////////////////////////
    protected String     sCluster;
    /**
     * Port the listener binds to. getPxyProperties reads its overrides before this matters, so
     * every value below can be replaced at startup.
     */
    protected int        iPort;
    /**
     * Starts equal to iPort and is replaced only by ND_PXY_POP3_SERVER_PORT or
     * ND_PXY_IMAP_SERVER_PORT, and only when getProtocol() matches that property's protocol.
     */
    protected int        iServerPort;
    /**
     * Listener thread; stays null until listen4Connection creates it and is set back to null by
     * stopProxy.
     */
    protected PXY_ListenerThread oPLT;
    protected PXY_SupervisorThread oSupervisorThread;
    protected CMN_Log    oLog;
    protected PXY_Manager oPxyMgr;
    /**
     * Address the listener binds to: resolved from the cluster name by the constructor, passed in
     * by startQueueandSuper, and null after the no-argument constructor.
     */
    protected InetAddress    iaBindAddress;

    /**
     * The active count rises in adjustOpeningData and falls in adjustClosingData, never below
     * zero. The total count only rises. Both are changed only while holding the lock on this.
     */
    protected int        iActivePxyConnections = 0;
    protected int        iTotalPxyConnections  = 0 ;

    /**
     * Built only by the four-argument constructor, so it stays null after startQueueandSuper;
     * adjustClosingData and stopProxy check for null before using it.
     */
    protected PXY_DispatcherAccess    oPDA = null;

    /**
     * Queue that handleConnection feeds; its size and the supervisor's worker count come from the
     * property values read just before it is built.
     */
    protected PXY_ConnectionQueue     oPQ;

    /**
     * Turns true only once every component was built and the supervisor thread is alive; any
     * exception or failed check during startup leaves it false.
     */
    private boolean bConstructed = false;
    /**
     * Set by stopProxy and never cleared here, so isTimeToStop stays true for the rest of this
     * object's life.
     */
    protected boolean bStopNow = false;

    ///////////////////////////////////////////////////////////////////////////
    // public accessor methods
    ///////////////////////////////////////////////////////////////////////////
    public PXY_DispatcherAccess    getPDA() { return oPDA; }
    public PXY_ConnectionQueue     getQueue() { return oPQ; }
    public PXY_SupervisorThread    getSupervisor() { return oSupervisorThread; }

    public int getPortNum() { return iPort; }
    public int getServerPortNum() { return iServerPort; }
    public String getCluster() { return sCluster; }
    public CMN_Log getLog() { return oLog; }
    /**
     * The four log accessors delegate to oLog, so they need a log passed in through the
     * constructor or startQueueandSuper.
     */
    public int getLogLevel() { return oLog.getLogLevel(); }
    public int getLogSize() { return oLog.getLogSize(); }
    public void setLogLevel( int i ) { oLog.setLogLevel(i); }
    public boolean setLogSize( int i ) { return oLog.setLogSize(i); }

    public boolean isConstructed() { return bConstructed; }

    public boolean isTimeToStop() { return bStopNow; }

    ///////////////////////////////////////////////////////////////////////////
    // performance related variables
    ///////////////////////////////////////////////////////////////////////////
    private int     iNumWorkerThreads =  20;
    private int     iNumSubQueues     =  60;

    /**
     * Any parsable value of ND_PXY_SORT_BY_WEIGHT turns this on. The number itself is not stored,
     * so even 0 enables it.
     */
    private boolean bSortByWeight     =  false;

    /** 
     *  This attribute represents the number of threads on a host that can 
     *  listen on a given port.  The default value is zero objects in the 
     *  queue and represents 'unlimited'.  This means that the thread 
     *  queue day increase to include all threads on the host that are 
     *  listening on a given port
     */
    private int iMaxThreadsOnHost = 0;         //  max threads on a given host

    /**
     *  This attribute represents the amount of time to sleep before
     *  checking if an additional thread has become unblocked and can
     *  be put back in the threads to use thread queue.
     *
     *  The default is 1 ms
     */
    private static int iBackoffAmount = 1 ;       //  one ms
    /**
     * Static and package-private, so a backoff value read by any instance is the one every
     * instance in the JVM returns.
     */
    static int getBackoffAmount () { return iBackoffAmount; }

    /**
     *  This attribute represents the number of successful threads
     *  that are accessed from the UnusedObjectQueue before the oldest
     *  thread is removed from that queue
     *
     *  The default is 100 successful thread accesses
     */
    private int iSuccessfulAccessThreshold = 100;
    public int getSuccessfulAccessThreshold () { 
        return iSuccessfulAccessThreshold; 
    }

    /**
     *  This attribute represents the length of time that the Supervisor
     *  Thread will sleep before it wakes up and checks to see if it is
     *  time to remove a block connection to the queue managed by the 
     *  Supervisor Thread
     *
     *  The default is 7,000ms or 7s
     */
    private long lSupervisorSleepTime = 7000;
    public long getSupervisorSleepTime () { return lSupervisorSleepTime; }

    /**
     *  This attribute represents the amount of time that a thread must
     *  be unused before it should be considered to have become blocked
     *  or hung and removed from the queue managed by the Supervisor
     *  Thread and added to the BlockedObjectHolder structure
     *
     *  The default is 10,000ms or 10s
     */
    private int lThreadBlockedTime = 10000;
    /**
     * The value is stored as an int and widened to long here, so ND_PXY_THREAD_BLOCKED_TIME has
     * the same range as the other int-valued properties.
     */
    public long getThreadBlockedTime () { return lThreadBlockedTime; }

    private long lQSleepThreshold = 15;         // sleep after 15 attempts
    public long getQSleepThreshold () { return lQSleepThreshold; }

    private int iBuffSizeFromClient = 128;
    /**
     * Default sizes read from each side; each can be replaced by ND_PXY_BUFF_SIZE_FROM_CLIENT or
     * ND_PXY_BUFF_SIZE_FROM_SERVER.
     */
    private int iBuffSizeFromServer = 1024;
    public int getBuffSizeFromClient () { return iBuffSizeFromClient; }
    public int getBuffSizeFromServer () { return iBuffSizeFromServer; }

    private int iAttemptLogonTimeout = 15000;       // 15 seconds
    public int getAttemptLogonTimeout () { return iAttemptLogonTimeout; }

    /**
     * By default each ignore string is its own property name. A value taken from the property is
     * stored in upper case, but the default is kept as written.
     */
    private String sC2S_SE_IgnoreStr  = new String("ND_PXY_C2S_SE_IGNORE_STRING");
    private String sLT_SE_IgnoreStr  = new String("ND_PXY_LT_SE_IGNORE_STRING");
    public String getC2S_SE_IgnoreStr () { return sC2S_SE_IgnoreStr; }
    public String getLT_SE_IgnoreStr () { return sLT_SE_IgnoreStr; }

    /**
     * Upper and lower worker sleep bounds in milliseconds. Each is overridden on its own, so the
     * properties can set a minimum larger than the maximum.
     */
    private int iMaxWorkerThreadSleep   = 200;      // default 200 ms
    private int iMinWorkerThreadSleep   = 10;       // default 10 ms
    public int getMaxWorkerThreadSleep () { return iMaxWorkerThreadSleep; }
    public int getMinWorkerThreadSleep () { return iMinWorkerThreadSleep; }


    public int getMaxThreadsOnHost () { return iMaxThreadsOnHost; }


    ///////////////////////////////////////////////////////////////////////////
    private void getPxyProperties ()
    {
      Object  oNull = null;
      int     iI;
      String  sProperty;

      //---------------------------------------------------------------------
      // look for properties values that override default values,
      // search is by protocol; -6 means the property is not set
      //---------------------------------------------------------------------
      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                  (System.getProperty("ND_PXY_POP3_SERVER_PORT"))) )
      {
        // getProtocol() is a subclass method called during construction, so the subclass answer
        // must not depend on subclass fields that are not yet initialised.
        if ( getProtocol().equals("POP3" ) )
        {
          iServerPort = iI;
          // oLog must already be assigned before this method runs; both callers set it first.
          if ( oLog.getLogLevel() >= 1 )
          {
            log ( 1,
                  " PXY_Proxy.getPxyProperties POP3 iServerPort=" +
                  iServerPort +
                  "\n" );
          }
        }
      }

      // Handled like the POP3 case: an IMAP proxy ignores the POP3 property, and the reverse also
      // holds.
      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_IMAP_SERVER_PORT"))) )
      {
        if ( getProtocol().equals("IMAP" ) )
        {
          iServerPort = iI;
          if ( oLog.getLogLevel() >= 1 )
          {
            log ( 1,
                  " PXY_Proxy.getPxyProperties IMAP iServerPort=" +
                  iServerPort +
                  "\n" );
          }
        }
      }

      // Each numeric block below follows one pattern: parse the named property, and if the result
      // is not -6, replace the default and log the new value at level 1.
      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_THREADS"))) )
      {
        iNumWorkerThreads = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties iNumThreads=" +
                iNumWorkerThreads +
                "\n" );
        }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_QUEUES"))) )
      {
        iNumSubQueues = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties iNumSubQueuess=" +
                iNumSubQueues +
                "\n" );
        }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_SORT_BY_WEIGHT"))) )
      {
          bSortByWeight = true;
          if ( oLog.getLogLevel() >= 1 )
          {
              log ( 1,
                    " PXY_Proxy.getPxyProperties bSortByWeight=" +
                    bSortByWeight +
                    "\n" );
          }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_MAX_THREADS_ON_HOST"))) )
      {
        iMaxThreadsOnHost = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties iMaxThreadsOnHost=" +
                iMaxThreadsOnHost +
                "\n" );
        }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_BACKOFF_AMOUNT"))) )
      {
        // iBackoffAmount is static, so this assignment also changes the value seen by proxies that
        // were already built.
        iBackoffAmount = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties iBackoffAmount=" +
                iBackoffAmount +
                "\n" );
        }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_SUCCESSFUL_ACCESS_THRESHOLD"))) )
      {
        iSuccessfulAccessThreshold = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties iSuccessfulAccessThreshold=" +
                iSuccessfulAccessThreshold +
                "\n" );
        }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_SUPERVISOR_SLEEP_TIME"))) )
      {
        // The int result widens into a long field, so the supervisor sleep time cannot be set
        // above the int range.
        lSupervisorSleepTime = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties lSupervisorSleepTime=" +
                lSupervisorSleepTime +
                "\n" );
        }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_THREAD_BLOCKED_TIME"))) )
      {
        lThreadBlockedTime = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties lThreadBlockedTime=" +
                lThreadBlockedTime +
                "\n" );
        }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_Q_SLEEP_THRESHOLD"))) )
      {
        lQSleepThreshold = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties lQSleepThreshold=" +
                lQSleepThreshold +
                "\n" );
        }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_BUFF_SIZE_FROM_CLIENT"))) )
      {
        iBuffSizeFromClient = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties iBuffSizeFromClient=" +
                iBuffSizeFromClient +
                "\n" );
        }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_BUFF_SIZE_FROM_SERVER"))) )
      {
        iBuffSizeFromServer = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties iBuffSizeFromServer=" +
                iBuffSizeFromServer +
                "\n" );
        }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_ATTEMPT_LOGON_TIMEOUT"))) )
      {
        iAttemptLogonTimeout = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties iAttemptLogonTimeout=" +
                iAttemptLogonTimeout +
                "\n" );
        }
      }

      if ( null != 
           (sProperty = System.getProperty("ND_PXY_C2S_SE_IGNORE_STRING")) )
      {
        // Stored in upper case, which suggests it is compared against upper-cased protocol text;
        // the value is only upper-cased here, never trimmed.
        sC2S_SE_IgnoreStr = new String(sProperty).toUpperCase();
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties sC2S_SE_IgnoreStr=[" +
                sC2S_SE_IgnoreStr +
                "]" +
                "\n" );
        }
      }

      if ( null != 
           (sProperty = System.getProperty("ND_PXY_LT_SE_IGNORE_STRING")) )
      {
        // Same handling as the client-to-server ignore string: an empty property still replaces
        // the default with an empty string.
        sLT_SE_IgnoreStr = new String(sProperty).toUpperCase();
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties sLT_SE_IgnoreStr=[" +
                sLT_SE_IgnoreStr +
                "]" +
                "\n" );
        }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_MAX_WORKER_THREAD_SLEEP"))) )
      {
        iMaxWorkerThreadSleep = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties iMaxWorkerThreadSleep=" +
                iMaxWorkerThreadSleep +
                "\n" );
        }
      }

      if ( -6 != 
           (iI = CMN_Utilities.StringToInt
                 (System.getProperty("ND_PXY_MIN_WORKER_THREAD_SLEEP"))) )
      {
        iMinWorkerThreadSleep = iI;
        if ( oLog.getLogLevel() >= 1 )
        {
          log ( 1,
                " PXY_Proxy.getPxyProperties iMinWorkerThreadSleep=" +
                iMinWorkerThreadSleep +
                "\n" );
        }
      }

    }//private void getPxyProperties ()
    ///////////////////////////////////////////////////////////////////////////



    ///////////////////////////////////////////////////////////////////////////
    // constructor
    ///////////////////////////////////////////////////////////////////////////
    public PXY_Proxy ( String argCluster, int argPort, 
                       PXY_Manager argPxyMgr, CMN_Log argLog )
    {
        // Every step is inside one try, so an unresolvable cluster name or a component that throws
        // prints a stack trace and leaves bConstructed false without reaching the startup check.
        try
        {
            sCluster = argCluster;
            iPort    = argPort;
            // The server port defaults to the listening port; getPxyProperties, called below, may
            // then replace it for POP3 or IMAP.
            iServerPort = iPort;
            oPxyMgr  = argPxyMgr;
            oLog     = argLog;

            // Resolves the cluster host name or address literal into the address the listener
            // binds to; getByName throws UnknownHostException for a name it cannot resolve.
            iaBindAddress = InetAddress.getByName(sCluster);

            if ( oLog.getLogLevel() >= 1 )
            {
              log( 1,
                   " PXY_Proxy.Constructor " +
                   "argCluster=" + argCluster +
                   " argPort="   + argPort +
                   " argLog="    + argLog +
                   "\n" );
            }

            //-----------------------------------------------------------------
            // pick-up any configuration values that may have been assigned
            // by properties values. The properties values will override
            // our hardwired defaults
            //-----------------------------------------------------------------
            getPxyProperties();

            //-----------------------------------------------------------------
            // build our PXY_DispatcherAccess, PXY_ConnectionQueue and our
            // PXY_SupervisorThread
            //-----------------------------------------------------------------
            oPDA = new PXY_DispatcherAccess( sCluster, iPort, 
                                             bSortByWeight, oLog );
            // Built after getPxyProperties because the sub-queue count, and next the worker count,
            // come from the values just read.
            oPQ  = new PXY_ConnectionQueue( iNumSubQueues,
                                            this, oLog );
            oSupervisorThread  = new PXY_SupervisorThread( iNumWorkerThreads,
                                                           oPQ, 
                                                           this, oLog );
            // The thread is started before the check below, because isAlive() is false for a
            // thread that has not been started.
            oSupervisorThread.start();

            // All three components must report ready. For example, a dispatcher access that failed
            // to initialise takes the else branch even when the queue and supervisor are fine.
            if ( oPDA.isInited()            && 
                 oPQ.isInited()             &&
                 oSupervisorThread.isAlive() )
            { bConstructed = true; }
            else
            {
               log ( 1, 
                    " PXY_Proxy.Constructor startup failure" + 
                    "\n" );

               // stopProxy tears down whatever was built and sleeps 10 seconds, so a failed
               // constructor takes at least that long to return.
               stopProxy();
            }
        }
        catch ( Exception e )
        {
            // Failures are only printed, not rethrown; callers find out through isConstructed().
            e.printStackTrace();
        }
    }
    ///////////////////////////////////////////////////////////////////////////

    public PXY_Proxy() { 
        // Leaves port, log and components unset; startQueueandSuper in this class fills in the
        // port, log, bind address, queue and supervisor.
        sCluster = null;
        iaBindAddress = null;
    }
    


    ///////////////////////////////////////////////////////////////////////////
    public boolean startQueueandSuper (int argPort, InetAddress argBindAddr,
                                       CMN_Log argLog)
    {
        // Stays false if anything throws, so callers get false both for a failed readiness check
        // and for an exception.
        boolean result = false;

        try
        {
            iPort = argPort;
            oLog = argLog;
            // The cluster is cleared and the bind address comes from the caller; no name lookup
            // happens on this path.
            sCluster = null;
            iaBindAddress = argBindAddr;

            if ( oLog.getLogLevel() >= 1 )
            {
              log( 1,
                   " PXY_Proxy.Starting Connection Queue and Supervisor Thread " +
                   "argPort="   + argPort +
                   " argLog="    + argLog +
                   "\n" );
            }

            //-----------------------------------------------------------------
            // pick-up any configuration values that may have been assigned
            // by properties values. The properties values will override
            // our hardwired defaults
            //-----------------------------------------------------------------
            iNumWorkerThreads = 5; 
            // Because the worker count is set to 5 before this call, ND_PXY_THREADS can still
            // replace it, while without that property this path runs 5 workers instead of 20.
            getPxyProperties();

            //-----------------------------------------------------------------
            // build our PXY_ConnectionQueue and our
            // PXY_SupervisorThread
            //-----------------------------------------------------------------
            oPQ  = new PXY_ConnectionQueue( iNumSubQueues,
                                            this, oLog );
            oSupervisorThread  = new PXY_SupervisorThread (iNumWorkerThreads,
                                                           oPQ, 
                                                           this, oLog);
            oSupervisorThread.start();

            // The dispatcher access is not part of this check because this path never builds one.
            if ( oPQ.isInited()             &&
                 oSupervisorThread.isAlive() )
            { 
                 bConstructed = true;
                 result = true;
            }
            else
            {
                 log ( 1, 
                       " PXY_Proxy.Supervisor Thread or Connection Queue " + 
                       "startup failure" + 
                       "\n" );

                 // Also sleeps 10 seconds inside stopProxy and sets bStopNow, so this object
                 // cannot be restarted afterwards.
                 stopProxy();
                 result = false;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return (result);
        
    } //public boolean startQueueandSuper ()


    ///////////////////////////////////////////////////////////////////////////
    public boolean listen4Connection ()
    {
        if ( oLog.getLogLevel() >= 1 )
        {
          log( 1,
               " PXY_Proxy.listen4Connection" +
               "\n" );
        }

        // True here means the listener was created and should be started; it becomes false only
        // when the retry also fails.
        boolean bStartFailure = true;

        // Creating the listener can throw, for example when the port is already bound; the catch
        // waits and tries once more.
        try
        {
          //---------------------------------------------------------------------
          // after a successful initialization it is time to listen
          //---------------------------------------------------------------------
          oPLT = new PXY_ListenerThread( iPort, 16, iaBindAddress, this, oLog );

        }
        catch ( Exception e )
        {
          if ( oLog.getLogLevel() >= 0 )
          {
            log( 0,
                 " PXY_proxy.listen4Connection " +
                 "exception=" + e +
                 "\n" );
          }

          //---------------------------------------------------------------------
          // sleep a little (10s) and try again
          //---------------------------------------------------------------------
          if ( oLog.getLogLevel() >= 0 )
          {
            log( 0,
                 " PXY_proxy.listen4Connection " +
                 "trying again" +
                 "\n" );
          }

          // oPLT still holds any listener from an earlier call because the failed assignment did
          // not change it, so that one is stopped before the retry replaces it.
          if ( null != oPLT ) oPLT.cleanupAndStop();

          bStartFailure = true;

          try
          {
            // Waits 10 seconds so that a port that is still busy has time to free up before the
            // single retry.
            Thread.sleep ( 10000 );
            oPLT = new PXY_ListenerThread( iPort, 16, iaBindAddress, this, oLog );
          }
          catch ( Exception e2 )
          {
            // After two failures the method gives up and returns false without starting anything.
            bStartFailure = false;

            if ( oLog.getLogLevel() >= 0 )
            {
              log( 0,
                   " PXY_proxy.listen4Connection " +
                   "retry exception=" + e2 +
                   "\n" );
            }
          }
        }

        // Reached after a first-try success or a successful retry, so oPLT is the listener that
        // was just created.
        if ( true == bStartFailure ) oPLT.start();

        // For example, a bind that fails once and then succeeds returns true after about 10
        // seconds; two failures return false.
        return ( bStartFailure );
    }//public boolean listen4Connection ()


    ///////////////////////////////////////////////////////////////////////////
    public void handleConnection ( Socket argSocket )
    {
      //-------------------------------------------------------------------------
      //attach the socket to a worker and enQ it
      //-------------------------------------------------------------------------
      if ( oLog.getLogLevel() >= 4 )
      {
        log( 4,
             " PXY_Proxy.handleConnection: " + argSocket +
             "\n" );
      }

      // Needs oPQ, so this works only after startup built the queue and before stopProxy set it to
      // null.
      oPQ.enQ( argSocket );
    }

     
    ///////////////////////////////////////////////////////////////////////////
    // socket (file descriptor) counting
    ///////////////////////////////////////////////////////////////////////////

    private static Long      LSocketCntSynch = new Long(0);
    /**
     * These counters are static, so every proxy in the JVM shares one socket count and one
     * maximum. Changes to lSocketCnt and lMaxSocketCnt take the lock on the shared LSocketCntSynch
     * object.
     */
    private static long      lSocketCnt          = 0;
    private static long      lMaxSocketCnt       = 0;
    /**
     * Set only by setMaxSocketCnt, to 10% below the recorded maximum; below it socketsAvailable
     * reports room again regardless of state.
     */
    private static long      lSocketAvailThreshold;

    private static final int SOCKET_CNT_INCREASING = 1;
    private static final int SOCKET_CNT_DECREASING = 2;

    /**
     * INCREASING lets the count grow up to the maximum. DECREASING, entered when the limit is hit,
     * refuses sockets until the count falls to the threshold.
     */
    private static int       iSocketCntState     = SOCKET_CNT_INCREASING;

    ///////////////////////////////////////////////////////////////////////////
    public void incrementSocketCnt () 
    {
        synchronized (LSocketCntSynch)
        { 
            // Holding the shared lock makes the increment safe when several threads open sockets
            // at once.
            lSocketCnt++; 
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    public void decrementSocketCnt () 
    {
        synchronized (LSocketCntSynch)
        { 
            lSocketCnt--; 
            // Clamps the count at zero, so an extra decrement cannot push it negative and distort
            // the comparisons below.
            if ( lSocketCnt < 0 ) lSocketCnt = 0;
        }

        // Hysteresis: after the limit was reached, the state returns to INCREASING only once the
        // count falls to the threshold. For example, with a maximum of 250 and threshold 225,
        // going from 226 to 225 switches it back.
        if ( lSocketCnt <= lSocketAvailThreshold &&
             iSocketCntState == SOCKET_CNT_DECREASING )
        {
            iSocketCntState = SOCKET_CNT_INCREASING;

            if ( oLog.getLogLevel() >= 1 )
            {
                log(1,
                    " PXY_Proxy.decrementSocketCnt, " +
                    "lSocketCnt=" + lSocketCnt +
                    " lSocketAvailThreshold=" + lSocketAvailThreshold +
                    " socketCntState=" + iSocketCntState +
                    "\n" );
            }
        }

    }//public void decrementSocketCnt ()



    ///////////////////////////////////////////////////////////////////////////
    synchronized         // synchronizing on set not necessarily the count
    public void          setMaxSocketCnt () 
    { 
        // Moves straight to DECREASING, so socketsAvailable refuses sockets until the count falls
        // below the new threshold.
        iSocketCntState = SOCKET_CNT_DECREASING;

        // the threshold lies 10% below the new maximum
        lMaxSocketCnt          = lSocketCnt;
        // Integer truncation applies: a count of 250 gives threshold 250 - 25 = 225, while a count
        // of 5 gives 5 - 0 = 5, so small maxima have no gap at all.
        lSocketAvailThreshold = lMaxSocketCnt - 
                              (long)(lMaxSocketCnt * 0.1);

        if ( oLog.getLogLevel() >= 1 )
        {
            log(1,
                " PXY_Proxy.setMaxSocketCnt, " +
                "lMaxSocketCnt=" + lMaxSocketCnt +
                " lSocketAvailThreshold=" + lSocketAvailThreshold +
                "\n" );
        }
    }//public void setMaxSocketCnt ()



    ///////////////////////////////////////////////////////////////////////////
    public void bumpMaxSocketCnt ()
    { 
        // Raises the maximum only once a limit has been recorded (non-zero), the live count has
        // passed it, and the state is INCREASING. The threshold is not recomputed here, so the gap
        // widens.
        if ( lMaxSocketCnt != 0 &&
             lSocketCnt > lMaxSocketCnt &&
             SOCKET_CNT_INCREASING == iSocketCntState )
        {
            synchronized (LSocketCntSynch)
            {
                lMaxSocketCnt = lSocketCnt;
            }

            if ( oLog.getLogLevel() >= 3 )
            {
                log(3,
                    " PXY_Proxy.bumpMaxSocketCnt, " +
                    "lMaxSocketCnt=" + lMaxSocketCnt +
                    "\n" );
            }
        }
    }


    
    ///////////////////////////////////////////////////////////////////////////
    public boolean socketsAvailable () 
    { 
        boolean result = false;
        int     iTrueLevel = 4;

        // A maximum of zero means setMaxSocketCnt has not run, so every request is allowed and the
        // message is logged only at the more verbose level 5.
        if ( 0 == lMaxSocketCnt )
        {
            result = true;     // unlimited
            iTrueLevel = 5;
        }
    
        else 
        {

            // Below the threshold the answer is true in either state. For example, with maximum
            // 250 and threshold 225, a count of 200 is allowed.
            if ( lSocketCnt < lSocketAvailThreshold ) result = true;

            else if ( SOCKET_CNT_INCREASING == iSocketCntState &&
                      lSocketCnt < lMaxSocketCnt )
            {
                // Between the threshold and the maximum the answer depends on state: a count of
                // 230 is allowed while INCREASING but refused while DECREASING.
                result = true;
            }

            else
            {
                // Reaching the maximum here, or sitting above the threshold while DECREASING,
                // keeps the state DECREASING until decrementSocketCnt brings the count down to the
                // threshold.
                iSocketCntState = SOCKET_CNT_DECREASING;
                result = false;
            }
        }

      if ( true == result )
      {
          // Positive answers are logged at level 4 or 5 and refusals at level 3, so refusals show
          // up at lower log levels.
          if ( oLog.getLogLevel() >= iTrueLevel )
          {
              log( iTrueLevel,
                   " PXY_Proxy.socketsAvailable, " +
                   "lMaxSocketCnt=" + lMaxSocketCnt +
                   ", lSocketCnt="  + lSocketCnt + 
                   " lSocketAvailThreshold=" + lSocketAvailThreshold + 
                   ", returning " + result + 
                   "\n" );
          }
      }
      else
      {
          if ( oLog.getLogLevel() >= 3 )
          {
              log( 3,
                   " PXY_Proxy.socketsAvailable, " +
                   "lMaxSocketCnt="         + lMaxSocketCnt +
                   ", lSocketCnt="          + lSocketCnt + 
                   " lSocketAvailThreshold=" + lSocketAvailThreshold + 
                   ", returning " + result + 
                   "\n" );
          }
      }

      return ( result );
          
    } //public boolean socketsAvailable () 


    ///////////////////////////////////////////////////////////////////////////
    public    abstract String getProtocol();
    /**
     * Implemented by each protocol subclass to drive one connection's protocol state; the base
     * class never calls it itself.
     */
    public    abstract boolean handleState( PXY_Connection argConnection );

    public    abstract 
             PXY_Connection makePXYConnection ( Socket    argSocket,
                                                CMN_Log  argLog ); 

    public    abstract  void updateByteMovedFromClient(int argi);
    public    abstract  void updateByteMovedToClient(int argi);
    public    abstract  void updateByteMovedFromServer(int argi);
    public    abstract  void updateByteMovedToServer(int argi);


    ///////////////////////////////////////////////////////////////////////////
    public void stopProxy ()
    {
      // Guarded because the no-argument constructor leaves oLog null until startQueueandSuper sets
      // it.
      if ( null != oLog )
      {
        log( 1,
             " PXY_Proxy.stopProxy" + 
             ", cluster=" + sCluster + 
             " port="     + iPort +
             "\n" );
      }

      // Set first so that anything polling isTimeToStop sees the stop before the components below
      // are torn down.
      bStopNow = true;

      //--------------------------------------------------------------------
      // Stop the producer
      //--------------------------------------------------------------------
      if ( null != oPLT )
      {
          // The listener is stopped first so no new sockets reach handleConnection while the queue
          // is being emptied.
          oPLT.cleanupAndStop();
          oPLT.interrupt();
      }
      // Each component reference is set to null after it is stopped, so a second stopProxy call
      // skips it.
      oPLT = null;

      //--------------------------------------------------------------------
      // Stop our supervisor
      //--------------------------------------------------------------------
      if ( null != oSupervisorThread ) oSupervisorThread.cleanupAndStop();
      oSupervisorThread = null;

      //--------------------------------------------------------------------
      // Stop the workers 
      //--------------------------------------------------------------------
      if ( null != oPQ ) oPQ.cleanup();
      oPQ = null;

      //--------------------------------------------------------------------
      // Sleep, wait a bit for any stragglers
      //--------------------------------------------------------------------
      try
      {
          // Gives worker threads still finishing a connection time to call adjustClosingData while
          // the dispatcher access still exists.
          Thread.sleep(10000);
      }
      catch ( Exception ignore ) {}

      //--------------------------------------------------------------------
      // lastly stop the PXY_DispatcherAccess thread
      //--------------------------------------------------------------------
      if ( null != oPDA )
      {
          if ( oLog.getLogLevel() >= 3 )
          {
              log( 3,
                   " PXY_Proxy.stopProxy" +
                   ", opDA not == null" +
                   "\n" );
          }

          // The port's link to this dispatcher access is removed before the access is stopped, so
          // the port no longer holds a stopped object.
          CMNPort oPort = oPDA.getCMNPort();

          if ( null != oPort )
          {
              if ( oLog.getLogLevel() >= 3 )
              {
                  log( 3,
                       " PXY_Proxy.stopProxy" +
                       ", calling " + 
                       "oPort.SetProxyDA ( null )" +
                       "\n" );
              }

              oPort.SetProxyDA( null );
          }

          oPDA.cleanupAndStop();  
      }
      oPDA = null;

    }//public void stopProxy ()



    ///////////////////////////////////////////////////////////////////////////
    public void adjustOpeningData( PXY_Connection argConnection )
    {
      //-------------------------------------------------------------------------
      //update the active and total connections count
      //-------------------------------------------------------------------------
      if ( oLog.getLogLevel() >= 4 )
      {
        log( 4,
             " " + argConnection.getConnectionNum() +
             " PXY_Proxy.adjustOpeningData" +
             "\n" );
      }

      //-------------------------------------------------------------------------
      // protect this ?
      //-------------------------------------------------------------------------
      synchronized (this)
      {
          // Both counters change under the lock on this, the same lock adjustClosingData uses.
          iActivePxyConnections++; 
          iTotalPxyConnections++;  
      }

      //-------------------------------------------------------------------------
      // launch through DA
      //-------------------------------------------------------------------------
      oPDA.adjustOpeningData( argConnection );

    }//public void adjustOpeningData()


    ///////////////////////////////////////////////////////////////////////////
    public void adjustClosingData( PXY_Connection argConnection )
    {
      //-------------------------------------------------------------------------
      //adjust the counting and stuff
      //-------------------------------------------------------------------------
      if ( oLog.getLogLevel() >= 4 )
      {
        log( 4,
             " " + ( null != argConnection ? (Object) argConnection.getConnectionNum()
                                           : null ) +
             " PXY_Proxy.adjustClosingData" +
             "\n" );
      }

      // protect this?
      synchronized (this)
      {
      // The decrement happens even when the connection or dispatcher access turns out to be null
      // below. A surplus close at zero is logged and ignored instead of going negative.
      if ( iActivePxyConnections > 0 ) iActivePxyConnections--;
      else
      {
          if ( oLog.getLogLevel() >= 3 )
          {
              log( 3,
                   " PXY_Proxy.adjustClosingData" +
                   " tried to decrement zero iActivePxyConnections counter"  +
                   "\n" );
          }
      }
      }

      boolean bBadDataArrived = false;

      if ( null == argConnection )
      {
          if ( oLog.getLogLevel() >= 3 )
          {
              log( 3,
                   " PXY_Proxy.adjustClosingData" +
                   " Null ProxyConnection, returning" +
                   "\n" );
          }

          bBadDataArrived = true;
      }

      if ( null == oPDA )
      {
          if ( oLog.getLogLevel() >= 3 )
          {
              log( 3,
                   " PXY_Proxy.adjustClosingData" +
                   " Null ProxyDispatcherAccess, returning" +
                   "\n" );
          }

          bBadDataArrived = true;
      }

      // Forwarding happens only when both the connection and the dispatcher access exist; for
      // example, a proxy started through startQueueandSuper only updates its local count.
      if ( false == bBadDataArrived )
      {
          oPDA.adjustClosingData( argConnection );
      }

    }//public void adjustClosingData()


    /////////////////////////////////////////////////////////////////////////// 
    public static  int intMapOf( String argProtocol )
    {
        // Matching is case-sensitive: "HTTP", "HTTPS" and "HTTP/HTTPS" map to 1, "POP3" to 2,
        // "IMAP" to 3, and anything else such as "pop3" to -1. A null argument throws
        // NullPointerException.
        int iResult = -1;

        if ( argProtocol.equals("HTTP") ||
             argProtocol.equals("HTTPS") ||
             argProtocol.equals("HTTP/HTTPS") )
        {
            iResult = 1;
        }
        else if ( argProtocol.equals("POP3") )
        {
            iResult = 2;
        }
        else if ( argProtocol.equals("IMAP") )
        {
            iResult = 3;
        }

      return(iResult);
    }//public static  int intMapOf( String argProtocol )

    
    ///////////////////////////////////////////////////////////////////////////
    public static  boolean isValidProtocol( String argProtocol )
    {
        // Only codes 1 to 3 are valid, so the check follows whatever strings intMapOf recognises.
        int     iProtocol = intMapOf( argProtocol );
        boolean bResult   = false;

        if ( 1 == iProtocol ||
             2 == iProtocol ||
             3 == iProtocol )
        {
            bResult = true;
        }

        return(bResult);
    }//public static  boolean isValidProtocol( String argProtocol )
    



    ///////////////////////////////////////////////////////////////////////////
    public static  String getClassFor( String argProtocol )
    {
        // Returns the fully qualified name of the subclass that handles the protocol, using the
        // same case-sensitive matching as intMapOf, and an empty string for an unknown protocol.
        String sResult = "";

        if ( argProtocol.equals("HTTP") ||
             argProtocol.equals("HTTPS") ||
             argProtocol.equals("HTTP/HTTPS") )
        {
            sResult = "com.ibm.internet.nd.proxy.http.HTTP_Proxy";
        }
        else if ( argProtocol.equals("POP3") )
        {
            sResult = "com.ibm.internet.nd.proxy.pop3.POP3_Proxy";
        }
        else if ( argProtocol.equals("IMAP") )
        {
            sResult = "com.ibm.internet.nd.proxy.imap.IMAP_Proxy";
        }

        return(sResult);
    }//public static  String getClassFor( String argProtocol )
    



    
    ///////////////////////////////////////////////////////////////////////////
    protected void log(int level, String dat)
    {
        // Each message is prefixed with the calling thread's name; callers start their text with a
        // space to separate the two.
        oLog.write(level, Thread.currentThread().getName() + dat);
    }

    ///////////////////////////////////////////////////////////////////////////
    public  String  toString()                  /* for debugging purposes */
    {
        // Calls toString on the supervisor, queue and dispatcher access, so all three must be set,
        // which holds only after the four-argument constructor succeeds and before stopProxy.
        return("Proxy:" + "\n" +
               "  Port                 " + iPort + "\n" +
               "  Cluster              " + sCluster + "\n" +
               "  activeConnections    " + iActivePxyConnections + "\n" +
               "  totalConnections     " + iTotalPxyConnections + "\n" +
               "  numWorkerThreads     " + iNumWorkerThreads + "\n" +
               "  SocketCnt            " + lSocketCnt + "\n" +
               "  MaxSocketCnt         " + lMaxSocketCnt + "\n" +
               "  SocketAvailThreshold " + lSocketAvailThreshold + "\n" +
               oSupervisorThread.toString() +
               oPQ.toString() +
               oPDA.toString()
               ); 
    }

} //public abstract class PXY_Proxy implements PXY_ConstInterface
///////////////////////////////////////////////////////////////////////////////
// END CLASS: PXY_Proxy
///////////////////////////////////////////////////////////////////////////////
