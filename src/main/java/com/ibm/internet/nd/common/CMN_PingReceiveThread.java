package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * Worker that sends and waits for one ping each time initialize() arms it. It runs on the socket,
 * target and id given there until a matching reply arrives, the cycle is switched off, or
 * stopThread() is called.
 */
public class CMN_PingReceiveThread extends Thread implements CMN_Interface
{
   private int _iSocket;  // Handle (id) of pending ping receive socket
   private int _iID;      // Unique ID for pending ping
   private int _iAddr;    // Address of server to which ping is being sent
   private volatile int _iReceived;      // Flag denoting current ping status
                          // (1 = response received, 2 = no response yet)
   private int _iAttempts;  // Attempt number of this ping
   private int _iLocalHost;  // Address from which the ping is being sent

   //
   // Flags:
   //   _bDoCycle ...... Denotes whether or not a new ping should be started
   //                    and further whether or not the currently running
   //                    ping should continue to run.
   //   _bInitialized .. Denotes whether initialize() has been called and
   //                    the thread has not yet ended.
   //

   private volatile boolean _bDoCycle;
   private volatile boolean _bInitialized = false;
   private boolean _bSentPing;
   private volatile boolean _bStopSignal;
   private volatile boolean _bStillWorking;

   /**
   ** Constructor
   **/

   public CMN_PingReceiveThread( )
   {
      _bDoCycle = false;  // Turn off thread's steady state
      _bStopSignal = false;
      _bStillWorking = false;  
   }

   /**
    * Arms one cycle. It clears the received flag to 0 and marks the thread working, so the
    * caller's wait loop polls fresh state.
    */
   public synchronized void initialize( int iSocket
                                      , int iDest
                                      , int iSource
                                      , int iID
                                      , int iAttempts
                                      )
   {
      _iSocket    = iSocket;
      _iID        = iID;
      _iAddr      = iDest;
      _iLocalHost = iSource;  // set the IP address of this local host
      _iAttempts  = iAttempts;
      _iReceived        = 0;
      _bDoCycle   = true;
      _bSentPing  = false;
      _bInitialized = true;
      _bStillWorking = true;
   }

   boolean getInitialized( )
   {
      return( _bInitialized );
   }

   int getReceived( )
   {
      return( _iReceived );
   }

   int getSocket( )
   {
      return( _iSocket );
   }

   void setSocket( int iSocketPort )
   {
      _iSocket = iSocketPort;
   }

   int getID( )
   {
      return( _iID );
   }

   void setID( int iSocketID )
   {
      _iID = iSocketID;
   }


   public synchronized boolean getDoCycle( )
   {
      return( _bDoCycle );
   }

   public synchronized void setDoCycle( boolean fDoCycle )
   {
      _bDoCycle = fDoCycle;
   }

   /**
    * True from initialize() until a reply matches or the thread idles after its cycle is switched
    * off. The caller closes the socket only when this is false.
    */
   public boolean getStillWorking( )
   {
      return (_bStillWorking);
   }

   public String toString( )
   {
      StringBuffer      sData   = new StringBuffer( "" );
      String      sInitialized;

      if ( _bInitialized ) {
         sInitialized = new String( "Successfully Initialized" );
      }  // if initialized
      else
      {
         sInitialized = new String( "Not Initialized" );
      }

          sData.append("CMN_Ping Receive Thread:\n");
          sData.append("---------------------\n");
          sData.append("Socket .............. ");
          sData.append(_iSocket);
          sData.append("\n");
          sData.append("iAddr ............... ");
          sData.append(_iAddr);
          sData.append("\n");
          sData.append("iReceived ........... ");
          sData.append(_iReceived);
          sData.append("\n");
          sData.append("Status .............. ");
          sData.append(sInitialized);
          sData.append("\n");
          sData.append("StillWorking ........ ");
          sData.append(_bStillWorking);
          sData.append("\n");

      return( sData.toString() );
   }  // toString

   /**
    * This only sets a flag. A thread blocked in sendrecvPing sees it only after that call returns,
    * and then clears _bInitialized.
    */
   public void stopThread () {
      _bStopSignal = true;
   }


   public void run( )
   {
       try
       {
       // Other side can stop me using stopThread
       while ( ! _bStopSignal )
       {
         // Check for _iReceived has occurred
         if ( true == getDoCycle() )
         {
            _bStillWorking = true;  // We are still working!!

            if (false == _bSentPing)
            {
                int iSent = 0;

                if (0 != iSent)
                {
                    setDoCycle(false);
                    _bStillWorking = false;
                    _iReceived = 0;  // Unreachable as a result so far
                    continue;
                } // else if iSent ...

                _bSentPing = true;
                // 2 means a ping is out and no reply has matched yet. It stays 2 until a reply
                // from _iAddr sets 1.
                _iReceived = 2;
            }  // if _bSentPing currently set to false

            // This is repeated on every pass while the cycle is on. Only a return equal to _iAddr
            // ends the cycle; any other return leads to another try.
            int iAddr =
                SRV_ConfigServer.socketapi.sendrecvPing( _iSocket,_iAddr,
                                _iLocalHost, _iID, _iAttempts );

            if (_iAddr == iAddr)
            {
                _iReceived  = 1;

               setDoCycle( false );  // Signals that ping has been received
               _bStillWorking = false;
           } // if we got the message

         } // if do cycle was set
         else
         {
            synchronized (this)
            {
               if (!_bDoCycle)
               {
                  _bStillWorking = false;  // We aren't working until we do a cycle
               }
            }
            try
            {
               Thread.sleep(500);  // Sleep for half a second
            }
            catch (Exception ie)
            {
               // KEEP GOING
            }
         }  // else do not do a cycle
      }  // while not stopping
      }
      finally
      {
           // This is in finally so that finish() sees the thread as ended even if run() throws.
           _bInitialized = false;
      }
      return;
   }



} // PingReceiveThread
