/*
 * Keeps one advisor entry per "cluster:port" key. A "*:port" key holds a group entry, and its
 * _htClusters maps each covered cluster key to a child entry that is not stored in the table
 * itself. addAdvisor builds a group by scanning the executor's cluster table, or in SSR mode the
 * sites that have no advisor port. It adds a specific entry only when no group already covers that
 * key. Lookups, timeouts and handler attachment go through findAdvisor. Removal stops threads,
 * updates the GUI and drops the SNMP index entry, and MakeScript rebuilds start commands from the
 * table's contents.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.advisors.ADV_Base;
import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNExecutorInterface;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_ListenReceiveHandler;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.manager.MGR_MetricTE;
import com.ibm.internet.nd.rmi.RMI_Advisor;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.snmp.SNM_SaInterface;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * SRV_AdvisorTable.java
 * This table is used to keep track of an advisor for a specific cluster and port.   
 */
public class SRV_AdvisorTable implements CMN_Interface, SNM_SaInterface
{
	String COPYRIGHT = "(C) Copyright Example Vendor 1997, All Rights Reserved.\n";

	/**
	 * Values are SRV_AdvisorTE entries; child entries of a group are reached only through that
	 * group's _htClusters.
	 */
	private Hashtable _ht;   //cluster:port
	private boolean _bInitialized;


	SRV_AdvisorTable()
	{
		_ht = new Hashtable();
		_bInitialized = true;
	}

	/**
	 * Only exact top-level keys match, so a cluster covered only by a group entry gives null.
	 */
	public RMI_Update getAdvisor(String sClusterPort)
	{
		if (_ht.containsKey(sClusterPort))
			return ((SRV_AdvisorTE)_ht.get(sClusterPort)).getUpdateObject(2);
		else
			return null;
	}

	/**
	 * Visits top-level entries only, not group children; entries whose update object is null are
	 * skipped, and the rest are keyed by their sClusterPort.
	 */
	public Hashtable getUpdateObjects(int iUpdate)
	{
		RMI_Advisor uo;
		Hashtable ht = new Hashtable();
		Enumeration e = _ht.elements ();

		while (e.hasMoreElements ())
		{
			uo = (RMI_Advisor)((SRV_AdvisorTE)(e.nextElement())).getUpdateObject(iUpdate);
			if (null != uo)
				ht.put(new String(uo.sClusterPort), uo);
		}
		return ht;
	}


	
	boolean getInitialized()
	{
		return _bInitialized;
	}

	int getNumAdvisors()
	{
		return _ht.size(); 
	}

