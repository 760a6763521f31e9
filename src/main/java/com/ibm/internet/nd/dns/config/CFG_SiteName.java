package com.ibm.internet.nd.dns.config;

import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_AffinityRecord;
import com.ibm.internet.nd.common.CMN_AffinityTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Metric;
import com.ibm.internet.nd.common.CMN_MetricData;
import com.ibm.internet.nd.common.CMN_MetricEntry;
import com.ibm.internet.nd.common.CMN_MetricInterface;
import com.ibm.internet.nd.common.CMN_NLS;
import com.ibm.internet.nd.common.CMN_SystemMetric;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.DNS_Interface;
import com.ibm.internet.nd.dns.DNS_Normalizer;
import com.ibm.internet.nd.dns.nameserver.DNS_Connection;
import com.ibm.internet.nd.dns.nameserver.DNS_Message;
import com.ibm.internet.nd.dns.nameserver.DNS_NameServer;
import com.ibm.internet.nd.dns.proximity.PRX_Cache;
import com.ibm.internet.nd.dns.proximity.PRX_Server;
import com.ibm.internet.nd.manager.MGR_PropInterface;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_SiteName;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_Manager;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represent a Dispatch site name
 * This class contains all of the information that the Dispatch administrator
 * sees about this site name.
 * 
 * The connection snippet passed through the Dispatch methods
 * corresponding to this instance of the class represents the
 * ip/port information coming from a client host.  The rules
 * viewed here are somewhat stricter than could be provided
 * for a general purpose name server (like bind), however it
 * enables the administrator to choose complex scenarios that involve
 * more than just the server and the ip address of the client.
 */
public class CFG_SiteName implements CMN_Interface, DNS_Interface, MGR_PropInterface, CMN_MetricInterface
{
	// The Copyright
	String COPYRIGHT = 
		"(C) Copyright Example Vendor 1997, All Rights Reserved.\n";

	//***********************************************************************
	//
	//            F I E L D S
	//
	//***********************************************************************
	
	// The hostname of a server site represented by
	// this name server.
	private String sHostname;   

	// The table of servers handled by this site
	private CFG_ServerSet myServerSet;

	// the set of rules which decide which requests 
	// go to which servers
	private CFG_RuleSet   myRuleSet;

	// the system metrics we collect (CPU LOAD, MEMORY)
	private CMN_SystemMetric myMetrics;

	// the affinity table
	private CMN_AffinityTable myCAT;

	/**
	 * Kept in step with myServerSet only by InsertServer and DeleteServer. It is reported by
	 * siteStatus and the update object.
	 */
	private int iNumServers;            // Number of servers
	/**
	 * Changed only by InsertRule and DeleteRule. ReplaceRule leaves it untouched.
	 */
	private int iNumRules;              // Number of rules
	private int iWeightBound;           // Upper bound on new weight
	/**
	 * 0 means no client affinity. Any positive value is passed to the affinity table lookup.
	 */
	private int iStickyTime;
	/**
	 * In seconds. It is multiplied by 1000 to give millisecond expiration times in the client
	 * cache.
	 */
	private int iCacheLife;             // The current values of the client
	                                    // cache settings (in seconds).

	private int iProxPercent;           // Defines the percentage of near 
	                                    // vs. far servers that would be
	                                    // selected from (0 <= p <= 100).

	private int iTTL;                   // Time To Live
	/**
	 * While true, chooseRightServer uses proximity instead of plain round robin.
	 */
	private boolean bPingOn;            // Ping switch
	/**
	 * While true, the proximity manager gathers all answers. While false, the request is also
	 * answered at once by round robin.
	 */
	private boolean bWaitForAll;        // Ping all or send previous answer

	// The proportions, stored as ints
	private int   iCpuLoadProp;      // between 0 and 100
	/**
	 * The four proportions are set together by setProportions and always sum to 100.
	 */
	private int   iMemLoadProp;      // between 0 and 100
	private int   iPortSpecificProp; // between 0 and 100
	private int  iSystemProp;       // between 0 and 100

	// if we respond to advisors from the gui,
	// they will report on this port, they must be on a server.
	private int  iAdvisorPort;

    // Site advisor switch
    private boolean bSiteAdvisor;

	/**
	 * Set and read only through its accessor here. Changing it pushes no GUI update.
	 */
	private boolean bCalledAlertScript;   // Did  this server call the alertscript

	/**
	 * Keyed by the int value of the IP address. Servers are added and removed alongside
	 * InsertServer and DeleteServer.
	 */
	private PRX_Cache   _ClientCache;         // List of clients

    /**
     * Built once in the constructor for this hostname, and read under the instance lock.
     */
    private DNS_Message _Msg;

    // The connectivity to a domain name server....
    public  DNS_NameServer MyNameServer;

	//***********************************************************************
	//
	//            M E T H O D S
	//
	//***********************************************************************

	public String getName()
	{
		return sHostname;
	}

	public CFG_ServerSet getServerSet()
	{
		return myServerSet;
	}

	public CFG_RuleSet getRuleSet()
	{
		return myRuleSet;
	}

	public int getWeightBound()
	{
		return iWeightBound;
	}

	public int getAdvisorPort()
	{
		return iAdvisorPort;
	}

	public boolean getSiteAdvisor()
	{
		return bSiteAdvisor;
	}

	public boolean isProximityOn()
	{
		return bPingOn;
	}

	public int getiTTL()
	{
		return iTTL;
	}

	public int getCacheExpiration()
	{
		return iCacheLife;
	}

	public boolean getCalledAlertScript()
	{
		return bCalledAlertScript;
	}

	public String getAdvisorTableKey()
	{
		// For example, host "a.b" on port 80 gives "a.b:80". An unset port gives "a.b:-1".
		return(sHostname + ":" + iAdvisorPort);
	}

	public float getColumnOneProp()
	{
		// The proportion getters scale 0..100 to 0.0..1.0. For example, 50 gives 0.5.
		return iCpuLoadProp / 100.0F;
	}

	public float getColumnTwoProp()
	{
		return iMemLoadProp / 100.0F;
	}

	public float getPortSpecificProp()
	{
		return iPortSpecificProp / 100.0F;
	}

	public float getSystemProp()
	{
		return iSystemProp / 100.0F;
	}

	public PRX_Cache getClientCache()
	{
		return _ClientCache;
	}

	public void setAdvisorPort(int iAdvisorPort)
	{
		this.iAdvisorPort = iAdvisorPort;
        // Unlike setSiteAdvisor and setCalledAlertScript, this setter also pushes a GUI update.
        SRV_ConfigServer.updateGUI(getUpdateObject(2));
	}

	public void setSiteAdvisor(boolean bSiteAdvisor)
	{
		this.bSiteAdvisor = bSiteAdvisor;
	}

	public void setCalledAlertScript(boolean bCalledAlertScript)
	{
		this.bCalledAlertScript = bCalledAlertScript;
	}

	public int getStickyTime()
	{
		return(iStickyTime);
	}

    public CMN_AffinityTable getAffinityTable()
    {
        return myCAT;
    }

    public synchronized DNS_Message getDNSMsg() 
    {
        return _Msg;
    }

