package com.ibm.internet.nd.common;

import com.ibm.internet.nd.manager.MGR_PropInterface;
import com.ibm.internet.nd.rmi.RMI_Cluster;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_HaInterface;
import com.ibm.internet.nd.snmp.SNM_SaInterface;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A cluster address under one executor, holding its ports in PortTable keyed by the decimal
 * port-number string. Each SetX byte goes with one default field. 1 marks a value given for this
 * cluster and 0 a value inherited from the executor. After Update's executor call, a flag still at
 * 1 is reported as an error by printErrors.
 */
public class CMNCluster implements CMN_Interface, Serializable, SNM_SaInterface, SRV_HaInterface, MGR_PropInterface, CMN_MetricInterface
{
  /** @serial */ String COPYRIGHT = "(C) Copyright Example Vendor 1997, All Rights Reserved.\n";
  /** @serial */ public CMNExecutor	MyExecutor;		// executor this is in
  /** @serial */ public Hashtable	PortTable;		// List of ports for this cluster
  private CMN_SystemMetric		myMetrics;		// client supplied system metrics

  /** @serial */ public CMN_IpAddr	ia;			// address of cluster
  /** @serial */ public String		Address;
  /** @serial */ public String		InterfaceName;
  /** @serial */ public String		NetMask;
  /** @serial */ public int		NumPorts;		// Number of active ports
  /** @serial */ public int		SYNonActive;		// Incoming SYNs for ports w/too few live servers
  /** @serial */ public int		SYNonFINNed;		// 	Current SYNs waiting for FINs to be received
  /** @serial */ public int		FINs_Dropped;		// FINs arrived but already evicted
  /** @serial */ public int		ACKs_Dropped;		// ACKs arrived but already evicted
  /** @serial */ public int		RSTs_Dropped;		// RSTs arrived but already evicted
  /** @serial */ public int		PKTs_Dropped;		// These are lumped FINs, ACKs, and RSTs
  /** @serial */ public int		PKTnonExisting;	// Non FIN/ACK/RST with connection id not in hash table
  /** @serial */ public int		iBytesPerSecond;	// Rate in bytes/sec
  /** @serial */ public int		iConnectionsPerSecond;
  /** @serial */ public int		iSumServerWeights;	// sum of active servers' weights
  /** @serial */ public int		iUpServers;		// number of entries with status UP
  /** @serial */ public int		QuiescNew;		// how many new may arrive (quiescing)

  // Cluster Address parameters
  /** @serial */ public String		sPrimaryHost;		// default value for this cluster's Primary Host
  /** @serial */ public int		iSharedBytesPerSecond;	// for float cluster.
  /** @serial */ public int		MaxNumberOfPorts;	// default value for this cluster
  /** @serial */ public int		DefaultPortMaxServers;	// default value for this cluster
  /** @serial */ public int		DefaultPortStickyTime;	// default value for this cluster
  /** @serial */ public int		DefaultPortAffinityType;	// default value for this cluster
  /** @serial */ public int		DefaultPortWeightBound;	// default value for this cluster
  /** @serial */ public char		DefaultPortType;	// default value for this cluster
  /** @serial */ public char		DefaultPortReplicate;	// default value for this cluster
  /** @serial */ public int		DefaultPortStaleTimeout; // default value for this cluster
  /** @serial */ public byte		ConfigInfoProvided;	// has kCBR connect info been loaded?
  /** @serial */ public byte		SetMaxNumberOfPorts;
  /** @serial */ public byte		SetPrimaryHost;
  /** @serial */ public byte		SetSharedBandwidth;
  /** @serial */ public byte		SetDefaultPortMaxServers;
  /** @serial */ public byte		SetDefaultPortStickyTime;
  /** @serial */ public byte		SetDefaultPortAffinityType;
  /** @serial */ public byte		SetDefaultPortWeightBound;
  /** @serial */ public byte		SetDefaultPortType;
  /** @serial */ public byte		SetDefaultPortReplicate;
  /** @serial */ public byte		SetDefaultPortStaleTimeout;
  /** @serial */ public byte		SetClusterProportions;

  // Cluster Metrics
  /** @serial */ public int		iActiveConnsProp;
  /** @serial */ public int		iNewConnsProp;
  /** @serial */ public int		iPortSpecificProp;
  /** @serial */ public int		iSystemProp;

  /** Create a CMNCluster */
  public CMNCluster
  (
    CMNExecutor ExecutorOwning	// the executor this cluster belongs to
  )
  {
    MyExecutor = ExecutorOwning;	// Set parent executor
    Address = null;
    InterfaceName = null;
    NetMask = null;
    // ia holds address 0 until UpdateAddress sets a real one.
    ia = new CMN_IpAddr(0);
    iSharedBytesPerSecond = 0;
    MaxNumberOfPorts = ExecutorOwning.DefaultClusterMaxPorts;
    DefaultPortMaxServers = ExecutorOwning.DefaultPortMaxServers;
    DefaultPortStickyTime = ExecutorOwning.DefaultPortStickyTime;
    DefaultPortAffinityType = ExecutorOwning.DefaultPortAffinityType;
    DefaultPortWeightBound = ExecutorOwning.DefaultPortWeightBound;
    DefaultPortType = ExecutorOwning.DefaultPortType;
    DefaultPortReplicate = ExecutorOwning.DefaultPortReplicate;
    DefaultPortStaleTimeout = ExecutorOwning.DefaultPortStaleTimeout;

    // The four shares are percentages that total 100. MakeScript treats 50 50 0 0 as the default
    // and writes no proportions line for it.
    iActiveConnsProp = 50;
    iNewConnsProp = 50;
    iPortSpecificProp = 0;
    iSystemProp = 0;
    // Every set flag starts at 0, meaning the value is inherited from ExecutorOwning.
    // ExecutorOwning must not be null, since its defaults are read here.
    ConfigInfoProvided = 0;
    // These bytes are all 0 so the specifications are inherited.
    SetMaxNumberOfPorts = 0;
    SetPrimaryHost = 0;
    SetSharedBandwidth = 0;
    SetDefaultPortMaxServers = 0;
    SetDefaultPortStickyTime = 0;
    SetDefaultPortAffinityType = 0;
    SetDefaultPortWeightBound = 0;
    SetDefaultPortType = 0;
    SetDefaultPortReplicate = 0;
    SetDefaultPortStaleTimeout = 0;
    SetClusterProportions = 0;
    PortTable = new Hashtable();  // Allocate an empty port table.
    myMetrics = new CMN_SystemMetric();	// and system metrics table

    iBytesPerSecond = 0;
    iConnectionsPerSecond = 0;
    iSumServerWeights = 0;
    // In KND mode the primary host comes from the HA monitor; otherwise the executor's NFA is
    // used.
    if (SRV_ConfigServer.modeKND())
      sPrimaryHost = SRV_ConfigServer.HaMonitor.getDefaultPrimaryHost(ExecutorOwning);
    else	// if (!SRV_ConfigServer.modeKND())
      sPrimaryHost = ExecutorOwning.NFA;
  }	// end constructor

