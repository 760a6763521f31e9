package com.ibm.internet.nd.snmpmgr;

/**
 * This is the basic stats kept on SNMP traffic
 */

public class SMG_BasicSnmpStats {
   String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  /**
   * The number of sends done so far
   */
  public int sends;
  /**
   * The number of successful receives done so far
   */
  public int receives;

  /**
   * Create a new basic stat holder
   */
  public SMG_BasicSnmpStats(int sends, int receives) {
    // Both counts are stored as given, with no range check, so negative values are kept.
    this.sends = sends;
    this.receives = receives;
  }
}
