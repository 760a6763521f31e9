/*
 * Starts the dispatcher with one cluster and port, adds three servers, and runs a local HTTP peer
 * for two of them while the third stays silent. The first ordered test starts the manager and an
 * http advisor and waits for weights and loads to settle. The second relies on that running
 * manager, changes its settings and the advisor's, and ends by stopping both. keys gives a
 * command's reply keys, responses the full replies, and report turns the weight report into a map
 * keyed by server.
 */
package com.ibm.internet.nd.manager;

import static com.ibm.internet.nd.server.ServerHarness.await;
import static com.ibm.internet.nd.server.ServerHarness.keys;
import static com.ibm.internet.nd.server.ServerHarness.responses;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.internet.nd.advisors.LoopbackPeer;
import com.ibm.internet.nd.common.CMN_PortNum;
import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.server.SRV_KNDConfigServer;
import com.ibm.internet.nd.server.ServerHarness;
import java.nio.file.Files;
import java.util.*;
import org.junit.jupiter.api.*;

/**
 * The manager with an http advisor on a port whose servers are local HTTP servers, one of them
 * stopped, as a user runs them; then the manager and advisor settings and what they refuse.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MGR_ManagerTest {

  static final String UP1 = "127.0.0.2", UP2 = "127.0.0.3", DOWN = "127.0.0.4";
  static final String HTTP = "HTTP/1.0 200 OK\r\nContent-Length: 2\r\n\r\nok";
  static int port;
  static final List<LoopbackPeer> peers = new ArrayList<>();

  @BeforeAll
  static void start() throws Exception {
    port = ServerHarness.freePort();
    ServerHarness.start(SRV_KNDConfigServer::main, "ndcontrol cluster add 127.0.0.1\nndcontrol port add 127.0.0.1:" + port + "\n", true);
    for (String s : new String[] {UP1, UP2, DOWN}) {
      assertEquals("SERVER_ADDED", keys("server add 127.0.0.1:" + port + ":" + s));
      peers.add(new LoopbackPeer(s, port, null, HTTP, false));
    }
    peers.remove(2).close();
  }

  @AfterAll
  static void stop() throws Exception {
    for (LoopbackPeer p : peers) p.close();
  }

  /** From manager report: for each server, "weight/port load" ("down" for no load). */
  static Map<String, String> report() {
    Map<String, String> m = new HashMap<>();
    String server = null, weight = null;
    for (RMI_Response r : responses("manager report")) {
      Object[] o = r.getObjects();
      if (r.getKey().equals("WEIGHT_REPORT_BODY")) {
        server = o[0].toString().trim();
        weight = o[1].toString().trim();
      } else if (server != null && (r.getKey().equals("WEIGHT_REPORT_ENTRY") || r.getKey().equals("WEIGHT_REPORT_DOWN"))) {
        m.put(server, weight + "/" + (o == null || o.length == 0 ? "down" : o[0].toString().trim()));
        server = null;
      }
    }
    return m;
  }

  @Test
  @Order(1)
  void managerReportShowsTheAdvisorLoadsAndWeightsThatFollowThem() throws Exception {
    assertEquals("MANAGER_STARTED", keys("manager start manager.log " + ServerHarness.freePort()));
    // A second start is refused while the first is running.
    assertEquals("MANAGER_ALREADY_STARTED", keys("manager start"));
    // An advisor finds the servers in the manager's port table, filled by the manager's first cycle.
    await(20, () -> "port table", () -> MGR_Manager.ThePortTable.getExternalAddresses(new CMN_PortNum(port)) != null);
    assertEquals("ERROR_UNKNOWN_ADVISOR", keys("advisor start nosuch " + port));
    // A reply can carry more than one key (manager stop below returns two), so only the leading
    // key is checked.
    assertTrue(keys("advisor start http " + port).startsWith("ADVISOR_NOT_ON_PORT"));
    // One-second cycles let the awaits below settle sooner.
    keys("manager interval 1");
    await(20, () -> "weights follow the loads: " + report(), () -> {
      Map<String, String> r = report();
      // All three servers must be reported: the silent one with weight 0 and load -1, and the two
      // live ones with neither.
      return r.size() == 3 && r.get(DOWN).equals("0/-1")
          && !r.get(UP1).startsWith("0/") && !r.get(UP1).endsWith("/-1")
          && !r.get(UP2).startsWith("0/") && !r.get(UP2).endsWith("/-1");
    });
    // A quiesced server gets no new connections: weight 0 at the next cycle.
    assertEquals("VALID_MANAGER_QUIESCE", keys("manager quiesce " + UP1));
    assertEquals("HOST_ALREADY_QUIESCED", keys("manager quiesce " + UP1));
    // The weight drops only at the next manager cycle, so it is awaited rather than read at once.
    await(20, () -> "quiesced server weight 0: " + report(), () -> report().get(UP1).startsWith("0/"));
    assertEquals("VALID_MANAGER_UNQUIESCE", keys("manager unquiesce " + UP1));
    assertEquals("HOST_ALREADY_UNQUIESCED", keys("manager unquiesce " + UP1));
    assertEquals("UNKNOWN_SERVER_ADDRESS", keys("manager quiesce 127.0.0.9"));
  }

  @Test
  @Order(2)
  void managerAndAdvisorSettingsAndTheirRefusals() throws Exception {
    String adv = "http " + port + " ";
    // Each line pairs an accepted value with a refused one and checks both keys in a single
    // assert.
    assertEquals("VALID_MANAGER_INTERVAL INVALID_MANAGER_INTERVAL", keys("manager interval 3") + " " + keys("manager interval 0"));
    assertEquals("VALID_MANAGER_LOGLEVEL INVALID_MANAGER_LOGLEVEL", keys("manager loglevel 2") + " " + keys("manager loglevel 9"));
    assertEquals("VALID_MANAGER_LOGSIZE VALID_MANAGER_LOGSIZE_UNLIMITED", keys("manager logsize 2000000") + " " + keys("manager logsize unlimited"));
    assertEquals("VALID_MANAGER_SENSITIVITY INVALID_MANAGER_SENSITIVITY", keys("manager sensitivity 53") + " " + keys("manager sensitivity 0"));
    assertEquals("VALID_MANAGER_SMOOTHING INVALID_MANAGER_SMOOTHING", keys("manager smoothing 2.5") + " " + keys("manager smoothing 0.5"));
    Object[] status = responses("manager status").get(0).getObjects();
    // The status fields at these positions must show the log name and the values set above:
    // loglevel 2, sensitivity 53, smoothing 2.5 and interval 3.
    assertEquals("manager.log 2 53 2.5 3", status[1] + " " + status[2] + " " + status[4] + " " + status[5] + " " + status[6]);
    assertTrue(responses("manager version").get(0).getKey().contains("Manager Version"));

    assertEquals("VALID_ADVISOR_INTERVAL INVALID_ADVISOR_INTERVAL", keys("advisor interval " + adv + "3") + " " + keys("advisor interval " + adv + "0"));
    assertEquals("VALID_ADVISOR_TIMEOUT VALID_ADVISOR_TIMEOUT", keys("advisor timeout " + adv + "10") + " " + keys("advisor timeout " + adv + "unlimited"));
    assertEquals("VALID_ADVISOR_CONNECT_TIMEOUT VALID_ADVISOR_RECEIVE_TIMEOUT", keys("advisor connecttimeout " + adv + "2") + " " + keys("advisor receivetimeout " + adv + "2"));
    assertEquals("VALID_ADVISOR_LOGLEVEL VALID_ADVISOR_LOGSIZE", keys("advisor loglevel " + adv + "2") + " " + keys("advisor logsize " + adv + "500000"));
    Object[] info = responses("advisor status " + adv).get(0).getObjects();
    // The advisor status must reflect the interval of 3, the log size of 500000 and the values of
    // 2 set above.
    assertEquals("3 2 500000 2 2", info[0] + " " + info[3] + " " + info[4] + " " + info[5] + " " + info[6]);
    assertTrue(responses("advisor version " + adv).get(0).getKey().contains("Version"));
    assertTrue(keys("advisor list").contains("ADVISOR_TABLE_ENTRY"));
    assertEquals("ERROR_PORT_ALREADY_ADVISED", keys("advisor start " + adv));
    // No ftp advisor was ever started on this port.
    assertEquals("ADVISOR_NOT_RUNNING", keys("advisor report ftp " + port));

    // Proportions are saved as they were given (0.53 x 100 is 52.99...).
    keys("metric add 127.0.0.1:cpuload");
    keys("metric add 127.0.0.1:memload");
    assertEquals("VALID_METRIC_PROPORTION", keys("metric proportions 127.0.0.1 53 47"));
    keys("file save saved.cfg");
    // The trailing space ends the match after 47, so a saved 47.0 or 470 would fail it.
    assertTrue(Files.readString(ServerHarness.dir.resolve("saved.cfg")).contains("metric proportions 127.0.0.1 53 47 "));

    // Stopping the manager also stops its advisor, which is reported first; after that, manager
    // and advisor commands are both refused.
    assertEquals("ADVISOR_STOPPED_ON_PORT MANAGER_STOPPED", keys("manager stop"));
    assertEquals("MANAGER_NOT_STARTED", keys("manager status"));
    assertEquals("MANAGER_NOT_STARTED", keys("advisor list"));
  }
}