	//***********************************************************************
	/**
	 * Constructor
	 * @param server The name server owning this site name
	 * @param hostname The hostname of this site
	 */
	public CFG_SiteName(DNS_NameServer server, String hostname)
	{
		// Save the hostname
		this.sHostname = hostname;

		// Initialize the other fields
		this.myServerSet	= new CFG_ServerSet(this);
		this.myRuleSet      = new CFG_RuleSet();
		this.myMetrics      = new CMN_SystemMetric();
		this.myCAT          = new CMN_AffinityTable();
		this.iNumServers    = 0;
		this.iWeightBound   = DEFAULTWEIGHTBOUND;
		this.bPingOn        = false;
		// Waitforall starts on, which is why MakeScript writes it only when it is NO.
		this.bWaitForAll    = true;
		this.iCacheLife     = DEFAULTCACHELIFE;
		this.iProxPercent   = DEFAULTPROXPERCENT;
		this.iTTL           = DEFAULTTIMETOLIVE;
		// 50/50/0/0 is the default that MakeScript treats as unchanged.
		this.iCpuLoadProp   = 50;
		this.iMemLoadProp   = 50;
		this.iPortSpecificProp = 0;
		this.iSystemProp    = 0;
		// -1 marks "no advisor port", which siteStatus shows as n/a.
		this.iAdvisorPort   = -1;
		this.bSiteAdvisor   = false;
		this._ClientCache   = new PRX_Cache();
		// Stickiness starts off.
		this.iStickyTime    = 0;
        this.randomProximity = new Random();

        // Save a pointer to the nameserver.
        MyNameServer = server;

        // Preallocate the DNS response for this site name
        _Msg = DNS_Connection.preAllocateDNSResponse(hostname, 
            SRV_ConfigServer.Log);
	}

	/**
	 * Obtain the lowest (current) rule priority.
	 * @return The lowest priority in the current set of rules.
	 */
	public int getLowestRulePriority()
	{
		Enumeration rules;
		// With no rules the result is -9. Otherwise it is the numerically largest priority found.
		int rulePriority = -9;

		// Obtain the enumeration covering the rules
		rules = this.myRuleSet.elements();

		while (rules.hasMoreElements())
		{

			// Obtain the priority of this rule
			int iPriority = ((CFG_Rule) rules.nextElement()).getPriority();

			// Is it greater than what we currently have
			if (rulePriority < iPriority)
			{
				// Keeps the largest value seen, not the smallest.
				rulePriority = iPriority;
			}
		}

		// Return the value
		return rulePriority;
	}

	/**
	 * Check whether a priority has been used yet or not.
	 * @param rulePriority The priority to check.
	 * @return A new response vector, either empty or filled with an error.
	 */
	public RMI_ResponseVector checkRulePriority(int rulePriority)
	{
		// The response vector to send back
		RMI_ResponseVector myResponse;
		Enumeration rules;

		// Allocate the memory
		myResponse = new RMI_ResponseVector();

		// Get the set of rules currently defined
		rules = myRuleSet.elements();

		while (rules.hasMoreElements())
		{
			// Obtain the next rule
			CFG_Rule myRule = (CFG_Rule) rules.nextElement();

			// Check the priority
			if (rulePriority == myRule.getPriority())
			{
				// Error, we must send it back.
				myResponse.addError("RULE_PRIORITY_EXISTS");
				// Stops at the first match, so at most one error is added.
				break;
			}
		}

		// return the response
		return myResponse;

	}

	/**
	 * The following methods return information about this site name.
	 * If needed, more information can be gathered from subordinates
	 * after this has been obtained.
	 * @return A ResponseVector containing the site name status information.
	 */
	public RMI_ResponseVector siteStatus()
	{
		RMI_ResponseVector myResponse = new RMI_ResponseVector();

        // Add the first line of the site name status
		myResponse.addInfo("SITENAME_STATUS",
          sHostname,
          String.valueOf(iWeightBound),
          String.valueOf(iTTL),
          String.valueOf(iStickyTime),
          String.valueOf(iNumServers));

        // Now add in the proportions for the site name
		myResponse.addInfo("SITENAME_PROPORTIONS",
              String.valueOf(iCpuLoadProp),
              String.valueOf(iMemLoadProp),
              String.valueOf(iPortSpecificProp),
              String.valueOf(iSystemProp));

		// Indicate if advisor port has been set.
		if (-1 == iAdvisorPort)
		{
			// -1 is the unset value from the constructor.
			myResponse.addInfo("SITENAME_ADV_RUNNING_ON", "n/a");
		}
		else
		{
			myResponse.addInfo("SITENAME_ADV_RUNNING_ON",
				String.valueOf(iAdvisorPort));
		}		

		// Do we have proximity on?
		if (isProximityOn())
		{
			// The YES/NO text here reflects waitforall, not proximity. Proximity is always YES in
			// this branch.
			String localString = CMN_NLS.get("YES_UPPER");

			// waitforall False?
			if (!bWaitForAll)
			{
				localString = CMN_NLS.get("NO_UPPER");
			}

			// Add in the proximity status info
			myResponse.addInfo("SITENAME_PROX_STATUS",
				CMN_NLS.get("YES_UPPER"));

			myResponse.addInfo("SITENAME_PROX_STATS",
				String.valueOf(iCacheLife),
				localString, String.valueOf(iProxPercent));
		}
		else
		{
			// Add in the proximity status info
			myResponse.addInfo("SITENAME_PROX_STATUS",
				CMN_NLS.get("NO_UPPER"));

			// Finish with a blank line
			myResponse.addDebug("\n");
		}

		// Return the current status of the site name
		return myResponse;
	}

	//***********************************************************************
	/**
	 * The following methods set system values for this site name.  A
	 * response vector is returned to convey to the caller whether
	 * the operation succeeded or not
	 * @param sStickiness The stickiness to be set.
	 * @param myResponse The response vector to be filled, in the case of error.
	 * @return An int representing the result of the operation.  0 means success.
	 */
	public int setStickyTime(String sStickiness, RMI_ResponseVector myResponse)
	{
		// The result of the operation
		int result = 0;

		// Try to parse it
		int iStickiness = CMN_Utilities.StringToInt(sStickiness);

		// Were we able to parse the integer?
		if ((iStickiness == -6) || (iStickiness < 0))
		{
			// Invalid value, report the error
			myResponse.addError("INVALID_SITENAME_STICKYTIME");

			// Bad result
			result = -1;
		}
		else
		{
			// Valid value, store it
			this.iStickyTime = iStickiness;

            // Update the gui
		    SRV_ConfigServer.updateGUI(getUpdateObject(2));
		}

		// Return the result
		return result;
	}

	/** 
	 * This sets the ttl value for this site.  This determines the information
	 * provided to clients as to how long they should cache our answer.
	 * @return integer; either 0 (success) or -1 (failure)
	 */
	public int setTTL(String sTTL, RMI_ResponseVector myResponse)
	{
		// The result of the operation
		int result = 0;

		// Try to parse it
		int iTTL = CMN_Utilities.StringToInt(sTTL);

		// Were we able to parse the integer?
		if ((iTTL == -6) || (iTTL < 0))
		{

			// Invalid value, report the error
			myResponse.addError("INVALID_SITENAME_TTL");

			// Bad result
			result = -1;

		}
		else
		{

			// Valid value, store it
			this.iTTL = iTTL;

            // Update the gui
		    SRV_ConfigServer.updateGUI(getUpdateObject(2));

		}

		// Return the result
		return result;
	}

