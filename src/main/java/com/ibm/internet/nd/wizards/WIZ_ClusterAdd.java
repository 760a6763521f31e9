/*
 * Handles callbacks from a SmartGuide wizard. go takes the first comma-separated token of
 * switchString as an action name, maps it to a numeric case and runs that case. Further tokens are
 * names of wizard variables whose values feed the action. Most actions build an administrative
 * command, send it through the shared static WIZ_Base, and pick the next page name from
 * getReturnType. State carries across calls in fields: openConnection creates the WIZ_Base,
 * connectToHost picks a host, checkComponent sets iWizard, and later actions reuse the cluster and
 * port stored earlier. Every action except openConnection then writes the last command and
 * response back to the dataset.
 */
package com.ibm.internet.nd.wizards;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.framework.FWK_NLS;
import com.ibm.internet.nd.gui.GUI_eNDRootNode;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import sguide.SmartGuideExit;
import sguide.SmartGuideWindow;
import sguide.XVariableInterface;
import sguide.XVariableSet;

/**
 * Instance fields persist between go calls, so cluster and port values carry from one wizard page
 * to the next only while the same instance is used.
 */
public class
	WIZ_ClusterAdd
		implements	SmartGuideExit
			,CMN_Interface
{
	String COPYRIGHT = "(C) Copyright Example Vendor 1998, All Rights Reserved.";

	/**
	 * Shared by all instances. openConnection creates it, and it is set to null when no keys are
	 * found or when connecting to a host fails. Actions that send commands or query hosts and
	 * servers need it non-null, so openConnection and a successful connectToHost must come first.
	 */
	public static WIZ_Base NDServerInterface;
	/**
	 * Page name returned to the wizard. It persists across calls, so exiting, which sets nothing,
	 * returns the previous call's value.
	 */
	private String returnString = "Entry to Dispatcher Wizard";
	/**
	 * sResult and sCommand also persist, so actions that send nothing still report the last
	 * command and response in CommandIssued and NDResponse.
	 */
	private String sResult = " ";
	private String sCommand = " ";
	/**
	 * Set only by clusterAdd and read later by getServerList.
	 */
	private String sClusterAddress = " ";
	private String sPortName = " ";
	/**
	 * Set by portAdd. getServerList parses it as the port number, so it must hold digits by then.
	 */
	private String sPortAddress = " ";
	private String sServer = " ";

	/**
	 * Reset to -1 on each call. A name that matches no action stays at -1 and falls to the default
	 * WizardError.
	 */
	private int WizardSwitch = -1;
	private String  NDServer;

	/**
	 * Used only by clusterAdd to clear ServerList.
	 */
	XVariableInterface editlist;
	private String sHost = "";

	// selectRule vars
	private String      sruleType         = "";
	private String      sruleName         = "";
	private String      saffinityType     = "";   //Sitename
	private String      sbeginRange       = "";
	private String      sendRange         = "";
	private String      spattern          = "";
	private String      skeyword          = "";
	private String      sselectedServers  = "";

	// Component start results
	private String      sManagerCheck     = "";
	private String      sExecutorCheck    = "";

	private String      sLocalHost        = "";
	/**
	 * Never reassigned, so ruleAdd writes the empty string into pattern and keyword.
	 */
	private String      sReset            = "";
	private boolean     bLocalSet         = false;
	/**
	 * Component chosen by checkComponent: 0 Dispatcher, 1 CBR, 2 ML, 3 SS. It stays 0 until then
	 * and changes the command forms of most actions.
	 */
	private int         iWizard;

	public String go(XVariableSet dataset,
			Hashtable a_table,
			String switchString)
	{
		// Each case consumes the remaining tokens in order, so their count and order must match
		// what that case reads; otherwise nextToken throws NoSuchElementException.
		StringTokenizer tokenizer = new StringTokenizer(switchString, ",");
		String nameString = tokenizer.nextToken();
		WizardSwitch = -1;

		if ("clusterAdd".equals(nameString))
			WizardSwitch = 1;

		if ("portAdd".equals(nameString))
			WizardSwitch = 2;

		if ("serverAdd".equals(nameString))
			WizardSwitch = 3;

		if ("advisorAdd".equals(nameString))
			WizardSwitch = 4;

		if ("serverDelete".equals(nameString))
			WizardSwitch = 5;

		if ("openConnection".equals(nameString))
			WizardSwitch = 6;

		if ("connectToHost".equals(nameString))
			WizardSwitch = 7;

		if ("getHostList".equals(nameString))
			WizardSwitch = 8;

		if ("checkComponent".equals(nameString))
			WizardSwitch = 9;

		if ("ruleAdd".equals(nameString))
			WizardSwitch = 10;

		if ("getLocalHost".equals(nameString))
			WizardSwitch = 12;

		if ("getServerList".equals(nameString))
			WizardSwitch = 13;

		if ("exiting".equals(nameString))
			WizardSwitch = 14;

		if ("setFontSize".equals(nameString))
			WizardSwitch = 15;

		if ("getOS".equals(nameString))
			WizardSwitch = 16;

		if ("getLocale".equals(nameString))
			WizardSwitch = 17;

		if ("setExtraBlank".equals(nameString))
			WizardSwitch = 18;

		if ("setProximity".equals(nameString))
			WizardSwitch = 19;

		switch (WizardSwitch)
		{

			case	1:	// Add New Cluster

				// Dispatcher and CBR start the executor and SS starts the name server. ML starts
				// neither, and every component then starts the manager.
				if (	iWizard == 0	||	iWizard == 1 )
					sExecutorCheck = NDServerInterface.wizStartExecutor();
				else
					if ( iWizard == 3 )
						sExecutorCheck = NDServerInterface.wizStartNameServer();

				sManagerCheck = NDServerInterface.wizStartManager();
				sClusterAddress =  dataset.variableValue(tokenizer.nextToken());

				// Example: a variable value of c1 gives "cluster add c1", or "sitename add c1" for
				// SS.
				if ( iWizard == 3 )
					sCommand = "sitename add " + sClusterAddress;
				else
					sCommand = "cluster add " + sClusterAddress;

				sResult = NDServerInterface.wizSendCommand(sCommand);

				// A return type of 0 marks failure. On success, portAddress is blanked.
				if (NDServerInterface.getReturnType() == 0)
					returnString = "ClusterError";
				else
				{
					dataset.addOrReplaceVariable("portAddress", " ");
					returnString = "ClusterSuccess";
				}

				// ServerList is cleared whether or not the add succeeded.
				editlist = dataset.lookup("ServerList");	/* clear ServerList */
				editlist.setValue("");
			break;

			case	2:	//Add new port for cluster

				// The second token names the variable holding the chosen list entry, which is
				// compared against the label variables.
				String sSelectedOption = dataset.variableValue(tokenizer.nextToken());

				if (!dataset.variableValue("sPort_Enter").equals(sSelectedOption))
				{
					// HTTP, Telnet and FTP use fixed ports and read no more tokens. POP3, IMAP,
					// portSelected and the Enter choice read a third token that holds the typed
					// port.
					if (dataset.variableValue("sPort_HTTP").equals(sSelectedOption))
					{
						sPortName = "HTTP";
						sPortAddress = "80";
					}
					else if (dataset.variableValue("sPort_Telnet").equals(sSelectedOption))
					{
						sPortName = "Telnet";
						sPortAddress = "23";
					}
					else if (dataset.variableValue("sPort_FTP").equals(sSelectedOption))
					{
						sPortName = "FTP";
						sPortAddress = "21";
					}
					else if (dataset.variableValue("sPort_POP3").equals(sSelectedOption))
					{
						sPortName = "POP3";
						sPortAddress = dataset.variableValue(tokenizer.nextToken());
					}
					else if (dataset.variableValue("sPort_IMAP").equals(sSelectedOption))
					{
						sPortName = "IMAP";
						sPortAddress = dataset.variableValue(tokenizer.nextToken());
					}
					else
						if (dataset.variableValue("portSelected").equals(sSelectedOption))
						{
							sPortName = "HTTP";
							sPortAddress = dataset.variableValue(tokenizer.nextToken());
						}
						else
						{
						    // A choice matching no label sends port 0.
						    sPortName = " ";
						    sPortAddress = "0";
						}
				}
				else
				{
					sPortAddress = dataset.variableValue(tokenizer.nextToken());
					sPortName = " ";
				}

				// Example: cluster c1 with the HTTP label gives "port add c1:80".
				sCommand = "port add " +
						dataset.variableValue("cluster").trim() +
						":" + sPortAddress.trim();

				// Only ML (iWizard 2) appends the protocol, as in "port add c1:110 protocol POP3".
				if( iWizard == 2 )
					sCommand = sCommand +
						" protocol " +
						sPortName;

				sResult = NDServerInterface.wizSendCommand(sCommand);

				if (NDServerInterface.getReturnType() == 0)
				{
					// port is stored on failure as well, but portName is stored only on success.
					dataset.addOrReplaceVariable("port", sPortAddress );
					returnString = "PortError";
				}
				else
				{
					dataset.addOrReplaceVariable("portName", sPortName );
					dataset.addOrReplaceVariable("port", sPortAddress );
					// FTP also adds data port 20. The page returned then depends only on that
					// second command.
					if ("FTP".equals(sPortName))
					{
						sCommand = "port add " +
							dataset.variableValue("cluster").trim()
							+ ":20";
						sResult = NDServerInterface.wizSendCommand(sCommand);
						if (NDServerInterface.getReturnType() == 0)
							returnString = "PortError";
						else
							returnString = "PortSuccess";
					}
					else
						returnString = "PortSuccess";
				}

			break;


			case	3:	//Add new server for cluster
				sServer = dataset.variableValue(tokenizer.nextToken());

				// SS servers attach to the site name alone. Other components use cluster:port, as
				// in "server add c1:80:s1".
				if( iWizard == 3 )
					sCommand = "server add " +
					dataset.variableValue("cluster").trim() +
					":" + sServer.trim();
				else
					sCommand = "server add " +
						dataset.variableValue("cluster").trim() +
						":" +
						dataset.variableValue("port").trim() + ":" + sServer.trim();

				sResult = NDServerInterface.wizSendCommand(sCommand);

				if (NDServerInterface.getReturnType() == 0)
				{
					// On failure, the ServerList selection is cleared and the typed server is kept
					// in server.
					dataset.addOrReplaceVariable("ServerList.server", "" );
					dataset.addOrReplaceVariable("server", sServer );
					returnString = "ServerError";
				}
				else
				{
					returnString = "server";
				}
			break;


			case	4:	// Add Advisor for cluster

				// For Dispatcher only, cluster configure is sent before the advisor choice, and
				// its result is not checked.
				if ( 0 == iWizard)
				{
					sCommand = "cluster configure " +
					dataset.variableValue("cluster").trim();
					sResult = NDServerInterface.wizSendCommand(sCommand);;
				}

				// The next token names the yes/no answer. A yes reads one more token for the
				// advisor name.
				if (dataset.variableValue("sWizard_Yes").equals(dataset.variableValue(tokenizer.nextToken())))
				{
					String advisorName = dataset.variableValue(tokenizer.nextToken());

					// the advisor for Caching Proxy is named ibmproxy
					if (advisorName.equals("Caching Proxy"))
					{
						advisorName = "ibmproxy";
					}

					// port is used untrimmed here, as in "advisor start ibmproxy c1:80".
					sCommand = "advisor start " + advisorName +
							" " +
							dataset.variableValue("cluster").trim() +
							":" +
							dataset.variableValue("port");

					sResult = NDServerInterface.wizSendCommand(sCommand);

					if (NDServerInterface.getReturnType() == 0)
						returnString = "AdvisorError";
					else
						returnString = "AdvisorSuccess";
				}
				else
				{
					// With no advisor, Dispatcher goes to ifconfignoadv and the other components
					// go to finish.
					if ( 0 == iWizard)
						returnString = "ifconfignoadv";
					else
						returnString = "finish";
				}
		    break;

			case	5:	//Delete server for cluster-port

				// Removal always uses cluster:port:server, SS included.
				sServer = dataset.variableValue(tokenizer.nextToken());
				sCommand = "server remove " +
								dataset.variableValue("cluster").trim() + ":" +
				dataset.variableValue("port").trim() + ":" + sServer.trim();
				sResult = NDServerInterface.wizSendCommand(sCommand);

				if (NDServerInterface.getReturnType() == 0)
					returnString = "ServerRemoveError";
				else
					returnString = "server";
			break;


			case	6:	// Open connection and look up available hosts
				// Replaces any earlier WIZ_Base. getHosts returning 1 means hosts were found, -1
				// means no keys, and any other value is treated as an error.
				NDServerInterface = new WIZ_Base(iWizard);
				switch (NDServerInterface.getHosts())
				{
					case 1:
						returnString = "selecthost";
						sResult = " ";
						break;

					case -1:
						returnString = "nokeys";
						sResult = FWK_NLS.get("admin", "GUI_ERROR_NO_KEYS_AVAILABLE");
						// Newlines in the localized message become spaces.
						sResult = sResult.replace('\n', ' ');
						NDServerInterface = null;
						break;

					default:
						returnString = "WizardError";
						break;
				}
				// Writes its outputs itself and returns early, skipping the shared write-back.
				// sCommand is whatever the previous action left.
				dataset.addOrReplaceVariable("CommandIssued", sCommand);
				dataset.addOrReplaceVariable("NDResponse", sResult);
				return returnString;           // Need to quit here!!


			case 7: // Connect to Specific Host
				sHost = dataset.variableValue(tokenizer.nextToken());
				sResult = NDServerInterface.connectToServer(sHost);

				// connectToServer signals success with a single space. Any other text is an error
				// and drops the interface, so openConnection must run again.
				if (" ".equals(sResult) )
					returnString = "cluster";
				else
				{
					NDServerInterface = null;
					returnString = "ServerStart";
				}
  			break;

			case 8: // Return a list of hosts to choose from
				// The host string itself is returned instead of a page name.
				returnString = NDServerInterface.getHostString();
			break;


			case 9: // Component to configure is selected

				// The token is trimmed before matching. An unknown name is stored in problem and
				// leads to the problem page.
				String wizardComponent = dataset.variableValue(tokenizer.nextToken()).trim();

				if ("Dispatcher".equals(wizardComponent))
				{
					System.out.println("Starting Dispatcher wizard");
					iWizard =0;
					returnString = "expectation";
				}
				else if("CBR".equals(wizardComponent))
				{
					System.out.println("Starting Content Based Routing wizard");
					iWizard =1;
					returnString = "whattoexpect";
				}
				else if("ML".equals(wizardComponent))
				{
					System.out.println("Starting Mailbox Locator wizard");
					iWizard =2;
					returnString = "whattoexpect";
				}
				else if("SS".equals(wizardComponent))
				{
					System.out.println("Starting Site Selector wizard");
					iWizard =3;
					returnString = "whattoexpect";
				}
				else
				{
					System.out.println("Starting unrecognized wizard " + wizardComponent);
					dataset.addOrReplaceVariable("problem",wizardComponent);
					returnString = "problem";
				}
  			break;

			case 10: // Add new rule for cluster-port

				sruleType = dataset.variableValue(tokenizer.nextToken()); //    Type of Rule

				// Type labels map to command keywords, and any unmatched type becomes port.
				if (dataset.variableValue("Clientip").equals(sruleType))
					sruleType = "ip";
				else if (dataset.variableValue("Timeofday").equals(sruleType))
					sruleType = "time";
				else if (dataset.variableValue("Connpersec").equals(sruleType))
					sruleType = "connection";
				else if (dataset.variableValue("Activeconn").equals(sruleType))
					sruleType = "active";
				else if (dataset.variableValue("Content").equals(sruleType))
					sruleType = "content";
				else if (dataset.variableValue("Alwaystrue").equals(sruleType))
					sruleType = "true";
				else if (dataset.variableValue("Typeofservice").equals(sruleType))
					sruleType = "service";
				else if (dataset.variableValue("MetricAll").equals(sruleType))
					sruleType = "metricall";
				else if (dataset.variableValue("MetricAverage").equals(sruleType))
					sruleType = "metricavg";
				else
					sruleType = "port";

				sruleName = dataset.variableValue(tokenizer.nextToken()); //    Name of Rule

				// SS reads an extra affinity token. CPULoad or MEMLoad replaces the rule name;
				// otherwise the typed name is kept.
				if( iWizard == 3 )
				{
					saffinityType = dataset.variableValue(tokenizer.nextToken());
					if (dataset.variableValue("CPULoad").equals(saffinityType.trim()))
						sruleName = "cpuload";
					else if (dataset.variableValue("MEMLoad").equals(saffinityType.trim()))
						sruleName = "memload";
				}

				// Tokens after the name, in order: begin range, end range, pattern, keyword, then
				// selected servers.
				sbeginRange = dataset.variableValue(tokenizer.nextToken());
				sendRange = dataset.variableValue(tokenizer.nextToken());
				spattern = dataset.variableValue(tokenizer.nextToken());
				skeyword = dataset.variableValue(tokenizer.nextToken());

				boolean noPattern = false;
				boolean noKeyword = false;

				// Blank means exactly the empty string or a single space.
				if (("".equals(spattern)) || (" ".equals(spattern)))
					noPattern = true;

				if (("".equals(skeyword)) || (" ".equals(skeyword)))
					noKeyword = true;

				// The pattern gets a keyword prefix only when both pattern and keyword are given.
				// A pattern without a keyword is sent as typed.
				if (noPattern == false && noKeyword == false)
				{
					// A keyword that matches none of these labels becomes "Host=". Example:
					// keyword matching "uri" and pattern "/index.html" gives "path=/index.html".
					if (dataset.variableValue("method").equals(skeyword.trim()))
						skeyword = "Method=";
					else if (dataset.variableValue("uri").equals(skeyword.trim()))
						skeyword = "path=";
					else if (dataset.variableValue("version").equals(skeyword.trim()))
						skeyword = "Version=";
					else
						skeyword = "Host=";

					spattern = skeyword.trim()+spattern.trim();
				}

				sselectedServers = dataset.variableValue(tokenizer.nextToken());

				// SS rules have no port part.
				if( iWizard == 3 )
					sCommand = "rule add " +dataset.variableValue("cluster").trim() +
					":" + sruleName.trim() +
					" type " + sruleType.trim();
				else
					sCommand = "rule add " +
						dataset.variableValue("cluster").trim() +
						":" + dataset.variableValue("port").trim() +
						":" + sruleName.trim() + " type " +
						sruleType.trim();


				// A pattern excludes ranges. Without one, any type but true adds beginrange and
				// endrange, each only when it is not blank. Example: type time, name r1, range 8
				// to 17 on c1 port 80 gives "rule add c1:80:r1 type time beginrange 8 endrange
				// 17".
				if (noPattern == false)
					sCommand = sCommand + " pattern " + spattern.trim();
				else
					if (!"true".equals(sruleType.trim()))
					{
						noPattern = false;
						if (("".equals(sbeginRange)) || (" ".equals(sbeginRange)))
							noPattern = true;
						if (noPattern == false)
							sCommand = sCommand + " beginrange " + sbeginRange.trim();

						noPattern = false;
						if (("".equals(sendRange)) || (" ".equals(sendRange)))
							noPattern = true;
						if (noPattern == false)
							sCommand = sCommand + " endrange " + sendRange.trim();
				   	}

				// Servers are attached only after the rule is added. The success page then depends
				// on the useserver result.
				sResult = NDServerInterface.wizSendCommand(sCommand);

				if (NDServerInterface.getReturnType() == 0)
					returnString = "RuleError";
				else
				{


					if( iWizard == 3 )
						sCommand = "rule useserver " + dataset.variableValue("cluster").trim() +
					":" + sruleName.trim() + " " + sselectedServers.trim();
				else
					sCommand = "rule useserver " +
						dataset.variableValue("cluster").trim() + ":" +
						dataset.variableValue("port").trim() + ":" +
						sruleName.trim() + " " + sselectedServers.trim();


					sResult = NDServerInterface.wizSendCommand(sCommand);

					// The inputs are cleared only after the rule add succeeds, whatever useserver
					// returns.
					dataset.addOrReplaceVariable("pattern", sReset);
					dataset.addOrReplaceVariable("keyword", sReset);
					dataset.removeVariable("serverchoice");

					if (NDServerInterface.getReturnType() == 0)
						returnString = "RuleError";
					else
						returnString = "RuleSuccess";
				}
			break;


			case 12: 	// Return localhost name for display in text field
				try
				{
					// If the lookup fails, cluster gets the empty string.
					sLocalHost = InetAddress.getLocalHost().getHostName();
				}
				catch (UnknownHostException e)
				{
					sLocalHost = "";
				}
				dataset.addOrReplaceVariable("cluster", sLocalHost);
				returnString = "cluster";
			break;

			case 13: //Get servers for a cluster
				int portNum = 0;

				// SS lists servers by site name. The other components parse the stored port, so
				// "80" becomes 80.
				if( iWizard == 3 )
				{
					returnString = NDServerInterface.getServers(sClusterAddress);
					break;
				}

				portNum = Integer.parseInt(sPortAddress);
				returnString = NDServerInterface.getPortServers(sClusterAddress, portNum);
				break;


			case 14: //Clean up

				// Removes ndRoot from the table and clears its wizard-running flag. returnString
				// is left unchanged.
				if (a_table.containsKey("ndRoot"))
				{
					GUI_eNDRootNode node = (GUI_eNDRootNode) a_table.remove("ndRoot");
					if (!node.equals(null))
					{
						node.setWizardRunning(false);
					}
				}
			break;

			case 15: //Set font size by locale and OS

				// The default is 14. Windows with zh_TW gives 16. Korean gives 12 on Windows, 15
				// on AIX, and on Solaris or SunOS 16 if os.version starts with 8, otherwise 15.
				// Example: ko_KR on AIX returns "15".
				int fontSize = 14;
				returnString = "14";
				String sOS = System.getProperty("os.name");
				String sLocale = Locale.getDefault().toString();

				if (sLocale.startsWith("zh_TW"))
				{
					if (sOS.startsWith("Win"))
					{
						fontSize = 16;
						returnString = "16";
					}
				}
				else
					if (sLocale.startsWith("ko"))
					{
						if (sOS.startsWith("Win"))
						{
							fontSize = 12;
							returnString = "12";
						}
						else
							if (sOS.startsWith("AIX"))
							{
								fontSize = 15;
								returnString = "15";
							}
							else
								if ((sOS.startsWith("Sol")) || (sOS.startsWith("Sun")))
								{
									String sVersion = System.getProperty("os.version");
									if (sVersion.startsWith("8"))
									{
										fontSize = 16;
										returnString = "16";
									}
									else
									{
										fontSize = 15;
										returnString = "15";
									}
								}
					}

				// Requires a SmartGuideWindow under sg-smartguide, which receives the same size
				// that is returned as text.
				SmartGuideWindow tmpWin = (SmartGuideWindow) a_table.get("sg-smartguide");
				tmpWin.setTextSize(fontSize);
			break;

			case 16: //Return OS type

				// The os.name value is returned as it is.
				String sOSType = System.getProperty("os.name");
				returnString = sOSType;
			break;

			case 17: //Return java locale

				// Returns Locale.toString of the default locale, such as ko_KR.
				String sLocaleType = Locale.getDefault().toString();
				returnString = sLocaleType;
			break;

			case 18: //Return extra blanks for Korean locale on AIX
				String sLocaleID = Locale.getDefault().toString();
				String sExtra = "";
				// Only a Korean locale on AIX gets the extra string. Every other case returns the
				// empty string.
				if (sLocaleID.startsWith("ko"))
				{
					String sOSName = System.getProperty("os.name");
					if( sOSName.startsWith( "AIX" ))
					{
						sExtra = "&rbl.&rbl.&rbl.";
						returnString = sExtra;
					}
					else
						returnString = sExtra;
				}
				else
					returnString = sExtra;
			break;


			case	19:	// Set Network Proximity
				// Turns network proximity on for the site name held in cluster.
				sCommand = "sitename set " + dataset.variableValue("cluster").trim() +
				" networkproximity yes";
				sResult = NDServerInterface.wizSendCommand(sCommand);
				if( NDServerInterface.getReturnType() == 0 )
					returnString = "networkproximityfailure";
				else
					returnString = "networkproximitysuccess";
			break;

            default:
                returnString = "WizardError";
            break;
        }

        // Writes the shared outputs after every case except openConnection, which returned
        // earlier.
        dataset.addOrReplaceVariable("CommandIssued", sCommand);
        dataset.addOrReplaceVariable("NDResponse", sResult);

		return returnString;
	}




}
