/*
 * Supplies version strings under the keys jdk, full and release as a fixed resource bundle.
 */
package com.sun.tools.javac.resources;

import java.util.ListResourceBundle;

public final class version extends ListResourceBundle {

    protected final Object[][] getContents() {
        return contents;
    }

    /**
     * Each row pairs a lookup key with its string value.
     */
    private static final Object[][] contents = new Object[][] {
        new Object[] { "jdk", "1.6.0_51" },
        new Object[] { "full", "1.6.0_51-b11" },
        new Object[] { "release", "1.6.0_51" }
    };

}
