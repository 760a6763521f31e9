package com.ibm.internet.nd.metriccollector;

/**
 *  This is a simple implementation of the Java version of the
 *  MCL_AppAdvisor for the POP3 protocol.  
 *  
 *  The getLoad() method is invoked when it is time to advise the target node. 
 * 
 */

public class MCL_AppAdvisorpop3 extends MCL_AppAdvisor implements ADV_Interface {
  public final static String MCL_ADV_POP3_NAME 
     = "pop3"; // Name of this object

  //------------------------------------------------------------------------------------
  // The following variables are used to configure and control this NM Advisor object.
  //------------------------------------------------------------------------------------

  static final String ADV_POP3_QUIT  = "quit\r\n";
  /**
   * The tag may appear anywhere in the greeting, but only its first occurrence is examined.
   */
  static final String PXY_ADV_LOAD_PREFIX  = "load=[";
  static final String PXY_ADV_LOAD_SUFFIX  = "]";

  //======================================================================================
  // PUBLIC CONSTRUCTOR
  //======================================================================================

  public MCL_AppAdvisorpop3( ) {
    super(" Version: 05.01.01.76 - 06/22/2007-16:34:12-CDT", false); // generic advisor class
    _sMCL_Name = MCL_ADV_POP3_NAME;    // advisor unique string identifier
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
    return 22;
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
      log( "MCL_AppAdvisorpop3.getLoad(" + lastLoad + ").\n" );
    }
    int rc = 0;
    int iLoad = -1;
    boolean notInPort = false;
    StringBuffer sbBuffer1 = new StringBuffer("");

    rc = receive(sbBuffer1);  // we're the side with the wide mouth, we get the 
    // "+OK <load=[6700]>" first.
    if (rc >= 0) {
      // A greeting was received, so the node is up with load 0. A missing tag, or a tag without a
      // closing "]", leaves it at 0.
      iLoad = 0;
      // look for the load tag in the greeting
      String sBuffer1 = sbBuffer1.toString();
      int iTag1 = sBuffer1.indexOf( PXY_ADV_LOAD_PREFIX );
      if ( iTag1 != -1 ) {  // found the prefix
        int iTag1NumStart = iTag1 + PXY_ADV_LOAD_PREFIX.length();
        int iTag1NumStop = sBuffer1.indexOf( PXY_ADV_LOAD_SUFFIX, iTag1NumStart);
        if(iTag1NumStop != -1 ) { // found the suffix
          String sLoad = sBuffer1.substring( iTag1NumStart, iTag1NumStop);
          // If parsing fails, iLoad stays 0. For example, "load=[3]" gives 10, "load=[-5]" gives
          // 10, "load=[20000]" gives 10000, and "load=[]" or "load=[ 42]" gives 0.
          try {
            // clamp the reported load to 10..10000
            iLoad = Integer.parseInt(sLoad);
            if (iLoad < 10) {
              iLoad = 10;
            } else if (iLoad>10000) {
              iLoad=10000;
            }
            if ( logLevel(5) ) {
              log( "MCL_AppAdvisorpop3.getLoad() Extracted load from server, returning iLoad=" + iLoad + ".\n");
            }
          } catch (NumberFormatException nfe) {
            if ( logLevel(5) ) {
              log( "MCL_AppAdvisorpop3.getLoad() Invalidly formatted load value, returning iLoad=" + iLoad + ".\n");
            }
          } // failed to parse load
        } // if found suffix
      } // if found prefix
    } // if rc


    // QUIT is sent even if the greeting failed. Nothing read afterwards can change iLoad.
    send( ADV_POP3_QUIT);
    if(-1 != iLoad) { // we haven't called it down, so we should see a "+OK" coming back
      rc = receive( sbBuffer1 );  
    }
    // rc holds the last receive result, so -1 from either earlier read skips this final read.
    if (-1 != rc) {  // again, wide mouth, we'll get a disconnect.
      rc = receive( sbBuffer1 );
    }

    if (logLevel(5)) {
      log("MCL_AppAdvisorpop3.getLoad() returning load of " + iLoad + ".\n");
    }
    return iLoad;
  }

  //--------------------------------------------------------------------------------------
  // toString() is a standard Java method which prints the status of this object.
  //--------------------------------------------------------------------------------------
  public String toString() {
    return  "MCL_AppAdvisorpop3\n";
  }
} // end
