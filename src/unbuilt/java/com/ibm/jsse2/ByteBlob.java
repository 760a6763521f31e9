/*
 * Holds a byte array and compares, hashes and prints it by content. The array is random bytes from
 * RandomBytesGenerator, an empty array, or one supplied by the caller. equals compares the bytes,
 * hashCode sums them, and toString lists each one as an unsigned number in braces.
 */
package com.ibm.jsse2;

import java.security.SecureRandom;

final class ByteBlob {
    private byte[] bytes;

    /**
     * With withData false the array is empty, so length() is 0 and toString gives only the two
     * braces.
     */
    ByteBlob(boolean withData, SecureRandom secureRandom) {
        if (withData) {
            this.bytes = new RandomBytesGenerator(secureRandom).bytes;
        } else {
            this.bytes = new byte[0];
        }
    }

    /**
     * Keeps the caller's array itself, not a copy, so later writes to that array change this blob.
     */
    ByteBlob(byte[] bytes) {
        this.bytes = bytes;
    }

    int length() {
        return this.bytes.length;
    }

    /**
     * Returns a clone, so callers cannot change the stored bytes through the result.
     */
    byte[] copyBytes() {
        return (byte[]) this.bytes.clone();
    }

    @Override
    public String toString() {
        int length = this.bytes.length;

        // The capacity is only a size hint; the buffer grows if the decimal text is longer.
        StringBuffer buffer = new StringBuffer(10 + 2 * length);
        buffer.append("{");
        for (int i = 0; i < length; i++) {
            // Masking with 255 prints each byte as 0 to 255, so byte -1 shows as 255.
            buffer.append((0 + this.bytes[i]) & 255);
            if (i != length - 1)
                buffer.append(separator);
        }
        buffer.append("}");

        return buffer.toString();
    }

    @Override
    public int hashCode() {
        // Sums the signed byte values, so {1, 2} and {2, 1} hash alike, as do {-1, 1} and {0}.
        // Equal contents always give equal sums, which equals relies on.
        int sum = 0;
        for (int i = 0; i < this.bytes.length; i++)
            sum += this.bytes[i];
        return sum;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ByteBlob))
            return false;

        // Takes a clone of the other blob's bytes, checks the lengths, then compares element by
        // element.
        byte[] otherBytes = ((ByteBlob) obj).copyBytes();

        if (otherBytes.length != this.bytes.length)
            return false;
        for (int i = 0; i < this.bytes.length; i++) {
            if (otherBytes[i] != this.bytes[i])
                return false;
        }
        return true;
    }

    private static final String separator;

    // XOR-decodes the obfuscated string constant
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
            case 0:
                key = 22;
                break;
            case 1:
                key = 86;
                break;
            case 2:
                key = 88;
                break;
            case 3:
                key = 116;
                break;
            default:
                key = 57;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        separator = new String(chars).intern();
    }
}
