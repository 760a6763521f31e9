/*
 * Starts the site selector mode in this JVM with a valid licence from samples/siteselector.cfg,
 * whose name server is already running once start returns. The tests drive the sitename, server,
 * rule and nameserver families through the command handler and compare reply keys or the objects
 * of one status response. The last test saves the whole configuration and reloads it with newload,
 * checking that site, rule and server settings come back unchanged.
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
 * The site selector's command families (sitename, server, rule, nameserver) as the server runs
 * them, from the shipped sample configuration loaded at start, with the licence test double.
 */
class SRV_SSRCommandHandlerTest {

  @BeforeAll
  static void start() throws Exception {
    // Set before start, so the name server the sample configuration starts gets a free port.
    System.setProperty("ND_DNS_PORT", String.valueOf(ServerHarness.freePort()));
    ServerHarness.start(ServerHarness.withoutAffinityPort(SRV_SSRConfigServer::main),
        Files.readString(Path.of("samples/siteselector.cfg")), true);
  }

  @Test
  void sampleConfigurationLoadsAtStart() {
    assertEquals("[www.example.test, 20, 30, 0, 2]", objects("sitename status www.example.test", "SITENAME_STATUS"));
    assertTrue(objects("rule status www.example.test:local", "RULE_SSR_STATUS").startsWith("[local, ip, www.example.test"));
    assertTrue(objects("nameserver status", "NAMESERVER_STATUS").startsWith("[YES, 127.0.0.1,"));
    // The sample already started the name server, so a second start is refused.
    assertEquals("NAMESERVER_ALREADY_RUNNING", keys("nameserver start"));
  }

  @Test
  void siteServerAndRuleCommands() {
    // An option given with sitename add answers with its own key after SITENAME_ADDED.
    assertEquals("SITENAME_ADDED SITENAME_STICKYTIME_SET", keys("sitename add b.example.test stickytime 10"));
    assertEquals("SITENAME_ALREADY_EXISTS", keys("sitename add b.example.test"));
    // cachelife is refused on this site with SITENAME_PROX_NOT_ON.
    assertEquals("SITENAME_PROX_NOT_ON", keys("sitename set b.example.test cachelife 60"));
    assertEquals("SERVER_SSR_ADDED VALID_SERVER_WEIGHT", keys("server add b.example.test:127.0.0.4 weight 3"));
    assertEquals("[127.0.0.4, b.example.test, 3, 0, 127.0.0.4]", objects("server status b.example.test:127.0.0.4", "SERVER_SSR_STATUS"));
    // The manager's server monitor asks the metric agent at the host table's metric address.
    keys("server set b.example.test:127.0.0.4 metricaddress 127.0.0.8");
    assertEquals("127.0.0.8", SRV_ConfigServer.TheHostTable.getEntry("127.0.0.4").getMetricAddress().toString());
    // A server on a sitename that does not exist is refused.
    assertEquals("NO_VALID_SITENAMES_SPECIFIED", keys("server add none.example.test:127.0.0.4"));
    assertEquals("RULE_SSR_ADDED", keys("rule add b.example.test:day type time beginrange 0 endrange 23"));
    // The begin of an ip range may be given as a host name such as localhost.
    assertEquals("RULE_SSR_ADDED", keys("rule add b.example.test:near type ip beginrange localhost endrange 127.0.0.9"));
    assertEquals("INVALID_SSR_SERVER_NAME", keys("rule useserver b.example.test:day 127.0.0.9"));
    // A set with one refused option leaves the rule as it was.
    String day = objects("rule status b.example.test:day", "RULE_SSR_STATUS");
    assertTrue(keys("rule set b.example.test:day priority 55 metricname cpuload").startsWith("NON_METRIC_RULE"));
    assertEquals(day, objects("rule status b.example.test:day", "RULE_SSR_STATUS"));
    // Unknown sites and rules in a list are skipped, and those after them still found.
    assertEquals(day, objects("rule status none.example.test+b.example.test:none+day", "RULE_SSR_STATUS"));
    assertEquals("SERVER_SSR_REMOVED", keys("server remove b.example.test:127.0.0.4"));
    assertEquals("SITENAME_REMOVED", keys("sitename remove b.example.test"));
  }

  @Test
  void savedConfigurationLoadsBack() {
    // weightbound 12 and ttl 7 appear as the second and third SITENAME_STATUS objects after the
    // reload, and the server's weight 0 must come back as well.
    keys("sitename add c.example.test weightbound 12 ttl 7");
    keys("server add c.example.test:127.0.0.5 weight 0");
    keys("rule add c.example.test:near type ip beginrange 127.0.0.1 endrange 127.0.0.2 priority 3");
    keys("rule useserver c.example.test:near 127.0.0.5");
    assertTrue(keys("file save saved.cfg force").startsWith("VALID_FILE_SAVE"));
    assertTrue(keys("file newload saved.cfg").contains("VALID_FILE_NEWLOAD"));
    assertEquals("[c.example.test, 12, 7, 0, 1]", objects("sitename status c.example.test", "SITENAME_STATUS"));
    assertEquals("[near, ip, c.example.test, 3, 1]", objects("rule status c.example.test:near", "RULE_SSR_STATUS"));
    assertEquals("[127.0.0.5, c.example.test, 0, 0, 127.0.0.5]", objects("server status c.example.test:127.0.0.5", "SERVER_SSR_STATUS"));
    // The newload does not leave the name server stopped.
    assertTrue(objects("nameserver status", "NAMESERVER_STATUS").startsWith("[YES, 127.0.0.1,"));
  }
}
