/*
 * Parses and runs the nameserver "metric" command, whose subcommands add, remove, report on or
 * reweight system metrics for a set of clusters, or of site names when SRV_ConfigServer.modeSSR()
 * is true. The static handle method takes the subcommand word and a "cluster:metric" target from
 * the tokenizer, then dispatches to handleMetricAdd, handleMetricRemove, handleMetricStatus or
 * handleMetricProportions. Each of these resolves its targets through SRV_Cluster or SRV_SiteName
 * and gathers the per-target results into one RMI_ResponseVector. metric_help builds the matching
 * usage text. The class keeps no state of its own between calls.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_MetricEntry;
import com.ibm.internet.nd.common.CMN_MetricInterface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.manager.MGR_PropInterface;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Class to handle Nameserver Metric commands
*/

public class SRV_Metric implements CMN_Interface
{
String COPYRIGHT = "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";

/**
 * Subcommand indexes, in the word order of METRIC_COMMANDS; handle and metric_help switch on the
 * value CMN_Utilities.ParseArguments returns for that list.
 */
static final int METRIC_ADD = 0;
static final int METRIC_REMOVE = 1;
static final int METRIC_STATUS = 2;
static final int METRIC_PROPORTIONS = 3;

/**
 * Space-separated subcommand words; their positions must stay aligned with the METRIC_ constants
 * above.
 */
static final String METRIC_COMMANDS = "add remove status proportions";

public SRV_Metric()
{}

/**
 * This causes the metric command to be handled.
 * @param st_command the remaining portion of the command to be executed
 * @return an RMI_ResponseVector object
* @see com.ibm.internet.nd.rmi.RMI_ResponseVector
 *
 */
public static RMI_ResponseVector handle(StringTokenizer st_command)
{
String current_command = new String();
String ret_string = new String();
String metric_name = new String();
String cluster_string = new String();
String command = new String();
RMI_ResponseVector err=new RMI_ResponseVector();
int current_token = 0;

	try
	{
		// A bare "metric" with no subcommand gets full help rather than a parse attempt.
		if (!st_command.hasMoreTokens())
		{
			err.addError("MISSING_ARGUMENTS");
			err.addVector(SRV_Metric.metric_help(st_command,true));
			return(err);
		}

		command = st_command.nextToken();
		// ParseArguments returns -1 for an unmatched word and -2 for an ambiguous one; any other
		// value is used as the subcommand index.
		if ((current_token = CMN_Utilities.ParseArguments(command,METRIC_COMMANDS)) == -1)
		{
			err.addError("INVALID_METRIC_COMMAND",command);
			err.addVector(SRV_Metric.metric_help(st_command,true));
			return(err);
		}
		else if (current_token == -2)
		{
			err.addError("AMBIGUOUS_METRIC_COMMAND",command);
			err.addVector(SRV_Metric.metric_help(st_command,true));
			return(err);
		}

		// This call is unguarded, so a missing target throws NoSuchElementException and goes to
		// the usage handler below. That handler can print subcommand-specific help because command
		// already holds the subcommand word.
		String target = st_command.nextToken();
		// Splits the target into cluster_string and metric_name, with ":" meaning "all" on either
		// side. For example, ":" gives both as ":", ":cpu" gives ":" and "cpu", "c1:" gives "c1"
		// and ":", and "c1:cpu" gives "c1" and "cpu".
		if (target.equals(":"))
		{
			cluster_string = ":";
			metric_name = ":";
		}
		else if (target.startsWith(":"))
		{
			cluster_string = ":";
			metric_name = target.substring(1);
		}
		else
		{
			StringTokenizer st = new StringTokenizer(target,":");

			cluster_string = st.nextToken();

			if (target.endsWith(":"))
			{
				metric_name = ":";
			}

			else
			{	
				// For proportions, the metric part of the target is ignored. The weights come from
				// the remaining tokens instead.
				if (METRIC_PROPORTIONS == current_token)
				{
					metric_name = ":";
				}
				else
				{
					// A target with no colon, such as "c1", has no second token, so this throws
					// and reports MISSING_ARGUMENTS with usage. With more than one colon, as in
					// "a:b:c", only "b" is taken.
					metric_name = st.nextToken();
				}
			}
		}
		switch (current_token)
		{
			case METRIC_ADD:
				err.addVector(SRV_Metric.handleMetricAdd(cluster_string,metric_name));
				break;

			case METRIC_REMOVE:
				err.addVector(SRV_Metric.handleMetricRemove(cluster_string,metric_name));
				break;

			case METRIC_STATUS:
				err.addVector(SRV_Metric.handleMetricStatus(cluster_string,metric_name));
				break;

			case METRIC_PROPORTIONS:
				err.addVector(SRV_Metric.handleMetricProportions(cluster_string,metric_name,st_command));
				break;
		
			default:
				err.addError("INVALID_METRIC_COMMAND",command);
				err.addVector(SRV_Metric.metric_help(st_command,true));
				break;
		}
	}
	catch (ArrayIndexOutOfBoundsException e)
	{
		err.addError("MISSING_ARGUMENTS");
	}
	catch (NoSuchElementException e)
	{
		err.addError("MISSING_ARGUMENTS");
		err.addInfo("USAGE");
		err.addVector(SRV_Metric.metric_help(new StringTokenizer(command," "),false));
	}
	return err;
}

/**
 * This causes metrics to be added for the given clusters.
 * @param clusters the list of clusters to have the metrics added for
 * @param metric_names the list of metric names to add for each cluster
 * @return an RMI_ResponseVector object
* @see com.ibm.internet.nd.rmi.RMI_ResponseVector
 *
 */
public static RMI_ResponseVector handleMetricAdd(String clusters, String metric_names)
{
Vector cluster_list = null;
RMI_ResponseVector err = new RMI_ResponseVector();
StringTokenizer st = null;
String prop_string = null;
CMN_MetricInterface cmn_cluster = null;
MGR_PropInterface mgr_cluster = null;
int action = 0;

	// Adding needs explicit names: "all" (":"), a name ending in ":" and "*" are rejected before
	// any lookup.
	if ((metric_names.equals(":")) || (metric_names.endsWith(":")) || (metric_names.equals("*")))
	{
		err.addError("NO_METRICS_SPECIFIED");
		return(err);
	}

	// The mode decides whether targets are clusters or site names, and which error key reports an
	// empty match.
	if (!SRV_ConfigServer.modeSSR())
	{
		cluster_list = SRV_Cluster.getConfiguredClusters(clusters);

		if (null == cluster_list || 0 == cluster_list.size())
		{
			err.addError("INVALID_CLUSTER_LIST");
			return(err);
		}
	}
	else
	{
		cluster_list = SRV_SiteName.getConfiguredSiteNames(clusters);

		if (null == cluster_list || 0 == cluster_list.size())
		{
			err.addError("NO_VALID_SITENAMES_SPECIFIED");
			return(err);
		}
	}
	// Metric names are joined by "+". Each name is inserted into every matched target before the
	// next name is processed.
	st = new StringTokenizer(metric_names,"+");

	while (st.hasMoreTokens())
	{
		String metric_name = st.nextToken();
		Enumeration e = cluster_list.elements();

		while (e.hasMoreElements())
		{
			cmn_cluster = (CMN_MetricInterface)e.nextElement();
			mgr_cluster = (MGR_PropInterface)cmn_cluster;
			// In site-name mode, cpuload and memload (any case) are refused. The method returns at
			// once, so results already added for earlier names or targets stay in the response.
			if (SRV_ConfigServer.modeSSR())
			{
				if (metric_name.compareToIgnoreCase("cpuload") == 0)
				{
					err.addError("INVALID_SYSTEMMETRIC_NAME");
					return err;
				}

				if (metric_name.compareToIgnoreCase("memload") == 0)
				{
					err.addError("INVALID_SYSTEMMETRIC_NAME");
					return err;
				}
			}
			// Inserts the metric whether or not the proportion update below takes place.
			err.addVector(cmn_cluster.InsertSystemMetric(metric_name));
			err.addDebug("\n");
			// give the system metric 1 percent, taken from the largest of the other proportions
			if (mgr_cluster.getSystemProp() == (float)0.0)
			{
				float col1prop = mgr_cluster.getColumnOneProp();
				if (mgr_cluster.getColumnTwoProp() > mgr_cluster.getPortSpecificProp())
				{
					if (mgr_cluster.getColumnTwoProp() > col1prop)
					{
						prop_string = new StringBuffer().append(Math.round(mgr_cluster.getColumnOneProp()*100)).append(" ").append(Math.round(mgr_cluster.getColumnTwoProp()*100)-1).append(" ").append(Math.round(mgr_cluster.getPortSpecificProp()*100)).append(" ").append("1").toString();
					}
					else
					{
						prop_string = new StringBuffer().append(Math.round(mgr_cluster.getColumnOneProp()*100)-1).append(" ").append(Math.round(mgr_cluster.getColumnTwoProp()*100)).append(" ").append(Math.round(mgr_cluster.getPortSpecificProp()*100)).append(" ").append("1").toString();
					}
				}
				else
				{
					if (mgr_cluster.getPortSpecificProp() > col1prop)
					{
						prop_string = new StringBuffer().append(Math.round(mgr_cluster.getColumnOneProp()*100)).append(" ").append(Math.round(mgr_cluster.getColumnTwoProp()*100)).append(" ").append(Math.round(mgr_cluster.getPortSpecificProp()*100)-1).append(" ").append("1").toString();		
					}
					else
					{
						prop_string = new StringBuffer().append(Math.round(mgr_cluster.getColumnOneProp()*100)-1).append(" ").append(Math.round(mgr_cluster.getColumnTwoProp()*100)).append(" ").append(Math.round(mgr_cluster.getPortSpecificProp()*100)).append(" ").append("1").toString();							
					
					}
				}

				// setProportions reports problems into err. A return of 0 is treated as success
				// and reported with the target's address or name. The GUI update is sent either
				// way.
				action = mgr_cluster.setProportions(prop_string,err);
				SRV_ConfigServer.updateGUI(mgr_cluster.getUpdateObject(2));
				if (0 == action)
				{
					if (!SRV_ConfigServer.modeSSR())
						err.addSuccess("VALID_CLUSTER_PROPORTIONS",prop_string,((CMNCluster)mgr_cluster).getAddress());
					else
						err.addSuccess("VALID_SITENAME_PROPORTIONS",prop_string, ((CFG_SiteName)mgr_cluster).getName());
				}
			}
		}	
	}

	return err;
}

/**
 * Collects the metric entries named in metric_string (or all of them for ":") from the given clusters.
 * @return the matching entries, or null if none were found and a name was unknown
 */
public static Vector getConfiguredMetrics(Vector plist, String metric_string)
{
StringTokenizer mstr = null;
CMN_MetricInterface cluster = null;
Vector metrics = new Vector();
CMN_MetricEntry sysc = null;
boolean invalid_name = false;

	Enumeration e = plist.elements();
	while (e.hasMoreElements())
	{
		cluster = (CMN_MetricInterface)e.nextElement();
		if (metric_string.equals(":"))
		{
			for (Enumeration m = cluster.getSystemMetricList().elements(); m.hasMoreElements() ;)
			{
				metrics.addElement(m.nextElement());
			}
		}
		else
		{
			for (mstr = new StringTokenizer(metric_string,"+"); mstr.hasMoreElements();)
			{
				sysc = cluster.FindSystemMetric((String)mstr.nextElement());	
				if (null == sysc)
				{
					invalid_name = true;
					break;
				}
				metrics.addElement(sysc);
			}
		}
	}
	if (0 == metrics.size() && (true == invalid_name))
		metrics = null;
	return metrics;
}

/**
 * This causes metric proportions to be added for the given clusters.
 * @param cluster_address the list of clusters to have the metric proportions added for
 * @param metric_string the metric part of the command
 * @param st_command the StringTokenizer containing the proportion values
 * @return an RMI_ResponseVector object
* @see com.ibm.internet.nd.rmi.RMI_ResponseVector
 *
 */
public static RMI_ResponseVector handleMetricProportions(String cluster_address, String metric_string, StringTokenizer st_command) 
	{
		String prop_string = new String() ;
		String temp_string = null;
		Vector cluster_list = null;
		int percent;
		int total = 0;
		int count = 0;
		RMI_ResponseVector err = new RMI_ResponseVector();
		CMN_MetricInterface cluster = null;

		try 
			{
				// No weights after the target is treated like any other missing argument, by the
				// handler at the end.
				if (!st_command.hasMoreTokens())
					{
						throw new NoSuchElementException();
					}

				// Targets are resolved before any weight is parsed, so an unknown cluster or site
				// name is reported first even if the weights are also bad.
				if (!SRV_ConfigServer.modeSSR())
				{
					cluster_list = SRV_Cluster.getConfiguredClusters(cluster_address);

					if (null == cluster_list || 0 == cluster_list.size())
					{
						err.addError("UNKNOWN_CLUSTER_ADDRESS");
						return(err);
					}
				}
				else
				{
					cluster_list = SRV_SiteName.getConfiguredSiteNames(cluster_address);

					if (null == cluster_list || 0 == cluster_list.size())
					{
						err.addError("UNKNOWN_SITENAME");
						return(err);
					}
				}

				while (st_command.hasMoreTokens())
					{
						temp_string = st_command.nextToken();
						// Each weight must parse and be strictly positive; the first bad token
						// ends the command with nothing applied.
						if (-6 == (percent = CMN_Utilities.StringToInt(temp_string)))
							{
								err.addError("INVALID_METRIC_PROPORTION");
								return(err);
							}
						else if (percent <= 0)
							{
								err.addError("INVALID_METRIC_PROPORTION");
								return(err);
							}
						total += percent;
						// Keeps the raw token text, space-separated with a trailing space, and
						// counts the tokens. For example, "40 40 10 10" gives total 100, count 4
						// and prop_string "40 40 10 10 ".
						prop_string = new StringBuffer().append(prop_string).append(temp_string).append(" ").toString();
						++count;
					}
						
				// The weights must add up to exactly 100. The check is done before any target is
				// changed, so a wrong sum leaves every target as it was.
				if (100 != total)
					{
						err.addError("INVALID_PROPORTION_SUM");
						return(err);
					}
		
				Enumeration e = cluster_list.elements();

				while (e.hasMoreElements())
				{
					cluster = (CMN_MetricInterface)e.nextElement();
					// Every target gets the same string and count. Matching the count to the
					// target's metrics is left to SetSystemMetricProportions.
					err.addVector(cluster.SetSystemMetricProportions(prop_string, count));
				}
			}
		catch (NoSuchElementException e) 
			{
				err.addError("MISSING_ARGUMENTS");
				err.addDebug("\n");
			}
		return(err);
	}

/**
 * This causes metrics to be removed for the given clusters
 * @param clusters the list of clusters to have the metrics removed for
 * @param metric_names the list of metric names to remove from each cluster
 * @return an RMI_ResponseVector object
* @see com.ibm.internet.nd.rmi.RMI_ResponseVector
 *
 */

public static RMI_ResponseVector handleMetricRemove(String clusters, String metric_names)
{
RMI_ResponseVector err = new RMI_ResponseVector();
Vector cluster_list = null;
StringTokenizer st = null;
CMN_MetricInterface cmn_cluster = null;

	// Only "*" is refused here. ":" is allowed and means every metric of each target.
	if (metric_names.equals("*"))
	{
		err.addError("NO_METRICS_SPECIFIED");
		return(err);
	}

	if (!SRV_ConfigServer.modeSSR())
	{
		cluster_list = SRV_Cluster.getConfiguredClusters(clusters);

		if (null == cluster_list || 0 == cluster_list.size())
		{
			err.addError("UNKNOWN_CLUSTER_ADDRESS");
			return(err);
		}
	}
	else
	{
		cluster_list = SRV_SiteName.getConfiguredSiteNames(clusters);

		if (null == cluster_list || 0 == cluster_list.size())
		{
			err.addError("UNKNOWN_SITENAME");
			return(err);
		}
	}
	
	
	Enumeration e = cluster_list.elements();

	while (e.hasMoreElements())
	{
		cmn_cluster = (CMN_MetricInterface)e.nextElement();

		if (metric_names.equals(":"))
		{
			Enumeration c_e = cmn_cluster.getSystemMetricList().elements();

			// A target with no system metrics adds UNKNOWN_METRIC, and removal goes on with the
			// next target.
			if (!c_e.hasMoreElements())
			{
				err.addError("UNKNOWN_METRIC");
				continue;
			}

			while (c_e.hasMoreElements())
			{
				// Removes by entry while walking that target's own metric list.
				err.addVector(cmn_cluster.DeleteSystemMetric((CMN_MetricEntry)c_e.nextElement()));
				err.addDebug("\n");
			}
		}
		else
		{
			// Explicit names are removed one by one through the by-name overload. Unknown names
			// are left for DeleteSystemMetric to report.
			st = new StringTokenizer(metric_names,"+");

			while (st.hasMoreElements())
			{
				err.addVector(cmn_cluster.DeleteSystemMetric((String)st.nextElement()));
				err.addDebug("\n");
			}
		}
	}
	return err;
}

/**
 * This causes metric status to be retrieved for the given clusters
 * @param clusters the list of clusters to have the metric status retrieved for
 * @param metric_names the list of metric names to retrieve status for
 * @return an RMI_ResponseVector object
* @see com.ibm.internet.nd.rmi.RMI_ResponseVector
 *
 */

public static RMI_ResponseVector handleMetricStatus(String clusters, String metric_names) 
{
RMI_ResponseVector err = new RMI_ResponseVector();
Vector cluster_list = null;
StringTokenizer st = null;
CMN_MetricInterface cmn_cluster = null;

	// As with remove, only "*" is refused; ":" reports on every metric of each target.
	if (metric_names.equals("*"))
	{
		err.addError("NO_METRICS_SPECIFIED");
		return(err);
	}

	if (!SRV_ConfigServer.modeSSR())
	{
		cluster_list = SRV_Cluster.getConfiguredClusters(clusters);

		if (null == cluster_list || 0 == cluster_list.size())
		{
			err.addError("UNKNOWN_CLUSTER_ADDRESS");
			return(err);
		}
	}
	else
	{
		cluster_list = SRV_SiteName.getConfiguredSiteNames(clusters);

		if (null == cluster_list || 0 == cluster_list.size())
		{
			err.addError("UNKNOWN_SITENAME");
			return(err);
		}
	}

	Enumeration e = cluster_list.elements();

	while (e.hasMoreElements())
	{
		cmn_cluster = (CMN_MetricInterface)e.nextElement();

		if (metric_names.equals(":"))
		{
			Enumeration c_e = cmn_cluster.getSystemMetricList().elements();

			// A target with no system metrics adds UNKNOWN_METRIC, and the status pass goes on
			// with the next target.
			if (!c_e.hasMoreElements())
			{
				err.addError("UNKNOWN_METRIC");
				continue;
			}

			while (c_e.hasMoreElements())
			{
				// Status is always requested by name, so the ":" path uses each entry's getName().
				err.addVector(cmn_cluster.SystemMetricStatus(((CMN_MetricEntry)c_e.nextElement()).getName()));
			}
		}
		else
		{
			st = new StringTokenizer(metric_names,"+");

			while (st.hasMoreElements())
			{
				// Each "+"-separated name is passed as given; an unknown name is reported by
				// SystemMetricStatus.
				err.addVector(cmn_cluster.SystemMetricStatus((String)st.nextElement()));
			}
		}
	}

	return err;
	
}

/**
 * Builds the help text for the metric command.
 * @param st_command the tokens following the metric keyword
 * @param cluster_flag true to show the full help, false to show help for the subcommand in st_command
 * @return an RMI_ResponseVector object
 */
public static RMI_ResponseVector metric_help(StringTokenizer st_command,boolean cluster_flag)
{
int current_token = -1;
RMI_ResponseVector ret_vector = new RMI_ResponseVector();
String command_string = new String();

	// Parses a subcommand only when cluster_flag is false and a token remains. Otherwise 99
	// matches no case and selects the full help with no error line.
	if (!cluster_flag && st_command.hasMoreTokens())
	{
		try
		{
			// Storing the word in command_string lets the default branch quote it in the invalid
			// or ambiguous error.
			current_token = CMN_Utilities.ParseArguments(command_string=st_command.nextToken(),METRIC_COMMANDS);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			ret_vector.addError("MISSING_ARGUMENTS");
		}
	}
	else
	{
		current_token = 99;
	}

	// The two switches show the same subcommands but pick cluster or site-name help keys to match
	// the server mode.
	if (!SRV_ConfigServer.modeSSR())
	{
		switch (current_token)
		{
			case METRIC_ADD:
				ret_vector.addInfo("HELP_METRIC_CLUSTER_ADD");
				ret_vector.addInfo("HELP_METRIC_ADD");
				break;

			case METRIC_REMOVE:
				ret_vector.addInfo("HELP_METRIC_CLUSTER_REMOVE");
				ret_vector.addInfo("HELP_METRIC_REMOVE");
				break;

			case METRIC_STATUS:
				ret_vector.addInfo("HELP_METRIC_CLUSTER_STATUS");
				ret_vector.addInfo("HELP_METRIC_STATUS");
				break;

			case METRIC_PROPORTIONS:
				ret_vector.addInfo("HELP_METRIC_CLUSTER_PROP");
				ret_vector.addInfo("HELP_METRIC_PROPORTIONS");
				break;

			// Reached for -1, -2 and 99. Only -1 and -2 add an error before the full help list.
			default:
				if (current_token == -2)
					ret_vector.addError("AMBIGUOUS_METRIC_COMMAND",command_string);
				else if (current_token == -1)
					ret_vector.addError("INVALID_METRIC_COMMAND",command_string);

				ret_vector.addInfo("HELP_METRIC_HEADER");
				ret_vector.addInfo("HELP_METRIC_CLUSTER_ADD");
				ret_vector.addInfo("HELP_METRIC_ADD");
				ret_vector.addInfo("HELP_METRIC_CLUSTER_REMOVE");
				ret_vector.addInfo("HELP_METRIC_REMOVE");
				ret_vector.addInfo("HELP_METRIC_CLUSTER_PROP");
				ret_vector.addInfo("HELP_METRIC_PROPORTIONS");
				ret_vector.addInfo("HELP_METRIC_CLUSTER_STATUS");
				ret_vector.addInfo("HELP_METRIC_STATUS");
				break;

		}
	}
	else
	{
		switch (current_token)
		{
			case METRIC_ADD:
				ret_vector.addInfo("HELP_METRIC_SITE_ADD");
				ret_vector.addInfo("HELP_METRIC_ADD");
				break;

			case METRIC_REMOVE:
				ret_vector.addInfo("HELP_METRIC_SITE_REMOVE");
				ret_vector.addInfo("HELP_METRIC_REMOVE");
				break;

			case METRIC_STATUS:
				ret_vector.addInfo("HELP_METRIC_SITE_STATUS");
				ret_vector.addInfo("HELP_METRIC_STATUS");
				break;

			case METRIC_PROPORTIONS:
				ret_vector.addInfo("HELP_METRIC_SITE_PROP");
				ret_vector.addInfo("HELP_METRIC_PROPORTIONS");
				break;

			// Same fallback as the cluster branch, listing the site-name forms of each subcommand.
			default:
				if (current_token == -2)
					ret_vector.addError("AMBIGUOUS_METRIC_COMMAND",command_string);
				else if (current_token == -1)
					ret_vector.addError("INVALID_METRIC_COMMAND",command_string);

				ret_vector.addInfo("HELP_METRIC_HEADER");
				ret_vector.addInfo("HELP_METRIC_SITE_ADD");
				ret_vector.addInfo("HELP_METRIC_ADD");
				ret_vector.addInfo("HELP_METRIC_SITE_REMOVE");
				ret_vector.addInfo("HELP_METRIC_REMOVE");
				ret_vector.addInfo("HELP_METRIC_SITE_PROP");
				ret_vector.addInfo("HELP_METRIC_PROPORTIONS");
				ret_vector.addInfo("HELP_METRIC_SITE_STATUS");
				ret_vector.addInfo("HELP_METRIC_STATUS");
				break;
		}
	}

	return ret_vector;
}


}
