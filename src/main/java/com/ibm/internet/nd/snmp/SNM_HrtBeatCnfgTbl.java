/*
 * Serves an SNMP table with one row per heartbeat pair, indexed by the local address followed by
 * the remote address. loadIndexVctr fills the index at construction, and only while the executor
 * is running. addIndexEntry and delIndexEntry ignore their argument and rebuild the whole index
 * from a fresh getHAInfo call. doCase returns a value only for column 3; the two address columns
 * answer with sub-agent rc 2 and no value.
 */
package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.server.SRVHaInfo;
import com.ibm.internet.nd.server.SRV_ConfigServer;

public class SNM_HrtBeatCnfgTbl extends SNM_Table
	implements SNM_SaInterface {

    public SNM_HrtBeatCnfgTbl(int iTableNum) {
	// The last argument, 8, is the index length: two four-part addresses per row.
	super(iTableNum, 3, 3, 10, 8);
	loadIndexVctr();
	SNM_SaThread.saLog.write(1,
		"SNM_HrtBeatCnfgTbl constructed iTblNum=" + iTblNum
			+ " i1stColNum=" + i1stColNum + " iLastColNum="
			+ iLastColNum + " Vector capacity=" + 10
			+ " iIndexLen=" + iIndexLen + "\n");
    }

    public void doCase(int iColNum, int iInstance, SNM_Result snmpResult) {
      try {
	SNM_SaThread.saLog.write(5,
	    "SNM_HrtBeatCnfgTbl.doCase(" + iColNum + " " + iInstance + ")\n");
	
	snmpResult.setSubAgntRc(0);
	switch (iColNum) {

	case 1: // SrcIp
	case 2: // DestIp
	    snmpResult.setType(4);
	    snmpResult.setSnmpRc(4);
	    snmpResult.setSubAgntRc(2);
	    snmpResult.setObjValue(null);
	    break;
	case 3: //Status
	    snmpResult.setType(129);
	    snmpResult.setSnmpRc(129);
	    // The value is the instance number itself, the row's position in the index, not a status
	    // read from HA info.
	    snmpResult.setObjValue(new Integer(iInstance));
	    break;

	default:
	    SNM_SaThread.saLog.write(0,
		    "SNM_HrtBeatCnfgTbl, " + "error in case, iColNum=" + iColNum
			    + "\n");
	    snmpResult.setType(4);
	    snmpResult.setSnmpRc(16);
	    snmpResult.setSubAgntRc(2);
	    break;
	} //end switch

	SNM_SaThread.saLog.write(5,
		"SNM_HrtBeatCnfgTbl.doCase SNM_Result:\n"+ snmpResult.asString());
     }
     catch (Exception e) {
	// Failures are only logged at level 5, and snmpResult keeps whatever the switch set before the
	// exception.
	SNM_SaThread.saLog.write(5,
		"SNM_HrtBeatCnfgTbl.doCase exception:\n" + e + "\n");
     }
    } //end doCase

    public void addIndexEntry(String hbIndex) {
	SNM_SaThread.saLog.write(5,
	"SNM_HrtBeatCnfgTbl.addIndexEntry calling delIndexEntry\n");
	// Adding is done by a full rebuild, so the given index string is never used.
	delIndexEntry(hbIndex);
    }

    public void delIndexEntry(String hbIndex) {
	// Cleared first so that pairs no longer reported disappear; if getHAInfo fails, the table is
	// left empty. Unlike loadIndexVctr, this does not check executorRunning.
	indexVctr.removeAllElements();
	SNM_SaThread.saLog.write(5,
	"SNM_HrtBeatCnfgTbl.delIndexEntry\n");
	SRVHaInfo haInfo = new SRVHaInfo();
	int iRc  = SRV_ConfigServer.api.getHAInfo(haInfo);
	if (iRc == 0) {
	    Oid entryIdxOid;
	    String entryIdx;
	    for (int i=0;i < haInfo.haHBCount;i++) {
		// Each row's index is the printed local address and the printed remote address joined by a
		// dot, taken from the same position i of the two arrays.
		entryIdx = CMN_IpAddr.
		    printAddress(haInfo.haLocal_Address[i]) +
		    "." + CMN_IpAddr.
		    printAddress(haInfo.haRemote_Address[i]);
		entryIdxOid = new Oid(entryIdx);
		addSortedIndex(entryIdxOid);
	    }
	}
	else {
	    return;
	}
    }

    public void loadIndexVctr() {
	SRVHaInfo haInfo = new SRVHaInfo();

	if (SRV_ConfigServer.executorRunning) {
	    int iRc  = SRV_ConfigServer.api.getHAInfo(haInfo);
	    if (iRc == 0) {
		Oid entryIdxOid;
		String entryIdx;
		for (int i=0;i < haInfo.haHBCount;i++) {
		    entryIdx = CMN_IpAddr.
			printAddress(haInfo.haLocal_Address[i]) +
			"." + CMN_IpAddr.
			printAddress(haInfo.haRemote_Address[i]);
		    entryIdxOid = new Oid(entryIdx);
		    addSortedIndex(entryIdxOid);
		}
	    }
	    else {
		return;
	    }
	}
    }
}
