/*
 * Serves one client connection on its own thread after CMN_ListenInitHandler has accepted it and
 * parsed the client's name, version and port. The constructor wraps the socket's streams and marks
 * the object initialized only when the socket, the streams, the port and the name are all present;
 * the owner checks this before starting it. run() repeatedly checks authentication on the input
 * stream and passes each authenticated message to the owner's installed handler through
 * listenHandle(this). The loop ends on a stop request, on return codes -5 or -6, or on an
 * IOException. On exit, the thread deregisters from its owner, closes the socket and decrements a
 * shared instance count.
 */
package com.ibm.internet.nd.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

public class CMN_ListenReceiveHandler extends Thread implements CMN_Interface {
	String COPYRIGHT = "(C) Copyright IBM Corporation 1997, "
			+ "All Rights Reserved.\n";
	/**
	 * CMN_ListenReceiveHandler class
	 * 
	 * This thread handles the receive side of duplex connections. It gets
	 * "spawned" off a listenInitHandler.
	 * 
	 * Logger access: LOG.getLogLevel() is the current level of logging
	 * LOG.getLogSize() is the current size of logging log.write(iLevel,
	 * sMessage) writes to log
	 * 
	 * Logger call convention used in this file: *
	 * LOGMSG(logLevelRequired,logSource,message) *
	 * A prefix to describe what object is being used from the caller is
	 * required.
	 * 
	 * 
	 * @see CMN_Interface
	 * @see CMN_ListenInitHandler
	 */

	private static int __iObjectCount = 0;

	/**
	 * These values are copied from the owning listen init handler, so this thread logs to the same
	 * log under the same title and prefix.
	 */
	private String _sLogTitle, _sLogPrefix;
	private CMN_Log _Log;
	private CMN_ListenInitHandler _thLih;
	private java.net.Socket _soSocket;
	private DataInputStream _disIn;
	private PrintWriter _pwOut;
	private DataOutputStream _dosOut;
	private String _sClientName;
	private CMN_PortNum _pnAdv;
	private String _sVersion;

	private boolean _bInitialized = false;
	/**
	 * The field is volatile because it is set from the listen init handler's thread and read by
	 * this thread.
	 */
	private volatile boolean _bStopSignal = false;

	// Accessor Method Implementations

	public String getClientName() {
		return _sClientName;
	}

	public CMN_PortNum getPortNum() {
		return _pnAdv;
	}

	public String getVersion() {
		return _sVersion;
	}

	public java.net.Socket getSocket() {
		return _soSocket;
	}

	public DataInputStream getDataInputStream() {
		return _disIn;
	}

	public DataOutputStream getDataOutputStream() {
		return _dosOut;
	}

	/**
	 * An IOException while opening the streams is swallowed and leaves _bInitialized false, which
	 * the caller checks. The version is not part of the completeness test.
	 */
	CMN_ListenReceiveHandler(String sClientName, String sVersion,
			CMN_PortNum pnAdv, CMN_ListenInitHandler thLIHandler,
			java.net.Socket myCon) {

		try {
			_disIn = new DataInputStream(myCon.getInputStream());
			_dosOut = new DataOutputStream(myCon.getOutputStream());
			_pwOut = new PrintWriter(myCon.getOutputStream());

			_sClientName = sClientName;
			_sVersion = sVersion;
			_soSocket = myCon;
			_thLih = thLIHandler;
			_pnAdv = pnAdv;

			_sLogTitle = thLIHandler.getLogTitle();
			_sLogPrefix = thLIHandler.getLogPrefix();
			_Log = thLIHandler.getLog();

			if (_soSocket != null && _disIn != null && _dosOut != null
					&& _pwOut != null && _pnAdv != null && _sClientName != null) {
				_bInitialized = true;
				// The count is static and shared by all instances, so it is updated under the
				// class lock.
				synchronized (CMN_ListenReceiveHandler.class) {
					__iObjectCount++;
				}

				if (1 <= _Log.getLogLevel())
					LOGMSG(1, _sLogPrefix,
							" ListenReceiveHandler thread created.\n"
									+ "Title ......... " + _sLogTitle + "\n"
									+ "Client Name ... " + _sClientName + "\n"
									+ "Socket ........ " + _soSocket + "\n");

			}

		}

		catch (java.io.IOException e) {

		}
	}

