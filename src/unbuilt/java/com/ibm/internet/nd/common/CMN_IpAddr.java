package com.ibm.internet.nd.common;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;

/**
* Wrapper for an IP address.<BR>
**/

public class CMN_IpAddr
implements CMN_Interface, Serializable
{
  /**Address as reported by InetAddress.getAddress()**/

  public byte[]                 Address;

  /**Address of this source**/

  private InetAddress           _iaIpAddr = null;

  /**
   * Constructor for the address of the local host.
   * @.exception UnknownHostException
   **/

  public CMN_IpAddr()
  throws UnknownHostException
  {
    this._iaIpAddr = InetAddress.getLocalHost();

    this.Address = _iaIpAddr.getAddress();
  }

  /**
   * Standard CTOR for sNameOfHost<BR>
   * Uses host name to obtain InetAddr<BR>
   * May generated raw UnknownHostException
   *
   * @param  sNameOfHost Name of the host for which an address will be ascertained.
   * @exception UnknownHostException
   **/

  public CMN_IpAddr(String sNameOfHost)
  throws UnknownHostException
  {
    // A literal address is parsed without a lookup; a host name may go to the resolver and block.
    this._iaIpAddr = InetAddress.getByName(sNameOfHost);

    this.Address = _iaIpAddr.getAddress();
  }

  /**
   * Standard CTOR for sNameOfHost<BR>
   * Uses host name to obtain InetAddr<BR>
   * May generated raw UnknownHostException
   *
   * @param  sNameOfHost Name of the host for which an address will be ascertained.
   * @param  iVersion The TCP/IP version (4 or 6).
   * @exception UnknownHostException
   **/

  public CMN_IpAddr(String sNameOfHost,
                    int    iVersion)
  throws UnknownHostException
  {
    InetAddress[] iaList;  /* List of addresses for this host  */
    boolean       bFound = false; /* Have we found a matching IP version ? */

    iaList = InetAddress.getAllByName(sNameOfHost);

    // Takes the first resolved address whose version matches. After a full mismatch the fields
    // hold the last address tried, but the constructor then throws.
    for (int i = 0;
            (false == bFound) && (i < iaList.length);
            i++)
    {
      this._iaIpAddr = iaList[i];
      this.Address = this._iaIpAddr.getAddress();

      if (this.getIpVersion() == iVersion)
      {
        // Found one

        bFound = true;
      }
    }

    if (false == bFound)
    {
      throw new UnknownHostException();
    }
  }

  /**
   * CTOR for a byte vector<BR>
   * May generated raw UnknownHostException<BR>
   *
   * @param  baAddr IP address to be used rather than being ascertained via a hostname.
   * @exception UnknownHostException
   **/

  public CMN_IpAddr(byte[] baAddr)
  throws UnknownHostException
  {
    // The array must be 4 or 16 bytes long or getByAddress throws UnknownHostException; no lookup
    // is made.
    this._iaIpAddr = InetAddress.getByAddress(baAddr);

    this.Address = this._iaIpAddr.getAddress();
  }

  /**
   * CTOR with pre-existing InetAddr
   *
   * @param  iaIpAddr Existing address to be used (rather than ascertaining the address).
   **/

  public CMN_IpAddr(InetAddress iaIpAddr)
  {
    this._iaIpAddr = iaIpAddr;  // Address of this System

    // A null iaIpAddr throws NullPointerException here.
    this.Address = this._iaIpAddr.getAddress();
  }

  /**
   * Return InetAddress for this address<BR>
   *
   * @return InetAddress
   **/

  public InetAddress getInetAddress()
  {
    return this._iaIpAddr;
  }

  /**
   * Return address as byte vector
   *
   * @return byte[]
   **/

  public byte[] arrayOf()
  {
    // Returns the public Address array itself, not a copy. getAddress gave a separate array from
    // the InetAddress. Changes made through it therefore alter getIpVersion and valueCompare, but
    // not equals, hashCode or toString.
    return this.Address;
  }

  /** Return unique hashCode
   * 
   * @return integer hash code
   */  
  public int hashCode()
  {
    // hashCode and equals both use the InetAddress, which keeps them consistent.
    return this._iaIpAddr.hashCode();
  }
  
  /**
   *  Compare two IP addresses for equality
   * 
   * @param  o - object - probably CMN_IpAddr
   * @return true - if objects are equal values, false otherwise
   */
  
  public boolean equals(Object o)
  {
    if ((null == o) ||
        (false == (o instanceof CMN_IpAddr)))
    { 
      return false;
    }
    InetAddress x = ((CMN_IpAddr) o).getInetAddress();
    return x.equals(this._iaIpAddr);
  }

  
  /**
   * Are left-hand IpAddr objects less than right?
   *
   * @param  Right IpAddr
   * @return boolean
   **/

  public boolean valueLessThan(CMN_IpAddr Right)
  {
    return 7 == valueCompare(Right);
  }

  /**
   * Is left-hand IpAddr objects greater-than right?
   *
   * @param  Right IpAddr
   * @return boolean
   **/

  public boolean valueGreaterThan(CMN_IpAddr Right)
  {
    return 9 == valueCompare(Right);
  }

  /**
   * Are left-hand IpAddr objects equl to right?
   *
   * @param  Right IpAddr
   * @return boolean
   **/

  public boolean valueEquals(CMN_IpAddr Right)
  {
    return 8 == valueCompare(Right);
  }

  /**
   * Compare two CMN_IpAddr objects, returning 9=Left-greater-than, 8=equal, 7=right-greater-than<BR>
   * Assumption: byte order is same (E.g. left is IPv4, right is IPv4)<BR>
   *
   * @.inputParms<BR><EL>
   */

    public int valueCompare(CMN_IpAddr Right) /* compared to right   */
    {
      byte[]         ba_this,  ba_right;
      int            i_this,   i_right;

      /* Get values for length for both L & R        */

      ba_this    = this.arrayOf();

      ba_right   = Right.arrayOf();

      // Lengths are compared first, so a 4-byte address always compares less than a 16-byte one.
      i_this     = ba_this.length;

      i_right    = ba_right.length;

      /* if this is (is not) less than right, return */

      if (i_this > i_right) return 9;
      else
      if (i_this < i_right) return 7;

      for (int i = 0; i < i_this; i++)
      {
         if ((ba_this[i] & 0xFF) > (ba_right[i] & 0xFF)) return 9;
         else
         if ((ba_this[i] & 0xFF) < (ba_right[i] & 0xFF)) return 7;
      }

      /* Left and Right must be equal, return 8      */

      return 8;

    }

  /***************************************************************************
   * validateNetmask
   *
   *
   * @param  <String> ipmask - text Netmask
   * @return String - the incoming string
   ***************************************************************************/

  public static String validateNetmask (String ipmask)
  {
     return ipmask;
  }

  /**
   * Return IP version (4 or 6)
   *
   * @return number<BR>
   * <EL>
   * <LI>6 ... IPv6 address</LI>
   * <LI>4 ... IPv4 address</LI>
   *</EL>
   **/

  public int getIpVersion()
  {
    // Any length other than 4, normally 16, counts as IPv6.
    if (Address.length == 4)
    {
      return 4;
    }
    return 6;
  }

  /**
   * Return a meaningful string representation of this address
   *
   * @return String with representation of this address
   **/

  public String toString()
  {
    if (this._iaIpAddr == null)
    {
      return "unset";
    }
    return this._iaIpAddr.getHostAddress();
  }

  /**********************************************************************
   * Return Hardware address, MAC
   *
   * @return String - MAC address (bytes separated by "-"), null for failure
   ***********************************************************************/

   public String getMAC()
   {
     StringBuilder sb = new StringBuilder();

     try
     {
       // getByInetAddress returns null when no local interface has this address, and
       // getHardwareAddress returns null for interfaces such as loopback. The resulting
       // NullPointerException is caught and null is returned.
       NetworkInterface network = NetworkInterface.getByInetAddress(_iaIpAddr);

       byte[] mac = network.getHardwareAddress();

       for (int i = 0 ; i < mac.length ; i++)
       {
         // Two uppercase hex digits per byte with '-' between, e.g. bytes 0x00, 0x1A, 0xFF give
         // "00-1A-FF". Negative bytes print unsigned.
         sb.append(String.format("%02X%s",
                                 mac[i],
                                 (i < mac.length - 1) ? "-" : ""));
       }
       return sb.toString();
     }
     catch (Exception e)
     {
       e.printStackTrace();
       return null;
     }
   }
}
