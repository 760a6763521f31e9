/*
 * Runs the server sub-commands (add, remove, status, set, up, down) against the servers of one or
 * more sites. handle reads the command word and a "sitenames:servers" spec, splits the spec, and
 * passes both parts to one handler. Most handlers first resolve the site part through
 * SRV_SiteName.getConfiguredSiteNames, then turn the server part into CFG_Server objects through
 * getConfiguredServers, and then act on each match. Each handler collects its results and errors
 * in an RMI_ResponseVector, which handle merges into one reply; server_help adds usage text when
 * input is wrong.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.config.CFG_Server;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class which implements the methods to support per-site 
 * server-ssr commands for use with SSR.
 *
 */

public class SRV_SSRServer implements CMN_Interface
{
	String COPYRIGHT = "(C) Copyright Example Vendor 1997, All Rights Reserved.\n";

	/**
	 * These indexes follow the word order in SERVER_COMMANDS, and the switch in handle relies on
	 * that order.
	 */
	static final int SERVER_ADD            =  0;
	static final int SERVER_REMOVE         =  1;
	static final int SERVER_STATUS         =  2;
	static final int SERVER_SET            =  3;
	static final int SERVER_UP             =  4;
	static final int SERVER_DOWN           =  5;
	
	/**
	 * These indexes follow the word order in SERVER_SET_COMMANDS.
	 */
	static final int SERVER_SET_WEIGHT     =  0;
	static final int SERVER_SET_METRICADDRESS =  1;
	
	static final String SERVER_COMMANDS   = "add remove status set up down";
	static final String SERVER_SET_COMMANDS   = "weight metricaddress";
	
	

