package com.ibm.internet.nd.server;

import static com.ibm.internet.nd.server.ServerHarness.keys;
import static com.ibm.internet.nd.server.ServerHarness.objects;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What lies behind the licence check: the server command family and servers on rules. */
class SRV_KNDServerCommandTest {

  @BeforeAll
  static void start() throws Exception {
    ServerHarness.start(SRV_KNDConfigServer::main,
        "ndcontrol cluster add 127.0.0.5\nndcontrol port add 127.0.0.5:80\n"
            + "ndcontrol rule add 127.0.0.5:80:allday type true\n", true);
  }

  @Test
  void serverAddSetDownUpOnARuleAndRemove() {
    assertTrue(keys("server add 127.0.0.5:80:127.0.0.6 weight 5").startsWith("SERVER_ADDED"));
    assertEquals("SERVER_ALREADY_EXISTS", keys("server add 127.0.0.5:80:127.0.0.6"));
    assertEquals("VALID_SERVER_WEIGHT_EXTENDED", keys("server set 127.0.0.5:80:127.0.0.6 weight 7"));
    assertEquals("SERVER_SET_DOWN", keys("server down 127.0.0.5:80:127.0.0.6"));
    assertEquals("SERVER_SET_UP", keys("server up 127.0.0.5:80:127.0.0.6"));
    assertTrue(objects("server status 127.0.0.5:80:127.0.0.6", "SERVER_STATUS2").contains(", 7, "));
    assertEquals("RULE_SERVER_ADDED", keys("rule useserver 127.0.0.5:80:allday 127.0.0.6"));
    assertTrue(objects("rule status 127.0.0.5:80:allday", "RULE_STATUS_PART_3").contains("127.0.0.6"));
    assertEquals("RULE_SERVER_REMOVED RULE_EMPTY", keys("rule dropserver 127.0.0.5:80:allday 127.0.0.6"));
    assertEquals("SERVER_REMOVED", keys("server remove 127.0.0.5:80:127.0.0.6"));
    assertEquals("INVALID_PORT_LIST", keys("server add 127.0.0.5:81:127.0.0.6"));
  }
}
