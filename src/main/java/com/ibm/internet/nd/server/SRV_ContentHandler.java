package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_HtmlInfo;
import com.ibm.internet.nd.common.CMN_ListenInitHandler;
import com.ibm.internet.nd.common.CMN_ListenMethodInterface;
import com.ibm.internet.nd.common.CMN_ListenReceiveHandler;
import com.ibm.internet.nd.common.CMN_Utilities;

import java.io.IOException;

/**
 * Content based routing: answers the content handler's requests. Each request (cluster, port and
 * the client's request data) is read into a CMN_HtmlInfo, the port's rules are evaluated by
 * SRV_WTECommandHandler.handleContent, and the chosen server (or no match) is sent back on the
 * same connection after the server's authentication, as the affinity handler does.
 * Listens on the agent port of the startup arguments (SRV_ConfigServer.iAffinityPort) and starts
 * itself.
 */
public class SRV_ContentHandler extends CMN_ListenInitHandler implements CMN_ListenMethodInterface
{
	SRV_ContentHandler()
	{
		super(SRV_ConfigServer.iAffinityPort, "Content Handler", "CBR: ", SRV_ConfigServer.Log);

		setHandler(this);
		if (true == getInitialized())
			start();
		else
			LOGMSG(0, getLogPrefix(), "Error: content handler could not listen on port " +
			       SRV_ConfigServer.iAffinityPort + ".\n");
	}

	public void listenHandle(CMN_ListenReceiveHandler lrh) throws IOException
	{
		if (null == lrh.getClientName())
			return;

		CMN_HtmlInfo info = new CMN_HtmlInfo();
		info.readHtmlInfo(lrh.getDataInputStream());

		if (5 <= getLog().getLogLevel())
			LOGMSG(5, getLogPrefix(), "Received content request:\n" + info.toStringDebug() + "\n");

		// With no executor running no server is chosen: the reply carries response 1.
		int rc;
		if (true == SRV_ConfigServer.executorRunning)
			rc = SRV_WTECommandHandler.handleContent(info);
		else
		{
			rc = -109;
			info.setResponse(1);
		}

		CMN_Utilities.sendAuthentication(lrh.getDataOutputStream());

		if (5 <= getLog().getLogLevel())
			LOGMSG(5, getLogPrefix(), "Sending content response (rc " + rc + "):\n" +
			       info.toStringDebug() + "\n");
		else if (3 <= getLog().getLogLevel())
			LOGMSG(3, getLogPrefix(), "Content response: client " + lrh.getClientName() +
			       " rc " + rc + " server " + info.getServer() + "\n");

		info.sendHtmlInfo(lrh.getDataOutputStream());
	}

	public void listenFinalize(CMN_ListenReceiveHandler lrh)
	{
		//nothing
	}
}
