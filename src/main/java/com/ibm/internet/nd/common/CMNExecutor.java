package com.ibm.internet.nd.common;

import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.manager.MGR_MetricTE;
import com.ibm.internet.nd.manager.MGR_PortTE;
import com.ibm.internet.nd.manager.MGR_Utilities;
import com.ibm.internet.nd.rmi.RMI_Executor;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.rpe.RPE_RemotePacketEngineAccess;
import com.ibm.internet.nd.rpe.cisco.CCO_RPEAccess;
import com.ibm.internet.nd.server.SRVHaInfo;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_HaInterface;
import com.ibm.internet.nd.server.SRV_Server;
import com.ibm.internet.nd.snmp.Oid;
import com.ibm.internet.nd.snmp.SNM_SaInterface;
import com.ibm.internet.nd.snmp.SNM_Trap;
import com.ibm.internet.nd.snmp.SNM_Utils;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CMNExecutor implements CMN_Interface,
								Serializable,
								SNM_SaInterface,
								SRV_HaInterface
{   
  String COPYRIGHT = "(C) Copyright Sample Vendor 1997, " +
                     "All Rights Reserved.\n";

  //
  // Attributes of the Executor
  //
  //
  // The current non-forwarding address of the Executor
  //
  public String NFA;

  //
  // Does the executor NFA attribute explicitly set, or does it default to
  // that of the host machine?
  //
  public boolean IsNfaSet;

  //
  // Is the Executor started?
  //
  public boolean IsStarted;

  //
  // Table of clusters. Key is the ClusterAddress (String)
  //
  public Hashtable ClusterTable;
	
  //
  // Number of Clusters
  //
  public int NumClusters;

  //
  // Version of the Executor
  //
  public String Version;

  //
  // Time this executor started
  //
  public int iTimeStarted = 0;

  //
  // Packet totals
  //
  public int Pcktotal;		// Packet total
  public int Pcktoshort;    // packets too short (discarded)
  public int Pcknonforw;	// Packets non forwarded
  public int PckVECdiscard; // VEC discards
  public int PckVECerror;   // VEC processing errors
  public int PckVEClocal;	// Local packets
  public int PckVECownaddr; // Packets gone to our own address
  public int PckVECforward; // packets forwarded by VEC
  public int Pckforwarderr; // Errors in forwarding packet
  public int PcknotVEC;	    // Non-VEC packets
  public int PckVECbroadcast; // Broadcast packets
  
  //
  // Collector totals
  //
  public int InconnHashBkts;
  
  // client to server bytes per second
  public int iBytesPerSecond;

  public int iConnectionsPerSecond;

  //
  // Trace Level
  //
  public int TraceLevel;

  //
  // Default Cluster Maximum Ports
  //
  public int DefaultClusterMaxPorts;
  
  //
  // Default FIN Count
  //
  public int FINCount;

  //
  // Default FIN Timeout
  //
  public int FINTimeout;

  //
  // Default Port Maximum Servers
  //
  public int DefaultPortMaxServers;

  //
  // Default Port Stale Timeout
  //
  public int DefaultPortStaleTimeout;

  //
  // Default Port Sticky Time
  //
  public int DefaultPortStickyTime;

  //
  // Default Port Affinity Type
  //
  public int DefaultPortAffinityType;

  //
  // Default Port Weight Bound
  //
  public int DefaultPortWeightBound;

  //
  // Default Port Type
  //
  public char DefaultPortType;

  //
  // Default Port Replicate
  //
  public char DefaultPortReplicate;

  //
  // Maximum Number of Clusters
  //
  public int MaxNumberOfClusters;

  //
  // Is the WidePortNumber attribute explicitly set?
  //
  private boolean IsWidePortNumberSet;

  //
  // Wide Port Number value. Cannot be greater than 65535.
  //
  private int WidePortNumber;

  //
  // Seconds West of Greenwich
  //
  private int SecondsWestOfGreenwich;

  //
  // Configuration file name
  //
  public String ConfigFileName;

  //
  // Client Gateway
  //
  public String ClientGateway;

  //
  // Cluster Maximum Ports Default
  //
  public int ClusterMaxPortsDefault;

  //
  // shared bandwidth on the cluster level
  public int iSharedBytesPerSecond;

  //
  // Default FIN Count
  //
  public int FINCountDefault;

  //
  // Default FIN Timeout
  //
  public int FINTimeoutDefault;

  //
  // Port Maximum Servers Default
  //
  public int PortMaxServersDefault;

  //
  // Default Port Stale Timeout
  //
  public int PortStaleTimeoutDefault;

  //
  // Default Port Sticky Time
  //
  public int PortStickyTimeDefault;

  //
  // Default Port Affinity Type
  //
  public int PortAffinityTypeDefault;

  //
  // Default Port Weight Bound
  //
  public int PortWeightBoundDefault;

  //
  // Default Port Type
  //
  public char PortTypeDefault;

  //
  // Maximum Number of Clusters
  //
  public int MaxNumberOfClustersDefault;

  //
  // Indication of whether NonForwardingAddress has been set
  //
  public byte SetNonForwardingAddress;

  //
  // Indication of whether TraceLevel has been set
  //
  public byte SetTraceLevel;

  //
  // Indication of whether ClusterMaxPorts has been set
  //
  public byte SetDefaultClusterMaxPorts;

  //
  // Indication of whether shared bandwidth has been set on the cluster level
  //
  public byte SetSharedBandwidth;

  //
  // Indication of whether FINCount has been set
  //
  public byte SetFINCount;

  //
  // Indication of whether FINTimeout has been set
  //
  public byte SetFINTimeout;

  //
  // Indication of whether PortMaxServers has been set
  //
  public byte SetDefaultPortMaxServers;

  //
  // Indication of whether PortStaleTimeout has been set
  //
  public byte SetDefaultPortStaleTimeout;

  //
  // Indication of whether PortStickyTime has been set
  //
  public byte SetDefaultPortStickyTime;

  //
  // Indication of whether PortAffinityType has been set
  //
  public byte SetDefaultPortAffinityType;

  //
  // Indication of whether PortWeightBound has been set
  //
  public byte SetDefaultPortWeightBound;

  //
  // Indication of whether PortType has been set
  //
  public byte SetDefaultPortType;

  //
  // Indication of whether PortReplicate has been set
  //
  public byte SetDefaultPortReplicate;

  //
  // Indication of whether MaxNumberOfClusters has been set
  //
  public byte SetMaxNumberOfClusters;

  //
  // Indication of whether WidePortNumber has been set
  //
  public byte SetWidePortNumber;

  //
  // Indication of whether SecondsWestOfGreenwich has been set
  //
  public byte SetSecondsWestOfGreenwich;

  //
  // Indication of whether ConfigFileName has been set
  //
  public byte SetConfigFileName;

  //
  // Indication of whether ClientGateway has been set
  //
  public byte SetClientGateway;

  //
  // Interface to remote packet engine
  //
  public RPE_RemotePacketEngineAccess oRemotePacketEngineAccess;

public String toStringDebug() {

  return
    ( "NFA .......................... " +NFA+"\n" +
      "IsNfaSet ..................... " +IsNfaSet+"\n" +
      "IsStarted .................... " +IsStarted+"\n" +
      "NumClusters .................. " +NumClusters+"\n" +
      "Version ...................... " +Version+"\n" +
      "iTimeStarted ................. " +iTimeStarted+"\n" +
      "Pcktotal ..................... " +Pcktotal+"\n" +
      "Pcktoshort ................... " +Pcktoshort+"\n" +
      "Pcknonforw ................... " +Pcknonforw+"\n" +
      "PckVECdiscard ................ " +PckVECdiscard+"\n" +
      "PckVECerror .................. " +PckVECerror+"\n" +
      "PckVEClocal .................. " +PckVEClocal+"\n" +
      "PckVECownaddr ................ " +PckVECownaddr+"\n" +
      "PckVECforward ................ " +PckVECforward+"\n" +
      "Pckforwarderr ................ " +Pckforwarderr+"\n" +
      "PcknotVEC .................... " +PcknotVEC+"\n" +
      "PckVECbroadcast .............. " +PckVECbroadcast+"\n" +
      "InconnHashBkts ............... " +InconnHashBkts+"\n" +
      "iBytesPerSecond .............. " +iBytesPerSecond+"\n" +
      "iSharedBytesPerSecond ........ " +iSharedBytesPerSecond+"\n" +
      "iConnectionsPerSecond ........ " +iConnectionsPerSecond+"\n" +
      "TraceLevel ................... " +TraceLevel+"\n" +
      "DefaultClusterMaxPorts ....... " +DefaultClusterMaxPorts+"\n" +
      "FINCount ..................... " +FINCount+"\n" +
      "FINTimeout ................... " +FINTimeout+"\n" +
      "ClientGateway ................ " +ClientGateway+"\n" +
      "DefaultPortMaxServers ........ " +DefaultPortMaxServers+"\n" +
      "DefaultPortStaleTimeout ...... " +DefaultPortStaleTimeout+"\n" +
      "DefaultPortStickyTime ........ " +DefaultPortStickyTime+"\n" +
      "DefaultPortAffinityType ...... " +DefaultPortAffinityType+"\n" +
      "DefaultPortWeightBound ....... " +DefaultPortWeightBound+"\n" +
      "DefaultPortType .............. " +DefaultPortType+"\n" +
      "DefaultPortReplicate ......... " +DefaultPortReplicate+"\n" +
      "MaxNumberOfClusters .......... " +MaxNumberOfClusters+"\n" +
      "IsWidePortNumberSet .......... " +IsWidePortNumberSet+"\n" +
      "WidePortNumber ............... " +WidePortNumber+"\n" +
      "SecondsWestOfGreenwich ....... " +SecondsWestOfGreenwich+"\n" +
      "ConfigFileName ............... " +SRV_ConfigServer.getConfigFileName()+"\n" +
      "ClusterMaxPortsDefault ....... " +ClusterMaxPortsDefault+"\n" +
      "FINCountDefault .............. " +FINCountDefault+"\n" +
      "FINTimeoutDefault ............ " +FINTimeoutDefault+"\n" +
      "PortMaxServersDefault ........ " +PortMaxServersDefault+"\n" +
      "PortStaleTimeoutDefault ...... " +PortStaleTimeoutDefault+"\n" +
      "PortStickyTimeDefault ........ " +PortStickyTimeDefault+"\n" +
      "PortAffinityTypeDefault ...... " +PortAffinityTypeDefault+"\n" +
      "PortWeightBoundDefault ....... " +PortWeightBoundDefault+"\n" +
      "PortTypeDefault .............. " +PortTypeDefault+"\n" +
      "MaxNumberOfClustersDefault ... " +MaxNumberOfClustersDefault+"\n" +
      "SetNonForwardingAddress ...... " +SetNonForwardingAddress+"\n" +
      "SetTraceLevel ................ " +SetTraceLevel+"\n" +
      "SetDefaultClusterMaxPorts .... " +SetDefaultClusterMaxPorts+"\n" +
      "SetSharedBandwidth ........... " +SetSharedBandwidth+"\n" +
      "SetFINCount .................. " +SetFINCount+"\n" +
      "SetFINTimeout ................ " +SetFINTimeout+"\n" +
      "SetClientGateway ............. " +SetClientGateway+"\n" +
      "SetDefaultPortMaxServers ..... " +SetDefaultPortMaxServers+"\n" +
      "SetDefaultPortStaleTimeout ... " +SetDefaultPortStaleTimeout+"\n" +
      "SetDefaultPortStickyTime ..... " +SetDefaultPortStickyTime+"\n" +
      "SetDefaultPortAffinityType ... " +SetDefaultPortAffinityType+"\n" +
      "SetDefaultPortWeightBound .... " +SetDefaultPortWeightBound+"\n" +
      "SetDefaultPortType ........... " +SetDefaultPortType+"\n" +
      "SetDefaultPortReplicate ...... " +SetDefaultPortReplicate+"\n" +
      "SetMaxNumberOfClusters ....... " +SetMaxNumberOfClusters+"\n" +
      "SetWidePortNumber ............ " +SetWidePortNumber+"\n" +
      "SetSecondsWestOfGreenwich .... " +SetSecondsWestOfGreenwich+"\n" +
      "SetConfigFileName ............ " +SetConfigFileName+"\n" + "\n" +
      "Hashtable ClusterTable .......\n" +ClusterTable );
}

	//
	// Constructor with an explicit started state
	// 
	public CMNExecutor(boolean bStarted)
	{
	NFA 					 = SRV_ConfigServer.TheLocalHost.getHostAddress();
	IsNfaSet 				 = true;
	IsStarted 				 = bStarted;
	NumClusters 			 = 0;
	ClusterTable 			 = new Hashtable();
	MaxNumberOfClustersDefault = 100;
	MaxNumberOfClusters 	 = 100;
	ClusterMaxPortsDefault    = 8;
	DefaultClusterMaxPorts 	 = 8;
	iSharedBytesPerSecond   = 0;
	FINCountDefault 		 = 4000;
	FINTimeoutDefault 		 = 60;
	ClientGateway 			 = "0.0.0.0";
	PortMaxServersDefault 	 = 32;
	DefaultPortMaxServers 	 = 32;
	// MBL mode uses a shorter stale timeout
	int msout= 300;
	if (SRV_ConfigServer.modeMBL()) {
		msout= 60;
	}  
	PortStaleTimeoutDefault  = msout;
	DefaultPortStaleTimeout  = msout;
	PortStickyTimeDefault  = 0;
	PortAffinityTypeDefault = 1;
	DefaultPortStickyTime	 = 0;
	DefaultPortAffinityType  = 1;
	PortWeightBoundDefault	 = 20;
	DefaultPortWeightBound     = 20;
	if (SRV_ConfigServer.modeKND()) {
		PortTypeDefault      = '\u0003';
	} else {
		PortTypeDefault      = '\u0001';
	}
	IsWidePortNumberSet 	 = false;
	WidePortNumber 			 = 0;
	ConfigFileName = null;
    iBytesPerSecond = 0;
    iConnectionsPerSecond = 0;
	if (SRV_ConfigServer.modeRPE()) {
		PortWeightBoundDefault	 = 10;
		DefaultPortWeightBound     = 10;
		oRemotePacketEngineAccess = new CCO_RPEAccess();
	}
	}
	
 //
 // Initialize the Executor by querying for the executor status
 // and then querying for each cluster that is a part of the executor.
 //
 public CMNExecutor() 
 { 
 NFA 					 = SRV_ConfigServer.TheLocalHost.getHostAddress();
 IsNfaSet 				 = true;
 IsStarted               = false;
 ClusterTable 			 = new Hashtable();
 MaxNumberOfClustersDefault = 100;
 ClusterMaxPortsDefault    = 8;
 iSharedBytesPerSecond   = 0;
 FINCountDefault 		 = 4000;
 FINTimeoutDefault 		 = 60;
 ClientGateway 			 = "0.0.0.0";
 PortMaxServersDefault 	 = 32;
 PortStaleTimeoutDefault  = 300;
 PortStickyTimeDefault  = 0;
 PortAffinityTypeDefault = 1;
 PortWeightBoundDefault	 = 20;
 if (SRV_ConfigServer.modeKND()) {
	 PortTypeDefault      = '\u0003';
 } else {
	 PortTypeDefault      = '\u0001';
 }
 IsWidePortNumberSet 	 = false;
 WidePortNumber 			 = 0;
 ConfigFileName = null;
 iBytesPerSecond = 0;
 iConnectionsPerSecond = 0;
 if (SRV_ConfigServer.modeRPE()) {
		oRemotePacketEngineAccess = new CCO_RPEAccess();
    }

 if ( (!SRV_ConfigServer.api.initialized()) ||
		!( (SRV_ConfigServer.modeKND() && 1 == SRV_ConfigServer.api.isLoaded()) || 
		   (SRV_ConfigServer.modeWTE() && SRV_ConfigServer.api.userExecutorStarted()) ) )
  {
   return;
  }

 IsStarted = true;
 //
 // Initialize the interfaces table.
 //
 SRV_ConfigServer.api.setInterfaces(0);

 SRV_ConfigServer.api.getExecutorStatus(this);  

 // determine whether the NFA is set.
 IsNfaSet = true;

 // determine whether the WidePortNumber is set.
 if (0 != WidePortNumber) {
	 IsWidePortNumberSet = true;
 }

 StringBuffer clusList = new StringBuffer("");
 SRV_ConfigServer.api.getClustersList(clusList);

 StringTokenizer clusListTokens = 
					new StringTokenizer(clusList.toString(), "+");
	
 while (clusListTokens.hasMoreTokens())
  {
  CMNCluster cluster = new CMNCluster(this);
  String clusKey = new String(clusListTokens.nextToken());
  cluster.Address = clusKey;
  cluster.ia = new CMN_IpAddr(cluster.Address);
  
  SRV_ConfigServer.api.getClusterStatus(cluster);
  ClusterTable.put(cluster.Address,cluster);

  StringBuffer portList = new StringBuffer("");
  SRV_ConfigServer.api.getPortsList(clusKey, portList);

  StringTokenizer portListTokens = 
					new StringTokenizer(portList.toString(), "+");

  while (portListTokens.hasMoreTokens())
	{
	CMNPort port = new CMNPort();
	String portKey = new String(portListTokens.nextToken());
	port.PortNumber = new Integer(portKey).intValue();
	port.MyCluster = cluster;
	port.ClusterAddress = cluster.Address;

    SRV_ConfigServer.api.getPortStatus(port);
	cluster.PortTable.put(String.valueOf(port.PortNumber),port);  

	StringBuffer srvIdList = new StringBuffer("");
	int[] srvIdKeyList = new int[2048];
	SRV_ConfigServer.api.getServersList(clusKey,port.PortNumber,srvIdList,srvIdKeyList);
	SRV_ConfigServer.log(4,"CMNExecutor:Constructor getServersList =>["+srvIdList+"]"+"\n");

	StringTokenizer srvListTokens = 
						new StringTokenizer(srvIdList.toString(), "+");
  	int ix = 0;
	while (srvListTokens.hasMoreTokens())
		{
		CMNServer srv = new CMNServer();
		srv.setServerKey(new String(srvListTokens.nextToken()));
		srv.ClusterAddress = clusKey;
		srv.Port	= port.PortNumber;
		srv.MyPort 	= port;
		SRV_ConfigServer.log(4,"CMNE  ServerIdKey=["+srvIdKeyList[ix]+"]" +"\n");
		srv.setServerIdKey(srvIdKeyList[ix]);
		ix = ix+1;

		//
		// Call the native method to update the CMNServer object
		//
		SRV_ConfigServer.api.getServerStatus(srv);

		//
		// Build the server ip address from its server address.
		//
		srv.ia = new CMN_IpAddr(srv.getServerAddress());

		//
		// Insert server into object table
		//
		port.JavaSideInsertServer(srv);
		}
	//
	// Get all the rules
	//
	StringBuffer ruleList = new StringBuffer("");
	SRV_ConfigServer.api.getRulesList(clusKey,port.PortNumber,ruleList);

	StringTokenizer ruleListTokens = 
							new StringTokenizer(ruleList.toString(), "+");

	while (ruleListTokens.hasMoreTokens()) {
	    CMNRule rule = new CMNRule(port);
	    String ruleKey = new String(ruleListTokens.nextToken());
	    rule.setClusterAddress(clusKey);
	    rule.setPortNumber(port.PortNumber);
	    rule.setMyPort(port);
        rule.setRuleName(ruleKey);

        //
        // Update the CMNRule object
        //
	    rule.Status();

        //
        // Get all the servers for a rule
        //
	    if(rule.getNumServers() > 0) {
            StringBuffer ruleSrvList = new StringBuffer("");
	        SRV_ConfigServer.api.getRuleServersList(rule,ruleSrvList);
	
	        StringTokenizer ruleSrvListTokens = 
						    new StringTokenizer(ruleSrvList.toString(), "+");
	
	        while (ruleSrvListTokens.hasMoreTokens())
	        {
		        String serverKey = new String(ruleSrvListTokens.nextToken());
                rule.setServerinTable(serverKey, port.SelectServer(serverKey));
	        }
        }

        //
        // Insert rule into ruleset table
        //
	    port.RuleSet.insertRule(rule);
	}
	}
   }
}

  public RMI_Update getUpdateObject(int iTypeUpdate)
  {
	SRV_ConfigServer.api.getExecutorReport(this);

	RMI_Executor oRMI_Executor;
	if (SRV_ConfigServer.modeRPE()) {
		oRMI_Executor = (RMI_Executor)oRemotePacketEngineAccess.getUpdateObject(iTypeUpdate);
	} else
		oRMI_Executor = new RMI_Executor(iTypeUpdate);

	oRMI_Executor.Pcktotal = this.Pcktotal;
	oRMI_Executor.Pcktoshort = this.Pcktoshort;
	oRMI_Executor.Pcknonforw = this.Pcknonforw;
	oRMI_Executor.PckVECdiscard = this.PckVECdiscard;
	oRMI_Executor.PckVECerror = this.PckVECerror;
	oRMI_Executor.PckVEClocal = this.PckVEClocal;
	oRMI_Executor.PckVECownaddr = this.PckVECownaddr;
	oRMI_Executor.PckVECforward = this.PckVECforward;
	oRMI_Executor.Pckforwarderr = this.Pckforwarderr;
	oRMI_Executor.PcknotVEC = this.PcknotVEC;
	oRMI_Executor.PckVECbroadcast = this.PckVECbroadcast;
	oRMI_Executor.InconnHashBkts = this.InconnHashBkts;

	oRMI_Executor.iBytesPerSecond = this.iBytesPerSecond;
	oRMI_Executor.iConnectionsPerSecond = this.iConnectionsPerSecond;

	oRMI_Executor.ConfigFileName = SRV_ConfigServer.getConfigFileName();
	oRMI_Executor.NFA = this.NFA;
	oRMI_Executor.MaxNumberOfClusters = this.MaxNumberOfClusters;
	oRMI_Executor.DefaultClusterMaxPorts = this.DefaultClusterMaxPorts;
    oRMI_Executor.iSharedBytesPerSecond= this.iSharedBytesPerSecond;
	oRMI_Executor.DefaultPortMaxServers = this.DefaultPortMaxServers;
	oRMI_Executor.FINCount = this.FINCount;
	oRMI_Executor.FINTimeout = this.FINTimeout;
	oRMI_Executor.ClientGateway = this.ClientGateway;
	oRMI_Executor.WidePortNumber = this.WidePortNumber;
	oRMI_Executor.DefaultPortStaleTimeout = this.DefaultPortStaleTimeout;
	oRMI_Executor.DefaultPortStickyTime = this.DefaultPortStickyTime;
	oRMI_Executor.DefaultPortAffinityType = this.DefaultPortAffinityType;
	oRMI_Executor.DefaultPortWeightBound = this.DefaultPortWeightBound;
	oRMI_Executor.DefaultPortType = this.DefaultPortType;
	oRMI_Executor.ClusterTable = new Hashtable();
	Enumeration e = this.ClusterTable.elements();
	while (e.hasMoreElements()) {
		CMNCluster cluster = (CMNCluster)e.nextElement();
	    oRMI_Executor.ClusterTable.put(cluster.Address,cluster.getUpdateObject(iTypeUpdate));
	}
	oRMI_Executor.iModality = SRV_ConfigServer.iModality;
	oRMI_Executor.sOsName = SRV_ConfigServer.sOsName;
	return oRMI_Executor;
  }

 //
 // Search the current cluster list for a cluster with the ip address NewAddr
 // If found, return the CMNCluster object, else return null.
 //
 public CMNCluster SelectCluster(String sAddress)
  {
  try
  {
	  String sHostAddress = CMN_AddressTable.getHostAddress(sAddress);
	  if (ClusterTable.containsKey(sHostAddress))
		   return (CMNCluster)ClusterTable.get(sHostAddress);
  }
	catch (UnknownHostException e){;}
  return (CMNCluster)null;
  }

 //
 // Insert the cluster provided into the cluster table.
 //
 public RMI_ResponseVector InsertCluster(CMNCluster cluster)
  {
  RMI_ResponseVector rspVector = new RMI_ResponseVector();
  
  //
  // First check if the maximum number of clusters has been reached
  //
  if ( 0 != SRV_ConfigServer.api.checkMaxClusters(ClusterTable.size()))
  {
      rspVector.addError("TOO_MANY_CLUSTERS");
      return rspVector;
  }

  SRVHaInfo oHaInfo = new SRVHaInfo();
  if (SRV_ConfigServer.iModality == 0) {
	  oHaInfo.haFsmAddress = -1;
	  int irc = SRV_ConfigServer.api.getHAInfo(oHaInfo);
	  // don't allow new cluster addition if cluster is not reachable
	  if ((0==irc) && (oHaInfo.findReach(cluster.Address) < oHaInfo.haReachCount)) {
		  rspVector.addError("INVALID_CLUSTER_ADDR",cluster.Address);
	      return rspVector;
	  }
  }

  //
  // see if cluster already exists
  //
  if (ClusterTable.containsKey(cluster.Address))
	{
	// Cluster already exists
	rspVector.addError("CLUSTER_ALREADY_EXISTS",cluster.Address);
	return rspVector;	
	}

  CMN_IpAddr host = new CMN_IpAddr(cluster.Address);

  //
  // Check if it is a server address first
  //
  if (SRV_ConfigServer.TheHostTable.ipAddrExists(host)) /* check if is server */
  {
      rspVector.addError("ERROR_SERVER", cluster.Address);
      return rspVector;
  }

  //
  // Allocate object and add to internal database
  //
  CMNCluster insertCluster = new CMNCluster(this, cluster);
  insertCluster.MyExecutor = this;

  int rc = 0;
  if (this == SRV_ConfigServer.TheExecutor) {
	rc = SRV_ConfigServer.api.addCluster(insertCluster);
	//
	// try one more time if out of memory
	//
  	if (-28 == rc) { // retry once more
		insertCluster = new CMNCluster(this, cluster);
		insertCluster.MyExecutor = this;
		CMN_Utilities.pSleep(3000);
		rc = SRV_ConfigServer.api.addCluster(insertCluster);
	    }
  } else {
    rc = 0;
    insertCluster.SetMaxNumberOfPorts=0;
    insertCluster.SetPrimaryHost=0;
    insertCluster.SetDefaultPortMaxServers=0;
    insertCluster.SetDefaultPortStickyTime=0;
    insertCluster.SetDefaultPortAffinityType=0;
    insertCluster.SetDefaultPortWeightBound=0;
    insertCluster.SetDefaultPortType=0;
    insertCluster.SetDefaultPortReplicate=0;
    insertCluster.SetDefaultPortStaleTimeout=0;
  }

  switch(rc)
	{
	case -29:
      // Too many clusters
      rspVector.addError("TOO_MANY_CLUSTERS");
      break;
	default:
      // Success. Put Cluster in table
	  ClusterTable.put(cluster.Address,insertCluster);
	  rspVector.addSuccess("CLUSTER_ADDED", insertCluster.Address);
	  rspVector.addVector(insertCluster.printErrors());
	  if (SRV_ConfigServer.bSatRunning) 
		SRV_ConfigServer.sat.getSubAgent().addIndexEntry(1,2,cluster.Address);
	  // update clusters list with the new addition
      SRV_ConfigServer.updateGUI(cluster.getUpdateObject(0));
      SRV_ConfigServer.updateGUI(getUpdateObject(2));
	  if (SRV_ConfigServer.modeKND() && (0 != oHaInfo.haState))
	  SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
	  break;
	case -28:
      // Out of memory
      rspVector.addError("OUT_OF_MEMORY");
      break;
	case -4:
      // Cluster already exists
	  ClusterTable.put(cluster.Address,insertCluster);
      rspVector.addError("CLUSTER_ALREADY_EXISTS",cluster.Address);
	  break;
	case -3:
      // Invalid cluster address
      rspVector.addError("INVALID_CLUSTER_ADDR", cluster.Address);
 	  break;
	  }
  
  //
  // Return response vector
  //
  return rspVector;
  }

  public void DeleteAllClusters()
  {
	if (null == ClusterTable) return;
	if (ClusterTable.isEmpty()) return;
	Enumeration e = ClusterTable.elements();
    while (e.hasMoreElements()) {
      DeleteCluster((CMNCluster)e.nextElement());
    }
  }

 //
 // Search for the cluster specified. If found, remove it from the cluster
 // table and issue delete cluster to the executor.
 //
 public RMI_ResponseVector DeleteCluster(CMNCluster cluster)
  {
  RMI_ResponseVector rspVector = new RMI_ResponseVector();

  //
  // Check if the cluster exists
  //
  if (!ClusterTable.containsKey(cluster.Address))
	{
	//
	// Cluster does not exists
	//
	rspVector.addError("UNKNOWN_CLUSTER_ADDR",cluster.Address);
	return rspVector;
	}

  //
  // Delete cluster
  //
  int rc = 0;
  if (this == SRV_ConfigServer.TheExecutor) 
	rc = SRV_ConfigServer.api.removeCluster(cluster);

  if ( 0 != rc)
  {
	  switch(rc) {
	  case -99:
		  rspVector.addError("CLUSTER_NOT_REMOVED");
		  return rspVector;
	  case -5:
		  //Unknown Cluster Address
	      rspVector.addError("UNKNOWN_CLUSTER_ADDR",cluster.Address);
          return rspVector;
	  case -3:
	      // Invalid cluster address
	      rspVector.addError("INVALID_CLUSTER_ADDR", cluster.Address);
          return rspVector;
	  default:
          break;
      }
  }

  //
  // Remove all the active hosts in the cluster hosttable that
  // are part of ports being hosted.
  //
  ((CMNCluster)ClusterTable.get(cluster.Address)).CleanHostTable();

  //
  // Delete all proxies related to this cluster
  //
  if (SRV_ConfigServer.modeMBL())
    rspVector.addVector(SRV_ConfigServer.getPxyManager().stopAllProxies(cluster.Address));

  if (SRV_ConfigServer.bSatRunning)
	SRV_ConfigServer.sat.getSubAgent().delIndexEntry(1,2,cluster.Address);

  //
  // Walkdown advisor table and stop all advisor running under this cluster
  //
  Enumeration advList = SRV_ConfigServer.TheAdvisorTable.getKeys();
  while (advList != null && advList.hasMoreElements())
  {
    String keyName = advList.nextElement().toString();
    if (keyName.startsWith(cluster.Address))
    {
        SRV_ConfigServer.stopAdvisor(SRV_ConfigServer.TheAdvisorTable.getATE(keyName).getName(), keyName);
    }
  }

  //
  // Delete the cluster's metrics
  //
  ((CMNCluster)ClusterTable.get(cluster.Address)).CDeleteMetrics();

  //
  // Remove cluster from cluster table
  //
  ClusterTable.remove(cluster.Address);

  if (SRV_ConfigServer.managerRunning)
	  MGR_Manager.ThePortTable.removeCluster(cluster.ia);


  //
  // update clusters list with the deleted cluster
  //
  SRV_ConfigServer.updateGUI(cluster.getUpdateObject(1));
  SRV_ConfigServer.updateGUI(getUpdateObject(2));

  //
  // update HA monitor panel only if it's active
  //
  SRVHaInfo oHaInfo;		
  int rc1;   
  if (SRV_ConfigServer.modeKND())
	  if (null != (oHaInfo = new SRVHaInfo())) {
	  	oHaInfo.haFsmAddress = -1;
	  	rc1 = SRV_ConfigServer.api.getHAInfo(oHaInfo);  // Get HA state 
	  	if ((0==rc1) && (0 != oHaInfo.haState)) {
			SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
	  	}
	  }
  //
  // Return response vector
  //
  rspVector.addSuccess("CLUSTER_REMOVED", cluster.Address);
  return rspVector;
  }

 //
 // Search for the cluster specified. If found, update it accordingly and
 // issue the update to the executor.
 //
 public RMI_ResponseVector UpdateCluster(CMNCluster cluster)
  {
  RMI_ResponseVector rspVector = new RMI_ResponseVector();

  //
  // Check if the cluster exists 
  //
  if (ClusterTable.containsKey(cluster.Address))
	{
	CMNCluster currentCluster = 
					(CMNCluster)ClusterTable.get(cluster.Address);
	//
	// Update the cluster
	//
	rspVector = currentCluster.Update(cluster);
	}
  else
	{
	//
	// Cluster does not exists
	//
	rspVector.addError("UNKNOWN_CLUSTER_ADDR", cluster.Address);
	return rspVector;
	}
  
  //
  // Return response vector
  //
  return rspVector;
  }

  //
  // Search for the cluster specified. If found, report the status.
  //
 public RMI_ResponseVector ClusterReport(CMNCluster cluster)
  {
  RMI_ResponseVector rspVector = new RMI_ResponseVector();

  //
  // Check if the cluster exists 
  //
  if (ClusterTable.containsKey(cluster.Address))
	{
	//
	// Report on the cluster
	//
	rspVector = 
		((CMNCluster)ClusterTable.get(cluster.Address)).Report(); 
	}
  else
	{
	//
	// Cluster does not exists
	//
	rspVector.addError("UNKNOWN_CLUSTER_ADDR", cluster.Address);
	}
  return rspVector;  
  }

  //
  // Search for the cluster specified. If found, report the status
  //
 public RMI_ResponseVector ClusterStatus(CMNCluster cluster)
  {
  RMI_ResponseVector rspVector = new RMI_ResponseVector();

  //
  // Check if the cluster exists 
  //
  if (ClusterTable.containsKey(cluster.Address))
	{
	//
	// Get the cluster status
	//
	rspVector = 
		((CMNCluster)ClusterTable.get(cluster.Address)).Status(); 
	}
  else
	{
	//
	// Cluster does not exists
	//
	rspVector.addError("UNKNOWN_CLUSTER_ADDR", cluster.Address);
	}
  return rspVector;  
  }

 //
 // Configure the cluster specified.
 //
 public RMI_ResponseVector ConfigureCluster(CMNCluster cluster)
 {
   RMI_ResponseVector rspVector = new RMI_ResponseVector();
   int rc = SRV_ConfigServer.api.configureCluster(cluster);

   switch(rc)
   {
     case 0:
		   rspVector.addSuccess("CLUSTER_CONFIGURED", cluster.Address);

	       // update the cluster in the GUI
           SRV_ConfigServer.updateGUI(cluster.getUpdateObject(3));
	       break;
     case -62:
           rspVector.addError("CLUSTER_INTERFACE_NOTFOUND");
           break;
     default:
           rspVector.addError("CLUSTER_CONFIGURE_ERROR", new Integer(rc));
		   break;
   }
   return rspVector;
 }

 //
 // Unconfigure the cluster specified.
 //
 public RMI_ResponseVector UnconfigureCluster(CMNCluster cluster)
 {
   RMI_ResponseVector rspVector = new RMI_ResponseVector();
   int rc = SRV_ConfigServer.api.unconfigureCluster(cluster);

   switch(rc)
   {
     case 0:
		   rspVector.addSuccess("CLUSTER_UNCONFIGURED", cluster.Address);

	       // update the cluster in the GUI
           SRV_ConfigServer.updateGUI(cluster.getUpdateObject(3));
	       break;
     case -63:
           rspVector.addError("CLUSTER_ISNOTCONFIGURED_ERROR", cluster.Address);
           break;
     default:
           rspVector.addError("CLUSTER_UNCONFIGURE_ERROR", new Integer(rc));
		   break;
   }
   return rspVector;
 }

 /**
  * returns an empty string if there are no clusters, and a + delimited
  * list of clusters in the executor's table, if there are some
  */
public String ClustersList()
 {
  String rclusterlist = new String("");

  /* check if table is empty */
  if (ClusterTable.isEmpty()) return rclusterlist;

  Enumeration e = ClusterTable.elements();
  rclusterlist += ((CMNCluster)e.nextElement()).Address;
  while (e.hasMoreElements())
	 {
	 rclusterlist += ("+"+((CMNCluster)e.nextElement()).Address);
	 }
  return rclusterlist;
 }

  //
  // Set the status of this executor object into the kernel
  //
 public int setStatus()
  {
  int rc;

  if (1 == SetConfigFileName) {
	  ConfigFileName = SRV_ConfigServer.getConfigFileName();
  }
  rc = SRV_ConfigServer.api.setExecutorStatus(this);

  return rc;
  }

 public int getStatus(RMI_ResponseVector rspVector)
  { 
  //
  // Get the status information
  //
  int rc;
  
  rc = SRV_ConfigServer.api.getExecutorStatus(this);
  if (rc == 0) {
    String porttype = "";
    String affinitytype = "";
    switch(DefaultPortType) {
      case '\u0001':
        porttype = "tcp";
        break;
      case '\u0002':
        porttype = "udp";
        break;
      default:
        porttype = "tcp/udp";
        break;
    }

    rspVector.addInfo("EXECUTOR_STATUS_TITLE");

    if (SRV_ConfigServer.modeKND())
      {
      rspVector.addInfo("EXECUTOR_STATUS_DATA_NOT_CBR",
                    NFA,
                    ClientGateway,
                    new Integer(FINCount),
                    new Integer(FINTimeout),
                    new Integer(WidePortNumber),
                    new Integer(iSharedBytesPerSecond));
      }
    else
      {
	  String version_str = " Version: 04.00.01.00 - 11/01/2001-11:04:49-EST";
      rspVector.addInfo("EXECUTOR_STATUS_DATA_CBR", version_str);
      }
    
    switch(DefaultPortAffinityType) {
      case 1:
        affinitytype = "address";
        break;
      case 2:
        affinitytype = "ssl";
        break;
      default:
        affinitytype = "address";
        break;
    }
    rspVector.addInfo("EXECUTOR_STATUS_DATA",
                    new Integer(DefaultClusterMaxPorts),
                    new Integer(MaxNumberOfClusters),
                    new Integer(DefaultPortMaxServers),
                    new Integer(DefaultPortStaleTimeout),
                    new Integer(DefaultPortStickyTime),
                    new Integer(DefaultPortWeightBound));
    if (SRV_ConfigServer.modeKND())
      {
      rspVector.addInfo("EXECUTOR_STATUS_PORT_TYPE", porttype);
      }
  }
  return rc;
  }

 public int getReport(RMI_ResponseVector rspVector)
  { 
  if (!SRV_ConfigServer.modeKND()) {
    return 0;
  }
  
  //
  // Get the report information
  //
  int rc;
  
  rc = SRV_ConfigServer.api.getExecutorReport(this);
  if (rc == 0) {
    //
    // Process the output
    //
    
    rspVector.addInfo("EXECUTOR_REPORT_PART_ONE",
                    Version,
                    new Integer(Pcktotal),
                    new Integer(Pcknonforw),
                    new Integer(PckVEClocal),
                    new Integer(PckVECownaddr),
                    new Integer(PckVECforward),
                    new Integer(PcknotVEC),
		    new Integer(iBytesPerSecond),
		    new Integer(iConnectionsPerSecond));
    rspVector.addInfo("EXECUTOR_REPORT_PART_TWO",
                    new Integer(Pcktoshort),
                    new Integer(PckVECdiscard),
                    new Integer(PckVECerror),
                    new Integer(Pckforwarderr));
  }

  //
  // Return the report return code
  //
  return rc;
  
  }

public void clearSetFlags()
	{
	SetNonForwardingAddress 	 = 0;
	SetTraceLevel 			 = 0;
	SetDefaultClusterMaxPorts  = 0;
    SetSharedBandwidth= 0;
	SetFINCount 			 = 0;
	SetFINTimeout 			 = 0;
	SetClientGateway 		 = 0; 
	SetDefaultPortMaxServers 	 = 0;
	SetDefaultPortStaleTimeout   = 0;
	SetDefaultPortStickyTime  = 0;
	SetDefaultPortWeightBound  = 0;
	SetDefaultPortType 		 = 0;
	SetDefaultPortReplicate    = 0;
	SetMaxNumberOfClusters 	 = 0;
	SetWidePortNumber 		 = 0;
	}

public RMI_ResponseVector printErrors() {
    RMI_ResponseVector rspVector = new RMI_ResponseVector();

	if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
    if (SetNonForwardingAddress == 1)
		rspVector.addError("INVALID_EXECUTOR_NFA");

    if (SetTraceLevel == 1)
		rspVector.addError("INVALID_EXECUTOR_TRACELEVEL");

    if (SetDefaultClusterMaxPorts == 1)
		rspVector.addError("INVALID_EXECUTOR_CLUSTERMAXPORTS");

    if (SetSharedBandwidth == 1)
		rspVector.addError("INVALID_SHAREDBANDWIDTH");

    if (SetFINCount == 1)
		rspVector.addError("INVALID_EXECUTOR_FINCOUNT");

    if (SetFINTimeout == 1)
		rspVector.addError("INVALID_EXECUTOR_FINTIMEOUT");

    if (SetClientGateway == 1)
		rspVector.addError("INVALID_EXECUTOR_CLIENTGATEWAY");

    if (SetDefaultPortMaxServers == 1)
		rspVector.addError("INVALID_EXECUTOR_PORTMAXSERVERS");

    if (SetDefaultPortStaleTimeout == 1)
		rspVector.addError("INVALID_EXECUTOR_PORTSTALETIMEOUT");

    if (SetDefaultPortStickyTime == 1)
		rspVector.addError("INVALID_EXECUTOR_PORTSTICKYTIME");

    if (SetDefaultPortAffinityType == 1)
		rspVector.addError("INVALID_EXECUTOR_PORTAFFINITYTYPE");

    if (SetDefaultPortWeightBound == 1)
		rspVector.addError("INVALID_EXECUTOR_PORTWEIGHTBOUND");

    if (SetDefaultPortType == 1)
		rspVector.addError("INVALID_EXECUTOR_PORTTYPE");

    if (SetDefaultPortReplicate == 1)
		rspVector.addError("INVALID_EXECUTOR_PORTREPLICATE");

    if (SetMaxNumberOfClusters == 1)
		rspVector.addError("INVALID_EXECUTOR_MAXCLUSTERS");

    if (SetWidePortNumber == 1)
		rspVector.addError("INVALID_EXECUTOR_WIDEPORTNUMBER");
	}
	return rspVector;
}

