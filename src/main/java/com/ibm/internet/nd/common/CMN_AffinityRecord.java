/*
 * Ties one client address to the server it was sent to, together with a last-use timestamp and a
 * count of active connections. The timestamp is whole seconds since the epoch, taken at creation
 * and renewed by refreshTimeStamp; isExpired compares it with the current time against a
 * caller-given limit. The count starts at 1 and is changed only through setNumActive.
 */
package com.ibm.internet.nd.common;

//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////
//                        AffinityRecord
//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////

public class CMN_AffinityRecord {
  String COPYRIGHT = "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

  /**
   * Seconds since the epoch cast to int, so every age comparison here uses whole seconds.
   */
  private int    _iAge = 
    (int)((new java.util.Date()).getTime()/1000);	
  /**
   * Starts at 1 because a record is created for a client that has just been connected.
   */
  private int    _iNumActive = 1;
  private String _sClientAddress;
  private CMNServer _oServer;


  //-----------------------------------------------------------------
  //             getAge(); setAge(int i);
  //-----------------------------------------------------------------
  public int getAge() {
    return _iAge;
  }

  /**
   * The value must be in the same epoch-seconds unit, or isExpired gives wrong results.
   */
  public void setAge(int i) {
    _iAge = i;
  }

  //-----------------------------------------------------------------
  //			 getNumActive(); setNumActive(int i);
  //-----------------------------------------------------------------
  public int getNumActive() {
    return _iNumActive;
  }

  public void setNumActive(int i) {
    _iNumActive = i;
  }

  //-----------------------------------------------------------------
  //			 getClientAddress()
  //-----------------------------------------------------------------
  public String getClientAddress() {
    return _sClientAddress;
  }

  //-----------------------------------------------------------------
  //                   getServer(); setServer();
  //-----------------------------------------------------------------
  public CMNServer getServer() {
    return _oServer;
  }

  public void setServer(CMNServer server) {
    _oServer = server;
  }

  //-----------------------------------------------------------------
  //			CONSTRUCTOR ClientAddress, CMNServer
  //-----------------------------------------------------------------
  public CMN_AffinityRecord(String clientAddress, CMNServer s) {
    _sClientAddress = clientAddress;
    _oServer = s;
  }
  

  //-----------------------------------------------------------------
  //                isExpired()
  //-----------------------------------------------------------------
  public boolean isExpired(int iMaxAge) {
    boolean result = false;
    int currentTime = (int)((new java.util.Date()).getTime()/1000);
    // Expiry needs strictly more than iMaxAge seconds: with an age of 1000 and a limit of 60, time
    // 1060 is not expired but 1061 is.
    if (currentTime - _iAge > iMaxAge) {
      result = true;
    }
    return result;
  }
    
  //-----------------------------------------------------------------
  //		        refreshTimeStamp()
  //-----------------------------------------------------------------
  public void refreshTimeStamp() {
     // refresh the timeStamp
     _iAge = 
       (int)((new java.util.Date()).getTime()/1000);
  }

  //-----------------------------------------------------------------
  //           toString()
  //-----------------------------------------------------------------
  public String toString() {
    // A null server makes this throw NullPointerException, since the server's key and address are
    // read directly.
    return ("Client=" + _sClientAddress + "\t" + 
            "Server=" + _oServer.getServerKey() + "\t" + 
            "Server Address=" + _oServer.getServerAddress() + "\t" +
            "Age=" + _iAge + "\t" +
            "NumActive=" + _iNumActive + "\n");
    }
}
