/*
 * Attempts a connect through SRV_ConfigServer.socketapi on its own thread, for a numeric target,
 * socket handle and port, and records the outcome as an integer status. The constructor counts
 * instances, and CMN_OpenSocketThreadInitialize sets the target and puts the status at -3 (Idle),
 * the only state in which runOST tries to connect. run calls runOST and then sleeps with a delay
 * that doubles up to 320 ms, repeating until setKillMeNow or stopThread; when the loop ends it
 * lowers the count of live objects. Each attempt leaves the status at 0 or -1, so another attempt
 * happens only after initialize sets it back to -3.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.advisors.ADV_Base;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Date;

public class CMN_OpenSocketThread extends Thread implements CMN_Interface
{
//*************************************************************************

        String      COPYRIGHT                                        = "(C) Copyright Example Systems 1997, " +
                                                                         "All Rights Reserved.\n" ;
//*************************************************************************
        private static final int   iCMN_OST_SLEEP_TIME_INITIAL_MS           =    10 ;
        /**
         * Upper bound for the back-off sleep between runOST calls; prv_iGetNextSleepTime clamps
         * the doubled value to this.
         */
        private static final int   iCMN_OST_SLEEP_TIME_MAX_MS               =	 320	;

//*************************************************************************

        private static           int           __iObjectConstCount = 0 ;
        private static           int           __iObjectExistCount = 0 ;

//----------------------------

        
        private                  int           _iTarget ;
        private                  int           _iPort ;
        private                  int           _iSocket ;
        private                  boolean       _bInitialized ;
        /**
         * Status codes are -4 before initialize, -3 idle, -2 while connecting, -1 failed and 0
         * connected, as named in getStatusString.
         */
        private                  int           _iStatus = -4 ;
        private volatile         boolean       _bStopSignal ;

        private volatile					 boolean	   _bKillMeNow ;
        private			         int   		   _iObjectNumber ;
        private			         int   		   _iSleepTimeMs ;

        /**
         * Set to the time of the last successful connect; it stays null until one succeeds and is
         * what getStartDate returns.
         */
        private           		 Date          _dCorrective ;

//*************************************************************************

      public CMN_OpenSocketThread()
      {
          synchronized (CMN_OpenSocketThread.class) {
              __iObjectConstCount++ ;
              __iObjectExistCount++ ;
              // Each object gets a 1-based sequence number from the construction count, taken
              // under the same lock.
              _iObjectNumber = __iObjectConstCount ;
          }

          prv_vResetSleepTime() ;

          _bKillMeNow = false ;
      }

      /**
       * Calling this again on the same object puts the status back to -3 and clears both stop
       * flags, which makes one more connect attempt possible.
       */
      public synchronized void CMN_OpenSocketThreadInitialize( ADV_Base advisor_i,
                                                    			   int iTarget,
    		                                            		   int iSocket,
    		                                            		   int iPort )
      {
        _iTarget       = iTarget ;
        _iSocket       = iSocket ;
        _iPort         = iPort ;

        _iStatus       = -3 ;
        _bInitialized  = true ;

        _bStopSignal   = false ;
        _bKillMeNow    = false ;
      }
 
//-------------------------------------------------------------------------
 
      public int    getPort( ) { return _iPort ; }
      public Date   getStartDate( )  { return _dCorrective ; }

