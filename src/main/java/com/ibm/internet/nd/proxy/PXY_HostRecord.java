package com.ibm.internet.nd.proxy;

import java.net.InetAddress;

/**
 * The workers busy with one host (a client or a back-end server).  A host
 * may be worked on by at most getMaxThreadsOnHost() workers at once
 * (0 means no limit).
 */
public class PXY_HostRecord implements PXY_ConstInterface
{
    private static long lRecords = 0;       // records made
    private static long lRefused = 0;       // reservations refused
    private static long lFailures = 0;      // workers lost on a host

    private InetAddress iaHost;
    private boolean[]   abInUse;            // by worker index
    private int         iInUse = 0;
    private int         iFailures = 0;
    private long        lLastUsed;
    private PXY_Proxy   oProxy;

    public PXY_HostRecord(InetAddress addr, int iNumWorkers, PXY_Proxy proxy)
    {
        iaHost   = addr;
        abInUse  = new boolean[iNumWorkers];
        oProxy   = proxy;
        lLastUsed = System.currentTimeMillis();
        synchronized (PXY_HostRecord.class) { lRecords++; }
    }

    public InetAddress getInetAddr() { return iaHost; }

    /** Reserves the host for worker i; false if the host has all the workers it may have. */
    public synchronized boolean hostIsAvailable(int i)
    {
        lLastUsed = System.currentTimeMillis();
        if (abInUse[i]) return true;
        int max = oProxy.getMaxThreadsOnHost();
        if (max > 0 && iInUse >= max)
        {
            synchronized (PXY_HostRecord.class) { lRefused++; }
            return false;
        }
        abInUse[i] = true;
        iInUse++;
        return true;
    }

    /** Worker i is done with the host. */
    public synchronized void doneWithHost(int i)
    {
        if (abInUse[i])
        {
            abInUse[i] = false;
            iInUse--;
        }
        lLastUsed = System.currentTimeMillis();
    }

    /** Worker i was lost while on this host. */
    public synchronized void hostHadFailure(int i)
    {
        doneWithHost(i);
        iFailures++;
        synchronized (PXY_HostRecord.class) { lFailures++; }
    }

    /** Unused for longer than HOST_REC_KEEP_TIME. */
    public synchronized boolean isAgedOut(long now)
    {
        return iInUse == 0 && now - lLastUsed > HOST_REC_KEEP_TIME;
    }

    public static String staticToString()
    {
        return "  PHR: records=" + lRecords + " refused=" + lRefused + " failures=" + lFailures + "\n";
    }

    public synchronized String toString()
    {
        return "  PHR: host=" + iaHost + " inUse=" + iInUse + " failures=" + iFailures
               + " lastUsed=" + lLastUsed + "\n";
    }
}
