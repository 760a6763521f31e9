/*
 * Dispatches the configuration server's commands by turning each command word into a numeric id.
 * The superclass is given the MBLCOMMANDS word list, and each MBL_ constant is the position of its
 * word in that list, so a parsed index selects a case here. handleUnsynch sends each id to the
 * matching handler's static handle method and merges the returned messages into one
 * RMI_ResponseVector. getHelpFor parses the next word against the same list to choose a help
 * section. handleFileCmd singles out the file id and passes every other id on to handleUnsynch.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.StringTokenizer;

/**
 * Handles the commands that configure the server.
 * This class extends SRV_CommandHandler
 *
 */
public class SRV_MBLCommandHandler extends SRV_CommandHandler
{

  String COPYRIGHT = "(C) Copyright IBM Corporation 1997-98, All Rights Reserved.\n";

  /**
   * Each constant is the zero-based position of its word in MBLCOMMANDS, which is how a parsed
   * index picks a case below; the list and these values must change together.
   */
  final static int MBL_EXECUTOR  = 0;
  final static int MBL_MANAGER   = 1;
  final static int MBL_ADVISOR   = 2;
  final static int MBL_CLUSTER   = 3;
  final static int MBL_PORT      = 4;
  final static int MBL_SERVER    = 5;
  final static int MBL_HELP      = 6;
  final static int MBL_STATUS    = 7;
  final static int MBL_SET       = 8;
  final static int MBL_FILE      = 9;
  final static int MBL_LOG       = 10;
  final static int MBL_METRIC    = 11;
  final static int MBL_HOST      = 12;


  /**
   * Word order here defines the command ids; the same string is used by getHelpFor and is given to
   * SRV_ConfigServer as its command set by SRV_MBLConfigServer.
   */
  final static String MBLCOMMANDS = "executor manager advisor cluster port server help status set file log metric host";
  /**
   * Creates an instance of the SRV_MBLCommandHandler object.
   */
  public SRV_MBLCommandHandler()
  {
    // The superclass receives the word list used to turn a typed command into one of the ids
    // above.
    super(MBLCOMMANDS);
  }

  /**
   * handles a command; the file command itself returns an empty response
   * @param iCommand the command id
   * @param sCommand the command string
   * @param target the tokenizer containing data
   * @param sCompleteCommandLine the data string
   * @return value to redisplay
   * @see RMI_ResponseVector
   */
  public RMI_ResponseVector handleFileCmd(       int iCommand,
                                                String sCommand,
                                          StringTokenizer target,
                                                   String sCompleteCommandLine)
  {
		  // Only the file id is treated specially: it yields an empty response without calling
		  // SRV_File, while every other id, including -2, takes the normal dispatch path.
		  switch(iCommand)
		  {
		  case MBL_FILE: break;
		  default:
		    return(handleUnsynch(iCommand, sCommand, target, sCompleteCommandLine) );
		  }

		  return(new RMI_ResponseVector());
  }

  /**
   * handles a command
   * @param iCommand the command id
   * @param sCommand the command string
   * @param target the tokenizer containing data
   * @param sCompleteCommandLine the data string
   * @return value to redisplay
   * @see RMI_ResponseVector
   */
  protected RMI_ResponseVector handleUnsynch(   int iCommand,
                                            String sCommand,
                                      StringTokenizer target,
                                               String sCompleteCommandLine)
  {
    // Logs each call with both the matched word and the whole request line, which helps trace how
    // a command was parsed.
    SRV_ConfigServer.log(5, "SRV_MBLCommandHandler.handleUnsynch iCommand=" + iCommand +
        " sCommand=[" + sCommand + "] sRequest=[" + sCompleteCommandLine + "]\n");

    RMI_ResponseVector rtn = new RMI_ResponseVector();
    switch(iCommand)
    {
      // -2 is the parser's result for an ambiguous word; the user gets that word back plus the
      // general help header.
      case -2:
        // ambiguous command
        rtn.addError("AMBIGUOUS_ND_COMMAND", sCommand);
        rtn.addError("HELP_HEADER_CBRSERVER");
        break;
      case MBL_EXECUTOR: rtn.addVector(SRV_Executor.handle(target)); break;
      case MBL_MANAGER:  rtn.addVector(SRV_Manager.handle(target));  break;
      case MBL_ADVISOR:  rtn.addVector(SRV_Advisor.handle(target));  break;
      case MBL_CLUSTER:  rtn.addVector(SRV_Cluster.handle(target));  break;
      case MBL_PORT:     rtn.addVector(SRV_Port.handle(target));     break;
      // The server handler is the only one given the complete command line as well as the
      // tokenizer.
      case MBL_SERVER:   rtn.addVector(SRV_Server.handle(target, sCompleteCommandLine));   break;
      case MBL_HELP:     rtn.addVector(getHelpFor(target));     break;
      // Status reads no further tokens.
      case MBL_STATUS:   rtn.addVector(SRV_Status.handle());     break;
      case MBL_SET:      rtn.addVector(SRV_Set.handle(target));  break;
      case MBL_FILE:     rtn.addVector(SRV_File.handle(target)); break;
      case MBL_LOG:      rtn.addVector(SRV_Log.handle(target)); break;
      case MBL_METRIC:   rtn.addVector(SRV_Metric.handle(target));  break;
      // Host has no handler of its own here; it returns the same two help keys as help host.
      case MBL_HOST:     rtn.addInfo("HELP_HOST_HEADER");
			                 rtn.addInfo("HELP_OTHER_HOST");
        break;
      default:
        // Unmatched ids land here; the exact, case-sensitive word KILLSERVER only gets the
        // SERVER_STOPPING message from this method, and anything else is reported as an invalid
        // command.
        if (sCommand.equals("KILLSERVER")) rtn.addInfo("SERVER_STOPPING");
        else
        {  
          rtn.addError("INVALID_ND_COMMAND", sCommand);
          rtn.addError("HELP_HEADER_CBRSERVER");
          
        }
        break;
    }
    return rtn;
  }