  /** Create a CMNCluster from a CMNCluster */
  public CMNCluster
  (
    CMNExecutor ExecutorOwning,	// the executor this cluster belongs to
    CMNCluster cloneCluster
  )
  {
    MyExecutor = ExecutorOwning;	// Set parent executor
    Address = cloneCluster.Address;
    InterfaceName = cloneCluster.InterfaceName;
    NetMask = cloneCluster.NetMask;
    // ia is rebuilt from the source's Address string instead of being shared with the source.
    ia = new CMN_IpAddr(cloneCluster.Address);

    if (SRV_ConfigServer.modeKND())
      sPrimaryHost = SRV_ConfigServer.HaMonitor.getDefaultPrimaryHost(ExecutorOwning);
    else	// if (!SRV_ConfigServer.modeKND())
      sPrimaryHost = ExecutorOwning.NFA;

    iSharedBytesPerSecond = cloneCluster.iSharedBytesPerSecond;
    // Fields start from the executor's defaults, and lines 172 to 188 override only those the
    // source cluster marked with set flag 1. A value the source merely inherited is taken from
    // this executor instead.
    MaxNumberOfPorts = ExecutorOwning.DefaultClusterMaxPorts;
    DefaultPortMaxServers = ExecutorOwning.DefaultPortMaxServers;
    DefaultPortStickyTime = ExecutorOwning.DefaultPortStickyTime;
    DefaultPortAffinityType = ExecutorOwning.DefaultPortAffinityType;
    DefaultPortWeightBound = ExecutorOwning.DefaultPortWeightBound;
    DefaultPortType = ExecutorOwning.DefaultPortType;
    DefaultPortReplicate = ExecutorOwning.DefaultPortReplicate;
    DefaultPortStaleTimeout = ExecutorOwning.DefaultPortStaleTimeout;
    // Proportions reset to 50 50 0 0 here and take the source's values only when its
    // SetClusterProportions is 1.
    iActiveConnsProp = 50;
    iNewConnsProp = 50;
    iPortSpecificProp = 0;
    iSystemProp = 0;
    // The set flags are copied as they are, so a value the source specified stays marked as
    // specified in the copy.
    ConfigInfoProvided = cloneCluster.ConfigInfoProvided;
    SetMaxNumberOfPorts = cloneCluster.SetMaxNumberOfPorts;
    SetPrimaryHost = cloneCluster.SetPrimaryHost;
    SetSharedBandwidth = cloneCluster.SetSharedBandwidth;
    SetDefaultPortMaxServers = cloneCluster.SetDefaultPortMaxServers;
    SetDefaultPortStickyTime = cloneCluster.SetDefaultPortStickyTime;
    SetDefaultPortAffinityType = cloneCluster.SetDefaultPortAffinityType;
    SetDefaultPortWeightBound = cloneCluster.SetDefaultPortWeightBound;
    SetDefaultPortType = cloneCluster.SetDefaultPortType;
    SetDefaultPortReplicate = cloneCluster.SetDefaultPortReplicate;
    SetDefaultPortStaleTimeout = cloneCluster.SetDefaultPortStaleTimeout;
    SetClusterProportions = cloneCluster.SetClusterProportions;

    // Rates and server counts are copied. The SYN, FIN, ACK, RST and packet counters, NumPorts and
    // QuiescNew start at 0, and the port and metric tables start empty, so ports are not carried
    // over.
    iBytesPerSecond = cloneCluster.iBytesPerSecond;
    iConnectionsPerSecond = cloneCluster.iConnectionsPerSecond;
    iSumServerWeights = cloneCluster.iSumServerWeights;
    iUpServers = cloneCluster.iUpServers;
    if (cloneCluster.SetMaxNumberOfPorts == 1) MaxNumberOfPorts = cloneCluster.MaxNumberOfPorts;
    if (cloneCluster.SetPrimaryHost == 1) sPrimaryHost = cloneCluster.sPrimaryHost;
    if (cloneCluster.SetSharedBandwidth == 1) iSharedBytesPerSecond = cloneCluster.iSharedBytesPerSecond;
    if (cloneCluster.SetDefaultPortMaxServers == 1) DefaultPortMaxServers = cloneCluster.DefaultPortMaxServers;
    if (cloneCluster.SetClusterProportions == 1)
    {
      iActiveConnsProp = cloneCluster.iActiveConnsProp;
      iNewConnsProp = cloneCluster.iNewConnsProp;
      iPortSpecificProp = cloneCluster.iPortSpecificProp;
      iSystemProp = cloneCluster.iSystemProp;
    }
    if (cloneCluster.SetDefaultPortStickyTime == 1) DefaultPortStickyTime = cloneCluster.DefaultPortStickyTime;
    if (cloneCluster.SetDefaultPortAffinityType == 1) DefaultPortAffinityType = cloneCluster.DefaultPortAffinityType;
    if (cloneCluster.SetDefaultPortWeightBound == 1) DefaultPortWeightBound = cloneCluster.DefaultPortWeightBound;
    if (cloneCluster.SetDefaultPortType == 1) DefaultPortType = cloneCluster.DefaultPortType;
    if (cloneCluster.SetDefaultPortReplicate == 1) DefaultPortReplicate = cloneCluster.DefaultPortReplicate;
    if (cloneCluster.SetDefaultPortStaleTimeout == 1) DefaultPortStaleTimeout = cloneCluster.DefaultPortStaleTimeout;
    PortTable = new Hashtable();	// Allocate an empty port table.
    myMetrics = new CMN_SystemMetric();	// and system metrics table
  }	// end constructor

  public RMI_Update getUpdateObject(int addOrDel)
  {
// The report call comes before the copy, so any counter values it stores on this cluster are
// included in the update object.
SRV_ConfigServer.api.getClusterReport(this);	// let's get some interesting data
    RMI_Cluster rc = new RMI_Cluster(addOrDel);
    rc.Address = this.Address;
    rc.SYNonActive = this.SYNonActive;
    rc.SYNonFINNed = this.SYNonFINNed;
    rc.FINs_Dropped = this.FINs_Dropped;
    rc.ACKs_Dropped = this.ACKs_Dropped;
    rc.RSTs_Dropped = this.RSTs_Dropped;
    rc.PKTs_Dropped = this.PKTs_Dropped;
    rc.QuiescNew = this.QuiescNew;
    rc.NumPorts = this.NumPorts;
    rc.iModality = SRV_ConfigServer.iModality;
    rc.iBytesPerSecond = this.iBytesPerSecond;
    rc.iConnectionsPerSecond = this.iConnectionsPerSecond;
    rc.DefaultPortStickyTime = this.DefaultPortStickyTime;
    rc.DefaultPortAffinityType = this.DefaultPortAffinityType;
    rc.DefaultPortStaleTimeout = this.DefaultPortStaleTimeout;
    rc.DefaultPortWeightBound = this.DefaultPortWeightBound;
    rc.MaxNumberOfPorts = this.MaxNumberOfPorts;
    rc.PrimaryHost = this.sPrimaryHost;
    rc.iSharedBytesPerSecond = this.iSharedBytesPerSecond;
    rc.DefaultPortMaxServers = this.DefaultPortMaxServers;
    rc.DefaultPortType = this.DefaultPortType;
    rc.iBytesPerSecond = this.iBytesPerSecond;
    rc.iActiveConnsProp = this.iActiveConnsProp;
    rc.iNewConnsProp = this.iNewConnsProp;
    rc.iPortSpecificProp = this.iPortSpecificProp;
    rc.iSystemProp = this.iSystemProp;

    // -63 maps to 0 and 0 maps to 1; every other result maps to -1. Report turns the same results
    // into NO, YES and unavailable.
    switch (SRV_ConfigServer.api.clusterConfigureStatus(this))
    {
      case -63: rc.IsConfigured = 0; break;
      case 0: rc.IsConfigured = 1; break;
      default: rc.IsConfigured = -1; break;
    }

    // Before adding the entries on this, we must initialze the Hashtable.
    rc.SystemMetrics = new Hashtable();
    // System metrics are keyed by metric name.
    Enumeration Entries = this.getSystemMetricList().elements();
    while (Entries.hasMoreElements())
    {
      CMN_Metric ms = (CMN_MetricEntry)Entries.nextElement();
      rc.SystemMetrics.put(ms.getName(), ms);
    }

    rc.PortTable = new Hashtable();	// Allocate an empty port table.
    Enumeration enumPorts = this.PortTable.elements();	// any ports?
    while(enumPorts.hasMoreElements())	// if so, for each port
    {
      CMNPort tempPort = (CMNPort)enumPorts.nextElement();	// get it
      // Port entries use the same decimal-string keys as PortTable. Each holds the port's own
      // update object built with the same addOrDel code.
      rc.PortTable.put(String.valueOf(tempPort.PortNumber), tempPort.getUpdateObject(addOrDel));
    }
    return (RMI_Update)rc;
  }

  /**
  *  Update the contents of this CMNCluster with the contents of a user
  *  specified CMNCluster.
  *
  *  @param ClusterData - user specified CMNCluster to use to update
  *                     this CMNCluster.
  */
  public RMI_ResponseVector Update(CMNCluster ClusterData)
  {
    RMI_ResponseVector RetVec = new RMI_ResponseVector();
    int RetCode = 0;
    // Initialize user cluster unspecifed fields with current values.
    if (ClusterData.SetMaxNumberOfPorts == 0) ClusterData.MaxNumberOfPorts = this.MaxNumberOfPorts;
    if (ClusterData.SetPrimaryHost == 0) ClusterData.sPrimaryHost = this.sPrimaryHost;
    if (ClusterData.SetSharedBandwidth == 0) ClusterData.iSharedBytesPerSecond = this.iSharedBytesPerSecond;
    if (ClusterData.SetDefaultPortMaxServers == 0) ClusterData.DefaultPortMaxServers = this.DefaultPortMaxServers;
    if (ClusterData.SetDefaultPortStickyTime == 0) ClusterData.DefaultPortStickyTime = this.DefaultPortStickyTime;
    if (ClusterData.SetDefaultPortAffinityType == 0) ClusterData.DefaultPortAffinityType = this.DefaultPortAffinityType;
    if (ClusterData.SetClusterProportions == 0)
    {
      ClusterData.iActiveConnsProp = this.iActiveConnsProp;
      ClusterData.iNewConnsProp = this.iNewConnsProp;
      ClusterData.iPortSpecificProp = this.iPortSpecificProp;
      ClusterData.iSystemProp = this.iSystemProp;
    }
    if (ClusterData.SetDefaultPortWeightBound == 0) ClusterData.DefaultPortWeightBound = this.DefaultPortWeightBound;
    if (ClusterData.SetDefaultPortType == 0) ClusterData.DefaultPortType = this.DefaultPortType;
    if (ClusterData.SetDefaultPortReplicate == 0) ClusterData.DefaultPortReplicate = this.DefaultPortReplicate;
    if (ClusterData.SetDefaultPortStaleTimeout == 0) ClusterData.DefaultPortStaleTimeout = this.DefaultPortStaleTimeout;
    // Check the user specified data.
    boolean bProportionsGiven = (ClusterData.SetClusterProportions != 0);

    if (!SRV_ConfigServer.modeKND() && !SRV_ConfigServer.modeWTE())		// if (CBR or RPE) then
    {
      // no executor call; clear the set flags so every field is taken over
      RetCode = 0;
      ClusterData.SetMaxNumberOfPorts = 0;
      ClusterData.SetPrimaryHost = 0;
      ClusterData.SetSharedBandwidth = 0;
      ClusterData.SetDefaultPortMaxServers = 0;
      ClusterData.SetDefaultPortStickyTime = 0;
      ClusterData.SetDefaultPortAffinityType = 0;
      ClusterData.SetDefaultPortWeightBound = 0;
      ClusterData.SetDefaultPortType = 0;
      ClusterData.SetDefaultPortReplicate = 0;
      ClusterData.SetDefaultPortStaleTimeout = 0;
      ClusterData.SetClusterProportions = 0;
    }
    else
      RetCode = SRV_ConfigServer.api.setClusterStatus(ClusterData);

    // A field is taken over below only when its set flag reads 0 after this point. Unspecified
    // fields were filled with this cluster's own values above, so copying them changes nothing. A
    // flag still at 1 after setClusterStatus leaves the field unchanged, and printErrors reports
    // it.
    switch (RetCode)
    {
      case -28:
        RetVec.addError("OUT_OF_MEMORY");						// Too many Addresses
      break;
      case -4:
        RetVec.addError("CLUSTER_ALREADY_EXISTS", ClusterData.Address);		// Cluster address already used
      break;
      case -3:
        RetVec.addError("INVALID_CLUSTER_ADDR", ClusterData.Address);		// Bad format for the new address
      break;
      default:
        if (ClusterData.SetMaxNumberOfPorts == 0) MaxNumberOfPorts = ClusterData.MaxNumberOfPorts;
        if (ClusterData.SetPrimaryHost == 0) sPrimaryHost = ClusterData.sPrimaryHost;
        if (ClusterData.SetSharedBandwidth == 0) iSharedBytesPerSecond = ClusterData.iSharedBytesPerSecond;
        if (ClusterData.SetDefaultPortMaxServers == 0) DefaultPortMaxServers = ClusterData.DefaultPortMaxServers;
        if (ClusterData.SetDefaultPortStickyTime == 0) DefaultPortStickyTime = ClusterData.DefaultPortStickyTime;
        if (ClusterData.SetDefaultPortAffinityType == 0) DefaultPortAffinityType = ClusterData.DefaultPortAffinityType;
        if (ClusterData.SetDefaultPortWeightBound == 0) DefaultPortWeightBound = ClusterData.DefaultPortWeightBound;
        if (ClusterData.SetDefaultPortType == 0) DefaultPortType = ClusterData.DefaultPortType;
        if (ClusterData.SetDefaultPortReplicate == 0) DefaultPortReplicate = ClusterData.DefaultPortReplicate;
        if (ClusterData.SetDefaultPortStaleTimeout == 0) DefaultPortStaleTimeout = ClusterData.DefaultPortStaleTimeout;
        if (bProportionsGiven && ClusterData.SetClusterProportions == 0)
        {
          iActiveConnsProp = ClusterData.iActiveConnsProp;
          iNewConnsProp = ClusterData.iNewConnsProp;
          iPortSpecificProp = ClusterData.iPortSpecificProp;
          iSystemProp = ClusterData.iSystemProp;

          StringBuffer b = new StringBuffer();
          b.append(iActiveConnsProp).append(" ");
          b.append(iNewConnsProp).append(" ");
          b.append(iPortSpecificProp).append(" ");
          b.append(iSystemProp);
          RetVec.addSuccess("VALID_CLUSTER_PROPORTIONS", b.toString(), getAddress());
        }
        RetVec.addVector(ClusterData.printErrors());
        // The proportions success message and any printErrors output also count toward the size,
        // so CLUSTER_FIELDS_SET and the GUI refresh happen only when neither was added.
        if (RetVec.size() == 0)
        {
          RetVec.addSuccess("CLUSTER_FIELDS_SET");
          SRV_ConfigServer.updateGUI(getUpdateObject(2));
        }
      break;
    }
    return RetVec;
  }