public String getPortType() {
	switch(DefaultPortType) {
	    case '\u0001':
	        return "tcp";
	    case '\u0002':
	        return "udp";
	    default:
	    	return "both";
	    }
	}

public boolean isNfaSet() { return IsNfaSet; }
public boolean isStarted() { return IsStarted; }
public boolean isWidePortNumberSet() { return IsWidePortNumberSet; } 

public int getTimeStarted() { return iTimeStarted; }
public String getVersion() { return Version; }
public String getPcktotal() { return Integer.toString(Pcktotal); }
public String getPcktoshort() { return Integer.toString(Pcktoshort); }
public String getPcknonforw() { return Integer.toString(Pcknonforw); }
public String getPckVECdiscard() { return Integer.toString(PckVECdiscard); }
public String getPckVECerror() { return Integer.toString(PckVECerror); }
public String getPckVEClocal() { return Integer.toString(PckVEClocal); }
public String getPckVECownaddr() { return Integer.toString(PckVECownaddr); }  
public String getPckVECforward() { return Integer.toString(PckVECforward); }
public String getPckforwarderr() { return Integer.toString(Pckforwarderr); }
public String getPcknotVEC() { return Integer.toString(PcknotVEC); }    
public String getPckVECbroadcast() { return Integer.toString(PckVECbroadcast); }
public String getInconnHashBkts() { return Integer.toString(InconnHashBkts); }
public String getNfa() { return NFA; }
public String getTraceLevel() { return Integer.toString(TraceLevel); }
public String getClusterMaxPorts() { return Integer.toString(DefaultClusterMaxPorts); }
public int    getSharedBandwidth() { return iSharedBytesPerSecond; } 
public String getFINCount() { return Integer.toString(FINCount); }
public String getFINTimeout() { return Integer.toString(FINTimeout); }
public String getClientGateway() { return ClientGateway; }
public String getPortMaxServers() { return Integer.toString(DefaultPortMaxServers); }
public String getPortStaleTimeout() { return Integer.toString(DefaultPortStaleTimeout); }
public String getPortStickyTime() { return Integer.toString(DefaultPortStickyTime); }
public String getPortAffinityType() {
	String affinitytype = "";
	switch(DefaultPortAffinityType) {
		case 1:
			affinitytype = "address";
			break;
		case 2:
			affinitytype = "ssl";
			break;
		default:
			affinitytype = "address";
			break;
	}
	return affinitytype;
}
public String getPortWeightBound() { return Integer.toString(DefaultPortWeightBound); }
public String getMaxNumberOfClusters() { return Integer.toString(MaxNumberOfClusters); }
public String getWidePortNumber() { return Integer.toString(WidePortNumber); }
public int getNumClusters() { return NumClusters; }

