package com.ibm.internet.nd.server;

import com.ibm.internet.nd.rmi.RMI_ResponseVector;

/**
 * This class is responsible for printing out the status of the server.
 */
public class SRV_Status
{
  String                      COPYRIGHT    = "(C) Copyright Example Software Co. 1997, All Rights Reserved.\n";


  /**
   *  This method handles work involved in determining which portions of
   *  the program are currently running.
   */
  public static RMI_ResponseVector handle()
  {
    RMI_ResponseVector  out = new RMI_ResponseVector();

    // Determine what components are running.
    if (SRV_ConfigServer.modeSSR()) {
      // Status the NS/Manager/Advisors.
      if (SRV_ConfigServer.nameserverRunning)
      {
        out.addInfo("STATUS_NS_STARTED");
      }
      else
      {
        out.addInfo("STATUS_NS_NOT_STARTED");
      }
      if (SRV_ConfigServer.managerRunning == false)
      {
        out.addInfo("STATUS_MAN_NOT_STARTED");
      }
      else
      {
        out.addInfo("STATUS_MAN_STARTED");
        out.addDebug("\n");
        // Advisors are listed only when the manager is running.
        out.addVector(SRV_ConfigServer.getAdvisorList());
      }
    }
    else {
      // Status the Executor/Manager/Advisors.
      if (SRV_ConfigServer.executorRunning)
      {
        out.addInfo("STATUS_EXE_STARTED");
        if (SRV_ConfigServer.managerRunning == false)
        {
          out.addInfo("STATUS_MAN_NOT_STARTED");
        }
        else
        {
          out.addInfo("STATUS_MAN_STARTED");
          out.addDebug("\n");
          out.addVector(SRV_ConfigServer.getAdvisorList());
        }
      }
      else {
        out.addInfo("STATUS_EXE_NOT_STARTED");
      }
    }

    return (out);
  }
}
