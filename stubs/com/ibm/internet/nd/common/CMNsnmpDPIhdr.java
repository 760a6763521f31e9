/*
 * STAND-IN for outside code: the Java binding of the SNMP DPI 2.0 subagent library (RFC 1592).
 * The original binding is not available; this is a small working replacement written for the
 * callers in this project (SNM_SaDPI, SNM_Trap). See CMNsnmpDPIinterface for the protocol.
 */
package com.ibm.internet.nd.common;

/**
 * A parsed DPI packet, filled by CMNsnmpDPIinterface.pDPIpacket. The fields of the packet's type
 * are set; hdr_p is the handle of the parse, to be given to mkDPIresponse (which answers with the
 * packet id of the parsed request) and released with fDPIparse.
 */
public class CMNsnmpDPIhdr {
    /** Handle of this parse; 0 when none. */
    public int hdr_p = 0;
    /** DPI packet type: 1 get, 2 getnext, 3 set, 4 trap, 5 response, 6 register,
     *  7 unregister, 8 open, 9 close, 10 commit, 11 undo, 12 getbulk, 15 are you there. */
    public int packetType = 0;

    /** Response: error code. */
    public byte resp_errorCode = 0;

    /** Get: subtree (group ID) and instance of the first variable. */
    public String get_groupID = "";
    public String get_instance = "";

    /** GetNext: the full OID asked for, and its subtree (group ID) and instance parts. */
    public String getNext_oid = "";
    public String getNext_groupID = "";
    public String getNext_instance = "";

    /** Unregister: reason code and subtree. */
    public byte ureg_reasonCode = 0;
    public String ureg_groupID = "";

    /** Close: reason code. */
    public byte close_reasonCode = 0;
}
