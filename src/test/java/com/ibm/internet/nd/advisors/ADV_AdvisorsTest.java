package com.ibm.internet.nd.advisors;

import static com.ibm.internet.nd.server.ServerHarness.await;
import static com.ibm.internet.nd.server.ServerHarness.keys;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ibm.internet.nd.common.CMN_PortNum;
import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_KNDConfigServer;
import com.ibm.internet.nd.server.ServerHarness;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import javax.net.ssl.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Every protocol advisor started as a user starts it (advisor start name port), run by ADV_Base and
 * ADV_Thread against a loopback peer that speaks its protocol (server UP) and against an address
 * where nothing listens (server DOWN), with the loads read back from advisor report. (MGR_ManagerTest
 * runs the http advisor so.)
 */
class ADV_AdvisorsTest {

  static final String UP = "127.0.0.2", DOWN = "127.0.0.3";
  static final Map<String, Integer> ports = new HashMap<>();
  static final List<AutoCloseable> peers = new ArrayList<>();
  static SSLContext tls;

  /**
   * Greeting and reply of each advisor's peer ("-" none; "^" is CR LF; a reply ending in "+" keeps
   * the connection open after it), the lowest load expected.
   */
  static final String[][] CASES = {
    {"ftp", "220 ready^", "215 UNIX^", "0"},
    {"imap", "* OK load=[250] ready^", "* BYE^", "250"},
    {"pop3", "+OK load=[300] ready^", "+OK bye^", "300"},
    {"nntp", "200 ready^", "205 bye^", "0"},
    {"smtp", "220 ready^", "221 bye^", "0"},
    {"telnet", "login: ", "-", "0"},
    {"connect", "-", "-", "0"},
    {"db2", "-", "x", "0"},
    {"rexec", "-", "\0", "0"},
    {"ldap", "-", "0+", "0"},
    {"cachingproxy", "-", "HTTP/1.0 200 OK^^CP-LB-1/0/0/45/100^", "450"},
    {"ibmproxy", "-", "HTTP/1.0 200 OK^^WTE-ND-1/0/0/40/100^", "400"},
    {"was", "-", "HTTP/1.1 200 ok^^NDAdvisor/0.91 250^", "250"},
    {"ssl", "tls", "-", "0"},
    {"tls", "tls", "-", "0"},
    {"ldapuri", "ldap", "-", "0"},
    {"wlm", "42\n", "-", "42"},
    {"ping", "-", "-", "10"},
    {"self", "-", "-", "0"},
  };

