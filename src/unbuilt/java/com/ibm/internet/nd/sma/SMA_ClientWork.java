package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;

import java.util.Hashtable;

/**
 *
 * SMA_ClientWork is an instance of a work unit for the Agent Client to 
 * accomplish for its client. The work unit is a bundle of data and methods
 * to be executed from the data.
 *
 **/


public class SMA_ClientWork implements CMN_Interface
    {
    // Work object response values
	
    private SMA_AgentInterface oAgent;  // Remote Agent object reference
    private SMA_pingElement oPE;        // SMA_pingElement parameter object
    private SMA_dpqElement  oDE;        // SMA_dpqElement parameter object	
	private int    iCommand;		    // Command Id
	private Hashtable oMetricList;		// List of Metrics
	private String sUrl;			    // Remote RMI Image Connection
	private SMA_AuthInterface oInterface;// Remote RMI Image Object
    private Hashtable lMetrics;		    // Hashtable of result metrics
	private volatile boolean bWorkComplete; // Work complete flag
	private CMN_Log oLog;               // Shared Log Object instance
	
/** Construct a new instance of the ClientWork Object **/

    public SMA_ClientWork(int iCommand,SMA_AgentInterface oAgent, String sUrl,
						  SMA_pingElement oPE,SMA_dpqElement oDE,
						  Hashtable oMetricList, CMN_Log oLogRef)
	{
	this.iCommand = iCommand;
	this.oAgent   = oAgent;
	this.sUrl = sUrl;
	this.oPE = oPE;
	this.oDE = oDE;
	this.oMetricList = oMetricList;
	oInterface = null;
	bWorkComplete = false;
	lMetrics = null;
	oLog = oLogRef;
	}
	
/** Methods to get the object instance values **/
	
	public int getCommand()
	{
	return(iCommand);
	}
	
	public String getUrl()
	{
	return(sUrl);
	}

    public SMA_AuthInterface getInterface()
    {
    return(oInterface);
    }

    public Hashtable getMetrics()
    {
    return(lMetrics);
    }
    
    public Hashtable getMetricList()
    {
    return(oMetricList);
    }
	
	public SMA_pingElement getPingElement()
	{
	return(oPE);
	}

	public SMA_dpqElement getDPQElement()
	{
		return(oDE);
	}

	public SMA_AgentInterface getAgent()
	{
	return(oAgent);
	}

	public void setInterface(SMA_AuthInterface oIF)
	{
	this.oInterface = oIF;
	}
	
	public void setWorkComplete()
	{
	this.bWorkComplete = true;
	}
	
	public void setMetrics(Hashtable lMetrics)
	{
	this.lMetrics = lMetrics;
	}
	
	public boolean isWorkComplete()
	{
	return(this.bWorkComplete);
	}
	
   }