	/**
	 * Expects "cluster:port"; without a ':' the second nextToken throws NoSuchElementException.
	 * Returns 0 if an entry was made, -18 if the key is already covered and -17 if a group request
	 * found nothing to cover.
	 */
	public int addAdvisor(String sAdvisor, String sClusterPort)
	{
		boolean bClusterExists = false;
		SRV_AdvisorTE ateBase = null;
		SRV_AdvisorTE ate = null;
		StringTokenizer st = new StringTokenizer(sClusterPort, ":");
		st.nextToken();
		String sPort = st.nextToken();
		int    iPort = CMN_Utilities.StringToInt(sPort);
		String sClusterStar = new StringBuffer("*:").append(iPort).toString();

		SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: entered with "+sClusterPort+"\n");

		if (true == _ht.containsKey(sClusterPort))
			return -18;

		if (true == sClusterPort.equals(sClusterStar))
		{
			SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: checking "+sClusterPort+"\n");

			ateBase = new SRV_AdvisorTE(sAdvisor, sClusterPort);

			// Outside SSR mode the candidates are executor clusters whose PortTable has this port;
			// in SSR mode they are sites whose advisor port is -1.
			if (true != SRV_ConfigServer.modeSSR())
			{
				Enumeration e = SRV_ConfigServer.TheExecutor.ClusterTable.elements();
	
				while (e.hasMoreElements())
				{
					CMNCluster cluster  = (CMNCluster)e.nextElement();

					SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: examining cluster "+cluster.ia.toString()+"\n");

					// The port table is searched by the port text as given, while the child key is
					// built from the parsed integer.
					if (true == cluster.PortTable.containsKey(sPort))
					{
						bClusterExists = true;
						String sCluster = new StringBuffer().append(cluster.ia.toString()).append(":").append(iPort).toString();
						SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: cluster contains port "+sPort+"\n");

						// check again vs. additional groups for this port

						if (_ht.containsKey(sCluster))
						{
							// A cluster that already has its own entry is left to it;
							// bClusterExists stays true, so if every match is skipped the result
							// is -18.
							SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: AdvisorTable contains "+sCluster+"\n");
							continue;		
						}

						ate = new SRV_AdvisorTE(sAdvisor, sCluster);
						ateBase._htClusters.put(sCluster, ate);
						SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: added " + sCluster + " to ateBase\n");
					}
				}
			}
			else
			{
				Enumeration e = SRV_ConfigServer.TheNameServer.SiteNameTable.elements();

				while (e.hasMoreElements())
				{
					CFG_SiteName siteName  = (CFG_SiteName)e.nextElement();

					SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: examining site "+siteName.getName()+"\n");

					if (-1 == siteName.getAdvisorPort())
					{
						bClusterExists = true;
						SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: site " + siteName.getName() + " has no advisor.\n");

						String sCluster = new StringBuffer().append(siteName.getName()).append(":").append(iPort).toString();

						// check again vs. additional groups for this port

						if (_ht.containsKey(sCluster))
						{
							SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: AdvisorTable contains "+sCluster+"\n");
							continue;		
						}

						ate = new SRV_AdvisorTE(sAdvisor, sCluster);
						ateBase._htClusters.put(sCluster, ate);
						SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: added " + sCluster + " to ateBase\n");
					}
				}
			}

			// An empty group is not stored, so the "*:port" key stays free for a later attempt.
			if (true == ateBase._htClusters.isEmpty())
				ateBase = null;
			else
				_ht.put(sClusterPort, ateBase);
		}
		else 
		{
			/********************************************************************
			 *
			 * If a group advisor for this port already covers this cluster,
			 * the advisor exists already.
			 *
			 */
			if (_ht.containsKey(sClusterStar))
			{
				SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: there is a group advisor.\n");
				ateBase = (SRV_AdvisorTE)_ht.get(sClusterStar);
				// A cluster already listed as a child of the group is refused with -18; a cluster
				// the group does not list gets its own entry beside the group.
				if (ateBase._htClusters.containsKey(sClusterPort))
				{
					SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: "+sClusterPort+" is contained in the group advisor.\n");
					return -18;
				}
			}

			ate = new SRV_AdvisorTE(sAdvisor, sClusterPort);
			_ht.put(sClusterPort, ate);
			SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.addAdvisor: adding "+sClusterPort+"\n");
		}

		// For example, "*:80" with cluster A already advised on 80 and cluster B using 80 gives 0,
		// because B is added. With only A it gives -18, and with no cluster using port 80 it gives
		// -17.
		if (null != ate)
			return 0;

		else if (true == bClusterExists)
			return -18;

		else
			return -17;
	}

	/**
	 * Returns 0 after storing the timeout and sending the entry's update object to the GUI, or -17
	 * when findAdvisor finds no match.
	 */
	int setAdvisorTimeOut(String sAdvisor, String sClusterPort, int iTimeOut)
	{
		int rc;
		SRV_AdvisorTE ate = findAdvisor(sAdvisor, sClusterPort);

		if (null != ate)
		{
			ate.setTimeOutSeconds(iTimeOut);
			SRV_ConfigServer.updateGUI(ate.getUpdateObject(2));
			rc = 0;
		}
		else
			rc = -17;

		return rc;
	}

