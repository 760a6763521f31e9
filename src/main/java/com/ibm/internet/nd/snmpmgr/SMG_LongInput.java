package com.ibm.internet.nd.snmpmgr;

/**
 * This interface defines the behavior for basic SNMP values
 * so that we can have generic code conversions between Counter, Counter64, Gauge SNMP types
 */

public interface SMG_LongInput {
   String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  public long getValue();
  public void setValue(long i);
  public String toString();
  /**
   * Implementations in this package parse the decimal text that their toString writes, so the two
   * round-trip.
   */
  public void fromString(String in);
}
