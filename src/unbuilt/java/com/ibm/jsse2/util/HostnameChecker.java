package com.ibm.jsse2.util;

import com.ibm.jsse2.PrincipalFormatter;
import com.ibm.security.util.DerValue;
import com.ibm.security.x509.X500Name;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.security.auth.x500.X500Principal;

import sun.net.util.IPAddressUtil;

/**
 * Checks a hostname or IP address against the names contained in an X.509 certificate.
 */
public class HostnameChecker {

    /* Type of hostname we expect to see in X.509 certificates. */
    public static final byte TYPE_TLS  = 1;

    private static final HostnameChecker tlsChecker =
                    new HostnameChecker(TYPE_TLS);
    public static final byte TYPE_LDAP = 2;
    private static final HostnameChecker ldapChecker =
                new HostnameChecker(TYPE_LDAP);

    /*
     * Subject alternative name type of a DNS name.
     */
    private static final int DNS_NAME_TYPE = 2;

    /*
     * Subject alternative name type of an IP address.
     */
    private static final int IP_ADDRESS_TYPE = 7;


    /* Type of checking done on hostname. */
    private final byte checkType;

    /** Obtain an instance of HostnameChecker. */
    public static HostnameChecker forType(byte type) {
        if (type == TYPE_TLS) {
            return tlsChecker;
        } else if (type == TYPE_LDAP) {
            return ldapChecker;
        } else {
            throw new IllegalArgumentException(strings[0] + type); //$NON-NLS-1$
        }
    }

    /** Private constructor. */
    private HostnameChecker(byte checkType) {
        this.checkType = checkType;
    }

    /**
     * Perform hostname verification given a fully qualified DNS name and the subject alternative
     * names of the subject's end-entity certificate. Throws CertificateException when name
     * verification is unsuccessful.
     */
    public void verify(String expectedName, X509Certificate certificate)
                    throws CertificateException {
        // IP literals are matched against the IP address entries only
        if (isIpLiteral(expectedName)) {
            matchIP(expectedName, certificate);
        } else {
            matchDNSName(expectedName, certificate);
        }
    }

    /**
     * Returns whether the expected name equals the formatted name of the principal, ignoring case.
     */
    public static boolean matchPrincipal(String expectedName, Principal principal) {
        return expectedName.equalsIgnoreCase(getPrincipalName(principal));
    }

    /**
     * Returns the name of the principal as formatted by PrincipalFormatter.
     * 
     * @param principal the principal to format
     * @return the formatted name
     */
    public static String getPrincipalName(Principal principal) {
        return PrincipalFormatter.format(principal);
    }

    private static boolean isIpLiteral(String name) {
        if (!IPAddressUtil.isIPv4LiteralAddress(name) && !IPAddressUtil.isIPv6LiteralAddress(name)) {
            return false;
        }
        return true;
    }

    private static void matchIP(String expectedIP, X509Certificate cert)
                    throws CertificateException {
        Collection altNames = cert.getSubjectAlternativeNames();
        if (altNames == null) {
            throw new CertificateException(strings[5]);
        }
        boolean match = false;
        Iterator<?> it = altNames.iterator();
        while (it.hasNext()) {
            List<?> next = (List<?>) it.next();
            int type = ((Integer) next.get(0)).intValue();
            // IP address entries are compared as addresses, so that one IPv6 address written
            // two ways still matches
            if (type == IP_ADDRESS_TYPE) {
                String ipAddress = (String) next.get(1);
                try {
                    if (expectedIP.equalsIgnoreCase(ipAddress)
                        || InetAddress.getByName(expectedIP).equals(InetAddress.getByName(ipAddress))) {
                        match = true;
                        break;
                    }
                } catch (UnknownHostException e) {
                    // not an address: no match
                }
            }
        }
        if (!match) {
            throw new CertificateException(strings[6] + expectedIP //$NON-NLS-1$
                                           + strings[1]);
        }
    }

    // Compare expectedName to the subjectAltName dnsNames and CN
    // specified in the certificate. Throws CertificateException
    // when there is a mismatch.
    private void matchDNSName(String expectedName, X509Certificate cert)
                    throws CertificateException {
        Collection subjAltNames = cert.getSubjectAlternativeNames();
        if (subjAltNames != null) {
            boolean foundDNS = false;
            Iterator<?> it = subjAltNames.iterator();
            while (it.hasNext()) {
                List<?> next = (List<?>) it.next();
                int type = ((Integer) next.get(0)).intValue();
                // If type is DNS name, match against expectedServer.
                if (type == DNS_NAME_TYPE) {
                    foundDNS = true;
                    String dnsName = (String) next.get(1);
                    if (matchHost(expectedName, dnsName)) {
                        return;
                    }
                }
            }
            // if there were dNSName SubjectAlts present, the CN
            // is not looked at
            if (foundDNS) {
                String message = strings[3] + expectedName //$NON-NLS-1$
                                 + strings[4]; //$NON-NLS-1$
                throw new CertificateException(message);
            }
        }
        // find most specific CN
        DerValue derValue =
            getSubjectName(cert).findMostSpecificAttribute(X500Name.commonName_oid);
        if (derValue != null) {
            try {
                String commonName = derValue.getAsString();
                if (matchHost(expectedName, commonName)) {
                    return;
                }
            } catch (IOException e1) {
                // ignore and report the mismatch below
            }
        }
        String s = strings[2] + expectedName + strings[1]; //$NON-NLS-1$
        throw new CertificateException(s);
    }

