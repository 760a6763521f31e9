package com.ibm.internet.nd.proxy;

import com.ibm.internet.nd.common.CMN_Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A client's session through a proxy: the client socket, the back-end
 * server socket once chosen, and the user data the server was chosen by.
 * The proxy's handleState moves it on; relay() copies what either side has
 * sent to the other.
 */
public class PXY_Connection implements PXY_ConstInterface
{
    private static int iCounter = 0;

    protected int        iConnectionNum;
    protected PXY_Proxy  oProxy;
    protected CMN_Log    oLog;

    protected Socket     oClientSocket;
    protected Socket     oServerSocket;
    protected InputStream  isClient, isServer;
    protected OutputStream osClient, osServer;

    protected PXY_HostRecord oClientHR;
    protected PXY_HostRecord oServerHR;

    protected String     sServerName;
    protected String     sAffinityKey;

    /** The protocol state, kept by the proxy (STATE_CONSTRUCTED at first). */
    protected volatile int iState = STATE_CONSTRUCTED;
    protected long       lLastActivity;
    protected boolean    bOpened = false;   // counted in the proxy's opening data
    protected boolean    bClosed = false;

    // the part of a line read from the client so far
    private StringBuffer sbLine = new StringBuffer();

    public PXY_Connection(Socket client, PXY_Proxy proxy, CMN_Log log)
    {
        synchronized (PXY_Connection.class) { iConnectionNum = ++iCounter; }
        oClientSocket = client;
        oProxy = proxy;
        oLog   = log;
        lLastActivity = System.currentTimeMillis();
        try
        {
            if (null != client)
            {
                client.setTcpNoDelay(SOCKET_TCP_NO_DELAY_CLIENT);
                client.setSoTimeout(SOCKET_TIMEOUT);
                isClient = client.getInputStream();
                osClient = client.getOutputStream();
                if (null != proxy && null != proxy.getSupervisor())
                    oClientHR = proxy.getSupervisor().getHostRecord(client.getInetAddress());
            }
        }
        catch (IOException e)
        {
            close();
        }
    }

    public int getConnectionNum()               { return iConnectionNum; }
    public String getServerName()               { return sServerName; }
    public String getAffinityKey()              { return sAffinityKey; }
    public void setAffinityKey(String sKey)     { sAffinityKey = sKey; }
    public PXY_HostRecord getClientHostRecord() { return oClientHR; }
    public PXY_HostRecord getServerHostRecord() { return oServerHR; }
    public int getState()                       { return iState; }
    public void setState(int i)                 { iState = i; }
    public boolean isClosed()                   { return bClosed; }

    /** Its worker was lost: the session is ended. */
    public void recover()
    {
        close();
    }

    /** Writes text to the client. */
    public void sendToClient(String s) throws IOException
    {
        byte[] b = s.getBytes("ISO-8859-1");
        osClient.write(b);
        osClient.flush();
        oProxy.updateByteMovedToClient(b.length);
        lLastActivity = System.currentTimeMillis();
    }

    /**
     * A whole line from the client (without its end), or null if none has
     * arrived yet.  Throws at end of stream.
     */
    public String readClientLine() throws IOException
    {
        while (true)
        {
            int c;
            try
            {
                c = isClient.read();
            }
            catch (SocketTimeoutException e)
            {
                return null;
            }
            if (c < 0) throw new IOException("client closed");
            oProxy.updateByteMovedFromClient(1);
            lLastActivity = System.currentTimeMillis();
            if (c == '\n')
            {
                String s = sbLine.toString();
                sbLine.setLength(0);
                if (s.endsWith("\r")) s = s.substring(0, s.length() - 1);
                return s;
            }
            sbLine.append((char) c);
            if (sbLine.length() > 8192) throw new IOException("line too long");
        }
    }

    /** Opens the back-end socket to the server, on the proxy's server port. */
    public void connectServer(String sServer, int iTimeout) throws IOException
    {
        Socket s = new Socket();
        try
        {
            s.connect(new InetSocketAddress(sServer, oProxy.getServerPortNum()), iTimeout);
            s.setTcpNoDelay(SOCKET_TCP_NO_DELAY_SERVER);
            s.setSoTimeout(iTimeout);
        }
        catch (IOException e)
        {
            try { s.close(); } catch (IOException e2) {}
            throw e;
        }
        oProxy.incrementSocketCnt();
        oServerSocket = s;
        isServer = s.getInputStream();
        osServer = s.getOutputStream();
        sServerName = sServer;
    }

