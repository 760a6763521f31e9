/*
 * Holds load-balancing data for one cluster address and port as parallel per-server arrays, where
 * index i in every array describes the same server. The constructor sizes all arrays from one
 * server count, and callers then fill the public arrays directly or through the id setters.
 * Inspect and toStringDebug both walk iAddress.length entries and format every array at that
 * index, so all arrays must keep the length the constructor gave them.
 */
package com.ibm.internet.nd.common;

//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////
//                         CMNServerWeights
//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////
public class CMNServerWeights {
String COPYRIGHT = "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";
public String sClusterAddress;    // String representation
public int iPortNumber;           // Integer representation

/**
 * The length of this array is taken as the server count by Inspect, toStringDebug and getAddress
 * bounds.
 */
public int[] iAddress;            // Addresses of the servers behind
                                  // this cluster
public int sMapPort[];

public int iWeight[];             // Weight of each Server
 
public byte bFixedWeight[];       // Fixed weight of each Server

public int iTotalConns[];         // Total Connections to each Server
public int iActiveConns[];        // Active Connections to each Server
public int iRC[];                 // Return code for each Server
public int iLastWeight[];         // Last weights assigned to this Server

/**
 * Set only through setServerIdKey and read only by the two dump methods.
 */
private int[] iServerIdKey;
private String[] sServerId;

/**
 * nServers fixes every array length; a negative count throws NegativeArraySizeException, and zero
 * gives empty arrays with a header-only dump.
 */
public CMNServerWeights(String string, int nPort, int nServers) {
  sClusterAddress = string;
  iPortNumber = nPort;
  
  iAddress = new int[nServers];
  sMapPort = new int[nServers];
  iWeight = new int[nServers];
  bFixedWeight = new byte[nServers];
  iTotalConns = new int[nServers];
  iActiveConns = new int[nServers];
  iRC = new int[nServers];
  iLastWeight = new int[nServers];
  iServerIdKey = new int[nServers];
  sServerId = new String[nServers];

  // Initialize the last weights
  for (int ii = 0; ii < nServers; ii++) {
    iLastWeight[ii] = 0;
  }
}

public String Inspect() {
  int iNumServers = iAddress.length;
  // Capacity is only a presizing guess of 200 characters plus 250 per server, so 4 servers start
  // at 1200; the buffer still grows if the text is longer.
  StringBuffer buf = new StringBuffer(200 + (250*iNumServers));

  buf.append("CMNServerWeights contents:" + 
             "\n  sClusterAddress......... " + sClusterAddress + 
             "\n  iPortNumber............. " + iPortNumber + 
             "\n  Number of Servers....... " + iNumServers);  

  for (int i = 0; i < iNumServers; i++) {
  // Servers are numbered from 1 here, while toStringDebug numbers them from 0.
  buf.append("\n  Server " + (i + 1) + ":" + 
             "\n    iServerIdKey.... " + iServerIdKey[i] + 
             ":\n    sServerId....... " + sServerId[i] + 
             ":\n    iAddress........ " + 
CMN_IpAddr.printAddress(iAddress[i]) + 
             ":\n    sMapPort........ " + sMapPort[i] + 
             "\n    iWeight.......... " + iWeight[i] + 
             "\n    bFixedWeight..... " + bFixedWeight[i] + 
             "\n    iTotalConns...... " + iTotalConns[i] + 
             "\n    iActiveConns..... " + iActiveConns[i] + 
             "\n    iRC.............. " + iRC[i] + 
             "\n    iLastWeight...... " + iLastWeight[i]); 
  }

  buf.append("\n");
  return buf.toString();
}


/**
 * i must lie in 0 to iAddress.length - 1, or an ArrayIndexOutOfBoundsException is thrown.
 */
public String getAddress(int i) {
  return CMN_IpAddr.printAddress(this.iAddress[i]);
}
public String getServerId(int i) {
   return this.sServerId[i];
}
public void setServerId(String serverId, int i) {
   // Stores a separate String copy; a null serverId throws NullPointerException from the String
   // constructor.
   this.sServerId[i] = new String(serverId);
}
public void setServerIdKey(int id, int i) {
   this.iServerIdKey[i] = id;
}

public String toStringDebug() {
String EOLN = "\n";
String s = "";
 s += "CMNServerWeights contents:" + EOLN +
      "  sClusterAddress ......... " + sClusterAddress + EOLN +
      "  iPortNumber ............. " + iPortNumber + EOLN +
      "  Number of Servers ....... " + iAddress.length + EOLN;
 for (int i = 0; i < iAddress.length; i++) {
   // Unlike Inspect, this listing leaves out bFixedWeight.
   s += "  Server " + i + ":" + EOLN +
        "    iServerIdKey........... " + iServerIdKey[i] + EOLN +
        "    sServerId.............. " + sServerId[i] + EOLN +
        "    iAddress[i] ........... " + CMN_IpAddr.printAddress(iAddress[i]) + EOLN +
        "    sMapPort[i] ........... " + sMapPort[i] + EOLN +
        "    iWeight[i] ............ " + iWeight[i] + EOLN +
        "    iTotalConns[i] ........ " + iTotalConns[i] + EOLN +
        "    iActiveConns[i] ....... " + iActiveConns[i] + EOLN +
        "    iLastWeight[i]......... " + iLastWeight[i] + EOLN +
        "    iRC[i] ................ " + iRC[i] + EOLN;
 }
return s;
}
}
