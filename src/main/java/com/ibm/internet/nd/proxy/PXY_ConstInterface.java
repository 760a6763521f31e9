package com.ibm.internet.nd.proxy;

import com.ibm.internet.nd.server.SRV_ServerVersionInterface;

/**
  This class is a constant interface for Proxy common classes.

 */

public interface PXY_ConstInterface extends SRV_ServerVersionInterface
{
  /** default log filename to be used by all classes */
  public static final String PXY_LOGFILE_NAME       = "proxy.log";
  
  /** default log filesize */
  public static final int  PXY_LOGFILE_SIZE     = 10000000;
  
  /** default log level */
  public static final int  PXY_LOG_LEVEL        = 1;
  
  /** used in Top View Help dialog */
  public static final String PRODUCT_NAME = "Network Dispatcher";
  
  /** subversion is truncated from the string */
  public static final String PXY_VERSION  = " Version: 05.01.01.23 - 01/19/2005-13:11:54-CST".substring(0, " Version: 05.01.01.23 - 01/19/2005-13:11:54-CST".indexOf(" - "));
  
  /** advisor load prefix and suffix */
  public static final String PXY_ADV_LOAD_PREFIX         = "load=[";
  /**
   * A load value is written between prefix and suffix, so 42 appears as "load=[42]".
   */
  public static final String PXY_ADV_LOAD_SUFFIX         = "]";
  
  /** condition variable for server socket listen backlog */
  public static final int SOCKET_LISTEN_BACKLOG          = 16;   // up to 2 ^ 31

  /** protocols */
  public static final String HTTP                        = "HTTP";
  public static final String HTTPS                       = "HTTPS";
  public static final String HTTP_HTTPS                  = "HTTP/HTTPS";
  public static final String POP3                        = "POP3";
  public static final String IMAP                        = "IMAP";
  public static final String DNS                         = "DNS";

  /**
   * Integer codes for the proxy protocols must stay distinct; HTTPS and DNS have no code here.
   */
  public static final int HTTP_INT                       = 1;
  public static final int POP3_INT                       = 2;
  public static final int IMAP_INT                       = 3;

  /** proxy classnames */
  public static final String HTTP_CLASS                  = "com.ibm.internet.nd.proxy.http.HTTP_Proxy";
  /**
   * These class names are plain strings, so moving or renaming a proxy class needs a matching
   * change here; the compiler will not flag it.
   */
  public static final String POP3_CLASS                  = "com.ibm.internet.nd.proxy.pop3.POP3_Proxy";
  public static final String IMAP_CLASS                  = "com.ibm.internet.nd.proxy.imap.IMAP_Proxy";

  /*
    Affinity table keys (clientad, servername)
  */
  public static final String AFFINITY_KEY_SEPARATOR      = ",";

  /**
   *    Garbage Collection interval
   *    Timer thread runs every time interval (msec)
  */
  public static final int PXY_GARBAGE_COLLECTION_INTERVAL = 3600000; // 1 Hour
  
  /**
   *    Socket restart value - used to determine when to restart listener
   *    thread for non-primary ports
  */

  /** context.ListnerThread */
  public static final long LISTENER_THREAD_SLEEP_TIME     = 1 * 1000 * 5;    // 5 seconds in msec
  /**
   * With the 5000 ms listener sleep, 10 percent works out to 500 ms.
   */
  public static final double SOCKET_RESTART_PERCENT       = .10;             // restart at 10% of thread sleep
  public static final int DEFAULT_WORKER_THREAD_CNT       = 20;
  /**
   * Sixty periods of the 5 second listener sleep give the 5 minutes noted on this line.
   */
  public static final int DEFAULT_PARALLEL_FACTOR         = 60;              // 60 (5 minute to sleep)
  /**
   * 15 ms, in the same unit as BACKOFF_AMOUNT.
   */
  public static final long QUEUE_SLEEP_THRESHOLD          = 15L;             // .015 seconds in msec 15
  public static final int BACKOFF_AMOUNT                  = 1;               // 1 millisecond
  public static final int SUCCESSFUL_ACCESS_THRESHOLD     = 100;             // number of blocked access
  /** basic sleep on the supervisor thread */
  /** context.SupervisorThread */
  public static final long SUPERVISOR_SLEEP_TIME              = 7000L;                 // 7 seconds
  
