package com.ibm.internet.nd.common;

import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Server;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class provides the set of attributes and methods to monitor and control
 * a server within a cluster port.
 */
public class CMNServer implements CMN_Interface, Serializable {
	String COPYRIGHT = "(C) Copyright IBM Corporation 2000, All Rights Reserved.\n";

	/**
	 * Only the four-argument constructor sets MyPort. Almost every method reads MyPort or its
	 * cluster, so an instance built with the no-argument constructor needs MyPort assigned before
	 * any of them is called.
	 */
	public CMNPort MyPort;                         // Reference to my Parent Port
	public CMN_IpAddr ia;    // Server 4-byte IP Address
	private String sServerID;     // Name used in script & to GUI users
	private int iServerIdKey = 0;
	private String Address;               // Server string IP Address
	private String CookieValue;           // specific cookie value for this server
	public String ClusterAddress;                  // Server string Cluster Address
	public int    Port;                       // Server Port Number
	public int    TotalConnections;                // Total connections
	public int    TotalTCPConnections;                // Total TCP connections
	public int    TotalUDPConnections;                // Total UDP "connections"
	public int    ActiveConnections;                       // Number of active connections
	public int    FINishedConnections;                // Number of FIN in connections
	public int    CompleteConnections;                // Number of completed connections
	public int    iBytesPerSecond;                  // Number of bytes per second
	public boolean Status; 
	public byte   bSticky;                         // Sticky flag: 1 yes, 0 no
	public byte   bCollocated;                     // CBR collocated flag: 1 yes, 0 no
	public byte   IsRemote;                        // Flag indicating remote server
	/**
	 * Each Set* flag is 1 only while the api.setServerStatus call that pushes that one field is
	 * running. It is reset to 0 right after the call, whatever the call returns.
	 */
	public byte   SetWeight;                       // Used to set the weight on MD
	public byte   SetFixedWeight;                  // Used to set the FixedWeight
	public int    iFixedWeight;                    // FixedWeight: 1 yes, 0 no
	public byte   SetRouterAddress;                // Used to set the router address on MD
	public byte   SetReturnAddress;                // Used to set return address on MD
	public byte   SetSticky;                       // Used to set sticky on MD
	public byte   SetCollocated;                   // Used to set the collocated flag on MD
	public byte   SetQuiesced;                     // Used to set the quiesced flag on MD
	public byte   SetAdvisorRequest;               // Used to set advisor request on MD
	public byte   SetAdvisorResponse;              // Used to set advisor response on MD
	public byte   SetCookieValue;                  // Used to set the cookievalue on MD

	/* State - Routing Weight */
	private boolean _bHasSystemLoad;                   // True if system is reporting a load as opposed to default (none)
	private boolean _bHasPortLoad;                     // True if port is reporting a load as opposed to default (none)
	private byte    _bFixedWeight;                     // FixedWeight: 1 yes, 0 no
	private int     _iMapPort;                         // WTE support: the MapPort this server receives packets on
	/**
	 * Holds the weight while the server is down so setServerUp can restore it. It is -1 after a
	 * restore.
	 */
	private int    _iSavedWeight;                      // Weight saved when server failed
	/**
	 * A value of -1 means the server was taken down. getStatus treats any negative weight as down,
	 * and MakeScript never writes -1 as a weight.
	 */
	private int    _iWeight;                           // Actual weight set by setWeight() call
	private int    _iNewWeight;                        // Weight to be broadcast by parent Port
	private int    _iSystemLoad;                       // System status metric
	private int    _iPortLoad;                         // Current port metric
	private int    _iTotalConnsPresent;                // Total active displayable connections
	private int    _iTotalConnsPast;                   // Total past connections
	private int    _iActiveConnsWeight;                // Weight based on Active Conns Metric
	private int    _iNewConnsWeight;                   // Weight based on New Conns Metric
	private int    _iSystemWeight;                     // Weight based on System Metric
	private int    _iPortWeight;                       // Weight based on Port Metric
	private int    _iQuiesced;

	/*
	 * Member variables for the proportions used to
	 * calculate the weights
	 */
	private float _fSystemLoadProp;                      // System status metric proportion
	private float _fPortLoadProp;                        // Current port metric proportion
	private float _fActiveConnsLoadProp;                 // Active Conns Metric proportion
	private float _fNewConnsLoadProp;                    // New Conns Metric proportion
	private float _fWeightProp;

	private int     _iLastWeight;                       // Last Valid Weight broadcast to router
	private int     _iLastActiveConn;                   // Last Valid Amount of Active Conns
	private String _sRouterAddress;                    // Address of the routing interface
	private String _sReturnAddress;                    // Address to return to lb (NFA or for PS)
	/*
	 * For Cookie Smart support: the cookie id unique to this
	 * server in this cluster, port pair.
	 */
	private String _sCookieID;

	/**
	 * Stays null after the no-argument constructor. The metric methods dereference it, so they
	 * need an instance from the four-argument constructor.
	 */
	private Vector vMetricData;                         // Metric data reported for this server

	/*
	 * Advisor request and response strings
	 */
	private String _sAdvisorRequest;
	private String _sAdvisorResponse;
	private static final String ADVISOR_REQUEST_DEFAULT = "HEAD / HTTP/1.0";
	private static final String ADVISOR_RESPONSE_DEFAULT = "";

	/**
	 * Uppercase hex of the MD5 digest, prefixed with "0x". It stays null if MD5 is unavailable.
	 */
	private String ActiveCookieID;

	/*
	 * This method is used to generate the cookie ID.
	 */
	private String makeCookieID() {
		// Hashes "cluster:port:serverKey", so the same triple always yields the same cookie ID.
		// Both logs and any thrown Exception or Error are swallowed, and the fixed fallback string
		// below is returned instead.
		SRV_ConfigServer.Log.write(4,
				"CMNS: mci\n");
		// Returned unchanged whenever obtaining or running the digest throws.
		String csReturn = "0123456789012345678901234567890123456789";
		StringBuffer sbReturn = new StringBuffer("");
		try {
			MessageDigest oMd = CMNPort.getMessageDigest();
			StringBuffer hashInput = new StringBuffer();
			// Reads ClusterAddress, Port and the server key, so the caller must set all three
			// before calling this.
			hashInput.append(ClusterAddress).append(":"). append(String.valueOf(Port)).append(":"). append(getServerKey());
			oMd.update(hashInput.toString().getBytes());
			byte[] baHashCode = oMd.digest();
			for (int i=0; i < baHashCode.length; i++) {
				// Each byte is appended as a signed decimal with no separator. For example, bytes
				// 0x0C and 0xF0 give "12" and "-16", which join to "12-16". The ID length
				// therefore varies with the digest content.
				sbReturn.append(new Byte(baHashCode[i]).toString());
			}
			csReturn = sbReturn.toString();
		} catch (Exception e) {
			SRV_ConfigServer.Log.write(4,
				"CMNS: mci exc " + e + "\n");
		} catch (Error err) {
			SRV_ConfigServer.Log.write(4,
				"CMNS: mci err " + err + "\n");
		}
		SRV_ConfigServer.Log.write(4,
				"CMNS: mci cookie string is " + csReturn + "\n");
		return csReturn;
	}

