package com.ibm.internet.nd.snmp;

/**
 * SNM_DegenTable is a degenerate table: a group of single values (one row). A value is
 * addressed as table.column.0 under the table's OID. A column mask tells which columns are
 * served: bit n-1 set means column n is.
 */
public abstract class SNM_DegenTable extends SNM_Table
{
   protected int iColMask;

   public SNM_DegenTable(int iTN, int iLastCol, int iMask)
   {
      super(iTN, 1, iLastCol, 1, 1);
      iColMask = iMask;
      addSortedIndex(new Oid(0));          // the one instance
   }

   protected Oid columnsOid(Oid oTbl)
   {
      return new Oid(oTbl);
   }

   protected boolean isColumn(int iColNum)
   {
      return super.isColumn(iColNum) && (0 != (iColMask & (1 << (iColNum - 1))));
   }

   /** The single row stays; rows are neither added nor removed. */
   public void addIndexEntry(String sIndex)
   {
      SNM_SaThread.saLog.write(4, "SNM_DegenTable " + iTblNum +
         " has one row, addIndexEntry [" + sIndex + "] ignored\n");
   }

   public void delIndexEntry(String sIndex)
   {
      SNM_SaThread.saLog.write(4, "SNM_DegenTable " + iTblNum +
         " has one row, delIndexEntry [" + sIndex + "] ignored\n");
   }
}