	boolean getInitialized() {
		return _bInitialized;
	}

	static int getObjectCount() {
		return __iObjectCount;
	}

	public String toString() {
		String sPrintString = new String("");

		sPrintString = sPrintString + "\n";
		sPrintString = sPrintString
				+ "Listen Receive Handler:\n---------------------------\n";
		sPrintString = sPrintString + "Title .............. " + _sLogTitle
				+ "\n";
		sPrintString = sPrintString + "Status ............. " + _bInitialized
				+ "\n";
		sPrintString = sPrintString + "Client Name ........ " + _sClientName
				+ "\n";
		sPrintString = sPrintString + "Socket ............. " + _soSocket
				+ "\n";

		return sPrintString;
	}

	/*
	 * Prepare and write the Logger message
	 */
	public void LOGMSG(int iLevel, String sCaller, String sLogMessage) {
		if (null != _Log)
			_Log.write(iLevel, sCaller + sLogMessage + "\n");
	}

	/*
	 * will stop the thread on the next cycle
	 */
	public void stopThread() {
		_bStopSignal = true;
		return;
	}

	public void run() {

		if (1 <= _Log.getLogLevel())
			LOGMSG(1, _sLogPrefix, " ListenReceiveHandler thread started.\n"
					+ "Title ......... " + _sLogTitle + "\n" + "Status ........ "
					+ _bInitialized + "\n" + "Client Name ... " + _sClientName
					+ "\n");

		try {
			// The stop request is checked only between messages, so it takes effect once the
			// current receive and dispatch have returned.
			while (true) {
				// a requested stop ends the thread without finalizing the handler
				if (_bStopSignal)
					return;

				int iRetCode = CMN_Utilities.receiveAuthentication(_disIn);

				if (0 == iRetCode) {
					// Passes this thread so the installed handler can reach the client's streams,
					// socket and identity through the getters above.
					_thLih.getHandler().listenHandle(this);
				} else {
					if (0 <= _Log.getLogLevel())
						LOGMSG(0, _sLogPrefix,
								" ListenReceiveHandler:\nError authenticating Content report.\n"
										+ "Client Name ............ "
										+ _sClientName + "\n");
				}

				// Zero never ends the loop. Any other nonzero code, for example -3, is logged and
				// the next message is read, while -5 or -6 leaves the loop.
				if ((-5 == iRetCode)
						|| (-6 == iRetCode))
					break;
			}
			if (0 <= _Log.getLogLevel())
				LOGMSG(0, _sLogPrefix,
						" ListenReceiveHandler:\n"
								+ "Error: client has closed socket connection.\n"
								+ "Client Name .......... " + _sClientName
								+ "\n");

			// listenFinalize runs after a break or an IOException, but not after a stop request,
			// which returns early.
			_thLih.getHandler().listenFinalize(this);
		} catch (java.io.IOException e) {
			if (0 <= _Log.getLogLevel())
				LOGMSG(0, _sLogPrefix, " ListenReceiveHandler:\n" + "Error: "
						+ e + "\n");

			_thLih.getHandler().listenFinalize(this);

		} finally {
			if (1 <= _Log.getLogLevel())
				LOGMSG(1, _sLogPrefix,
						" ListenReceiveHandler destroyed.\n"
								+ "Title .......... " + _sLogTitle + "\n"
								+ "Client Name .... " + _sClientName + "\n"
								+ "Socket ......... " + _soSocket + "\n");

			// This lets the owner forget the thread. Clearing _bInitialized below is what ends the
			// owner's wait loop in killListenReceiveHandlers.
			_thLih.removeThread(this);

			if (_soSocket != null) {
				try {
					_soSocket.close();
				} catch (java.io.IOException e) {
				} finally {
					_soSocket = null;
				}
			}

			_bInitialized = false;

			synchronized (CMN_ListenReceiveHandler.class) {
				// The guard keeps the count from going below zero.
				if (__iObjectCount > 0)
					__iObjectCount--;
			}
		}

	}
}
