package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 *  This is a simple implementation of the Java version of the
 *  MCL_AppAdvisor for the LDAP protocol.  
 *  
 *  The getLoad() method is invoked when it is time to advise the target node. 
 * 
 */

public class MCL_AppAdvisorldap extends MCL_AppAdvisor implements ADV_Interface {
  public final static String MCL_ADV_LDAP_NAME  = "ldap";

  //------------------------------------------------------------------------------------
  // The following variables are used to configure and control this NM Advisor object.
  //------------------------------------------------------------------------------------

  static final int ADV_LDAP_DEF_ADV_ON_PORT=389; // default port for LDAP
  static final int ADV_LDAP_DEF_INTERVAL=30; // default interval
  
  /* strings required for doing the bind */
  private static final byte bBindRequest[]={
    0x30,0x29,               // message
    0x02,0x01,0x01,          // message id
    0x60,0x07,               // protocol Op
    0x02,0x01,0x03,          // version 3
    0x04,0x00,               // dn name
    (byte)0x80,0x00,         // no pass
    0x0A,0x1B,0x30,0x19,
    0x04,0x17,               // length
    0x32,0x2E,0x31,0x36,
    (byte)0x2C,0x38,0x34,0x30,            
    0x2E,0x31,0x2E,0x31,
    0x31,0x33,0x37,0x33,
    0x30,0x2E,0x33,0x2E,
    0x34,0x2E,0x32
  };

  /**
   * The reply that getLoad reads is never compared with these bytes, so any reply counts.
   */
  private static final byte bBindResponse[]={
    
    0x30,0x0C,               // message
    0x02,0x01,0x01,          // message id
    0x61,0x07,               // response
    0x0A,0x01,0x00,          // success
    0x04,0x00,               // matched dn
    0x40,0x00                // errMsg
  };
  
  private static final byte bAbandonReq[] = {
    0x30,0x23,               // message
    0x02,0x01,0x03,          // message id
    0x50,0x01,0x02,
    0x0A,0x1B,0x30,0x19,
    0x04,0x17,
    0x32,0x2E,0x31,0x36,
    0x2C,0x38,0x34,0x30,
    0x2E,0x31,0x2E,0x31,0x31,0x33,0x37,0x33,
    0x30,0x2E,0x33,0x2E,0x34,0x2E,0x32
  };         

  /**
   * Bind, abandon and unbind carry message ids 1, 3 and 4. Keep the ids distinct when editing,
   * because LDAP matches each reply to a request by its id.
   */
  private static final byte bUnbindRequest[] = {
    0x30,0x22,               // message
    0x02,0x01,0x04,          // message id
    0x42,0x00,               // unbindRequest
    0x0A,0x1B,0x30,0x19,
    0x04,0x17,
    0x32,0x2E,0x31,0x36,
    0x2C,0x38,0x34,0x30,
    0x2E,0x31,0x2E,0x31,0x31,0x33,0x37,0x33,
    0x30,0x2E,0x33,0x2E,0x34,0x2E,0x32

  };
//======================================================================================
// PUBLIC CONSTRUCTOR
//======================================================================================

  public MCL_AppAdvisorldap( ) {
    super(" Version: 05.01.01.76 - 06/22/2007-16:34:12-CDT", false); // generic advisor class
    _sMCL_Name = MCL_ADV_LDAP_NAME;    // advisor unique string identifier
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
//------------------------------------------------------------------------------------
  // Method override: This monitor will not employ the standard AppMon request&response
  // pattern.
  //------------------------------------------------------------------------------------
  
  public boolean requestAndResponseStrIsApplicable(){
    // The exchange is done in getLoad instead, with raw bytes written through socketapi.sendBytes.
    return false;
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
    int lastLoad)
  {
    if ( logLevel(5) ) {
      log( "MCL_AppAdvisorldap.getLoad(" + lastLoad + ").\n" );
    }
    int iLoad = -1;
    // This is fixed at false, so the block below always runs and the bind exchange is the only
    // check.
    boolean useSSL = false;
    String sRequest="";
    String sResponse="";
   
    if (!useSSL) {
      // send bindRequest
      CMNByteArrayWrapper byBindRequest=new CMNByteArrayWrapper(bBindRequest);
      // send abandon request
      CMNByteArrayWrapper byAbandonReq=new CMNByteArrayWrapper(bAbandonReq);
      // send unbind request
      CMNByteArrayWrapper byUnbindReq=new CMNByteArrayWrapper(bUnbindRequest);  
       
      // receive a bind response
      sResponse=new String(bBindResponse);

      if ( logLevel(5) ) {
        log( "MCL_AppAdvisorldap.getLoad() sending request: " + sRequest + ".\n" );
      }

      // This is the advisor's open connection, passed as an int handle to socketapi.sendBytes.
      int s = getCurrentSocket();
       
      /*
       * Bind, wait for the bind response, then abandon and unbind.
       */
      if (   (SRV_ConfigServer.socketapi.sendBytes(s,byBindRequest) >= 0)    &&
              (receive(new StringBuffer(""))                           >=0)) {
         // This is reached only if the bind was sent and a reply arrived; the receive is skipped
         // when the send fails. The reply goes into a throwaway buffer and is not inspected, so
         // even a bind error marks the node up with load 0.
         iLoad=0;
         // Abandon and unbind go out only after a bind reply. Their send results are ignored and
         // cannot change iLoad.
         SRV_ConfigServer.socketapi.sendBytes(s,byAbandonReq);
         SRV_ConfigServer.socketapi.sendBytes(s,byUnbindReq);
      }
      
    } // non-ssl

    if (logLevel(5)) {
      log("MCL_AppAdvisorldap.getLoad() returning load of " + iLoad + ".\n");
    }

    // Only 0 or -1 is ever returned, because this server reports no load value.
    return iLoad;
  } // getLoad

  //--------------------------------------------------------------------------------------
  // toString() is a standard Java method which prints the status of this object.
  //--------------------------------------------------------------------------------------
  public String toString() {
    return  "MCL_AppAdvisorldap" + ", _sMCL_Name=" + _sMCL_Name + "\n";
  }
} // end
