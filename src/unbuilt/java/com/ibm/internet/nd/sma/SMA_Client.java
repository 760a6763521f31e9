package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_MetricData;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_AuthStringInterface;
import com.ibm.internet.nd.rmi.RMI_KeyManager;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.security.PublicKey;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/* File: SMA_Client.java
    
    A class which represents a client used to access a RightSizingAgent.

    Public Methods:
        main               - entry point into this executable
        connectToAgent     - for connecting to the agent
        toString           - useful for recording data about this client
    
    Private Methods:
        getAgentInterface  - Used when connecting to agent.
*/

public class SMA_Client implements RMI_AuthStringInterface, CMN_Interface 
{

    //METHOD DATA MEMBERS:
        //connection data:
        SMA_AgentInterface oAgent; //agent daemon interface
        
        //work delegation
        private SMA_ClientWorker oWorkerThread;

        //configuration data:
        private String sUrl,     //url used to contact agent
                          sAgentHostName, //hostname contacted
                          sRmiPort;  //port used in \some\object\path at port
        private CMN_Log oLog; //logging object
        /**
         * AgentGetMetrics assigns this on every normal return: the agent's table on success,
         * otherwise the caller's own table.
         */
        public Hashtable lMetrics; //metrics data from getMetrics()



//METHODS:

    //get worker thread (for DPQ simultaneity)
    public SMA_ClientWorker getWorkerThread () { return oWorkerThread; }

    //(constructor) save config data.  Create URL.	
    public SMA_Client(String rmiPort, String agentHostName, CMN_Log log) 
    {
        sRmiPort = rmiPort;
        sAgentHostName = agentHostName;
        oLog = log;

        //create the url:
        sUrl = new StringBuffer().append("rmi://").append(sAgentHostName).append(":")
            .append(sRmiPort).append("/").append("SMA_RMI").toString();
            
            //not in use: must remain uninitiated until connectToAgent-time
        oAgent = null;
            
        //create worker thread for handling connection & request delegat'n:
        oWorkerThread = new SMA_ClientWorker (oLog); 
        // Each client owns one worker thread, started here so that every later dispatchWork call
        // has a running thread.
        oWorkerThread.start();
        
        oLog.write(5, new StringBuffer().append("SMA_Client constructed ").append("sUrl=")
                             .append(sUrl).append("\n").toString());
    }//constructor
    
    //main
    public static void main (String args[]) {
        
        SMA_Client oClient;
        
        //error-check for if args are missing
        if (args.length < 2) {
            // Only args[0] (RMI port) and args[1] (agent host) are read afterwards, in constructor
            // parameter order.
            System.out.println("Error: too few arguments provided.");
            System.exit(-1);
        }
                
        CMN_Log oLogObj = new CMN_Log("client.log", 1048576, 0);
        
        //create client:                
        try {
            oClient = new SMA_Client(args[0], args[1], oLogObj);
        
            //establish connection with agent:
                if (false == oClient.connectToAgent()) {
                    System.out.println("Error: unable to connect to agent.");
                    System.exit(-1);
                }
        } catch (Exception e) {
            System.out.println(e.toString() + " Unable to create client.");
            System.exit(-1);
        }
    }//main

    //(this method connects the client to the agent by using a URL)
    public boolean connectToAgent () {
        //INITIAL SETUP: - - -
        boolean info = true;
        boolean fContinue = true; 
        oLog.write(3, "Entered connectToAgent method.\n");
   
                //get the agent authenticating interface using url/dns, naming service, etc.:
        try {
            oAgent = getAgentInterface();
            // True is returned only for a non-null interface. If callback set-up throws, false is
            // returned even though oAgent has already been assigned.
            if (oAgent != null) { 
                
            if (info) oLog.write(3, 
                "Successfully contacted agent on " + sAgentHostName + "\n");
            //tell agent about this client's publically accessible object reference
            fContinue = true;
           
            
            // Failing to initialise the callback only logs a warning. The connection still counts
            // as established.
            if ((null != SRV_ConfigServer.oClientCallback) &&
                SRV_ConfigServer.oClientCallback.ClientCallbackInit(oAgent)) {
                if (info) oLog.write(3, "ClientCallback successfully initiated on " 
                    + sAgentHostName + "\n");
            }
            else if (fContinue) {
                oLog.write(0, "Warning: ClientCallback not initiated for " +
                sAgentHostName + "\n");
            }
            return true;
            }
        } catch (Exception e) {
          oLog.write(0, "Error communicating with agent\n");
          return false;
        }
        return false;  
    }//connectToAgent

