package com.ibm.internet.nd.snmpmgr;

/**
 * This interface is implemented by objects that can be ordered
 *  against each other.
 */

public interface SMG_Orderable{
  String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  /**
   * These codes are 0, 1 and 2, not negative, zero and positive as compareTo returns, so compare
   * results must be tested against the constants, never by sign.
   */
  public static final int COMPARE_LESS    = 0;
  public static final int COMPARE_EQUAL   = 1;
  public static final int COMPARE_GREATER = 2;

  /**
   * Standard compare method that returns one of the three class
   * constants.
   * @param   obj        The object to compare to for ordering purposes.
   * @return             One of the three returnable values.
   */
  public int compare(SMG_Orderable obj);
}
