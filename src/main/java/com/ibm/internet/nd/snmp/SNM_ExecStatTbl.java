/*
 * Answers SNMP get requests for the single row of executor statistics: the sub-agent calls doCase
 * with a column number, and doCase fills the given SNM_Result with a type, an SNMP rc, a sub-agent
 * rc and a value. Column 1 reads the executor's NFA directly. Columns 2–15 first check
 * SRV_ConfigServer.executorRunning and then call getExecutorReport on the shared cmne object
 * before reading one field from it. On a stopped executor or a failed report, each of these
 * columns answers with sub-agent rc 2 and a placeholder value: a text for column 2 and 0 for the
 * others.
 */
package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMNExecutor;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * SNMP table of executor statistics.
 */
public class SNM_ExecStatTbl extends SNM_DegenTable {
    /**
     * Taken from the static SRV_ConfigServer.TheExecutor when the table is built, then passed to
     * every getExecutorReport call, so each column reads its field from this object after a
     * successful report.
     */
    private CMNExecutor cmne = SRV_ConfigServer.TheExecutor;

    public SNM_ExecStatTbl(int iTableNum) {
	// The 15 here matches the column numbers doCase handles, cases 1 through 15.
	super(iTableNum, 15, SNM_SaInterface.execStatMask);
	SNM_SaThread.saLog
		.write(1,
			"SNM_ExecStatTable constructed\n");
    }

    /**
     * Fills snmpResult for one column of the executor statistics. iInstance is only logged. The
     * sub-agent rc starts at 0, becomes 2 when the executor is stopped or its report or version is
     * unavailable, and 1 for an unknown column.
     */
    public void doCase(int iColNum, int iInstance, SNM_Result snmpResult) {
	    SNM_SaThread.saLog.write(5, "SNM_ExecStatTbl.doCase(" + iColNum
		    + " " + iInstance + ")\n");
	    // Set to 0 up front so that only the failing branches below need to change it.
	    snmpResult.setSubAgntRc(0);
	    switch (iColNum) {
	    case 1:
		snmpResult.setType(5);
		snmpResult.setSnmpRc(5);
		// The only column that ignores executorRunning, so it answers even while the executor is
		// stopped; it reads TheExecutor rather than cmne.
		snmpResult.setObjValue(new CMN_IpAddr(SRV_ConfigServer.TheExecutor.NFA));
		break;
	    case 2:
		snmpResult.setType(9);
		snmpResult.setSnmpRc(9);
		if(SRV_ConfigServer.executorRunning) {
		    // Each column makes its own report call, so a walk over columns 2–15 makes fourteen
		    // calls, one per value.
		    if(0 == SRV_ConfigServer.api.getExecutorReport(cmne))
			   snmpResult.setObjValue(new String(cmne.Version));
		    else {
			 snmpResult.setSubAgntRc(2);
			 // Column 2 is the only column whose placeholder value tells a failed report apart
			 // from a stopped executor.
			 snmpResult.setObjValue(new String("no version available"));
		    }
	        } else {
		 snmpResult.setSubAgntRc(2);
                 snmpResult.setObjValue(new String("Executor not started"));
		}
		break;
	    case 3:
		snmpResult.setType(135);
		snmpResult.setSnmpRc(135);
		// The && short-circuits, so no report is requested while the executor is stopped; both
		// failure causes give value 0 with sub-agent rc 2.
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
			    snmpResult.setObjValue(new Integer(
				cmne.getNumClusters()));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;
	    case 4:
		snmpResult.setType(134);
		snmpResult.setSnmpRc(134);
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
			    snmpResult.setObjValue(new Integer(
				cmne.Pcktotal));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;
	    case 5:
		snmpResult.setType(134);
		snmpResult.setSnmpRc(134);
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
			    snmpResult.setObjValue(new Integer(
				cmne.Pcktoshort));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;
	    case 6:
		snmpResult.setType(134);
		snmpResult.setSnmpRc(134);
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
			    snmpResult.setObjValue(new Integer(
				cmne.Pcknonforw));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;	
	    case 7:
		snmpResult.setType(134);
		snmpResult.setSnmpRc(134);
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
				snmpResult.setObjValue(new Integer(
				    cmne.PckVECdiscard));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;
	    case 8:
		snmpResult.setType(134);
		snmpResult.setSnmpRc(134);
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
				snmpResult.setObjValue(new Integer(
			             cmne.PckVECerror));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;
	    case 9:
		snmpResult.setType(134);
		snmpResult.setSnmpRc(134);
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
				snmpResult.setObjValue(new Integer(
			               cmne.PckVEClocal));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;
	    case 10:
		snmpResult.setType(134);
		snmpResult.setSnmpRc(134);
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
				snmpResult.setObjValue(new Integer(
				    cmne.PckVECownaddr));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;
	    case 11:
		snmpResult.setType(134);
		snmpResult.setSnmpRc(134);
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
				snmpResult.setObjValue(new Integer(
					  cmne.PckVECforward));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;
	    case 12:
		snmpResult.setType(134);
		snmpResult.setSnmpRc(134);
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
				snmpResult.setObjValue(new Integer(
				    cmne.Pckforwarderr));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;
	    case 13:
		snmpResult.setType(134);
		snmpResult.setSnmpRc(134);
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
				snmpResult.setObjValue(new Integer(
				    cmne.PcknotVEC));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;
	    case 14:
		snmpResult.setType(134);
		snmpResult.setSnmpRc(134);
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
				snmpResult.setObjValue(new Integer(
			               cmne.InconnHashBkts));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;
	    case 15:
		snmpResult.setType(134);
		snmpResult.setSnmpRc(134);
		if(SRV_ConfigServer.executorRunning &&
		   0 == SRV_ConfigServer.api.getExecutorReport(cmne))
				snmpResult.setObjValue(new Integer(
				    cmne.getTimeStarted()));
		else {
		    snmpResult.setSubAgntRc(2);
		    snmpResult.setObjValue(new Integer(0));
		}
		break;
	    default:
		SNM_SaThread.saLog.write(0,
			"SNM_ExecStatTbl, " + "error in case, iColNum="
				+ iColNum + "\n");
		// No object value is set for an unknown column, so snmpResult keeps whatever value it
		// already held.
		snmpResult.setType(4);
		snmpResult.setSnmpRc(16);
		snmpResult.setSubAgntRc(1);
	    } // end switch
	    // Logged for every column, including the error case, after the switch has finished filling
	    // the result.
	    SNM_SaThread.saLog.write(5,
		    "SNM_ExecStatTbl.doCase result:\n"
			    + snmpResult.asString());
	} // end doCase

}
