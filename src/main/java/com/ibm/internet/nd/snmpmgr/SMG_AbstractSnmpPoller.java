package com.ibm.internet.nd.snmpmgr;

/**
 * Base class for polling tasks that run at a given polling interval.
 */

abstract public class SMG_AbstractSnmpPoller {

   String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  protected SMG_PollingInterval interval;

  /**
   * Keeps the interval object as passed, with no copy and no null check; subclasses read it
   * through this field.
   */
  public SMG_AbstractSnmpPoller(SMG_PollingInterval interval) {
    this.interval = interval;
  }

}