  /**
   * gets help for a command
   * @param target the tokenizer containing data
   * @return the help responses
   */
  protected RMI_ResponseVector getHelpFor(StringTokenizer target)
  {
    String sHelpForCmd = new String();
    RMI_ResponseVector rtn = new RMI_ResponseVector();
 
    // Help with no argument returns just the general header.
    if ( ! target.hasMoreTokens()) rtn.addInfo("HELP_HEADER_CBRSERVER");
    else
    {
      try
      {
        sHelpForCmd = target.nextToken();
        // The word is parsed against the same list, so an ambiguous result (-2) and an unknown
        // word both reach default and are reported as invalid.
        switch(CMN_Utilities.ParseArguments(sHelpForCmd, MBLCOMMANDS))
        {
          default:           rtn.addError("INVALID_ND_COMMAND", sHelpForCmd);
                             rtn.addInfo("HELP_HEADER_CBRSERVER");
                             break;
          case MBL_EXECUTOR: rtn.addVector(SRV_Help.executor_help(target, false)); break;
          case MBL_MANAGER:  rtn.addVector(SRV_Help.manager_help(target, false));  break;
          case MBL_ADVISOR:  rtn.addVector(SRV_Help.advisor_help(target, false));  break;
          case MBL_CLUSTER:  rtn.addVector(SRV_Help.cluster_help(target, false));  break;
          case MBL_PORT:     rtn.addVector(SRV_Help.port_help(target, false));     break;
          case MBL_SERVER:   rtn.addVector(SRV_Help.server_help(target, false));   break;
          case MBL_STATUS:   rtn.addInfo("HELP_STATUS_HEADER");
                             rtn.addInfo("HELP_OTHER_STATUS");
                             break;
          // help help gathers every section into one response; true is passed to most section
          // helpers and false to the metric, set and file ones, and all of them read from the same
          // tokenizer.
          case MBL_HELP:     rtn.addVector(SRV_Help.executor_help(target, true));   // we want it all
                             rtn.addVector(SRV_Help.cluster_help(target, true));
                             rtn.addVector(SRV_Metric.metric_help(target, false)); 
                             rtn.addVector(SRV_Help.port_help(target, true));    
                             rtn.addVector(SRV_Help.server_help(target, true));  
                             rtn.addVector(SRV_Help.manager_help(target, true)); 
                             rtn.addVector(SRV_Help.advisor_help(target, true)); 
                             rtn.addVector(SRV_Help.set_help(target, false));    
                             rtn.addVector(SRV_Help.log_help(target, true));
                             rtn.addVector(SRV_Help.file_help(target, false));   
                             rtn.addInfo("HELP_OTHER_HEADER");
                             rtn.addInfo("HELP_OTHER_STATUS"); 
                             break;
          case MBL_SET:      rtn.addVector(SRV_Help.set_help(target, false)); break;
          case MBL_FILE:     rtn.addVector(SRV_Help.file_help(target, false)); break;
          case MBL_LOG:      rtn.addVector(SRV_Help.log_help(target, false)); break;
          case MBL_METRIC:   rtn.addVector(SRV_Metric.metric_help(target, false)); break;
          case MBL_HOST:     rtn.addInfo("HELP_HOST_HEADER");
		                               rtn.addInfo("HELP_OTHER_HOST");
                             break;
        }
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        // An ArrayIndexOutOfBoundsException from a help helper is turned into MISSING_ARGUMENTS
        // rather than escaping to the caller.
        rtn.addError("MISSING_ARGUMENTS"); 
      }
    }
    return rtn;
  }
}
