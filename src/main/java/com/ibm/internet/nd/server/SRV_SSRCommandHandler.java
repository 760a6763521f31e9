/*
 * Routes command requests and DNS site queries for the name server. handleUnsynch maps a parsed
 * command index to the matching subsystem handler and merges that handler's response vector into
 * its own. getHelpFor builds help text for a command word. handleQuery resolves a queried name to
 * a site and asks that site for a server. The SSR_ index constants must match word positions in
 * SSRCOMMANDS, which the constructor passes to the superclass.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.dns.nameserver.DNS_Connection;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.StringTokenizer;

public class SRV_SSRCommandHandler extends SRV_CommandHandler
{

    String COPYRIGHT = "(C) Copyright Example Corporation 1997-98, All Rights Reserved.\n";

    /**
     * Values follow the word order of SSRCOMMANDS, from nameserver at 0 to host at 12. getHelpFor
     * compares ParseArguments results against them, so the string and these numbers must change
     * together.
     */
    static final int SSR_NAMESERVER = 0;
    static final int SSR_SITENAME = 1;
    static final int SSR_SERVER = 2;
    static final int SSR_MANAGER = 3;
    static final int SSR_ADVISOR = 4;
    static final int SSR_HELP = 5;
    static final int SSR_STATUS = 6;
    static final int SSR_SET = 7;
    static final int SSR_RULE = 8;
    static final int SSR_FILE = 9;
    static final int SSR_LOG = 10;
    static final int SSR_METRIC = 11;
    static final int SSR_HOST = 12;

    static final String SSRCOMMANDS =  "nameserver sitename server manager advisor help status set rule file log metric host";

    public SRV_SSRCommandHandler()
    {
        // Passes the same word list that getHelpFor parses against, which keeps both in step.
        super(SSRCOMMANDS);
    }

    // choose a server for the queried site, -1 if no site matches
    public synchronized int handleQuery(DNS_Connection caller, String name)
    {
        int rc = -1;
        // A fully qualified query name ends with a dot. Only that final dot is removed, so
        // "a.b.c." becomes "a.b.c" before lookup, and a name without it passes through unchanged.
        if (name.endsWith("."))
        {
            name = name.substring(0, name.lastIndexOf("."));
        }
        //find it
        CFG_SiteName site = SRV_ConfigServer.TheNameServer.selectSite(name);
        // With no matching site, rc stays -1 and the caller's site is left untouched.
        if (null != site)
        {
            // The level test skips building the message string when level-3 logging is off.
            if (SRV_ConfigServer.Log.getLogLevel() >=  3)
                SRV_ConfigServer.log(3,
                                     "SRV_SSRCommandHandler: Site found = " +
                                     site.getName()+"\n");
            // ask it which server it prefers
            rc = site.chooseRightServer(caller);
            // The chosen site is recorded on the connection after the server choice. The method is
            // synchronized, so concurrent queries on this handler cannot interleave selection and
            // recording.
            caller.setSite(site);
        }
        return rc;
    }

    public RMI_ResponseVector handleFileCmd(int iCommand,
                                            String sCommand,
                                            java.util.StringTokenizer st,
                                            String s)
    {
        // Only the file command is suppressed here: it gets an empty response instead of reaching
        // SRV_File.handle. Every other index goes through the normal dispatch.
        if (SSR_FILE != iCommand)
        {
            return handleUnsynch(iCommand, sCommand, st, s);
        }
        else
        {
            return new RMI_ResponseVector(); // do nothing
        }
    };

    protected RMI_ResponseVector handleUnsynch(int iCommand,
                                               String sCommand,
                                               java.util.StringTokenizer st,
                                               String s)
    {
        if (SRV_ConfigServer.Log.getLogLevel() >=  5)
            SRV_ConfigServer.log(5, "SRV_SSRCommandHandler.handleUnsynch " +
                                 "iCommand=" + iCommand +
                                 " sCommand=[" + sCommand + "]" +
                                 " sRequest=[" + s + "]\n");

        // Each branch appends to this one response, so errors and help text come back together in
        // a single vector.
        RMI_ResponseVector response = new RMI_ResponseVector();

        switch (iCommand) {

        // -2 marks an ambiguous command word. The error is followed by help for the tokens that
        // remain.
        case -2: // ambiguous command
            response.addError("AMBIGUOUS_ND_COMMAND", sCommand);
            response.addVector(getHelpFor(st));
            break;

        case SSR_NAMESERVER:
            response.addVector( SRV_NameServer.handle(st) );
            break;

        case SSR_SITENAME:
            response.addVector( SRV_SiteName.handle(st) );
            break;

        case SSR_SERVER:
            response.addVector( SRV_SSRServer.handle(st) );
            break;

        case SSR_MANAGER:
            response.addVector( SRV_Manager.handle(st) );
            break;

        case SSR_ADVISOR:
            response.addVector( SRV_Advisor.handle(st) );
            break;

        case SSR_HELP:
            response.addVector( getHelpFor(st) );
            break;

        case SSR_STATUS:
            // Status takes no arguments, so any remaining tokens are ignored.
            response.addVector( SRV_Status.handle() );
            break;

        case SSR_SET:
            response.addVector( SRV_Set.handle(st) );
            break;

        case SSR_RULE:
            // Rule handling also receives the whole request string s, not only the tokenizer.
            response.addVector( SRV_SSRRule.handle(st, s) );
            break;

        case SSR_FILE:
            response.addVector( SRV_File.handle(st) );
            break;

        case SSR_LOG:
            // log is an accepted command word but is rejected here as invalid, with help appended.
            response.addError("INVALID_ND_COMMAND", sCommand);
            response.addVector( getHelpFor(st));
            break;

        case SSR_METRIC:
            response.addVector( SRV_Metric.handle(st));
            break;
        case SSR_HOST:
            // host only returns its help text, and no action is taken.
            response.addInfo("HELP_HOST_HEADER");
            response.addInfo("HELP_OTHER_HOST");
            break;

        default:
            // KILLSERVER only reports that the server is stopping; nothing in this method stops
            // it.
            if (sCommand.equals("KILLSERVER"))
            {
                response.addInfo("NDSERVER_STOPPING");
            }
            else
            {
                response.addError("INVALID_ND_COMMAND", sCommand);
                response.addVector(getHelpFor(st));
            }
            break;

        }

        return response;

    }


    protected RMI_ResponseVector getHelpFor(java.util.StringTokenizer st) {

        String sCommand = new String();
        RMI_ResponseVector response = new RMI_ResponseVector();

        // With no word after help, only the general header is returned.
        if (!st.hasMoreTokens()) {
            response.addInfo("HELP_HEADER_SS");
        }
        else {
            try {
                sCommand = st.nextToken();
                // Any result outside 0..12, such as -2 for an ambiguous word, falls to the default
                // case and gives an invalid-command error plus the general header.
                switch (CMN_Utilities.ParseArguments(sCommand, SSRCOMMANDS)) {

                case SSR_NAMESERVER:
                    response.addVector( SRV_NameServer.nameserver_help(st, false) );
                    break;

                case SSR_SITENAME:
                    response.addVector( SRV_SiteName.sitename_help(st, false) );
                    break;

                case SSR_SERVER:
                    response.addVector( SRV_SSRServer.server_help(st, false) );
                    break;

                case SSR_MANAGER:
                    response.addVector( SRV_Help.manager_help(st, false) );
                    break;

                case SSR_ADVISOR:
                    response.addVector( SRV_Help.advisor_help(st, false) );
                    break;

                case SSR_HELP:
                    // "help help" lists every section. Most builders get true, file and set get
                    // false, and the status text is added directly. All of them share the same
                    // tokenizer, so tokens consumed by one are gone for the next.
                    response.addVector( SRV_NameServer.nameserver_help(st, true) );
                    response.addVector( SRV_SiteName.sitename_help(st, true) );
                    response.addVector( SRV_Metric.metric_help(st, true) );
                    response.addVector( SRV_SSRServer.server_help(st, true) );
                    response.addVector( SRV_SSRRule.rule_help(st, true) );
                    response.addVector( SRV_Help.manager_help(st, true) );
                    response.addVector( SRV_Help.advisor_help(st, true) );
                    response.addVector( SRV_Help.file_help(st, false) );
                    response.addVector( SRV_Help.set_help(st, false) );
                    response.addInfo("HELP_STATUS_HEADER");
                    response.addInfo("HELP_OTHER_STATUS");
                    break;

                case SSR_STATUS:
                    response.addInfo("HELP_STATUS_HEADER");
                    response.addInfo("HELP_OTHER_STATUS");
                    break;

                case SSR_SET:
                    response.addVector( SRV_Help.set_help(st, false) );
                    break;

                case SSR_RULE:
                    response.addVector( SRV_SSRRule.rule_help(st, false) );
                    break;

                case SSR_FILE:
                    response.addVector( SRV_Help.file_help(st, false) );
                    break;

                case SSR_METRIC:
                    response.addVector( SRV_Metric.metric_help(st, false));
                    break;

                // log shares the host help text.
                case SSR_LOG:
                case SSR_HOST:
                    response.addInfo("HELP_HOST_HEADER");
                    response.addInfo("HELP_OTHER_HOST");
                    break;

                default:
                    response.addError("INVALID_ND_COMMAND", sCommand);
                    response.addInfo("HELP_HEADER_SS");
                    break;
                }
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // An ArrayIndexOutOfBoundsException from parsing or from any help builder is
                // reported as MISSING_ARGUMENTS instead of propagating.
                response.addError("MISSING_ARGUMENTS");
            }
        }

        return response;
    }
}
