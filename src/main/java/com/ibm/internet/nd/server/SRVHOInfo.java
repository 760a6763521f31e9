package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_Utilities;

/**
 * Half-open connection record.
 *
 * new SRVHOInfo() reads the executor's half-open counts (getHalfOpenInfo fills hoCount and the
 * ho* arrays: cluster address, port, number of half-open connections) and checkHalfOpens compares
 * them with each port's maxhalfopen: going over the limit runs the halfOpenAlert script once,
 * coming back under it runs halfOpenAlertDone.
 *
 * new SRVHOInfo(0) is empty; doAttackingAddrsReport asks the executor for the client addresses
 * holding half-open connections on one port (getAttackingAddrs fills aaCount and the aa* arrays:
 * address, number of half-open connections, average age in seconds) and keeps the summary.
 *
 * Both write to their own log, halfOpen.log in the log directory.
 */
public class SRVHOInfo
{
    public static final int MAX_PORTS = 1024;

    private static CMN_Log oLog = null;

    // filled by getHalfOpenInfo
    public int   hoCount = 0;
    public int[] hoClusterAddress;
    public int[] hoPort;
    public int[] hoNumHalfOpen;

    // set before and filled by getAttackingAddrs
    public int   aaClusterAddress = 0;
    public int   aaCount = 0;
    public int[] aaAddress;
    public int[] aaNumHalfOpen;
    public int[] aaHalfOpenTime;

    private int  iRc = 0;
    private int  iTotalHalfOpen = 0;
    private int  iLargestNumHalfOpen = 0;
    private int  iAverageNumHalfOpen = 0;
    private int  iAverageHalfOpenTime = 0;

    public SRVHOInfo()
    {
        hoClusterAddress = new int[MAX_PORTS];
        hoPort = new int[MAX_PORTS];
        hoNumHalfOpen = new int[MAX_PORTS];
        iRc = SRV_ConfigServer.api.getHalfOpenInfo(this);
        if (0 != iRc)
            hoCount = 0;
    }

    public SRVHOInfo(int iCount)
    {
        hoCount = iCount;
        hoClusterAddress = new int[iCount];
        hoPort = new int[iCount];
        hoNumHalfOpen = new int[iCount];
    }

    //--------------------------------------------------------------------------
    //  log
    //--------------------------------------------------------------------------

    private static synchronized CMN_Log getLog()
    {
        if (null == oLog)
        {
            int iLevel = (null != SRV_ConfigServer.Log) ? SRV_ConfigServer.Log.getLogLevel() : 1;
            oLog = new CMN_Log(SRV_ConfigServer.sLogDir + "halfOpen.log", 1024 * 1024, iLevel);
        }
        return oLog;
    }

    private static void LOGMSG(int level, String data)
    {
        getLog().write(level, "HOI: " + data + "\n");
    }

    public static void setLogLevel(int level)
    {
        getLog().setLogLevel(level);
    }

    public static boolean setLogSize(int size)
    {
        return getLog().setLogSize(size);
    }

    public static String getLogFileName()
    {
        return getLog().getLogFilename();
    }

    public static int getLogSize()
    {
        return getLog().getCurrentLogSize();
    }

    //--------------------------------------------------------------------------
    //  half-open limits
    //--------------------------------------------------------------------------

