/*
 * Exposes a native executor library to Java through one wrapper per operation, most of them
 * forwarding to a synchronized native twin. Each checked wrapper reads the static _initialized
 * flag and, when it is set, passes its arguments unchanged to the twin. When the flag is clear it
 * returns a fixed fallback: -99 for int results, null for most String results and "FAILURE" for
 * stopExecutor. The static initializer decides at class load, from the server mode and the OS
 * name, whether libraries are loaded and the flags set. initialize() is a later path that also
 * handles the WTE user-space executor, and uninitialize() clears the flag again. Both flags are
 * static, so every instance sees the same state.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRVHOInfo;
import com.ibm.internet.nd.server.SRVHaInfo;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * Holds no per-instance state that the wrappers use; a maintainer adding a wrapper should keep the
 * same shape, checking initialized() first and forwarding to a synchronized native.
 */
public class CMNExecutorInterface implements CMN_KernelInterface
{
String COPYRIGHT =
"(C) Copyright Example Vendor 1997, All Rights Reserved.\n";

  // We need to keep track of whether we've been initialized
  public static boolean _initialized = false;
  /**
   * _loaded records that a library load and platform check already succeeded, which lets
   * initialize() skip reloading and only reopen the gate; both fields are public and non-final, so
   * any code can flip them.
   */
  public static boolean _loaded = false;

 static {
   int CMNExecutorStart_LoadError=0;

    // Only KND mode loads libraries here; in WTE mode nothing runs and both flags stay false until
    // initialize(); in any other mode the flags are set with no library loaded by this class.
    if (SRV_ConfigServer.modeKND()) {

      // The executor start library is required; the process exits without it
      try {
        // UnsatisfiedLinkError is an Error, not an Exception, which is why Error is caught here.
        System.loadLibrary("CMNExecutorStart");
      } catch (Error CMNExecutorStart_exception) {
        SRV_ConfigServer.log(
          "Error: unable to load CMNExecutorStart library\n");
        // Exiting here means class loading never completes when the start library is missing, so
        // no wrapper of this class can ever be reached in that process.
        System.exit(1);
      }

      if (0 == CMNExecutorStart_LoadError) {
        try {
          // The interface library is loaded before solarisUpNative or linuxUpNative is called,
          // because calling a native method before its library is loaded throws
          // UnsatisfiedLinkError.
          System.loadLibrary("CMNExecutorInterface");
          // Load the proper driver interface
          if (SRV_ConfigServer.sOsName.equals("Solaris") ||
              SRV_ConfigServer.sOsName.equals("SunOS")) {
            // Only a return of exactly 1 opens the gate; any other value leaves both flags false,
            // so every checked wrapper then returns its fallback, for example -99 from removeHost.
            if (solarisUpNative() == 1) {
              _initialized = true;
              _loaded = true;
            }
          }
          else if (SRV_ConfigServer.sOsName.equals("Linux")) {
            if (linuxUpNative() == 1) {
              _initialized = true;
              _loaded = true;
            }
          }
          else {
            // OS names other than Solaris, SunOS and Linux skip the driver probe entirely and are
            // marked ready as soon as the library loads.
            _initialized = true;
            _loaded = true;
          }
        } catch (Error e) {
          SRV_ConfigServer.log("Error: unable to load CMNExecutorInterface library\n");
          SRV_ConfigServer.log("Error = " + e.toString());
        } catch (Exception ee) {
          SRV_ConfigServer.log("Exception: unable to load CMNExecutorInterface library\n");
          SRV_ConfigServer.log("Exception = " + ee.toString());
        }
      }
    }  // SRV_ConfigServer.modeKND()
    else if (!SRV_ConfigServer.modeWTE()) {
      _initialized = true;
      _loaded = true;
    }
  }  // static

  /**
   * Every checked wrapper calls this on each invocation, not once, so uninitialize() and
   * initialize() change wrapper behavior for all later calls.
   */
  public boolean initialized() { return _initialized; }

  /**
   * Skips the initialized() check and calls native code directly, so it needs the library loaded;
   * without it the call throws UnsatisfiedLinkError instead of returning a fallback.
   */
  public int isLoaded() {
    return isLoadedNative();
  }

  public synchronized native int isLoadedNative();