	/**
	 * A handler is attached only once: 0 on success, -19 if one is already set, and -17 if no
	 * entry matches the name and key.
	 */
	public int setAdvisorHandler(String sAdvisor, String sClusterPort, CMN_ListenReceiveHandler lrh)
	{
		SRV_AdvisorTE ate = findAdvisor(sAdvisor, sClusterPort);

		int rc;
		if (null != ate)
		{
			if (null == ate.getListenReceiveHandler())
			{
				ate.setListenReceiveHandler(lrh);
				rc = 0;
			}
			else
				rc = -19;
		}
		else
			rc = -17;

		return rc;
	}


	/**
	 * Compares advisor names case-insensitively against top-level entries only; a null name gives
	 * null.
	 */
	public SRV_AdvisorTE findAdvisor(String sAdvisor, String sClusterPort)
	{
		SRV_AdvisorTE ate;

		if (null != sAdvisor)
		{
			if (_ht.containsKey(sClusterPort))
			{
				SRV_AdvisorTE ateTmp = (SRV_AdvisorTE)_ht.get(sClusterPort);
				if (sAdvisor.toLowerCase().equals(ateTmp.getName().toLowerCase())) 
					ate = ateTmp;
				else
					ate = null;
			}
			else
				ate = null;
		}
		else
			ate = null;

		return ate;
	}

	public boolean containsAdvisor(String sCluster_Port)
	{
		if (_ht.containsKey(sCluster_Port))
			return true;
		else
			return false;
	}

	public SRV_AdvisorTE findAdvisor(String sCluster_Port)
	{
		SRV_AdvisorTE ate;

		if (_ht.containsKey(sCluster_Port))
			ate = (SRV_AdvisorTE)_ht.get(sCluster_Port);
		else
			ate = null;

		return ate;
	}

	/**
	 * For example, a 30 s timeout and a metric timestamp 31000 ms before now gives true. A timeout
	 * of 0 or less, or no entry for the key, gives false.
	 */
	public boolean hasTimedOut(String sCluster, MGR_MetricTE mte)
	{
		boolean bTimedOut; 
		SRV_AdvisorTE ate = findAdvisor(sCluster);

		if (null != ate)
		{
			long TimeOutSeconds = ate.getTimeOutSeconds();
						
			if (0 < TimeOutSeconds)
			{
				Date d = new Date();
				long now = d.getTime();
				long sci = mte.getTimeStamp();
				if (now - sci > (1000 * TimeOutSeconds))
					bTimedOut = true;
				else
					bTimedOut = false;
			}
			else
				bTimedOut = false;
		}
		else
			bTimedOut = false;


		return (bTimedOut);
	}

