/*
 * Starts the content-routing (WTE) config server in this JVM with a valid licence and two ports,
 * then checks its rules two ways: through the command handler, and over the content handler's
 * binary protocol on a socket. On that socket one connection initialization is sent and
 * acknowledged first. Any number of requests then follow on the same streams, each opening with
 * its own authentication exchange. request writes eight optional strings and reads back a result
 * code and five optional strings, which are compared with the server and rule the configuration
 * should choose.
 */
package com.ibm.internet.nd.server;

import static com.ibm.internet.nd.server.ServerHarness.keys;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.internet.nd.common.CMN_Utilities;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Content routing (WTE): content rules set up by the configuration file, and the content
 * handler answering a client on the content port with the server a rule chose.
 */
class SRV_ContentHandlerTest {

  @BeforeAll
  static void start() throws Exception {
    // withoutAffinityPort drops the fourth harness argument, since this mode's main takes five.
    ServerHarness.start(ServerHarness.withoutAffinityPort(SRV_WTEConfigServer::main),
        "cbrcontrol cluster add 127.0.0.1\n"
            + "cbrcontrol port add 127.0.0.1:80\n"
            + "cbrcontrol server add 127.0.0.1:80:127.0.0.2\n"
            + "cbrcontrol server add 127.0.0.1:80:127.0.0.3\n"
            + "cbrcontrol server set 127.0.0.1:80:127.0.0.2 weight 5\n"
            + "cbrcontrol server set 127.0.0.1:80:127.0.0.3 weight 5\n"
            + "cbrcontrol rule add 127.0.0.1:80:images type content pattern path=/images/*\n"
            + "cbrcontrol rule useserver 127.0.0.1:80:images 127.0.0.3\n"
            + "cbrcontrol port add 127.0.0.1:82\n"
            + "cbrcontrol server add 127.0.0.1:82:127.0.0.2\n"
            + "cbrcontrol server set 127.0.0.1:82:127.0.0.2 weight 5\n"
            + "cbrcontrol rule add 127.0.0.1:82:near type ip beginrange 127.0.0.1\n"
            + "cbrcontrol rule useserver 127.0.0.1:82:near 127.0.0.2\n", true);
  }

  @Test
  void contentRulesThroughTheCommandHandler() {
    String status = ServerHarness.run("rule status 127.0.0.1:80:images");
    assertTrue(status.contains("path=/images/*") && status.contains("127.0.0.3"), status);
    // A content rule with no pattern is refused, and on this port a rule of type time is refused
    // as well.
    assertEquals("ERROR_PATTERN_REQUIRED", keys("rule add 127.0.0.1:80:nopattern type content"));
    assertEquals("ERROR_CONTENT_PORT_ONLY", keys("rule add 127.0.0.1:80:timed type time pattern path=/x"));
  }

  /** Sends one request (cluster, port, client, url, protocol, path) and returns the reply fields. */
  static List<Object> request(DataOutputStream out, DataInputStream in, String... fields) throws Exception {
    assertEquals(0, CMN_Utilities.sendAuthentication(out));
    // Exactly eight presence flags are always written; with the six fields the tests pass, slots 6
    // and 7 go out as false with no string.
    for (int i = 0; i < 8; i++) {
      String f = i < fields.length ? fields[i] : null;
      out.writeBoolean(null != f);
      if (null != f) out.writeUTF(f);
    }
    out.flush();
    // The server's authentication answer comes before the reply and must be 0.
    assertEquals(0, CMN_Utilities.receiveAuthentication(in));
    List<Object> reply = new ArrayList<>();
    // The reply list always has six elements: the int result, then five strings, each preceded by
    // a presence flag and null where absent.
    reply.add(in.readInt());
    for (int i = 0; i < 5; i++) reply.add(in.readBoolean() ? in.readUTF() : null);
    return reply;
  }

  @Test
  void contentHandlerAnswersWithTheServerTheRuleChose() throws Exception {
    try (Socket s = new Socket(InetAddress.getLoopbackAddress(), SRV_ConfigServer.iAffinityPort)) {
      // Ten seconds bound each read, so a server that never answers fails the test instead of
      // hanging it.
      s.setSoTimeout(10000);
      DataOutputStream out = new DataOutputStream(s.getOutputStream());
      DataInputStream in = new DataInputStream(s.getInputStream());
      // connection initialization: authentication, then version, name and port in 116 bytes
      CMN_Utilities.sendAuthentication(out);
      // Unset bytes stay zero: "4.0" fills bytes 0 to 2, "cbrtest" bytes 12 to 18, and the port
      // value 80 the last byte.
      byte[] cib = new byte[116];
      System.arraycopy("4.0".getBytes(), 0, cib, 0, 3);
      System.arraycopy("cbrtest".getBytes(), 0, cib, 12, 7);
      cib[115] = 80;
      out.write(cib);
      out.flush();
      assertEquals(0, CMN_Utilities.receiveAuthentication(in));

      List<Object> hit = request(out, in, "127.0.0.1", "80", "127.0.0.9",
          "http://127.0.0.1/images/a.gif", "http", "/images/a.gif");
      assertEquals(List.of(0, "127.0.0.3", "images", "http://127.0.0.3/images/a.gif"), hit.subList(0, 4));

      // No rule on port 80 matches /index.html, so the result is 1 and no server name comes back.
      List<Object> miss = request(out, in, "127.0.0.1", "80", "127.0.0.9",
          "http://127.0.0.1/index.html", "http", "/index.html");
      assertEquals(1, miss.get(0));
      assertNull(miss.get(1));

      // An ip rule's range is unsigned: its default end, 255.255.255.254, lies above the client.
      assertEquals(List.of(0, "127.0.0.2", "near"),
          request(out, in, "127.0.0.1", "82", "127.0.0.9", "http://127.0.0.1:82/", "http", "/").subList(0, 3));

      // Port 81 was never added to the cluster, and the result code is -1.
      assertEquals(-1, request(out, in, "127.0.0.1", "81", "127.0.0.9", "http://127.0.0.1:81/", "http", "/").get(0));
    }
  }
}
