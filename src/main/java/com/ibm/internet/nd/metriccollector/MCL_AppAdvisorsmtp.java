package com.ibm.internet.nd.metriccollector;

/**
 *  This is a simple implementation of the Java version of the
 *  MCL_AppAdvisor for the SMTP protocol.  
 *  
 *  The getLoad() method is invoked when it is time to advise the target node. 
 * 
 */

public class MCL_AppAdvisorsmtp extends MCL_AppAdvisor implements ADV_Interface {
  public final static String MCL_ADV_SMTP_NAME
     = "smtp"; // Name of this object

  //------------------------------------------------------------------------------------
  // The following variables are used to configure and control this NM Advisor object.
  //------------------------------------------------------------------------------------

  static final String ADV_SMTP_QUIT   = "quit\r\n";

  //======================================================================================
  // PUBLIC CONSTRUCTOR
  //======================================================================================
  public MCL_AppAdvisorsmtp( ) {
    super(" Version: 05.01.01.76 - 06/22/2007-16:34:12-CDT", false); // generic advisor class
    _sMCL_Name = MCL_ADV_SMTP_NAME;    // advisor unique string identifier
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
      log( "MCL_AppAdvisorsmtp.getLoad(" + lastLoad + ").\n" );
    }
    int rc = 0;
    int iLoad = -1;

    StringBuffer sbBuffer1 = new StringBuffer("");

    // we're the side with the wide mouth, we get the "220" greeting first.
    rc = receive(sbBuffer1);
    if (rc >= 0) {
      // Any greeting marks the node up with load 0. The reply code is not checked, so a 4xx or 5xx
      // greeting also counts as up.
      iLoad = 0;
    }

    // QUIT goes out even when the greeting failed.
    send( ADV_SMTP_QUIT);
    // Reads after QUIT never change iLoad, which only the greeting decides.
    if(-1 != iLoad) { // we haven't called it down, so we should see a 221 coming back
      rc = receive( sbBuffer1 );  // we should get a "221, closed" back, depending on the implementation
    }
    // rc holds the last receive result, so -1 from either earlier read skips this final read.
    if (-1 != rc) {  // again, wide mouth, we'll get a disconnect.
      rc = receive( sbBuffer1 );
    }

    return iLoad;
  }

  //--------------------------------------------------------------------------------------
  // toString() is a standard Java method which prints the status of this object.
  //--------------------------------------------------------------------------------------
  public String toString() {
    return  "MCL_AppAdvisorsmtp\n";
  }
} // end
