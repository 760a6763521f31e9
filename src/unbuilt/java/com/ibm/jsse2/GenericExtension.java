/*
 * Represents a renegotiationInfo extension whose body is a one-byte length followed by that many
 * data bytes. It is built from one array or the concatenation of two, or read from a
 * HandshakeInput. It writes the extension id, a 16-bit body length, the one-byte data length and
 * the data. The body length is kept in the field named type: built locally it is the data length
 * plus one, and when parsed it comes from the caller. EMPTY, created in the static block, carries
 * no data.
 */
package com.ibm.jsse2;

import java.io.IOException;

final class GenericExtension extends Extension
{
    /**
     * Number of data bytes; it is also sent as the single length byte in front of them.
     */
    final int length;
    final byte[] data;
    /**
     * Body length written after the extension id: the one length byte plus the data.
     */
    final int type;
    static final GenericExtension EMPTY;
    private static final String[] strings;
    /**
     * Leaves data null; called only for EMPTY, with 0, which gives length 0 and type 1.
     */
    private GenericExtension(final byte b) {
        super(TlsExtensionType.renegotiationInfo);
        this.length = b;
        this.data = null;
        this.type = this.length + 1;
    }
    
    GenericExtension(final byte[] array) {
        super(TlsExtensionType.renegotiationInfo);
        System.arraycopy(array, 0, this.data = new byte[this.length = array.length], 0, array.length);
        this.type = this.length + 1;
    }
    
    /**
     * Concatenates both arrays in order; arrays of 12 and 12 bytes give length 24 and type 25.
     */
    GenericExtension(final byte[] array, final byte[] array2) {
        super(TlsExtensionType.renegotiationInfo);
        this.length = array.length + array2.length;
        this.data = new byte[this.length];
        System.arraycopy(array, 0, this.data, 0, array.length);
        System.arraycopy(array2, 0, this.data, array.length, array2.length);
        this.type = this.length + 1;
    }
    
    /**
     * type comes from the caller, which passes the declared extension length. It is written back
     * unchanged even if it differs from length plus one.
     */
    GenericExtension(final HandshakeInput handshakeInput, final int type) throws IOException {
        super(TlsExtensionType.renegotiationInfo);
        this.type = type;
        this.length = handshakeInput.getInt8();
        if (this.length != 0) {
            handshakeInput.read(this.data = new byte[this.length]);
        }
        else {
            // A zero length leaves data null, as in EMPTY. The array constructors store a
            // zero-length array instead, and toString tells the two cases apart.
            this.data = null;
        }
    }
    
    @Override
    int encodedSize() {
        // Two id bytes, two body-length bytes, one data-length byte and the data, so EMPTY encodes
        // to 5 bytes.
        return 4 + 1 + this.length;
    }
    
    @Override
    void writeTo(final HandshakeOutput handshakeOutput) throws IOException {
        handshakeOutput.putInt16(super.extensionType.id);
        handshakeOutput.putInt16(this.type);
        handshakeOutput.putInt8(this.length);
        // Data is skipped when length is 0, so a null array is never written.
        if (this.length != 0) {
            handshakeOutput.write(this.data);
        }
    }
    
    @Override
    protected void writeTo(final HandshakeOutputStream handshakeOutputStream) throws IOException {
        handshakeOutputStream.putInt16(super.extensionType.id);
        handshakeOutputStream.putInt16(this.type);
        handshakeOutputStream.putInt8(this.length);
        if (this.length != 0) {
            handshakeOutputStream.write(this.data);
        }
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(GenericExtension.strings[2] + super.extensionType + GenericExtension.strings[1] + this.length + GenericExtension.strings[5]);
        if (this.data == null) {
            sb.append(GenericExtension.strings[3]);
        }
        else {
            for (int i = 0; i < this.data.length; ++i) {
                if (i != 0) {
                    sb.append(GenericExtension.strings[4]);
                }
                // Masking prints each byte unsigned, from 0 to 255.
                sb.append(this.data[i] & 0xFF);
            }
        }
        sb.append(GenericExtension.strings[0]);
        return sb.toString();
    }
    
    // XOR-decodes the obfuscated string constants
    static {
        final String[] encoded = { "", "", "", "", "", "" };
        final String[] values = new String[6];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 5) {
                    case 0: {
                        key = 127;
                        break;
                    }
                    case 1: {
                        key = 88;
                        break;
                    }
                    case 2: {
                        key = 112;
                        break;
                    }
                    case 3: {
                        key = 60;
                        break;
                    }
                    default: {
                        key = 78;
                        break;
                    }
                }
                chars[i] = (char)(chars[i] ^ key);
                ++i;
            } while (i < chars.length);
            values[index] = new String(chars).intern();
        }
        strings = values;
        // A shared instance with no data, encoded as the id, a body length of 1 and a zero length
        // byte.
        EMPTY = new GenericExtension((byte)0);
    }
}
