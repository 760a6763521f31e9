package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMNSocketInterface;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Vector;

public class SMA_PingAgent extends Thread implements CMN_Interface
{
    /**
     * Static, and replaced by every constructor call. SMA_PingSendRcv reaches it through the
     * class, so all ping threads share the latest one.
     */
    public static CMNSocketInterface socketapi;

    /* Object to handle the Ping callback to the client. */
    SMA_ClientCallbackInterface
       oCCI;

    CMN_Log
       oLog;

    /**
     * Connection references of pings not yet reported; terminator waits until this is empty. A
     * duplicate reference gets one entry per doPing and loses one per reportTime.
     */
    Vector
       vRequests;
 
    public SMA_PingAgent(){
        /* Grab the agent's log object. */
        oLog = SMA_Agent._oLog;
        
        socketapi = new CMNSocketInterface();
        CMNSocketInterface.initialize();

        vRequests = new Vector();
    }

    /**
     * Record the request and start a timer thread to control time
     * limits on the ping attempt.
     * 
     * @param I_oPE A pingElement object with target address details.
     */
    public synchronized void doPing(SMA_pingElement I_oPE)
    {
        /* Add the connection reference to the pending requests. */
        vRequests.add(new Integer(I_oPE.connectionRef));

        /* Start a timer thread for the ping request. */
        new SMA_PingTimer(I_oPE, this).start();
        oLog.write(3, "Started the PingTimer thread.\n");   
    }

    /** Create a link to the client object. */
    public void setCallback(String I_sHostname, int I_iPort)
    {
        // Must run before reportTime. If the lookup fails, oCCI keeps its earlier value, which may
        // be null.
        oLog.write(3, "Entered setCallback: Host is: " + 
                   I_sHostname + " and port is " + I_iPort + "\n");

        // "CCI" must match SMA_ClientCallback.sCCI.
        try
        {
            /* Get the registry for this client. */
            Registry
               _registry = LocateRegistry.getRegistry(I_sHostname,
                                                      I_iPort);
            
            /* Lookup the Ping RMI callback object. */
            oCCI = (SMA_ClientCallbackInterface)
                      _registry.lookup("CCI");            
        }

        /* Respond to a NotBoundException & a Remote Exception. */
        catch(NotBoundException e)
        {
            oLog.write(0, e.toString() + "\n");
        }
        catch(RemoteException e)
        {
            oLog.write(0, e.toString() + "\n");
        }
    }


    /**
     * This routine passes the ping element, with its response time,
     * back to the client's callback object.
     * 
     * @param I_oPE A pingElement object with all details of ping request.
     */
    public void reportTime(SMA_pingElement I_oPE){
        // The Integer wrapper used below makes Vector.remove match by value; a bare int would
        // remove by index.
        oLog.write(3, "Entering reportTime routine.\n");   

        // Only RemoteException is caught. Anything else, such as a null oCCI, skips the removal
        // below and leaves the request pending for terminator.
        try
        {
            /* Respond with the appropriated filled ping element. */
            oLog.write(3, "Response time of " + I_oPE.lResponseTime + 
                       " from " + I_oPE.targetAddr + "\n");
            /* Pass the entire SMA_pingElement back to the client. */
            oCCI.ClientCallbackRcvr(I_oPE);
        }
        catch(RemoteException e)
        {
            oLog.write(0, "Remote Exception returning ping response:" +
                            e.toString()+ "\n");
        }
        /* Remove the connection reference from the pending requests. */
        vRequests.remove(new Integer(I_oPE.connectionRef));
    }
    

    /**
     * This routine controls the exit time of the agent. It waits,
     * checking every 2 seconds, until no ping requests are pending.
     */    
    public void terminator(){
        
        oLog.write(3, "Entering PingAgent.terminator routine.\n");   
        try
        {
            // Polls every 2 seconds with no time limit; an interrupt ends the wait silently.
            while (false == vRequests.isEmpty()){
                Thread.sleep(2000);
            }
        }
        catch(InterruptedException ex){
            
        }
        catch(Exception e)
        {
            oLog.write(0, "PingAgent.terminator exception: " + 
                            e.toString() + "\n");
        }    
    }
}
