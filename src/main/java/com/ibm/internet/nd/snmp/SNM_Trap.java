package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMNsnmpDPIinterface;
import com.ibm.internet.nd.common.CMNsnmpDPIsetValue;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * SNM_Trap.   This is the Trap object, which has the trap fields. 
 */
public class SNM_Trap implements SNM_SaInterface {
  private Oid    restOfOid;
  private int    iTrapNum;
  private int    iType;
  private Object objValue;

  //------------------------------------------------------------------
  // public Ctor.
  //------------------------------------------------------------------
  public SNM_Trap(Oid restOfOid_p, 
                  int iTrapNum_p, int iType_p, Object objValue_p) {
    restOfOid   = new Oid(restOfOid_p);
    iTrapNum    = iTrapNum_p;
    iType       = iType_p;
    objValue    = objValue_p;
    // Built now but written only after a send attempt. When DPI is not connected, the trap is
    // neither sent nor logged.
    String sMsg = toString(); // log it!
    if (SRV_ConfigServer.bSatRunning && // if DPI interface is available..
        SRV_ConfigServer.sat.getDpiConnected()) { // and connected, then
      // A trap goes out only while the subagent thread runs and its DPI connection is up;
      // otherwise the constructor just stores the fields.
      CMNsnmpDPIinterface Dpi = new CMNsnmpDPIinterface();
      CMNsnmpDPIsetValue  DpiValue = new CMNsnmpDPIsetValue();

      //-------------------------------------------------------------
      // Simulate an SNM_Result, so I can use SNM_SaDPI.objToValue. 
      //-------------------------------------------------------------
      int iNotRequiredHere = 0;
      int iIcount = 0;
      int iAtomic = 0;
      // objToValue takes its type and value from an SNM_Result, so a throwaway result carries
      // them.
      SNM_Result resultA = new SNM_Result();
      resultA.setType(iType);
      resultA.setObjValue(objValue);
      //---------------------------------------------------------------
      // Build DPI Var Bind as a set packet.
      // Args. to mkDPIset:  icount, oidStr, oidLen, valType, valIntp
      //---------------------------------------------------------------
      String sOidBase = new String("1.3.6.1.4.1.2.6.144.");
      SNM_SaDPI.objToValue(DpiValue, resultA);
      int varBind_p = Dpi.mkDPIset(iIcount, 
                                   sOidBase,           
                                   restOfOid.asString(), 
                                   iType, 
                                   DpiValue);
      // A failure is logged and no trap is built or sent.
      if (varBind_p <= 0) {
        SNM_SaThread.LOGMSG(0, "SNM: ", "SNM_Trap, "+
          "mkDPIset error, varBind_p=" + varBind_p);
        return;
      } // mkDPIset
      //-------------------------------------------------------------
      // Build the DPI packet.
      // Args. to mkDPItrap: trap type, trap number, varBind, entpriseOid
      //-------------------------------------------------------------
      int packet_p = Dpi.mkDPItrap(6, // trap type
                                   iTrapNum,
				   varBind_p,
                                   "1.3.6.1.4.1.2.6.144"); 
      // Generic type 6 is SNMPv1 enterpriseSpecific, so iTrapNum is the specific trap code. A
      // failure is logged and the send below is skipped.
      if (packet_p <= 0) { // failed
        SNM_SaThread.LOGMSG(0, "SNM: ", "SNM_Trap,"+
          "mkDPITrap error, packet_p=" + packet_p);
        return;
      } // mkDPItrap

      //-------------------------------------------------------------
      // Send the packet
      // Args. to DPIsendPacket: handle, packet to send, length
      //-------------------------------------------------------------
      int iRc = Dpi.DPIsendPacketToAgent(SRV_ConfigServer.sat.getSaDpi().getHandle(),
				         packet_p, 
                                         Dpi.DPIpacketLen(packet_p));
     // The packet is freed whatever the send returned.
     Dpi.freePacket(packet_p); 
     if (iRc < 0) {
       SNM_SaThread.LOGMSG(0, "SNM: ", "SNM_Trap,"+
         "DPIsendPacketToAgent error, rc=" + iRc);
     }
     SNM_SaThread.saLog.write(1, sMsg); // log it!
    } // connected
  } // ctor

  //------------------------------------------------------------------
  // toString
  //------------------------------------------------------------------
  public String  toString() {
    String sRc     = new String("SNM_Trap:\n");
    String sOid    = new String("Oid   =" + restOfOid.asString() + 
                               "\n");
    String sNumber = new String("number=" + iTrapNum + "\n");
    String sType   = new String("type  =" + iType + "=" +
                                    SNM_Utils.typeToString(iType) + "\n");
    // A null value prints as "null".
    String sValue  = new String("value =" + objValue + "\n");
    sRc = sRc.concat(sOid);
    sRc = sRc.concat(sNumber);
    sRc = sRc.concat(sType);
    sRc = sRc.concat(sValue);
    return sRc;
  } // toString();
} // class
