package com.ibm.internet.nd.proxy.imap;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.proxy.PXY_Connection;
import com.ibm.internet.nd.proxy.PXY_DispatcherAccess;
import com.ibm.internet.nd.proxy.PXY_Manager;
import com.ibm.internet.nd.proxy.PXY_Proxy;

import java.io.IOException;
import java.net.Socket;

/**
 * The IMAP proxy: greets the client itself, takes LOGIN, passes it to a
 * back-end server chosen by the dispatcher data (the same server again
 * for the same user while affinity holds) and then relays the session.
 */
public class IMAP_Proxy extends PXY_Proxy
{
    static final int WAIT_LOGIN = 10;
    static final int RELAY      = 12;

    private long lFromClient, lToClient, lFromServer, lToServer;

    public IMAP_Proxy(String argCluster, int argPort, PXY_Manager argPxyMgr, CMN_Log argLog)
    {
        super(argCluster, argPort, argPxyMgr, argLog);
    }

    public String getProtocol() { return IMAP; }

    public PXY_Connection makePXYConnection(Socket argSocket, CMN_Log argLog)
    {
        return new PXY_Connection(argSocket, this, argLog);
    }

    public boolean handleState(PXY_Connection c)
    {
        if (c.isClosed()) return false;
        try
        {
            switch (c.getState())
            {
            case STATE_CONSTRUCTED:
                c.sendToClient("* OK IMAP4rev1 proxy ready\r\n");
                c.setState(WAIT_LOGIN);
                return true;

            case WAIT_LOGIN:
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
                String[] w = line.trim().split("\\s+");
                String tag = w[0];
                String cmd = w.length > 1 ? w[1].toUpperCase() : "";
                if (cmd.equals("LOGOUT"))
                {
                    c.sendToClient("* BYE proxy closing\r\n" + tag + " OK LOGOUT completed\r\n");
                    c.close();
                    return false;
                }
                else if (cmd.equals("CAPABILITY"))
                {
                    c.sendToClient("* CAPABILITY IMAP4rev1\r\n" + tag + " OK CAPABILITY completed\r\n");
                }
                else if (cmd.equals("NOOP"))
                {
                    c.sendToClient(tag + " OK NOOP completed\r\n");
                }
                else if (cmd.equals("LOGIN") && w.length >= 4)
                {
                    c.setAffinityKey(unquote(w[2]) + "," + unquote(w[3]));
                    if (logon(c, tag, line)) c.setState(RELAY);
                    else c.setAffinityKey(null);
                }
                else
                {
                    c.sendToClient(tag + " BAD not authenticated\r\n");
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
            if (getLogLevel() >= 3) log(3, " " + c.getConnectionNum() + " IMAP_Proxy: " + e + "\n");
            c.close();
            return false;
        }
    }

    /** Passes the client's LOGIN line to the servers in turn until one answers it. */
    private boolean logon(PXY_Connection c, String tag, String login) throws IOException
    {
        PXY_DispatcherAccess pda = getPDA();
        pda.MakeServerSet();
        if (0 == pda.getNumServers())
        {
            c.sendToClient(tag + " NO no server available\r\n");
            return false;
        }
        String sAffinity = pda.getAffinityServerAddress(c.getAffinityKey());
        String[] servers = pda.getServerSetAddressArray();
        String[] tryList = new String[servers.length + 1];
        tryList[0] = sAffinity;
        System.arraycopy(servers, 0, tryList, 1, servers.length);

        for (int i = 0; i < tryList.length; i++)
        {
            String s = tryList[i];
            if (null == s || (i > 0 && s.equals(sAffinity))) continue;
            try
            {
                c.connectServer(s, getAttemptLogonTimeout());
                String r = c.readServerLine();
                if (!r.startsWith("* OK")) { c.closeServer(); continue; }
                c.sendToServer(login + "\r\n");
                StringBuffer answer = new StringBuffer();
                while (true)
                {
                    r = c.readServerLine();
                    answer.append(r).append("\r\n");
                    if (r.startsWith(tag + " ")) break;
                }
                if (r.toUpperCase().startsWith(tag.toUpperCase() + " OK"))
                {
                    c.opened();
                    c.sendToClient(answer.toString());
                    if (getLogLevel() >= 3)
                        log(3, " " + c.getConnectionNum() + " IMAP_Proxy: user on " + s + "\n");
                    return true;
                }
                pda.deleteAffinityRecord(c.getAffinityKey());
                c.closeServer();
                c.sendToClient(answer.toString());
                return false;
            }
            catch (IOException e)
            {
                if (getLogLevel() >= 2) log(2, " " + c.getConnectionNum() + " IMAP_Proxy: server " + s + ": " + e + "\n");
                c.closeServer();
            }
        }
        c.sendToClient(tag + " NO no server available\r\n");
        return false;
    }

    private static String unquote(String s)
    {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) return s.substring(1, s.length() - 1);
        return s;
    }

    public synchronized void updateByteMovedFromClient(int i) { lFromClient += i; }
    public synchronized void updateByteMovedToClient(int i)   { lToClient += i; }
    public synchronized void updateByteMovedFromServer(int i) { lFromServer += i; }
    public synchronized void updateByteMovedToServer(int i)   { lToServer += i; }

    public String toString()
    {
        return super.toString() + "  IMAP bytes: fromClient=" + lFromClient + " toClient=" + lToClient
               + " fromServer=" + lFromServer + " toServer=" + lToServer + "\n";
    }
}
