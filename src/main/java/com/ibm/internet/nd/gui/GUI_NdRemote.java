package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Debug;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_Node;
import com.ibm.internet.nd.gui.ssr.GUI_SsrNameServerNode;
import com.ibm.internet.nd.gui.ssr.GUI_SsrRuleNode;
import com.ibm.internet.nd.gui.ssr.GUI_SsrServerNode;
import com.ibm.internet.nd.gui.ssr.GUI_SsrSiteNameNode;
import com.ibm.internet.nd.rmi.RMI_Advisor;
import com.ibm.internet.nd.rmi.RMI_ClientInterface;
import com.ibm.internet.nd.rmi.RMI_Cluster;
import com.ibm.internet.nd.rmi.RMI_Engine;
import com.ibm.internet.nd.rmi.RMI_Executor;
import com.ibm.internet.nd.rmi.RMI_HighAvail;
import com.ibm.internet.nd.rmi.RMI_LogInfo;
import com.ibm.internet.nd.rmi.RMI_Manager;
import com.ibm.internet.nd.rmi.RMI_NameServer;
import com.ibm.internet.nd.rmi.RMI_Port;
import com.ibm.internet.nd.rmi.RMI_Rule;
import com.ibm.internet.nd.rmi.RMI_SSRRule;
import com.ibm.internet.nd.rmi.RMI_SSRServer;
import com.ibm.internet.nd.rmi.RMI_Server;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_SiteName;
import com.ibm.internet.nd.rmi.RMI_Subagent;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.rmi.RMI_Utilities;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;

/**
 * Remote callback object for one host node. Constructing it exports it through
 * UnicastRemoteObject, and the server pushes changes to it via updateGUI. Call connect first;
 * register and download both use the server interface that connect sets.
 */
