package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_PortNum;
import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.manager.MGR_MetricTE;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;

/*
 * Advisor that reads load values from WLM agents and reports
 * the normalized loads to the Manager.
 */

public class ADV_wlm extends ADV_Base
      implements ADV_MethodInterface, ADV_AdvisorVersionInterface, CMN_Interface
{
    String COPYRIGHT = "(C) Copyright IBM Corporation 1998. All Rights Reserved.\n";

    // ----- Constants -----
    public static final int RC_SUCCESS = 0;
    public static final int RC_ERROR = -1;
    public static final int RC_NO_HOSTS = -2;


    // constructor - advisor name, advisor version, ..., won't close connection
    public ADV_wlm()
    {
        super("WLM", " Version: 04.00.01.00 - 11/01/2001-11:05:00-EST", 10007, 7, "", false);
        setAdvisor(this);
    }

    public void
    ADV_AdvisorInitialize()
    {
        initializeAllLoads();
    }

    public RMI_ResponseVector
    report()
    {
        RMI_ResponseVector srvResp = new RMI_ResponseVector();

        // Same standby condition as advise(); while it holds, the report says standby and lists no
        // hosts.
        if ((SRV_ConfigServer.iModality == 0) &&
            (SRV_ConfigServer.HaMonitor.isSingleFsmStandby()))
        {
            srvResp.addInfo("ADV_REPORT_STANDBY");
        } else
        {
            // no metric port is used
            int iDummyMetricPort = -1;
            MGR_HostTE hTE;
            ADV_wlmInfo wI;
            // An empty host table gives the empty report instead of a header with no entries.
            Enumeration hostElements = SRV_ConfigServer.TheHostTable._ht.elements();
            if (hostElements.hasMoreElements())
            {
                // report header
                srvResp.addInfo("ADV_REPORT_HEADER",
                      getAdvisorName(), String.valueOf(iDummyMetricPort));
                // cycle through hosts (servers)
                while (hostElements.hasMoreElements())
                {
                    hTE = (MGR_HostTE)hostElements.nextElement();
                    wI = hTE.getWlmInfo();
                    // report line
                    srvResp.addInfo("ADV_REPORT_ENTRY",
                          new String("NOT_APPLICABLE"),  // unknown port
                          hTE.getAddress(),              // address (name or ip)
                          true == wI.bLoadValid ?        // a value < 0 indicates an invalid load
                          String.valueOf(wI.iLoadNorm) : String.valueOf(iDummyMetricPort));
                } // end of - cycle through hosts (servers)
                srvResp.addDebug("\n"); // assure new line after report
            } else
            {
                srvResp.addInfo("ADV_REPORT_EMPTY");
            } // end of - else there are no Hosts, empty report
        }

        return(srvResp);
    }
    
    // Contact all host load agents & refresh the raw loads.
    public int 
    getLoads()
    {
        Socket mySocket = null;
        BufferedReader in = null;
        Date now = null;
        String rawLoadString;
        int rawLoad = 0;
        boolean bValidLoad = false;
        ADV_wlmInfo wI = null;
        Enumeration eHosts = null;
        InetAddress myIP = null;
        String hostAddress = null;
        int hReachable = 0;
        MGR_HostTE hTE = null;

        eHosts = SRV_ConfigServer.TheHostTable._ht.elements();
        if (true == eHosts.hasMoreElements())
        {
            while (true == eHosts.hasMoreElements())
            {
                // Each host starts without a valid load.
                bValidLoad = false;

                // Get the servers host data.
                hTE = (MGR_HostTE)eHosts.nextElement();
                wI = hTE.getWlmInfo();
                hostAddress = hTE.getAddress();
                hReachable = hTE.getReachable();

                // Check to see if the host is reachable.
                if (2 == hReachable)
                {
                    // Host is not reachable.

                    // Prepare structure for not-reachable server.
                    wI.iLoadRaw = 0;
                    wI.iLoadNorm = 0;
                    wI.dLoadTimestamp = null;
                    wI.bLoadValid = false;

                    if (3 <= getLogLevel())
                    {
                        LOGMSG(3, "WLM: ",
                              "WLM agent is not reachable (per Reach Advisor).\n" +
                              "Marking server not valid." + "\n" +
                              "  Address ..... " + hostAddress + "\n" +
                              "  WLM Port .... " + getAdviseOnPort() + "\n" +
                              "  Reachability. " + hTE.getReachableString(hReachable) +
                              "\n");
                    } // end of - log error
                    // An unreachable host is not contacted in this cycle and stays not valid until
                    // a later cycle reads a load from it.
                    continue;
                } // end of - check to see if the host is reachable

                // Connect to host agent.
                try
                {
                    // Assemble internet address.
                    myIP = CMN_AddressTable.getInetAddress(hostAddress);
                    if (5 <= getLogLevel())
                    {
                        LOGMSG(5, "WLM: ", "Connecting to WLM agent." + "\n" +
                              "  Address ..... " + myIP + "\n" +
                              "  WLM Port .... " + getAdviseOnPort() + "\n" +
                              "  Reachability. " + hTE.getReachableString(hReachable) +
                              "\n");

                    } // end - dbg - log

                    // Establish socket to WLM agent.
                    mySocket = new Socket(myIP,                 // target IP address
                          getAdviseOnPort());  // WLM port number

                    // Open reader to read load string.
                    in = new BufferedReader (new InputStreamReader (mySocket.getInputStream ()));
                    // The read timeout is in milliseconds and follows the advise interval, so an
                    // interval of 7 seconds gives 7000 ms; it applies to the read below, and a
                    // read that times out throws, so the outer catch marks the host not valid.
                    mySocket.setSoTimeout(1000 * getInterval());

                    // Read load string.
                    rawLoadString = in.readLine();
                    if (5 <= getLogLevel())
                    {
                        LOGMSG(5, "WLM: ", "Received load string: >>>" +
                              rawLoadString + "<<<");
                    }

                    // Convert load string to integer.
                    if (null != rawLoadString)
                    {
                        // An empty line, or a null from end of stream, leaves bValidLoad false, so
                        // the host is marked not valid below.
                        if (0 < rawLoadString.length())
                        {
                            // Try to convert load string to integer.
                            rawLoad = new Integer(rawLoadString).intValue();
                            // A line that is not a plain decimal integer, such as "42 " or "abc",
                            // makes the conversion throw NumberFormatException, so this line is
                            // skipped and the outer catch marks the host not valid.
                            bValidLoad = true;
                        } // end of - string has length
                    } // end of - string does not equal null

                    // Close socket.
                    try
                    {
                        mySocket.close();
                    } catch (Exception exe)
                    {}

                    now = new Date();

                    // Check to see if we have received a valid load.
                    if (true == bValidLoad)
                    {
                        // Set status for server with valid load.
                        wI.iLoadRaw = rawLoad;
                        // Only the raw load and its timestamp are set here; iLoadNorm is set later
                        // by normalizeLoads().
                        wI.dLoadTimestamp = now;
                        wI.bLoadValid = true;
                        if (5 <= getLogLevel())
                        {
                            LOGMSG(5, "WLM: ", "Received load value: " + wI.iLoadRaw + "\n");
                        }
                    } else
                    {
                        // Prepare structure for server with invalid load.
                        wI.iLoadRaw = 0;
                        wI.iLoadNorm = 0;
                        wI.dLoadTimestamp = null;
                        wI.bLoadValid = false;
                        if (3 <= getLogLevel())
                        {
                            LOGMSG(3, "WLM: ", "Error: received invalid load value >>>" +
                                  rawLoadString + "<<<" + "\n" + "Marking server not valid." + "\n");
                        }
                    } // end of - load is valid
                } catch (Exception exWLM)
                {
                    // Close socket.
                    if (null != mySocket)
                    {
                        try
                        {
                            mySocket.close();
                        } catch (Exception exe)
                        {}
                    }

                    // Prepare structure for server with WLM socket exception.
                    wI.iLoadRaw = 0;
                    wI.iLoadNorm = 0;
                    wI.dLoadTimestamp = null;
                    wI.bLoadValid = false;
                    if (3 <= getLogLevel())
                    {
                        LOGMSG(3, "WLM: ", "Error with WLM socket:" + "\n" +
                              exWLM + "\n" + "Marking server not valid." + "\n");
                    }
                } // end of - try

            } // end of - cycle through hosts in HostTable
            // Returns RC_SUCCESS even when every host failed; failures are recorded per host only,
            // in bLoadValid.
            return(RC_SUCCESS);
        } else
        {
            // The host table is empty.
            if (3 <= getLogLevel())
            {
                LOGMSG(3, "WLM: ", "No WLM agents to advise upon." + "\n");
            } // end of - log
            // RC_NO_HOSTS makes advise() skip normalizing and sending loads for this cycle.
            return(RC_NO_HOSTS);
        } // end of - else host table is empty
    }

    // Normalize the all the loads to a least-loaded-wins scheme.
    public int 
    normalizeLoads()
    {
        Enumeration eHosts = null;
        MGR_HostTE hTE = null;
        ADV_wlmInfo wI = null;
        // Starting min at MAX_VALUE and max at MIN_VALUE lets the first valid load set both
        // bounds.
        int minRawLoad = Integer.MAX_VALUE;
        int maxRawLoad = Integer.MIN_VALUE;
        int rawLoadSum = 0;
        int numValidLoads = 0;

        eHosts = SRV_ConfigServer.TheHostTable._ht.elements();
        if (true == eHosts.hasMoreElements())
        {
            // Check raw loads to see which ones and how many have valid status & get minimum and maximum value.
            while (eHosts.hasMoreElements())
            {
                hTE = (MGR_HostTE)eHosts.nextElement();
                wI = hTE.getWlmInfo();
                // Check to see if this load is valid.
                if (false == wI.bLoadValid)
                {
                    continue; // skip to next host
                }
                ;
                // Gather info on this valid load.
                numValidLoads++;                        // add 1 valid load
                if (wI.iLoadRaw > maxRawLoad)           // pick up max
                    maxRawLoad = wI.iLoadRaw;
                if (wI.iLoadRaw < minRawLoad)           // pick up min
                    minRawLoad = wI.iLoadRaw;
            }
            // If valid loads exist, normalize the loads to a least-loaded-wins scheme.
            if (1 <= numValidLoads)
            {
                if (3 <= getLogLevel())
                {
                    LOGMSG(3, "WLM: ", "Normalizing loads:" + "\n" +
                          "  Number valid loads .... " + numValidLoads + "\n" +
                          "  Max raw load value .... " + maxRawLoad + "\n" +
                          "  Min raw load value .... " + minRawLoad + "\n");
                }

                /*
                 * Load calculation is simply: Newload = X - Oldload where X = MIN + MAX
                 * Loads at or above the maximum old load become the minimum old load.
                 * Loads at or below the minimum old load become the maximum old load.
                 */
                rawLoadSum = maxRawLoad + minRawLoad;
                // With one valid load, or with all valid loads equal, min equals max and each
                // valid host gets its raw load back as its normalized load.
                eHosts = SRV_ConfigServer.TheHostTable._ht.elements();
                // This pass covers every host, valid or not, but only hosts with bLoadValid set
                // are shown by report() and sent by sendLoadsToManager().
                while (eHosts.hasMoreElements())
                {
                    hTE = (MGR_HostTE)eHosts.nextElement();
                    wI = hTE.getWlmInfo();
                    // Mirrors each load around the midpoint of the valid range, so the least
                    // loaded host gets the highest value: with min 10 and max 50, a raw load of 20
                    // becomes 40, 10 becomes 50 and 50 becomes 10.
                    if (wI.iLoadRaw >= maxRawLoad)
                    {
                        wI.iLoadNorm = minRawLoad;
                    } else if (wI.iLoadRaw <= minRawLoad)
                    {
                        wI.iLoadNorm = maxRawLoad;
                    } else
                    {
                        // This load is not an extreme load, so normalize it.
                        wI.iLoadNorm = rawLoadSum - wI.iLoadRaw;
                    }
                }
            } // end of - if at least 1 valid load
            else
            {
                if (3 <= getLogLevel())
                {
                    LOGMSG(3, "WLM: ", "No valid loads available for normalizing." + "\n");
                }
            }
        } else
        {
            // No loads in HostTable.
            numValidLoads = 0;
            if (3 <= getLogLevel())
            {
                LOGMSG(3, "WLM: ", "No loads to normalize." + "\n");
            }
        } // end of - else no loads in HostTable
        // Returns the number of valid loads; advise() sends loads to the Manager only when this is
        // above zero.
        return(numValidLoads);
    }

    // Load the Metric Table with the valid loads from the Host Table.
    public int 
    sendLoadsToManager()
    {
        int numLoadsReported = 0;
        Enumeration eHosts = null;
        MGR_MetricTE mTE = null;

        eHosts = SRV_ConfigServer.TheHostTable._ht.elements();
        if (true == eHosts.hasMoreElements())
        {
            /*
             * Use nonexistent Metric port (-1).
             */
            mTE = new MGR_MetricTE(new CMN_PortNum(-1));

            // Cycle through host table.
            MGR_HostTE hTE = null;
            ADV_wlmInfo wI = null;

            while (eHosts.hasMoreElements())
            {
                hTE = (MGR_HostTE)eHosts.nextElement();
                wI = hTE.getWlmInfo();
                if (true == wI.bLoadValid)
                {
                    numLoadsReported++;
                    mTE.addMetric(hTE.getAddress(),      // host name
                          null,                       // no metric qualifier
                          wI.iLoadNorm);             // load adjust value
                }
            }

            // Update MetricTable.
            MGR_Manager.TheMetricTable.update(mTE);

            // Log the load values sent to the Manager.
            if (5 <= getLogLevel())
            {
                LOGMSG(5, "WLM: ", "MetricTable has been updated.\n" +
                      mTE);
            }
            // Abbreviated metric report using MRH's layout
            else if (3 <= getLogLevel())
            {
                LOGMSG(3, "MRH: ", "\n" +
                      "MetricTable has been updated." + "\n" +
                      "Metric Port ..... " + "-1" + "\n" +
                      "Metrics ......... " + numLoadsReported + "\n");
            }
        } else
        {
            // There are no loads to report.
            if (3 <= getLogLevel())
            {
                LOGMSG(3, "WLM: ", "No loads to report to the Manager." + "\n");
            } // end of - log
        } // end of - else there are NO loads
        return(numLoadsReported);
    }

    public int
    getLoad(int index, ADV_Thread agent)
    {
        return(0); //dummy call to properly implement the ADV_MethodInterface
    }

    public int
    initializeAllLoads()
    {
        Enumeration eHosts = null;
        ADV_wlmInfo wI = null;

        eHosts = SRV_ConfigServer.TheHostTable._ht.elements();
        while (eHosts.hasMoreElements())
        {
            wI = ((MGR_HostTE)eHosts.nextElement()).getWlmInfo();
            wI.initialize();
        }
        return(RC_SUCCESS);
    }

    void advise()
          throws InterruptedException
    {
        if (5 <= getLogLevel())
        {
            LOGMSG(5, "WLM: ", "Running.\n");
        }
        // Each cycle sleeps first, so the first poll happens one interval after start; the loop
        // ends when the advisor is stopped or the sleep is interrupted.
        while (!getStopSignal())
        {
            // Sleep for configured interval.
            Thread.sleep(1000 * getInterval());

            if (3 <= getLogLevel())
            {
                LOGMSG(3, "WLM: ", "Starting a new advise cycle.\n");
            }

            // While this machine is the standby, no agents are contacted and the Manager gets no
            // new loads.
            if ((SRV_ConfigServer.iModality == 0) &&
                (SRV_ConfigServer.HaMonitor.isSingleFsmStandby()))
            {
                // We are the HA backup.
                if (3 <= getLogLevel())
                {
                    LOGMSG(3, "WLM: ", "Skipping cycle because we are the HA backup machine.\n");
                }
                continue; // skip to next cycle
            }

            if (RC_SUCCESS == getLoads())
            {
                if (0 < normalizeLoads())
                {
                    sendLoadsToManager();
                }
            } //end of - if getLoads was successful


            // Build the load report; the result is not used.
            if (5 <= getLogLevel())
            {
                report();
            }

        } // end of - for all time
    }

    public void
    run()
    {
        try
        {
            advise();
        } catch (InterruptedException exInt)
        {
            if (0 <= getLogLevel())
            {
                LOGMSG(0, "WLM: ", "Advisor sleep interrupted.\n");
            } // end of 'if sev <= iLogLevel'
        } // end of try/catch block

        // Reached after advise() ends (stop or interrupt); the advisor is removed from the advisor
        // table before it is marked uninitialized.
        SRV_ConfigServer.TheAdvisorTable.removeAdvisor(getAdvisorName(),
              getClusterPort(),
              true, true);

        if (0 <= getLogLevel())
        {
            LOGMSG(0, "WLM: ", "Advisor destroyed.\n");
        }

        setUnInitialized();
    }
}
