package com.ibm.internet.nd.common;

/**
 * List of network interfaces filled in by getInterfaceList of CMNExecutorInterface and
 * CMN_NoKernelInterface.
 * Nothing in the program reads the list, so it carries no members.
 */
public class CMNInterfaceList
{
}
