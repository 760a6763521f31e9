/*
 * Holds the fields common to every license kind: vendor and product identity, a password and
 * annotation, a final date, a license state and a status. Subclasses supply determineStatus and
 * update the protected state and status fields in it, while the getters return the stored values
 * without recomputing anything. writeNodelock persists the whole object through LIC_OutputStream,
 * and the string helpers turn status, state, dates and the nodelock layout into text.
 */
package com.ibm.internet.nd.lic;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Calendar;

public abstract class LIC_LicenseObj implements LIC_Interface, Serializable {
        String COPYRIGHT =
        "(C) Copyright Example Corporation 1999, All Rights Reserved.\n";

    private String  vendorName;
    private String  vendorID;
    private String  productName;
    private String  productVersion;
    private String  productPassword;
    private String  productAnnotation;
    /**
     * Kept 1-based as given; only gcFinalDate uses the calendar's 0-based month.
     */
    private int finalYear;
    private int finalMonth;
    private int finalDay;
    private LIC_GregorianCalendar gcFinalDate;

    /**
     * Protected so a subclass's determineStatus can change both.
     */
    protected int   licenseState;
    protected int   status;

    public LIC_LicenseObj( String vName, String vID, String pName, String pVersion,
                String pPassword, String pAnnotation,
                int fYear, int fMonth, int fDay, int licState, int stat) {
        vendorName = vName;
        vendorID = vID;
        productName = pName;
        productVersion = pVersion;
        productPassword = pPassword;
        productAnnotation = pAnnotation;
        finalYear = fYear;
        finalMonth = fMonth;
        finalDay = fDay;
        licenseState = licState;
        status = stat;
        // The month is shifted down by one for the calendar and dateAsString adds it back, so
        // fMonth 12 prints as MONTH: 12.
        gcFinalDate = new LIC_GregorianCalendar(fYear, fMonth - 1, fDay);
    }

    public String getVendorName     ()  {return vendorName;}
    public String getVendorID       ()  {return vendorID;}
    public String getProductName    ()  {return productName;}
    public String getProductVersion ()  {return productVersion;}
    public String getProductPassword() {return productPassword;}
    public String getProductAnnotation() {return productAnnotation;}
    public int getFinalYear ()  {return finalYear;}
    public int getFinalMonth()  {return finalMonth;}
    public int getFinalDay  ()  {return finalDay;}
    public int getState     ()  {return licenseState;}
    /**
     * Returns the value left by the constructor or the last determineStatus; it never re-evaluates
     * dates.
     */
    public int getStatus    ()  {return status;}
    public LIC_GregorianCalendar getGcFinalDate() {return gcFinalDate;}

    abstract public int determineStatus (String sLicDir);

    public String toString() {
        return
            vendorName + "  "      +
            vendorID   + "  "      +
            productName   + "  "      +
            productVersion   + "  " +
            productPassword   + "  " +
            productAnnotation   + "  " +
            stateToString()   + "  "   +
            statusToString()  + "  "   +
            dateAsString(gcFinalDate)  + "  ";
    }

    protected String statusToString () {
        String statusStr = "";
        // Unknown codes are logged at level 0 and give an empty string, so toString still
        // completes.
        switch (status) {
            case PERM_GRANTED:
                statusStr = "PERM_GRANTED";
                break;

            case TEMP_GRANTED:
                statusStr = "TEMP_GRANTED";
                break;

            case TEMP_GRANTED_TOEXPIRE:
                statusStr = "TEMP_GRANTED_TOEXPIRE";
                break;

            case NOT_GRANTED:
                statusStr = "NOT_GRANTED";
                break;

            default:
                LIC_Utils.LIC_Log(0, "LIC_licenseObj.statusToString, Invalid case, status=" + status);
                break;
        }
        return statusStr;
    }

    protected String stateToString() {
        String stateStr = "";
        switch (licenseState) {
            case NODELOCK_STATE:
                stateStr = "NODELOCK_STATE";
                break;

            case CERTIFICATE_STATE:
                stateStr = "CERTIFICATE_STATE";
                break;

            default:
                LIC_Utils.LIC_Log(0, "LIC_licenseObj.stateToString, Invalid case, licenseState=" + licenseState);
                break;
        }
        return stateStr;
    }

    /**
     * Produces three lines: "#", then vendor ID, password, quoted annotation and quoted version,
     * then "#[admin-comment]" with the quoted vendor and product names; there is no trailing
     * newline, so subclasses can append fields.
     */
    protected String nodelockString() {
        return "#\n" +
            vendorID           + " "  +
            productPassword    + " "  +
            "\""               +
            productAnnotation  +
            "\" "         +
            "\""               +
            productVersion +
            "\"\n"                +
            "#[admin-comment]" + " " +
            "\""               +
            vendorName         +
            "\" "         +
            "\""               +
            productName        +
            "\"";
    }

    protected String dateAsString(LIC_GregorianCalendar cal) {
        return "YEAR: " + cal.get(Calendar.YEAR) + " MONTH: " + (cal.get(Calendar.MONTH) + 1) + " DATE: " + cal.get(Calendar.DATE);

    }

    protected boolean writeNodelock (String sFilePathAndName) {
        boolean rc = true;
        FileOutputStream fostream = null;

        LIC_Utils.LIC_Log(5, "LIC_LicenseObj.writeNodelock(): =======>");
        LIC_Utils.LIC_Log(5, "LIC_LicenseObj.writeNodelock(): sFilePathAndName=" + sFilePathAndName);


        try {
            // FileOutputStream replaces any existing file at that path.
            fostream = new FileOutputStream(sFilePathAndName);
            LIC_OutputStream los = new LIC_OutputStream(fostream);
            // The object itself is written, so fields changed before this call, such as a new
            // license state, are what a later read sees.
            los.writeObject(this);
            fostream.close();
        }
        catch (Exception ex) {
            rc = false;
            LIC_Utils.LIC_Log(0, "LIC_LicenseObj.writeNodelock exception= " + ex);
        }

        // Any exception while opening or writing returns false and also drops status to
        // NOT_GRANTED, so a caller that ignores the return value still sees the failure.
        if (rc != true)
            status = LIC_Interface.NOT_GRANTED;

        LIC_Utils.LIC_Log(5, "LIC_LicenseObj.writeNodelock(): <======= " + rc);
        return rc;

    }

}