  /** This will return the CMNPort if it exists.
  * @param PortNo - the port number of the port being looked for.
  * @return null if no match was found, else the entry.
  * */
  public CMNPort SelectPort(String PortNo)
  {
    // Returns null when the key is absent. The key must be the decimal string form used by
    // PortTable.
    if (PortTable.containsKey(PortNo))
      return (CMNPort)PortTable.get(PortNo);
    else
      return (CMNPort)null;
  }	// end SelectPort

  /**  Insert a new port into the port table.  Add it to the Executor table.
  *  @param newport - is a user view containing info on the port to be added.
  *  @return the response vector with the result messages
  */
  public RMI_ResponseVector InsertPort(CMNPort newport)
  {
    RMI_ResponseVector RetVec = new RMI_ResponseVector();
    int RetCode = 0;
    // Check if there is room to add a port to this cluster
    if (0 != SRV_ConfigServer.api.checkMaxPorts(PortTable.size()))
    {
      RetVec.addError("TOO_MANY_PORTS");
      return RetVec;
    }
    // PortTable keys are always String.valueOf(PortNumber), for example "80". Every lookup in this
    // class must build the key the same way.
    if (PortTable.containsKey(String.valueOf(newport.PortNumber)) == false)
    {
      // Build a compliant new port
      CMNPort InsertPort = new CMNPort(this, newport);
      // Make sure it points back at it's parent
      InsertPort.MyCluster = this;
      // Add it to the Executor
      RetCode = SRV_ConfigServer.api.addPort(InsertPort);
      // Only -28 and -73 get a retry, and only once. A fresh CMNPort is built from newport, and
      // after a three-second pause the result of the second addPort decides the switch below.
      if ((-28 == RetCode) || (-73 == RetCode))
      {
        // if we run out of heap, sleep and try again
        InsertPort = new CMNPort(this, newport);
        CMN_Utilities.pSleep(3000);		// sleep for three seconds
        RetCode = SRV_ConfigServer.api.addPort(InsertPort);
      }

      // This check runs after addPort has been called. In RPE mode a rejected port number reports
      // INVALID_PORT_NUM whatever the executor returned.
      if (SRV_ConfigServer.modeRPE() && !CMN_Utilities.acceptPort((new Integer(newport.getPortNumber())).intValue()))
      {
        RetCode = -10;
      }

      switch (RetCode)
      {
        case -99: RetVec.addError("PORT_NOT_ADDED"); break;	// Exec failure
        case -73: RetVec.addError("OUT_OF_MEMORY"); RetVec.addDebug(" (2)"); break;
        case -30: RetVec.addError("TOO_MANY_PORTS"); break;	// Port table full
        case -28: RetVec.addError("OUT_OF_MEMORY"); break;
        case -12: RetVec.addError("UNKNOWN_PORT_NUMBER"); break;
        case -10: RetVec.addError("INVALID_PORT_NUM", String.valueOf(newport.PortNumber)); break;	// Bad format for the port number
        case -5: RetVec.addError("UNKNOWN_CLUSTER_ADDR", Address); break;
        case -3: RetVec.addError("INVALID_CLUSTER_ADDR", Address); break;	// Bad format for the cluster address
        // -14 still records the port in PortTable and counts it in NumPorts, but reports
        // PORT_ALREADY_EXISTS_LONG instead of a success.
        case -14:
          // Add it to the table and add one to NumPorts
          PortTable.put(String.valueOf(newport.PortNumber), InsertPort);
          NumPorts++;
          RetVec.addError("PORT_ALREADY_EXISTS_LONG", String.valueOf(newport.PortNumber), Address);
        break;
        default:
          // Add it to the table and add one to NumPorts
          PortTable.put(String.valueOf(newport.PortNumber), InsertPort);
          NumPorts++;
          if (SRV_ConfigServer.modeMBL())
          {
            RMI_ResponseVector rV = new RMI_ResponseVector();
            // now lets do some managed by label stuff...
            rV.addVector(SRV_ConfigServer.getPxyManager().startProxy(InsertPort.getProxyProtocol(),InsertPort.ClusterAddress,InsertPort.PortNumber));
            // let's check if we really have a proxy, and not get the port number added if we don't.....
            if (null == SRV_ConfigServer.getPxyManager().getProxy(InsertPort.ClusterAddress,InsertPort.PortNumber))
            {
              PortTable.remove(String.valueOf(newport.PortNumber));
              NumPorts--;
              RetVec.addVector(rV);	// send the command failures back to the GUI
              break;
            }
            RetVec.addVector(rV);	// send the command successes back to the GUI
            RetVec.addDebug("\n");
          }
          RetVec.addSuccess("VALID_PORT_ADD", new Integer(newport.PortNumber), InsertPort.MyCluster.Address);
          RetVec.addVector(InsertPort.printErrors());	// then the port's errors

          // update port info in the agent
          if (SRV_ConfigServer.bSatRunning)
          {
            // The SNMP index entry is "<cluster address>.<port number>". DeletePort removes an
            // entry built the same way.
            String ind = InsertPort.MyCluster.Address + "." + newport.PortNumber;
            SRV_ConfigServer.sat.getSubAgent().addIndexEntry((byte)1, (byte)3, ind);
          }

          // The update codes used in this class are 0 for an added object, 1 for a removed one and
          // 2 for a changed one.
          SRV_ConfigServer.updateGUI(InsertPort.getUpdateObject(0));
          SRV_ConfigServer.updateGUI(getUpdateObject(2));
          SRV_ConfigServer.updateGUI(MyExecutor.getUpdateObject(2));
        break;
      }	// end switch (RetCode)
    }
    else	// newport.PortNumber exists
    {
      RetVec.addError("PORT_ALREADY_EXISTS_LONG", String.valueOf(newport.PortNumber), Address);
    }
    return RetVec;
  }	// end InsertPort()

