package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Utilities;

import java.util.Enumeration;

/**
 * One high availability state machine as seen from the server. The executor runs the heartbeats
 * and decides the state; each monitor cycle getHaState reads it (getHAInfo) and handleHaState
 * acts on the changes:
 *   active  - going active is deferred by one cycle (bDeferGoActive, the machine still counts as
 *             standby meanwhile); if it is still active on the next cycle, goActive is run,
 *   standby - goStandby is run,
 *   idle    - after an earlier goActive/goStandby, goInOp is run.
 * go(action) runs the action's script (CMN_Utilities.callScript) with the state machine's address
 * and the addresses of the clusters it governs: every cluster in single mode, the clusters whose
 * primary host is the state machine's address in mutual mode.
 * The backup state machine (address 0) is in use only in mutual mode.
 */
public class SRV_hafsm implements SRV_HaInterface
{
    private String sScriptDir;
    private int    iFsmAddr;          // -1 primary, 0 backup: passed to getHAInfo

    SRVHaInfo oNewHaInfo = new SRVHaInfo();
    SRVHaInfo oOldHaInfo = new SRVHaInfo();
    boolean   bNewValid = false;
    boolean   bOldValid = false;
    boolean   bDeferGoActive = false;
    int       iLastAction = NDR_ACTION_NONE;
    int       iTransitions = 0;

    public SRV_hafsm(String scriptDir, int fsmAddr)
    {
        sScriptDir = scriptDir;
        iFsmAddr = fsmAddr;
    }

    private String name()
    {
        return (NDR_FSM_ADDR_PRI == iFsmAddr) ? "Primary FSM" : "Backup FSM";
    }

    private void LOGMSG(int level, String data)
    {
        if (null != SRV_ConfigServer.HaMonitor)
            SRV_ConfigServer.HaMonitor.LOGMSG(level, "HAM: ", name() + ": " + data);
        else
            SRV_ConfigServer.log(level, "HAM: " + name() + ": " + data + "\n");
    }

    /**
     * Reads the present state from the executor; the former reading is kept in oOldHaInfo.
     */
    void getHaState()
    {
        oOldHaInfo = oNewHaInfo;
        bOldValid = bNewValid;

        SRVHaInfo oInfo = new SRVHaInfo();
        oInfo.haFsmAddress = iFsmAddr;
        if (false == SRV_ConfigServer.executorRunning)
        {
            bNewValid = false;
        }
        else
        {
            int iRc = SRV_ConfigServer.api.getHAInfo(oInfo);
            bNewValid = (0 == iRc) &&
                        ((NDR_FSM_ADDR_BKP != iFsmAddr) ||
                         (NDR_FSM_MODE_MUTUAL == oInfo.haFsmMode));
            LOGMSG(5, "getHAInfo rc=" + iRc + " " + oInfo.logString());
        }
        oNewHaInfo = oInfo;
    }

    /**
     * Acts on the state read by getHaState.
     */
    void handleHaState()
    {
        if (false == bNewValid)
        {
            if (true == bOldValid)
                LOGMSG(1, "High availability information is no longer available.");
            bDeferGoActive = false;
            return;
        }

        int iNew = oNewHaInfo.haState;
        int iOld = (true == bOldValid) ? oOldHaInfo.haState : -1;

        if ((iNew != iOld) || (oNewHaInfo.haSubstate != oOldHaInfo.haSubstate))
        {
            ++iTransitions;
            LOGMSG(1, "State " + ((-1 == iOld) ? "(none)" : getStateString(iOld)) + " -> " +
                      getStateString(iNew) + ", substate " +
                      getSubstateString(oNewHaInfo.haSubstate) + ".");
        }

        if (NDR_STATE_ACTIVE == iNew)
        {
            if (true == bDeferGoActive)
            {
                // still active one cycle later: go active now
                bDeferGoActive = false;
                go(NDR_ACTION_GO_ACTIVE);
            }
            else if (NDR_ACTION_GO_ACTIVE != iLastAction)
            {
                bDeferGoActive = true;
                LOGMSG(3, "Going active is deferred to the next cycle.");
            }
        }
        else
        {
            bDeferGoActive = false;
            if ((NDR_STATE_STANDBY == iNew) && (NDR_ACTION_GO_STANDBY != iLastAction))
                go(NDR_ACTION_GO_STANDBY);
            else if (NDR_STATE_IDLE == iNew)
                go(NDR_ACTION_GO_IN_OP);
        }

        if ((iNew != iOld) && (null != SRV_ConfigServer.HaMonitor))
            SRV_ConfigServer.updateGUI(SRV_ConfigServer.HaMonitor.getUpdateObject(2));
    }