    /** Writes text to the server. */
    public void sendToServer(String s) throws IOException
    {
        byte[] b = s.getBytes("ISO-8859-1");
        osServer.write(b);
        osServer.flush();
        oProxy.updateByteMovedToServer(b.length);
    }

    /** A whole line from the server, waiting at most the socket's timeout. */
    public String readServerLine() throws IOException
    {
        StringBuffer sb = new StringBuffer();
        while (true)
        {
            int c = isServer.read();
            if (c < 0) throw new IOException("server closed");
            oProxy.updateByteMovedFromServer(1);
            if (c == '\n') break;
            sb.append((char) c);
        }
        String s = sb.toString();
        if (s.endsWith("\r")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /** Closes the back-end socket only (a logon that failed). */
    public void closeServer()
    {
        if (null != oServerSocket)
        {
            try { oServerSocket.close(); } catch (IOException e) {}
            oProxy.decrementSocketCnt();
        }
        oServerSocket = null;
        sServerName = null;
    }

    /**
     * The session is in place: the server host is recorded, the dispatcher
     * data counted and the affinity kept.
     */
    public void opened()
    {
        try { oServerSocket.setSoTimeout(SOCKET_TIMEOUT); } catch (IOException e) {}
        if (null != oProxy.getSupervisor())
            oServerHR = oProxy.getSupervisor().getHostRecord(oServerSocket.getInetAddress());
        bOpened = true;
        oProxy.adjustOpeningData(this);
        if (null != oProxy.getPDA()) oProxy.getPDA().updateAffinity(this);
    }

    /**
     * Copies what has arrived on either side to the other.  Returns false
     * once the session has ended (either side closed, or nothing moved for
     * the stale timeout).
     */
    public boolean relay()
    {
        boolean bMoved = false;
        try
        {
            int n = copy(isClient, osServer, new byte[oProxy.getBuffSizeFromClient()]);
            if (n < 0) { close(); return false; }
            if (n > 0) { oProxy.updateByteMovedFromClient(n); oProxy.updateByteMovedToServer(n); bMoved = true; }

            n = copy(isServer, osClient, new byte[oProxy.getBuffSizeFromServer()]);
            if (n < 0) { close(); return false; }
            if (n > 0) { oProxy.updateByteMovedFromServer(n); oProxy.updateByteMovedToClient(n); bMoved = true; }
        }
        catch (IOException e)
        {
            String msg = String.valueOf(e.getMessage()).toUpperCase();
            if (oLog.getLogLevel() >= 3 && msg.indexOf(oProxy.getC2S_SE_IgnoreStr()) < 0)
                log(3, " " + iConnectionNum + " PXY_Connection.relay exception=" + e + "\n");
            close();
            return false;
        }

        long now = System.currentTimeMillis();
        if (bMoved) lLastActivity = now;
        else if (null != oProxy.getPDA() && now - lLastActivity > oProxy.getPDA().getStaleTimeout())
        {
            if (oLog.getLogLevel() >= 3)
                log(3, " " + iConnectionNum + " PXY_Connection stale, closing\n");
            close();
            return false;
        }
        return true;
    }

    /** What one read brings, written on; 0 if nothing came in time, -1 at end. */
    private int copy(InputStream in, OutputStream out, byte[] buf) throws IOException
    {
        int n;
        try
        {
            n = in.read(buf);
        }
        catch (SocketTimeoutException e)
        {
            return 0;
        }
        if (n > 0)
        {
            out.write(buf, 0, n);
            out.flush();
        }
        return n;
    }

    /** Ends the session: both sockets are closed and the data counted once. */
    public synchronized void close()
    {
        if (bClosed) return;
        bClosed = true;
        if (null != oClientSocket)
        {
            try { oClientSocket.close(); } catch (IOException e) {}
            if (null != oProxy) oProxy.decrementSocketCnt();
        }
        if (null != oServerSocket)
        {
            try { oServerSocket.close(); } catch (IOException e) {}
            if (null != oProxy) oProxy.decrementSocketCnt();
        }
        if (bOpened) oProxy.adjustClosingData(this);
    }

    public long getLastActivity() { return lLastActivity; }

    final void log(int level, String msg)
    {
        oLog.write(level, Thread.currentThread().getName() + msg);
    }
}
