package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_PortNum;
import com.roguewave.chart.v2_0.DataAdaptor;
import com.roguewave.chart.v2_0.DataModelSupport;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The manager's table of ports: one MGR_PortTE per port, keyed by CMN_PortNum, holding the
 * servers of the port by cluster and their history. The Executor refreshes it from the
 * kernel's server inventory; the advisors read which servers to advise on from it; the GUI's
 * monitor charts read the server history from it through SRV_Remote.
 *
 * History data types (the GUI's data type): 0 port load, 1 system load, 2 weight, 3 active
 * connections, 4 new connections.
 */
public class MGR_PortTable implements CMN_Interface
{
   private Hashtable _ht;              // CMN_PortNum -> MGR_PortTE
   private boolean   _bInitialized;

   /**
    * Chart data of a server history: one row per server, one column per point in time, oldest
    * first.
    */
   static class MGR_HistoryData extends DataModelSupport implements DataAdaptor
   {
      private double[][] _adValues;

      MGR_HistoryData(double[][] adValues)
      {
         _adValues = adValues;
      }

      public int getRowCount()
      {
         return _adValues.length;
      }

      public int getColumnCount()
      {
         return (0 == _adValues.length) ? 0 : _adValues[0].length;
      }

      public double getValue(int row, int col)
      {
         return _adValues[row][col];
      }

      public void setValue(double value, int row, int col)
      {
         _adValues[row][col] = value;
      }
   }

   public MGR_PortTable()
   {
      _ht = new Hashtable();
      _bInitialized = true;
   }

   public boolean getInitialized()
   {
      return _bInitialized;
   }

   /**
    * The entry of the port, or null when the port has no servers listed.
    */
   public synchronized MGR_PortTE getExternalAddresses(CMN_PortNum portNum)
   {
      return (MGR_PortTE) _ht.get(portNum);
   }

   /**
    * Takes the servers of the cluster from the inventory of the port. Other clusters of the
    * port keep their servers, and servers already known keep their history.
    */
   public synchronized void updatePort(MGR_PortTE inventory, CMN_IpAddr iaCluster)
   {
      Hashtable htInventory = inventory.getServers(iaCluster);
      MGR_PortTE pte = (MGR_PortTE) _ht.get(inventory.getPortNum());

      if (null == pte)
      {
         pte = new MGR_PortTE(inventory.getPortNum());
         _ht.put(inventory.getPortNum(), pte);
      }

      if (null == htInventory)
      {
         pte.removeCluster(iaCluster);
      }
      else
      {
         pte.setServers(iaCluster, htInventory);
      }
   }

   /**
    * Removes the cluster from every port.
    */
   public synchronized void removeCluster(CMN_IpAddr iaCluster)
   {
      Enumeration en = _ht.elements();
      while (en.hasMoreElements())
      {
         ((MGR_PortTE) en.nextElement()).removeCluster(iaCluster);
      }
   }

   /**
    * The histories to chart: the one of the server, or with a null server those of every
    * server of the cluster on the port, in server key order.
    */
   private synchronized Vector getHistories(String sCluster, int iPort, String sServer)
   {
      Vector vHistories = new Vector();
      MGR_PortTE pte = (MGR_PortTE) _ht.get(new CMN_PortNum(iPort));
      if (null == pte)
      {
         return vHistories;
      }

      Hashtable htServers = pte.getServers(new CMN_IpAddr(sCluster));
      if (null == htServers)
      {
         return vHistories;
      }

      if (null != sServer)
      {
         Object oHistory = htServers.get(sServer);
         if (null != oHistory)
         {
            vHistories.addElement(oHistory);
         }
      }
      else
      {
         Vector vKeys = new Vector(htServers.keySet());
         java.util.Collections.sort(vKeys);
         Enumeration en = vKeys.elements();
         while (en.hasMoreElements())
         {
            vHistories.addElement(htServers.get(en.nextElement()));
         }
      }
      return vHistories;
   }

   /**
    * The last iNumPoints values of the data type for the server (or every server of the
    * cluster when sServer is null), as chart data; null when the port or cluster is unknown.
    */
   public DataAdaptor getServerHistory(String sCluster, int iPort, String sServer,
                                       int iNumPoints, int iDataType)
   {
      if ((iNumPoints < 0) || (iDataType < 0) || (iDataType >= MGR_PortTE.HISTORY_TYPES))
      {
         return null;
      }

      Vector vHistories = getHistories(sCluster, iPort, sServer);
      if (vHistories.isEmpty())
      {
         return null;
      }

      double[][] adValues = new double[vHistories.size()][iNumPoints];
      for (int row = 0; row < adValues.length; row++)
      {
         int[] ai = ((MGR_PortTE.History) vHistories.elementAt(row)).getValues(iNumPoints, iDataType);
         for (int col = 0; col < iNumPoints; col++)
         {
            adValues[row][col] = ai[col];
         }
      }
      return new MGR_HistoryData(adValues);
   }

   /**
    * The newest value of the data type, one Integer per chart row as getServerHistory orders
    * the rows; null when the port or cluster is unknown.
    */
   public Vector getServerHistorySlice(String sCluster, int iPort, String sServer, int iDataType)
   {
      if ((iDataType < 0) || (iDataType >= MGR_PortTE.HISTORY_TYPES))
      {
         return null;
      }

      Vector vHistories = getHistories(sCluster, iPort, sServer);
      if (vHistories.isEmpty())
      {
         return null;
      }

      Vector vSlice = new Vector();
      Enumeration en = vHistories.elements();
      while (en.hasMoreElements())
      {
         vSlice.addElement(new Integer(((MGR_PortTE.History) en.nextElement()).getLast(iDataType)));
      }
      return vSlice;
   }

   public synchronized String toString()
   {
      String s = "\nPortTable list:\n";
      s += "Initialized ...... " + _bInitialized + "\n";

      Enumeration en = _ht.elements();
      if (!en.hasMoreElements())
      {
         s += "PortTable currently empty.\n";
      }
      while (en.hasMoreElements())
      {
         s += en.nextElement() + "\n";
      }
      s += "----------------------------------\n";
      return s;
   }
}