	//***********************************************************************
	/**
	 * Splits the proportions string into four values separated by blanks;
	 * each must be a non-negative number and together they must add up to 100.
	 * @return integer; either 0 (success) or -1 (failure)
	 */
	public int setProportions(String sProportions,
                    RMI_ResponseVector myResponse)
	{
		// The max return value the number of tokens stored
		int result = 0;
		// Tokens past the fourth are ignored. Fewer than four is reported as an
		// invalid proportion before any field changes.
		int iProportions[] = { 0, 0, 0, 0 };
		int iTemp;
		boolean bFailure = false;

		// Partion the string into 4 tokens
		StringTokenizer myStringTokenizer = new StringTokenizer(sProportions,
			" ");

		// We should have 4 at this point
		for (int j = 0; j < 4; j++)
		{

			// Check the return and make sure we have a good value
			iTemp = myStringTokenizer.hasMoreTokens() ? CMN_Utilities.StringToInt(
				myStringTokenizer.nextToken()) : -6;

			// Have we failed yet?
			if (false == bFailure)
			{

				// Not a failure as yet
				if ((iTemp == -6) || (iTemp < 0))
				{

					// We have a failure
					bFailure = true;

					// This is an error
					myResponse.addError("INVALID_SITENAME_PROPORTION");

					// Bad result
					result = -1;

					// Stop at the first bad value
					break;

				}
				else
				{
					// Values are staged in the array, and the fields are assigned only after all
					// four parse and sum to 100, so a rejected request leaves the old proportions
					// intact.
					iProportions[j] = iTemp;
				}
			}
		}

		// Did we have a failure
		if (false == bFailure)
		{

			// Now, check and make sure we add up to 100
			if ((iProportions[0] +
				iProportions[1] +
				iProportions[2] +
				iProportions[3]) != 100)
			{

				// We have a failure
				bFailure = true;

				// This is an error
				myResponse.addError("INVALID_PROPORTION_SUM");

				// Bad result
				result = -1;
			}
		}

		// Make sure we have all 4 now
		if (false == bFailure)
		{

			// Can set all four, add up to 100
			this.iCpuLoadProp = iProportions[0];
			// setProportions requires a sum of exactly 100, so 50/50 in the first two slots means
			// 0/0 in the others. MakeScript relies on this when it writes proportions only if the
			// first two differ from 50.
			this.iMemLoadProp = iProportions[1];
			this.iPortSpecificProp = iProportions[2];
			this.iSystemProp = iProportions[3];

            // Update the gui
		    SRV_ConfigServer.updateGUI(getUpdateObject(2));

		}

		// Return the result
		return result;
	}

	//***********************************************************************
	/**
	 * Sets the upper bound on new weights.
	 * @return integer; either 0 (success) or -1 (failure)
	 */
	public int setWeightBound(String sBound, RMI_ResponseVector myResponse)
	{

		// The result of the operation
		int result = 0;

		// Try to parse it
		int iBound = CMN_Utilities.StringToInt(sBound);

		// Were we able to parse the integer?
		if ((iBound == -6) || (iBound < 0))
		{

			// Invalid value, report the error
			myResponse.addError("INVALID_SITENAME_WEIGHTBOUND");

			// Bad result
			result = -1;

		}
		else
		{

			// Valid value, store it
			this.iWeightBound = iBound;

            // Update the gui
		    SRV_ConfigServer.updateGUI(getUpdateObject(2));

		}

		// Return the result
		return result;
	}

	//***********************************************************************
	/**
	 * Sets the client cache life; it may not be below 5.
	 * @return integer; either 0 (success) or -1 (failure)
	 */
	public int setCacheLife(String sCacheLife, RMI_ResponseVector myResponse)
	{

		// The result of the operation
		int result = 0;

		// Try to parse it
		int iCacheLife = CMN_Utilities.StringToInt(sCacheLife);

		// Were we able to parse the integer?
		if ((iCacheLife == -6) || (iCacheLife < DEFAULTTIMETOLIVE))
		{

			// Invalid value, report the error
			myResponse.addError("INVALID_SITENAME_CACHELIFE");

			// Bad result
			result = -1;

		}
		else
		{

			// Valid value, store it
			this.iCacheLife = iCacheLife;

            // Update the gui
		    SRV_ConfigServer.updateGUI(getUpdateObject(2));

		}

		// Return the result
		return result;
	}

	//***********************************************************************
	/**
	 * Sets the proximity percentage, between 0 and 100.
	 * @return integer; either 0 (success) or -1 (failure)
	 */
	public int setProxPercent(String sProxPercent, RMI_ResponseVector myResponse)
	{

		// The result of the operation
		int result = 0;

		// Try to parse it
		int iProxPercent = CMN_Utilities.StringToInt(sProxPercent);

		// Were we able to parse the integer?
		if ((iProxPercent == -6) || (iProxPercent < 0) || (iProxPercent > 100))
		{

			// Invalid value, report the error
			myResponse.addError("INVALID_SITENAME_PROXPERCENT");

			// Bad result
			result = -1;

		}
		else
		{

			// Valid value, store it
			this.iProxPercent = iProxPercent;

            // Update the gui
		    SRV_ConfigServer.updateGUI(getUpdateObject(2));

		}

		// Return the result
		return result;
	}

	/** 
	 * This method sets the 'netproximity' on or off for this site name.
	 * @param  sNetProximity The string containing YES or NO.
	 * @param  myResponse The response that is set in the case of failure.
	 * @param  managerResponse Receives the responses from the manager.
	 * @return int 0 if no errors, -1 otherwise.
	 */
	public int setNetProximity(String sNetProximity,
  	                           RMI_ResponseVector myResponse, 
							   RMI_ResponseVector managerResponse)
	{
		// The result of the operation
		int success = 0;
        StringTokenizer myTokens;

		// The parsing string
		String tempString = sNetProximity.toLowerCase();
		// The option order fixes the switch cases: index 0 is yes and index 1 is no. Input is
		// lower-cased first, so YES and Yes are accepted.
		String optionString = new String("yes no");

		// Test out the boolean
		switch (CMN_Utilities.ParseArguments(tempString,
		                                     optionString))
		{
			// at this point we are setting the netproximity of the site name
			case 0:
				
				// The flag is set before the manager is started and probing begins, so the site
				// already counts as proximity-on while PRXMgrHandler runs.
				this.bPingOn = true;
				
				// The manager is started through the same "start" command path the console uses,
				// and its responses are appended to managerResponse.
				if (SRV_ConfigServer.managerRunning == false)
				{
					// Start the manager if it isn't started!
                    myTokens = new StringTokenizer("start");

					// Create a response vector
					RMI_ResponseVector tempVector = SRV_Manager.handle(myTokens);

					// Append the information to the managerResponse vector
					managerResponse.addVector(tempVector);

				}
								
				// Start the probing activity
                SRV_ConfigServer.TheNameServer.PRXMgrHandler(
                  0, managerResponse);

				break;
			
			case 1:
				
				// Notify the proximity manager
				SRV_ConfigServer.TheNameServer.PRXMgrHandler(
                  1, managerResponse);
                
				// When turning proximity off, the proximity manager is notified while bPingOn is
				// still true. The flag is cleared afterwards.
				this.bPingOn = false;
				
				break;
			
			// If they set anything other than yes or no, they get a syntax error
			default:
				
				// Invalid value, report the error
				myResponse.addError("INVALID_SITENAME_NETPROXIMITY");               
			
				// Returning here skips the GUI update, so a rejected value sends no update.
				return -1;
		}
        
        // Update the gui
		SRV_ConfigServer.updateGUI(getUpdateObject(2));
        
		// Return the proper result
		return success;
	}

