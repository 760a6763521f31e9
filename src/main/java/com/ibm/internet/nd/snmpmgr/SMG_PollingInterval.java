package com.ibm.internet.nd.snmpmgr;

import java.io.Serializable;

/**
 * The interval at which a poller runs, in milliseconds. Pollers of the same interval share one
 * polling calendar.
 */
public class SMG_PollingInterval implements Serializable {

  public long interval;

  public SMG_PollingInterval(long interval) {
    this.interval = interval;
  }

  public boolean equals(Object o) {
    if (o instanceof SMG_PollingInterval) {
      return ((SMG_PollingInterval)o).interval == interval;
    }
    return false;
  }

  public int hashCode() {
    return (int)(interval ^ (interval >>> 32));
  }

  public String toString() {
    return String.valueOf(interval);
  }
}
