/*
 * Declares constant strings, implicitly public static final, shared by implementing classes.
 */
package com.ibm.internet.nd.rmi;

/**
 * RMI Authorization strings
 */
public interface RMI_AuthStringInterface {
	String COPYRIGHT          = "(C) Copyright Northwind Systems 1997,1998.  All Rights Reserved.\n";
	String CMN_AUTHORIZATION  = "Northwind Network Dispatcher";
}
