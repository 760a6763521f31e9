package com.ibm.rmi.corba;

import com.ibm.CORBA.channel.IIOPChannelPlugin;
import com.ibm.CORBA.channel.giop.GIOPChannelPlugin;
import com.ibm.CORBA.channel.orb.ORBWorkQueueUsePolicy;
import com.ibm.CORBA.iiop.AsynchronousServantPlugin;
import com.ibm.CORBA.iiop.CDRInputStream;
import com.ibm.CORBA.iiop.CDROutputStream;
import com.ibm.CORBA.iiop.CodeSetComponentInfo;
import com.ibm.CORBA.iiop.DynamicStub;
import com.ibm.CORBA.iiop.IIOPOutputStream;
import com.ibm.CORBA.iiop.IOR;
import com.ibm.CORBA.iiop.J2EEContainerPlugin;
import com.ibm.CORBA.iiop.LSDPlugin;
import com.ibm.CORBA.iiop.ORBRasManager;
import com.ibm.CORBA.iiop.ObjectKey;
import com.ibm.CORBA.iiop.ObjectResolver;
import com.ibm.CORBA.iiop.ObjectURL;
import com.ibm.CORBA.iiop.PMIPlugin;
import com.ibm.CORBA.iiop.PartnerVersion;
import com.ibm.CORBA.iiop.Plugin;
import com.ibm.CORBA.iiop.Profile;
import com.ibm.CORBA.iiop.PropertyManager;
import com.ibm.CORBA.iiop.ServantObject;
import com.ibm.CORBA.iiop.ServerDelegate;
import com.ibm.CORBA.iiop.ServerSubcontract;
import com.ibm.CORBA.iiop.ServiceContext;
import com.ibm.CORBA.iiop.SubcontractInit;
import com.ibm.CORBA.iiop.SubcontractRegistry;
import com.ibm.CORBA.iiop.ThreadPool;
import com.ibm.CORBA.iiop.UserKey;
import com.ibm.CORBA.iiop.WLMPlugin;
import com.ibm.CORBA.ras.Trc;
import com.ibm.CORBA.transport.ReaderPool;
import com.ibm.CORBA.transport.Transport;
import com.ibm.org.omg.SendingContext.CodeBase_Tie;
import com.ibm.rmi.ClientGIOP;
import com.ibm.rmi.corba.DynamicAny.DynAnyFactoryImpl;
import com.ibm.rmi.iiop.BufferPool;
import com.ibm.rmi.iiop.CDRWriter;
import com.ibm.rmi.iiop.CodeSetMapping;
import com.ibm.rmi.iiop.ColocatedOutputStream;
import com.ibm.rmi.iiop.Connection;
import com.ibm.rmi.iiop.FragmentObserver;
import com.ibm.rmi.iiop.TransportManager;
import com.ibm.rmi.io.FVDCodeBaseImpl;
import com.ibm.rmi.pi.CodecFactoryImpl;
import com.ibm.rmi.pi.CurrentImpl;
import com.ibm.rmi.pi.InterceptorManager;
import com.ibm.rmi.poa.POACurrent;
import com.ibm.rmi.poa.POAImpl;
import com.ibm.rmi.ras.BufferedTrcLogger;
import com.ibm.rmi.ras.DefaultORBRasManager;
import com.ibm.rmi.ras.Utility;
import com.ibm.rmi.util.PartnerVersionUtil;
import com.ibm.rmi.util.SourcedProperties;
import com.ibm.rmi.util.Version;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_INV_ORDER;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.Context;
import org.omg.CORBA.ContextList;
import org.omg.CORBA.Current;
import org.omg.CORBA.Environment;
import org.omg.CORBA.ExceptionList;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.OBJ_ADAPTER;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.Request;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UnionMember;
import org.omg.CORBA.ValueMember;
import org.omg.CORBA.WrongTransaction;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ValueFactory;
import org.omg.PortableInterceptor.PolicyFactory;

/**
 * Abstract base ORB: parses the ORB properties, initializes plugins and
 * interceptors, and implements the common CORBA ORB operations.
 */
