package com.ibm.internet.nd.snmp;

import java.util.Vector;

/**
 * SNM_Table is the base of the subagent's MIB tables. It keeps the row indexes (one Oid per row,
 * in ascending OID order) and answers get and getNext for the table; the subclass fills the value
 * of one column of one row in doCase. A row is addressed as
 * table.1.column.index under the table's OID.
 */
public abstract class SNM_Table implements SNM_SaInterface
{
   /** Number of this table within its group. */
   protected int    iTblNum;
   /** First column a walk visits. */
   protected int    i1stColNum;
   /** Last column of the table. */
   protected int    iLastColNum;
   /** Number of OID elements in a row index (as the table defines it). */
   protected int    iIndexLen;
   /** Row indexes, ascending. doCase gets the position of a row in this vector. */
   protected Vector indexVctr;
   /** Rows added and removed so far; get and getNext see by it that positions moved. */
   private volatile int iChanges = 0;

   /**
    * @param iTN            table number within its group
    * @param i1stCol        first column in table
    * @param iLastCol       last column in table
    * @param iCapacityIncr  vector capacity increment
    * @param iIdxLen        index length
    */
   public SNM_Table(int iTN, int i1stCol, int iLastCol, int iCapacityIncr, int iIdxLen)
   {
      iTblNum = iTN;
      i1stColNum = i1stCol;
      iLastColNum = iLastCol;
      iIndexLen = iIdxLen;
      indexVctr = new Vector(iCapacityIncr, iCapacityIncr);
   }

   /**
    * Fill the result for one column of the row at position iIndex of indexVctr.
    */
   public abstract void doCase(int iColNum, int iIndex, SNM_Result result);

   /** A row was added: the string is the row index in the table's own form. */
   public abstract void addIndexEntry(String sIndex);

   /** A row was removed: the string is the row index in the table's own form. */
   public abstract void delIndexEntry(String sIndex);

   public int getTblNum()
   {
      return iTblNum;
   }

   /**
    * Insert a row index in ascending order; an index already present is not added twice.
    */
   public void addSortedIndex(Oid oIndex)
   {
      synchronized (indexVctr)
      {
         int i = 0;
         int iSize = indexVctr.size();
         while (i < iSize && ((Oid) indexVctr.elementAt(i)).lessThan(oIndex))
         {
            i++;
         }
         if (i < iSize && ((Oid) indexVctr.elementAt(i)).equals(oIndex))
         {
            return;
         }
         indexVctr.insertElementAt(new Oid(oIndex), i);
         iChanges++;
      }
   }

   /**
    * Remove a row index; an index not present is ignored.
    */
   public void removeIndex(Oid oIndex)
   {
      synchronized (indexVctr)
      {
         int i = indexOf(oIndex);
         if (i >= 0)
         {
            indexVctr.removeElementAt(i);
            iChanges++;
         }
      }
   }

   /**
    * Position of a row index in indexVctr, or -1. (Oid.equals takes an Oid, so Vector.indexOf
    * does not find it.)
    */
   private int indexOf(Oid oIndex)
   {
      synchronized (indexVctr)
      {
         for (int i = 0; i < indexVctr.size(); i++)
         {
            if (((Oid) indexVctr.elementAt(i)).equals(oIndex))
            {
               return i;
            }
         }
         return -1;
      }
   }

   /**
    * Position of the first row index not less than oIndex (where oIndex is or would be).
    */
   private int positionOf(Oid oIndex)
   {
      synchronized (indexVctr)
      {
         int i = 0;
         while (i < indexVctr.size() && ((Oid) indexVctr.elementAt(i)).lessThan(oIndex))
         {
            i++;
         }
         return i;
      }
   }

   /**
    * OID under which the columns of this table lie, given the OID of the table.
    */
   protected Oid columnsOid(Oid oTbl)
   {
      return new Oid(oTbl, new Oid(1));   // the table entry
   }

   /**
    * Whether a column between i1stColNum and iLastColNum is served.
    */
   protected boolean isColumn(int iColNum)
   {
      return (i1stColNum <= iColNum && iColNum <= iLastColNum);
   }

