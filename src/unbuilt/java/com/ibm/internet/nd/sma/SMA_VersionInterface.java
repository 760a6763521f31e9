package com.ibm.internet.nd.sma;

/** 
Version string of the SMA package.
**/

public interface SMA_VersionInterface
    {
    public static final String  VERSION = " Version: 05.01.01.71 - 12/21/2006-10:53:31-CST";
    }