public RPE_RemotePacketEngineAccess getRPE(){
	return this.oRemotePacketEngineAccess;
};

public int setNfa(String sValue, RMI_ResponseVector rspVector)
 {
   String szHostAddress = null;
 try
 {
	  szHostAddress = CMN_AddressTable.getHostAddress(sValue);
  }
  catch (UnknownHostException e)
  {
	  rspVector.addError("INVALID_EXECUTOR_NFA");
	  return -1;
  }
  	NFA = szHostAddress;
	SetNonForwardingAddress = 1;

  	IsNfaSet = true;

  	return 0;
  }  

//
// Validate the trace level is a number.
//
public int setTraceLevel(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.StringToInt(sValue);

	  if (value == -6 || value < 0 )
	  {
		  rspVector.addError("INVALID_EXECUTOR_TRACELEVEL");
		  return -1;
	  }
  
  	TraceLevel = value;
	SetTraceLevel = 1;
	return 0;
  }

//
// Validate the default max cluster ports is a number.
//
public int setClusterMaxPorts(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.StringToInt(sValue);

	  if (value == -6 || value <= 0 )
	  {
		  rspVector.addError("INVALID_EXECUTOR_CLUSTERMAXPORTS");
		  return -1;
	  }
  
  	DefaultClusterMaxPorts = value;
	SetDefaultClusterMaxPorts = 1;
	return 0;
  }

