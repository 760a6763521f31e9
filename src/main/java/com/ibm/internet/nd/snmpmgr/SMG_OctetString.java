package com.ibm.internet.nd.snmpmgr;

import java.io.Serializable;

/**
 * The <code>SMG_OctetString</code> class contains an SNMP OCTET STRING as an array of bytes.
 */
public class SMG_OctetString implements Serializable {

  public byte[] value;

  /**
   * The caller's array is kept, not copied.
   */
  public SMG_OctetString(byte[] value) {
    this.value = value;
  }

  public boolean equals(Object o) {
    if (o instanceof SMG_OctetString) {
      return java.util.Arrays.equals(value, ((SMG_OctetString)o).value);
    }
    return false;
  }

  public int hashCode() {
    return java.util.Arrays.hashCode(value);
  }

  /**
   * Hex form of the bytes, two lowercase digits per byte.
   */
  public String toString() {
    return SMG_Hex.toString(value);
  }
}