    /*
     * Return the subject name of the X509Certificate. When possible it returns an X500Name object
     * to save cycles.
     * 
     * @param cert X509Certificate to be operated on. @return a com.ibm.security.X500Name
     * 
     * @exception if the subject name cannot be extracted.
     */
    public static X500Name getSubjectName(X509Certificate cert)
                    throws CertificateParsingException {
        try {
            Principal subject = cert.getSubjectDN();
            if (subject instanceof X500Name) {
                return ((X500Name) subject);
            }
            // else backed by x500principal
            else {
                X500Principal subjectPrincipal = cert.getSubjectX500Principal();
                return (new X500Name(subjectPrincipal.getEncoded()));
            }
        } catch (IOException e) {
            throw (CertificateParsingException) new CertificateParsingException().initCause(e);
        }
    }

    /*
     * Match the name specified in the certificate with the hostname of the host, using the
     * appropriate algorithm for the service type.
     */
    private boolean matchHost(String expectedName, String cert) {
        if (checkType == TYPE_TLS) {
            return matchTokens(expectedName, cert);
        } else if (checkType == TYPE_LDAP) {
            return matchWildcard(expectedName, cert);
        } else {
            // Should never happen.
            return false;
        }
    }

    // Compare two hostnames token by token, ignoring case.
    // @param h1 expected hostname
    // @param h2 hostname from cert (could be in mixed case)
    private static boolean matchTokens(String h1, String h2) {
        h1 = h1.toLowerCase();
        h2 = h2.toLowerCase();
        StringTokenizer xt = new StringTokenizer(h1, "");
        StringTokenizer yt = new StringTokenizer(h2, "");
        if (xt.countTokens() != yt.countTokens()) {
            return false;
        }
        while (xt.hasMoreTokens()) {
            String x = xt.nextToken();
            String y = yt.nextToken();
            if (!matchSegments(x, y)) {
                return false;
            }
        }
        return true;
    }

    // Compare two hostnames according to ldap rules
    // @param h1 expected hostname
    // @param h2 hostname from cert (could be in mixed case)
    private static boolean matchWildcard(String h1, String h2) {
        h1 = h1.toLowerCase();
        h2 = h2.toLowerCase();
        // only handle hostname wildcard case
        String one = "";
        int o1 = h2.indexOf(one);
        int o2 = h1.indexOf(one);
        // no wild cards just perform normal match
        if (o1 == -1) {
            o1 = h2.length();
        }
        if (o2 == -1) {
            o2 = h1.length();
        }
        if (matchSegments(h1.substring(0, o2), h2.substring(0, o1))) {
            return h2.substring(o1).equals(h1.substring(o2));
        } else {
            return false;
        }
    }

    // match the two segments case
    private static boolean matchSegments(String s1, String s2) {
        // match the two (non null) segments
        String one = "";
        int w1 = s2.indexOf(one);
        if (w1 == -1) {
            return s1.equals(s2);
        }
        boolean ret = true;
        String y2 = s2;
        for (; w1 != -1; w1 = y2.indexOf(one)) {
            String t2 = y2.substring(0, w1);
            y2 = y2.substring(w1 + 1);
            int o1 = s1.indexOf(t2);
            // check to see of t2 is contained in s1 and
            // if the occurence is the first one, it has to be at the beginning
            // otherwise no match
            if ((o1 == -1) || (ret && (o1 != 0))) {
                return false;
            }
            ret = false;
            // skip over the match
            s1 = s1.substring(o1 + t2.length());
        }
        return s1.endsWith(y2);
    }

    private static final String[] strings;
    static {
        String[] myStrings = new String[7];
        int step = -1;
        String data = "";
keyLoop: while (true) {
             char[] charArray = data.toCharArray();
             int keyLength = charArray.length;
             int i = 0;
             // the first character is always decoded, whatever the length
             do {
                 int stringKey;
                 switch (i % 5) {
                     case 0:
                         stringKey = 117;
                         break;
                     case 1:
                         stringKey = 81;
                         break;
                     case 2:
                         stringKey = 96;
                         break;
                     case 3:
                         stringKey = 87;
                         break;
                     default:
                         stringKey = 49;
                         break;
                 }
                 charArray[i] = (char)(charArray[i] ^ stringKey);
                 i++;
             } while (i < keyLength);
             String decodedString = new String(charArray).intern();

             switch (step) {
                 //DO NOT CHANGE SWITCH CASE VALUES
                 case 0:
                     data = "";
                     myStrings[1] = decodedString;
                     step = 1;
                     continue keyLoop;
                 case 1:
                     data = "";
                     myStrings[2] = decodedString;
                     step = 2;
                     continue keyLoop;
                 case 2:
                     data = "";
                     myStrings[3] = decodedString;
                     step = 3;
                     continue keyLoop;
                 case 3:
                     data = "";
                     myStrings[4] = decodedString;
                     step = 4;
                     continue keyLoop;
                 case 4:
                     data = "";
                     myStrings[5] = decodedString;
                     step = 5;
                     continue keyLoop;
                 case 5:
                     myStrings[6] = decodedString;
                     break keyLoop;
                 default:
                     data = "";
                     myStrings[0] = decodedString;
                     step = 0;
                     continue keyLoop;
             }
        }
        strings = myStrings;
    }
}
