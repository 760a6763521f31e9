/*
 * Runs as a background thread that drives two high-availability state machines, one built with
 * selector -1 and one with selector 0, and answers standby questions about them. run sleeps for
 * the interval, then calls SRV_KNDCommandHandler.doHaMonCycle with this monitor and checks for
 * half-open connections, repeating until stopThread sets the stop flag. The standby queries read
 * the state machines' latest HA info (bNewValid, oNewHaInfo and bDeferGoActive), so their answers
 * can only be as current as the last cycle. The static string methods pass straight through to
 * SRV_hafsm, and LOGMSG writes to the monitor's own log file.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNExecutor;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.rmi.RMI_HighAvail;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.snmp.SNM_SaInterface;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

//----------------------------------------------------------------------------
//
//     Class:       SRV_HaMonitorThread
//
//     Purpose:     Primary FSM & Backup FSM for Manager-based HA
//
//----------------------------------------------------------------------------


public class SRV_HaMonitorThread
    extends Thread
    implements CMN_Interface, SRV_HaInterface, SNM_SaInterface {
    String COPYRIGHT = "(C) Copyright Example Vendor 1997, " +
	               "All Rights Reserved.\n";
    //----------------------------------------------------------------------------
    //
    //				     DATA
    //
    //----------------------------------------------------------------------------
    //
    public CMN_Log oLog = new CMN_Log(
        SRV_ConfigServer.sLogDir + "hamon.log", 1024 * 1024, 0);

    /**
     * Both state machines are created in the constructor and kept for the life of the monitor. The
     * primary uses selector -1 and the backup uses selector 0, the same selectors that
     * getUpdateObject passes to getHAInfo.
     */
    private SRV_hafsm oFsmPri;
    private SRV_hafsm oFsmBkp;
    /**
     * Seconds between monitor cycles. It is fixed at 10 in the constructor and has no setter.
     */
    private int iInterval;
    private boolean bInitialized;
    /**
     * volatile so that a stopThread call from another thread is seen by the run loop. The loop
     * checks it only once per cycle, so stopping can take up to one interval plus one cycle.
     */
    private volatile boolean _bStopSignal;
    //----------------------------------------------------------------------------
    //
    //			       CONSTRUCTOR METHOD
    //
    //----------------------------------------------------------------------------
    //
    public SRV_HaMonitorThread(String executorIP)
    {
	// -1 selects the primary FSM, 0 the backup FSM
	oFsmPri = new SRV_hafsm(executorIP, -1);
	oFsmBkp = new SRV_hafsm(executorIP, 0);
	// With 10 seconds, run sets each wake-up time 10000 ms after the current time.
	iInterval = 10;  
	bInitialized = true;
	_bStopSignal = false;
	// Initialization cannot fail here, so the status line always reads "Successfully Initialized".
	LOGMSG(0, "HAM: ", COPYRIGHT);
	LOGMSG(0, "HAM: ",
	               "High Availability Monitor constructed.\n" +
		       "Status ........................ " + 
		                (true == bInitialized ? 
		                  "Successfully Initialized\n" :
		                  "Not Initialized\n") +
		       "Interval (seconds) ............ " +
		                iInterval + "\n");
    }
    //----------------------------------------------------------------------------
    //
    //					ACCESSOR METHODS
    //
    //----------------------------------------------------------------------------
    //
    public int getInterval()
    {
	return(this.iInterval);
    }
    //----------------------------------------------------------------------------
    //
    public boolean getInitialized()
    {
	return(this.bInitialized);
    }
    //----------------------------------------------------------------------------
    //
    //				PUBLIC UTILITY METHODS -- HA STATUS ACCESSORS
    //
    //----------------------------------------------------------------------------
    //
    public boolean isSingleFsmStandby()
    {
	boolean result = false;
	// Only the primary state machine is checked. It must have valid new info, mode 1 and substate
	// 1. State 3 always counts as standby, and state 2 counts only while a go-active is being
	// deferred.
	if (true == this.bInitialized) 
	{
            if ( (true == oFsmPri.bNewValid) &&
		 (1 == oFsmPri.oNewHaInfo.haFsmMode) &&
		 (1 == oFsmPri.oNewHaInfo.haSubstate) ) 
	    {
		if (3 == oFsmPri.oNewHaInfo.haState) 
		{
		    result = true;
		}
		else if (2 == oFsmPri.oNewHaInfo.haState) 
		{
		    if (true == oFsmPri.bDeferGoActive) 
		    {
	                result = true;
		    }
		}
		else
		{
		    result = false;
		}
	    }
	    else
	    {
		// the ha substate is not (uni-UDP)...
		result = false;
	    }
	}
	else
	{
	    // not validated or not initialized
	    result = false;
	}

	return(result);
    }
    //----------------------------------------------------------------------------
    //
    public boolean isStandbyForAllClusters(String clusters)
    {
	// Returns true only when every selected cluster is standby. The list is a "+"-separated string
	// of names. A null list or ":" selects every cluster in the executor's table, and an empty
	// table gives false.
	boolean result = true;
	Enumeration en = null;
        if ( (null != clusters) && (false == clusters.equals(":")) )
	{ 
	    // Example: "c1+c2" looks up c1 and c2. If either is unknown, the result is false and the
	    // standby loop below is skipped.
	    StringTokenizer tok = new StringTokenizer(clusters, "+");
	    String name = null;
	    CMNCluster c = null;
	    Hashtable selectedClusters = new Hashtable();

	    while (true == tok.hasMoreElements()) 
	    {
	        name = tok.nextToken();
		c = SRV_ConfigServer.TheExecutor.SelectCluster(name);
		if (null == c)
	        {
		    // one of the clusters was not found
		    result = false;
		    break;
		}
		selectedClusters.put(name, c);
	    } // END: while tok

	    // The table holds each name once, so a name repeated in the list is checked only once.
	    en = selectedClusters.elements();
	} // END: if found list
	else 
	{ 
	    if (true == SRV_ConfigServer.TheExecutor.ClusterTable.isEmpty())
	    {
		// no clusters
		result = false;
	    }
	    // There were no clusters listed -- check them all!
	    en = SRV_ConfigServer.TheExecutor.ClusterTable.elements();
	} // END: else check them all

	// The result test stops the loop at once when a lookup has already failed, or when there are
	// no clusters.
	while( (true == en.hasMoreElements()) && (true == result) ) 
	{ 
	    if (false == isStandbyForCluster((CMNCluster) en.nextElement()) )
	    {
		result = false;    
		break;
	    } 
	} // END: while not done...

	return(result);
    } // END: method
    //----------------------------------------------------------------------------
    //
    public boolean isStandbyForCluster(String clusterAddress)
    {
	// A cluster address that is not found gives null, which the overload below treats as not
	// standby.
	return(this.isStandbyForCluster(SRV_ConfigServer.TheExecutor.SelectCluster(clusterAddress)));
    }
    //----------------------------------------------------------------------------
    //
    public boolean isStandbyForCluster(CMNCluster oCluster)
    {
	boolean result = false;

	if (null != oCluster) 
	{
            // The cluster's primary host address is turned into an int and compared with each
            // state machine's haFsmAddress to find the one that serves this cluster.
            CMN_IpAddr addr = new CMN_IpAddr(oCluster.sPrimaryHost);
	    int theFsmAddr = addr.valueOf();

	    // The primary is checked first. The backup is checked only when the primary does not match
	    // with substate 1. The state tests are the same as in isSingleFsmStandby: state 3, or
	    // state 2 with a deferred go-active. Unlike isSingleFsmStandby, bInitialized is not
	    // checked here.
	    if ( (true == oFsmPri.bNewValid) && 
		 (theFsmAddr == oFsmPri.oNewHaInfo.haFsmAddress) &&
		 (1 == oFsmPri.oNewHaInfo.haSubstate) ) 
	    {
		// Primary FSM is UDP
		if (3 == oFsmPri.oNewHaInfo.haState) 
		{
		    result = true;
		}
		else if (2 == oFsmPri.oNewHaInfo.haState) 
		{
		    if (true == oFsmPri.bDeferGoActive) 
		    {
	                result = true;
		    }
		    else
		    {
			result = false;
		    }
		}
		else
		{
		    result = false;
		}
	    }
	    else if ( (true == oFsmBkp.bNewValid) && 
		      (theFsmAddr == oFsmBkp.oNewHaInfo.haFsmAddress) &&
		      (1 == oFsmBkp.oNewHaInfo.haSubstate) ) 
	    {
		// Backup FSM is UDP
		if (3 == oFsmBkp.oNewHaInfo.haState) 
		{
		    result = true;
		}
		else if (2 == oFsmBkp.oNewHaInfo.haState) 
		{
		    if (true == oFsmBkp.bDeferGoActive) 
		    {
	                result = true;
		    }
		    else
		    {
		        result = false;
		    }
		}
		else
		{
		    result = false;
		}
	    }
	    else
	    {
		// neither fsm is UDP -- cluster is not standby...
		result = false;
	    }
	} // endif cluster ok
	else 
	{
	    // no input parameter -- no cluster to check
	    result = false;
	} // endelse no cluster input

	return(result);
    } // method
    //----------------------------------------------------------------------------
    //
    public String getDefaultPrimaryHost(CMNExecutor oExecutor)
    {
	String result = null;

	// A nonzero modality returns the executor's NFA address directly, without querying the API.
	if (0 != SRV_ConfigServer.iModality) 
	{
	    // we are running in SSR and want the non-fault-tolerant address
	    result = oExecutor.NFA;
	}
	else 
	{
	    SRVHaInfo oInfo = new SRVHaInfo();
	    // -1 selects the primary state machine, the same as in getUpdateObject.
	    oInfo.haFsmAddress = -1;
	    // recall -- we are RT so we go thru the API
	    if (0 != SRV_ConfigServer.api.getHAInfo(oInfo) ) 
	    {
		// this probably wasn't an FM
		result = oExecutor.NFA;	    
	    }
	    else if ( (0 != oInfo.haState) &&
		      (1 == oInfo.haFsmMode) &&
		      (1 == oInfo.haRole) ) 
	    {
                // Uni FSM -- get the partner address... 
	        result = oInfo.getHbPartnerAddress(oExecutor.NFA);
		// The partner lookup can return null, so the NFA address is used as a fallback and the
		// method never returns null on this branch.
		if (null == result) 
		{
		    result = oExecutor.NFA;
		}
	    }
	    else
	    {
		// this probably wasn't an FM
		result = oExecutor.NFA;	    
	    }
	}

	return(result);
    }
    //----------------------------------------------------------------------------
    //
    //					PUBLIC UTILITY METHODS -- MISC
    //
    //----------------------------------------------------------------------------
    // Create an object containing the current state of the entities of interest
    // to the monitor. 
    public RMI_Update getUpdateObject(int operation)
    {
	// Returns null while the executor is not running, so callers must check for null before using
	// the update.
	if (true == SRV_ConfigServer.executorRunning)
	{ 
	    RMI_HighAvail oUpdate = new RMI_HighAvail(operation);
	    // recall that we have a RT so we go thru the API to get 
	    // current state...
	    SRVHaInfo oFsmHaInfo = new SRVHaInfo();

	    // Each query uses a fresh SRVHaInfo with the selector preset, -1 for the primary and 0 for
	    // the backup. getHAInfo's return code is ignored, so a failed query still adds its info
	    // object.
	    oFsmHaInfo.haFsmAddress = -1;
	    SRV_ConfigServer.api.getHAInfo(oFsmHaInfo);
	    oUpdate.oHaInfoPri = oFsmHaInfo;

	    oFsmHaInfo = new SRVHaInfo();
	    oFsmHaInfo.haFsmAddress = 0;
	    SRV_ConfigServer.api.getHAInfo(oFsmHaInfo);
	    oUpdate.oHaInfoBkp = oFsmHaInfo;

	    return(oUpdate);
	}
	// else we are not ready...
	return(null);
    }
    //----------------------------------------------------------------------------
    //
    public String toStringDebug()
    {
	// Builds a multi-line text that includes each state machine's own debug text, primary first.
	return("Status of High Availability Monitor:\n" +
		   "Status ........................ " + 
		                (true == this.bInitialized ? 
		                  "Successfully Initialized\n" :
		                  "Not Initialized\n") +
		   "Interval (seconds) ............ " +
		                this.iInterval + "\n" +
		   "Primary FSM: \n" +
		     this.oFsmPri.toStringDebug() + "\n" +
		   "Backup FSM:  \n" +
		     this.oFsmBkp.toStringDebug());
    }
    //----------------------------------------------------------------------------
    //
    //						 MODAL STRING STUFF
    //
    //----------------------------------------------------------------------------
    //
    public static String getModeString(int iMode)
    {
	// This and the other static string methods below delegate to SRV_hafsm.
	return(SRV_hafsm.getModeString(iMode));
    }
    //-------------------------------------------------------------------------
    //
    public static String getRoleString(int iRole)
    {
	return(SRV_hafsm.getRoleString(iRole));
    }
    //-------------------------------------------------------------------------
    //
    public static String getRoleCommandString(int iRole)
    {
	return(SRV_hafsm.getRoleCommandString(iRole));
    }
    //-------------------------------------------------------------------------
    //
    public static String getStrategyString(int iStrategy)
    {
	return(SRV_hafsm.getStrategyString(iStrategy));
    }
    //-------------------------------------------------------------------------
    //
    public static String getStrategyCommandString(int iStrategy)
    {
	return(SRV_hafsm.getStrategyCommandString(iStrategy));
    }
    //-------------------------------------------------------------------------
    //
    public static String getStateString(int iState)
    {
	return(SRV_hafsm.getStateString(iState));
    }
    //-------------------------------------------------------------------------
    //
    public static String getStateCommandString(int iState)
    {
	return(SRV_hafsm.getStateCommandString(iState));
    }
    //-------------------------------------------------------------------------
    //
    public static String getSubstateString(int iSubstate)
    {
	return(SRV_hafsm.getSubstateString(iSubstate));
    }
    //-------------------------------------------------------------------------
    //
    public static String getSubstateCommandString(int iSubstate)
    {
	return(SRV_hafsm.getSubstateCommandString(iSubstate));
    }
    //-------------------------------------------------------------------------
    //
    public static String getActionString(int iAction)
    {
	return(SRV_hafsm.getActionString(iAction));
    }
    //----------------------------------------------------------------------------
    //
    //				       LOG-RELATED METHODS
    //
    //----------------------------------------------------------------------------
    //
    public void LOGMSG(int level, String prefix, String data)
    {
        // Adds a newline to every message, so messages that already end in "\n" leave a blank line
        // in the log.
        oLog.write(level, prefix + data + "\n");
    }
    //----------------------------------------------------------------------------
    //
    public CMN_Log getLog()
    {
	return(this.oLog);
    }
    //----------------------------------------------------------------------------
    //
    //				      HA CONTROLLER METHODS
    //
    //----------------------------------------------------------------------------
    //
    void goInOp()
    {
	// oNewHaInfo has been asked for and received...
	LOGMSG(5, "HAM: ", "goInOp(): Primary FSM...\n");
        // Package-private controller step that gives each state machine the same go(3) request,
        // the primary first.
        oFsmPri.go(3);  // oFsmPri handles own & child state

	LOGMSG(5, "HAM: ", "goInOp(): Backup FSM...\n");
        oFsmBkp.go(3);  // oFsmBkp handles own & child state
    }
    //----------------------------------------------------------------------------
    //
    void handleHaState()
    {
	// oNewHaInfo has been asked for and received...
	LOGMSG(5, "HAM: ", "handleHaState(): Primary FSM...\n");
        // The primary always goes first, then the backup. getHaState below keeps the same order.
        oFsmPri.handleHaState();  // oFsmPri handles own & child state

	LOGMSG(5, "HAM: ", "handleHaState(): Backup FSM...\n");
        oFsmBkp.handleHaState();  // oFsmBkp handles own & child state
    }
    //----------------------------------------------------------------------------
    //
    void getHaState()
    {
	LOGMSG(5, "HAM: ", "getHaState(): Primary FSM...\n");
        oFsmPri.getHaState();  // oFsmPri handles own state

	LOGMSG(5, "HAM: ", "getHaState(): Backup FSM...\n");
        oFsmBkp.getHaState();  // oFsmBkp handles own state
    }
    //----------------------------------------------------------------------------
    //
    //				         THREAD METHODS
    //
    //----------------------------------------------------------------------------
    //
    public void stopThread()
    {
	// Only sets the flag. A sleeping run loop is not interrupted and sees the stop at its next
	// check.
	this._bStopSignal = true;
    }
    //----------------------------------------------------------------------------
    //
    public void run()
    {
	// Counts completed cycles so that a garbage collection can be requested every sixth cycle.
	int cycles = 0;

	if (true == this.bInitialized) 
	{
	    if (1 <= SRV_ConfigServer.Log.getLogLevel()) 
	    {
		LOGMSG(1, "HAM: ",
		            "The High Availability Monitor started to run.\n");
	    }
	    // Run
	    try 
	    {
		// Each pass sleeps, runs one monitor cycle, checks half-open connections and counts the
		// cycle.
		while (false == this._bStopSignal) 
		{
		    // 1. Get the time now
		    Date oNow = new Date();
		    // 2. Calc when to wake up
		    Date oWakeup = new Date(oNow.getTime() +
				            (this.iInterval * 1000));
		    if (5 <= SRV_ConfigServer.Log.getLogLevel())
		    {
			LOGMSG(5, "HAM: ",
	                            "Going to sleep between monitor cycles.\n" +
			            "--------------------------------------------------------\n");
		    } 
		    // 3. Go back to sleep
		    while (oNow.before(oWakeup)) 
		    {
		        // Sleeps in steps of about one second until the wake-up time passes. With a 10
		        // second interval that is about 10 sleeps.
		        Thread.sleep(1023);
		        oNow = new Date();
		    }  // end: while sleep
		    // 4. Get up and go to work!
		    if (5 <= SRV_ConfigServer.Log.getLogLevel()) 
		    {
			LOGMSG(5, "HAM: ",
	                                        "Starting a new monitor cycle.\n");
		    } 
		    // Runs the cycle from outside this class and passes in this monitor.
		    SRV_KNDCommandHandler.doHaMonCycle(this);
		    //5. Check for any 'half-open' connections
		    checkHalfOpens();

		    ++cycles;
		    // With the 10 second interval, System.gc is requested about once a minute.
		    if (6 <= cycles) { // do a gc every 6 cycles
			System.gc();
			cycles = 0;
		    }
		} // end: while not stopped
	    } // end: try
	    catch (InterruptedException e) 
	    {
		// An interrupt during sleep ends the loop for good. The thread does not start over.
		LOGMSG(0, "HAM: ",
			"Caught exception in thread run method:\n" + e);
	    }
	    finally
	    {
		// Clean up:
		LOGMSG(0, "HAM: ", "High Availability Monitor destroyed.\n");
		// After the thread ends, getInitialized returns false and isSingleFsmStandby always
		// returns false.
		this.bInitialized = false;
	    }
	} // END: if initialized
	else
	{
            LOGMSG(0, "HAM: ",
		        "High Availability Monitor startup failed.\n");
	} // else not init'd
    }  // end: run
    //----------------------------------------------------------------------------
    //
    private void checkHalfOpens()
    {
	// The check runs only while the executor is running and half-open checking is turned on in the
	// executor.
	if (	(true == SRV_ConfigServer.executorRunning) &&
		(true == SRV_ConfigServer.TheExecutor.getCheckingForHalfOpens()) )
	{
	    // A new SRVHOInfo is made each time, and its text is logged at level 5 before the check
	    // runs.
	    SRVHOInfo op = new SRVHOInfo();
	    LOGMSG(5,
		"HAM.checkHalfOpenInfo: ",
		op.toString()
	    );
	    op.checkHalfOpens();
	}
    }
} // END: SRV_HaMonitorThread
