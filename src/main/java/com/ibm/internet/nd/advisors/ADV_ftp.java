package com.ibm.internet.nd.advisors;

/**
 * An ADV_ftp extends ADV_Base, The class implements
 * ADV_MethodInterface methods.
 * <p>
 * It uses the receive() method on the ADV_Thread object to check
 * that the server answers.
 * Value of 0 indicates best performance (lowest load).
 */
public class ADV_ftp
extends ADV_Base
implements ADV_MethodInterface , ADV_AdvisorVersionInterface
{
String COPYRIGHT = "(C) Copyright IBM Corporation 1997,1998. All Rights Reserved.\n";

   // Editable part ============================================
   static final String     ADV_FTP_NAME = "Ftp";           // Advisor's Name

   // Keep length of advisor name to eight or fewer characters!!
   static final int        ADV_FTP_DEF_ADV_ON_PORT = 21;         // Default on port
   static final int        ADV_FTP_DEF_INTERVAL = 7;              // Default interval
   /**
    * Ends with a bare \n, not \r\n.
    */
   static final String     ADV_IPC_SYST = "SYST\n";
   // ==========================================================

public ADV_ftp()
{
   super(ADV_FTP_NAME, VERSION, ADV_FTP_DEF_ADV_ON_PORT, ADV_FTP_DEF_INTERVAL, "", false);
   setAdvisor((ADV_MethodInterface)this);
}

public void ADV_AdvisorInitialize()
   {
   }


/**
 * Sends SYST and returns 0 if both send and receive return 0 or more, otherwise -1. A receive of 0
 * bytes still counts as alive, and the reply text is not checked.
 */
public int getLoad(int iTimeout, ADV_Thread advThread)
   {

      int iR = -1;
      int iReadable;
      StringBuffer sbprbuf;

      //send a request to the server
      iR = advThread.send(ADV_IPC_SYST);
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
      return(-1);
   }

}
