package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_MetricData;
import com.ibm.internet.nd.common.CMN_PortNum;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.config.CFG_Server;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.sma.SMA_Client;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The manager's link to the metric server agents. Once per manager interval it asks the agent
 * of every server host that has system metrics configured (through an SMA_Client on the metric
 * port of the host's metric address) for the metric values, gives them to the servers of the
 * host and computes each server's system load from them.
 *
 * Outside SSR mode the system loads go to the manager's metric table under port -1, keyed by
 * server and cluster. In SSR mode they are set on the site name servers, with the cpu and memory
 * loads in the first and second load columns.
 *
 * The monitor writes its own log, "metrics.log" in the log directory.
 */
public class MGR_ServerMonitor extends Thread implements CMN_Interface
{
   private int _iMetricPort;
   private CMN_Log _oLog;
   private boolean _bInitialized;
   private volatile boolean _bStopSignal;
   private int _iCycleIndex;

   /**
    * Opens the monitor's log. The monitor is initialized only for a valid port and an open log.
    *
    * @param iMetricPort the port the metric server agents listen on
    * @param oManager the manager, whose log level and size the log starts with
    */
   public MGR_ServerMonitor(int iMetricPort, MGR_Manager oManager)
   {
      _iMetricPort = iMetricPort;
      _bStopSignal = false;
      _iCycleIndex = 0;
      _bInitialized = false;

      if ((1 > iMetricPort) || (65535 < iMetricPort))
      {
         MGR_Utilities.LOGMSG(0, "SM:  ", "Error: invalid metric port " + iMetricPort + ".");
         return;
      }

      _oLog = new CMN_Log(SRV_ConfigServer.sLogDir + "metrics.log",
                          oManager.getLogSize(), oManager.getLogLevel());
      if (false == _oLog.getInitialized())
      {
         MGR_Utilities.LOGMSG(0, "SM:  ", "Error: can't open the metrics log.");
         return;
      }

      _oLog.write(0, "Server monitor started for metric port " + iMetricPort + ".\n");
      _bInitialized = true;
   }

   public boolean getInitialized()
   {
      return _bInitialized;
   }

   public CMN_Log getLog()
   {
      return _oLog;
   }

   public void setLogLevel(int iLogLevel)
   {
      _oLog.setLogLevel(iLogLevel);
   }

   /**
    * Asks the thread to stop. It stops within about a second; getInitialized is false then.
    */
   public void stopThread()
   {
      _bStopSignal = true;
   }

   public void run()
   {
      try
      {
         while (!_bStopSignal)
         {
            try
            {
               monitorCycle();
            }
            catch (Exception e)
            {
               _oLog.write(0, "Error: metric cycle failed: " + e + "\n");
            }

            // Sleep one second at a time, so that the stop signal is noticed.
            long lEnd = System.currentTimeMillis() + (MGR_Manager.getInterval() * 1000L);
            while (!_bStopSignal && (System.currentTimeMillis() < lEnd))
            {
               CMN_Utilities.pSleep(1000);
            }
         }
      }
      finally
      {
         // Stop the clients' worker threads.
         Enumeration enHosts = SRV_ConfigServer.TheHostTable._ht.elements();
         while (enHosts.hasMoreElements())
         {
            MGR_HostTE hte = (MGR_HostTE) enHosts.nextElement();
            if (null != hte.getSmaClient())
            {
               hte.clearSmaClient();
            }
         }
         _oLog.write(0, "Server monitor stopped.\n");
         _bInitialized = false;
      }
   }

   /**
    * One cycle: get the metrics of every host, then compute the system loads. The loads are
    * computed only after all hosts answered, because each load is a share of the cluster's
    * (or site name's) total of every metric.
    */
   private void monitorCycle()
   {
      _iCycleIndex++;
      _oLog.write(3, "Starting metric cycle " + _iCycleIndex + ".\n");

      boolean bSSR = SRV_ConfigServer.modeSSR();
      Vector vServers = new Vector();     // servers whose metrics were updated
      Vector vMetrics = new Vector();     // the metrics of each of those servers

      // First pass: ask the agents and hand the metric values to the servers.
      Enumeration enHosts = SRV_ConfigServer.TheHostTable._ht.elements();
      while (enHosts.hasMoreElements() && !_bStopSignal)
      {
         MGR_HostTE hte = (MGR_HostTE) enHosts.nextElement();
         Hashtable htMetricList = hte.getServerMetricList(_iCycleIndex);

         if (htMetricList.isEmpty())
         {
            // No metrics wanted from this host.
            if (null != hte.getSmaClient())
            {
               hte.clearSmaClient();
            }
            continue;
         }

         SMA_Client client = hte.getSmaClient();
         if (null == client)
         {
            client = new SMA_Client(String.valueOf(_iMetricPort),
                                    hte.getMetricAddress().toString(), _oLog);
            hte.setSmaClient(client);
         }

         if (0 != client.AgentGetMetrics(htMetricList))
         {
            _oLog.write(1, "No metrics from the agent of " + hte.getAddress() + " ("
                        + hte.getMetricAddress() + ":" + _iMetricPort + ").\n");
         }
         Hashtable htMetrics = client.lMetrics;

         Enumeration enServers = hte.getServerReferences().elements();
         while (enServers.hasMoreElements())
         {
            Object oServer = enServers.nextElement();
            String sReport;
            if (bSSR)
            {
               sReport = ((CFG_Server) oServer).updateSystemMetricList(htMetrics);
            }
            else
            {
               sReport = ((CMNServer) oServer).updateSystemMetricList(htMetrics);
            }
            _oLog.write(4, sReport);
            vServers.addElement(oServer);
            vMetrics.addElement(htMetrics);
         }
      }

      // Second pass: compute the system loads.
      MGR_MetricTE mte = new MGR_MetricTE(new CMN_PortNum(-1));
      for (int i = 0; i < vServers.size(); i++)
      {
         Object oServer = vServers.elementAt(i);
         if (bSSR)
         {
            CFG_Server server = (CFG_Server) oServer;
            Hashtable htMetrics = (Hashtable) vMetrics.elementAt(i);
            CMN_MetricData md = (CMN_MetricData) htMetrics.get("cpuload");
            if (null != md)
            {
               server.setColumnOneLoad(md.getMetricLoad());
            }
            md = (CMN_MetricData) htMetrics.get("memload");
            if (null != md)
            {
               server.setColumnTwoLoad(md.getMetricLoad());
            }
            int iLoad = server.calculateSystemMetricLoad(_oLog);
            server.setSystemLoad(iLoad);
            _oLog.write(3, "System load of " + server.getAddress() + ": " + iLoad + "\n");
         }
         else
         {
            CMNServer server = (CMNServer) oServer;
            int iLoad = server.calculateSystemMetricLoad(_oLog);
            mte.addMetric(server.getServerKey(), server.MyPort.MyCluster.ia, iLoad);
            _oLog.write(3, "System load of " + server.getServerKey() + " in cluster "
                        + server.ClusterAddress + ": " + iLoad + "\n");
         }
      }

      if (!bSSR && !mte.getVector().isEmpty() && (null != MGR_Manager.TheMetricTable))
      {
         MGR_Manager.TheMetricTable.merge(mte);
         _oLog.write(5, mte.toString());
      }
   }
}
