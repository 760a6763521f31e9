/*
 * Holds one traffic rule attached to a port: its type, its range or pattern, its priority and
 * affinity settings, the servers it may pick, and runtime counters. Each command parses its fields
 * through the set* validators, which also raise the matching Set* flags. updateRuleValues then
 * checks the combination against the port, cluster and executor, and Update merges the result into
 * the existing rule and passes it to the executor API. InsertServers, DeleteServers and
 * DeleteAServer change the server set and keep NumServers in step, while Report, Status,
 * getUpdateObject and MakeScript turn the state into messages, GUI updates and command script.
 * matchRule tests an incoming request against the rule and picks a server by round robin,
 * client-address affinity or passive cookie affinity, then updates the chosen server's counters.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Rule;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Each Set* byte is 1 when the current command supplied that field and 0 when it did not. The copy
 * constructor, Update and printErrors all branch on these flags, so a setter that stores a value
 * must also raise its flag.
 */
public class CMNRule implements CMN_Interface, Serializable {

	String COPYRIGHT = "(C) Copyright Acme Software 1998, All Rights Reserved.\n";

	//*******************************************************
	// variables.
	//*******************************************************
	private int iUniqueId;

	/**
	 * Taken from the port by the copy constructor and updateRuleValues, and used in MakeScript,
	 * Status and success messages.
	 */
	private String ClusterAddress;
	private int PortNumber;
	/**
	 * The first constructor accepts null, but getPortNumber, getUpdateObject, updateRuleValues,
	 * matchRule and the server methods all dereference it, so it must be set before any of them
	 * runs.
	 */
	private CMNPort MyPort; // reference to parent CMNPort object

	private String RuleName; // unique name
	/**
	 * The numeric code is also the position of the keyword in setRuleType's keyword list and in
	 * getTypeString. Type 1 keeps its range in the Address* strings, and every other type keeps it
	 * in the int fields.
	 */
	private byte RuleType; // 0 - true
				// 1 - ip
				// 2 - port
				// 3 - time
				// 4 - connection
				// 5 - active
				// 6 - content
				// 7 - service
				// 8 - reserved bandwidth
				// 9 - shared bandwidth

	private int BeginRange;
	/**
	 * Holds the integer upper bound for types 2, 3, 4, 5 and 8, for example 65535 for a port rule
	 * left at its default.
	 */
	private int EndRange;
	/**
	 * Set only when RuleType is 1; it holds the text form produced by CMN_IpAddr.
	 */
	private String AddressBeginRange;
	private String AddressEndRange;
	/**
	 * Raw text kept by setSavedBeginRange until updateRuleValues knows the final rule type,
	 * because the parse rules for a range depend on that type.
	 */
	private String SavedBeginRange;	// input string
	private String SavedEndRange;	// input string
	private String _sUpper;
	private String _sLower;
	/**
	 * Read only for type 9 (sharedbandwidth); getShareLevel maps 0 to "executor" and any other
	 * value to "cluster".
	 */
	private int iShareLevel;		// 0=executor, 1=cluster
	/**
	 * When an add command omits the priority, updateRuleValues assigns the port's lowest rule
	 * priority plus 10.
	 */
	private int Priority;
	/**
	 * updateRuleValues rejects setting this for any type other than 4, 5 and 8, and MakeScript
	 * writes "evaluate rule" only for those types.
	 */
	private byte bEvaluate;			// evaluate rule.  (0=port, 1=rule)
	private String Pattern;			// content rules only

	private String ServiceTOS;
	/**
	 * Raised only by setServiceTOS, or copied by the copy constructor when SetServiceTOS is 1.
	 */
	private boolean ServiceTOSSet;
	private String CookieName;
	/**
	 * Defaults to the port's value. The client-address affinity path compares it with an age in
	 * seconds, while the cookie code multiplies it by 1000 to compare it with millisecond clocks.
	 */
	private int StickyTime;
	protected int WhatAffinity;
	/*
	 WhatAffinity values:
	 	0 : none
		1 : passivecookie
		2 : uri
		3 : activecookie
	*/

	public int iBytesPerSecond;
	/**
	 * Written by updateConnectionsPerSecond and reported for types 4, 5 and 8; matchRule reads the
	 * port's counters instead.
	 */
	public int iConnectionsPerSecond;
	public int ActiveConnections;
	public byte SetActiveConnections;


	/**
	 * InsertServers increments it and DeleteServers and DeleteAServer decrement it, each time
	 * alongside a change to ServerSet. matchRule skips server selection when it is 0.
	 */
	private int NumServers; // number of servers in the server list
	/**
	 * Raised by ruleFired and by every successful match in matchRule, even when no server is then
	 * found.
	 */
	private int TimesFired; // number of times this rule has been fired.

	/**
	 * Update fills a field from the existing rule only where the new rule's flag is 0, and
	 * printErrors reports each flag still left at 1.
	 */
	private byte SetRuleType; // used during rule command updates to notify of updates
	private byte SetPattern; // used during rule command updates to notify of updates
	private byte SetBeginRange; // used during rule command updates to notify of updates
	private byte SetEndRange; // used during rule command updates to notify of updates
	private byte SetPriority; // used during rule command updates to notify of updates
	private byte SetStickyTime; // used during rule command updates to notify of updates
	private byte SetWhatAffinity; // used during rule command updates to notify of updates
	private byte SetShareLevel; // used during rule command updates to notify of updates
	private byte SetServiceTOS; // used during rule command updates to notify of updates
	private byte SetEvaluate; // used during rule command updates to notify of updates
	private byte SetCookieName;  // used during rule command updates to notify of updates

	/**
	 * Each rule owns its own set, so the copy constructor starts it empty instead of sharing the
	 * source's servers.
	 */
	private CMN_ServerSet ServerSet;

	/**
	 * Maps client addresses to affinity records; matchRule uses it when StickyTime is positive and
	 * affinity is not passive cookie.
	 */
	public CMN_AffinityTable AffinityTable;

	// added to the expiry time of a CBR cookie (milliseconds)
	private long _lCOOKIEEXPIREINCREMENT = 7200000L;

	//*******************************************************
	// constructors
	//*******************************************************
	public CMNRule(CMNPort aPort)
	{
		ClusterAddress = "0.0.0.0";
		MyPort = aPort;
		PortNumber = 0;
		RuleName = null;
		iUniqueId = 0;
		bEvaluate = 0;
		RuleType = 0;
		BeginRange = 0;
		AddressBeginRange = "0.0.0.0";
		EndRange = 0;
		AddressEndRange = "0.0.0.0";
		Priority = 1;
		NumServers = 0;
		iConnectionsPerSecond = 0;
		ActiveConnections = 0;
		iBytesPerSecond = 0;
		ServiceTOSSet = false;
		ServerSet = new CMN_ServerSet(this);
		Pattern = "*";
		ServiceTOS = "";


		// A null port is allowed here only to choose StickyTime 0; otherwise the rule inherits the
		// port's sticky time.
		if(aPort == null){
			StickyTime = 0;
        	}
		else {
			StickyTime = aPort.StickyTime;
		}

		WhatAffinity = 0;

		// Like ServerSet, the affinity table starts empty for every new rule.
		AffinityTable = new CMN_AffinityTable();

		iShareLevel = 0;

		SetRuleType = 0;
		SetPattern = 0;
		SetBeginRange = 0;
		SetEndRange = 0;
		SetPriority = 0;
		SetStickyTime = 0;
		SetWhatAffinity = 0;
		SetShareLevel = 0;
		SetServiceTOS = 0;
		SetEvaluate = 0;
		SetActiveConnections = 0;
		SetWhatAffinity = 0;

		CookieName = "";
		SetCookieName = 0;
	}

	/**
	 * Builds a copy for another port. The flags are copied as they stand, but each value is copied
	 * only when its flag is 1. A value with flag 0 keeps the Java default, such as 0 or null;
	 * RuleType, BeginRange, EndRange, Priority and WhatAffinity fall back to 0, and ServiceTOS and
	 * CookieName to null.
	 */
	public CMNRule(CMNPort aPort, CMNRule aRule)
	{
		MyPort = aPort;
		// aPort must not be null, since the cluster address is read from it.
		ClusterAddress = aPort.ClusterAddress;
		PortNumber = aRule.PortNumber;
		RuleName = aRule.RuleName;
		iUniqueId = aRule.iUniqueId;
		bEvaluate = aRule.bEvaluate;
		iBytesPerSecond = aRule.iBytesPerSecond;

		SetRuleType = aRule.SetRuleType;
		SetBeginRange = aRule.SetBeginRange;
		SetEndRange = aRule.SetEndRange;
		SetPriority = aRule.SetPriority;
		SetPattern = aRule.SetPattern;
		SetServiceTOS = aRule.SetServiceTOS;
		SetEvaluate = aRule.SetEvaluate;
		SetStickyTime = aRule.SetStickyTime;
		SetWhatAffinity = aRule.SetWhatAffinity;
		SetCookieName = aRule.SetCookieName;
		SetShareLevel = aRule.SetShareLevel;

		// RuleType has to be copied before the ranges, because it decides whether the address or
		// the integer fields receive them. For example, with SetRuleType 0 RuleType stays 0, so an
		// address range in the source is not carried over.
		if(aRule.SetRuleType == 1)
			RuleType = aRule.RuleType;
		if(aRule.SetBeginRange == 1)
				if(1 == RuleType)
					AddressBeginRange = aRule.AddressBeginRange;
				else
					BeginRange = aRule.BeginRange;
		if(aRule.SetEndRange == 1)
				if(1 == RuleType)
					AddressEndRange = aRule.AddressEndRange;
				else
					EndRange = aRule.EndRange;

		if(aRule.SetPriority == 1)
			Priority = aRule.Priority;

		if(aRule.SetWhatAffinity == 1)
			WhatAffinity = aRule.WhatAffinity;

		if(aRule.SetServiceTOS == 1) {
			ServiceTOS = aRule.ServiceTOS;
			ServiceTOSSet = aRule.ServiceTOSSet;
		}

		if(aRule.SetShareLevel == 1) {
			iShareLevel = aRule.iShareLevel;
		}

		if(aRule.SetEvaluate == 1) {
			bEvaluate = aRule.bEvaluate;
		}

		if(aRule.SetCookieName == 1) {
			CookieName = aRule.CookieName;
		}

		// Sticky time is copied whatever SetStickyTime holds.
		StickyTime = aRule.StickyTime;

		// Servers and affinity records are not copied; the copy starts with no servers and a count
		// of 0.
		NumServers = 0;
		ServerSet = new CMN_ServerSet(this);
		Pattern = aRule.getPattern();

		AffinityTable = new CMN_AffinityTable();
	}

	//*******************************************************
	// public methods
	//*******************************************************
	public String getRule() {
		// Returns the same value as RuleName().
		return RuleName;
	}
	public String RuleName() {
		return RuleName;
	}
	public int iUniqueId() {
		return iUniqueId;
	}
	public byte RuleType() {
		return RuleType;
	}
	public int getRuleType() {
		return RuleType;
	}
	public byte bEvaluate() {
		return bEvaluate;
	}
	public String ServiceTOS() {
		return ServiceTOS;
	}


	public String getTypeString() {
		return getTypeString(RuleType);
	}
	public CMN_ServerSet getServerSet() {
		return ServerSet;
	}
	public int getNumServers()
	{
		return NumServers;
	}

	public CMNPort getMyPort()
	{
		return MyPort;
	}

	public int getPriority()
	{
		return Priority;
	}

	public String getClusterAddress() {
		return ClusterAddress;
	}
	/**
	 * Reads the number from the parent port and not from the PortNumber field, so MyPort must be
	 * set.
	 */
	public int getPortNumber() {
		return MyPort.PortNumber;
	}

