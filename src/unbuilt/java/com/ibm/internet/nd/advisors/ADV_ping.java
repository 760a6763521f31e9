/*
 * Defines the "Ping" advisor, which hands its name, port and interval to ADV_Base and always
 * reports load 0 without using the thread.
 */
package com.ibm.internet.nd.advisors;

public class ADV_ping extends ADV_Base
                      implements ADV_MethodInterface
                               , ADV_AdvisorVersionInterface
{
  /********************************************************************
   * 
   * Class Definitions
   * 
   ********************************************************************/

  static final String ADV_CONNECT_NAME = "Ping";
  static final int ADV_CONNECT_DEF_ADV_ON_PORT = 12345;
  static final int ADV_CONNECT_DEF_INTERVAL = 7;
  
  
  /********************************************************************
   * 
   * Constructors
   * 
   ********************************************************************/

  public ADV_ping()
  {
    super( ADV_CONNECT_NAME
         , " Version: 8.0.0-11 - 06/25/2015-12:26:33-CDT"
         , ADV_CONNECT_DEF_ADV_ON_PORT
         , ADV_CONNECT_DEF_INTERVAL
         , ""
         , false
         );
    // Registration must follow super, since Java forbids passing this inside the super call.
    setAdvisor(this);
  }

  /********************************************************************
   * 
   * Method Interface Methods
   * 
   ********************************************************************/

  public void ADV_AdvisorInitialize()
  {
  }

  public int getLoad( int iCurrentLoad, ADV_Thread oThread )
  {
    // Zero is returned whatever iCurrentLoad is; no receive or send occurs, so unlike nntp and
    // pop3 there is no -1 result.
    return( 0 );
  }
}
