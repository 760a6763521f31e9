package com.ibm.internet.nd.server;

/**
 * <P><FONT COLOR = BLUE><B>Version constants for code in the <I>com.ibm.internet.nd.server</I>
 * package.</B></FONT></P>
 */

public interface SRV_ServerVersionInterface
{
    /**
     * The value starts with a space, which is part of the constant.
     */
    public final static String VERSION =" Version: 08.05.05.7 - 07/16/2015-12:23:32-CDT";
}
