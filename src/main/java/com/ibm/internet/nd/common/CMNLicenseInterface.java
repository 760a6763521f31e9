package com.ibm.internet.nd.common;

/**
 *  This class contains native methods for requesting and releasing
 *  product licenses.
 */
public class CMNLicenseInterface
{
  String COPYRIGHT =
  "(C) Copyright Example Vendor 1997, All Rights Reserved.\n";

  static boolean _initialized = false;

  public static boolean initialized()
  {
    return _initialized;
  }

  /**
   *  This native method requests a server license.
   */
  public synchronized native int requestServerLicense();

  /**
   *  This native method will release a license using the assigned
   *  licenseId.
   */
  public synchronized native int releaseServerLicense(int licenseId);

  public static void initialize()
  {
    try
    {
      // _initialized becomes true only after the library loads. A load failure is an Error, which
      // this catch does not handle, so it reaches the caller.
      System.loadLibrary("CMNLicenseInterface");
      _initialized = true;
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }

  /**
   * Clears the flag only; the loaded library stays loaded.
   */
  public static void uninitialize()
  {
    _initialized = false;
  }
}
