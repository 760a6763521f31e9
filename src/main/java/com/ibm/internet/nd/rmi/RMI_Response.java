/*
 * Carries one result message from a server command back to the caller: a code that classifies it,
 * a key naming the message, and optional argument objects. Fields are set only by the
 * constructors, and the class is serializable so it can travel over RMI.
 */
package com.ibm.internet.nd.rmi;

import java.io.Serializable;

public class RMI_Response implements Serializable {

    String COPYRIGHT="(C) Copyright IBM Corporation 1998, All Rights Reserved.";
    /**
     * Codes 0 to 3 classify a response; RMI_ResponseVector.containsError compares only against
     * ERROR.
     */
    public static final int ERROR   = 0;
    public static final int SUCCESS = 1;
    public static final int INFO = 2;
    public static final int DEBUG = 3;
    
    private int _iCode;
    private String _sKey;
    private Object [] _oaObjects;
    public int getCode() { return _iCode; }
    public String getKey() { return _sKey; }
    public Object [] getObjects() { return _oaObjects; }

    /**
     * 1-arg Constructor - type is "info", no objects
     */
    public RMI_Response(String sKey) {
    	this(INFO, sKey);
    }

    /**
     * 2-arg Constructor - type is parameter, no objects
     */
    public RMI_Response(int iResponseCode, String sKey) {
    	this(iResponseCode, sKey, null);
    }

    /**
     * 3-arg Constructor - All fields are set
     */
    public RMI_Response(int iResponseCode, String sKey, Object[] oaObjects) {
        _oaObjects = oaObjects;
        _iCode = iResponseCode;
        _sKey=sKey;
    }
}
