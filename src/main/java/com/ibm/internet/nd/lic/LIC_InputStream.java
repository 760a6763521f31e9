/*
 * Reads one license file, either a certificate or a nodelock, and turns it into a license object,
 * along with a digest of the text it read. readObject takes the stored digest from the first line
 * and the file type from the second line. It then hands off to readCertificate or readNodelock,
 * which fill the private field values as a side effect and return the lines they consumed. From
 * those fields it builds a LIC_FullLicObj or a LIC_TryAndBuyLicObj. It then hashes the type line
 * plus every later line, so getOrgDigestStr and getDigestStr can be compared only after readObject
 * has run.
 */
package com.ibm.internet.nd.lic;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class LIC_InputStream extends DataInputStream implements LIC_Interface {

   //==============================
   // local variables
   //==============================
   //for reading nodelock & certificate: 
   private BufferedReader br = null;

   //for Digesting:
   private MessageDigest md = null;
   /**
    * Holds the first line of the file exactly as stored, and stays null until readObject runs.
    */
   private String orgDigestStr = null;
   /**
    * Holds the computed digest as signed decimal byte values. It is set only when readObject gets
    * through to the end without returning early.
    */
   private String digestStr = null;

   //==============================
   // LicenseObj's instance variables
   //==============================

   private String vendorName_Value = null;
   private String vendorID_Value = null;
   private String productName_Value = null;
   private String productVersion_Value = null;
   private String productPassword_Value = null;
   private String productAnnotation_Value = null;
   private long gcFinalDateInMillis_Value = 0;
         //this is the LICgetTimeInMillis() value
   private int finalYear_Value = 0;
   private int finalMonth_Value = 0;
   private int finalDay_Value = 0;
   /**
    * Stays NOT_GRANTED for certificates, because only readNodelock assigns a status read from the
    * file.
    */
   private int licenseStatus_Value = NOT_GRANTED;
   private int licenseState = CERTIFICATE_STATE;     //changed to NODELOCK_STATE when a nodelock file is read

   //----------------------------------------------------------------------
   // LIC_InputStream constructor has one parm: FileInputStream
   // The base class DataInputStream Constructor will be invoked with it
   //----------------------------------------------------------------------
   public LIC_InputStream(FileInputStream licFile) 
			  throws NoSuchAlgorithmException {

      super(licFile);
      // Every parse in this class reads through this reader, which wraps the same stream passed to
      // the DataInputStream base and decodes it with the platform default charset.
      br = new BufferedReader (new InputStreamReader((FileInputStream)licFile));

      // getInstance throws NoSuchAlgorithmException when no provider offers the named algorithm,
      // and the constructor passes that exception on to the caller.
      md = MessageDigest.getInstance(MESSAGE_DIGEST_METHOD);
   }

   //=======================================
   // methods to enable reading the LicenseObj member variables
   //=======================================
   protected String getOrgDigestStr() {
      return orgDigestStr;
   }

   protected String getDigestStr() {
      return digestStr;
   }

    
    
   //----------------------------------------------------------------------
   //   readObject
   //----------------------------------------------------------------------
   public LIC_LicenseObj readObject() {
      LIC_LicenseObj licObj = null;
      // Leaves out the first (digest) line, so the stored digest can be compared against a hash of
      // exactly the remaining text.
      StringBuffer digestSB = new StringBuffer("");
      int fileType;
      String inStr;

      LIC_Utils.LIC_Log(5, "LIC_InputStream.readObject(): =======>");
      try {
         orgDigestStr = br.readLine();    //get the original message digest
         inStr = br.readLine();   //get the file Type
         digestSB.append(inStr + '\n');

         LIC_Utils.LIC_Log(5, "LIC_InputStream.readObject(): inStr=["+inStr+"]");
         // A missing or non-numeric type line throws NumberFormatException here, which the catch
         // below turns into a null result.
         fileType = (new Integer(inStr)).intValue();
         LIC_Utils.LIC_Log(5, "LIC_InputStream.readObject(): fileType ="
			       +fileType);
         switch (fileType) {
            case TYPE_CERTIFICATE_PERM:   //nd40Full.LIC
            case TYPE_CERTIFICATE_TRY:    //nd40Try.LIC
               digestSB.append( readCertificate());
               break;

            case TYPE_NODELOCK_PERM:      //nodelock for TYPE_CERTIFICATE_PERM
            case TYPE_NODELOCK_TRY:       //TYPE for nodelock generated for Try and Buy
               licenseState = NODELOCK_STATE;
               digestSB.append( readNodelock());
               break;

            default: 
               LIC_Utils.LIC_Log(0, "LIC_InputStream.readObject(): invalid file type " 
				     + fileType);
               // Returns null before the digest step, so digestStr keeps its previous value.
               return licObj;
         }
      } 
      catch (Exception e) {
         LIC_Utils.LIC_Log(0, "LIC_InputStream.readObject(): " + e);
         // Any exception from reading or parsing in either reader, such as an IOException or
         // NumberFormatException, lands here and yields null.
         return licObj;
      }

      //Now that we have all the variables assignments saved here,
      //we can construct our license object accordingly
      switch (fileType) {
         case TYPE_CERTIFICATE_PERM:   //nd40Full.LIC
         case TYPE_NODELOCK_PERM:      //nodelock for TYPE_CERTIFICATE_PERM
            // licenseState is CERTIFICATE_STATE for certificates and NODELOCK_STATE for nodelocks,
            // as set in the first switch.
            licObj = new LIC_FullLicObj (vendorName_Value,
               vendorID_Value, productName_Value, productVersion_Value,
               productPassword_Value, productAnnotation_Value,
               finalYear_Value, finalMonth_Value, finalDay_Value,
               licenseState,
               licenseStatus_Value);
            break;

         case TYPE_CERTIFICATE_TRY:    //nd40Try.LIC
         case TYPE_NODELOCK_TRY:       //TYPE for nodelock generated for Try and Buy
            licObj = new LIC_TryAndBuyLicObj (vendorName_Value,
               vendorID_Value, productName_Value, productVersion_Value,
               productPassword_Value, productAnnotation_Value,
               finalYear_Value, finalMonth_Value, finalDay_Value,
               licenseState,
               licenseStatus_Value);
            break;
      }


      LIC_Utils.LIC_Log(5, "LIC_InputStream.readObject(): licObj.toString()=");
      LIC_Utils.LIC_Log(5, licObj.toString());     //here's where we use it

      //----------------------------------------------------------------------
      //Now, server-side calculated digest 
      //----------------------------------------------------------------------
      String myStr = digestSB.toString();
      // readLine strips line terminators and every line was re-joined with '\n', so CRLF and LF
      // files with the same text hash the same. The bytes use the platform default charset.
      md.update(myStr.getBytes());
      byte digest[] = md.digest();

      StringBuffer hexDigestSB = new StringBuffer("");
      for ( int i = 0; i < digest.length; i++) {
	 // Byte.toString gives signed decimal without padding or separators; for example, bytes 0x0A
	 // then 0xFF give "10-1", so the string length varies.
	 Byte byteJ = new Byte(digest[i]);
	 hexDigestSB.append(byteJ.toString());
      }
      digestStr = hexDigestSB.toString();

      LIC_Utils.LIC_Log(5, "LIC_InputStream.readObject(): <=======");
      return licObj;

   } // end readObject


   //----------------------------------------------------------------------
   public String readCertificate() throws IOException {
      StringBuffer sb = new StringBuffer("");
      String inStr = null;
      // Set by the section header and cleared by LicenseEndDate, so key lines outside that span
      // are not parsed.
      boolean foundStartFlag = false;

      LIC_Utils.LIC_Log(5, "LIC_InputStream.readCertificate(): ======>");

      try {
         //Partial stringbuffer to be used for digest
         while (true) {
            // Every line up to end of file goes into sb for the digest, including lines outside
            // the certificate section.
            inStr = br.readLine();
            if (inStr == null) break;
            sb.append(inStr + '\n');
            if (inStr.startsWith("[LicenseCertificate]"))  {
               foundStartFlag = true;
            }
            
            //Stay in this loop till end tag found and reset
            if (foundStartFlag) {
               // Keys are matched by prefix in this order, and the first match wins.
               if (inStr.startsWith("VendorName"))  {
                  vendorName_Value = LIC_InputStream.getValue(inStr);
               }
               else if (inStr.startsWith("VendorID"))
                  vendorID_Value = LIC_InputStream.getValue(inStr);
               else if (inStr.startsWith("ProductName"))
                  productName_Value = LIC_InputStream.getValue(inStr);
               else if (inStr.startsWith("ProductVersion"))
                  productVersion_Value = LIC_InputStream.getValue(inStr);
               else if (inStr.startsWith("ProductPassword"))
                  productPassword_Value = LIC_InputStream.getValue(inStr);
               else if (inStr.startsWith("ProductAnnotation"))
                  productAnnotation_Value = LIC_InputStream.getValue(inStr);
               else if (inStr.startsWith("LicenseEndDate")) {
                  int occurrence=0, 
                      prev_occurrence=0;
                  String myStr = null;
                  // getValue keeps only the text after the last '=', so
                  // "LicenseEndDate=12/31/1999" gives "12/31/1999".
                  String strValue = LIC_InputStream.getValue(inStr);

                  // the LicenseEndDate format here is MM/DD/YYYY (no need to trim it)
		  occurrence = strValue.indexOf("/",prev_occurrence);
                  if (occurrence != -1) {
	             myStr = strValue.substring(prev_occurrence,occurrence);
		     finalMonth_Value = (new Integer(myStr)).intValue();
                  }
                  // When no slash was found, occurrence is -1, so this resets prev_occurrence to 0
                  // and the next search starts over from the beginning.
                  prev_occurrence = ++ occurrence;
		  occurrence = strValue.indexOf("/",prev_occurrence);
                  if (occurrence != -1) {
	             myStr = strValue.substring(prev_occurrence,occurrence);
		     finalDay_Value = (new Integer(myStr)).intValue();
                     prev_occurrence = ++ occurrence;
                     myStr = strValue.substring(prev_occurrence);
		     finalYear_Value = (new Integer(myStr)).intValue();
                  }

                  //the end date closes the certificate section
                  foundStartFlag = false;
               }
            }
         } //end while
      } catch (EOFException exx) {
         LIC_Utils.LIC_Log(0, "LIC_InputStream.readCertificate(): " + exx);
      } 

      LIC_Utils.LIC_Log(5, "LIC_InputStream.readCertificate(): <=======");
      return sb.toString();
   }


   //----------------------------------------------------------------------
   public String readNodelock() throws IOException {
      StringBuffer sb = new StringBuffer("");
      String inStr = null;
      // The digest line and the type line have already been read, so the first line read here
      // counts as 3.
      int lineCount = 2;      //starting at 2 cos filetype has been read
      LIC_GregorianCalendar myGC = new LIC_GregorianCalendar();

      LIC_Utils.LIC_Log(5, "LIC_InputStream.readNodelock(): =======>");

      try {
         while (true) {
            inStr = br.readLine();
            int occurrence=0, prev_occurrence=0;

            if (inStr == null) break;
            //increment lineCount
            lineCount++;
            sb.append(inStr + '\n');

            if (lineCount == 4) {
		     occurrence = inStr.indexOf(" ",prev_occurrence);
                     if (occurrence != -1)
                        vendorID_Value = inStr.substring(prev_occurrence,occurrence);

		     prev_occurrence = occurrence+1;
		     occurrence = inStr.indexOf(" ",prev_occurrence);
                     if (occurrence != -1)
                        productPassword_Value = inStr.substring(prev_occurrence,occurrence);

		     prev_occurrence = occurrence+1;
		     occurrence = inStr.indexOf(" ",prev_occurrence);
                     if (occurrence != -1) {
		        productAnnotation_Value = inStr.substring(prev_occurrence,occurrence);
                        productAnnotation_Value = LIC_InputStream.trim(productAnnotation_Value);
                     }

		     // If the third space is missing, occurrence is -1 and prev_occurrence becomes 0, so
		     // the version takes the whole line.
		     prev_occurrence = occurrence+1;
		     productVersion_Value = inStr.substring(prev_occurrence);
                     productVersion_Value = LIC_InputStream.trim(productVersion_Value);

            } else if (lineCount == 5) {
		     // Each field is found by skipping to an opening quote and then cutting up to the next
		     // quote. The next field's search starts one past the previous closing quote.
		     prev_occurrence = inStr.indexOf("\"",prev_occurrence);
		     prev_occurrence++;	//move one space over
		     occurrence = inStr.indexOf("\"",prev_occurrence);
                     if (occurrence != -1)
                        vendorName_Value = inStr.substring(prev_occurrence,occurrence);
                  
		     prev_occurrence = inStr.indexOf("\"",occurrence+1);
		     prev_occurrence++;	//move one space over
		     occurrence = inStr.indexOf("\"",prev_occurrence);
                     if (occurrence != -1)
                        productName_Value = inStr.substring(prev_occurrence,occurrence);
                  
		     prev_occurrence = inStr.indexOf("\"",occurrence+1);
		     prev_occurrence++;	//move one space over
		     occurrence = inStr.indexOf("\"",prev_occurrence);
                     if (occurrence != -1) {
                        String tmpStr = inStr.substring(prev_occurrence,occurrence);
			gcFinalDateInMillis_Value = (new Long(tmpStr)).longValue();
			myGC.LICsetTimeInMillis(gcFinalDateInMillis_Value);

                     finalYear_Value = myGC.get(Calendar.YEAR);
                     // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12, the same range
                     // the certificate date uses.
                     finalMonth_Value = myGC.get(Calendar.MONTH)+1;
                     finalDay_Value = myGC.get(Calendar.DATE);
                      }

		     prev_occurrence = inStr.indexOf("\"",occurrence+1);
		     prev_occurrence++;	//move one space over
		     occurrence = inStr.indexOf("\"",prev_occurrence);
                     if (occurrence != -1) {
                        String tmpStr = inStr.substring(prev_occurrence,occurrence);
			// Overrides the NOT_GRANTED default with the decimal status code stored in the file,
			// for example "0" for PERM_GRANTED.
			licenseStatus_Value = (new Integer(tmpStr)).intValue();
                      }
           } //end lineCount==5
         } // end while (...)
      } catch (EOFException exx) {
         LIC_Utils.LIC_Log(0, "LIC_InputStream.readNodelock(): " + exx);
      } 

      LIC_Utils.LIC_Log(5, "LIC_InputStream.readNodelock(): <=======");
      return sb.toString();
   }

   //----------------------------------------------------------------------
   //getValue is an important method that takes a given string parm and
   //returns the chars after the last "=" sign in the same string
   //----------------------------------------------------------------------
   public static String getValue( 
 	  String inStr
   )
   /**
     * This method must be thread-safe.
     * Find the value by getting the correct substring.
     *
     * parms   : inStr, the string to dissect (only 1)
     * returns : value, the string after the "=" sign in inStr
     */
   {
      String value = null;
      // Using lastIndexOf means "A=b=c" gives "c". An '=' at the end gives "", no '=' gives null,
      // and surrounding spaces are kept.
      int index = inStr.lastIndexOf('=');

      try {
         if (index != -1) {
            value = (inStr.substring(index+1));
         }
      } catch (Exception e) {
         LIC_Utils.LIC_Log(0, "LIC_Utils.getValue(): " + e);
      }
      
      return value;
   }

   //----------------------------------------------------------------------
   public static String trim(String inStr) {
      // Drops the first and last character whenever the string starts with a quote, without
      // checking that the last character is also a quote; for example, "abc" in quotes gives abc.
      if (inStr.startsWith("\"")) {
         return inStr.substring(1,(inStr.length()-1));
      } else {
         return inStr;
      }
   }

}
