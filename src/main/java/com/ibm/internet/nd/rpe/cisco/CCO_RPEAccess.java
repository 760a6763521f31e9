/*
 * Keeps the SNMP settings of a remote packet engine and uses them to push weights and up/down
 * states into the engine's server table and to pull connection counts from it. The synchronized
 * getters and setters guard the address, community, timeout and retries. send copies these under
 * the lock, builds a v2c target and waits on one shared Snmp session that session() opens lazily.
 * getServerWeights first fills each slot from the port's own server table, then asks the engine
 * for two columns per slot and overwrites the counts that come back. Each engine method returns
 * send's code to its caller.
 */
package com.ibm.internet.nd.rpe.cisco;

import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMNServerWeights;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_Engine;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.rpe.RPE_RemotePacketEngineAccess;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Access to the remote packet engine over SNMP (v2c, UDP port 161, or the system property
 * nd.rpe.port). The engine keeps one row per server in its server table, indexed by cluster
 * address (4 elements), port number and server address (4 elements):
 * <pre>
 *   sRpeServerEntry.1.index  weight              Integer32, set by setServerWeights
 *   sRpeServerEntry.2.index  status              Integer32, 1 up, 2 down
 *   sRpeServerEntry.3.index  total connections   Counter32, read by getServerWeights
 *   sRpeServerEntry.4.index  active connections  Gauge32, read by getServerWeights
 * </pre>
 * Return codes: 0 done, -1 no engine address set, -2 no answer from the engine, -3 I/O error,
 * a positive value is the SNMP error status of the answer.
 */
public class CCO_RPEAccess implements RPE_RemotePacketEngineAccess, CMN_Interface {

    /** Server table entry of the engine. */
    public static final String sRpeServerEntry = "1.3.6.1.4.1.2.6.144.9.1.1";
    /**
     * Column numbers of the server table; each goes between sRpeServerEntry and the row index, so
     * a row's weight is sRpeServerEntry + ".1" + index.
     */
    public static final int RPE_COL_WEIGHT = 1;
    public static final int RPE_COL_STATUS = 2;
    public static final int RPE_COL_TOTALCONNS = 3;
    public static final int RPE_COL_ACTIVECONNS = 4;
    /**
     * Values written to the status column by setServerStatus.
     */
    public static final int RPE_STATUS_UP = 1;
    public static final int RPE_STATUS_DOWN = 2;

    /**
     * Empty until setAddress accepts a name; while it is empty send returns -1 without sending
     * anything.
     */
    private String sAddress = "";
    private String sCommName = SNM_DEF_COMMUNITY;
    /** Seconds to wait for an answer. */
    private int iSnmpTimeout = 5;
    /**
     * With the defaults a request is sent up to 3 times, each waiting about 5 seconds, before send
     * gives up with -2.
     */
    private int iSnmpRetries = 2;

    /**
     * Transient, so a deserialized copy starts with no session and session() opens a new one on
     * first use.
     */
    private transient Snmp snmp = null;

    // ------------------------------------------------------------------------------------------
    // settings
    // ------------------------------------------------------------------------------------------

    public synchronized String getAddress() {
        return sAddress;
    }

    public synchronized String getCommunityName() {
        return sCommName;
    }

    public synchronized int getTimeout() {
        return iSnmpTimeout;
    }

    public synchronized int getRetries() {
        return iSnmpRetries;
    }

    /**
     * Address (name or dotted address) of the engine.
     */
    public synchronized RMI_ResponseVector setAddress(String s) {
        RMI_ResponseVector rv = new RMI_ResponseVector();
        try {
            // Only checks that the name resolves; on UnknownHostException the previous address is
            // kept and an error entry is returned.
            InetAddress.getByName(s);
            sAddress = s;
            rv.addSuccess("VALID_ENGINE_ADDRESS", s);
        } catch (UnknownHostException e) {
            rv.addError("INVALID_ENGINE_ADDRESS", s);
        }
        return rv;
    }

    public synchronized RMI_ResponseVector setCommunityName(String s) {
        RMI_ResponseVector rv = new RMI_ResponseVector();
        // Any string is stored, including an empty one.
        sCommName = s;
        rv.addSuccess("VALID_ENGINE_COMMUNITYNAME", s);
        return rv;
    }