//-------------------------------------------------------------------------
 
    public boolean  getInitialized() { return _bInitialized ; }
    public int      getStatus()      { return _iStatus      ; }
    public int      getSocket()      { return _iSocket      ; }
    public int      getTarget()      { return _iTarget   ; }
    
    public void     setKillMeNow()   { _bKillMeNow = true ; }
   	public int      getObjectNumber( ) { return _iObjectNumber ; }
    
    public String getStatusString( ) {
    	 String sStatusString = "" ;
         switch( _iStatus ) {
             case -4: 		sStatusString = "Init" ; 			break ;
             case -3: 		sStatusString = "Idle" ; 			break ;
             case -2:       sStatusString = "Waiting" ; 		break ;
             case -1: 	    sStatusString = "Fail" ;			break ;
             case 0: 	    sStatusString = "Success" ;			break ;
             default:
            	sStatusString = "Unknown (" + _iStatus + ")" ;
         }
    	 return( sStatusString ) ;
    }
   
    public static int getObjectConstCount( )	{ return( __iObjectConstCount ) ; }
    public static int getObjectExistCount( )	{ return( __iObjectExistCount ) ; }
    
    public String toString()
    {
      String s = "" ;
      s += "CMN_OpenSocketThread:\n" ;

      s += "  Target(Cluster/Server) .. "     + CMN_IpAddr.printAddress( _iTarget ) + "\n" ;
      s += "  Socket .................. "     + _iSocket + "\n" ;
      s += "  Port .................... "     + _iPort + "\n" ;
      s += "  SleepTimeMs ............. "     + _iSleepTimeMs + "\n" ;      
      s += "  Status .................. "     + getStatusString() +     "\n" ;
      s += "  Initialized ............. "     + _bInitialized + "\n" ;
      s += "  KillMeNow ............... "     + _bKillMeNow +    "\n" ;
      s += "  Object Counts ........... "     + __iObjectConstCount + 
    		                                   "/" + __iObjectExistCount + 
    		                                   "/" + _iObjectNumber + "\n" ;
                                                                  
      return s ;
    }

    private void prv_vResetSleepTime() {
        _iSleepTimeMs = iCMN_OST_SLEEP_TIME_INITIAL_MS ;
    }
    
    private int prv_iGetNextSleepTime() {
        // Doubling happens before the value is returned, so after a reset the sleeps run 20, 40,
        // 80, 160, 320, 320 ms; 640 is clamped to 320, and the initial 10 ms is never slept.
        _iSleepTimeMs <<= 1 ;
        
        if ( iCMN_OST_SLEEP_TIME_MAX_MS < _iSleepTimeMs ) {
            _iSleepTimeMs = iCMN_OST_SLEEP_TIME_MAX_MS ;
        }
        return _iSleepTimeMs ;
    }
    
    public void stopThread() { _bStopSignal = true ;   }
    
    public synchronized void runOST( )
    {/* only an idle thread attempts to connect */
    	// Synchronized with initialize, so a re-initialization cannot interleave with an attempt;
    	// any status other than -3 makes this call do nothing.
    	if (-3 == _iStatus) {
			try {
 	           // Marks the attempt as in progress before the connect call, which may block.
 	           _iStatus = -2 ;
	           // Only a 0 return from connect counts as success; any other return value or any
	           // exception leaves the status at -1.
	           if (0 == SRV_ConfigServer.socketapi.connect( _iTarget, _iSocket, _iPort ))
	           {
				  _dCorrective = new java.util.Date( ) ;
				  _iStatus = 0 ;
			   }
		       else
		       {
		          _iStatus = -1 ;
		       }
			} catch(Exception e) {
			   _iStatus = -1 ;
			}
		    // Runs only after an actual attempt, so the back-off starts again at 20 ms after each
		    // connect, while idle loops keep growing toward the cap.
		    prv_vResetSleepTime( );
		}
    }

    // main method

    public void run()
    {
        // Both flags are volatile, so a stop from another thread is seen; they are checked after
        // each sleep, so exit can take up to about 320 ms.
        while ((false == _bKillMeNow) && (false == _bStopSignal))
        {
            runOST( );
            
            try
            { this.sleep( prv_iGetNextSleepTime() )  ; } 
            catch ( InterruptedException ie ) { /* skip */ }
         }
         synchronized (CMN_OpenSocketThread.class) {
         // The check keeps the live count from going below zero.
         if( 0 < __iObjectExistCount )
         {   
             __iObjectExistCount-- ;
         }
         }
    }
    
}
