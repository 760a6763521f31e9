/*
 * Implements a try-and-buy license whose status depends on the current date. A certificate-state
 * object starts a trial on its first evaluation, switches to nodelock state, saves itself as the
 * nodelock file and removes nd40Try.LIC. When constructed in nodelock state, the expiration date
 * starts as the final date. Status becomes NOT_GRANTED after the final date, TEMP_GRANTED_TOEXPIRE
 * in the last seven days before expiration, and TEMP_GRANTED earlier.
 */
package com.ibm.internet.nd.lic;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class LIC_TryAndBuyLicObj extends LIC_LicenseObj implements LIC_Interface, Serializable {
     String COPYRIGHT = "(C) Copyright Example Corporation 1999, All Rights Reserved.\n";

    private LIC_GregorianCalendar gcExpirationDate;

    public LIC_TryAndBuyLicObj( String vName, String vID, String pName, String pVersion,
                String pPassword, String pAnnotation,
                int fYear, int fMonth, int fDay, int licState, int stat) {

        super( vName, vID, pName, pVersion, pPassword, pAnnotation,
                fYear, fMonth, fDay, licState, stat);

        // Certificate objects get a placeholder date, which determineStatus replaces on first
        // evaluation.
        if (licenseState == LIC_Interface.CERTIFICATE_STATE)
            gcExpirationDate = new LIC_GregorianCalendar(1900, 0, 1);
        else
            gcExpirationDate = new LIC_GregorianCalendar(fYear, fMonth - 1, fDay);
    }

    public int determineStatus(String sLicDir) {

        String dir = new String("");
        boolean bFlag = false;

        LIC_Utils.LIC_Log(5, "LIC_TryAndBuyLicObj.determineStatus(): ======>");
        LIC_Utils.LIC_Log(5, "LIC_TryAndBuyLicObj.determineStatus(): status=" + statusToString());
        Calendar now = new LIC_GregorianCalendar();


        // Past the final date nothing else is checked and the nodelock file is not written.
        if (now.after(getGcFinalDate()))
            status = NOT_GRANTED;
        else {
            if (licenseState == LIC_Interface.CERTIFICATE_STATE) {
                // first use of the certificate: start a 60-day trial capped at the final date
                gcExpirationDate = new LIC_GregorianCalendar();
                // The trial runs 60 days from now but never past the final date: with the final
                // date 30 days away, the expiration becomes the final date itself.
                gcExpirationDate.add(Calendar.DATE, 60);
                if (gcExpirationDate.after(getGcFinalDate()))
                    gcExpirationDate = getGcFinalDate();
                // Changed before writeNodelock serializes this object, so the saved copy is in
                // nodelock state and later reads skip this branch.
                licenseState = NODELOCK_STATE;
                bFlag = true;
                dir = "nodelock";
                LIC_Utils.LIC_Log(5, "LIC_TryAndBuyLicObj.determineStatus(): 1st time reading TNB Certificate, expireDate=" + dateAsString(gcExpirationDate));
           }

            // When now is at or past the expiration but not past the final date, no branch assigns
            // status and it keeps its earlier value.
            if (now.before(gcExpirationDate)) {
                status = TEMP_GRANTED;
            }

            GregorianCalendar grace =
                (LIC_GregorianCalendar)gcExpirationDate.clone();
            grace.add(Calendar.DATE, -7);
            // Example: with expiration on day 60 of the trial, an evaluation on day 55 falls
            // inside the window and yields TEMP_GRANTED_TOEXPIRE, while day 50 stays TEMP_GRANTED.
            if (now.after(grace) && now.before(gcExpirationDate))
                status = TEMP_GRANTED_TOEXPIRE;

            if (bFlag == true) {

            	// copy to the real nodelock file
				if (writeNodelock(sLicDir + dir)!= true) {
					status = NOT_GRANTED;
				} else {
					try
					{
						// The trial file is removed only after the nodelock file was written; a
						// failed delete leaves the status as it is.
						File licenseFile = new File(sLicDir + "nd40Try.LIC");
						licenseFile.delete();
					} catch (Exception ex) {
						LIC_Utils.LIC_Log(5, "LIC_TryAndBuyLicObj.determineStatus(): " + ex);
					}
				}
            }
        }

        LIC_Utils.LIC_Log(5, "LIC_TryAndBuyLicObj.determineStatus(): <====== status=" + statusToString());
        return status;
    }

    public String toString() {

        return super.toString() +
               dateAsString(gcExpirationDate) + "\n" ;
    }
    protected String nodelockString() {
        // Appends the expiration time in milliseconds and the numeric status, each quoted, and
        // ends the nodelock text with a newline.
        return super.nodelockString() +
        " "   +
        "\""  +
        gcExpirationDate.LICgetTimeInMillis() +
        "\" "   +
        "\""   +
        status +
        "\"\n";
    }
}
