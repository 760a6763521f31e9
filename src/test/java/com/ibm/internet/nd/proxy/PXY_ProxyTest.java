package com.ibm.internet.nd.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.internet.nd.server.SRV_MBLConfigServer;
import com.ibm.internet.nd.server.ServerHarness;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Mailbox proxy (MBL): `port add ... protocol pop3` starts a proxy on the cluster address, which
 * relays POP3 sessions to loopback back ends (keeping a user on one server), and `port remove`
 * stops it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PXY_ProxyTest {

  static int port;

  @BeforeAll
  static void start() throws Exception {
    port = ServerHarness.freePort();
    // The back ends are bound before the server starts, so they can accept as soon as the proxy
    // relays.
    backEnd("127.0.0.2");
    backEnd("127.0.0.3");
    String p = "127.0.0.1:" + port;
    ServerHarness.start(ServerHarness.withoutAffinityPort(SRV_MBLConfigServer::main),
        "mlcontrol cluster add 127.0.0.1\n"
            + "mlcontrol port add " + p + " protocol pop3 stickytime 60\n"
            + "mlcontrol server add " + p + ":127.0.0.2\n"
            + "mlcontrol server add " + p + ":127.0.0.3\n", true);
  }

  /** A scripted POP3 server on addr:port that signs its last answer with its address. */
  static void backEnd(String addr) throws IOException {
    ServerSocket ss = new ServerSocket();
    ss.bind(new InetSocketAddress(addr, port));
    // Serves one connection at a time. STAT gets a fixed count, QUIT's answer names this back end
    // and ends the session, and any other command gets +OK.
    Thread t = new Thread(() -> {
      while (true) {
        try (Socket c = ss.accept()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
          OutputStream out = c.getOutputStream();
          out.write("+OK ready\r\n".getBytes());
          for (String l; null != (l = in.readLine()); ) {
            String cmd = l.split(" ")[0];
            out.write((cmd.equals("STAT") ? "+OK 1 120\r\n" : cmd.equals("QUIT") ? "+OK bye " + addr + "\r\n" : "+OK\r\n").getBytes());
            if (cmd.equals("QUIT")) break;
          }
        } catch (IOException e) {
          return;
        }
      }
    });
    // A daemon thread, so the endless accept loop never keeps the JVM alive after the tests.
    t.setDaemon(true);
    t.start();
  }

  /** A client's session through the proxy; returns the proxy's and the back end's answers. */
  static List<String> session(String user) throws IOException {
    try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
      s.setSoTimeout(10000);
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
      // Index 0 is the proxy's greeting; the four commands add answers 1 to 4, with QUIT's answer
      // last.
      List<String> answers = new ArrayList<>(List.of(in.readLine()));
      for (String cmd : new String[] {"USER " + user, "PASS secret", "STAT", "QUIT"}) {
        s.getOutputStream().write((cmd + "\r\n").getBytes());
        answers.add(in.readLine());
      }
      return answers;
    }
  }

  @Test
  @Order(1)
  void relaysSessionsAndKeepsAUserOnHisServer() throws Exception {
    List<String> alice = session("alice");
    // The first four answers are the same whichever back end serves; only the QUIT line differs.
    assertEquals(List.of("+OK POP3 proxy ready", "+OK", "+OK", "+OK 1 120"), alice.subList(0, 4));
    String bob = session("bob").get(4);
    // Bob must land on the other back end, and a second alice session must return to alice's,
    // within the 60 s stickytime.
    assertNotEquals(alice.get(4), bob);
    assertEquals(alice.get(4), session("alice").get(4));
  }

  @Test
  @Order(2)
  void portRemoveStopsTheProxy() {
    assertEquals("PROXY_STOPPED VALID_PORT_REMOVE", ServerHarness.keys("port remove 127.0.0.1:" + port));
    assertThrows(IOException.class, () -> new Socket(InetAddress.getLoopbackAddress(), port).close());
  }
}
