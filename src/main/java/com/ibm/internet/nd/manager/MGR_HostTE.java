package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.advisors.ADV_wlmInfo;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_MetricData;
import com.ibm.internet.nd.common.CMN_MetricEntry;
import com.ibm.internet.nd.dns.config.CFG_Server;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.sma.SMA_Client;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* This class is one entry in the Manager Host Table.  An instance of this class
* represents a server machine.  As servers are configured, a server machine
* entry is added to the table or if it already exists, the number of Instances
* is increased.  When the number of Instances is 1, the entry is removed.
*
* <p><hr>
*
* @see     MGR_HostTable
*/
public class MGR_HostTE implements Cloneable, CMN_Interface {
    // variables
    String                    COPYRIGHT = "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";
    private String            _sAddress;              // the server's name
    private CMN_IpAddr        _iaAddress;             // the IP address
    private boolean           _bQuiesced;             // server is quiesced
    private boolean           _bQuiescedNow;          // we are in the middle of quiescing
    private int               _iInstances;            // number of instances of this hostname
    private int               _iLicenseHandle;        // returned by server license request
    private int               _iReachable;            // reachability of this IP address
    private Date              _dReachExpiration;      // date/time reachability will expire
    private ADV_wlmInfo       _wlmInfo;               // WLM variables
    private SMA_Client        _oSmaClient;            // SMA client
    private CMN_IpAddr        _iaMetricAddress;       // MetricAddress
    private byte              _IsRemote;              // set when the host is marked remote
    private Vector            _vServerReferences;     // references to the server objects

    public int getInstances() {
        return (_iInstances);
    }

    public int getLicenseHandle() {
        return (_iLicenseHandle);
    }

    public ADV_wlmInfo getWlmInfo() {
        return (_wlmInfo);
    }

    public String getAddress() {
        return (_sAddress);
    }

    public CMN_IpAddr getIpAddr() {
        return (_iaAddress);
    }

    boolean getQuiesced() {
        return (_bQuiesced);
    }

    boolean getQuiescedNow() {
        return (_bQuiescedNow);
    }

    public SMA_Client getSmaClient() {
        return (_oSmaClient);
    }

    public byte getRemote() {
        return _IsRemote;
    }


    void setUnquiesced() {
        _bQuiesced = false;
        _bQuiescedNow = false;
    }

    void setSmaClient(SMA_Client client) {
        _oSmaClient = client;
    }

    /**
     * The worker thread is stopped before the reference is dropped. A client must be set before
     * this is called.
     */
    void clearSmaClient() {
        _oSmaClient.getWorkerThread().stopWorker();
        _oSmaClient = null;
    }


    public void setRemote() {
        _IsRemote = 1;
    }

    public void addInstance() {
        _iInstances += 1;
    }

    public void removeInstance() {
        _iInstances -= 1;
    }

    public int hashCode() {
        return _iaAddress.valueOf();
    }

    /**
    * Return the address to use for retrieving server metrics: the
    * metric address if one has been set, otherwise the server's
    * own address.
    */
    public CMN_IpAddr getMetricAddress() {
        // A value of 0 means no metric address was set; the constructor starts it at 0.
        if (_iaMetricAddress.valueOf() == 0) {
            return _iaAddress;
        } else {
            return _iaMetricAddress;
        }
    }

    public void setMetricAddress(CMN_IpAddr iaMetricAddress) {
        _iaMetricAddress = iaMetricAddress;
    }

    /**
    * Get the server references.  The original objects cannot
    * be modified as they are used for reference only so 
    * we need to pass a copy of the contents.
    * @return a vector of server references
    * @see MGR_HostTable#addServerReference
    */
    public Vector getServerReferences() {
        return (Vector) _vServerReferences.clone();
    }

    /**
    * constructor: note there is no default constructor.
    */
    MGR_HostTE(String sServerId, CMN_IpAddr iaAddress, int iLicenseHandle) {
        _sAddress = sServerId;
        _iaAddress = iaAddress;
        _iInstances = 1;
        _iLicenseHandle = iLicenseHandle;
        _iReachable = 0;
        _dReachExpiration = new java.util.Date();
        _wlmInfo = new ADV_wlmInfo();
        _oSmaClient = null;
        _IsRemote = 0;
        _vServerReferences = new Vector();
        _iaMetricAddress = new CMN_IpAddr(0);
    }

    public void setReachable(int iReachable, int iDuration) {
        _dReachExpiration = new java.util.Date();
        //      expiration time in milliseconds = current time in milliseconds + duration * 10000
        _dReachExpiration.setTime(_dReachExpiration.getTime() + (iDuration * 10000));
        _iReachable = iReachable;
    }

    /**
     * Reachability is 0 unknown, 1 reachable or 2 not reachable. Once the expiry has passed, the
     * stored value is reset to 0, so a stale result is never reported.
     */
    public int getReachable() {
        // check if the reachability has expired and if so report unknown
        if (_dReachExpiration != null) {
            if (_dReachExpiration.before(new java.util.Date())) {
                _iReachable = 0;
            }
        } else {
            return (0);
        }
        return (_iReachable);
    }

    public void addReferenceToInstance(Object oServer) {
        _vServerReferences.addElement(oServer);
    }

    public void removeReferenceToInstance(Object oServer) {
        _vServerReferences.removeElement(oServer);
    }

    public void emptyServerReferences() {
        _vServerReferences.clear();
    }

