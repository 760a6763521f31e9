package com.ibm.internet.nd.snmpmgr;

/**
 * This is the full set of stats kept on SNMP traffic
 */

public class SMG_FullSnmpStats extends SMG_BasicSnmpStats {
   String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  /**
   * The number of failed send attempts so far
   */ 
  public int retries;
  /**
   * The number of failed attempts after the max number of
   * retries has been reached
   */
  public int timeouts;
  
  /**
   * The number of VarBindLists sent out
   */
  public int varbindsSent;
  /**
   * The number of VarBindLists received back
   */
  public int varbindsRecv;

  /**
   * The minimum response time recorded
   */
  public int minRspTime;
  /**
   * The maximum response time recorded
   */
  public int maxRspTime;
  /**
   * The total response time, across all requests
   */
  public long totalRspTime;

  /**
   * Create a new full stat holder
   */
  public SMG_FullSnmpStats(int sends, int receives, int retries, int timeouts, int varbindsSent, int varbindsRecv, int minRspTime, int maxRspTime, long totalRspTime) {
    // Sends and receives are stored by the base holder. The remaining values are stored as given,
    // with no check between minRspTime and maxRspTime.
    super(sends, receives);

    this.retries = retries;
    this.timeouts = timeouts;
      
    this.varbindsSent = varbindsSent;
    this.varbindsRecv = varbindsRecv;

    this.minRspTime = minRspTime;
    this.maxRspTime = maxRspTime;
    // The total is a long, while each single time is an int, so a sum over many requests has more
    // room before it overflows.
    this.totalRspTime = totalRspTime;
  }
}
