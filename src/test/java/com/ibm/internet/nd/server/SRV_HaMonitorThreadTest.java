package com.ibm.internet.nd.server;

import static com.ibm.internet.nd.server.ServerHarness.keys;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.internet.nd.rmi.RMI_Response;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * High availability of the dispatcher as a backup whose partner (primary, 127.0.0.2) this test
 * plays by sending the executor's heartbeats on loopback. The monitor cycles are run as
 * SRV_HaMonitorThread runs them (its own thread is stopped so that no cycle falls in between); the
 * action scripts write what they are called with to a file.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SRV_HaMonitorThreadTest {

  static int hbPort;
  static Path actions;
  static DatagramSocket partner;
  static volatile int partnerState = -1;     // -1: partner silent

  @BeforeAll
  static void start() throws Exception {
    hbPort = ServerHarness.freePort();
    ServerHarness.start(SRV_KNDConfigServer::main, String.join("\n",
        "ndcontrol executor set nfa 127.0.0.1",
        "ndcontrol cluster add 127.0.0.10",
        "ndcontrol highavailability heartbeat add 127.0.0.1 127.0.0.2",
        "ndcontrol highavailability backup add backup manual " + hbPort,
        "ndcontrol highavailability reach add 127.0.0.3", ""), false);
    // The test runs the monitor's cycles itself, at the moments it checks.
    SRV_ConfigServer.HaMonitor.interrupt();
    SRV_ConfigServer.HaMonitor.join(5000);
    actions = ServerHarness.dir.resolve("actions.txt");
    for (String s : new String[] {"goActive", "goStandby", "goInOp"}) {
      Path p = ServerHarness.dir.resolve(s);
      Files.writeString(p, "#!/bin/sh\necho \"" + s + " $*\" >> " + actions + "\n");
      Files.setPosixFilePermissions(p, PosixFilePermissions.fromString("rwxr-xr-x"));
    }
    partner = new DatagramSocket(new InetSocketAddress("127.0.0.2", hbPort));
    Thread t = new Thread(() -> {
      while (!partner.isClosed()) {
        try {
          if (partnerState >= 0) {
            byte[] b = ("NDHB 1 2130706434 " + partnerState + " 0").getBytes(StandardCharsets.US_ASCII);
            partner.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), hbPort));
          }
          Thread.sleep(200);
        } catch (Exception e) {
          return;
        }
      }
    });
    t.setDaemon(true);
    t.start();
  }

  @AfterAll
  static void stop() {
    partner.close();
  }

  /** The objects of the responses of "highavailability status" with that key. */
  static String status(String key) {
    StringBuilder sb = new StringBuilder();
    for (RMI_Response r : ServerHarness.responses("highavailability status"))
      if (key.equals(r.getKey())) sb.append(Arrays.toString(r.getObjects()));
    return sb.toString();
  }

  static void awaitState(String state) throws InterruptedException {
    ServerHarness.await(8, () -> status("HA_STATUS_FSM"), () -> status("HA_STATUS_FSM").contains(", " + state + ", "));
  }

  static void cycle() {
    SRV_KNDCommandHandler.doHaMonCycle(SRV_ConfigServer.HaMonitor);
  }

  static String actions() throws Exception {
    return Files.exists(actions) ? Files.readString(actions) : "";
  }

  @Test
  @Order(1)
  void statusShowsWhatWasSetAndTheCommandsKeepTheirRules() {
    assertTrue(status("HA_STATUS_FSM").matches(
        "\\[127\\.0\\.0\\.1, Single, Backup, Manual, (Listen|Active), Not Synchronized, " + hbPort + "\\]"),
        status("HA_STATUS_FSM"));
    assertEquals("[127.0.0.1, 127.0.0.2]", status("HA_STATUS_HEARTBEAT"));
    assertEquals("[127.0.0.3, Unknown]", status("HA_STATUS_REACH"));
    assertTrue(keys("highavailability backup add primary auto 1234").startsWith("HA_BACKUP_EXISTS"));
    assertTrue(keys("highavailability heartbeat delete 127.0.0.2").startsWith("HA_HB_IN_MUTUAL_USE"));
    assertTrue(keys("highavailability reach add 127.0.0.10").startsWith("HA_REACH_CLUSTER"));
  }

  @Test
  @Order(2)
  void monitorCyclesFollowHeartbeatsAndTakeover() throws Exception {
    // the primary's heartbeats are heard: the backup stands by
    partnerState = 2;
    awaitState("Standby");
    assertEquals("Synchronized", status("HA_STATUS_FSM").split(", ")[5]);
    cycle();
    assertTrue(actions().endsWith("goStandby 127.0.0.1 127.0.0.10\n"), actions());

    // heartbeats lost: active, and going active waits one cycle
    partnerState = -1;
    awaitState("Active");
    cycle();
    assertFalse(actions().contains("goActive"), actions());
    cycle();
    assertTrue(actions().endsWith("goActive 127.0.0.1 127.0.0.10\n"), actions());
    assertTrue(keys("highavailability takeover").startsWith("HA_INVALID_TAKEOVER"));

    // the primary is back and active: the backup yields; a takeover makes it active again
    partnerState = 2;
    awaitState("Standby");
    cycle();
    assertTrue(actions().endsWith("goStandby 127.0.0.1 127.0.0.10\n"), actions());
    assertTrue(keys("highavailability takeover 127.0.0.1").startsWith("HA_SWITCH_MAN"));
    awaitState("Active");
    cycle();
    cycle();
    assertTrue(actions().endsWith("goActive 127.0.0.1 127.0.0.10\n"), actions());
  }

  @Test
  @Order(3)
  void backupDeleteGoesBackInOperation() throws Exception {
    partnerState = -1;
    assertTrue(keys("highavailability backup delete").startsWith("HA_BKUP_DEL"));
    assertTrue(status("HA_STATUS_FSM").contains(", None, "), status("HA_STATUS_FSM"));
    assertTrue(keys("highavailability backup delete").startsWith("HA_BACKUP_NOT_EXIST"));
    cycle();
    cycle();
    assertTrue(actions().endsWith("goInOp 127.0.0.1 127.0.0.10\n"), actions());
  }
}