	/*
	 * setHasLoad informs the weight calculation what
	 * information is present.  setNewWeight updates the
	 * server's idea of how much traffic it should get.
	 */
	// Sets the load flag indicating whether a system load is present for this server
	public void setHasSystemLoad(boolean bHas) {
		_bHasSystemLoad = bHas;
	}
	// The system load is only kept when the cluster uses a system proportion
	public void setSystemLoad(int iLoad) {
		// With a zero cluster system proportion, the load is dropped and the flag cleared. The
		// previous _iSystemLoad value is left in place but no longer counts.
		if (MyPort.MyCluster.getSystemProp() > 0) {
			_iSystemLoad = iLoad;
			_bHasSystemLoad = true;
		} else {
			_bHasSystemLoad = false;
		}
	}
	public void setHasPortLoad(boolean bHas) {
		_bHasPortLoad = bHas;
	}

	// Summary status setters
	public void setPortLoad(int iLoad) {
		_iPortLoad = iLoad;
	}

	public void setTotalConnections(int iConns) {
		TotalConnections = iConns;
	}
	public void setTotalConnsPresent(int iConns) {
		_iTotalConnsPresent = iConns;
	}
	public void setTotalConnsPast(int iConns) {
		_iTotalConnsPast = iConns;
	}
	public void setActiveConns(int iConns) {
		ActiveConnections = iConns;
	}
	public void setTotalUDPConns(int iConns) {
		TotalUDPConnections = iConns;
	}
	// Calculated results
	public void setActiveConnsWeight(int iWeight) {
		_iActiveConnsWeight = iWeight;
	}
	public void setNewConnsWeight(int iWeight) {
		_iNewConnsWeight = iWeight;
	}
	public void setSystemWeight(int iWeight) {
		_iSystemWeight = iWeight;
	}
	public void setPortWeight(int iWeight) {
		_iPortWeight = iWeight;
	}
	// Proportion setters
	public void setSystemLoadProp(float fProp) {
		_fSystemLoadProp = fProp;
	}
	public void setPortLoadProp(float fProp) {
		_fPortLoadProp = fProp;
	}
	public void setActiveConnsLoadProp(float fProp) {
		_fActiveConnsLoadProp = fProp;
	}
	public void setNewConnsLoadProp(float fProp) {
		_fNewConnsLoadProp = fProp;
	}
	public void setWeightProp(float fProp) {
		_fWeightProp = fProp;
	}
	/*
	 * Exported members with their setters/get methods.  The
	 * getters are public so that the SRV_api object does not
	 * have to be exported outside of the port and cluster.
	 */
	public void setNewWeight(int wt) {
		// Clamp to the port's weight bound
		if ( MyPort.WeightBound < wt) {
			// Values above the bound are clamped rather than rejected. There is no lower clamp, so
			// negative values pass through. For example, with a bound of 20, an input of 35 is
			// stored as 20.
			wt = MyPort.WeightBound;
		}
		_iNewWeight = wt;
	}
	public int setWeight(int iWeight) {
		// Reject weights above the port's weight bound
		if ( MyPort.WeightBound < iWeight) {
			// Unlike setWeight(String), this only changes the local value and pushes nothing
			// through the api.
			return -1;
		}
		if (iWeight != _iWeight) {
			_iWeight = iWeight;                             // only take action if the weight changes
			// Port-level derived values are recomputed only when the weight actually changes.
			MyPort.setMaxWeightEtc();   // Reset member variables
		} // end weight has changed

		return 0;
	}

	public void setSuspend() {
			// Only has an effect in RPE mode. Otherwise the call does nothing.
			if(SRV_ConfigServer.modeRPE()) {
				setWeight(0);
				SRV_ConfigServer.TheExecutor.getRPE().setServerDown(this);
			}
	}

	// Convenience getters
	public String getServerAddress() {
		return Address;
	}

	public String getServerKey() {
		return sServerID;
	}

	public void setServerKey(String sKey) {
		sServerID = sKey;
	}

