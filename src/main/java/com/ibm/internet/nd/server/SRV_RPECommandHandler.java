/*
 * Routes one command of the load-balancing server to its handler and gathers the replies into one
 * RMI_ResponseVector. Command numbers follow the word positions in RPECOMMANDS, which the
 * constructor hands to SRV_CommandHandler. A number of -1 marks an unmatched word and -2 an
 * ambiguous one. handleFileCmd answers the file command with an empty vector and passes every
 * other command to handleUnsynch, which logs and dispatches it. The same tokenizer is passed down,
 * so each handler and help routine reads only the words left after the ones already consumed.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.StringTokenizer;

public class SRV_RPECommandHandler
    extends SRV_CommandHandler {
    String COPYRIGHT =
            "(C) Copyright IBM Corporation 1997-98, All Rights Reserved.\n";

    /**
     * Each value matches its word's zero-based place in RPECOMMANDS; cluster is the second word,
     * so RPE_CLUSTER is 1. Reordering the string without renumbering would send words to the wrong
     * handler.
     */
    static final int RPE_SWITCH = 0;
    static final int RPE_CLUSTER = 1;
    static final int RPE_PORT = 2;
    static final int RPE_SERVER = 3;
    static final int RPE_MANAGER = 4;
    static final int RPE_ADVISOR = 5;
    static final int RPE_FILE = 6;
    static final int RPE_STATUS = 7;
    static final int RPE_SET = 8;
    static final int RPE_LOG = 9;
    static final int RPE_HELP = 10;
    static final int RPE_METRIC = 11;
    static final int RPE_HOST = 12;

    public SRV_RPECommandHandler() {
        super(RPECOMMANDS);
    }

    static final String RPECOMMANDS = "executor cluster port server manager " +
                                      "advisor file status set log help " +
                                      "metric host";

    /**
     * handleFileCmd answers the file command with an empty response and
     * passes every other command on to handleUnsynch
     *
     * @param iCommand The type of command to process
     * @param sSyncCommand The command to process
     * @param st Tokenizer for the command
     * @param sReq The full command
     * @return The response vector
     *
     */
    public RMI_ResponseVector handleFileCmd(int iCommand,
                                            String sSyncCommand,
                                            StringTokenizer st,
                                            String sReq) {
        RMI_ResponseVector rspReturn = null;
        // A file command reached through here does no work, so SRV_File.handle runs only when
        // handleUnsynch is called directly.
        if (RPE_FILE == iCommand) {
            rspReturn = new RMI_ResponseVector();
        } else {
            rspReturn = handleUnsynch(iCommand, sSyncCommand, st, sReq);
        }
        return rspReturn;
    }

    /**
     * handleUnsynch handles ND commands without any synchronization.
     *
     * @param iCommand The type of command to process
     * @param sSyncCommand The command to process
     * @param st Tokenizer for the command
     * @param sReq The full command
     * @return The response vector
     */
    protected RMI_ResponseVector handleUnsynch(int iCommand,
                                               String sSyncCommand,
                                               StringTokenizer st, String sReq) {
        // Builds a level-5 log line that names the command before dispatch. RPE_HOST has no case
        // in this naming switch, so a host command is logged as its number, 12.
        StringBuffer sb = new StringBuffer();
        String sLclCommand = null;
        sb.append("SRV_RPECommandHandler.handleUnsynch iCommand=[");
        switch (iCommand) {
        case RPE_SWITCH:
            sLclCommand = "RPE_SWITCH";
            break;
        case RPE_CLUSTER:
            sLclCommand = "RPE_CLUSTER";
            break;
        case RPE_PORT:
            sLclCommand = "RPE_PORT";
            break;
        case RPE_SERVER:
            sLclCommand = "RPE_SERVER";
            break;
        case RPE_MANAGER:
            sLclCommand = "RPE_MANAGER";
            break;
        case RPE_ADVISOR:
            sLclCommand = "RPE_ADVISOR";
            break;
        case RPE_FILE:
            sLclCommand = "RPE_FILE";
            break;
        case RPE_STATUS:
            sLclCommand = "RPE_STATUS";
            break;
        case RPE_SET:
            sLclCommand = "RPE_SET";
            break;
        case RPE_LOG:
            sLclCommand = "RPE_LOG";
            break;
        case RPE_HELP:
            sLclCommand = "RPE_HELP";
            break;
        case RPE_METRIC:
            sLclCommand = "RPE_METRIC";
            break;
        case -2:
            sLclCommand = "AMBIGUOUS_COMMAND";
            break;
        default:
            // Unmatched and unnamed numbers are logged as plain integers, for example -1.
            sLclCommand = (new Integer(iCommand)).toString();
        }
        sb.append(sLclCommand);
        sb.append("] sCommand=[");
        sb.append(sSyncCommand);
        sb.append("] sRequest=[");
        sb.append(sReq);
        sb.append("]\n");
        SRV_ConfigServer.log(5, sb.toString());

        RMI_ResponseVector rspReturn = null;
        // Starting from a fresh vector means a non-null result is returned even when a handler
        // adds nothing.
        rspReturn = new RMI_ResponseVector();
        switch (iCommand) {

        case RPE_SWITCH:
            rspReturn.addVector(SRV_RPEEngine.handle(st));
            break;

        case RPE_CLUSTER:
            rspReturn.addVector(SRV_RPECluster.handle(st));
            break;

        case RPE_PORT:
            rspReturn.addVector(SRV_RPEPort.handle(st));
            break;

        case RPE_SERVER:
            // Only the server handler also receives the full request text, besides the remaining
            // tokens.
            rspReturn.addVector(SRV_Server.handle(st, sReq));
            break;

        case RPE_MANAGER:
            rspReturn.addVector(SRV_Manager.handle(st));
            break;

        case RPE_ADVISOR:
            rspReturn.addVector(SRV_Advisor.handle(st));
            break;

        case RPE_FILE:
            rspReturn.addVector(SRV_File.handle(st));
            break;

        // Host has no handler; it is answered with fixed help text.
        case RPE_HOST:
            rspReturn.addInfo("HELP_HOST_HEADER");
            rspReturn.addInfo("HELP_OTHER_HOST");
            break;

        case RPE_STATUS:
            // Status reports only whether the manager is running, and adds the advisor list once
            // it is.
            if (!SRV_ConfigServer.managerRunning)
                rspReturn.addInfo("STATUS_MAN_NOT_STARTED");
            else {
                rspReturn.addInfo("STATUS_MAN_STARTED");
                rspReturn.addDebug("\n");
                rspReturn.addVector(SRV_ConfigServer.getAdvisorList());
            }
            break;

        case RPE_SET:
            rspReturn.addVector(SRV_Set.handle(st));
            break;

        case RPE_LOG:
            rspReturn.addVector(SRV_Log.handle(st));
            break;

        case RPE_HELP:
            rspReturn.addVector(getHelpFor(st));
            break;

        case RPE_METRIC:
            rspReturn.addVector(SRV_Metric.handle(st));
            break;

        // The help shown comes from the tokens left after the ambiguous word, so with none left it
        // is the general header.
        case -2:
            rspReturn.addError("AMBIGUOUS_ND_COMMAND", sSyncCommand);
            rspReturn.addVector(getHelpFor(st));
            break;

        default:
        // default shares this body with -1. A KILLSERVER word is answered with a stopping notice
        // instead of the invalid-command error and help.
        case -1: // Invalid command; issue message, show possibilities
            if (sSyncCommand.equals("KILLSERVER"))
                rspReturn.addInfo("NDSERVER_STOPPING");
            else {
            	rspReturn.addError("INVALID_ND_COMMAND", sSyncCommand);
            	rspReturn.addVector(getHelpFor(st));
            }
            break;
        }

        return rspReturn;
    }

    /**
     * Displays command specific help
     *
     * @param st command-line args from inbound command
     * @return The response vector
     */

    protected RMI_ResponseVector getHelpFor(StringTokenizer st) {
        // Logs the tokenizer object itself; the tokens it still holds are not printed.
        SRV_ConfigServer.log(5,
                             "SRV_RPECommandHandler.getHelpFor [" + st +
                             "]\n");

        RMI_ResponseVector rmiResponse = new RMI_ResponseVector();

        // With no word after help, only the general header is returned.
        if (!st.hasMoreTokens()) {
            rmiResponse.addInfo("HELP_HEADER_RPESERVER");
        } else {
            try {
                // Matches the next word and passes the remaining tokens on. For "help cluster
                // add", handleUnsynch has already consumed "help". "cluster" gives RPE_CLUSTER,
                // and SRV_RPECluster.getHelpFor then reads "add" and returns HELP_CLUSTER_RPE_ADD.
                switch (CMN_Utilities.ParseArguments(st.nextToken(),
                                                     RPECOMMANDS)) {
                case RPE_ADVISOR:
                    rmiResponse.addVector(SRV_Help.advisor_help(st, false));
                    break;

                case RPE_CLUSTER:
                    rmiResponse.addVector(SRV_RPECluster.getHelpFor(st, false));
                    break;

                case RPE_LOG:
                    rmiResponse.addVector(SRV_Help.log_help(st, false));
                    break;

                case RPE_MANAGER:
                    rmiResponse.addVector(SRV_Help.manager_help(st, false));
                    break;

                case RPE_METRIC:
                    rmiResponse.addVector(SRV_Metric.metric_help(st, false));
                    break;

                case RPE_PORT:
                    rmiResponse.addVector(SRV_RPEPort.getHelpFor(st, false));
                    break;

                case RPE_SERVER:
                    rmiResponse.addVector(SRV_RPEServer.getHelpFor(st, false));
                    break;

                case RPE_SWITCH:
                    rmiResponse.addVector(SRV_RPEEngine.getHelpFor(st, false));
                    break;

                case RPE_FILE:
                    rmiResponse.addVector(SRV_Help.file_help(st, false));
                    break;

                case RPE_STATUS:
                    rmiResponse.addInfo("HELP_OTHER_STATUS");
                    break;

                case RPE_HOST:
                    rmiResponse.addInfo("HELP_HOST_HEADER");
                    rmiResponse.addInfo("HELP_OTHER_HOST");
                    break;

                case RPE_SET:
                    rmiResponse.addVector(SRV_Help.set_help(st, false));
                    break;

                case RPE_HELP:
                    // Asking for help on help lists every section in turn from one shared
                    // tokenizer. The cluster call, given true, reads no token, so it leaves the
                    // words unchanged for the calls after it.
                    rmiResponse.addVector(SRV_RPECluster.getHelpFor(st, true));
                    rmiResponse.addVector(SRV_Metric.metric_help(st, false));
                    rmiResponse.addVector(SRV_RPEPort.getHelpFor(st, true));
		    rmiResponse.addVector(SRV_RPEServer.getHelpFor(st, true));
                    rmiResponse.addVector(SRV_Help.manager_help(st, true));
                    rmiResponse.addVector(SRV_RPEEngine.getHelpFor(st, true));
                    rmiResponse.addVector(SRV_Help.advisor_help(st, true));
                    rmiResponse.addVector(SRV_Help.set_help(st, false));
                    rmiResponse.addVector(SRV_Help.log_help(st, true));
                    rmiResponse.addVector(SRV_Help.file_help(st, false));
                    rmiResponse.addInfo("HELP_STATUS_HEADER");
                    rmiResponse.addInfo("HELP_OTHER_STATUS");
                    break;

                default:
                    // Unmatched and ambiguous words fall back to the general header, with no error
                    // added.
                    rmiResponse.addInfo("HELP_HEADER_RPESERVER");
                }
            } catch (ArrayIndexOutOfBoundsException aix) {
                // An ArrayIndexOutOfBoundsException from the parse or from a help routine becomes
                // a MISSING_ARGUMENTS error, and any help added before it is kept.
                rmiResponse.addError("MISSING_ARGUMENTS");
            }

        }
        return rmiResponse;
    }
}