public abstract class ORB extends com.ibm.rmi.ORB
    implements TypeCodeFactory, GIOPVersionProvider
{
    private static final String CLASS = ORB.class.getName();

    public final static String LSD_PLUGIN = LSDPlugin.class.getName();

    public final static String PMI_PLUGIN = PMIPlugin.class.getName();

    /**
     * Service name for the "asynchronous servant" plugin.
     */
    public final static String ASYNCH_PLUGIN = AsynchronousServantPlugin.class.getName();

    public final static String WLM_PLUGIN = WLMPlugin.class.getName();

    public final static String J2EE_CONTAINER_PLUGIN = J2EEContainerPlugin.class.getName();

    private static final String THREADPOOL_PLUGIN  = ThreadPool.class.getName();
    private static final String TRANSPORT_PLUGIN   = Transport.class.getName();
    private static final String READERPOOL_PLUGIN  = ReaderPool.class.getName();
    private static final String IIOPCHANNEL_PLUGIN = IIOPChannelPlugin.class.getName();
    private static final String GIOPCHANNEL_PLUGIN = GIOPChannelPlugin.class.getName();

   /**
    * The following plugins are initialized before the plugins
    * identified by the @see ORB#SECOND_PREREQ_PLUGINS array.
    */
   private final static String[] FIRST_PREREQ_PLUGINS = new String[] {
        PMI_PLUGIN,
        PropertyManager.class.getName(),
        ASYNCH_PLUGIN};

   /**
    * The following plugins will be initialized second.
    */
   private final static String[] SECOND_PREREQ_PLUGINS = new String[] {
        SubcontractInit.class.getName()};

    /**
     * The requests sent by send_multiple_requests_deferred
     * and processed with poll_next_response and get_next_response
     */
    private Vector _dynamicRequests = new Vector();
    SynchVariable _svResponseReceived = new SynchVariable();

    protected String   ORBInitialHost = null;
    protected int      ORBInitialPort;
    protected String   ORBServerHost = null;
    protected int      ORBServerPort = 0;
    protected String   appletHost = null;
    protected java.net.URL appletCodeBase = null;
    protected int      charEncoding = 65537;
    protected int      wcharEncoding = 65792;
    protected int      wcharDefault = 0;

    private int serverId = -1;
    private String orbId = null;
    private boolean noProprietaryActivation = false;
    protected String[] arguments = null;
    protected Properties initProps = null;
    protected Applet initApplet   = null;
    protected int      bufferSize = 2048;
    protected int      fragmentSize = CDRWriter.getDefaultBufferSize(); // out buffer
    protected int      largeDataBufferSize = fragmentSize; // large out buffer
    protected int      outputBufferListSize = 100;
    protected int      outputLargeDataBufferListSize = 20;
    protected boolean  useLocateRequest = false;
    protected int      queueDepth = 0;
    protected int      proxyStubs = 0; // defaults to not-in-use
    private boolean    alwaysUseOMG4796 = false;
    private boolean    useOMG5689 = true;

    // allow a user interrupt to take place.
    private boolean    allowUserInterrupt = false;

    // support GIOP 1.0 WChar messages. Note that this flag is
    // controlled by com.ibm.CORBA.DisableOMG3681
    private boolean    enableWCharSend = false;
    private boolean    enableWCharReceive = false;

    /* Use the Harmony class library */
    private boolean    useHarmonyClassLibrary = false;

    protected PluginRegistry pluginRegistry;
    protected SubcontractRegistry subcontractRegistry;
    protected InterceptorManager interceptorManager;

    protected ObjectResolver objectResolver = null;
    static final int defaultInitialServicesPort = 2809;
    protected boolean debug = false;
    protected boolean isRunningInApplet = false;
    protected Object shutdownObj = new Object();
    protected  InitialReferenceClient initialReferenceClient;

    private static ConcurrentHashMap typeCodeMap = new ConcurrentHashMap();
    private String savedId = null;
    private TypeCodeImpl savedCode = null;

    protected Hashtable valueFactoryCache = new Hashtable();

    private int tpMaxSize = Integer.MAX_VALUE;
    private int tpMinSize = 1;
    private int tpTimeOut = -1;
    private boolean tpIsGrowable = false;

    private int requestRetriesCount = 1;
    private int requestRetriesDelay = 0;
    private int requestTimeout = 0;
    private int locateRequestTimeout = 0;
    private int fragmentTimeout = 300;
    private int connectTimeout = 0;
    private boolean clientCallback = false;
    private boolean noLocalInterceptors = false;
    private boolean cbSupported = true;
    private boolean usingDefaultLocalHost = true;
    private boolean usingDefaultListenerPort = true;
    private boolean codebaseURLEnabled = false;
    private boolean noLocalCopies = false;
    private boolean serverKeepAlive = false;
    private boolean alwaysSendConnectionContexts = false;
    private static HashMap sendConnectionContextsMap = null;

    static {
        // Maps values of the deprecated sendCodeSetContext property onto SendConnectionContexts values.
        sendConnectionContextsMap = new HashMap();
        // Only "true" and "false" are translated. HashMap lookup is case-sensitive, so "TRUE" is
        // treated as invalid.
        sendConnectionContextsMap.put("true", "always");
        sendConnectionContextsMap.put("false", "once");
    }

    private int connectionMultiplicity = 1;
    private int highWaterMark = 240;
    private int lowWaterMark = 100;

    private PMIPlugin pmiServer;
    private LSDPlugin lsdPlugin;
    private WLMPlugin fWLMPlugin;
    private J2EEContainerPlugin j2EEPlugin;
    private AsynchronousServantPlugin asynchPlugin;


    private boolean checkedPMIPlugin = false;
    private boolean checkedLSDPlugin = false;
    private boolean checkedWLMPlugin = false;
    private boolean checkedJ2EEPlugin = false;
    private boolean checkedAsynchPlugin = false;

    private BufferPool bufferPool;
    private BufferPool largeDataBufferPool;

    private short addressingDisposition = 0;

    protected ObjectImpl servantOld = null;
    protected ObjectImpl servantNew = null;
    private DisconnectedDelegate disconnectedDelegate = null;

    private boolean isSINOClient = true;
    private byte maxGIOPMinor = 2;

    private short extendedVersionId = -1;
    private ServiceContext partnerVersionCtx = null;

    private final TransportPolicy transportPolicy = new TransportPolicy();

    private ORBWorkQueueUsePolicy workQueueUsePolicy = ORBWorkQueueUsePolicy.ALWAYS;

    /******************************************
     * Trace buffer to hold Trc messages written out before a custom RAS manager
     * is loaded. Once installed, the RAS manager will set up a new logger which
     * the trace messages from the buffer will be sent to.
     ******************************************/
    private static BufferedTrcLogger traceBuffer = null;

    private CodeSetComponentInfo nativeCodeset = null;

    /**
     * The root POA for this ORB
     */
    private POAImpl rootPOA;

    /**
     * Initialize the ORBRas only once.
     */
    private static Boolean ORBRasInitialized = new Boolean(false);

    /** The ORB property list.
      */
    protected Properties propList;

    /** Maps each property name to the PropertyManager that handles it.
      */
    protected Map propManagers;

    /** Manager for the built-in ORB properties.
      */
    protected BuiltinPropertyManager orbPropMgr;

    /**
     * Constructor.
     */
    protected ORB() {
        // The casts require concrete subclasses to be com.ibm.CORBA.iiop.ORB instances.
        // pluginRegistry, propManagers and interceptorManager stay null until set_parameters runs.
        initialReferenceClient = new InitialReferenceClient(this);
        subcontractRegistry = new com.ibm.rmi.SubcontractRegistry((com.ibm.CORBA.iiop.ORB)this);
    }

    /**
     * Get the plugin registry.
     * @return Returns the plugin registry.
     */
    public PluginRegistry pluginRegistry()
    {
        return this.pluginRegistry;
    }

    public com.ibm.CORBA.iiop.InterceptorManager getInterceptorManager()
    {
        checkState(false);
        return this.interceptorManager;
    }

    /**
     * Returns the interceptorManager. Note: This is a dangerous method as it skips the
     * state check in checkState() call.
     */
    public com.ibm.CORBA.iiop.InterceptorManager getInterceptorManagerWithoutStateCheck() {
        return this.interceptorManager;
    }


    public DisconnectedDelegate getDisconnectedDelegate()
    {
        if ( null==disconnectedDelegate )
           disconnectedDelegate = new DisconnectedDelegate();
        return disconnectedDelegate;
    }

    /******************************************
     * Initialize all plugins in the array of names.
     ******************************************/
    private void initializePrereqPlugins(String []names)
    {
        for (int i = 0; i < names.length; i++)
        {
            pluginRegistry.initPlugin(names[i]);
        }
    }

    /******************************************
     * Initialize the thread pool plugin and sets it into the ORB.
     ******************************************/
    private void initializeThreadPoolPlugin()
    {
        pluginRegistry.initPlugin(ORB.THREADPOOL_PLUGIN);
        // setThreadPool rejects null, so the thread pool plugin must yield an instance here.
        this.setThreadPool( (ThreadPool)pluginRegistry.getInstance(ORB.THREADPOOL_PLUGIN) );
    }

    /******************************************
     * Determines whether the work queue will be used. This is always
     * true unless the work queue use policy is NEVER.
     *
     * @return boolean True if the workqueue will be used.
     ******************************************/
    public boolean useWorkQueue() {
        // In pluggable mode the policy is never replaced, so this stays true.
        return this.workQueueUsePolicy != ORBWorkQueueUsePolicy.NEVER;
    }

    /******************************************
     * Initialize the prerequisite plugins.
     ******************************************/
    private void initializePrereqPlugins()
    {
        // Initialize the PMI plugin as well as the property manager and the
        // ASYNCH_PLUGIN.
        this.initializePrereqPlugins(FIRST_PREREQ_PLUGINS);

        // Initializing the second batch of prereq plugins.
        this.initializePrereqPlugins(SECOND_PREREQ_PLUGINS);
        // Default subcontracts are registered only after SubcontractInit, from
        // SECOND_PREREQ_PLUGINS, has been initialized.
        this.getSubcontractRegistry().registerDefaultSubcontracts();

        // The bootstrap server is only created when subcontract 0 is exactly ServerDelegate; a
        // subclass registered in its place skips this.
        if (this.getSubcontractRegistry().getServerSubcontract(0).getClass() == ServerDelegate.class) {
            // if we used the base subcontract, do a create for the bootstrap server.
            ((com.ibm.CORBA.iiop.ORB)this).createBootstrapServer(null);
        }

        if (this.useCFW()) {
            pluginRegistry.initPlugin(ORB.GIOPCHANNEL_PLUGIN);
            pluginRegistry.initPlugin(ORB.IIOPCHANNEL_PLUGIN);

            // The work queue use policy comes from the channel plugin just initialized.
            this.workQueueUsePolicy = ((IIOPChannelPlugin)this.getPlugin(ORB.IIOPCHANNEL_PLUGIN)).getOrbWorkQueueUsePolicy();

            // With the NEVER policy no thread pool plugin is initialized, so getThreadPool throws
            // NullPointerException in CFW mode.
            if (useWorkQueue()) {
                this.initializeThreadPoolPlugin();
            }

            this.setTransportMode();
        } else {
            // In pluggable mode the work queue policy is never read from a channel and stays
            // ALWAYS. The thread pool and reader pool are set before the transport plugin is
            // initialized, with setTransportMode in between.
            this.initializeThreadPoolPlugin();
            pluginRegistry.initPlugin(ORB.READERPOOL_PLUGIN);
            this.setReaderPool( (ReaderPool)pluginRegistry.getInstance(ORB.READERPOOL_PLUGIN) );
            this.setTransportMode();
            pluginRegistry.initPlugin(ORB.TRANSPORT_PLUGIN);
            this.setTransport( (Transport)pluginRegistry.getInstance(ORB.TRANSPORT_PLUGIN) );
        }

        Trc.info(this.pluginRegistry, CLASS, "initializePrereqPlugins:603");
    }

    /******************************************
     * Initialize all the plugins.
     ******************************************/
    private void initializePlugins()
    {
        this.pluginRegistry.initPlugins();

        Trc.info(this.pluginRegistry, CLASS, "initializePlugins:612");
    }

    /**
     * Initialize the interceptors.
     */
    protected void initializeInterceptors(List interceptors) {
        Trc.begin(CLASS, "initializeInterceptors:621");

        CodecFactoryImpl codecImpl = new CodecFactoryImpl(this);
        CurrentImpl piCurrent = new CurrentImpl(this);

        try {
            // CodecFactory and PICurrent are registered before any ORB initializer runs, so they
            // exist when the initializers are called.
            register_initial_reference("CodecFactory", codecImpl);
            register_initial_reference("PICurrent", piCurrent);
        } catch(InvalidName ex) {
            Trc.ffdc(ex, CLASS, "initializeInterceptors:631");

            throw new INTERNAL("initializeInterceptors:" + ex.toString(),
                               1229125016,
                               CompletionStatus.COMPLETED_NO);
        }

        // runPostInit receives the result of runPreInit, and initComplete comes last, with the
        // PICurrent registered above.
        InterceptorManager im = (InterceptorManager) this.getInterceptorManager();

        // Run pre_init and then post_init on the registered ORBInitializers.
        im.runPostInit(im.runPreInit(interceptors));

        // Complete the initialization with the PICurrent.
        im.initComplete(piCurrent);

        Trc.complete(CLASS, "initializeInterceptors:649");
    }

    private void initializeDynAnyFactory() {
        Trc.begin(CLASS, "initializeDynAnyFactory:659");

        try {
            register_initial_reference( "DynAnyFactory",
                                        new DynAnyFactoryImpl(this));
        } catch(Exception ex) {
            Trc.ffdc(ex, CLASS, "initializeDynAnyFactory:666");

            throw new INTERNAL("initializeDynAnyFactory:" + ex.toString(),
                               1229125016,
                               CompletionStatus.COMPLETED_NO);
        }

        Trc.complete(CLASS, "initializeDynAnyFactory:672");
    }

    private synchronized void initializePOA() {
        Trc.begin1(Trc.clz(rootPOA), CLASS, "initializePOA:681");

        // Checked under the method lock, so concurrent callers create and register only one root
        // POA.
        if(rootPOA == null) {
            try {
                register_initial_reference( "POACurrent",
                                            new POACurrent());
                // Requires this ORB to be a com.ibm.rmi.iiop.ORB. POACurrent is registered before
                // the root POA is created.
                rootPOA = POAImpl.createRootPOA( (com.ibm.rmi.iiop.ORB)this);
                register_initial_reference( "RootPOA",
                                            rootPOA);
            } catch(Exception ex) {
                Trc.ffdc(ex, CLASS, "initializePOA:692");

                throw new INTERNAL("initializePOA:" + ex.toString(),
                                   1229125016,
                                   CompletionStatus.COMPLETED_NO);
            }
        }

        Trc.complete(Trc.clz(rootPOA), CLASS, "initializePOA:698");
    }

    //-----------------------------------------------------------------------//
    // Initialize ORBRasManager
    //-----------------------------------------------------------------------//
    private static void initializeORBRas( String orbRasmClass, boolean runningInApplet)
    {
        // Runs at most once per JVM. ORBRasInitialized is static, so later ORBs keep the RAS
        // manager and loggers installed by the first one.
        synchronized( ORBRasInitialized )
        {
            if (ORBRasInitialized.booleanValue() == true) return;
            // A null or empty class name, or one that cannot be loaded and instantiated, falls
            // back to DefaultORBRasManager; a load failure is only printed to stderr.
            boolean useDef = (orbRasmClass==null||orbRasmClass.equals(""));
            ORBRasManager rasm = null;
            if (!useDef)
            {
                try
                {
                    rasm = (ORBRasManager)Util.loadClass( orbRasmClass
                                                        , null, null).newInstance();
                }
                catch (Exception  e)
                {
                    useDef = true;
                    System.err.println("Could not start RAS Manager " + orbRasmClass );
                    e.printStackTrace();
                }
            }
            if (useDef)
            {
                rasm = new DefaultORBRasManager();
            }

            // Save buffered trace... may enable trace as side effect...
            // ...then we'll want to re-set log to false
            if (Trc.logger() instanceof BufferedTrcLogger)
                traceBuffer = (BufferedTrcLogger)Trc.logger();
            Trc.logger().setLogging(false);

            Trc.msgLogger( rasm.createOrbMsgLogger("IBM", "JDK", "ORB", "ORBRas"));
            Trc.logger( rasm.createOrbTrcLogger("IBM", "JDK", "ORB", "ORBRas"));
            Trc.inApplet( runningInApplet);

            ORBRasInitialized = Boolean.TRUE;
        }
    }

    /**
     * Get the server id.
     * @return Returns the server ID, -1 if it was not specified.
     */
    protected int getServerId()
    {
        return this.serverId;
    }

    /**
     * Get the ORB ID.
     * This will return null if it was not specified.
     * Otherwise it returns the specified value.
     * @return Returns the orb ID or null.
     */
    protected String getORBId()
    {
        return this.orbId;
    }

    /**
     * Gets the ORB sys property by calling the corresponding PropertyManager
     * instance's getProperty.
     *
     * @param key The property name specifying the property.
     * @return The value of the specified property.
     */
    protected String getProperty(String key)
    {
        String value = null;
        if (key != null && propManagers.containsKey(key))
        {
            value = ((PropertyManager)propManagers.get(key)).getProperty(key);
        }
        return value;
    }

    /**
     * Sets the ORB sys property by calling the corresponding PropertyManager
     * instance's setProperty.
     *
     * @param key The prop name specifying the property.
     * @param value The value of the specified property.
     * @return true  if the specified property could be set successfully.
     *         false if the specified property could not be set.
     */
    public boolean setProperty(String key, String value)
    {
        boolean succ = false;
        if (key != null && propManagers.containsKey(key))
        {
            succ = ((PropertyManager)propManagers.get(key)).setProperty(key,value);
        }
        return succ;
    }

    /**
     * Get the host where CORBA ServerIndirectionServices are located.
     * This will be localhost if the bootstrap client
     * is running inside an application or the Applet's host if running
     * inside an applet. This can be reset by setting the
     * com.ibm.CORBA.BootstrapHost property.
     * @return Returns the ORBBootstrapHost.
     */
    protected String getBootstrapHost()
    {
        return ORBInitialHost;
    }
    /**
     * Get the host where this ORB and its services are located.
     * This can be reset by setting the
     * com.ibm.CORBA.LocalHost property.
     * @return Returns the ORBServerHost.
     */
    protected String getLocalHost()
    {
        return ORBServerHost;
    }
    /**
     * Get the local host that was set explicitly by the user.
     * @return Returns the ORBServerHost, or null if the default is in use.
     */
    public String getUserSpecifiedLocalHost()
    {
        return usingDefaultLocalHost ? null : ORBServerHost;
    }
    /**
     * Get the port on the host where CORBA ServerIndirectionServices are located.
     * This can be reset by setting the com.ibm.CORBA.BootstrapPort property.
     * The default is 2809.
     * @return Returns the ORBBootstrapPort.
     */
    protected int getBootstrapPort()
    {
        return ORBInitialPort;
    }

    /**
     * Get the URL for the Initial service References.
     * @return Returns the URL of the initial services.
     */
    protected URL getInitialReferencesURL()
    {
        return this.initialReferenceClient.getServicesURL();
    }

    /**
     * Get the port where this ORB and its services are located.
     * This can be reset by setting the com.ibm.CORBA.ListenerPort property.
     * @return Returns the ORBServerPort.
     */
    public synchronized int getListenerPort()
    {
        return ORBServerPort;
    }

    /**
     * The current ORB threadPool plugin
     */
    private ThreadPool fThreadPool = null;
    private Boolean fThreadPoolKey = new Boolean(true);

    /**
     * Returns Thread Pool from this ORB
     */
    public ThreadPool getThreadPool()
    {
        if (fThreadPool == null)
        {
            String msg = Utility.getMessage("ORB.NullgetThreadPool");
            Trc.fail(msg, " useWorkQueue=", Trc.str(useWorkQueue()), CLASS, "getThreadPool:898");
            throw new NullPointerException(msg);
        }
        else
        {
            synchronized(fThreadPoolKey)
            {
                return fThreadPool;
            }
        }
    }

    /**
     * Sets Thread pool for this ORB.  This does NOT do a defensive
     * copy of the specified object, so the caller is still responsible
     * for accessing/modifying the object in a thread-safe manner.
     * @param clz Thread pool plugin
     */
    protected void setThreadPool (ThreadPool clz)
    {
        if (clz == null)
        {
            String msg = Utility.getMessage("ORB.NullsetThreadPool");
            Trc.fail(msg, CLASS, "setThreadPool:917");
            throw new NullPointerException(msg);
        }
        else
        {
            synchronized(fThreadPoolKey)
            {
                Trc.info("Setting ThreadPool plugin=", (Object)clz, CLASS, "setThreadPool:921");

                // shutdown existing threadpool
                if((clz != fThreadPool) && (fThreadPool != null))
                    fThreadPool.cleanup();

                // The previous pool was cleaned up just above only if a different instance
                // replaces it; setting the same pool again leaves it running.
                fThreadPool = clz;
            }
        }
        return;
    }

   /**
    * The current ORB reader pool plugin
    */
    private ReaderPool fReaderPool = null;
    private Boolean fReaderPoolKey = new Boolean(true);


   /**
    * Returns ReaderPool from this ORB
    */
    public ReaderPool getReaderPool()
    {
       if (fReaderPool == null)
       {
          String msg = Utility.getMessage("ORB.NullgetReaderPool");
          Trc.fail(msg, CLASS, "getReaderPool:951");
          throw new NullPointerException(msg);
       }
       else
       {
          synchronized(fReaderPoolKey)
          {    return fReaderPool; }
       }
    }

   /**
    * Sets ReaderPool for this ORB.  This does NOT do a defensive
    * copy of the specified object, so the caller is still responsible
    * for accessing/modifying the object in a thread-safe manner.
    * @param clz ReaderPool plugin
    */
    private void setReaderPool (ReaderPool clz)
    {
       if (clz == null)
       {
          String msg = Utility.getMessage("ORB.NullsetReaderPool");
          Trc.fail(msg, CLASS, "setReaderPool:969");
          throw new NullPointerException(msg);
       }
       else
       {
          synchronized(fReaderPoolKey)
          {
             Trc.info(  "Setting reader pool plugin = ",
                        (Object)clz,
                        CLASS,
                        "setReaderPool:973");
             fReaderPool = clz;
          }
       }
       return;
    }

   /**
    * Lock used when setting the transport plugin
    */
    private Boolean fTransportKey = new Boolean(true);

    private static final int MAX_REQUEST_TIMEOUT = 2147483;
    private static final int MAX_LOCATE_REQUEST_TIMEOUT = 2147483;
    private static final int MAX_FRAGMENT_TIMEOUT = 600;
    private static final int MAX_CONNECT_TIMEOUT = 300;

   /**
    * Sets Transport for this ORB.  This does NOT do a defensive
    * copy of the specified object, so the caller is still responsible
    * for accessing/modifying the object in a thread-safe manner.
    * @param clz Transport plugin
    */
    protected void setTransport (Transport clz)
    {
       if (clz == null)
       {
          String msg = Utility.getMessage("ORB.NullsetTransport");
          Trc.fail(msg, CLASS, "setTransport:1001");
          throw new NullPointerException(msg);
       }
       else
       {
          synchronized(fTransportKey)
          {
             Trc.info(  "Setting Transport plugin = ",
                        (Object)clz,
                        CLASS,
                        "setTransport:1006");
             ((TransportManager)getTransport()).setTransport(clz);
          }
       }
    }

    public boolean useCFW() {
       return this.transportPolicy.getMode() == TransportPolicy.CFW;
    }

    /**
     * Gets or initialises the WLM plugin instance.
     *
     * @return WLMPlugin - the WLMPlugin instance
     * @exception BAD_INV_ORDER if ORB not initialized
     * @exception OBJECT_NOT_EXIST if ORB destroyed
     */
    public WLMPlugin getWLMPlugin() {
        // Until the plugin is found, the registry is queried on each call while the ORB is still
        // ACTIVE. Once the plugin is found, or the state is past ACTIVE, the result is cached for
        // good, even when it is null. The other plugin getters follow the same rule.
        if (checkedWLMPlugin) {
            return this.fWLMPlugin;
        }

        // checkState(true) lets this run on an INACTIVE ORB, but it still throws when the ORB is
        // NOTREADY or DESTROYED.
        int orbState = checkState(true);

        if (pluginRegistry != null) {
            fWLMPlugin = (WLMPlugin)pluginRegistry.getInstance(WLM_PLUGIN);
        }

        if (fWLMPlugin != null || orbState > ORB.ACTIVE) {
            // stop checking once the plugin is found or the ORB
            // has finished initializing.
            checkedWLMPlugin = true;
        }

        return fWLMPlugin;
    }


    /**
     * Get an ORBs ObjectResolver.
     */
    protected ObjectResolver getObjectResolver()
    {
        return objectResolver;
    }

   /**
    * Register an object with the ORB, creating its object reference.
    * @param obj is the object we are registering with the ORB
    */
    public void register(org.omg.CORBA.Object obj, Profile profile) {
        Trc.begin1(obj.getClass().getName(), CLASS, "register:1089");

        // In this class objectResolver is only assigned from the com.ibm.CORBA.ObjectResolver
        // entry of the ORB.init properties in the application path; without it every register call
        // fails.
        if (objectResolver == null) {
            String msgkey = "ORB.noObjectResolver" ;
            Trc.warn(Utility.getMessage(msgkey), CLASS, "register:1092");
            throw new OBJ_ADAPTER("error registering - objectResolver is null",
                                  1229126548,
                                  CompletionStatus.COMPLETED_NO);
        }
        try
        {
            SubcontractRegistry scr = getSubcontractRegistry();
            // register always uses server subcontract 1, unlike connect, which uses 0.
            ServerSubcontract serverSC = scr.getServerSubcontract(1);
            serverSC.createObjref(null, obj, profile);
        }
        catch (Exception e)
        {   // getServerSubcontract() had a problem
            Trc.ffdc(e, CLASS, "register:1104");
            throw new OBJ_ADAPTER("ORB_CONNECT_ERROR (1):" + e.toString(),
                                  1229126539,
                                  CompletionStatus.COMPLETED_NO);
        }

        Trc.complete("File read successfully", CLASS, "register:1111");
    }

    public void register(org.omg.CORBA.Object anObj, byte[] objKey, Profile profile)
    {
        register(anObj, new UserKeyImpl(objKey), profile);
    }

    public void register(org.omg.CORBA.Object anObj, UserKey objKey, Profile profile)
    {
        Trc.begin1(anObj.getClass().getName(), CLASS, "register:1137");

        if (objectResolver == null)
        {
            String msgkey = "ORB.noObjectResolver" ;
            Trc.warn(Utility.getMessage(msgkey), CLASS, "register:1140");
            throw new OBJ_ADAPTER("error registering - objectResolver is null",
                                  1229126549,
                                  CompletionStatus.COMPLETED_NO);
        }
        try
        {
            SubcontractRegistry scr = getSubcontractRegistry();
            ServerSubcontract serverSC = scr.getServerSubcontract(1);
            serverSC.createObjref(objKey, anObj, profile);
        }
        catch (Exception e)
        {   // getServerSubcontract() had a problem
            Trc.ffdc(e, CLASS, "register:1153");
            throw new OBJ_ADAPTER("ORB_CONNECT_ERROR (2) - register() couldn't get Server Subcontract:"
                                  + e.toString(),
                                  1229126540,
                                  CompletionStatus.COMPLETED_NO);
        }

        Trc.complete(CLASS, "register:1160");
    }

   /**
    * Unregister an object.  This is an alias for disconnect().
    * @param obj is the object we are unregistering from the ORB
    */
    public void unregister (org.omg.CORBA.Object obj)
    {
        try
        {
            // Any failure of disconnect, including its OBJ_ADAPTER or a BAD_INV_ORDER from the
            // state check, is rewrapped as a new OBJ_ADAPTER.
            disconnect(obj);
        }
        catch(Exception e)
        {
            Trc.ffdc(e, CLASS, "unregister:1176");
            throw new org.omg.CORBA.OBJ_ADAPTER(
                        "ORB_CONNECT_ERROR (3) - unregister() - disconnect call:" + e.toString(),
                        1229126541,
                        CompletionStatus.COMPLETED_MAYBE);
        }
    }

    @Override
    protected void set_parameters(Applet app, Properties props)
    {
        // Must be set before orbParameters, since readProperties and parseProperties branch on it.
        this.isRunningInApplet = true;
        this.initApplet = app;
        this.initProps = props;

        // avoid NPE when no applet is given
        if (this.initApplet != null)
        {
            this.appletHost = this.initApplet.getCodeBase().getHost();
            this.appletCodeBase = this.initApplet.getCodeBase();
        }

        this.orbParameters(null, app, props);
    }

    @Override
    protected void set_parameters(String[] args, Properties props)
    {
        String m = "set_parameters";
        this.isRunningInApplet = false;
        this.arguments = args;
        this.initProps = props;

        if (this.initProps != null)
            this.objectResolver = (ObjectResolver)initProps.get("com.ibm.CORBA.ObjectResolver");

        this.orbParameters(args, null, props);

        // A ListenerPort, or a port from ORBListenEndpoints, starts the transports right after
        // initialization. With a system-assigned port they are not started here.
        if (!this.usingDefaultListenerPort) {
            this.getTransport().initTransports();
        }

    }

    /******************************************
     * This is the main ORB initialization method. This method initializes
     * the ORB using the properties files, command line arguments, applet
     * parameters, or passed in properties.
     *
     * @param args passed in command line arguments.
     * @param app passed in applet.
     * @param props passed in Properties object.
     ******************************************/
    private void orbParameters(String[] args, Applet app, Properties props)
    {
        // Set ORB state to active.
        this.setState(ORB.ACTIVE);

        // The state was set to ACTIVE just above so that checkState calls made during
        // initialization, such as getInterceptorManager and getPlugin, do not throw BAD_INV_ORDER.
        // The plugin getters also keep re-querying the registry while the state is ACTIVE.
        this.pluginRegistry = new PluginRegistry((com.ibm.CORBA.iiop.ORB)this);

        // Create the InterceptorManager prior to initializing plugins.
        this.interceptorManager = new InterceptorManager(this);

        // The user and system specified interceptors and plugins to initialize.
        List interceptors = new ArrayList();
        List plugins = new ArrayList();

        this.propManagers = new HashMap();
        this.orbPropMgr = new BuiltinPropertyManager(this);

        // Instantiate the ORB property.
        this.propList = this.orbPropMgr.getProperties();

        // Plugin and interceptor class names are read straight from the two property files, the
        // system properties and the ORB.init properties, not from propList. Command line arguments
        // and applet parameters are never consulted for them.
        this.extractPlugins(interceptors, plugins,
                            ORB.getSysProps(),
                            props);

        // Must run before the buffer pools are created below, since fragmentSize,
        // largeDataBufferSize and both pool capacities are set here.
        parseProperties(this.propList);

        // A fragment size of 0, or one equal to the CDRWriter default, leaves bufferPool null, so
        // getBufferPool can return null.
        if (fragmentSize > 0 && fragmentSize != CDRWriter.getDefaultBufferSize())
            bufferPool = new BufferPool("fragBufferPool", fragmentSize, outputBufferListSize);

        // The lower bound parsed for LargeDataBufferSize is the CDRWriter default, so this pool is
        // only built for a size above that default.
        if (largeDataBufferSize > 0 && largeDataBufferSize != CDRWriter.getDefaultBufferSize()) {
            Trc.info("Creating a pool of ", Trc.str(largeDataBufferSize), "-byte buffers. The " +
                     "capacity of the pool is ", Trc.str(outputLargeDataBufferListSize), CLASS,
                     "orbParameters:1315");

            largeDataBufferPool =
                    new BufferPool("LargeDataBufferPool", largeDataBufferSize, outputLargeDataBufferListSize);
        }

        // Create plugin instances
        this.instantiatePlugins(plugins);

        // Must follow instantiatePlugins, because it inspects the instantiated but not yet
        // initialized transport and channel plugins. It must also precede initializePrereqPlugins,
        // which branches on useCFW.
        decideTransportMode();

        this.initializePrereqPlugins();

        this.initialReferenceClient.setDefaultRefs(args);
        this.initialReferenceClient.setDefaultRefsFromProperties(props);

        this.initializeDynAnyFactory();

        // Set up the interceptors
        this.initializeInterceptors(interceptors);

        // Initialize all of the plugins.
        this.initializePlugins();

        // Must be last in this method.
        this.setState(ORB.INITIALIZED);
    }

    /******************************************
     * Determines whether to use the new channel framework or the old transports
     * or whether to try and dynamically determine which to use.
     *
     ******************************************/
    private void decideTransportMode() {

        // getUnloadedInstanceList returns null when no plugin of that kind was named, and that is
        // what the three flags below test.
        List transports    = this.pluginRegistry.getUnloadedInstanceList(ORB.TRANSPORT_PLUGIN);
        List iiopChannels  = this.pluginRegistry.getUnloadedInstanceList(ORB.IIOPCHANNEL_PLUGIN);
        List giopChannels  = this.pluginRegistry.getUnloadedInstanceList(ORB.GIOPCHANNEL_PLUGIN);

        boolean isTransport = transports != null;
        boolean isIiopChannel = iiopChannels != null;
        boolean isGiopChannel = giopChannels != null;

        if (isTransport) {

            if (!isIiopChannel && !isGiopChannel) {
                // Plugin initialization dictates mode.
                this.transportPolicy.setMode(TransportPolicy.PLUGGABLE);
            }
            else {

                StringBuffer message = new StringBuffer("Plugin ");

                if(isIiopChannel) {
                    message.append(ORB.IIOPCHANNEL_PLUGIN);

                    if(isGiopChannel) {
                        // Worked example: with both channel plugins named, inserting 's' at index
                        // 6 turns "Plugin " into "Plugins ", to match the plural "are".
                        message.insert(6, 's').append(" and ").append(ORB.GIOPCHANNEL_PLUGIN);
                        message.append(" are ");
                    } else {
                        message.append(" is ");
                    }
                } else {
                    message.append(ORB.GIOPCHANNEL_PLUGIN).append(" is ");
                }

                message.append("not compatible with plugin ");
                message.append(ORB.TRANSPORT_PLUGIN);
                message.append(". Review the specified ORB properties ");
                message.append("to resolve this conflict.");
                String msg = message.toString();

                Trc.ffdc(msg, CLASS, "decideTransportMode:1386");
                throw new org.omg.CORBA.INTERNAL(msg, 1229125016,
                                                 CompletionStatus.COMPLETED_NO);
            }
        }
        else if (isIiopChannel || isGiopChannel) {
            // Channel plugins alone select CFW and override any com.ibm.CORBA.TransportMode value
            // parsed earlier. With no transport or channel plugin named, the parsed or default
            // mode stands.
            this.transportPolicy.setMode(TransportPolicy.CFW);
        }
        else {
            // No transport plugins specified; keep the current mode.
            this.transportPolicy.setMode(this.transportPolicy.getMode());
        }
    }


    /******************************************
     * Instantiate the plugins.
     *
     * @param plugins List of plugin class names
     ******************************************/
    private void instantiatePlugins(List plugins)
    {
        this.pluginRegistry.instantiatePlugins(plugins);

        Trc.info(this.pluginRegistry, CLASS, "instantiatePlugins:1408");
    }

    // No single-value ORB arguments are currently recognised.
    private boolean singleParam(String property) {
        return false;
    }

    /**
     * Parse the command line args.
     */
    private void loadSettingsFromArgs(Properties result, String[] args, String[] keys) {
        if (args == null) return;

        Properties argprops = new Properties();

        for (int i = 0; i < args.length; i++) {
            if (args[i] != null && args[i].startsWith("-ORB")) {
                // singleParam accepts nothing, so every -ORB argument takes the next argument as
                // its value. A trailing one with no value is dropped.
                if (singleParam(args[i])) {
                    argprops.put("org.omg.CORBA." + args[i].substring(1), args[i]);

                    // Also record the com.ibm.CORBA form of the argument.
                    argprops.put("com.ibm.CORBA." + args[i].substring(4), args[i]);
                }
                else if (i+1 < args.length && args[i+1] != null) {
                    // Worked example: "-ORBInitialPort 2809" stores org.omg.CORBA.ORBInitialPort
                    // and com.ibm.CORBA.InitialPort, both as "2809", and i++ then skips the value.
                    argprops.put("org.omg.CORBA." + args[i].substring(1), args[i+1]);

                    // Also record the com.ibm.CORBA form of the argument.
                    argprops.put("com.ibm.CORBA." + args[i].substring(4), args[i+1]);

                    i++;
                }
            }
        }

        // Only names listed in keys are copied into result.
        loadSettings(result, argprops, keys);
    }

    /**
     * Parse the applet params.
     */
    private void loadSettingsFromApplet(Properties result, Applet app,
                                        String[] keys, String[] filekeys) {
        if (app == null) return;

        Properties appletprops = new Properties();

        for (int i = 0; i < keys.length; i++) {
            String value = app.getParameter(keys[i]);

            if (value != null)
                appletprops.put(keys[i], value);
        }

        loadSettings(result, appletprops, keys);

        // Relative values of file properties are resolved against the applet's document base;
        // malformed ones keep the value as given.
        for (int i = 0; i < filekeys.length; i++) {
            String value = result.getProperty(filekeys[i]);

            if (value != null) {
                try {
                    java.net.URL file = new java.net.URL(app.getDocumentBase(), value);
                    result.put(filekeys[i], file.toExternalForm());
                } catch (MalformedURLException ex) {
                    // Just ignore badly specified file paths.
                }
            }
        }
    }

    /**
     * Utility method to read a system property inside a privileged block.
     * @param prop String value of property to get.
     */
    private static String getSystemProperty(final String prop) {
        return (String)
            AccessController.doPrivileged
            (new PrivilegedAction() {
                @Override
                public Object run() {
                    return System.getProperty(prop);
                }
            }
             );
    }


    /**
     * Utility to get the system properties inside a privileged block.
     */
    private static Properties getSysProps() {
        return (Properties)
            AccessController.doPrivileged
            (new PrivilegedAction() {
                @Override
                public Object run() {
                    return java.lang.System.getProperties();
                }
            }
             );
    }



    /**
     * Read properties from system props, cmd line args, and props file.
     * The property name keys are identified by an array of Strings.
     */
    protected Properties readProperties(PropertyManager pmgr,
                                      String []keys, String []filekeys) {
        Trc.begin1(pmgr == null ? null : pmgr.getClass().getName(), CLASS, "readProperties:1554");

        SourcedProperties result = new SourcedProperties();

        // An empty key list returns before the null check, so a null manager is accepted in that
        // case.
        if (keys == null || keys.length == 0) return result;

        if (pmgr == null)
        {
            throw new BAD_PARAM("PropertyManager is null", 1229124129,
                                CompletionStatus.COMPLETED_NO);
        }
        // A key already owned by another manager is handed over to pmgr, and the old manager is
        // told through override.
        for (int i = 0; i < keys.length; i++) {
            if (propManagers.containsKey(keys[i])) {
                ((PropertyManager)propManagers.get(keys[i])).override(keys[i], pmgr);
            }
            propManagers.put(keys[i], pmgr);
        }
        String property_file_name;
        String property_file_name2;

        property_file_name = System.getProperty("java.home") +
            File.separator + "lib" + File.separator + "orb.properties";
        property_file_name2 = System.getProperty("user.home") +
            File.separator + "orb.properties";
        // Read local property files if running from app instead of applet.
        if (!isRunningInApplet) {
            // Sources are applied in order, and later ones overwrite earlier ones: the java.home
            // lib file, the user.home file, system properties, ORB.init properties, then command
            // line arguments. Each setDefaultSource call labels the values that follow for trace.
            result.setDefaultSource("File: " + property_file_name);
            loadSettings(result, loadPropsFromFile(property_file_name), keys);

            result.setDefaultSource("File: " + property_file_name2);
            loadSettings(result, loadPropsFromFile(property_file_name2), keys);

            result.setDefaultSource("System properties");
            loadSettings(result, ORB.getSysProps(), keys);

            result.setDefaultSource("ORB.init");
            loadSettings(result, initProps, keys);

            result.setDefaultSource("Command line args");
            loadSettingsFromArgs(result, arguments, keys);
        }
        else {
            // In an applet, system properties and command line arguments are not read, applet
            // parameters come last, and the source labels are the bare file names.
            result.setDefaultSource(property_file_name);
            loadSettings(result, loadPropsFromFile(property_file_name), keys);

            result.setDefaultSource(property_file_name2);
            loadSettings(result, loadPropsFromFile(property_file_name2), keys);

            result.setDefaultSource("ORB.init");
            loadSettings(result, initProps, keys);

            result.setDefaultSource("Applet parameter");
            loadSettingsFromApplet(result, initApplet, keys, filekeys);
        }

        result.setDefaultSource(null);

        // Now trace the properties if trace is enabled.
        if (Trc.enabled() && this.orbPropMgr != null)
            this.orbPropMgr.traceProperties(result);

        // check for properties related to the WAS ORB
        checkForSupportedWASProperties(result);

        return result;
    }

    private Properties loadPropsFromFile(final String fileName) {
        return (Properties)
            AccessController.doPrivileged
                (new PrivilegedAction() {
                        @Override
                        public Object run() {
                            Trc.info("Looking for file: '", fileName, "'", CLASS, "loadPropsFromFile:1630");

                            Properties result = new Properties();
                            try {
                                File file = new File(fileName);
                                // A missing file yields empty properties. On a read error, any
                                // keys loaded before the failure are still returned.
                                if (!file.exists()) {
                                    Trc.info("File '", fileName, "' not found", CLASS, "loadPropsFromFile:1635");

                                    return result;
                                }

                                FileInputStream inStream = new FileInputStream(file);
                                try {
                                    result.load(inStream);
                                }
                                finally {
                                    inStream.close();
                                }

                                Trc.info("File '", fileName, "' read successfully", CLASS, "loadPropsFromFile:1647");

                            } catch (IOException ex) {
                                Trc.warn("File '", fileName, "' could not be read", CLASS, "loadPropsFromFile:1649");
                                Trc.ffdc(ex, CLASS, "loadPropsFromFile:1650");
                            }

                            return result;
                        }
                    }
                 );
    }


    private void loadSettings(Properties result, Properties props, String[] keys) {
        loadSettings(result, props, keys, null);
    }

    private void loadSettings(Properties result, Properties props, String[] keys, String filter_pkg) {
        if (props == null) return;

        // When filter_pkg is given it must match the whole key as a regular expression. A later
        // call overwrites values set by an earlier one.
        for (int k = 0; k < keys.length; k++) {
            // optional filtering of the keys by a regular expression
            if ((filter_pkg == null) || (keys[k].matches(filter_pkg))) {
                String value = props.getProperty(keys[k]);
                if (value != null) {
                    result.put(keys[k], value);
                }
            }
        }
    }


    // Ensure that each specified interceptor name appears only once.
    // The sources are read in order: the java.home lib properties file,
    // the user.home properties file, system properties, then ORB.init properties.
    private void extractPlugins(List interceptors, List plugins,
                                  Properties sysprops, Properties initprops )
    {
        String property_file_name;
        String property_file_name2;

        property_file_name = ORB.getSystemProperty("java.home") +
            File.separator + "lib" + File.separator + "orb.properties";
        property_file_name2 = ORB.getSystemProperty("user.home") +
            File.separator + "orb.properties";

        // Sources are read in the same order as in readProperties, so a later source can remove,
        // with "false", a name added by an earlier one.
        extractPlugins(interceptors, plugins, loadPropsFromFile(property_file_name));
        extractPlugins(interceptors, plugins, loadPropsFromFile(property_file_name2));

        extractPlugins(interceptors, plugins, sysprops);
        extractPlugins(interceptors, plugins, initprops);
    }


    private void extractPlugins( List interceptors, List plugins, Properties props) {
        if (props == null) return;

        Enumeration en = props.propertyNames();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();

            // Worked example: the key "org.omg.PortableInterceptor.ORBInitializerClass.a.B" with
            // any value other than "false" adds "a.B", while "false" in any case removes it. A key
            // that is only the prefix is ignored.
            if (key.startsWith(INIT_CLASS)) {
                String tmp = key.substring(INIT_CLASS.length());
                String val = (String) props.get(key);

                boolean not = true;
                if (val != null && val.equalsIgnoreCase("false")) not = false;

                if ( tmp.length() > 0) {
                    if ( not == false) {
                        try {
                            Trc.info("Disable interceptor: ", tmp, CLASS, "extractPlugins:1747");

                            interceptors.remove(tmp);
                        }
                        catch(IllegalArgumentException e)
                        {
                          Trc.info("interceptor: ", tmp,
                                   " not on list", CLASS, "extractPlugins:1753");
                        }
                    } else {
                        // Each name is kept once, in the order first seen; repeats are only warned
                        // about.
                        if (interceptors.contains(tmp)) {
                            Trc.warn("Already specified - skipping interceptor: ", tmp,
                                     CLASS, "extractPlugins:1756");
                        }
                        else {
                            Trc.info("Add interceptor: ", tmp, CLASS, "extractPlugins:1759");

                            interceptors.add(tmp);
                        }
                    }
                }
            } else if( key.startsWith(PLUG_CLASS) ) {
                String tmp = key.substring(PLUG_CLASS.length());
                String val = (String) props.get(key);

                boolean not = true;
                if (val != null && val.equalsIgnoreCase("false")) not = false;

                if( tmp.length() > 0) {
                    if( not == false) {
                        try {
                            Trc.info("Disable Plugin: ", tmp, CLASS, "extractPlugins:1776");

                            plugins.remove(tmp);
                        }
                        catch(IllegalArgumentException e)
                        {
                          Trc.info("Plugin ", tmp, " not on list", CLASS, "extractPlugins:1781");
                        }
                    } else {
                        if (plugins.contains(tmp)) {
                            Trc.warn("Already specified - skipping plugin: ", tmp,
                                     CLASS, "extractPlugins:1784");
                        }
                        else {
                            Trc.info("Add Plugin: ", tmp, CLASS, "extractPlugins:1787");

                            plugins.add(tmp);
                        }
                    }
                }
            }
        }
    }

    private static final String INIT_CLASS = "org.omg.PortableInterceptor.ORBInitializerClass.";
    private static final String PLUG_CLASS = "com.ibm.CORBA.ORBPluginClass.";

    /****************************************************
     * Check for a deprecated property and carry its value over
     * to the new property if the new one is not set.
     *
     * @param newKey
     * @param deprecKey
     ****************************************************/
    private void checkForDeprecatedProperty(SourcedProperties props, String newKey, String deprecKey) {
        checkForDeprecatedProperty(props, newKey, deprecKey, null);
    }

    /****************************************************
     * Check for a deprecated property and carry its value over
     * to the new property if the new one is not set.
     *
     * @param newKey
     * @param deprecKey
     * @param valueMap map to translate deprecated values into new format
     ****************************************************/
    private void checkForDeprecatedProperty(SourcedProperties props, String newKey, String deprecKey, HashMap valueMap) {
        String m="checkForDeprecatedProperty";
        String newVal = props.getProperty(newKey);
        String oldVal = props.getProperty(deprecKey);
        String mappedVal = null;
        if (valueMap != null) {
           mappedVal = (String) valueMap.get(oldVal);
        }

        // An empty new value counts as unset.
        if ((newVal == null) || (newVal.equals(""))) {
           // there is some ORB property value to consider

           if (oldVal != null) {
              String result = null;

              // Worked example with sendConnectionContextsMap: sendCodeSetContext=true and no
              // SendConnectionContexts sets the new key to "always", sourced as the latest source
              // plus "(com.ibm.CORBA.sendCodeSetContext: Deprecated)". A value missing from the
              // map, such as "yes", sets nothing and warns.
              if (valueMap != null) {
                 result = mappedVal;
              } else {
                 result = oldVal;
              }

              if (result == null) {
                 Trc.warn("Invalid value (", oldVal, ")" +
                          " given for deprecated property ", deprecKey,
                          ". The property will not be set.", CLASS, m + ":1840");
              } else {
                 BuiltinPropertyManager.setSourcedProperty(props, newKey, result,
                                                            BuiltinPropertyManager.getLatestSource(props) +
                                                            " (" +
                                                            deprecKey +
                                                            ": Deprecated)");
              }
           }
        } else if (oldVal != null) { // newerKey exists
           // When both keys are set the new key wins. A difference, compared with case ignored and
           // after mapping, is only traced.
           if (!newVal.equalsIgnoreCase((mappedVal == null) ? oldVal : mappedVal)) {
              // values differ
              orbPropMgr.tracePropertyError(deprecKey, oldVal, newVal,
                                            props.getSource(deprecKey),
                                            m + ":1856",
                                            "Deprecated property '" +
                                            deprecKey + "' clashes with " +
                                            "property '" + newKey + "' - " +
                                            "property ignored.");
           } // values differ
        }
    }

    private void checkForDeprecatedProperties(SourcedProperties props) {
        checkForDeprecatedProperty(props,
                                   "com.ibm.CORBA.BootstrapHost",
                                   "org.omg.CORBA.ORBInitialHost");
        checkForDeprecatedProperty(props,
                                   "com.ibm.CORBA.BootstrapPort",
                                   "org.omg.CORBA.ORBInitialPort");
        checkForDeprecatedProperty(props,
                                   "com.ibm.CORBA.InitialReferencesURL",
                                   "org.omg.CORBA.ORBInitialServices");

        checkForDeprecatedProperty(props,
                                   "com.ibm.CORBA.ListenerPort",
                                   "com.sun.CORBA.ORBServerPort");
        checkForDeprecatedProperty(props,
                                   "com.ibm.CORBA.LocalHost",
                                   "com.sun.CORBA.ORBServerHost");
        checkForDeprecatedProperty(props,
                                   "com.ibm.CORBA.SendConnectionContexts",
                                   "com.ibm.CORBA.sendCodeSetContext",
                                   sendConnectionContextsMap);
        checkForDeprecatedProperty(props,
                                   "org.omg.CORBA.ORBServerId",
                                   "com.ibm.CORBA.ServerId");
    }

    private void checkForUnimplementedProperty(Properties props, final String something)
    {
        // Called only when trace is enabled. It reports the property and does not change its
        // effect.
        if ( (props!=null) && (props.containsKey(something)))
            Trc.ffdc(new StringBuilder().append("PLEASE NOTE that '").append(something).
                            append("' is currently not implemented").
                            append(" and has no effect on ORB behaviour.").toString(),
                     CLASS, "checkForUnimplementedProperty:1912");
    }

    private void checkForUnimplementedProperties(Properties props)
    {
        checkForUnimplementedProperty(props, "org.omg.CORBA.ORBNoProprietaryActivation");
    }


    private void checkForSupportedWASProperties(SourcedProperties props) {
        // Parsed only when present, so an absent noLocalCopies is not traced with its default.
        if (props.containsKey("com.ibm.CORBA.iiop.noLocalCopies")) {
            noLocalCopies = parseBooleanProperty(noLocalCopies, "com.ibm.CORBA.iiop.noLocalCopies", props, "checkForSupportedWASProperties:1941");
        }
    }

    /****************************************************
     * Choose a default for the Bootstrap host.
     * @return a String containing the hostname or IP address
     * to try to get bootstrap references from.
     *
     ****************************************************/
    private String defaultBootstrapHost()
    {
       // In an applet the bootstrap host is the applet's code base host, which stays null if no
       // applet was given.
       if( isRunningInApplet ) {
          return appletHost;
       }
       // Otherwise use the local host's address
       return defaultLocalHost();
    }

    // default initial services port
    private static final int defaultInitialPort = 2809;

    /****************************************************
     * Choose a default for the Bootstrap naming port.
     * @return an int representing the port number
     * to try to get bootstrap references from.
     *
     ****************************************************/
    private int defaultBootstrapPort()
    {
        return defaultInitialPort;
    }

    /***************************************************
     * Get the default ServerHost.
     */
    private String defaultLocalHost()
    {
        String localhost = null;
        try
        {
            // A failed lookup is fatal to initialization and is thrown as INTERNAL.
            localhost = InetAddress.getLocalHost().getHostAddress( );
        }
        catch( Exception e )
        {
            Trc.ffdc(e, CLASS, "defaultLocalHost:1973");
            throw new INTERNAL("defaultLocalHost:" + e.toString(),
                               1229124995,
                               CompletionStatus.COMPLETED_NO);
        }
        return localhost;
    }

    /****************************************************
     * Parse the properties. This includes the command line arguments,
     * applet parameters and System properties.
     ****************************************************/
    private void parseProperties(Properties rawProps)
    {
        // Wrap the Properties object in a SourcedProperties object to make it easier to
        // determine the source of properties during parsing.
        SourcedProperties props = toSourcedProperties(rawProps);

        // The RAS manager property is only used when the output is not stderr or stdout.
        String rasMgr = null;
        String outputProp = props.getProperty( "com.ibm.CORBA.Debug.Output" );

        // When Debug.Output is stderr or stdout the RasManager property is not read at all, so the
        // default RAS manager is used.
        if ( !"stderr".equals(outputProp) && !"stdout".equals(outputProp) ) {
            rasMgr = props.getProperty("com.ibm.CORBA.RasManager");
        }

        // Must precede parseDebugProperties, which switches logging on or off on the loggers
        // installed here.
        ORB.initializeORBRas(rasMgr, isRunningInApplet);

        // Initialize debug/logging properties.
        String debugState = parseDebugProperties(props);

        // Write the build and configuration information out.
        Version.logVersions();
        Version.checkVersions();

        // If necessary, write out buffered trace now that logging is set up.
        ORB.traceBufferedTrace();

        // Now write out the ORB.init stack, to show how the ORB got initialized.
        if (Trc.enabled())
        {
            Trc.info("ORB.init call sequence: ", Trc.stack("org.omg.CORBA.ORB.init"), CLASS, "parseProperties:2041");
            this.checkForUnimplementedProperties(props);
        }

        BuiltinPropertyManager.IntParser ip = this.orbPropMgr.intParser;

        traceDebugProperties(props, debugState, "parseProperties:2053");

        // Must run before any of the parses below, so a value given only under a deprecated key is
        // copied to its new key in time. For example, sendCodeSetContext is mapped before
        // SendConnectionContexts is read.
        checkForDeprecatedProperties(props);

        this.serverKeepAlive = this.parseBooleanProperty(this.serverKeepAlive, ("com.ibm.CORBA.EnableServerKeepAlive"), props, "parseProperties:2062");

        this.codebaseURLEnabled =
             parseBooleanProperty( this.codebaseURLEnabled,
                                   "com.ibm.CORBA.CodebaseURLEnabled",
                                   props,
                                   "parseProperties:2065");

        this.isSINOClient =
             parseBooleanProperty( this.isSINOClient,
                                   "com.ibm.CORBA.SINOClient",
                                   props,
                                   "parseProperties:2070");

        // Both the upper bound and the default are the current value, initially 2, so this
        // property can only lower the maximum GIOP minor, to no less than 1.
        this.maxGIOPMinor = (byte)ip.boundedValueOf( props, "com.ibm.CORBA.MaxGIOPMinor", 1, this.maxGIOPMinor,this.maxGIOPMinor,  "parseProperties:2076", false);

        // Determine the bootstrap host and port.
        ORBInitialHost = parseStringProperty(props, "com.ibm.CORBA.BootstrapHost", defaultBootstrapHost(), "parseProperties:2082");
        // The default bootstrap host above is computed even when BootstrapHost is set, so outside
        // an applet a failed local address lookup throws INTERNAL either way. The port has no
        // bounds check.
        ORBInitialPort = ip.valueOf(props, "com.ibm.CORBA.BootstrapPort", defaultBootstrapPort(), "parseProperties:2086");

        // LocalHost and ListenerPort are parsed before parseListenEndpoints, which may override
        // both and relies on the usingDefault flags set here.
        parseLocalHost(props);
        parseListenerPort(props);
        parseInitialReferencesURL(props);
        parseORBCharEncoding(props);
        // The wchar codeset traced here is the value before com.ibm.CORBA.ORBWCharDefault is
        // applied by parseORBWCharDefault.
        if (Trc.enabled()) {
            traceCharEncoding();
        }
        parseORBWCharDefault(props);

        this.clientCallback = this.parseBooleanProperty(this.clientCallback, "com.ibm.CORBA.enableClientCallbacks", props, "parseProperties:2100");

        this.useLocateRequest = this.parseBooleanProperty(this.useLocateRequest, "com.ibm.CORBA.enableLocateRequest", props, "parseProperties:2104");

        // Sets if local interceptors should not be called when a ServerDelegate
        // is doing a local invoke
        this.noLocalInterceptors = this.parseBooleanProperty(this.noLocalInterceptors, "com.ibm.CORBA.NoLocalInterceptors", props, "parseProperties:2108");

        this.bufferSize = ip.boundedValueOf( props, "com.ibm.CORBA.BufferSize", 24, Integer.MAX_VALUE, this.bufferSize, "bytes", "parseProperties:2112", false );
        // check for a fragment size of 0 (no fragmentation)
        if ("0".equals( props.getProperty("com.ibm.CORBA.FragmentSize") ) )
            fragmentSize = 0;
        else
        {
            // Only the exact string "0" disables fragmentation. It is tested separately because 0
            // lies below the 64-byte lower bound used here; any other value, such as " 0", goes
            // through the bounded parse.
            this.fragmentSize = ip.boundedMultipleValueOf( props,
                                                           "com.ibm.CORBA.FragmentSize",
                                                           64,
                                                           Integer.MAX_VALUE,
                                                           this.fragmentSize,
                                                           8,
                                                           "bytes",
                                                           "parseProperties:2121", false );
        }
        this.outputBufferListSize = ip.valueOf(props, "com.ibm.CORBA.MaxBufferPoolSize", this.outputBufferListSize, "parseProperties:2127");
        this.largeDataBufferSize = ip.boundedMultipleValueOf( props,
                                                              "com.ibm.CORBA.LargeDataBufferSize",
                                                              CDRWriter.getDefaultBufferSize(),
                                                              Integer.MAX_VALUE,
                                                              this.largeDataBufferSize,
                                                              8,
                                                              "bytes",
                                                              "parseProperties:2134", false);
        this.outputLargeDataBufferListSize = ip.boundedValueOf(props, "com.ibm.CORBA.MaxLargeDataBufferPoolSize", 1, Integer.MAX_VALUE, this.outputLargeDataBufferListSize, "parseProperties:2139", true);

        this.requestRetriesCount = ip.boundedValueOf( props,
                                                      "com.ibm.CORBA.requestRetriesCount",
                                                      1, 10,
                                                      this.requestRetriesCount,
                                                      "parseProperties:2144", false);
        this.requestRetriesDelay = ip.boundedValueOf( props,
                                                      "com.ibm.CORBA.requestRetriesDelay",
                                                      0, 60000,
                                                      this.requestRetriesDelay, "ms", "parseProperties:2149", false);

        // The timeouts are kept in seconds and converted to milliseconds by their getters.
        this.requestTimeout = ip.boundedValueOf(props, "com.ibm.CORBA.RequestTimeout", 0, MAX_REQUEST_TIMEOUT, requestTimeout, "s", "parseProperties:2154", false );

        // The 2147483-second maximum keeps the millisecond getters in range: 2147483 * 1000 =
        // 2147483000, which is below Integer.MAX_VALUE (2147483647).
        this.locateRequestTimeout = ip.boundedValueOf(props, "com.ibm.CORBA.LocateRequestTimeout", 0, MAX_LOCATE_REQUEST_TIMEOUT, locateRequestTimeout, "s", "parseProperties:2160", false );

        // The fragment and connect timeouts are capped at 600 s and 300 s, which their getters
        // return as 600000 ms and 300000 ms.
        this.fragmentTimeout = ip.boundedValueOf( props,
                                                  "com.ibm.CORBA.FragmentTimeout",
                                                  0,
                                                  MAX_FRAGMENT_TIMEOUT,
                                                  this.fragmentTimeout, "s", "parseProperties:2166", false );

        this.connectTimeout = ip.boundedValueOf( props,
                                                  "com.ibm.CORBA.ConnectTimeout",
                                                  0,
                                                  MAX_CONNECT_TIMEOUT,
                                                  this.connectTimeout, "s", "parseProperties:2171", false );

        if ( isRunningInApplet == false )
        {
            // The server id is only parsed outside an applet; in an applet it stays -1.
            this.serverId = ip.boundedValueOf( props,
                                               "org.omg.CORBA.ORBServerId",
                                               -1,Integer.MAX_VALUE,
                                               this.serverId,
                                               "parseProperties:2178",
                                               true );
        }

        this.connectionMultiplicity = ip.boundedValueOf(props,
                                                          "com.ibm.CORBA.ConnectionMultiplicity",
                                                          1, Integer.MAX_VALUE,
                                                          this.connectionMultiplicity,
                                                          "parseProperties:2184", true);

        this.highWaterMark = ip.boundedValueOf(props,
                                                 "com.ibm.CORBA.MaxOpenConnections",
                                                 0, Integer.MAX_VALUE,
                                                 this.highWaterMark, "parseProperties:2191", false);

        // The upper bound is the highWaterMark already parsed, so MaxOpenConnections must be read
        // first. With the default of 240, MinOpenConnections may be at most 240.
        this.lowWaterMark = ip.boundedValueOf(props,
                                                "com.ibm.CORBA.MinOpenConnections",
                                                0, this.highWaterMark,
                                                this.lowWaterMark,
                                                "parseProperties:2197", false);


        parseServerSocketQueueDepth( props, ip );
        this.addressingDisposition = (short)ip.boundedValueOf(props,
                                                                "com.ibm.CORBA.GIOPAddressingDisposition", 0, 2,
                                                                this.addressingDisposition,
                                                                "parseProperties:2204",
                                                                true);
        this.cbSupported = parseBooleanProperty( this.cbSupported,
                                                 "com.ibm.CORBA.SendingContextRunTimeSupported",
                                                 props,
                                                 "parseProperties:2209");

        // The index is the stored value: false=0, true=1, always=2. useProxyStubs tests >0 and
        // forceProxyStubs tests >1, and an unrecognized value gives 0.
        this.proxyStubs = parseStringPropertyIndex(props,
                                                   "com.ibm.CORBA.DynamicStubs",
                                                   new String[]{ "false", "true", "always" },
                                                   0,
                                                   false,
                                                   "parseProperties:2214");

        // ThreadPool settings
        parseThreadPoolSettings(props, ip);
        this.tpTimeOut = ip.boundedValueOf(props, "com.ibm.CORBA.ThreadPool.InactivityTimeout", -1, Integer.MAX_VALUE, this.tpTimeOut, "ms", "parseProperties:2224", false);

        // Only "always" (index 1) turns this on. "once", an absent property or an unrecognized
        // value all give index 0.
        this.alwaysSendConnectionContexts = (1 == parseStringPropertyIndex( props,
                                                                           "com.ibm.CORBA.SendConnectionContexts",
                                                                           new String[] { "once", "always" },
                                                                           0,
                                                                           false,
                                                                           "parseProperties:2229"));

        this.alwaysUseOMG4796 = this.parseBooleanProperty(this.alwaysUseOMG4796, "com.ibm.CORBA.AlwaysUseOMG4796", props, "parseProperties:2233");

        this.useOMG5689 = this.parseBooleanProperty(this.useOMG5689, "com.ibm.CORBA.UseOMG5689", props, "parseProperties:2237");

        parseTransportMode(props);

        this.allowUserInterrupt = this.parseBooleanProperty(this.allowUserInterrupt, "com.ibm.CORBA.AllowUserInterrupt", props, "parseProperties:2243");

        // Disabling OMG3681 allows GIOP 1.0 wchars to be sent and received.
        if (this.parseBooleanProperty(false, "com.ibm.CORBA.DisableOMG3681", props, "parseProperties:2246")) {
            // Send and receive are always enabled together. A false value leaves both as they are;
            // it does not switch them off.
            this.enableWCharReceive = true;
            this.enableWCharSend = true;
        }

        this.orbId = parseStringProperty(props, "org.omg.CORBA.ORBId", null, "parseProperties:2252");

        this.parseListenEndpoints( props);

        this.noProprietaryActivation = parseBooleanProperty(this.noProprietaryActivation, "org.omg.CORBA.ORBNoProprietaryActivation", props, "parseProperties:2258" );

        // Determine whether we should use the Harmony class library
        this.useHarmonyClassLibrary = parseBooleanProperty(this.useHarmonyClassLibrary, "com.ibm.CORBA.UseHarmonyClassLibrary", props, "parseProperties:2262");

        // CommTrace is read dynamically, so mark it as used.
        props.setDynamicProperty("com.ibm.CORBA.CommTrace");

        this.interop.readProperties();

        // Must stay last so that every property read above counts as used.
        traceUnparsedProperties(props);
    }

    /***********************************************************
     * Convert a Properties to a SourcedProperties.  Internally we need to use SourcedProperties
     * to parse the ORB properties or there was no way to determine the source of a property.
     ***********************************************************/
    private SourcedProperties toSourcedProperties(Properties props) {
        SourcedProperties sprops =
            (props instanceof SourcedProperties) ? (SourcedProperties) props : new SourcedProperties(props, "[unknown]");

        return sprops;
    }


    //==========================================================
    // This method is called to trace any properties that were not
    // used during ORB init. This method relies on the SourcedProperties
    // class to report on unparsed properties.
    //==========================================================
    private void traceUnparsedProperties(SourcedProperties props) {
        Set unused = (Set) props.getUnusedProperties();

        Iterator itr = unused.iterator();
        while(itr.hasNext()) {
            String key = (String) itr.next();

            Trc.info("The following property was not parsed during ORB init: ", key, CLASS, "traceUnusedProperties:2304");
        }
    }



    ////////////////////////////////////////////////////
    // ---- Methods for Parsing and Logging Debug Settings ---- //
    ////////////////////////////////////////////////////

    private final String debugPropName = "com.ibm.CORBA.Debug";
    private final String outputPropName = "com.ibm.CORBA.Debug.Output";
    private final String hpvPropName = "com.ibm.CORBA.HidePropertyValues";

    private String parseDebugProperties(SourcedProperties props) {
        if ( Trc.enabled() ) {
            // Trace was already enabled by an earlier ORB; leave the logging settings as they are.
            debug = true;
            return "true (already enabled by an earlier ORB)";
        }

        // The -1 default and the suppressed error trace let values other than "trace" and
        // "message" fall through to the boolean parse below. That way "true" and "false" are not
        // reported as bad choices.
        String result = Boolean.toString(debug);

        // "trace": trace logging only; "message": message logging only

        switch (parseStringPropertyIndex(props,
                                         debugPropName,
                                         new String[] { "trace", "message" },
                                         -1,
                                         true,
                                         "parseDebugProperties:2350")) {
         case 0:
          result = "trace";
          debug = true;
          Trc.logger().setLogging(true);
          Trc.msgLogger().setLogging(false);
          break;
         case 1:
          result = "message";
          debug = true;
          Trc.logger().setLogging(false);
          Trc.msgLogger().setLogging(true);
          break;
         default:
          debug = parseBooleanProperty(debug, debugPropName, props, "parseDebugProperties:2367");

          if ( debug) {
            result = "true";

            // Enable trace and msg logging - without changing its output.
            Trc.logger().setLogging( true);
            Trc.msgLogger().setLogging(true);
          } // else debug==false, and logging stays off
        } // switch

        // Debug.Output applies to both loggers, whatever debug mode was chosen.
        String ot = props.getProperty( outputPropName );

        if ( ot != null) {
                Trc.logger().setLoggingOutput( ot);
                Trc.msgLogger().setLoggingOutput( ot);
        }

        // HidePropertyValues is a comma-separated list of names of properties
        // whose settings should not be traced.
        String hpv_string = props.getProperty( hpvPropName );

        if ( hpv_string != null) {

           // Names are split on commas only and spaces are kept, so "a, b" hides "a" and " b".
           StringTokenizer st = new StringTokenizer( hpv_string, ",");
           while( st.hasMoreElements()) {
             orbPropMgr.addHiddenProperty( (String) st.nextElement());
           } // while
        } // if non-null property

        return result;
     }


  private void traceDebugProperties(SourcedProperties props, String debugValueStr, String method)
  {
      String propValue = props.getProperty(debugPropName);
      String propSource = props.getSource(debugPropName);

      if (propValue != null)
      {
          this.orbPropMgr.traceProperty(debugPropName, debugValueStr, propSource, method);
      }
      else
      {
          this.orbPropMgr.traceProperty(debugPropName, debugValueStr, method);
      }

      propValue = props.getProperty(outputPropName);
      propSource = props.getSource(outputPropName);

      if (propValue != null)
      {
          this.orbPropMgr.traceProperty(outputPropName, propValue, propSource, method);
      }

      propValue = props.getProperty(hpvPropName);
      propSource = props.getSource(hpvPropName);

      if (propValue != null)
      {
          this.orbPropMgr.traceProperty(hpvPropName, propValue, propSource, method);
      }
  }

    // buffered trace is written out to trace when a custom RAS manager
    // is being configured, this is done AFTER the RAS manager is configured.
    private static synchronized void traceBufferedTrace()
    {
        Trc.begin(CLASS, "traceBufferedTrace:2437");

        // The buffer is replayed only when trace is enabled, but it is dropped either way, so
        // buffered trace is handled at most once.
        if (traceBuffer != null) {

           if (Trc.enabled()) {
              traceBuffer.traceTo(Trc.logger());
           }

           traceBuffer.clear();
           traceBuffer = null;

        }
        Trc.complete(CLASS, "traceBufferedTrace:2446");
    }


    //=============================================================
    private void parseServerSocketQueueDepth( SourcedProperties props, BuiltinPropertyManager.IntParser ip) {
      this.queueDepth = ip.valueOf(
         props, "com.ibm.CORBA.ServerSocketQueueDepth", this.queueDepth, "parseServerSocketQueueDepth:2463");

      // 0 is kept as it is. Values 1 to 49 are parsed again against a minimum of 50, with the
      // value just read as the default.
      if ( this.queueDepth != 0 && this.queueDepth < 50) {
        // a non-zero depth must be at least 50
        this.queueDepth = ip.boundedValueOf(
           props, "com.ibm.CORBA.ServerSocketQueueDepth", 50, Integer.MAX_VALUE,
           this.queueDepth, "parseServerSocketQueueDepth:2469", false);
      }
    }

    public boolean getServerKeepAlive() {
    	String m = "getServerKeepAlive";
        if (Trc.enabled()) {
      		Trc.info("ORB.getServerKeepAlive call stack: ", Trc.stack("ORB.getServerKeepAlive"), CLASS, m + ":2480");
     	}
        return this.serverKeepAlive;
    }

    //=============================================================
    // Parses the ThreadPool settings. A zero MaximumSize is only allowed
    // when the pool is growable, and MinimumSize may not exceed MaximumSize.
    //=============================================================
    private void parseThreadPoolSettings(SourcedProperties props, BuiltinPropertyManager.IntParser ip)
    {
        // IsGrowable is read first because the MaximumSize check below depends on it.
        this.tpIsGrowable = this.parseBooleanProperty(this.tpIsGrowable, "com.ibm.CORBA.ThreadPool.IsGrowable", props, "parseThreadPoolSettings:2500");

        int tpDefaultMaxSize = this.tpMaxSize;
        this.tpMaxSize = ip.boundedValueOf(props, "com.ibm.CORBA.ThreadPool.MaximumSize", 0, Integer.MAX_VALUE, this.tpMaxSize, "parseThreadPoolSettings:2506", true );
        this.tpMinSize = ip.boundedValueOf(props, "com.ibm.CORBA.ThreadPool.MinimumSize", 0, Integer.MAX_VALUE, this.tpMinSize, "parseThreadPoolSettings:2512", true);

        // Worked example: MaximumSize=0 with IsGrowable=false restores the previous maximum
        // (Integer.MAX_VALUE unless changed). MinimumSize=10 with MaximumSize=5 becomes 5.
        if (this.tpMaxSize == 0 && this.tpIsGrowable == false) {

           this.tpMaxSize = tpDefaultMaxSize; // set to default
           String msg = "com.ibm.CORBA.ThreadPool.MaximumSize cannot be zero when com.ibm.CORBA.ThreadPool.IsGrowable" +
                   "is false. Property set to default (" + tpDefaultMaxSize + ").";
           Trc.ffdc(msg, CLASS, "parseThreadPoolSettings:2518");
        }

        if (this.tpMinSize > this.tpMaxSize) {
           int tpOldMinSize = this.tpMinSize;
           this.tpMinSize = this.tpMaxSize;
           Trc.ffdc( "com.ibm.CORBA.ThreadPool.MinimumSize cannot be "
                + tpOldMinSize + " as this is larger than "
                + "com.ibm.CORBA.ThreadPool.MaximumSize"
                + ". Property set to maximum "
                +"(" + this.tpMaxSize + ").", CLASS, "parseThreadPoolSettings:2526");
        }
    }

    //=============================================================
    // Sets the wchar default and encoding from com.ibm.CORBA.ORBWCharDefault
    // (UCS2 or UTF16).
    private void parseORBWCharDefault(SourcedProperties props) {
        String value = props.getProperty("com.ibm.CORBA.ORBWCharDefault");
        String src   = props.getSource("com.ibm.CORBA.ORBWCharDefault");

        // Values other than UCS2 and UTF16 (case ignored) are ignored without any trace, and the
        // current codes stay.
        if (value != null) {
            if (value.equalsIgnoreCase("UCS2")) {
                 wcharDefault =  65792;
                 wcharEncoding=  65792;
                 orbPropMgr.traceProperty("com.ibm.CORBA.ORBWCharDefault", value, "UCS2 (Unicode)", src, "parseORBWCharDefault:2545",
                                          ("0x" + Integer.toHexString(wcharDefault)));
            } else if (value.equalsIgnoreCase("UTF16")) {
                 wcharDefault =  65801;
                 wcharEncoding=  65801;
                 orbPropMgr.traceProperty("com.ibm.CORBA.ORBWCharDefault", value, "UTF16", src, "parseORBWCharDefault:2550",
                                          ("0x" + Integer.toHexString(wcharDefault)));
            }
        }
    }

    //=============================================================
    // Parse the native char-encoding property. Unrecognized values and
    // the wide encodings fall back to UTF8.
    private void parseORBCharEncoding( SourcedProperties props ) {
        String encstr = props.getProperty("com.ibm.CORBA.ORBCharEncoding");
        String src = props.getSource("com.ibm.CORBA.ORBCharEncoding");

        if ( encstr != null) {
                this.charEncoding = CodeSetMapping.mapFromJavaEncoding( encstr) ;

                // 0 is treated as an unrecognized name, and the two wide codes used by
                // parseORBWCharDefault are rejected as a char codeset. All three fall back to the
                // UTF8 value below.
                if ( this.charEncoding != 0 &&
                     this.charEncoding != 65792 &&
                     this.charEncoding != 65801 )
                {
                   orbPropMgr.traceProperty("com.ibm.CORBA.ORBCharEncoding", encstr, src,
                                            "parseORBCharEncoding:2577");
                }
                else
                {
                   // set charEncoding to the default (UTF8)
                   this.charEncoding = 83951617;
                   orbPropMgr.tracePropertyError("com.ibm.CORBA.ORBCharEncoding", encstr, "UTF8", src,
                                                 "parseORBCharEncoding:2573", "Unrecognized ORBCharEncoding specified");
                }
        } else {
            encstr = CodeSetMapping.mapToJavaEncoding(this.charEncoding);
            orbPropMgr.traceProperty("com.ibm.CORBA.ORBCharEncoding", encstr,
                                     "parseORBCharEncoding:2582");
        }
    }

    //=============================================================
    // check for com.ibm.CORBA.InitialReferencesURL
    private void parseInitialReferencesURL( SourcedProperties props ) {
        String value = props.getProperty("com.ibm.CORBA.InitialReferencesURL");
        String src   = props.getSource("com.ibm.CORBA.InitialReferencesURL");

        if (value != null) {
            // Relies on SINOClient having been parsed earlier in parseProperties. With SINOClient
            // true the URL is never applied.
            if (isSINOClient()) {
                orbPropMgr.tracePropertyError("com.ibm.CORBA.InitialReferencesURL", value, "", src,
                        "parseInitialReferencesURL:2601", "not compatible with " + "com.ibm.CORBA." + "SINOClient=true");
            } else {
                try {
                    URL url = new URL(value);
                    this.initialReferenceClient.setServicesURL(url);
                    orbPropMgr.traceProperty("com.ibm.CORBA.InitialReferencesURL", value, url.toString(), src,
                            "parseInitialReferencesURL:2609");
                } catch (IOException ex) {
                    // MalformedURLException is an IOException, so a bad URL is only traced and the
                    // property is ignored.
                    orbPropMgr.tracePropertyError("com.ibm.CORBA.InitialReferencesURL", value, "n/a", src,
                            "parseInitialReferencesURL:2612", "exception - see below");
                    Trc.ffdc(ex, CLASS, "parseInitialReferencesURL:2613");
                }
            }
        }
    }

    //=============================================================
    // check for com.ibm.CORBA.TransportMode
    private void parseTransportMode(SourcedProperties props) {
        String value = props.getProperty("com.ibm.CORBA.TransportMode");
        String src   = props.getSource("com.ibm.CORBA.TransportMode");

        if (value != null) {
            if (value.equals(TransportPolicy.CFW.toString())) {
                this.transportPolicy.setMode(TransportPolicy.CFW);
                orbPropMgr.traceProperty("com.ibm.CORBA.TransportMode", value, src, "parseTransportMode:2634");
            } else if (value.equals(TransportPolicy.PLUGGABLE.toString())) {
                this.transportPolicy.setMode(TransportPolicy.PLUGGABLE);
                orbPropMgr.traceProperty("com.ibm.CORBA.TransportMode", value, src, "parseTransportMode:2638");
            } else {
                // An unknown TransportMode keeps the current mode; decideTransportMode may still
                // change it based on the plugins.
                String msg = "Invalid value (" + value + ") given for " + "com.ibm.CORBA." + "TransportMode" +
                             " - will try to determine mode from plugin initialization.";
                Trc.ffdc(msg, CLASS, "parseTransportMode:2643");
            }
        } else {
            String msg = TransportPolicy.DEFAULT.toString() + " (subject to plugin initialization)";
            orbPropMgr.traceProperty("com.ibm.CORBA.TransportMode", msg, "parseTransportMode:2648");
        }
    }


    //=============================================================
    private void parseLocalHost(SourcedProperties props)
    {
        String localHost = props.getProperty("com.ibm.CORBA.LocalHost");
        String src = props.getSource("com.ibm.CORBA.LocalHost");

        if (localHost != null) {
            this.ORBServerHost = localHost;
            this.usingDefaultLocalHost = false;
            orbPropMgr.traceProperty("com.ibm.CORBA.LocalHost", localHost, this.ORBServerHost, src, "parseLocalHost:2667");
        } else {
            // Without LocalHost the local address lookup runs, and a failure throws INTERNAL.
            this.ORBServerHost = defaultLocalHost();
            orbPropMgr.traceProperty("com.ibm.CORBA.LocalHost", this.ORBServerHost, "parseLocalHost:2672");
        }
    }

    //=============================================================

    private void parseListenerPort(SourcedProperties props)
      {
        String value = props.getProperty("com.ibm.CORBA.ListenerPort");
        String src = props.getSource("com.ibm.CORBA.ListenerPort");
        String systemAssigned = "system assigned";

        // No ListenerPort property, or a non-numeric one, means that a system-assigned port is used.
        if (value != null)
          {
            // A non-numeric value leaves the port at 0 and usingDefaultListenerPort true, so
            // set_parameters does not call initTransports for it.
            try {
              this.ORBServerPort = Integer.parseInt(value);
              this.usingDefaultListenerPort = false;
              orbPropMgr.traceProperty("com.ibm.CORBA.ListenerPort", value, Integer.toString(this.ORBServerPort), src, "parseListenerPort:2693");
            } catch (java.lang.NumberFormatException ex) {
              orbPropMgr.tracePropertyError("com.ibm.CORBA.ListenerPort", value, systemAssigned, src, "parseListenerPort:2696", "exception - see below");
              Trc.ffdc(ex, CLASS, "parseListenerPort:2697");
            }
          } else {
            orbPropMgr.traceProperty("com.ibm.CORBA.ListenerPort", (systemAssigned), "parseListenerPort:2700");
        }
    }

    //=============================================================

    /**************************************
     * Parse org.omg.CORBA.ORBListenEndpoints. Only the first endpoint is used;
     * its host and port override the LocalHost and ListenerPort settings.
     */
    private void parseListenEndpoints(SourcedProperties props)
    {
        String value = props.getProperty("org.omg.CORBA.ORBListenEndpoints");
        String src = props.getSource("org.omg.CORBA.ORBListenEndpoints");
        String systemAssigned = "system assigned";

        if (value != null)
        {
            // Only endpoints[0] is parsed. An empty value still yields one empty element.
            String[] endpoints = value.split(",");
            if (endpoints.length > 1)
            {
                Trc.ffdc( "org.omg.CORBA.ORBListenEndpoints currently only uses the first specified endpoint. All other endpoints will be discarded.", CLASS, "parseListenEndpoints2721");
            }

            IIOPAddrImpl ipPort = null;
            try
            {
                ipPort = new IIOPAddrImpl( endpoints[0]); // might throw BAD_PARAM
                String host = ipPort.getHost();

                // An empty host leaves ORBServerHost and usingDefaultLocalHost unchanged; only the
                // port part may then apply.
                if (host != null && !host.equals(""))
                {
                    this.ORBServerHost = host;

                    if (this.usingDefaultLocalHost)
                    {
                        this.usingDefaultLocalHost = false;
                    }
                    else
                    {
                        Trc.ffdc("com.ibm.CORBA.LocalHost was specified as was the host part of org.omg.CORBA.ORBListenEndpoints. The latter, CORBA-defined property overrides the former, so localhost will be set to " + this.ORBServerHost + "\".", CLASS, "parseListenEndpoints:2732");
                    }
                }
                if (!ipPort.usingDefaultPort())
                {
                    this.ORBServerPort = ipPort.getPort();

                    if (this.usingDefaultListenerPort)
                    {
                        this.usingDefaultListenerPort = false;
                    }
                    else
                    {
                        Trc.ffdc("com.ibm.CORBA.ListenerPort was specified as was the port in org.omg.CORBA.ORBListenEndpoints. The latter, CORBA-defined property overrides the former, so the listener port will be set to " + this.ORBServerPort + "\".", CLASS, "parseListenEndpoints:2742");
                    }
                }
            }
            catch (BAD_PARAM bp)
            {
                // A malformed first endpoint is only traced, and the LocalHost and ListenerPort
                // values parsed earlier stay in force.
                Trc.ffdc(bp, CLASS, "parseListenEndpoints:2749");
            }

            orbPropMgr.traceProperty("org.omg.CORBA.ORBListenEndpoints", value, this.ORBServerHost + ":" + this.ORBServerPort, src, "parseListenEndpoints:2752", ("ORBServerHost=" + this.ORBServerHost + ", " + "ORBServerPort=" + this.ORBServerPort));
        }
        else
        {
            orbPropMgr.traceProperty("org.omg.CORBA.ORBListenEndpoints",  ("Host = " + this.ORBServerHost + ", Port = " + systemAssigned), "parseListenEndpoints:2758");
        }
    }
    //=============================================================
    private void traceCharEncoding()
    {
        // Only called when trace is enabled
        String encstr = CodeSetMapping.mapToJavaEncoding(this.charEncoding);
        Trc.warn("ORB Native Codeset (char) = ", encstr, " (", Trc.hex(this.charEncoding), ")", CLASS, "traceCharEncoding:2773" );
        encstr = CodeSetMapping.mapToJavaEncoding(this.wcharEncoding);
        Trc.warn("ORB Native Codeset (wchar) = ", encstr, " (", Trc.hex(this.wcharEncoding), ")", CLASS, "traceCharEncoding:2776");
    }

    //=============================================================

    private final String trueValues = "(?i)(true||yes|on|enable|enabled)";
    private final String falseValues = "(?i)(false|no|off|disable|disabled)";
    /** Checks a String-valued ORB Property to see if it represents a Boolean,
     *  ignoring case. Values that are neither true nor false are traced as
     *  errors and the default is kept.
     * @param defaultValue is the boolean value already in the property set
     * @param prop defines the property
     * @param props defines the set of properties we have, possibly including that of interest
     * @param method the caller, for tracing
     * @return (potentially updated) value of the property as a boolean
     */
    private boolean parseBooleanProperty( boolean defaultValue,
                                                 String prop,
                                                 SourcedProperties props,
                                                 String method) {
        String propString = props.getProperty(prop);
        String src = props.getSource(prop);

        boolean result = defaultValue;

        if ( propString != null) {

             // matches needs the whole value to match, with case ignored. Anything neither true
             // nor false keeps defaultValue and traces an error.
             if (propString.matches( trueValues )) {
                 result = true;
                 orbPropMgr.traceProperty(prop, propString, String.valueOf(result), src, method);
             } else if (propString.matches( falseValues )) {
                 result = false;
                 orbPropMgr.traceProperty(prop, propString, String.valueOf(result), src, method);
             } else {
                 orbPropMgr.tracePropertyError(prop, propString, String.valueOf(result), src, method, "value could not be identified as a boolean");
             }
        } else {
            orbPropMgr.traceProperty(prop, String.valueOf(result), method);
        }

        return result;
    }


    /**
     * Parses a free format String ORB Property.
     * The property string is sourced and traced.
     * @param props defines the instance from which the property is retrieved.
     * @param prop the property name.
     * @param de the default value.
     * @param method defines the caller for trace.
     * @return the property value, or the default if it is not set.
     */
    String parseStringProperty( SourcedProperties props, String prop, String de
                                    , String method)
    {
        String value = props.getProperty(prop);
        String src = props.getSource(prop);

        if (value != null) {
                orbPropMgr.traceProperty(prop, value, src,
                                         method);
        } else {
            value = de;
            orbPropMgr.traceProperty(prop, de, method);
        }

        return value;
    }

    /**
     * Parses a choice-format String ORB Property.
     * The property string (if present) is sourced and traced.
     *
     * @return the index of the matching token, ignoring case;
     *   otherwise the default index.
     */
    int parseStringPropertyIndex( SourcedProperties props,
                                         String prop,
                                         String []tokens,
                                         int deIndex,
                                         boolean supressDamping,
                                         String method)
    {
        assert ((tokens != null) && (tokens.length>0));

        String value = props.getProperty(prop);
        String src = props.getSource(prop);
        String de = "(default)";

        // Only an index above 0 names a token as the default in trace. For 0 or -1 the trace reads
        // "(default)", and an absent property is not traced at all.
        if ((deIndex > 0) && (deIndex < tokens.length))
                de = tokens[deIndex];

        if (value != null) {
                for (int i = 0; i < tokens.length; ++i) {
                        if (tokens[i].equalsIgnoreCase( value)) {
                          orbPropMgr.traceProperty(prop, value, src, method);
                          return i;
                        }
                } // for

                // supressDamping only silences the error trace; deIndex is returned either way.
                if ( !supressDamping) {
                    StringBuffer sb = new StringBuffer();
                    for ( int i= 0; i<tokens.length; ++i)
                    {
                         if ( i!=0) sb.append( " | ");
                         sb.append( tokens[i]);
                    }

                    orbPropMgr.tracePropertyError(prop, value, de, src,
                                                  method, "property should be one of: " + sb.toString() );
               }
           }
           else
           {
                if ( !de.equals("(default)"))
                        orbPropMgr.traceProperty(prop, de, method);
           }
       return deIndex;
    }


    //---- client property accessor functions

    /**
     * Get the host where CORBA ServerIndirectionServices are located.
     */
    @Override
    protected String getORBInitialHost()
    {
        return ORBInitialHost;
    }
    /**
     * Get the port on the host where CORBA ServiceIndirectionServices are located.
     * The default is 2809.
     */
    @Override
    protected int getORBInitialPort()
    {
        return ORBInitialPort;
    }

    /** Gets the native codeset.
     */
    @Override
    public int getCharEncoding()
    {
        return charEncoding;
    }

    /** Gets the native wcodeset.
     */
    @Override
    public int getWCharEncoding()
    {
        return wcharEncoding;
    }

    /** Gets the wchar default.
     */
    @Override
    public int getWCharDefault()
    {
        return wcharDefault;
    }

    /**
     * Host where the ORB server (this ORB) is located.
     */
    @Override
    public String getORBServerHost()
    {
        return ORBServerHost;
    }

    /**
     * Bytes for buffer used to serialize arguments and results before
     * sending. The default is 2048 bytes.
     */
    protected int getBufferSize() {
        return bufferSize;
    }

    public boolean getClientCallback() {
        return clientCallback;
    }

    /**
     * Bytes for buffer used to fragment arguments and results before
     * sending. A value of 0 (zero) indicates that one output buffer must be used.
     */
    @Override
    protected int getFragmentSize() {
        return fragmentSize;
    }

    @Override
    public BufferPool getBufferPool()
    {
        return this.bufferPool;
    }

    @Override
    public BufferPool getLargeDataBufferPool()
    {
        return this.largeDataBufferPool;
    }

    public int getLargeDataBufferSize() {
        return largeDataBufferSize;
    }

    /**
     * Socket listener queue depth used when opening ServerSockets.
     */
    protected int getSocketQueueDepth() {
        return queueDepth;
    }

    public boolean useProxyStubs() {
        return (this.proxyStubs > 0);
    }

    public boolean forceProxyStubs() {
        return (this.proxyStubs > 1);
    }


    protected boolean getAlwaysUseOMG4796() {
        return this.alwaysUseOMG4796;
    }

    public boolean getUseOMG5689() {
        return this.useOMG5689;
    }

    protected boolean getAllowUserInterrupt() {
        return this.allowUserInterrupt;
    }

    public boolean getUseHarmonyClassLibrary() {
        return this.useHarmonyClassLibrary;
    }

    /**
     * Applet's host.
     */
    protected String getAppletHost() {
        return appletHost;
    }
    /**
     * Applet's CodeBase URL.
     */
    protected java.net.URL getAppletCodeBase() {
        return appletCodeBase;
    }
    /**
     * Create an empty OutputStream that can be
     * marshaled into by the generated stubs.
     */
    @Override
    public OutputStream create_output_stream() {
        checkState();
        return newOutputStream();
    }
    /**
     * Creates a colocated output stream.
     */
    public org.omg.CORBA_2_3.portable.OutputStream create_colocated_outputstream(FragmentObserver fobs, ClassLoader cl) {
        checkState();
        return newOutputStream(fobs, cl);
    }

    /**
     * Get the partner version of this ORB.
     */
    public int getPartnerVersion() {
        int result = PartnerVersionUtil.pack( PartnerVersionUtil.getORB_MAJOR(),
                                              PartnerVersionUtil.getORB_MINOR());
        return result;
    }

    /**
     * Get the partner extended flags of this ORB; computed once and cached.
     */
    public short getPartnerExtended() {
        // -1 marks the flags as not yet computed; they are fixed on the first call. Worked
        // example: a non-CICS ORB using CFW with client callbacks gets 1 | 2 | 4 = 7. The Harmony
        // flag adds 0x1000, so the value can never be -1 again.
        if (this.extendedVersionId == -1) {
            this.extendedVersionId = 0;

            if (requestContextsAreCached()) {   // RR context cacheing
                this.extendedVersionId |= 1;
            }

            if (this.useCFW()) {
                this.extendedVersionId |= 2;
            }

            if (this.getUseHarmonyClassLibrary()) {
                this.extendedVersionId |= 0x1000;
            }

            if ( this.clientCallback) {
                this.extendedVersionId |= 4;
            }
        }

        return this.extendedVersionId;
    }

    /**
     * Get the answer to the question "can I cache sent request-contexts".
     * by default the answer is "yes"
     */
    protected boolean requestContextsAreCached() {

        // Not enabled for CICS ORB implementations.
        String orbImplString = this.getClass().getName();
        // Tests the runtime class, so a subclass under com.ibm.cics clears bit 1 of
        // getPartnerExtended.
        if (orbImplString.startsWith("com.ibm.cics")) {
            return false;
        }

        return true;
    }

    @Override
    protected ServiceContext getPartnerServiceCtx() {
        // Encoded once and cached: the endian flag, then the extended flags as a ushort, then the
        // packed version as a ulong.
        if (this.partnerVersionCtx == null) {

            // Write out the partner version of this ORB
            CDROutputStream out = newOutputStream();
            out.putEndian();
            out.write_ushort( this.getPartnerExtended());
            out.write_ulong( this.getPartnerVersion());
            this.partnerVersionCtx = new com.ibm.rmi.ServiceContext( 1229081874,
                                                         out.toByteArray() );
            out.releaseBuffer();
        }

        return this.partnerVersionCtx;
    }

    /**
     * The native code sets of this ORB.
     */
    @Override
    protected CodeSetComponentInfo getCodeSetComponentInfo() {
        if (nativeCodeset == null) {
           // Built once from the codesets current at the first call.
           nativeCodeset = new com.ibm.rmi.CodeSetComponentInfo( getCharEncoding()
                                                   , getWCharEncoding());
        }

        return nativeCodeset;
    }

    /**
     * Arguments used to start this ORB. This will be the null parameter
     * if the ORB is running inside an applet.
     */

    protected String[] getArguments() {
        return arguments;
    }

    @Override
    public Current get_current() {
        throw new org.omg.CORBA.NO_IMPLEMENT(
                        "get_current() not implemented",
                        1229125922,
                        CompletionStatus.COMPLETED_NO);
    }

    public int getRequestRetriesCount() {
        return this.requestRetriesCount;
    }

    public int getRequestRetriesDelay() {
        return this.requestRetriesDelay;
    }

    // Convert from seconds to milliseconds.
    public int getRequestTimeout()
    {
        return (this.requestTimeout * 1000);
    }

    public int getLocateRequestTimeout()
    {  // Timeout which will be used on locate requests
        return (this.locateRequestTimeout * 1000);
    }

    public int getFragmentTimeout() {
        return this.fragmentTimeout * 1000;
    }

    public int getConnectTimeout() {
        return this.connectTimeout * 1000;
    }

    public boolean getLocateRequest() {
        return this.useLocateRequest;
    }

    /**
     * Whether local interceptors should not be called on local invokes.
     */
    public boolean noLocalInterceptors() {
        return this.noLocalInterceptors;
    }

    /**
     * Whether local objects should be passed by reference instead of copied.
     */
    public boolean noLocalCopies() {
        return this.noLocalCopies;
    }

    public boolean getCbSupported() {
        return this.cbSupported;
    }

    public boolean getCodebaseURLEnabled() {
        return this.codebaseURLEnabled;
    }

    public boolean alwaysSendConnectionContexts() {
        return this.alwaysSendConnectionContexts;
    }

    public int getConnectionMultiplicity()
    {
        return this.connectionMultiplicity;
    }

    public int getHighWaterMark()
    {
        return this.highWaterMark;
    }

    public int getLowWaterMark()
    {
        return this.lowWaterMark;
    }

    public short getAddressingDisposition() {
        return this.addressingDisposition;
    }

    public void setAddressingDisposition(short value) {
        this.addressingDisposition = value;
    }

    public boolean isSINOClient()
    {
        return this.isSINOClient;
    }

    public boolean allowSendingGiop10Wchars() {
        return this.enableWCharSend;
    }

    public boolean allowReceivingGiop10Wchars() {
        return this.enableWCharReceive;
    }

    @Override
    public byte getMaxGIOPMinor() {
        return this.maxGIOPMinor;
    }

    public int getThreadPoolMaxSize()
    {
        return this.tpMaxSize;
    }

    public int getThreadPoolMinSize()
    {
        return this.tpMinSize;
    }

    public long getThreadPoolTimeOut()
    {
        return this.tpTimeOut;
    }

    public boolean getThreadPoolIsGrowable()
    {
        return this.tpIsGrowable;
    }

    /**
     * Creates a new NVList
     */
    @Override
    public NVList create_list(int i) {
        checkState();
        return new NVListImpl(this, i);
    }

    @Override
    public NVList create_operation_list(org.omg.CORBA.Object o) {
       throw new org.omg.CORBA.NO_IMPLEMENT("create_operation_list() not implemented",
                                            1229125924,
                                            CompletionStatus.COMPLETED_NO);
     }

    @Override
    public NamedValue create_named_value(String s, Any any, int flags) {
        checkState();
        return new NamedValueImpl(this, s, any, flags);
    }

    @Override
    public ExceptionList create_exception_list() {
        checkState();
        return new ExceptionListImpl();
    }

    @Override
    public ContextList create_context_list() {
        checkState();
        return new ContextListImpl(this);
    }

    @Override
    public Context get_default_context() {
       throw new org.omg.CORBA.NO_IMPLEMENT("get_default_context() not implemented",
                                            1229125926,
                                            CompletionStatus.COMPLETED_NO);
    }

    @Override
    public Environment create_environment() {
        checkState();
        return new EnvironmentImpl();
    }

    @Override
    public void send_multiple_requests_oneway(Request [] req) {
        checkState();
        for(int i = 0; i < req.length; i++)
            req[i].send_oneway();
    }

    @Override
    public void send_multiple_requests_deferred(Request [] req) {
        checkState();
        // All requests are queued before any worker starts, so get_next_response can find a
        // response however fast it arrives. Each request must be a RequestImpl or the cast throws
        // ClassCastException, and one thread is started per request.
        for(int i = 0; i < req.length; i++) {
            _dynamicRequests.addElement(req[i]);
        }
        for(int i = 0; i < req.length; i++) {
            AsynchInvoke asInv = new AsynchInvoke(this, (RequestImpl)(req[i]), true);
            new Thread(asInv).start();
        }
    }

    @Override
    public boolean poll_next_response() {
        checkState();
        Enumeration enu = _dynamicRequests.elements();
        while (enu.hasMoreElements()) {
            Request r = (Request)enu.nextElement();
            if (r.poll_response())
                return true;
        }
        return false;
    }

    @Override
    public Request get_next_response() throws WrongTransaction {
        checkState();

        while (true)
        {
            synchronized (_svResponseReceived)
            {
                _svResponseReceived.reset();
            }

            // Look for a deferred request whose response has arrived.
            synchronized(_dynamicRequests)
            {
                Enumeration enu = _dynamicRequests.elements();
                while (enu.hasMoreElements())
                {
                    Request r = (Request)enu.nextElement();
                    if (r.poll_response())
                    {
                        r.get_response();
                        _dynamicRequests.removeElement(r);
                        return r;
                    }
                }
            }

            // None yet: wait until a response is signalled, then look again.
            synchronized (_svResponseReceived)
            {
                // The flag is cleared before the scan, and the loop re-tests it, so a wakeup
                // without a signal keeps waiting; interrupts are ignored. A signal does not say
                // which request finished, so the outer loop rescans the whole list.
                while(!_svResponseReceived.value())
                {
                    try
                    {
                        _svResponseReceived.wait();
                    }
                    catch(InterruptedException e)
                    {
                    }
                }

                _svResponseReceived.reset();
            }
        }
    }

    /**
     * Sets the flag and wakes one thread waiting in get_next_response.
     */
    synchronized void notifyResponse() {
        synchronized (_svResponseReceived) {
            _svResponseReceived.set();
            _svResponseReceived.notify();
        }
    }

    public IOR objectToIOR(org.omg.CORBA.Object obj) {
        Trc.begin1(obj == null ? null : obj.getClass().getName(), CLASS, "objectToIOR:3551");

        if (obj == null) {
            throw new org.omg.CORBA.BAD_PARAM("Cannot create IOR for null object reference",
                                          1229124117, CompletionStatus.COMPLETED_NO);
        }

        IOR result;

        com.ibm.CORBA.iiop.ClientSubcontract clientDelegate = null;

        ObjectImpl objCheck;
        // A DynamicStub is handled through the ObjectImpl it wraps; any other object must be an
        // ObjectImpl.
        if( obj instanceof DynamicStub )
        {
          objCheck = ((DynamicStub)obj).getStub();
        }
        else
        {
          objCheck = (ObjectImpl)obj;
        }


        try
        {
            // _get_delegate throws BAD_OPERATION when no delegate is set. That case and a
            // DisconnectedDelegate both leave clientDelegate null and lead to an implicit connect.
            Delegate o = objCheck._get_delegate();
            if ( !(o instanceof DisconnectedDelegate) )
               clientDelegate = (com.ibm.CORBA.iiop.ClientSubcontract)o;
        }
        catch (BAD_OPERATION bo_e)
        {
            // no delegate yet; connect below
        }

        if (clientDelegate == null)
        {
            // Not connected: connect implicitly to this ORB.
            if (objCheck instanceof Stub) {
                // A RemoteException, such as one from a stub already connected to another ORB, is
                // only traced; the delegate is read below either way.
                try {
                    ((Stub)objCheck).connect(this);
                }
                catch(RemoteException e) {
                    Trc.info(e, CLASS, "objectToIOR:3587");
                }

            }
            else
                connect(obj);

            // If connecting installed no delegate, this throws BAD_OPERATION to the caller.
            clientDelegate = (com.ibm.CORBA.iiop.ClientSubcontract)objCheck._get_delegate();
        }

        result = clientDelegate.marshal();

        Trc.complete(CLASS, "objectToIOR:3598");

        return result;
   }

    public org.omg.CORBA.Object IORToObject(IOR ior) {
        if (ior == null) {
            throw new org.omg.CORBA.BAD_PARAM("Cannot create object from null IOR",
                                          1229124139, CompletionStatus.COMPLETED_NO);
        }

        return ( new IorURL(ior, this) ).resolve( this );
   }



    /**
     * OMG method, implemented here for IIOP.
     */
    @Override
   public String object_to_string(org.omg.CORBA.Object obj) {
        checkState();

        // LocalObjects cannot be externalized. A null reference is written as the stringified NULL
        // IOR rather than raising.
        if (obj != null) {
            if (obj instanceof LocalObject)
                throw new MARSHAL("LocalObjects cannot be externalized with object_to_string",
                                  1330446340,
                                  CompletionStatus.COMPLETED_NO);
        }

        if (obj == null) return com.ibm.rmi.IOR.NULL.stringify(this);

        IOR ior = objectToIOR(obj);
        String result = ior.stringify();
        return result;

    }

    /**
     * OMG method
     */
    @Override
    public org.omg.CORBA.Object string_to_object(String str) {
        checkState(false);
        return objectURLToObject(createObjectURL(str) );
    }


    /**
     * @param str is an IOR, a URL, a Corbaloc, or a Corbaname.
     * @return the appropriate kind of ObjectURL.
     * @throws org.omg.CORBA.BAD_PARAM if it is not one of these.
     *         Specifically: precondition failure, URL access problem,
     *            and malformed ObjectURL exception.
     */
    public static ObjectURL createObjectURL(String str) {
        return createObjectURL(str, 0); // start from scratch!
    }


    private static ObjectURL createObjectURL(String str, int count) {

        Trc.begin2(str, Trc.str(count), CLASS, "createObjectURL:3664");

        // limit the number of URL indirections
        if (count > 2) throw new org.omg.CORBA.BAD_PARAM("Too many ObjectURL indirections",
                                          1330446343, CompletionStatus.COMPLETED_NO);

        // Worked example: a URL whose content is another URL whose content is an IOR resolves at
        // depth 2. A third URL in the chain is still fetched, but its content is rejected at depth
        // 3.
        if (str == null)
            throw new org.omg.CORBA.BAD_PARAM("String is null",
                                          1330446343, CompletionStatus.COMPLETED_NO) ;

        str = str.trim();

        // corbaloc: and corbaname: are matched with case ignored, IOR: only in upper case; leading
        // and trailing blanks were trimmed above.
        if (str.length() >= "corbaloc:".length() &&
                "corbaloc:".equalsIgnoreCase(str.substring(0, "corbaloc:".length())) ) {
            return new Corbaloc(str);

        } else if ((str.length() >= "corbaname:".length() &&
                     "corbaname:".equalsIgnoreCase(str.substring(0, "corbaname:".length())) ) ) {
            return new Corbaname(str);

        } else if (str.startsWith("IOR:")) {
            return new IorURL(str);
        }

        // Otherwise treat the string as a URL whose first line holds the reference.

        java.net.URL url;
        try {
            url = new java.net.URL(str);
        } catch(java.net.MalformedURLException mue) {
            Trc.ffdc(mue, CLASS, "createObjectURL:3716");
            throw new org.omg.CORBA.BAD_PARAM(
                      str + ":" + mue.toString(),
                      1330446346, CompletionStatus.COMPLETED_NO);
        }

        try {
            // Read string from connection and use that as the reference.
            BufferedReader in = new BufferedReader(
                         new InputStreamReader(url.openStream()));

            // Only the first line is used. An empty document gives null, which the recursive call
            // rejects with BAD_PARAM.
            try {
                str = in.readLine();
            } finally {
                in.close();
            }

        } catch(IOException ioe) {
            Trc.ffdc(ioe, CLASS, "createObjectURL:3730");
            throw new org.omg.CORBA.BAD_PARAM(
                      str + ":" + ioe.toString(),
                      1330446346, CompletionStatus.COMPLETED_NO);
         }
        return createObjectURL(str, count + 1);
    }

    public org.omg.CORBA.Object objectURLToObject(ObjectURL url)
    {
        checkState();

        if (url == null)
            throw new org.omg.CORBA.BAD_PARAM("Cannot create object from null ObjectURL",
                                          1229124142, CompletionStatus.COMPLETED_NO);

        // Any ObjectURL that is not an IOR must be a Corbaloc, or the cast throws
        // ClassCastException.
        return (url.isIOR()) ? ((IorURL)url).resolve(this) : ((Corbaloc)url).resolve(this);
    }

   /**
    * OMG method.
    */
    @Override
    public void connect(org.omg.CORBA.Object obj) {
        Trc.begin1(obj.getClass().getName(), CLASS, "connect:3767");

       checkState();
       try {
           SubcontractRegistry scr = getSubcontractRegistry();
           // connect uses server subcontract 0 with the transport's server profile, while register
           // uses subcontract 1 with the caller's profile.
           ServerSubcontract serverSC = scr.getServerSubcontract(0);
           serverSC.createObjref(null, obj, getTransport().getServerIIOPProfile() );

       } catch(Exception e) {
            Trc.ffdc(e, CLASS, "connect:3778");
            throw new org.omg.CORBA.OBJ_ADAPTER(
                "ORB_CONNECT_ERROR (5) - couldn't get Server Subcontract:" + e.toString(),
                         1229126543,
                         CompletionStatus.COMPLETED_NO);

        }

        Trc.complete(CLASS, "connect:3786");
    }

    public void internalConnect(org.omg.CORBA.Object obj)
    {
        Trc.begin1(obj.getClass().getName(), CLASS, "internalConnect:3793");

        // With client callbacks enabled the object is created with a null profile, and connect,
        // with its state check, is skipped.
        if (clientCallback) {
            try {
                SubcontractRegistry scr = getSubcontractRegistry();
                ServerSubcontract serverSC = scr.getServerSubcontract(0);
                serverSC.createObjref(null, obj, null);
            } catch(Exception e) {
                Trc.ffdc(e, CLASS, "internalConnect:3811");
                throw new org.omg.CORBA.OBJ_ADAPTER(
                    "ORB_CONNECT_ERROR (6) - couldn't get Server Subcontract:" + e.toString(),
                             1229126544,
                             CompletionStatus.COMPLETED_NO);
            }
            Trc.complete("File read successfully", CLASS, "internalConnect:3819");
            return;
        }
        connect(obj);
        Trc.complete(CLASS, "internalConnect:3798");
    }

    /**
     * OMG method.
     * Breaks the association between this instance of org.omg.CORBA.Object
     * and its server subcontract.
     */
    @Override
    public void disconnect(org.omg.CORBA.Object obj)
    {
        checkState();

        // purgeStubForTie runs before, and regardless of, the delegate checks below.
        com.ibm.rmi.util.Utility.purgeStubForTie(obj);

        try
        {
            ObjectImpl implObj;
            if (obj instanceof DynamicStub)
            {
                implObj = ((DynamicStub) obj).getStub();
            }
            else
            {
                implObj = (ObjectImpl) obj;
            }

            // BAD_OPERATION here means the object was never connected, and disconnect is then a
            // no-op. An object with a DisconnectedDelegate is also left alone.
            Delegate o = implObj._get_delegate();

            if ( !(o instanceof DisconnectedDelegate) )
            {
                com.ibm.CORBA.iiop.ClientSubcontract clientDelegate = (com.ibm.CORBA.iiop.ClientSubcontract)o;

                IOR ior = clientDelegate.marshal(); /* object key -> subcontract */
                ObjectKey objKey = ior.getProfile().getObjectKeyObject();

                SubcontractRegistry scr = getSubcontractRegistry();
                ServerSubcontract serverDelegate = scr.getServerSubcontract(objKey);

                if ( serverDelegate==null  )
                {
                    throw new OBJ_ADAPTER("Couldn't get subcontract for key " +
                                          objKey, 1229126534,
                                          CompletionStatus.COMPLETED_MAYBE);
                }

                serverDelegate.destroyObjref(obj);
            }
        }
        catch (BAD_OPERATION bo_e)
        {
            // no delegate: nothing to disconnect
        }
        catch (OBJ_ADAPTER oa_e)
        {
            // Rethrown unchanged so that its minor code and COMPLETED_MAYBE reach the caller
            // instead of being wrapped by the generic handler below.
            throw oa_e;
        }
        catch (Exception e)
        {
            Trc.ffdc(e, CLASS, "disconnect:3865");
            throw new org.omg.CORBA.OBJ_ADAPTER(
                        "ORB_CONNECT_ERROR (7) - couldn't get Server Subcontract:" + e.toString(),
                        1229126545,
                        CompletionStatus.COMPLETED_MAYBE);
        }
    }


    /**
     * OMG method
     * Return the TypeCode object associated with the constant
     * passed as a parameter.
     */
   @Override
   public TypeCode get_primitive_tc(TCKind tcKind) {

        checkState();
        return TypeCodeImpl.get_primitive_tc(tcKind);
    }

    /**
     * OMG method
     */
    @Override
    public TypeCode create_struct_tc(String id, String name, StructMember[] members) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_struct, id, name, members);
    }
    @Override
    public TypeCode create_union_tc(String id, String name, TypeCode discriminator, UnionMember[] members) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_union, id, name, discriminator, members);
    }
    @Override
    public TypeCode create_enum_tc(String id, String name, String[] members) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_enum, id, name, members);
    }
    @Override
    public TypeCode create_alias_tc(String id, String name, TypeCode original_type) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_alias, id, name, original_type);
    }

    @Override
    public TypeCode create_exception_tc(String id, String name, StructMember[] members) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_except, id, name, members);
    }

    @Override
    public TypeCode create_interface_tc(String id, String name) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_objref, id, name);
    }

    @Override
    public TypeCode create_string_tc(int bound) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_string, bound);
    }

    @Override
    public TypeCode create_wstring_tc(int bound) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_wstring, bound);
    }

    @Override
    public TypeCode create_sequence_tc(int bound, TypeCode element_type) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_sequence, bound, element_type);
    }

    @Override
    public TypeCode create_recursive_sequence_tc(int bound, int offset) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_sequence, bound, offset);
    }

    @Override
    public TypeCode create_array_tc(int length, TypeCode element_type) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_array, length, element_type);
    }


    @Override
    public TypeCode create_native_tc(String id, String name) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_native, id, name);
    }

    @Override
    public TypeCode create_abstract_interface_tc(String id, String name) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_abstract_interface, id, name);
    }

    @Override
    public TypeCode create_fixed_tc(short digits, short scale) {
        checkState();
        return new TypeCodeImpl( this,
                                 TCKind._tk_fixed,
                                 digits,
                                 scale);
    }

    @Override
    public TypeCode create_value_tc(String id, String name, short type_modifier,
                                    TypeCode concrete_base, ValueMember[] members) {

        checkState();

        // A null concrete base is replaced by a tk_null TypeCode.
        if (concrete_base == null)
            concrete_base = new TypeCodeImpl(TCKind._tk_null);

        return new TypeCodeImpl(this, TCKind._tk_value, id, name,
                                        type_modifier, concrete_base, members);
    }

    @Override
    public TypeCode create_recursive_tc(String id) {
        checkState();
        return new TypeCodeImpl(this, id);
    }
    @Override
    public TypeCode create_value_box_tc(String id, String name, TypeCode boxed_type) {
        checkState();
        return new TypeCodeImpl(this, TCKind._tk_value_box, id, name, boxed_type);
    }

   /**
    * OMG method
    * Create a new Any.
    */
    @Override
    public Any create_any() {
        checkState();
        return new AnyImpl(this);
    }



    @Override
    public void setTypeCode(String id, TypeCodeImpl code) {

        // typeCodeMap is static, so all ORBs in the JVM share it, and the last put for an id wins.
        typeCodeMap.put(id, code);
    }

    @Override
    public TypeCodeImpl getTypeCode(String id) {
        return (TypeCodeImpl) typeCodeMap.get(id);
    }

   /**
    * OMG method
    * List the names of the initial services.
    */
    @Override
    public String[] list_initial_services()
    {
        checkState();
        return initialReferenceClient.list_initial_services();
    }


   /**
    * OMG method
    * Get references to initial service objects. The root POA is
    * created on first request unless the ORB is shut down.
    * @param name is the name of the service.
    */
    @Override
    public org.omg.CORBA.Object resolve_initial_references(String name)
                                    throws InvalidName {
        checkState(false);
        // name must not be null. The root POA is created on the first RootPOA request, but not
        // once the ORB is SHUTDOWN; checkState(false) has already rejected INACTIVE, NOTREADY and
        // DESTROYED.
        if ( name.equals( "RootPOA")
             && rootPOA == null
             && this.getState() != SHUTDOWN)
        {
            this.initializePOA();
            rootPOA.initializeTemplateProfile();
        }
        return this.initialReferenceClient.resolve_initial_references(name);
    }

    protected org.omg.CORBA.Object resolve_initial_references_remote(String name, String [] urls)
        throws InvalidName
    {
       return this.initialReferenceClient.resolve_initial_references_remote(name, urls);
    }


    protected String [] list_initial_services_remote(String [] urls) {
        return this.initialReferenceClient.list_initial_services_remote(urls);
    }


   /*
    * OMG method
    * Blocks the calling thread until it is interrupted or notified on shutdownObj.
    */
    @Override
    public void run() {
        checkState();

        // Returns when shutdownObj is notified or the thread is interrupted; the interrupt is not
        // passed on.
        synchronized(shutdownObj) {
            try {
                shutdownObj.wait();
            }
            catch(InterruptedException e) {
            }
        }
    }

    @Override
    public boolean work_pending() {
        throw new org.omg.CORBA.NO_IMPLEMENT(
            "work_pending() not implemented",
                    1229125929,
                    CompletionStatus.COMPLETED_NO);
    }

    @Override
    public void perform_work() {
        throw new org.omg.CORBA.NO_IMPLEMENT(
                        "perform_work() not implemented",
                        1229125930,
                        CompletionStatus.COMPLETED_NO);
    }

    /**
     * OMG method
     */
    @Override
    public ValueFactory register_value_factory(String id, final ValueFactory factory) {
        // The J2EE container check runs before the cache changes, so a NO_PERMISSION leaves the
        // cache untouched. Returns the previously registered factory, or null.
        if (  (id!=null) && (factory!=null) ) {
            J2EEContainerPlugin j2ee = this.getJ2EEContainerPlugin();
            try {
              if (j2ee != null ) {
                j2ee.checkRegister_value_factory(id);
              }
            } catch (NO_PERMISSION np) {
               Trc.ffdc(np, CLASS, "register_value_factory:4303");
               throw np;
            }

            return (ValueFactory) valueFactoryCache.put(id, factory);
        }

        throw new org.omg.CORBA.BAD_PARAM(
            (id==null?"repositoryID":id+":valueFactory") + " is null",
             1330446337,
             CompletionStatus.COMPLETED_NO);
    }


    /**
     * OMG method
     */
    @Override
    public void unregister_value_factory(String id) {
        if (id != null) {

            J2EEContainerPlugin j2ee = this.getJ2EEContainerPlugin();
            try {
              if (j2ee != null ) {
                j2ee.checkUnregister_value_factory(id);
              }
            } catch (NO_PERMISSION np) {
               Trc.ffdc(np, CLASS, "unregister_value_factory:4335");
               throw np;
            }

            // Removing an id that is not registered throws BAD_PARAM.
            Object oldVal = valueFactoryCache.remove(id);

            if (oldVal != null)
                return;
            else
                throw new org.omg.CORBA.BAD_PARAM( (id + " not in value factory cache"),
                                                   1330446337,
                                                   CompletionStatus.COMPLETED_NO);
        }
        else
            throw new org.omg.CORBA.BAD_PARAM("repositoryID is null",
                                          1330446337,
                                          CompletionStatus.COMPLETED_NO);
    }

    /**
     * OMG method
     */
    @Override
    public ValueFactory lookup_value_factory(String id) {

      // A null id makes Hashtable.get throw NullPointerException. Otherwise the cache is tried
      // first and then Utility.getFactory, whose MARSHAL becomes BAD_PARAM.
      ValueFactory result = (ValueFactory) valueFactoryCache.get(id);

        if (result != null) {
            return result;
        }

        try {
           result = com.ibm.rmi.util.Utility.getFactory( null, null, null, id);
           return result;
        }
        catch (MARSHAL marshEx)
        {
            Trc.ffdc(marshEx, CLASS, "lookup_value_factory:4367");
            throw new org.omg.CORBA.BAD_PARAM(
                      id + ":" + marshEx.toString(),
                      1330446337,
                      CompletionStatus.COMPLETED_NO);
        }
    }

    /**
     * Returns the IOR of the CodeBase servant for the given partner version.
     */
    protected IOR getServantIOR(PartnerVersion version) {

        java.lang.Object servant = null;

        ObjectImpl servantObj = this.getCodeBaseServant(version);
        com.ibm.CORBA.iiop.ClientSubcontract sc = (com.ibm.CORBA.iiop.ClientSubcontract) servantObj._get_delegate();

        IOR servantIOR = sc.marshal();

        return servantIOR;
    }

    @Override
    protected ObjectImpl getCodeBaseServant(PartnerVersion version) {

        //Need to determine if partner can use wchar for CodeBase
        if ( PartnerVersionUtil.useWChar(version.getPartnerMajor(),
                                   version.getPartnerMinor() ) ) {
            // One servant is cached for partners that use wchar and one for all others. Each is
            // built with the version of the first partner that needed it and shared afterwards.
            if ( servantNew == null ) {
                servantNew = createCodeBaseServant(version);
            }

            return servantNew;

        } else {
            if ( servantOld == null ) {
                servantOld = createCodeBaseServant(version);
            }

            return servantOld;
        }
    }

    /**
     * Private helper method for creating CodeBase servants
     */
    private ObjectImpl createCodeBaseServant(PartnerVersion version) {
        FVDCodeBaseImpl servant = new FVDCodeBaseImpl( );

        servant.setPartnerVersion( version.getPartnerMajor(), version.getPartnerMinor(), version.getPartnerExtended() );

        CodeBase_Tie servantTie = new CodeBase_Tie(servant);

        // Connected through internalConnect, so with client callbacks enabled the servant is
        // created without the server profile.
        internalConnect(servantTie);

        return servantTie; // not a stub.
    }

   /**
    * Register an initial reference.
    */
    protected void register_initial_reference(String name, org.omg.CORBA.Object obj) throws InvalidName
    {
        this.initialReferenceClient.register_initial_reference(name, obj);
    }

    // Map policy factories by integer policy type
    private ConcurrentHashMap policyFactories = new ConcurrentHashMap();

    /**
     * Called by core and extension services that provide Policies.
     *
     * @see org.omg.PortableInterceptor.PolicyFactory
     * @see org.omg.PortableInterceptor.ORBInitInfo#register_policy_factory
     * @param policyType The integer policy type for the PolicyFactory.
     * @param factory The PolicyFactory to remember.
     */
    public void register_policy_factory(int policyType, PolicyFactory factory) {
        Integer key = Integer.valueOf(policyType);
        // putIfAbsent keeps the first factory, and a second registration for the same type throws
        // BAD_INV_ORDER.
        PolicyFactory prev = (PolicyFactory) policyFactories.putIfAbsent( key, factory );
        if( null != prev )
            throw new BAD_INV_ORDER("A PolicyFactory already exists for PolicyType " + policyType,
                                    1330446348,
                                    CompletionStatus.COMPLETED_NO);
    }

    /**
     * Used by the client interceptors to retrieve PolicyFactories given a PolicyType.
     *
     * @see org.omg.PortableInterceptor.PolicyFactory
     * @see org.omg.PortableInterceptor.ORBInitInfo#register_policy_factory
     * @param policyType The integer policy type to retrieve.
     * @return Returns The PolicyFactory for this PolicyType.
     */
    public PolicyFactory get_policy_factory(int policyType) {
        Integer key = new Integer(policyType);
        return (PolicyFactory) policyFactories.get( key );
    }

    // OMG
    @Override
    public Policy create_policy(int type, org.omg.CORBA.Any val)
        throws org.omg.CORBA.PolicyError {
        checkState();
        Integer key = Integer.valueOf(type);
        PolicyFactory factory = (PolicyFactory) policyFactories.get( key );
        // A type with no factory gives PolicyError with reason 0.
        if(factory ==null)
            throw new PolicyError("A PolicyFactory does not exist for PolicyType " + type, (short)0);
        return factory.create_policy(type, val);
    }

    private INSRegistry insRegistry = null;

    /**
     * Published Name Services are stored in this ORB's own INS Registry.
     * @param name  the key for the object reference associated with the service.
     * @param obj   the object reference to the service.
     */
    protected void publishINSService(
        String name,
        org.omg.CORBA.Object obj)
    {
        // ignore LocalObjects
        if (obj instanceof LocalObject ) return;

        // create the registry on first use
        if (insRegistry == null)
        {
            // The registry is created once and handed to the subcontract registry, which must be a
            // com.ibm.rmi.SubcontractRegistry.
            insRegistry = new INSRegistry((com.ibm.rmi.iiop.ORB)this);
            ((com.ibm.rmi.SubcontractRegistry)this.getSubcontractRegistry()).setINSRegistry( insRegistry );
        }

        insRegistry.registerService(name, obj);
    }

    /**
     * Get the PMI plugin for this ORB instance. The registry is
     * queried until the plugin is found or the ORB has finished initializing.
     */
    public PMIPlugin getPMIServer() {
        if (this.checkedPMIPlugin) {
            return this.pmiServer;
        }

        int orbState = this.checkState(true);

        if (this.pluginRegistry != null) {
            pmiServer = (PMIPlugin)this.pluginRegistry.getInstance(PMI_PLUGIN);
        }

        if (this.pmiServer != null || orbState > ORB.ACTIVE) {
            this.checkedPMIPlugin = true;
        }

        return this.pmiServer;
    }

    /**
     * Get the LSD plugin for this ORB instance. The registry is
     * queried until the plugin is found or the ORB has finished initializing.
     */
    public LSDPlugin getLSDPlugin() {
        if (this.checkedLSDPlugin) {
            return this.lsdPlugin;
        }

        int orbState = this.checkState(true);

        if (this.pluginRegistry != null) {
            lsdPlugin = (LSDPlugin)this.pluginRegistry.getInstance(LSD_PLUGIN);
        }

        if (this.lsdPlugin != null || orbState > ORB.ACTIVE) {
            this.checkedLSDPlugin = true;
        }

        return this.lsdPlugin;
    }

    public J2EEContainerPlugin getJ2EEContainerPlugin() {
        if (checkedJ2EEPlugin) {
            return this.j2EEPlugin;
        }

        int orbState = this.checkState(true);

        if (this.pluginRegistry != null) {
            j2EEPlugin = (J2EEContainerPlugin)this.pluginRegistry.getInstance(J2EE_CONTAINER_PLUGIN);
        }

        if (this.j2EEPlugin != null || orbState > ORB.ACTIVE) {
            this.checkedJ2EEPlugin = true;
        }

        return this.j2EEPlugin;
    }

    public AsynchronousServantPlugin getAsynchronousServantPlugin()
    {
        if ( this.checkedAsynchPlugin )
        {
            return this.asynchPlugin;
        }

        int orbState = this.checkState( true );

        if ( this.pluginRegistry != null )
        {
            asynchPlugin = (AsynchronousServantPlugin)this.pluginRegistry.getInstance( ASYNCH_PLUGIN );
        }

        if ( this.asynchPlugin != null || orbState > ORB.ACTIVE ) {
            this.checkedAsynchPlugin = true;
        }

        return this.asynchPlugin;
    }

    /**
     * Gets a plugin by name.
     *
     * @param name String name of plugin that is being requested.
     * @return Plugin
     */
    @Override
    public Plugin getPlugin(String name)
    {
        checkState();

        Plugin plugin = null;

        if (this.pluginRegistry != null) {
            plugin = this.pluginRegistry.getInstance(name);
        }

        return plugin;
    }

    /**
     * Gets all of the plugins of a given name.
     *
     * @param name String name of plugin that is being requested.
     * @return Plugin[]
     */
    @Override
    public Plugin[] getPlugins(String name)
    {
        checkState();

        Plugin[] plugin = null;

        if (this.pluginRegistry != null) {
            plugin = this.pluginRegistry.getInstances(name);
        }

        return plugin;
    }

    @Override
    public Plugin[] getPlugins()
    {
        checkState();

        Plugin[] plugin = null;

        if (this.pluginRegistry != null) {
            plugin = this.pluginRegistry.getInstances();
        }

        return plugin;
    }

    /**
     * Static and per thread, so the value set on a thread is shared by all ORBs on that thread
     * until it is cleared.
     */
    private static ThreadLocal proxyInvoke = new ThreadLocal();

    public void setProxyServantInvoke(ServantObject obj) {
      proxyInvoke.set(obj);
    }

    public ServantObject getProxyServantInvoke() {
      return (ServantObject)proxyInvoke.get();
    }

    public void clearProxyServantInvoke() {
      proxyInvoke.set(null);
    }

    /**
     * Starts as NOTREADY, so every checked call throws until orbParameters sets ACTIVE. The plugin
     * getters treat any state above ACTIVE as initialization finished.
     */
    private int orbState = NOTREADY;

   /**
    * The ORB has not been initialized.
    */
   public static final int NOTREADY = 0;
   /**
    * The ORB is being initialized.
    */
   public static final int ACTIVE = 1;
   /**
    * The ORB has been initialized.
    */
   public static final int INITIALIZED = 2;
   /**
    * The ORB has been shut down.
    */
   public static final int SHUTDOWN = 3;
   /**
    * The ORB is inactive.
    */
   public static final int INACTIVE = 4;
   /**
    * The ORB has been destroyed.
    */
   public static final int DESTROYED = 5;


    public int getState() {
        return orbState;
    }

    protected void setState(int state) {
        this.orbState = state;
    }



   /**
    * Throws if the ORB is not usable in its current state.
    */
   protected void checkState() {
        checkState(false);
   }

   /**
    * @param okIfInactive do not throw if the ORB is inactive.
    * @return int the current ORB state
    */
   protected int checkState(boolean okIfInactive) {
     // ACTIVE, INITIALIZED and SHUTDOWN always pass. NOTREADY throws BAD_INV_ORDER, INACTIVE
     // throws BAD_INV_ORDER unless okIfInactive is set, and DESTROYED throws OBJECT_NOT_EXIST.
     int states = getState();

     switch (states) {
       case NOTREADY:
         throw new org.omg.CORBA.BAD_INV_ORDER("ORB has not been initialized",
                                          1229123845,
                                          CompletionStatus.COMPLETED_NO);

       case INACTIVE:
         if (okIfInactive)
           break; // allow operation to proceed.
         throw new org.omg.CORBA.BAD_INV_ORDER("ORB has been shut down",
                                          1330446340,
                                          CompletionStatus.COMPLETED_NO);


       case DESTROYED:
         throw new org.omg.CORBA.OBJECT_NOT_EXIST("ORB has been destroyed",
                                          1229126692,
                                          CompletionStatus.COMPLETED_NO);

       default:
         break;
     }
     return states;
   }

    /**
     * Get the subcontract registry.
     */
    @Override
    public SubcontractRegistry getSubcontractRegistry()
    {
        return this.subcontractRegistry;
    }

    @Override
    protected abstract ClientGIOP getClientGIOP();

    @Override
    protected abstract CDRInputStream newInputStream(byte[] data, int size);

    @Override
    protected abstract CDRInputStream newInputStream(byte[] data, int size, int major, int minor);

    @Override
    protected abstract CDRInputStream newInputStream(byte[] data, int size, boolean littleEndian);

    @Override
    protected abstract CDRInputStream newInputStream(byte[] data, int size, boolean littleEndian, int major, int minor);

    @Override
    protected abstract CDROutputStream newOutputStream();

    @Override
    protected abstract CDROutputStream newOutputStream(int major, int minor);

    protected abstract IIOPOutputStream newOutputStream(Connection conn);

    protected abstract ColocatedOutputStream newOutputStream(FragmentObserver fobs, ClassLoader cl);
}
