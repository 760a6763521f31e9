package com.ibm.internet.nd.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The server message bundle (ibmnd) renders a reply with the values its caller passes, as
 * CMNCluster does for "port add".
 */
class CMN_NLSTest
{
  @Test
  void serverMessageRendersWithItsArguments()
  {
    CMN_NLS.setCliResourceBundle();
    assertEquals("Port 80 has been added to cluster 10.1.2.3.\n",
                 CMN_NLS.get("VALID_PORT_ADD", Integer.valueOf(80), "10.1.2.3"));
  }
}
