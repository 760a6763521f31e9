package com.ibm.internet.nd.common;

/**
 * Storing variables for CMNsnmpDPI.
 */
public class CMNsnmpDPIsetValue {
    /**
     * Fields are public and set directly; strLen is not kept in step with strValue by this class.
     */
    public int intValue = 0;

    public String strValue = "";

    public int strLen = 0;

}
