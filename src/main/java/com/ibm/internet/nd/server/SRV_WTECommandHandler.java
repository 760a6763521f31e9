/*
 * Routes server commands to per-area handlers and gathers their replies into one
 * RMI_ResponseVector. The constructor gives the superclass the space-separated command word list,
 * and each WTE_ constant is the zero-based position of its word in that list. handleUnsynch takes
 * such an index plus the remaining tokens and calls the matching area's static handle method,
 * while getHelpFor parses a topic word against the same list and collects help text. handleFileCmd
 * passes every command except file on to handleUnsynch.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_HtmlInfo;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.StringTokenizer;

/**
 * A subclass of SRV_CommandHandler that is specific to the WTE.
 *
 */
public class SRV_WTECommandHandler extends SRV_CommandHandler
{
  String COPYRIGHT = 
    "(C) Copyright IBM Corporation 1997-98, All Rights Reserved.\n";

  /**
   * Each value must equal the position of its word in WTECOMMANDS, counting from zero; for example
   * "cluster" is the fourth word, so WTE_CLUSTER is 3, and reordering the string without
   * renumbering would send commands to the wrong handler.
   */
  static final int WTE_EXECUTOR = 0;
  static final int WTE_MANAGER = 1;
  static final int WTE_ADVISOR = 2;
  static final int WTE_CLUSTER = 3;
  static final int WTE_PORT = 4;
  static final int WTE_SERVER = 5;
  static final int WTE_RULE = 6;
  static final int WTE_SET = 7;
  static final int WTE_STATUS = 8;
  static final int WTE_HELP = 9;
  static final int WTE_FILE = 10;
  static final int WTE_LOG = 11;
  static final int WTE_METRIC = 12;
  static final int WTE_HOST = 13;

  /**
   * SRV_WTEConfigServer passes this same string to setCommandSet, so the server setup and this
   * handler share one word order.
   */
  static final String WTECOMMANDS = "executor manager advisor cluster port server rule set status help file log metric host";

  public SRV_WTECommandHandler()
  { super(WTECOMMANDS);
  }

  /**
   * Being static synchronized, this locks on the class object, so calls from every instance run
   * one at a time around the unsynchronized helper.
   */
  public static synchronized int handleContent(CMN_HtmlInfo info)
  { return CMN_HtmlInfo.handleContentUnsynch(info);
  }

  /**
   * For the file index (10) this returns null instead of a response vector, so a caller must cope
   * with null; any other index yields handleUnsynch's response.
   */
  public RMI_ResponseVector handleFileCmd(int iCommand, 
                                          String sCommand, 
                                          StringTokenizer cmd_st, 
                                          String sRequest)

  { if (WTE_FILE != iCommand)
      return handleUnsynch(iCommand, sCommand, cmd_st, sRequest);

    return (RMI_ResponseVector)null;
  }

  protected RMI_ResponseVector 
    handleUnsynch(int iCommand, String sCommand, StringTokenizer cmd_st, String sRequest)
  { 
    // Logged at level 5 with the raw request, before dispatch, so every command reaching here is
    // recorded whatever its outcome.
    SRV_ConfigServer.log(5,
                         "SRV_WTECommandHandler.handleUnsynch iCommand=" + iCommand +
                         " sCommand=[" + sCommand + "] sRequest=[" + sRequest + "]\n");

    RMI_ResponseVector response = new RMI_ResponseVector();
    switch (iCommand)
    { case -2 :
        // -2 is the code returned by handle() when string is ambiguous, 
        // so give the error message.
        response.addError("AMBIGUOUS_ND_COMMAND",sCommand);
        response.addError("HELP_HEADER");
        break;

      case WTE_ADVISOR :
        response.addVector(SRV_Advisor.handle(cmd_st));
        break;

      case WTE_CLUSTER :
        response.addVector(SRV_Cluster.handle(cmd_st));
        break;

      case WTE_EXECUTOR :
        response.addVector(SRV_Executor.handle(cmd_st));
        break;

      case WTE_HELP :
        response.addVector(getHelpFor(cmd_st));
        break;

      case WTE_MANAGER :
        response.addVector(SRV_Manager.handle(cmd_st));
        break;

      case WTE_METRIC :
        response.addVector(SRV_Metric.handle(cmd_st));
        break;

      case WTE_PORT :
        response.addVector(SRV_Port.handle(cmd_st));
        break;

      case WTE_SERVER :
        // Server is the only area that also receives the full request string as well as the
        // remaining tokens.
        response.addVector(SRV_Server.handle(cmd_st,sRequest));
        break;

      case WTE_RULE :
        response.addVector(SRV_Rule.handle(cmd_st));
        break;

      case WTE_FILE :
        response.addVector(SRV_File.handle(cmd_st));
        break;

      case WTE_LOG :
        response.addVector(SRV_Log.handle(cmd_st));
        break;

      case WTE_SET :
        response.addVector(SRV_Set.handle(cmd_st));
        break;

      case WTE_STATUS :
        // Status takes no tokens, so any words left in cmd_st are ignored.
        response.addVector(SRV_Status.handle());
        break;

      // Host only returns help text here, the same two messages getHelpFor gives for the host
      // topic.
      case WTE_HOST : 
        response.addInfo("HELP_HOST_HEADER");
        response.addInfo("HELP_OTHER_HOST");
        break;

      default :
        // The default branch takes every index without a case; the word KILLSERVER gets an
        // informational stopping message, and anything else gets an invalid-command error followed
        // by the general help header.
        if (sCommand.equals("KILLSERVER"))
          response.addInfo("SERVER_STOPPING");
        else
        { response.addError("INVALID_ND_COMMAND",sCommand);
          response.addError("HELP_HEADER");
        }

        break;
    }

    return response;
  }

