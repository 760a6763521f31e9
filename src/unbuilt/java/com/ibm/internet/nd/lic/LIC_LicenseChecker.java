package com.ibm.internet.nd.lic;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * This class implements the facility to check the license.
 */
public class LIC_LicenseChecker implements LIC_Interface
{
    private LIC_LicenseObj licObject;   // licenseObject containing all the fields read in the certificate 
    private String licDir;              // path of where the certificate are stored
    private int licCount                // count number of licenses requested
                                = 0;

    private static final int INVALID_LIC   = -1;
    private static final int SERVER_RELEASED   = 0;

    public LIC_LicenseChecker(String _licDir)
    {
        licDir=_licDir;
        licObject=getLicense();
    }

    public LIC_LicenseObj getLicense()
    {
        LIC_LicenseObj lno=null,lno2=null; //to store the objects not-permanent.
        LIC_LicenseObj g = null;           //to store the license to be returned

        LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.getLicense(): =======>");
        
        // 1- check for nodelock: if it is permanent then return.
        LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.getLicense(): looking for "+NODELOCK);
        lno=parseAndAuthenticateFile(NODELOCK);
        if(null!=lno && lno.determineStatus(licDir)==PERM_GRANTED){
            g=lno;
        }else{
            // 2- check for Full certificate: if it is granted return it.
            LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.getLicense(): looking for "+CERTIFICATE_PERM);
            lno2=parseAndAuthenticateFile(CERTIFICATE_PERM);
            if(null!=lno2 && lno2.determineStatus(licDir)==PERM_GRANTED){
                g=lno2;
            }else{
                // 3- no permanent certificates are available, check if we have a license 
                //    not expired.
                if(null!=lno){
                    int state=lno.determineStatus(licDir);
                    if(state==TEMP_GRANTED||
                       state==TEMP_GRANTED_TOEXPIRE ){
                        g=lno;
                    }
                }
                if(null==g)
                {
                    // 4- we are here if there is no license or it is expired, 
                    //    then we will use our trial certificate.
                    LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.getLicense(): looking for "+
                                        CERTIFICATE_TRY);

                    lno2=parseAndAuthenticateFile(CERTIFICATE_TRY);
                    if(null!=lno2)
                    {
                        lno2.determineStatus(licDir);
                    }
                    g=lno2;
                }
            }
        }
        LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.getLicense(): <=======");
        return g;
    }

    /**
     * Determine the status of the current license; if it is not permanent,
     * look again for the full certificate.
     * @return:
     *         PERM_GRANTED : permanently licensed.
     *         TEMP_GRANTED : not permanently licensed but not expired.
     *         TEMP_GRANTED_TOEXPIRE : not permanently licensed and will expire
     *         soon, in the next EXPIRE_WARN_DAYS days.
     *         NOT_GRANTED : not licensed (it is expired or the certificate
     *         are malformed).
     */
     public int getLicenseStatus()
     {
        int globalResult=0;
        LIC_LicenseObj lno=null;

        globalResult=NOT_GRANTED;
        if (null!=licObject)
        {
            globalResult=licObject.determineStatus(licDir);

            if((TEMP_GRANTED==licObject.getStatus()) ||
                (TEMP_GRANTED_TOEXPIRE==licObject.getStatus()) ||
                (NOT_GRANTED==licObject.getStatus()) )
            {
                LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.getLicenseStatus(): looking for "+CERTIFICATE_PERM);
                lno=parseAndAuthenticateFile(CERTIFICATE_PERM);
                if(null!=lno && (globalResult=lno.determineStatus(licDir))==PERM_GRANTED){
                    licObject=lno; //assign the new certificate.
                }
            }
        }
        return globalResult;
     }

    private LIC_LicenseObj parseAndAuthenticateFile(String sFileName)
    {
        FileInputStream f=null;
        LIC_InputStream lis=null;
        LIC_LicenseObj lno=null;
        String sFileLong=licDir+sFileName;


        LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.parseAndAuthenticateFile(): =======>");
        LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.parseAndAuthenticateFile(): sFileName="+
                            sFileName);
        try
        {
            f=new FileInputStream(sFileLong);
            lis=new LIC_InputStream(f);
            lno=lis.readObject();
            if (lno!=null)
            {
                LIC_Utils.LIC_Log(5,"LIC_License.parseAndAuthenticate(): lis.getDigestStr()="+
                                    lis.getDigestStr());
                LIC_Utils.LIC_Log(5,"LIC_License.parseAndAuthenticate(): lis.getOrgDigestStr()="+
                                    lis.getOrgDigestStr());
                if (lis.getDigestStr()!=null &&
                    lis.getOrgDigestStr()!=null &&
                    lis.getDigestStr().equals(lis.getOrgDigestStr()))
                {
                    LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.parseAndAuthenticate(): oldDigest "+
                                        "matches new Digest");
                }
                else
                {
                    LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.parseAndAuthenticate(): oldDigest "+
                                        "DOES NOT match new Digest");
                    lno=null;
                }
            }
            f.close();
        }catch(FileNotFoundException e){
            LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.parseAndAuthenticate(): file "+sFileLong+
                                " not found");
        }catch(Exception e){
            LIC_Utils.LIC_Log(0,"LIC_LicenseChecker.parseAndAuthenticate(): "+e);
        }
        LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.parseAndAuthenticateFile(): <=======");
        return lno;
    }
  
    /**
     * This methods check if we have an available license, using the internal license count.
     * @return an handle to the license to be used when a release is requested
     */
    public int requestServerLicense()
    {
        int rc=SERVER_RELEASED;
        
        LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.requestServerLicense(): =======>");
        
        if((null!=licObject)&&
           ((licObject.getStatus()==TEMP_GRANTED) ||
            (licObject.getStatus()==TEMP_GRANTED_TOEXPIRE)))
        {
            LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.requestServerLicense(): licCount="+
                                licCount);
            rc=licCount++;
        }
        LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.requestServerLicense(): <======= licHandle="+
                            rc);
        return rc;
    }

    /**
     * This methods free a license, using the internal count.
     * @return: 0
     */
    public int releaseServerLicense(int licHandle)
    {
        int rc=SERVER_RELEASED;
        LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.releaseServerLicense(): ========>");
        LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.releaseServerLicense(): licHandle="+
                            licHandle);
        if((null!=licObject)&&
           ((licObject.getStatus()==TEMP_GRANTED) ||
            (licObject.getStatus()==TEMP_GRANTED_TOEXPIRE)))
        {
            LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.releaseServerLicense(): licCount="+
                                licCount);
            if (0!=licCount) licCount--;
        }
        LIC_Utils.LIC_Log(5,"LIC_LicenseChecker.releaseServerLicense(): <======= rc="+rc);
        return rc;
    }
}
