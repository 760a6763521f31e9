package com.ibm.internet.nd.dns.nameserver;

import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.dns.DNS_Interface;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.proxy.PXY_Connection;

import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * One DNS request: the query from a client, the site it names and the
 * server chosen to answer it.  It goes through the name server's queue,
 * and back again when the proximity manager has the ping answers.
 */
public class DNS_Connection extends PXY_Connection implements DNS_Interface
{
    private InetAddress  iaClient;
    private int          iClientPort;
    private CMN_IpAddr   oClientAddress;
    private DNS_Message  oQuery;
    private long         lCreated;

    public DNS_Connection(DatagramPacket packet, DNS_Message query, CMN_Log log)
    {
        super(null, null, log);
        iState         = INITIAL;
        iaClient       = packet.getAddress();
        iClientPort    = packet.getPort();
        oClientAddress = new CMN_IpAddr(iaClient.getHostAddress());
        oQuery         = query;
        lCreated       = System.currentTimeMillis();
    }

    /**
     * The builder of the answers a site name gives.  An answer names the
     * host by pointing to the question, so the host name is not kept.
     */
    public static DNS_Message preAllocateDNSResponse(String hostname, CMN_Log log)
    {
        if (null != log && log.getLogLevel() >= 4)
            log.write(4, "DNS_Connection: response allocated for " + hostname + "\n");
        return new DNS_Message();
    }

    /** The request's number, by which the proximity manager keeps it. */
    public int getObjectId()               { return iConnectionNum; }
    public CMN_IpAddr getCMNClientAddress() { return oClientAddress; }
    public InetAddress getClientInetAddress() { return iaClient; }
    public int getClientPort()             { return iClientPort; }
    public DNS_Message getQuery()          { return oQuery; }
    public long getAge()                   { return System.currentTimeMillis() - lCreated; }

    /** The server chosen, as a dotted address: the connection's server name. */
    public void setAnswer(String address)  { sServerName = address; }
    public String getAnswer()              { return sServerName; }

    /** The site that chose the answer: the name server has it already, so it is not kept. */
    public void setSite(CFG_SiteName site) {}
}
