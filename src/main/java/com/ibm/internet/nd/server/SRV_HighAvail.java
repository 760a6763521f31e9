/*
 * Runs the high availability command for the server: handle reads a subcommand (status, backup,
 * reach, heartbeat or takeover) and its arguments from a tokenizer, checks them against a fresh
 * SRVHaInfo snapshot filled by SRV_ConfigServer.api.getHAInfo, then calls the matching api method
 * and collects messages in an RMI_ResponseVector. Every query sets haFsmAddress to -1 before
 * calling getHAInfo, and every change is checked against that snapshot before the api call that
 * makes it. DeleteHA removes all heartbeats, reach targets and the backup, while MakeScript turns
 * the same snapshot back into command lines that would rebuild the configuration. All three
 * methods share static state in SRV_ConfigServer, such as the api, the executor's NFA and cluster
 * table, the GUI monitor and the SNMP subagent flag.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNExecutorInterface;
import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_NLS;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.snmp.SNM_SaInterface;

import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * The High Availability Command.
 */
 
public class SRV_HighAvail implements CMN_Interface, SRV_HaInterface,
									  SNM_SaInterface
{
   	String COPYRIGHT =
       "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";

	///////////////////////////////////////////////////////////////////////////

	public static RMI_ResponseVector handle(StringTokenizer cmd_line)
	{
		// The first token picks a branch, and each branch then takes more tokens with nextToken.
		// When the tokens run out, NoSuchElementException is caught at the end and reported as
		// missing arguments with usage help. Early returns hand back this same vector.
		RMI_ResponseVector response = new RMI_ResponseVector(); // used to return all output
		// Stays null until the subcommand word is wrapped below. The NoSuchElementException
		// handler passes it to the help builder.
		StringTokenizer command = null;
		String             subcommand = new String();
		int rc;
		String address;
		String alternate_address;
		SRVHaInfo ha= null;

		try
		{
			// An empty command is reported before the executor check, so it gets missing-arguments
			// help even when the executor is down.
			if (!cmd_line.hasMoreTokens())
			{
				response.addError("MISSING_ARGUMENTS");
				response.addDebug("\n");
				response.addVector(SRV_Help.ha_help(cmd_line, true));
				return response;
			}

			// Every subcommand, status included, needs a running executor.
			if (SRV_ConfigServer.executorRunning == false)
			{
				response.addError("EXECUTOR_NOT_RUNNING");
				return response;
			}
			
			subcommand = cmd_line.nextToken();

			// Wraps only the subcommand word so that usage help can be built from it if later
			// tokens are missing.
			command = new StringTokenizer(subcommand, " ");

			// ParseArguments returns the index of the matching keyword in the space-separated list
			// (0 status through 4 takeover) or -2 when ambiguous. Any other value reaches the
			// default branch.
			switch (CMN_Utilities.ParseArguments(subcommand, "status backup reach heartbeat takeover"))
			{
				case -2: // ambiguous
					response.addError("AMBIGUOUS_HA_COMMAND",subcommand);
					response.addVector(SRV_Help.ha_help(cmd_line, true));
					break;
				
				case 0: // status
					ha = new SRVHaInfo();
					// getHAInfo returns 0 on success; any other value is reported as
					// HA_STATUS_ERROR.
					ha.haFsmAddress = -1 ;
					
					if (0 == SRV_ConfigServer.api.getHAInfo(ha) )
					{
						response.addVector(ha.printFsmStatus());
						// mutual mode: show the status of the second state machine too
						if (2 == ha.haFsmMode)
						{
							// Reuses the same object, so the heartbeat and reach status printed
							// next comes from this second query.
							ha.haFsmAddress = 0;
							if (0 == SRV_ConfigServer.api.getHAInfo(ha) )
								response.addVector(ha.printFsmStatus());
							else
								response.addError("HA_STATUS_ERROR");
						}
						

						// Printed once, after either one or two state machine blocks.
						response.addVector(ha.printHB_ReachStatus());
					}
					else
						response.addError("HA_STATUS_ERROR");
					break;

				case 1: // backup
	
					// The token after backup must be add or delete.
					address = cmd_line.nextToken();

					// Reject any attempt to do HA Backup from the Dispatcher
					// if no heartbeats have ever been defined, or if the heartbeats
					// do not include this Dispatcher
					switch (CMN_Utilities.ParseArguments(address, "add delete"))
					{
						case 0: // add
							// iFoundNfaHB and iNfaHBLocation are used only when the role is both.
							int iFoundNfaHB=0;
							int iNfaHBLocation;
							ha = new SRVHaInfo();
							ha.haFsmAddress = -1 ;
							if (0 == SRV_ConfigServer.api.getHAInfo(ha) )
							{
								// A nonzero haState means a backup is already defined; the delete
								// branch treats 0 as no backup.
								if(0 != ha.haState)
								{
									response.addError("HA_BACKUP_EXISTS");
									return response;
								}
								int role;
								int strategy;
								address = cmd_line.nextToken();
								// role: 0 = primary, 1 = backup, 2 = both
								switch(CMN_Utilities.ParseArguments(address, "primary backup both"))
								{
									case 0:
										role = 0;
	
										break;
									case 1:
										role = 1;
										break;
									case 2:
										role = 2;
										break;
									default:
										int iEq = address.indexOf("=");
										if (iEq != -1) {
											String hostname = address.substring(0, iEq);
											String serverip= address.substring(iEq+1);
											if(CMN_Utilities.ParseArguments(hostname, "primary backup both") != 0 || serverip.length() == 0){
												response.addError("INVALID_ARGUMENT", address);
												return response;
											}
											else {
												role = 0;
												if(!serverip.equals(SRV_ConfigServer.TheExecutor.NFA)){
													role = 1;
												}
											}
										}
										else {
											response.addError("INVALID_ARGUMENT", address);
											return response;
					
										}
								}
										
								// Strategy: auto maps to 0 and manual to 1; anything else is
								// rejected.
								address = cmd_line.nextToken();
								switch(CMN_Utilities.ParseArguments(address, "auto manual"))
								{
									case 0:
										strategy = 0;
										break;
									case 1:
										strategy = 1;
										break;
									default:
										response.addError("INVALID_ARGUMENT", address);
										return response;
								}
									
								// The port is read before the heartbeat check, so a missing port
								// reports missing arguments even when no heartbeat exists. It is
								// passed on as text.
								String portNumber = cmd_line.nextToken();
								
								// A backup needs at least one heartbeat already defined.
								if(ha.haHBCount <= 0)
								{
									response.addError("HA_HEARTBEAT_FIRST");
									return response;
								}

								else if(role != 2){
									String sNfaPartneraddress;

									// Null here means no heartbeat has the NFA at either end.
									sNfaPartneraddress = ha.getHbPartnerAddress(SRV_ConfigServer.TheExecutor.NFA);

									if (null == sNfaPartneraddress){
										response.addError("HA_NONNFAHB_ERROR");
										return response;
									}

									boolean bClusterConflict = false;
									// For the primary role, each cluster whose primary host is
									// this NFA is moved to the heartbeat partner and pushed with
									// setClusterStatus, with a pSleep(100) after each push. The
									// GUI is refreshed once, after the loop, if any cluster
									// changed.
									if (role == 0 && null != SRV_ConfigServer.TheExecutor.ClusterTable)
									{
										Enumeration eClusters = SRV_ConfigServer.TheExecutor.ClusterTable.elements();
                        				CMNCluster cluster;
										while (eClusters.hasMoreElements()) {
											cluster = (CMNCluster)eClusters.nextElement();
											if(cluster.sPrimaryHost.equals(SRV_ConfigServer.TheExecutor.NFA)) {
												cluster.sPrimaryHost = sNfaPartneraddress;
												cluster.SetPrimaryHost = 1;
												SRV_ConfigServer.api.setClusterStatus(cluster);
												CMN_Utilities.pSleep(100);
												bClusterConflict = true;
											}
										}
										if(bClusterConflict)
											SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
									}


									// Only -10 is treated as a failure; any other return code
									// reports success and refreshes the GUI.
									rc = SRV_ConfigServer.api.backupAdd(role, strategy, portNumber);
									switch (rc)
									{
										case -10:
											response.addError("INVALID_PORT_NUM", portNumber);
											break;
										default:
											response.addSuccess("HA_BKUP_ADD");
											SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
											break;
									}

								}
								else {
									Enumeration eClusters;
									// haHBCount serves as the not-found value. The loop keeps the
									// last heartbeat whose local address equals the NFA.
									iNfaHBLocation = ha.haHBCount;
										
									// find the heartbeat whose local address is the NFA
									for (int x = 0; x < ha.haHBCount; x++)
									{
										address = CMN_IpAddr.printAddress(ha.haLocal_Address[x]);

										if (SRV_ConfigServer.TheExecutor.NFA.equals(address)) {
											iFoundNfaHB = 1;
											iNfaHBLocation = x;
										}
									}
										
									if (iFoundNfaHB == 0 || iNfaHBLocation == ha.haHBCount) {
										response.addError("HA_NONNFAHB_ERROR");
										return response;
									}
										
									// every cluster's primary host must be one end of that heartbeat
									eClusters = SRV_ConfigServer.TheExecutor.ClusterTable.elements();
                        			CMNCluster cluster;
									while (eClusters.hasMoreElements()) {
										cluster = (CMNCluster)eClusters.nextElement();
										if(!cluster.sPrimaryHost.equals(CMN_IpAddr.printAddress(ha.haLocal_Address[iNfaHBLocation])) &&
												!cluster.sPrimaryHost.equals(CMN_IpAddr.printAddress(ha.haRemote_Address[iNfaHBLocation]))) {
											response.addError("HA_HB_PRIHOST_MISMATCH", cluster.sPrimaryHost, cluster.Address);
											return response;
										}
									}
									// Same return code handling as the single-role branch.
									rc = SRV_ConfigServer.api.backupAdd(role, strategy, portNumber);
									switch (rc)
									{
										case -10:
											response.addError("INVALID_PORT_NUM", portNumber);
											break;
										default:
											response.addSuccess("HA_BKUP_ADD");
											SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
											break;
									}
								}
							}
							else
							{
								response.addError("HA_STATUS_ERROR");
								return response;
							}

							break;
						case 1: // delete
				 			// Delete needs a readable snapshot and an existing backup (haState
				 			// nonzero).
				 			ha = new SRVHaInfo();
							ha.haFsmAddress = -1;
				
							if (0 != SRV_ConfigServer.api.getHAInfo(ha) )
							{
								response.addError("HA_STATUS_ERROR");
								return response;
							}
				
							if(ha.haState == 0)
							{
								response.addError("HA_BACKUP_NOT_EXIST");
								return response;
							}
								
							// The return value of backupDel is not checked; success is always
							// reported.
							SRV_ConfigServer.api.backupDel();
							response.addSuccess("HA_BKUP_DEL");
							SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
							break;
						default:
							response.addError("INVALID_ARGUMENT", address);
							return response;
					}   // end case backup

					break;

				case 2: // reach
				
					address = cmd_line.nextToken();

					switch (CMN_Utilities.ParseArguments(address, "add delete"))
					{
						case 0: // add
							address = cmd_line.nextToken();
							// The mask and metric are fixed here and passed to addReach; a -46
							// result is reported against this mask.
							String NetworkMask = "0.0.0.0";
							int MetricAdj = 0;
							String TargetName = "";
									
				        	try
				        	{
								TargetName = address;
                				// The host name is resolved so that it can be checked against
                				// clusters, servers, the NFA and heartbeats. findReach and
                				// addReach still receive the text as typed, which is also used in
                				// messages.
                				address = CMN_AddressTable.getHostAddress(address);
							}
							catch (UnknownHostException e)
							{
								response.addError("HA_INVALID_ADDRESS", TargetName);
								return response;
							}
									
							// A non-null result means the address is a configured cluster, which
							// cannot be a reach target.
							if(null != SRV_ConfigServer.TheExecutor.SelectCluster(address))
							{
								response.addError("HA_REACH_CLUSTER", TargetName);
								return response;
							}
									
				            CMN_IpAddr NextIp = new CMN_IpAddr(address);
							// An address already in the host table is refused as a reach target
							// and reported as ERROR_SERVER.
							if(SRV_ConfigServer.TheHostTable.ipAddrExists(
							   NextIp))
							{
								response.addError("ERROR_SERVER", TargetName);
								return response;
							}
							// The executor's own NFA cannot be a reach target.
							if (SRV_ConfigServer.TheExecutor.NFA.equals(address))
							{
								response.addError("HA_REACH_NFA", TargetName);
								return response;
							}
									
							// Don't allow a heartbeat address to be used as an
							// HA Reach address
							boolean foundhb = false;
				 			ha = new SRVHaInfo();
							ha.haFsmAddress = -1 ;
							if ( 0 == SRV_ConfigServer.api.getHAInfo(ha) )
							{
								// Checks both ends of every heartbeat.
								for(int i = 0 ; i < ha.haHBCount ; i++)
								{
		
									// the address is one end of a defined heartbeat
									if(address.equals(CMN_IpAddr.printAddress(
									  ha.haLocal_Address[i]))
									  || address.equals(CMN_IpAddr.printAddress(
									  ha.haRemote_Address[i])))
									{
										foundhb = true;
									}
								}
										
								if (foundhb)
								{
									response.addError("HA_REACH_HEARTBEAT", TargetName);
									return response;
								}
										
								// findReach returns haReachCount when the target is new, a smaller
								// value for a duplicate and a larger one for an invalid address.
								// For example, with 3 targets, 3 adds the target, 1 reports a
								// duplicate and 4 reports an invalid address.
								int iDupReach = ha.findReach(TargetName);
								if(iDupReach == ha.haReachCount)
								{
									rc = SRV_ConfigServer.api.addReach(
										TargetName, NetworkMask, MetricAdj);
									switch (rc)
									{
										case -46:
											response.addError("HA_INVALID_ADDRESS",
												NetworkMask);
											break;
										case -47:
											response.addError("HA_INVALID_ADDRESS",
												TargetName);
											break;
										// -34 returns at once; -46 and -47 break, which leads to
										// the same final return.
										case -34:
											response.addError("HA_REACH_EXCEEDED");
											return response;
										default:
											response.addSuccess("HA_ADD_REACH");
											SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
											// The SNMP subagent index is updated only while the
											// subagent runs.
											if (SRV_ConfigServer.bSatRunning)
											{
												SRV_ConfigServer.sat.getSubAgent().addIndexEntry(1, 7, "dummyString");
											}
											break;
									}
								}
								else
								{
									if(iDupReach < ha.haReachCount)
										response.addError("HA_DUPLICATE_REACH", TargetName);
									else
										response.addError("HA_INVALID_ADDRESS", TargetName);
												
									return response;
								}
							}
							else
							{
								response.addError("HA_STATUS_ERROR");
								return response;
							}

							break;
						case 1: // delete
							// Can be an invalid host name address
							address = cmd_line.nextToken();
									
							// The raw token is passed to delReach without resolution. -47 reports
							// an invalid address; any other code counts as success.
							rc = SRV_ConfigServer.api.delReach(address);
							switch (rc)
							{
								case -47:
									response.addError("HA_INVALID_ADDRESS", address);
									break;
								default:
									if (SRV_ConfigServer.bSatRunning)
									{
										SRV_ConfigServer.sat.getSubAgent().delIndexEntry(1, 7, "dummyString");
									}
									response.addSuccess("HA_DEL_REACH");
									SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
									break;
							}

							break;
						default:
							response.addError("INVALID_ARGUMENT", address);
							break;
					}
					break;

				case 3: // heartbeat
					address = cmd_line.nextToken();
					switch(CMN_Utilities.ParseArguments(address, "add delete"))
					{
						case 0: // add
							String first_address = cmd_line.nextToken();

                			try
                			{
                    			address = CMN_AddressTable.getHostAddress(first_address) ;

								if (address.equals("0.0.0.0") ||
									address.equals("0"))
									throw new UnknownHostException();
                			}
                			catch (UnknownHostException e)
                			{
								response.addError("HA_INVALID_ADDRESS", first_address);
								return response;
							}

							String second_address = cmd_line.nextToken();
							//address is primary, alternate address is secondary

                            try
                            {
                                alternate_address = CMN_AddressTable.getHostAddress(second_address) ;

								if (alternate_address.equals("0.0.0.0") ||
									alternate_address.equals("0"))
									throw new UnknownHostException();
                            }
                            catch (UnknownHostException e)
                            {
								response.addError("HA_INVALID_ADDRESS", second_address);
								return response;
							}
							// the NFA always goes first
							boolean usesNFA = false;
							if (alternate_address.equals(SRV_ConfigServer.TheExecutor.NFA)) {
								String temp = alternate_address;
								alternate_address = address;
								address = temp;
								usesNFA = true;
							}
							else {
								if (address.equals(SRV_ConfigServer.TheExecutor.NFA)) {
									usesNFA = true;
								}
							}
							ha = new SRVHaInfo();
							ha.haFsmAddress = -1 ;
							if ( 0 == SRV_ConfigServer.api.getHAInfo(ha) )
							{
								boolean foundflag = false;
								String oldaddress ="";
								// Neither end may already be a reach target. If both are,
								// oldaddress holds the alternate address, since it is checked
								// last.
								for(int i = 0 ; i < ha.haReachCount ; i++)
								{
								   if(address.equals(CMN_IpAddr.printAddress(ha.haAddress[i])))
									{
										foundflag = true;
										oldaddress = address;
									}
									if(alternate_address.equals(CMN_IpAddr.printAddress(ha.haAddress[i])))
									{
										foundflag = true;
										oldaddress = alternate_address;
									}

								}
								if (foundflag)
								{
									response.addError("HA_DUPLICATE_REACH", oldaddress);
									return response;
								}
										
								// The same-address check runs only after the reach check.
								if (address.equals(alternate_address))
								{
									response.addError("HA_SAME_ADDRESSES", address);
									return response;
								}
										
								// findHB returns haHBCount when the pair is new and a smaller
								// index for a duplicate. haHBCount + 1 marks the first address as
								// invalid, and any other value marks the second.
								int  addhbIndex = ha.findHB(address, alternate_address);
								if(addhbIndex == ha.haHBCount)
								{
									rc = SRV_ConfigServer.api.addHB(address, alternate_address);
									switch(rc)
									{
										case -44:
											response.addError("HA_HEARTBEAT_NTADDRERRSRC");
											break;
										case -45:
											response.addError("HA_HEARTBEAT_NTADDRERRDST");
											break;
										case -46:
											response.addError("HA_INVALID_ADDRESS",first_address);
											break;
										case -47:
											response.addError("HA_INVALID_ADDRESS",second_address);
											break;
										case -35:
											response.addError("HA_HB_EXCEEDED");
											break;
										default:
											// On success, the subagent index and GUI are updated
											// before the success message is added.
											if( SRV_ConfigServer.bSatRunning )
											{
												SRV_ConfigServer.sat.getSubAgent().addIndexEntry(2, 8, "dummyString");
											}
											SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
											response.addSuccess("HA_ADD_HB",address,alternate_address);
											// update cluster address to new NFA
											if(usesNFA && 
											  (SRV_ConfigServer.sOsName.equals("Windows NT") || SRV_ConfigServer.sOsName.equals("Windows 2000"))) {
												 // When the NFA is an end of the new heartbeat and
												 // the OS name matches one of the two Windows names
												 // checked, the cluster whose address is the NFA is
												 // read and configured again. configureCluster is
												 // called only if that read returns 0.
												 CMNCluster cluster = new CMNCluster(SRV_ConfigServer.TheExecutor);
											     cluster.Address = SRV_ConfigServer.TheExecutor.NFA;
    									         if(0 == SRV_ConfigServer.api.getClusterConfigureInfo(cluster))
    										         SRV_ConfigServer.api.configureCluster(cluster);
											}

											break;
									}
								}
								else
								{
									if(addhbIndex < ha.haHBCount)
										response.addError("HA_DUPLICATE_HEARTBEAT", first_address, second_address);
									else if(addhbIndex == ha.haHBCount + 1)
										response.addError("HA_INVALID_ADDRESS", first_address);
									else
										response.addError("HA_INVALID_ADDRESS", second_address);

									return response;
								}

								// This break ends the add branch; the else branch returns, so
								// control never falls into delete.
								break;
							}
							else{
								response.addError("HA_STATUS_ERROR");
								return response;
							}

						case 1: // delete
							// The address is the heartbeat end to remove; delHB receives it as
							// typed.
							address = cmd_line.nextToken();
							ha = new SRVHaInfo();
							ha.haFsmAddress = -1 ;
							if ( 0 != SRV_ConfigServer.api.getHAInfo(ha) )
							{
								response.addError("HA_STATUS_ERROR");
								return response;
							}
							// Don't let them delete the only heartbeat
							// while a backup is configured.
							if (ha.haState != 0
								&& 1 == ha.haHBCount)
								{
									response.addError("HA_HB_IN_MUTUAL_USE");
									return response;
								}
							// In mutual mode the heartbeat with the NFA is in use.
							String nfaAddress = SRV_ConfigServer.TheExecutor.NFA;
							// In mutual mode the NFA itself can't be named for deletion.
							if (2 == ha.haFsmMode && address.equals(nfaAddress))
							{
								response.addError("HA_HB_IN_MUTUAL_USE");
								return response;
							}
							// Looks for a heartbeat pairing the NFA with the given address; an
							// index below haHBCount means that pair exists and is in use in mutual
							// mode.
							int NFAindex = ha.findHB(nfaAddress, address);
							if (2 == ha.haFsmMode && NFAindex < ha.haHBCount)
							{
								response.addError("HA_HB_IN_MUTUAL_USE");
								return response;
							}
							rc = SRV_ConfigServer.api.delHB(address);
									
							switch (rc)
							{
								case -47:
									// bad host
									response.addError("HA_INVALID_ADDRESS", address);
									break;
								default:
									if( SRV_ConfigServer.bSatRunning )
									{
										SRV_ConfigServer.sat.getSubAgent().delIndexEntry(2, 8, "dummyString");
									}
									SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
									response.addSuccess("HA_DEL_HB");
									break;
							}
							break;
						default:
							response.addError("INVALID_ARGUMENT", address);
							break;
					}
					break;

				case 4: // takeover
					// rc stays -1 only if no takeover call is made; every path that skips the call
					// returns early.
					rc = -1;  // -1 equals failure
					String argTakeover = null;
					// The takeover address is optional and is resolved when given.
					if (cmd_line.hasMoreTokens())
					{
						String takeoverName = cmd_line.nextToken();
						try{
							argTakeover = CMN_AddressTable.getHostAddress(takeoverName) ;
						}
						catch (UnknownHostException e)
						{
							response.addError("HA_INVALID_ADDRESS",takeoverName);
							return response;
						}
					}
					SRVHaInfo targetHa = new SRVHaInfo();
					targetHa.haFsmAddress = -1;
					if (0 != SRV_ConfigServer.api.getHAInfo(targetHa))
					{
						response.addError("HA_STATUS_ERROR");
						return response;
					}
					else if (2 == targetHa.haFsmMode)
					{
						// In mutual mode the caller must name which state machine's address to
						// take over.
						if (null == argTakeover)
						{
							response.addError("HA_MISSING_MUTUAL_ARG_TAKEOVER");
							return response;
						}
						else
						{
							SRVHaInfo otherHa = new SRVHaInfo();
							// Reads the second state machine, as the status branch does.
							otherHa.haFsmAddress = 0;
							if (0 != SRV_ConfigServer.api.getHAInfo(otherHa))
							{
								response.addError("HA_STATUS_ERROR");
								return response;
							}
							else
							{
								// The given address, as a number from valueOf, must equal the
								// address of one of the two state machines.
								CMN_IpAddr to_takeover = new CMN_IpAddr(argTakeover);
								int  takeover = to_takeover.valueOf();
								if(targetHa.haFsmAddress == takeover
								   || otherHa.haFsmAddress == takeover)
								{
									// do the takeover command
									rc = SRV_ConfigServer.api.takeover(argTakeover);
								}
								else
								{
									response.addError("HA_INVALID_TAKEOVER_ARG");
									return response;
								}
							}
						}
					}
					else if (null == argTakeover
							 || argTakeover.equals(
								CMN_IpAddr.printAddress(targetHa.haFsmAddress)))
					{
						// do the takeover command
						rc = SRV_ConfigServer.api.takeover(
							CMN_IpAddr.printAddress(targetHa.haFsmAddress));
					}
					else
					{
						// In single mode, the only accepted argument is the address of the state
						// machine itself.
						response.addError("HA_NOT_NFA_TAKEOVER");
						return response;
					}

					// -1 and -36 are errors; any other code reports a manual switch and refreshes
					// the GUI.
					switch(rc)
					{
						case -1:
							response.addError("HA_INVALID_ADDRESS",argTakeover);
							break;
						case -36:
							response.addError("HA_INVALID_TAKEOVER");
							break;
						default:
							response.addSuccess("HA_SWITCH_MAN");
							SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
							break;
					}

					break;
	
				// Reached for keyword indexes other than 0 to 4 and -2.
				default:
					response.addError("INVALID_HA_COMMAND", subcommand);
					response.addVector(SRV_Help.ha_help(cmd_line, true));
					break;
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// An array index error inside a branch is reported as missing arguments, without usage
			// help.
			response.addError("MISSING_ARGUMENTS");
		}
		catch (NoSuchElementException e)
		{
			// Raised by nextToken when a branch needs more tokens than were given; usage is built
			// from the subcommand word.
			response.addError("MISSING_ARGUMENTS");
			response.addInfo("USAGE");
			response.addVector(SRV_Help.ha_help(command, false));
		}

		return response;
	}

	public static void DeleteHA(){
		// Uses one snapshot, so both loops run over the counts read before any deletion.
		// Heartbeats are removed by their local address and reach targets by their address. Return
		// codes are ignored.
		SRVHaInfo ha = new SRVHaInfo();
		ha.haFsmAddress = -1;

		if (0 == SRV_ConfigServer.api.getHAInfo(ha))
		{
			// deleting heartbeats
			for (int i = 0; i < ha.haHBCount; i++)
			{
				String address = CMN_IpAddr.printAddress(ha.haLocal_Address[i]);

				SRV_ConfigServer.api.delHB(address);
			}
			SRV_ConfigServer.log("All heartbeats have been deleted.\n");

			// deleting reach targets
			for (int i = 0; i < ha.haReachCount; i++)
			{
				String address = CMN_IpAddr.printAddress(ha.haAddress[i]);

				SRV_ConfigServer.api.delReach(address);
			}
			SRV_ConfigServer.log("All reach targets have been deleted.\n");
		}

		// Runs even when getHAInfo failed, so the backup is removed and the GUI refreshed in every
		// case.
		SRV_ConfigServer.api.backupDel();
		SRV_ConfigServer.log("High availability backup has been deleted.\n");

		SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
	}

	public static String MakeScript()
	{
		SRVHaInfo ha = new SRVHaInfo();
		// Commands are joined with newlines. The script starts with a newline, and each command
		// line is prefixed with another, leaving a blank line before the first command.
		String script = "\n"; // Leave an empty line
		String roleIndicator = "";
		String nfaPartner = "";
		// Compared with the NFA to decide whether a role of the form primary=address can be
		// written.
		String localHost = (SRV_ConfigServer.TheLocalHost).getHostAddress();
		boolean appIsPartner = false;
		String prefix = CMNExecutorInterface.ScriptPrefix();

		ha.haFsmAddress = -1;

		// On failure, the localized error text is returned in place of a script.
		if (0 != SRV_ConfigServer.api.getHAInfo(ha))
			return CMN_NLS.get("HA_STATUS_ERROR");

		
		
		// save defined heartbeats
		if (0 != ha.haHBCount)
		{
			boolean bNFAVIP=false;	
			if(localHost.equals(SRV_ConfigServer.TheExecutor.NFA)) 
				bNFAVIP = true;	

			 // Writes one heartbeat add line for each heartbeat, using the printed form of both
			 // addresses.
			 for (int i = 0; i < ha.haHBCount; i++) {
			 	CMN_IpAddr LocalHB = new CMN_IpAddr(ha.haLocal_Address[i]);
			 	CMN_IpAddr RemoteHB = new CMN_IpAddr(ha.haRemote_Address[i]);
			 	script += "\n" + prefix + "ndcontrol" + " " + "highavailability" + " " +
			 			"heartbeat" + " " +  "add" + " " +  LocalHB + " " + RemoteHB;
			  // Only when the local host is the NFA, it records the remote end of the first
			  // heartbeat whose local end is the NFA.
			  if(bNFAVIP == true && appIsPartner == false &&  LocalHB.toString().equals(SRV_ConfigServer.TheExecutor.NFA)){
				  nfaPartner = RemoteHB.toString();
				 appIsPartner = true;
			  }
			 }
		}
		
		// haState values 1 to 5 count as a defined backup.
		if (0 != ha.haState && ha.haState <= 5) // a backup is defined
		{
			if (2 == ha.haFsmMode) {
			    roleIndicator = "both";
			}
			else {
				if(appIsPartner == true){
					if(SRV_HaMonitorThread.getRoleCommandString(ha.haRole).equals("primary")){
						roleIndicator = "primary=" + SRV_ConfigServer.TheExecutor.NFA;
					}
					else {
					 		roleIndicator = "primary=" + nfaPartner;
					}
				}
				else {
					roleIndicator = "backup";
				}
			}
			// Strategy and port follow the role, in the order the backup add parser reads them.
			script += "\n" + prefix +  "ndcontrol" + " " + "highavailability" + " " + "backup" + " " +  "add" + " "   + roleIndicator +  " " +  SRV_HaMonitorThread.getStrategyCommandString(ha.haStrategy) +  " " + ha.haPort;
		}

		//  save reach targets
		if (0 != ha.haReachCount)
		{
			// Each reach line carries only the target address.
			for (int i = 0; i < ha.haReachCount; i++)
			{
				CMN_IpAddr NetAddress = new CMN_IpAddr(ha.haAddress[i]);
				CMN_IpAddr NetMask = new CMN_IpAddr(ha.haMask[i]);

          
           script += "\n" + 
           prefix + "ndcontrol" + " " + "highavailability" + " " + "reach" + " " + 
           "add" + " " + NetAddress;
			}
		}

		return script;
	}
}
