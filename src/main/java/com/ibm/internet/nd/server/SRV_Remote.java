package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.dns.nameserver.DNS_NameServer;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.manager.MGR_PortTable;
import com.ibm.internet.nd.rmi.RMI_Advisor;
import com.ibm.internet.nd.rmi.RMI_Cluster;
import com.ibm.internet.nd.rmi.RMI_Engine;
import com.ibm.internet.nd.rmi.RMI_Executor;
import com.ibm.internet.nd.rmi.RMI_HighAvail;
import com.ibm.internet.nd.rmi.RMI_LogInfo;
import com.ibm.internet.nd.rmi.RMI_Manager;
import com.ibm.internet.nd.rmi.RMI_NameServer;
import com.ibm.internet.nd.rmi.RMI_Port;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Rule;
import com.ibm.internet.nd.rmi.RMI_SSRRule;
import com.ibm.internet.nd.rmi.RMI_SSRServer;
import com.ibm.internet.nd.rmi.RMI_Server;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_SiteName;
import com.ibm.internet.nd.rmi.RMI_Subagent;
import com.roguewave.chart.v2_0.DataAdaptor;

import java.io.File;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

/**
 * SRV_Remote is the software residing on the ConfigServer that intercepts RMI requests from a user-space application (i.e., the GUI) for
 * data on the state of the server.  The normal actions taken on these requests are:
 *
 *  (1) Locate the requested object (e.g., cluster)
 *  (2) Return its update object, which is sent back via RMI.
 *
 */
public class SRV_Remote extends UnicastRemoteObject implements RMI_ServerInterface
{
    String COPYRIGHT = "(C) Copyright Sample Works 1998, All Rights Reserved";


    private SRV_ConfigServer _configServer; /* The Server environment */


    public SRV_Remote(SRV_ConfigServer srv) throws RemoteException
    {
        _configServer = srv;
    }

 /**
  * This is the "Remote Method Invocation" function of the server.  This function receives
  * a "command" from RMI and passes it on to the CommandHandler.
  *
  * @param command  The command string (which can be completely parsed by a StringTokenizer).
  *
  * @return The response of the executed command.
  */

    public RMI_ResponseVector sendCommand(String command) throws RemoteException
    {
        return SRV_ConfigServer.getCommandHandler().runCommand(command);
    }

 /**
  * This returns the High Availability information; it is only available in Dispatcher mode.
  *
  * @return The current RMI_HighAvail object for the selected server
  */

    public RMI_HighAvail getHaInfo() throws RemoteException
    {
        RMI_HighAvail rha = null;

        if (SRV_ConfigServer.modeKND())
        {
            rha = (RMI_HighAvail) SRV_ConfigServer.HaMonitor.getUpdateObject(2);
        }

        return rha;
    }

 /**
  * This returns the log information.
  * @return The current RMI_LogInfo for the log
  */

    public RMI_LogInfo getLogInfo() throws RemoteException
    {
        RMI_LogInfo rli;

        rli = SRV_ConfigServer.Log.getUpdateObject();

        return rli;
    }

 /**
  * This returns information about the Executor, if it is running.
  * @return The current RMI_Executor for the current server
  */

    public RMI_Executor getExecutor() throws RemoteException
    {
        RMI_Executor re = null;

        if (true == SRV_ConfigServer.executorRunning)
            re = (RMI_Executor) SRV_ConfigServer.TheExecutor.getUpdateObject(2);

        return re;
    }


 /**
  * This returns information about the Executor as an RMI_Engine object, so all the underlying classes can be seen.
  * @return The current RMI_Engine for the current server
  */

    public RMI_Engine getEngine() throws RemoteException
    {
        return (RMI_Engine) this.getExecutor();
    }

 /**
  * This returns information about a cluster.
  *
  * @param clusterIP The IP address of the cluster to return data on
  *
  * @return The current RMI_Cluster for the current server
  *         (i.e., so that it can be display'd in some manner)
  */

    public RMI_Cluster getCluster(String clusterIP) throws RemoteException
    {
        CMNCluster        cluster;
        RMI_Cluster rcluster = null;

        cluster = SRV_ConfigServer.TheExecutor.SelectCluster(clusterIP);

        if (null != cluster)
        {
            rcluster = (RMI_Cluster) cluster.getUpdateObject(2);
        }

        return rcluster;
    }

