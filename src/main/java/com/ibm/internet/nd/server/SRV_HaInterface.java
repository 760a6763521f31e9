package com.ibm.internet.nd.server;

/**
 * Constants of the high availability code: which state machine getHAInfo is asked about, the
 * state machine modes, states and the actions the monitor takes.
 */
public interface SRV_HaInterface
{
    // haFsmAddress given to getHAInfo: -1 asks for the primary state machine, 0 for the backup
    public static final int NDR_FSM_ADDR_PRI        = -1;
    public static final int NDR_FSM_ADDR_BKP        = 0;

    // haFsmMode: no backup defined, one state machine, two (mutual) state machines
    public static final int NDR_FSM_MODE_NONE       = 0;
    public static final int NDR_FSM_MODE_SINGLE     = 1;
    public static final int NDR_FSM_MODE_MUTUAL     = 2;

    // haState
    public static final int NDR_STATE_IDLE          = 0;
    public static final int NDR_STATE_LISTEN        = 1;
    public static final int NDR_STATE_ACTIVE        = 2;
    public static final int NDR_STATE_STANDBY       = 3;
    public static final int NDR_STATE_PREEMPT       = 4;
    public static final int NDR_STATE_ELECT         = 5;
    public static final int NDR_STATE_NO_EXECUTOR   = 6;

    // actions of the state machine (go), each runs the script of the same name
    public static final int NDR_ACTION_NONE         = 0;
    public static final int NDR_ACTION_GO_ACTIVE    = 1;
    public static final int NDR_ACTION_GO_STANDBY   = 2;
    public static final int NDR_ACTION_GO_IN_OP     = 3;
}
