/*
 * Starts the configuration server with settings fixed for this load-balancing server. The
 * constructor packs five arguments into a six-slot array, and go applies the settings before
 * passing that array to SRV_ConfigServer.main.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;

public class SRV_RPEConfigServer implements CMN_Interface {
    String[] argv;

    public SRV_RPEConfigServer(String s0, String s1, String s2, String s3,
                               String s4) {
        this.argv = new String[6];
        this.argv[0] = s0;
        this.argv[1] = s1;
        this.argv[2] = s2;
        // The fourth slot is fixed at 10005, which shifts s3 and s4 into slots 4 and 5.
        this.argv[3] = "10005";
        this.argv[4] = s3;
        this.argv[5] = s4;
    }

    public void go() {
        SRV_ConfigServer.setModality(4);
        SRV_ConfigServer.setRMIServerName("RPEServer");
        SRV_ConfigServer.setControlCommand("lbccontrol");
        SRV_ConfigServer.setCommandSet("executor cluster port server manager advisor file status set log help metric host");
        SRV_ConfigServer.main(this.argv);
    }

    public static void main(String[] argv) {
        // Fewer than five arguments raise ArrayIndexOutOfBoundsException here.
        SRV_RPEConfigServer c = new SRV_RPEConfigServer(argv[0], argv[1],
                argv[2], argv[3], argv[4]);
        c.go();
    }

}
