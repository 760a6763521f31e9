package com.ibm.jsse2;

import com.ibm.misc.HexDumpEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import javax.crypto.BadPaddingException;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLProtocolException;

/*
 * Implement a received TLS or SSLv3 record, in terms of its internal
 * (encrypted) and external (plaintext) representations.
 */
class InputRecord extends ByteArrayInputStream implements RecordReader
{
	private RecordConsumer	consumer;
	private int	flushedPos;

    /*
     * Set once the format of the first record has been decided.
     */
    boolean			firstRecord;
    private boolean		closed;
    private boolean		ready;
    private ProtocolVersion	version;
	static final Debug	debug = Debug.getInstance(decodeString(toXorChars("")));
	private int	bytesRead;
	private byte[]	v2Buffer;

    /*
     * Construct the record to hold the maximum sized input record.
     */
    InputRecord()
    {
    	super(new byte[16921]);

		setVersion(ProtocolVersion.DEFAULT_TLS_FALLBACK);
		pos = 5;
		count = 5;
		flushedPos = count;
		bytesRead = 0;
		v2Buffer = null;
    }

    /* apply a version to this record */
    void setVersion(ProtocolVersion v)
    {
		version = v;
    }

    ProtocolVersion getVersion()
    {
		return version;
    }

    void resetFirstRecord()
    {
		firstRecord = false;
    }

    boolean isReady()
    {
		return ready;
    }

    void setReady(boolean x)
    {
		ready = x;
    }

    byte getType()
    {
		return buf[0];
    }

    void setConsumer(RecordConsumer consumer)
    {
		this.consumer = consumer;
    }

    RecordConsumer getConsumer()
    {
		return consumer;
    }

    /*
     * Verify and remove the MAC at the end of the record data.
     */
	boolean verifyMac(Mac mac)
	{
		int lengthMac = mac.macLength();

		if (lengthMac == 0)
			return true;

		int offMac = count - lengthMac;

		// check if amount has some data after MAC
		// and the headers (type/version)
	    if (offMac < 5)
			return false;

		byte[] expectedMac = mac.computeMac(getType(),
			buf, 5, offMac - 5);

		if (lengthMac != expectedMac.length)
			throw new RuntimeException(strings[0]);

		// every byte is compared, so the time taken does not show where they differ
		int diff = 0;
		for (int i = 0; i < lengthMac; i++) {
			diff |= buf[offMac + i] ^ expectedMac[i];
		}
		if (diff != 0)
			return false;

		// adjust length since MAC is stripped
		count -= lengthMac;
		return true;
	}

    /*
     * Decrypt the record data after the 5 byte header and set "count"
     * to the header length plus the decrypted length.
     */
    void decrypt(CipherWrapper cipher) throws BadPaddingException
    {
		int len = count - 5;

		count = 5 + cipher.decrypt(buf, 5, len, getType());
    }

    /*
     * Skip over the given number of bytes of record data.
     */
    void advance(int index)
    {
		if (index > 0) {
			pos += index;
			flushedPos = pos;
		}
    }

    /*
     * Flush the data from the buffer.
     */
    void flushData()
    {
		int flushLength = pos - flushedPos;
		if (flushLength > 0) {
			deliver(buf, flushedPos, flushLength);
			flushedPos = pos;
		}
    }

    /* deliver data to the consumer */
    private void deliver(byte[] buf, int start, int length)
    {
	  if (debug != null && Debug.isOn(strings[15])) {
		try {
		  HexDumpEncoder hexDump = new HexDumpEncoder();
		  System.out.println(strings[13] + length);
		  ByteArrayOutputStream tmp = new ByteArrayOutputStream();
		  hexDump.encodeBuffer(new ByteArrayInputStream(buf, start, length), tmp);
			System.out.println(tmp.toString(strings[14]));
		} catch (IOException  e) { }
	  }
	  consumer.consume(buf, start, length);
    }

    /*
     * Take over the unread data of another record, appending it after
     * the unread data of this one.
     */
    void absorb(InputRecord ir) throws IOException
    {
		flushData();
		if (pos > 5) {
			int mv = count - pos;	// byte data count

			if (mv != 0)
				System.arraycopy(buf, pos, buf, 5, mv);
			pos = 5;
			flushedPos = pos;
			count = 5 + mv;
		}

		int irMv = ir.available();
		int newCount = count + irMv;

		if (this.buf.length < newCount) {
			byte[] newBuf = new byte[newCount];
				System.arraycopy(this.buf, 0, newBuf, 0, count);
			this.buf = newBuf;
		}

		System.arraycopy(ir.buf, ir.pos, this.buf, count, newCount - count);
		count = newCount;
		// need bytes flushed out of ir.buf
		irMv = ir.flushedPos - ir.pos;
		if (pos == 5) {
			flushedPos += irMv;
			ir.pos = ir.count;
		} else {
			throw new SSLProtocolException(strings[16]);
		}
    }

