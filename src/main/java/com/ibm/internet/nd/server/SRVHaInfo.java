package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * High availability record of one state machine, filled in by the executor's getHAInfo.
 * Before the call haFsmAddress selects the state machine (-1 primary, 0 backup); the call
 * overwrites it with that state machine's address. Addresses are kept as ints (CMN_IpAddr form).
 * Sent to the GUI inside RMI_HighAvail.
 */
public class SRVHaInfo implements Serializable, SRV_HaInterface
{
    public static final int MAX_HB    = 32;
    public static final int MAX_REACH = 32;

    public int haFsmAddress;     // in: -1 primary / 0 backup; out: address of the state machine
    public int haFsmMode;        // 0 none, 1 single, 2 mutual
    public int haState;          // 0 idle .. 6 no executor
    public int haSubstate;       // 0 not synchronized, 1 synchronized, 2 sync in, 3 sync out
    public int haRole;           // 0 primary, 1 backup, 2 both
    public int haStrategy;       // 0 auto, 1 manual
    public int haPort;           // heartbeat port

    public int   haHBCount;
    public int[] haLocal_Address  = new int[MAX_HB];
    public int[] haRemote_Address = new int[MAX_HB];

    public int   haReachCount;
    public int[] haAddress        = new int[MAX_REACH];
    public int[] haMask           = new int[MAX_REACH];
    public int[] haType           = new int[MAX_REACH];
    public int[] haAddress_status = new int[MAX_REACH]; // 0 unknown, 1 reachable, 2 unreachable

    public SRVHaInfo()
    {
        haFsmAddress = NDR_FSM_ADDR_PRI;
    }

    /**
     * The other end of the first heartbeat that has sAddress as one of its ends, or null.
     */
    public String getHbPartnerAddress(String sAddress)
    {
        for (int i = 0; i < haHBCount; i++)
        {
            if (CMN_IpAddr.printAddress(haLocal_Address[i]).equals(sAddress))
                return CMN_IpAddr.printAddress(haRemote_Address[i]);
            if (CMN_IpAddr.printAddress(haRemote_Address[i]).equals(sAddress))
                return CMN_IpAddr.printAddress(haLocal_Address[i]);
        }
        return null;
    }

    /**
     * Index of the reach target sTarget (name or address); haReachCount when it is not a target,
     * haReachCount + 1 when it does not resolve.
     */
    public int findReach(String sTarget)
    {
        int iAddr;
        try
        {
            iAddr = CMN_AddressTable.getIntAddress(sTarget);
        }
        catch (UnknownHostException e)
        {
            return haReachCount + 1;
        }
        for (int i = 0; i < haReachCount; i++)
        {
            if (haAddress[i] == iAddr)
                return i;
        }
        return haReachCount;
    }

    /**
     * Index of the heartbeat between sFirst and sSecond (either way round); haHBCount when there
     * is none, haHBCount + 1 when sFirst does not resolve, haHBCount + 2 when sSecond does not.
     */
    public int findHB(String sFirst, String sSecond)
    {
        int iFirst, iSecond;
        try
        {
            iFirst = CMN_AddressTable.getIntAddress(sFirst);
        }
        catch (UnknownHostException e)
        {
            return haHBCount + 1;
        }
        try
        {
            iSecond = CMN_AddressTable.getIntAddress(sSecond);
        }
        catch (UnknownHostException e)
        {
            return haHBCount + 2;
        }
        for (int i = 0; i < haHBCount; i++)
        {
            if (((haLocal_Address[i] == iFirst) && (haRemote_Address[i] == iSecond)) ||
                ((haLocal_Address[i] == iSecond) && (haRemote_Address[i] == iFirst)))
                return i;
        }
        return haHBCount;
    }

    public Vector getHbSourceVector()
    {
        return addressVector(haLocal_Address, haHBCount);
    }

    public Vector getHbDestVector()
    {
        return addressVector(haRemote_Address, haHBCount);
    }

    public Vector getReachVector()
    {
        return addressVector(haAddress, haReachCount);
    }

    /**
     * The first iCount addresses of aiAddress in dotted form.
     */
    private static Vector addressVector(int[] aiAddress, int iCount)
    {
        Vector v = new Vector();
        for (int i = 0; i < iCount; i++)
            v.addElement(CMN_IpAddr.printAddress(aiAddress[i]));
        return v;
    }

    public Vector getReachStatusVector()
    {
        Vector v = new Vector();
        for (int i = 0; i < haReachCount; i++)
            v.addElement(Integer.valueOf(haAddress_status[i]));
        return v;
    }