  /**  Remove a port from the port table.  Remove it
  *  from the Executor table.
  *  @param PInfo - gives key of port to remove
  *  @return the response vector with the result messages
  */
  public RMI_ResponseVector DeletePort(CMNPort PInfo)
  {
    String s;
    RMI_ResponseVector RetVec = new RMI_ResponseVector();
    if (PortTable.containsKey(String.valueOf(PInfo.PortNumber)))
    {
      // Remove the port from the Executor.
      switch(SRV_ConfigServer.api.removePort(PInfo))
      {
        case -12: RetVec.addError("UNKNOWN_PORT_NUMBER"); break;
        case -10: RetVec.addError("INVALID_PORT_NUM", String.valueOf(PInfo.PortNumber)); break;	// Bad format for the port number
        case -5: RetVec.addError("UNKNOWN_CLUSTER_ADDR", Address); break;
        case -3: RetVec.addError("INVALID_CLUSTER_ADDR", Address); break;
        default:
          ((CMNPort)PortTable.get(String.valueOf(PInfo.PortNumber))).CleanHostTable();
	  ((CMNPort)PortTable.get(String.valueOf(PInfo.PortNumber))).PDeleteMetrics();	// Remove all SystemMetrics from this port
          // update port info in the agent
          if (SRV_ConfigServer.bSatRunning)
          {
            s = PInfo.MyCluster.Address + "." + PInfo.PortNumber;
            SRV_ConfigServer.sat.getSubAgent().delIndexEntry((byte)1, (byte)3, s);
          }
          // now lets stop any advisor that had what we just deleted as a suggested port
          Enumeration Entries = SRV_ConfigServer.TheAdvisorTable.getKeys();
          while (Entries != null && Entries.hasMoreElements())
          {
            String adv = Entries.nextElement().toString();
            // Advisor keys are matched by the prefix "<address>:<port>". Each matching advisor is
            // stopped before the port leaves the table.
            s = Address + ":" + PInfo.PortNumber;
            if (adv.startsWith(s))
              SRV_ConfigServer.stopAdvisor(SRV_ConfigServer.TheAdvisorTable.getATE(adv).getName(),adv);
          }	// end while advisors exist
          // finish deleting the port
          PortTable.remove(String.valueOf(PInfo.PortNumber));
          NumPorts--;
          SRV_ConfigServer.updateGUI(PInfo.getUpdateObject(1));
          SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
          SRV_ConfigServer.updateGUI(MyExecutor.getUpdateObject(2));
          RetVec.addSuccess("VALID_PORT_REMOVE", String.valueOf(PInfo.PortNumber), PInfo.MyCluster.Address);
        break;
      }	// end switch (SRV_ConfigServer.api.removePort(obj))
    }	// end PortTable.containsKey(obj.PortNumber)
    else
    {
      RetVec.addError("UNKNOWN_PORT_NUMBER");
    }
    return RetVec;
  }	// end DeletePort

  /**  update a port in the port table.
  *  @param PInfo - gives the user view of the port to update.
  *  @return a ResponseVector.contiaing string/string class.
  */
  public RMI_ResponseVector UpdatePort(CMNPort PInfo)
  {
    RMI_ResponseVector rv = new RMI_ResponseVector();
    if (PortTable.containsKey(String.valueOf(PInfo.PortNumber)))
    {
      // The port's own response vector replaces the empty one created above.
      rv = ((CMNPort)PortTable.get(String.valueOf(PInfo.PortNumber))).Update(PInfo);
    }
    else
    {
      rv.addError("UNKNOWN_PORT_NUMBER");
    }
    return rv;
  }	// end UpdatePort

  /**  Discard the Host Table data for each Port in this cluster
  */
  public void CleanHostTable()
  {
    if (PortTable.isEmpty()) return;	// if no ports under this address, then done
    Enumeration Entries = PortTable.elements();
    while (Entries.hasMoreElements())
    {
      ((CMNPort)Entries.nextElement()).CleanHostTable();
    }
  }	// end CleanHostTable

  /** Get the port report for the specified port.
  * @param obj - port info for the port to get the report on.
  * @return the vectored string list containing the report info,
  * or an error if no match was found.
  * */
  public RMI_ResponseVector PortReport(CMNPort obj)
  {
    RMI_ResponseVector rv = new RMI_ResponseVector();
    // Is the port on the table?
    if (PortTable.containsKey(String.valueOf(obj.PortNumber)))
    {
      rv = ((CMNPort)PortTable.get(String.valueOf(obj.PortNumber))).Report();
    }
    else
    {
      rv.addError("UNKNOWN_PORT_NUMBER");
    }
    return rv;
  }	// end  PortReport

  /** Get the port status for the specified port.
  * @param obj -port info for the port to get the status on.
  * @return the vectored string list containing the status info,
  * or an error if no match was found.
  * */
  public RMI_ResponseVector PortStatus(CMNPort obj)
  {
    RMI_ResponseVector rv = new RMI_ResponseVector();

    if (PortTable.containsKey(String.valueOf(obj.PortNumber)))
    {
      rv = ((CMNPort)PortTable.get(String.valueOf(obj.PortNumber))).Status();
    }
    else
    {
      rv.addError("UNKNOWN_PORT_NUMBER");
    }
    return rv;
  }	// end PortStatus

  /** Get the attacking address report for the specified port.
  * @param obj - port info for the port to get the report on.
  * @return the vectored string list, or an error if no match was found.
  * */
  public RMI_ResponseVector AttackingAddressReport(CMNPort obj)
  {
    RMI_ResponseVector rv = new RMI_ResponseVector();

    if (PortTable.containsKey(String.valueOf(obj.PortNumber)))
    {
      rv = ((CMNPort)PortTable.get(String.valueOf(obj.PortNumber))).AttackingAddressReport();
    }
    else
    {
      rv.addError("UNKNOWN_PORT_NUMBER");
    }
    return rv;
  }	// end AttackingAddressReport

  /**  Update the Address and the set flags of this cluster.
  *  @param InitAddress - the new address
  *  @return 0 always.
  */
  public int UpdateAddress(String InitAddress,
                               byte InitMaxNumberOfPorts,
                               byte InitPrimaryHost,
                               byte InitSharedBandwidth,
                               byte InitDefaultPortMaxServers,
                               byte InitDefaultPortStickyTime,
                               byte InitDefaultPortAffinityType,
                               byte InitDefaultPortWeightBound,
                               byte InitDefaultPortType,
                               byte InitDefaultPortReplicate,
			       byte InitDefaultPortStaleTimeout,
			       byte InitClusterProportions)
  {
      // ia is rebuilt from the new Address so the two stay in step. All set flags are replaced by
      // the caller's values, and 0 is always returned.
      Address = InitAddress;
      ia =  new CMN_IpAddr(Address);
      SetMaxNumberOfPorts = InitMaxNumberOfPorts;
      SetPrimaryHost = InitPrimaryHost;
      SetSharedBandwidth = InitSharedBandwidth;
      SetDefaultPortMaxServers = InitDefaultPortMaxServers;
      SetDefaultPortStickyTime = InitDefaultPortStickyTime;
      SetDefaultPortAffinityType = InitDefaultPortAffinityType;
      SetDefaultPortWeightBound = InitDefaultPortWeightBound;
      SetDefaultPortType = InitDefaultPortType;
      SetDefaultPortReplicate = InitDefaultPortReplicate;
      SetDefaultPortStaleTimeout = InitDefaultPortStaleTimeout;
      SetClusterProportions = InitClusterProportions;

      return 0;
  }	// end set cluster address

  /** Passes this cluster to the executor.
  * @return the result code of the executor call.
  */
  public int setStatus()
  {
    int RetCode;
    RetCode = SRV_ConfigServer.api.setClusterStatus(this);
    return RetCode;
  }	// end setStatus

  /**  Report status back to the user on the cluster
  *  @return the vectored status info.
  */
  public RMI_ResponseVector Status()
  {
    String ShortProtocol;
    String ShortAffinityType = "";
    RMI_ResponseVector rv = new RMI_ResponseVector();
    switch(DefaultPortType)
    {
      // Codes 1 and 2 print as tcp and udp. Any other code prints as "tcp/udp" here, whereas
      // getPortType prints "both".
      case 1: ShortProtocol = "tcp"; break;
      case 2: ShortProtocol = "udp"; break;
      default: ShortProtocol = "tcp/udp"; break;
    }
    switch (DefaultPortAffinityType)
    {
      case 1: ShortAffinityType = "address"; break;
      case 2: ShortAffinityType = "ssl"; break;
      default: ShortAffinityType = "address"; break;
    }
    // RPE mode shows only the address, port count and weight bound before the proportions. KND
    // mode adds shared bandwidth and primary host.
    if (SRV_ConfigServer.modeRPE())
    {
      rv.addInfo("CLUSTER_RPE_STATUS", Address, new Integer(NumPorts), new Integer(DefaultPortWeightBound));
      rv.addInfo("CLUSTER_PROPORTIONS", new Integer(iActiveConnsProp), new Integer(iNewConnsProp), new Integer(iPortSpecificProp), new Integer(iSystemProp));
    }
    else
    {
      rv.addInfo("CLUSTER_STATUS", Address, new Integer(NumPorts), new Integer(DefaultPortStickyTime), new Integer(DefaultPortStaleTimeout), new Integer(DefaultPortWeightBound), new Integer(MaxNumberOfPorts), ShortProtocol, new Integer(DefaultPortMaxServers));
      rv.addInfo("CLUSTER_PROPORTIONS", new Integer(iActiveConnsProp), new Integer(iNewConnsProp), new Integer(iPortSpecificProp), new Integer(iSystemProp));
    }

    if (SRV_ConfigServer.modeKND())
      rv.addInfo("CLUSTER_STATUS_NOT_CBR", new Integer(iSharedBytesPerSecond), sPrimaryHost);
    return rv;
  }	// end Status

