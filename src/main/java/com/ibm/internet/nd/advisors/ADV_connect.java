package com.ibm.internet.nd.advisors;

/**
 * An ADV_Connect extends ADV_Base, The class implements
 * ADV_MethodInterface methods.
 * <p>
 * It simply returns 0 as the load.
 */
public class ADV_connect
extends ADV_Base
implements ADV_MethodInterface , ADV_AdvisorVersionInterface
{
String COPYRIGHT = "(C) Copyright IBM Corporation 1998. All Rights Reserved.\n";

   // Editable part ============================================
   static final String     ADV_CONNECT_NAME = "Connect";          // Advisor's Name

   // Keep length of advisor name to eight or fewer characters!!
   static final int        ADV_CONNECT_DEF_ADV_ON_PORT = 12345;        // Default on port
   static final int        ADV_CONNECT_DEF_INTERVAL = 7;             // Default interval
   // ==========================================================

/**
 * ADV_connect constructor calls the superclass constructor, and
 *  setAdvisor() in the superclass to set the value to this class so that
 * methods in the superclass can access methods in the subclass.
 */
public ADV_connect()
{
   // Same constructor pattern as the other advisors. The advisor name should stay at eight
   // characters or fewer, as the note above says.
   super(ADV_CONNECT_NAME, VERSION, ADV_CONNECT_DEF_ADV_ON_PORT, ADV_CONNECT_DEF_INTERVAL, "", false);
   setAdvisor((ADV_MethodInterface)this);
}

/**
 * ADV_AdvisorInitialize() is called once when the advisor is being
 * started
 */
public void ADV_AdvisorInitialize()
   {
   }


/**
 * Always reports 0, the lowest load. Nothing is sent or received, and neither argument is read.
 */
public int getLoad(int iTimeout, ADV_Thread advThread)
   {
      return 0;
   }

}
