/*
 * Checks a telnet server by waiting for it to send something after connecting, without writing
 * anything first. getLoad returns 0 when receive yields a count of 0 or more, and -1 otherwise.
 */
package com.ibm.internet.nd.advisors;

public class ADV_telnet extends ADV_Base
  implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  static final String ADV_TELNET_NAME = "Telnet";
  static final int ADV_TELNET_DEF_ADV_ON_PORT = 23;
  static final int ADV_TELNET_DEF_INTERVAL = 7;
  static final long ADV_TELNET_SOCK_OPEN_TIMEOUT_MS = 1000L;

  public ADV_telnet()
  {
    super( "Telnet", " Version: 7.0.0-39 - 12/02/2014-10:30:50-MST", 23, 7, "", false);
    setAdvisor( this);
  }

  public void ADV_AdvisorInitialize()
  {
  }

  public int getLoad( int iTarget, ADV_Thread socketThread)
  {
    int advisorRetVal = -1;
    int receiveCount = -1;

    StringBuffer sRx = new StringBuffer( "");

    receiveCount = socketThread.receive( sRx);

    if (0 <= receiveCount) {
      advisorRetVal = 0;
    }

    return advisorRetVal;
  }
}
