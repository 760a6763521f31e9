package com.ibm.internet.nd.advisors;

import java.util.Date;

/**
 * The WLM load data kept for one server host (one per MGR_HostTE).
 */
public class ADV_wlmInfo
{
   /** Load as received from the server. */
   public int iLoadRaw;

   /** Load after normalization over all hosts. */
   public int iLoadNorm;

   /** When the raw load was received, or null. */
   public Date dLoadTimestamp;

   /** True while the load values are valid. */
   public boolean bLoadValid;

   public ADV_wlmInfo()
   {
      initialize();
   }

   /**
    * Marks the load as not valid and clears the values.
    */
   public void initialize()
   {
      iLoadRaw = 0;
      iLoadNorm = 0;
      dLoadTimestamp = null;
      bLoadValid = false;
   }

   public String toStringDebug()
   {
      String sResult = "ADV_wlmInfo:\n";
      sResult += "  iLoadRaw ............. " + iLoadRaw + "\n";
      sResult += "  iLoadNorm ............ " + iLoadNorm + "\n";
      sResult += "  dLoadTimestamp ....... " + dLoadTimestamp + "\n";
      sResult += "  bLoadValid ........... " + bLoadValid + "\n";
      return sResult;
   }
}
