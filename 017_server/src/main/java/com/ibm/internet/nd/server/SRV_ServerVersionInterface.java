/*
 * Declares one constant string holding the server's version label.
 */
package com.ibm.internet.nd.server;

public interface SRV_ServerVersionInterface   {

	/**
	 * Classes implementing this interface can use VERSION unqualified.
	 */
	public static final String VERSION = " Version: 05.01.01.73 - 01/08/2007-12:15:41-CST";
}