  /**
   * Shows the pattern most wrappers follow: the native result is returned as is, and -99 is
   * returned only when the gate is closed, so callers must handle -99 as well as whatever codes
   * the native side returns.
   */
  public int removeHost(String hostName) {
    if (initialized())
      return removeHostNative(hostName);
    else
      return -99;
  }

  /**
   * Being synchronized, the native twins called through one instance run one at a time;
   * checkMax*Native, setInterfacesNative and the two private natives at the end take no such lock.
   */
  public synchronized native int removeHostNative(String hostName);

  public int setHostDown(String hostName) {
    if (initialized())
      return setHostDownNative(hostName);
    else
      return -99;
  }

  public synchronized native int setHostDownNative(String hostName);

  public int setHostUp(String hostName) {
    if (initialized())
      return setHostUpNative(hostName);
    else
      return -99;
  }

  public synchronized native int setHostUpNative(String hostName);

  public int setPortWeights(String clusterAddr, String portStr,
                            String weightStr) {
    if (initialized())
      return setPortWeightsNative(clusterAddr, portStr, weightStr);
    else
      return -99;
  }

  public synchronized native int setPortWeightsNative(String clusterAddr, String portStr,
                                                      String weightStr);

  /**
   * Returns null rather than -99 when closed because the result is a String, so callers must
   * null-check before using it.
   */
  public String updateKernel() {
    if (initialized())
      return updateKernelNative();
    else
      return null;
  }

  public synchronized native String updateKernelNative();

  /**
   * Unlike the other String wrappers, the closed-gate fallback here is a non-null "FAILURE"
   * string, so callers can compare the result with equals without a null check.
   */
  public String stopExecutor() {
    if (initialized())
      return stopExecutorNative();
    else
      return new String("FAILURE");
  }

  public synchronized native String stopExecutorNative();

  public int getExecutorReport(CMNExecutor exec) {
    if (initialized())
      return getExecutorReportNative(exec);
    else
      return -99;
  }

  public synchronized native int getExecutorReportNative(CMNExecutor exec);

  public int setExecutorStatus(CMNExecutor exec) {
    if (initialized())
      return setExecutorStatusNative(exec);
    else
      return -99;
  }

  public synchronized native int setExecutorStatusNative(CMNExecutor exec);

  public int setExecutorCPS(CMNExecutor exec) {
    if (initialized())
      return setExecutorCPSNative(exec);
    else
      return -99;
  }

  public synchronized native int setExecutorCPSNative(CMNExecutor exec);

  public int getExecutorStatus(CMNExecutor exec) {
    if (initialized())
      return getExecutorStatusNative(exec);
    else
      return -99;
  }

  public synchronized native int getExecutorStatusNative(CMNExecutor exec);

  public int addCluster(CMNCluster cluster) {
    if (initialized())
      return addClusterNative(cluster);
    else
      return -99;
  }

  public synchronized native int addClusterNative(CMNCluster cluster);

  public int removeCluster(CMNCluster cluster) {
    if (initialized())
      return removeClusterNative(cluster);
    else
      return -99;
  }

  public synchronized native int removeClusterNative(CMNCluster cluster);

  public int setClusterStatus(CMNCluster cluster) {
    if (initialized())
      return setClusterStatusNative(cluster);
    else
      return -99;
  }

  public synchronized native int setClusterStatusNative(CMNCluster cluster);

  public int getClusterStatus(CMNCluster cluster) {
    if (initialized())
      return getClusterStatusNative(cluster);
    else
      return -99;
  }

  public synchronized native int getClusterStatusNative(CMNCluster cluster);

  public int getClusterReport(CMNCluster cluster) {
    if (initialized())
      return getClusterReportNative(cluster);
    else
      return -99;
  }

  public synchronized native int getClusterReportNative(CMNCluster cluster);

  /**
   * The caller's StringBuffer is handed to native code as is; when the gate is closed the buffer
   * is left untouched and only -99 signals that nothing was written.
   */
  public int getClustersList(StringBuffer retList) {
    if (initialized())
      return getClustersListNative(retList);
    else
      return -99;
  }

  public synchronized native int getClustersListNative(StringBuffer retList);

  /**
   *  Used to (re)configure a cluster in the executor.
   */
  public int configureCluster(CMNCluster cluster) {
    if (initialized())
      return configureClusterNative(cluster);
    else
      return -99;
  }

