package com.ibm.internet.nd.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.internet.nd.framework.FWK_NLS;
import com.ibm.internet.nd.rmi.RMI_Response;
import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Starts one config server mode in this JVM, as its main does, on loopback ports and temporary
 * directories, and waits until it has loaded its configuration. The server's state is static, so
 * each test class gets its own JVM (the pom's surefire reuseForks=false). Also the pieces the
 * tests share: replies, bounded waits, child JVMs and Swing steps.
 */
public final class ServerHarness {

  public static Path dir;

  static {
    // No RMI call of a test or of the code under test waits for ever on a peer that hangs.
    System.setProperty("sun.rmi.transport.tcp.responseTimeout", "60000");
  }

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
    t.start();
    if (validLicence) {
      // The licence thread is created shortly before the configuration loads; swap it at once.
      for (long end = System.currentTimeMillis() + 30000; SRV_ConfigServer.License == null; Thread.sleep(2))
        assertTrue(System.currentTimeMillis() < end, "no licence thread");
      ValidLicence.install();
    }
    await(30, () -> "server did not start: " + t.getState() + " " + Arrays.toString(t.getStackTrace()),
        () -> SRV_ConfigServer.bConfigServerInitialized);
  }

  /** The main of a mode other than the dispatcher's, which takes no affinity port. */
  public static Consumer<String[]> withoutAffinityPort(Consumer<String[]> main) {
    return a -> main.accept(new String[] {a[0], a[1], a[2], a[4], a[5]});
  }

  /** The reply to one command as the server runs it. */
  public static List<RMI_Response> responses(String command) {
    List<RMI_Response> l = new ArrayList<>();
    for (Object o : SRV_ConfigServer.getCommandHandler().runCommand(command)) l.add((RMI_Response) o);
    return l;
  }

  /** Runs one command as the server runs it and returns the reply as a client renders it. */
  public static String run(String command) {
    StringBuilder sb = new StringBuilder();
    for (RMI_Response r : responses(command)) {
      // Debug responses carry literal text; the others are bundle keys.
      sb.append(r.getCode() == RMI_Response.DEBUG ? r.getKey()
          : FWK_NLS.get("ibmnd", r.getKey(), r.getObjects()));
    }
    return sb.toString();
  }

  /** The keys of a reply (a list of RMI_Response), debug text left out. */
  public static String keys(List<?> reply) {
    StringBuilder sb = new StringBuilder();
    for (Object o : reply) {
      RMI_Response r = (RMI_Response) o;
      if (r.getCode() != RMI_Response.DEBUG) sb.append(sb.length() == 0 ? "" : " ").append(r.getKey());
    }
    return sb.toString();
  }

  /** The keys of the reply to one command, debug text left out. */
  public static String keys(String command) {
    return keys(responses(command));
  }

  /** The objects of the first response with that key. */
  public static String objects(String command, String key) {
    for (RMI_Response r : responses(command))
      if (key.equals(r.getKey())) return Arrays.toString(r.getObjects());
    return null;
  }

  /** Waits at most that many seconds until done; fails with what it waited for. */
  public static void await(int seconds, Supplier<String> what, BooleanSupplier done)
      throws InterruptedException {
    for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean(); Thread.sleep(50))
      assertTrue(System.currentTimeMillis() < end, what);
  }

  /**
   * A java child process in dir with this JVM's class and library paths and hosts file and its RMI
   * on loopback, its output in dir/name.out; it is ended, at the latest, when this JVM ends.
   */
  public static Process java(Path dir, String name, String... args) throws IOException {
    List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-Djava.library.path=" + System.getProperty("java.library.path"), "-Djava.rmi.server.hostname=127.0.0.1",
        "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file", "/etc/hosts"),
        "-cp", System.getProperty("java.class.path")));
    cmd.addAll(List.of(args));
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
        .redirectOutput(dir.resolve(name + ".out").toFile()).start();
    Runtime.getRuntime().addShutdownHook(new Thread(p::destroyForcibly));
    return p;
  }

  /** Runs r on the Swing event thread and waits for it at most 15 s (a modal dialog would block it). */
  public static void onEdt(Runnable r) throws Exception {
    FutureTask<Void> f = new FutureTask<>(r, null);
    SwingUtilities.invokeLater(f);
    f.get(15, TimeUnit.SECONDS);
  }

  /** The first component of that type (and button text), depth first. */
  public static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) return type.cast(k);
      T t = (k instanceof Container) ? find((Container) k, type, text) : null;
      if (t != null) return t;
    }
    return null;
  }
}
