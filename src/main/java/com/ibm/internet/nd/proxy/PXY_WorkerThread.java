package com.ibm.internet.nd.proxy;

import com.ibm.internet.nd.common.CMN_Log;

/**
 * A worker: takes connections from the queue, lets the proxy move each one
 * a step on (PXY_Proxy.handleState) and queues it again while it lives.
 * The supervisor replaces a worker that stops making progress.
 */
public class PXY_WorkerThread implements Runnable, PXY_ConstInterface
{
    private static long lConnectionsHandled = 0;
    private static long lWorkersMade = 0;

    private PXY_ConnectionQueue  oQueue;
    private PXY_SupervisorThread oSupervisor;
    private PXY_Proxy            oProxy;
    private int                  iIndex;
    private CMN_Log              oLog;
    private Thread               oThread;

    private volatile boolean        bStopNow = false;
    private volatile long           lTimeOfLastLoop;
    private volatile PXY_Connection oConnection;
    private volatile String         sCurrentLocation = "constructed";

    public PXY_WorkerThread(PXY_ConnectionQueue queue, PXY_SupervisorThread supervisor,
                            PXY_Proxy proxy, int index, CMN_Log log)
    {
        oQueue      = queue;
        oSupervisor = supervisor;
        oProxy      = proxy;
        iIndex      = index;
        oLog        = log;
        lTimeOfLastLoop = System.currentTimeMillis();
        oThread     = new Thread(this, "WT" + index);
        oThread.setDaemon(true);
        synchronized (PXY_WorkerThread.class) { lWorkersMade++; }
    }

    public Thread getThread()             { return oThread; }
    public long getTimeOfLastLoop()       { return lTimeOfLastLoop; }
    public PXY_Connection getConnection() { return oConnection; }
    public String getCurrentLocation()    { return oThread.getName() + ": " + sCurrentLocation; }

    /** Asked to stop after the current step. */
    public void cleanupAndStop() { bStopNow = true; }

    /** Stopped by the supervisor: the connection is no longer this worker's. */
    public void stopNow()
    {
        bStopNow = true;
        oConnection = null;
        oThread.interrupt();
    }

    public void run()
    {
        int iSleep = oProxy.getMinWorkerThreadSleep();
        while (!bStopNow && !oProxy.isTimeToStop() && !oSupervisor.stopNow())
        {
            lTimeOfLastLoop = System.currentTimeMillis();
            sCurrentLocation = "deQ";
            PXY_Connection c = oQueue.deQ(iIndex);
            if (null == c)
            {
                // nothing to do: sleep a little longer each time, up to the maximum
                sCurrentLocation = "idle";
                try { Thread.sleep(iSleep); } catch (InterruptedException e) {}
                iSleep = Math.min(iSleep * WORKER_NO_WORK_DELAY_FACTOR, oProxy.getMaxWorkerThreadSleep());
                continue;
            }
            iSleep = oProxy.getMinWorkerThreadSleep();

            int iCOW = oSupervisor.checkOutWork(c, iIndex);
            if (0 == iCOW)
            {
                // a host is busy enough: let another worker try later
                oQueue.enQ(c);
                continue;
            }

            oConnection = c;
            boolean bKeep = false;
            try
            {
                sCurrentLocation = "handleState " + c.getConnectionNum();
                bKeep = oProxy.handleState(c);
            }
            catch (Exception e)
            {
                if (oLog.getLogLevel() >= 1)
                    log(1, " " + c.getConnectionNum() + " PWT exception=" + e + "\n");
                c.close();
                bKeep = false;
            }
            oSupervisor.checkInWork(c, iIndex, iCOW);

            // a connection taken over by the supervisor is not ours to queue
            if (null == oConnection) break;
            oConnection = null;
            synchronized (PXY_WorkerThread.class) { lConnectionsHandled++; }
            if (bKeep && !c.isClosed()) oQueue.enQ(c);
        }
        sCurrentLocation = "exited";
    }

    public static String staticToString()
    {
        return "  PWT: workersMade=" + lWorkersMade + " steps=" + lConnectionsHandled + "\n";
    }

    final void log(int level, String msg)
    {
        oLog.write(level, Thread.currentThread().getName() + msg);
    }
}
