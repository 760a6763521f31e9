package com.ibm.internet.nd.common;

import java.io.Serializable;

/**
** Denotes a port number.
**/

public class CMN_PortNum implements CMN_Interface, Serializable
{
   /** The Copyright for this file. **/
   String COPYRIGHT = "(C) Copyright Acme Systems 1997, All Rights Reserved.\n";

   /** The port number of this port number  **/
   private int _iPortNum;

/**
** Constructor
** @param int the port number to be encapsulated
**/

   public CMN_PortNum( int iPortNum )

   {
      _iPortNum = iPortNum;
   }

      /**
   ** Returns the encapsulated port number.
   ** @return int the encapsulated port number
   **/

   public int valueOf( )
   {
      return( _iPortNum );
   }

   /**
    * The hash is the port number itself, which matches equals, since equals compares only the
    * number. Any int, including a negative one, is accepted.
    */
   public int hashCode( )
   {
      return( _iPortNum );
   }

   public boolean equals( Object oPortNumToCompare )
   {
      if ( oPortNumToCompare == null )
      {
         return( false );
      }
      if ( !(oPortNumToCompare instanceof CMN_PortNum) )
      {
         return( false );
      }
      return(
              ((CMN_PortNum)oPortNumToCompare).valueOf()
              ==
              _iPortNum
            );
   }

/**
** Returns this Object's port number as a String.
** @return String the String representation of the encapsulated port number
**/

   public String toString( )
   {
      StringBuffer sb = new StringBuffer("");
      int      iPortNum;
      iPortNum = this.valueOf();
      sb.append(iPortNum);
      return(sb.toString());
   }

}  // CMN_PortNum