    /**
     * Runs an action for this state machine and its clusters. goInOp runs only to undo an
     * earlier goActive or goStandby.
     */
    void go(int iAction)
    {
        if (NDR_ACTION_GO_ACTIVE != iAction)
            bDeferGoActive = false;
        if (NDR_ACTION_NONE == iAction)
            return;
        if ((NDR_ACTION_GO_IN_OP == iAction) &&
            ((NDR_ACTION_NONE == iLastAction) || (NDR_ACTION_GO_IN_OP == iLastAction)))
            return;

        iLastAction = iAction;

        String sFsm = (true == bNewValid)
                      ? CMN_IpAddr.printAddress(oNewHaInfo.haFsmAddress) : "";
        StringBuffer sbArgs = new StringBuffer(sFsm);
        if ((true == bNewValid) && (null != SRV_ConfigServer.TheExecutor) &&
            (null != SRV_ConfigServer.TheExecutor.ClusterTable))
        {
            Enumeration e = SRV_ConfigServer.TheExecutor.ClusterTable.elements();
            while (e.hasMoreElements())
            {
                CMNCluster c = (CMNCluster) e.nextElement();
                if ((NDR_FSM_MODE_MUTUAL != oNewHaInfo.haFsmMode) || sFsm.equals(c.sPrimaryHost))
                    sbArgs.append(" ").append(c.Address);
            }
        }

        LOGMSG(1, "Action " + getActionString(iAction) + " " + sbArgs);
        int iRc = CMN_Utilities.callScript(getActionString(iAction), sbArgs.toString().trim());
        LOGMSG(3, "Script " + getActionString(iAction) + " returned " + iRc + ".");
    }

    public String toStringDebug()
    {
        return "Script directory .............. " + sScriptDir + "\n" +
               "FSM selector .................. " + iFsmAddr + "\n" +
               "Valid ......................... " + bNewValid + "\n" +
               "Defer go active ............... " + bDeferGoActive + "\n" +
               "Last action ................... " + getActionString(iLastAction) + "\n" +
               "State changes ................. " + iTransitions + "\n" +
               ((true == bNewValid) ? oNewHaInfo.ToString() : "");
    }

    //--------------------------------------------------------------------------
    //  names of the codes
    //--------------------------------------------------------------------------

    public static String getModeString(int iMode)
    {
        switch (iMode)
        {
            case NDR_FSM_MODE_NONE:   return "None";
            case NDR_FSM_MODE_SINGLE: return "Single";
            case NDR_FSM_MODE_MUTUAL: return "Mutual";
            default:                  return "Unknown";
        }
    }

    public static String getRoleString(int iRole)
    {
        switch (iRole)
        {
            case CMN_Interface.HA_PRIMARY_ROLE: return "Primary";
            case CMN_Interface.HA_BACKUP_ROLE: return "Backup";
            case CMN_Interface.HA_MUTUAL_ROLE: return "Both";
            default: return "Unknown";
        }
    }

    /** The role as the "highavailability backup add" command writes it. */
    public static String getRoleCommandString(int iRole)
    {
        switch (iRole)
        {
            case CMN_Interface.HA_PRIMARY_ROLE: return "primary";
            case CMN_Interface.HA_BACKUP_ROLE: return "backup";
            case CMN_Interface.HA_MUTUAL_ROLE: return "both";
            default: return "";
        }
    }

    public static String getStrategyString(int iStrategy)
    {
        switch (iStrategy)
        {
            case CMN_Interface.HA_AUTO_STRATEGY: return "Automatic";
            case CMN_Interface.HA_MANUAL_STRATEGY: return "Manual";
            default: return "Unknown";
        }
    }

    /** The strategy as the "highavailability backup add" command writes it. */
    public static String getStrategyCommandString(int iStrategy)
    {
        switch (iStrategy)
        {
            case CMN_Interface.HA_AUTO_STRATEGY: return "auto";
            case CMN_Interface.HA_MANUAL_STRATEGY: return "manual";
            default: return "";
        }
    }

    public static String getStateString(int iState)
    {
        switch (iState)
        {
            case NDR_STATE_IDLE:        return "Idle";
            case NDR_STATE_LISTEN:      return "Listen";
            case NDR_STATE_ACTIVE:      return "Active";
            case NDR_STATE_STANDBY:     return "Standby";
            case NDR_STATE_PREEMPT:     return "Preempt";
            case NDR_STATE_ELECT:       return "Elect";
            case NDR_STATE_NO_EXECUTOR: return "No Executor";
            default:                    return "Unknown";
        }
    }

    public static String getStateCommandString(int iState)
    {
        switch (iState)
        {
            case NDR_STATE_IDLE:        return "idle";
            case NDR_STATE_LISTEN:      return "listen";
            case NDR_STATE_ACTIVE:      return "active";
            case NDR_STATE_STANDBY:     return "standby";
            case NDR_STATE_PREEMPT:     return "preempt";
            case NDR_STATE_ELECT:       return "elect";
            case NDR_STATE_NO_EXECUTOR: return "noexecutor";
            default:                    return "";
        }
    }

    public static String getSubstateString(int iSubstate)
    {
        switch (iSubstate)
        {
            case 0:  return "Not Synchronized";
            case 1:  return "Synchronized";
            case 2:  return "Synchronizing In";
            case 3:  return "Synchronizing Out";
            default: return "Unknown";
        }
    }

    public static String getSubstateCommandString(int iSubstate)
    {
        switch (iSubstate)
        {
            case 0:  return "notsynchronized";
            case 1:  return "synchronized";
            case 2:  return "syncin";
            case 3:  return "syncout";
            default: return "";
        }
    }

    /** The action; also the name of the script it runs. */
    public static String getActionString(int iAction)
    {
        switch (iAction)
        {
            case NDR_ACTION_GO_ACTIVE:  return "goActive";
            case NDR_ACTION_GO_STANDBY: return "goStandby";
            case NDR_ACTION_GO_IN_OP:   return "goInOp";
            default:                    return "none";
        }
    }
}