    /**
     * Seconds to wait for each answer of the engine; at least 1.
     */
    public synchronized RMI_ResponseVector setTimeout(String s) {
        RMI_ResponseVector rv = new RMI_ResponseVector();
        int i = CMN_Utilities.StringToInt(s);
        // Values below 1 are refused and the old timeout kept; send multiplies the accepted value
        // by 1000, so 5 waits 5000 ms.
        if (i < 1) {
            rv.addError("INVALID_ENGINE_TIMEOUT", s);
        } else {
            iSnmpTimeout = i;
            rv.addSuccess("VALID_ENGINE_TIMEOUT", new Integer(i));
        }
        return rv;
    }

    /**
     * Times a request is sent again when no answer comes; 0 or more.
     */
    public synchronized RMI_ResponseVector setRetries(String s) {
        RMI_ResponseVector rv = new RMI_ResponseVector();
        int i = CMN_Utilities.StringToInt(s);
        // 0 means each request is sent once; negative values are refused and the old count kept.
        if (i < 0) {
            rv.addError("INVALID_ENGINE_RETRIES", s);
        } else {
            iSnmpRetries = i;
            rv.addSuccess("VALID_ENGINE_RETRIES", new Integer(i));
        }
        return rv;
    }

    public synchronized RMI_ResponseVector getStatus() {
        RMI_ResponseVector rv = new RMI_ResponseVector();
        rv.addInfo("ENGINE_STATUS", sAddress, sCommName, new Integer(iSnmpTimeout),
                   new Integer(iSnmpRetries));
        return rv;
    }

    /**
     * Builds a new RMI_Engine on each call from the current settings.
     */
    public synchronized RMI_Update getUpdateObject(int iTypeUpdate) {
        RMI_Engine oEngine = new RMI_Engine(iTypeUpdate);
        oEngine.sAddress = sAddress;
        oEngine.sCommName = sCommName;
        oEngine.iSnmpTimeout = iSnmpTimeout;
        oEngine.iSnmpRetries = iSnmpRetries;
        // The engine is reached by community name only, so the user fields go out empty.
        oEngine.sUserid = "";
        oEngine.sPassword = "";
        return oEngine;
    }

    // ------------------------------------------------------------------------------------------
    // engine access
    // ------------------------------------------------------------------------------------------

    public int getServerWeights(CMNServerWeights sw, CMNPort port) {
        // n counts the filled slots; it never exceeds sw.iAddress.length, so servers beyond the
        // array size are left out.
        int n = 0;
        Enumeration e = port.ServerTable.elements();
        while (e.hasMoreElements() && n < sw.iAddress.length) {
            CMNServer server = (CMNServer) e.nextElement();
            sw.setServerId(server.getServerKey(), n);
            sw.setServerIdKey(server.getServerIdKey(), n);
            sw.iAddress[n] = (new CMN_IpAddr(server.getServerAddress())).valueOf();
            sw.sMapPort[n] = server.getMapPort();
            sw.iWeight[n] = server.getWeight();
            sw.bFixedWeight[n] = server.getFixedWeight();
            // The port's counts are stored first so a slot keeps them when the engine gives no
            // value for it.
            sw.iTotalConns[n] = server.getTotalConnsPresent();
            sw.iActiveConns[n] = server.getActiveConns();
            sw.iLastWeight[n] = server.getLastWeight();
            // 0 marks a slot as read; the loop below sets it to 1 when the engine has no row for
            // the server.
            sw.iRC[n] = 0;
            n++;
        }
        // With no servers, return without contacting the engine.
        if (n == 0) {
            return 0;
        }

        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        // Two bindings per slot, total then active, so slot i's answers are at 2*i and 2*i+1; with
        // 3 servers the PDU holds 6 bindings and the last server's values are at 4 and 5.
        for (int i = 0; i < n; i++) {
            String sIndex = index(sw.sClusterAddress, sw.iPortNumber, sw.getAddress(i));
            pdu.add(new VariableBinding(new OID(sRpeServerEntry + "." + RPE_COL_TOTALCONNS + sIndex)));
            pdu.add(new VariableBinding(new OID(sRpeServerEntry + "." + RPE_COL_ACTIVECONNS + sIndex)));
        }
        PDU resp = new PDU();
        // On a failed send the slots keep the port's counts and the code is passed on.
        int iRc = send(pdu, resp);
        if (iRc != 0) {
            return iRc;
        }
        // The size check stops early if the answer holds fewer bindings than were asked for.
        for (int i = 0; i < n && 2 * i + 1 < resp.size(); i++) {
            Variable vTotal = resp.get(2 * i).getVariable();
            Variable vActive = resp.get(2 * i + 1).getVariable();
            if (vTotal.isException() || vActive.isException()) {
                sw.iRC[i] = 1;                     // the engine has no row for this server
                continue;
            }
            sw.iTotalConns[i] = (int) vTotal.toLong();
            sw.iActiveConns[i] = (int) vActive.toLong();
        }
        return 0;
    }

