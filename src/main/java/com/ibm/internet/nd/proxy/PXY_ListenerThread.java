/*
 * Runs one accept loop for a proxy port. Each accepted socket is counted against the proxy's
 * socket limit, then either handed to the proxy or closed. Stopping sets a flag and closes the
 * server socket; this ends a blocked accept with an IOException that the loop then treats as a
 * stop.
 */
package com.ibm.internet.nd.proxy;

import com.ibm.internet.nd.common.CMN_Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts the clients of a proxy on its port and hands each socket to the
 * proxy.  The constructor throws when the port cannot be bound.
 */
public class PXY_ListenerThread extends Thread implements PXY_ConstInterface
{
    private ServerSocket oServerSocket;
    private PXY_Proxy    oProxy;
    private CMN_Log      oLog;
    private volatile boolean bStopNow = false;

    public PXY_ListenerThread(int iPort, int iBacklog, InetAddress bindAddr,
                              PXY_Proxy proxy, CMN_Log log) throws IOException
    {
        oProxy = proxy;
        oLog   = log;
        // Binding happens here, so a port that is in use or not permitted fails the constructor
        // rather than the thread.
        oServerSocket = new ServerSocket(iPort, iBacklog, bindAddr);
        setName("LT" + iPort);
    }

    public void cleanupAndStop()
    {
        // Closing the server socket wakes a thread blocked in accept. The flag is set first so
        // that the loop treats the resulting exception as a stop, not an error.
        bStopNow = true;
        try { if (null != oServerSocket) oServerSocket.close(); } catch (IOException e) {}
    }

    public void run()
    {
        log(2, " PLT.run on " + oServerSocket.getLocalSocketAddress() + "\n");
        while (!bStopNow && !oProxy.isTimeToStop())
        {
            Socket s;
            try
            {
                s = oServerSocket.accept();
            }
            catch (IOException e)
            {
                if (bStopNow) break;
                String msg = String.valueOf(e.getMessage());
                // out of file descriptors: remember the ceiling
                if (msg.indexOf("Too many open files") >= 0) oProxy.setMaxSocketCnt();
                // The exception is logged only when the upper-cased message does not contain the
                // proxy's ignore string.
                if (msg.toUpperCase().indexOf(oProxy.getLT_SE_IgnoreStr()) < 0)
                    log(1, " PLT.accept exception=" + e + "\n");
                // The pause keeps a repeatedly failing accept, such as one that is out of
                // descriptors, from spinning the loop.
                try { sleep((long) (LISTENER_THREAD_SLEEP_TIME * SOCKET_RESTART_PERCENT)); } catch (InterruptedException ie) {}
                continue;
            }

            // The count is raised before the limit is checked, so the decrement below exactly
            // undoes it for a socket that is turned away.
            oProxy.incrementSocketCnt();
            oProxy.bumpMaxSocketCnt();
            if (!oProxy.socketsAvailable())
            {
                // too many sockets: turn the client away
                try { s.close(); } catch (IOException e) {}
                oProxy.decrementSocketCnt();
                continue;
            }
            if (oLog.getLogLevel() >= 4) log(4, " PLT accepted " + s + "\n");
            oProxy.handleConnection(s);
        }
        log(2, " PLT.run exit\n");
    }

    final void log(int level, String msg)
    {
        oLog.write(level, Thread.currentThread().getName() + msg);
    }
}
