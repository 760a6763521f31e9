/*
 * Carries one request from a caller thread to the worker thread and its result back. The caller
 * builds it with a command code and only the inputs that command needs. The worker reads those
 * inputs through the getters, stores a result with setInterface or setMetrics, and then calls
 * setWorkComplete. The caller should read a result only after isWorkComplete returns true, because
 * a unit that failed or had an unknown code stays incomplete.
 */
package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;

import java.util.Hashtable;

public class SMA_ClientWork implements CMN_Interface
{
    String COPYRIGHT = "(C) Copyright Example Vendor 2001, All Rights Reserved";

    private SMA_AgentInterface
       oAgent;

    private SMA_pingElement
       oPE;

    private CMN_Log
       oLog;

    /* Input, by client. */
    private Hashtable
       oMetricList;

    private Hashtable
       lMetrics;

    private String
       sUrl;

    private int
       iCommand;

    private SMA_AuthInterface
       oInterface;

    /**
     * Volatile so that the caller's polling thread sees the worker's write; nothing clears it once
     * set, so each unit serves a single request.
     */
    private volatile boolean
       bWorkComplete;

    public SMA_ClientWork(int I_iCommand,
                          SMA_AgentInterface I_oAgent,
                          String I_sUrl,
                          SMA_pingElement I_oPE,
                          Hashtable I_lMetricList,
                          CMN_Log I_oLog)
    {
       iCommand = I_iCommand;
       oAgent = I_oAgent;
       sUrl = I_sUrl;
       oPE = I_oPE;
       oMetricList = I_lMetricList;

       oInterface = null;
       bWorkComplete = false;
       lMetrics = null;
       oLog = I_oLog;
    }

    public int getCommand()
    {
       return iCommand;
    }

    public String getUrl()
    {
       return sUrl;
    }

    public SMA_AuthInterface getInterface()
    {
       return oInterface;
    }

    public Hashtable getMetrics()
    {
       return lMetrics;
    }

    public Hashtable getMetricList()
    {
       return oMetricList;
    }

    public SMA_pingElement getPingElement()
    {
       return oPE;
    }

    public SMA_AgentInterface getAgent()
    {
       return oAgent;
    }


    public void setInterface(SMA_AuthInterface I_oInterface)
    {
       oInterface = I_oInterface;
    }

    public void setWorkComplete()
    {
       bWorkComplete = true;
    }

    public void setMetrics(Hashtable I_lMetrics)
    {
       lMetrics = I_lMetrics;
    }

    public boolean isWorkComplete()
    {
       return bWorkComplete;
    }

}