//
// Validate the shared bandwidth is a number.
//
public int setSharedBandwidth(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.StringToInt(sValue);

	  if (value == -6 || value < 0 )
	  {
		  rspVector.addError("INVALID_CLUSTER_BANDWIDTH");
		  return -1;
	  }

  	iSharedBytesPerSecond = value;
	SetSharedBandwidth = 1;
	return 0;
  }

//
// Validate the FIN count is a number.
//
public int setFINCount(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.StringToInt(sValue);

	  if (value == -6 || value <= 0 )
	  {
		  rspVector.addError("INVALID_EXECUTOR_FINCOUNT");
		  return -1;
	  }
  
  	FINCount = value;
	SetFINCount = 1;
	return 0;
  }

//
// Validate the FIN timeout is a number.
//
public int setFINTimeout(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.StringToInt(sValue);

	  if (value == -6 || value <= 0 )
	  {
		  rspVector.addError("INVALID_EXECUTOR_FINTIMEOUT");
		  return -1;
	  }
  
  	FINTimeout = value;
	SetFINTimeout = 1;
	return 0;
  }

//
// Validate that the client gateway is a resolvable address.
//
public int setClientGateway(String sValue, RMI_ResponseVector rspVector)
 {
  String szHostAddress = null;
  try
  {
	  szHostAddress = CMN_AddressTable.getHostAddress(sValue);
  }
  catch (UnknownHostException e)
  {
	  rspVector.addError("INVALID_EXECUTOR_CLIENTGATEWAY");
	  return -1;
  }
  	ClientGateway = szHostAddress;
	SetClientGateway = 1;
	return 0;
  }

//
// Validate that the port max servers is a number.
//
public int setPortMaxServers(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.StringToInt(sValue);

	  if (value == -6 || value <= 0 )
	  {
		  rspVector.addError("INVALID_EXECUTOR_PORTMAXSERVERS");
		  return -1;
	  }
  
  	DefaultPortMaxServers = value;
	SetDefaultPortMaxServers = 1;
	return 0;
  }

//
// Validate the stale timeout is a number.
//
public int setPortStaleTimeout(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.StringToInt(sValue);

	  if (value == -6 || value <= 0 )
	  {
		  rspVector.addError("INVALID_EXECUTOR_PORTSTALETIMEOUT");
		  return -1;
	  }
  
  	DefaultPortStaleTimeout = value;
	SetDefaultPortStaleTimeout = 1;
	return 0;
  }

//
// Validate the default sticky time is a number.
//
public int setPortStickyTime(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.StringToInt(sValue);

	  if (value == -6 || value < 0 )
	  {
		  rspVector.addError("INVALID_EXECUTOR_PORTSTICKYTIME");
		  return -1;
	  }
  	DefaultPortStickyTime = value;
	SetDefaultPortStickyTime = 1;
	return 0;
  }

//
// Validate the default affinity type is one of the known types.
//
public int setPortAffinityType(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.ParseArguments(sValue, "address  ssl");

	  if (value < 0 || value > 2 )
	  {
		  rspVector.addError("INVALID_EXECUTOR_PORTAFFINITYTYPE");
		  return -1;
	  }
  	  DefaultPortAffinityType = (char)(value + 1);
	  SetDefaultPortAffinityType = 1;
	  return 0;
  }

//
// Validate the default weight bound is a number.
//
public int setPortWeightBound(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.StringToInt(sValue);

	  if (value == -6 || value <= 0 )
	  {
		  rspVector.addError("INVALID_EXECUTOR_PORTWEIGHTBOUND");
		  return -1;
	  }
		  
	  DefaultPortWeightBound = value;
	  SetDefaultPortWeightBound = 1;
	  return 0;
  }

//
// Validate the default port type is one of the known types.
//
public int setPortType(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.ParseArguments(sValue, "tcp udp both");

	  if (value < 0 || value > 2 )
	  {
		  rspVector.addError("INVALID_EXECUTOR_PORTTYPE");
		  return -1;
	  }
	  DefaultPortType = (char)(value+1);
	  SetDefaultPortType = 1;
	  return 0;
  }

//
// Validate the default port replicate is "no" or "yes".
//
public int setPortReplicate(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.ParseArguments(sValue, "no yes");

	  if (value != 0 && value != 1 )
	  {
		  rspVector.addError("INVALID_EXECUTOR_PORTREPLICATE");
		  return -1;
	  }
	  DefaultPortReplicate  = (char)value;
	  SetDefaultPortReplicate = 1;
	  return 0;
  }
  
//
// Validate the maximum number of clusters is a number.
//
public int setMaxNumberOfClusters(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.StringToInt(sValue);

	  if (value == -6 || value <= 0 )
	  {
		 rspVector.addError("INVALID_EXECUTOR_MAXCLUSTERS");
		 return -1;
	  }
	  
	  MaxNumberOfClusters = value;
	  SetMaxNumberOfClusters = 1;
	  return 0;
  }

//
// Validate the default Wide Port Number is a number.
//
public int setWidePortNumber(String sValue, RMI_ResponseVector rspVector)
 {
	  int value = CMN_Utilities.StringToInt(sValue);

	  if (value == -6 || value < 0 || value > 65535)
	  {
		  rspVector.addError("INVALID_EXECUTOR_WIDEPORTNUMBER");
		  return -1;
	  }
  
  	WidePortNumber = value;
	SetWidePortNumber = 1;

	// determine whether the WidePortNumberSet is set.
    if (0 != WidePortNumber) {
	 	IsWidePortNumberSet = true;
	} else {
		IsWidePortNumberSet = false;
	}
	return 0;
  }

//
// Set the boolean representing whether there is at least one port with half-open monitoring
// enabled on the executor.
//
private boolean checkingForHalfOpens = false; 

public void setCheckingForHalfOpens() {
	boolean halfopens = false;
	
	Enumeration ClusterList = ClusterTable.elements();
	while (ClusterList.hasMoreElements() && 
		   false == halfopens) {
		CMNCluster oCluster = (CMNCluster)ClusterList.nextElement();
		
		Enumeration PortList = oCluster.getElements();
		while (PortList.hasMoreElements()) {
			CMNPort oPort = (CMNPort)PortList.nextElement();
			
			if (0 < oPort.getMaxHalfOpen() ) {
				halfopens = true;
				break;
			}
			
		}
		SRV_ConfigServer.Log.write(5,"CMNE: checkingForHalfOpens==" + halfopens + "\n");
		
	}
	checkingForHalfOpens = halfopens;
	
}

public boolean getCheckingForHalfOpens() {
	return checkingForHalfOpens;
}

