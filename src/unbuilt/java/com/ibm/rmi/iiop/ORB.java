package com.ibm.rmi.iiop;

import com.ibm.CORBA.iiop.CodeSetComponentInfo;
import com.ibm.CORBA.iiop.CurrentCreator;
import com.ibm.CORBA.iiop.IOR;
import com.ibm.CORBA.iiop.J2EEContainerPlugin;
import com.ibm.CORBA.iiop.ObjectKey;
import com.ibm.CORBA.iiop.PartnerVersion;
import com.ibm.CORBA.iiop.ServerRequest;
import com.ibm.CORBA.iiop.ServerResponse;
import com.ibm.CORBA.iiop.ServerSubcontract;
import com.ibm.CORBA.iiop.ServiceContext;
import com.ibm.CORBA.iiop.ThreadPool;
import com.ibm.CORBA.ras.Trc;
import com.ibm.rmi.ClientGIOP;
import com.ibm.rmi.Profile;
import com.ibm.rmi.RequestHandler;
import com.ibm.rmi.ServerGIOP;
import com.ibm.rmi.pi.ForwardRequestWrapper;
import com.ibm.rmi.pi.InterceptorManager;
import com.ibm.rmi.poa.DelegateImpl;
import com.ibm.rmi.poa.POAManagerImpl;
import com.ibm.rmi.ras.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.omg.CORBA.BAD_INV_ORDER;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.Current;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.OBJ_ADAPTER;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.PortableInterceptor.Interceptor;
import org.omg.PortableServer.Servant;

/**
 * Represents the implementation of the CORBA ORB (Object Request Broker)
 * the CORBA object repository for this Java virtual machine. This provides
 * mechanisms to obtain references to CORBA objects and implements lifecycle
 * support.
 */

public abstract class ORB extends com.ibm.rmi.corba.ORB implements RequestHandler {
                                                                                                                                                                private static final String CLASS = ORB.class.getName();

    /* Implementation of GIOP */
    protected GIOPImpl           giopTransport;

    // transientServerId is used when no server id has been configured.
    // It is transient because the value is derived from the current time
    // and Object keys may encode the value, so it is valid only for the
    // duration of its process.

    private int                transientServerId = 0;
    protected ThreadGroup      threadGroup;

    // Load time of this class, used in the name given to the creating thread.
    public static long                       orbLoadTime = System.currentTimeMillis() % 1000000L;

    // used if the server_id is not defined
    protected static int                     lastTransientServerId = -1; // Dont ever pick this value.
    private static final Object              lock_obj = new Object();

    // Uniquely identify this ORB instance.  Several ORB instances may run in
    // the same JVM, so each one is assigned an instance number to tell them
    // apart. See ORB constructor.
    public static int                        instanceCounter;

    public int                               thisInstanceNumber;

    // Parameter types of the older connectRemote signature.
    private static final Class[]             oldConnectRemoteArgs = new Class[] {
            Remote.class, boolean.class };

    protected boolean                        hasOldConnectRemote = false;

    private Hashtable                        currentCreators = new Hashtable();

    // used to remove hook when shutdown is called
    private Thread                           exitHook = null;

    private ServiceContext                   streamFormatCtx = null;

