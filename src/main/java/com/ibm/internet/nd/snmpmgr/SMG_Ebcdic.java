package com.ibm.internet.nd.snmpmgr;

/**
 * Flag telling whether EBCDIC encoding is in use
 */

public class SMG_Ebcdic {

   String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  /**
   * Static and mutable, so one setting applies to every user in the JVM.
   */
  public static boolean useEBCDIC = false;
  
}
