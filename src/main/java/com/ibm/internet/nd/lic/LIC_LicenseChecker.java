/*
 * Chooses one license object from the files in a license directory when constructed, then answers
 * status queries and hands out and takes back server handles against it. parseAndAuthenticateFile
 * reads each candidate file through LIC_InputStream and keeps the object only when its digest
 * strings match. getLicense ranks the candidates by their determineStatus result. The chosen
 * object is shared state: getLicenseStatus may swap it for nd40Full.LIC, and the handle methods
 * read its cached getStatus value, so they see whatever the last determineStatus call left there.
 */
package com.ibm.internet.nd.lic;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Main license API for the proxy application.  The license is read when the
 * checker is constructed; requestServerLicense and releaseServerLicense hand
 * out and take back license handles while a temporary license is active.
 */
public class LIC_LicenseChecker implements LIC_Interface {
    String COPYRIGHT = "(C) Copyright Example Corporation 1999, All Rights Reserved.\n";

    /**
     * Prefixed directly to file names with no separator added, so it must end with a path
     * separator, e.g. "/opt/lic/" + "nodelock".
     */
    private String licDir;
    private LIC_LicenseObj licObject;
    /**
     * Number of handles given out and not yet released; it only moves while the current license is
     * temporarily granted.
     */
    private int licCount = 0;
    private final static int INVALID_LIC = -1;
    private final static int SERVER_RELEASED = 0;

    public LIC_LicenseChecker(String sLicDir) {
        licDir = sLicDir;
        // Looked up once here and replaced later only by getLicenseStatus; it stays null when no
        // candidate file reads and authenticates.
        licObject = getLicense();
    }

    /* 
     * Prefers a permanently granted nodelock, then a permanently granted
     * nd40Full.LIC, then a temporarily granted nodelock, else nd40Try.LIC.
     */
    public LIC_LicenseObj getLicense() {
        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.getLicense(): =======>");
        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.getLicense(): looking for nodelock");
        LIC_LicenseObj nodelockObj = parseAndAuthenticateFile("nodelock");
        // determineStatus is evaluated, not just read, and it can change state: for a try-and-buy
        // object it may write the nodelock file and delete nd40Try.LIC.
        if (null != nodelockObj && nodelockObj.determineStatus(licDir) == LIC_Interface.PERM_GRANTED)
            return nodelockObj;

        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.getLicense(): looking for nd40Full.LIC");
        LIC_LicenseObj nd40FullObj = parseAndAuthenticateFile("nd40Full.LIC");
        if (null != nd40FullObj && nd40FullObj.determineStatus(licDir) == LIC_Interface.PERM_GRANTED)
            return nd40FullObj;
        else {
            // Reached only when neither file is permanently granted; the nodelock status is
            // computed again here rather than reused from the first check.
            if (null != nodelockObj) {
                int licStatus = nodelockObj.determineStatus(licDir);
                if (licStatus == LIC_Interface.TEMP_GRANTED ||  licStatus == LIC_Interface.TEMP_GRANTED_TOEXPIRE)
                    return nodelockObj;
            }
        }

        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.getLicense(): looking for nd40Try.LIC");
        LIC_LicenseObj nd40TryObj = parseAndAuthenticateFile("nd40Try.LIC");
        // The trial object is returned whatever status it computes, so callers must check
        // getStatus; the result is null if the file is absent or fails authentication.
        if (null != nd40TryObj)
            nd40TryObj.determineStatus(licDir);

        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.getLicense(): <=======");
        return nd40TryObj;
    }

    /**
     * Re-evaluates the current license; while it is not permanently granted,
     * nd40Full.LIC is checked again and adopted once it is permanently granted.
     */