    /**
     * Discards buffered data.
     */
	@Override
	public void close()
	{
		ready = false;
		closed = true;
		mark = 0;
		pos = 0;
		count = 0;
	}

    /*
     * Read until len bytes are read, or return the stream's result
     * as soon as it is negative.
     */
    private int readFully(InputStream s, byte b[], int off, int len)
    throws IOException {
      int n = 0;

      /* read until the range is full, or EOF or exception */
      while (n < len) {
        int count = s.read(b, off + n, len - n);
        if (count < 0)
          return count;

    	if (debug != null && Debug.isOn(strings[18])) {
      	  try {
	            HexDumpEncoder hexDump = new HexDumpEncoder();
				ByteBuffer tmp = ByteBuffer.wrap(b, off+n, count);
				System.out.println(strings[17] + tmp.remaining());
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				hexDump.encodeBuffer(tmp, bos);
				System.out.println(bos.toString(strings[14]));
			} catch (IOException e) { }
      	}
        n += count;
    	bytesRead += count;
      }

      return n;
	}

    /*
     * Read a record from the stream ... either an SSLv2 record, or
     * else an SSLv3 (or later) one.
     */
    void readRecord(InputStream is, OutputStream os) throws IOException
    {
		if (closed)
			return;

		// read the 5 byte header first
		if (bytesRead < 5) {
			int i = readFully(is, buf, bytesRead, 5 - bytesRead);
			if (i == -1)
				throw new EOFException(strings[5]);
			if (i == -2) {
				bytesRead = 0;
				pos = 5;
				count = 5;
				flushedPos = pos;
				SSLException ex = new SSLException("");
				throw (SSLException)
					ex.initCause(new BufferUnderflowException());
			}
			if (bytesRead != 5) {
				throw new SSLProtocolException(strings[19] + i);
			}
			pos = 5;
			count = 5;
			flushedPos = pos;
		}

		/*
		 * First decide what record format we've got ... SSLv2, or
		 * some version of SSLv3/TLSv1?
		 */
		if (!firstRecord) {
			firstRecord = true;

			/*
			 * A known content type (20..23) in the first byte means an
			 * SSLv3/TLS record, anything else is taken as SSLv2.
			 */
			if (buf[0] >= 20 && buf[0] <= 23) {
				//we will leave the bytes we read before
				readV3Record(is, os);
			} else {
				// it is V2
				readV2Record(is, os);
			}
		} else {
			readV3Record(is, os);
		}
    }

    private void readV3Record(InputStream is, OutputStream os) throws IOException
    {
		ProtocolVersion recVersion
				= ProtocolVersion.forVersion(buf[1], buf[2]);

		/*
		 * The record version must lie between the default minimum
		 * and maximum versions.
		 */
		if (recVersion.id < ProtocolVersion.DEFAULT_MIN.id
		    || recVersion.major > ProtocolVersion.DEFAULT_MAX.major) {

				throw new SSLException(strings[22]
					+ recVersion);
		}

		int recordLength = ((buf[3] & 0x0FF) << 8) + (buf[4] & 0x0FF);

		if ((recordLength < 0) || (recordLength > 33300)) {
			throw new SSLProtocolException(strings[21]
				+ recordLength + strings[23] + buf.length);
		}

		// check if we have to enlarge the record buffer
		if (recordLength > buf.length - 5) {
			byte[] newBuf = new byte[recordLength + 5];
			System.arraycopy(buf, 0, newBuf, 0, 5);
			buf = newBuf;
		}

		// read the rest of record
		if (bytesRead < recordLength + 5)	{
			readFully(is, buf, bytesRead,
							  recordLength + 5 - bytesRead);
			if (bytesRead - 5 != recordLength) {
				SSLException ex = new SSLException(strings[5]);
				if (bytesRead - 5 < recordLength) {
					bytesRead = 0;
					pos = 0;
					count = 0;
					throw (SSLException)
						ex.initCause(new BufferUnderflowException());
				}
				throw ex;
			}
		}

		// mark the data as available
		if (bytesRead >= recordLength + 5) {
			count = recordLength + 5;
			bytesRead = 0;
		}

		if (debug != null && Debug.isOn(strings[7])) {
			if (count < 0 || count > 16916) {
				System.out.println(
						Thread.currentThread().getName()
						+ strings[24]
						+ strings[26]
						+ count);
			}
			System.out.println(
					Thread.currentThread().getName()
					+ strings[20]
					+ recVersion + " "
					+ typeName(getType()) + strings[25]
					+ available());
		}
    }

