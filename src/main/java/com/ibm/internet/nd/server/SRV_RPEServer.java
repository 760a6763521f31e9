package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/*=====================================================================*/
/*     S E R V E R S M - C ( S E R V E R )   C O M M A N D   H A N D L E R     */
/*=====================================================================*/

public class SRV_RPEServer
extends SRV_Server
implements CMN_Interface
{
	String COPYRIGHT = "(C) Copyright Example Networks 2001, All Rights Reserved.\n";

	/*=====================================================================*/
	/*               S M   S E R V E R   H A N D L E R   R O U T I N E     */
	/*=====================================================================*/

	/**
	 * DESCRIPTION:
	 *	Handle setting parameters of servers
	 * @param servers	The servers to update
	 * @param st		The unparsed server "set" paramters
	 * @param rspvec	The response for the client
	 * @param CMD		Command flag (not used)
	 * @return true if an error was found
	 */
	public static boolean handleServerSet (Vector servers, StringTokenizer st, RMI_ResponseVector rspvec, byte CMD)
	{
		// Each keyword/value pair is applied to every server in servers. A failure for one server
		// does not undo pairs already applied, and any failure makes the result true.
		CMNServer     my_server;

		boolean noservers         = false;

		String argument;       // Arguments given on the command line

		int  opCode          = -1;
		int  commandVal      = -1;

		String SERVER_SET_COMMANDS =
			"weight type router sticky collocated fixedweight returnaddress cookievalue advisorrequest advisorresponse";
	
		try {

			/*=================================================*/
			/*                S E T U P                        */
			/*=================================================*/


			if (!st.hasMoreTokens ())
			throw new NoSuchElementException();
			
			// An empty set command is thrown at once so it takes the MISSING_ARGUMENTS path below.
			while(st.hasMoreTokens()){
				// Parse the keyword/value pairs of the set command

				argument      = st.nextToken();
				// The value is read before the keyword is known, so an odd token count throws and
				// returns true.
				String argument2  = st.nextToken();

				opCode = CMN_Utilities.ParseArguments(argument, "address mapport");
				// For address and mapport the value is consumed and nothing else is done.
				if ((opCode == 0) || (opCode == 1)) continue;  // address or mapport


				// The case numbers follow SERVER_SET_COMMANDS: 0 weight, 5 fixedweight. Every
				// other listed word falls to the default case.
				commandVal = CMN_Utilities.ParseArguments(argument, SERVER_SET_COMMANDS);
				// Before entering the loop, check the commands that are server specific


				Enumeration en = servers.elements();
				while(en.hasMoreElements()){

					my_server = (CMNServer)en.nextElement();
					switch (commandVal) {

						// The switch runs once per server, so one bad keyword with three servers
						// adds three errors. continue here moves to the next server.
						case -2: { // Ambiguous server set command;
						rspvec.addError("AMBIGUOUS_SERVER_SET_COMMAND", argument);
						rspvec.addDebug("\n");
						noservers = true;
						continue;
					}

					case 0: { // Server Weight
					if (0 == my_server.setWeight(argument2)) {
						rspvec.addSuccess("VALID_SERVER_WEIGHT", my_server.getServerKey());
						// The warning is added only while the manager runs and the server's fixed
						// weight is 0.
						if ((SRV_ConfigServer.managerRunning) && (my_server.getFixedWeight()==0)) {
							rspvec.addSuccess("SERVER_WEIGHT_WILL_CHANGE");
							rspvec.addDebug("\n");
						}

					} else {
						rspvec.addError("INVALID_SERVER_WEIGHT");
						rspvec.addDebug("\n");
						noservers = true;
						continue;
					}

				}
				break;


				case 5: { // fixedWeight
				if (0 == my_server.setFixedWeight(argument2)) {
					rspvec.addSuccess("VALID_SERVER_FIXEDWEIGHT", my_server.getServerKey());
				} else {
					rspvec.addError("INVALID_SERVER_FIXEDWEIGHT");
					rspvec.addDebug("\n");
					noservers = true;
					continue;
				}
			}
			break;

		default: { // Invalid server set command;

		rspvec.addError("INVALID_SERVER_SET_COMMAND", argument);
		rspvec.addDebug("\n");
		noservers = true;
		continue;
		}
		}
			}
		}
		} catch(NoSuchElementException e) {
			// Pairs already applied before the missing value stay in effect.
			rspvec.addError("MISSING_ARGUMENTS");
			rspvec.addDebug("\n");
			return true;
		}

		return (noservers);
	} // End of handleServerSet


	/*==========================================================
	 *   Get command specific help
	 *==========================================================*/
	/**
	 * DESCRIPTION: return the help strings for the various
	 *  server commands
	 *
	 * INPUTS       : StringTokenizer
	 * OUTPUTS      : Vector of help strings
	 */
	//****** Start Method Header *****
	public static RMI_ResponseVector getHelpFor(StringTokenizer st, boolean showAll)
	//****** End Method Header *******
	{
		// The case numbers are positions in "add remove up down report set status". 99 matches no
		// case and lists every command.
		int                 tokenVal    = -1;
		RMI_ResponseVector      rmi_rc     = new RMI_ResponseVector();
		String              tok        = new String();

		if (showAll || (! st.hasMoreTokens()) )
			tokenVal = 99;              // put them all out
		else {
			try // first parse the command
			{
				tok = st.nextToken();
				tokenVal = CMN_Utilities.ParseArguments(tok, "add remove up down report set status");
			} catch(java.lang.ArrayIndexOutOfBoundsException e) {
				rmi_rc.addError("MISSING_ARGUMENTS");
			}
		}

		switch (tokenVal) {
			case 0 :   { // add
				rmi_rc.addInfo("HELP_SERVER_ADD");
				rmi_rc.addInfo("HELP_SERVER_ADD_FIXEDWT");
				break;
			}

			case 1 :  { // remove
				rmi_rc.addInfo("HELP_SERVER_REMOVE");
				break;
			}

			case 2 :      { // up
				rmi_rc.addInfo("HELP_SERVER_UP");
				break;
			}

			case 3 :    { // down
				rmi_rc.addInfo("HELP_SERVER_DOWN");
				break;
			}

			case 4 :  { // report
				rmi_rc.addInfo("HELP_SERVER_REPORT");
				break;
			}

			case 5 :     { // set
				rmi_rc.addInfo("HELP_SERVER_SET");
				rmi_rc.addInfo("HELP_SERVER_SET_FIXEDWT");
				break;
			}

			case 6 :  { // status
				rmi_rc.addInfo("HELP_SERVER_STATUS");
				break;
			}

			default:  {
				if (tokenVal == -2)
					rmi_rc.addError("AMBIGUOUS_SERVER_COMMAND", tok);
				else if (tokenVal == -1)
					rmi_rc.addError("INVALID_SERVER_COMMAND", tok);

				rmi_rc.addInfo("HELP_SERVER_HEADER");
				rmi_rc.addInfo("HELP_SERVER_ADD");
				rmi_rc.addInfo("HELP_SERVER_ADD_FIXEDWT");
				rmi_rc.addInfo("HELP_SERVER_DOWN");
				rmi_rc.addInfo("HELP_SERVER_REMOVE");
				rmi_rc.addInfo("HELP_SERVER_REPORT");
				rmi_rc.addInfo("HELP_SERVER_SET");
				rmi_rc.addInfo("HELP_SERVER_SET_FIXEDWT");
				rmi_rc.addInfo("HELP_SERVER_STATUS");
				rmi_rc.addInfo("HELP_SERVER_UP");
				break;
			}
		}
		return(rmi_rc);
	} // getHelpFor

}// class