	/** 
	 * This method sets the 'waitforall' on or off for this site name
	 * @return integer; either 0 (success) or -1 (failure)
	 */
	public int setWaitForAll(String sWaitAll, RMI_ResponseVector myResponse)
	{

		// The result of the operation
		int success = 0;

		// The parsing string
		String tempString = sWaitAll.toLowerCase();
		// Same option order as setNetProximity: case 0 turns waitforall on and case 1 turns it
		// off.
		String optionString = new String("yes no");

		// Test out the boolean
		switch (CMN_Utilities.ParseArguments(tempString, optionString))
		{
			case 0:
				this.bWaitForAll = true;
				break;
			case 1:
				this.bWaitForAll = false;
				break;
			default:
				// Invalid value, report the error
				myResponse.addError("INVALID_SITENAME_WAITFORALL");

				return -1;
		}

		// Update the gui
		SRV_ConfigServer.updateGUI(getUpdateObject(2));
	        
		// Return the proper result
		return success;
	}

	//***********************************************************************
	/** 
	 * This method Inserts a server into this site name
	 * @return a ResponseVector containing the status of the request
	 */
	public RMI_ResponseVector InsertServer(String serverAddress)
	{
		// The result of the operation
		int success = 0;

		// The response we want to give back
		RMI_ResponseVector myResponse = new RMI_ResponseVector();

		// Create the server entry...
		CFG_Server myServer = null;
		
		// Check to see if this server exists...
		myServer = myServerSet.findServer(serverAddress);
		// No -- lets add it!
		if (null == myServer)
		{
			// The server is added to the set, the count and the client cache before the license
			// check. On a failed license, DeleteServer undoes all of this, including the
			// host-table entry and any rule references.
			myServer = new CFG_Server(this, serverAddress);
			
			// Add the server to the set
			myServerSet.insertServer(myServer);

			// Increment the number of servers
			iNumServers++;
			
			// Add the server to the client cache
			_ClientCache.addServer(myServer.getCMN_IpAddr().valueOf());
			
			// Check all of the metrics the site name knows about
			Enumeration tempEnum = myMetrics.elements();

			// Covert the possible metrics an enumeration list
			while (tempEnum.hasMoreElements())
			{
				// A new server gets every metric the site already knows, so servers and site stay
				// aligned with InsertSystemMetric.
				CMN_MetricEntry tempMetric = (CMN_MetricEntry) tempEnum.nextElement();

				// Add these metrics to the server for use
				myServer.insertSystemMetric(tempMetric.getName());
			}
			
			// addEntry is keyed by the address string. A negative return means no license was
			// granted.
			int useLicense = SRV_ConfigServer.TheHostTable.addEntry(serverAddress, new CMN_IpAddr(serverAddress));

			// Check the useLicense
			if (useLicense >= 0)
			{			
				// Link this server into the host table
				SRV_ConfigServer.TheHostTable.addServerReference(myServer);
			
				// success at this stage
				success = 0;

				// Add a temp info, for the GUI
				myResponse.addSuccess("SERVER_SSR_ADDED", serverAddress,
					sHostname);

				// Update the GUI for the Server Insertion
				SRV_ConfigServer.updateGUI(myServer.getUpdateObject(0));

				// Need to Update the Site Name table (for GUI n servers)
				SRV_ConfigServer.updateGUI(this.getUpdateObject(2));

				// Update the SRV_ConfigServer on the number of servers
				SRV_ConfigServer.updateGUI(MyNameServer.getUpdateObject(2));

				// Update the proximity Manager...
				if (SRV_ConfigServer.managerRunning)
				{
					// The manager's update is sent only while it is running.
					SRV_ConfigServer.updateGUI(
                      SRV_ConfigServer.manager.getUpdateObject(2));

				}
				
			}
			else
			{	// Error because we failed to get a license
				// Send an error to the client that the insertion failed				
				success = 1;

				// Send back the information
				myResponse.addError("SERVER_LICENSE_NOT_FOUND");
								
				// Remove the server again
				DeleteServer(myServer);
			}
		}
		else	// we already have this server - SSR error
		{
			// Send an error to the client that the insertion failed
			
			// Change success to a 1 - error
			success = 1;

			// Send back the information
			myResponse.addError("SERVER_SSR_ALREADY_EXISTS");
		}

		// Return the vector of information
		return myResponse;
	}

	//***********************************************************************
	/** 
	 * This method finds a server on this site name
	 * @return a server to this site name
	 */
	public CFG_Server FindServer(String serverAddress)
	{

		// Get the server
		CFG_Server myServer = myServerSet.findServer(serverAddress);

		// return the server found
		return myServer;
	}

	//***********************************************************************
	/**
	 * This method deletes a server on this site name
	 * @return a ResponseVector containing the status of the request
	 */
	public RMI_ResponseVector DeleteServer(CFG_Server server)
	{
		// The response we want to give back
		RMI_ResponseVector myResponse = new RMI_ResponseVector();

		// Look up the server name
		CFG_Server tempServer = myServerSet.findServer(server.getAddress());

		// Check to see if this server exists...
		if (null == tempServer)
		{
			// We can't find the server name
			myResponse.addError("UNKNOWN_SERVER_ADDRESS");
		}
		else	// Entry for this server was found
		{
			// Remove this server from the set
			myServerSet.deleteServer(server);
			
			// decrement the count for this site
			iNumServers--;
			
			// remove the server from the Client Cache
			_ClientCache.removeServer(tempServer.getCMN_IpAddr().valueOf());

			// Remove the server from the Affinity Table 
			myCAT.removeServer(tempServer.getCMN_IpAddr().toString(), true);	
			
			// Remove this server from the host table
			SRV_ConfigServer.TheHostTable.removeServerReference(tempServer);
			
			// Delete from hostTable...
			SRV_ConfigServer.TheHostTable.removeEntry(server.getAddress());

			// Send information back to the User
			myResponse.addSuccess("SERVER_SSR_REMOVED", server.getAddress(),
				this.getName());

			// Need to Update the servers status
			SRV_ConfigServer.updateGUI(server.getUpdateObject(1));

			// Need to Update the Site Name table (for GUI n servers)
			SRV_ConfigServer.updateGUI(this.getUpdateObject(2));

			// Need to Update the SNames status in the nameserver
			SRV_ConfigServer.updateGUI(this.MyNameServer.getUpdateObject(2));

			// Update the proximity Manager...
			if (SRV_ConfigServer.managerRunning)
			{
				// Mirrors InsertServer: the manager is refreshed only when it is running.
				SRV_ConfigServer.updateGUI(
					SRV_ConfigServer.manager.getUpdateObject(2));
			}

			// Cycle through all of the rules, removing all instances of this server
			RuleSetRemoveServer(server);
		}

		// Return the vector of information
		return myResponse;
	}

	//***********************************************************************
	/** 
	 * This method deletes a server from a RuleSet
	 * @return a ResponseVector containing the status of the request
	 */
	public RMI_ResponseVector RuleSetRemoveServer(CFG_Server server)
	{

		// The response we want to give back
		RMI_ResponseVector myResponse = new RMI_ResponseVector();

		// See if we are empty
		if (false == myRuleSet.isEmpty())
		{
			// Get the set of rules currently defined
			Enumeration rules = myRuleSet.elements();

			// Get the first rule
			CFG_Rule myRule = (CFG_Rule) rules.nextElement();
			// The isEmpty guard is needed because nextElement on an empty Enumeration throws
			// NoSuchElementException.
			myResponse.addVector(myRule.DeleteServer(server));

			while (rules.hasMoreElements())
			{
				// Obtain the next rule
				myRule = (CFG_Rule) rules.nextElement();

				// Add to the response vector
				myResponse.addVector(myRule.DeleteServer(server));
			}
		}

		// Return the response
		return myResponse;
	}

