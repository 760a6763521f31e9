package com.ibm.internet.nd.dns;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.dns.proximity.PRX_Server;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/*
This class implements the DNS_Interface Interface.
The weight calculation takes into account Manager Weights and proximity information.
*/
public class DNS_Normalizer implements DNS_Interface, CMN_Interface {

  // instance variables
  HashSet htServers;
  /**
   * This multiplies a server's share of the total ping weight. The tests pair it with
   * fWeightPercentage so the two sum to 1.
   */
  float fPingPercentage;  // percentage of calculated weight based on ping info
  float fWeightPercentage;// percentage of calculated weight based on
  // Manager weight information

  // instance methods

  /**
   * This constructor sets the instance variables to the "htServers",
   * "WeightPercentage" and "PingPercentage" parameters.
   */
  public DNS_Normalizer(HashSet htServers, float WeightPercentage, float PingPercentage) {
    // The set is kept by reference. chooseServer writes each eligible server's ping weight back
    // into it.
    this.htServers = htServers;
    this.fWeightPercentage = WeightPercentage;
    this.fPingPercentage = PingPercentage;
  }

  /**
   * This method chooses the most appropriate server based on the Manager
   * weights and the proximity information of each server.
   * Servers whose weight or proximity is -1 are not considered.
   * The ping weight of a server is the total proximity divided by its own
   * proximity, so closer servers get a higher ping weight.
   * The final weight of each server is calculated as follows:
   * finalWeight = (pingWeight / totalPingWeight) X fPingPercentage
   *             + (weight / totalWeight) X fWeightPercentage
   * If several servers share the highest final weight, one of them is picked
   * using the seed. Returns null if no server can be chosen.
   */

  public PRX_Server chooseServer(int seed) {
    PRX_Server highestServer = null;
    PRX_Server tmpServer = null;
    //used to store the total weight defined in the manager
    int totalWeight = 0;
    //holds the total proximity info from the proximity table
    long totalProximity = 0;
    // tracks total weight on which the weights are
    // calculated from ping times
    int totalPingWeight = 0;
    int currentWeight = 0;
    float highestCalculatedWeight = 0;
    // Manager weight
    float fWeight = 0;
    // Proximity weight
    float fProx = 0;
    // Final calculated weight
    float fFinalWeight = 0;
    Vector v = new Vector();
    if (SRV_ConfigServer.Log.getLogLevel() >= 4) {
      SRV_ConfigServer.Log.write(4, "DNS_Normalizer.chooseServer() entry\n");
    }

    // Get the sum of the total manager weight from the table
    for (Iterator e = htServers.iterator(); e.hasNext();) {
      tmpServer = (PRX_Server)e.next();
      //only count if the weight and proximity info match
      if (-1 != tmpServer.getWeight()
          && tmpServer.getProximity() != -1) {
        totalWeight += tmpServer.getWeight();
        totalProximity += tmpServer.getProximity();
      }
    }
    //get weight calculated from pingTimes
    for (Iterator e = this.htServers.iterator(); e.hasNext();) {
      //get server information from the table
      tmpServer = (PRX_Server)e.next();
      //only count if the weight and proximity info match
      if(-1 != tmpServer.getWeight() && tmpServer.getProximity() != -1){
        // A proximity of 0 gets the whole total, which is at least as large as any other server's
        // ping weight.
        if (0 == tmpServer.getProximity()) {
          //we cannot divide by zero
          tmpServer.setPingWeight(totalProximity);
        } else {        //ping weight is inversely proportional to the proximity
          // Integer division truncates. Proximities 100/200/300 give a total of 600 and ping
          // weights 6/3/2, so a lower proximity means a larger share.
          tmpServer.setPingWeight(totalProximity / tmpServer.getProximity());
        }
        totalPingWeight +=  tmpServer.getPingWeight();
      }
    }
    //calculate each server's final weight and keep track of the highest ones
    for (Iterator e = this.htServers.iterator(); e.hasNext();) {
      //get server information from the table
      tmpServer = (PRX_Server)e.next();
      //only count if the weight and proximity info match
      if(-1 != tmpServer.getWeight() && tmpServer.getProximity() != -1){
        // % proximity weight
        if (0 == totalPingWeight) {
          //avoid division by zero
          fProx = 0;
        } else {
          fProx = (float)tmpServer.getPingWeight() / totalPingWeight;
        }

        // % manager weight
        if (0 == totalWeight) {
          //avoid division by zero
          fWeight = 0;
        } else {
          fWeight = tmpServer.getWeight() / (float)totalWeight;
        }

        // Calculate the final weight
        fFinalWeight = fProx * this.fPingPercentage +
            fWeight * this.fWeightPercentage;

        if (SRV_ConfigServer.Log.getLogLevel() >= 3) {
          SRV_ConfigServer.Log.write(3, "DNS_Normalizer.chooseServer():\n" +
                  "ServerIP = " + tmpServer.getCIAaddress().toString() +
                  "\n" +
                  "Manager Weight = " + fWeight + "\n" +
                  "Proximity Weight = " + fProx + "\n" +
                  "Final Weight = " + fFinalWeight + "\n");
        }

        // If this server has the same weight as the highest one up to now, save it.
        // If this server has a higher weight, then clear the Vector, save this
        // server on it and make this weight the highest one up to now.
        // If this server has a lower weight, then don't consider it.
        if (fFinalWeight == highestCalculatedWeight) {
          v.addElement(tmpServer);
        }
        else if (fFinalWeight > highestCalculatedWeight) {
          //save the new highest calculated value
          highestCalculatedWeight = fFinalWeight;
          // A strictly higher weight drops every server tied at the previous highest.
          v.removeAllElements(); // reset vector
          v.addElement(tmpServer);
        }
      }
    }
    //if only one server is returned we are done
    if (v.size() == 1) {
      highestServer = (PRX_Server)v.firstElement();
    }
    else {
      //if multiple servers are found then we do a round robin from the set defined by the algorithm
      if(v.size()>1){
        // get the index of the server to be returned
        int index = seed%v.size();

        if (SRV_ConfigServer.Log.getLogLevel() >= 3) {
          SRV_ConfigServer.Log.write(3, "DNS_Normalizer.chooseServer(): Returning server at " +
              "index " + index + "\n");
        }
        highestServer = (PRX_Server)v.elementAt(index);
      }
    }
    //log the chosen server, if any
    if (highestServer != null && SRV_ConfigServer.Log.getLogLevel() >= 3) {
      SRV_ConfigServer.Log.write(3, "DNS_Normalizer.chooseServer(): Returning server with\n" +
          "highest final weight = " + highestServer.getCIAaddress().toString() + "\n"
          );
    }

    if (SRV_ConfigServer.Log.getLogLevel() >= 3) {
      SRV_ConfigServer.Log.write(4, "DNS_Normalizer.chooseServer() exit\n");
    }
    return highestServer;
  }

