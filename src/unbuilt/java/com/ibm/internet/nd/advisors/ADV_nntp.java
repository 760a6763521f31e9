package com.ibm.internet.nd.advisors;

/**
 * Nntp advisor class.
 *
 * Purpose: to advise on the health (level of activity) of an Internet Server
 * running the nntp service.
 *
 * Method: read the server's greeting, then send "quit" and read the reply.
 *
 */

public class ADV_nntp extends ADV_Base
                      implements ADV_MethodInterface,
                                 ADV_AdvisorVersionInterface
{

  /************************************************************************/
  //   Static Data
  /************************************************************************/

  /** The name of this advisor */
  static final String ADV_NNTP_NAME           = "Nntp";
  /** The default port for this advisor */
  static final int  ADV_NNTP_DEF_ADV_ON_PORT  = 119;
  /** Default advisor interval for this advisor */
  static final int  ADV_NNTP_DEF_INTERVAL     = 7;

  /**
   * Ends with CRLF, the line ending NNTP commands use.
   */
  static final String ADV_NNTP_QUIT = "quit\r\n";

  /************************************************************************/
  //   Public methods                                      
  /************************************************************************/

  public ADV_nntp()
  {
    super( ADV_NNTP_NAME
         , " Version: 8.0.0-11 - 06/25/2015-12:26:33-CDT"
         , ADV_NNTP_DEF_ADV_ON_PORT
         , ADV_NNTP_DEF_INTERVAL
         , ""
         , false
         );
    setAdvisor(this);
  }

  public void ADV_AdvisorInitialize()
  {
  }

  // Read the greeting, send the standard "quit" command to the NNTP server
  // and read its responses.
  public int getLoad( int iCurrentLoad, ADV_Thread oThread )
  {
    // Stays -1 only if the greeting read fails. Otherwise the result is 0, because no load figure
    // is parsed from any reply.
    int iRc = -1;
    StringBuffer sb = new StringBuffer("");
    int iRecv = oThread.receive(sb);

    if(iRecv >= 0)
        iRc = 0;

    // "quit" is sent even when the greeting read failed, so the server is asked to close in both
    // cases.
    oThread.send(ADV_NNTP_QUIT);

    // The reply to "quit" is read only after a good greeting. A further read follows only when the
    // previous read did not return -1.
    if(-1 != iRc)
      iRecv = oThread.receive(sb);

    if(-1 != iRecv)
        oThread.receive(sb);

    return(iRc);
  }
}