	public int getTimesFired() {

		return TimesFired;
	}

	/**
	 * External callers use this to count a hit; matchRule raises the same counter itself.
	 */
	public void ruleFired() {
		TimesFired++;
	}

	public String getAddressBeginRange() {
		return AddressBeginRange;
	}
	public String getAddressEndRange() {
		return AddressEndRange;
	}
	public String getPattern() {
		return Pattern;
	}
	public int getSetPattern() {
		return SetPattern;
	}
	public int getStickyTime()
	{
		return StickyTime;
	}
	public String getWhatAffinity()
	{
		// Maps the stored code to its keyword; an out-of-range code is logged at level 0 and
		// reported as "none".
		switch(WhatAffinity)
		{
		  case 0:
		  	return "none";
		  case 1:
		  	return "passivecookie";
		  case 2:
		  	return "uri";
		  case 3:
		  	return "activecookie";
		  default:
		  	SRV_ConfigServer.Log.write(0, "ERROR: Affinity value invalid! It is "+WhatAffinity+"\n");
			return "none";
		}
	}

        public int getWhatAffinityNumeric() {
            return WhatAffinity;
        }

        public String getCookieName() {
            return CookieName;
        }

	public String getShareLevel()
	{
		// Any value other than 0 is reported as "cluster".
		return (iShareLevel == 0 ? "executor" : "cluster");
	}

	public void setClusterAddress(String sClusterAddress) {
		this.ClusterAddress = sClusterAddress;
	}
	public void setPortNumber(int iPort) {
		this.PortNumber = iPort;
	}
	public void setMyPort(CMNPort myPort) {
		MyPort = myPort;
	}
	public void setRuleName(String sRuleName) {
		RuleName = sRuleName;
	}
	/**
	 * Each setSet* method here clears its flag to 0 and does not read the argument.
	 */
	public void setSetRuleType(byte bSet) {
		SetRuleType = (byte)0;
	}
	public void setSetBeginRange(byte bSet) {
		SetBeginRange = (byte)0;
	}
	public void setSetEndRange(byte bSet) {
		SetEndRange = (byte)0;
	}
	public void setSetPriority(byte bSet) {
		SetPriority = (byte)0;
	}
	public void setSetServiceTOS(byte bSet) {
		SetServiceTOS = (byte)0;
	}
	public void setSetShareLevel(byte bSet) {
		SetShareLevel = (byte)0;
	}
	public void setSetCookieName(byte bSet) {
		SetCookieName = (byte)0;
	}
	public void setUpper(String sUpper) {
		_sUpper = sUpper;
	}
	public void setLower(String sLower) {
		_sLower = sLower;
	}

	// returns RMI_Rule object
	public RMI_Update getUpdateObject(int iUpdateCode)
	{
		// Asks the executor API for a rule report before copying the counters; the return code of
		// that call is not checked here.
		RMI_Rule rule;

		// get report of rule
		SRV_ConfigServer.api.getRuleReport(this);

		rule = new RMI_Rule(iUpdateCode);
		rule.ClusterAddress 	= getClusterAddress();
		rule.PortNumber 	= getPortNumber();
		rule.RuleName 		= RuleName;
		rule.RuleType 		= getTypeString();
		rule.iRuleType		= RuleType;
		rule.TimesFired 	= TimesFired;
		rule.NumServers 	= getNumServers();
		rule.NumServersInPort   = MyPort.getNumServers();
		rule.iBytesPerSecond 	= iBytesPerSecond;
		rule.iConnectionsPerSecond 	= iConnectionsPerSecond;
		rule.ActiveConnections 	= this.ActiveConnections;
		rule.BeginRange 	= getBeginRange();
		rule.EndRange 		= getEndRange();
		rule.Priority 		= Priority;
		rule.Pattern		= Pattern;
		rule.StickyTime 	= StickyTime;
		rule.WhatAffinity 	= WhatAffinity;
		rule.ServiceTOS 	= ServiceTOS;
		rule.CookieName 	= CookieName;
		rule.iShareLevel 	= iShareLevel;
		rule.iEvaluate       	= bEvaluate;

		// Keyed by server key, with each server's own update object built with the same update
		// code.
		rule.ServerTable 	= new Hashtable();

		Enumeration e = ServerSet.elements();

		while(e.hasMoreElements())
		{
			CMNServer subServer = (CMNServer)e.nextElement();
			rule.ServerTable.put(subServer.getServerKey(), subServer.getUpdateObject(iUpdateCode) );
		}
		return rule;
	}

	/**
	 * Type 1 returns the address, type 0 returns the localized "not applicable" text, and every
	 * other type returns the integer, including types 6, 7 and 9 that take no range.
	 */
	public String getEndRange()
	{
		String result;
		if(1 == RuleType)
			result = AddressEndRange;
		else
		     if (0 == RuleType)
		           result =	CMN_NLS.get("NOT_APPLICABLE");
		     else
			   result =	Integer.toString(EndRange);
		return result;
	}

	/**
	 * Mirrors getEndRange for the lower bound.
	 */
	public String getBeginRange()
	{
		String result;
		if(1 == RuleType)
			result = AddressBeginRange;
		else
		     if (0 == RuleType)
		           result =	CMN_NLS.get("NOT_APPLICABLE");
		     else
			   result =	Integer.toString(BeginRange);
		return result;
	}
	/**
	 * Collects only the server keys, in the order the ServerSet enumeration yields them.
	 */
	public Vector getServerVector()
	{
		Vector result = new Vector();

		Enumeration e = ServerSet.elements();
		while(e.hasMoreElements())
		{
			String serverkey = ((CMNServer)e.nextElement()).getServerKey();
			result.addElement(serverkey);
		}
		return result;
	}

	/**
	 * A server already held under the same key is deleted first, so the object passed in replaces
	 * it. NumServers is not changed here.
	 */
	public void setServerinTable(String sServerAddress, CMNServer aServer) {

		CMNServer alreadyExists  = ServerSet.findServer(aServer.getServerKey());
		if(alreadyExists == null) {
			ServerSet.insertServer(aServer);
		}
		else {
			ServerSet.deleteServer(alreadyExists);
			ServerSet.insertServer(aServer);
		}
	}

	/**
	 * Checks the parsed result against the 0 to 9 range used by getTypeString. On success it
	 * stores the type and raises SetRuleType; on failure it adds an error and returns -1.
	 */
	public int setRuleType(String sRuleType, RMI_ResponseVector vResult)
	{
		int iSomethingBad = 0;
		int iResult = 0;

		int iRuleType =
			CMN_Utilities.ParseArguments(sRuleType, "true ip port time connection active content service reservedbandwidth sharedbandwidth");

		if( (iRuleType < 0) || (iRuleType > 9) )
		{
			vResult.addError("INVALID_RULE_TYPE");
			iResult = -1;
			iSomethingBad = 1;
		}
		else if ( SRV_ConfigServer.modeWTE() && (iRuleType == 2 || iRuleType == 7
							 || iRuleType == 8 || iRuleType == 9) ) {
			// In WTE mode the port, service, reservedbandwidth and sharedbandwidth types are
			// refused even though the keyword parsed.
			vResult.addError("ERROR_NO_SERVICE_OR_PORT");
			iSomethingBad = 1;
			iResult = -1;
		}
		else
		{
			RuleType = (byte) iRuleType;
			SetRuleType = (byte) 1;
			iResult = 0;
		}
		return iResult;

	}

	/**
	 * Stores the type without checking it and without raising SetRuleType.
	 */
	public int setRuleType(byte bRuleType)
	{
		RuleType = bRuleType;
		return 0;
	}

	/**
	 * Finds sPattern case-insensitively in Pattern and rewrites each hit in sPattern's own casing.
	 * For example, with Pattern "uri=/a" and sPattern "URI=", the hit is at 0, Pattern becomes
	 * "URI=/a" and the search resumes at index 4.
	 */
	private void prv_ReplacePatternString(String sPattern)
	{
		if (null == sPattern)
			return;

		// The search runs on a lowercased copy of the old Pattern. The replacement has the same
		// length as the text it replaces, so positions in the copy stay aligned with Pattern.
		String sTheSubString = sPattern.toLowerCase();
		String sTheString = Pattern.toLowerCase();
		int iPos = 0;
		int iIndex = 0;
		int iLength = sPattern.length();

		// The loop ends only when indexOf returns -1. Moving iIndex past each hit keeps the search
		// from finding the same spot again.
		while (-1 != iPos) {
			iPos = sTheString.indexOf(sTheSubString, iIndex);
			// indexOf never returns below -1, so this test is true exactly when a hit was found.
			if (0 <= iPos) {
				// fill it out
				Pattern = Pattern.substring(0, iPos) + sPattern
					+ Pattern.substring(iPos+iLength);
				// move out of the way
				iIndex = iPos + iLength;
			}
		}

	}

	/**
	 * Rejects patterns of 100 or more characters and patterns that begin with a single or double
	 * quote. An accepted pattern is stored and then has its keyword casing normalised.
	 */
	public int setPattern(String sPattern, RMI_ResponseVector vResult)
	{
		if (sPattern.length() >= 100) {
			// error
			vResult.addError("ERROR_PATTERN_TOO_LONG");
			return -1;
		}
		if (sPattern.startsWith("\"") || sPattern.startsWith("'")) {
			// error
			vResult.addError("ERROR_PATTERN_QUOTES");
			return -1;
		}
		// The keyword casing is normalised after storing, because prv_ReplacePatternString edits
		// Pattern in place.
		Pattern = sPattern;
		// check pattern for protocol string
		// (method, uri, version, host)
		prv_ReplacePatternString("Method=");
		prv_ReplacePatternString("URI=");	

		prv_ReplacePatternString("Version=");
		prv_ReplacePatternString("Host=");
		// Raised only after every check has passed; updateRuleValues later rejects this flag for
		// any type other than 6.
		SetPattern = 1;
		return 0;
	}



	/**
	 * Stores the text unchecked; updateRuleValues passes it to setBeginRange once the rule type is
	 * final.
	 */
	public int setSavedBeginRange(String sBeginRange, RMI_ResponseVector vResult)
	{
		SavedBeginRange = sBeginRange;
		SetBeginRange = 1;
		return 0;
	}

	public int setDefaultBeginRange(RMI_ResponseVector vResult)
	{
		if(1 == RuleType)
		{
			AddressBeginRange = "0.0.0.0";
			SetBeginRange = 1;
		}
		else
		{
			if(2 == RuleType ||
			   3 == RuleType ||
			   4 == RuleType ||
			   5 == RuleType ||
			   8 == RuleType)
			{
				SetBeginRange = 1;
			}
		}
		return 0;
	}


