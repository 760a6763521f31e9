package com.ibm.internet.nd.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The native socket library (libCMNSocketInterface.so, built into target/native) used the way the
 * advisors and the config server use it.
 */
class CMNSocketInterfaceTest
{
  private static CMNSocketInterface socketapi;

  /** 127.0.0.1 in the int form CMN_IpAddr.valueOf() gives. */
  private static final int LOOPBACK = 0x7F000001;

  @BeforeAll
  static void load()
  {
    socketapi = new CMNSocketInterface();
    CMNSocketInterface.initialize();
    assertTrue(CMNSocketInterface.initialized(), "libCMNSocketInterface.so not on java.library.path");
  }

  @Test
  void connectSendAndReceiveOverLoopback() throws Exception
  {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
    {
      // As ADV_Thread.startSocketThread: socket, bind to the source address, then connect
      // (CMN_OpenSocketThread passes target, socket, port).
      int iSocket = socketapi.getSocket();
      assertTrue(iSocket >= 0);
      int iLocalPort = socketapi.bind(iSocket, LOOPBACK);
      assertTrue(iLocalPort > 0);
      assertEquals(0, socketapi.connect(LOOPBACK, iSocket, server.getLocalPort()));

      try (Socket peer = server.accept())
      {
        // The accepted connection's remote port equals the port bind returned, which shows the
        // connect went out from the bound socket.
        assertEquals(iLocalPort, peer.getPort());
        peer.setSoTimeout(5000);

        String request = "HEAD / HTTP/1.0\r\n\r\n";
        assertEquals(request.length(), socketapi.send(iSocket, request));
        assertEquals(request, new String(peer.getInputStream().readNBytes(request.length()), "ISO-8859-1"));

        // Nothing has arrived yet: select times out.
        assertEquals(0, socketapi.select(iSocket, 100));

        OutputStream out = peer.getOutputStream();
        out.write("HTTP/1.0 200 OK\r\n".getBytes("ISO-8859-1"));
        // The flush makes sure the reply bytes are on the wire before the 5 s select waits for
        // them.
        out.flush();
        assertTrue(socketapi.select(iSocket, 5000) > 0);
        assertEquals("HTTP/1.0 200 OK\r\n", socketapi.recv(iSocket));
      }
      socketapi.close(iSocket);
    }
  }

  @Test
  void connectToClosedPortFails() throws Exception
  {
    int port;
    // The port comes from a server socket that is closed again at once, so nothing listens there
    // and connect returns -1.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
    {
      port = server.getLocalPort();
    }
    int iSocket = socketapi.getSocket();
    assertEquals(-1, socketapi.connect(LOOPBACK, iSocket, port));
    socketapi.close(iSocket);
  }

  @Test
  void systemCallReturnsTheExitStatus()
  {
    // systemCall hands back the command's exit status, so true gives 0 and exit 3 gives 3.
    assertEquals(0, socketapi.systemCall("true 1>/dev/null 2>&1"));
    assertEquals(3, socketapi.systemCall("exit 3"));
  }
}
