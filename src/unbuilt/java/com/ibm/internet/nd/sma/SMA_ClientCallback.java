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
* ClientCallback provides an extension to RMI that allows an RMI client to act like
* an RMI server.
*/

  public class SMA_ClientCallback extends UnicastRemoteObject implements SMA_ClientCallbackInterface
    {
	// Allow access to the parent Log object
	
	CMN_Log oLog;				     // Logging object
	
	// Locator and Bound URL objects for client callbackrcvr reference
	
	Registry _registry;			  // RMI registry on the local host
	public String sRegAddr;		 // Client callback receiver local registry address
	public final String sCCI = "CCI";	              // Client Callback Interface bind name
	
	Integer IRmiPort;				  // Client RMI TCP/IP port#
	
    SMA_ClientCallbackInterface oCCI;   // SMA Client Callback Interface instance
	
    public SMA_ClientCallback(CMN_Log oLogObject) throws RemoteException
      {
      super();
	
      oLog = oLogObject;							      // Retrieve Log object
      oLog.write(3,"Entered SMA_ClientCallback constructor.\n");	  // Provide debug info
	
	  // Obtain the local (system) registry instance for the configured RMI port.
	  // This will be used for the client-side callback registry entry.
	
	  try
	    {
		oLog.write(3,"Calling LocateRegistry.getRegistry in SMA_ClientCallback.\n");
		_registry = LocateRegistry.getRegistry(SRV_ConfigServer.RmiPort);
		
		// Get the registry address back in string format
		
		oLog.write(3,"Calling getRegistryAddress in SMA_ClientCallback.\n");
		sRegAddr = getRegistryAddress(_registry);
		
		// Bind this callback receiver in the registry.
		
		_registry.rebind(sCCI,this);
		
		oLog.write(3,"Reference CCI bound in the registry.\n");
	    }
	  catch (Exception e)
	    {
		oLog.write(0,"ClientCallback exception: "+e.toString()+"\n");
		throw new RemoteException("ClientCallback registration failed", e);
	    }
	
     }   // End SMA_ClientCallback Constructor
	
	// Callback transmission Initialization method called by AgentClient to pass the
	// client RMI registry URL location to the agent
	
    public boolean ClientCallbackInit(SMA_AgentInterface oTBA) 
      {
	  try
      {
      oTBA.addCallback(sRegAddr,SRV_ConfigServer.RmiPort);
	  oLog.write(3,"addCallback executed for agent.\n");
	  return (true);
	  }
	  catch (RemoteException e)
	  {
	  oLog.write(0,"ClientCallback exception:"+e.toString()+"\n");
	  }
	  catch (Exception e)
	  {
	  oLog.write(0,"ClientCallback exception: "+e.toString()+"\n");
	  }
      return (false);
    }
	
	// Callback receiver method. Called by remote agent with the ping result
	// object.  Use local Nameserver object reference in order to retrieve
	// the ProximityMgr instance.
	
	public void ClientCallbackRcvr(SMA_pingElement oResult)
	  {
	  try
		{
		oLog.write(3,"ClientCallbackRcvr routine entered.\n");
		
		// If oResult object is null, we have a problem.  Do nothing else.
		
		if (oResult == null)
		  {
		  oLog.write(3,"SMA_ClientCallbackRcvr: PingElement object is null. Bad Dog!\n");
		  return;
		  }
		  
		// Use the Nameserver reference already active in ConfigServer to retrieve
		// the ProximityMgr instance.
		
		PRX_ProximityMgr oProxy;			// ProximityManager instance
		
		try
		  {
		  oProxy = SRV_ConfigServer.TheNameServer.getProximityMgr();
		  }
		catch (Exception e)
		  {
		  oLog.write(3,"SMA_ClientCallbackRcvr: Unable to retrieve ProximityManager from NameServer object.\n");
		  return;
		  }
		
		// If ProximityMgr object is null, then we have a problem. Do nothing else.
		
		if (oProxy == null) 
		  {
		  oLog.write(3,"SMA_ClientCallbackRcvr: ProximityManager object is null.\n");
		  return;
		  }
	
		// Hand the result object to the ProximityMgr.
	  	
	  	oProxy.ReceivePingRsp(oResult);
	  
	  	oLog.write(3,"ClientCallbackRcvr routine completed.\n");
		}
	  catch (Exception e)
		{
		oLog.write(0,"ClientCallbackRcvr: Remote Exception; exit\n" + "e = " + e + "\n");
		}
	}
	
	// Callback receiver method. Called by remote agent with the DPQ result
	// object.  Use local Nameserver object reference in order to retrieve
	// the ProximityMgr instance.
	
	public void ClientCallbackRcvr(SMA_dpqElement oResult)
	{
		try{
	  		oLog.write(3,"ClientCallbackRcvr routine entered.\n");
	  	
		// If oResult object is null, we have a problem.  Do nothing else.
	  	
	  		if(oResult == null){
	  			oLog.write(3,"SMA_ClientCallbackRcvr: dpqElement object is null. Bad Dog!\n");
	  			return;
	  		}
	  		
		// Use the Nameserver reference already active in ConfigServer to retrieve
		// the ProximityMgr instance.
		
	  		PRX_ProximityMgr oProxy;			// ProximityManager instance
		
	  		try{
	  			oProxy = SRV_ConfigServer.TheNameServer.getProximityMgr();
	  		}
	  		catch (Exception e){
	  			oLog.write(3,"SMA_ClientCallbackRcvr: Unable to retrieve ProximityManager from NameServer object.\n");
	  			return;
	  		}
		
		// If ProximityMgr object is null, then we have a problem. Do nothing else.

	  		if(oProxy == null) {
	  			oLog.write(3,"SMA_ClientCallbackRcvr: ProximityManager object is null.\n");
	  			return;
	  		}

		// Hand the result object to the ProximityMgr.
	  	
      		oProxy.ReceiveDPQRsp(oResult);
      		
		  	oLog.write(3,"ClientCallbackRcvr routine completed.\n");
		}
	  	catch (Exception e){
	  		oLog.write(0,"ClientCallbackRcvr: Remote Exception; exit\n" + "e = "+ e + "\n");
	  	}
	}
	
	// Method to retrieve the Registry address from the instance passed as
	// an argument.  The registry address is returned as a string instance.
	
	public static String getRegistryAddress(Registry regServer)
	{
		String sRet;
		String sRegVal=regServer.toString();
		StringTokenizer oToken = new StringTokenizer(sRegVal,"[]:");
		sRet = null;
		
		// Parse the registry object's string form to get the endpoint host
		
		while (oToken.hasMoreTokens())
		  {
		  sRet = oToken.nextToken();
		  if (sRet.equals("endpoint"))
		    {
		    sRet = oToken.nextToken();
		    break;
		    }
		  }
		
		// Resolve the endpoint to an IP address string. If it can't be resolved, return null
		
		if (sRet != null)
		  {
		  try
		    {
		    InetAddress oInetAddr = InetAddress.getByName(sRet);
		    sRet = oInetAddr.getHostAddress();
            }
		  catch (UnknownHostException e)
		    {
		    return (null);
		    }
		  }
		
		return (sRet);
	}
	
  }
