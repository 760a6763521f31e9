package com.ibm.internet.nd.manager;

/**
* This interface consists only of a version constant.
*
* <p><hr>
*
*/
public interface MGR_ManagerVersionInterface {
    /**
     * Constant text only; the leading space is part of the value.
     */
    public final static String VERSION = " Version: 04.00.02.00 - 02/15/2002-07:27:05-EST";
}