  public synchronized native int configureClusterNative(CMNCluster cluster);

  /**
   *  Used to remove the cluster from the executor's configuration.
   */
  public int unconfigureCluster(CMNCluster cluster) {
    if (initialized())
      return unconfigureClusterNative(cluster);
    else
      return -99;
  }

  public synchronized
    native int unconfigureClusterNative(CMNCluster cluster);

  /**
   *  Used to report the configuration status of a cluster in the executor.
   */
  public int clusterConfigureStatus(CMNCluster cluster) {
    if (initialized())
      return clusterConfigureStatusNative(cluster);
    else
      return -99;
  }

  public synchronized
    native int clusterConfigureStatusNative(CMNCluster cluster);

  /**
   *  Used to retrieve the configuration information of a cluster.
   */
  public int getClusterConfigureInfo(CMNCluster cluster) {
    if (initialized())
      return getClusterConfigureInfoNative(cluster);
    else
      return -99;
  }

  public synchronized
    native int getClusterConfigureInfoNative(CMNCluster cluster);

  public int setClusterCPS(CMNCluster cluster) {
    if (initialized())
      return setClusterCPSNative(cluster);
    else
      return -99;
  }

  public synchronized native int setClusterCPSNative(CMNCluster cluster);

  public int addPort(CMNPort port) {
    if (initialized())
      return addPortNative(port);
    else
      return -99;
  }

  public synchronized native int addPortNative(CMNPort port);

  public int removePort(CMNPort port) {
    if (initialized())
      return removePortNative(port);
    else
      return -99;
  }

  public synchronized native int removePortNative(CMNPort port);

  public int setPortStatus(CMNPort port) {
    if (initialized())
      return setPortStatusNative(port);
    else
      return -99;
  }

  public synchronized native int setPortStatusNative(CMNPort port);

  public int getPortStatus(CMNPort port) {
    if (initialized())
      return getPortStatusNative(port);
    else
      return -99;
  }

  public synchronized native int getPortStatusNative(CMNPort port);

  public int getPortReport(CMNPort port) {
    if (initialized())
      return getPortReportNative(port);
    else
      return -99;
  }

  public synchronized native int getPortReportNative(CMNPort port);

  /**
   * As with getClustersList, portList is passed through for the native side to use and is not
   * touched when the gate is closed; hostname is not checked for null in Java.
   */
  public int getPortsList(String hostname, StringBuffer portList) {
    if (initialized())
      return getPortsListNative(hostname, portList);
    else
      return -99;
  }

  public synchronized native int getPortsListNative(String hostname,
                                                    StringBuffer portList);

  public int setPortCPS(CMNPort port) {
    if (initialized())
      return setPortCPSNative(port);
    else
      return -99;
  }

  public synchronized native int setPortCPSNative(CMNPort port);

  public int getHalfOpenInfo(SRVHOInfo hoinfo)
  {
    if (initialized())
      return getHalfOpenInfoNative(hoinfo);
    else
      return -99;
  }

  public native synchronized int getHalfOpenInfoNative(SRVHOInfo hoinfo);

  /**
   * hcnt and port are forwarded without range checks, so for example a negative hcnt reaches the
   * native side unchanged.
   */
  public int getAttackingAddrs(SRVHOInfo hoinfo, int hcnt, int port)
  {
    if (initialized())
      return getAttackingAddrsNative(hoinfo, hcnt, port);
    else
      return -99;
  }

  public native synchronized
    int getAttackingAddrsNative(SRVHOInfo hoinfo, int hcnt, int port);

  public int addServer(CMNServer server) {
    if (initialized())
      return addServerNative(server);
    else
      return -99;
  }

  public synchronized native int addServerNative(CMNServer server);

  public int removeServer(CMNServer server) {
    if (initialized())
      return removeServerNative(server);
    else
      return -99;
  }

  public synchronized native int removeServerNative(CMNServer server);

  public int setServerUp(CMNServer server) {
    if (initialized())
      return setServerUpNative(server);
    else
      return -99;
  }

  public synchronized native int setServerUpNative(CMNServer server);

  public int setServerDown(CMNServer server) {
    if (initialized())
      return setServerDownNative(server);
    else
      return -99;
  }

