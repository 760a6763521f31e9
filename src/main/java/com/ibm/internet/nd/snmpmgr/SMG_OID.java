package com.ibm.internet.nd.snmpmgr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * The <code>SMG_OID</code> class is used by the agent as both an indentifier of a variable and as internal storage for manipulating SNMP data.  User code typically does not require the use of this class.<P>
 * Internally, the class maintains the OID in long form.
 */

public class SMG_OID implements Serializable {
   String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  /**
   * The OID number is stored in this array.  Each component of the OID is stored as a long value.
   */
  public long[] value;
  private int hash = 0;

  /**
   * Construct a copy of an <code>SMG_OID</code>
   * 
   */
  public SMG_OID(SMG_OID oid) {
    this.value = new long[oid.value.length];
    for (int i=value.length-1; i>=0; i--) {
      this.value[i] = oid.value[i];
    }      
    // The hash is copied along with the arcs, while berLength stays -1 until it is first asked
    // for.
    this.hash = oid.hash;
  }

  /**
   * An <code>SMG_OID</code> can be constructed from an integer array
   * 
   */
  public SMG_OID(int[] oid) {
    value = new long[oid.length];
    for (int i=0; i<oid.length; i++) {
      value[i] = oid[i];
      hash += value[i];
    }
  }

  /**
   * Only the first len entries are used. If len exceeds oid.length, this throws
   * ArrayIndexOutOfBoundsException.
   */
  public SMG_OID(int[] oid, int len) {
    value = new long[len];
    for (int i=0; i<len; i++) {
      value[i] = oid[i];
      hash += value[i];
    }
  }

  public SMG_OID(long[] oid) {
    this(oid,false);
  }

  public SMG_OID(long[] oid, int len) {
    hash = 0;
    value = new long[len];
    for (int i=0; i<len; i++) {
      value[i] = oid[i];
      hash += value[i];
    }
  }

  /**
   * When okToTakeOver is true, the array is used without a copy, so the caller must not change it
   * afterwards. Each concatenate passes a freshly built array this way.
   */
  public SMG_OID(long[] oid, boolean okToTakeOver) {
    hash = 0;
    if (okToTakeOver) {
      value = oid;
      for (int i=value.length-1; i>=0; i--) {
        hash += value[i];
      }
    }
    else {
      value = new long[oid.length];
      for (int i=value.length-1; i>=0; i--) {
        value[i] = oid[i];
        hash += value[i];
      }
    }
  }

  /**
   * An <code>SMG_OID</code> can be constructed from a string.
   * <p>For example:
   * <p><blockquote><pre><I>
   * SMG_OID objectName = new SMG_OID("1.3.6.1.2.1.7.3");
   * </I></pre></blockquote>
   *
   * <b>Parameters:</b><BR>
   * @param myOID string composed of numbers and dots
   */
  public SMG_OID(String myOID) {
    // Empty tokens are skipped, so "1..3." gives 1.3 and "" gives a zero-length value. A
    // non-numeric part throws NumberFormatException.
    hash = 0;
    StringTokenizer tokens = new StringTokenizer(myOID,".");
    int count = tokens.countTokens();
    this.value = new long[count];
    for (int i=0; i<count; i++) {
      this.value[i] = Long.parseLong(tokens.nextToken());
      hash += this.value[i];
    }
  }

  /**
   * The result is computed once and cached. One byte covers the first two arcs together, then each
   * later arc takes 7 bits per byte, and negative arcs take 9 bytes. For example, 1.3.6.1.2.1
   * gives 5, and an arc of 200 needs 2 bytes.
   */
  public int getBERlength() {
    if (berLength == -1) {
      berLength = 1;
      int arclen = value.length;
      long curValue;
      // The loop starts at index 2 because the initial 1 already counts arcs 0 and 1. OIDs shorter
      // than three arcs give 1.
      for (int i=2; i<arclen; i++) {
        curValue = value[i];
        if (curValue < 0) berLength += 9;
        else if (curValue < 0x80) berLength += 1;
        else if (curValue < 0x4000) berLength += 2;
        else if (curValue < 0x200000) berLength += 3;
        else if (curValue < 0x10000000) berLength += 4;
        else if (curValue < 0x0800000000L) berLength += 5;
        else if (curValue < 0x040000000000L) berLength += 6;
        else if (curValue < 0x02000000000000L) berLength += 7;
        else if (curValue < 0x0100000000000000L) berLength += 8;
        else berLength += 9;
      }
    }
    return berLength;
  }

