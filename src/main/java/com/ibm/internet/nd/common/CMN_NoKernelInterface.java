/*
 * Implements CMN_KernelInterface with no kernel behind it: every method returns a fixed value at
 * once and neither reads nor changes its arguments or any state. Integer methods report 0 and
 * string methods an empty string, except isLoaded (1), getInterfaceList (-1) and stopExecutor
 * ("EOK"). initialized and userExecutorStarted report true, and the void methods return without
 * doing anything. Since initialized is already true, no setup call is needed before any other
 * method.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRVHOInfo;
import com.ibm.internet.nd.server.SRVHaInfo;

public class CMN_NoKernelInterface implements CMN_KernelInterface
{

String COPYRIGHT = "(C) Copyright Example Systems 1998, All Rights Reserved.\n";

  // Constructor - do nothing

  public CMN_NoKernelInterface()
  {
  }

  //--------------------------------------------------------------------------

  // Is Initialized status

  public boolean initialized()
  {
    // Reports true even though initialize does nothing, so a caller that tests this first goes
    // straight on to the other calls.
    return true;
  }

  //--------------------------------------------------------------------------

  // initialize

  public void initialize()
  {
    return;
  }

  //--------------------------------------------------------------------------

  // stopExecutor

  public String stopExecutor()
  {
    // Returns "EOK" as its stop result, unlike updateKernel and the other string methods here,
    // which return an empty string.
    return "EOK";
  }

  //--------------------------------------------------------------------------

  // uninitialize

  public void uninitialize()
  {
    return;
  }

  //--------------------------------------------------------------------------

  // Always reports loaded

  public int isLoaded()
  {
    // This int result uses 1 for the loaded state, while the host, cluster, port and server
    // methods report 0.
    return 1;
  }

  //--------------------------------------------------------------------------

  // Does nothing

  public int removeHost(String host)
  {
    // The host string is never dereferenced, so any value, null included, gives 0.
    return 0;
  }

  //--------------------------------------------------------------------------

  // Does nothing

  public int setHostDown(String host)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // Does nothing

  public int setHostUp(String host)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // Does nothing

  public String updateKernel()
  {
    // Returns an empty but non-null string, so concatenating or measuring the result cannot throw
    // a NullPointerException.
    return "";
  }

  //--------------------------------------------------------------------------

  // Does nothing

  public int getExecutorReport(CMNExecutor executor)
  {
    // The executor object is not filled in; its fields keep whatever values the caller set before
    // the call.
    return 0;
  }

  //--------------------------------------------------------------------------

  // Does nothing

  public int setExecutorStatus(CMNExecutor executor)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // Does nothing

  public int getExecutorStatus(CMNExecutor executor)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // Does nothing

  public int setExecutorCPS(CMNExecutor executor)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // Does nothing

  public int setPortWeights(String port, String weight1, String weight2)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // addCluster
  public int addCluster(CMNCluster cluster)
  {
    // The cluster is neither read nor changed, and add, remove, status, report and configure calls
    // all report 0 alike.
    return 0;
  }

  //--------------------------------------------------------------------------

  // removeCluster
  public int removeCluster(CMNCluster cluster)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // setClusterStatus
  public int setClusterStatus(CMNCluster cluster)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // getClusterStatus
  public int getClusterStatus(CMNCluster cluster)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // getClusterReport
  public int getClusterReport(CMNCluster cluster)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // getClustersList
  public int getClustersList(StringBuffer spaceNClusters)
  {
    // Nothing is appended to the buffer, so a caller reading the cluster list back finds the
    // buffer exactly as passed in.
    return 0;
  }

  //--------------------------------------------------------------------------

  // configureCluster
  public int configureCluster(CMNCluster cluster)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // unconfigureCluster
  public int unconfigureCluster(CMNCluster cluster)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // clusterConfigureStatus
  public int clusterConfigureStatus(CMNCluster cluster)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // getClusterConfigureInfo
  public int getClusterConfigureInfo(CMNCluster cluster)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // setClusterCPS
  public int setClusterCPS(CMNCluster cluster)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // addPort
  public int addPort(CMNPort port)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // removePort
  public int removePort(CMNPort port)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // setPortStatus
  public int setPortStatus(CMNPort port)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // getPortStatus
  public int getPortStatus(CMNPort port)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // getPortReport
  public int getPortReport(CMNPort port)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // getPortsList
  public int getPortsList(String isClusterIp, StringBuffer szNPorts)
  {
    // As with the cluster list, the cluster address is ignored and szNPorts gets no port entries.
    return 0;
  }

  //--------------------------------------------------------------------------

  // setPortCPS
  public int setPortCPS(CMNPort port)
  {
    return 0;
  }

 
  //--------------------------------------------------------------------------

   // getHalfOpenInfo

  public int getHalfOpenInfo(SRVHOInfo sInfo)
  {
    // The SRVHOInfo object is not populated, so its fields stay as the caller left them.
    return 0;
  }

  //--------------------------------------------------------------------------

   // getAttackingAddrs

  public int getAttackingAddrs(SRVHOInfo sInfo, int d, int cnt)
  {
    // The count and the d value are ignored; no addresses are written into sInfo.
    return 0;
  }

  //--------------------------------------------------------------------------

  // addServer
  public int addServer(CMNServer server)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // removeServer
  public int removeServer(CMNServer server)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // setServerUp
  public int setServerUp(CMNServer server)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // setServerDown
  public int setServerDown(CMNServer server)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // getServerReport
  public int getServerReport(CMNServer server)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // setServerStatus
  public int setServerStatus(CMNServer server)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // getServerStatus
  public int getServerStatus(CMNServer server)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // getServerWeights
  public int getServerWeights(CMNServerWeights weights, int flags)
  {
    // The flags are ignored and the weights object is not changed, for both the get and set
    // variants.
    return 0;
  }

  //--------------------------------------------------------------------------

  // setServerWeights
  public int setServerWeights(CMNServerWeights weights, int flags)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  // getServersList
  public int getServersList(String clusterIp, int port, StringBuffer szNServers, int[] caller_info)
  {
    // Neither the buffer nor any element of caller_info is written, whatever the cluster address
    // and port.
    return 0;
  }

  public int allocateConnection(int sourceAddr, int sourcePort, int destAddr, int destPort, int protocol, int flags)
  {
    // The connection tuple and flags are ignored; 0 comes back for every combination of values.
    return 0;
  }

  public int deallocateConnection(int sourceAddr, int sourcePort, int destAddr, int destPort, int protocol, int flags)
  {
    return 0;
  }

  public String getAffinityInfo(int filter, int flags, int ruleIndex)
  {
    // Gives an empty string for any filter, flag or rule index, so no affinity records are ever
    // reported.
    return "";
  }

  public String getConnectionInfo(int sourceAddr, int sourcePort, int destAddr, int destPort, int protocol, int flags, int filter, int total, int indx)
  {
    return "";
  }

  public String xmisc(int cmd, int arg1, int arg2, int arg3)
  {
    // Returns an empty string for every command code and argument, like the x-log calls that
    // follow.
    return "";
  }

  public String xloglevel(int level)
  {
    return "";
  }

  public String xlogfilter(int filter)
  {
    return "";
  }

  public String xloghead(int start, int count)
  {
    // No log entries exist here, so any start and count produce an empty string.
    return "";
  }

  public String xlogtail(int count)
  {
    return "";
  }

  public String xlogclear()
  {
    return "";
  }

  public int xDOSAttack(int cluster, int port, int duration, int ssubtype, int dsubtype, int timeout, int stop, int flags)
  {
    // Every parameter is ignored, and 0 is returned even when stop or the timeout is set.
    return 0;
  }

  public int backupDel()
  {
    return 0;
  }

  // delReach

  public int delReach(String backup)
  {
    // Backup and heartbeat calls each report 0; the names and addresses passed in are not checked
    // or stored.
    return 0;
  }

  // addHB

  public int addHB(String dest, String src)
  {
    return 0;
  }

  // delHB

  public int delHB(String dest)
  {
    return 0;
  }

  // takeover

  public int takeover(String s)
  {
    return 0;
  }

  // getHAInfo

  public int getHAInfo(SRVHaInfo sInfo)
  {
    // The SRVHaInfo object is left unpopulated.
    return 0;
  }

  // setInterfaces

  public void setInterfaces(int i)
  {
    // The interface count is discarded.
    return;
  }

  // chgReach

  public int chgReach(int index, int addr, int remove)
  {
    return 0;
  }

  //--------------------------------------------------------------------------

  public int backupAdd(int myTag, int addr, String sHost)
  {
    return 0;
  }

  public int addReach(String address, String mask, int type)
  {
    return 0;
  }

  /**
   * None of the timer strings is parsed, so even a malformed value produces no error and 0 is
   * returned.
   */
  public int setTimers(String sReachKeepAliveInterval, String sReachActiveTimeout, String sHighWaterMark, String sLowWaterMark, String sBackoff, String sHbInterval, String sHbActiveTimeout)
  {
    return 0;
  }

  public int checkMaxClusters(int maxClusters)
  {
    // Gives 0 for any limit, including zero or a negative number, and the port and server checks
    // behave the same way.
    return 0 ;
  }

  public int checkMaxPorts(int maxPorts)
  {
    return 0 ;
  }

  public int checkMaxServers(int maxServers)
  {
    return 0 ;
  }

  public int addRule(CMNRule rule)
  {
    // Rule calls follow the same pattern: the rule is neither read nor changed, and 0 is returned.
    return 0;
  }

  public int removeRule(CMNRule rule)
  {
    return 0;
  }

  public int setRuleStatus(CMNRule rule)
  {
    return 0;
  }

  public int getRuleStatus(CMNRule rule)
  {
    return 0;
  }

  public int getRuleReport(CMNRule rule)
  {
    return 0;
  }

  public int setRuleCPS(CMNRule rule)
  {
    return 0;
  }

  public int IsIPaddr(int ipaddr)
  {
    return 0;
  }

  public int getRuleServersList(CMNRule rule, StringBuffer serverNames)
  {
    // The serverNames buffer gets no entries appended.
    return 0;
  }

  public int addServertoRule(CMNRule rule, CMNServer server)
  {
    return 0;
  }

  public int removeServerfromRule(CMNRule rule, CMNServer server)
  {
    return 0;
  }

  public int getRulesList(String clusterIp, int port, StringBuffer rules)
  {
    return 0;
  }

  public int    serverDirectedAffinity(CMNAffinityInfo info)
  {
    return 0;
  }

  public int    getIcmpInfo(CMNIcmpInfo info)
  {
    return 0;
  }

  public int    setIcmpInfo(CMNIcmpInfo info)
  {
    return 0;
  }

  public int       getNicAddr(int port)
  {
    // Returns 0 for every port number.
    return 0;
  }

  public int       getInterfaceList(int numNics, CMNInterfaceList list)
  {
    // The only negative result in this class; every other int method reports 0 or 1.
    return -1;
  }

  //---------------------------------------------------------------------------


  public int startUserExecutor()
  {
    // The user-executor lifecycle calls start and stop nothing and report 0.
    return 0;
  }


  public int stopUserExecutor()
  {
    return 0;
  }


  public int userExecutorProcessInit()
  {
    return 0;
  }


  public int userExecutorProcessTerm()
  {
    return 0;
  }


  public boolean userExecutorStarted()
  {
    // Reports true even though startUserExecutor started nothing.
    return true;
  }


}
