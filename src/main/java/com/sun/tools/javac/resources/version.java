/*
 * Supplies the compiler's version strings as a resource bundle, looked up by the keys jdk, full
 * and release.
 */
package com.sun.tools.javac.resources;

import java.util.ListResourceBundle;

/**
 * Resource bundle holding the compiler version strings.
 */
public final class version extends ListResourceBundle {

    @Override
    protected final Object[][] getContents() {
        return contents;
    }

    /**
     * Each row pairs a lookup key with its string value.
     */
    static private final Object[][] contents = {
        { "jdk",     "1.6.0" },
        { "full",    "1.6.0-internal-6u71-b11" },
        { "release", "1.6.0-internal" },
    };
}