  /**  Get a report on the cluster
  *  @return the vectored report info, or an error.
  */
  public RMI_ResponseVector Report()
  {
    RMI_ResponseVector rv = new RMI_ResponseVector();
    // The counters printed below are read after this call. Error codes produce only an error
    // message.
    int RetCode = SRV_ConfigServer.api.getClusterReport(this);
    // If cluster exists
    switch (RetCode)
    {
      case -99: rv.addError("CLUSTER_REPORT_FAILURE"); break;
      case -5: rv.addError("UNKNOWN_CLUSTER_ADDR", Address); break;
      case -3: rv.addError("INVALID_CLUSTER_ADDR", Address); break;
      default:
        String RetLine;
        switch (SRV_ConfigServer.api.clusterConfigureStatus(this))
        {
          case -63: RetLine = CMN_NLS.get("NO_UPPER"); break;
          case 0: RetLine = CMN_NLS.get("YES_UPPER"); break;
          default: RetLine = CMN_NLS.get("GUI_LABEL_UNAVAILABLE"); break;
        }
        rv.addInfo("CLUSTER_REPORT_ENTRY1", Address, RetLine, String.valueOf(SYNonActive), String.valueOf(SYNonFINNed), String.valueOf(FINs_Dropped), String.valueOf(ACKs_Dropped), String.valueOf(RSTs_Dropped));
	rv.addInfo("CLUSTER_REPORT_ENTRY2", String.valueOf(PKTs_Dropped), String.valueOf(QuiescNew), String.valueOf(iBytesPerSecond), String.valueOf(iConnectionsPerSecond));
      break;
    }
    return rv;
  }	// end Report

  /**  Returns an error for each field whose set flag is still on,
  * in KND and WTE modes only.
  */
  public RMI_ResponseVector printErrors()
  {
    RMI_ResponseVector rv = new RMI_ResponseVector();
    // Primary host and shared bandwidth are never reported, even when their flags are 1.
    if ((SRV_ConfigServer.modeKND()) || (SRV_ConfigServer.modeWTE()))
    {
      if (SetMaxNumberOfPorts == 1) rv.addError("INVALID_CLUSTER_MAXNUMBEROFPORTS");
      // skip primary host
      // skip Shared bandwidth
      if (SetDefaultPortMaxServers == 1) rv.addError("INVALID_CLUSTER_PORTMAXSERVERS");
      if (SetDefaultPortStickyTime == 1) rv.addError("INVALID_CLUSTER_PORTSTICKYTIME");
      if (SetDefaultPortAffinityType == 1) rv.addError("INVALID_CLUSTER_PORTAFFINITYTYPE");
      if (SetDefaultPortWeightBound == 1) rv.addError("INVALID_CLUSTER_PORTWEIGHTBOUND");
      if (SetDefaultPortType == 1) rv.addError("INVALID_CLUSTER_PORTTYPE");
      if (SetDefaultPortReplicate == 1) rv.addError("INVALID_CLUSTER_PORTREPLICATE");
      if (SetDefaultPortStaleTimeout == 1) rv.addError("INVALID_CLUSTER_PORTSTALETIMEOUT");
      if (SetClusterProportions == 1) rv.addError("INVALID_CLUSTER_PROPORTIONS");
    }
    return rv;
  }	// end printErrors

  /**  Add the current cluster to the executor
  *  @return the result code of the executor call.
  */
  public int AddToExecutor()
  {
    return SRV_ConfigServer.api.setClusterStatus(this);
  }	// end AddToExecutor

  /**  Returns String with the list of ports
  */
  public String PortsList()
  {
    String ReturnString = new String("");
    // Don't bother if there aren't any.
    if (PortTable.isEmpty()) return ReturnString;
    // There is at least one, gather all the ports adding '+'s between.
    Enumeration Entries = PortTable.elements();
    // Port numbers are joined with '+', for example "80+443". The order follows Hashtable
    // enumeration and is not fixed, and an empty table gives "".
    ReturnString += ( (CMNPort)Entries.nextElement() ).PortNumber;
    while (Entries.hasMoreElements())
      ReturnString += "+" + ( (CMNPort)Entries.nextElement() ).PortNumber;

    return ReturnString;
  }	// end PortsList

  /**  Remove the current cluster from the executor
  *  @return the result code of the executor call.
  */
  public int RemoveFromExecutor()
  {
    return SRV_ConfigServer.api.removeCluster(this);
  }	// end RemoveFromExecutor

  /** Return the active connections proportion of the cluster.
  * @return the active connections proportion, 0<=proportion<=1.
  * */
  public float getActiveConnsProp()
  {
    // Percent to fraction: 50 gives 0.5. The 0 to 1 range holds for values that came through
    // setProportions, since each share there is between 0 and 100.
    return ((float)iActiveConnsProp/100.0F);
  }

  /** Return the new connections proportion of the cluster.
  * @return the new connections proportion, 0<=proportion<=1.
  * */
  public float getNewConnsProp()
  {
    return ((float)iNewConnsProp/100.0F);
  }

  /** Return the port specific metric proportion of the cluster.
  * @return the port specific metric proportion, 0<=proportion<=1.
  * */
  public float getPortSpecificProp()
  {
    return ((float)iPortSpecificProp/100.0F);
  }

  /**  Returns the system metric proportion of the cluster.
  */
  public float getSystemProp()
  {
    return ((float)iSystemProp/100.0F);
  }

  /**  Returns the current port stale timeout.
  * @return the current port stale timeout.
  */
  public String getPortStaleTimeout()
  {
    return(Integer.toString(DefaultPortStaleTimeout));
  }

  public byte getPortStaleTimeout(int position)
  {
    position = DefaultPortStaleTimeout;
    return SetDefaultPortStaleTimeout;
  }

  /**  Returns the current MaxNumberOfPorts
  * @return the current MaxNumberOfPorts
  */
  public String getMaxNumberOfPorts()
  {
    return(Integer.toString(MaxNumberOfPorts));
  }

  public byte getMaxNumberOfPorts(int position)
  {
    position = MaxNumberOfPorts;
    return SetMaxNumberOfPorts;
  }

  /**  Returns the current DefaultPortMaxServers
  * @return the current DefaultPortMaxServers
  */
  public String getPortMaxServers()
  {
    return(Integer.toString(DefaultPortMaxServers));
  }

  public byte getPortMaxServers(int position)
  {
    position = DefaultPortMaxServers;
    return SetDefaultPortMaxServers;
  }

  /**  Returns the current DefaultPortStickyTime
  * @return the current DefaultPortStickyTime
  */
  public String getPortStickyTime()
  {
    return(Integer.toString(DefaultPortStickyTime));
  }

  public String getPortAffinityType()
  {
    String ShortAffinityType = "";

    switch (DefaultPortAffinityType)
    {
      case 1: ShortAffinityType = "address"; break;
      case 2: ShortAffinityType = "ssl"; break;
      default: ShortAffinityType = "address"; break;
    }
    return ShortAffinityType;
  }

  public byte getPortStickyTime(int position)
  {
    position = DefaultPortStickyTime;
    return SetDefaultPortStickyTime;
  }


  public byte getPortAffinityType(int position)
  {
    position = DefaultPortAffinityType;
    return SetDefaultPortAffinityType;
  }

  /**  Returns the current DefaultPortWeightBound
  * @return the current DefaultPortWeightBound
  */
  public String getPortWeightBound()
  {
    return(Integer.toString(DefaultPortWeightBound));
  }

  public byte getPortWeightBound(int position)
  {
    position = DefaultPortWeightBound;
    return SetDefaultPortWeightBound;
  }

  /**  Returns the current DefaultPortType
  * @return the current DefaultPortType
  */
  public int getCurrentPortType()
  {
    return DefaultPortType;
  }

  /**
   * Maps a port type code to its name: 1 is tcp, 2 is udp, and anything else is both.
   */
  public String getPortType(int position)
  {
    switch (position)
    {
      case 1: return "tcp";
      case 2: return "udp";
      default: return "both";
    }
  }

  public String getPortType()
  {
    switch (DefaultPortType)
    {
      case 1: return "tcp";
      case 2: return "udp";
      default: return "both";
    }
  }

  public byte getPortType(char position)
  {
    position = DefaultPortType;
    return SetDefaultPortType;
  }

  /**  Returns the current DefaultPortReplicate
  * @return the current DefaultPortReplicate
  */
  public String getPortReplicate()
  {
    return(String.valueOf(DefaultPortReplicate));
  }

  public byte getPortReplicate(char position)
  {
    position = DefaultPortReplicate;
    return SetDefaultPortReplicate;
  }

  public String getAddress()
  {
    return Address;
  }

  public String getPrimaryHost()
  {
    return sPrimaryHost;
  }

  public int getSharedBandwidth()
  {
    return iSharedBytesPerSecond;
  }

  public String getInterfaceName()
  {
    return InterfaceName;
  }

  public String getNetMask()
  {
    return NetMask;
  }

  public int getNumPorts()
  {
    return NumPorts;
  }

  public Enumeration getElements()
  {
    return PortTable.elements();
  }

  public String getSYNonActive()
  {
    return(Integer.toString(SYNonActive));
  }

  public void getSYNonActive(int sc)
  {
    sc = SYNonActive;
  }

  public String getSYNonFINNed()
  {
    return(Integer.toString(SYNonFINNed));
  }

  public void getSYNonFINNed(int sc)
  {
    sc = SYNonFINNed;
  }

  public String getFINs_Dropped()
  {
    return(Integer.toString(FINs_Dropped));
  }

  public void getFINs_Dropped(int sc)
  {
    sc = FINs_Dropped;
  }

  public String getACKs_Dropped()
  {
    return(Integer.toString(ACKs_Dropped));
  }

  public void getACKs_Dropped(int sc)
  {
    sc = ACKs_Dropped;
  }

  public String getRSTs_Dropped()
  {
    return(Integer.toString(RSTs_Dropped));
  }

