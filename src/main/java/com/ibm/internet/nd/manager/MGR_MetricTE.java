package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_PortNum;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * One entry of the MGR_MetricTable: the loads reported for the servers of one port. Port -1
 * holds the system loads of the server hosts.
 *
 * The time stamp tells when loads were last put into the entry; SRV_AdvisorTable.hasTimedOut
 * compares it with the advisor's timeout.
 */
public class MGR_MetricTE implements CMN_Interface, Cloneable
{
   private CMN_PortNum _portNum;    // the port the loads are for
   private Vector      _vRecords;   // the MGR_MetricRecord objects
   private long        _lTimeStamp; // when loads were last added, in ms

   public MGR_MetricTE(CMN_PortNum portNum)
   {
      _portNum = portNum;
      _vRecords = new Vector();
      _lTimeStamp = new Date().getTime();
   }

   public CMN_PortNum getPortNum()
   {
      return _portNum;
   }

   /**
    * The records themselves, not a copy.
    */
   public Vector getVector()
   {
      return _vRecords;
   }

   public long getTimeStamp()
   {
      return _lTimeStamp;
   }

   synchronized void setTimeStamp(long lTimeStamp)
   {
      _lTimeStamp = lTimeStamp;
   }

   /**
    * Adds a record for the host in the cluster. A null cluster stands for the host as a whole.
    */
   public synchronized void addMetric(String sHost, CMN_IpAddr iaCluster, int iLoad)
   {
      _vRecords.addElement(new MGR_MetricRecord(sHost, iaCluster, iLoad));
      _lTimeStamp = new Date().getTime();
   }

   /**
    * Returns the first record of the host in the cluster, or null. A record without a cluster
    * matches any cluster, and so does a null cluster asked for.
    */
   public synchronized MGR_MetricRecord getRecord(String sHost, CMN_IpAddr iaCluster)
   {
      Enumeration en = _vRecords.elements();
      while (en.hasMoreElements())
      {
         MGR_MetricRecord mr = (MGR_MetricRecord) en.nextElement();
         if (mr.getHost().equals(sHost) &&
             ((null == iaCluster) || (null == mr.getCluster()) ||
              (mr.getCluster().valueOf() == iaCluster.valueOf())))
         {
            return mr;
         }
      }
      return null;
   }

   public boolean containsLoad(String sHost, CMN_IpAddr iaCluster)
   {
      return (null != getRecord(sHost, iaCluster));
   }

   /**
    * Returns the load of the host in the cluster, or -1 when there is none.
    */
   public int getLoad(String sHost, CMN_IpAddr iaCluster)
   {
      MGR_MetricRecord mr = getRecord(sHost, iaCluster);
      return (null == mr) ? -1 : mr.getLoad();
   }

   /**
    * Removes the loads of the server: the records of its host in its cluster.
    */
   public synchronized void MTEDeleteMetrics(CMNServer server)
   {
      String sHost = server.getServerKey();
      CMN_IpAddr iaCluster = new CMN_IpAddr(server.ClusterAddress);
      for (int i = _vRecords.size() - 1; i >= 0; i--)
      {
         MGR_MetricRecord mr = (MGR_MetricRecord) _vRecords.elementAt(i);
         if (mr.getHost().equals(sHost) &&
             ((null == mr.getCluster()) || (mr.getCluster().valueOf() == iaCluster.valueOf())))
         {
            _vRecords.removeElementAt(i);
         }
      }
   }

   /**
    * A copy with copies of the records, so the copy can be read while the table changes.
    */
   public synchronized Object clone()
   {
      MGR_MetricTE te = new MGR_MetricTE(_portNum);
      Enumeration en = _vRecords.elements();
      while (en.hasMoreElements())
      {
         te._vRecords.addElement(((MGR_MetricRecord) en.nextElement()).clone());
      }
      te._lTimeStamp = _lTimeStamp;
      return te;
   }

   /**
    * Writes the entry to the manager log at level 5.
    */
   public void toLog()
   {
      MGR_Utilities.LOGMSG(5, "MTE: ", toString());
   }

   public synchronized String toString()
   {
      String s = "MetricTE for port " + _portNum + " (" + new Date(_lTimeStamp) + "):\n";
      Enumeration en = _vRecords.elements();
      if (!en.hasMoreElements())
      {
         s += "  no loads\n";
      }
      while (en.hasMoreElements())
      {
         s += "  " + en.nextElement() + "\n";
      }
      return s;
   }
}
