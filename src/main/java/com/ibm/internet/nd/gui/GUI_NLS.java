package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_NLS;

/**
 * Every lookup goes to FWK_NLS with the bundle name held in PROPERTIES.
 */
public class GUI_NLS
{
    String					COPYRIGHT = "(C) Copyright IBM Corporation 1997, " +
	"All Rights Reserved.\n";

    /** Default properties file */
    public static String PROPERTIES = "admin";

    /**
     * Get an internationalized string.
     *
     * @param sID property key.
     * @param sArgument1 first formatting argument.
     * @param sArgument2 second formatting argument.
     * @param sArgument3 third formatting argument.
     * @param sArgument4 fourth formatting argument.
     * @param sArgument5 fifth formatting argument.
     * @param sArgument6 sixth formatting argument.
     * @param sArgument7 seventh formatting argument.
     * @param sArgument8 eighth formatting argument.
     * @param sArgument9 ninth formatting argument.
     * @param sArgument10 tenth formatting argument.
     *
     * @return the localized string with substituted arguments
     */
    public static String get(
        String sID, Object sArgument1, Object sArgument2,
        Object sArgument3, Object sArgument4, Object sArgument5,
        Object sArgument6, Object sArgument7, Object sArgument8,
        Object sArgument9, Object sArgument10)
    {
        // All argument overloads end here. Unused trailing slots arrive as null, so a caller's
        // explicit null cannot be told apart from an absent argument.
        return (FWK_NLS.get(
            PROPERTIES, sID, sArgument1, sArgument2, sArgument3, sArgument4,
            sArgument5, sArgument6, sArgument7, sArgument8, sArgument9,
            sArgument10));
    }

    /**
     * Get an internationalized string (nine arguments max).
     *
     * @param sID property key.
     * @param sArgument1 first formatting argument.
     * @param sArgument2 second formatting argument.
     * @param sArgument3 third formatting argument.
     * @param sArgument4 fourth formatting argument.
     * @param sArgument5 fifth formatting argument.
     * @param sArgument6 sixth formatting argument.
     * @param sArgument7 seventh formatting argument.
     * @param sArgument8 eighth formatting argument.
     * @param sArgument9 ninth formatting argument.
     *
     * @return the localized string with substituted arguments
     */
    public static String get(
        String sID, Object sArgument1, Object sArgument2,
        Object sArgument3, Object sArgument4, Object sArgument5,
        Object sArgument6, Object sArgument7, Object sArgument8,
        Object sArgument9)
    {
        // Each shorter overload adds one null and calls the next longer one, so a k-argument call
        // passes through 10 - k overloads before reaching the ten-argument form.
        return (get(
            sID, sArgument1, sArgument2, sArgument3, sArgument4, sArgument5,
            sArgument6, sArgument7, sArgument8, sArgument9, null));
    }

    /**
     * Get an internationalized string (eight arguments max).
     *
     * @param sID property key.
     * @param sArgument1 first formatting argument.
     * @param sArgument2 second formatting argument.
     * @param sArgument3 third formatting argument.
     * @param sArgument4 fourth formatting argument.
     * @param sArgument5 fifth formatting argument.
     * @param sArgument6 sixth formatting argument.
     * @param sArgument7 seventh formatting argument.
     * @param sArgument8 eighth formatting argument.
     *
     * @return the localized string with substituted arguments
     */
    public static String get(
        String sID, Object sArgument1, Object sArgument2,
        Object sArgument3, Object sArgument4, Object sArgument5,
        Object sArgument6, Object sArgument7, Object sArgument8)
    {
        // Two null slots in total, added one per hop.
        return (get(
            sID, sArgument1, sArgument2, sArgument3, sArgument4, sArgument5,
            sArgument6, sArgument7, sArgument8, null));
    }

