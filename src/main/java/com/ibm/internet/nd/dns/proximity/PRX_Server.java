package com.ibm.internet.nd.dns.proximity;

import com.ibm.internet.nd.common.CMN_IpAddr;

/**
 * A server as seen from one client: its manager weight and its proximity
 * (ping time) to that client.  -1 is an unknown proximity and -256 a
 * ping still pending.
 */
public class PRX_Server
{
    private int  iServer;       // the server address as an int
    private int  iWeight;       // the manager weight, -1 when down
    private long lProximity;    // the ping time to the client
    private long lPingWeight;   // set by DNS_Normalizer

    public PRX_Server(int server, int weight, long proximity)
    {
        iServer = server;
        iWeight = weight;
        lProximity = proximity;
    }

    public int getServer()                 { return iServer; }
    public CMN_IpAddr getCIAaddress()      { return new CMN_IpAddr(iServer); }
    public int getWeight()                 { return iWeight; }
    public void setWeight(int weight)      { iWeight = weight; }
    public long getProximity()             { return lProximity; }
    public void setProximity(long prox)    { lProximity = prox; }
    public long getPingWeight()            { return lPingWeight; }
    public void setPingWeight(long weight) { lPingWeight = weight; }
}