  public void getRSTs_Dropped(int sc)
  {
    sc = RSTs_Dropped;
  }


  public String getPKTs_Dropped()
  {
    return(Integer.toString(PKTs_Dropped));
  }

  public void getPKTs_Dropped(int sc)
  {
    sc = PKTs_Dropped;
  }

  public String getPKTnonExisting()
  {
    return(Integer.toString(PKTnonExisting));
  }

  public void getPKTnonExisting(int sc)
  {
    sc = PKTnonExisting;
  }

  public String getQuiescNew()
  {
    return(Integer.toString(QuiescNew));
  }

  public void getQuiescNew(int sc)
  {
    sc = QuiescNew;
  }

  /**  Set the value of max number of ports.
  *  @param MaxNumberOfPorts 
  *  @param rv - vector to add error messages to.
  *  @return 0:Successful update.  -1:Invalid value.
  */
  public int setMaxNumberOfPorts(String MaxNumberOfPorts, RMI_ResponseVector rv)
  {
    int MaxNumberOfPortsInteger = CMN_Utilities.StringToInt(MaxNumberOfPorts);
    // Only positive values are accepted. On refusal both the field and its set flag stay as they
    // were.
    if ((MaxNumberOfPortsInteger == -6) || (MaxNumberOfPortsInteger <= 0))
    {
      rv.addError("INVALID_CLUSTER_MAXPORTS");
      return -1;
    }
    // Raising the flag marks the value as given for this cluster, so Update and the copy
    // constructor keep it instead of an inherited one.
    this.MaxNumberOfPorts = MaxNumberOfPortsInteger;
    SetMaxNumberOfPorts = 1;
    return 0;
  }	// end setMaxNumberOfPorts

  /**  Set Default port max servers for the current cluster
  *  @param s 
  *  @param rv - vector to add error messages to.
  *  @return 0:Successful update.  -1:Invalid value.
  */
  public int setPortMaxServers(String s, RMI_ResponseVector rv)
  {
    int i = CMN_Utilities.StringToInt(s);
    if ((i == -6) || (i <= 0))
    {
      rv.addError("INVALID_CLUSTER_PORTMAXSERVERS");
      return -1;
    }
    DefaultPortMaxServers = i;
    SetDefaultPortMaxServers = 1;
    return 0;
  }	// end setPortMaxServers

  /**  Set proportion points for the current cluster
  *
  */
  public synchronized int setProportions(String proportion, RMI_ResponseVector rv)
  {
    int i,j;

    int prop[] = {0, 0, 0, 0};

    // Exactly four space-separated tokens are read. With fewer, StringTokenizer.nextToken throws
    // NoSuchElementException, and any tokens after the fourth are ignored.
    StringTokenizer st = new StringTokenizer(proportion, " ");
    for (i=0;i<4;i++)
    {
      String s = st.nextToken();
      j = CMN_Utilities.StringToInt(s);
      if ((j == -6) || (j < 0))
      {
        rv.addError("INVALID_CLUSTER_PROPORTIONS");
        return -1;
      }
      prop[i] = j;
    }

    // Each share must be 0 or more and the four must total 100. "40 40 10 10" is accepted; "50 50
    // 10 0" totals 110 and is refused. The fields change only after both checks pass, so a refusal
    // leaves all four untouched.
    if ((prop[0]+prop[1]+prop[2]+prop[3]) != 100)
    {
      rv.addError("INVALID_CLUSTER_PROPORTIONS_SUM");
      return -1;
    }
    else
    {
      iActiveConnsProp = prop[0];
      iNewConnsProp = prop[1];
      iPortSpecificProp = prop[2];
      iSystemProp = prop[3];
    }
    return 0;
  }	// end setProportions

  /** Changes the Default Port Sticky Time for the
  * current cluster.
  * @param s - the user specified value to use.
  * @param rv - vector to add error messages to.
  * @return 0 if the new value was valid, else -1.
  */
  public int setPortStickyTime(String s, RMI_ResponseVector rv)
  {
    int i = CMN_Utilities.StringToInt(s);
    // Sticky time may be 0; only negative or unparsable values are refused.
    if ((i == -6) || (i < 0))
    {
      rv.addError("INVALID_CLUSTER_PORTSTICKYTIME");
      return -1;
    }
    DefaultPortStickyTime = i;
    SetDefaultPortStickyTime = 1;
    return 0;
  }	// end setPortStickyTime

  /** Changes the Default Port Affinity Type for the
  * current cluster.
  * @param s - the user specified value to use.
  * @param rv - vector to add error messages to.
  * @return 0 if the new value was valid, else -1.
  */
  public int setPortAffinityType(String s, RMI_ResponseVector rv)
  {
    // ParseArguments results 0 to 2 are accepted and stored plus one. "address" at 0 becomes 1 and
    // "ssl" at 1 becomes 2, the codes Status and getPortAffinityType print as address and ssl; any
    // other code also prints as address.
    String tmp = s;
    int i;
    i = CMN_Utilities.ParseArguments(tmp, "address  ssl");
    if ((i < 0) || (i > 2))
    {
      rv.addError("INVALID_CLUSTER_PORTAFFINITYTYPE");
      return -1;
    }
    DefaultPortAffinityType = (char)(i + 1);
    SetDefaultPortAffinityType = 1;
    return 0;
  }	// end setPortAffinityType

  /** Changes the Default Port Weight Bound for the
  * current cluster.
  * @param s - the user specified value to use.
  * @param rv - vector to add error messages to.
  * @return 0 if the new value was valid, else -1.
  */
  public int setPortWeightBound(String s, RMI_ResponseVector rv)
  {
    int i = CMN_Utilities.StringToInt(s);
    if ((i == -6) || (i<=0))
    {
      rv.addError("INVALID_CLUSTER_PORTWEIGHTBOUND");
      return -1;
    }
    // In RPE mode the bound is also capped at 10, so 11 is refused there but accepted elsewhere.
    if ((SRV_ConfigServer.modeRPE()) && i > 10)
    {
      rv.addError("INVALID_CLUSTER_PORTWEIGHTBOUND");
      return -1;
    }
    DefaultPortWeightBound = i;
    SetDefaultPortWeightBound = 1;
    return 0;
  }	// end setPortWeightBound

  /**  Set default port type for the current cluster
  *  @param s 
  *  @param rv - vector to add error messages to.
  *  @return 0:Successful update.  -1:Invalid value.
  */
  public int setPortType(String s, RMI_ResponseVector rv)
  {
    String tmp = s;
    int i;
    // Results 0 to 2 are stored plus one. "tcp" becomes 1, "udp" 2 and "both" 3, and getPortType
    // prints 3 as "both" through its default branch.
    i = CMN_Utilities.ParseArguments(tmp, "tcp udp both");
    if ((i < 0) || (i > 2))
    {
      rv.addError("INVALID_EXECUTOR_PORTTYPE");
      return -1;
    }
    DefaultPortType = (char)(i + 1);
    SetDefaultPortType = 1;
    return 0;
  }	// end setPortType

  /**  Set default port replicate for the current cluster
  *  @param s 
  *  @param rv - vector to add error messages to.
  *  @return 0:Successful update.  -1:Invalid value.
  */
  public int setPortReplicate(String s, RMI_ResponseVector rv)
  {
    String tmp = s;
    int i;
    // "no" is stored as 0 and "yes" as 1, with no offset, unlike the port type and affinity
    // setters.
    i = CMN_Utilities.ParseArguments(tmp, "no yes");
    if ((i < 0) || (i > 1))
    {
      rv.addError("INVALID_EXECUTOR_PORTREPLICATE");
      return -1;
    }
    DefaultPortReplicate = (char)(i);
    SetDefaultPortReplicate = 1;
    return 0;
  }	// end setPortReplicate

  /**  Set default port stale timeout for the current cluster
  *  @param s 
  *  @param rv - vector to add error messages to.
  *  @return 0:Successful update.  -1:Invalid value.
  */
  public int setPortStaleTimeout(String s, RMI_ResponseVector rv)
  {
    int i = CMN_Utilities.StringToInt(s);
    if ((i == -6) || (i<=0))
    {
      rv.addError("INVALID_CLUSTER_PORTSTALETIMEOUT");
      return -1;
    }
    DefaultPortStaleTimeout = i;
    SetDefaultPortStaleTimeout = 1;
    return 0;
  }	// end setPortStaleTimeout

