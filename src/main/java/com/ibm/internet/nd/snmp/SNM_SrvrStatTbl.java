/*
 * Serves SNMP reads of per-server statistics and weights, one table row per server under a cluster
 * and port. The constructor fills a sorted index vector by walking the executor's cluster, port
 * and server tables, and addIndexEntry and delIndexEntry keep that vector current afterwards. Each
 * row index is the cluster address, then the port number, then one component per character of the
 * server key. doCase decodes that index back into lookup keys, asks the executor API for a fresh
 * server report, and writes the chosen column's type, return codes and value into the caller's
 * SNM_Result.
 */
package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Enumeration;

/**
 * Support ibmNetDispatcherServerStatisticsTable and
 * ibmNetDispatcherServerTable.
 */
public class SNM_SrvrStatTbl extends SNM_Table implements SNM_SaInterface
{
  //---------------------------------------------------------------
  // ctor
  //---------------------------------------------------------------
  public SNM_SrvrStatTbl(int tblNum)
  {
    super(tblNum, 2, 17, 200, 9);
    // The index must be loaded before any doCase call, since doCase finds rows only by position in
    // indexVctr.
    loadIndexVctr();
    SNM_SaThread.saLog.write(1, "SNM_SrvrStatTbl constructed " + 
                "iTblNum=" + iTblNum +
                " i1stColNum=" + i1stColNum + 
                " iLastColNum=" + iLastColNum +
                " Vector capacity=" + 200 + 
                " iIndexLen=" + iIndexLen + 
                "\n");
  } //ctor
  
