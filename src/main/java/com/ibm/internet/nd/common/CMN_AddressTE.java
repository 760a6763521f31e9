package com.ibm.internet.nd.common;

import java.net.InetAddress;

//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////
//                        CMN_AddressTE
//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////

/**
 * One entry of CMN_AddressTable: an address resolved once, with its host name and short name.
 * The names are looked up when the entry is made, so the table scans cost no lookups.
 */
public class CMN_AddressTE {

  private InetAddress _iaAddress;
  private String _sHostAddress;
  private String _sHostName;
  private String _sShortName;


  //----------------------------------------------------------------------
  //                CONSTRUCTORS
  //----------------------------------------------------------------------
  public CMN_AddressTE(String sAddr)
    throws java.net.UnknownHostException
  {
    this(InetAddress.getByName(sAddr));
  }

  public CMN_AddressTE(InetAddress iaAddress) {
    _iaAddress = iaAddress;
    _sHostAddress = iaAddress.getHostAddress();
    _sHostName = iaAddress.getHostName();

    // The short name is the host name up to its first dot. A host name that is only the
    // address text (no name found) is kept whole.
    int iDot = _sHostName.indexOf('.');
    if ((-1 == iDot) || _sHostName.equals(_sHostAddress)) {
      _sShortName = _sHostName;
    } else {
      _sShortName = _sHostName.substring(0, iDot);
    }
  }


  //----------------------------------------------------------------------
  //                 accessors
  //----------------------------------------------------------------------
  public InetAddress getInetAddress() {
    return _iaAddress;
  }

  /**
   * The address as CMN_IpAddr packs it (first byte highest). 0 for an address that is not 4
   * bytes long.
   */
  public int getIntAddress() {
    if (4 != _iaAddress.getAddress().length) {
      return 0;
    }
    return new CMN_IpAddr(_sHostAddress).valueOf();
  }

  public String getHostAddress() {
    return _sHostAddress;
  }

  public String getHostName() {
    return _sHostName;
  }

  public String getShortName() {
    return _sShortName;
  }


  //----------------------------------------------------------------------
  //                 toStringDebug()
  //----------------------------------------------------------------------
  public String toStringDebug() {
    return "Address ..... " + _sHostAddress + "\n" +
           "Host name ... " + _sHostName + "\n" +
           "Short name .. " + _sShortName + "\n";
  }
}
