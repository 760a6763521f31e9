/*
 * STAND-IN for outside code: the host's SNMP master agent with its DPI 2.0 service (RFC 1592),
 * which the subagent (SNM_SaThread through CMNsnmpDPIinterface) connects to. A small working
 * replacement, not part of the product: it answers SNMP v1/v2c get, getnext and getbulk on UDP
 * (org.snmp4j), accepts DPI subagents on TCP, and forwards the requests for a registered subtree
 * to the subagent that registered it. Its own only object is dpiPortForTCP.0, the TCP port of the
 * DPI service, which the DPI binding reads to find it. Traps from a subagent are printed, and sent
 * on as SNMPv1 traps when a trap target is given. Binds loopback only.
 *
 * Start: java -cp <classes>:<snmp4j jar> com.ibm.internet.nd.snmpagent.SnmpMasterAgent
 *            [snmpPort [dpiPort [community [trapHost/trapPort]]]]
 * The arguments default to the system properties nd.snmp.port (161), nd.dpi.port (0: any free
 * port), nd.snmp.community (public) and nd.snmp.trapsink (none).
 */
package com.ibm.internet.nd.snmpagent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.ibm.internet.nd.common.CMNsnmpDPIinterface;
import com.ibm.internet.nd.common.CMNsnmpDPIinterface.Reader;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Answers SNMP get, getnext and getbulk requests by consulting DPI subagents over TCP. processPdu
 * drops requests whose community or type does not match, then resolves each variable binding with
 * get or getNext. get answers dpiPortForTCP.0 itself, or forwards the request to the first
 * registered subtree that is a strict prefix of the OID. getNext walks the shared, OID-sorted
 * registrations vector and asks each candidate subagent for its next object. It keeps the first
 * answer that lies inside that subtree and past the requested OID, so the agent's own object wins
 * if it sorts earlier. One Subagent thread per connection reads packets and queues the DPI
 * responses that request() waits on.
 */
public class SnmpMasterAgent implements CommandResponder {

    /** dpiPortForTCP.0, where the DPI binding looks for the port. */
    private static final OID DPI_PORT_FOR_TCP = new OID(CMNsnmpDPIinterface.DPI_PORT_FOR_TCP);

    private final String community;
    private final Vector<ServerSocket> dpiServers = new Vector<>();
    private final Snmp snmp;
    private final Address trapSink;
    private final int snmpPort;
    private final int dpiPort;
    /** Registered subtrees, in OID order. */
    private final Vector<Registration> registrations = new Vector<>();

    private static class Registration {
        OID subtree;
        String group;
        Subagent subagent;
    }

    /**
     * Starts the agent: SNMP on UDP snmpPort, DPI on TCP dpiPort (0: any free port), both on
     * 127.0.0.1 and on the local host's address when that is another loopback address.
     */
    public SnmpMasterAgent(int snmpPort, int dpiPort, String community, String trapSink)
            throws IOException {
        this.community = community;
        this.trapSink = (trapSink == null) ? null : GenericAddress.parse("udp:" + trapSink);
        Vector<InetAddress> addrs = new Vector<>();
        addrs.add(InetAddress.getByName("127.0.0.1"));
        try {
            InetAddress local = InetAddress.getLocalHost();
            if (local.isLoopbackAddress() && !addrs.contains(local)) {
                addrs.add(local);
            }
        } catch (UnknownHostException e) {
        }
        Snmp oSnmp = null;
        int iUdp = snmpPort, iTcp = dpiPort;
        for (InetAddress a : addrs) {
            DefaultUdpTransportMapping t = new DefaultUdpTransportMapping(new UdpAddress(a, iUdp));
            if (oSnmp == null) {
                oSnmp = new Snmp(t);
            } else {
                oSnmp.addTransportMapping(t);
            }
            iUdp = t.getListenAddress().getPort();
            ServerSocket ss = new ServerSocket(iTcp, 10, a);
            iTcp = ss.getLocalPort();
            dpiServers.add(ss);
        }
        snmp = oSnmp;
        this.snmpPort = iUdp;
        this.dpiPort = iTcp;
        snmp.addCommandResponder(this);
        snmp.listen();
        for (ServerSocket ss : dpiServers) {
            Thread t = new Thread(() -> accept(ss), "dpi-accept");
            t.setDaemon(true);
            t.start();
        }
    }

