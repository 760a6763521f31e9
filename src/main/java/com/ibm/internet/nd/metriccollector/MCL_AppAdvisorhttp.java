package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.consultant.CSL_Target;
import com.ibm.internet.nd.consultant.CSL_TargetSet;

public class MCL_AppAdvisorhttp extends MCL_AppAdvisor implements ADV_Interface
{
    // Most of the work is done by MCL_AppAdvisor; this class only builds the
    // HTTP request and checks the response.
    //
    /** Advisor type name: "http" */
    public static final String MCL_ADV_HTTP_NAME = "http";

    static final String MCL_ADV_IPC_HEAD = "HEAD / HTTP/1.0\r\nAccept: */*\r\nUser-Agent: IBM_Load_Balancer_HTTP_Advisor\r\n\r\n";

    static final String MCL_ADV_IPC_HEAD_END = "\r\nAccept: */*\r\nUser-Agent: IBM_Load_Balancer_HTTP_Advisor\r\n\r\n";

    // ------------------------------------------------------
    public MCL_AppAdvisorhttp()
    {
        super(" Version: 08.00.00.12 - 12/02/2015-00:18:55-CST", false);

        _sMCL_Name = MCL_ADV_HTTP_NAME;
    }

    // ------------------------------------------------------
    //  ADV_AdvisorInitialize()
    // ------------------------------------------------------
    /**
     * Overridden default ADV_AdvisorInitialize method does nothing.
     */
    public void ADV_AdvisorInitialize()
    {
    }

    // ------------------------------------------------------
    // requestAndResponseStrIsApplicable()
    // ------------------------------------------------------
    /**
     * Overridden boolean requestAndResponseStrIsApplicable method returns true. This
     * Advisor can use a request or response metric: if the request string is set it is
     * sent instead of the default HEAD request, and if the response string is set it
     * must appear in the response.
     * @return boolean
     */
    public boolean requestAndResponseStrIsApplicable()
    {
        return true;
    }

    // ------------------------------------------------------
    // getSleepFudgeFactor()
    // ------------------------------------------------------
    protected int getSleepFudgeFactor()
    {
        return 17;
    }

    // ------------------------------------------------------
    protected String getKeyFor(CSL_TargetSet _oTargetSet, CSL_Target oTarget)
    {
        // The request and response strings are part of the key, so the same address and port with
        // different strings gives a different key.
        String sKey = oTarget.getIpAddrPort() + ":"
                + _oTargetSet.getMetric(MCL_AppAdvisorhttp.MCL_ADV_HTTP_NAME).getRequestString() + ":"
                + _oTargetSet.getMetric(MCL_AppAdvisorhttp.MCL_ADV_HTTP_NAME).getResponseString();

        return sKey;
    }

    // ------------------------------------------------------
    public int getLoad(int iCnt)
    {
        if(logLevel(5))
        {
            log("MCL_AppAdvisorhttp.getLoad(" + iCnt + ").\n");
        }

        int iTmp = 0;

        // The load stays -1 if nothing is received or the expected text is missing.
        int iVal = -1; // down
        String sVal = "";

        //if user specified a different request
        StringBuffer ipc = new StringBuffer(_oTargetSet.getMetric(MCL_ADV_HTTP_NAME).getRequestString());
        if (0 < ipc.length())
        {
            //turn each literal "\r\n" sequence into a real CR LF
            int iRN = 0;
            
            // Each literal four-character backslash-r-backslash-n typed by the user becomes a real
            // CR LF. The search restarts from the beginning each time, and each replacement
            // shortens the buffer by two, so the loop ends. For example, "GET /a HTTP/1.0\r\nHost:
            // x" typed with backslashes becomes two lines.
            iRN = ipc.toString().indexOf("\\r\\n");
            while (iRN != -1)
            {
                ipc = ipc.replace(iRN, iRN + 4, "\r\n");
                iRN = ipc.toString().indexOf("\\r\\n");
            }

            // The fixed headers and the final blank line are appended, so the request string
            // should hold the request line and any extra headers without a trailing CR LF.
            // Otherwise the header block would end before Accept.
            sVal = ipc + MCL_ADV_IPC_HEAD_END;
        }
        else
        {
            sVal = MCL_ADV_IPC_HEAD;
        }
        
        if(logLevel(5))
        {
            log("MCL_AppAdvisorhttp.getLoad() sending request: "+sVal+".\n");
        }

        super.send(sVal);

        StringBuffer buf = new StringBuffer("");

        iTmp = super.receive(buf);

        if (iTmp >= 0) // received a response
        {
            sVal = new String(_oTargetSet.getMetric(MCL_ADV_HTTP_NAME).getResponseString());

            //If the response string is empty, assume response is good
            if(sVal.equals(""))
            {
                // Any response at all counts as up, because the status line is never checked.
                iVal = 0;
            }
            else
            {
                //otherwise the expected response string must appear in the response
                if(0 <= buf.toString().indexOf(sVal))
                {
                    iVal = 0;
                }
            }
        }

        if(logLevel(5))
        {
            log("MCL_AppAdvisorhttp.getLoad() returning load of "+iVal+".\n");
        }

        return iVal;
    }
    // ------------------------------------------------------
    public String toString()
    {
        String sTmp = "MCL_AppAdvisorhttp, _sMCL_Name=" + _sMCL_Name + "\n";
        return sTmp;
    }
}
