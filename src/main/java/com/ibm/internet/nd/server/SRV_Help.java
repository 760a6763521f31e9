package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.DNS_Interface;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.StringTokenizer;

/**
 * Contains the 'Help' methods for each Command.
 * Helper Class of 'ConfigServer'.
 */
public class SRV_Help implements CMN_Interface, DNS_Interface {

    String COPYRIGHT = "(C) Copyright Acme Software 1997-98, All Rights Reserved.\n";

    /**
     * Returns help information on the 'executor' command.
     * If a Subcommand is specified, only the information on that Subcommand is provided.
     * If the subcommand is invalid or ambiguous, an error and the full help are returned.
     * @param cmd StringTokenizer of command tokens (command name has been removed).
     * @param showAll Boolean indicating whether to show all help (i.e. full, vs. just help for the specified command)
     * @return A point to a RMI_ResponseVector containing responses.
     */
    public static RMI_ResponseVector executor_help(StringTokenizer cmd, boolean showAll)
    {
        // choice carries the outcome through the switch and the check after it. It is -1 for an
        // unknown word, and also the value left when parsing throws. It is -2 for an ambiguous
        // word and 99 for the full listing. Otherwise it is the position of the matched word in
        // options. When showAll is set, cmd is never read and choice goes straight to 99.
        int choice = -1;
        RMI_ResponseVector result = new RMI_ResponseVector();
        String token = new String();

        /**
         * If the subcommand to Help is specified,
         * locate the subcommand and provide the Help information.
         */
        if ( !showAll && cmd.hasMoreTokens())
        {
            try {
                // Only the first remaining token is read; any further tokens stay in cmd and are
                // ignored.
                token = cmd.nextToken();
                // The case numbers below follow the word positions here: start=0, stop=1, set=2,
                // status=3, report=4. The x-prefixed words take positions 5 to 12 and have no case
                // of their own.
                String options = "start stop set status report " +
                                 "xloglevel xlogfilter xloghead xlogtail xlogclear " +
                                 "xaffinity xconnections xmisc";
                choice = CMN_Utilities.ParseArguments(token, options);
            } catch (ArrayIndexOutOfBoundsException e) {
                // choice is still -1 after this message, so the invalid-command error and the full
                // listing are added as well.
                result.addError("MISSING_ARGUMENTS");
            }
        }
        else   // print help for all if no parameter
            choice = 99;

        // A branch that rejects a subcommand in the current mode sets choice to -1 instead of
        // returning. That way the check after the switch appends the full listing.
        switch (choice)
        {
            case 0:
                if ( ! (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE() ))
               { // K executable only
                    // start is treated like an unknown word outside KND and WTE modes, so the user
                    // gets the error followed by the full listing, which then leaves start out.
                    result.addError("INVALID_EXECUTOR_COMMAND", token);
                    choice = -1;
                    break;
                }
                result.addInfo("HELP_EXECUTOR_START");
                break;
            case 1:
                // stop is only supported in KND and WTE modes
                if ( (SRV_ConfigServer.modeKND() && !(SRV_ConfigServer.sOsName.equals("Windows NT") || SRV_ConfigServer.sOsName.equals("Windows 2000"))) || SRV_ConfigServer.modeWTE() )
                { // ND executable only
                    result.addInfo("HELP_EXECUTOR_STOP");
                    break;
                }
                else if (SRV_ConfigServer.sOsName.equals("Windows NT") || SRV_ConfigServer.sOsName.equals("Windows 2000"))
                { // do not support on Windows NT
                    // No error is added here, but choice -1 still brings in the full listing.
                    // Outside KND and WTE modes that listing leaves stop out.
                    choice = -1;
                }
                else
                {
                result.addError("INVALID_EXECUTOR_COMMAND", token);
                    choice = -1;
                }
                break;
            case 2:
                // MBL mode returns only its own set entry and skips both the generic set entry and
                // the non-CBR addendum.
                if (SRV_ConfigServer.modeMBL())
                {
                    result.addInfo("HELP_EXECUTOR_MBL_SET");
                    break;
                }
                result.addInfo("HELP_EXECUTOR_SET");
                // set options not available for cbr
                if (SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_EXECUTOR_SET_NOT_CBR");
                break;
            case 3:
                result.addInfo("HELP_EXECUTOR_STATUS");
                break;
            case 4:
                // report is limited to KND mode; in other modes it becomes -1 and is answered with
                // an error plus the full listing.
                if ( SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_EXECUTOR_REPORT");
                else
                {
                result.addError("INVALID_EXECUTOR_COMMAND", token);
                    choice = -1;
                }
                break;
            // Indexes 5 to 12 (the x-prefixed words) land here without a message. The check below
            // skips them too, so their response is empty.
            default:
                if (choice == -2)
                {
                 result.addError("AMBIGUOUS_EXECUTOR_COMMAND", token);
                } else if (choice == -1) {
                result.addError("INVALID_EXECUTOR_COMMAND", token);
                }
        }
        // Full listing for an unknown, ambiguous or mode-rejected word, or when everything was
        // asked for. Any error added above comes before the header.
        if (choice ==-2 || choice ==-1 || choice == 99)
        {
         result.addInfo("HELP_EXECUTOR_HEADER");
         if ( SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_EXECUTOR_REPORT");
         if ( SRV_ConfigServer.modeMBL())
                 result.addInfo("HELP_EXECUTOR_MBL_SET");
         else
         {
           result.addInfo("HELP_EXECUTOR_SET");
                   // set options not available for cbr
           if (SRV_ConfigServer.modeKND())
              result.addInfo("HELP_EXECUTOR_SET_NOT_CBR");
           }
         if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
                 result.addInfo("HELP_EXECUTOR_START");
         // In the stop test below, && binds tighter than ||. So WTE mode lists stop on every OS,
         // and the Windows checks only restrict KND mode.
         result.addInfo("HELP_EXECUTOR_STATUS");
         // stop command supported by ND executable only and not supported at all by
         // ND executable on Windows NT or Windows 2000
         if ((!System.getProperty("os.name").equals("Windows NT") && !System.getProperty("os.name").equals("Windows 2000"))
              && SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
           result.addInfo("HELP_EXECUTOR_STOP");
        }
        return (result);
    }

    /**
     * Returns help information on the 'file' command.
     * @param cmd StringTokenizer of command tokens (command name has been removed).
     * @param showAll Boolean indicating whether to show all help (i.e. full, vs. just help for the specified command)
     * @return A point to a RMI_ResponseVector containing responses.
     */
    public static RMI_ResponseVector file_help(StringTokenizer cmd, boolean showAll)
    {
        // Same scheme as executor_help: -1 unknown or parse failure, -2 ambiguous, 99 all,
        // otherwise the word's position in options.
        int choice = -1;
        RMI_ResponseVector result = new RMI_ResponseVector();
        String token = new String();

        /**
         * If the subcommand to Help is specified,
         * locate the subcommand and provide the Help information.
         */
            if (!showAll && cmd.hasMoreTokens())
        {
            try {
                token = cmd.nextToken();
                // The cases follow this order (delete=0, report=1, save=2, newload=3,
                // appendload=4). The full listing below is alphabetical instead.
                String options = "delete report save newload appendload";
                choice = CMN_Utilities.ParseArguments(token, options);
            } catch (ArrayIndexOutOfBoundsException e) {
                // choice stays -1, so the invalid-command error and the full listing follow this
                // message.
                result.addError("MISSING_ARGUMENTS");
            }
        }
        else   // print help for all if no parameter
            choice = 99;

        switch (choice)
        {
            case 0:
                result.addInfo("HELP_FILE_DELETE");
                break;
            case 1:
                result.addInfo("HELP_FILE_REPORT");
                break;
            case 2:
                result.addInfo("HELP_FILE_SAVE");
                break;
            case 3:
                result.addInfo("HELP_FILE_NEWLOAD");
                break;
            case 4:
                result.addInfo("HELP_FILE_APPENDLOAD");
                break;
            // Unknown, ambiguous and show-all requests all end here. Only -1 and -2 add an error,
            // and it always comes before the header.
            default:
                if (choice == -2)
                {
                 result.addError("AMBIGUOUS_FILE_COMMAND", token);
                } else if (choice == -1) {
                result.addError("INVALID_FILE_COMMAND", token);
                }
                result.addInfo("HELP_FILE_HEADER");
                result.addInfo("HELP_FILE_APPENDLOAD");
                result.addInfo("HELP_FILE_DELETE");
        result.addInfo("HELP_FILE_NEWLOAD");
        result.addInfo("HELP_FILE_REPORT");
        result.addInfo("HELP_FILE_SAVE");
                break;
        }

        return (result);
    }

    /**
     * Returns help information on the 'manager' command.
     * @param cmd StringTokenizer of command tokens (command name has been removed).
     * @param showAll Boolean indicating whether to show all help (i.e. full, vs. just help for the specified command)
     * @return A point to a RMI_ResponseVector containing responses.
     */
    public static RMI_ResponseVector manager_help(StringTokenizer cmd, boolean showAll)
    {
        // Same choice scheme as the other help methods; several entries depend on the RPE and SSR
        // modes.
        int choice = -1;
        RMI_ResponseVector result = new RMI_ResponseVector();
        String token = new String();

    /**
     * If the subcommand to Help is specified,
     * locate the subcommand and provide the Help information.
         */
        if (!showAll && cmd.hasMoreTokens())
    {
            try {
                token = cmd.nextToken();
                // The case numbers follow these positions, from interval=0 to reach=15.
                // proportions (3) and systemscript (16) have no case, so they get the full listing
                // with no error.
                String options = "interval loglevel logsize proportions " +
                                 "quiesce refresh report restart " +
                                 "sensitivity smoothing start status stop unquiesce version "+
                                 "reach systemscript";
                choice = CMN_Utilities.ParseArguments(token, options);
            } catch (ArrayIndexOutOfBoundsException e) {
                result.addError("MISSING_ARGUMENTS");
            }
        }
        else   // print help for all if no parameter
            choice = 99;

        switch (choice)
        {
            case 0:
                result.addInfo("HELP_MANAGER_INTERVAL");
                break;
            case 1:
                result.addInfo("HELP_MANAGER_LOGLEVEL");
                break;
            case 2:
                result.addInfo("HELP_MANAGER_LOGSIZE");
                break;
            // RPE is checked first, so it wins when both modes are set. In SSR mode without RPE,
            // quiesce gets an empty response.
            case 4:
                /**
                 * Display the different help message depending on the mode
                 */
                if ( SRV_ConfigServer.modeRPE())
                    result.addInfo("HELP_MANAGER_QUIESCE_RPE");
                                else if (!SRV_ConfigServer.modeSSR())
                                    result.addInfo("HELP_MANAGER_QUIESCE");

                break;
            case 5:
           // In SSR mode refresh gets an empty response, since SSR uses the site report instead.
           if (!SRV_ConfigServer.modeSSR())
                                    result.addInfo("HELP_MANAGER_REFRESH");
                break;
            case 6:
                // SSR mode answers report with the site report entry in place of the general one.
                if (SRV_ConfigServer.modeSSR())
                    result.addInfo("HELP_MANAGER_REPORT_SITE");
                else
                    result.addInfo("HELP_MANAGER_REPORT");
                break;
            case 7:
                result.addInfo("HELP_MANAGER_RESTART");
                break;
            case 8:
                result.addInfo("HELP_MANAGER_SENSITIVITY");
                break;
            case 9:
                result.addInfo("HELP_MANAGER_SMOOTHING");
                break;
            case 10:
                result.addInfo("HELP_MANAGER_START");
                break;
            case 11:
                result.addInfo("HELP_MANAGER_STATUS");
                break;
            case 12:
                result.addInfo("HELP_MANAGER_STOP");
                break;
            case 13:
                // In SSR mode unquiesce gets an empty response, matching the quiesce case.
                if (!SRV_ConfigServer.modeSSR())
                                    result.addInfo("HELP_MANAGER_UNQUIESCE");
                break;
            case 14:
                result.addInfo("HELP_MANAGER_VERSION");
                break;
            case 15:
                result.addInfo("HELP_MANAGER_REACH");
                break;
            // Reached by -1, -2, 99 and the unmatched indexes 3 and 16. The listing is
            // alphabetical and repeats the mode checks of the single-word cases.
            default:
                if (choice == -2)
        {
                    result.addError("AMBIGUOUS_MANAGER_COMMAND", token);
                } else if (choice == -1) {
                    result.addError("INVALID_MANAGER_COMMAND", token);
                }
                result.addInfo("HELP_MANAGER_HEADER");
                result.addInfo("HELP_MANAGER_INTERVAL");
        result.addInfo("HELP_MANAGER_LOGLEVEL");
        result.addInfo("HELP_MANAGER_LOGSIZE");
                /*
                ** Check what modes are active and add the appropriate
                ** help text
                */
        if (SRV_ConfigServer.modeRPE())
                {
                    result.addInfo("HELP_MANAGER_QUIESCE_RPE");
        }
                else if (!SRV_ConfigServer.modeSSR())
                {
                    result.addInfo("HELP_MANAGER_QUIESCE");
            }

        // reach sits here to keep alphabetical order between quiesce and refresh, not in its
        // options position.
        result.addInfo("HELP_MANAGER_REACH");
        // SSR mode shows the site report instead of REFRESH and REPORT
                if (!SRV_ConfigServer.modeSSR())
                {
                    result.addInfo("HELP_MANAGER_REFRESH");
                    result.addInfo("HELP_MANAGER_REPORT");
                }
                else
                {
                    result.addInfo("HELP_MANAGER_REPORT_SITE");
                }
        result.addInfo("HELP_MANAGER_RESTART");
        result.addInfo("HELP_MANAGER_SENSITIVITY");
        result.addInfo("HELP_MANAGER_SMOOTHING");
        result.addInfo("HELP_MANAGER_START");
        result.addInfo("HELP_MANAGER_STATUS");
        result.addInfo("HELP_MANAGER_STOP");
                if (!SRV_ConfigServer.modeSSR())
                {
                    result.addInfo("HELP_MANAGER_UNQUIESCE");
                }
        result.addInfo("HELP_MANAGER_VERSION");
        break;
        }

        return (result);
    }

    /**
     * Returns help information on the 'subagent' command.
     * If a Subcommand is specified, only the information on that Subcommand is provided.
     * Outside KND mode no information is returned.
     * @param cmd StringTokenizer of command tokens (command name has been removed).
     * @param showAll Boolean indicating whether to show all help (i.e. full, vs. just help for the specified command)
     * @return A point to a RMI_ResponseVector containing responses.
     */
    public static RMI_ResponseVector subAgent_help(StringTokenizer cmd, boolean showAll)
    {
        // subagent help exists only in KND mode.
        int choice = -1;
        RMI_ResponseVector result = new RMI_ResponseVector();
        String token = new String();

    // This returns before any token is taken, so cmd is left untouched and no error is reported,
    // however the word is spelled.
    if ( ! SRV_ConfigServer.modeKND())
          return result;
        /**
         * If the subcommand to Help is specified,
         * locate the subcommand and provide the Help information.
         */
        if (!showAll && cmd.hasMoreTokens())
        {
        try {
                token = cmd.nextToken();
        // The cases follow these positions. debug (0) and satester (4) have no case, so they get
        // the full listing without an error.
        String options = "debug loglevel logsize report satester start status stop version";
        choice = CMN_Utilities.ParseArguments(token, options);
            } catch (ArrayIndexOutOfBoundsException e) {
                result.addError("MISSING_ARGUMENTS");
            }
        }
        else   // print help for all if no parameter
            choice = 99;

        switch (choice)
        {
            case 1:
                result.addInfo("HELP_SUBAGENT_LOGLEVEL");
                break;
           
        case 2:
                result.addInfo("HELP_SUBAGENT_LOGSIZE");
                break;
        case 3:
                result.addInfo("HELP_SUBAGENT_REPORT");
                break;
        case 5:
                result.addInfo("HELP_SUBAGENT_START");
                break;
        case 6:
                result.addInfo("HELP_SUBAGENT_STATUS");
                break;
        case 7:
                result.addInfo("HELP_SUBAGENT_STOP");
        break;
        case 8:
                result.addInfo("HELP_SUBAGENT_VERSION");
        break;
           default:
                if (choice == -2)
                {
                 result.addError("AMBIGUOUS_SUBAGENT_COMMAND", token);
                } else if (choice == -1) {
                result.addError("INVALID_SUBAGENT_COMMAND", token);
                }
                result.addInfo("HELP_SUBAGENT_HEADER");
                        result.addInfo("HELP_SUBAGENT_LOGLEVEL");
                        result.addInfo("HELP_SUBAGENT_LOGSIZE");
                        result.addInfo("HELP_SUBAGENT_REPORT");
                        result.addInfo("HELP_SUBAGENT_START");
                        result.addInfo("HELP_SUBAGENT_STATUS");
                        result.addInfo("HELP_SUBAGENT_STOP");
                        result.addInfo("HELP_SUBAGENT_VERSION");
        break;
        }
        return (result);
    }

    /**
     * Returns help information on the 'Advisor' command.
     * If a Subcommand is specified, only the information on that Subcommand is provided.
     * If a Subcommand is not specified, information on all Advisor Commands is provided.
     * @param cmd StringTokenizer of command tokens (command name has been removed).
     * @param showAll Boolean indicating whether to show all help (i.e. full, vs. just help for the specified command)
     * @return A point to a RMI_ResponseVector containing responses.
     */
    public static RMI_ResponseVector advisor_help(StringTokenizer cmd, boolean showAll)
    {
        // Unlike the other help methods, the chosen word is not kept and no invalid or ambiguous
        // error is ever added.
        int choice = -1;
        RMI_ResponseVector result = new RMI_ResponseVector();
        String token = new String();

        /**
         * Scan for help subcommand.
         * If one exists, respond with the corresponding help response.
         * Otherwise respond with the full help.
         */
        if (!showAll && cmd.hasMoreTokens())
        {
            try {
                String options = "interval list loglevel logsize report save " +
                                 "start status stop timeout version " +
                                 "connecttimeout receivetimeout";
                // The token goes straight to the parser, so no message in this method can name it.
                choice = CMN_Utilities.ParseArguments(cmd.nextToken(), options);
            } catch (ArrayIndexOutOfBoundsException e) {
                // choice stays -1, which reaches the default branch below, so this message is
                // followed by the full listing.
                result.addError("MISSING_ARGUMENTS");
            }
        }
        else   // print help for all if no parameter
            choice = 99;

        /**
         * If no subcommand was specified give all Help information.
         * Else give Help information on specified subcommand.
         */
        if (!SRV_ConfigServer.modeSSR())
        {
            // Invalid (-1), ambiguous (-2) and save (5, no case) all fall to the default listing
            // here, with no error.
            switch (choice)
            {
                case 0:
                    result.addInfo("HELP_ADVISOR_INTERVAL");
                    break;
                case 1:
                    result.addInfo("HELP_ADVISOR_LIST");
                    break;
                case 2:
                    result.addInfo("HELP_ADVISOR_LOGLEVEL");
                    break;
                case 3:
                    result.addInfo("HELP_ADVISOR_LOGSIZE");
                    break;
                case 4:
                    result.addInfo("HELP_ADVISOR_REPORT");
                    break;
                case 6:
                    result.addInfo("HELP_ADVISOR_START");
                    break;
                case 7:
                    result.addInfo("HELP_ADVISOR_STATUS");
                    break;
                case 8:
                    result.addInfo("HELP_ADVISOR_STOP");
                    break;
                case 9:
                    result.addInfo("HELP_ADVISOR_TIMEOUT");
                    break;
                case 10:
                    result.addInfo("HELP_ADVISOR_VERSION");
                    break;
                case 11:
                    result.addInfo("HELP_ADVISOR_CONNECTTIMEOUT");
                    break;
                case 12:
                    result.addInfo("HELP_ADVISOR_RECEIVETIMEOUT");
                    break;
                default:
                    result.addInfo("HELP_ADVISOR_HEADER");
                    result.addInfo("HELP_ADVISOR_INTERVAL");
                    result.addInfo("HELP_ADVISOR_LIST");
                    result.addInfo("HELP_ADVISOR_LOGLEVEL");
                    result.addInfo("HELP_ADVISOR_LOGSIZE");
                    result.addInfo("HELP_ADVISOR_REPORT");
                    result.addInfo("HELP_ADVISOR_START");
                    result.addInfo("HELP_ADVISOR_STATUS");
                    result.addInfo("HELP_ADVISOR_STOP");
                    result.addInfo("HELP_ADVISOR_TIMEOUT");
                    result.addInfo("HELP_ADVISOR_VERSION");
                    result.addInfo("HELP_ADVISOR_CONNECTTIMEOUT");
                    result.addInfo("HELP_ADVISOR_RECEIVETIMEOUT");
                    break;
            }
        }
        else // modeSSR()
        {
            // SSR mode uses its own entry for every subcommand except list, which shares the
            // generic text.
            switch (choice)
            {
                case 0:
                    result.addInfo("HELP_ADVISOR_SSR_INTERVAL");
                    break;
                case 1:
                    result.addInfo("HELP_ADVISOR_LIST");
                    break;
                case 2:
                    result.addInfo("HELP_ADVISOR_SSR_LOGLEVEL");
                    break;
                case 3:
                    result.addInfo("HELP_ADVISOR_SSR_LOGSIZE");
                    break;
                case 4:
                    result.addInfo("HELP_ADVISOR_SSR_REPORT");
                    break;
                case 6:
                    result.addInfo("HELP_ADVISOR_SSR_START");
                    break;
                case 7:
                    result.addInfo("HELP_ADVISOR_SSR_STATUS");
                    break;
                case 8:
                    result.addInfo("HELP_ADVISOR_SSR_STOP");
                    break;
                case 9:
                    result.addInfo("HELP_ADVISOR_SSR_TIMEOUT");
                    break;
                case 10:
                    result.addInfo("HELP_ADVISOR_SSR_VERSION");
                    break;
                case 11:
                    result.addInfo("HELP_ADVISOR_SSR_CONNECTTIMEOUT");
                    break;
                case 12:
                    result.addInfo("HELP_ADVISOR_SSR_RECEIVETIMEOUT");
                    break;
                default:
                    result.addInfo("HELP_ADVISOR_HEADER");
                    result.addInfo("HELP_ADVISOR_SSR_INTERVAL");
                    result.addInfo("HELP_ADVISOR_LIST");
                    result.addInfo("HELP_ADVISOR_SSR_LOGLEVEL");
                    result.addInfo("HELP_ADVISOR_SSR_LOGSIZE");
                    result.addInfo("HELP_ADVISOR_SSR_REPORT");
                    result.addInfo("HELP_ADVISOR_SSR_START");
                    result.addInfo("HELP_ADVISOR_SSR_STATUS");
                    result.addInfo("HELP_ADVISOR_SSR_STOP");
                    result.addInfo("HELP_ADVISOR_SSR_TIMEOUT");
                    result.addInfo("HELP_ADVISOR_SSR_VERSION");
                    result.addInfo("HELP_ADVISOR_SSR_CONNECTTIMEOUT");
                    result.addInfo("HELP_ADVISOR_SSR_RECEIVETIMEOUT");
                    break;
            }
        } // modeSSR()

        return (result);
    }

    /**
     * Returns help information on the 'cluster' command.
     * If a Subcommand is specified, only the information on that Subcommand is provided.
     * If a Subcommand is not specified, information on all Cluster Commands is provided.
     * @param cmd StringTokenizer of command tokens (command name has been removed).
     * @param showAll Boolean indicating whether to show all help (i.e. full, vs. just help for the specified command)
     * @return A point to a RMI_ResponseVector containing responses.
     */
    public static RMI_ResponseVector cluster_help(StringTokenizer cmd, boolean showAll)
    {
        // Same choice scheme as executor_help. Mode-rejected words are again turned into -1 so the
        // full listing can follow.
        int choice = -1;
        RMI_ResponseVector result = new RMI_ResponseVector();
        String token = new String();

        /**
         * Scan for help subcommand.
         * If one exists, respond with the corresponding help response.
         * Otherwise respond with the full help.
         */
        if (!showAll && cmd.hasMoreTokens())
        {
            try {
                token = cmd.nextToken();
                 // The shorter list used outside KND mode keeps positions 0 to 4 identical, so one
                 // switch serves both lists. New words must go after set in both lists to keep
                 // that alignment.
                 if ( SRV_ConfigServer.modeKND())
                {
                    String options = "add remove status report set configure unconfigure";
                    choice = CMN_Utilities.ParseArguments(token, options);
                }
                else
                {
                    String options = "add remove status report set";
                    choice = CMN_Utilities.ParseArguments(token, options);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                result.addError("MISSING_ARGUMENTS");
            }
        }
        else   // print help for all if no parameter
            choice = 99;

        /**
         * If no subcommand was specified give all Help information.
         * Else give Help information on specified subcommand.
         */
        switch (choice)
        {
            case 0:
                result.addInfo("HELP_CLUSTER_ADD");
                // The non-CBR addendum for add is shown only in KND mode.
                if (SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_CLUSTER_ADD_NOT_CBR");
                break;
            case 1:
                result.addInfo("HELP_CLUSTER_REMOVE");
                break;
            case 2:
                result.addInfo("HELP_CLUSTER_STATUS");
                break;
            case 3:
                // report is KND-only. Elsewhere it becomes -1, so the error is followed by the
                // full listing, which then leaves report out.
                if ( SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_CLUSTER_REPORT");
                else
        {
                result.addError("INVALID_CLUSTER_COMMAND", token);
                    choice = -1;
                }
                break;
            case 4:
                result.addInfo("HELP_CLUSTER_SET");
                if (SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_CLUSTER_SET_NOT_CBR");
                break;
        case 5:
                // These cases repeat the KND test. Outside KND mode the word is not in the parsed
                // list anyway.
                if ( SRV_ConfigServer.modeKND())
                   result.addInfo("HELP_CLUSTER_CONFIGURE");
                break;
        case 6:
                if ( SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_CLUSTER_UNCONFIGURE");
                break;
            // The default branch adds only the error. The listing comes from the check after the
            // switch, so the mode-rejected report case reaches it too.
            default:
                if (choice == -2)
                   {
                   result.addError("AMBIGUOUS_CLUSTER_COMMAND", token);
                } else if (choice == -1) {
                    result.addError("INVALID_CLUSTER_COMMAND", token);
                   }
            }
            // The listing order here is add, remove, report, set, status, which is not the options
            // order.
            if (choice ==-2 || choice ==-1 || choice == 99)
            {
        result.addInfo("HELP_CLUSTER_HEADER");
        result.addInfo("HELP_CLUSTER_ADD");
        if ( SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_CLUSTER_ADD_NOT_CBR");
                result.addInfo("HELP_CLUSTER_REMOVE");
                 if ( SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_CLUSTER_REPORT");
                result.addInfo("HELP_CLUSTER_SET");
                if (SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_CLUSTER_SET_NOT_CBR");
                result.addInfo("HELP_CLUSTER_STATUS");
                 if (SRV_ConfigServer.modeKND())
                 {
                        result.addInfo("HELP_CLUSTER_CONFIGURE");
                        result.addInfo("HELP_CLUSTER_UNCONFIGURE");
                 }
            }
        return (result);
    }

    /**
     * Returns help information on the 'port' command.
     * If a Subcommand is specified, only the information on that Subcommand is provided.
     * If a Subcommand is not specified, information on all Port Commands is provided.
     * @param cmd StringTokenizer of command tokens (command name has been removed).
     * @param showAll Boolean indicating whether to show all help (i.e. full, vs. just help for the specified command)
     * @return A point to a RMI_ResponseVector containing responses.
     */
    public static RMI_ResponseVector port_help(StringTokenizer cmd, boolean showAll)
    {
        // Same choice scheme as the other help methods, with separate add and set syntax for MBL
        // mode.
        int choice = -1;
        RMI_ResponseVector result = new RMI_ResponseVector();
        String token = new String();

        /**
          * Scan for help subcommand.
          * If one exists, respond with the corresponding help response.
          * Otherwise respond with the full help.
          */
        if (!showAll && cmd.hasMoreTokens())
        {
           try {
                token = cmd.nextToken();
            // The case numbers follow these positions: add=0, remove=1, status=2, report=3, set=4,
            // halfopenaddressreport=5. resethalfopenconnections (6) has no case and gets the full
            // listing without an error.
            String options = "add remove status report set halfopenaddressreport resethalfopenconnections";
            choice = CMN_Utilities.ParseArguments(token, options);
            } catch (ArrayIndexOutOfBoundsException e) {
                result.addError("MISSING_ARGUMENTS");
            }
        }
        else   // print help for all if no parameter
            choice = 99;

        /**
         * If no subcommand was specified give all Help information.
         * Else give Help information on specified subcommand.
         */
        switch (choice)
        {
            case 0:
                // The non-CBR addendum depends only on KND mode. It is decided separately from the
                // choice between the MBL and general add entries.
                if (SRV_ConfigServer.modeMBL())
                    result.addInfo("HELP_PORT_MBL_ADD");
                else
                    result.addInfo("HELP_PORT_ADD");
                if (SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_PORT_ADD_NOT_CBR");
                break;
            case 1:
                result.addInfo("HELP_PORT_REMOVE");
                break;
            case 2:
                result.addInfo("HELP_PORT_STATUS");
                break;
            case 3:
                result.addInfo("HELP_PORT_REPORT");
                break;
            case 4:
                // Outside MBL mode the non-CBR set options are listed in every mode except WTE.
                if (SRV_ConfigServer.modeMBL())
                    result.addInfo("HELP_PORT_MBL_SET");
                else
                {
                    result.addInfo("HELP_PORT_SET");
                    // WTE mode omits the non-cbr set options
                    if (!SRV_ConfigServer.modeWTE())
                        result.addInfo("HELP_PORT_SET_NOT_CBR");
                }
                break;
        // resethalfopenconnections has no own help entry
        case 5:
            // When asked for directly, this entry is shown in every mode. The full listing
            // includes it only in KND mode.
            result.addInfo("HELP_PORT_HALFOPEN_ADDRESS_REPORT");
            break;
        default:
                if (choice == -2)
            {
                    result.addError("AMBIGUOUS_PORT_COMMAND", token);
                } else if (choice == -1) {
                    result.addError("INVALID_PORT_COMMAND", token);
                }
                // The full listing applies the same mode tests as the single-word cases, in the
                // order add, remove, report, set, status.
                result.addInfo("HELP_PORT_HEADER");
        // The mbl n cbr executable have different syntax for port add and port set
                if (SRV_ConfigServer.modeMBL())
                    result.addInfo("HELP_PORT_MBL_ADD");
                else
                    result.addInfo("HELP_PORT_ADD");
                if (SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_PORT_ADD_NOT_CBR");
        result.addInfo("HELP_PORT_REMOVE");
        result.addInfo("HELP_PORT_REPORT");
                // The mbl n cbr executable have different syntax for port add and port set
                if (SRV_ConfigServer.modeMBL())
                    result.addInfo("HELP_PORT_MBL_SET");
                else
                {
                    result.addInfo("HELP_PORT_SET");
                    // WTE mode omits the non-cbr set options
                    if (!SRV_ConfigServer.modeWTE())
                        result.addInfo("HELP_PORT_SET_NOT_CBR");
                }
        result.addInfo("HELP_PORT_STATUS");
                if ( SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_PORT_HALFOPEN_ADDRESS_REPORT");
                break;
        }

        return (result);
    }

    /**
     * Returns help information on the 'rule' command.
     * If a Subcommand is specified, only the information on that Subcommand is provided.
     * If a Subcommand is not specified, information on all Rule Commands is provided.
     * @param cmd StringTokenizer of command tokens (command name has been removed).
     * @param showAll Boolean indicating whether to show all help (i.e. full, vs. just help for the specified command)
     * @return A point to a RMI_ResponseVector containing responses.
     */
    public static RMI_ResponseVector rule_help(StringTokenizer cmd, boolean showAll)
    {
        // Same choice scheme as the other help methods. add takes one optional further word.
        int choice = -1;
        RMI_ResponseVector result = new RMI_ResponseVector();
        String token = new String();

        /**
         * Scan for help subcommand.
         * If one exists, respond with the corresponding help response.
         * Otherwise respond with the full help.
         */
        if (!showAll && cmd.hasMoreTokens())
        {
            try {
            token = cmd.nextToken();

            // The case numbers follow these positions: add=0, remove=1, status=2, report=3, set=4,
            // useserver=5, dropserver=6.
            String options = "add remove status report set useserver dropserver";
            choice = CMN_Utilities.ParseArguments(token, options);
            } catch (ArrayIndexOutOfBoundsException e) {
                result.addError("MISSING_ARGUMENTS");
            }
        }
        else   // print help for all if no parameter
            choice = 99;

        /**
         * If no subcommand was specified give all Help information.
         * Else give Help information on specified subcommand.
         */
        switch (choice)
        {
            case 0:
                // A word after add is matched only against "pattern". Only index 0 adds a message,
                // so any other word leaves the response empty. Under showAll this case is never
                // reached, because choice is 99.
                if (cmd.hasMoreTokens())
                {
                    token = cmd.nextToken();
                    int next_choice = CMN_Utilities.ParseArguments(token, "pattern");

                    // Cases 1 to 9 are listed but share the default branch and add nothing.
                    switch (next_choice)
                    {
                        case 0:
                            result.addInfo("HELP_RULE_ADD_PATTERN");
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        default:
                            break;
                    }
                }
                else
                {
                    // Without a further word, the add help depends on the mode. Outside KND and
                    // WTE modes nothing is added.
                    if ( SRV_ConfigServer.modeKND())
                        result.addInfo("HELP_KND_RULE_ADD");
                    else if ( SRV_ConfigServer.modeWTE())
                    {
                        result.addInfo("HELP_WTE_RULE_ADD");
                    }
                }
                break;
            case 1:
                result.addInfo("HELP_RULE_REMOVE");
                break;
            case 2:
                result.addInfo("HELP_RULE_STATUS");
                break;
            case 3:
                result.addInfo("HELP_RULE_REPORT");
                break;
            case 4:
                // The set help is mode-specific in the same way as add; outside KND and WTE modes
                // the response is empty.
                if ( SRV_ConfigServer.modeKND())
                    result.addInfo("HELP_KND_RULE_SET");
                else if ( SRV_ConfigServer.modeWTE())
                {
                    result.addInfo("HELP_WTE_RULE_SET");
                }
                break;
            case 5:
                result.addInfo("HELP_RULE_USESERVER");
                break;
            case 6:
                result.addInfo("HELP_RULE_DROPSERVER");
                break;
            default:
                if (choice == -2)
            {
                    result.addError("AMBIGUOUS_RULE_COMMAND", token);
                } else if (choice == -1) {
                    result.addError("INVALID_RULE_COMMAND", token);
                }
                // The mode-specific add and set entries come first, then the rest in alphabetical
                // order. Outside KND and WTE modes the listing has no add or set entry.
                result.addInfo("HELP_RULE_HEADER");
                 if ( SRV_ConfigServer.modeKND())
                {
                    result.addInfo("HELP_KND_RULE_ADD");
                    result.addInfo("HELP_KND_RULE_SET");
                }
                else
                {
                    if ( SRV_ConfigServer.modeWTE())
                        {
                            result.addInfo("HELP_WTE_RULE_ADD");
                            result.addInfo("HELP_WTE_RULE_SET");
                        }
                }
        result.addInfo("HELP_RULE_DROPSERVER");
        result.addInfo("HELP_RULE_REMOVE");
        result.addInfo("HELP_RULE_REPORT");
        result.addInfo("HELP_RULE_STATUS");
        result.addInfo("HELP_RULE_USESERVER");
        }

        return (result);
    }

    /**
     * Returns help information on the 'server' command.
     * If a Subcommand is specified, only the information on that Subcommand is provided.
     * If a Subcommand is not specified, information on all Server Commands is provided.
     * @param cmd StringTokenizer of command tokens (command name has been removed).
     * @param showAll Boolean indicating whether to show all help (i.e. full, vs. just help for the specified command)
     * @return A point to a RMI_ResponseVector containing responses.
     */
    public static RMI_ResponseVector server_help(StringTokenizer cmd, boolean showAll)
    {
        // Same choice scheme as the other help methods. Most entries for add and set depend on the
        // mode and the OS name.
        int choice = -1;
        RMI_ResponseVector result = new RMI_ResponseVector();
        String token = new String();

        /**
         * Scan for help subcommand.
         * If one exists, respond with the corresponding help response.
         * Otherwise respond with the full help.
         */
        if (!showAll && cmd.hasMoreTokens())
        {
            try {
                token = cmd.nextToken();
                // The case numbers follow these positions: add=0, remove=1, up=2, down=3,
                // report=4, set=5, status=6.
                String options = "add remove up down report set status";
        choice = CMN_Utilities.ParseArguments(token, options);
            } catch (ArrayIndexOutOfBoundsException e) {
                result.addError("MISSING_ARGUMENTS");
            }
        }
        else   // print help for all if no parameter
            choice = 99;

        /**
         * If no subcommand was specified give all Help information.
         * Else give Help information on specified subcommand.
         */
        switch (choice)
        {
            case 0:
                result.addInfo("HELP_SERVER_ADD");
                // The sticky option is left out in MBL mode. The fixed-weight entry is shown in
                // every mode.
                if (!SRV_ConfigServer.modeMBL())
                    result.addInfo("HELP_SERVER_ADD_STICKY");
                result.addInfo("HELP_SERVER_ADD_FIXEDWT");
                // KND and WTE modes support mapping the port
                if ( SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
                    result.addInfo("HELP_SERVER_ADD_MAPPORT");
                if (SRV_ConfigServer.modeKND())
                {
                    // Router and return-address entries are limited to KND mode. Colloc is further
                    // limited by the os.name system property.
                    result.addInfo("HELP_SERVER_ADD_ROUTER");
                    result.addInfo("HELP_SERVER_ADD_RETURNADDRESS");
                    // collocation is not offered on Windows NT or Windows 2000
                    if ( !System.getProperty("os.name").equals("Windows NT") && !System.getProperty("os.name").equals("Windows 2000"))
                        result.addInfo("HELP_SERVER_ADD_COLLOC");
                }
                // The advisor entry shares the KND-or-WTE test with the map-port entry.
                if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
                    result.addInfo("HELP_SERVER_ADD_ADVISOR");
                break;
            case 1:
                result.addInfo("HELP_SERVER_REMOVE");
                break;
            case 2:
                result.addInfo("HELP_SERVER_UP");
                break;
            case 3:
                result.addInfo("HELP_SERVER_DOWN");
                break;
            case 4:
                result.addInfo("HELP_SERVER_REPORT");
                break;
            case 5:
                result.addInfo("HELP_SERVER_SET");
                // The set entries follow the same mode rules as add, plus the cookie value for KND
                // and WTE. There is no return-address entry for set.
                if (!SRV_ConfigServer.modeMBL())
                    result.addInfo("HELP_SERVER_SET_STICKY");
                result.addInfo("HELP_SERVER_SET_FIXEDWT");
                // KND and WTE modes support setting the cookie value
		if ( SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
                    result.addInfo("HELP_SERVER_SET_COOKIEVALUE");
                if (SRV_ConfigServer.modeKND())
                {
                    result.addInfo("HELP_SERVER_SET_ROUTER");
                    // collocation is not offered on Windows NT or Windows 2000
                    if ( !System.getProperty("os.name").equals("Windows NT") && !System.getProperty("os.name").equals("Windows 2000"))
                        result.addInfo("HELP_SERVER_SET_COLLOC");
                }
                if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
                    result.addInfo("HELP_SERVER_SET_ADVISOR");
                break;
            case 6:
                result.addInfo("HELP_SERVER_STATUS");
                break;
            default:
                if (choice == -2)
            {
                    result.addError("AMBIGUOUS_SERVER_COMMAND", token);
                } else if (choice == -1) {
                    result.addError("INVALID_SERVER_COMMAND", token);
                }
                // Subcommands are listed alphabetically: add, down, remove, report, set, status,
                // up. add and set carry the same mode-dependent entries as their single-word
                // cases.
                result.addInfo("HELP_SERVER_HEADER");
        result.addInfo("HELP_SERVER_ADD");
                if (!SRV_ConfigServer.modeMBL())
                    result.addInfo("HELP_SERVER_ADD_STICKY");
        result.addInfo("HELP_SERVER_ADD_FIXEDWT");
                if ( SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
                {
                // KND and WTE modes support mapping the port
                    result.addInfo("HELP_SERVER_ADD_MAPPORT");
                }
                if (SRV_ConfigServer.modeKND())
                {
                    result.addInfo("HELP_SERVER_ADD_ROUTER");
                    result.addInfo("HELP_SERVER_ADD_RETURNADDRESS");
                    // collocation is not offered on Windows NT or Windows 2000
                    if ( !System.getProperty("os.name").equals("Windows NT") && !System.getProperty("os.name").equals("Windows 2000"))
                        result.addInfo("HELP_SERVER_ADD_COLLOC");
                }
                if ( SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
        result.addInfo("HELP_SERVER_ADD_ADVISOR");
        result.addInfo("HELP_SERVER_DOWN");
        result.addInfo("HELP_SERVER_REMOVE");
        result.addInfo("HELP_SERVER_REPORT");
        result.addInfo("HELP_SERVER_SET");
                if (!SRV_ConfigServer.modeMBL())
                    result.addInfo("HELP_SERVER_SET_STICKY");
                result.addInfo("HELP_SERVER_SET_FIXEDWT");
                if ( SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
                {
                    result.addInfo("HELP_SERVER_SET_COOKIEVALUE");
                }
                if (SRV_ConfigServer.modeKND())
                {
                    result.addInfo("HELP_SERVER_SET_ROUTER");
                    // collocation is not offered on Windows NT or Windows 2000
                    if ( !System.getProperty("os.name").equals("Windows NT") && !System.getProperty("os.name").equals("Windows 2000"))
                        result.addInfo("HELP_SERVER_SET_COLLOC");
                }
                if ( SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
                    result.addInfo("HELP_SERVER_SET_ADVISOR");
        result.addInfo("HELP_SERVER_STATUS");
        result.addInfo("HELP_SERVER_UP");

        break;
        }

        return (result);
    }

    /**
     * Returns help information on the 'ha' command.
     * If a Subcommand is specified, only the information on that Subcommand is provided.
     * If a Subcommand is not specified, information on all ha Commands is provided.
     * @param cmd StringTokenizer of command tokens (command name has been removed).
     * @param showAll Boolean indicating whether to show all help (i.e. full, vs. just help for the specified command)
     * @return A point to a RMI_ResponseVector containing responses.
     */
    public static RMI_ResponseVector ha_help(StringTokenizer cmd, boolean showAll)
    {
        // Same choice scheme as the other help methods.
        int choice = -1;
        RMI_ResponseVector result = new RMI_ResponseVector();
        String token = new String();

        // ha help exists only in KND mode. The method returns before cmd is read, so no error is
        // reported for any word.
        if ( ! SRV_ConfigServer.modeKND())
            return (result);

        /**
         * Scan for help subcommand.
         * If one exists, respond with the corresponding help response.
         * Otherwise respond with the full help.
         */
        if (!showAll && cmd.hasMoreTokens())
        {
           try {
                token = cmd.nextToken();
                // The case numbers follow these positions: status=0, backup=1, reach=2,
                // heartbeat=3, takeover=4.
                String options = "status backup reach heartbeat takeover";
                choice = CMN_Utilities.ParseArguments(token, options);
            } catch (ArrayIndexOutOfBoundsException e) {
                result.addError("MISSING_ARGUMENTS");
            }
        }
        else    // print help for all if no parameter
            choice = 99;

        /**
         * If no subcommand was specified give all Help information.
         * Else give Help information on specified subcommand.
         */
        switch (choice)
        {
            case 0:
                result.addInfo("HELP_HA_STATUS");
                break;
            // backup, reach and heartbeat each cover an add form and a delete form, so one word
            // yields two entries.
            case 1:
                result.addInfo("HELP_HA_BACKUPADD");
                result.addInfo("HELP_HA_BACKUPDEL");
                break;
            case 2:
                result.addInfo("HELP_HA_ADDREACH");
        result.addInfo("HELP_HA_DELREACH");
                break;
            case 3:
                result.addInfo("HELP_HA_ADDHB");
        result.addInfo("HELP_HA_DELHB");
                break;
            case 4:
                result.addInfo("HELP_HA_TAKEOVER");
                break;
            default:
                if (choice == -2)
            {
                result.addError("AMBIGUOUS_HA_COMMAND", token);
                            } else if (choice == -1) {
                result.addError("INVALID_HA_COMMAND", token);
                }
                result.addInfo("HELP_HA_HEADER");
        result.addInfo("HELP_HA_STATUS");
        result.addInfo("HELP_HA_BACKUPADD");
        result.addInfo("HELP_HA_BACKUPDEL");
        result.addInfo("HELP_HA_ADDREACH");
        result.addInfo("HELP_HA_DELREACH");
        result.addInfo("HELP_HA_ADDHB");
        result.addInfo("HELP_HA_DELHB");
        result.addInfo("HELP_HA_TAKEOVER");
        break;
        }

        return (result);
    }

    /**
     * Returns help information on the 'set' command.
     * @param cmd StringTokenizer of command tokens (command name has been removed).
     * @param showAll Boolean indicating whether to show all help (i.e. full, vs. just help for the specified command)
     * @return A point to a RMI_ResponseVector containing responses.
     */
    public static RMI_ResponseVector set_help(StringTokenizer cmd, boolean showAll)
    {
        // Same choice scheme as the other help methods.
        int choice = -1;
        RMI_ResponseVector result = new RMI_ResponseVector();
        String token = new String();

    /**
     * If the subcommand to Help is specified,
     * locate the subcommand and provide the Help information.
     */
        if (!showAll && cmd.hasMoreTokens())
    {
            try {
                token = cmd.nextToken();
                // The cases follow these positions. xreplicate (2) has no case, so it gets the
                // full listing without an error.
                String options = "loglevel logsize xreplicate logstatus";
                choice = CMN_Utilities.ParseArguments(token, options);
            } catch (ArrayIndexOutOfBoundsException e) {
                result.addError("MISSING_ARGUMENTS");
            }
        }
        else    // print help for all if no parameter
            choice = 99;

        switch (choice)
        {
            case 0:
        result.addInfo("HELP_SET_LOGLEVEL");
        break;
            case 1:
                result.addInfo("HELP_SET_LOGSIZE");
                break;
            case 3:
                result.addInfo("HELP_SET_LOGSTATUS");
                break;
           default:
                if (choice == -2)
                {
                 result.addError("AMBIGUOUS_SET_COMMAND", token);
                } else if (choice == -1) {
                result.addError("INVALID_SET_COMMAND", token);
                }
                result.addInfo("HELP_SET_HEADER");
                result.addInfo("HELP_SET_LOGLEVEL");
                result.addInfo("HELP_SET_LOGSIZE");
                result.addInfo("HELP_SET_LOGSTATUS");
        break;
        }

        return (result);
    }

    /**
     * Returns help information on the 'log' command.
     * @param cmd StringTokenizer of command tokens (command name has been removed).
     * @param showAll Boolean indicating whether to show all help (i.e. full, vs. just help for the specified command)
     * @return A point to a RMI_ResponseVector containing responses.
     */
    public static RMI_ResponseVector log_help(StringTokenizer cmd, boolean showAll)
    {
        // Same choice scheme as the other help methods.
        int choice = -1;
        RMI_ResponseVector result = new RMI_ResponseVector();
        String token = new String();

        /**
         * If the subcommand to Help is specified,
         * locate the subcommand and provide the Help information.
         */
        if (!showAll && cmd.hasMoreTokens())
        {
            try {
                token = cmd.nextToken();
                // The case numbers follow these positions: start=0, stop=1, set=2, status=3. The
                // full listing keeps the same order.
                String options = "start stop set status";

                choice = CMN_Utilities.ParseArguments(token, options);
            } catch (ArrayIndexOutOfBoundsException e) {
                // choice stays -1, so the invalid-command error and the full listing follow this
                // message.
                result.addError("MISSING_ARGUMENTS");
            }
        }
        else    // print help for all if no parameter
            choice = 99;

        switch (choice)
        {
            case 0:
                    result.addInfo("HELP_LOG_START");
                    break;
            case 1:
                    result.addInfo("HELP_LOG_STOP");
                    break;
            case 2:
                    result.addInfo("HELP_LOG_SET");
                    break;
            case 3:
                    result.addInfo("HELP_LOG_STATUS");
                    break;
        default:
            if (choice == -2)
            {
                result.addError("AMBIGUOUS_LOG_COMMAND", token);
            } else if (choice == -1) {
                result.addError("INVALID_LOG_COMMAND", token);
            }
                    result.addInfo("HELP_LOG_HEADER");
                    result.addInfo("HELP_LOG_START");
                    result.addInfo("HELP_LOG_STOP");
                    result.addInfo("HELP_LOG_SET");
                    result.addInfo("HELP_LOG_STATUS");
            break;
        }
                return (result);
    }


}
