package com.ibm.internet.nd.snmpmgr;

/**
 * This is a null data type; it is merely a place holder.  It is used in a <code>SNMP_VarBind</code> when the <code>SNMP_VarBind</code> is to be used as an input parameter.
 */

public class SMG_Null extends SMG_SpecialValue {

  String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  /**
   * Equality depends on type alone: any two SMG_Null objects are equal.
   */
  public boolean equals(Object o) {
    if (o instanceof SMG_Null) {
      return true;
    }

    return false;
  }

  public String toString() {
    return "Null";
  }
}
