package com.ibm.internet.nd.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A set of server directed affinities sent by one agent: for each affinity the cluster address,
 * the port, the client address, the server address the client is to stick to and the sticky
 * time in seconds. The executor (serverDirectedAffinity) fills in a result code per affinity,
 * and iResponse holds the overall result (0 for good) that goes back to the agent.
 *
 * On the wire (network byte order, after the authentication):
 *   request:  int count, then per affinity: int cluster, int port, int client, int server,
 *             int stickytime
 *   reply:    int response, int count, then per affinity the same five ints plus int result
 */
public class CMNAffinityInfo
{
  public String sClientName;
  public int iResponse;
  public int iNumAffinities;

  public int aiClusterAddr[];
  public int aiPort[];
  public int aiClientAddr[];
  public int aiServerAddr[];
  public int aiStickyTime[];
  public int aiResult[];

  public CMNAffinityInfo(String sName)
  {
    sClientName = sName;
    iResponse = 0;
    setNumAffinities(0);
  }

  private void setNumAffinities(int iCount)
  {
    iNumAffinities = iCount;
    aiClusterAddr = new int[iCount];
    aiPort = new int[iCount];
    aiClientAddr = new int[iCount];
    aiServerAddr = new int[iCount];
    aiStickyTime = new int[iCount];
    aiResult = new int[iCount];
  }

  /**
   * Reads one set of affinities from the agent. A negative count is an error.
   */
  public void readAffinities(DataInputStream disIn) throws IOException
  {
    int iCount = disIn.readInt();
    if (iCount < 0)
      throw new IOException("Invalid number of affinities: " + iCount);

    setNumAffinities(iCount);
    iResponse = 0;
    for (int i = 0; i < iCount; i++)
    {
      aiClusterAddr[i] = disIn.readInt();
      aiPort[i] = disIn.readInt();
      aiClientAddr[i] = disIn.readInt();
      aiServerAddr[i] = disIn.readInt();
      aiStickyTime[i] = disIn.readInt();
      aiResult[i] = 0;
    }
  }

  /**
   * Sends the overall response and each affinity with its result back to the agent.
   */
  public void sendAffinities(DataOutputStream dosOut) throws IOException
  {
    dosOut.writeInt(iResponse);
    dosOut.writeInt(iNumAffinities);
    for (int i = 0; i < iNumAffinities; i++)
    {
      dosOut.writeInt(aiClusterAddr[i]);
      dosOut.writeInt(aiPort[i]);
      dosOut.writeInt(aiClientAddr[i]);
      dosOut.writeInt(aiServerAddr[i]);
      dosOut.writeInt(aiStickyTime[i]);
      dosOut.writeInt(aiResult[i]);
    }
    dosOut.flush();
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("Name ............ ").append(sClientName).append("\n");
    sb.append("Response ........ ").append(iResponse).append("\n");
    sb.append("NumAffinities ... ").append(iNumAffinities).append("\n");
    for (int i = 0; i < iNumAffinities; i++)
    {
      sb.append("  cluster ").append(CMN_IpAddr.printAddress(aiClusterAddr[i]))
        .append(" port ").append(aiPort[i])
        .append(" client ").append(CMN_IpAddr.printAddress(aiClientAddr[i]))
        .append(" server ").append(CMN_IpAddr.printAddress(aiServerAddr[i]))
        .append(" stickytime ").append(aiStickyTime[i])
        .append(" result ").append(aiResult[i]).append("\n");
    }
    return sb.toString();
  }
}
