/*
 * Holds the configuration and live counters of one load-balanced port in a cluster, and carries
 * each change to it between the command layer, the executor API (SRV_ConfigServer.api), the shared
 * host table, the GUI and, when it runs, the SNMP subagent. Most setters only store a value and
 * raise its Set flag. Update and UpdateAddress then merge those flags with the current or
 * cluster-default values. Adding or removing servers and rules follows one order: the executor
 * call comes first, local tables change only when that call succeeds, and then host-table, SNMP,
 * weight and GUI updates follow. MakeScript and MakeCrossPortScript turn the current state back
 * into control commands.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.proxy.PXY_ConstInterface;
import com.ibm.internet.nd.proxy.PXY_DispatcherAccess;
import com.ibm.internet.nd.proxy.PXY_Proxy;
import com.ibm.internet.nd.rmi.RMI_Port;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.server.SRVHOInfo;
import com.ibm.internet.nd.server.SRVHaInfo;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_HaInterface;
import com.ibm.internet.nd.snmp.SNM_SaInterface;
import com.ibm.internet.nd.snmp.SNM_Utils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each port owns its servers in ServerTable, keyed by server key, and its rules in RuleSet.
 * MyCluster and ClusterAddress tie it to the parent cluster, and the byte Set* fields record which
 * values a request supplied explicitly.
 */
