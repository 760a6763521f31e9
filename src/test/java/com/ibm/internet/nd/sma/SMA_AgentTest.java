package com.ibm.internet.nd.sma;

import static com.ibm.internet.nd.server.ServerHarness.keys;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.server.SRV_KNDConfigServer;
import com.ibm.internet.nd.server.ServerHarness;
import java.nio.file.*;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/**
 * The metric server agent started from its command line (a child process, since its stop ends its
 * JVM): it runs a metric script from its script directory for the manager's server monitor and
 * for SMA_Client, and SMA_AgentStop stops it.
 */
class SMA_AgentTest {

  /** The metric load of server 127.0.0.2 in metric status. */
  static String load(String metric) {
    for (RMI_Response r : ServerHarness.responses("metric status 127.0.0.1:" + metric))
      if (r.getKey().equals("SERVER_METRIC_DATA") && "127.0.0.2".equals(r.getObjects()[0])) return (String) r.getObjects()[1];
    return null;
  }

  @Test
  void agentRunsAScriptMetricForTheManagerAndTheClientAndStops() throws Exception {
    int port = ServerHarness.freePort();
    ServerHarness.start(SRV_KNDConfigServer::main, "ndcontrol cluster add 127.0.0.1\nndcontrol port add 127.0.0.1:80\n"
        + "ndcontrol server add 127.0.0.1:80:127.0.0.2\nndcontrol cluster set 127.0.0.1 proportions 50 0 0 50\n", true);
    Path dir = ServerHarness.dir;
    Path scripts = Files.createDirectories(dir.resolve("scripts"));
    Files.writeString(scripts.resolve("fortytwo"), "#!/bin/sh\necho 42\n");
    scripts.resolve("fortytwo").toFile().setExecutable(true);
    // More on stderr than a pipe holds, then the value.
    Files.writeString(scripts.resolve("noisy"), "#!/bin/sh\nhead -c 300000 /dev/zero >&2\necho 42\n");
    scripts.resolve("noisy").toFile().setExecutable(true);
    Files.createDirectories(dir.resolve("logs"));
    Process agent = ServerHarness.java(dir, "agent", "com.ibm.internet.nd.sma.SMA_Agent", String.valueOf(port), "1", "100000",
        "logs/", "keys/", "scripts/");
    ServerHarness.await(15, () -> "agent did not start, see " + dir.resolve("agent.out"), () -> {
      try {
        LocateRegistry.getRegistry("127.0.0.1", port).lookup("SMA_RMI");
        return true;
      } catch (Exception e) {
        return false;
      }
    });

    // The manager's server monitor asks the agent of each server for the cluster's metrics.
    assertEquals("MANAGER_STARTED", keys("manager start manager.log " + port));
    keys("metric add 127.0.0.1:fortytwo");
    keys("metric add 127.0.0.1:nosuch");
    ServerHarness.await(15, () -> "metric load " + load("fortytwo"), () -> "42".equals(load("fortytwo")));
    assertEquals("-1", load("nosuch"));
    keys("metric add 127.0.0.1:noisy");
    ServerHarness.await(15, () -> "metric load " + load("noisy"), () -> "42".equals(load("noisy")));

    Process client = ServerHarness.java(dir, "client", "com.ibm.internet.nd.sma.SMA_Client", String.valueOf(port), "127.0.0.1", "fortytwo");
    assertTrue(client.waitFor(30, TimeUnit.SECONDS));
    assertTrue(Files.readString(dir.resolve("client.out")).contains("fortytwo of agent 127.0.0.1:" + port + " is 42."));

    Process stop = ServerHarness.java(dir, "stop", "com.ibm.internet.nd.sma.SMA_AgentStop", String.valueOf(port));
    assertTrue(stop.waitFor(30, TimeUnit.SECONDS));
    // The agent ends inside the stop call, so a stop that worked prints nothing.
    assertEquals("", Files.readString(dir.resolve("stop.out")));
    assertTrue(agent.waitFor(15, TimeUnit.SECONDS), "agent still running");
    assertTrue(Files.readString(dir.resolve("logs/agent.log")).contains("Metric Server shut down completed."));
  }
}
