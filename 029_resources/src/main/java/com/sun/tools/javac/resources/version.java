/*
 * Supplies a fixed table of version strings, keyed by name, through the standard resource bundle
 * lookup.
 */
package com.sun.tools.javac.resources;

import java.util.ListResourceBundle;

public final class version extends ListResourceBundle {
    @Override
    protected final Object[][] getContents() { return contents; }
    /**
     * Each row pairs a lookup key with its string; getContents returns this same array.
     */
    private static final Object[][] contents = {
        // NOI18N
        { "jdk", "1.6.0" },
        // NOI18N
        { "full", "1.6.0-internal-6u101-b14" },
        // NOI18N
        { "release", "1.6.0-internal" }
    };
}
