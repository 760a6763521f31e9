package com.ibm.internet.nd.dns.proximity;

import com.ibm.internet.nd.dns.config.CFG_Server;
import com.ibm.internet.nd.dns.config.CFG_ServerSet;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The client cache of a site name: for each client address (int), the
 * proximity of every server of the site to that client.
 */
public class PRX_Cache
{
    /** One client: its cache expiration and its servers (PRX_Server by server address). */
    public static class PRX_Client
    {
        private long lExpiration;
        private Hashtable htServers = new Hashtable();

        PRX_Client(long expiration) { lExpiration = expiration; }

        public long getClientCacheExpiration()           { return lExpiration; }
        public void setClientCacheExpiration(long time)  { lExpiration = time; }
    }

    private Hashtable htClients = new Hashtable();     // PRX_Client by client address
    private HashSet   hsServers = new HashSet();       // server addresses (Integer)

    public PRX_Cache() {}

    public synchronized void addServer(int server)
    {
        hsServers.add(new Integer(server));
        for (Enumeration e = htClients.elements(); e.hasMoreElements();)
        {
            PRX_Client c = (PRX_Client) e.nextElement();
            c.htServers.put(new Integer(server), new PRX_Server(server, 0, -1L));
        }
    }

    public synchronized void removeServer(int server)
    {
        hsServers.remove(new Integer(server));
        for (Enumeration e = htClients.elements(); e.hasMoreElements();)
        {
            ((PRX_Client) e.nextElement()).htServers.remove(new Integer(server));
        }
    }

    /** Adds a client with every server of the site at unknown proximity. */
    public synchronized void addClient(int client, long expiration)
    {
        PRX_Client c = new PRX_Client(expiration);
        for (Iterator i = hsServers.iterator(); i.hasNext();)
        {
            Integer server = (Integer) i.next();
            c.htServers.put(server, new PRX_Server(server.intValue(), 0, -1L));
        }
        htClients.put(new Integer(client), c);
    }

    public synchronized PRX_Client getClient(int client)
    {
        return (PRX_Client) htClients.get(new Integer(client));
    }

    public synchronized void deleteClient(int client)
    {
        htClients.remove(new Integer(client));
    }

    /** All the servers of a client; empty if the client is not cached. */
    public synchronized HashSet getClientsServers(int client)
    {
        PRX_Client c = getClient(client);
        HashSet hs = new HashSet();
        if (null != c) hs.addAll(c.htServers.values());
        return hs;
    }

    /**
     * The servers of a client that belong to the given set, each carrying the
     * server's current manager weight; null if the client is not cached.
     */
    public synchronized HashSet getClientsServers(int client, CFG_ServerSet set)
    {
        PRX_Client c = getClient(client);
        if (null == c) return null;
        HashSet hs = new HashSet();
        for (Enumeration e = set.elements(); e.hasMoreElements();)
        {
            CFG_Server s = (CFG_Server) e.nextElement();
            PRX_Server p = (PRX_Server) c.htServers.get(new Integer(s.getCMN_IpAddr().valueOf()));
            if (null != p)
            {
                p.setWeight(s.getWeight());
                hs.add(p);
            }
        }
        return hs;
    }

    public synchronized void setServerProximity(int client, int server, long proximity)
    {
        PRX_Client c = getClient(client);
        if (null == c) return;
        PRX_Server p = (PRX_Server) c.htServers.get(new Integer(server));
        if (null != p) p.setProximity(proximity);
    }
}
