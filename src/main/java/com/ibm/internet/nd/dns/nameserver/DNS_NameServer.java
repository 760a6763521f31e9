/*
 * Answers DNS queries over UDP for the configured site names, each with the address of a server
 * chosen for that site. startNameServer binds the socket, starts the inherited queue and workers,
 * then starts a receiver thread that parses each datagram and queues a DNS_Connection. A worker
 * calls handleState, which either replies through the shared socket or leaves the request waiting,
 * either to be queued again here or by the proximity manager. The site table, the proximity
 * manager and the request counters are shared by the receiver, the workers and the configuration
 * calls, which all lock on this object.
 */
package com.ibm.internet.nd.dns.nameserver;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.DNS_Interface;
import com.ibm.internet.nd.dns.config.CFG_Server;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.dns.proximity.PRX_ProximityMgr;
import com.ibm.internet.nd.proxy.PXY_Connection;
import com.ibm.internet.nd.proxy.PXY_Proxy;
import com.ibm.internet.nd.rmi.RMI_NameServer;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_SSRCommandHandler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The site selector's name server: answers DNS queries (UDP) for the
 * configured site names with the address of a server the site chooses.
 * Requests go through the proxy queue and workers; a request waiting for
 * ping answers is queued again by the proximity manager.
 */
public class DNS_NameServer extends PXY_Proxy implements CMN_Interface, DNS_Interface
{
    /** The site names (CFG_SiteName by name). */
    public Hashtable SiteNameTable = new Hashtable();

    public String Version = VERSION;

    /** The DNS port; the property ND_DNS_PORT may give another one. */
    public static final int DNS_PORT = 53;

    /**
     * Created and dropped only by PRXMgrHandler.
     */
    private PRX_ProximityMgr oPRXMgr = null;
    /**
     * Set by startNameServer and cleared by stopNameServer; reply reads it once, so a reply after
     * a stop is simply not sent.
     */
    private DatagramSocket   oSocket = null;
    private boolean          bRunning = false;
    /**
     * "ALL" means every local address, and it is also what the status, the script and the GUI
     * show.
     */
    private String           sBindAddress = "ALL";

    /**
     * Incremented under the lock on this object; nsStatus and getUpdateObject read them without
     * it.
     */
    private int iTotalRequest = 0, iTotalAnswered = 0, iTotalFailed = 0;

    public DNS_NameServer()
    {
        super();
    }

    public boolean isRunning()                   { return bRunning; }
    public PRX_ProximityMgr getProximityMgr()    { return oPRXMgr; }
    public String getProtocol()                  { return DNS; }

    //*******************************************************************
    // the site names
    //*******************************************************************

    public CFG_SiteName selectSite(String name)
    {
        // Looks up the exact key first, then scans for a case-insensitive match, so "SiteA" also
        // finds a site stored as "sitea"; returns null when neither matches.
        CFG_SiteName site = (CFG_SiteName) SiteNameTable.get(name);
        if (null == site)
        {
            for (Enumeration e = SiteNameTable.elements(); e.hasMoreElements();)
            {
                CFG_SiteName s = (CFG_SiteName) e.nextElement();
                if (s.getName().equalsIgnoreCase(name)) return s;
            }
        }
        return site;
    }

    public synchronized RMI_ResponseVector InsertSite(CFG_SiteName site)
    {
        RMI_ResponseVector r = new RMI_ResponseVector();
        // Because the check goes through selectSite, a name that differs from an existing one only
        // in case is refused as a duplicate.
        if (null != selectSite(site.getName()))
        {
            r.addError("SITENAME_ALREADY_EXISTS", site.getName());
        }
        else
        {
            SiteNameTable.put(site.getName(), site);
            r.addSuccess("SITENAME_ADDED", site.getName());
            // Both the new site and the name server's own view (which includes the site count) are
            // pushed to the GUI.
            SRV_ConfigServer.updateGUI(site.getUpdateObject(0));
            SRV_ConfigServer.updateGUI(getUpdateObject(2));
        }
        return r;
    }

    public synchronized RMI_ResponseVector DeleteSite(CFG_SiteName site)
    {
        RMI_ResponseVector r = new RMI_ResponseVector();
        // Removal is by the exact key, without selectSite's case-insensitive fallback.
        if (null == SiteNameTable.remove(site.getName()))
        {
            r.addError("UNKNOWN_SITENAME");
        }
        else
        {
            // The host table is cleaned only when the site really was in the table.
            site.CleanHostTable();
            r.addSuccess("SITENAME_REMOVED", site.getName());
            SRV_ConfigServer.updateGUI(site.getUpdateObject(1));
            SRV_ConfigServer.updateGUI(getUpdateObject(2));
        }
        return r;
    }

