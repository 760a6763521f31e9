/*
 * Keeps one MGR_HostTE per server host, keyed by server id, and ties each host entry to a server
 * license that is requested when the host first appears and released when its last instance goes.
 * addEntry and removeEntry keep an instance count so a host shared by several configured servers
 * stays until each has been removed. addServerReference attaches the individual server objects to
 * an existing entry, so addEntry must come first for a key. When the SNMP subagent is running, its
 * address index gets an entry for each host added and loses it when the host is removed. Query
 * methods serve quiesce state, reachability, debug text and a localized report.
 */
package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_NLS;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.config.CFG_Server;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.snmp.SNM_SaInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* This class is a Hashtable for servers.  Keys and values are a type
* of entry that contains information about a server host.
* <p>
* One entry is kept per server host (no multiple entries for the various
* servers that might be running on a host).  The host entries also track
* the number of instances of a host to make sure all instances are not
* removed from the host before the host itself is deleted.
*
* <p><hr>
*
* @see     MGR_HostTE
*/
public class MGR_HostTable implements CMN_Interface, SNM_SaInterface {
    // variables
    String       COPYRIGHT = "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";
    /**
     * Keys are server id strings and values are MGR_HostTE entries. The synchronized methods lock
     * this table object, not the Hashtable, so direct outside use of this field bypasses that
     * lock.
     */
    public Hashtable _ht = new Hashtable();    // the hashtable itself
    private boolean _bInitialized;             // has the table been successfully initialized?
    private String _sInitError;                // if the table can't be initialized, this contains the error

    /**
     * Collects the address of each quiesced entry in Hashtable enumeration order, which is
     * unspecified. Unlike most accessors here it does not lock the table.
     */
    public Vector getQuiescedVector() {
        Vector vResult = new Vector();
        Enumeration en = _ht.elements();
        while (en.hasMoreElements()) {
            MGR_HostTE hte = (MGR_HostTE)en.nextElement();
            if (hte.getQuiesced()) {
                vResult.addElement(hte.getAddress());
            }
        }
        return (vResult);
    }

    public Vector getNotQuiescedVector() {
        Vector vResult = new Vector();
        Enumeration en = _ht.elements();
        while (en.hasMoreElements()) {
            MGR_HostTE hte = (MGR_HostTE)en.nextElement();
            if (!hte.getQuiesced()) {
                vResult.addElement(hte.getAddress());
            }
        }
        return (vResult);
    }

    /**
     * The table starts out initialized with an empty error text; no code in this class changes
     * either value afterwards.
     */
    public MGR_HostTable() {
        _bInitialized = true;
        _sInitError = new String("");
    }

    public boolean getInitialized() {
        return (_bInitialized);
    }

    public String getInitError() {
        return (_sInitError);
    }

    synchronized int getNumHosts() {
        return (_ht.size());
    }

    /**
     * An unknown server id yields 0 after logging, so callers cannot tell a missing host from a
     * host with zero instances except by that log message.
     */
    public synchronized int getInstances(String sServerId) {
        int iResult = 0;
        if (true == _ht.containsKey(sServerId)) {
            iResult = ((MGR_HostTE)_ht.get(sServerId)).getInstances();
        } else {
            MGR_Utilities.LOGMSG(0, "HT:  ", "Error: tried to get info on a host that is not in\nthe table when an address mapping file is being used.\n" + sServerId);
        }

        return (iResult);
    } // getInstances

    /**
     * Defaults to true, so a host missing from the table is reported as quiescing now after the
     * error is logged.
     */
    public synchronized boolean getQuiescedNow(String sServerId) {
        boolean bResult = true;
        if (true == _ht.containsKey(sServerId)) {
            bResult = ((MGR_HostTE)_ht.get(sServerId)).getQuiescedNow();
        } else {
            MGR_Utilities.LOGMSG(0, "HT:  ", "Error: tried to get info on a host that is not in\nthe table when an address mapping file is being used.\n" + sServerId);
        }

        return (bResult);
    } // getQuiescedNow

    /**
     * As with getQuiescedNow, an unknown host is treated as quiesced, which keeps callers from
     * selecting a host the table does not know.
     */
    public synchronized boolean getQuiesced(String sServerId) {
        boolean bResult = true;
        if (true == _ht.containsKey(sServerId)) {
            bResult = ((MGR_HostTE)_ht.get(sServerId)).getQuiesced();
        } else {
            MGR_Utilities.LOGMSG(0, "HT:  ", "Error: tried to get info on a host that is not in\nthe table when an address mapping file is being used.\n" + sServerId);
        }

        return (bResult);
    } // getQuiesced

