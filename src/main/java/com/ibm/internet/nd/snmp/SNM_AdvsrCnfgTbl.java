/*
 * Serves an SNMP table with one row per advisor. Each row's index is a one-element Oid holding the
 * advisor number. At construction the table fills its sorted index from the server's advisor
 * table, and addIndexEntry and delIndexEntry keep that index in step as advisors are added or
 * removed. doCase answers a get for one row and column: it maps the row's index back to the
 * advisor entry and reads that entry's advisor base. The advisor table in SRV_ConfigServer is the
 * shared state every method reads.
 */
package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.advisors.ADV_Base;
import com.ibm.internet.nd.server.SRV_AdvisorTE;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Enumeration;

public class SNM_AdvsrCnfgTbl extends SNM_Table implements SNM_SaInterface
{

/**
 * constructor
 */
public SNM_AdvsrCnfgTbl(int iTN)
{
   // The literal 10 logged below as the vector capacity repeats the fourth argument here, so
   // change both together. Because the index is filled in this constructor, rows exist only for
   // advisors present when the table is built and for those later passed to addIndexEntry.
   super(iTN, 2, 5, 10, 1);

   // Initialize the index vector
   loadIndexVctr();

   SNM_SaThread.saLog.write(1, "SNM_AdvsrCnfgTbl constructed " +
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
   int iRc = -1;

   // Any exception, including a bad iIndx from elementAt, is logged and tRst is set to an error
   // result.
   try
   {
      SNM_SaThread.saLog.write(5, "SNM_AdvsrCnfgTbl.doCase(" +
                iColNum + " " + iIndx + ")\n");

      // get the ate
      int iAdvisorNum = ((Oid)(indexVctr.elementAt(iIndx))).elem(1);
      // The row's Oid has one element, and elem positions are 1-based, so elem(1) yields the
      // advisor number that addIndexEntry stored. getATEbyNumber maps that number back to the
      // advisor entry.
      SRV_AdvisorTE ate = SRV_ConfigServer.TheAdvisorTable.getATEbyNumber(iAdvisorNum);

      // The advisor can be gone by the time of this get, so a missing entry gets the same no-value
      // result as column 1.
      if (null == ate)
      {
         tRst.setType(4);
         tRst.setSnmpRc(4);
         tRst.setSubAgntRc(2);
         tRst.setObjValue(null);
      }
      else
      {
         // get the ate's advisor base.
         ADV_Base advBase = ate.getADV_Base();

         // The success code is set first; the column-1 and default branches overwrite it with 2
         // and 1.
         tRst.setSubAgntRc(0);
         switch(iColNum)
         {
            // Column 1 is not served as a value and returns the no-value result.
            case 1:
               tRst.setType(4);
               tRst.setSnmpRc(4);
               tRst.setSubAgntRc(2);
               tRst.setObjValue(null);
               break;
            case 2:   // advisor name
               tRst.setType(9);
               tRst.setSnmpRc(9);
               tRst.setObjValue(new String(advBase.getAdvisorName()));
               break;
            case 3:   // version
               tRst.setType(9);
               tRst.setSnmpRc(9);
               tRst.setObjValue(new String(advBase.getVersion()));
               break;
            case 4:   // cluster or site
               tRst.setType(9);
               tRst.setSnmpRc(9);
               tRst.setObjValue(new String(advBase.getClusterOrSite()));
               break;
            case 5:   // advise on port
               tRst.setType(129);
               tRst.setSnmpRc(129);
               tRst.setObjValue(new Integer(advBase.getAdviseOnPort()));
               break;
            // Column numbers outside 2..5 reach here; unlike the other error paths, this one
            // leaves the object value as it was.
            default:
               SNM_SaThread.saLog.write(0, "SNM_AdvsrCnfgTbl, error in case, iColNum="+iColNum+"\n");
               tRst.setType(4);
               tRst.setSnmpRc(16);
               tRst.setSubAgntRc(1);
               break;
         } // end-switch
      } //end-else
      SNM_SaThread.saLog.write(5, "SNM_AdvsrCnfgTbl.doCase iRc=" + iRc + " Result:"+"\n" + tRst.asString());
   }
   catch (Exception e)
   {
      SNM_SaThread.saLog.write(0, "SNM_AdvsrCnfgTbl.doCase exception" + e + "\n");
      tRst.setType(4);
      tRst.setSnmpRc(16);
      tRst.setSubAgntRc(1);
   }
} // end-doCase

/**
 * Called When a New Record is added
 */
public void addIndexEntry(String sClusterPort)
{
   SNM_SaThread.saLog.write(3, "SNM_AdvsrCnfgTbl.addIndexEntry sClusterPort=["+sClusterPort+"]\n");

   SRV_AdvisorTE ate = SRV_ConfigServer.TheAdvisorTable.getATE(sClusterPort);
   if (null != ate)
   {
      // The row index is a one-element Oid of the advisor number, so rows sort by advisor number;
      // for example, advisor number 7 gives the index 7.
      Oid advisorNumberOid = new Oid(ate.getADV_Base().getAdvisorNum());
      addSortedIndex(advisorNumberOid);
      SNM_SaThread.saLog.write(3, "SNM_AdvsrCnfgTbl.addIndexEntry advisorNumberOid=[" +
                advisorNumberOid.asString()+"]\n");
   }
   else
   {
      SNM_SaThread.saLog.write(0, "SNM_AdvsrCnfgTbl.addIndexEntry ate is null. No Entry Added.\n");
   }

} // end-addIndexEntry

/**
 * Called When a Record is deleted
 */
public void delIndexEntry(String sClusterPort)
{
   SNM_SaThread.saLog.write(3, "SNM_AdvsrCnfgTbl.delIndexEntry sClusterPort=["+sClusterPort+"]\n");

   SRV_AdvisorTE ate = SRV_ConfigServer.TheAdvisorTable.getATE(sClusterPort);
   // Entries without an advisor base are skipped here, since the row index is built from that
   // base.
   if (null != ate && null != ate.getADV_Base())
   {
      Oid advisorNumberOid = new Oid(ate.getADV_Base().getAdvisorNum());
      removeIndex(advisorNumberOid);
      SNM_SaThread.saLog.write(3, "SNM_AdvsrCnfgTbl.delIndexEntry advisorNumberOid=[" +
                advisorNumberOid.asString()+"]\n");
   }
   else
   {
      SNM_SaThread.saLog.write(0, "SNM_AdvsrCnfgTbl.delIndexEntry ate is null. No Entry Deleted.\n");
   }

} // end-delIndexEntry

/**
* Build the indexVector at startup time.
*/
private void loadIndexVctr()
{
   SNM_SaThread.saLog.write(0, "SNM_AdvsrCnfgTbl.loadIndexVector\n");
   // The index is filled only when the executor is running and the advisor table is initialized;
   // otherwise the table starts empty and relies on addIndexEntry. Each key is passed back to
   // addIndexEntry, which looks the entry up again by that key.
   if (SRV_ConfigServer.executorRunning)
   {
      if (SRV_ConfigServer._bAdvisorTableInitialized)
      {
         Enumeration advisorPortList = SRV_ConfigServer.TheAdvisorTable.getKeys();
         while (advisorPortList.hasMoreElements())
         {
            addIndexEntry((String) advisorPortList.nextElement());
         }
         return;
      }
   }
} //end-loadIndexVctr

} // end-SNM_AdvsrCnfgTbl
