package com.ibm.internet.nd.snmp;

/**
 * Thrown when an element position outside an Oid is read or set.
 */
public class OidOutOfBoundsException extends Exception
{
   public OidOutOfBoundsException(String s)
   {
      super(s);
   }
}
