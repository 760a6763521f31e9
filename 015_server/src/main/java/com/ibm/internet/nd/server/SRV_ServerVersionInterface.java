/*
 * Supplies one shared constant holding the server's version and build text.
 */
package com.ibm.internet.nd.server;

public interface SRV_ServerVersionInterface
{
   public static final String VERSION = " Version: 09.00.00.3 - 02/14/2017-15:25:23-GMT-6:00";
}
