package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNIfAddress;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* This class contains all methods concerning adding, modifying, deleting, checking
* the status of, and getting a report on servers.
*/
public class SRV_Server implements CMN_Interface
{
	/**
	 * Word positions 0 to 4 must match SERVER_ADD to SERVER_STATUS.
	 */
	public static final String SERVER_COMMANDS = "add remove report set status";

	public static final String ADD_COMMAND = "add";
	public static final String REMOVE_COMMAND = "remove";
	public static final String UP_COMMAND = "up";
	public static final String DOWN_COMMAND = "down";
	public static final String REPORT_COMMAND = "report";
	public static final String SET_COMMAND = "set";
	public static final String STATUS_COMMAND = "status";

	public static final int SERVER_ADD = 0;
	public static final int SERVER_REMOVE = 1;
	public static final int SERVER_REPORT = 2;
	public static final int SERVER_SET = 3;
	public static final int SERVER_STATUS = 4;
	public static final int SERVER_UP = 5;
	public static final int SERVER_DOWN = 6;

	/**
	 * The position of each word must equal its SERVER_SET_ index, because ParseArguments returns
	 * the word position and that number is used directly as the array index.
	 */
	public static final String SERVER_SET_COMMANDS  =
		"weight collocated fixedweight advisorrequest advisorresponse encaptype encapcond encapforward sticky";

	public static final String WEIGHT_COMMAND = "weight";
	public static final String TYPE_COMMAND = "type";
	public static final String ROUTER_COMMAND = "router";
	public static final String STICKY_COMMAND = "sticky";
	public static final String COLLOCATED_COMMAND = "collocated";
	public static final String FIXEDWEIGHT_COMMAND = "fixedweight";
	public static final String RETURNADDRESS_COMMAND = "returnaddress";
	public static final String COOKIEVALUE_COMMAND = "cookievalue";
	public static final String CLONEID_COMMAND = "cloneid";
	public static final String ADVISORREQUEST_COMMAND = "advisorrequest";
	public static final String ADVISORRESPONSE_COMMAND = "advisorresponse";

	public static final int SERVER_SET_WEIGHT = 0;
	public static final int SERVER_SET_COLLOCATED = 1;
	public static final int SERVER_SET_FIXEDWEIGHT = 2;
	public static final int SERVER_SET_ADVISORREQUEST = 3;
	public static final int SERVER_SET_ADVISORRESPONSE = 4;
	public static final int SERVER_SET_ENCAPTYPE = 5;
	public static final int SERVER_SET_ENCAPCOND = 6;
	public static final int SERVER_SET_ENCAPENABLE = 7;
	public static final int SERVER_SET_STICKY = 8;

	public static final int NUMBER_SERVER_SET_KEYS = 9;

	// Attributes for 'server add' or 'server set'
	protected static final String SERVER_ADD_ARGS = "address";
	protected static final String ADDRESS_ARG = "address";
	protected static final String MAPPORT_ARG = "mapport";

	// Key indexes that follow the 'server set' keys
	public static final int SERVER_ADD_SET_ADDRESS = 9;
	public static final int SERVER_ADD_SET_MAPPORT = 10;

	// Total Number of keys for a 'server add' command
	public static final int NUMBER_SERVER_ADD_KEYS = 11;
	/**
	 * These are the same words as SERVER_SET_COMMANDS, in the same order, plus "address" at
	 * position 9 to match SERVER_ADD_SET_ADDRESS.
	 */
	public static final String SERVER_ADD_COMMANDS =
		"weight collocated fixedweight advisorrequest advisorresponse encaptype encapcond encapforward sticky address";


	// An array that signifies which keys are specified in a 'server add' or 'server set' command
	public static boolean bServerSet[] = new boolean[NUMBER_SERVER_ADD_KEYS];
	public static String sServerSetValue[] = new String[NUMBER_SERVER_ADD_KEYS];
	public static String sServerSetArg[] = new String[NUMBER_SERVER_ADD_KEYS];

	private static int _iServerProtocol;
	private static int _iListenerProtocol;
	private static String _sListenerProtocol;
   private static int _iListenerPort;
   private static CMN_IpAddr _iaListenerAddress;

	/**
	 * Used only as a lock; handleServerSet holds it while applying keys to every selected server.
	 */
	public static Object bManagerWait = new Object();

