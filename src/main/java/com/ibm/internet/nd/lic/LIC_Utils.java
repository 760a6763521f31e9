package com.ibm.internet.nd.lic;

/**
 * Helpers shared by the license classes.
 */
public class LIC_Utils implements LIC_Interface {

   // Messages up to this level are written; 0 are the errors.
   private static int iLogLevel = 0;

   //----------------------------------------------------------------------
   // LIC_Log: writes the message to standard error when its level is at
   // or below the license log level
   //----------------------------------------------------------------------
   public static void LIC_Log(int level, String msg) {
      if (level <= iLogLevel) {
         System.err.println("LIC: " + msg);
      }
   }
}