	/**
	 * Empties the table. Site ports, success messages and the per-entry GUI update happen only
	 * when an advisor thread is stopped, and one manager update is sent at the end.
	 */
	public RMI_ResponseVector removeAllAdvisors(boolean bStopHandlers, boolean bStopAdvisors)
	{
		SRV_AdvisorTE ate;
		CMN_ListenReceiveHandler lrh;
		ADV_Base adv_base;
		RMI_ResponseVector rsv = new RMI_ResponseVector();

		Enumeration e = _ht.keys();
		while (e.hasMoreElements())
		{
			String sClusterPort = (String)e.nextElement();
			ate = (SRV_AdvisorTE)_ht.get(sClusterPort);

			lrh = ate.getListenReceiveHandler();
			if (null != lrh && bStopHandlers == true)
				lrh.stopThread();

			adv_base = ate.getADV_Base();
			if (null != adv_base && bStopAdvisors == true)
			{
				// The update object is read before the thread is stopped and sent to the GUI after
				// the site bookkeeping.
				RMI_Update uo = ate.getUpdateObject(1);

				adv_base.stopThread();
				if (SRV_ConfigServer.modeSSR())
				{
					CFG_SiteName siteName;

					// A "*" advisor in SSR mode covered every site without its own site advisor;
					// setting those sites back to port -1 makes them eligible again for a later
					// group add.
					if (adv_base.getClusterOrSite().equals("*"))
					{
						Enumeration eSite = SRV_ConfigServer.TheNameServer.SiteNameTable.elements();
	
						while (eSite.hasMoreElements())
						{
							siteName  = (CFG_SiteName)eSite.nextElement();
	
							if (false == siteName.getSiteAdvisor())
							{
								siteName.setAdvisorPort(-1);
								rsv.addSuccess ("ADVISOR_STOPPED_ON_PORT_SITENAME", adv_base.getAdvisorName(), adv_base.getClusterPort(), siteName.getName());
							}
						}
					}
					else
					{
						// A named site has both its advisor port and its site-advisor flag
						// cleared.
						siteName = SRV_ConfigServer.TheNameServer.selectSite(adv_base.getClusterOrSite());
						if (null != siteName)
						{
							siteName.setAdvisorPort(-1);
							siteName.setSiteAdvisor(false);
							rsv.addSuccess ("ADVISOR_STOPPED_ON_PORT_SITENAME", adv_base.getAdvisorName(), adv_base.getClusterPort(), siteName.getName());
						}
					}
				}
				SRV_ConfigServer.updateGUI(uo);

				String clusPort = adv_base.getClusterPort();

				if(clusPort.indexOf("0.0.0.0:") != -1)
					clusPort = clusPort.substring(8); //strips off 0.0.0.0:
				else
				if(clusPort.indexOf("*:") != -1)
					clusPort = clusPort.substring(2); //strips off *:

				if (!SRV_ConfigServer.modeSSR())
					rsv.addSuccess ("ADVISOR_STOPPED_ON_PORT", adv_base.getAdvisorName(), clusPort);
			}

			_ht.remove(sClusterPort);

			// The SNMP subagent index entry is removed only while the subagent is running.
			if (true == SRV_ConfigServer.bSatRunning)
				SRV_ConfigServer.sat.getSubAgent().delIndexEntry(2, 9, new StringBuffer().append ("").append (sClusterPort).toString());

		}
		SRV_ConfigServer.updateGUI(SRV_ConfigServer.manager.getUpdateObject(2));

		return(rsv);
	}

	/**
	 * Name matching here is case-sensitive. Returns 0 when the entry is removed from the table or
	 * from the "*:port" group's children, and -1 otherwise.
	 */
	public int removeAdvisor(String sAdvisor, String sClusterPort, boolean bStopHandler, boolean bStopAdvisor)
	{
		SRV_AdvisorTE ate;
		CMN_ListenReceiveHandler lrh;
		ADV_Base adv_base; 

		StringTokenizer st = new StringTokenizer(sClusterPort, ":");
		String sCluster = st.nextToken();
		String sPort    = st.nextToken();
		String sResolvedAddr = null;
		Object oResolved = null;

		SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.removeAdvisor: Cluster port is "+sClusterPort+"\n");

		if (true == _ht.containsKey(sClusterPort))
		{
			 ate = (SRV_AdvisorTE)_ht.get(sClusterPort);
			 SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.AdvisorTE: Cluster port is "+ate.getClusterPort()+"\n");

			 if (true == sAdvisor.equals(ate.getName()))
			 {
				if (true == SRV_ConfigServer.bSatRunning)
					SRV_ConfigServer.sat.getSubAgent().delIndexEntry(2, 9, new StringBuffer().append ("").append (sClusterPort).toString());

				lrh = ate.getListenReceiveHandler();
				if (null != lrh && bStopHandler == true)
					lrh.stopThread();

				adv_base = ate.getADV_Base();
				if (null != adv_base && bStopAdvisor == true)
				{
					adv_base.stopThread();
				}
				// Removing a group key also clears all of its children.
				if (sCluster.equals("*"))
					ate._htClusters.clear();

				 _ht.remove(sClusterPort);

				// GUI updates are sent only when the entry had an advisor object.
				if (null != adv_base)
				{
					SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.removeAdvisor: updating GUI");
					SRV_ConfigServer.updateGUI(ate.getUpdateObject(1));
					SRV_ConfigServer.updateGUI(SRV_ConfigServer.manager.getUpdateObject(2));
				}
				return 0;
			}
			else
				return -1;
		}
		else if (_ht.containsKey(new StringBuffer().append("*:").append(sPort).toString()))
		{
			 // remove sCluster:iPort of sAdvisor from list of group advisor
			ate = (SRV_AdvisorTE)_ht.get(new StringBuffer().append("*:").append(sPort).toString());

			// Only the child mapping is removed; the group entry stays in the table even after its
			// last child is gone.
			if (true == ate._htClusters.containsKey(sClusterPort))
			{
				if (true == sAdvisor.equals(ate.getName()))
				{
					ate._htClusters.remove(sClusterPort);
	
					SRV_ConfigServer.Log.write(3, "SRV_AdvisorTable.removeAdvisor: updating GUI");
					SRV_ConfigServer.updateGUI(ate.getUpdateObject(2));
					SRV_ConfigServer.updateGUI(SRV_ConfigServer.manager.getUpdateObject(2));
					return 0;
				}
				else
					return -1;
			}
			else
				return -1;
		}
		else
			return -1;
    }