  public synchronized native int setServerDownNative(CMNServer server);

  public int getServerReport(CMNServer server) {
    if (initialized())
      return getServerReportNative(server);
    else
      return -99;
  }

  public synchronized native int getServerReportNative(CMNServer server);

  public int setServerStatus(CMNServer server) {
    if (initialized())
      return setServerStatusNative(server);
    else
      return -99;
  }

  public synchronized native int setServerStatusNative(CMNServer server);

  public int getServerStatus(CMNServer server) {
    if (initialized())
      return getServerStatusNative(server);
    else
      return -99;
  }

  public synchronized native int getServerStatusNative(CMNServer server);

  /**
   * value is forwarded unchanged; this wrapper and setServerWeights differ only in the native they
   * call.
   */
  public int getServerWeights(CMNServerWeights weights, int value) {
    if (initialized())
      return getServerWeightsNative(weights, value);
    else
      return -99;
  }

  public synchronized native int getServerWeightsNative(CMNServerWeights weights, int value);

  public int setServerWeights(CMNServerWeights weights, int value) {
    if (initialized())
      return setServerWeightsNative(weights, value);
    else
      return -99;
  }

  public synchronized native int setServerWeightsNative(CMNServerWeights weights, int value);

  /**
   * Both retList and the retCounters array belong to the caller and pass straight to native code;
   * with the gate closed neither is modified.
   */
  public int getServersList(String type1, int type2,
                            StringBuffer retList, int[] retCounters) {
    if (initialized())
      return getServersListNative(type1, type2, retList, retCounters);
    else
      return -99;
  }

  public synchronized native int getServersListNative(String type1, int type2,
                                                      StringBuffer retList, int[] retCounters);

  /**
   * Addresses and ports are plain ints here, and no conversion or validation is done in Java
   * before the native call.
   */
  public int allocateConnection(int srcAddr, int srcPort, int dstAddr,
                                int dstPort, int protocol, int flags) {
    if (initialized())
      return allocateConnectionNative(srcAddr, srcPort, dstAddr, dstPort, protocol, flags);
    else
      return -99;
  }

  public synchronized native int allocateConnectionNative(int srcAddr, int srcPort, int dstAddr,
                                                          int dstPort, int protocol, int flags);

  public int deallocateConnection(int srcAddr, int srcPort, int dstAddr,
                                  int dstPort, int protocol, int flags) {
    if (initialized())
      return deallocateConnectionNative(srcAddr, srcPort, dstAddr, dstPort, protocol, flags);
    else
      return -99;
  }

  public synchronized native
    int deallocateConnectionNative(int srcAddr, int srcPort, int dstAddr,
                                   int dstPort, int protocol, int flags);

  /**
   * Returns null when closed, like the other String wrappers except stopExecutor.
   */
  public String getAffinityInfo(int dstAddr, int clientAddr, int option) {
    if (initialized())
      return getAffinityInfoNative(dstAddr, clientAddr, option);
    else
      return null;
  }

  public synchronized native
    String getAffinityInfoNative(int dstAddr, int clientAddr, int option);

 /**
  * All nine ints are forwarded in the same order they arrive, so any change to the parameter order
  * must be made in both signatures together.
  */
 public String getConnectionInfo( int totalCnt, int hostCnt, int saddr,
                                  int daddr, int sport, int dport,
                                  int proto, int state, int callback) {
    if (initialized())
      return getConnectionInfoNative( totalCnt, hostCnt, saddr, daddr, sport,
                                      dport, proto, state, callback);
    else
      return null;
  }

  public synchronized native
    String getConnectionInfoNative(int totalCnt, int hostCnt, int saddr,
                                   int daddr, int sport, int dport,
                                   int proto, int state, int callback);

  /**
   * The option codes are forwarded unchanged; Java imposes no range, so meaning and validation
   * rest entirely with the native side.
   */
  public String xmisc(int option, int opt2, int opt3, int opt4)  {
    if (initialized())
      return xmiscNative(option, opt2, opt3, opt4);
    else
      return null;
  }

  public synchronized native
    String xmiscNative(int option, int opt2, int opt3, int opt4);

  public String xloglevel(int level)  {
    if (initialized())
      return xloglevelNative(level);
    else
      return null;
  }