    private void readV2Record(InputStream is, OutputStream os) throws IOException
    {
		if (((buf[0] & 0x080) != 0) && (buf[2] == 1)) {
			ProtocolVersion requested
					= ProtocolVersion.forVersion(buf[3], buf[4]);

			/*
			 * The peer asks for SSLv2 itself: write the (empty)
			 * reply bytes to the peer and fail.
			 */
			if (requested == ProtocolVersion.SSL_2) {
				try {
					writeBytes(os, emptyBytes, 0, emptyBytes.length);
				} catch (Exception e) {
					// ignored, the connection fails anyway
				}
				throw new SSLException(strings[3]);
			}

			/*
			 * Else we have a real ClientHello, in V2 format
			 */
			int len = ((buf[0] & 0x07f) << 8) + (buf[1] & 0x0ff) - 3;

			if (len < 6) {
				throw new SSLProtocolException(
					"Invalid SSLv2 ClientHello length: " + len);
			}

			if (v2Buffer == null) {
				v2Buffer = new byte[len];
			}

			if (bytesRead < len + 5)	{
				int i = readFully(is, v2Buffer, bytesRead - 5, len + 5 - bytesRead);
				if (i < 0) {
					if (i == -2) {
						bytesRead = 0;
						pos = 0;
						count = 0;
						SSLException ex = new SSLException("");
						throw (SSLException)
							ex.initCause(new BufferUnderflowException());
					}
					throw new EOFException(strings[5]);
				}
				bytesRead = 0;
			}

			deliver(buf, 2, 3);
			deliver(v2Buffer, 0, len);
			convertV2Hello(v2Buffer);
			v2Buffer = null;
			flushedPos = count;	    // now flush the data

			if (debug != null && Debug.isOn(strings[7])) {
				System.out.println(Thread.currentThread().getName()
					+ strings[6]
					+ typeName(getType())
					+ strings[1]
					+ available());
			}
		} else if ((buf[0] & 0x80) != 0 && (buf[2] == 4)) {
			throw new SSLException(strings[2]);
		} else {
			// unrecognized format ... maybe the wrong version?
			for (int i = 0; i < emptyBytes.length; i++) {
				if (buf[i] != emptyBytes[i]) {
					throw new SSLException(strings[4]);
				}
			}
			throw new SSLException(strings[2]);
		}

    }

    /*
     * Write len bytes from the start of b to the stream and flush it.
     */
	void writeBytes(OutputStream os, byte[] b, int off, int len) throws IOException
	{
		os.write(b, 0, len);
		os.flush();
	}