	/** Parses a server sub-command with its "sitenames:servers" spec
	    and passes it to the matching handler.
	    @param myTokens the remaining tokens of the command line.
	    @return the responses of the handler, or errors and help text.
	*/
	public static RMI_ResponseVector handle(StringTokenizer myTokens)
	{
		RMI_ResponseVector  returnStack     	= new RMI_ResponseVector();
	
		String sCmd                   			= new String();          
		String sSiteNames             			= new String();
		String sServerSpec            	 		= new String();
		String sServerOrDnsSpec            	 	= new String();

	
		try
		{
			// With no tokens at all, only MISSING_ARGUMENTS and the full help are returned.
			if (myTokens.hasMoreTokens() == true)
			{								
				sCmd = myTokens.nextToken();

				// The code treats -1 as no matching word and -2 as an ambiguous abbreviation; any
				// other value is an index into SERVER_COMMANDS.
				int iCmd = 
					CMN_Utilities.ParseArguments(sCmd, SERVER_COMMANDS);

				if(iCmd == -1)
				{
					returnStack.addError("INVALID_SERVER_COMMAND", sCmd);
					returnStack.addVector(server_help(myTokens, true));
					return (returnStack);
				}
				else
				if(iCmd == -2)
				{
					returnStack.addError("AMBIGUOUS_SERVER_COMMAND", sCmd); 
					returnStack.addVector(server_help(myTokens, true));
					return (returnStack);
				}
				// If the command has no spec token, this throws NoSuchElementException, which the
				// catch below reports as MISSING_ARGUMENTS with help for that command.
				sServerOrDnsSpec = myTokens.nextToken();
		
		 		if (sServerOrDnsSpec.equals(":"))
				{
		     		sSiteNames  = ":";
		     		sServerSpec = ":";
		 		}
		 		else
				if (sServerOrDnsSpec.startsWith(":"))
				{
					sSiteNames = ":";
					sServerSpec = sServerOrDnsSpec.substring(1);		
		 		}
				else
				{
		     		StringTokenizer sepServerAndDnsNames =
		              new StringTokenizer(  sServerOrDnsSpec, ":");

		     		sSiteNames    = sepServerAndDnsNames.nextToken();
					// "a:" yields only one token, so the server part is set to ":" here instead of
					// calling nextToken.
					if(sServerOrDnsSpec.endsWith(":"))
						sServerSpec = ":";
					else
		         		sServerSpec   = sepServerAndDnsNames.nextToken();
		 		}
				
				switch(iCmd)
				{
					case SERVER_ADD:
					{
			     		returnStack.addVector(handleServerAdd(sSiteNames, sServerSpec));

						if(myTokens.hasMoreTokens() == true)
						{
							// remaining tokens are server set arguments
			     			returnStack.addVector(handleServerSet(sSiteNames, sServerSpec, myTokens));
						}
						break;
					}
					case SERVER_UP:
					{
						returnStack.addVector(handleServerUp(sSiteNames, sServerSpec));
						break;
					}
					case SERVER_DOWN:
					{
						returnStack.addVector(handleServerDown(sSiteNames, sServerSpec));
						break;
					}
					case SERVER_SET:
					{
			     		returnStack.addVector(handleServerSet(sSiteNames, sServerSpec, myTokens));
						break;
					}
					case SERVER_REMOVE:
					{
						returnStack.addVector(handleServerRemove(sSiteNames, sServerSpec));
						break;
					}
					case SERVER_STATUS:
					{
						returnStack.addVector(handleServerStatus(sSiteNames, sServerSpec));
						break;
					}
					default:
					{
			 			returnStack.addError("INVALID_SERVER_COMMAND", sCmd); 
						returnStack.addVector(server_help(myTokens, true));
			 			return (returnStack);
					}
            	}
			}
			else
			{
				returnStack.addError("MISSING_ARGUMENTS");
				returnStack.addVector(server_help(myTokens, true));
				return (returnStack);
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// Responses added before the exception stay in returnStack, because the same vector is
			// returned.
			returnStack.addError("MISSING_ARGUMENTS");
		}
		catch (NoSuchElementException e1)
		{
			returnStack.addError("MISSING_ARGUMENTS");
			returnStack.addInfo("USAGE");
			// Help is built for the command word alone with force false, so "set" with a bad spec
			// shows only the set help.
			returnStack.addVector(server_help(new StringTokenizer(sCmd, " "), false));
		}
	
		return (returnStack);
	}



	/*
	 	handleServerAdd()
	*/

	public static RMI_ResponseVector handleServerAdd(String sSiteNames, String sServerSpec)
    {
		// The add handler does not use getConfiguredServers, because the servers do not exist yet.
		// It rejects a spec that is ":", ends in ":" or is "*".
		RMI_ResponseVector  returnStack = new RMI_ResponseVector();
	    //Check to see if any address is specified 
	    if (sServerSpec.equals(":") || sServerSpec.endsWith(":") || sServerSpec.equals("*"))
	    {
	                returnStack.addError("NO_SERVERS_SPECIFIED");
	                return(returnStack);
	    }

	    //check validity of sitenames
	    Vector mySiteNames = SRV_SiteName.getConfiguredSiteNames(sSiteNames);
	
	    // Only a null result is rejected here, so an empty vector leads to no inserts and no
	    // error.
	    if (null == mySiteNames)
	    {
	                returnStack.addError("NO_VALID_SITENAMES_SPECIFIED");
	                return(returnStack);
	    }

		StringTokenizer servers = new StringTokenizer(sServerSpec, "+");
		
		while (servers.hasMoreTokens())
		{
			String nextServer = servers.nextToken();
			
			// Try to look up the entry.
			//
			try{
				// A host name is stored in its dotted-address form, so later lookups must resolve
				// names the same way.
				nextServer = InetAddress.getByName(nextServer).getHostAddress();
			}
			catch(Exception e)
			{
				// A name that does not resolve is reported and skipped, and the remaining servers
				// are still added.
				returnStack.addError("INVALID_SERVER_ADDR", nextServer);
				continue;
			}
			 // The same address is inserted into each site, and each site's InsertServer response
			 // is kept.
			 Enumeration i = mySiteNames.elements();
			 while(i.hasMoreElements() )
			 {
                                CFG_SiteName s = (CFG_SiteName) i.nextElement();
				returnStack.addVector(s.InsertServer(nextServer));
			 }
		
		}  //while (servers.hasMoreTokens())
	  
		return (returnStack);
	}

	/*
	 	getConfiguredServers()
	*/
	
	static public Vector getConfiguredServers(Vector sites, String sServerSpec)
	{
		// Set to 1 when any named server is missing from a site. It only matters when nothing at
		// all was found.
		int some_failure = 0;
		Vector serverVec = new Vector();
		Enumeration s = sites.elements();
		while(s.hasMoreElements())
		{
			CFG_SiteName site = (CFG_SiteName) s.nextElement();
	
			// With ":", every server of the site is added, so a server appears once per site that
			// holds it.
			if (sServerSpec.equals(":"))
			{
				// wild card is used among the set of servers for 
				// this site.
				//
				Enumeration serverEnum = site.getServerSet().elements();
				
				while(serverEnum.hasMoreElements())
				{ 
					 serverVec.addElement(serverEnum.nextElement());
				}
			}
			else
			{
				StringTokenizer servers = new StringTokenizer(sServerSpec, "+");
				while(servers.hasMoreElements())
				{
					String servername =  (String) servers.nextElement();
					try{
						// If the name does not resolve, the raw text is kept and looked up as
						// given.
						servername = InetAddress.getByName(servername).getHostAddress();
					}
					catch(UnknownHostException e)
					{
					}
					// Names are matched per site. A server listed for two sites yields two
					// CFG_Server entries.
					CFG_Server servr = site.getServerSet().findServer(servername);
					if (null != servr)
					{
						serverVec.addElement(servr);
					}
					else
					{
						// The first missing server stops the search in this site. Servers found
						// before it stay in the result, and the next site is still searched.
						some_failure = 1;
						break;
					}
				}
			} //Else
		}  // While(s.hasMoreElements())
		// The result is null only when nothing matched and a lookup failed. Empty sites with no
		// failure give an empty vector, and callers treat both cases as an unknown server.
		if((0 == serverVec.size()) && (0 != some_failure))
		{
			return (Vector)null;
		}
		return serverVec; 
	}

	/*
			handleServerSet()
	*/
	
	public static RMI_ResponseVector handleServerSet(
		String                 	sSiteNames,
		String                 	sServerSpec,
		StringTokenizer         myTokens)
	{
		RMI_ResponseVector  	returnStack			= new RMI_ResponseVector();
		RMI_ResponseVector  	myResponseVec	 	= new RMI_ResponseVector();
		String                 	servername      	= new String();
		String                	sCmd                	= new String();
	
		int siteset_count = 0;
	
		try
		{
	    	if (myTokens.hasMoreTokens() == false)
				throw new NoSuchElementException();
	
			// get all configured sitenames...
	    	Vector myVec = SRV_SiteName.getConfiguredSiteNames(sSiteNames);        
	
	    	// Sites and servers are both resolved before any token pair is read, so a bad spec
	    	// stops the command before any value changes.
	    	if (null == myVec || 0 == myVec.size())
	    	{
				returnStack.addError("UNKNOWN_SITENAME");
	        	return(returnStack);
	    	}
			Vector serverVec = getConfiguredServers(myVec, sServerSpec);
	
			if (null == serverVec || 0 == serverVec.size())
	    	{
			 	returnStack.addError("UNKNOWN_SERVER_ADDRESS");
	         	return(returnStack);
			}
	
			// now have: list of sites, list of servers
			// apply each set requests to each server.
			//
	
	    	while (myTokens.hasMoreTokens() == true)
			{
				sCmd       				= myTokens.nextToken();
	    		int commandIndex  		= CMN_Utilities.ParseArguments(sCmd, SERVER_SET_COMMANDS);
				// A command with no value throws here. Pairs applied earlier stay applied, and
				// their responses are still returned.
				String sArg      		= myTokens.nextToken();
	
	
				// perform the command on each server.
				//
	 			Enumeration s = serverVec.elements();
		 		while(s.hasMoreElements())
		 		{
                                                CFG_Server server =(CFG_Server) s.nextElement();
					switch(commandIndex)
					{
						case SERVER_SET_WEIGHT:
						 	// A return value of 0 means setWeight accepted the value. Any other
						 	// value leaves an error without the server address.
						 	if(0 == server.setWeight(sArg))
							{
		                 		returnStack.addSuccess("VALID_SERVER_WEIGHT", server.getAddress());
							}
							else
							{
		                 		returnStack.addError("INVALID_SERVER_WEIGHT");
							}	 
							break;
						case SERVER_SET_METRICADDRESS:
						 	if(0 == server.setMetricAddress(sArg))
							{
		                 		returnStack.addSuccess("VALID_SERVER_METRICADDR", sArg, server.getAddress());
							}
							else
							{
		                 		returnStack.addError("INVALID_SERVER_METRICADDR", sArg);
							}	 
							break;
						// An ambiguous word reports both the ambiguous error and the invalid
						// error. Both are added once for each server.
						case -2:
		                 	returnStack.addError("AMBIGUOUS_SERVER_SET_COMMAND", sCmd);
							// falls through to the invalid command error
						default:
		                 	returnStack.addError("INVALID_SERVER_SET_COMMAND",
                                                 sCmd);
							break;
					} // end switch
				} // for each server.
			} // end while( tok)
		} // end try
	
		catch (NoSuchElementException e)
		{
			returnStack.addError("MISSING_ARGUMENTS");
		}
	
		return (returnStack);
	
	}


	/*
	 	handleServerRemove()
	*/
	
	public static RMI_ResponseVector handleServerRemove(
		String                 sSiteNames,
		String                 sServerSpec)
	{
		// The wildcard ":" matches every server of the chosen sites, so this removes all of them;
		// only "*" is refused.
		RMI_ResponseVector  returnStack     	= new RMI_ResponseVector();

		Vector myVec = null;
	
		if (sServerSpec.equals("*"))
	    {
			returnStack.addError("NO_SERVERS_SPECIFIED");
			return(returnStack);
		}
	
		// get all configured sitenames...
		myVec = SRV_SiteName.getConfiguredSiteNames(sSiteNames);
	
		if(null == myVec || 0 == myVec.size())
		{
	       	returnStack.addError("UNKNOWN_SITENAME");
	       	return(returnStack);
	   	}
		// Every server is looked up before any delete, so a spec with no match removes nothing.
		Vector serverVec = getConfiguredServers(myVec, sServerSpec);
	
	
		if(null == serverVec || 0 == serverVec.size())
	    {
	     	returnStack.addError("UNKNOWN_SERVER_ADDRESS");
	    	return(returnStack);
		}
	
	 	Enumeration s = serverVec.elements();
		
 		while(s.hasMoreElements())
 		{
                        CFG_Server server = (CFG_Server) s.nextElement();
			// Each server is removed through the site it belongs to, which also works when several
			// sites were named.
			CFG_SiteName site = server.getSite();
			returnStack.addVector(site.DeleteServer(server));
		}	
	
		return (returnStack);
	
	}

	
	/**
	 * Uses the same site and server lookup as remove, then adds each matched server's own status
	 * responses in the order of getConfiguredServers.
	 */
	public static RMI_ResponseVector handleServerStatus(
		String sSiteNames,
		String sServerSpec)
	{
		RMI_ResponseVector  returnStack 	= new RMI_ResponseVector();
	
		Vector myVec = null;
	
		if (sServerSpec.equals("*"))
		{
			returnStack.addError("NO_SERVERS_SPECIFIED");
			return(returnStack);
		}
	
		// get all configured sitenames...
		myVec = SRV_SiteName.getConfiguredSiteNames(sSiteNames);
		
		if(null == myVec || 0 == myVec.size())
		{
		    returnStack.addError("UNKNOWN_SITENAME");
		    return(returnStack);
		}
	    Vector serverVec = getConfiguredServers(myVec, sServerSpec);
	
	
	    if(null == serverVec || 0 == serverVec.size())
	    {
	      	returnStack.addError("UNKNOWN_SERVER_ADDRESS");
	       	return(returnStack);
	    }
	
		Enumeration s = serverVec.elements();
	
	  	while(s.hasMoreElements())
	  	{
                        CFG_Server server = (CFG_Server) s.nextElement();
			returnStack.addVector(server.serverStatus());
		}
	
		return (returnStack);
	
	}

	/*
		handleServerUp
	*/

	public static RMI_ResponseVector handleServerUp(
		String sSiteNames,
		String sServerSpec)
	{
		// Uses the same checks as status. Each server reports success with its address and site
		// name, or SERVER_NOT_UP.
		RMI_ResponseVector  returnStack 	= new RMI_ResponseVector();
	
		Vector myVec = null;
	
		if (sServerSpec.equals("*"))
	    {
		   	returnStack.addError("NO_SERVERS_SPECIFIED");
	       	return(returnStack);
		}
	
		// get all configured sitenames...
		myVec = SRV_SiteName.getConfiguredSiteNames(sSiteNames);
	
		if(null == myVec || 0 == myVec.size())
	    {
	      	returnStack.addError("UNKNOWN_SITENAME");
	       	return(returnStack);
	    }
		Vector serverVec = getConfiguredServers(myVec, sServerSpec);
	
	
	    if(null == serverVec || 0 == serverVec.size())
	    {
	       	returnStack.addError("UNKNOWN_SERVER_ADDRESS");
	       	return(returnStack);
	    }
	
		Enumeration s = serverVec.elements();
		
		while(s.hasMoreElements())
		{
                        CFG_Server server = (CFG_Server) s.nextElement();
			int res;
	
			// A return value of 0 from setServerUp counts as success. Any other value adds an
			// error without naming the server.
			res = server.setServerUp();
			if (res == 0)
			{
				returnStack.addSuccess("SERVER_SSR_SET_UP",server.getAddress(),server.getSite().getName());
	        }
			else
                returnStack.addError("SERVER_NOT_UP");
		}
	
		return (returnStack);
	
	}

	/*
		handleServerDown
	*/
	
	public static RMI_ResponseVector handleServerDown(
		String sSiteNames,
		String sServerSpec)
	{
		// Same as the up handler, but calls setServerDown and reports SERVER_SSR_SET_DOWN or
		// SERVER_NOT_DOWN.
		RMI_ResponseVector  returnStack 	= new RMI_ResponseVector();
	
		Vector myVec = null;
	
		if (sServerSpec.equals("*"))
	    {
		   	returnStack.addError("NO_SERVERS_SPECIFIED");
	       	return(returnStack);
		}
	
		// get all configured sitenames...
		myVec = SRV_SiteName.getConfiguredSiteNames(sSiteNames);
		
		if(null == myVec || 0 == myVec.size())
	    {
	      	returnStack.addError("UNKNOWN_SITENAME");
	       	return(returnStack);
	    }
		Vector serverVec = getConfiguredServers(myVec, sServerSpec);
	
	
	    if(null == serverVec || 0 == serverVec.size())
	    {
	       	returnStack.addError("UNKNOWN_SERVER_ADDRESS");
	       	return(returnStack);
	    }
	
		Enumeration s = serverVec.elements();
		
		while(s.hasMoreElements())
		{
                        CFG_Server server = (CFG_Server) s.nextElement();
			int res;
	
			// Servers are handled one at a time, so a failure on one does not stop the rest.
			res = server.setServerDown();
			if (res == 0)
	        {
				returnStack.addSuccess("SERVER_SSR_SET_DOWN",server.getAddress(),server.getSite().getName());
	        }
			else
                returnStack.addError("SERVER_NOT_DOWN");
		}
	
	
		return (returnStack);
	
	}

	//
	// checkForInvalidServerAddress()
	//  parse a server list and check each name/address.
	//
	
	public static void checkForInvalidServerAddress(String sServerSpec, RMI_ResponseVector returnStack)
	{
		// Only adds INVALID_SERVER_ADDR errors to the caller's vector, one for each "+"-separated
		// name that does not resolve. The wildcard ":" is not checked.
		if (false == sServerSpec.equals(":"))
		{
			StringTokenizer servers =
				new StringTokenizer(sServerSpec, "+");
			// We have to verify all servers do indeed exists:
			while (servers.hasMoreElements())
			{
				String servername = (String)servers.nextElement();
				try{
					servername = InetAddress.getByName(servername).getHostAddress();
				}
				catch(Exception e)
				{
					returnStack.addError("INVALID_SERVER_ADDR", servername);
				}
			} // while(servers.hasMoreElements())
		}
	}
	
	
	//
	// server_help()
	//
	
	public static RMI_ResponseVector server_help(StringTokenizer tokens, boolean force)
	{
		// A forced call, or one with no token left, sets this to 99 and shows help for all
		// commands.
		int         iCommand            = -1;
		String		sHelpfor		    = new String();
	    RMI_ResponseVector	myStack			= new RMI_ResponseVector();
	
		// A forced call ignores any remaining tokens.
		if (!force && tokens.hasMoreTokens())
		{
			try
			{
				sHelpfor                = tokens.nextToken();
	            // This word list is not SERVER_COMMANDS: up is 2, down is 3, set is 5, status is
	            // 6. "report" is 4, which has no case and so shows the full list with no error.
	            iCommand =
					CMN_Utilities.ParseArguments(
		            sHelpfor, "add remove up down report set status");
	        }
			catch (ArrayIndexOutOfBoundsException e)
			{
				myStack.addError("MISSING_ARGUMENTS");
		    }
	   	}
		else
	   	{
			// show help for all commands
			iCommand = 99;
	   	}
	
	    // If the catch above ran, iCommand is still -1, so INVALID_SERVER_COMMAND and the full
	    // help follow MISSING_ARGUMENTS.
	    switch(iCommand)
	    {
			case 0:
				myStack.addInfo("HELP_SERVER_SSR_ADD");
				break;
	
			case 1:
				myStack.addInfo("HELP_SERVER_SSR_REMOVE");
				break;
	
			case 2:
				myStack.addInfo("HELP_SERVER_SSR_UP");
				break;
	
			case 3:
				myStack.addInfo("HELP_SERVER_SSR_DOWN");
				break;
	
			case 5:
				myStack.addInfo("HELP_SERVER_SSR_SET");
				break;
	
			case 6:
				myStack.addInfo("HELP_SERVER_SSR_STATUS");
				break;
	
			// An invalid or ambiguous word is reported first, and the full help for every command
			// is added after it.
			default:
		        if(iCommand == -2)
					myStack.addError("AMBIGUOUS_SERVER_COMMAND", sHelpfor);
				else
	        	if(iCommand == -1)
					myStack.addError("INVALID_SERVER_COMMAND", sHelpfor);

				myStack.addInfo("HELP_SERVER_HEADER");
				myStack.addInfo("HELP_SERVER_SSR_ADD");
				myStack.addInfo("HELP_SERVER_SSR_DOWN");
				myStack.addInfo("HELP_SERVER_SSR_REMOVE");
				myStack.addInfo("HELP_SERVER_SSR_SET");
				myStack.addInfo("HELP_SERVER_SSR_STATUS");
				myStack.addInfo("HELP_SERVER_SSR_UP");
	    }
	
		return(myStack);
	
	}


}//end class SRV_SSRServer
