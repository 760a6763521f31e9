package com.ibm.internet.nd.dns.proximity;

import com.ibm.internet.nd.dns.DNS_Interface;
import com.ibm.internet.nd.dns.config.CFG_ServerSet;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.dns.nameserver.DNS_Connection;

/**
 * A request waiting in the proximity manager for the ping answers of the
 * servers of a set.
 */
public class PRX_PTElement implements DNS_Interface
{
    private DNS_Connection oConnection;
    private CFG_SiteName   oSiteName;
    private int            iClient;
    private int            iServerCount;   // answers still expected
    private long           lCreated;

    public PRX_PTElement(DNS_Connection con, CFG_ServerSet set, CFG_SiteName site)
    {
        oConnection  = con;
        oSiteName    = site;
        iClient      = con.getCMNClientAddress().valueOf();
        iServerCount = set.getNumServers();
        lCreated     = System.currentTimeMillis();
    }

    public DNS_Connection getConnectionObj() { return oConnection; }
    public CFG_SiteName getSiteName()        { return oSiteName; }
    public int getClientAddress()            { return iClient; }
    public synchronized int getServerCount() { return iServerCount; }

    /** One more answer came in. */
    public synchronized void setRspReceived()
    {
        if (iServerCount > 0) iServerCount--;
    }

    /** The waiting request has waited long enough. */
    public boolean isExpired()
    {
        return System.currentTimeMillis() - lCreated > PROXTABLETIMEOUT;
    }

    /** Late answers are no longer awaited. */
    public boolean cbExpired()
    {
        return System.currentTimeMillis() - lCreated > CBTABLETIMEOUT;
    }
}
