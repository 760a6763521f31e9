/*
 * Exposes one constant version string for implementing or referencing classes.
 */
package com.ibm.internet.nd.sma;

public interface SMA_VersionInterface {
	/**
	 * The value begins with a space, so appending it separates it from preceding text.
	 */
	public static final java.lang.String VERSION = " Version: 04.00.01.00 - 11/01/2001-11:05:03-EST";
}
