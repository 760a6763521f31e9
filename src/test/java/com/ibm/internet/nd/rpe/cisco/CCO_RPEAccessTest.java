package com.ibm.internet.nd.rpe.cisco;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.internet.nd.rpe.RPE_EngineStandIn;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_RPEConfigServer;
import com.ibm.internet.nd.server.ServerHarness;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Variable;

/**
 * The remote packet engine mode (sample configuration: cluster 127.0.0.10, port 80, servers
 * 127.0.0.2 and 127.0.0.3, manager started) sending server states and weights over SNMP to the
 * engine stand-in on a loopback port.
 */
class CCO_RPEAccessTest {

  static RPE_EngineStandIn engine;

  @BeforeAll
  static void start() throws Exception {
    int port = ServerHarness.freePort();
    System.setProperty("nd.rpe.port", String.valueOf(port));
    engine = new RPE_EngineStandIn(port);
    ServerHarness.start(ServerHarness.withoutAffinityPort(SRV_RPEConfigServer::main),
        Files.readString(Path.of("samples/rpe.cfg")), true);
  }

  @AfterAll
  static void stop() throws Exception {
    engine.close();
  }

  /** What the engine holds in that column of the server's row. */
  static Variable row(int column, String server) {
    return engine.get(CCO_RPEAccess.sRpeServerEntry + "." + column + ".127.0.0.10.80." + server);
  }

  @Test
  void serverDownAndUpReachTheEngine() {
    // A manager cycle copies the weights and writes them back, which would undo a server down that
    // lands inside it; manager stop returns only after the manager's last cycle has ended.
    assertEquals("MANAGER_STOPPED", ServerHarness.keys("manager stop"));
    try {
      ServerHarness.run("server down 127.0.0.10:80:127.0.0.3");
      assertEquals(CCO_RPEAccess.RPE_STATUS_DOWN, row(CCO_RPEAccess.RPE_COL_STATUS, "127.0.0.3").toInt());
      ServerHarness.run("server up 127.0.0.10:80:127.0.0.3");
      assertEquals(CCO_RPEAccess.RPE_STATUS_UP, row(CCO_RPEAccess.RPE_COL_STATUS, "127.0.0.3").toInt());
    } finally {
      assertEquals("MANAGER_STARTED", ServerHarness.keys("manager start"));
    }
  }

  @Test
  void managerWeightsReachTheEngine() throws Exception {
    // the manager sends weights when they change: move one away from what it computes
    ServerHarness.run("server set 127.0.0.10:80:127.0.0.2 weight 1");
    // the manager's first cycle comes after 15 s
    ServerHarness.await(40, () -> "no weight on the engine", () -> row(CCO_RPEAccess.RPE_COL_WEIGHT, "127.0.0.2") != null);
    int weight = SRV_ConfigServer.TheExecutor.SelectCluster("127.0.0.10").SelectPort("80")
        .SelectServer("127.0.0.2").getWeight();
    assertEquals(weight, row(CCO_RPEAccess.RPE_COL_WEIGHT, "127.0.0.2").toInt());
  }
}
