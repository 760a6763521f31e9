package com.ibm.internet.nd.server;

import static com.ibm.internet.nd.server.ServerHarness.keys;
import static com.ibm.internet.nd.server.ServerHarness.objects;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.internet.nd.common.CMN_NLS;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The dispatcher's command families as the server runs them, with no licence file: the shipped
 * sample configuration loaded at start, then good input and one mistake the code checks per family.
 */
class SRV_KNDCommandHandlerTest {

  @BeforeAll
  static void start() throws Exception {
    // false: SRV_ConfigServer.License is not swapped for the test double.
    ServerHarness.start(SRV_KNDConfigServer::main, Files.readString(Path.of("samples/dispatcher.cfg")), false);
  }

  @Test
  void sampleConfigurationLoadsAtStartAndTheLicenceStaysInForce() {
    assertEquals("[80, 127.0.0.5, 300, 20, 32]", objects("port status 127.0.0.5:80", "PORT_STATUS"));
    assertTrue(keys("rule status 127.0.0.5:80:allday").startsWith("RULE_STATUS_PART_1A RULE_STATUS_PART_1B"));
    // Without a licence the server family refuses the add, while the cluster, port and rule
    // families below still take their commands.
    assertEquals("SERVER_LICENSE_NOT_FOUND LICENSE_EXPIRED", keys("server add 127.0.0.5:80:127.0.0.6"));
  }

  @Test
  void executorHandsBackDefaultsAndSettings() {
    assertEquals("[8, 100, 32, 300, 0, 20]", objects("executor status", "EXECUTOR_STATUS_DATA"));
    assertEquals("EXECUTOR_FIELDS_SET LICENSE_EXPIRED", keys("executor set fintimeout 30"));
    // The fin timeout set above shows up in the non-CBR part of the executor status.
    assertTrue(objects("executor status", "EXECUTOR_STATUS_DATA_NOT_CBR").contains(", 30, "));
    // A set option given with no value is refused.
    assertTrue(keys("executor set fincount").startsWith("MISSING_ARGUMENTS"));
  }

  @Test
  void clusterAddConfigureAndRemove() {
    assertEquals("CLUSTER_ADDED LICENSE_EXPIRED", keys("cluster add 127.0.0.7 maxports 4"));
    assertTrue(objects("cluster status 127.0.0.7", "CLUSTER_STATUS").contains(", 4, "));
    // Before cluster configure the report shows the localized NO; after it, the localized YES.
    assertTrue(objects("cluster report 127.0.0.7", "CLUSTER_REPORT_ENTRY1").contains(CMN_NLS.get("NO_UPPER")));
    assertEquals("CLUSTER_FIELDS_SET LICENSE_EXPIRED", keys("cluster set 127.0.0.7 maxservers 12"));
    assertEquals("CLUSTER_CONFIGURED LICENSE_EXPIRED", keys("cluster configure 127.0.0.7 eth0 255.255.255.0"));
    assertTrue(objects("cluster report 127.0.0.7", "CLUSTER_REPORT_ENTRY1").contains(CMN_NLS.get("YES_UPPER")));
    assertEquals("CLUSTER_UNCONFIGURED LICENSE_EXPIRED", keys("cluster unconfigure 127.0.0.7"));
    // Unconfiguring a cluster that is not configured is reported as an error.
    assertEquals("CLUSTER_ISNOTCONFIGURED_ERROR LICENSE_EXPIRED", keys("cluster unconfigure 127.0.0.7"));
    // An unknown cluster in a list is skipped and the ones after it are still taken: here the
    // port list of 127.0.0.7, which has none, is what fails.
    assertEquals("INVALID_PORT_LIST LICENSE_EXPIRED", keys("server status 127.0.0.9+127.0.0.7:80:127.0.0.6"));
    assertEquals("CLUSTER_REMOVED LICENSE_EXPIRED", keys("cluster remove 127.0.0.7"));
    assertEquals("UNKNOWN_CLUSTER_ADDR LICENSE_EXPIRED", keys("cluster status 127.0.0.7"));
  }

  @Test
  void portAddTakesItsSettings() {
    assertEquals("VALID_PORT_ADD LICENSE_EXPIRED", keys("port add 127.0.0.5:81 staletimeout 100"));
    // The staletimeout of 100 takes the third place, where the sample's port 80 shows 300.
    assertEquals("[81, 127.0.0.5, 100, 20, 32]", objects("port status 127.0.0.5:81", "PORT_STATUS"));
    assertEquals("UNKNOWN_CLUSTER_ADDR LICENSE_EXPIRED", keys("port add 127.0.0.9:80"));
    // A port's own sticky time stays when a set leaves it out; an added port inherits the cluster's.
    keys("cluster set 127.0.0.5 stickytime 5");
    keys("port add 127.0.0.5:82 stickytime 3");
    // This set names only stickymask, the case in which port 82 must keep its own sticky time of
    // 3.
    keys("port set 127.0.0.5:82 stickymask 24");
    keys("port add 127.0.0.5:83");
    assertTrue(objects("port status 127.0.0.5:82", "PORT_STATUS_ND").startsWith("[3, "));
    assertTrue(objects("port status 127.0.0.5:83", "PORT_STATUS_ND").startsWith("[5, "));
  }

