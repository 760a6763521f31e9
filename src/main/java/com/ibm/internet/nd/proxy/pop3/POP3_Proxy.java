package com.ibm.internet.nd.proxy.pop3;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.proxy.PXY_Connection;
import com.ibm.internet.nd.proxy.PXY_MailboxProxy;
import com.ibm.internet.nd.proxy.PXY_Manager;

import java.io.IOException;

/**
 * The POP3 proxy: takes USER and PASS from the client and logs on with them to a back-end
 * server (see PXY_MailboxProxy).
 */
public class POP3_Proxy extends PXY_MailboxProxy
{
    // after USER, waiting for PASS
    static final int WAIT_PASS = STATE_LOGON + 1;

    public POP3_Proxy(String argCluster, int argPort, PXY_Manager argPxyMgr, CMN_Log argLog)
    {
        super(argCluster, argPort, argPxyMgr, argLog);
    }

    public String getProtocol() { return POP3; }

    protected String getGreeting() { return "+OK POP3 proxy ready\r\n"; }

    protected void takeLogonLine(PXY_Connection c, String line) throws IOException
    {
        String cmd = line.trim().split("\\s+")[0].toUpperCase();
        if (cmd.equals("QUIT"))
        {
            c.sendToClient("+OK bye\r\n");
            c.close();
        }
        else if (cmd.equals("CAPA"))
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
                c.setState(STATE_RELAY);
            }
            else
            {
                c.setAffinityKey(null);
                c.setState(STATE_LOGON);
            }
        }
        else
        {
            c.sendToClient("-ERR not logged on\r\n");
        }
    }

    /**
     * Logs on with USER and PASS; a server that refuses USER leaves the user to the next one,
     * and its answer to PASS goes back to the client.  With no server configured the session ends.
     */
    private boolean logon(final PXY_Connection c, final String user, final String pass) throws IOException
    {
        return logonToServers(c, "+OK", "-ERR no server available\r\n", true, new ServerLogon()
        {
            public int logon(StringBuffer sbAnswer) throws IOException
            {
                c.sendToServer("USER " + user + "\r\n");
                String r = c.readServerLine();
                if (!r.startsWith("+OK"))
                {
                    sbAnswer.append(r).append("\r\n");
                    return ServerLogon.NEXT_SERVER;
                }
                c.sendToServer("PASS " + pass + "\r\n");
                r = c.readServerLine();
                sbAnswer.append(r).append("\r\n");
                return r.startsWith("+OK") ? ServerLogon.TAKEN : ServerLogon.REFUSED;
            }
        });
    }
}