public class GUI_NdRemote 
	extends UnicastRemoteObject 
	implements RMI_ClientInterface, GUI_NdInterface
{
	String COPYRIGHT = 
		"(C) Copyright Northwind Systems 1998, All Rights Reserved";

	//
	// member fields
	//
	private GUI_NdHostNode				_hostNode;

	// This is this clients representation of the current server
    // it is used to manipulate this clients server
	private RMI_ServerInterface		_serverInterface;

	// this clients rmi name (used for deregistration upon exit)
	private String							_sRmiClientName;

	// current log level and size
	private int									_iLoglevel;
	private int									_iLogsize;
	
	// the name and port used (when this object instantiated)
	// to connect to the server
	private String							_sHostName;
	private String							_sRmiPort;

	// this flag is used to minimize out of memory messages 
	// in the event of repeated rmi requests from the server
	private boolean						outOfMemory = false;


	public RMI_ServerInterface getServerInterface() 
	{
		return _serverInterface;
	}

	public String getHostName() 
	{
		return _sHostName;
	}

	public String getRmiPort() 
	{
		return _sRmiPort;
	}

	//
	// GUI_NdRemote Constructor
	//
	public GUI_NdRemote(String sHostName, String  sRmiPort, GUI_NdHostNode hostNode)
		throws RemoteException
	{
		// Only stores the bootstrap data; no connection is made until connect.
		_sHostName = sHostName;
		_sRmiPort = sRmiPort;
		_hostNode = hostNode;
	}

	//
	// connect() - uses the rmi bootstrap hostName and rmiPort data
	//
	// Connect with GUI's server interface
	//
	// Returns: true - connect successful
	//
	public boolean connect() 
	{
		// get the client key directory
		String sClientKeysDirectory = 
			System.getProperty("ND_CLIENT_KEYS_DIRECTORY");
		
		// determine which bean alias we need
		String sBeanAlias;
		// Modality picks the bean alias; 0 and any value without a case get the default alias.
		switch (_hostNode.getModality()) 
		{
			case 1:
				sBeanAlias = "WTEServer";
				break;

			case 2:
				sBeanAlias = "MBLServer";
				break;

			case 3:
				sBeanAlias = "SSRServer";
				break;

			case 4:
				sBeanAlias = "RPEServer";
				break;
				
			default:
				sBeanAlias = "KNDServer";
		}

		// connect to that server
		_serverInterface = RMI_Utilities.getServerInterface(
											sClientKeysDirectory,
											sBeanAlias,
											_sHostName,
											_sRmiPort);

		// if connection failed
		if (null == _serverInterface) 
		{
			// On failure _serverInterface stays null, so register and download depend on a
			// successful connect.
			FWK_Debug.print(this, "connect to server failed");
			return false;
		}

		FWK_Debug.print(this, "successfully connected to server");
		return true;
	}

	//
	// register()
	//
	// Register GUI as a server listener
	//
	// Returns: true - register was successful
	//
	public boolean register() 
	{
		// bind and register for server traps
		_sRmiClientName = RMI_Utilities.bindRmiObject(
									_sHostName,
									_sRmiPort, 
									_serverInterface, 
									this);
		
		// if bind/register failed ...
		if (null == _sRmiClientName) 
		{
			// _sRmiClientName stays null on failure, and unregister passes that name on unchanged.
			FWK_Debug.print(this, "register with server failed");
			return false;
		}

		FWK_Debug.print(this, "successfully registered with server");
		return true;
	}

	//
	// unregister()
	//
	// Unregister GUI and it's rmi object from Server
	//
	// Returns: true - unregister was successful
	//
	public boolean unregister() 
	{
		// Uses the name stored by register, so it belongs after a successful register.
		return RMI_Utilities.unbindRmiObject(
									_sRmiClientName, 
									_serverInterface);
	}

	//
	// download()
	//
	// This method gets all the servers data and creates the tree
	//
	// Returns: true - download was successful
	//
	public boolean download() 
	{
		// The tree is built in place on the host node. If anything throws, parts already added
		// stay in the tree while false is returned. For example, the executor is added before the
		// HA fetch.
		try 
		{
			// get log info from server
			RMI_LogInfo logInfo = null;
			logInfo = _serverInterface.getLogInfo();
			if (null != logInfo) 
			{
				// A null log info leaves the host node's previous user object in place.
				_hostNode.setUserObject(logInfo);
			}

			// Modality 3 builds a name server tree instead of the executor tree. The manager and
			// subagent below are fetched for every modality.
			if ( _hostNode.getModality() != 3 )
			{
				// get executor data structure
				RMI_Executor executor = _serverInterface.getExecutor();
				if (null != executor) 
				{
					FWK_Node 		executorNode;
					FWK_Node 		clusterNode;
					GUI_NdPortNode 	portNode;
					FWK_Node 		serverNode;
					FWK_Node 		ruleNode;

					// In modality 4 the executor must be an RMI_Engine; otherwise the cast throws
					// and download returns false.
					if( _hostNode.getModality() == 4)
						{
							executorNode = new GUI_NdExecutorNode(
												(RMI_Engine)executor, _hostNode);
						}
					else
						{
							executorNode = new GUI_NdExecutorNode(
												executor, _hostNode);
						}

					// Trees are built bottom-up: servers and rules into the port, the port into
					// the cluster, and the cluster into the executor. Only then is the executor
					// added to the host node.
					for (	Enumeration e = executor.ClusterTable.elements();
							e.hasMoreElements();
							)
					{
						RMI_Cluster clusterData = (RMI_Cluster)e.nextElement();
						clusterNode = new GUI_NdClusterNode(clusterData, _hostNode);
	
						for (	Enumeration e2 = clusterData.PortTable.elements();
								e2.hasMoreElements();
								)
						{
							RMI_Port portData = (RMI_Port)e2.nextElement();
							// Port and server nodes get the host node as interface; rule nodes get
							// their port node, matching GUI_NdPortNode.addChildNode.
							portNode = new GUI_NdPortNode(portData, _hostNode);

							for (	Enumeration e3 = portData.ServerTable.elements();
									e3.hasMoreElements();
									)
							{
								RMI_Server serverData = (RMI_Server)e3.nextElement();
								serverNode = new GUI_NdServerNode(serverData, _hostNode);
								portNode.addChildNode( serverNode );
								// Clearing these locals does not affect the tree; the nodes stay
								// reachable from their parents.
								serverData = null;
								serverNode = null;
							}

							for ( 	Enumeration e4 = portData.RuleTable.elements();
								e4.hasMoreElements();
								)
							{
								RMI_Rule ruleData = (RMI_Rule)e4.nextElement();
								ruleNode = new GUI_NdRuleNode(ruleData, portNode);
								portNode.addChildNode( ruleNode );
								ruleData = null;
								ruleNode = null;
							}
						
							clusterNode.addChildNode( portNode );
							portData = null;
							portNode = null;
							serverNode = null;
						}
						executorNode.addChildNode( clusterNode );
						clusterData = null;
						clusterNode = null;
						portNode = null;
						serverNode = null;
					}
					_hostNode.addChildNode( executorNode );
					serverNode = null;
					executorNode = null;
					executor = null;
		
					// HA data is requested only in modality 0; a null result adds no node.
					if ( _hostNode.getModality() == 0 ) 
					{
						// get and add ha data structure.
						RMI_HighAvail ha;
						ha = _serverInterface.getHaInfo();

						if (null != ha) 
						{	
							GUI_NdHaNode haNode = null;
							haNode = new GUI_NdHaNode(ha, _hostNode);
							_hostNode.addChildNode( haNode );
							haNode = null;
							ha = null;
						}
					}
				} // END if (null != executor) 
			} // END if ( _hostNode.getModality() != 3 )
			else
			{
				// get name server data structure
				RMI_NameServer nameServer;
				nameServer = _serverInterface.getNameServer();

				if (null != nameServer) 
				{
					FWK_Node 						nameServerNode;
					FWK_Node 						siteNameNode;
					FWK_Node 						serverNode;
					FWK_Node 						ruleNode;

					nameServerNode = new GUI_SsrNameServerNode(nameServer, _hostNode);

					for (	Enumeration e = nameServer.SiteNameTable.elements();
							e.hasMoreElements();
							)
					{
						RMI_SiteName siteNameData = (RMI_SiteName)e.nextElement();
						siteNameNode = new GUI_SsrSiteNameNode(siteNameData, _hostNode);
	
						for (	Enumeration e2 = siteNameData.ServerTable.elements();
								e2.hasMoreElements();
								)
						{
							RMI_SSRServer serverData = (RMI_SSRServer)e2.nextElement();
							serverNode = new GUI_SsrServerNode(serverData, _hostNode);
							siteNameNode.addChildNode( serverNode );
							serverData = null;
							serverNode = null;
						}

						for ( 	Enumeration e3 = siteNameData.RuleTable.elements();
							e3.hasMoreElements();
							)
						{
							RMI_SSRRule ruleData = (RMI_SSRRule)e3.nextElement();
							ruleNode = new GUI_SsrRuleNode(ruleData, _hostNode);
							siteNameNode.addChildNode( ruleNode );
							ruleData = null;
							ruleNode = null;
						}
						
						nameServerNode.addChildNode( siteNameNode );
						siteNameData = null;
						siteNameNode = null;
						serverNode = null;
						ruleNode = null;
					}
					_hostNode.addChildNode( nameServerNode );
					nameServer = null;
					nameServerNode = null;
					siteNameNode = null;
					serverNode = null;
				} // END if (null != nameServer) 
			}

			// get manager data structure.
			RMI_Manager manager = _serverInterface.getManager();
			// Manager and subagent are optional; a null from the server adds no node.
			if (null != manager) 
			{
				FWK_Node managerNode = null;
				
				managerNode = new GUI_NdManagerNode(manager, _hostNode);
				for (	Enumeration e = manager.AdvisorTable.elements();
						e.hasMoreElements();
						)
				{
					RMI_Advisor advisorData = (RMI_Advisor)e.nextElement();
					FWK_Node advisorNode = new GUI_NdAdvisorNode(advisorData, _hostNode);

					managerNode.addChildNode( advisorNode );
					advisorData = null;
					advisorNode = null;
				}

				_hostNode.addChildNode( managerNode );
				managerNode = null;
				manager = null;
			}

			// get subagent data structure.
			RMI_Subagent subagent = _serverInterface.getSubagent();
			if (null != subagent) 
			{
				GUI_NdSubagentNode subagentNode = null;
				subagentNode = new GUI_NdSubagentNode(subagent, _hostNode);
				_hostNode.addChildNode( subagentNode );
				subagentNode = null;
				subagent = null;
			}
		}
		catch(OutOfMemoryError e)
		{
			// Returns false without setting the outOfMemory flag that updateGUI checks.
			FWK_Framework.handleOutOfMemory();
			return false;
		}
		catch (Exception e) 
		{
			return false;
		}
		return true;
	}

	//
	// updateGUI()
	// 
	// This method is called by the server to send GUI any changes 
	// to the data structures it earlier got from download().
	//
	// Parameters
	//	rmiObject   -  This object is the object that has changed 
	//
	// Returns: true - method successful, false not successful
	//
	public boolean updateGUI(RMI_Update rmiObject) throws RemoteException
	{
		// Logged even when the update is skipped because of the out of memory flag.
		FWK_Debug.print(	this, 
										FWK_Debug.getUpdateString(rmiObject), 
										(outOfMemory ? " out of memory" : "") );

		// Nothing in this class clears outOfMemory. After the first OutOfMemoryError in updateGUI,
		// every later update is skipped and false is returned.
		if ( ! outOfMemory)
		{
			try
			{
				FWK_Node		fwkNode;
	
				// action 0: insert, 1: remove, otherwise change
				switch (rmiObject.getAction())
				{
					case 0:
						GUI_NdNodeInterface	guinni;
	
						// When no parent is found, the insert is dropped and true is still
						// returned.
						guinni = _hostNode.findParentNode(rmiObject);
						if (null != guinni)
							guinni.addChildNode(rmiObject);
						break;
	
					case 1:
						// Removing an update that matches no node changes nothing and still
						// returns true.
						fwkNode = _hostNode.findNode(rmiObject);
						if (null != fwkNode)
							fwkNode.removeNodeFromParent();
						break;
	
					default:
						fwkNode = _hostNode.findNode(rmiObject);
	
						if (null != fwkNode)
						{
							// Ids 2 and 16 get a new tree label and rebuilt menus. In modality 4
							// the label comes from sAddress, otherwise from NFA. The node found
							// must be a GUI_NdExecutorNode for the cast below.
							if (	(rmiObject.getId() == 2) ||
										(rmiObject.getId() == 16) )
							{
								if( _hostNode.getModality() != 4)
								{
									fwkNode.setTreeLabel( GUI_NLS.get(
																"GUI_LABEL_TREE_EXECUTOR",
																((RMI_Executor) rmiObject).NFA), 
																rmiObject );
								}
								else
								{
									if (_hostNode.getModality() == 4)
									{
										fwkNode.setTreeLabel( GUI_NLS.get(
																	"GUI_LABEL_TREE_EXECUTOR",
																	((RMI_Engine) rmiObject).sAddress), 
																	rmiObject );
									}
								}
								((GUI_NdExecutorNode)fwkNode).createPopupMenu();
								fwkNode.addMenuToMenubar();
							}
							// The user object is replaced before the right hand panel is refilled.
							fwkNode.updateUserObject(rmiObject);
							fwkNode.getRightHandPanel().fill();
						}
						break;
				}
				return true;
			}
			catch(OutOfMemoryError e)
			{
				FWK_Debug.print(	this, "showing out of memory message");
				FWK_Debug.print(	this, "current thread <", 
													Thread.currentThread(), ">");
				FWK_Framework.handleOutOfMemory();
				FWK_Debug.print(	this, "returning from low memory handler");
	
				// flip out of memory flag 
				outOfMemory = true;
	
				// the server needs to know that this client didn't get 
				// the data,
				// the false return ensures this
				return false;
			}
			catch(Exception e)
			{
				FWK_Debug.print(	this, "exception in updateGUI");
				e.printStackTrace();
				// Any other exception is logged and reported to the server as success; only out of
				// memory returns false from inside the try.
				return true;
			}
		}

		// Reached only when the out of memory flag is already set.
		return false;
	}
}
