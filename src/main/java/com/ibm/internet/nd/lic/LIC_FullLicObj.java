package com.ibm.internet.nd.lic;

import java.io.Serializable;

/********************************************************************
 *                                                                  
 * This class represents a Full License Object.
 *
 * Derived from LIC_LicenseObj.
 ********************************************************************/

public class LIC_FullLicObj extends LIC_LicenseObj
   implements LIC_Interface, Serializable {
   String COPYRIGHT = "(C) Copyright Acme Systems 1999, All Rights Reserved.\n";

   public LIC_FullLicObj(
      String vendorName_Value, String vendorID_Value, String productName_Value,
      String productVersion_Value, String productPassword_Value,
      String productAnnotation_Value, 
      int finalYear_Value, int finalMonth_Value, int finalDay_Value,
      int licenseState, int licenseStatus) {

      super(vendorName_Value, vendorID_Value, productName_Value,
            productVersion_Value, productPassword_Value, productAnnotation_Value,
            finalYear_Value, finalMonth_Value, finalDay_Value, licenseState,
            licenseStatus);
   };

   //======================================================================
   //determineStatus:
   //In the certificate case, writes the nodelock file and sets PERM_G,
   //or NOTG if the nodelock could not be written
   public int determineStatus(String storagePath) {
      String nodelockFile = String.valueOf("");
      LIC_Utils.LIC_Log(5, "LIC_FullLicObj.determineStatus(): =======>");
      LIC_Utils.LIC_Log(5, "LIC_FullLicObj.determineStatus(): status = " 
                            + this.statusToString());

      if (licenseState == CERTIFICATE_STATE) {
         licenseState = NODELOCK_STATE;
         nodelockFile = NODELOCK;

         //set status optimistically, then reset if the nodelock write fails
         status = PERM_GRANTED;
      
         if (writeNodelock(storagePath+nodelockFile) == false) { //returns true if OK
	    status = NOT_GRANTED;
         }
      }

      LIC_Utils.LIC_Log(5, "Exit LIC_FullLicObj.determineStatus(): <======= status=" 
                            + this.statusToString());
      return status;

   }

   public String toString() {
      return super.toString() 
	     + "\n";
   }

   protected String nodelockString() {
      return super.nodelockString()
	     + " "
	     + "\"" + getGcFinalDate().LICgetTimeInMillis() + "\" "
	     + "\"" + status + "\"" 
	     + "\n";
   }

}           // end class LIC_FullLicObj
