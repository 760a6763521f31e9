/*
 * Holds the version string that implementing advisors pass to their base constructor.
 */
package com.ibm.internet.nd.advisors;

public interface ADV_AdvisorVersionInterface
{
   public static final String VERSION = " Version: 04.00.01.00 - 11/01/2001-11:05:00-EST";
}
