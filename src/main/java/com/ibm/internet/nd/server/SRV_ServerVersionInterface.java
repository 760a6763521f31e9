/*
 * Holds the server's version text as a shared interface constant.
 */
package com.ibm.internet.nd.server;

public interface SRV_ServerVersionInterface {
    static String VERSION = " Version: 04.00.02.00 - 02/15/2002-06:17:54-EST";
}