   /**
    * Answer a get for oid, which lies under the table OID oTbl.
    *
    * @return true when the OID names a column and row of this table (the result is then filled
    *         by doCase); false otherwise, with the result set to noSuchInstance.
    */
   public boolean get(Oid oTbl, Oid oid, SNM_Result result)
      throws OidOutOfBoundsException
   {
      Oid oCols = columnsOid(oTbl);
      int iLen = oCols.length();
      result.setOid(oid);
      if (oid.length() > iLen + 1 && 0 == oid.match(oCols, 1))
      {
         int iCol = oid.elem(iLen + 1);
         if (isColumn(iCol))
         {
            Oid oIndex = subOid(oid, iLen + 2);
            // doCase runs without the vector lock: the tables it reads lock themselves and add
            // rows here under those locks. A row added or removed meanwhile moves the positions,
            // so the row is looked up again.
            while (true)
            {
               int iSeen = iChanges;
               int iPos = indexOf(oIndex);
               if (iPos < 0)
               {
                  break;
               }
               doCase(iCol, iPos, result);
               if (iSeen == iChanges)
               {
                  result.setOid(oid);
                  return true;
               }
            }
         }
      }
      setNoSuch(result, 16, 1);
      return false;
   }

   /**
    * Answer a getNext for oid: find the first served value of this table whose OID follows oid.
    * Rows that have no value at present (doCase sets a nonzero subagent rc) are skipped.
    *
    * @return true when found (the result holds its OID and value), false when the table holds
    *         nothing after oid.
    */
   public boolean getNext(Oid oTbl, Oid oid, SNM_Result result)
      throws OidOutOfBoundsException
   {
      Oid oCols = columnsOid(oTbl);
      int iLen = oCols.length();
      int iCol = i1stColNum;
      int iPos = 0;

      int iMatch = oid.match(oCols, 1);
      if (iMatch > 0)
      {
         return false;                      // oid lies after this table
      }
      if (iMatch == 0 && oid.length() > iLen)
      {
         int iReqCol = oid.elem(iLen + 1);
         if (iReqCol > iLastColNum)
         {
            return false;
         }
         if (iReqCol >= i1stColNum)
         {
            iCol = iReqCol;
            Oid oIndex = subOid(oid, iLen + 2);
            synchronized (indexVctr)
            {
               while (iPos < indexVctr.size() &&
                      ((Oid) indexVctr.elementAt(iPos)).lessThanOrEq(oIndex))
               {
                  iPos++;
               }
            }
         }
      }

      for (; iCol <= iLastColNum; iCol++, iPos = 0)
      {
         if (!isColumn(iCol))
         {
            continue;
         }
         for (; iPos < indexVctr.size(); iPos++)
         {
            Oid oIndex;
            SNM_Result res = new SNM_Result();
            int iSeen = iChanges;
            try
            {
               oIndex = (Oid) indexVctr.elementAt(iPos);
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
               break;                        // a row went away meanwhile
            }
            doCase(iCol, iPos, res);
            if (iSeen != iChanges)
            {
               // rows moved while doCase ran (see get): read again from where oIndex stands now
               iPos = positionOf(oIndex) - 1;
               continue;
            }
            if (res.getSubAgntRc() == 0)
            {
               result.setType(res.getType());
               result.setSnmpRc(res.getSnmpRc());
               result.setSubAgntRc(0);
               result.setObjValue(res.getObjValue());
               result.setOid(new Oid(new Oid(oCols, new Oid(iCol)), oIndex));
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Elements iFrom (counting from 1) to the end of oid, as an Oid.
    */
   protected static Oid subOid(Oid oid, int iFrom)
      throws OidOutOfBoundsException
   {
      int iLen = oid.length() - iFrom + 1;
      if (iLen <= 0)
      {
         return new Oid();
      }
      int[] a = new int[iLen];
      for (int i = 0; i < iLen; i++)
      {
         a[i] = oid.elem(iFrom + i);
      }
      return new Oid(a);
   }

   /**
    * Set result to an answer without value of the given SNMP type.
    */
   protected static void setNoSuch(SNM_Result result, int iType, int iSubAgntRc)
   {
      result.setType(iType);
      result.setSnmpRc(iType);
      result.setSubAgntRc(iSubAgntRc);
      result.setObjValue(null);
   }
}
