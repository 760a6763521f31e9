package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;

/**
 * An object that starts the execution of WTEServer.
 *
 */
public class SRV_WTEConfigServer implements CMN_Interface
{ String argv[];

  /**
   * argv is the parameters in order with the constant "10005" fourth: root directory, config
   * file, log file, "10005", user, password. SRV_ConfigServer.main reads these places as RMI port,
   * log directory, save directory, content handler's port, script directory, configuration file.
   */
  public SRV_WTEConfigServer(String rootDir, String configFile, String logFile, String user, String password)
  { argv = new String[6];

    argv[0] = rootDir;
    argv[1] = configFile;
    argv[2] = logFile;
    argv[3] = "10005";
    argv[4] = user;
    argv[5] = password;
  }

  /**
   * All these settings are applied before SRV_ConfigServer.main runs with argv.
   */
  public void run()
  { SRV_ConfigServer.setModality(1);
    SRV_ConfigServer.setRMIServerName("WTEServer");
    SRV_ConfigServer.setControlCommand("cbrcontrol");
    SRV_ConfigServer.setCommandSet(SRV_WTECommandHandler.WTECOMMANDS);

    SRV_ConfigServer.main(argv);
  }
  
  /**
   * At least five arguments are needed. Fewer throws ArrayIndexOutOfBoundsException, and any extra
   * ones are ignored.
   */
  public static void main(String argv[])
  { (new SRV_WTEConfigServer(argv[0], argv[1],argv[2],argv[3],argv[4])).run();
  }
}
