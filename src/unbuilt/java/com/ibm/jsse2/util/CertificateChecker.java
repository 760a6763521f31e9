package com.ibm.jsse2.util;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Checks a certificate's key usage, extended key usage and policies
 * for a given usage type.
 */
class CertificateChecker
{
    private final String label, usageType;


    private static final String
        nameConstraintOid   = xorToString(toXorChars("")),
        altUsageOid         = xorToString(toXorChars("")),
        primaryUsageOid     = xorToString(toXorChars("")),
        anyUsageOid         = xorToString(toXorChars("")),
        requiredUsageOid    = xorToString(toXorChars("")),
        ignoredOid          = xorToString(toXorChars("")),
        secondaryPolicyOid  = xorToString(toXorChars("")),
        emailUsageOid       = xorToString(toXorChars("")),
        policyOid           = xorToString(toXorChars("")),
        extraUsageOid       = xorToString(toXorChars("")),
        clientUsageOid      = xorToString(toXorChars(""));


    final static private int digitalSignatureBit = 0,
                             keyEnciphermentBit  = 2,
                             keyAgreementBit     = 4;

    // ----------- strings ----------------
    private static final String[] strings = decodeAll(new String[] {
        "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", ""
    });

    static private final Collection<String>
        digitalSignatureTypes = Arrays.asList(decodeAll(new String[]
          {
            "", "", "", "", "", ""
          })),
        keyEnciphermentTypes = Arrays.asList(decodeAll(new String[]
          {
            ""
          })),
        keyAgreementTypes = Arrays.asList(decodeAll(new String[]
          {
            "", "", "", ""
          }));

    private CertificateChecker(String label, String usageType)
    {
        this.label = label;
        this.usageType = usageType;

    }

    /**
     * @return CertificateChecker for the given label and usage type
     */
    static CertificateChecker create(String label, String usageType)
    {
        return new CertificateChecker(label, usageType);
    }

    /**
     * Checks the certificate against the rules of the usage type.
     * @throws CertificateException when check fails
     */
    void check(X509Certificate certificate, Object certUsage) 
        throws CertificateException
    {
        if (usageType.equals(strings[15]))
        {
            // Nothing to do
        }
        else if (usageType.equals(strings[17]))
        {
            checkWithType(certificate, (String)certUsage);
        }
        else if (usageType.equals(strings[16]))
        {
            checkSignatureCert(certificate);
        }
        else if (usageType.equals(strings[14]))
        {
            checkClientCert(certificate);
        }
        else if (usageType.equals(strings[7]))
        {
            checkClientCert(certificate);
        }
        else if (usageType.equals(strings[11]))
        {
            checkClientCert(certificate);
        }
        else if (usageType.equals(strings[13]))
        {
            checkEmailCert(certificate);
        }
        else
        {
            throw new CertificateException(strings[12] + usageType);
        }
    }


    /**
     * @return all critical extension oids of certificate or empty Set when there
     *         are none.
     */
    private Set<String> getCriticalExtensionOids(X509Certificate cert)
    {
        Set<String> criticalOids = cert.getCriticalExtensionOIDs();
        if (criticalOids == null)
            criticalOids = Collections.emptySet();
        return criticalOids;
    }

    /**
     * Removes one further extension OID from the set of critical
     * extension OIDs; a critical extension still left then is one that
     * no check handles, and the certificate fails.
     * @param criticalOids the modifyable Set of critical extension OIDs
     * @throws CertificateException
     */
    private void removeIgnoredOid(Set<String> criticalOids)
        throws CertificateException
    {
        criticalOids.remove(strings[0]);
        if (!criticalOids.isEmpty())
            throw new CertificateException(criticalOids.toString());
    }

    /**
     * Checks whether the Extended Key Usage extension authorizes the
     * specified usage.
     * If the extension is not present, the certificate is allowed to be used
     * for any purpose.
     * @param criticalOids the modifyable Set of critical extension OIDs
     * @return whether extended key usage is absent or authorizes the specified usage.
     * @throws CertificateException
     */
    private boolean hasExtendedKeyUsage(X509Certificate cert,
        Set<String> criticalOids, String usageOid) 
        throws CertificateException
    {
        List<String> extKeys = cert.getExtendedKeyUsage();
        if (extKeys == null)
            return true;

        return extKeys.contains(usageOid) || extKeys.contains(anyUsageOid);
    }

    private boolean hasKeyUsage(X509Certificate cert, int usageFlag)
        throws CertificateException
    {
        boolean[] keyUsage = cert.getKeyUsage();
        if (keyUsage == null) // absent
            return true; // any usage

        return keyUsage.length > usageFlag && keyUsage[usageFlag];
    }

    /**
     * Checks a signature certificate.
     * @throws CertificateException
     */
    private void checkSignatureCert(X509Certificate certificate)
        throws CertificateException
    {
        Set<String> criticalOids = getCriticalExtensionOids(certificate);

        if (!hasKeyUsage(certificate, digitalSignatureBit))
        {
            throw new CertificateRuleException(strings[3],
                CertificateRuleException.REASON,
                certificate);
        }

        if (!hasExtendedKeyUsage(certificate, criticalOids, requiredUsageOid))
        {
            throw new CertificateRuleException(strings[10],
                CertificateRuleException.REASON,
                certificate);
        }

        if (!BasicTrustValidator.checkPolicy(certificate, policyOid))
        {
            throw new CertificateRuleException(strings[9],
                CertificateRuleException.REASON,
                certificate);
        }

        criticalOids.remove(strings[1]);
        criticalOids.remove(ignoredOid);
        criticalOids.remove(strings[6]);
        removeIgnoredOid(criticalOids);
    }


