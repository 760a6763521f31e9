/*
 * Checks an SSL port by sending a fixed SSLv2 ClientHello on the Java socket and waiting, within
 * the receive timeout, for a single byte. Any reply, or an end-of-stream read, gives 0. An
 * IOException such as a timeout or reset gives -1, and the content of the reply is never examined.
 */
package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;

import java.io.IOException;
import java.net.Socket;

public class ADV_ssl extends ADV_Base
  implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  static final String ADV_SSL_NAME = "Ssl";
  static final int ADV_SSL_DEF_ADV_ON_PORT = 443;
  static final int ADV_SSL_DEF_INTERVAL = 7;

  // SSLv2-format ClientHello record
  public static final byte[] abClientHello = { -128, 

    28, 1, 3, 0, 
    0, 3, 0, 0, 0, 16, 0, 
    0, 3, 26, -4, 

    -27, 32, -3, 58, 60, 
    24, -85, 103, -80, 82, 
    -79, 29, 85, 68 };

  public ADV_ssl()
  {
    super( "Ssl", " Version: 7.0.0-39 - 12/02/2014-10:30:50-MST", 443, 7, "", false);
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
    CMNByteArrayWrapper bytes = new CMNByteArrayWrapper( abClientHello);

    Socket s = socketThread.getSocket();
    try {
      s.setSoTimeout( getTimeoutReceiveMs());
      s.getOutputStream().write( abClientHello);
      s.getInputStream().read();

      advisorRetVal = 0;
    }
    catch (IOException x)
    {
    }

    return advisorRetVal;
  }
}
