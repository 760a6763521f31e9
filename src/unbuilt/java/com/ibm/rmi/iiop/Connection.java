/*
 * Carries GIOP traffic over one connection to a peer, both for client calls it sends and for
 * messages it reads and dispatches. On the send side, send and sendFragment register an
 * OutCallDesc in out_calls under the request id and write the stream, either to the raw
 * OutputStream or, once setContext has switched useCFW on, through the CallLink and
 * GIOPConnectionContext. getCallStream then blocks until processInput delivers the reply, or until
 * purge_calls fails the call. On the read side, createInputStream frames messages from the shared
 * byte buffer and processInput routes them: requests go to doWork, replies go to waiting calls,
 * and fragments go to per-request lists that getNextFragment drains. A state machine gates sending
 * through checkEstablished. Partner version, codesets, service contexts and the code base IOR are
 * recorded once per connection and then reused.
 */
package com.ibm.rmi.iiop;

import com.ibm.CORBA.channel.giop.GIOPConnectionContext;
import com.ibm.CORBA.channel.giop.GIOPConnectionInfo;
import com.ibm.CORBA.channel.orb.CallLink;
import com.ibm.CORBA.iiop.GIOPConnectionProfile;
import com.ibm.CORBA.iiop.IOR;
import com.ibm.CORBA.iiop.LSDPlugin;
import com.ibm.CORBA.iiop.LSDPlugin_02;
import com.ibm.CORBA.iiop.ORBConnection;
import com.ibm.CORBA.iiop.PMIPlugin;
import com.ibm.CORBA.iiop.PartnerVersion;
import com.ibm.CORBA.iiop.Profile;
import com.ibm.CORBA.iiop.ServiceContext;
import com.ibm.CORBA.ras.ORBRas;
import com.ibm.CORBA.ras.Trc;
import com.ibm.CORBA.transport.SocketConnection;
import com.ibm.CORBA.transport.TransportConnection;
import com.ibm.org.omg.CORBA.ValueDefPackage.FullValueDescription;
import com.ibm.org.omg.SendingContext.CodeBase;
import com.ibm.rmi.CodeSetComponentInfo;
import com.ibm.rmi.RequestHandler;
import com.ibm.rmi.ServerGIOP;
import com.ibm.rmi.channel.giop.GIOPClientLink;
import com.ibm.rmi.channel.giop.GIOPConnection;
import com.ibm.rmi.channel.giop.MessageReader;
import com.ibm.rmi.channel.giop.MessageWriter;
import com.ibm.rmi.util.GIOPVersion;
import com.ibm.rmi.util.PartnerVersionUtil;
import com.ibm.rmi.util.Utility;
import com.ibm.ws.buffermgmt.impl.WsByteBufferPoolManagerImpl;
import com.ibm.wsspi.buffermgmt.WsByteBuffer;
import com.ibm.wsspi.buffermgmt.WsByteBufferUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UNKNOWN;

/**
 * Class for a GIOP connection.
 */
