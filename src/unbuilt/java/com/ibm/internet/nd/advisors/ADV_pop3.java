package com.ibm.internet.nd.advisors;

/**
 * Pop3 advisor class.
 *
 * Purpose: to advise on the health (level of activity) of an Internet Server
 * running the pop3 service.
 *
 * Method: read the server's greeting, take the load from it if present, then
 * send "quit" and read the reply.
 *
 */

public class ADV_pop3 extends ADV_Base
                      implements ADV_MethodInterface
                               , ADV_AdvisorVersionInterface
{

  /********************************************************************
   *
   * Class Definitions
   *
   ********************************************************************/

  /** The name of this advisor */
  static final String ADV_POP3_NAME          = "Pop3";
  /** The default port for this advisor */
  static final int  ADV_POP3_DEF_ADV_ON_PORT = 110;
  /** Default advisor interval for this advisor */
  static final int  ADV_POP3_DEF_INTERVAL    = 7;

  /**
   * Ends with CRLF, the line ending POP3 commands use.
   */
  static final String ADV_POP3_QUIT = "quit\r\n";

  /* Tokens for finding load in the response to the pop3 request */
  static final String PXY_ADV_LOAD_PREFIX = "load=[";
  /**
   * The load is the text between "load=[" and the next "]" after it. For example, the greeting
   * "+OK ready load=[250]" yields 250.
   */
  static final String PXY_ADV_LOAD_SUFFIX = "]";

  /********************************************************************
   * 
   * Constructors
   * 
   ********************************************************************/

  public ADV_pop3()
  {
    super( ADV_POP3_NAME
         , " Version: 8.0.0-11 - 06/25/2015-12:26:33-CDT"
         , ADV_POP3_DEF_ADV_ON_PORT
         , ADV_POP3_DEF_INTERVAL
         , ""
         , false
         );
    setAdvisor(this);
  }

  /********************************************************************
   * 
   * Method Interface Methods
   * 
   ********************************************************************/

  public void ADV_AdvisorInitialize()
  {
  }

  // Read the greeting and get the load factor from it, then send the
  // standard "quit" command to the POP3 server.
  public int getLoad( int iCurrentLoad, ADV_Thread oThread )
  {
    //----------------------------------------------------------------------
    // Init values
    //----------------------------------------------------------------------
    int     iLoad  = -1;
    // Holds the greeting read result. Later it holds the result of the read after "quit".
    int     iRc;
    int     iToken;
    String  sTemp;

    StringBuffer sb = new StringBuffer("");
    iRc = oThread.receive(sb);

    if(iRc >= 0)
    {
      // Any greeting that arrives counts as success. Without a usable load field, 0 is returned.
      iLoad = 0;

      //--------------------------------------------------------------------
      // Extract "load=[n]" from the greeting
      //--------------------------------------------------------------------
      sTemp  = sb.toString();
      iToken = sTemp.indexOf(PXY_ADV_LOAD_PREFIX);

      if(-1 != iToken)
      {
        iToken += PXY_ADV_LOAD_PREFIX.length();
        // The search starts after the prefix, so a "]" earlier in the greeting is ignored.
        int iToken2 = sTemp.indexOf(PXY_ADV_LOAD_SUFFIX, iToken);

        if(-1 != iToken2)
        {
          sTemp = sTemp.substring(iToken, iToken2);

          try
          {
            // Empty or non-numeric text, e.g. "load=[]" or "load=[ 5]", throws here and leaves the
            // load at 0.
            iLoad = Integer.parseInt(sTemp);

            // Parsed values are clamped to 10..10000: 3 and -7 become 10, and 25000 becomes 10000.
            // Only an absent or unparsable value returns 0.
            if(10 > iLoad)
            {
              iLoad = 10;
            }
            else if(10000 < iLoad)
            {
              iLoad = 10000;
            }

            LOGMSG(5,"POP3","Extracted load from server, returning iLoad="+iLoad+"\n");
          }
          catch(NumberFormatException ne)
          {
            LOGMSG(5,"POP3","Invalidly formatted load value, returning iLoad="+iLoad+"\n");
          }
        }
      }
    }

    //----------------------------------------------------------------------
    // Send "quit"
    //----------------------------------------------------------------------
    oThread.send(ADV_POP3_QUIT);

    // The reply to "quit" is read only when the greeting arrived.
    if(-1 != iLoad)
      iRc = oThread.receive(sb);

    // The last read runs only when the preceding read did not return -1.
    if(-1 != iRc)
      oThread.receive(sb);

    return(iLoad);
  }
}