	/**
	 * MakeScript --
	 *     Build the string of commands to create these advisors.
	 *
	 * @return String
	 */
	public String  MakeScript ()
	{

		Enumeration   eTable;
		SRV_AdvisorTE ate;
		StringBuffer  sb;

		ate = null;
		sb = new StringBuffer ();
		SRV_ConfigServer.Log.write(3, "Sending save command to all advisors.\n");

		//
		// Cluster-specific advisors go before the group advisors
		//

		eTable = _ht.keys ();
		while (eTable.hasMoreElements ())
		{
			ate = (SRV_AdvisorTE)_ht.get (eTable.nextElement ());
			if (   !ate.getClusterPort ().startsWith ("*")
				&& !ate.getClusterPort ().startsWith ("0.0.0.0")
				)
			{
				sb.insert (0, MakeCommand (ate));
			}
			else 
			{
				sb.append (MakeCommand (ate));
			}
		}

		return (sb.toString());
	}


	/**
	 * MakeCommand --
	 *    Build the string segment for this particular advisor.
	 *
	 * @param ate - agent table entry
	 * @return String
	 */
	private String  MakeCommand (
        SRV_AdvisorTE  ate
		)
	{

		ADV_Base       aBase;
		String         sCmd;
		String         sPrefix;
		String         sExePath;
		String         sClusterPort;
		long           time;

		aBase = null;
		sCmd = new String ("");
		aBase = ate.getADV_Base ();
		// An entry without an advisor object adds nothing to the script.
		if (null != aBase)
		{
			sPrefix = CMNExecutorInterface.ScriptPrefix();
			sExePath = SRV_ConfigServer.getControlCommand();
			sCmd = "";
			sClusterPort = aBase.getClusterPort ();

			sCmd = sCmd 
				 + "\n\n"
				 + sPrefix + sExePath + " advisor start " + aBase.getAdvisorName () + " " + sClusterPort + " " + aBase.getLogFileName ();


			/* Add log level */
			if (1 != aBase.getLogLevel ())
			{
				// Each setting gets its own command line only when it differs from the constant it
				// is compared with.
				sCmd = sCmd 
					 + "\n"
					 + sPrefix + sExePath + " advisor loglevel " 
					 + aBase.getAdvisorName () + " " + sClusterPort + " " 
					 + String.valueOf (aBase.getLogLevel ());
			}

			/* Add log Size */
			if (1048576 != aBase.getLogSize ())
			{
				// A log size below 1 is written as "unlimited".
				sCmd = sCmd 
					 + "\n"
					 + sPrefix + sExePath + " advisor logsize " 
					 + aBase.getAdvisorName () + " " + sClusterPort + " "
					 + (aBase.getLogSize () < 1 ? "unlimited" : String.valueOf (aBase.getLogSize ()));
			}

			/* add interval, 7 is default */
			if (7 != aBase.getInterval ())
			{
				sCmd = sCmd 
					 + "\n"
					 + sPrefix + sExePath + " advisor interval " 
					 + aBase.getAdvisorName () + " " + sClusterPort + " " 
					 + String.valueOf (aBase.getInterval ());
			}

			/* add timeout for connect. .. getTimeoutConnectMs is in ms */
			if ((aBase.getInterval () * 1000 * 3) != aBase.getTimeoutConnectMs ())
			{
				// The comparison value is three times the interval in ms, for example 21000 for an
				// interval of 7. A 5500 ms timeout is written as "5" because the division
				// truncates.
				sCmd = sCmd 
					 + "\n"
					 + sPrefix + sExePath + " advisor connecttimeout " 
					 + aBase.getAdvisorName () + " " + sClusterPort + " " 
					 + String.valueOf (aBase.getTimeoutConnectMs () / 1000);
			}

			/* add timeout for receive. .. getTimeoutReceiveMs is in ms */
			if ((aBase.getInterval () * 1000 * 3) != aBase.getTimeoutReceiveMs ())
			{
				sCmd = sCmd 
					 + "\n"
					 + sPrefix + sExePath + " advisor receivetimeout " 
					 + aBase.getAdvisorName () + " " + sClusterPort + " " 
					 + String.valueOf (aBase.getTimeoutReceiveMs () / 1000);
			}

			/* add optional timeout value, if any */
			time = ate.getTimeOutSeconds ();
			// A timeout of 0 writes nothing, a negative one writes "unlimited" and a positive one
			// writes its seconds.
			if (0 != time)
			{
				sCmd = sCmd 
					 + "\n"
					 + sPrefix + sExePath + " advisor timeout " 
					 + aBase.getAdvisorName () + " " + sClusterPort + " " 
					 + (time < 0 ? "unlimited" : String.valueOf (time));
			}

		}

		return (sCmd);
	}

