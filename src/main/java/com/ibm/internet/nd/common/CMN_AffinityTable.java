package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Enumeration;

//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////
//                        CMN_AffinityTable
//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////

public class CMN_AffinityTable implements CMN_Interface {
  String COPYRIGHT = "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

/**
 * Maps a client address string to its single CMN_AffinityRecord.
 */
private java.util.Hashtable _ht;

  public CMN_AffinityTable() {
     _ht = new java.util.Hashtable();
  }

  // insertRecord(String strClientAddr, CMNServer server)
  // Returns null if the client address already has a record.
  public synchronized CMN_AffinityRecord insertRecord(String clientAddress,
                                         CMNServer server) {
     // On a duplicate client, the existing record is kept unchanged, including its server. The
     // nested selectRecord call re-enters this object's lock.
     CMN_AffinityRecord a;
     a = this.selectRecord(clientAddress);
     if (null == a) {
       a = new CMN_AffinityRecord(clientAddress, server);
       _ht.put(clientAddress, a);
     }
     else
       a = null;
     return a;
  }

  public synchronized void deleteRecord(String clientAddress) {
     _ht.remove(clientAddress);
  }

  public synchronized void deleteAllRecords() {
     _ht.clear();
  }

  public synchronized CMN_AffinityRecord selectRecord(String clientAddress) {
     // Does no age check and no refresh, unlike the two-argument overload.
     CMN_AffinityRecord a = null;
     if (_ht.containsKey(clientAddress))
       a = (CMN_AffinityRecord) _ht.get(clientAddress);
     return a;
  }
 
  public synchronized CMN_AffinityRecord selectRecord(
                         String clientAddress,
                         int iMaxAge) {
     CMN_AffinityRecord a = null;  
     if (_ht.containsKey(clientAddress))
     {
       // A hit refreshes the timestamp, so expiry counts from the last lookup, not from insertion.
       // An expired record is removed and reported as absent.
       a = (CMN_AffinityRecord)_ht.get(clientAddress);
       if (!a.isExpired(iMaxAge)) {
         // refresh the timeStamp
         a.refreshTimeStamp();
         SRV_ConfigServer.Log.write(4, "selectRecord " +
                                       "record timeStamp refreshed" +
                                       a.toString() + "\n");
       }
       else {
         // remove the expired record
         _ht.remove(clientAddress);
         SRV_ConfigServer.Log.write(4, "selectRecord record expired" + 
                                       a.toString() + "\n");           
         a = null;
       }
     }
     return a;
  }

  
  public synchronized void disconnectClient(String clientAddress) {
    int ii;
    ii = 0;

    // Uses the one-argument lookup, so disconnecting never refreshes or expires the record.
    CMN_AffinityRecord a = selectRecord(clientAddress);
    if (null != a) {
      SRV_ConfigServer.Log.write(4, "CMNAT: found record\n");
      a.getServer();
      // found the match. If it is the last active client set the
      // number of active clients to 0 and set the age to the current time.
      // If it isn't the last active client, just decrease the number
      if (a.getNumActive() <= 1) {
        // The active count never drops below 0. Restamping the age when it reaches 0 starts the
        // idle clock that garbageCollect checks.
        a.setNumActive(0);
        a.setAge(
          (int)((new java.util.Date()).getTime()/1000));
      }
      else
        a.setNumActive(a.getNumActive() - 1);  
    }
    else
      SRV_ConfigServer.Log.write(4, 
        "CMNAT: did not find record for " + clientAddress + "\n");
  }
 
  // removeServer(String sSKey)
  // remove all clients connected to the server with the given key.
  public synchronized void removeServer(String sSKey) {
    // Matches on the server key, not the address. Each removed client can later be mapped anew by
    // insertRecord.
    CMN_AffinityRecord a;
    for (
          Enumeration en = _ht.elements();
          true == en.hasMoreElements();
        )
    {
      a = (CMN_AffinityRecord)en.nextElement();
      if (a.getServer().getServerKey().equals(sSKey)) {
        // found the match
        deleteRecord(a.getClientAddress());
      }
    }
        
  }

