/*
 * Starts the remote packet engine mode from samples/rpe.cfg with a valid licence and checks the
 * executor family's engine settings: their status, how one set with two options answers, saving
 * them as lbccontrol lines, and the values it refuses.
 */
package com.ibm.internet.nd.server;

import static com.ibm.internet.nd.server.ServerHarness.keys;
import static com.ibm.internet.nd.server.ServerHarness.objects;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The remote packet engine mode's commands as the server runs them, from the shipped sample
 * configuration loaded at start, with the licence test double and no engine listening.
 */
class SRV_RPECommandHandlerTest {

  @BeforeAll
  static void start() throws Exception {
    // The engine port is one found free and then closed, so no engine answers there.
    System.setProperty("nd.rpe.port", String.valueOf(ServerHarness.freePort()));
    ServerHarness.start(ServerHarness.withoutAffinityPort(SRV_RPEConfigServer::main),
        Files.readString(Path.of("samples/rpe.cfg")), true);
  }

  @Test
  void engineSettingsAreTakenShownAndSaved() throws Exception {
    assertEquals("[127.0.0.1, public, 2, 1]", objects("executor status", "ENGINE_STATUS"));
    // Each option of the one set gets its own key, in order.
    assertEquals("VALID_ENGINE_COMMUNITYNAME VALID_ENGINE_RETRIES", keys("executor set communityname lb retries 0"));
    assertEquals("[127.0.0.1, lb, 2, 0]", objects("executor status", "ENGINE_STATUS"));
    assertTrue(keys("file save rpe-saved.cfg force").startsWith("VALID_FILE_SAVE"));
    String saved = Files.readString(ServerHarness.dir.resolve("rpe-saved.cfg"));
    // The saved file writes each setting as its own executor set line.
    assertTrue(saved.contains("lbccontrol executor set address 127.0.0.1\n"), saved);
    assertTrue(saved.contains("lbccontrol executor set communityname lb\n"), saved);
  }

  @Test
  void badEngineSettingsAreRefused() {
    assertEquals("INVALID_ENGINE_TIMEOUT", keys("executor set timeout 0"));
    assertEquals("INVALID_ENGINE_RETRIES", keys("executor set retries -1"));
    // The name ends in the reserved .invalid domain, so it cannot resolve.
    assertEquals("INVALID_ENGINE_ADDRESS", keys("executor set address no.such.host.invalid"));
    assertTrue(keys("executor set timeout").startsWith("MISSING_ARGUMENTS"));
  }
}
