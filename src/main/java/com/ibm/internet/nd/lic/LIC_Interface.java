/*
 * Shared constants used by the license classes: grant status codes and their display names,
 * license states, license file names, the numeric file types read from a license file's second
 * line, and the name of the digest algorithm.
 */
package com.ibm.internet.nd.lic;

public interface LIC_Interface {
   String COPYRIGHT = "(C) Copyright Acme Systems 1999, All Rights Reserved.\n";

   final static int    EXPIRE_WARN_DAYS       =   7;    // 1 week
   final static int    TBLICCOUNT       =   6;    // our Try-and-Buy license count
   final static int    TRYANDBUY_DAYS = 60; // our Try-and-Buy interval

   /**
    * Status codes are stored in nodelock files as decimal text and parsed back with Integer.
    */
   public final static int PERM_GRANTED               = 0;
   public final static int TEMP_GRANTED               = 1;
   public final static int TEMP_GRANTED_TOEXPIRE      = 2;
   public final static int NOT_GRANTED                = 3;
   public final static String PERM_GRANTED_STR= "PERM_GRANTED";
   public final static String TEMP_GRANTED_STR= "TEMP_GRANTED";
   public final static String TEMP_GRANTED_TOEXPIRE_STR= "TEMP_GRANTED_TOEXPIRE";
   public final static String NOT_GRANTED_STR = "NOT_GRANTED";

   /**
    * A license starts in CERTIFICATE_STATE and moves to NODELOCK_STATE once a nodelock has been
    * read or written.
    */
   public final static int NODELOCK_STATE             = 0;
   public final static int CERTIFICATE_STATE          = 1;
   public final static String NODELOCK_STATE_STR       = "NODELOCK_STATE";
   public final static String CERTIFICATE_STATE_STR    = "CERTIFICATE_STATE";

   public final static String CERTIFICATE_PERM = "nd40Full.LIC";
   public final static String CERTIFICATE_TRY  =  "nd40Try.LIC";
   public final static String NODELOCK         =  "nodelock";

   /**
    * These are the only type values readObject accepts; any other value makes it return null.
    */
   public final static int TYPE_CERTIFICATE_PERM      = 0;
   public final static int TYPE_CERTIFICATE_TRY       = 1;
   public final static int TYPE_NODELOCK_PERM         = 2;
   public final static int TYPE_NODELOCK_TRY          = 3;
   /**
    * In standard providers, "SHA" is an alias for SHA-1, which gives a 20-byte digest.
    */
   public final static String MESSAGE_DIGEST_METHOD = "SHA";

}
