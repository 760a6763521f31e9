/*
 * Parses and carries out the rule subcommands of an administration command: add, remove, status,
 * set, useserver and dropserver. handle takes the subcommand word and a "site:rules" spec from the
 * tokenizer, splits the spec into a site list and a rule list, and sends them to one handler per
 * subcommand. Each handler resolves sites through SRV_SiteName.getConfiguredSiteNames and existing
 * rules through getConfiguredRules, then gathers the results of each site or rule operation into
 * one RMI_ResponseVector. The add and set handlers both use handleSetOpts to apply option pairs to
 * a CFG_Rule before it is stored, and rule_help builds usage text for errors.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.config.CFG_Rule;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class SRV_SSRRule 
	implements
    CMN_Interface
{
	String COPYRIGHT = "(C) Copyright Sample Co. 1997, All Rights Reserved.\n";

	/**
	 * Each value equals the position of its word in RULE_COMMANDS (add is 0, dropserver is 5), so
	 * the result of CMN_Utilities.ParseArguments on that string can be used directly in the switch
	 * statements below.
	 */
	static final int RULE_ADD = 0;
	static final int RULE_REMOVE = 1;
	static final int RULE_STATUS = 2;
	static final int RULE_SET = 3;
	static final int RULE_USESERVER = 4;
	static final int RULE_DROPSERVER = 5;

	/**
	 * Each value is the position of its word in RULE_SET_COMMANDS, which handleSetOpts parses
	 * option names against.
	 */
	static final int RULE_SET_BEGINRANGE = 0;
	static final int RULE_SET_ENDRANGE = 1;
	static final int RULE_SET_PRIORITY = 2;
	static final int RULE_SET_METRICNAME = 3;

	final static String RULE_COMMANDS = "add remove status set useserver dropserver";
	final static String RULE_ADD_COMMAND = "type";
	final static String RULE_SET_COMMANDS = "beginrange endrange priority metricname";
			
	/**
	 * Entry point. It reads the subcommand, then the site and rule spec, and dispatches. A token
	 * that runs out anywhere under this call, including inside the handlers, raises
	 * NoSuchElementException, and the catch below turns that into MISSING_ARGUMENTS plus help for
	 * the subcommand that was given.
	 */
	public static RMI_ResponseVector handle(StringTokenizer st, String options) 
	{
		RMI_ResponseVector rspv = new RMI_ResponseVector();
		String command = new String();
		String sitename = new String();
		String rulename = new String();
		String rulespec = new String();

		try
		{
			if ( ! st.hasMoreTokens() )
			{
				rspv.addError("MISSING_ARGUMENTS");
				rspv.addDebug("\n");
				rspv.addVector(rule_help(st, true));
				
				return(rspv);
			}

			command = st.nextToken();
			// The code treats -1 as an unknown word and -2 as a prefix that matches more than one
			// command. Both return full help before any further token is read.
			int ruleCommand = CMN_Utilities.ParseArguments(command, RULE_COMMANDS);
			switch(ruleCommand)
			{
				case -1:
					rspv.addError("INVALID_RULE_COMMAND", command);
					rspv.addVector(rule_help(st, true));
					
					return(rspv);
				case -2:
					rspv.addError("AMBIGUOUS_RULE_COMMAND", command);
					rspv.addVector(rule_help(st, true));
					
					return(rspv);
				default:
					;
			} 

			String securityspec = st.nextToken();
			if (securityspec.equals(":"))
			{
				sitename = ":";
				rulespec = ":";
			}
			else if (securityspec.startsWith(":"))
			{
				// rule list without a sitename
				sitename = ":";
				rulespec = securityspec.substring(1);
			}
			else
			{
				// sitename, optionally followed by a rule list
				StringTokenizer sstok = new StringTokenizer(securityspec, ":");

				sitename = sstok.nextToken();
				if (securityspec.endsWith(":"))
				{
					// wildcard. all rules
					rulespec = ":";
				}
				else
				{
					rulespec = sstok.nextToken();
				}
			}

			switch(ruleCommand)
			{
				case -2:
					rspv.addError("AMBIGUOUS_RULE_COMMAND", command);
					rspv.addVector(rule_help(st, true));
					
					return(rspv);
				case RULE_ADD:
					rspv.addVector(handleRuleAdd(sitename, rulespec, st, options));
					break;
				case RULE_REMOVE:
					rspv.addVector(handleRuleRemove(sitename, rulespec));
					break;
				case RULE_STATUS:
					rspv.addVector(handleRuleStatus(sitename, rulespec));
					break;
				case RULE_SET:
					rspv.addVector(handleRuleSet(sitename, rulespec, st, options));
					break;
				case RULE_USESERVER:
					rspv.addVector(handleUseServer(sitename, rulespec, st));
					break;
				case RULE_DROPSERVER:
					rspv.addVector(handleDropServer(sitename, rulespec, st));
					break;
				default:
					rspv.addError("INVALID_RULE_COMMAND", command);
					rspv.addVector(rule_help(st, true));
					return(rspv);
			}
		}
		catch(ArrayIndexOutOfBoundsException ae)
		{
			rspv.addError("MISSING_ARGUMENTS");
		}
		
		catch(NoSuchElementException e)
		{
			rspv.addError("MISSING_ARGUMENTS");
			rspv.addInfo("USAGE");
			// Builds a tokenizer from the subcommand word alone, so rule_help shows usage for that
			// one subcommand instead of every subcommand.
			rspv.addVector(rule_help(new StringTokenizer(command, " "), false));
		}

		return(rspv);
	}

	/**
	 * Expects the remaining tokens to be "type <metric>". It creates every "+" separated rule name
	 * on every listed site that lacks it. A bad name is reported and skipped. A rule that already
	 * exists on a site is reported for that site only.
	 */
	public static RMI_ResponseVector handleRuleAdd(String _site_list,
		String _rule_list,
		StringTokenizer st,
		String options)
	{
		RMI_ResponseVector rspv = new RMI_ResponseVector();
		boolean ok;
		char ch;
		int Error;

		// add needs explicit names. The whole-list wildcard ":", a spec that ends with ":", and
		// "*" are all refused.
		if (_rule_list.equals(":") || 
				_rule_list.endsWith(":") ||
				_rule_list.equals("*"))
		{
			rspv.addError("NO_RULES_SPECIFIED");
			rspv.addVector(rule_help(new StringTokenizer("add", " "), false));
			return(rspv);
		}

		// find all the sitenames listed
        Vector sites = SRV_SiteName.getConfiguredSiteNames(_site_list);
        if (null == sites)
		{
			rspv.addError("UNKNOWN_SITENAME");
			return(rspv);
		}

		StringTokenizer rule_tokens = new StringTokenizer(_rule_list, "+");
		if ( ! st.hasMoreTokens() )
		{
			rspv.addError("MISSING_ARGUMENTS");
			rspv.addVector(rule_help(new StringTokenizer("add", " "), false));
			return(rspv);
		}
		
		String command = st.nextToken();
		if ( (! command.equals(RULE_ADD_COMMAND)) ||
			(! st.hasMoreTokens()) )
		{
			rspv.addError("MISSING_ARGUMENTS");
			rspv.addVector(rule_help(new StringTokenizer("add", " "), false));
			return(rspv);
		}

		// Get type token
		String metric_type = st.nextToken();
		while ( rule_tokens.hasMoreTokens() )
		{
			String rulename = rule_tokens.nextToken();

			// The name is checked once, before any site is touched, so a rejected name produces
			// one error and not one per site.
			if ( rulename.length() > RULE_MAX_NAME_LENGTH.intValue() )
			{
				rspv.addError("RULE_NAME_TOO_LONG", 
					rulename, 
					RULE_MAX_NAME_LENGTH);
				continue;
			}

			ok = true;

			for (int pos = 0, length=rulename.length(); pos < length; ++pos )
			{
				ch = rulename.charAt(pos);

				// Only letters, digits, '_', '-' and '.' are allowed. "web-1.a" passes; "web#1"
				// stops at '#' and is rejected.
				if ( Character.isLetterOrDigit(ch) ||
					"_-.".indexOf(ch) >= 0)
				{
					continue;
				}

				ok = false;
				break;
			}

			if ( ok == false )
			{
				rspv.addError("INVALID_RULE_NAME");
				continue;
			}

            Enumeration enum1 = sites.elements();
            while ( enum1.hasMoreElements() )
            {
                CFG_SiteName site =
                    (CFG_SiteName )enum1.nextElement();
                if ( null == site.getRuleSet().findRule(rulename) )
                {
                    CFG_Rule probe = new CFG_Rule(site, rulename);

					// A failed type leaves the loops at once. Later sites and later rule names are
					// not processed, and the response holds whatever was already added.
					Error = probe.setRuleType(metric_type,rspv);
					if (Error != 0)
					{
						rspv.addDebug("\n");
						return(rspv);
					}

					// Set up default range boundaries 
					probe.setBeginandEndRangeDefaults();

					// A new tokenizer is made for each site because handleSetOpts consumes the one
					// it is given. Defaults are set first so that options such as beginrange can
					// override them. A rule whose options fail is not inserted.
					StringTokenizer stop = new StringTokenizer(options, " ");
					Error = handleSetOpts(probe, stop, false, rspv);
					if (0 == Error)
					{
						rspv.addVector(site.InsertRule(probe));
					}
                }
                else
                {
					rspv.addError("RULE_ALREADY_EXISTS_SITE", 
						rulename,
						site.getName());
                }
				rspv.addDebug("\n");
            }

		} 
		return(rspv);

	}

	
	/**
	 * Applies the option pairs in options to each matched rule on each listed site. Only a rule
	 * whose options are all accepted is replaced.
	 */
	public static RMI_ResponseVector handleRuleSet(String _site_list,
		String _rule_list,
		StringTokenizer st,
		String options)
	{
		RMI_ResponseVector rspv = new RMI_ResponseVector();
		RMI_ResponseVector rsp = new RMI_ResponseVector();
		StringTokenizer rule_tokens;
		String command = new String();
		String type = new String();
		int Error = 0;

		// find all the sitenames listed
	    Vector sites = SRV_SiteName.getConfiguredSiteNames(_site_list);
	    if (null == sites)
		{
			rspv.addError("UNKNOWN_SITENAME");
			return(rspv);
		}

		// Retrieve rules from specified sites
		Vector rules = getConfiguredRules(sites, _rule_list);
		if (null == rules)
		{
			rspv.addError("UNKNOWN_RULE", _rule_list);
			return(rspv);
		}

		Enumeration enum1 = rules.elements();
	    while ( enum1.hasMoreElements() )
	    {
	        CFG_Rule probe = 
				(CFG_Rule )enum1.nextElement();

			// Check if SET args were specified
			rule_tokens = new StringTokenizer(options, " ");

			// options is the same for every rule, so this check either fails on the first rule,
			// before anything has changed, or never fails.
			if (! rule_tokens.hasMoreTokens())
			{
				rspv.addError("MISSING_ARGUMENTS");
				rspv.addDebug("\n");
				return(rspv);
			}

			// The options go to a copy, which replaces the rule only when all are accepted.
			probe = (CFG_Rule )probe.clone();
			// Options are applied to the clone, so an option that fails partway leaves the stored
			// rule unchanged. Errors go into rspv, and the loop continues with the next rule.
			Error = handleSetOpts(probe, rule_tokens, true, rspv);

			if ( 0 == Error )
			{
	        	rspv.addVector(probe.getSite().ReplaceRule(probe));
				rspv.addDebug("\n");
			}

	   	}
		
		return(rspv);
	}

	/**
	 * Returns 0 if every option was accepted and -1 if any failed. It keeps processing after a
	 * failure so that all errors are reported. original_rule selects how many leading command
	 * tokens are skipped before the option pairs begin.
	 */
	public static int handleSetOpts(CFG_Rule probe, 
		StringTokenizer st,
		boolean original_rule,
		RMI_ResponseVector rspv)
	{
		int result = 0;
		int Error = 0;
		int nextArg = 0;
		String command = new String();
		String arg = new String();

		// With original_rule true and at most three tokens, control reaches the five-token test,
		// which cannot pass, so nothing is skipped. With original_rule false and fewer than five
		// tokens, nothing is skipped either.
		if ((true == original_rule) && (3 < st.countTokens()))
		{
			// skip over the leading set command tokens
			st.nextToken();
			st.nextToken();
			st.nextToken();
		}
		else if ( 5 <= st.countTokens())
		{
			// skip over the leading add ... type <type> tokens
			st.nextToken();
			st.nextToken();
			st.nextToken();
			st.nextToken();
			st.nextToken();
		}

		while ( st.hasMoreTokens() )
		{
			// option name
			command = st.nextToken();
			nextArg = CMN_Utilities.ParseArguments(command, RULE_SET_COMMANDS);	

			// option value
			arg = st.nextToken();

			switch (nextArg)
			{
				case -2:
					rspv.addError("AMBIGUOUS_ADD_SET_COMMAND", command);
					// falls through
				default:
					rspv.addError("INVALID_ADD_SET_COMMAND", command);
					Error = -1;
					break;
				case RULE_SET_BEGINRANGE:
					// beginrange may be followed only by endrange, which sets both bounds
					// together, as in "beginrange 10 endrange 20". If it is the last pair, it sets
					// the begin bound alone. Any other option after beginrange is rejected, and
					// its own value is not consumed.
					if ( st.hasMoreTokens() )
					{
						nextArg = CMN_Utilities.ParseArguments(st.nextToken(), RULE_SET_COMMANDS);
						if (1 != nextArg)
						{
							rspv.addError("INVALID_ADD_SET_COMMAND", command);
							Error = -1;
							break;
						}
						Error = probe.setBeginAndEndRange(arg, st.nextToken(), rspv);
					}
					else 
					{
						Error = probe.setBeginRange(arg, rspv);
					}
					break;
				case RULE_SET_ENDRANGE:
					Error = probe.setEndRange(arg, rspv);
					break;
				case RULE_SET_PRIORITY:
					Error = probe.setPriority(arg, rspv);
					break;
				case RULE_SET_METRICNAME:
					Error = probe.setMetricName(arg, rspv);
					break;
			}
			// Error is overwritten for each option, but result stays -1 once any option has
			// failed.
			if (0 != Error)
			{
				rspv.addDebug("\n");
				result = -1;
			}
		}

		return(result);
	}	


	/**
	 * Deletes each matched rule from the site that owns it. "*" is refused, while ":" selects
	 * every rule of every listed site.
	 */
	public static RMI_ResponseVector handleRuleRemove(String _site_list,
		String _rule_list)
	{
		RMI_ResponseVector rspv = new RMI_ResponseVector();

		if (_rule_list.equals("*"))
		{
			rspv.addError("NO_RULES_SPECIFIED");
			return(rspv);
		}

		// find all the sitenames listed
        Vector sites = SRV_SiteName.getConfiguredSiteNames(_site_list);
        if (null == sites)
		{
			rspv.addError("UNKNOWN_SITENAME");
			return(rspv);
		}

		// Retrieve rules from specified sites
		Vector rules = getConfiguredRules(sites, _rule_list);
		// A null result means none of the named rules exist on any listed site. If some rules
		// exist, they are removed, and the missing names are skipped without a message.
		if (null == rules)
		{
			rspv.addError("UNKNOWN_RULE", _rule_list);
			return(rspv);
		}

		Enumeration enum1 = rules.elements();
        while ( enum1.hasMoreElements() )
        {
            CFG_Rule probe =
                (CFG_Rule )enum1.nextElement();
			// call delete rule
			rspv.addVector(probe.getSite().DeleteRule(probe));
			rspv.addDebug("\n");
	   	}
		
		return(rspv);
	}

	/**
	 * Gathers the status output of each matched rule, with the same wildcard and lookup rules as
	 * remove.
	 */
	public static RMI_ResponseVector handleRuleStatus(String _site_list,
		String _rule_list)
	{
		RMI_ResponseVector rspv = new RMI_ResponseVector();

		if (_rule_list.equals("*"))
		{
			rspv.addError("NO_RULES_SPECIFIED");
			return(rspv);
		}

		// find all the sitenames listed
        Vector sites = SRV_SiteName.getConfiguredSiteNames(_site_list);
        if (null == sites)
		{
			rspv.addError("UNKNOWN_SITENAME");
			return(rspv);
		}

		// Retrieve rules from specified sites
		Vector rules = getConfiguredRules(sites, _rule_list);
		if (null == rules)
		{
			rspv.addError("UNKNOWN_RULE", _rule_list);
			return(rspv);
		}

		Enumeration enum1 = rules.elements();
        while ( enum1.hasMoreElements() )
        {
            CFG_Rule probe =
                (CFG_Rule )enum1.nextElement();
			rspv.addVector(probe.ruleStatus());
			rspv.addDebug("\n");
   		}
		
		return(rspv);
	}

	/**
	 * Adds each server in a "+" separated list to every matched rule. For example, "s1+s2" becomes
	 * the servers s1 and s2 for each rule.
	 */
	public static RMI_ResponseVector handleUseServer(String _site_list,
		String _rule_list,
		StringTokenizer st)
	{
		RMI_ResponseVector rspv = new RMI_ResponseVector();
		String arg;
		StringTokenizer stok;
		Vector servers = new Vector();

		// find all the sitenames listed
        Vector sites = SRV_SiteName.getConfiguredSiteNames(_site_list);
        if (null == sites)
		{
			rspv.addError("UNKNOWN_SITENAME");
			return(rspv);
		}

		// Retrieve rules from listed sites
		Vector rules = getConfiguredRules(sites, _rule_list); 
		if (null == rules)
		{
			rspv.addError("UNKNOWN_RULE", _rule_list);
			return(rspv);
		}

		// Sites and rules are resolved before the server argument is checked, so an unknown site
		// or rule is reported ahead of a missing server list.
		if (! st.hasMoreTokens())
		{
			rspv.addError("MISSING_ARGUMENTS");
			rspv.addDebug("\n");
			rspv.addVector(rule_help(st, true));
			return(rspv);
		}

		arg = st.nextToken();

		// Build vector of servers
		stok = new StringTokenizer(arg, "+");
		while (stok.hasMoreTokens())
		{
			servers.addElement(new String(stok.nextToken()));
		}

		// For each rule, add the specified servers
		Enumeration enum1 = rules.elements();
		while ( enum1.hasMoreElements() )
		{
		   	rspv.addVector(
				((CFG_Rule )enum1.nextElement()).InsertServers(servers));
			rspv.addDebug("\n");
		}

		return(rspv);
	}

	/**
	 * Removes each server in a "+" separated list from every matched rule, in the same way that
	 * handleUseServer adds them.
	 */
	public static RMI_ResponseVector handleDropServer(String _site_list,
		String _rule_list,
		StringTokenizer st)
	{
		RMI_ResponseVector rspv = new RMI_ResponseVector();
		String arg;
		StringTokenizer stok;
		Vector servers = new Vector();

		// find all the sitenames listed
        Vector sites = SRV_SiteName.getConfiguredSiteNames(_site_list);
        if (null == sites)
		{
			rspv.addError("UNKNOWN_SITENAME");
			return(rspv);
		}

		// Retrieve rules from listed sites
		Vector rules = getConfiguredRules(sites, _rule_list); 
		if (null == rules)
		{
			rspv.addError("UNKNOWN_RULE", _rule_list);
			return(rspv);
		}

		// When the server list is missing, full help is returned, because the tokenizer passed to
		// rule_help has already been used up.
		if (! st.hasMoreTokens())
		{
			rspv.addError("MISSING_ARGUMENTS");
			rspv.addDebug("\n");
			rspv.addVector(rule_help(st, true));
			return(rspv);
		}

		arg = st.nextToken();

		// Build vector of servers to drop
		stok = new StringTokenizer(arg, "+");
		while (stok.hasMoreTokens())
		{
			servers.addElement(new String(stok.nextToken()));
		}

		// For each rule, delete the specified servers
		Enumeration enum1 = rules.elements();
		while ( enum1.hasMoreElements() )
		{
		   	rspv.addVector(
				((CFG_Rule )enum1.nextElement()).DeleteServers(servers));
			rspv.addDebug("\n");
		}

		return(rspv);
	}

	/**
	 * Collects rules from every site. With ":" it takes every rule of each site. Otherwise the "+"
	 * separated names are looked up per site, and a name the site lacks is skipped. Returns null
	 * only when nothing was found and some name was missing, so an empty Vector is also possible.
	 */
	public static Vector getConfiguredRules(Vector sites, String _rule_list)
	{
		boolean notFound = false;
		Vector result = new Vector();

		// Retrieve rules from all the specified sites
		Enumeration enum1 = sites.elements();
        while ( enum1.hasMoreElements() )
        {
            CFG_SiteName probe =
                (CFG_SiteName )enum1.nextElement();
            if (_rule_list.equals(":"))
            {
				Enumeration enum2 = probe.getRuleSet().elements();
                while ( enum2.hasMoreElements() )
                {
					result.addElement(enum2.nextElement());
				}
			}
			else
			{
				StringTokenizer rule_tokens = new StringTokenizer(_rule_list, "+");	

				while ( rule_tokens.hasMoreElements() )
				{
					String rulename = (String )rule_tokens.nextElement();            
					CFG_Rule probe2 = probe.getRuleSet().findRule(rulename);
					if ( null == probe2 )
					{
						// With list "r1+r2", site A holding only r2 and site B holding both, the
						// result is A's r2 and B's r1 and r2: a rule a site lacks is skipped.
						notFound = true;
						continue;
					}
					result.addElement(probe2);
				}
			}
		}

		// No listed rule was found on any site
		if ((result.size() == 0) && (notFound == true))
		{
			return null;
		}
		return(result);
	}


	/**
	 * With all false and a token available, it shows help for the one subcommand that token names.
	 * Otherwise help_key is set to 99, which matches no case, so the default branch lists help for
	 * all six subcommands.
	 */
	public static RMI_ResponseVector rule_help(StringTokenizer st, boolean all)
	{
		int help_key = -1;
		RMI_ResponseVector rspv = new RMI_ResponseVector();
		String ambiguous_command = new String();
	
		if ( all == false &&
			st.hasMoreTokens() )
		{
			try
			{
				ambiguous_command = st.nextToken();
				help_key = CMN_Utilities.ParseArguments(ambiguous_command, RULE_COMMANDS);
			}
			catch(ArrayIndexOutOfBoundsException ae)
			{
				rspv.addError("MISSING_ARGUMENTS");
			}
		}
		else
		{
			help_key = 99;
		}

		switch(help_key)
		{
			case RULE_ADD:
				rspv.addInfo("HELP_SSR_RULE_ADD");
				break;
			case RULE_REMOVE:
				rspv.addInfo("HELP_SSR_RULE_REMOVE");
				break;
			case RULE_STATUS:
				rspv.addInfo("HELP_SSR_RULE_STATUS");
				break;
			case RULE_SET:
				rspv.addInfo("HELP_SSR_RULE_SET");
				break;
			case RULE_USESERVER:
				rspv.addInfo("HELP_SSR_RULE_USESERVER");
				break;
			case RULE_DROPSERVER:
				rspv.addInfo("HELP_SSR_RULE_DROPSERVER");
				break;
			default:
				// An invalid or ambiguous word is reported before the full listing. When help_key
				// is 99, only the listing appears.
				if (help_key == -2)
				{
					rspv.addError("AMBIGUOUS_RULE_COMMAND", ambiguous_command);
				}
				else if (help_key == -1)
				{
					rspv.addError("INVALID_RULE_COMMAND", ambiguous_command);
				}
				rspv.addInfo("HELP_RULE_HEADER");
				rspv.addInfo("HELP_SSR_RULE_ADD");
				rspv.addInfo("HELP_SSR_RULE_DROPSERVER");
				rspv.addInfo("HELP_SSR_RULE_REMOVE");
				rspv.addInfo("HELP_SSR_RULE_SET");
				rspv.addInfo("HELP_SSR_RULE_STATUS");
				rspv.addInfo("HELP_SSR_RULE_USESERVER");
		}

		return(rspv);
	}
}