  // remove all clients connected to the server with the given address.
  public synchronized void removeServer(String address, boolean dummy) {
    // dummy only separates this overload from the key-based one; matching is by server address.
    CMN_AffinityRecord a;
    for (
          Enumeration en = _ht.elements();
          true == en.hasMoreElements();
        )
    {
      a = (CMN_AffinityRecord)en.nextElement();
      if (a.getServer().getServerAddress().equals(address)) {
        // found the match
        deleteRecord(a.getClientAddress());
      }
    }
        
  }

  // garbageCollect(int iMaxIdle)
  // passes in a Max idle time in seconds and cleans up all entries
  // that have not been used for the idle time specified.
  public synchronized void garbageCollect(int iMaxIdle) {
    CMN_AffinityRecord a;
    for (
          Enumeration en = _ht.elements();
          true == en.hasMoreElements();
        )
    {
      a = (CMN_AffinityRecord)en.nextElement();
      // Only records with no active clients are collected. The comparison is strict: with iMaxIdle
      // 300 and age 1000, the record is deleted from second 1301 on.
      if (0 == a.getNumActive()) {
        if ((new java.util.Date()).getTime()/1000 - a.getAge() > iMaxIdle) {
          deleteRecord(a.getClientAddress());
        }
      }
    }
        
  }
  
  public synchronized java.util.Enumeration getAllClients() {
    // The lock is held only while the enumeration is created, not while the caller walks it.
    return _ht.keys();
  }

  public synchronized java.util.Enumeration getAllServers() {
    // Returns the affinity records, not CMNServer objects.
    return _ht.elements();
  }
  
  public synchronized String toString() {
    String s = new String();
    CMN_AffinityRecord a;

    s += "------------------ AFFINITY TABLE -----------------" + "\n";
    for (
          Enumeration en = _ht.elements();
          true == en.hasMoreElements();
        )
    {
      a = (CMN_AffinityRecord)en.nextElement();
      s += a.toString();
    }
    s +=  "---------------------------------------------------" + "\n";
    return s;
  }

  public static void main(String args[]) {

    CMNServer s0, s1, s2;

    s0 = new CMNServer();
    s0.setServerAddress("1.1.1.1");
    s1 = new CMNServer();
    s1.setServerAddress("2.2.2.2");
    s2 = new CMNServer();
    s2.setServerAddress("3.3.3.3");

    // ------ Construct an AFFINITY_TABLE and display it
    CMN_AffinityTable at = new CMN_AffinityTable();
    System.out.println(">> no elements yet.");
    System.out.println(at.toString());

    // ------ Insert 1.1.1.0 and Display It ---------------------------

    at.insertRecord("1.1.1.0", s0);
    System.out.println(">> client 1.1.1.0 added");
    System.out.println(at.toString());

    // ------ Insert 2.2.2.0, 2.2.2.0 and Display It ------------------

    at.insertRecord("2.2.2.0", s1);
    System.out.println(">> client 2.2.2.0 added");
    System.out.println(at.toString());
    // The repeated insert returns null and leaves the table unchanged.
    at.insertRecord("2.2.2.0", s1);
    System.out.println(">> client 2.2.2.0 added");
    System.out.println(at.toString());

    // ------ Insert  3.3.3.0, 3.3.3.1 and Display It -----------------

    at.insertRecord("3.3.3.0", s2);
    System.out.println(">> client 3.3.3.0 added");
    System.out.println(at.toString());
    at.insertRecord("3.3.3.1", s2);
    System.out.println(">> client 3.3.3.1 added");
    System.out.println(at.toString());

    // ------ Remove server 3.3.3.3 and Display It ----------------------

    at.removeServer(s2.getServerAddress(), true);
    System.out.println(">> remove server " + s2.getServerAddress());
    System.out.println(at.toString());

    // ------ Delete Clients and Display It -----------------------------

    at.deleteRecord("1.1.1.0");
    System.out.println(">> client 1.1.1.0 deleted");
    System.out.println(at.toString());
    at.deleteRecord("2.2.2.0");
    System.out.println(">> client 2.2.2.0 deleted");
    System.out.println(at.toString());
    at.deleteRecord("3.3.3.0");
    System.out.println(">> client 3.3.3.0 deleted");
    System.out.println(at.toString());
    // Deleting an absent client does nothing.
    at.deleteRecord("3.3.3.0");
    System.out.println(">> client 3.3.3.0 deleted");
    System.out.println(at.toString());

  }
}
