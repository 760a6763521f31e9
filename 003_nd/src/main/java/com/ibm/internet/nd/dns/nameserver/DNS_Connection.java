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
    private static int iObjectCounter = 0;

    private int          iObjectId;
    private int          iDnsState = INITIAL;
    private InetAddress  iaClient;
    private int          iClientPort;
    private CMN_IpAddr   oClientAddress;
    private DNS_Message  oQuery;
    private String       sAnswer;
    private CFG_SiteName oSite;
    private long         lCreated;

    public DNS_Connection(DatagramPacket packet, DNS_Message query, CMN_Log log)
    {
        super(null, null, log);
        synchronized (DNS_Connection.class) { iObjectId = ++iObjectCounter; }
        iaClient       = packet.getAddress();
        iClientPort    = packet.getPort();
        oClientAddress = new CMN_IpAddr(iaClient.getHostAddress());
        oQuery         = query;
        lCreated       = System.currentTimeMillis();
    }

    /**
     * The response a site name gives: a template holding the site's host
     * name, filled in for each query.
     */
    public static DNS_Message preAllocateDNSResponse(String hostname, CMN_Log log)
    {
        if (null != log && log.getLogLevel() >= 4)
            log.write(4, "DNS_Connection: response allocated for " + hostname + "\n");
        return new DNS_Message(hostname);
    }

    public int getObjectId()               { return iObjectId; }
    public synchronized int getState()     { return iDnsState; }
    public synchronized void setState(int state) { iDnsState = state; }
    public CMN_IpAddr getCMNClientAddress() { return oClientAddress; }
    public InetAddress getClientInetAddress() { return iaClient; }
    public int getClientPort()             { return iClientPort; }
    public DNS_Message getQuery()          { return oQuery; }
    public long getAge()                   { return System.currentTimeMillis() - lCreated; }

    /** The server chosen, as a dotted address. */
    public void setAnswer(String address)  { sAnswer = address; }
    public String getAnswer()              { return sAnswer; }

    public void setSite(CFG_SiteName site) { oSite = site; }
    public CFG_SiteName getSite()          { return oSite; }

    public String getServerName()          { return sAnswer; }
}