    /**
     * Builds one table of metric names for this host from every server that references it. In SSR
     * mode, cpuload and memload are put first, and the containsKey check keeps them from being
     * replaced. Otherwise the first server listing a name wins. Every entry returned has its load
     * set to -1. With no references, the table is empty.
     */
    public Hashtable getServerMetricList(int iCycleIndex) {
        Hashtable htMetricList = new Hashtable();
        Vector vSystemMetrics = null;
        Vector vMetricList = null;
        Enumeration en, enSystemMetrics;

        // the system metrics are taken from the server's cluster
        // (or, in SSR mode, from the server's site).
        en = _vServerReferences.elements();
        while (en.hasMoreElements()) {
            vMetricList  = null;
            vSystemMetrics = null;
            if (!SRV_ConfigServer.modeSSR()) {
                CMNServer thisServer = (CMNServer) en.nextElement();
                // A server with no positive parent system property ends the scan: the entries
                // gathered so far are returned and later references are skipped.
                if (0 >= thisServer.getParentSystemProp()) {
                    return (htMetricList);
                }
                vSystemMetrics = thisServer.MyPort.MyCluster.getSystemMetricList();
                vMetricList  = thisServer.getServerMetricList();
            }else {
                CFG_Server thisServer = (CFG_Server) en.nextElement();
                if (0 < thisServer.getParentColumnOneProp()) {
                    // SSR CPULoad
                    CMN_MetricData mNew = new CMN_MetricData("cpuload");
                    mNew.setMetricLoad(-1);
                    htMetricList.put("cpuload", mNew);
                }

                if (0 < thisServer.getParentColumnTwoProp()) {
                    // SSR MemoryLoad
                    CMN_MetricData mNew = new CMN_MetricData("memload");
                    mNew.setMetricLoad(-1);
                    htMetricList.put("memload", mNew);
                }

                if (0 < thisServer.getParentSystemProp()) {
                    vSystemMetrics = thisServer.getSite().getSystemMetricList();
                    vMetricList  = thisServer.getServerMetricList();
                } else {
                    return (htMetricList);
                }
            }

            // system metrics from an earlier cycle are moved to the
            // current cycle and their totals are reset.
            for (enSystemMetrics  = vSystemMetrics.elements() ; enSystemMetrics.hasMoreElements();) {
                CMN_MetricEntry sysMEntry = (CMN_MetricEntry) enSystemMetrics.nextElement();
                // Only entries from an earlier cycle are advanced and reset. Calling again in the
                // same cycle leaves the running totals alone.
                if (iCycleIndex > sysMEntry.getCycleIndicator()) {
                    sysMEntry.setCycleIndicator(iCycleIndex);
                    sysMEntry.resetTotal();
                }
            }
            for (Enumeration eM = vMetricList.elements(); eM.hasMoreElements();) {
                CMN_MetricData thisMetric = (CMN_MetricData) eM.nextElement();
                if (!htMetricList.containsKey(thisMetric.getName())) {
                    thisMetric.setMetricLoad(-1);
                    htMetricList.put(thisMetric.getName(), thisMetric);
                } 
            }
        }

        return (htMetricList);
    } // getServerMetricList

    /**
     * Any call marks the host quiesced. Only 2 also sets the quiesce-now flag; other values leave
     * that flag as it was. Both are cleared only by setUnquiesced.
     */
    void setQuiesced(int iQuiesceNow) {
        _bQuiesced = true;
        // 2 requests quiescing now
        if (2 == iQuiesceNow) {
            _bQuiescedNow = true;
        }
    } // setQuiesced

    /**
    * This method overrides the <code>clone</code> method in
    * class <code>Object</code> and clones the object of this
    * class.
    * @see     Object#clone()
    */
    public synchronized Object clone() {
        try {
            return (super.clone());
        } catch (CloneNotSupportedException e) {
            return (null);
        }
    }

    /**
    * Indicates whether some other object is "equal to" this Object.
    * A host is equal if its name and quiesced state are the same.
    * @param      obj   the reference object with which to compare.
    * @return     <code>true</code> if the two objects are the same;
    *             <code>false</code> otherwise.
    */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof MGR_HostTE) {
            if ((((MGR_HostTE)obj).getAddress().equals(_sAddress)) &&
                (((MGR_HostTE)obj).getQuiesced() == _bQuiesced)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * The three known states are padded to 13 characters so they line up in a column.
     */
    public String getReachableString(int iReachable) {
        String sResult = new String("");
        switch (iReachable) {
            case 0:
                sResult = "Unknown      ";
                break;

            case 1:
                sResult = "Reachable    ";
                break;

            case 2:
                sResult = "Not Reachable";
                break;

            default:
                sResult = "Error: unknown reachability value (" + iReachable + ")";
                break;
        }

        return (sResult);
    }

    /**
    * Approximate copy for debugging
    */
    public String toStringDebug() {
        String sResult = new String("");
        sResult += "MGR_HostTE:\n";
        sResult += "  _sAddress ............ " + _sAddress + "\n";
        sResult += "  _iaAddress ........... " + _iaAddress.toString() + "\n";
        sResult += "  _iaMetricAddress ..... " + this.getMetricAddress().toString() + "\n";
        sResult += "  _bQuiesced ........... " + _bQuiesced + "\n";
        sResult += "  _iInstances .......... " + _iInstances + "\n";
        sResult += "  _iLicenseHandle ...... " + _iLicenseHandle + "\n";
        sResult += "  _iReachable .......... " + this.getReachableString(_iReachable) + "\n";
        sResult += "  _IsRemote ............ " + _IsRemote + "\n";
        sResult += "  _dReachExpiration .... " + _dReachExpiration + "\n";
        sResult += "  _vServerReferences ... " + _vServerReferences.size() + "\n";
        sResult += _wlmInfo.toStringDebug();
        sResult += "\n";
        return (sResult);
    } // toStringDebug
} // MGR_HostTE
