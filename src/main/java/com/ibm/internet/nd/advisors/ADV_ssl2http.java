/*
 * Checks an HTTP server on port 443 by sending a plain HEAD request and treating any receive count
 * of 0 or more as success.
 */
package com.ibm.internet.nd.advisors;

public class ADV_ssl2http extends ADV_Base
  implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  static final String ADV_SSL2HTTP_NAME = "Ssl2Http";
  static final int ADV_SSL2HTTP_DEF_ADV_ON_PORT = 443;
  static final int ADV_SSL2HTTP_DEF_INTERVAL = 7;
  static final String ADV_IPC_HEAD = "HEAD / HTTP/1.0\r\nAccept: */*\r\nUser-Agent: IBM_Load_Balancer_HTTP_Advisor\r\n\r\n";

  public ADV_ssl2http()
  {
    super( "Ssl2Http", " Version: 7.0.0-39 - 12/02/2014-10:30:50-MST", 443, 7, "", false);
    setAdvisor( this);
  }

  public void ADV_AdvisorInitialize()
  {
  }

  public int getLoad( int iTarget, ADV_Thread socketThread)
  {
    int advisorRetVal = -1;
    int sendCount = -1;
    int receiveCount = -1;

    StringBuffer sRx = new StringBuffer( "");

    sendCount = socketThread.send( "HEAD / HTTP/1.0\r\nAccept: */*\r\nUser-Agent: IBM_Load_Balancer_HTTP_Advisor\r\n\r\n");

    // When send returns a negative count, the receive is skipped, receiveCount stays -1 and the
    // result is -1.
    if (0 <= sendCount) {
      receiveCount = socketThread.receive( sRx);
    }
    if (0 <= receiveCount) {
      advisorRetVal = 0;
    }
    return advisorRetVal;
  }
}
