/*
 * Runs a reach advisor thread that keeps pinging addresses and records whether they answer. run
 * drives advise, which loops until the stop signal. In each cycle, unless suspended, it pings the
 * kernel's HA reach targets (in KND mode only) and the host table entries, then sleeps out the
 * interval in steps of about one second so a stop is noticed quickly. Reach-target results go to
 * the kernel through chgReach only when the status changes, while host table entries are rewritten
 * on every pass. All pings share one CMN_Ping created in ADV_AdvisorInitialize, so that method
 * must run before advise.
 */
package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_OSInfo;
import com.ibm.internet.nd.common.CMN_Ping;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.server.SRVHaInfo;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_HighAvail;

import java.util.Date;
import java.util.Enumeration;

public class ADV_reach extends ADV_Base
    implements ADV_MethodInterface, ADV_AdvisorVersionInterface, CMN_Interface
{
  /**
   * The single pinger used by both advise passes; it is created in ADV_AdvisorInitialize and
   * finished in run's finally block.
   */
  private CMN_Ping _oPing;
  /**
   * When true, advise skips all pinging but keeps running its interval wait, so the thread stays
   * alive and can resume.
   */
  private boolean _bSuspend;

  public ADV_reach()
  {
    // Passes port 1 and interval 7 in the same argument positions where the other advisors pass
    // their default port and interval constants.
    super( "Reach", " Version: 7.0.0-39 - 12/02/2014-10:30:50-MST", 1, 7, "", false);
    this._bSuspend = false;
    setAdvisor( this);
  }

  public void ADV_AdvisorInitialize()
  {
    this._oPing = new CMN_Ping( getLog());
    // A nonzero result from initialize marks the advisor uninitialized, which report then shows as
    // not running.
    if (0 != this._oPing.initialize())
    {
      setUnInitialized();
      return;
    }
  }

  public int getLoad( int iTarget, ADV_Thread socketThread)
  {
    // Always 0; this advisor's work happens in advise rather than here.
    return 0;
  }

  public RMI_ResponseVector report()
  {
    RMI_ResponseVector r = new RMI_ResponseVector();

    if (getInitialized())
      r.addInfo( "ADV_REACH_RUNNING");
    else {
      r.addInfo( "ADV_REACH_NOT_RUNNING");
    }

    return r;
  }

  public boolean getSuspend()
  {
    return this._bSuspend;
  }

  public void setSuspend( boolean b)
  {
    // Only a real change is logged, and only a change into suspend clears stored reachability,
    // because no pings will refresh it while suspended.
    if (this._bSuspend != b)
    {
      LOGMSG( 0, "RCH: ", new StringBuffer().append("Changing suspend mode to ").append(b).append(".\n").toString());
      if (true == b)
      {
        SRV_ConfigServer.TheHostTable.resetReachability();
      }
    }
    this._bSuspend = b;
  }

  public void adviseReachTargets()
  {
    if (!(SRV_ConfigServer.modeKND())) {
      return;
    }
    if (3 <= getLogLevel()) {
      LOGMSG( 3, "RCH: ", "Advising on ReachTarget addresses.\n");
    }
    SRVHaInfo tInfo = new SRVHaInfo();
    if (null == tInfo)
    {
      LOGMSG( 0, "RCH: ", "Error: Could not get new SRVHaInfo.\n");
      return;
    }
    // Requests HA info for the primary FSM address; getHAInfo fills tInfo in place and returns 0
    // on success.
    tInfo.haFsmAddress = SRV_HighAvail.NDR_FSM_ADDR_PRI;
    int iRc = SRV_ConfigServer.api.getHAInfo( tInfo);
    if (0 != iRc)
    {
      LOGMSG( 0, "RCH: ", new StringBuffer().append("Error from getHAInfo().  iRc = ").append(iRc).append("\n").toString());
      return;
    }
    if (5 <= getLogLevel()) {
      LOGMSG( 5, "RCH: ", new StringBuffer().append("HA Info from Kernel:\n").append(tInfo.logString()).append("\n").toString());
    }
    // Returns when the HA state is 0 or there are no reach targets; otherwise the arrays are read
    // for indices 0 up to haReachCount-1.
    if ((0 == tInfo.haState) || (tInfo.haReachCount <= 0))
    {
      if (5 <= getLogLevel()) {
        LOGMSG( 5, "RCH: ", "No HA targets to ping.\n");
      }
      return;
    }
    for (int k = 0; k < tInfo.haReachCount; k++)
    {
      int nType = tInfo.haType[k];
      CMN_IpAddr oIpAddr = new CMN_IpAddr(tInfo.haAddress[k]);
      int iGotResp = tInfo.haAddress_status[k];
      // Only type 0 targets are pinged; any other type is logged as an error and its status is
      // left unchanged.
      if (0 != nType)
      {
        LOGMSG( 0, "RCH: ", new StringBuffer().append("Error: Advisor does not support type of target.\n").append("Address ....................... ").append(oIpAddr).append("\n").append("Type of target ................ ").append(nType).append("\n").toString());
      }
      else
      {
        // Targets that were reachable get more ping attempts
        int uRep;
        if (1 == iGotResp) {
          uRep = 6;
        }
        else
        {
          uRep = 3;
        }

        // talkToTarget takes the address in network byte order and the attempt count, and its
        // result replaces uRep.
        uRep = this._oPing.talkToTarget( CMN_Utilities.htonl(oIpAddr.valueOf()), uRep);

        // A result of 3 disables the advisor and is then treated as 0, so the target falls into
        // the not-reached branch below.
        if (3 == uRep)
        {
          setUnInitialized();
          uRep = 0;
        }

        // Only transitions are reported: a reply with former status 0 or 2 sends status 1, and no
        // reply with former status 0 or 1 sends status 2. For example, former 1 with reply 1 sends
        // nothing.
        if (1 == uRep)
        {
          if ((0 == iGotResp) || (2 == iGotResp))
          {
            SRV_ConfigServer.api.chgReach( oIpAddr.valueOf(), 1, nType);
            if (3 <= getLogLevel()) {
              LOGMSG( 3, "RCH: ", new StringBuffer().append("Change in target status reported to Kernel.\n").append("Address ....................... ").append(oIpAddr).append("\n").append("Type of target ................ ").append(nType).append("\n").append("Former Status ................. ").append(iGotResp).append("\n").append("Present Status ................ ").append(1).append("\n").toString());
            }

          }

        }
        else if ((0 == iGotResp) || (1 == iGotResp))
        {
          SRV_ConfigServer.api.chgReach( oIpAddr.valueOf(), 2, nType);
          if (3 <= getLogLevel()) {
            LOGMSG( 3, "RCH: ", new StringBuffer().append("Change in target status reported to Kernel.\n").append("Address ....................... ").append(oIpAddr.toString()).append("\n").append("Type of target ................ ").append(nType).append("\n").append("Former Status ................. ").append(iGotResp).append("\n").append("Present Status ................ ").append(2).append("\n").toString());
          }
        }
      }
    }
  }

  /**
   * Walks the host table and sets each entry's reachability, passing 86400 on every call; the walk
   * ends early once the stop signal is raised.
   */
  public void adviseHostTable()
  {
    if (3 <= getLogLevel()) {
      LOGMSG( 3, "RCH: ", "Advising on HostTable addresses.\n");
    }
    Enumeration eh = SRV_ConfigServer.TheHostTable._ht.elements();
    while ((eh.hasMoreElements()) && (false == getStopSignal()))
    {
      MGR_HostTE te = (MGR_HostTE)eh.nextElement();
      CMN_IpAddr addr = te.getIpAddr();

      // In modality 0 on a single-FSM standby, entries are set to 1 without any ping.
      if ((0 == SRV_ConfigServer.iModality) && (SRV_ConfigServer.HaMonitor.isSingleFsmStandby()))
        te.setReachable( 1, 86400);
      else
      {
        int iGotResp;
        // Remote entries on Windows, or every entry when the LB_ADV_NO_PING system property is
        // set, are recorded as 0 without a ping.
        if (((1 == te.getRemote()) && (CMN_OSInfo.getInstance().isWindows())) || (System.getProperty("LB_ADV_NO_PING") != null)) {
          iGotResp = 0;
        }
        else
        {
          int uRep;
          // As with the reach targets, entries last recorded as 1 get 6 attempts and all others
          // get 3.
          if (1 == te.getReachable()) {
            uRep = 6;
          }
          else
          {
            uRep = 3;
          }

          iGotResp = this._oPing.talkToTarget( CMN_Utilities.htonl(addr.valueOf()), uRep);

          // Handled as in adviseReachTargets: 3 disables the advisor and is stored as 0.
          if (3 == iGotResp)
          {
            setUnInitialized();
            iGotResp = 0;
          }
        }
        // Unlike the kernel targets, the result is stored on every pass, whether it changed or
        // not.
        te.setReachable( iGotResp, 86400);

        if (3 <= getLogLevel()) {
          LOGMSG( 3, "RCH: ", new StringBuffer().append("Recorded reach status in HostTable:\n").append("Address ....................... ").append(addr).append("\n").append("iGotResp ...................... ").append(iGotResp).append(", ").append(te.getReachableString(iGotResp)).append("\n").toString());
        }
      }
    }
  }

  void advise()
    throws InterruptedException
  {
    Date tDeadline = null;
    Date tNow = null;

    while (false == getStopSignal())
    {
      if (3 <= getLogLevel()) {
        LOGMSG( 3, "RCH: ", "Starting a new advise cycle.\n");
      }

      if (false == this._bSuspend)
      {
        if (SRV_ConfigServer.modeKND()) {
          adviseReachTargets();
        }
        try
        {
          // Throwables from the host table pass are logged and swallowed so the loop keeps
          // cycling.
          adviseHostTable();
        }
        catch (Throwable g)
        {
          LOGMSG( 0, "RCH: ", new StringBuffer().append("Caught throwable: ").append(g).append("\n").toString());
        }
      }

      tNow = new Date();
      // The deadline is the interval in seconds from now. For example, interval 7 gives 7000 ms,
      // which means about seven 1001 ms sleeps, each followed by a stop-signal check.
      tDeadline = new Date(tNow.getTime() + 1000 * getInterval());
      while ((false == getStopSignal()) && (true == tNow.before(tDeadline)))
      {
        sleep( 1001L);

        tNow = new Date();
      }
    }
  }

  public void run()
  {
    // Whether advise ends by stop or by interruption, the finally block finishes the pinger, kills
    // socket threads, closes the log, marks the advisor uninitialized and clears host reachability
    // so no stale results remain.
    try {
      advise();
    } catch (InterruptedException x) {
      LOGMSG( 0, "RCH: ", "Advisor sleep interrupted.\n");
    }
    finally
    {
      this._oPing.finish();
      killSocketThreads();
      LOGMSG( 0, "RCH: ", "Advisor destroyed.\n");
      getLog().close();
      setUnInitialized();
      SRV_ConfigServer.TheHostTable.resetReachability();
    }
  }
}