    //get a reference to the published agent controller interface (local or remote)
    private SMA_AgentInterface getAgentInterface() {
        int iAttempts = 0; //fail-count of attempts to connect w/ agent
        SMA_ClientWork oClientWork; //work-for or data-from client worker thread
        
        //time window for retrying the delegation
             Date dFrontTime1 = new Date();
             // Fixed deadline 800 ms after the first try. Each failed dispatch sleeps 200 ms and
             // resets the front time to now, so tries start at about 0, 200, 400 and 600 ms before
             // the loop gives up.
             Date dBackTime1 = new Date(dFrontTime1.getTime() + 800);
        
        //create and delegate the work to get the SMA_Agent remote object interface
        oClientWork = new SMA_ClientWork(
            1, null, sUrl, null, null, null, oLog);
      
        /******try to connect to agent and acquire interface by handing off task*****/
        SMA_AuthInterface oRRefToAuthnInterface = null;
        SMA_AgentInterface oAgent           = null;
        
        //commit work to commit process and get the response; retry only when delegation throws
        while (dFrontTime1.before(dBackTime1)) {  
            try {
                //use url here . . . - - -
                oLog.write(4, new StringBuffer()
                    .append("Agent name: ").append(sUrl).append("\n").toString());
                
                // The loop ends after the first dispatch that does not throw, whether or not the
                // work completed. Incomplete work leaves the auth interface null and takes the
                // error branch below.
                oWorkerThread.dispatchWork(oClientWork);
                if (oClientWork.isWorkComplete()) { //if work completed on 1st delegation w/o wait
                    oRRefToAuthnInterface = oClientWork.getInterface();
                    oClientWork = null;
                    oLog.write(3, "Agent's auth interface successfully accessed.\n");
                }
            } catch (Exception e) {
                    oAgent = null;
                    CMN_Utilities.pSleep(200);
                    dFrontTime1 = new Date();
                    continue;
            }
            break;
        }
        //we have the remote security object now . . . - - -
        
        if (null != oRRefToAuthnInterface) {
        // is the agent on local machine or not, and is signing necessary to access it?:
        try {
        oLog.write(4, new StringBuffer().append("Agent's address: ")
            .append(sAgentHostName).append("\n").toString());
        oLog.write(4, new StringBuffer().append("Local address: ")
            .append(InetAddress.getLocalHost().getHostAddress())
            .append("\n").toString());
            // Compares IP address strings. When the agent resolves to a different address than
            // this host, the public key and this server's RMI host, port and modality are sent. An
            // equal address takes the local call with nulls and 0.
            if (!(InetAddress.getByName(sAgentHostName)
                    .getHostAddress()
                        .equals(InetAddress.getLocalHost()
                            .getHostAddress()
                          ))) {
                oLog.write(3, "Signature is necessary for access to agent.\n");
                //send the public key so the agent can verify access to the non-local object
                PublicKey oPublicKey =
                    RMI_KeyManager.getPublicKey();
            if (null == oPublicKey)
                {
                    oLog.write(1, "oPublicKey==null\n");
                }
        	
            	//get the host and port for the rmi service listening to remote object ops . . . - - -
        	    String sRmiHost               = new String(SRV_ConfigServer.getRmiAddress()),
        		       sRmiPort               = new String(SRV_ConfigServer.getRmiPort()+""); 
        	       oLog.write(5, new StringBuffer().append("SMA_Client calling getRemote ")
        	                    .append("with sRmiHost=").append(sRmiHost).append(" sRmiPort=")
        	                    .append(sRmiPort).append(" mode=").append(SRV_ConfigServer.getModality())
        	                    .append("\n").toString());
                oAgent = oRRefToAuthnInterface.getRemote
                                    (oPublicKey.getEncoded(), sRmiHost, sRmiPort, SRV_ConfigServer.getModality());
            } else { // agent is on the local machine: no signature needed
                 try {
                    // The local path handles RemoteException itself, leaving oAgent null.
                    oAgent = oRRefToAuthnInterface.getRemote(null, null, null, 0);
                 } catch (RemoteException e) {
                    oLog.write(0, "Error: authorization failure.\n");
                 }
            }
        
        } catch (ConnectException x) {
            if (iAttempts == 0) {
                oLog.write(0, "Couldn't connect to agent.  Exception: " + x + "\n");
            }
        } catch (Exception x) {
            oLog.write(0, 
                "Exception occurred while accessing agent: " + x + "\n");
        }
        } else {
            oLog.write(0, "Error: unable to access agent's authentication interface.\n");
        }
        
        // Null on any failure. Callers treat null as "not connected".
        return oAgent;

    } //getAgentInterface
    
    
    //represent the connection
    public String toString() {
        return new StringBuffer().append("SMA_Client:\n")
                .append("...sUrl           = ").append(sUrl).append("\n")
                .append("...sAgentHostName = ").append(sAgentHostName).append("\n")
                .append("...sRmiPort       = ").append(sRmiPort).append("\n")
                .toString();
    }//toString

    
    /***** BEGIN STUB METHODS *****/
    //stub only:
    
