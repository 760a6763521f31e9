package com.ibm.internet.nd.common;

/**
 * List of network interfaces filled in by the kernel interface's getInterfaceList.
 * Nothing in the program reads the list, so it carries no members.
 */
public class CMNInterfaceList
{
}
