package com.ibm.internet.nd.dns.nameserver;

/**
 * A DNS message in wire format (RFC 1035): the parts of a query the name
 * server reads, and the answer it builds for one site name.
 */
public class DNS_Message
{
    public static final int TYPE_A   = 1;
    public static final int CLASS_IN = 1;

    public static final int RCODE_OK       = 0;
    public static final int RCODE_FORMERR  = 1;
    public static final int RCODE_SERVFAIL = 2;
    public static final int RCODE_REFUSED  = 5;

    private static final int HEADER = 12;

    // The fields of a parsed query
    private int    iId;
    private int    iFlags;
    private int    iQdCount;
    private String sName;
    private int    iType;
    private int    iClass;
    private byte[] abQuestion;   // the question section as it came

    /** A parsed query, or (as a site's answer builder) empty. */
    DNS_Message() {}

    public String getName()     { return sName; }
    public int getType()        { return iType; }
    public int getQClass()      { return iClass; }
    public boolean isQuery()    { return (iFlags & 0x8000) == 0 && ((iFlags >> 11) & 0xF) == 0; }
    public int getQdCount()     { return iQdCount; }

    /**
     * Reads a query: its header and its first question.  Returns null when
     * the bytes are not a DNS message.
     */
    public static DNS_Message parse(byte[] buf, int len)
    {
        if (len < HEADER) return null;
        DNS_Message m = new DNS_Message();
        m.iId     = u16(buf, 0);
        m.iFlags  = u16(buf, 2);
        m.iQdCount = u16(buf, 4);
        if (m.iQdCount < 1) return m;
        StringBuffer name = new StringBuffer();
        int p = HEADER;
        while (true)
        {
            if (p >= len) return null;
            int l = buf[p] & 0xFF;
            if (l == 0) { p++; break; }
            if ((l & 0xC0) != 0 || p + 1 + l > len) return null;   // no pointers in a question
            if (name.length() > 0) name.append('.');
            name.append(new String(buf, p + 1, l, java.nio.charset.StandardCharsets.ISO_8859_1));
            p += 1 + l;
        }
        if (p + 4 > len) return null;
        m.sName  = name.toString();
        m.iType  = u16(buf, p);
        m.iClass = u16(buf, p + 2);
        p += 4;
        m.abQuestion = new byte[p - HEADER];
        System.arraycopy(buf, HEADER, m.abQuestion, 0, m.abQuestion.length);
        return m;
    }

    /**
     * An answer to the query without records, carrying the given code
     * (also used for an empty NOERROR answer).
     */
    public static byte[] buildError(DNS_Message query, int rcode, boolean authoritative)
    {
        byte[] q = (null == query.abQuestion) ? new byte[0] : query.abQuestion;
        byte[] out = new byte[HEADER + q.length];
        header(out, query, rcode, authoritative, q.length > 0 ? 1 : 0, 0);
        System.arraycopy(q, 0, out, HEADER, q.length);
        return out;
    }

    /**
     * The answer to the query naming one address (4 bytes) for the
     * queried name, with the time to live in seconds.
     */
    public byte[] buildAnswer(DNS_Message query, byte[] address, int ttl)
    {
        byte[] q = query.abQuestion;
        byte[] out = new byte[HEADER + q.length + 16];
        header(out, query, RCODE_OK, true, 1, 1);
        System.arraycopy(q, 0, out, HEADER, q.length);
        int p = HEADER + q.length;
        out[p++] = (byte) 0xC0;            // the name: a pointer to the question
        out[p++] = (byte) HEADER;
        put16(out, p, TYPE_A);   p += 2;
        put16(out, p, CLASS_IN); p += 2;
        put16(out, p, (ttl >>> 16) & 0xFFFF); p += 2;
        put16(out, p, ttl & 0xFFFF);          p += 2;
        put16(out, p, 4);                     p += 2;
        System.arraycopy(address, 0, out, p, 4);
        return out;
    }

    private static void header(byte[] out, DNS_Message query, int rcode, boolean aa, int qd, int an)
    {
        put16(out, 0, query.iId);
        int flags = 0x8000                      // response
                  | (query.iFlags & 0x7800)     // opcode
                  | (aa ? 0x0400 : 0)
                  | (query.iFlags & 0x0100)     // recursion desired, as asked
                  | (rcode & 0xF);
        put16(out, 2, flags);
        put16(out, 4, qd);
        put16(out, 6, an);
        put16(out, 8, 0);
        put16(out, 10, 0);
    }

    private static int u16(byte[] b, int p)
    {
        return ((b[p] & 0xFF) << 8) | (b[p + 1] & 0xFF);
    }

    private static void put16(byte[] b, int p, int v)
    {
        b[p] = (byte) (v >>> 8);
        b[p + 1] = (byte) v;
    }
}
