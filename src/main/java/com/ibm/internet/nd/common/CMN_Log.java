package com.ibm.internet.nd.common;

import com.ibm.internet.nd.rmi.RMI_LogInfo;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * A utility class for logging. A write access to the class is synchronized,
 * assuring, that multiple access does not scramble any output. When a log size
 * is set, writing wraps around to the start of the file once that size would
 * be exceeded.
 */
public class CMN_Log implements CMN_Interface {
	String COPYRIGHT = "(C) Copyright IBM Corporation 1997, "
			+ "All Rights Reserved.\n";

	private String _sLogFilename;
	private int _iLogSize,_iLogLevel;
	private RandomAccessFile _rafOut;
	private boolean _bInitialized;

	/**
	 * A previous log file becomes the .bak file, replacing any older .bak, so only one generation
	 * is kept. If opening fails, every write is silently dropped.
	 */
	public CMN_Log(String sLogFile, int iLogSize, int iLogLevel) {
		_sLogFilename = sLogFile;
		_iLogSize = iLogSize;
		_iLogLevel = iLogLevel;
		_bInitialized = false;
		_rafOut = null;

		try {
			File f1 = new File(sLogFile);

			if (f1.exists()) {
				File f2 = new File(sLogFile + ".bak");
				if (f2.exists())
					f2.delete();

				f1.renameTo((f2));
			}

			_rafOut = new RandomAccessFile(sLogFile, "rw");
			_bInitialized = true;
		} catch (IOException e) {
		}
	}

	/**
	 * Messages above the log level are dropped. A size of 0 or less means unlimited. When a size
	 * is set, a message as long as the size or longer is dropped.
	 */
	public synchronized void write(int iLevel, String sMessage) {
		if (_bInitialized)
			try {
				if (iLevel <= _iLogLevel) {
					String handle = getTimeStamp() + sMessage;
					if (_iLogSize <= 0) {
						_rafOut.writeBytes(handle);
					} else if (_iLogSize > handle.length()) {
						// Wraps by zero-filling the file up to exactly _iLogSize, then restarting
						// at offset 0. For example, with size 1000, the pointer at 950 and an
						// 80-byte message, it writes 50 zero bytes and then the message at 0..79.
						// Older text after 79 remains.
						if ((_rafOut.getFilePointer() + handle.length()) > _iLogSize) {
							_rafOut.write(new byte[(int) (_iLogSize
									- _rafOut.getFilePointer())]);
							_rafOut.seek(0);
						}
						_rafOut.writeBytes(handle);
					}
				}
			} catch (IOException e) {
				// After one I/O error, logging stays off for the rest of this object's life.
				_bInitialized = false;
			}
	}

	/**
	 * Closes the log file. Later writes are dropped.
	 */
	public synchronized void close() {
		_bInitialized = false;
		if (null != _rafOut) {
			try {
				_rafOut.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Creates and returns a wrapper object holding the log level and log size
	 * of this CMN_Log object.
	 * 
	 * @return A RMI_LogInfo object.
	 * @see com.ibm.internet.nd.rmi.RMI_LogInfo
	 */
	public RMI_LogInfo getUpdateObject() {
		RMI_LogInfo pLogInfo = new RMI_LogInfo();

		pLogInfo.iLogLevel = _iLogLevel;
		pLogInfo.iLogSize = _iLogSize;

		return pLogInfo;
	}

	public String getLogFilename() {
		return _sLogFilename;
	}

	public int getLogLevel() {
		return _iLogLevel;
	}

	public void setLogLevel(int iLogLevel) {
		_iLogLevel = iLogLevel;
	}

	public int getLogSize() {
		return _iLogSize;
	}

	/**
	 * This is the write position, not the file length; after a wrap it is smaller than the file.
	 * Returns -2 if the position cannot be read.
	 */
	public int getCurrentLogSize() {
		int iCurrentSize = -2;

		try {
			iCurrentSize = (int) _rafOut.getFilePointer();
		} catch (IOException e) {
		}
		return iCurrentSize;
	}

	/**
	 * A new size must exceed the current write position, and a longer file is truncated to it. -1
	 * means unlimited. Every other value, including 0, is rejected with false.
	 */
	public synchronized boolean setLogSize(int iLogSize) {

		try {
			if (iLogSize > _rafOut.getFilePointer()) {
				if (iLogSize < _rafOut.length()) {
					_rafOut.setLength(iLogSize);
				}
				_iLogSize = iLogSize;
			} else if (iLogSize == -1) // unlimited
			{
				_iLogSize = iLogSize;
			} else
				return false;
		} catch (IOException e) {

			return false;
		}
		return true;
	}

	/**
	 * Check to make sure that the CMN_Log object was properly initialized
	 * before sending log messages.
	 * 
	 * @return Boolean true if CMN_Log object initialized, false otherwise.
	 */
	public boolean getInitialized() {
		return _bInitialized;
	}

	/**
	 * Static method for retrieving the current time stamp as needed for use by
	 * the Log facility. By placing the method here, there is only one place to
	 * go to change the format of the timestamps.
	 * 
	 * @return Time stamp as a string. The string format is subject to change -
	 *         do not rely on it. Use primarily for ordering events written into
	 *         log files.
	 */
	public static String getTimeStamp() {
		DateFormat dfTSFormat;
		// A new formatter is made per call because SimpleDateFormat must not be shared between
		// threads.
		dfTSFormat = new SimpleDateFormat("MMMdd HH:mm:ss.SSS z ");
		dfTSFormat.setTimeZone(TimeZone.getDefault());

		return dfTSFormat.format(new java.util.Date());
	}

	public RMI_ResponseVector status() {
		RMI_ResponseVector TheReturn = new RMI_ResponseVector();
		if (SRV_ConfigServer.iModality == 0)
			TheReturn.addInfo("SET_LOG_STATUS", _sLogFilename,
					new Integer(_iLogLevel), CMN_Utilities.printLogsize(_iLogSize));
		else
			TheReturn.addInfo("SET_SSR_LOG_STATUS", _sLogFilename,
					new Integer(_iLogLevel), CMN_Utilities.printLogsize(_iLogSize));

		return TheReturn;
	}
	
	public String MakeScript()
	{
		String TheReturn=new String("");
		String sPrefix = CMNExecutorInterface.ScriptPrefix(); 
		String sName = SRV_ConfigServer.getControlCommand();
		// only settings differing from the defaults (level 0, size 1 MB) are scripted
		if( 0 != _iLogLevel )
			TheReturn += "\n"+sPrefix+sName+" "+"set"+" "+"loglevel"+" "+String.valueOf(_iLogLevel);		
		if( 1048576 != _iLogSize )
			TheReturn += "\n"+sPrefix+sName+" "+"set"+" "+"logsize"+" "+makeScriptSize(_iLogSize);
		
		return TheReturn;
	}
	
	private static String makeScriptSize(int iSize)
	{
		// Any negative size, not only -1, is scripted as unlimited.
		if( iSize < 0 )
			return "unlimited";
		
		return String.valueOf(iSize);		
	}
}
