/*
 * Parses and runs one advisor subcommand and returns every outcome as an RMI_ResponseVector of
 * errors, successes, info and help lines. handle first checks that the manager and executor are
 * running. It then matches the subcommand against a fixed word list. For every subcommand except
 * list it reads an advisor name and a cluster:port or bare port token, and checks them against the
 * executor's cluster table, or in SSR mode takes a site name. Most subcommands then act on the
 * running advisor's ADV_Base taken from the shared advisor table. start and stop go through
 * SRV_ConfigServer instead, and a successful start may rewrite cluster or site proportions.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.advisors.ADV_Base;
import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.manager.MGR_PropInterface;
import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Stateless command handler: all work happens in the static handle method, which reads and changes
 * shared state held in SRV_ConfigServer.
 */
public class SRV_Advisor implements   CMN_Interface
{

    String COPYRIGHT = "(C) Copyright Example Corp. 1997, All Rights Reserved.\n";

    /**
     * Expected token order is the subcommand, then (except for list) the advisor name, the
     * cluster:port or bare port, then any value the subcommand needs. Each early failure returns
     * the vector holding one error, sometimes followed by help text.
     */
    public static RMI_ResponseVector handle (StringTokenizer command )
    {
       	RMI_ResponseVector  rvReturn      	  = new RMI_ResponseVector();
    	StringTokenizer     stArgs            = null;
    	ADV_Base            abAdvisor         = null;
    	// Ends as the key used to find or start the advisor: "*:port" when only a port was given,
    	// address:port for a known cluster, or sitename:port in SSR mode.
    	String              sClusterPort      = new String();
    	String              sCluster          = new String();
    	String              sInfo             = new String();
        int                 iTemp             = 0;
		String              sName             = new String("");
        // True only when the token held a bare port; it later makes the proportion rebalance after
        // start visit every cluster or site instead of only the one named.
        boolean             bAllClusterPort   = false;

        // The manager check comes before any token is read, so even an empty command gets
        // MANAGER_NOT_STARTED rather than usage help.
        if ( SRV_ConfigServer.managerRunning == false ) {
            rvReturn.addError ("MANAGER_NOT_STARTED");
            return ( rvReturn );
        }

        // Missing tokens surface as exceptions and are reported below.
        try {

            if (!command.hasMoreTokens())
            {
		        rvReturn.addError ("MISSING_ARGUMENTS");
                RMI_ResponseVector rvHelp = SRV_Help.advisor_help (command, true);
                rvReturn.addVector (rvHelp);
        		return ( rvReturn );
            }

        	// The executor check comes after the empty-command check, so a bare command with the
        	// executor down still gets the usage help.
        	if ( SRV_ConfigServer.isEngineRunning()== false )
	    	{
	    		rvReturn.addError ("EXECUTOR_NOT_RUNNING");
	    		return ( rvReturn );
	    	}


        	/* get the subcommand in question */
        	String sCommand = command.nextToken();
        	SRV_ConfigServer.Log.write(3, "SRV_Advisor: Command is "+sCommand+"\n");

            /* break the string in to tokens */
    		stArgs = new StringTokenizer(sCommand, " ");

            // Figure out what the command is
            String sValidCommands = "interval list loglevel logsize report save start status stop timeout version connecttimeout receivetimeout";
            // The matched index is the word's position in sValidCommands, which is what the switch
            // cases use (interval 0, list 1, start 6, stop 8, receivetimeout 12). -2 and -1 are
            // reported here as ambiguous and invalid before any further token is read.
            int iChoice = CMN_Utilities.ParseArguments(sCommand, sValidCommands );
            if (iChoice == -2 )
            {
            	rvReturn.addError ("AMBIGUOUS_ADVISOR_COMMAND", sCommand);
            	RMI_ResponseVector rvHelp = SRV_Help.advisor_help (stArgs, false);
            	rvReturn.addVector (rvHelp);
            	return ( rvReturn );
            }
            if (iChoice == -1 )
            {
            	rvReturn.addError ("INVALID_ADVISOR_COMMAND", sCommand);
            	RMI_ResponseVector rvHelp = SRV_Help.advisor_help (stArgs, false);
            	rvReturn.addVector (rvHelp);
            	return ( rvReturn );
            }

            // We now have a valid command
            // The list command (1) does not have any other arguments
            if ( iChoice != 1 )
            {
                if (!command.hasMoreTokens())
                {
        			rvReturn.addError ("MISSING_ARGUMENTS");
                    RMI_ResponseVector rvHelp = SRV_Help.advisor_help (stArgs, false);
                    rvReturn.addVector (rvHelp);
                    return ( rvReturn );
                }


                // Read the advisor name and the cluster port
    			sName        = command.nextToken().toLowerCase();
                    SRV_ConfigServer.Log.write(3, "SRV_Advisor: Advisor name is "+sName+"\n");

                if ( !command.hasMoreTokens() )
                {
                    rvReturn.addError ("MISSING_ARGUMENTS");
                    RMI_ResponseVector rvHelp = SRV_Help.advisor_help (stArgs, false);
                    rvReturn.addVector (rvHelp);
                    return ( rvReturn );
                }


                // If they ask for Reach, do not allow it
                if ( sName.equals("Reach".toLowerCase())) {
                    rvReturn.addError ("ERROR_UNKNOWN_ADVISOR");
                    return (rvReturn);
                }


                // If they ask for Ssl2Http outside WTE mode, do not allow it
                if ( sName.equals("Ssl2Http".toLowerCase()) && !SRV_ConfigServer.modeWTE()) {
                    rvReturn.addError ("ERROR_UNKNOWN_ADVISOR");
                    return (rvReturn);
                }


                String sClusterPortTmp = command.nextToken();

                SRV_ConfigServer.Log.write(3, "SRV_Advisor: ClusterPort requested is "+sClusterPortTmp+"\n");

                StringTokenizer st = new StringTokenizer(sClusterPortTmp, ":");

                String sPort = "";
                if (st.countTokens() == 1)
                {
                    sPort = st.nextToken();
                    iTemp = CMN_Utilities.StringToInt (sPort);
                    // Example: "80" becomes "*:80". Port validity is checked only later, after
                    // both branches.
                    sClusterPort = "*"+":"+iTemp;
                    bAllClusterPort   = true;
                }
                else
                {
                    String sPn = "";
                    bAllClusterPort  = false;

                    // Outside SSR mode the cluster part is resolved to a host address, and the
                    // port is checked against that cluster's port table using the port text as
                    // typed, not the parsed number.
                    if (!SRV_ConfigServer.modeSSR() ) {

                        try {
                            sCluster = CMN_AddressTable.getHostAddress (st.nextToken());
                        } catch ( UnknownHostException iff ) {
                            rvReturn.addError ("INVALID_CLUSTER_ADDRESS");
                            return ( rvReturn );
                        }
                        sPn = st.nextToken();
                        iTemp = CMN_Utilities.StringToInt (sPn);
                        sPort   = sPn;


                        if (SRV_ConfigServer.TheExecutor.ClusterTable.containsKey( sCluster )) {
                            if (!(((CMNCluster) SRV_ConfigServer.TheExecutor.ClusterTable.get(sCluster)).PortTable.containsKey( sPort ))) {
                                rvReturn.addError ("INVALID_PORT_NUMBER");
                                return ( rvReturn );
                            }
                            CMN_IpAddr ipCn = new CMN_IpAddr (sCluster);
                            // The key is rebuilt from the CMN_IpAddr form of the address and the
                            // parsed port, not from the text the user typed.
                            sClusterPort = ipCn.toString () + ":" + iTemp;
                            SRV_ConfigServer.Log.write(3, "SRV_Advisor: Working ClusterPort is "+sClusterPort+"\n");
                        } else if(iChoice != 8) {
                			rvReturn.addError ("UNKNOWN_CLUSTER_ADDRESS");
                			return ( rvReturn );
                        } else {
                            // An unknown cluster is still accepted for stop
                            sClusterPort = sCluster+":"+sPort;
                        }
                    } else {
                        // SSR mode means we expect the sitename, not an IP addr
                        sCluster = st.nextToken();
                        // In SSR mode no site lookup happens here. Only start checks the site,
                        // further down.
                        sPn = st.nextToken();
                        iTemp = CMN_Utilities.StringToInt (sPn);
                        sClusterPort = sCluster+":"+iTemp;
                        sPort = sPn;
                    }
                }

                // -6 is the value StringToInt returns for an invalid number
                if (iTemp == -6 || iTemp < 0)
                {
                    rvReturn.addError ( "INVALID_PORT_NUM", sPort );
                    return ( rvReturn );
                }

                // start and stop skip the lookup because they go through SRV_ConfigServer. Every
                // other subcommand except list leaves here with abAdvisor set, and the switch uses
                // it without a null check.
                if ((iChoice != 6) && (iChoice != 8)) {
                    // These are the commands that require running advisors to work...

                    SRV_ConfigServer.Log.write(3, "SRV_Advisor: Checking AdvisorTE for "+sName+" and "+sClusterPort+"\n");
    				// The lookup uses the lowercase name and sClusterPort exactly as built above.
    				SRV_AdvisorTE teAdv = SRV_ConfigServer.TheAdvisorTable.findAdvisor ( sName, sClusterPort );
    				if (teAdv == null)
    				{
                    	// Advisor is not running
                    	rvReturn.addError ("ADVISOR_NOT_RUNNING", sName);
                    	return ( rvReturn );
    				}
                    SRV_ConfigServer.Log.write(3, "SRV_Advisor: AdvisorTE is null\n");

                    abAdvisor = teAdv.getADV_Base ();
                }

            }

        	switch ( iChoice )
    		{
        		case 0:		// interval
                    // The value token is read only here, so "interval" with a name and port but no
                    // value throws NoSuchElementException and ends in the MISSING_ARGUMENTS
                    // handler at the bottom.
                    iTemp = CMN_Utilities.StringToInt ( command.nextToken() );
                    if (iTemp == -6 || iTemp == 0) {
                        rvReturn.addError ( "INVALID_ADVISOR_INTERVAL" );
                    } else {
        			    abAdvisor.setInterval(iTemp);
                        rvReturn.addSuccess("VALID_ADVISOR_INTERVAL", new Integer ( iTemp) );
                        // Each successful setter in this switch is followed by updateGUI with the
                        // advisor's update object of type 2, so the display tracks the new
                        // setting.
                        SRV_ConfigServer.updateGUI (abAdvisor.getUpdateObject(2));
                    }
        			break;
        		case 1:		// list
        			// list reads no further tokens, so any extra arguments are ignored.
        			RMI_ResponseVector result = SRV_ConfigServer.getAdvisorList();
        			rvReturn.addVector (result);
        			break;
        		case 11:	// connecttimeout
                    iTemp = CMN_Utilities.StringToInt ( command.nextToken() );
                    if (iTemp == -6 || iTemp <= 0) {
                        rvReturn.addError ( "INVALID_ADVISOR_CONNECT_TIMEOUT" );
                    } else {
        			    // The value is typed in seconds and stored in milliseconds: 5 becomes
        			    // 5000.
        			    abAdvisor.setTimeoutConnectMs(iTemp * 1000);
                        SRV_ConfigServer.updateGUI (abAdvisor.getUpdateObject(2));
                        rvReturn.addSuccess("VALID_ADVISOR_CONNECT_TIMEOUT", new Integer (iTemp));
                    }
                    break;
        		case 2:		// loglevel
                    iTemp = CMN_Utilities.StringToInt ( command.nextToken() );
                    // Values above 5 are rejected along with non-numeric input.
                    if (iTemp == -6 || iTemp > 5 ) {
                        rvReturn.addError ( "INVALID_ADVISOR_LOGLEVEL" );
                    } else {
        			    abAdvisor.setLogLevel(iTemp);
                        rvReturn.addSuccess("VALID_ADVISOR_LOGLEVEL", new Integer ( iTemp) );
                        SRV_ConfigServer.updateGUI (abAdvisor.getUpdateObject(2));
                    }
        			break;
        		case 3:		// logsize
                    {
                        String sTemp = command.nextToken();
                        iTemp = CMN_Utilities.StringToInt( sTemp );
                        // A result of 0 means the token matched "unlimited"; any other token must
                        // be a positive number.
                        if (CMN_Utilities.ParseArguments( sTemp, "unlimited")  != 0) {
                            if (iTemp == -6 || iTemp <= 0) {
                                rvReturn.addError( "INVALID_ADVISOR_LOGSIZE" );
                            } else {
                                // When setLogSize returns false the size was refused, and the
                                // reply carries the advisor's current log size instead.
                                if (abAdvisor.setLogSize(iTemp)){
                                    rvReturn.addSuccess("VALID_ADVISOR_LOGSIZE", new Integer (iTemp) );
                                    SRV_ConfigServer.updateGUI (abAdvisor.getUpdateObject(2));
                                } else {
                                    rvReturn.addError("TOO_SMALL_ADVISOR_LOGSIZE", new Integer(abAdvisor.getCurrentLogSize()));

                                }
                            }
                        } else {
                            // -1 is what is passed for an unlimited log size.
                            abAdvisor.setLogSize(-1);
                            rvReturn.addSuccess( "VALID_ADVISOR_LOGSIZE_UNLIMITED" );
                            SRV_ConfigServer.updateGUI (abAdvisor.getUpdateObject(2));
                        }
        			    break;
                    }
        		case 4:		// report
                    RMI_ResponseVector rv = abAdvisor.report();
                    rvReturn.addVector(rv);
        			break;
        		case 5:		// save
        			// The advisor's save text is passed back unchanged as an info line.
        			sInfo = abAdvisor.save ();

                    /* Pass the string back. */
                    rvReturn.addInfo ( sInfo );
        			break;
        		case 6:		// start
                    // Both stay empty when the optional tokens are absent, and a server port is
                    // read only after a device name.
                    String devName = "";
                    String sServerPort = "";

                    if (command.hasMoreTokens()) {

                        devName = command.nextToken();

                        if (command.hasMoreTokens()) {
                            sServerPort = command.nextToken();
                        }
                    }


                    if (SRV_ConfigServer.modeSSR()) {

                        // The first part of sClusterPort is "*" when only a port was given,
                        // otherwise the site name.
                        StringTokenizer stSiteCheck = new StringTokenizer(sClusterPort, ":");

                        String sSiteNameCheck =  stSiteCheck.nextToken();

                        if (sSiteNameCheck.equals("*")) {
                            // With "*", at least one site must be configured. A named site must
                            // exist and its getAdvisorPort must be -1. Each failure uses break,
                            // leaving the switch without starting anything.
                            if (SRV_ConfigServer.TheNameServer.SiteNameTable.isEmpty() == true) {
                                rvReturn.addError("SS_NOTHING_TO_ADVISE");
                                break;
                            }
                        } else {
                            CFG_SiteName sneNameCheck = SRV_ConfigServer.TheNameServer.selectSite(sSiteNameCheck);
                            if (null == sneNameCheck) {
                                rvReturn.addError("UNKNOWN_SITENAME");
                                break;
                            } else if (-1 != sneNameCheck.getAdvisorPort()) {
                                rvReturn.addError("ONLY_ADVISOR_ON_SITENAME", sneNameCheck.getName());
                                break;
                            }
                        }

                    }

                    // Now that the syntax of the advisor command is fixed up, attempt to start the
                    // advisor

                    if (sName.toLowerCase().equals("self") && (!SRV_ConfigServer.modeKND())) {
                        rvReturn.addError ("ADVISOR_NOT_STARTED", "self");
                        break;
                    }

                    // Results are added to rvReturn before the fProps scan, so the scan sees them.
                    // Earlier errors have already returned or left the switch, so at this point
                    // rvReturn holds only these results.
                    RMI_ResponseVector rvOfAdvisorResults = SRV_ConfigServer.startAdvisor(sName, sClusterPort, devName, sServerPort);
                    rvReturn.addVector( rvOfAdvisorResults);

                    // Rebalance the proportions only when no response has code 0
                    // and the advisor is not "self"
                    boolean fProps = true;

                    if (sName.toLowerCase().equals("self")) {
                        fProps = false;
                    } else {
                        Enumeration emErrors = rvReturn.elements();
                        while (emErrors.hasMoreElements()) {
                            RMI_Response rmErrorCode = (RMI_Response) emErrors.nextElement();
                            if (rmErrorCode.getCode () == 0) {
                                fProps = false;
                            }
                        }
                    }

                    // With a "*" cluster check all of them, otherwise only the one given
                    if (fProps) {

                        // Outside SSR mode the loop walks executor clusters; in SSR mode it walks
                        // site names. Both are handled through MGR_PropInterface.
                        Enumeration eClusters = null ;
                        MGR_PropInterface vaCluster = null;

                        if (SRV_ConfigServer.modeSSR() ==false) {
                            eClusters = SRV_ConfigServer.TheExecutor.ClusterTable.elements();
                        } else {
                            eClusters = SRV_ConfigServer.TheNameServer.SiteNameTable.elements();
                        }
                        while (eClusters.hasMoreElements()) {
                            vaCluster = (MGR_PropInterface) eClusters.nextElement ();

                            // When a cluster was named, only the entry whose address or site name
                            // equals sCluster is visited; outside SSR mode sCluster holds the
                            // resolved host address from above.
                            if (!bAllClusterPort) {
                                String sFirst = "";
                                if (SRV_ConfigServer.modeSSR() ==false) {
                                    sFirst = ((CMNCluster) vaCluster).getAddress();
                                } else {
                                    sFirst = ((CFG_SiteName) vaCluster).getName();
                                }

                                if (!sCluster.equals(sFirst)) {
                                    continue;
                                }
                            }

                            // so we have a cluster match...
                            if (sName.toLowerCase().equals("wlm") ) {

                                // For wlm only a zero fourth (system) proportion triggers a
                                // rewrite. The new string keeps the other three as percentages,
                                // lowers one of them by 1, and sets the fourth to 1.
                                if ( 0 == vaCluster.getSystemProp()) {
                                    // Re-balance: take one point from the largest proportion
                                    // to make room for the zero one

                                    String props = "";

                                    // Example: 0.50, 0.30, 0.20, 0. Column two (30) beats
                                    // port-specific (20) but not column one (50), so column one
                                    // drops and the result is 49, 30, 20, 1, each of the first
                                    // three passed through formatInt with width 3. If the rounded
                                    // inputs sum to 100, the result does too.
                                    if (vaCluster.getColumnTwoProp() > vaCluster.getPortSpecificProp())  {
                                        if (vaCluster.getColumnTwoProp() > vaCluster.getColumnOneProp()) {

                                            props =     CMN_Utilities.formatInt( Math.round(100 * vaCluster.getColumnOneProp() )    ,3) +" "
                                                    +   CMN_Utilities.formatInt( Math.round(100 * vaCluster.getColumnTwoProp() ) - 1,3) +" "
                                                    +   CMN_Utilities.formatInt( Math.round(100 * vaCluster.getPortSpecificProp() )  ,3) +" "
                                                    + "1";
                                        } else {
                                            props =     CMN_Utilities.formatInt( Math.round(100 * vaCluster.getColumnOneProp() ) - 1 ,3) +" "
                                                    +   CMN_Utilities.formatInt( Math.round(100 * vaCluster.getColumnTwoProp() )    ,3) +" "
                                                    +   CMN_Utilities.formatInt( Math.round(100 * vaCluster.getPortSpecificProp() )  ,3) +" "
                                                    + "1";
                                        }

                                    } else {
                                        if (vaCluster.getPortSpecificProp() > vaCluster.getColumnOneProp()) {

                                            props =     CMN_Utilities.formatInt( Math.round(100 * vaCluster.getColumnOneProp() )    ,3) +" "
                                                    +   CMN_Utilities.formatInt( Math.round(100 * vaCluster.getColumnTwoProp() )    ,3) +" "
                                                    +   CMN_Utilities.formatInt( Math.round(100 * vaCluster.getPortSpecificProp() ) - 1 ,3) +" "
                                                    + "1";

                                        } else {

                                            props =     CMN_Utilities.formatInt( Math.round(100 * vaCluster.getColumnOneProp() ) - 1 ,3) +" "
                                                    +   CMN_Utilities.formatInt( Math.round(100 * vaCluster.getColumnTwoProp() )    ,3) +" "
                                                    +   CMN_Utilities.formatInt( Math.round(100 * vaCluster.getPortSpecificProp() ) ,3) +" "
                                                    + "1";
                                        }

                                    }

                                    // setProportions also receives rvReturn; a success line naming
                                    // the cluster address or site name is added only when it
                                    // returns 0.
                                    int iReturn = vaCluster.setProportions( props, rvReturn );
                                    if ( iReturn == 0) {
                                        if (SRV_ConfigServer.modeSSR() ==false) {
                                            rvReturn.addSuccess( "VALID_CLUSTER_PROPORTIONS", props, ((CMNCluster) vaCluster).getAddress() );
                                        } else {
                                            rvReturn.addSuccess( "VALID_SITENAME_PROPORTIONS", props, ((CFG_SiteName) vaCluster).getName() );
                                        }

                                    }

                                }
                            } else {

                                // So now lets fix the proportions where numerically low...
                                if ( 0 == vaCluster.getPortSpecificProp() ) {
                                    // Re-balance: take one point from the largest proportion
                                    // to make room for the zero one

                                    String props = "";

                                    // For other advisors the check is on the third (port-specific)
                                    // proportion, and 1 goes into the third place. Example: 0.40,
                                    // 0.35, 0, 0.25. Column two (35) beats system (25) but not
                                    // column one (40), giving "39 35 1 25". These strings are
                                    // built without formatInt.
                                    if (vaCluster.getColumnTwoProp() > vaCluster.getSystemProp()) {
                                        if (vaCluster.getColumnTwoProp() > vaCluster.getColumnOneProp()) {
                                            props =     Math.round( 100 * vaCluster.getColumnOneProp() )      +  " "
                                                    +   (Math.round( 100 * vaCluster.getColumnTwoProp() ) - 1)+  " "
                                                    +   1                                                     + " "
                                                    +   Math.round( 100 * vaCluster.getSystemProp() );
                                        } else {
                                            props =     (Math.round( 100 * vaCluster.getColumnOneProp() ) - 1 )+ " "
                                                    +   Math.round(  100 *vaCluster.getColumnTwoProp() )      + " "
                                                    +   1                                                     + " "
                                                    +   Math.round( 100 * vaCluster.getSystemProp() );
                                        }

                                    } else {
                                        if (vaCluster.getSystemProp() > vaCluster.getColumnOneProp()) {

                                            props =     Math.round( 100 * vaCluster.getColumnOneProp() )    + " "
                                                    +   Math.round( 100 * vaCluster.getColumnTwoProp() )    + " "
                                                    +   1                                                   + " "
                                                    +   (Math.round( 100 * vaCluster.getSystemProp() ) - 1) ;

                                        } else {

                                            props =     (Math.round( 100 * vaCluster.getColumnOneProp() ) - 1)+ " "
                                                    +   Math.round( 100 * vaCluster.getColumnTwoProp() )      + " "
                                                    +   1                                                   + " "
                                                    +   Math.round( 100 * vaCluster.getSystemProp() );
                                        }

                                    }

                                    // As in the wlm branch, success is reported only when
                                    // setProportions returns 0.
                                    int iReturn = vaCluster.setProportions( props, rvReturn );
                                    if ( iReturn == 0) {
                                        if (SRV_ConfigServer.modeSSR() ==false) {
                                            rvReturn.addSuccess( "VALID_CLUSTER_PROPORTIONS", props, ((CMNCluster) vaCluster).getAddress() );
                                        } else {
                                            rvReturn.addSuccess( "VALID_SITENAME_PROPORTIONS", props, ((CFG_SiteName) vaCluster).getName() );
                                        }

                                    }

                                }
                            }

                            // Each visited cluster or site is refreshed on the GUI, even when its
                            // proportions needed no rewrite.
                            SRV_ConfigServer.updateGUI (vaCluster.getUpdateObject(2));
                        }

                        // The manager's display is refreshed once, after all clusters or sites
                        // have been visited.
                        SRV_ConfigServer.updateGUI (SRV_ConfigServer.manager.getUpdateObject(2));
                    }

        			break;
        		case 7:		// status
                    RMI_ResponseVector rvStatus = abAdvisor.status();
                    rvReturn.addVector(rvStatus);
        			break;
        		case 8:		// stop

                    // For an unknown cluster, sClusterPort here is the resolved address and the
                    // typed port, since the stop branch above keeps it unchecked.
                    RMI_ResponseVector rvStopOfAdvisorResults = SRV_ConfigServer.stopAdvisor(sName, sClusterPort );
                    rvReturn.addVector( rvStopOfAdvisorResults );

        			break;
        		case 9:		// timeout
                    {
                        String sTemp = command.nextToken();
                        iTemp = CMN_Utilities.StringToInt( sTemp );
                        // "unlimited" is sent as a timeout of 0, which
                        // SRV_AdvisorTE.getResponseVector shows as an unlimited entry because it
                        // treats values of zero or less that way.
                        if (CMN_Utilities.ParseArguments( sTemp, "unlimited")  != 0) {
                            if (iTemp == -6 || iTemp <= 0) {
                                rvReturn.addError ("INVALID_ADVISOR_TIMEOUT");
                            } else {
                                // A success line is added only when setAdvisorTimeOut returns 0;
                                // otherwise this method adds nothing for the request.
                                if (SRV_ConfigServer.setAdvisorTimeOut(sName, sClusterPort, iTemp ) ==0) {
                                    rvReturn.addSuccess( "VALID_ADVISOR_TIMEOUT", new Integer(iTemp) );
                                }
                            }
                        } else {
                                SRV_ConfigServer.setAdvisorTimeOut(sName, sClusterPort, 0 );
                                rvReturn.addSuccess( "VALID_ADVISOR_TIMEOUT", "unlimited");

                        }
        			    break;
                    }
        		case 10:	// version
                    // The version text goes back as a debug response, not as info.
                    String sRawVersion = abAdvisor.getVersion();


                    rvReturn.addDebug(sRawVersion);
        			break;
        		case 12:	// receivetimeout
                    iTemp = CMN_Utilities.StringToInt ( command.nextToken() );
                    if (iTemp == -6 || iTemp <= 0) {
                        rvReturn.addError ( "INVALID_ADVISOR_RECEIVE_TIMEOUT" );
                    } else {
        			    // Seconds are converted to milliseconds, as for connecttimeout.
        			    abAdvisor.setTimeoutReceiveMs(iTemp * 1000);
                        SRV_ConfigServer.updateGUI (abAdvisor.getUpdateObject(2));
                        rvReturn.addSuccess("VALID_ADVISOR_RECEIVE_TIMEOUT", new Integer (iTemp));
                    }
                    break;
        		case -2:
                	rvReturn.addError ("AMBIGUOUS_ADVISOR_COMMAND", sCommand);
                	RMI_ResponseVector rvHelpA = SRV_Help.advisor_help (command, true);
                	rvReturn.addVector (rvHelpA);
        			break;

        		case -1:
        		default:
                	rvReturn.addError ("INVALID_ADVISOR_COMMAND", sCommand);
                	RMI_ResponseVector rvHelp = SRV_Help.advisor_help (command, true);
                	rvReturn.addVector (rvHelp);
    			break;
    		}

        } catch ( ArrayIndexOutOfBoundsException ex ) {
        	  // Token exhaustion anywhere in handle ends here. NoSuchElementException adds USAGE
        	  // and help for the subcommand, while ArrayIndexOutOfBoundsException adds only
        	  // MISSING_ARGUMENTS.
        	  rvReturn.addError ("MISSING_ARGUMENTS");
        } catch ( NoSuchElementException ex2 ) {
        	  rvReturn.addError ("MISSING_ARGUMENTS");
              rvReturn.addInfo ("USAGE");
              RMI_ResponseVector rvHelp = SRV_Help.advisor_help (stArgs, false);
              rvReturn.addVector (rvHelp);
        }

        return ( rvReturn );
    }

}
