/*
 * Starts the site selector server once for the whole class, using the sample configuration plus a
 * round-robin site, then talks to its name server over UDP on a free loopback port. Each test
 * builds a raw query with query, reads back the reply bytes and checks header fields, the response
 * code or the answer address, which answer takes from the reply's tail.
 */
package com.ibm.internet.nd.dns.nameserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.internet.nd.server.SRV_SSRConfigServer;
import com.ibm.internet.nd.server.ServerHarness;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The site selector's name server answering real DNS queries on a loopback port, as started by
 * the sample configuration (site www.example.test, rule "local" for client 127.0.0.1).
 */
class DNS_NameServerTest {

  static int port;

  @BeforeAll
  static void start() throws Exception {
    port = ServerHarness.freePort();
    // Set before the server starts; query sends to this same port.
    System.setProperty("ND_DNS_PORT", String.valueOf(port));
    ServerHarness.start(ServerHarness.withoutAffinityPort(SRV_SSRConfigServer::main),
        Files.readString(Path.of("samples/siteselector.cfg"))
            + "sscontrol sitename add rr.example.test\n"
            + "sscontrol server add rr.example.test:127.0.0.2+127.0.0.3+127.0.0.4\n"
            + "sscontrol server down rr.example.test:127.0.0.4\n", true);
  }

  /** Sends a query (id 0x1234, recursion desired) from 127.0.0.1 and returns the reply. */
  static byte[] query(String name, int type) throws Exception {
    ByteArrayOutputStream q = new ByteArrayOutputStream();
    q.write(new byte[] {0x12, 0x34, 0x01, 0x00, 0, 1, 0, 0, 0, 0, 0, 0});
    for (String label : name.split("\\.")) {
      // write keeps only the low eight bits, so a label longer than 255 characters would not be
      // encoded correctly.
      q.write(label.length());
      q.write(label.getBytes("US-ASCII"));
    }
    // The cast writes only the low byte of type, so a type must be below 256.
    q.write(new byte[] {0, 0, (byte) type, 0, 1});
    // Port 0 takes any free port; the loopback bind makes the query come from the client the
    // site's rule expects.
    try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      s.setSoTimeout(5000);
      s.send(new DatagramPacket(q.toByteArray(), q.size(), InetAddress.getLoopbackAddress(), port));
      DatagramPacket p = new DatagramPacket(new byte[512], 512);
      s.receive(p);
      // Trimmed to the received length so answer can count back from the end of the reply.
      return Arrays.copyOf(p.getData(), p.getLength());
    }
  }

  /** The address of the reply's one answer record, which ends the reply. */
  static String answer(byte[] r) throws Exception {
    assertEquals(1, r[7]);
    return InetAddress.getByAddress(Arrays.copyOfRange(r, r.length - 4, r.length)).getHostAddress();
  }

  @Test
  void siteNameIsAnsweredByItsRuleWithTheSiteTtl() throws Exception {
    byte[] r = query("www.example.test", 1);
    assertEquals(0x1234, ((r[0] & 0xFF) << 8) | (r[1] & 0xFF));
    assertEquals(0x85, r[2] & 0xFF);                     // response, authoritative, rd echoed
    assertEquals(0, r[3] & 0x0F);                        // NOERROR
    // Counting back from the end past four address bytes and a two-byte length, the TTL's last
    // byte sits at length minus 7.
    assertEquals(30, r[r.length - 7]);                   // TTL low byte
    assertEquals("127.0.0.3", answer(r));
  }

  @Test
  void serversTakeTurnsAndADownServerIsLeftOut() throws Exception {
    Set<String> seen = new TreeSet<>();
    for (int i = 0; i < 4; i++) seen.add(answer(query("rr.example.test", 1)));
    assertEquals(Set.of("127.0.0.2", "127.0.0.3"), seen);
  }

  @Test
  void otherNamesAreRefusedAndOtherTypesHaveNoRecord() throws Exception {
    byte[] r = query("other.test", 1);
    assertEquals(5, r[3] & 0x0F);                        // REFUSED
    assertEquals(0, r[7]);
    r = query("www.example.test", 28);                   // AAAA
    assertEquals(0, r[3] & 0x0F);
    assertEquals(0, r[7]);
  }
}
