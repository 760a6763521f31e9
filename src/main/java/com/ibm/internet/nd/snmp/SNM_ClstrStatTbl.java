/*
 * Serves an SNMP table of per-cluster statistics, with one row per cluster address, indexed by
 * that address parsed into an Oid. Rows are loaded from the executor's cluster table at
 * construction and maintained through addIndexEntry and delIndexEntry. Each doCase call asks the
 * server API for a fresh cluster report, so values are read live rather than stored with the row.
 * Deleting a cluster also asks the sub agent to drop the index rows of that cluster's ports.
 */
package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Enumeration;

/**
 * class SNM_ClstrStatTbl
 */
public class SNM_ClstrStatTbl extends SNM_Table implements SNM_SaInterface
{

/**
 * constructor
 */
public SNM_ClstrStatTbl(int iTN)
{
   // The capacity 10 is repeated as a literal in the constructor log below, so change both
   // together.
   super(iTN, 2, 8, 10, 4);

   // Initialize the index vector
   loadIndexVctr();

   SNM_SaThread.saLog.write(1, "SNM_ClstrStatTbl constructed " +
                "iTblNum="+iTblNum+
                " i1stColNum="+i1stColNum+
                " iLastColNum="+iLastColNum+
                " Vector capacity="+10+
                " iIndexLen="+iIndexLen+"\n");
}

/**
 * doGet and doGetNext when column has been determined
 */
public void doCase(int iColNum, int iIndx, SNM_Result tRst)
{
   // Unlike the other tables, this method has no try block, so an out-of-range iIndx or a failure
   // while building the address propagates to the caller.
   SNM_SaThread.saLog.write(5, "SNM_ClstrStatTbl.doCase(" + iColNum + " " + iIndx + ")\n");
   // iRc stays -1 when the executor is not running. That sends the call to the no-value result
   // without touching rcpt, which is still null in that case.
   int iRc = -1;
   CMNCluster rcpt = null;

   if (SRV_ConfigServer.executorRunning)
   {
      rcpt = new CMNCluster(SRV_ConfigServer.TheExecutor);
      // The index Oid is turned back into its dotted string. An address of four dotted numbers
      // became four elements, and asString rejoins them with dots; colon-separated input would
      // come back dotted.
      rcpt.Address = ((Oid)(indexVctr.elementAt(iIndx))).asString();
      rcpt.ia = new CMN_IpAddr(rcpt.Address);
      // getClusterReport fills rcpt's counters, and only a return of 0 lets the switch read them.
      iRc = SRV_ConfigServer.api.getClusterReport(rcpt);
   }
   if (iRc != 0)
   {
      tRst.setType(4);
      tRst.setSnmpRc(4);
      tRst.setSubAgntRc(2);
      tRst.setObjValue(null);
   }
   else
   {
      tRst.setSubAgntRc(0);
      switch(iColNum)
      {
         case 1:
            tRst.setType(4);
            tRst.setSnmpRc(4);
            tRst.setSubAgntRc(2);
            tRst.setObjValue(null);
            break;
         case 2:   // number of ports
            tRst.setType(135);
            tRst.setSnmpRc(135);
            tRst.setObjValue(new Integer(rcpt.NumPorts));
            break;
         case 3:   // SYNs on non-active
            tRst.setType(134);
            tRst.setSnmpRc(134);
            tRst.setObjValue(new Integer(rcpt.SYNonActive));
            break;
         case 4:   // FINs dropped
            tRst.setType(134);
            tRst.setSnmpRc(134);
            tRst.setObjValue(new Integer(rcpt.FINs_Dropped));
            break;
         case 5:   // ACKs dropped
            tRst.setType(134);
            tRst.setSnmpRc(134);
            tRst.setObjValue(new Integer(rcpt.ACKs_Dropped));
            break;
         case 6:   // RSTs dropped
            tRst.setType(134);
            tRst.setSnmpRc(134);
            tRst.setObjValue(new Integer(rcpt.RSTs_Dropped));
            break;
         case 7:   // packets dropped
            tRst.setType(134);
            tRst.setSnmpRc(134);
            tRst.setObjValue(new Integer(rcpt.PKTs_Dropped));
            break;
         case 8:   // packets for non-existing
            tRst.setType(134);
            tRst.setSnmpRc(134);
            tRst.setObjValue(new Integer(rcpt.PKTnonExisting));
            break;
         default:
            SNM_SaThread.saLog.write(0, "SNM_ClstrStatTbl, error in case, iColNum=" + iColNum + "\n");
            tRst.setType(4);
            tRst.setSnmpRc(16);
            tRst.setSubAgntRc(1);
            break;
      } // end-switch
   } //end-else
   SNM_SaThread.saLog.write(5, "SNM_ClstrStatTbl.doCase iRc=" + iRc + " Result:"+"\n" + tRst.asString());
} // end-doCase

/**
 * Called whenever a new Cluster Address is added
 */
public void addIndexEntry(String sClusterAddress)
{
   // Oid(String) parses each dotted part with Integer.parseInt, so a non-numeric part throws
   // NumberFormatException to the caller.
   addSortedIndex(new Oid(sClusterAddress));
} // end-addIndexEntry

/**
 * delIndexEntry - Called When a Record is deleted
 */
public void delIndexEntry(String sClusterAddress)
{
   Oid oKeyOid = new Oid(sClusterAddress);
   // The port cleanup below needs the cluster to still be in ClusterTable. If the lookup returns
   // null, the PortTable access throws NullPointerException.
   removeIndex(oKeyOid);

   // Delete the index entries of the cluster's ports
   Enumeration enm = ((CMNCluster)SRV_ConfigServer.TheExecutor.ClusterTable.get(sClusterAddress)).
      PortTable.elements();
   while (enm.hasMoreElements())
   {
      // Each port row key is the cluster address, then ".", then the port number. For example, a
      // cluster with ports 80 and 443 removes two rows, ending in .80 and .443.
      SRV_ConfigServer.sat.getSubAgent().delIndexEntry(1,
         3, sClusterAddress +
         "." + ((CMNPort)enm.nextElement()).PortNumber);
   }
} // end-delIndexEntry

/**
* Build the indexVector at startup time.
*/
private void loadIndexVctr()
{
   String sOid = "";

   if (SRV_ConfigServer.executorRunning)
   {
      // Iterates the cluster objects rather than the keys and indexes each by its Address field.
      // If the executor is stopped or there are no clusters, the table starts empty.
      if (!SRV_ConfigServer.TheExecutor.ClusterTable.isEmpty())
      {
         Enumeration ltnEnm = SRV_ConfigServer.TheExecutor.ClusterTable.elements();
         while (ltnEnm.hasMoreElements())
         {
            // Create an new Oid from the Cluster Address
            Oid newOid = new Oid(((CMNCluster)ltnEnm.nextElement()).Address);

            // Add it to the index vector
            addSortedIndex(newOid);
         }
      }
   }
} /* end-loadIndexVctr*/

} // end-SNM_ClstrStatTbl
