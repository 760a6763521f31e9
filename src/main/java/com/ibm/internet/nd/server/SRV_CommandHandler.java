package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.StringTokenizer;

/**
 * Abstract base class for the command handlers.
 */
public abstract class SRV_CommandHandler
        implements CMN_Interface, SRV_HaInterface {
    String COPYRIGHT =
        "(C) Copyright IBM Corporation 1997-98, All Rights Reserved.\n";
    // the set of commands understood by the concrete handler

    String sCommandSetString;

    public SRV_CommandHandler(String sCommandSetString) {
        this.sCommandSetString = sCommandSetString;
    }

    /**
     * Parses and runs a command line.
     *
     * @param  command the command line
     * @return the response, or <code>null</code> after KILLSERVER
     */
    public RMI_ResponseVector runCommand(String command) {
        RMI_ResponseVector dstv;
        StringTokenizer st;

        int iCommand;
        String curcmd = new String();

        // a password argument must never be shown in any log

        String logCommand = command;
        if (command.indexOf("password ") > 0) {
            int i = command.indexOf("password ");
            int j = i + 9;
            int k = command.indexOf(" ", j);
            String tmpPswdCommand = command.substring(0, j) + "********";
            if (k > 0) {
                tmpPswdCommand += command.substring(k);
            }
            logCommand = tmpPswdCommand;
        }

        // log the command for debugging
        SRV_ConfigServer.log(
            0,
            "SRV_CommandHandler.runCommand received: [" + logCommand + "]\n");

        dstv = new RMI_ResponseVector();
        st = new StringTokenizer(command);

        if (!st.hasMoreElements()) // no command
        {
            dstv.addError("MISSING_ARGUMENTS");
            dstv.addVector(getHelpFor(st));
        } else {
            curcmd = st.nextToken();

			// check for KILLSERVER
            if (curcmd.equals("KILLSERVER")) {
				SRV_ConfigServer.setStopIssued();
                killServerCleanup();
                return null;   // no need for a dstv, all threads dead
            }

            iCommand = CMN_Utilities.ParseArguments(curcmd, sCommandSetString);
              
            // call this derived class' handleUnsynch()
            try {
                dstv.addVector(
                    handle(iCommand, curcmd, st, command));
            } catch (Exception e1) {
				e1.printStackTrace();
            }    
        } // end else for !st.hasMoreElements()

        // pass back license information with the response
        if (!SRV_ConfigServer.License.isProductLicenseValid()) {
            dstv.addError("LICENSE_EXPIRED");
        } else if (SRV_ConfigServer.License.isProductLicenseToExpire()) {
            dstv.addError("LICENSE_TOEXPIRE");
        }
        
        // returns an RMI_ResponseVector 
        return dstv;
    }                  

    public abstract RMI_ResponseVector handleFileCmd(
        int iCommand,
        String curcmd,
        StringTokenizer st,
        String command);

    protected abstract RMI_ResponseVector handleUnsynch(
        int iCommand,
        String curcmd,
        StringTokenizer st,
        String command);
        
    // a synchronized call passes control to a non-synchronized call of this
    // derived classes abstract handleUnsynch()
    protected synchronized RMI_ResponseVector handle(
        int iCommand,
        String curcmd,
        StringTokenizer st,
        String command) {
        return (handleUnsynch(iCommand, curcmd, st, command));
    }
    
    protected abstract RMI_ResponseVector getHelpFor(StringTokenizer st);
    
    // hook for subclasses to clean up when "KILLSERVER" is issued
    protected void killServerCleanup(){}
    
        
} // end of SRV_CommandHandler
