/*
 * Routes parsed control commands to the server's per-command handlers and builds the help text for
 * them, collecting each handler's messages into one RMI_ResponseVector for the caller.
 * handleFileCmd forwards every command except file to handleUnsynch. handleUnsynch switches on the
 * command index and appends the vector returned by SRV_Status, SRV_Set, SRV_Executor and the other
 * handlers. A help request goes on to getHelpFor, which parses its own topic word against the same
 * word list. doHaMonCycle is a separate static step that runs one query-then-act high-availability
 * pass on a given monitor thread.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.StringTokenizer;

public class SRV_KNDCommandHandler extends SRV_CommandHandler
{
   String COPYRIGHT = "(C) Copyright Example Corporation 1997-98, All Rights Reserved.\n";
   /**
    * Set to true while a doHaMonCycle pass is between its two monitor calls and back to false
    * after they return. Because it is static, all handler instances share it.
    */
   private static boolean bDoingHaMon = false;
   
   /**
    * The KND_ constants below follow this word order: executor is word 0 and host is word 15.
    * Adding or reordering a word therefore means renumbering the constants. SRV_KNDConfigServer
    * passes an identical string to SRV_ConfigServer.setCommandSet.
    */
   static final String  KNDCOMMANDS = 
      "executor manager advisor cluster port server rule subagent highavailability set file status log help metric host";

   static final int     KND_EXECUTOR        = 0;
   static final int     KND_MANAGER         = 1;
   static final int     KND_ADVISOR         = 2;
   static final int     KND_CLUSTER         = 3;
   static final int     KND_PORT            = 4;
   static final int     KND_SERVER          = 5;
   static final int     KND_RULE            = 6;
   static final int     KND_SUBAGENT        = 7;
   static final int     KND_HA              = 8;
   static final int     KND_SET             = 9;
   static final int     KND_FILE            = 10;
   static final int     KND_STATUS          = 11;
   static final int     KND_LOG             = 12;
   static final int     KND_HELP            = 13;
   static final int     KND_METRIC          = 14;
   static final int     KND_HOST            = 15;
   /**
    * Not a word of KNDCOMMANDS. 16 is the position of the quit word that getHelpFor appends to the
    * list, so this value can only come out of the help parse.
    */
   static final int     KND_QUIT            = 16;
   
   //==========================================================================
   public SRV_KNDCommandHandler() 
   {
      super(KNDCOMMANDS);
   }
   
   //===========================================================================
   public static synchronized void doHaMonCycle(SRV_HaMonitorThread haMonitor)
   {
      // The HA cycle only runs in modality 0
      if (SRV_ConfigServer.iModality == 0)
      {
         // Marks that a cycle is in progress
         bDoingHaMon = true;
      
         // Queries the HA state and then acts on it, in that order. Because the method is static
         // and synchronized, passes started from different threads run one at a time on the class
         // lock.
         haMonitor.getHaState();
         haMonitor.handleHaState();

         bDoingHaMon = false;
      }
   } 
   
   //==========================================================================
   public RMI_ResponseVector handleFileCmd(
         int               iCommand,
         String            sCommand,
         StringTokenizer   tokenizer,
         String            sRequest)
   {
      // For the file command an empty vector is returned and SRV_File.handle is not called from
      // here, even though handleUnsynch has a KND_FILE case. Every other index, including -2 and
      // unknown values, goes through handleUnsynch.
      RMI_ResponseVector    errors = null;
      
      // Every command except "file" is handled here
      if (KND_FILE != iCommand)
         errors = handleUnsynch(iCommand, sCommand, tokenizer, sRequest);
      else
         errors = new RMI_ResponseVector();

      return errors;
   }
   
   //==========================================================================
   protected RMI_ResponseVector handleUnsynch(
         int               iCommand,
         String            sCommand,
         StringTokenizer   tokenizer,
         String            sRequest)
   {
      // Logs every dispatched command at level 5 before any handler runs, so the trace appears
      // even when the command turns out to be invalid.
      SRV_ConfigServer.log(5,
         "SRV_KNDCommandHandler.handleUnsynch iCommand=" + iCommand + 
         " sCommand=[" + sCommand + "] sRequest=[" + sRequest + "]\n");
       
      // Although named errors, this vector also carries info and success entries. Handler results
      // are appended with addVector, and the cases that add keys directly put them in the same
      // vector.
      RMI_ResponseVector    errors = new RMI_ResponseVector();
      
      // iCommand is a KND_ index, or -2 when the command word matched more than one entry. Any
      // other value reaches the default branch.
      switch (iCommand)
      {
         case KND_STATUS:
            errors.addVector(SRV_Status.handle());
            break;
                 
         case KND_SET:
            errors.addVector(SRV_Set.handle(tokenizer));
            break;
               
         case KND_FILE:
            errors.addVector(SRV_File.handle(tokenizer));
            break;
          
         // host has no handler class here. It only answers with the host help text, the same two
         // keys getHelpFor returns for help host.
         case KND_HOST:
            errors.addInfo("HELP_HOST_HEADER");
            errors.addInfo("HELP_OTHER_HOST");
            break;

         case KND_EXECUTOR:
            errors.addVector(SRV_Executor.handle(tokenizer));
            break;

         case KND_MANAGER:
            errors.addVector(SRV_Manager.handle(tokenizer));
            break;
            
         case KND_ADVISOR:
            errors.addVector(SRV_Advisor.handle(tokenizer));
            break;
      
         case KND_CLUSTER:
            errors.addVector(SRV_Cluster.handle(tokenizer));
            break;
            
         case KND_PORT:
            errors.addVector(SRV_Port.handle(tokenizer));
            break;
  
         case KND_SERVER:
            // The server handler is the only one that receives the raw request string in addition
            // to the remaining tokens.
            errors.addVector(SRV_Server.handle(tokenizer, sRequest));
            break;
      
         case KND_RULE:
            errors.addVector(SRV_Rule.handle(tokenizer));
            break;
      
         case KND_METRIC:
            errors.addVector(SRV_Metric.handle(tokenizer));
            break;

         case KND_SUBAGENT:
            errors.addVector(SRV_SubAgent.handle(tokenizer));
            break;
      
         case KND_HA:
            errors.addVector(SRV_HighAvail.handle(tokenizer));
            break;
           
         case KND_LOG:
            errors.addVector(SRV_Log.handle(tokenizer));
            break;
              
         case KND_HELP:
            // The tokenizer is positioned after the word help, so getHelpFor reads the topic word
            // next; for example, help port yields the port help.
            errors.addVector(getHelpFor(tokenizer));
            break;
         
         case -2: // ambiguous command
            // Reports the ambiguous word followed by the general help headers, all added as
            // errors, so the reply lists the available commands.
            errors.addError("AMBIGUOUS_ND_COMMAND", sCommand);
            errors.addError("HELP_HEADER");
            errors.addError("HELP_HEADER_NOT_CBR");
            break;

         default:
            // KILLSERVER is the command word that SRV_KillServer sends. It is not in KNDCOMMANDS,
            // so it falls through to default and is answered with an info message instead of the
            // invalid-command error.
            if (sCommand.equals("KILLSERVER"))
               errors.addInfo("NDSERVER_STOPPING");
            else
            {
            // Any unrecognised word, such as a misspelt command, gets the invalid-command error
            // followed by the help headers.
            errors.addError("INVALID_ND_COMMAND", sCommand);
            errors.addError("HELP_HEADER");
            errors.addError("HELP_HEADER_NOT_CBR");
         }
      }

      return errors;
   }
   
   //===========================================================================
   //  Displays complete help when "help" command is issued 
   //===========================================================================
   protected RMI_ResponseVector getHelpFor(StringTokenizer tokenizer){
      
      
      // The empty initial value is replaced by the topic word before any message uses it.
      String            sArg =  new String();
      RMI_ResponseVector    errors = new RMI_ResponseVector();
      
      if (!tokenizer.hasMoreTokens())
      {
         // No tokens, just "nd help..." command was entered.
         errors.addInfo("HELP_HEADER");
         // Both headers are added as info entries, so a bare help request produces no error.
         errors.addInfo("HELP_HEADER_NOT_CBR");
      }
      else
      {
         try
         {
            // Only the topic word is consumed here. The rest of the tokenizer is passed on to the
            // SRV_Help methods, which may read further words.
            sArg = tokenizer.nextToken();
            // A prefix of several commands (-2) is reported as ambiguous; any other result not
            // matched below falls to the default branch and is reported as invalid.
            switch (CMN_Utilities.ParseArguments(sArg, KNDCOMMANDS + " quit"))
            {
               case KND_EXECUTOR:
                  errors.addVector(SRV_Help.executor_help(tokenizer, false));
                  break;

               case KND_MANAGER:
                  errors.addVector(SRV_Help.manager_help(tokenizer, false));                  
                  break;
            
               case KND_ADVISOR:
                  errors.addVector(SRV_Help.advisor_help(tokenizer, false));
                  break;
         
               case KND_CLUSTER:
                  errors.addVector(SRV_Help.cluster_help(tokenizer, false));                  
                  break;
            
               case KND_PORT:
                  errors.addVector(SRV_Help.port_help(tokenizer, false));                  
                  break;
  
               case KND_SERVER:
                  errors.addVector(SRV_Help.server_help(tokenizer, false));                  
                  break;
      
               case KND_RULE:
                  errors.addVector(SRV_Help.rule_help(tokenizer, false));                  
                  break;

               case KND_SUBAGENT:
                  errors.addVector(SRV_Help.subAgent_help(tokenizer, false));
                  break;
      
               case KND_HA:
                  errors.addVector(SRV_Help.ha_help(tokenizer, false));                  
                  break;
            
               case KND_SET:
                  errors.addVector(SRV_Help.set_help(tokenizer, false));                  
                  break;
              
               case KND_FILE:
                  errors.addVector(SRV_Help.file_help(tokenizer, false));
                  break;
            
               case KND_LOG:
                  errors.addVector(SRV_Help.log_help(tokenizer, false));
                  break;

               case KND_STATUS:
                  errors.addInfo("HELP_STATUS_HEADER");
                  errors.addInfo("HELP_OTHER_STATUS");

                  break;

               // help help returns the help of every component in a fixed order. It passes true
               // for most components and false for metric, subagent, set and file. All the calls
               // share one tokenizer, so a call that consumes words changes what the later calls
               // see.
               case KND_HELP:
                  // Display all help.
                  errors.addVector(SRV_Help.executor_help(tokenizer,
                                                       true));
                  errors.addVector(SRV_Help.cluster_help(tokenizer,
                                                      true));
                  errors.addVector(SRV_Metric.metric_help(tokenizer,
                                                       false));
                  errors.addVector(SRV_Help.port_help(tokenizer,
                                                   true));
                  errors.addVector(SRV_Help.rule_help(tokenizer,
                                                   true));
                  errors.addVector(SRV_Help.server_help(tokenizer,
                                                     true));
                  errors.addVector(SRV_Help.manager_help(tokenizer,
                                                      true));
                  errors.addVector(SRV_Help.advisor_help(tokenizer,
                                                      true));
                  errors.addVector(SRV_Help.ha_help(tokenizer,
                                                 true));
                  errors.addVector(SRV_Help.subAgent_help(tokenizer,
                                                       false));

                  errors.addVector(SRV_Help.set_help(tokenizer,
                                                  false));
                  errors.addVector(SRV_Help.log_help(tokenizer,
                                                  true));
                  errors.addVector(SRV_Help.file_help(tokenizer,
                                                   false));
                  errors.addInfo("HELP_OTHER_HEADER");
                  errors.addInfo("HELP_OTHER_STATUS");
                  break;

               case KND_METRIC:
                  // Metric help comes from SRV_Metric, not SRV_Help, both here and in the full
                  // help above.
                  errors.addVector(SRV_Metric.metric_help(tokenizer, false));
                  break;
            
               case KND_HOST:
                  errors.addInfo("HELP_HOST_HEADER");
                  errors.addInfo("HELP_OTHER_HOST");
                  break;
 
               case KND_QUIT:
                  // Reachable only because getHelpFor appends quit to the list it parses.
                  errors.addInfo("HELP_OTHER_QUIT");
                  break;

               case -2: // ambiguous command
                  errors.addError("AMBIGUOUS_ND_COMMAND", sArg);
                  errors.addInfo("HELP_HEADER");
                  errors.addInfo("HELP_HEADER_NOT_CBR");
                  break;

               default:
                  // Here the headers are added as info entries, whereas handleUnsynch adds them as
                  // errors for an invalid command.
                  errors.addError("INVALID_ND_COMMAND", sArg);
                  errors.addInfo("HELP_HEADER");
                  errors.addInfo("HELP_HEADER_NOT_CBR");
                  break;
            }
         }
         catch(ArrayIndexOutOfBoundsException e)
         {
            // An ArrayIndexOutOfBoundsException thrown while parsing the topic or building its
            // help becomes a missing-arguments error. Other exceptions propagate to the caller.
            errors.addError("MISSING_ARGUMENTS");
         }
                  
      } //end of else
     return errors;
   } //end of getHelpFor method   
}