public class Connection
                implements CDRConnection,
                           PartnerVersion,
                           ORBConnection,
                           GIOPConnectionInfo {
    /**
     * Class name passed to the trace calls as the source class.
     */
    private static final String CLASS = Connection.class.getName();

    private static final boolean NO_RESPONSE_EXPECTED = false;
    private static final boolean RESPONSE_EXPECTED = true;

    /**
     * Identity sentinels stored in fragment lists. processInput appends END_FRAG after the last
     * fragment, and purge_calls checks for it. processInput pushes CANCEL_REQUEST to the head of
     * the list, and getNextFragment turns it into a CancelRequestException.
     */
    public static final Object END_FRAG      = new Object();
    public static final Object CANCEL_REQUEST = new Object();

    /**
     * Returns the ORB this connection belongs to.
     */
    public ORB getORB() {
        return orb;
    }

    /**
     * Per-thread record of this connection's useCount at the time that thread last used it.
     * updateTimeStamp creates it and overwrites -1 straight away, so the initial value is never
     * read as a count.
     */
    private static class UseMeter {
        long lastUse = -1;
    }

    /**
     * Get the fragments list for a given request ID.
     */
    public LinkedList getFragmentsList(int requestId) {
        // Returns null when no list is registered for this id: handleFirstFragment has not created
        // one, or the last fragment or a cleanup has already removed it.
        Integer key = new Integer(requestId);
        LinkedList result = (LinkedList) fragments.get(key);
        return result;
    }

    /**
     * Perform a LocateRequest invocation and wait for the LocateReply.
     * @param requestId             request ID of the LocateRequest
     * @param iorToLocate           IOR that is being located
     * @param codeBaseAddrTemplate  second IOR passed to the LocateRequest message
     */
    public IOR locate(int requestId, IOR iorToLocate, IOR codeBaseAddrTemplate,
                      byte GIOPMajor, byte GIOPMinor, short addressingDisposition) {

        // The public entry point always starts with zero addressing-disposition retries.
        return _locate(requestId, iorToLocate, codeBaseAddrTemplate,
                       GIOPMajor, GIOPMinor, addressingDisposition, 0);
    }

    /**
     * Builds and sends a LocateRequest, blocks for the LocateReply and maps its status. 0 throws
     * OBJECT_NOT_EXIST. 1 returns null. 2 reads a forwarding IOR from the reply body. 4 rethrows
     * the reply's system exception. 5 retries once with the disposition the peer asked for. Any
     * other status, 3 included, throws INTERNAL. doLocateRequestWork produces these same statuses
     * on the server side.
     */
    private IOR _locate(int requestId, IOR iorToLocate, IOR codeBaseAddrTemplate,
                        byte GIOPMajor, byte GIOPMinor, short addressingDisposition,
                        int addrDispRetries) {

        LocateRequestMessage msg = new LocateRequestMessage(requestId,
                                                            iorToLocate,
                                                            codeBaseAddrTemplate,
                                                            GIOPMajor, GIOPMinor,
                                                            addressingDisposition);

        // The stream is bound to this connection and to the GIOP version chosen for this request.
        IIOPOutputStream os = (IIOPOutputStream)orb.newOutputStream(this,
                                                                           GIOPMajor, GIOPMinor);

        if (!useCFW) {
            // Message.write doesn't use the stream, so no need to write
            // it if we are using CFW
            msg.write(os);
        }
        os.setMessage(msg);
        // Two-way send: registers the call, writes, and blocks in getCallStream until a reply
        // arrives, a timeout passes or the connection is purged.
        IIOPReader is = send(os, false);

        // A reply to a LocateRequest always carries a LocateReplyMessage, so the cast relies on
        // the peer answering with the matching message type.
        LocateReplyMessage reply = (LocateReplyMessage)is.getMessage();

        switch (reply.getLocateReplyStatus())
        {
            case 0 :
                throw new OBJECT_NOT_EXIST(
                                    "LocateRequest " + requestId +
                                    " received LocateReply.UNKNOWN_OBJECT",
                                    1229126657,
                                    CompletionStatus.COMPLETED_NO);
            case 1 :
                return null;
            case 2 :
                {
                    // The forwarded IOR is marshalled in the reply body right after the header, so
                    // it is read from the same stream.
                    com.ibm.rmi.IOR ior = new com.ibm.rmi.IOR(orb);
                    ior.read((CDRReader)is);
                    return ior;
                }
            case 4 :
                throw reply.getSystemException();
            case 5 :
                {
                    short disposition = reply.getAddressingDisposition();

                    // Allows exactly one retry. The first call has retries 0, gets status 5 and
                    // recurses with 1; a second status 5 then lands here and throws instead of
                    // looping.
                    if (addrDispRetries > 0) {
                        throw new INTERNAL( "LocateRequest " + requestId +
                                            " received LocateReply.LOC_NEEDS_ADDRESSING_MODE twice",
                                            1229125049,
                                            CompletionStatus.COMPLETED_NO);
                    }

                    // The retry reuses the same request id and passes the disposition taken from
                    // the reply.
                    return _locate(requestId, iorToLocate, codeBaseAddrTemplate,
                                   GIOPMajor, GIOPMinor, disposition, ++addrDispRetries);
                }
            default :
                throw new INTERNAL(
                                    "LocateRequest " + requestId +
                                    " received unknown LocateReply status: " +
                                    reply.getLocateReplyStatus(),
                                    1229124997,
                                    CompletionStatus.COMPLETED_NO);
        }
    }

    // Globally unique time counter
    private static AtomicLong globalTimeCounter = new AtomicLong(0);

    // Record a use of this connection on the current thread
    @Override
    public void updateTimeStamp() {
        // The ThreadLocal belongs to this connection, so each (connection, thread) pair gets its
        // own UseMeter, created on that thread's first use.
        UseMeter myUseMeter = (UseMeter) threadLocal.get();

        if (myUseMeter == null) {
            myUseMeter = new UseMeter();
            threadLocal.set(myUseMeter);
        }

        // The global counter is shared by every Connection, so timeStamp values order uses across
        // all connections. isMoreStaleThan compares them.
        timeStamp = nextGlobalTimeStamp();

        long lastUse = myUseMeter.lastUse;

        // useCount is shared by all threads, so the increment and the thread's copy of the new
        // value happen atomically under countMutex.
        synchronized (countMutex) {
            myUseMeter.lastUse = ++useCount;
        }
    }

    // Obtain a unique time stamp
    private static long nextGlobalTimeStamp() {
        // incrementAndGet gives every caller a distinct value that is larger than all earlier
        // ones.
        return globalTimeCounter.incrementAndGet();
    }

    // Obtain the latest time stamp
    private static long getGlobalTimeStamp() {
        return globalTimeCounter.get();
    }

    // Return true if not used on the current thread
    public boolean usedOnCurrentThread() {
        return threadLocal.get() == null;
    }

    // Connection structural data

    // The global time stamp of the last use
    protected volatile long timeStamp  = 0L;

    // Use ThreadLocal in each connection to hold the last use count of each thread
    private long useCount = 0;
    /**
     * Holds this connection's UseMeter for each thread that has used it.
     */
    private ThreadLocal threadLocal     = new ThreadLocal();

    private static class CountLock {}
    /**
     * Guards useCount and the reads of it in considerForCurrentThread.
     */
    private Object countMutex = new CountLock();

    /**
     * Collection supplied by the connection cache. send adds this connection to it when usage
     * drops to zero.
     */
    private Collection freeList	= null;

    /**
     * Set a reference to the connection cache free list
     */
    @Override
    public void setFreeList(Collection freeList) {
        this.freeList = freeList;
    }

    /**
     * Return a reference to the connection cache free list
     */
    @Override
    public Collection getFreeList() {
        return freeList;
    }

    // Initial taken state is false.
    private AtomicBoolean taken = new AtomicBoolean(false);

    @Override
    public boolean checkAndGrab() {
        // Atomically claims the connection: only the one caller that flips false to true gets
        // true. send resets the flag when usage returns to zero.
        return taken.compareAndSet(false, true);
    }

    @Override
    public boolean isServer() {
        return isServer;
    }

    // Keep track of use count for each Connection.
    private AtomicInteger usage = new AtomicInteger(0);

    @Override
    public int getUsage() {
        return usage.get();
    }

    @Override
    public int incrementUseCount() {
        // Paired with the decrement in send, which treats zero as idle and puts the connection on
        // the free list.
        return usage.incrementAndGet();
    }

    /**
     * Method decrementUseCount.
     * @return int
     */
    @Override
    public int decrementUseCount() {
        return usage.decrementAndGet();
    }

    /**
     * Return a measure for suitability of this connection for use on the current thread.
     */
    @Override
    public long considerForCurrentThread() {
        // Computes usage × (useCount − this thread's lastUse), or usage × useCount when this
        // thread has never used the connection. Example: usage 2, useCount 10, lastUse 7 gives 2 ×
        // 3 = 6. If this thread made the last recorded use (lastUse 10), the difference is 0 and
        // Long.MIN_VALUE is returned.
        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.entry(8196L, this, "considerForCurrentThread:628");
        }

        UseMeter thisThreadsCounter	= (UseMeter) threadLocal.get();

        long suitability		= 0L;

        if (null != thisThreadsCounter) {
            // Subtracting the thread's last recorded count leaves, after adding useCount, the
            // number of uses by any thread since this thread's last use.
            suitability -= thisThreadsCounter.lastUse;
        }

        // Number of uses since this thread last used the connection
        long dontKnow;

        // Read under the same lock that updateTimeStamp uses to write useCount, so the difference
        // is taken against a consistent value.
        synchronized (countMutex) {
            dontKnow = suitability + useCount;

            if (0L == dontKnow) {
                return Long.MIN_VALUE;
            }
        }

        // usage is read outside the lock and may already have changed since the difference was
        // computed.
        suitability = usage.get() * dontKnow;

        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.exit(8196L, this, "considerForCurrentThread:652",
                    "suitability = " + suitability);
        }

        return suitability;
    }

    /**
     * Test if one connection is more stale than another.
     */
    @Override
    public boolean isMoreStaleThan(ORBConnection connection) {
        // A null argument counts as more stale. Equal time stamps give false. The argument must be
        // a Connection, because the cast is unconditional.
        boolean result = false;

        if (null == connection) {
            result = true;
        } else if (timeStamp < ((Connection) connection).timeStamp) {
            result = true;
        }

        return	result;
    }

    @Override
    public synchronized int getLocalPort() {
        // Uses the live transport while it exists. After purge_calls drops the transport, the
        // value saved there is returned, and -1 if no value was ever saved.
        if (transportConnection != null)
            return transportConnection.getLocalPort();

        return localPort;
    }
    @Override
    public synchronized String getLocalHost() {
        if (transportConnection != null)
            return transportConnection.getLocalHost();

        return localHost;
    }

    // Connection states
    public static class State {
        /**
         * States are compared by identity; the text in parentheses only appears in toString
         * output.
         */
        public final static Connection.State OPENING = new State("OPENING (1)");
        public final static Connection.State ESTABLISHED = new State("ESTABLISHED (2)");
        public final static Connection.State CLOSE_SENT = new State("CLOSE_SENT (3)");
        public final static Connection.State CLOSE_RECVD = new State("CLOSE_RECVD (4)");
        public final static Connection.State ABORT = new State("ABORT (5)");
        /**
         * send sets FAILING just before purge_calls, which does not treat it as final and moves on
         * to ABORT.
         */
        public final static Connection.State FAILING = new State("FAILING (6)"); // transitional state
        public final static Connection.State CLOSED = new State("CLOSED (7)");
        private final String type;

        private State(String s) {
            type = "State: " + s;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    // Connection reasons
    public static class Reason {
        /**
         * purge_calls uses the reason to pick the end state and the exception. CONN_REBIND gives
         * CLOSE_RECVD with COMPLETED_NO; every other reason gives ABORT with COMPLETED_MAYBE.
         */
        public final static Connection.Reason CONN_ABORT = new Reason("CONN_ABORT (1)");
        public final static Connection.Reason CONN_REBIND = new Reason("CONN_REBIND (2)");
        public final static Connection.Reason FAILING = new Reason("FAILING (6)");
        private final String type;

        private Reason(String s) {
            type = "Reason: " + s;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    // Set the connection state
    private synchronized void setState(Connection.State s) {
        // notifyAll wakes every thread blocked in waitForStateChange so it can re-test the state.
        state = s;
        notifyAll();
    }

    // Wait for a state change.
    private synchronized void waitForStateChange(Connection.State s) {
        // The loop absorbs spurious wakeups. Interrupts are swallowed, so a thread waiting on
        // OPENING keeps waiting until the state actually changes, and its interrupt status is
        // lost.
        while (state == s) {
            try {
                wait();
            } catch (java.lang.InterruptedException e) {
            }
        }
    }
    // End of Connection structural data

    // Connection attribute state

    protected boolean isServer     = false;
    /**
     * Maps a request id (Integer) to the LinkedList of fragment streams, sentinels or pending
     * exceptions for a message that spans fragments. handleFirstFragment creates the entries.
     */
    private final Hashtable fragments;
    /**
     * Maps a request id to the OutCallDesc of a call waiting for its reply. send always removes
     * the entry in its finally block, and purge_calls clears the whole table.
     */
    private final Hashtable out_calls    = new Hashtable();
    /**
     * Number of server requests being handled inline, changed by requestBegins and requestEnds.
     * isBusy and cleanUp read it.
     */
    protected int requestCount = 0;
    protected ServerGIOP server;
    /**
     * GIOP version of the first message received, used when sending CloseConnection. It stays 1.0
     * if nothing has been received.
     */
    private byte GIOPMajor = 1;
    private byte GIOPMinor = 0;
    private boolean firstMessage = true;
    /**
     * Stays true until the first send, sendFragment or doWork call, and makes isBusy report the
     * connection as busy until then.
     */
    private boolean newConnection = true;
    // Track if remote has seen a request or reply after the initial one
    private boolean postInitialRequestContexts = false;
    private boolean postInitialReplyContexts = false;

    /**
     * 0 means no codeset is recorded yet. setCodeSets keeps whatever value it stores while the
     * field is 0.
     */
    private int tcsChar    = 0;
    private int tcsWChar   = 0;

    /**
     * Three forms of the peer's code base IOR: pooled buffers, a flat byte array and the parsed
     * IOR. The setters clear the other forms, getCodeBaseRef and getCodeBaseRefBytes derive
     * missing ones on demand, and all access holds codeBaseServerIORLock.
     */
    private WsByteBuffer[] codeBaseServerIORBytes;
    private byte[] codeBaseServerIORByteArray;
    private IOR codeBaseServerIOR = null;
    // Cached FVD delegate.
    private FVDCodeBaseDelegate codeBaseDelegate = null;

    private final Object codeBaseServerIORLock = new Object();
    /**
     * Built once by getConnectionString for trace output.
     */
    private String connectionString = null;

    private State state;

    /**
     * Cached service context arrays. connectionContexts is the full set sent on early requests,
     * requestContexts is the reduced set sent later, and replyContexts is added to replies.
     */
    private ServiceContext[] requestContexts= null;
    private ServiceContext[] replyContexts = null;
    private ServiceContext[] connectionContexts = null;

    protected InputStream inputStream;
    protected OutputStream outputStream;
    protected boolean versionIdSent     = false;
    /**
     * Input buffer. Unconsumed data lies between startMsgOffset and endDataOffset.
     * createInputStream keeps bytesAlreadyRead equal to that distance, and readMoreData advances
     * both counters when it fills this array.
     */
    byte[] buf;
    private int startMsgOffset    = 0;
    private int endDataOffset     = 0;
    private int bytesAlreadyRead  = 0;
    /**
     * Replaced from the ORB in the constructor. Reads into buf normally stop at halfBufferSize, so
     * the upper half is left for a message that extends past it.
     */
    private int bufferSize        = 2048;
    private int halfBufferSize    = bufferSize / 2;
    /**
     * Reply timeouts in milliseconds for requests and for LocateRequests. 0 means no deadline is
     * computed in getCallStream.
     */
    private final int requestTimeout;
    private final int locateTimeout;
    /**
     * Milliseconds to wait for each further fragment in getNextFragment. 0 makes finiteFragTimeout
     * false, and list.wait(0) then waits without limit.
     */
    private int fragTimeout = 0;
    private final boolean finiteFragTimeout;
    /**
     * When true, an interrupt of a waiting caller ends the wait with NO_RESPONSE; when false, the
     * interrupt is only traced and the wait continues.
     */
    private final boolean allowUserInterrupt;
    private TransportConnection transportConnection = null;
    /**
     * Opaque token stored for the cache's removal listeners and never read by this class.
     */
    private Object removeToken;		// Token for removal listeners

    protected ORB orb;
    private PMIPlugin pmiServer;
    private LSDPlugin lsdPlugin;
    /**
     * Starts from the ORB default. It is written into NeedsAddressingMode replies and changed
     * through setAddressingDisposition under addrDispLock.
     */
    private short addressingDisposition = 0;
    /**
     * -1 means the partner version is not known yet. setPartnerVersion fills the three fields
     * together.
     */
    private short partnerMajor   = -1;
    private short partnerMinor   = -1;
    private short partnerExtended = -1;
    /**
     * 0 means not set. setStreamFormatVersion keeps the first value it stores.
     */
    private byte streamFormatVersion = 0;

    private final Object codesetLock = new Object();
    private final Object addrDispLock = new Object();
    private final Object replyContextsLock = new Object();

    /**
     * Set once a codesets context has been built. Until then, getServiceContexts retries the
     * negotiation for each target IOR that carries codeset info.
     */
    private boolean codeSetNegotiationCompleted = false;

    /**
     * GIOP channel reader and writer. setContext installs them as the input and output streams.
     */
    private MessageReader inputContext           = null;
    private MessageWriter outputContext          = null;

    // Cleared while blocked waiting for the first byte of the next message
    private boolean processingInput         = false;
    /**
     * Selects the channel path: writes go through CallLink, createInputStream is bypassed, and
     * callLink.destroy is called when work completes.
     */
    private boolean useCFW                  = false;
    private GIOPConnectionContext giopConnCtx    = null;
    private CallLink callLink               = null;
    private GIOPClientLink giopClientLink = null;
    /**
     * Taken from the partner's extended version. It reports whether the partner puts a complete
     * message header in the first fragment.
     */
    private boolean fragHasCompleteMsgHdr = false;
    /**
     * Whether setCodeBaseRef returns the pooled buffers to the pool when it replaces them.
     */
    private boolean toReleaseCodeBaseServerIORBytes;
    // End of Connection attribute state

    public void pmiInit() {
        // The ORB is assigned in the constructor before this runs. With a null ORB, pmiServer
        // stays null and requestBegins and requestEnds skip the PMI calls.
        if (this.orb != null) {
            this.pmiServer = this.orb.getPMIServer();
        }
    }

    public void lsdInit()
    {
        if (this.orb != null) {
            this.lsdPlugin = this.orb.getLSDPlugin();
        }
    }

    /**
     * Takes buffer size and timeouts from the ORB and starts in OPENING. Senders block until
     * setStreams marks the connection ESTABLISHED. The call to updateTimeStamp counts construction
     * as this thread's first use, so useCount is 1 afterwards.
     */
    public Connection(ORB orb, ServerGIOP server, boolean isServer) {
        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.entry(4100L, this, "<init>:775");
        }

        this.orb           = (com.ibm.CORBA.iiop.ORB) orb;
        this.server        = server;
        this.fragments     = new Hashtable();
        this.bufferSize    = orb.getBufferSize();
        this.halfBufferSize = bufferSize / 2;
        this.buf           = new byte[bufferSize];
        this.requestTimeout = orb.getRequestTimeout();
        this.locateTimeout  = orb.getLocateRequestTimeout();
        this.fragTimeout    = orb.getFragmentTimeout();
        // A zero fragment timeout turns the deadline off in getNextFragment.
        this.finiteFragTimeout = 0 != this.fragTimeout;
        this.allowUserInterrupt = orb.getAllowUserInterrupt();
        this.addressingDisposition = orb.getAddressingDisposition();

        if (isServer) {
            this.isServer      = true;
        }

        state = Connection.State.OPENING;

        this.pmiInit();
        this.lsdInit();

        this.updateTimeStamp();

        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.exit(4100L, this, "<init>:813");
        }
    }

    // Partner Version State Management

    public void setPartnerVersion(short major, short minor, short extended) {

        // Only the first non-default partner version is recorded;
        // later differing values are reported as conflicts.
        if (partnerMajor == -1 &&
            -1         != major) {

            // Double-checked: the unsynchronized test skips the lock once a version is set, and
            // the second test under the lock lets only one thread record the version. Example: a
            // first call (1,2,3) is recorded. A later (1,2,4) reaches the comparison below and is
            // only traced as a conflict.
            synchronized(this) {

                if (partnerMajor == -1) {

                    partnerMajor = major;
                    partnerMinor = minor;
                    partnerExtended = extended;

                    // Derived once from the extended version recorded here. It is not updated if a
                    // conflicting version arrives later.
                    fragHasCompleteMsgHdr = PartnerVersionUtil.hasCompleteHeaderInFirstFragment(partnerExtended);

                    Trc.info("partnerVersion=0x", Trc.hex(major), ":", Trc.hex(minor), ":",
                             Trc.hex(extended), CLASS, "setPartnerVersion:830");

                    return;
                }
            }
        }

        if (partnerMajor     != major    ||
            partnerMinor     != minor    ||
            partnerExtended  != extended) {
            Trc.info("PartnerVersion conflict: received 0x", Trc.hex(major), ":", Trc.hex(minor), ":",
                     Trc.hex(extended), ". Already set to 0x", Trc.hex(partnerMajor), ":",
                     Trc.hex(partnerMinor), ":", Trc.hex(partnerExtended), CLASS, "setPartnerVersion:844");
        }
    }

    public boolean partnerSendCompleteMsgHeader()
    {
        return fragHasCompleteMsgHdr;
    }

    @Override
    public short getPartnerMajor() {

        // The fields are not volatile. While the version looks unset, entering the monitor ensures
        // that a setPartnerVersion running under the same lock has finished, and the freshly read
        // value is returned.
        if (partnerMajor == -1) {
            synchronized (this) {
                // If someone else changed it while we waited for sync,
                // use the changed value.
                return partnerMajor;
            }
        }
        return partnerMajor;
    }

    @Override
    public short getPartnerMinor() {

        if (partnerMajor == -1) {
            synchronized (this) {
                // If someone else changed it while we waited for sync,
                // use the changed value.
                return partnerMinor;
            }
        }
        return partnerMinor;
    }

    @Override
    public short getPartnerExtended() {

        if (partnerMajor == -1) {
            synchronized (this) {
                // If someone else changed it while we waited for sync,
                // use the changed value.
                return partnerExtended;
            }
        }
        return partnerExtended;
    }

    @Override
    public byte getStreamFormatVersion() {
        return streamFormatVersion;
    }

    public void setStreamFormatVersion(byte streamFormatVersion) {
        // The first value stored wins. A different later value is only traced, and that trace runs
        // even when trace logging is off.
        if (this.streamFormatVersion == 0) {
            this.streamFormatVersion = streamFormatVersion;
            if(ORBRas.isTrcLogging) {
                ORBRas.orbTrcLogger.trace(4112L, this, "setStreamFormatVersion:909",
                                          "streamFormatVersion=" + streamFormatVersion);
            }

        } else if (this.streamFormatVersion != streamFormatVersion) {
            ORBRas.orbTrcLogger.trace(4112L, this, "setStreamFormatVersion:913",
                                      "StreamFormatVersion conflict: received=" +
                                      streamFormatVersion + ", already set=" + this.streamFormatVersion);
        }
    }

    // Negotiate codesets (if necessary), stow away the result,
    // and create the service context
    private void addCodesetsContextIfPossible(ArrayList list,
                                               IOR codeBaseAddrTemplate) {
        // Without codeset info in the template IOR, or without a codeset it shares with this ORB,
        // nothing is added. codeSetNegotiationCompleted then stays false, so getServiceContexts can
        // retry with a later target.
        CodeSetComponentInfo ior_csci = (CodeSetComponentInfo)
                                        codeBaseAddrTemplate.getCodeSetComponentInfo();
        // Each call negotiates against the codesets this ORB supports.
        if( ior_csci != null) {

            // Negotiate codesets.

            com.ibm.CORBA.iiop.CodeSetComponentInfo.CodeSetContext negotiatedCodesets =
                (CodeSetComponentInfo.CodeSetContext)
                orb.getCodeSetComponentInfo().negotiate(ior_csci);

            if (negotiatedCodesets != null) {
                // Stow away the result.
                int tcsChar  = negotiatedCodesets.getCharCodeSet();
                int tcsWChar = negotiatedCodesets.getWCharCodeSet();
                // setCodeSets keeps any codesets already recorded, so an earlier negotiation or
                // profile wins.
                setCodeSets(tcsChar, tcsWChar);
            } else {
                return;
            }

            // Create the codesets context

            com.ibm.CORBA.iiop.CDROutputStream os = orb.newOutputStream();
            // The context data is an encapsulation, so the endian flag is written first.
            os.putEndian();
            negotiatedCodesets.write(os);
            ServiceContext context =
                com.ibm.CORBA.iiop.ORB.createServiceContext(1,
                                           os.toByteArray());
            list.add(context);
            // The buffer is released only after toByteArray has taken the bytes for the context.
            os.releaseBuffer();

            // Once set, getServiceContexts stops rebuilding the connection contexts for codeset
            // reasons.
            codeSetNegotiationCompleted  = true;

            Trc.info("CodeSet Negotiation Completed", CLASS, "negotiateCodesets:952");
        }
    }

    // Add the partner version context and, if this GIOP version advertises it,
    // the stream format version context.
    private void addInitialContexts(ArrayList list, byte GIOPMajor, byte GIOPMinor) {
        // The partner version context is always first; request contexts built later repeat this
        // step.
        list.add(orb.getPartnerServiceCtx());

        if (GIOPVersion.getGIOPVersion(GIOPMajor, GIOPMinor).advertiseCustomMarshalStreamFormatVersion()) {
            list.add(orb.getStreamFormatVersionCtx());
        }
    }

    private void addCodeBaseContext(ArrayList list)
    {
        // Create service context
        if (orb.getCbSupported()) {
            // The context carries a marshalled reference to this ORB's code base servant for this
            // connection, and is only added when the ORB supports code base.
            IIOPOutputStream os = (IIOPOutputStream) orb.newOutputStream(this);
            os.putEndian();
            os.write_Object(orb.getCodeBaseServant(this));
            ServiceContext context =
                com.ibm.CORBA.iiop.ORB.createServiceContext(6,
                                           os.toByteArray());
            list.add(context);
            os.releaseBuffer();
        }
    }

    /**
     * Installing a new full set clears the post-initial flag and requestContexts, so the next
     * request sends the full set again and the reduced set is rebuilt later.
     */
    private void setConnectionContexts(ArrayList list) {
        // put them into the cache of invariants.

        this.connectionContexts = new ServiceContext[list.size()];

        list.toArray(connectionContexts);

        postInitialRequestContexts = false;
        requestContexts = null; // prevent it from being used until post-initial now.
    }

    /**
     * Synchronized so the cached arrays are built only once. A bootstrap target gets only the
     * partner context, which is not cached. The first call builds the full set. Later calls
     * rebuild it while codesets are unnegotiated and the target carries codeset info. The full set
     * is returned until setPostInitialRequestContexts has been called; after that, a reduced set
     * is built once and cached.
     */
    public final synchronized ServiceContext[] getServiceContexts(IOR codeBaseAddrTemplate,
                                                                  byte GIOPMajor,
                                                                  byte GIOPMinor) {
        if (codeBaseAddrTemplate.isBootstrap()) {
            return new ServiceContext[] { orb.getPartnerServiceCtx() };
        }

        if(connectionContexts == null) {

            ArrayList list = new ArrayList();

            addInitialContexts(list, GIOPMajor, GIOPMinor);
            addCodesetsContextIfPossible(list,codeBaseAddrTemplate);
            addCodeBaseContext(list);

            setConnectionContexts(list);

            return connectionContexts;

        } else if (!codeSetNegotiationCompleted &&
                   codeBaseAddrTemplate.getCodeSetComponentInfo() != null) {

            ArrayList list =
                new ArrayList(Arrays.asList(connectionContexts));

            addCodesetsContextIfPossible(list, codeBaseAddrTemplate);
            setConnectionContexts(list);

            return connectionContexts;
        }

        if (!isPostInitialRequestContexts()) {
            return connectionContexts;
        } else if (requestContexts == null) {
            if (orb.alwaysSendConnectionContexts()) {
                // The ORB is configured to repeat the full connection contexts on every request.
                requestContexts = connectionContexts;
            } else
            if (!PartnerVersionUtil.requestContextsAreCached(partnerMajor,partnerMinor,partnerExtended))
            {
                ArrayList list = new ArrayList();

                // Add the short-form version of contexts that go
                // on each request.
                addInitialContexts(list, GIOPMajor,GIOPMinor);
                requestContexts = new ServiceContext[list.size()];
                list.toArray(requestContexts);
            } else {
                // A partner that caches request contexts already holds the full set, so later
                // requests carry none.
                requestContexts =
                    new ServiceContext[0];
            }
        }
        return requestContexts;
    }

    /**
     * Returns null once the peer has seen a reply with initial contexts, unless the ORB always
     * sends them. Otherwise it builds, under its own lock, a single cached array holding either a
     * code base context or nothing.
     */
    public final ServiceContext[] getServiceContextReplyList() {
        if (!orb.alwaysSendConnectionContexts() && isPostInitialReplyContexts()) {
            return null;
        }

        synchronized(replyContextsLock) {
            if (replyContexts == null) {
                if (orb.getCbSupported()) {
                    replyContexts = new ServiceContext[1];
                    IIOPOutputStream os = (IIOPOutputStream) orb.newOutputStream(this);
                    os.putEndian();
                    os.write_Object(orb.getCodeBaseServant(this));
                    replyContexts[0] =
                        com.ibm.CORBA.iiop.ORB.createServiceContext(6,
                                                        os.toByteArray());
                    os.releaseBuffer();
                } else {
                    replyContexts =
                        new ServiceContext[0];
                }
            }
        }

        // Always return the same, cached servicecontext
        return replyContexts;
    }

    /**
     * @param addrDisp short
     */
    public void setAddressingDisposition(short addrDisp) {

        // Both the setter and the getter use this lock, so readers on other threads see the latest
        // value.
        synchronized(addrDispLock) {
            addressingDisposition = addrDisp;
        }
    }

    public short getAddressingDisposition() {

        short addrDisp;

        synchronized(addrDispLock) {
            addrDisp = addressingDisposition;
        }

        return addrDisp;
    }

    public boolean isPostInitialRequestContexts() {
        return postInitialRequestContexts;
    }

    public boolean isPostInitialReplyContexts() {
        return postInitialReplyContexts;
    }

    public void setPostInitialRequestContexts() {
        postInitialRequestContexts = true;
    }

    public void setPostInitialReplyContexts() {
        postInitialReplyContexts = true;
    }

    /**
     * Replaces the code base reference with pooled buffers and clears the other forms, so the next
     * getCodeBaseRef parses these bytes and a new FVD delegate is created.
     */
    public void setCodeBaseRefBytes(WsByteBuffer[] sior,
                                     boolean toReuse) {
        synchronized (codeBaseServerIORLock) {
            this.codeBaseServerIORByteArray = null;
            this.codeBaseServerIORBytes = sior;
            this.toReleaseCodeBaseServerIORBytes = toReuse;
            // Clear out the IOR in case a different one was set previously
            this.codeBaseServerIOR = null;
            // Clear out the FVD delegate in case a different one was set previously
            this.codeBaseDelegate = null;
        }
    }

    /**
     * Same as setCodeBaseRefBytes, but with a flat array; getCodeBaseRefBytes wraps it later if
     * buffers are needed.
     */
    public void setCodeBaseRefByteArray(byte[] sior) {
        synchronized (codeBaseServerIORLock) {
            this.codeBaseServerIORByteArray = sior;
            this.codeBaseServerIORBytes = null;
            // Clear out the IOR in case a different one was set previously
            this.codeBaseServerIOR = null;
            // Clear out the FVD delegate in case a different one was set previously
            this.codeBaseDelegate = null;
        }
    }

    /**
     * Fills in the buffer form on demand. A parsed IOR is marshalled into the byte array, and the
     * byte array is wrapped as one pooled buffer. Returns null when no form of the reference is
     * set.
     */
    public WsByteBuffer[] getCodeBaseRefBytes() {
        synchronized (codeBaseServerIORLock) {
            if (codeBaseServerIORBytes == null) {
                if (codeBaseServerIORByteArray == null
                    && codeBaseServerIOR != null) {
                    // codeBaseServerIORBytes will be null at this stage
                    com.ibm.CORBA.iiop.CDROutputStream stream =
                        orb.newOutputStream();
                    codeBaseServerIOR.write(stream);
                    codeBaseServerIORByteArray = stream.toByteArray();
                    // Release buffer if used by stream
                    stream.releaseBuffer();
                }
                if (codeBaseServerIORByteArray != null) {
                    // Hold the IOR's marshalled byte[] as a single array
                    // of WsByteBuffer
                    WsByteBuffer[] buffers = new WsByteBuffer[1];
                    buffers[0] =
                        WsByteBufferPoolManagerImpl.getRef().wrap(codeBaseServerIORByteArray);
                    codeBaseServerIORBytes = buffers;
                }
            }
            return codeBaseServerIORBytes;
        }
    }

    @Override
    public void setCodeBaseRef(IOR sior) {
        // Installs a parsed IOR as the only form. Any buffers are dropped, and they go back to the
        // pool only if the toReuse flag was set. A different IOR replacing an existing one is
        // logged as a warning.
        synchronized (codeBaseServerIORLock) {
            // Warn when a different code base IOR replaces the current one.
            if (this.codeBaseServerIOR != null &&
                !this.codeBaseServerIOR.isEquivalent(sior)) {
                Trc.warn("codeBaseRef conflict: ", sior.stringify(),
                         " replacing ", codeBaseServerIOR.stringify(), CLASS, "setCodeBaseRef:1239");
            }
            this.codeBaseServerIORByteArray = null;
            if (this.codeBaseServerIORBytes != null) {
                if (this.toReleaseCodeBaseServerIORBytes) {
                    WsByteBufferUtils.releaseBufferArray(codeBaseServerIORBytes);
                }
                this.codeBaseServerIORBytes = null;
            }
            this.codeBaseServerIOR = sior;
            // Clear out the FVD delegate in case a different one was set previously
            this.codeBaseDelegate = null;
        }
    }

    @Override
    public IOR getCodeBaseRef() {
        synchronized (codeBaseServerIORLock) {
            if (codeBaseServerIOR == null) {
                if (codeBaseServerIORBytes != null ||
                    codeBaseServerIORByteArray != null) {
                    GIOPConnectionInfo giopCI = (giopConnCtx == null) ? null
                        : giopConnCtx.getGIOPConnectionInfo();
                    // Skipping itself matters, because getCodeBaseRef(WsByteBuffer[]) on this
                    // object calls straight back into this method and would recurse without end.
                    if (giopCI != null && giopCI != this) {
                        if (codeBaseServerIORBytes == null) {
                            codeBaseServerIORBytes = getCodeBaseRefBytes();
                        }
                        codeBaseServerIOR = giopCI.getCodeBaseRef(codeBaseServerIORBytes);
                    }
                    if (codeBaseServerIOR == null) {
                        if (codeBaseServerIORByteArray == null) {
                            // Linearize the buffers into a byte array
                            codeBaseServerIORByteArray =
                                WsByteBufferUtils.asByteArray(codeBaseServerIORBytes);
                        }
                        CDRInputStream inputstream =
                            new CDRInputStream(orb,
                                               codeBaseServerIORByteArray,
                                               codeBaseServerIORByteArray.length);
                        // The bytes are an encapsulation whose first byte gives the byte order.
                        inputstream.consumeEndian();
                        com.ibm.rmi.IOR sior = new com.ibm.rmi.IOR(orb);
                        sior.read(inputstream);
                        Trc.info(sior.stringify(), CLASS, "getCodeBaseRef:1292");
                        codeBaseServerIOR = sior;
                        // Cache it for future connections to the same
                        // destination
                        if (giopCI != null) {
                            giopCI.cacheCodeBaseRef(codeBaseServerIOR,
                                                     codeBaseServerIORBytes);
                        }
                    }
                    if (codeBaseServerIOR != null) {
                        Profile profile = codeBaseServerIOR.getProfile();
					    if (profile instanceof com.ibm.rmi.Profile)
					    {
							// The partner's extended version decides whether callbacks through
							// this code base reference may reuse this connection instead of
							// opening another.
							boolean useSameConnection = PartnerVersionUtil.useSameConnectionForCallbacks(codeBaseServerIOR.getPartnerExtended());
							if (useSameConnection)
							{
								Trc.info("Adding Connection to codebase IOR profile", CLASS, "getCodeBaseRef:1304");

								((com.ibm.rmi.Profile)profile).setConnection(this);
							}
				        }
                    }
                }
            }
            return codeBaseServerIOR;
        }
    }

    /**
     * Get a com.ibm.org.omg.SendingContext.CodeBase, for FVD lookups.
     */
    @Override
    public CodeBase getFVDCodeBase() {
        // The delegate is created once for the current reference, which may be null. Each setter
        // clears it, so it follows any replacement.
        synchronized (codeBaseServerIORLock) {
            if (codeBaseDelegate == null) {
                codeBaseDelegate =
                    FVDCodeBaseDelegate.createFVDCodeBaseDelegate(orb,
                        getCodeBaseRef());
            }
            return codeBaseDelegate;
        }
    }

    /*
     * @see com.ibm.CORBA.channel.giop.GIOPConnectionInfo#getCodeBaseRef(WsByteBuffer[])
     */
    @Override
    public IOR getCodeBaseRef(WsByteBuffer[] codeBaseRefBytes)
    {
        // NOTE: Ignore any code base refBytes given and just use
        // the one given to this Connection.
        return getCodeBaseRef();
    }

    /*
     * @see com.ibm.CORBA.channel.giop.GIOPConnectionInfo#cacheCodeBaseRef(IOR, WsByteBuffer[])
     */
    @Override
    public void cacheCodeBaseRef(IOR codeBaseRef, WsByteBuffer[] codeBaseRefBytes)
    {
        // NOTE: Ignore any code base refBytes given and just cache
        // the given IOR on this Connection.
        setCodeBaseRef(codeBaseRef);
    }

    /**
     * Negotiates the given component against this ORB. A null result leaves the stored codesets
     * unchanged and is returned to the caller.
     */
    private com.ibm.CORBA.iiop.CodeSetComponentInfo.CodeSetContext setCodeSets(com.ibm.CORBA.iiop.CodeSetComponentInfo ci) {
        com.ibm.CORBA.iiop.CodeSetComponentInfo.CodeSetContext _csContext =
                        (CodeSetComponentInfo.CodeSetContext) orb.getCodeSetComponentInfo().negotiate(ci);

        if (_csContext != null) {
            setCodeSets(_csContext.getCharCodeSet(), _csContext.getWCharCodeSet());
        }

        return _csContext;
    }

    /**
     * char and wchar are handled separately. Example: with tcsChar already set, a call with a
     * different char codeset and a first wchar codeset logs one warning and records only the wchar
     * codeset.
     */
    @Override
    public void setCodeSets(int tcsChar, int tcsWChar) {
        // Keep the first codesets set; warn about later conflicting values.

        synchronized(codesetLock){
            if (this.tcsChar == 0) {
                this.tcsChar = tcsChar;
            }else{
                if (this.tcsChar != tcsChar) {
                    Trc.warn("charSet conflict: received ", Trc.str(tcsChar),
                             " already set to ", Trc.str(this.tcsChar), CLASS, "setCodeSets:1360");
                }
            }
            if (this.tcsWChar == 0) {
                this.tcsWChar = tcsWChar;
            }else{
                if (this.tcsWChar != tcsWChar) {
                    Trc.warn("wcharSet conflict: received ", Trc.str(tcsWChar),
                             " already set to ", Trc.str(this.tcsWChar), CLASS, "setCodeSets:1367");
                }
            }
        }
    }

    @Override
    public int getCharCodeSet() {
        synchronized(codesetLock){
            return tcsChar;
        }
    }

    @Override
    public int getWCharCodeSet() {
        synchronized(codesetLock){
            return tcsWChar;
        }
    }

    /**
     * Returns the InputStream associated with the connection.
     */
    public InputStream getInputStream() {
        return inputStream;
    }


    public ServerGIOP getServerGIOP()
    {
        return server;
    }

    // General Input routines
    public boolean isVersionIdSent() {
        return versionIdSent;
    }

    public void setVersionIdSent() {
        versionIdSent = true;
    }

    /**
     * Frames one GIOP message from the socket. The steps are to make sure the 12-byte header is
     * buffered, parse and check it, and then gather the rest of the message. A message that fits
     * stays in buf, and any bytes read past its end remain there for the next call. A message that
     * does not fit moves to its own array. Only used on the stream path; channel mode feeds
     * processInput directly.
     */
    public IIOPInputStream createInputStream() throws Exception {
        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.entry(4100L, this, "createInputStream:1446");
        }

        bytesAlreadyRead = endDataOffset - startMsgOffset;
        Message header = null;
        byte[] moreData  = null;

        // At the beginning we want at least 12 bytes to process the
        // message header.
        if (bytesAlreadyRead < 12) {
            // Once buffered data ends past 80% of the half buffer, the leftover bytes go to the
            // start of a fresh array. Example: bufferSize 2048 gives a limit of 819.2; start 900
            // and end 905 move 5 bytes to offset 0. The old array, which earlier stream objects
            // were given, is left untouched.
            if (endDataOffset > .8 * halfBufferSize) {
                byte[] oldBuf = buf;
                buf = new byte[bufferSize];
                // Copy leftover data to buffer start
                // to try and get the message fully buffered if possible.
                System.arraycopy(oldBuf, startMsgOffset, buf, 0, bytesAlreadyRead);
                startMsgOffset = 0;
                endDataOffset = bytesAlreadyRead;
            }
            // Reads at least the missing header bytes and at most up to halfBufferSize. When
            // nothing is buffered yet, the first byte is awaited alone with processingInput
            // cleared, so the connection counts as idle while it waits.
            readMoreData(buf, endDataOffset, 12 - bytesAlreadyRead, halfBufferSize - endDataOffset, 0 == bytesAlreadyRead );
        }

        try {
            header = Message.createMessage(buf, startMsgOffset);
            // A newer minor version than this ORB supports is answered with a MessageError before
            // the exception propagates.
            if (header.getGIOPMinor() > orb.getMaxGIOPMinor()) {
                throw new GIOPVersionException(
                                               header.getGIOPMajor() + "." + header.getGIOPMinor());
            }
        } catch (GIOPVersionException e) {
            if (ORBRas.isTrcLogging) {
                ORBRas.orbTrcLogger.trace(8208L, this, "createInputStream:1487", "Exception=" + e);
            }
            sendGIOPExceptionMessage(e);
            throw e;
        }

        // Make sure a buffer large enough for the whole message is available
        int  msgSize = header.getSize();
        // msgSize covers the whole message including its 12-byte header, so a smaller value cannot
        // be a valid message.
        if (msgSize < 12) {
            throw new java.io.IOException("Invalid GIOP message size: " + msgSize);
        }
        if (firstMessage) {
            GIOPMajor = header.getGIOPMajor();
            GIOPMinor = header.getGIOPMinor();
            firstMessage = false;
        }

        // Only happens when the message runs past the end of buf. Then bytesAlreadyRead is less
        // than msgSize, and the array starts at the smaller of msgSize and the larger of
        // bufferSize and the bytes in hand.
        if ((startMsgOffset + msgSize) > buf.length) {
            // Start with a buffer bounded by what has been received so far;
            // it grows as the rest of the message arrives.
            moreData = new byte[Math.min(msgSize, Math.max(bufferSize, bytesAlreadyRead))];
            System.arraycopy(buf, startMsgOffset, moreData, 0, bytesAlreadyRead);
        }

        if (msgSize > bytesAlreadyRead) {
            if (moreData == null) {
                int toRead;
                // A message ending beyond 80% of the half buffer is read exactly to its end. A
                // smaller one may read ahead up to halfBufferSize, leaving the next message's
                // bytes in buf.
                if (startMsgOffset + msgSize > .8 * halfBufferSize) {
                    toRead = msgSize - bytesAlreadyRead;
                } else {
                    toRead = halfBufferSize - endDataOffset;
                }
                readMoreData(buf, endDataOffset, msgSize - bytesAlreadyRead, toRead, false);
            }
            else {
                int filled = bytesAlreadyRead;
                while (filled < msgSize) {
                    // The array doubles when full, capped at msgSize. Example: msgSize 10000 with
                    // 300 bytes in hand gives sizes 2048, 4096, 8192 and then 10000. Each pass
                    // reads exactly the free space, so nothing past the message is consumed.
                    if (filled == moreData.length) {
                        moreData = Arrays.copyOf(moreData,
                                (int) Math.min((long) msgSize, 2L * moreData.length));
                    }
                    int toRead = moreData.length - filled;
                    readMoreData(moreData, filled, toRead, toRead, false);
                    filled += toRead;
                }
            }
        }

        IIOPInputStream ret = null;

        if (moreData == null) {
            ret = createStreamObject(buf, startMsgOffset, header);
            // The consumed message is skipped. Read-ahead bytes between the new start and
            // endDataOffset become the head of the next message.
            startMsgOffset = startMsgOffset + msgSize;
        }
        else {
            ret = createStreamObject(moreData, 0, header);
            // All buffered bytes were copied out, so setting the end equal to the start leaves buf
            // logically empty for the next call.
            endDataOffset = startMsgOffset;
        }

        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.exit(4100L, this, "createInputStream:1550");
        }

        return ret;
    }

    public ServiceContext[] getConnectionServiceContexts() {
        return connectionContexts;
    }

    public ServiceContext[] getRequestServiceContexts() {
        return requestContexts;
    }

    public ServiceContext[] getReplyServiceContexts() {
        return replyContexts;
    }

    /**
     * Chooses the stream class by message type. Requests (0) become ServerRequestImpl and replies
     * (1) become ClientResponseImpl. LocateRequests (3) get the ORB set and fall through to a
     * plain IIOPInputStream, as do types 2 and 4 to 7. Any other type is rejected with INTERNAL.
     */
    private IIOPInputStream createStreamObject(byte[] data, int messageOffset,
                                                      Message msg)
            throws Exception
    {
        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.entry(4100L, this, "createStreamObject:1577");
        }

        switch (msg.getType())
        {
            case 0:
                {
                    ((RequestMessage) msg).setOrb((com.ibm.CORBA.iiop.ORB) orb);
                    ServerRequestImpl sri = new ServerRequestImpl(this, data, (RequestMessage)msg, messageOffset);
                    if (ORBRas.isTrcLogging) {
                        ORBRas.orbTrcLogger.exit(4100L, this, "createStreamObject:1588");
                    }
                    return sri;
                }
            case 1:
                {
                    ClientResponseImpl cri = new ClientResponseImpl(this,
                                                               data, (ReplyMessage)msg,
                                                               messageOffset);
                    if (ORBRas.isTrcLogging) {
                        ORBRas.orbTrcLogger.exit(4100L, this, "createStreamObject:1596");
                    }
                    return cri;
                }

            case 3:
                    ((LocateRequestMessage) msg).setOrb( (com.ibm.CORBA.iiop.ORB)orb);
                    // fall through

            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
                IIOPInputStream str = new IIOPInputStream(this, data, msg, messageOffset);
                if (ORBRas.isTrcLogging) {
                    ORBRas.orbTrcLogger.exit(4100L, this, "createStreamObject:1610");
                }
                return str;
        }

        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.exit(4100L, this, "createStreamObject:1616");
        }

        throw new INTERNAL("Bad GIOP message type:0x" +
                                Integer.toHexString(msg.getType()),
                            1229125000, CompletionStatus.COMPLETED_NO);
    }

    /**
     * Reads into the given array at offset until at least `read` bytes have arrived, with `toRead`
     * capping the total. Timeouts count any partial transfer and loop. Up to five SocketExceptions
     * in a row are retried before rethrow, and a successful read resets that count. End of stream
     * throws IOException. The offset counters move only when the array is this.buf.
     */
    private void readMoreData(byte[] buf, int offset, int read, int toRead,
                               boolean check)
            throws java.io.IOException
    {
        int bytesRead             = 0; // Must be reset on each IO or loop
        int totalBytes            = 0;
        int exceptionCount        = 0;
        boolean needFirstByte     = check;
        boolean doMore            = true;

        while (doMore) {
            try {
                int readOffset = offset + totalBytes;
                int toReadNow = toRead - totalBytes;
                if (needFirstByte) {
                    try {
                        // Make sure outputStream is available if we are blocking
                        setProcessingInput(false);
                        bytesRead = inputStream.read(buf, readOffset, 1);
                    } finally {
                        setProcessingInput(true);
                    }
                } else {
                    bytesRead = inputStream.read(buf, readOffset, toReadNow);
                }
                exceptionCount = 0;
            } catch (InterruptedIOException ex) {
                bytesRead = ex.bytesTransferred;
            } catch (SocketException se) {
                bytesRead = 0;
                if (++exceptionCount >= 5) {
                    throw se;
                }
            }
            if (bytesRead < 0) {
                throw new java.io.IOException("bytesRead < 0");
            } else {
                totalBytes += bytesRead;
                // The single-byte wait repeats only while nothing has arrived, for example after a
                // timeout that transferred nothing.
                needFirstByte = (needFirstByte && 0 == totalBytes);
                doMore = totalBytes < read;
            }
        }

        // Only advance buffer indices if we were using buf as our buffer
        if (buf == this.buf) {
            endDataOffset += totalBytes;
            bytesAlreadyRead += totalBytes;
        }
    }

    /**
     * Replies to an unsupported GIOP version with a MessageError that announces version 1 and this
     * ORB's highest minor version. It is sent one-way, so no reply is awaited.
     */
    public void sendGIOPExceptionMessage(GIOPVersionException e) {
        IIOPOutputStream os = new IIOPOutputStream(orb, this);
        Message msg = new MessageErrorMessage((byte) 1, orb.getMaxGIOPMinor());

        os.setMessage(msg);
        if (!useCFW) {
            // Message.write() doesn't use stream, so don't bother
            // if we are using CFW
            msg.write(os);
        }

        send(os, true);
    }

    /**
     * Fails the outstanding call with the given request ID.
     */
    public void notifyErrorResponse(int requestId, Exception ex)
    {
        // The call must still be registered in out_calls, because the lookup result is used
        // without a null check.
        Integer key = new Integer(requestId);
        OutCallDesc call = (OutCallDesc) out_calls.get(key);

        COMM_FAILURE commFail = new COMM_FAILURE(
            "notifyErrorResponse:1715, reason=" + ex.getMessage() + ", state=" + state,
            1229124358, CompletionStatus.COMPLETED_MAYBE);
        call.setResponse(commFail);
    }

    public void processInput(IIOPInputStream is) {
        this.processInput((IIOPReader)is);
    }

    /**
     * Routes one incoming message by type. handleFirstFragment runs first, so a message that spans
     * fragments has its list registered before later fragments arrive.
     */
    public void processInput(IIOPReader is) {
        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.entry(4100L, this, "processInput:1781");
        }

        handleFirstFragment(is);

        Message msg            = (Message)is.getMessage();
        int msgType            = msg.getType();
        Integer requestId      = new Integer(msg.getRequestId());
        boolean isRequest     = false;

        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.trace(4112L, this, "processInput:1792", "messageType=" + msg.getTypeName());
        }

        switch(msgType)
        {
            case 3:
            case 0:
                isRequest = true;
                // With a work queue, the request runs on a pool thread. Inline handling is
                // bracketed by requestBegins and requestEnds, so requestCount keeps the connection
                // busy while the request is processed.
                if (orb.useWorkQueue()) {
                    WorkUnitImpl wu = new WorkUnitImpl(server.getRequestHandler(),this,is);
                    orb.getThreadPool().startWorkerThread(wu);
                } else {
                    requestBegins();
                    try {
                        doWork(server.getRequestHandler(), is);
                    } finally {
                        requestEnds();
                    }
                }
            break;

        case 4:
        case 1:
            {
                OutCallDesc call = (OutCallDesc)out_calls.get(requestId);

                // The first reply for a waiting call becomes its response and wakes the sender in
                // getCallStream.
                if  ( call != null && !call.isResponseSet() ) {
                     call.setResponse(is);
				} else {
                     // Otherwise, a reader already pulling fragments for this id gets the
                     // exception carried by the reply pushed to the head of its list.
                     // getNextFragment then throws it, or throws UNKNOWN for an exception id
                     // string.
                     LinkedList fragments_list = (LinkedList) fragments.get(requestId);
                     if (fragments_list != null) {
                         synchronized (fragments_list)
                         {
                             if (msgType == 1) {
                                 ReplyMessage replyMsg = (ReplyMessage) msg;

                                 // The replies the client is interested in:

                                 switch (replyMsg.getReplyStatus())
                                 {
                                     case 1:
                                         fragments_list.addFirst(replyMsg.getExceptionId());
                                         break;
                                     case 2:
                                         fragments_list.addFirst(replyMsg.getSystemException());
                                         break;

                                     default:
                                        break;
                                 }
                             } else {
                                 LocateReplyMessage locateReplyMessage = (LocateReplyMessage) msg;
                                 if (locateReplyMessage.getLocateReplyStatus() == 4) {
                                     fragments_list.addFirst(locateReplyMessage.getSystemException());
                                 }
                             }
                             fragments_list.notify();
                         }
                    }
                }
                break;
            }

            case 2:
            {
                LinkedList fragments_list = (LinkedList) fragments.get(requestId);
                if (fragments_list != null) {
                  synchronized (fragments_list)
		  {
                        // A CancelRequest goes to the head of the list, so the fragment reader
                        // sees it before any queued fragments.
                        fragments_list.addFirst(CANCEL_REQUEST);
                        fragments_list.notify();
                  }
	        }
                break;
            }

            case 7:
            {
                LinkedList fragments_list = (LinkedList) fragments.get(requestId);
                if (fragments_list != null) {
                    synchronized(fragments_list)
		    {
                        fragments_list.add(is);
                        // The last fragment appends END_FRAG and unregisters the list. Any
                        // fragment that follows for this id is logged as an orphan.
                        if (msg.isFragmentToFollow() == false) {
                                fragments_list.add(END_FRAG);
                                fragments.remove(requestId);
                        }
                        fragments_list.notify();
	            }
                } else {
                    Trc.info("Ignoring orphaned fragment (reqId=", Trc.str(requestId), ")", CLASS, "processInput:1905");
	        }
                break;
            }

            case 5:
                // A CloseConnection from the peer fails outstanding calls with COMPLETED_NO and
                // ends in CLOSED. Any other type, including a MessageError, aborts the connection.
                purge_calls(Reason.CONN_REBIND);
                break;

            default:
                purge_calls(Reason.CONN_ABORT);
                break;
        }

        if(useCFW){
        	// Requests are released in requestCleanUp, so only other messages have their CallLink
        	// work ended here.
        	if (!isRequest) {
        		// was not a request
        		callLink.destroy(null); // Notify CallLink the work is "done", so it
        	    // cleans up
        	}
        }

        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.exit(4100L, this, "processInput:1924");
        }
    }

    /**
     * Registers a fragment list for a message that says more fragments follow, and attaches it to
     * the input stream so later reads can pull from it. Replies with no waiting call, or whose
     * call already has a response, are skipped. Fragment messages never create lists. An existing
     * list under the same id is replaced.
     */
    public void handleFirstFragment( IIOPReader is ) {

        Message msg         = (Message)is.getMessage();
        Integer requestId   = msg.getRequestId();

        if (msg.isFragmentToFollow() == true) {
            switch (msg.getType()) {
                case 1:
                case 4:
                      OutCallDesc call = (OutCallDesc) out_calls.get(requestId);
                      if(call == null || call.isResponseSet())
                          return;
                      break;
                case 7:
                    return;
                default:
                    break;
            }

            IIOPInputStream ios = null;
            if(is instanceof IIOPInputStream) {
                ios = (IIOPInputStream)is;
            }

            LinkedList list = new LinkedList();
            fragments.put(requestId, list);

            if (ios != null) {
                ios.setFragmentsList(list);
            }

            if (Trc.enabled()) {
                Trc.info("request Id =" + requestId.toString(), CLASS, "handleFirstFragment:1828");
            }
        }
    }

    /*
     * Method to free all data structures associated with current calls.
     */
    public void purge_calls() {
        // Used for external failures. FAILING leads to the ABORT state and COMPLETED_MAYBE
        // failures.
        purge_calls(Reason.FAILING);
    }

    /**
     * Synchronized so that only one purge runs. ABORT, CLOSE_RECVD and CLOSED are final: a later
     * purge only ensures CLOSED. Otherwise, waiting callers and fragment readers get a
     * COMM_FAILURE, the transport is released and the state ends CLOSED. Example: CONN_REBIND from
     * ESTABLISHED goes to CLOSE_RECVD, fails calls with COMPLETED_NO, and then reaches CLOSED.
     */
    private synchronized void purge_calls(Connection.Reason reason) {

        Trc.begin2(reason, state, CLASS, "purge_calls:1983");
        if (state == Connection.State.ABORT ||
            state == Connection.State.CLOSE_RECVD ||
            state == Connection.State.CLOSED) {

            if (state != Connection.State.CLOSED) {
                setState(Connection.State.CLOSED);
            }
            Trc.complete(CLASS, "purge_calls:1999");
            return;
        }

        int minorCode;
        CompletionStatus completionStatus;
        if (reason == Connection.Reason.CONN_REBIND) {
            setState(Connection.State.CLOSE_RECVD);
            minorCode = 1229124357;
            completionStatus = CompletionStatus.COMPLETED_NO;
        } else {
            setState(Connection.State.ABORT);
            minorCode = 1229124358;
            completionStatus = CompletionStatus.COMPLETED_MAYBE;
        }

        COMM_FAILURE commFailure =
                        new COMM_FAILURE("purge_calls:2020 " + reason +
                            ", " + state,
                            minorCode, completionStatus);

        // In channel mode the calls and lists are not touched here.
        if (! useCFW) {

            // let all client threads waiting on responses wake up
            Enumeration callDescs = out_calls.elements();

            while(callDescs.hasMoreElements()) {
                OutCallDesc call = (OutCallDesc) callDescs.nextElement();
                // Each waiting sender wakes with the failure as its response.
                call.setResponse(commFailure); // wake up the thread
            }

            // let all the server threads waiting on fragments wake up
            Enumeration linkedLists = fragments.elements();

            while(linkedLists.hasMoreElements()) {
                LinkedList frag_list = (LinkedList) linkedLists.nextElement();

                synchronized(frag_list) {
                    Object obj = null;

                    if (!frag_list.isEmpty()) {
                        obj = frag_list.removeLast();
                    }

                    // The failure goes to the head only when the list was not already complete.
                    // The last element is taken off either way.
                    if (obj != END_FRAG) {
                        frag_list.addFirst(commFailure);
                        frag_list.notify();
                    }
                }
            }
            out_calls.clear();
        }

        if(transportConnection != null) {
            // Addresses are saved before the transport is dropped, so the address getters still
            // answer after close.
            localPort = transportConnection.getLocalPort();
            remotePort = transportConnection.getRemotePort();
            remoteHost = transportConnection.getRemoteHost();
            localHost = transportConnection.getLocalHost();
            transportConnection.removeConnection();
            transportConnection = null;
        }

        setState(Connection.State.CLOSED);
        Trc.complete(CLASS, "purge_calls:2075");
    }

    /**
     * Attaching the streams is what moves a connection out of OPENING. setState wakes senders
     * blocked in checkEstablished and isClosed.
     */
    @Override
    public void setStreams(InputStream inputStream, OutputStream outputStream,
                            TransportConnection transportConnection)
    {
        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.trace(4112L, this, "setStreams:2095", "setting streams into "  + this  +
                                                ", transport conn params:" + transportConnection.getConnectionParameterString());
        }
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        this.transportConnection = transportConnection;
	setState(Connection.State.ESTABLISHED); // Mark the connection as established
    }

    public void setContext(TransportConnection socketOp,
                            GIOPConnectionContext gconnCtx)
    {
        // From here on, writes go through the channel context, and the reader and writer stand in
        // for the plain streams.
        useCFW = true;
        giopConnCtx = gconnCtx;
        inputContext = (MessageReader)gconnCtx.getReadInterface();
        outputContext = (MessageWriter)gconnCtx.getWriteInterface();
        setStreams(inputContext, outputContext, socketOp);
    }

    public void setContext(TransportConnection socketOp,
                            GIOPConnectionContext gconnCtx, GIOPConnectionProfile profile)
    {
        // Take partner version and codesets from the profile
        setPartnerVersion(PartnerVersionUtil.unpackMajor(profile.getPartnerVersion()),
                          PartnerVersionUtil.unpackMinor(profile.getPartnerVersion()),
                          profile.getPartnerExtended());
        com.ibm.CORBA.iiop.CodeSetComponentInfo codeSets = profile.getCodeSetComponentInfo();
        if (codeSets != null) {
            setCodeSets(codeSets);
        }
        setContext(socketOp, gconnCtx);
    }

    public void setContext(CallLink cl,
                            TransportConnection socketOp,
        GIOPConnectionContext giopConnCtx)
    {
        callLink = cl;
        // Negotiated values are copied from the channel's shared connection info before the
        // context is wired in.
        setGIOPConnectionInfo(giopConnCtx.getGIOPConnectionInfo());
        setContext(socketOp, giopConnCtx);
    }

    // Copy codesets, partner version and streamFormatVersion
    private void setGIOPConnectionInfo(GIOPConnectionInfo gConnInfo) {

        setCodeSets(gConnInfo.getCharCodeSet(),
                   gConnInfo.getWCharCodeSet());

        setPartnerVersion(gConnInfo.getPartnerMajor(),
                          gConnInfo.getPartnerMinor(),
                          gConnInfo.getPartnerExtended());
        setStreamFormatVersion(gConnInfo.getStreamFormatVersion());
    }


    public com.ibm.CORBA.iiop.CodeSetComponentInfo getCodeSetComponentInfo() {
        return orb.getCodeSetComponentInfo();
    }

    /**
     * Only changes the state. Outstanding calls are not woken here, but later sends fail in
     * checkEstablished with TRANSIENT.
     */
    @Override
    public void abortConnection() {
        setState(Connection.State.ABORT);
    }

    public IIOPReader invoke(IIOPOutputStream os)
            throws SystemException {

        return send(os, false);
    }

    private void write(IIOPOutputStream os, boolean expectResponse) throws IOException {
        // The transport is told whether a reply will follow. The plain stream is flushed, so the
        // message leaves immediately.
        transportConnection.preWrite(expectResponse);
        if (useCFW) {
            os.writeTo(callLink, giopConnCtx);
        } else {
            os.writeTo(outputStream);
            outputStream.flush();
        }
    }

    /**
     * Sends a message; when oneWay is true no reply is awaited and null is returned.
     */
    public IIOPReader send(IIOPOutputStream os, boolean oneWay)
    {
        OutCallDesc call   = null;
        Integer reqID      = null;
        newConnection      = false;
        IIOPReader messageStream = null;
        Message msg        = (Message)os.getMessage();

        reqID = msg.getRequestId();
        int msgType = msg.getType();

        Integer key = reqID;

        if (Trc.enabled()) {
            Trc.begin1("reqID=" +  reqID + " type=" + msg.getTypeName(), CLASS, "send:2236");
        }

        // A Fragment continues a message whose call was registered by sendFragment, so it waits on
        // that call. Any other type registers a new call and replaces an entry with the same id.
        if (msgType == 7) {
            call = (OutCallDesc) out_calls.get(key);
        } else {
            call = new OutCallDesc();
            out_calls.put(key, call);
        }

        try {
            try {
                checkEstablished();

                write(os, !oneWay);

                os.lastFragSent();
            } catch (Exception e) {
                Trc.ffdc(e, CLASS, "send:2253");

                setState(Connection.State.FAILING);
                // The purge wakes every other waiting caller with COMM_FAILURE before this caller
                // gets its own exception.
                purge_calls(Reason.CONN_ABORT);

                SystemException retval =
                    new COMM_FAILURE(e.toString(),
                                     1229124368,
                                     CompletionStatus.COMPLETED_NO);

                retval.initCause(e);
                throw retval;
            }

            // At zero the connection is released and offered to the free list, which setFreeList
            // must have set. It is taken back off if another thread raised usage in between.
            if (usage.decrementAndGet() == 0) {
                taken.set(false);

                if (usage.get() == 0) {
                    freeList.add(this);

                    if (usage.get() != 0) {
                        freeList.remove(this);
                    }
                }
            }

            if (oneWay) {
                if (Trc.enabled()) {
                    Trc.complete("reqID=" + reqID + ":one-way", CLASS, "send:2280");
                }
                return null;
            } else {
                if(transportConnection != null){
                    transportConnection.preReply();
                }

                messageStream = getCallStream(call, msg, reqID);
            }
        } finally {
            out_calls.remove(reqID);
        }

        // Without the channel, a reply that continues in fragments still has its header body
        // unread, so it is read here, possibly pulling further fragments.
        if (false == useCFW) {
            // Input streams aren't read ahead, so now
            // read the rest of the message.

        Message respMsg = (Message)messageStream.getMessage();
            if (respMsg.isFragmentToFollow()) {
                respMsg.read((CDRReader)messageStream);

                // Trace the message if tracing on
                if (messageStream.isFirstFragment()) {
                    messageStream.logCommTrace();
                }
            }
        }

        if (Trc.enabled()) {
            Trc.complete("reqID=" + reqID + " type=" + msg.getTypeName(), CLASS, "send:2311");
        }
        return messageStream;
    }

    /**
     * Blocks until the call has a response. LocateRequests use locateTimeout and other messages
     * use requestTimeout. Example: timeout 30000, woken empty after 12000 ms, so the next wait is
     * 18000 ms. When the remaining time drops to 0 or below, NO_RESPONSE becomes the response and
     * the loop ends. A system exception response is thrown; anything else is returned as the reply
     * reader.
     */
    private IIOPReader getCallStream(OutCallDesc call, Message msg, int reqID) {
        Object response = null;
        int timeout = msg instanceof LocateRequestMessage ? locateTimeout : requestTimeout;
        boolean finiteCallTimeout = 0 != timeout;
        long abort = 0L;

        if (finiteCallTimeout) abort = System.currentTimeMillis() + timeout;

        long timeToWaitFor = timeout;

        while ((response = call.getResponse()) == null) {
            try {
                call.waitForResponse(timeToWaitFor);
            } catch (InterruptedException ex) {
                // The interrupt is turned into the call's response, so the next loop test ends the
                // wait.
                if (allowUserInterrupt) {
                     call.setResponse(new NO_RESPONSE(
                         "Request " + reqID + " interrupted by user",
                         1229126403, CompletionStatus.COMPLETED_MAYBE));
                     continue;
                } else {
                    if (Trc.enabled()) {
                        Trc.warn(ex, CLASS, "getCallStream:2349");
                    }
                }
            }

            if (finiteCallTimeout) {
                timeToWaitFor = abort - System.currentTimeMillis();

                if (timeToWaitFor <= 0) {
                    call.setResponse(new NO_RESPONSE(
                        "Request " + reqID + " timed out",
                        1229126401,
                        CompletionStatus.COMPLETED_MAYBE));
                }
            }
        }

        if (response instanceof SystemException) {
            // In channel mode the context is told this request is finished before the exception is
            // thrown.
            if (useCFW) {
            	giopConnCtx.finishRequest(reqID);
            }
            Trc.ffdc((SystemException) response, CLASS, "getCallStream:2373");
            throw (SystemException) response;
        }

        return (IIOPReader) response;
    }


    /**
     * Writes one part of a fragmented message without waiting for a reply. The first part of a
     * Request or LocateRequest registers a call, or reuses the one already on the stream. A call
     * that already holds an exception, for example from a purge, is failed before anything is
     * written. A CancelRequest unregisters the call.
     */
    public void sendFragment(IIOPOutputStream os, int reqID, int msgType, boolean setCallStream)
            throws Exception
    {
        OutCallDesc call   = null;
        Integer key = reqID;
        newConnection      = false;

        try {
            checkEstablished();
            synchronized(this)
            {
                switch (msgType)
                {
                    case 0:
                    case 3:
                        if(setCallStream) {
                            call = os.getCall();
                        } else {
                            call = new OutCallDesc();
                            out_calls.put(key, call);
                            os.setCall(call);
                        }
                        SystemException ex = call.getResponseException();
                        if(ex != null) {
                            Trc.ffdc(ex, CLASS, "sendFragment:2254");
                            throw ex;
                        }
                        break;
                    case 2:
                        out_calls.remove(key);
                        break;
                    default:
                        break;
                }
            }
            write(os, false);
        } catch (Exception e) {
            Trc.warn(e, CLASS, "sendFragment:2432");
            // Socket errors and the TRANSIENT from checkEstablished become COMM_FAILURE with
            // COMPLETED_NO, and the call entry is left in place. Any other exception unregisters
            // the call and is rethrown.
            if(e instanceof SocketException || e instanceof TRANSIENT) {
                SystemException retEx =
                    new COMM_FAILURE("Error sending fragment",
                                     1229124368,
                                     CompletionStatus.COMPLETED_NO);
                retEx.initCause(e);
                throw retEx;
            }
            out_calls.remove(key);
            throw e;
        }
    }

    /**
     * Writes a reply to the peer; failures are traced and not rethrown.
     */
    public void sendReply(IIOPOutputStream os) {
        Trc.begin(CLASS, "sendReply:2462");
        try {
            checkEstablished();
            try {
                write(os, false);
            } catch (Exception e) {
                ORBRas.orbTrcLogger.exception(4104L, this, "sendReply:2470", e);
                throw e;
            }

            // Once a reply that carried the initial contexts has gone to a partner that caches
            // them, getServiceContextReplyList stops adding reply contexts.
            if (os instanceof ServerResponseImpl
                    && PartnerVersionUtil.requestContextsAreCached(partnerMajor,
                                                                   partnerMinor,
                                                                   partnerExtended)
                    && ((ServerResponseImpl)os).replyHasInitialContexts()) {
                        setPostInitialReplyContexts();

            }
        } catch (Exception e) {
            Trc.warn(e, CLASS, "sendReply:2485");
            return;
        }

        Trc.complete(CLASS, "sendReply:2488");
    }

    /**
     * Blocks for the next element of a fragment list. A fragment stream is returned. A cancel, a
     * system exception or an exception id string is thrown as CancelRequestException, that
     * exception, or UNKNOWN. Every throwing path also unregisters the list. A null list means the
     * reader ran past the data.
     */
    public IIOPInputStream getNextFragment(int requestId, LinkedList list)
    {
        long fragabort = System.currentTimeMillis() + fragTimeout;
        Object obj = null;
        Integer key = requestId;

        if ( null == list )
            throw new MARSHAL("Request "  + requestId + ":read beyond end of data. " +
                               "No fragments available.",
                               1229125825, CompletionStatus.COMPLETED_MAYBE);

        // Thread.interrupted runs first and clears a pending interrupt, even when user interrupts
        // are not allowed.
        if(Thread.interrupted() && allowUserInterrupt) {
            fragments.remove(key);
            throw new NO_RESPONSE(
                "Request " + requestId + " interrupted by user",
                1229126403, CompletionStatus.COMPLETED_MAYBE);
        }

        synchronized (list) {

            long timeToWaitFor = fragTimeout;

            while(list.isEmpty()) {
                try {
                    list.wait(timeToWaitFor);
                } catch (InterruptedException ex) {
                    if(allowUserInterrupt) {
                        fragments.remove(key);
                        throw new NO_RESPONSE(
                            "Request " + requestId + " interrupted by user",
                            1229126403, CompletionStatus.COMPLETED_MAYBE);
                    } else {
                        if (Trc.enabled()) {
                            Trc.warn(ex, CLASS, "getNextFragment:2341");
                        }
                    }
                }

                // Example: fragTimeout 5000, woken empty after 2000 ms, so the next wait is 3000
                // ms. If the deadline has passed, NO_RESPONSE is thrown.
                if (finiteFragTimeout) {
                    timeToWaitFor = fragabort - System.currentTimeMillis();

                    if(timeToWaitFor <= 0) {
                        fragments.remove(key);
                        throw new NO_RESPONSE(
                            "Request " + requestId + ":fragment timed out",
                            1229126402, CompletionStatus.COMPLETED_MAYBE);
                    }
                }
            }

            obj = list.removeFirst();

            if(obj == CANCEL_REQUEST) {
                fragments.remove(key);
                throw new CancelRequestException();
            }

            if(obj instanceof SystemException) {
                fragments.remove(key);
                throw (SystemException)obj;
            }

            // A user exception id: report it as UNKNOWN
            if(obj instanceof String) {
                fragments.remove(key);
                throw new UNKNOWN((String)obj, 1229127326, CompletionStatus.COMPLETED_MAYBE);
            }

            IIOPInputStream stream = (IIOPInputStream) obj;
            return stream;
        }
    }

    // No longer in use; always throws INTERNAL.
    @Override
    public String getImplementation (String id)
    {
        INTERNAL _INTERNAL = new INTERNAL(CLASS+"."+"getImplementation"+" no longer in use",
                                          1229125056,
                                          CompletionStatus.COMPLETED_MAYBE);
        ORBRas.orbTrcLogger.exception(4104L, CLASS, "getImplementation:2584", _INTERNAL);
        throw _INTERNAL;
    }

    @Override
    public FullValueDescription getFVD (String id)
    {
        INTERNAL _INTERNAL = new INTERNAL(CLASS+"."+"getFVD"+" no longer in use",
                                          1229125057,
                                          CompletionStatus.COMPLETED_MAYBE);
        ORBRas.orbTrcLogger.exception(4104L, CLASS, "getFVD:2597", _INTERNAL);
        throw _INTERNAL;
    }

    @Override
    public String[] getBases (String id)
    {
        INTERNAL _INTERNAL = new INTERNAL(CLASS+"."+"getBases"+" no longer in use",
                                          1229125058,
                                          CompletionStatus.COMPLETED_MAYBE);
        ORBRas.orbTrcLogger.exception(4104L, CLASS, "getBases:2609", _INTERNAL);
        throw _INTERNAL;
    }

    /**
     * Sends CloseConnection using the GIOP version of the first received message. No call is
     * registered and no reply is awaited. A write failure is only logged.
     */
    private void sendCloseConnection() {
        Message m  = new Message(GIOPMajor, GIOPMinor);
        m.setType(5);
        IIOPOutputStream os  = (IIOPOutputStream) orb.newOutputStream(this, GIOPMajor, GIOPMinor);

        if (!useCFW) {
            // Message.write() doesn't use stream, so don't bother
            // if we are using CFW
            m.write(os);
        }

        os.setMessage(m);
        try {
            write(os, false);
        } catch (IOException e) {
            ORBRas.orbTrcLogger.exception(4104L, this, "sendCloseConnection:2636", e);
        }
    }

    /**
     * In channel mode the channel connection decides. Otherwise the connection is busy while a
     * message is being read, a request is being served, a call is waiting, or it has not been used
     * yet.
     */
    @Override
    public boolean isBusy() {
        if (useCFW) {
            GIOPConnection connection = (GIOPConnection)giopConnCtx;
            if (connection.isBusy())
                return true;
            return false;
        }

        if (isProcessingInput() || requestCount > 0 || out_calls.size() > 0
                || newConnection) {
            return true;
        }
        return false;
    }

    /**
     * Closes this connection if it is idle; throws if it is busy.
     */
    @Override
    public synchronized void cleanUp() throws Exception {
        if (ORBRas.isTrcLogging) {
            ORBRas.orbTrcLogger.trace(4112L, this, "cleanUp:2683", "cleaning up " + this);
        }

        if (isProcessingInput() || requestCount > 0 ||
                out_calls.size() > 0) {

            throw new Exception("Connection is busy");
        }

        try {
            // Only the server side sends a close message.
            if (isServer) {
                sendCloseConnection();
                setState(Connection.State.CLOSE_SENT);
            }

            purge_calls(Reason.CONN_REBIND);  // Notify waiting threads and clear data
        } catch (Exception ex) {

            ORBRas.orbTrcLogger.exception(4104L, this, "cleanUp:2702", ex);
        }

        if (this.codeBaseServerIOR != null && this.codeBaseServerIOR.getProfile() instanceof com.ibm.rmi.Profile) {
            ((com.ibm.rmi.Profile)this.codeBaseServerIOR.getProfile()).setConnection(null);
        }
        this.codeBaseServerIOR = null;
        this.requestContexts = null;
        this.replyContexts = null;
        this.connectionContexts = null;

    }

    /**
     * Synchronized so concurrent inline requests keep requestCount exact.
     */
    public synchronized void requestBegins() {
        Trc.info(CLASS, "requestBegins:2728");
        if (pmiServer != null) {
            pmiServer.newRequest();
        }
        requestCount++;
    }

    public synchronized void requestEnds() {
        Trc.info(CLASS, "requestEnds:2744");
        if (pmiServer != null) {
            pmiServer.requestCompleted();
        }
        requestCount--;
    }

    /*
     * Completes the processing of a request that was delayed.
     */
    public void doDelayedRequestWork (RequestHandler handler,
                                           IIOPReader is) {
        Trc.begin1(getConnectionString(), CLASS, "doDelayedWork:2758");
        IIOPOutputStream os = null;
        RequestMessage msg = (RequestMessage) is.getMessage();

        os = doRequestWork(handler, (ServerRequestReader) is, msg);

        requestCleanUp(is, os);

        Trc.complete(CLASS, "doDelayedWork:2764");
    }

    /**
     * Waits out OPENING, then reports true for any state other than ESTABLISHED.
     */
    public boolean isClosed() {
        waitForStateChange(Connection.State.OPENING);
        return state != Connection.State.ESTABLISHED;
    }

    // BEGIN doWork
    public void doWork( RequestHandler handler, IIOPReader is) {
        Trc.begin1(getConnectionString(), CLASS, "doWork:2783");
        IIOPOutputStream os            = null;
        Message msg = (Message)is.getMessage();

        try {
            if (!useCFW && (msg.getType() == 7 || msg.isFragmentToFollow())) {
                try {
                    msg.read((CDRReader)is);
                    // Trace the message if tracing on
                    if (is.isFirstFragment()) {
                        is.logCommTrace();
                    }
                } catch (CancelRequestException e) {
                    Trc.complete("REQUEST CANCELLED", CLASS, "doWork:2797");
                    return;
                }
            }

            newConnection = false;

            // A request that arrives after the connection has closed is dropped without a reply,
            // but the finally block still cleans it up.
            if (isClosed()) {
                Trc.complete("Abandon respondTo - connection is closed", CLASS, "doWork:2809");
                return;
            }

            Trc.info("msgType=", Trc.str(msg.getType()), CLASS, "doWork:2813");
            switch(msg.getType())
            {
                case 0:
                    {
                        ServerRequestReader srr = (ServerRequestReader)is;

                        srr.runInterceptors();

                        // A request with an unusable addressing form gets a NeedsAddressingMode
                        // reply carrying this connection's disposition, instead of being
                        // dispatched.
                        if (((RequestMessage) msg).needsReAddressing()) {
                            os = (IIOPOutputStream) srr.createNeedsAddressingMode(addressingDisposition);
                            sendReply(os);
                            return;
                        }

                        // Process business logic
                        os = doRequestWork(handler, srr, (RequestMessage)msg);
                        if (srr.needsDelayedProcessing()) {
                            /* Note: We do not call cleanup here since the request isn't actually done being worked on. */
                            return;
                        }
                    }
                    break;

                case 3:
                    os = doLocateRequestWork(handler, is, (LocateRequestMessage)msg);
                    break;

                case 2:
                    Trc.complete("Received GIOPCancelRequest", CLASS, "doWork:2850");
                    break;

                default:
                    Trc.complete("Unexpected Message type: ", Trc.str(msg.getType()), CLASS, "doWork:2858");
                    break;
            }
        } finally {
            // Don't clean up requests whose processing has been delayed.
            if (is instanceof ServerRequestReader && ((ServerRequestReader) is).needsDelayedProcessing()) {
                /* Do not call cleanup here */
            } else {
                requestCleanUp(is, os);
            }
        }
    } // END doWork

    /**
     * Releases what one request used. The fragment list is unregistered, the reply buffer is
     * released, the CallLink work ends in channel mode, and the input stream is closed when a work
     * queue owns it.
     */
    private void requestCleanUp(IIOPReader is, IIOPOutputStream os) {
        Integer requestId = new Integer(is.getMessage().getRequestId());
        // Remove the request from the fragments hashtable.
        if (fragments.containsKey(requestId)) {
            Trc.info("Cleaning up fragments for request ID: ", Trc.str(requestId), CLASS, "requestCleanUp:2878");
            fragments.remove(requestId);
        }

        if (os != null) {
            os.releaseBuffer();
            os.close();
        }

        if(useCFW){
            callLink.destroy(null); // Notify CallLink the work is "done", so it cleans up
        }

        if (orb.useWorkQueue()) {
            try {
                is.close();
            } catch (IOException io) {
                Trc.info(io, CLASS, "requestCleanUp:2897");
            }
        }
    }

    /**
     * Dispatches a request and returns the reply stream, which may be null. The LSD plugin may
     * redirect the request first. One-way and delayed requests return without sending a reply. A
     * cancel builds a dummy TRANSIENT response on the reader and returns without sending. System
     * exceptions, and other Throwables wrapped as UNKNOWN, are marshalled back to the client, but
     * ThreadDeath is rethrown.
     */
    private IIOPOutputStream doRequestWork(RequestHandler handler,
                                                            ServerRequestReader reader,
                                                           RequestMessage msg) {
        ReplyMessage replyMsg = null;

        IIOPOutputStream _IIOPOutputStream = null;

        try {
            if (reader.hasException() == false && lsdPlugin != null) {
                // Ask the LSD plugin whether the request should be forwarded.

                IOR redirectTo;
                if (lsdPlugin instanceof LSDPlugin_02) {
                    redirectTo =
                        ((LSDPlugin_02) lsdPlugin).getDirectIOR(
                            msg.getObjectKeyObject(),
                            transportConnection.getRemoteHost(),
                            transportConnection.getRemotePort());
                } else {
                    redirectTo =
                        lsdPlugin.getDirectIOR(
                            msg.getObjectKeyObject().getBytes(),
                            transportConnection.getRemoteHost(),
                            transportConnection.getRemotePort());
                }

                // The plugin returned a target, so the reply (status 3) carries redirectTo and the
                // request handler is never called.
                if (redirectTo != null) {
                    replyMsg =
                        new ReplyMessage(
                            null,
                            msg.getRequestId(),
                            3,
                            msg.getGIOPMajor(),
                            msg.getGIOPMinor());
                    _IIOPOutputStream = new ServerResponseImpl(reader, replyMsg, redirectTo, true);
                    sendReply(_IIOPOutputStream);
                    return _IIOPOutputStream;
                }
            }
            Trc.info("Dispatching request to request handler", " - i.e. the ORB", CLASS, "doRequestWork:2945");

            try {
                _IIOPOutputStream = (IIOPOutputStream) handler.process(reader);
                Trc.info("Request handler returned ", _IIOPOutputStream, CLASS, "doRequestWork:2949");
            } catch (Throwable t) {
                Trc.warn("Request handler threw ", t, CLASS, "doRequestWork:2952");
                throw t;
            }

            if (reader.isOneWay()) {
                Trc.complete("Request is one-way", CLASS, "doRequestWork:2958");
                return _IIOPOutputStream;
            }

            if (reader.needsDelayedProcessing()) {
                Trc.complete("This request has been delayed until task completion", CLASS, "doRequestWork:2962");
                return _IIOPOutputStream;
            }
        } catch (CancelRequestException cre) {
            // Dummy reply for cancelled request
            reader.createDummyExceptionResponse(new TRANSIENT("Request Cancelled",
                1330446339,
                CompletionStatus.COMPLETED_NO));
            Trc.complete("REQUEST CANCELLED", CLASS, "doRequestWork:2973");
            return _IIOPOutputStream;
        } catch (SystemException sysEx) {
            Trc.warn(sysEx, CLASS, "doRequestWork:2978");
            // Send this Exception back to the client.
            try {
                _IIOPOutputStream = (IIOPOutputStream) reader.createSystemExceptionResponse(sysEx);
            } catch (Exception e) {
                Trc.warn(sysEx, CLASS, "doRequestWork:2983");
                return _IIOPOutputStream;
            }
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            Trc.warn("Caught an unknown Throwable, ", "marshal SystemException to client", t, CLASS, "doRequestWork:2994");
            SystemException sysEx =
                new UNKNOWN(t.toString(), 1229127299,
                                 CompletionStatus.COMPLETED_MAYBE);
            try {
                _IIOPOutputStream = (IIOPOutputStream) reader.createSystemExceptionResponse(sysEx);
            } catch (Exception e) {
                Trc.warn(t, CLASS, "doRequestWork:3004");
                return _IIOPOutputStream;
            }
        }

        sendReply(_IIOPOutputStream);

        return _IIOPOutputStream;
    }

    /**
     * Answers a LocateRequest with the same statuses that _locate interprets on the client. 5 with
     * the disposition in the body for re-addressing, 1 when no IOR is found, and 2 with the IOR
     * when one is. A system exception on GIOP 1.2 or later gives 4 with the exception in the body;
     * any other failure gives 0.
     */
    private IIOPOutputStream doLocateRequestWork(RequestHandler handler,
                                                            IIOPReader is,
                                                            LocateRequestMessage msg) {
        IOR loc                    = null;
        LocateReplyMessage replyMsg = null;
        IIOPOutputStream os            = null;
        SystemException systemException   = null;

        int requestId = msg.getRequestId();

        if (msg.needsReAddressing()) {
            replyMsg = new LocateReplyMessage(requestId, 5,
                    msg.getGIOPMajor(), msg.getGIOPMinor());
        } else {
            try {
                if (lsdPlugin != null) {
                    if (lsdPlugin instanceof LSDPlugin_02) {
                        loc = ((LSDPlugin_02)lsdPlugin).getDirectIOR(msg.getObjectKeyObject(),
                                                                      transportConnection.getRemoteHost(),
                                                                      transportConnection.getRemotePort());
                    }
                    else {
                        loc = lsdPlugin.getDirectIOR(msg.getObjectKeyObject().getBytes(),
                                                      transportConnection.getRemoteHost(),
                                                      transportConnection.getRemotePort());
                    }

                }

                // The LSD plugin's direct IOR takes precedence, and the request handler is asked
                // only when the plugin is absent or returns null.
                if (loc == null) {
                    // Perform real server-side locate now.
                    loc = handler.locate(msg.getObjectKeyObject());
                }

                if (loc == null) {
                    replyMsg = new LocateReplyMessage(requestId, 1, msg.getGIOPMajor(), msg.getGIOPMinor());
                } else {
                    replyMsg = new LocateReplyMessage(requestId, 2, msg.getGIOPMajor(), msg.getGIOPMinor());
                }
            } catch (Exception localException) {
                ORBRas.orbTrcLogger.exception(4104L, this, "doLocateRequestWork:3077", localException);
                if (localException instanceof SystemException && !msg.preGIOP12()) {
                    // Marshal error back in locate reply
                    systemException = (SystemException)localException;
                    replyMsg = new LocateReplyMessage(requestId, 4, msg.getGIOPMajor(), msg.getGIOPMinor());
                } else {
                    // Pre-GIOP 1.2 or non-system exception means object doesn't exist.
                    replyMsg = new LocateReplyMessage(requestId, 0, msg.getGIOPMajor(), msg.getGIOPMinor());
                }
            }
        }

        os = new IIOPOutputStream(is.getConnection().getORB(), is.getConnection(), msg.getGIOPMajor(), msg.getGIOPMinor());
        if (!useCFW) {
            // Message.write() doesn't use stream, so don't
            // bother if we are using CFW
            replyMsg.write(os);
        }
        os.setMessage(replyMsg);
        // If we have a system exception for this locate_request,
        // marshal it now.
        if (systemException != null) {
            Utility.writeSystemException(systemException, os);
        } else if (msg.needsReAddressing()) {
            os.write_short(addressingDisposition);
        } else if (loc != null) {
            // Otherwise marshal the locate response as appropriate.
            loc.write(os);
        }

        sendReply(os);
        return os;
    }

    /**
     * Reads and processes one message. A broken read purges the connection and returns normally.
     * Any other Exception or Error purges and is rethrown, and ThreadDeath is rethrown without a
     * purge.
     */
    @Override
    public void doReaderWorkOnce() throws Exception {
        try {
            IIOPInputStream is = null;
            try {
                is = createInputStream();
            } catch (IOException brokenConnection) {
                if (ORBRas.isTrcLogging) {
                    ORBRas.orbTrcLogger.exception(8208L, this, "doReaderWorkOnce:3152", brokenConnection);
                }
                purge_calls(Reason.CONN_ABORT);
            }
            if (is != null) {
                processInput(is);
            }
        } catch (ThreadDeath td) {
            throw td;

        } catch (Error er) {
            if (ORBRas.isTrcLogging) {
                ORBRas.orbTrcLogger.trace(4104L, this, "doReaderWorkOnce:3166",
                        er.toString(),er);
            }
            try {
                purge_calls(Reason.CONN_ABORT);
            } catch (Throwable t) {
                // ignored; the Error below is rethrown
            }

            throw er; // Let anybody else on the stack layer know about the Error
        } catch (Exception ex) {
            if (ORBRas.isTrcLogging) {
                ORBRas.orbTrcLogger.exception(4104L, this, "doReaderWorkOnce:3181", ex);
            }

            try {
                purge_calls(Reason.CONN_ABORT);
            } catch (Throwable th) {
                // ignored; the exception below is rethrown
            }
            throw ex; // Let anybody else on the stack layer know
        }
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(getClass().getName());
        buf.append('@');
        buf.append(Integer.toHexString(hashCode()));
        buf.append(": timeStamp=").append(timeStamp);
        buf.append(", isServer=").append(isServer);
        buf.append(", ").append(state);
        buf.append(", transportConnection: ").append(transportConnection);

        return buf.toString();
    }

    // Wait for established state or throw an exception
    public void checkEstablished() {
        waitForStateChange(Connection.State.OPENING);

	    if (state != Connection.State.ESTABLISHED) {
           throw new TRANSIENT("Connection state: " + state, 1229124359,
                               CompletionStatus.COMPLETED_NO);
        }
    }

    /**
     * Returns only once ESTABLISHED, since checkEstablished throws for any other state.
     */
    public TransportConnection getTransportConnection() {
        checkEstablished();
        return transportConnection;
    }

    /**
     * @return connection parameters as a String
     */
    @Override
    public String getConnectionParameterString() {
        checkEstablished();
        if (transportConnection != null) {
            return transportConnection.getConnectionParameterString();
        }
        return "";
    }

    /**
     * @return connection data for pluggable transports
     */
    public Object getConnectionData() {
        checkEstablished();
        if (transportConnection != null) {
            return transportConnection.getConnectionData();
        }
        return null;
    }

    // Returns the token for removal listeners
    @Override
    public Object getRemoveToken() {
        return removeToken;
    }

    // Sets the token for removal listeners
    @Override
    public void setRemoveToken(Object token) {
        removeToken = token;
    }

    // Identifies this connection in trace output.
    private String getConnectionString() {
        if (connectionString == null) {
            connectionString =
                "P=" + ORB.orbLoadTime + ":" + "O=" + orb.thisInstanceNumber + ":" + getConnectionParameterString();
        }
        return connectionString;
    }

    private synchronized boolean isProcessingInput() {
        return processingInput;
    }
    private synchronized void setProcessingInput(boolean processingInput) {
        this.processingInput = processingInput;
    }

    public GIOPClientLink getGiopClientLink() {
        return giopClientLink;
    }

    public GIOPConnectionContext getGiopConnCtx() {
        return giopConnCtx;
    }

    /**
     * Returns the socket associated with this connection.
     *
     * @return the socket associated with this connection object.
     */
    @Override
    public Socket getSocket() {
        // Only socket-based transports have a socket; any other transport type makes the cast fail
        // and gives UnsupportedOperationException.
        try {
            // The following cast will succeed only if the
            // transportConnection is a SocketConnection
            return ((SocketConnection) transportConnection).getSocket();
        } catch (ClassCastException e) {
            Trc.ffdc("Cannot get socket from transportConnection = " +
                         transportConnection, CLASS, "getSocket:3301");
            throw new UnsupportedOperationException("transport does not use sockets");
        }
    }

    Hashtable getFragmentsTable() {
        return fragments;
    }

    Hashtable getOutCallsTable() {
        return out_calls;
    }

    /**
     * Copies of the addresses made by purge_calls just before the transport is dropped, read by
     * the getters once it is gone.
     */
    private String remoteHost;
    private int remotePort = -1;
    private int localPort = -1;
    private String localHost;

    /**
      * @return remote port
      */
    public int getRemotePort() {
        if (transportConnection != null)
            return transportConnection.getRemotePort();
        return remotePort;

    }
    /**
      * @return remote hostname
      */
    public String getRemoteHost() {
        if (transportConnection != null)
            return transportConnection.getRemoteHost();

        return remoteHost;
    }

}
