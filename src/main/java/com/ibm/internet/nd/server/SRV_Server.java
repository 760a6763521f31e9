/*
 * Parses and runs the server subcommands (add, remove, up, down, report, set and status) against
 * the executor's cluster, port and server tables, recording each outcome as a message key in an
 * RMI_ResponseVector. handle is the entry point: it checks that the executor is running, reads the
 * subcommand and splits the cluster:port:server spec, then narrows clusters to ports to servers
 * through the getConfigured* helpers before it dispatches. An add runs through handleServerAdd,
 * which checks every attribute and address before inserting the servers. After a clean add,
 * handleServerSet applies the remaining attributes with index 1, which allows returnaddress and
 * deletes a server whose attributes fail. Several helpers re-tokenize the full command string and
 * skip its first three tokens to reach the attribute/value pairs. SRV_ConfigServer mode checks
 * decide which attributes apply.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every method is static, so callers never create an instance; the handlers share state only
 * through SRV_ConfigServer's static tables and flags.
 */
public class SRV_Server implements CMN_Interface {
	String COPYRIGHT = "(C) Copyright Acme Networks 2000, All Rights Reserved.\n";

	/**
	 * Handed to CMN_Utilities.ParseArguments, whose result is compared with the SERVER_* index
	 * constants below, so the order of the words here must match those numbers.
	 */
	public static final String SERVER_COMMANDS = "add remove up down report set status";
	public static final String ADD_COMMAND = "add";
	public static final String REMOVE_COMMAND = "remove";
	public static final String UP_COMMAND = "up";
	public static final String DOWN_COMMAND = "down";
	public static final String REPORT_COMMAND = "report";
	public static final String SET_COMMAND = "set";
	public static final String STATUS_COMMAND = "status";

	/**
	 * Indexes of the words in SERVER_COMMANDS; handle switches on them, and getConfiguredServers
	 * tests the literals 0, 4 and 6, which are SERVER_ADD, SERVER_REPORT and SERVER_STATUS.
	 */
	public static final int SERVER_ADD = 0;
	public static final int SERVER_REMOVE = 1;
	public static final int SERVER_UP = 2;
	public static final int SERVER_DOWN = 3;
	public static final int SERVER_REPORT = 4;
	public static final int SERVER_SET = 5;
	public static final int SERVER_STATUS = 6;

	/**
	 * The word order fixes the SERVER_SET_* indexes below; isRouterAddressBad and
	 * isReturnAddressBad test the literals 2 and 6 against this list.
	 */
	public static final String SERVER_SET_COMMANDS = "weight type router sticky collocated fixedweight returnaddress cookievalue advisorrequest advisorresponse";
	public static final String WEIGHT_COMMAND = "weight";
	public static final String TYPE_COMMAND = "type";
	public static final String ROUTER_COMMAND = "router";
	public static final String STICKY_COMMAND = "sticky";
	public static final String COLLOCATED_COMMAND = "collocated";
	public static final String FIXEDWEIGHT_COMMAND = "fixedweight";
	public static final String RETURNADDRESS_COMMAND = "returnaddress";
	public static final String COOKIEVALUE_COMMAND = "cookievalue";
	public static final String ADVISORREQUEST_COMMAND = "advisorrequest";
	public static final String ADVISORRESPONSE_COMMAND = "advisorresponse";

	public static final int SERVER_SET_WEIGHT = 0;
	public static final int SERVER_SET_TYPE = 1;
	public static final int SERVER_SET_ROUTER = 2;
	public static final int SERVER_SET_STICKY = 3;
	public static final int SERVER_SET_COLLOCATED = 4;
	public static final int SERVER_SET_FIXEDWEIGHT = 5;
	public static final int SERVER_SET_RETURNADDRESS = 6;
	public static final int SERVER_SET_COOKIEVALUE = 7;
	public static final int SERVER_SET_ADVISORREQUEST = 8;
	public static final int SERVER_SET_ADVISORRESPONSE = 9;

	/**
	 * Attributes accepted only by add; getAddressValue, getMapPortValue and handleServerSet look
	 * them up in this short list, where address is 0 and mapport is 1.
	 */
	protected static final String SERVER_ADD_ARGS = "address mapport";
	protected static final String ADDRESS_ARG = "address";
	protected static final String MAPPORT_ARG = "mapport";
	protected static final int SERVER_SET_ADDRESS = 0;
	protected static final int SERVER_SET_MAPPORT = 1;

