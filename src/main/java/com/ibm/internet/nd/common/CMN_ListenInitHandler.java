/*
 * Accepts client connections on one port and starts a receive thread for each client that
 * completes the handshake. The constructor binds the listen socket, retrying after failures, and
 * run() then loops on accept(). For each connection it checks authentication, reads a fixed
 * 116-byte initialization buffer, and parses a version, a client name and a port from it. It calls
 * the listenInitialize hooks, creates and registers a CMN_ListenReceiveHandler, and sends
 * authentication back to the client. Shutdown sets the mark flag and opens a throwaway connection
 * to unblock accept(), after which run() stops every registered receive handler and closes the
 * listen socket.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;

public class CMN_ListenInitHandler extends Thread implements CMN_Interface, java.io.Serializable {
	String COPYRIGHT = "(C) Copyright IBM Corporation 1998, "
			+ "All Rights Reserved.\n";
	public static final boolean bShowDebug = false;
	public String _sLogTitle, _sLogPrefix;
	public CMN_Log _Log;

	/**
	 * These three fields are overwritten by each connection in run() before it is validated, so
	 * the getters return the values parsed from the most recent initialization buffer, including
	 * one from a client that was then rejected.
	 */
	private String _sClientNameTmp;
	private CMN_PortNum _pnAdvTmp;
	private String _sVersionTmp;

	/**
	 * Receive handlers call getHandler().listenHandle and listenFinalize on this object, so it
	 * must be set before any client gets past the handshake.
	 */
	private CMN_ListenMethodInterface _TheHandler;
	private CMN_PortNum _pnListenPort;
	private ServerSocket _ssListenSocket;
	private boolean _bInitialized = false;
	/**
	 * Holds the live receive handlers; every access goes through the synchronized methods below,
	 * because the accept thread adds entries while exiting receive threads remove them.
	 */
	private java.util.Vector _vThreads;

	/**
	 * Stop request, checked before each accept and again right after accept returns.
	 */
	private boolean _bMarked = false;
	protected int iFailedConnectAttempts;

	public String getClientNameTmp() {
		return _sClientNameTmp;
	}

	public CMN_PortNum getPortNumTmp() {
		return _pnAdvTmp;
	}

	public String getVersionTmp() {
		return _sVersionTmp;
	}

	public CMN_Log getLog() {
		return _Log;
	}

	public String getLogTitle() {
		return _sLogTitle;
	}

	public String getLogPrefix() {
		return _sLogPrefix;
	}

	public CMN_ListenInitHandler(int port, String title, String prefix,
			CMN_Log log) {
		_vThreads = new java.util.Vector();
		// Counts failed bind attempts. After six failures the loop gives up with _bInitialized
		// false and no listen socket, which callers can detect through getInitialized.
		int iCycle = 0;

		_pnListenPort = new CMN_PortNum(port);

		_sLogTitle = title;
		_sLogPrefix = prefix;
		_Log = log;

		// try up to 6 times to open the listen socket, waiting 10s between tries
		while (false == _bInitialized && iCycle < 6) {
			try {
				// Binds the port on every local interface.
				_ssListenSocket = new ServerSocket(port);
				_bInitialized = true;
			}

			catch (IOException e) {
				iCycle++;
				CMN_Utilities.pSleep(10000);
			}
		}
	}

	public synchronized void addThread(CMN_ListenReceiveHandler thHandler) {
		_vThreads.addElement(thHandler);
	}

	public synchronized void removeThread(CMN_ListenReceiveHandler thHandler) {
		_vThreads.removeElement(thHandler);
	}

	public synchronized int getThreadSize() {
		return _vThreads.size();
	}

	public synchronized int getThreadCapacity() {
		return _vThreads.capacity();
	}

	public synchronized java.util.Enumeration getThreadEnumeration() {
		return _vThreads.elements();
	}

	public void mark() {
		_bMarked = true;
	}

	public boolean getInitialized() {
		return _bInitialized;
	}

	public void setHandler(CMN_ListenMethodInterface linMethod) {
		_TheHandler = linMethod;
	}

	public CMN_ListenMethodInterface getHandler() {
		return _TheHandler;
	}

	// CMN_ListenInitHandler:toString()
	public String toString() {
		String sPrintString = new String("");

		sPrintString = sPrintString + "Listen Init Handler:\n";
		sPrintString = sPrintString + "----------------------\n";
		sPrintString = sPrintString + "Title .............. " + _sLogTitle
				+ "\n";
		sPrintString = sPrintString + "Status ............. "
				+ (_bInitialized ? "Successfully Initialized\n"
						: "Not Initialized\n");
		sPrintString = sPrintString + "Listen Port ........ "
				+ _pnListenPort.toString() + "\n";
		sPrintString = sPrintString + "Listen Socket ...... "
				+ _ssListenSocket + "\n";

		return sPrintString;
	}

	/*
	 * Prepare and write the Logger message
	 */
	public void LOGMSG(int iLevel, String sCaller, String sLogMessage) {
		// CMN_Log.write drops any message whose level is above the log's current level, so the
		// level checks around the calls only avoid building the string.
		if (null != _Log)
			_Log.write(iLevel, sCaller + sLogMessage + "\n");
	}

	// CMN_ListenInitHandler::killListenReceiveHandlers()
	public void killListenReceiveHandlers() {
		CMN_ListenReceiveHandler thHandler;

		if (1 <= _Log.getLogLevel())
			LOGMSG(1, _sLogPrefix,
					" ListenInitHandler:\nDestroying all ListenReceiveHandler threads.\n");

		// The handlers are stopped one at a time, and the next one is taken only after the current
		// one has reported that it is down.
		for (Enumeration e = getThreadEnumeration(); e.hasMoreElements();) {
			thHandler = (CMN_ListenReceiveHandler) e.nextElement();

			thHandler.stopThread();

			// stopThread only sets a flag that the handler reads between messages. This loop
			// therefore polls every 1.5 s and repeats the request until the handler's finally
			// block clears its initialized flag.
			while (true == thHandler.getInitialized()) {
				if (1 <= _Log.getLogLevel())
					LOGMSG(1, _sLogPrefix,
							" ListenInitHandler:\nWaiting for ListenReceiveHandler to stop.\n");

				CMN_Utilities.pSleep(1500);
				if (true == thHandler.getInitialized())
					thHandler.stopThread();

			} // wait here while the ListenReceiveHandler stops
		}
	}

	// CMN_ListenInitHandler:killListenHandlers()
	public void killListenHandlers() {
		// The flag alone cannot stop run() while it is blocked in accept(), so a dummy connection
		// follows.
		_bMarked = true;
		openCloseListenSockets();
	}

	// CMN_ListenInitHandler:openCloseListenSockets()
	public void openCloseListenSockets() {
		Socket soNull;
		InetAddress iaLocalHost = SRV_ConfigServer.TheLocalHost;

		try {
			// Connecting to its own listen port makes accept() return, run() then sees the mark
			// and exits through its finally block. If the connect fails, the failure is only
			// logged.
			soNull = new Socket(iaLocalHost, _pnListenPort.valueOf());
			soNull.close();
			soNull = null;
		}

		catch (Exception e) {
			LOGMSG(0, _sLogPrefix,
					" ListenInitHandler:\nError while unblocking ListenInitHandler thread.\n"
							+ e + "\n");
		}
	}

	/*
	 * No implementation here. This is a place holder for the listenInitialize
	 * function which should be used on a per service basis.
	 */
	public int listenInitialize(CMN_ListenInitHandler thHandler) {
		return 0;
	}

	/*
	 * No implementation here. This is a place holder for the listenInitialize2
	 * function which should be used on a per service basis.
	 */
	public int listenInitialize2(CMN_ListenInitHandler thHandler,
			CMN_ListenReceiveHandler thRcvHandler) {
		return 0;
	}

	/*
	 * No implementation here. This is a place holder for the cleanup function
	 * which should be used on a per service basis.
	 */
	public int listenCleanup(CMN_ListenInitHandler thHandler,
			CMN_ListenReceiveHandler thRcvHandler) {
		return 0;
	}

	// CMN_ListenInitHandler:stopThread()
	public void stopThread() {
		_bMarked = true;
	}

	// CMN_ListenInitHandler:run()
	public void run() {
		Socket soClientConnection = null;
		DataInputStream disIn = null;
		DataOutputStream dosOut = null;
		CMN_ListenReceiveHandler thNewHandler = null;

		if (1 <= _Log.getLogLevel())
			LOGMSG(1, _sLogPrefix, " ListenInitHandler thread started.\n"
					+ "Title ......... " + _sLogTitle + "\n"
					+ "Listen Port ... " + _pnListenPort + "\n");

		try {
			while (false == _bMarked) {
				try {
					// Blocks until a client connects. A shutdown can only wake it through
					// openCloseListenSockets.
					soClientConnection = _ssListenSocket.accept();

					// on the off chance that the quit was received after the
					// thread started but during accept, ending here keeps the
					// quit during accept methodology consistent. If this isn't
					// here, things will keep starting.
					if (true == _bMarked)
						return;

					disIn = new DataInputStream(soClientConnection
							.getInputStream());
					dosOut = new DataOutputStream(soClientConnection
							.getOutputStream());

					// A return of zero means the client passed authentication. Any other value
					// closes the connection in the final else branch.
					if (0 == CMN_Utilities.receiveAuthentication(disIn)) {
						// connection initialization buffer (116 bytes)
						byte bInitializationBuffer[] = new byte[116];

						// Waits until all 116 bytes have arrived. If the client closes first, the
						// EOFException is handled by the IOException catch below.
						disIn.readFully(bInitializationBuffer, 0,
								bInitializationBuffer.length);
						// Any of the three parsers may return null. A null field rejects the
						// client in the check below.
						_sVersionTmp = CMN_Utilities
								.cibToVersion(bInitializationBuffer);
						_sClientNameTmp = CMN_Utilities
								.cibToName(bInitializationBuffer);
						_pnAdvTmp = CMN_Utilities
								.cibToPortNum(bInitializationBuffer);

						// if all of the fields 'stuck', move ahead
						if ((null != _sVersionTmp)
								&& (null != _sClientNameTmp)
								&& (null != _pnAdvTmp)) {
							// listenInitialize is an override point. Zero accepts the client, and
							// any other value logs "Error 1" and closes the socket. The default
							// returns 0.
							if (0 == listenInitialize(this)) {
								// The new handler opens its own streams on the same socket and
								// takes the parsed name, version and port.
								thNewHandler = new CMN_ListenReceiveHandler(
										_sClientNameTmp, _sVersionTmp,
										_pnAdvTmp, this, soClientConnection);

								// The constructor reports failure only through this flag, for
								// example when opening the streams throws or the parsed port is
								// null.
								if (thNewHandler.getInitialized()) {
									// The handler is registered before start(), so its
									// removeThread call in its own finally block always runs after
									// it was added.
									addThread(thNewHandler);
									thNewHandler.start();

									if (0 == listenInitialize2(this,
											thNewHandler)) {
										// The client gets the authentication reply only after its
										// receive handler is running and both hooks have returned
										// zero.
										CMN_Utilities
												.sendAuthentication(dosOut);
										// The receive handler owns the socket from here on.
										// Nulling the local keeps the catch and finally blocks
										// from closing a live connection.
										soClientConnection = null;

										if (1 <= _Log.getLogLevel())
											LOGMSG(1, _sLogPrefix,
													" ListenInitHandler: Received a new connection.\n"
															+ "Spawned new ListenReceiveHandler.\n"
															+ "Client Name ....... "
															+ _sClientNameTmp
															+ "\n"
															+ "Advise-on Port .... "
															+ _pnAdvTmp
															+ "\n"
															+ "Version ........... "
															+ _sVersionTmp
															+ "\n");
									} else // bad error
									{
										// The handler has already been started and registered at
										// this point. listenCleanup receives it before the socket
										// is closed below.
										listenCleanup(this, thNewHandler);
										LOGMSG(0, _sLogPrefix,
												" ListenInitHandler:\n"
														+ "Error 2 performing specific initialization.\n"
														+ "Client Name ....... "
														+ _sClientNameTmp
														+ "\n"
														+ "Advise-on Port .... "
														+ _pnAdvTmp
														+ "\n"
														+ "Version ........... "
														+ _sVersionTmp + "\n");

										if (null != soClientConnection) {
											soClientConnection.close();
											soClientConnection = null;
										}

									}
								} else {
									if (0 <= _Log.getLogLevel())
										LOGMSG(0, _sLogPrefix,
												" ListenInitHandler:\n"
														+ "Error: ListenReceiveHandler not initialized.\n"
														+ "Client Name ....... "
														+ _sClientNameTmp
														+ "\n"
														+ "Advise-on Port .... "
														+ _pnAdvTmp
														+ "\n"
														+ "Version ........... "
														+ _sVersionTmp + "\n");

									thNewHandler = null;
									if (null != soClientConnection) {
										soClientConnection.close();
										soClientConnection = null;
									}
								}
							} else // bad error
							{
								LOGMSG(0, _sLogPrefix, " ListenInitHandler:\n"
										+ "Error 1 performing specific initialization.\n"
										+ "Client Name ....... "
										+ _sClientNameTmp + "\n"
										+ "Advise-on Port .... "
										+ _pnAdvTmp + "\n" + "Version ........... "
										+ _sVersionTmp + "\n");
								if (null != soClientConnection) {
									soClientConnection.close();
									soClientConnection = null;
								}
							}

						} else
						// we received a less than complete CIB or the fields
						// were not retrievable; we will close the socket
						// connection
						{
							LOGMSG(0, _sLogPrefix, " ListenInitHandler:\n"
									+ "Error receiving connection initialization buffer from client.\n"
									+ new String(bInitializationBuffer) + "\n");
							if (null != soClientConnection) {
								soClientConnection.close();
								soClientConnection = null;
							}
						}// end of else
					}// end of if
					else {
						if (0 <= _Log.getLogLevel())
							LOGMSG(0, _sLogPrefix,
									" ListenInitHandler:\nError authenticating from client.\n");

						if (null != soClientConnection) {
							soClientConnection.close();
							soClientConnection = null;
						}
					} // else
						// could not authenticate from the client. Will close
						// the socket and wait for another client event
				} // end of try
				catch (IOException e) {
					if (0 <= _Log.getLogLevel())
						LOGMSG(0, _sLogPrefix,
								" ListenInitHandler:\nError: Accept failed on listen init socket.\n");

					if (null != soClientConnection) {
						try {
							soClientConnection.close();
						} catch (IOException eToClose2) {
						} finally {
							soClientConnection = null;
						}
					}
				}
			}
		}

		finally {
			// Runs after the early return that follows accept as well as after any exception.
			// Receive handlers are stopped before the listen socket is closed.
			killListenReceiveHandlers();

			if (1 <= _Log.getLogLevel())
				LOGMSG(1, _sLogPrefix,
						" ListenInitHandler destroyed.\nTitle ......... "
								+ _sLogTitle + "\n" + "Port .......... "
								+ _pnListenPort + "\n");

			if (_ssListenSocket != null) {
				try {
					_ssListenSocket.close();
				} catch (IOException eToClose) {
				}
			}

			_ssListenSocket = null;

			if (soClientConnection != null) {
				try {
					soClientConnection.close();
				} catch (IOException eToClose) {
				}
			}

			soClientConnection = null;
			// From here on, getInitialized reports false, just as after a constructor that failed
			// to bind.
			_bInitialized = false;
		}
	}
}
