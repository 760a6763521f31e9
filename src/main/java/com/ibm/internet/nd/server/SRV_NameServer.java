/*
 * Runs a tokenized name server command (start, stop, set or status) against the shared name server
 * held in SRV_ConfigServer and collects the resulting messages in an RMI_ResponseVector. handle
 * reads the subcommand word first, then option/value pairs for start and set. Start and stop flip
 * the shared SRV_ConfigServer.nameserverRunning flag and push update objects to the GUIs, while
 * status returns the server's own report. nameserver_help builds usage text, either the full
 * listing or help for one subcommand. cleanUpConfig tears down the host table, the manager and the
 * name server, and deletes every site name.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.nameserver.DNS_NameServer;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class SRV_NameServer extends Thread implements CMN_Interface
	{
	String COPYRIGHT = "(C) Copyright Example Systems 1997, All Rights Reserved.\n";

	/**
	 * Positions of each word in NAMESERVER_COMMANDS as returned by CMN_Utilities.ParseArguments,
	 * so the order of these values must match the order of words in that string.
	 */
	final static int NAMESERVER_START        = 0;
	final static int NAMESERVER_STOP         = 1;
	final static int NAMESERVER_SET          = 2;
	final static int NAMESERVER_STATUS       = 3;

	/**
	 * Positions within NAMESERVER_START_COMMANDS and NAMESERVER_SET_COMMANDS, which each hold a
	 * single option.
	 */
	final static int NAMESERVER_START_BIND   = 0;
	
	final static int NAMESERVER_SET_DOMAIN   = 0;

	final static String NAMESERVER_COMMANDS = "start stop set status";
	final static String NAMESERVER_START_COMMANDS = "bindaddress";
	final static String NAMESERVER_SET_COMMANDS   = "domain";

	/**
	 * Tokens are consumed strictly in order, subcommand first and then alternating option name and
	 * value; running out of tokens mid-pair raises NoSuchElementException, which the catch at the
	 * end turns into a missing-arguments error plus usage for the subcommand.
	 */
	public static RMI_ResponseVector handle(StringTokenizer st)
		{
		int          i;
		StringTokenizer st2;
		String    NameserverCommand   = new String();
		String    FullCommand;
		String    NameserverCommandArg;
		RMI_ResponseVector r = new RMI_ResponseVector();
		try
			{
			if (! st.hasMoreTokens())
				{
				r.addError("MISSING_ARGUMENTS");
				r.addVector(nameserver_help(st,true));
				return r;
				}
			NameserverCommand = st.nextToken();
			// ParseArguments gives the word's position, e.g. "status" gives 3; -2 is reported as
			// ambiguous here, and any other unmatched value falls to the default branch.
			i = CMN_Utilities.ParseArguments(NameserverCommand,NAMESERVER_COMMANDS);
			if (i == -2)
				{
				r.addError("AMBIGUOUS_NAMESERVER_COMMAND",NameserverCommand);
				r.addVector(nameserver_help(st,true));
				return r;
				}
			switch(i)
				{
				case NAMESERVER_START: {
					boolean error         = false;
					String  boundaddress  = null;
					String  tmpstr        = new String();
					String  bindaddress   = new String();
					RMI_ResponseVector t  = new RMI_ResponseVector();
					int j;

					// The shared flag prevents a second start; when it is already set, no options
					// are parsed at all.
					if (SRV_ConfigServer.nameserverRunning)
						{
						r.addInfo("NAMESERVER_ALREADY_RUNNING");
						}
					else
						{
						while (st.hasMoreTokens())
							{
							FullCommand = st.nextToken();
							NameserverCommandArg = st.nextToken();
						
							j = CMN_Utilities.ParseArguments(FullCommand,NAMESERVER_START_COMMANDS);
							switch(j)
								{
								case NAMESERVER_START_BIND:
									boundaddress = NameserverCommandArg;
									break;
								case -2:
									error = true;
									t.addError("AMBIGUOUS_NAMESERVER_START_COMMAND",FullCommand);
									break;
								default:
									error = true;
									t.addError("INVALID_NAMESERVER_START_COMMAND",FullCommand);
									break;
								}
							// error is never reset, so after the first bad option every later pass
							// also appends t (empty if that option was fine) and a debug line
							// break.
							if (error)
								{
								r.addVector(t);
								r.addDebug("\n");
								t = new RMI_ResponseVector();
								}
							}
			
						if (error)
							{
							r.addInfo("USAGE");
							// Re-tokenizing just the subcommand word makes nameserver_help see it
							// as its only token and print help for that subcommand alone.
							st2 = new StringTokenizer(NameserverCommand, " ");
							r.addVector(nameserver_help(st2,false));
							return r;
							}
							
						// boundaddress stays null when no bindaddress option was given, and that
						// null is passed to startNameServer.
						if (SRV_ConfigServer.TheNameServer.startNameServer(boundaddress))
							{
							SRV_ConfigServer.log("NameServer started successfully.\n");
							r.addSuccess("NAMESERVER_BIND_SUCCESS");
							// The flag is set only after a successful start, so a failed start
							// leaves the server marked as stopped and can be retried.
							SRV_ConfigServer.nameserverRunning = true;
							SRV_ConfigServer.updateGUI(SRV_ConfigServer.TheNameServer.getUpdateObject(2));
							}
						else
							{
							SRV_ConfigServer.log("Error: NameServer was not started.(-5)\n");
							r.addError("NAMESERVER_NOT_STARTED");
							}	
						}
					}
					break;
				case NAMESERVER_STOP:
					if (!SRV_ConfigServer.nameserverRunning)
						{
						SRV_ConfigServer.log("Error: NameServer was not running.\n");
						r.addError("NAMESERVER_NOT_RUNNING");
						}
					else
						{
						SRV_ConfigServer.TheNameServer.stopNameServer();
						SRV_ConfigServer.nameserverRunning = false;
						// This update object is taken right after stopping but sent only after the
						// pause and log lines; a freshly fetched one is sent afterwards.
						RMI_Update ru = SRV_ConfigServer.TheNameServer.getUpdateObject(2);
						CMN_Utilities.pSleep(3456);
						
						SRV_ConfigServer.log("Stopping NameServer.\n");
						SRV_ConfigServer.log("NameServer stopped at user request.\n");
						r.addSuccess("NAMESERVER_STOPPED");
						
						SRV_ConfigServer.updateGUI(ru);
						SRV_ConfigServer.log("All GUIs updated successfully.\n");
						SRV_ConfigServer.updateGUI(SRV_ConfigServer.TheNameServer.getUpdateObject(2));
						}
					break;
				case NAMESERVER_SET: {
					// set needs at least one option/value pair; with none it stops here with usage
					// help.
					if (! st.hasMoreTokens())
						{
						r.addError("MISSING_ARGUMENTS");
						r.addInfo("USAGE");
						st2 = new StringTokenizer(NameserverCommand, " ");
						r.addVector(nameserver_help(st2,false));
						return r;
						}				
					DNS_NameServer dm = SRV_ConfigServer.TheNameServer;
				
					boolean error         = false;
					String  tmpstr        = new String();
					tmpstr        = new String();
					RMI_ResponseVector t  = new RMI_ResponseVector();
					int j;

					// No set option is currently accepted; every one is reported as invalid
					while (st.hasMoreTokens())
						{
						FullCommand = st.nextToken();
						NameserverCommandArg = st.nextToken();
						
						j = CMN_Utilities.ParseArguments(FullCommand,NAMESERVER_SET_COMMANDS);
						switch(j)
							{
							case -2:
								error = true;
								t.addError("AMBIGUOUS_NAMESERVER_SET_COMMAND",FullCommand);
								break;

							default:
								error = true;
								t.addError("INVALID_NAMESERVER_SET_COMMAND",FullCommand);
								break;
							}
						if (error)
							{
							r.addVector(t);
							r.addDebug("\n");
							t = new RMI_ResponseVector();
							}
						}
				
					if (error)
						{
						r.addInfo("USAGE");
						st2 = new StringTokenizer(NameserverCommand, " ");
						r.addVector(nameserver_help(st2,false));
						return r;
						}
					}
					break;
				case NAMESERVER_STATUS:
					// Status is produced entirely by the name server itself.
					r.addVector(SRV_ConfigServer.TheNameServer.nsStatus());
					break;
				default:
					r.addError("INVALID_NAMESERVER_COMMAND",NameserverCommand);
					r.addVector(nameserver_help(st,true));
					break;
				}

			}
		catch (ArrayIndexOutOfBoundsException e)
			{
			r.addError("MISSING_ARGUMENTS");
			}
		catch (NoSuchElementException e)
			{
			r.addError("MISSING_ARGUMENTS");
			r.addInfo("USAGE");
			st2 = new StringTokenizer(NameserverCommand, " ");
			r.addVector(nameserver_help(st2,false));
			}
		return r;
		}

	/**
	 * With complete set or no token left, i becomes 99, which takes the default branch silently
	 * and then triggers the full listing. Otherwise the token selects one subcommand's help; -1
	 * and -2 add an error and also the full listing. The set subcommand gets an invalid-command
	 * error and no listing, since 2 is not in the listing condition.
	 */
	public static RMI_ResponseVector nameserver_help(StringTokenizer st, boolean complete)
		{
		int i = -1;
		RMI_ResponseVector r = new RMI_ResponseVector();
		String parseval = new String();
		if (complete || !st.hasMoreTokens())
			{
			i = 99;
			}
		else {
			try 
				{
				parseval = st.nextToken();
				i = CMN_Utilities.ParseArguments(parseval, NAMESERVER_COMMANDS);
				}
			catch(ArrayIndexOutOfBoundsException e)
				{
				r.addError("MISSING_ARGUMENTS");
				}
			}
		switch(i)
			{
			case NAMESERVER_START:
				r.addInfo("HELP_NAMESERVER_START");
				break;
			case NAMESERVER_STOP:
				r.addInfo("HELP_NAMESERVER_STOP");
				break;
			case NAMESERVER_SET:
				r.addError("INVALID_NAMESERVER_COMMAND", parseval);
				break;
			case NAMESERVER_STATUS:
				r.addInfo("HELP_NAMESERVER_STATUS");
				break;
			default:
				if (i == -2)
					{
					r.addError("AMBIGUOUS_NAMESERVER_COMMAND", parseval);
					}
				else if (i == -1)
					{
					r.addError("INVALID_NAMESERVER_COMMAND", parseval);
					}
				break;
			}
		// Full listing for unknown, ambiguous or complete requests; set has no entry in it.
		if (i == -2 || i == -1 || i == 99)
			{
			r.addInfo("HELP_NAMESERVER_HEADER");
			r.addInfo("HELP_NAMESERVER_START");
			r.addInfo("HELP_NAMESERVER_STOP");
			r.addInfo("HELP_NAMESERVER_STATUS");
			}
		return r;
		}

	/**
	 * Order matters: advisors are stopped before the manager is killed. The name server is stopped
	 * only if marked running, but site names are deleted regardless. Only the manager part adds
	 * messages to the returned vector; the rest is written to the log.
	 */
	public static RMI_ResponseVector cleanUpConfig()
		{
		RMI_ResponseVector r = new RMI_ResponseVector();

		SRV_ConfigServer.TheHostTable.clean();
		if (SRV_ConfigServer.managerRunning)
			{
			r.addVector(SRV_ConfigServer.stopAdvisors());
			CMN_Utilities.killManager();
			r.addSuccess("MANAGER_HAS_BEEN_STOPPED");
			}
		
		if (SRV_ConfigServer.nameserverRunning)
			{

			SRV_ConfigServer.TheNameServer.stopNameServer();
			SRV_ConfigServer.nameserverRunning = false;
			}
		SRV_ConfigServer.TheNameServer.DeleteAllSiteNames();
		SRV_ConfigServer.log("All sitenames have been removed.\n");
		return r;
		}

	}