    public synchronized void DeleteAllSiteNames()
    {
        // The values are copied first because DeleteSite removes entries from the table this loop
        // would otherwise be walking.
        Vector v = new Vector(SiteNameTable.values());
        for (int i = 0; i < v.size(); i++) DeleteSite((CFG_SiteName) v.elementAt(i));
    }

    /** Whether any site name has network proximity on. */
    public boolean isNetworkProximityUsed()
    {
        for (Enumeration e = SiteNameTable.elements(); e.hasMoreElements();)
        {
            if (((CFG_SiteName) e.nextElement()).isProximityOn()) return true;
        }
        return false;
    }

    /**
     * Whether the server is in one of the site names of the list ("+"
     * separated); ":" or null means any site.
     */
    public boolean isServerConfigured(String sServer, String sSiteList)
    {
        Vector vSites = new Vector();
        if (null == sSiteList || sSiteList.equals(":"))
        {
            // Every site is searched.
            vSites.addAll(SiteNameTable.values());
        }
        else
        {
            StringTokenizer st = new StringTokenizer(sSiteList, "+");
            while (st.hasMoreTokens())
            {
                CFG_SiteName site = selectSite(st.nextToken());
                // One unknown name in the list makes the answer false, even if another listed site
                // has the server.
                if (null == site) return false;
                vSites.addElement(site);
            }
        }
        for (int i = 0; i < vSites.size(); i++)
        {
            if (null != ((CFG_SiteName) vSites.elementAt(i)).FindServer(sServer)) return true;
        }
        return false;
    }

    /**
     * Starts (0) or stops (1) the proximity manager for a site name.  It is
     * stopped only when no other site name still uses proximity.
     */
    public synchronized void PRXMgrHandler(int iAction, RMI_ResponseVector r)
    {
        if (0 == iAction)
        {
            // Starting again while a manager exists keeps that manager; any action other than 0 is
            // treated as a stop.
            if (null == oPRXMgr)
            {
                oPRXMgr = new PRX_ProximityMgr();
                SRV_ConfigServer.log(3, "DNS_NameServer: proximity manager started\n");
            }
        }
        else
        {
            int iUsers = 0;
            for (Enumeration e = SiteNameTable.elements(); e.hasMoreElements();)
            {
                if (((CFG_SiteName) e.nextElement()).isProximityOn()) iUsers++;
            }
            // the calling site still counts itself
            if (iUsers <= 1 && null != oPRXMgr)
            {
                oPRXMgr.shutdown();
                oPRXMgr = null;
                SRV_ConfigServer.log(3, "DNS_NameServer: proximity manager stopped\n");
            }
        }
    }

    //*******************************************************************
    // start and stop
    //*******************************************************************

    /**
     * Binds the DNS port on the address given (all addresses for null) and
     * starts answering.  Returns false if the port cannot be had.
     */
    public synchronized boolean startNameServer(String bindaddress)
    {
        // Already running: the call succeeds without binding again, even if another bind address
        // is given.
        if (bRunning) return true;
        int iPort = CMN_Utilities.StringToInt(System.getProperty("ND_DNS_PORT"));
        // The default port is used only when the conversion of the property yields -6; any other
        // value is taken as the port.
        if (-6 == iPort) iPort = DNS_PORT;
        try
        {
            // A null address gives the wildcard address; an unknown host name throws
            // UnknownHostException, an IOException, and lands in the catch below.
            InetAddress ia = (null == bindaddress) ? null : InetAddress.getByName(bindaddress);
            oSocket = new DatagramSocket(new InetSocketAddress(ia, iPort));
            sBindAddress = (null == bindaddress) ? "ALL" : bindaddress;
            bStopNow = false;
            // If the queue and workers cannot be started, the socket is released so a later start
            // can bind the port again.
            if (!startQueueandSuper(iPort, ia, SRV_ConfigServer.Log))
            {
                oSocket.close();
                oSocket = null;
                return false;
            }
        }
        catch (IOException e)
        {
            SRV_ConfigServer.log(0, "DNS_NameServer: cannot bind port " + iPort + ": " + e + "\n");
            // The socket is still null here when the DatagramSocket constructor itself failed.
            if (null != oSocket) oSocket.close();
            oSocket = null;
            return false;
        }

        // The receiver keeps its own reference, so it goes on using this socket even after oSocket
        // is cleared or replaced.
        final DatagramSocket socket = oSocket;
        Thread oReceiver = new Thread("DNS")
        {
            public void run() { receive(socket); }
        };
        // Daemon, so the receiver alone does not keep the JVM running.
        oReceiver.setDaemon(true);
        // Set before the thread starts, or its loop condition could fail at once.
        bRunning = true;
        oReceiver.start();
        SRV_ConfigServer.log(1, "DNS_NameServer: listening on " + sBindAddress + ":" + iPort + "\n");
        return true;
    }