  @Test
  void ruleAddSetAndAWrongType() {
    assertEquals("RULE_ADDED LICENSE_EXPIRED",
        keys("rule add 127.0.0.5:80:r2 type ip beginrange 10.0.0.1 endrange 10.0.0.9 priority 2"));
    assertEquals("RULE_FIELDS_SET LICENSE_EXPIRED", keys("rule set 127.0.0.5:80:r2 priority 7"));
    // The priority 7 from the set replaces the 2 given at add, while the range stays as added.
    assertTrue(objects("rule status 127.0.0.5:80:r2", "RULE_STATUS_PART_1A").endsWith("10.0.0.1, 10.0.0.9, 7, 0]"));
    assertEquals("INVALID_RULE_TYPE LICENSE_EXPIRED", keys("rule add 127.0.0.5:80:r3 type bogus"));
  }

  @Test
  void fileSaveNewloadDeleteAndANameOutsideTheSaveDirectory() throws Exception {
    assertEquals("VALID_FILE_SAVE LICENSE_EXPIRED", keys("file save saved.cfg"));
    assertTrue(Files.readString(ServerHarness.dir.resolve("saved.cfg")).contains("ndcontrol port add 127.0.0.5:80"));
    // The reload's reply carries the replies of the loaded commands first, so only its end is
    // checked; port 80 then reads as it did at start.
    assertTrue(keys("file newload saved.cfg").endsWith("VALID_FILE_NEWLOAD LICENSE_EXPIRED"));
    assertEquals("[80, 127.0.0.5, 300, 20, 32]", objects("port status 127.0.0.5:80", "PORT_STATUS"));
    assertEquals("VALID_FILE_DELETE LICENSE_EXPIRED", keys("file delete saved.cfg"));
    // A name with .. that leaves the save directory is refused.
    assertEquals("INVALID_FILE_NAME LICENSE_EXPIRED", keys("file appendload ../saved.cfg"));
    // A line of blanks is skipped, and the lines after it still load.
    Files.writeString(ServerHarness.dir.resolve("blank.cfg"), "            \nndcontrol cluster add 127.0.0.8\n");
    assertTrue(keys("file appendload blank.cfg").endsWith("VALID_FILE_APPENDLOAD LICENSE_EXPIRED"));
    // Checked on the executor itself rather than through a reply.
    assertNotNull(SRV_ConfigServer.TheExecutor.SelectCluster("127.0.0.8"));
  }

  @Test
  void setLogAndMetric() {
    assertEquals("VALID_SET_LOGLEVEL LICENSE_EXPIRED", keys("set loglevel 3"));
    // log status needs the manager, which is only started on the next line.
    assertEquals("MANAGER_NOT_STARTED LICENSE_EXPIRED", keys("log status"));
    assertTrue(keys("manager start").startsWith("MANAGER_STARTED"));
    assertEquals("LOG_RETENTION_HOURS_SET LICENSE_EXPIRED", keys("log set retention 12"));
    assertTrue(keys("metric add 127.0.0.5:cpuload").startsWith("METRIC_CLUSTER_ADDED"));
    // A list holding only an unknown cluster fails, but in a + list with a known cluster the
    // unknown one is skipped.
    assertEquals("INVALID_CLUSTER_LIST LICENSE_EXPIRED", keys("metric add 127.0.0.9:cpuload"));
    assertTrue(keys("metric add 127.0.0.9+127.0.0.5:memload").startsWith("METRIC_CLUSTER_ADDED"));
  }

  @Test
  void statusHelpAndHost() {
    assertTrue(keys("status").startsWith("STATUS_EXE_STARTED"));
    assertTrue(keys("help cluster").startsWith("HELP_CLUSTER_HEADER HELP_CLUSTER_ADD"));
    assertEquals("HELP_HOST_HEADER HELP_OTHER_HOST LICENSE_EXPIRED", keys("host"));
    assertTrue(keys("help bogus").startsWith("INVALID_ND_COMMAND"));
    // The single letter s begins several commands, such as set, server and status.
    assertTrue(keys("help s").startsWith("AMBIGUOUS_ND_COMMAND"));
    assertTrue(keys("bogus").startsWith("INVALID_ND_COMMAND"));
  }
}