 /**
  * This returns information about a port.
  *
  * @param clusterIP The IP address of the cluster to consider
  * @param portNum The port number on the cluster to consider
  *
  * @return The current RMI_Port for the current server
  *         (i.e., so that it can be display'd in some manner)
  */

    public RMI_Port getPort(String clusterIP, int portNum) throws RemoteException
    {
        CMNCluster        cluster;
        CMNPort           port;
        RMI_Port  rport = null;

        cluster = SRV_ConfigServer.TheExecutor.SelectCluster(clusterIP);

        if (null != cluster)
        {
            port = cluster.SelectPort(String.valueOf(portNum));

            if (null != port)
            {
                rport = (RMI_Port) port.getUpdateObject(2);
            }
        }

        return rport;
    }

 /**
  * This returns information about a specific rule running on a specific port of a specific cluster running in SRV_ConfigServer.TheExecutor
  * In order to do this, we find the port requested, then find the rule, and then send it back.
  *
  * @param clusterIP The IP address of the cluster to consider
  * @param portNum The port number to consider
  * @param ruleName The name of the rule to consider
  *
  * @return The current RMI_Rule for the current server
  *         (i.e., so that it can be display'd in some manner)
  */

    public RMI_Rule getRule(String clusterIP, int portNum, String ruleName) throws RemoteException
    {
        CMNCluster        cluster;
        CMNPort           port;
        RMI_Rule  rrule = null;

        cluster = SRV_ConfigServer.TheExecutor.SelectCluster(clusterIP);

        if (null != cluster)
        {
            port = cluster.SelectPort(String.valueOf(portNum));

            if (null != port)
            {
                rrule = (RMI_Rule) port.SelectRule(ruleName).getUpdateObject(2);
            }
        }

        return rrule;
    }

 /**
  * This returns information about a specific server running in SRV_ConfigServer.TheExecutor.
  * In order to do this, we find the port requested, then find the server, and then send it back.
  *
  * @param clusterIP The IP address of the cluster to consider
  * @param portNum The port number to consider
  * @param serverIP The IP address of the server to consider
  *
  * @return The current RMI_Server for the current server
  *         (i.e., so that it can be display'd in some manner)
  */

    public RMI_Server getServer(String clusterIP, int portNum, String serverIP) throws RemoteException
    {
        CMNCluster        cluster;
        CMNPort           port;
        RMI_Server rserver = null;

        cluster = SRV_ConfigServer.TheExecutor.SelectCluster(clusterIP);

        if (null != cluster)
        {
            port = cluster.SelectPort(String.valueOf(portNum));

            if (null != port)
            {
                rserver = (RMI_Server) port.SelectServer(serverIP).getUpdateObject(2);
            }
        }

        return rserver;
    }


 /**
  * This returns information about the Manager.
  * @return The current RMI_Manager for the current server
  */

    public RMI_Manager getManager() throws RemoteException
    {
        RMI_Manager rm = null;

        if (true == SRV_ConfigServer.managerRunning)
        {
            rm = (RMI_Manager) SRV_ConfigServer.manager.getUpdateObject(2);
        }

        return rm;
    }


 /**
  * This returns information about an Advisor.
  *
  * @param adv_name The name of the advisor to get information about
  *
  * @return The advisor from the advisor table, as an RMI_Advisor.
  */

    public RMI_Advisor getAdvisor(String adv_name) throws RemoteException
    {
        return (RMI_Advisor) SRV_ConfigServer.TheAdvisorTable.getAdvisor(adv_name);
    }

 /**
  * This returns information about the subagent, if it is running.
  * @return The current RMI_Subagent for the current server
  */

    public RMI_Subagent getSubagent() throws RemoteException
    {
        RMI_Subagent rm = null;

        if (true == SRV_ConfigServer.bSatRunning)
        {
            rm = (RMI_Subagent) SRV_ConfigServer.sat.getUpdateObject(2);
        }

        return rm;
    }

 /**
  * This returns historical server data as a DataAdaptor.
  * @param clusterIP the cluster ip address
  * @param portNum the port number
  * @param serverIP the server ip address
  * @param historyStart the start index
  * @param historyEnd the end index
  * @return a dataadaptor containing the historical server data
  */

    public com.roguewave.chart.v2_0.DataAdaptor getServerHistory(String clusterIP, int portNum, String serverIP,
                 int historyStart, int historyEnd) throws RemoteException
    {
		com.roguewave.chart.v2_0.DataAdaptor rm = null;
		MGR_PortTable pt = MGR_Manager.ThePortTable;

        if (pt != null)
        {
            rm = (com.roguewave.chart.v2_0.DataAdaptor) pt.getServerHistory(clusterIP, portNum, serverIP,
		                historyStart, historyEnd);
        }
        return rm;
    }

