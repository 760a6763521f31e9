/*
 * Handles the port commands for the remote packet engine. A "cluster:port" token picks the
 * targets, and each side may be ":" for all entries or a "+"-separated list. handle parses the
 * command word, splits that token, and for add and set first checks the keyword/value pairs. It
 * then resolves each cluster through the executor and visits each of the cluster's chosen ports.
 * For every valid port, one shared CMNPort is filled with the port's values and passed to the
 * cluster's insert, delete, update or status call. getHelpFor supplies the usage text that handle
 * appends when it rejects input.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.net.UnknownHostException;
import java.util.StringTokenizer;

/*=====================================================================*/
/*     S E R V E R   S M - C ( P O R T )   C O M M A N D   H A N D L E R     */
/*=====================================================================*/

public class SRV_RPEPort
  implements CMN_Interface
{
  String COPYRIGHT = "(C) Copyright Example Networks 1997, All Rights Reserved.\n";

/*=====================================================================*/
/*                  S M   P O R T   H A N D L E   R O U T I N E        */
/*=====================================================================*/
/*  DESCRIPTION                                                        */
/*     Handles the port commands for the remote packet engine          */
/*                                                                     */
/*  INPUTS     StringTokenizer                                         */
/*  OUTPUTS    rmi complex rc                                          */
/*                                                                     */
/*=====================================================================*/

//****** Start Method Header *****
public static RMI_ResponseVector handle(StringTokenizer st)
//****** End Method Header *******
{
   RMI_ResponseVector      rspvec  = new RMI_ResponseVector();
   String                  command = new String();
   String                  cmdStr  = new String();
   String                  AddrStr = new String();

   boolean found_port      = false;
   boolean noclusteradded  = true;
   boolean clusterFound    = false;

   // Flag bytes passed to CMNPort.UpdateAddress for every port. Only result_weight_byte can
   // change, to 1 after an accepted weightbound; all the others stay 0.
   byte poss_return_addr_byte = 0;
   byte ind_return_addr_byte  = 0;
   byte result_local_byte     = 0;
   byte request_remote_byte   = 0;
   byte result_weight_byte    = 0;
   byte sticky_type_byte      = 0;
   byte result_alt_byte       = 0;
   byte sticky_time_byte      = 0;
   byte result_proto_byte     = 0;
   byte header_asis_byte      = 0;

   String  PORT_SET_COMMANDS;

   // Only index 2, weightbound, has a case in the switch below; maxservers, staletimeout and
   // stickytime reach the default branch and are rejected.
   PORT_SET_COMMANDS = "maxservers staletimeout weightbound stickytime";

   try
   {
      if (! SRV_ConfigServer.executorRunning) {
         rspvec.addError("EXECUTOR_NOT_RUNNING");
         return (rspvec);
      }

      if (! st.hasMoreTokens() )
      {
         rspvec.addError("MISSING_ARGUMENTS");
         rspvec.addDebug("\n");
         rspvec.addVector(getHelpFor(st,true));
         return(rspvec);
      }

      command    = st.nextToken();
      // Command indexes used below: add 0, remove 1, status 2, report 3, set 4,
      // halfopenaddressreport 5, resethalfopenconnections 6.
      int commandVal = CMN_Utilities.ParseArguments(command,
            "add remove status report set halfopenaddressreport resethalfopenconnections");
      if (commandVal == -1)
      {
         rspvec.addError("INVALID_PORT_COMMAND", command);
         rspvec.addVector(getHelpFor(st,true));
         return(rspvec);
      }
      else
         if (commandVal == -2)
         {
            rspvec.addError("AMBIGUOUS_PORT_COMMAND", command);
            rspvec.addVector(getHelpFor(st,true));
            return(rspvec);
         }

      String                  tok     = new String();
      String                  clusterString, portString;
      StringTokenizer         tmp;

      // A missing target token makes nextToken throw NoSuchElementException, which is caught below
      // as MISSING_ARGUMENTS.
      tok = st.nextToken();      // get cluster:port string
      // Splitting examples: ":" keeps both sides as ":" (all), ":80" means all clusters and port
      // 80, "a:" means cluster a and all ports, and "a+b:80+443" gives "a+b" and "80+443". A token
      // with no colon makes the second nextToken throw NoSuchElementException.
      if (tok.equals(":"))
      {
         clusterString = ":";
         portString = ":";
      }
      else if (tok.startsWith(":"))       // first ":"
           {
              clusterString = ":";
              portString = tok.substring(1);
           }
      else if (tok.endsWith(":"))         // last ":"
           {
               clusterString = tok.substring(0, tok.length()-1);
               portString = ":";
           }
      else
      {
          tmp = new StringTokenizer(tok,":");
          clusterString = tmp.nextToken ();
          portString = tmp.nextToken ();
      }

      // add cannot take the all-ports form, because the ports to create must be named.
      if ((commandVal == 0) && (portString.equals(":")) ){     // add
         rspvec.addError("NO_PORTS_SPECIFIED");
         return (rspvec);
      }

      // A single port object is reused for every cluster and port; UpdateAddress below rewrites it
      // before each cluster call.
      CMNPort  port = new CMNPort();

      if ((commandVal == 0) || (commandVal == 4))              // add or set
      {
         // set needs at least one keyword/value pair; add may have none.
         if ((commandVal == 4) && (! st.hasMoreTokens()) )
         {
            rspvec.addError("INVALID_PORT_SET_COMMAND", command);
            return (rspvec);
         }

         int  status             = 0;
         boolean scriptUpdateReqd  = false;


         RMI_ResponseVector      rmiRspvecTmp  = new RMI_ResponseVector();
         String   subCommand     = new String();
         String   operand        = new String();
         int      cmdVal         = -1;
         while(st.hasMoreTokens())
         {
            subCommand = st.nextToken();
            // Pairs are read two tokens at a time, so a trailing keyword with no value throws
            // NoSuchElementException.
            operand    = st.nextToken();
            cmdVal = CMN_Utilities.ParseArguments(subCommand,PORT_SET_COMMANDS);

            switch (cmdVal)
            {
               case -2:
                    status = -1;    // ambiguous set command
                    rmiRspvecTmp.addError("AMBIGUOUS_PORT_SET_COMMAND", subCommand);
                    break;
               case 2:              // weightbound
                    // status takes the result of setWeightBound, so one accepted weightbound can
                    // reset it to 0 after a bad pair, but scriptUpdateReqd stays true once any
                    // pair has failed.
                    status=port.setWeightBound(operand,rmiRspvecTmp);
                    if (status == 0)
                    {
                       result_weight_byte = 1;
                    }
                    break;
               default:
                    status = -1;    // bad set command
                    // The error key names the command the user typed, add or set.
                    if (commandVal == 0)
                       rmiRspvecTmp.addError("INVALID_PORT_ADD_COMMAND", subCommand);
                    else
                       rmiRspvecTmp.addError("INVALID_PORT_SET_COMMAND", subCommand);

            } // end switch cmdVal

            if (status != 0)
            {
               scriptUpdateReqd = true;
               rspvec.addVector(rmiRspvecTmp);
               rspvec.addDebug("\n");
               rmiRspvecTmp = new RMI_ResponseVector();
            }

         }

         // A failed pair stops the command before any cluster is touched and adds the usage for
         // the command word.
         if (scriptUpdateReqd){
            rspvec.addInfo("USAGE");
            rspvec.addVector(getHelpFor(new StringTokenizer(command," "),false));
            return(rspvec);
         }
      }

      CMNCluster        my_cluster;


      String clusterAddress = new String();
      String clusterList    = new String();

      // if clusterString = ":"
      if (clusterString.equals(":"))
      {
        // ":" expands to every cluster the executor knows; the list is then split on "+" like one
        // the user typed.
        clusterList = SRV_ConfigServer.TheExecutor.ClustersList();
      }
      else
      {
        clusterList = clusterString;
      }

      StringTokenizer clusterListElements = new StringTokenizer(clusterList, "+");

      while (clusterListElements.hasMoreTokens())
      {
         clusterAddress = new String(clusterListElements.nextToken());
         // This flag clears as soon as the list yields any token, even one that later fails to
         // resolve. NO_CLUSTERS_USED_BY_COMMAND therefore means the list was empty.
         noclusteradded = false;
         String hostAddress;

         try {
            // The cluster token is turned into a host address before lookup. A name that cannot be
            // resolved is reported, and the loop moves on to the next cluster.
            hostAddress = CMN_AddressTable.getHostAddress(clusterAddress);

         } catch (UnknownHostException ex) {
             rspvec.addError("INVALID_CLUSTER_ADDR", clusterAddress);
             continue;
         }

         my_cluster = SRV_ConfigServer.TheExecutor.SelectCluster(hostAddress);
         if (my_cluster == null)
         {
            rspvec.addError("UNKNOWN_CLUSTER_ADDR", clusterAddress);
            continue;
         }

         // Set only after both resolution and lookup succeed; together with found_port, it decides
         // whether NO_PORTS_USED_BY_COMMAND is reported.
         clusterFound = true; // Keep flag to say that a cluster was specified

         String invalidPortString = new String();
         // Port String
         String portList;
         // ":" takes the cluster's own port list, so with several clusters each one supplies its
         // own ports.
         if (portString.equals(":"))
            portList = my_cluster.PortsList();
         else
            portList = portString;

         StringTokenizer portListElements = new StringTokenizer(portList, "+");

         while (portListElements.hasMoreTokens())
         {
            found_port  = true;
            invalidPortString = new String(portListElements.nextToken());
            // The code treats a result of -6 as a token that is not a number; that port is skipped
            // and the others still run.
            if (-6 == CMN_Utilities.StringToInt(invalidPortString)) {
               rspvec.addError("INVALID_PORT_NUM", invalidPortString);
               continue;
            }

            if ((commandVal == 0)||      // add
                (commandVal == 4))       // set
            {
               int status=0;
               RMI_ResponseVector  portUpdateRespVector  = new RMI_ResponseVector();

               // For add and set, the port number and the two protocol/alternate bytes, both 0
               // here, are applied first. If this fails, its messages are returned and the port is
               // skipped.
               status = port.updatePortValues(my_cluster, invalidPortString ,
                                                  result_proto_byte, result_alt_byte, portUpdateRespVector);
               if (status != 0)
               {
                  rspvec.addVector(portUpdateRespVector);
                  rspvec.addDebug("\n");
                  continue;
               }
            }
            else
            {
              // Every other command needs the port to exist already in this cluster.
              if (null == my_cluster.getPort(invalidPortString))
              {
                rspvec.addError("INVALID_PORT_NUM", invalidPortString);
                rspvec.addDebug("\n");
                continue;
              }
            }

            // Loads the cluster, port number and all flag bytes into the shared port object before
            // the cluster call that uses it.
            port.UpdateAddress(my_cluster,invalidPortString,poss_return_addr_byte,
                                    ind_return_addr_byte,
                                    result_local_byte,
                                    request_remote_byte,
                                    result_weight_byte,
                                    result_alt_byte,
                                    sticky_type_byte,
                                    sticky_time_byte,
                                    result_proto_byte,
                                    header_asis_byte);

            // apply the command to the port
            switch (commandVal)
            {
            case -2:
                 rspvec.addError("AMBIGUOUS_PORT_COMMAND", command);
                 rspvec.addVector(getHelpFor(st,true));
                 return(rspvec);
            // add marks SetStaleTimeout as 1 before inserting the port into the cluster.
            case 0:      // add
                 port.SetStaleTimeout = 1;
                 rspvec.addVector(my_cluster.InsertPort(port));
                 rspvec.addDebug("\n");
                 continue;
            case 1:      // remove
                 rspvec.addVector(my_cluster.DeletePort(port));
                 rspvec.addDebug("\n");
                 continue;
            case 4:      // set
                 rspvec.addVector(my_cluster.UpdatePort(port));
                 rspvec.addDebug("\n");
                 continue;
            case 2:      // status
                 rspvec.addVector(my_cluster.PortStatus(port));
                 rspvec.addDebug("\n");
                 continue;
            // report, halfopenaddressreport and resethalfopenconnections land here: the first port
            // that reaches this point ends the whole command with the full help.
            default:
                 rspvec.addError("INVALID_PORT_COMMAND", command);
                 rspvec.addVector(getHelpFor(st,true));
                 return(rspvec);
            }
         }
      }

      // Cluster errors found in the loop stay in rspvec; the checks below only add a summary when
      // nothing was targeted.
      if (noclusteradded)
      {
         rspvec.addError("NO_CLUSTERS_USED_BY_COMMAND");
         return(rspvec);
      }
      else if ((clusterFound == true) && (!found_port))
           {
               rspvec.addError("NO_PORTS_USED_BY_COMMAND");
           }

   } //  try...
   catch(java.lang.ArrayIndexOutOfBoundsException e)
   {
      rspvec.addError("MISSING_ARGUMENTS");
   }
   catch(java.util.NoSuchElementException e)
   {
      rspvec.addError("MISSING_ARGUMENTS");
      rspvec.addInfo("USAGE");
      // command is still an empty string if the failure happens before the command word is read,
      // in which case the help lists every command.
      rspvec.addVector(getHelpFor(new StringTokenizer(command," "),false));
   }

  return(rspvec);

} // handle()
//--------------------------------------------------------------------------

/*===========================================================* 2
 *  G E T    H E L P     R O U T I N E                       *
 *===========================================================*/

//****** Start Method Header *****
public static RMI_ResponseVector getHelpFor(StringTokenizer st, boolean showAll)
//****** End Method Header *******
{
   int                  tokenVal    = -1;
   RMI_ResponseVector      rspvec     = new RMI_ResponseVector();
   String               tok        = new String();

   // 99 matches no case, so the full list is given without an error.
   if (showAll || (! st.hasMoreTokens()) )
   {
       tokenVal = 99;              // put them all out
   }
   else
   {
       try                         // first parse the command
       {
           tok = st.nextToken();
           tokenVal = CMN_Utilities.ParseArguments(tok,
                 "add remove status report set halfopenaddressreport resethalfopenconnections");
       }
       catch(java.lang.ArrayIndexOutOfBoundsException e)
       {
           rspvec.addError("MISSING_ARGUMENTS");
       }
   }

   // These indexes follow the same word list as handle. report and the two half-open commands have
   // no entry of their own, so they fall to the default branch and get the full list.
   switch (tokenVal)
   {
       case 0:      // add
           rspvec.addInfo("HELP_PORT_RPE_ADD");
           break;
       case 1:      // remove
           rspvec.addInfo("HELP_PORT_REMOVE");
           break;
       case 4:      // set
           rspvec.addInfo("HELP_PORT_RPE_SET");
           break;
       case 2:      // status
           rspvec.addInfo("HELP_PORT_STATUS");
           break;
       default:
           if (tokenVal == -2){
               rspvec.addError("AMBIGUOUS_PORT_COMMAND", tok);
           }
           else if (tokenVal == -1){
                   rspvec.addError("INVALID_PORT_COMMAND", tok);
                }

           rspvec.addInfo("HELP_PORT_HEADER");
           rspvec.addInfo("HELP_PORT_RPE_ADD");
           rspvec.addInfo("HELP_PORT_REMOVE");
           rspvec.addInfo("HELP_PORT_RPE_SET");
           rspvec.addInfo("HELP_PORT_STATUS");
   }
   return(rspvec);
} // getHelpFor

}// class
