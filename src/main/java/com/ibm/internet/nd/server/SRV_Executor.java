/*
 * Parses and runs the executor commands typed on the server's command line and returns every
 * message in an RMI_ResponseVector. handle takes the tokenized line, matches its first word
 * against a keyword list, then dispatches to starting or stopping the executor, setting its
 * fields, status and report queries, and debugging commands that call the api object. Shared state
 * lives in static fields of SRV_ConfigServer: the executorRunning flag, the TheExecutor object,
 * api, the GUI updater and the run mode (KND or WTE), which picks kernel or user-executor paths.
 * The stop path calls cleanUpConfig before clearing the flag, and then replaces TheExecutor with a
 * fresh object. The private helpers split addr:port:server@mapport tokens for xconnections, and
 * parseXlogFilter turns an xlogfilter argument into a bit mask.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.advisors.ADV_Thread;
import com.ibm.internet.nd.common.CMNExecutor;
import com.ibm.internet.nd.common.CMNExecutorStart;
import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_DnsLookupThread;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_OpenSocketThread;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.rmi.RMI_HighAvail;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

//---------------------------------------------------------------------------
/**
 * Executor interface for ndserver.  Parses strings typed on executor command
 * line and calls appropriate methods in CMNExecutor to perform the operation.
 */
//---------------------------------------------------------------------------
public class SRV_Executor extends Thread implements CMN_Interface, SRV_HaInterface
{
  //-------------------------------------------------------------------------
  // Instance variables
  //-------------------------------------------------------------------------
  String COPYRIGHT =
  "(C) Copyright Example Vendor 1997, All Rights Reserved.\n";

