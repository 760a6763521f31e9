package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;

import java.util.Date;

/**
 * Runs SMA_Agent.runScript, passing the metric stale age, every METRIC_RUN_INTERVAL ms while
 * SMA_Agent.bAgentRunning is true.
 */
public class SMA_RunMetrics extends Thread implements CMN_Interface
{
  String COPYRIGHT = "(C) Copyright IBM Corporation 1998. All Rights Reserved.\n";

  /** 
   * Log file manager 
   */
/*===========================================================================*/
  private CMN_Log oLog = SMA_Agent._oLog;

  /**
   * Configurable time intervals
   */
/*===========================================================================*/
  // How often to collect metrics from the nds
  Integer iMetricInterval;
  String sMetricInterval;
  // How long collected metrics stay valid
  Integer iMetricStaleAge;
  String sMetricStaleAge;

  
/******************************************************************************
*                          run
*
*  The run method for this thread
******************************************************************************/
/*===========================================================================*/
  
  public void run()
  {
  	oLog.write(3, "SMA_RunMetrics started ...\n");

    // Get the time interval between collections
    sMetricInterval       = System.getProperty( "METRIC_RUN_INTERVAL" );
    // An unset or non-numeric METRIC_RUN_INTERVAL falls back to 2000 ms.
    if (sMetricInterval == null)
    {
  	  oLog.write(3, "Using default METRIC_RUN_INTERVAL .......\n");
      iMetricInterval = new Integer(2000);
    }  
    else
    {
      try
  	  {
        iMetricInterval = new Integer(sMetricInterval);
      }
      catch (NumberFormatException e)
      {
        oLog.write(0, "METRIC_RUN_INTERVAL is not a numeric string .... "+sMetricInterval+"\n");  
        iMetricInterval = new Integer(2000);
      }
    }
  	oLog.write(3, "METRIC_RUN_INTERVAL is ....... "+iMetricInterval.intValue()+"\n");

    // Get how long collected metrics stay valid
    sMetricStaleAge   	  = System.getProperty( "METRIC_VALID_INTERVAL" );
    // An unset or non-numeric METRIC_VALID_INTERVAL falls back to 60000 ms.
    if (sMetricStaleAge == null)
    {
      oLog.write(3, "Using default METRIC_VALID_INTERVAL .......\n");
      iMetricStaleAge = new Integer(60000);
    }  
    else
    {
      try
      {
        iMetricStaleAge = new Integer(sMetricStaleAge);
      }
      catch (NumberFormatException e)
      {
        oLog.write(0, "METRIC_VALID_INTERVAL is not a numeric string .... "+sMetricStaleAge+"\n");  
        iMetricStaleAge = new Integer(60000);
      }
    } 
  	oLog.write(3, "METRIC_VALID_INTERVAL is ....... "+iMetricStaleAge.intValue()+"\n");
  	
    // The flag is read once per cycle, so a stop takes effect only after the current script run
    // and sleep finish.
    while(SMA_Agent.bAgentRunning)
 	{
      Date oNow = new Date();
      oLog.write(3, "Starting metric collections ....... "+oNow.getTime()+"\n");
 
      SMA_Agent.runScript(iMetricStaleAge.longValue());
  
      // An interrupt only cuts the sleep short; the loop goes on while bAgentRunning stays true.
      try { Thread.sleep(iMetricInterval.intValue()); } catch (InterruptedException e) { }
    }
  }

}
