package com.ibm.internet.nd.rpe;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * STAND-IN for the remote packet engine, the device that forwards the packets in RPE mode (see
 * CCO_RPEAccess). It forwards nothing: it is a plain SNMP agent (v2c, any community) on
 * loopback that keeps every value set on it and returns it on get and getnext, so that what the
 * server sends (weights, server up/down) can be seen, e.g. with snmpwalk.
 * <pre>
 *   java -cp nd.jar:snmp4j-3.9.6.jar com.ibm.internet.nd.rpe.RPE_EngineStandIn [udpport]
 * </pre>
 * The port is the argument, else the system property nd.rpe.port (the one the server reads),
 * else 161.
 */
public class RPE_EngineStandIn implements CommandResponder {

    private final Map<OID, Variable> values = new TreeMap<OID, Variable>();
    private final Snmp snmp;

    public RPE_EngineStandIn(int port) throws IOException {
        snmp = new Snmp(new DefaultUdpTransportMapping(
            new UdpAddress(InetAddress.getLoopbackAddress(), port)));
        snmp.addCommandResponder(this);
        snmp.listen();
    }

    /** The value kept under oid, or null. */
    public synchronized Variable get(String oid) {
        return values.get(new OID(oid));
    }

    public void close() throws IOException {
        snmp.close();
    }

    public synchronized <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> ev) {
        PDU pdu = ev.getPDU();
        if (pdu == null) {
            return;
        }
        PDU resp = (PDU) pdu.clone();
        resp.setType(PDU.RESPONSE);
        resp.setErrorStatus(0);
        resp.setErrorIndex(0);
        for (VariableBinding vb : resp.getVariableBindings()) {
            if (pdu.getType() == PDU.SET) {
                values.put(vb.getOid(), vb.getVariable());
            } else if (pdu.getType() == PDU.GETNEXT) {
                OID next = null;
                for (OID o : values.keySet()) {
                    if (o.compareTo(vb.getOid()) > 0) {
                        next = o;
                        break;
                    }
                }
                if (next == null) {
                    vb.setVariable(Null.endOfMibView);
                } else {
                    vb.setOid(next);
                    vb.setVariable(values.get(next));
                }
            } else {
                Variable v = values.get(vb.getOid());
                vb.setVariable(v == null ? Null.noSuchInstance : v);
            }
        }
        try {
            ev.getMessageDispatcher().returnResponsePdu(ev.getMessageProcessingModel(),
                ev.getSecurityModel(), ev.getSecurityName(), ev.getSecurityLevel(), resp,
                ev.getMaxSizeResponsePDU(), ev.getStateReference(), new StatusInformation());
        } catch (MessageException e) {
            System.err.println("RPE_EngineStandIn: " + e);
        }
        ev.setProcessed(true);
    }

    public static void main(String[] args) throws Exception {
        int port = (args.length > 0) ? Integer.parseInt(args[0])
                                     : Integer.getInteger("nd.rpe.port", 161).intValue();
        new RPE_EngineStandIn(port);
        System.out.println("Remote packet engine stand-in listening on 127.0.0.1:" + port + " (udp)");
        Thread.currentThread().join();
    }
}