    public int setServerWeights(CMNServerWeights sw) {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // Walks every slot of the arrays, not only those filled by getServerWeights; a zero
        // address marks an empty slot.
        for (int i = 0; i < sw.iAddress.length; i++) {
            if (sw.iAddress[i] == 0) {
                continue;                          // no server in this slot
            }
            pdu.add(new VariableBinding(
                new OID(sRpeServerEntry + "." + RPE_COL_WEIGHT +
                        index(sw.sClusterAddress, sw.iPortNumber, sw.getAddress(i))),
                new Integer32(sw.iWeight[i])));
        }
        // With nothing to set, return 0 without contacting the engine.
        if (pdu.size() == 0) {
            return 0;
        }
        // The answer to a SET is not needed, so a fresh PDU takes it and is dropped.
        return send(pdu, new PDU());
    }

    public int setServerDown(CMNServer server) {
        return setServerStatus(server, RPE_STATUS_DOWN);
    }

    public int setServerUp(CMNServer server) {
        return setServerStatus(server, RPE_STATUS_UP);
    }

    private int setServerStatus(CMNServer server, int iStatus) {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // The row index comes from the server's own cluster, port and address rather than from a
        // CMNServerWeights.
        pdu.add(new VariableBinding(
            new OID(sRpeServerEntry + "." + RPE_COL_STATUS +
                    index(server.ClusterAddress, server.Port, server.getServerAddress())),
            new Integer32(iStatus)));
        int iRc = send(pdu, new PDU());
        // Failures are logged at level 1 and still returned to the caller.
        if (iRc != 0) {
            SRV_ConfigServer.log(1, "CCO_RPEAccess: status " + iStatus + " of server " +
                                 server.getServerKey() + " not set on the engine, rc=" + iRc + "\n");
        }
        return iRc;
    }

    /**
     * ".cluster.port.server" part of an OID.
     */
    private static String index(String sCluster, int iPort, String sServer) {
        return "." + sCluster + "." + iPort + "." + sServer;
    }

    /**
     * Send pdu to the engine and wait for the answer, which is copied into resp.
     */
    private int send(PDU pdu, PDU resp) {
        String sAddr;
        String sComm;
        int iTimeout;
        int iRetries;
        // Settings are copied under the lock so that one request uses a consistent set of values,
        // and the wait for the engine below runs without holding the monitor, so setters and
        // getters are not blocked meanwhile.
        synchronized (this) {
            sAddr = sAddress;
            sComm = sCommName;
            iTimeout = iSnmpTimeout;
            iRetries = iSnmpRetries;
        }
        if (sAddr.length() == 0) {
            return -1;
        }
        try {
            CommunityTarget target = new CommunityTarget();
            target.setCommunity(new OctetString(sComm));
            target.setAddress(new UdpAddress(InetAddress.getByName(sAddr),
                                             Integer.getInteger("nd.rpe.port", 161).intValue()));
            target.setVersion(SnmpConstants.version2c);
            target.setTimeout(iTimeout * 1000L);
            target.setRetries(iRetries);

            // All requests share one session; a null event or null response means no answer came
            // within the timeout and retries.
            ResponseEvent ev = session().send(pdu, target);
            PDU answer = (ev == null) ? null : ev.getResponse();
            if (answer == null) {
                SRV_ConfigServer.log(3, "CCO_RPEAccess: no answer from engine " + sAddr + "\n");
                return -2;
            }
            // A nonzero SNMP error status is logged with the index of the failing binding and
            // returned as is, so callers see a positive code.
            if (answer.getErrorStatus() != 0) {
                SRV_ConfigServer.log(1, "CCO_RPEAccess: engine " + sAddr + " answered " +
                                     answer.getErrorStatusText() + " at " +
                                     answer.getErrorIndex() + "\n");
                return answer.getErrorStatus();
            }
            // Bindings are copied in order so callers can match them to the request by position.
            for (int i = 0; i < answer.size(); i++) {
                resp.add(answer.get(i));
            }
            return 0;
        } catch (IOException e) {
            SRV_ConfigServer.log(1, "CCO_RPEAccess: engine " + sAddr + ": " + e + "\n");
            return -3;
        }
    }

    private synchronized Snmp session() throws IOException {
        // The session is created once and kept; listen() must run before any send so the transport
        // receives answers.
        if (snmp == null) {
            snmp = new Snmp(new DefaultUdpTransportMapping());
            snmp.listen();
        }
        return snmp;
    }
}
