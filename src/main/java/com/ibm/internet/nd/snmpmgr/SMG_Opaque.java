package com.ibm.internet.nd.snmpmgr;

import java.io.Serializable;

/**
 * The <code>SMG_Opaque</code> class contains a string of raw bytes (as an array of bytes) - but it shouldn't be interpreted.
 * <P><B>See Also:</B><BR> built_in data types, <code>SNMP_BasicObjectMapper</code>, <code>SNMP_Agent</code>, <code>SNMP_VarBind</code>.
 */
public class SMG_Opaque implements Serializable 
{
   String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

	public byte[] value;   

	/**
	 * Constructs an  SMG_Opaque object.
	 *
	 * <b>Parameters:</b><BR>
	 * @param value The byte array contained in this SMG_Opaque object.
	 */
	public SMG_Opaque(byte[] value)
	{
		// The caller's array is kept, not copied, so later changes to it show in equals and
		// toString.
		this.value = value;
	}

    /**
	 * Compares a SMG_Opaque object to the current object.
	 *
	 * <p>For example:<I>
	 * if ( encodedAgentAddress1.equals(encodedAgentAddress2) ) then ... </I>
	 *
	 * @param  & The SMG_Opaque object that is compared.
	 * @return boolean & The indicator of an exact match.
	 *
	 */
	public boolean equals(Object o)
  {
    // Arrays match only when they have the same length and the same bytes in order. A null value
    // array on either side throws NullPointerException.
    if (o instanceof SMG_Opaque) {
      SMG_Opaque soo = (SMG_Opaque)o;
      int i = 0;
      boolean state = true;
      if (value.length == soo.value.length) {
        for (;(i<value.length)&&state; i++) {
          state = value[i] == soo.value[i];
        }
      }
      else {
        state = false;
      }
      return state;
    }
    else return false;
  }
    
	/** Convert this SMG_Opaque object to a hex format string
	 *
	 * <b>Parameters:</b><BR>
	 * @return The converted hex format string.
	 */
	public String toString() {
      // Lowercase hex, two digits per byte, with no separators.
      return SMG_Hex.toString(value);
	}
}
