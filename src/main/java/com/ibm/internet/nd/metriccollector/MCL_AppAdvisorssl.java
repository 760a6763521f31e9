package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 *  This is a simple implementation of the Java version of the
 *  MCL_AppAdvisor for the SSL protocol.  
 *  
 *  The getLoad() method is invoked when it is time to advise the target node. 
 * 
 */

public class MCL_AppAdvisorssl extends MCL_AppAdvisor implements ADV_Interface {
  public final static String MCL_ADV_SSL_NAME
     = "ssl"; // Name of this object

  //------------------------------------------------------------------------------------
  // The following variables are used to configure and control this NM Advisor object.
  //------------------------------------------------------------------------------------

  // SSLv2-style ClientHello
  public final static byte[] abClientHello = {  (byte)0x80,(byte)0x1c,              // record header, length 28
                                                (byte)0x01,                         // client hello
                                                (byte)0x03,(byte)0x00,              // version 3.0
                                                (byte)0x00,(byte)0x03,              // cipher spec length
                                                (byte)0x00,(byte)0x00,              // session id length
                                                (byte)0x00,(byte)0x10,              // challenge length
                                                (byte)0x00,(byte)0x00,(byte)0x03,   // cipher spec
                                                (byte)0x1a,(byte)0xfc,              // challenge
                                                (byte)0xe5,(byte)0x20,
                                                (byte)0xfd,(byte)0x3a,
                                                (byte)0x3c,(byte)0x18,
                                                (byte)0xab,(byte)0x67,
                                                (byte)0xb0,(byte)0x52,
                                                (byte)0xb1,(byte)0x1d,
                                                (byte)0x55,(byte)0x44
                                                };

  //======================================================================================
  // PUBLIC CONSTRUCTOR
  //======================================================================================

  public MCL_AppAdvisorssl( ) {
    super(" Version: 05.01.01.76 - 06/22/2007-16:34:12-CDT", false); // generic advisor class
    _sMCL_Name = MCL_ADV_SSL_NAME;    // advisor unique string identifier
  }

  //======================================================================================
  // PUBLIC METHODS
  //======================================================================================

  //--------------------------------------------------------------------------------------
  // One-time advisor initialization.
  //--------------------------------------------------------------------------------------

  public void ADV_AdvisorInitialize( ) {
    // NOP
  }

  //--------------------------------------------------------------------------------------
  // Sleep fudge factor used by the base advisor for this advisor.
  //--------------------------------------------------------------------------------------

  protected int getSleepFudgeFactor() {
    return 18;
  }
  
  /**--------------------------------------------------------------------------------------
   * Invoked periodically to request the load from the target node.
   * @return the current load value, or -1 if the node should be marked down.  
   * --------------------------------------------------------------------------------------  
   */

  public int getLoad(
    int      lastLoad)
  {
    if ( logLevel(5) ) {
      log( "MCL_AppAdvisorssl.getLoad(" + lastLoad + ").\n" );
    }
    int rc = 0;
    int iLoad = -1;
    int s;
    
    s=getCurrentSocket();
    // The second byte of abClientHello is the record length: 1+2+2+2+2+3+16 = 28 = 0x1c bytes
    // after the two-byte header. Changing the 3-byte cipher spec or the 16-byte challenge also
    // means updating their length fields and this byte.
    CMNByteArrayWrapper byClientHello = new CMNByteArrayWrapper(abClientHello);
    // The receive runs only if the send succeeded. Any reply marks the node up, including an alert
    // or error. The handshake is not continued and no close is sent.
    if ((SRV_ConfigServer.socketapi.sendBytes(s,byClientHello) >= 0 ) &&
          ((rc=receive(  new StringBuffer(""))) >= 0)
        ) {
      iLoad=0;
    }

    if (logLevel(5)) {
      log("MCL_AppAdvisorssl.getLoad() returning load of " + iLoad + ".\n");
    }
    // Only 0 or -1 is returned, and no load value comes from the server.
    return iLoad;
  }

  //--------------------------------------------------------------------------------------
  // toString() is a standard Java method which prints the status of this object.
  //--------------------------------------------------------------------------------------
  public String toString() {
    return  "MCL_AppAdvisorssl\n";
  }
} // end
