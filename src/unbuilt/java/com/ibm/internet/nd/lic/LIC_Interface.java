package com.ibm.internet.nd.lic;

/**
 * This interface defines the constants used by the LIC_ classes used
 * in the licensing software.
 */
public interface LIC_Interface 
{
    //time length for use the product or to warn users about to expire licenses
    public static final int EXPIRE_WARN_DAYS=7;
    public static final int TBLICCOUNT=6;
    public static final int TRYANDBUY_DAYS=60;
    //license states
    public static final int PERM_GRANTED=0;
    public static final int TEMP_GRANTED=1;
    public static final int TEMP_GRANTED_TOEXPIRE=2;
    public static final int NOT_GRANTED=3;

    //states as string
    public static final String PERM_GRANTED_STR="PERM_GRANTED";
    public static final String TEMP_GRANTED_STR="TEMP_GRANTED";
    public static final String TEMP_GRANTED_TOEXPIRE_STR="TEMP_GRANTED_TOEXPIRE";
    public static final String NOT_GRANTED_STR="NOT_GRANTED";

    //types of lic files
    public static final int NODELOCK_STATE=0;
    public static final int CERTIFICATE_STATE=1;

    public static final String NODELOCK_STATE_STR="NODELOCK_STATE";
    public static final String CERTIFICATE_STATE_STR="CERTIFICATE_STATE";
    public static final String CERTIFICATE_PERM="lb70Full.LIC";
    public static final String CERTIFICATE_TRY="lb70Try.LIC";
    public static final String NODELOCK="nodelock";

    //license types
    public static final int TYPE_CERTIFICATE_PERM=0;
    public static final int TYPE_CERTIFICATE_TRY=1;
    public static final int TYPE_NODELOCK_PERM=2;
    public static final int TYPE_NODELOCK_TRY=3;

    public static final String MESSAGE_DIGEST_METHOD="SHA";

}
