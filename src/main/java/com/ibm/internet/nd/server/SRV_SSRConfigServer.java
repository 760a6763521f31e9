/*
 * Starts the shared configuration server with these settings. go sets the modality, RMI name,
 * control command and command word list on SRV_ConfigServer before calling its main with a
 * six-element argument array.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;

public class SRV_SSRConfigServer implements CMN_Interface
{

    String[] argv = new String[6];

    public SRV_SSRConfigServer(String app, String arg1,  String serv, String pub, String log)
    {
        argv[0] = app;
        argv[1] = arg1;
        argv[2] = serv;
        // A fixed value fills slot 3, so pub and log land in slots 4 and 5.
        argv[3] = "10005";
        argv[4] = pub;
        argv[5] = log;
    }

    public void go()
    {
        SRV_ConfigServer.setModality                         (3);
        SRV_ConfigServer.setRMIServerName                    ("SSRServer");
        SRV_ConfigServer.setControlCommand                   ("sscontrol");
        SRV_ConfigServer.setCommandSet                       ("nameserver sitename server manager advisor help status set rule file log metric host");
        SRV_ConfigServer.main(argv);
    }

    public static void main(String argv[])
    {
        // Needs at least five arguments, or indexing throws ArrayIndexOutOfBoundsException. The
        // fourth argument becomes pub and the fifth becomes log.
        SRV_SSRConfigServer server = new SRV_SSRConfigServer(argv[0],argv[1],argv[2],argv[3],argv[4]);
        server.go();
    }
}