  //-------------------------------------------------------------------------
  /**
   * Parse a string typed on the executor command line and execute.
   * @param inputTokens A stringtokenizer for the input string
   * @return A response vector
   */
  //-------------------------------------------------------------------------
  public static RMI_ResponseVector handle(StringTokenizer inputTokens)
  {
    // Collects every message for this command; each branch appends to it, and it is returned
    // either from an early return or at the end, including after a caught exception.
    RMI_ResponseVector result;       // The result
    // Holds the command keyword; it is echoed in error replies and reused by the
    // NoSuchElementException handler to build the usage text.
    String             token = new String();     // First input token
    String             message;               // Output message
    // Position of the matched keyword in the list passed to ParseArguments, so 0 is start, 1 is
    // stop and 12 is xmisc; -2 marks an ambiguous match.
    int                parseToken;            // Index of the parsed keyword

    result = new RMI_ResponseVector();

    try
    {
      // An empty command line gets an error plus the general executor help, and nothing is
      // dispatched.
      if (!inputTokens.hasMoreTokens())
      {  
        result.addError("MISSING_ARGUMENTS");
        result.addVector(SRV_Help.executor_help(inputTokens, true));
        return result;
      }
      token = inputTokens.nextToken();
  
      //----------------------------------------------------------------------
      // Try and parse a valid keyword out of the first token:
      // a new keyword needs a matching case in the dispatch switch below.
      //----------------------------------------------------------------------
      parseToken = CMN_Utilities.ParseArguments(
        token,
          "start " +
          "stop " +
          "set " +
          "status " +
          "report " +
          "xloglevel " +
          "xlogfilter " +
          "xloghead " +
          "xlogtail " +
          "xlogclear " +
          "xaffinity " +
          "xconnections " +
          "xmisc");
      // An ambiguous keyword is rejected before the running check, so it gets help even when no
      // executor is up.
      if (-2 == parseToken)
      {
        result.addError("AMBIGUOUS_EXECUTOR_COMMAND", token);
        result.addVector(SRV_Help.executor_help(inputTokens, true));
        return result;
      }

      //----------------------------------------------------------------------
      // Return an error if no executor
      // Exception: start.
      //----------------------------------------------------------------------
      if ( (!SRV_ConfigServer.executorRunning) &&
           (0 != parseToken) &&
           (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE() )) 
      {
        // Reached only in KND or WTE mode when the executor is down and the keyword is not start;
        // an unknown keyword also ends here rather than in the default case. In neither mode this
        // check is skipped and every command goes to the switch.
        result.addInfo("EXECUTOR_NOT_RUNNING");
        return result;
      }

      //----------------------------------------------------------------------
      // Carry out the dispatch based on the first parsed token
      //----------------------------------------------------------------------
      switch(parseToken)
      {
        // Start: in both modes a second start is refused with an info message rather than an
        // error, and on any failure executorRunning stays false.
        case  0: 

          // start: load the kernel (KND) or start the user executor (WTE)
          if (SRV_ConfigServer.modeKND())
               {
            //----------------------------------------------------------------
            // Return an error if executor already started
            //----------------------------------------------------------------
            if (SRV_ConfigServer.executorRunning)
            {
              result.addInfo("EXECUTOR_ALREADY_RUNNING");
              break;
            }

            //----------------------------------------------------------------
            // Start kernel
            //----------------------------------------------------------------
            message = CMNExecutorStart.startExecutor();
            // startExecutor reports success only as the string "EOK"; any other reply leaves the
            // kernel interface uninitialized and returns KERNEL_LOAD_FAILURE without touching
            // TheExecutor.
            if (!message.equals("EOK"))
            {
              SRV_ConfigServer.log("Error: kernel was not loaded.\n");
              result.addError("KERNEL_LOAD_FAILURE");
              break;
            }
    
            //----------------------------------------------------------------
            // Initialize the kernel interface and register the network
            // interfaces.
            //----------------------------------------------------------------
            SRV_ConfigServer.api.initialize();
            SRV_ConfigServer.api.setInterfaces(1);  // Register/Bring up.
    
            //----------------------------------------------------------------
            // Update executor RMI_Update object
            //----------------------------------------------------------------
            SRV_ConfigServer.api.getExecutorStatus(SRV_ConfigServer.TheExecutor);
    
            //----------------------------------------------------------------
            // Set NFA in RMI_Update object
            //----------------------------------------------------------------
            InetAddress localHost = SRV_ConfigServer.TheLocalHost;
            // The local host address becomes the NFA; the response vector passed here is a new one
            // that is dropped, so messages from this setNfa never reach the caller. setStatus then
            // saves the full status filled in by getExecutorStatus.
            SRV_ConfigServer.TheExecutor.setNfa(localHost.getHostAddress(), new RMI_ResponseVector());
    
            //----------------------------------------------------------------
            // Save the full status
            //----------------------------------------------------------------
            SRV_ConfigServer.TheExecutor.setStatus();
    
            //----------------------------------------------------------------
            // Tell the world that the executor is up and running
            //----------------------------------------------------------------
            SRV_ConfigServer.executorRunning = true;
            // The flag is raised only after TheExecutor has been filled, so every earlier break
            // leaves later commands rejected with EXECUTOR_NOT_RUNNING.
            SRV_ConfigServer.log("Loaded kernel successfully.\n");
    
            //----------------------------------------------------------------
            // Update the GUI
            //----------------------------------------------------------------
            SRV_ConfigServer.updateGUI(SRV_ConfigServer.TheExecutor.getUpdateObject(0));
    
            //----------------------------------------------------------------
            // Update the GUI with the ha info
            //----------------------------------------------------------------
            SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(0));

            //----------------------------------------------------------------
            // Run the goAliases script on Solaris
            //----------------------------------------------------------------
            if ( SRV_ConfigServer.sOsName.equals("Solaris") || SRV_ConfigServer.sOsName.equals("SunOS"))
              CMN_Utilities.callScript("goAliases","start");
    
            //----------------------------------------------------------------
            // Return success
            //----------------------------------------------------------------
            result.addSuccess("KERNEL_LOAD_SUCCESS");
            // GUIs get both the executor update and the HA monitor update before success is
            // returned; on Solaris or SunOS the goAliases script is started as well.
            break;
 
          } //end modeKND
          //
          // handle wte kernelless cmd: only start the user loadble module
          //
          else if (SRV_ConfigServer.modeWTE())
          {
            //----------------------------------------------------------------
            // Return an error if executor already started
            //----------------------------------------------------------------
            if (SRV_ConfigServer.executorRunning)
            {
              // WTE start follows the same refusal rule as KND when already running.
              result.addInfo("EXECUTOR_ALREADY_RUNNING");
              break;
            }

          
            //----------------------------------------------------------------
            // Start the user executor
            //----------------------------------------------------------------
             if (SRV_ConfigServer.api.startUserExecutor() == -1)
             {
                // startUserExecutor signals failure with -1; in that case nothing else is changed
                // and the flag stays false.
                result.addError("USR_EXECUTOR_START_FAILURE");
                break; 
             }
           
            //----------------------------------------------------------------
            // Update executor RMI_Update object
            //----------------------------------------------------------------
            SRV_ConfigServer.api.getExecutorStatus(SRV_ConfigServer.TheExecutor);
    
            //----------------------------------------------------------------
            // Set NFA in RMI_Update object
            //----------------------------------------------------------------
            InetAddress localHost = SRV_ConfigServer.TheLocalHost;
            // Same status, NFA and flag steps as the KND path, but without api.initialize,
            // interface registration, the HA GUI update or the Solaris script.
            SRV_ConfigServer.TheExecutor.setNfa(localHost.getHostAddress(), new RMI_ResponseVector());
    
            //----------------------------------------------------------------
            // Save the full status
            //----------------------------------------------------------------
            SRV_ConfigServer.TheExecutor.setStatus();
    
            //----------------------------------------------------------------
            // Tell the world that the executor is up and running
            //----------------------------------------------------------------
            SRV_ConfigServer.executorRunning = true;
            SRV_ConfigServer.log("Executor started successfully.\n");

           //----------------------------------------------------------------
           // Update the GUI
           //----------------------------------------------------------------
           SRV_ConfigServer.updateGUI(SRV_ConfigServer.TheExecutor.getUpdateObject(0));

           //---------------------------------------------------------------
           // Return success
           //---------------------------------------------------------------
           result.addSuccess("USR_EXECUTOR_START_SUCCESS");
           break;
  
	  }                         
          //
          //  neither kernel nor wte, not a valid exec command 
          //
          else
          {
           // With neither KND nor WTE mode, start is treated as an invalid command and general
           // help is added.
           result.addError("INVALID_EXECUTOR_COMMAND",token);
           result.addVector(SRV_Help.executor_help(inputTokens, true));
           break;
          }
	
        //
        // stop the kernel, clean up all sub agent stuff configservers state
        //
        case  1: 

          //---------------------------------------------------------------
          // If running KND mode
          //----------------------------------------------------------------
          if (SRV_ConfigServer.modeKND())
          {
            // In KND mode stop is refused on Windows NT or Windows 2000 as an invalid command, so
            // the executor and all its configuration stay in place.
            if (SRV_ConfigServer.sOsName.equals("Windows NT")|| SRV_ConfigServer.sOsName.equals("Windows 2000"))
            {        
              result.addError("INVALID_EXECUTOR_COMMAND",token);
              result.addVector(SRV_Help.executor_help(inputTokens, true));
        	  break;
            }
            else 
            {
            	
              // clean the kernel, backend sub agent, and manager:
              result.addVector(SRV_Executor.cleanUpConfig());
              // cleanUpConfig runs first because it deletes clusters and stops the sub agent only
              // while executorRunning is still true; the flag is cleared only after it returns.
              SRV_ConfigServer.executorRunning = false;
    
              // Update GUI when everything is ok
              RMI_Update update = SRV_ConfigServer.TheExecutor.getUpdateObject(1);
    
              //--------------------------------------------------------------
              // Wait before stopping the executor
              //--------------------------------------------------------------
              CMN_Utilities.pSleep(3456);
    
              //--------------------------------------------------------------
              // Stop executor
              //--------------------------------------------------------------
              SRV_ConfigServer.log("Stopping executor.\n");
              // stopExecutor, like startExecutor, reports success only as "EOK".
              message = SRV_ConfigServer.api.stopExecutor();
              if (!message.equals("EOK"))
              {
                // On a failed stop the flag is set back to true so other commands still reach the
                // executor, although cleanUpConfig has already removed clusters, advisors and the
                // manager.
                SRV_ConfigServer.executorRunning = true;
                SRV_ConfigServer.log("Error: kernel was not stopped.\n");
                result.addError("KERNEL_NOT_STOPPED");
                break;
              }
              
              //--------------------------------------------------------------
              // Shutdown kernel interface
              //--------------------------------------------------------------
              SRV_ConfigServer.api.uninitialize();
  
              // uninitialize is called only after a successful stop, the reverse of the initialize
              // call made during start.
              SRV_ConfigServer.log("Executor stopped at user request.\n");
  
              // Success is recorded before TheExecutor is replaced and the GUIs are updated.
              result.addSuccess("EXECUTOR_STOPPED");
  
              // Finished cleaning, make a new TheExecutor for clean GUIs
              SRV_ConfigServer.TheExecutor = new CMNExecutor(false);
  
              // update was taken from the old TheExecutor before it was replaced, so GUIs receive
              // its stopped-state object, not one from the fresh CMNExecutor(false).
              SRV_ConfigServer.updateGUI(update);
              SRV_ConfigServer.log("All GUIs updated successfully.\n");
  
              // Update the GUI with the ha info
              SRV_ConfigServer.updateGUI(new RMI_HighAvail(1));

              //----------------------------------------------------------------
              // Stop the goAliases script on Solaris
              //----------------------------------------------------------------
              if ( SRV_ConfigServer.sOsName.equals("Solaris") || SRV_ConfigServer.sOsName.equals("SunOS"))
                  CMN_Utilities.callScript("goAliases","stop");
              break;
            }  
          }     	// end  modeKND
	  //   
          // Running WTE mode: clean the CL wte state, backend sub agent, and manager:
          //
          else   if (SRV_ConfigServer.modeWTE())
           {  
	      // Return code of stopUserExecutor; -1 is the only value treated as failure.
	      int rc = 0;

              
              // WTE stop runs the same cleanup, flag clearing, pause and update capture as the KND
              // path.
              result.addVector(SRV_Executor.cleanUpConfig());
              SRV_ConfigServer.executorRunning = false;

              // Update GUI when everything is ok
              RMI_Update update = SRV_ConfigServer.TheExecutor.getUpdateObject(1);

              //--------------------------------------------------------------
              // Wait before stopping the executor
              //--------------------------------------------------------------
              CMN_Utilities.pSleep(3456);

              //--------------------------------------------------------------
              // Stop executor
              //--------------------------------------------------------------
              SRV_ConfigServer.log("Stopping executor.\n");

              // Unlike the KND path, uninitialize is not called here, and no HA GUI update or
              // script is run on success.
              rc = SRV_ConfigServer.api.stopUserExecutor();
              if (rc == -1)  
              {
                SRV_ConfigServer.log("Executor stop failed.\n");
                // On failure only an error is returned; TheExecutor is not replaced.
                result.addError("USR_EXECUTOR_NOT_STOPPED");
                break;
              }
              else
              {
                SRV_ConfigServer.log("Executor stopped at user request for WTE CBR.\n");
                result.addSuccess("EXECUTOR_STOPPED");

                // Finished cleaning, make a new TheExecutor for clean GUIs
                SRV_ConfigServer.TheExecutor = new CMNExecutor(false);

                // As in KND mode, GUIs get the update object captured from the executor before the
                // replacement.
                SRV_ConfigServer.updateGUI(update);
                SRV_ConfigServer.log("All GUIs updated successfully.\n");

               
                break;

              }

           }   // end  modeWTE
	   else
	   {
             // Stop with neither mode is an invalid command.
             result.addError("INVALID_EXECUTOR_COMMAND",token);
             result.addVector(SRV_Help.executor_help(inputTokens, true));
             break;
	   }	

        //
        // sets values set-command set in the executor
        //
        case 2: 
          //----------------------------------------------------------------
          // Invalid set command if no arguments
          //----------------------------------------------------------------
          if (!inputTokens.hasMoreTokens())
          {
            // set with no operands returns usage at once; the help is built from a tokenizer over
            // just the command word, with false as the second argument.
            result.addError("MISSING_ARGUMENTS");
            result.addInfo("USAGE");
            result.addVector(SRV_Help.executor_help( new StringTokenizer(token,  " "), false ));
            return result;
          }
  
          // pExecutor is the shared TheExecutor itself, so each setter below writes straight into
          // the object the other commands read.
          CMNExecutor          pExecutor = SRV_ConfigServer.TheExecutor;
  
          // iParseResult holds the last setter's return, where 0 means accepted; iErrors becomes 1
          // once any pair fails.
          int                  iParseResult = 0;
          int                  iErrors = 0;
          String               sOperand = new String();
          String               sValue = new String();
          // Messages from accepted pairs stay in vrespoutput and reach result only if a later pair
          // fails; when every pair succeeds they are dropped.
          RMI_ResponseVector   vrespoutput = new RMI_ResponseVector();
  
          //----------------------------------------------------------------
          // While there are tokens on this line...
          //----------------------------------------------------------------
          while ( inputTokens.hasMoreTokens() )
          {
            // Set flags are cleared before each operand/value pair, so each pair is handled on its
            // own.
            pExecutor.clearSetFlags();
            //--------------------------------------------------------------
            // Return error if no value after keyword
            //--------------------------------------------------------------
            sOperand = inputTokens.nextToken();
            // Operands come in pairs; an odd token count makes this nextToken throw
            // NoSuchElementException, handled by the outer catch with a usage message, and
            // setStatus is then never reached.
            sValue = inputTokens.nextToken();
  
	    // When adding new options to set command
	    // add new option to list below, in same position displayed
	    // on the command line.
            //--------------------------------------------------------------
            // Find and dispatch method for keyword
            //--------------------------------------------------------------
            switch (CMN_Utilities.ParseArguments(sOperand,
              "nfa" +" tracelevel" +" maxclusters" +" maxports"+
              " fincount" +" fintimeout"+
              " maxservers" + " staletimeout" +
              " stickytime" + " weightbound" +
              " porttype"+ " replicate"+
              " wideportnumber"+" sharedbandwidth"+" clientgateway"))
            {
              // An ambiguous operand counts as a failed pair.
              case -2:
                         iParseResult = -1;
                         vrespoutput.addError("AMBIGUOUS_EXECUTOR_SET_COMMAND", sOperand);
                         break;
              // Case numbers are positions in the operand string above: nfa 0, tracelevel 1,
              // maxclusters 2, maxports 3, fincount 4, fintimeout 5, maxservers 6, staletimeout 7,
              // stickytime 8, weightbound 9, porttype 10, wideportnumber 12, sharedbandwidth 13,
              // clientgateway 14.
              case  0:  iParseResult = pExecutor.setNfa(sValue,
                                                        vrespoutput);
                         break;
              case  1:  iParseResult = pExecutor.setTraceLevel(sValue,
                                                               vrespoutput);
                         break;
              case  2:  iParseResult = pExecutor.setMaxNumberOfClusters(sValue,
                                                                        vrespoutput);
                        break;
              case  3:  iParseResult = pExecutor.setClusterMaxPorts(sValue,
                                                                    vrespoutput);
                        break;
              //
              // KND mode only
              //
              case  4:
                          // KND-only operands are rejected in other modes with the same error as
                          // an unknown operand, and count as a failed pair.
                          if ( SRV_ConfigServer.modeKND() )
                          {
                            iParseResult = pExecutor.setFINCount(sValue,
                                                                 vrespoutput);
                          }
                          else
                          { // not supported outside KND mode
                            iParseResult = -1;
                            vrespoutput.addError("INVALID_EXECUTOR_SET_COMMAND", sOperand);
                          }
                           break;
              //
              // KND mode only
              //
              case  5: 
                          if ( SRV_ConfigServer.modeKND() )
                          {
                            iParseResult = pExecutor.setFINTimeout(sValue,
                                                                   vrespoutput);
                          }
                          else
                          { // not supported outside KND mode
                            iParseResult = -1;
                            vrespoutput.addError("INVALID_EXECUTOR_SET_COMMAND", sOperand);
                          }
                           break;
              case  6:  iParseResult = pExecutor.setPortMaxServers(sValue,
                                                                   vrespoutput);
                       break;
              case  7:  iParseResult = pExecutor.setPortStaleTimeout(sValue,
                                                                     vrespoutput);
                       break;
              case  8:  iParseResult = pExecutor.setPortStickyTime(sValue,
                                                                   vrespoutput);
                       break;
              case  9:  iParseResult = pExecutor.setPortWeightBound(sValue,
                                                                    vrespoutput);
                       break;
              case 10: if ( SRV_ConfigServer.modeKND() )

                      {
                          // porttype, like fincount, is accepted only in KND mode.
                          iParseResult = pExecutor.setPortType(sValue,
                                                               vrespoutput);
                      }
                      else 
                      {
                           iParseResult = -1;
                           vrespoutput.addError("INVALID_EXECUTOR_SET_COMMAND", sOperand);
                       }
                        break;
              case 12:  //
                      // KND mode only
                      //
                      if ( SRV_ConfigServer.modeKND() )
                      {
                            iParseResult = pExecutor.setWidePortNumber(sValue,
                                                                       vrespoutput);
                      }
                      else
                      {
                        // not supported outside KND mode
                         iParseResult = -1;
                        vrespoutput.addError("INVALID_EXECUTOR_SET_COMMAND", sOperand);
                      }
                      break;
                      
              case 13://
                      // KND mode only
                      //
                      if ( SRV_ConfigServer.modeKND() )
                      {
                            iParseResult = pExecutor.setSharedBandwidth(sValue,
                                                                        vrespoutput);
                      }
                      else
                      {
                        // not supported outside KND mode
                        iParseResult = -1;
                        vrespoutput.addError("INVALID_EXECUTOR_SET_COMMAND", sOperand);
                      }
                       break;
             case 14: //
                      // KND mode only
                      //
                      if ( SRV_ConfigServer.modeKND())
                      {
                           iParseResult = pExecutor.setClientGateway(sValue,
                                                                     vrespoutput);
                      }
                      else
                      {
                        // not supported outside KND mode
                        iParseResult = -1;
                        vrespoutput.addError("INVALID_EXECUTOR_SET_COMMAND", sOperand);
                      }
                      break;
             case 15: iParseResult = pExecutor.setPortAffinityType(sValue,
                                                                  vrespoutput);
                      break;
              // Any other parse result, including no match, is an invalid operand.
              default:
                       iParseResult = -1;
                       vrespoutput.addError("INVALID_EXECUTOR_SET_COMMAND", sOperand);
                       break;
              }
  
              // After a failure the collected messages and a blank debug line go into result, and
              // vrespoutput restarts empty for the next pair.
              if (0 != iParseResult)
              {
                iErrors = 1;
                result.addVector(vrespoutput);
                result.addDebug("\n");
                vrespoutput = new RMI_ResponseVector();
              }
            }  // while(tokens)
  
            // With any failed pair the whole set ends with usage and returns before setStatus, so
            // nothing is committed; fields from pairs that did succeed are already written to
            // TheExecutor.
            if (0 != iErrors)
            {
              result.addInfo("USAGE");
              result.addVector(SRV_Help.executor_help( new StringTokenizer(token, " "), false) );
              //No commitment to the kernel -- neither set nor commit.
              return result; 
            }
  
            // All parsing of set fields is done.  If we made it here without errors
            // then the local fields of the executor (TheExecutor) are properly set.
            switch (pExecutor.setStatus())
            {
              // setStatus returning 0 means the fields were committed; the GUIs then get update
              // object 2 from TheExecutor.
              case 0:
                SRV_ConfigServer.updateGUI(SRV_ConfigServer.TheExecutor.getUpdateObject(2));
                result.addSuccess("EXECUTOR_FIELDS_SET");
                break;
            default:
              // Any nonzero setStatus result makes the executor's own error list the reply, and no
              // GUI update is sent.
              result.addVector(pExecutor.printErrors());
              break;
           }
  
          break;
  
         // get the status of kernel, e.g ndctl e status
         case 3: 
           // Status: getStatus returning -99 is the only failure case; any other value passes on
           // the messages it wrote into respoutput.
           RMI_ResponseVector respoutput = new RMI_ResponseVector();
           switch (SRV_ConfigServer.TheExecutor.getStatus(respoutput))
           {
             case -99:
               result.addError("EXECUTOR_STATUS_FAILURE");
               break;
             default:
               result.addVector(respoutput);
               break;
           }
           break;

         //ndctl e report should not be send to WTE, only KND
         case 4:
           // report is answered only in KND mode; in other modes the result is empty.
           if ( SRV_ConfigServer.modeKND() )
           { 
             respoutput = new RMI_ResponseVector();
             switch (SRV_ConfigServer.TheExecutor.getReport(respoutput))
             {
               case -99:
                 result.addError("EXECUTOR_REPORT_FAILURE");
                 break;
               default:
                 result.addVector(respoutput);
             }
           }
           break;
  
         //------------------------------------------------------------------
         // xlog commands, KND or WTE mode only
         //------------------------------------------------------------------
         case  5:
                      // xloglevel needs a level token; a missing one throws
                      // NoSuchElementException, which yields usage. With neither mode the command
                      // adds nothing.
                      if ( SRV_ConfigServer.modeKND()||SRV_ConfigServer.modeWTE())
                      {
                      result.addDebug(SRV_ConfigServer.api.xloglevel(
                         CMN_Utilities.StringToInt(inputTokens.nextToken())));
                      break;
		      }
                      break;
        case  6:
               if ( SRV_ConfigServer.modeKND()||SRV_ConfigServer.modeWTE())
               {
               // The filter argument may be a number or a '+' list of names, converted by
               // parseXlogFilter.
               result.addDebug(SRV_ConfigServer.api.xlogfilter(
                     parseXlogFilter(inputTokens.nextToken())));
                break;
         	 }
                break;
        case 7:
               if ( SRV_ConfigServer.modeKND()||SRV_ConfigServer.modeWTE())
               {
               // xloghead takes an optional count of lines to process and then an optional count
               // to skip, in that order; each defaults to 0 when absent.
               int numOfLinesToBeProcessed = 0;
               if ( inputTokens.hasMoreTokens() )
                  numOfLinesToBeProcessed = CMN_Utilities.StringToInt(inputTokens.nextToken());
  
               int numOfLinesToBeSkipped = 0;
               if ( inputTokens.hasMoreTokens() )
                 numOfLinesToBeSkipped = CMN_Utilities.StringToInt(inputTokens.nextToken());
               result.addDebug(SRV_ConfigServer.api.xloghead(
                 numOfLinesToBeProcessed, numOfLinesToBeSkipped));
               break;
               }
                break;
         case 8:
                if ( SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
                {
                int numOfLinesToBeProcessed = 0;
                if ( inputTokens.hasMoreTokens() )
                   numOfLinesToBeProcessed = CMN_Utilities.StringToInt(inputTokens.nextToken());
                // xlogtail takes only the optional line count, defaulting to 0.
                result.addDebug(SRV_ConfigServer.api.xlogtail(numOfLinesToBeProcessed));
                 break;
		}
                break;
         case  9:  
                if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE() )
                {
                   // xlogclear takes no arguments; extra tokens are ignored.
                   result.addDebug(SRV_ConfigServer.api.xlogclear());
                   break;
                 }
                break;
         //-----------------------------------------------------------------
         // KERNEL XAFFIN
         //-----------------------------------------------------------------
         case 10:
           // *****************************************************************
           //   Syntax: xaffinity clusterAddr portNum [verbose]
           // *****************************************************************
           {
             // Default values
             int  iDiagnostic = 0;
             // Defaults used by xaffinity when an argument is absent; only the verbose flag is
             // optional.
             int  iClusterNum = 0;
             int  iPortNum = 0;
             String sIpAddress = new String("");
  
             //-------------------------------------------------
             // Detect and translate cluster address
             //-------------------------------------------------
             try
             {
               // The first argument may be a host name or a dotted address; a lookup failure adds
               // a debug message and ends the command, while a missing token throws
               // NoSuchElementException to the outer handler.
               sIpAddress  = CMN_AddressTable.getHostAddress(inputTokens.nextToken());
             }
             catch (UnknownHostException uhe)
             {
               result.addDebug("Error: invalid cluster address (1).\n");
               break;
             }
             //-------------------------------------------------
             // Get cluster address from string and check it
             //-------------------------------------------------
             iClusterNum = new CMN_IpAddr(sIpAddress).valueOf();
             // A cluster that converts to integer 0 is rejected before the kernel is called.
             if (0 == iClusterNum)
             {
               result.addDebug("Error: invalid cluster address (2).\n");
               break;
             }
             //-------------------------------------------------
             // Get port number from string and call kernel
             //-------------------------------------------------
             iPortNum = CMN_Utilities.StringToInt(inputTokens.nextToken());
  
             //-------------------------------------------------
             // Detect (optional) diagnostic flag. If absent, default is 0
             //-------------------------------------------------
             if (inputTokens.hasMoreTokens())
             {
               String sFlag = inputTokens.nextToken();
               // Any token beginning with "v" turns on diagnostics, so "v", "verb" and "verbose"
               // all work; any other third token is ignored.
               if (sFlag.equals("verbose") || sFlag.startsWith("v"))
               {
                 iDiagnostic = 1;
               }
             }
             // The kernel reply text is passed back unchanged as debug output.
             result.addDebug(SRV_ConfigServer.api.getAffinityInfo(iClusterNum,iPortNum,iDiagnostic));
           }
           break;  // case 10
                   //-----------------------------------------------------------------
                   // XCONNECTIONS
                   //-----------------------------------------------------------------
         case 11:
           {
             // helpstring starts with a warning banner; the syntax examples are added to it only
             // when help is asked for.
             String helpstring;
             int  clientCluster=0;
             int  clientPort=0;

             int  targetCluster=0;
             int  targetPort=0;
             int  targetServer=0;
             int  mapPort=0;

             int  diagnostic = 0;
             int  detail = 0;
             // fHelp is set only by the first token; a help word in a later position is parsed as
             // an address instead.
             int  fHelp = 0;
             
             helpstring = "XC COMMAND SHOULD BE USED FOR DEBUGGING\n"
                          + "PURPOSES ONLY.  THESE ARE UNSUPPORTED COMMANDS.\n"
                          + "THESE COMMANDS HAVE NOT BEEN EXTENSIVELY TESTED.\n\n";

           // xconnections does anything only in KND mode; otherwise the result stays empty.
           if ( SRV_ConfigServer.modeKND() )
            {
             //-------------------------------------------------
             // Get client Cluster or flags
             //-------------------------------------------------
             if (inputTokens.hasMoreTokens())
             {
               // The first token is either a flag, "v..." for verbose or "h..." for help, or a
               // clientAddr:port pair.
               String sTemp = inputTokens.nextToken();
               //check for verbose -------------
               if( sTemp.toLowerCase().startsWith("v") ) diagnostic = 1;
               //----check for help --------------
               else if( sTemp.toLowerCase().startsWith("h") ) fHelp = 1;
               else
               {
                 // For "clientAddr:80" the helpers yield the client address as an integer and port
                 // 80; a token with no colon gives cluster 0.
                 clientCluster = getClusterFromToken( sTemp );
                 clientPort    = getPortFromToken( sTemp );
               }
             } 

             //-------------------------------------------------
             // Get target cluster or flags
             //-------------------------------------------------
             if (inputTokens.hasMoreTokens())
             {
               // The second token is "v..." or clusterAddr:port:serverAddr@mapport; help is not
               // recognized here.
               String sTemp = inputTokens.nextToken();
               //check for verbose -------------
               if( sTemp.toLowerCase().startsWith("v") ) diagnostic = 1;
               else
               {
                 targetCluster = getClusterFromToken( sTemp );
                 targetPort    = getPortFromToken( sTemp );
                 targetServer  = getServerFromToken( sTemp );
                 mapPort       = getMapPortFromToken( sTemp );
                 // With no '@' part, getMapPortFromToken returns -1 and the map port falls back to
                 // the target port, so "clusterAddr:80:serverAddr" gives map port 80.
                 if( mapPort == (-1) ) mapPort = targetPort;
               }
             }

             //-------------------------------------------------
             // Detect (optional) diagnostic flag. If absent, default is 0
             //-------------------------------------------------
             if (inputTokens.hasMoreTokens())
             {
               // Only a verbose flag is looked for in a third token; any other value is ignored.
               String sTemp = inputTokens.nextToken();
               //check for verbose -------------
               if( sTemp.toLowerCase().startsWith("v") ) diagnostic = 1;
             }

             // Unset fields go to the kernel as 0, and the detail argument and the last argument
             // are always 0 here.
             if( 0 == fHelp ) 
             {
               result.addDebug(SRV_ConfigServer.api.getConnectionInfo(clientCluster,
                                           clientPort,
                                           targetCluster,
                                           targetPort,
                                           targetServer,
                                           mapPort,
                                           diagnostic,
                                           detail,
                                           0));
             }
             else
             {
               // Help output replaces the kernel call entirely; nothing is queried.
               helpstring = helpstring + "ndcontrol e xc syntax examples:\n";
               helpstring = helpstring + "                                                                                      \n";
               helpstring = helpstring + "  ndcontrol e xc                                                                      \n";
               helpstring = helpstring + "  ndcontrol e xc clientAddr:port                                                      \n";
               helpstring = helpstring + "  ndcontrol e xc clientAddr:port clusterAddr:port:serverAddr@mapport                  \n";
               helpstring = helpstring + "                                                                                      \n";
               helpstring = helpstring + "  ndcontrol e xc verbose                                                              \n";
               helpstring = helpstring + "  ndcontrol e xc clientAddr:port verbose                                              \n";
               helpstring = helpstring + "  ndcontrol e xc clientAddr:port clusterAddr:port:serverAddr@mapport verbose          \n";
               helpstring = helpstring + "                                                                                      \n";
               helpstring = helpstring + "  Notes:                                                                              \n";
               helpstring = helpstring + "  The colon wildcard parm is supported.                                               \n";
               helpstring = helpstring + "  The plus sign concatenator is not supported.                                        \n";
               helpstring = helpstring + "                                                                                      \n\n";

               result.addDebug(helpstring);
             }

            }
          }  // end xconnections
          break;
        //-----------------------------------------------------------------
        // XMISC: miscellaneous debugging functions
        //-----------------------------------------------------------------
        case  12:  
              // iParmId picks the xmisc action; actions run only in KND or WTE mode, and several
              // are further limited to KND.
              int   iParmId;
              String   helpstring =  "XMISC COMMAND SHOULD BE USED FOR DEBUGGING\n"
                                    +"PURPOSES ONLY.  THESE ARE UNSUPPORTED COMMANDS.\n"
                                    +"THESE COMMANDS HAVE NOT BEEN EXTENSIVELY TESTED.\n\n";

               if( SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE())
               {
                   // With no argument the id stays 99, the show misc info action.
                   iParmId = 99;  // 99 means show misc info.
  
                   //-------------------------------------------------
                   // Parse the parameter id or the help flag, if any.
                   //-------------------------------------------------
                   if (inputTokens.hasMoreTokens())
                     {
                       String sTemp = inputTokens.nextToken();
                       if( sTemp.toLowerCase().startsWith("h") )
                       {
                          result.addDebug(helpstring
                              + "ndcontrol xmisc syntax:\n"
                              + "      - show misc info                                         \n"
                              + "    0 - zero misc statistics                                   \n"
                              + "    1 - show misc plus NIC info                                \n"
                              + "    2 - show only the manager's ThePortTable.                  \n"
                              + "    3 - show only the manager's TheMetricTable.                \n"
                              + "    4 - show only the ndserver's TheHostTable.                 \n"
                              + "    5 - show only the number of several threads.               \n"
                              + "    6 - show only the CMN_AddressTable.                        \n"
                              + "    7 - show only Hamon information.                           \n"
                              + "    8 - show misc plus the static InterfaceList.               \n"
                              + "    9 - show HA FSM status.                                    \n"
                              + "   32 - set token ring MTU size on NT.                         \n"
                              + "   33 - set HA takeover timeout time (xm 33 2 iSeconds).       \n"
                              + "   34 - set BPS gc interval time (xm 34 iSeconds).             \n"
                              + "   35 - zero all official c:p:s stats (future).                \n"
                              + "   42 - really hidden.                                         \n"
                              + "   43 - show bytes transferred detail in ndserver window.      \n"
                              + "   44 - set sending of RST on bad pkts (xm 44 1 or xm 44 0).   \n"
                              + "   45 - log CR state transitions into xlog.                    \n\n");
                           // 99999 matches none of the actions below, so the help request returns
                           // only the syntax text.
                           iParmId = 99999; //99999 means show cmd syntax only
                        } 
                        else 
                        { 
                          // parse the argument
                          iParmId = CMN_Utilities.StringToInt(sTemp);
                        }
                     }

                  // Ids 99, 0 and 1 go to the kernel only in KND mode; in WTE mode they produce no
                  // output.
                  if ( SRV_ConfigServer.modeKND() &&
                       ( 99 ==iParmId || 0 == iParmId  || 1 == iParmId ) )
                  { 
                      result.addDebug(SRV_ConfigServer.api.xmisc( iParmId, 0, 0, 0));
                  }
                    // Ids 2 to 6 print server-side tables and counters in either mode, each
                    // prefixed by the warning banner.
                    if ( 2 == iParmId )
                  {
                    //display the PortTable
                    result.addDebug(helpstring
                      + "MGR_Manager.ThePortTable:\n"
                      + MGR_Manager.ThePortTable + "\n");
                  }
                    if ( 3 == iParmId )
                  {
                    //display TheMetricTable
                    result.addDebug(helpstring
                      + "MGR_Manager.TheMetricTable:\n"
                      + MGR_Manager.TheMetricTable + "\n");
                  }
                    if ( 4 == iParmId )
                  {
                    //display ndserver's TheHostTable
                    result.addDebug(helpstring
                      + "SRV_ConfigServer.TheHostTable:\n"
                      + SRV_ConfigServer.TheHostTable.toStringDebug() + "\n");
                 }
                   // Construction and existence counts are shown side by side so thread objects
                   // left over after cleanup can be spotted.
                   if ( 5 == iParmId )
                 {
                   //  Show the class count info for cleanup debugging...
                   result.addDebug(helpstring
                      + "ADV_Thread object count ................. "      + ADV_Thread.getObjectCount() + "\n"
                      + "CMN_OpenSocketThread construction count . "     + CMN_OpenSocketThread.getObjectConstCount() + "\n"
                      + "CMN_OpenSocketThread existence count .... "     + CMN_OpenSocketThread.getObjectExistCount() + "\n"
                      + "CMN_DnsLookupThreads instantiated ....... "     + CMN_DnsLookupThread.getDebugCntObjInst() + "\n"
                      + "CMN_DnsLookupThreads done ............... "     + CMN_DnsLookupThread.getDebugCntObjDone() + "\n");
                  }
                 if ( 6 ==iParmId )
                 {
                   //display CMN_AddressTable
                    result.addDebug(helpstring
                      + "CMN_AddressTable:\n"
                      + CMN_AddressTable.toStringDebug() + "\n");
                }

                 // Ids 7, 8, 9, 32, 33, 34, 43, 44 and 45 are handled only in KND mode.
                 if( SRV_ConfigServer.modeKND() )
                 {
                   if ( 7 == iParmId )
                   {
                    //display HA monitor information
                    result.addDebug(SRV_ConfigServer.HaMonitor.toStringDebug());
                   }
                    if ( 8 == iParmId )
                    {
                      //  misc info plus the static InterfaceList
                      result.addDebug(SRV_ConfigServer.api.xmisc(iParmId, 0, 0, 0));
                    }
                  
                   if ( 9 == iParmId )
                   {
                     // One SRVHaInfo object is reused: haFsmAddress -1 asks for the primary FSM,
                     // then 0 for the backup, and the backup is fetched only if the primary call
                     // returned 0.
                     SRVHaInfo objHaInfo = new SRVHaInfo();
                     int iRc;

                     // Get the primary's HA FSM data.
                     objHaInfo.haFsmAddress = -1;
                     iRc = SRV_ConfigServer.api.getHAInfo(objHaInfo);
                     if( 0 == iRc )
                     {
                       result.addDebug("Primary FSM...\n" + objHaInfo.ToString());
  
                       // Get the backup's HA FSM data.
                    objHaInfo.haFsmAddress = 0;
                    iRc = SRV_ConfigServer.api.getHAInfo(objHaInfo);
                    if( 0 == iRc )
                    {
                      result.addDebug("Backup FSM...\n" + objHaInfo.ToString());
                    }
                    else
                    {
                      result.addDebug("Error fetching Backup FSM. iRc=" + iRc + "\n");
                    }
                  }
                    else
                    {
                      result.addDebug("Error fetching Primary FSM. iRc=" + iRc + "\n");
                    }
                   }

                  // Id 32 acts only on systems named Windows NT or Windows 2000 and only when a
                  // size token follows; the check for -6 skips a value StringToInt could not
                  // convert.
                  if(
                     (32 ==iParmId)
                    && (    SRV_ConfigServer.sOsName.equals("Windows NT")
                         || SRV_ConfigServer.sOsName.equals("Windows 2000") )
                     &&  inputTokens.hasMoreTokens() )
                 {
                   // change MTU size.
                   int iMtu =
                      CMN_Utilities.StringToInt(inputTokens.nextToken());
                   if( -6 != iMtu )
                   {
                      result.addDebug(SRV_ConfigServer.api.xmisc(
                        iParmId, iMtu, 0, 0));
                   }
                 }
                   // HA: set the main FSM takeover timeout
                   if( 33 ==iParmId &&  inputTokens.hasMoreTokens() )
                   {
                     int iParm0 = CMN_Utilities.StringToInt(inputTokens.nextToken());

                     // The range test together with the equality test accepts only 2, so "xm 33 2
                     // 5" passes 2 and 5 to the kernel, while "xm 33 3 5" or a missing or
                     // non-positive third value does nothing.
                     if(
                          (-6 != iParm0) // Ret of tokenizer.
                          && (1 <= iParm0) && (7 >= iParm0) // Catch bad values.
                          && (2 == iParm0) // 2 is the arg value.
                          && (inputTokens.hasMoreTokens()) // Need a ms val.
                       )
                       {
                         int iParm1 =
                            CMN_Utilities.StringToInt(inputTokens.nextToken());

                         if(
                              (-6 != iParm1) // Ret of tokenizer.
                              && (0 < iParm1) // Catch bad values.
                           )
                         {
                           result.addDebug(SRV_ConfigServer.api.xmisc(
                             iParmId, iParm0, iParm1, 0));
                         }
                       }
                   }

                  // Set BPS checkpoint interval, in iSeconds.
                  if( 34 ==iParmId &&  inputTokens.hasMoreTokens() )
                  {
                    int iParm0 =
                      CMN_Utilities.StringToInt(inputTokens.nextToken());

                    // Id 34 needs an interval of at least 10, so "xm 34 9" is ignored and "xm 34
                    // 10" is sent.
                    if(
                         (-6 != iParm0) // Ret of tokenizer.
                         && (10 <= iParm0) // Catch bad values.
                      )
                    {
                      result.addDebug(SRV_ConfigServer.api.xmisc(
                        iParmId, iParm0, 0, 0));
                    }
                  }

                 if( 43 == iParmId) 
                 {
                   result.addDebug(
                     SRV_ConfigServer.api.xmisc(iParmId, 0, 0, 0));
                 }
                  // Set sending of reset packet on bad TCP packets.
                  if( 44 ==iParmId &&  inputTokens.hasMoreTokens() )
                {
                  int iParm0 = CMN_Utilities.StringToInt(inputTokens.nextToken());

                  // Id 44 accepts only 0 or 1 as its value; anything else is silently ignored.
                  if(
                       (-6 != iParm0) // Ret of tokenizer.
                       && (0 == iParm0 || 1 == iParm0) // Catch bad values.
                    )
                  {
                    result.addDebug(
                      SRV_ConfigServer.api.xmisc(iParmId, iParm0, 0, 0));
                  }
                }

                 // turn on logging of cmpd state to xlog.
                 if( 45 == iParmId) 
                 {
                   result.addDebug(
                     SRV_ConfigServer.api.xmisc(iParmId, 0, 0, 0));
                 }

              }  //end KND only 
  
              // zero official stats
              if( 35 == iParmId) 
              {
                // Ids 35 and 36 run in both KND and WTE mode.
                result.addDebug(
                  SRV_ConfigServer.api.xmisc(iParmId, 0, 0, 0));
              }

              //change number of task threads
              if( 36 ==iParmId )
              {
                if( inputTokens.hasMoreTokens())
                {
                  // Id 36 passes its numeric argument through unchecked apart from the -6
                  // conversion test, and does nothing without one.
                  int iParm0 = CMN_Utilities.StringToInt(inputTokens.nextToken());
                  if(-6 != iParm0)
                  {
                    result.addDebug(
                      SRV_ConfigServer.api.xmisc(iParmId, iParm0, 0, 0));
                  }
                }
              }

            }
            // ---------------------------------------
            // XMISC up to here.
            // ---------------------------------------
            break;

        // Unknown keywords reach here only when the running check above let them through, for
        // example when the executor is running.
        default:
          result.addError("INVALID_EXECUTOR_COMMAND", token);
          result.addVector(SRV_Help.executor_help(inputTokens, true));
          break;
      } // end of switch statement
    }
  
