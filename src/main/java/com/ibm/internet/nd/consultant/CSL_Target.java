package com.ibm.internet.nd.consultant;

/**
 * One target node a metric collector advises on: its address and port, and its reachability
 * as the host program last found it (0 unknown, 1 reachable, 2 unreachable).
 */
public class CSL_Target
{
   private String _sTargetId;
   private String _sIpAddr;
   private int    _iPort;
   private int    _iReachability;

   public CSL_Target(String sTargetId, String sIpAddr, int iPort)
   {
      _sTargetId = sTargetId;
      _sIpAddr = sIpAddr;
      _iPort = iPort;
      _iReachability = 0;
   }

   public String getTargetId()
   {
      return _sTargetId;
   }

   public String getIpAddr()
   {
      return _sIpAddr;
   }

   public int getPort()
   {
      return _iPort;
   }

   /** Address and port as "address:port". */
   public String getIpAddrPort()
   {
      return _sIpAddr + ":" + _iPort;
   }

   public int getReachability()
   {
      return _iReachability;
   }

   public void setReachability(int iReachability)
   {
      _iReachability = iReachability;
   }
}
