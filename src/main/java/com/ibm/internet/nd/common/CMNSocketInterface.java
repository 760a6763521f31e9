/*
 * Wraps socket, SSL, ICMP ping and system-call operations whose bodies live in a native library
 * loaded at run time. One of the static initialize methods must load that library first;
 * initialized() reports whether a load succeeded, and the flag is shared by all instances. Load
 * failures are printed, not thrown, so callers should check initialized() before calling any
 * native method, which otherwise fails with UnsatisfiedLinkError.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRV_ConfigServer;

//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////
//                       CMNSocketInterface
//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////

public class CMNSocketInterface
{
String COPYRIGHT = "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";

/**
 * Static, so one successful load marks the native methods usable for every instance.
 */
static boolean _initialized = false;

public static boolean initialized()
{
	return _initialized;
}

/**
 * Each native method resolves to a function in the loaded library; calling one before a successful
 * load throws UnsatisfiedLinkError.
 */
public native int   systemCall(String s);
public native int   getSocket();
public native int   bind(int socket, int port);
public native void  close(int socket);
public native int   connect(int socket, int address, int port);
public native int   send(int socket, String s);
public native int   sendBytes(int socket, CMNByteArrayWrapper s);
public native String  recv(int socket);
public native int   select(int socket, int timeout);
public native int   initializeSsl(int socket);
public native int   getRcSkitInitialize();
public native int   getSsiFailureReasonCode();
public native int   sendSsl(int socket, String s);
public native String  recvSsl(int socket);
public native int   closeSsl(int socket);
//----------------------------------------------------------------------
// Name: getIcmpSocket()
// Type: PUBLIC
//----------------------------------------------------------------------
public native int getIcmpSocket(int protocol);

//----------------------------------------------------------------------
// Name: sendrecvPing()
// Type: PUBLIC
//----------------------------------------------------------------------
public native int sendrecvPing(int socket,
                               int destaddr,
                               int myid,
                               int mySeq,
                               int timeout);

//----------------------------------------------------------------------
// Name: sendPing()
// Type: PUBLIC
//----------------------------------------------------------------------
public native int sendPing(int socket,
                           int destaddr,
                           int myid,
                           int mySeq);

//----------------------------------------------------------------------
// Name: recvPing()
// Type: PUBLIC
//----------------------------------------------------------------------
public native int recvPing(int socket, int timeout);

public native int isAddressConfigured(String address);

//----------------------------------------------------------------------
// Initialize this object
//----------------------------------------------------------------------
public static void initialize()
{
	try {
		// loadLibrary searches java.library.path and adds the platform's own prefix and suffix to
		// the base name.
		System.loadLibrary("CMNSocketInterface");
		// Reached only when the load did not throw, so the flag never claims a library that failed
		// to load.
		_initialized = true;
	}
	catch (Exception err) {
		System.out.println(err);
	}
	catch (UnsatisfiedLinkError err) {
		// Missing or unloadable libraries raise UnsatisfiedLinkError, an Error that the Exception
		// clause does not catch, so both are printed here and the flag stays false.
		System.out.println(err);
	}
}

// Load the native library by its full path name
public static void initialize(String basePath)
{
	try {
		// The OS name must match one of these two strings exactly to pick the .dll name; every
		// other value loads the .so name.
		if (SRV_ConfigServer.sOsName.equals("Windows NT")
			|| SRV_ConfigServer.sOsName.equals("Windows 2000"))
			System.load(basePath + "CMNSocketInterface.dll");
		else
			System.load(basePath + "libCMNSocketInterface.so");
		// basePath is joined with no separator, so it must end with one, for example "/opt/nd/"
		// giving "/opt/nd/libCMNSocketInterface.so".
		_initialized = true;
	}
	catch (Exception err) {
		System.out.println(err);
	}
	catch (UnsatisfiedLinkError err) {
		System.out.println(err);
	}
}

//----------------------------------------------------------------------
// uninitialize: uninitialize the native method code
//----------------------------------------------------------------------
public static void uninitialize()
{

	// Only clears the flag; nothing here unloads the native library from the JVM.
	_initialized = false;
}

}
