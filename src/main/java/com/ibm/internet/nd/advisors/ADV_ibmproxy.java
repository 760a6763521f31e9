/*
 * Polls a proxy for its load by sending GET /ndadvisor and parsing the reply line that holds
 * WTE-ND-1. getLoad scans the reply line by line for that marker and splits the line on slashes
 * and spaces. This gives the marker and four integers: a cache-reload flag, a garbage-collection
 * flag, the current thread count and the maximum. Bad values give -1; otherwise the load is the
 * current count as a share of the maximum on a 10 to 1000 scale. A failed send or receive, a
 * missing marker or fewer than five tokens also leave -1.
 */
package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMN_Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;

public class ADV_ibmproxy
extends ADV_Base
implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
String COPYRIGHT = "(C) Copyright IBM Corporation 1997,1998. All Rights Reserved.\n";

   static final String     ADV_WTE_NAME = "ibmproxy";       // Advisor's name

   static final int        ADV_WTE_DEF_ADV_ON_PORT = 80;                 // Default on port
   static final int        ADV_WTE_DEF_INTERVAL = 7;                     // default interval

public ADV_ibmproxy()
{
   super(ADV_WTE_NAME, VERSION, ADV_WTE_DEF_ADV_ON_PORT, ADV_WTE_DEF_INTERVAL, "", false);
   setAdvisor((ADV_MethodInterface)this);
}

public void ADV_AdvisorInitialize()
{
   setCIBC(false);
}

