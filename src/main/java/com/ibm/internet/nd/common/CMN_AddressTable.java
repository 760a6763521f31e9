/*
 * Caches resolved host addresses as CMN_AddressTE entries in one static Hashtable keyed by
 * host-address string. getTableEntry is the single path for the three getters: it tries an exact
 * key, then a full host name, then a short name, and only then resolves the name and stores a new
 * entry. The constructor creates the table, so it must run before any static method, and each new
 * construction discards all cached entries. getLocalHost also stores its resolved address,
 * optionally overridden by the nd.localhost system property.
 */
package com.ibm.internet.nd.common;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////
//                        CMN_AddressTable
//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////

public class CMN_AddressTable {
  /**
   * Shared by every caller and null until the constructor runs; any static lookup before that
   * throws NullPointerException.
   */
  public static Hashtable ht;


  //----------------------------------------------------------------------
  //                CONSTRUCTOR
  //----------------------------------------------------------------------
  public CMN_AddressTable() {
    // Replaces the whole table, so constructing again drops every cached entry.
    ht = new Hashtable();
  }


  //----------------------------------------------------------------------
  //                 getInetAddress()
  //----------------------------------------------------------------------
  public static InetAddress getInetAddress(String sAddr)
    throws java.net.UnknownHostException
  {
    // Goes through getTableEntry, so a first lookup also adds an entry to the table as a side
    // effect.
    CMN_AddressTE te = CMN_AddressTable.getTableEntry(sAddr);
    InetAddress iaa = te.getInetAddress();
    return iaa;
  }


  //----------------------------------------------------------------------
  //                 getIntAddress()
  //----------------------------------------------------------------------
  public static int getIntAddress(String sAddr)
    throws java.net.UnknownHostException
  {
    CMN_AddressTE te = CMN_AddressTable.getTableEntry(sAddr);
    int iia = te.getIntAddress();
    return iia;
  }


  //----------------------------------------------------------------------
  //                 getHostAddress()
  //----------------------------------------------------------------------
  public static String getHostAddress(String sAddr)
    throws java.net.UnknownHostException
  {
    CMN_AddressTE te = CMN_AddressTable.getTableEntry(sAddr);
    String sa = te.getHostAddress();
    return sa;
  }


  //----------------------------------------------------------------------
  //                 getTableEntry()
  //----------------------------------------------------------------------
  public synchronized static CMN_AddressTE getTableEntry(String sAddr)
    throws java.net.UnknownHostException
  {
    // The method is synchronized on the class, so two threads cannot both miss and create entries
    // for the same address at once.
    CMN_AddressTE te;

    //Look for hostname, hostaddr first (likely case)
    te = (CMN_AddressTE) ht.get(sAddr);
    // A hit here means sAddr equals a stored key, which is always an entry's host-address string
    // because both insert paths key entries that way.
    if (null != te) {
      return te;
    }


    //Look for hostname, shortname pair next
    String nextName;
    // Entries are keyed by address, so a lookup by name is found only through this linear scan
    // over all entries.
    for (
          Enumeration en = ht.elements();
          true == en.hasMoreElements();
        )
    {
      te = (CMN_AddressTE) en.nextElement();
      //call getHostname() because we want toplevel domain too
      nextName = te.getHostName();
      if (nextName.equals(sAddr)) {
        return te;
      }
    }

    //last look for just shortname
    for (
          Enumeration en = ht.elements();
          true == en.hasMoreElements();
        )
    {
      te = (CMN_AddressTE) en.nextElement();
      // Runs only after no full host name matched, so a full-name match is preferred over a
      // short-name match.
      nextName = te.getShortName();
      if (nextName.equals(sAddr)) {
        return te;
      }
    }



      // No match in Hashtable for this address. Create a new entry.
      try {
        // Resolution may throw UnknownHostException; it is rethrown unchanged and the table is
        // left as it was.
        te = new CMN_AddressTE(sAddr);
        // Keyed by the resolved address, so a later call with the same address hits the direct
        // get, while a name lookup again needs the scans.
        ht.put(te.getHostAddress(), te);
      } catch (java.net.UnknownHostException uhe) {
        throw uhe;
      }
    return te;

  }


  //----------------------------------------------------------------------
  //                 getLocalHost()
  //----------------------------------------------------------------------
  public static InetAddress getLocalHost()
    throws java.net.UnknownHostException
  {
    // Any failure to find the default local host throws before the property override is tried.
    InetAddress iaa = InetAddress.getLocalHost();
    
    // The ND host address may be given by the nd.localhost property.
    try {
      InetAddress iaaDefault = iaa;
      String localHost=System.getProperty("nd.localhost");
      if (null!=localHost) {
        // If the property name cannot be resolved, the exception is swallowed and iaa keeps the
        // default local host, since the assignment never happens.
        iaa = InetAddress.getByName(localHost);
        System.out.println("Using " + iaa + " instead of from localhost (" +
                           iaaDefault + ")");
      }
    } catch (Exception e) {
    }
     
    CMN_AddressTE te = new CMN_AddressTE(iaa);
    // Each call adds or replaces the entry under this address, so repeated calls do not grow the
    // table.
    ht.put(te.getHostAddress(), te);
    return iaa;
  }


  //----------------------------------------------------------------------
  //                 toStringDebug()
  //----------------------------------------------------------------------
  public static String toStringDebug() {
    CMN_AddressTE te;
    String s =  "------------- Address Table -----------\n";

    // Not synchronized; it reads the shared table through its own enumeration.
    for (
          Enumeration en = ht.elements();
          true == en.hasMoreElements();
        )
    {
      te = (CMN_AddressTE) en.nextElement();
      s += te.toStringDebug();
    }

    s +=        "---------------------------------------\n";
    return s;
  }


  //----------------------------------------------------------------------
  //                 main()
  //----------------------------------------------------------------------
  public static void main(String[] args) {
    System.out.println("Inside test program");  
    // The table must be created first, since the lookups below use the static field.
    new CMN_AddressTable();
    try {
    CMN_AddressTable.getHostAddress("testhost.example");
    } catch (java.net.UnknownHostException uhe) {
      System.out.println("Caught unknownhostexception");
    }
    System.out.println(CMN_AddressTable.toStringDebug());
  }

}
