/*
 * Trial license that starts its trial period the first time it is evaluated. While it is still in
 * certificate state, determineStatus sets the expiry to TRYANDBUY_DAYS from now, capped at the
 * final date. It then switches to nodelock state, writes a nodelock file and deletes the trial
 * certificate. Later calls compare the current time against that stored expiry, and nodelockString
 * persists the expiry and status so that the nodelock can carry them.
 */
package com.ibm.internet.nd.lic;

import java.io.File;
import java.io.Serializable;

/**
 * Trial license that expires TRYANDBUY_DAYS after it is first used.
 */

public class LIC_TryAndBuyLicObj extends LIC_LicenseObj
                        implements LIC_Interface, Serializable
{
    private LIC_GregorianCalendar gcExpirationDate;

    public LIC_TryAndBuyLicObj(
                            String sCertificateLicenseDate,
                            String sIDNumber, String sIssuedBy, String sSignature,
                            String sOrgDigest, String sDate,
                            int iLicenseState, int iDuration,int iOedHosts, int iNumberClustered,
                            int iCertificateDuration)
    {
        super(  sCertificateLicenseDate,sIDNumber,sIssuedBy,sSignature,
                sOrgDigest,sDate,iLicenseState,iDuration,
                iOedHosts,iNumberClustered,iCertificateDuration);
        // In certificate state the 1900-01-01 date only holds the place until determineStatus
        // computes the real expiry. Otherwise the date is built from the three integer arguments,
        // with 1 taken off iDuration.
        if(licenseState==CERTIFICATE_STATE)
            gcExpirationDate=new LIC_GregorianCalendar(1900,0,1);
        else
            gcExpirationDate=new LIC_GregorianCalendar(iLicenseState, iDuration - 1, iOedHosts);
    }

    /**
     * Determine the status of the license. If it is the first time the trial certificate is read,
     * init gcExpirationDate to TRYANDBUY_DAYS days, write the nodelock and delete the
     * trial certificate.
     * @param _licDir directory holding the nodelock and certificate files.
     */
    public int determineStatus(String _licDir)
    {
        String sSuffixAppend=new String("");
        boolean needToAppend=false;

        LIC_Utils.LIC_Log(5,"LIC_TryAndBuyLicObj.determineStatus(): ======>");
        LIC_Utils.LIC_Log(5,"LIC_TryAndBuyLicObj.determineStatus(): status="+statusToString());
        LIC_GregorianCalendar gcNow= new LIC_GregorianCalendar();


        // Once the final date has passed, nothing else runs, so an unused certificate is neither
        // turned into a nodelock nor deleted.
        if(gcNow.after(getGcFinalDate()))
            status=NOT_GRANTED;
        else
        {

            if(licenseState==CERTIFICATE_STATE)
            {
                //this is when first used.
                gcExpirationDate=new LIC_GregorianCalendar();
                // For example, a first read on day D gives an expiry of D+60, but if the final
                // date falls before that, the final date wins.
                gcExpirationDate.add(LIC_GregorianCalendar.DAY_OF_MONTH, TRYANDBUY_DAYS);
                if (gcExpirationDate.after(getGcFinalDate()))
                    gcExpirationDate=getGcFinalDate();
                // After the switch to nodelock state, later calls skip this block and keep the
                // expiry computed here.
                licenseState=NODELOCK_STATE;
                needToAppend=true;
                sSuffixAppend="nodelock";     //new type of state.
                LIC_Utils.LIC_Log(5,"LIC_TryAndBuyLicObj.determineStatus(): 1st time reading TNB Certificate, " +
                                    "expireDate="+dateAsString(gcExpirationDate));
            }

            if (gcNow.before(gcExpirationDate))
                status=TEMP_GRANTED;
            // Cloning keeps the subtraction from moving the real expiry. With an expiry on the
            // 30th the warning window opens on the 23rd, so a check on the 25th yields
            // TEMP_GRANTED_TOEXPIRE.
            LIC_GregorianCalendar gcExpirationDateWarning=(LIC_GregorianCalendar)gcExpirationDate.clone();
            gcExpirationDateWarning.add(LIC_GregorianCalendar.DAY_OF_MONTH, -EXPIRE_WARN_DAYS);
            if(gcNow.after(gcExpirationDateWarning) && gcNow.before(gcExpirationDate))
                status=TEMP_GRANTED_TOEXPIRE;

            if (needToAppend){
                // If the nodelock cannot be written, the result is NOT_GRANTED and the trial
                // certificate is kept.
                if (!writeNodelock(_licDir+sSuffixAppend))
                status=NOT_GRANTED;
                else
                {
                    try
                    {
                        // The certificate is deleted only after the nodelock write succeeds, so
                        // LIC_LicenseChecker.getLicense, which looks for the nodelock first, finds
                        // the started trial from then on.
                        File f=new File(_licDir+CERTIFICATE_TRY);
                        f.delete();
                    }catch(Exception e){
                        LIC_Utils.LIC_Log(5,"LIC_TryAndBuyLicObj.determineStatus(): "+e);
                    }
                }
            }
        }
        LIC_Utils.LIC_Log(5,"LIC_TryAndBuyLicObj.determineStatus(): <====== status="+statusToString());
        return status;
    }


    public String toString()
    {
        return super.toString()+
                dateAsString(gcExpirationDate)+"\n";
    }

    /**
    * Build the string of this object in order to be stored in the nodelock file.
    */
    protected String nodelockString()
    {
        // Adds the expiry in milliseconds and the numeric status, each in double quotes, after the
        // base fields.
        return super.nodelockString()+
                " "+
                "\""+gcExpirationDate.LICgetTimeInMillis()+"\" "+
                "\""+status+"\""+
                "\n";
    }

}
