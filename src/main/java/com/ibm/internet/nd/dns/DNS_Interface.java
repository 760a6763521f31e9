/*
 * Holds the constants shared by the DNS code: integer state codes, the keyword strings for
 * configuration commands, three timeout values and a set of message states. Interface fields are
 * implicitly public, static and final, so implementors and callers read them without an instance.
 */
package com.ibm.internet.nd.dns;

/******************************************************************************\
 *
 *  <P>The DNS interface.</P>
 *
 *  <P>DNS Interface Class</P>
 *
\******************************************************************************/

public interface DNS_Interface
{
    public static final int INITIAL         =  1;
    public static final int WAITING         =  2;
    public static final int EXPIRED         =  3;
    /**
     * PINGSPENDING is negative, so it never equals any of the positive state codes above it.
     */
    public static final int PINGSPENDING    =  -256;

    public final static String NAMESERVER_COMMAND       = "nameserver";
    public final static String SITENAME_COMMAND         = "sitename";
    public final static String NETWORKPROX_COMMAND      = "networkproximity";
    public final static String TTL_COMMAND              = "ttl";
    public final static String WAITFORALL_COMMAND       = "waitforall";
    public final static String PROXPERCENT_COMMAND      = "proximitypercent";
    public final static String CACHELIFE_COMMAND        = "cachelife";
    public final static String METRICADDRESS_COMMAND    = "metricaddress";
    public final static String BINDADDRESS_COMMAND      = "bindaddress";

    public static final long PROXTABLETIMEOUT           = 3000;
    public static final long CBTABLETIMEOUT             = 60000;
    public static final long STALETIMEOUT               = 5000;

    /**
     * These states reuse 2 and 3, the same values as WAITING and EXPIRED, so a field holding codes
     * from both sets cannot tell them apart by value.
     */
    public static final int STATE_HAS_MESSAGE           = 2;
    public static final int STATE_NETWORK_PROXIMITY_ANSWER      = 3;
    public static final int STATE_STALE_ERROR   = 4;
    public static final int STATE_WAITING_FOR_DATA  = 5;

    final static String COPYRIGHT =
     "(C) Copyright Sample Vendor 1997,1998.  All Rights Reserved.\n";
}