    /**
     * 1. Depending on the given type, the digitalSignature bit, the
     *    keyEncipherment bit or the keyAgreement bit of the keyUsage
     *    extension must be set.
     * 2. One of three extended key usages must be authorized.
     * 3. The certificate must pass the policy check.
     */
    private void checkWithType(X509Certificate certificate, String clientType) throws CertificateException 
    {
        Set<String> criticalOids = getCriticalExtensionOids(certificate);
   
        if (keyEnciphermentTypes.contains(clientType))
        {
            if (!hasKeyUsage(certificate, keyEnciphermentBit))
            {
                throw new CertificateRuleException(strings[22],
                        CertificateRuleException.REASON,
                        certificate);
            }
        }
        else if (digitalSignatureTypes.contains(clientType))
        {
            if (!hasKeyUsage(certificate, digitalSignatureBit))
            {
                throw new CertificateRuleException(strings[3],
                        CertificateRuleException.REASON,
                        certificate);
            }
        }
        else if (keyAgreementTypes.contains(clientType))
        {
            if (!hasKeyUsage(certificate, keyAgreementBit))
            {
                throw new CertificateRuleException(strings[19],
                        CertificateRuleException.REASON,
                        certificate);
            }
        }
        else
        {
            throw new CertificateException(strings[20] + clientType);
        }
        if (!hasExtendedKeyUsage(certificate, criticalOids, primaryUsageOid)
                && !hasExtendedKeyUsage(certificate, criticalOids, altUsageOid)
                && !hasExtendedKeyUsage(certificate, criticalOids, extraUsageOid))
        {
            throw new CertificateRuleException(strings[21],
                    CertificateRuleException.REASON,
                    certificate);
        }
        if (!BasicTrustValidator.checkPolicy(certificate, secondaryPolicyOid))
        {
            throw new CertificateRuleException(strings[18],
                    CertificateRuleException.REASON,
                    certificate);
        }
   
        criticalOids.remove(strings[1]);
        criticalOids.remove(ignoredOid);
        criticalOids.remove(strings[6]);
        removeIgnoredOid(criticalOids);
    }

    /**
     * 1. the digitalSignature bit of the keyUsage extension must be set;
     * 2. the client extended key usage must be authorized;
     * 3. unless the usage type is strings[7], the certificate must pass
     *    the policy check.
     */

    private void checkClientCert(X509Certificate certificate) throws CertificateException {
        Set<String> criticalOids = getCriticalExtensionOids(certificate);
        if (!hasKeyUsage(certificate, digitalSignatureBit)) {
            throw new CertificateRuleException(strings[3],
                    CertificateRuleException.REASON,
                    certificate);
        }

        if (!hasExtendedKeyUsage(certificate, criticalOids, clientUsageOid)) {
            throw new CertificateRuleException(strings[8],
                    CertificateRuleException.REASON,
                    certificate);
        }

        if (!usageType.equals(strings[7]))
        {
            if (!BasicTrustValidator.checkPolicy(certificate, nameConstraintOid)) {
                throw new CertificateRuleException(strings[5],
                        CertificateRuleException.REASON,
                        certificate);
            }
   
            criticalOids.remove(strings[6]);
        }
        criticalOids.remove(strings[1]);
        criticalOids.remove(ignoredOid);
        removeIgnoredOid(criticalOids);
    }

    /**
     * 1. the digitalSignature bit of the keyUsage extension must be set;
     * 2. the extendedKeyUsage extension must be present;
     * 3. the email extended key usage must be authorized.
     */
    private void checkEmailCert(X509Certificate certificate)
        throws CertificateException
    {
        Set<String> criticalOids = getCriticalExtensionOids(certificate);

        if (!hasKeyUsage(certificate, digitalSignatureBit))
        {
            throw new CertificateRuleException(strings[3],
                CertificateRuleException.REASON,
                certificate);
        }


        if (certificate.getExtendedKeyUsage() == null)
        {
            throw new CertificateRuleException(strings[2],
                CertificateRuleException.REASON,
                certificate);
        }

        if (!hasExtendedKeyUsage(certificate, criticalOids, emailUsageOid))
        {
            throw new CertificateRuleException(strings[4],
                CertificateRuleException.REASON,
                certificate);
        }

        criticalOids.remove(strings[1]);
        criticalOids.remove(ignoredOid);
        removeIgnoredOid(criticalOids);
    }


    // Decodes each entry of the given array in place
    private static String[] decodeAll(String[] s)
    {
        for (int i = 0; i < s.length; i++)
            s[i] = xorToString(toXorChars(s[i]));
        return s;
    }

    // Xors a single-character string with 'O'
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();

        if (ca.length < 2) {
            if (ca.length != 0) {
                ca[0] ^= 'O';   // 'O' is the xor key
            }
        }

        return ca;
    }

    private static String xorToString(char[] ca) {
        int len = ca.length;

        // Mask off bytes
        for (int i = 0; i < len; ++i) {
            char c;
            switch (i % 5) {  // Rotate key over 5 possible keys
                case 0:
                    c = (char) (ca[i] ^ 'k');
                    break;
                case 1:
                    c = (char) (ca[i] ^ '/');
                    break;
                case 2:
                    c = (char) (ca[i] ^ 'k');
                    break;
                case 3:
                    c = (char) (ca[i] ^ 'B');
                    break;
                default:
                    c = (char) (ca[i] ^ 'O');
                    break;
            }

            ca[i] = c;
        }

        return new String(ca).intern();
    }

}
