package com.ibm.jsse2;

import com.ibm.misc.HexDumpEncoder;
import com.ibm.pkcs11.P11Key;

import ibm.security.internal.spec.GCMParameterSpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Hashtable;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

final class CipherWrapper {

    static final CipherWrapper nullInstance;
    private static final Debug debug;
    private final ProtocolVersion protocol;
    private final Cipher cipher;
    private final SecretKey key;
    private int blockSize;
    private SecureRandom random;
    private AlgorithmParameterSpec paramSpec;
    private SequenceNumber sequence; // GCM record sequence number, part of the additional authenticated data
    static final int TAG_LENGTH = 16; // bytes
    private static Hashtable<Integer, IvParameterSpec> zeroIvCache;
    private static HexDumpEncoder hexEncoder;
    private static final String[] strings;

    static {
        String[] table = new String[31];
        table[0] = decode(toChars(""));
        table[1] = decode(toChars(""));
        table[2] = decode(toChars(""));
        table[3] = decode(toChars(""));
        table[4] = decode(toChars(""));
        table[5] = decode(toChars(""));
        table[6] = decode(toChars(""));
        table[7] = decode(toChars(""));
        table[8] = decode(toChars(""));
        table[9] = decode(toChars(""));
        table[10] = decode(toChars(""));
        table[11] = decode(toChars(""));
        table[12] = decode(toChars(""));
        table[13] = decode(toChars(""));
        table[14] = decode(toChars(""));
        table[15] = decode(toChars(""));
        table[16] = decode(toChars(""));
        table[17] = decode(toChars(""));
        table[18] = decode(toChars(""));
        table[19] = decode(toChars(""));
        table[20] = decode(toChars(""));
        table[21] = decode(toChars(""));
        table[22] = decode(toChars(""));
        table[23] = decode(toChars(""));
        table[24] = decode(toChars(""));
        table[25] = decode(toChars(""));
        table[26] = decode(toChars(""));
        table[27] = decode(toChars(""));
        table[28] = decode(toChars(""));
        table[29] = decode(toChars(""));
        table[30] = decode(toChars(""));
        strings = table;
        nullInstance = new CipherWrapper();
        debug = Debug.getInstance(decode(toChars("")));
        hexEncoder = new HexDumpEncoder();
    }

    private CipherWrapper() {
        protocol = ProtocolVersion.DEFAULT_TLS;
        cipher = null;
        key = null;
    }

