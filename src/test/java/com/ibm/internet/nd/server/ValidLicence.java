package com.ibm.internet.nd.server;

/**
 * Test double of the licence thread that reports a valid licence, so that tests can reach what
 * lies behind the licence check. Test code only: install it with
 * {@link #install()} after the server's own licence thread has been created.
 */
public class ValidLicence extends SRV_LicenseThread {

  private int iNextServer;

  public boolean isProductLicenseValid() { return true; }

  public boolean isProductLicenseToExpire() { return false; }

  public synchronized int ServerLicenseRequest() { return ++iNextServer; }

  public boolean serverLicenseAvailable(int iServerID) { return true; }

  public static void install() { SRV_ConfigServer.License = new ValidLicence(); }
}