	/**
	 * The set words come first, so an index taken from this combined list can be compared with the
	 * SERVER_SET_* constants, as handleServerAdd and the value scanners do for the two advisor
	 * attributes.
	 */
	public static final String SERVER_ADD_COMMANDS = SERVER_SET_COMMANDS + " " + SERVER_ADD_ARGS;
	//--------------------------------------------------------------
	//--------------------------------------------------------------
	public static RMI_ResponseVector handle(StringTokenizer st, String sServerCommand) {
		// Collects every error, success and info key for the caller; each exit path returns it
		// instead of throwing.
		RMI_ResponseVector rc = new RMI_ResponseVector();
		String sCommand = new String();
		String sClusterList = new String();
		String sPortList = new String();
		String sServerList = new String();
		int iCommand = 0;
		int iStatus = 0;
		int iServerValueIndex = 0;

		// Nothing else is parsed while the executor is down, so a bad command still gets only
		// EXECUTOR_NOT_RUNNING.
		if (true != SRV_ConfigServer.executorRunning) {
			rc.addError("EXECUTOR_NOT_RUNNING");
			return rc;
		} else {
			if (st.hasMoreTokens()) {
				sCommand = st.nextToken();
				// From here the tokenizer sits just after the subcommand, and the next token must
				// be the cluster:port:server spec.
				iCommand = CMN_Utilities.ParseArguments(sCommand, SERVER_COMMANDS);
			} else {
				rc.addError("MISSING_ARGUMENTS");
				rc.addInfo("USAGE");
				rc.addVector(getHelpFor(st, true));
				return rc;
			}
		}

		try {
			//---------------------------------------------------------
			// Everything in the "server" component is specified in the
			// cluster:port:server format.
			//---------------------------------------------------------
			String[] sSpecs = CMN_Utilities.parseClusterPortServer(st.nextToken());
			if (null != sSpecs) {
				sClusterList = sSpecs[0];
				sPortList = sSpecs[1];
				sServerList = sSpecs[2];
			} else {
				throw new NoSuchElementException();
			}
		} catch (NoSuchElementException e) {
			// The help is chosen by the subcommand word alone, because the tokenizer may already
			// be exhausted.
			rc.addVector(getHelpFor(new StringTokenizer(sCommand, " "), false));
			return rc;
		}

		// A ":" part means every configured entry; otherwise the part is a "+"-separated list of
		// names.
		Vector v_clusters = getConfiguredClusters(sClusterList);
		if ((null == v_clusters) || (v_clusters.isEmpty())) {
			rc.addError("INVALID_CLUSTER_LIST");
			return rc;
		}

		// Each port name is looked up in every selected cluster, so one port number can yield a
		// port from each cluster.
		Vector v_ports = getConfiguredPorts(v_clusters, sPortList);
		if ((null == v_ports) || (v_ports.isEmpty())) {
			rc.addError("INVALID_PORT_LIST");
			return rc;
		}

		// May already have put SERVER_ADDRESS_NONEXISTENT or SERVERID_NOT_UNIQUE into rc, and
		// returns null when no server matched.
		Vector v_servers = getConfiguredServers(v_ports, sServerList, rc, iCommand);

		// The test reduces to "add, or at least one server was found"; the other subcommands need
		// existing servers to act on.
		if ((SERVER_ADD == iCommand) || ((SERVER_ADD != iCommand) && (null != v_servers))) {
			//---------------------------------------------------------
			// Adding needs no existing servers; all other commands do.
			//---------------------------------------------------------
		} else {
			// INVALID_SERVER_LIST is added only when the lookup left no more specific error
			// behind.
			if (!rc.containsError()) {
				rc.addError("INVALID_SERVER_LIST");
			}
			return rc;
		}

		switch (iCommand) {
			case -2 :
				// Reached when ParseArguments returns -2, which this class treats as an
				// abbreviation that fits more than one command word.
				rc.addError("AMBIGUOUS_SERVER_COMMAND", sCommand);
				rc.addInfo("USAGE");
				rc.addVector(getHelpFor(st, true));
				break;

			case SERVER_ADD:
				{
					// handleServerAdd reads the attributes from sServerCommand, not from st, so st
					// still holds the attribute/value pairs after the spec. They are applied only
					// when the add reported no errors at all.
					if (!(handleServerAdd(st, sServerList, v_ports, sServerCommand, rc))) {
						if (st.hasMoreElements()) {
							// The server lookup is repeated because v_servers was built before the
							// insert and does not hold the new servers; index 1 tells
							// handleServerSet that this is part of an add.
							v_servers = getConfiguredServers(v_ports, sServerList, rc, iCommand);
							if (null != v_servers) {
								if (SRV_ConfigServer.modeRPE()) {
									SRV_RPEServer.handleServerSet(v_servers, st, rc, (byte) 1);
								} else {
									handleServerSet(v_servers, st, rc, (byte) 1);
								}
							}
						}
					}
					break;
				}

			case SERVER_REMOVE :
				{
					for (Enumeration e = v_servers.elements(); e.hasMoreElements();) {
						CMNServer s = (CMNServer) e.nextElement();
						// DeleteServer returns 0 on success; the server's own port removes it, so
						// servers spread across several ports are each deleted from their own
						// table.
						if (0 == s.MyPort.DeleteServer(s)) {
							rc.addSuccess(
								"SERVER_REMOVED",
								s.getServerKey(),
								String.valueOf(s.MyPort.PortNumber),
								s.ClusterAddress);
						} else {							
								rc.addError("SERVER_NOT_REMOVED");
							}
					}
					break;
				}

			case SERVER_UP :
				{
					for (Enumeration e = v_servers.elements(); e.hasMoreElements();) {
						CMNServer s = (CMNServer) e.nextElement();
						// Each server reports on its own, so one failure does not stop the rest of
						// the list.
						if (0 == s.setServerUp()) {
							rc.addSuccess(
								"SERVER_SET_UP",
								s.getServerKey(),
								new Integer(s.Port),
								s.ClusterAddress);
						} else {							
								rc.addError("SERVER_NOT_UP");
								iStatus |= 1;
							}
					}
					break;
				}

			case SERVER_DOWN :
				{
					for (Enumeration e = v_servers.elements(); e.hasMoreElements();) {
						CMNServer s = (CMNServer) e.nextElement();
						if (0 == s.setServerDown()) {
							rc.addSuccess(
								"SERVER_SET_DOWN",
								s.getServerKey(),
								new Integer(s.Port),
								s.ClusterAddress);
						} else {							
								rc.addError("SERVER_NOT_DOWN");
								iStatus |= 1;
							}
					}
					break;
				}

			case SERVER_REPORT :
				{
					//---------------------------------------------------
					// If appropriate, display header with names and fields.
					//---------------------------------------------------
					String sDelimiter = "SERVER_REPORT_DELIMITER";
					String sHeader = "SERVER_REPORT_HEADER";
					if (SRV_ConfigServer.modeRPE()) {
						sDelimiter += "_RPE";
						sHeader += "_RPE";
					} else if (SRV_ConfigServer.modeWTE()) {
						sDelimiter += "_WTE";
						sHeader += "_WTE";
					} else if (SRV_ConfigServer.modeMBL()) {
						sDelimiter += "_MBL";
						sHeader += "_MBL";
					}
					String lastClusterAddress = new String("");
					int lastPort = 0;
					boolean bFirstTime = true;
					// Servers arrive grouped by port, in the order the port loop in
					// getConfiguredServers built them. A new cluster/port heading opens whenever
					// the cluster address or port number changes. For example, servers on port 80
					// then port 443 give a heading, rows, a delimiter, a second heading, rows and
					// a final delimiter.
					for (Enumeration e = v_servers.elements(); e.hasMoreElements();) {
						CMNServer s = (CMNServer) e.nextElement();
						if (!(lastClusterAddress == s.ClusterAddress) || !(lastPort == s.MyPort.PortNumber)) {
							lastClusterAddress = s.ClusterAddress;
							lastPort = s.MyPort.PortNumber;
							// Every heading after the first starts with a delimiter that closes
							// the previous group's rows.
							if (bFirstTime == false) {
								rc.addInfo(sDelimiter);
							} else {
								bFirstTime = false;
							}
							rc.addInfo("CLUSTER_COLON");
							rc.addDebug(" " + s.ClusterAddress+ " ");
							rc.addInfo("PORT_COLON");
							rc.addDebug(" " + s.MyPort.PortNumber + "\n");
							rc.addInfo(sDelimiter);
							rc.addInfo(sHeader);
							rc.addInfo(sDelimiter);
						}
						rc.addVector(s.getReport());
					}
					// Closes the last group, but only when at least one heading was written.
					if (bFirstTime == false) {
						rc.addInfo(sDelimiter);
					}
					break;
				}

			case SERVER_SET :
				{
					if (SRV_ConfigServer.modeRPE()) {
						// Index 0 marks a plain set, so handleServerSet refuses returnaddress and
						// never deletes a server when an attribute fails.
						SRV_RPEServer.handleServerSet(v_servers, st, rc, (byte) iServerValueIndex);
					} else {
						handleServerSet(v_servers, st, rc, (byte) iServerValueIndex);
					}
					break;
				}

			case SERVER_STATUS :
				{
					for (Enumeration e = v_servers.elements(); e.hasMoreElements();) {
						CMNServer s = (CMNServer) e.nextElement();
						// Each server builds its own status lines; this only joins them in list
						// order.
						rc.addVector(s.getStatus());
					}
					break;
				}

			default :
				// Reached for any index not matched above, including a word that ParseArguments
				// cannot match.
				rc.addError("INVALID_SERVER_COMMAND", sCommand);
				rc.addInfo("USAGE");
					rc.addVector(getHelpFor(st, true));
			}
		return rc;
	}
	//---------------------------------------------------------
	// BEGIN FORMAL INTERFACE METHODS
	//---------------------------------------------------------

