/*
 * Publishes the executor's connections-per-second figure to a file named dsloadstat instead of
 * probing a server. ADV_AdvisorInitialize derives the file's directory from the log directory.
 * Each getLoad call then reads the current CPS, rewrites the file with it as ASCII digits and
 * returns load 0.
 */
package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ADV_self extends ADV_Base
  implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  static final String ADV_SELF_NAME = "Self";
  static final int ADV_SELF_DEF_ADV_ON_PORT = 12345;
  static final int ADV_SELF_DEF_INTERVAL = 7;
  /**
   * Directory prefix for dsloadstat: the log directory cut just before its first "logs", or the
   * whole log directory if that text is absent.
   */
  String sInstallPath;

  public ADV_self()
  {
    super( "Self", " Version: 7.0.0-39 - 12/02/2014-10:30:50-MST", 12345, 7, "", false);
    this.sInstallPath = "";
    setAdvisor( this);
  }

  public void ADV_AdvisorInitialize() {
    suppressAnalyzingAllServers();
    this.sInstallPath = SRV_ConfigServer.sLogDir;
    // For example, "/opt/lb/servers/logs/" becomes "/opt/lb/servers/". The file name is appended
    // directly, so the prefix has to end in a separator.
    int nLength = this.sInstallPath.indexOf( "logs");
    if (-1 != nLength)
    {
      this.sInstallPath = this.sInstallPath.substring( 0, nLength);
    }
  }

  public int getLoad( int iTarget, ADV_Thread socketThread)
  {
    int iLoad = 0;

    int currentCPS = getExecutorCPS();

    printLoadStatus( currentCPS);

    return iLoad;
  }

  public void printLoadStatus( int currentCPS)
  {
    String sFilePrefix = "dsloadstat";

    File outFile = null;
    FileOutputStream outFileStream = null;
    DataOutputStream outDataStream = null;
    try {
      outFile = new File( this.sInstallPath + sFilePrefix);
      // FileOutputStream truncates the file, so it holds only the latest value.
      outFileStream = new FileOutputStream( outFile);
      outDataStream = new DataOutputStream( outFileStream);

      String stringOfCPS = Integer.toString( currentCPS);
      outDataStream.writeBytes( stringOfCPS);
      outDataStream.flush();

      outFileStream.close();

      LOGMSG( 5, "ADV_self: ", new StringBuffer().append("Wrote value ").append(stringOfCPS).append(" into file ").append(this.sInstallPath).append(sFilePrefix).append("\n").toString());
    }
    catch (IOException e)
    {
      // Write failures are only logged; getLoad still returns 0.
      LOGMSG( 0, "ADV_self: ", new StringBuffer().append("Unable to write to dsloadstat file:\n").append(e).append("\n").toString());
    }
    finally
    {
      if (outFileStream != null) {
        try {
          outFileStream.close();
        }
        catch (IOException closeException) {
        }
      }
    }
  }
}
