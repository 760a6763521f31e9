package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_Utilities;

import java.rmi.Naming;

/**
*
* SMA_ClientWorker is a thread used by the SMA_AgentClient to do work when one or more 
* connections have an outstanding request which must be serviced, such as lookups and 
* metric requests. The thread polls for dispatched work and does it as needed.
*
**/

public class SMA_ClientWorker extends Thread implements CMN_Interface
    {
    private volatile boolean bStopNow = false;	// My Stop flag
	private volatile boolean bWork    = false;	// Work Request flag
    private volatile SMA_ClientWork     oWork    = null;	// Work Request


	private CMN_Log oLog;					// Log object

/** Thread Creation parameters **/

    public SMA_ClientWorker(CMN_Log oLogObject)
    {
	oLog = oLogObject;
	}
		
    public void run()
        {
		while (bStopNow == false)
            {
			if (bWork == true)
                {
				doWork();
                }
			CMN_Utilities.pSleep(200);
            }
        if (oLog.getLogLevel() >= 3)
            {
            oLog.write(3,"SMA_ClientWorker:run exit");
            }
        }
		
/** Methods to stop and dispatch the worker thread **/

    public void stopWorker()
        {
		bStopNow = true;
        }

    public synchronized void dispatchWork(SMA_ClientWork oWrk)
        {
		oWork = oWrk;
		bWork = true;
		int i = 0;

    	// Wait for the work to be done, up to 10 polls
    	
		while (i < 10)
            {
			if  (oWork.isWorkComplete() == false)
			    {
				CMN_Utilities.pSleep(200);
			    }
			else
                {
				break;
                }
			i++;
            }
		bWork = false;
	}
		
	
	// Do the work request that has been dispatched 
	
    private void doWork()
        {
		// Keep the unit being worked on, even if a newer one is dispatched meanwhile.
		SMA_ClientWork oWork = this.oWork;
		try
            {
			switch (oWork.getCommand())
                {
				case 1:

                    // The lookup/bind of the remote RMI connector image
					
                    SMA_AuthInterface theLra = (SMA_AuthInterface)Naming.lookup(oWork.getUrl());
                    oWork.setInterface(theLra);
                    oWork.setWorkComplete();
                    break;

				case 2:

                    // Do the Agent Ping
					
                    oWork.getAgent().AgentDoPing(oWork.getPingElement());	

                    // Set the work complete from the thread work
					
                    oWork.setWorkComplete();
					break;

				case 3:
	
					// Going after the Metrics for the Link connection
                
					oWork.setMetrics(oWork.getAgent().AgentGetMetrics(oWork.getMetricList()));

					// Set work complete when metrics retrieved.
	
                    oWork.setWorkComplete();
					break;
				
				case 4:

					// Do the DPQ to the target from the Local agent
					
					oWork.getAgent().AgentDoDPQ(oWork.getDPQElement());

					// The work is actually done at other end. We set work complete here for sake of synch.
					
					oWork.setWorkComplete();
					break;
				
				default:
					break;
					
                }
            }
		catch (java.lang.Exception e)
            {
            if (oLog.getLogLevel() >= 0)
                {
                oLog.write(0,"Exception occurred while accessing agent: "+e+"\n");
                }
            }
        }
    }
