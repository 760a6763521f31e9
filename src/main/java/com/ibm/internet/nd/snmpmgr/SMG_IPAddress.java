package com.ibm.internet.nd.snmpmgr;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * The <code>SMG_IPAddress</code> class represents an IP address.
 *  Internally, the class maintains the IP address in byte form.
 * <P><B>See Also:</B><BR> <code>SMG_OctetString</code>, <code>SNMP_Agent</code>, <code>SNMP_VarBind</code>.
 **/

public class SMG_IPAddress implements Serializable {
   String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  private String ipaddr;
  /**
   * Always four bytes. equals and applyMask index 0..3 on both sides.
   */
  private byte[] ipaddrBytes = {0,0,0,0};

  /**
   * Basic copy constructor
   */
  public SMG_IPAddress(SMG_IPAddress target) {
    // Copies the bytes into this object's own array, so later writes to the target's array do not
    // show here.
    ipaddr = target.ipaddr;
    for (int i=0; i< 4; i++) {
      ipaddrBytes[i] = target.ipaddrBytes[i];
    }
  }

  /**
   * Alternate constructor to create an SMG_IPAddress object from an int.
   *
   * @param ipaddrLong This is the IP address in the long decoded into its integer constituants
   */
  public SMG_IPAddress(int ipaddrLong) {
    int ipaddrBytes0, ipaddrBytes1, ipaddrBytes2, ipaddrBytes3;

    // The most significant byte comes first, so 0xC0A80001 gives 192.168.0.1. The mask removes the
    // sign extension from >>, keeping each part in 0..255.
    ipaddrBytes0 = (ipaddrLong >> 24) & 0xFF;
    ipaddrBytes1 = (ipaddrLong >> 16) & 0xFF;
    ipaddrBytes2 = (ipaddrLong >> 8) & 0xFF;
    ipaddrBytes3 = ipaddrLong & 0xFF;

    this.ipaddrBytes[0] = (byte)ipaddrBytes0;
    this.ipaddrBytes[1] = (byte)ipaddrBytes1;
    this.ipaddrBytes[2] = (byte)ipaddrBytes2;
    this.ipaddrBytes[3] = (byte)ipaddrBytes3;

    StringBuffer ipaddr = new StringBuffer();
    ipaddr.append(ipaddrBytes0);
    ipaddr.append(".");
    ipaddr.append(ipaddrBytes1);
    ipaddr.append(".");
    ipaddr.append(ipaddrBytes2);
    ipaddr.append(".");
    ipaddr.append(ipaddrBytes3);
    this.ipaddr = ipaddr.toString();
  }

  /**
   * Alternate constructor to create an SMG_IPAddress object from a byte array.
   *
   * @param bytes the byte array of data to be used for the IP address 
   * @param offset the offset in the byte array where the data starts
   */
  public SMG_IPAddress(byte[] bytes, int offset) {
    int ipaddrBytes0, ipaddrBytes1, ipaddrBytes2, ipaddrBytes3;

    // The masked ints give 0..255 for the text, while the raw bytes stay signed. At least four
    // bytes must exist from offset on, or this throws ArrayIndexOutOfBoundsException.
    ipaddrBytes0 = bytes[offset] & 0xFF;
    ipaddrBytes1 = bytes[offset+1] & 0xFF;
    ipaddrBytes2 = bytes[offset+2] & 0xFF;
    ipaddrBytes3 = bytes[offset+3] & 0xFF;

    this.ipaddrBytes[0] = bytes[offset];
    this.ipaddrBytes[1] = bytes[offset+1];
    this.ipaddrBytes[2] = bytes[offset+2];
    this.ipaddrBytes[3] = bytes[offset+3];

    StringBuffer ipaddr = new StringBuffer();
    ipaddr.append(ipaddrBytes0);
    ipaddr.append(".");
    ipaddr.append(ipaddrBytes1);
    ipaddr.append(".");
    ipaddr.append(ipaddrBytes2);
    ipaddr.append(".");
    ipaddr.append(ipaddrBytes3);
    this.ipaddr = ipaddr.toString();
  }

  /**
   * Constructs an <code>SMG_IPAddress</code> from a string.
   * <p>For example:
   * <p><blockquote><pre><I>
   * SMG_IPAddress address = new SMG_IPAddress("203.0.113.134");
   * </I></pre></blockquote>
   *
   * <b>Parameters:</b><BR>
   * @param ipaddr This is a string representing the IP address in "3-dot" notation.
   */
  public SMG_IPAddress(String ipaddr) {
    this.ipaddr = ipaddr;
    StringTokenizer myTok = new StringTokenizer(ipaddr, ".");
    ipaddrBytes[0] = (byte)Integer.parseInt(myTok.nextToken());
    ipaddrBytes[1] = (byte)Integer.parseInt(myTok.nextToken());
    ipaddrBytes[2] = (byte)Integer.parseInt(myTok.nextToken());
    ipaddrBytes[3] = (byte)Integer.parseInt(myTok.nextToken());
  }

  /**
   * Converts the IP address to a string in the 3-dot format.
   * @return String address as a String in 3 dot notation
   */
  public String toString() {
    return ipaddr;
  }

  /**
   * Get the IP address as a <code>String</code>.
   * @return String address as a String in 3 dot notation
   */
  public String getIpAddress() {
    return ipaddr;
  }

  /**
   * Get the IP address as raw bytes.
   * @return byte[] containing the IP address as raw bytes
   */
  public byte[] getBytes() {
    // Returns the internal array itself. Writing to it changes the bytes used by equals, but not
    // the string.
    return ipaddrBytes;
  }

  /**
   * Takes an SMG_IPAddress, not Object, so it runs only when the argument's static type matches.
   * Only the four bytes are compared, never the text.
   */
  public boolean equals(SMG_IPAddress inipaddr) {
    byte[] inipaddrBytes = inipaddr.getBytes();
    boolean matched = true;
    for (int i=0; i<4; i++) {
      if (ipaddrBytes[i] != inipaddrBytes[i]) {
        matched = false;
        break;
      }
    }
    return matched;
  }

  public SMG_IPAddress applyMask(SMG_IPAddress mask) {
    byte[] newIpaddrBytes = new byte[4];
    byte[] maskBytes = mask.getBytes();
    for (int i=0; i<4; i++) {
      newIpaddrBytes[i] = (byte)(ipaddrBytes[i] & maskBytes[i]);
    }
    return new SMG_IPAddress(newIpaddrBytes,0);
  }
}
