package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;

/**
 * Utilities shared by the manager classes.
 */
public class MGR_Utilities implements CMN_Interface
{
   /**
    * Writes a message to the manager log, prefixed with its label and ended with a newline.
    * Nothing is written while the manager has no log open.
    *
    * @param iLevel log level of the message
    * @param sLabel label of the caller, for example "MGR: "
    * @param sMessage text of the message
    */
   public static void LOGMSG(int iLevel, String sLabel, String sMessage)
   {
      CMN_Log oLog = MGR_Manager.TheManagerLog;
      if (null != oLog)
      {
         oLog.write(iLevel, sLabel + sMessage + "\n");
      }
   }
}