 	// handle() dispatches a server command, given its arguments
	public static RMI_ResponseVector handle(StringTokenizer st, String command)
	{
		RMI_ResponseVector rrvRv = new RMI_ResponseVector();
		String sToken = new String();   // Used as a token placeholder for error messages.
       String sClusterToken = new String();
       String sPortToken = new String();
       String sServerToken = new String();
		int iCommand = 0;

		// Every subcommand needs the executor, so nothing is parsed until it runs.
		if (!SRV_ConfigServer.executorRunning) {
			rrvRv.addError ("EXECUTOR_NOT_RUNNING");
			return rrvRv;
		}

       if(!st.hasMoreTokens())
       {
       	rrvRv.addError("MISSING_ARGUMENTS");
			rrvRv.addInfo("USAGE");
       	rrvRv.addVector(getHelpFor(st, true));
       	return rrvRv;
       }

       sToken = st.nextToken();
       // Returns the position of the matching word, -1 for no match and -2 for an ambiguous one.
       // Both of these fall through to the switch below.
       iCommand = CMN_Utilities.ParseArguments(
                                      sToken,
                                      SERVER_COMMANDS);

		try {
		   // The second token is cluster:port:server. A missing token throws
		   // NoSuchElementException and an unparseable one returns null; both end in the same
		   // short help.
		   String asIds[] = CMN_Utilities.parseClusterPortServer(st.nextToken());
			if(asIds == null) {
			   throw new NoSuchElementException();
			}
			sClusterToken = asIds[0];
			sPortToken = asIds[1];
			sServerToken = asIds[2];
		} catch (NoSuchElementException e) {
			// The short help is built from the subcommand word only.
			rrvRv.addVector(getHelpFor(new StringTokenizer(sToken, " "), false));
			return rrvRv;
		}

		Vector vClusters = getConfiguredClusters(sClusterToken);
		if (null == vClusters || vClusters.isEmpty()) {
		   rrvRv.addError("INVALID_CLUSTER_LIST");
		   return rrvRv;
		}

		Vector vPorts = getConfiguredPorts(vClusters, sPortToken);
		if (null == vPorts || vPorts.isEmpty()) {
			rrvRv.addError("INVALID_PORT_LIST");
			return rrvRv;
		}

		Vector vServers = getConfiguredServers(vPorts, sServerToken, rrvRv, iCommand);
          // For add, the servers usually do not exist yet, so a null list is expected and is not
          // an error. If getConfiguredServers already reported the missing ids, no general error
          // is added.
          if (iCommand != SERVER_ADD && null == vServers) {
             if (!rrvRv.containsError())
                rrvRv.addError("INVALID_SERVER_LIST");
			}  else  {
			    switch(iCommand)
			    {
					   case -2:
						rrvRv.addError("AMBIGUOUS_SERVER_COMMAND", sToken);
						rrvRv.addInfo("USAGE");
						rrvRv.addVector(getHelpFor(st, true));
						break;

			    	   case SERVER_ADD:
						boolean bMoreArgs = st.hasMoreElements();
							// handleServerAdd returns true on failure, so the keys are applied
							// only when the add reported no error and keys followed the server
							// list. bMoreArgs is read first because handleServerAdd consumes the
							// remaining tokens. An id skipped as an invalid address does not count
							// as a failure here.
							if (!handleServerAdd(st,
									  sServerToken,
									  vPorts,
									  command,
									  rrvRv) && bMoreArgs)
							{
								// apply the given keys to the servers just added
								Vector vAdded = getConfiguredServers(vPorts, sServerToken, rrvRv, iCommand);
								if (null != vAdded)
									handleServerSet(vAdded, st, rrvRv, (byte)1);
							}
							break;

					   case SERVER_REMOVE:
						Enumeration eRemove = vServers.elements();

						    while (eRemove.hasMoreElements()) {
						        CMNServer cServer = (CMNServer)eRemove.nextElement();
	                  	        // The loop walks vServers, a separate vector, so deleting from the
	                  	        // port does not disturb it. A nonzero result reports the failure
	                  	        // without naming the server.
	                  	        if(0 == cServer.MyPort.DeleteServer(cServer)) {
										rrvRv.addSuccess("SERVER_REMOVED", cServer.getServerKey () , String.valueOf (cServer.MyPort.PortNumber), cServer.ClusterId);
									} else {
										rrvRv.addError("SERVER_NOT_REMOVED");
									}
								}
							break;

					   case SERVER_REPORT:
						Enumeration eServer = vServers.elements();

						if (eServer.hasMoreElements()) {
							while (eServer.hasMoreElements()) {
								CMNServer cServer = (CMNServer)eServer.nextElement();
								rrvRv.addVector(cServer.getReport());
							}
						}
						break;

					   case SERVER_SET:
					      handleServerSet(vServers, st, rrvRv, (byte)0);
						break;

					   case SERVER_STATUS:
						Enumeration eStatus = vServers.elements();

						while (eStatus.hasMoreElements()) {
							CMNServer cSstat = (CMNServer)eStatus.nextElement();
							rrvRv.addVector(cSstat.getStatus());
						}

						break;

					   case SERVER_UP:
						Enumeration eUp = vServers.elements();
                  int iServerStatus;

                  while (eUp.hasMoreElements()) {
							CMNServer cUp = (CMNServer)eUp.nextElement();
                     // setUserUp runs whatever setServerUp returned; only the message depends on
                     // that result.
                     iServerStatus = cUp.setServerUp();
                     cUp.setUserUp();
							if(0 == iServerStatus) {
								rrvRv.addSuccess("SERVER_SET_UP", cUp.getServerKey () , String.valueOf (cUp.Port), cUp.ClusterId);
							} else {
								rrvRv.addError ("SERVER_NOT_UP");
							}
						}
						break;

					   case SERVER_DOWN:
						Enumeration eDown = vServers.elements();

						while (eDown.hasMoreElements()) {
							CMNServer cDown = (CMNServer)eDown.nextElement();
							int iServerStatusDown = cDown.setServerDown();
							cDown.setUserDown();
							if(0 == iServerStatusDown) {
								rrvRv.addSuccess("SERVER_SET_DOWN", cDown.getServerKey () , String.valueOf (cDown.Port), cDown.ClusterId);
							} else {
                         rrvRv.addError("SERVER_NOT_DOWN");
							}
						}
						break;

					   default:
						rrvRv.addError("INVALID_SERVER_COMMAND", sToken);
						rrvRv.addInfo("USAGE");
						rrvRv.addVector(getHelpFor(st, true));
						break;
					}
			   }

   	return rrvRv;
	}

