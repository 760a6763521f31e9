package com.ibm.internet.nd.server;

/** 
	This file defines a string variable containing the version information
	of the ConfigServer.
*/

public interface SRV_ServerVersionInterface
{
	/**
	 * The leading space is part of the value.
	 */
	public final static String VERSION = " Version: 04.00.01.00 - 11/01/2001-11:04:49-EST";
}
