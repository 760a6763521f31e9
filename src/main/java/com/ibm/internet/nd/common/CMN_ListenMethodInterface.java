package com.ibm.internet.nd.common;

import java.io.IOException;

/**
 * The per-service work of a CMN_ListenInitHandler: each CMN_ListenReceiveHandler calls
 * listenHandle for every message from its client and listenFinalize when it ends.
 */
public interface CMN_ListenMethodInterface
{
  public void listenHandle(CMN_ListenReceiveHandler lrh) throws IOException;

  public void listenFinalize(CMN_ListenReceiveHandler lrh);
}
