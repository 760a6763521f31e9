/*
 * Serves an SNMP table with one row per HA reach address, indexed by that four-part address. The
 * index is rebuilt as a whole from getHAInfo, both at construction while the executor is running
 * and on every add or delete. doCase fetches fresh HA info on each request and finds the row's
 * status by looking up its address string with findReach.
 */
package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.server.SRVHaInfo;
import com.ibm.internet.nd.server.SRV_ConfigServer;

public class SNM_ReachStatTbl extends SNM_Table
	implements SNM_SaInterface {

    public SNM_ReachStatTbl(int iTableNum) {
	super(iTableNum, 2, 2, 10, 4);
	loadIndexVctr();
	SNM_SaThread.saLog.write(1,
		"SNM_ReachStatTbl constructed iTblNum=" + iTblNum
			+ " i1stColNum=" + i1stColNum + " iLastColNum="
			+ iLastColNum + " Vector capacity=" + 10
			+ " iIndexLen=" + iIndexLen + "\n");
    }

    public void doCase(int iColNum, int iInstance, SNM_Result snmpResult) {
      try {
	SNM_SaThread.saLog.write(5,
	    "SNM_ReachStatTbl.doCase(" + iColNum + " " + iInstance + ")\n");
	SRVHaInfo haInfo = new SRVHaInfo();
	// Fetched on every request, so the status is current even when the index was built earlier.
	int iRc  = SRV_ConfigServer.api.getHAInfo(haInfo);

	if (iRc != 0) {
	    snmpResult.setType(4);
	    snmpResult.setSnmpRc(4);
	    snmpResult.setSubAgntRc(2);
	    snmpResult.setObjValue(null);
	    SNM_SaThread.saLog.write(5,
		    "SNM_ReachStatTbl.doCase iRc:" + iRc + "\n");
	} else {
	    snmpResult.setSubAgntRc(0);
	    switch (iColNum) {

	    case 1: // IpAddr
		snmpResult.setType(4);
		snmpResult.setSnmpRc(4);
		snmpResult.setSubAgntRc(2);
		snmpResult.setObjValue(null);
		break;

	    case 2: //Status
		snmpResult.setType(129);
		snmpResult.setSnmpRc(129);
		// The row's address comes from its position in indexVctr and is then matched by name in
		// the fresh HA info, so the two need not share the same order.
		String sAddr = ((Oid)(indexVctr.elementAt(iInstance))).asString();
		snmpResult.setObjValue(new Integer(haInfo.haAddress_status[haInfo.findReach(sAddr)]));
		break;

	    default:
		SNM_SaThread.saLog.write(0,
			"SNM_ReachStatTbl, " + "error in case, iColNum="	+ iColNum + "\n");
		snmpResult.setType(4);
		snmpResult.setSnmpRc(16);
		snmpResult.setSubAgntRc(2);
		break;
	    } //end switch
	    }

	SNM_SaThread.saLog.write(5,
		"SNM_ReachStatTbl.doCase SNM_Result:\n"+ snmpResult.asString());
	}
	catch (Exception e) {
	    // Unlike the heartbeat table, a failure here also marks the result as an error, with SNMP
	    // rc 16 and sub-agent rc 1.
	    SNM_SaThread.saLog.write(5,
		"SNM_ReachStatTbl.doCase exception:\n" + e + "\n");
	    snmpResult.setType(4);
	    snmpResult.setSnmpRc(16);
	    snmpResult.setSubAgntRc(1);
	}
    } //end doCase

    public void addIndexEntry(String reachIndex) {
	SNM_SaThread.saLog.write(5,
	"SNM_ReachStatTbl.addIndexEntry calling delIndexEntry\n");
	// The argument is ignored, and adding is done by rebuilding the whole index.
	delIndexEntry(reachIndex);
    }

    public void delIndexEntry(String rhbIndex) {
	// Cleared first so that addresses no longer reported drop out; a failed getHAInfo leaves the
	// table empty, and executorRunning is not checked here.
	indexVctr.removeAllElements();
	SNM_SaThread.saLog.write(5,
	"SNM_ReachStatTbl.delIndexEntry\n");
	SRVHaInfo haInfo = new SRVHaInfo();
	int iRc  = SRV_ConfigServer.api.getHAInfo(haInfo);
	if (iRc == 0) {
	    Oid entryIdxOid;
	    String entryIdx;
	    for (int i=0;i < haInfo.haReachCount;i++) {
		entryIdx = new CMN_IpAddr(haInfo.haAddress[i]).
		    toString();
		entryIdxOid = new Oid(entryIdx);
		addSortedIndex(entryIdxOid);
	    }
	}
	else {
	    return;
	}
    } //end delIndexEntry

    public void loadIndexVctr() {

	if (SRV_ConfigServer.executorRunning) {
	SRVHaInfo haInfo = new SRVHaInfo();
	int iRc  = SRV_ConfigServer.api.getHAInfo(haInfo);
	if (iRc == 0) {
	    Oid entryIdxOid;
	    String entryIdx;
	    for (int i=0;i < haInfo.haReachCount;i++) {
		entryIdx = new CMN_IpAddr(haInfo.haAddress[i]).
		toString();
		entryIdxOid = new Oid(entryIdx);
		addSortedIndex(entryIdxOid);
		}
	    }
	else {
	    return;
	    }
	}
    } // end loadIndexVctr
}
