package com.ibm.internet.nd.proxy;

import com.ibm.internet.nd.common.CMN_Log;

import java.net.Socket;
import java.util.Vector;

/**
 * The connections waiting for a worker, spread over a number of sub
 * queues so that the workers seldom wait on the same lock.
 */
public class PXY_ConnectionQueue implements PXY_ConstInterface
{
    private Vector[]  aSubQueue;
    private int       iNextIn = 0;
    private PXY_Proxy oProxy;
    private CMN_Log   oLog;
    private boolean   bInited = false;
    private long      lEnQueued = 0, lDeQueued = 0;

    public PXY_ConnectionQueue(int iNumSubQueues, PXY_Proxy proxy, CMN_Log log)
    {
        oProxy = proxy;
        oLog   = log;
        if (iNumSubQueues < 1) iNumSubQueues = 1;
        aSubQueue = new Vector[iNumSubQueues];
        for (int i = 0; i < iNumSubQueues; i++) aSubQueue[i] = new Vector();
        bInited = true;
    }

    public boolean isInited() { return bInited; }

    /** A new client socket: the proxy makes its connection, which is queued. */
    public void enQ(Socket socket)
    {
        PXY_Connection c = oProxy.makePXYConnection(socket, oLog);
        if (null != c) enQ(c);
    }

    public void enQ(PXY_Connection connection)
    {
        int i;
        synchronized (this)
        {
            i = iNextIn;
            iNextIn = (iNextIn + 1) % aSubQueue.length;
            lEnQueued++;
        }
        aSubQueue[i].addElement(connection);
    }

    /**
     * The next connection for worker iWorker, looking first in its own sub
     * queue; null when all are empty.  After lQSleepThreshold empty sub
     * queues the worker backs off for a moment.
     */
    public PXY_Connection deQ(int iWorker)
    {
        int n = aSubQueue.length;
        long lThreshold = oProxy.getQSleepThreshold();
        for (int k = 0; k < n; k++)
        {
            Vector q = aSubQueue[(iWorker + k) % n];
            synchronized (q)
            {
                if (!q.isEmpty())
                {
                    PXY_Connection c = (PXY_Connection) q.firstElement();
                    q.removeElementAt(0);
                    synchronized (this) { lDeQueued++; }
                    return c;
                }
            }
            if (lThreshold > 0 && (k + 1) % lThreshold == 0)
            {
                try { Thread.sleep(PXY_Proxy.getBackoffAmount()); } catch (InterruptedException e) {}
            }
        }
        return null;
    }

    public int size()
    {
        int s = 0;
        for (int i = 0; i < aSubQueue.length; i++) s += aSubQueue[i].size();
        return s;
    }

    /** Closes every connection still waiting. */
    public void cleanup()
    {
        bInited = false;
        for (int i = 0; i < aSubQueue.length; i++)
        {
            synchronized (aSubQueue[i])
            {
                for (int j = 0; j < aSubQueue[i].size(); j++)
                    ((PXY_Connection) aSubQueue[i].elementAt(j)).close();
                aSubQueue[i].removeAllElements();
            }
        }
    }

    public String toString()
    {
        return "  PCQ: subQueues=" + aSubQueue.length + " waiting=" + size()
               + " enQueued=" + lEnQueued + " deQueued=" + lDeQueued + "\n";
    }
}
