/*
 * Holds the extensions of a handshake message along with the encoded length of the block. The
 * parsing constructor reads a 16-bit total length and then, for each entry, a type, a length and a
 * body. It picks a concrete Extension subclass by type. getEncodedLength and the writeTo methods
 * rebuild the same block, using a cached size that addExtension clears. A list that never held an
 * extension encodes to no bytes at all.
 */
package com.ibm.jsse2;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLProtocolException;

final class ExtensionList {
    private List<Extension> extensions;
    /**
     * Encoded size including the two-byte total prefix, or -1 after an extension is added and the
     * size must be summed again.
     */
    private int cachedLength;
    static final Debug debug;

    ExtensionList() {
        // The shared empty list cannot take additions, so addExtension replaces it before the
        // first add. cachedLength stays 0 here, so an unchanged empty list writes nothing.
        this.extensions = Collections.emptyList();
    }

    ExtensionList(HandshakeInput handshakeInput)
            throws IOException {
        int totalLength = handshakeInput.getInt16();

        int remaining = totalLength;

        this.extensions = new ArrayList();

        // Adds the two prefix bytes, so a parsed block that declares 0 bytes caches 2. It is
        // written back as a zero length prefix, not omitted like a list that was never parsed.
        this.cachedLength = (remaining + 2);

        while (remaining > 0) {
            int typeId = handshakeInput.getInt16();
            Extension ext;
            int extensionLength = handshakeInput.getInt16();

            TlsExtensionType extensionType = TlsExtensionType.forId(typeId);

            if (extensionType == TlsExtensionType.serverName) {
                ext = new ServerNameExtension(handshakeInput, extensionLength);
            } else if (extensionType == TlsExtensionType.maxFragmentLength) {
                ext = new MaxFragmentExtension(handshakeInput, extensionLength);
            } else if (extensionType == TlsExtensionType.ellipticCurves) {
                ext = new SupportedGroupsExtension(handshakeInput, extensionLength);
            } else if (extensionType == TlsExtensionType.signatureAlgorithms) {
                ext = new SignatureAlgorithmsExtension(handshakeInput, extensionLength);
            } else if (extensionType == TlsExtensionType.renegotiationInfo) {
                // The declared body length is passed where GenericExtension expects its type
                // field, and that class writes it back in the same slot.
                ext = new GenericExtension(handshakeInput, extensionLength);
            } else {
                ext = new UnknownExtension(handshakeInput, extensionLength, extensionType);
            }

            this.extensions.add(ext);

            // Each entry costs 4 header bytes plus its body. With a total of 10 and one entry of
            // body 6, remaining reaches 0; with body 8 it becomes -2, the loop ends and the check
            // below throws.
            remaining -= (4 + extensionLength);
        }

        if (remaining != 0) {
            throw new SSLProtocolException(errorMessage);
        }
    }

    List<Extension> getExtensions() {
        return this.extensions;
    }

    void addExtension(Extension extension) {
        // An empty list may be the immutable shared one, so a fresh ArrayList is put in its place
        // before adding.
        if (this.extensions.isEmpty()) {
            this.extensions = new ArrayList();
        }
        this.extensions.add(extension);

        // Marks the cached size as stale so the next getEncodedLength sums the entries again.
        this.cachedLength = -1;
    }

    Extension getExtension(TlsExtensionType extensionType) {
        // Returns the first entry of the matching type, or null when no entry matches.
        for (Extension e : this.extensions) {
            if (e.extensionType == extensionType) {
                return e;
            }
        }

        return null;
    }

    int getEncodedLength() {
        if (this.cachedLength >= 0) {
            return this.cachedLength;
        }

        if (this.extensions.isEmpty()) {
            this.cachedLength = 0;
        } else {
            // Starts at 2 for the total-length prefix; two extensions of encoded size 5 and 9 give
            // 16.
            this.cachedLength = 2;
            for (Extension e : this.extensions) {
                this.cachedLength += e.encodedSize();
            }
        }

        return this.cachedLength;
    }

    void writeTo(HandshakeOutput handshakeoutput)
            throws IOException {
        int i = getEncodedLength();

        if (i == 0) {
            return;
        }
        // The prefix counts only the entries, so the two bytes of the prefix itself are
        // subtracted; 16 writes 14.
        handshakeoutput.putInt16(i - 2);

        for (Extension ext : this.extensions)
            ext.writeTo(handshakeoutput);
    }

    void writeTo(HandshakeOutputStream handshakeoutputstream)
            throws IOException {
        int i = getEncodedLength();

        if (i == 0) {
            return;
        }
        handshakeoutputstream.putInt16(i - 2);

        for (Extension ext : this.extensions)
            ext.writeTo(handshakeoutputstream);
    }

    void print(PrintStream printStream)
            throws IOException {
        for (Extension extension : this.extensions) {
            printStream.println(extension.toString());
        }
    }

    private static final String errorMessage;

    // XOR-decodes the obfuscated string constants
    static {
        errorMessage = decode(toChars(""));

        debug = Debug.getInstance(decode(toChars("")));
    }

    /**
     * Returns arrays of two or more chars unchanged; a single char is first XORed with 0x34.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x34;
        return chars;
    }

    private static String decode(char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
            case 0:
                key = 62;
                break;
            case 1:
                key = 101;
                break;
            case 2:
                key = 6;
                break;
            case 3:
                key = 58;
                break;
            default:
                key = 52;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
