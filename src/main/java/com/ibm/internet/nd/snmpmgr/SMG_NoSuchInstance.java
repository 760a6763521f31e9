package com.ibm.internet.nd.snmpmgr;

/**
 * This is a special value that is never included in <code>SNMP_VarBinds</code>; it is frequently returned when <code>getNext</code> is called on the last instance of a node (and the node has no more instances).
 */

public class SMG_NoSuchInstance extends SMG_SpecialValue {
  String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  /**
   * Equality depends on type alone: any two SMG_NoSuchInstance objects are equal.
   */
  public boolean equals(Object o) {
    if (o instanceof SMG_NoSuchInstance) {
      return true;
    }

    return false;
  }

  public String toString() {
    return "NoSuchInstance";
  }
}