    public int getSnmpPort() {
        return snmpPort;
    }

    public int getDpiPort() {
        return dpiPort;
    }

    public void close() throws IOException {
        snmp.close();
        for (ServerSocket ss : dpiServers) {
            ss.close();
        }
        for (Registration r : new Vector<>(registrations)) {
            r.subagent.close();
        }
    }

    private void accept(ServerSocket ss) {
        while (!ss.isClosed()) {
            try {
                new Subagent(ss.accept()).start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // SNMP
    // ------------------------------------------------------------------------------------------

    public <A extends Address> void processPdu(CommandResponderEvent<A> e) {
        PDU req = e.getPDU();
        if (req == null || e.getSecurityName() == null
                || !community.equals(new String(e.getSecurityName(), StandardCharsets.ISO_8859_1))) {
            return;
        }
        int type = req.getType();
        // Set requests are dropped without any answer here. A full SNMP agent answers every set,
        // at least with an error status.
        if (type != PDU.GET && type != PDU.GETNEXT && type != PDU.GETBULK) {
            return;
        }
        boolean v1 = e.getMessageProcessingModel() == MessageProcessingModel.MPv1;
        PDU resp = (PDU) req.clone();
        resp.setType(PDU.RESPONSE);
        resp.setErrorStatus(0);
        resp.setErrorIndex(0);
        for (int i = 0; i < resp.size(); i++) {
            OID oid = req.get(i).getOid();
            // Getbulk is treated as one getnext per variable binding, ignoring non-repeaters and
            // max-repetitions. A real getbulk returns up to max-repetitions successors for each
            // repeating binding.
            VariableBinding vb = (type == PDU.GET) ? get(oid) : getNext(oid);
            if (v1 && vb.getVariable().isException()) {
                resp = (PDU) req.clone();
                resp.setType(PDU.RESPONSE);
                resp.setErrorStatus(PDU.noSuchName);
                resp.setErrorIndex(i + 1);
                break;
            }
            resp.set(i, vb);
        }
        try {
            e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(),
                    e.getSecurityModel(), e.getSecurityName(), e.getSecurityLevel(), resp,
                    e.getMaxSizeResponsePDU(), e.getStateReference(), new StatusInformation());
        } catch (Exception x) {
            System.err.println("SNMP response not sent: " + x);
        }
        e.setProcessed(true);
    }

    private VariableBinding get(OID oid) {
        if (oid.equals(DPI_PORT_FOR_TCP)) {
            return new VariableBinding(oid, new Integer32(dpiPort));
        }
        for (Registration r : new Vector<>(registrations)) {
            if (oid.startsWith(r.subtree) && oid.size() > r.subtree.size()) {
                VariableBinding vb = r.subagent.request(1, r.group, rest(oid, r.subtree));
                if (vb != null) {
                    return new VariableBinding(oid, vb.getVariable());
                }
            }
        }
        return new VariableBinding(oid, Null.noSuchObject);
    }

    private VariableBinding getNext(OID oid) {
        VariableBinding own = (DPI_PORT_FOR_TCP.compareTo(oid) > 0) ? get(DPI_PORT_FOR_TCP) : null;
        for (Registration r : new Vector<>(registrations)) {
            if (own != null && DPI_PORT_FOR_TCP.compareTo(r.subtree) < 0) {
                break;                                // the own object comes first
            }
            if (oid.compareTo(r.subtree) < 0 || oid.startsWith(r.subtree)) {
                String sInstance = oid.startsWith(r.subtree) ? rest(oid, r.subtree) : "";
                VariableBinding vb = r.subagent.request(2, r.group, sInstance);
                if (vb != null && !vb.getVariable().isException()
                        && vb.getOid().startsWith(r.subtree) && vb.getOid().compareTo(oid) > 0) {
                    return vb;
                }
            }
        }
        return (own != null) ? own : new VariableBinding(oid, Null.endOfMibView);
    }

    private static String rest(OID oid, OID prefix) {
        return new OID(oid.getValue(), prefix.size(), oid.size() - prefix.size()).toDottedString();
    }

    private static OID oidOf(String group, String instance) {
        String s = group.endsWith(".") ? group.substring(0, group.length() - 1) : group;
        return new OID(instance.length() == 0 ? s : s + "." + instance);
    }

    // ------------------------------------------------------------------------------------------
    // DPI
    // ------------------------------------------------------------------------------------------

    /** One connected subagent: reads its packets, and sends it get/getnext requests. */
    private class Subagent extends Thread {
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;
        private final LinkedBlockingQueue<byte[]> responses = new LinkedBlockingQueue<>();
        private int iNextId = 1;

        Subagent(Socket s) throws IOException {
            super("dpi-subagent");
            setDaemon(true);
            socket = s;
            in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
        }

        public void run() {
            try {
                while (true) {
                    int iLen = in.readUnsignedShort();
                    byte[] p = new byte[iLen];
                    in.readFully(p);
                    Reader r = new Reader(p);
                    if (r.getByte() != 2 || r.getByte() != 2) {
                        break;                        // not DPI 2.0
                    }
                    r.getByte();
                    int id = r.getShort();
                    int type = r.getByte();
                    switch (type) {
                        case 5:                       // response
                            responses.offer(p);
                            break;
                        case 8:                       // open
                            send(id, 5, new byte[] {0, 0, 0, 0, 0});
                            break;
                        // Every register is accepted and answered with error code 0, and the
                        // priority and timeout fields are read and then ignored. A DPI 2.0 agent
                        // can refuse a registration, for example when the subtree is already held
                        // at a higher priority, and can enforce the timeout.
                        case 6: {                     // register
                            r.getShort();
                            r.getShort();
                            register(r.getString());
                            send(id, 5, new byte[] {0, 0, 0, 0, 0});
                            break;
                        }
                        case 7:                       // unregister
                            r.getByte();
                            unregister(r.getString());
                            send(id, 5, new byte[] {0, 0, 0, 0, 0});
                            break;
                        case 4:                       // trap
                            trap(r);
                            break;
                        case 9:                       // close
                            return;
                        default:
                            break;
                    }
                }
            } catch (IOException | RuntimeException e) {
                // connection gone or packet not valid
            } finally {
                close();
            }
        }

        private void register(String group) {
            Registration reg = new Registration();
            reg.group = group;
            reg.subtree = oidOf(group, "");
            reg.subagent = this;
            synchronized (registrations) {
                int i = 0;
                while (i < registrations.size() && registrations.get(i).subtree.compareTo(reg.subtree) < 0) {
                    i++;
                }
                registrations.add(i, reg);
            }
            System.out.println("DPI subagent registered " + reg.subtree);
        }

        private void unregister(String group) {
            OID o = oidOf(group, "");
            registrations.removeIf(x -> x.subagent == this && x.subtree.equals(o));
        }

        void close() {
            registrations.removeIf(x -> x.subagent == this);
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        private synchronized void send(int id, int type, byte[] body) throws IOException {
            byte[] p = new byte[body.length + 8];
            p[0] = (byte) ((body.length + 6) >> 8);
            p[1] = (byte) (body.length + 6);
            p[2] = 2;
            p[3] = 2;
            p[4] = 0;
            p[5] = (byte) (id >> 8);
            p[6] = (byte) id;
            p[7] = (byte) type;
            System.arraycopy(body, 0, p, 8, body.length);
            out.write(p);
            out.flush();
        }

        /**
         * Sends a get (1) or getnext (2) for group and instance and waits up to 5 seconds for
         * the answer: its first variable binding, or null.
         */
        synchronized VariableBinding request(int type, String group, String instance) {
            try {
                int id = iNextId;
                iNextId = (iNextId % 65535) + 1;
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] c = community.getBytes(StandardCharsets.ISO_8859_1);
                b.write(c.length >> 8);
                b.write(c.length);
                b.write(c, 0, c.length);
                CMNsnmpDPIinterface.putString(b, group);
                CMNsnmpDPIinterface.putString(b, instance);
                responses.clear();
                send(id, type, b.toByteArray());
                long end = System.currentTimeMillis() + 5000;
                byte[] p;
                while ((p = responses.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                    Reader r = new Reader(p);
                    r.getByte();
                    r.getByte();
                    r.getByte();
                    if (r.getShort() != id) {
                        continue;                     // answer to an earlier request
                    }
                    r.getByte();
                    int err = r.getByte();
                    r.getInt();
                    return (err == 0 && r.more()) ? varBind(r) : null;
                }
            } catch (IOException | InterruptedException | RuntimeException e) {
                System.err.println("DPI request failed: " + e);
            }
            return null;
        }
    }

    private void trap(Reader r) {
        int generic = r.getInt();
        int specific = r.getInt();
        String enterprise = r.getString();
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setGenericTrap(generic);
        pdu.setSpecificTrap(specific);
        pdu.setEnterprise(new OID(enterprise));
        while (r.more()) {
            pdu.add(varBind(r));
        }
        System.out.println("DPI trap: generic " + generic + ", specific " + specific
                           + ", enterprise " + enterprise + ", " + pdu.getVariableBindings());
        if (trapSink != null) {
            try {
                pdu.setAgentAddress(new IpAddress("127.0.0.1"));
                CommunityTarget<Address> t = new CommunityTarget<>(trapSink, new OctetString(community));
                t.setVersion(SnmpConstants.version1);
                snmp.send(pdu, t);
            } catch (IOException e) {
                System.err.println("trap not sent: " + e);
            }
        }
    }

    /** A DPI variable binding: group ID, instance, type, length, value. */
    private static VariableBinding varBind(Reader r) {
        OID oid = oidOf(r.getString(), r.getString());
        int type = r.getByte();
        byte[] v = r.getBytes(r.getShort());
        long n = 0;
        for (int i = 0; i < v.length && i < 8; i++) {
            n = (n << 8) | (v[i] & 0xff);
        }
        Variable var;
        switch (type) {
            case 2:
            case 9:
            case 10:
            case 11:
                var = new OctetString(v);
                break;
            case 3:
                var = new OID(new String(v, StandardCharsets.ISO_8859_1));
                break;
            case 5:
                var = new IpAddress(v);
                break;
            case 13:
                var = new Counter64(n);
                break;
            case 14:
                var = new Opaque(v);
                break;
            case 15:
                var = Null.noSuchObject;
                break;
            case 16:
                var = Null.noSuchInstance;
                break;
            case 17:
                var = Null.endOfMibView;
                break;
            case 129:
                var = new Integer32((int) n);
                break;
            case 134:
                var = new Counter32(n & 0xffffffffL);
                break;
            case 135:
                var = new Gauge32(n & 0xffffffffL);
                break;
            case 136:
                var = new TimeTicks(n & 0xffffffffL);
                break;
            case 140:
                var = new UnsignedInteger32(n & 0xffffffffL);
                break;
            default:
                var = new Null();
                break;
        }
        return new VariableBinding(oid, var);
    }

    public static void main(String[] args) throws Exception {
        int snmpPort = (args.length > 0) ? Integer.parseInt(args[0]) : Integer.getInteger("nd.snmp.port", 161);
        int dpiPort = (args.length > 1) ? Integer.parseInt(args[1]) : Integer.getInteger("nd.dpi.port", 0);
        String community = (args.length > 2) ? args[2] : System.getProperty("nd.snmp.community", "public");
        String trapSink = (args.length > 3) ? args[3] : System.getProperty("nd.snmp.trapsink");
        SnmpMasterAgent a = new SnmpMasterAgent(snmpPort, dpiPort, community, trapSink);
        System.out.println("SNMP master agent stand-in: SNMP on UDP port " + a.getSnmpPort()
                           + ", DPI on TCP port " + a.getDpiPort() + ", community " + community
                           + ((trapSink == null) ? "" : ", traps to " + trapSink));
        while (true) {
            Thread.sleep(Long.MAX_VALUE);
        }
    }
}