	/*****************************************************************
	 * getValue() is used to find the value associated with a key and return
	 * the associated boolean that signifies it.
	 * returns false on success and true on error
	 *****************************************************************/
	public static boolean getValue(int iKey,
				       StringTokenizer st,
				       RMI_ResponseVector rrvRv)
	{
		String sValue = "";
		boolean bRet = true;
		StringBuffer sbQuotedVal;

		if (st.hasMoreTokens())
		{
			sValue = st.nextToken();

			// is this a quoted value?
			if (((iKey == SERVER_SET_ADVISORREQUEST) ||
					(iKey == SERVER_SET_ADVISORRESPONSE)) &&
					(sValue.startsWith("\"")))
				{
					// A lone quote both starts and ends with a quote, so the length check sends it
					// to the join loop instead of stripping it.
					if (
						// what if quoted, but only one char?
						(1 != sValue.length()) &&
						// look for end quote
						(sValue.endsWith("\"")))
					{
						// "\"\"" gives the empty string. Otherwise the substring bounds reduce to
						// (1, length-1); for example, "\"abc\"" of length 5 gives substring(1, 4)
						// = "abc".
						if (sValue.equals("\"\""))
						{
							// empty value
							sValue="";
						}
						else
						{
							// strip the double quotes
							sValue=sValue.substring((sValue.length()-(sValue.length()-1)),
								(sValue.length()-1));
						}
					}
					else
					{
						sbQuotedVal = new StringBuffer(sValue);
						do
						{
							// Each gap is restored as one space, so runs of spaces inside the
							// value collapse. For example, the tokens "\"GET", "/" and "x\"" give
							// "GET / x".
							sbQuotedVal.append(" ");
							// If the tokens run out, the key fails. The message drops the opening
							// quote and the trailing space.
							if (!st.hasMoreTokens())
							{
								// ran out before the closing quote was found
								rrvRv.addError("ERROR_NO_END_QUOTE", sbQuotedVal.toString().substring((sbQuotedVal.length()-(sbQuotedVal.length()-1)),(sbQuotedVal.length()-1)));
								return
									bRet;
							}
							sValue = st.nextToken();
							sbQuotedVal.append(sValue);
						}
                             while (!sValue.endsWith("\""));

						// strip the double quotes
						sValue=sbQuotedVal.toString().substring((sbQuotedVal.length()-(sbQuotedVal.length()-1)),
							(sbQuotedVal.length()-1));
					}
				}
				// The flag and value are set only once a value was read; a key at the end of the
				// line yields MISSING_ARGUMENTS.
				bServerSet[iKey] = true;
				sServerSetValue [iKey] = sValue;
				bRet = false;
			}
			else
			{
				rrvRv.addError("MISSING_ARGUMENTS");
			}
			return bRet;
		}


	/*****************************************************************
	 * getKeysAndValues() is used to populate the global arrays bServerSet and
	 * sServerSetValue with information from the StringTokenizer.
		* returns false on success and true on error
	 *****************************************************************/
	public static boolean getKeysAndValues(StringTokenizer st, RMI_ResponseVector rrvRv)
	{
		String sKey;
		int iKey;

		// All slots are cleared first so that keys from an earlier command do not carry over into
		// this one.
		for(int i = 0; i < NUMBER_SERVER_ADD_KEYS; i++)
		{
			bServerSet[i] = false;
			sServerSetValue[i] = "";
			sServerSetArg[i] = "";
		}


		while(st.hasMoreTokens())
		{
			sKey = st.nextToken();
			iKey = CMN_Utilities.ParseArguments(
								sKey,
								SERVER_ADD_COMMANDS);
				// -1 means no key matched and -2 means the word matched more than one key; either
				// stops parsing.
				if(iKey == -1)
			   {
				rrvRv.addError("INVALID_SERVER_SET_COMMAND", sKey);
			   	return true;
			   }
			   if(iKey == -2)
			   {
				rrvRv.addError("AMBIGUOUS_SERVER_SET_COMMAND", sKey);
			       	return true;
			   }

				// A key given twice keeps its last value.
				sServerSetArg[iKey] = sKey;
				if(getValue(iKey, st, rrvRv))
				{
					return true;
				}
			}

		return false;
	}