  public synchronized native String xloglevelNative(int level);

  public String xlogfilter(int filter)  {
    if (initialized())
      return xlogfilterNative(filter);
    else
      return null;
  }

  public synchronized native String xlogfilterNative(int filter);

  /**
   * first and count pass through unchecked; for example xloghead(0, 0) still makes the native call
   * when the gate is open.
   */
  public String xloghead(int first, int count)  {
    if (initialized())
      return xlogheadNative(first, count);
    else
      return null;
  }

  public synchronized native String xlogheadNative(int first, int count);

  public String xlogtail(int last)  {
    if (initialized())
      return xlogtailNative(last);
    else
      return null;
  }

  public synchronized native String xlogtailNative(int last);

  public String xlogclear()  {
    if (initialized())
      return xlogclearNative();
    else
      return null;
  }

  public synchronized native String xlogclearNative();

  /**
   * Eight ints are forwarded positionally with no validation, so swapping two arguments at a call
   * site is not caught here.
   */
  public int xDOSAttack(int count, int age, int time, int mask, int size,
                        int port, int low, int high) {
    if (initialized())
       return xDOSAttackNative(count, age, time, mask, size, port, low, high);
    else
      return -99;
  }

  public synchronized native int xDOSAttackNative(int count, int age, int time,
                                                  int mask, int size,
                                                  int port, int low, int high);

  public int backupDel()  {
    if (initialized())
      return backupDelNative();
    else
      return -99;
  }

  public synchronized native int backupDelNative();

  public int delReach(String name)  {
    if (initialized())
      return delReachNative(name);
    else
      return -99;
  }

  public synchronized native int delReachNative(String name);

  public int addHB(String host, String addr)  {
    if (initialized())
      return addHBNative(host, addr);
    else
      return -99;
  }

  public synchronized native int addHBNative(String host, String addr);

  public int delHB(String host)  {
    if (initialized())
      return delHBNative(host);
    else
      return -99;
  }

  public synchronized native int delHBNative(String host);

  public int takeover(String host)  {
    if (initialized())
      return takeoverNative(host);
    else
      return -99;
  }

  public synchronized native int takeoverNative(String host);

  public int getHAInfo(SRVHaInfo info)  {
    if (initialized())
      return getHAInfoNative(info);
    else
      return -99;
  }

  public synchronized native int getHAInfoNative(SRVHaInfo info);

  /**
   * Not synchronized, unlike most natives here, so it does not take the instance lock.
   */
  public native void setInterfacesNative(int interfaceCount);
  /**
   * Returns nothing, so when the gate is closed the call is silently dropped and the caller gets
   * no sign that the interface count was not applied.
   */
  public void setInterfaces(int interfaceCount){
	  if (initialized())
		  setInterfacesNative(interfaceCount);
  }
  /**
   * Static so the static initializer can call them before any instance exists; both callers treat
   * only a return of 1 as success.
   */
  static public native int solarisUpNative();
  static public native int linuxUpNative();

  public int chgReach(int factor, int retry, int timeout)  {
    if (initialized())
      return chgReachNative(factor, retry, timeout);
    else
      return -99;
  }

  public synchronized native int chgReachNative(int factor, int retry, int timeout);

  public int backupAdd(int advrate, int deadgw, String back)  {
    if (initialized())
      return backupAddNative(advrate, deadgw, back);
    else
      return -99;
  }

  public synchronized native int backupAddNative(int advrate, int deadgw, String back);

  public int addReach(String name, String address, int ttl)  {
    if (initialized())
      return addReachNative(name, address, ttl);
    else
      return -99;
  }

  public synchronized native int addReachNative(String name, String address, int ttl);

  /**
   * The seven timer values travel as Strings with no parsing in Java, so malformed text is only
   * caught, if at all, by native code.
   */
  public int setTimers(String mnbT, String mxbT, String mnT, String mxT, String mnpT, String mxpT, String btT) {
    if (initialized())
      return setTimersNative(mnbT, mxbT, mnT, mxT, mnpT, mxpT, btT);
    else
      return -99;
  }

  public synchronized native int setTimersNative(String mnbT, String mxbT, String mnT, String mxT, String mnpT, String mxpT, String btT);

