/*
 * Wraps one ByteBuffer and a slice of a ByteBuffer array so bytes can be copied between them in
 * either direction. The constructor records every buffer's starting position and limit, which lets
 * callers measure progress and roll buffers back. readInto copies from the slice into the single
 * buffer, and writeFrom fills the slice from a given buffer. Both shrink limits while copying, so
 * resetLimits is needed afterwards to expose the hidden bytes again.
 */
package com.ibm.jsse2;

import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

class BufferWindow
{
    ByteBuffer   singleBuffer;

    ByteBuffer[] buffers;

    private int offset, count;

    /**
     * Sum of the slice's remaining bytes, taken once at construction; later transfers do not
     * update it.
     */
    private int totalRemaining = 0;

    private int startPosition, startLimit;

    /**
     * Sized to the whole array, but only indices off to off+c-1 are filled and read.
     */
    private int[] startPositions, startLimits;

    /**
     * True means the array slice is the source and the single buffer the destination, so only the
     * single buffer must be writable; false means the reverse.
     */
    private boolean gathering = false;

    BufferWindow(ByteBuffer[] buf, int off, int c, ByteBuffer singleBuf)
    {
        gathering = true;
        initialize(singleBuf, buf, off, c);
    }

    BufferWindow(ByteBuffer single, ByteBuffer[] buf, int off, int c)
    {
        gathering = false;
        initialize(single, buf, off, c);
    }

    private void initialize(ByteBuffer single, ByteBuffer[] buf, int off,
        int c)
    {
        if (single == null || buf == null)
            throw new IllegalArgumentException(strings[1]);

        // Written as off > length - c rather than off + c > length so a huge c cannot overflow
        // int.
        if (off < 0 || c < 0 || off > (buf.length - c))
            throw new IndexOutOfBoundsException();

        if (gathering && single.isReadOnly())
            throw new ReadOnlyBufferException();

        startPosition = single.position();
        startLimit = single.limit();
        startPositions = new int[buf.length];
        startLimits = new int[buf.length];

        for (int i = off; i < off + c; i++)
        {
            if (buf[i] == null)
                throw new IllegalArgumentException(strings[0] + i
                    + strings[2]);

            if (!gathering && buf[i].isReadOnly())
                throw new ReadOnlyBufferException();

            totalRemaining += buf[i].remaining();

            startPositions[i] = buf[i].position();
            startLimits[i] = buf[i].limit();
        }

        singleBuffer = single;
        buffers = buf;
        offset = off;
        count = c;
    }

    void readInto(int maxSize)
    {
        int i = offset;

        while (i < offset + count && maxSize > 0)
        {
            int transfer = Math.min(buffers[i].remaining(), maxSize);

            // With slice remainders 4 and 8 and maxSize 10, the first limit stays the same and the
            // second becomes position+6, hiding 2 bytes until resetLimits.
            buffers[i].limit(buffers[i].position() + transfer);

            singleBuffer.put(buffers[i]);

            maxSize -= transfer;

            i++;
        }
    }

    void writeFrom(ByteBuffer buf)
    {
        int maxSize = buf.remaining();

        int i = offset;

        while (i < offset + count && maxSize > 0)
        {
            int transfer = Math.min(buffers[i].remaining(), maxSize);

            // Narrows buf so the put takes only this buffer's share; the next pass raises the
            // limit again from the new position.
            buf.limit(buf.position() + transfer);

            buffers[i].put(buf);

            maxSize -= transfer;

            i++;
        }

        assert (buf.remaining() == 0);
    }

    int getTotalRemaining()
    {
        return totalRemaining;
    }

    int getSingleProgress()
    {
        return singleBuffer.position() - startPosition;
    }

    /**
     * Bytes consumed or filled across the slice since construction.
     */
    int getBuffersProgress()
    {
        int result = 0;

        for (int i = offset; i < offset + count; i++)
            result += buffers[i].position() - startPositions[i];

        return result;
    }

    void resetPositions()
    {
        singleBuffer.position(startPosition);

        for (int i = offset; i < offset + count; i++)
            buffers[i].position(startPositions[i]);
    }

    void resetLimits()
    {
        singleBuffer.limit(startLimit);

        for (int i = offset; i < offset + count; i++)
            buffers[i].limit(startLimits[i]);
    }

    // ----------- strings ----------------
    private static final String[] strings;
    static
    {
        String[] s = new String[] { "", "", "" };
        for (int i = 0; i < s.length; i++)
        {
            char[] t = s[i].toCharArray();
            // Rotate key over 5 possible keys
            for (int j = 0; j < t.length; ++j)
            {
                int key;
                switch (j % 5)
                {
                case 0:  key = 106; break;
                case 1:  key = 49; break;
                case 2:  key = 23; break;
                case 3:  key = 110; break;
                default: key = 32; break;
                }
                t[j] ^= key;
            }
            s[i] = new String(t).intern();
        }
        strings = s;
    }
}
