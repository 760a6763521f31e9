package com.ibm.internet.nd.sma;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_OSInfo;
import com.ibm.internet.nd.common.CMN_Utilities;

import java.net.InetAddress;
import java.util.Date;

/**
 * Times one ping: starts an SMA_PingSendRcv thread, waits up to pE.iTimeout ms for it to set
 * pE.lResponseTime, and always ends by reporting pE to oElmo.
 */
public class SMA_PingTimer extends Thread implements CMN_Interface
{
  String COPYRIGHT = "(C) Copyright IBM Corporation 1998. All Rights Reserved.\n";
  
  /**
   * Thread that sends the ping and receives the response. This class waits
   * for it and acts as its timer.
   */
/*===========================================================================*/
  private SMA_PingSendRcv thPing;
  
  /**
   * IP address of the destination to ping
   */
/*===========================================================================*/
  private CMN_IpAddr iaTargetAddress;

  /**
   * Ping agent that instantiated this instance. Needed to notify it of the
   * outcome.
   */
/*===========================================================================*/
  private SMA_PingAgent	oElmo;

  /**
   * Ping calculation element.
   */
/*===========================================================================*/
  private SMA_pingElement pE;
  public int iSocket;
  public int iSocketGoose;
  
  /**
   * Local Options
   */
/*===========================================================================*/
  private   int          iDestination;
  private   int          iSource;
  private   String       dottedName;
  private   CMN_Log      oLog    = SMA_Agent._oLog;
  private   String	     sArchitecture;

/******************************************************************************
*                          CONSTRUCTORS
******************************************************************************/
/**
 * This is the constructor that gets called when the object is created.
 *
 * @param pE ping element holding the target and receiving the response time
 * @param oElmo ping agent to report the outcome to
 */
/*===========================================================================*/
  public SMA_PingTimer (SMA_pingElement pE, SMA_PingAgent oElmo)
  {
    this.pE = pE;
    this.oElmo = oElmo;
  }

/******************************************************************************
*                          run
* 
*  This is the run method for this thread
******************************************************************************/
  public void run()
  {
    oLog.write(2, "Ping request for "+pE.targetAddr+" started ...\n");

    // Get the dotted decimal address of the local host

    try {
      // If the local address cannot be resolved, no socket is opened and the ping is reported as
      // failed (-1).
      dottedName = InetAddress.getLocalHost().getHostAddress();
	}
	catch( Exception e)
	{
	  pE.lResponseTime = -1;
	  oElmo.reportTime(pE);
	  return;
	}

	oLog.write(5, "Host dotted address .... "+dottedName+"\n");

    CMN_IpAddr ipObj = new CMN_IpAddr (dottedName);
  
    // Store it away for later
    pE.serverAddr = ipObj.valueOf();
	oLog.write(5, "Source integer address ........ " + pE.serverAddr + "\n");

    // A ping to our own address is never sent and is reported with a response time of 1.
    if (pE.serverAddr == pE.targetAddr)
    { 
      pE.lResponseTime = 1;
      oLog.write(5, "Tried to get me to ping myself eh? Not funny! Your response time is "+pE.lResponseTime+".\n");
      oElmo.reportTime(pE);
      return;
    } 
    else
    {
      // Create the sockets, send the ping and get the response
      sArchitecture = System.getProperty("os.arch");
	  oLog.write(5, "Systems Architecture is ....... " + sArchitecture + "\n");
      // x86 and amd64 (both little-endian) swap the addresses with htonl; any other architecture
      // passes them unchanged.
      if (CMN_OSInfo.getInstance().isx86() || CMN_OSInfo.getInstance().isamd64())
      {
		oLog.write(5, "We are swapping the bytes of the address.\n");
        iDestination = CMN_Utilities.htonl(pE.targetAddr);
        iSource = CMN_Utilities.htonl(ipObj.valueOf());
      }
      else
      {
		oLog.write(5, "We are not swapping the bytes of the address.\n");
        iDestination = pE.targetAddr;
        iSource = ipObj.valueOf();
      }
	  oLog.write(5, "Destination integer address ... " + iDestination + "\n");
	  oLog.write(5, "Source integer address ........ " + iSource + "\n");
      // Only a socket value above zero counts as opened.
      iSocket = SMA_PingAgent.socketapi.getIcmpSocket(ipObj.valueOf());
	  oLog.write(5, "Socket value is ............... " + iSocket + "\n");
      if (iSocket > 0)
      {
		iSocketGoose = SMA_PingAgent.socketapi.getIcmpSocket(ipObj.valueOf());
		// If the second socket fails, the first is closed before the failure (-1) is reported.
		if (iSocketGoose > 0)
		{
	  	  // The 0xDEAD given here is the same value used for the goose ping below.
	  	  thPing = new SMA_PingSendRcv(iSocket, iDestination, iSource, 0xDEAD, oElmo, pE);
		  thPing.start();
		} else
		{
		  oLog.write(0, "Goose socket failed to open.\n");
		  SMA_PingAgent.socketapi.close(iSocket);
		  pE.lResponseTime = -1;
		  oElmo.reportTime(pE);
		  return;
		}
        // Setup the comparison times
		Date oNow = new Date();
		// The deadline is the start time plus iTimeout ms, e.g. a start of 1000 and iTimeout 3000
		// give 4000.
		Date oExp = new Date(oNow.getTime() + pE.iTimeout);
		oLog.write(4, "Start time ....... "+oNow.getTime()+"\n");
		oLog.write(4, "Timeout time ..... "+oExp.getTime()+"\n");
		// If we got our response from the icmp pinger, jump out
		// If timeout occurred, jump out
        int sleeptime = 5;
		// -256 marks a response still pending, so pE.lResponseTime must hold -256 on entry or the
		// wait ends at once. The time is checked every 5 ms.
		while((oNow.before(oExp))&&(pE.lResponseTime == -256))
		{
		  try { Thread.sleep(sleeptime); } catch (InterruptedException e) { }
		  oNow = new Date();
		} 
		oLog.write(4, "Time ended ....... "+oNow.getTime()+"\n");
		// after() is strict, so a loop ending exactly on the deadline sends no goose ping.
		if((oNow.after(oExp))&&(pE.lResponseTime == -256))
		{
		  // No response in time: send a ping on the goose socket
		  oLog.write(4, "Timeout occured and no response from " + pE.targetAddr + "\n");
		  SMA_PingAgent.socketapi.sendPing(iSocketGoose, iSource, 0xDEAD, 0);
		}
		// Both sockets are closed on every path that opened them. The report then carries whatever
		// pE.lResponseTime holds, which may still be -256.
		SMA_PingAgent.socketapi.close(iSocket);
		SMA_PingAgent.socketapi.close(iSocketGoose);
		oLog.write(2, "Leaving SMA_Ping ......\n");
		oElmo.reportTime(pE);
      }
      else
      {
		oLog.write(0, "Send/Receive socket failed to open.\n");
		// Create a failed ping, initialize it here!!!
		pE.lResponseTime = -1;
		// Report out
		oElmo.reportTime(pE);
      }
    }//if
  }//run
}//SMA_PingTimer
