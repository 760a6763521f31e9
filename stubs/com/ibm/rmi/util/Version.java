// Stand-in for the version class of an outside RMI-over-IIOP runtime (package com.ibm.rmi.util),
// which is not available. It has only the two members that
// com.ibm.tools.rmic.iiop.Version calls, and it reports itself as a stand-in: its major version
// is 0, so that class reports the runtime as loadable but not compatible with the tools.
package com.ibm.rmi.util;

public class Version {
    private static final String BUILD_LEVEL = "stand-in";
    private static final short VERSION_MAJOR = 0;

    public static String getBuildLevel() {
        return BUILD_LEVEL;
    }

    public static short getVersionMajor() {
        return VERSION_MAJOR;
    }
}