	/**************************************************
	* The handleServerAdd() method takes a string list of servers
	* and adds the servers to all specified VR's/Ports.
	**************************************************/
	public static boolean handleServerAdd (StringTokenizer st,
	        		       String serverList,
					       Vector vPorts,
					  	   String Command,
					  	   RMI_ResponseVector rrvRv)
	{
		boolean bErrorFound = false;
		String sServerIdToken = "";
		int iMapPort = -78;


		// "@" selects all servers elsewhere, which has no meaning when adding.
		if(serverList.equals("@"))
		{
			rrvRv.addError("NO_SERVERS_SPECIFIED");
			return true;
		}


		if(getKeysAndValues(st, rrvRv))
		{
			return true;
		}

		CMN_IpAddr sServerInetAddr = null;
		CMN_IpAddr addrServerSet = null;
        // If an address is supplied as parameter, it has to be valid
		if (bServerSet [SERVER_ADD_SET_ADDRESS]) {
			try {
				addrServerSet = new CMN_IpAddr(sServerSetValue [SERVER_ADD_SET_ADDRESS]);
			} catch (Exception exception) {
				rrvRv.addError ("INVALID_SERVER_ADDR", sServerSetValue [SERVER_ADD_SET_ADDRESS]);
				return true;
    	   }
		}

        StringTokenizer stServerTok = new StringTokenizer(serverList, "+");

        while (stServerTok.hasMoreTokens()) {
			       // This is reset for each id, because the port loop below may replace it with
			       // the reparsed id.
			       sServerInetAddr = addrServerSet;
				sServerIdToken = stServerTok.nextToken();
				SRV_ConfigServer.log(5, "SRV_Server.handleServerAdd, sServerIdToken=[" +  sServerIdToken + "]\n");

			// Get server's IP address
			if (!bServerSet [SERVER_ADD_SET_ADDRESS]) {
				try {
					sServerInetAddr = new CMN_IpAddr (sServerIdToken);
				} catch (Exception e1) {
					rrvRv.addError ("INVALID_SERVER_ADDR", sServerIdToken);
					SRV_ConfigServer.log(5, "SRV_Server.handleServerAdd, sServerIdToken=[" +  sServerIdToken + "] is invalid address\n");
                    continue;
				}
			}

                    CMNIfAddress address = new CMNIfAddress();
                    address.setAddress(sServerInetAddr);
                    // A return of 0 rejects this id before any port is tried. This error does not
                    // set bErrorFound.
                    if (0 == SRV_ConfigServer.api.getAddressConfigureInfo(address)) {
                    	rrvRv.addError("NO_COLLOCATE");
                    	SRV_ConfigServer.log(5, "SRV_Server.handleServerAdd, sServerIdToken=[" +  sServerIdToken + "] is collocated / windows\n");
                    	continue;
                    }


			SRV_ConfigServer.log(5, "SRV_Server.handleServerAdd, sServerInetAddr=[" +  sServerInetAddr + "]\n");
			if (System.getProperty("LB_VIRTUAL_LAN") == null) {
                SRV_ConfigServer.log(5, "SRV_Server.handleServerAdd, 2 sServerInetAddr=[" +  sServerInetAddr + "]\n");
            }
            SRV_ConfigServer.log(5, "SRV_Server.handleServerAdd, 3 sServerInetAddr=[" +  sServerInetAddr + "]\n");

			SRV_ConfigServer.log(5, "SRV_Server.handleServerAdd sServerIdToken=[" +  sServerIdToken + "] NFA=[" +  SRV_ConfigServer.TheExecutor.NFA + "] iMapPort=" + iMapPort + "\n");

            SRV_ConfigServer.log(5, "SRV_Server.handleServerAdd, 4 sServerInetAddr=[" +  sServerInetAddr + "]\n");

			boolean bContinue = true;
			Enumeration ePort = vPorts.elements();

			while(ePort.hasMoreElements() && bContinue)
			{
				CMNPort cPort = (CMNPort)ePort.nextElement();
				int errorCode = 0;
				// Parse the server id with the IP version of the cluster address
                CMN_IpAddr addrClusterAddress = cPort.MyCluster.getAddress();

                try {
                    CMN_IpAddr sServerInetAddrParsed = new CMN_IpAddr (sServerIdToken, addrClusterAddress.getIpVersion());
                    // The id is reparsed with the cluster's IP version. When an address key was
                    // given and the id parses, the two must be equal, or this port is skipped. If
                    // the id does not parse, the exception is ignored and the address from the key
                    // is used.
                    if (bServerSet [SERVER_ADD_SET_ADDRESS] && ( !sServerInetAddr.equals(sServerInetAddrParsed)  ) ) {
                       SRV_ConfigServer.log(5, "SRV_Server.handleServerAdd, id=address, != ip=address\n");
                        rrvRv.addError ("SERVER_IS_BAD_IP", sServerIdToken, addrServerSet.toString());
                        continue;
                    }
                    sServerInetAddr = sServerInetAddrParsed;
			    } catch (Exception e1) {
                }

				// A server can only be added to a cluster of the same IP version.
				if(addrClusterAddress.getIpVersion() != sServerInetAddr.getIpVersion())
				{
					rrvRv.addError ("SERVER_IP_VERSION_INCOMPATIBLE", sServerInetAddr.toString(), addrClusterAddress.toString());
					continue;
				}

				errorCode = cPort.InsertServer(sServerIdToken, sServerInetAddr, iMapPort);
				if(0 == errorCode)
				{
					rrvRv.addSuccess("SERVER_ADDED", sServerIdToken,  (String.valueOf (cPort.PortNumber)), cPort.MyCluster.sClusterId);
					continue;
				}
				bErrorFound = true;
				// add server failed.
				switch(errorCode)
				{
				case -48:
					rrvRv.addError("INVALID_SERVER_TYPE");
					bContinue = false;
					break;

				case -85:
					rrvRv.addError ("SERVER_LENGTH_INVALID", sServerIdToken);
					bContinue = false;
					break;

				case -20:
					rrvRv.addError("INVALID_SERVER_WEIGHT", sServerSetValue[SERVER_SET_WEIGHT]);
					bContinue = false;
					break;

				case -43:
					rrvRv.addError("SERVER_IS_CLUSTER", sServerIdToken);
					bContinue = false;
					break;

				case -17:
				//Invalid Address
					rrvRv.addError ("INVALID_SERVER_ADDRESS", sServerIdToken);
					bContinue = false;
					break;

				case -12:
					SRV_ConfigServer.log (0, "Server add error:  PORTNOTEXIST.\n");
					rrvRv.addError ("SERVER_NOT_ADDED");
					break;

				case -10:
					SRV_ConfigServer.log (0, "Server add error:  BADPORTNUMBER.\n");
					rrvRv.addError ("SERVER_NOT_ADDED");
					break;

				case -5:
					SRV_ConfigServer.log (0, "Server add error:  CLUSTERNOTEXIST.\n");
					rrvRv.addError ("SERVER_NOT_ADDED");
					break;

				case -81:
					rrvRv.addError ("SERVERID_ADDRESS_CONFLICT");
					break;

				case -80:
					SRV_ConfigServer.log (0, "Server add error:  BADSERVERID.\n");
					rrvRv.addError ("SERVER_NOT_ADDED");
					break;

				case -49:
					SRV_ConfigServer.log (0, "Server add error:  BADSERVERROUTERADDR.\n");
					rrvRv.addError ("SERVER_NOT_ADDED");
					break;

				case -32:
					SRV_ConfigServer.log (0, "Server add error:  TOOMANYSERVERS.\n");
					rrvRv.addError ("SERVER_NOT_ADDED");
					break;

				case -78:
					SRV_ConfigServer.log (0, "Server add error:  BADMAPPORT.\n");
					rrvRv.addError ("SERVER_NOT_ADDED");
					break;

				case -77:
					SRV_ConfigServer.log (0, "Server add error:  MAPPORTNOTAVAILABLE.\n");
					rrvRv.addError ("SERVER_NOT_ADDED");
					break;

				case -58:
					SRV_ConfigServer.log (0, "Server add error:  NOCOLLOCATEREMOTE.\n");
					rrvRv.addError ("SERVER_NOT_ADDED");
					break;

				case -71:
					rrvRv.addError("SERVER_LICENSE_NOT_FOUND");
					break;

				case -99:
					SRV_ConfigServer.log (0, "Server add error:  UNKNOWNERROR.\n");
					rrvRv.addError("SERVER_NOT_ADDED");
					break;

				case -19:
					SRV_ConfigServer.log (0, "Server add error:  SERVERNOTEXIST.\n");
					rrvRv.addError ("SERVER_NOT_ADDED");
					break;

                case -28:
                	rrvRv.addError("OUT_OF_MEMORY");
					break;

                case -87:
                	rrvRv.addError("INVALID_ROUTER_SET");
					break;

                default:
					rrvRv.addError("SERVER_NOT_ADDED");
                	break;
		        // Case order does not matter in a switch, so -18, -83 and -86 are still matched
		        // even though they follow default. The continue in -18 and -86 moves on to the
		        // next port, not just out of the switch.
		        case -18:
					rrvRv.addError("SERVER_ALREADY_EXISTS", sServerIdToken,(String.valueOf (cPort.PortNumber)), cPort.ClusterId);
                    continue;
                case -83:
					rrvRv.addError("HA_DUPLICATE_REACH", sServerIdToken);
					bContinue = false;
					break;
                case -86:
                    rrvRv.addError("SERVER_MISSING_ACTIVECOOKIE");
                    continue;
				}
			}  // end of while ePort
		} // next stServerTok
		return bErrorFound;
	}


