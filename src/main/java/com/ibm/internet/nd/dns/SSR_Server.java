package com.ibm.internet.nd.dns;

import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.dns.proximity.PRX_Server;

/**
 * A named server with a given weight and ping time, for trying out the
 * normalizer without a configuration (see DNS_Normalizer.main).
 */
public class SSR_Server extends PRX_Server
{
    private String sName;

    public SSR_Server(String name, int weight, int ping)
    {
        super(0, weight, ping);
        sName = name;
    }

    /** The address shows as the server's name. */
    public CMN_IpAddr getCIAaddress()
    {
        return new CMN_IpAddr(0) { public String toString() { return sName; } };
    }
}
