/*
 * STAND-IN for outside code: the Java binding of the SNMP DPI 2.0 subagent library (RFC 1592).
 * The original binding is not available; this is a small working replacement with the members
 * the project calls (SNM_SaDPI, SNM_Trap). It speaks DPI 2.0 over TCP to an SNMP agent.
 */
package com.ibm.internet.nd.common;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * DPI 2.0 subagent calls. As in the C library, connections, packets, variable binding lists and
 * parses are kept by the library and named by int handles, shared by all instances of this class.
 *
 * <pre>
 * Packet layout (all numbers in network byte order; strings are NUL-terminated):
 *   header : length of the rest (2) | major version 2 (1) | version 2 (1) | release 0 (1)
 *            | packet id (2) | packet type (1)
 *   get, getnext (1, 2): community length (2) | community | { group ID | instance ID }...
 *   set (3)      : community length (2) | community | { varBind }...
 *   trap (4)     : generic (4) | specific (4) | enterprise ID | { varBind }...
 *   response (5) : error code (1) | error index (4) | { varBind }...
 *   register (6) : priority (2) | timeout (2) | group ID | view selection (1) | bulk selection (1)
 *   unregister(7): reason code (1) | group ID
 *   open (8)     : timeout (2) | max varBinds (2) | character set (1) | subagent ID
 *                  | description | password length (2) | password
 *   close (9)    : reason code (1)
 *   varBind      : group ID | instance ID | value type (1) | value length (2) | value
 * Values: integer types (high bit 0x80 set), IpAddress (5) and the types 18 and 19 carry
 * 4 bytes, Counter64 (13) 8 bytes, NULL (4) and the exceptions 15, 16, 17 none, all other
 * types the bytes of the string.
 * </pre>
 *
 * The TCP port of the agent's DPI service is the system property "nd.dpi.port" when set;
 * otherwise it is read, as the DPI library does, from the agent's dpiPortForTCP.0 object with an
 * SNMP get on UDP port "nd.snmp.port" (default 161) using the community name.
 *
 * Return codes: 0 OK, -1 not OK, -2 no port, -3 no connection, -4 EOF, -5 I/O error,
 * -6 invalid handle, -7 timeout, -8 packet too large.
 */
public class CMNsnmpDPIinterface {

    private static final int DPI_RC_OK = 0;
    private static final int DPI_RC_NOK = -1;
    private static final int DPI_RC_NO_PORT = -2;
    private static final int DPI_RC_NO_CONNECTION = -3;
    private static final int DPI_RC_EOF = -4;
    private static final int DPI_RC_IO_ERROR = -5;
    private static final int DPI_RC_INVALID_HANDLE = -6;
    private static final int DPI_RC_TIMEOUT = -7;
    private static final int DPI_RC_PACKET_TOO_LARGE = -8;

    private static final int SNMP_DPI_GET = 1;
    private static final int SNMP_DPI_GET_NEXT = 2;
    private static final int SNMP_DPI_SET = 3;
    private static final int SNMP_DPI_TRAP = 4;
    private static final int SNMP_DPI_RESPONSE = 5;
    private static final int SNMP_DPI_REGISTER = 6;
    private static final int SNMP_DPI_UNREGISTER = 7;
    private static final int SNMP_DPI_OPEN = 8;
    private static final int SNMP_DPI_CLOSE = 9;

    /** Close reason: the subagent is going down. */
    private static final int SNMP_CLOSE_goingDown = 2;

    /** OID of dpiPortForTCP.0, where the agent tells its DPI TCP port. */
    public static final String DPI_PORT_FOR_TCP = "1.3.6.1.4.1.2.2.1.1.1.0";

    private static final int MAX_PACKET = 65535 + 2;

    /** Open connections by handle (index in this vector; null = free). */
    private static final Vector connections = new Vector();
    /** Packets (byte[]), varBind lists (Vector of byte[]) and parses (Integer packet id). */
    private static final Hashtable packets = new Hashtable();
    private static final Hashtable varBinds = new Hashtable();
    private static final Hashtable parses = new Hashtable();
    private static int iNextHandle = 1;
    private static int iNextPacketId = 1;
    private static int iDebugLevel = 0;

    private static class Connection {
        Socket socket;
        DataInputStream in;
        OutputStream out;
    }

