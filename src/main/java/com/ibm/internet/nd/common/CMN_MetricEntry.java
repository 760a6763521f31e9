/*
 * Tracks per-entry data on top of CMN_Metric: a proportion kept as an integer percentage, a
 * running load total and a cycle indicator. Load is added with addToLoadTotal and stays until
 * resetTotal clears it. metricStatus packages the entry name and the raw proportion into an RMI
 * response.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.rmi.RMI_ResponseVector;

public class CMN_MetricEntry extends CMN_Metric implements CMN_Interface {
//*************************************************************************

	String      COPYRIGHT                                        = "(C) Copyright Example Systems 1997, " +
        "All Rights Reserved.\n" ;

//*************************************************************************
    private int       iProportion                                      = 0 ;
    private int       iTotalLoad                                       = 0 ;
    private int       iCycleIndicator                                  = 0 ;

//*************************************************************************

   public CMN_MetricEntry( String tsMetricSocket ) {
       super( tsMetricSocket ) ;
   }

//-------------------------------------------------------------------------

   public float      getProportion()            { return ( float ) iProportion / 100 ; }
   public void       setProportion( int i )     { iProportion = i                    ; }

   public int        getTotalLoad()             { return iTotalLoad                  ; }
   /**
    * The total only grows here and is cleared only by resetTotal; adding past the int range wraps
    * to a negative value.
    */
   public void       addToLoadTotal( int i )    { iTotalLoad += i                    ; }
   public void       resetTotal()               { iTotalLoad = 0                     ; }

   public void       setCycleIndicator( int i ) { iCycleIndicator = i ;                }
   public int        getCycleIndicator()        { return iCycleIndicator ;            }

//---------------------------------------------------------------------------
//
//***************************************************************************

   public RMI_ResponseVector metricStatus() {
       RMI_ResponseVector rmiStat = new RMI_ResponseVector() ;

       // Reports the raw integer percentage, so a proportion set to 25 appears as "25", not as the
       // 0.25 that getProportion returns.
       rmiStat.addInfo( "METRIC_ENTRY_STATUS", this.getName(), String.valueOf(iProportion) ) ;

       return rmiStat ;
   }

}
