/*
 * Sends ICMP pings to a target address and reports whether a reply came back. talkToTarget picks a
 * source interface address and opens an ICMP socket plus a second "goose" socket on that address.
 * With modality 0 on Solaris or SunOS it registers an ICMP callback with the server API and polls
 * it. Otherwise it hands the socket to a long-lived CMN_PingReceiveThread and polls that thread's
 * received flag with a doubling sleep until a 2-second deadline, then pings its own NIC address
 * over the goose socket to unblock the thread when no reply came. initialize should run before
 * talkToTarget so the fallback source address is set, and finish stops the shared receive thread
 * and closes both sockets.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Date;

/**
 * One receive thread, started in the constructor, is reused across every talkToTarget call and is
 * only replaced when it is still busy after all attempts.
 */
public class CMN_Ping extends Thread implements CMN_Interface
{
   /** The Copyright for this file. **/
   String COPYRIGHT =
              "(C) Copyright Acme Systems 1998. All Rights Reserved.\n";

    /**
     * Handle of the ICMP socket for the current attempt; it is set back to 0 once closed or left
     * with a busy receive thread.
     */
    private int _iSocket;
   /**
    * Second ICMP socket, used only to ping this host's own interface so that a receive blocked on
    * _iSocket gets a packet and returns; it stays open between attempts and into finish.
    */
   private int _iSocketGoose;
   private CMN_PingReceiveThread   _thRecv;
   /**
    * Last-resort source address, filled by initialize; it remains 0 if initialize was never
    * called.
    */
   private int _machineIPAddr;
   /**
    * Source address chosen afresh on each attempt; finish reuses the last value to send its
    * unblocking pings.
    */
   private int _iNicAddr;
   private CMN_Log _myLog;
   /**
    * iGooseRetry counts unblocking pings in one attempt, and iMaxGooseRetry caps them at 5.
    */
   private int iGooseRetry = 0;
   private static final int iMaxGooseRetry = 5;

   /**
   ** Constructor
   **/

   public CMN_Ping( CMN_Log log )
   {
     // The thread starts idle: its run loop sleeps in half-second steps until initialize turns its
     // cycle on.
     _myLog = log;
     _thRecv = new CMN_PingReceiveThread();
     _thRecv.start();
   }

   public int initialize( )
   {
     CMN_IpAddr IPA;

     // Outside SSR mode the executor's Nfa address is used; in SSR mode the local host's address
     // is used. The method always returns 0.
     if( !SRV_ConfigServer.modeSSR() )
     {
       IPA = new CMN_IpAddr( SRV_ConfigServer.TheExecutor.getNfa() );
     }
     else
     {
       IPA = new CMN_IpAddr( SRV_ConfigServer.TheLocalHost.getHostAddress() );
     }

     _machineIPAddr = IPA.valueOf();

     return( 0 );
   }

   void LOGMSG( int level, String label, String msg )
   {
     _myLog.write( level
                 , (new StringBuffer(label))
                      .append(msg)
                      .append("\n")
                      .toString()
                 );
   }  // LOGMSG

   /**
    * Registers the target with the server API so it records ICMP replies; talkToTarget treats any
    * nonzero status as failure.
    */
   int requestIcmpResp( int iIcmpRespAddr )
   {
     CMNIcmpInfo iciData = new CMNIcmpInfo();
     iciData.iIcmpRespAddr = iIcmpRespAddr;
     return( SRV_ConfigServer.api.setIcmpInfo( iciData ) );
   }  // requestIcmpResp

   /**
    * Passes a fresh CMNIcmpInfo with no response address set, used to drop the registration after
    * polling or on failure.
    */
   int clearIcmpResp( )
   {
     CMNIcmpInfo iciData = new CMNIcmpInfo();
     return( SRV_ConfigServer.api.setIcmpInfo( iciData ) );
   }  // clearIcmpResp

