package com.ibm.internet.nd.common;

/**
 * Holds one int so that a called method can hand a value back to its caller, e.g. the return
 * code of an executor call or a packet handle and its length from the DPI binding.
 */
public class CMN_intWrapper
{
  private int _iValue;

  public CMN_intWrapper()
  {
    _iValue = 0;
  }

  public int getValue()
  {
    return _iValue;
  }

  public void setValue(int iValue)
  {
    _iValue = iValue;
  }
}