public int getLoad(int iTimeout, ADV_Thread advThread)
   {
      int iR = -1;

      int iLoad = -1;
      int iCurrThreads = 0;

      String sWteData = null;
      String sTemp = null;

      StringBuffer sbprbuf;

      // HTTP/1.1 request; the Host header takes advThread.getCurrentServer() with no space after
      // the colon.
      sTemp = "GET /ndadvisor HTTP/1.1\r\n" +
              "Host:" + advThread.getCurrentServer() + "\r\n" +
              "Accept: */*\r\n" +
              "User-Agent: IBM_Network_Dispatcher_WTE_Advisor\r\n\r\n" ;

      LOGMSG(5,"WTE: ","Sent request from getLoad function.\n");

      iR = advThread.send(sTemp);

      LOGMSG(5,"WTE: ","Result of send, iRc=" + iR + "\n");

      // A send result of zero counts as success here; only a negative result ends the poll with
      // -1.
      if (iR >= 0)
      {
         sbprbuf = new StringBuffer("");

         iR = advThread.receive(sbprbuf);

         LOGMSG(5,"WTE: ","Result of receive, iRc=" + iR + "\n");

         if (iR >= 0)
         {

            BufferedReader reader = new BufferedReader(
                                   new StringReader(sbprbuf.toString()) );

            sWteData = "";
            try
            {
                sWteData = reader.readLine();

                // Stops at the first line containing the marker or at the end of the text, where
                // sWteData becomes null and the check below fails.
                while ((null != sWteData) && (-1 == sWteData.indexOf("WTE-ND-1")))
                {
                    sWteData = reader.readLine();
                }

                LOGMSG(5,"wte: ", "sWteData is: <" + sWteData + ">\n");
            }
            catch (IOException ioe) {}

            LOGMSG(5,"WTE: ","Prepare to analyze results\n");

            if ((null != sWteData) && (-1 != sWteData.indexOf("WTE-ND-1")) )
            {
               LOGMSG(5,"WTE: ","Data available for parsing\n");

               StringTokenizer stTok = new StringTokenizer(sWteData,
                                                           "/ ");

               int iWTETokens = stTok.countTokens();

               LOGMSG(5,"WTE: ", "Tokens from WTE: " + iWTETokens +"\n");

               // With fewer than five tokens nothing is parsed and the load stays -1.
               if (5 <= iWTETokens)
               {
                  // Parse out the 5 tokens
                  String sToken1 = new String(stTok.nextToken()); // WTE-ND-1
                  LOGMSG(5,"WTE: ", "Token1=" + sToken1);

                  // Exact match: a line whose marker sits inside a longer token, such as
                  // "XWTE-ND-1", passed the indexOf scan but gives -1 here.
                  if (sToken1.equals("WTE-ND-1"))
                  {
                      LOGMSG(5,"WTE: ", "Got back expected string from DWTE.\n");
                      int iWTEReloadingCache = CMN_Utilities.StringToInt(stTok.nextToken());
                      LOGMSG(5,"WTE: ", "iWTEReloadingCache=" + iWTEReloadingCache + "\n");
                      int iWTEGarbageCollection = CMN_Utilities.StringToInt(stTok.nextToken());
                      LOGMSG(5,"WTE: ", "iWTEGarbageCollection=" + iWTEGarbageCollection + "\n");
                      int iWTECurrentThreads = CMN_Utilities.StringToInt(stTok.nextToken());
                      LOGMSG(5,"WTE: ", "iWTECurrentThreads=" + iWTECurrentThreads + "\n");
                      int iWTEMaxThreads = CMN_Utilities.StringToInt(stTok.nextToken());
                      LOGMSG(5,"WTE: ", "iWTEMaxThreads=" + iWTEMaxThreads + "\n");

                      // A flag other than 0 or 1, more current than maximum threads, a zero
                      // maximum, or both thread counts negative gives -1.
                      if ((0 != iWTEReloadingCache) && (1 != iWTEReloadingCache))
                      {
                          iLoad = -1;
                      }
                      else if ((0 != iWTEGarbageCollection) && (1 != iWTEGarbageCollection))
                      {
                          iLoad = -1;
                      }
                      else if ((iWTECurrentThreads > iWTEMaxThreads) || (0 == iWTEMaxThreads))
                      {
                          // The zero test also guards the division below; a negative maximum with
                          // a nonnegative current count is caught by the first test.
                          iLoad = -1;
                      }
                      else if ((iWTECurrentThreads < 0) && (iWTEMaxThreads < 0))
                      {
                          iLoad = -1;
                      }
                      else
                      {
                          // reloading the cache and garbage collection each count as a fifth of the threads
                          iCurrThreads = iWTECurrentThreads;
                          // The adjusted count only decides between 1000 and the ratio below,
                          // which uses the unadjusted count; e.g. current 30, maximum 100,
                          // reloading: 30 + 20 = 50 is not over 100, so the load is 30 * 1000 /
                          // 100 = 300.
                          if (1 == iWTEReloadingCache)
                          {
                              LOGMSG(5,"WTE: ", "Reloading cache.\n");
                              iCurrThreads += iWTEMaxThreads / 5;
                          }
                          if (1 == iWTEGarbageCollection)
                          {
                              LOGMSG(5,"WTE: ", "Doing garbage collection.\n");
                              iCurrThreads += iWTEMaxThreads / 5;
                          }
                          // E.g. current 70, maximum 100, both flags set: 70 + 20 + 20 = 110 is
                          // over 100, so the load saturates at 1000.
                          if (iCurrThreads > iWTEMaxThreads)
                          {
                              LOGMSG(5,"WTE: ", "Setting iLoad to 1000\n");
                              iLoad = 1000;
                          }
                          else
                          {
                              iLoad = iWTECurrentThreads * 1000 / iWTEMaxThreads;
                              // The current count is at most the maximum here, so the ratio is at
                              // most 1000; the floor lifts small or negative results, e.g. current
                              // 0 of 100 gives 0, raised to 10.
                              if (iLoad < 10)
                                  iLoad = 10;

                              LOGMSG(5,"WTE: ",
                                       "iLoad calculated: " + iLoad+"\n");
                          }
                      }  // end - checking values
                  }
                  else
                  {
                      LOGMSG(5,"WTE: ", "Did not get back expected string from DWTE so am setting load to -1.\n");
                      iLoad = -1;
                  }
                } // end - 5 tokens obtained
            }     // end - if sWteData had something
         }        // end - receive was good
      }
      // -1 unless every check passed, in which case the value lies between 10 and 1000.
      return(iLoad);
   }  // end method getLoad
}
