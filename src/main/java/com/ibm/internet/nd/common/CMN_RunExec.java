package com.ibm.internet.nd.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class is used to run programs via Runtime.exec
 */
public class CMN_RunExec extends Thread
{
	String COPYRIGHT =
	"(C) Copyright IBM Corporation 1999, All Rights Reserved";

	private CMN_Log _oLog;
	private CMN_Result _oResult;
	private Process _oProcess;
	private boolean _bExceptionTriggered;

	/**
	* Constructor
	*/
	public CMN_RunExec(CMN_Log oLog)
	{
		_oLog = oLog;
		_oResult = new CMN_Result();
		_oProcess = null;
		_bExceptionTriggered = false;
	}

	/**
	* This method carries out a Runtime.exec call to execute a command.
	* @param: String cmd - command to be executed
	* @return: CMN_Result - results of the command, may be success or error
	*/
	public CMN_Result runExec(String cmd)
	{
		int iReturnCode = -1;

		_bExceptionTriggered = false;
		_oProcess = null;
		_oResult.reset();
		
		try
		{
			//This is where the launching of the process takes place
			//Note also that this is a blocking call - i.e. we must wait
			//for completion of the process before continuing
			_oLog.write(5, "CMN_RunExec.runExec, invoking cmd: [" +
								cmd + "]\n");
			// Runtime.exec splits the command string on whitespace and runs it with no shell, so
			// quotes, pipes and redirections are passed as plain arguments.
			_oProcess = Runtime.getRuntime().exec(cmd);
			CMN_Utilities.drainStream(_oProcess.getErrorStream());

			//This is where we collect the output from the process
			//this is returned by a script or command-line access to an executable
			InputStreamReader oStream = new InputStreamReader(_oProcess.getInputStream());
			BufferedReader oInput = new BufferedReader(oStream);

			//get the results of running the program/script
			_oResult = getResults(oInput);
			while (null != oInput.readLine()) { }
			oStream.close();
			oInput.close();
			_oProcess.waitFor();

			//How did it stop?
			iReturnCode = _oProcess.exitValue();
			_oResult.setReturnCode(iReturnCode);

			// The reference is cleared only after a normal finish. The destroy below then runs
			// only when an exception left a process behind.
			_oProcess = null;
			System.gc();

		}
		catch (Exception exception)
		{
			_oLog.write(0, "CMN_RunExec.runExec exeception:\n..." +
									exception + "\n");
			// Appends to any error text getResults already stored rather than overwriting it.
			_oResult.setErrorStr(_oResult.getErrorStr() + exception.getMessage());
			_bExceptionTriggered = true;
		}

		//If exception occurred, mark the result as failed and set the result value to -1
		if (_bExceptionTriggered == true)
		{
			_oResult.setSuccessful(false);
			// On failure the integer result is forced to -1, whatever the script printed.
			_oResult.setResultInt(-1);
		}
		else
		{
			_oResult.setSuccessful(true);
		}

		//If script did not finish by itself, it's time to terminate it...
		if (null != _oProcess)
		{
			_oProcess.destroy();
		}

		_oLog.write(5, "CMN_RunExec.runExec, result=" +
									_oResult + "\n");
        
		return(_oResult);
	}

	/**
	* This method collects the results from the command
	* @param: BufferedReader oInput - the results sent back from the command
	* @return: CMN_Result - results of the command, may be success or error
	*/
	private CMN_Result getResults(BufferedReader oInput)
	{
		CMN_Result oResult = new CMN_Result();
		String sLine = "";
		int iResult = -1;

		oResult.reset();
		try
		{
			//Only the first output line of the script is read.
			//It has to hold an integer as a String.
			sLine = oInput.readLine();
			if (null != sLine)
			{
				_oLog.write(5, "CMN_RunExec.getResults, sLine=[" + sLine + "]\r\n");
			}

			oResult.setResultStr(sLine.trim());
			oResult.setResultInt(Integer.parseInt(sLine.trim()));
		}
		catch (NumberFormatException e)
		{
			_oLog.write(0, "Error: result of script is not an integer.\n");
		}
		catch (IOException exception)
		{
			_oLog.write(0, "CMN_RunExec.getResults exeception:\n..." +
									exception + "\n");
			oResult.setErrorStr(exception.getMessage());
			_bExceptionTriggered = true;
		}

		return(oResult);
	}
}
