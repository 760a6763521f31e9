/*
 * Each entity update object reports which entity it carries through getId and which operation
 * through getAction, using the int codes defined here.
 */
package com.ibm.internet.nd.rmi;

import java.io.Serializable;

public interface RMI_Update extends Serializable {
    public String COPYRIGHT =
        "(C) Copyright IBM Corporation 1998, All Rights Reserved";

    // ID numbers for various entities
    public int IPC_LOGLEVEL = 0;
    public int IPC_LOGSIZE = 1;
    public int IPC_EXECUTOR = 2;
    public int IPC_CLUSTER = 3;
    public int IPC_PORT = 4;
    public int IPC_RULE = 5;
    public int IPC_SERVER = 6;
    public int IPC_MANAGER = 7;
    public int IPC_ADVISOR = 8;
    public int IPC_HA = 9;
    public int IPC_SUBAGENT = 10;
    public int IPC_LOGINFO = 11;
    public int IPC_NAMESERVER = 12;
    public int IPC_SITENAME = 13;
    public int IPC_SSRSERVER = 14;
    public int IPC_SSRRULE = 15;
    public int IPC_ENGINE = 16;
    
    /**
     * Action codes reuse the values 0 to 2 of the entity ids, so an id and an action can only be
     * told apart by which method returned them.
     */
    public int IPC_INSERT = 0;
    public int IPC_DELETE = 1;
    public int IPC_UPDATE = 2;


    int getId();
    int getAction();
}
