/*
 * Checks an rexec server by writing a fixed request on the connected Java socket and waiting for
 * one byte back. getLoad returns 0 when the write and read finish within the receive timeout, and
 * -1 on any IOException.
 */
package com.ibm.internet.nd.advisors;

import java.io.IOException;
import java.net.Socket;

public class ADV_rexec extends ADV_Base
  implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  static final String ADV_REXEC_NAME = "Rexec";
  static final int ADV_REXEC_DEF_ADV_ON_PORT = 512;
  static final int ADV_REXEC_DEF_INTERVAL = 7;
  // rexec request: empty stderr port, user, password and command, each NUL-terminated
  public static final byte[] abMsgRexec = { 0, 

    105, 98, 
    109, 108, 
    98, 0, 
    99, 104, 
    97, 110, 
    103, 101, 
    109, 101, 
    0, 
    100, 97, 
    116, 101, 
    0 };

  public ADV_rexec()
  {
    super( "Rexec", " Version: 7.0.0-39 - 12/02/2014-10:30:50-MST", 512, 7, "", false);
    setAdvisor( this);
  }

  public void ADV_AdvisorInitialize()
  {
    // getLoad works on the Java socket (ADV_Thread.getSocket), so no native sockets.
    setCIBC(false);
    setNativeC(false);
  }

  public int getLoad( int iTarget, ADV_Thread socketThread)
  {
    int advisorRetVal = -1;

    Socket s = socketThread.getSocket();
    try {
      s.setSoTimeout( getTimeoutReceiveMs());
      s.getOutputStream().write( abMsgRexec);
      // Only an exception leads to -1, so a read that returns end of stream still counts as
      // success.
      s.getInputStream().read();

      advisorRetVal = 0;
    }
    catch (IOException x)
    {
    }

    return advisorRetVal;
  }
}