public void updateConnectionsPerSecond(int newConnectionsPerSecond) {
	iConnectionsPerSecond = newConnectionsPerSecond;
	SRV_ConfigServer.api.setExecutorCPS(this);
}

  public synchronized void updateWeights() throws Exception {
    try { 
		if (3 <= MGR_Manager.TheManagerLog.getLogLevel())
			MGR_Utilities.LOGMSG(3, "CMNE: ", "Update weights in the executor kernel.");

		// Do some initialization
		SRV_ConfigServer.logWriter.initializeLogFile();
	
		SRV_ConfigServer.logWriter.logTimeStamp();
	
		// Write out the executor that we are working on.
		SRV_ConfigServer.logWriter.logExecutorID(SRV_ConfigServer.TheExecutor);

	int iTotalExecutorConnsPast = 0;
	int iTotalExecutorConnsPresent = 0;
    int iDeltaTime = 1;
    // becomes 1 once a port's connections per second changed
    int cpsChanged = 0;

	if (MGR_Manager.doRefresh()) {
		// Calculate delta time
		Date currentTime = new Date();
		iDeltaTime = (int) ((currentTime.getTime() - MGR_Manager.getLastRefreshTime().getTime())/1000);

      	if (0 >= iDeltaTime) {
        	iDeltaTime = 1; // dont allow divide by zero or negative
      	}
		MGR_Manager.setLastRefreshTime(currentTime);
	}

	Enumeration FirstEnumLevelExecutor = SRV_ConfigServer.TheExecutor.ClusterTable.elements();
    
	// For each cluster
	while (FirstEnumLevelExecutor.hasMoreElements()) {
    
	int iTotalCEC = 0;
	int iTotalCEPres = 0;
    int iClusterWeightSum = 0;
    int iClusterUpServers = 0;
	CMNCluster oCluster = (CMNCluster)FirstEnumLevelExecutor.nextElement();

	//
	// Special code for HA: no weights are updated for clusters this
	// machine is standby for.
	//
		if (SRV_ConfigServer.modeKND() && 
			SRV_ConfigServer.HaMonitor.isStandbyForCluster(oCluster.ia.toString())) {
		if (3 <= MGR_Manager.TheManagerLog.getLogLevel())
			MGR_Utilities.LOGMSG(3,"CMNE: ","Skipping cluster on its HA standby machine: " + oCluster.ia.toString());
        continue;
    }

      // Write out the cluster that we are working on.
      SRV_ConfigServer.logWriter.logClusterID(oCluster);

      if (3 <= MGR_Manager.TheManagerLog.getLogLevel())
	     MGR_Utilities.LOGMSG(3, "CMNE: ", "Updating weights of cluster " + oCluster.ia.toString());
    
      // Retrieve all the ports
      Enumeration SecondEnumLevelCluster = oCluster.PortTable.elements();

	  // For each port in the cluster
      while(SecondEnumLevelCluster.hasMoreElements()) {
    
      CMNPort oPort = (CMNPort)SecondEnumLevelCluster.nextElement();

      // Write out the port that we are working on.
      SRV_ConfigServer.logWriter.logPortID(oPort);

		if (3 <= MGR_Manager.TheManagerLog.getLogLevel())
			MGR_Utilities.LOGMSG(3, "CMNE: ", "Updating weights of port " + oPort.PortNumber);

        //
        // Get cluster and port information
        //
        String szAddress = oCluster.ia.toString();
        String clusterPort = szAddress + ":" + oPort.PortNumber;

        // Start the weight update process.
        int iZeroWeightCount = 0;

		int total = 0;        // weight sum of the active servers
		int totalTwo = 0;     // system load sum of the active servers
		int wtSum = 0;        // new weight sum
		int activeServers = 0;
		int totalPort = 0;    // port load sum of the active servers

		int maxSystem = 0;
		int maxPort = 0;
        int totalConnsPast = 0;
        int totalConnsPresent = 0;
        int totalActConns = 0;

        // Totals for this port gathered from the executor on refresh
        int portConnsPast = 0;
        int portConnsPresent = 0;
        int portWtSum = 0;
        int portUpServers = 0;

		// Note: default to the case that metrics are present
		boolean hasSystemMetrics = true;
		boolean hasPortMetrics = true;

		// Those are the entries from the tables.
		MGR_MetricTE systemMet = MGR_Manager.TheMetricTable.select(new CMN_PortNum(-1));
		if (null == systemMet) {
			hasSystemMetrics = false;
		}
		else {
			systemMet.toLog();
		}

		MGR_MetricTE portMet = MGR_Manager.TheMetricTable.select(new CMN_PortNum(oPort.PortNumber));
		if (null == portMet) {
			hasPortMetrics = false;
		}
		else {
			portMet.toLog();
		}

		int systemCount = 0;
		boolean systemTimedOut = true;
		if (hasSystemMetrics) {
			systemTimedOut = 
				SRV_ConfigServer.TheAdvisorTable.hasTimedOut(clusterPort, systemMet);
		}
		int portCount = 0;
		boolean portTimedOut = true;
		if (hasPortMetrics) {
			portTimedOut = 
				SRV_ConfigServer.TheAdvisorTable.hasTimedOut(clusterPort, portMet);
		}

		if (5 <= MGR_Manager.TheManagerLog.getLogLevel()) {
			MGR_Utilities.LOGMSG(5,"CMNE: ","Has system load: " + hasSystemMetrics + "," +
	                                      "System load timed out: " + systemTimedOut);
			MGR_Utilities.LOGMSG(5,"CMNE: ","Has port load: " + hasPortMetrics + "," +
                                      "Port load timed out: " + portTimedOut);
		}

		
	    //
		// Get weights from the executor.
		//
    if (MGR_Manager.doRefresh()) {
      if (3<=MGR_Manager.TheManagerLog.getLogLevel())
        MGR_Utilities.LOGMSG(3,"CMNE: ","Refresh the manager.");
	    MGR_PortTE Aix_Port_Inventory = new MGR_PortTE(new CMN_PortNum(oPort.PortNumber));

      //
      // This object allocates internal arrays for weights,
      // connections, activeconnections, and id's to be supplied to
      // the native method.
      //

          CMNServerWeights serverWeights = new CMNServerWeights(oCluster.Address, oPort.PortNumber, oPort.ServerTable.size());

      	  int irc = 0;
          if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
          	if (SRV_ConfigServer.executorRunning)
				irc = SRV_ConfigServer.api.getServerWeights(serverWeights, oPort.ServerTable.size());
			else
				return;
		  }
          else if ( SRV_ConfigServer.modeRPE()) {
          	irc = oRemotePacketEngineAccess.getServerWeights(serverWeights,oPort);
          } else
          	irc = oPort.getServerWeights(serverWeights);
	      if (0 == irc) {
            for (int ix = 0; ix < serverWeights.iAddress.length; ix++) {
			   if (5 <= MGR_Manager.TheManagerLog.getLogLevel())
				  MGR_Utilities.LOGMSG(5,"CMNE: ","Server weights retrieved:\n" +
                                     "\tServerId......... " + serverWeights.getServerId(ix) + "\n" +
									 "\tAddress.......... " + serverWeights.getAddress(ix) + "\n" +
									 "\tWeight........... " + serverWeights.iWeight[ix] + "\n" +
									 "\tTotal Conn....... " + serverWeights.iTotalConns[ix] + "\n" +
									 "\tActive Conn...... " + serverWeights.iActiveConns[ix] + "\n");
			  
              //
              // Copy the retrieved info into the matching server object.
              //
              CMNServer server = oPort.SelectServer(serverWeights.getServerId(ix));
			  
              if (null != server) {
				Aix_Port_Inventory.addServerToCluster(server.getServerKey(), oCluster.ia);
				
				server.setWeight(serverWeights.iWeight[ix]);
                server.setLastWeight(serverWeights.iLastWeight[ix]);
                
                if (-1 != serverWeights.iWeight[ix]) { // not down
                    portWtSum += serverWeights.iWeight[ix];
                    portUpServers++;
                }

                server.setTotalConnsPast(server.getTotalConnsPresent());
                portConnsPast += server.getTotalConnsPast();
                server.setTotalConnsPresent(serverWeights.iTotalConns[ix]);
                portConnsPresent += server.getTotalConnsPresent();
				
                server.setActiveConns(serverWeights.iActiveConns[ix]);

				if (5 <= MGR_Manager.TheManagerLog.getLogLevel())
                    MGR_Utilities.LOGMSG(5,"CMNE: ","Server weights updated: \n" +
                                                    "\tServerId......... " + server.getServerKey() + "\n" +
                                                    "\tWeight........... " + server.getWeight() + "\n" +
                                                    "\tTotal Conn Past.. " + server.getTotalConnsPast() + "\n" +
                                                    "\tTotal Conn Pres.. " + server.getTotalConnsPresent() + "\n" +
                                                    "\tActive Conn...... " + server.getActiveConns() + "\n");
              } // fi this is a server

              if (oPort.iSumServerWeights != portWtSum) { 
                oPort.updateSumServerWeights(portWtSum);
              }
              
              if (oPort.iUpServers != portUpServers) { 
                oPort.updateUpServers(portUpServers);
              }
            }

            int totalPortConns = portConnsPresent - portConnsPast;
            if (totalPortConns >= 0) {
              // communicate only if >0
              int connPerSecTemp = totalPortConns/iDeltaTime;
              if (oPort.iConnectionsPerSecond != connPerSecTemp) {
                //
                // Update port connections per second
                //
                oPort.updateConnectionsPerSecond(connPerSecTemp);
                cpsChanged = 1;
              }
            }
            //
            // This section of code calculates the connections per second
            // for a rule.
            //
            Enumeration rules = oPort.RuleSet.elements();
            while ( rules.hasMoreElements() )
            {
              CMNRule rule = (CMNRule)rules.nextElement();
              Enumeration servers = rule.getServerSet().elements();

              int ruleConnsPast = 0;
              int ruleConnsPresent = 0;
              int ruleActConns = 0;
              while ( servers.hasMoreElements() )
              {
                CMNServer server = (CMNServer)servers.nextElement();
                ruleConnsPast += server.getTotalConnsPast();
                ruleConnsPresent += server.getTotalConnsPresent();
                if ( 0 <= server.getWeight() )
                {
                  ruleActConns += server.getActiveConns();
                };
              }
              int ruleNewConns = ruleConnsPresent -  ruleConnsPast;
              int createProp = 0;
              if (0 <= ruleNewConns) {
                // communicate only if >0
                int ruleConnPerSec = ruleNewConns/iDeltaTime;
                if (ruleConnPerSec != rule.iConnectionsPerSecond) {
                  //
                  // Update rule connections per second
                  //
                  rule.updateConnectionsPerSecond(ruleConnPerSec);
                }
              }
              if (0 <= ruleActConns) {
                if (ruleActConns != rule.ActiveConnections) {
                  //
                  // Update rule active connections
                  //
                  rule.updateActiveConnections(ruleActConns);
                }
              }
            }
          } // fi irc in an ok return
          if (Aix_Port_Inventory.getNumClusters() > 0) {
            MGR_Manager.ThePortTable.updatePort(Aix_Port_Inventory,oCluster.ia);
            Aix_Port_Inventory.toLog();
          }
        } // fi refresh

      if (5 <=MGR_Manager.TheManagerLog.getLogLevel())
        MGR_Utilities.LOGMSG(5,"CMNE: ","Walk through server table: first pass");

        Enumeration SecondEnumLevelPort = oPort.ServerTable.elements();

        // Collect wide load sums for active hosts and max loads of active hosts.
        while(SecondEnumLevelPort.hasMoreElements()) {
        //
        // This is the actual host object as stored in the server table.
        //
        CMNServer oServer = (CMNServer)SecondEnumLevelPort.nextElement();
    
        //
        // Retrieve the system load value from metric table
        //
        // System load could be -1 if no information is there.
        if (hasSystemMetrics) {
          if (systemMet.containsLoad(oServer.getServerKey(), oCluster.ia)) {
            oServer.setSystemLoad(systemMet.getLoad(oServer.getServerKey(), oCluster.ia));
            oServer.setHasSystemLoad(true);
          }
          else {
            oServer.setHasSystemLoad(true);
            oServer.setSystemLoad(-1);
          }
        }
        else {
          oServer.setHasSystemLoad(false);
        }

        //
        // Retrieve the port load value from metric table
        //
        if (hasPortMetrics) {
          if (portMet.containsLoad(oServer.getServerKey(), oCluster.ia)) {
            oServer.setPortLoad(portMet.getLoad(oServer.getServerKey(), oCluster.ia));
            oServer.setHasPortLoad(true);
          }
          else {
            oServer.setHasPortLoad(false);
            oServer.setPortLoad(-1);
          }
        }
        else {
          oServer.setHasPortLoad(false);
        }

        if (5 <=MGR_Manager.TheManagerLog.getLogLevel())
          MGR_Utilities.LOGMSG(5,"CMNE: ","Processing server:\n" +
                                          "\tAddress.......... " + oServer.getServerKey() + "\n" +
                                          "\tWeight........... " + oServer.getWeight() + "\n" +
                                          "\tTotal Conn Past.. " + oServer.getTotalConnsPast() + "\n" +
                                          "\tTotal Conn Pres.. " + oServer.getTotalConnsPresent() + "\n" +
                                          "\tActive Conn...... " + oServer.getActiveConns() + "\n" +
                                          "\tHas System Load.. " +
                                          (oServer.getHasSystemLoad()? String.valueOf(oServer.getSystemLoad()) : "N/A") + "\n" +
                                          "\tHas Port Load.... " +
                                          (oServer.getHasPortLoad()? String.valueOf(oServer.getPortLoad()) : "N/A") + "\n");
			
        if  ( (oServer.getWeight() > 0) &&
              ((hasSystemMetrics && oServer.getHasSystemLoad()) || !hasSystemMetrics) &&
              ((hasPortMetrics && oServer.getHasPortLoad()) || !hasPortMetrics) ) {
          activeServers++;
          total = total + oServer.getWeight();

          if (oServer.getHasSystemLoad()) {
            if (0 < oServer.getSystemLoad()) {
              totalTwo += oServer.getSystemLoad();
            }
            maxSystem = (oServer.getSystemLoad() > maxSystem ? oServer.getSystemLoad() : maxSystem);
          }

          if (oServer.getHasPortLoad()) {
            if (0 < oServer.getPortLoad()) {
              totalPort += oServer.getPortLoad();
            }
			// look for max through all servers
            maxPort = (oServer.getPortLoad() > maxPort ? oServer.getPortLoad() : maxPort);
          }
        }
        //
        // Get connection totals for all servers that are not down.
        //
        if (oServer.getWeight() >= 0 ) {
           totalConnsPast += oServer.getTotalConnsPast();
           totalConnsPresent += oServer.getTotalConnsPresent();
           totalActConns += oServer.getActiveConns();
        }
      }
        
      if (5 <= MGR_Manager.TheManagerLog.getLogLevel())
        MGR_Utilities.LOGMSG(5,"CMNE: ","End walk through server table: first pass\n" +
                                        "\tActive Servers...... " + activeServers + "\n" +
                                        "\tTotal Weight........ " + total + "\n" +
                                        "\tTotal System Load... " + totalTwo + "\n" +
                                        "\tMax System Load..... " + maxSystem + "\n" +
                                        "\tTotal Port Load..... " + totalPort + "\n" +
                                        "\tMax Port Load....... " + maxPort + "\n" +
                                        "\tTotal Conn Past..... " + totalConnsPast + "\n" +
                                        "\tTotal Conn Pres..... " + totalConnsPresent + "\n" +
                                        "\tActive Conn......... " + totalActConns + "\n");


        // These are variables that will be used to run the second pass through all of the servers.
        float smoothingFactor; 	// Smoothing factor on the server proportion
        float normPropToStart; // Port proportioning as though it were uniform-weight
        int allotedWeight;		  // The weight that will be distributed in the partition.

        if (activeServers > 0) {

	      // How much weight will be distributed on this port, weightBound = port weightBound / 2.
          allotedWeight = activeServers * (oPort.WeightBound / 2);

          // 
          // The proportion (value between 1 and 0) that each host would get
          // in an even distribution
          //
          normPropToStart = (float)(1.0 / (float)activeServers);

          //
          // Total new connections on this port since the last time cnt info was
          // gathered
          //
          int portNewConns = totalConnsPresent - totalConnsPast;
      
		  if (5 <= MGR_Manager.TheManagerLog.getLogLevel())
            MGR_Utilities.LOGMSG(5,"CMNE: ","Walk through server table: second pass\n" +
                                            "\tAllocatable Weights... " + allotedWeight + "\n" +
                                            "\tNormal Allocation..... " + normPropToStart + "\n" +
                                            "\tPort New Connections.. " + portNewConns);

          // Start to pass through all servers and store information.
          Enumeration SecondEnumLevelPortTwo = oPort.ServerTable.elements();
          while(SecondEnumLevelPortTwo.hasMoreElements()) {
                          
            //
            // This is the actual host object as stored in the server table.
            //
            CMNServer oServer = (CMNServer)SecondEnumLevelPortTwo.nextElement();

            //
            // Calculate the proportions that a server has of the port totals.
            //
            oServer.setWeightProp((total > 0)? (float)oServer.getWeight() / total : -1);
            oServer.setPortLoadProp((totalPort > 0)? (float)oServer.getPortLoad() / totalPort : -1);
            oServer.setSystemLoadProp((totalTwo > 0)? (float)oServer.getSystemLoad() / totalTwo : -1);
            oServer.setActiveConnsLoadProp((totalActConns > 0)? (float)oServer.getActiveConns() / totalActConns : -1);
            int newConnTotal = oServer.getTotalConnsPresent() - oServer.getTotalConnsPast();
            oServer.setNewConnsLoadProp((portNewConns > 0)? (float)newConnTotal / portNewConns : -1);
            
                          
				if (5 <= MGR_Manager.TheManagerLog.getLogLevel())
             		MGR_Utilities.LOGMSG(5,"CMNE: ","Initial values of server:\n " +
                                             "\tServerId......... " + oServer.getServerKey() + "\n" +
                                             "\tWeight........... " + oServer.getWeight() + "\n" +
                                             "\tTotal Conn Past.. " + oServer.getTotalConnsPast() + "\n" +
                                             "\tTotal Conn Pres.. " + oServer.getTotalConnsPresent() + "\n" +
                                             "\tActive Conn...... " + oServer.getActiveConns() + "\n" +
                                             "\tHas Sys Load..... " +
                                             (oServer.getHasSystemLoad()? String.valueOf(oServer.getSystemLoad()) : "N/A") + "\n" +
                                             "\tHas Port Load.... " +
                                             (oServer.getHasPortLoad()? String.valueOf(oServer.getPortLoad()) : "N/A") + "\n" +
                                             "\tWeight Prop...... " + oServer.getWeightProp() + "\n" +
                                             "\tPort Load Prop... " + oServer.getPortLoadProp() + "\n" +
                                             "\tSys Load Prop.... " + oServer.getSystemLoadProp() + "\n" +
                                             "\tAct Load Prop.... " + oServer.getActiveConnsLoadProp() + "\n" +
                                             "\tNew Load Prop.... " + oServer.getNewConnsLoadProp() + "\n");
 
            //
            // Calculate the adjustment factor on a server proportion.
            //
            smoothingFactor = MGR_Manager.getSmoothingFactor();

            weightServerPort(oServer, normPropToStart, allotedWeight, hasSystemMetrics,
                             hasPortMetrics, systemTimedOut, portTimedOut, oCluster, smoothingFactor);            

            if (oServer.getWeight() >= 0) { // not down
              iZeroWeightCount += Math.abs(oServer.getNewWeight() - oServer.getWeight());
              wtSum += oServer.getNewWeight(); // used to set weights
            }
            SRV_ConfigServer.logWriter.logServerReport(oServer);
          }
		}
				
		//
		// Check if all new weights are zero.  If they are, reset the
		// weights and send an alert.
		//
		if (0 == wtSum) {
			//
			// Set all weights to 1/2 port weightbound.
			//
			resetWeightsUnsynch(oPort);
			alertScriptManager(oCluster,oPort,new String("assert"));
        } else {
			//
			// Call alert; it will check for assert state
			//
		    alertScriptManager(oCluster,oPort,new String("clear"));
	    	//
		    // get proportion of weight change to compare with the sensitivity
		    //
			boolean bWeightsZero = false;
		    float zeroWeightDecay = 0;
		    if (total > 0) {
		        zeroWeightDecay = (float)iZeroWeightCount / (float)total;
		    }
		    else {
                bWeightsZero = true;
            }
		    float compareTo = MGR_Manager.getPweightSensitivity();
    		if ((zeroWeightDecay > compareTo) || (true == bWeightsZero )) {
      			weightsUpdatePort(oPort);
    		}
        }

        iClusterWeightSum += portWtSum;
        iClusterUpServers += portUpServers;
        iTotalCEC += portConnsPast;
        iTotalCEPres += portConnsPresent;
      } // while there are ports

		//
		// Update cluster connections per second
		//
        iTotalExecutorConnsPast += iTotalCEC; 
        iTotalExecutorConnsPresent += iTotalCEPres;


        int clusterConnPerSecTemp = iTotalCEPres - iTotalCEC;
                        
        if (0 != cpsChanged) {
          clusterConnPerSecTemp = clusterConnPerSecTemp / iDeltaTime;
          
          if (oCluster.iConnectionsPerSecond != clusterConnPerSecTemp) {
            oCluster.updateConnectionsPerSecond(clusterConnPerSecTemp);
          }
        }

          //
          // Update cluster weight sum and number of up servers in cluster
          //
        if (0 <= iClusterWeightSum) {
          if (oCluster.iSumServerWeights != iClusterWeightSum) {
            oCluster.updateSumServerWeights(iClusterWeightSum);
          }
        }
        
        if (0 <= iClusterUpServers) {
          if (oCluster.iUpServers != iClusterUpServers) {
            oCluster.updateUpServers(iClusterUpServers);
          }
        }
	  } // while there are clusters

	  //
	  // Update the total connections per second for executor
	  //
	  int totalExecutorConnPerSec = iTotalExecutorConnsPresent - iTotalExecutorConnsPast;

	  if (0 != cpsChanged) {
        totalExecutorConnPerSec = totalExecutorConnPerSec / iDeltaTime;
        if (iConnectionsPerSecond != totalExecutorConnPerSec) {
          updateConnectionsPerSecond(totalExecutorConnPerSec);
        }
      }
	}
	catch (Exception e) {
		e.printStackTrace();
		throw e;
	}

  } // end updateWeights()


  //
  // Push the new weights of the port's servers to the executor.
  //
  private void weightsUpdatePort(CMNPort port) {
    String srvKey = "";
    String clusterPort = "";

    //
    // Walk through the hosttable of servers and assemble the array,
    // for sending to the executor, of all hosts with their weights.
    //
    Enumeration servers = port.ServerTable.elements();

    // Make an array for the kernel.
    CMNServerWeights serverWeights = new CMNServerWeights(port.MyCluster.Address, port.PortNumber, port.ServerTable.size());

    int hostCount = 0;
      
    if (servers.hasMoreElements()) { // Host table contains servers.

		  if (5 <= MGR_Manager.TheManagerLog.getLogLevel())
			MGR_Utilities.LOGMSG(5,"POR: ","Walk through hosts in table:\n" +
		   		  	    	"\tCluster.......... " + port.MyCluster.Address + "\n" + 
		   		  				"\tPort............. " + port.PortNumber);

        // Walk through the hosttable of servers.
        while(servers.hasMoreElements()) {
          //
          // This is the actual host object as stored in the server table.
          //
          CMNServer server = (CMNServer)servers.nextElement();
		  
          //
          // Clamp the server's new weight to the range -1 .. port weight bound.
          //
    	    int iNewWeight;

    	    if (server.getNewWeight() < -1)
	    		iNewWeight = -1;
    	    else if (server.getNewWeight() >= port.WeightBound) {
    	      iNewWeight = port.WeightBound;
    	    }
    	    else {
    		    iNewWeight = server.getNewWeight();
    	    }

	  	  if (server.getWeight() !=0 && iNewWeight ==0) {
	  		//
	  		// weight becoming zero.
	  		//
		   	String szVarbind = "1.2.1.4.1.2." + server.ClusterAddress + "." + server.Port + "." + SNM_Utils.stringToOidString(server.getServerKey());
		   	new SNM_Trap(new Oid(szVarbind),2,135, new Integer(server.ActiveConnections));
  			//
            // Call script...
            //
			CMN_Utilities.callScript("serverDown",server.ClusterAddress + ":" + server.Port + ":" + server.getServerKey());
	  	  }

	  	  if (0 == server.getWeight() && 0 < iNewWeight) {
  			//
            // Call script...
            //
			CMN_Utilities.callScript("serverUp",server.ClusterAddress + ":" + server.Port + ":" + server.getServerKey());
	  	  }

    	    int iOldWeight = server.getWeight();
    	    
        	MGR_Utilities.LOGMSG(5,"POR: ","oldWeight: " + iOldWeight);
	    	  MGR_Utilities.LOGMSG(5,"POR: ","newWeight: " + iNewWeight);
    
          if (1 == server.getFixedWeight()) { // FixedWeight is ON
		  	//
		  	// Keep status (up/down) but set weight to explicity setting.
		  	//
    		  if ((iOldWeight > 0) && (iNewWeight == 0)) {
    		    server.iFixedWeight = iOldWeight;
    		  }
    		  else if ((iOldWeight > 0) && (iNewWeight > 0)) {
    		    iNewWeight = server.getWeight();
    		  }
    		  else if ((iOldWeight == 0) && (iNewWeight > 0)) {
    		    iNewWeight = server.iFixedWeight;
    		  }
    		  MGR_Utilities.LOGMSG(3,"POR: ","Weight explicitly set:\n" +
		              			  "\tServerId........... " + server.getServerKey() + "\n" +
		              			  "\tWeight............. " + iNewWeight);
          }
          else {
    		  MGR_Utilities.LOGMSG(3,"POR: ","Weight not explicitly set:\n" +
		              			  "\tServerId........... " + server.getServerKey() + "\n" +
		              			  "\tWeight............. " + iNewWeight);
    	    }
    	    
    	    server.setWeight(iNewWeight);

          // Set weight, address and ids.
          serverWeights.iAddress[hostCount] = server.getCMN_IpAddr().valueOf();
          
          serverWeights.setServerId(server.getServerKey(),hostCount);
          serverWeights.setServerIdKey(server.getServerIdKey(),hostCount);
          serverWeights.iWeight[hostCount] = iNewWeight;
          serverWeights.iLastWeight[hostCount] = server.getLastWeight();
          serverWeights.bFixedWeight[hostCount] = server.getFixedWeight();

		  if (5<=MGR_Manager.TheManagerLog.getLogLevel())
		  MGR_Utilities.LOGMSG(5,"POR: ","Copying weight to executor:\n " +
		              			  "\tServerId..........." + server.getServerKey() + "\n" +
		              			  "\tServerAddress......" + serverWeights.getAddress(hostCount) + "\n" +
		              			  "\tWeight............. " + iNewWeight);
          if ( SRV_ConfigServer.modeRPE()) {
            server.setLastWeight(server.getWeight());
            if (5<=MGR_Manager.TheManagerLog.getLogLevel())
          	MGR_Utilities.LOGMSG(5,"RPE: ","Setting Server=" + server.getServerKey() +
          			" lastWeight to " + server.getWeight());
          }
          hostCount++;
        }
      
    	//
    	// Set server weights in executor.
    	//
    	int irc = 0;
    	if ( SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
        if ( SRV_ConfigServer.executorRunning)
          irc = SRV_ConfigServer.api.setServerWeights(serverWeights, port.ServerTable.size());
        else
          return;
      }
      else if ( SRV_ConfigServer.modeRPE()) {
    	  irc = oRemotePacketEngineAccess.setServerWeights(serverWeights);
       }
      if (0 == irc) {
     	if (5<=MGR_Manager.TheManagerLog.getLogLevel())
		MGR_Utilities.LOGMSG(5,"POR: ","Successful in updating executor.");
	   }
      else {
  	MGR_Utilities.LOGMSG(0,"POR: ","Error in updating executor:\n" +
      			      "\tCluster......... " + port.MyCluster.Address + "\n" +
      			      "\tPort............ " + port.PortNumber + "\n" +
		      		  "\tReturn Code..... " + irc);
	  }}
  }

  /*************************************************************************
   *                  weightServerPort
   * 		This method finds the load proportions to feed
   * into the weighting equation.  It then uses these proportions to
   * calculate a new increment or decrement for the server proportion.
   * At the end, this new weight for this server is calculated.
   *
   *** Variables ***
   *
   *	oCurrServer - the server for which weight is being calculated
   *	allotedWeight - the total weight, as defined by port weight bound,
   *		that is 'devoted' to this port.
   *
   *************************************************************************/
  private void weightServerPort(CMNServer oCurrServer, float normPropToStart, int allotedWeight, boolean networkCluster,
                                boolean portCluster, boolean networkTimedOut, boolean hostTimedOut,
                                CMNCluster oFoCluster, float smoothingFactor) {
    if (oCurrServer.getWeight() == -1) {
      oCurrServer.setNewWeight(-1);
      if (5<=MGR_Manager.TheManagerLog.getLogLevel())
        MGR_Utilities.LOGMSG(5,"CMNE: ","Server is down.");
    }
    else if (SRV_ConfigServer.TheHostTable.getQuiesced(oCurrServer.getServerKey())) {
      oCurrServer.setNewWeight(0);
      if (5<=MGR_Manager.TheManagerLog.getLogLevel())
        MGR_Utilities.LOGMSG(5,"CMNE: ","Server is quiesced.");
    }
    else {
    	if (0.0F < oFoCluster.getPortSpecificProp() && portCluster && false == oCurrServer.getHasPortLoad()) {
    		// if oFoCluster uses the PortLoad metric AND there is a port-specific 
        	// load agent running AND this server is not reporting a portload, set wt 0.
			oCurrServer.setNewWeight(0);
        	if (5<=MGR_Manager.TheManagerLog.getLogLevel())
          		MGR_Utilities.LOGMSG(5,"CMNE: ","Server has no port load.");
			return;
    	}

      	if (networkCluster) {
       		// If there is an agent on the network.
      		if (oCurrServer.getSystemLoad() < 0) {
      		  // Hard code to -9999 so those hosts will be ignored.
      		  oCurrServer.setSystemWeight(-9999);
        	  if (5<=MGR_Manager.TheManagerLog.getLogLevel())
        	    MGR_Utilities.LOGMSG(5,"CMNE: ","Server has negative system load.");
      		}
      		else if (networkTimedOut) {
        		// Has a system agent in system and external; and current metric is
        		// too old
        		oCurrServer.setSystemWeight(0);
        	if (5<=MGR_Manager.TheManagerLog.getLogLevel())
        	  MGR_Utilities.LOGMSG(5,"CMNE: ","Server system load too old.");
      		} 
      		else {
        		oCurrServer.setSystemWeight(genericWeightCompute(oCurrServer,normPropToStart,allotedWeight,
                                                         oCurrServer.getSystemLoadProp(),smoothingFactor));
            if (5<=MGR_Manager.TheManagerLog.getLogLevel())
        	    MGR_Utilities.LOGMSG(5,"CMNE: ","Calculated system weight: " + oCurrServer.getSystemWeight());
      		}
    	} 
  		else {
    		// No system metrics being reported.
    		oCurrServer.setSystemWeight(0);
        if (5<=MGR_Manager.TheManagerLog.getLogLevel())
    		  MGR_Utilities.LOGMSG(5,"CMNE: ","No system metrics being reported.");
    	}

      	if (portCluster) {
        	// If there is a port agent.
      		if (oCurrServer.getPortLoad() < 0) {
        		// Hard code to -9999 so those hosts will be ignored.
        		oCurrServer.setPortWeight(-9999);
        	if (5<=MGR_Manager.TheManagerLog.getLogLevel())
        	  MGR_Utilities.LOGMSG(5,"CMNE: ","Server has negative system load.");
      		} 
    		else if (hostTimedOut) {
        		// Has a port agent in system and external; and current metric is
        		// too old
        		oCurrServer.setPortWeight(0);
        	if (5<=MGR_Manager.TheManagerLog.getLogLevel())
        	  MGR_Utilities.LOGMSG(5,"CMNE: ","Server has old port load.");
      		} 
      		else {
        		oCurrServer.setPortWeight(genericWeightCompute(oCurrServer,normPropToStart,allotedWeight,
                                                       oCurrServer.getPortLoadProp(),smoothingFactor));
                if (5<=MGR_Manager.TheManagerLog.getLogLevel())
        		  MGR_Utilities.LOGMSG(5,"CMNE: ","Calculated Port Load: " + oCurrServer.getPortWeight());
      		}
    	} 
 		else {
    		// No port metrics being reported.
    		oCurrServer.setPortWeight(0);
            if (5<=MGR_Manager.TheManagerLog.getLogLevel())
    		  MGR_Utilities.LOGMSG(5,"CMNE: ","No port metrics being reported.");
    	}

      	// Schedule weight for active connections.
      	oCurrServer.setActiveConnsWeight(genericWeightCompute(oCurrServer,normPropToStart,allotedWeight,
                                                            oCurrServer.getActiveConnsLoadProp(),smoothingFactor));
        if (5<=MGR_Manager.TheManagerLog.getLogLevel())
        MGR_Utilities.LOGMSG(5,"CMNE: ","Calculated active connections weight: " + oCurrServer.getActiveConnsWeight());

      	// Schedule weight for new connections
      	oCurrServer.setNewConnsWeight(genericWeightCompute(oCurrServer,normPropToStart,allotedWeight,
                                                         oCurrServer.getNewConnsLoadProp(),smoothingFactor));
      	if (5<=MGR_Manager.TheManagerLog.getLogLevel())
      		MGR_Utilities.LOGMSG(5,"CMNE: ","Calculated new connections weight: " + oCurrServer.getNewConnsWeight());

      	int newWeight = (int)(oCurrServer.getActiveConnsWeight()*oFoCluster.getActiveConnsProp() +
                            oCurrServer.getNewConnsWeight()*oFoCluster.getNewConnsProp() + 
                            oCurrServer.getPortWeight() *oFoCluster.getPortSpecificProp() + 
                            oCurrServer.getSystemWeight()*oFoCluster.getSystemProp());
        if (5<=MGR_Manager.TheManagerLog.getLogLevel())
      		MGR_Utilities.LOGMSG(5,"CMNE: ","Calculated new weight: " + oCurrServer.getNewWeight());

        // A negative weight becomes 0; a weight of 0 is raised to 1.
        if (newWeight < 0) {
          oCurrServer.setNewWeight(0);
        }
        else {
          if (0 == newWeight) {
            newWeight = 1;
          }
          if (oCurrServer.getWeight() == 0) {
            //
            // Server had weight 0; put it back into play with half the new weight.
            //
            int doubleWeight = newWeight/2;
            if (0 == doubleWeight) {
              doubleWeight = 1;
            }
            oCurrServer.setNewWeight(doubleWeight);
	    }
          else {
            // Normally servers will get the new weight.
            oCurrServer.setNewWeight(newWeight);
	    }
	}
	if (5<=MGR_Manager.TheManagerLog.getLogLevel())
          MGR_Utilities.LOGMSG(5,"CMNE: ","Set new server weight: " + oCurrServer.getNewWeight());
    }
    if (MGR_Manager.keepServerHistory()) {
      CMN_PortNum thePort = new CMN_PortNum(oCurrServer.Port);
      MGR_PortTE aix_Port_Inventory = MGR_Manager.ThePortTable.getExternalAddresses(thePort);
      if (null != aix_Port_Inventory) {
      	int totalConnections = oCurrServer.getPortLoad();
        aix_Port_Inventory.updateServerHistory(new CMN_IpAddr(oCurrServer.ClusterAddress),
                                                oCurrServer.getServerKey(), totalConnections,
		                         				oCurrServer.getSystemLoad(), (1 == oCurrServer.getFixedWeight() ?
                                                oCurrServer.getWeight():
      				                            oCurrServer.getNewWeight()), oCurrServer.getActiveConns(),
                             (oCurrServer.getTotalConnsPresent() - oCurrServer.getTotalConnsPast()));
      }
	}
  }

  /*************************************************************************
   *                  genericWeightCompute
   * 		This method uses a load proportion to calculate a new increment
   * or decrement for the server proportion and returns the resulting weight.
   *
   *** Variables ***
   *
   *	oCurrServer - the server for which weight is being calculated
   *	allotedWeight - the total weight, as defined by port weight bound,
   *		that is 'devoted' to this port.
   *	loadProp - the proportion of the current load.  This ranges from
   *		1 to 0, where 0 is the best case.
   *
   *************************************************************************/
  private int genericWeightCompute(CMNServer oCurrServer, float normPropToStart, 
                                   int allotedWeight, float loadProp, float smoothingFactor) {
    float newproportion;
    int newweight;

    if (5<=MGR_Manager.TheManagerLog.getLogLevel())
      MGR_Utilities.LOGMSG(5,"CMNE: ","Input for computing a weight:\n" +
                                      "\tHost Weight Prop..... " + oCurrServer.getWeightProp() + "\n" +
                                      "\tNormal Allocation.... " + normPropToStart + "\n" +
                                      "\tAllocatable Weights.. " + allotedWeight + "\n" +
                                      "\tLoad Prop............ " + loadProp + "\n" +
                                      "\tSmoothing Factor..... " + smoothingFactor + "\n");
    float resultProp = 0;

    // Get the ratio of how much a host should be given to how much it actually
    // needs.
    if (loadProp >= 0) {
      resultProp = (oCurrServer.getWeightProp() - loadProp)/smoothingFactor;
    }

    // Add the amount that has been calculated to the original normal
    // proportion of the host.
    newproportion = normPropToStart + resultProp;
	
    // Figure out the weight for the server by multiplying by the number
    // of weights being distributed.
    newweight = (int)(allotedWeight * newproportion);
    if (0 > newweight) {
      newweight = 0;
    }
		  
	if (5<=MGR_Manager.TheManagerLog.getLogLevel())
      MGR_Utilities.LOGMSG(5,"CMNE: ","Computed Weight:\n" +
                                      "\tAddition........ " + resultProp + "\n" +
                                      "\tNew Prop........ " + newproportion + "\n" +
                                      "\tNew Weight...... " + newweight + "\n");
        
	return newweight;
  }


  /*************************************************************************
   *									 *
   *			 resetWeights					 *
   *									 *
   *	This method resets the weights to half port weight bound, or -1 for
   * servers that are down, or 0 for quiesced servers.
   *									 *
   *************************************************************************/
  public synchronized void resetWeights() {
    Enumeration clusterEnum = SRV_ConfigServer.TheExecutor.ClusterTable.elements();
    while (clusterEnum.hasMoreElements()) {
      CMNCluster oCluster = (CMNCluster)clusterEnum.nextElement();

      Enumeration portEnum = oCluster.PortTable.elements();
      while (portEnum.hasMoreElements()) {
        CMNPort oPort = (CMNPort)portEnum.nextElement();
        resetWeightsUnsynch(oPort);
      }
    }
  }
  /*************************************************************************
   *									 *
   *			 resetWeightsUnsynch				 *
   *									 *
   *	This method resets the weights of one port to half port weight bound,
   * or -1 for servers that are down, or 0 for quiesced servers.
   *									 *
   *************************************************************************/
  private void resetWeightsUnsynch(CMNPort oRportPortMgr) {
    Enumeration ServerElements = oRportPortMgr.ServerTable.elements();
    //
    // Initialize all the servers to the normal weight.
    //
    while (ServerElements.hasMoreElements()) {
      CMNServer oServer = (CMNServer)ServerElements.nextElement();

      if (-1 == oServer.getWeight()) {
        oServer.setNewWeight(-1);
      }
      else if (SRV_ConfigServer.TheHostTable.getQuiesced(oServer.getServerKey())) {
        oServer.setNewWeight(0);
      }
      else {
        oServer.setNewWeight(oRportPortMgr.WeightBound / 2);
      }
    }

	// Set the server weights in the kernel.
	weightsUpdatePort(oRportPortMgr);

	if (MGR_Manager.TheManagerLog.getLogLevel() >= 5) {
	    // Log the fact that the weights were reset.
        if (5<=MGR_Manager.TheManagerLog.getLogLevel())
  	    MGR_Utilities.LOGMSG(5,"POR: ","Set weights to half port weightbound.\n" +
                                  	"\tCluster ........... "+ oRportPortMgr.MyCluster.Address +"\n"+
  	                            "\tPort .............. "+ String.valueOf(oRportPortMgr.PortNumber)+"\n"+
				               		"\t--------------------------------------------------------\n"+
				               		"\tHost info\n");
    } else {
	    // Log that the weights were reset.
  	  if (MGR_Manager.TheManagerLog.getLogLevel() >= 3) {
          if (3<=MGR_Manager.TheManagerLog.getLogLevel())
    		  MGR_Utilities.LOGMSG(3,"POR: ","\tSet weights to half port weightbound.\n"+
                                      "\tCluster ........... "+ oRportPortMgr.MyCluster.Address +"\n"+
  	                        	      "\tPort .............. "+ String.valueOf(oRportPortMgr.PortNumber)+"\n"+
  					  	              "\tNumber " +
  	                                "Of Hosts ... " + oRportPortMgr.ServerTable.size() + "\n");
        }
    }
  }

