/*
 * Polls a server for its load with an HTTP GET for /servlet/NDAdvisor and reads a number from the
 * reply. getLoad sends the request through the advisor thread. It rejects replies holding "Error
 * 404" or lacking a 200 status, reads one more packet if the keyword line has not arrived, and
 * hands the text to ADV_findStatus. ADV_findStatus takes the first line holding SERVLET_KEYWORD
 * and parses its third slash- or space-separated token as the load. Every failure along the way
 * leaves the result at -1.
 */
package RalveVex;

import com.ibm.internet.nd.advisors.ADV_Base;
import com.ibm.internet.nd.advisors.ADV_MethodInterface;
import com.ibm.internet.nd.advisors.ADV_Thread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;

///////////////////////////////////////////////////////////////////////////////
// ADV_was
//
//
///////////////////////////////////////////////////////////////////////////////
public class ADV_was
extends ADV_Base
implements ADV_MethodInterface
{
   final static String ADV_WAS_NAME = "was";
   final static int ADV_WAS_PORT = 80;
   final static int ADV_INTERVAL = 7;
   final static String ADV_VERSION = "2.0";
   /**
    * Matched against the lowercased reply from index 9, just past "HTTP/1.0 " in the status line,
    * so "HTTP/1.0 200 OK" passes and any other status code fails.
    */
   final static String HTTP_GOOD = "200 ok";
   final static String HTTP_ERROR = "Error 404";
   /**
    * Marks the reply line that carries the load; e.g. "NDAdvisor/0.91 45" splits into NDAdvisor,
    * 0.91 and 45, giving a load of 45.
    */
   final static String SERVLET_KEYWORD = "NDAdvisor/" + "0.91";

   public ADV_was()
   {
      super(ADV_WAS_NAME, ADV_VERSION, ADV_WAS_PORT, ADV_INTERVAL, "", true);
      setAdvisor((ADV_MethodInterface)this);
   }

   public void ADV_AdvisorInitialize()
   {
   };

   /**
    * Returns -1 if no line holds the keyword, the matching line has under three tokens, the third
    * token isn't an integer, or reading fails. Otherwise it returns the parsed value unclamped, so
    * zero or negative numbers pass through.
    */
   public int ADV_findStatus(String sMessage)
   {
      int iLoad = -1;
      StringTokenizer stTokenizer;
      String sWasStatus;
      String sVersion;
      String sLine;

      try
      {
          BufferedReader brReader =
                           new BufferedReader(new StringReader(sMessage));
          sLine = brReader.readLine();
          while (null != sLine)
          {
              if (-1 < sLine.indexOf(SERVLET_KEYWORD))
              {
                  ADVLOG(3,"String content holds string " +
                                                     SERVLET_KEYWORD +"\n");

                  stTokenizer = null;
                  try
                  {
                      stTokenizer = new StringTokenizer(sLine,"/ ");
                  }
                  catch (NullPointerException npe)
                  {
                      ADVLOG(1,"ERROR: Java could not create StringTokenizer, skipping server");
                  }
                  // A matching line with too few tokens still ends the scan, leaving -1.
                  if ((null != stTokenizer) && (stTokenizer.countTokens() >= 3))
                  {
                      stTokenizer.nextToken(); // NDAdvisor, skip it
                      sVersion = stTokenizer.nextToken();
                      sWasStatus = stTokenizer.nextToken();
                      ADVLOG(3,"Version = " + sVersion);
                      ADVLOG(3,"WAS status = " + sWasStatus);

                      try
                      {
                         iLoad = Integer.parseInt(sWasStatus);
                      }
                      catch (NumberFormatException nfe)
                      {
                         ADVLOG(1,"ERROR: Status was not integer from WAS\n");
                      }
                  }   // end checking number of tokens

                  // Ends the loop after the first keyword line, so later keyword lines are never
                  // tried even when this one failed to parse.
                  sLine = null;
              }
              else
              {
                  sLine = brReader.readLine();
              }
          }
      }
      catch (IOException ioe)
      {
         ADVLOG(1,"ERROR: IOException in ADV_findStatus()\n");
      }
      return(iLoad);
   }   // end - ADV_findStatus()

   ///////////////////////////////////////////////////////////////////////////
   // getLoad()
   //
   //
   ///////////////////////////////////////////////////////////////////////////
   public int getLoad(int iTimeout, ADV_Thread advThread)
   {
      StringBuffer sbprbuf = null;
      int iLoad = -1;
      int iResult = 0;
      String sStatus = null;
      // The Host header is filled from advThread.getCurrentCluster(); the blank line at the end
      // closes the request headers.
      String sHttp = "GET /servlet/NDAdvisor HTTP/1.0\r\n" +
                                           "Connection: Keep-Alive\r\n" +
                                           "User-Agent: IBM_Network_Dispatcher_WAS_Advisor\r\n" +
                                           "Pragma: no-cache\r\n" +
                                           "Host: " +
                                           advThread.getCurrentCluster() + "\r\n" +
                                           "Accept: */*\r\n" +
                                           "Accept-Encoding: gzip\r\n" +
                                           "Accept-Language: en\r\n" +
                                           "Accept-Charset: iso-8859-1,*,utf-8\r\n\r\n";

      // send GET request to WAS server
      iResult = advThread.send(sHttp);
      // A send result of zero or less skips everything and returns -1.
      if (0 < iResult)
      {
         // Obtain the server response
         sbprbuf = new StringBuffer("");
         iResult = advThread.receive(sbprbuf);
         if (0 < iResult)
         {
            // Did we get some data
            if (null != sbprbuf)
            {
               sStatus = sbprbuf.toString();

               // The 404 text is checked first, so a reply containing both texts counts as an
               // error. The 404 check is an exact substring match, case included; the good check
               // compares the status code and reason of the status line, ignoring case.
               if (-1 < sStatus.indexOf(HTTP_ERROR))
               {
                  ADVLOG(3,"Packet indicates error: " + HTTP_ERROR + "\n");
               }

               // we got a valid HTTP header
               else if (sStatus.toLowerCase().startsWith(HTTP_GOOD, 9))
               {
                  ADVLOG(3,"Packet indicates good response\n");
                  ADVLOG(4,"Packet was : \n" + sStatus );

                  // The first packet may end after the headers, so one more receive is tried; if
                  // it returns nothing, sStatus keeps the first packet, which lacks the keyword,
                  // and ADV_findStatus yields -1.
                  if (-1 == sStatus.indexOf(SERVLET_KEYWORD))
                  {
                     // Read in, maybe it is on the next packet
                     iResult = advThread.receive(sbprbuf);

                     if (0 < iResult)
                     {
                        // Did we get some data
                        if (null != sbprbuf)
                        {
                           sStatus = sbprbuf.toString();

                           if (-1 == sStatus.indexOf(SERVLET_KEYWORD))
                           {
                              ADVLOG(3, "ERROR: Packet did not contain servlet response\n" +
                                        "Packet #2 was :\n" + sStatus );
                              // Null skips the parse below, so the load stays -1.
                              sStatus = null;
                           }
                        }
                     }
                  }

                  if (null != sStatus)
                  {
                     // Find the status of the WAS
                     iLoad = ADV_findStatus(sStatus);
                  }

               }  // HTTP header indicates good
               else
               {
                  // Any other status, such as a redirect, is logged and leaves -1.
                  ADVLOG(3,"Packet was not HTTP 404 or 200, it was :\n" + sStatus);
               }

            }   // Obtained a value
         }
      }
      return iLoad;
   }
}   // end ADV_was
