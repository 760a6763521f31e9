package com.ibm.internet.nd.common;

/**
 *  This class contains native methods for starting the load balancing
 *  executor.
 */
public class CMNExecutorStart
{
String COPYRIGHT =
"(C) Copyright Example Vendor 1997, All Rights Reserved.\n";

  /**
   *  This native method will start the executor.
   *  @return   A <code>String</code> indicating the status of the
   *            executor start operation.
   */
  public static native String startExecutor();

  /**
   * Static native. This class loads no library, so CMNExecutorStart must already be loaded before
   * it is called.
   */
  public static native int isDriverLoaded();
}