public synchronized RMI_ResponseVector WeightReport(String clusterFilter, String portFilter, String serverFilter) {
	RMI_ResponseVector rspVector = new RMI_ResponseVector();
	RMI_ResponseVector rspVectorTemp = new RMI_ResponseVector();

	rspVectorTemp.addInfo("WEIGHT_REPORT_DELIMITER");

    Vector oClusterList = SRV_Server.getConfiguredClusters(clusterFilter);
    	Vector oPortList = null;
    	Vector oServerList = null;
    	if (oClusterList != null)
    		oPortList = SRV_Server.getConfiguredPorts(oClusterList,portFilter);
    	if (oPortList != null)
	    	oServerList = SRV_Server.getConfiguredServers(oPortList,serverFilter,rspVector,0);
	if (oClusterList == null)
		return rspVector;
	if (oPortList == null)
		return rspVector;
	if (oServerList == null)
		return rspVector;
	
    Enumeration firstEnum = oClusterList.elements();
	rspVector.addInfo("WEIGHT_REPORT_LEGEND");
	while ( firstEnum.hasMoreElements() ) {
		CMNCluster cluster2 = (CMNCluster)firstEnum.nextElement();

		//
		// Skip clusters this machine is HA standby for.
		//
		if (SRV_ConfigServer.modeKND() &&
			(!SRV_ConfigServer.modeKND() || SRV_ConfigServer.HaMonitor.isStandbyForCluster(cluster2.ia.toString()))) { 
		    continue;
		}

		String szClusterLabel = CMN_Utilities.centerJustify(cluster2.Address,18);
		String szActiveConnectionsPercentage = CMN_Utilities.formatInt(Math.round(cluster2.getActiveConnsProp()*100),3);
		String szNewConnectionsPercentage = CMN_Utilities.formatInt(Math.round(cluster2.getNewConnsProp()*100),3);
		String szPortSpecificPercentage = CMN_Utilities.formatInt(Math.round(cluster2.getPortSpecificProp()*100),3);
		String szSystemPercentage = CMN_Utilities.formatInt(Math.round(cluster2.getSystemProp()*100),3);
		
		int systemWeightSumValue;
		int systemWeightSumOld;
		int activeConnSumValue;
		int connTimeSumValue;
		int portLoadSumValue;
		int systemLoadSumValue;
		
		RMI_ResponseVector clusterHeader = new RMI_ResponseVector();
		clusterHeader.addVector(rspVectorTemp);
		clusterHeader.addInfo("WEIGHT_REPORT_HEADER1",
				szClusterLabel,
				szActiveConnectionsPercentage,
				szNewConnectionsPercentage,
				szPortSpecificPercentage,
				szSystemPercentage);

		Enumeration secondEnum = SRV_Server.getConfiguredPorts(cluster2,portFilter);
		while (secondEnum.hasMoreElements()) {
			CMNPort port = (CMNPort)secondEnum.nextElement();

			// Reset all values to zero for each port
			systemWeightSumOld = 0;
			activeConnSumValue = 0;
			connTimeSumValue = 0;
			portLoadSumValue = 0;
			systemLoadSumValue = 0;
	
			rspVector.addVector(clusterHeader);
			String szPortLabel = CMN_Utilities.formatInt(port.PortNumber,5);
	
			systemWeightSumValue = 0;
			// Row
			RMI_ResponseVector portHeader = new RMI_ResponseVector();
			portHeader.addVector(rspVectorTemp);
			portHeader.addInfo("WEIGHT_REPORT_HEADER2",szPortLabel);
			portHeader.addVector(rspVectorTemp);
			
			//
			// Force all cols to print out, but use -99 instead of -9999 when
			// program has hard coded weight as -9999
			//
			Enumeration thirdEnum = SRV_Server.getConfiguredServers(port,serverFilter);
	        if (thirdEnum.hasMoreElements()) {
	        	rspVector.addVector(portHeader);
	        }

			while (thirdEnum.hasMoreElements()) {
				CMNServer server = (CMNServer)thirdEnum.nextElement();
	
				String szHostLabel = CMN_Utilities.formatString(server.getServerKey(),18);
				String szWeightLabel = CMN_Utilities.formatInt(server.getWeight(),3);
				// output new weight or if a fixed weight is assigned, output that.
				String szNCHWeightLabel;
				if (1 == server.getFixedWeight()){ // FixedWeight is turned on
					szNCHWeightLabel = CMN_Utilities.leftJustify(Integer.toString(server.getWeight()),3);
				}
				else {                 		   // FixedWeight is turned off
					szNCHWeightLabel = CMN_Utilities.leftJustify(Integer.toString(server.getNewWeight()),3);
				}
				String szActiveLoadWeightLabel = CMN_Utilities.formatInt(server.getActiveConnsWeight(),3);
				String szActiveConnectionCountLabel = CMN_Utilities.formatInt(server.getActiveConns(),6);
				String szNewConnectionsWeightLabel = CMN_Utilities.formatInt(server.getNewConnsWeight(),3);
				String szNewConnectionsLabel = CMN_Utilities.formatInt(server.getTotalConnsPresent() - server.getTotalConnsPast(),6);
				String szPortWeightPeerHost = CMN_Utilities.formatInt(server.getPortWeight(),3);
				String szSystemWeightPeerHost = CMN_Utilities.formatInt(server.getSystemWeight(),3);
				
				if (szPortWeightPeerHost.equals("-9999")) { 
					szPortWeightPeerHost = "-99"; // remove leading *
				}
				if (szSystemWeightPeerHost.equals("-9999")) { 
					szSystemWeightPeerHost = "-99"; // remove leading *
				}
				if (18 < server.getServerKey().length()) {
					rspVector.addInfo("WEIGHT_REPORT_BODY_LONG",CMN_Utilities.leftJustify(server.getServerKey(), 75));
					szHostLabel = "                  ";
				}
				rspVector.addInfo("WEIGHT_REPORT_BODY",
						szHostLabel,
						szWeightLabel,
						szNCHWeightLabel,
						szActiveLoadWeightLabel,
						szActiveConnectionCountLabel,
						szNewConnectionsWeightLabel,
						szNewConnectionsLabel,
						szPortWeightPeerHost);
				if (-1000 < server.getPortLoad()) {
					rspVector.addInfo("WEIGHT_REPORT_ENTRY",CMN_Utilities.formatInt(server.getPortLoad(),6));
				}
				else { // Host is down, no entry.
	  				rspVector.addInfo("WEIGHT_REPORT_DOWN");
				}
				rspVector.addInfo("WEIGHT_REPORT_SYSTEM_WEIGHT",szSystemWeightPeerHost);
				if (-1000 < server.getSystemLoad()) {
					rspVector.addInfo("WEIGHT_REPORT_ENTRY", CMN_Utilities.formatInt(server.getSystemLoad(), 6));
				}
				else { // Host is down, no entry.
	  				rspVector.addInfo("WEIGHT_REPORT_DOWN");
				}
				rspVector.addInfo("WEIGHT_REPORT_FINISH");
				// Add totals...

				systemWeightSumValue += server.getWeight();
				systemWeightSumOld += server.getNewWeight();
				activeConnSumValue += server.getActiveConns();
				connTimeSumValue += server.getTotalConnsPresent();
				connTimeSumValue -= server.getTotalConnsPast();
				portLoadSumValue += server.getPortLoad();
				// make sure a negative load doesn't subtract
				// from the total entry
				if (server.getSystemLoad() > 0) {
					systemLoadSumValue += server.getSystemLoad();
				}
			}
	
			if (port.ServerTable.isEmpty()) {
				rspVector.addVector(portHeader);
				rspVector.addInfo("WEIGHT_REPORT_NO_HOSTS");
				rspVector.addVector(rspVectorTemp);
				rspVector.addDebug("\n");
			}
			else {
				rspVector.addVector(rspVectorTemp);
				rspVector.addInfo("WEIGHT_REPORT_PORT_TOTALS",
					CMN_Utilities.formatInt(systemWeightSumValue, 3),
					CMN_Utilities.leftJustify(Integer.toString(systemWeightSumOld), 3),
					CMN_Utilities.formatInt(activeConnSumValue, 6),
					CMN_Utilities.formatInt(connTimeSumValue, 6),
					CMN_Utilities.formatInt(portLoadSumValue, 6),
					CMN_Utilities.formatInt(systemLoadSumValue, 6));
				rspVector.addVector(rspVectorTemp);
				rspVector.addDebug("\n");
			}
		} // end while(there are ports)
	} // end while(there are clusters)
	//
	// Return Response Vector 
	//
	return rspVector;
	
}