	/*
     * Convert the body of an SSLv2 ClientHello into an SSLv3/TLS
     * handshake record in buf: the record and handshake headers, the
     * version, the challenge padded or cut to 32 bytes as random, the
     * session id, the cipher specs whose first byte is zero, and null
     * compression. Afterwards pos points just after the record header.
     */
    private void convertV2Hello(byte[] bytes) throws SSLException
    {
		int    ncs;
		int    len_sess_id, chall_len, index, i;

		/*
		 * Write TLS header (5 bytes)
		 */
		buf[0] = (byte) 0x16;			// Assuming it is 'handshake'
		buf[1] = buf[3];
		buf[2] = buf[4];
		count = 5;

		/*
		 * Write handshake header.
		 * Length to be added later (end of this method)
		 */
		buf[count++] = (byte) 0x01;		// 1 = ClientHello

		count += 3;  /* Skipped length for later after whole message is generated */

		/*
		 * TLS Version
		 */

		buf[count++] = buf[1];
		buf[count++] = buf[2];


		if (bytes.length < 6) {
			throw new SSLProtocolException(
				"Invalid SSLv2 ClientHello length: " + bytes.length);
		}

		/* Read the lengths of cipher specs, session id and challenge */
		ncs = ((bytes[0] & 0x0ff) << 8) + (bytes[1] & 0x0ff);
		len_sess_id = ((bytes[2] & 0x0ff) << 8) + (bytes[3] & 0x0ff);
		chall_len = ((bytes[4] & 0x0ff) << 8) + (bytes[5] & 0x0ff);

		if (6 + ncs + len_sess_id + chall_len > bytes.length) {
			throw new SSLProtocolException(
				"Invalid SSLv2 ClientHello field lengths");
		}

		int needed = count + 32 + 1 + len_sess_id + 2 + (ncs / 3) * 2 + 2;
		if (buf.length < needed) {
			byte[] newBuf = new byte[needed];
			System.arraycopy(buf, 0, newBuf, 0, count);
			buf = newBuf;
		}

		// now pointing to the challenge
		index = 6 + ncs + len_sess_id;

		if (chall_len < 32) {
			for (i = 0; i < 32 - chall_len; i++) {
				buf[count++] = 0;  // padding
			}
			System.arraycopy(bytes, index, buf, count, chall_len);
			count += chall_len;
        } else {
			// Last 32 bytes
			System.arraycopy(bytes, index + (chall_len - 32), buf, count, 32);
			count += 32;
        }
		index -= len_sess_id;   // now pointing to session Id

		// Write SSL Session Id Length
		buf[count++] = (byte) len_sess_id;

		// Now write it as "Session Id"
		System.arraycopy(bytes, index, buf, count, len_sess_id);
		count += len_sess_id;

		index -= ncs;  // Now pointing to SSLv2 Cipher specs

		int start = count + 2;
		for (i = 0; i + 2 < ncs; i += 3) {
			/*
             * Only cipher specs whose first byte is zero are kept.
             */
			if (bytes[index + i] != 0) {
				continue;
			}

			byte cipher1 = bytes[index + i + 1];
			byte cipher2 = bytes[index + i + 2];

			buf[start++] = cipher1;
			buf[start++] = cipher2;
		}

		// Calculate len of real cipher suites written in the record to be sent
		int len_cipher = start -(count + 2);

		// Now write 2 byte len of "real cipher suites" at this pos
		buf[count++] = (byte) (len_cipher >>> 8);
		buf[count++] = (byte) len_cipher;
		count += len_cipher;

		// Assume null compression
		buf[count++] = (byte) 0x01;
		buf[count++] = (byte) 0x00;

		int len_next = count - 5;  // Len of rest of data

		// Write 2 byte len of rest of data at 3-4
		buf[3] = (byte) (len_next);
		buf[4] = (byte) (len_next >>> 8);

		// Write 3 byte len of rest of data at 6-8 (ms byte = 0)
		buf[6] = (byte) 0;
		buf[7] = (byte) (len_next - 4 >>> 8);
		buf[8] = (byte) (len_next - 4);

		// Reset value of current pos to just after TLS header
		pos = 5;
    }

    /*
     * Make error messages a bit more verbose.
     */
    static String typeName(int contentType)
    {
		switch (contentType) {
			case 20:	return strings[10];	// change_cipher_spec
			case 21:	return strings[11];	// alert
			case 22: 	return strings[12];	// handshake
			case 23:	return strings[8];	// application_data
			default:			return strings[9] + contentType;
		}
    }

    /*
     * True only if the record data without the MAC is larger than mtu
     * and mtu is below 16384.
     */
    boolean canAccept(int mtu, Mac mac)
    {
		if (count - 5 - mac.macLength() <= mtu)
			return false;

		if (mtu >= 16384)
			return false;
		return true;
    }

	private final static byte[]			emptyBytes =  {};
    private final static String[]		strings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	}; /* end strings */
	

	private static final char[] toXorChars(String str) {
		char[] thisChars = str.toCharArray();
		if (thisChars.length < 2) {
			if (thisChars.length == 0) return thisChars;
			thisChars[0] ^= 0x3E;
		}
		return thisChars;
	}

	/* XOR each char with a key cycling over five values */
	private static final String decodeString(char[] thisChars) {
		int l = thisChars.length;
		for (int i = 0; i < l; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 107; break;
				case 1: key = 11; break;
				case 2: key = 6; break;
				case 3: key = 66; break;
				default: key = 62; break;
			}
			thisChars[i] = (char) (thisChars[i] ^ key);
		}
		return new String(thisChars).intern();
	}


} /* end class InputRecord */
