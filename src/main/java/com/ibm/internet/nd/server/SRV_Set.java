package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
    SRV_Set class. This class is used to
    handle the commands that contain
    the reserved word "set".
 */

public class SRV_Set  implements  CMN_Interface				 
{
	String COPYRIGHT = "(C) Copyright Example Vendor 1997, All Rights Reserved.\n";




	/** Sets the log level, the log size or shows the log status.
	    @param  myTokens the string tokenizer containing the string to
	    be parsed.
	    @return An RMI_ResponseVector with the responses of the processed commands.
	*/
	public static RMI_ResponseVector handle(StringTokenizer myTokens)
	{
		RMI_ResponseVector  returnStack = new RMI_ResponseVector();

		String sArg                     = new String();
		String sCmd                     = new String();
		int       commandIndex = 0;
 		int 	  nRtnValue    = 0;

		try
	    {										

			// print help if no arguments were given
			if(!myTokens.hasMoreTokens()) 
            {
                returnStack.addError("MISSING_ARGUMENTS");
				returnStack.addDebug("\n");

				returnStack.addVector(SRV_Help.set_help(myTokens, true));

                return (returnStack);
            }																	  
											 
            // Several commands may follow in one line. A failing one does not stop the rest;
            // nRtnValue only decides whether usage is appended once at the end.
            while (myTokens.hasMoreTokens())
            {
				sCmd           = myTokens.nextToken();
                // Indices are loglevel 0, logsize 1, xreplicate 2 and logstatus 3. Index 2 has no
                // case and falls to INVALID_SET_COMMAND.
                commandIndex           = CMN_Utilities.ParseArguments(sCmd, "loglevel logsize xreplicate logstatus");

                switch (commandIndex)
                {
					case 0: // SET LOGLEVEL
					{
						sArg = myTokens.nextToken();
						int level=  CMN_Utilities.StringToInt(sArg); 

						// Accepted levels are 0 through 5 inclusive.
						if ((level < 0) || (level > 5))
						{
							returnStack.addError("INVALID_SET_LOGLEVEL");
							nRtnValue = -1;
							break;
						}
						else
						{
							SRV_ConfigServer.Log.setLogLevel(level);
							returnStack.addSuccess("VALID_SET_LOGLEVEL", new Integer(level));
					    	SRV_ConfigServer.updateGUI(SRV_ConfigServer.Log.getUpdateObject());
							// update pxymanager in proxy mode
							if (SRV_ConfigServer.iModality == 2)
							{
								SRV_ConfigServer.getPxyManager().setLogLevel(level);
							}
							// update HA monitor and HO logs
							if (SRV_ConfigServer.iModality == 0)
							{
								SRV_ConfigServer.HaMonitor.getLog().setLogLevel(level);
							SRVHOInfo.setLogLevel(level);
							}
						}
						break;
					}

					
					case 1:   // SET LOGSIZE
					{
						String sSize		 = myTokens.nextToken();
						String sStatSize     = "";
						boolean			success = false;
						boolean			numericOk = false;
						int size = CMN_Utilities.StringToInt(sSize);
						// A negative result means the argument is not a plain number. The word
						// "unlimited" then maps to size -1, which is passed on as the unlimited
						// setting. Example: "logsize unlimited" sets -1 and reports
						// VALID_SET_LOGSIZE_UNLIMITED.
						if (size < 0)
						{
							size = CMN_Utilities.ParseArguments(sSize, "unlimited");
							if (size == 0)
							{
								// want to set to unlimited
								size = -1;
								numericOk = true;
					         }
						} else numericOk = true;

						// set log size for executor log
						if (numericOk)
						{
							// Each further log is changed only if the previous one succeeded, so a
							// failure leaves earlier logs already resized. sStatSize gathers each
							// touched log's name and current size for the error text.
							success = SRV_ConfigServer.Log.setLogSize(size);
							sStatSize = SRV_ConfigServer.Log.getLogFilename() + " " + 
										String.valueOf(SRV_ConfigServer.Log.getCurrentLogSize());
							
							// set log size for pxymanager log if in proxy mode
							if (success && (SRV_ConfigServer.iModality == 2))
							{
								success = SRV_ConfigServer.getPxyManager().setLogSize(size);
								sStatSize += "\n" + SRV_ConfigServer.getPxyManager().getLogFilename() +
											 " " + String.valueOf(SRV_ConfigServer.getPxyManager().getLogSize());
							}
							
							// set log size for HA monitor log
							if (success && (SRV_ConfigServer.iModality == 0))
							{
								success = SRV_ConfigServer.HaMonitor.getLog().setLogSize(size);
								sStatSize += "\n" + SRV_ConfigServer.HaMonitor.getLog().getLogFilename() +
											 " " + String.valueOf(SRV_ConfigServer.HaMonitor.getLog().getCurrentLogSize());
								
								// set log size for HO log file
								if (success)
								{
									success = SRVHOInfo.setLogSize(size);
									sStatSize += "\n" + SRVHOInfo.getLogFileName() +
											 " " + String.valueOf(SRVHOInfo.getLogSize());
								}
							}
						}
							// successful attempt to change log size for executor, proxmanager, and HO logs
					    	if (success)
					    	{
								SRV_ConfigServer.updateGUI(SRV_ConfigServer.Log.getUpdateObject());
								if (size==-1)
									returnStack.addSuccess("VALID_SET_LOGSIZE_UNLIMITED");
								else
									returnStack.addSuccess("VALID_SET_LOGSIZE", sSize);
					    	}
					    	else
					    	{
				    		 	// numericOk false means the argument was neither a number nor
				    		 	// "unlimited".
				    		 	if (numericOk)
								{	
									returnStack.addError("INVALID_SET_LOGSIZE_VALUE", sStatSize);
								}
								else
								{		 
									returnStack.addError("INVALID_SET_LOGSIZE_PARAM");
								}
								nRtnValue = -1;
							}
						break;
					}

					case 3:
					{
						returnStack.addVector(SRV_ConfigServer.Log.status());

						returnStack.addDebug("\n");
						break;
					}

					case -2:   
					{
						returnStack.addError( "AMBIGUOUS_SET_COMMAND" , sCmd );
						nRtnValue = -1;
						break;
					}
					default:
					{
						returnStack.addError("INVALID_SET_COMMAND", sCmd);
						nRtnValue = -1;
						break;
					} 					 
               } // end commandIndex


			} // end while (myTokens.hasMoreTokens())


			if(nRtnValue == -1)
			{
				returnStack.addInfo("USAGE");

				// The loop has used up the tokenizer by this point.
				returnStack.addVector(SRV_Help.set_help(myTokens, false));
			}

		}
		catch (NoSuchElementException e)
		{
			// A missing value after loglevel or logsize lands here. Commands before it have
			// already taken effect.
			returnStack.addError("MISSING_ARGUMENTS");
			returnStack.addInfo("USAGE");
			returnStack.addVector(SRV_Help.set_help(new StringTokenizer(sCmd, " "), true));
		}

		return (returnStack);
	}



}
