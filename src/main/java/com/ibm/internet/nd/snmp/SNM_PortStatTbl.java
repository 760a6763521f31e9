/*
 * Serves an SNMP table with one row per cluster port, indexed by the cluster address followed by
 * the port number. loadIndexVctr walks every cluster's PortTable at construction, and
 * addIndexEntry and delIndexEntry then add or remove single sorted entries. Deleting a port also
 * removes the server rows under it through the sub-agent. doCase turns the instance into its index
 * Oid, looks up the cluster and the port in TheExecutor, fills a new CMNPort with getPortReport
 * and returns its server count or its count of nodes down.
 */
package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Enumeration;

public class SNM_PortStatTbl extends SNM_Table
	implements SNM_SaInterface {

    public SNM_PortStatTbl(int iTableNum) {
	super(iTableNum, 2, 3, 50, 5);
	loadIndexVctr();
	SNM_SaThread.saLog.write(1,
		"SNM_PortStatTbl constructed iTblNum=" + iTblNum
			+ " i1stColNum=" + i1stColNum + " iLastColNum="
			+ iLastColNum + " Vector capacity=" + 50
			+ " iIndexLen=" + iIndexLen + "\n");
    }

    public void doCase(int iColNum, int iInstance, SNM_Result snmpResult) {
	try {
	    SNM_SaThread.saLog.write(5,
		    "SNM_PortStatTbl.doCase(" + iColNum + " " + iInstance + ")\n");

	    // Starts at -1, so a stopped executor or an unknown cluster falls through to the failure
	    // branch below.
	    int iRc = -1;
	    CMNPort cmnp = null;

	    if (SRV_ConfigServer.executorRunning) {
		CMNServer cmnServer = null;
		// iInstance is a position in indexVctr, so it depends on the order addSortedIndex keeps.
		Oid entryOid = (Oid) indexVctr.elementAt(iInstance);
		String clusterIdx = entryOid.elem(1) + "." + entryOid.elem(2) +
		    "." + entryOid.elem(3) + "." + entryOid.elem(4);
		String portIdx = "" + entryOid.elem(5);
		CMNCluster cmnc = (CMNCluster) SRV_ConfigServer.TheExecutor.ClusterTable.get(clusterIdx);
		if (cmnc != null) {
		    CMNPort cmnp2 = (CMNPort) cmnc.PortTable.get(portIdx);
		    // The counts are read from this new object after the report call, not from the
		    // configured port cmnp2.
		    cmnp = new CMNPort(cmnc,cmnp2);
		    iRc = SRV_ConfigServer.api.getPortReport(cmnp);
		}
	    }

	    // Any lookup or report failure gives rc 2 and a null value, whatever column was asked for.
	    if (iRc != 0) {
		snmpResult.setType(4);
		snmpResult.setSnmpRc(4);
		snmpResult.setSubAgntRc(2);
		snmpResult.setObjValue(null);
	    }
	    else {
		snmpResult.setSubAgntRc(0);
		switch (iColNum) {

		case 1: // PortNum
		    // The port number is already part of the index, so this column returns no value.
		    snmpResult.setType(4);
		    snmpResult.setSnmpRc(4);
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(null);
		    break;

		case 2: // NumServers
		    snmpResult.setType(135);
		    snmpResult.setSnmpRc(135);
		    snmpResult.setObjValue(new Integer(cmnp.NumServers));
		    break;

		case 3:
		    snmpResult.setType(135);
		    snmpResult.setSnmpRc(135);
		    snmpResult.setObjValue(new Integer(cmnp.NumNodesDown));
		    break;

		default:
		    SNM_SaThread.saLog.write(0,
			    "SNM_PortStatTbl, error in case, iColNum="
				    + iColNum + "\n");
		    snmpResult.setType(4);
		    snmpResult.setSnmpRc(16);
		    snmpResult.setSubAgntRc(1);
		    break;
		} //end switch
	    }

	    SNM_SaThread.saLog.write(5,
		    "SNM_PortStatTbl.doCase iRc=" + iRc + " Result:\n" + snmpResult.asString());
	} //end try
	catch (Exception e) {
	    // An exception, such as an iInstance past the end of indexVctr, is only logged; snmpResult
	    // keeps what was set before it.
	    SNM_SaThread.saLog.write(0,
		    "SNM_PortStatTbl.doCase exception" + e + "\n");
	}
    }

    public void addIndexEntry(String portIndex) {
	// Expects the same "cluster address.port" form that loadIndexVctr builds.
	addSortedIndex(new Oid(portIndex));
    }
    public void delIndexEntry(String portIndex) {
	try {
	    Oid dltOid = new Oid(portIndex);
	    // The port row is removed before the server lookup, so it is gone even if a later step
	    // throws.
	    removeIndex(dltOid);
	    String clusterIdx =
		dltOid.elem(1) + "." + dltOid.elem(2) + "." + dltOid.elem(3) + "." + dltOid.elem(4);
	    String portIdx = "" + dltOid.elem(5);
	    String dltIdx = "";
	    CMNCluster cmnc = (CMNCluster) SRV_ConfigServer.TheExecutor.ClusterTable.get(clusterIdx);
	    if (cmnc != null) {
		CMNPort cmnp = (CMNPort) cmnc.PortTable.get(portIdx);

		// also drop the server entries that belong to this port
		for (Enumeration ensSvrTbl = cmnp.ServerTable.elements(); ensSvrTbl.hasMoreElements();) {
		    CMNServer cmnServer = (CMNServer) ensSvrTbl.nextElement();
		    // Each server row's index is this port's index followed by the server's address.
		    dltIdx = portIndex + "." + cmnServer.getServerAddress();
		    SRV_ConfigServer.sat.getSubAgent().delIndexEntry(1,4,dltIdx);
		} //end for
		return;
	    } //end if (cmnc != null)
	} // end try
	catch (Exception e) {
	    SNM_SaThread.saLog.write(0,
		    "SNM_PortStatTbl.delIndexEntry exception" + e + "\n");
	}
    }

    private void loadIndexVctr() {
	String portIndex = "";

	// With a stopped executor or no clusters, the index stays empty.
	if (!SRV_ConfigServer.executorRunning || SRV_ConfigServer.TheExecutor.ClusterTable.isEmpty()) {
	    return;
	}
	CMNCluster cmnc;
	CMNPort cmnp;
	Oid indexOid;

	Enumeration e = SRV_ConfigServer.TheExecutor.ClusterTable.elements();
	while (e.hasMoreElements()) {
	    cmnc = (CMNCluster) e.nextElement();
	    Enumeration e2 = cmnc.PortTable.elements();
	    while (e2.hasMoreElements()) {
		cmnp = (CMNPort) e2.nextElement();
		portIndex  = cmnc.Address + "." + cmnp.PortNumber;
		indexOid = new Oid(portIndex);
		addSortedIndex(indexOid);
	    }
	}
    }
}