  //---------------------------------------------------------------
  // doCase
  //---------------------------------------------------------------
  public void doCase(int iColNum, int iIndex, SNM_Result result_p)
  {
    try {
      SNM_SaThread.saLog.write(5, "SNM_SrvrStatTbl.doCase(" + 
                  iColNum + " " + iIndex + ")\n"); 
      // iRc stays -1 unless every lookup succeeds and getServerReport returns 0, so a stopped
      // executor, an unknown cluster, port or server, or a failed report all fall through to the
      // null-valued answer at the end.
      int iRc = -1;
      CMNServer srvr = null;
      if (SRV_ConfigServer.executorRunning) { 
        // iIndex is a position in the sorted vector, not an OID; a position past the end throws
        // and ends in the catch below, leaving result_p untouched.
        Oid    oidIndex = (Oid)indexVctr.elementAt(iIndex);
        SNM_SaThread.saLog.write(4, "SrvrStatTbl indexOid=[" + 
		    oidIndex.asString() + "]\n"); 

        String sSaddr  = new String("" +
          oidIndex.elem(1) + "." +
          oidIndex.elem(2) + "." + 
          oidIndex.elem(3) + "." +
          oidIndex.elem(4));
        String sPort  = new String("" + oidIndex.elem(5));
        String sSrvrId = new String("");
        // Every element from 6 to the end is turned back into one character, reversing
        // SNM_Utils.stringToOidString, so the server key may be any length.
        for (int k = 6; k <= oidIndex.length(); k++) {
          sSrvrId = sSrvrId + ((char)oidIndex.elem(k));
        }
        SNM_SaThread.saLog.write(4, "SrvrStatTbl.doCase sSrvrId=[" +
          sSrvrId + "]\n"); 
        // Clusters are keyed by the dotted address string and ports by the decimal port string, so
        // both strings must be built in exactly those forms for the gets to find anything.
        CMNCluster clstr = (CMNCluster)
           SRV_ConfigServer.TheExecutor.ClusterTable.get(sSaddr);
        CMNPort prt = null;
        //
        // Get srvr using our cluster and port
        //
        if (clstr != null) {
          prt = (CMNPort)clstr.PortTable.get(sPort);
          if (prt != null) {
            srvr = prt.SelectServer(sSrvrId);
            if (null != srvr) { 
              //
              // get statistics from Executor
              //
              iRc = SRV_ConfigServer.api.getServerReport(srvr);
              SNM_SaThread.saLog.write(4, "SrvrStatTbl found server=" + 
			  srvr.getServerKey() + "\n");
            } 
          } 
        } 
      } 
      if (iRc == 0) { // data is ready
        // Column 1 and the default case override this sub-agent rc; every other column keeps 0.
        result_p.setSubAgntRc(0); // set synchronous rc
        switch (iColNum) {
          // Column 1 answers like the no-data path: type 4 (SNMP_TYPE_NULL in
          // SNM_Utils.typeToString), sub-agent rc 2 and a null value.
          case 1: { // ServStNumber
             result_p.setType(4); 
             result_p.setSnmpRc(4); 
             result_p.setSubAgntRc(2); 
             result_p.setObjValue(null);
             break;
          } 
          case 2: { // ibmNetDispatcherServerActiveConnectionsPresent
             // Type 135 is 0x87, shown as Gauge32 by SNM_Utils.typeToString; the 134 used by
             // columns 4 to 6 is 0x86, Counter32.
             result_p.setType(135); 
             result_p.setSnmpRc(135); 

             Integer iCnt = new Integer(srvr.ActiveConnections); 
             result_p.setObjValue(iCnt);
             break;
          } 
          case 3: { // ibmNetDispatcherServerActiveConnectionsPast
             result_p.setType(135); 
             result_p.setSnmpRc(135); 
             int iTotalConnsPresent =  srvr.getTotalConnsPresent(); 
             int iTotalConnsPast =  srvr.getTotalConnsPast(); 
             // The value is the present total minus the past total; for example 120 present and
             // 100 past gives 20.
             Integer iCnt = new Integer(iTotalConnsPresent - iTotalConnsPast);
             result_p.setObjValue(iCnt);
             break;
          } 
          case 4: { // TotalConnections
             result_p.setType(134); 
             result_p.setSnmpRc(134); 
             Integer iCnt = new Integer(srvr.TotalConnections); 
             result_p.setObjValue(iCnt);
             break;
          } 
          case 5: { // TotalTCPConnections
             result_p.setType(134); 
             result_p.setSnmpRc(134); 
             Integer iCnt = new Integer(srvr.TotalTCPConnections); 
             result_p.setObjValue(iCnt);
             break;
          } 
          case 6: { // TotalUDPConnections
             result_p.setType(134); 
             result_p.setSnmpRc(134); 
             Integer iCnt = new Integer(srvr.TotalUDPConnections); 
             result_p.setObjValue(iCnt);
             break;
          } 
          case 7: { // ibmNetDispatcherServerTotalConnectionsPast 
             result_p.setType(135); 
             result_p.setSnmpRc(135); 
             Integer iCnt = new Integer(srvr.FINishedConnections); 
             result_p.setObjValue(iCnt);
             break;
          } 
          case 8: { // ibmNetDispatcherServerTotalConnectionsPresent 
             result_p.setType(135); 
             result_p.setSnmpRc(135); 
             Integer iCnt = new Integer(srvr.CompleteConnections); 
             result_p.setObjValue(iCnt);
             break;
          } 
          case 9: { // server weight
             // Type 18 is 0x12, shown by typeToString as GaugeNeg1; columns 9 to 16 all use it.
             result_p.setType(18); 
             result_p.setSnmpRc(18); 
             Integer iCnt = new Integer(srvr.getWeight()); 
             result_p.setObjValue(iCnt);
             break;
          } 
          case 10: { // ibmNetDispatcherServerSavedWeight
             result_p.setType(18); 
             result_p.setSnmpRc(18); 
             Integer iCnt = new Integer(srvr.getSavedWeight()); 
             result_p.setObjValue(iCnt);
             break;
          } 
          case 11: { // ibmNetDispatcherServerPortLoad
             result_p.setType(18); 
             result_p.setSnmpRc(18); 
             Integer iCnt = new Integer(srvr.getPortLoad()); 
             result_p.setObjValue(iCnt);
             break;
          } 
          case 12: { // ibmNetDispatcherServerSystemLoad
             result_p.setType(18); 
             result_p.setSnmpRc(18); 
             Integer iCnt = new Integer(srvr.getSystemLoad()); 
             result_p.setObjValue(iCnt);
             break;
          } 
          case 13: { // ibmNetDispatcherServerActiveConnsWeight
             result_p.setType(18); 
             result_p.setSnmpRc(18); 
             Integer iCnt = new Integer(srvr.getActiveConnsWeight()); 
             result_p.setObjValue(iCnt);
             break;
          }
          case 14: { // ibmNetDispatcherServerNewConnsWeight
             result_p.setType(18); 
             result_p.setSnmpRc(18); 
             Integer iCnt = new Integer(srvr.getNewConnsWeight()); 
             result_p.setObjValue(iCnt);
             break;
          }
          case 15: { // ibmNetDispatcherServerPortWeight
             result_p.setType(18); 
             result_p.setSnmpRc(18); 
             Integer iCnt = new Integer(srvr.getPortWeight());           
             result_p.setObjValue(iCnt);
             break;
          } 
          case 16: { // ibmNetDispatcherServerSystemWeight
             result_p.setType(18); 
             result_p.setSnmpRc(18); 
             Integer iCnt = new Integer(srvr.getSystemWeight());
             result_p.setObjValue(iCnt);
             break;
          } 
          case 17: { // ibmNetDispatcherServerIPAddress
             // Type 5 is IpAddress; the value is whatever getCMN_IpAddr returns, passed on without
             // conversion.
             result_p.setType(5); 
             result_p.setSnmpRc(5); 
             result_p.setObjValue(srvr.getCMN_IpAddr());
             break;
          } 
          default: {
             // Any other column gets a NULL type with SNMP rc 16 (0x10, noSuchInstance in
             // typeToString) and sub-agent rc 1, which sets a bad column apart from data that is
             // not ready.
             result_p.setType(4); 
             result_p.setSnmpRc(16); 
             result_p.setSubAgntRc(1); 
            break;
          } 
        } // eos
      } // case: data ready
      else { // data not ready, just return null.
        // Reached for every column whenever iRc is not 0.
        result_p.setType  (4);
      result_p.setSnmpRc(4); 
      result_p.setSubAgntRc(2); 
      result_p.setObjValue(null);
      }
      SNM_SaThread.saLog.write(5, "SNM_SrvrStatTbl.doCase iRc=" + iRc + 
                  " Result:\n" + result_p.asString());
    } 
    catch (Exception eA) {
      // Any runtime failure, such as a bad cast or an index out of range, is only logged; result_p
      // keeps whatever was set before the throw.
      SNM_SaThread.saLog.write(0, "SNM_SrvrStatTbl.doCase " + 
              "exception" + eA + "\n");
    } 
  } //doCase