  /**
   * Builds a new OID one arc longer, and this one is unchanged.
   */
  public SMG_OID concatenate(long value) {
    long[] result;
    int oldlen = this.value.length;
    result = new long[oldlen+1];
    int j = 0;
    for (j=0; j<oldlen; j++) {
      result[j]=this.value[j];
    }
    result[j]=value;
    return new SMG_OID(result,true);
  }

  public SMG_OID concatenate(int value) {
    long[] result;
    int oldlen = this.value.length;
    result = new long[oldlen+1];
    int j = 0;
    for (j=0; j<oldlen; j++) {
      result[j]=this.value[j];
    }
    result[j]=value;
    return new SMG_OID(result,true);
  }

  /**
   * With prependLength, the element count goes before the elements, and each element is masked to
   * 0..255. For example, two elements 97, 98 on 1.2 give 1.2.2.97.98.
   */
  public SMG_OID concatenate(SMG_OctetString value, boolean prependLength) {
    long[] result;
    int oldlen = this.value.length;
    int addlen = value.value.length;
    if (prependLength) result = new long[oldlen+1+addlen];
    else result = new long[oldlen+addlen];
    int j = 0;
    for (j=0; j<oldlen; j++) {
      result[j]=this.value[j];
    }
    if (prependLength) {
      result[j++]=addlen;
    }
    for (int i=0; i<addlen; i++) {
      result[j++] = value.value[i] & 0xFF;
    }
    return new SMG_OID(result,true);
  }


  /**
   * Each char goes in as its code value with no mask, so chars above 255 give arcs above 255. For
   * example, "ab" with prependLength on 1.2 gives 1.2.2.97.98.
   */
  public SMG_OID concatenate(String value, boolean prependLength) {
    long[] result;
    int oldlen = this.value.length;
    int addlen = value.length();
    if (prependLength) result = new long[oldlen+1+addlen];
    else result = new long[oldlen+addlen];
    int j = 0;
    for (j=0; j<oldlen; j++) {
      result[j]=this.value[j];
    }
    if (prependLength) {
      result[j++]=addlen;
    }
    for (int i=0; i<addlen; i++) {
      result[j++] = value.charAt(i);
    }
    return new SMG_OID(result,true);
  }

  public SMG_OID concatenate(SMG_IPAddress value) {
    long[] result;
    int oldlen = this.value.length;
    byte[] ipbytes = value.getBytes();
    int len = ipbytes.length;
    result = new long[oldlen + len];
    int j = 0;
    for (j=0; j<oldlen; j++) {
      result[j]=this.value[j];
    }
    for (int i=0; i<len; i++) {
      result[j++] = ipbytes[i] & 0xFF;
    }
    return new SMG_OID(result,true);
  }

  public SMG_OID concatenate(SMG_OID value) {
    return this.concatenate(value.value);
  }

  /**
   * A null array returns this same object, not a copy. An empty array gives a new equal OID.
   */
  public SMG_OID concatenate(int[] newvalues) {
    if (newvalues == null) return this;
    long[] result;
    int oldlen = this.value.length;
    int addlen = newvalues.length;
    result = new long[oldlen+addlen];
    int j = 0;
    for (j=0; j<oldlen; j++) {
      result[j]=this.value[j];
    }
    for (int i=0; i<addlen; i++) {
      result[j++]= newvalues[i];
    }
    return new SMG_OID(result,true);
  }

  /**
   * A null array returns this same object, not a copy. An empty array gives a new equal OID.
   */
  public SMG_OID concatenate(long[] newvalues) {
    if (newvalues == null) return this;
    long[] result;
    int oldlen = this.value.length;
    int addlen = newvalues.length;
    result = new long[oldlen+addlen];
    int j = 0;
    for (j=0; j<oldlen; j++) {
      result[j]=this.value[j];
    }
    for (int i=0; i<addlen; i++) {
      result[j++]= newvalues[i];
    }
    return new SMG_OID(result,true);
  }