	/**************************************************
	* The handleServerSet() method takes a string list of servers
	* and sets the specified keys and values to those servers.
	**************************************************/
	public static boolean handleServerSet (Vector vServers,
					   StringTokenizer st,
					  	   RMI_ResponseVector rrvRv,
					  	   byte bManager)
	{
		boolean bErrorFound = false;
		boolean bError = false;
		boolean bSticky = false;

		int iRet;

		// Now all keys and values will be placed into a string array where the index in the array
		// indicates the particular attribute key that has been specified by the user.
		if (bManager == 0)
			if(getKeysAndValues(st, rrvRv))
		    {
			return true;
		    }


// 		Synchronize with the manager while setting fixedwt & wt in order not to lose the values
      synchronized(bManagerWait)
      {
        Enumeration eServer = vServers.elements();

        while(eServer.hasMoreElements())
        {
        CMNServer cServer = (CMNServer)eServer.nextElement();

        // CHECK THIS IS 'server add' syntax
        if ((bManager == 0) && (bServerSet[SERVER_ADD_SET_ADDRESS])) { // address is only valid string in 'server add'
			rrvRv.addError("INVALID_SERVER_SET_COMMAND", sServerSetArg[SERVER_ADD_SET_ADDRESS]);
		    bErrorFound = true;
		}

		if ((bManager == 0) && (bServerSet[SERVER_ADD_SET_MAPPORT])) { // mapport is only valid string in 'server add'
			rrvRv.addError("INVALID_SERVER_SET_COMMAND", sServerSetArg[SERVER_ADD_SET_MAPPORT]);
			bErrorFound = true;
		}
        // FIXEDWEIGHT COMMAND
		if (bServerSet[SERVER_SET_FIXEDWEIGHT]) { // uses 'fixedwt'
			if(0 == cServer.setFixedWeight(sServerSetValue[SERVER_SET_FIXEDWEIGHT]))
				rrvRv.addSuccess ("VALID_SERVER_FIXEDWEIGHT", cServer.getServerKey ());
			else
			{
				rrvRv.addError("INVALID_SERVER_FIXEDWEIGHT", sServerSetValue[SERVER_SET_FIXEDWEIGHT]);
				bErrorFound = true;
			}
		}
        // WEIGHT COMMAND
		if (bServerSet[SERVER_SET_WEIGHT]) { // uses 'wt'
			if(0 == cServer.setWeight(sServerSetValue[SERVER_SET_WEIGHT])) {
                rrvRv.addSuccess ("VALID_SERVER_WEIGHT_EXTENDED", cServer.getServerKey (), String.valueOf (cServer.Port), cServer.ClusterId);
                // The weight-change notice is added only when the manager is running and the
                // server's fixed weight is 0.
                if ((SRV_ConfigServer.managerRunning == true) &&
                	(cServer.getFixedWeight() == 0))
                   	rrvRv.addSuccess("SERVER_WEIGHT_WILL_CHANGE");
            }
			else
			{
				rrvRv.addError("INVALID_SERVER_WEIGHT", sServerSetValue[SERVER_SET_WEIGHT]);
				bErrorFound = true;
			}
		}

       // ENCAPSULATION COMMANDS
       //
		// all encapsulation commands are processed before the status is sent
        bError = false; // set when any encapsulation key is given
        if (bServerSet[SERVER_SET_ENCAPENABLE]) { // uses 'encapforward'
             if(cServer.setEncapForwarding(sServerSetValue[SERVER_SET_ENCAPENABLE]) != 0) {
               rrvRv.addError("INVALID_ENCAPFORWARD_SETTING", sServerSetValue[SERVER_SET_ENCAPENABLE]);
               bErrorFound = true;
             }
             bError=true;
		}
		if (bServerSet[SERVER_SET_ENCAPCOND]) { // uses 'encapcond'
             if(0 != cServer.setEncapCond(sServerSetValue[SERVER_SET_ENCAPCOND])) {
               rrvRv.addError("INVALID_SERVER_ENCAPCOND", sServerSetValue[SERVER_SET_ENCAPCOND]);
               bErrorFound = true;
            }
             bError=true;
		} // if SERVER_SET_ENCAPCOND
		if (bServerSet[SERVER_SET_ENCAPTYPE]) { // uses 'encaptype'
             if(0 != cServer.setEncapType(sServerSetValue[SERVER_SET_ENCAPTYPE])) {
               rrvRv.addError("INVALID_SERVER_ENCAPTYPE", sServerSetValue[SERVER_SET_ENCAPTYPE]);
               bErrorFound = true;
            }
             bError=true;
		} // if SERVER_SET_ENCAPTYPE

	   // STICKY COMMAND
       //
        bSticky = false;
		if (bServerSet[SERVER_SET_STICKY]) { // uses 'sticky'
            // Stickiness is only valid when the port's selection algorithm is conn + affin.
            if(cServer.MyPort.SelectionAlgorithm == 2)
            {
                if (0 != cServer.setStickyFlag(sServerSetValue[SERVER_SET_STICKY])) {
                    rrvRv.addError("INVALID_STICKY_SETTING");
                    bErrorFound = true;
                }
                bSticky = true;
            }
            else
                rrvRv.addError("Error:Stickiness is valid only with conn+affin\n");
		}

       if (bError) {// actually process the encap commands
            // A nonzero result from 101 to 104 names which encap value was refused; any other code
            // only marks the failure.
            iRet = SRV_ConfigServer.api.setServerStatus(cServer);
    		SRV_ConfigServer.updateGUI(cServer.getUpdateObject(2));

    		if (iRet != 0)
    		{ // setting the encapsulation values failed
                bErrorFound = true;
                SRV_ConfigServer.Log.write (5, "SRV_ConfigServer.api.setServerStatus Error =  " + iRet);
     						switch (iRet)
     						{
     						   case 101:
     								rrvRv.addError("INVALID_SERVER_ENCAPCOND", sServerSetValue[SERVER_SET_ENCAPCOND]);
     								break;
     						   case 102:
     								rrvRv.addError("INVALID_SERVER_ENCAPTYPE", sServerSetValue[SERVER_SET_ENCAPTYPE]);
     							   break;
     						   case 103:
     								rrvRv.addError("INVALID_ENCAPFORWARD_SETTING", sServerSetValue[SERVER_SET_ENCAPENABLE]);
     								break;
     						   case 104:
     								rrvRv.addError("ERROR_ENCAP_DISABLED");
     							   break;
     						   default:
     								break;
     						}
    		} else {
        		// Only an exact "yes" or "no" produces a message; any other value accepted by
        		// setEncapForwarding reports nothing.
        		if (bServerSet[SERVER_SET_ENCAPENABLE]) { // uses "encapforward"
        		   if (sServerSetValue[SERVER_SET_ENCAPENABLE].equals("yes"))
        		   {
        				rrvRv.addSuccess("SUCCESS_SERVER_ENCAP_ENABLED", cServer.getServerKey (), String.valueOf (cServer.Port), cServer.ClusterId);
        		   }
        		   else  if(sServerSetValue[SERVER_SET_ENCAPENABLE].equals("no"))
        		   {
        				rrvRv.addSuccess("SUCCESS_SERVER_ENCAP_DISABLED", cServer.getServerKey (), String.valueOf (cServer.Port), cServer.ClusterId);
        		   }
        		}
                // The SetEncapType and SetEncapCond flags are cleared after the success message,
                // so a later command does not report them again.
                if(cServer.SetEncapType == 1) {
            			rrvRv.addSuccess("SUCCESS_SERVER_ENCAPTYPE_SET", cServer.getServerKey (), String.valueOf (cServer.Port), cServer.ClusterId);
                    cServer.SetEncapType = 0;
            	}
                if (cServer.SetEncapCond == 1) {
            			rrvRv.addSuccess("SUCCESS_SERVER_ENCAPCOND_SET", cServer.getServerKey (), String.valueOf (cServer.Port), cServer.ClusterId);
                    cServer.SetEncapCond = 0;
            	}
    	    }
       } // got successful or unsuccessful result in setServerStatus for the encap commands
	   // bSticky is set whenever the selection algorithm allowed the key. Both "yes" and "no"
	   // produce the same success message.
	   if (bSticky && bServerSet[SERVER_SET_STICKY]) { // uses 'sticky' string for keyword
		    if(sServerSetValue[SERVER_SET_STICKY].equals("yes")) {
    	 		rrvRv.addSuccess("VALID_SERVER_STICKY", cServer.getServerKey ());
            }
            else if(sServerSetValue[SERVER_SET_STICKY].equals("no")) {
        		rrvRv.addSuccess("VALID_SERVER_STICKY", cServer.getServerKey ());
            }
		}

       // ADVISOR COMMANDS
       //
		if (bServerSet[SERVER_SET_ADVISORREQUEST]) { // uses "advisorrequest"
			// Advisor keys are accepted only in KND or WTE mode.
			if(SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
                if(0 == cServer.setAdvisorRequest(sServerSetValue[SERVER_SET_ADVISORREQUEST]))
					rrvRv.addSuccess("VALID_SERVER_ADVISORREQUEST", cServer.getServerKey ());
                else {
					rrvRv.addError("INVALID_SERVER_ADVISORREQUEST2");
					bErrorFound = true;
				}
            }
            else {  // only supported in KND or WTE mode
				rrvRv.addError("INVALID_SERVER_SET_COMMAND", sServerSetArg[SERVER_SET_ADVISORREQUEST]);
			    bErrorFound = true;
			}
		}
		if (bServerSet[SERVER_SET_ADVISORRESPONSE]) { // uses "advisorresponse"
			if(SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
                if(0 == cServer.setAdvisorResponse(sServerSetValue[SERVER_SET_ADVISORRESPONSE]))
					rrvRv.addSuccess("VALID_SERVER_ADVISORRESPONSE", cServer.getServerKey ());
                else {
					rrvRv.addError("INVALID_SERVER_ADVISORRESPONSE2");
					bErrorFound = true;
				}
            }
            else {  // only supported in KND or WTE mode
				rrvRv.addError("INVALID_SERVER_SET_COMMAND", sServerSetArg[SERVER_SET_ADVISORRESPONSE]);
			    bErrorFound = true;
			}
		}
        } // while more elements
    } // synch scope
		return bErrorFound;
	}