  /**
   * These natives are public and unsynchronized, so calling them directly bypasses both the
   * initialized() gate and the instance lock that the wrappers below rely on.
   */
  public native int checkMaxClustersNative(int maxClusterCount);
  public native int checkMaxPortsNative(int maxPortCount);
  public native int checkMaxServersNative(int maxServerCount);

  public int checkMaxClusters(int maxClusterCount) {
    if (initialized()) {
      return checkMaxClustersNative(maxClusterCount);
    }
    else {
      return -99;
    }
  }

  public int checkMaxPorts(int maxPortCount) {
    if (initialized()) {
      return checkMaxPortsNative(maxPortCount);
    }
    else {
      return -99;
    }
  }

  public int checkMaxServers(int maxServerCount) {
    if (initialized()) {
      return checkMaxServersNative(maxServerCount);
    }
    else {
      return -99;
    }
  }

  public int addRule(CMNRule rule) {
    if (initialized())
      return addRuleNative(rule);
    else
      return -99;
  }

  public synchronized native int addRuleNative(CMNRule rule);

  public int removeRule(CMNRule rule) {
    if (initialized())
      return removeRuleNative(rule);
    else
      return -99;
  }

  public synchronized native int removeRuleNative(CMNRule rule);

  public int setRuleStatus(CMNRule rule) {
    if (initialized())
      return setRuleStatusNative(rule);
    else
      return -99;
  }

  public synchronized native int setRuleStatusNative(CMNRule rule);

  public int getRuleStatus(CMNRule rule) {
    if (initialized())
      return getRuleStatusNative(rule);
    else
      return -99;
  }

  public synchronized native int getRuleStatusNative(CMNRule rule);

  public int getRuleReport(CMNRule rule) {
    if (initialized())
      return getRuleReportNative(rule);
    else
      return -99;
  }

  public synchronized native int getRuleReportNative(CMNRule rule);

  public int setRuleCPS(CMNRule rule) {
    if (initialized())
      return setRuleCPSNative(rule);
    else
      return -99;
  }

  public synchronized native int setRuleCPSNative(CMNRule rule);

  public int IsIPaddr(int address) {
    if (initialized())
      return IsIPaddrNative(address);
    else
      return -99;
  }

  public synchronized native int IsIPaddrNative(int address);

  public int addServertoRule(CMNRule rule, CMNServer server) {
    if (initialized())
      return addServertoRuleNative(rule, server);
    else
      return -99;
  }

  public synchronized native int addServertoRuleNative(CMNRule rule, CMNServer server);

  public int removeServerfromRule(CMNRule rule, CMNServer server) {
    if (initialized())
      return removeServerfromRuleNative(rule, server);
    else
      return -99;
  }

  public synchronized native int removeServerfromRuleNative(CMNRule rule, CMNServer server);

  public int getRulesList(String type1, int type2, StringBuffer retList) {
    if (initialized())
      return getRulesListNative(type1, type2, retList);
    else
      return -99;
  }

  public synchronized native int getRulesListNative(String type1, int type2, StringBuffer retList);

  public int serverDirectedAffinity(CMNAffinityInfo sdaInfo)  {
    if (initialized())
      return serverDirectedAffinityNative(sdaInfo);
    else
      return -99;
  }

  public synchronized native int serverDirectedAffinityNative(CMNAffinityInfo sdaInfo);

  public int getRuleServersList(CMNRule rule, StringBuffer servers) {
    if (initialized())
      return getRuleServersListNative(rule, servers);
    else
      return -99;
  }

  public synchronized native int getRuleServersListNative(CMNRule rule, StringBuffer servers);

/*************************************************************************************************/
/*
   ICMP info and interface APIs
*/
/**********************************************************************************************/
  public int getIcmpInfo(CMNIcmpInfo info) {
    // Same closed-gate result as the other int wrappers: -99 with info left untouched.
    if (initialized())
      return getIcmpInfoNative(info);
    else
      return -99;
  }
  public synchronized native int getIcmpInfoNative(CMNIcmpInfo info);

  public int setIcmpInfo(CMNIcmpInfo istruct) {
    if (initialized())
      return setIcmpInfoNative(istruct);
    else
      return -99;
  }
  public synchronized native int setIcmpInfoNative(CMNIcmpInfo istruct);