   // Returns 1 if a response arrived, 2 if not, 0 if the status is unknown
   int getIcmpResp( )
   {
     // The codes match the receive thread's flag: 1 replied, 2 no reply; 0 means the getIcmpInfo
     // call itself failed.
     CMNIcmpInfo iciData = new CMNIcmpInfo();
     if ( 0 ==
          SRV_ConfigServer.api.getIcmpInfo( iciData ) )
     {
       if ( 0 != iciData.iGotIcmpResp )
       {
         return( 1 );
       }
       else
       {
         return( 2 );
       }
     }
     return( 0 );
   }  // getIcmpResp

   /**
    * Returns the result of the last attempt made: 1 reachable, 2 no reply, 0 unknown or a
    * socket/send failure, 3 when the receive thread had already ended. The loop stops early on 1.
    * With iAttempts of 0 no attempt runs and 0 is returned.
    */
   public int talkToTarget( int ipa, int iAttempts )
   {
      int iGot = 0;
      int i;
      CMN_IpAddr IPA;
      Date startTime;
      Date currentTime;
      Date timeoutTime;

      //
      // For each number of tries desired:
      //
      for ( i = 0
          ; (i < iAttempts) && (iGot != 1)
          ; i++ )
      {
        if (5 <= (_myLog.getLogLevel()))
        {
          StringBuffer sb = new StringBuffer("Sending ping to target.\n");
          sb.append("Address ....................... ");
          // The address is byte-swapped with htonl only to build the printable CMN_IpAddr; the
          // unswapped ipa is what goes to the socket API.
          IPA = new CMN_IpAddr(CMN_Utilities.htonl(ipa));
          sb.append(IPA.toString());  sb.append("\n");
          sb.append("Attempt ....................... ");
          sb.append(i);  sb.append("\n");
          LOGMSG(5, "CMN: ",sb.toString());
        } // if VERBOSE

        // Cleared every attempt so the source is re-chosen in order: the ND_ADV_SRC_ADDR property,
        // then getNicAddr, then the wand, then _machineIPAddr.
        _iNicAddr = 0;

        // Allow for overriding the address to use via a system property
        if(0 == _iNicAddr && null != System.getProperty("ND_ADV_SRC_ADDR"))
        {
          String sSrcAddr = System.getProperty("ND_ADV_SRC_ADDR");
          _iNicAddr = (new CMN_IpAddr(sSrcAddr)).valueOf();
          LOGMSG(3,
                 "THD: ",
                 "iSourceAddr set = ["
                  .concat(CMN_IpAddr.printAddress(_iNicAddr))
                  .concat( "] via " )
                  .concat( "ND_ADV_SRC_ADDR\n" )
                );
        }
        if (0 == _iNicAddr)
          _iNicAddr = CMN_Utilities.htonl(SRV_ConfigServer.api.getNicAddr(ipa));

        // If we still don't have an address, ask the "wand" for the
        // address of the interface used to reach the target
        if( 0 == _iNicAddr )
        {
          // The wand takes the byte-swapped target and its answer is swapped back, keeping
          // _iNicAddr in the same order as the other sources.
          _iNicAddr = CMN_Utilities.htonl(SRV_ConfigServer.getNicAddrWand ( CMN_Utilities.htonl(ipa) ));
          if ( 0 == _iNicAddr )
          {
            // Last hope - iNicAddr is the same as the real IpAddr
            _iNicAddr = _machineIPAddr;
            if (5 <= (_myLog.getLogLevel()))
            {
                StringBuffer sb = new StringBuffer("Ping info:");
                sb.append("\nSource address (NFA) .......... ");
                sb.append(CMN_IpAddr.printAddress(_iNicAddr));
                sb.append("\n");
                LOGMSG(5
                      ,"CMN: "
                      ,sb.toString());
            } // if VERBOSE
          }
          else  // Wand yielded an address
          {
            if (5 <= (_myLog.getLogLevel()))
            {
                StringBuffer sb = new StringBuffer("Ping info:");
                sb.append("\nSource address (WAND) ........... ");
                sb.append(CMN_IpAddr.printAddress(_iNicAddr));
                sb.append("\n");
                LOGMSG(5
                      ,"CMN: "
                      ,sb.toString());
            } // if VERBOSE
          }  // else wand
        }  // if wand chosen NIC addr
        else
        {  // iNicAddr from getNicAddr
          if (5 <= (_myLog.getLogLevel()))
          {
              StringBuffer sb = new StringBuffer("Ping info:");
              sb.append("\nSource address (getNicAddr) ... ");
              sb.append(CMN_IpAddr.printAddress(_iNicAddr));
              sb.append("\n");
              LOGMSG(5
                    ,"CMN: "
                    ,sb.toString());
          } // if VERBOSE
        }  // from getNicAddr

        if (5 <= (_myLog.getLogLevel()))
        {
            LOGMSG(5,"CMN: ","About to get ICMP socket.\n");
        }
        // A handle of 0 or less means failure; the attempt returns 0 at once and leaves iGot and
        // the receive thread untouched.
        _iSocket = SRV_ConfigServer.socketapi.getIcmpSocket( _iNicAddr );
        if (5 <= (_myLog.getLogLevel()))
        {
           LOGMSG(5,"CMN: ","After getting ICMP socket.\n");
        }

        if ( _iSocket <= 0 )
        {
             if (5 <= (_myLog.getLogLevel()))
             {
                 StringBuffer sb = new
                  StringBuffer (
                          "Could not open ICMP socket. (iSocket=");
                 sb.append(_iSocket);
                 sb.append (").\n");
                 LOGMSG(5
                       ,"CMN: "
                       ,sb.toString());
             }
           return( 0 );
        }  // if could not open ICMP socket

        //
        // Create a goose socket.
        //
        if (0 < _iSocketGoose) {
           if (5 <= (_myLog.getLogLevel()))
           {
                LOGMSG(5
                      ,"CMN: "
                      ,"Closing old goose socket.\n");
           }
           SRV_ConfigServer.socketapi.close( _iSocketGoose );
        }
        // The previous attempt's goose socket is closed first so each attempt has exactly one
        // goose socket bound to the current source address.
        _iSocketGoose = 0;
        _iSocketGoose = SRV_ConfigServer.socketapi.getIcmpSocket( _iNicAddr );

        if (_iSocketGoose <= 0) {
           if (5 <= (_myLog.getLogLevel()))
           {
             StringBuffer sb = new
              StringBuffer (
                      "Could not open goose socket. (iSocketGoose=");
             sb.append(_iSocketGoose);
             sb.append (").\n");
             LOGMSG(5
                   ,"CMN: "
                   ,sb.toString());
           }
           // Without a goose socket a blocked receive could not be released, so the ICMP socket is
           // closed and the call returns 0.
           SRV_ConfigServer.socketapi.close( _iSocket );
           _iSocket = 0;
           return( 0 );
        }  // if could not open goose socket

        //
        // If modality is 0, and this is Solaris:
        //   Check to see if the target lives here.
        //   If so, declare it's reachable in a blur.
        //   If not,
        //     Set the ICMP response address
        //     Send the ping
        //     Check response status until the timeout
        //
        // Otherwise, use receive thread
        //
        if (0 == SRV_ConfigServer.iModality) {
           if ((SRV_ConfigServer.sOsName.equals("Solaris")) ||
               (SRV_ConfigServer.sOsName.equals("SunOS")))
           {
              // A nonzero IsIPaddr means the target is one of this machine's own addresses, so 1
              // is returned without sending anything.
              if (0 !=
                      SRV_ConfigServer.api.IsIPaddr(ipa))
              {
                 if (5 <= (_myLog.getLogLevel()))
                 {
                     StringBuffer sb = new StringBuffer ("Declaring the target reachable ");
                     sb.append( "since the target is co-located.\n");
                     sb.append( "Address ....................... ");
                     IPA = new CMN_IpAddr(CMN_Utilities.htonl(ipa));
                     sb.append(IPA.toString());
                     sb.append("\n");
                     LOGMSG(5
                           ,"CMN: "
                           ,sb.toString());
                 } // if VERBOSE
                 SRV_ConfigServer.socketapi.close ( _iSocket );
                 _iSocket = 0;
                 return( 1 );
              }
              else
              {
                 //
                 // Request response with ICMP callback
                 //
                 if ( 0 != requestIcmpResp( ipa ) )
                 {
                    if (5 <= (_myLog.getLogLevel()))
                    {
                          LOGMSG(5,"CMN: ",
                              "Failure requesting ICMP response (on Sun).\n");
                    }
                    // The registration is cleared on every failure exit so a stale target does not
                    // linger in the server API.
                    clearIcmpResp ();
                    SRV_ConfigServer.socketapi.close( _iSocket );
                    _iSocket = 0;
                    return( 0 );
                 }
                 //
                 // Send the ping request
                 //
                 if ( 0 !=
                 SRV_ConfigServer.socketapi.sendPing( _iSocket
                                                    , ipa
                                                    , 57005
                                                    , i
                                                    )
                    )
                 {
                    // sendPing got 57005 as the ping ID and attempt number i; the receive thread
                    // gets the same ID and attempt number, so both paths build comparable
                    // requests.
                    if (5 <= (_myLog.getLogLevel()))
                    {
                        LOGMSG(5,"CMN: ","Failure sending ping (on Sun).\n");
                    }
                    clearIcmpResp ();
                    SRV_ConfigServer.socketapi.close( _iSocket );
                    _iSocket = 0;
                    return (0);
                 }
              }  // else not co-located with target
           }  // if Sun
           else
           {
              if (5 <= (_myLog.getLogLevel()))
              {
                  LOGMSG(5,"CMN: ", "Preparing thread to receive responses.\n");
              }
              // The source address is swapped back with htonl before being handed over. initialize
              // turns on the thread's cycle and sets its flag to 0; the flag only becomes 2 once
              // the run loop wakes from its idle sleep and starts sendrecvPing.
              _thRecv.initialize(_iSocket, ipa,
                  CMN_Utilities.htonl(_iNicAddr),
                  57005, i);
              if (5 <= (_myLog.getLogLevel()))
              {
                  LOGMSG(5,"CMN: ", "Thread now prepared.\n");
              }

              // getInitialized is false only after the thread's run method has exited, so a
              // stopped thread yields 3 and this attempt's socket is closed.
              if ( !_thRecv.getInitialized() )
              {
                if (5 <= (_myLog.getLogLevel()))
                {
                    LOGMSG(5,"CMN: ","Failure starting new PingReceiveThread.\n");
                }
                SRV_ConfigServer.socketapi.close( _iSocket );
                _iSocket = 0;
                return( 3 );
              }
              if (5 <= (_myLog.getLogLevel()))
              {
                  LOGMSG(5,"CMN: ","Receive thread initialized.\n");
              }
           }  // else not Sun
        }  // if modality is 0
        else
        {
           //
           // Wait on a separate thread for a response
           //
           if (5 <= (_myLog.getLogLevel()))
           {
               LOGMSG(5,"CMN: ", "Preparing thread to receive responses.\n");
           }
           // Same hand-off as the non-Sun branch above; any nonzero modality always uses the
           // receive thread.
           _thRecv.initialize(_iSocket,
                 ipa,
                 CMN_Utilities.htonl(_iNicAddr),
                 57005,
                 i);
           if (5 <= (_myLog.getLogLevel()))
           {
               LOGMSG(5,"CMN: ", "Thread now prepared.\n");
           }

           if ( !_thRecv.getInitialized() )
           {
             if (5 <= (_myLog.getLogLevel()))
             {
                 LOGMSG(5,"CMN: ","Failure starting new PingReceiveThread.\n");
             }
             SRV_ConfigServer.socketapi.close( _iSocket );
             _iSocket = 0;
             return( 3 );
           }
           if (5 <= (_myLog.getLogLevel()))
           {
               LOGMSG(5,"CMN: ", "Receive thread initialized.\n");
           }
        }

        //
        // Wait for a response or for a timeout period to elapse
        //
        startTime           = new Date( );
        currentTime = startTime;
        // The deadline is 2000 ms after the first poll.
        timeoutTime = new Date( startTime.getTime() + 
                                  2000L );
        // Sleeps double from 16 ms: 16, 32, 64, 128, 256, 512 total 1008 ms, still before the
        // deadline, so a seventh sleep of 1024 ms ends at about 2032 ms and the loop exits,
        // overshooting slightly.
        int iMillis = 16;

        if (5 <= (_myLog.getLogLevel()))
        {
            LOGMSG(5,"CMN: ", "Waiting for a response or the timeout.\n");
        }

        while ( currentTime.before( timeoutTime ) )
        {
          if ((0 == SRV_ConfigServer.iModality) &&
              ((SRV_ConfigServer.sOsName.equals("Solaris")) ||
               (SRV_ConfigServer.sOsName.equals("SunOS"))) )
          {
            // Only a confirmed reply (1) ends the wait early; 2 or 0 keeps polling until the
            // deadline.
            if ( 1 == getIcmpResp() )
                break;  // while we are still before the timeout time...
          }
          else
          {
            // Normal Relationship Handling
            if (1 == _thRecv.getReceived())
            {
                if (5 <= (_myLog.getLogLevel()))
                {
                      LOGMSG( 5 ,"CMN: "
                            ,"TARGET_REACH\n"
                            );
                }
                 break;
            } // if got normal relationship response
          }

          // If the sleep is interrupted, currentTime and iMillis are not updated, so the same
          // delay is retried.
          try
          {
            Thread.sleep(iMillis);  // Sleep, doubling the delay each time
            currentTime = new Date();
            iMillis += iMillis;
          }  // try
          catch (InterruptedException ie)
          {
             // KEEP GOING
          }
        }  // while
        //
        // Check for responses received (Or, a response not received)
        //
        if ((0 == SRV_ConfigServer.iModality) &&
              ((SRV_ConfigServer.sOsName.equals("Solaris")) ||
               (SRV_ConfigServer.sOsName.equals("SunOS"))) )
        {
          // Read once more after the loop, then the registration is cleared so the next attempt
          // starts clean.
          iGot = getIcmpResp();
          clearIcmpResp ();  // get rid of request data
        }
        else
        {
          if (5 <= (_myLog.getLogLevel()))
          {
              LOGMSG(5,"CMN: ", "Calling _thRecv.getReceived().\n");
          }
          // Can be 0 rather than 2 if the thread never started its cycle within the wait, which
          // the final log reports as unknown status.
          iGot = _thRecv.getReceived();
          if (5 <= (_myLog.getLogLevel()))
          {
              LOGMSG(5,"CMN: ",
                   "After _thRecv.Received(), iGotResp="+iGot+".\n");
          }
          //
          // If not received, have the thread exit any blocking
          // socket calls if it can.
          //
          if ( 1 != iGot )
          {
            // Turning off the cycle stops the thread from starting another sendrecvPing. A call
            // already blocked returns only when a packet arrives; because that packet's source is
            // not the target, the thread then sees its cycle off and clears its still-working
            // flag.
            _thRecv.setDoCycle( false );
            iGooseRetry = 0;
            do
            {
                if (5 <= (_myLog.getLogLevel()))
                {
                    LOGMSG(5,"CMN: "
                        ,(new StringBuffer("Pinging self to unblock socket "))
                             .append(new CMN_IpAddr(_iNicAddr)).append(".\n").toString());
                }
                // This ping goes to this host's own interface over the goose socket, giving the
                // blocked receive socket a packet to return with.
                SRV_ConfigServer.socketapi.sendPing(
                      _iSocketGoose, CMN_Utilities.htonl(_iNicAddr),
                      57005, 0);
                if (5 <= (_myLog.getLogLevel()))
                {
                    LOGMSG(5,"CMN: ","After ping.\n");
                }
                // Interrupts only from the fourth pass on, when iGooseRetry is 3 or 4. Exceptions
                // from interrupt are ignored so the retry loop always finishes.
                if (iGooseRetry > 2) {
                   LOGMSG(5,"CMN: "
                    ,"Interrupting the ping receive thread\n"
                    );
                   try {
                       _thRecv.interrupt();
                   }
                   catch (Exception e ) {
                       // Something went wrong - carry on!
                   }
                   LOGMSG(5,"CMN: "
                    ,"After Interrupting the ping receive thread\n"
                    );
                }
                iGooseRetry++;
                try
                {
                    // Waits 20, 40, 60, 80, then 100 ms, at most 300 ms across five passes, unless
                    // the thread stops working sooner.
                    Thread.sleep(20 * iGooseRetry);
                }  // try
                catch (Exception ie)
                {
                   // KEEP GOING
                }
            } while ( iGooseRetry < iMaxGooseRetry &&
                      _thRecv.getStillWorking() );
            // Did we fail?
            if (iGooseRetry >= iMaxGooseRetry && _thRecv.getStillWorking() ) {
               // Logged at level 1, so it appears even when verbose logging is off.
               LOGMSG(1
                    ,"CMN: " 
                    ,"Could not stop the ping receive thread from receiving"
                    );
            }
          }  // Didn't receive
        }

        // 
        //  Make sure the thread is finished before we close the socket
        //  to keep from closing the socket after it has been reallocated
        //  to an unrelated external socket.
        // 
        if ( _thRecv.getStillWorking() ) {
           // The socket is deliberately left open while the thread may still be blocked on it. It
           // is not closed later by this object, because _iSocket is zeroed just below.
           LOGMSG(1
                    ,"CMN: "
                    ,"Not closing socket, the close may block"
                 );
        } else {
            if (_myLog.getLogLevel() >= 5) {
                LOGMSG(5,"CMN: ",
                                                         "Closing socket.\n");
            }
            SRV_ConfigServer.socketapi.close( _iSocket );
            if (5 <= (_myLog.getLogLevel()))
            {
                LOGMSG(5
                        ,"CMN: "
                        ,"After closing socket.\n"
                        );
            }
        }  // Thread not finished
        // Zeroed on both branches; if the thread is still busy, the handle stays with the thread
        // alone.
        _iSocket = 0;

        if (_myLog.getLogLevel() >= 5)
        {
           // currentTime is only refreshed after each sleep. A reply seen on the first poll
           // therefore shows 0 ms, and later ones show the time of the last wakeup, not the reply.
           if (1 == iGot)
           {
               if (5 <= (_myLog.getLogLevel()))
               {
                   StringBuffer sb = new
                   StringBuffer( "Received ping response from "
                         +"target.\nAddress ....................... ");
                   IPA = new CMN_IpAddr(CMN_Utilities.htonl(ipa));
                   sb.append(IPA.toString());
                   sb.append("\n");
                   sb.append("Attempt ....................... ");
                   sb.append(i);  sb.append("\n");
                   sb.append( "Elapsed time (milliseconds) ... ");
                   sb.append(new Long(currentTime.getTime() - startTime.getTime()));
                   sb.append("\n");
                   LOGMSG(5,"CMN: ",sb.toString());
               } // if VERBOSE
           } // if receive succeeded
           else
           {
              if (2 == iGot)
              {
                  if (5 <= (_myLog.getLogLevel()))
                  {
                      StringBuffer sb = new
                          StringBuffer(
                              "Did not receive ping response from "
                                  +"target.\nAddress ....................... ");
                      IPA = new CMN_IpAddr(CMN_Utilities.htonl(ipa));
                      sb.append(IPA.toString());
                      sb.append("\n");
                      sb.append("Attempt ....................... ");
                      sb.append(i);  sb.append("\n");
                      sb.append( "Elapsed time (milliseconds) ... ");
                      sb.append(new Long(currentTime.getTime() -
                          startTime.getTime()));
                      sb.append("\n");
                      LOGMSG(5,"CMN: ",sb.toString());
                  } // if VERBOSE
              } // if receive failed
              else
              {
                 if (5 <= (_myLog.getLogLevel()))
                 {
                     StringBuffer sb = new
                         StringBuffer( "Ping status unknown."
                               +"\nAddress ....................... ");
                        IPA = new CMN_IpAddr(CMN_Utilities.htonl(ipa));
                        sb.append(IPA.toString());
                        sb.append("\n");
                        sb.append("Attempt ....................... ");
                        sb.append(i);  sb.append("\n");
                        sb.append( "Elapsed time (milliseconds) ... ");
                        sb.append( new Long(
                             currentTime.getTime() - startTime.getTime() ));
                        sb.append("\n");
                        LOGMSG( 5,"CMN: ",sb.toString());

                 }
              }  // receive question mark
           }  // receive not succeed
        }  // if log messages
      }  // for 0 <= i < iAttempts

      // 
      // If thread is still working, create a new thread to replace it
      // 
      if ( _thRecv.getStillWorking() )
      {
         // After all attempts, a thread still inside a cycle is told to stop and a fresh one is
         // started. The old thread sees the stop signal only after its blocking call returns.
         LOGMSG(0,"CMN: ",
             "Creating a replacement ping response thread. " +
             "The old one failed.\n");
         _thRecv.stopThread();
         _thRecv = new CMN_PingReceiveThread ();
         _thRecv.start();
      }

      // iGot holds the last attempt's result; the early returns above skip the thread replacement.
      return( iGot );
   }