  @BeforeAll
  static void start() throws Exception {
    ServerHarness.start(SRV_KNDConfigServer::main, "", true);
    tls = selfSignedContext();
    keys("cluster add 127.0.0.1");
    for (String[] c : CASES) {
      int port = ServerHarness.freePort();
      ports.put(c[0], port);
      keys("port add 127.0.0.1:" + port);
      keys("server add 127.0.0.1:" + port + ":" + UP);
      keys("server add 127.0.0.1:" + port + ":" + DOWN);
      if (c[1].equals("tls")) {
        peers.add(new LoopbackPeer(tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName(UP)), null, null, false));
      } else if (c[1].equals("ldap")) {
        peers.add(ldapPeer(port));
      } else {
        peers.add(new LoopbackPeer(UP, port, text(c[1]), text(c[2].replace("+", "")), c[2].endsWith("+")));
      }
    }
    for (String server : new String[] {UP, DOWN}) {
      String s = "server set 127.0.0.1:" + ports.get("ldapuri") + ":" + server;
      keys(s + " advisorrequest ldap://" + server + ":" + ports.get("ldapuri") + "/dc=peer??base?(objectClass=*)");
      keys(s + " advisorresponse peer");
    }
    // The reach advisor starts with the manager and pings the servers already configured.
    assertEquals("MANAGER_STARTED", keys("manager start manager.log " + ServerHarness.freePort()));
    // The advisors find the servers in the manager's port table, filled by the manager's first cycle.
    await(10, () -> "port table", () -> MGR_Manager.ThePortTable.getExternalAddresses(new CMN_PortNum(ports.get("wlm"))) != null);
    // The wlm advisor waits one interval before its first cycle, so it starts here.
    assertTrue(keys("advisor start wlm " + ports.get("wlm")).startsWith("ADVISOR_NOT_ON_PORT"));
  }

  @AfterAll
  static void stop() throws Exception {
    for (AutoCloseable p : peers) p.close();
  }

  static String text(String s) {
    return s.equals("-") ? null : s.replace("^", "\r\n");
  }

  /** The loads of advisor report, by server, once both servers have one (at most 20 s). */
  static Map<String, Integer> loads(String name) throws InterruptedException {
    Map<String, Integer> loads = new HashMap<>();
    for (long end = System.currentTimeMillis() + 20000; loads.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(100)) {
      for (RMI_Response r : ServerHarness.responses("advisor report " + name + " " + ports.get(name)))
        if (r.getKey().equals("ADV_REPORT_ENTRY")) loads.put((String) r.getObjects()[1], Integer.valueOf((String) r.getObjects()[2]));
    }
    return loads;
  }

  /** The advisors that probe each server (all but wlm, ping and self). */
  static Stream<Arguments> probing() {
    return Arrays.stream(CASES).filter(c -> !Set.of("wlm", "ping", "self").contains(c[0])).map(c -> Arguments.of(c[0], Integer.valueOf(c[3])));
  }

  @ParameterizedTest(name = "{0}")
  @MethodSource("probing")
  void advisorGetsALoadFromItsPeerAndMinusOneWhereNothingListens(String name, int min) throws Exception {
    assertTrue(keys("advisor start " + name + " " + ports.get(name)).startsWith("ADVISOR_NOT_ON_PORT"));
    try {
      Map<String, Integer> loads = loads(name);
      assertTrue(loads.get(UP) >= min, () -> name + " " + loads);
      assertEquals(-1, loads.get(DOWN), () -> name + " " + loads);
    } finally {
      keys("advisor stop " + name + " " + ports.get(name));
    }
  }

  /** A proxy that reports a maximum of 0 threads gets -1, and its advisor goes on to the next server. */
  @Test
  void proxyAdvisorsTakeAZeroThreadMaximumAsNoLoad() throws Exception {
    for (String[] c : new String[][] {{"cachingproxy", "CP-LB-1/0/0/0/0"}, {"ibmproxy", "WTE-ND-1/0/0/0/0"}}) {
      int port = ServerHarness.freePort();
      keys("port add 127.0.0.1:" + port);
      keys("server add 127.0.0.1:" + port + ":" + UP);
      keys("server add 127.0.0.1:" + port + ":" + DOWN);
      peers.add(new LoopbackPeer(UP, port, null, text("HTTP/1.0 200 OK^^" + c[1] + "^"), false));
      await(10, () -> "port table", () -> MGR_Manager.ThePortTable.getExternalAddresses(new CMN_PortNum(port)) != null);
      keys("advisor start " + c[0] + " " + port);
      Map<String, Integer> loads = new HashMap<>();
      await(20, () -> c[0] + " " + loads, () -> {
        for (RMI_Response r : ServerHarness.responses("advisor report " + c[0] + " " + port))
          if (r.getKey().equals("ADV_REPORT_ENTRY")) loads.put((String) r.getObjects()[1], Integer.valueOf((String) r.getObjects()[2]));
        return loads.size() == 2;
      });
      keys("advisor stop " + c[0] + " " + port);
      assertEquals(Map.of(UP, -1, DOWN, -1), loads);
    }
  }

  @Test
  void wlmTurnsTheAgentLineIntoASystemLoad() throws Exception {
    // Until its first cycle, one interval after the start, the report lists every host as -1.
    Map<String, Integer> loads = loads("wlm");
    for (long end = System.currentTimeMillis() + 15000; loads.get(UP) == -1 && System.currentTimeMillis() < end; ) {
      Thread.sleep(200);
      loads = loads("wlm");
    }
    assertEquals(42, loads.get(UP));
    assertEquals(-1, loads.get(DOWN));
    assertEquals("ADVISOR_STOPPED_ON_PORT", keys("advisor stop wlm " + ports.get("wlm")));
  }

  /** The reach advisor pings the servers over ICMP; the ping advisor then reports them. */
  @Test
  void reachPingsTheServersAndThePingAdvisorReportsThem() throws Exception {
    int s = SRV_ConfigServer.socketapi.getIcmpSocket(0);
    assumeTrue(s > 0, "no ICMP socket for this user (raw, or datagram per net.ipv4.ping_group_range)");
    SRV_ConfigServer.socketapi.close(s);
    MGR_HostTE host = SRV_ConfigServer.TheHostTable.getEntry(UP);
    await(15, () -> "reachable " + host.getReachable(), () -> host.getReachable() == 1);
    keys("advisor start ping " + ports.get("ping"));
    assertEquals(10, loads("ping").get(UP));
    keys("advisor stop ping " + ports.get("ping"));
  }

  @Test
  void selfWritesTheExecutorRateForTheCollocatedServer() throws Exception {
    Path status = ServerHarness.dir.resolve("dsloadstat");
    keys("advisor start self " + ports.get("self"));
    // The advisor creates the file, then writes it: wait for the content.
    await(5, () -> "no " + status, () -> status.toFile().length() > 0);
    assertEquals("0", Files.readString(status));
    keys("advisor stop self " + ports.get("self"));
  }

  /** A TLS context with a throwaway self-signed key made by keytool. */
  static SSLContext selfSignedContext() throws Exception {
    Path ks = Files.createTempDirectory("nd").resolve("peer.p12");
    Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
        "-genkeypair", "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", "secret",
        "-alias", "peer", "-keyalg", "RSA", "-dname", "CN=peer", "-validity", "1").inheritIO().start();
    boolean done = p.waitFor(60, TimeUnit.SECONDS);
    p.destroyForcibly();
    assertTrue(done && p.exitValue() == 0, "keytool failed");
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(ks)) { store.load(in, "secret".toCharArray()); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(store, "secret".toCharArray());
    SSLContext c = SSLContext.getInstance("TLS");
    c.init(kmf.getKeyManagers(), null, null);
    return c;
  }

  /**
   * A tiny LDAP server: answers a bind with success, a search with one entry (dc=peer, cn: peer)
   * and its done message, and closes on unbind. Message ids are taken as one byte.
   */
  static AutoCloseable ldapPeer(int port) throws IOException {
    ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(UP));
    LoopbackPeer.serve(server, s -> {
      try (s) {
        s.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        byte[] ok = {0x0a, 1, 0, 4, 0, 4, 0};
        while (in.readUnsignedByte() == 0x30) {
          byte[] msg = new byte[berLength(in)];
          in.readFully(msg);
          byte[] id = {2, 1, msg[2]};
          int op = msg[3] & 0xff;
          if (op == 0x60) out.write(tlv(0x30, id, tlv(0x61, ok)));
          if (op == 0x63) {
            out.write(tlv(0x30, id, tlv(0x64, tlv(4, "dc=peer".getBytes()),
                tlv(0x30, tlv(0x30, tlv(4, "cn".getBytes()), tlv(0x31, tlv(4, "peer".getBytes())))))));
            out.write(tlv(0x30, id, tlv(0x65, ok)));
          }
          if (op == 0x42) break;
        }
      } catch (IOException e) {
        // the client went away
      }
    });
    return server;
  }

  static int berLength(DataInputStream in) throws IOException {
    int n = in.readUnsignedByte();
    if (n < 128) return n;
    int r = 0;
    for (int i = 0; i < (n & 0x7f); i++) r = r << 8 | in.readUnsignedByte();
    return r;
  }

  static byte[] tlv(int tag, byte[]... parts) throws IOException {
    ByteArrayOutputStream v = new ByteArrayOutputStream();
    for (byte[] p : parts) v.write(p);
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    o.write(tag);
    o.write(v.size());   // the peer's messages stay below 128 bytes
    v.writeTo(o);
    return o.toByteArray();
  }
}
