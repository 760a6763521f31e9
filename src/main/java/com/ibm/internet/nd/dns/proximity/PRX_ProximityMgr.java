package com.ibm.internet.nd.dns.proximity;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.dns.DNS_Interface;
import com.ibm.internet.nd.dns.config.CFG_ServerSet;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.dns.nameserver.DNS_Connection;
import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.sma.SMA_Client;
import com.ibm.internet.nd.sma.SMA_pingElement;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class PRX_ProximityMgr implements Runnable, DNS_Interface, CMN_Interface {

    private Hashtable _ProximityTable;
    private Hashtable _CallBackTable;

    private Thread _Thread;
    private volatile boolean _bStopFlag = false;
    private CMN_Log _log;

    public PRX_ProximityMgr () {
	_ProximityTable = new Hashtable();
	_CallBackTable = new Hashtable();

	_log = SRV_ConfigServer.Log;
	_Thread = new Thread( this );
	_Thread.start();
    };

    // This thread is here only to expire entries which timed out waiting for a response
    public void run () {
	Enumeration e;
	PRX_PTElement obj;

        if ( _log.getLogLevel() >= 4 )
            _log.write( 4, "PRX_ProximityMgr:run() entry" + "\n");

	while ( _bStopFlag == false ) {
	    if ( _log.getLogLevel() >= 5 )
                _log.write( 5, "PRX_ProximityMgr:run() enter while loop" + "\n");

	    // first we iterate over all the elements in ProximityTable

	    synchronized ( this ) {
            for( e = _ProximityTable.elements(); e.hasMoreElements();) {
		obj = (PRX_PTElement)(e.nextElement());

		if ( obj.isExpired() == true ) {

		    if ( _log.getLogLevel() >= 4 )
			_log.write( 4, "PRX_ProximityMgr:run() Table entry has reached timeout" + "\n");

		    PRX_Cache cache = obj.getSiteName().getClientCache();

		    // for all of the servers, check on their status
		    // if the server never responded (-256, pending), set proximity value back
		    // to unknown (-1) so that it can be ping triggered again

		    Iterator SR = cache.getClientsServers(obj.getClientAddress()).iterator();
		    PRX_Server server;
		    while( SR.hasNext() == true ) {
			server = (PRX_Server)SR.next();
			if ( server.getProximity() == -256L ) {
			    cache.setServerProximity( obj.getClientAddress(), server.getServer(), -1L );
			    if ( _log.getLogLevel() >= 4 )
				_log.write( 4, "PRX_ProximityMgr:run() Server "+
					    server.getServer()+" for client "+obj.getClientAddress()+
					    " marked as FAILED" + "\n");
			}
		    }

		    _ProximityTable.remove( new Integer(obj.getConnectionObj().getObjectId()) );

		    obj.getConnectionObj().setState( 3 );
		    SRV_ConfigServer.TheNameServer.getQueue().enQ( obj.getConnectionObj() );

		    if ( _log.getLogLevel() >= 4 )
			_log.write( 4, "PRX_ProximityMgr:run() Connection "+
				    obj.getConnectionObj().getObjectId()+" returned to connQ" + "\n");
		}
            }
	    }

	    // Iterate over Call Back Table

            for( e = _CallBackTable.elements(); e.hasMoreElements();) {
		obj = (PRX_PTElement)(e.nextElement());

		if ( obj.cbExpired() == true ) {
		    PRX_Cache cache = obj.getSiteName().getClientCache();

		    // for all of the servers, check on their status
		    // if the server never responded, set proximity value back
		    // to unknown so that it can be ping triggered again

		    Iterator SR = cache.getClientsServers(obj.getClientAddress()).iterator();
		    PRX_Server server;
		    while( SR.hasNext() == true ) {
			server = (PRX_Server)SR.next();
			if ( server.getProximity() == -256L ) {
			    cache.setServerProximity( obj.getClientAddress(), server.getServer(), -1L );
			    if ( _log.getLogLevel() >= 4 )
				_log.write( 4, "PRX_ProximityMgr:Run() Server "+
					    server.getServer()+" for client "+obj.getClientAddress()+
					    " marked as FAILED" + "\n");
			}
		    }

		    _CallBackTable.remove( new Integer(obj.getConnectionObj().getObjectId()) );
		}
            }

	    try {
		Thread.sleep( 500 );
	    } catch ( InterruptedException ie ) {
	    }
	}

	if ( _log.getLogLevel() >= 4 )
	    _log.write( 4, "PRX_ProximityMgr:run() exit" + "\n");

	_Thread = null;
	_ProximityTable = null;
    }


    public synchronized boolean ReceivePingRsp( SMA_pingElement ipe ) {
	Enumeration e;
	PRX_PTElement obj;

	if ( _log.getLogLevel() >= 4 )
	    _log.write( 4, "PRX_ProximityMgr:ReceivePingRsp() entry" + "\n");

	SMA_pingElement pe = ipe;

	// pe should be an SMA_pingElement
	//     targetAddress - client address
	//     connRef       - id of the waiting connection
	//     serverAddress - responding Server
	//     responseTime  - response time encoded


	// get the Proximity element for connection pe.getConnectionRef()

	int objRef = pe.getConnectionRef();



	obj = (PRX_PTElement)( _ProximityTable.get( new Integer( objRef )) );

	// if we are returning the results to a connection

	if ( obj != null ) {
	    PRX_Cache cache = obj.getSiteName().getClientCache();

	    // set the server's response time
	    cache.setServerProximity( pe.getTargetAddr(), pe.getServerAddr(), pe.getResponseTime() );

	    if ( _log.getLogLevel() >= 4 )
		_log.write( 4, "PRX_ProximityMgr:ReceivePingRsp() Updating cache: server "+
			    pe.getServerAddr()+"; response "+pe.getResponseTime() + "\n");

	    // Tell the element that we got another ping result
	    obj.setRspReceived();

	    // Check to see if the element now has all the results
	    if ( obj.getServerCount() == 0 ) {
		_ProximityTable.remove( new Integer( obj.getConnectionObj().getObjectId() ) );
		obj.getConnectionObj().setState( 3 );
		SRV_ConfigServer.TheNameServer.getQueue().enQ( obj.getConnectionObj() );

		if ( _log.getLogLevel() >= 4 )
		    _log.write( 4, "PRX_ProximityMgr:ReceivePingRsp() Connection "+
				obj.getConnectionObj().getObjectId()+" returned to connQ" + "\n");
	    }

	    if ( _log.getLogLevel() >= 4 )
		_log.write( 4, "PRX_ProximityMgr:ReceivePingRsp() exit" + "\n");

	    return true;
	} else {
	    // if we are not returning the result to a connection, but anticipate more
	    // find the PRX_PTElement for it.
	    obj = (PRX_PTElement)( _CallBackTable.get( new Integer( objRef )) );

	    if ( obj != null ) {
		PRX_Cache cache = obj.getSiteName().getClientCache();

		// set the server's response time
		cache.setServerProximity( pe.getTargetAddr(), pe.getServerAddr(), pe.getResponseTime() );

		if ( _log.getLogLevel() >= 4 )
		    _log.write( 4, "PRX_ProximityMgr:ReceivePingRsp() Updating cache: server "+
				pe.getServerAddr()+"; response "+pe.getResponseTime() + "\n");
	    }

	    // check to see if any connections in the Call Back Table are ready to be removed
            for( e = _CallBackTable.elements(); e.hasMoreElements();) {
		obj = (PRX_PTElement)(e.nextElement());

		if ( obj.cbExpired() == true ) {
		    PRX_Cache cache = obj.getSiteName().getClientCache();

		    // for all of the servers, check on their status
		    // if the server never responded, set proximity value back
		    // to unknown so that it can be ping triggered again

		    Iterator SR = cache.getClientsServers(obj.getClientAddress()).iterator();
		    PRX_Server server;
		    while( SR.hasNext() == true ) {
			server = (PRX_Server)SR.next();
			if ( server.getProximity() == -256L ) {
			    cache.setServerProximity( obj.getClientAddress(), server.getServer(), -1L );

			    if ( _log.getLogLevel() >= 4 )
				_log.write( 4, "PRX_ProximityMgr:ReceivePingRsp() Server "+
					    server.getServer()+" for client "+obj.getClientAddress()+
					    " marked as FAILED" + "\n");
			}
		    }

		    _CallBackTable.remove( new Integer(obj.getConnectionObj().getObjectId()) );
		}
            }
	}

	if ( _log.getLogLevel() >= 4 )
	    _log.write( 4, "PRX_ProximityMgr:ReceivePingRsp() exit" + "\n");
	return true;
    };


    public void addConnection( DNS_Connection con, CFG_ServerSet set, CFG_SiteName site, boolean keep ) {
	PRX_PTElement obj = new PRX_PTElement( con, set, site );

	if ( keep == true ) {
	    _ProximityTable.put( new Integer( con.getObjectId() ), obj );
	}

	_CallBackTable.put( new Integer( con.getObjectId() ), obj );

	if ( _log.getLogLevel() >= 4 )
	    _log.write( 4, "PRX_ProximityMgr:addConnection() connnection "+
			con.getObjectId()+" added to Proximity table(s)" + "\n");
    };


    public void triggerProximity( DNS_Connection con, CFG_SiteName site ) {
	DNS_Connection conObj = con;
	CFG_SiteName theSite = site;

	if ( _log.getLogLevel() >= 4 )
	    _log.write( 4, "PRX_ProximityMgr:triggerProximity() entry" + "\n");

	// check the Proximity cache for specified client
	int client = conObj.getCMNClientAddress().valueOf();
	HashSet set = theSite.getClientCache().getClientsServers( client );

	Iterator servIterator;
        // mark servers Pending
	servIterator = set.iterator();

	// tell all the servers Pending
	while( servIterator.hasNext() == true ) {
	    PRX_Server server = (PRX_Server)servIterator.next();
	    theSite.getClientCache().setServerProximity( client, server.getServer(), -256L );
	}

	// then send out ping requests
	servIterator = set.iterator();

	while( servIterator.hasNext() ) {
	    PRX_Server server = (PRX_Server)servIterator.next();

	    // Get servers host
	    MGR_HostTE host = (MGR_HostTE)SRV_ConfigServer.TheHostTable._ht.get( server.getCIAaddress().toString() );

	    if ( host != null ) {
		if ( _log.getLogLevel() >= 4 )
		    _log.write( 4, "triggerProximity: host = "+host.toStringDebug()+
				"\n" );

		SMA_pingElement pingElem = new SMA_pingElement( client, conObj.getObjectId() );
		SMA_Client smaInt = host.getSmaClient();
		if ( smaInt != null && smaInt.AgentDoPing( pingElem ) == -1 ) {
                    if ( _log.getLogLevel() >= 4 )
                        _log.write( 4, "triggerProximity: AgentDoPing FAILURE" + "\n");
		}
	    }
	}

	if ( _log.getLogLevel() >= 4 )
	    _log.write( 4, "PRX_ProximityMgr:triggerProximity() exit" + "\n");

    };

    public void shutdown() {
	_bStopFlag = true;
    }
}