  // class method
  public static void main(String args[]) {
    // Run alone there is no config server log: the choices go to normalizer.log.
    if (null == SRV_ConfigServer.Log) SRV_ConfigServer.Log = new CMN_Log("normalizer.log", 1000000, 3);
    // This runs until the process is stopped. The label printed before each case is the server
    // expected to win, and only a null choice is printed by unitTest.
    while (true) {
      // PingTimes == same, Weight == different
      System.out.println("\nTest different weights.");
      System.out.print("s1 --> ");
      unitTest(15, 10, 5, 100, 100, 100, 0.5f, 0.5f);
      System.out.print("s2 --> ");
      unitTest(1, 10, 5, 100, 100, 100, 0.5f, 0.5f);
      System.out.print("s3 --> ");
      unitTest(5, 10, 18, 100, 100, 100, 0.5f, 0.5f);
      System.out.print("s1 --> ");
      unitTest(10, 10, 10, 100, 100, 100, 0.5f, 0.5f);
      // PingTimes == different, Weight == same
      System.out.println("\nTest different ping times.");
      System.out.print("s1 --> ");
      unitTest(10, 10, 10, 100, 200, 300, 0.5f, 0.5f);
      System.out.print("s2 --> ");
      unitTest(10, 10, 10, 400, 100, 200, 0.5f, 0.5f);
      System.out.print("s3 --> ");
      unitTest(10, 10, 10, 500, 300, 100, 0.5f, 0.5f);
      System.out.print("s1 --> ");
      unitTest(10, 10, 10, 300, 300, 300, 0.5f, 0.5f);
      // PingTimes == different, Weight == different
      // 75% ping info, 25% manager weight, 100/300/300, 5/5/10
      System.out.println("\nTest different proportions.");
      System.out.print("s1 --> ");
      // The constructor takes the weight percentage before the ping percentage, so this case is
      // 25% manager weight and 75% ping.
      unitTest(5, 5, 10, 100, 300, 300, 0.25f, 0.75f);
      System.out.print("s3 --> ");
      unitTest(5, 5, 10, 100, 300, 300, 0.75f, 0.25f);
      // Now try some negative and zero values
      System.out.println("\nTest negative weights.");
      System.out.print("s3 --> ");
      unitTest(-1, 5, 10, 100, 100, 100, 0.5f, 0.5f);
      System.out.print("s1 --> ");
      unitTest(15, -1, 10, 100, 100, 100, 0.5f, 0.5f);
      System.out.print("s1 --> ");
      unitTest(10, 5, -1, 100, 100, 100, 0.5f, 0.5f);
      System.out.print("s2 --> ");
      unitTest(-1, 5, -1, 100, 100, 100, 0.5f, 0.5f);
      System.out.print("null --> ");
      unitTest(-1, -1, -1, 100, 100, 100, 0.5f, 0.5f);
      System.out.println("\nTest zero ping times.");
      System.out.print("s1 --> ");
      // A zero ping time gives that server the full total proximity as its ping weight.
      unitTest(10, 10, 10, 0, 300, 100, 0.5f, 0.5f);
      System.out.print("s2 --> ");
      unitTest(10, 10, 10, 200, 0, 100, 0.5f, 0.5f);
      System.out.print("s3 --> ");
      unitTest(10, 10, 10, 100, 300, 0, 0.5f, 0.5f);
      System.out.print("s2 --> ");
      unitTest(10, 10, 10, 100, 0, 0, 0.5f, 0.5f);
      System.out.print("s1 --> ");
      unitTest(10, 10, 10, 0, 0, 0, 0.5f, 0.5f);

    }
  }

  // class method
  public static void unitTest(int weight1, int weight2, int weight3,
                              int ping1, int ping2, int ping3,
                              float weightPercentage, float pingPercentage) {
    DNS_Normalizer dns = null;
    Random random = new Random();
    int seed;
    PRX_Server chosenServer;
    HashSet servers = new HashSet();
    servers.add(new SSR_Server("s1", weight1, ping1));
    servers.add(new SSR_Server("s2", weight2, ping2));
    servers.add(new SSR_Server("s3", weight3, ping3));
    dns = new DNS_Normalizer(servers, weightPercentage, pingPercentage);
    // chooseServer
    seed = random.nextInt(65536); // non-negative, as CFG_SiteName draws it
    chosenServer = dns.chooseServer(seed);
    if (null == chosenServer)
      System.out.println("null = chosen server");
  }

}
