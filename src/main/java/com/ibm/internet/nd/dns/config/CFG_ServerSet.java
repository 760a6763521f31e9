package com.ibm.internet.nd.dns.config;

import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.dns.nameserver.DNS_Connection;

import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The set of servers of a site name or of a rule, kept in the order they
 * were added.
 */
public class CFG_ServerSet implements CMN_Interface
{
    private Vector  vServers = new Vector();

    // round robin position
    private int     iNext = 0;

    /** owner: the site name or rule that holds the set (the set does not need it). */
    public CFG_ServerSet(Object owner) {}

    public int getNumServers()       { return vServers.size(); }
    public boolean isEmpty()         { return vServers.isEmpty(); }
    public Enumeration elements()    { return vServers.elements(); }
    public Vector getServerVector()  { return (Vector) vServers.clone(); }

    /** Looks a server up by its address. */
    public synchronized CFG_Server findServer(String address)
    {
        for (int i = 0; i < vServers.size(); i++)
        {
            CFG_Server s = (CFG_Server) vServers.elementAt(i);
            if (s.getAddress().equals(address)) return s;
        }
        return null;
    }

    public synchronized void insertServer(CFG_Server server)
    {
        if (!vServers.contains(server)) vServers.addElement(server);
    }

    /** Returns 0 when the server was removed, -1 if it was not in the set. */
    public synchronized int deleteServer(CFG_Server server)
    {
        CFG_Server s = findServer(server.getAddress());
        if (null == s) return -1;
        vServers.removeElement(s);
        return 0;
    }

    /**
     * The servers matching the filter: "*", ":" (no filter given) or null gives them all, otherwise
     * the filter names one server by name or address.
     */
    public synchronized Enumeration getServers(String filter)
    {
        if (null == filter || filter.equals("*") || filter.equals(":") || filter.length() == 0) return getServerVector().elements();
        Vector v = new Vector();
        String addr = filter;
        try
        {
            addr = CMN_AddressTable.getHostAddress(filter);
        }
        catch (UnknownHostException e) {}
        CFG_Server s = findServer(addr);
        if (null != s) v.addElement(s);
        return v.elements();
    }

    /**
     * Answers the connection with the next server in turn whose weight is
     * above 0.  Returns 0 when an answer was set, -1 when no server can be used.
     */
    public synchronized int chooseServerRoundRobin(DNS_Connection dnsConnection)
    {
        int n = vServers.size();
        for (int i = 0; i < n; i++)
        {
            if (iNext >= n) iNext = 0;
            CFG_Server s = (CFG_Server) vServers.elementAt(iNext++);
            if (s.isUp() && s.getWeight() > 0)
            {
                dnsConnection.setAnswer(s.getAddress());
                return 0;
            }
        }
        return -1;
    }
}
