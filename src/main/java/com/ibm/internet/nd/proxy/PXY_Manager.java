/*
 * Keeps one running proxy per cluster and port in a table keyed "cluster:port". Each proxy is
 * created by reflection from the class that PXY_Proxy.getClassFor names for the protocol. Every
 * start or stop is reported as an RMI_ResponseVector of success or error entries. Start and stop
 * are synchronized, so table checks and updates do not interleave. Every proxy started here writes
 * to the one log made in the constructor.
 */
package com.ibm.internet.nd.proxy;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Starts and stops the proxies of the mailbox locator, one for each
 * cluster port, and keeps their shared log.
 */
public class PXY_Manager implements PXY_ConstInterface
{
    private Hashtable htProxies = new Hashtable();    // PXY_Proxy by "cluster:port"
    private CMN_Log   oLog;

    public PXY_Manager()
    {
        String sDir = SRV_ConfigServer.getLogDir();
        // The log file goes in the configured log directory, or takes the bare file name when none
        // is configured. Its level starts at the config server's log level.
        oLog = new CMN_Log((null == sDir ? "" : sDir) + PXY_LOGFILE_NAME,
                           PXY_LOGFILE_SIZE, SRV_ConfigServer.Log.getLogLevel());
        oLog.write(1, " PXY_Manager started" + PXY_VERSION + "\n");
    }

    private static String key(String sCluster, int iPort)
    {
        // For example, cluster "mail" and port 110 give the key "mail:110".
        return sCluster + ":" + iPort;
    }

    public PXY_Proxy getProxy(String sCluster, int iPort)
    {
        return (PXY_Proxy) htProxies.get(key(sCluster, iPort));
    }

    /**
     * Starts a proxy of the protocol on the cluster port.  The proxy class is
     * the one PXY_Proxy.getClassFor names.
     */
    public synchronized RMI_ResponseVector startProxy(String sProtocol, String sCluster, int iPort)
    {
        RMI_ResponseVector r = new RMI_ResponseVector();
        String sPort = String.valueOf(iPort);

        // A duplicate start is refused before any work is done, so the proxy already running is
        // left untouched.
        if (null != getProxy(sCluster, iPort))
        {
            r.addError("PROXY_ALREADY_STARTED", sProtocol, sCluster, sPort);
            return r;
        }
        if (null == sProtocol || !PXY_Proxy.isValidProtocol(sProtocol))
        {
            r.addError("PROXY_INVALID_PROTOCOL", String.valueOf(sProtocol));
            return r;
        }

        PXY_Proxy oProxy = null;
        try
        {
            // The proxy class must offer a public constructor taking exactly (String, int,
            // PXY_Manager, CMN_Log). Any failure in lookup or construction is logged at level 0
            // and leaves oProxy null.
            Class c = Class.forName(PXY_Proxy.getClassFor(sProtocol));
            oProxy = (PXY_Proxy) c.getConstructor(new Class[] { String.class, int.class,
                                                                PXY_Manager.class, CMN_Log.class })
                                   .newInstance(new Object[] { sCluster, new Integer(iPort), this, oLog });
        }
        catch (Exception e)
        {
            oLog.write(0, " PXY_Manager.startProxy " + sProtocol + " " + sCluster + ":" + iPort
                          + " exception=" + e + "\n");
        }

        // A proxy is recorded only once it is both constructed and listening. One that was built
        // but could not listen is stopped before PROXY_NOT_STARTED is returned.
        if (null == oProxy || !oProxy.isConstructed() || !oProxy.listen4Connection())
        {
            if (null != oProxy && oProxy.isConstructed()) oProxy.stopProxy();
            r.addError("PROXY_NOT_STARTED", sProtocol, sCluster, sPort);
            return r;
        }

        htProxies.put(key(sCluster, iPort), oProxy);
        oLog.write(1, " PXY_Manager started " + sProtocol + " proxy on " + sCluster + ":" + iPort + "\n");
        r.addSuccess("PROXY_STARTED", sProtocol, sCluster, sPort);
        return r;
    }

    public synchronized RMI_ResponseVector stopProxy(String sCluster, int iPort)
    {
        RMI_ResponseVector r = new RMI_ResponseVector();
        // The entry is removed first, so a proxy that is not in the table gets PROXY_NOT_FOUND,
        // and a found one is out of the table before it is stopped.
        PXY_Proxy oProxy = (PXY_Proxy) htProxies.remove(key(sCluster, iPort));
        if (null == oProxy)
        {
            r.addError("PROXY_NOT_FOUND", sCluster, String.valueOf(iPort));
        }
        else
        {
            oProxy.stopProxy();
            oLog.write(1, " PXY_Manager stopped proxy on " + sCluster + ":" + iPort + "\n");
            r.addSuccess("PROXY_STOPPED", oProxy.getProtocol(), sCluster, String.valueOf(iPort));
        }
        return r;
    }

    /** Stops every proxy of the cluster. */
    public synchronized RMI_ResponseVector stopAllProxies(String sCluster)
    {
        RMI_ResponseVector r = new RMI_ResponseVector();
        // Matching proxies are gathered first so that the table is not changed while its elements
        // are being enumerated.
        Vector v = new Vector();
        for (Enumeration e = htProxies.elements(); e.hasMoreElements();)
        {
            PXY_Proxy p = (PXY_Proxy) e.nextElement();
            if (sCluster.equals(p.getCluster())) v.addElement(p);
        }
        for (int i = 0; i < v.size(); i++)
        {
            PXY_Proxy p = (PXY_Proxy) v.elementAt(i);
            // Calling stopProxy from here is allowed because synchronized locks are reentrant.
            // Each call's responses are merged into one vector, and a cluster with no proxies
            // gives an empty vector.
            r.addVector(stopProxy(sCluster, p.getPortNum()));
        }
        return r;
    }

    /**
     * These settings act on the shared log, so they affect every proxy at once.
     */
    public void setLogLevel(int iLevel)      { oLog.setLogLevel(iLevel); }
    public boolean setLogSize(int iSize)     { return oLog.setLogSize(iSize); }
    public int getLogSize()                  { return oLog.getLogSize(); }
    public String getLogFilename()           { return oLog.getLogFilename(); }
}