  //------------------------------------------------------------------
  // addIndexEntry
  // Args: oidIndex rest of oid for server key
  //       cluster address, port number in decimal format
  //------------------------------------------------------------------
  public void addIndexEntry(String sServerKey) {
    // The key is parsed as a dotted OID, so it must already be in the address.port.character-codes
    // form that loadIndexVctr builds, or doCase will decode the row wrongly.
    Oid addedOid = new Oid(sServerKey);
    SNM_SaThread.saLog.write(4, "SNM_SrvrStatTbl.addIndexEntry " +
      "index=[" + sServerKey + "]\n");
    addSortedIndex(addedOid);
  } // addIndexEntry

  //---------------------------------------------------
  //  delIndexEntry
  //---------------------------------------------------
  public void delIndexEntry(String sServerKey) {
    // The string must be in the same dotted form that was used when the row was added.
    Oid removedOid = new Oid(sServerKey);
    SNM_SaThread.saLog.write(4, "SNM_SrvrStatTbl.delIndexEntry " +
      "index=[" + sServerKey + "]\n");
    removeIndex(removedOid);
  } // delIndexEntry

  //-----------------------------------------------------------------
  //  loadIndexVctr
  //-----------------------------------------------------------------
  private void loadIndexVctr()
  {
    String sServerKey = "";
    Enumeration eCluster, ePort, eServer;
    //--------------------------------------------------------------
    // Put the oid of each server that has a key into the
    // index vector.
    //--------------------------------------------------------------
    if (SRV_ConfigServer.executorRunning && 
        !SRV_ConfigServer.TheExecutor.ClusterTable.isEmpty())  {
      eCluster = SRV_ConfigServer.TheExecutor.ClusterTable.elements();
      while (eCluster.hasMoreElements()) { // cluster
        CMNCluster clstr = ((CMNCluster)eCluster.nextElement()); 
	ePort = clstr.PortTable.elements();
	while (ePort.hasMoreElements()) { // port
          CMNPort prt = ((CMNPort)ePort.nextElement()); 
	  eServer = prt.ServerTable.elements();
          while (eServer.hasMoreElements()) { // server
	    CMNServer srvr = (CMNServer)eServer.nextElement();
            sServerKey = srvr.getServerKey();
            // Each key character becomes its decimal code, so "ab" becomes "97.98" and the key
            // fits into OID components that doCase later turns back into characters.
            sServerKey = SNM_Utils.stringToOidString(sServerKey);
            String sOid = new String(clstr.Address + "." + 
	      prt.PortNumber + "." + sServerKey);
	    Oid newOid = new Oid(sOid);
	    SNM_SaThread.saLog.write(4, "SNM_SrvrStatTbl.loadIndexVctr " +
	      "index=[" + sOid + "] newOid=[" + newOid.asString() + "]\n");
		  // The hash-table enumerations give no fixed order, so each row's position is decided by
		  // addSortedIndex, not by the order of the walk.
		  addSortedIndex(newOid);
          } // server  
        } // port
      } // cluster
    }  
  } // loadIndexVctr
} // class
