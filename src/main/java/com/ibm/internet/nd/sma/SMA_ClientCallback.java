package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.dns.proximity.PRX_ProximityMgr;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.StringTokenizer;

/**
 * Remote object bound as "CCI" in the local RMI registry; agents send ping results back through
 * it.
 */
public class SMA_ClientCallback extends UnicastRemoteObject implements SMA_ClientCallbackInterface
{
    String COPYRIGHT = "(C) Copyright Example Vendor 1999, All Rights Reserved";

    CMN_Log
       oLog;

    /** The RMI registry this object is bound in. */
    Registry
       _registry;

    /** Holds the address of that registry. */
    public String
       sRegAddr;

    /**
     * Must match the name SMA_PingAgent.setCallback looks up.
     */
    public final String
       sCCI = "CCI";

    Integer
       IRmiPort;

    SMA_ClientCallbackInterface
       oCCI;

    public SMA_ClientCallback(CMN_Log I_oLog)
   	    throws RemoteException
    {
        oLog = I_oLog;
        
        oLog.write(3, "Entered SMA_ClientCallback constructor.\n");
        /* Allow an agent to send a ping response or a disconnect notice. */
        try
        {
            /* Obtain the RMI registry. */
            oLog.write(3, "Calling LocateRegistry.getRegistry in SMA_ClientCallback.\n");
            // getRegistry only builds a stub without contacting the registry, so a registry that
            // is not running first fails at bind.
            _registry = LocateRegistry.getRegistry(SRV_ConfigServer.RmiPort);

            oLog.write(3, "Calling getRegistryAddress in SMA_ClientCallback.\n");
            this.sRegAddr = this.getRegistryAddress(_registry);

            /* Register this object in it. */
            _registry.rebind(sCCI, this);
            oLog.write(3, "Reference CCI bound in the registry.\n");
        }

        /* Trap a failure to bind this port. */
        catch(Exception e)
        {
            // Any failure here is logged and passed to the caller, so no unbound object is
            // returned.
            oLog.write(0, "ClientCallback exception: " +  e.toString() + "\n");
            throw new RemoteException("ClientCallback registration failed", e);
        }
    }

    public boolean ClientCallbackInit(SMA_AgentInterface I_oAgent)
    {
        try
        {
            // The agent uses this address and port to look up "CCI". sRegAddr is sent even when it
            // is null.
            I_oAgent.addCallback(sRegAddr,
                                 SRV_ConfigServer.RmiPort);
            oLog.write(3, "addCallback executed for agent.\n");
            
            return true;
        }
        catch(RemoteException e)
        {
            oLog.write(0, "ClientCallback exception:" + e.toString() + "\n");
        }
        catch(Exception e)
        {
            oLog.write(0, "ClientCallback exception: " +  e.toString() + "\n");
        }
        return false;
    }

    public void ClientCallbackRcvr(SMA_pingElement I_oPE)
    {
        oLog.write(3, "ClientCallbackRcvr routine entered.\n");

        // A null element or a missing proximity manager drops the response with only a log line.
        if (I_oPE == null)
        {
            oLog.write(3, "SMA_ClientCallbackRcvr: PingElement " +
                                    "object is null. Bad Dog!\n");
            return;
        }

        /* Get the ProximityMgr object for this client. */
        PRX_ProximityMgr
           oPM = SRV_ConfigServer.TheNameServer.getProximityMgr();
        
        if(oPM == null)
        {
            oLog.write(3, "SMA_ClientCallbackRcvr: ProximityManager " +
                                    "object is null.\n");
            return;
        }

        /* Send this element to ReceivePingRsp in the ProximityMgr object. */
        oPM.ReceivePingRsp(I_oPE);
        oLog.write(3, "ClientCallbackRcvr routine completed.\n");
    }

    /**
     * This function takes the passed-in Registry and extracts the
     * "endpoint" address from it.  It is coded to be compatible
     * with JRMP, but also to return null (but not be disastrous) 
     * if it fails.
     *
     * @param I_oRegistry A Registry object.
     * @return A String object.
     */
    public static String getRegistryAddress(final Registry I_oRegistry)
    {
        // Registry.toString() is split on '[', ']' and ':', and the token after "endpoint" is
        // taken as the host. Without "endpoint", the last token is resolved instead. Null comes
        // only from a string with no tokens or an unknown host. A trailing "endpoint" makes
        // nextToken throw NoSuchElementException.
        String
           sRegAddr = I_oRegistry.toString();
    
        StringTokenizer
           oST = new StringTokenizer(sRegAddr, "[]:");
    
        String
           sToken = null;
    
        /* Loop through the Tokenized string. */
        while (oST.hasMoreTokens())
        {
            /* Get the next token. */
            sToken = oST.nextToken();
    
            /* Check to see if the Token is "endpoint".  This should
             * indicate JRMP is being used and that the next token
             * will be the address.  If so, get it and break. */
            if(sToken.equals("endpoint"))
            {
                sToken = oST.nextToken();
                break;
            }
        }
    
        /* Convert the token found to the host's address. */
        if (sToken != null)
        {
            try
            {
                // A dotted address resolves to itself, and a host name becomes its dotted form.
                sToken = InetAddress.getByName(sToken).
                            getHostAddress();
            }
    
            /* Trap unknown host exception. */
            catch(UnknownHostException e)
            {
                sToken = null;
            }
        }
    
        return sToken;
    }

}