    /**
     * Returns 0 when the host exists and -1 otherwise. A quiesceType of 2 also sets the entry's
     * quiesced-now flag; any other value only marks it quiesced.
     */
    synchronized int setQuiesced(String sServerId, int quiesceType) {
        int iResult;
        if (true == _ht.containsKey(sServerId)) {
            MGR_HostTE hte = (MGR_HostTE)_ht.get(sServerId);
            hte.setQuiesced(quiesceType);
            iResult = 0;
        } else {
            iResult = -1;
        }
        return (iResult);
    }

    synchronized int setUnquiesced(String sServerId) {
        int iResult;
        if (true == _ht.containsKey(sServerId)) {
            MGR_HostTE hte = (MGR_HostTE)_ht.get(sServerId);
            hte.setUnquiesced();
            iResult = 0;
        } else {
            iResult = -1;
        }
        return (iResult);
    }

    /**
     * Returns 0 on success, -1 when the product license is invalid and -2 when the license request
     * gives a negative handle. A new entry starts with one instance. Adding an id already present
     * only increments its count and requests no license. For example, adding the same id twice
     * gives one entry with 2 instances and one license handle.
     */
    public synchronized int addEntry(String sServerId, CMN_IpAddr iaIPAddr) {
        int iResult = 0;
        SRV_ConfigServer.log(4, "MGR_HostTable.addEntry " + "sServerId=[" + sServerId + "] " + "iaAddress=[" + iaIPAddr + "]\n");

        // An empty table takes the same path as an id that is not yet present; both check the
        // product license, request a server license and create a fresh entry.
        if (0 == _ht.size()) {
            if (!SRV_ConfigServer.License.isProductLicenseValid()) {
                iResult = -1;
            } else {
                // the table is empty.  add a license for this host.
                int iHandle = SRV_ConfigServer.License.ServerLicenseRequest();
                if (iHandle < 0) {
                    iResult = -2;
                } else {
                    // put hostname in the table
                    MGR_HostTE hte = new MGR_HostTE(sServerId, iaIPAddr, iHandle);
                    _ht.put(sServerId, hte);

                    // update index table of addresses
                    if (SRV_ConfigServer.bSatRunning == true) {
                        // The index entry is keyed by the server id and uses the same two leading
                        // arguments that removeEntry passes to delIndexEntry, so the two calls
                        // must stay matched.
                        SRV_ConfigServer.sat.getSubAgent().addIndexEntry(2,
                                           11,
                                           sServerId);
                    }
                }
            }
        } else { // table not empty

            if (true == _ht.containsKey(sServerId)) {
                MGR_HostTE hte = (MGR_HostTE)_ht.get(sServerId);
                hte.addInstance();
            } else { // host is not in the table
                if (!SRV_ConfigServer.License.isProductLicenseValid()) {
                    iResult = -1;
                } else {
                    int iHandle = SRV_ConfigServer.License.ServerLicenseRequest();
                    if (iHandle < 0) {
                        iResult = -2;
                    } else {
                        // put hostname in the table
                        MGR_HostTE hte = new MGR_HostTE(sServerId, iaIPAddr, iHandle);
                        _ht.put(sServerId, hte);

                        // update index table of addresses
                        if (SRV_ConfigServer.bSatRunning == true) {
                            SRV_ConfigServer.sat.getSubAgent()
                            .addIndexEntry(2,
                                           11,
                                           sServerId);
                        }
                    }
                }
            }
        }
        return (iResult);
    } // addEntry

    /**
     * An unknown id is ignored. With 2 instances the first call drops the count to 1; the next
     * call releases the license handle, removes the entry and deletes its SNMP index entry.
     */
    public synchronized void removeEntry(String sServerId) {
        if (true == _ht.containsKey(sServerId)) {
            MGR_HostTE hte = (MGR_HostTE)_ht.get(sServerId);

            if (hte.getInstances() == 1) {
                // one instance -- remove the host
                int iHandle = hte.getLicenseHandle();
                // The handle stored at creation is handed back here, before the entry is removed,
                // so that a later addEntry can obtain a license again.
                SRV_ConfigServer.License.serverLicenseAvailable(iHandle);
                _ht.remove(sServerId);
                SRV_ConfigServer.log(4, "MGR_HostTable.removeEntry " + "sServerId=[" + sServerId + "]\n");

                // remove the host from the address index
                // delete from the sat table.
                if (SRV_ConfigServer.bSatRunning == true) {
                    SRV_ConfigServer.sat.getSubAgent()
                    .delIndexEntry(2,
                                   11,
                                   sServerId);
                }
            } else { // remove one instance of the host
                hte.removeInstance();
            }
        }
    } // removeEntry