	//***********************************************************************
	/** 
	 * This method selects out a rule
	 * @return the rule with this name, or null if there is none
	 */
	public CFG_Rule SelectRule(String name)
	{

		// Look up the rule name
		CFG_Rule tempRule = myRuleSet.findRule(name);

		// return the rule
		return tempRule;
	}

	//***********************************************************************
	/** 
	 * This method inserts a new Rule
	 * @return a ResponseVector containing the status of the request
	 */
	public RMI_ResponseVector InsertRule(CFG_Rule newRule)
	{

		// The response we want to give back
		RMI_ResponseVector myResponse = new RMI_ResponseVector();

		// Add this rule to the set
		myRuleSet.insertRule(newRule);

		// Increment the number of rules
		iNumRules++;

		// Send back the information
		myResponse.addSuccess("RULE_SSR_ADDED", newRule.getRuleName(), sHostname);

		// Update the GUI
		SRV_ConfigServer.updateGUI(newRule.getUpdateObject(0));

		// Need to Update the Site Name table (for GUI n rules)
		SRV_ConfigServer.updateGUI(this.getUpdateObject(2));

		// Need to Update the name server status
		SRV_ConfigServer.updateGUI(this.MyNameServer.getUpdateObject(2));

		// Return the vector of information
		return myResponse;
	}

	//***********************************************************************
	/** 
	 * This method replaces an existing Rule
	 * @return a ResponseVector containing the status of the request
	 */
	public RMI_ResponseVector ReplaceRule(CFG_Rule newRule)
	{

		// The response we want to give back
		RMI_ResponseVector myResponse = new RMI_ResponseVector();

		// Add this rule to the set, this will smack over the old one
		myRuleSet.insertRule(newRule);

		// Send back the information
		myResponse.addSuccess("RULE_FIELDS_SET");

		// Update the GUI
		SRV_ConfigServer.updateGUI(newRule.getUpdateObject(2));

		// Need to Update the Site Name table (for GUI n rules)
		SRV_ConfigServer.updateGUI(this.getUpdateObject(2));

		// Need to Update the name server status
		SRV_ConfigServer.updateGUI(this.MyNameServer.getUpdateObject(2));

		// Return the vector of information
		return myResponse;
	}

	//***********************************************************************
	/** 
	 * This method deletes rule from the Site Name
	 * @return a ResponseVector containing the status of the request
	 */
	public RMI_ResponseVector DeleteRule(CFG_Rule delRule)
	{

		// The response we want to give back
		RMI_ResponseVector myResponse = new RMI_ResponseVector();

		// Look up the deleted Rule
		CFG_Rule tempRule = myRuleSet.findRule(delRule.getRuleName());

		// Check to see if this rule exists...
		if (null == tempRule)
		{

			// We can't find the rule name
			myResponse.addError("UNKNOWN_RULE", delRule.getRuleName());
		}
		else
		{
			// Remove the rule by Name
			myRuleSet.deleteRule(delRule.getRuleName());

			// Decrement the number of rules
			iNumRules--;

			// Update the GUI
			SRV_ConfigServer.updateGUI(delRule.getUpdateObject(1));

			// Need to Update the Site Name table (for GUI n rules)
			SRV_ConfigServer.updateGUI(this.getUpdateObject(2));

			// Need to Update the Service Name Status to reflect removal
			SRV_ConfigServer.updateGUI(this.MyNameServer.getUpdateObject(2));

			// Send information back to the User
			myResponse.addSuccess("RULE_SSR_REMOVED", delRule.getRuleName(),
				this.getName());
		}

		// Return the vector of information
		return myResponse;
	}

	//***********************************************************************
	/** 
	 * This method inserts a system metric  into the Site Name
	 * @return a ResponseVector containing the status of the request
	 */
	public RMI_ResponseVector InsertSystemMetric(String systemMetricName)
	{
		// The result of the operation
		int success = 0;

		// The response we want to give back
		RMI_ResponseVector myResponse = new RMI_ResponseVector();
		CMN_MetricEntry myEntry = null;
		
		// Check to see if this metric exists...
		if (null == myMetrics.findMetric(systemMetricName))
		{
			// Create the new metric entry
			myEntry = new CMN_MetricEntry(systemMetricName);
			

			// Add the metric to the list of things we know about
			myMetrics.insertMetric(myEntry);

			// Send the information back to the client
			myResponse.addSuccess("METRIC_SSR_ADDED", systemMetricName,
				sHostname);

			// Check all servers on this Site Name
			Enumeration tempEnum = this.myServerSet.elements();

			// Covert the possible metrics an enumeration list
			while (tempEnum.hasMoreElements())
			{
				// Attempt to get the next entry in the emurating list
				CFG_Server mySysServer = (CFG_Server) tempEnum.nextElement();

				// get the server and add the metric
				mySysServer.insertSystemMetric(systemMetricName);
			}

			// Update the GUI on the change
			SRV_ConfigServer.updateGUI(this.getUpdateObject(2));

			// Need to Update the name server status
			SRV_ConfigServer.updateGUI(this.MyNameServer.getUpdateObject(2));

		}
		else
		{
			// Send an error to the client that the insertion failed

			// Send back the information
			myResponse.addError("METRIC_ALREADY_EXISTS");
		}

		// Return the vector of information
		return myResponse;
	}

	//***********************************************************************
	/** 
	 * This method deletes system metric  from the Site Name
	 * @return a ResponseVector containing the status of the request
	 */
	public RMI_ResponseVector DeleteSystemMetric(String systemMetricName)
	{
		// The metric to delete
		CMN_MetricEntry myMetric = null;

		// The response we want to give back
		RMI_ResponseVector myResponse = new RMI_ResponseVector();

		// Look up the metric name
		myMetric = myMetrics.findMetric(systemMetricName);

		// Delete the metric
		return (this.DeleteSystemMetric(myMetric));
	}

	//***********************************************************************
	/** 
	 * This method deletes system metric  from the Site Name
	 * @return a ResponseVector containing the status of the request
	 */
	public RMI_ResponseVector DeleteSystemMetric(CMN_MetricEntry systemMetric)
	{
		// The result of the operation
		int success = 0;

		// The response we want to give back
		RMI_ResponseVector myResponse = new RMI_ResponseVector();

		// Check to see if this metric exists...
		if ((null != systemMetric) && (null != myMetrics.findMetric(systemMetric.getName())))
		{
			// Valid string, remove the metric
			myMetrics.deleteMetric(systemMetric.getName());

			// Check all other servers, remove the system metric for this site
			Enumeration tempEnum = myServerSet.elements();

			// Covert the possible metrics an enumeration list
			while (tempEnum.hasMoreElements())
			{
				// Attempt to get the next entry in the emurating list
				CFG_Server mySysServer = (CFG_Server) tempEnum.nextElement();

				// get the server and delete the metric
				mySysServer.deleteSystemMetric(systemMetric.getName());
			}

			// Update the GUI
			SRV_ConfigServer.updateGUI(this.getUpdateObject(2));

			// Send information up to the nameserver to change the number
			// of metrics availiable to the Service Name Status command
			SRV_ConfigServer.updateGUI(this.MyNameServer.getUpdateObject(2));

			// Send back the information
			myResponse.addSuccess("METRIC_SSR_REMOVED", systemMetric.getName(),
				this.getName());
		}
		else
		{
			// The metric to delete is not there

			// Send back the information
			myResponse.addError("UNKNOWN_METRIC");
		}

		// Return the vector of information
		return myResponse;
	}