  /**
   * With no token left, the general help header is returned; otherwise the first token picks the
   * topic and the rest of the tokenizer goes to that topic's help routine.
   */
  protected RMI_ResponseVector getHelpFor(StringTokenizer cmd_st)
  { String sCmd = new String();
    RMI_ResponseVector response = new RMI_ResponseVector();

    if(!cmd_st.hasMoreTokens())
    { response.addInfo("HELP_HEADER");
    }
    else
    { try
      { // Be sure that we have at least one more token before
        // accessing cmd_st.
        sCmd = cmd_st.nextToken();
        // ParseArguments yields an index that is matched against the WTE_ constants, so any value
        // without a case, unknown words included, falls to the default error.
        switch (CMN_Utilities.ParseArguments(sCmd,WTECOMMANDS))
        { case WTE_EXECUTOR :
            response.addVector(SRV_Help.executor_help(cmd_st, false));
            break;
    
          case WTE_MANAGER :
            response.addVector(SRV_Help.manager_help(cmd_st, false));
            break;
    
          case WTE_ADVISOR :
            response.addVector(SRV_Help.advisor_help(cmd_st, false));
            break;
    
          case WTE_CLUSTER :
            response.addVector(SRV_Help.cluster_help(cmd_st, false));
            break;
    
          case WTE_PORT :
            response.addVector(SRV_Help.port_help(cmd_st, false));
            break;
    
          case WTE_SERVER :
            response.addVector(SRV_Help.server_help(cmd_st,false));
            break;
    
           case WTE_RULE :
            response.addVector(SRV_Help.rule_help(cmd_st,false));
            break;
    
          case WTE_FILE :
            response.addVector(SRV_Help.file_help(cmd_st,false));
            break;
    
          case WTE_LOG :
            response.addVector(SRV_Help.log_help(cmd_st,false));
            break;
    
          case WTE_SET :
            response.addVector(SRV_Help.set_help(cmd_st,false));
            break;
    
          case WTE_HOST :
            response.addInfo("HELP_HOST_HEADER");
            response.addInfo("HELP_OTHER_HOST");
            break;
    
          case WTE_METRIC :
            response.addVector(SRV_Metric.metric_help(cmd_st,false));
            break;
    
          case WTE_STATUS :
            response.addInfo("HELP_STATUS_HEADER");
            response.addInfo("HELP_OTHER_STATUS");
            break;
    
          // All area help routines are given the same tokenizer object, so any token consumed by
          // one is gone for those called after it; metric, set and file are passed false while the
          // others get true.
          case WTE_HELP :
            response.addVector(SRV_Help.executor_help(cmd_st,true));
            response.addVector(SRV_Help.cluster_help(cmd_st,true));
            response.addVector(SRV_Metric.metric_help(cmd_st,false));
            response.addVector(SRV_Help.port_help(cmd_st,true));
            response.addVector(SRV_Help.rule_help(cmd_st,true));
            response.addVector(SRV_Help.server_help(cmd_st,true));
            response.addVector(SRV_Help.manager_help(cmd_st,true));
            response.addVector(SRV_Help.advisor_help(cmd_st,true));
            response.addVector(SRV_Help.set_help(cmd_st,false));
            response.addVector(SRV_Help.log_help(cmd_st,true));
            response.addVector(SRV_Help.file_help(cmd_st,false));
            response.addInfo("HELP_OTHER_HEADER");
            response.addInfo("HELP_OTHER_STATUS");
            break;
    
          default :
            response.addError("INVALID_ND_COMMAND",sCmd);
            response.addInfo("HELP_HEADER");
            break;
        }
      }
      catch (ArrayIndexOutOfBoundsException _exception)
      { response.addError("MISSING_ARGUMENTS");
      }
    }

    return response;
  }

  /**
   * Terminates the user executor process through the shared SRV_ConfigServer.api object.
   */
  protected void killServerCleanup()
  { SRV_ConfigServer.api.userExecutorProcessTerm();
  }
}
