/*
 * Runs remote calls on a separate thread so that a caller can stop waiting on one that hangs. The
 * caller hands a work unit to dispatchWork, which publishes it in shared volatile fields and then
 * waits. Meanwhile run polls those fields every 200 ms and executes the unit in doWork, which
 * records its results in the unit itself. Because dispatchWork is synchronized, only one dispatch
 * runs at a time, and the thread keeps looping until stopWorker is called.
 */
package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_Utilities;

import java.rmi.Naming;

public class SMA_ClientWorker extends Thread implements CMN_Interface
{
    String COPYRIGHT = "(C) Copyright Example Vendor 2001, All Rights Reserved";

    private volatile boolean
       bStopNow;

    private volatile boolean
       bWork;

    private volatile SMA_ClientWork
       oWork;

    private CMN_Log
       oLog;

    public SMA_ClientWorker(CMN_Log I_oLog)
    {
       bStopNow = false;
       bWork = false;
       oWork = null;
       oLog = I_oLog;
    }

    public void run()
    {
       while (false == bStopNow)
       {
          if (bWork)
          {
             doWork();
          }

          CMN_Utilities.pSleep(200);
       }

       if (oLog.getLogLevel() >= 3)
       {
          oLog.write(3, "SMA_ClientWorker:run exit");
       }
    }

    public void stopWorker()
    {
       bStopNow = true;
    }

    public synchronized void dispatchWork(SMA_ClientWork I_oWork)
    {
       int
          i;

       oWork = I_oWork;
       bWork = true;

       // Always makes ten checks and sleeps 200 ms after each one that finds the work unfinished,
       // so the caller blocks for about two seconds at most and returns even if the remote call is
       // still running.
       for (i=0;i<10;i++) {
           /* Wait while the work is not yet complete. */
           if (false == oWork.isWorkComplete()) {
               CMN_Utilities.pSleep(200);
           }
       }
       // Clearing the flag stops run from starting the unit again; a call that ends later still
       // marks its own unit complete, but the caller may already have read it as incomplete.
       bWork = false;
    }

    private void doWork()
    {
       /* Keep the unit being worked on, even if a newer one is dispatched meanwhile. */
       SMA_ClientWork oWork = this.oWork;
    	try
    	{
       /* Perform the requested command. */
       switch (oWork.getCommand())
       {
          case 1:
             /* get reference to that interface. */
             SMA_AuthInterface oAuthInterface = 
                (SMA_AuthInterface) Naming.lookup(oWork.getUrl());
             
             /* Put it into the work unit. */
             oWork.setInterface(oAuthInterface);
             oWork.setWorkComplete();
             break;

          case 3:
             /* Put metric array in "oWork". */
             oWork.setMetrics(
                oWork.getAgent().AgentGetMetrics(oWork.getMetricList()));
             oWork.setWorkComplete();
             break;

          case 2:
             oWork.getAgent().AgentDoPing(oWork.getPingElement());
             oWork.setWorkComplete();
             break;

          default:
             break;
       }
    	}
    	catch(Exception e)
    	{
                if (oLog.getLogLevel() >= 0)
                {
                    oLog.write(0, "Exception occurred while accessing " +
                                    "agent: " + e + "\n");
                }
    	}
    }
}
