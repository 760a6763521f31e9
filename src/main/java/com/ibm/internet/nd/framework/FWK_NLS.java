package com.ibm.internet.nd.framework;

import com.ibm.internet.nd.rmi.RMI_Response;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides methods for retrieving string data. The data
 * is taken from resource bundle files.
 */
public class FWK_NLS
{
    String COPYRIGHT = "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";

    /**
     * Bundles are cached by name with the default locale of their first lookup. A later change to
     * the default locale does not reload them.
     */
    private static Hashtable _resources = new Hashtable();


    public static int getpval(String key)
    {
	// For example, "Windows NT" gives "Win", so key "width" is tried first as "width_Win" and then
	// as "width".
	String platform = System.getProperty("os.name").substring(0,3);
	String bundleName = "FWK_Presentation";
        ResourceBundle bundle =
            ResourceBundle.getBundle(bundleName,Locale.getDefault());

	String platformKey = key.concat("_").concat(platform);

	Exception exception = null;

	String result = null;

	try
	{
	    result = bundle.getString(platformKey);

	} // try
	catch (MissingResourceException mre)
	{
	    // Fall back to the generic key name

	    try
	    {
		result = bundle.getString(key);
	    } // try
	    catch (Exception e2)
	    {
		exception = e2;
	    } // catch

	} // catch
	catch ( Exception e)
	{
	    exception = e;

	} // catch

        if (null != exception)
	{
	    // -99 is the value for "not found", so callers must treat it as missing. A failed bundle
	    // load is outside the try and throws. A value that is not an integer throws
	    // NumberFormatException.
	    return -99;

	} // if

	return Integer.parseInt(result.trim());

    } // getpval

    /**
     * Format a message from the named resource bundle.
     * <pre>
     * Inserts that are RMI_Response objects are first resolved to their
     * own messages from the same bundle. Bundles are cached after the first
     * lookup. If the message cannot be found or formatted, the key followed
     * by the inserts is returned.
     * </pre>
     */
    public static String get(String bundleName,String key,Object[] xObjectsIn)
    {
	String r = null;
	Exception exception = null;

	Object[] xObjects = xObjectsIn;

	// If the caller is sending an object that is an RMI_Response
	// then we have to resolve it to a string here, by calling
	// get with the response's key and objects.

	if (null != xObjectsIn)
	{
	    // The inserts are copied so that resolving RMI_Response entries never changes the caller's
	    // array. The fallback text below uses the original inserts.
	    xObjects = new Object[xObjectsIn.length];
	    System.arraycopy(xObjectsIn,0,xObjects,0,xObjectsIn.length);

	    for (int o = 0; o < xObjects.length; o ++)
	    {
		if (xObjects[o] instanceof RMI_Response)
		{
		    RMI_Response rmiResponse = (RMI_Response)xObjects[o];

		    // This recursion resolves responses nested inside a response's own inserts, using the
		    // same bundle.
		    xObjects[o] = get(bundleName,rmiResponse.getKey(),rmiResponse.getObjects());

		}  // if

	    } // for

	} // if

	try
	{
	    // A bundle not yet cached makes the map lookup return null, and the resulting
	    // NullPointerException leads to the load below.
	    r = MessageFormat.format(((ResourceBundle)_resources.get(bundleName)).getString(key),xObjects);

	} // try
	catch (NullPointerException npe)
	{
	    // Bundle not cached yet; load and cache it.
	    try
	    {
		ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleName,Locale.getDefault());

		// Only a successfully loaded bundle is cached, so a failed load is retried on the next
		// call.
		_resources.put(bundleName,resourceBundle);
		r = MessageFormat.format(resourceBundle.getString(key),xObjects);

	    } // try
	    catch (Exception e2)
	    {
		exception = e2;

	    } // catch

	} // catch
	catch (Exception e1)
	{
	    exception = e1;

	} // catch

        if (null != exception)
	{
	    System.out.println(exception + " " + bundleName + " " + key);

	    // The fallback is the key followed by each original insert after a space, e.g. key "msg"
	    // with inserts "a" and null gives "msg a null".
	    r = key;

	    if (null != xObjectsIn)
	    {
		for (int i = 0; i < xObjectsIn.length; i ++)
		{
		    r = r.concat(" ").concat(xObjectsIn[i] + "");

		} // for
	    } // if

	} // if

	return r;

    } // get

    public static String get(String bundleName,String key,
			     Object x0,Object x1,Object x2,Object x3,
			     Object x4,Object x5,Object x6,Object x7,
			     Object x8,Object x9)
    {
	// Only the inserts given are passed, with no null padding, so the fallback text lists only
	// these.
	Object[] xObjects = { x0,x1,x2,x3,x4,x5,x6,x7,x8,x9 };
	
	return get(bundleName,key,xObjects);

    } // get

    public static String get(String bundleName,String key,
			     Object x0,Object x1,Object x2,Object x3,
			     Object x4,Object x5,Object x6,Object x7,
			     Object x8)
    {
	Object[] xObjects = { x0,x1,x2,x3,x4,x5,x6,x7,x8 };
	
	return get(bundleName,key,xObjects);

    } // get

    public static String get(String bundleName,String key,
			     Object x0,Object x1,Object x2,Object x3,
			     Object x4,Object x5,Object x6,Object x7)
    {
	Object[] xObjects = { x0,x1,x2,x3,x4,x5,x6,x7 };
	
	return get(bundleName,key,xObjects);

    } // get

    public static String get(String bundleName,String key,
			     Object x0,Object x1,Object x2,Object x3,
			     Object x4,Object x5,Object x6)
    {
	Object[] xObjects = { x0,x1,x2,x3,x4,x5,x6 };
	
	return get(bundleName,key,xObjects);

    } // get

    public static String get(String bundleName,String key,
			     Object x0,Object x1,Object x2,Object x3,
			     Object x4,Object x5)
    {
	Object[] xObjects = { x0,x1,x2,x3,x4,x5 };
	
	return get(bundleName,key,xObjects);

    } // get

    public static String get(String bundleName,String key,
			     Object x0,Object x1,Object x2,Object x3,
			     Object x4)
    {
	Object[] xObjects = { x0,x1,x2,x3,x4 };
	
	return get(bundleName,key,xObjects);

    } // get

    public static String get(String bundleName,String key,
		 Object x0,Object x1,Object x2,Object x3)
    {
	Object[] xObjects = { x0,x1,x2,x3 };
	
	return get(bundleName,key,xObjects);

    } // get

    public static String get(String bundleName,String key,
			     Object x0,Object x1,Object x2)
    {
	Object[] xObjects = { x0,x1,x2 };
	
	return get(bundleName,key,xObjects);

    } // get

    public static String get(String bundleName,String key,
			     Object x0,Object x1)
    {
	Object[] xObjects = { x0,x1 };
	
	return get(bundleName,key,xObjects);

    } // get

    public static String get(String bundleName,String key,Object x0)
    {
	Object[] xObjects = { x0 };
	
	return get(bundleName,key,xObjects);

    } // get

    public static String get(String bundleName,String key)
    {
	Object[] xObjects = {  };
	
	return get(bundleName,key,xObjects);

    } // get

} // FWK_NLS

// END OF FILE