  /**  Set interface name for the current cluster
  *  This allows setting the name for use in adding the local address
  *  to this interface
  *  @param InterfaceName - name of the interface
  *  @param rv - vector to add error messages to.
  *  @return 0 on success, -1 if the name was rejected
  */
  public int setInterfaceName(String InterfaceName, RMI_ResponseVector rv)
    {
      int result;
      result = 0;

      // Each check calls toLowerCase on InterfaceName, so a null name throws here. For an OS name
      // not listed below, nothing is stored and 0 is still returned.
      if ((SRV_ConfigServer.sOsName.equals("Windows NT")) ||
          (SRV_ConfigServer.sOsName.equals("Windows 2000")) ||
          (SRV_ConfigServer.sOsName.equals("AIX")))
      {
        // A three-character name must start with tr or en, in either case, and end in a digit, as
        // in en0. A four-character name passes when its last two characters are digits. The name
        // is stored as given, without lowercasing.
        if ((((InterfaceName.toLowerCase().startsWith("tr")) || (InterfaceName.toLowerCase().startsWith("en"))) && ((InterfaceName.length() == 3) && (Character.isDigit(InterfaceName.charAt(2)))) || ((InterfaceName.length() == 4) && (Character.isDigit(InterfaceName.charAt(2))) && (Character.isDigit(InterfaceName.charAt(3))))))
        {
          this.InterfaceName = InterfaceName;
        }
        else
        {
          rv.addError("INVALID_CLUSTER_INTERFACENAME");
          result = -1;
        }
      }
      else if (SRV_ConfigServer.sOsName.equals("Solaris") || SRV_ConfigServer.sOsName.equals("SunOS"))
      {
        // A three-character name passes with a le or ge prefix and a final digit, as in le0. A
        // four-character name passes with a hme or qfe prefix and a final digit, or with digits at
        // positions two and three. A five-character name passes with digits at positions three and
        // four.
        if (((InterfaceName.toLowerCase().startsWith("le")) && (InterfaceName.length() == 3) && (Character.isDigit(InterfaceName.charAt(2)))) || ((InterfaceName.length() == 4) && (Character.isDigit(InterfaceName.charAt(2))) && (Character.isDigit(InterfaceName.charAt(3)))) || ((InterfaceName.toLowerCase().startsWith("hme")) && (InterfaceName.length() == 4) && (Character.isDigit(InterfaceName.charAt(3)))) || ((InterfaceName.length() == 5) && (Character.isDigit(InterfaceName.charAt(3))) && (Character.isDigit(InterfaceName.charAt(4)))) || 
        // Solaris Gigabit Ethernet Driver
          ((InterfaceName.toLowerCase().startsWith("ge")) && (InterfaceName.length() == 3) && (Character.isDigit(InterfaceName.charAt(2)))) || ((InterfaceName.length() == 4) && (Character.isDigit(InterfaceName.charAt(2))) && (Character.isDigit(InterfaceName.charAt(3)))) || ((InterfaceName.toLowerCase().startsWith("qfe")) && (InterfaceName.length() == 4) && (Character.isDigit(InterfaceName.charAt(3)))) || ((InterfaceName.length() == 5) && (Character.isDigit(InterfaceName.charAt(3))) && (Character.isDigit(InterfaceName.charAt(4)))))
        {
          this.InterfaceName = InterfaceName;
        }
        else
        {
          rv.addError("INVALID_CLUSTER_INTERFACENAME");
          result = -1;
        }
      }
      else if (SRV_ConfigServer.sOsName.equals("Linux"))
      {
        // On Linux the name is taken without any check.
        this.InterfaceName = InterfaceName;
      }

      return result;
    }

  /** Sets user specified netmask.
  * @param InterfaceNetmask : netmask to be set
  * @param rv : vector to add error messages to
  * @return 0 on success, -1 if the netmask was invalid
  */
  public int setNetMask(String InterfaceNetmask,RMI_ResponseVector rv)
  {
    String nm;

    // The stored value is the string validateNetmask returns, not the raw input; null from it
    // means refusal.
    nm = CMN_IpAddr.validateNetmask(InterfaceNetmask);
    if (null == nm)
    {
      rv.addError("INVALID_CLUSTER_NETMASK");
      return -1;
    }
    this.NetMask = nm;
    return 0;
  }

  /**  Set the ConfigInfoProvided byte to a user specified value
  *  @param InitConfigInfoProvided
  */
  public void setConfigInfoProvided(byte InitConfigInfoProvided)
  {
    ConfigInfoProvided = InitConfigInfoProvided;
  }

  /**  Set the Sum of Weights for the current cluster
  *  @param SumServerWeights
  */
  public void updateSumServerWeights(int SumServerWeights)
  {
    iSumServerWeights = SumServerWeights;
  }

  /**  Set the number of servers that are UP in all the ports for the current cluster
  *  @param UpServers
  */
  public void updateUpServers(int UpServers)
  {
    iUpServers = UpServers;
  }

  /**  Get a port of the current cluster by its number
  *  @param PortNumber
  *  @return the port, or null if the number is invalid or unknown
  */
  public CMNPort getPort(String PortNumber)
  {
    // Unparsable or negative numbers give null. The lookup uses the string exactly as passed, so
    // "080" does not find the port stored under "80".
    int i = CMN_Utilities.StringToInt(PortNumber);
    if ((i == -6) || (i < 0))
    {
      return null;
    }
    return (CMNPort)PortTable.get(PortNumber);
  }

  /**  Set Primary Host for the current cluster.
  *  @param Address The user input
  *  @param rv the vector used to pass back error messages
  *  @return 0 if success, -1 if the address could not be resolved
  */
  public int setPrimaryHost(String Address, RMI_ResponseVector rv)
  {
    // The parameter hides the Address field, so the cluster's own address is not touched. What is
    // stored is the resolved string from getHostAddress, not the input; an unresolvable name
    // stores nothing.
    String ans = "";
    try
    {
      ans = CMN_AddressTable.getHostAddress(Address);
    }
    catch (UnknownHostException e)
    {
      rv.addError("HA_INVALID_ADDRESS", Address);
      return -1;
    }
    this.sPrimaryHost = ans;

    return 0;
  }	// end setPrimaryHost

  /**  Set Bandwidth for CBRR clusters
  *  @param Bandwidth Value of bandwidth as a string
  *  @param rv the vector used to pass back error messages
  *  @return 0 if success, -1 if error
  */
  public int setSharedBandwidth(String Bandwidth, RMI_ResponseVector rv)
  {
    // 0 is accepted here; MakeScript writes no sharedbandwidth line for it.
    int i = CMN_Utilities.StringToInt(Bandwidth);
    if ((i == -6) || (i < 0))
    {
      rv.addError("INVALID_CLUSTER_BANDWIDTH");
      return -1;
    }
    else this.iSharedBytesPerSecond = i;
    SetSharedBandwidth = 1;
    return 0;
  }	// end setSharedBandwidth

  /**  Update the connections per second from the interval
  *  data for the current cluster
  *  @param ConnectionsPerSecond
  */
  public void updateConnectionsPerSecond(int ConnectionsPerSecond)
  {
    // The field is set first because setClusterCPS is handed this cluster and reads it from there.
    iConnectionsPerSecond = ConnectionsPerSecond;
    SRV_ConfigServer.api.setClusterCPS(this);
  }	// end  updateConnectionsPerSecond

  /** Builds the script for this node.
  * Nodes under this are responsible for branching to construct
  * their branches.
  */
  public String MakeScript()
  {
    String Script = new String("");
    String prefix = CMNExecutorInterface.ScriptPrefix();

    String ControlCommand = SRV_ConfigServer.getControlCommand();

    Script = Script + "\n\n" + prefix + ControlCommand + " " + "cluster" + " " + "add" + " " + this.getAddress();

    if (SRV_ConfigServer.modeKND()) Script = Script + " primaryhost " + this.getPrimaryHost();
    // Each "cluster set" line is emitted only when this cluster's value, compared as a string,
    // differs from the executor's. Inherited values therefore produce no line.
    if (!this.getMaxNumberOfPorts().equals(MyExecutor.getClusterMaxPorts()))
      Script = Script + "\n" + prefix + ControlCommand + " " + "cluster" + " " + "set" + " " + this.getAddress() + " " + "maxports" + " " + this.getMaxNumberOfPorts();

    // Shared bandwidth 0 is treated as unset and writes no line. setSharedBandwidth accepts 0.
    if (0 != this.getSharedBandwidth())
      Script = Script + "\n" + prefix + ControlCommand + " " + "cluster" + " " + "set" + " " + this.getAddress() + " " + "sharedbandwidth"  + " " + this.getSharedBandwidth();

    if (!this.getPortMaxServers().equals(MyExecutor.getPortMaxServers()))
      Script = Script + "\n" + prefix + ControlCommand + " " + "cluster" + " " + "set" + " " + this.getAddress() + " " + "maxservers" + " " + this.getPortMaxServers();

    // Stale timeout is never written in RPE mode.
    if (SRV_ConfigServer.modeRPE())	// rpe does not support staletimeout
    {
      // do nothing
    }
    else
    {
      if (!this.getPortStaleTimeout().equals(MyExecutor.getPortStaleTimeout()))
        Script = Script + "\n" + prefix + ControlCommand + " " + "cluster" + " " + "set" + " " + this.getAddress() + " " + "staletimeout" + " " + this.getPortStaleTimeout();
    }
    if (!this.getPortStickyTime().equals(MyExecutor.getPortStickyTime()))
      Script = Script + "\n" + prefix + ControlCommand + " " + "cluster" + " " + "set" + " " + this.getAddress() + " " + "stickytime" + " " + this.getPortStickyTime();

    if (!this.getPortAffinityType().equals(MyExecutor.getPortAffinityType()))
      Script = Script + "\n" + prefix + ControlCommand + " " + "cluster" + " " + "set" + " " + this.getAddress() + " " + "affinitytype" + " " + this.getPortAffinityType();

    if (!this.getPortWeightBound().equals(MyExecutor.getPortWeightBound()))
      Script = Script + "\n" + prefix + ControlCommand + " " + "cluster" + " " + "set" + " " + this.getAddress() + " " + "weightbound" + " " + this.getPortWeightBound();

    if (!this.getPortType().equals(MyExecutor.getPortType()))
      Script = Script + "\n" + prefix + ControlCommand + " " + "cluster" + " " + "set" + " " + this.getAddress() + " " + "porttype" + " " + this.getPortType();

    // 50 50 0 0 is the value the constructors start from, so a proportions line is written only
    // when the cluster differs from it.
    if (50 != iActiveConnsProp ||
        50 != iNewConnsProp ||
        0 != iPortSpecificProp ||
        0 != iSystemProp)
      Script = Script + "\n" + prefix + ControlCommand + " " + "cluster" + " " + "set" + " " + this.getAddress() + " " + "proportions" + " " + iActiveConnsProp + " " + iNewConnsProp + " " + iPortSpecificProp + " " + iSystemProp;

    if (!myMetrics.isEmpty()) Script += myMetrics.MakeScript(getAddress());

    // do ports for this node
    Enumeration Entries = PortTable.elements();
    while(Entries.hasMoreElements())
    {
      CMNPort PortEntry = (CMNPort)Entries.nextElement();
      Script += PortEntry.MakeScript();
    }	// end each port

    // Cross-port lines are written in a second pass. They come after every port's own script
    // lines.
    if (SRV_ConfigServer.modeKND())
    {
      Enumeration Entries2 = PortTable.elements();
      while(Entries2.hasMoreElements())
      {
        CMNPort PortEntry = (CMNPort)Entries2.nextElement();
        Script += PortEntry.MakeCrossPortScript();
      }	// end each port
    }

    // configure engine
    int iRetCode;
    iRetCode = 0;
    // The configure line is written only in KND mode, only when getClusterConfigureInfo returns 0,
    // and never for an interface name starting with "lo".
    if (SRV_ConfigServer.modeKND())
    {
      iRetCode = SRV_ConfigServer.api.getClusterConfigureInfo(this);
      if (iRetCode == 0)
      {
        if (!this.getInterfaceName().startsWith("lo"))					// not loopback interface only
            Script = Script + "\n" + prefix + ControlCommand + " " + "cluster" + " " + "configure" + " " + this.getAddress() + " " + this.getInterfaceName() + " " + this.getNetMask();
      }
    }
    return Script;
  }	// end MakeScript


