package com.ibm.internet.nd.dns.config;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_MetricData;
import com.ibm.internet.nd.common.CMN_MetricEntry;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.DNS_Interface;
import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.manager.MGR_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_SSRServer;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A server of a site name: its address, its loads and the weight the
 * manager gives it.  The site and the rules of the site share the object.
 */
public class CFG_Server implements CMN_Interface, DNS_Interface, MGR_ServerInterface
{
    // The site this server belongs to
    private CFG_SiteName mySite;

    // The address of the server, as given and as an int
    private String     sAddress;
    private CMN_IpAddr ia;

    // The address the metric agent of this server answers on
    private String     sMetricAddress;

    // true while the server is up
    private boolean    bStatus = true;

    // The weights: the one in force, the one computed, the one kept while down
    private int _iWeight;
    private int _iNewWeight;
    private int _iSavedWeight = -1;

    // The partial weights computed by the manager
    private int _iColumnOneWeight, _iColumnTwoWeight, _iPortWeight, _iSystemWeight;

    // The loads: cpu, memory, advisor (port) and system metric
    private int _iColumnOneLoad = -1, _iColumnTwoLoad = -1, _iPortLoad = -1, _iSystemLoad = -1;
    private boolean _bHasPortLoad = false, _bHasSystemLoad = false;

    // The load proportions set by the manager
    private float _fColumnOneLoadProp, _fColumnTwoLoadProp, _fPortLoadProp, _fSystemLoadProp, _fWeightProp;

    // Answers given with this server, and the counts the manager keeps
    private int iTotalConnections, iTotalConnsPast, iTotalConnsPresent;

    // The system metric data (CMN_MetricData) of this server
    private Vector vMetricData = new Vector();

    public CFG_Server(CFG_SiteName site, String address)
    {
        mySite   = site;
        sAddress = address;
        ia       = new CMN_IpAddr(address);
        sMetricAddress = address;
        // A new server starts at half the weight bound, as the manager resets it
        _iWeight = site.getWeightBound() / 2;
        _iNewWeight = _iWeight;
    }

    public String getAddress()        { return sAddress; }
    public CFG_SiteName getSite()     { return mySite; }
    public CMN_IpAddr getCMN_IpAddr() { return ia; }
    public boolean isUp()             { return bStatus; }

    public int getWeight()            { return _iWeight; }
    public int getNewWeight()         { return _iNewWeight; }
    public void setNewWeight(int wt)
    {
        if (mySite.getWeightBound() < wt) wt = mySite.getWeightBound();
        _iNewWeight = wt;
    }
    public int getParentWeightBound() { return mySite.getWeightBound(); }

    public float getParentColumnOneProp() { return mySite.getColumnOneProp(); }
    public float getParentColumnTwoProp() { return mySite.getColumnTwoProp(); }
    public float getParentSystemProp()    { return mySite.getSystemProp(); }

    public int getColumnOneLoad() { return _iColumnOneLoad; }
    public int getColumnTwoLoad() { return _iColumnTwoLoad; }
    public int getPortLoad()      { return _iPortLoad; }
    public int getSystemLoad()    { return _iSystemLoad; }
    public void setColumnOneLoad(int i) { _iColumnOneLoad = i; }
    public void setColumnTwoLoad(int i) { _iColumnTwoLoad = i; }
    public void setPortLoad(int i)      { _iPortLoad = i; _bHasPortLoad = true; }
    public void setSystemLoad(int i)    { _iSystemLoad = i; _bHasSystemLoad = true; }
    public boolean getHasPortLoad()     { return _bHasPortLoad; }
    public boolean getHasSystemLoad()   { return _bHasSystemLoad; }

    public float getColumnOneLoadProp() { return _fColumnOneLoadProp; }
    public float getColumnTwoLoadProp() { return _fColumnTwoLoadProp; }
    public float getPortLoadProp()      { return _fPortLoadProp; }
    public float getSystemLoadProp()    { return _fSystemLoadProp; }
    public float getWeightProp()        { return _fWeightProp; }
    public void setColumnOneLoadProp(float f) { _fColumnOneLoadProp = f; }
    public void setColumnTwoLoadProp(float f) { _fColumnTwoLoadProp = f; }
    public void setPortLoadProp(float f)      { _fPortLoadProp = f; }
    public void setSystemLoadProp(float f)    { _fSystemLoadProp = f; }
    public void setWeightProp(float f)        { _fWeightProp = f; }

