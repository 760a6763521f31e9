/*
 * Answers an IMAP client before logon for LOGOUT, CAPABILITY and NOOP. On LOGIN it passes the
 * client's own LOGIN line to back-end servers through logonToServers, and moves the session to
 * relay when a server accepts. Any other command gets a tagged BAD.
 */
package com.ibm.internet.nd.proxy.imap;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.proxy.PXY_Connection;
import com.ibm.internet.nd.proxy.PXY_MailboxProxy;
import com.ibm.internet.nd.proxy.PXY_Manager;

import java.io.IOException;

/**
 * The IMAP proxy: takes LOGIN from the client and passes it to a back-end server (see
 * PXY_MailboxProxy).
 */
public class IMAP_Proxy extends PXY_MailboxProxy
{
    public IMAP_Proxy(String argCluster, int argPort, PXY_Manager argPxyMgr, CMN_Log argLog)
    {
        super(argCluster, argPort, argPxyMgr, argLog);
    }

    public String getProtocol() { return IMAP; }

    protected String getGreeting() { return "* OK IMAP4rev1 proxy ready\r\n"; }

    protected void takeLogonLine(PXY_Connection c, String line) throws IOException
    {
        // For "a1 LOGIN user pw", the tag is "a1", cmd is "LOGIN", and w[2] and w[3] hold the user
        // and password.
        String[] w = line.trim().split("\\s+");
        String tag = w[0];
        // A line with only a tag gives an empty command, which falls through to the BAD answer.
        String cmd = w.length > 1 ? w[1].toUpperCase() : "";
        if (cmd.equals("LOGOUT"))
        {
            c.sendToClient("* BYE proxy closing\r\n" + tag + " OK LOGOUT completed\r\n");
            c.close();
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
            // The affinity key is the user and password joined by a comma with quotes removed, so
            // a quoted and an unquoted logon of the same user give the same key.
            c.setAffinityKey(unquote(w[2]) + "," + unquote(w[3]));
            // On failure the key is cleared, so a later LOGIN starts without one.
            if (logon(c, tag, line)) c.setState(STATE_RELAY);
            else c.setAffinityKey(null);
        }
        else
        {
            c.sendToClient(tag + " BAD not authenticated\r\n");
        }
    }

    /** Passes the client's LOGIN line on; the server's answers up to the tagged one go back to the client. */
    private boolean logon(final PXY_Connection c, final String tag, final String login) throws IOException
    {
        // A server counts only if its greeting starts with "* OK". When no server is configured,
        // the client gets a tagged NO but the session stays open, because bCloseIfNone is false.
        return logonToServers(c, "* OK", tag + " NO no server available\r\n", false, new ServerLogon()
        {
            public int logon(StringBuffer sbAnswer) throws IOException
            {
                c.sendToServer(login + "\r\n");
                String r;
                do
                {
                    // Untagged server lines before the tagged reply are collected and reach the
                    // client together with it.
                    r = c.readServerLine();
                    sbAnswer.append(r).append("\r\n");
                }
                while (!r.startsWith(tag + " "));
                // OK is matched against the tag without regard to case; any other tagged reply,
                // such as NO or BAD, counts as a refusal.
                return r.toUpperCase().startsWith(tag.toUpperCase() + " OK") ? ServerLogon.TAKEN : ServerLogon.REFUSED;
            }
        });
    }

    private static String unquote(String s)
    {
        // Only one pair of surrounding double quotes is removed; anything inside is left as it is.
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) return s.substring(1, s.length() - 1);
        return s;
    }
}
