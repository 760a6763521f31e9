/*
 * Holds a single constant version label string for the server.
 */
package com.ibm.internet.nd.server;

public interface SRV_ServerVersionInterface 
{
                                        
    /**
     * Interface fields are implicitly public, static and final anyway.
     */
    final static String VERSION = " Version: 05.01.01.80 - 09/25/2007-16:17:51-CDT";

}