    /**
     * Status of this state machine, for "highavailability status".
     */
    public RMI_ResponseVector printFsmStatus()
    {
        RMI_ResponseVector response = new RMI_ResponseVector();
        String sRole = (NDR_FSM_MODE_MUTUAL == haFsmMode)
                       ? SRV_hafsm.getRoleString(CMN_Interface.HA_MUTUAL_ROLE) : SRV_hafsm.getRoleString(haRole);
        response.addInfo("HA_STATUS_FSM",
                         CMN_IpAddr.printAddress(haFsmAddress),
                         SRV_hafsm.getModeString(haFsmMode),
                         sRole,
                         SRV_hafsm.getStrategyString(haStrategy),
                         SRV_hafsm.getStateString(haState),
                         SRV_hafsm.getSubstateString(haSubstate),
                         String.valueOf(haPort));
        return response;
    }

    /**
     * Heartbeats and reach targets with their status, for "highavailability status".
     */
    public RMI_ResponseVector printHB_ReachStatus()
    {
        RMI_ResponseVector response = new RMI_ResponseVector();
        response.addInfo("HA_STATUS_HEARTBEATS", String.valueOf(haHBCount));
        for (int i = 0; i < haHBCount; i++)
            response.addInfo("HA_STATUS_HEARTBEAT",
                             CMN_IpAddr.printAddress(haLocal_Address[i]),
                             CMN_IpAddr.printAddress(haRemote_Address[i]));
        response.addInfo("HA_STATUS_REACHES", String.valueOf(haReachCount));
        for (int i = 0; i < haReachCount; i++)
            response.addInfo("HA_STATUS_REACH",
                             CMN_IpAddr.printAddress(haAddress[i]),
                             getReachStatusString(haAddress_status[i]));
        return response;
    }

    static String getReachStatusString(int iStatus)
    {
        switch (iStatus)
        {
            case 1:  return "Reachable";
            case 2:  return "Unreachable";
            default: return "Unknown";
        }
    }

    /**
     * One-line summary for the logs.
     */
    public String logString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("FSM=").append(CMN_IpAddr.printAddress(haFsmAddress))
          .append(" mode=").append(haFsmMode)
          .append(" state=").append(haState)
          .append(" substate=").append(haSubstate)
          .append(" role=").append(haRole)
          .append(" strategy=").append(haStrategy)
          .append(" port=").append(haPort)
          .append(" hb=").append(haHBCount);
        for (int i = 0; i < haHBCount; i++)
            sb.append(" ").append(CMN_IpAddr.printAddress(haLocal_Address[i]))
              .append("-").append(CMN_IpAddr.printAddress(haRemote_Address[i]));
        sb.append(" reach=").append(haReachCount);
        for (int i = 0; i < haReachCount; i++)
            sb.append(" ").append(CMN_IpAddr.printAddress(haAddress[i]))
              .append("(type ").append(haType[i])
              .append(", status ").append(haAddress_status[i]).append(")");
        return sb.toString();
    }

    /**
     * Multi-line dump for the executor's debug report.
     */
    public String ToString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("FSM address ................... ").append(CMN_IpAddr.printAddress(haFsmAddress)).append("\n")
          .append("Mode .......................... ").append(SRV_hafsm.getModeString(haFsmMode)).append("\n")
          .append("State ......................... ").append(SRV_hafsm.getStateString(haState)).append("\n")
          .append("Substate ...................... ").append(SRV_hafsm.getSubstateString(haSubstate)).append("\n")
          .append("Role .......................... ").append(SRV_hafsm.getRoleString(haRole)).append("\n")
          .append("Strategy ...................... ").append(SRV_hafsm.getStrategyString(haStrategy)).append("\n")
          .append("Port .......................... ").append(haPort).append("\n")
          .append("Heartbeats .................... ").append(haHBCount).append("\n");
        for (int i = 0; i < haHBCount; i++)
            sb.append("  ").append(CMN_IpAddr.printAddress(haLocal_Address[i]))
              .append(" <-> ").append(CMN_IpAddr.printAddress(haRemote_Address[i])).append("\n");
        sb.append("Reach targets ................. ").append(haReachCount).append("\n");
        for (int i = 0; i < haReachCount; i++)
            sb.append("  ").append(CMN_IpAddr.printAddress(haAddress[i]))
              .append(" mask ").append(CMN_IpAddr.printAddress(haMask[i]))
              .append(" type ").append(haType[i])
              .append(" ").append(getReachStatusString(haAddress_status[i])).append("\n");
        return sb.toString();
    }
}
