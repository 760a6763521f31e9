package com.ibm.internet.nd.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Date;

public class RMI_Utilities extends Thread implements RMI_AuthStringInterface {

	String COPYRIGHT="(C) Copyright IBM Corporation 1998, All Rights Reserved.";

    // Attempt to retrieve the server's interface
    // Wait for the specified amount of time before giving up.
	public static RMI_ServerInterface getServerInterface(
                                                         String sKeyFileName,
                                                         String sServiceName,
                                                         String sHostname,
                                                         String sPort) {
        RMI_AuthenticateInterface rai = null;
        RMI_ServerInterface rsi = null;
        Date dateStart = new Date();
        // The ten-second window is measured from the first attempt. dateStart advances only after
        // a failed lookup, so each failure costs about one second plus lookup time.
        Date dateTimeout = new Date(dateStart.getTime() + 10000); // wait 10 seconds
        while (dateStart.before(dateTimeout) ) {
            try {
                rai = (RMI_AuthenticateInterface)
                                       Naming.lookup("rmi://"+sHostname
                                       +":"+sPort+"/"
                                       +sServiceName);
                // A successful lookup ends the loop at once. If every attempt fails, rai stays
                // null and the method returns null.
                break;
            } catch (Exception e) {
                rai = null;
                Sleep(1000); // wait one second between attempts.
                dateStart = new Date();
            }
        }

		// If we successfully got the AuthenticationInterface object
		if (null !=rai) {
		    try {
                // a local host needs no signature
                if (InetAddress.getByName(sHostname)
                               .getHostAddress()
                               .equals(InetAddress.getLocalHost()
                                                  .getHostAddress()) ||
                    sHostname.equals(
                        RMI_KeyManager.getLocalhostFileAddress(sKeyFileName))) {
                    try {
                        rsi = rai.getRemote(sKeyFileName, "".getBytes());
                      } catch (RemoteException re) {
                        System.out.println(re);
                    }
                } else {
                    Signature sig = RMI_KeyManager.getClientSignature(sServiceName,sKeyFileName,sHostname,sPort);

                    // The fixed bytes and the server's new challenge are signed, so a signature
                    // serves one call only.
                    byte [] sOurDispatcher = CMN_AUTHORIZATION.getBytes();
                    sig.update(sOurDispatcher);
                    sig.update(rai.getChallenge());

                    rsi = rai.getRemote(sKeyFileName, sig.sign());
                }
			} catch (RemoteException re) {
                // Each listed failure is printed and swallowed, leaving rsi null. Unchecked
                // exceptions other than ClassCastException still propagate.
                System.out.println(re);
			} catch (UnknownHostException uhe) {
				System.out.println(uhe);
			} catch (NoSuchAlgorithmException nsae) {
				System.out.println(nsae);
			} catch (InvalidKeyException ike) {
				System.out.println(ike);
			} catch (SignatureException se) {
				System.out.println(se);
			} catch (ClassCastException cce ) {
				System.out.println(cce);
			} catch (ClassNotFoundException cnfe) {
				System.out.println(cnfe);
			} catch (IOException ioe) {
				System.out.println(ioe);
			}
		}
		return rsi;
	}

    // sleep the specified number of milliseconds
    public static void Sleep( int milliseconds) {
        try {
            // Interruption is swallowed and the sleep simply ends early, with the thread's
            // interrupt status cleared.
            Thread.sleep(milliseconds);
        } catch (InterruptedException ie) {
        }
    }

    // Attempt to send the given string to the server.
    //   Returns a vector of responses, or null if this request fails
    public static RMI_ResponseVector sendCommand(
        String sCommand,
        RMI_ServerInterface rsi) {
        RMI_ResponseVector rspReturn = new RMI_ResponseVector();
        try {
            // rsi must be non-null. A RemoteException returns null rather than an empty vector, so
            // callers must check for null.
            rspReturn = rsi.sendCommand(sCommand);
        } catch (RemoteException re) {
            rspReturn = null;
        }
        return rspReturn;
    }

    // Attempt to bind the specified remote object into the registry
    // For our purposes, always bind the remote object as "GUI:timestamp"
    // Return that unique ID for later recall.
    public static String bindRmiObject(
        String sIpAddress,
        String sPort,
        RMI_ServerInterface rsi,
        Remote r) {
        String sCallBackAddress = null;
        try {
            // The name embeds the time in milliseconds: an RMI name is a URL, which may not
            // hold the blanks of Date.toString().
            sCallBackAddress =
                "//" +
                sIpAddress +
                ":" +
                sPort +
                "/GUI:" +
                (new Date()).getTime();
            // Null signals failure, whether the server returned false or any exception was thrown.
            if (!rsi.bindRmiObject(sCallBackAddress, r))
                sCallBackAddress = null;
        } catch (Exception e) {
            sCallBackAddress = null;
        }
        return sCallBackAddress;
    }

    // Attempt to unbind the specified remote object from the registry
    // return true if this was successful
    public static boolean unbindRmiObject(String sCallBackAddress,
                                          RMI_ServerInterface rsi) {
        boolean bRet = true;
        try {
            // The server's boolean result is returned, and an exception also makes this return
            // false.
            bRet = rsi.unbindRmiObject(sCallBackAddress);
        } catch (Exception e) {
            bRet = false;
        }
        return bRet;
    }

    // List the names bound in the registry at the given host and port
    public static String showBindings(String localhost, int port) {
        String sOutput = "";
        try {
            // An empty host name means the local host, and each bound name is listed on its own
            // line.
            if (localhost.length() == 0)
                localhost = InetAddress.getLocalHost().getHostName();
            String [] bindings = Naming.list("rmi://"+localhost+":"+port);
            sOutput = "CMN_Utils.showBindings, bindings.length="+bindings.length;
            for (int i=0;i<bindings.length;i++) {
                sOutput+="\n          "+bindings[i];
            }
        } catch (Exception e) {
            // Failures are reported in the returned text instead of being thrown, and the result
            // always ends with a newline.
            sOutput = "ShowBindings error "+e;
        }
        sOutput+="\n";
        return sOutput;
    }
}
