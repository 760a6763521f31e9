/*
 * Handles a tokenized port command aimed at a cluster:port selector, applying it to ports held by
 * the executor's clusters. handle requires the executor to be running, picks the subcommand by
 * position, and splits the selector with CMN_Utilities.parseClusterPort. For add and set it first
 * parses option/value pairs into one template CMNPort, with byte flags recording which options
 * succeeded. It then walks every cluster in the selector (all clusters for ":") and every port in
 * it (all of the cluster's ports for ":"), validating each one, binding the template with
 * UpdateAddress and calling the matching cluster operation. Which options are accepted depends on
 * the KND and MBL modes reported by SRV_ConfigServer, and errors are collected per cluster and
 * port without stopping the rest.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.proxy.PXY_Proxy;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class SRV_Port implements CMN_Interface
	{
	String COPYRIGHT = "(C) Copyright Example Systems 1997, All Rights Reserved.\n";

	public static RMI_ResponseVector handle(StringTokenizer st)
		{
		int          i;
		StringTokenizer st2;
		CMNPort     p;
		String   PortCommand         = new String();
		String   FullCommand         = new String();
		String   PortCommandArg      = new String();
		RMI_ResponseVector r         = new RMI_ResponseVector();
		// Each flag becomes 1 when its option was accepted and is passed to UpdateAddress together
		// with the target cluster and port.
		byte     maxservers          = 0;
		byte     staletimeout        = 0;
		byte     weightbound         = 0;
		byte     stickytime          = 0;
		byte     porttype            = 0;
		byte     method              = 0;
		byte     replicate           = 0;
		byte     crossport           = 0;
		byte     maxhalfopen         = 0;
		byte     stickymask          = 0;
		byte     stickyBitsSet       = 0;
	
		boolean  parseErrorFound     = false;

		String Cluster          = null;
		String portStr          = null;
		String Clusters         = null;

		//
	 	// Flags that are either true for the command or port
		// Assume flag not set (i.e. false)
		//
		
		boolean Cmd_ClusterValid      = false;
		boolean PortsSpecifiedFlag    = false; 
		boolean clusterFlag           = false;
		boolean isKND                 = SRV_ConfigServer.modeKND();
		boolean isMBL                 = SRV_ConfigServer.modeMBL();
		String  validSetPortCommands  = null;

		// In KND mode ten options are accepted, and their positions are the case labels of the
		// option switch below, e.g. "method" is 9; otherwise only the first four are.
		if (isKND)
			{ validSetPortCommands = "maxservers staletimeout weightbound stickytime porttype replicate crossport stickymask maxhalfopen method"; }
		else
			{ validSetPortCommands = "maxservers staletimeout weightbound stickytime"; }

		try
			{
			if (SRV_ConfigServer.executorRunning)
				{
				if (st.hasMoreTokens())
					{
					PortCommand = st.nextToken();

					// Positions used throughout: add 0, remove 1, status 2, report 3, set 4,
					// halfopenaddressreport 5.
					i = CMN_Utilities.ParseArguments(PortCommand,"add remove status report set halfopenaddressreport resethalfopenconnections");
					switch(i)
						{
						case -1:
							r.addError("INVALID_PORT_COMMAND",PortCommand);
							r.addVector(SRV_Help.port_help(st,true));
							return r;

						case -2:
							r.addError("AMBIGUOUS_PORT_COMMAND",PortCommand);
							r.addVector(SRV_Help.port_help(st,true));
							return r;
						};
		
					// Extract the clusterport string

					Clusters = st.nextToken();
	
					// Parse the clusterString into the cluster and ports
					String[] Temp2 = CMN_Utilities.parseClusterPort(Clusters);
				
					// Invalid format if it could not be parsed
					if (null == Temp2)
						{
						// A selector that parseClusterPort cannot split is treated like a missing
						// token, so the catch below adds usage help.
						throw new NoSuchElementException();
						}
					else
						{
						//Get the cluster part
						Cluster = Temp2[0];
						//Get the port string part
						portStr = Temp2[1];
						}

					// Adding with ":" as the port part, meaning every port, is refused because a
					// new port has to be named.
					if ((i == 0) && (portStr.equals(":")))
						{
						r.addError("NO_PORTS_SPECIFIED");
						return r;
						}
					// Instance a Port object
					p = new CMNPort();

					// Only add and set take option/value pairs.
					if ((i == 0) || (i == 4))
						{
						// check for missing or invalid command at end of line:
						if (i == 4)
							{
							if (!st.hasMoreTokens())
								{
								r.addError("INVALID_PORT_SET_COMMAND", PortCommand);
								return r;
								}
							}
								
						// In MBL mode an add needs options because a valid protocol is checked
						// after parsing.
						if ((i == 0) && isMBL && !st.hasMoreTokens())
							{
							r.addError("MISSING_ARGUMENTS");
							r.addInfo("USAGE");
							r.addInfo("HELP_PORT_MBL_ADD");
					
							return r;
							}

						int j = -1;
						int error             = 0;
						String tmpprotocol    = new String();
						String tmporttype     = new String();
						RMI_ResponseVector t  = new RMI_ResponseVector();
				
						while (st.hasMoreTokens())
							{
							FullCommand    = st.nextToken();
							// An option with no value raises NoSuchElementException, handled by
							// the outer catch.
							PortCommandArg = st.nextToken();
							if ((i == 0) && isMBL)
								{
								// For an MBL add the option list is swapped so that position 4
								// means "protocol" instead of "porttype".
								validSetPortCommands = "maxservers staletimeout weightbound stickytime protocol";
								}
							 
							j = CMN_Utilities.ParseArguments(FullCommand, validSetPortCommands);
							// Each setter returns 0 on success and writes its own messages into t;
							// any nonzero value marks that option as failed.
							switch(j)
								{
								case -2:
									error = -1;
									t.addError("AMBIGUOUS_PORT_SET_COMMAND", FullCommand);
									break;
								case 0: // maxservers
									error = p.setMaxNumberOfServers(PortCommandArg, t);
									if (error == 0)
										{
										maxservers = 1;
										}
									break;
								case 1: // staletimeout
									error = p.setStaleTimeout(PortCommandArg, t);
									if (error == 0)
										{
										staletimeout = 1;
										}
									break;
								case 2: // weightbound
									error = p.setWeightBound(PortCommandArg, t);
									if (error == 0)
										{
										weightbound = 1;
										}
									break;
								case 3: // stickytime
									error = p.setStickyTime(PortCommandArg, t);
									if (error == 0)
										{
										stickytime = 1;
										}
									break;
								// Without KND there is no break, so control falls into the
								// protocol case: in MBL mode the value adds a proxy, otherwise it
								// is rejected.
								case 4: // porttype, or protocol when adding in MBL mode
									if (isKND)
										{	
										error = p.setType(PortCommandArg, t);
										if (error == 0)
											{
											porttype = 1;
											}
										break;
										}
								case 100: // protocol
									if (isMBL)
										{
										error = p.addProxy(PortCommandArg, t);
										}
									else
										{
										error = -1;
										t.addError("INVALID_PORT_SET_COMMAND", FullCommand);
										}
									break;
								case 6: // crossport
									if (isKND)
										{	
										error = p.setCrossPort(PortCommandArg, t);
										if (error == 0)
											{
											crossport = 1;
											}
										}
									break;
								case 7: // stickymask
									error = p.setStickyBits(PortCommandArg, t);
									if (error == 0)
										{
										stickymask = 1;
										}
									break;
								case 9: // method
									// method is accepted only on add in KND mode; a resulting
									// method of 1 or 2 also forces the port type to "tcp" and
									// marks porttype as given.
									if (isKND && (i == 0))
										{
										error = p.setMethod(PortCommandArg, t);
										if (error == 0)
											{
											method = 1;
											if ((p.getMethod() == 1) || (p.getMethod() == 2))
												{
												p.setType("tcp", t);
												porttype = 1;
												}
											}
										break;
										}
									error = -1;
									t.addError("INVALID_PORT_SET_COMMAND", FullCommand);
									break;
								case 8: // maxhalfopen
									// Without KND this falls through to the default rejection.
									if (isKND)
										{
										error = p.setMaxHalfOpen(PortCommandArg, t);
										if (error == 0)
											{
											maxhalfopen = 1;
											}
										break;
										}
								default:
									error = -1;
									if (i == 0) {
										t.addError("INVALID_PORT_ADD_COMMAND", FullCommand);
										}
									else
										{
										t.addError("INVALID_PORT_SET_COMMAND", FullCommand);
										}
									break;
								}
							// error is reassigned by every option, so only failing options add
							// their messages, and all options are still parsed before the usage
							// help is returned.
							if (error != 0)
								{
								parseErrorFound = true;
								r.addVector(t);
								t = new RMI_ResponseVector();
								}
							}
						
						if (isMBL && (i == 0))
							{
							// After parsing, the template's proxy protocol must be valid, which
							// also catches an MBL add with no protocol option.
							if (!PXY_Proxy.isValidProtocol(p.getProxyProtocol()))
								{
								parseErrorFound = true;
								r.addError("MISSING_ARGUMENTS");
								}
							}
				
						if (parseErrorFound)
							{
							r.addInfo("USAGE");
							st2 = new StringTokenizer(PortCommand, " ");
							r.addVector(SRV_Help.port_help(st2,false));
							return r;
							}
	 				}

					//
					// Set up a string that will contain all clusters that
					// will be found in this select operation
					//

					String clusterstring = new String();

					// ":" selects every cluster the executor lists; cluster names are joined by
					// "+", e.g. "a+b".
					if (Cluster.equals(":"))
						{
						clusterstring = SRV_ConfigServer.TheExecutor.ClustersList();
						}
					else
						{
						clusterstring = Cluster;
						}
					StringTokenizer st3 = new StringTokenizer(clusterstring,"+");

					//
					// Step through the clusterstring
					//
					while (st3.hasMoreTokens())
						{
						//
						// Get the cluster portion of the string
						//
						String t2 = new String(st3.nextToken());
			
						//
						// Set flag indicating that the command
						// named at least one cluster
						//

						clusterFlag = true;

						//
						// Resolve the cluster address
						//
						String IPAdd;
						try
							{
							// An unresolvable cluster is reported and skipped while the remaining
							// clusters are still processed.
							IPAdd = CMN_AddressTable.getHostAddress(t2);
							}
						catch (UnknownHostException exc)
							{
							r.addError("INVALID_CLUSTER_ADDR", t2);
							continue;
							}

						//
						// If the cluster is found in the list
						//
						CMNCluster C;
						if (null != (C = SRV_ConfigServer.TheExecutor.SelectCluster(IPAdd)))
							{
							Cmd_ClusterValid = true;
							if ((0 != p.getMethod()) && C.Address.equals("0.0.0.0"))
								{
								r.addError("INVALID_PMETHOD_FOR_WILDCLUSTER");
								continue;
								}
							
							String portStrTemp = new String();
							boolean ftpSpecified = false;
							boolean zeroSpecified = false;
							// For add, the cluster's existing ports are scanned first so that
							// ports 0 and 21 already present count toward the conflict check
							// below.
							if (i == 0)
								{
								//Just get the ports list to check for conflicts.
								portStrTemp = C.PortsList();			
								StringTokenizer portSt = new StringTokenizer(portStrTemp,"+");			

								while (portSt.hasMoreTokens())										
									{
									String portEl = new String(portSt.nextToken());
									if (portEl.equals("0"))
										{
										zeroSpecified = true;
										}
									else if (portEl.equals("21"))
										{
										ftpSpecified = true;
										}
									}
								}

							//
							// Notation for all ports under a cluster address
							//
							
							if (portStr.equals(":"))
								{
								// Only commands other than add reach this branch with ":", since
								// add returned earlier; they expand it to every port of this
								// cluster.
								if (0 != i)
									{
									portStrTemp = C.PortsList();
									}
								}
							else
								{
								portStrTemp = portStr;
								}

							StringTokenizer portSt = new StringTokenizer(portStrTemp,"+");			
							//
							// Get the ports portion of the string
							//
							while (portSt.hasMoreTokens())
								{
								PortsSpecifiedFlag     = true;

								String portStr2 = new String(portSt.nextToken());
								//
								// Permit only numeric ports 
							
								int lport = CMN_Utilities.StringToInt(portStr2);
				
								// To catch errors since 0 is wildcard port.
								if (lport == -6)
									{
									r.addError("INVALID_PORT_NUM",portStr2);
									continue;
									}
								//
								// The wildcard port is only allowed in KND mode

								if (!isKND)
									{
									if (lport == 0)
										{
										r.addError("INVALID_PORT_NUM",portStr2);
										continue;
										}
									}
								
								// The wildcard port cannot be used with a
								// non-default method.
								if ((0 != p.getMethod()) && (0 == lport))
									{
									r.addError("INVALID_PMETHOD_FOR_WILDPORT");
									continue;
									}

								// Remove, status, report and halfopenaddressreport work only on
								// existing ports.
								if ((i != 0) && (i != 4))
									{
									//
									// The port must already exist for
									// the remaining commands.
									//
									if (null == C.getPort(portStr2))
										{
										r.addError("PORT_DOES_NOT_EXIST", portStr2, C.Address);
										continue;
										}
									}
								else
									{
									//  The wildcard port and the FTP port
									//  cannot both be used on a cluster
									if (0 == i)
										{
										// Example: adding "0+21" to a cluster with neither port
										// accepts 0 and sets zeroSpecified, then rejects 21; if 21
										// already exists, adding 0 is rejected.
										if (0 == lport)
											{
											if (ftpSpecified)
												{
												r.addError("WILDCARD_FTP_PORT_INVALID", portStr2, C.Address, "21");
												continue;
												}
											else
												{
												zeroSpecified = true;
												}
											}
										
										if (21 == lport)
											{
											if (zeroSpecified)
												{
												r.addError("WILDCARD_FTP_PORT_INVALID", portStr2, C.Address, "0");
												continue;
												}
											else
												{
												// Port 21 is also rejected for add when the template
												// has a nonzero method.
												if (0 != p.getMethod())
													{
													r.addError("INVALID_PORT_FOR_CBR", portStr2);
													continue;
													}
												else
													{												
													ftpSpecified = true;
													}
												}
											}
										}


									RMI_ResponseVector errorStr = new RMI_ResponseVector();
									//
									// test for proper affinitytype if command
									// has settings of same for applied ports (default)
									//
									if (1 == stickyBitsSet)
										{
										if (0 == i)
											{
											if (2 != p.getMethod())
												{
												r.addError("INVALID_AFFINITYTYPE_NOT_CBR");
												continue;
												}
											}
										else
											{
											CMNPort exPort = C.getPort(portStr2);
											if ((null != exPort) && (2 != exPort.getMethod()))
												{
												r.addError("INVALID_AFFINITYTYPE_NOT_CBR");
												continue;
												}
											}
										}

									// For add and set, updatePortValues must return 0, or this
									// port is skipped with its messages.
									if (p.updatePortValues(C, portStr2, crossport, porttype, errorStr) != 0)
										{
										r.addVector(errorStr);
										continue;
										}
									}

								if (0 != p.getMethod())
									{
									method = 1;
									}

								// The same template is rebound to each cluster and port in turn
								// before dispatch.
								p.UpdateAddress(C, portStr2, 
										maxservers,
										stickytime,
										stickymask, 
										staletimeout,
										weightbound,
										porttype,
										method,
										replicate,
										crossport,
										maxhalfopen);


								
								switch(i)
									{
									case -2:
										r.addError("AMBIGUOUS_PORT_COMMAND",PortCommand);
										r.addVector(SRV_Help.port_help(st,true));
										return r;
									case 0:
										p.SetStaleTimeout = 1;
										r.addVector(C.InsertPort(p));
										break;
									case 1:
										if (isMBL)
											{
											// In MBL mode the port's proxy is stopped before the
											// port is deleted.
											RMI_ResponseVector resp = SRV_ConfigServer.getPxyManager().stopProxy(p.ClusterAddress, p.PortNumber);
											r.addVector(resp);
											}
										r.addVector(C.DeletePort(p));
										break;
									case 2:
										r.addVector(C.PortStatus(p));
										break;
									case 3:
										r.addVector(C.PortReport(p));
										if (isMBL)
											{
											PXY_Proxy proxy = SRV_ConfigServer.getPxyManager().getProxy(p.ClusterAddress, p.PortNumber);
											if (null != proxy)
												{
												proxy.getLog().write(3, proxy.toString());
												}
											}
										break;
									case 4:
										r.addVector(C.UpdatePort(p));

										//now examine results...

										if ((1 == stickytime) && (p.iCrossPort != p.PortNumber))
											{
											r.addError("CROSSPORT_STICKYTIME_WARNING");
											}
										break;
									case 5:
										r.addVector(C.AttackingAddressReport(p));
										break;

									// Any other position ends the whole command at once with the
									// full port help.
									default:
										r.addError("INVALID_PORT_COMMAND",PortCommand);
										r.addVector(SRV_Help.port_help(st,true));
										return r;
									}
								}
							}
						else
							{
							r.addError("UNKNOWN_CLUSTER_ADDR",t2);
							}				
						}
					}
				else
					{
					r.addError("MISSING_ARGUMENTS");
					r.addVector(SRV_Help.port_help(st,true));
					return r;
					}
				}
			else
				{
				r.addError("EXECUTOR_NOT_RUNNING");
				return r;
				}
			// Final checks tell apart a selector that named no cluster from one whose valid
			// clusters yielded no ports.
			if (!clusterFlag)
				{
				r.addError("NO_CLUSTERS_USED_BY_COMMAND");
				}
			else
				{
				if (Cmd_ClusterValid && !PortsSpecifiedFlag)
					{
					r.addError("NO_PORTS_USED_BY_COMMAND");
					}
				}
			}
		catch (ArrayIndexOutOfBoundsException e)
			{
			// This path adds no usage help, unlike NoSuchElementException.
			r.addError("MISSING_ARGUMENTS");
			}
		catch (NoSuchElementException e)
			{
			r.addError("MISSING_ARGUMENTS");
			r.addInfo("USAGE");
			st2 = new StringTokenizer(PortCommand, " ");
			r.addVector(SRV_Help.port_help(st2,false));
			}
		return r;
		}
	}