    // store a reference to the specific server instance in the hashtable
    public synchronized void addServerReference(Object oServer) {
        String sKey = null;
        // The key must match the id given to addEntry: the server key for CMNServer objects, or
        // the address for CFG_Server objects in SSR mode. If no entry exists under that key, the
        // reference is silently dropped.
        if (!SRV_ConfigServer.modeSSR()) {
            sKey = ((CMNServer)oServer).getServerKey();
        } else {
            sKey = ((CFG_Server) oServer).getAddress();
        }

        if (true == _ht.containsKey(sKey)) {
            MGR_HostTE hte = (MGR_HostTE)_ht.get(sKey);
            hte.addReferenceToInstance(oServer);
        }
    }

    // remove a reference to the specific server instance from the hashtable
    public synchronized void removeServerReference(Object oServer) {
        // Uses the same key rule as addServerReference, so an object is removed from the entry it
        // was added to.
        String sKey = null;
        if (!SRV_ConfigServer.modeSSR()) {
            sKey = ((CMNServer)oServer).getServerKey();
        } else {
            sKey = ((CFG_Server) oServer).getAddress();
        }

        if (true == _ht.containsKey(sKey)) {
            MGR_HostTE hte = (MGR_HostTE)_ht.get(sKey);
            hte.removeReferenceToInstance(oServer);
        }
    }

    /**
     * Builds a report of message keys and arguments: a header, one line per host configured in
     * sConfigName, then a footer, using the SSR variants of each key in SSR mode.
     */
    public synchronized RMI_ResponseVector getResponseVector(String sConfigName) {
        boolean bFound = false;
        RMI_ResponseVector rvData = new RMI_ResponseVector();
        Enumeration enHosts;
        int iHostCount = 0;      // host count

        if (!SRV_ConfigServer.modeSSR()) {
            rvData.addInfo("MGR_HOST_TABLE_HEADER");
        } else {
            rvData.addInfo("MGR_HOST_TABLE_HEADER_SSR");
        }

        // no entries
        if (null == _ht || true == _ht.isEmpty()) {
            if (!SRV_ConfigServer.modeSSR()) {
                rvData.addInfo("MGR_HOST_TABLE_EMPTY");
                rvData.addInfo("MGR_HOST_TABLE_FOOTER");
            }else {
                rvData.addInfo("MGR_HOST_TABLE_EMPTY_SSR");
                rvData.addInfo("MGR_HOST_TABLE_FOOTER_SSR");
            }
            return (rvData);
        }

        // get data on the hosts
        for (enHosts = _ht.keys(); enHosts.hasMoreElements();) {
            // get server and server table entry
            String sServerId = (String)enHosts.nextElement();
            MGR_HostTE hte = (MGR_HostTE)_ht.get(sServerId);

            bFound = false;

            // report the host only if it is used in the configuration specified
            if (!SRV_ConfigServer.modeSSR()) {
                // Hosts not used by the named configuration are skipped and not counted, so a
                // non-empty table can still produce the empty message below.
                if (SRV_ConfigServer.TheExecutor.isServerConfigured(sServerId, sConfigName)) {
                    bFound = true;
                }
            } else {
                bFound = SRV_ConfigServer.TheNameServer.isServerConfigured(sServerId,sConfigName);
            }

            if (bFound) {
                String sState = "";
                if (true == hte.getQuiesced()) {
                    sState = CMN_NLS.get("MGR_HOST_TABLE_ENTRY_INACTIVE");
                } else {
                    sState = CMN_NLS.get("MGR_HOST_TABLE_ENTRY_ACTIVE");
                }

                if (!SRV_ConfigServer.modeSSR()) {
                    String sServerIdFormatted =
                        CMN_Utilities.formatString(sServerId,33);
                    String sInstFormat =
                        CMN_Utilities.formatString(hte.getIpAddr().toString(),15);
                    String sStateFormat =
                        CMN_Utilities.formatString(sState,10);
                    // A name longer than the 33-character column first gets a line of its own,
                    // left-justified to 64. The regular entry then shows 33 blanks in the name
                    // column. For example, a 40-character id yields a long line followed by an
                    // entry with a blank name and its IP address and state.
                    if (33 < sServerId.length()) {
                        rvData.addInfo("MGR_HOST_TABLE_ENTRY_LONG",
                                       CMN_Utilities.leftJustify(sServerId, 64));
                        sServerIdFormatted = "                                 ";
                    }

                    rvData.addInfo("MGR_HOST_TABLE_ENTRY",
                                   sServerIdFormatted, sInstFormat, sStateFormat);
                } else {
                    rvData.addInfo("MGR_HOST_TABLE_ENTRY_SSR",
                                   CMN_Utilities.formatString(sServerId,15),
                                   CMN_Utilities.formatString(sState,10));
                }


                iHostCount += 1;
            } // match found
        } // for all entries in host table

        if (!SRV_ConfigServer.modeSSR()) {
            // Covers the case where hosts exist but none match the configuration.
            if (0 == iHostCount) {
                rvData.addInfo("MGR_HOST_TABLE_EMPTY");
            }

            rvData.addInfo("MGR_HOST_TABLE_FOOTER");
        } else {
            if (0 == iHostCount) {
                rvData.addInfo("MGR_HOST_TABLE_EMPTY_SSR");
            }
            rvData.addInfo("MGR_HOST_TABLE_FOOTER_SSR");
        }

        return (rvData);
    } // getResponseVector

