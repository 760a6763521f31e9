/*
 * Serves an SNMP table with one row per host in the server's host table. Each row is indexed by an
 * Oid built from the server id string. SNM_Utils.stringToOidString turns an id into an Oid string
 * when rows are added or removed. doCase reverses this by turning each index element into one
 * character, and uses the rebuilt string as the key for the host-table lookups that supply the
 * row's quiesce status, instance count and address. The index is filled once at construction and
 * then maintained by addIndexEntry and delIndexEntry.
 */
package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.manager.MGR_HostTable;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Enumeration;

/**
 * class SNM_AllSrvrsCnfgTbl ALL Servers Configuration Table
 */
public class SNM_AllSrvrsCnfgTbl extends SNM_Table implements SNM_SaInterface
{

/** 
 * constructor
 */
public SNM_AllSrvrsCnfgTbl(int iTN)
{
   // The capacity 200 is repeated as a literal in the log below, so change both together.
   super(iTN, 2, 4, 200, 4);
   SNM_SaThread.saLog.write(1, "SNM_AllSrvrsCnfgTbl constructro called loadIndexVctr\n");

   // Initialize the index vector
   loadIndexVctr();
   SNM_SaThread.saLog.write(1, "SNM_AllSrvrsCnfgTbl constructed " +
                "iTblNum="+iTblNum+
                " i1stColNum="+i1stColNum+
                " iLastColNum="+iLastColNum+
                " Vector capacity="+200+
                " iIndexLen="+iIndexLen+"\n");
}

/**
 * doGet and doGetNext when column has been determined
 * iIndx is index into table
 */
public void doCase(int iColNum, int iIndx, SNM_Result tRst)
{
   // Exceptions are logged and tRst is set to an error result.
   try
   {
      SNM_SaThread.saLog.write(4, "SNM_AllSrvrsCnfgTbl.doCase(" + iColNum + " " + iIndx + ")\n");

      // A null host table is only logged here. Columns 2 to 4 then dereference oHosts, which
      // throws and ends in the catch block's error result.
      MGR_HostTable oHosts = SRV_ConfigServer.TheHostTable;
      if (null == oHosts)
      {
         SNM_SaThread.saLog.write(4, "SNM_AllSrvrsCnfgTbl.doCase host table is null\n");
      }

   // Convert OID Table Row Index back to String
   Oid oOid = (Oid) indexVctr.elementAt(iIndx);
   // Each index element is cast to a char and appended, so elements 65 and 66 rebuild the id "AB".
   // Since elem positions are 1-based, the loop runs from 1 to length().
   String sOid = "";
   for (int i = 1; i <= oOid.length(); i++)
   {
      sOid += (char) oOid.elem(i);
   }

   SNM_SaThread.saLog.write(4, "SNM_AllSrvrsCnfgTbl.doCase sOid=[" + sOid + "]\n");

   // The success code is set first; the column-1, missing-host and default branches overwrite it.
   tRst.setSubAgntRc(0);
   switch(iColNum)
   {
   case 1:
      tRst.setType(4);
      tRst.setSnmpRc(4);
      tRst.setSubAgntRc(2);
      tRst.setObjValue(null);
      break;
   case 2:   // status
      tRst.setType(129);
      tRst.setSnmpRc(129);

      // A quiesced host reports 1, and any other host reports 2.
      if (oHosts.getQuiesced(sOid))
      {
         tRst.setObjValue(new Integer(1));
      }
      else
      {
         tRst.setObjValue(new Integer(2));
      }
      break;
   case 3:   // instance count
      tRst.setType(135);
      tRst.setSnmpRc(135);

      tRst.setObjValue(new Integer(oHosts.getInstances(sOid)));
      break;
   case 4:   // address
      // Only the address column needs the full host entry. When no entry matches the rebuilt id,
      // the result is an error and no value is set.
      MGR_HostTE oHostTE = oHosts.getEntry(sOid);
      if (null != oHostTE)
      {
         tRst.setType(5);
         tRst.setSnmpRc(5);
         tRst.setObjValue(oHostTE.getIpAddr());
      }
      else
      {
         SNM_SaThread.saLog.write(4, "SNM_AllSrvrsCnfgTbl oHostTE==null\n");
         tRst.setType(4);
         tRst.setSnmpRc(16);
         tRst.setSubAgntRc(2);
      }
      break;
   default:
      SNM_SaThread.saLog.write(0, "SNM_AllSrvrsCnfgTbl, error in case, iColNum="+iColNum+"\n");
      tRst.setType(4);
      tRst.setSnmpRc(16);
      tRst.setSubAgntRc(1);
      break;
   } // end-switch

   SNM_SaThread.saLog.write(5, "SNM_AllSrvrsCnfgTbl.doCase result:"+"\n" + tRst.asString());
   }
   catch (Exception e)
   {
      SNM_SaThread.saLog.write(0, "SNM_AllSrvrsCnfgTbl.doCase exception" + e + "\n");
      tRst.setType(4);
      tRst.setSnmpRc(16);
      tRst.setSubAgntRc(1);
   }
} // end-doCase

/**
 * addIndexEntry - Called When a Host is added.
 */
public void addIndexEntry(String sServerId)
{
   Oid oOid;

   // The row index comes from the server id through stringToOidString. delIndexEntry builds it the
   // same way, and removeIndex finds the row only if both conversions agree.
   String sOid = SNM_Utils.stringToOidString(sServerId);
   oOid = new Oid(sOid);
   SNM_SaThread.saLog.write(4, "SNM_AllSrvrsCnfgTbl.addIndexEntry sServerId=["+sServerId+
   		"] sServerIdOid=["+sOid+
   		"] oServerIdOid=[" + oOid.asString()+"]\n");

   addSortedIndex(oOid);
} // end-addIndexEntry

/**
 * delIndexEntry - Called When a Host is deleted
 */
public void delIndexEntry(String sServerId)
{
   Oid oOid;

   String sOid = SNM_Utils.stringToOidString(sServerId);
   oOid = new Oid(sOid);
   SNM_SaThread.saLog.write(4, "SNM_AllSrvrsCnfgTbl.delIndexEntry sServerId=["+sServerId+
      "] sServerIdOid=["+sOid+
      "] oServerIdOid=[" + oOid.asString()+"]\n");

   removeIndex(oOid);
} // end-delIndexEntry

/**
* Build the indexVector at startup time.
*/
private void loadIndexVctr()
{
   String sOid = "";

   if (SRV_ConfigServer.executorRunning)
   {
      // Reads the keys of the host table's _ht directly and adds one sorted index row per key,
      // using the same conversion as addIndexEntry. If the executor is stopped or there are no
      // hosts, the table starts empty.
      if (!SRV_ConfigServer.TheHostTable._ht.isEmpty())
      {
         Enumeration hostsList = SRV_ConfigServer.TheHostTable._ht.keys();
         while (hostsList.hasMoreElements())
         {
            // Create an new Oid from the Server ID
            String sServerId = (String) hostsList.nextElement();
            sOid = SNM_Utils.stringToOidString(sServerId);
            Oid newOid = new Oid(sOid);

            SNM_SaThread.saLog.write(1, "SNM_AllSrvrsCnfgTbl loadIndexVctr " +
                "sServerIdOid=["+sOid+
                "] newOid =["+newOid.asString()+"]\n");

            // Add it to the index vector
            addSortedIndex(newOid);
         }
      }
   }
} /* end-loadIndexVctr*/
} // end-SNM_AllSrvrsCnfgTbl
