package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_PortNum;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One entry of the MGR_PortTable: the servers of one port, by cluster, each with its history.
 *
 * The clusters are kept in a Hashtable keyed by CMN_IpAddr; each value is a Hashtable keyed by
 * server key whose values hold the history of that server (see MGR_PortTE.History). A cluster's
 * server table is replaced, never changed in place, so a caller enumerating the tables returned
 * by getAllClusters is not disturbed by later updates.
 */
public class MGR_PortTE implements CMN_Interface
{
   /** Number of history samples kept per server. */
   public static final int HISTORY_SIZE = 20;

   /** Number of values in a history sample: port load, system load, weight, active and new connections. */
   public static final int HISTORY_TYPES = 5;

   private CMN_PortNum _portNum;
   private Hashtable   _htClusters;   // CMN_IpAddr -> Hashtable(server key -> History)

   /**
    * The last HISTORY_SIZE samples of one server, oldest first.
    */
   static class History
   {
      private Vector _vSamples = new Vector();   // int[HISTORY_TYPES] each

      synchronized void add(int[] aiSample)
      {
         _vSamples.addElement(aiSample);
         while (_vSamples.size() > HISTORY_SIZE)
         {
            _vSamples.removeElementAt(0);
         }
      }

      /**
       * The last iNumPoints values of the type, oldest first. Points before the first sample
       * are 0.
       */
      synchronized int[] getValues(int iNumPoints, int iType)
      {
         int[] ai = new int[iNumPoints];
         int iSize = _vSamples.size();
         for (int i = 0; i < iNumPoints; i++)
         {
            int iSample = iSize - iNumPoints + i;
            if (iSample >= 0)
            {
               ai[i] = ((int[]) _vSamples.elementAt(iSample))[iType];
            }
         }
         return ai;
      }

      /** The newest value of the type, 0 when there is none. */
      synchronized int getLast(int iType)
      {
         if (_vSamples.isEmpty())
         {
            return 0;
         }
         return ((int[]) _vSamples.lastElement())[iType];
      }

      synchronized int size()
      {
         return _vSamples.size();
      }
   }

   public MGR_PortTE(CMN_PortNum portNum)
   {
      _portNum = portNum;
      _htClusters = new Hashtable();
   }

   public CMN_PortNum getPortNum()
   {
      return _portNum;
   }

   /**
    * Adds the server to the cluster, if it is not there yet.
    */
   public synchronized void addServerToCluster(String sServerKey, CMN_IpAddr iaCluster)
   {
      Hashtable htServers = (Hashtable) _htClusters.get(iaCluster);
      if ((null == htServers) || !htServers.containsKey(sServerKey))
      {
         Hashtable htNew = (null == htServers) ? new Hashtable() : (Hashtable) htServers.clone();
         htNew.put(sServerKey, new History());
         _htClusters.put(iaCluster, htNew);
      }
   }

   public synchronized int getNumClusters()
   {
      return _htClusters.size();
   }

   /**
    * A copy of the cluster table: CMN_IpAddr -> Hashtable of the cluster's servers, keyed by
    * server key.
    */
   public synchronized Hashtable getAllClusters()
   {
      return (Hashtable) _htClusters.clone();
   }

   /**
    * The server table of the cluster, or null.
    */
   synchronized Hashtable getServers(CMN_IpAddr iaCluster)
   {
      return (Hashtable) _htClusters.get(iaCluster);
   }

   /**
    * Replaces the servers of the cluster by those the inventory lists for it. Servers already
    * known keep their history.
    */
   synchronized void setServers(CMN_IpAddr iaCluster, Hashtable htInventory)
   {
      Hashtable htOld = (Hashtable) _htClusters.get(iaCluster);
      Hashtable htNew = new Hashtable();
      Enumeration en = htInventory.keys();
      while (en.hasMoreElements())
      {
         String sServerKey = (String) en.nextElement();
         Object oHistory = (null == htOld) ? null : htOld.get(sServerKey);
         htNew.put(sServerKey, (null == oHistory) ? new History() : oHistory);
      }
      _htClusters.put(iaCluster, htNew);
   }

   synchronized void removeCluster(CMN_IpAddr iaCluster)
   {
      _htClusters.remove(iaCluster);
   }

   /**
    * Adds a sample to the history of the server in the cluster.
    */
   public void updateServerHistory(CMN_IpAddr iaCluster, String sServerKey, int iPortLoad,
                                   int iSystemLoad, int iWeight, int iActiveConns, int iNewConns)
   {
      History history;
      synchronized (this)
      {
         addServerToCluster(sServerKey, iaCluster);
         history = (History) ((Hashtable) _htClusters.get(iaCluster)).get(sServerKey);
      }
      history.add(new int[] { iPortLoad, iSystemLoad, iWeight, iActiveConns, iNewConns });
   }

   /**
    * Writes the entry to the manager log at level 5.
    */
   public void toLog()
   {
      MGR_Utilities.LOGMSG(5, "PTE: ", toString());
   }

   public synchronized String toString()
   {
      String s = "PortTE for port " + _portNum + ":\n";
      Enumeration en = _htClusters.keys();
      if (!en.hasMoreElements())
      {
         s += "  no clusters\n";
      }
      while (en.hasMoreElements())
      {
         CMN_IpAddr iaCluster = (CMN_IpAddr) en.nextElement();
         s += "  Cluster " + iaCluster + ":\n";
         Hashtable htServers = (Hashtable) _htClusters.get(iaCluster);
         Enumeration enServers = htServers.keys();
         while (enServers.hasMoreElements())
         {
            String sServerKey = (String) enServers.nextElement();
            s += "    Server " + sServerKey + " (" + ((History) htServers.get(sServerKey)).size()
                 + " history samples)\n";
         }
      }
      return s;
   }
}
