package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 *  This is a simple implementation for the REXEC protocol.   
 *  
 *  The getLoad() method is invoked when it is time to advise the target node. 
 * 
 */

public class MCL_AppAdvisorrexec extends MCL_AppAdvisor implements ADV_Interface {
  public final static String MCL_ADV_REXEC_NAME
     = "rexec";                  // Name of this object

  //------------------------------------------------------------------------------------
  // The following variables are used to configure and control this NM Advisor object.
  //------------------------------------------------------------------------------------

  // rexec request: empty stderr port, user, password, command; each NUL terminated
  public final static byte[] abMsgRexec = { 0x00,              // stderr port (none)
                                            0x69,0x62,         // user
                                            0x6D,0x6E,0x64,
                                            0x00,
                                            0x63,0x68,         // password (placeholder)
                                            0x61,0x6E,
                                            0x67,0x65,
                                            0x6D,0x65,
                                            0x00,
                                            0x64,0x61,         // command "date"
                                            0x74,0x65,
                                            0x00
                                         };

  //======================================================================================
  // PUBLIC CONSTRUCTOR
  //======================================================================================

  public MCL_AppAdvisorrexec( ) {
    super(" Version: 05.01.01.76 - 06/22/2007-16:34:12-CDT", false); // generic advisor class
    _sMCL_Name = MCL_ADV_REXEC_NAME;    // advisor unique string identifier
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
    return 16;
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
      log( "MCL_AppAdvisorrexec.getLoad(" + lastLoad + ").\n" );
    }
    int rc = 0;
    int iLoad = -1;
    int s;

    // This is the advisor's open connection, passed as an int handle to socketapi.sendBytes.
    s=getCurrentSocket();
    // abMsgRexec is sent as one message. Each field must keep its trailing 0x00, because rexec
    // separates fields by it; dropping one shifts every later field.
    CMNByteArrayWrapper byMsgRexec = new CMNByteArrayWrapper(abMsgRexec);
    // When the send fails, nothing is read and iLoad stays -1.
    if (SRV_ConfigServer.socketapi.sendBytes(s,byMsgRexec) >= 0 ) {
      // The reply content is not inspected, so any reply, including a rexec error reply, marks the
      // node up with load 0.
      rc = receive(new StringBuffer(""));
      if ( rc >= 0) {
        iLoad=0;
      }
      if ( logLevel(5) ) {
        log( "MCL_AppAdvisorrexec.getLoad() returning load of " + iLoad + ".\n" );
      }
      // No close or further read follows the reply. Both branches return only 0 or -1.
      return iLoad;
    } else {
      // send failed
      if ( logLevel(5) ) {
        log( "MCL_AppAdvisorrexec.getLoad() returning load of " + iLoad + ".\n" );
      }
      return iLoad;
    }
  }

  //--------------------------------------------------------------------------------------
  // toString() is a standard Java method which prints the status of this object.
  //--------------------------------------------------------------------------------------
  public String toString() {
    return  "MCL_AppAdvisorrexec\n";
  }
} // end
