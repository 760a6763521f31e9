package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_PortNum;
import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.manager.MGR_MetricTE;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;

/**
* ADV_wlm.java -- Load Advisor for use with WLM (Workload Manager).<BR>
*
* Provides a mechanism for load balancing WLM Agents.
**/

public class ADV_wlm
       extends ADV_Base
       implements ADV_MethodInterface,
                  ADV_AdvisorVersionInterface,
                  CMN_Interface
{
  public final static int    RC_SUCCESS                 =    0;
  public final static int    RC_ERROR                   =   -1;
  public final static int    RC_NO_HOSTS                =   -2;

  /***************************************************************************
  * The CTOR for the WLM Load Advisor.<BR>
  * Initializes Advisor-specific user-configurable values:<BR>
  *   - NAME ......  "WLM"
  *   - COMMENT .... advisor Version and a compilation timestamp
  *   - PORT ....... 10007
  *   - INTERVAL ... 7 seconds
  *   - URL ........ blank (used for HTTP advisors only)
  *****************************************************************************/

  public ADV_wlm()
  {
    super("WLM",
          " Version: 9.0.0-3 - 02/14/2017-15:24:24-CST",
          10007,
          7,
          "",
          false);

    // Show pointer back to self

    setAdvisor(this);
  }

  /***************************************************************************
  * ADV_AdvisorInitialize()
  * Advisor initialization: clears all loads.
  ****************************************************************************/

  @Override
  public void ADV_AdvisorInitialize()
  {
    initializeAllLoads();
  }

  /***************************************************************************
  * report<BR>
  *     Return report of the loads for the WLM Advisor
  ****************************************************************************/

  @Override
  public RMI_ResponseVector report()
  {
    RMI_ResponseVector result = new RMI_ResponseVector();

    // While iModality is 0 and this node is the single-FSM standby, the report holds only the
    // standby notice and no host loads.
    if ((0 == SRV_ConfigServer.iModality) &&
          true == SRV_ConfigServer.HaMonitor.isSingleFsmStandby())
    {
      result.addInfo( "ADV_REPORT_STANDBY");
      return result;
    }

    Enumeration HostTable = SRV_ConfigServer.TheHostTable._ht.elements();

    if (true == HostTable.hasMoreElements())
    {
      result.addInfo( "ADV_REPORT_HEADER",
                      getAdvisorName(),
                      String.valueOf(-1));

      while (HostTable.hasMoreElements())
      {
        MGR_HostTE  hte = (MGR_HostTE) HostTable.nextElement();
        ADV_wlmInfo hta = hte.getWlmInfo();

        // Hosts without a valid load are listed as -1 rather than with a stale iLoadNorm.
        result.addInfo( "ADV_REPORT_ENTRY",
                        new String("NOT_APPLICABLE"),
                        hte.getServerID(),
                        true == hta.bLoadValid ? String.valueOf(hta.iLoadNorm) : String.valueOf(-1));
      }

      result.addDebug("\n");
    }
    else
    {
      result.addInfo("ADV_REPORT_EMPTY");
    }

    return result;
  }
  
  /***************************************************************************
   * getLoads - Get the raw load value from the WLM agent of each host
   *            that's being advised on.
   *     
   * @return int - status code (0-success, -2-no agents to advise upon).
   ****************************************************************************/
  
  public int getLoads()
  {
    MGR_HostTE  hte;             // points to host entries
    ADV_wlmInfo wlmInfo;         // host-specific load data
    String      sAddr;           // server address for WLM agent
    Integer     rawValue = null; // raw load value received from agent
    boolean     rawOk = false;   // did we get a valid rawValue? (T=Yes, F=No)
    Socket      wlm = null;      // WLM socket
    
    // A stop signal ends this walk early; hosts not yet visited keep the previous cycle's data,
    // and RC_SUCCESS is still returned.
    Enumeration HostTable = SRV_ConfigServer.TheHostTable._ht.elements();

    // If there are no WLM agents to advise upon, return RC_NO_HOSTS
    
    if (false == HostTable.hasMoreElements())
    {
      if (3 <= this.getLogLevel())  // Log scope and level
      {
        LOGMSG(3,
               "WLM: ",
               "No WLM agents to advise upon.\n");
      }
      
      // No servers to advise upon; unable to calculate load for any of them
      
      return RC_NO_HOSTS;
    }
    
    // Iterate through list of servers
    
    while ((false == this.getStopSignal()) &&
           (true == HostTable.hasMoreElements()))
    {    
      // Reset per host so a value read for the previous host never marks this one valid.
      rawOk = false;

      // Get host entry and the load info for the current host
      
      hte = (MGR_HostTE) HostTable.nextElement();
      wlmInfo = hte.getWlmInfo();

      // Get server address for the current host
      
      sAddr = hte.getServerID();

      // Make sure agent is reachable 
      
      int iReach = hte.getReachable();
      
      // A reachability code of 2 is the state logged as unreachable. Its load is cleared and no
      // connection is made, so the walk moves straight to the next host.
      if (2 == iReach)
      {
        wlmInfo.iLoadRaw = 0;
        wlmInfo.iLoadNorm = 0;
        wlmInfo.dLoadTimestamp = null;
        wlmInfo.bLoadValid = false;
        
        if (3 <= this.getLogLevel())  // Log scope and level
        {
          LOGMSG(3,
                 "WLM: ",
                 "WLM agent is not reachable (per Reach Advisor).\n" +
                 "Marking server not valid.\n" +
                 "  Address ..... " + sAddr + "\n" +
                 "  WLM Port .... " + this.getAdviseOnPort() + "\n" +
                 "  Reachability. " + hte.getReachableString(iReach) + "\n");
        }
        continue;
      }
      
      // Connect to agent and get load value
      
      try
      {
        CMN_IpAddr addr = new CMN_IpAddr(sAddr);
        
        if (5 <= this.getLogLevel())  // Log scope and level
        {
          LOGMSG(5,
                 "WLM: ",
                 "Connecting to WLM agent.\n" +
                 "  Address ..... " + addr + "\n" +
                 "  WLM Port .... " + this.getAdviseOnPort() + "\n" +
                 "  Reachability. " + hte.getReachableString(iReach) + "\n");
        }
        
        wlm = new Socket(addr.getInetAddress(),this.getAdviseOnPort());
        BufferedReader inputStream =new BufferedReader(
                       new InputStreamReader(wlm.getInputStream()));
        
        // Bounds the readLine below to the advisor interval, e.g. 7 s gives 7000 ms. A timeout
        // throws and is handled by the catch that marks the host invalid.
        wlm.setSoTimeout(1000 * this.getInterval());
        String value = inputStream.readLine();
        
        if (5 <= this.getLogLevel())  // Log scope and level
        {
          LOGMSG(5,
                 "WLM: ",
                 "Received load string: >>>" + value + "<<<");
        }
        
        // End of stream (null) or an empty line leaves rawOk false. A line that is not a plain
        // decimal integer, including one with surrounding spaces, makes the Integer constructor
        // throw NumberFormatException. The outer catch then marks the load invalid.
        if ((null != value) && (0 < value.length()))
        {
          rawValue = new Integer(value);
          rawOk = true;
        }
       
        // Closed before the load info is updated. A failure to close is ignored, so it cannot
        // discard a value already read.
        try {wlm.close();} catch (Exception e) {}
        
        Date dRawTimestamp = new Date();

        if (true == rawOk)
        {
          // Only the raw value is stored here; iLoadNorm keeps its old value until normalizeLoads
          // runs.
          wlmInfo.iLoadRaw = rawValue.intValue();
          wlmInfo.dLoadTimestamp = dRawTimestamp;
          wlmInfo.bLoadValid = true;
          
          if (5 <= this.getLogLevel())  // Log scope and level
          {
            LOGMSG(5,
                   "WLM: ",
                   "Received load value: " + wlmInfo.iLoadRaw + "\n");
          }
        }
        else    
        {
          wlmInfo.iLoadRaw = 0;
          wlmInfo.iLoadNorm = 0;
          wlmInfo.dLoadTimestamp = null;
          wlmInfo.bLoadValid = false;
          
          if (3 <= this.getLogLevel()) // Log scope and level
          {
            LOGMSG(3,
                   "WLM: ",
                   "Error: received invalid load value >>>" + value + "<<<\n" +
                   "Marking server not valid.\n");
          }
        }
      }     
      
      catch (Exception e)
      {
        if (null != wlm)
        {
          try {wlm.close();} catch (Exception e2) {}
        }

        // Any failure here (name lookup, connect, read timeout, bad number) clears the load. The
        // host is then left out of the min/max and sent to the manager as -1.
        wlmInfo.iLoadRaw = 0;
        wlmInfo.iLoadNorm = 0;
        wlmInfo.dLoadTimestamp = null;
        wlmInfo.bLoadValid = false;
        
        if (3 <= this.getLogLevel()) // Log scope and level
        {
          LOGMSG(3,
                 "WLM: ",
                 "Error with WLM socket:\n" + e + "\n" +
                 "Marking server not valid.\n");
        }
      }      
    }
    
    // Return success

    return RC_SUCCESS;
  }

  /***************************************************************************
   * normalizeLoads - For each host that's being advised on, normalize
   *                  the raw load value and put the value into attribute
   *                  iLoadNorm.
   * 
   * @return int x where x valid raw loads were found (0 if there are
   *               no servers to advise upon).
   ****************************************************************************/
  
  public int normalizeLoads()
  {
    // Sentinels so that the first valid load sets both bounds.
    int iMax = Integer.MIN_VALUE; // maximum raw load value
    int iMin = Integer.MAX_VALUE; // minimum raw load value
    int rc = 0;
    
    // get iterator for server table
    
    Enumeration HostTable = SRV_ConfigServer.TheHostTable._ht.elements();
    
    // If there are no WLM agents to advise upon, return 0
    
    if (false == HostTable.hasMoreElements())
    {
      if (3 <= this.getLogLevel())  // Log scope and level
      {
        LOGMSG(3,
               "WLM: ",
               "No loads to normalize.\n");
      }
      return rc;
    }

    // Get max and min raw load values from the agents
    // while we're at it, count the valid loads
    
    while ((false == this.getStopSignal()) &&
           (true == HostTable.hasMoreElements()))
    {    
      // Get object with load for the current host

      MGR_HostTE  hte = (MGR_HostTE) HostTable.nextElement();
      ADV_wlmInfo wlmInfo = hte.getWlmInfo();
      
      // If the current host has a valid load, count it and
      // compare it against max and min.
      
      if (true == wlmInfo.bLoadValid)
      {
        // rc counts hosts with a valid load and is the return value.
        rc++;
        
        if (wlmInfo.iLoadRaw > iMax)
        {
          iMax = wlmInfo.iLoadRaw;
        }
        if (wlmInfo.iLoadRaw < iMin)
        {
          iMin = wlmInfo.iLoadRaw;
        }
      }      
    }
    
    // If there were valid loads, normalize them
    
    if (rc > 0)
    {
      if (3 <= this.getLogLevel())  // Log scope and level
      {
        LOGMSG(3,
               "WLM: ",
               "Normalizing loads:\n" +
               "  Number valid loads .... " + rc + "\n" +
               "  Max raw load value .... " + iMax + "\n" +
               "  Min raw load value .... " + iMin + "\n");
      }
      // Each raw load is mirrored across the middle of the range, so the busiest host gets the
      // smallest value. Example: min 10, max 50, raw 20 gives 60 - 20 = 40; raw 50 gives 10 and
      // raw 10 gives 50.
      int    iSumMaxMin = iMax + iMin;
        
      // Get an iterator for the server table
    
      Enumeration nTable = SRV_ConfigServer.TheHostTable._ht.elements();
        
      // Compute normalized load for each entry (high raw load -> low normalized load)

      while (true == nTable.hasMoreElements())
      {    
        // Get host entry and the load info for the current entry
            
        ADV_wlmInfo wlmInfo = ((MGR_HostTE) nTable.nextElement()).getWlmInfo();
          
        // Every entry is rewritten, including those with bLoadValid false. For those, the result
        // is never sent, since sendLoadsToManager sends -1 instead. A raw value at or beyond a
        // bound is clamped to the opposite bound.
        if (wlmInfo.iLoadRaw >= iMax)
        {
          wlmInfo.iLoadNorm = iMin;
        }
        else if (wlmInfo.iLoadRaw <= iMin)
        {
          wlmInfo.iLoadNorm = iMax;         
        }  
        else
        { 
          wlmInfo.iLoadNorm = iSumMaxMin - wlmInfo.iLoadRaw;
        }
      }               
    }
    else 
    {
      if (3 <= this.getLogLevel()) // Log scope and level
      {
        LOGMSG(3,
               "WLM: ",
               "No valid loads available for normalizing.\n");
      }  
    }
    
    // Zero means no host had a valid load. In that case iLoadNorm is left untouched for every
    // host.
    return rc;
  }

  /******************************************************************************
  * sendLoadsToManager
  * Put loads to the manager metric table
  *******************************************************************************/

  public int sendLoadsToManager()
  {
    int         iMetricCount = 0;             // count of entries put in table
    MGR_HostTE  hte;                          // host load entry

    Enumeration HostTable = SRV_ConfigServer.TheHostTable._ht.elements();
         
    // if there are no entries to put in Metric table, bail

    if (false == HostTable.hasMoreElements())
    {
      if (3 <= this.getLogLevel())  // Log scope and level
      {
        LOGMSG(3,
          "WLM: ",
          "No loads to report to the Manager.\n");
      }
      
      return iMetricCount;
    }

    // All hosts go into one metric entry under port number -1, matching the port shown in the log
    // below.
    MGR_MetricTE mte = new MGR_MetricTE(new CMN_PortNum(-1)); 
      
    // Put load values into metric table
      
    while ((false == this.getStopSignal()) &&
    (true == HostTable.hasMoreElements()))
    {
      // Counts every host, valid or not, so the result is the number of metrics added.
      iMetricCount++;
      hte = (MGR_HostTE) HostTable.nextElement();
      ADV_wlmInfo wlmInfo = hte.getWlmInfo();
      
      if (true == wlmInfo.bLoadValid)
      {
        mte.addMetric(hte.getServerID(),
                      "*",
                      wlmInfo.iLoadNorm);
      }
      else
      {
        // -1 marks a host with no valid load.
        mte.addMetric(hte.getServerID(),
                      "*",
                      -1);                
      }
    }         
          
    // The table is updated once per cycle. If the stop signal ended the loop early, the entry
    // holds only the hosts added so far.
    MGR_Manager.TheMetricTable.update(mte);
          
    if (5 <= this.getLogLevel())  // Log scope and level
    {
      LOGMSG(5,
             "WLM: ",
             "MetricTable has been updated.\n" +
             mte);
    }
    else if (3 <= this.getLogLevel()) // Log scope and level
    {
      LOGMSG(3,
             "MRH: ",
             "\nMetricTable has been updated.\n" +
             "Metric Port ..... -1\n" +
             "Metrics ......... " + iMetricCount + "\n");
    }
    
    return iMetricCount;
  }
  
  /******************************************************************************
   * initalizeAllLoads
   * Clears all info for all wlmInfo entries for this advisor
   *******************************************************************************/
  
  public int initializeAllLoads()
  {
    Enumeration HostTable  = SRV_ConfigServer.TheHostTable._ht.elements();
    
    while (true == HostTable.hasMoreElements())
    {    
      // Clear info:
      // - initialize clears all data out. This causes loads to be invalid
      //   until they are next assigned.
      ADV_wlmInfo wlmInfo = ((MGR_HostTE) HostTable.nextElement()).getWlmInfo();
      wlmInfo.initialize();
    }
    
    return RC_SUCCESS;
  }
   
  /***********************************************************************************
  * advise
  *   Run WLM Load advisory cycles until the stop signal is received.
  **********************************************************************************/

  @Override
  void advise()
  throws InterruptedException
  {
    /*--------------------------- Logic ---------------------------------
    *
    * 1. While Stop Signal not received
    * 2.   If server is not the hot backup
    * 3.     Call getLoads to populate WLM load info for each host
    * 4.     If getLoads was successful
    * 5.       Call normalizeLoads to calculate normalized load for each host
    * 6.       If normalizeLoads was successful
    * 7.         Call sendLoadsToManager to set loads in metrics table.
    * 8.     If running at debug trace level
    * 9.       Call report.
    *10.     Set the next time for the next cycle
    *11.     While we haven't reached the next time, sleep 1 sec, then check
    *12.     to see if we have reached the next time.
    *13.   Loop back to Step 1.
    *
    *--------------------------- Logic ------------------------------------- */
    
    if (5 <= this.getLogLevel())  // Log scope and level
    {
      LOGMSG(5,
             "WLM: ",
             "Running.\n");
    }    
    
    // While no signal has been sent to stop the advisor
    while(false == this.getStopSignal())
    {
      // If we're the HA backup, skip this cycle
      if ((0 == SRV_ConfigServer.iModality) &&
           true == SRV_ConfigServer.HaMonitor.isSingleFsmStandby())
      {
        if (3 <= this.getLogLevel())  // Log scope and level
        {
          LOGMSG(3,
                 "WLM: ",
                 "Skipping cycle because we are the HA backup machine.\n");
        }
      }
      else
      {
        // We have communication and should calculate the loads   
        if ((RC_SUCCESS == getLoads()) &&
            (0 <= normalizeLoads()))
        {
          // normalizeLoads never returns a negative count, so metrics are sent whenever getLoads
          // succeeds, even when no host has a valid load; every host is then sent as -1.
          sendLoadsToManager();       
        } 
                 
        if (5 <= this.getLogLevel()) // Log scope and level
        {
          report();
        }        
      }
      
      // Set the next advisor cycle time and wait until the interval has passed
  
      Date dNowTime = new Date(); // The current time
      // The next cycle starts one interval after this cycle's work ends, so the period is the
      // interval plus the work time. An interval of 7 gives 7000 ms of waiting.
      Date dNextTime = new Date(dNowTime.getTime() + (1000 * this.getInterval()));
      
      while ((false == this.getStopSignal()) && (dNowTime.before(dNextTime)))
      {
        // Sleeping in steps of just over a second lets a stop signal end the wait within about a
        // second. The wait may overrun the target by up to one step.
        sleep(1001);
        dNowTime = new Date();
      }
    }
  }

  /******************************************************************************
   * Start this advisor module, this is an implementation of the Runnable Interface.
  *******************************************************************************/

  @Override
  public void run()
  {
    try
    {
      advise();
    }
    catch (InterruptedException e)
    {
      if (0 <= this.getLogLevel()) // Log scope and level
      {
        LOGMSG(0,
               "WLM: ",
               "Advisor sleep interrupted.\n");
      }
    }

    if (0 <= this.getLogLevel()) // Log scope and level
    {
      LOGMSG(0,
             "WLM: ",
             "Advisor destroyed.\n");
    }

    // Reached after a normal stop and also after an interrupted sleep.
    this.setUnInitialized();
  }

  /*****************************************************************************
  * getLoad 
  *  This method returns 0 for the WLM Advisor; the loads are gathered
  *  by advise() instead.
  *******************************************************************************/

  @Override
  public int getLoad(int iSid,  
                     ADV_Thread t)
  {
    return 0;
  }

}