	public static boolean handleServerAdd(
		StringTokenizer st,
		String sServerList,
		Vector v_ports,
		String sServerCommand,
		RMI_ResponseVector rc) {
		// Returns true when any error was recorded, which keeps handle from applying the set
		// attributes. Checks run in order: a ":" server list is refused, the attribute names are
		// checked, then collocation, return address and router, then the address and mapport
		// values, and only then are servers inserted.
		boolean bHasErrors = false;
		int iServerValueIndex = 0;
		int iServerArgIndex = 0;
		int iHasServerValues = 0;
		Object rcList = null;
		StringTokenizer rctst = null;
		StringTokenizer rctst2 = null;
		// Each check helper consumes the tokenizer it is given, so every check gets a fresh
		// tokenizer over the same command string.
		rctst = new StringTokenizer(sServerCommand, " ");
		rctst2 = new StringTokenizer(sServerCommand, " ");

		// Add needs named servers; ":" is the all-entries form that the getConfigured* helpers
		// expand.
		if (sServerList.equals(":")) {
			rc.addError("NO_SERVERS_SPECIFIED");
			bHasErrors = true;
			return bHasErrors;
		} else {
			StringTokenizer st2 = new StringTokenizer(sServerCommand, " ");
			// The first three tokens of the full command come before the attribute/value pairs,
			// and they are skipped before the scan.
			st2.nextToken();
			st2.nextToken();
			st2.nextToken();

			while (st2.hasMoreTokens()) {

				String s = st2.nextToken();
				// Only -1 is refused here; the attribute and its value are then consumed together
				// as a pair.
				int k = CMN_Utilities.ParseArguments(s, SERVER_ADD_COMMANDS);
				if (-1 == k) {
					rc.addError("INVALID_SERVER_SET_COMMAND", s);
					bHasErrors = true;
				}

				if (st2.hasMoreTokens()) {
					String sSetVal = st2.nextToken();
					// A quoted advisor value may span several tokens. The scan moves on to the
					// closing quote, so words inside the quotes are not read as attribute names.
					// For example, advisorrequest "GET / HTTP" weight 5 consumes the three quoted
					// tokens and then checks weight.
					if (((k == SERVER_SET_ADVISORREQUEST) || (k == SERVER_SET_ADVISORRESPONSE))
						&& (sSetVal.startsWith("\""))) {
						if (!sSetVal.endsWith("\"")) {
							while (!sSetVal.endsWith("\"") && st2.hasMoreTokens()) {
								sSetVal = st2.nextToken();
							}
						}
					}
				}
			}
		}

		if (true == bHasErrors) {
			return bHasErrors;
		}

		// The collocated attribute is refused outright on the two Windows versions named here.
		if (isCollocSpecified(rctst)) {
			String os = System.getProperty("os.name");
			if (os.equals("Windows NT") || os.equals("Windows 2000")) {
				rc.addError("NO_COLLOCATE_OS");
				bHasErrors = true;
			}
		}

		// The return address check and the router check both run before the method returns, so one
		// reply can report both problems.
		if (isReturnAddressBad(rctst2, v_ports, rc)) {
			bHasErrors = true;
		}

		if (isRouterAddressBad(new StringTokenizer(sServerCommand, " "), v_ports, rc)){
			bHasErrors = true;
		}

		if (bHasErrors) {
			return bHasErrors;
		}

		//---------------------------------------------------
		// Get the real address given the host name.
		// It is possible that the hostname does not exist
		// at this time, so if there is an exception, the
		// user must supply an IP address/address set.
		//---------------------------------------------------		
		StringTokenizer stAddress = new StringTokenizer(sServerCommand, " ");
		StringTokenizer stMapPort = new StringTokenizer(sServerCommand, " ");

		boolean bHasAddress = true;
		// Returns the resolved dotted address of the address attribute, or "" when there is none
		// or it did not resolve. In the second case rc already holds an error, which the check
		// below catches.
		String sAddressValue = getAddressValue(stAddress, rc);
		if (sAddressValue.equals("")) {
			bHasAddress = false;
		}
		SRV_ConfigServer.log(5, "SRV_Server.handleServerAdd, getAddressValue returned sAddressValue=[" + sAddressValue + "]\n");

		if (rc.containsError()) {
			return true;
		}

		// -78 marks "no mapport given". It is the same code InsertServer returns for a bad
		// mapport, and it is passed to InsertServer unchanged outside the three modes.
		int iMapPort = -78;
		if (SRV_ConfigServer.modeKND()
			|| SRV_ConfigServer.modeWTE()
			|| SRV_ConfigServer.modeMBL()) {
			iMapPort = getMapPortValue(stMapPort, rc);
			SRV_ConfigServer.log(5, "SRV_Server.handleServerAdd, getMapPortValue returned " + iMapPort + "\n");
			if (rc.containsError()) {
				return true;
			}
		}

		// Each "+"-separated id is inserted on its own, and an error on one id moves on to the
		// next id without stopping the loop.
		StringTokenizer stp = new StringTokenizer(sServerList, "+");
		String sServerIdToken;

		while (stp.hasMoreTokens()) {

			sServerIdToken = stp.nextToken();

			SRV_ConfigServer.log(5, "SRV_Server.handleServerAdd, sServerIdToken=[" + sServerIdToken + "]\n");

			// Without an address attribute, each server id must resolve by itself and is used as
			// its own address for that insert.
			if (bHasAddress == false) {
				try {
					InetAddress inetaddr = InetAddress.getByName(sServerIdToken);
					String sAddr = inetaddr.getHostAddress();
					sAddressValue = sServerIdToken;
				} catch (Exception e) {

					rc.addError("INVALID_SERVER_ADDR", sServerIdToken);
					SRV_ConfigServer.log(5,
							"SRV_Server.handleServerAdd, sServerIdToken=[" + sServerIdToken+ "] is invalid address\n");
					continue;
				}
			}
			String sAddr = "";
			try {
				// Resolves the address to dotted form for the checks below; an id whose address
				// does not resolve here is skipped without a message.
				InetAddress inetaddr = InetAddress.getByName(sAddressValue);
				sAddr = inetaddr.getHostAddress();
			} catch (Exception e) {
				continue;
			}
			if (bHasAddress == true && new CMN_IpAddr(sServerIdToken).valueOf() != 0 && !sAddr.equals(sServerIdToken)){
				rc.addError(
					"SERVER_IS_BAD_IP",
					sServerIdToken,
					sAddressValue);
				continue;
			}
			CMN_IpAddr addr = new CMN_IpAddr(sAddr);
			boolean b2 = false;
			// Only remembered here; the host-table clash becomes an info message after a
			// successful insert, not an error.
			if (SRV_ConfigServer.TheHostTable.ipAddrExists(addr)) {
				b2 = true;
			}

			String os = System.getProperty("os.name");
			//----------------------------------------------------------------------
			// sAddr is the actual IP address of the indicated server tag.
			// if sAddr is the NFA, but this is nt or 2000, the answer is NO.
			//----------------------------------------------------------------------
			if (SRV_ConfigServer.modeKND()
				&& (os.equals("Windows NT")
					|| os.equals("Windows 2000"))
				&& (sAddr.equals(SRV_ConfigServer.TheExecutor.NFA))) {
				rc.addError("SERVER_IS_NFA", sServerIdToken);
				continue;
			}

			SRV_ConfigServer.log(5,
				"SRV_Server.handleServerAdd "
					+ "sAddressValue=["
					+ sAddressValue
					+ "] sServerIdToken=["
					+ sServerIdToken
					+ "] NFA=["
					+ SRV_ConfigServer.TheExecutor.NFA
					+ "] iMapPort="
					+ iMapPort
					+ "\n");
						
			boolean bPortOK = true;
			boolean bAdded = false;
			// The server is inserted on each selected port in turn. Errors that would repeat on
			// every port, such as a bad weight, type or router, clear bPortOK and end the loop.
			// Per-port errors such as SERVER_ALREADY_EXISTS let the loop go on, so a server
			// present on port 80 but not on 443 still gets added to 443.
			for (Enumeration e = v_ports.elements(); e.hasMoreElements() && (true == bPortOK);) {
				CMNPort p = (CMNPort) e.nextElement();
				//---------------------------------------------------------
				// Add the server to this port.
				//---------------------------------------------------------
				int iResult = p.InsertServer(sServerIdToken, sAddressValue, iMapPort);
				if (0 == iResult) {
					rc.addSuccess(
						"SERVER_ADDED",
						sServerIdToken,
						new Integer(p.PortNumber),
						p.MyCluster.Address);	
					bAdded = true;
					// The mapport success line appears only when a mapport was actually given.
					if (-78 != iMapPort) {
						rc.addSuccess("VALID_SERVER_MAPPORT", sServerIdToken);
					}
				} else {
						// One failed port makes the whole call return true, even when other ports
						// took the server, so handle then skips the follow-up attributes.
						bHasErrors = true;
						switch (iResult) {
							case - 86 :
								rc.addError("SERVER_MISSING_ACTIVECOOKIE");
								break;

							case - 85 :									
									rc.addError("SERVER_LENGTH_INVALID", sServerIdToken);
								bPortOK = false;
								break;

							case - 83 :									
									rc.addError("HA_DUPLICATE_REACH", sServerIdToken);									
								bPortOK = false;
								break;

							case - 81 :									
									rc.addError("SERVERID_ADDRESS_CONFLICT");
								break;

							case - 78 :									
									rc.addError("INVALID_SERVER_MAPPORT");
								bPortOK = false;
								break;
								case -77:									
									rc.addError("MAPPORT_NOT_AVAILABLE");
									break;

							case - 76 :									
									rc.addError("INVALID_SERVER_RETURNADDRESS");
								bPortOK = false;
								break;

							case - 71 :
									rc.addError("SERVER_LICENSE_NOT_FOUND");
								break;

							case - 49 :
							{
										rc.addError("INVALID_SERVER_ROUTER");
								bPortOK = false;
								break;								
							}

							case - 48 :									
								rc.addError("INVALID_SERVER_TYPE");
								bPortOK = false;
								break;

							case - 43 :									
								rc.addError("SERVER_IS_CLUSTER", sServerIdToken);
							bPortOK = false;
							break;

							case - 32 :									
									rc.addError("TOO_MANY_SERVERS");
								break;

							case - 28 :									
									rc.addError("OUT_OF_MEMORY");
								break;

							case - 20 :									
									rc.addError("INVALID_SERVER_WEIGHT");
								bPortOK = false;
								break;

							case - 18 :									
									rc.addError("SERVER_ALREADY_EXISTS", sServerIdToken, String.valueOf(p.PortNumber), p.ClusterAddress);
								break;

							case - 17 :									
									rc.addError("INVALID_SERVER_ADDRESS", sServerIdToken);
								bPortOK = false;
								break;

							default :
								rc.addError("SERVER_NOT_ADDED");
								break;
						}
					
				}
			}

			//----------------------------------------------------------------
			// If added to ANY port, AND there is an address conflict,
			// then indicate address conflict.
			//----------------------------------------------------------------

			if ((true == bAdded) && (true == b2)) {
				// The add stands; the info line only warns that this address is already in the
				// host table.
				rc.addInfo("SERVER_IP_ADDR_CONFLICT", sServerIdToken, addr.toString());
			}

		}
		return bHasErrors;
	}
	//--------------------------------------------------------------
	private static String getAddressValue(StringTokenizer st, RMI_ResponseVector rc) {
		// Scans the attribute/value pairs for the address attribute and stops at the first one;
		// the result is the resolved dotted address, or "" when it is absent or does not resolve.
		String sOldAddress = new String("");
		boolean bStop = false;

		//---------------------------------------------------------
		// If this is going to be a server list, remove the first
		// three fields from the stringtokenizer.
		// Further, if there are more than two more tokens after
		// the first three have been skipped, then it could
		// be filled with attribute/value pairs.
		//---------------------------------------------------------
		if (3 <= st.countTokens()) {
			st.nextToken();
			st.nextToken();
			st.nextToken();
		}

		while (st.hasMoreTokens() & !bStop) {
			// A single leftover token means an attribute has no value, which is reported as
			// MISSING_ARGUMENTS and ends the scan.
			if (st.countTokens() < 2) {
				rc.addError("MISSING_ARGUMENTS");
				bStop = true;
				continue;
			}
			String sAttribute = st.nextToken();
			String sValue = st.nextToken();

			int k = CMN_Utilities.ParseArguments(sAttribute, SERVER_ADD_COMMANDS);
			// Quoted advisor values are skipped in the same way as in handleServerAdd, so the
			// following tokens stay aligned as attribute/value pairs.
			if ((k == SERVER_SET_ADVISORREQUEST) || (k == SERVER_SET_ADVISORRESPONSE)) {
				if (sValue.startsWith("\"")) {
					if (!sValue.endsWith("\"")) {
						while (!sValue.endsWith("\"") && st.hasMoreTokens()) {
							sValue = st.nextToken();
						}
					}
				}
			}

			// Looked up in the short add-only list, where only address (0) has a case; other
			// attributes fall through and the scan goes on.
			int iAttribute = CMN_Utilities.ParseArguments(sAttribute, SERVER_ADD_ARGS);
			//---------------------------------------------------
			// Each ServerAdd attribute has a unique index.
			//---------------------------------------------------
			switch (iAttribute) {
				//---------------------------------------------------
				// ADDRESS_ARG
				//---------------------------------------------------
				case SERVER_SET_ADDRESS:
				{
					try {
						InetAddress inetaddr = InetAddress.getByName(sValue);
						String sAddr = inetaddr.getHostAddress();
						sOldAddress = sAddr;
					} catch (Exception e) {
						rc.addError("INVALID_SERVER_ADDR", sValue);
						sOldAddress = "";
					}
					bStop = true;
					break;
				}
			}
		}
		return sOldAddress;

	}
	//--------------------------------------------------------------
	private static int getMapPortValue(StringTokenizer st, RMI_ResponseVector rc) {
		boolean bStop = false;
		// Returns the mapport value, or -78 when it is absent or invalid, and adds
		// INVALID_SERVER_MAPPORT to rc for an invalid one.
		int iMapPort = -78;

		//---------------------------------------------------------
		// If this is going to be a server list, remove the first
		// three fields from the stringtokenizer.
		// Further, if there are more than two more tokens after
		// the first three have been skipped, then it could
		// be filled with attribute/value pairs.
		//---------------------------------------------------------
		if (3 <= st.countTokens()) {
			st.nextToken();
			st.nextToken();
			st.nextToken();
		}

		// The pair scan works as in getAddressValue; only the case that ends it is different.
		while (st.hasMoreTokens() & !bStop) {
			if (st.countTokens() < 2) {
				rc.addError("MISSING_ARGUMENTS");
				bStop = true;
				continue;
			}
			String sAttribute = st.nextToken();
			String sValue = st.nextToken();

			int k = CMN_Utilities.ParseArguments(sAttribute, SERVER_ADD_COMMANDS);
			if ((k == SERVER_SET_ADVISORREQUEST) || (k == SERVER_SET_ADVISORRESPONSE)) {
				if (sValue.startsWith("\"")) {
					if (!sValue.endsWith("\"")) {
						while (!sValue.endsWith("\"") && st.hasMoreTokens()) {
							sValue = st.nextToken();
						}
					}
				}
			}

			int iAttribute = CMN_Utilities.ParseArguments(sAttribute, SERVER_ADD_ARGS);
			//---------------------------------------------------
			// Each ServerAdd attribute has a unique index.
			//---------------------------------------------------
			switch (iAttribute) {
				//---------------------------------------------------
				// ADDRESS_ARG
				//---------------------------------------------------
				case SERVER_SET_ADDRESS:
				{
					// An address pair does not end this scan, so a mapport placed after it is
					// still found.
					break;
				}
				//---------------------------------------------------
				// MAPPORT_ARG
				//---------------------------------------------------
				case SERVER_SET_MAPPORT:
				{
					try {
						iMapPort = (new Integer(sValue)).intValue();
						// Accepted values run from 1 to 65534. For example, "mapport 8080" returns
						// 8080, while "mapport 65535" or "mapport x" adds the error and returns
						// -78.
						if (iMapPort <= 0 || iMapPort >= 65535) {
							rc.addError("INVALID_SERVER_MAPPORT");
							iMapPort = -78;
						}
					} catch (Exception e) {
						rc.addError("INVALID_SERVER_MAPPORT");
						iMapPort = -78;
					}
					bStop = true;
					break;
				}
			}
		}
		return iMapPort;

	}
	//--------------------------------------------------------------
	public static boolean handleServerSet(
		Vector v,
		StringTokenizer st,
		RMI_ResponseVector rc,
		byte iServerValueIndex) {
		// Applies each attribute/value pair to every server in v and returns true when any pair
		// failed. An index of 1 means the call follows an add, which allows returnaddress and
		// removes the server on failure; 0 means a plain set.
		boolean bHasErrors = false;
		int iAttribute = 0;
		int iResult = 0;
		String sValue = null;
		String sAttribute = null;

		try {
			// A set with no pairs at all is reported the same way as a pair with a missing value.
			if (!st.hasMoreTokens()) {
				throw new NoSuchElementException();
			}

			while (st.hasMoreTokens()) {
				sAttribute = st.nextToken();
				// Throws NoSuchElementException when an attribute has no value; the catch below
				// reports MISSING_ARGUMENTS, and pairs handled before it stay applied.
				sValue = st.nextToken();

				//---------------------------------------------------
				// The address and mapport attributes are handled when
				// the server is added, so they are skipped here.
				//---------------------------------------------------
				int k2 = CMN_Utilities.ParseArguments(sAttribute, SERVER_ADD_ARGS);

				// Needed because handle passes the same pairs on after an add, and address and
				// mapport have already been used by then.
				if ((SERVER_SET_ADDRESS == k2) || (SERVER_SET_MAPPORT == k2)) {
					continue;
				}

				int k = CMN_Utilities.ParseArguments(sAttribute, SERVER_SET_COMMANDS);
					
			//------------------------------------------------------------------------- 
			// If the attribute is advisorrequest or advisorresponse, and the string begins with A
			// double quote mark, then loop until the string tokens contain a string 
			// that also ends with a double quote mark).  This will collapse multiple spaces
			// in the string.  Then we get the string contained within the quotes.
			//-----------------------------------------------------------------------------
				if ((k == SERVER_SET_ADVISORREQUEST) || (k == SERVER_SET_ADVISORRESPONSE))  {
					if (sValue.startsWith("\"")) {
						if (!sValue.endsWith("\"")) {
							// Rebuilds the quoted text with one space between tokens, then cuts
							// off the outer quotes. For example, the tokens "GET, /, HTTP/1.0"
							// become GET / HTTP/1.0.
							StringBuffer psb = new StringBuffer(sValue);
							while (!sValue.endsWith("\"")) {
								if (!st.hasMoreTokens()) {
									// An opening quote with no closing quote before the end of
									// input counts as a missing argument.
									throw new NoSuchElementException();
								}
								sValue = st.nextToken();
								psb.append(" " + sValue);
							}
							sValue = psb.toString().substring(1, ((psb.length()) - 1));
						} else if (sValue.equals("\"\"")) {
							// "" on its own sets the value to empty text.
							sValue = "";
						} else {
							// A one-token quoted value such as "abc" becomes abc.
							sValue = sValue.substring(1, ((sValue.length()) - 1));
						}
					}
				}

				// The switch runs once per server, so a bad attribute name adds its error once for
				// each selected server.
				for (Enumeration e = v.elements(); e.hasMoreElements();) {
					CMNServer s = (CMNServer) e.nextElement();
					switch (k) {
						case - 1 :
							rc.addError("INVALID_SERVER_SET_COMMAND", sAttribute);
							bHasErrors = true;
							break;
						case - 2 :
							rc.addError("AMBIGUOUS_SERVER_SET_COMMAND", sAttribute);
							bHasErrors = true;
							break;
						case SERVER_SET_WEIGHT :
							iResult = s.setWeight(sValue);
							if (0 == iResult) {
								rc.addSuccess("VALID_SERVER_WEIGHT_EXTENDED",s.getServerKey(),String.valueOf(s.Port),s.ClusterAddress);
								// SERVER_WEIGHT_WILL_CHANGE is added while the manager is running
								// and the server's fixed weight is 0.
								if ((true == SRV_ConfigServer.managerRunning) && (s.getFixedWeight() == 0)) {
									rc.addSuccess("SERVER_WEIGHT_WILL_CHANGE");
								}
							} else {
								rc.addError("INVALID_SERVER_WEIGHT");
								bHasErrors = true;
							}
							break;

						case SERVER_SET_ROUTER :
							if (SRV_ConfigServer.modeKND()) {
								iResult = s.setRouterAddress(sValue, iServerValueIndex);
								if (0 == iResult) {
									rc.addSuccess("VALID_SERVER_ROUTERADDRESS", s.getServerKey());
								} else if (-2 == iResult) {
									rc.addError("INVALID_ROUTER_SET");
									bHasErrors = true;
								} else {
									rc.addError("INVALID_SERVER_ROUTER");
									bHasErrors = true;
								}
							} else {
								rc.addError("INVALID_SERVER_SET_COMMAND", sAttribute);
								bHasErrors = true;
							}
							break;

						case SERVER_SET_FIXEDWEIGHT :
							iResult = s.setFixedWeight(sValue);
							if (0 == iResult) {
								rc.addSuccess("VALID_SERVER_FIXEDWEIGHT", s.getServerKey());
							} else {
								rc.addError("INVALID_SERVER_FIXEDWEIGHT");
								bHasErrors = true;
							}
							break;

						case SERVER_SET_COLLOCATED :
							if (SRV_ConfigServer.modeKND()) {
								String os = System.getProperty("os.name");
								if (os.equals("Windows NT") || os.equals("Windows 2000")) {
									iResult = -1;
									rc.addError("NO_COLLOCATE_OS");
								} else {
									iResult = s.setCollocated(sValue);
									if (0 == iResult) {
										rc.addSuccess("VALID_SERVER_COLLOCATED", s.getServerKey());
									} else {
										rc.addError("INVALID_COLLOCATED_SETTING");
										bHasErrors = true;
									}
								}
							} else {
								rc.addError("INVALID_SERVER_SET_COMMAND", sAttribute);
								bHasErrors = true;
							}
							break;

						case SERVER_SET_STICKY :
							// Sticky is accepted in every mode except MBL.
							if (!SRV_ConfigServer.modeMBL()) {
								iResult = s.setSticky(sValue);
								if (0 == iResult) {															
									rc.addSuccess("VALID_SERVER_STICKY", s.getServerKey());
								} else {
									rc.addError("INVALID_STICKY_SETTING");
									bHasErrors = true;
								}
							} else {
								rc.addError("INVALID_SERVER_SET_COMMAND", sAttribute);
								bHasErrors = true;
							}
							break;

						case SERVER_SET_RETURNADDRESS :
							//------------------------------------------------------
							// The return address can only be given while the
							// server is being added.
							//------------------------------------------------------
							if (SRV_ConfigServer.modeKND() && (1 == iServerValueIndex)) {
								//------------------------------------------------------
								// In addition, the port must be of a type that uses a
							   // return address otherwise the command is not valid.
								//------------------------------------------------------
								if (0 != s.MyPort.getMethod()) {
									iResult = s.setReturnAddress(sValue);
									if (0 == iResult) {
										rc.addSuccess("VALID_SERVER_RETURNADDRESS", s.getServerKey());
									} else {
										rc.addError("INVALID_SERVER_RETURNADDRESS");
										bHasErrors = true;
									}
								} else {
									rc.addError("RETURNADDRESS_NOT_AVAILABLE", sAttribute);
									bHasErrors = true;
								}
							} else {
								rc.addError("INVALID_SERVER_SET_COMMAND", sAttribute);
								bHasErrors = true;
							}
							// bHasErrors covers every attribute handled so far in this call, so on an
							// add a failure on an earlier attribute also removes the server here and
							// undoes the add. A plain set never removes the server.
							if (bHasErrors && (1 == iServerValueIndex)) {
								s.MyPort.DeleteServer(s);
							}
							break;

						case SERVER_SET_COOKIEVALUE :
							if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
								//------------------------------------------------------
								// In order to actually change the cookie value,  the
								// cookie value should be set for the port.  If this
								// condition is true then set the cookie value.
								//------------------------------------------------------
								if (2 == s.MyPort.getMethod()) {
									//------------------------------------------------------
									// In addition, the cookie string must be within a 
									// restricted character range and be shorter than
									// 100 characters.  Besides letters and digits, the
									// only valid chars are "_", "-", "." and "/".
									//------------------------------------------------------                  
									String cookieCharString =
										"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-./";
									iResult = 0;
	                            // Allows up to 99 characters, all taken from cookieCharString. For
	                            // example, sess-01 passes, while abc$ fails at the "$".
	                            if (sValue.length() < 100)
	                            {
	                                for (int i=0; i < sValue.length(); i++)
	                                {
	                                    if (-1 == cookieCharString.indexOf(sValue.charAt(i)))
	                                    {
	                                        rc.addError("INVALID_SERVER_COOKIEVALUE");
	                                        iResult = -1;
	                                        break;
	                                    }	                                 	
	                                }
	                             }
	                             else
	                             {
	                             	rc.addError("INVALID_SERVER_COOKIEVALUE");
	                                iResult = -1;
	                             }
	                         	// The server's own setter is called only after the local checks
	                         	// pass.
	                         	if (0 == iResult) {
	                                iResult = s.setCookieValue(sValue);
	                           	}
								if (0 == iResult) {
									rc.addSuccess("VALID_SERVER_COOKIEVALUE", s.getServerKey(), s.getCookieValue());
								} else {
									bHasErrors = true;
								}
							} else {
								rc.addError("ERROR_NO_COOKIEVALUE_FOR_PORT");
								bHasErrors = true;
							}
							} else {
								rc.addError("INVALID_SERVER_SET_COMMAND", sAttribute);
								bHasErrors = true;
							}
							break;

						case SERVER_SET_ADVISORREQUEST :
							if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
								// Advisor request and response are accepted only in KND or WTE
								// mode; the value is the unquoted text built above.
								iResult = s.setAdvisorRequest(sValue);
								if (0 == iResult) {
									rc.addSuccess("VALID_SERVER_ADVISORREQUEST", s.getServerKey());
								} else {
									rc.addError("INVALID_SERVER_ADVISORREQUEST");
									bHasErrors = true;
								}
							} else {
									rc.addError("INVALID_SERVER_SET_COMMAND", sAttribute);
									bHasErrors = true;
								}
							break;
						case
							SERVER_SET_ADVISORRESPONSE :
							if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
								iResult = s.setAdvisorResponse(sValue);
								if (0 == iResult) {
									rc.addSuccess("VALID_SERVER_ADVISORRESPONSE", s.getServerKey());
								} else {
									rc.addError("INVALID_SERVER_ADVISORRESPONSE");
									bHasErrors = true;
								}
							} else {
								rc.addError("INVALID_SERVER_SET_COMMAND", sAttribute);
								bHasErrors = true;
							}
							break;
						default :
							rc.addError("INVALID_SERVER_SET_COMMAND", sAttribute);
							bHasErrors = true;
							break;
					}
				}
			}
		} catch (NoSuchElementException e) {
			rc.addError("MISSING_ARGUMENTS");
			bHasErrors = true;
		}
		return bHasErrors;
	}
	//---------------------------------------------------------
	// END FORMAL INTERFACE METHODS
	//---------------------------------------------------------
	public static Vector getConfiguredClusters(String sList) {
		// Resolves a cluster list into configured cluster objects; ":" takes every cluster in the
		// executor's table.
		boolean bError = false;
		Vector v = new Vector();

		if (sList.equals(":")) {
			for (Enumeration e = SRV_ConfigServer.TheExecutor.ClusterTable.elements(); e.hasMoreElements();) {
				v.addElement(e.nextElement());
			}
		} else {
			StringTokenizer st = new StringTokenizer(sList, "+");

			while (st.hasMoreElements()) {
				String s = (String) st.nextElement();
				CMNCluster c = SRV_ConfigServer.TheExecutor.SelectCluster(s);
				if (null == c) {
					// An unknown cluster is skipped. For example, "a+b+c" with b unknown returns
					// [a, c]; only names that are all unknown give null.
					bError = true;
					continue;
				}
				v.addElement(c);
			}
		}
		//---------------------------------------------------
		// Return null only if no clusters were found and a
		// cluster name was invalid; otherwise return the
		// clusters found.
		//---------------------------------------------------
		if ((0 == v.size()) && (true == bError)) {
			return null;
		} else {
			return v;
		}
	}
	//--------------------------------------------------------------
	public static Vector getConfiguredPorts(Vector v_clusters, String sList) {
		// Each name in a "+" list is looked up in every cluster given. For example, clusters a and
		// b with "80" return a's port 80 and b's port 80. A name missing from some clusters only
		// sets bError, and null is returned only when nothing at all matched.
		boolean bError = false;
		Vector v = new Vector();

		for (Enumeration e3 = v_clusters.elements(); e3.hasMoreElements();) {
			CMNCluster c = (CMNCluster) e3.nextElement();
			if (sList.equals(":")) {
				for (Enumeration e2 = c.PortTable.elements(); e2.hasMoreElements();) {
					v.addElement(e2.nextElement());
				}
			} else {
				StringTokenizer st = new StringTokenizer(sList, "+");

				while (st.hasMoreElements()) {
					String s = (String) st.nextElement();
					CMNPort p = c.SelectPort(s);
					if (null != p) {
						v.addElement(p);
					} else {
						bError = true;
					}
				}
			}
		}
		if ((0 == v.size()) && (true == bError)) {
			return null;
		} else {
			return v;
		}
	}
	/**
	 * An overload that takes a single cluster and drops unknown names without any error, returning
	 * an enumeration instead of a vector.
	 */
	public static Enumeration getConfiguredPorts(CMNCluster c, String sList) {
		Vector v = new Vector();

		if (sList.equals(":")) {
			for (Enumeration e2 = c.PortTable.elements(); e2.hasMoreElements();) {
				v.addElement(e2.nextElement());
			}
		} else {
			StringTokenizer st = new StringTokenizer(sList, "+");

			while (st.hasMoreElements()) {
				CMNPort p = c.SelectPort((String) st.nextElement());
				if (null != p) {
					v.addElement(p);
				}
			}
		}
		return v.elements();
	}

	//--------------------------------------------------------------
	public static Vector getConfiguredServers(Vector v_ports, String sList, RMI_ResponseVector s_rc, int command) {
		// Collects the named servers from each port, in port order, and adds per-name errors to
		// s_rc; returns null when nothing matched, including ":" over ports with no servers.
		Vector v = new Vector();
		String serverId;
		CMNServer s = null;

		for (Enumeration e3 = v_ports.elements(); e3.hasMoreElements();) {
			CMNPort pt3 = (CMNPort) e3.nextElement();
			if (sList.equals(":")) {
				for (Enumeration e4 = pt3.ServerTable.elements(); e4.hasMoreElements();) {
					v.addElement(e4.nextElement());
				}
			} else {
				StringTokenizer st2 = new StringTokenizer(sList, "+");

				while (st2.hasMoreElements()) {
					serverId = (String) st2.nextElement();
					// FindServerId maps the given id to the server's stored id; "*" is treated as
					// more than one match, which is reported as SERVERID_NOT_UNIQUE.
					String actualServerId = pt3.FindServerId(serverId);
					if(null != actualServerId) {
						if(actualServerId.equals("*")) {
							s_rc.addError("SERVERID_NOT_UNIQUE", serverId);							
							continue;
						}
						else{
			 				s = pt3.SelectServer(actualServerId);
							if (null != s) {							
								v.addElement(s);								
							} 
						}
					}
					// A missing server is reported for every subcommand except add (0), report (4)
					// and status (6). Add expects new names, and report and status simply list
					// what exists.
					if(((null == actualServerId) || (null == s)) && (0 != command) && (4 != command) && (6 != command)) {
						s_rc.addError("SERVER_ADDRESS_NONEXISTENT", serverId, String.valueOf(pt3.PortNumber), pt3.ClusterAddress);	
					}
					
				}
			}
		}

		if ((0 == v.size())) {
			return null;
		} else {
			return v;
		}
	}
	//--------------------------------------------------------------
	public static Enumeration getConfiguredServers(CMNPort p, String sList) {
		Vector v = new Vector();

		if (sList.equals(":")) {
			for (Enumeration e2 = p.ServerTable.elements(); e2.hasMoreElements();) {
				v.addElement(e2.nextElement());
			}
		} else {
			StringTokenizer st2 = new StringTokenizer(sList, "+");

			while (st2.hasMoreElements()) {
				CMNServer s = p.SelectServer((String) st2.nextElement());
				if (null != s) {
					v.addElement(s);
				}
			}
		}
		return v.elements();
	}

	//---------------------------------------------------------------
	public static boolean isCollocSpecified(StringTokenizer st) {
		// Walks the pairs after the first three tokens, checking each attribute word and skipping
		// its value, and returns true at the first collocated attribute.
		boolean result = false;
		String s = null;
		int k = -1;
		String s1 = null;

		// Needs more than three tokens before it skips, unlike getAddressValue, which skips at
		// three.
		if (3 < st.countTokens()) {
			st.nextToken();
			st.nextToken();
			st.nextToken();
		}
		while (st.hasMoreTokens()) {
			s1 = st.nextToken();
			k = CMN_Utilities.ParseArguments(s1, SERVER_SET_COMMANDS);
			if (SERVER_SET_COLLOCATED == k) {
				result = true;
				break;
			}
			if (st.hasMoreTokens()) {
				s1 = st.nextToken(); //advance.
			}
		}
		return result;
	}
	//---------------------------------------------------------------
	public static boolean isReturnAddressBad(StringTokenizer st, Vector v, RMI_ResponseVector rc) {
		boolean result = false;
		String s1 = null;

		// Applies only in KND mode; other modes always return false.
		if (SRV_ConfigServer.modeKND()) {
			//----------------------------------------------------------------
			// If all the ports are MAC then there is no need for a 
			// return address.
			//----------------------------------------------------------------
			boolean required = false;
			// A return address is needed as soon as any selected port has a method other than 0;
			// when every port uses method 0 the check passes.
			if (v.size() != getNumMacPorts(v)) {
				required = true;
			}

			if (true == required) {
				//----------------------------------------------------------------
				// Only if it has more than three tokens based upon the original 
				// input is it possible to reference attribute/value pairs.
				//----------------------------------------------------------------
				if (3 < st.countTokens()) {
					st.nextToken();
					st.nextToken();
					st.nextToken();
				}

				boolean ok = false;
				while (st.hasMoreTokens()) {
					s1 = st.nextToken();
					// Every token is searched, not just attribute positions, and 6 is
					// SERVER_SET_RETURNADDRESS.
					if (6 == CMN_Utilities.ParseArguments(s1, SERVER_SET_COMMANDS)) {
						ok = true;
						break;
					}
				}
				//----------------------------------------------------------------
				// Has returnaddress attribute AND value.
				//----------------------------------------------------------------
				if (ok) {
					if (st.hasMoreTokens()) {
						String sReturnAddress = st.nextToken();
						try {
							//----------------------------------------------------------------
							// Determine the official address from this string, whether
							// it be host name, dotted notation, or address set name.
							//----------------------------------------------------------------
							String sAddr = CMN_AddressTable.getHostAddress(sReturnAddress);
							CMN_IpAddr pip_addr = new CMN_IpAddr(sReturnAddress);
							if (true == SRV_ConfigServer.TheExecutor.ClusterTable.containsKey(sReturnAddress)) {
								rc.addError("CLUSTER_ALREADY_RETURNADDRESS");
								result = true;
							} else if (
								null != SRV_ConfigServer.TheHostTable.getEntry(sReturnAddress)) {
								rc.addError("SERVER_ALREADY_RETURNADDRESS");
								result = true;
							} else if (0 != getNumMacPorts(v)) {
								rc.addError("RETURNADDRESS_NOT_AVAILABLE");
								result = true;
							} else {
								if (sAddr.equals(SRV_ConfigServer.TheExecutor.NFA)) {
									rc.addError("NFA_ALREADY_RETURNADDRESS");
									result = true;
								}
							}
						} catch (UnknownHostException e) {
							rc.addError("INVALID_SERVER_RETURNADDRESS");
							result = true;
						}
					} else {
						rc.addError("INVALID_SERVER_RETURNADDRESS");
						result = true;
					}
				} else {
					// A port that needs a return address was selected, but the command has none.
					rc.addError("INVALID_SERVER_NATCBRRETURNADDRESS");
					result = true;
				}
			} else {
				//------------------------------
				// All ports are MAC ports, so no return address is required.
				//------------------------------				
			}
		} else {
			//------------------------------
			//This is not KND, so this is moot.
			//------------------------------
		}
		return result;
	}

	//---------------------------------------------------------------
	public static boolean isRouterAddressBad(StringTokenizer st, Vector v, RMI_ResponseVector rc) {
		// Starts as bad, so in KND mode a router is required whenever some port's method is not 0;
		// leaving it out keeps the result true.
		boolean result = true;
		String s1 = null;

		if (SRV_ConfigServer.modeKND()) {
			//----------------------------------------------------------------
			// If all the ports are MAC then there is no need for a 
			// router address.
			//----------------------------------------------------------------
			boolean required = false;
			if(v.size()!=getNumMacPorts(v) )
			{
			required = true;
			}
			
			if (true == required) {
				//----------------------------------------------------------------
				// Only if it has more than three tokens based upon the original 
				// input is it possible to reference attribute/value pairs.
				//----------------------------------------------------------------
				if (3 < st.countTokens()) {
					st.nextToken();
					st.nextToken();
					st.nextToken();
				}

				boolean ok = false;	
				while (st.hasMoreTokens()) {
					s1 = st.nextToken();
					// 2 is SERVER_SET_ROUTER; as with the return address, every token is searched.
					if (2 == CMN_Utilities.ParseArguments(s1, SERVER_SET_COMMANDS)) {
						ok = true;
						break;
					}
				}
				//----------------------------------------------------------------
				// Has router attribute AND value.
				//----------------------------------------------------------------
				if (ok) {
					if (st.hasMoreTokens()) {
						String sRouterAddress = st.nextToken();
						try {
							//----------------------------------------------------------------
							// Determine the official address from this string, whether
							// it be host name, dotted notation, or address set name.
							//----------------------------------------------------------------
							String sAddr = CMN_AddressTable.getHostAddress(sRouterAddress);
							boolean bIsCluster = 
								(SRV_ConfigServer.TheExecutor.ClusterTable.containsKey(sRouterAddress));								
							boolean bIsNfa = 
								(sAddr.equals(SRV_ConfigServer.TheExecutor.getNfa()));
							//------------------------------
							// The router must be neither a cluster nor the NFA.
							//------------------------------									
							if ((bIsCluster == false) && (bIsNfa == false)){
								result = false;
							} else {
								result = true;
							}
						} catch (UnknownHostException e) {
							result = true;
						}
					} else {
						result = true;
					}				
				} 		
			}else{				
				result = false;
			}	
		}else {			
			result = false;
		}
		if(result) {
		// Every failure case gives this one error key, whatever its cause.
		rc.addError("INVALID_SERVER_NATCBRROUTERADDRESS");
		}
		return result;
	}
	

	//---------------------------------------------------------------
	public static int getNumMacPorts(Vector v) {
		// Counts the ports whose getMethod() is 0; both address checks compare this count with the
		// port total.
		int iCount = 0;

		for (Enumeration e = v.elements(); e.hasMoreElements();) {
			CMNPort p = (CMNPort) e.nextElement();
			if (0 == p.getMethod()) {
				iCount++;
			}
		}
		return iCount;
	}
	//---------------------------------------------------------------
	private static RMI_ResponseVector getHelpFor(StringTokenizer st, boolean b_flag) {
		// RPE mode keeps its own help text; every other mode uses SRV_Help.
		if (SRV_ConfigServer.modeRPE()) {
			return SRV_RPEServer.getHelpFor(st, b_flag);
		} else {
			return SRV_Help.server_help(st, b_flag);
		}
	}

}
