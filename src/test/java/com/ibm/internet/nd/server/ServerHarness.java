package com.ibm.internet.nd.server;

import com.ibm.internet.nd.framework.FWK_NLS;
import com.ibm.internet.nd.rmi.RMI_Response;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

/**
 * Starts one config server mode in this JVM, as its main does, on loopback ports and temporary
 * directories, and waits until it has loaded its configuration. The server's state is static, so
 * each test class gets its own JVM (the pom's surefire reuseForks=false).
 */
public final class ServerHarness {

  public static Path dir;

  private ServerHarness() {}

  /** A free loopback port. */
  public static int freePort() throws IOException {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  /**
   * Runs main (e.g. SRV_KNDConfigServer::main) with a free RMI port, log and save directories,
   * a free affinity/content port and the given configuration file text (saved as test.cfg in
   * the save directory, where `file appendload` looks); returns once the server
   * is initialized. With validLicence the test double stands in for the licence thread.
   */
  public static void start(Consumer<String[]> main, String config, boolean validLicence)
      throws Exception {
    dir = Files.createTempDirectory("nd");
    Path cfg = dir.resolve("test.cfg");
    Files.writeString(cfg, config == null ? "" : config);
    System.setProperty("ND_SERVER_KEYS_DIRECTORY", Files.createDirectories(dir.resolve("keys/server")).toString());
    System.setProperty("ND_CLIENT_KEYS_DIRECTORY", Files.createDirectories(dir.resolve("keys/client")).toString());
    String[] args = {String.valueOf(freePort()), dir + "/", dir + "/", String.valueOf(freePort()),
        dir + "/", cfg.getFileName().toString()};
    Thread t = new Thread(() -> main.accept(args), "config-server");
    t.setDaemon(true);
    if (validLicence) {
      // The licence thread is created before the configuration loads; swap it as soon as it is.
      t.start();
      while (SRV_ConfigServer.License == null) Thread.sleep(5);
      ValidLicence.install();
    } else {
      t.start();
    }
    long end = System.currentTimeMillis() + 30000;
    while (!SRV_ConfigServer.bConfigServerInitialized) {
      if (System.currentTimeMillis() > end) throw new IllegalStateException("server did not start");
      Thread.sleep(20);
    }
  }

  /** Runs one command as the server runs it and returns the reply as a client renders it. */
  public static String run(String command) {
    StringBuilder sb = new StringBuilder();
    for (Object o : SRV_ConfigServer.getCommandHandler().runCommand(command)) {
      RMI_Response r = (RMI_Response) o;
      // Debug responses carry literal text; the others are bundle keys.
      sb.append(r.getCode() == RMI_Response.DEBUG ? r.getKey()
          : FWK_NLS.get("ibmnd", r.getKey(), r.getObjects()));
    }
    return sb.toString();
  }
}
