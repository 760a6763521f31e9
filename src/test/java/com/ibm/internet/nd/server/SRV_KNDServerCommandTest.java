package com.ibm.internet.nd.server;

import static com.ibm.internet.nd.server.ServerHarness.keys;
import static com.ibm.internet.nd.server.ServerHarness.objects;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.internet.nd.common.CMN_NLS;
import java.nio.file.Files;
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
    // A set that fails on an option keeps the server and what it set.
    assertEquals("VALID_SERVER_WEIGHT_EXTENDED INVALID_SERVER_SET_COMMAND",
        keys("server set 127.0.0.5:80:127.0.0.6 weight 7 returnaddress 127.0.0.7"));
    assertEquals("SERVER_SET_DOWN", keys("server down 127.0.0.5:80:127.0.0.6"));
    assertEquals("SERVER_SET_UP", keys("server up 127.0.0.5:80:127.0.0.6"));
    // The weight 7 from the failed set is still in force after the down and up.
    assertTrue(objects("server status 127.0.0.5:80:127.0.0.6", "SERVER_STATUS2").contains(", 7, "));
    assertEquals("RULE_SERVER_ADDED", keys("rule useserver 127.0.0.5:80:allday 127.0.0.6"));
    assertTrue(objects("rule status 127.0.0.5:80:allday", "RULE_STATUS_PART_3").contains("127.0.0.6"));
    // Dropping the only server leaves the rule empty, and that is reported with its own key.
    assertEquals("RULE_SERVER_REMOVED RULE_EMPTY", keys("rule dropserver 127.0.0.5:80:allday 127.0.0.6"));
    assertEquals("SERVER_REMOVED", keys("server remove 127.0.0.5:80:127.0.0.6"));
    // Port 81 does not exist on the cluster, so the port list is refused.
    assertEquals("INVALID_PORT_LIST", keys("server add 127.0.0.5:81:127.0.0.6"));
  }

  @Test
  void savedServersLoadBack() throws Exception {
    String down = "127.0.0.5:82:127.0.0.7", one = "127.0.0.5:83:127.0.0.8";
    keys("port add 127.0.0.5:82");
    // Port 83 has a weightbound of 1 and its server a weight of 1, and both must survive the
    // reload.
    keys("port add 127.0.0.5:83 weightbound 1");
    keys("server add " + down + " weight 7");
    keys("server set " + down + " sticky no");
    keys("server set " + down + " collocated yes");
    keys("server down " + down);
    keys("server add " + one + " weight 1");
    assertEquals("VALID_FILE_SAVE", keys("file save saved.cfg"));
    // On failure the message is the saved file's text.
    assertTrue(keys("file newload saved.cfg").endsWith("VALID_FILE_NEWLOAD"), Files.readString(ServerHarness.dir.resolve("saved.cfg")));
    // A down server comes back up with the weight it had.
    assertEquals("SERVER_SET_UP", keys("server up " + down));
    assertTrue(objects("server status " + down, "SERVER_STATUS2").contains(", 7, "));
    // The two flags set before saving come back as the localized NO and YES in two parts of the
    // server status.
    assertTrue(objects("server status " + down, "SERVER_STATUS_NOT_MAILCBR").startsWith("[" + CMN_NLS.get("NO_UPPER")));
    assertTrue(objects("server status " + down, "SERVER_STATUS_NOT_CBR").contains(", " + CMN_NLS.get("YES_UPPER")));
    assertTrue(objects("server status " + one, "SERVER_STATUS2").contains(", 1, "));
  }
}
