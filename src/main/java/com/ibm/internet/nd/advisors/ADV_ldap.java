/*
 * Checks an LDAP server by writing fixed request bytes on the advisor thread's Java socket and
 * waiting for any reply. The constructor passes the name LDAP, port 389 and an interval of 30 to
 * the base class, then registers itself. ADV_AdvisorInitialize turns off the native socket paths
 * before getLoad is used. getLoad reports 0 for a server that answers and -1 otherwise; after a
 * reply it writes two more fixed messages, named abandon and unbind, on the same socket.
 */
package com.ibm.internet.nd.advisors;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class ADV_ldap extends ADV_Base
        implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  static final String ADV_LDAP_NAME                        = "LDAP";
  static final int    ADV_LDAP_DEF_ADV_ON_PORT             = 389;
  static final int    ADV_LDAP_DEF_INTERVAL                = 30;

  /**
   * getLoad writes these byte arrays verbatim, in the order bBindRequest, bAbandonReq,
   * bUnbindRequest.
   */
  private static final byte []bBindRequest = { 0x30, 0x29, 0x02, 0x01, 
                                               0x01, 0x60, 0x07, 0x02, 
                                               0x01, 0x03, 0x04, 0x00, 
                                               (byte)0x80, 0x00, (byte)0xa0, 
                                               0x1b, 0x30, 0x19, 0x04, 
                                               0x17, 0x32, 0x2e, 0x31, 
                                               0x36, 0x2e, 0x38, 0x34, 
                                               0x30, 0x2e, 0x31, 0x2e, 
                                               0x31, 0x31, 0x33, 0x37, 
                                               0x33, 0x30, 0x2e, 0x33, 
                                               0x2e, 0x34, 0x2e, 0x32 };
  
  private static final byte []bBindResponse = { 0x30, 0x0c, 0x02, 0x01,
                                                0x01, 0x61, 0x07, 0x0a,
                                                0x01, 0x00, 0x04, 0x00,
                                                0x40, 0x00 };
  
  private static final byte []bAbandonReq = { 0x30, 0x23, 0x02, 0x01,
                                              0x03, 0x50, 0x01, 0x02,
                                              (byte)0xa0, 0x1b, 0x30, 0x19,
                                              0x04, 0x17, 0x32, 0x2e,
                                              0x31, 0x36, 0x2e, 0x38,
                                              0x34, 0x30, 0x2e, 0x31,
                                              0x2e, 0x31, 0x31, 0x33,
                                              0x37, 0x33, 0x30, 0x2e,
                                              0x33, 0x2e, 0x34, 0x2e,
                                              0x32 };

  private static final byte []bUnbindRequest = {0x30, 0x22, 0x02, 0x01,
                                                0x04, 0x42, 0x00, (byte)0xa0,
                                                0x1b, 0x30, 0x19, 0x04,
                                                0x17, 0x32, 0x2e, 0x31,
                                                0x36, 0x2e, 0x38, 0x34,
                                                0x30, 0x2e, 0x31, 0x2e,
                                                0x31, 0x31, 0x33, 0x37,
                                                0x33, 0x30, 0x2e, 0x33,
                                                0x2e, 0x34, 0x2e, 0x32};

 
  
  public ADV_ldap()
  {
    super(ADV_LDAP_NAME,
          VERSION,
          ADV_LDAP_DEF_ADV_ON_PORT,
          ADV_LDAP_DEF_INTERVAL,
          "",
          false);


    setAdvisor(this);
  }
  
  
  public void ADV_AdvisorInitialize()
  {
    // getLoad works on the Java socket (ADV_Thread.getSocket), so no native sockets.
    setCIBC(false);
    setNativeC(false);
  }


  /**
   * Returns 0 once the request is written and one read returns a byte within the receive timeout. The
   * reply bytes are not compared with anything. Any IOException gives -1.
   */
  public int getLoad(int c, ADV_Thread adv_Thread)
  {
    int iLoad = -1;

    boolean bUseLDAPRequest = true ; 

   if (bUseLDAPRequest)
   {
     String sBindResponse = new String (bBindResponse) ; 
     Socket sock = adv_Thread.getSocket();

    try
    {
      // Bounds the single read below by the base receive timeout. If no byte arrives in time, the
      // read throws SocketTimeoutException, which is an IOException, so the load stays -1.
      sock.setSoTimeout(getTimeoutReceiveMs());

      OutputStream out = sock.getOutputStream();
      out.write(bBindRequest);

      LOGMSG(5,"ADV_ldap: ","Send Successful\n");
      // Reads just one byte. End of stream (-1) means the server closed without answering, and the
      // method returns -1 at once; any other byte counts as alive.
      int retVal = sock.getInputStream().read();
      if (retVal == -1) {
        return iLoad;
      }
      LOGMSG(5,"ADV_ldap: ","Valid Response\n ");

      iLoad = 0;

      // These writes happen after the load is set to 0, so a failure here still reaches the catch
      // and turns the reported 0 back into -1.
      out.write(bAbandonReq);
      out.write(bUnbindRequest);

   } catch (IOException e) {
	 iLoad = -1;
    }

  }

   return iLoad;
  }
}
