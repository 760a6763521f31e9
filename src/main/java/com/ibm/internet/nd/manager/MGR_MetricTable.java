package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_PortNum;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One MGR_MetricTE per port, keyed by CMN_PortNum. Every method touching _ht is synchronized on
 * the table, so changes to one port never interleave.
 */
public class MGR_MetricTable
implements CMN_Interface
{
	String COPYRIGHT = "(C) Copyright Northwind Systems 1997, All Rights Reserved.\n";
	
	//**************************************************************
	//* private data members
	//**************************************************************
	// A hashtable is for MetricTE information. Each port maps to a MetricTE. Keys are CMN_PortNum
	private Hashtable _ht;
	private boolean _bInitialized;	

	//**************************************
	// Constructor
	//**************************************
	MGR_MetricTable()
	{
		// initialize instance date members
		_ht          = new Hashtable();
		_bInitialized = true;
	}
	
	//**************************************************
	//*
	//* Returns whether the table is initialized
	//*
	//**************************************************
	public boolean getInitialized() { return _bInitialized;}


	//******************************************
	//* MGR_MetricTable::getNumPorts()
	//* Purpose:
	//* * Returns the number of ports in the MetricTable
	//******************************************
	synchronized int getNumPorts()
	{
		return _ht.size();
	}


	//***************************************************************
	//           Table Event Management functions
	//***************************************************************
	public synchronized void update(MGR_MetricTE te)
	{
		// A first-seen port stores te itself. A known port gets a fresh MGR_MetricTE built from
		// both record lists, and that replaces the old entry.
		if (_ht.containsKey(te.getPortNum()))
		{
			MGR_MetricTE metricte = (MGR_MetricTE)_ht.get(te.getPortNum());
			// Result order is current records first, each with the first matching new record's
			// values or its own if none matches, then unmatched new records in te's order.
			MGR_MetricTE newtable = new MGR_MetricTE(te.getPortNum());

			// merge current information
			Vector currvec = metricte.getVector();
			Vector newvec = te.getVector();
			MGR_MetricRecord currmr,newmr;
			Enumeration currenum = currvec.elements();
			Enumeration newenum;
			boolean bFound;
			String currhost,newhost;
			CMN_IpAddr currcluster,newcluster;

			// first check if something needs updates
			// go through the entire list to update records
			while (currenum.hasMoreElements())
			{
				bFound = false;
				currmr = (MGR_MetricRecord) currenum.nextElement();
				currhost = currmr.getHost();
				currcluster = currmr.getCluster();
				
				// go though the new list to update
				newenum = newvec.elements();
				while (newenum.hasMoreElements())
				{
					newmr = (MGR_MetricRecord) newenum.nextElement();
					newhost = newmr.getHost();
					newcluster = newmr.getCluster();
					
					// if portnum==-1, only compare host value, not cluster
					// if portnum!=-1, compare both host and cluster
					if (te.getPortNum().valueOf() == -1)
					{
						// only update if host match
						if (currhost.equals(newhost))
						{
							// With port -1, records match on host alone, so the new record's
							// cluster replaces the current one. Other ports match on both host and
							// cluster value.
							newtable.addMetric(newhost,newcluster,newmr.getLoad());
							bFound = true;
							break;
						}
					}
					else
					{
						// this is a normal update
						// only update if host & ip match
						if (currhost.equals(newhost) && (currcluster.valueOf() == newcluster.valueOf()) )
						{
							newtable.addMetric(newhost,newcluster,newmr.getLoad());
							bFound = true;
							break;
						}
					}
				}
				// if not updated, copy information
				if (!bFound)
				{
					newtable.addMetric(currhost,currcluster,currmr.getLoad());
				}
			}

			// go though the new list to add if needed
			newenum = newvec.elements();
			while (newenum.hasMoreElements())
			{
				bFound = false;
				newmr = (MGR_MetricRecord) newenum.nextElement();
				newhost = newmr.getHost();
				newcluster = newmr.getCluster();
				
				// go though the updated list
				currenum = newtable.getVector().elements();
				while (currenum.hasMoreElements())
				{
					currmr = (MGR_MetricRecord) currenum.nextElement();
					currhost = currmr.getHost();
					currcluster = currmr.getCluster();
					
					// if portnum==-1, only compare host value, not cluster
					// if portnum!=-1, compare both host and cluster
					if (te.getPortNum().valueOf() == -1)
					{
						// match if host is same
						if (currhost.equals(newhost))
						{
							bFound = true;
							break;
						}
					}
					else
					{
						// this is a normal update
						// match if host & ip match
						if (currhost.equals(newhost) && (currcluster.valueOf() == newcluster.valueOf()) )
						{
							bFound = true;
							break;
						}
					}
				}
				// if not updated, copy information
				if (!bFound)
				{
					newtable.addMetric(newhost,newcluster,newmr.getLoad());
				}
			}

			// update the hashtable
			_ht.put(te.getPortNum(),newtable);
		}
		else
		{
			// te is stored as given, so a later merge for this port changes the caller's object.
			_ht.put(te.getPortNum(),te);
		}
	}


	
	/*****************************************************************
	//*
	//* MGR_MetricTable::merge(MGR_MetricTE te)
	//*
	//* Purpose:
	//* - merge the records of te into the existing entry for its port;
	//*   records that are missing are added, changed loads are updated
	//* - if no entry exists for the port, te is added
	//*****************************************************************/
	public synchronized void merge(MGR_MetricTE te)
	{
		// Unlike update, merge changes the stored entry in place and has no port -1 rule. Matching
		// is whatever getRecord applies to host and cluster.
		if(_ht.containsKey(te.getPortNum()))
		{
			MGR_MetricTE metricte = (MGR_MetricTE)_ht.get(te.getPortNum());

			// merge current information
			Vector newvec = te.getVector();
			MGR_MetricRecord currmr,newmr;
			Enumeration newenum = newvec.elements();

			// go though the new list to add/update if needed
			while (newenum.hasMoreElements())
			{
				newmr = (MGR_MetricRecord) newenum.nextElement();
				// check for this host in the currents
				currmr = metricte.getRecord(newmr.getHost(),newmr.getCluster());
				if (null == currmr)
				{
					// add this record
					metricte.addMetric(newmr.getHost(),newmr.getCluster(),newmr.getLoad());
				}
				else
				{
					// update with new load values
					if (newmr.getLoad() != currmr.getLoad())
					{
						// Records missing from te stay untouched. Neither merge nor update removes
						// records.
						currmr.setLoad(newmr.getLoad());
					}
				}
			}
			// no need to update the hashtable
			metricte.setTimeStamp(te.getTimeStamp());
		}
		else
		{
			_ht.put(te.getPortNum(),te);
		}
	}



	//*****************************************************************
	//* MGR_MetricTable::MTDeleteMetrics(CMNServer)
	//*
	//* Purpose : Clears all the loads related to this server in the
	//*           entry for the server's port.
	//*****************************************************************
	public synchronized void MTDeleteMetrics(CMNServer server)
	{
		if(null != server) {
			// The lookup uses a fresh CMN_PortNum, so it finds the entry only if keys compare
			// equal by value. A null server or an unknown port does nothing.
			CMN_PortNum portnum = new CMN_PortNum(server.MyPort.PortNumber);
			if(_ht.containsKey(portnum))
			{
				MGR_MetricTE metricte = (MGR_MetricTE) _ht.get(portnum);
				metricte.MTEDeleteMetrics(server);
			}
		}
	}


	//*************************************************
	//* MGR_MetricTable::select(CMN_PortNum)
	//*
	//* Purpose:
	//* * Find the MetricTE information specified by this Port
	//* * return null if not found
	//*************************************************/
	public synchronized MGR_MetricTE select(CMN_PortNum portnum)
	{
		MGR_MetricTE metricte = null;
		if(_ht.containsKey(portnum))
		{
			// A clone is returned so callers never hold the stored entry, which update may replace
			// and merge may change.
			metricte = (MGR_MetricTE) ((MGR_MetricTE)_ht.get(portnum)).clone();
		}
		return metricte;
	}



	//*******************************
	//* MGR_MetricTable::toString()
	//*******************************
	public synchronized String toString()
	{
		String s = new String("");

		s += "\nMetricTable list:\n";
		s += "Initialized ...... "+_bInitialized+"\n";

		Enumeration keys;
		CMN_PortNum key;
		MGR_MetricTE metricte;

		keys = _ht.keys();
		if(keys.hasMoreElements())
		{
			while(keys.hasMoreElements())
			{
				key = (CMN_PortNum) keys.nextElement();
				metricte = (MGR_MetricTE) _ht.get(key);
				s += metricte + "\n";
			}
		}
		else
		{
			s += "MetricTable currently empty.\n";
		}

		s += "----------------------------------\n";

		return s;
	}// end of toString() 

}
