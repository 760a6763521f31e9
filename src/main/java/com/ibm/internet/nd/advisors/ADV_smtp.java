/*
 * Checks an SMTP server by reading its greeting, then sending quit and draining the replies.
 * Success depends only on the greeting: a receive count of 0 or more gives 0, and anything else
 * gives -1.
 */
package com.ibm.internet.nd.advisors;

public class ADV_smtp extends ADV_Base
  implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  static final String ADV_SMTP_NAME = "Smtp";
  static final int ADV_SMTP_DEF_ADV_ON_PORT = 25;
  static final int ADV_SMTP_DEF_INTERVAL = 7;
  static final String ADV_SMTP_QUIT = "quit\r\n";

  public ADV_smtp()
  {
    super( "Smtp", " Version: 7.0.0-39 - 12/02/2014-10:30:50-MST", 25, 7, "", false);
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

    // quit is sent even when the greeting read failed.
    socketThread.send( "quit\r\n");

    // These extra receives only consume the reply to quit; they never change the returned value.
    if (-1 != advisorRetVal) {
      receiveCount = socketThread.receive( sRx);
    }
    if (-1 != receiveCount) {
      receiveCount = socketThread.receive( sRx);
    }

    return advisorRetVal;
  }
}
