package com.ibm.internet.nd.server;

import com.ibm.internet.nd.advisors.ADV_Base;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_ListenReceiveHandler;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_Advisor;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class SRV_AdvisorTE implements CMN_Interface
{
    String COPYRIGHT = "(C) Copyright Example Corp. 1997, All Rights Reserved.\n";

    private String _sName;
    private String _sClusterPort;
    private int    _iTimeOutSeconds;
    private CMN_ListenReceiveHandler _thLrh;
    private ADV_Base _abAdvisor;

    public Hashtable  _htClusters = null;

    /**
     * sClusterPort must contain a token other than colons, or nextToken throws
     * NoSuchElementException. The timeout starts at 0, which the table row shows as unlimited.
     */
    SRV_AdvisorTE ( String sName, String sClusterPort)
    {
        String sCluster = null;

    	_sName = sName;
        _sClusterPort = sClusterPort;

    	_thLrh = null;
        _abAdvisor = null;
        _iTimeOutSeconds = 0;

        StringTokenizer st = new StringTokenizer(sClusterPort, ":");
        sCluster = st.nextToken();

        if (( sCluster.equals("0.0.0.0")) || ( sCluster.equals("*")) )
        {
    	    _htClusters = new Hashtable();
        }

    }

     public RMI_Update getUpdateObject ( int type ) {
        // Returns null until setADV_Base has attached an advisor, so callers must check for null.
        if ( _abAdvisor == null  ) {
            return(null);
        }

        RMI_Advisor raUpdate = (RMI_Advisor) _abAdvisor.getUpdateObject( type );
        // The advisor's own update object is cast to RMI_Advisor and then given this entry's
        // timeout.
        raUpdate.iTimeout = _iTimeOutSeconds;

        return(raUpdate);
    }

    public ADV_Base getADV_Base( )
    {
    	return ( _abAdvisor );
    }

    void setADV_Base ( ADV_Base abAdvisor )
    {
    	_abAdvisor = abAdvisor;
    }

    public CMN_ListenReceiveHandler getListenReceiveHandler()
    {
        return ( _thLrh );
    }

    void setListenReceiveHandler ( CMN_ListenReceiveHandler thLrh )
    {
        _thLrh = thLrh;
    }

    public String getName()
    {
    	return ( _sName );
    }

    public String getClusterPort()
    {
	    return ( _sClusterPort );
    }

    public int getTimeOutSeconds()
    {
    	return ( _iTimeOutSeconds );
    }

    void setTimeOutSeconds( int iSeconds )
    {
    	_iTimeOutSeconds = iSeconds;
    }

    public Hashtable getAdvisedOnClusters()
    {
    	return ( _htClusters );
    }

    public synchronized RMI_ResponseVector getResponseVector ( )
    {
        String sCluster  = null;
        String sPort     = null;
        String sCp       = null;
        String sShowName = null;

        // Get the Cluster Address and Port Number fields:

        StringTokenizer st = new StringTokenizer(_sClusterPort, ":");
        sCluster = st.nextToken();
        sPort = st.nextToken();

        // Format the address and port for the output
        if (( sCluster.equals("0.0.0.0")) || ( sCluster.equals("*")) )
        {
        	sCp = " " + sPort;
        }
        else
        {
            sCp = sCluster + ":" + sPort;
        }

        sShowName = _sName;
        // This one advisor name is replaced by a display name in the row; all others are shown as
        // stored.
        if (_sName.equals("ibmproxy")) {
            sShowName = "Caching Proxy";
        }

        RMI_ResponseVector rrvReturn = new RMI_ResponseVector();

        // Zero or negative timeouts use the unlimited row. The name is formatted to width 13, the
        // cluster-port to 19 and the timeout to 17.
        if ( _iTimeOutSeconds <= 0 )
        {
            rrvReturn.addInfo ( "ADVISOR_TABLE_ENTRY_UNLIMITED", CMN_Utilities.formatString ( sShowName, 13 ),  CMN_Utilities.formatString ( sCp, 19 ) );
        }
        else
        {
            rrvReturn.addInfo ( "ADVISOR_TABLE_ENTRY", CMN_Utilities.formatString ( sShowName, 13 ),  CMN_Utilities.formatString ( sCp, 19 ), CMN_Utilities.formatInt( _iTimeOutSeconds, 17 ) );
        }
        return ( rrvReturn );
    }
}
