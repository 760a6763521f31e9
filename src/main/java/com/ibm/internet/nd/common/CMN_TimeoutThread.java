package com.ibm.internet.nd.common;

import java.util.Date;

/**
 * This abstract class is used to perform a task in a separate
 * thread. Return code (success/fail) is passed from the
 * separate thread if task completes before timeout.
 */
public abstract class CMN_TimeoutThread extends Thread implements CMN_Interface
{
	String  COPYRIGHT =
	 "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

	//Abstract method - this must be defined in one of the subclasses
	abstract void timeoutTask() throws Exception;

	//Method that launches the thread and waits until the task
	//succeeds, fails or the timeout expires.
	public static void performTimeoutTask(CMN_TimeoutThread t)
	{
		// The deadline is computed after start, so the timeout counts from launch.
		t.start();

		int iThreadSleepMs=250;
		Date dateCurrent = new Date();
		Date dateTimeout = new Date(dateCurrent.getTime() + t.getTimeout());

		// 0 = success, -1 = fail
		while ( (t.getStatus() != 0) &&
		(t.getStatus() != -1) && dateCurrent.before(dateTimeout))
		{
			CMN_Utilities.pSleep(iThreadSleepMs);
			dateCurrent = new Date();
			// Poll interval grows 250, 500, 1000 ms, then stays at 1000.
			iThreadSleepMs+=iThreadSleepMs;
			if (iThreadSleepMs > 1000)
			  iThreadSleepMs = 1000;
		}
	}

	// For debug purposes
	private static int __iDebugCntObjInst = 0;
	private static int __iDebugCntObjDone = 0;

	// Instance variables
	private int _iTimeoutMs;
	private volatile int _iStatus;

	// Constructor
    public CMN_TimeoutThread(int iTimeoutInMs)
	{
		_iTimeoutMs = iTimeoutInMs;
		// -4 (Init) until run starts and -2 while the task runs. Nothing here sets -3.
		_iStatus = -4;

		// For debug purposes.
		__iDebugCntObjInst++;
	}

	// Get status of thread
	public int getStatus()
	{
		return (_iStatus);
	}

	// Get timeout value
	public int getTimeout()
	{
		return (_iTimeoutMs);
	}

	// Get textual description of status
	public String getStatusString()
	{
		String s = "";
		switch (_iStatus)
		{
			case -3:
				s = "Idle";
				break;
			case 0:
				s = "Success";
				break;
			case -1:
				s = "Fail";
				break;
			case -2:
				s = "Waiting";
				break;
			case -4:
				s = "Init";
				break;
			default:
				s = "Unknown (" + _iStatus + ")";
				break;
		}
		return (s);
	}

	// For debug purposes.
	public static int getDebugCntObjInst()
	{
		return (__iDebugCntObjInst);
	}

	// For debug purposes.
	public static int getDebugCntObjDone()
	{
		return (__iDebugCntObjDone);
	}

	// Return string version of the object
	public String toString()
	{
		return("CMN_TimeoutThread:\n" +
			"  Status .................. " + getStatusString() + "\n" +
			"  Timeout (ms) ............ " + getTimeout() + "\n" +
			"  iDebugCntObjInst ........ " + __iDebugCntObjInst + "\n" +
			"  iDebugCntObjDone ........ " + __iDebugCntObjDone + "\n");
	}

	// Execute the function.
	public void run()
	{
		_iStatus = -2;

		try
		{
			timeoutTask();
			_iStatus = 0;
		}
		catch (Exception e)
		{
			// Only Exception is caught. An Error leaves the status at -2, and the caller waits out
			// the full timeout.
			_iStatus = -1;
		}

		// For debug purposes.
		synchronized (CMN_TimeoutThread.class)
		{
			__iDebugCntObjDone++;
		}
	}
}
