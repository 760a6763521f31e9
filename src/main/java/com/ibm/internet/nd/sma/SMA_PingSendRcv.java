/*
 * Times one ping exchange on a separate thread. The run method records a start time and makes a
 * blocking sendrecvPing call through the agent's shared socket interface. It then writes the
 * elapsed milliseconds into the ping element, or -1 when the returned value differs from the
 * destination.
 */
package com.ibm.internet.nd.sma;

import java.util.Date;

/**
 * Sends a ping and records the response time in the ping element.
 */
public class SMA_PingSendRcv extends Thread
{
    private int
       iSocket,
       iID,
       iDestAddr,
       iRecvdAddr,
       iSourceAddr,
       iSeq = 0;

    private SMA_PingAgent
       oElmo;

    private SMA_pingElement
       pE;

    public SMA_PingSendRcv(int I_iISocket, int I_iIDestAddr, int I_iISourceAddr, int I_iID, SMA_PingAgent I_oCallingElmo, SMA_pingElement I_oPE){
        this.iSocket = I_iISocket;
        this.iID = I_iID;
        this.iDestAddr = I_iIDestAddr;
        this.iSourceAddr = I_iISourceAddr;
        this.oElmo = I_oCallingElmo;
        this.pE = I_oPE;
    }

    public void run()
    {
        oElmo.oLog.write(2, "Entering SMA_PingThread routine .....\n");
        Date Start = new Date();
         
        int result = SMA_PingAgent.socketapi.sendrecvPing(iSocket, iDestAddr,iSourceAddr, iID, iSeq);
        oElmo.oLog.write(5, "The returned address is ... " + result + "\n");
        Date Return = null;
        SMA_pingElement oPE = pE;

        // A match counts as a reply from the target; for example, a call that starts at 1000 ms
        // and returns at 1035 ms stores a response time of 35.
        if (result == iDestAddr){
            Return = new Date();
            oPE.lResponseTime = (Return.getTime() - Start.getTime());
            oElmo.oLog.write(4, "Ping start = " + Start.getTime() 
                    + " return = " + Return.getTime() + "\n");
        }else{
            oPE.lResponseTime = -1;
        }

        oElmo.oLog.write(2, "Leaving SMA_PingThread routine .....\n");
     }
}
