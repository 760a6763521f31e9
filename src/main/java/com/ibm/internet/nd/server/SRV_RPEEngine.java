/*
 * Handles the engine command of the remote packet engine and builds the script lines that restore
 * its settings. handle checks that the executor is running, matches the first token against "set"
 * or "status", and then either passes each keyword/value pair of a set to the CCO_RPEAccess object
 * or returns that object's status. getHelpFor builds the help that handle appends whenever the
 * input is rejected. MakeScript reads the same access object back and writes one command line per
 * setting. handle and MakeScript both reach that object through SRV_ConfigServer.TheExecutor, but
 * only handle checks executorRunning first.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNExecutorInterface;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rpe.cisco.CCO_RPEAccess;

import java.util.StringTokenizer;

/*=====================================================================*/
/*     S E R V E R   R P E   E N G I N E   C O M M A N D   H A N D L E R     */
/*=====================================================================*/

public class SRV_RPEEngine
  implements CMN_Interface
{
  String COPYRIGHT = "(C) Copyright Example Networks 1997, All Rights Reserved.\n";

/**
 * Position of each word in RPENGINE_COMMANDS, as returned by CMN_Utilities.ParseArguments.
 */
private static final int    RPENGINE_SET = 0;
private static final int    RPENGINE_STATUS = 1;

/**
 * Position of each keyword in RPENGINE_SET_COMMANDS; the switch in the set branch relies on this
 * order.
 */
private static final int    RPENGINE_SET_ADDRESS = 0;
private static final int    RPENGINE_SET_COMMNAME = 1;
private static final int    RPENGINE_SET_SNMPTIMEOUT = 2;
private static final int    RPENGINE_SET_SNMPRETRIES = 3;


private static final String RPENGINE_COMMANDS = "set status";
private static final String RPENGINE_SET_COMMANDS = "address communityname timeout retries";

/*=====================================================================*/
/*                  R P E   E N G I N E   H A N D L E                  */
/*=====================================================================*/

//****** Start Method Header *****
public static RMI_ResponseVector handle(StringTokenizer st)
//****** End Method Header *******
{
   // Collects errors, info and the results of the setters in the order the client will see them.
   RMI_ResponseVector      rspvec  = new RMI_ResponseVector();
   String                  tok     = new String();
   String                  scriptStr = new String();

   String                  RPEngine_SET_COMMANDS = RPENGINE_SET_COMMANDS;

   try
   {
      // Every engine command needs the running executor's access object, so nothing is parsed
      // until the executor is up.
      if (! SRV_ConfigServer.executorRunning) {
         rspvec.addError("EXECUTOR_NOT_RUNNING");
         return (rspvec);
      }

      if (! st.hasMoreTokens() )
      {
         rspvec.addError("MISSING_ARGUMENTS");
         rspvec.addDebug("\n");
         rspvec.addVector(getHelpFor(st,true));
         return(rspvec);
      }

      tok = st.nextToken();

      // The code treats a result of -1 as an unknown word and -2 as ambiguous; any other value is
      // the index of a word in RPENGINE_COMMANDS.
      int commandVal = CMN_Utilities.ParseArguments(tok, RPENGINE_COMMANDS);
      if (commandVal == -1)
      {
         rspvec.addError("INVALID_ENGINE_COMMAND", tok);
         rspvec.addVector(getHelpFor(st,true));
         return(rspvec);
      }
      else
         if (commandVal == -2)
         {
            rspvec.addError("AMBIGUOUS_ENGINE_COMMAND", tok);
            rspvec.addVector(getHelpFor(st,true));
            return(rspvec);
         }

      // The cast is done only after the command word has been accepted, so bad input is rejected
      // without touching the executor's access object.
      CCO_RPEAccess oRpeAccess =
           (CCO_RPEAccess) SRV_ConfigServer.TheExecutor.oRemotePacketEngineAccess;


      switch (commandVal)
      {
         case RPENGINE_SET:
            // A bare "set" with no keyword/value pairs is rejected without listing any help.
            if (! st.hasMoreTokens() )
            {
               rspvec.addError("INVALID_PORT_SET_COMMAND", tok);
               return (rspvec);
            }

            // once a bad sub-command is seen, the status stays set for the rest of the command
            int status              = 0;
            boolean scriptUpdateReqd  = false;

            RMI_ResponseVector      rmiRspvecTmp  = new RMI_ResponseVector();
            while(st.hasMoreTokens())
            {
              String subTok = st.nextToken();
              // Tokens are read in pairs, so an odd count makes this call throw
              // NoSuchElementException, which the catch below turns into MISSING_ARGUMENTS and the
              // usage for the command word.
              String subTok2 = st.nextToken();
              int subCommandVal = CMN_Utilities.ParseArguments(subTok,RPEngine_SET_COMMANDS);
              switch (subCommandVal)
              {
                 case -2:
                        status = -1;
                        rmiRspvecTmp.addError("AMBIGUOUS_PORT_SET_COMMAND", subTok);
                        break;
                 case RPENGINE_SET_ADDRESS:
                        // Each accepted pair is applied at once, so in "set address A bogus B" the
                        // address is still changed even though the second pair fails.
                        rspvec.addVector(oRpeAccess.setAddress(subTok2));
                        break;
                 case RPENGINE_SET_COMMNAME:
                        rspvec.addVector(oRpeAccess.setCommunityName(subTok2));
                        break;
                 case RPENGINE_SET_SNMPTIMEOUT:
                        rspvec.addVector(oRpeAccess.setTimeout(subTok2));
                        break;
                 case RPENGINE_SET_SNMPRETRIES:
                        rspvec.addVector(oRpeAccess.setRetries(subTok2));
                        break;
                 default:
                        status = -1;
                        rmiRspvecTmp.addError("INVALID_PORT_SET_COMMAND", subTok);
                        break;

              }

              // Errors from a bad pair are moved into rspvec and the temporary vector is replaced
              // with a fresh one, so each bad pair's errors are reported exactly once.
              if (status != 0)
              {
                 scriptUpdateReqd = true;
                 rspvec.addVector(rmiRspvecTmp);
                 rspvec.addDebug("\n");
                 rmiRspvecTmp = new RMI_ResponseVector();
              }
              else
              {
                 // The GUI is refreshed after every pair, but only while no bad pair has been
                 // seen.
                 SRV_ConfigServer.updateGUI(oRpeAccess.getUpdateObject(2));
              }

            }
            // Any failed pair ends the reply with USAGE plus the help for the command word itself;
            // tok still holds "set" here, so only HELP_ENGINE_SET is listed.
            if (scriptUpdateReqd){
               rspvec.addInfo("USAGE");
               rspvec.addVector(getHelpFor(new StringTokenizer(tok," "),false));

               return(rspvec);
            }
            break;
         case RPENGINE_STATUS:
            rspvec.addVector(oRpeAccess.getStatus());
            break;
     }
  } //  try...
  catch(java.lang.ArrayIndexOutOfBoundsException e)
  {
     rspvec.addError("MISSING_ARGUMENTS");
  }
  catch(java.util.NoSuchElementException e)
  {
     rspvec.addError("MISSING_ARGUMENTS");
     rspvec.addInfo("USAGE");
     // tok holds the command word by now, so only that word's help is listed.
     rspvec.addVector(getHelpFor(new StringTokenizer(tok," "),false));
  }

  return(rspvec);

} // handle()
//--------------------------------------------------------------------------

/*===========================================================* 2
 *  G E T    H E L P   R O U T I N E                         *
 *===========================================================*/

//****** Start Method Header *****
public static RMI_ResponseVector getHelpFor(StringTokenizer st, boolean showAll)
//****** End Method Header *******
{
   int                  tokenVal    = -1;
   RMI_ResponseVector      rspvec     = new RMI_ResponseVector();
   String               tok        = new String();

   // Asking for all help, or passing no tokens, selects 99, which no case matches, so the default
   // branch lists everything without adding an error.
   if (showAll || (! st.hasMoreTokens()) )
   {
       tokenVal = 99;              // put them all out
   }
   else
   {
       try                         // first parse the command
       {
           tok = st.nextToken();
           tokenVal = CMN_Utilities.ParseArguments(tok, RPENGINE_COMMANDS);
       }
       catch(java.lang.ArrayIndexOutOfBoundsException e)
       {
           rspvec.addError("MISSING_ARGUMENTS");
       }
   }

   switch (tokenVal)
   {
       case RPENGINE_SET:
           rspvec.addInfo("HELP_ENGINE_SET");
           break;
       case RPENGINE_STATUS:
           rspvec.addInfo("HELP_ENGINE_STATUS");
           break;

       default:
           // A 99 adds neither error; an unknown or ambiguous word is reported before the full
           // list.
           if (tokenVal == -2){
               rspvec.addError("AMBIGUOUS_ENGINE_COMMAND", tok);
           }
           else if (tokenVal == -1){
               rspvec.addError("INVALID_ENGINE_COMMAND", tok);
           }

           rspvec.addInfo("HELP_ENGINE_HEADER");
           rspvec.addInfo("HELP_ENGINE_SET");
           rspvec.addInfo("HELP_ENGINE_STATUS");
   }
   return(rspvec);
} // getHelpFor


/*===========================================================*
 *              M A K E   S C R I P T   R O U T I N E        *
 *===========================================================*/

//****** Start Method Header *****
public synchronized static String MakeScript()
//****** End Method Header *******
{
   // Each line has the form "<prefix><control command> executor set <keyword> <value>", using the
   // same keywords that handle's set branch accepts, so the script can replay the current
   // settings.
   String scriptPrefix = CMNExecutorInterface.ScriptPrefix();
   String controlName  = SRV_ConfigServer.getControlCommand();
   String scriptRet    = new String();

   CCO_RPEAccess oRpeAccess =
         (CCO_RPEAccess) SRV_ConfigServer.TheExecutor.oRemotePacketEngineAccess;

   // The address and community lines are written only when their values are not empty. A blank
   // address means the script begins with the community line or the timeout line, each preceded by
   // a single newline instead of two.
   if (oRpeAccess.getAddress().length() != 0){
      scriptRet = "\n\n"
                   + scriptPrefix + controlName +
                   " " + "executor" + " " + "set" +
                   " " + "address" +
                   " " + oRpeAccess.getAddress();
   }

   if (oRpeAccess.getCommunityName().length() != 0){
      scriptRet = scriptRet + "\n"
                   + scriptPrefix + controlName +
                   " " + "executor" + " " + "set" +
                   " " + "communityname" +
                   " " + oRpeAccess.getCommunityName();
   }

   // Timeout and retries are always written, so the script is never empty.
   scriptRet = scriptRet + "\n"
                   + scriptPrefix + controlName +
                   " " + "executor" + " " + "set" +
                   " " + "timeout" +
                   " " + oRpeAccess.getTimeout();

   scriptRet = scriptRet + "\n"
                   + scriptPrefix + controlName +
                   " " + "executor" + " " + "set" +
                   " " + "retries" +
                   " " + oRpeAccess.getRetries();




   return(scriptRet);
} // MakeScript

}// class
