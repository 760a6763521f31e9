package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * This class provides representations for IP addresses.
 */
public class CMN_IpAddr implements CMN_Interface, Serializable 
{
    String COPYRIGHT = "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";

    private int _iIpAddr;
    private String _sIpAddr;
    private byte[] _bIpAddr = new byte[4];

    /**
     * IP addr constructor
     *
     * @param i ip addr
     */
    public CMN_IpAddr(int i)
    {
	_iIpAddr = i;

	_sIpAddr = new StringBuffer().
	    append((i >>> 24) & 0xff).append(".").
	    append((i >>> 16) & 0xff).append(".").
	    append((i >>>  8) & 0xff).append(".").
	    append((i >>>  0) & 0xff).
	    toString();

	_bIpAddr[0] = (byte)((i >>> 24) & 0xff);
	_bIpAddr[1] = (byte)((i >>> 16) & 0xff);
	_bIpAddr[2] = (byte)((i >>>  8) & 0xff);
	_bIpAddr[3] = (byte)((i >>>  0) & 0xff);

    } // CMN_IpAddr(int)

    public static String printAddress(int i)
    {
	return new CMN_IpAddr(i).toString();
    }

    /**
     * Constructor IP addr from dotted decimal string
     *
     * @param s dotted notation IP addr
     */
    public CMN_IpAddr(String s) 
    {
	// StringTokenizer skips empty tokens, so repeated dots do not add parts. Exactly four parts
	// are required.
	StringTokenizer st = new StringTokenizer(s, ".");
	
	if (4 != st.countTokens()) 
	{
	    // Any rejected input leaves the text and the byte array null and the value 0, so toString
	    // and arrayOf then return null.
	    _sIpAddr = null;
	    _iIpAddr = 0;
	    _bIpAddr = null;

	} 
	else 
	{
	    // Split into the four octet strings.
	    String s1 = st.nextToken();
	    String s2 = st.nextToken();
	    String s3 = st.nextToken();
	    String s4 = st.nextToken();

	    // First convert the string values to integers.
	    int i1 = CMN_Utilities.StringToInt(s1);
	    int i2 = CMN_Utilities.StringToInt(s2);
	    int i3 = CMN_Utilities.StringToInt(s3);
	    int i4 = CMN_Utilities.StringToInt(s4);

	    // Make sure each value is within range.
	    if ((i1 >= 256) || (i2 >= 256) ||
		(i3 >= 256) || (i4 >= 256) ||
		(i1 <    0) || (i2 <    0) ||
		(i3 <    0) || (i4 <    0)) 
	    {
		_sIpAddr = null;
		_iIpAddr = 0;
		_bIpAddr = null;

	    } 
	    else 
	    {
		// Each octet is already checked to be 0..255, so the masks only place it, e.g. 10, 1, 2, 3
		// give 0x0A010203.
		_iIpAddr =
		    ((i1 << 24) & 0xff000000) |
		    ((i2 << 16) & 0x00ff0000) |
		    ((i3 <<  8) & 0x0000ff00) | 
		    ((i4 <<  0) & 0x000000ff);

		// The text is rebuilt from the packed value rather than copied from the input, so it has
		// the same form the int constructor produces.
		_sIpAddr = new StringBuffer().
		    append((_iIpAddr >>> 24) & 0xff).append(".").
		    append((_iIpAddr >>> 16) & 0xff).append(".").
		    append((_iIpAddr >>>  8) & 0xff).append(".").
		    append((_iIpAddr >>>  0) & 0xff).
		    toString();

		_bIpAddr[0] = (byte)((_iIpAddr >>> 24) & 0xff);
		_bIpAddr[1] = (byte)((_iIpAddr >>> 16) & 0xff);
		_bIpAddr[2] = (byte)((_iIpAddr >>>  8) & 0xff);
		_bIpAddr[3] = (byte)((_iIpAddr >>>  0) & 0xff);

	    } // else

	} // else

	if ((0 == _iIpAddr) && !s.equals("0.0.0.0"))
	{
	    SRV_ConfigServer.log(
		2,
		new StringBuffer()
		.append("CMN_IpAddr: [")
		.append(s)
		.append("] is not a dotted decimal string\n")
		.toString());
	}

    } // CMN_IpAddr(String dottedIpAddress)
    
    public int valueOf()
    {
	return _iIpAddr;
    } // valueOf


    public byte[] arrayOf()
    {
	return _bIpAddr;
    } // arrayOf


    /**
     * This matches equals, since both depend only on the packed value.
     */
    public int hashCode()
    {
	return _iIpAddr;

    } // hashCode

    public boolean equals(Object o)
    {
	boolean b = ((null != o) && 
	             (o instanceof CMN_IpAddr) && 
	             (((CMN_IpAddr)o).valueOf() == _iIpAddr));

	return b;

    } // equals


    public boolean valueLessThan(CMN_IpAddr other)
    {
	boolean b = (7 == valueCompare(other));
	return b;
    } // valueLessThan


    public boolean valueGreaterThan(CMN_IpAddr other)
    {
	boolean b = (9 == valueCompare(other));
	return b;
    } // valueGreaterThan