/**
 * Returns true if the server key is configured on any port of the clusters
 * in the '+' delimited list, or if no list is given.  Returns false if a
 * listed cluster is unknown or the key is not found.
 */
public boolean isServerConfigured(String serverKey,String szSubnetList) {
	if (null == szSubnetList || szSubnetList.equals(":"))
		return true;
	StringTokenizer tokens = new StringTokenizer(szSubnetList,"+");
	CMNCluster cluster = null;
	CMNPort port = null;
	
	while(tokens.hasMoreElements())  {
		String star = tokens.nextToken();
		cluster = SelectCluster(star);
		if (cluster == null)
			return false;
		else {
			Enumeration portElm = cluster.PortTable.elements();
			while(portElm.hasMoreElements()) {
				port = (CMNPort) portElm.nextElement();
				Enumeration elm = port.ServerTable.elements();
				while(elm.hasMoreElements()) {
					if ( (((CMNServer)elm.nextElement()).getServerKey()).equals(serverKey))
						return true;
				}
			}
		}
	}
	return false;
}

/**
 * Walk through server table, looking for occurences of the key specified.
 * Mark all that match the state provided (note that multiple servers can
 * be on different ports with the same server key).
 */
 
public void markAllServerObjectsQuiesced(String serverKey, int quiesce_flag) {
	//
	// Walk down the executor tree to find server objects, then set flag.
	//
	
	Enumeration e = ClusterTable.elements();
	while (e.hasMoreElements()) {
		CMNCluster cluster = (CMNCluster) e.nextElement();

		Enumeration textElm = cluster.PortTable.elements();
		
		while (textElm.hasMoreElements()) {
			CMNPort port = (CMNPort) textElm.nextElement();
			
			Enumeration elm = port.ServerTable.elements();
			while(elm.hasMoreElements()) {
				//
				// Get each occurence of serverKey on each port.
				//
				CMNServer server = (CMNServer) elm.nextElement();
				if (server.getServerKey().equals(serverKey)) {
					//
					// Set this server object's quiesce flag.
					//
					server.setQuiesced(quiesce_flag);
				}
			}
		}
	}
}


	/**
	* Checks whether the address given is the return address of any server.
	* The NFA is never treated as a return address.
	*/
	public boolean addressIsReturnAddress(String simplename) {

		//
		// If the simplename is an NFA, return false.
		//
		if (simplename.equals(NFA))
			return false;

		Enumeration clientRegEnum = ClusterTable.elements();

		while (clientRegEnum.hasMoreElements()) {
			CMNCluster cluster = (CMNCluster)clientRegEnum.nextElement();

			Enumeration clientRegEnumTwo = cluster.PortTable.elements();
			while (clientRegEnumTwo.hasMoreElements()) {
				CMNPort port = (CMNPort)clientRegEnumTwo.nextElement();

				Enumeration clientRegEnumThree = port.ServerTable.elements();
				while(clientRegEnumThree.hasMoreElements()) {
					CMNServer oServer = (CMNServer)clientRegEnumThree.nextElement();
					if ( (oServer.getReturnAddress()).equals(simplename) )
						return true;
				}
			}
		}
		return false;
	}


  public String MakeScript() {
    String pScript = new String("");
    String pPrefix;

	pPrefix = CMNExecutorInterface.ScriptPrefix();

		String szControlCommand = SRV_ConfigServer.getControlCommand();
		
		if ( SRV_ConfigServer.modeKND() ) {
		    pScript += "\n" + pPrefix + szControlCommand + " " +
		    			  "executor" + " " +
                          "start";

			// if not the local host, make sure we get the NFA
			if (isNfaSet() && !(getNfa()).equals(SRV_ConfigServer.TheLocalHost.getHostAddress())) {
	  			pScript += "\n" + pPrefix + szControlCommand + " " +
		    				   "executor" + " " +
	                           "set" + " " +
	                           "nfa" + " " +
	                           getNfa();
			}

            if ( FINCountDefault != FINCount ) {
				pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "fincount" + " " +
	                        	  getFINCount();
			}
			
            if ( FINTimeoutDefault != FINTimeout ) {
  				pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "fintimeout" + " " +
	                        	  getFINTimeout();
            }

		  	if ( !ClientGateway.equals("0.0.0.0") ) {
			  	pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "clientgateway" + " " +
	                        	  getClientGateway();
          	}

            if ( PortTypeDefault != DefaultPortType ) {
			  	pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "porttype" + " " +
	                        	  getPortType();
            }

            if ( IsWidePortNumberSet ) {
			  	pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "wideportnumber" + " " +
	                        	  getWidePortNumber();
            }
		}

		if ( SRV_ConfigServer.modeWTE() ) {
		    pScript += "\n" + pPrefix + szControlCommand + " " +
		    			  "executor" + " " +
                          "start";
		}

		if ( MaxNumberOfClustersDefault != MaxNumberOfClusters ) {
		  	pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "maxclusters" + " " +
	                        	  getMaxNumberOfClusters();

        }
        
		if ( ClusterMaxPortsDefault != DefaultClusterMaxPorts ) {
		  	pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "maxports" + " " +
	                        	  getClusterMaxPorts();

        }

		if ( PortMaxServersDefault != DefaultPortMaxServers ) {
		  	pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "maxservers" + " " +
	                        	  getPortMaxServers();

        }

		if ( ! SRV_ConfigServer.modeRPE() && PortStaleTimeoutDefault != DefaultPortStaleTimeout ) {
		  	pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "staletimeout" + " " +
	                        	  getPortStaleTimeout();

        }

		if ( PortStickyTimeDefault != DefaultPortStickyTime ) {
		  	pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "stickytime" + " " +
	                        	  getPortStickyTime();

        }

		if ( PortAffinityTypeDefault != DefaultPortAffinityType ) {
		  	pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "affinitytype" + " " +
	                        	  getPortAffinityType();

        }

		if ( PortWeightBoundDefault != DefaultPortWeightBound ) {
		  	pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "weightbound" + " " +
	                        	  getPortWeightBound();

        }
		if (0 != getSharedBandwidth()) {
			pScript += "\n" + pPrefix + szControlCommand + " " +
		    		     		  "executor" + " " +
	                        	  "set" + " " +
	                        	  "sharedbandwidth" + " " +
	                        	  getSharedBandwidth();

        }

	  	Enumeration e = ClusterTable.elements();
	  	while (e.hasMoreElements()) {
	    	pScript += ((CMNCluster)e.nextElement()).MakeScript();
	  	}

    return pScript;
  }

