/*
 * Holds the updateable fields and statistics of one server under a cluster and port as a
 * serializable RMI_Update whose id is IPC_SERVER.
 */
package com.ibm.internet.nd.rmi;

import java.util.Vector;

public class RMI_Server
                            implements RMI_Update {
  String COPYRIGHT="(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

  // data fields
  public String Port;
  public String ClusterAddress;
  public String Address;
  public String sServerID;
  public int ActiveConnections;
  public int FINishedConnections; 
  public int CompleteConnections;
  public int TotalUDPConnections;
  public int TotalTCPConnections;
  public int TotalConnections;
  public int iBytesPerSecond;
  public boolean IsRemote;
  public String RouterAddress;
  public String ReturnAddress;
  public int Weight;
  public boolean Status;
  public byte FixedWeight;
  public int iMapPort;
  public int iPortMethod;
  public boolean Sticky;
  public boolean Collocated;
  public int Quiesced;
  public int iModality;
  public Vector MetricData;
  public String AdvisorRequest;
  public String AdvisorResponse;
  public String CookieValue;

  /**
   * The action id is stored as given, with no check against IPC_INSERT, IPC_DELETE or IPC_UPDATE;
   * every data field keeps its Java default (null, 0 or false) until the caller sets it.
   */
  public RMI_Server(int iActionId) {
    this.iActionId = iActionId;
  }
  public int getAction() {
    return iActionId;
  }
  public int getId() {
    return IPC_SERVER;
  }
  // local data
  public int iActionId;
}
