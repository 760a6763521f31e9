/*
 * Carries one DPQ request to the agent and its result back across RMI. The constructors fix the
 * target address and connection reference. The result side fills in the server address and
 * response time through setters, and callers read them back through the getters. The timeout
 * defaults to 1500 unless a constructor receives one.
 */
package com.ibm.internet.nd.sma;

import java.io.Serializable;

/**
 * SMA_dpqElement holds a DPQ request and its result.
 *
 **/

public class SMA_dpqElement implements Serializable
    {
	int    connectionRef;				  // Local connection ref#
	int    targetAddr;				  // Target node address
	int    serverAddr;				  // Local server address
	/**
	 * Holds -256 from construction until setResponseTime stores a measured value.
	 */
	long   lResponseTime;			      // Response time
    /**
     * Only the constructors assign this in the class; it has package access and no accessor.
     */
    int    iTimeout;                      // Timeout value
	
	/** Construct a new instance of the DPQElement Object **/
		
    public SMA_dpqElement(int targetAddr,int connectionRef)	// Constructor
        {
        this.targetAddr = targetAddr;
        this.connectionRef = connectionRef;
		this.lResponseTime = -256L;
        this.iTimeout = 1500;
        }

    public SMA_dpqElement(int targetAddr,int connectionRef,int iTimeout) // Constructor
        {
        this.targetAddr = targetAddr;
        this.connectionRef = connectionRef;
		this.lResponseTime = -256L;
        this.iTimeout = iTimeout;
        }

	//---------------------------------------------------------------------
	// Get/Set methods
	//---------------------------------------------------------------------
	
    public void setTargetAddr(int targetAddr) 
        {
        this.targetAddr = targetAddr;
        }

    public void setResponseTime(long lResponseTime) 
        {
        this.lResponseTime = lResponseTime;
        }
	
    public void setServerAddr(int serverAddr) 
        {
        this.serverAddr = serverAddr;
        }
	
    public int getConnectionRef()  
        {
        return (this.connectionRef);
        }

    public int getTargetAddr() 
        {
        return (this.targetAddr);
        }

    public int getServerAddr() 
        {
        return (this.serverAddr);
        }

    public long getResponseTime() 
        {
		// A stored 0 is reported as 1; every other value, including the unset -256, is returned
		// unchanged, so 40 gives 40 and 0 gives 1.
		if (this.lResponseTime == 0)
			{
			return (1);
			}
        return (this.lResponseTime);
        }
    }
