package com.ibm.internet.nd.common;

import java.io.Serializable;

/**
* This class represents the results of a server's executing a
* request from the client
*/
public class CMN_Result implements Serializable, CMN_Interface
{
   /** The Copyright for this file.  **/
   String COPYRIGHT =
   "(C) Copyright Acme Systems 1999, All Rights Reserved";

   /** If the results are text, they are represented here.  */
   private String resultStr = "";

   /** If an error occured, the displayable error is here. */
   private String errorStr = "";

   /** The return code of the request */
   private int returnCode = -1;

   /** If results are an integer, it is found here */
   private int resultInt = 0;

   /** A boolean for success or failure */
   private boolean successful = false;

   public String getResultStr()
   {
      return resultStr;
   }

   public String getErrorStr()
   {
      return  errorStr;
   }

   public int getResultInt()
   {
      return resultInt;
   }

   public int getReturnCode()
   {
      return returnCode;
   }

   public boolean isSuccessful()
   {
      return successful;
   }

   /**
    * A null here is stored as given, and toString then prints "null" between the brackets.
    */
   public void setResultStr(String resultStr)
   {
      this.resultStr = resultStr;
   }

   public void setErrorStr( String errorStr)
   {
      this.errorStr = errorStr;
   }

   public void setResultInt( int resultInt )
   {
      this.resultInt = resultInt;
   }

   public void setReturnCode( int returnCode )
   {
      this.returnCode = returnCode;
   }

   public void setSuccessful( boolean successful)
   {
      this.successful = successful;
}

   /**
    * Restores the defaults: returnCode -1 and successful false, so a new or reset result does not
    * read as a success. The strings become empty rather than null.
    */
   public void reset()
   {
      resultInt = 0;
      returnCode = -1;
      resultStr = "";
      errorStr = "";
      successful = false;
   }

   /**
   *  Default Constructor
   */
   public CMN_Result()
   {
      reset();
   }

   /**
   * Get this CMN_Result as a String
   *
   */
   public String toString()
   {
      return (new StringBuffer("CMN_Result:\n"))
         .append("   resultStr =[").append(resultStr).append("]")
         .append("\n   resultInt =").append(resultInt)
                  .append("\n   errorStr  =[").append(errorStr).append("]")
         .append("\n   returnCode=").append(returnCode)
         .append("\n   successful=").append(successful).toString();
   }

}  // CMN_Result
