/*
 * Implements every kernel call as a no-op that returns a fixed result without reading or changing
 * its arguments and without keeping any state, so calls can come in any order and repeat freely.
 * Most int methods return 0, and methods returning String return an empty string. The exceptions
 * are that initialized() answers true, isLoaded() answers 1, stopExecutor() answers "EOK",
 * setPrintfTracingEnabled() answers -99, getInterfaceList() answers -1 and both getNicAddr
 * overloads answer null.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRVHOInfo;
import com.ibm.internet.nd.server.SRVHaInfo;

/**
 * Kernel interface stand-in whose operations do nothing and report success.
 */

public class CMN_NoKernelInterface  implements CMN_KernelInterface
{

    /**
     * Answers true even if initialize() was never called, so callers that check before use go
     * ahead without initializing first.
     */
    public boolean initialized() {return(true);}
    public void initialize() {} //NOP
    public void uninitialize() {} //NOP
    /**
     * Returns 1, unlike the 0 that most int methods here return.
     */
    public int isLoaded() {return(1);}
 	public int removeHost(String host) {return(0);}
 	public int setHostDown(String host) {return(0);}
 	public int setHostUp(String host) {return(0);}
    public String updateKernel() {return("");}
    public String stopExecutor() {return("EOK");}
    /**
     * The report and status getters leave the passed object untouched, so any fields the caller
     * reads afterwards keep whatever values they held before the call.
     */
    public int getExecutorReport(CMNExecutor e) {return(0);}
    public int setExecutorStatus(CMNExecutor e) {return(0);}
    public int getExecutorStatus(CMNExecutor e) {return(0);}
    public int setExecutorCPS(CMNExecutor e) {return(0);}
    public int setPortWeights(String clusterAddr, String port, String weights) {return(0);}
    public int addCluster(CMNCluster cluster) {return(0);}
    public int removeCluster(CMNCluster cluster) {return(0);}
    public int setClusterStatus(CMNCluster cluster) {return(0);}
    public int getClusterStatus(CMNCluster cluster) {return(0);}
    public int getClusterReport(CMNCluster cluster) {return(0);}
    /**
     * The StringBuffer is not appended to, so the caller sees only what it already held, which is
     * nothing if it passed an empty buffer.
     */
    public int getClustersList(StringBuffer clustersList) {return(0);}
    public int configureAddress(CMNIfAddress ad) {return(0);}
    public int unconfigureAddress(CMNIfAddress ad) {return(0);}
    public int clusterConfigureStatus(CMNCluster cl) {return(0);}
    public int getAddressConfigureInfo(CMNIfAddress ad) {return(0);}
    public int setClusterCPS(CMNCluster cl) {return(0);}
    public int addPort(CMNPort port) {return(0);}
    public int removePort(CMNPort port) {return(0);}
    public int setPortStatus(CMNPort port) {return(0);}
    public int getPortStatus(CMNPort port) {return(0);}
    public int getPortReport(CMNPort port) {return(0);}
    /**
     * The ports buffer is left as passed, as are the result buffers, stamp arrays and keys buffers
     * of the server list methods below.
     */
    public int getPortsList(String clusterAddr, StringBuffer portsList) {return(0);}
    public int setPortCPS(CMNPort port) {return(0);}
    public int getHalfOpenInfo(SRVHOInfo sHOInfo) {return(0);}
    /**
     * Writes nothing into sHOInfo or addr and ignores maxAttackers.
     */
    public int getAttackingAddrs(SRVHOInfo sHOInfo, CMN_IpAddr addr, int maxAttackers) {return(0);}
    public int addServer(CMNServer server) {return(0);}
    public int removeServer(CMNServer server) {return(0);}
    public int setServerUp(CMNServer server) {return(0);}
    public int setServerDown(CMNServer server) {return(0);}
    public int getServerReport(CMNServer server) {return(0);}
    public int setServerStatus(CMNServer server) {return(0);}
    public int getServerStatus(CMNServer server) {return(0);}
    public int getServerWeights(CMNServerWeights sw, int heartbeatInverval) {return(0);}
    public int setServerWeights(CMNServerWeights sw, int heartbeatInverval) {return(0);}
    public int getServersList(String clusterAddr, int portNum, StringBuffer serversListResult, int[] serversListStamp) {return(0);}
    public int getServersListWithKeys(String clusterAddr, int portAddr, StringBuffer serversListResult, int[] serversListStamp, StringBuffer serversListKeys) {return(0);}
    public int setServerCPS(CMNServer srv) {return(0);}
    /**
     * The connection is neither recorded nor checked, so a later deallocateConnection for the same
     * addresses returns 0 just the same.
     */
    public int allocateConnection(CMN_IpAddr from, int fromPort, CMN_IpAddr to, int toPort, int protocol, CMN_IpAddr proportion) {return(0);}
    public int deallocateConnection(CMN_IpAddr from, int fromPort, CMN_IpAddr to, int toPort, int protocol, CMN_IpAddr serAtAddr) {return(0);}
    public String getAffinityInfo(CMN_IpAddr client, int clientPort, int protocol) {return("");}
    public String getConnectionInfo(CMN_IpAddr client, int clientPort, CMN_IpAddr tier1, int tier1Port, CMN_IpAddr tier2, int tier2Port, int proxyClient, int protocol, int count) {return("");}
    public String xmisc(int intVal, int intInetAddr, int intPort, int intProtocol) {return("");}
    public String xloglevel(int level) {return("");}
    public String xlogfilter(int level) {return("");}
    public String xloghead(int level, int intIpAddr) {return("");}
    public String xlogtail(int level) {return("");}
    public String xlogclear() {return("");}
    public int xDOSAttack(int command, int category, int function, int ports, int triggers, int targeting, int resources, int protocol) {return(0);}
    /**
     * Returns -99 rather than 0, so tracing is never reported as enabled by the 0 that other
     * methods use.
     */
    public int setPrintfTracingEnabled() {return(-99);}
    public int backupDel() {return(0);}
    public int delReach(CMN_IpAddr addr) {return(0);}
    public int addHB(CMN_IpAddr remote, CMN_IpAddr local) {return(0);}
    public int delHB(CMN_IpAddr addr) {return(0);}
    public int takeover(CMN_IpAddr addr) {return(0);}
    public int getHAInfo(SRVHaInfo sHAInfo) {return(0);}
    /**
     * The value r is ignored.
     */
    public void setInterfaces(int r) {}
    public int chgReach(CMN_IpAddr addr, int status, int groupId) {return(0);};
    public int backupAdd(int interval, int retries, String partnerAddr) {return(0);};
    public int addReach(CMN_IpAddr addr, String name, int groupId) {return(0);};
    public int setTimers(String heartbeat, String remove, String probe, String retry, String gate, String arp, String dad) {return(0);};
    /**
     * The checkMax methods return 0 for any limit, including zero or negative values.
     */
    public int checkMaxClusters(int maxClusters) {return(0);}
    public int checkMaxPorts(int maxPorts) {return(0);}
    public int checkMaxServers(int maxServers) {return(0);}
    public int addRule(CMNRule rule) {return(0);}
    public int removeRule(CMNRule rule) {return(0);}
    public int setRuleStatus(CMNRule rl) {return(0);}
    public int getRuleStatus(CMNRule rl) {return(0);}
    public int getRuleReport(CMNRule rl) {return(0);}
    public int setRuleCPS(CMNRule rl) {return(0);}
    /**
     * Returns 0 for every address, including null.
     */
    public int IsIPaddr(CMN_IpAddr addr) {return(0);}
    public int getRuleServersList(CMNRule rule, StringBuffer serversListResult) {return(0);}
    public int addServertoRule(CMNRule rule, CMNServer server, int weight) {return(0);}
    public int removeServerfromRule(CMNRule rule, CMNServer server, int weight) {return(0);}
    public int getRulesList(String clusterAddr, int portNum, StringBuffer rulesList) {return(0);}
    public int getIcmpInfo(CMNIcmpInfo arg) {return(0);}
    public int setIcmpInfo(CMNIcmpInfo arg) {return(0);}
    /**
     * Both overloads return null, so a caller that uses the result without a null check gets a
     * NullPointerException.
     */
    public CMN_IpAddr getNicAddr( CMN_IpAddr addr, CMNExecutor who) { return((CMN_IpAddr)null); }
    public CMN_IpAddr getNicAddr( CMN_IpAddr addr, int port,CMNExecutor who) { return((CMN_IpAddr)null); }
    /**
     * Returns -1 and leaves list untouched, whatever number is passed.
     */
    public int getInterfaceList(int number, CMNInterfaceList list){return(-1);};
}