     protected ORB()
    {
        super();

        this.threadGroup = Thread.currentThread().getThreadGroup();

        // if transient server id not set yet, get next based on the time
        synchronized(lock_obj) {
            // Holding lock_obj while spinning gives two ORBs built in the same millisecond
            // different ids: the second loops until the clock moves on. The id is the low 32 bits
            // of the clock, so it may be negative. For example, a clock of 4294967297 ms gives 1.
            // The value is compared only with the id of the previously constructed ORB, and -1 is
            // skipped because it is the initial sentinel.
            do {
                transientServerId = (int)(System.currentTimeMillis()&0xFFFFFFFFL);
            } while( transientServerId == -1                      // Never use -1
                  || transientServerId == lastTransientServerId); // No two ORBs in this jvm can have the same id.

            lastTransientServerId = transientServerId;
        }

        giopTransport = new GIOPImpl(this, this);

        synchronized(lock_obj) {
            thisInstanceNumber = instanceCounter++; // Assign a unique int to each ORB instance so they can be told apart.
        }

        // determine if we need to set the current thread's name to include
        // ORB and SERVER identifiers

        String thname = Thread.currentThread().getName();

        if (thname == null || thname.length() == 0 || thname.equals("main"))
        {
            // The name is built from the class load time and the instance number. For example, a
            // load at 1234567890123 ms gives orbLoadTime 890123, and the first ORB renames its
            // thread "P=890123:O=0:CT". Only unnamed threads or "main" are renamed, and the rename
            // runs privileged because setName can be checked by a security manager.
            final String threadName = ( new StringBuilder().append( "P=" ).append( orbLoadTime ).append( ":" ).append( "O=" ).append( thisInstanceNumber ).append( ":CT" ) ).toString();

            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    Thread.currentThread().setName(threadName);
                    return null;
                }
            });
        }
        try {
            // Add a jvm shutdown hook which destroys the transports
            exitHook = (Thread)AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    // The hook reaches the transport through getTransport(), which calls
                    // checkState(). Any exception is swallowed so that JVM exit is not held up by
                    // transport errors.
                    Thread hook = new Thread() {
                        public void run() {
                            try {
                                getTransport().shutdown();
                            }
                            catch (Exception ex) {
                            }
                        }
                    };

                    Runtime.getRuntime().addShutdownHook(hook);
                    return hook;
                }
            });
        }
        catch (Exception ex) {
            // If registering the hook fails, the failure is only logged. exitHook then stays null,
            // and shutdown() skips removing it.
            Exception inner = ex;
            if (ex instanceof PrivilegedActionException) {
                inner = ((PrivilegedActionException) ex).getException();
            }

            Trc.info(inner, CLASS, "<init>:301");
        }

        // Does this class declare the older connectRemote signature?
        try {
            // getDeclaredMethod looks only at the concrete runtime class, so this is true only
            // when that subclass itself declares connectRemote(Remote, boolean). An inherited
            // declaration does not count. NoSuchMethodException lands in the catch below.
            hasOldConnectRemote = null != getClass().getDeclaredMethod("connectRemote", oldConnectRemoteArgs);
        } catch (Exception ex2) {
            // It doesn't exist, so hasOldConnectRemote keeps its default value of false.
        }

    }

    public void set_delegate(Object servant) {
        if (servant instanceof Servant) {
            // Every call installs a new DelegateImpl, replacing any delegate the servant already
            // had.
            DelegateImpl delegate = new DelegateImpl(this);
            ((Servant) servant)._set_delegate(delegate);
        }
        else {
            super.set_delegate(servant);  // same as before for CORBA objects
        }
    }

    public ClientGIOP getClientGIOP() {
        checkState();
        return giopTransport;
    }

    public ServerGIOP getServerGIOP() {
        checkState();
        return giopTransport;
    }

    // Return the object which implements TransportInterface for those
    // clients which know what they're doing, and who are desperately
    // attempting to make an unsupported assumption for expedience; note that
    // these don't properly isolate themselves from future changes.

    public TransportInterface getTransport() {
        // Fails through checkState() once the ORB state no longer allows use, so callers can't
        // reach a shut-down transport this way.
        checkState();
        return giopTransport.getTransportInterface();
    }

    public boolean useChannelFramework() {
        return useCFW();
    }

    /**
     * Set the Transport Mode: the ChannelFramework transport if it is
     * in use, the pluggable transport otherwise.
     */
    public void setTransportMode() {
        if (useCFW()) {
            Trc.info("ChannelFramework", CLASS, "setTransportMode:364");
            ((GIOPImpl) giopTransport).useChannelFrameworkTransport();
        }
        else {
            Trc.info("Pluggable", CLASS, "setTransportMode:367");
            ((GIOPImpl) giopTransport).usePluggableTransport();
        }
        return;
    }

    public Profile getServerIIOPProfile() {
        return getTransport().getServerIIOPProfile(); // forwards the call
    }

    protected com.ibm.CORBA.iiop.CDRInputStream newInputStream() {
        // The no-argument stream starts with its own 1024-byte buffer.
        return new com.ibm.rmi.iiop.CDRInputStream(this, new byte[1024], 1024);
    }

    protected com.ibm.CORBA.iiop.CDRInputStream newInputStream(byte buf[], int bufSize) {
        return new com.ibm.rmi.iiop.CDRInputStream(this, buf, bufSize);
    }

    protected com.ibm.CORBA.iiop.CDRInputStream newInputStream(byte buf[], int bufSize, int offsetStart, int offsetEnd) {
        return new com.ibm.rmi.iiop.CDRInputStream(this, buf, bufSize, offsetStart, offsetEnd);
    }

    protected com.ibm.CORBA.iiop.CDRInputStream newInputStream(byte buf[], int bufSize, boolean littleEndian) {
        return new com.ibm.rmi.iiop.CDRInputStream(this, buf, bufSize, littleEndian);
    }

    protected com.ibm.CORBA.iiop.CDRInputStream newInputStream(byte buf[], int bufSize, boolean littleEndian, int offsetStart, int offsetEnd) {
        return new com.ibm.rmi.iiop.CDRInputStream(this, buf, bufSize, littleEndian, offsetStart, offsetEnd);
    }

    protected com.ibm.CORBA.iiop.CDROutputStream newOutputStream() {
        return new com.ibm.rmi.iiop.CDROutputStream(this);
    }

    protected ColocatedOutputStream newOutputStream(FragmentObserver observer, ClassLoader cl) {
        return new com.ibm.rmi.iiop.ColocatedOutputStream(this, observer, cl);
    }

    protected com.ibm.CORBA.iiop.CDROutputStream newOutputStream(byte major, byte minor) {
        return new com.ibm.rmi.iiop.CDROutputStream(this, major, minor);
    }

    protected com.ibm.CORBA.iiop.CDROutputStream newOutputStream(int majorVersion, int minorVersion) {
        return new com.ibm.rmi.iiop.CDROutputStream(this, majorVersion, minorVersion);
    }

    protected com.ibm.CORBA.iiop.IIOPOutputStream newOutputStream(Connection conn) {
        return new com.ibm.rmi.iiop.IIOPOutputStream(this, conn);
    }

    protected com.ibm.CORBA.iiop.IIOPOutputStream newOutputStream(Connection conn, byte major, byte minor) {
        return new com.ibm.rmi.iiop.IIOPOutputStream(this, conn, major, minor);
    }

    /**
     * Provides the transient server id for this ORB.
     */

    public int getTransientServerId() {
        // This returns the configured server id when one is set (non-negative). The time-derived
        // id is returned only when none is configured.
        return getServerId();
    }

    public String getORBId() {
        String id = super.getORBId();
        // With no configured ORB id, the hex form of the transient id is used. For example, 255
        // gives "ff" and -2 gives "fffffffe".
        return(id==null) ? Integer.toHexString(transientServerId) : id;
    }

    public int getServerId() {
        int id = super.getServerId();
        return (id<0) ? transientServerId : id;
    }

    public Interceptor[] getInterceptors() {
        return ((InterceptorManager) getInterceptorManager()).getInterceptors();
    }

    public boolean registerServerSubcontract(String id, int scid, int oaid) {
        return getSubcontractRegistry().registerServerSubcontract(id, scid, oaid);
    }

    public ServerResponse process(ServerRequest request) {
        Trc.begin1("serverRequest=", request, CLASS, "process:502");

        ServerRequestReader requestReader = (ServerRequestReader) request;
        ObjectKey key = requestReader.getObjectKeyObject();
        Trc.info("got object key: ", key, CLASS, "process:505");
        ServerSubcontract subcontract = subcontractRegistry.getServerSubcontract(key);
        Trc.info("got server subcontract: ", subcontract, CLASS, "process:507");

        // An unknown object key becomes a system-exception reply rather than a thrown exception,
        // so the request still gets an answer.
        if (subcontract == null) {
            return requestReader.createSystemExceptionResponse( new OBJ_ADAPTER( 1229126529 , CompletionStatus.COMPLETED_NO ) );
        }

        try {
            return subcontract.dispatch(requestReader);
        }
        catch (ForwardRequestWrapper wforward) {              // POA request forwarding
            // A POA forward request is answered with a LOCATION_FORWARD reply carrying the IOR of
            // the forward target.
            return requestReader.createLocationForward(objectToIOR(wforward.forward.forward)); // create LOCATION_FORWARD response
        }
    }

    /**
     * Unlike process(), an unknown key here throws OBJECT_NOT_EXIST to the caller.
     */
    public IOR locate(ObjectKey key) {
        ServerSubcontract subcontract = subcontractRegistry.getServerSubcontract(key);
        if (subcontract == null) {
            throw new OBJECT_NOT_EXIST( "Couldn't find subcontract for key " + key, 1229126533, CompletionStatus.COMPLETED_NO );
        }
        return subcontract.locate(key);
    }

    public ThreadGroup threadGroup() {
        return threadGroup;
    }

    /**
     * Attempt to create a local (i.e. remote when clients are local) object.
     * Return null on failure.
     */

    protected org.omg.CORBA.Object lookupLocalObject(final Class interfaceKlass, final Class implKlass, IOR ior, ObjectKey key) {
        Trc.begin1(interfaceKlass, CLASS, "lookupLocalObject:552");

        // The checks run from cheapest to most specific, and any mismatch returns null so the
        // caller falls back to a remote reference. A string match on the host name skips name
        // resolution. Otherwise both names are resolved, which may block on DNS, and an
        // unresolvable host counts as not local.
        String host = ((Profile)ior.getProfile()).getHost();
        if (!host.equalsIgnoreCase(getORBServerHost())) {
            // might be just IP address vs. host name - if so, resolve to primitive form
            try {
                if (!InetAddress.getByName(host).getHostAddress().equals(InetAddress.getByName(getORBServerHost()).getHostAddress())) {
                    Trc.complete("host = ", host, " - returning null.", CLASS, "lookupLocalObject:570");
                    return null;
                }
            }
            catch (UnknownHostException ee) {
                Trc.fail("host = ", host, " - returning null.", CLASS, "lookupLocalObject:574");
                return null;
            }
        }

        // A matching host is not enough: the key must also carry this ORB's server id, so other
        // ORBs on the same host are excluded.
        int thisServerId = key.getServerId();
        if (thisServerId != getServerId()) {
            // the object key belongs to another server
            Trc.complete("serverId=0x", Trc.hex(thisServerId), " - returning null", CLASS, "lookupLocalObject:585");
            return null;
        }

        ServerSubcontract subcontract = subcontractRegistry.getServerSubcontract(key);
        if (subcontract == null) {
            Trc.complete("no subcontract for ObjectKey=", key, " - returning null", CLASS, "lookupLocalObject:594");
            return null;
        }

        if (!subcontract.isServantSupported()) {
            Trc.complete("servant not supported - returning null", CLASS, "lookupLocalObject:600");
            return null;
        }

        Object servant;
        if ((servant = subcontract.getServant(key)) == null) {
            Trc.complete("no servant for ObjectKey=", key, ":returning null", CLASS, "lookupLocalObject:606");
            return null;
        }

        Trc.complete(servant.getClass().getName(), ", CL:", servant.getClass().getClassLoader(), CLASS, "lookupLocalObject:610");
        return (org.omg.CORBA.Object)servant;
    }

    public Object connectRemote(Remote object, boolean local) {
        return null;
    }

    /*
     * CORBA::ORB::get_current
     */
    protected Current get_current(String objectName) {
        // Each lookup asks the registered creator for a new Current. Unregistered names give null.
        CurrentCreator creator = (CurrentCreator)currentCreators.get(objectName);
        if (creator != null) return creator.create_current();
        else return null;
    }

    /*
     * CORBA::ORB::resolve_initial_references
     */
    public org.omg.CORBA.Object resolve_initial_references(String objectName) throws InvalidName {
        Trc.begin1(objectName, CLASS, "resolve_initial_references:677");
        // Registered Current creators take precedence over the superclass's initial references
        // with the same name.
        org.omg.CORBA.Object objRef = get_current(objectName);
        if (objRef == null) objRef = super.resolve_initial_references(objectName);
        Trc.complete(objRef, CLASS, "resolve_initial_references:685");
        return objRef;
    }

    /*
     * CORBA::ORB::resolve_initial_references_remote
     */
    protected org.omg.CORBA.Object resolve_initial_references_remote(String objectName, String[] modifierList) throws InvalidName {
        Trc.beginN(objectName, "modifierList=", modifierList, CLASS, "resolve_initial_references_remote:694");
        org.omg.CORBA.Object objRef = super.resolve_initial_references_remote(objectName, modifierList);
        Trc.complete(objRef, CLASS, "resolve_initial_references_remote:699");
        return objRef;
    }

    /*
     * CORBA::ORB::list_initial_services
     */
    public String[] list_initial_services() {
        String[] superNames = super.list_initial_services();
        int numCurrents = currentCreators.size();
        String[] finalNames = new String[superNames.length+numCurrents];
        // j starts at -1 because every write pre-increments it, so the first name lands at index
        // 0. Hashtable key order is unspecified. A name registered both here and in the superclass
        // appears twice.
        int j = -1;                                                   // counter for strings inserted into 'finalNames'
        Enumeration e = currentCreators.keys();
        while( e.hasMoreElements() )                                  // enumerate registered Current types
            finalNames[++j] = (String)e.nextElement();                  // add registered Current types first
        for( int i=0; i<superNames.length; i++ )                      // place superclass' list of initial references last
            finalNames[++j] = superNames[i];
        return finalNames;                                            // return combined list of Current and super's initial references
    }

    /*
     * ORB::registerCurrentCreator
     */
    protected void registerCurrentCreator(String objectName, CurrentCreator creator) {
        // Registering a name again replaces the earlier creator. Hashtable rejects a null name or
        // creator.
        currentCreators.put(objectName, creator);
    }

    /* CommTrace implementation */

    /*
     * Flag is used to indicate whether CommTrace property set on this or not.
     * This reduces the number of calls to the propList to a minimum of 1.
     */
    private boolean commTraceEnabled = false;
    private boolean commTraceVarSet = false;

    /**
     * The properties are read only on the first call. Later property changes are ignored unless
     * enableCommTrace or disableCommTrace overrides the cached result. Trace.split is static, is
     * only ever set to true here, and affects all ORBs in the JVM.
     */
    protected boolean CommTraceIsEnabled(){

        if (commTraceVarSet == false) {
            commTraceVarSet = true;
            String st = propList.getProperty("com.ibm.CORBA.CommTrace");

            if (st != null)
                commTraceEnabled = st.equalsIgnoreCase("true");
            else
                commTraceEnabled = false;

            // Enable split trace output if requested.
            if (propList.getProperty("com.ibm.CORBA.CommTraceSplit") != null) {
                Trace.split = true;
            }
        }

        return commTraceEnabled;
    }

    protected void enableCommTrace() {
        commTraceVarSet = true;
        commTraceEnabled = true;

        // Enable split trace output if requested.
        if (propList.getProperty("com.ibm.CORBA.CommTraceSplit") != null) {
            Trace.split = true;
        }
        return;
    }

    protected void disableCommTrace() {
        commTraceVarSet = true;
        commTraceEnabled = false;
        return;
    }

    protected String getProperty(String name) {
        return super.getProperty(name);
    }

    protected int getFragmentSize() {
        return super.getFragmentSize();
    }

    protected int getBufferSize() {
        return super.getBufferSize();
    }

    public int getReceiveBufferSize() {
        // Receive size and general buffer size are the same value.
        return super.getBufferSize();
    }

    public ThreadPool getThreadPool() {
        return super.getThreadPool();
    }

    protected ObjectImpl getCodeBaseServant(PartnerVersion version) {
        return super.getCodeBaseServant(version);
    }

    protected ServiceContext getPartnerServiceCtx() {
        return super.getPartnerServiceCtx();
    }

    protected CodeSetComponentInfo getCodeSetComponentInfo() {
        return super.getCodeSetComponentInfo();
    }

    protected int getSocketQueueDepth() {
        return super.getSocketQueueDepth();
    }

    // Lazily builds the stream format version service context (id 17, version 2).
    protected ServiceContext getStreamFormatVersionCtx() {
        // The context is built once and cached. The endian flag must be written before the version
        // octet, and the bytes are taken before the buffer is released.
        if (streamFormatCtx == null) {
            com.ibm.CORBA.iiop.CDROutputStream out = newOutputStream();
            out.putEndian();
            out.write_octet( (byte)2);
            streamFormatCtx = new com.ibm.rmi.ServiceContext( 17, out.toByteArray() );
            out.releaseBuffer();
        }

        return streamFormatCtx;
    }

    protected boolean getAlwaysUseOMG4796() {
        return super.getAlwaysUseOMG4796();
    }
    protected boolean getAllowUserInterrupt() {
        return super.getAllowUserInterrupt();
    }

    public void createListener(int port) {
        getTransport().createListener(port);
    }

    public void destroyListener(int port) {
        getTransport().destroyListener(port);
    }

    protected void createBootstrapServer(Properties props) {
        new BootstrapServer(this, props);
    }

    protected void createBootstrapServer(int bootstrapPort, Properties props) {
        new BootstrapServer(this, bootstrapPort, props);
    }

    public boolean isShortExceptionDetails() {
        // Any value, including "false", turns short details on.
        if (propList.getProperty("com.ibm.CORBA.ShortExceptionDetails") != null) {
            return true;
        }
        return false;
    }

    public synchronized void shutdown(boolean wait_for_complete) {
        // Check permissions if we have a container plugin
        J2EEContainerPlugin plugin = getJ2EEContainerPlugin();
        // The permission check comes before checkState(), so a denied caller is refused whatever
        // the ORB state is.
        try {
            if (plugin != null)
                plugin.checkShutdown();
        }
        catch (NO_PERMISSION ex) {
            Trc.ffdc(ex, CLASS, "shutdown:939");
            throw ex;
        }

        checkState();

        // State 3 is set before any work is done. A reentrant call on the same thread then skips
        // the block. If a later step throws, the state stays at 3 and later shutdown calls do
        // nothing.
        int s = getState();
        if (s == 1 || s == 2) {
            // ORB is not shut down or destroyed; do it!
            setState(3);

            try {
                // The POAs are shut down before the transport, so they stop taking requests before
                // connections close.
                POAManagerImpl.shutdown(this, wait_for_complete); // change state of POAs
            }
            catch (BAD_INV_ORDER ex) {
                // A BAD_INV_ORDER with this minor code is rethrown with a different minor code and
                // message. All other minor codes propagate unchanged.
                if (ex.minor == 1330446342) {
                    throw new BAD_INV_ORDER( "SERVANT_MANAGER_EXISTS" , 1330446339, CompletionStatus.COMPLETED_NO );
                }
                throw ex;
            }

            // This releases a thread blocked on shutdownObj waiting for shutdown.
            synchronized (shutdownObj) {
                shutdownObj.notify();    // wake up a thread waiting for the shutdown
            }

            // Removing the hook keeps it from shutting the transport down a second time at JVM
            // exit. If the JVM is already exiting, removal throws, and the exception is only
            // logged.
            try {
                if (exitHook != null)
                    java.lang.Runtime.getRuntime().removeShutdownHook(exitHook);
            }
            catch (Exception ex) {
                Trc.info(ex, CLASS, "shutdown:970");
            }

            getTransport().shutdown();  // forward the call

            if (useWorkQueue()) {
                getThreadPool().cleanup();
            }

            // State 4 is reached only after every step above has completed without an exception.
            setState(4);
        }
    }


    public synchronized void destroy() {
        // Check permissions if we have a container plugin
        J2EEContainerPlugin plugin = getJ2EEContainerPlugin();
        try {
            if (plugin != null)
                plugin.checkDestroy();
        }
        catch (NO_PERMISSION ex) {
            Trc.ffdc(ex, CLASS, "destroy:1007");
            throw ex;
        }

        // A state-3 ORB whose shutdown stopped partway is not shut down again here. shutdown(true)
        // can be called while holding this monitor because Java monitors are reentrant.
        int s = getState();
        if (s == 1 || s == 2) {
            // not shut down yet, so shut down first
            shutdown(true);
        }

        // The check runs after shutdown, so the ORB is already shut down when this is thrown and
        // stays in state 4.
        if (servicing_an_invocation()) {
            throw new BAD_INV_ORDER( "ORB destroying while servicing a request" , 1330446339, CompletionStatus.COMPLETED_NO );
        }

        setState(5);
    }

    private boolean servicing_an_invocation() {
        return false;
    }

}
