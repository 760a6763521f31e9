package com.ibm.internet.nd.dns.config;

import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_MetricData;
import com.ibm.internet.nd.common.CMN_NLS;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.DNS_Interface;
import com.ibm.internet.nd.dns.nameserver.DNS_Connection;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_SSRRule;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class implements a rule.
 */

public class CFG_Rule
    implements CMN_Interface, DNS_Interface, Serializable, Cloneable
{
    String		COPYRIGHT		= "(C) Copyright Example Vendor Inc. 1998, 2001.  All Rights Reserved.\n";

	/**
	  * The site this rule controls
	  */

    private CFG_SiteName mySite;

	/**
	  * The name of this rule
	  */

    private String		RuleName;

	/**
	  * The set of servers this rule selects among
	  */

    private CFG_ServerSet	ruleServerSet;

	/**
	  * Unique ID of the rule.
	  */

	private int				iUniqueId;

	/**
	  * Rule type.  True, IP, Time, metricall or metricavg
	  */

    private byte		RuleType;

	/**
	  * Begin range for the rule.  Its contents depend on the rule type.
	  */

	private int				BeginRange;
    private String		AddressBeginRange;

	/**
	  * End range for the rule.  These may be entered as ip addresses.
	  */

	private int				EndRange;
    private String		AddressEndRange;

	/**
	  * The rule's priority.
	  */

	private int				Priority;

	/**
	  * Counts how many times this rule was used.
	  */

	private int 			TimesFired;

	/**
	  * Counts the number of servers in the server set.
	  */

	private int				NumServers;

	/**
	 * This is true for metricall and false for metricavg, and setRuleType keeps it in step.
	 */
	private boolean			bMetric_All_Servers_Not_Avg;

	/**
	 * This stays empty until a metric name is set or metric defaults are applied.
	 */
	private String			MetricName;

	public final static int TRUE_RULE 			= 0;
	public final static int IP_RULE 			= 1;
	public final static int TIME_RULE 			= 2;
	public final static int METRIC_ALL_RULE 	= 3;
	public final static int METRIC_AVG_RULE 	= 4;

	final static String		RULE_TYPE_VALUES 		= "true ip time metricall metricavg";

	final static String		ALL_METRICRULE = "all";
	final static String		AVG_METRICRULE = "avg";

	/**
	  *	Constructor for CFG_Rule
	  *	@param mySite - the site which the rule belongs to
	  * @param IncomingRuleName - the name of the new rule
	  */
	public CFG_Rule(CFG_SiteName mySite, String IncomingRuleName)
	{
		this.mySite = mySite;

		RuleName = IncomingRuleName;

		iUniqueId = 0;

		RuleType = TRUE_RULE;
		BeginRange = 0;
        // The address bounds are used only by ip rules, and the integer bounds only by time and
        // metric rules. Both sets are kept so that switching types does not lose either one.
        AddressBeginRange = "0.0.0.0";
		EndRange = 0;
        AddressEndRange = "255.255.255.254";

		// A new rule is placed after every existing rule of the site. For example, if the lowest
		// priority so far is 30, the new rule gets 40.
		Priority = this.mySite.getLowestRulePriority() + 10;
		NumServers = 0;
		TimesFired = 0;

		ruleServerSet = new CFG_ServerSet(this);

		this.bMetric_All_Servers_Not_Avg = true;

		MetricName = "";
	}

	/**
	  * A copy of this rule that shares its server set, for a set command to work on
	  * @return the copy
	  */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null; // this class is Cloneable
		}
	}

	public String getRuleName()
	{
		return RuleName;
	}

