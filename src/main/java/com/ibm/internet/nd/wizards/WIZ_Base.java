/*
 * Wraps the RMI connection a configuration wizard uses to reach a load-balancing server and turns
 * the server's replies into localized message strings. The constructor sets the component, server
 * name and key mode from the wizard type. getHosts then lists hosts that have keys for that mode,
 * connectToServer opens the interface for one chosen entry, and the server queries and wiz methods
 * use that interface. Commands pass through sendCommand, which reconnects once when there is no
 * reply, and handleResponse, which stores the message text in sErrorBuffer and the code in
 * ReturnType.
 */
package com.ibm.internet.nd.wizards;

import com.ibm.internet.nd.framework.FWK_Debug;
import com.ibm.internet.nd.framework.FWK_NLS;
import com.ibm.internet.nd.rmi.RMI_KeyManager;
import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_Utilities;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

public class WIZ_Base
{
   String COPYRIGHT = "(C) Copyright IBM Corporation 1998, All Rights Reserved." ;

   public static final String EXIT_COMMAND = "exit";
   public static final String QUIT_COMMAND = "quit"; 
   /**
    * These are the wizard types the constructor accepts; a value outside 0 to 3 leaves the
    * component, server name and mode unset.
    */
   public static final int    DISPATCHER_WIZARD              = 0;
   public static final int    WTE_CBR_WIZARD                 = 1;
   public static final int    MAILBOX_LOCATOR_WIZARD         = 2;
   public static final int	SITE_SELECTOR_WIZARD			= 3;

   private String             _sHost;
   private String             _sPort;

   /**
    * A single space in sErrorBuffer means no message. StringReturn keeps the last non-blank
    * message, so a later call that yields no message returns the earlier one.
    */
   private String             sErrorBuffer    = " "; 
   private String             StringReturn    = " ";
   private int                ReturnType      = 0;
   
   private RMI_ServerInterface _serverInterface;
   
   private Vector vRemotes;
   private String sRemotes = "";
   private int _iRC = -5;
	
   private String sDirectory;  
   private String sComponent;
   private String sServer;
   private String test;
   private String sMode;	

   public WIZ_Base(int wizard)
   {
      initializeVariables(wizard);   
   }
		
   public String getRmiPort()
   {
      return _sPort;
   }
    
   public int getHosts()
   {
      sErrorBuffer = " "; 
		
      RMI_ServerInterface rmiServerObject = null;
      
      Vector vecHosts = new Vector();
		
      String sHost = "";
      String sPort = "";
      String sData = "";

      // sDirectory holds the name of a system property, not a path; that property's value is the
      // key directory passed to the key manager.
      String sEngineDir = System.getProperty (sDirectory);
      			
      String[] rc = RMI_KeyManager.listHosts(sMode, sEngineDir) ;
            
      if( null != rc && rc.length > 0 )
      {	
         for (int i = 0; i < rc.length; i++)
         {
            // Each entry is split at its first space into host and port, so "hostA 10099" becomes
            // a display line of hostA, the localized ON_PORT text and 10099.
            sHost = rc[i].substring (0, rc[i].indexOf(" "));
            sPort = rc[i].substring (rc[i].indexOf(" ") + 1);
            
            sData = sHost + " " + FWK_NLS.get("admin", "ON_PORT") +
               " " + sPort;
            			
            vecHosts.addElement(sData);
         }
      }
      		
      // Returns -1 when no hosts were found and 1 otherwise. For two hosts, sRemotes becomes "a
      // ON_PORT 1|b ON_PORT 2", the pipe-separated list that getHostString hands to the wizard.
      // When no hosts are found, sRemotes keeps its previous value.
      switch( vecHosts.size() )
      {
         case 0:
            _iRC = -1;
            break;
         default:
            _iRC = 1;

            if( vecHosts.size() > 0 )
            sRemotes = (String) vecHosts.elementAt (0);
					
            for (int countD = 1; countD < vecHosts.size(); countD++)
            {
               sRemotes = sRemotes + "|";
               sRemotes = sRemotes + (String) vecHosts.elementAt (countD);
            }
            break;
      }				
      return _iRC;
   }
	
   public String getHostString()
   {
      return sRemotes;
   }

   /**
    * Joins the server names that the remote interface reports for the given host and port with
    * "|"; an empty vector or a RemoteException gives an empty string.
    */
   public String getPortServers(String _hostname,int _rmiPort)
   {
      String siteServers = "";
      Vector siteServer = null;
   try{
		siteServer = _serverInterface.getPort(_hostname, _rmiPort).getServerVector();

		if( siteServer.size() > 0 )
					{
						siteServers = siteServers + siteServer.elementAt(0);
					}
					
					for (int siteNames = 1; siteNames < siteServer.size(); siteNames++)
					{
						siteServers = siteServers + "|";
						siteServers = siteServers + siteServer.elementAt(siteNames);
					}
					return siteServers;
					
			}catch(RemoteException e){}
      return siteServers;
   }
   
   /**
    * Uses the same joining as getPortServers, but for the servers of the named site.
    */
   public String getServers(String _sitename)
			{
				String siteServers = "";
				Vector siteServer = null;
				try{
					siteServer = _serverInterface.getSiteName(_sitename).getServerVector();
					if( siteServer.size() > 0 )
					{
						siteServers = siteServers + siteServer.elementAt(0);
					}
					
					for (int siteNames = 1; siteNames < siteServer.size(); siteNames++)
					{
						siteServers = siteServers + "|";
						siteServers = siteServers + siteServer.elementAt(siteNames);
					}
					return siteServers;
					
				}catch(RemoteException e){}
				
				return siteServers;
			}