	//***********************************************************************
	/** 
	 * This method returns a vector filled with system metrics (CMN_MetricEntry)
	 * contents
	 * @return a Vector of the system metrics
	 */
	public Vector getSystemMetricList()
	{
		// return the object requested
		return myMetrics.getMetricVector();
	}

	/** 
	 * This method returns the system metrics of this site name
	 * @return the system metrics
	 */
	public CMN_SystemMetric getSystemMetric()
	{

		// return the object requested
		return myMetrics;
	}

	//***********************************************************************
	/**
	 * This method finds the system metric that we are looking for.
	 * @return  the metric requested
	 */
	public CMN_MetricEntry FindSystemMetric(String metricName)
	{

		// Look up the metric name
		CMN_MetricEntry tempEntry = myMetrics.findMetric(metricName);

		// return the metric found
		return tempEntry;
	}

	//***********************************************************************
	/** 
	 * This method returns a vector filled with system metrics contents
	 * @return a ResponseVector containing the status of the request
	 */
	public RMI_ResponseVector SystemMetricStatus(String metricName)
	{

		// The response we want to give back
		RMI_ResponseVector myResponse = new RMI_ResponseVector();

		// Check to see if this metric exists...
		CMN_MetricEntry tempMetric = myMetrics.findMetric(metricName);

		// This is the status of the entry
		if (null != tempMetric)
		{

			// Add the site name for information
			myResponse.addInfo("METRIC_SITE_STATUS", sHostname);

			// Valid string, get the data about this metric
			myResponse.addVector(tempMetric.metricStatus());

			// Now we need to go get the data for this metric for this server
			Enumeration tempEnum = myServerSet.elements();

			// Covert the possible metrics an enumeration list
			while (tempEnum.hasMoreElements())
			{

				// Attempt to get the next entry in the emurating list
				CFG_Server mySysServer = (CFG_Server) tempEnum.nextElement();

				// Set up a system metric to extract the
				CMN_MetricData tempServerMetric = mySysServer.getSystemMetric(
					metricName);

				// Null object? If yes, no data for this metric
				if (null != tempServerMetric)
				{
					// Add in the informational blocks
					myResponse.addInfo("SERVER_METRIC_DATA",
						mySysServer.getAddress(),
						String.valueOf(tempServerMetric.getMetricLoad()));
				}
			}
		}
		else
		{
			// The metric is not there

			// Send back the information
			myResponse.addError("UNKNOWN_METRIC");
		}

		// Return the response
		myResponse.addDebug("\n");
		return myResponse;
	}

	//***********************************************************************
	/**
	 * This method sets the proportions on this system, and if all of the metrics
	 * are represented then it will create a custom load balance method.
	 * @return  A response containing whether the proportions were set or not
	 */
	public RMI_ResponseVector SetSystemMetricProportions(String sProportions,
                    int iNumMetricsExpected)
	{
		// Response to this command
		RMI_ResponseVector myResponse = new RMI_ResponseVector();

		// condition exists?
		if (iNumMetricsExpected != myMetrics.getNumMetrics())
		{

			// Metrics not matched
			myResponse.addError("INVALID_METRIC_PROPORTION");

		}
		else
		{

			// number of metrics matched, all set to go
			myMetrics.SetFixedProportions(sProportions);

			// set the metric
			myResponse.addSuccess("VALID_METRIC_PROPORTION");
		}

		// Update the gui
		SRV_ConfigServer.updateGUI(this.getUpdateObject(2));

		// return the response
		return myResponse;
	}

	//***********************************************************************
	/**
	 * This method cleans out this Site Names association with the master 
	 * Host Table.  This is designed to be called right before the site 
	 * name is actually torn down...
	 */
	public void CleanHostTable()
	{

		// Confirm that we have servers in our list
		if (!myServerSet.isEmpty())
		{

			// Remove all of the servers associated with this site name
			Enumeration sEnum = myServerSet.elements();

			// The strings
			CFG_Server mySNS = null;
			String tempString = new String("");

			// Process the entire server set
			while (sEnum.hasMoreElements())
			{

				// The server
				mySNS = (CFG_Server) sEnum.nextElement();

				// Process the server to remove it
				tempString = mySNS.getAddress();

				// Remove this server from the host table
				SRV_ConfigServer.TheHostTable.
					removeServerReference(mySNS);

				// Remove the entry from the host table
				SRV_ConfigServer.TheHostTable.removeEntry(tempString);
			}
		}
	}

	//***********************************************************************
	/**
	 * This is called whenever we need an object to send to the
	 * GUI for management purposes.
	 * @return A new update object corresponding to this class.
	 */
	public RMI_Update getUpdateObject(int iAction)
	{
		// Create the new container object
		RMI_SiteName mySNS = new RMI_SiteName(iAction);

		// Place in all of the fields
		mySNS.Hostname = sHostname;
		// The field copies below are snapshots of the current values taken at call time.
		mySNS.NumServers = iNumServers;
		mySNS.NumRules = iNumRules;
		mySNS.AdvisedOnPort = iAdvisorPort;
		mySNS.WeightBound = iWeightBound;
		mySNS.StickyTime = iStickyTime;
		mySNS.CacheLife = iCacheLife;
		mySNS.ProxPercent = iProxPercent;
		mySNS.TTL = iTTL;
		mySNS.bPingOn = bPingOn;
		mySNS.bWaitForAll = bWaitForAll;
		mySNS.CpuLoadProp = iCpuLoadProp;
		mySNS.MemLoadProp = iMemLoadProp;
		mySNS.PortSpecificProp = iPortSpecificProp;
		mySNS.SystemProp = iSystemProp;

		// Cycle through and fill in the metric stuff
		mySNS.SystemMetrics = new Hashtable();

		// For each of the metrics we are paying attention to
		Enumeration EN1 = getSystemMetricList().elements();

		// Temp storage for the metrics information
		CMN_Metric myMetric;

		// Metrics are keyed by name, so the table holds one entry per name.
		while (EN1.hasMoreElements())
		{
			// Add in this metric
			myMetric = (CMN_MetricEntry) EN1.nextElement();
			// Every element of the metric list must be a CMN_MetricEntry, or this cast throws
			// ClassCastException.
			mySNS.SystemMetrics.put(myMetric.getName(), myMetric);
		}

		// Cycle through and fill in the Server stuff
		mySNS.ServerTable = new Hashtable();

		// Temp storage for the server information
		CFG_Server myServer;

		// For each of the servers we are paying attention to
		EN1 = getServerSet().elements();

		// Servers are keyed by address, and each one is built with the same iAction as the site.
		while (EN1.hasMoreElements())
		{
			myServer = (CFG_Server) EN1.nextElement();
			mySNS.ServerTable.put(myServer.getAddress(),
				myServer.getUpdateObject(iAction));
		}

		// Cycle through and fill in the Rule stuff
		mySNS.RuleTable = new Hashtable();

		// Enum representing Rule
		CFG_Rule myRule;

		// For each of the rules we are paying attention to
		EN1 = getRuleSet().elements();
		// Rules are keyed by rule name, with the same iAction.
		while (EN1.hasMoreElements())
		{
			myRule = (CFG_Rule) EN1.nextElement();
			mySNS.RuleTable.put(myRule.getRuleName(),
				myRule.getUpdateObject(iAction));
		}

		// Return the object
		return mySNS;
	}

