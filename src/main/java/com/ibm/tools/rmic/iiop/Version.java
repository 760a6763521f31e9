/*
 * Builds the tools' version string from a fixed build id. When the class loads, it checks whether
 * the runtime's Version class can be loaded and records that class's build level and major
 * version. The compatibility check then compares that recorded major version with the tools' own
 * major version.
 */
package com.ibm.tools.rmic.iiop;

public class Version {
    public static final String PROJECT_NAME = "IBM Compiler for RMI over IIOP";
    public static final String BUILD = getBuildId();
    /**
     * FULL must stay below BUILD, because static initializers run in textual order.
     */
    public static final String FULL = PROJECT_NAME + " build " + BUILD;

    private static String runtimeBuildLevel = null;
    private static short runtimeVersionMajor = 0;
    private static short inlineVersionMajor = 5632;

    // try to load the runtime version and set any related data
    static {
        // This block runs after the field initializers above, so they cannot reset the values set
        // here; a missing class leaves the build level null.
        try {
            Class.forName("com.ibm.rmi.util.Version");
            try {
                runtimeBuildLevel = com.ibm.rmi.util.Version.getBuildLevel();
            } catch (NoSuchMethodError nsm) {
                runtimeBuildLevel = "unknown";

            }

            try {
                // If the runtime lacks this method, the major version stays 0, which never equals
                // 5632.
                runtimeVersionMajor = com.ibm.rmi.util.Version.getVersionMajor();
            } catch (NoSuchMethodError nsm) {
            }
        } catch (ClassNotFoundException e) {
            runtimeBuildLevel = null;
        }
    }

    private static String getBuildId() {
        return "orb626-20110929.00";
    }

    public static String asString() {
        return FULL;
    }

    public static String getBuildLevel() {
        return BUILD;
    }

    public static String getRuntimeBuildLevel() {
        return runtimeBuildLevel;
    }

    public static boolean runtimeIsLoadable() {
        return runtimeBuildLevel != null;
    }

    public static boolean runtimeAndToolsAreCompatible() {
        // Requires an exact match of major versions rather than a range.
        return runtimeVersionMajor == inlineVersionMajor;
    }

    public static short getVersionMajor() {
        return inlineVersionMajor;
    }

    public static short getRuntimeVersionMajor() {
        return runtimeVersionMajor;
    }

    public static void main(String[] args) {
        System.out.println(FULL);
    }
}
