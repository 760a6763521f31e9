/*
 * Tracks the product license state and, as a thread, re-checks it after long sleeps, asking for
 * every configured server to be removed when the license becomes invalid. The constructor builds a
 * LIC_LicenseChecker on an OS-specific configuration directory and runs one LicenseCheck, so the
 * flags are set before the thread starts. run reads those flags, sleeps and calls LicenseCheck
 * again. removeAllServers walks the cluster and port lists held by SRV_ConfigServer.api and sends
 * removal requests for their servers.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_NLS;
import com.ibm.internet.nd.lic.LIC_LicenseChecker;

import java.util.StringTokenizer;

public class SRV_LicenseThread extends Thread implements CMN_Interface
{
   String COPYRIGHT = "(C) Copyright Example Corporation 1997, All Rights Reserved.\n";

   private LIC_LicenseChecker _licChecker;
   private boolean _bValidLicense;
   private boolean _bPerminentLicense;
   private boolean _bLicenseToExpire;
   /**
    * Set only by initialize. Until it is true, LicenseCheck treats the license as invalid without
    * asking the checker.
    */
   private boolean _bInitialized;

   /**
    * Reports the three license flags; _bInitialized is not included.
    */
   public String toStringDebug()
   {
      StringBuffer   sbDebug = new StringBuffer();
      sbDebug.append("SRV_LicenseThread.LicenseCheck: \n");
      sbDebug.append("    _bValidLicense =");
      sbDebug.append(_bValidLicense);
      sbDebug.append("    _bPerminentLicense =");
      sbDebug.append(_bPerminentLicense);
      sbDebug.append("    _bLicenseToExpire =");
      sbDebug.append(_bLicenseToExpire);
      return sbDebug.toString();
   }
   
   /**
    * Constructor
    */
   public SRV_LicenseThread()
   {
      initialize();
      LicenseCheck();
   }

   public void initialize()
   {
      // Stays empty for an OS name not listed below, in which case the checker is built with an
      // empty path.
      StringBuffer sLicFilePath = new StringBuffer("");
      int iModality = SRV_ConfigServer.iModality;

      // On Windows the directory lies under the install path and uses backslash separators. The
      // other platforms use a fixed absolute path.
      if (SRV_ConfigServer.sOsName.equals("Windows NT") ||
          SRV_ConfigServer.sOsName.equals("Windows 2000"))
      {
         sLicFilePath.append(SRV_ConfigServer.sNDInstallPath);
         sLicFilePath.append("\\servers\\conf\\");
      }   
      
      else if (SRV_ConfigServer.sOsName.equals("AIX"))
      {
         sLicFilePath.append("/usr/lpp/nd/servers/conf/");
      }
      
      else if (SRV_ConfigServer.sOsName.equals("Solaris") ||
               SRV_ConfigServer.sOsName.equals("SunOS") ||
               SRV_ConfigServer.sOsName.equals("Linux"))
      {
         sLicFilePath.append("/opt/nd/servers/conf/");
      }
      
      // The flags start as invalid, temporary and not expiring. LicenseCheck then overwrites them
      // from the checker's status.
      _licChecker = new LIC_LicenseChecker(sLicFilePath.toString());
      _bValidLicense = false;           //default to invalid license
      _bPerminentLicense = false;       //default to temp license
      _bLicenseToExpire = false;       //default to not_to_expire
      _bInitialized = true;

   }

   /**
    * LicenseCheck performs the license check and updates the license flags.
    */
   public void LicenseCheck()
   {
      int iRet = 0;
      SRV_ConfigServer.Log.write(0,
         "LIC: performing license check\n");

      if (false == _bInitialized)
      {
        _bValidLicense = false;
        _bPerminentLicense = false;
      }
      else
      {
         // Status 0 is a valid permanent license, 1 a valid temporary one, and 2 a valid temporary
         // one flagged to expire. Any other value means invalid. For example, 2 sets
         // _bValidLicense and _bLicenseToExpire to true, so run prints the expiry warning and
         // keeps checking.
         iRet = _licChecker.getLicenseStatus();
         switch (iRet)
         {
            case 0:
            {
               _bValidLicense = true;
               _bPerminentLicense = true;
               _bLicenseToExpire = false;
               break;
            }
            case 1:
            {
               _bValidLicense = true;
               _bPerminentLicense = false;
               _bLicenseToExpire = false;
               break;
            }
            case 2:
            {
               _bValidLicense = true;
               _bPerminentLicense = false;
               _bLicenseToExpire = true;
               break;
            }
            default:
            {
               _bValidLicense = false;
               _bPerminentLicense = false;
               _bLicenseToExpire = false;
               break;
            }
         }
      }
   }

   /**
    * isProductLicenseValid
    *
    * @return boolean
    */
   public boolean isProductLicenseValid()
   {
      return(_bValidLicense);
   }

   /**
    * ServerLicenseRequest
    *
    * @return int
    */
   public int ServerLicenseRequest()
   {
      return(_licChecker.requestServerLicense());
   }

   /**
    * serverLicenseAvailable
    *
    * @param iServerID
    * @return boolean
    */
   public boolean serverLicenseAvailable(int iServerID) 
   {
      int iRet;

      // Returns true only when the release call returns 0; any other code, such as 1, gives false.
      iRet = _licChecker.releaseServerLicense(iServerID);

      if (0 == iRet)
      {
         return(true);
      }
      return(false);
   }

   /**
    * isProductLicenseToExpire
    *
    * @return boolean
    */
   public boolean isProductLicenseToExpire()
   {
      return(_bLicenseToExpire);
   }

   public static void removeAllServers()
   {
      int iPort;
      StringBuffer sbClusters = new StringBuffer("");
      // The API fills the buffer with cluster ids joined by '+'. Ports and servers come back the
      // same way, so each level is split with a StringTokenizer on '+'.
      SRV_ConfigServer.api.getClustersList(sbClusters);
      StringTokenizer tClusters = new StringTokenizer(sbClusters.toString(), "+");
      while (tClusters.hasMoreTokens())
      {
         // for each cluster get the list of ports
         String sClusterId = new String(tClusters.nextToken());
          
         StringBuffer sbPorts = new StringBuffer("");
         SRV_ConfigServer.api.getPortsList(sClusterId, sbPorts);
         StringTokenizer tPorts = new StringTokenizer(sbPorts.toString(), "+");
         while (tPorts.hasMoreTokens())
         {
            // for each port get the list of servers
            iPort = Integer.valueOf(tPorts.nextToken()).intValue();
             
            StringBuffer   sbServers = new StringBuffer("");
            // getServersList fills this array with the server keys. The key at position index is
            // paired with the current cluster and port to build each removal request.
            int[]     inServerKeys = new int[2048];
             
            SRV_ConfigServer.api.getServersList(sClusterId, iPort, sbServers, inServerKeys);
      
            // Now I have a list of servers to remove
            StringTokenizer sServers = new StringTokenizer(sbServers.toString(), "+");
           int index = 0;
           while (sServers.hasMoreTokens())
           {
              // Each removal request carries only the cluster id, the port and the server key.
              CMNServer ndSrv = new CMNServer();
              ndSrv.ClusterAddress = sClusterId;
              ndSrv.Port = iPort;
              SRV_ConfigServer.log(4, 
                 "CMNE  ServerIdKey=[" + inServerKeys[index] + "]\n");
              ndSrv.setServerIdKey(inServerKeys[index]);
              SRV_ConfigServer.api.removeServer(ndSrv);
              index++;
           }
         }
      }
   }

   public void run()
   {
      SRV_ConfigServer.Log.write(0,
         "LIC: Starting license monitor!\n");

      // Entered only when the latest check found a valid license. If the license is invalid when
      // run starts, control goes straight to the expired message at the end.
      while (true == _bValidLicense)
      {
         // A permanent license ends the monitor thread, and no further checks are made.
         if (true == _bPerminentLicense)
         {
            SRV_ConfigServer.Log.write(0,
               "LIC: Permanent license installed!\n");
            return;			/* all done */
         }
         // The expiry warning is repeated on each pass while the checker keeps returning status 2.
         if (true == _bLicenseToExpire)
         {
            SRV_ConfigServer.Log.write(0,
               "LIC: temp license to expire!\n");
            System.out.println(CMN_NLS.get("LICENSE_TOEXPIRE"));
         }
         try
         {
            // Sleeps for this many milliseconds between checks. An exception from the sleep or the
            // check is printed, and the loop carries on with the flags as they stand.
            Thread.sleep (88387200L);
            LicenseCheck();
         }
         catch (Exception e)
         {
            System.out.println (e);
         }
         // To stop all servers now.
         if (false == _bValidLicense)
         {
            // Runs when a check finds the license invalid, before the wait loop below starts.
            removeAllServers(); 
         }
         // Keeps re-checking after the same sleep, reporting expiry on each pass, until the
         // license is valid again. Once it is valid, the outer loop resumes monitoring.
         while (false == _bValidLicense)
         {
            SRV_ConfigServer.Log.write(0,
               "LIC: temp license expired!\n");
            System.out.println(CMN_NLS.get("LICENSE_EXPIRED"));
            try
            {
               Thread.sleep (88387200L);
               LicenseCheck();
            }
            catch (Exception e)
            {
                System.out.println (e);
            }
         }
      }
      // Reached only if the license was invalid when run began. The inner loop exits only once the
      // license is valid again, and a permanent license returns earlier.
      System.out.println(CMN_NLS.get("LICENSE_EXPIRED"));
   }
}