    public synchronized void stopNameServer()
    {
        // Cleared before the close, so the exception the close raises in the blocked receive is
        // not logged as an error.
        bRunning = false;
        if (null != oSocket) oSocket.close();
        oSocket = null;
        stopProxy();
    }

    /** Reads the queries and queues each one for the workers. */
    private void receive(DatagramSocket socket)
    {
        // One 512-byte buffer is reused for every datagram; longer datagrams are truncated. Reuse
        // works because DNS_Connection keeps only the sender's address and port and parse copies
        // the question out.
        byte[] buf = new byte[512];
        while (bRunning && !socket.isClosed())
        {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try
            {
                socket.receive(p);
            }
            catch (IOException e)
            {
                if (bRunning) SRV_ConfigServer.log(1, "DNS_NameServer: receive: " + e + "\n");
                // Going back to the loop condition ends the receiver once the socket is closed or
                // the server stopped.
                continue;
            }
            DNS_Message q = DNS_Message.parse(p.getData(), p.getLength());
            // not a query: nothing to answer
            if (null == q || !q.isQuery()) continue;
            // Only datagrams that parse as queries are counted.
            synchronized (this) { iTotalRequest++; }
            DNS_Connection c = new DNS_Connection(p, q, SRV_ConfigServer.Log);
            // Without a queue there is nobody to hand requests to, so the receiver stops.
            if (null == getQueue()) break;
            getQueue().enQ(c);
        }
    }

    //*******************************************************************
    // answering (called by the workers)
    //*******************************************************************

    /**
     * Moves a request on: asks the site for a server, and answers, or leaves
     * the request with the proximity manager, which queues it again.
     * Always false: the queue gets the request back only from the
     * proximity manager.
     */
    public boolean handleState(PXY_Connection argConnection)
    {
        DNS_Connection c = (DNS_Connection) argConnection;
        DNS_Message q = c.getQuery();

        // FORMERR when no question was read (a count of zero leaves the name null) or when more
        // than one question is asked.
        if (null == q.getName() || 1 != q.getQdCount())
        {
            reply(c, DNS_Message.buildError(q, DNS_Message.RCODE_FORMERR, false), false);
            return false;
        }

        String name = q.getName();
        // Lets a name given with a trailing dot match the table key.
        if (name.endsWith(".")) name = name.substring(0, name.length() - 1);
        CFG_SiteName site = selectSite(name);
        if (null == site)
        {
            // only the site names are ours
            reply(c, DNS_Message.buildError(q, DNS_Message.RCODE_REFUSED, false), false);
            return false;
        }
        if (DNS_Message.CLASS_IN != q.getQClass() || DNS_Message.TYPE_A != q.getType())
        {
            // the name is ours but has no record of that type
            reply(c, DNS_Message.buildError(q, DNS_Message.RCODE_OK, true), true);
            return false;
        }

        // Requests coming back with the proximity answers are not judged stale, since their age
        // includes the wait for the pings.
        if (c.getState() != STATE_NETWORK_PROXIMITY_ANSWER && c.getAge() > STALETIMEOUT)
        {
            c.setState(STATE_STALE_ERROR);
            reply(c, DNS_Message.buildError(q, DNS_Message.RCODE_SERVFAIL, true), false);
            return false;
        }

        // The command handler picks the server and stores it with setAnswer; its return code
        // selects one of the branches below.
        int rc = ((SRV_SSRCommandHandler) SRV_ConfigServer.getCommandHandler()).handleQuery(c, name);

        if (0 == rc && null != c.getAnswer())
        {
            // The answer is a dotted address; arrayOf gives the 4 bytes the A record needs, and
            // the TTL comes from the site.
            CMN_IpAddr answer = new CMN_IpAddr(c.getAnswer());
            CFG_Server server = site.FindServer(c.getAnswer());
            // Counts the answer against the server when it is one of this site's servers.
            if (null != server) server.answered();
            reply(c, site.getDNSMsg().buildAnswer(q, answer.arrayOf(), site.getiTTL()), true);
            if (SRV_ConfigServer.Log.getLogLevel() >= 3)
                SRV_ConfigServer.log(3, "DNS_NameServer: " + name + " for "
                                        + c.getCMNClientAddress() + " -> " + c.getAnswer() + "\n");
        }
        else if (2 == rc)
        {
            // another request of this client is waiting for the ping answers
            c.setState(WAITING);
            // The worker sleeps before queueing the request again, so it keeps cycling through the
            // queue until the other request's pings are in.
            try { Thread.sleep(NO_WORK_SLEEP_TIME); } catch (InterruptedException e) {}
            getQueue().enQ(c);
        }
        else if (1 == rc || 3 == rc)
        {
            // with the proximity manager until the pings are in
            c.setState(WAITING);
        }
        else
        {
            reply(c, DNS_Message.buildError(q, DNS_Message.RCODE_SERVFAIL, true), false);
        }
        // The request goes back to the queue only through the enQ calls above or the proximity
        // manager.
        return false;
    }

