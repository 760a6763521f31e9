package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNAffinityInfo;
import com.ibm.internet.nd.common.CMN_ListenInitHandler;
import com.ibm.internet.nd.common.CMN_ListenMethodInterface;
import com.ibm.internet.nd.common.CMN_ListenReceiveHandler;
import com.ibm.internet.nd.common.CMN_Utilities;

import java.io.IOException;

/***
 * This class implements the Server Directed Affinity Handler.
 * Requests for server directed affinity arrive on the port 
 * defined for SDA.  There can be multiple threads of this 
 * class running to handle multiple requests.
 *
 */
 
public class SRV_AffinityHandler
        extends CMN_ListenInitHandler
        implements CMN_ListenMethodInterface
{
	/**
	 * SRV_AffinityHandler( int ) -- The constructor that is being
	 * provided so that the super class can be started.
	 *
	 * @param iListenPort The port number to listen on and handle.
	 *
	 */

	SRV_AffinityHandler( int iListenPort )
	{
		super( iListenPort, "Server Directed Affinity", "SDA: ", SRV_ConfigServer.Log );
		setHandler( this );
	}


	/**
	 * This is the main listen handler method for the class.
	 * It reads in a CMNAffinityInfo object, via a socket,
	 * then calls the API for server directed affinity and
	 * replies via the same socket what the changes should
	 * be (if any)
	 * 
	 *
	 */


	/**
	 * This implementation of the CMN_ListenMethodInterface
	 * is the method that will be called to handle incoming
	 * affinity requests.
	 *
	 * @param listen_info The CMN_ListenReceiveHandler that is
	 * needed for each thread.
	 *
	 */

	public void listenHandle( CMN_ListenReceiveHandler listen_info )
					  throws IOException
	{
		// Go no further if we don't have a name
		if ( null == listen_info.getClientName() )
			return;

		CMNAffinityInfo c = new CMNAffinityInfo( listen_info.getClientName() );

		// Read in our Affinity Information Object off of the socket using the
		// socket input stream.
		c.readAffinities( listen_info.getDataInputStream() );

		if ( 5 <= getLog().getLogLevel() )
			LOGMSG( 5, getLogPrefix(), "Received affinities from agent:\n" + c + "\n" );

		if ( true == SRV_ConfigServer.executorRunning )
		{
			int setAffinityReturnCode = SRV_ConfigServer.api.serverDirectedAffinity( c );
			if ( 0 != setAffinityReturnCode )
				c.iResponse = setAffinityReturnCode;
		}
		else
			c.iResponse = -109;

		CMN_Utilities.sendAuthentication( listen_info.getDataOutputStream() );

		if ( 5 <= getLog().getLogLevel() )
			LOGMSG( 5, getLogPrefix(), "Sending affinity responses back to agent:\n" + c + "\n" );
		else if ( 3 <= getLog().getLogLevel() ) 
			LOGMSG( 3, getLogPrefix(),
					"Sending affinity responses back to agent:\n" +
					"Name ............ " + listen_info.getClientName() + "\n" +
					"NumAffinities ... " + c.iNumAffinities + "\n" );

		c.sendAffinities( listen_info.getDataOutputStream() );

		if ( 3 <= getLog().getLogLevel() ) 
			LOGMSG( 3, getLogPrefix(),
				"\nAffinityTable has been updated.\n" );
	}


	/**
	 * This is the finish method for the listen handler method.
	 * It really doesn't do anything.
	 *
	 * @param listen_info The CMN_ListenReceiveHandler of the finished request.
	 *
	 */
	public void listenFinalize( CMN_ListenReceiveHandler listen_info )
	{
	}
}
