/*
 * Models a signed value as it travels in a handshake: a hash algorithm id byte, a signature
 * algorithm id byte and the signature bytes. It is built from those parts, from a name that
 * SignatureAlgorithmNames maps to the two ids, or by reading them from a HandshakeInput. Both
 * writeTo methods emit that same layout. verify maps the two ids back to a name, gets a Signature
 * from CryptoProvider and checks the stored bytes against the given data.
 */
package com.ibm.jsse2;

import com.ibm.misc.HexDumpEncoder;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

final class DigitallySigned {
    private byte hashAlgorithm;
    private byte signatureAlgorithm;
    private byte[] signatureBytes;

    DigitallySigned(byte hashAlgo, byte signatureAlgo, byte[] signatureBytes) {
        this.hashAlgorithm = hashAlgo;
        this.signatureAlgorithm = signatureAlgo;
        // Copies the signature so later changes to the caller's array do not reach this object.
        this.signatureBytes = new byte[signatureBytes.length];
        System.arraycopy(signatureBytes, 0, this.signatureBytes, 0, signatureBytes.length);
    }

    DigitallySigned(String str, byte[] signature) {
        // The name maps to a two-byte array: the hash id first and the signature id second, the
        // same order writeTo sends.
        byte[] algorithmIds = SignatureAlgorithmNames.toBytes(str);
        this.hashAlgorithm = algorithmIds[0];
        this.signatureAlgorithm = algorithmIds[1];

        this.signatureBytes = new byte[signature.length];
        System.arraycopy(signature, 0, this.signatureBytes, 0, signature.length);
    }

    DigitallySigned(HandshakeInput handshakeInput)
            throws IOException {
        this.hashAlgorithm = ((byte) handshakeInput.getInt8());
        this.signatureAlgorithm = ((byte) handshakeInput.getInt8());

        // The signature arrives with a 16-bit length prefix, the same form that putBytes16 writes.
        byte[] signature = handshakeInput.getBytes16();

        // When the debug flag named by strings[1] is on, prints the signature length and then a
        // hex dump of it.
        if (Debug.isOn(strings[1])) {
            System.out.println(strings[0] + signature.length);

            HexDumpEncoder hexDumpEncoder = new HexDumpEncoder();
            System.out.println(hexDumpEncoder.encode(signature));
        }

        // Keeps the array read from the input as is, while the other two constructors copy their
        // input.
        this.signatureBytes = signature;
    }

    void writeTo(HandshakeOutput handshakeOutput) throws IOException {
        handshakeOutput.putInt8(this.hashAlgorithm);
        handshakeOutput.putInt8(this.signatureAlgorithm);
        handshakeOutput.putBytes16(this.signatureBytes);
    }

    void writeTo(HandshakeOutputStream handshakeOutputStream) throws IOException {
        handshakeOutputStream.putInt8(this.hashAlgorithm);
        handshakeOutputStream.putInt8(this.signatureAlgorithm);
        handshakeOutputStream.putBytes16(this.signatureBytes);
    }

    /**
     * Two id bytes, plus the two-byte length prefix, plus the signature; a 256-byte signature
     * gives 260.
     */
    int length() {
        return 4 + this.signatureBytes.length;
    }

    String getAlgorithm() {
        return SignatureAlgorithmNames.toName(new byte[]{this.hashAlgorithm, this.signatureAlgorithm});
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this object.
     */
    byte[] getSignature() {
        return this.signatureBytes;
    }

    boolean verify(PublicKey publickey, byte[] data)
            throws GeneralSecurityException {
        // getAlgorithm reverses the name-to-ids mapping used by the second constructor, so the
        // verifier is chosen from the two id bytes.
        Signature signature = CryptoProvider.getSignature(getAlgorithm());
        signature.initVerify(publickey);
        signature.update(data);

        return signature.verify(getSignature());
    }

    private static final String[] strings;

    // XOR-decodes the obfuscated string constants
    static {
        String[] encoded = { "", "" };
        String[] values = new String[2];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 104;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            } while (i < chars.length);
            values[index] = new String(chars).intern();
        }
        strings = values;
    }
}
