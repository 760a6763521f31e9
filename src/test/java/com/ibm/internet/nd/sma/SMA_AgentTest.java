package com.ibm.internet.nd.sma;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_KNDConfigServer;
import com.ibm.internet.nd.server.ServerHarness;
import java.nio.file.*;
import java.rmi.registry.LocateRegistry;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/**
 * The metric server agent started from its command line (a child process, since its stop ends its
 * JVM): it runs a metric script from its script directory for the manager's server monitor and
 * for SMA_Client, and SMA_AgentStop stops it.
 */
class SMA_AgentTest {

  static Process java(Path dir, String name, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-Djava.library.path=" + System.getProperty("java.library.path"), "-Djava.rmi.server.hostname=127.0.0.1",
        "-cp", System.getProperty("java.class.path")));
    cmd.addAll(List.of(args));
    return new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
        .redirectOutput(dir.resolve(name + ".out").toFile()).start();
  }

  static String keys(String command) {
    StringBuilder sb = new StringBuilder();
    for (Object o : SRV_ConfigServer.getCommandHandler().runCommand(command)) {
      RMI_Response r = (RMI_Response) o;
      if (r.getCode() != RMI_Response.DEBUG) sb.append(sb.length() == 0 ? "" : " ").append(r.getKey());
    }
    return sb.toString();
  }

  /** The metric load of server 127.0.0.2 in metric status. */
  static String load(String metric) {
    for (Object o : SRV_ConfigServer.getCommandHandler().runCommand("metric status 127.0.0.1:" + metric)) {
      RMI_Response r = (RMI_Response) o;
      if (r.getKey().equals("SERVER_METRIC_DATA") && "127.0.0.2".equals(r.getObjects()[0])) return (String) r.getObjects()[1];
    }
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
    Files.createDirectories(dir.resolve("logs"));
    Process agent = java(dir, "agent", "com.ibm.internet.nd.sma.SMA_Agent", String.valueOf(port), "1", "100000",
        "logs/", "keys/", "scripts/");
    try {
      for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(100)) {
        try {
          LocateRegistry.getRegistry("127.0.0.1", port).lookup("SMA_RMI");
          break;
        } catch (Exception e) {
          assertTrue(System.currentTimeMillis() < end, "agent did not start: " + Files.readString(dir.resolve("agent.out")));
        }
      }

      // The manager's server monitor asks the agent of each server for the cluster's metrics.
      assertEquals("MANAGER_STARTED", keys("manager start manager.log " + port));
      keys("metric add 127.0.0.1:fortytwo");
      keys("metric add 127.0.0.1:nosuch");
      for (long end = System.currentTimeMillis() + 15000; !"42".equals(load("fortytwo")); Thread.sleep(200))
        assertTrue(System.currentTimeMillis() < end, "metric load " + load("fortytwo"));
      assertEquals("-1", load("nosuch"));

      Process client = java(dir, "client", "com.ibm.internet.nd.sma.SMA_Client", String.valueOf(port), "127.0.0.1", "fortytwo");
      assertTrue(client.waitFor(30, TimeUnit.SECONDS));
      assertTrue(Files.readString(dir.resolve("client.out")).contains("fortytwo of agent 127.0.0.1:" + port + " is 42."));

      Process stop = java(dir, "stop", "com.ibm.internet.nd.sma.SMA_AgentStop", String.valueOf(port));
      assertTrue(stop.waitFor(30, TimeUnit.SECONDS));
      assertTrue(agent.waitFor(15, TimeUnit.SECONDS), "agent still running");
      assertTrue(Files.readString(dir.resolve("logs/agent.log")).contains("Metric Server shut down completed."));
    } finally {
      agent.destroyForcibly();
    }
  }
}
