package com.ibm.internet.nd.common;

/**
 * ICMP response record exchanged with the kernel interface (setIcmpInfo / getIcmpInfo).
 * iIcmpRespAddr is the address whose ICMP response is to be recorded (0 for none);
 * iGotIcmpResp is non-zero once a response from that address arrived.
 */
public class CMNIcmpInfo
{
  public int iIcmpRespAddr = 0;
  public int iGotIcmpResp = 0;
}
