package com.ibm.internet.nd.snmpmgr;

/**
 * This is a special value that is never included in <code>SNMP_VarBinds</code>; it is used to signal the last item in the whole MIB (as opposed to a subtree only).
 */

public class SMG_EndOfMibView extends SMG_SpecialValue {
  String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";
  
  
  /**
   * Equality depends on type alone: any two SMG_EndOfMibView objects are equal.
   */
  public boolean equals(Object o) {
    if (o instanceof SMG_EndOfMibView) {
	  return true;
    }

    return false;
  }

  public String toString() {
    return "EndOfMibView";
  }

}
