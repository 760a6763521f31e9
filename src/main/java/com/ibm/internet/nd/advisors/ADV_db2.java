package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * An ADV_db2 extends ADV_Base. The class implements
 * ADV_MethodInterface methods.
 * <p>
 * It sends a client hello to the server and uses the receive() method
 * on the ADV_Thread object to check that the server answers.
 * Value of 0 indicates best performance (lowest load).
 */
public class ADV_db2
extends ADV_Base
implements ADV_MethodInterface, ADV_AdvisorVersionInterface
   {

String COPYRIGHT = "(C) Copyright IBM Corporation 1997,1998. All Rights Reserved.\n";

// Editable part ============================================
static final String ADV_DB2_NAME = "DB2";        // Advisor's Name

// Keep length of advisor name to eight or fewer characters!!
static final int    ADV_DB2_DEF_ADV_ON_PORT = 50000;      // Default on port
static final int    ADV_DB2_DEF_INTERVAL = 7;               // Default interval
// ==========================================================

public static final byte abClientHello[] = {
      0x0,0x72,
      0xffffffd0,0x1,0x0,0x1,
      0x0,0x6c,         // length of packet
      0x10,
      0x41,
      0x0,0x1e,
      0x11,0x5e,
      0xffffffc1,0xffffffd9,
      0x7d,
      0xffffffe2,
      0x40,
      0xffffffc5,
      0xffffffe7,
      0xffffffc5,
      0xffffffc3,
      0xffffffe4,
      0xffffffe3,
      0xffffffc9,
      0xffffffd6,
      0xffffffd5,
      0x40,
      0xffffffe3,
      0xffffffc8,
      0xffffffd9,
      0xffffffc5,
      0xffffffc1,
      0xffffffc4,
      0x40,
      0xffffffd5,
      0xffffffc1,
      0xffffffd4,
      0xffffffc5,

      0x0,0x1d,
      0x11,0x6d,
      0xffffffc1,0xffffffd9,
      0x7d,
      0xffffffe2,
      0x40,
      0xffffffe2,
      0xffffffe8,
      0xffffffe2,
      0xffffffe3,
      0xffffffc5,
      0xffffffd4,
      0x40,
      0xffffffc9,
      0xffffffc4,
      0x40,
      0xffffffc9,
      0xffffffd5,
      0x40,
      0xffffffd5,
      0xffffffc5,
      0xffffffe3,
      0xffffffe6,
      0xffffffd6,
      0xffffffd9,
      0xffffffd2,

      0x0,0x18,
      0x14,0x4,
      0x14,0x3,
      0x0,0x5,
      0x24,0x7,
      0x0,0x3,
      0x24,0xf,
      0x0,0x3,
      0x14,0x40,
      0x0,0x5,
      0x14,0x74,
      0x0,0x5,

      0x0,0x15,
      0x11,0x47,
      0xffffffe2,
      0xffffffc5,
      0xffffffd9,
      0xffffffe5,
      0xffffffc5,
      0xffffffd9,
      0x40,
      0xffffffc3,
      0xffffffd3,
      0xffffffc1,
      0xffffffe2,
      0xffffffe2,
      0x40,
      0xffffffd5,
      0xffffffc1,
      0xffffffd4,
      0xffffffc5
   };

/**
 * ADV_db2 constructor calls the superclass constructor, and
 * setAdvisor() in the superclass to set the value to this class so that
 * methods in the superclass can access methods in the subclass.
 */
// ------------------------------------------------
// Constructor
// ------------------------------------------------
public ADV_db2()
{
   super(ADV_DB2_NAME, VERSION, ADV_DB2_DEF_ADV_ON_PORT, ADV_DB2_DEF_INTERVAL, "", false);
   setAdvisor((ADV_MethodInterface)this);
}

/**
 * ADV_AdvisorInitialize() is called once when the advisor is being
 * started
 */
public void ADV_AdvisorInitialize()
{
}


// --------------------------------------------------------------------
// getLoad
//
// Send the client hello to the server; if it is sent and some data is
// received back, the server is alive and the load is 0.
//
// Parameters
//    iTimeout   isn't used
//    advThread  reference to the advisor thread, to allow referencing
//               thread related variables and meathods
// --------------------------------------------------------------------
public int getLoad(int iTimeout, ADV_Thread advThread)
{
    int ibytecount = -1;
    int iDataLength = -1;
    int iLoad = -1;
    int iSocket=0;
    CMNByteArrayWrapper  byte_array = null;
    StringBuffer sb = null;


    // The hello is written as raw bytes straight to the advisor socket through the config server's
    // socket API, not through advThread.send.
    iSocket = advThread.getAdvisorSocket();
    byte_array = new CMNByteArrayWrapper(abClientHello);
    // A count of 0 or less means the hello was not sent. No receive is attempted and -1 is
    // returned.
    ibytecount = SRV_ConfigServer.socketapi.sendBytes(iSocket, byte_array);
    // check to see if the hello was sent
    if (ibytecount > 0)
    {
        sb = new StringBuffer("");
        // Only the arrival of data is checked, not its content. A result of 0 or less leaves the
        // load at -1.
        iDataLength = advThread.receive(sb);

        // Did we get some data
        if (0 < iDataLength)
        {
            iLoad = 0;
        }
    }
    return(iLoad);
}

}