	/**************************************************
	* The getConfiguredClusters() method takes a string list of cluster id's
	* and returns a vector of cluster objects containing the clusters specified in
	* the string list.
	**************************************************/
    public static Vector getConfiguredClusters(String sClusterList) {
        Enumeration eCluster;
        CMNCluster cTempClust;
        boolean bError = false;
        String sUserAddr;
        Vector vReturnVector = new Vector();

        // "@" selects every cluster in the executor's table.
        if(!sClusterList.equals("@")) {
            StringTokenizer stClusterListTok =
							                   new StringTokenizer(sClusterList,
									               "+");

            while(stClusterListTok.hasMoreElements()) {
                sUserAddr = (String)stClusterListTok.nextElement();
                cTempClust = SRV_ConfigServer.TheExecutor.SelectCluster(sUserAddr);
                if(null != cTempClust) {
                    vReturnVector.addElement(cTempClust);
                } else {
                    // stop at the first unknown cluster
                    bError = true;
                    break;
                }
            }
        } else {
            eCluster = SRV_ConfigServer.TheExecutor.ClusterTable.elements();

            while(eCluster.hasMoreElements())
                vReturnVector.addElement(eCluster.nextElement());
        }

        // The result is null only when no cluster was found and an id was unknown. Clusters found
        // before an unknown id are still returned, and "@" with no clusters gives an empty vector.
        if((0 == vReturnVector.size()) && bError) {
            vReturnVector = null;
        }

        return vReturnVector;
    }