   // connectToServer returns an error string to the wizards
   public String connectToServer (String sText)
   {
      sErrorBuffer = " "; 
				
      // Remember the full "host ... port" text so sendCommand can reconnect
      _sHost = sText;
      // Takes the host up to the first space and the port after the last space, so the display
      // lines built by getHosts parse correctly however many words the ON_PORT text has.
      String sHost = sText.substring (0, sText.indexOf(" "));
      String sPort = sText.substring (sText.lastIndexOf(" ") + 1);
      _serverInterface = RMI_Utilities.getServerInterface (
         System.getProperty (sDirectory),sServer, sHost, sPort);
				
      // A null interface yields the no-response message with line breaks flattened to spaces;
      // success leaves the blank sentinel.
      if (null == _serverInterface)
      {
         sErrorBuffer = FWK_NLS.get("admin", "ERROR_NDSERVER_NO_RESPONSE") ;
         sErrorBuffer = sErrorBuffer.replace('\n',' ');
      }
            
      return sErrorBuffer;
   }
	
	
   private void initializeVariables(int _protocolType)
   {
      sDirectory = "ND_CLIENT_KEYS_DIRECTORY";
		
      switch (_protocolType)
      {
         case DISPATCHER_WIZARD:
            sComponent = "ndcontrol";
            sServer = "KNDServer";
            sMode = "dispatcher";
            break;
         case WTE_CBR_WIZARD:
            sComponent = "cbrcontrol";
            sServer = "WTEServer";
            sMode = "cbr";
            break;
         case MAILBOX_LOCATOR_WIZARD:
            sComponent = "mlcontrol";
            sServer = "MBLServer";
            sMode = "ml";
            break;
         case SITE_SELECTOR_WIZARD:
            sComponent = "sscontrol";
            sServer = "SSRServer";
            sMode = "ss";
            break;
         default:
            break;
		}
	}
	
   /**
    * Exactly one reconnect is tried, using the text saved by connectToServer; if the second send
    * also returns null, handleResponse reports no response.
    */
   private void sendCommand(String sCommand)
   {
      RMI_ResponseVector vResponse = RMI_Utilities.sendCommand(
         sCommand, _serverInterface);
      if (vResponse == null)
      {
         // Attempt a reconnect
         sErrorBuffer = connectToServer(_sHost);
         vResponse = RMI_Utilities.sendCommand(sCommand, _serverInterface);
      }
			
      handleResponse(vResponse);
   }
	
   private void handleResponse(RMI_ResponseVector vResponse)
   {
      if (vResponse != null)
      {
         // Starts with the first response and replaces it with each code-0 response met, so the
         // reported message is the last code-0 response, or the first response if none has code 0.
         // The counter i keeps elementAt(i) aligned with the enumeration.
         RMI_Response oResponse = (RMI_Response)vResponse.elementAt(0);
         // Retrieve any errors/messages returned
         Enumeration eNumerator = vResponse.elements();
         int i = 0;
         boolean _bStatus  = false;
						
         while(eNumerator.hasMoreElements())
         {
            RMI_Response oResponse2 = (RMI_Response)eNumerator.nextElement();
            switch (oResponse2.getCode())
            {
                case 0:
                    test =  FWK_NLS.get("admin", oResponse2.getKey() , oResponse2.getObjects());
                     _bStatus = true ;
                    break;
                case 2:
                case 3:
                    break;
                default:
                    test = FWK_NLS.get("admin", oResponse2.getKey() , oResponse2.getObjects());
                    break;
            }
            if(_bStatus)
            {
               oResponse= (RMI_Response)vResponse.elementAt(i);
               _bStatus = false ;
            }
            i++;
         }
         sErrorBuffer = FWK_NLS.get("admin",
            oResponse.getKey(), oResponse.getObjects());
         sErrorBuffer = sErrorBuffer.replace('\n',' ');

         // ReturnType changes only when a reply arrives, so after a no-response result
         // getReturnType still shows the previous command's code.
         ReturnType = oResponse.getCode();
      }
      else
      {
         sErrorBuffer = FWK_NLS.get("admin", "ERROR_NDSERVER_NO_RESPONSE") ;
         sErrorBuffer = sErrorBuffer.replace('\n',' ');
      }
   }
	
	public int getReturnType()
	{
		return ReturnType;
	}
	
	public String wizSendCommand(String command)
	{
		String executing = FWK_NLS.get("admin", "HELP_HEADER");

		FWK_Debug.print(this, "Command issued: " ,command);
														
		sendCommand(command);
		
      if (!" ".equals(sErrorBuffer))
      {
        	StringReturn= sErrorBuffer;
      }

		FWK_Debug.print(this, "Command returned: " ,sErrorBuffer);	
		
		return StringReturn;
	}
	
	/**
	 * Sends a fixed command to start the manager, and the next two methods do the same for the
	 * executor and the name server, each with the same message handling as wizSendCommand.
	 */
	public String wizStartManager()
	{
      sendCommand("manager start");
	     	
      if (!" ".equals(sErrorBuffer))
      {
					StringReturn = sErrorBuffer;
      }
						
		return StringReturn;
	}
	
	public String wizStartExecutor()
	{
		sendCommand("executor start");
      if (!" ".equals(sErrorBuffer))
      {
					StringReturn = sErrorBuffer;
      }

		return StringReturn;
	}	
	
	public String wizStartNameServer()
	{
		sendCommand("nameserver start");
      if (!" ".equals(sErrorBuffer))
      {
					StringReturn = sErrorBuffer;
      }
		
		return StringReturn;
	}
}