    public int getColumnOneWeight() { return _iColumnOneWeight; }
    public int getColumnTwoWeight() { return _iColumnTwoWeight; }
    public int getPortWeight()      { return _iPortWeight; }
    public int getSystemWeight()    { return _iSystemWeight; }
    public void setColumnOneWeight(int w) { _iColumnOneWeight = w; }
    public void setColumnTwoWeight(int w) { _iColumnTwoWeight = w; }
    public void setPortWeight(int w)      { _iPortWeight = w; }
    public void setSystemWeight(int w)    { _iSystemWeight = w; }

    public int getTotalConnections()  { return iTotalConnections; }
    public int getTotalConnsPast()    { return iTotalConnsPast; }
    public int getTotalConnsPresent() { return iTotalConnsPresent; }
    public void setTotalConnsPast(int i)    { iTotalConnsPast = i; }
    public void setTotalConnsPresent(int i) { iTotalConnsPresent = i; }

    /** Counts one more answer that named this server. */
    public synchronized void answered() { iTotalConnections++; }

    /**
     * Set by the manager.  A down server keeps -1 and the new weight is
     * kept for the time it comes up again.
     */
    public int setWeight(int iWeight)
    {
        if (mySite.getWeightBound() < iWeight) return -1;
        if (!bStatus)
        {
            _iSavedWeight = iWeight;
            return 0;
        }
        if (iWeight != _iWeight)
        {
            _iWeight = iWeight;
            SRV_ConfigServer.updateGUI(getUpdateObject(2));
        }
        return 0;
    }

    /** "server set ... weight n": 0 on success, -1 for a bad value. */
    public int setWeight(String sVal)
    {
        int iVal = CMN_Utilities.StringToInt(sVal);
        if ((-6 == iVal) || (iVal < 0) || (mySite.getWeightBound() < iVal)) return -1;
        if (bStatus)
        {
            _iWeight = iVal;
        }
        else
        {
            _iSavedWeight = iVal;
        }
        _iNewWeight = iVal;
        SRV_ConfigServer.updateGUI(getUpdateObject(2));
        return 0;
    }

    /**
     * "server set ... metricaddress a": 0 on success, -1 for a bad address. The host table entry
     * gets it too, since the manager's server monitor asks the agent there.
     */
    public int setMetricAddress(String sVal)
    {
        CMN_IpAddr tmp = new CMN_IpAddr(sVal);
        if (null == tmp.toString()) return -1;
        sMetricAddress = tmp.toString();
        MGR_HostTE hte = SRV_ConfigServer.TheHostTable.getEntry(sAddress);
        if (null != hte) hte.setMetricAddress(tmp);
        SRV_ConfigServer.updateGUI(getUpdateObject(2));
        return 0;
    }

    public int setServerDown()
    {
        if (bStatus)
        {
            bStatus = false;
            _iSavedWeight = _iWeight;
            _iWeight = -1;
            SRV_ConfigServer.updateGUI(getUpdateObject(2));
        }
        return 0;
    }

    public int setServerUp()
    {
        if (!bStatus)
        {
            bStatus = true;
            _iWeight = (_iSavedWeight < 0) ? mySite.getWeightBound() / 2 : _iSavedWeight;
            _iSavedWeight = -1;
            SRV_ConfigServer.updateGUI(getUpdateObject(2));
        }
        return 0;
    }

    // Metric methods
    public void insertSystemMetric(String sName)
    {
        vMetricData.addElement(new CMN_MetricData(sName));
    }

    public void deleteSystemMetric(String sName)
    {
        for (int i = vMetricData.size() - 1; i >= 0; i--)
        {
            if (sName.equals(((CMN_MetricData) vMetricData.elementAt(i)).getName()))
                vMetricData.removeElementAt(i);
        }
    }

    /** Returns null if this server has no metric of that name. */
    public CMN_MetricData getSystemMetric(String sName)
    {
        Enumeration en = vMetricData.elements();
        while (en.hasMoreElements())
        {
            CMN_MetricData m = (CMN_MetricData) en.nextElement();
            if (sName.equals(m.getName())) return m;
        }
        return null;
    }