 /*
  * This returns a slice from the historical server data
  * @param clusterIP the cluster ip address
  * @param portNum the port number
  * @param serverIP the server ip address
  * @param sliceIndex the timeslice index
  * @return a Vector of information from the selected server
  */

    public Vector getServerHistorySlice(String clusterIP, int portNum,
		String serverIP, int sliceIndex) throws RemoteException
    {
		Vector rm = null;
		MGR_PortTable pt = MGR_Manager.ThePortTable;

        if (pt != null)
        {
            rm = (Vector) pt.getServerHistorySlice(clusterIP, portNum, serverIP,
		                                           sliceIndex);
        }
        return rm;
    }

 /**
  * Binds an object to an RMI name
  *
  */

    public boolean bindRmiObject (String name, Remote obj) throws RemoteException
    {
       boolean bResponse = true;

	   try
	   {
          Naming.rebind(name, obj);
       }
       catch (Exception e)
       {
          bResponse = false;
       }

       return bResponse;

   }

 /**
  * Unbinds an object from an RMI name
  *
  */

    public boolean unbindRmiObject (String name) throws RemoteException
    {
       boolean bResponse = true;

       try
       {
          Naming.unbind(name);
       }
       catch (Exception e)
       {
          bResponse = false;
       }

       return bResponse;

    }

    public String[] getSavedFilenames () throws RemoteException
    {
       String[] saved_filenames = null;
	   File tmpFile;


	   try {
		   tmpFile = new File(SRV_ConfigServer.sSaveDir);
		   saved_filenames = tmpFile.list();
	   }	// end try
	   catch (Exception noFileException) {}

		return saved_filenames;
	}

    public boolean getConfigChanged() throws RemoteException
    {
		boolean updated = false;

        try
        {
			updated = SRV_ConfigServer.bConfigChanged;
		}
		catch (Exception ex) {}

		return updated;
	}


 /**
  * This returns the name server stored for this application, as the
  * RMI_NameServer object to send back.
  *
  * @return the RMI_NameServer object for the GUI to process
  */
    public RMI_NameServer getNameServer() throws RemoteException
    {
		DNS_NameServer ns;
        RMI_NameServer rns = null;

		ns = SRV_ConfigServer.TheNameServer;

        if (null != ns)
        {
			rns = (RMI_NameServer) ns.getUpdateObject(2);
		}

		return rns;
	}

 /**
  * This returns the CFG_SiteName associated with a given name.
  *
  * @param sitename- the site whose information we are looking for
  * @return the RMI_SiteName object for the GUI to process
  */
    public RMI_SiteName getSiteName(String sitename) throws RemoteException
    {
		CFG_SiteName      site;
        RMI_SiteName rsite = null;
		DNS_NameServer    ns = SRV_ConfigServer.TheNameServer;

		site = (null == ns) ? null : ns.selectSite(sitename);

        if (null != site)
        {
			rsite = (RMI_SiteName) site.getUpdateObject(2);
		}

		return rsite;
	}

 /**
  * This returns the server associated with a server and site name.
  * So this requires a two-dimensional approach.
  *
  * @param sitename- the site whose information we are looking for
  * @param server- the server within the site
  * @return the RMI_SSRServer object for the GUI to process
  */
    public RMI_SSRServer getSSRServer(String sitename, String server) throws RemoteException
    {
		CFG_SiteName      site;
        RMI_SSRServer rserver = null;

		DNS_NameServer    ns = SRV_ConfigServer.TheNameServer;
		site = (null == ns) ? null : ns.selectSite(sitename);

        if (null != site)
        {
			rserver = (RMI_SSRServer) site.FindServer(server).getUpdateObject(2);
		}

		return rserver;
	}

 /**
  * This returns the RMI_SSRRule matching the site name and rule name requested by the user.
  */
    public RMI_SSRRule getSSRRule(String sitename, String rulename) throws RemoteException
    {
		CFG_SiteName      site;
        RMI_SSRRule returnme = null;

		DNS_NameServer    ns = SRV_ConfigServer.TheNameServer;
		site = (null == ns) ? null : ns.selectSite(sitename);

        if (null != site)
        {
			returnme = (RMI_SSRRule) site.SelectRule(rulename).getUpdateObject(2);
		}

		return returnme;
	}


}