public class CMNPort
    implements CMN_Interface, Serializable, SNM_SaInterface,
        PXY_ConstInterface, SRV_HaInterface {
    String COPYRIGHT =
      "(C) Copyright Sample Vendor 1997-98, All Rights Reserved.\n";

    /**
     * Ports 21 and 23 get their own stale timeouts, in the copy constructor and in UpdateAddress,
     * but only while the executor's default stale timeout equals the cluster's.
     */
    private int FTPPortNumDefault = 21;
    private int TelnetPortNumDefault = 23;
    private int FTPStaleTimeoutDefault = 900; // 15 min
    /**
     * Used instead of the cluster default for port 23 under the same condition in which 900 is
     * used for port 21.
     */
    private int TelnetStaleTimeoutDefault = 32000000;

    /**
     * Both the default and the largest mask: setStickyBits accepts only 8, 16, 24 or 32, and
     * MakeScript emits a stickymask line only when the value differs from 32.
     */
    private int STICKY_BITS_DEFAULT = 32;

    /**
     * One SHA-1 MessageDigest shared by the whole class; MessageDigest keeps state between update
     * and digest calls, so every caller of getMessageDigest works on the same instance.
     */
    private static MessageDigest _md = null;

    static {
        // If getInstance throws, _md stays null and getMessageDigest returns null. An Error is
        // dropped silently, while any Exception, such as NoSuchAlgorithmException, is printed to
        // standard output.
        try {
            _md = MessageDigest.getInstance("SHA-1");
        }
        catch (Error e) {
            // Do nothing
        }
        catch (Exception e) {
            System.out.println(e);
        }
    }

    public static MessageDigest getMessageDigest() {
        return _md;
    }

    //
    // proxyprotocol
    //
    private String sProxyProtocol;

    /**
     * Starts as "HTTP/HTTPS", is copied by the copy constructor and changes only through addProxy;
     * getUpdateObject maps it to an int with PXY_Proxy.intMapOf.
     */
    public String getProxyProtocol() {
        return sProxyProtocol;
    }

    /**
     * When non-null, InsertServer and DeleteServer call MakeServerSet on it after a successful
     * change, so the proxy's server set follows the port's server list.
     */
    private PXY_DispatcherAccess oProxyDA = null;

    public void SetProxyDA(PXY_DispatcherAccess oProxyDA) {
        this.oProxyDA = oProxyDA;
    }

    public PXY_DispatcherAccess GetProxyDA() {
        return this.oProxyDA;
    }

    public CMN_RuleSet RuleSet; // Port-level rules
    /**
     * Maps server key string to CMNServer. Both constructors start it empty, and only
     * InsertServer, JavaSideInsertServer and DeleteServer change it here.
     */
    public Hashtable ServerTable; // List of servers
    public CMNCluster MyCluster; // Pointer to the containing cluster

    public int PortNumber; // Port cluster name, number
    public String ClusterAddress;
    /**
     * A counter that InsertServer, JavaSideInsertServer and DeleteServer change by one;
     * getNumServers reads ServerTable.size() instead.
     */
    public int NumServers;
    /**
     * Nothing in this class writes it except the constructor's zero. It is shown by
     * getUpdateObject, Report, ToString and AttackingAddressReport.
     */
    private int iNumHalfOpen; // number of half open connections

    /**
     * Zero by default; MakeScript writes a maxhalfopen line only when it is nonzero.
     */
    private int iMaxHalfOpen; // max number of half open

    /**
     * Raised by attackCntIncNReturn and reset by attackCntClear; no other code here touches it.
     */
    private int iAttackCnt; // number of consecutive half open intervals
                            // where a max has been exceeded

    public int StickyTime; // Affinity setting used in CBR DA
    public int AffinityType; // enum
    /**
     * Takes one of 8, 16, 24 or 32 through setStickyBits; UpdateAddress resets it to 32 when no
     * value was supplied.
     */
    public int iStickyBits; // sticky mask bits

    /**
     * Stored as a char: 1 is tcp, 2 is udp, and any other value, including the 3 that setType
     * stores for "both", reads as both.
     */
    public char Type; // Type of of the port (TCP, UDP or TCP/UDP)

    /**
     * Forwarding method for the port: 0 = mac, 1 = nat, 2 = cbr.
     */
    private int iMethod;

    /**
     * Equals PortNumber when no cross port was supplied (copy constructor, UpdateAddress).
     * MakeCrossPortScript only writes a crossport line when the two differ.
     */
    public int iCrossPort; // port linked for cross port affinity

    public int StaleTimeout; // idle timeout

    /**
     * 20 in the no-argument constructor; setMaxWeightEtc falls back to half of it when no server
     * has a positive weight.
     */
    public int WeightBound; // used to calculate ports max weight
    public int Replicate;

    /**
     * Cookie ID to CMNServer, filled by InsertServer only in WTE mode and emptied entry by entry
     * in DeleteServer; getServerFromCookieID reads it.
     */
    private Hashtable _htCookies;

    public int MaxNumberOfServers;
    public int iConnectionsPerSecond;

    public int iBytesPerSecond;
    /**
     * These two and iBytesPerSecond are carried over by the copy constructor; the update* methods
     * near the end store new values.
     */
    public int iSumServerWeights;
    public int iUpServers;
    public int ActiveConnections;
    public int NumRules;
    /**
     * Recomputed by setMaxWeightEtc outside KND mode; otherwise it keeps whatever was last
     * assigned.
     */
    public int MaxWeight;
    public int NumNodesLocal;
    public int NumNodesDown;

    /**
     * updateStickyPftp only turns 1 into -1; no other code here assigns it.
     */
    public int StickyPftp;
    public boolean bCalledAlertScript;
    private boolean bCalledHalfOpenAlertScript;

    /**
     * Set flags: 1 means the value on this record was supplied explicitly and should be applied,
     * and 0 means inherit or keep the current one. After the executor call in Update, a flag still
     * at 1 means the value was not applied, and printErrors reports it.
     */
    public byte SetMaxNumberOfServers;
    public byte SetStickyTime;
    public byte SetAffinityType;
    public byte SetStickyBits;
    public byte SetStaleTimeout;
    public byte SetWeightBound;
    public byte SetType;
    public byte SetMethod;
    public byte SetReplicate;
    public byte SetCrossPort;
    private byte SetMaxHalfOpen;
    /**
     * The userspace connection-info switch and its flag; setConnectionInfoFromUserspace raises the
     * flag only when the switch turns on, and nothing here lowers it again.
     */
    private boolean bConnectionInfoFromUserspace;
    private byte ConnectionInfoFromUserspaceSet;


    /**
     * Builds a request or blank record with no cluster. UpdateAddress or updatePortValues attach
     * it to a cluster later. In WTE mode the method starts as CBR (2) with its flag raised; in any
     * other mode it is MAC (0).
     */
    public CMNPort() {
        MyCluster = null;
        ClusterAddress = null;
        PortNumber = 0;
        MaxWeight = 0;
        iConnectionsPerSecond = 0;
        ActiveConnections = 0;
        iNumHalfOpen = 0;
        iMaxHalfOpen = 0;
        iAttackCnt = 0;
        MaxNumberOfServers = 0;
        StickyTime = 0;
        AffinityType = 0;
        iStickyBits = STICKY_BITS_DEFAULT;
        StaleTimeout = 0;
        WeightBound = 20;
        Type = 0;
        sProxyProtocol = "HTTP/HTTPS";
        Replicate = 0;
        iCrossPort = 0;
        SetMaxNumberOfServers = 0;
        SetStickyTime = 0;
        SetAffinityType = 0;
        SetStickyBits = 0;
        SetStaleTimeout = 0;
        SetWeightBound = 0;
        SetType = 0;
        SetMethod = 0;
        SetReplicate = 0;
        SetCrossPort = 0;
        SetMaxHalfOpen = 0;
        ServerTable = new Hashtable();
        RuleSet = new CMN_RuleSet();
        bCalledAlertScript = false;
        bCalledHalfOpenAlertScript = false;
        _htCookies = new Hashtable();
        iBytesPerSecond = 0;
        iSumServerWeights = 0;
        iUpServers = 0;
        bConnectionInfoFromUserspace = false;
        ConnectionInfoFromUserspaceSet = 0;

        if (SRV_ConfigServer.modeWTE()) {
            iMethod = 2;
            SetMethod = 1;
        }
        else
            iMethod = 0;
    }

    /**
     * Builds the live port for AClusterRec from a request record. Every field first takes the
     * cluster default, then each field whose flag is 1 on APortRec overrides it. Servers and rules
     * are not copied, so the port starts with empty tables.
     */
    public CMNPort(CMNCluster AClusterRec, CMNPort APortRec) {
        // copy from the cluster
        MyCluster = AClusterRec;
        ClusterAddress = AClusterRec.Address;

        PortNumber = APortRec.PortNumber;
        WeightBound = AClusterRec.DefaultPortWeightBound;
        MaxNumberOfServers = AClusterRec.DefaultPortMaxServers;
        StickyTime = AClusterRec.DefaultPortStickyTime;
        // Raises the flag on the source record, which the flag copy below carries over. With that
        // flag raised, StickyTime is then taken from APortRec further down.
        if (StickyTime != 0)
            APortRec.SetStickyTime = 1;
        AffinityType = AClusterRec.DefaultPortAffinityType;
        iStickyBits = STICKY_BITS_DEFAULT;
        iCrossPort = APortRec.PortNumber;
        iBytesPerSecond = APortRec.iBytesPerSecond;
        iSumServerWeights = APortRec.iSumServerWeights;
        iUpServers = APortRec.iUpServers;

        // Example: when the executor and cluster defaults are equal, port 21 gets 900, port 23
        // gets 32000000 and port 80 gets the cluster default. Once the cluster has its own
        // default, every port gets it.
        if (AClusterRec.MyExecutor.DefaultPortStaleTimeout
            == AClusterRec.DefaultPortStaleTimeout) {
            // common default stale timeout
            if (PortNumber == FTPPortNumDefault)
                StaleTimeout = FTPStaleTimeoutDefault;
            else if (PortNumber == TelnetPortNumDefault)
                StaleTimeout = TelnetStaleTimeoutDefault;
            else
                StaleTimeout = AClusterRec.DefaultPortStaleTimeout;
        }
        else
            StaleTimeout = AClusterRec.DefaultPortStaleTimeout;

        Type = AClusterRec.DefaultPortType;
        sProxyProtocol = APortRec.getProxyProtocol();
        Replicate = AClusterRec.DefaultPortReplicate;
        SetMaxNumberOfServers = APortRec.SetMaxNumberOfServers;
        SetStickyTime = APortRec.SetStickyTime;
        SetAffinityType = APortRec.SetAffinityType;
        SetStickyBits = APortRec.SetStickyBits;
        SetStaleTimeout = APortRec.SetStaleTimeout;
        SetWeightBound = APortRec.SetWeightBound;
        SetType = APortRec.SetType;
        SetMethod = APortRec.SetMethod;
        SetReplicate = APortRec.SetReplicate;
        SetCrossPort = APortRec.SetCrossPort;
        bCalledAlertScript = APortRec.bCalledAlertScript;
        SetMaxHalfOpen = APortRec.SetMaxHalfOpen;
        // The half-open limit and the alert-script states are copied whatever SetMaxHalfOpen says.
        iMaxHalfOpen = APortRec.getMaxHalfOpen();
        bCalledHalfOpenAlertScript = APortRec.bCalledHalfOpenAlertScript;

        // now check for port-specific fields
        if (APortRec.SetMaxNumberOfServers == 1)
            MaxNumberOfServers = APortRec.MaxNumberOfServers;
        if (APortRec.SetStickyTime == 1)
            StickyTime = APortRec.StickyTime;
        if (APortRec.SetAffinityType == 1)
            AffinityType = APortRec.AffinityType;
        if (APortRec.SetStickyBits == 1)
            iStickyBits = APortRec.iStickyBits;
        if (APortRec.SetStaleTimeout == 1)
            StaleTimeout = APortRec.StaleTimeout;
        if (APortRec.SetWeightBound == 1)
            WeightBound = APortRec.WeightBound;
        if (APortRec.SetType == 1)
            Type = APortRec.Type;
        // Without the flag, iMethod keeps Java's default 0 (MAC), because this constructor assigns
        // it nowhere else.
        if (APortRec.SetMethod == 1)
            iMethod = APortRec.iMethod;
        if (APortRec.SetReplicate == 1)
            Replicate = APortRec.Replicate;
        if (APortRec.SetCrossPort == 1)
            iCrossPort = APortRec.iCrossPort;

        // initialize empty server table
        ServerTable = new Hashtable();

        // create empty ruleset
        RuleSet = new CMN_RuleSet();

        _htCookies = new Hashtable();

        // Both userspace fields are copied as-is, with no flag test.
        bConnectionInfoFromUserspace = APortRec.bConnectionInfoFromUserspace;
        ConnectionInfoFromUserspaceSet = APortRec.ConnectionInfoFromUserspaceSet;
    }

    /**
     * Parses "mac", "nat" or "cbr" into 0, 1 or 2 and stores it with its flag raised. A result
     * outside 0..2 adds INVALID_PORT_METHOD and returns -1, leaving the port unchanged.
     */
    public int setMethod(String string, RMI_ResponseVector ResponseVector) {
        int method =
            CMN_Utilities.ParseArguments(
                string,
                "mac nat cbr");
        if (method < 0
            || method > 2) {
            ResponseVector.addError("INVALID_PORT_METHOD");
            return -1;
        }

        if ((method != 0)
            && (SRV_ConfigServer.TheExecutor.getClientGateway().equals("0.0.0.0"))
            ) {
            ResponseVector.addError("INVALID_PMETHOD_FOR_GATEWAY");
            return -1;
        }

        iMethod = method;
        SetMethod = 1;

        // The affinity is forced to 2, which getAffinityType shows as "ssl", and its flag is
        // raised so that Update sends it along.
        if (iMethod == 2) {
            // Changing method to CBR implies Affinity type must be
            // SSL
            AffinityType = 2;
            SetAffinityType = 1;
        }

        return 0;
    }

    /**
     * Only the value 2 is stored; any other value leaves both iMethod and SetMethod untouched.
     */
    public void setMethod(int method) {
        switch (method) {
            case 2 :
                iMethod = method;
                SetMethod = 1;
                break;
            default :
                // Do nothing (cannot be set)
                break;
        }
    }

    public int getMethod() {
        return iMethod;
    }

    /**
     * 1 gives "nat", 2 gives "cbr", and 0 or any unknown value gives "mac". MakeScript uses this
     * text for its method clause.
     */
    public static String getMethodCommand(int method) {
        String out = "mac";
        switch (method) {
            case 1 :
                out = "nat";
                break;

            case 2 :
                out = "cbr";
                break;
        }
        return out;
    }

    /**
     *  Copies each server's id, address, weight and connection counts
     *  into the given structure.
     */
    public int getServerWeights(CMNServerWeights ServerWeights) {
        CMNServer Server;
        // Fills slot i for the i-th server in Hashtable enumeration order, so the arrays in
        // ServerWeights need room for ServerTable.size() entries. The method always returns 0.
        Enumeration e = ServerTable.elements();

        int i = 0;
        while (e.hasMoreElements()) {
            Server = (CMNServer) e.nextElement();

            ServerWeights.setServerId(Server.getServerKey(), i);
            ServerWeights.setServerIdKey(Server.getServerIdKey(), i);
            // The server's address string goes through CMN_IpAddr.valueOf to become the numeric
            // form stored in iAddress.
            ServerWeights.iAddress[i] =
                (new CMN_IpAddr(Server.getServerAddress())).valueOf();
            ServerWeights.sMapPort[i] = Server.getMapPort();
            ServerWeights.iWeight[i] = Server.getWeight();
            ServerWeights.bFixedWeight[i] = Server.getFixedWeight();
            ServerWeights.iTotalConns[i] = Server.getTotalConnsPresent();
            ServerWeights.iActiveConns[i] = Server.getActiveConns();
            // iLastWeight starts equal to the current weight and iRC at 0 for every server.
            ServerWeights.iLastWeight[i] = Server.getWeight();
            ServerWeights.iRC[i] = 0;
            ++i;
        }
        return 0;
    }

    /**
     * Produces "address:port METHOD type affinity". Any iMethod other than 0 or 2 prints NAT, a
     * Type other than 1 or 2 prints tcp/udp, and any AffinityType other than 1 prints ssl.
     */
    public String toDebugString() {
        StringBuffer buf = new StringBuffer();
        buf.append(ClusterAddress);
        buf.append(':');
        buf.append(PortNumber);
        buf.append(" ");
        buf.append(
            iMethod == 0
                ? "MAC"
                : (iMethod == 2 ? "CBR" : "NAT"));
        buf.append(" ");
        buf.append(Type == 1 ? "tcp" : (Type == 2 ? "udp" : "tcp/udp"));
        buf.append(" ");
        buf.append(AffinityType == 1 ? "address" : "ssl");

        return buf.toString();
    }

    /**
     * A multi-line dump of every field, including the private half-open counters and userspace
     * flags; MyCluster prints through its own toString.
     */
    public String ToString() {
        String Buffer = "";

        Buffer += "CMNPort status:\n";

        Buffer += "FTPPortNumDefault ............ " + FTPPortNumDefault + "\n";

        Buffer +=
            "TelnetPortNumDefault ......... " + TelnetPortNumDefault + "\n";

        Buffer +=
            "FTPStaleTimeoutDefault ....... " + FTPStaleTimeoutDefault + "\n";

        Buffer +=
            "TelnetStaleTimeoutDefault .... "
                + TelnetStaleTimeoutDefault
                + "\n";

        Buffer += "MyCluster .................... " + MyCluster + "\n";
        Buffer += "PortNumber ................... " + PortNumber + "\n";
        Buffer += "MaxWeight .................... " + MaxWeight + "\n";
        Buffer += "NumServers ................... " + NumServers + "\n";
        Buffer += "StickyPftp ................... " + StickyPftp + "\n";
        Buffer += "ClusterAddress ............... " + ClusterAddress + "\n";
        Buffer += "NumNodesLocal ................ " + NumNodesLocal + "\n";
        Buffer +=
            "iConnectionsPerSecond ........ " + iConnectionsPerSecond + "\n";
        Buffer += "ActiveConnections ............ " + ActiveConnections + "\n";
        Buffer += "iBytesPerSecond .............. " + iBytesPerSecond + "\n";
        Buffer +=
            "iSumServerWeights ............ " + iSumServerWeights + "\n";
        Buffer += "iUpServers ................... " + iUpServers + "\n";
        Buffer +=
            "MaxNumberOfServers ........... " + MaxNumberOfServers + "\n";
        Buffer += "StickyTime ................... " + StickyTime + "\n";
        Buffer += "AffinityType ................. " + AffinityType + "\n";
        Buffer += "iStickyBits................... " + iStickyBits + "\n";
        Buffer += "StaleTimeout ................. " + StaleTimeout + "\n";
        Buffer += "WeightBound .................. " + WeightBound + "\n";
        Buffer += "Type ......................... " + Type + "\n";
        Buffer +=
            "sProxyProtocol ............... " + sProxyProtocol + "\n";
        Buffer += "Replicate .................... " + Replicate + "\n";
        Buffer += "iCrossPort ................... " + iCrossPort  + "\n";
        Buffer +=
            "SetMaxNumberOfServers ........ "
                + SetMaxNumberOfServers
                + "\n";
        Buffer +=
            "SetStickyTime ................ " + SetStickyTime + "\n";
        Buffer +=
            "SetAffinityType .............. " + SetAffinityType + "\n";
        Buffer +=
            "SetStickyBits ................ " + SetStickyBits + "\n";
        Buffer +=
            "SetStaleTimeout .............. " + SetStaleTimeout + "\n";
        Buffer +=
            "SetWeightBound ............... " + SetWeightBound + "\n";
        Buffer += "SetType ...................... " + SetType + "\n";
        Buffer += "SetMethod .................... " + SetMethod + "\n";
        Buffer += "SetReplicate ................. " + SetReplicate + "\n";
        Buffer += "SetCrossPort ................. " + SetCrossPort + "\n";

        Buffer +=
          "bCalledAlertScript............ "
              + this.bCalledAlertScript
              + "\n";

        Buffer +=
          "iNumHalfOpen.................. "
              + iNumHalfOpen
              + "\n";
        Buffer +=
          "iMaxHalfOpen.................. "
              + iMaxHalfOpen
              + "\n";

        Buffer +=
          "iAttackCnt.................... "
              + iAttackCnt
              + "\n";

        Buffer +=
          "bCalledHalfOpenAlertScript.... "
              + this.bCalledHalfOpenAlertScript
              + "\n";

        Buffer +=
          "bConnectionInfoFromUserspace.. "
              + this.bConnectionInfoFromUserspace
              + "\n";

        Buffer +=
          "ConnectionInfoFromUserspaceSet "
              + this.ConnectionInfoFromUserspaceSet
              + "\n";

        return Buffer;
    }

    /**
     * First asks the executor to refresh this port with getPortReport and ignores its return code.
     * It then copies the counters and settings into a new RMI_Port. Rules are keyed by rule name
     * and servers by server key, and each child snapshot gets the same updatestatus.
     */
    public RMI_Update getUpdateObject(int updatestatus) {
    	SRV_ConfigServer.api.getPortReport(this);

        RMI_Port ThePort = new RMI_Port(updatestatus);
        ThePort.ClusterAddress = ClusterAddress;
        ThePort.PortNumber = PortNumber;
        // The proxy protocol text is sent as the int that PXY_Proxy.intMapOf returns.
        ThePort.Proxy = PXY_Proxy.intMapOf(sProxyProtocol);
        ThePort.MaxWeight = MaxWeight;
        ThePort.iConnectionsPerSecond = iConnectionsPerSecond;
        ThePort.ActiveConnections = ActiveConnections;
        ThePort.NumServers = NumServers;
        ThePort.iModality = SRV_ConfigServer.iModality;
        ThePort.iBytesPerSecond = iBytesPerSecond;
        ThePort.iNumHalfOpen = iNumHalfOpen;

        ThePort.StickyTime = StickyTime;
        ThePort.AffinityType = AffinityType;
        ThePort.StaleTimeout = StaleTimeout;
        ThePort.WeightBound = WeightBound;
        ThePort.MaxNumberOfServers = MaxNumberOfServers;
        ThePort.Type = Type;
        ThePort.iCrossPort = iCrossPort;
        ThePort.iStickyBits = iStickyBits;
        ThePort.iMaxHalfOpen = iMaxHalfOpen;
        ThePort.iMethod = iMethod;
        ThePort.RuleTable = new Hashtable();

        Enumeration ERuleSet = RuleSet.elements();
        CMNRule ARule;
        while (ERuleSet.hasMoreElements()) {
            ARule = (CMNRule) ERuleSet.nextElement();
            ThePort.RuleTable.put(ARule.RuleName(), ARule.getUpdateObject(updatestatus));
        }

        ThePort.ServerTable = new Hashtable();

        Enumeration EServerTable = ServerTable.elements();
        CMNServer AServer;
        while (EServerTable.hasMoreElements()) {
            AServer = (CMNServer) EServerTable.nextElement();
            ThePort.ServerTable.put(AServer.getServerKey(), AServer.getUpdateObject(updatestatus));
        }

        return ThePort;
    }

    /**
     * Works in three steps. First, every field not flagged on newport is filled with this port's
     * current value, so newport describes the whole wanted state. Second, in KND or WTE mode the
     * executor validates and applies newport; in other modes the request is accepted locally.
     * Third, a known error code is reported and this port is left alone; otherwise fields are
     * copied back and leftover flags are reported.
     */
    public RMI_ResponseVector Update(CMNPort newport) {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();

        int result;
        boolean iaChanged = false;

        // first check whether any updated fields were not set
        if (newport.SetMaxNumberOfServers == 0)
            newport.MaxNumberOfServers = MaxNumberOfServers;
        if (newport.SetStickyTime == 0) {
            newport.StickyTime = StickyTime;
        }
        else if (SRV_ConfigServer.modeKND()
                 && getMethod() == 2
                 && newport.StickyTime > 0) {

            // KND rejects a sticky time on a CBR port with content dependent rules.
            if (hasContentDependentChildren()) {
                ResponseVector.addError("INVALID_KCBR_PORT_STICKYTIME",
                                        getPortNumber(),
                                        new Integer(newport.StickyTime));
                return ResponseVector;
            }
        }
        if (newport.SetAffinityType == 0)
            newport.AffinityType = AffinityType;
        if (newport.SetStickyBits == 0)
            newport.iStickyBits = iStickyBits;
        // Server weights above the new bound are lowered before the executor is asked. For
        // example, with bound 10 a server of weight 15 drops to 10 even if the update fails later.
        // iaChanged makes the accepted path clamp again with UpdateServerWeights.
        if (newport.SetWeightBound != 0) {
            iaChanged = true;

            // update server weights
            Enumeration EServerTable = ServerTable.elements();
            CMNServer ASrv;

            while (EServerTable.hasMoreElements()) {
                ASrv = (CMNServer) EServerTable.nextElement();
                if (ASrv.getWeight() > newport.WeightBound)
                    ASrv.setWeight(
                        new Integer(newport.WeightBound).toString());
            }
        }
        else
            newport.WeightBound = WeightBound;

        if (newport.SetType == 0)
            newport.Type = Type;
        if (newport.SetMethod == 0)
            newport.iMethod = iMethod;
        if (newport.SetReplicate == 0)
            newport.Replicate = Replicate;
        if (newport.SetStaleTimeout == 0)
            newport.StaleTimeout = StaleTimeout;
        if (newport.SetCrossPort == 0)
            newport.iCrossPort = iCrossPort;
        if (newport.SetMaxHalfOpen == 0)
            newport.iMaxHalfOpen = iMaxHalfOpen;

        // The executor's setPortStatus gets newport and returns a status code. Per field, the
        // default branch below treats a flag that is still 0 as accepted.
        if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
            result = SRV_ConfigServer.api.setPortStatus(newport);
        else {
            // neither KND nor WTE: accept locally
            result = 0;
            newport.SetMaxNumberOfServers = 0;
            newport.SetStickyTime = 0;
            newport.SetAffinityType = 0;
            newport.SetStickyBits = 0;
            newport.SetWeightBound = 0;
            newport.SetType = 0;
            newport.SetMethod = 0;
            newport.SetReplicate = 0;
            newport.SetStaleTimeout = 0;
            newport.SetCrossPort = 0;
            newport.SetMaxHalfOpen = 0;
        }

        // Each listed negative code adds its message and leaves this port's fields unchanged. Any
        // other result, 0 included, falls through to default.
        switch (result) {
            case -3 :
                ResponseVector.addError("INVALID_CLUSTER_ADDRESS");
                break;

            case -5 :
                ResponseVector.addError("UNKNOWN_CLUSTER_ADDRESS");
                break;

            case -10 :
                ResponseVector.addError("INVALID_PORT_NUMBER");
                break;

            case -12 :
                ResponseVector.addError("UNKNOWN_PORT_NUMBER");
                break;

            case -14 :
                ResponseVector.addError("PORT_ALREADY_EXISTS");
                break;

            case -28 :
                ResponseVector.addError("OUT_OF_MEMORY");
                break;

            case -30 :
                ResponseVector.addError("TOO_MANY_PORTS");
                break;

            case -84 :
                ResponseVector.addError("INVALID_AFFINITYTYPE_NOT_CBR");
                break;
            case -57:
                ResponseVector.addError("CROSSPORT_NO_AFFINITY");
                break;
           case -65:
                ResponseVector.addError("CROSSPORT_NOT_LINKED");
                break;
           case -68:
                ResponseVector.addError("CPA_SERVERS_NOT_COMMON");
                break;
           case -66:
                ResponseVector.addError("CROSSPORT_ALREADY_LINKED");
                break;
           case -67:
                ResponseVector.addError("CROSSPORT_INVALID_STATE");
                break;
           case -74:
                ResponseVector.addError("CROSSPORT_ALREADY_SLAVE");
                break;
           case -75:
                ResponseVector.addError("CROSSPORT_STICKY_NOT_SET");
                break;


            // Only fields whose flag on newport is now 0 are copied into this port. A field whose
            // flag stayed at 1 keeps its old value here and shows up as an error from printErrors
            // below.
            default :
                // update the values
                if (newport.SetMaxNumberOfServers == 0)
                    MaxNumberOfServers = newport.MaxNumberOfServers;
                if (newport.SetStickyTime == 0)
                    StickyTime = newport.StickyTime;
                if (newport.SetAffinityType == 0)
                    AffinityType = newport.AffinityType;
                if (newport.SetStickyBits == 0)
                    iStickyBits = newport.iStickyBits;
                // WeightBound is assigned before UpdateServerWeights because that method clamps
                // against the field. The second clamp only runs when the request actually carried
                // a bound.
                if (newport.SetWeightBound == 0) {
                    WeightBound = newport.WeightBound;
                    if (iaChanged)
                        UpdateServerWeights();
                }
                if (newport.SetType == 0)
                    Type = newport.Type;
                if (newport.SetMethod == 0)
                    iMethod = newport.iMethod;
                if (newport.SetReplicate == 0)
                    Replicate = newport.Replicate;
                if (newport.SetStaleTimeout == 0)
                    StaleTimeout = newport.StaleTimeout;
                if (newport.SetCrossPort == 0)
                    iCrossPort = newport.iCrossPort;
                // Goes through the private setMaxHalfOpen, which tells the executor to start
                // checking half-open connections and raises this port's own SetMaxHalfOpen flag.
                if (newport.SetMaxHalfOpen == 0)
                    setMaxHalfOpen(newport.iMaxHalfOpen);

                ResponseVector.addVector(newport.printErrors());

                // The success message and the GUI refresh happen only when neither the switch nor
                // printErrors added anything.
                if (ResponseVector.size() == 0) {
                    ResponseVector.addSuccess("PORT_FIELDS_SET");
                    SRV_ConfigServer.updateGUI(
                        this.getUpdateObject(2));
                }
        }

        return ResponseVector;
    }

    /**
     * Lowers each server weight that exceeds WeightBound to the bound. For example, with bound 5,
     * weights 3 and 9 become 3 and 5.
     */
    private void UpdateServerWeights() {
        int i = 0;

        Enumeration e = ServerTable.elements();
        CMNServer Server;

        while (e.hasMoreElements()) {
            Server = (CMNServer) e.nextElement();
            if (Server.getWeight() > WeightBound)
                Server.setWeight(WeightBound);
        }
    }

    /**
     * Returns the argument when it is already a server key. Otherwise it resolves the argument as
     * a host and looks for servers with that address. One match returns that server's key, two or
     * more return "*", and an unknown host or no match returns null.
     */
    public String FindServerId(String sIdOrIpAddr) {
        String sServerId;
        if (ServerTable.containsKey(sIdOrIpAddr))
            return sIdOrIpAddr;

        InetAddress oInetAddr;
        try {
            oInetAddr = InetAddress.getByName(sIdOrIpAddr);
        }
        catch (UnknownHostException oException) {
            return null;
        }

        sServerId = new String();
        Enumeration e = ServerTable.elements();
        while (e.hasMoreElements()) {
            CMNServer oServer = (CMNServer) e.nextElement();
            // The stored server address is compared with the dotted text from getHostAddress, so a
            // host name matches servers stored under its resolved address.
            if (oServer.getServerAddress().equals(oInetAddr.getHostAddress())) {
                if (sServerId.equals(""))
                    sServerId = oServer.getServerKey();
                else
                    sServerId = "*";
            }
        }

        if (sServerId.equals(""))
            return null;
        else
            return sServerId;
    }

    /**
     * Looks up by server key, although the parameter is named ServerAddress. It calls getStatus on
     * the found server before returning it and returns null when the key is absent.
     */
    public CMNServer SelectServer(String ServerAddress) {
        CMNServer Who;

        if (ServerTable.containsKey(ServerAddress)) {
            Who = ((CMNServer) ServerTable.get(ServerAddress));
            Who.getStatus();
            return Who;
        }
        else
            return ((CMNServer) null);
    }

    public CMNRule SelectRule(String RuleName) {
        return RuleSet.findRule(RuleName);
    }

    /**
     * A rule name already in RuleSet is refused at once with Parms set to -50 and no executor
     * call. Otherwise a CMNRule bound to this port goes to the executor's addRule, and Parms
     * carries the executor's code back to the caller.
     */
    public RMI_ResponseVector InsertRule(
        CMNRule ARule,
        CMN_intWrapper Parms) {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();

        if (null == RuleSet.findRule(ARule.RuleName())) {
            CMNRule NewRuleRec = new CMNRule(this, ARule);

            Parms.setValue(SRV_ConfigServer.api.addRule(NewRuleRec));

            // Out of memory (-28) gets one more try with a fresh rule record after pSleep(3000).
            // The second result is final, and a second -28 is reported as OUT_OF_MEMORY.
            if (-28 == Parms.getValue()) {
                // out of memory -- try once more after a pause
                NewRuleRec = new CMNRule(this, ARule);
                CMN_Utilities.pSleep(3000);
                Parms.setValue(SRV_ConfigServer.api.addRule(NewRuleRec));
            }

            switch (Parms.getValue()) {

                case -99 :
                    ResponseVector.addError("UNKNOWN_ERROR_OCCURRED");
                    break;

                case -28 :
                    ResponseVector.addError("OUT_OF_MEMORY");
                    break;

                // A duplicate reported by the executor is still shown as an error, yet the rule is
                // put into RuleSet and counted, so the local table holds the rule the executor
                // already has.
                case -50 :
                    ResponseVector.addError("RULE_ALREADY_EXISTS",
                        ARule.RuleName(),
                        new Integer(PortNumber));

                    // add the rule so it will be visible
                    RuleSet.insertRule(NewRuleRec);
                    NumRules++;
                    break;

                case -58 :
                    ResponseVector.addError("TOO_MANY_RULES",
                        new Integer(PortNumber));
                    break;

                case -51 :
                    ResponseVector.addError("INVALID_RULE_NAME");
                    break;

                case -3 :
                    ResponseVector.addError("INVALID_CLUSTER_ADDRESS");
                    break;

                case -5 :
                    ResponseVector.addError("UNKNOWN_CLUSTER_ADDRESS");
                    break;

                case -10 :
                    ResponseVector.addError("INVALID_PORT_NUMBER");
                    break;

                case -12 :
                    ResponseVector.addError("UNKNOWN_PORT_NUMBER");
                    break;

                case -52 :
                    ResponseVector.addError("INVALID_RULE_TYPE");
                    break;

                case -82 :
                    ResponseVector.addError("INVALID_RULE_PATTERN");
                    break;

                case -53 :
                    ResponseVector.addError("INVALID_RULE_START");
                    break;

                case -54 :
                    ResponseVector.addError("INVALID_RULE_END");
                    break;

                // Any result not listed, 0 included, counts as success. The rule is stored and
                // counted, success and the rule's own errors are reported, SNMP indexes are added,
                // and the GUI gets the new rule, this port and the cluster.
                default :
                    // add the rule
                    RuleSet.insertRule(NewRuleRec);
                    NumRules++;

                    ResponseVector.addSuccess(
                        "RULE_ADDED",
                        NewRuleRec.RuleName(),
                        new Integer(PortNumber),
                        MyCluster.Address);
                    ResponseVector.addVector(NewRuleRec.printErrors());

                    // Insert rule indexes for SNMP SubAgent search
                    if (SRV_ConfigServer.bSatRunning == true) {
                        // The SNMP index is the text cluster address, port and rule unique ID
                        // joined by dots. It is added only when the subagent runs and
                        // getRuleReport returns 0. The same key goes in with arguments (1,5) and
                        // (2,5), and DeleteRule removes that same pair.
                        if (SRV_ConfigServer.api.getRuleReport(NewRuleRec)
                            == 0) {
                        	String sDelimiter = ".";
                        	StringBuffer index = new StringBuffer();
                        	index.append(MyCluster.Address).append(sDelimiter);
                        	index.append(PortNumber).append(sDelimiter);
                        	index.append(NewRuleRec.iUniqueId());
                            SRV_ConfigServer.sat.getSubAgent().addIndexEntry(
                                1,
                                5,
                                index.toString());
                            SRV_ConfigServer.sat.getSubAgent().addIndexEntry(
                                2,
                                5,
                                index.toString());
                        }
                    }

                    // perform updates
                    SRV_ConfigServer.updateGUI(
                        NewRuleRec.getUpdateObject(0));
                    SRV_ConfigServer.updateGUI(
                        this.getUpdateObject(2));
                    SRV_ConfigServer.updateGUI(
                        MyCluster.getUpdateObject(2));
            }
        }
        else {
            ResponseVector.addError(
                "RULE_ALREADY_EXISTS",
                ARule.RuleName(),
                new Integer(PortNumber));

            // A local duplicate returns the same -50 the executor would, so callers handle both
            // cases alike.
            Parms.setValue(-50);
        }

        return ResponseVector;
    }

    /**
     * Returns 0 on success or a negative code: -32 when the executor refuses another server, -77
     * or -78 for a mapped port, -17 for an unresolvable name and -83 for an unreachable server in
     * HA. It also returns -81 for a host-table address clash, -18 for a duplicate key, -71 when
     * the host table refuses the entry, or the executor's own code.
     */
    public int InsertServer(String ServerName, String ServerId,
                            int ServerMapPort) {
        int Errcode;

        // The mapped port defaults to the port's own number and is replaced below only when
        // ServerMapPort is not -78. In that case a MAC port returns -77, while -6 or any value of
        // zero or less returns -78.
        int portmap = this.PortNumber;
        CMNServer NewServerRec = null;

        if (0 != SRV_ConfigServer.api.checkMaxServers(ServerTable.size()))
            return -32;

        /*
         * Check for missing mapped port number, or invalid use of mapped port
         * on MAC method
         */
        if (-78 != ServerMapPort) {
            if (0 == this.getMethod())
                return -77;

            if (-6 == ServerMapPort)
                return -78;

            if (ServerMapPort <= 0)
                return -78;

            portmap = ServerMapPort;
        }

        // resolve the server address
        String sIpAddr = null;
        try {
            sIpAddr = CMN_AddressTable.getHostAddress(ServerName);
        }
        catch (UnknownHostException e) {
            return -17;
        }

        // haFsmAddress is set to -1 before getHAInfo fills the structure. When that call returns
        // 0, a server seen by fewer than haReachCount reach targets is refused with -83.
        SRVHaInfo info = new SRVHaInfo();

        info.haFsmAddress = -1;

        if (0 == SRV_ConfigServer.api.getHAInfo(info)) {
            // Servers must be reachable in HA mode
            if (info.findReach(sIpAddr) < info.haReachCount)
                return -83;
        }

        NewServerRec = new CMNServer(this, ServerName, sIpAddr, portmap);

        // A new key must still agree with the host table. If the same server id is already there
        // with a different address, the server is refused with -81 and the clash is logged; a key
        // already in ServerTable returns -18.
        if (!ServerTable.containsKey(NewServerRec.getServerKey())) {
            /*
             * A server id already in the host table must keep its address
             */
            MGR_HostTE OldHostRec =
                SRV_ConfigServer.TheHostTable.getEntry(ServerName);
            if ((null != OldHostRec)
                && (!OldHostRec.getIpAddr().equals(NewServerRec.getCMN_IpAddr()))) {

                SRV_ConfigServer.log(
                    1,
                    "CMNPort.InsertServer serverId ["
                        + ServerName
                        + "] with address ["
                        + NewServerRec.getCMN_IpAddr()
                        + "] rejected, serverId exists in HT with different address ["
                        + OldHostRec.getIpAddr()
                        + "]\n");

                return -81;
            }
        }
        else
            return -18;

        // Local tables change only after addServer returns 0; any other code is returned with
        // nothing added.
        Errcode = SRV_ConfigServer.api.addServer(NewServerRec);

        if (0 == Errcode) {

            if (SRV_ConfigServer.modeWTE())
               _htCookies.put(NewServerRec.getCookieID(), NewServerRec);

            ServerTable.put(NewServerRec.getServerKey(), NewServerRec);
            NumServers++;

            // Create empty system metrics
            CMN_MetricEntry oMetricEntry;
            // The new server gets an empty entry for each system metric the cluster defines, so
            // metric reports include it from the start.
            Vector vSysMetrics = MyCluster.getSystemMetricList();
            for (Enumeration e = vSysMetrics.elements(); e.hasMoreElements(); ) {
                oMetricEntry = (CMN_MetricEntry) e.nextElement();
                NewServerRec.insertSystemMetric(oMetricEntry.getName());
            }

            // If the host table refuses the entry, DeleteServer undoes the executor and local
            // additions, and -71 is returned.
            if (SRV_ConfigServer.TheHostTable.addEntry(
                NewServerRec.getServerKey(),
                NewServerRec.getCMN_IpAddr())
                < 0) {
                /* Failed to insert, stop using server, and update hosts */
                DeleteServer(NewServerRec);
                return -71;
            }
            SRV_ConfigServer.TheHostTable.addServerReference(NewServerRec);
            Errcode = 0;
            // The subagent key is the cluster address, port number and the server key in OID form
            // from stringToOidString, joined by dots; DeleteServer removes the same key.
            if (SRV_ConfigServer.bSatRunning == true) {
                String serverIdKey =
                    SNM_Utils.stringToOidString(NewServerRec.getServerKey());
                String key =
                    MyCluster.Address
                        + "."
                        + this.PortNumber
                        + "."
                        + serverIdKey;
                SRV_ConfigServer.log(
                    4,
                    "CMNPort adding ["
                        + key
                        + "] to subagent\n");
                SRV_ConfigServer.sat.getSubAgent().addIndexEntry(
                    1,
                    4,
                    key);
            }
            // MaxWeight is recomputed before the GUI updates, so the port and cluster snapshots
            // below include the new server.
            setMaxWeightEtc();

            // perform updates
            SRV_ConfigServer.updateGUI(
                NewServerRec.getUpdateObject(0));
            SRV_ConfigServer.updateGUI(
                this.getUpdateObject(2));
            SRV_ConfigServer.updateGUI(
                MyCluster.getUpdateObject(2));

            if (SRV_ConfigServer.managerRunning)
                SRV_ConfigServer.updateGUI(
                    SRV_ConfigServer.manager.getUpdateObject(
                        2));

            // if there is a proxy behind this port, then make new serverset
            if (oProxyDA != null)
                oProxyDA.MakeServerSet();
        }

        return Errcode;
    }

    /**
     * Registers a server that is already built, on the Java side only, with no executor call. The
     * host-table result decides the server's Status; the method returns nothing.
     */
    public void JavaSideInsertServer(CMNServer NewServerRec) {
        ServerTable.put(NewServerRec.getServerKey(), NewServerRec);
        NumServers++;

        // Create empty system metrics
        CMN_MetricEntry oMetricEntry;
        Vector vSysMetrics = MyCluster.getSystemMetricList();
        for (Enumeration e = vSysMetrics.elements(); e.hasMoreElements(); ) {
            oMetricEntry = (CMN_MetricEntry) e.nextElement();
            NewServerRec.insertSystemMetric(oMetricEntry.getName());
        }

        int errCode =
            SRV_ConfigServer.TheHostTable.addEntry(
                NewServerRec.getServerKey(),
                NewServerRec.getCMN_IpAddr());

        // A remote server marks its host-table entry as remote right after addEntry; getEntry is
        // expected to find the entry just added.
        if (1 == NewServerRec.IsRemote) {
            MGR_HostTE aHost = SRV_ConfigServer.TheHostTable.getEntry(NewServerRec.getServerKey());
            aHost.setRemote();
        }

        // When the host table refuses the entry, the server is still added to the host table's
        // reference lists. Only the code 268435455 also marks it failed and runs DeleteServer.
        // Other negative codes leave it in ServerTable with Status unchanged.
        if (errCode < 0) { // table addition failed.
            // add unreported server to manager host lists.
            SRV_ConfigServer.TheHostTable.addServerReference(NewServerRec);

            if (errCode == 268435455) {
                NewServerRec.Status = false; // mark as failed
                DeleteServer(NewServerRec);
            }
        }
        else // table addition OK.
            NewServerRec.Status = true;

    }

    /**
     * The rule must exist locally before the executor's removeRule is called, and Parms carries
     * that call's code. An unknown name adds UNKNOWN_RULE without an executor call and leaves
     * Parms unchanged.
     */
    public RMI_ResponseVector DeleteRule(
        CMNRule ARule,
        CMN_intWrapper Parms) {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();

        if (null != RuleSet.findRule(ARule.RuleName())) {
            int errCode = SRV_ConfigServer.api.removeRule(ARule);

            Parms.setValue(errCode);

            switch (errCode) {

                case -99 :
                    ResponseVector.addError("UNKNOWN_ERROR_OCCURRED");
                    break;

                case -3 :
                    ResponseVector.addError("INVALID_CLUSTER_ADDRESS");
                    break;

                case -5 :
                    ResponseVector.addError("UNKNOWN_CLUSTER_ADDRESS");
                    break;

                case -10 :
                    ResponseVector.addError("INVALID_PORT_NUMBER");
                    break;

                case -12 :
                    ResponseVector.addError("UNKNOWN_PORT_NUMBER");
                    break;

                case -51 :
                    ResponseVector.addError("INVALID_RULE_NAME");
                    break;

                case -57 :
                    ResponseVector.addError(
                        "UNKNOWN_RULE",
                        ARule.RuleName());
                    break;

                // Any code not listed, 0 included, removes the rule from RuleSet, lowers NumRules,
                // removes its SNMP indexes and sends the GUI the removed rule (status 1), this
                // port and the cluster.
                default :
                    RuleSet.deleteRule(ARule.RuleName());
                    NumRules--;

                    // Delete rule indexes
                    if (SRV_ConfigServer.bSatRunning == true) {
                    	String sDelimiter = ".";
                    	StringBuffer index = new StringBuffer();
                    	index.append(MyCluster.Address).append(sDelimiter);
                    	index.append(PortNumber).append(sDelimiter);
                    	index.append(ARule.iUniqueId());
                        SRV_ConfigServer.sat.getSubAgent().delIndexEntry(
                            1,
                            5,
                            index.toString());
                        SRV_ConfigServer.sat.getSubAgent().delIndexEntry(
                            2,
                            5,
                            index.toString());
                    }

                    // perform updates
                    SRV_ConfigServer.updateGUI(
                        ARule.getUpdateObject(1));
                    SRV_ConfigServer.updateGUI(
                        this.getUpdateObject(2));
                    SRV_ConfigServer.updateGUI(
                        MyCluster.getUpdateObject(2));

                    ResponseVector.addSuccess(
                        "RULE_REMOVED",
                        ARule.RuleName(),
                        String.valueOf(PortNumber),
                        MyCluster.Address);
            }
        }
        else {
            ResponseVector.addError("UNKNOWN_RULE", ARule.RuleName());
        }

        return ResponseVector;
    }

    /**
     * Asks the executor to remove the server first and returns its code. Only on 0 does the method
     * clean up metrics, ServerTable, cookies, host-table references and entries, GUI, rule server
     * sets, proxy server set, SNMP index and MaxWeight. InsertServer and JavaSideInsertServer use
     * it to roll back.
     */
    public int DeleteServer(CMNServer Server) {
        int Errcode = 0;

        SRV_ConfigServer.log(
            5,
            "\nCMNPort.Deleteserver server=[" + Server.getServerKey() + "]\n");

        Errcode = SRV_ConfigServer.api.removeServer(Server);
        if (0 == Errcode) {

            // The server is looked up again by key to delete its metrics; that record is expected
            // to still be in ServerTable at this point.
            CMNServer TempServer = (CMNServer)ServerTable.get(Server.getServerKey());
            TempServer.SDeleteMetrics();

            ServerTable.remove(Server.getServerKey());
            _htCookies.remove(Server.getCookieID());

            NumServers--;
            SRV_ConfigServer.TheHostTable.removeServerReference(Server);
            SRV_ConfigServer.TheHostTable.removeEntry(Server.getServerKey());

            // perform updates
            SRV_ConfigServer.updateGUI(
                Server.getUpdateObject(1));
            SRV_ConfigServer.updateGUI(
                this.getUpdateObject(2));
            SRV_ConfigServer.updateGUI(
                MyCluster.getUpdateObject(2));

            if (SRV_ConfigServer.managerRunning)
                SRV_ConfigServer.updateGUI(
                    SRV_ConfigServer.manager.getUpdateObject(
                        2));

            // The server is removed from every rule's server set, and the responses from those
            // removals are discarded.
            RuleSetRemoveServer(Server.getServerKey());

            // if there is a proxy behind this port, then make new serverset
            if (oProxyDA != null)
                oProxyDA.MakeServerSet();

            // Delete server indexes
            if (SRV_ConfigServer.bSatRunning == true) {
                String serverIdKey =
                    SNM_Utils.stringToOidString(Server.getServerKey());
                String key =
                    MyCluster.Address
                        + "."
                        + this.PortNumber
                        + "."
                        + serverIdKey;
                SRV_ConfigServer.log(
                    4,
                    "CMNPort.DeleteServer deleting ["
                        + key
                        + "] from subagent\n");

                SRV_ConfigServer.sat.getSubAgent().delIndexEntry(
                    1,
                    4,
                    key);
            }
            setMaxWeightEtc();
        }
        return Errcode;
    }

    /**
     * Delegates the field update to the rule with the same name, or reports UNKNOWN_RULE.
     */
    public RMI_ResponseVector UpdateRule(CMNRule RuleRec) {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();
        CMNRule TempRule;

        if (null != (TempRule = RuleSet.findRule(RuleRec.RuleName())))
            ResponseVector.addVector(TempRule.Update(RuleRec));
        else
            ResponseVector.addError(
                "UNKNOWN_RULE",
                RuleRec.RuleName());

        return ResponseVector;
    }

    /**
     * Tries the rules in RuleSet index order and stops at the first whose matchRule accepts
     * htmltag, logging htmltag.getServer(). It returns 0 on a match and 1 when no rule matches, an
     * empty RuleSet included.
     */
    public int chooseRightServer(CMN_HtmlInfo htmltag) {

        boolean find = false;

        for (int i = 0; i < RuleSet.size(); i++) {
            //Execute rules
            find = RuleSet.elementAt(i).matchRule(htmltag);
            if (find == true) {
                SRV_ConfigServer.Log.write(
                    4,
                    "CMNP: use server " + htmltag.getServer() + "\n");
                break;
            }
        }

        if (find == false)
            return 1;

        return 0;
    }

    /**
     * Removes each server's reference and entry from the shared host table while leaving
     * ServerTable itself untouched; an empty table returns at once.
     */
    public void CleanHostTable() {
        if (ServerTable.isEmpty())
            return;

        Object ServerTableObject;
        String Key = "";

        Enumeration e = ServerTable.elements();

        // for all elements, get the key, and remove from host table
        while (e.hasMoreElements()) {
            ServerTableObject = e.nextElement();
            Key = ((CMNServer) ServerTableObject).getServerKey();
            SRV_ConfigServer.TheHostTable.removeServerReference(
                ServerTableObject);
            SRV_ConfigServer.TheHostTable.removeEntry(Key);
        }

    }

    /**
     * Delegates to the named rule's Report, or reports UNKNOWN_RULE.
     */
    public RMI_ResponseVector RuleReport(CMNRule ARule) {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();
        CMNRule TempRule;

        if (null != (TempRule = RuleSet.findRule(ARule.RuleName())))
            ResponseVector.addVector(TempRule.Report());
        else
            ResponseVector.addError("UNKNOWN_RULE", ARule.RuleName());

        return ResponseVector;
    }

    /**
     * Returns the server keys in Hashtable enumeration order, which has no set sequence.
     */
    public Vector getServerVector() {
        Vector temp = new Vector();
        String Who;

        Enumeration e = ServerTable.elements();

        while (e.hasMoreElements()) {
            Who = ((CMNServer) e.nextElement()).getServerKey();
            temp.addElement(Who);
        }
        return temp;
    }

    /**
     * Returns the server objects themselves in enumeration order, so changes made through the
     * vector reach the live servers.
     */
    public Vector getCMNServerVector() {
        Vector temp = new Vector();
        CMNServer Server;

        Enumeration e = ServerTable.elements();

        while (e.hasMoreElements()) {
            Server = (CMNServer) e.nextElement();
            temp.addElement(Server);
        }

        return temp;
    }

    /**
     * Delegates to the named rule's Status, or reports UNKNOWN_RULE.
     */
    public RMI_ResponseVector RuleStatus(CMNRule ARule)
        {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();
        CMNRule TempRule;

        if (null != (TempRule = RuleSet.findRule(ARule.RuleName())))
            ResponseVector.addVector(TempRule.Status());
        else
            ResponseVector.addError("UNKNOWN_RULE", ARule.RuleName());

        return ResponseVector;
    }

    /**
     * Builds the info lines for the current mode: KND, WTE, MBL and RPE each use their own message
     * keys, and in any other mode only the closing debug line is added. The port type text is
     * shared, and only KND shows the affinity text.
     */
    public RMI_ResponseVector Status() {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();
        String AffinityTypeString = "";
        String PortTypeString;

        switch (Type) {
            case 1 :
                PortTypeString = "tcp";
                break;
            case 2 :
                PortTypeString = "udp";
                break;
            default :
                PortTypeString = "tcp/udp";
        }

        if (SRV_ConfigServer.modeKND()) {
            // display port values shared by all methods
            ResponseVector.addInfo(
                "PORT_STATUS",
                new Integer(PortNumber),
                ClusterAddress,
                new Integer(StaleTimeout),
                new Integer(WeightBound),
                new Integer(MaxNumberOfServers));

            switch (AffinityType) {
                case 1 :
                    AffinityTypeString = "address";
                    break;
                case 2 :
                    AffinityTypeString = "ssl";
                    break;
                default :
                    AffinityTypeString = "address";
            }

            // display sticky time and port type
            ResponseVector.addInfo(
            "PORT_STATUS_ND",
            new Integer(StickyTime),
            PortTypeString);

            // The executor's getPortStatus runs after the two lines above and before the cross
            // port, sticky mask and half-open lines; its return code is ignored.
            SRV_ConfigServer.api.getPortStatus(this);

            ResponseVector.addInfo("PORT_STATUS_CPA", new Integer(iCrossPort));
            ResponseVector.addInfo(
                "PORT_STATUS_STICKYBITS",
                new Integer(iStickyBits));
            ResponseVector.addInfo(
                "PORT_STATUS_MHO",
                new Integer(iMaxHalfOpen));
        }
        else if (SRV_ConfigServer.modeWTE()) {
            ResponseVector.addInfo(
            "PORT_STATUS",
            new Integer(PortNumber),
            ClusterAddress,
            new Integer(StaleTimeout),
            new Integer(WeightBound),
            new Integer(MaxNumberOfServers));

            ResponseVector.addInfo(
            "PORT_STATUS_CBR",
            new Integer(StickyTime),
            sProxyProtocol);
        }
        else if (SRV_ConfigServer.modeMBL()) {
            ResponseVector.addInfo(
            "PORT_STATUS",
            new Integer(PortNumber),
            ClusterAddress,
            new Integer(StaleTimeout),
            new Integer(WeightBound),
            new Integer(MaxNumberOfServers));

            ResponseVector.addInfo(
            "PORT_STATUS_CBR",
            new Integer(StickyTime),
            sProxyProtocol);
        }
        else if (SRV_ConfigServer.modeRPE()) {
            ResponseVector.addInfo(
            "PORT_RPE_STATUS",
            new Integer(PortNumber),
            ClusterAddress,
            new Integer(NumServers),
            new Integer(WeightBound));
        }

        ResponseVector.addDebug("\n");

        return ResponseVector;
    }

    /**
     * Asks the executor for a port report and maps each known error code to a message. Any other
     * code shows a mode-specific line: KND adds half-open counts and the method, WTE adds the CBR
     * line, and every other mode uses the MBL line with the proxy protocol.
     */
    public RMI_ResponseVector Report() {

        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();

        int err = SRV_ConfigServer.api.getPortReport(this);
        switch (err) {
            case -3 :
                ResponseVector.addError("INVALID_CLUSTER_ADDRESS");
                break;
            case -5 :
                ResponseVector.addError("UNKNOWN_CLUSTER_ADDRESS");
                break;
            case -10 :
                ResponseVector.addError("INVALID_PORT_NUMBER");
                break;
            case -12 :
                ResponseVector.addError("UNKNOWN_PORT_NUMBER");
                break;
            case -28 :
                ResponseVector.addError("OUT_OF_MEMORY");
                break;
            case -99 :
                ResponseVector.addError("PORT_REPORT_FAILURE");
                break;
            default :
            if (SRV_ConfigServer.modeKND()) {
                String method = null;
                // Any iMethod other than 0 or 1 is labelled CBR.
                switch (iMethod) {
                    case 0 :
                        method = "PORT_REPORT_PORTTYPE_MAC";
                        break;

                    case 1 :
                        method = "PORT_REPORT_PORTTYPE_NAT";
                        break;

                    case 2 :
                    default :
                        method = "PORT_REPORT_PORTTYPE_CBR";

                }

                ResponseVector.addInfo(
                "PORT_REPORT_KND_ENTRY",
                ClusterAddress,
                String.valueOf(PortNumber),
                String.valueOf(NumServers),
                String.valueOf(MaxWeight),
                String.valueOf(iConnectionsPerSecond),
                String.valueOf(ActiveConnections),
                String.valueOf(iBytesPerSecond),
                String.valueOf(iNumHalfOpen));
                ResponseVector.addInfo(method);

                ResponseVector.addDebug("\n");
            }
            else if (SRV_ConfigServer.modeWTE()) {
                // WTE
                ResponseVector.addInfo(
                "PORT_REPORT_CBR_ENTRY",
                ClusterAddress,
                String.valueOf(PortNumber),
                String.valueOf(NumServers),
                String.valueOf(MaxWeight),
                String.valueOf(ActiveConnections),
                String.valueOf(iConnectionsPerSecond));

                ResponseVector.addDebug("\n");
            }
            else {
                // MBL
                ResponseVector.addInfo(
                "PORT_REPORT_MBL_ENTRY",
                ClusterAddress,
                String.valueOf(PortNumber),
                sProxyProtocol,
                String.valueOf(NumServers),
                String.valueOf(MaxWeight),
                String.valueOf(ActiveConnections));

                ResponseVector.addDebug("\n");
            }
            break;
        }

        return ResponseVector;
    }

    /**
     * Refreshes the port with getPortReport and then has SRVHOInfo gather attacking-address
     * figures for the cluster address and this port. A success entry comes first, and the figures
     * follow as a PORT_ATTACKING_ADDRESS_REPORT entry added through addError.
     */
    public RMI_ResponseVector AttackingAddressReport() {
    	SRV_ConfigServer.api.getPortReport(this);

    	RMI_ResponseVector rspVector = new RMI_ResponseVector();
    	SRVHOInfo hoInfo = new SRVHOInfo(0);

    	hoInfo.doAttackingAddrsReport(
    			this.MyCluster.ia.valueOf(),
    			this.PortNumber,
    			this.iNumHalfOpen);

    	rspVector.addSuccess("PORT_ATTACK_REPORT_SUCCESS");

		 rspVector.addError("PORT_ATTACKING_ADDRESS_REPORT",
                 this.ClusterAddress,
                 String.valueOf(this.PortNumber),
                 String.valueOf(hoInfo.getNumAttackingAddrs()),
                 String.valueOf(hoInfo.getTotalHalfOpen()),
                 String.valueOf(hoInfo.getLargestNumHalfOpen()),
                 String.valueOf(hoInfo.getAverageNumHalfOpen()),
                 String.valueOf(hoInfo.getAverageHalfOpenTime()),
                 String.valueOf(iNumHalfOpen)
         );

    	return rspVector;
    }

    /**
     * Points this record at Cluster under port number newid and takes the given Set flags. Every
     * field whose flag is 0 is then filled from the cluster default. SetAffinityType is not among
     * the inputs and keeps its value. The method always returns 0.
     */
    public int UpdateAddress(
        CMNCluster Cluster,
        String newid,
        byte MaxSet,
        byte StickySet,
        byte StickyBitsSet,
        byte TimeoutSet,
        byte WeightSet,
        byte TypeSet,
        byte MethodSet,
        byte ReplicateSet,
        byte CrossPortSet,
        byte MaxHalfOpenSet) {
        MyCluster = Cluster;
        ClusterAddress = Cluster.Address;
        PortNumber = CMN_Utilities.StringToInt(newid);
        SetMaxNumberOfServers = MaxSet;
        SetStickyTime = StickySet;
        SetStickyBits = StickyBitsSet;
        SetStaleTimeout = TimeoutSet;
        SetWeightBound = WeightSet;
        SetType = TypeSet;
        SetMethod = MethodSet;
        SetReplicate = ReplicateSet;
        SetCrossPort = CrossPortSet;
        SetMaxHalfOpen = MaxHalfOpenSet;

        if (SetMaxNumberOfServers == 0)
            MaxNumberOfServers = Cluster.DefaultPortMaxServers;
        if (SetStickyTime == 0) {
            StickyTime = Cluster.DefaultPortStickyTime;
            // A nonzero inherited sticky time is flagged as set for a port not yet in the
            // cluster, so the add takes it; a set on an existing port keeps the port's own.
            if (StickyTime != 0 && null == Cluster.getPort(newid))
                SetStickyTime = 1;
        }
        // An unflagged sticky mask goes back to 32, not to a cluster value.
        if (0 == SetStickyBits)
            iStickyBits = STICKY_BITS_DEFAULT;
        // The special FTP and telnet timeouts apply here only in KND mode, on a non-CBR port and
        // with equal executor and cluster defaults; in all other cases the cluster default is
        // used.
        if (SetStaleTimeout == 0) {
            if (Cluster.MyExecutor.DefaultPortStaleTimeout
                == Cluster.DefaultPortStaleTimeout
                && SRV_ConfigServer.modeKND()
                && 2 != getMethod()) {
                // common default stale timeout
                if (PortNumber == FTPPortNumDefault)
                    StaleTimeout = FTPStaleTimeoutDefault;
                else if (PortNumber == TelnetPortNumDefault)
                    StaleTimeout = TelnetStaleTimeoutDefault;
                else
                    StaleTimeout = Cluster.DefaultPortStaleTimeout;
            }
            else
                StaleTimeout = Cluster.DefaultPortStaleTimeout;
        }
        if (SetWeightBound == 0)
            WeightBound = Cluster.DefaultPortWeightBound;
        if (SetType == 0)
            Type = Cluster.DefaultPortType;
        // An unflagged method always becomes MAC, even in WTE mode, where the no-argument
        // constructor chose CBR.
        if (SetMethod == 0)
            iMethod = 0;
        if (SetReplicate == 0)
            Replicate = Cluster.DefaultPortReplicate;
        // With no cross port given, the port points at itself, which MakeCrossPortScript treats as
        // not linked.
        if (SetCrossPort == 0)
            iCrossPort = PortNumber;

        return 0;
    }

    /**
     * Sends this record's current values and flags to the executor as they are and returns its
     * code.
     */
    public int setStatus() {
        return SRV_ConfigServer.api.setPortStatus(this);
    }

    /**
     * In KND or WTE mode, turns each flag still at 1 into an error message; Update calls it after
     * the executor has had its chance to clear them. The cross port and max half-open flags are
     * not checked, and other modes return an empty vector.
     */
    public RMI_ResponseVector printErrors() {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();

        // report any fields that are still marked as set
        if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
            if (SetMaxNumberOfServers == 1)
                ResponseVector.addError("INVALID_PORT_MAXNUMBEROFSERVERS");
            if (SetStickyTime == 1)
                ResponseVector.addError("INVALID_PORT_STICKYTIME");
            if (SetAffinityType == 1)
                ResponseVector.addError("INVALID_AFFINITYTYPE_NOT_CBR");
            if (SetStickyBits == 1)
                ResponseVector.addError("INVALID_PORT_STICKYBITS");
            if (SetStaleTimeout == 1)
                ResponseVector.addError("INVALID_PORT_STALETIMEOUT");
            if (SetWeightBound == 1)
                ResponseVector.addError("INVALID_PORT_WEIGHTBOUND");
            if (SetType == 1)
                ResponseVector.addError("INVALID_PORT_TYPE");

            if (SetMethod == 1)
                ResponseVector.addError("INVALID_PORT_METHOD");
            if (SetReplicate == 1)
                ResponseVector.addError("INVALID_PORT_REPLICATE");
        }

        return ResponseVector;
    }

    /**
     * Counts ServerTable directly rather than reading the NumServers counter.
     */
    public int getNumServers() {
        return ServerTable.size();
    }

    /**
     * These string getters give the text that MakeScript compares with the cluster's default
     * strings.
     */
    public String getMaxServers() {
        return Integer.toString(MaxNumberOfServers);
    }

    public String getStickyTime() {
        return Integer.toString(StickyTime);
    }

    /**
     * 2 gives "ssl"; 1 and any other value give "address".
     */
    public String getAffinityType() {
        String afftype;
        switch (AffinityType) {
            case 1 :
                afftype = "address";
                break;
            case 2 :
                afftype = "ssl";
                break;
            default :
                afftype = "address";
        }
        return afftype;
    }

    public String getStaleTimeout() {
        return Integer.toString(StaleTimeout);
    }

    public String getWeightBound() {
        return Integer.toString(WeightBound);
    }

    public String getStickyBits() {
        return Integer.toString(iStickyBits);
    }

    public String getCrossPort() {
        return Integer.toString(iCrossPort);
    }

    public String getPortNumber() {
        return Integer.toString(PortNumber);
    }

    public int getNumHalfOpen() {
        return iNumHalfOpen;
    }

    public int getMaxHalfOpen() {
        return iMaxHalfOpen;
    }

    /**
     * Accepts zero and any positive number, stores it and raises the flag. A value of -6 or a
     * negative value adds INVALID_PORT_MAXHALFOPEN and returns -1. Unlike the private overload, it
     * does not notify the executor.
     */
    public int setMaxHalfOpen(String num, RMI_ResponseVector rspVector) {
        int iNum = CMN_Utilities.StringToInt(num);
        if ((iNum != -6) && (iNum >= 0)) {
            this.iMaxHalfOpen = iNum;
            this.SetMaxHalfOpen = 1;
            return 0;
        }
        else {
            rspVector.addError("INVALID_PORT_MAXHALFOPEN");
            return -1;
        }
    }

    /**
     * Used by Update once the executor accepts the value; it also turns on half-open checking in
     * the executor and raises the flag.
     */
    private void setMaxHalfOpen(int maxHalfOpen) {
        this.iMaxHalfOpen = maxHalfOpen;
        SRV_ConfigServer.TheExecutor.setCheckingForHalfOpens();
        this.SetMaxHalfOpen = 1;
    }

    public boolean calledHalfOpenAlertScript() {
        return this.bCalledHalfOpenAlertScript;
    }

    public void setCalledHalfOpenAlertScript(boolean calledScript) {
        bCalledHalfOpenAlertScript = calledScript;
    }

    /**
     * Counts consecutive intervals over the half-open limit; the caller compares the returned
     * count with its threshold and calls attackCntClear when an interval stays under it.
     */
    public int attackCntIncNReturn() {
        ++iAttackCnt;
        return iAttackCnt;
    }

    public void attackCntClear() {
        iAttackCnt = 0;
    }

    public boolean getConnectionInfoFromUserspace() {
        return bConnectionInfoFromUserspace;
    }

    /**
     * Returns "both" for any value other than 1 or 2; MakeScript compares this text with the
     * cluster's getPortType.
     */
    public String getType() {
        switch (Type) {
            case 1 :
                return "tcp";
            case 2 :
                return "udp";
        }
        return "both";
    }

    /**
     * Only counts above zero are accepted; 0, -6 and negatives add
     * INVALID_PORT_MAXNUMBEROFSERVERS.
     */
    public int setMaxNumberOfServers(String num, RMI_ResponseVector rspVector) {
        int iNum = CMN_Utilities.StringToInt(num);
        if ((iNum != -6) && (iNum > 0)) {
            this.MaxNumberOfServers = iNum;
            this.SetMaxNumberOfServers = 1;
            return 0;
        }
        else {
            rspVector.addError("INVALID_PORT_MAXNUMBEROFSERVERS");
            return -1;
        }
    }

    /**
     * Zero is a valid sticky time here, unlike the max servers or stale timeout values; only -6
     * and negatives are refused.
     */
    public int setStickyTime(String num, RMI_ResponseVector rspVector) {
        int iNum = CMN_Utilities.StringToInt(num);
        if ((iNum != -6) && (iNum >= 0)) {
            this.StickyTime = iNum;
            this.SetStickyTime = 1;
            return 0;
        }
        else {
            rspVector.addError("INVALID_PORT_STICKYTIME");
            return -1;
        }
    }

    /**
     * The parsed result plus one is stored, so that 1 and 2 line up with the address and ssl cases
     * in getAffinityType; a result outside 0..2 is refused.
     */
    public int setAffinityType(String string, RMI_ResponseVector rspVector) {
        int afftype =
            CMN_Utilities.ParseArguments(
                string,
                "address  ssl");
        if (afftype < 0 || afftype > 2) {
            rspVector.addError("INVALID_PORT_AFFINITYTYPE");
            return -1;
        }
        this.AffinityType = (char) (afftype + 1);
        this.SetAffinityType = 1;
        return 0;
    }

    /**
     * Only the four byte-aligned mask sizes pass, so 12 or 0 add INVALID_PORT_STICKYBITS and leave
     * the mask and flag unchanged.
     */
    public int setStickyBits(String num, RMI_ResponseVector rspVector) {

        int iNum = CMN_Utilities.StringToInt(num);
        if (iNum != -6
            && (iNum == 8 || iNum == 16 || iNum == 24 || iNum == 32)) {
            this.iStickyBits = iNum;
            this.SetStickyBits = 1;
            return 0;
        }

        rspVector.addError("INVALID_PORT_STICKYBITS");
        return -1;
    }

    /**
     * The timeout must be a positive number; 0, -6 and negatives are refused.
     */
    public int setStaleTimeout(String num, RMI_ResponseVector rspVector) {
        int iNum = CMN_Utilities.StringToInt(num);

        if ((iNum != -6) && (iNum > 0)) {
            this.StaleTimeout = iNum;
            this.SetStaleTimeout = 1;
            return 0;
        }

        rspVector.addError("INVALID_PORT_STALETIMEOUT");
        return -1;
    }

    public void incrementActiveConnections() {
        ActiveConnections++;
    }

    /**
     * Stops at zero: an extra decrement is logged at level 4 and the count is set back to 0
     * instead of going negative.
     */
    public void decrementActiveConnections() {
        ActiveConnections--;
        if (ActiveConnections < 0) {
            ActiveConnections = 0;
            SRV_ConfigServer.log(
                4,
                "CMNPort tried to decrement zero Active Connections counter\n");
        }
    }

    /**
     * Any positive bound is accepted, except that RPE mode caps it at 10; for example, 15 in RPE
     * mode adds INVALID_CLUSTER_PORTWEIGHTBOUND.
     */
    public int setWeightBound(String num, RMI_ResponseVector rspVector) {
        int iNum = CMN_Utilities.StringToInt(num);

        if (iNum != -6 && iNum > 0) {
            if (SRV_ConfigServer.modeRPE()
                && iNum > 10) {
                rspVector.addError("INVALID_CLUSTER_PORTWEIGHTBOUND");
                return -1;
            }
            this.WeightBound = iNum;
            this.SetWeightBound = 1;
            return 0;
        }

        rspVector.addError("INVALID_PORT_WEIGHTBOUND");
        return -1;
    }

    /**
     * Outside KND mode, rescans the servers: NumNodesDown counts weights of zero or less, and
     * MaxWeight takes the largest weight. For example, weights 0, 7 and 3 give MaxWeight 7 and
     * NumNodesDown 1. Each rule's server set then recomputes its own maximum.
     */
    public void setMaxWeightEtc() {
        /* Adjust port max supported weight, count nodes that are down */
        if (SRV_ConfigServer.modeKND())
            return;

        MaxWeight = 0;
        NumNodesDown = 0;

        CMNServer ASrv;
        Enumeration EServerTable = ServerTable.elements();
        while (EServerTable.hasMoreElements()) {
            ASrv = (CMNServer) EServerTable.nextElement();
            if (0 >= ASrv.getWeight())
                NumNodesDown++;

            if (ASrv.getWeight() > MaxWeight)
                MaxWeight = ASrv.getWeight();
        }

        // With no positive weight, bound 20 gives 10, and bound 1 gives 0, which is raised to 1,
        // so MaxWeight is never left at 0.
        if (0 == MaxWeight) {
            // fall back to half the weight bound, at least 1
            MaxWeight = WeightBound / 2;
            if (0 == MaxWeight)
                MaxWeight = 1;
        }

        CMNRule ThisRuleRec;
        Enumeration ERuleSet = RuleSet.elements();
        while (ERuleSet.hasMoreElements()) {
            ThisRuleRec = (CMNRule) ERuleSet.nextElement();
            ThisRuleRec.getServerSet().setMaxWeight();
        }

    }

    /**
     * Any positive port number is stored with its flag raised. The cluster-level cross-port checks
     * happen later in updatePortValues and in the executor.
     */
    public int setCrossPort(String string, RMI_ResponseVector rspVector) {
        int crossPort = CMN_Utilities.StringToInt(string);

        if (crossPort == -6 || crossPort <= 0) {
            rspVector.addError("INVALID_PORT_NUM", string );
            return -1;
        }

        iCrossPort = crossPort;
        SetCrossPort = 1;
        return 0;
    }

    /**
     * The parsed result plus one is stored, so tcp, udp and both become 1, 2 and 3, matching
     * getType's cases.
     */
    public int setType(String string, RMI_ResponseVector rspVector) {
        int type =
            CMN_Utilities.ParseArguments(
                string,
                "tcp udp both");
        if (type < 0 || type > 2) {
            rspVector.addError("INVALID_PORT_TYPE");
            return -1;
        }
        this.Type = (char) (type + 1);
        this.SetType = 1;
        return 0;
    }

    /**
     * The protocol is trimmed and upper-cased before comparing. MBL mode takes only POP3 or IMAP
     * and WTE mode only HTTP/HTTPS. Anything else, or any protocol in another mode, adds
     * INVALID_PROXY_PROTOCOL and returns -1.
     */
    public int addProxy(String startString, RMI_ResponseVector rspVector) {
        int rc = -1;

        String sProtocol = startString.trim().toUpperCase();

        // MBL allows POP3 or IMAP
        if (SRV_ConfigServer.modeMBL()
            && (sProtocol.equals("POP3")
                || sProtocol
                    .equals("IMAP"))) {
            sProxyProtocol = sProtocol;
            rc = 0;
        }
        // WTE allows HTTP/HTTPS
        else if (SRV_ConfigServer.modeWTE()
            && sProtocol
                .equals("HTTP/HTTPS")) {
            sProxyProtocol = sProtocol;
            rc = 0;
        }

        if (rc != 0)
            rspVector.addError("INVALID_PROXY_PROTOCOL");

        return rc;
    }

    /**
     * Only the value 1 changes, to -1; every other value is left as it is.
     */
    public void updateStickyPftp() {
        if (StickyPftp == 1)
            StickyPftp = -1;

    }

    public CMNRule getRule(String ruleName) {
        return RuleSet.findRule(ruleName);
    }

    /**
     * The Set byte goes to 1 the first time the switch turns on and stays there when it is later
     * turned off.
     */
    public void setConnectionInfoFromUserspace(boolean newvalue) {
    	this.bConnectionInfoFromUserspace = newvalue;
    	if (bConnectionInfoFromUserspace)
    		this.ConnectionInfoFromUserspaceSet = 1;
    }

    /**
     * Builds the port add command followed by one set line for each value that differs from the
     * cluster default. This port's servers and then its rules follow, so the servers are added
     * before the rules that use them.
     */
    public String MakeScript() {
        String Script;
        String command;
        String post;

        Script = new String("");

        post = CMNExecutorInterface.ScriptPrefix();

        command = SRV_ConfigServer.getControlCommand();

        // Modality 1 emits a plain add, modality 2 adds the proxy protocol, and any other modality
        // adds a method clause unless the method is mac.
        switch (SRV_ConfigServer.iModality ) {
            case 1:
                Script +=
                    "\n\n" + post + command + " " + "port" + " " + "add" + " " +
                    ClusterAddress+":"+PortNumber;
                break;

            case 2:
                Script +=
                    "\n\n" + post + command + " " + "port" + " " + "add" + " " +
                    ClusterAddress+":"+PortNumber + " " + "protocol" + " " + sProxyProtocol;
                break;

             default:
                Script +=
                    "\n\n" + post + command + " " + "port" + " " + "add" + " " +
                    ClusterAddress+":"+PortNumber;
               if (getMethodCommand(iMethod)!="mac")
                    Script +=" method "+getMethodCommand(iMethod);
                break;
        }

        // check for nondefault
        if (!getMaxServers().equals(MyCluster.getPortMaxServers()))
            Script += "\n"
                + post + command + " "
                + "port" + " "
                + "set" + " "
                + ClusterAddress+":"+PortNumber + " "
                + "maxservers" + " "
                + getMaxServers();
        // Each set line compares string forms against the cluster's default strings, and stale
        // timeout is left out in RPE mode.
        if (!SRV_ConfigServer.modeRPE()
            && !getStaleTimeout().equals(MyCluster.getPortStaleTimeout()))
            Script += "\n"
                + post + command + " "
                + "port" + " "
                + "set" + " "
                + ClusterAddress+":"+PortNumber + " "
                + "staletimeout" + " "
                + getStaleTimeout();
        if (!getStickyTime().equals(MyCluster.getPortStickyTime()))
            Script += "\n"
                + post + command + " "
                + "port" + " "
                + "set" + " "
                + ClusterAddress+":"+PortNumber + " "
                + "stickytime" + " "
                + getStickyTime();
        // Sticky mask is compared with the fixed default of 32 rather than a cluster value.
        if (!getStickyBits().equals(Integer.toString(STICKY_BITS_DEFAULT)))
            Script += "\n"
                + post + command + " "
                + "port" + " "
                + "set" + " "
                + ClusterAddress+":"+PortNumber + " "
                + "stickymask" + " "
                + getStickyBits();
        if (!getWeightBound().equals(MyCluster.getPortWeightBound()))
            Script += "\n"
                + post + command + " "
                + "port" + " "
                + "set" + " "
                + ClusterAddress+":"+PortNumber + " "
                + "weightbound" + " "
                + getWeightBound();
        if (!getType().equals(MyCluster.getPortType()))
            Script += "\n"
                + post + command + " "
                + "port" + " "
                + "set" + " "
                + ClusterAddress+":"+PortNumber + " "
                + "porttype" + " "
                + getType();

        // Max half-open has no cluster default, so any nonzero value is written.
        if (this.iMaxHalfOpen != 0)
           Script += "\n"
              + post + command + " "
              + "port" + " "
              + "set" + " "
              + ClusterAddress+":"+PortNumber + " "
              + "maxhalfopen" + " "
              + String.valueOf(this.iMaxHalfOpen);

        // append servers and rules
        Object ServerTableObject;
        Enumeration e = ServerTable.elements();

        while (e.hasMoreElements()) {
            ServerTableObject = e.nextElement();
            Script += ((CMNServer) ServerTableObject).MakeScript();
        }

        Object RuleTableObject;
        Enumeration f = RuleSet.elements();
        while (f.hasMoreElements()) {
            RuleTableObject = f.nextElement();
            Script += ((CMNRule) RuleTableObject).MakeScript();
        }

        return Script;
    }//makescript

    /**
     * In KND mode only, emits a crossport set line when the cross port differs from the port's own
     * number; the command name is the fixed "ndcontrol" rather than getControlCommand.
     */
    public String MakeCrossPortScript() {
        String Script;
        String command;
        String post;

        Script = new String("");

        post = CMNExecutorInterface.ScriptPrefix();

        command = "ndcontrol";


        if (SRV_ConfigServer.modeKND()) {
           if (!getCrossPort().equals(getPortNumber()))
              Script += "\n"
                + "\n"
                + post + command + " "
                + "port" + " "
                + "set" + " "
                + ClusterAddress+":"+PortNumber + " "
                + "crossport" + " "
                + getCrossPort();
        }

        return Script;
    }  // MakeCrossPortScript


    /**
     * Joins rule names with "+", for example "r1+r2"; an empty RuleSet gives the empty string, and
     * the first name is taken before the loop so no leading "+" appears.
     */
    public String RulesList()// get a list of rules, + sign separated
        {
        String Names = new String("");

        if (RuleSet.isEmpty())
            return Names;

        Enumeration e = RuleSet.elements();
        CMNRule TempRule = (CMNRule) e.nextElement();
        Names += TempRule.RuleName();

        while (e.hasMoreElements()) {
            TempRule = (CMNRule) e.nextElement();
            Names += "+" + TempRule.RuleName();
        }

        return Names;
    }

    /**
     * Passes the server list to the named rule's InsertServers, or reports UNKNOWN_RULE.
     */
    public RMI_ResponseVector RuleInsertServer(
        CMNRule RuleRec,
        Vector savelist2) {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();
        CMNRule TempRule;

        if (null != (TempRule = RuleSet.findRule(RuleRec.RuleName()))) {
            ResponseVector.addVector(TempRule.InsertServers(savelist2));
        }
        else
            ResponseVector.addError("UNKNOWN_RULE", RuleRec.RuleName());

        return ResponseVector;
    }

    /**
     * Passes the server list to the named rule's DeleteServers, or reports UNKNOWN_RULE.
     */
    public RMI_ResponseVector RuleDeleteServer(
        CMNRule RuleRec,
        Vector savelist2) {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();
        CMNRule TempRule;

        if (null != (TempRule = RuleSet.findRule(RuleRec.RuleName())))
            ResponseVector.addVector(TempRule.DeleteServers(savelist2));
        else
            ResponseVector.addError("UNKNOWN_RULE", RuleRec.RuleName());

        return ResponseVector;
    }

    /**
     * Asks every rule to drop server key s and gathers their responses; an empty RuleSet gives an
     * empty vector.
     */
    public RMI_ResponseVector RuleSetRemoveServer(String s) {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();

        if (RuleSet.isEmpty())
            return ResponseVector;

        Enumeration e = RuleSet.elements();
        CMNRule ThisRule;

        while (e.hasMoreElements()) {
            ThisRule = (CMNRule) e.nextElement();
            ResponseVector.addVector(ThisRule.DeleteAServer(s));
        }
        return ResponseVector;
    }

    /**
     * Despite the name, keeps the numerically largest priority, starting from -9. For example,
     * priorities 2 and 5 give 5, and no rules, or only priorities below -9, give -9.
     */
    public int getLowestRulePriority() {
        int LowestPriority = -9;
        int ThisRulePriority;

        Enumeration e = RuleSet.elements();
        CMNRule TempRule;

        while (e.hasMoreElements()) {
            TempRule = (CMNRule) e.nextElement();
            ThisRulePriority = TempRule.getPriority();
            if (LowestPriority < ThisRulePriority)
                LowestPriority = ThisRulePriority;
        }
        return LowestPriority;
    }

    /**
     * Returns RULE_PRIORITY_EXISTS at the first rule with an equal priority, and an empty vector
     * otherwise.
     */
    public RMI_ResponseVector checkRulePriority(int priority) {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();

        Enumeration e = RuleSet.elements();
        CMNRule TempRule;

        while (e.hasMoreElements()) {
            TempRule = (CMNRule) e.nextElement();
            if (priority == TempRule.getPriority()) {
                ResponseVector.addError("RULE_PRIORITY_EXISTS");
                return ResponseVector;
            }
        }
        return ResponseVector;
    }

    /**
     * Returns RULE_SERVICE_TOS_EXISTS at the first rule whose ServiceTOS equals tos; tos must not
     * be null.
     */
    public RMI_ResponseVector checkRuleServiceTOS(String tos) {
        RMI_ResponseVector ResponseVector = new RMI_ResponseVector();
        String sThisTOS;

        Enumeration e = RuleSet.elements();
        CMNRule TempRule;

        while (e.hasMoreElements()) {

            TempRule = (CMNRule) e.nextElement();

            sThisTOS = TempRule.ServiceTOS();
            if (tos.equals(sThisTOS)) {
                ResponseVector.addError("RULE_SERVICE_TOS_EXISTS");
                return ResponseVector;
            }

        }
        return ResponseVector;
    }

    /**
     * Stores the new rate and pushes this port to the executor with setPortCPS.
     */
    public void updateConnectionsPerSecond(int connectionsPerSecond) {
        this.iConnectionsPerSecond = connectionsPerSecond;

        SRV_ConfigServer.api.setPortCPS(this);
    }

    public void updateSumServerWeights(int sumServerWeights) {
        this.iSumServerWeights = sumServerWeights;
    }

    public void updateUpServers(int upServers) {
        this.iUpServers = upServers;
    }

    /**
     * Return the server with the matching server cookie ID
     */
    public CMNServer getServerFromCookieID(String cookieID) {
       // Only WTE-mode servers added through InsertServer are in this table, so in other modes the
       // lookup returns null.
       return (CMNServer) _htCookies.get(cookieID);
    }

    // master=slave/slave check
    public  int updatePortValues(CMNCluster cluster, String port,
                                 byte SetCrossPort, byte SetType,
                                 RMI_ResponseVector ResponseVector )
    {
        // apport is the port already in cluster under the given number, or this record when there
        // is none or cluster or port is null. SetCrossPort and SetType here are the parameters,
        // which hide the fields of the same name, while SetStickyTime below is this record's
        // field. The method returns 0 or -1, with errors in ResponseVector.
        CMNPort apport = this;
        CMNPort slport = null;

        if(  (cluster != null) && (port != null) )
            slport = cluster.getPort(port);

        if( slport != null )
            apport = slport;

        // Attaches this record to cluster before MyCluster is used below; a null cluster with
        // either flag raised would fail at the MyCluster calls.
        this.MyCluster = cluster;

        // Modality=KND,apport as a master port setting conflict crossport as
        // a slave port setting
        if ( SetCrossPort == 1) {

             // A cross port cannot be set on a CBR port; otherwise the cluster's checkForCrossPort
             // must return no errors for the requested cross port.
             if( apport.iMethod == 2) {
                 ResponseVector.addError("INVALID_KCBR_CROSSPORT" );
                 return -1;
             }

             Vector errList = this.MyCluster.checkForCrossPort(this.iCrossPort);

             if (errList.size()!=0) {
                  ResponseVector.addVector(errList);
                  return -1;
             }

        }

        // Modality=KND,apport as a slave port setting conflict master port
        // setting
        if ((apport.iMethod == 1) ||
            (apport.iMethod == 2)) {

             // On a NAT or CBR port an explicit type must be tcp (1), and an unsupplied type is
             // forced to tcp.
             if ( SetType == 1 ) {

                  if ( ( Type != ( char) 1) && (apport.iMethod ==
                       1 ) ) {
                       ResponseVector.addError("INVALID_PORT_TYPE_NAT");
                       return -1;
                  }
                  if (  ( Type != ( char) 1) && (apport.iMethod ==
                        2) ){
                        ResponseVector.addError("INVALID_PORT_TYPE_CBR");
                        return -1;
                  }
             }
             else Type = ( char ) 1;
         }

         // A positive sticky time on a CBR master is refused when any of the master's rules
         // already has affinity.
         if ( (SetStickyTime == 1)) {
              CMNPort master = this.MyCluster.getPort(port);

              if (master != null && master.getMethod() ==
                  2 && 0 < StickyTime ) {
                  if (checkForRuleAffinity(master)) {
                     ResponseVector.addError("ERROR_RULE_AFF_ENABLED");
                     return -1;
                  }
              }
         }

         return 0;
    }

    // check for a rule with affinity on specified master port
    public boolean checkForRuleAffinity(CMNPort newport)
    {

        // True only for a CBR port with at least one rule whose getWhatAffinity text is not
        // "none"; any other port gives false.
        if ( (newport.getMethod() == 2) &&
           !newport.RuleSet.isEmpty()) {

                Enumeration e = newport.RuleSet.elements();
                CMNRule TempRule;

                while (e.hasMoreElements()) {
                    TempRule = (CMNRule) e.nextElement();
                    String affinity =  TempRule.getWhatAffinity();
                    /* Rule has ServerAffinity? */
                    if (!affinity.equals("none")) {
                        return true;
                    }
                }

        }

        return false;

    }  // checkForRuleAffinity

    /**
     * Deletes the metrics of every server on the port while leaving the servers in place.
     */
    public void PDeleteMetrics() {
        CMNServer oServer;

        Enumeration e = ServerTable.elements();
        while (e.hasMoreElements()) {
            oServer = (CMNServer) e.nextElement();
            oServer.SDeleteMetrics();
        }
    }

  /** Returns true if this port has any content dependent rules or
      rules with affinity
  */
  public boolean hasContentDependentChildren() {

      // A null RuleSet yields a null enumeration and the method returns false. A rule counts when
      // its type is 6 or its WhatAffinity is nonzero, and the first such rule ends the scan.
      Enumeration e = (RuleSet==null)?null:RuleSet.elements();
      while (e!=null && e.hasMoreElements()) {
          CMNRule rule = (CMNRule)e.nextElement();
          if (rule.getRuleType() == 6)
              return true;
          else if (rule.WhatAffinity != 0)
              return true;
      }

      return false;
   }

}