	/**
	 *
	 *  We were passed a DnsConnection item from DNS_NameServer, now our
	 *  job is to determine which server (if any) will be given back to the client
	 *  for a future connection.
	 *
	 * @param dnsConnection The DNS request to answer.
	 *
	 */
	public int chooseRightServer(DNS_Connection dnsConnection)
	{
		CMNServer hashServer = null;
		CMN_AffinityRecord hashRecord = null;
		int result = 0;
		boolean useStickiness = false;

		// Determine if the stickytime is set to something valid.
		if (iStickyTime != 0)
		{
			// A sticky time of 0 disables affinity. The sticky time is passed to selectRecord
			// along with the client address.
			useStickiness = true;				
			// Lookup this client
			hashRecord = myCAT.selectRecord(dnsConnection.
				getCMNClientAddress().toString(), iStickyTime);		
		}
		
		// check for a non null server
		if (hashRecord != null)
		{
			// The level check avoids building the log string when it would not be written.
			if (SRV_ConfigServer.Log.getLogLevel() >= 3)
			{	
				SRV_ConfigServer.Log.write(3, "chooseRightServer: Affinity Record Selected for \n" +
					"SiteName = " + this.sHostname + "\n" +
					"ClientIP = " + hashRecord.getClientAddress() + "\n" +
					"AnswerIP = " + hashRecord.getServer().getServerAddress() + "\n");
			}
			
			// Set the answer
			dnsConnection.setAnswer(hashRecord.getServer().getServerAddress());
		}
		else
		{
			// answer is NULL hence the clint is not sticky
			// Continue on with business as usual
			// Variable for the resulting set of servers to choose from
			CFG_ServerSet tempServerSet;
	
			// select the rule...
			if (!myRuleSet.isEmpty())
			{
				// A null match falls back to round robin across the whole site.
				tempServerSet = myRuleSet.matchRule(dnsConnection);
	
				// check for a non null server
				if (null == tempServerSet)
				{
					// bad find, just use the site list roundrobin
					tempServerSet = myServerSet;
				}
			}
			else
			{	
				// rule is empty just round robin the enntire site
				tempServerSet = myServerSet;
			}
	
			// Test if ping is turned on
			if (bPingOn)
			{	// Determine the mechanism
				// Proximity results: 0 means an answer was set, 1 means a new client was cached, 2
				// means a server carried the -256 marker, 3 means an expired entry was renewed,
				// and -1 means no server could be chosen. Only 1, 3 and round-robin codes other
				// than 0, 2 and -1 reach the proximity manager below.
				result = chooseServerProximity(dnsConnection, tempServerSet);
			}
			else
			{	// Insert round robin operation here
				result = tempServerSet.chooseServerRoundRobin(dnsConnection);
			}

			// Depending on the state of waitForAll, we may have
			// to go past the above routine to select our server
			if ((0 != result) && (2 != result) && (-1 != result))
			{
				// check for waitforall
				if (bWaitForAll)
				{			
					// This is a ping all, make sure we have all of the answers before
					// picking a server
					SRV_ConfigServer.TheNameServer.getProximityMgr().
						addConnection(dnsConnection, tempServerSet, this, bWaitForAll);
					
					// Force all of the servers awake so they will do
					// send back information ASAP
					SRV_ConfigServer.TheNameServer.getProximityMgr().triggerProximity(
						dnsConnection, this);						
				}
				else
				{	
					// Place the pingers on this guy please!
					SRV_ConfigServer.TheNameServer.getProximityMgr().
						addConnection(dnsConnection, tempServerSet, this, bWaitForAll);
					
					// Force all of the servers awake so they will do
					// send back information ASAP
					SRV_ConfigServer.TheNameServer.getProximityMgr().triggerProximity(
						dnsConnection, this);

					// This is a ping each, do not worry if all are set, this just
					// sets the ping going and round robins the servers
					result = tempServerSet.chooseServerRoundRobin(dnsConnection);								
					
					// Returning here skips the affinity step, so a client answered by round robin
					// while proximity is pending gets no affinity record.
					return(result);
				}
			}	
			
			// A server was chosen, so add a new affinity
			// Record to the table.
			if ((0 == result) && useStickiness)
			{
				// Affinity is recorded only when the first pass produced an answer (result 0) and
				// stickiness is on. The waitforall path never reaches this with 0, because it runs
				// only for nonzero results.
				hashServer = new CMNServer();
				hashServer.setServerAddress(dnsConnection.getAnswer().toString());
				myCAT.insertRecord(dnsConnection.getCMNClientAddress().toString(), hashServer);
			}
		}
		
		// Codes other than 0 are passed back to the caller unchanged.
		return(result);
	}

	/**
	 * Create the name server script fragment.
	 *
	 * @return  The name server script
	 */
	public String MakeScript()
	{
		// The resulting script
		String fragment = new String("");

		// The return string fragment
		String controlString = SRV_ConfigServer.getControlCommand();

		// for each sitename we control
		fragment += "\n\n" + controlString + " " + "sitename" + " " +
			"add" + " " + this.sHostname;

		// Add in the stuff here
		if (DEFAULTWEIGHTBOUND != this.iWeightBound)
		{
			// Not the default value
			fragment += "\n\n" + controlString + " " + "sitename" + " " +
				"set" + " " + this.sHostname + " " +
				"weightbound" + " " + String.valueOf(this.iWeightBound);
		}

		// Only non-default settings are written. Replay relies on the constructor defaults for the
		// rest.
		if (0 != this.iStickyTime)
		{
			// We have a different than default sticky time
			fragment += "\n\n" + controlString + " " + "sitename" + " " +
				"set" + " " + this.sHostname + " " +
				"stickytime" + " " +
				String.valueOf(this.iStickyTime);
		}

		// The TTL is compared with DEFAULTTIMETOLIVE, the same constant the constructor uses.
		if (DEFAULTTIMETOLIVE != this.iTTL)
		{
			// We have a different than default TTL
			fragment += "\n\n" + controlString + " " + "sitename" + " " +
				"set" + " " + this.sHostname + " " +
				"ttl" + " " + String.valueOf(this.iTTL);
		}

		// Add in the cache life stuff
		if (true == this.bPingOn)
		{
			// Setup the ping for this sitename
			fragment += "\n\n" + controlString + " " + "sitename" + " " +
				"set" + " " + this.sHostname + " " +
				"networkproximity" + " " + "YES";

			// cachelife, waitforall and proximitypercent are written only while networkproximity
			// is on, so their values are not saved when proximity is off.
			if (DEFAULTCACHELIFE != this.iCacheLife)
			{
				// We have a different than default cache life
				fragment += "\n\n" + controlString + " " + "sitename" + " " +
					"set" + " " + this.sHostname + " " +
					"cachelife" + " " +
					String.valueOf(this.iCacheLife);
			}

			// Only NO is written, because YES is the constructor default.
			if (false == this.bWaitForAll)
			{
				// waitforall is off
				fragment += "\n\n" + controlString + " " + "sitename" + " " +
					"set" + " " + this.sHostname + " " +
					"waitforall" + " " + "NO";
			}

			// Save the proximity percent
			if (DEFAULTPROXPERCENT != this.iProxPercent)
			{
				// propercent string
				fragment += "\n\n" + controlString + " " + "sitename" + " " +
					"set" + " " + this.sHostname + " " +
					"proximitypercent" + " " +
					String.valueOf(this.iProxPercent);
			}
		}

		// Set up the proportions for this sitename
		if ((50 != this.iCpuLoadProp) || (50 != this.iMemLoadProp))
		{
			// Setup in a explicit string
			fragment += "\n\n" + controlString + " " + "sitename" + " " +
				"set" + " " + this.sHostname + " " +
				"proportions" + " " +
				this.iCpuLoadProp + " " +
				this.iMemLoadProp + " " +
				this.iPortSpecificProp + " " +
				this.iSystemProp;
		}

		// Add the system metrics
		if (!this.myMetrics.isEmpty())
		{
			// We have metrics, add them
			fragment += this.myMetrics.MakeScript(sHostname);
		}

		// For each of the servers we are paying attention to
		Enumeration EN1 = this.myServerSet.elements();

		// Temp storage for the server information
		CFG_Server myServer;

		// Order matters when the script is replayed. Metrics come before servers because
		// InsertServer copies every site metric onto a new server. Rules come after servers
		// because rules hold server references.
		while (EN1.hasMoreElements())
		{
			myServer = (CFG_Server) EN1.nextElement();

			// Tell the server to auto define it's string
			fragment += myServer.MakeScript();
		}

		// For each of the rules we are paying attention to
		EN1 = this.myRuleSet.elements();

		// Temp storage for the rule information
		CFG_Rule myRule;

		while (EN1.hasMoreElements())
		{
			myRule = (CFG_Rule) EN1.nextElement();

			// Tell the rule to auto-define itself
			fragment += myRule.MakeScript();
		}

		// return the string
		return fragment;
	}