    public int getLicenseStatus() {
        // Stays NOT_GRANTED when no license object was chosen.
        int rc = LIC_Interface.NOT_GRANTED;

        if (null != licObject) {

            // try to determine status of generic license
            rc = licObject.determineStatus(licDir);
            // These checks read the status that determineStatus stored just above.
            if (LIC_Interface.TEMP_GRANTED == licObject.getStatus() ||
                LIC_Interface.TEMP_GRANTED_TOEXPIRE == licObject.getStatus() ||
                LIC_Interface.NOT_GRANTED == licObject.getStatus()) {
                // try to determine status of FULL license
                LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.getLicenseStatus(): looking for nd40Full.LIC");
                LIC_LicenseObj fullObj = parseAndAuthenticateFile("nd40Full.LIC");
                if (null != fullObj) {
                    // rc now reports the full file's result, not the current object's; the full
                    // license replaces the current one only when that result equals
                    // SERVER_RELEASED.
                    rc = fullObj.determineStatus(licDir);
                    if (SERVER_RELEASED == rc)
                        licObject = fullObj;
                }
            }
        }

        return rc;
    }

    private LIC_LicenseObj parseAndAuthenticateFile(String sFileName) {
        FileInputStream istream = null;
        FileNotFoundException fnfE = null;
        Exception genE = null;
        LIC_LicenseObj tempObj = null;
        String sFullFileName = licDir + sFileName;

        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.parseAndAuthenticateFile(): =======>");
        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.parseAndAuthenticateFile(): sFileName=" +
                          sFileName);
        try {
            istream = new FileInputStream(sFullFileName);
            LIC_InputStream lis = new LIC_InputStream(istream);
            tempObj = lis.readObject();
            if (tempObj != null) {
                LIC_Utils.LIC_Log(5, "LIC_License.parseAndAuthenticate(): lis.getDigestStr()=" +
                                  lis.getDigestStr());
                LIC_Utils.LIC_Log(5, "LIC_License.parseAndAuthenticate(): lis.getOrgDigestStr()=" +
                                  lis.getOrgDigestStr());
                // The object is discarded unless both digest strings from the stream are non-null
                // and equal, so a file that reads but fails this check behaves like a missing one.
                if (lis.getDigestStr() == null || lis.getOrgDigestStr() == null || !lis.getDigestStr().equals(lis.getOrgDigestStr())) {
                    LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.parseAndAuthenticate(): oldDigest DOES NOT match new Digest");
                    tempObj = null;
                } else {
                    LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.parseAndAuthenticate(): oldDigest matches new Digest");
                }
            }
            istream.close();
        } catch (FileNotFoundException fnfEx) {
            // A missing file is logged at level 5 and any other failure at level 0; both end with
            // null returned, so callers cannot tell a missing file from an unreadable one.
            LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.parseAndAuthenticate(): file " + 
                    sFullFileName + " not found");
            fnfE = fnfEx;
        } catch (Exception ex) {
            LIC_Utils.LIC_Log(0, "LIC_LicenseChecker.parseAndAuthenticate(): " + ex);
            genE = ex;
        }

        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.parseAndAuthenticateFile(): <=======");
        return tempObj;
    }

    public int requestServerLicense() {
        int handle = INVALID_LIC;

        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.requestServerLicense(): =======>");
        // Uses the cached status from the last determineStatus, not a fresh evaluation; outside a
        // temporary grant every caller gets SERVER_RELEASED and the count is untouched.
        if (licObject != null && ((licObject.getStatus() == LIC_Interface.TEMP_GRANTED) || (licObject.getStatus() == LIC_Interface.TEMP_GRANTED_TOEXPIRE))) {
            LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.requestServerLicense(): licCount=" + 
                    licCount);
            // Post-increment: with licCount 0 the caller gets handle 0 and licCount becomes 1, so
            // the next call gets handle 1.
            handle = licCount++;
        } else
            handle = SERVER_RELEASED;

        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.requestServerLicense(): <======= licHandle=" + 
                handle);
        return handle;
    }

    public int releaseServerLicense(int licHandle) {
        int rc = SERVER_RELEASED;

        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.releaseServerLicense(): ========>");
        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.releaseServerLicense(): licHandle=" + licHandle);

        // The handle value is only logged; release just decrements the shared count, never below
        // zero, and always returns SERVER_RELEASED.
        if (licObject != null && (licObject.getStatus() == 1 || licObject.getStatus() == 2)) {
            LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.releaseServerLicense(): licCount=" + 
                    licCount);
            if (licCount != 0)
                licCount--;
        }

        LIC_Utils.LIC_Log(5, "LIC_LicenseChecker.releaseServerLicense(): <======= rc=" + 
                rc);
        return rc;
    }
}
