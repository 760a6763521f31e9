/*
 * Supplies one string constant, which any class implementing this interface inherits.
 */
package com.ibm.internet.nd.server;

/**
 * Defines the version string.
 */
public interface SRV_ServerVersionInterface {

   public static final String VERSION =
          " Version: 05.01.01.66 - 08/29/2006-13:57:59-CDT";
}
