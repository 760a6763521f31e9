package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.nls.NLS_Admin;
import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Base for command handlers; sCommandSetString is the command set that the first token of each
 * command is matched against.
 */
public abstract class SRV_CommandHandler implements CMN_Interface, SRV_HaInterface
{

  String sCommandSetString = null;
  
  public SRV_CommandHandler(String sCommandSetString)
  {
    this.sCommandSetString = sCommandSetString;
  }

  public RMI_ResponseVector runCommand(String command) 
  {
    String commandStr = command;
    // obfuscate a password on input configuration
    int pwdStartIndex = commandStr.indexOf("password ");
    if (pwdStartIndex>0)
    {
      // Everything after "password " (9 chars) up to the next space is masked. "set password abc
      // x" becomes "set password ******** x"; with no later space the rest is dropped.
      int pwdEndIndex = commandStr.indexOf(" ", pwdStartIndex+9);
      commandStr = commandStr.substring(0, pwdStartIndex + 9) + "********";
      if (pwdEndIndex>0)
        commandStr += command.substring(pwdEndIndex);
    } // if obfuscating password
    
    SRV_ConfigServer.log(0, "SRV_CommandHandler.runCommand received: [" + commandStr + "]\n");
    RMI_ResponseVector response = new RMI_ResponseVector();           // vector of error messages
   
    // Returns null rather than a response, so callers must allow for null. Both stop flags are set
    // before cleanup runs.
    if (commandStr.trim().startsWith("KILLSERVER")) {
      SRV_ConfigServer.setStopIssued();
      SRV_BaseServer.setStopIssued();
      killServerCleanup();
      return null;
    }
    // add error messages back to response
    response.addVector(parseCommand(command));

    // Only one license warning is added: an expired license hides the to-expire warning.
    if (!SRV_ConfigServer.License.isProductLicenseValid() ) {
      response.addError("LICENSE_EXPIRED");
    } else {
      if (SRV_ConfigServer.License.isProductLicenseToExpire()) {
        response.addError("LICENSE_TOEXPIRE");
      }
    }      
    
    // prints out the successful messages in response vector
    if (5 <= SRV_ConfigServer.Log.getLogLevel()) {
      Enumeration e = response.elements();
      while (e.hasMoreElements()) {
        RMI_Response r = (RMI_Response) e.nextElement();
        // Only code 0 responses are logged, and only at log level 5 or higher.
        if (r.getCode() == 0)
        {
          SRV_ConfigServer.log(5, NLS_Admin.get(r.getKey(), r.getObjects()).trim() + "\n");
        }
      }
    }
    // return the vector of response to the server to send back to the client
    return response;
  }

  /**
   * handles user commands. If the handle method throws an exception, catches it here
   * and prints out a stack trace
   */
  protected RMI_ResponseVector parseCommand(String command)
  {
    RMI_ResponseVector response = new RMI_ResponseVector();

    // process the arguments
    StringTokenizer stClient = new StringTokenizer(command);
      
    int commandId;
    String cmdName;
    
    // A blank or whitespace-only command gets MISSING_ARGUMENTS plus help from the empty
    // tokenizer.
    if (!stClient.hasMoreElements())
    { //If no arguments error is returned
      response.addError("MISSING_ARGUMENTS");
      response.addVector(getHelpFor(stClient)); // no arguments, print help for current context
      return response;
    } else {
      cmdName = stClient.nextToken();
      commandId = CMN_Utilities.ParseArguments(cmdName, sCommandSetString);
    } 
    
    try {
      if(SRV_ConfigServer.modeKND()){
    	  // While bgoScriptIssued is set in KND mode, the synchronized wrapper is bypassed.
    	  if(SRV_ConfigServer.bgoScriptIssued){
    		  response.addVector(handleUnsynch(commandId, cmdName, stClient, command));
    	  }else{
    		  response.addVector(handle(commandId, cmdName, stClient, command));
    	  }
      }else{
    	  response.addVector(handle(commandId, cmdName, stClient, command));
      }
      
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    
    return response;
  }
  
	/**
	 * @param commandID --
	 *          the commandID to be passed
	 * @param cmdName --
	 *          command name to pass along
	 * @param tokens
	 *          all the parameters to be used
	 * @param line
	 *          the whole line
	 * @return RMI_ResponseVector of results
	 * 
	 */
	protected synchronized RMI_ResponseVector handle(int commandID, String cmdName, StringTokenizer tokens,
	          String line)
	{
	    return handleUnsynch(commandID, cmdName, tokens, line);
	}
  protected synchronized RMI_ResponseVector handle(String line)
  {
      return handleUnsynch(line);
  }
  /**
   * unsynchronized fallout from the handle(int, String, StringTokenizer, String) method
   */
  protected abstract RMI_ResponseVector handleUnsynch(
      int commandID, // -- the commandID to be passed
      String cmdName, // -- command name to pass along
      StringTokenizer tokens, // all the parameters to be used
      String line // the whole line
      );
  

  public abstract RMI_ResponseVector handleFileCmd(
      int commandID, // the commandID to be passed
      String cmdName, // command name to pass along
      StringTokenizer tokens, // all the parameters to be used
      String line // the whole line
      );
  
  protected RMI_ResponseVector handleUnsynch(String line)
  {
      return new RMI_ResponseVector();
  }

  abstract protected RMI_ResponseVector getHelpFor(StringTokenizer tokens);
  
  public RMI_ResponseVector getHelpFor(String command, String help) {
	  return new RMI_ResponseVector();
  }
  
  protected void killServerCleanup() {
  }

}
