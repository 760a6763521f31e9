/*
 * Handles the log command. It first checks that the executor and manager are running, then parses
 * the action word and starts, stops, reconfigures or reports on the shared
 * SRV_ConfigServer.logWriter. Every outcome is collected as success, info or error keys in one
 * RMI_ResponseVector. Each change to the writer is followed by SRV_ConfigServer.updateGUI with the
 * manager's update object 2. Running out of words ends in a missing-arguments error rather than an
 * exception reaching the caller.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class SRV_Log extends Thread implements CMN_Interface
{
   String COPYRIGHT = "(C) Copyright Example Corporation 1997, All Rights Reserved.\n";
   public static int component    = 0;
   public static char delimiter   = 0;
   public static String data      = null;
   public static String componentName = null;
   public static int resolution   = 0;

   public static RMI_ResponseVector handle(StringTokenizer tokenizer)
   {
      RMI_ResponseVector    errors = new RMI_ResponseVector();
      String action = new String();

      try
      {
         // Both preconditions are checked before any argument, so log with no words still reports
         // a stopped executor first.
         if (false == SRV_ConfigServer.executorRunning)
         {
            errors.addError("EXECUTOR_NOT_RUNNING");
            return(errors);
         }

         if (null == SRV_ConfigServer.manager)
         {
            errors.addError("MANAGER_NOT_STARTED");
            return(errors);
         }

         if (!tokenizer.hasMoreTokens())
         {
            errors.addError("MISSING_ARGUMENTS");
            errors.addDebug("\n");
            errors.addVector(SRV_Help.log_help(tokenizer, true));
            return(errors);
         }

         // Get next token.
         action = tokenizer.nextToken();

         // The action index follows the word order: start is 0, stop 1, set 2 and status 3. -2
         // marks a prefix of several words, such as st, and is answered before the switch.
         int iAction = CMN_Utilities.ParseArguments(action, "start stop set status");
         if (iAction == -2)
         {
            errors.addError("AMBIGUOUS_LOG_COMMAND", action);
            errors.addVector(SRV_Help.log_help(tokenizer, true));
            return(errors);
         }

         switch (iAction)
         {
            case 0: // start
                  // Start enables logging and refreshes the GUI only when logging is off. If it is
                  // already on, the success message is still returned without any change; stop
                  // below follows the same pattern.
                  if (false == SRV_ConfigServer.logWriter.getIsLoggingActivated())
                  {
                     SRV_ConfigServer.logWriter.enableLogging();
                     SRV_ConfigServer.updateGUI( SRV_ConfigServer.manager.
                                                                getUpdateObject(2));
                  }
                  errors.addSuccess("LOG_SERVICE_ENABLED");
                  break;
      
            case 1: // stop
                  if (true == SRV_ConfigServer.logWriter.getIsLoggingActivated())
                  {
                     SRV_ConfigServer.logWriter.disableLogging();
                     SRV_ConfigServer.updateGUI( SRV_ConfigServer.manager.
                                                                getUpdateObject(2));
                  }
                  errors.addSuccess("LOG_SERVICE_DISABLED");
                  break;
                  
            case 2: // set
                  // If no word follows set, nextToken throws NoSuchElementException, and the
                  // handler at the end reports missing arguments with usage help.
                  String sSet = tokenizer.nextToken();
                  int iToken = CMN_Utilities.ParseArguments(sSet, "retention interval");
                  if (iToken == -2)
                  {
                     errors.addError("AMBIGUOUS_LOG_COMMAND", sSet);
                     errors.addVector(SRV_Help.log_help(tokenizer, true));
                     return(errors);
                  }
                  // A set target with no value breaks out with a missing-arguments error and no
                  // help text.
                  if (!tokenizer.hasMoreTokens())
                  {
                     errors.addError("MISSING_ARGUMENTS");
                     errors.addDebug("\n");
                     break;
                  }
                  String sValue = tokenizer.nextToken();
                  switch(iToken)
                  {
                     case 0: // retention
                                    {
                                       // StringToInt results of -6 and 0 are both rejected. For
                                       // example, retention 24 passes 24 to setRetentionHours, and
                                       // the reply echoes whatever getRetentionHours then returns.
                                       int iHours = CMN_Utilities.StringToInt(sValue);
                                       if (iHours != -6 &&
                                       iHours != 0)
                                       {
                                          SRV_ConfigServer.logWriter.setRetentionHours(iHours);
                                          errors.addSuccess("LOG_RETENTION_HOURS_SET", new Integer( SRV_ConfigServer.logWriter.getRetentionHours()));
                                          SRV_ConfigServer.updateGUI( SRV_ConfigServer.manager.
                                                getUpdateObject(2));
                                       }
                                       else
                                       {
                                          //Non-numeric or zero argument to Retention command, display error.
                                          errors.addError("INVALID_LOG_RETENTION", sValue);
                                       }
                                    }
                                   break;

                     case 1: // interval
                                 {
                                    int iInterval = CMN_Utilities.StringToInt(sValue);

                                    // Follows the same rule as retention: values other than -6 and
                                    // 0 are stored. The reply reads the interval back from the
                                    // writer, so it shows what the writer kept.
                                    if (iInterval != -6 &&
                                    iInterval != 0)                               
                                    {
                                       SRV_ConfigServer.logWriter.setInterval(iInterval);
                                       errors.addSuccess("LOG_INTERVAL_SET", new Integer( SRV_ConfigServer.logWriter.getInterval()));
                                       SRV_ConfigServer.updateGUI( SRV_ConfigServer.manager.
                                                             getUpdateObject(2));
                                    }
                                    else
                                    { 
                                       //Non-numeric or zero argument to interval command, display error.
                                       errors.addError("INVALID_LOG_INTERVAL", sValue);
                                    }
                              }
                              break;
                              
                     default:
                              errors.addError("INVALID_LOG_SET_COMMAND", sSet);
                              break;
                  }
                  break;
            case 3: // status
                  // Status only reads the writer, returning its enabled state, retention hours and
                  // interval as info entries.
                  if ( SRV_ConfigServer.logWriter.getIsLoggingActivated())
                     errors.addInfo("LOG_SERVICE_ENABLED");
                  else
                     errors.addInfo("LOG_SERVICE_DISABLED");
                  errors.addInfo("LOG_RETENTION_HOURS", new Integer( SRV_ConfigServer.logWriter.getRetentionHours()));
                  errors.addInfo("LOG_INTERVAL", new Integer( SRV_ConfigServer.logWriter.getInterval()));
                  break;
      
      default:
                  // Action words that match nothing reach this branch, and the log help follows
                  // the error.
                  errors.addError("INVALID_LOG_COMMAND", action);
                  errors.addVector(SRV_Help.log_help(tokenizer, true));
         }
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
         // Reports missing arguments without the usage help that the NoSuchElementException branch
         // adds.
         errors.addError("MISSING_ARGUMENTS");
      }
      catch (NoSuchElementException e)
      {
         // Raised when a nextToken call runs out of words, as in log set. Usage and log help
         // follow the error.
         errors.addError("MISSING_ARGUMENTS");
         errors.addDebug("\n");
         errors.addInfo("USAGE");
         errors.addVector(SRV_Help.log_help(tokenizer, false));
     }
      return(errors);
   }
}
