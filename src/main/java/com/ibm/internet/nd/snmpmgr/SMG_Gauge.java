/*
 * Keeps a gauge reading as a long, equal only to an SMG_Gauge with the same number, readable and
 * writable as decimal text, and serialized by hand as a single long so readObject restores exactly
 * that field.
 */
package com.ibm.internet.nd.snmpmgr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SMG_Gauge implements Serializable, SMG_LongInput {
   String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  public long value;

  public SMG_Gauge(long value) {
    this.value = value;
  }

  public boolean equals(Object o) {
    if (o instanceof SMG_Gauge) {
      return ((SMG_Gauge)o).value == this.value;
    }
    else {
      return false;
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeLong(value);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    value = in.readLong();
  }

  public String toString() {
    return String.valueOf(value);
  }

  /**
   * A parse failure throws NumberFormatException without touching the stored value.
   */
  public void fromString(String val) {
    value = Long.parseLong(val);
  }

  public long getValue() {
    return value;
  }

  public void setValue(long value) {
    this.value = value;
  }
}
