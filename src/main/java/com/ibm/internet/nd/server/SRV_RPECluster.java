package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class SRV_RPECluster implements CMN_Interface
{
  String COPYRIGHT = "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";

  /**
   * Indices of the words in CLUSTER_RPE_COMMANDS as returned by CMN_Utilities.ParseArguments.
   * Changing the order on either side breaks the switches below, which also take -1 as an unknown
   * word and -2 as an ambiguous prefix.
   */
  static final int CLUSTER_RPE_ADD = 0;
  static final int CLUSTER_RPE_REMOVE = 1;
  static final int CLUSTER_RPE_STATUS = 2;
  static final int CLUSTER_RPE_SET = 3;

  static final String CLUSTER_RPE_COMMANDS = "add remove status set";

  /**
   * Indices into CLUSTER_RPE_SET_COMMANDS, kept in the same word order.
   */
  static final int CLUSTER_RPE_SET_PORTWEIGHTBOUND = 0;
  static final int CLUSTER_RPE_SET_PROPORTIONS = 1;

  static final String CLUSTER_RPE_SET_COMMANDS = "weightbound proportions";

  /**************************************************************************
   * handle() deals with the cluster commands (add, remove, status, set)
   *
   * Returns a vector of RMI_Responses. Any errors processing the command
   * are flagged in the returned response vector.
   *************************************************************************/
  static public RMI_ResponseVector handle(StringTokenizer st)
  { 
    RMI_ResponseVector rmiResponse = new RMI_ResponseVector();
    String request = new String();                      // The cluster subcommand
    int iCommand;                                       // The cluster subcommand index
    int noAliveRollFlag = 0;                            // Argument to UpdateAddress
    int portUpdateFlag = 0;                             // Argument to UpdateAddress
    int addressUpdateFlag = 0;                          // Argument to UpdateAddress
    int weightUpdateFlag = 0;                           // Argument to UpdateAddress
    int proportionsFlag = 0;                            // Set when valid proportions were given
    int wbFlag = 0;                                     // Set when a valid weight bound was given
    int paddressFlag = 0;                               // Argument to UpdateAddress
    int maxportsFlag = 0;                               // Argument to UpdateAddress
    int pripartnerFlag = 0;                             // Argument to UpdateAddress
    int secpartnerFlag = 0;                             // Argument to UpdateAddress
    int failcmdFlag = 0;                                // Argument to UpdateAddress

    try
    { 
      // Nothing can be done unless the executor is running
      if(SRV_ConfigServer.executorRunning == false)
      { 
        rmiResponse.addError("EXECUTOR_NOT_RUNNING");
        return rmiResponse;
      }

      // If no arguments specified, just return
      if (st.hasMoreTokens() == false)
      { 
        rmiResponse.addError("MISSING_ARGUMENTS");
        rmiResponse.addVector(SRV_RPECluster.getHelpFor(st, true));
        return rmiResponse; 
      }

      // Figure out which command it is
      String cmd = st.nextToken();
      request = cmd;
      iCommand = CMN_Utilities.ParseArguments(cmd, CLUSTER_RPE_COMMANDS);

      // Check on the type of command received
      if (iCommand == -1)
      { 
        rmiResponse.addError("INVALID_CLUSTER_COMMAND", cmd);
        rmiResponse.addVector(SRV_RPECluster.getHelpFor(st, true));
        return rmiResponse; 
      }
      if (iCommand == -2)
      {
        rmiResponse.addError("AMBIGUOUS_CLUSTER_COMMAND", cmd);
        rmiResponse.addVector(SRV_RPECluster.getHelpFor(st, true));
        return rmiResponse; 
      }
            
      // Get the cluster address(es); ":" stands for all clusters
      String reqAddr = st.nextToken();
      // An add refuses a "*" address before any parameter is parsed. A ":" address is expanded to
      // every cluster further down.
      if ((iCommand == CLUSTER_RPE_ADD) && (reqAddr.equals("*")))
      { 
        rmiResponse.addError("NO_CLUSTERS_SPECIFIED");
        return rmiResponse; 
      }

      // Create a new cluster object and prepare it for use
      CMNCluster cluster = new CMNCluster(SRV_ConfigServer.TheExecutor);
      
      // Return code of the last parameter set on the cluster
      int rcSetClusterAddress = 0;
      RMI_ResponseVector clusterRsp = new RMI_ResponseVector();            // Responses of the parameters
      // Set when any parameter could not be set
      int setErrorFlag = 0;
      	
      // An add or set command may carry weightbound and proportions parameters
      if ((iCommand == CLUSTER_RPE_ADD) || (iCommand == CLUSTER_RPE_SET))
      { 
        // A set command needs at least one parameter
        if ((iCommand == CLUSTER_RPE_SET) && (st.hasMoreTokens() == false))
        { 
          rmiResponse.addError("INVALID_CLUSTER_SET_COMMAND", cmd);
          return rmiResponse;
        }
        
        String arg = new String();                          // The parameter field
        String arg2 = new String();                         // The value field
      
        // Parse each field and apply it to the cluster
        while(st.hasMoreTokens())
        {
          // Get the first field and find out what it is
          arg = st.nextToken();
        
          int iIndex = CMN_Utilities.ParseArguments(arg, CLUSTER_RPE_SET_COMMANDS);
          switch(iIndex)
          {
            case CLUSTER_RPE_SET_PORTWEIGHTBOUND:
            { 
              // Weight bound
              arg2 = st.nextToken();
              // A parameter with no value makes nextToken throw NoSuchElementException, which ends
              // the command with MISSING_ARGUMENTS and usage.
              rcSetClusterAddress = cluster.setPortWeightBound(arg2, clusterRsp);
              if (rcSetClusterAddress == 0)
                wbFlag = 1;
              break;
            }           
            
            case CLUSTER_RPE_SET_PROPORTIONS:
            { 
              // Proportions of cluster
              String required = " " + st.nextToken() + " " + st.nextToken() + " " + st.nextToken() + " " + st.nextToken();
              // Proportions take exactly four values joined with leading spaces, e.g. tokens 50 30
              // 20 0 become " 50 30 20 0". Fewer than four tokens throws as above.
              rcSetClusterAddress = cluster.setProportions(required, clusterRsp);
              if (rcSetClusterAddress == 0)
              { 
                rmiResponse.addSuccess("VALID_CLUSTER_PROPORTIONS", required, cluster.getAddress());
                proportionsFlag = 1;
              }
              break;
            }

            case -2:
            { 
              // A nonzero return code sends unknown and ambiguous keywords down the same error
              // path as a rejected value.
              rcSetClusterAddress = -1;
              clusterRsp.addError("AMBIGUOUS_CLUSTER_SET_COMMAND", arg);
              break;
            }
            default:
            { 
              rcSetClusterAddress = -1;
              clusterRsp.addError("INVALID_CLUSTER_SET_COMMAND", arg);
            }
          }
          // If an error occured above, keep its messages and go on with the
          // next parameter
          if (rcSetClusterAddress != 0)
          {
            // Parsing goes on after an error, so every bad parameter is reported in one reply. The
            // fresh clusterRsp keeps the next error from repeating these messages.
            setErrorFlag = 1;
            rmiResponse.addVector(clusterRsp);
            rmiResponse.addDebug("\n");
            clusterRsp = new RMI_ResponseVector();
          }
        }
      }
      // If an error occured, return the error response with the usage
      if (setErrorFlag != 0)
      {
        // Any parameter error stops the command before a single cluster is touched, so no cluster
        // gets a partial update.
        rmiResponse.addInfo("USAGE");
        // st is already consumed, so a tokenizer over the subcommand word alone makes getHelpFor
        // show only that subcommand's help.
        rmiResponse.addVector(getHelpFor(new StringTokenizer(request, " "), false));
        return rmiResponse;
      }  

      // If multiple clusters were specified, we keep a list of them in one
      // string, separated by "+"
      String clusterList = new String();
      
      // ":" stands for every cluster of the executor
      if(reqAddr.equals(":"))
        clusterList = SRV_ConfigServer.TheExecutor.ClustersList();
      else
        clusterList = reqAddr;
        
      // Addresses are split on "+", e.g. "a+b" gives two passes. Every pass reuses the one cluster
      // object and the same flags, of which only wbFlag and proportionsFlag can be nonzero.
      StringTokenizer clusterStkn = new StringTokenizer(clusterList, "+");

      // Set once any cluster is processed
      boolean anyClustersFlag = false;
      
      // Now process each cluster in the list
      while (clusterStkn.hasMoreTokens()) 
      { 
        // Indicate we're planning on using a cluster
        anyClustersFlag = true;

        // Get the address
        String sAddr = new String(clusterStkn.nextToken());

        // Check for field validity; skip the cluster if invalid
        String fullAddress;
        // A bad or unresolvable address is reported and skipped, and the remaining addresses are
        // still processed.
        if (sAddr.equals("0.0.0.0"))
        {
        	rmiResponse.addError("INVALID_CLUSTER_ADDR", sAddr);
        	continue;
        }
        else
        {
        	try
        	{
        		fullAddress = CMN_AddressTable.getHostAddress(sAddr);
        	}  
        	catch (UnknownHostException h)
        	{
        		rmiResponse.addError("INVALID_CLUSTER_ADDR", sAddr);
        		continue;
        	}
        }
        // Update cluster information 
        				cluster.UpdateAddress(
                fullAddress,
                (byte)pripartnerFlag,
                (byte)maxportsFlag,
                (byte)paddressFlag,
                (byte)noAliveRollFlag,
                (byte)weightUpdateFlag,
                (byte)portUpdateFlag,
                (byte)wbFlag,
                (byte)secpartnerFlag,
                (byte)failcmdFlag,
                (byte)addressUpdateFlag,
                (byte)proportionsFlag);
       	    
        // See what to do with a specific cluster/executor combination
        switch (iCommand)
        {
          // Each address adds its own result followed by a newline, so the replies for several
          // clusters stay apart.
          case CLUSTER_RPE_ADD:
	    // Insert the cluster into the executor
            clusterRsp = SRV_ConfigServer.TheExecutor.InsertCluster(cluster);
            rmiResponse.addVector(clusterRsp);
            rmiResponse.addDebug("\n");
	    break;
          
          case CLUSTER_RPE_REMOVE:
            // Remove it 
            clusterRsp = SRV_ConfigServer.TheExecutor.DeleteCluster(cluster);
            rmiResponse.addVector(clusterRsp);
            rmiResponse.addDebug("\n");
	    break;
      
          case CLUSTER_RPE_STATUS:
            // Report its status
            clusterRsp = SRV_ConfigServer.TheExecutor.ClusterStatus(cluster);
            rmiResponse.addVector(clusterRsp);
            rmiResponse.addDebug("\n");
	    break;
      
          case CLUSTER_RPE_SET:
            // Update it
            clusterRsp = SRV_ConfigServer.TheExecutor.UpdateCluster(cluster);
            rmiResponse.addVector(clusterRsp);
            rmiResponse.addDebug("\n");
	    break;
      
          case -2:
          { 
            rmiResponse.addError("AMBIGUOUS_CLUSTER_COMMAND", cmd);
	    rmiResponse.addVector(getHelpFor(st, true));
            
            // Bail out, there's no point continuing if we have an ambiguous command
            return rmiResponse;
          }
          default:
          { 
            rmiResponse.addError("INVALID_CLUSTER_COMMAND", cmd);
	    rmiResponse.addVector(getHelpFor(st, true));

            // Bail out, there's no point continuing if we have an invalid command
            return rmiResponse;
          }
        }
      }  
  
      // No clusters were processed; so display some helpful information to
      // any operator who happens to be looking at this.
      if (anyClustersFlag == false)
      { 
        // Reached only when the list is empty, e.g. ":" while the executor has no clusters.
        // Skipped addresses still count as used.
        rmiResponse.addError("NO_CLUSTERS_USED_BY_COMMAND");
        rmiResponse.addInfo("USAGE");
        rmiResponse.addVector(getHelpFor(new StringTokenizer(request, " "), false));
      }
    }  
    catch(ArrayIndexOutOfBoundsException aix)
    { rmiResponse.addError("MISSING_ARGUMENTS"); }
    catch(NoSuchElementException nsx)
    { 
      // Raised by nextToken when the command ends early, e.g. "add" with no address, or
      // "proportions" with fewer than four values.
      rmiResponse.addError("MISSING_ARGUMENTS");
      rmiResponse.addInfo("USAGE");
      rmiResponse.addVector(getHelpFor(new StringTokenizer(request, " "), false));
    }

    // Okay, return what we've got
    return rmiResponse;
  }

  /**************************************************************************
   * getHelpFor() is called to display command specific help
   *
   * input parameters:
   *    StringTokenizer st : command-line args from inbound command
   *    bIncludeList : if true, list all cluster commands; else parse the
   *                   command and show its help
   **************************************************************************/
  static public RMI_ResponseVector getHelpFor(StringTokenizer st, boolean bIncludeList)
  { 
    int iCommand = -1;
    int miscCommandFlag = 0;    
    RMI_ResponseVector rmiResponse = new RMI_ResponseVector();
    String request = new String();

    // In list mode st is never read, so callers may pass an exhausted tokenizer. The value 99
    // selects the full list.
    if ((bIncludeList == true) || (st.hasMoreTokens() == false))
      iCommand = 99;
    else
    {
      try
      { 
        request = st.nextToken();
        iCommand = CMN_Utilities.ParseArguments(request, CLUSTER_RPE_COMMANDS);     
      }
      catch(ArrayIndexOutOfBoundsException aix)
      { rmiResponse.addError("MISSING_ARGUMENTS"); }
    }

    switch(iCommand)
    {
      case CLUSTER_RPE_ADD:
      { 
        rmiResponse.addInfo("HELP_CLUSTER_RPE_ADD");
        break;
      }  
      case CLUSTER_RPE_REMOVE:
      { 
        rmiResponse.addInfo("HELP_CLUSTER_REMOVE");
        break;
      }  
      case CLUSTER_RPE_STATUS:
      { 
        rmiResponse.addInfo("HELP_CLUSTER_STATUS");
        break;
      }  
      case CLUSTER_RPE_SET:
      { 
        rmiResponse.addInfo("HELP_CLUSTER_RPE_SET");
        break;
      }  
      // Fall-through is intended: -1, -2 and 99 all raise miscCommandFlag, so the header and full
      // list follow. The error text is added only when a word was actually parsed.
      case -2:
      case -1:
      { 
        miscCommandFlag++;
      }
      case 99:
      {
        miscCommandFlag++;
      }  
      default:           // invalid || ambiguous input
      { 
        if (!bIncludeList)
        {
          if (iCommand == -2)
            rmiResponse.addError("AMBIGUOUS_CLUSTER_COMMAND", request);
          else if (iCommand == -1)
            rmiResponse.addError("INVALID_CLUSTER_COMMAND", request);
        }
      }  
    }
    
    // Include additional introductory information 
    if (miscCommandFlag != 0)
    {
      rmiResponse.addInfo("HELP_CLUSTER_HEADER");       // also list these 4 cmd's
      rmiResponse.addInfo("HELP_CLUSTER_RPE_ADD");
      rmiResponse.addInfo("HELP_CLUSTER_REMOVE");
      rmiResponse.addInfo("HELP_CLUSTER_RPE_SET");
      rmiResponse.addInfo("HELP_CLUSTER_STATUS");
    }
    
    return rmiResponse;    
  }
}