    /**
     * Get an internationalized string (seven arguments max).
     *
     * @param sID property key.
     * @param sArgument1 first formatting argument.
     * @param sArgument2 second formatting argument.
     * @param sArgument3 third formatting argument.
     * @param sArgument4 fourth formatting argument.
     * @param sArgument5 fifth formatting argument.
     * @param sArgument6 sixth formatting argument.
     * @param sArgument7 seventh formatting argument.
     *
     * @return the localized string with substituted arguments
     */
    public static String get(
        String sID, Object sArgument1, Object sArgument2,
        Object sArgument3, Object sArgument4, Object sArgument5,
        Object sArgument6, Object sArgument7)
    {
        // Reaches the ten-argument form after three hops, with slots eight to ten null.
        return (get(
            sID, sArgument1, sArgument2, sArgument3, sArgument4, sArgument5,
            sArgument6, sArgument7, null));
    }

    /**
     * Get an internationalized string (six arguments max).
     *
     * @param sID property key.
     * @param sArgument1 first formatting argument.
     * @param sArgument2 second formatting argument.
     * @param sArgument3 third formatting argument.
     * @param sArgument4 fourth formatting argument.
     * @param sArgument5 fifth formatting argument.
     * @param sArgument6 sixth formatting argument.
     *
     * @return the localized string with substituted arguments
     */
    public static String get(
        String sID, Object sArgument1, Object sArgument2,
        Object sArgument3, Object sArgument4, Object sArgument5,
        Object sArgument6)
    {
        // Slots seven to ten end up null.
        return (get(
            sID, sArgument1, sArgument2, sArgument3, sArgument4, sArgument5,
            sArgument6, null));
    }

    /**
     * Get an internationalized string (five arguments max).
     *
     * @param sID property key.
     * @param sArgument1 first formatting argument.
     * @param sArgument2 second formatting argument.
     * @param sArgument3 third formatting argument.
     * @param sArgument4 fourth formatting argument.
     * @param sArgument5 fifth formatting argument.
     *
     * @return the localized string with substituted arguments
     */
    public static String get(
        String sID, Object sArgument1, Object sArgument2,
        Object sArgument3, Object sArgument4, Object sArgument5)
    {
        // Slots six to ten end up null.
        return (get(
         sID, sArgument1, sArgument2, sArgument3, sArgument4, sArgument5, null));
    }

    /**
     * Get an internationalized string (four arguments max).
     *
     * @param sID property key.
     * @param sArgument1 first formatting argument.
     * @param sArgument2 second formatting argument.
     * @param sArgument3 third formatting argument.
     * @param sArgument4 fourth formatting argument.
     *
     * @return the localized string with substituted arguments
     */
    public static String get(
        String sID, Object sArgument1, Object sArgument2,
        Object sArgument3, Object sArgument4)
    {
        // Six hops before the ten-argument form.
        return (get(sID, sArgument1, sArgument2, sArgument3, sArgument4, null));
    }

    /**
     * Get an internationalized string (three arguments max).
     *
     * @param sID property key.
     * @param sArgument1 first formatting argument.
     * @param sArgument2 second formatting argument.
     * @param sArgument3 third formatting argument.
     *
     * @return the localized string with substituted arguments
     */
    public static String get(
        String sID, Object sArgument1, Object sArgument2,
        Object sArgument3)
    {
        // Slots four to ten end up null.
        return (get(sID, sArgument1, sArgument2, sArgument3, null));
    }

    /**
     * Get an internationalized string (two arguments max).
     *
     * @param sID property key.
     * @param sArgument1 first formatting argument.
     * @param sArgument2 second formatting argument.
     *
     * @return the localized string with substituted arguments
     */
    public static String get(
        String sID, Object sArgument1, Object sArgument2)
    {
        // Passes through eight overloads in all, e.g. get(id, a, b) ends as get(id, a, b, null,
        // ..., null).
        return (get(sID, sArgument1, sArgument2, null));
    }

    /**
     * Get an internationalized string (one argument max).
     *
     * @param sID property key.
     * @param sArgument1 first formatting argument.
     *
     * @return the localized string with substituted arguments
     */
    public static String get(
        String sID, Object sArgument1)
    {
        // Nine null slots in the end; a one-argument call is the deepest chain.
        return (get(sID, sArgument1, null));
    }

    /**
     * Get an internationalized string.
     *
     * @param sID property key.
     *
     * @return the localized string
     */
    public static String get(String sID)
    {
        // Goes straight to the two-argument FWK_NLS form instead of the padded path, so no
        // argument slots are passed.
        return (FWK_NLS.get(PROPERTIES, sID));
    }
}