    /**
     * Returns a response vector back to the GUI
     */
    public RMI_ResponseVector getResponseVector()
    {
        RMI_ResponseVector rsv = new RMI_ResponseVector();

		String key;
        
        rsv.addInfo("ADVISOR_TABLE_HEADER");
        
        // executor or SSR mode
        if(!SRV_ConfigServer.modeSSR())
            rsv.addInfo("ADVISOR_TABLE_EXECUTOR");
        else
            rsv.addInfo("ADVISOR_TABLE_SSR");
            
        rsv.addInfo("ADVISOR_TABLE_HEADER");
        
		// Each entry adds its own vector in Hashtable order; an empty table adds only the empty
		// marker between the header and footer.
		Enumeration keys = _ht.keys();
        if(keys.hasMoreElements())
        {
			while(keys.hasMoreElements())
			{
				key = (String) keys.nextElement();
				rsv.addVector(((SRV_AdvisorTE)_ht.get(key)).getResponseVector());
			}
        }
        else
            rsv.addInfo("ADVISOR_TABLE_EMPTY");
        
        rsv.addInfo("ADVISOR_TABLE_FOOTER");
        return rsv;
    }

	public java.util.Enumeration getKeys()
	{
		return(_ht.keys());
	}

	public SRV_AdvisorTE getATE(String s)
	{
		return(SRV_AdvisorTE)_ht.get(s);
	}
	
	/**
	 * Searches the table held in SRV_ConfigServer.TheAdvisorTable for the entry whose advisor
	 * number equals th.
	 */
	public SRV_AdvisorTE getATEbyNumber(int th)
	{
		boolean bLooking = true;
		java.util.Enumeration entry_enum; 
		SRV_AdvisorTE ae = null; 

		entry_enum = SRV_ConfigServer.TheAdvisorTable.getKeys();
		while(entry_enum.hasMoreElements() && (bLooking == true))
		{
			ae = SRV_ConfigServer.TheAdvisorTable.getATE((String)entry_enum.nextElement());

			if(null != ae)
			{
				if(null != ae.getADV_Base() && ae.getADV_Base().getAdvisorNum() == th)
				{
					bLooking = false;
					if(SRV_ConfigServer.Log.getLogLevel() >= 3)
						SRV_ConfigServer.log (3, "SRV_Advisortable.getATEbyNumber returning iAdvisorNum=[" + th + "]\n");
					break;
				}
				// Reset on each mismatch, so a search that finds nothing returns null instead of
				// the last entry examined.
				ae = null;
			}
		}

		return ae;
	}

}