    public int runScript(String local_file) 
    {
        // Always returns -1.
        return -1;
    }

    /**
     * Connects lazily when no agent is held. If the worker reports the work incomplete, it
     * reconnects and retries once. Returns 0 when the command went through and -1 otherwise,
     * including on any exception.
     */
    public int AgentDoPing(SMA_pingElement sAgentPingElement) {
        //localvalues: 
        SMA_ClientWork oClientWork;
        
        //initial processing: perform a connection
        
        if (null == oAgent) {
            if (false == connectToAgent()) {
                oLog.write(0, "Error: unable to connect to agent.\n");
            }
            else {
                oLog.write(3, "Connection established with agent.\n");
            }
        }
            
        //command initiation and response:
        if (null != oAgent) {
            oLog.write(3, "Non-null agent obtained.\n");
            oClientWork = new SMA_ClientWork(2,
        	                                 oAgent,
        	                                 null,
        	                                 sAgentPingElement,
        	                                 null,
        	                                 null,
        	                                 oLog);
             try {
                oLog.write(3, "Sending DoPing command to SMA_Agent.\n");
                oWorkerThread.dispatchWork(oClientWork);
                if (oClientWork.isWorkComplete()) {
                    oClientWork = null;
                    oLog.write(3, "Sent DoPing command to SMA_Agent.\n");
                    return 0;
                } else { //work not complete due to connection failure: reconnect and redo task
                    if (false == connectToAgent()) {
                        oLog.write(0, "Error: unable to connect to agent.\n");
                        return -1;
                    } else { 
                        oLog.write(3, "Connection established with agent.\n");
                        // A new work object is needed because the first one holds the agent
                        // reference from before the reconnect.
                        oClientWork = new SMA_ClientWork
                                             (2,
                                oAgent, null, sAgentPingElement, null, null, oLog);
                        oLog.write(3, "Sending DoPing command to SMA_Agent.\n");
                        oWorkerThread.dispatchWork(oClientWork);
                        if (oClientWork.isWorkComplete()) {
                            oClientWork = null;
                            oLog.write(3, "Sent DoPing command to SMA_Agent.\n");
                            return 0;
                        } else {
                            oLog.write(1, "Error: unable to connect to agent.\n");
                            oClientWork = null;
                            return -1;
                        }
                    }
                }
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
        
    }
    
    /**
     * Same flow as AgentDoPing: lazy connect, one reconnect-and-retry, and 0 or -1.
     */
    public int AgentDoDPQ(SMA_dpqElement sDPQElement) {
        //localvalues: 
        SMA_ClientWork oClientWork;
        
        //initial processing: perform a connection
        
        if (null == oAgent) {
            if (false == connectToAgent()) {
                oLog.write(0, "Error: unable to connect to agent.\n");
            }
            else {
                oLog.write(3, "Connection established with agent.\n");
            }
        }
            
        //command initiation and response:
        if (null != oAgent) {
            oLog.write(3, "Non-null agent obtained.\n");
            oClientWork = new SMA_ClientWork(4,
        	                                 oAgent,
        	                                 null,
        	                                 null,
        	                                 sDPQElement,
        	                                 null,
        	                                 oLog);
             try {
                oLog.write(3, "Sending DoDPQ command to SMA_Agent.\n");
                oWorkerThread.dispatchWork(oClientWork);
                if (oClientWork.isWorkComplete()) {
                    oClientWork = null;
                    oLog.write(3, "Sent DoDPQ command to SMA_Agent.\n");
                    return 0;
                } else { //work not complete due to connection failure: reconnect and redo task
                    if (false == connectToAgent()) {
                        oLog.write(0, "Error: unable to connect to agent.\n");
                        return -1;
                    } else { 
                        oLog.write(3, "Connection established with agent.\n");
                        oClientWork = new SMA_ClientWork
                                             (4,
                                oAgent, null, null, sDPQElement, null, oLog);
                        oLog.write(3, "Sending DoDPQ command to SMA_Agent.\n");
                        oWorkerThread.dispatchWork(oClientWork);
                        if (oClientWork.isWorkComplete()) {
                            oClientWork = null;
                            oLog.write(3, "Sent DoDPQ command to SMA_Agent.\n");
                            return 0;
                        } else {
                            oLog.write(1, "Error: unable to connect to agent.\n");
                            oClientWork = null;
                            return -1;
                        }
                    }
                }
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
        
    }

    /**
     * On the two explicit failure returns, lMetrics is the caller's table left unchanged. Only the
     * no-agent and exception paths below mark every metric load as -1.
     */
    public int AgentGetMetrics(Hashtable metricTable) {
        SMA_ClientWork oClientWork;
        //initial processing: connect if necessary (within method)
        if (null == oAgent) {
            if (false == connectToAgent()) {
                     oLog.write(0, "Error: unable to connect to agent.\n");
            }
            else {
                     oLog.write(3, "Connection established with agent.\n");
            }
        }
                
        //command initiation and response
        if (null != oAgent) {
            oLog.write(3, "Non-null agent obtained.\n");
            oClientWork = new SMA_ClientWork(3,
                                              oAgent,
                                              null,
                                              null,
                                              null,
                                              metricTable,
                                              oLog);
            try {
                oLog.write(3, "Sending GetMetrics command to SMA_Agent.\n");
                oWorkerThread.dispatchWork(oClientWork);
                // This is logged before completion is checked, so it does not mean the agent
                // answered.
                oLog.write(3, "Sent GetMetrics command to SMA_Agent.\n");
                if (oClientWork.isWorkComplete()) {
                    lMetrics = oClientWork.getMetrics();
                    oClientWork = null;
                    return 0;
                }
                    else { //work not complete due to connection failure: reconnect and redo task
                    if (false == connectToAgent()) {
                        oLog.write(0, "Error: unable to connect to agent.\n");
                        oClientWork = null;
                        lMetrics = metricTable;
                        return -1;
                        } else { //reconnect to agent succeeded
                        oLog.write(3, "Connection established with agent.\n");
                        oClientWork = new SMA_ClientWork(3, 
                                               oAgent, null, null, null, metricTable, oLog);
                        oLog.write(3, "Sending GetMetrics command to SMA_Agent.\n");
                        oWorkerThread.dispatchWork(oClientWork);
                        oLog.write(3, "Sent GetMetrics command to SMA_Agent.\n");
                        if (oClientWork.isWorkComplete()) {
                            lMetrics = oClientWork.getMetrics();
                            oClientWork = null;
                            return 0;
                        } else { //two failures in a row
                            oClientWork = null;
                            lMetrics = metricTable;
                            return -1;
                        }
                    }
                }
            } catch (Exception e) {
                //fall through and report 'no data'
            }
        }
        //create 'no data' value for each metric
        Enumeration keys = metricTable.elements();
        // Every value in metricTable must be a CMN_MetricData, otherwise the cast throws. An empty
        // table is returned as it is.
        while (keys.hasMoreElements()) {
            CMN_MetricData oMetrData = (CMN_MetricData)keys.nextElement();
            oMetrData.setMetricLoad(-1);
        }
        lMetrics = metricTable;
        return -1; //not good connection
    }

    /**
     * Only a null reference triggers a connect attempt. A non-null oAgent reports true without
     * contacting the agent.
     */
    public boolean ConnectionIsGood() {
        boolean result = true;
        if (oAgent == null) { //initial value
            oLog.write(3, "Agent interface == null in ConnectionIsGood method.\n");
                if (false == connectToAgent()) {
                oLog.write(0, "Error: unable to connect to agent.\n");
                    result = false;
                }
        }
        return result;
    }
   
    /***** END STUB METHODS *****/
} //class SMA_Client


/* PARAMETER NOTES:
      sUrl             // agent's url/object path and port
        sAgentHostName   // agent's DNS name
        sRmiPort         // port used at agent for RMI service
*/
