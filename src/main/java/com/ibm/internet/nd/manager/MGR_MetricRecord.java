package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;

import java.io.Serializable;

/**
 * One load value in a MGR_MetricTE: the load reported for a server (host) in a cluster.
 * Records are sent to the GUI inside RMI_Advisor, so they are serializable.
 */
public class MGR_MetricRecord implements CMN_Interface, Serializable, Cloneable
{
   private String     _sHost;       // server key of the server
   private CMN_IpAddr _iaCluster;   // cluster of the server; null when the load is for the host as a whole
   private int        _iLoad;       // the load

   public MGR_MetricRecord(String sHost, CMN_IpAddr iaCluster, int iLoad)
   {
      _sHost = sHost;
      _iaCluster = iaCluster;
      _iLoad = iLoad;
   }

   public String getHost()
   {
      return _sHost;
   }

   public CMN_IpAddr getCluster()
   {
      return _iaCluster;
   }

   public int getLoad()
   {
      return _iLoad;
   }

   public void setLoad(int iLoad)
   {
      _iLoad = iLoad;
   }

   public Object clone()
   {
      return new MGR_MetricRecord(_sHost, _iaCluster, _iLoad);
   }

   public String toString()
   {
      return "Host: " + _sHost + " Cluster: " + _iaCluster + " Load: " + _iLoad;
   }
}
