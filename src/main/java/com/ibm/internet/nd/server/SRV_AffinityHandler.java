/*
 * Receives affinity data from an agent over a listening port and gives it to the executor API when
 * the executor is running. It then replies with authentication followed by the affinities carrying
 * a response code. The constructor registers this object as its own handler, so listenHandle runs
 * for each connection.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNAffinityInfo;
import com.ibm.internet.nd.common.CMN_ListenInitHandler;
import com.ibm.internet.nd.common.CMN_ListenMethodInterface;
import com.ibm.internet.nd.common.CMN_ListenReceiveHandler;
import com.ibm.internet.nd.common.CMN_Utilities;

import java.io.IOException;

public class SRV_AffinityHandler extends CMN_ListenInitHandler implements CMN_ListenMethodInterface
{
	SRV_AffinityHandler(int portNumber)
	{
		super(portNumber, "Server Directed Affinity", "SDA: ", SRV_ConfigServer.Log);

		setHandler(this);
	}

	public void listenHandle(CMN_ListenReceiveHandler lrh) throws IOException
	{
		int rc;

		// A connection without a client name is dropped without reading or replying.
		if (null == lrh.getClientName())
			return;

		CMNAffinityInfo affinityInfo = new CMNAffinityInfo(lrh.getClientName());
		affinityInfo.readAffinities(lrh.getDataInputStream());

		if (5 <= getLog().getLogLevel())
			LOGMSG(5, getLogPrefix(), "Received affinities from agent:\n" + affinityInfo + "\n");

		// A nonzero result from serverDirectedAffinity is stored in iResponse, and a zero result
		// leaves it as it was; when the executor is not running, -109 is stored.
		if (true == SRV_ConfigServer.executorRunning)
		{
	    	/* process affinities and build Server Directed Affinity response */
			if ((rc = SRV_ConfigServer.api.serverDirectedAffinity(affinityInfo)) != 0)
			{
				//if any result is bad then mark for return
				affinityInfo.iResponse = rc;
			}
		}
		else
		{
			affinityInfo.iResponse = -109;
		}

		/* Send over our authentication */
		CMN_Utilities.sendAuthentication(lrh.getDataOutputStream());

		// By this point the authentication block has been written ahead of the affinities, which
		// is the order the reply is sent in.
		if (5 <= getLog().getLogLevel())
			LOGMSG(5, getLogPrefix(), "Sending affinity responses back to agent:\n" + affinityInfo + "\n");
		else if (3 <= getLog().getLogLevel())
			LOGMSG(3, getLogPrefix(), "Sending affinity responses back to agent:\n"
					+ "Name ............ " + lrh.getClientName() + "\n"
					+ "NumAffinities ... " + affinityInfo.iNumAffinities + "\n");
	
		/* Send over our response */
		affinityInfo.sendAffinities(lrh.getDataOutputStream());
	
		if (3 <= getLog().getLogLevel())
			LOGMSG(3, getLogPrefix(), "\nAffinityTable has been updated.\n");
	}

	public void listenFinalize(CMN_ListenReceiveHandler lrh)
	{
		//nothing
	}
}
