package com.ibm.internet.nd.metriccollector;

/**
 *  This is a simple implementation of the Java version of the
 *  MCL_AppAdvisor for the IMAP protocol.  
 *  
 *  The getLoad() method is invoked when it is time to advise the target node. 
 * 
 */

public class MCL_AppAdvisorimap extends MCL_AppAdvisor implements ADV_Interface {
  /**
   * Copied into _sMCL_Name by the constructor.
   */
  public final static String MCL_ADV_IMAP_NAME
     = "imap"; // Name of this object

  //------------------------------------------------------------------------------------
  // The following variables are used to configure and control this NM Advisor object.
  //------------------------------------------------------------------------------------

  static final long ADV_IMAP_SOCK_OPEN_TIMEOUT_MS = 1000;  // one sec
  /**
   * The leading 1 is the IMAP command tag; the server ends its reply to this command with a line
   * starting with the same tag.
   */
  static final String ADV_IMAP_QUIT               = "1 logout\r\n";

  static final String PXY_ADV_LOAD_PREFIX  = "load=[";
  static final String PXY_ADV_LOAD_SUFFIX  = "]";

  //======================================================================================
  // PUBLIC CONSTRUCTOR
  //======================================================================================

  public MCL_AppAdvisorimap( ) {
    super(" Version: 05.01.01.76 - 06/22/2007-16:34:12-CDT", false); // generic advisor class
    _sMCL_Name = MCL_ADV_IMAP_NAME;    // advisor unique string identifier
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
    return 21;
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
      log( "MCL_AppAdvisorimap.getLoad(" + lastLoad + ").\n" );
    }
    int rc = 0;
    int iLoad = -1;
    boolean notInPort = false;
    StringBuffer sbBuffer1 = new StringBuffer("");

    // Nothing is sent first because an IMAP server greets on connect. Only this read decides
    // whether the node is up.
    rc = receive( sbBuffer1 );  // we're the side with the wide mouth, we get the "* OK" first.
    if (rc >= 0) {
      // A greeting was received, so the node is up with load 0 unless a valid load tag is parsed
      // below.
      iLoad = 0;
      String sBuffer1 = sbBuffer1.toString();
      int iTag1 = sBuffer1.indexOf( PXY_ADV_LOAD_PREFIX );
      if ( iTag1 != -1 ) {  // found the prefix
        int iTag1NumStart = iTag1 + PXY_ADV_LOAD_PREFIX.length();
        // The suffix search starts just after the prefix, so a "]" earlier in the greeting is
        // never matched. Only the first "load=[" is used.
        int iTag1NumStop = sBuffer1.indexOf( PXY_ADV_LOAD_SUFFIX, iTag1NumStart);
        if(iTag1NumStop != -1 ) { // found the suffix
          String sLoad = sBuffer1.substring( iTag1NumStart, iTag1NumStop);
          // If parsing fails, iLoad stays 0. For example, "load=[3]" gives 10, "load=[-5]" gives
          // 10, "load=[20000]" gives 10000, and both "load=[]" and "load=[ 42]" give 0.
          try {
            // clamp the reported load to 10..10000
            iLoad = Integer.parseInt(sLoad);
            if (iLoad < 10) {iLoad = 10;}
            else if (iLoad>10000){iLoad=10000;}
            if ( logLevel(5) ) {
              log( "MCL_AppAdvisorimap: Extracted load from server, returning iLoad=" + iLoad + "\n");
            }
          } catch (NumberFormatException nfe) {
            if ( logLevel(5) ) {
              log( "MCL_AppAdvisorimap: Invalidly formatted load value, returning iLoad=" + iLoad + "\n");
            }
          } // failed to parse load
        } // if found suffix
      } // if found prefix
    } // if rc

    // Log out of the IMAP application
    send( ADV_IMAP_QUIT);
    // Logout is sent even when the greeting failed. Nothing read after it can change the returned
    // load.
    if(-1 != iLoad) { // we haven't called it down
      rc=receive( sbBuffer1 );  // we should get a "Bye" back
    }
    // rc holds the result of the last receive attempted, so -1 from either earlier read skips this
    // final one.
    if (-1!=rc) {  // again, wide mouth, we'll get an "OK logout".
      rc = receive( sbBuffer1 );
    }

    if (logLevel(5)) {
      log("MCL_AppAdvisorimap.getLoad() returning load of " + iLoad + ".\n");
    }
    return iLoad;
  }  // getLoad

  //--------------------------------------------------------------------------------------
  // toString() is a standard Java method which prints the status of this object.
  //--------------------------------------------------------------------------------------
  public String toString() {
    return  "MCL_AppAdvisorimap\n";
  }
} // end
