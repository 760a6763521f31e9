package com.ibm.internet.nd.server;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.internet.nd.rmi.RMI_KeyManager;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_Utilities;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.server.RMISocketFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/**
 * The dispatcher started as a process from its command line, asked over RMI as the GUI asks, and
 * stopped with SRV_KillServer (which ends the server's JVM).
 */
class SRV_KillServerTest {

  /** Child process: the dispatcher's main, with its RMI sockets on loopback. */
  public static void main(String[] args) throws Exception {
    RMISocketFactory.setSocketFactory(new RMISocketFactory() {
      public Socket createSocket(String host, int port) throws IOException {
        return new Socket(host, port);
      }

      public ServerSocket createServerSocket(int port) throws IOException {
        return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
      }
    });
    SRV_KNDConfigServer.main(args);
  }

  /** A java child process; this host's name resolves to loopback in it (SRV_KillServer uses it). */
  static Process java(Path dir, String... args) throws IOException {
    List<String> cmd = new ArrayList<>(List.of("-Djdk.net.hosts.file=" + dir.resolve("hosts"),
        "-DND_SERVER_KEYS_DIRECTORY=" + dir.resolve("server"), "-DND_CLIENT_KEYS_DIRECTORY=" + dir));
    cmd.addAll(List.of(args));
    return ServerHarness.java(dir, args[0], cmd.toArray(new String[0]));
  }

  @Test
  void dispatcherAnswersStatusOverRmiAndStopsWithKillServer() throws Exception {
    Path dir = Files.createTempDirectory("nd");
    Files.copy(Path.of("samples/dispatcher.cfg"), dir.resolve("dispatcher.cfg"));
    Files.createDirectory(dir.resolve("server"));
    Files.writeString(dir.resolve("hosts"), "127.0.0.1 localhost " + InetAddress.getLocalHost().getHostName() + "\n");
    Process server = java(dir, SRV_KillServerTest.class.getName(), String.valueOf(ServerHarness.freePort()),
        dir + "/", dir + "/", String.valueOf(ServerHarness.freePort()), dir + "/", "dispatcher.cfg");
    // The server writes its RMI port into the client key file at start.
    String keys = dir.toString(), port = null, reply = null;
    long end = System.currentTimeMillis() + 60000;
    while (reply == null && System.currentTimeMillis() < end) {
      Thread.sleep(200);
      try {
        if (port == null) port = RMI_KeyManager.getPort("KNDServer", keys, "127.0.0.1");
        if (port == null) continue;
        RMI_ServerInterface rsi = RMI_Utilities.getServerInterface(keys, "KNDServer", "127.0.0.1", port);
        reply = ServerHarness.keys(RMI_Utilities.sendCommand("status", rsi)) + " / "
            + ServerHarness.keys(RMI_Utilities.sendCommand("cluster status 127.0.0.5", rsi));
      } catch (RuntimeException notYetStarted) {
        // no key file, registry or command handler yet
      }
    }
    assertEquals("STATUS_EXE_STARTED STATUS_MAN_NOT_STARTED LICENSE_EXPIRED / "
        + "CLUSTER_STATUS CLUSTER_PROPORTIONS CLUSTER_STATUS_NOT_CBR LICENSE_EXPIRED", reply);

    Process kill = java(dir, "com.ibm.internet.nd.server.SRV_KillServer", "KNDServer");
    assertTrue(kill.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, kill.exitValue());
    assertTrue(server.waitFor(30, TimeUnit.SECONDS));
    assertEquals(0, server.exitValue());
  }
}
