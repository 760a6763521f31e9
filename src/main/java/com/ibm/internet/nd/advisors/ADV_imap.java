/*
 * Checks an IMAP server by reading its greeting and taking an optional load=[n] value from it,
 * then sends a logout and drains the replies. getLoad returns -1 only when the first receive
 * fails. A greeting without a well-formed integer load gives 0, and a parsed load is clamped to
 * 10..10000.
 */
package com.ibm.internet.nd.advisors;

/**
 * The ADV_imap object is an Advisor subclass.
 * It reads the greeting of the server and returns the load given in it
 * as load=[n], 0 if no load is given, or -1 if nothing was received.
 */
public class ADV_imap
extends ADV_Base
implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
 String COPYRIGHT = "(C) Copyright IBM Corporation 1999,2000. All Rights Reserved.\n";

   static final String     ADV_IMAP_NAME = "Imap";
   static final int        ADV_IMAP_DEF_ADV_ON_PORT = 143;
   static final int        ADV_IMAP_DEF_INTERVAL = 7;
   static final long       ADV_IMAP_SOCK_OPEN_TIMEOUT_MS = 1000;
   static final String     ADV_IMAP_QUIT = "1 logout\r\n";
   /**
    * The text between the first "load=[" and the next "]" is parsed, e.g. "* OK load=[250] ready"
    * gives 250.
    */
   static final String     PXY_ADV_LOAD_PREFIX = "load=[";
   static final String     PXY_ADV_LOAD_SUFFIX = "]";

public ADV_imap()
   {
      super(ADV_IMAP_NAME, VERSION, ADV_IMAP_DEF_ADV_ON_PORT, ADV_IMAP_DEF_INTERVAL, "", false);
      setAdvisor((ADV_MethodInterface)this);

   }


public void ADV_AdvisorInitialize()
   {
   }


public int getLoad(int iTimeout, ADV_Thread advThread)
   {
      int iR = -1;
      int iReadable = iR;
      int iQuitR = 0;
      int iQuitReadable = iQuitR;
      StringBuffer sbprbuf;
      String sBuf;

      // receive load from server
      sbprbuf = new StringBuffer("");
      iR = advThread.receive(sbprbuf);
      if (iR >= 0)
      {
         iReadable = 0;
         sBuf = sbprbuf.toString();
         int iPrefixIndex = sBuf.indexOf(PXY_ADV_LOAD_PREFIX);

         if (-1 != iPrefixIndex)
         {
            int iStartIndex = iPrefixIndex + PXY_ADV_LOAD_PREFIX.length();
            int iSuffixIndex = sBuf.indexOf(PXY_ADV_LOAD_SUFFIX, iStartIndex);

            if (-1 != iSuffixIndex)
            {
               String sSubstring = sBuf.substring(iStartIndex, iSuffixIndex);
               try
               {
                  iReadable = Integer.parseInt(sSubstring);

                  // E.g. load=[3] becomes 10 and load=[20000] becomes 10000.
                  if (iReadable < 10)
                  {
                     iReadable = 10;
                  }
                  else if (iReadable > 10000)
                  {
                     iReadable = 10000;
                  }
                  LOGMSG(5, "IMAP", "Extracted load from server, returning iLoad=" + iReadable + "\n");
               }
               catch (NumberFormatException e)
               {
                  // The parse failed before assigning, so the load stays 0.
                  LOGMSG(5, "IMAP", "Invalidly formatted load value, returning iLoad=" + iReadable + "\n");
               }
            }
         }
      }
      //send quit to server
      advThread.send(ADV_IMAP_QUIT);
      // After the logout, one receive runs only if the greeting arrived, and another unless the
      // latest result was -1. Their contents and the logout's send result are ignored.
      if (-1 != iReadable)
      {
          iR = advThread.receive(sbprbuf);
      }
      // the response to the quit is ignored
      if (-1 != iR)
      {
         iQuitR = advThread.receive(sbprbuf);
      }

      return(iReadable);
   }  // end getLoad
}