  // Returns a vector with an error if the port is not in this cluster
  // or uses method 2 (kcbr); otherwise the vector is empty.
  public RMI_ResponseVector checkForCrossPort(int PortNumber)
  {
    RMI_ResponseVector ResponseVector = new RMI_ResponseVector();
    CMNPort PortEntry;
    boolean bFound = false;

    if (PortTable.size() == 0)
    {
     ResponseVector.addError("INVALID_PORT_CROSSPORT");
     return ResponseVector;
    }

    Enumeration Entries = PortTable.elements();

    while(Entries.hasMoreElements())
    {
      PortEntry = (CMNPort)Entries.nextElement();
      if (PortEntry.PortNumber == PortNumber)
      {
        // A matching port using method 2 ends the scan at once with INVALID_KCBR_CROSSPORT. A
        // match with any other method leaves the returned vector empty.
        if (2 != PortEntry.getMethod())
        {
          bFound = true;
        }
        else
        {
     	  ResponseVector.addError("INVALID_KCBR_CROSSPORT");
	  return ResponseVector;
        }
      }
    }	// end each port

    if (false == bFound)
    {
     ResponseVector.addError("INVALID_PORT_CROSSPORT");
     return ResponseVector;
    }
    return ResponseVector;

  }	// end checkForCrossPort

  /**
  * Remove all Metrics from the ports of this cluster
  */
  public void CDeleteMetrics()
  {
    // Only the ports' metrics are removed; this cluster's own metric list is not changed.
    Enumeration Entries = PortTable.elements();
    while(Entries.hasMoreElements())
      ((CMNPort)Entries.nextElement()).PDeleteMetrics();
  }	// end CDeleteMetrics

  /**
   * Column one is the active-connections share and column two the new-connections share.
   */
  public float getColumnOneProp()
  {
    return(getActiveConnsProp());
  }

  public float getColumnTwoProp()
  {
    return(getNewConnsProp());
  }

  /**  Insert a new metric into this cluster, as well as all of the servers on it.
  *  @param InsertMetric name of the metric to insert
  *  @return the response vector; an error if the metric already exists
  */
  public RMI_ResponseVector InsertSystemMetric(String InsertMetric)
  {
    RMI_ResponseVector rv = new RMI_ResponseVector();
    CMN_MetricEntry me;
    // First check to see if the metric already exists.
    if (null == myMetrics.findMetric(InsertMetric))
    {
      // Create the new metric
      me = new CMN_MetricEntry(InsertMetric);
      // Add it
      myMetrics.insertMetric(me);
      rv.addSuccess("METRIC_CLUSTER_ADDED", InsertMetric, Address);
      // Add metric to each live server
      Enumeration Entries = PortTable.elements();
      while(Entries.hasMoreElements())
      {
        CMNPort pe = (CMNPort)Entries.nextElement();
        Enumeration Entries2 = pe.ServerTable.elements();
        while(Entries2.hasMoreElements())
        {
          CMNServer se = (CMNServer)Entries2.nextElement();
          se.insertSystemMetric(InsertMetric);
        }	// end each server
      }	// end each port
      // now notify the GUI to update this metric.
      SRV_ConfigServer.updateGUI(getUpdateObject(2));
    } /// end if
    else	// can't add metric that already exists
    {
      rv.addError("METRIC_ALREADY_EXISTS");
    } /// else
    return rv;
  } // end InsertSystemMetric

  /**  Delete corresponding metric from this cluster, as well as all of the servers on it.
  *  @param DeleteMetric name of the metric to delete
  *  @return the response vector
  */
  public RMI_ResponseVector DeleteSystemMetric(String DeleteMetric)
  {
    CMN_MetricEntry me = null;
    RMI_ResponseVector rv = new RMI_ResponseVector();

    // A null result from findMetric is passed on, and the overload then reports UNKNOWN_METRIC.
    me = myMetrics.findMetric(DeleteMetric);
    return DeleteSystemMetric(me);
  }

  // Removes the given metric from this cluster and from each server on its ports.
  public RMI_ResponseVector DeleteSystemMetric(CMN_MetricEntry me)
  {
    RMI_ResponseVector rv = new RMI_ResponseVector();
    // The metric must be non-null and still registered under its name. It leaves this cluster's
    // list before it is removed from the servers.
    if (null != me && null != myMetrics.findMetric(me.getName()))
    {
    // Remove metric from each live server
    myMetrics.deleteMetric(me.getName());
    Enumeration Entries = PortTable.elements();
    while(Entries.hasMoreElements())
    {
      CMNPort pe = (CMNPort)Entries.nextElement();
      Enumeration Entries2 = pe.ServerTable.elements();
      while(Entries2.hasMoreElements())
      {
        CMNServer se = (CMNServer)Entries2.nextElement();
        se.deleteSystemMetric(me.getName());
      }	// end each server
    }	// end each port
    SRV_ConfigServer.updateGUI(getUpdateObject(2));
      rv.addSuccess("METRIC_CLUSTER_REMOVED", me.getName(), Address);
    }
    else
    {
      rv.addError("UNKNOWN_METRIC");
    }
    return rv;
  } // end DeleteSystemMetric

  /**
  * Return the complete set of metric names associated with this cluster
  * @return a Vector containing all names of defined system metrics
  */
  public Vector getSystemMetricList()
  {
    return myMetrics.getMetricVector();
  }

  /**
  * Return a reference to the object containing the set of metric names associated with this cluster
  * @return a refernece to the CMN_SystemMetric associated with this cluster
  */
  public CMN_SystemMetric getSystemMetric()
  {
    return myMetrics;
  }

  /** Obtain a metric by name
  * @param sMetricName - the name of the metric to extract
  * @return a reference to the metric found, or null if no match
  */
  public CMN_MetricEntry FindSystemMetric(String sMetricName)
  {
    return myMetrics.findMetric(sMetricName);
  }

  /**
  * return the vectored output of a printable report for this cluster for the specified metric
  * @return vectored string of status
  */
  public RMI_ResponseVector SystemMetricStatus(String sMetricName)
  {
    CMN_MetricEntry me;
    RMI_ResponseVector rv = new RMI_ResponseVector();

    me = myMetrics.findMetric(sMetricName);
    if (null != me)
    {
      rv.addInfo("METRIC_CLUSTER_STATUS",Address);
      rv.addVector(me.metricStatus());

      Enumeration Entries = PortTable.elements();
      while(Entries.hasMoreElements())
      {
        CMNPort pe = (CMNPort)Entries.nextElement();
        Enumeration Entries2 = pe.ServerTable.elements();
        while(Entries2.hasMoreElements())
        {
          CMNServer se = (CMNServer)Entries2.nextElement();
          CMN_MetricData md = se.getSystemMetric(sMetricName);
          // Servers holding no data for this metric are left out of the report.
          if (null != md)
            rv.addInfo("SERVER_METRIC_DATA", se.getServerKey(), String.valueOf(md.getMetricLoad()));
        }	// end each server
      }	// end each port
    }
    else	// unknown metric
    {
      rv.addError("UNKNOWN_METRIC");
    }
    // The trailing newline is added whether or not the metric was found.
    rv.addDebug("\n");
    return rv;
  } // end SystemMetricStatus

  /** set the fixed proportions of the metrics
  * @param name the value passed on to SetFixedProportions
  * @param proportion must equal the number of defined metrics
  */
  public RMI_ResponseVector SetSystemMetricProportions(String name, int proportion)
  {
    RMI_ResponseVector rv = new RMI_ResponseVector();
    // Proportions are applied only when the count given equals the number of metrics defined;
    // otherwise nothing changes.
    if (proportion == myMetrics.getNumMetrics())
    {
      myMetrics.SetFixedProportions(name);
      rv.addSuccess("VALID_METRIC_PROPORTION");
    }
    else
    {
      rv.addError("INVALID_METRIC_PROPORTION");
    }
    return rv;
  } // end SetSystemMetricProportions

}	// end class