    /**
     * Runs halfOpenAlert for a port that went over its maxhalfopen, and halfOpenAlertDone for a
     * port that came back under it after an alert.
     */
    public void checkHalfOpens()
    {
        if (0 != iRc)
        {
            LOGMSG(1, "Error from getHalfOpenInfo(). iRc = " + iRc);
            return;
        }
        for (int i = 0; i < hoCount; i++)
        {
            String sCluster = CMN_IpAddr.printAddress(hoClusterAddress[i]);
            CMNCluster oCluster = SRV_ConfigServer.TheExecutor.SelectCluster(sCluster);
            if (null == oCluster)
                continue;
            CMNPort oPort = (CMNPort) oCluster.PortTable.get(String.valueOf(hoPort[i]));
            if ((null == oPort) || (0 >= oPort.getMaxHalfOpen()))
                continue;

            String sArgs = sCluster + ":" + hoPort[i];
            if (hoNumHalfOpen[i] > oPort.getMaxHalfOpen())
            {
                if (false == oPort.calledHalfOpenAlertScript())
                {
                    LOGMSG(1, "Port " + sArgs + " has " + hoNumHalfOpen[i] +
                              " half-open connections, over the limit of " +
                              oPort.getMaxHalfOpen() + ".");
                    CMN_Utilities.callScript("halfOpenAlert", sArgs);
                    oPort.setCalledHalfOpenAlertScript(true);
                }
            }
            else if (true == oPort.calledHalfOpenAlertScript())
            {
                LOGMSG(1, "Port " + sArgs + " has " + hoNumHalfOpen[i] +
                          " half-open connections, back within the limit of " +
                          oPort.getMaxHalfOpen() + ".");
                CMN_Utilities.callScript("halfOpenAlertDone", sArgs);
                oPort.setCalledHalfOpenAlertScript(false);
            }
        }
    }

    //--------------------------------------------------------------------------
    //  attacking addresses
    //--------------------------------------------------------------------------

    /**
     * Reads the clients holding half-open connections on clusterAddress:port (at most
     * numHalfOpen of them), logs them and keeps the totals for the getters.
     */
    public void doAttackingAddrsReport(int clusterAddress, int port, int numHalfOpen)
    {
        int iMax = (0 < numHalfOpen) ? numHalfOpen : 0;
        aaClusterAddress = clusterAddress;
        aaCount = 0;
        aaAddress = new int[iMax];
        aaNumHalfOpen = new int[iMax];
        aaHalfOpenTime = new int[iMax];
        iTotalHalfOpen = 0;
        iLargestNumHalfOpen = 0;
        iAverageNumHalfOpen = 0;
        iAverageHalfOpenTime = 0;

        String sPort = CMN_IpAddr.printAddress(clusterAddress) + ":" + port;
        if (0 == iMax)
        {
            LOGMSG(3, "Attacking address report for " + sPort + ": no half-open connections.");
            return;
        }

        int rc = SRV_ConfigServer.api.getAttackingAddrs(this, iMax, port);
        if (0 != rc)
        {
            LOGMSG(1, "Error from getAttackingAddrs() for " + sPort + ". iRc = " + rc);
            aaCount = 0;
            return;
        }
        if (aaCount > iMax)
            aaCount = iMax;

        long lTime = 0;
        StringBuffer sb = new StringBuffer("Attacking address report for " + sPort + ":\n");
        for (int i = 0; i < aaCount; i++)
        {
            iTotalHalfOpen += aaNumHalfOpen[i];
            if (aaNumHalfOpen[i] > iLargestNumHalfOpen)
                iLargestNumHalfOpen = aaNumHalfOpen[i];
            lTime += (long) aaHalfOpenTime[i] * aaNumHalfOpen[i];
            sb.append("  ").append(CMN_IpAddr.printAddress(aaAddress[i]))
              .append(" half-open ").append(aaNumHalfOpen[i])
              .append(" age ").append(aaHalfOpenTime[i]).append("s\n");
        }
        if (0 < aaCount)
            iAverageNumHalfOpen = iTotalHalfOpen / aaCount;
        if (0 < iTotalHalfOpen)
            iAverageHalfOpenTime = (int) (lTime / iTotalHalfOpen);
        LOGMSG(1, sb.toString());
    }

    public int getNumAttackingAddrs()   { return aaCount; }
    public int getTotalHalfOpen()       { return iTotalHalfOpen; }
    public int getLargestNumHalfOpen()  { return iLargestNumHalfOpen; }
    public int getAverageNumHalfOpen()  { return iAverageNumHalfOpen; }
    public int getAverageHalfOpenTime() { return iAverageHalfOpenTime; }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("SRVHOInfo: rc=" + iRc + " ports=" + hoCount + "\n");
        for (int i = 0; i < hoCount; i++)
            sb.append("  ").append(CMN_IpAddr.printAddress(hoClusterAddress[i]))
              .append(":").append(hoPort[i])
              .append(" half-open ").append(hoNumHalfOpen[i]).append("\n");
        return sb.toString();
    }
}