	/**************************************************
	* The getConfiguredPorts() method takes a vector of cluster objects
	* and a string list of ports, and returns a vector of port objects
	* containing the ports specified in the string list.  This method is
	* called when a command affecting ports is executed.  The user
	* may specify a list of ports for several clusters at once or the symbol
	* '@', which signifies all configured ports for the specified cluster(s).
	**************************************************/
    public static Vector getConfiguredPorts(Vector vClusters, String sPortList) {
        Enumeration eCluster, ePort;
        CMNCluster cTempClust;
        CMNPort cTempPort;
        boolean bError = false;
        String sPortToken;
        Vector vReturnVector = new Vector();

        eCluster = vClusters.elements();

        // Each port id is looked up in every selected cluster; ids missing from a cluster are
        // skipped.
        while(eCluster.hasMoreElements()) {
            cTempClust = (CMNCluster)eCluster.nextElement();

            if(sPortList.equals("@")) {
                ePort = cTempClust.PortTable.elements();

                while(ePort.hasMoreElements())
                    vReturnVector.addElement(ePort.nextElement());
            } else {
                StringTokenizer stPortListTok =
			        	           new StringTokenizer(sPortList,
            					       "+");

                while(stPortListTok.hasMoreElements()) {
                    sPortToken = (String)stPortListTok.nextElement();
                    cTempPort = cTempClust.SelectPort(sPortToken);

                    if(cTempPort != null)
                        vReturnVector.addElement(cTempPort);
                    else
                        bError = true;
                }
            }
        }

        // The result is null only when nothing matched and some id failed.
        if((0 == vReturnVector.size()) && bError)
            vReturnVector = null;

        return vReturnVector;
    }

	/**************************************************
	* The getConfiguredPorts() method takes a single cluster object and
	* a string list of ports, and returns an enumeration of port objects
	* containing the ports specified in the string list.  This method is
	* called when a command affecting ports is executed.  The user
	* may specify a list of ports or the symbol '@', which signifies all configured
	* ports for the specified cluster.
	**************************************************/
	public static Enumeration getConfiguredPorts (CMNCluster cClust, String sPortList) {
		// This overload skips unknown ids silently and never returns null; if nothing matches, the
		// enumeration is empty.
		Enumeration ePort;
		CMNPort cTempPort;
		String sPortToken;
		Vector vPortStorage = new Vector ();
		Enumeration ePorts = null;
		if (sPortList.equals ("@")) {
			ePort = cClust.PortTable.elements ();
			while (ePort.hasMoreElements ()) {
				cTempPort = (CMNPort)ePort.nextElement ();
				vPortStorage.addElement (cTempPort);
		    }
	   	} else {
		  	StringTokenizer stPortListTok = new StringTokenizer (sPortList, "+");
        	while (stPortListTok.hasMoreElements ()) {
		   		sPortToken = (String)stPortListTok.nextElement ();
			   	cTempPort = cClust.SelectPort (sPortToken);
			   	if (cTempPort != null)
					vPortStorage.addElement (cTempPort);
		  	}
	}
			ePorts = vPortStorage.elements ();
			return ePorts;
	}