  /** time limits in milliseconds */
  /** context.SupervisorThread */
  public static final int THREAD_BLOCKED_TIME                 = 1000 * 10;             // 10 seconds
  
  /**
   * initial vector size
   * CMN_Context.SocketVector
   */
  public static final int DEFAULT_SOCKET_VCTR_SIZE            = 1000;
  
  /**
   * the socket vector's capacity increment
   * CMN_Context.SocketVector
   */
  public static final int DEFAULT_SOCKET_VCTR_CAPACITY_INC    = 1000;
  
  /**
   * Garbage Collection for host records
   * keepTime - the max time Host record is allowed to be keep - milliseconds
   */
  public static final long HOST_REC_KEEP_TIME                 = 1000 * 60 * 60 * 2; // two hours
  
  /**
   * Common Worker Threads
   *  the max sleep time before the supervisor kills the worker thread
   *  the min sleep time before the worker notifies the supervisor
   */
  public static final int MAX_WORKER_THREAD_SLEEP = 200;   // msec
  /**
   * Keep this below MAX_WORKER_THREAD_SLEEP (10 ms against 200 ms), so a worker reports to the
   * supervisor well before the supervisor would kill it.
   */
  public static final int MIN_WORKER_THREAD_SLEEP = 10;    // msec
  /**
    This is the time a worker will sleep when they have
    no available work to perform.

    Make sure to set this number smaller than the StaleTime
    for the Port (which is an instance variable in the main request/response loop).
    This is important since the worker may have to wait if there
    are no available threads.  If this takes longer that the Port's StaleTime,
    then connections may be killed even though they are not stale.
   */
  public static final int NO_WORK_SLEEP_TIME = 10;         // 10 milliseconds
  /**
   * Multiplies NO_WORK_SLEEP_TIME; 10 ms times 2 gives 20 ms.
   */
  public static final int WORKER_NO_WORK_DELAY_FACTOR = 2; // to get Proxy stale timeout vs. Worker no work time
  // sockets
  public static final int SOCKET_TIMEOUT = 100;
  /**
   * True disables Nagle's algorithm, so small bursts are sent at once instead of being held back
   * to be combined.
   */
  public static final boolean SOCKET_TCP_NO_DELAY_CLIENT = true;
  public static final boolean SOCKET_TCP_NO_DELAY_SERVER = true;

  /** default connection stale timeout in seconds */
  public static final int PXY_CONNECTION_STALE_TIMEOUT = 60;


  // States used on the sockets contained in the worker queue

  // Socket has been constructed
  public static final int STATE_CONSTRUCTED      = 0;
  // Socket needs to be closed.  The socket will
  // be a new socket obtained during a reconnect requests.
  public static final int STATE_NEEDS_CLOSING    = 1;

  // size of the buffer which holds the burst read or write
  public static final int BUFF_SIZE_FROM_CLIENT     = 128;
  /**
   * Reads from the server use a buffer eight times the client one (1024 against 128 bytes).
   */
  public static final int BUFF_SIZE_FROM_SERVER     = 1024;

  // default length of the buffers maintained by the worker threads
  public static final int DEFAULT_BUFF_SIZE         = BUFF_SIZE_FROM_CLIENT;
  /**
   * 15000 ms, so a logon attempt gets 15 seconds.
   */
  public static final int ATTEMPT_LOGON_TIMEOUT     = 15000;     // 15 seconds in msec

  /**
   * Each value equals its constant's name, so the name and the key string always match.
   */
  public static final String LB_PXY_C2S_SE_IGNORE_STRING = "LB_PXY_C2S_SE_IGNORE_STRING";
  public static final String LB_PXY_LT_SE_IGNORE_STRING  = "LB_PXY_LT_SE_IGNORE_STRING";
}
