package com.ibm.internet.nd.snmp;

import static com.ibm.internet.nd.server.ServerHarness.keys;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_KNDConfigServer;
import com.ibm.internet.nd.server.ServerHarness;
import com.ibm.internet.nd.snmpagent.SnmpMasterAgent;
import java.net.InetAddress;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The subagent of the dispatcher answering SNMP requests that the stand-in master agent forwards
 * to it over DPI: `subagent start`, then get and getnext on the executor, cluster, port and reach
 * tables.
 */
class SNM_SaDPITest {

  static final String BASE = "1.3.6.1.4.1.2.6.144.1.2.1.";
  static SnmpMasterAgent agent;
  static Snmp snmp;

  @BeforeAll
  static void start() throws Exception {
    ServerHarness.start(SRV_KNDConfigServer::main, String.join("\n",
        "ndcontrol executor set nfa 127.0.0.1",
        "ndcontrol cluster add 127.0.0.10",
        "ndcontrol port add 127.0.0.10:80",
        "ndcontrol port add 127.0.0.10:443",
        "ndcontrol server add 127.0.0.10:80:127.0.0.11+127.0.0.12",
        "ndcontrol server down 127.0.0.10:80:127.0.0.12",
        "ndcontrol highavailability reach add 127.0.0.9",
        "ndcontrol highavailability reach add 10.9.9.9", ""), true);
    // The subagent connects to the agent on the local host's address; keep it on loopback.
    SRV_ConfigServer.TheLocalHost = InetAddress.getByName("127.0.0.1");
    snmp = new Snmp(new DefaultUdpTransportMapping());
    snmp.listen();
  }

  @AfterAll
  static void stop() throws Exception {
    snmp.close();
    if (agent != null) agent.close();
  }

  static VariableBinding request(int type, String oid) throws Exception {
    CommunityTarget<Address> t = new CommunityTarget<>(
        new UdpAddress(InetAddress.getByName("127.0.0.1"), agent.getSnmpPort()), new OctetString("public"));
    t.setVersion(SnmpConstants.version2c);
    t.setTimeout(5000);
    PDU pdu = new PDU();
    pdu.setType(type);
    pdu.add(new VariableBinding(new OID(oid)));
    PDU resp = snmp.send(pdu, t).getResponse();
    assertNotNull(resp, "no answer to " + oid);
    return resp.get(0);
  }

  @Test
  void getAndGetNextReachTheTablesOverDpi() throws Exception {
    // no agent listening: the subagent does not start
    System.setProperty("nd.dpi.port", String.valueOf(ServerHarness.freePort()));
    assertTrue(keys("subagent start").startsWith("UNABLE_TO_START_SUBAGENT"));
    System.clearProperty("nd.dpi.port");

    agent = new SnmpMasterAgent(0, 0, "public", null);
    System.setProperty("nd.snmp.port", String.valueOf(agent.getSnmpPort()));
    assertTrue(keys("subagent start").startsWith("SUBAGENT_STARTED"));

    // executor table: the NFA, and the column after it
    assertEquals(BASE + "1.1.0 = 127.0.0.1", request(PDU.GET, BASE + "1.1.0").toString());
    assertEquals(new OID(BASE + "1.2.0"), request(PDU.GETNEXT, BASE + "1.1.0").getOid());

    // the executor's number of clusters
    assertEquals(BASE + "1.3.0 = 1", request(PDU.GET, BASE + "1.3.0").toString());

    // cluster table: the configured cluster's row with its number of ports, and no row for
    // another address
    assertEquals(BASE + "2.1.2.127.0.0.10 = 2", request(PDU.GET, BASE + "2.1.2.127.0.0.10").toString());
    assertEquals(new OID(BASE + "2.1.2.127.0.0.10"), request(PDU.GETNEXT, BASE + "2").getOid());
    assertEquals("noSuchInstance",
        request(PDU.GET, BASE + "2.1.2.127.0.0.11").getVariable().toString());

    // port table: the servers of the port and those down
    assertEquals(BASE + "3.1.2.127.0.0.10.80 = 2", request(PDU.GET, BASE + "3.1.2.127.0.0.10.80").toString());
    assertEquals(BASE + "3.1.3.127.0.0.10.80 = 1", request(PDU.GET, BASE + "3.1.3.127.0.0.10.80").toString());

    // reach table: each target's status by its own address, though the rows sort in another order
    // than the targets were added; the statuses as the reach advisor reports them to the executor
    SRV_ConfigServer.api.chgReach(new CMN_IpAddr("127.0.0.9").valueOf(), 1, 0);
    SRV_ConfigServer.api.chgReach(new CMN_IpAddr("10.9.9.9").valueOf(), 2, 0);
    assertEquals(BASE + "7.1.2.10.9.9.9 = 2", request(PDU.GET, BASE + "7.1.2.10.9.9.9").toString());
    assertEquals(BASE + "7.1.2.127.0.0.9 = 1", request(PDU.GET, BASE + "7.1.2.127.0.0.9").toString());
  }
}
