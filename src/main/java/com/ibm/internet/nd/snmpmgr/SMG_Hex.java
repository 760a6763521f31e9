/*
 * Renders bytes as text: most overloads emit two lowercase hex digits per byte, high nibble first,
 * taken from the hexchars table, while the radix overload reads a slice as one signed big-endian
 * number and prints it in decimal, octal or binary.
 */
package com.ibm.internet.nd.snmpmgr;

import com.ibm.internet.nd.manager.MGR_Utilities;

/**
 * This class contains static utility methods to translate
 * a byte[] to a String containing the hex representation of
 * the bytes.  The methods allow specification of a subarray
 * of the original byte[]
 */

public class SMG_Hex {

   String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  public static String toString(byte[] value) {
    StringBuffer temp = new StringBuffer();
    int b1, b2;
    for (int i=0; i< value.length; i++) {
      // The shift sign-extends negative bytes, but the 0x0f mask keeps only the nibble, so byte
      // 0xA5 gives b1 = 10 ('a') and b2 = 5.
      b1 = (value[i] >> 4) & 0x0f;
      b2 = value[i] & 0x0f;
      temp.append(hexchars[b1]);
      temp.append(hexchars[b2]);
    }
	return temp.toString();
  }

  public static String toString(byte[] value, int start) {
    StringBuffer temp = new StringBuffer();
    int b1, b2;
    for (int i=start; i< value.length; i++) {
      b1 = (value[i] >> 4) & 0x0f;
      b2 = value[i] & 0x0f;
      temp.append(hexchars[b1]);
      temp.append(hexchars[b2]);
    }
	return temp.toString();
  }

  public static String toString(byte[] value, int start, int len) {
    StringBuffer temp = new StringBuffer();
    int b1, b2;
    // end is exclusive: start 2 and len 3 convert indices 2, 3 and 4.
    int end = start + len;
    for (int i=start; i< end; i++) {
      b1 = (value[i] >> 4) & 0x0f;
      b2 = value[i] & 0x0f;
      temp.append(hexchars[b1]);
      temp.append(hexchars[b2]);
    }
	return temp.toString();
  }

  public static String toString(byte[] value, int start, int len, int radix) {
    StringBuffer temp = new StringBuffer();
    long valueLong = 0;
    int end = start + len;
    switch (radix) {
    case 16:
      temp.append(toString(value, start, len));
      break;
    case 10:
      // Starting from all ones when the first byte is negative makes the slice signed: bytes FF 38
      // give -1, then (-1 << 8) | 0x38 = -200.
      valueLong = value[start] >= 0 ? 0 : -1;
      for (int i=start; i<end; i++) {
        valueLong = valueLong << 8 | (value[i] & 0xff);
      }
      temp.append(Long.toString(valueLong));
      break;
    case 8:
      valueLong = value[start] >= 0 ? 0 : -1;
      for (int i=start; i<end; i++) {
        valueLong = valueLong << 8 | (value[i] & 0xff);
      }
      // Long.toOctalString prints the 64-bit pattern unsigned, so a negative slice shows its
      // two's-complement form; binary behaves the same.
      temp.append(Long.toOctalString(valueLong));
      break;
    case 2:
      valueLong = value[start] >= 0 ? 0 : -1;
      for (int i=start; i<end; i++) {
        valueLong = valueLong << 8 | (value[i] & 0xff);
      }
      temp.append(Long.toBinaryString(valueLong));
      break;
    default:
      // Any other radix is only logged, and the method returns an empty string.
      MGR_Utilities.LOGMSG(1, "SMG: ", "Error: Unknown radix passed to Hex.toString(); valid radix values are 16, 10, 8, and 2");
    }
	return temp.toString();
  }

  public static String toString(byte value) {
    StringBuffer temp = new StringBuffer();
    int b1, b2;
    b1 = (value >> 4) & 0x0f;
    b2 = value & 0x0f;
    temp.append(hexchars[b1]);
    temp.append(hexchars[b2]);
	return temp.toString();
  }

  private static final char[] hexchars = {'0', '1', '2', '3', '4', '5', '6', '7',
                                        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
  


}
