/*
 * Runs the "rule" command and builds one RMI_ResponseVector of errors, info and per-rule results
 * from it. It first reads the subcommand and a cluster:port:rule target. For add and set it then
 * parses keyword/value pairs into one scratch CMNRule, with 0/1 flags recording which values were
 * given. For useserver and dropserver it gathers the "+"-separated server list instead. Unless an
 * earlier step set bDone, it walks every named cluster, then port, then rule, where ":" expands to
 * all of them, and applies the subcommand to each port. All messages collect in the same reply.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNRule;
import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.common.CMN_intWrapper;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class SRV_Rule implements CMN_Interface
{
   String COPYRIGHT = "(C) Copyright Sample Works 1997-1998, All Rights Reserved.\n";


   /**
    * Handles the "rule" command (add, remove, status, report, set, useserver, dropserver)
    * for the clusters, ports and rules given as cluster:port:rule.
    */
    public static RMI_ResponseVector handle(StringTokenizer myToks)
    {
        // Raw cluster, port and rule lists taken from the target; each may hold several "+"-joined
        // names or be ":".
        String clusterList_addr;
        String port_list;
        String rule_list;
        String command     = new String();
        String clusterName = new String();
        String portName    = new String();
        String ruleName    = new String();
        Vector serverVector     = new Vector();

        RMI_ResponseVector reply;
        StringTokenizer    realToks;
        CMNRule            rule;
        int                parseStatus;
        // Rule type copied from the scratch rule once "type" parses cleanly; it is passed to
        // updateRuleValues for each rule name.
        byte               typeMask = 0;
        int                whatRule = 0;
        int                ourName  = 0;    // last keyword parsed by add/set
        // Stop flag. Once any parse or validation step sets it to 1, the keyword loop ends and the
        // whole cluster/port/rule walk is skipped, so only the errors gathered so far are
        // returned.
        int                bDone    = 0;

        // Which rule values were given (0 = NO, 1 = YES)
        int iSType       = 0;
        int iBuSR        = 0;
        int iEuSR        = 0;
        int iPriority    = 0;
        int iPattern     = 0;
        int iStickyTime  = 0;
		int iAffinity    = 0;
		int iShareLevel  = 0;
        int iService     = 0;
        int iEvaluate    = 0;
        int iCookieName  = 0;

        // What the command touched (0 = NO, 1 = YES)
        int found_clusters    = 0;    // a cluster was named
        int valid_cluster     = 0;    // a known cluster was found
        int found_ports       = 0;    // a port was named
        int valid_port        = 0;    // a known port was found
        int found_rule_action = 0;    // a rule was named

        reply = new RMI_ResponseVector();

        try
        {
            // Every later step reads SRV_ConfigServer.TheExecutor, so nothing is attempted while
            // it is down.
            if (!SRV_ConfigServer.executorRunning)
            {
                reply.addError("EXECUTOR_NOT_RUNNING");
                return reply;
            }

            // No subcommand at all, so full usage help is returned.
            if (! myToks.hasMoreTokens())
            {
                reply.addError("MISSING_ARGUMENTS");
                reply.addInfo ("USAGE");
                reply.addVector(SRV_Help.rule_help(myToks, true));
                return reply;
            }

            // ParseArguments gives the subcommand's index in the keyword list, or -1 if the word
            // is unknown and -2 if it is ambiguous.
            command = myToks.nextToken();
            // 0 = add, 1 = remove, 2 = status, 3 = report, 4 = set, 5 = useserver, 6 = dropserver
            whatRule = CMN_Utilities.ParseArguments(command, "add remove status report set useserver dropserver");

            switch(whatRule)
            {
                case -1:    // invalid command
                    reply.addError("INVALID_RULE_COMMAND", command);
                    reply.addInfo ("USAGE");
					reply.addVector(SRV_Help.rule_help(myToks, true));
                    return reply;

                case -2:    // ambiguous command
					reply.addError("AMBIGUOUS_RULE_COMMAND", command);

					reply.addInfo ("USAGE");
					reply.addVector(SRV_Help.rule_help(myToks, true));
                    return reply;

                default:
                    break;
            }

            /*
             * Give the entire cluster:port:rule string as one argument so we can figure out what we're dealing with.
             *
             *        Returns null if the string cannot be parsed
             *
             */
            String [] str_array = CMN_Utilities.parseClusterPortServer(myToks.nextToken());

			try
			{
				// A null parse result is routed to the same help-only reply as a malformed target.
				if(str_array==null) throw new NoSuchElementException ();

				clusterList_addr = str_array[0];
				port_list = str_array[1];
				rule_list = str_array[2];
			}
			catch (NoSuchElementException ex)
			{
				reply.addVector(SRV_Help.rule_help(new StringTokenizer(command, " "), false));
				return reply;
			}

			// Add needs explicit rule names; ":" would expand to the rules already on the port, so
			// it is refused.
			if ((whatRule == 0) && (rule_list.equals(":")))
			{
				reply.addError("NO_RULES_SPECIFIED");
				reply.addInfo ("USAGE");
				reply.addVector(SRV_Help.rule_help(new StringTokenizer(command, " "), false));
				return reply;
			}

            // Scratch rule that collects the values given for add or set; updateRuleValues later
            // applies it to each named rule.
            rule = new CMNRule(null);

            if (whatRule == 0 || whatRule == 4)
            {
                // Set with no keyword/value pairs would change nothing, so it is reported as
                // missing arguments. Add may reach the later NO_RULE_TYPE check instead.
                if (whatRule == 4 && !myToks.hasMoreTokens())
                {
                    reply.addError("MISSING_ARGUMENTS");
                    reply.addInfo ("USAGE");
                    reply.addVector(SRV_Help.rule_help(new StringTokenizer(command, " "), false));
                    return reply;
                }

                String cmd_str;

                // Collects messages from the rule setters; it is copied into the reply only when a
                // setter fails.
                RMI_ResponseVector ruleVector =
                     new RMI_ResponseVector();

				// Tokens are taken in keyword/value pairs. For example, "priority 5 stickytime 10"
				// gives ourName 3 with "5", then ourName 5 with "10".
				while (myToks.hasMoreTokens() && bDone == 0)
				{
                    // A fresh tokenizer over just the subcommand word is built each pass for the
                    // help text printed on error.
                    realToks       = new StringTokenizer(command, " ");
           			String  tempStr  = myToks.nextToken();

                    // A keyword with no value after it, such as a trailing "priority", ends the
                    // command at once.
                    if (! myToks.hasMoreTokens())
                    {
                        reply.addError("MISSING_RULE_VALUE", tempStr);
                        reply.addInfo ("USAGE");
						reply.addVector(SRV_Help.rule_help(realToks, false));
                        return reply;
                    }

          			cmd_str = myToks.nextToken();
           			// Indexes follow the keyword string: 0 type through 10 cookiename. Unknown
           			// words return -1 and fall to the default branch.
           			ourName = CMN_Utilities.ParseArguments(tempStr, "type beginrange endrange priority pattern stickytime affinity tos sharelevel evaluate cookiename");

					switch(ourName)
					{
						case -2:    // ambiguous keyword
							parseStatus = -1;
							reply.addError("AMBIGUOUS_ADD_SET_COMMAND", tempStr);
							reply.addInfo ("USAGE");
        					reply.addVector(SRV_Help.rule_help(realToks, false));
							bDone = 1;
						   	break;

                        case 0:  // Type of rule to add
                            // Set cannot change a rule's type, so "type" is rejected there.
                            if (whatRule == 4)
                            {
								parseStatus = -1;
								reply.addError("INVALID_RULE_KEYWORD", tempStr);
								bDone = 1;
							}
							else
							{
                            	parseStatus = rule.setRuleType(cmd_str, ruleVector);

                                if (parseStatus == 0)
                                {
                                    iSType   = 1;
                                    typeMask = rule.RuleType();
                                }
                            }

                            break;

                        case 1:  // beginning of range to use
                            parseStatus = rule.setSavedBeginRange(cmd_str, ruleVector);

                            if (parseStatus == 0)
                            {
                                iBuSR = 1;
                            }

                            break;

                        case 2:  // end of range to use
                            parseStatus = rule.setSavedEndRange (cmd_str, ruleVector);

                            if (parseStatus == 0)
                            {
                                iEuSR = 1;
                            }

                            break;

                        case 3:  // priority of rule to add
                            parseStatus = rule.setPriority(cmd_str, ruleVector);

                            if (parseStatus == 0)
                            {
                                iPriority = 1;
                            }

                            break;

                        case 4:  // pattern to look for
							// Set cannot change a pattern either; it is accepted only on add.
							if (whatRule == 4)
                            {
								parseStatus = -1;
								reply.addError("INVALID_RULE_KEYWORD", tempStr);
								bDone = 1;
							}
                        	else
							{
                            	parseStatus = rule.setPattern(cmd_str, ruleVector);

                            	if (parseStatus == 0)
                            	{
                                	iPattern = 1;
                            	}
							}

                            break;

                        case 5:  // how long are connection entries for this rule to last?
                        	// CBR mode only
                    		if (SRV_ConfigServer.modeWTE())
                        	{
                            	parseStatus = rule.setStickyTime(cmd_str, ruleVector);

                                if (parseStatus == 0)
                                {
                                    iStickyTime = 1;
                                }
							}
                        	else
                        	{
								parseStatus = -1 ;
								reply.addError("ERROR_STICKYTIME_CBR_ONLY", tempStr);
								bDone = 1;
                            }

                            break;

                        case 6:  // affinity
                        	// CBR or Dispatcher mode only
                   			if (SRV_ConfigServer.modeWTE() ||
                        		SRV_ConfigServer.modeKND() )
                        	{
                            	parseStatus = rule.setWhatAffinity(cmd_str, ruleVector);

                                if (parseStatus == 0)
                                {
                                    iAffinity = 1;
                                }
                            }
                        	else
							{
								parseStatus = -1 ;
								reply.addError("ERROR_AFFINITY_CBR_ONLY", tempStr);
								bDone = 1;
                            }

							break;

                        case 7:  // tos
                    		if (SRV_ConfigServer.modeKND())
                        	{
                        	/**
                         	*  Dispatcher only -- the TOS (type of service) parameters that we want to
                         	*  filter against.
                         	*/
                            	parseStatus = rule.setServiceTOS (cmd_str, ruleVector);

								if (parseStatus == 0)
                            	{
                                	iService = 1;
                            	}
                        	}
                        	else
                        	{
								parseStatus = -1 ;
								reply.addError("ERROR_SERVICE_DISPATCHER_ONLY", tempStr);
								bDone = 1;
                        	}

                        	break;

                        case 8:  // sharelevel
                    		if (SRV_ConfigServer.modeKND())
                        	{
								parseStatus =  rule.setShareLevel(cmd_str, ruleVector);

								if (parseStatus == 0)
								{
									iShareLevel = 1;
								}
							}
                        	else
                        	{
								parseStatus = -1 ;
								reply.addError("ERROR_SHARELEVEL_DISPATCHER_ONLY", tempStr);
								bDone = 1;
                        	}

							break;

						case 9:  // evaluate
							// Evaluate is refused only in MBL mode and accepted in every other
							// mode.
							if (!SRV_ConfigServer.modeMBL())
							{
								parseStatus = rule.setEvaluate  (cmd_str, ruleVector);

								if (parseStatus == 0)
                                {
                                    iEvaluate = 1;
                                }
							}
							else
							{
								parseStatus = -1 ;
								reply.addError("INVALID_RULE_EVALUATE", tempStr);
								bDone = 1;
							}

							break;

                        case 10:  // cookiename
                    	 	// Dispatcher or CBR mode only
                    		if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
                        	{
                        		parseStatus = rule.setCookieName(cmd_str, ruleVector);

                            	if (parseStatus == 0)
                            	{
                                	iCookieName = 1;
                            	}
                        	}
                        	else
                        	{
								parseStatus = -1 ;
								reply.addError("ERROR_SERVICE_DISPATCHER_ONLY", tempStr);
								bDone = 1;
                        	}

                        	break;

                        default:
                        	parseStatus=-1;
							reply.addError("INVALID_RULE_KEYWORD", tempStr);
                			reply.addInfo ("USAGE");
            				reply.addVector(SRV_Help.rule_help(realToks, false));
							bDone = 1;

                        	break;

                    }	// e-switch

                    // Any failed branch, including mode and keyword errors, ends the loop. The
                    // setter messages are flushed into the reply and the buffer is reset.
                    if (parseStatus != 0)
                    {
                        bDone = 1;
                        reply.addVector(ruleVector);
                        ruleVector = new RMI_ResponseVector();
                    }
                }	// end while more tokens

                // These cross-field checks run only after every pair parsed. Each check adds its
                // own error without stopping the rest, so the user sees every violation at once.
                if(bDone==0)
                {
                	// Only add needs an explicit type; set keeps the existing rule's type.
                	if(whatRule == 0)
                	{
                    	if (iSType == 0)
                    	{
                        	reply.addError("NO_RULE_TYPE");
                        	bDone = 1;
                    	}
					}

                    // 6 = content rule
                    if ((rule.RuleType() == 6) &&
                            (iPattern == 0))
                    {
                        reply.addError("ERROR_PATTERN_REQUIRED");
                        bDone = 1;
                    }

                    // A pattern is allowed only on a content rule (type 6), the reverse of the
                    // check above.
                    if ((1 == iPattern))
                    {
                    	if(rule.RuleType()!=6)
                        {
                        	reply.addError("ERROR_CONTENT_PORT_ONLY");
                        	bDone = 1;
                        }
                    }

                    // 7 = service rule
                    if ((rule.RuleType() == 7) &&
	                    (iService == 0))
                    {
                        reply.addError("ERROR_SERVICE_REQUIRED");
                        bDone = 1;
                    }

                    // 9 = shared connection rule
                    if ((rule.RuleType() == 9) &&
                    	(iShareLevel == 0))
                    {
                        reply.addError("ERROR_SHARELEVEL_REQUIRED");
                        bDone = 1;
                    }
                }
            }	// e-if add || set

            if ((whatRule == 5) || (whatRule == 6))
            {
                // Useserver and dropserver need a server list after the target.
                if (! myToks.hasMoreTokens())
                {
                    reply.addError("MISSING_ARGUMENTS");
                    reply.addInfo ("USAGE");
					reply.addVector(SRV_Help.rule_help(myToks, true));
                    return reply;
                }

                String sTempStr = myToks.nextToken();
                StringTokenizer tempToks = new StringTokenizer(sTempStr, "+");

                while (tempToks.hasMoreTokens())
                {
                    String mystring = new String(tempToks.nextToken());
                    serverVector.addElement( mystring );
                }

            }

            if (bDone == 0)
            {
                /*
                 * Apply the command to the clusters, ports and rules given by the user;
                 * ":" stands for all of them.
                 */
                if (clusterList_addr.equals(":") == true)
                {
            		// The result is split on "+" below like a user list, so every configured
            		// cluster is visited.
            		clusterList_addr = SRV_ConfigServer.TheExecutor.ClustersList();
                }

				StringTokenizer clusterTokens = new StringTokenizer(clusterList_addr, "+");
				while(clusterTokens.hasMoreTokens())
				{
					clusterName = new String(clusterTokens.nextToken());
					found_clusters = 1;

					CMNCluster cluster;
					String cluster_addr;

					try
					{
						// Names are resolved to an address before lookup, since SelectCluster is
						// called with that address. A failed resolution skips only this cluster.
						cluster_addr = CMN_AddressTable.getHostAddress(clusterName);
					}
					catch (UnknownHostException ex)
					{
						// In report mode the error is framed by delimiters so it lines up with the
						// report blocks of other clusters.
						if (whatRule == 3)
						{
							reply.addInfo ("RULE_REPORT_DELIMITER");
						}
						reply.addError("INVALID_CLUSTER_ADDR", clusterName);
						if (whatRule == 3)
						{
							reply.addInfo ("RULE_REPORT_DELIMITER");
						}
						continue;
					}

					// The name resolved but no such cluster is configured; the walk moves on to
					// the next cluster.
					cluster = SRV_ConfigServer.TheExecutor.SelectCluster(cluster_addr);
					if (null == cluster)
					{
						reply.addError("UNKNOWN_CLUSTER_ADDR", clusterName);
						continue;
					}

					valid_cluster = 1;

					// Kept in a per-cluster local so that ":" expands to each cluster's own ports
					// and port_list stays ":" for later clusters.
					String clusterPorts = port_list;
					if (port_list.equals(":") == true)
					{
            			clusterPorts = cluster.PortsList();
           			}

                    StringTokenizer portListTokens = new StringTokenizer(clusterPorts, "+");
                    while(portListTokens.hasMoreTokens())
                    {
                        String portList = new String(portListTokens.nextToken());

                        // Port names are looked up as strings here, unlike the int form used
                        // elsewhere.
                        CMNPort port = cluster.SelectPort(portList);
                        found_ports = 1;

                        if (null == port)
                        {
                            reply.addError("UNKNOWN_PORT_NUMBER");
                            continue;
                        }

                        valid_port = 1;

                        // Same per-port expansion as the cluster ports: ":" becomes this port's
                        // own rule list without changing rule_list.
                        String portRules = rule_list;
                        if (rule_list.equals(":") == true)
                        {
                            portRules = port.RulesList();
                        }

                        StringTokenizer ruleTokens = new StringTokenizer(portRules, "+");

                        // A report prints a header block naming the cluster address and port
                        // number before that port's rules.
                        if (whatRule == 3)
                        {
                            reply.addDebug ("\n");
                            reply.addInfo ("RULE_REPORT_DELIMITER");
                            reply.addInfo ("CLUSTER_COLON");
                            reply.addDebug (" " + cluster.Address + "\n");
                            reply.addInfo ("PORT_COLON");
                            reply.addDebug (" " + port.PortNumber + "\n");
                            reply.addInfo ("RULE_REPORT_DELIMITER");
                        }

                        while(ruleTokens.hasMoreTokens())
                        {
                            found_rule_action = 1;
                            ruleName         = new String(ruleTokens.nextToken());

                            // For every subcommand except add and set, the rule variable is
                            // replaced by the existing rule of that name on this port, so later
                            // cases act on it.
                            if (whatRule != 0 && whatRule != 4)
                            {
                            	rule = port.getRule(ruleName);

                            	if (null == rule)
                            	{
									reply.addError("UNKNOWN_RULE", ruleName);
									continue;
                            	}
                            }
                            else
                            {
                                // Add and set reuse the one scratch rule. updateRuleValues stamps
                                // this rule name and the flagged values onto it for this port, and
                                // the byte flags say which fields were given.
                                RMI_ResponseVector ruleVector = new RMI_ResponseVector();

								// Only ports using the cookie method (2) take a cookie name
								if(  iCookieName == 1  && port.getMethod() != 2){
									parseStatus = -1;
									ruleVector.addError("ERROR_NO_COOKIEVALUE_FOR_PORT");
								}else
								{
									parseStatus =
										rule.updateRuleValues(port, ruleName, whatRule,
									                          typeMask,
									                          (byte)iSType,
									                          (byte)iPattern,
									                          (byte)iBuSR,
									                          (byte)iEuSR,
									                          (byte)iPriority,
									                          (byte)iStickyTime,
									                          (byte)iAffinity,
									                          (byte)iShareLevel,
									                          (byte)iService,
									                          (byte)iEvaluate,
									                          (byte)iCookieName,
                                                              ruleVector);
								}

                            	// A failed update reports its messages and moves on to the next
                            	// rule name without touching the port.
                            	if (parseStatus != 0)
                            	{
                                    reply.addVector(ruleVector);
                                	continue;
                            	}
                            }

                            switch (whatRule)
                            {
                            	case -2:
									reply.addError("AMBIGUOUS_RULE_COMMAND", command);
									reply.addInfo ("USAGE");
									reply.addVector(SRV_Help.rule_help(myToks, true));
                    				return reply;

                            	case 0:    // add
                            		// The length limit is checked only on add; an over-long name
                            		// skips that rule alone.
                            		if (ruleName.length() > CMN_Interface.RULE_MAX_NAME_LENGTH.intValue())
                            		{
										reply.addError("RULE_NAME_TOO_LONG", ruleName, CMN_Interface.RULE_MAX_NAME_LENGTH);
										continue;
                            		}

                                    // A content rule (6) cannot be added to a cookie-method port (2) that has port affinity
                                    if (SRV_ConfigServer.modeKND())
                                    {
                                       // In Dispatcher mode, a content rule (type 6) cannot go on
                                       // a cookie-method port (2) with StickyTime above zero. This
                                       // returns at once, so any clusters, ports or rules not yet
                                       // visited are left untouched.
                                       if (port.getMethod() == 2 && port.StickyTime > 0)
                                       {
                                          if (rule.RuleType() == 6)
                                          {
                                             reply.addError("PORT_AFFINITY_CONFLICT_ADD", port.getPortNumber());
                                             return reply;
                                          }
                                       }
                                    }

                                    // The fresh CMN_intWrapper passed here is never read
                                    // afterwards; only the returned messages are kept.
                                    reply.addVector(port.InsertRule(rule, new CMN_intWrapper()));
                                    break;

                            	case 1:    // remove
                                    reply.addVector(port.DeleteRule(rule, new CMN_intWrapper()));
                                    break;

                            	case 2:    // status
                                    reply.addVector(port.RuleStatus(rule));
                                    break;

                            	case 3:    // report
                                    reply.addVector(port.RuleReport(rule));
                              		break;

                            	case 4:    // set
                                    reply.addVector(port.UpdateRule(rule));
                                    break;

                            	case 5:    // useserver
                                    // The same serverVector is applied to each matched rule on
                                    // each matched port.
                                    reply.addVector(port.RuleInsertServer(rule, serverVector));
                                    break;

                            	case 6:    // dropserver
                                    reply.addVector(port.RuleDeleteServer(rule, serverVector));
									break;

                            	default:
									reply.addError("INVALID_RULE_COMMAND", command);
									reply.addInfo ("USAGE");
									reply.addVector(SRV_Help.rule_help(myToks, true));
									return reply;
                            }
						}

                        // Blank lines separate one port's report from the next.
                        if (whatRule == 3)
                        {
                            reply.addDebug ("\n\n");
                        }
					}
				}		// end while more clusters

				// This is reached only when the cluster list held no names at all, for example
				// when ":" expanded to an empty list.
				if(found_clusters == 0)
				{
					reply.addError("NO_CLUSTERS_USED_BY_COMMAND");
					return reply;
				}

				// At least one real cluster was found but its port list was empty.
				if(valid_cluster != 0 && found_ports == 0)
				{
					reply.addError("NO_PORTS_USED_BY_COMMAND");
					return reply;
				}

				// This is reported only when real ports existed but none had a rule name to act
				// on, such as ":" on ports with no rules.
				if(valid_cluster != 0 && valid_port != 0 && found_rule_action == 0)
				{
					reply.addError("NO_RULES_USED_BY_COMMAND");
				}

				return reply;
            }
        }
        catch (ArrayIndexOutOfBoundsException ex)
   		{
         	reply.addError("MISSING_ARGUMENTS");
			reply.addInfo ("USAGE");
			reply.addVector(SRV_Help.rule_help(new StringTokenizer(command, " "), false));
		}
        catch (NoSuchElementException ex1) {
         	reply.addError("MISSING_ARGUMENTS");
	 		reply.addInfo ("USAGE");
			reply.addVector(SRV_Help.rule_help(new StringTokenizer(command, " "), false));
		}

        // Reached after a caught exception, or when bDone stopped the command before the walk; the
        // errors already gathered are returned as they are.
        return reply;
	}	// end handle()

}
