package com.ibm.internet.nd.common;

/**
 * Carries raw bytes (which may hold 0x00 and so cannot go through a String) to
 * CMNSocketInterface.sendBytes. The native side reads the field byteArray.
 */
public class CMNByteArrayWrapper
{
  public byte[] byteArray;

  public CMNByteArrayWrapper(byte[] abBytes)
  {
    byteArray = abBytes;
  }
}