    public Vector getServerMetricList()
    {
        return (Vector) vMetricData.clone();
    }

    /**
     * Takes this server's metric loads from the table an agent reported
     * (CMN_MetricData by name), adding each to the site's total for the
     * metric.  A metric missing from the table gets -1.  Returns a report.
     */
    public String updateSystemMetricList(Hashtable htMetricList)
    {
        String sTemp = "";
        if (null == htMetricList) return sTemp;
        sTemp += "Server .................. " + sAddress + "\n";
        Enumeration en = vMetricData.elements();
        while (en.hasMoreElements())
        {
            CMN_MetricData md = (CMN_MetricData) en.nextElement();
            CMN_MetricData reported = (CMN_MetricData) htMetricList.get(md.getName());
            int iLoad = (null == reported) ? -1 : reported.getMetricLoad();
            md.setMetricLoad(iLoad);
            sTemp += "Metric................... " + md.getName() + "\n"
                   + "Load..................... " + iLoad + "\n";
            CMN_MetricEntry entry = mySite.getSystemMetric().findMetric(md.getName());
            if (null != entry && -1 != iLoad) entry.addToLoadTotal(iLoad);
        }
        return sTemp;
    }

    /**
     * The system load: for each site metric, this server's share of the
     * total load times the metric's proportion, in percent, summed.
     * -1 when no metric had data.
     */
    public int calculateSystemMetricLoad(CMN_Log Log)
    {
        int iLocalLoad = 0;
        boolean bFound = false;
        Enumeration en = vMetricData.elements();
        while (en.hasMoreElements())
        {
            CMN_MetricData md = (CMN_MetricData) en.nextElement();
            CMN_MetricEntry entry = mySite.getSystemMetric().findMetric(md.getName());
            int iLoad = md.getMetricLoad();
            if (null == entry || iLoad < 0) continue;
            int iTotal = entry.getTotalLoad();
            if (0 == iTotal) iTotal = 1;
            iLocalLoad += Math.round(((float) iLoad / (float) iTotal) * entry.getProportion() * 100);
            bFound = true;
            Log.write(3, "CFGS: Calculating system load: \n\tServer .................. " + sAddress + "\n"
                         + "\tMetric: ................. " + md.getName() + "\n"
                         + "SysLoad is now " + iLocalLoad + "\n");
        }
        return bFound ? iLocalLoad : -1;
    }

    public RMI_ResponseVector serverStatus()
    {
        RMI_ResponseVector r = new RMI_ResponseVector();
        r.addInfo("SERVER_SSR_STATUS", sAddress, mySite.getName(),
                  String.valueOf(_iWeight), String.valueOf(iTotalConnections),
                  sMetricAddress);
        r.addDebug("\n");
        return r;
    }

    public RMI_Update getUpdateObject(int iAction)
    {
        RMI_SSRServer r = new RMI_SSRServer(iAction);
        r.Address = sAddress;
        r.Site = mySite.getName();
        r.TotalConnections = iTotalConnections;
        r.PortLoad = _iPortLoad;
        r.SystemLoad = _iSystemLoad;
        r.CpuLoad = _iColumnOneLoad;
        r.MemLoad = _iColumnTwoLoad;
        r.MetricAddress = sMetricAddress;
        r.Weight = _iWeight;
        r.Status = bStatus;
        r.MetricData = getServerMetricList();
        return r;
    }

    /** The commands that recreate this server's settings. */
    public String MakeScript()
    {
        String cmd = SRV_ConfigServer.getControlCommand();
        String s = "\n\n" + cmd + " server add " + mySite.getName() + ":" + sAddress;
        // The weight, kept aside while down, unless it is the half bound a new server starts at
        int iWeight = bStatus ? _iWeight : _iSavedWeight;
        if (iWeight >= 0 && iWeight != mySite.getWeightBound() / 2)
            s += "\n" + cmd + " server set " + mySite.getName() + ":" + sAddress + " weight " + iWeight;
        if (!sMetricAddress.equals(sAddress))
            s += "\n" + cmd + " server set " + mySite.getName() + ":" + sAddress
                 + " metricaddress " + sMetricAddress;
        if (!bStatus)
            s += "\n" + cmd + " server down " + mySite.getName() + ":" + sAddress;
        return s;
    }
}