    private CipherWrapper(ProtocolVersion protocol, CipherSuite.BulkCipher suite, SecretKey key,
            IvParameterSpec iv, SecureRandom random, boolean isEncrypt)
            throws NoSuchAlgorithmException {
        try {

            this.protocol = protocol;
            String xform = suite.transformation;
            cipher = CryptoProvider.getCipher(xform);
            this.key = key;

            int mode;
            if (isEncrypt) {
                mode = Cipher.ENCRYPT_MODE;
            } else {
                mode = Cipher.DECRYPT_MODE;
            }
            
            if (random == null) {
                random = CryptoProvider.getSecureRandom();
            }
            this.random = random;
            
            // when decrypting with protocol >= TLS 1.1, use a zero IV if none was given and the cipher needs one
            if (iv == null && suite.ivSize != 0 && mode == Cipher.DECRYPT_MODE && protocol.id >= ProtocolVersion.TLS_1_1.id) {
                iv = zeroIvSpec(suite.ivSize);
            }

            paramSpec = iv;

            if ( !isGcm(cipher)) {
                cipher.init(mode, key, paramSpec, random);
                if (debug != null && Debug.isOn(strings[1])) {
                    System.out.println(strings[2] + xform + strings[3] + cipher.getProvider());
                }
            } else {
                // GCM - the real nonce and AAD are set for each record
                byte[] iniIV = {};
                byte[] additionalAuthData = {1,1,1,1,1,1};
                GCMParameterSpec gcmParamSpec = new GCMParameterSpec( TAG_LENGTH * 8 , iniIV);
                gcmParamSpec.setAAD(additionalAuthData,0,additionalAuthData.length);
                cipher.init(mode, key, gcmParamSpec);
            }

            blockSize = cipher.getBlockSize();

            if (blockSize == 1)
                blockSize = 0;
            
            // GCM records need a sequence number if protocol >= TLS 1.1
            if (protocol.id >= ProtocolVersion.TLS_1_1.id && isGcm(cipher))
                sequence = new SequenceNumber();

        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (Exception e) {
            throw new NoSuchAlgorithmException(strings[0] + suite, e);
        } catch (ExceptionInInitializerError e) {
            throw new NoSuchAlgorithmException(strings[0] + suite, e);        
        }
    }

    static CipherWrapper getInstance(ProtocolVersion protocol, CipherSuite.BulkCipher suite,
            SecretKey key, IvParameterSpec iv, SecureRandom random,
            boolean isEncrypt) throws NoSuchAlgorithmException {

        if (suite.supported == false) {
            throw new NoSuchAlgorithmException(strings[30] + suite);
        }

        if (suite == CipherSuite.NULL_BULK_CIPHER) {
            return nullInstance;
        }
        return new CipherWrapper(protocol, suite, key, iv, random, isEncrypt);
    }

    private static IvParameterSpec zeroIvSpec(int blockSize) {
        if (zeroIvCache == null) {
            zeroIvCache = new Hashtable<Integer, IvParameterSpec>(5);
        }
        IvParameterSpec zeroIvSpec = zeroIvCache.get(blockSize);
        if (zeroIvSpec == null) {
            zeroIvSpec = new IvParameterSpec(new byte[blockSize]);
            zeroIvCache.put(blockSize, zeroIvSpec);
        }
        return zeroIvSpec;
    }

    int encrypt(byte b[], int offset, int length, byte contentType) {
        if (cipher == null) {
            return (length);
        }

        if ( isGcm(cipher) ) {
            return encryptGcm(b,offset,length,contentType);
        }

        try {

            // pad and/or add random explicit IV for CBC cipher blocks if TLS_1_1 or more

            if (blockSize != 0) {

                // add explicit IV for CBC algorithm if protocol >= TLS_1_1
                if (protocol.id >= ProtocolVersion.TLS_1_1.id) {
                    byte iv[] = new byte[blockSize];
                    random.nextBytes(iv);
                    // copy in the payload starting after the IV
                    System.arraycopy(b, offset, b, offset + iv.length, length);
                    // copy in random bytes for IV
                    System.arraycopy(iv, 0, b, offset, iv.length);
                    // increment length to include IV
                    length += iv.length;
                }
                // add padding
                length = addPadding(b, offset, length, blockSize);
            }

            if (CipherWrapper.debug != null && Debug.isOn(strings[6])) {
                try {
                    HexDumpEncoder encoder = new HexDumpEncoder();
                    System.out.println(strings[7] + length);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ByteArrayInputStream in = new ByteArrayInputStream(b,offset, length);
                    encoder.encodeBuffer(in, out);
                    System.out.println(out.toString(strings[4]));
                } catch (IOException e) {
                }
            }

            int result = cipher.update(b, offset, length,b, offset);

            if (result != length) {
                // the cipher must process the whole record in place
                throw new RuntimeException(strings[5] + cipher.getProvider().getName());
            }
            return result;
        } catch (ShortBufferException e) {
            // should never happen
            throw new ArrayIndexOutOfBoundsException(e.toString());
        }

    }

    int encrypt(ByteBuffer buf, Byte contentType ) {

        // for output, return buffer length (not number of encrypted bytes added)
        int outputLength = buf.remaining();
                
        if (cipher == null) {
            buf.position(buf.limit());  // update position to indicate all input is consumed
            return (outputLength);
        }
        
        if ( isGcm(cipher) ) {
            return encryptGcm(buf,contentType);
        }

        try {

            int beginPos = buf.position(); // starting position for buffer
           
            // pad and/or add random explicit IV for CBC cipher blocks if TLS_1_1 or more
            if (blockSize != 0) {
                
                // add explicit IV for CBC algorithm if protocol >= TLS_1_1
                if (protocol.id >= ProtocolVersion.TLS_1_1.id) {
                    byte iv[] = new byte[blockSize]; // create random explicit IV 
                    random.nextBytes(iv); 
                    byte[] tmpbuf = null;
                    // position is currently at the start of payload, limit is after payload
                    // increase the limit to account for the block being prepended (to store explicit IV)
                    int savedLimit = buf.limit();
                    if (buf.hasArray() ) {
                        // work directly with the buffer's backing array
                        int arrOff = buf.arrayOffset();
                        byte[] arr = buf.array();
                        // shift the payload to make room for the IV
                        int destPos = beginPos + arrOff + iv.length;
                        int srcPos = beginPos + arrOff;
                        int copyLen = savedLimit - beginPos; // amount to copy is original payload
                        System.arraycopy(arr, srcPos, arr, destPos, copyLen);
                        // increase buffer limit to account for IV 
                        buf.limit( savedLimit + iv.length );
                    }
                    else {
                        // use temp array to save payload
                        tmpbuf = new byte[savedLimit - beginPos]; // copy original payload to temp array
                        buf.get(tmpbuf,0,savedLimit-beginPos); 
                        // move position to account for IV
                        buf.position(beginPos + iv.length);
                        // increase limit to account for IV (for IV space)
                        buf.limit( savedLimit + iv.length );
                        //restore payload to buffer after prepending the IV space
                        buf.put(tmpbuf);
                    }
                    // write out IV
                    buf.position(beginPos);
                    buf.put(iv);
                    // restore position
                    buf.position(beginPos);   
                }
                
                // pad the buffer
                outputLength = addPadding(buf, blockSize);

                buf.position(beginPos);   
            }
            
            if (CipherWrapper.debug != null && Debug.isOn(strings[6])) {
                try {
                    HexDumpEncoder encoder = new HexDumpEncoder();
                    System.out.println(strings[7] + outputLength);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    encoder.encodeBuffer(buf, out);
                    System.out.println(out.toString(strings[4]));
                } catch (IOException e) {
                }
                buf.position(beginPos);
            }

            // cipher updates the buffer in place
            ByteBuffer temp = buf.duplicate();
            int bytesProcessed = cipher.update(temp, buf);
            // check that all input has been consumed 
            if ( buf.position() != temp.position() ) 
                throw new RuntimeException(strings[9]);
            // check that update processed all the data
            if (bytesProcessed != outputLength) {
                String error = strings[5] + cipher.getProvider().getName();
                throw new RuntimeException(error);
            }
            
            return outputLength;

        } catch (ShortBufferException e) {
            // should never happen
            RuntimeException ex =new RuntimeException(e.toString());
            ex.initCause(e);
            throw ex;
        }
    }
    
    // encrypts the record between position and limit into explicit nonce || ciphertext || tag
    int encryptGcm(ByteBuffer buf,byte contentType) {

        int beginPos = buf.position(); // starting position for buffer
        int outputLength = buf.remaining();
        int endPos = buf.limit();

        // random explicit part of the nonce
        byte[] iv = new byte[8];
        random.nextBytes(iv); 
        byte[] add = buildAad(sequence.toBytes(), contentType, outputLength);
        byte[] nonce = buildNonce(((IvParameterSpec)paramSpec).getIV(), iv);

        byte[] content = new byte[endPos - beginPos];
        for (int i=0; i < content.length; i++) {
            content[i] = buf.get(beginPos + i);
        }  

        if (CipherWrapper.debug != null && Debug.isOn(strings[6])) {
            System.out.println(strings[18]);
            dumpBytes(hexEncoder, nonce);
            System.out.println(strings[13]);
            dumpBytes(hexEncoder, add);
            System.out.println(strings[14] + outputLength);
            dumpBytes(hexEncoder, content);
        }                
        
        byte[] encryptedContent = new byte[endPos - beginPos + TAG_LENGTH];
        GCMParameterSpec gcmParamSpec = new GCMParameterSpec( TAG_LENGTH * 8 , nonce);
        gcmParamSpec.setAAD(add,0,add.length);
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, gcmParamSpec );
            cipher.doFinal(content,0,content.length,encryptedContent,0);
            if (CipherWrapper.debug != null && Debug.isOn(strings[6])) {
                System.out.println(strings[15]);
                dumpBytes(hexEncoder, encryptedContent );
            }                
        }
        catch (Exception e) {
            throw new RuntimeException(strings[17] + e.getMessage());
        }
        