/**
  * Determine what metric this rule is associated with.  If none, the empty string is returned
  * @return any metric name associated with this rule
  */
	public String getMetricName()
	{
		return MetricName;
	}

	public int getiUniqueId()
	{
		return iUniqueId;
	}

	public int getRuleType()
	{
		return RuleType;
	}

	public String getTypeString()
	{
		return getTypeString(RuleType);
	}

	public CFG_ServerSet getServerSet()
	{
		return ruleServerSet;
	}

	public CFG_SiteName getSite()
    {
		return mySite;
    }

	public int getNumServers()
	{
		return NumServers;
	}

	public int getPriority()
	{
		return Priority;
	}

	public int getTimesFired()
	{
		return TimesFired;
	}

	public void ruleFired()
	{
		TimesFired++;
	}

	public String getAddressBeginRange()
	{
		return AddressBeginRange;
	}

	public String getAddressEndRange()
	{
		return AddressEndRange;
	}

	/**
	  * Attempt to set the name of the rule.
	  * @param name - the new name of the rule
	  */
	public void setRuleName(String name)
	{
		RuleName = name;
	}

	public static String getTypeString(int type)
	{
			if	(IP_RULE == type)
				return "ip";
			else	if	(METRIC_ALL_RULE == type)
				return "metricall";
			else	if	(METRIC_AVG_RULE == type)
				return "metricavg";
			else	if	(TIME_RULE == type)
				return "time";
			else
				return "true";
	}

	/**
	  * Get the end range for this rule
	  * @return the end range as a string
	  */
	public String getEndRange()
	{
		String rangestring;

		// A true rule has no range, so the localized "not applicable" text is shown in its place.
		if	(IP_RULE == RuleType)
			rangestring = AddressEndRange;
		else
		if 	(TRUE_RULE == RuleType)
			rangestring = CMN_NLS.get("NOT_APPLICABLE");
		else
			rangestring = Integer.toString(this.EndRange);
		return rangestring;
	}

	/**
	  * Get the begin range for this rule
	  * @return the begin range as a string
	  */
	public String getBeginRange()
	{
		String rangestring;

		if	(IP_RULE == RuleType)
			rangestring = AddressBeginRange;
		else
		if 	(TRUE_RULE == RuleType)
			rangestring = CMN_NLS.get("NOT_APPLICABLE");
		else
			rangestring = Integer.toString(this.BeginRange);
		return rangestring;
	}

	/**
	  * Attempt to set the rule type.  It must be one of <b>true</b>, <b>ip</b>, <b>time</b>,
	  * <b>metricall</b> , or <b>metricavg</b>
	  * @param type - proposed value
	  * @param r - response vector for reporting problems
	  * @return success or fail (0 = ok, -1 = fail)
	  */
	public int setRuleType(String type, RMI_ResponseVector r)
	{
		int x = 0;
		// The parsed value is stored directly as the rule type, so the word order in
		// RULE_TYPE_VALUES must match the constants 0 to 4.
		int newvalue = CMN_Utilities.ParseArguments(type, RULE_TYPE_VALUES);

		if ((newvalue < TRUE_RULE) || (newvalue > METRIC_AVG_RULE))
		{
			r.addError("INVALID_RULE_TYPE");
			x = -1;
		}
		else
		{
			// The all-or-average flag is derived from the type here. Nothing else sets it.
			if	(METRIC_ALL_RULE == newvalue)
				bMetric_All_Servers_Not_Avg = true;
			else
			if	(METRIC_AVG_RULE == newvalue)
				bMetric_All_Servers_Not_Avg = false;

			// Changing the type leaves the stored ranges and metric name as they were.
			// setBeginandEndRangeDefaults resets only the end of the range.
			RuleType = (byte) newvalue;
		}

		return x;
	}

	/**
	 * Only EndRange and, for metric rules, MetricName are reset; BeginRange keeps its old value.
	 * An ip or true rule is left untouched.
	 */
	public void setBeginandEndRangeDefaults()
	{
		if	(TIME_RULE == RuleType)
			EndRange = 24;
		else
		if	(METRIC_ALL_RULE == RuleType || METRIC_AVG_RULE == RuleType )
		{
			EndRange = 100;
			MetricName="cpuload";
		}
	}

	/**
	  * Attempt to set the begin and end range for this rule.  They may be ip addresses if the rule type
	  * is ip, or numbers if the rule type is time or metric.
	  * @param begin - proposed begin value
	  * @param end - proposed end value
	  * @param r - response vector for reporting problems
	  * @return success or fail (0 = ok, -1 = fail)
	  */
	public int setBeginAndEndRange(String begin, String end, RMI_ResponseVector r)
	{
		int beginnum = -6;
		int endnum = -6;
		String newbeginaddr;
		String newendaddr;

		switch (RuleType)
		{
			case TRUE_RULE:
                r.addError("ERROR_N0_RANGE_FOR_TYPE");
				return -1;

			case IP_RULE:

				try
				{
					newbeginaddr = CMN_AddressTable.getHostAddress(begin);
				}
				catch (UnknownHostException e)
				{
					r.addError("INVALID_RULE_BEGINRANGE");
					return -1;
				}

				try
				{
					newendaddr = CMN_AddressTable.getHostAddress(end);
				}
				catch (UnknownHostException e)
				{
					r.addError("INVALID_RULE_ENDRANGE");
					return -1;
				}

				CMN_IpAddr temp = new CMN_IpAddr(newbeginaddr);

				if (null == temp.toString())
				{
					r.addError("INVALID_RULE_BEGINRANGE");
					return -1;
				}

				CMN_IpAddr tempend = new CMN_IpAddr(newendaddr);

				if (null == tempend.toString())
				{
					r.addError("INVALID_RULE_ENDRANGE");
					return -1;
				}

				if (temp.valueGreaterThan(tempend))
				{
					r.addError("BEGIN_GREATER_THAN_END_RANGE");
					return -1;
				}

				AddressBeginRange = temp.toString();
				AddressEndRange = tempend.toString();

				break;

			case TIME_RULE:

				beginnum = CMN_Utilities.StringToInt(begin);
				endnum = CMN_Utilities.StringToInt(end);

				// -6 is the value this class tests for an unparsable number. Time ranges are hours
				// from 0 to 24.
				if (beginnum == -6 || beginnum < 0 || beginnum > 24)
				{
					r.addError("INVALID_RULE_BEGINRANGE");
					return -1;
				}

				if (endnum == -6 || endnum < 0 || endnum > 24)
				{
					r.addError("INVALID_RULE_ENDNRANGE");
					return -1;
				}

				if (beginnum > endnum)
				{
					r.addError("BEGIN_GREATER_THAN_END_RANGE");
					return -1;
				}

				this.BeginRange = beginnum;
				this.EndRange = endnum;
				break;

			case METRIC_ALL_RULE:
			case METRIC_AVG_RULE:

				beginnum = CMN_Utilities.StringToInt(begin);
				endnum = CMN_Utilities.StringToInt(end);

				// Metric ranges are load values from 0 to 100.
				if (beginnum == -6 || beginnum < 0 || beginnum > 100)
				{
					r.addError("INVALID_RULE_BEGINRANGE");
					return -1;
				}

				if (endnum == -6 || endnum < 0 || endnum > 100)
				{
					r.addError("INVALID_RULE_ENDRANGE");
					return -1;
				}

				if (beginnum > endnum)
				{
					r.addError("BEGIN_GREATER_THAN_END_RANGE");
					return -1;
				}

				this.BeginRange = beginnum;
				this.EndRange = endnum;
				break;

		default:
			r.addError("ERROR_N0_RANGE_FOR_TYPE");
			return -1;
		}

		return 0;
	}

	public int setBeginRange(String begin, RMI_ResponseVector r)
	{
		int beginnum = -6;
		String addr;

		switch (RuleType)
		{
			case TRUE_RULE:
			default:
				r.addError("ERROR_N0_RANGE_FOR_TYPE");
				return -1;

			case IP_RULE:
				try
				{
					addr = CMN_AddressTable.getHostAddress(begin);
				}
				catch (UnknownHostException e)
				{
					r.addError("INVALID_RULE_BEGINRANGE");
					return -1;
				}

				CMN_IpAddr temp = new CMN_IpAddr(addr);

				if (null == temp.toString())
				{
					r.addError("INVALID_RULE_BEGINRANGE");
					return -1;
				}

				CMN_IpAddr tempend = new CMN_IpAddr(AddressEndRange);

				if (temp.valueGreaterThan(tempend))
				{
					r.addError("BEGIN_GREATER_THAN_END_RANGE");
					return -1;
				}

				AddressBeginRange = temp.toString();

				break;

			case TIME_RULE:

				beginnum = CMN_Utilities.StringToInt(begin);

				if (beginnum == -6 || beginnum < 0 || beginnum > 24)
				{
					r.addError("INVALID_RULE_BEGINRANGE");
					return -1;
				}

				// This is checked against the current end only. To move a window from 9-17 to
				// 18-20, set the end first or use setBeginAndEndRange; setting the begin to 18
				// first is rejected.
				if (beginnum > EndRange)
				{
					r.addError("BEGIN_GREATER_THAN_END_RANGE");
					return -1;
				}

				BeginRange = beginnum;

				break;

			case METRIC_ALL_RULE:
			case METRIC_AVG_RULE:

				beginnum = CMN_Utilities.StringToInt(begin);

				if (beginnum == -6 || beginnum < 0 || beginnum > 100)
				{
					r.addError("INVALID_RULE_BEGINRANGE");
					return -1;
				}

				if (beginnum > EndRange)
				{
					r.addError("BEGIN_GREATER_THAN_END_RANGE");
					return -1;
				}

				BeginRange = beginnum;

				break;
		}

		return 0;
	}

	public int setEndRange(String end, RMI_ResponseVector r)
	{
		int endnum = -6;
		String addr;

		switch (RuleType)
		{
			case TRUE_RULE:
			default:
				r.addError("ERROR_N0_RANGE_FOR_TYPE");
				return -1;

			case IP_RULE:

				try
				{
					addr = CMN_AddressTable.getHostAddress(end);
				}
				catch (UnknownHostException e)
				{
					r.addError("INVALID_RULE_ENDRANGE");
					return -1;
				}

				CMN_IpAddr temp = new CMN_IpAddr(addr);

				if (null == temp.toString())
				{
					r.addError("INVALID_RULE_ENDRANGE");
					return -1;
				}

				CMN_IpAddr tempbegin = new CMN_IpAddr(AddressBeginRange);

				if (tempbegin.valueGreaterThan(temp))
				{
					r.addError("BEGIN_GREATER_THAN_END_RANGE");
					return -1;
				}

				AddressEndRange = temp.toString();

				break;

			case TIME_RULE:

				endnum = CMN_Utilities.StringToInt(end);

				if (endnum == -6 || endnum < 0 || endnum > 24)
				{
					r.addError("INVALID_RULE_ENDRANGE");
					return -1;
				}

				// This is checked against the current begin only. To move a window from 18-20 to
				// 9-17, set the begin first or use setBeginAndEndRange.
				if (endnum < BeginRange)
				{
					r.addError("BEGIN_GREATER_THAN_END_RANGE");
					return -1;
				}

				EndRange = endnum;

				break;

			case METRIC_ALL_RULE:
			case METRIC_AVG_RULE:

				endnum = CMN_Utilities.StringToInt(end);

				if (endnum == -6 || endnum < 0 || endnum > 100)
				{
					r.addError("INVALID_RULE_ENDRANGE");
					return -1;
				}

				if (endnum < BeginRange)
				{
					r.addError("BEGIN_GREATER_THAN_END_RANGE");
					return -1;
				}

				EndRange = endnum;

				break;
		}

		return 0;
	}

	/**
	  * Attempt to set the rule priority.  The site checks the proposed value
	  * against its other rules.
	  * @param priority - proposed priority
	  * @param r - response vector for reporting problems
	  * @return success or fail (0 = ok, -1 = fail)
	  */
	public int setPriority(String priority, RMI_ResponseVector r)
	{
		// Negative priorities are accepted. The site returns a list of conflicts, and an empty
		// list means the value is taken.
		int newnum = CMN_Utilities.StringToNegInt(priority);

		if (newnum == -6)
		{
			r.addError("INVALID_RULE_PRIORITY");
			return -1;
		}

		Vector v = mySite.checkRulePriority(newnum);

		if (v.size() != 0)
		{
			r.addVector(v);
			return -1;
		}

		Priority = newnum;

		return 0;
	}


	public int setMetricName(String metricName, RMI_ResponseVector r)
	{
		int ir = -1;

		int irt = getRuleType();

		if (METRIC_ALL_RULE != irt && METRIC_AVG_RULE != irt)
		{
			r.addError("NON_METRIC_RULE", getTypeString());
			ir = -1;
		}
		// cpuload and memload are always accepted
		else if (  (null != mySite.getSystemMetric().findMetric(metricName) ||
					metricName.equalsIgnoreCase("cpuload")			||
					metricName.equalsIgnoreCase("memload")        ) )
		{
			MetricName = metricName;
			ir = 0;
		}
		else
		{
			r.addError("UNKNOWN_METRIC");
			ir = -1;
		}

       // The GUI update is sent whether or not the name was accepted.
       SRV_ConfigServer.updateGUI(getUpdateObject(2));

		return ir;
	}



	/**
	  * Build a response vector status report.
	  * @return response vector describing rule
	  */
	public RMI_ResponseVector ruleStatus()
	{
		RMI_ResponseVector ret = new RMI_ResponseVector();

		String typestring = null;
		String beginstring = null;
		String endstring = null;

		String metricname = null;

		String rulenameid = RuleName;
        String serverno = String.valueOf(NumServers);

        switch (RuleType)
        {
			case IP_RULE:
				typestring = getTypeString(IP_RULE);
				beginstring = AddressBeginRange;
				endstring = AddressEndRange;
				metricname = null;
				break;
			case TIME_RULE:
                typestring = getTypeString(TIME_RULE);
				beginstring = Integer.toString(this.BeginRange);
				endstring = Integer.toString(this.EndRange);
				metricname = null;
				break;
			case METRIC_ALL_RULE: 
			case METRIC_AVG_RULE: 
                typestring = getTypeString(RuleType);
                beginstring = Integer.toString(this.BeginRange);
                endstring = Integer.toString(this.EndRange);
                metricname = this.MetricName;
                break;
			default:
				typestring = getTypeString(RuleType);
				beginstring = null;
				endstring = null;
				metricname = null;
		}

		ret.addInfo("RULE_SSR_STATUS",

					rulenameid,

					typestring,

					mySite.getName(),

					String.valueOf(Priority),

					serverno

					);

		// The ranges line appears only for ip, time and metric rules. A true rule has null bounds
		// and so omits it.
		if (null != beginstring && null != endstring)
		{
			ret.addInfo("RULE_SSR_RANGES",beginstring,endstring);
		}

		if	(null != metricname)
			ret.addInfo("RULE_SSR_METRICNAME",metricname);

		ret.addInfo("RULE_SSR_STATS",
					String.valueOf(TimesFired));

		// This uses the counter, not the set size, to decide whether to list servers.
		if	(0 < NumServers)
        {
			ret.addInfo("RULE_STATUS_PART_2");

			Enumeration enumeration = ruleServerSet.elements();

			while (enumeration.hasMoreElements())
			{
				CFG_Server s = (CFG_Server) enumeration.nextElement();

				ret.addInfo("RULE_STATUS_PART_3",
                        s.getAddress());
			}
		}

		return ret;
	}

	/**
	  * Check to see if the rule applies to us.
	  * @param c - the DNS connection being answered
	  * @return true if rule applies, false otherwise
	  */
	public boolean checkRule(DNS_Connection c)
	{
		boolean rule_established = false;

		switch (RuleType)
		{
            case TRUE_RULE: // rule is always used.
			rule_established = true;
			break;

            case IP_RULE: 

                SRV_ConfigServer.Log.write(4, "CFGR: rule type " + RuleType +"\n");

				CMN_IpAddr clientIpAddress = c.getCMNClientAddress();
				CMN_IpAddr rangeStartingAddress = new CMN_IpAddr(AddressBeginRange);
				CMN_IpAddr rangeEndingAddress = new CMN_IpAddr(AddressEndRange);

                int valueToStartingAddress = clientIpAddress.valueCompare(rangeStartingAddress);
                int valueToEndingAddress = clientIpAddress.valueCompare(rangeEndingAddress);

                // valueCompare: 7 = less than, 8 = equal to, 9 = greater than
                if	((valueToStartingAddress == 8 ||
                       valueToStartingAddress == 9)
                    &&  (valueToEndingAddress == 7 ||
                       valueToEndingAddress == 8))
                {
					rule_established = true;
                }

				break;

			case TIME_RULE:

            GregorianCalendar cal = new GregorianCalendar();
            int currenthour = cal.get(Calendar.HOUR_OF_DAY);

            // Both bounds are inclusive and HOUR_OF_DAY runs 0 to 23, so a range of 9 to 17
            // matches from 9:00 through 17:59, and 0 to 24 covers the whole day. Begin may never
            // exceed end, so a window cannot wrap past midnight.
            if	(this.BeginRange <= currenthour && this.EndRange >= currenthour)
                rule_established = true;

            break;

			case METRIC_ALL_RULE: 
			case METRIC_AVG_RULE: 
			{
				CMN_MetricData historical;

				int sloadcount = 0;
				int sloadsum = 0;
				int sloadavg = 0;
		
				String searchfor = MetricName;

				// count the servers in range and sum the loads of all servers

				int currentvalue = 0;

				Enumeration enumeration = ruleServerSet.elements();

				while (enumeration.hasMoreElements())
				{
					CFG_Server server = (CFG_Server) enumeration.nextElement();

					currentvalue = 0;

					// A metric reported by the server takes precedence. cpuload and memload fall
					// back to the server's first and second load columns, which is why
					// setMetricName accepts those two names without a site metric.
					historical = server.getSystemMetric(searchfor);					
					if	( null != historical )
						currentvalue = historical.getMetricLoad();
					else if (searchfor.equals("cpuload"))
					{
						currentvalue = server.getColumnOneLoad();
					}					
					else if (searchfor.equals("memload"))
					{
						currentvalue = server.getColumnTwoLoad();
					}					
					else
					{
						// If any server lacks the named metric and it is neither cpuload nor
						// memload, the whole rule fails at once, even if earlier servers were in
						// range.
						SRV_ConfigServer.Log.write(4, "CFGR: Unable to find " + searchfor + " in configuration\n");
						return false;
					}				
						
					sloadsum += currentvalue;

					if (this.BeginRange <= currentvalue && this.EndRange >= currentvalue)
					{
						sloadcount++;
					}
				}

				// With "all", every server in the rule's set must be in range. The count comes
				// from the server set itself, so an empty set gives 0 == 0 and the rule is
				// established.
				if (bMetric_All_Servers_Not_Avg)
				{
					if (this.ruleServerSet.getNumServers() == sloadcount)
					{
						SRV_ConfigServer.Log.write(4, "CFGR: all servers in range for " + searchfor +"\n");
                    	rule_established = true;
					}
				}
				else
				{
					//calculate average
					if (this.ruleServerSet.getNumServers() != 0)
					{
						sloadavg = sloadsum / this.ruleServerSet.getNumServers();
		
						if (this.BeginRange <= sloadavg && this.EndRange >= sloadavg)
						{
							SRV_ConfigServer.Log.write(4, "CFGR: metric rule avg (" + sloadavg + ") in range for " + searchfor + "\n");
							rule_established = true;
						}
					}
				}
			}
			break;

			default:
			//do nothing, unknown rule type.

				break;
		}

		// A match is counted here, so a caller that also calls ruleFired counts the same match
		// twice.
		if	(rule_established)
		{
			SRV_ConfigServer.Log.write(4, "CFGR: rule matched " + RuleName + "\n");
			TimesFired++;
		}

		return rule_established;
	}

	public RMI_ResponseVector InsertServers(Vector servers)
	{
		RMI_ResponseVector result = new RMI_ResponseVector();

		Enumeration enumerator = servers.elements();

		while (enumerator.hasMoreElements())
		{
			//Stringize what we were told.
			String name = (String) enumerator.nextElement();

			String temp = new String(name);

			//Try to find the server in the Dns
	        String ipName;

			try
			{
				ipName = CMN_AddressTable.getHostAddress(temp);
			}
			catch (UnknownHostException e)
			{
				result.addError("INVALID_SSR_SERVER_NAME", temp);

				continue;
			}

			// A server must resolve and already be defined in the site's server set. The site's
			// own server object is added, so the rule and the site share it.
			CFG_Server server = mySite.getServerSet().findServer(ipName);

			if (null == server)
			{
				result.addError("INVALID_SSR_SERVER_NAME", ipName);
				continue;
			}

			//Check for the server in our set of servers belonging to the rule
			CFG_Server server2 = this.ruleServerSet.findServer(server.getAddress());

			if	(null == server2)
			{

				this.ruleServerSet.insertServer(server);

				// NumServers is kept in step with ruleServerSet by hand. Every insert or delete
				// must adjust it, because ruleStatus and getUpdateObject read the counter.
				this.NumServers = this.NumServers + 1;

				result.addSuccess("RULE_SSR_SERVER_ADDED", ipName, RuleName,mySite.getName());
				SRV_ConfigServer.updateGUI(getUpdateObject(2));

			}
			else
			{
				// A duplicate is reported, and the remaining names are still processed.
				result.addError("SERVER_ALREADY_IN_RULE",server.getAddress(), this.RuleName);
			}

			result.addDebug("\n");

		}

		return result;
	}

	/**
	  * Insert a server into the server set for this rule.  The
	  * server name must resolve to an address.
	  * @param servername is the name of the server to be inserted
	  * @return status vector reporting success or failure, null if the name does not resolve
	  */
	public RMI_ResponseVector InsertServer(String servername)
	{
		RMI_ResponseVector result = new RMI_ResponseVector();

		// only checks that the name resolves
		try
		{
			CMN_AddressTable.getHostAddress(servername);
		}
		catch (UnknownHostException e)
		{
			// Unlike InsertServers, an unresolvable name returns null instead of an error entry.
			return null;
		}

		CFG_Server server = this.ruleServerSet.findServer(servername);

		if	(null == server )
		{

        	// A new server object is created here, not the one from the site's server set.
        	CFG_Server serverToInsert = new CFG_Server(mySite, servername);

			this.ruleServerSet.insertServer(serverToInsert);

			this.NumServers = this.NumServers + 1;
			result.addSuccess("SERVER_SSR_ADDED",servername,RuleName);
		}
		else
		{
			result.addError("INVALID_SERVER_ADDRESS",servername);
		}

		return result;
    }

	public CFG_Server FindServer(String name)
	{
        return this.ruleServerSet.findServer(name);
    }

	/**
	  * Delete servers from the server set for this rule.  Each
	  * server must exist in the rule's server set.
	  * @param servers - names or addresses of the servers to delete
	  * @return status vector reporting success or failure
	  */

	public RMI_ResponseVector DeleteServers(Vector servers)
	 {
		RMI_ResponseVector result = new RMI_ResponseVector();

		int ret;

		Enumeration enumerator = servers.elements();

		while (enumerator.hasMoreElements())
		{
			//Stringize what we were told.
			String name = (String) enumerator.nextElement();

			String temp = new String(name);

			//Try to find the address
	        String serverAddress;

			try
			{
				serverAddress = CMN_AddressTable.getHostAddress(temp);
			}
			catch (UnknownHostException e)
			{
				result.addError("INVALID_SSR_SERVER_NAME", temp);
				continue;
			}

			// Lookup is by resolved address, so a host name and its address delete the same entry.
			CFG_Server server = (CFG_Server) this.ruleServerSet.findServer(serverAddress);

			if	(null == server)
			{
				result.addError("SERVER_NOT_IN_RULE",serverAddress, this.RuleName);
				continue;
			}

			ret = this.ruleServerSet.deleteServer(server);

			// The counter is decremented only when the set reports a successful delete, which it
			// does by returning 0.
			if	(0 == ret)
			{
				this.NumServers = this.NumServers - 1;

				result.addSuccess("RULE_SSR_SERVER_REMOVED",	serverAddress, this.RuleName,mySite.getName()	);

				SRV_ConfigServer.updateGUI(getUpdateObject(2));

				// Removing the last server is reported separately so the caller learns the rule
				// now has no servers.
				if (NumServers == 0)
				{
					result.addDebug("\n");
					result.addSuccess("RULE_SSR_EMPTY", RuleName,mySite.getName());
					SRV_ConfigServer.updateGUI(getUpdateObject(2));
				}
			}
		}

		return result;
    }

	public RMI_ResponseVector DeleteServer(CFG_Server serverToDelete)
	{
		RMI_ResponseVector result = new RMI_ResponseVector();

		CFG_Server server = this.ruleServerSet.findServer(serverToDelete.getAddress());

		if ( null == server )
		{
			result.addError("INVALID_SERVER_ADDRESS",serverToDelete.getAddress());
		}
		else
		{
			this.ruleServerSet.deleteServer(serverToDelete);

			this.NumServers = this.NumServers - 1;

			result.addSuccess("SERVER_SSR_REMOVED",serverToDelete.getAddress(), RuleName);

			SRV_ConfigServer.updateGUI(getUpdateObject(2));
		}

		return result;
    }

	/**
	  * Fetch a copy of this rule for sending to the gui.
	  * @return The update info for the rule
	  */
    public RMI_Update getUpdateObject(int action)
    {
       	RMI_SSRRule r = new RMI_SSRRule(action);

		r.Site =  mySite.getName();

		r.RuleName =  RuleName;
		// Begin and end range go out as display strings from getBeginRange and getEndRange, not as
		// raw integers.
		r.RuleType =  getTypeString();
		r.iRuleType = RuleType;
		r.TimesFired =  TimesFired;

		r.NumServers = getNumServers();
		r.BeginRange = getBeginRange();
		r.EndRange = getEndRange();
		r.Priority = Priority;

		r.MetricName = MetricName;

        r.ServerTable = new Hashtable();

        Enumeration enumeration = ruleServerSet.elements();

        while (enumeration.hasMoreElements())
        {
            CFG_Server server = (CFG_Server) enumeration.nextElement();

            // The server table is keyed by server address, and each entry carries the same action
            // code as the rule.
            r.ServerTable.put(server.getAddress(), server.getUpdateObject(action));
        }

        return r;
    }

	/**
	  * Build the script commands that recreate this Rule
	  * @return String representation of this Rule
	  */
	public String MakeScript()
	{
		String string = new String("");

		String url = SRV_ConfigServer.getControlCommand();
		String router = "";
		String type = getTypeString();

		String abrange = "";
		String aerange = "";

		if (IP_RULE == RuleType)
		{
			abrange = AddressBeginRange;
			aerange = AddressEndRange;
		}
		else
		{
			// Time and metric rules write the integer bounds; only ip rules write addresses.
			abrange =  Integer.toString(BeginRange);
			aerange =  Integer.toString(EndRange);
		}


	 	// A true rule takes no range, so only its type and priority are written.
	 	if (TRUE_RULE == RuleType)
	 	{
			string = string
				+ "\n\n"
				+ url + " "
				+ "rule" + " "
				+ "add" + " "
				+ mySite.getName() + ":"
				+ RuleName + " "
				+ "type" + " "
				+ type + " "
				+ "priority" + " "
				+  Priority;
		}
		else
		{
	 		string = string
				+ "\n\n"
				+ url + " "
				+ "rule" + " "
				+ "add" + " "
				+ mySite.getName() + ":"
				+ RuleName + " "
				+ "type" + " "
				+ type + " ";

			// metricname must come before priority, and it is written only for metric rules.
			if	(METRIC_ALL_RULE == RuleType || METRIC_AVG_RULE == RuleType)
			{
	 			string	+= 	"metricname "
							+  MetricName + " ";
			}

	 		string = string
				+ "priority "
				+  Priority + " "
				+ "beginrange" + " "
				+  abrange + " "
				+ "endrange" + " "
				+  aerange;
		}

		Enumeration enumeration = ruleServerSet.elements();

		while (enumeration.hasMoreElements())
		{
			CFG_Server ss = (CFG_Server) enumeration.nextElement();

			string = string
				+ "\n"
				+ url + " "
				+ "rule" + " "
				+ "useserver" + " "
				+ mySite.getName() + ":"
				+ RuleName + " "
				+ ss.getAddress();
		}

		return string;
	}
}
