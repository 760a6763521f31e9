package com.ibm.internet.nd.proxy.pop3;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.proxy.PXY_Connection;
import com.ibm.internet.nd.proxy.PXY_DispatcherAccess;
import com.ibm.internet.nd.proxy.PXY_Manager;
import com.ibm.internet.nd.proxy.PXY_Proxy;

import java.io.IOException;
import java.net.Socket;

/**
 * The POP3 proxy: greets the client itself, takes USER and PASS, logs on
 * to a back-end server chosen by the dispatcher data (the same server again
 * for the same user while affinity holds) and then relays the session.
 */
public class POP3_Proxy extends PXY_Proxy
{
    // connection states
    static final int WAIT_USER = 10;
    static final int WAIT_PASS = 11;
    static final int RELAY     = 12;

    private long lFromClient, lToClient, lFromServer, lToServer;

    public POP3_Proxy(String argCluster, int argPort, PXY_Manager argPxyMgr, CMN_Log argLog)
    {
        super(argCluster, argPort, argPxyMgr, argLog);
    }

    public String getProtocol() { return POP3; }

    public PXY_Connection makePXYConnection(Socket argSocket, CMN_Log argLog)
    {
        return new PXY_Connection(argSocket, this, argLog);
    }

    /** One step of the session; false when it has ended. */
    public boolean handleState(PXY_Connection c)
    {
        if (c.isClosed()) return false;
        try
        {
            switch (c.getState())
            {
            case STATE_CONSTRUCTED:
                c.sendToClient("+OK POP3 proxy ready\r\n");
                c.setState(WAIT_USER);
                return true;

            case WAIT_USER:
            case WAIT_PASS:
            {
                String line = c.readClientLine();
                if (null == line)
                {
                    if (System.currentTimeMillis() - c.getLastActivity() > getAttemptLogonTimeout() * 4L)
                    {
                        c.close();
                        return false;
                    }
                    return true;
                }
                String cmd = word(line, 0).toUpperCase();
                if (cmd.equals("QUIT"))
                {
                    c.sendToClient("+OK bye\r\n");
                    c.close();
                    return false;
                }
                if (cmd.equals("CAPA"))
                {
                    c.sendToClient("+OK\r\nUSER\r\n.\r\n");
                }
                else if (cmd.equals("USER") && line.length() > 5)
                {
                    c.setAffinityKey(line.substring(5));
                    c.sendToClient("+OK\r\n");
                    c.setState(WAIT_PASS);
                }
                else if (cmd.equals("PASS") && WAIT_PASS == c.getState())
                {
                    String user = c.getAffinityKey();
                    String pass = line.length() > 5 ? line.substring(5) : "";
                    c.setAffinityKey(user + "," + pass);
                    if (logon(c, user, pass))
                    {
                        c.setState(RELAY);
                    }
                    else
                    {
                        c.setAffinityKey(null);
                        c.setState(WAIT_USER);
                    }
                }
                else
                {
                    c.sendToClient("-ERR not logged on\r\n");
                }
                return !c.isClosed();
            }

            case RELAY:
                return c.relay();

            default:
                c.close();
                return false;
            }
        }
        catch (IOException e)
        {
            if (getLogLevel() >= 3) log(3, " " + c.getConnectionNum() + " POP3_Proxy: " + e + "\n");
            c.close();
            return false;
        }
    }

    /**
     * Tries the affinity server first, then the servers in turn, until one
     * takes the user; its answer to PASS goes back to the client.
     */
    private boolean logon(PXY_Connection c, String user, String pass) throws IOException
    {
        PXY_DispatcherAccess pda = getPDA();
        pda.MakeServerSet();
        if (0 == pda.getNumServers())
        {
            c.sendToClient("-ERR no server available\r\n");
            c.close();
            return false;
        }
        String sAffinity = pda.getAffinityServerAddress(c.getAffinityKey());
        String[] servers = pda.getServerSetAddressArray();
        String[] tryList = new String[servers.length + 1];
        tryList[0] = sAffinity;
        System.arraycopy(servers, 0, tryList, 1, servers.length);

        String lastError = "-ERR no server available";
        for (int i = 0; i < tryList.length; i++)
        {
            String s = tryList[i];
            if (null == s || (i > 0 && s.equals(sAffinity))) continue;
            try
            {
                c.connectServer(s, getAttemptLogonTimeout());
                String r = c.readServerLine();
                if (!r.startsWith("+OK")) { c.closeServer(); continue; }
                c.sendToServer("USER " + user + "\r\n");
                r = c.readServerLine();
                if (!r.startsWith("+OK")) { lastError = r; c.closeServer(); continue; }
                c.sendToServer("PASS " + pass + "\r\n");
                r = c.readServerLine();
                if (r.startsWith("+OK"))
                {
                    c.opened();
                    c.sendToClient(r + "\r\n");
                    if (getLogLevel() >= 3)
                        log(3, " " + c.getConnectionNum() + " POP3_Proxy: user on " + s + "\n");
                    return true;
                }
                // the server refused the user: no other server knows him better
                pda.deleteAffinityRecord(c.getAffinityKey());
                c.closeServer();
                c.sendToClient(r + "\r\n");
                return false;
            }
            catch (IOException e)
            {
                if (getLogLevel() >= 2) log(2, " " + c.getConnectionNum() + " POP3_Proxy: server " + s + ": " + e + "\n");
                c.closeServer();
            }
        }
        c.sendToClient(lastError + "\r\n");
        return false;
    }

    private static String word(String line, int n)
    {
        String[] w = line.trim().split("\\s+");
        return n < w.length ? w[n] : "";
    }

    public synchronized void updateByteMovedFromClient(int i) { lFromClient += i; }
    public synchronized void updateByteMovedToClient(int i)   { lToClient += i; }
    public synchronized void updateByteMovedFromServer(int i) { lFromServer += i; }
    public synchronized void updateByteMovedToServer(int i)   { lToServer += i; }

    public String toString()
    {
        return super.toString() + "  POP3 bytes: fromClient=" + lFromClient + " toClient=" + lToClient
               + " fromServer=" + lFromServer + " toServer=" + lToServer + "\n";
    }
}
