/*
 * Starts the configuration server for the MBL command set: the constructor fills a six-slot
 * argument array with the caller's five values around the fixed value in slot 3, and go() sets the
 * server's static modality, RMI name, control command and command set before passing that array to
 * SRV_ConfigServer.main.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;

/**
 * Starts the configuration server in MBL modality, using the mlcontrol
 * command and the MBL command set.
 */

public class SRV_MBLConfigServer implements CMN_Interface
{
  String argv[] = new String[6];;
  public SRV_MBLConfigServer(String cbMgrPort, String host, String hostid,
                              String ipaddress, String rmiMgrPort)
  {
        argv[0] = cbMgrPort;
        argv[1] = host;
        argv[2] = hostid;
        argv[3] = "10005";
        argv[4] = ipaddress;
        argv[5] = rmiMgrPort;
  }

  public void go()
  {
    SRV_ConfigServer.setModality(2);
    SRV_ConfigServer.setRMIServerName("MBLServer");
    SRV_ConfigServer.setControlCommand("mlcontrol");
    SRV_ConfigServer.setCommandSet(SRV_MBLCommandHandler.MBLCOMMANDS);
    SRV_ConfigServer.main(argv);
  }

  public static void main(String[] args)
  {
    // Needs at least five arguments; fewer throw ArrayIndexOutOfBoundsException here.
    SRV_MBLConfigServer cfgsrv =  new SRV_MBLConfigServer(args[0], args[1], args[2], args[3], args[4]);
    cfgsrv.go();
  }

}