	public int getServerIdKey() {
		// Outside KND and WTE modes, 0 is returned even if a key was stored earlier.
		if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
			return iServerIdKey;
		}
		return 0;
	}

	public void setServerIdKey(int newKey) {
		// Outside KND and WTE modes, the key is ignored and only a log line is written.
		if (SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
			iServerIdKey = newKey;
		}
		else {
			SRV_ConfigServer.log(1,
						"  setServerIdKey called in non KND or WTE mode\n");
		}
	}

	// Method used by SRV_api routines.
		public CMN_IpAddr getCMN_IpAddr() {
		return ia;
	}

	public String getRouterAddress() {
		return _sRouterAddress;
	}

	public String getReturnAddress() {
		return _sReturnAddress;
	}

	public String getCookieID() {
		return _sCookieID;
	}

	// Getter methods for MD use
	public boolean getHasSystemLoad() {
		return _bHasSystemLoad;
	}

	public boolean getHasPortLoad() {
		return _bHasPortLoad;
	}

	public boolean isUp() {
		return Status;
	}

	public int getWeight() {
		return _iWeight;
	}
	public int getLastWeight() {
		return _iLastWeight;
	}
	public int getSavedWeight() {
		return _iSavedWeight;
	}

	public int getSystemLoad() {
		return _iSystemLoad;
	}

	public int getPortLoad() {
		return _iPortLoad;
	}

	public int getTotalConnsPresent() {
		return _iTotalConnsPresent;
	}
	public int getTotalConnsPast() {
		return _iTotalConnsPast;
	}
	public int getActiveConns() {
		return ActiveConnections;
	}
	// Calculated results.
	public int getActiveConnsWeight() {
		return _iActiveConnsWeight;
	}
	public int getNewConnsWeight() {
		return _iNewConnsWeight;
	}
	public int getSystemWeight() {
		return _iSystemWeight;
	}
	public int getPortWeight() {
		return _iPortWeight;
	}
	public int getQuiesced() {
		return _iQuiesced;
	}

	public int getNewWeight() {
		return _iNewWeight;
	}

	// Returns percent proportion of system value in weight calculations
	public int getParentSystemProp() {
		// Converts the cluster's fractional proportion to a whole percent by truncation. For
		// example, 0.257 becomes 25.
		return (int)(MyPort.MyCluster.getSystemProp() * 100);
	}
	// Returns proportion used in weight calculations
	public float getSystemLoadProp() {
		return _fSystemLoadProp;
	}
	public float getPortLoadProp() {
		return _fPortLoadProp;
	}
	public float getActiveConnsLoadProp() {
		return _fActiveConnsLoadProp;
	}
	public float getNewConnsLoadProp() {
		return _fNewConnsLoadProp;
	}
	public float getWeightProp() {
		return _fWeightProp;
	}
	public byte getFixedWeight() {
		return _bFixedWeight;
	}
	public int getMapPort() {
		return _iMapPort;
	}

	// Performance methods
	public String getSWeight() {
		return Integer.toString(_iWeight);
	}

	public boolean isRemote() {
		// A server counts as remote only in KND mode, on a port whose method is 0, with the
		// IsRemote flag set.
		return SRV_ConfigServer.modeKND()
			&& MyPort.getMethod() == 0
			&& IsRemote == 1;
	}

	public boolean getSticky() {
		return (1 == bSticky) ? true : false;
	}

	public boolean getCollocated() {
		return (1 == bCollocated) ? true : false;
	}
	// These methods used to count how many active connections have come in since last issuing a weight
	public int getLastActiveConn() {
		return _iLastActiveConn;
	}
	public void setLastActiveConn(int iLastActiveConn) {
		_iLastActiveConn = iLastActiveConn;
	}

	// Advisor methods
	public String getAdvisorRequest() {
		return _sAdvisorRequest;
	}

	public String getAdvisorResponse() {
		return _sAdvisorResponse;
	}

	public String getCookieValue() {
		return CookieValue;
	}

	public CMNServer() {
		MyPort        = null;
		Address       = "0.0.0.0";   // preempt Address == null
		sServerID     = "0.0.0.0";   // preempt sServerID == null
		_sCookieID    = "";          // preempt _sCookieID == null
		ia            = new CMN_IpAddr(0);
		ClusterAddress       = "0.0.0.0";
		Port           = 0;
		iFixedWeight   = 0;                       // Fixed weight not set
		// The four-argument constructor replaces this with half the port's weight bound.
		_iWeight      = 10;                       // Default weight
		_bFixedWeight = 0;                        // FixedWeight: false
		_iMapPort     = 0;

		// Initialize monitor values, can change with information from MD
		_bHasSystemLoad          = false;              // System load not used as default
		_iSystemLoad        = 0;
		_bHasPortLoad            = false;              // Port load not used as default
		_iPortLoad          = 0;
		_iTotalConnsPresent = 0;
		_iTotalConnsPast    = 0;
		ActiveConnections   = 0;
		_iActiveConnsWeight = 0;
		_iNewConnsWeight    = 0;
		_iSystemWeight      = 0;
		_iPortWeight        = 0;
		_iQuiesced          = 0;
		_fSystemLoadProp        = 0;                  // System load not used as default
		_fPortLoadProp          = 0;                  // Port not used as default
		_fActiveConnsLoadProp   = 0;
		_fNewConnsLoadProp      = 0;
		_fWeightProp            = 0;
		_iNewWeight         = 0;                  // No new weight until routing action

		IsRemote         = 0;
		_sRouterAddress  = "0.0.0.0"; // kernel address 0.0.0.0 if not remote
		_sReturnAddress  = "0.0.0.0"; // kernel address 0.0.0.0 if not remote
		SetRouterAddress = 0;                     // false to start
		SetReturnAddress = 0;                     // false to start
		Status           = true;                  // Starting assumption is that server is up
		bSticky          = 1;                     // Starting assumption is that server is sticky
		bCollocated      = 0;                     // Starting assumption is that server is not collocated
		iBytesPerSecond  = 0;
		_iLastActiveConn = 0;

		// Advisor
		_sAdvisorRequest  = ADVISOR_REQUEST_DEFAULT;
		_sAdvisorResponse = ADVISOR_RESPONSE_DEFAULT;

		CookieValue = "";
		SetCookieValue = 0;
	}
	public CMNServer(CMNPort prt, String sVal, String Ads, int iMapPort) {
		// Runs the no-argument constructor first so that every default is in place before the
		// port-specific values overwrite them.
		this();

		MyPort        = prt;
		Port           = MyPort.PortNumber;
		ClusterAddress       = prt.MyCluster.Address;
		Address       = Ads;
		sServerID     = sVal;
		_iMapPort     = iMapPort;
		// The only place the metric vector is created.
		vMetricData = new Vector();
		// Integer division by 2. A bound of 20 gives 10, and a bound of 1 gives 0.
		_iWeight = MyPort.WeightBound / 2;
		ia = new CMN_IpAddr(Address);
		iBytesPerSecond = prt.iBytesPerSecond;
		// Must come after ClusterAddress, Port and sServerID are assigned, because makeCookieID
		// hashes them.
		_sCookieID      = makeCookieID();

		SRV_ConfigServer.Log.write(4,
			"CMNS: _sCookieID=" + _sCookieID + "\n");

		// force return address to nfa value or 0.0.0.0 for MD
		if (0 != MyPort.getMethod()) {
			// A non-zero port method takes the executor's NFA address. Method 0 keeps 0.0.0.0.
			_sReturnAddress = SRV_ConfigServer.TheExecutor.NFA;
		} else {
			_sReturnAddress = "0.0.0.0";
		}
		// prepare the active cookie ID
		StringBuffer sb = new StringBuffer();
		sb.append(ClusterAddress);
		sb.append(":");
		sb.append(Port);
		sb.append(":");
		sb.append(sServerID);
		try {
			// Hashes the same "cluster:port:serverID" string as makeCookieID, but renders it as
			// hex. A 16-byte MD5 gives "0x" plus 32 characters.
			MessageDigest oMd = MessageDigest.getInstance("MD5");
			byte[] baHashCode;
			baHashCode = oMd.digest(sb.toString().getBytes());

			ActiveCookieID = toHex(baHashCode);
		} catch (NoSuchAlgorithmException ex) {
			// ActiveCookieID is left null when this happens.
			ex.printStackTrace();
			SRV_ConfigServer.log("Could not find MD5 hashing algorithm");
		}
	}

	private static final char[] hexChars = {'0', '1', '2', '3', '4',
													'5', '6', '7', '8', '9',
													'A', 'B', 'C', 'D', 'E', 'F'};
	private static final String toHex(byte[] b) {
		// The length of the string is twice the
		// length of the byte array, plus 2 for the 0x
		StringBuffer sb = new StringBuffer(16*2+2);
		// The initial capacity fits an MD5 digest. Longer arrays just make the buffer grow.
		sb.append("0x");
		for (int i = 0, iEnd = b.length; i < iEnd; i++) {
			// Masking with 0xf0 before shifting avoids sign extension. For example, byte -1 gives
			// (0xF0 >> 4) = 15 and then 0x0F = 15, so "FF" is appended.
			sb.append(hexChars[(b[i] & 0xf0)>>4]);
			sb.append(hexChars[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Returns the update object associated with this server.
	 *
	 * @return An object holding the data needed to populate the server
	 * displays on the GUI and CLI tools
	 */
	public RMI_Update getUpdateObject(int iStatus) {
		// Refreshes the connection counters from the api before they are copied. The return code
		// is ignored.
		SRV_ConfigServer.api.getServerReport(this);
		RMI_Server UO = new RMI_Server(iStatus);
		UO.Port          = String.valueOf(Port);
		UO.ClusterAddress   = ClusterAddress;
		UO.Address       = Address;
		UO.sServerID     = getServerKey();
		UO.ActiveConnections   = ActiveConnections;
		UO.FINishedConnections   = FINishedConnections;
		UO.CompleteConnections   = CompleteConnections;
		UO.TotalUDPConnections   = TotalUDPConnections;
		UO.TotalTCPConnections   = TotalTCPConnections;
		UO.TotalConnections      = TotalConnections;
		UO.iBytesPerSecond     = iBytesPerSecond;
		UO.IsRemote      = isRemote();
		UO.RouterAddress = _sRouterAddress;
		UO.ReturnAddress = _sReturnAddress;
		UO.Weight        = _iWeight;
		UO.Status        = Status;
		UO.FixedWeight   = _bFixedWeight;
		UO.iMapPort      = _iMapPort;
		UO.iPortMethod   = MyPort.getMethod();
		UO.Sticky        = getSticky();
		UO.Collocated    = getCollocated();
		UO.Quiesced      = this.getQuiesced();
		UO.iModality     = SRV_ConfigServer.iModality;
		UO.MetricData	  = vMetricData;   // Pass reference to vector
		UO.AdvisorRequest     = _sAdvisorRequest;
		UO.AdvisorResponse    = _sAdvisorResponse;
		UO.CookieValue = CookieValue;
		return UO;
	}   // end getUpdateObject()

	public int setServerDown() {
		int iRC = 0;
		// Does nothing and returns 0 when the server is already down.
		if (true == isUp()) {
			iRC = SRV_ConfigServer.api.setServerDown(this);
			if(SRV_ConfigServer.modeRPE()) {
				// RPE is told the server is down before the api return code is checked, even if
				// the api call failed.
				SRV_ConfigServer.TheExecutor.getRPE().setServerDown(this);
			}
			if (0 == iRC) {
				Status = false;
				// Keeps the current weight for setServerUp. The weight is then set to -1 as the
				// down marker.
				_iSavedWeight = _iWeight;
				_iWeight        = -1;
				// reset maxweight-etc flags
				MyPort.setMaxWeightEtc();

				SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
			}
		} // end if server is up
		return iRC;
	} // end setServerDown

	public int setServerUp() {
		int iRC = 0;
		if (false == isUp()) {
			// Does nothing and returns 0 when the server is already up.
			iRC = SRV_ConfigServer.api.setServerUp(this);
			if(SRV_ConfigServer.modeRPE()) {
				SRV_ConfigServer.TheExecutor.getRPE().setServerUp(this);
			}
			if (0 == iRC) {
				Status = true;
				// Restores the weight saved at setServerDown and marks the saved slot as -1.
				_iWeight = _iSavedWeight;
				_iSavedWeight = -1;
				// reset maxweight-etc flags
				MyPort.setMaxWeightEtc();
				SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
			}
		} // end if server is down
		return iRC;
	} // end setServerUp()

	public int setWeight(String sVal) {
		// Returns -1 for a value above the port's weight bound, for any negative value, and for
		// -6. All of these leave the weight unchanged.
		int iVal = CMN_Utilities.StringToInt(sVal);
		int iSavedWt = _iWeight;
		int iRC = 0;
		boolean bChanged = false;
		if (MyPort.WeightBound < iVal) {
			return -1;
		}
		if ((-6 != iVal) && (iVal >= 0)) {
			if (_iWeight != iVal) {
				bChanged = true;
			}
			_iWeight = iVal;
			SetWeight = 1; // set weight flag before API call

			iRC = SRV_ConfigServer.api.setServerStatus(this);
			SetWeight = 0; // got my own answer back so reset weight flag

			if (0 != iRC) {    // update failed so restore original weight
				// Restores the previous weight, so a failed push leaves local state as it was.
				_iWeight = iSavedWt;
			} else {
				if (true == Status) {
					// no action needed
				} else { // the server may be in a failed state
					// Re-reads status from the api. If the server is still down, the new weight is
					// parked in _iSavedWeight and the weight is set back to -1. setServerUp then
					// applies the new weight later.
					SRV_ConfigServer.api.getServerStatus(this);
					if (false == Status) {
						_iSavedWeight = iVal;
						_iWeight        = -1;
					}
				}
	
				if (true == bChanged) {
					MyPort.setMaxWeightEtc();   // Reset member variables
				} // end weight has changed
				SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
				// The port's display is also refreshed, because port-level values may depend on
				// this weight.
				SRV_ConfigServer.updateGUI(MyPort.getUpdateObject(2));
			} // end successful call to API
		} else {
			// weight arg is out of range
			iRC = -1;
		}
		return iRC;
	}

	public void setLastWeight(int iVal) {
		_iLastWeight = iVal;
	}

	public void setServerAddress(String sAddress) {
		Address = sAddress;
	}

	public int setFixedWeight(String sVal) {
		int iRC = 0;
		int iVal = 0;
		// A null argument throws NullPointerException here, before anything changes.
		String sArgs = sVal.toLowerCase();
		byte bSave = _bFixedWeight;

		// Index 0 matches "yes" and 1 matches "no". Any other input returns -1 with the flag
		// unchanged.
		switch (CMN_Utilities.ParseArguments(sArgs, "yes no")) {
			case 0:   // FixedWeight Yes
				_bFixedWeight = 1;
				SetFixedWeight = 1;
				iRC = SRV_ConfigServer.api.setServerStatus(this);
				SetFixedWeight = 0;
				break;
			case 1:   // FixedWeight No
				_bFixedWeight = 0;
				SetFixedWeight = 1;
				iRC = SRV_ConfigServer.api.setServerStatus(this);
				SetFixedWeight = 0;
				break;
			default:
				iRC = -1;
				break;
		} // end switch on user entered FixedWeight

		if (0 == iRC) {
			SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
		} else { // update failed so restore original flag
			_bFixedWeight = bSave;
		}
		return iRC;
	} // end setFixedWeight(String)

	public int setRouterAddress(String sVal, byte bFlag) {
		int iRC = 0;
		CMN_IpAddr tia = null;
		String sTmp = _sRouterAddress;  // save previous if needed

		try {
			// Resolves a host name to its address string. An unresolvable name returns -1 with the
			// router address untouched.
			sVal = CMN_AddressTable.getHostAddress(sVal);
			// Without the flag, switching between local and remote is refused
			if ( (1 != bFlag)
				&& ( (!_sRouterAddress.equals("0.0.0.0") && sVal.equals("0.0.0.0"))
				|| (_sRouterAddress.equals("0.0.0.0") && !sVal.equals("0.0.0.0")) ) ) {
				iRC = -2;
			} else {
				_sRouterAddress = sVal;
				SetRouterAddress = 1;
				iRC = SRV_ConfigServer.api.setServerStatus(this);
				SetRouterAddress = 0;

				if (0 != iRC) { // update failed so restore original
					_sRouterAddress = sTmp;
				} else { //successful call
					if (!sVal.equals("0.0.0.0")) {
						IsRemote = 1;
						// mark the host table entry as remote
						SRV_ConfigServer.TheHostTable.getEntry(this.getServerKey()).setRemote();
					} else {
						IsRemote = 0;
					}
					SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
				} // successful call
			}
		} catch (UnknownHostException uhe) {
			iRC = -1;
		}
		return iRC;
	} // end setRouterAddress(String sVal)

	public int setReturnAddress(String sVal) {
		int iRC = 0;
		String sSave = _sReturnAddress;
		CMN_IpAddr tia = null;
		try {
			// The resolved value is held in the field only so it can be compared with the NFA. The
			// cluster-table and host-table checks use sVal as given.
			_sReturnAddress = CMN_AddressTable.getHostAddress(sVal);
			tia = new CMN_IpAddr(sVal);
			if ( (SRV_ConfigServer.TheExecutor.ClusterTable.containsKey(sVal)) ||
				(null != SRV_ConfigServer.TheHostTable.getEntry(sVal)) ||
				(SRV_ConfigServer.TheExecutor.NFA.equals(_sReturnAddress)) ) {
				// The address is refused if it names a cluster, a configured server host, or the
				// NFA. The old value is restored and -1 returned.
				_sReturnAddress = sSave;
				iRC = -1;
			} else {
				SetReturnAddress = 1;
				iRC = SRV_ConfigServer.api.setServerStatus(this);
				SetReturnAddress = 0;

				if (0 != iRC) { // update failed so restore original address
					_sReturnAddress = sSave;
				} else { //successful call
					SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
				} // successful call
			}
		} catch (UnknownHostException uhe) {
			iRC = -1;
		}
		return iRC;
	} // end setReturnAddress(String sVal)

	public int setSticky(String sVal) {
		int iVal = 0;
		int iRC  = 0;
		String sArgs = sVal.toLowerCase();
		byte bSaveSticky = bSticky;
		switch (CMN_Utilities.ParseArguments(sArgs, "yes no")) {
			case 0:   // Sticky Yes
				bSticky = 1;
				SetSticky = 1;
				iRC = SRV_ConfigServer.api.setServerStatus(this);
				SetSticky = 0; // got my own answer back so reset flag
				break;
			case 1:   // Sticky No
				bSticky = 0;
				SetSticky = 1;
				iRC = SRV_ConfigServer.api.setServerStatus(this);
				SetSticky = 0; // got my own answer back so reset flag
				break;
			default:
				iRC = -1;
				break;
		} // end switch on user entered Sticky

		if (0 == iRC) {
			SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
		} else { // update failed so restore original
			bSticky = bSaveSticky;
		}
		return iRC;
	} // end setSticky(String)

	public int setCollocated(String sVal) {
		int iVal = 0;
		int iRC  = 0;
		String sArgs = sVal.toLowerCase();
		byte bSaveCollocated = bCollocated;
		switch (CMN_Utilities.ParseArguments(sArgs, "yes no")) {
			case 0:   // Collocated Yes
				bCollocated = 1;
				SetCollocated = 1;
				iRC = SRV_ConfigServer.api.setServerStatus(this);
				SetCollocated = 0; // got my own answer back so reset flag
				break;
			case 1:   // Collocated No
				bCollocated = 0;
				SetCollocated = 1;
				iRC = SRV_ConfigServer.api.setServerStatus(this);
				SetCollocated = 0; // got my own answer back so reset flag
				break;
			default:
				iRC = -1;
				break;
		} // end switch on user entered Collocated

		if (0 == iRC) {
			SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
		} else { // update failed so restore original
			bCollocated = bSaveCollocated;
		}
		return iRC;
	} // end setCollocated(String)

	public int setQuiesced(int iVal) {
		int iRC = 0;
		// There is no rollback. The new value stays, and RPE and the GUI are updated even if the
		// api call fails.
		_iQuiesced = iVal;
		SetQuiesced = 1;
		iRC = SRV_ConfigServer.api.setServerStatus(this);
		if(SRV_ConfigServer.modeRPE()) {
			// 0 reports the server up to RPE. Any other value, including 2 (shown as "mixed" by
			// getStatus), reports it down.
			if(_iQuiesced == 0) {
				SRV_ConfigServer.TheExecutor.getRPE().setServerUp(this);
			} else {
				SRV_ConfigServer.TheExecutor.getRPE().setServerDown(this);
			}
		}
		SetQuiesced = 0;
		SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
		return iRC;
	}

	/**
	* This method sets the advisor request string
	* on the MD side.
	*
	* @param sAdvisorRequest The advisor request
	*
	* @return Standard return code value.
	*/
	public int setAdvisorRequest(String sAdvisorRequest) {
		int iRC = 0;
		// Kept even when the api call fails. The GUI is refreshed either way.
		_sAdvisorRequest = sAdvisorRequest;
		SetAdvisorRequest = 1;
		iRC = SRV_ConfigServer.api.setServerStatus(this);
		SetAdvisorRequest = 0; // got my own answer back so reset flag
		SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
		return iRC;
	}

	public int setAdvisorResponse(String sAdvisorResponse) {
		int iRC = 0;
		// Kept even when the api call fails. The GUI is refreshed either way.
		_sAdvisorResponse = sAdvisorResponse;
		SetAdvisorResponse = 1;
		iRC = SRV_ConfigServer.api.setServerStatus(this);
		SetAdvisorResponse = 0; // got my own answer back so reset flag
		SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
		return iRC;
	}

	public int setCookieValue(String sCookieValue) {
		int iRC = 0;
		int iVal = 0;
		byte bSave = bCollocated;
		iRC = 0;

		// Kept even when the api call fails. Only a successful call refreshes the GUI.
		CookieValue = sCookieValue;
		SetCookieValue = 1;
		iRC = SRV_ConfigServer.api.setServerStatus(this);
		SetCookieValue = 0;
		if (0 == iRC) {
			SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
		}
		return iRC;
	} // end setCookieValue(String)

	// Following 2 functions abstract prompting logic
	// Returns a vector of strings containing machine independent
	// text and an ID for I18N display
	public RMI_ResponseVector getReport() {
		int iRC;
		RMI_ResponseVector oRepVec = new RMI_ResponseVector();
		String sItemText1;
		String sItemText2;
		String sItemText3;
		String sItemText4;
		String sItemText5;
		String sItemText6;

		// Only the listed codes produce an error entry. Any other value, including other negative
		// codes, falls through to the report lines.
		switch (iRC = SRV_ConfigServer.api.getServerReport(this)) {
			case -28:
				oRepVec.addError("OUT_OF_MEMORY");
				break;
			case -19:
				oRepVec.addError("UNKNOWN_SERVER_ADDRESS");
				break;
			case -17:
				oRepVec.addError("INVALID_SERVER_ADDRESS", sServerID);
				break;
			case -12:
				oRepVec.addError("UNKNOWN_PORT_NUMBER");
				break;
			case -10:
				oRepVec.addError("INVALID_PORT_NUMBER");
				break;
			case -5:
				oRepVec.addError("UNKNOWN_CLUSTER_ADDRESS");
				break;
			case -3:
				oRepVec.addError("INVALID_CLUSTER_ADDRESS");
				break;
			default:
				if (SRV_ConfigServer.modeKND()) {
					String sTemp1 = CMN_Utilities.leftJustify(sServerID, 15);
					sItemText1 = sTemp1;
					sItemText2 = CMN_Utilities.formatInt(iBytesPerSecond, 10);
					sItemText3 = CMN_Utilities.formatInt(TotalConnections, 11);
					sItemText4 = CMN_Utilities.formatInt(ActiveConnections, 8);
					sItemText5 = CMN_Utilities.formatInt(FINishedConnections, 8);
					sItemText6 = CMN_Utilities.formatInt(CompleteConnections, 8);

						// An ID wider than its column is printed whole on a separate line first,
						// and the column is then left blank. The same pattern repeats for each
						// mode with that mode's column width.
						if (sServerID.length() > 15) {
							oRepVec.addInfo("SERVER_REPORT_ENTRY_LONG",
								CMN_Utilities.leftJustify(sServerID, 75));
							sItemText1 = CMN_Utilities.leftJustify("", 15);
						}
						oRepVec.addInfo("SERVER_REPORT_ENTRY", sItemText1, sItemText2, sItemText3,
							sItemText4, sItemText5, sItemText6);
				} else {
					if (SRV_ConfigServer.modeRPE()) {

						// Constant width areas for NLS message text
						final int A1L = 23;  // Area 1 Length
						final int A2L = 10;  // Area 2 Length

						sItemText1 = CMN_Utilities.leftJustify(sServerID, A1L);
						sItemText2 = CMN_Utilities.formatInt(TotalConnections, A2L);

						if (sServerID.length() > A1L) {
							oRepVec.addInfo(
								"SERVER_REPORT_ENTRY_LONG",
								CMN_Utilities.leftJustify(sServerID, 36));
							sItemText1 = CMN_Utilities.leftJustify("", A1L);
						}
						oRepVec.addInfo("SERVER_REPORT_ENTRY_RPE", sItemText1, sItemText2);

					} else {
						if (SRV_ConfigServer.modeWTE()) {
							// Constant width areas for NLS message text
							final int A1L = 23;  // Area 1 Length
							final int A2L = 10;  // Area 2 Length
							final int A3L = 10;  // Area 3 Length

							sItemText1 = CMN_Utilities.leftJustify(sServerID, A1L);
							sItemText2 = CMN_Utilities.formatInt(_iMapPort, A2L);
							sItemText3 = CMN_Utilities.formatInt(TotalConnections, A3L);

							if (sServerID.length() > A1L) {
								oRepVec.addInfo( "SERVER_REPORT_ENTRY_LONG",
									CMN_Utilities.leftJustify(sServerID, 49));
								sItemText1 = CMN_Utilities.leftJustify("", A1L);
							}
							oRepVec.addInfo("SERVER_REPORT_ENTRY_WTE", sItemText1, sItemText2, sItemText3);
						} else {
							// When none of KND, RPE, WTE or MBL is active, the report has no
							// entries.
							if (SRV_ConfigServer.modeMBL()) {

								// Constant width areas for NLS message text
								final int A1L = 23;  // Area 1 Length
								final int A2L = 11;  // Area 2 Length
								final int A3L = 10;  // Area 3 Length
								final int A4L = 10;  // Area 4 Length

								sItemText1 = CMN_Utilities.leftJustify(sServerID, A1L);
								sItemText2 = CMN_Utilities.formatInt(TotalConnections, A2L);
								sItemText3 = CMN_Utilities.formatInt(ActiveConnections, A3L);
								sItemText4 = CMN_Utilities.formatInt(CompleteConnections, A4L);

								if (sServerID.length() > A1L) {
									oRepVec.addInfo( "SERVER_REPORT_ENTRY_LONG",
										CMN_Utilities.leftJustify(sServerID, 63));
									sItemText1 = CMN_Utilities.leftJustify("", A1L);
								}
								oRepVec.addInfo("SERVER_REPORT_ENTRY_MBL", sItemText1, sItemText2, sItemText3, sItemText4);
							} // end if MBL
						} // end if not WTE
					}
				}
				break;
		} // end switch on return code

		return oRepVec;
	}
	public RMI_ResponseVector getStatus() {
		int iRC;
		RMI_ResponseVector oRepVec = new RMI_ResponseVector();

		// Special case when the executor is not running
		if (!SRV_ConfigServer.executorRunning) {
			oRepVec.addError("EXECUTOR_NOT_RUNNING");
			return oRepVec;
		}
		// Reached only when the executor is running, so the api is not queried otherwise.
		switch (iRC = SRV_ConfigServer.api.getServerStatus(this)) {
			case -28:
				oRepVec.addError("OUT_OF_MEMORY");
				break;
			case -19:
				oRepVec.addError("UNKNOWN_SERVER_ADDRESS");
				break;
			case -17:
				oRepVec.addError("INVALID_SERVER_ADDRESS", sServerID);
				break;
			case -12:
				oRepVec.addError("UNKNOWN_PORT_NUMBER");
				break;
			case -10:
				oRepVec.addError("INVALID_PORT_NUMBER");
				break;
			case -5:
				oRepVec.addError("UNKNOWN_CLUSTER_ADDRESS");
				break;
			case -3:
				oRepVec.addError("INVALID_CLUSTER_ADDRESS");
				break;
			default:
				// Replace local strings and arguments with I18N messages
				String sYesStatus, sYesFixed, sYesSticky, sRemote, sNowMixed;
				// Status is recomputed from the weight's sign as a side effect. The -1 weight set
				// by setServerDown therefore reads as down.
				if (_iWeight >= 0) { //  the server is up
					sYesStatus = CMN_NLS.get("YES_UPPER");
					Status = true;
				} else { // the server is down
					sYesStatus = CMN_NLS.get("NO_UPPER");
					Status = false;
				}

				if (1 == _bFixedWeight) {
					sYesFixed = CMN_NLS.get("YES_UPPER");
				} else {
					sYesFixed = CMN_NLS.get("NO_UPPER");
				}
				String.valueOf(bSticky);
				if (1 == bSticky) {
					sYesSticky = CMN_NLS.get("YES_UPPER");
				} else {
					sYesSticky = CMN_NLS.get("NO_UPPER");
				}
				if (isRemote()) {
					sRemote = CMN_NLS.get("YES_UPPER");
				} else {
					sRemote = CMN_NLS.get("NO_UPPER");
				}
				// 2 shows as mixed, 1 as yes, and any other value as no.
				if (2 == _iQuiesced) {
					sNowMixed = CMN_NLS.get("NOW_MIXED");
				} else if ( 1 == _iQuiesced ) {
					sNowMixed = CMN_NLS.get("YES_UPPER");
				} else {
					sNowMixed = CMN_NLS.get("NO_UPPER");
				} // end mixed flag check
				String sNoCookie = CMN_NLS.get("NOT_APPLICABLE");
				String sCookie = sNoCookie;
				// An empty cookie value is shown as not applicable.
				if (!CookieValue.equals("")) {
					sCookie = CookieValue;
				}

				oRepVec.addInfo("SERVER_STATUS1", getServerKey(), getServerAddress(), new Integer(Port), ClusterAddress, sNowMixed);
				if (SRV_ConfigServer.modeWTE()) {
					oRepVec.addInfo("SERVER_STATUS_NOT_MAILCBR", sYesSticky, getAdvisorRequest(), getAdvisorResponse());
					oRepVec.addInfo("SERVER_STATUS_MAPPORT", new Integer(_iMapPort));
					oRepVec.addInfo("SERVER_STATUS2", sYesStatus, new Integer(this._iWeight), sYesFixed);
					oRepVec.addInfo("SERVER_STATUS_COOKIEVALUE", sCookie);
				} else {
					if (SRV_ConfigServer.modeRPE() || SRV_ConfigServer.modeMBL()) {
						oRepVec.addInfo("SERVER_STATUS2", sYesStatus, new Integer(this._iWeight), sYesFixed);
					} else {
						if (SRV_ConfigServer.modeKND()) {
							if (0 != MyPort.getMethod()) {
								oRepVec.addInfo("SERVER_STATUS_MAPPORT", new Integer(_iMapPort));
								oRepVec.addInfo("SERVER_STATUS_RETURNADDRESS", _sReturnAddress);
							}

							oRepVec.addInfo("SERVER_STATUS2", sYesStatus, new Integer(this._iWeight), sYesFixed);
							oRepVec.addInfo("SERVER_STATUS_NOT_MAILCBR", sYesSticky, getAdvisorRequest(), getAdvisorResponse());
							String sYesCollocated;
							if (1 == bCollocated) {
								sYesCollocated = CMN_NLS.get("YES_UPPER");
							} else {
								sYesCollocated = CMN_NLS.get("NO_UPPER"); // end check for collocated flag
							}

							oRepVec.addInfo("SERVER_STATUS_NOT_CBR", sRemote, _sRouterAddress, sYesCollocated, getAdvisorRequest(), getAdvisorResponse());
							oRepVec.addInfo("SERVER_STATUS_COOKIEVALUE", sCookie);
						}
					}
				}

				oRepVec.addDebug("\n");
				break;
		} // end switch on return code

		return oRepVec;
	} // end getStatus()

	// Builds the configuration script lines for this server
	public String MakeScript() {
		// The "add" line comes first. Every later "set" line and the final "down" line address the
		// same cluster:port:server.
		String sTmpScriptBuffer = new String("");
		String sScriptPrefix = CMNExecutorInterface.ScriptPrefix();
		String sCmd = SRV_ConfigServer.getControlCommand();

		// Mapport is written only when it differs from the port number.
		sTmpScriptBuffer += "\n\n" + sScriptPrefix + sCmd + " " +
			"server" + " " + "add" + " " + ClusterAddress +
			":" + Port + ":" + getServerKey() + " " +
			"address" + " " + Address + ((Port != _iMapPort) ? (" mapport " + _iMapPort) : "");
		if (SRV_ConfigServer.modeKND()) {
			if (!_sRouterAddress.equals("0.0.0.0")) {
				sTmpScriptBuffer += " router " + _sRouterAddress;
			} // end check for reserved kernel address 0.0.0.0
		} // end KND

		// CookieValue HTTP CBR support
		if (!CookieValue.equals("")) {
			sTmpScriptBuffer += " cookievalue " + CookieValue;
		}

		// Return address is only written for KND ports that are not CBR
		if (SRV_ConfigServer.modeKND() && MyPort.getMethod() != 0) {
			sTmpScriptBuffer += " returnaddress " + _sReturnAddress;
		}
		//print weight if weight is not the default
		int paddedWeight = (Integer.valueOf(MyPort.getWeightBound())).intValue() / 2;
		// A weight equal to half the bound is treated as the default and not written. For example,
		// with a bound of 20, a weight of 10 is omitted and 7 is written. A down server's -1 is
		// never written; the weight it gets back at up is written in its place.
		int iWeight = (-1 == _iWeight) ? _iSavedWeight : _iWeight;
		if (iWeight != -1 && iWeight != paddedWeight) {
			sTmpScriptBuffer += "\n" + sScriptPrefix + sCmd + " " + "server"
				+ " " + "set" + " " + ClusterAddress + ":"
				+ Port + ":" + getServerKey() + " "+ "weight"
				+ " " + iWeight;
		}

		if (1 == _bFixedWeight) {
			sTmpScriptBuffer += "\n" + sScriptPrefix + sCmd + " " + "server"
				+ " " + "set" + " " + ClusterAddress + ":"
				+ Port + ":" + getServerKey() + " " + "fixedweight"
				+ " " + CMN_NLS.get("YES_LOWER");
		}

		String sYesSticky;
		if (1 == bSticky) {
			sYesSticky = CMN_NLS.get("YES_LOWER");
		} else {
			sYesSticky = CMN_NLS.get("NO_LOWER"); // end check for sticky flag
		}
		// Only a non-sticky server gets a line.
		if (1 != bSticky) {
			sTmpScriptBuffer += "\n" + sScriptPrefix + sCmd + " " + "server"
				+ " " + "set" + " " + ClusterAddress + ":" + Port
				+ ":" + getServerKey() + " " + "sticky" + " " + sYesSticky;
		}

		if (SRV_ConfigServer.modeKND()) {
			String sYesCollocated;
			if (1 == bCollocated) {
				sYesCollocated = CMN_NLS.get("YES_LOWER");
			} else {
				sYesCollocated = CMN_NLS.get("NO_LOWER"); // end check for collocated flag
			}

			// Only a collocated server gets a line.
			if (1 == bCollocated) {
				sTmpScriptBuffer += "\n" + sScriptPrefix + sCmd + " " + "server"
				+ " " + "set" + " " + ClusterAddress + ":" + Port
				+ ":" + getServerKey() + " " + "collocated" + " " + sYesCollocated;
			}
		}

		// Advisor stuff
		if (!ADVISOR_REQUEST_DEFAULT.equals(_sAdvisorRequest)) {
			sTmpScriptBuffer += "\n" + sScriptPrefix + sCmd + " " + "server"
				+ " " + "set" + " " + ClusterAddress + ":" + Port
				+ ":" + getServerKey() + " " + "advisorrequest" + " " + "\"" + _sAdvisorRequest + "\"";
		}

		if (!"".equals(_sAdvisorResponse)) {
			sTmpScriptBuffer += "\n" + sScriptPrefix + sCmd + " " + "server"
				+ " " + "set" + " " + ClusterAddress + ":" + Port
				+ ":" + getServerKey() + " " + "advisorresponse" + " " + "\"" + _sAdvisorResponse + "\"";
		}

		// Written last so the server's other settings are emitted before it is marked down.
		if (!isUp()) { //'down'
			sTmpScriptBuffer += "\n" + sScriptPrefix + sCmd + " " + "server"
				+ " " + "down" + " " + ClusterAddress + ":" + Port + ":" + getServerKey();
		}

		return sTmpScriptBuffer;
	} // end MakeScript()

	// Delete metrics for deleted servers
	public void SDeleteMetrics() {
		// Does nothing unless the manager is running and its metric table exists and is
		// initialized.
		if ( (true == SRV_ConfigServer.managerRunning) &&
				(null != SRV_ConfigServer.manager) &&
				(null != MGR_Manager.TheMetricTable) &&
				(true == MGR_Manager.TheMetricTable.getInitialized()) ) {
			MGR_Manager.TheMetricTable.MTDeleteMetrics(this);
		}
	}

	// Metric methods
	public void insertSystemMetric(String sName) {
		// Duplicate names are not checked. Each call appends another entry.
		vMetricData.addElement(new CMN_MetricData(sName));
	}

	public void deleteSystemMetric(String sName) {
		CMN_MetricData CMNMetric;
		for (int i = vMetricData.size() - 1; i >= 0; i--) {
			CMNMetric = (CMN_MetricData) vMetricData.elementAt(i);
			// Removes every entry with this name, not only the first.
			if (sName.equals(CMNMetric.getName()))  {// If we found the entry
				vMetricData.removeElementAt(i);
			} // end if we found the entry
		} // end while looking for the entry
	} // end deleteSystemMetric()

	// Will return null if entry not found..
	public CMN_MetricData getSystemMetric(String sName) {
		Enumeration en = vMetricData.elements();
		CMN_MetricData CMNMetric;
		while (en.hasMoreElements()) {
			CMNMetric = (CMN_MetricData) en.nextElement();
			// Returns the first entry with a matching name.
			if (sName.equals(CMNMetric.getName()))  {// If we found the entry
				return CMNMetric;
			} // end if we found the entry
		} // end while looking for the entry
		return (CMN_MetricData) null;
	}
	// Copy of the server's metric data.
	// Cloned so callers cannot change the size of this server's vector
	public Vector getServerMetricList() {
		// A shallow copy. The CMN_MetricData elements are shared, so changing one still affects
		// this server.
		return (Vector)(vMetricData.clone());
	}

	public String updateSystemMetricList(Hashtable htMetricList) {
		Vector vMetricList = null;
		CMN_MetricData CMNMetricData = null;
		CMN_MetricEntry CMNMetricEntry = null;

		String sTemp = "";

		// The two lists are walked in step, so position i in the server list must match position i
		// in the cluster list. If the cluster list is shorter, nextElement throws
		// NoSuchElementException, which is not caught here.
		Enumeration enServerList   = vMetricData.elements();             // set to server list
		Enumeration enClusterList  = MyPort.MyCluster.getSystemMetric().elements();  // so I can add the total load

		// A null table updates nothing and returns an empty string.
		if (null != htMetricList) {
			sTemp += "Server .................. " + sServerID + "\n";
			while (enServerList.hasMoreElements()) {                    // Update each metric in server list
				CMNMetricData = (CMN_MetricData) enServerList.nextElement();
				CMNMetricEntry = (CMN_MetricEntry) enClusterList.nextElement();
				CMN_MetricData temp = (CMN_MetricData)htMetricList.get(CMNMetricData.getName());

				// If the metric was not in the htMetricList
				if (null == temp) {
					// A metric missing from the table gets load -1 and is not added to the cluster
					// total.
					CMNMetricData.setMetricLoad(-1); // clear this server's metric load
					sTemp = sTemp + "Metric................... " + CMNMetricData.getName() + "\n" + "Load..................... -1\n";
					continue;                        // continue and check the rest of the metric data list
				} // end if metric was not found in htMetricList

				int iTempMetricInfo = temp.getMetricLoad();
				CMNMetricData.setMetricLoad(iTempMetricInfo);               // update this server's metric data with metric load
				sTemp = sTemp + "Metric................... " + temp.getName() + "\n" + "Load..................... " + iTempMetricInfo + "\n";

				// Only add to the cluster total when it expects the same metric
				if (CMNMetricData.getName().equals(CMNMetricEntry.getName()) && -1 != iTempMetricInfo) {
					CMNMetricEntry.addToLoadTotal(iTempMetricInfo);       // Add this server's load to the
				}                                        // total Cluster metric load

			} // end while we are iterating through the server metric data
		} // end if hashtable is not null

		return sTemp;
	}

	/*
	 * This method calculates the system metric load (based on the metrics
	 * assigned to this cluster) and then adds up the total weight across all
	 * metrics
	 */
	public int calculateSystemMetricLoad(CMN_Log Log) {
		int iLocalLoad = 0;
		int iSRVLoad   = 0, iTotLoad = 0;
		float fTotLoadProp = 0;
		float fProportion  = 0;
		int iFoundMetric = 0;   // set to 1 if we find data for any metric

		try {
			// Walked in step with the server list. A length mismatch is caught below and ends the
			// loop early.
			Enumeration enClusterList = MyPort.MyCluster.getSystemMetricList().elements();
			Enumeration enServerList  = vMetricData.elements();    // Iterate through server metric data list

			while (enServerList.hasMoreElements()) {
				CMN_MetricData CMNMetricData  = (CMN_MetricData)enServerList.nextElement();
				CMN_MetricEntry CMNMetricEntry = (CMN_MetricEntry)enClusterList.nextElement();

				iSRVLoad = CMNMetricData.getMetricLoad();
				// Negative loads, such as the -1 set for missing metrics, are skipped.
				if (0 <= iSRVLoad) {    // If we have valid data
					iTotLoad        = CMNMetricEntry.getTotalLoad();
					fProportion     = CMNMetricEntry.getProportion();

					// Avoids division by zero when no server has reported load for this metric.
					if (0 == iTotLoad) {
						iTotLoad = 1;
					}
					Log.write(3,
							"CFGS: TotalLoad is " + iTotLoad + " for metric: " + CMNMetricEntry.getName() + "\n");
					// The server's share of the metric times the metric's proportion, as a
					// percent. For example, a load of 30 out of a total of 120 with proportion 0.5
					// gives 0.25 × 0.5 × 100 = 12.5, which rounds to 13 and is added.
					fTotLoadProp    = ((float)iSRVLoad / (float)iTotLoad);  // load
					iLocalLoad += Math.round(fTotLoadProp * fProportion * 100);
					iFoundMetric = 1;  // Set to true
				} // end if we found metric data
				Log.write(3,
						"CFGS: Calculating system load: \n\tServer .................. " + sServerID + "\n" +
						"\tMetric: ................. " + CMNMetricData.getName() + "\n" +
						"\tMetricLoad proportion ... " + String.valueOf(fTotLoadProp) + "\n" +
						"\tMetric proportion ....... " + String.valueOf(fProportion) + "\n" +
						"SysLoad is now " + iLocalLoad + " for server " + sServerID + "\n");


			} // end iterate through Server Metric List

		} // end try block
		catch (ArrayIndexOutOfBoundsException AIOOBE) {
			// After either error, the sum of metrics already processed is still returned if any of
			// them had valid data.
			Log.write(0,
					"CMNS: Error: Server metric list does not match Cluster List\n");
		}
		catch (NoSuchElementException NSEE) {
			Log.write(0,
					"CMNS: Error: Server metric not in Cluster List\n");
		}

		// -1 distinguishes "no metric data at all" from a computed load of 0.
		if (iFoundMetric == 0) {
			return -1; // Return that we did not find any metric data
		}
		return iLocalLoad;
	} // end calculateSystemMetricLoad(CMN_log)

	/**
	* Returns a text dump of this server's state.
	*
	* @return String
	*/
	public String ToString() {
		// Named ToString, so it does not override Object.toString. String concatenation of a
		// CMNServer will not use this text.
		String sLineSep = "\n";
		String sRetVal;

		sRetVal = "CMNServer status:" + sLineSep;
		sRetVal += "MyPort.................. " + MyPort + sLineSep;

		sRetVal += "ia...................... " + ia + sLineSep;
		sRetVal += "Address................. " + Address + sLineSep;
		sRetVal += "CookieID................ " + _sCookieID + sLineSep;
		sRetVal += "ClusterAddress ......... " + ClusterAddress + sLineSep;
		sRetVal += "Port ................... " + Port + sLineSep;

		sRetVal += "TotalConnections ....... " + TotalConnections + sLineSep;
		sRetVal += "TotalTCPConnections .... " + TotalTCPConnections + sLineSep;
		sRetVal += "TotalUDPConnections .... " + TotalUDPConnections + sLineSep;
		sRetVal += "ActiveConnections ...... " + ActiveConnections + sLineSep;
		sRetVal += "FINishedConnections .... " + FINishedConnections + sLineSep;
		sRetVal += "CompleteConnections .... " + CompleteConnections + sLineSep;
		sRetVal += "iBytesPerSecond ........ " + iBytesPerSecond + sLineSep;

		sRetVal += "_iMapPort .............. " + _iMapPort + sLineSep;
		sRetVal += "_iSavedWeight .......... " + _iSavedWeight + sLineSep;
		sRetVal += "_iWeight ............... " + _iWeight + sLineSep;
		sRetVal += "_bHasSystemLoad ........ " + _bHasSystemLoad + sLineSep;
		sRetVal += "_iSystemLoad ........... " + _iSystemLoad + sLineSep;
		sRetVal += "_bHasPortLoad .......... " + _bHasPortLoad + sLineSep;
		sRetVal += "_iPortLoad ............. " + _iPortLoad + sLineSep;
		sRetVal += "_iTotalConnsPresent .... " + _iTotalConnsPresent + sLineSep;
		sRetVal += "_iTotalConnsPast ....... " + _iTotalConnsPast + sLineSep;
		sRetVal += "_iActiveConnsWeight .... " + _iActiveConnsWeight + sLineSep;
		sRetVal += "_iNewConnsWeight ....... " + _iNewConnsWeight + sLineSep;
		sRetVal += "_iSystemWeight ......... " + _iSystemWeight + sLineSep;
		sRetVal += "_iPortWeight ........... " + _iPortWeight + sLineSep;
		sRetVal += "_iQuiesced ............. " + _iQuiesced + sLineSep;
		sRetVal += "_fSystemLoadProp ....... " + _fSystemLoadProp + sLineSep;
		sRetVal += "_fPortLoadProp ......... " + _fPortLoadProp + sLineSep;
		sRetVal += "_fActiveConnsLoadProp .. " + _fActiveConnsLoadProp + sLineSep;
		sRetVal += "_fNewConnsLoadProp ..... " + _fNewConnsLoadProp + sLineSep;
		sRetVal += "_fWeightProp ........... " + _fWeightProp + sLineSep;
		sRetVal += "_iNewWeight ............ " + _iNewWeight + sLineSep;
		sRetVal += "IsRemote ............... " + IsRemote + sLineSep;
		sRetVal += "_sRouterAddress ........ " + _sRouterAddress + sLineSep;
		sRetVal += "_sReturnAddress ........ " + _sReturnAddress + sLineSep;
		sRetVal += "Status ................. " + Status + sLineSep;
		sRetVal += "SetWeight .............. " + SetWeight + sLineSep;
		sRetVal += "SetRouterAddress ....... " + SetRouterAddress + sLineSep;
		sRetVal += "SetReturnAddress ....... " + SetReturnAddress + sLineSep;
		sRetVal += "bSticky ................ " + bSticky + sLineSep;
		sRetVal += "SetSticky .............. " + SetSticky + sLineSep;
		sRetVal += "bCollocated ............ " + bCollocated + sLineSep;
		sRetVal += "SetCollocated .......... " + SetCollocated + sLineSep;

		return sRetVal;
	}
}   // end class CMNServer