        // construct the output record nonce_explicit||content||tag
        int recordLength = encryptedContent.length + iv.length;
        byte[] encryptedRecord = new byte[recordLength];
        System.arraycopy(iv,0,encryptedRecord,0,iv.length);
        System.arraycopy(encryptedContent,0,encryptedRecord,iv.length,encryptedContent.length);

        sequence.increment(); // increment sequence number

        // write the record back into the buffer
        int recordEnd = beginPos + recordLength;
        buf.limit(recordEnd);
        buf.position(beginPos);
        buf.put(encryptedRecord, 0, recordLength);
        buf.position(recordEnd);
        return recordLength;
    }

    int decrypt(byte b[], int offset, int length, byte contentType) throws BadPaddingException {
        if (cipher == null) {
            return (length);
        }
        
        if ( isGcm(cipher) ) {
            return decryptGcm(b,offset,length,contentType);
        }

        try {
            int result = cipher.update(b, offset, length, b, offset);
            if (result != length) {
                // the cipher must process the whole record in place
                throw new RuntimeException(strings[5] + cipher.getProvider().getName());
            }

            
            if (CipherWrapper.debug != null && Debug.isOn(strings[6])) {
                dumpBytes(hexEncoder, b);
            }

            // for block cipher modes, remove padding and (for protocol 1.1+) the explicit IV
            if (blockSize != 0) {
                // strip padding from end of buffer
                result = removePadding(b, offset, result, blockSize, protocol);
                if (protocol.id >= ProtocolVersion.TLS_1_1.id) {
                    // strip the explicit IV
                    if ( result < blockSize)
                        throw new BadPaddingException(strings[19]);                    
                    System.arraycopy(b, offset+blockSize, b, offset, result - blockSize);
                    result -= blockSize;
                }
            }
            return result;
        } catch (ShortBufferException e) {
            // should never happen
            throw new ArrayIndexOutOfBoundsException(e.toString());
        }
    }

    int decrypt(ByteBuffer buf,byte contentType ) throws BadPaddingException {
                
        // for output, return buffer length (not number of encrypted bytes added)
        int outputLength = buf.remaining();
        
        if (cipher == null) {
            buf.position(buf.limit());  // update position to indicate all input is consumed
            return (outputLength);
        }
        
        if ( isGcm(cipher) ) {
            return decryptGcm(buf,contentType);
        }

        try {

            int beginPos = buf.position(); // starting position for buffer

            ByteBuffer temp = buf.duplicate();
            // cipher updates the buffer in place
            int bytesProcessed = cipher.update(temp, buf);
            
            if (bytesProcessed != outputLength) {
                String error = strings[5] + cipher.getProvider().getName();
                throw new RuntimeException(error);
            }
            
            
            if (CipherWrapper.debug != null && Debug.isOn(strings[6])) {
                // restore buffer position after the update and dump out sub-buffer
                buf.position(beginPos);
                dumpBuffer(hexEncoder, buf);
            }

            if (blockSize != 0) {

                // restore buffer position before stripping padding
                buf.position(beginPos);
                
                // strip padding from end of buffer
                outputLength = removePadding(buf, blockSize, protocol);

                // strip explicit IV from beginning of buffer (for protocol 1.1+)
                if (protocol.id >= ProtocolVersion.TLS_1_1.id) {
                    // strip the explicit IV
                    if ( outputLength < blockSize)
                        throw new BadPaddingException(strings[19]);
                    // shift content over the explicit IV
                    int savedLimit = buf.limit(); // save original limit
                    // if the buffer is backed by an array, copy directly over
                    // the explicit IV
                    if ( buf.hasArray() ) { 
                        // source position is just after the IV
                        int srcPos = buf.arrayOffset()+beginPos+blockSize;
                        // destination position is start of original buffer
                        int destPos = buf.arrayOffset()+beginPos;
                        int copyCount = savedLimit-beginPos-blockSize;
                        byte[] arrContent = buf.array();        
                        System.arraycopy(arrContent, srcPos, arrContent, destPos, copyCount);
                        // update the buffer limit to exclude the explicit IV
                        buf.limit( savedLimit - blockSize );
                    }
                    else {                
                        byte[] tmpbuf = new byte[savedLimit-beginPos-blockSize]; // copy payload to temp array
                        buf.position(beginPos+blockSize); // start just after IV
                        buf.get(tmpbuf); 
                        buf.position(beginPos); // reset position to start of buffer
                        buf.put(tmpbuf); // write out shifted bytes
                        // update the buffer limit to exclude the explicit IV
                        buf.limit(savedLimit - blockSize);
                    }
                    buf.position(buf.limit());                    
                }
            }
            return outputLength;
        } catch (ShortBufferException e) {
            // should never happen
            RuntimeException ex =new RuntimeException(e.toString());
            ex.initCause(e);
            throw ex;
        }
    }

    // record is explicit nonce (8 bytes) || ciphertext || tag
    private int decryptGcm(byte[] b, int offset, int length, byte contentType) throws BadPaddingException {
        byte[] buf = new byte[length]; // decrypt from a copy, not in place
        System.arraycopy(b,offset,buf,0,length);
        byte[] iv = new byte[ 8 ];
        System.arraycopy(buf,0,iv,0,iv.length);

        // process explicit IV as nonce in AEAD
        byte[] nonce = buildNonce(((IvParameterSpec)paramSpec).getIV(), iv);

        byte[] content = new byte[buf.length - iv.length];
        System.arraycopy(buf,iv.length,content,0,content.length);
        
        byte[] add = buildAad(sequence.toBytes(), contentType, content.length - TAG_LENGTH);
        byte[] decryptedContent = new byte[content.length - TAG_LENGTH];
        
        if (CipherWrapper.debug != null && Debug.isOn(strings[6])) {
            System.out.println(strings[23]);
            dumpBytes(hexEncoder, nonce);
            System.out.println(strings[24]);
            dumpBytes(hexEncoder, add);
            System.out.println(strings[28] + content.length);
            dumpBytes(hexEncoder, content);
        }                

        try {
            GCMParameterSpec gcmParamSpec = new GCMParameterSpec( TAG_LENGTH * 8 , nonce);
            gcmParamSpec.setAAD(add,0,add.length);
            cipher.init(Cipher.DECRYPT_MODE, key, gcmParamSpec );
            if (CipherWrapper.debug != null && Debug.isOn(strings[1])) {
                System.out.println(strings[2] + cipher.getAlgorithm() + strings[3] + cipher.getProvider());
            }
            cipher.doFinal(content, 0, content.length, decryptedContent, 0);
        } catch (Exception e) {
            throw new RuntimeException(strings[26] + e.getMessage());
        }
        if (CipherWrapper.debug != null && Debug.isOn(strings[6])) {
            System.out.println(strings[25] + decryptedContent.length);
            dumpBytes(hexEncoder, decryptedContent);
        }                
        
        // return actual length for the output (omitting length of the IV and the TAG)
        int outputLength = length - iv.length - TAG_LENGTH;
        
        // copy the decrypted data into the buffer
        System.arraycopy(decryptedContent,0,b,offset,decryptedContent.length);
        
        sequence.increment();
        return outputLength;
    }

    // record is explicit nonce (8 bytes) || ciphertext || tag, between position and limit
    private int decryptGcm(ByteBuffer buf,byte contentType) {

        int beginPos = buf.position(); // starting position of buffer, content is between beginPos and buf.limit()

        int endPos = buf.limit();
        
        // get explicit IV
        byte[] iv = new byte[ 8 ]; 
        for (int i=0; i < iv.length; i++) {
            iv[i] = buf.get(beginPos +i);
        }
 
        // process explicit IV as nonce in AEAD
        byte[] nonce = buildNonce(((IvParameterSpec)paramSpec).getIV(), iv);

        // get ADD
        int outputLength = endPos - beginPos - iv.length - TAG_LENGTH;
        byte[] add = buildAad(sequence.toBytes(), contentType, outputLength);

        byte[] content = new byte[outputLength + TAG_LENGTH];
        byte[] decryptedContent = new byte[outputLength];
        for (int i=0; i < content.length; i++) {
            content[i] = buf.get(beginPos+  iv.length + i);
        }  
        try {
            GCMParameterSpec gcmParamSpec = new GCMParameterSpec( TAG_LENGTH * 8 , nonce);
            gcmParamSpec.setAAD(add,0,add.length);
            cipher.init(Cipher.DECRYPT_MODE, key, gcmParamSpec );
            if (CipherWrapper.debug != null && Debug.isOn(strings[1])) {
                System.out.println(strings[2] + cipher.getAlgorithm() + strings[3] + cipher.getProvider());
            }                
            cipher.doFinal(content, 0, content.length, decryptedContent, 0);
        } catch (Exception e) {
            throw new RuntimeException(strings[26] + e.getMessage());
        }
        if (CipherWrapper.debug != null && Debug.isOn(strings[6])) {
            System.out.println(strings[23]);
            dumpBytes(hexEncoder, nonce);
            System.out.println(strings[24]);
            dumpBytes(hexEncoder, add);
            System.out.println(strings[25] + decryptedContent.length);
            dumpBytes(hexEncoder, decryptedContent);
        }                
        
        // put decrypted content in the buffer
        buf.put(decryptedContent,0,outputLength);
        buf.limit(beginPos+outputLength);
                
        sequence.increment();
        return outputLength;
    }
    
    private static int addPadding(byte b[], int offset, int length,
            int blockSize) {
        int newlen = length + 1;

        if ((newlen % blockSize) != 0) {
            newlen += blockSize - 1;
            newlen -= newlen % blockSize;
        }

        byte pad = (byte) (newlen - length);

        if (b.length < (newlen + offset)) {
            throw new IllegalArgumentException(strings[20]);
        }

        offset += length;

        for (int i = 0; i < pad; i++) {
            b[offset++] = (byte) (pad - 1);
        }
        return newlen;
    }

    private static int addPadding(ByteBuffer buf, int blockSize) {
        int length = buf.remaining();
        
        int start = buf.position();
        
        int newlen = length + 1;
        if ((newlen % blockSize) != 0) {
            newlen += blockSize - 1;
            newlen -= newlen % blockSize; // newlen is the padded length
        }

        byte pad = (byte) (newlen - length); // padding length

        buf.limit(newlen + start); // set limit to account for padding
        int p = start + length;
        for (int i = 0; i < pad; i++)
            buf.put(p++, (byte) (pad - 1));
        buf.position(p);
        buf.limit(p);

        return newlen;

    }

    private static int removePadding(byte buffer[], int offset, int length,
            int blockSize, ProtocolVersion protocol)
            throws BadPaddingException {

        int pos = offset + length - 1;
        int padding = buffer[pos] & 0xFF;
        int newlen = length - (padding + 1);

        int mismatch = 0;
        if (protocol.id >= ProtocolVersion.TLS_1_0.id) { // TLS
            // examine the same number of trailing bytes whatever the padding length
            int checked = Math.min(length, 256);
            for (int i = 1; i < checked; i++) {
                int inPadding = -((i - padding - 1) >>> 31);
                mismatch |= ((buffer[pos - i] & 0xFF) ^ padding) & inPadding;
            }
        }

        // padding longer than the data
        if (newlen < 0) {
            throw new BadPaddingException(strings[11] + padding);
        }

        if (protocol.id >= ProtocolVersion.TLS_1_0.id) { // TLS
            // every padding byte must hold the padding length
            if (mismatch != 0) {
                throw new BadPaddingException(strings[12] + padding);
            }
        } else { // SSL
            // padding must not exceed the cipher's block size
            if (padding > blockSize) {
                throw new BadPaddingException(strings[10] + padding);
            }
        }
        return newlen;
    }

    // Returns the length of a record of the given length after padding
    int getPaddedLength(int inputLength) {
        int newlen = 0;
        if (blockSize != 0) {
            newlen = inputLength + 1;

            if ((newlen % blockSize) != 0) {
                newlen += blockSize - 1;
                newlen -= newlen % blockSize;
            }
        } else {
            newlen = inputLength;
        }
        return newlen;
    }

    private static int removePadding(ByteBuffer buf, int blockSize,
            ProtocolVersion protocol) throws BadPaddingException {
        int length = buf.remaining();
        int start = buf.position();

        int pos = start + length - 1;
        int padding = buf.get(pos) & 0xFF; // pad length (& 0xFF because byte is signed)
        int newlen = length - (padding + 1);
        int mismatch = 0;
        if (protocol.id >= ProtocolVersion.TLS_1_0.id) { // TLS
            // examine the same number of trailing bytes whatever the padding length
            int checked = Math.min(length, 256);
            for (int i = 1; i < checked; i++) {
                int inPadding = -((i - padding - 1) >>> 31);
                mismatch |= ((buf.get(pos - i) & 0xFF) ^ padding) & inPadding;
            }
        }
        // padding longer than the data
        if (newlen < 0) {
            throw new BadPaddingException(strings[11] + padding);
        }
        if (protocol.id >= ProtocolVersion.TLS_1_0.id) { // TLS
            buf.put(pos, (byte) 0x00); // reset the padding length byte
            // every padding byte must hold the padding length
            if (mismatch != 0) {
                throw new BadPaddingException(strings[12] + padding);
            }
        } else { // SSL
            // padding must not exceed the cipher's block size
            if (padding > blockSize) {
                throw new BadPaddingException(strings[10] + padding);
            }
        }
        buf.position(start + newlen);
        buf.limit(start + newlen);
        return newlen;
    }

    byte[] doFinal(byte[] b) {
        try {
            return cipher.doFinal(b);
        } catch (Exception e) {
            return null;
        }
    }

    void close() {
        try {
            if (cipher != null)
                cipher.doFinal();
        } catch (Exception e) {
            // a GCM cipher refuses a final call that reuses its key and IV; the key is released all the same
        }
        try {
            if (key != null && key instanceof P11Key) {
                if (debug != null && Debug.isOn(strings[1]))
                    System.out.println(strings[21]);
                // release the PKCS#11 key
                ((P11Key) key).rm();
            }
        } catch (Exception e) {
        }
    }
    
    // output record is explicit nonce (8 bytes) || ciphertext || tag
    private int encryptGcm(byte[] b, int offset, int length, byte contentType) {
        
        byte[] in = new byte[length];
        System.arraycopy(b,offset,in,0,length);
        
        HexDumpEncoder encoder = new HexDumpEncoder();

        // Generate the 8-byte explicit IV/nonce
        byte[] iv = new byte[8];
        random.nextBytes(iv); 
        byte[] nonce = buildNonce(((IvParameterSpec)paramSpec).getIV(), iv);

        byte[] add = buildAad(sequence.toBytes(), contentType, length);

        if (CipherWrapper.debug != null && Debug.isOn(strings[6])) {
            System.out.println(strings[18]);
            dumpBytes(encoder, nonce);
            System.out.println(strings[13]);
            dumpBytes(encoder, add);
            System.out.println(strings[14] + length);
            dumpBytes(encoder, in);
        }                
        
        // place the encrypted content back into buffer after encrypting
        byte[] encryptedContent = new byte[length + TAG_LENGTH];
        GCMParameterSpec gcmParamSpec = new GCMParameterSpec( TAG_LENGTH * 8 , nonce);
        gcmParamSpec.setAAD(add,0,add.length);
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, gcmParamSpec );
            if (CipherWrapper.debug != null && Debug.isOn(strings[1])) {
                System.out.println(strings[2] + cipher.getAlgorithm() + strings[3] + cipher.getProvider());
            }
            cipher.doFinal(in,0,length,encryptedContent,0);     
        }
        catch (Exception e) {
            throw new RuntimeException(strings[17] + e.getMessage());
        }
        
        // construct the output record nonce_explicit||content||tag
        byte[] encryptedRecord = new byte[ length + TAG_LENGTH + iv.length];
        // copy in the explicit IV/nonce 8 bytes
        System.arraycopy(iv,0,encryptedRecord,0,iv.length);
        // copy in the encrypted data + tag
        System.arraycopy(encryptedContent,0,encryptedRecord,iv.length,encryptedContent.length);
        // copy encrypted data into buffer
        System.arraycopy(encryptedRecord,0,b,offset,encryptedRecord.length);
        if (CipherWrapper.debug != null && Debug.isOn(strings[6])) {
             System.out.println(strings[22] + encryptedContent.length);
             dumpBytes(encoder, encryptedContent );
        }                

        sequence.increment(); // increment sequence number
        return encryptedRecord.length;
    }

    private boolean isGcm(Cipher c) {
        return (c.getAlgorithm().equalsIgnoreCase(strings[29]) );
    }

    private byte[] buildAad(byte[] tlsSeq, byte contentType, int length) {
        // AAD is 13 octets: sequence number, content type, protocol version, length
        byte[] add = new byte[13];

        // copy in the sequence number
        System.arraycopy(tlsSeq, 0, add, 0, tlsSeq.length);

        // copy in the content type
        add[8] = contentType;

        // copy in the protocol (2 bytes)
        add[9] = protocol.major;
        add[10] = protocol.minor;

        // add the length field at the end (2 bytes)
        add[add.length - 2] = (byte) (length >> 8);
        add[add.length - 1] = (byte) length;

        return add;
    }

    private byte[] buildNonce(byte[] fixedIV, byte[] explicitNonce) {

        // fixed_iv (i.e. salt) comes first, followed by the 8-byte explicit nonce
        byte[] nonce = new byte[12];
        int fixedIVLength = fixedIV.length;
        System.arraycopy(fixedIV, 0, nonce, 0, fixedIVLength);
        System.arraycopy(explicitNonce, 0, nonce, fixedIVLength, 8);
        return nonce;

    }

    // Prints a hex dump of the bytes
    private static void dumpBytes(HexDumpEncoder encoder, byte[] bArr) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bArr == null) {
            System.out.println(strings[8]);
        } else {
            try {
                encoder.encodeBuffer(bArr, out);
                System.out.println(out.toString(strings[4]));
                out.reset();
            } catch (IOException e) {
            }
        }
    }

    private static void dumpBuffer(HexDumpEncoder encoder, ByteBuffer bb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bb.limit() == 0) {
            System.out.println(strings[8]);
        } else {
            try {
                encoder.encodeBuffer(bb, out);
                System.out.println(out.toString(strings[4]));
                out.reset();
            } catch (IOException e) {
            }
        }
    }

    // first step of the string decoding: a one-character string has its character xored
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x2c;
        return chars;
    }

    // second step of the string decoding: xor every character with a five-character key
    private static String decode(char[] chars) {
        int i = 0;
        do {
            char keyChar;
            switch (i % 5) {
                case 0:
                    keyChar = 44;
                    break;
                case 1:
                    keyChar = 100;
                    break;
                case 2:
                    keyChar = 60;
                    break;
                case 3:
                    keyChar = 41;
                    break;
                default:
                    keyChar = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ keyChar);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
