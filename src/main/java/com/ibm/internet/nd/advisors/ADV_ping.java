package com.ibm.internet.nd.advisors;

/**
 * An ADV_ping extends ADV_Base, The class implements
 * ADV_MethodInterface methods.
 * <p>
 * It simply returns 0 as the load.
 */
public class ADV_ping
extends ADV_Base
implements ADV_MethodInterface, ADV_AdvisorVersionInterface
   {
String COPYRIGHT = "(C) Copyright IBM Corporation 1998. All Rights Reserved.\n";

   // Editable part ============================================
   static final String     ADV_CONNECT_NAME = "Ping";     // Advisor's Name

   // Keep length of advisor name to eight or fewer characters!!
   static final int        ADV_CONNECT_DEF_ADV_ON_PORT = 12345;        // Default on port
   static final int        ADV_CONNECT_DEF_INTERVAL = 7;             // Default interval
   // ==========================================================

public ADV_ping()
{
   // Reuses the CONNECT constant names and default port 12345 from ADV_connect; only the name
   // "Ping" differs.
   super(ADV_CONNECT_NAME, VERSION, ADV_CONNECT_DEF_ADV_ON_PORT, ADV_CONNECT_DEF_INTERVAL, "", false);
   setAdvisor((ADV_MethodInterface)this);
   }

public void ADV_AdvisorInitialize()
   {
   }


/**
 * Always reports 0. Nothing is sent or received, and neither argument is read.
 */
public int getLoad(int iTimeout, ADV_Thread advThread)
   {
      return 0;
   }

}