//
// Call the manager alert script when all weights of a port are zero, and
// the clear script once they are not.
//
void alertScriptManager(CMNCluster oCluster, CMNPort oPort, String sEvent) {
  if (sEvent.equals("assert")) {
    if (false == oPort.bCalledAlertScript) {
      CMN_Utilities.callScript("managerAlert", oCluster.Address + ":" + oPort.PortNumber );
      if (0<=MGR_Manager.TheManagerLog.getLogLevel())
        MGR_Utilities.LOGMSG(3,"POR: ","All server weights zero.  Called manager alert script.\n" +
                             "\tAlert Script..... managerAlert\n" +
                             "\tCluster.......... " + oCluster.Address + "\n" +
                             "\tPort............. " + oPort.PortNumber + "\n");
    }
    oPort.bCalledAlertScript = true;
  }
  else if (sEvent.equals("clear")) {
    //
    // Clear only if it has been asserted.
    //
    if (true == oPort.bCalledAlertScript) {
      CMN_Utilities.callScript("managerClear", oCluster.Address + ":" + oPort.PortNumber);
      oPort.bCalledAlertScript = false;
      if (1<=MGR_Manager.TheManagerLog.getLogLevel())
        MGR_Utilities.LOGMSG(3,"POR: ","Server weights not all zero.  Reset alert script flag.\n" +
                             "\tCluster.......... " + oCluster.Address + "\n" +
                             "\tPort............. " + oPort.PortNumber + "\n");
    }
  }
}

} // end of class
