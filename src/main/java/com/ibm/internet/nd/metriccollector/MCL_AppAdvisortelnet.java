package com.ibm.internet.nd.metriccollector;

/**
 *  This is a simple implementation of the Java version of the
 *  MCL_AppAdvisor for the telnet protocol.  
 *  
 *  The getLoad() method is invoked when it is time to advise the target node. 
 * 
 */

public class MCL_AppAdvisortelnet extends MCL_AppAdvisor implements ADV_Interface {
  public final static String MCL_ADV_TELNET_NAME
     = "telnet";                  // Name of this object

  //------------------------------------------------------------------------------------
  // The following variables are used to configure and control this NM Advisor object.
  //------------------------------------------------------------------------------------

  static final long ADV_TELNET_SOCK_OPEN_TIMEOUT_MS = 1000;  // one sec

  //======================================================================================
  // PUBLIC CONSTRUCTOR
  //======================================================================================

  public MCL_AppAdvisortelnet( ) {
     super(" Version: 05.01.01.76 - 06/22/2007-16:34:12-CDT", false); // generic advisor class
    _sMCL_Name = MCL_ADV_TELNET_NAME;    // advisor unique string identifier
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
      log( "MCL_AppAdvisortelnet.getLoad(" + lastLoad + ").\n" );
    }
    int rc = 0;
    int iLoad = -1;

    // This advisor never writes to the socket, so up or down rests entirely on this read. Any
    // result of 0 or more means up with load 0.
    rc = receive(new StringBuffer(""));   // wait for the server's initial output after connecting
    if (rc >= 0) {
      iLoad = 0;
    } 

    if (logLevel(5)) {
      log("MCL_AppAdvisortelnet.getLoad() returning load of " + iLoad + ".\n");
    }
    // Only 0 or -1 is returned, and lastLoad is logged but not otherwise used.
    return iLoad;
  }

  //--------------------------------------------------------------------------------------
  // toString() is a standard Java method which prints the status of this object.
  //--------------------------------------------------------------------------------------

  public String toString() {
    return  "MCL_AppAdvisortelnet\n";
  }

} // end
