package com.ibm.internet.nd.common;

import static com.ibm.internet.nd.server.ServerHarness.keys;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.manager.MGR_MetricTE;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_KNDConfigServer;
import com.ibm.internet.nd.server.ServerHarness;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The weight rule of CMNExecutor.updateWeights, run as one manager cycle runs it, on port loads put
 * into the manager's metric table as an advisor puts them. Each case uses a new port, whose
 * servers start at half the weight bound (10).
 */
class CMNExecutorWeightsTest {

  @BeforeAll
  static void start() throws Exception {
    ServerHarness.start(SRV_KNDConfigServer::main, "", true);
    keys("cluster add 127.0.0.1");
    assertEquals("MANAGER_STARTED", keys("manager start manager.log " + ServerHarness.freePort()));
    // The manager thread ends its current 2 s sleep, runs one cycle and then sleeps an hour, so
    // only the cycles run below change weights.
    keys("manager interval 3600");
    Thread.sleep(2500);
  }

  /** The weights of servers 127.0.0.2, .3, ... after one cycle with these port loads. */
  static String weigh(int... loads) throws Exception {
    int port = ServerHarness.freePort();
    keys("port add 127.0.0.1:" + port);
    MGR_MetricTE metrics = new MGR_MetricTE(new CMN_PortNum(port));
    for (int i = 0; i < loads.length; i++) {
      keys("server add 127.0.0.1:" + port + ":127.0.0." + (i + 2));
      metrics.addMetric("127.0.0." + (i + 2), new CMN_IpAddr("127.0.0.1"), loads[i]);
    }
    MGR_Manager.TheMetricTable.merge(metrics);
    SRV_ConfigServer.TheExecutor.updateWeights();
    CMNPort p = SRV_ConfigServer.TheExecutor.SelectCluster("127.0.0.1").SelectPort(String.valueOf(port));
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < loads.length; i++) sb.append(i == 0 ? "" : " ").append(p.SelectServer("127.0.0." + (i + 2)).getWeight());
    return sb.toString();
  }

  @Test
  void portLoadsCountByThePortProportionAndADownServerGetsZero() throws Exception {
    keys("manager smoothing 1.5");
    keys("manager sensitivity 5");
    keys("cluster set 127.0.0.1 proportions 0 0 100 0");
    assertEquals("11 1 0", weigh(100, 300, -1));
    // Without a port share the advisor's loads, -1 included, leave the weights even.
    keys("cluster set 127.0.0.1 proportions 50 50 0 0");
    assertEquals("10 10 10", weigh(100, 300, -1));
  }

  @Test
  void weightsChangeOnlyPastTheSensitivityAndALargerSmoothingFactorMovesThemLess() throws Exception {
    keys("manager smoothing 1.5");
    keys("cluster set 127.0.0.1 proportions 0 0 100 0");
    // 13 6 from 10 10 is a change of 7 in 20, 35 %.
    keys("manager sensitivity 40");
    assertEquals("10 10", weigh(100, 300));
    keys("manager sensitivity 30");
    assertEquals("13 6", weigh(100, 300));
    keys("manager sensitivity 5");
    keys("manager smoothing 3");
    assertEquals("11 8", weigh(100, 300));
  }
}