    /**
     * Concatenates each entry's debug text; it does not lock the table while enumerating.
     */
    public String toStringDebug() {
        String sResult = new String("");
        sResult += "MGR_HostTable:\n";
        if (null == _ht || true == _ht.isEmpty()) {
            sResult += "  Empty...\n";
            return (sResult);
        }

        // get data on the hosts
        Enumeration enHosts;
        for(enHosts = _ht.keys(); enHosts.hasMoreElements(); ) {
            // get server and server table entry
            String sServerId = (String)enHosts.nextElement();
            MGR_HostTE hte = (MGR_HostTE)_ht.get(sServerId);
            sResult += hte.toStringDebug();
        }
        return sResult;
    }

    /**
     * Clears every entry's server references and then calls removeEntry once per host. An entry
     * with one instance is removed and its license released; an entry with more instances remains
     * with its count lowered by one.
     */
    public void clean() {
        int iHostCount = 0;      // host count

        Enumeration enHosts = _ht.elements();
        while (enHosts.hasMoreElements()) {
            // get server and server table entry
            MGR_HostTE hte = (MGR_HostTE)enHosts.nextElement();
            String sHostAddr = hte.getAddress();
            // empty the refs and remove final host reference
            hte.emptyServerReferences();
            removeEntry(sHostAddr);
        }
    }

    /**
     * Returns null when the address is not a key, and does not lock the table.
     */
    public MGR_HostTE getEntry(String sHostAddress) {
        return (MGR_HostTE)_ht.get(sHostAddress);
    }

    public void resetReachability() {
        Enumeration enHosts = _ht.elements();
        while (enHosts.hasMoreElements()) {
            MGR_HostTE hte = (MGR_HostTE)enHosts.nextElement();
            // A duration of 0 sets the expiry to the current time, so once that moment has passed
            // getReachable reports 0 (unknown) until setReachable is called again with a duration.
            hte.setReachable(0, 0);
        }
    }

    // this method unquiesces every quiesced host in the table.
    public void resetServers() {
        int iHostCount = 0;

        Enumeration enHosts = _ht.elements();
        while (enHosts.hasMoreElements()) {
            MGR_HostTE hte = (MGR_HostTE)enHosts.nextElement();
            String sHostAddr = hte.getAddress();
            // Each call to getQuiesced and setUnquiesced takes the table lock on its own; the
            // enumeration itself runs without the lock.
            if (true == getQuiesced(sHostAddr)) {
                setUnquiesced(sHostAddr);
            }
        }
    }

    /**
     * Scans the entries linearly and compares IP addresses with CMN_IpAddr.equals, since the table
     * is keyed by server id rather than by address.
     */
    public boolean ipAddrExists(CMN_IpAddr iaIPAddr) {
        int iHostCount = 0;      // host count

        Enumeration enHosts = _ht.elements();
        while (enHosts.hasMoreElements()) {
            // get server and server table entry
            MGR_HostTE hte = (MGR_HostTE)enHosts.nextElement();
            if (hte.getIpAddr().equals(iaIPAddr)) {
                return (true);
            }
        }
        return (false);
    }
}