	/**
	 * Will be used to select which server to send back to the client, based on our
	 * knowledge of possibly having sent this DnsConnectionItem before or not.
	 *
     * here is a note.  if a client is known and we do a ping, we want to wait until
     * we get all of the ping's before we select a server.  during the time we wait
     * we don't want to return the 'last server' to this client, hence having
     * a time stampt would defeat the purpose.  We really want to do another round robin
     * and select a server.  The client will get an answer eventually.
     *
	 */
	public int chooseServerProximity(
		DNS_Connection dnsConnection, 
		CFG_ServerSet tempServerSet)
	{
		// The result to return to the caller.
		int result = 1;

		// Obtain a client IP Address
		int clientIp = dnsConnection.getCMNClientAddress().valueOf();
		HashSet myClientsServers = null;
		
		// Need the current date for timestamps
		Date sinceTime = new Date();

		// The level checks skip string concatenation on this per-request path unless level 4 or
		// higher is set.
		if (SRV_ConfigServer.Log.getLogLevel() >= 4)
		{
			SRV_ConfigServer.Log.write(4, 
				"chooseServerProximity:entry\n");
		}
			
		// Attempt to retrieve the client
		myClientsServers = _ClientCache.getClientsServers(clientIp,tempServerSet);

		// See what we got out of the cache
		if (null != myClientsServers)
		{
			// Hurrah, we cound find the client in the cache
			if (SRV_ConfigServer.Log.getLogLevel() >= 4)
			{
			    // getClient(clientIp) is called again on each use instead of being held in a
			    // local. All these calls expect the same entry that getClientsServers just found.
			    SRV_ConfigServer.Log.write(4, 
					"chooseServerProximity:client expiration = " + 
		            _ClientCache.getClient(clientIp).
						getClientCacheExpiration() + "\n");
			}
			
			if (SRV_ConfigServer.Log.getLogLevel() >= 4)
			{
		        SRV_ConfigServer.Log.write(4, 
					"chooseServerProximity:time = " + sinceTime.getTime() + "\n");
			}
			
			// Is the cache entry still valid?
			if (_ClientCache.getClient(clientIp).
				getClientCacheExpiration() > sinceTime.getTime())
			{
                // Counts servers whose proximity is still -1, meaning no answer has come back yet.
                int iNumUnanswered = 0;

				// Scan our list of the client's servers
				for (Object serverItem : myClientsServers)
				{
					// Get the PRX_Server item
					PRX_Server myServer = (PRX_Server) serverItem;
					if (SRV_ConfigServer.Log.getLogLevel() >= 4)
					{
		                SRV_ConfigServer.Log.write(4, 
							"chooseServerProximity:server =" + myServer.getServer() +
							"Proximity = " + myServer.getProximity() + "\n");
					}	
					
					// get the proximity value
					long curVal = myServer.getProximity();

					// Stop scanning on this proximity marker
					if (curVal == -256L)
					{
						// Returns at once, before the remaining servers are counted, so later
						// servers never affect a result of 2.
						return 2;
					}

					// No answer yet from this server
					if (curVal == -1L)
					{
						// A server still awaiting its first reply.
						iNumUnanswered++;
					}
				}

				// Has no server answered yet?
				if (iNumUnanswered == myClientsServers.size())
				{
					// This bad client must be removed from the list
					_ClientCache.deleteClient(clientIp);
					// This branch is also taken when the cached server set is empty, since then 0
					// == size(). The client is dropped, so the next request treats it as new.
					result = -1;
				}
				else	// chip away at the data we have received
				{
					 // Send out the normalized answer
					if (SRV_ConfigServer.Log.getLogLevel() >= 3)
					{
		                SRV_ConfigServer.Log.write(3, 
							"chooseServerProximity: Normalize for Client: " 
							+ dnsConnection.getCMNClientAddress().toString() + "\n");
					}
					// Near and far weights are split from iProxPercent. For example, 80 gives 0.2
					// and 0.8, and 50 gives 0.5 and 0.5. The float division keeps 50/100 from
					// truncating to 0. The random draw lies in 0..65535.
					PRX_Server myServer = new DNS_Normalizer(myClientsServers, 
						(100 - iProxPercent) / (float) 100,
						iProxPercent / (float) 100).chooseServer(
						randomProximity.nextInt(65536));
					
					// Was the server Found? null object exception trap
					if (null != myServer)
					{
						// Set the answer
						dnsConnection.setAnswer(myServer.getCIAaddress().toString());						
						// 0 tells chooseRightServer that an answer is set and can be recorded for
						// affinity.
						result=0;
					}
					else
					{
						// No server chosen
						result=-1;
					}
				}
			}
			else	// The cache entry has expired
			{
				// Renew the expiration of the client entry
				_ClientCache.getClient(clientIp).
					setClientCacheExpiration((getCacheExpiration() * 1000L) + sinceTime.getTime());
				// The expiration is moved forward but no server is chosen. Using 1000L keeps
				// cacheLife * 1000 in long arithmetic: for example, 1800 s becomes 1,800,000 ms
				// added to the current time, without int overflow.
				result=3;
			}
		}
		else		// Add this new client to the cache
		{
			// Add the client to the cache with its expiration time
			long tempTime = (getCacheExpiration() * 1000L) + sinceTime.getTime();

			if (SRV_ConfigServer.Log.getLogLevel() >= 4)
			{
		        SRV_ConfigServer.Log.write(4, 
					"chooseServerProximity:intial expiration = " + tempTime + "\n");
			}
		    // A first-time client only gets a cache entry here. The result 1 makes
		    // chooseRightServer hand the connection to the proximity manager.
		    _ClientCache.addClient(clientIp, tempTime);
			result=1;
		}
		// return the result
		return result;
	}

	//**** The following sets of constants are used in this class **********
	private static final int DEFAULTWEIGHTBOUND = 20;
	/**
	 * In seconds. MakeScript omits cachelife when it equals this value, so it must match the
	 * constructor default.
	 */
	private static final int DEFAULTCACHELIFE = 1800;
	/**
	 * The default gives equal near and far weights, 0.5 and 0.5, in the normalizer.
	 */
	private static final int DEFAULTPROXPERCENT = 50;
	/**
	 * Also the minimum accepted by setCacheLife. Changing it moves both the default TTL and that
	 * floor.
	 */
	private static final int DEFAULTTIMETOLIVE = 5;

    // The randomizer for proximity....
    private Random  randomProximity;

}
