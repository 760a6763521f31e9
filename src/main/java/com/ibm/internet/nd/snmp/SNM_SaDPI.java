/*
 * An SNMP DPI subagent that connects over TCP to an agent, opens a session, registers one subtree,
 * and then answers the agent's requests from the subagent returned by
 * SRV_ConfigServer.sat.getSubAgent(). Callers are expected to run do_connect_and_open, then
 * do_register, then dealWithPackets, which loops on received packets until a close, an error or a
 * failed reconnect ends it. The fields iHandle, bCloseNow, bSetDebug and iDebugLevel are shared
 * between these steps: do_close() and do_debug() only set flags, and the packet loop acts on them
 * on its next pass. Host and community are kept so the loop can redo the open and register steps
 * on its own when the connection fails.
 */
package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_intWrapper;
import com.ibm.internet.nd.common.CMNsnmpDPIhdr;
import com.ibm.internet.nd.common.CMNsnmpDPIinterface;
import com.ibm.internet.nd.common.CMNsnmpDPIsetValue;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * Dpi Subagent Implementation
 */
public class SNM_SaDPI implements SNM_SaInterface {
    /**
     * DPI library wrapper through which every packet is built, sent, received, parsed and freed;
     * packets are passed around as int handles.
     */
    CMNsnmpDPIinterface dpi;
    /**
     * Connection handle from the most recent DPIconnectToAgentTCP; a reconnect in dealWithPackets
     * replaces it, and a negative value means the connect failed.
     */
    int iHandle;
    /**
     * Set by either do_close method; dealWithPackets tests it in its while condition and again
     * after each wait, and either test stops the loop.
     */
    boolean bCloseNow = false;
    /**
     * Pending debug request; the packet loop calls DPIdebug with iDebugLevel and then clears this
     * flag, so each do_debug call is applied once.
     */
    boolean bSetDebug = false;
    int iDebugLevel = 0;

    /**
     * Kept from the last do_connect_and_open so that dealWithPackets can reconnect with the same
     * arguments.
     */
    String  sHostName;
    String  sCname;


    /**
     * Constructor for the SNM_SaDpi object.
     */
    public SNM_SaDPI() {
        // Stays 0 until a connect succeeds; every send and wait in this class uses whatever value
        // is stored here.
        iHandle = 0;
        dpi = new CMNsnmpDPIinterface();
    }

    /**
     * Gets the Handle attribute of the SNM_SaDpi object.
     *
     * @return the valude of the Handle.
     */
    public int getHandle() {
        return iHandle;
    }

    /**
     * Gets the dpi member of the SNM_SaDpi object.
     *
     * @return the Dpi member.
     */
    public CMNsnmpDPIinterface getDpi() {
        return dpi;
    }