    public boolean valueEquals(CMN_IpAddr other)
    {
	boolean b = (8 == valueCompare(other));
	return b;
    } // valueEquals


    /**
     * 7: This < other
     * 8: This == other
     * 9: This > other
     */
    public int valueCompare(CMN_IpAddr other)
    {
	int r = -1;

	int thisIp = _iIpAddr;
	// other must not be null.
	int thatIp = other.valueOf();

	if (thisIp == thatIp)
	{
	    r = 8;

	} // if
	else
	{
	    int thisNet = ((thisIp >>> 24) & 0xff);
	    int thatNet = ((thatIp >>> 24) & 0xff);

	    if      (thisNet > thatNet) r = 9;
	    else if (thisNet < thatNet) r = 7;
	    else
	    {
		int thisNode = (thisIp & 0x00ffffff);
		int thatNode = (thatIp & 0x00ffffff);

		if      (thisNode > thatNode) r = 9;
		else if (thisNode < thatNode) r = 7;
		else                          r = 8;

	    } // else

	} // else

	return r;

    } // valueCompare


    /**
     * Determines whether a network mask string has a valid value.
     * A string without periods is checked as a hex mask, otherwise
     * as a dotted decimal mask.
     *
     * @param m the network mask
     * @return the (possibly normalized) mask, or null if it is invalid
     */
    public static String validateNetmask(String m)
    {
	// With no '.' there is one token and the hex check applies. An empty string has zero tokens,
	// goes to the dotted check and is rejected there.
	StringTokenizer st = new StringTokenizer(m, ".");
	if ( 1 == st.countTokens() ) // Hex value string.
	{
	    return validateHexNetmask(m);
	}
	else                         // Address value string.
	{
	    return validateAddrNetmask(m);
	}
    }


    /**
     * Determines whether a dotted decimal network mask string has a valid value.
     * The mask must have four parts: leading "255" parts, then at most one of
     * "254", "252", "248", "240", "224", "192", "128" or "0", then only "0" parts.
     *
     * @param m the network mask in dotted decimal format
     * @return the input mask, or null if it is invalid
     */
    public static String validateAddrNetmask(String m)
    {
	String retva = null;
	StringTokenizer st = new StringTokenizer(m, ".");
	boolean f = false;
	if ( 4 != st.countTokens() ) // Wrong format.
	{
	    return retva;
	}

	while ( st.hasMoreTokens() )
	{
	    String digitVal = st.nextToken();
	    if ( f )             // Once a part other than "255" was seen, all remaining parts must be "0".
	    {
		if ( !digitVal.equals("0") )
		{
		    return retva;
		}
	    }
	    else                 // While the parts are "255", the part may be "255" or one of
	    {                    // "254", "252", "248", "240", "224", "192", "128" or "0".
		if ( digitVal.equals("255") )
		{
		    continue;
		}
		if (    digitVal.equals("254") || 
		        digitVal.equals("252") || 
		        digitVal.equals("248") || 
		        digitVal.equals("240") || 
		        digitVal.equals("224") || 
		        digitVal.equals("192") || 
		        digitVal.equals("128") || 
		        digitVal.equals("0") )
		{
		    f = true;
		}
		else
		{
		    return retva;
		}
	    }
	}

	retva = m;
	return retva;
    }


    /**
     * Determines whether a hex network mask string has a valid value.
     * The input may have an optional '0x' prefix and is compared in lower case.
     * It must have eight hex digits: leading 'f' digits, then at most one of
     * 'e', 'c', '8' or '0', then only '0' digits.
     *
     * @param m the network mask in hex format
     * @return the lower case mask with a '0x' prefix, or null if it is invalid
     */
    public static String validateHexNetmask(String m)
    {
	String sResult = null;
	String sHexDigits = m.toLowerCase();
	if ( sHexDigits.startsWith("0x") )
	{
	    sHexDigits = sHexDigits.substring(2, sHexDigits.length());
	}
	// 'e', 'c' and '8' are the only digits whose set bits run from the top bit down, so a passing
	// mask is a run of one bits followed by zeros. For example, "FFFFFF00" returns "0xffffff00".
	if ( 8 == sHexDigits.length() )
	{
	    boolean f = false;
	    int x;
	    char digitVal;
	    for ( x = 0; x < 8; ++x )
	    {
		digitVal = sHexDigits.charAt(x);
		if ( f )             // Once a digit other than 'f' was seen, all remaining digits must be '0'.
		{
		    if ( digitVal != '0' )
		    {
			return sResult;
		    }
		}
		else                 // While the digits are 'f', the digit may be 'f' or
		{                    // one of 'e', 'c', '8' or '0'.
		    if ( digitVal == 'f' )
		    {
			continue;
		    }
		    if (    digitVal == 'e' || 
		            digitVal == 'c' || 
		            digitVal == '8' || 
		            digitVal == '0' )
		    {
			f = true;
		    }
		    else
		    {
			return sResult;
		    }
		}
	    }

	    sResult = new StringBuffer("0x").append(sHexDigits).toString();
	}

	return sResult;
    }


    public String toString()
    {
	return _sIpAddr;
    }

} // CMN_IpAddr

// END OF FILE