  /**
   * Converts an <code>SMG_OID</code> to a String.
   *
   * <p>For example:  <I>
   * String objectNameString = objectName.toString() </I>
   *
   * @return The String representation of the <code>SMG_OID</code>.
   *
   */
  public String toString() {
    // A zero-length value throws ArrayIndexOutOfBoundsException here.
    StringBuffer result = new StringBuffer(value[0]+"");
    for(int i=1; i<value.length; i++) {
      result.append(".");
      result.append(value[i]);
    }
    return result.toString();
  }

  /**
   * Compares an <code>SMG_OID</code> object to the current object.
   *
   * <p>For example:<I>
   * if ( objectName2.equals(objectName1) ) then ... </I>
   *
   * @param  & The <code>SMG_OID</code> that we compare with.
   * @return boolean & The indicator of an exact match between the two <code>SMG_OID's</code>.
   *
   */
  public boolean equals(Object o) {
    // Two OIDs are equal only when they have the same length and the same arcs. The cached hash is
    // not consulted.
    if (o instanceof SMG_OID) {
      SMG_OID soid = (SMG_OID) o;
      int chk = value.length-1;
      boolean state = true;
      if (value.length == soid.value.length) {
        for (;(chk>=0)&&state; chk--) {
          state = value[chk] == soid.value[chk];
        }
      }
      else {
        state = false;
      }
      return state;
    }
    else return false;
  }

  /**
   * Returns the hashcode for this <code>SMG_OID</code>
   *
   * @return the <code>hashcode</code> of the <code>SMG_OID</code>
   *
   */
  public int hashCode() {
    return hash;
  }

  /**
   * Returns a boolean indicating whether the <code>SMG_OID</code>
   * instance begins with the <code>SMG_OID</code> argument.
   *
   * <p>For example:<I>
   *  if ( objectName2.StartsWith(objectName1) ) then ... </I>
   *
   * @param  & The <code>SMG_OID</code> that we check with.
   * @return boolean & The <code>SMG_OID</code> begins with this value.
   *
   */
  public boolean startsWith(SMG_OID soid) {
    // Every OID starts with itself and with a zero-length OID. A longer argument never matches.
    int chk = soid.value.length-1;
    boolean state = true;
    if (soid.value.length <= value.length) {
      for (;(chk>=0)&&state; chk--) {
        state = soid.value[chk] == value[chk];
      }
    }
    else {
      state = false;
    }
    return state;
  }

/**
 * Compares two SMG_OIDs component by component.  If all shared components
 * are equal, the shorter OID orders first.
 *
 * @param other The other SMG_OID to compare against.
 * @return a negative value, zero, or a positive value when this OID is
 *         less than, equal to, or greater than <code>other</code>.
 */
  public int compareTo(SMG_OID other) {
    int diff=0;
    int i=0;
    int shortestOID = value.length;
    if (other.value.length < value.length) {
      shortestOID = other.value.length;
    }
    while ((diff==0) && (i<shortestOID)) {
      diff = (this.value[i] < other.value[i]) ? -1 : ((this.value[i] > other.value[i]) ? 1 : 0);
      i++;
    }  
    // When all shared arcs match, the shorter OID orders first, and the result is the length
    // difference. For example, 1.3 against 1.3.6 gives -1.
    if (diff == 0) {
      diff = value.length - other.value.length;
    }
    return diff;
  }
  
  /**
   * -1 marks the cached BER length as not yet computed.
   */
  private int berLength = -1;
  /**
   * Writes the arc count and then each arc, and readObject reads them back in that order. hash and
   * berLength are not written; they are rebuilt when read.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(this.value.length);
    for (int i=0; i<this.value.length; i++) {
      out.writeLong(this.value[i]);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    this.hash = 0;
    int length = in.readInt();
    this.value = new long[length];
    for (int i=0; i<length; i++) {
      this.value[i] = in.readLong();
      hash += this.value[i];
    }
    // Field initializers do not run on deserialization, so without this reset the cache would read
    // 0 and getBERlength would return 0.
    berLength = -1;
  }
}
