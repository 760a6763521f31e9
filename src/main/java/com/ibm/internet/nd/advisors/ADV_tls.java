/*
 * Checks a TLS port by writing a fixed TLS 1.0 ClientHello on the Java socket and reading one byte
 * back. getLoad returns 0 once any byte, or end of stream, is read, and -1 if the write or read
 * throws an IOException; the reply content is not checked. Unlike ADV_ssl it sets no receive
 * timeout here, so the read waits as long as the socket's existing setting allows.
 */
package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;

import java.io.IOException;
import java.net.Socket;

public class ADV_tls extends ADV_Base
  implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  static final String ADV_SSL_NAME = "Tls";
  static final int ADV_SSL_DEF_ADV_ON_PORT = 443;
  static final int ADV_SSL_DEF_INTERVAL = 7;

  // TLS 1.0 handshake record carrying a ClientHello
  public static final byte[] abClientHello = { 22, 

    3, 1, 0, 65, 
    1, 0, 0, 61, 3, 

    1, 71, -27, 96, 121, 
    37, 51, 30, -89, -20, 

    -123, -120, 82, -67, 119, 
    -97, -41, 0, 59, 43, 

    -90, 115, -116, 113, -78, 
    -71, -48, 101, -100, -87, 

    69, 13, -73, 0, 0, 22, 

    0, 4, 
    0, 5, 
    0, 10, 
    0, 9, 
    0, 100, 
    0, 98, 
    0, 3, 
    0, 6, 
    0, 19, 
    0, 18, 
    0, 99, 
    1, 0 };

  public ADV_tls()
  {
    super( "Tls", " Version: 7.0.0-39 - 12/02/2014-10:30:50-MST", 443, 7, "", false);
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
