/*
 * Builds a command script from the current configuration by joining the MakeScript text of each
 * part that is active. getSaveString picks the parts from the flags and mode checks of
 * SRV_ConfigServer, in a fixed order: log first, then name server or executor, then RPE engine,
 * manager, high availability and sat. handle resets the shared static fields, checks for an
 * argument and a running executor, and returns only those errors.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.StringTokenizer;

/**
    SRV_Save class. This class
	builds a script which, when
	sent to runscript, will recreate
	all the current configuration.
<br>
 */

public class SRV_Save implements CMN_Interface
{
	String COPYRIGHT = "(C) Copyright Example Vendor 1997, All Rights Reserved.\n";

	/**
	 * Static fields are shared by every call and are reset at the start of handle.
	 */
	private static String error;
	private static String save;
	private static String filename;

	public static RMI_ResponseVector handle(StringTokenizer myTokens)
	{
		RMI_ResponseVector  returnStack  = new RMI_ResponseVector();
		int attempts=0;
		save ="";
		error = "";
		
	    if (!myTokens.hasMoreTokens())
	    {  
	        returnStack.addError("MISSING_ARGUMENTS");
	        returnStack.addDebug("\n");
			returnStack.addInfo("USAGE");
			returnStack.addInfo("HELP_OTHER_SAVE");
			return (returnStack);
	    }
		
		// This check runs only after an argument is present, so a missing argument is reported
		// even when the executor is down.
		if (!SRV_ConfigServer.executorRunning)
		{
			returnStack.addError("EXECUTOR_NOT_RUNNING");  
			return (returnStack);
		}
		
			

		return (returnStack);
	}



	/** saves configuration in a printable format
	    @return the string that saves the config
	*/
	public static String getSaveString()
	{
		String instructions = "";

	// In SSR mode the name server script follows the log script; otherwise the executor script
	// does.
	if(SRV_ConfigServer.modeSSR())
	{
		instructions = instructions + SRV_ConfigServer.Log.MakeScript();
		String s = SRV_ConfigServer.TheNameServer.MakeScript();
		instructions = instructions + s;
	}
	else
	{
		instructions = instructions + SRV_ConfigServer.Log.MakeScript();
		instructions = instructions + SRV_ConfigServer.TheExecutor.MakeScript();
	}

	if(SRV_ConfigServer.modeRPE())
	{
		instructions = instructions + SRV_RPEEngine.MakeScript();
	}
	if(SRV_ConfigServer.managerRunning)
	{
		instructions = instructions + SRV_ConfigServer.manager.MakeScript();
	}
	if (SRV_ConfigServer.modeKND() && SRV_ConfigServer.executorRunning)
	{
		instructions = instructions + SRV_HighAvail.MakeScript();
	}
	// The sat script is added only when sat exists and reports that it is initialized, on top of
	// the KND and executor checks.
	if (SRV_ConfigServer.modeKND() && SRV_ConfigServer.executorRunning &&
		(null != SRV_ConfigServer.sat && SRV_ConfigServer.sat.getInitialized()))
	{
		instructions = instructions + SRV_ConfigServer.sat.MakeScript();
	}

		return instructions;

	}
}