    // ------------------------------------------------------------------------------------------
    // connections
    // ------------------------------------------------------------------------------------------

    /**
     * Connect to the DPI service of the agent on host.
     *
     * @return the connection handle (0 or more), or a negative return code
     */
    public int DPIconnectToAgentTCP(String hostName, String community) {
        int iPort = dpiPort(hostName, community);
        if (iPort <= 0) {
            trace(1, "no DPI port for " + hostName);
            return DPI_RC_NO_PORT;
        }
        Connection c = new Connection();
        try {
            c.socket = new Socket();
            c.socket.connect(new InetSocketAddress(hostName, iPort), 10000);
            c.socket.setTcpNoDelay(true);
            c.in = new DataInputStream(c.socket.getInputStream());
            c.out = c.socket.getOutputStream();
        } catch (IOException e) {
            trace(1, "connect to " + hostName + ":" + iPort + " failed: " + e);
            try {
                c.socket.close();
            } catch (IOException e2) {
            }
            return DPI_RC_NO_CONNECTION;
        }
        synchronized (connections) {
            int h = connections.indexOf(null);
            if (h < 0) {
                h = connections.size();
                connections.addElement(c);
            } else {
                connections.setElementAt(c, h);
            }
            trace(1, "connected to " + hostName + ":" + iPort + ", handle " + h);
            return h;
        }
    }

    /**
     * Send a close packet on the connection and close it.
     */
    public void DPIdisconnectFromAgent(int handle) {
        Connection c = connection(handle);
        if (c == null) {
            return;
        }
        synchronized (connections) {
            connections.setElementAt(null, handle);
        }
        byte[] close = body(SNMP_DPI_CLOSE, nextPacketId(), new byte[] {(byte) SNMP_CLOSE_goingDown});
        try {
            synchronized (c) {
                c.out.write(close);
                c.out.flush();
            }
        } catch (IOException e) {
            trace(1, "close packet not sent: " + e);
        }
        try {
            c.socket.close();
        } catch (IOException e) {
        }
        trace(1, "disconnected handle " + handle);
    }

    /**
     * Send a packet made by one of the mk* calls.
     */
    public int DPIsendPacketToAgent(int handle, int packet_p, int length) {
        Connection c = connection(handle);
        if (c == null) {
            return DPI_RC_INVALID_HANDLE;
        }
        byte[] p = (byte[]) packets.get(Integer.valueOf(packet_p));
        if (p == null || length != p.length) {
            return DPI_RC_NOK;
        }
        try {
            synchronized (c) {
                c.out.write(p);
                c.out.flush();
            }
        } catch (IOException e) {
            trace(1, "send failed: " + e);
            return DPI_RC_IO_ERROR;
        }
        trace(2, "sent " + describe(p));
        return DPI_RC_OK;
    }

    /**
     * Wait up to timeout seconds for a packet from the agent. On success packet_p gets the
     * handle of the received packet and len_p its length.
     */
    public int DPIawaitPacketFromAgent(int handle, int timeout,
                                       CMN_intWrapper packet_p, CMN_intWrapper len_p) {
        Connection c = connection(handle);
        if (c == null) {
            return DPI_RC_INVALID_HANDLE;
        }
        byte[] p;
        try {
            c.socket.setSoTimeout(timeout > 0 ? timeout * 1000 : 0);
            int hi = c.in.read();
            if (hi < 0) {
                return DPI_RC_EOF;
            }
            c.socket.setSoTimeout(30000);        // the rest of a started packet
            int lo = c.in.readUnsignedByte();
            int iLen = (hi << 8) | lo;
            p = new byte[iLen + 2];
            p[0] = (byte) hi;
            p[1] = (byte) lo;
            c.in.readFully(p, 2, iLen);
        } catch (SocketTimeoutException e) {
            return DPI_RC_TIMEOUT;
        } catch (java.io.EOFException e) {
            return DPI_RC_EOF;
        } catch (IOException e) {
            trace(1, "receive failed: " + e);
            return DPI_RC_IO_ERROR;
        }
        trace(2, "received " + describe(p));
        packet_p.setValue(store(packets, p));
        len_p.setValue(p.length);
        return DPI_RC_OK;
    }

