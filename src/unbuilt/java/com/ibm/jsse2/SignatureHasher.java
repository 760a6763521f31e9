/*
 * Wraps a Signature so that signing and verifying run in one of two modes. For the algorithm name
 * held in strings[0], updates go to an MD5 digest and an SHA-1 digest instead of the signature;
 * the versioned constructor does this only before TLS 1.2. In that mode sign or verify first feeds
 * the signature the 36-byte concatenation of both digests. Otherwise every call goes straight to
 * the signature. Callers initialise for signing or verifying, feed data through update, then call
 * sign or verify once.
 */
package com.ibm.jsse2;

import java.security.DigestException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;

final class SignatureHasher
{
    private Signature signature;
    /**
     * Chosen by the constructors; while true, update never reaches the signature directly.
     */
    boolean useDigests = false;
    private MessageDigest md5Digest;
    private MessageDigest sha1Digest;
    /**
     * True while the digests hold no data, which lets resetDigests skip a reset. update sets it
     * false, and finishing the digests sets it true again.
     */
    private boolean digestsReset;
    private static final Debug debug;
    private static final String[] strings;
    
    SignatureHasher(final String s) throws NoSuchAlgorithmException {
        this.signature = CryptoProvider.getSignature(s);
        if (s.equals(SignatureHasher.strings[0])) {
            this.useDigests = true;
            this.md5Digest = CryptoProvider.getMd5Digest();
            this.sha1Digest = CryptoProvider.getSha1Digest();
            this.digestsReset = true;
        }
    }
    
    SignatureHasher(final String s, final ProtocolVersion protocolVersion) throws NoSuchAlgorithmException {
        this.signature = CryptoProvider.getSignature(s);
        // From TLS 1.2 on, the same algorithm name uses the plain signature mode.
        if (s.equals(SignatureHasher.strings[0]) && protocolVersion.id < ProtocolVersion.TLS_1_2.id) {
            this.useDigests = true;
            this.md5Digest = CryptoProvider.getMd5Digest();
            this.sha1Digest = CryptoProvider.getSha1Digest();
            this.digestsReset = true;
        }
    }
    
    /**
     * Replaces both digests with the caller's and uses their state as is. digestsReset is not
     * updated, and whether they are used still depends on useDigests.
     */
    void setDigests(final MessageDigest md5Digest, final MessageDigest sha1Digest) {
        this.md5Digest = md5Digest;
        this.sha1Digest = sha1Digest;
    }
    
    private void resetDigests() {
        // Skips the reset when nothing has been fed in since the last one.
        if (!this.digestsReset) {
            this.md5Digest.reset();
            this.sha1Digest.reset();
            this.digestsReset = true;
        }
    }
    
    void initVerify(final PublicKey publicKey) throws InvalidKeyException {
        this.signature.initVerify(publicKey);
        // Debug output needs both a debug instance and the flag named by strings[1].
        if (SignatureHasher.debug != null && Debug.isOn(SignatureHasher.strings[1])) {
            System.out.println(SignatureHasher.strings[2] + publicKey.getAlgorithm() + SignatureHasher.strings[3] + this.signature.getProvider());
        }
    }
    
    void initSign(final PrivateKey privateKey) throws InvalidKeyException {
        if (this.useDigests) {
            // Starts signing from empty digests, discarding any data left from an earlier run that
            // was not finished.
            this.resetDigests();
        }
        this.signature.initSign(privateKey);
        if (SignatureHasher.debug != null && Debug.isOn(SignatureHasher.strings[1])) {
            System.out.println(SignatureHasher.strings[2] + privateKey.getAlgorithm() + SignatureHasher.strings[4] + this.signature.getProvider());
        }
    }
    
    void initSignWithRandom(final PrivateKey privateKey, final SecureRandom secureRandom) throws InvalidKeyException {
        if (this.useDigests) {
            this.resetDigests();
        }
        // Same as initSign, but also passes the SecureRandom to the signature.
        this.signature.initSign(privateKey, secureRandom);
        if (SignatureHasher.debug != null && Debug.isOn(SignatureHasher.strings[1])) {
            System.out.println(SignatureHasher.strings[2] + privateKey.getAlgorithm() + SignatureHasher.strings[4] + this.signature.getProvider());
        }
    }
    
    void update(final byte b) throws SignatureException {
        if (this.useDigests) {
            // Marks the digests as holding data so that the next initSign resets them.
            this.digestsReset = false;
            this.md5Digest.update(b);
            this.sha1Digest.update(b);
        }
        else {
            this.signature.update(b);
        }
    }
    
    void update(final byte[] array) throws SignatureException {
        this.update(array, 0, array.length);
    }
    
    void update(final byte[] array, final int offset, final int length) throws SignatureException {
        if (this.useDigests) {
            this.digestsReset = false;
            this.md5Digest.update(array, offset, length);
            this.sha1Digest.update(array, offset, length);
        }
        else {
            this.signature.update(array, offset, length);
        }
    }
    
    // Concatenates the MD5 (16 bytes) and SHA-1 (20 bytes) digests
    private byte[] finishDigests() throws DigestException {
        if (this.useDigests) {
            final byte[] array = new byte[36];
            this.md5Digest.digest(array, 0, 16);
            this.sha1Digest.digest(array, 16, 20);
            // MessageDigest.digest completes and resets each digest, so both are known to be empty
            // again.
            this.digestsReset = true;
            return array;
        }
        // Returns null without digest mode; sign and verify call this only when useDigests is
        // true.
        return null;
    }
    
    byte[] sign() throws SignatureException {
        if (this.useDigests) {
            try {
                final byte[] finishDigests = this.finishDigests();
                // The signature receives only the 36 digest bytes, not the raw data.
                this.signature.update(finishDigests);
            }
            catch (GeneralSecurityException ex) {
                // A DigestException from the digests is rethrown as a SignatureException, with the
                // original kept as its cause.
                throw (SignatureException)new SignatureException().initCause(ex);
            }
        }
        return this.signature.sign();
    }
    
    boolean verify(final byte[] array) throws SignatureException {
        if (this.useDigests) {
            try {
                final byte[] finishDigests = this.finishDigests();
                this.signature.update(finishDigests);
            }
            catch (GeneralSecurityException ex) {
                throw (SignatureException)new SignatureException().initCause(ex);
            }
        }
        // Without digest mode, the signature already holds the data passed through update.
        return this.signature.verify(array, 0, array.length);
    }
    
    boolean verify(final byte[] array, final int offset, final int length) throws SignatureException {
        if (this.useDigests) {
            // the digests go to the signature first, as in verify(byte[])
            final byte[] signatureBytes = new byte[length];
            System.arraycopy(array, offset, signatureBytes, 0, length);
            return this.verify(signatureBytes);
        }
        return this.signature.verify(array, offset, length);
    }
    
    // XOR-decodes the obfuscated string constants
    static {
        final String[] values = new String[5];
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        values[3] = decode(toChars(""));
        values[4] = decode(toChars(""));
        strings = values;
        debug = Debug.getInstance(decode(toChars("")));
    }
    
    /**
     * Returns arrays of two or more chars unchanged; a single char is first XORed with 0x49.
     */
    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x49;
        return chars;
    }
    
    private static String decode(final char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 75;
                    break;
                }
                case 1: {
                    key = 124;
                    break;
                }
                case 2: {
                    key = 59;
                    break;
                }
                case 3: {
                    key = 10;
                    break;
                }
                default: {
                    key = 73;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
