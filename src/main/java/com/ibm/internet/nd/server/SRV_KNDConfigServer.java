/*
 * Starts the configuration server in modality 0. The constructor copies the arguments, and go sets
 * the RMI server name, control command and command words on SRV_ConfigServer before running its
 * main, so the settings are in place first.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;

public class SRV_KNDConfigServer implements CMN_Interface
{
   String[] argv;
   public SRV_KNDConfigServer(String[] args)
   {
      argv = new String[args.length];
      for (int i=0; i<args.length; i++)
      {
         argv[i] = args[i];
      }
   }
   public void go()
   {
      SRV_ConfigServer.setModality(0);
      SRV_ConfigServer.setRMIServerName("KNDServer");
      SRV_ConfigServer.setControlCommand("ndcontrol");
      SRV_ConfigServer.setCommandSet("executor manager advisor cluster port server rule subagent highavailability set file status log help metric host");
      SRV_ConfigServer.main(argv);
   }
   public static void main(String[] args)
   {
      SRV_KNDConfigServer cfgSrvr = new SRV_KNDConfigServer(args);
      cfgSrvr.go();
   }
}
