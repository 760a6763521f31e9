/*
 * Declares every operation the config server and manager need from the executor, so callers depend
 * only on this type and either implementation can serve them. The calls are grouped by what they
 * act on: executor, cluster, port, half-open info, server, connection, logging, high availability,
 * rule, ICMP and a user-space executor. Most return an int result, while the passed object carries
 * the details of the request. No call order is declared here, so any order rule comes from the
 * implementation.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRVHOInfo;
import com.ibm.internet.nd.server.SRVHaInfo;

/**
 * The calls the config server and the manager make on the executor. CMNExecutorInterface
 * passes them to the native executor; CMN_NoKernelInterface answers them without a kernel.
 */
public interface CMN_KernelInterface
{
  /**
   * initialize, uninitialize and initialized form the lifecycle group; initialized answers as a
   * boolean, while isLoaded gives an int.
   */
  public void initialize();
  public void uninitialize();
  public boolean initialized();
  public int isLoaded();
  public String stopExecutor();
  public int getExecutorReport(CMNExecutor exec);
  public int setExecutorStatus(CMNExecutor exec);
  public int setExecutorCPS(CMNExecutor exec);
  public int getExecutorStatus(CMNExecutor exec);
  public int addCluster(CMNCluster cluster);
  public int removeCluster(CMNCluster cluster);
  public int setClusterStatus(CMNCluster cluster);
  public int getClusterStatus(CMNCluster cluster);
  public int getClusterReport(CMNCluster cluster);
  /**
   * List results come back through the caller's StringBuffer, which keeps the int return free for
   * a result code; the caller owns the buffer and reads it after the call.
   */
  public int getClustersList(StringBuffer retList);
  public int configureCluster(CMNCluster cluster);
  public int unconfigureCluster(CMNCluster cluster);
  public int clusterConfigureStatus(CMNCluster cluster);
  public int getClusterConfigureInfo(CMNCluster cluster);
  public int setClusterCPS(CMNCluster cluster);
  public int addPort(CMNPort port);
  public int removePort(CMNPort port);
  public int setPortStatus(CMNPort port);
  public int getPortStatus(CMNPort port);
  public int getPortReport(CMNPort port);
  public int getPortsList(String hostname, StringBuffer portList);
  public int setPortCPS(CMNPort port);
  public int getHalfOpenInfo(SRVHOInfo hoinfo);
  public int getAttackingAddrs(SRVHOInfo hoinfo, int hcnt, int port);
  public int addServer(CMNServer server);
  public int removeServer(CMNServer server);
  public int setServerUp(CMNServer server);
  public int setServerDown(CMNServer server);
  public int getServerReport(CMNServer server);
  public int setServerStatus(CMNServer server);
  public int getServerStatus(CMNServer server);
  public int getServerWeights(CMNServerWeights weights, int value);
  public int setServerWeights(CMNServerWeights weights, int value);
  /**
   * Besides the StringBuffer, retCounters is an array the caller supplies, so its length must suit
   * what the implementation writes into it.
   */
  public int getServersList(String type1, int type2, StringBuffer retList, int[] retCounters);
  /**
   * A connection is named by its full tuple of source and destination address and port plus
   * protocol, all as ints, and deallocateConnection takes the same tuple, so the two calls can be
   * paired.
   */
  public int allocateConnection(int srcAddr, int srcPort, int dstAddr, int dstPort, int protocol, int flags);
  public int deallocateConnection(int srcAddr, int srcPort, int dstAddr, int dstPort, int protocol, int flags);
  /**
   * From here to xlogclear, the calls return a String, so their text comes back directly rather
   * than through an argument.
   */
  public String getAffinityInfo(int dstAddr, int clientAddr, int option);
  public String getConnectionInfo(int totalCnt, int hostCnt, int saddr, int daddr, int sport, int dport, int proto, int state, int callback);
  public String xmisc(int option, int opt2, int opt3, int opt4);
  public String xloglevel(int level);
  public String xlogfilter(int filter);
  public String xloghead(int first, int count);
  public String xlogtail(int last);
  public String xlogclear();
  public int backupDel();
  public int delReach(String name);
  public int addHB(String host, String addr);
  public int delHB(String host);
  public int takeover(String host);
  public int getHAInfo(SRVHaInfo info);
  public void setInterfaces(int interfaceCount);
  public int chgReach(int factor, int retry, int timeout);
  public int backupAdd(int advrate, int deadgw, String back);
  public int addReach(String name, String address, int ttl);
  public int checkMaxClusters(int maxClusterCount);
  public int checkMaxPorts(int maxPortCount);
  public int checkMaxServers(int maxServerCount);
  public int addRule(CMNRule rule);
  public int removeRule(CMNRule rule);
  public int setRuleStatus(CMNRule rule);
  public int getRuleStatus(CMNRule rule);
  public int getRuleReport(CMNRule rule);
  public int setRuleCPS(CMNRule rule);
  public int IsIPaddr(int address);
  public int addServertoRule(CMNRule rule, CMNServer server);
  public int removeServerfromRule(CMNRule rule, CMNServer server);
  public int getRulesList(String type1, int type2, StringBuffer retList);
  public int serverDirectedAffinity(CMNAffinityInfo sdaInfo);
  public int getRuleServersList(CMNRule rule, StringBuffer servers);
  public int getIcmpInfo(CMNIcmpInfo info);
  public int setIcmpInfo(CMNIcmpInfo istruct);
  public int getNicAddr(int flags);
  /**
   * The user-executor calls return ints, except userExecutorStarted, which answers as a boolean.
   */
  public int startUserExecutor();
  public int stopUserExecutor();
  public int userExecutorProcessTerm();
  public boolean userExecutorStarted();

}
