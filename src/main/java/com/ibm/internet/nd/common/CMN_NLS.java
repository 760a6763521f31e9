package com.ibm.internet.nd.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * NLS-enabling class. This class provides methods to return formatted
 * string data.
 */
public class CMN_NLS
{
    String COPYRIGHT = "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";

    /**
     * r is static and shared, so switching bundles changes the output of every get caller in the
     * JVM.
     */
    public static ResourceBundle rGui, rCli, r;

    public static String sServerProperties = "ibmnd";
    public static String sAdminProperties = "admin";

    /**
     * Set up the resource bundles.
     * <pre>
     *    rCli:  messages for command line output (server properties).
     *    rGui:  messages for the GUI (admin properties, or the server
     *           properties if those are missing).
     *    r:     the bundle currently used by get(); initially rCli.
     *
     * Call setGuiResourceBundle() or setCliResourceBundle() to switch r.
     * </pre>
     */
    static
    {
	// This load has no catch. A missing server bundle makes class initialization fail, and every
	// use of the class then fails.
	rCli = ResourceBundle.getBundle(sServerProperties,Locale.getDefault());
	try
	{
	    rGui = ResourceBundle.getBundle(sAdminProperties,Locale.getDefault());
	}
	catch ( MissingResourceException mre )
	{
	    // If the Gui resources are missing, let the GUI 
	    // use the server resources.
	    rGui = ResourceBundle.getBundle(sServerProperties,Locale.getDefault());
	}

	r = rCli;

    } // static

    public static void setGuiResourceBundle()
    {
	r = rGui;

    } // setGuiResourceBundle

    public static void setCliResourceBundle()
    {
	r = rCli;

    } // setCliResourceBundle



    public static String get(
	String key,
	Object x0,
	Object x1,
	Object x2,
	Object x3,
	Object x4,
	Object x5,
	Object x6,
	Object x7,
	Object x8,
	Object x9)
    {
	// Padding arguments are null, and MessageFormat writes "null" for a placeholder bound to one.
	// Only {0} to {9} can be filled.
	Object x[] = { x0, x1, x2, x3, x4, x5, x6, x7, x8, x9 };
	// A key missing from the bundle throws MissingResourceException to the caller.
	return MessageFormat.format(r.getString(key),x);
    } // get(x0, x1, ..., x9)


    public static String get(
	String key,
	Object x0,
	Object x1,
	Object x2,
	Object x3,
	Object x4,
	Object x5,
	Object x6,
	Object x7,
	Object x8)
    {
	return get(key, x0, x1, x2, x3, x4, x5, x6, x7, x8, null);
    } // get(x0, x1, ..., x8)


    public static String get(
	String key,
	Object x0,
	Object x1,
	Object x2,
	Object x3,
	Object x4,
	Object x5,
	Object x6,
	Object x7)
    {
	return get(key, x0, x1, x2, x3, x4, x5, x6, x7, null, null);
    } // get(x0, x1, ..., x7)

    public static String get(
	String key,
	Object x0,
	Object x1,
	Object x2,
	Object x3,
	Object x4,
	Object x5,
	Object x6)
    {
	return get(key, x0, x1, x2, x3, x4, x5, x6, null, null, null);
    } // get(x0, x1, ..., x6)

    public static String get(
	String key,
	Object x0,
	Object x1,
	Object x2,
	Object x3,
	Object x4,
	Object x5) 
    {
	return get( key, x0, x1, x2, x3, x4, x5, null, null, null, null);
    } // get(x0, x1, ..., x5)

    public static String get(
	String key,
	Object x0,
	Object x1,
	Object x2,
	Object x3,
	Object x4) 
    {
	return get( key, x0, x1, x2, x3, x4, null, null, null, null, null);
    } // get(x0, x1, ..., x4)

    public static String get(
	String key,
	Object x0,
	Object x1,
	Object x2,
	Object x3) 
    {
	return get( key, x0, x1, x2, x3, null, null, null, null, null, null);
    } // get(x0, x1, x2, x3)

    public static String get(
	String key,
	Object x0,
	Object x1,
	Object x2) 
    {
	return get( key, x0, x1, x2, null, null, null, null, null, null, null);
    } // get(x0, x1, x2)

    public static String get(
	String key,
	Object x0,
	Object x1) 
    {
	return get( key, x0, x1, null, null, null, null, null, null, null, null);
    } // get(x0, x1)

    public static String get(
	String key,
        Object x0) 
    {
	return get( key, x0, null, null, null, null, null, null, null, null, null);
    } // get(x0)

    public static String get(String key)
    {
	// With no arguments, any placeholder stays as literal "{0}" text, and quotes in the pattern
	// are still processed by MessageFormat.
	Object x[] = { };
	return MessageFormat.format(r.getString(key),x);
    } // get()

} // CMN_NLS

// END OF FILE