    /**
     * Set the trace level: 0 none, 1 connections, 2 also every packet (to standard error).
     */
    public void DPIdebug(int level) {
        iDebugLevel = level;
    }

    // ------------------------------------------------------------------------------------------
    // packets
    // ------------------------------------------------------------------------------------------

    public int DPIpacketLen(int packet_p) {
        byte[] p = (byte[]) packets.get(Integer.valueOf(packet_p));
        return (p == null) ? 0 : p.length;
    }

    public void freePacket(int packet_p) {
        packets.remove(Integer.valueOf(packet_p));
    }

    /**
     * Make an open packet.
     */
    public int mkDPIopen(String oid, String description, int timeout, int maxVarBinds,
                         byte charSet, int passwordLen, String password) {
        if (oid == null || oid.length() == 0) {
            return 0;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        putShort(b, timeout);
        putShort(b, maxVarBinds);
        b.write(charSet);
        putString(b, oid);
        putString(b, (description == null) ? "" : description);
        byte[] pw = (password == null) ? new byte[0] : bytes(password);
        int iPwLen = Math.min(Math.max(passwordLen, 0), pw.length);
        putShort(b, iPwLen);
        b.write(pw, 0, iPwLen);
        return makePacket(SNMP_DPI_OPEN, nextPacketId(), b.toByteArray());
    }

    /**
     * Make a register packet for the subtree groupID.
     */
    public int mkDPIregister(int timeout, int priority, String groupID, byte bulkSelection) {
        if (groupID == null || groupID.length() == 0) {
            return 0;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        putShort(b, priority);
        putShort(b, timeout);
        putString(b, groupID);
        b.write(0);                              // no view selection
        b.write(bulkSelection);
        return makePacket(SNMP_DPI_REGISTER, nextPacketId(), b.toByteArray());
    }

    /**
     * Add a variable binding to the list varBind_p (0 starts a new list).
     *
     * @return the handle of the list, or 0 when the arguments are not valid
     */
    public int mkDPIset(int varBind_p, String groupID, String instance, int type,
                        CMNsnmpDPIsetValue value) {
        if (groupID == null || groupID.length() == 0 || type < 0 || type > 255) {
            return 0;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        putString(b, groupID);
        putString(b, (instance == null) ? "" : instance);
        b.write(type);
        byte[] v = encodeValue(type, value);
        if (v == null) {
            return 0;
        }
        putShort(b, v.length);
        b.write(v, 0, v.length);

        Vector list = (varBind_p == 0) ? null : (Vector) varBinds.get(Integer.valueOf(varBind_p));
        if (list == null) {
            list = new Vector();
            varBind_p = store(varBinds, list);
        }
        list.addElement(b.toByteArray());
        return varBind_p;
    }

    /**
     * Make a response to the parsed request hdr_p, holding the variable binding list varBind_p
     * (0 for none). The list is used up.
     */
    public int mkDPIresponse(int hdr_p, int errorCode, int errorIndex, int varBind_p) {
        Integer id = (Integer) parses.get(Integer.valueOf(hdr_p));
        if (id == null) {
            return 0;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(errorCode);
        putInt(b, errorIndex);
        if (!putVarBinds(b, varBind_p)) {
            return 0;
        }
        return makePacket(SNMP_DPI_RESPONSE, id.intValue(), b.toByteArray());
    }

    /**
     * Make a trap packet holding the variable binding list varBind_p (0 for none), which is used
     * up.
     */
    public int mkDPItrap(int generic, int specific, int varBind_p, String enterprise) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        putInt(b, generic);
        putInt(b, specific);
        putString(b, (enterprise == null) ? "" : enterprise);
        if (!putVarBinds(b, varBind_p)) {
            return 0;
        }
        return makePacket(SNMP_DPI_TRAP, nextPacketId(), b.toByteArray());
    }

    /**
     * Parse a received packet into hdr.
     *
     * @return 0, or a negative return code when the packet is not a valid DPI 2.0 packet
     */
    public int pDPIpacket(int packet_p, CMNsnmpDPIhdr hdr) {
        hdr.hdr_p = 0;
        byte[] p = (byte[]) packets.get(Integer.valueOf(packet_p));
        if (p == null) {
            return DPI_RC_NOK;
        }
        int iPacketId;
        try {
            Reader r = new Reader(p);
            int iLen = r.getShort();
            if (iLen != p.length - 2 || r.getByte() != 2 || r.getByte() != 2) {
                return DPI_RC_NOK;
            }
            r.getByte();                          // release
            iPacketId = r.getShort();
            hdr.packetType = r.getByte();
            switch (hdr.packetType) {
                case SNMP_DPI_GET:
                case SNMP_DPI_GET_NEXT:
                case SNMP_DPI_SET: {
                    r.getBytes(r.getShort());         // community
                    String sGroup = r.getString();
                    String sInstance = r.getString();
                    if (hdr.packetType == SNMP_DPI_GET_NEXT) {
                        hdr.getNext_groupID = sGroup;
                        hdr.getNext_instance = sInstance;
                        hdr.getNext_oid = joinOid(sGroup, sInstance);
                    } else {
                        hdr.get_groupID = sGroup;
                        hdr.get_instance = sInstance;
                    }
                    break;
                }
                case SNMP_DPI_RESPONSE:
                    hdr.resp_errorCode = (byte) r.getByte();
                    r.getInt();                       // error index
                    break;
                case SNMP_DPI_UNREGISTER:
                    hdr.ureg_reasonCode = (byte) r.getByte();
                    hdr.ureg_groupID = r.getString();
                    break;
                case SNMP_DPI_CLOSE:
                    hdr.close_reasonCode = (byte) r.getByte();
                    break;
                default:
                    break;                        // type only
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return DPI_RC_NOK;                    // packet shorter than its type needs
        }
        hdr.hdr_p = store(parses, Integer.valueOf(iPacketId));
        return DPI_RC_OK;
    }

    /**
     * Release a parse made by pDPIpacket.
     */
    public void fDPIparse(int hdr_p) {
        parses.remove(Integer.valueOf(hdr_p));
    }

    // ------------------------------------------------------------------------------------------
    // helpers
    // ------------------------------------------------------------------------------------------

    private static Connection connection(int handle) {
        synchronized (connections) {
            if (handle < 0 || handle >= connections.size()) {
                return null;
            }
            return (Connection) connections.elementAt(handle);
        }
    }

    private static synchronized int store(Hashtable t, Object o) {
        int h = iNextHandle++;
        if (iNextHandle <= 0) {
            iNextHandle = 1;
        }
        t.put(Integer.valueOf(h), o);
        return h;
    }

    private static synchronized int nextPacketId() {
        int id = iNextPacketId;
        iNextPacketId = (iNextPacketId % 65535) + 1;
        return id;
    }

    /**
     * The DPI TCP port of the agent: the property nd.dpi.port, else dpiPortForTCP.0 read by SNMP.
     */
    private static int dpiPort(String hostName, String community) {
        String s = System.getProperty("nd.dpi.port");
        if (s != null) {
            try {
                return Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                trace(1, "nd.dpi.port is not a number: " + s);
                return -1;
            }
        }
        int iSnmpPort = Integer.getInteger("nd.snmp.port", 161).intValue();
        Snmp snmp = null;
        try {
            snmp = new Snmp(new DefaultUdpTransportMapping());
            snmp.listen();
            CommunityTarget target = new CommunityTarget();
            target.setCommunity(new OctetString(community));
            target.setAddress(new UdpAddress(java.net.InetAddress.getByName(hostName), iSnmpPort));
            target.setVersion(SnmpConstants.version1);
            target.setTimeout(3000);
            target.setRetries(1);
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);
            pdu.add(new VariableBinding(new OID(DPI_PORT_FOR_TCP)));
            ResponseEvent ev = snmp.send(pdu, target);
            PDU resp = (ev == null) ? null : ev.getResponse();
            if (resp == null || resp.getErrorStatus() != 0 || resp.size() < 1) {
                return -1;
            }
            return resp.get(0).getVariable().toInt();
        } catch (Exception e) {
            trace(1, "dpiPortForTCP query failed: " + e);
            return -1;
        } finally {
            if (snmp != null) {
                try {
                    snmp.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static String joinOid(String group, String instance) {
        if (instance.length() == 0) {
            return group.endsWith(".") ? group.substring(0, group.length() - 1) : group;
        }
        return group.endsWith(".") ? group + instance : group + "." + instance;
    }

    private static boolean isIntegerType(int type) {
        return (type & 0x80) != 0 || type == 5 || type == 18 || type == 19;
    }

    /**
     * The value bytes of a variable binding, or null when the type needs a value not given.
     */
    private static byte[] encodeValue(int type, CMNsnmpDPIsetValue value) {
        switch (type) {
            case 4:
            case 15:
            case 16:
            case 17:
                return new byte[0];
            case 13: {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                putInt(b, 0);
                putInt(b, (value == null) ? 0 : value.intValue);
                return b.toByteArray();
            }
            default:
                if (isIntegerType(type)) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    putInt(b, (value == null) ? 0 : value.intValue);
                    return b.toByteArray();
                }
                if (value == null || value.strValue == null) {
                    return null;
                }
                byte[] v = bytes(value.strValue);
                int iLen = Math.min(Math.max(value.strLen, 0), v.length);
                byte[] r = new byte[iLen];
                System.arraycopy(v, 0, r, 0, iLen);
                return r;
        }
    }

    private static boolean putVarBinds(ByteArrayOutputStream b, int varBind_p) {
        if (varBind_p == 0) {
            return true;
        }
        Vector list = (Vector) varBinds.remove(Integer.valueOf(varBind_p));
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            byte[] v = (byte[]) list.elementAt(i);
            b.write(v, 0, v.length);
        }
        return true;
    }

    private static byte[] body(int type, int packetId, byte[] rest) {
        int iLen = 6 + rest.length;
        byte[] p = new byte[iLen + 2];
        p[0] = (byte) (iLen >> 8);
        p[1] = (byte) iLen;
        p[2] = 2;                                 // protocol major version
        p[3] = 2;                                 // version
        p[4] = 0;                                 // release
        p[5] = (byte) (packetId >> 8);
        p[6] = (byte) packetId;
        p[7] = (byte) type;
        System.arraycopy(rest, 0, p, 8, rest.length);
        return p;
    }

    private static int makePacket(int type, int packetId, byte[] rest) {
        if (rest.length + 8 > MAX_PACKET) {
            return DPI_RC_PACKET_TOO_LARGE;
        }
        return store(packets, body(type, packetId, rest));
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void putShort(ByteArrayOutputStream b, int i) {
        b.write(i >> 8);
        b.write(i);
    }

    private static void putInt(ByteArrayOutputStream b, int i) {
        b.write(i >> 24);
        b.write(i >> 16);
        b.write(i >> 8);
        b.write(i);
    }

    /** Writes a DPI string: its bytes and a 0 (also used by the stand-in master agent). */
    public static void putString(ByteArrayOutputStream b, String s) {
        byte[] v = bytes(s);
        b.write(v, 0, v.length);
        b.write(0);
    }

    private static String describe(byte[] p) {
        StringBuffer sb = new StringBuffer("DPI packet type " + ((p.length > 7) ? (p[7] & 0xff) : -1)
                                           + ", " + p.length + " bytes:");
        for (int i = 0; i < p.length; i++) {
            sb.append(' ').append(Integer.toHexString((p[i] & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }

    private static void trace(int level, String s) {
        if (level <= iDebugLevel) {
            System.err.println("DPI: " + s);
        }
    }

    /** Reads the fields of a packet in order (also used by the stand-in master agent). */
    public static class Reader {
        private final byte[] p;
        private int pos = 0;

        public Reader(byte[] p) {
            this.p = p;
        }

        public boolean more() {
            return pos < p.length;
        }

        public int getByte() {
            return p[pos++] & 0xff;
        }

        public int getShort() {
            return (getByte() << 8) | getByte();
        }

        public int getInt() {
            return (getShort() << 16) | getShort();
        }

        public byte[] getBytes(int n) {
            if (pos + n > p.length) {
                throw new ArrayIndexOutOfBoundsException(pos + n);
            }
            byte[] r = new byte[n];
            System.arraycopy(p, pos, r, 0, n);
            pos += n;
            return r;
        }

        public String getString() {
            int start = pos;
            while (p[pos] != 0) {
                pos++;
            }
            String s = new String(p, start, pos - start, StandardCharsets.ISO_8859_1);
            pos++;
            return s;
        }
    }
}
