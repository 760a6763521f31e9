package com.ibm.internet.nd.sma;

import java.io.Serializable;

/**
 * SMA_pingElement holds a ping request and its result. It goes from the
 * server to the metric server agent, which pings the target from its host and
 * sends the element back to the server's callback.
 *
 **/

public class SMA_pingElement implements Serializable
    {
	int    connectionRef;				  // Local connection ref#
	int    targetAddr;				  // Target node address
	int    serverAddr;				  // Local server address
	long   lResponseTime;			      // Response time, -256 while pending
    int    iTimeout;                      // Timeout value in ms

	/** Construct a new instance of the pingElement Object **/

    public SMA_pingElement(int targetAddr,int connectionRef)	// Constructor
        {
        this.targetAddr = targetAddr;
        this.connectionRef = connectionRef;
		this.lResponseTime = -256L;
        this.iTimeout = 1500;
        }

	//---------------------------------------------------------------------
	// Get methods
	//---------------------------------------------------------------------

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
		if (this.lResponseTime == 0)
			{
			return (1);
			}
        return (this.lResponseTime);
        }
    }