  public int getNicAddr(int flags) {
    if (initialized())
      return getNicAddrNative(flags);
    else
      return -99;
  }
  public synchronized native int getNicAddrNative(int flags);

  public int getInterfaceList(int host, CMNInterfaceList ifList) {
    if (initialized())
      return getInterfaceListNative(host, ifList);
    else
      return -99;
  }
  public synchronized native int getInterfaceListNative(int host, CMNInterfaceList ifList);
/*
*  User Space Executor Controls
*/
  public int startUserExecutor() {
    // Starting the user-space executor goes through the gate, while the process attach and detach
    // calls below do not.
    if (initialized())
      return startUserExecutorNative();
    else
      return -99;
  }
  public synchronized native int startUserExecutorNative();

  public int stopUserExecutor() {
    if (initialized())
      return stopUserExecutorNative();
    else
      return -99;
  }
  public synchronized native int stopUserExecutorNative();

  public int userExecutorProcessInit() {
    // This bypasses the initialized check in order to initialize
    // executor process
    return userExecutorProcessInitNative();
  }
  /**
   * initialize() also calls this native directly, after checking userExecutorStartedNative(), to
   * attach during WTE setup.
   */
  public synchronized native int userExecutorProcessInitNative();

  /**
   * Like userExecutorProcessInit, this runs with no gate check, so it reaches native code even
   * after uninitialize().
   */
  public int userExecutorProcessTerm() {
      return userExecutorProcessTermNative();
  }
  public synchronized native int userExecutorProcessTermNative();

  /**
   * Unchecked as well; returns the native boolean directly, and with no library loaded the call
   * throws UnsatisfiedLinkError.
   */
  public boolean userExecutorStarted() {
        return userExecutorStartedNative();

  }
  public synchronized native boolean userExecutorStartedNative();

  static public String ScriptPrefix() {
	    return "";
	  }
  
  /**
   * If a load already succeeded, only the gate is reopened; otherwise the library is loaded, the
   * WTE steps run, and then the same OS-specific check as the static initializer decides the
   * flags.
   */
  public void initialize() {
    if (!_loaded) {
      try {
        System.loadLibrary("CMNExecutorInterface");
        
       // Order matters in WTE mode: the user executor is loaded first, the modality is set next,
       // and the process attaches only if the executor reports it is running.
       if(SRV_ConfigServer.modeWTE()) {
	        // Only -1 counts as failure; the thrown Exception is caught below, so both flags stay
	        // false.
	        if (loadUserExecutorNative()==-1) {
		    	throw new Exception("Unable to load user space executor");
		    }
	        setWTEServerModalityNative(true);    	
	        // When the executor is not yet running, the attach is skipped and setup still
	        // continues to the platform check.
	        if(userExecutorStartedNative()) {
			   if (userExecutorProcessInitNative()==-1) {
			      throw new Exception("Unable to attach config server process to user space executor");
			   }
		    }
	    }
        
        // Load the proper driver interface
        if (SRV_ConfigServer.sOsName.equals("Solaris") ||
            SRV_ConfigServer.sOsName.equals("SunOS")) {
          // solarisUpNative() is evaluated first and always runs, but in WTE mode its result does
          // not matter: the OR makes the condition true regardless.
          if (solarisUpNative() == 1 ||
              SRV_ConfigServer.modeWTE() ) {
            _initialized = true;
            _loaded = true;
            
          }
        }
        else if (SRV_ConfigServer.sOsName.equals("Linux")) {
          // Same rule as 907: the driver probe runs, and WTE mode overrides a result other than 1.
          if (linuxUpNative() == 1 ||
              SRV_ConfigServer.modeWTE() ) {
            _initialized = true;
            _loaded = true;
            
          }
        }
        else {
          // As in the static initializer, other OS names are marked ready without any driver
          // probe.
          _initialized = true;
          _loaded = true;
        }
      }
     catch (Exception ee) { System.out.println(ee); }
    }
    else
      _initialized = true;
  }

  
  /**
   * Clears only _initialized and leaves _loaded true, so a later initialize() takes the short path
   * at 930.
   */
  public void uninitialize() { _initialized = false; }
  
  
  /**
   * Private and called only from initialize(), in WTE mode, after the user executor loads.
   */
  private native void setWTEServerModalityNative(boolean status);
  private native int loadUserExecutorNative();

}