	/**
	 * With bSet not equal to 1 nothing changes and 0 is returned. Errors are added to vResult and
	 * reported as -1.
	 */
	public int setBeginRange(String sBeginRange, byte bSet, RMI_ResponseVector vResult)
	{
		int iResult = 0;
		// The value -6 is the code this class treats as a failed number parse from
		// CMN_Utilities.StringToInt.
		int iTheErr = -6;

		// For IP rules the input may be a host name or an address; CMN_AddressTable.getHostAddress
		// resolves it, and failure clears SetBeginRange.
		if(1 == RuleType)
		{
			if(bSet == 1)
			{
				//validate sBeginRange
				String sTheBeginRange;
				try{
					sTheBeginRange = CMN_AddressTable.getHostAddress(sBeginRange);
				}
				catch(UnknownHostException ex){
					vResult.addError("INVALID_RULE_BEGINRANGE");
					iResult = -1;
					SetBeginRange = 0;
					return iResult;
				}

				// A CMN_IpAddr whose toString is null is treated as an unparseable address.
				CMN_IpAddr addr = new CMN_IpAddr(sTheBeginRange);
				if(null == addr.toString())
				{
					vResult.addError("INVALID_RULE_BEGINRANGE");
					iResult = -1;
					SetBeginRange = 0;
					return iResult;
				}
				else
				{
					AddressBeginRange = addr.toString();
					SetBeginRange = 1;
				}
			}
		}
		else
		{
			// Every non-IP type parses the text as an integer.
			if(bSet == 1)
			{
				int iBeginRange = CMN_Utilities.StringToInt(sBeginRange);

				// updateRuleValues calls this method only when SetBeginRange is 1, so any begin
				// range given for types 0, 6, 7 or 9 ends here as an error.
				if ((0 == RuleType || 6 == RuleType ||
				     7 == RuleType || 9 == RuleType) &&
				     SetBeginRange == 1) {
					vResult.addError("ERROR_N0_RANGE_FOR_TYPE");
					iResult = -1;
				}
				else {
				    // Negative values are rejected along with the parse-failure code.
				    if( (iBeginRange == iTheErr) || (iBeginRange < 0) )
				    {
					vResult.addError("INVALID_RULE_BEGINRANGE");
					iResult = -1;
				    }
				    else if( (2 == RuleType) && (iBeginRange > 65535) )
				    {
					// Port rules are limited to 0 to 65535.
					vResult.addError("INVALID_RULE_BEGINRANGE");
					iResult = -1;
				    }
				    else if( (3 == RuleType) && ((iBeginRange < 0) || (iBeginRange > 24)) )
				    {
					// Time rules take hours 0 to 24, matching the default end of 24 set by
					// setDefaultEndRange.
					vResult.addError("INVALID_RULE_BEGINRANGE");
					iResult = -1;
				    }
				    else
				    {
					BeginRange = iBeginRange;
					SetBeginRange = 1;
				    }
				}
			}
		}
		return iResult;
	}

	/**
	 * Stores the text unchecked, for later validation by setEndRange.
	 */
	public int setSavedEndRange(String sEndRange, RMI_ResponseVector vResult)
	{
		SavedEndRange = sEndRange;
		SetEndRange = 1;
		return 0;
	}

