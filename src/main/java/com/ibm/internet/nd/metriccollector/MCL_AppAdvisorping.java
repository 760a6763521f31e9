package com.ibm.internet.nd.metriccollector;

/**
 *  This is a simple implementation of the Java version of the
 *  MCL_AppAdvisor for the PING protocol.  
 *  
 *  The getLoad() method is invoked when it is time to advise the target node. 
 * 
 */

public class MCL_AppAdvisorping extends MCL_AppAdvisor implements ADV_Interface {
  public final static String MCL_ADV_PING_NAME  = "ping";

  //------------------------------------------------------------------------------------
  // The following variables are used to configure and control this NM Advisor object.
  //------------------------------------------------------------------------------------
  private static final int PING_DEFAULT_VALUE = 10;

  //======================================================================================
  // PUBLIC CONSTRUCTOR
  //======================================================================================

  public MCL_AppAdvisorping( ) {
    super(" Version: 05.01.01.76 - 06/22/2007-16:34:12-CDT", false); // generic advisor class
    _sMCL_Name = MCL_ADV_PING_NAME;    // advisor unique string identifier
  }

  //======================================================================================
  // PUBLIC METHODS
  //======================================================================================

  public void ADV_AdvisorInitialize( ) {
    // NOP
  }

  //--------------------------------------------------------------------------------------
  // Sleep fudge factor used by the base advisor for this advisor.
  //--------------------------------------------------------------------------------------

  protected int getSleepFudgeFactor() {
    return 23;
  }
  
  /**
   * lastLoad is ignored and no socket I/O is done. The result depends only on the target's
   * reachability state.
   */
  public int getLoad(
    int      lastLoad)
  {
      return getLoadValue();
  }
  
  /**--------------------------------------------------------------------------------------
   * Returns the load for the target node based on its reachability.
   * @return -1 if the target is unreachable, otherwise the default ping load value.  
   * --------------------------------------------------------------------------------------  
   */
  protected int getLoadValue() {
    int returnCode;
    if (logLevel(5)) {
      // _oTarget must be set before the first call, because it is dereferenced here and below.
      log("getLoadValue() for target " + this._oTarget.getTargetId()+ ".\n");
    }
    // Only reachability 2 marks the node down. Every other value returns the fixed load
    // PING_DEFAULT_VALUE, which is 10.
    if (this._oTarget.getReachability() == 2) { // unreachable
        returnCode = -1;
    }
    else {
        returnCode = PING_DEFAULT_VALUE;
    }
    return returnCode;
  }

  //--------------------------------------------------------------------------------------
  // toString() is a standard Java method which prints the status of this object.
  //--------------------------------------------------------------------------------------
  public String toString() {
    return  "MCL_AppAdvisorping\n";
  }
} // end
