package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * An ADV_http extends ADV_Base, The class implements
 * ADV_MethodInterface methods.
 * <p>
 * It uses the receive() method on the ADV_Thread object to check
 * that the server answers.
 * Value of 0 indicates best performance (lowest load).
 */
public class ADV_http
extends ADV_Base
implements ADV_MethodInterface, ADV_AdvisorVersionInterface
   {

String COPYRIGHT = "(C) Copyright IBM Corporation 1997,1998. All Rights Reserved.\n";

   // Editable part ============================================
   static final String     ADV_HTTP_NAME = "Http";  // Advisor's Name

   // Keep length of advisor name to eight or fewer characters!!
   static final int        ADV_HTTP_DEF_ADV_ON_PORT = 80;        // Default on port
   static final int        ADV_HTTP_DEF_INTERVAL = 7;             // Default interval
   /**
    * Fixed request, used only in SSR mode.
    */
   static final String     ADV_IPC_HEAD = "HEAD / HTTP/1.0\r\nAccept: */*\r\nUser-Agent: IBM_Network_Dispatcher_HTTP_Advisor\r\n\r\n";
   /**
    * Appended after the per-server request. It starts with "\r\n", so the configured request line
    * must not end with its own line break, or the headers end early.
    */
   static final String     ADV_IPC_HEAD_END = "\r\n" +
                                              "Accept: */*\r\n" +
                                              "User-Agent: IBM_Network_Dispatcher_HTTP_Advisor\r\n\r\n";
   // ==========================================================

public ADV_http()
{
   super(ADV_HTTP_NAME, VERSION, ADV_HTTP_DEF_ADV_ON_PORT, ADV_HTTP_DEF_INTERVAL, "", false);
   setAdvisor((ADV_MethodInterface)this);
}

public void ADV_AdvisorInitialize()
   {
   }

/**
 * Returns 0 if the server answers and, outside SSR mode, the reply contains the configured
 * response text when one is set. Otherwise returns -1.
 */
public int getLoad(int iTimeout, ADV_Thread advThread)
   {
      int iR = -1;
      int iReadable;
      StringBuffer sbprbuf;
      String sAdvHeader = null;
      String sAdvResult = null;
      String sReceive = null;
      CMNCluster clCluster = null;
      CMNPort prPort = null;
      CMNServer s = null;

      // In SSR mode any reply, even an empty one, counts as alive.
      if(SRV_ConfigServer.modeSSR())
      {
         iR = advThread.send(ADV_IPC_HEAD);
         if (iR >= 0)
         {
            sbprbuf = new StringBuffer("");
            iR = advThread.receive(sbprbuf);
            if (iR >= 0)
            {
               iReadable = 0;
               return (iReadable);
            }
         }
      }
      else
      {
         // if null is returned from any of the following lookups, the load is -1
         clCluster = SRV_ConfigServer.TheExecutor.SelectCluster(advThread.getCurrentCluster());

         if (null != clCluster)
         {
             prPort = clCluster.SelectPort(advThread.getCurrentPort());
             if (null != prPort)
             {
                 s = prPort.SelectServer(advThread.getCurrentServer());
                 if (null != s)
                 {
                    sAdvHeader = s.getAdvisorRequest();

                    StringBuffer sbHeader = new StringBuffer(sAdvHeader);
                    int iStr = -1;

                    // turn literal "\r\n" sequences of the configured request into line breaks
                    while ( ( iStr = sbHeader.toString().indexOf("\\r\\n")) != -1)
                    {
                        // Each four-character literal backslash-r-backslash-n becomes a real CR
                        // LF. For example, a configured "GET /x HTTP/1.0\r\nHost: a" is sent as
                        // two lines.
                        sbHeader.replace(iStr, iStr+4, "\r\n");
                    }

                    sAdvHeader = sbHeader.toString();
                    // The send result is not checked; only the receive result decides.
                    advThread.send(sAdvHeader + ADV_IPC_HEAD_END);
                    sbprbuf = new StringBuffer("");
                    iR = advThread.receive(sbprbuf);
                    if (iR >= 0)
                    {
                       iReadable = 0;

                       sAdvResult = new String(s.getAdvisorResponse());

                       // An empty configured response means any reply counts as alive.
                       if (sAdvResult.equals(""))
                       {
                          return(iReadable);
                       }

                       sReceive = sbprbuf.toString();
                       // Plain substring match, case-sensitive, anywhere in the received text.
                       if (0 <= sReceive.indexOf(sAdvResult) )
                       {
                          return (iReadable);
                       }
                    }
                 }  // end if null != s
             }      // end if null != prPort
         }          // end if null != clCluster
      }              // else for modeSSR

      return(-1);
   }
}
