package com.ibm.internet.nd.metriccollector;

/**
 *  This is a simple implementation of the Java version of the
 *  MCL_AppAdvisor for the WLM protocol.  
 *  
 *  The getLoad() method is invoked when it is time to advise the target node. 
 *
 */

public class MCL_AppAdvisorwlm extends MCL_AppAdvisor implements ADV_Interface {
  public final static String MCL_ADV_WLM_NAME
     = "wlm"; // Name of this object

  //======================================================================================
  // PUBLIC CONSTRUCTOR
  //======================================================================================

  public MCL_AppAdvisorwlm( ) {
    super(" Version: 05.01.01.76 - 06/22/2007-16:34:12-CDT", false); // generic advisor class
    _sMCL_Name = MCL_ADV_WLM_NAME;    // advisor unique string identifier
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
   * 
   * --------------------------------------------------------------------------------------  
   */

  public int getLoad(
    int      lastLoad)
  {
    if ( logLevel(5) ) {
      log( "MCL_AppAdvisorwlm.getLoad(" + lastLoad + ").\n" );
    }
    int rc = 0;
    int iLoad = -1;
    
    // Calls super.send and super.receive directly. The command ends with LF only, not CRLF. The
    // receive runs only if the send succeeded, and the reply text is not checked.
    if ((super.send("SYST\n") >= 0) &&
        ((rc=super.receive(new StringBuffer(""))) >= 0)
        ) {
      iLoad = 0;
    }

    if (logLevel(5)) {
      log("MCL_AppAdvisorwlm.getLoad() returning load of " + iLoad + ".\n");
    }
    // Only 0 or -1 is returned, because no load value is parsed from the reply.
    return iLoad;
  }

  //--------------------------------------------------------------------------------------
  // toString() is a standard Java method which prints the status of this object.
  //--------------------------------------------------------------------------------------
  public String toString() {
    return  "MCL_AppAdvisorwlm\n";
  }
} // end
