package com.ibm.internet.nd.advisors;

/**
 * An ADV_nntp extends ADV_Base, The class implements
 * ADV_MethodInterface methods.
 * <p>
 * It uses the receive() method on the ADV_Thread object to check
 * that the server sends its banner.
 * Value of 0 indicates best performance (lowest load).
 */
public class ADV_nntp
extends ADV_Base
implements ADV_MethodInterface , ADV_AdvisorVersionInterface
{
String COPYRIGHT = "(C) Copyright IBM Corporation 1997,1998. All Rights Reserved.\n";

   // Editable part ============================================
   static final String     ADV_NNTP_NAME = "Nntp";               // Advisor's Name

   // Keep length of advisor name to eight or fewer characters!!
   static final int        ADV_NNTP_DEF_ADV_ON_PORT = 119;             // Default on port
   static final int        ADV_NNTP_DEF_INTERVAL = 7;                  // Default interval
   static final String     ADV_NNTP_QUIT = "quit\r\n";
   // ==========================================================

/**
 * ADV_nntp constructor calls the superclass constructor, and
 * setAdvisor() in the superclass to set the value to this class so that
 * methods in the superclass can access methods in the subclass.
 */
public ADV_nntp()
{
   super(ADV_NNTP_NAME, VERSION, ADV_NNTP_DEF_ADV_ON_PORT, ADV_NNTP_DEF_INTERVAL, "", false);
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
// Receive the banner from the server; if that succeeds, the server is
//  alive and the load is 0.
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

      //receive a banner from the server
      sbprbuf = new StringBuffer("");
      iR = advThread.receive(sbprbuf);
      if (iR >= 0)
      {
         // Any banner counts as alive, even 0 bytes, and its text is not checked.
         iReadable = 0;
      }
      //send a quit to the server
      advThread.send(ADV_NNTP_QUIT);
      if (-1 != iReadable)
      {
          // These receives only drain replies and never change the returned load.
          iR = advThread.receive(sbprbuf);
      }
      // the response to the quit is ignored
      if (-1 != iR)
      {
         iQuitR = advThread.receive(sbprbuf);
      }
      return(iReadable);
   }
}