    //---------------------------------------------------------------------------
    // Catch any array index exceptions from missing command arguments
    //---------------------------------------------------------------------------
    catch (ArrayIndexOutOfBoundsException e)
    {
      // Catches array index errors raised by any branch and reports them as missing arguments,
      // without usage text.
      result.addError("MISSING_ARGUMENTS");
    }
  
    //---------------------------------------------------------------------------
    // Catch any no more token exceptions for set and return usage error message
    //---------------------------------------------------------------------------
    catch (NoSuchElementException e1)
    {
      // Any nextToken on an exhausted line ends up here, in every branch, with usage for the
      // command word that was typed.
      result.addError("MISSING_ARGUMENTS");
      result.addInfo("USAGE");
      result.addVector(SRV_Help.executor_help( new StringTokenizer(token, " "), false));
    }
  
    return result;
  }
  
  //---------------------------------------------------------------------------
  /**
   * Clean up all cluster and port configurations.
   */
  //---------------------------------------------------------------------------
  public static RMI_ResponseVector cleanUpConfig()
  {
    // Tears down configuration in a fixed order: the host table, logging, then advisors before the
    // manager, then the HA monitor, and last, while the executor is still marked running, its
    // clusters, HA and the sub agent. handle calls it on stop and clears executorRunning
    // afterwards.
    RMI_ResponseVector responseVector;     // For returning localized info messages

    responseVector = new RMI_ResponseVector();

    //-------------------------------------------------------------------------
    // Clean ndserver's host table
    //-------------------------------------------------------------------------
    SRV_ConfigServer.TheHostTable.clean();


    //-------------------------------------------------------------------------
    // Make sure logging is disabled
    //-------------------------------------------------------------------------
    if (SRV_ConfigServer.logWriter.getIsLoggingActivated() == true)
    {
      // Logging is disabled only if active, and the GUIs then get the manager's update object 2 to
      // show the change.
      SRV_ConfigServer.logWriter.disableLogging();
      SRV_ConfigServer.updateGUI(SRV_ConfigServer.manager.getUpdateObject(2));
    }

    //-------------------------------------------------------------------------
    // Stop advisors and manager
    //-------------------------------------------------------------------------
    if (SRV_ConfigServer.managerRunning == true)
    {
      // Advisors are stopped before the manager is killed, and their messages are returned with
      // the manager-stopped notice.
      responseVector.addVector(SRV_ConfigServer.stopAdvisors());    // First stop advisors
      CMN_Utilities.killManager();    // Stop manager
      responseVector.addSuccess("MANAGER_HAS_BEEN_STOPPED");
    }

    // In KND mode the HA monitor is put back into operate mode whether or not the manager was
    // running.
    if ( SRV_ConfigServer.modeKND())
         SRV_ConfigServer.HaMonitor.goInOp();// Put this back into an 'operate' mode

    // executorRunning is set to false in calling method
    if (SRV_ConfigServer.executorRunning)
    {
      // Clusters are deleted only while executorRunning is true, which is why handle clears the
      // flag after this call returns.
      SRV_ConfigServer.TheExecutor.DeleteAllClusters();
      SRV_ConfigServer.log("All clusters have been removed.\n");

      // HA deletion and the sub agent kill apply only in KND mode; WTE mode stops after deleting
      // clusters.
      if( SRV_ConfigServer.modeKND() )
      {
          // Make sure HA is deleted 
          SRV_HighAvail.DeleteHA();

          //-------------------------------------------------------------------------
          // Stop sub agents
          //-------------------------------------------------------------------------
          CMN_Utilities.killSubAgent();
          SRV_ConfigServer.log("cleanUpConfig:SubAgent has been stopped.\n");
      } 
    }
    // Only manager and advisor messages are returned; the other steps write to the server log.
    return responseVector;
  }

  //---------------------------------------------------------------------------
  // Get the IP addr from the first field of a token such as
  // addr:port:server@mapport, if present, else 0.
  //---------------------------------------------------------------------------
  private static int getClusterFromToken( String token )
  {
    // Returns 0 when the token has no colon, starts with a colon, or its first field cannot be
    // converted by getIntAddress.
    int parm = 0;

    // A leading colon means the address field is empty, as in ":80", so no cluster is given.
    if( token.startsWith( ":") ) return( 0 );

    // Find the occurence of the port token. 
    else if( -1 != token.indexOf( ":") )
    {
      // Only the text before the first colon is converted, so "clusterAddr:80:serverAddr" yields
      // clusterAddr.
      StringTokenizer addrTokenizer = new StringTokenizer( token, ":" );
      String sTemp = addrTokenizer.nextToken();
      try
      {
        parm = CMN_AddressTable.getIntAddress(sTemp);
      }
      catch( Exception e )
      {
        // Any exception from the lookup gives 0, which the kernel call receives as an unset
        // address.
        parm = 0;
      }
    }

    return( parm );
  }

  //---------------------------------------------------------------------------
  // Get the port from a token, if present, else 0x00000000.
  //---------------------------------------------------------------------------
  private static int getPortFromToken( String token )
  {
    // Returns 0 when there is no colon, when "::" appears anywhere in the token, or when the field
    // will not convert.
    int portnum = 0, colon = 0;

    // A double colon marks an empty port field, so the port stays 0.
    if( -1 != token.indexOf( "::") ) return( portnum );
    colon = token.indexOf( ":" );
    if( -1 != colon )
    {
      // Takes the text after the first colon and cuts it at the next colon, so
      // "addr:80:server@8080" yields "80" and "addr:80" yields "80".
      String sTemp = token.substring( ( 1 + colon ), token.length() );
      colon = sTemp.indexOf( ":" );
      if( -1 != colon ) sTemp = sTemp.substring( 0, colon );
      portnum = CMN_Utilities.StringToInt( sTemp );
      // -6 is the value the code treats as StringToInt's failure return, and it is mapped to 0.
      if( -6 == portnum ) portnum = 0;
    }

    return( portnum );
  }

  //---------------------------------------------------------------------------
  // Get the map port after '@' in a token, if present, else -1.
  //---------------------------------------------------------------------------
  private static int getMapPortFromToken( String token )
  {
    // -1 means no map port; the xconnections code replaces it with the target port.
    int parm = -1;
    int at = token.indexOf( '@' );

    // The test uses 0 < at, so an '@' in the first position is ignored and -1 is returned.
    if( 0 < at )
    {
      // Everything after the '@' is converted, so "addr:80:server@8080" yields 8080.
      parm = CMN_Utilities.StringToInt( token.substring( at + 1 ) );
    }
    return( parm );
  }

  //---------------------------------------------------------------------------
  // Get the server from the third field of a token such as
  // addr:port:server, if present, else 0.
  //---------------------------------------------------------------------------
  private static int getServerFromToken( String token )
  {
    // Returns 0 unless the token has a third field after two colons; for "c:80:s@8080" it returns
    // the integer address of "s".
    int parm = 0, colon2;

    // An exact "::" has no fields at all.
    if( token.equals("::") ) return( 0 );
    int colon1 = token.indexOf( ":" );
    if( -1 == colon1 ) return( 0 );

    // Get past the cluster address.
    String sTemp1 = token.substring( ( 1 + colon1 ), token.length() );
    // A trailing colon after the port, as in "c:80:", leaves the server field empty.
    if( sTemp1.endsWith(":") ) return( 0 );

    // Find the occurence of the port token. 
    else if( -1 == (colon2 = sTemp1.indexOf( ":" )) ) return( 0 );

    // Get past the port.
    String sTemp2 = sTemp1.substring( ( 1 + colon2 ), sTemp1.length() );
    int at = sTemp2.indexOf( '@' );
    // Any "@mapport" suffix is cut off before the address lookup.
    if( -1 != at ) sTemp2 = sTemp2.substring( 0, at );

    try
    {
      parm = CMN_AddressTable.getIntAddress(sTemp2);
    }
    catch( Exception e )
    {
      parm = 0;
    }
    return( parm );
  }

  /**
   * Turns an xlogfilter argument into a bit mask: "12" gives 12, "XAT+XCK" gives 1|2 = 3, and
   * "XALL+!XHA" gives all bits except 16, which is -17.
   */
  static int parseXlogFilter(String userEntry)
  {
    int numeric, filter = 0;

    /////////////////////////////////////////////////////////////////////////
    // A decimal number is used as the filter directly; otherwise the entry
    // is a '+'-separated list of names, where a leading '!' clears the bits.
    /////////////////////////////////////////////////////////////////////////
    try
    {
      // A plain decimal number is used as the filter as it is, with no check on its bits.
      numeric = new Integer(userEntry).intValue();
    }
    catch( NumberFormatException nfe )
    {
      // Names are applied left to right to a mask starting at 0, so order matters: "!XHA+XALL"
      // ends with all bits set.
      StringTokenizer tokens = new StringTokenizer(userEntry, "+");
      while( tokens.hasMoreTokens() )
      {
        String do_next = tokens.nextToken();
        int save = 0;
        boolean set_clear_flag = true;

        // A leading '!' switches the name from setting its bits to clearing them.
        if( do_next.startsWith("!") )
        {
          set_clear_flag = false;
          do_next = do_next.substring(1);
        }
        // Names match case-insensitively, so "xat" and "XAT" both give bit 1.
        String up_do_next = do_next.toUpperCase();
        if( up_do_next.equals("XAT") ) save = 1;
        else if( up_do_next.equals("XCK") ) save = 2;
        else if( up_do_next.equals("XCLU") ) save = 4;
        else if( up_do_next.equals("XCT") ) save = 8;
        else if( up_do_next.equals("XHA") ) save = 16;
        else if( up_do_next.equals("XMP") ) save = 32;
        else if( up_do_next.equals("XPKT") ) save = 64;
        else if( up_do_next.equals("XPOR") ) save = 128;
        else if( up_do_next.equals("XRUL") ) save = 256;
        else if( up_do_next.equals("XEPT") ) save = 512;
        else if( up_do_next.equals("XSRV") ) save = 1024;
        else if( up_do_next.equals("XUI") ) save = 2048;
        else if( up_do_next.equals("XGC") ) save = 4096;
        else if( up_do_next.equals("XPN") ) save = 8192;
        else if( up_do_next.equals("XBPS") ) save = 16384;
        else if( up_do_next.equals("XTCP") ) save = 32768;
        else if( up_do_next.equals("XUDP") ) save = 65536;
        else if( up_do_next.equals("XALL") ) save = 0xffffffff;
        else
        {
          // An unknown name without '!' sets every bit, like XALL; an unknown name with '!' leaves
          // save at 0, so the mask is unchanged.
          if( set_clear_flag )
          {
            save = 0xffffffff;
          }
        }
        if( set_clear_flag )
        {
          filter |= save;
        }
        else
        {
          // Clearing with XALL, as in "!XALL", resets the mask to 0 at that point in the list.
          filter &= ~save;
        }
      }
      // The built mask replaces the failed numeric parse and is returned.
      numeric = filter;
    }
    return(numeric);
  }
}
