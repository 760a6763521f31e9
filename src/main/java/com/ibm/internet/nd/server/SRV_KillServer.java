package com.ibm.internet.nd.server;

import com.ibm.internet.nd.framework.FWK_NLS;
import com.ibm.internet.nd.rmi.RMI_KeyManager;
import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_Utilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

public class SRV_KillServer 
{
   String COPYRIGHT = "(C) Copyright Example Corporation 1998, All Rights Reserved.\n";
   private String            _sHost;
   private String            _sServerName;
   private String            _sPort;
   private RMI_ServerInterface   _serverInterface;
   private String            _sPropertyFile;

   /**
    * All the work happens in the constructor: it finds the local host and port, connects, sends
    * KILLSERVER and prints each reply. The JVM exits if no server interface is obtained.
    */
   public SRV_KillServer(String sServer)
   {
      _sServerName = sServer;
      initializeVariables();
      
      // The port lookup and this call are given the same ND_CLIENT_KEYS_DIRECTORY property.
      _serverInterface = RMI_Utilities.
                         getServerInterface(System.getProperty("ND_CLIENT_KEYS_DIRECTORY"),
                                            _sServerName, _sHost, _sPort);
      if (null == _serverInterface)
      {
         System.out.println(FWK_NLS.get(_sPropertyFile, 
                                        "ERROR_RMI_SERVER_ACCESS"));
         // Exits with status 1 here, as when the host or port cannot be found.
         System.exit(1);
      }
      else
      {
         Vector   results = RMI_Utilities.sendCommand("KILLSERVER", _serverInterface);

         handleResponse(results);
      }
   }

   
   /**
    * Identifies the host name and port of the server.
    */
   private void initializeVariables()
   {
      _sPropertyFile = "ibmnd";

      try
      {
         //
         // Get the local host name
         //
         _sHost = InetAddress.getLocalHost().getHostName(); 
      }
      catch (UnknownHostException e)
      {
         System.out.println(FWK_NLS.get(_sPropertyFile, 
                                        "ERROR_UNKNOWN_NDSERVER"));
         System.exit(1); // can't do much without knowing the host
      }
      
      // Only the local host is targeted. The port is looked up for this server name on that host,
      // and a null port ends the program.
      _sPort = RMI_KeyManager.
               getPort(_sServerName, 
                       System.getProperty("ND_CLIENT_KEYS_DIRECTORY"),
                       _sHost);
      
      if (null == _sPort)
      {
         System.out.println(FWK_NLS.get(_sPropertyFile,
                                        "ERROR_NO_PORT_FOR_SERVER", 
                                        _sHost));
         System.exit(1); // can't do much without knowing the port
      }
   }
  


   /**
    * Receives a Vector of RMI_Response objects 
    * and handle each element.
    * @param res: a Vector of RMI_Response objects
    */
   private void handleResponse(Vector res)
   {
      if (res != null)
      {
         Enumeration e = res.elements();
         while (e.hasMoreElements())
         {
            RMI_Response   r = (RMI_Response) e.nextElement(); 

            // Displays the resource bundle entry stored under the response key
            System.out.println(FWK_NLS.get(_sPropertyFile, 
                                          r.getKey(),
                                          r.getObjects()));
         }
      }
      else
         System.out.println(FWK_NLS.get(_sPropertyFile, 
                                        "SERVER_STOPPING"));
   }

   /**
    * @param args: command line arguments
    */
   public static void main(String[] args)
   {
      // The server name must be the first argument. With none, args[0] throws
      // ArrayIndexOutOfBoundsException.
      SRV_KillServer   kServ = new SRV_KillServer(args[0]);
   }
}
