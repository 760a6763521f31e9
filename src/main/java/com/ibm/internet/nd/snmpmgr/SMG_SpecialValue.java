package com.ibm.internet.nd.snmpmgr;

import java.io.Serializable;

/**
 * Base of the special SNMP values that stand in a variable binding instead of data
 * (<code>SMG_Null</code>, <code>SMG_NoSuchInstance</code>, <code>SMG_EndOfMibView</code>).
 * Each subclass defines equality by its type alone.
 */
public abstract class SMG_SpecialValue implements Serializable {
}
