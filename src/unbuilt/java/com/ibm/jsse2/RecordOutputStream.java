/*
 * Sends data written to it through the owning socket as records. Each write copies bytes into one
 * RecordBuffer and calls the socket's writeRecord after every fill. The socket is checked before
 * the first record and after each one, and any exception goes to handleException. close closes the
 * socket.
 */
package com.ibm.jsse2;

import java.io.IOException;
import java.io.OutputStream;

class RecordOutputStream extends OutputStream {
    RecordBuffer buffer;

    private SSLSocketImpl socket;

    RecordOutputStream(SSLSocketImpl socket) {
        // One buffer, created with content type 23, is reused for every record this stream sends.
        this.buffer = new RecordBuffer((byte) 23);
        this.socket = socket;
    }

    private final byte[] singleByte = new byte[1];

    @Override
    public synchronized void write(byte[] byteParam, int i, int length) throws IOException {
        if (byteParam == null)
            throw new NullPointerException();
        if (i < 0 || length < 0 || length > byteParam.length - i)
            throw new IndexOutOfBoundsException();
        // A zero-length write returns before checkWrite, so it never touches the socket.
        if (length == 0)
            return;

        socket.checkWrite();

        try {
            do {
                // j may be 0 when the buffer has no room, and writeRecord is still called. If
                // availableSpace reported 100 on each pass, 250 bytes would go out as 100, 100 and
                // 50.
                int j = Math.min(length, this.buffer.availableSpace());
                if (j > 0) {
                    this.buffer.write(byteParam, i, j);
                    i += j;
                    length -= j;
                }
                socket.writeRecord(this.buffer);
                socket.checkWrite();
            } while (length > 0);
        } catch (Exception e) {
            socket.handleException(e);
        }
    }

    @Override
    public synchronized void write(int i) throws IOException {
        // Reuses one array while holding the stream's lock, so writing a byte allocates nothing.
        this.singleByte[0] = (byte) i;
        write(this.singleByte, 0, 1);
    }

    @Override
    public void close() throws IOException {
        this.socket.close();
    }
}
