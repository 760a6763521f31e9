package com.ibm.internet.nd.snmp;

import java.util.StringTokenizer;

/**
 * class Oid is the implementation of an OBJECT IDENTIFIER.
 * This can be used for accessing an SNMP MIB.
 */
public class Oid
{
/**
 * Elements of the identifier in order. Public positions in elem, elemAtSetTo, match and concat
 * count from 1, so position i is oid[i-1].
 */
private int [] oid;

/**
 * OID constructor; accepts a String representation of a MIB variable OID (either dot or
 * colon separated)
 *
 * @param   s   the string representation of the OID (ex: "1.3.6.4.9.1" or "1:3:6:4:9:1")
 */
public Oid(String s)
{
   // Colons become dots so both notations parse alike. StringTokenizer drops empty tokens, so
   // "1..3" or a leading dot still gives two elements. A non-numeric part throws
   // NumberFormatException.
   String s1  = s.replace(':', '.');
   StringTokenizer strtok = new StringTokenizer(s1, ".");
   oid = new int[strtok.countTokens()];
   // An empty string, or one made only of separators, yields a zero-length OID.
   if (oid.length == 0)
      return;
   int i = 0;
   while (strtok.hasMoreTokens())
      oid[i++] = Integer.parseInt(strtok.nextToken());
}

/**
 * OID constructor; instantiate an OID data member
 */
public Oid()
{
   oid = new int[0];
}

/**
 * OID constructor; instantiate an OID data member with a single element.
 *
 * @param   a   an oid element
 */
public Oid(int a)
{
   oid = new int[1];
   oid[0] = a;
}

/**
 * OID copy constructor; instantiate an OID data member with a duplicate copy of
 * another OID
 *
 * @param   a   the OID to be duplicated
 */
public Oid(Oid a)
{
   oid = new int[a.length()];
   // The array is copied, so later changes to either OID leave the other alone.
   System.arraycopy(a.oid, 0, oid, 0, a.length());
}

/**
 * OID constructor; instantiate an OID data member with an array of oid elements
 *
 * @param   a   the oid elements to be copied
 */
public Oid(int[] a)
{
   // The array is copied, so the caller may change or reuse its array afterwards.
   oid = new int[a.length];
   System.arraycopy(a, 0, oid, 0, a.length);
}

/**
 * Constructor which accepts two OIDs
 * Copy into this object the concatenation of both OIDs
 *
 * @param a   the leading OID
 * @param b   the trailing OID
 */
public Oid (Oid a, Oid b)
{
   oid = new int[(a.length() + b.length())];
   System.arraycopy(a.oid, 0, oid, 0, a.length());
   System.arraycopy(b.oid, 0, oid, a.length(), b.length());
}

/**
 * Replace the elements of this OID from position num on with the elements of oid2
 *
 * @param   oid2  the OID to concatenate
 * @param   num   the position at which oid2 is appended
 *
 * @return  this OID
 */
public Oid concat(Oid oid2, int num)
{
   int l;
   // Insure oids don't overlap
   if (num > oid.length)
      { l = oid.length + 1; }
   else
      { l = num; }

   int [] tmpOid = new int[l - 1 + oid2.oid.length];
   System.arraycopy(oid, 0, tmpOid, 0, l - 1);
   System.arraycopy(oid2.oid, 0, tmpOid, l - 1, oid2.length());
   oid = tmpOid;
   return this;
}

/**
 * Pad an OID out to max with the value num
 *
 * return the OID
 */
public Oid pad(int num, int max)
{
   // The OID only grows. If max is not above the current length, it is left as it is. Example: 1.3
   // padded with 0 to 5 gives 1.3.0.0.0.
   int tmpOid[];
   if (max > oid.length)
   {
      tmpOid = new int[max];
      System.arraycopy(oid, 0, tmpOid, 0, oid.length);
      for (int i = oid.length; i < max; i++)
         tmpOid[i] = num;
      oid = tmpOid;
      return this;
   }
   else
   {
      return this;
   }
}

/**
 * Get the number of elements in the OID
 *
 * @return  the number of OID elements
 */
public int length()
{
   return oid.length;
}

/**
 * Get a particular element of an OID
 *
 * @param   i   the position of the element to be retrieved
 *
 * @return  the element
 *
 * @throws OidOutOfBoundsException  This is thrown if the i is out of range for OID
 */
public int elem(int i)
   throws OidOutOfBoundsException
{
   // Valid positions run from 1 to length(). Zero and negatives are rejected, as are values past
   // the end.
   if (i <= 0 || i > length())
   {
      throw new OidOutOfBoundsException("elem, Invalid attempt to access " + asString() +
                                   " ,elem=" + i + "\n");
   }
   else
      return oid[i-1];
}

/**
 * Set a particular element of an OID
 *
 * @param   i   the position of the element to be set
 *
 * @param   value  the value to be inserted into the OID
 *
 * @throws OidOutOfBoundsException  This is thrown if the i is out of range for OID
 */
public void elemAtSetTo(int i, int value)
   throws OidOutOfBoundsException
{
   if (i <= 0 || i > length())
   {
      throw new OidOutOfBoundsException(
            "elemAtSetTo, Invalid attempt to set " + asString() + " ,elem=" + i + "\n");
   }
   else
      oid[i-1] = value;
}

/**
 * Compare two OIDs using arithmetic values of the OIDs
 *
 * @param   o2   the OID to be compared
 *
 * @return  true if this is less than the OID parameter
 */
// Return TRUE if this OID is less than input OID
public boolean lessThan(Oid o2)
{
   // Lexicographic order on element values. The first differing element decides, and when one OID
   // is a prefix of the other the shorter one is less. Example: 1.3 < 1.3.6, and 1.3.10 > 1.3.9.9.
   // Equal OIDs give false.
   boolean m = false;
   boolean found = false;

   int limit;
   if (oid.length <= o2.oid.length)
      { limit = oid.length; }
   else
      { limit = o2.oid.length; }

   for (int i = 0; i < limit; i++)
   {
      if (oid[i] < o2.oid[i])
      {
         m = true;
         found = true;
         break;
      }
      else if (oid[i] > o2.oid[i])
      {
         m = false;
         found = true;
         break;
      }
   }

   if (!found && o2.oid.length > oid.length)
      { m = true; }

   return m;
}

/**
 * Compare an OID using arithmetic values of the OIDs
 *
 * @param   o2   the OID to be compared
 *
 * @return  true if this is less than or equal to the OID parameter
 */
public boolean lessThanOrEq(Oid o2)
{
   boolean m = false;
   boolean found = false;

   int limit;
   if (oid.length <= o2.oid.length)
      { limit = oid.length; }
   else
      { limit = o2.oid.length; }

   for (int i = 0; i < limit; i++)
   {
      if (oid[i] < o2.oid[i])
      {
         m = true;
         found = true;
         break;
      }
      else if (oid[i] > o2.oid[i])
      {
         m = false;
         found = true;
         break;
      }
   }

   // Same as lessThan, except that equal OIDs also give true.
   if (!found && o2.oid.length >= oid.length)
      { m = true; }

   return m;
}

/**
 * Compare an OID with a value
 *
 * @param   o2   the OID to be compared
 *
 * @return  true if the OIDs match
 */
public boolean equals(Oid o2)
{
   // This overloads equals(Object) rather than overriding it, so Vector and other collections that
   // use Object.equals do not call it.
   boolean m = true;

   if (oid.length == o2.oid.length)
   {
      for (int i = 0; i < o2.oid.length; i++)
      {
         if (oid[i] != o2.oid[i])
         {
            m = false;
            break;
         }
      }
   }
   else
      { m = false; }

   return m;
}

/**
 * Compare an OID using arithmetic values of the OIDs
 *
 * @param   o2   the OID to be compared
 *
 * @return  true if this is greater than the OID parameter
 */
public boolean grtrThan(Oid o2)
{
   // Strictly greater, so equal OIDs give false.
   return !lessThanOrEq(o2);
}

/**
 * Match a portion of an OID against other values.
 * The first argument to the method is an int array.  It should
 * contain SNMP index element values to compare with OID elements.
 * Compare the first element in the int array with the value in the OID
 * at startIndex.
 * Compare the second element in the int array with the value in the OID
 * at StartIndex + 1.
 * Compare the third element in the int array with the value in the OID
 * at StartIndex + 2, ...
 */
public int match(int[] v, int startIndex)
{
   int iRc = 0;

   int iOidIx = startIndex - 1;
   for (int i = 0; i < v.length; i++, iOidIx++)
   {
      switch(v[i])
      {
         case -999:   // Wild card for SNMP.   Match anything.
            // Is there room for the rest of the index values
            // that we were asked to match?
            if (oid.length - (iOidIx + 1) < 0)
            {
               iRc =  -1 * (i+1);
            }
            break;
         default:
            // Is there room for the rest of the index values
            // that we were asked to match?
            if (oid.length - (iOidIx + 1) < 0)
            {
               iRc =  -1 * (i+1);
            }
            else if (oid[iOidIx] > v[i])
            {
               iRc =  i+1;
            }
            else if (oid[iOidIx] < v[i])
            {
               iRc = -1 * (i+1);
            }
            break;
      }
      if (iRc != 0)
      {
         break;
      }
   }
   return iRc;
}

/**
 * Match a portion of this OID against the elements of another OID.
 */
public int match(Oid oid2, int startIndex)
{
   return match(oid2.oid, startIndex);
}

/**
* method printOid writes it to the standard output
*/
public void printOid()
{
   for (int i = 0; i < oid.length - 1; i++)
      System.out.print(oid[i] + ".");
   // An empty OID prints "null OID", unlike asString, which returns an empty string.
   if (oid.length > 0)
      System.out.println(oid[oid.length - 1]);
   else
      System.out.println("null OID");
}

/**
* asString returns this OID as a String of form
*  (oid[0]).(oid[1]).(oid[2]) ...
*
* @return the string representation of the OID
*/
public String asString()
{
   // The output uses dots, so it parses back through Oid(String) to an equal OID.
   String s = "";
  
   for (int i = 0; i < oid.length - 1; i++)
   {
      String s1 = String.valueOf(oid[i]);
      s = s + s1;
      s = s + ".";
   }
   if (oid.length > 0)
   {
      String s2 = String.valueOf(oid[oid.length - 1]);
      s = s + s2;
   }
   return s;
}
}
