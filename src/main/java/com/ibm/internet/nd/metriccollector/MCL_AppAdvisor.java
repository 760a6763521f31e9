package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.common.CMNSocketInterface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.consultant.CSL_Target;
import com.ibm.internet.nd.consultant.CSL_TargetSet;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * Base of the metric collectors (MCL_AppAdvisor<protocol>). A host program gives a collector a
 * target and calls advise(): the base connects to the target's address and port through the
 * native socket interface (SRV_ConfigServer.socketapi), calls the collector's getLoad, which
 * talks to the target with send and receive, and closes the connection. The ping collector
 * gets no connection; it judges the target by its reachability.
 */
public abstract class MCL_AppAdvisor implements ADV_Interface
{
   /** Receive timeout in milliseconds. */
   static final int MCL_TIMEOUT_RECEIVE_MS = 10000;

   /** Name of the collector, set by the subclass (for example "http"). */
   protected String _sMCL_Name;

   /** The target set and the target being advised on. */
   protected CSL_TargetSet _oTargetSet;
   protected CSL_Target _oTarget;

   private boolean _bReplaceLoad;
   private CMN_Log _oLog;
   private int     _iSocket;
   private int     _iLastLoad;
   private boolean _bInitialized;

   /**
    * @param sVersion version string of the collector; not kept, as only the absent host reads it
    * @param bReplaceLoad true if the load getLoad returns is the load; false if it is added to
    *        the time the connection and exchange took
    */
   public MCL_AppAdvisor(String sVersion, boolean bReplaceLoad)
   {
      _sMCL_Name = "";
      _bReplaceLoad = bReplaceLoad;
      _iSocket = -1;
      _iLastLoad = 0;
      _bInitialized = false;
   }

   /** Sets the log the collector writes to; without a log nothing is logged. */
   public void setLog(CMN_Log oLog)
   {
      _oLog = oLog;
   }

   /** True if a message of this level is logged. */
   protected boolean logLevel(int iLevel)
   {
      return (null != _oLog) && (iLevel <= _oLog.getLogLevel());
   }

   protected void log(String sMessage)
   {
      if (null != _oLog)
      {
         _oLog.write(0, "MCL " + _sMCL_Name + ": " + sMessage);
      }
   }

   /** Initial wait in ms when polling the connection for data; doubled on each poll. */
   protected int getSleepFudgeFactor()
   {
      return 16;
   }

   /** The key under which the host keeps the load of the target. */
   protected String getKeyFor(CSL_TargetSet oTargetSet, CSL_Target oTarget)
   {
      return oTarget.getIpAddrPort();
   }

   /** The native socket of the current connection, -1 when there is none. */
   protected int getCurrentSocket()
   {
      return _iSocket;
   }

   /**
    * Sends the string on the current connection.
    * @return the number of characters sent, or -1
    */
   protected int send(String sData)
   {
      if (0 > _iSocket)
      {
         return -1;
      }
      if (logLevel(5))
      {
         log("send >>>" + sData + "<<<\n");
      }
      int iRc = SRV_ConfigServer.socketapi.send(_iSocket, sData);
      return (iRc == sData.length()) ? iRc : -1;
   }

   /**
    * Waits for data on the current connection, up to the receive timeout, and appends what
    * arrives to the buffer.
    * @return the number of characters received, or -1 on timeout or error
    */
   protected int receive(StringBuffer sbReceived)
   {
      if (0 > _iSocket)
      {
         return -1;
      }
      long lEnd = System.currentTimeMillis() + MCL_TIMEOUT_RECEIVE_MS;
      int iWait = getSleepFudgeFactor();
      while (true)
      {
         int iRc = SRV_ConfigServer.socketapi.select(_iSocket, iWait);
         if (0 < iRc)
         {
            String sData = SRV_ConfigServer.socketapi.recv(_iSocket);
            if ((null == sData) || (0 == sData.length()))
            {
               return -1;    // closed by the target
            }
            sbReceived.append(sData);
            if (logLevel(5))
            {
               log("receive >>>" + sData + "<<<\n");
            }
            return sData.length();
         }
         if (0 > iRc)
         {
            return -1;
         }
         long lLeft = lEnd - System.currentTimeMillis();
         if (0 >= lLeft)
         {
            if (logLevel(4))
            {
               log("receive timed out.\n");
            }
            return -1;
         }
         iWait = (int) Math.min(2L * iWait, lLeft);
      }
   }

   /**
    * Advises the target once: connects to it (not for ping), calls getLoad and closes the
    * connection.
    * @return the load, or -1 if the target is down
    */
   public int advise(CSL_TargetSet oTargetSet, CSL_Target oTarget)
   {
      _oTargetSet = oTargetSet;
      _oTarget = oTarget;

      if (!_bInitialized)
      {
         ADV_AdvisorInitialize();
         _bInitialized = true;
      }

      if (null == SRV_ConfigServer.socketapi)
      {
         SRV_ConfigServer.socketapi = new CMNSocketInterface();
         CMNSocketInterface.initialize();
      }

      if (logLevel(3))
      {
         log("advising on " + getKeyFor(oTargetSet, oTarget) + "\n");
      }

      int iLoad;
      if (_sMCL_Name.equals("ping"))
      {
         iLoad = getLoad(_iLastLoad);
      }
      else
      {
         long lStart = System.currentTimeMillis();
         _iSocket = SRV_ConfigServer.socketapi.getSocket();
         if (0 > _iSocket)
         {
            log("Error: no socket.\n");
            return -1;
         }
         try
         {
            if (0 != SRV_ConfigServer.socketapi.connect(new CMN_IpAddr(oTarget.getIpAddr()).valueOf(),
                                                         _iSocket, oTarget.getPort()))
            {
               if (logLevel(3))
               {
                  log("can't connect to " + oTarget.getIpAddrPort() + "\n");
               }
               iLoad = -1;
            }
            else
            {
               iLoad = getLoad(_iLastLoad);
               if ((0 <= iLoad) && !_bReplaceLoad)
               {
                  iLoad += (int) (System.currentTimeMillis() - lStart);
               }
            }
         }
         finally
         {
            SRV_ConfigServer.socketapi.close(_iSocket);
            _iSocket = -1;
         }
      }

      if (logLevel(3))
      {
         log("load of " + getKeyFor(oTargetSet, oTarget) + " is " + iLoad + "\n");
      }
      _iLastLoad = iLoad;
      return iLoad;
   }
}