   /**
    * Signals the thread to stop, then for up to 3 s pings the own interface every 500 ms while the
    * thread's run has not exited. _iNicAddr is the last attempt's source, or 0 if talkToTarget
    * never ran.
    */
   public void finish( )
   {
      
      if ( null != _thRecv )
      {
         _thRecv.stopThread();
      }  // if non-null thread
      if (_iSocketGoose > 0) {
         SRV_ConfigServer.socketapi.sendPing( _iSocketGoose
                                            , CMN_Utilities.htonl(_iNicAddr)
                                            , 57005
                                            , 0
                                            );
         LOGMSG(0,"CMN: ",
                       "Waiting for ping response thread to terminate.\n");
         Date now = new Date();
         // With 500 ms sleeps this allows about six unblocking pings inside the loop, in addition
         // to the one sent just before.
         Date finish = new Date( now.getTime() + 3000L );

         if (null != _thRecv)
         {
            while (    _thRecv.getInitialized()
                    && now.before( finish )
                    && _iSocketGoose > 0
                  )
            {
              if (_myLog.getLogLevel() >= 5)
              {
                  StringBuffer sb = new
                  StringBuffer(
                         "Pinging NIC to unblock receive socket.\n"
                               +"Address ....................... "
                               +new CMN_IpAddr(CMN_Utilities.htonl(_iNicAddr))
                               +"\n");
                  LOGMSG(5,"CMN: ",sb.toString());
              }

              SRV_ConfigServer.socketapi.sendPing( _iSocketGoose
                                                 , CMN_Utilities.htonl(_iNicAddr)
                                                 , 57005
                                                 , 0
                                                 );

              try
              {
                 Thread.sleep( 500L );
              }  // try
              catch (InterruptedException ie)
              {
                 // KEEP GOING
              }  // catch
              now = new Date();
            }  // while

         }  // if non-null thread
      }
      else {
        if (_myLog.getLogLevel() >= 5) {
                 LOGMSG(5,
                                "CMN: ","Goose socket closed.\n");
        }
      }
      // getInitialized turns false in the thread's finally block, so this message appears only
      // when run has really returned.
      if (null != _thRecv && !_thRecv.getInitialized())
      {
               LOGMSG(0,"CMN: ",
                      "Ping response thread has terminated.\n");
      }  // if thread terminated
      // The paths above that close or hand off _iSocket also set it to 0, so this mostly covers
      // attempts that ended some other way.
      if ( _iSocket != 0 ) {
        SRV_ConfigServer.socketapi.close( _iSocket );
      }
      if ( _iSocketGoose != 0 ) {
        SRV_ConfigServer.socketapi.close( _iSocketGoose );
      }
   }



} // CMN_Ping
