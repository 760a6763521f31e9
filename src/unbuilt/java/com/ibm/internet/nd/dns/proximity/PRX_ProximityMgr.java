/*
 * Tracks DNS connections that are waiting on proximity measurements between a client and a site's
 * servers, and hands them back to the name server's connection queue when the measurements finish
 * or time out. triggerProximity marks each of the client's cached servers as pending (-256) and
 * asks each server host's agent to ping or DPQ-probe the client. addConnection files the
 * connection under its object id in a callback table and, for new connections, also in a proximity
 * table, with both tables holding the same element. Responses arrive through ReceivePingRsp or
 * ReceiveDPQRsp, which write the measured time into the site's client cache and re-queue the
 * connection once the element's server count reaches zero. A background thread started by the
 * constructor sweeps both tables every 500 ms until shutdown is called: it turns pending servers
 * of expired entries into failures (-1), re-queues expired proximity-table connections and drops
 * expired callback entries.
 */
package com.ibm.internet.nd.dns.proximity;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.dns.DNS_Interface;
import com.ibm.internet.nd.dns.config.CFG_ServerSet;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.dns.nameserver.DNS_Connection;
import com.ibm.internet.nd.dns.nameserver.DNS_NameServer;
import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.proxy.PXY_ConnectionQueue;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.sma.SMA_Client;
import com.ibm.internet.nd.sma.SMA_dpqElement;
import com.ibm.internet.nd.sma.SMA_pingElement;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Implements Runnable so one instance also serves as the sweep thread's body. The two Receive
 * methods are synchronized on the instance, while run and addConnection are not and touch the
 * tables only through Hashtable calls, each of which locks the table itself.
 */
