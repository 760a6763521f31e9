/*
 * Runs the manager subcommands of the configuration server against the shared manager held in
 * SRV_ConfigServer. handle refuses everything while the executor is not running, then turns the
 * first token into an index in a fixed word list. Start is the only subcommand allowed while the
 * manager is stopped; every other one needs managerRunning. A second switch on that index reads
 * any further tokens and calls the matching method on SRV_ConfigServer.manager, collecting all
 * messages into one RMI_ResponseVector. A missing value token makes nextToken throw, and the final
 * catch turns that into MISSING_ARGUMENTS with usage help.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rpe.cisco.CCO_RPEAccess;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Handles the manager commands.
 *
 */
public class SRV_Manager extends Thread implements CMN_Interface
{
  

  String COPYRIGHT = "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";

  /** Handle a manager command.
   * @param target the nextToken is the command
   *
   * @return the responses resulting from executing the command --  to be output to the client.
   */
  public static RMI_ResponseVector handle(StringTokenizer target)
  {
    int      result;
    int      port;
    String   sPair;
    String[] sPieces;
    String   sCluster;
    String   sPort;
    String   sServer;
    String   sValue;
    String   sTmp = new String("");
    String   sArgs = new String("");
    String   arg;

    // Every message, error and help section is collected in this one vector, which every path
    // returns.
    RMI_ResponseVector rtn = new RMI_ResponseVector();
    String command = new String();

    try
    {
      // The executor check comes first, so while the executor is down even a bad subcommand only
      // gets EXECUTOR_NOT_RUNNING.
      if ( ! SRV_ConfigServer.isEngineRunning())
      {
        rtn.addError("EXECUTOR_NOT_RUNNING");
        return(rtn);
      }

      // A bare manager command is answered with MISSING_ARGUMENTS and the full manager help.
      if ( ! target.hasMoreTokens() )
      {
        rtn.addError("MISSING_ARGUMENTS");
        rtn.addDebug("\n");
        rtn.addVector(SRV_Help.manager_help(target, true)); return(rtn);
      }
      command = target.nextToken();
      // result is the index of the subcommand in this list, -2 if ambiguous
      switch (result = CMN_Utilities.ParseArguments(command, "interval loglevel logsize proportions quiesce refresh report restart sensitivity smoothing start status stop unquiesce version reach systemscript"))
      {
        case -2:              rtn.addError("AMBIGUOUS_MANAGER_COMMAND", command);
                              rtn.addVector(SRV_Help.manager_help(target, true));
                              return(rtn);
        // Start is let through because it is what creates the manager; its own case rejects a
        // second start.
        case 10: break;
       
        // Every other index, including that of an unknown word, needs a started manager, so while
        // the manager is stopped an unknown word is answered with MANAGER_NOT_STARTED rather than
        // INVALID_MANAGER_COMMAND.
        default:              if ( ! SRV_ConfigServer.managerRunning)
                              {
                                rtn.addError("MANAGER_NOT_STARTED");
                                return(rtn);
                              }
                              break;
       

      }

      switch(result)
      {
        // Checking the values for interval, loglevel, logsize, sensitivity and smoothing is left
        // to the manager; a missing value throws NoSuchElementException, which is caught below.
        case 0 :   sValue = target.nextToken();
                                      rtn.addVector(SRV_ConfigServer.manager.setInterval(sValue));
                                      break;
        case 1 :   sValue = target.nextToken();
                                      rtn.addVector(SRV_ConfigServer.manager.setLoglevel(sValue));
                                      break;

        case 2 :    sValue = target.nextToken();
                                      rtn.addVector(SRV_ConfigServer.manager.setLogsize(sValue));
                                      break;

        // proportions is still recognized, but only so that it can report that it is deprecated.
        case 3:
                                      rtn.addError("MANAGER_PROPORTIONS_DEPRECATED");
                                      break;
        // Quiesce passes the rest of the tokenizer to the manager; in SSR mode it is rejected as
        // invalid with help, as are refresh and unquiesce.
        case 4:     if ( ! SRV_ConfigServer.modeSSR()) rtn.addVector(SRV_ConfigServer.manager.quiesceHost(target));
                                      else
                                      {  rtn.addError("INVALID_MANAGER_COMMAND", command);
                                         rtn.addVector(SRV_Help.manager_help(target, true));
                                      }
                                      break;
        case 5:     if ( ! SRV_ConfigServer.modeSSR())
                                      {  sValue = target.nextToken();
                                         rtn.addVector(SRV_ConfigServer.manager.setRefresh(sValue));
                                      }
                                      else
                                      {  rtn.addError("INVALID_MANAGER_COMMAND", command);
                                         rtn.addVector(SRV_Help.manager_help(target, true));
                                      }
                                      break;
        // Report takes an optional target, and any position not given is passed as ":"; for
        // example report c1 becomes ("c1", ":", ":"), and report with no argument becomes (":",
        // ":", ":").
        case 6:      if (target.hasMoreTokens())
                                      {  sPair = target.nextToken();
                                         if (sPair.indexOf(':') < 0)
                                         {
                                            sCluster = sPair;
                                            sPort = ":";
                                            sServer = ":";
                                         }
                                         else
                                         {
                                           if ( ! SRV_ConfigServer.modeSSR())
                                           {
                                              // A target with a colon is split into cluster, port
                                              // and server; a null result means it could not be
                                              // split, and the usage shown is built from the
                                              // subcommand word alone.
                                              sPieces = CMN_Utilities.parseClusterPortServer(sPair);
                                              if (sPieces == null)
                                              {
                                                rtn.addError("MISSING_ARGUMENTS");
                                                rtn.addDebug("\n");
                                                rtn.addInfo("USAGE");
                                                rtn.addVector(SRV_Help.manager_help(new StringTokenizer(command, " "), false));
                                                return(rtn);
                                              }
                                              sCluster = sPieces[0];
                                              sPort    = sPieces[1];
                                              sServer  = sPieces[2];
                                           }
                                           else //SSR
                                           {
                                              // In SSR mode only cluster and port are parsed, and
                                              // the server is passed as null instead of ":".
                                              sPieces = CMN_Utilities.parseClusterPort(sPair);
                                              if (sPieces == null)
                                              {
                                                rtn.addError("MISSING_ARGUMENTS");
                                                rtn.addDebug("\n");
                                                rtn.addInfo("USAGE");
                                                rtn.addVector(SRV_Help.manager_help(new StringTokenizer(command, " "), false));
                                                return(rtn);
                                              }
                                              sCluster = sPieces[0];
                                              sPort    = sPieces[1];
                                              sServer = null;
                                           }
                                         }
                                      }
                                      else
                                      {
                                         sCluster = ":";
                                         sPort    = ":";
                                         sServer  = ":";
                                      }
                                      rtn.addVector(SRV_ConfigServer.manager.report(sCluster, sPort, sServer));
                                      break;
        // Restart joins all remaining tokens, each followed by a space, so restart a b passes "a b
        // " with a trailing space; with no tokens it passes an empty string.
        case 7:     while (target.hasMoreTokens())
                                      {
                                          sArgs = sArgs + target.nextToken() + " ";
                                      }
                                      rtn.addVector(SRV_ConfigServer.manager.restart(sArgs));
                                      break;
        case 8: sValue = target.nextToken();
                                      rtn.addVector(SRV_ConfigServer.manager.setSensitivity(sValue));
                                      break;
        case 9:   sValue = target.nextToken();
                                      rtn.addVector(SRV_ConfigServer.manager.setSmoothing(sValue));
                                      break;
        case 10:       if (SRV_ConfigServer.managerRunning)
                                      {
                                        rtn.addError("MANAGER_ALREADY_STARTED");
                                        break;
                                      }

		                          // In RPE mode the manager is not started while the remote packet
		                          // engine access has an empty address.
		                          if (SRV_ConfigServer.modeRPE() && ((CCO_RPEAccess)SRV_ConfigServer.TheExecutor.oRemotePacketEngineAccess).getAddress().length() == 0)
                                      {
                                        rtn.addError("MANAGER_CANNOT_BE_STARTED");
                                        break;
                                      }

                                      String sLogfile     = "";
                                      String sMetricsPort = "";
                                      // Arguments are optional and positional: none gives
                                      // manager.log and metrics port 10004, one sets the log file
                                      // and keeps 10004, and two set both; tokens after the port
                                      // are ignored.
                                      if ( ! target.hasMoreTokens())
                                      {
                                         // default file and port
                                        sLogfile     = "manager.log";
                                        sMetricsPort = "10004";
                                      }
                                      else
                                      {
                                        sLogfile = target.nextToken();
                                        if ( ! target.hasMoreTokens())
                                        {
                                          //default port
                                          sMetricsPort = "10004";
                                        }
                                        else
                                        {
                                          port = CMN_Utilities.StringToInt(target.nextToken());
                                          // The port is refused when StringToInt returns -6 or
                                          // acceptPort rejects it; the break leaves the start case
                                          // before any manager is created.
                                          if (     (port == -6)
                                                || ( ! CMN_Utilities.acceptPort(port))
                                             )
                                          {
                                            rtn.addError("INVALID_MANAGER_METRIC_PORT");
                                            break;
                                          }
                                          else //Valid Port Number
                                          {
                                            sMetricsPort = Integer.toString(port);
                                          }
                                        }

                                      }

                                      // sMetricsPort is valid here, so try to start the manager
                                      SRV_ConfigServer.manager = new MGR_Manager(sLogfile, Integer.parseInt(sMetricsPort), SRV_ConfigServer.api);
                                      // The new manager is stored in the shared field before its
                                      // initialization is checked, so after a failed start that
                                      // field holds an uninitialized manager while managerRunning
                                      // stays false, which keeps the other subcommands blocked.
                                      if (SRV_ConfigServer.manager.getInitialized() == true)
                                      {
                                        // managerRunning is set only after the manager has been
                                        // started, and it is the flag the other subcommands test.
                                        SRV_ConfigServer.manager.start();
                                        SRV_ConfigServer.managerRunning = true;
                                        SRV_ConfigServer.log("The manager has been started.\n");
                                        rtn.addSuccess("MANAGER_STARTED");
                                      }
                                      else
                                      {   // is it a log file error?
                                          // A failed start is blamed on the log file when the
                                          // static manager log did not initialize; otherwise the
                                          // manager's own error key is returned.
                                          if (false == MGR_Manager.TheManagerLog.getInitialized())
                                          {
                                             rtn.addError("INVALID_LOGFILE", sLogfile);
                                          }
                                          else // otherwise report the manager's own error
                                          {
                                             rtn.addError(SRV_ConfigServer.manager.getErrorKey());
                                          }
                                      }
				                              break;
        case 11:      rtn.addVector(SRV_ConfigServer.manager.status());
                                      break;
        // Stop halts the advisors before the manager and reports MANAGER_STOPPED without checking
        // the outcome of either call.
        case 12:        rtn.addVector(SRV_ConfigServer.stopAdvisors());
                                      CMN_Utilities.killManager();
                                      rtn.addSuccess("MANAGER_STOPPED");
                                      break;
        case 13:   if ( ! SRV_ConfigServer.modeSSR())
                                      {
                                        sValue = target.nextToken();
                                        rtn.addVector(SRV_ConfigServer.manager.unquiesceHost(sValue));
                                      }
                                      else
                                      {  rtn.addError("INVALID_MANAGER_COMMAND", command);
                                         rtn.addVector(SRV_Help.manager_help(target, true));
                                      }
                                      break;
        // The version text is added as a debug entry rather than as info.
        case 14:     rtn.addDebug(SRV_ConfigServer.manager.version());
                                      break;

        case 15:    sValue = target.nextToken();
                                   // Only the word set is accepted after reach; result is reused
                                   // here and in the loop below, since the outer switch no longer
                                   // needs it.
                                   switch(result = CMN_Utilities.ParseArguments(sValue, "set"))
                                   {
                                     case -2: rtn.addError("AMBIGUOUS_MANAGER_REACH_COMMAND", sValue);
                                                           rtn.addVector(SRV_Help.manager_help(target, true));
                                                           break;
                                       case 0:      RMI_ResponseVector sCurrentSetError = new RMI_ResponseVector();
                                                                  boolean fIssubCommandError = false;
                                                                  if (target.hasMoreTokens())
                                                                  {
                                                                      // Tokens are read as name and value pairs, and each
                                                                      // valid pair is applied at once; for reach set bogus
                                                                      // 3 interval 5, the interval is still set, while
                                                                      // bogus produces an error and usage is added after
                                                                      // the loop.
                                                                      while (target.hasMoreTokens())
                                                                      {
                                                                        arg = target.nextToken();
                                                                        if (target.hasMoreTokens())
                                                                        {
                                                                          sTmp = target.nextToken();
                                                                          switch(result = CMN_Utilities.ParseArguments(arg, "interval loglevel logsize suspend"))
                                                                          {
                                                                            case -2: sCurrentSetError.addError("AMBIGUOUS_MANAGER_REACH_SET_COMMAND", arg);
                                                                                                  result = -1;
                                                                                                  break;
                                                                            case 0: rtn.addVector(SRV_ConfigServer.manager.setReachInterval(sTmp));
                                                                                                             break;
                                                                            case 1: rtn.addVector(SRV_ConfigServer.manager.setReachLoglevel(sTmp));
                                                                                                             break;
                                                                            case 2:  rtn.addVector(SRV_ConfigServer.manager.setReachLogsize(sTmp));
                                                                                                             break;
                                                                            case 3:  rtn.addVector(SRV_ConfigServer.manager.setReachSuspend(sTmp));
                                                                                                             break;
                                                                            default: sCurrentSetError.addError("INVALID_MANAGER_REACH_SET_COMMAND", arg);
                                                                                     result = -1;
                                                                          }
                                                                        }
                                                                        else
                                                                        {
                                                                          // A name with no value ends the command at once;
                                                                          // settings applied from earlier pairs stay in effect
                                                                          // and their responses are kept.
                                                                          rtn.addError("MISSING_ARGUMENTS");
                                                                          rtn.addInfo("USAGE");
                                                                          rtn.addVector(SRV_Help.manager_help(target, true));
                                                                          return(rtn);
                                                                        }
                                                                        // A result of -1 marks a bad name: its error is
                                                                        // moved into the response followed by a newline and
                                                                        // the flag is set; otherwise the per-pair error
                                                                        // vector is simply reset.
                                                                        if (result != -1)
                                                                        {
                                                                          sCurrentSetError = new RMI_ResponseVector();
                                                                        }
                                                                        else
                                                                        {
                                                                          fIssubCommandError = true;
                                                                          rtn.addVector(sCurrentSetError);
                                                                          rtn.addDebug("\n");
                                                                          sCurrentSetError = new RMI_ResponseVector();
                                                                        }
                                                                     }
                                                                     if (fIssubCommandError)
                                                                     {
                                                                         rtn.addInfo("USAGE");
                                                                         rtn.addVector(SRV_Help.manager_help(target, true));
                                                                         return(rtn);
                                                                     }
                                                                  }
                                                                  else
                                                                  {
                                                                    // reach set with no pairs is a missing-arguments
                                                                    // error.
                                                                    rtn.addError("MISSING_ARGUMENTS");
                                                                    rtn.addInfo("USAGE");
                                                                    rtn.addVector(SRV_Help.manager_help(target, true));
                                                                  }
				                              break;
                                     // Any other word after reach is reported as invalid with
                                     // usage.
                                     default:           rtn.addError("INVALID_MANAGER_REACH_COMMAND", sValue);
                                                        rtn.addDebug("\n");
                                                        rtn.addInfo("USAGE");
                                                        rtn.addVector(SRV_Help.manager_help(target, true));

                                   }
                                   break;
        // Unmatched words, and listed words without a case of their own, end here with the full
        // help.
        default:                   rtn.addError("INVALID_MANAGER_COMMAND", command);
                                   rtn.addDebug("\n");
                                   rtn.addInfo("USAGE");
                                   rtn.addVector(SRV_Help.manager_help(target, true));
      }
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        // An ArrayIndexOutOfBoundsException from any handler call is reported as MISSING_ARGUMENTS
        // without usage text.
        rtn.addError("MISSING_ARGUMENTS");
      }
      catch (NoSuchElementException e)
      {
        // nextToken throws this when a required token is absent; the usage help is built from a
        // tokenizer over the subcommand word only, since the original tokenizer has no tokens
        // left.
        rtn.addError("MISSING_ARGUMENTS");
        rtn.addDebug("\n");
        rtn.addInfo("USAGE");
        rtn.addVector(SRV_Help.manager_help(new StringTokenizer(command, " "), false));
      }

    return rtn;
  }
}
