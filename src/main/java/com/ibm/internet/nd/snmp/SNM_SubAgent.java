package com.ibm.internet.nd.snmp;

/**
 * SNM_SubAgent holds the subagent's MIB tables and answers get and getNext on them. The tables
 * lie under sSaTblBase.group.table, in ascending OID order:
 *   status group 1: 1 executor, 2 cluster, 3 port, 4 server, 5 rule statistics, 7 reach status;
 *   config group 2: 5 rules, 8 heartbeat, 9 advisors, 11 all servers.
 * The classes that change what a table shows call addIndexEntry and delIndexEntry with the group
 * and table number and the row index.
 */
public class SNM_SubAgent implements SNM_SaInterface
{
   private static final Oid oBase = new Oid(sSaTblBase);

   /** Group of each table, in OID order. */
   private int[]       aiGroup;
   /** The tables, in OID order. */
   private SNM_Table[] aTables;

   public SNM_SubAgent()
   {
      aiGroup = new int[] {
         STATUS_GROUP, STATUS_GROUP, STATUS_GROUP, STATUS_GROUP, STATUS_GROUP, STATUS_GROUP,
         CONFIG_GROUP, CONFIG_GROUP, CONFIG_GROUP, CONFIG_GROUP };
      aTables = new SNM_Table[] {
         new SNM_ExecStatTbl(1),
         new SNM_ClstrStatTbl(2),
         new SNM_PortStatTbl(3),
         new SNM_SrvrStatTbl(4),
         new SNM_RulesStatTbl(5),
         new SNM_ReachStatTbl(7),
         new SNM_RulesCnfgTbl(5),
         new SNM_HrtBeatCnfgTbl(8),
         new SNM_AdvsrCnfgTbl(9),
         new SNM_AllSrvrsCnfgTbl(11) };
      SNM_SaThread.saLog.write(1, "SNM_SubAgent constructed, " + aTables.length +
                               " tables under " + oBase.asString() + "\n");
   }

   /**
    * OID of table i.
    */
   private Oid tableOid(int i)
   {
      return new Oid(oBase, new Oid(new int[] { aiGroup[i], aTables[i].getTblNum() }));
   }

   /**
    * The table of a group and number, or null.
    */
   private SNM_Table findTable(int iGroup, int iTblNum)
   {
      for (int i = 0; i < aTables.length; i++)
      {
         if (aiGroup[i] == iGroup && aTables[i].getTblNum() == iTblNum)
         {
            return aTables[i];
         }
      }
      return null;
   }

   /**
    * Answer an SNMP get of oid.
    */
   public void get(Oid oid, SNM_Result result)
      throws OidOutOfBoundsException
   {
      SNM_SaThread.saLog.write(4, "SNM_SubAgent.get(" + oid.asString() + ")\n");
      for (int i = 0; i < aTables.length; i++)
      {
         Oid oTbl = tableOid(i);
         if (oid.length() > oTbl.length() && 0 == oid.match(oTbl, 1))
         {
            aTables[i].get(oTbl, oid, result);
            return;
         }
      }
      result.setOid(oid);
      SNM_Table.setNoSuch(result, 15, 1);    // noSuchObject
   }

   /**
    * Answer an SNMP getNext of oid: the result holds the OID that follows oid and its value, or
    * endOfMibView when no value follows.
    */
   public void getNext(Oid oid, SNM_Result result)
      throws OidOutOfBoundsException
   {
      SNM_SaThread.saLog.write(4, "SNM_SubAgent.getNext(" + oid.asString() + ")\n");
      for (int i = 0; i < aTables.length; i++)
      {
         if (aTables[i].getNext(tableOid(i), oid, result))
         {
            return;
         }
      }
      result.setOid(oid);
      SNM_Table.setNoSuch(result, 17, 1);    // endOfMibView
   }

   /**
    * A row was added to what table iTblNum of group iGroup shows.
    */
   public void addIndexEntry(int iGroup, int iTblNum, String sIndex)
   {
      SNM_Table tbl = findTable(iGroup, iTblNum);
      if (null == tbl)
      {
         SNM_SaThread.saLog.write(0, "SNM_SubAgent.addIndexEntry, no table " + iGroup + "." +
                                  iTblNum + "\n");
         return;
      }
      try
      {
         tbl.addIndexEntry(sIndex);
      }
      catch (Exception e)
      {
         SNM_SaThread.saLog.write(0, "SNM_SubAgent.addIndexEntry " + iGroup + "." + iTblNum +
                                  " [" + sIndex + "] exception " + e + "\n");
      }
   }

   /**
    * A row was removed from what table iTblNum of group iGroup shows.
    */
   public void delIndexEntry(int iGroup, int iTblNum, String sIndex)
   {
      SNM_Table tbl = findTable(iGroup, iTblNum);
      if (null == tbl)
      {
         SNM_SaThread.saLog.write(0, "SNM_SubAgent.delIndexEntry, no table " + iGroup + "." +
                                  iTblNum + "\n");
         return;
      }
      try
      {
         tbl.delIndexEntry(sIndex);
      }
      catch (Exception e)
      {
         SNM_SaThread.saLog.write(0, "SNM_SubAgent.delIndexEntry " + iGroup + "." + iTblNum +
                                  " [" + sIndex + "] exception " + e + "\n");
      }
   }
}