public class  PRX_ProximityMgr
    implements  Runnable,
                DNS_Interface,
                CMN_Interface {

    /**
     * Volatile so the write made by shutdown on another thread is seen by the run loop, which
     * tests it once per pass.
     */
    private volatile boolean _bStopFlag = false;
    /**
     * Maps Integer(connection object id) to the PRX_PTElement of a new connection still waiting
     * for results. Whichever of the sweep or a response handler removes the entry first is the one
     * that re-queues the connection. Set to null when run exits, after which both response
     * handlers return at their first check.
     */
    private Hashtable       _ProximityTable;
    /**
     * Holds every connection passed to addConnection, under the same key and the same element
     * object as the proximity table. An entry leaves only once cbExpired() reports true, either in
     * the sweep or in a response handler's purge loop.
     */
    private Hashtable       _CallBackTable;
    /**
     * The sweep thread running this object's run method; cleared when run returns.
     */
    private Thread          _Thread;
    private CMN_Log         _log;

    //*************************************************************************************
    //  constructor
    //*************************************************************************************
    public  PRX_ProximityMgr() {
        _ProximityTable = new Hashtable();
        _CallBackTable = new Hashtable();
        // The log comes from the server's shared configuration and is read on nearly every step of
        // every method, so it must be non-null before the thread below starts.
        _log = SRV_ConfigServer.Log;
        // The tables and log are assigned first because the thread may read them as soon as start
        // is called. Starting inside the constructor means every instance runs its own sweep until
        // shutdown.
        _Thread = new Thread(this);
        _Thread.start();
    }

    /**
     * Sweep loop: each pass times out proximity-table entries, then callback-table entries, then
     * sleeps. A server counts as still waiting only while its cached proximity is -256, the value
     * triggerProximity writes before sending a request. A response replaces that value with a
     * measured time, so only unanswered servers are turned into -1 here.
     */
    public void run() {
        PRX_PTElement       oPTElem;
        Enumeration         e;

        if (_log.getLogLevel() >= 4) {
            _log.write(4, "PRX_ProximityMgr:run() entry\n");
        }

        while (! _bStopFlag) {
            if (_log.getLogLevel() >= 5) {
                _log.write(5, "PRX_ProximityMgr:run() enter while loop\n");
            }
            // First pass: proximity-table entries, the new connections whose answer is held back
            // until proximity results come in.
            e = _ProximityTable.elements();
            while (e.hasMoreElements()) {
                oPTElem = (PRX_PTElement) e.nextElement();

                // isExpired is the proximity-table timeout; the callback table uses the separate
                // cbExpired test below, so the same element can time out of one table before the
                // other.
                if (oPTElem.isExpired()) {
                    if (_log.getLogLevel() >= 4) {
                        _log.write(4, 
                                 "PRX_ProximityMgr:run() Table entry has reached timeout\n");
                    }

                    /*
                     *  Mark every server of this client whose probe is still in progress
                     *  as failed in the cache.
                     */
                    PRX_Cache   oCache = oPTElem.getSiteName().getClientCache();
                    HashSet     oServers = oCache.getClientsServers(oPTElem.getClientAddress());
                    Iterator    iter;
                    PRX_Server  oServer;
                    
                    // A null set means the cache has no server list for this client; the failure
                    // marking is skipped, but the connection is still removed and re-queued below.
                    if (null == oServers) {
                        _log.write(3, "PRX_ProximityMgr:run() Unable to find " +
                                        "entry in cache for client " + oPTElem.getClientAddress() + "\n");
                    } else {
                        iter = oServers.iterator();
                        while (iter.hasNext()) {
                            oServer = (PRX_Server) iter.next();
                            // if a ping is in progress for this server, mark it as failed  
                            if (oServer.getProximity() == -256) {
                                oCache.setServerProximity(oPTElem.getClientAddress(),
                                                          oServer.getServer(),
                                                          -1);
                                if (_log.getLogLevel() >= 4) {
                                    _log.write(4,
                                             "PRX_ProximityMgr:run() Server " +
                                             oServer.getServer() +
                                             " for client " +
                                             oPTElem.getClientAddress() +
                                             " marked as FAILED\n");
                                }
                            }
                        }
                    }

                    // Hashtable.remove is atomic, so if a response handler is finishing this
                    // connection at the same moment, only the caller that gets the element back
                    // goes on. A null result means the connection was already handed back, and
                    // continue keeps it from being enqueued twice. The element stays in the
                    // callback table.
                    if (_ProximityTable.remove(new Integer(oPTElem.getConnectionObj().getObjectId())) == null) {
                        continue;
                    }
                    // State 3 is set before the connection is enqueued, the same order the
                    // response handlers use on their completion path.
                    oPTElem.getConnectionObj().setState(3);

                    //  give the connection back to PXY for processing the request.
                    DNS_NameServer oNameServer = (DNS_NameServer) SRV_ConfigServer.TheNameServer;
                    PXY_ConnectionQueue oQueue = oNameServer.getQueue();
                    // A timed-out connection goes back on the same queue the response handlers
                    // use, so a held connection leaves this manager by exactly one of the two
                    // paths.
                    oQueue.enQ(oPTElem.getConnectionObj());

                    if (_log.getLogLevel() >= 4) {
                        _log.write(4,
                                    "PRX_ProximityMgr:run() Connection " +
                                    oPTElem.getConnectionObj().getObjectId() +
                                    " returned to connQ\n");
                    }
                }
            }   //  end-while > processing proximity table

            // check for any expired entries in the callback table
            e = _CallBackTable.elements();
            // Second pass: callback-table entries, which include connections added with bIsNew
            // false that never enter the proximity table.
            Iterator    iter;
            PRX_Server  oServer;
            while (e.hasMoreElements()) {
                oPTElem = (PRX_PTElement) e.nextElement();

                // Expired callback entries get the same -256 to -1 marking, but no connection is
                // re-queued here; the entry is only dropped.
                if (oPTElem.cbExpired()) {
                    PRX_Cache   oCache = oPTElem.getSiteName().getClientCache();
                    HashSet     oServers = oCache.getClientsServers(oPTElem.getClientAddress());
                    if (null == oServers) {
                        _log.write(3, "PRX_ProximityMgr:run() Unable to find " +
                                        "entry in cache for client " + oPTElem.getClientAddress() + "\n");
                    } else {
                        // all servers for this client
                        iter = oServers.iterator();
                        while (iter.hasNext()) {
                            oServer = (PRX_Server) iter.next();
                            // if a ping is in progress for this server, mark it as failed
                            if (oServer.getProximity() == -256) {
                                oCache.setServerProximity(oPTElem.getClientAddress(),
                                                            oServer.getServer(),
                                                              -1);
                                if (_log.getLogLevel() >= 4) {
                                    _log.write(4,
                                                "PRX_ProximityMgr:Run() Server " +
                                                 oServer.getServer() + " for client " +
                                                 oPTElem.getClientAddress() +
                                                 " marked as FAILED\n");
                                }
                            }
                        }
                    }
                    // The element is removed by its connection's object id, the key addConnection
                    // used; the returned value is not used further.
                    oPTElem = (PRX_PTElement) _CallBackTable.remove(new Integer(oPTElem.getConnectionObj().getObjectId()));
                }
            }
            try {
                // Thread.sleep is static and pauses the calling thread, here the sweep thread; an
                // interrupt only shortens the 500 ms pause. Because of this pause, a timeout is
                // noticed up to about half a second after it occurs, and shutdown takes effect
                // within one pass plus one sleep.
                _Thread.sleep(500);
            } catch (InterruptedException ie) {
            }
        }

        if (_log.getLogLevel() >= 4) {
            _log.write(4, "PRX_ProximityMgr:run() exit\n");
        }
        // Nulling the proximity table after the loop makes later ping and DPQ responses return at
        // their first null check instead of using a table that is no longer swept.
        _Thread = null;
        _ProximityTable = null;
        return;

    }   //  end-public-run()

    //*************************************************************************************
    //  Handles a ping response: updates the client cache and, once all responses for a
    //  connection are in, hands the connection back to the name server queue.
    //*************************************************************************************
    public synchronized boolean ReceivePingRsp(SMA_pingElement  Ping) {

        // Every path, including the catch at the end, returns true, so the return value does not
        // say whether the response matched a connection. Lookups use getConnectionRef() boxed as
        // an Integer, the same key form addConnection uses. A response therefore matches only if
        // it carries the connection object id that triggerProximity put into the request.
        try {
            if (_log.getLogLevel() >= 4) {
                _log.write(4, "PRX_ProximityMgr:ReceivePingRsp() entry\n");
            }

            SMA_pingElement oPing = Ping;

            Integer iObjectId = new Integer(oPing.getConnectionRef());

            //
            // check if the ping response came for proximity table
            //
            PRX_PTElement oPTElem = null;
            // Null only after the sweep thread has exited; responses that arrive after shutdown
            // are ignored here.
            if ( _ProximityTable == null ){
                if (_log.getLogLevel() >= 3){
                    _log.write(4,
                               "PRX_ProximityMgr:ReceivePingRsp() _ProximityTable is null.\n");
                }
                return(true);
            }
            try {
                oPTElem = (PRX_PTElement) _ProximityTable.get(iObjectId);
            } catch (NumberFormatException ie) {
                if (_log.getLogLevel() >= 3) {
                    _log.write(4,
                               "PRX_ProximityMgr:ReceivePingRsp() iObjectId in not a valid number.\n");
                }
                return(true);
            }
            // Proximity-table hit: the response belongs to a new connection that is being held
            // until its probes finish.
            if (oPTElem != null) {

                CFG_SiteName oSiteName = (CFG_SiteName) oPTElem.getSiteName();
                if (oSiteName == null) {
                    if (_log.getLogLevel() >= 3) {
                        _log.write(4,
                                   "PRX_ProximityMgr:ReceivePingRsp() oSiteName is null.\n");
                    }
                    return(true);
                }
                PRX_Cache oClientCache = (PRX_Cache) oSiteName.getClientCache();
                if (oClientCache == null) {
                    if (_log.getLogLevel() >= 3) {
                        _log.write(4,
                                   "PRX_ProximityMgr:ReceivePingRsp() oClientCache is null.\n");
                    }
                    return(true);
                }
                // The cache slot is chosen by the probed client address and the server that
                // replied. The measured time overwrites that server's -256 pending mark, so later
                // sweeps leave it alone.
                oClientCache.setServerProximity(oPing.getTargetAddr(),
                                                oPing.getServerAddr(),
                                                oPing.getResponseTime());
                if (_log.getLogLevel() >= 4) {
                    _log.write(4, "PRX_ProximityMgr:ReceivePingRsp() " +
                               "Updating cache: server " + oPing.getServerAddr() + "; response " +
                               oPing.getResponseTime() + "\n");
                }

                // The element is shared with the callback table, so this change is visible through
                // both tables. The server count read next is compared with zero as the sign that
                // every expected response has arrived; until then the connection stays held, and
                // the sweep's timeout is the only other way out.
                oPTElem.setRspReceived();


                // did we get all the responses?
                if ( oPTElem.getServerCount() == 0) {
                    //
                    // get the connection object and clean up table
                    //
                    DNS_Connection oConnObj = (DNS_Connection) oPTElem.getConnectionObj();
                    if (oConnObj == null) {
                        if (_log.getLogLevel() >= 3) {
                            _log.write(4,
                                       "PRX_ProximityMgr:ReceivePingRsp() oConnObj is null.\n");
                        }
                        return(true);
                    }
                    // A null from remove means the sweep already timed this entry out and
                    // re-queued it, so returning here keeps the connection from being enqueued
                    // twice. The callback-table entry is left in place.
                    if (_ProximityTable.remove(new Integer(oConnObj.getObjectId())) == null) {
                        return(true);
                    }
                    // Same state value the sweep sets before re-queuing.
                    oConnObj.setState(3);

                    //
                    //  give the connection back to PXY for processing the request.
                    //
                    DNS_NameServer oNameServer = (DNS_NameServer) SRV_ConfigServer.TheNameServer;
                    // The name server and queue checks come after the entry has been removed, so
                    // an early return here leaves the connection in neither the proximity table
                    // nor the queue.
                    if (oNameServer == null){
                        if (_log.getLogLevel() >= 3){
                            _log.write(4,
                             "PRX_ProximityMgr:ReceivePingRsp() oNameServer is null.\n");
                        }
                        return(true);
                    }
                    PXY_ConnectionQueue oQueue = oNameServer.getQueue();
                    if (oQueue == null){
                        if (_log.getLogLevel() >= 3){
                            _log.write(4,
                                    "PRX_ProximityMgr:ReceivePingRsp() oQueue is null.\n");
                        }
                        return(true);
                    }
                    oQueue.enQ(oConnObj);

                    if (_log.getLogLevel() >= 4) {
                        _log.write(4 , "PRX_ProximityMgr:ReceivePingRsp() Connection " +
                                    oConnObj.getObjectId() + " returned to connQ\n");
                    }
                }

                if (_log.getLogLevel() >= 4) {
                    _log.write(4, "PRX_ProximityMgr:ReceivePingRsp() exit\n");
                }
                return(true);


            }
            //
            // check callback table
            //
            else {
                // Proximity-table miss: the response may belong to a connection added with bIsNew
                // false, or to one already re-queued whose element still sits in the callback
                // table.
                if ( _CallBackTable == null ){
                    if (_log.getLogLevel() >= 3){
                        _log.write(4, "PRX_ProximityMgr:ReceivePingRsp()" +
                             " _CallBackTable is null.\n");
                    }
                    return(true);
                }
                // A callback-table hit only refreshes the cache; nothing is counted or re-queued,
                // because such connections are not being held here.
                oPTElem = (PRX_PTElement) _CallBackTable.get(iObjectId);

                //
                // if a response came for the connection in the CallBack table
                //
                if (oPTElem != null) {
                    CFG_SiteName oSiteName = (CFG_SiteName) oPTElem.getSiteName();
                    if (oSiteName == null) {
                        if (_log.getLogLevel() >= 3) {
                            _log.write(4,
                                       "PRX_ProximityMgr:ReceivePingRsp() oSiteName is null.\n");
                        }
                        return(true);
                    }
                    PRX_Cache oCache = (PRX_Cache) oSiteName.getClientCache();
                    if (oCache == null) {
                        if (_log.getLogLevel() >= 3) {
                            _log.write(4,
                                       "PRX_ProximityMgr:ReceivePingRsp() oCache is null.\n");
                        }
                        return(true);
                    }
                    oCache.setServerProximity(oPing.getTargetAddr(),
                                               oPing.getServerAddr(),
                                               oPing.getResponseTime());

                    if (_log.getLogLevel() >= 4) {
                        _log.write(4, "PRX_ProximityMgr:ReceivePingRsp()" +
                                " Updating cache: server " + oPing.getServerAddr() + "; response " + oPing.getResponseTime() + "\n");
                    }
                }

                // purge expired entries from the CallBack table
                Enumeration e = _CallBackTable.elements();
                // The purge runs on every proximity-table miss, whether or not this response
                // matched a callback entry, so expired callback entries are also cleared between
                // sweep passes.
                while (e.hasMoreElements()) {
                    oPTElem = (PRX_PTElement) e.nextElement();

                    if (oPTElem.cbExpired()) {
                        PRX_Cache oCache = oPTElem.getSiteName().getClientCache();
                        // Returning on a null cache stops the purge; any remaining expired entries
                        // wait for the next sweep or the next miss.
                        if (oCache == null){
                            if (_log.getLogLevel() >= 3){
                                _log.write(4, "PRX_ProximityMgr:ReceivePingRsp() pc is null.\n");
                            }
                            return(true);
                        }
                        HashSet oServers = oCache.getClientsServers(oPTElem.getClientAddress());

                        // Unlike the sweep, this loop passes over a null server set without
                        // logging; the entry is still removed below.
                        if (oServers != null){
                            Iterator iter = oServers.iterator();
                            PRX_Server oServer;
                            while (iter.hasNext()) {
                                oServer = (PRX_Server) iter.next();

                                // if a ping is in progress for this server, mark as failed
                                if (oServer.getProximity() == -256) {
                                    oCache.setServerProximity(oPTElem.getClientAddress(),
                                                              oServer.getServer(),
                                                              -1);
                                    if (_log.getLogLevel() >= 4){
                                    _log.write(4, "PRX_ProximityMgr:ReceivePingRsp()" +
                                             " Server " + oServer.getServer() + " for client " + oPTElem.getClientAddress() + " marked as FAILED\n");
                                    }
                                }
                            }
                        }

                        DNS_Connection oConnObj = (DNS_Connection) oPTElem.getConnectionObj();

                        // A null connection ends the purge with the entry still in the table,
                        // because the removal key comes from the connection's object id.
                        if (oConnObj == null) {
                            if (_log.getLogLevel() >= 3) {
                                _log.write(4,
                                          "PRX_ProximityMgr:ReceivePingRsp() oConnObj is null.\n");
                            }
                            return(true);
                        }
                        oPTElem = (PRX_PTElement) _CallBackTable.remove(new Integer(oConnObj.getObjectId()));
                    }
                }

                if (_log.getLogLevel() >= 4) {
                    _log.write(4, "PRX_ProximityMgr:ReceivePingRsp() exit\n");
                }

                return(true);
            }
        } catch (Exception e) {
            // Any exception, such as one raised by a null site name inside the purge loop or by a
            // failed cast, is logged only when the level is at least 4, and the method still
            // reports true.
            if (_log.getLogLevel() >= 4) {
                _log.write(4, "PRX_ProximityMgr:ReceivePingRsp() received exception; exit\n" +
                                                    "e = " + e + "\n");
            }
            return(true);
        }
    }

    //*************************************************************************************
    //  Handles a DPQ response: updates the client cache and, once all responses for a
    //  connection are in, hands the connection back to the name server queue.
    //*************************************************************************************
    public synchronized boolean ReceiveDPQRsp(SMA_dpqElement    oDPQ) {

        // Same flow as ReceivePingRsp, with the DPQ result requested when the detection property
        // is DNSPTR taking the place of a ping time. Proximity-table hits update the cache and may
        // re-queue the connection; misses update the cache through the callback table and then
        // purge expired callback entries. Every path returns true.
        try {
            if (_log.getLogLevel() >= 4) {
                _log.write(4, "PRX_ProximityMgr:ReceiveDPQRsp() entry\n");
            }

            PRX_Server  oServer;
            Iterator    iter;
            SMA_dpqElement oDPQRsp = (SMA_dpqElement) oDPQ;

            // The key is built the same way as in ReceivePingRsp, so ping and DPQ responses for
            // one connection reach the same element.
            Integer iObjectId = new Integer(oDPQRsp.getConnectionRef());

            //
            // check if the DPQ response came for proximity table
            //
            PRX_PTElement oPTElem = null;
            // Null once the sweep thread has exited.
            if ( _ProximityTable == null ){
                if (_log.getLogLevel() >= 3){
                    _log.write(4,
                               "PRX_ProximityMgr:ReceiveDPQRsp() _ProximityTable is null.\n");
                }
                return(true);
            }
            try {
                oPTElem = (PRX_PTElement) _ProximityTable.get(iObjectId);
            } catch (NumberFormatException ie) {
                if (_log.getLogLevel() >= 3) {
                    _log.write(4,
                               "PRX_ProximityMgr:ReceiveDPQRsp() iObjectId in not a valid number.\n");
                }
                return(true);
            }
            if (oPTElem != null) {
                CFG_SiteName oSiteName = (CFG_SiteName) oPTElem.getSiteName();
                if (oSiteName == null) {
                    if (_log.getLogLevel() >= 3) {
                        _log.write(4,
                                   "PRX_ProximityMgr:ReceiveDPQRsp() oSiteName is null.\n");
                    }
                    return(true);
                }
                PRX_Cache oClientCache = (PRX_Cache) oSiteName.getClientCache();
                if (oClientCache == null) {
                    if (_log.getLogLevel() >= 3) {
                        _log.write(4,
                                   "PRX_ProximityMgr:ReceiveDPQRsp() oClientCache is null.\n");
                    }
                    return(true);
                }
                // The DPQ response time goes into the same cache slot a ping result would use,
                // overwriting the -256 pending mark in the same way.
                oClientCache.setServerProximity(oDPQRsp.getTargetAddr(),
                                                oDPQRsp.getServerAddr(),
                                                oDPQRsp.getResponseTime());
                if (_log.getLogLevel() >= 4) {
                    _log.write(4, "PRX_ProximityMgr:ReceiveDPQRsp() " +
                               "Updating cache: server " + oDPQRsp.getServerAddr() + "; response " +
                               oDPQRsp.getResponseTime() + "\n");
                }

                // Counts toward the same server count the ping handler uses; when the count
                // reaches zero, the connection is handed back.
                oPTElem.setRspReceived();

                // did we get all the responses?
                if ( oPTElem.getServerCount() == 0) {

                    // get the connection object and clean up table
                    DNS_Connection oConnObj = (DNS_Connection) oPTElem.getConnectionObj();
                    if (oConnObj == null) {
                        if (_log.getLogLevel() >= 3) {
                            _log.write(4,
                                       "PRX_ProximityMgr:ReceiveDPQRsp() oConnObj is null.\n");
                        }
                        return(true);
                    }
                    // Null means the sweep already removed and re-queued this connection;
                    // returning avoids a second enqueue.
                    if (_ProximityTable.remove(new Integer(oConnObj.getObjectId())) == null) {
                        return(true);
                    }
                    oConnObj.setState(3);

                    // give the connection back to PXY for processing the request.
                    DNS_NameServer oNameServer = (DNS_NameServer) SRV_ConfigServer.TheNameServer;
                    // As in the ping handler, these checks follow the removal, so an early return
                    // leaves the connection in neither table nor queue.
                    if (oNameServer == null){
                        if (_log.getLogLevel() >= 3){
                            _log.write(4,
                             "PRX_ProximityMgr:ReceiveDPQRsp() oNameServer is null.\n");
                        }
                        return(true);
                    }
                    PXY_ConnectionQueue oQueue = oNameServer.getQueue();
                    if (oQueue == null){
                        if (_log.getLogLevel() >= 3){
                            _log.write(4,
                                    "PRX_ProximityMgr:ReceiveDPQRsp() oQueue is null.\n");
                        }
                        return(true);
                    }
                    oQueue.enQ(oConnObj);

                    if (_log.getLogLevel() >= 4) {
                        _log.write(4 , "PRX_ProximityMgr:ReceiveDPQRsp() Connection " +
                                    oConnObj.getObjectId() + " returned to connQ\n");
                    }
                }

                if (_log.getLogLevel() >= 4) {
                    _log.write(4, "PRX_ProximityMgr:ReceiveDPQRsp() exit\n");
                }
                return(true);
            }
            // check callback table
            else {
                if ( _CallBackTable == null ){
                    if (_log.getLogLevel() >= 3){
                        _log.write(4, "PRX_ProximityMgr:ReceiveDPQRsp()" +
                             " _CallBackTable is null.\n");
                    }
                    return(true);
                }
                // Miss path: the connection either was not new or has already been handed back, so
                // only its callback entry can match.
                oPTElem = (PRX_PTElement) _CallBackTable.get(iObjectId);

                // if a response came for the connection in the CallBack table
                if (oPTElem != null) {
                    CFG_SiteName oSiteName = (CFG_SiteName) oPTElem.getSiteName();
                    if (oSiteName == null) {
                        if (_log.getLogLevel() >= 3) {
                            _log.write(4,
                                       "PRX_ProximityMgr:ReceiveDPQRsp() oSiteName is null.\n");
                        }
                        return(true);
                    }
                    PRX_Cache oCache = (PRX_Cache) oSiteName.getClientCache();
                    if (oCache == null) {
                        if (_log.getLogLevel() >= 3) {
                            _log.write(4,
                                       "PRX_ProximityMgr:ReceiveDPQRsp() oCache is null.\n");
                        }
                        return(true);
                    }
                    oCache.setServerProximity(oDPQRsp.getTargetAddr(),
                                               oDPQRsp.getServerAddr(),
                                               oDPQRsp.getResponseTime());

                    if (_log.getLogLevel() >= 4) {
                        _log.write(4, "PRX_ProximityMgr:ReceiveDPQRsp()" +
                                " Updating cache: server " + oDPQRsp.getServerAddr() + "; response " + oDPQRsp.getResponseTime() + "\n");
                    }
                }

                // purge expired entries from the CallBack table
                Enumeration e = _CallBackTable.elements();
                // The purge runs on every miss, matched or not.
                while (e.hasMoreElements()) {
                    oPTElem = (PRX_PTElement) e.nextElement();

                    // Expired entries have their pending servers marked -1 and are then removed by
                    // their connection id.
                    if (oPTElem.cbExpired()) {
                        PRX_Cache oCache = oPTElem.getSiteName().getClientCache();
                        if (oCache == null){
                            if (_log.getLogLevel() >= 3){
                                _log.write(4, "PRX_ProximityMgr:ReceiveDPQRsp() pc is null.\n");
                            }
                            // A null cache ends the purge early; later sweeps remove whatever
                            // expired entries remain.
                            return(true);
                        }
                        // mark servers of this client with a probe in progress as failed
                        HashSet oServers = oCache.getClientsServers(oPTElem.getClientAddress());
                        if (oServers != null){
                            iter = oServers.iterator();
                            while (iter.hasNext()) {
                                oServer = (PRX_Server) iter.next();

                                // if a ping is in progress for this server, mark as failed
                                if (oServer.getProximity() == -256) {
                                    oCache.setServerProximity(oPTElem.getClientAddress(),
                                                              oServer.getServer(),
                                                              -1);
                                    if (_log.getLogLevel() >= 4){
                                    _log.write(4, "PRX_ProximityMgr:ReceiveDPQRsp()" +
                                             " Server " + oServer.getServer() + " for client " + oPTElem.getClientAddress() + " marked as FAILED\n");
                                    }
                                }
                            }
                        }

                        DNS_Connection oConnObj = (DNS_Connection) oPTElem.getConnectionObj();

                        if (oConnObj == null) {
                            if (_log.getLogLevel() >= 3) {
                                _log.write(4,
                                          "PRX_ProximityMgr:ReceiveDPQRsp() oConnObj is null.\n");
                            }
                            return(true);
                        }
                        oPTElem = (PRX_PTElement) _CallBackTable.remove(new Integer(oConnObj.getObjectId()));
                    }
                }

                if (_log.getLogLevel() >= 4) {
                    _log.write(4, "PRX_ProximityMgr:ReceiveDPQRsp() exit\n");
                }

                return(true);
            }
        } catch (Exception e) {
            // The exception is logged only when the level is at least 4; the result stays true.
            if (_log.getLogLevel() >= 4) {
                _log.write(4, "PRX_ProximityMgr:ReceiveDPQRsp() received exception; exit\n" +
                                                    "e = " + e + "\n");
            }
            return(true);
        }
    }

    //*************************************************************************************
    //  Registers a connection for proximity tracking. The element always goes on the
    //  CallBack table; with bIsNew it also goes on the proximity table.
    //*************************************************************************************
    public void addConnection(  DNS_Connection  oConnection,
                                CFG_ServerSet   oServerSet,
                                CFG_SiteName    oSiteName,
                                boolean         bIsNew ) {

        // One element object is built and shared by both tables, so a response counted through the
        // proximity table changes the same object the callback table sweeps. put replaces any
        // earlier element under the same object id, so adding a connection twice keeps only the
        // newer element.
        PRX_PTElement   oPTElem = new PRX_PTElement(oConnection,
                                                    oServerSet,
                                                    oSiteName);

        // only new connections go on the proximity table
        if (bIsNew) {
            // Only connections in this table are held and later re-queued by this manager. With
            // bIsNew false, responses still update the cache through the callback table, but
            // nothing here enqueues the connection.
            _ProximityTable.put(new Integer(oConnection.getObjectId()), oPTElem);
        }
        // Always put the element on CallBack table; let callbacktable processing invalidate if needed
        _CallBackTable.put(new Integer(oConnection.getObjectId()), oPTElem);
        if (_log.getLogLevel() >= 4){
            _log.write(4, "PRX_ProximityMgr:addConnection() connnection " +
                                    oConnection.getObjectId() + " added to Proximity table(s)\n");
        }
    }

    // used to initiate proximity
    public void triggerProximity(DNS_Connection oConnection, CFG_SiteName oSiteName) {
        // Starts one probe per server cached for the client: first every server is marked pending,
        // then each server's host agent is asked to probe the client. Sending failures are only
        // logged, and a server whose request never goes out keeps -256 until a timeout sweep turns
        // it into -1.
        if (_log.getLogLevel() >= 4) {
            _log.write(4, "PRX_ProximityMgr:triggerProximity() entry\n");
        }
        // The client address is reduced to an int with valueOf(); that int is the cache key here
        // and the client address given to each request element.
        int iClientCIAaddr = oConnection.getCMNClientAddress().valueOf();
        HashSet oServers = oSiteName.getClientCache().getClientsServers(iClientCIAaddr);
        Iterator iter;
        SMA_pingElement oPingElem;
        SMA_dpqElement oDPQElem;
        SMA_Client oClient;
        PRX_Server oServer;
        MGR_HostTE oHostTE;

        // All servers are marked -256 before any request goes out. So when the first request is
        // sent, every server of this client already reads as pending, and any later response or
        // timeout finds a pending mark to replace.
        iter = oServers.iterator();
        // mark all servers as "undetermined (proximity) / ping in progress"
        while (iter.hasNext()) {
            oServer = (PRX_Server) iter.next();
            oSiteName.getClientCache().setServerProximity(iClientCIAaddr,
                                                          oServer.getServer(),
                                                          -256);
        }

        // A second pass over the same set sends the probes.
        iter = oServers.iterator();
        while (iter.hasNext()) {
            oServer = (PRX_Server) iter.next();

            // get the host entry for the server
            oHostTE = (MGR_HostTE)
                SRV_ConfigServer.TheHostTable._ht.get(oServer.getCIAaddress().toString());
            if ( oHostTE != null ){
                if (_log.getLogLevel() >= 4){
                    _log.write(4, "triggerProximity: host = " + oHostTE.toStringDebug() + "\n");
                }
                /*
                 * Decide between Ping or DNS PTR
                 */
                 if ((System.getProperty("java.ss.proximity.detection")) != null &&
                    (System.getProperty("java.ss.proximity.detection")).equalsIgnoreCase("DNSPTR")) {
                    // This branch runs when the system property java.ss.proximity.detection equals
                    // DNSPTR in any letter case; the property is read again for each server. Each
                    // request element carries the client address and the connection's object id,
                    // and the response handlers use that id as the table key.
                    oDPQElem = new SMA_dpqElement(iClientCIAaddr, oConnection.getObjectId());
                    oDPQElem.setServerAddr(oServer.getServer());
                    oClient = (SMA_Client) oHostTE.getSmaClient();
                    // A missing agent client or a -1 from AgentDoDPQ leaves the server at -256;
                    // nothing is retried, and only the timeout sweep clears the mark.
                    if ( oClient != null &&
                        oClient.AgentDoDPQ(oDPQElem) == -1){
                        if (_log.getLogLevel() >= 4){
                            _log.write(4, "triggerProximity: AgentDoDPQ FAILURE\n");
                        }
                    }
                } else {
                    // send the ping request to the host's agent
                    oPingElem = new SMA_pingElement(iClientCIAaddr, oConnection.getObjectId());
                    // Ping path, used whenever the property is unset or not DNSPTR; the response's
                    // server address picks the cache slot to update.
                    oPingElem.setServerAddr(oServer.getServer());
                    oClient = (SMA_Client) oHostTE.getSmaClient();
                    // Same failure handling as the DPQ path: the server stays pending until a
                    // sweep marks it failed.
                    if ( oClient != null &&
                        oClient.AgentDoPing(oPingElem) == -1){
                        if (_log.getLogLevel() >= 4){
                            _log.write(4, "triggerProximity: AgentDoPing FAILURE\n");
                        }
                    }
                }
            }
        }
        if (_log.getLogLevel() >= 4){
            _log.write(4, "PRX_ProximityMgr:triggerProximity() exit\n");
        }
    }

    //*************************************************************************************
    //  terminate the manager
    //*************************************************************************************
    public  void    shutdown() {
        // Only sets the flag and does not interrupt the sweep thread. The thread finishes its
        // current pass and up to one 500 ms sleep before it exits and nulls the proximity table.
        _bStopFlag = true;
    }

}   //  end-class-PRX_ProximityMgr
