/*
 * Measures a caching proxy's load for the balancer by sending an HTTP GET for /ndadvisor over the
 * advisor thread's connection and reading back a status line tagged CP-LB-1. The constructor gives
 * the base class the advisor name, port 80 and an interval of 7, then registers itself, and
 * getLoad does all the work on each call. The status line carries two 0/1 busy flags plus current
 * and maximum thread counts. getLoad turns these into a load from 10 to 1000, or -1 when anything
 * is missing or out of range.
 */
package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMN_Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;

public class ADV_cachingproxy extends ADV_Base
        implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  static final String ADV_CP_NAME             = "cachingproxy";

  static final int    ADV_CP_DEF_ADV_ON_PORT  = 80;
  static final int    ADV_CP_DEF_INTERVAL     = 7;

  
  public ADV_cachingproxy()
  {
    super(ADV_CP_NAME,
          VERSION,
          ADV_CP_DEF_ADV_ON_PORT,
          ADV_CP_DEF_INTERVAL,
          "",
          false);


    setAdvisor(this);
  }
  
  
  public void ADV_AdvisorInitialize()
  {
  }
  

  /**
   * Returns -1 when send or receive gives a negative code, when no line contains CP-LB-1, or when
   * that line has fewer than five tokens or does not start with CP-LB-1. The parameter c is not
   * read.
   */
  public int getLoad(int c, ADV_Thread adv_Thread)
  {
    int iLoad = -1;
    
    int iRc = 1;
    int iCPReloadingCache = iRc;
    int iCPGarbageCollection = iRc;
    int iCPCurrentThreads = 0;
    int iCPMaxThreads = 0;

    String sCPData = "";

    // The Host header carries the thread's current server id, and the empty line after User-Agent
    // ends the request headers.
    String sCPAdvRequest = "GET /ndadvisor HTTP/1.1\r\n" +
                           "Host:" + 
                           adv_Thread.getCurrentServerId() + "\r\n" +
                           "Accept: */*\r\n" +
                           "User-Agent: IBM_Load_Balancer_CP_Advisor\r\n\r\n";
    
    LOGMSG(5, "CP: ", "Sent request from getLoad function.\n");

    iRc = adv_Thread.send(sCPAdvRequest);
    LOGMSG(5, "CP: ", "Result of send, " + "iRc=" + iRc + "\n");

 
    if (0 <= iRc)
    {

      StringBuffer sData = new StringBuffer("");

      iRc = adv_Thread.receive(sData);

      LOGMSG(5, "CP: ", "Result of receive, " + "iRc=" + iRc + "\n");

      if (0 <= iRc)
      {

        // Headers and body come through the same reader, so the scan below skips every line until
        // one contains CP-LB-1. If no line does, sCPData ends up null.
        BufferedReader reader = new BufferedReader(new StringReader(sData.toString()));

        sCPData = "";

        try
        {
          sCPData = reader.readLine();

          while ( (null != sCPData) && (-1 == sCPData.indexOf("CP-LB-1")) )
          {
            sCPData = reader.readLine();
          }

          LOGMSG(5, "CP: ", "sCPData is: <" + sCPData + ">\n");
        }
        catch (IOException ioepex)
        {
        }

        LOGMSG(5, "CP: ", "Prepare to analyze results\n");

        if ( (null != sCPData) && (-1 != sCPData.indexOf("CP-LB-1")) ) 
        {
          LOGMSG(5, "CP: ", "Data available for parsing\n");
         
          // Splits on both '/' and space, so a line such as CP-LB-1/0/1/30/100 yields five tokens.
          // Any tokens past the fifth are ignored.
          StringTokenizer stStatCPResult = new StringTokenizer(sCPData,"/ ");
          LOGMSG(5, "CP: ", "Tokens from CP: " + stStatCPResult.countTokens() + "\n");
     
          if ( stStatCPResult.countTokens() >= 5)
          {
            String sTmp1 = new String( stStatCPResult.nextToken() ) ;
            LOGMSG(5, "CP: ", "Token1=" + sTmp1 ) ;
     
            // The tag must be the first token. A line that has CP-LB-1 only further along falls to
            // the else branch and reports -1.
            if (sTmp1.equals("CP-LB-1"))
            {
              LOGMSG(5, "CP: ", "Got back expected string from CP.\n");
    
              iCPReloadingCache = CMN_Utilities.StringToInt (stStatCPResult.nextToken());
    
              LOGMSG(5, "CP: ", "iCPReloadingCache=" + iCPReloadingCache + "\n");
    
              iCPGarbageCollection = CMN_Utilities.StringToInt(stStatCPResult.nextToken());
    
              LOGMSG(5, "CP: ", "iCPGarbageCollection=" + iCPGarbageCollection + "\n");
    
              iCPCurrentThreads = CMN_Utilities.StringToInt(stStatCPResult.nextToken());
    
              LOGMSG(5, "CP: ", "iCPCurrentThreads=" + iCPCurrentThreads + "\n");
    
              iCPMaxThreads = CMN_Utilities.StringToInt(stStatCPResult.nextToken());
    
              LOGMSG(5, "CP: ", "iCPMaxThreads=" + iCPMaxThreads + "\n");
      
              // Both flags must be 0 or 1, max threads must not be 0, and current threads may not
              // exceed max; anything else reports -1.
              if ( (iCPReloadingCache != 0 && iCPReloadingCache != 1) ||
                   (iCPGarbageCollection != 0 && iCPGarbageCollection != 1) ||
                   (iCPCurrentThreads > iCPMaxThreads) ||
                   (iCPCurrentThreads < 0 && iCPMaxThreads < 0) ||
                   (iCPMaxThreads == 0) )  
              {
                iLoad = -1;
              }
              else
              {

                // Each busy flag adds a fifth of the maximum, as if that many more threads were
                // running. The adjusted count only decides the 1000 cutoff.
                int iAdjCurrentThreads = iCPCurrentThreads;

                if (iCPReloadingCache == 1)
                {
                   LOGMSG(5, "CP: ", "Reloading cache.\n");

                       
                   iAdjCurrentThreads =  iAdjCurrentThreads + (iCPMaxThreads/5);
                }

                if (iCPGarbageCollection == 1)
                {

                   LOGMSG(5, "CP: ", "Doing garbage collection.\n");

                   iAdjCurrentThreads = iAdjCurrentThreads + (iCPMaxThreads/5);
                }

                // Example: current 90 and max 100 with garbage collection on gives 90+20=110,
                // which is over 100, so the load is pinned at 1000.
                if (iAdjCurrentThreads > iCPMaxThreads)
                {
     
                   LOGMSG(5, "CP: ", "Setting iLoad to 1000\n");
                   iLoad = 1000;
                }
                else
                { 
 
                   // This uses the unadjusted count. For current 30 and max 100 with reloading on,
                   // the adjusted count is 50, which is not over 100, so the load is 30*1000/100 =
                   // 300. Integer division truncates, and the floor below turns an idle 0 into 10.
                   iLoad = (iCPCurrentThreads*1000)/iCPMaxThreads;  

                   if (iLoad < 10)
                   {
                       iLoad = 10;
                   }

                   LOGMSG(5, "CP: ", "iLoad calculated: " + iLoad + "\n");
                }
              }
            }
            else
            {
              LOGMSG(5, "CP: ", "Did not get back expected string from CP so am setting load to -1.\n");
              iLoad = -1;
            }
          }
        }
      }
    }
 
    return iLoad;
  }
}