	public int setDefaultEndRange(RMI_ResponseVector vResult)
	{
		if(1 == RuleType)
		{
			AddressEndRange = "255.255.255.254";
			SetEndRange = 1;
		}
		else
		{
			if(2 == RuleType)
			{
				EndRange = 65535;
				SetEndRange = 1;
			}
			else
			{
				if(3 == RuleType)
				{
					EndRange = 24;
					SetEndRange = 1;
				}
				else
				{
					// Connection, active and reservedbandwidth rules get Integer.MAX_VALUE
					// (2147483647), so any non-negative counter at or above the begin range
					// matches.
					if(4 == RuleType ||
					   5 == RuleType ||
					   8 == RuleType)
					{
						Integer tempEndRange = new Integer(EndRange);

						EndRange = Integer.MAX_VALUE;
						SetEndRange = 1;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Follows the same steps and limits as setBeginRange, using the end-range messages.
	 */
	public int setEndRange(String sEndRange, byte bSet, RMI_ResponseVector vResult)
	{
		int iResult = 0;
		int iTheErr = -6;
		// An address that cannot be resolved or parsed returns -1 here without clearing
		// SetEndRange.
		if(1 == RuleType)
		{
			if(bSet == 1)
			{
				//validate sEndRange
				String sTheEndRange;
				try{
					sTheEndRange = CMN_AddressTable.getHostAddress(sEndRange);
				}
				catch(UnknownHostException ex){
					vResult.addError("INVALID_RULE_ENDRANGE");
					iResult = -1;
					return iResult;
				}

				CMN_IpAddr addr = new CMN_IpAddr(sTheEndRange);
				if(null == addr.toString())
				{
					vResult.addError("INVALID_RULE_ENDRANGE");
					iResult = -1;
					return iResult;
				}
				else
				{
					AddressEndRange = addr.toString();
					SetEndRange = 1;
				}
			}
		}
		else
		{
			// Integer path for the other types, with the same -6 sentinel, the 65535 limit for
			// ports and the 0 to 24 limit for time.
			if(bSet == 1)
			{
				int iEndRange = CMN_Utilities.StringToInt(sEndRange);
				if ((0 == RuleType || 6 == RuleType ||
				     7 == RuleType || 9 == RuleType) &&
				     SetEndRange == 1) {
					vResult.addError("ERROR_N0_RANGE_FOR_TYPE");
					iResult = -1;
				}
				else {
				       if( (iEndRange == iTheErr) || (iEndRange < 0) )
					{
						vResult.addError("INVALID_RULE_ENDRANGE");
						iResult = -1;
					}
				       else
				       if( (2 == RuleType) && (iEndRange > 65535) )
					{
						vResult.addError("INVALID_RULE_ENDRANGE");
						iResult = -1;
					}
				       else
				       if( (3 == RuleType) && ((iEndRange < 0) || (iEndRange > 24)) )
					{
						vResult.addError("INVALID_RULE_ENDRANGE");
						iResult = -1;
					}
				       else
					{
						EndRange = iEndRange;
						SetEndRange = 1;
					}
				}
			}
		}
		return iResult;
	}

	/**
	 * Accepts any non-negative integer; updateRuleValues later asks the port, through
	 * checkRulePriority, whether the value clashes.
	 */
	public int setPriority(String sPriority, RMI_ResponseVector vResult)
	{
		int iResult = 0;
		int iPriority = CMN_Utilities.StringToInt(sPriority);

		// -6 is the parse-failure code from StringToInt.
		if( (iPriority == -6) || (iPriority < 0) )
		{
			vResult.addError("INVALID_RULE_PRIORITY");
			iResult = -1;
		}
		else
		{
			Priority = iPriority;
			SetPriority = 1;
		}
		return iResult;
	}

	/**
	 * Accepts any non-negative integer and raises SetStickyTime so updateRuleValues stops
	 * inheriting the port's value.
	 */
	public int setStickyTime(String sStickyTime, RMI_ResponseVector vResult)
	{
		int iResult = 0;
		int iStickyTime = CMN_Utilities.StringToInt(sStickyTime);

		if( (iStickyTime == -6) || (iStickyTime < 0) )
		{
			vResult.addError("INVALID_RULE_STICKYTIME");
			iResult = -1;
		}
		else
		{
			StickyTime = iStickyTime;
			SetStickyTime = 1;
		}

		return iResult;
	}

	public int setWhatAffinity(String sWhatAffinity, RMI_ResponseVector vResult)
	{
		int iResult = 0;
		int iWhatAffinity = CMN_Utilities.ParseArguments(sWhatAffinity, "none passivecookie uri activecookie");

		// Codes 0 to 3 follow the keyword order none, passivecookie, uri, activecookie.
		if( (iWhatAffinity < 0) || (iWhatAffinity > 3) )
		{
			vResult.addError("INVALID_RULE_AFFINITY");
			iResult = -1;
		} else if(!SRV_ConfigServer.modeWTE() && iWhatAffinity == 3)
		{
			// activecookie (3) is allowed only in WTE mode.
			vResult.addError("INVALID_RULE_ACTIVE_AFFINITY");
			iResult = -1;
		}
		else
		{
			WhatAffinity = iWhatAffinity;
			SetWhatAffinity = 1;
		}
		return iResult;
	}

	/**
	 * Accepts "executor" (0) or "cluster" (1); updateRuleValues then checks that the rule type and
	 * the mode allow it.
	 */
	public int setShareLevel(String sShareLevel, RMI_ResponseVector vResult)
	{
		int iResult = 0;
		int iShareLevel = CMN_Utilities.ParseArguments(sShareLevel, "executor cluster");

		if( (iShareLevel < 0) || (iShareLevel > 1) )
		{
			vResult.addError("INVALID_RULE_SHARELEVEL");
			iResult = -1;
		}
		else
		{
			this.iShareLevel = iShareLevel;
			SetShareLevel = 1;
		}
		return iResult;
	}

	public int setServiceTOS(String sServiceTOS, RMI_ResponseVector vResult)
	{
		int iResult = 0;
		boolean bgoodvals = true;

		// The value must be exactly 8 characters, each '0', '1' or 'x'. The check runs before
		// lowercasing, so "0x1x0000" passes but an uppercase 'X' fails.
		if(sServiceTOS.length() != 8)
			bgoodvals = false;

		for(int i=0; i < sServiceTOS.length() ; i++)
		{
			if('1' != sServiceTOS.charAt(i) && '0' != sServiceTOS.charAt(i) && 'x' != sServiceTOS.charAt(i))
			{
				bgoodvals = false;
			}
		}

		if(!bgoodvals)
		{
			vResult.addError("INVALID_RULE_SERVICE");
			iResult = -1;
		}
		else
		{
			// Lowercased before storing, and ServiceTOSSet is raised alongside the command flag.
			ServiceTOS = sServiceTOS.toLowerCase();
			SetServiceTOS = 1;
			ServiceTOSSet = true;
		}


		return iResult;
	}

	public int setEvaluate(String sEvaluate, RMI_ResponseVector vResult)
	{
		int iResult = 0;
		// The input is lowercased first, so "RULE" and "rule" both select 1. Anything else adds an
		// error that names the rejected text.
		int iEvaluate = CMN_Utilities.ParseArguments(sEvaluate.toLowerCase(), "port rule");
		switch(iEvaluate) {
		case 0:
			bEvaluate = 0;
			SetEvaluate = 1;
			break;
		case 1:
			bEvaluate = 1;
			SetEvaluate = 1;
			break;
		default:
			iResult = -1;
			vResult.addError("INVALID_RULE_EVAL_COMMAND", sEvaluate);
			break;
		}
		return iResult;
	}

	public int setCookieName(String sCookieName, RMI_ResponseVector vResult)
	{
		int iResult = 0;

		// Accepts under 100 characters drawn only from ASCII letters, digits and "_-./". The first
		// bad character stops the scan.
		if(sCookieName.length() < 100) {
			for(int i=0; i < sCookieName.length() ; i++) {
				if(-1 == "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-./".indexOf(sCookieName.charAt(i))) {
					vResult.addError("INVALID_RULE_COOKIENAME");
					iResult = -1;
					break;
				}
			}
		} else {
			vResult.addError("INVALID_RULE_COOKIENAME");
			iResult = -1;
		}

		if(0 == iResult) {
			CookieName = sCookieName;
			SetCookieName = 1;
		}

		return iResult;
	}


	// returns string for dumping (debugging only)
	public String toString()
	{
		// Gives only the name, type, affinity and cookie name, through toDebugString.
		return toDebugString();
	}
	/**
	 * A rule copied without a cookie name appends "null" here.
	 */
	public String toDebugString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Name:     "); buf.append(getRule());
		buf.append("\nType:     "); buf.append(getTypeString());
		buf.append("\nAffinity: "); buf.append(getWhatAffinity());
		buf.append("\nCookie:   "); buf.append(getCookieName());
		return buf.toString();
	}


	// updateRuleValues
	// update my values when a new rule is added/updated
	public int updateRuleValues(CMNPort aMyPort, String sRuleName, int iCommandMode, byte bRuleType, byte bSetType, byte bSetPattern,
			byte bSetBeginRange, byte bSetEndRange, byte bSetPriority, byte bSetStickyTime, byte bSetAffinity,
			byte bSetShareLevel, byte bSetServiceTOS, byte bSetEvaluate, byte bSetCookieName, RMI_ResponseVector vResult)
	{
		// Fills this rule from a parsed command and checks the result, returning at the first
		// error. Mode 0 fills defaults for omitted ranges and priority. Mode 4 requires an
		// existing rule with this name, takes its type, and inherits its evaluate setting.
		int iResult = 0;
		int iSomethingBad = 0;
		// Points at this rule unless mode 4 replaces it with the existing rule, so the mode-4
		// branches below read values from the right object.
		CMNRule existentRule = this;

		RuleName = sRuleName;
		MyPort = aMyPort;
		ClusterAddress = aMyPort.ClusterAddress;
		PortNumber = aMyPort.PortNumber;

		// bRuleType overrides any type already set by setRuleType; the type must be final before
		// the range checks below, which branch on it.
		RuleType = bRuleType;
		SetRuleType = bSetType;
		SetPattern = bSetPattern;
		SetBeginRange = bSetBeginRange;
		SetEndRange = bSetEndRange;
		SetPriority = bSetPriority;
		SetStickyTime = bSetStickyTime;
		SetWhatAffinity = bSetAffinity;
		SetShareLevel = bSetShareLevel;
		SetServiceTOS = bSetServiceTOS;
		SetEvaluate = bSetEvaluate;
		SetCookieName = bSetCookieName;

		// In KND mode a content rule needs a port whose method is 2.
		if (SRV_ConfigServer.modeKND() && 6 == RuleType && 2 != MyPort.getMethod() ) {
			vResult.addError("ERROR_NO_CONTENT_TYPE");
			iSomethingBad = 1;
			iResult = -1;
			return iResult;
		}
		else if (4 == iCommandMode) {
			// the type of an existing rule is kept.  Copy the type over.
			existentRule = MyPort.RuleSet.findRule(sRuleName);
			// Mode 4 needs an existing rule on the port with the same name.
			if(null == existentRule)
			{
				vResult.addError("UNKNOWN_RULE", sRuleName);
				iResult = -1;
				iSomethingBad = 1;
				return iResult;
			}
			// In mode 4 the existing rule's type wins, so a new type given with an update does not
			// take effect.
			RuleType = existentRule.RuleType;
		}

		// if pattern is present and rule type is not the content type, throw error
		if ( 1 == SetPattern && 6 != RuleType) {
			// A pattern is valid only for content rules; this check runs after the mode-4 type
			// copy so it tests the final type.
			vResult.addError("ERROR_NO_PATTERN_FOR_TYPE");
			iResult = -1;
			iSomethingBad = 1;
			return iResult;
		}

		// set sticky time here
		if(SetStickyTime != 1)
			StickyTime = aMyPort.StickyTime; // used in MakeScript

		// Check Rule Name
		if(!isValid(RuleName))
		{
			// Names may hold only letters, digits and "_-."; port sticky time has already been
			// inherited above unless the command set one.
			vResult.addError("INVALID_RULE_NAME");
			iResult = -1;
			iSomethingBad = 1;
			return iResult;
		}

		// set Begin
		if(SetBeginRange == 1)
		{
			// In mode 4 the existing bounds are loaded first, so that if the new value fails to
			// validate the field still holds the old bound.
			if(4 == iCommandMode)
			{
				// take the existing rule's values before validating the new ones
				if(1 == RuleType)
					AddressBeginRange = existentRule.AddressBeginRange;
				else
					BeginRange = existentRule.BeginRange;
			}
			// bSetBeginRange is 1 here, so setBeginRange validates and stores the saved text.
			iResult = setBeginRange(SavedBeginRange, bSetBeginRange, vResult);
			if(iResult != 0)
				return iResult;

		}
		else if((SetBeginRange == 0) && (0 == iCommandMode))
		{
			// Add commands that omit the begin range get the per-type default.
			iResult = setDefaultBeginRange(vResult);
			if(iResult != 0)
				return iResult;
		}

		// set End
		if(SetEndRange == 1)
		{
			// Same preloading as for the begin range.
			if(4 == iCommandMode)
			{
				// take the existing rule's values before validating the new ones
				if(1 == RuleType)
					AddressEndRange = existentRule.AddressEndRange;
				else
					EndRange = existentRule.EndRange;
			}
			// Validates the saved end-range text against the final type.
			iResult = setEndRange(SavedEndRange, bSetEndRange, vResult);
			if(iResult != 0)
				return iResult;

		}
		else if((SetEndRange == 0) && (0 == iCommandMode))
		{
			// Add commands that omit the end range get the per-type default.
			iResult = setDefaultEndRange(vResult);
			if(iResult != 0)
				return iResult;
		}

		// check begin/end values
		if(SetBeginRange == 1 || SetEndRange == 1)
		{
			// Any side not given in this command is taken from the stored rule of the same name
			// before comparing, so a new end of 10 is checked against an existing begin of 20 and
			// fails.
			iResult = checkBeginEndRange(SetBeginRange, SetEndRange, vResult);
			if(iResult != 0)
				return iResult;
		}

		// rule priority functions
		if(1 == bSetPriority)
		{
			// The port returns a list of error entries; an empty list means the priority is
			// usable.
			Vector temp = MyPort.checkRulePriority(Priority);
			if(0 != temp.size() )
			{
				vResult.addVector(temp);
				iResult = -1;
				iSomethingBad = 1;
				return iResult;
			}
		}
		else
			if((0 == bSetPriority) && (0 == iCommandMode))
			{
				// For example, when getLowestRulePriority returns 20 the new rule gets 30.
				Priority = MyPort.getLowestRulePriority() + 10;
				SetPriority = 1;
			}

		// Mode 4 without an evaluate option keeps the existing rule's setting. An explicit
		// evaluate option is accepted only for types 4, 5 and 8.
		if(   (0 == SetEvaluate) &&
		      (4 == iCommandMode) )
			bEvaluate = existentRule.bEvaluate;
		else
		    if((1 == SetEvaluate) &&
	 	      (4 != RuleType) &&
	 	      (5 != RuleType) &&
 	 	      (8 != RuleType) )
			{
				vResult.addError("INVALID_RULE_EVALUATE");
				iResult = -1;
				iSomethingBad = 1;
				return iResult;
			}


		// check service tos values
		if(0 == iCommandMode && 1 == SetServiceTOS)
		{
			// The port checks the service value against its other rules, and only for add
			// commands.
			Vector temp = MyPort.checkRuleServiceTOS(ServiceTOS);

			if(0 != temp.size())
			{
				vResult.addVector(temp);
				iSomethingBad = 1;
				iResult = -1;
				return iResult;
			}
		}

		// check if service is being set but rule is not a service type
		if(7 != RuleType && SetServiceTOS == 1)
		{
			// A service value is accepted only on service (type 7) rules.
			vResult.addError("ERROR_SERVICE_RULE_ONLY");
			iSomethingBad = 1;
			iResult = -1;
			return iResult;
		}

		// WTE mode rejects any sharelevel option, before the type check below.
		if( SRV_ConfigServer.modeWTE() ) {
			if (SetShareLevel == 1)
			{
        	        	vResult.addError("ERROR_SHARELEVEL_DISPATCHER_ONLY");
				iSomethingBad = 1;
				iResult = -1;
				return iResult;
			}
                }

		// check if sharelevel is being set but rule is not a sharedbandwidth type
		if(9 != RuleType && SetShareLevel == 1)
		{
			// A sharelevel is accepted only on sharedbandwidth (type 9) rules.
			vResult.addError("ERROR_SHARELEVEL_RULE_ONLY");
			iSomethingBad = 1;
			iResult = -1;
			return iResult;
		}

		// check for shared bandwidth at executor or cluster level before setting rule to use as sharelevel
		if((SetShareLevel == 1) && (iShareLevel == 0) && (SRV_ConfigServer.TheExecutor.iSharedBytesPerSecond == 0) ) {
			vResult.addError("SHAREDBANDWIDTH_NOT_SET_EXECUTOR");
			iSomethingBad = 1;
			iResult = -1;
			return iResult;
		}

		// Level 1 (cluster) needs shared bandwidth already configured on the rule's cluster.
		if((SetShareLevel == 1) && (iShareLevel == 1) && (MyPort.MyCluster.iSharedBytesPerSecond == 0) ) {
			vResult.addError("SHAREDBANDWIDTH_NOT_SET_CLUSTER");
			iSomethingBad = 1;
			iResult = -1;
			return iResult;
		}

		// On a method-2 port, setting affinity is refused while the port's sticky time is above 0.
		if(2 == MyPort.getMethod() &&
		   1 == SetWhatAffinity) {
		    if(0 < MyPort.StickyTime) {
			vResult.addError("ERROR_PORT_AFF_ENABLED");
			iSomethingBad = 1;
			iResult = -1;
			return iResult;
		   }
		}
		// Reaching this point means every check passed, and 0 is returned.
		return iResult;
	}

	// reports an error for every field that is still flagged as set
	public RMI_ResponseVector printErrors() {
		// Only eight flags are checked (type, both ranges, priority, sticky time, affinity, share
		// level and service). Pattern, evaluate and cookie name flags never produce an error here.
		RMI_ResponseVector vResult = new RMI_ResponseVector();
		// Outside KND and WTE modes the vector is always empty.
		if(SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
			if(SetRuleType == 1)
				vResult.addError("INVALID_RULE_TYPE");
			if(SetBeginRange == 1)
				vResult.addError("INVALID_RULE_BEGINRANGE");
			if(SetEndRange == 1)
				vResult.addError("INVALID_RULE_ENDRANGE");
			if(SetPriority == 1)
				vResult.addError("INVALID_RULE_PRIORITY");
			if(SetStickyTime == 1)
				vResult.addError("INVALID_RULE_STICKYTIME");
			if(SetWhatAffinity == 1)
				vResult.addError("INVALID_RULE_AFFINITY");
			if(SetShareLevel == 1)
				vResult.addError("INVALID_RULE_SHARELEVEL");
			if(SetServiceTOS == 1)
				vResult.addError("INVALID_RULE_SERVICE");
		}
		return vResult;
	}

	/**
	 * Stores the value and also pushes it to the executor API.
	 */
	public void updateConnectionsPerSecond(int iCPS)
	{
		this.iConnectionsPerSecond = iCPS;
		SRV_ConfigServer.api.setRuleCPS(this);

	}
	/**
	 * Stores the value only, with no call to the executor API.
	 */
	public void updateActiveConnections(int iAC)
	{
		this.ActiveConnections = iAC;
	}

	/**
	 * Merges a parsed command into this rule. Fields the command did not set are filled in newRule
	 * from this rule, so the executor receives a complete rule. A negative code from the executor
	 * is mapped to an error message. Otherwise this rule takes newRule's values and the GUI is
	 * updated.
	 */
	public RMI_ResponseVector Update(CMNRule newRule)
	{
		RMI_ResponseVector vResult = new RMI_ResponseVector();
		int iResult = 0;

		// fill in any undefined values
		if(newRule.SetBeginRange == 0)
		{
			// The address and integer bounds are both copied, because newRule's type is not
			// consulted here.
			newRule.AddressBeginRange = AddressBeginRange;
			newRule.BeginRange = BeginRange;
		}
		if(newRule.SetEndRange == 0)
		{
			newRule.AddressEndRange = AddressEndRange;
			newRule.EndRange = EndRange;
		}
		if(newRule.SetPriority == 0)
		{
			newRule.Priority = Priority;
		}
		if(newRule.SetPattern == 0 )
		{
			newRule.Pattern = Pattern;
		}
		if(newRule.SetStickyTime == 0)
		{
			newRule.StickyTime = StickyTime;
		}
		if(newRule.SetWhatAffinity == 0)
		{
			newRule.WhatAffinity = WhatAffinity;
		}
		if(newRule.SetShareLevel == 0)
		{
			newRule.iShareLevel = iShareLevel;
		}
		if(newRule.SetServiceTOS == 0)
		{
			newRule.ServiceTOS = ServiceTOS;
		}
		if(newRule.SetEvaluate == 0)
		{
			newRule.bEvaluate = this.bEvaluate;
		}
		if(newRule.SetCookieName == 0)
		{
			newRule.CookieName = this.CookieName;
		}


		// In KND and WTE modes the executor API applies the rule and its return code selects the
		// message below.
		if( SRV_ConfigServer.modeKND() || SRV_ConfigServer.modeWTE()) {
			iResult = SRV_ConfigServer.api.setRuleStatus(newRule);
		}
		else {
			// reset the set flags
			iResult = 0;
			// Without an executor call, all flags except SetCookieName are cleared. As a result
			// the default branch copies every listed field except the cookie name from newRule
			// into this rule.
			newRule.SetBeginRange = 0;
			newRule.SetEndRange = 0;
			newRule.SetPriority = 0;
			newRule.SetPattern = 0;
			newRule.SetStickyTime = 0;
			newRule.SetWhatAffinity = 0;
			newRule.SetShareLevel = 0;
			newRule.SetServiceTOS = 0;
			newRule.SetEvaluate = 0;
		}


		// Each listed negative code maps to one message. Any other code, including 0, falls to the
		// default branch, which applies the merge.
		switch(iResult) {
			case -99:
				vResult.addError("UNKNOWN_ERROR_OCCURRED");
				break;
			case -3:
				vResult.addError("INVALID_CLUSTER_ADDRESS");
				break;
			case -5:
				vResult.addError("UNKNOWN_CLUSTER_ADDRESS");
				break;
			case -10:
				vResult.addError("INVALID_PORT_NUMBER");
				break;
			case -12:
				vResult.addError("UNKNOWN_PORT_NUMBER");
				break;
			case -28:
				vResult.addError("OUT_OF_MEMORY");
				break;
			case -51:
				vResult.addError("INVALID_RULE_NAME");
				break;
			case -57:
				vResult.addError("UNKNOWN_RULE", newRule.RuleName());
				break;
			case -56:
				vResult.addError("INVALID_RULE_PRIORITY");
				break;
			case -52:
				vResult.addError("INVALID_RULE_TYPE");
				break;
			case -53:
				vResult.addError("INVALID_RULE_BEGINRANGE");
				break;
			case -54:
				vResult.addError("INVALID_RULE_ENDRANGE");
				break;
			case -64:
				vResult.addError("INVALID_RULE_SERVICE");
				break;
			case -72:
				vResult.addError("INVALID_RULE_SHARELEVEL");
				break;
			default:
				// Copies happen only where newRule's flag is 0, and the type of this rule picks
				// which range field receives the value.
				if(newRule.SetBeginRange == 0)
				{
					if(1 == RuleType)
						AddressBeginRange = newRule.AddressBeginRange;
					else
						BeginRange = newRule.BeginRange;
				}
				if(newRule.SetEndRange == 0)
				{
					if(1 == RuleType)
						AddressEndRange = newRule.AddressEndRange;
					else
						EndRange = newRule.EndRange;
				}
				if(newRule.SetPriority == 0)
				{
					Priority = newRule.Priority;
				}
				// The pattern is copied back only in WTE mode and only for content rules.
				if(SRV_ConfigServer.modeWTE() && 6 == RuleType && newRule.SetPattern == 0)
				{
					Pattern = newRule.getPattern();
				}
				if(newRule.SetStickyTime == 0)
				{
					StickyTime = newRule.getStickyTime();
				}
				if(newRule.SetWhatAffinity == 0)
				{
					WhatAffinity = newRule.WhatAffinity;
				}
				if(newRule.SetShareLevel == 0)
				{
					iShareLevel = newRule.iShareLevel;
				}
				if(newRule.SetServiceTOS == 0)
				{
					ServiceTOS = newRule.ServiceTOS;
				}
				if(newRule.SetEvaluate == 0)
				{
					bEvaluate = newRule.bEvaluate;
				}
                               if(newRule.SetCookieName == 0)
                               {
                                       CookieName = newRule.CookieName;
                               }


					// call printErrors() to diagnose whether there were errors
				vResult.addVector(newRule.printErrors());



				// printErrors on newRule has been appended just above, so any flag still at 1
				// leaves the vector non-empty and blocks the success path.
				SRV_ConfigServer.Log.write(5, "Size of the result vector is "+vResult.size() );
				// On success this rule is re-inserted into the port's RuleSet and both the rule
				// and the port push an update object to the GUI.
				if( 0 == vResult.size() )
				{
					vResult.addSuccess("RULE_FIELDS_SET");
					SRV_ConfigServer.updateGUI(getUpdateObject(2));

					MyPort.RuleSet.insertRule(this);

					SRV_ConfigServer.updateGUI(this.MyPort.getUpdateObject(2));
				}

				break;
		}
		return vResult;
	}


	/**
	 * Adds each named server to the rule and reports one message per name; a bad name is reported
	 * and the loop moves on to the next one.
	 */
	public RMI_ResponseVector InsertServers(Vector vServers)
	{
		RMI_ResponseVector vResult = new RMI_ResponseVector();

		CMNServer theServer = null;
		String sNewServer = null;
		String sCurrentServer = null;
		String sTheServer;
		int iResult = 0;

		int iNamI = PortNumber;
		Enumeration e = vServers.elements();

		// loop through vector of server addresses
		while( e.hasMoreElements() )
		{

			// The caller's string is kept in sCurrentServer for messages, because sNewServer is
			// replaced by the resolved ID.
			sNewServer = new String((String)e.nextElement());
			sCurrentServer = sNewServer;


			// find the server
			sNewServer = MyPort.FindServerId(sNewServer);

			// FindServerId returns "*" when the name matches more than one server.
			if(null != sNewServer)
			{
				// The ambiguous name is reported and the loop moves to the next entry.
				if(sNewServer.equals("*"))
				{
					vResult.addError("SERVERID_NOT_UNIQUE", sCurrentServer);
					continue;
				}
				else {
					theServer = MyPort.SelectServer(sNewServer);
				}

			}


			// theServer keeps its value from the previous entry, so the null test on sNewServer is
			// what catches a name that failed to resolve.
			if( (null == theServer) || (null == sNewServer) )
			{
				// error
				vResult.addError("INVALID_SERVER_NAME", sCurrentServer);
				vResult.addDebug("\n");
			}
			else
			{
				// see if server is already in rule server list
				if(null == ServerSet.findServer(theServer.getServerKey() ) )
				{
					// only call the executor when this port belongs to the local executor
					if(MyPort.MyCluster.MyExecutor == SRV_ConfigServer.TheExecutor)
						iResult = SRV_ConfigServer.api.addServertoRule(this, theServer);
					// The executor is called only when the port belongs to the local executor.
					// Otherwise iResult is left as it stands, initially 0, and the switch takes
					// the default path.
					switch(iResult)
					{
						case -99:
							vResult.addError("UNKNOWN_ERROR_OCCURRED");
							break;
						case -3:
							vResult.addError("INVALID_CLUSTER_ADDRESS");
							break;
						case -5:
							vResult.addError("UNKNOWN_CLUSTER_ADDRESS");
							break;
						case -10:
							vResult.addError("INVALID_PORT_NUMBER");
							break;
						case -12:
							vResult.addError("UNKNOWN_PORT_NUMBER");
							break;
						case -17:
							vResult.addError("INVALID_SERVER_ADDRESS", sCurrentServer);
							break;
						case -19:
							vResult.addError("UNKNOWN_SERVER_ADDRESS");
							break;
						case -28:
							vResult.addError("OUT_OF_MEMORY");
							break;
						case -51:
							vResult.addError("INVALID_RULE_NAME");
							break;
						case -57:
							vResult.addError("UNKNOWN_RULE", RuleName);
							break;
						case -59:
							vResult.addError("SERVER_ALREADY_IN_RULE", theServer.getServerKey(), RuleName);
							break;

						// Any code without its own case counts as success: the server joins
						// ServerSet, NumServers grows by one and the GUI is updated.
						default:
							sTheServer = theServer.getServerKey();
							ServerSet.insertServer(theServer);
							NumServers += 1;
							vResult.addSuccess("RULE_SERVER_ADDED", sTheServer, RuleName, new Integer(PortNumber), ClusterAddress);
							SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
					}
					vResult.addDebug("\n");
				}
				else
				{
					vResult.addError("SERVER_ALREADY_IN_RULE", theServer.getServerKey(), RuleName);
					vResult.addDebug("\n");
				}
			}
		}
		return vResult;
	}

	// DeleteAServer
	public RMI_ResponseVector DeleteAServer(String sServer)
	{
		// Starts at -1, so if no deletion happens the method returns an empty vector with no
		// error.
		RMI_ResponseVector vResult = new RMI_ResponseVector();
		int iResult = -1;

		// A name FindServerId cannot resolve is used as given.
		String sNewServer = MyPort.FindServerId(sServer);
		if(null == sNewServer) {
		    sNewServer = sServer;
		}

		// sNewServer cannot be null after the fallback above, unless sServer itself was null.
		if(null != sNewServer) {
		    if(sNewServer.equals("*"))
		    {
			vResult.addError("SERVERID_NOT_UNIQUE", sServer);
			return vResult;
		    } else {

			// Affinity records for the server are dropped before the server leaves the set, so
			// none keeps pointing at it.
			AffinityTable.removeServer(sServer);

			// A return of 0 counts as a successful delete. The delete uses the caller's name and
			// not the resolved ID.
			iResult = ServerSet.deleteServer(sServer);
		    }
		}

		if(0 == iResult)
		{
			NumServers -= 1;
			vResult.addDebug("\n");
			vResult.addSuccess("RULE_SERVER_REMOVED", sServer, RuleName, new Integer(PortNumber), ClusterAddress);
			SRV_ConfigServer.updateGUI(this.getUpdateObject(2));

			// Removing the last server adds a RULE_EMPTY notice and a second GUI update.
			if(NumServers == 0)
			{
				vResult.addDebug("\n");
				vResult.addSuccess("RULE_EMPTY", RuleName, new Integer(PortNumber), ClusterAddress);
				SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
			}
			vResult.addDebug("\n");
		}
		return vResult;
	}

	/**
	 * Removes each named server. Unlike InsertServers, an unresolvable or ambiguous name stops the
	 * whole loop, so servers named earlier in the vector stay removed.
	 */
	public RMI_ResponseVector DeleteServers(Vector vServers)
	{
		RMI_ResponseVector vResult = new RMI_ResponseVector();
		CMNServer theServer = null;
		String sNewServer = null;
		String sCurrentServer = null;
		String sTheServer;
		int iResult = 0;

		Enumeration e = vServers.elements();

		while(e.hasMoreElements())
		{
			// The caller's string is copied so the message can quote it after sNewServer is
			// replaced.
			sCurrentServer = new String((String)e.nextElement());
			sNewServer = sCurrentServer;

			// find the server
			sNewServer = MyPort.FindServerId(sNewServer);

			// A name the port cannot resolve ends the call at once.
			if(null == sNewServer)
			{
				// error
				vResult.addError("INVALID_SERVER_ADDRESS", sCurrentServer);
				return vResult;
			}
			else
			{
				if(sNewServer.equals("*"))
				{
					vResult.addError("SERVERID_NOT_UNIQUE", sCurrentServer);
					return vResult;
				}
				else
				{
					// The server must already belong to this rule's set.
					theServer = ServerSet.findServer(sNewServer);
					if(null == theServer)
					{
						vResult.addError("SERVER_NOT_IN_RULE", sNewServer, RuleName);
						vResult.addDebug("\n");
					}
					else
					{
						// only call the executor when this port belongs to the local executor
						if(MyPort.MyCluster.MyExecutor == SRV_ConfigServer.TheExecutor)
							iResult = SRV_ConfigServer.api.removeServerfromRule(this, theServer);

						// When the port is not on the local executor no API call is made, and
						// iResult keeps its current value, initially 0, which reaches the default
						// case.
						switch(iResult)
						{
							case -99:
								vResult.addError("UNKNOWN_ERROR_OCCURRED");
								break;
							case -3:
								vResult.addError("INVALID_CLUSTER_ADDRESS");
								break;
							case -5:
								vResult.addError("UNKNOWN_CLUSTER_ADDRESS");
								break;
							case -10:
								vResult.addError("INVALID_PORT_NUMBER");
								break;
							case -12:
								vResult.addError("UNKNOWN_PORT_NUMBER");
								break;
							case -17:
								vResult.addError("INVALID_SERVER_ADDRESS", sNewServer);
								break;
							case -19:
								vResult.addError("UNKNOWN_SERVER_ADDRESS");
								break;
							case -28:
								vResult.addError("OUT_OF_MEMORY");
								break;
							case -51:
								vResult.addError("INVALID_RULE_NAME");
								break;
							case -57:
								vResult.addError("UNKNOWN_RULE", RuleName);
								break;
							case -60:
								vResult.addError("SERVER_NOT_IN_RULE", sNewServer, RuleName);
								break;
							// Success removes the server, lowers NumServers and updates the GUI,
							// adding a RULE_EMPTY notice when the count reaches 0.
							default:
								sTheServer = theServer.getServerKey();
								ServerSet.deleteServer(theServer);
								NumServers -= 1;
								vResult.addSuccess("RULE_SERVER_REMOVED", sNewServer, RuleName, new Integer(PortNumber), ClusterAddress);
								SRV_ConfigServer.updateGUI(this.getUpdateObject(2));

								if(NumServers == 0)
								{
									vResult.addDebug("\n");
									vResult.addSuccess("RULE_EMPTY", RuleName, new Integer(PortNumber), ClusterAddress);
									SRV_ConfigServer.updateGUI(this.getUpdateObject(2));
								}
								break;
						}
						vResult.addDebug("\n");
					}
				}
			}
		}
		return vResult;
	}

	public RMI_ResponseVector Report()
	{
		RMI_ResponseVector vResult = new RMI_ResponseVector();

		// The executor API fills the rule's counters. Its return code selects an error message,
		// and any other value falls through to the report lines.
		int iResult = SRV_ConfigServer.api.getRuleReport(this);

		switch(iResult)
		{
			case -99:
				vResult.addError("UNKNOWN_ERROR_OCCURRED");
				break;
			case -3:
				vResult.addError("INVALID_CLUSTER_ADDRESS");
				break;
			case -5:
				vResult.addError("UNKNOWN_CLUSTER_ADDRESS");
				break;
			case -10:
				vResult.addError("INVALID_PORT_NUMBER");
				break;
			case -12:
				vResult.addError("UNKNOWN_PORT_NUMBER");
				break;
			case -51:
				vResult.addError("INVALID_RULE_NAME");
				break;
			case -57:
				vResult.addError("UNKNOWN_RULE", RuleName);
				break;
			default:
				// KND mode also shows bytes per second; other modes use the shorter entry.
				if (SRV_ConfigServer.modeKND()) {
		        	    vResult.addInfo("RULE_REPORT_ENTRY", RuleName,
   							 String.valueOf(Priority), String.valueOf(TimesFired),
   							 String.valueOf(NumServers), String.valueOf(iBytesPerSecond));

				} else {
          		    vResult.addInfo("RULE_REPORT_ENTRY_CBR", RuleName,
   							 String.valueOf(Priority), String.valueOf(TimesFired),
   							 String.valueOf(NumServers));
                }
                //connection, active and reserved bandwidth rules display additional stats
                if ( 4 == RuleType || 5 == RuleType || 8 == RuleType) {
                    // Connection, active and reservedbandwidth rules also show connections per
                    // second and active connections.
                    vResult.addInfo("RULE_REPORT_STATS", String.valueOf(iConnectionsPerSecond), String.valueOf(ActiveConnections));
                }


		        vResult.addDebug("\n");
		}

		return vResult;
	}

	public RMI_ResponseVector Status()
	{
		RMI_ResponseVector vResult = new RMI_ResponseVector();

		// Queries the executor first; only a code without its own case leads to the status lines.
		int iResult = SRV_ConfigServer.api.getRuleStatus(this);

		switch(iResult)
		{
			case -99:
				vResult.addError("UNKNOWN_ERROR_OCCURRED");
				break;
			case -3:
				vResult.addError("INVALID_CLUSTER_ADDRESS");
				break;
			case -5:
				vResult.addError("UNKNOWN_CLUSTER_ADDRESS");
				break;
			case -10:
				vResult.addError("INVALID_PORT_NUMBER");
				break;
			case -12:
				vResult.addError("UNKNOWN_PORT_NUMBER");
				break;
			case -51:
				vResult.addError("INVALID_RULE_NAME");
				break;
			case -57:
				vResult.addError("UNKNOWN_RULE", RuleName);
				break;
			default:
			{
				String sType = getTypeString(RuleType);
				String sBeginRange;
				String sEndRange;

				// IP rules show address bounds.
				if(1 == RuleType)
				{
					sBeginRange = AddressBeginRange;
					sEndRange = AddressEndRange;
				}
				else if(0 != RuleType && 9 != RuleType && 6 != RuleType && 7 != RuleType)
				{
					// Integer bounds are shown only for types 2, 3, 4, 5 and 8, and "not
					// applicable" for 0, 6, 7 and 9.
					sBeginRange = Integer.toString(BeginRange);
					sEndRange = Integer.toString(EndRange);
				}
				else
				{
					sBeginRange = CMN_NLS.get("NOT_APPLICABLE");
					sEndRange = CMN_NLS.get("NOT_APPLICABLE");
				}

				String sService;
				if(7 == RuleType)
					sService = ServiceTOS;
				else
					sService = CMN_NLS.get("NOT_APPLICABLE");

				String sShareLevel;
				if(9 == RuleType)
					sShareLevel = getShareLevel();
				else
					sShareLevel = CMN_NLS.get("NOT_APPLICABLE");

				// Evaluate is shown only for types 4, 5 and 8, as "rule" when bEvaluate is 1 and
				// "port" otherwise.
				String sEvaluate;
				if(4 != RuleType && 5 != RuleType && 8 != RuleType)
					sEvaluate = CMN_NLS.get("NOT_APPLICABLE");
				else if(1 == bEvaluate)
					sEvaluate = "rule";
				else
					sEvaluate = "port";

				// cookie name only applies to passive cookie affinity
				// A rule copied without a cookie name holds null.
				String sCookieName = (null == getCookieName()) ? "" : getCookieName().trim();
				// Any affinity other than passive cookie replaces the cookie name with "not
				// applicable".
				if(1 != WhatAffinity)
					sCookieName = CMN_NLS.get("NOT_APPLICABLE");

				// sticky time only applies to active cookie affinity
				String sStickyTime = String.valueOf(getStickyTime());
				if(WhatAffinity != 3)
					sStickyTime = CMN_NLS.get("NOT_APPLICABLE");

				// WTE mode prints the sticky time and cookie lines; other modes print share level,
				// service and evaluate instead.
				if(SRV_ConfigServer.modeWTE())
				{
					vResult.addInfo("RULE_STATUS_PART_1_CBR", RuleName, sType, new Integer(PortNumber), ClusterAddress,
						sBeginRange, sEndRange, new Integer(Priority), new Integer(NumServers), sStickyTime, getWhatAffinity());
					vResult.addInfo("RULE_STATUS_COOKIE", sCookieName);
				}
				else
				{
					vResult.addInfo("RULE_STATUS_PART_1A", RuleName, sType, new Integer(PortNumber), ClusterAddress,
						sBeginRange, sEndRange, new Integer(Priority), new Integer(NumServers));
					vResult.addInfo("RULE_STATUS_PART_1B", sShareLevel, sService, sEvaluate, getWhatAffinity(), sCookieName);
				}

				// The pattern line appears only for content rules.
				if(6 == RuleType)
					vResult.addInfo("RULE_STATUS_PATTERN", Pattern);

				vResult.addInfo("RULE_STATUS_PART_2");

				// One line per server key, after the part-2 header.
				Enumeration e = ServerSet.elements();
				while(e.hasMoreElements())
				{
					vResult.addInfo("RULE_STATUS_PART_3", ((CMNServer)e.nextElement()).getServerKey());
				}
				break;
			}
		}
		return vResult;
	}

	// MakeScript()
	// generate config string for this rule
	public String MakeScript()
	{
		// Builds one "rule add" line with the options for the rule's type, then one "rule
		// useserver" line per server, plus "rule set" lines in WTE mode. A port rule on port 80
		// named r1 with priority 10, for example, yields "rule add <cluster>:80:r1 type port
		// priority 10 beginrange 0 endrange 65535".
		String sScript = new String("");
		String temp2 = "";
		// Each line starts with a blank-line separator, the script prefix and the control command.
		String sPrefix = CMNExecutorInterface.ScriptPrefix();
		String sControl = SRV_ConfigServer.getControlCommand();
		String sType = "true";
		String sBeginRange;
		String sEndRange;


		// Same mapping as getTypeString; an unknown code keeps "true".
		switch(RuleType)
		{
			case 4:
				sType = "connection";
				break;
			case 5:
				sType = "active";
				break;
			case 2:
				sType = "port";
				break;
			case 3:
				sType = "time";
				break;
			case 1:
				sType = "ip";
				break;
			case 0:
				sType = "true";
				break;
			case 6:
				sType = "content";
				break;
			case 7:
				sType = "service";
				break;
			case 8:
				sType = "reservedbandwidth";
				break;
			case 9:
				sType = "sharedbandwidth";
				break;


		}

		// Every non-IP type renders its integer bounds here, but only the general branch below
		// writes them.
		if( 1 == RuleType )
		{
			sBeginRange = AddressBeginRange;
			sEndRange = AddressEndRange;
		}
		else
		{
			sBeginRange = Integer.toString(BeginRange);
			sEndRange = Integer.toString(EndRange);
		}

		// True rules take no range, content rules add the pattern, service rules add TOS and
		// sharedbandwidth rules add sharelevel; all other types get begin and end ranges.
		if( 0 == RuleType )
		{
			sScript = temp2 + "\n\n"+sPrefix+sControl+" rule add "+
				ClusterAddress+":"+PortNumber+":"+RuleName+
				" type "+sType+" priority "+Priority;
		}
		else if (6 == RuleType)
		{
			sScript = temp2 + "\n\n"+sPrefix+sControl+" rule add "+
				ClusterAddress+":"+PortNumber+":"+RuleName+
				" type "+sType+" pattern "+Pattern+" priority "+Priority + " ";
		} else if (7 == RuleType) {
			sScript = temp2 + "\n\n"+sPrefix+sControl+" rule add "+
				ClusterAddress+":"+PortNumber+":"+RuleName+
				" type "+sType+" priority "+Priority+
				" TOS "+ServiceTOS;
		} else if (9 == RuleType) {
			sScript = temp2 + "\n\n"+sPrefix+sControl+" rule add "+
				ClusterAddress+":"+PortNumber+":"+RuleName+
				" type "+sType+" priority "+Priority+
				" sharelevel "+getShareLevel();
		}
		else
		{
			sScript = temp2 + "\n\n"+sPrefix+sControl+" rule add "+
				ClusterAddress+":"+PortNumber+":"+RuleName+
				" type "+sType+" priority "+Priority+
				" beginrange "+sBeginRange+" endrange "+sEndRange;
		}
		// Only "evaluate rule" is written, and only for types 4, 5 and 8; the port setting is left
		// out.
		if(bEvaluate == 1 && (4 == RuleType || 5 == RuleType || 8 == RuleType ) )
			sScript += " evaluate rule";

		// The affinity option is written inline only on method-2 ports with an affinity other than
		// none.
		if(2 == MyPort.getMethod()) {
            if (0 != WhatAffinity) {
            	sScript += " affinity " + getWhatAffinity();
        	}
        }
		// The null test covers rules built by the copy constructor without a cookie name.
		if (null != CookieName && !CookieName.equals("")) {
			sScript += " cookiename " + CookieName;
		}

		// Server order follows the ServerSet enumeration.
		Enumeration e = ServerSet.elements();

		while(e.hasMoreElements())
		{
			CMNServer theServer = (CMNServer)e.nextElement();
			sScript +=  "\n"+sPrefix+sControl+" rule useserver "+ClusterAddress+":"+PortNumber+":"+RuleName+" "+theServer.getServerKey();
		}

		// In WTE mode a non-zero sticky time and a non-"none" affinity are each written as a
		// separate "rule set" line.
		if( SRV_ConfigServer.modeWTE() ) {
			if(0 != getStickyTime())
			{
				sScript += "\n"+sPrefix+sControl+" rule set "+ClusterAddress+":"+PortNumber+":"+RuleName+" stickytime "+getStickyTime();
			}
			// "none" is the default and is not written to the script
			if(!getWhatAffinity().equals("none"))
			{
				sScript += "\n"+sPrefix+sControl+" rule set "+ClusterAddress+":"+PortNumber+":"+RuleName+" affinity "+getWhatAffinity();
			}
		}

		return sScript;
	}
	/**
	 * Static mapping shared by getTypeString() and Status; any code outside 0 to 9 gives "true".
	 */
	public static String getTypeString(int iRuleType)
	{
		String sType = "true";

		switch(iRuleType)
		{
			case 4:
				sType = "connection";
				break;
			case 5:
				sType = "active";
				break;
			case 2:
				sType = "port";
				break;
			case 3:
				sType = "time";
				break;
			case 1:
				sType = "ip";
				break;
			case 0:
				sType = "true";
				break;
			case 6:
				sType = "content";
				break;
			case 7:
				sType = "service";
				break;
			case 8:
				sType = "reservedbandwidth";
				break;
			case 9:
				sType = "sharedbandwidth";
				break;
		}

		return sType;
	}

	/**
	 * Accepts Unicode letters and digits plus '_', '-' and '.'; an empty name passes because the
	 * loop never runs.
	 */
	public boolean isValid(String sName)
	{
		int len = sName.length();
		char c;
		for(int i=0; i<len; i++)
		{
			c = sName.charAt(i);
			// Only characters that are neither letter nor digit reach the allowed-symbol list.
			if(!Character.isLetterOrDigit(c))
			{
				if("_-.".indexOf(c) < 0)
					return false;
			}
		}
		return true;
	}

	/**
	 * Checks that begin does not exceed end. Each side comes from this rule when its flag is 1, or
	 * from the stored rule of the same name otherwise. Equal bounds pass.
	 */
	public int checkBeginEndRange(byte bSetBegin, byte bSetEnd, RMI_ResponseVector vResult)
	{
		int iResult = 0;
		String sBeginAddress = "";
		String sEndAddress = "";
		int iBegin = 0;
		int iEnd = 0;

		// True rules have no range to compare.
		if( 0 == RuleType )
			return iResult;

		if(bSetBegin == 1)
		{
			if(1 == RuleType)
			{
				sBeginAddress = AddressBeginRange;
			}
			else
			{
				iBegin = BeginRange;
			}
		}
	  	else
		{
			// When the begin side was not given, the stored rule must exist on the port, or
			// INVALID_RULE is returned.
			CMNRule rule = MyPort.RuleSet.findRule(RuleName);

			if(null == rule)
			{
				vResult.addError("INVALID_RULE");
				iResult = -1;
				return iResult;
			}

			if(1 == RuleType)
			{
				sBeginAddress = rule.AddressBeginRange;
			}
			else
			{
				iBegin = rule.BeginRange;
			}
		}

		if(bSetEnd == 1)
		{
			if(1 == RuleType)
			{
				sEndAddress = AddressEndRange;
			}
			else
			{
				iEnd = EndRange;
			}
		}
	  	else
		{
			CMNRule rule = MyPort.RuleSet.findRule(RuleName);
			if(null == rule)
			{
				vResult.addError("INVALID_RULE");
				iResult = -1;
				return iResult;
			}
			if(1 == RuleType)
			{
				sEndAddress = rule.AddressEndRange;
			}
			else
			{
				iEnd = rule.EndRange;
			}
		}

		// IP bounds are compared through CMN_IpAddr.valueGreaterThan rather than as strings.
		if(1 == RuleType)
		{
			{
				CMN_IpAddr begin = new CMN_IpAddr(sBeginAddress);
				CMN_IpAddr end = new CMN_IpAddr(sEndAddress);
				if(begin.valueGreaterThan(end))
				{
					vResult.addError("BEGIN_GREATER_THAN_END_RANGE");
					iResult = -1;
					return iResult;
				}
			}
		}
		else
		{
			// For example, begin 20 and end 10 fail, while 10 and 10 pass.
			if(iBegin > iEnd)
			{
				vResult.addError("BEGIN_GREATER_THAN_END_RANGE");
				iResult = -1;
				return iResult;
			}
		}
		return iResult;
	}
	/**
	 * Tests the request against the rule's type and, on a match, picks a server. Returns true only
	 * when a server was chosen, after which htmlInfo carries the response, URL, rule name and
	 * server. Types 7, 8 and 9 never match here.
	 */
	public boolean matchRule(CMN_HtmlInfo htmlInfo)
	{
		boolean bMatch = false;
		boolean bFoundServer = false;

		switch(RuleType)
		{
			case 2:
				try {
					// The request's port text is parsed, and a non-numeric port counts as no
					// match.
					int iPort = Integer.parseInt(htmlInfo.getPort());
					if( (BeginRange <= iPort) && (EndRange >= iPort) )
						bMatch = true;
				}
				catch(NumberFormatException ex){}
				break;
			case 1:
				CMN_IpAddr clientAddr = new CMN_IpAddr(htmlInfo.getClientAddress());
				CMN_IpAddr beginAddr = new CMN_IpAddr(AddressBeginRange);
				CMN_IpAddr endAddr = new CMN_IpAddr(AddressEndRange);
				// The client address matches when it lies between the two bounds, both inclusive.
				if( !beginAddr.valueGreaterThan(clientAddr) && !clientAddr.valueGreaterThan(endAddr) )
					bMatch = true;
				break;
			case 3:
				// The hour of the local clock (0 to 23) is compared with the inclusive bounds.
				GregorianCalendar c = new GregorianCalendar();
				int iTime = c.get(GregorianCalendar.HOUR_OF_DAY);
				if( (BeginRange <= iTime) && (EndRange >= iTime) )
					bMatch = true;
				break;
			case 4:
				// Connection and active rules test the port's counters, not the rule's own.
				int iConnections = MyPort.iConnectionsPerSecond;
				if( (BeginRange <= iConnections) && (EndRange >= iConnections) )
					bMatch = true;
				break;
			case 5:
				int iActiveConnections = MyPort.ActiveConnections;
				if( (BeginRange <= iActiveConnections) && (EndRange >= iActiveConnections) )
					bMatch = true;
				break;

			case 0:
				bMatch = true;
				break;
			case 6:
				// Content rules match when the pattern tree built from Pattern solves to IS_TRUE
				// for the request.
				bMatch = (CMN_PatternNode.IS_TRUE == new CMN_PatternRootNode(Pattern).solve(htmlInfo));
				break;
			default:
				break;
		}
		// A match counts as fired before server selection, so TimesFired also grows when no server
		// can be picked.
		if(bMatch)
		{
			SRV_ConfigServer.Log.write(4, "CMNR: rule matched "+RuleName+"\n");
			TimesFired++;

			// A rule with no servers matches but returns false.
			if(0 != NumServers)
			{
				SRV_ConfigServer.Log.write(4, "CMNR: rule has servers\n");
				if(StickyTime > 0) {

					// passive cookie affinity
					if(WhatAffinity == 1) {
						// Passive cookie affinity leaves the choice to the server set.
						SRV_ConfigServer.Log.write(4, "CMNR: PassiveCookieAffinity");
						bFoundServer = ServerSet.chooseServerPassiveCookie(htmlInfo);
					} else /* client address affinity */ {

						// see if the client address is in our affinity table
						SRV_ConfigServer.Log.write(4, "CMNR: client ip affinity\n");
						// Any other affinity with a positive sticky time uses client-address
						// records.
						CMN_AffinityRecord rec = AffinityTable.selectRecord(htmlInfo.getClientAddress());
						if(null != rec)
						{
						// Times here are in whole seconds, so diff is the record's age in seconds.
						int now = (int)(new Date().getTime()/1000);
						int diff = now - rec.getAge();

						String sLog = "CMNR: Record found:\n-> c_addr = "+htmlInfo.getClientAddress()+"\n-> s_addr = "+rec.getServer().getServerKey()+"\n-> active = "+rec.getNumActive()+"\n-> weight = "+rec.getServer().getWeight()+"\n-> now    = "+now+"\n-> age    = "+rec.getAge()+"\n-> diff   = "+diff+"\n-> sticky = "+StickyTime+"\n";
						SRV_ConfigServer.Log.write(4, sLog);

						// The record is dropped in favour of round robin when it has no active
						// connections and is older than the sticky time, or when its server's
						// weight is 0 or less. For example, with StickyTime 60, active 0 and diff
						// 90 a new server is chosen.
						if( ( (0 == rec.getNumActive()) && (diff > StickyTime)) || (rec.getServer().getWeight() <= 0) ) {
						SRV_ConfigServer.Log.write(4, "CMNR: -> choose round robin\n");
						bFoundServer = ServerSet.chooseServerRoundRobin(htmlInfo);

						if(bFoundServer)
						{
						rec.setNumActive(rec.getNumActive()+1);

						// The record is repointed to the newly chosen server and its active count
						// grows.
						rec.setServer( MyPort.SelectServer( htmlInfo.getServer() ));
						}

						}
						else {
						// Otherwise the remembered server is reused and written into the request.
						SRV_ConfigServer.Log.write(4, "CMNR: -> use record\n");
						bFoundServer = true;
						CMNServer server = rec.getServer();


						rec.setNumActive(rec.getNumActive()+1);
						htmlInfo.setServer(server.getServerKey() );
						}
						}
						else {
							// With no record, round robin picks a server, and a record is made
							// only if that server is sticky.
							SRV_ConfigServer.Log.write(4, "CMNR: no record found\n");
							bFoundServer = ServerSet.chooseServerRoundRobin(htmlInfo);
							SRV_ConfigServer.Log.write(4, "CMNR: bFoundServer = "+bFoundServer+"\n");
							CMNServer server = MyPort.SelectServer( htmlInfo.getServer() );
							if(bFoundServer && server.getSticky() )
							{
							CMN_AffinityRecord record = AffinityTable.insertRecord(htmlInfo.getClientAddress(), server);
							// If no record can be stored, the response code is set to 1 and the
							// match reports no server.
							if (null == record) {
								SRV_ConfigServer.Log.write(4, "CMNR: record was null\n");
								htmlInfo.setResponse(1);
								bFoundServer = false;
							}
							}
						}
					} // else
				} else {
					// With sticky time 0 every match uses round robin.
					SRV_ConfigServer.Log.write(4, "CMNR: no sticky set\n");
					SRV_ConfigServer.Log.write(4, "CMNR: no sticky set\n");
					bFoundServer = ServerSet.chooseServerRoundRobin(htmlInfo);
					SRV_ConfigServer.Log.write(4, "CMNR: bFoundServer = "+bFoundServer+"\n");
				}
			}
		}
		// On success the response code is 0, the URL is updated for the already-chosen server and
		// the rule name is recorded.
		if(bFoundServer)
		{
			htmlInfo.setResponse(0);
			// set CBR Rule (server is already set)
			htmlInfo.updateUrl();
			htmlInfo.setRule(RuleName);
			SRV_ConfigServer.Log.write(4, "CMNR: chose server "+htmlInfo.getServer()+" from rule "+htmlInfo.getRule()+"\n");

			// update counters
		        CMNServer server = MyPort.SelectServer( htmlInfo.getServer() );
			// The chosen server's total TCP, total and active connection counters each grow by
			// one.
			server.TotalTCPConnections++;
			server.TotalConnections++;
			server.ActiveConnections++;
			SRV_ConfigServer.Log.write(4, "CMNR: adjusted counters\n");
		}
		return bFoundServer;

	}

	/**
	 * Splits the cookie header on ';' and keeps only rule cookies for this request's cluster and
	 * port whose timestamp is within the sticky window. Among those it returns the one with the
	 * smallest timestamp, or null.
	 */
	private String extractOldestCBRCookie(CMN_HtmlInfo htmlInfo)
	{
		String sTheRealCBRCookie = null;
		StringTokenizer st = null;
		String sCBRCookie = null;
		long lTimeDiff = -1;
		String sOldestCookie = null;
		String sRawCookie = null;

		SRV_ConfigServer.Log.write(4, "CMNR: ecc: input htmlInfo "+htmlInfo.toStringDebug()+"\n");
	  	if( null != htmlInfo.getCookie() )
	  	{

		  	// Each token may carry leading spaces, and indexOf finds the prefix anywhere within
		  	// the token.
		  	st = new StringTokenizer(htmlInfo.getCookie(), ";");
		  	SRV_ConfigServer.Log.write(4, "CMNR: Number of cookies is "+st.countTokens()+"\n");
		  	while(st.hasMoreTokens())
		  	{
				sRawCookie = st.nextToken();
				SRV_ConfigServer.Log.write(4, "CMNR: ecc: Raw cookie "+sRawCookie+"\n");

				//extract cookie
				int start = sRawCookie.indexOf("IBMCBR");
				// A cookie runs from the prefix up to and including the first '!' after it.
				SRV_ConfigServer.Log.write(4, "CMNR: ecc: start "+start+"\n");
				int end = -1;

				if(0 <= start ) {
					end = sRawCookie.indexOf("!", start);
					SRV_ConfigServer.Log.write(4, "CMNR: ecc: end "+end+"\n");
					if(0 < end) {
				  		// end+1 keeps the '!' in the extracted cookie.
				  		sTheRealCBRCookie = sRawCookie.substring(start, end+1); // include end!
					  SRV_ConfigServer.Log.write(4, "CMNR: sCBRCookie substring is "+sTheRealCBRCookie+"\n");

					  // make sure the cluster and port match
					  if(sTheRealCBRCookie.startsWith("IBMCBR"+htmlInfo.getCluster()+":"+
							  htmlInfo.getPort()+":") ) {

					    // skip cookies older than the sticky time
						long lTmp = extractCBRTimeStamp(sTheRealCBRCookie);
	                    // The timestamp is read as milliseconds and compared with the current
	                    // clock.
	                    lTimeDiff = (new Date().getTime() - lTmp);
	                    SRV_ConfigServer.Log.write(4, "CMNR: time difference is "+lTimeDiff+"\n");
	                    SRV_ConfigServer.Log.write(4, "CMNR: StickyTime*1000 is "+(StickyTime*1000)+"\n");

	                    // The sticky time is in seconds here, so StickyTime 300 gives a 300000 ms
	                    // window; older cookies are skipped.
	                    if(lTimeDiff < (StickyTime*1000) ) {
						 if( sOldestCookie == null) {
							sOldestCookie = sTheRealCBRCookie;
							SRV_ConfigServer.Log.write(4, "CMNR: ecc: Cookie (init) = "+sOldestCookie+"\n");
						 }
						 else {
							// The earlier timestamp wins, so the oldest cookie still inside the
							// window is kept.
							long lTS = extractCBRTimeStamp(sOldestCookie);
							long lTS2 = lTmp;
							if(lTS > lTS2) {
								sOldestCookie = sTheRealCBRCookie;
								SRV_ConfigServer.Log.write(4, "CMNR: ecc: Cookie = "+sOldestCookie+"\n");
							}
						 }
						} // if timediff
						else {
							// ignore the cookie.  it is invalid.
							SRV_ConfigServer.Log.write(4, "CMNR: ecc: Cookie expired.\n");
						} // else
					  } // if cookie name
					}
				}
		  	}

		}
		SRV_ConfigServer.Log.write(4, "CMNR: ecc: returning sOldestCookie is <"+sOldestCookie+">\n");
		return sOldestCookie;
	}

	/**
	 * Returns the first rule cookie anywhere in the header, from the prefix through '!', or null
	 * if either marker is missing.
	 */
	private String extractCBRCookie(CMN_HtmlInfo htmlInfo)
	{
		String sRealCookie = null;

		SRV_ConfigServer.Log.write(4, "CMNR: ecc: input htmlInfo "+htmlInfo.toStringDebug()+"\n");
	  	if( null != htmlInfo.getCookie() )
	  	{
				//extract cookie
				int start = htmlInfo.getCookie().indexOf("IBMCBR");
				SRV_ConfigServer.Log.write(4, "CMNR: ecc: start "+start+"\n");
				// The '!' must come after the prefix for a cookie to be returned.
				if(0 <= start) {
					int end = htmlInfo.getCookie().indexOf("!", start);
					SRV_ConfigServer.Log.write(4, "CMNR: ecc: end "+end+"\n");
					if(0 < end) {
					  	sRealCookie = htmlInfo.getCookie().substring(start, end+1); // +1 to get the end!
					  }
				}
		}
		SRV_ConfigServer.Log.write(4, "CMNR: ecc: returning sCBRCookie is <"+sRealCookie+">\n");
		return sRealCookie;
	}

	/**
	 * Reads the digits between '+' and '!'. For example "X=s1+1000!" gives start 4, end 9 and the
	 * value 1000.
	 */
	private long extractCBRTimeStamp(String sCBRCookie)
	{
		long lTimeStamp = 0L;
		String scbr = sCBRCookie;
		SRV_ConfigServer.Log.write(4, "CMNP: ects: sCBRCookie "+scbr+"\n");
		int start = scbr.indexOf("+");
		int end = scbr.indexOf("!");
		// Long.parseLong throws NumberFormatException if the text between the markers is not a
		// number.
		if( (start >= 0) || (end > 0) ) {
			String stmp = scbr.substring(start+1, end);
			SRV_ConfigServer.Log.write(4, "CMNP: ects: slong "+stmp+"\n");
			lTimeStamp = Long.parseLong(stmp);
			SRV_ConfigServer.Log.write(4, "CMNP: ecc: lTimeStamp "+lTimeStamp+"\n");
		}
		return lTimeStamp;
	}

	/**
	 * Returns the port's server for the cookie ID found between '=' and '+', or null when the
	 * markers are not found.
	 */
	private CMNServer extractCBRServer(String sCBRCookie)
	{
		SRV_ConfigServer.Log.write(4, "CMNP: ecs: sCBRCookie="+sCBRCookie+"\n");
		int start = -1;
		int end = -1;
		CMNServer server = null;

		// The +1 skips the '='; with no '=' present, start becomes 0.
		start  = sCBRCookie.indexOf("=") + 1; // +1 to exclude the prefix
		end = sCBRCookie.indexOf("+");
		if( (start >= 0) && (end > 0) )
		{
			// For example "X=s1+1000!" yields the cookie ID "s1".
			String cookieID = sCBRCookie.substring(start, end);
			SRV_ConfigServer.Log.write(4, "CMNP: ecs: sCookieID/server is "+cookieID+"\n");

			server = MyPort.getServerFromCookieID(cookieID);
		}
		return server;
	}

	/**
	 * Writes a rule cookie for the server already chosen in htmlInfo. An existing rule cookie in
	 * the request is removed and the rest is kept as the proxy cookie. Any exception, such as a
	 * server missing from the port's table, is logged at level 4 and the cookie is left as it was.
	 */
	public void createCBRCookie(CMN_HtmlInfo htmlInfo)
	{
		int iStartCookie = -1;
		int iEndCookie = -1;
		String sExistingCookie = null;

		try {

			// The expiry is formatted in GMT in the classic cookie date layout.
			DateFormat formatter = new SimpleDateFormat("EEEE, dd-MMM-yyyy HH:mm:ss z");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT") );
			// StickyTime is added as is to the millisecond clock, plus _lCOOKIEEXPIREINCREMENT
			// (7200000 ms, two hours).
			Date res = new Date(new Date().getTime() + StickyTime + _lCOOKIEEXPIREINCREMENT);
			String ecc_asctime = formatter.format(res);
			// The value holds the server's cookie ID, then '+' and a millisecond timestamp, closed
			// by '!', which are the markers extractCBRServer and extractCBRTimeStamp look for.
			String cookie = "IBMCBR="+
			  	((CMNServer)MyPort.ServerTable.get(htmlInfo.getServer())).getCookieID()+
			  	"+"+
			  	(new Date().getTime() + StickyTime)+
				"!; "+
				"path=/; "+
				"expires="+ecc_asctime+";";


		 // A null header counts as having no cookie to replace.
		 iStartCookie =  (null == htmlInfo.getCookie()) ? -1 : htmlInfo.getCookie().indexOf("IBMCBR");
	     SRV_ConfigServer.Log.write(4, "CMNR: ccc: start "+iStartCookie+"\n");
	  	 if(0 <= iStartCookie )
	  	 {
		 	SRV_ConfigServer.Log.write(4, "CMNR: ccc: Replacing existing cookie\n");

		  	iEndCookie = htmlInfo.getCookie().indexOf("!", iStartCookie);
		  	SRV_ConfigServer.Log.write(4, "CMNR: ccc: end "+iEndCookie+"\n");
			String sBefore = "";
			String sAfter = "";

			sBefore += htmlInfo.getCookie().substring(0, iStartCookie);
			// A leading "Cookie: " header name is removed from the kept text.
			if(sBefore.startsWith("Cookie: "))
			{
				SRV_ConfigServer.Log.write(4, "CMNR: ccc: removing initial 'Cookie: '\n");
				String tempstr = sBefore.substring("Cookie: ".length());
				sBefore = tempstr;
				SRV_ConfigServer.Log.write(4, "CMNR: ccc: sBefore="+sBefore+"\n");
			}
			// If no '!' follows the prefix, iEndCookie is -1 and sAfter becomes the whole header.
			sAfter += htmlInfo.getCookie().substring(iEndCookie+1);
			SRV_ConfigServer.Log.write(4, "CMNR: ccc: sAfter="+sAfter+"\n");

			// The remaining cookies go to the proxy cookie and the new rule cookie replaces the
			// request cookie.
			htmlInfo.setProxyCookie(sBefore+sAfter);
			htmlInfo.setCookie(cookie);
		 }
		 else
		 {
		 	SRV_ConfigServer.Log.write(4, "CMNR: ccc: Adding new cookie\n");
		 	htmlInfo.setCookie(cookie);
		 }
	  	SRV_ConfigServer.Log.write(4, "CMNR: ccc: htmlInfo.sCookie "+ htmlInfo.getCookie()+"\n");
		 }
		 catch (Exception e)
		 {
		 	SRV_ConfigServer.Log.write(4, "CMNR: ccc exc "+e+"\n");
		 }

	}
}
