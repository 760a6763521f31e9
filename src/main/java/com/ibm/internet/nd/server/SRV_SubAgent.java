/*
 * Runs the subagent commands against the shared SRV_ConfigServer.sat thread and its bSatRunning
 * flag, and returns an RMI_ResponseVector. The executor must be running for any subcommand to run.
 * The subagent must already be running for every subcommand except start. Start builds the
 * SNM_SaThread, connects it and starts it, and it sets bSatRunning only if both initialization and
 * the connection succeed. Stop tells the GUI first and then ends the subagent.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.snmp.SNM_SaThread;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class is responsible for handling the subagent commands.
 */
public class SRV_SubAgent extends Thread
  implements CMN_Interface
{
  String                      COPYRIGHT    = "(C) Copyright Example Software Co. 1997, 1998.  All Rights Reserved.\n";

  public static RMI_ResponseVector handle(StringTokenizer st) {
    int                 command    = -1;
    String              subcommand = new String();
    RMI_ResponseVector  out        = new RMI_ResponseVector();
    // This holds only the subcommand word and is the tokenizer that the usage help receives when
    // an argument is missing.
    StringTokenizer     st2        = null;

    try
    {
      if (!st.hasMoreTokens())
      {
        out.addError("MISSING_ARGUMENTS");
        out.addDebug("\n");
        out.addVector(SRV_Help.subAgent_help(st, true));
        return  out;
      }

      if( SRV_ConfigServer.executorRunning == false ) {
        out.addError("EXECUTOR_NOT_RUNNING");
      } else {
        subcommand = st.nextToken();
        st2 = new StringTokenizer(subcommand, " ");

        // Each word's position is its case number below. For example, "start" is at position 5 and
        // "stop" at 7.
        String commands = "debug loglevel logsize report satester start status stop version";
        command = CMN_Utilities.ParseArguments(subcommand, commands);

        if (command == -2) // ambiguous command implies user tried a sub command
        {
          out.addError("AMBIGUOUS_SUBAGENT_COMMAND", subcommand);
          out.addVector(SRV_Help.subAgent_help(st, true));
          return out;
        }

        // Start is let through while the subagent is stopped, because start is the only command
        // that creates SRV_ConfigServer.sat.
        if( SRV_ConfigServer.bSatRunning == true || command == 5 ) {
          // If we already have subagent running or we are performing the start command then we can continue.
          switch( command )
          {
            case 0:
              out.addVector(SRV_ConfigServer.sat.setDebug(st.nextToken()));
              break;
            case 1:
              out.addVector(SRV_ConfigServer.sat.setLoglevel(st.nextToken()));
              // Update object 2 is sent after loglevel and logsize so the GUI sees the new logging
              // settings.
              SRV_ConfigServer.updateGUI(SRV_ConfigServer.sat.getUpdateObject(2));
              break;
            case 2:
              out.addVector(SRV_ConfigServer.sat.setLogsize(st.nextToken()));
              SRV_ConfigServer.updateGUI(SRV_ConfigServer.sat.getUpdateObject(2));
              break;
            case 3:
              out.addVector(SRV_ConfigServer.sat.report());
              break;
            case 4:
              out.addVector(SRV_ConfigServer.sat.setSaTester(st));
              break;
            case 5:
            {
              if( SRV_ConfigServer.bSatRunning == true )
                out.addError("SUBAGENT_ALREADY_STARTED");
              else {
                String connectIp = "";
                String configFile = "";

                try {
                  // Both values are optional and default to "". If only one token is given, it
                  // becomes connectIp and configFile stays "".
                  connectIp = st.nextToken();
                  configFile = st.nextToken();
                }
                catch( NoSuchElementException nsee ) {
                  // this just means that the user did not enter in connectIp and/or configFile.
                }
                SRV_ConfigServer.sat = new SNM_SaThread(connectIp, configFile);

                // Each step depends on the one before it: the connection is tried only after
                // initialization succeeds, and the thread is started only after the connection
                // succeeds.
                if( SRV_ConfigServer.sat.getInitialized() ) {
                  SRV_ConfigServer.sat.connectToDpi();
                }
                if( SRV_ConfigServer.sat.getDpiConnected() ) {
                  SRV_ConfigServer.sat.start();
                }
                if( SRV_ConfigServer.sat.getInitialized() && SRV_ConfigServer.sat.getDpiConnected() == true ) {
                  SRV_ConfigServer.bSatRunning = true;
                  String sStartUpMessage = "The subAgent has been started.\n";
                  SRV_ConfigServer.log(sStartUpMessage);
                  SRV_ConfigServer.updateGUI(SRV_ConfigServer.sat.getUpdateObject(0));
                  out.addSuccess("SUBAGENT_STARTED");
                } else
                  out.addError("UNABLE_TO_START_SUBAGENT");
              } // End bSatRunning==false
              break;
            } // End case 5
            case 6:
              out.addVector(SRV_ConfigServer.sat.status());
              break;
            case 7:
            {
              if( SRV_ConfigServer.bSatRunning == true ) {
                // The GUI is sent update object 1 before killSubAgent runs.
                SRV_ConfigServer.updateGUI(SRV_ConfigServer.sat.getUpdateObject(1));
                CMN_Utilities.killSubAgent();
              }
              out.addSuccess("SUBAGENT_STOPPED");
              break;
            }
            case 8:
              out.addDebug(SRV_ConfigServer.sat.version());
              break;
            default:
              out.addError("INVALID_SUBAGENT_COMMAND", subcommand);
              out.addVector(SRV_Help.subAgent_help(st, true));
              break;
          } // End switch
        } else {
          out.addError("SUBAGENT_NOT_STARTED");
        }
      }
    } // End try
    catch (ArrayIndexOutOfBoundsException e)
    {
      out.addError("MISSING_ARGUMENTS");
    }
    catch (NoSuchElementException e)
    {
      // Any token read with nextToken that is missing, such as the value for loglevel, ends here
      // with the usage help for the subcommand.
      out.addError("MISSING_ARGUMENTS");
      out.addDebug("\n");
      out.addInfo("USAGE");
      out.addVector(SRV_Help.subAgent_help(st2, false));
    }

    return  out;
  }
}
