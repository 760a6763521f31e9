package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_MetricData;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_AuthStringInterface;
import com.ibm.internet.nd.rmi.RMI_KeyManager;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Client side of one agent connection. Every remote call goes to this client's own
 * SMA_ClientWorker thread, so a call that hangs costs the caller only the worker's wait limit of
 * about 2 seconds.
 */
public class SMA_Client
    implements RMI_AuthStringInterface, CMN_Interface
{
    String COPYRIGHT = "(C) Copyright Example Vendor 1999, All Rights Reserved";

    SMA_AgentInterface oAgent;

    private SMA_ClientWorker
       oWorkerThread;

    private String
       sUrl,
       sAgentHostName,
       sRmiPort;

    private CMN_Log
       oLog;

    /**
     * Result of the last AgentGetMetrics call: the agent's table on success, otherwise the
     * caller's own table.
     */
    public Hashtable
       lMetrics;

    public SMA_ClientWorker getWorkerThread()
    {
      return oWorkerThread;
    }

    public SMA_Client(String I_sRmiPort,
                      String I_sAgentHostName,
                      CMN_Log I_oLog)
    {
        sRmiPort = I_sRmiPort;
        sAgentHostName = I_sAgentHostName;
        oLog = I_oLog;
        
        this.sUrl  = "rmi://" + sAgentHostName +
                     ":"      + sRmiPort       +
                     "/"      + "SMA_RMI";
        this.oAgent = null;
        
        // The worker starts here, so each SMA_Client owns one running thread until stopWorker is
        // called on it.
        oWorkerThread = new SMA_ClientWorker(oLog);
        oWorkerThread.start();
    }

    public static void main(String[] args)
    {
        String
           sAgentHostName,
           sRmiPort;

        SMA_Client
           oClient;

        /* Set what we "know" (using input data). */
        if (args.length < 3)
        {
            System.out.println("Error: too few arguments provided.");
            System.exit(-1);
        }

        // args[0] is the RMI port, args[1] the agent host name and args[2] a metric name.
        sRmiPort = args[0];
        sAgentHostName = args[1];

        CMN_Log oLog = new CMN_Log("client.log", 1048576, 0);

        /* Construct the SMA_Client object and connect it to the agent. */
        try
        {
            oClient = new SMA_Client(sRmiPort, sAgentHostName, oLog);

            boolean
               b;

            b = oClient.connectToAgent();
            if (false == b)
            {
                System.out.println("Error: unable to connect to agent.");
                System.exit(-1);
            }

            /* args[2] names a metric script of the agent. The agent runs a newly asked
             * metric on its next cycle, so the first answers can be -1. */
            Hashtable htMetrics = new Hashtable();
            htMetrics.put(args[2], new CMN_MetricData(args[2]));
            int iValue = -1;
            for (int i = 0; (i < 10) && (-1 == iValue); i++)
            {
                if (0 == oClient.AgentGetMetrics(htMetrics))
                    iValue = ((CMN_MetricData) oClient.lMetrics.get(args[2])).getMetricLoad();
                if (-1 == iValue)
                    CMN_Utilities.pSleep(1000);
            }
            System.out.println("Metric " + args[2] + " of agent " + sAgentHostName + ":" +
                               sRmiPort + " is " + iValue + ".");
            System.exit(0);
        }

        /* Respond exception on that creation failure. */
        catch (Exception e)
        {
            System.out.println(e.toString() + " Unable to create client.");
            System.exit(-1);
        }
    }

    /**
     * Replaces oAgent with a fresh reference (null when access fails) and asks the agent to call
     * back this server. Returns true once a reference is obtained; a failed callback setup only
     * logs a warning. An exception after the assignment returns false but leaves the new reference
     * in oAgent.
     */
    public boolean connectToAgent()
    {
        oLog.write(3, "Entered connectToAgent method.\n");
        int iFR = 1;
        try
        {
            /* Get SMA's interface from that remote object. */
            oAgent = getAgentInterface();
            if (oAgent != null)
            {
                iFR = 1;

                oLog.write(3, "Successfully contacted agent on " +
                         sAgentHostName + "\n");

                // The callback exists only inside a config server (not in main).
                if ((null != SRV_ConfigServer.oClientCallback) &&
                    SRV_ConfigServer.oClientCallback.ClientCallbackInit(oAgent))
                {
                    oLog.write(3, "ClientCallback successfully initiated on " +
                             this.sAgentHostName + "\n");
                }
                else
                {
                    oLog.write(0, "Warning: ClientCallback not initiated for "+
                             this.sAgentHostName + "\n");
                }
            }
            else
            {
                iFR = -1;
            }
        }

        /* Respond to a remote exception while accessing. */
        catch(Exception e)
        {
            iFR = -1;

            oLog.write(0, "Error communicating with agent\n");            
        }

        return (iFR > 0);
        
    }

    /**
     * Gets the agent's auth interface through the worker (command 1), then asks it for the agent
     * interface. The request is unsigned when the agent resolves to this host's own address, and
     * signed with this server's public key, RMI address, port and modality otherwise. Failures are
     * logged and give null, never an exception.
     */
    private SMA_AgentInterface getAgentInterface()
    {
        SMA_AuthInterface
           oAA = null;

        SMA_AgentInterface
           oAgent = null;

        Date
           oStart,
           oEnd;

        /* Retries after a failed dispatch stop once 800ms
         * (0.8 seconds) have passed. */
        oStart = new Date();
        oEnd = new Date(oStart.getTime() + 800);

                    /* Construct a work unit. */
        SMA_ClientWork oWork =
           new SMA_ClientWork(1,
                              null,
                              sUrl,
                              null,
                              null,
                              oLog);
        // The loop leaves after the first dispatch whether or not the lookup finished. Only an
        // exception gives another pass, and that pass reuses the same work unit. Moving oStart to
        // the current time is what ends the loop.
        while (oStart.before(oEnd))
            try
            {
                oLog.write(4, "Agent name: " + this.sUrl + "\n");
    
                /* Dispatch a work unit to bind to the agent. */
                oWorkerThread.dispatchWork(oWork);
    
                /* If it got built, call it. */
                if (oWork.isWorkComplete())
                {
                    oAA = oWork.getInterface();
                    oWork = null;
                    oLog.write(3, "Agent's auth interface " +
                               "successfully accessed.\n");
                }
                break;
            }
            catch(Exception e)
            {
                oAgent = null;
                CMN_Utilities.pSleep(200);
                oStart = new Date();
            }

        /* Determine what kind of access we have. */
        if (null != oAA)
        {
            try
            {
                String
                   sSysID = null;
                oLog.write(4, "Agent's address: "          +
                                this.sAgentHostName + "\n");
                oLog.write(4, "Local address: "          +
                               InetAddress.getLocalHost().getHostAddress() +
                                   "\n");
                // Resolved addresses are compared, so a host name matches its dotted address. A
                // loopback address matches only if getLocalHost returns it too.
                if (InetAddress.getByName(this.sAgentHostName).getHostAddress().
                    equals(InetAddress.getLocalHost().getHostAddress()))
                {
                    /* USE_LOCALHOST is the only field we care about. */
                    try
                    {
                        oAgent = oAA.getRemote(null, null, null, 0);
                    }
                    catch (RemoteException e)
                    {
                            oLog.write(0, "Error: authorization failure.\n");
                    }
                }
                else
                {
                    /* We now need the real signatures. */
                    oLog.write(3, "Signature is necessary for " +
                               "access to agent.\n");
                    // The RMI address exists only inside a config server (not in main).
                    if (null != SRV_ConfigServer.getRmiAddress())
                        sSysID = new String(SRV_ConfigServer.getRmiAddress());
                    String
                       sInt = SRV_ConfigServer.getRmiPort() + "";
                    // The port goes over as a decimal string, so 1099 becomes "1099".
                    oAgent = oAA.getRemote(RMI_KeyManager.getPublicKey(), sSysID,
                                                  sInt,
                                                  SRV_ConfigServer.getModality());
                }
            }
            catch(Exception e)
            {
                oLog.write(0, "Exception occurred while accessing " +
                                "agent: " + e + "\n");
            }
        }
        else
        {
            oLog.write(0, "Error: unable to access agent's " +
                            "authentication interface.\n");
        }
        return oAgent;
    }

    public String toString()
    {
        String
           sPrintOut =  "SMA_Client:\n" +
                        "...sUrl           = " + sUrl + "\n" +
                        "...sAgentHostName = " + sAgentHostName + "\n" +
                        "...sRmiPort       = " + sRmiPort + "\n";

        return sPrintOut;
    }

    public int runScript(String sScript)
    {
        return -1;
    }

    /**
     * Returns 0 once the agent accepted the ping and -1 otherwise. At most two dispatches happen
     * per call: the first, and one more after reconnecting if the first did not finish within the
     * worker's wait. The measured time does not come back here; the agent reports it to the client
     * callback.
     */
    public int AgentDoPing(SMA_pingElement I_oPE)
    {
        /* It is possible the agent may have gone away and come back.
         * So check it first.  If behavior with the agent does not work
         * as expected, attempt to get the agent interface again. */
        if (null == oAgent)
        {
            /* Attempt to get agent's interface. */
            if (false == connectToAgent())
            {
                oLog.write(0, "Error: unable to connect to agent.\n");
            }
            else
            {
                oLog.write(3, "Connection established with agent.\n");
            }
        }

        // A failed connect above is only logged, and this check then leads to -1.
        if (null != oAgent)
        {
            oLog.write(3, "Non-null agent obtained.\n");

            /* Construct work unit. */
            SMA_ClientWork oWork = 
               new SMA_ClientWork(2, oAgent,
                                  null, I_oPE, null, oLog);

            try
            {
                /* Send work unit to worker thread. */
                oLog.write(3, "Sending DoPing command to " +
                                "SMA_Agent.\n");
                oWorkerThread.dispatchWork(oWork);

                /* If succeeded, return success. */
                if (oWork.isWorkComplete())
                {
                    oWork = null;
                    oLog.write(3, "Sent DoPing command to " +
                                    "SMA_Agent.\n");
                    
                    return 0;
                }

                /* If failed, reset agent details and try again. */
                else
                {
                    /* Re-acquire agent. */
                    if (false == connectToAgent())
                    {
                        oLog.write(0, "Error: unable to connect to " +
                                        "agent.\n");
                        return -1;
                    }
                    else
                    {
                        oLog.write(3, "Connection established with agent.\n");
                    }

                    /* Construct new work unit. */
                    oWork =
                       new SMA_ClientWork(2, oAgent,
                                          null, I_oPE, null, oLog);

                    /* Dispatch work unit to worker. */
                    oLog.write(3, "Sending DoPing command to " +
                                    "SMA_Agent.\n");
                    // This unit carries the oAgent that connectToAgent just refreshed.
                    oWorkerThread.dispatchWork(oWork);

                    /* If that succeeded, return success. */
                    if (oWork.isWorkComplete())
                    {
                        oWork = null;
                        oLog.write(3, "Sent DoPing command to " +
                                        "SMA_Agent.\n");
                        
                        return 0;
                    }

                    /* If that failed, return failure. */
                    else
                    {
                        oLog.write(1, "Error: unable to connect to " +
                                         "agent.\n");
                        oWork = null;
                        return -1;
                    }
                }
            }
            /* We should not ever get here, but it is not an
             * inconceivable possibility. */
            catch (Exception e)
            {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Returns 0 on success and -1 otherwise. When the fallback at the end runs, I_lMetrics must
     * not be null and must hold only CMN_MetricData values, or it throws.
     */
    public int AgentGetMetrics(Hashtable I_lMetrics)
    {
        /* It is possible the agent may have gone away and come back.
         * So check it first.  If behavior with the agent does not work
         * as expected, attempt to get the agent interface again. */
        if (null == oAgent)
        {
            /* Attempt to get agent's interface. */
            if (false == connectToAgent())
            {
                oLog.write(0, "Error: unable to connect to agent.\n");
            }
            else
            {
                oLog.write(3, "Connection established with agent.\n");
            }
        }
        
        if (null != oAgent)
        {
            oLog.write(3, "Non-null agent obtained.\n");

            /* Construct work unit. */
            SMA_ClientWork oWork = 
               new SMA_ClientWork(3, oAgent,
                                  null, null, I_lMetrics, oLog);

            try
            {
                /* Send work unit to worker thread. */
                oLog.write(3, "Sending GetMetrics command to " +
                                "SMA_Agent.\n");
                oWorkerThread.dispatchWork(oWork);
                // Logged once the dispatch returns, whether or not the agent answered.
                oLog.write(3, "Sent GetMetrics command to " +
                                "SMA_Agent.\n");

                /* If succeeded, return success. */
                if (oWork.isWorkComplete())
                {
                    this.lMetrics = oWork.getMetrics();
                    oWork = null;

                    return 0;
                }

                /* If failed, reset agent details and try again. */
                else
                {
                    /* Re-acquire agent. */
                    if (false == connectToAgent())
                    {
                        oLog.write(0, "Error: unable to connect to " +
                                        "agent.\n");
                        oWork = null;

                        // This path and the one after the retry return the caller's table without
                        // marking loads -1; only the fallback below marks them.
                        this.lMetrics = I_lMetrics;

                        return -1;
                    }
                    else
                    {
                        oLog.write(3, "Connection established with agent.\n");
                    }

                    /* Construct new work unit. */
                    oWork =
                       new SMA_ClientWork(3, oAgent,
                                          null, null, I_lMetrics, oLog);

                    /* Dispatch work unit to worker. */
                    oLog.write(3, "Sending GetMetrics command to " +
                                    "SMA_Agent.\n");
                    oWorkerThread.dispatchWork(oWork);
                    oLog.write(3, "Sent GetMetrics command to " +
                                    "SMA_Agent.\n");

                    /* If that succeeded, return success. */
                    if (oWork.isWorkComplete())
                    {
                        this.lMetrics = oWork.getMetrics();
                        oWork = null;

                        return 0;
                    }

                    /* If that failed, return failure. */
                    else
                    {
                        oWork = null;

                        this.lMetrics = I_lMetrics;

                        return -1;
                    }
                }
            }
            /* We should not ever get here, but it is not an
             * inconceivable possibility. */
            catch (Exception e)
            {
            }
        }

        /* If all else fails, set the default failure values for the list.*/
        Enumeration
           lMetricList;

        // Reached when no agent reference could be had or an exception was caught. Loads are set
        // to -1 in place, so the caller's own table changes.
        lMetricList = I_lMetrics.elements();

        /* Access each metric element. */
        while (lMetricList.hasMoreElements())
        {
            /* Get a CMN_MetricData object. */
            CMN_MetricData
               oMetricData =
                  (CMN_MetricData) lMetricList.nextElement();

            /* Set a load of -1 = unknown. */
            oMetricData.setMetricLoad(-1);
        }

        this.lMetrics = I_lMetrics;

        /* Return failure. */
        return -1;
    }

    /**
     * Checks only that a reference is held, so a stale non-null reference still gives true without
     * contacting the agent. A null reference triggers one reconnect attempt.
     */
    public boolean ConnectionIsGood()
    {
        if (null == oAgent)
        {
            oLog.write(3, "Agent interface == null in ConnectionIsGood method.\n");
            /* Attempt to get agent's interface. */
            if (false == connectToAgent())
            {
                oLog.write(0, "Error: unable to connect to agent.\n");
                return false;
            }
        }

        return true;
    }
}
