/*
 * Shares one string constant, VERSION, with every class that implements this interface.
 */
package com.ibm.internet.nd.server;

public interface SRV_ServerVersionInterface {
	public static final String VERSION = " Version: 05.01.01.64 - 06/02/2006-11:26:23-CDT";
}
