/*
 * Holds the updateable fields of one server within a site as a serializable RMI_Update, reporting
 * IPC_SSRSERVER as its entity id and the action given at construction as its action.
 */
package com.ibm.internet.nd.rmi;

import java.util.Vector;

public class RMI_SSRServer
                            implements RMI_Update {
  String COPYRIGHT="(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

  // data fields
  public String Address;
  public String Site;
  public int TotalConnections;
  public int PortLoad;
  public int SystemLoad;
  public int CpuLoad;
  public int MemLoad;  
  public String MetricAddress;
  public int Weight;
  public boolean Status;
  public Vector MetricData;

  public RMI_SSRServer(int iActionId) {
    this.iActionId = iActionId;
  }
  public int getAction() {
    return iActionId;
  }
  public int getId() {
    return IPC_SSRSERVER;
  }
  // local data
  public int iActionId;
}