    /**
     * send a CMNsnmpDPIopen,
     *
     * @param s_hostName name of the host the agent should connect to
     * @param s_cname community name of this newly connected sub agent
     * @return return code
     */
    public int do_connect_and_open(String s_hostName, String s_cname) {
        int packet_p1 = 0;
        int rc = 0;

        sHostName = new String(s_hostName);     // save name, cname in case we
        sCname = new String(s_cname);           // need to reconnect

        // subagent start-up
        CMN_intWrapper packet_p = new CMN_intWrapper();
        CMN_intWrapper len_p = new CMN_intWrapper();
        CMNsnmpDPIhdr hdr = new CMNsnmpDPIhdr();

        if (2 <= SRV_ConfigServer.sat.getLogLevel()) {
            SNM_SaThread.LOGMSG (2, "SNM: ", "DPIconnectToAgentTCP, hostName =" + s_hostName);
            SNM_SaThread.LOGMSG (2, "SNM: ", "DPIconnectToAgentTCP, community=" + s_cname);
        }
        // connect to agent via TCP, send 'open' packet

        iHandle = dpi.DPIconnectToAgentTCP(s_hostName, s_cname);
        // A negative handle is handed back unchanged as the return code, so the caller sees the
        // library's connect error rather than -1.
        if (iHandle < 0) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Error DPIconnectToAgentTCP, iHandle=" + iHandle);
            return iHandle;
        } else {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Success, DPIconnectToAgentTCP, iHandle=" + iHandle);
        }
        // Builds the open packet for the subtree this subagent serves; a non-positive result means
        // no packet was made, so the connection just opened is closed before -1 is returned.
        packet_p1 = dpi.mkDPIopen("1.3.6.1.4.1.2.6.144", "ibmENetDispatcherMib", 10, 1, (byte) 0, 0, "");
        if (packet_p1 <= 0) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Error mkDPIopen, packet_p=" + packet_p1);
            dpi.DPIdisconnectFromAgent(iHandle);
            return -1;
        } else {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Success, mkDPIopen, packet_p=" + packet_p1);
        }

        // Send  open  packet

        rc = dpi.DPIsendPacketToAgent(iHandle,
                packet_p1, dpi.DPIpacketLen(packet_p1));
        // The open packet is freed right after the send, whether or not the send worked, because
        // nothing later in this method reads it.
        dpi.freePacket(packet_p1);
        if (rc != 0) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Error DPIsendPacketToAgent, rc=" + rc);
            dpi.DPIdisconnectFromAgent(iHandle);
            return rc;
        }

        // Get response back from dispatcher

        rc = dpi.DPIawaitPacketFromAgent(iHandle, 10, packet_p, len_p);
        if (rc != 0) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Error DPIawaitPacketFromAgent, rc=" + rc);
            dpi.DPIdisconnectFromAgent(iHandle);
            return rc;
        }
        // packet_p1 now holds the received reply instead of the freed open packet.
        packet_p1 = packet_p.getValue();
        int length1 = len_p.getValue();

        if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
            SNM_SaThread.LOGMSG(5, "SNM: ", "SaDPI.do_connect_and_open,packet_p = " + packet_p1);
            SNM_SaThread.LOGMSG(5, "SNM: ", "SaDPI.do_connect_and_open,length = " + length1);
        }
        // Parse DPI_response to check for errors
        rc = dpi.pDPIpacket(packet_p1, hdr);
        if (rc != 0) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Error pDPIpacket, rc=" + rc);
            dpi.fDPIparse(hdr.hdr_p);
            dpi.DPIdisconnectFromAgent(iHandle);
            return rc;
        }
        // 5 is the DPI response packet type
        if (hdr.packetType != 5) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Error hdr.packetType=" + hdr.packetType);
            dpi.fDPIparse(hdr.hdr_p);
            dpi.DPIdisconnectFromAgent(iHandle);
            return -1;
        } else {
            byte errorcode = hdr.resp_errorCode;
            if (errorcode != 0) {
                SNM_SaThread.LOGMSG(0, "SNM: ", "Error hdr.resp_errorCode=" + errorcode);
                dpi.fDPIparse(hdr.hdr_p);
                dpi.DPIdisconnectFromAgent(iHandle);
                return errorcode;
            }
        }
        dpi.fDPIparse(hdr.hdr_p);
        // Only reached when resp_errorCode is 0, so a successful open returns 0.
        return hdr.resp_errorCode;
    }

    /**
     * Send a  CMNsnmpDPIregister.
     *
     * @return the return code from CMNsnmpDPIregister
     */
    public int do_register() {

        int packet_p1 = 0;
        int rc = 0;

        // subagent start-up
        CMN_intWrapper packet_p = new CMN_intWrapper();
        CMN_intWrapper len_p = new CMN_intWrapper();
        CMNsnmpDPIhdr hdr = new CMNsnmpDPIhdr();


        // Send register to dispatcher

        packet_p1 = dpi.mkDPIregister(10,
                0, "1.3.6.1.4.1.2.6.144.",
                (byte) 0);
        if (packet_p1 <= 0) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Error, mkDPIregister=" + packet_p1);
            return -1;
        }
        rc = dpi.DPIsendPacketToAgent(iHandle,
                packet_p1, dpi.DPIpacketLen(packet_p1));
        // Freed straight after sending, as in the open step, since only the reply is needed
        // afterwards.
        dpi.freePacket(packet_p1);
        if (rc != 0) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Error, DPIsendPacketToAgent=" + rc);
            return rc;
        }
        // Get response back from dispatcher
        rc = dpi.DPIawaitPacketFromAgent(iHandle, 10, packet_p, len_p);
        if (rc != 0) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Error, DPIawaitPacketFromAgent=" + rc);
            return rc;
        }
        packet_p1 = packet_p.getValue();
        int length1 = len_p.getValue();

        if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
            SNM_SaThread.LOGMSG(5, "SNM: ", "SaDPI.do_register, packet_p = " + packet_p1);
            SNM_SaThread.LOGMSG(5, "SNM: ", "SaDPI.do_register, length = " + length1);
        }

        // Parse DPI_response to check for errors
        rc = dpi.pDPIpacket(packet_p1, hdr);
        if (rc != 0) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Error, pDPIpacket=" + rc);
            dpi.fDPIparse(hdr.hdr_p);
            return rc;
        }
        if (hdr.packetType != 5) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "Error, hdr.packetType=" + hdr.packetType);
            dpi.fDPIparse(hdr.hdr_p);
            return -1;
        } else {
            byte errorcode = hdr.resp_errorCode;
            if (errorcode != 0) {
                SNM_SaThread.LOGMSG(0, "SNM: ", "Error, hdr.resp_errorCode=" + errorcode);
                dpi.fDPIparse(hdr.hdr_p);
                return errorcode;
            }
        }
        dpi.fDPIparse(hdr.hdr_p);
        // resp_errorCode is 0 at this point, so success returns 0.
        return hdr.resp_errorCode;

    }

    /**
     * Request a DPI debug level; it is applied in the packet loop.
     *
     * @param level is the debug level Debug level
     */
    public void do_debug(int level) {
        bSetDebug = true;
        iDebugLevel = level;
        if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
            SNM_SaThread.LOGMSG(5, "SNM: ", "SaDpi.do_debug, bSetDebug=" + bSetDebug);
        }
    }

    /**
     *  set bCloseNow to terminate.
     */
    public void do_close() {

        bCloseNow = true;
        if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
            SNM_SaThread.LOGMSG(5, "SNM: ", "SaDPI.do_close(), bCloseNow=" + bCloseNow);
        }
    }

    /**
     * Handle a DPI_CLOSE from the agent: disconnect and stop the packet loop.
     *
     * @param hdr The  the packet header
     */
    public void do_close(CMNsnmpDPIhdr hdr) {
        SNM_SaThread.LOGMSG(0, "SNM: ", "DPI CLOSE received from agent, reason= " + hdr.close_reasonCode);
        dpi.DPIdisconnectFromAgent(iHandle);
        bCloseNow = true;
    }


    /**
     * accept the unregester from dpi because of possible reconnect
     *
     * @param hdr is the packet header
     * @return the return code
     */
    public int do_unreg(CMNsnmpDPIhdr hdr) {
        SNM_SaThread.LOGMSG(0, "SNM: ", "DPI UNREGISTER received from agent, reason= " + hdr.ureg_reasonCode + " subtree= " + hdr.ureg_groupID);
        // Reason code 5 is the only one treated as temporary; the connection is left open so the
        // loop keeps waiting for the agent.
        if (hdr.ureg_reasonCode == 5) {
            if (1 <= SRV_ConfigServer.sat.getLogLevel()) {
                SNM_SaThread.LOGMSG(1, "SNM: ", "do_unreg, waiting for possible reconnect");
            }
            return 0;
        }

        dpi.DPIdisconnectFromAgent(iHandle);
        return -1;
    }

    /**
     * Answer a DPI get request.
     *
     * @param hdr  the packet header
     * @return the return code from DPIsendPacketToAgent, or -1 on error
     */
    public int do_get(CMNsnmpDPIhdr hdr) {

        try {
            int rc = 0;
            int varBind_p = 0;
            int packet_p = 0;

            if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
                SNM_SaThread.LOGMSG(5, "SNM: ", "do_get, hdr.get_groupId =" + hdr.get_groupID);
                SNM_SaThread.LOGMSG(5, "SNM: ", "do_get, hdr.get_instance=" + hdr.get_instance);
            }
            SNM_Result result = new SNM_Result();

            // The full OID is the request's group ID and instance joined by a dot; an
            // OidOutOfBoundsException from Oid or from the lookup lands in the catch and yields
            // -1.
            Oid oid = new Oid(hdr.get_groupID + "." + hdr.get_instance);
            (SRV_ConfigServer.sat.getSubAgent()).get(oid, result);

            CMNsnmpDPIsetValue vbvalue = new CMNsnmpDPIsetValue();
            // Must run before mkDPIset reads result.getType(), because objToValue rewrites counter
            // and gauge types 18 and 19 to 129.
            objToValue(vbvalue, result);

            // make a DPI set packet, combining encoded var_bind info.

            varBind_p = dpi.mkDPIset(packet_p,
                    hdr.get_groupID, hdr.get_instance,
                    (int) (result.getType()), vbvalue);

            if (varBind_p <= 0) {
                if (1 <= SRV_ConfigServer.sat.getLogLevel()) {
                    SNM_SaThread.LOGMSG(1, "SNM: ", "do_get, error, mkDpiSet, varBind_p=" + varBind_p);
                }
                return -1;
            }
            // Make get response packet
            int response = dpi.mkDPIresponse(hdr.hdr_p,
                    0,
                    0,
                    varBind_p);
            if (response <= 0) {
                if (1 <= SRV_ConfigServer.sat.getLogLevel()) {
                    SNM_SaThread.LOGMSG(1, "SNM: ", "do_get, error, mkDpiResponse, packet_p=" + response);
                }
                return -1;
            }
            // Send get response back to dispatcher

            rc = dpi.DPIsendPacketToAgent(iHandle,
                    response, dpi.DPIpacketLen(response));
            // Only the response packet is freed here; the send code is returned unchanged, and a
            // nonzero value ends dealWithPackets.
            dpi.freePacket(response);

            return rc;
        } catch (OidOutOfBoundsException e) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "do_get, exception e=" + e);
        }

        return -1;
    }

    /**
     * Answer a DPI getNext request.
     *
     * @param hdr  the packet header
     * @return the return code from DPIsendPacketToAgent, or -1 on error
     */
    public int do_getNext(CMNsnmpDPIhdr hdr) {

        try {
            int rc = 0;
            int varBind_p = 0;
            int packet_p = 0;

            if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
                SNM_SaThread.LOGMSG(5, "SNM: ", "SNM_SaDpi.do_getNext, hdr.getNext_oid     =" + hdr.getNext_oid);
                SNM_SaThread.LOGMSG(5, "SNM: ", "SNM_SaDpi.do_getNext, hdr.getNext_groupId =" + hdr.getNext_groupID);
                SNM_SaThread.LOGMSG(5, "SNM: ", "SNM_SaDpi.do_getNext, hdr.getNext_instance=" + hdr.getNext_instance);
            }

            SNM_Result result = new SNM_Result();

            // The lookup starts from the request's full OID, and result then holds the successor
            // OID together with its value.
            Oid oid = new Oid(hdr.getNext_oid);

            (SRV_ConfigServer.sat.getSubAgent()).getNext(oid, result);

            CMNsnmpDPIsetValue vbvalue = new CMNsnmpDPIsetValue();
            objToValue(vbvalue, result);

            String incomingString = result.getOid().asString();

            // get the instance without the leading period
            // this instance will be in the prefix .1.3.6.1.4.1.2.6.144.#

            // If the instance is .1.3.6.1.4.1.2.6.144 then take the instance as an empty string
            int i = incomingString.indexOf(".144.");
            String sInstanceStr = "";
            if (0 < i) {
                sInstanceStr = (incomingString.substring(i + 5));
            }
            SNM_SaThread.LOGMSG(5, "SNM: ", "SNM_SaDpi.do_getNext, sInstanceStr=" + sInstanceStr);

            // make a DPI set packet, combining encoded var_bind info.
            varBind_p = dpi.mkDPIset(packet_p,
                    hdr.getNext_groupID, sInstanceStr, (int) (result.getType()), vbvalue);
            if (varBind_p <= 0) {
                if (1 <= SRV_ConfigServer.sat.getLogLevel()) {
                    SNM_SaThread.LOGMSG(1, "SNM: ", "SNM_SaDpi.do_getNext, error, mkDpiSet, varBind_p=" + varBind_p);
                }
                return -1;
            }
            // Make get response packet
            int response = dpi.mkDPIresponse(hdr.hdr_p,
                    0,
                    0,
                    varBind_p);
            if (response <= 0) {
                if (1 <= SRV_ConfigServer.sat.getLogLevel()) {
                    SNM_SaThread.LOGMSG(1, "SNM: ", "do_getNext, error, mkDpiResponse, packet_p=" + response);
                }
                return -1;
            }
            // Send get response back to dispatcher
            rc = dpi.DPIsendPacketToAgent(iHandle, response, dpi.DPIpacketLen(response));
            dpi.freePacket(response);
            return rc;
        } catch (OidOutOfBoundsException e) {
            SNM_SaThread.LOGMSG(0, "SNM: ", "SNM_SaDpi.do_getNext, exception e=" + e);
        }

        return -1;
    } // do_getNext()

    /**
     * wait loop in DPI.
     *
     * @exception InterruptedException
     */
    public void dealWithPackets()
            throws InterruptedException {
        int rc = 0;
        // Counts reconnect attempts that failed in a row; a successful reconnect resets it to 0.
        int reconnectCount = 0;

        // Wait loop
        CMN_intWrapper packet_p = new CMN_intWrapper();
        CMN_intWrapper len_p = new CMN_intWrapper();
        CMNsnmpDPIhdr hdr = new CMNsnmpDPIhdr();

        // Cleared only when the close-request branch has already disconnected, so the final block
        // does not disconnect that handle again.
        boolean b_disconnect = true;
        while (rc == 0 && (bCloseNow == false)) {
            try {
                Thread.yield();

                boolean b_again = false;
                // Uses a timeout argument of 7; the values in packet_p and len_p are read only
                // when this returns 0.
                rc = dpi.DPIawaitPacketFromAgent(iHandle, 7, packet_p, len_p);
                if (rc != 0) {

                    if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
                        SNM_SaThread.LOGMSG(5, "SNM: ", "DPIawaitPacketFromAgent=" + rc);
                    }
                    switch (rc) {

                        // recoverable don't panic, try again

                        case -7:
                        // These codes only set b_again, so nothing is parsed on this pass, and rc
                        // goes back to 0 so the loop carries on.
                        case -5:
                            if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
                                SNM_SaThread.LOGMSG(5, "SNM: ", "Try again");
                            }
                            b_again = true;
                            rc = 0;
                            break;

                        // non-recoverable panic and die
                        // if we can reconnect then try

                        case -6:
                        case -3:
                        case -2:
                        // These codes trigger a reconnect; rc is reset to 0 after each attempt, so
                        // the loop continues even when the attempt failed.
                        case -1:

                            // try a reconnect every 30 secs, at most 60 times

                            if (reconnectCount >= 60) { // give up, fini
                                if (1 <= SRV_ConfigServer.sat.getLogLevel()) {
                                    SNM_SaThread.LOGMSG(1, "SNM: ",
                                            "SaDPI.dealWithPackets, " +
                                            "NOT attempting reconnect already tried " +
                                            reconnectCount +
                                            " times.");
                                }
                                b_again = true;
                                break;
                            }
                            if (1 <= SRV_ConfigServer.sat.getLogLevel()) {
                                SNM_SaThread.LOGMSG(1, "SNM: ",
                                        "SaDPI.dealWithPackets, " +
                                        "attempting reconnect retry count=" +
                                        reconnectCount);
                            }
                            // Attempt reconnect
                            rc = do_connect_and_open(sHostName, sCname);
                            if (rc != 0) {
                                if (1 <= SRV_ConfigServer.sat.getLogLevel()) {
                                    SNM_SaThread.LOGMSG(1, "SNM: ",
                                            "SaDPI.dealWithPackets,reconnect " +
                                            "failed, iHandle=" + iHandle);
                                }
                                reconnectCount++;
                                // Each failed connect or register adds one to the count and sleeps
                                // 30000 ms, so the next wait begins only after that pause.
                                Thread.sleep(30000);       // sleep for 30 secs
                            } else { // connect worked, try register
                                rc = do_register();
                                if (rc != 0) {
                                    if (1 <= SRV_ConfigServer.sat.getLogLevel()) {
                                        SNM_SaThread.LOGMSG(1, "SNM: ",
                                                "SaDPI.dealWithPackets, " +
                                                "do_register failed, rc=" + rc);
                                    }
                                    reconnectCount++;
                                    Thread.sleep(30000); // sleep for 30 secs
                                } else { // reconnect successful
                                    if (1 <= SRV_ConfigServer.sat.getLogLevel()) {
                                        SNM_SaThread.LOGMSG(1, "SNM: ",
                                                "SaDPI=dealWithPackets, reconnect " +
                                                "successful, iHandle=" + iHandle);
                                    }
                                    reconnectCount = 0;
                                }
                            }
                            b_again = true;
                            rc = 0;
                            break; // repeat while loop
                        default:
                            // No packet came (e.g. -4 end of stream): nothing to parse, and the
                            // nonzero rc ends the loop.
                            b_again = true;
                            break;
                    }
                }
                // Checked again after the wait because a close can be requested while the wait is
                // blocked.
                if (bCloseNow == false) {
                    // check for debug packets
                    if (bSetDebug == true) {
                        // The debug level is applied here, inside the packet loop, whatever
                        // do_debug's caller is doing.
                        dpi.DPIdebug(iDebugLevel);
                        bSetDebug = false;
                        if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
                            SNM_SaThread.LOGMSG(5, "SNM: ", "SaDpi.dealWithPackets, DPIdebugLevel set to " + iDebugLevel);
                        }
                    }
                    if (!b_again) {

                        // Parse DPI packet to see what kind of packet it is.

                        int packet_p1 = packet_p.getValue();
                        int length1 = len_p.getValue();

                        if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
                            SNM_SaThread.LOGMSG(5, "SNM: ", "j: packet_p = " + packet_p1);
                            SNM_SaThread.LOGMSG(5, "SNM: ", "j: length = " + length1);
                        }
                        // A parse failure disconnects and returns at once, so the final block
                        // after the loop does not run.
                        rc = dpi.pDPIpacket(packet_p1, hdr);
                        if (rc != 0) {
                            SNM_SaThread.LOGMSG(0, "SNM: ", "Error, pDPIpacket=" + rc);
                            dpi.fDPIparse(hdr.hdr_p);
                            dpi.DPIdisconnectFromAgent(iHandle);
                            return;
                        }
                        // packet types: 1 get, 2 getNext, 7 unregister, 9 close
                        switch (hdr.packetType) {
                            case 1:
                                // A nonzero rc from a handler ends the loop on the next while
                                // test; do_close(hdr) leaves rc at 0 and stops the loop through
                                // bCloseNow.
                                rc = do_get(hdr);
                                break;
                            case 2:
                                rc = do_getNext(hdr);
                                break;
                            case 9:
                                do_close(hdr);
                                break;
                            case 7:
                                rc = do_unreg(hdr);
                                break;
                            default:
                                SNM_SaThread.LOGMSG(0, "SNM: ", "SaDPI, " +
                                        "dealWithPackets, Unexpected DPI packet type =" + hdr.packetType);
                                // An unknown packet type is not answered and ends the loop.
                                rc = -1;
                                break;
                        }
                        // Released only after the handler has run, since do_get and do_getNext
                        // build their responses from hdr.hdr_p.
                        dpi.fDPIparse(hdr.hdr_p);
                    }
                } else {
                    if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
                        SNM_SaThread.LOGMSG(5, "SNM: ", "SaDpi.dealWithPackets, Subagent disconnecting, Handle=" + iHandle);
                    }
                    dpi.DPIdisconnectFromAgent(iHandle);
                    b_disconnect = false;
                    // A nonzero rc makes the while test fail, so the loop ends right after this
                    // close-request disconnect.
                    rc = -9;
                }
            } catch (IllegalMonitorStateException e) {
                if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
                    SNM_SaThread.LOGMSG (5, "SNM: ", "SaDPI, " +
                            "dealWithPackets caught Exception=" + e + "\n");
                }
            }
        } // while
        // Reached after a wait error, a failed reconnect series, a handler error, or a close
        // packet; b_disconnect is false only when the close-request branch has already
        // disconnected.
        if (b_disconnect) {
            dpi.DPIdisconnectFromAgent(iHandle);
            if (5 <= SRV_ConfigServer.sat.getLogLevel()) {
                SNM_SaThread.LOGMSG(5, "SNM: ", "SaDpi.dealWithPackets complete, Subagent disconnecting, Handle=" + iHandle);
            }
            rc = 0;
        }
    }

    /**
     * Convert a result.
     *
     * @param vbvalue the value for the packet
     * @param result  the full result
     */
    public static void objToValue(CMNsnmpDPIsetValue vbvalue,
                                  SNM_Result result) {

        switch (result.getType()) {

            case 2:
            case 3:
            case 9:
            case 10:
            case 11:
            case 14:
                // For these string-valued types the value must be a String, and strLen is its
                // character count.
                vbvalue.strValue = (String) result.getObjValue();
                vbvalue.strLen = vbvalue.strValue.length();
                break;
            case 4:
            case 15:
            case 16:
            case 17:
                // no value is set for these types
                break;
            case 5:
                // An IP address is sent as the int from CMN_IpAddr.valueOf, with strLen 0 because
                // no string is used.
                vbvalue.intValue = ((CMN_IpAddr) result.getObjValue()).valueOf();
                vbvalue.strLen = 0;
                break;
            case 18:
            case 19:
            case 129:
            case 134:
            case 135:
            case 136:
            case 140:
                // For these integer-valued types the value must be an Integer, which is unboxed
                // into intValue.
                vbvalue.intValue = (Integer) result.getObjValue();
                vbvalue.strLen = 0;
                // Changing the type on result is what makes the caller's later result.getType()
                // send 129 for these two codes.
                if ((result.getType() == 18) ||
                        (result.getType() == 19)) {
                    // counters and gauges are answered as integers
                    result.setType(129);
                }
                break;
            default:
                // For an unknown type vbvalue is left unchanged, and the caller still builds its
                // packet with result's type.
                SNM_SaThread.LOGMSG(0, "SNM: ", "SaDpi.objToValue, Error in case, type=" + result.getType());
                break;
        }
    }
}
