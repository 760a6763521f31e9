package com.ibm.internet.nd.proxy;

import com.ibm.internet.nd.common.CMN_Log;

import java.io.IOException;
import java.net.Socket;

/**
 * What the POP3 and IMAP proxies share: the proxy greets the client itself, takes its logon,
 * passes it to a back-end server chosen by the dispatcher data (the same server again for the
 * same user while affinity holds) and then relays the session.  A subclass answers the client's
 * lines before logon and says how its protocol logs on to a server.
 */
public abstract class PXY_MailboxProxy extends PXY_Proxy
{
    /** Session states: taking the logon (a subclass may add states after it), then relaying. */
    protected static final int STATE_LOGON = 10;
    protected static final int STATE_RELAY = 12;

    private long lFromClient, lToClient, lFromServer, lToServer;

    protected PXY_MailboxProxy(String argCluster, int argPort, PXY_Manager argPxyMgr, CMN_Log argLog)
    {
        super(argCluster, argPort, argPxyMgr, argLog);
    }

    /** The proxy's greeting, as sent to a new client. */
    protected abstract String getGreeting();

    /** Answers a line the client sent before logon; may log on, or close the session. */
    protected abstract void takeLogonLine(PXY_Connection c, String line) throws IOException;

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
                c.sendToClient(getGreeting());
                c.setState(STATE_LOGON);
                return true;

            case STATE_RELAY:
                return c.relay();

            default:
            {
                String line = c.readClientLine();
                if (null != line) takeLogonLine(c, line);
                // a client silent for four logon timeouts is let go
                else if (System.currentTimeMillis() - c.getLastActivity() > getAttemptLogonTimeout() * 4L) c.close();
                return !c.isClosed();
            }
            }
        }
        catch (IOException e)
        {
            if (getLogLevel() >= 3) log(3, " " + c.getConnectionNum() + " " + getClass().getSimpleName() + ": " + e + "\n");
            c.close();
            return false;
        }
    }

    /** A back-end server's part of a logon. */
    protected interface ServerLogon
    {
        /** What the server made of the logon. */
        int TAKEN = 0, REFUSED = 1, NEXT_SERVER = 2;

        /**
         * Passes the user's logon to the server the connection has just reached, past its
         * greeting, and puts the server's answer for the client (whole lines) into sbAnswer.
         * NEXT_SERVER: this server cannot serve the user, the next one is tried, and sbAnswer is
         * what the client gets if none later answers.
         */
        int logon(StringBuffer sbAnswer) throws IOException;
    }

    /**
     * Logs the client of c on: tries the affinity server first, then the servers in turn, passing
     * over those that do not greet with sGreeting, until one answers the logon.  Its answer goes
     * to the client; true if it took the user.  When no server is configured or none answers the
     * client gets sNoServer; with bCloseIfNone the session ends when none is configured.
     */
    protected boolean logonToServers(PXY_Connection c, String sGreeting, String sNoServer,
                                     boolean bCloseIfNone, ServerLogon oLogon) throws IOException
    {
        PXY_DispatcherAccess pda = getPDA();
        pda.MakeServerSet();
        if (0 == pda.getNumServers())
        {
            c.sendToClient(sNoServer);
            if (bCloseIfNone) c.close();
            return false;
        }
        String sAffinity = pda.getAffinityServerAddress(c.getAffinityKey());
        String[] servers = pda.getServerSetAddressArray();
        String[] tryList = new String[servers.length + 1];
        tryList[0] = sAffinity;
        System.arraycopy(servers, 0, tryList, 1, servers.length);

        String sLastError = sNoServer;
        for (int i = 0; i < tryList.length; i++)
        {
            String s = tryList[i];
            if (null == s || (i > 0 && s.equals(sAffinity))) continue;
            try
            {
                c.connectServer(s, getAttemptLogonTimeout());
                if (!c.readServerLine().startsWith(sGreeting)) { c.closeServer(); continue; }
                StringBuffer sbAnswer = new StringBuffer();
                int iRc = oLogon.logon(sbAnswer);
                if (ServerLogon.NEXT_SERVER == iRc) { sLastError = sbAnswer.toString(); c.closeServer(); continue; }
                if (ServerLogon.TAKEN == iRc)
                {
                    c.opened();
                    c.sendToClient(sbAnswer.toString());
                    if (getLogLevel() >= 3)
                        log(3, " " + c.getConnectionNum() + " " + getClass().getSimpleName() + ": user on " + s + "\n");
                    return true;
                }
                // the server refused the user: no other server knows him better
                pda.deleteAffinityRecord(c.getAffinityKey());
                c.closeServer();
                c.sendToClient(sbAnswer.toString());
                return false;
            }
            catch (IOException e)
            {
                if (getLogLevel() >= 2) log(2, " " + c.getConnectionNum() + " " + getClass().getSimpleName() + ": server " + s + ": " + e + "\n");
                c.closeServer();
            }
        }
        c.sendToClient(sLastError);
        return false;
    }

    public synchronized void updateByteMovedFromClient(int i) { lFromClient += i; }
    public synchronized void updateByteMovedToClient(int i)   { lToClient += i; }
    public synchronized void updateByteMovedFromServer(int i) { lFromServer += i; }
    public synchronized void updateByteMovedToServer(int i)   { lToServer += i; }

    public String toString()
    {
        return super.toString() + "  " + getProtocol() + " bytes: fromClient=" + lFromClient + " toClient=" + lToClient
               + " fromServer=" + lFromServer + " toServer=" + lToServer + "\n";
    }
}