    private void reply(DNS_Connection c, byte[] msg, boolean bAnswered)
    {
        synchronized (this)
        {
            // The counters move even when the send is skipped or fails.
            if (bAnswered) iTotalAnswered++; else iTotalFailed++;
        }
        // Read once into a local so a concurrent stopNameServer cannot null it between the check
        // and the send.
        DatagramSocket s = oSocket;
        if (null == s) return;
        try
        {
            // The reply goes to the address and port the query came from.
            s.send(new DatagramPacket(msg, msg.length, c.getClientInetAddress(), c.getClientPort()));
        }
        catch (IOException e)
        {
            SRV_ConfigServer.log(2, "DNS_NameServer: send: " + e + "\n");
        }
    }

    /** The name server takes no stream connections. */
    public PXY_Connection makePXYConnection(Socket argSocket, CMN_Log argLog)
    {
        // Any stream socket handed in is closed at once.
        try { argSocket.close(); } catch (IOException e) {}
        return null;
    }

    // no stream connections: no bytes move through them
    public void updateByteMovedFromClient(int i) {}
    public void updateByteMovedToClient(int i)   {}
    public void updateByteMovedFromServer(int i) {}
    public void updateByteMovedToServer(int i)   {}

    //*******************************************************************
    // status, script and GUI
    //*******************************************************************

    public RMI_ResponseVector nsStatus()
    {
        RMI_ResponseVector r = new RMI_ResponseVector();
        r.addInfo("NAMESERVER_STATUS",
                  bRunning ? "YES" : "NO",
                  sBindAddress,
                  String.valueOf(SiteNameTable.size()),
                  String.valueOf(iTotalRequest),
                  String.valueOf(iTotalAnswered),
                  String.valueOf(iTotalFailed));
        r.addDebug("\n");
        return r;
    }

    public String MakeScript()
    {
        String s = "";
        for (Enumeration e = SiteNameTable.elements(); e.hasMoreElements();)
        {
            s += ((CFG_SiteName) e.nextElement()).MakeScript();
        }
        if (bRunning)
        {
            // Added only while running, so replaying the script restarts the name server; the bind
            // address is written only when it is not all addresses.
            s += "\n\n" + SRV_ConfigServer.getControlCommand() + " nameserver start";
            if (!sBindAddress.equals("ALL")) s += " bindaddress " + sBindAddress;
        }
        return s + "\n";
    }

    public RMI_Update getUpdateObject(int iAction)
    {
        RMI_NameServer r = new RMI_NameServer(iAction);
        r.bRunning = bRunning;
        r.ConfigFileName = SRV_ConfigServer.getConfigFileName();
        r.sNsHost = (null == SRV_ConfigServer.TheLocalHost) ? "" : SRV_ConfigServer.TheLocalHost.getHostName();
        r.sBindAddress = sBindAddress;
        r.TotalRequest = iTotalRequest;
        r.TotalAnswered = iTotalAnswered;
        r.TotalFailed = iTotalFailed;
        // A new table of per-site update objects, each built with the same action as the name
        // server's own.
        r.SiteNameTable = new Hashtable();
        for (Enumeration e = SiteNameTable.elements(); e.hasMoreElements();)
        {
            CFG_SiteName site = (CFG_SiteName) e.nextElement();
            r.SiteNameTable.put(site.getName(), site.getUpdateObject(iAction));
        }
        return r;
    }
}
