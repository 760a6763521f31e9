package com.ibm.internet.nd.advisors;

/**
 * The ADV_pop3 object is a Advisor subclass.
 * It reads the greeting of the server and returns the load given in it
 * as load=[n], 0 if no load is given, or -1 if nothing was received.
 */
public class ADV_pop3
extends ADV_Base
implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  String COPYRIGHT = "(C) Copyright IBM Corporation 1997,1998. All Rights Reserved.\n";

   // Editable part ============================================
   static final String     ADV_POP3_NAME = "Pop3";               // Advisor's Name

   // Keep length of advisor name to eight or fewer characters!!
   static final int        ADV_POP3_DEF_ADV_ON_PORT = 110;             // Default on port
   static final int        ADV_POP3_DEF_INTERVAL = 7;                    // Default interval
   static final String     ADV_POP3_QUIT = "quit\r\n";
   static final String     PXY_ADV_LOAD_PREFIX = "load=[";
   static final String     PXY_ADV_LOAD_SUFFIX = "]";
   // ==========================================================

/**
 * ADV_pop3 constructor calls the superclass constructor, and
 * setAdvisor() in the superclass to set the value to this class so that
 * methods in the superclass can access methods in the subclass.
 */
public ADV_pop3()
   {
      super(ADV_POP3_NAME, VERSION, ADV_POP3_DEF_ADV_ON_PORT, ADV_POP3_DEF_INTERVAL, "", false);
      setAdvisor((ADV_MethodInterface)this);
   }

/**
 * ADV_AdvisorInitialize() is called once when the advisor is being
 * started
 */
public void ADV_AdvisorInitialize()
   {

   }

// ----------------------------------------------------------------------------
// getLoad
//
// Receive the greeting from the server; if that succeeds, the server is
//  alive and the load given in the greeting (or 0) is returned.
//
// Parameters
//  iTimeout   isn't used
//  advThread  reference to the advisor thread, to allow referencing
//             thread related variables and meathods
// ----------------------------------------------------------------------------
public int getLoad(int iTimeout, ADV_Thread advThread)
   {
      int iR = -1;
      int iReadable = iR;
      int iQuitR = 0;
      int iQuitReadable = iQuitR;
      StringBuffer sbprbuf;
      String sBuf;

      // receive from the server
      sbprbuf = new StringBuffer("");
      iR = advThread.receive(sbprbuf);
      if (iR >= 0)
      {
         iReadable = 0;
         sBuf = sbprbuf.toString();
         int iPrefixIndex = sBuf.indexOf(PXY_ADV_LOAD_PREFIX);

         if (-1 != iPrefixIndex)
         {
            // Example: "+OK load=[12000] ready" gives "12000", which is clamped to 10000.
            int iStartIndex = iPrefixIndex + PXY_ADV_LOAD_PREFIX.length();
            // The search for "]" starts after the prefix, so an earlier "]" is ignored. Without a
            // closing "]" the load stays 0.
            int iSuffixIndex = sBuf.indexOf(PXY_ADV_LOAD_SUFFIX, iStartIndex);

            if (-1 != iSuffixIndex)
            {
               String sSubstring = sBuf.substring(iStartIndex, iSuffixIndex);
               try
               {
                  iReadable = Integer.parseInt(sSubstring);

                  // Keeps a reported load within 10..10000, so a server reporting 0 still gets 10.
                  if (iReadable < 10)
                  {
                     iReadable = 10;
                  }
                  else if (iReadable > 10000)
                  {
                     iReadable = 10000;
                  }
                  LOGMSG(5, "POP3", "Extracted load from server, returning iLoad=" + iReadable + "\n");
               }
               catch (NumberFormatException e)
               {
                  // An unparsable value, such as "load=[ 50]" with a space, leaves the load at 0,
                  // so the server still counts as alive.
                  LOGMSG(5, "POP3", "Invalidly formatted load value, returning iLoad=" + iReadable + "\n");
               }
            }
         }
      }
      // send a quit to the server
      advThread.send(ADV_POP3_QUIT);
      if (-1 != iReadable)
      {
          // These receives only drain replies and never change the returned load.
          iR = advThread.receive(sbprbuf);
      }
      // the response to the quit is ignored
      if (-1 != iR)
      {
         iQuitR = advThread.receive(sbprbuf);  // receive quit response
      }

      return( iReadable );
   }  // end getLoad
}  // end ADV_pop3