	/**************************************************
	* The getConfiguredServers() method takes a vector of port objects
	* and a string list of server id's, and returns a vector of server objects
	* containing the servers specified in the string list, or null if none
	* was found.  This method is called when a command affecting servers is
	* executed.  The user may specify a list of server id's or the symbol '@',
	* which signifies all configured servers for the specified port.
	**************************************************/
    public static Vector getConfiguredServers(Vector vPorts,
                                              String sServerList,
                                              RMI_ResponseVector rrvRv,
                                              int iCommand) {
        Enumeration ePort;
        Enumeration eServer;
        CMNPort cTempPort;
        CMNServer cServer = null;
        String sServerToken;
        Vector vReturnVector = new Vector();

        ePort = vPorts.elements();

        while(ePort.hasMoreElements()) {
            cTempPort = (CMNPort)ePort.nextElement();

            if(sServerList.equals("@")) {
                eServer = cTempPort.ServerTable.elements();

                while(eServer.hasMoreElements())
                    vReturnVector.addElement(eServer.nextElement());
            } else {
                StringTokenizer stServerListTok =
			                        new StringTokenizer(sServerList,
					                                    "+");

                while(stServerListTok.hasMoreElements()) {
                    sServerToken = (String)stServerListTok.nextElement();

                    String sIdCandidate = cTempPort.FindServerId(sServerToken);

                    if(sIdCandidate != null) {
                        // An id of "*" from FindServerId is skipped without an error.
                        if(sIdCandidate.equals("*")) {
                            continue;
                        }

                        cServer = cTempPort.SelectServer(sIdCandidate);
                        if(cServer != null)
                            vReturnVector.addElement(cServer);
                    }

                    // For add, status and report, a missing id is skipped silently. Other commands
                    // report it once per port.
                    if((sIdCandidate == null || cServer == null) &&
                        ((SERVER_ADD == iCommand) ||
                         (SERVER_STATUS == iCommand) ||
                         (SERVER_REPORT == iCommand)))
                        continue;

                    if((sIdCandidate == null) || (cServer == null)) {
                        rrvRv.addError("SERVER_ADDRESS_NONEXISTENT", sServerToken, String.valueOf (cTempPort.PortNumber), cTempPort.ClusterId);
                    }
                }
            }
        }

        // The result is also null when "@" finds no servers, so remove or set on an empty port
        // reports INVALID_SERVER_LIST.
        if(vReturnVector.size() == 0)
            vReturnVector = null;

        return vReturnVector;
    }

	/**************************************************
	* The getConfiguredServers() method takes a single port
	* object and a string list of server id's, and returns an enumeration
	* of server objects contained in the string list.  This method is
	* called when a command affecting servers is executed.  The user
	* may specify a list of server id's or the symbol '@', which signifies
	* all configured servers for the specified port.
	**************************************************/
	public static Enumeration getConfiguredServers (CMNPort cTempPort, String sServerList) {
		// This overload looks each id up directly with SelectServer, without FindServerId. It
		// skips unknown ids and never returns null.
		String sServerToken;
		CMNServer cTempServer;
		CMNServer cServer;
		Enumeration eServer;
		Vector vServerStorage = new Vector ();
		if (sServerList.equals ("@")) {
			eServer = cTempPort.ServerTable.elements ();
			while (eServer.hasMoreElements ()) {
				cTempServer = (CMNServer)eServer.nextElement ();
				vServerStorage.addElement (cTempServer);
		    }
		} else {
			StringTokenizer stServerListTok = new
			StringTokenizer (sServerList, "+");
   		while (stServerListTok.hasMoreElements ()) {
		  		sServerToken = (String)stServerListTok.nextElement ();
				cServer = cTempPort.SelectServer (sServerToken);
				if (cServer != null)
					vServerStorage.addElement (cServer);
			}
		}
		eServer = vServerStorage.elements ();
		return eServer;
	}

	public static int getNumMacPorts(Vector vPorts) {
        Enumeration ePort;
        CMNPort cPort;
        int NumMACPorts = 0;

        ePort = vPorts.elements();

        while(ePort.hasMoreElements()) {
            cPort = (CMNPort)ePort.nextElement();

            // Counts the ports whose getMethod() returns 0.
            if(0 == cPort.getMethod())
                NumMACPorts++;
        }

        return NumMACPorts;
    }

    private static int validMapport(String mPort)    // Port number must be in the interval (0, 65535]
	{
		try
		{
			// Examples: "80" gives 80; "0" and "65536" give -1; a non-numeric or null string gives
			// -1 through the exception.
			int iPort = Integer.parseInt(mPort);
            if((iPort > 0) && (iPort <= 65535))
				return iPort;
            else
				return -1;
        }
			catch(Exception exception)
		{
			return -1;
		}
	}
    private static boolean validListenerProtocol(String lProtocol) {
		// Stores the code in _iListenerProtocol as a side effect, so the field changes even when
		// false is returned.
		_iListenerProtocol = getProtocol(lProtocol);
        if(-1 == _iListenerProtocol)
			return false;
        else
			return true;
	}

    private static boolean validServerProtocol(String sProtocol) {
		// Stores the code in _iServerProtocol as a side effect, so the field changes even when
		// false is returned.
		_iServerProtocol = getProtocol(sProtocol);
        if(-1 == _iServerProtocol)
			return false;
        else
			return true;
	}

    private static int getProtocol(String sProtocol) {
        // Matching ignores case: "HTTP" gives 1, "https" gives 2, anything else gives -1. A null
        // string throws NullPointerException.
        if(sProtocol.toLowerCase().equals("http"))
			return 1;
        else if(sProtocol.toLowerCase().equals("https"))
			return 2;
        else
			return -1;
	}

    private static RMI_ResponseVector getHelpFor(StringTokenizer st, boolean bFullHelp)
	{
		return SRV_Help.server_help(st, bFullHelp);
	}
}
