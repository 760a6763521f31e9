/*
 * Stand-in for the kernel packet forwarder device: libCMNExecutorInterface.so, the native half
 * of com.ibm.internet.nd.common.CMNExecutorInterface.
 *
 * No packets are forwarded and no device is touched. Every call answers as CMN_NoKernelInterface
 * answers the same call (0 for the int calls, "" for the text calls, "EOK" for stopExecutor,
 * 1 for isLoaded and the driver-up checks, -1 for getInterfaceList, true for
 * userExecutorStarted), but backupAdd answers -10 for a port that is not a number from 1 to
 * 65535, as the device does; status and report objects are left as the caller passed them but
 * for what is kept below.
 * As the device does, the add and set-status calls of the executor, clusters, ports and rules
 * take every value the caller marks with a Set... flag and clear that flag.
 * What the Java code sets and later reads back is kept in this process and handed back:
 *   - the executor settings (getExecutorStatus): CMNExecutor's defaults until
 *     setExecutorStatus gives others; the NFA, from the caller's executor until then;
 *   - the configured cluster addresses with their interface name and netmask (-63 for an
 *     address not configured);
 *   - the configuration lists: clusters, ports of a cluster, servers of a port (with their id
 *     keys), rules of a port and servers of a rule ("+"-separated, as CMNExecutor and
 *     SRV_LicenseThread parse them);
 *   - the counts of clusters, ports of a cluster, servers of a port and those down (-1), in
 *     the executor, cluster and port reports;
 *   - the weight of each server (given at add, by server set weight, by setServerWeights,
 *     -1 while down), handed back with the server ids by getServerWeights;
 *   - the high availability records (getHAInfo): heartbeats, reach targets and the backup
 *     settings given by addHB/delHB, addReach/delReach, backupAdd/backupDel, and the reach
 *     status the reach advisor reports with chgReach.
 * High availability: once a backup is added, a thread stands in for the device's heartbeats: every
 * 500 ms it sends a UDP datagram "NDHB <count> {<fsm address> <state> <took over>}..." from the
 * local end of the heartbeats (the NFA's end) to each remote end on the backup's port, and reads
 * the partner's. Each state machine (one; two in mutual mode, the second for the partner's
 * address) is Listen after backupAdd; with no heartbeat heard for 2 s it goes Active; hearing
 * the partner, a primary goes Active and a backup Standby, of two Active machines the one that
 * did not take over (else the backup) goes Standby, and with the auto strategy a Standby primary
 * takes over again from an Active partner. takeover makes a Standby machine Active.
 */
#include <jni.h>

#include <arpa/inet.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stddef.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define NAME_LEN 128
#define HA_MAX   32     /* SRVHaInfo.MAX_HB / MAX_REACH */

/* One configuration entry: cluster, port, name (server key or rule name), second name
   (server key of a rule server), server id key. */
typedef struct {
    char cluster[NAME_LEN];
    int  port;
    char name[NAME_LEN];
    char name2[NAME_LEN];
    int  id;
    int  w, lastw, saved;   /* server weight as the kernel holds it, last weight, weight kept while down */
    char addr[NAME_LEN];    /* server address */
} entry_t;

typedef struct {
    entry_t *e;
    int n, cap;
} list_t;

static list_t clusters, ports, servers, rules, rulesrvs;
static list_t configured;   /* configured cluster addresses: interface name, netmask */

static int ha_hb_count, ha_hb_local[HA_MAX], ha_hb_remote[HA_MAX];
static int ha_reach_count, ha_reach_addr[HA_MAX], ha_reach_mask[HA_MAX], ha_reach_type[HA_MAX];
static int ha_reach_status[HA_MAX];
static int ha_mode, ha_role, ha_strategy, ha_port;
static int nfa_addr;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* ---------------------------------------------------------------- helpers */

static void list_add(list_t *l, const entry_t *x)
{
    if (l->n == l->cap) {
        int cap = l->cap ? l->cap * 2 : 16;
        entry_t *e = realloc(l->e, sizeof(entry_t) * (size_t)cap);
        if (e == NULL)
            return;
        l->e = e;
        l->cap = cap;
    }
    l->e[l->n++] = *x;
}

typedef int (*match_fn)(const entry_t *e, const entry_t *key);

static void list_remove(list_t *l, match_fn m, const entry_t *key)
{
    int i, j = 0;
    for (i = 0; i < l->n; i++)
        if (!m(&l->e[i], key))
            l->e[j++] = l->e[i];
    l->n = j;
}

static int list_find(list_t *l, match_fn m, const entry_t *key)
{
    int i;
    for (i = 0; i < l->n; i++)
        if (m(&l->e[i], key))
            return i;
    return -1;
}

/* The number of entries of the list that m matches; call with the lock held. */
static int list_count(list_t *l, match_fn m, const entry_t *key)
{
    int i, n = 0;
    for (i = 0; i < l->n; i++)
        if (m(&l->e[i], key))
            n++;
    return n;
}

/* Adds the entry to the list unless an entry that m matches is there. */
static void list_keep(list_t *l, match_fn m, const entry_t *k)
{
    pthread_mutex_lock(&lock);
    if (list_find(l, m, k) < 0)
        list_add(l, k);
    pthread_mutex_unlock(&lock);
}

/* The configuration lists from the top down: removing a cluster, port or rule also removes
   what the lists below it hold of it. */
static list_t *const levels[] = {&clusters, &ports, &servers, &rules, &rulesrvs};
#define LV_CLUSTER 0
#define LV_PORT    1
#define LV_RULE    3

/* Removes what m matches from the list of level from and every list below it. */
static void remove_down(int from, match_fn m, const entry_t *k)
{
    int i;
    pthread_mutex_lock(&lock);
    for (i = from; i < (int)(sizeof(levels) / sizeof(levels[0])); i++)
        list_remove(levels[i], m, k);
    pthread_mutex_unlock(&lock);
}

static int m_cluster(const entry_t *e, const entry_t *k) { return strcmp(e->cluster, k->cluster) == 0; }
static int m_port(const entry_t *e, const entry_t *k) { return m_cluster(e, k) && e->port == k->port; }
static int m_named(const entry_t *e, const entry_t *k) { return m_port(e, k) && strcmp(e->name, k->name) == 0; }
static int m_down(const entry_t *e, const entry_t *k) { return m_port(e, k) && e->w == -1; }
static int m_server(const entry_t *e, const entry_t *k)
{
    if (!m_port(e, k))
        return 0;
    if (k->id != 0)
        return e->id == k->id;
    return strcmp(e->name, k->name) == 0;
}
/* a rule server whose server key (name2) is k->name2 on the same port */
static int m_rulesrv_server(const entry_t *e, const entry_t *k)
{
    return m_port(e, k) && strcmp(e->name2, k->name2) == 0;
}
static int m_rulesrv(const entry_t *e, const entry_t *k)
{
    return m_named(e, k) && strcmp(e->name2, k->name2) == 0;
}

static void jstr(JNIEnv *env, jstring s, char *out)
{
    const char *c;
    out[0] = '\0';
    if (s == NULL)
        return;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL)
        return;
    strncpy(out, c, NAME_LEN - 1);
    out[NAME_LEN - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* The id of the field name of type sig in o's class, or NULL (the lookup's exception cleared). */
static jfieldID field_id(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
    if (f == NULL)
        (*env)->ExceptionClear(env);
    return f;
}

static void str_field(JNIEnv *env, jobject o, const char *name, char *out)
{
    jfieldID f = (o != NULL) ? field_id(env, o, name, "Ljava/lang/String;") : NULL;
    out[0] = '\0';
    if (f != NULL)
        jstr(env, (jstring)(*env)->GetObjectField(env, o, f), out);
}

static void set_str_field(JNIEnv *env, jobject o, const char *name, const char *v)
{
    jfieldID f = field_id(env, o, name, "Ljava/lang/String;");
    if (f != NULL)
        (*env)->SetObjectField(env, o, f, (*env)->NewStringUTF(env, v));
}

/* An int ("I") or char ("C") field; 0 when o is NULL or has no such field. */
static int num_field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jfieldID f = (o != NULL) ? field_id(env, o, name, sig) : NULL;
    if (f == NULL)
        return 0;
    return sig[0] == 'C' ? (*env)->GetCharField(env, o, f) : (*env)->GetIntField(env, o, f);
}

static void set_num_field(JNIEnv *env, jobject o, const char *name, const char *sig, int v)
{
    jfieldID f = field_id(env, o, name, sig);
    if (f == NULL)
        return;
    if (sig[0] == 'C')
        (*env)->SetCharField(env, o, f, (jchar)v);
    else
        (*env)->SetIntField(env, o, f, v);
}

static int int_field(JNIEnv *env, jobject o, const char *name) { return num_field(env, o, name, "I"); }

static void set_int_field(JNIEnv *env, jobject o, const char *name, int v)
{
    set_num_field(env, o, name, "I", v);
}

static jintArray int_array_field(JNIEnv *env, jobject o, const char *name)
{
    jfieldID f = field_id(env, o, name, "[I");
    return (f != NULL) ? (jintArray)(*env)->GetObjectField(env, o, f) : NULL;
}

static void set_int_array_field(JNIEnv *env, jobject o, const char *name, const int *v, int n)
{
    jintArray a = int_array_field(env, o, name);
    jsize len;
    if (a == NULL)
        return;
    len = (*env)->GetArrayLength(env, a);
    if (n > len)
        n = len;
    if (n > 0)
        (*env)->SetIntArrayRegion(env, a, 0, n, (const jint *)v);
}

/* The id of o's method name with signature sig, or NULL (the lookup's exception cleared). */
static jmethodID method_id(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig);
    if (m == NULL)
        (*env)->ExceptionClear(env);
    return m;
}

static void str_method(JNIEnv *env, jobject o, const char *name, char *out)
{
    jmethodID m = (o != NULL) ? method_id(env, o, name, "()Ljava/lang/String;") : NULL;
    out[0] = '\0';
    if (m != NULL)
        jstr(env, (jstring)(*env)->CallObjectMethod(env, o, m), out);
}

static int int_method(JNIEnv *env, jobject o, const char *name)
{
    jmethodID m = (o != NULL) ? method_id(env, o, name, "()I") : NULL;
    return (m != NULL) ? (*env)->CallIntMethod(env, o, m) : 0;
}

/* Appends text to a StringBuffer, with a "+" before it when the buffer is not empty. */
static void sb_append_item(JNIEnv *env, jobject sb, const char *text)
{
    jclass cls = (*env)->GetObjectClass(env, sb);
    jmethodID len = (*env)->GetMethodID(env, cls, "length", "()I");
    jmethodID app = (*env)->GetMethodID(env, cls, "append",
                                        "(Ljava/lang/String;)Ljava/lang/StringBuffer;");
    jstring s;
    if (len == NULL || app == NULL)
        return;
    if ((*env)->CallIntMethod(env, sb, len) > 0) {
        s = (*env)->NewStringUTF(env, "+");
        (*env)->CallObjectMethod(env, sb, app, s);
        (*env)->DeleteLocalRef(env, s);
    }
    s = (*env)->NewStringUTF(env, text);
    (*env)->CallObjectMethod(env, sb, app, s);
    (*env)->DeleteLocalRef(env, s);
}

/* Appends the text at offset off (offsetof(entry_t, ...)) of each entry of the list that m
   matches (of every entry when m is NULL) to sb, as sb_append_item does. */
static void append_names(JNIEnv *env, jobject sb, list_t *l, match_fn m, const entry_t *k,
                         size_t off)
{
    int i;
    pthread_mutex_lock(&lock);
    for (i = 0; i < l->n; i++)
        if (m == NULL || m(&l->e[i], k))
            sb_append_item(env, sb, (const char *)&l->e[i] + off);
    pthread_mutex_unlock(&lock);
}

/* Dotted address or host name to the CMN_IpAddr.valueOf() form; 0 when it does not resolve. */
static int addr_value(const char *s)
{
    struct in_addr a;
    struct addrinfo hints, *res = NULL;
    int v = 0;

    if (s == NULL || s[0] == '\0')
        return 0;
    if (inet_pton(AF_INET, s, &a) == 1)
        return (int)ntohl(a.s_addr);
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_INET;
    if (getaddrinfo(s, NULL, &hints, &res) == 0 && res != NULL) {
        v = (int)ntohl(((struct sockaddr_in *)res->ai_addr)->sin_addr.s_addr);
        freeaddrinfo(res);
    }
    return v;
}

/* A key from o's cluster address field and, when pfield is given, its port field. */
static void obj_key(JNIEnv *env, jobject o, const char *cfield, const char *pfield, entry_t *k)
{
    memset(k, 0, sizeof(*k));
    str_field(env, o, cfield, k->cluster);
    if (pfield != NULL)
        k->port = int_field(env, o, pfield);
}

/* A key from a cluster address and port passed as they are. */
static void str_key(JNIEnv *env, jstring cluster, int port, entry_t *k)
{
    memset(k, 0, sizeof(*k));
    jstr(env, cluster, k->cluster);
    k->port = port;
}

/* addr_value of a Java string. */
static int jaddr(JNIEnv *env, jstring s)
{
    char c[NAME_LEN];
    jstr(env, s, c);
    return addr_value(c);
}

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

/*
 * The device takes every value the caller marks in a byte field named Set... and clears that
 * flag; a flag still at 1 afterwards is reported by the caller's printErrors as refused.
 */
static void clear_set_flags(JNIEnv *env, jobject o)
{
    jclass ccls = (*env)->FindClass(env, "java/lang/Class");
    jclass fcls = (*env)->FindClass(env, "java/lang/reflect/Field");
    jclass bcls = (*env)->FindClass(env, "java/lang/Byte");
    jmethodID fields = (*env)->GetMethodID(env, ccls, "getDeclaredFields", "()[Ljava/lang/reflect/Field;");
    jmethodID name = (*env)->GetMethodID(env, fcls, "getName", "()Ljava/lang/String;");
    jmethodID type = (*env)->GetMethodID(env, fcls, "getType", "()Ljava/lang/Class;");
    jobject tbyte = (*env)->GetStaticObjectField(env, bcls,
                        (*env)->GetStaticFieldID(env, bcls, "TYPE", "Ljava/lang/Class;"));
    jobjectArray a = (jobjectArray)(*env)->CallObjectMethod(env, (*env)->GetObjectClass(env, o), fields);
    jsize i, n = a ? (*env)->GetArrayLength(env, a) : 0;
    char s[NAME_LEN];
    for (i = 0; i < n; i++) {
        jobject f = (*env)->GetObjectArrayElement(env, a, i);
        jobject t = (*env)->CallObjectMethod(env, f, type);
        jstring fn = (jstring)(*env)->CallObjectMethod(env, f, name);
        jstr(env, fn, s);
        if (strncmp(s, "Set", 3) == 0 && (*env)->IsSameObject(env, t, tbyte))
            (*env)->SetByteField(env, o, (*env)->FromReflectedField(env, f), 0);
        (*env)->DeleteLocalRef(env, fn);
        (*env)->DeleteLocalRef(env, t);
        (*env)->DeleteLocalRef(env, f);
    }
}

#define FN(name) Java_com_ibm_internet_nd_common_CMNExecutorInterface_##name

/* Calls that take what the caller marks as set (see clear_set_flags) and answer 0. */
#define TAKE_OBJ(name) \
    JNIEXPORT jint JNICALL FN(name)(JNIEnv *env, jobject self, jobject o) \
    { clear_set_flags(env, o); return 0; }

/* Calls that answer 0 and change nothing, as CMN_NoKernelInterface does. */
#define ZERO_OBJ(name) \
    JNIEXPORT jint JNICALL FN(name)(JNIEnv *env, jobject self, jobject o) { return 0; }

/* ---------------------------------------------------------------- driver / executor */

JNIEXPORT jint JNICALL FN(solarisUpNative)(JNIEnv *env, jclass cls) { return 1; }
JNIEXPORT jint JNICALL FN(linuxUpNative)(JNIEnv *env, jclass cls) { return 1; }
JNIEXPORT jint JNICALL FN(isLoadedNative)(JNIEnv *env, jobject self) { return 1; }

JNIEXPORT jint JNICALL FN(removeHostNative)(JNIEnv *env, jobject self, jstring h) { return 0; }
JNIEXPORT jint JNICALL FN(setHostDownNative)(JNIEnv *env, jobject self, jstring h) { return 0; }
JNIEXPORT jint JNICALL FN(setHostUpNative)(JNIEnv *env, jobject self, jstring h) { return 0; }
JNIEXPORT jint JNICALL FN(setPortWeightsNative)(JNIEnv *env, jobject self, jstring c, jstring p,
                                                jstring w) { return 0; }

JNIEXPORT jstring JNICALL FN(updateKernelNative)(JNIEnv *env, jobject self) { return empty(env); }
/*
 * Executor settings the device holds: field, the CMNExecutor field with its default, JNI type.
 * Until the first setExecutorStatus, and again after stopExecutor, they are those defaults.
 */
static const char *exec_fields[][3] = {
    {"DefaultClusterMaxPorts", "ClusterMaxPortsDefault", "I"},
    {"MaxNumberOfClusters", "MaxNumberOfClustersDefault", "I"},
    {"FINCount", "FINCountDefault", "I"},
    {"FINTimeout", "FINTimeoutDefault", "I"},
    {"DefaultPortMaxServers", "PortMaxServersDefault", "I"},
    {"DefaultPortStaleTimeout", "PortStaleTimeoutDefault", "I"},
    {"DefaultPortStickyTime", "PortStickyTimeDefault", "I"},
    {"DefaultPortAffinityType", "PortAffinityTypeDefault", "I"},
    {"DefaultPortWeightBound", "PortWeightBoundDefault", "I"},
    {"DefaultPortType", "PortTypeDefault", "C"},
    {"DefaultPortReplicate", NULL, "C"},
    {"WidePortNumber", NULL, "I"},
    {"iSharedBytesPerSecond", NULL, "I"},
    {"TraceLevel", NULL, "I"},
};
#define EXEC_N ((int)(sizeof(exec_fields) / sizeof(exec_fields[0])))
static int exec_held, exec_val[EXEC_N];
static char exec_gateway[NAME_LEN];

JNIEXPORT jstring JNICALL FN(stopExecutorNative)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    exec_held = 0;
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, "EOK");
}

/* The report names this stand-in as the executor's version and counts the clusters; the packet
   counters stay as passed, as no packets are seen. */
JNIEXPORT jint JNICALL FN(getExecutorReportNative)(JNIEnv *env, jobject self, jobject exec)
{
    set_str_field(env, exec, "Version", "stand-in");
    pthread_mutex_lock(&lock);
    set_int_field(env, exec, "NumClusters", clusters.n);
    pthread_mutex_unlock(&lock);
    return 0;
}
ZERO_OBJ(setExecutorCPSNative)

/* Hands back the executor settings held (see exec_fields). As it answers loaded from the start,
   it has the NFA the program's start gives: until setExecutorStatus gives one, that of the
   caller's executor (the local host's address). */
JNIEXPORT jint JNICALL FN(getExecutorStatusNative)(JNIEnv *env, jobject self, jobject exec)
{
    char nfa[NAME_LEN];
    int i;
    pthread_mutex_lock(&lock);
    if (nfa_addr == 0) {
        str_field(env, exec, "NFA", nfa);
        nfa_addr = addr_value(nfa);
    }
    for (i = 0; i < EXEC_N; i++) {
        if (exec_held)
            set_num_field(env, exec, exec_fields[i][0], exec_fields[i][2], exec_val[i]);
        else if (exec_fields[i][1] != NULL)
            set_num_field(env, exec, exec_fields[i][0], exec_fields[i][2],
                          num_field(env, exec, exec_fields[i][1], exec_fields[i][2]));
    }
    if (exec_held)
        set_str_field(env, exec, "ClientGateway", exec_gateway);
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Keeps the executor settings and the NFA, which getHAInfo hands back as the state machine's
   address. */
JNIEXPORT jint JNICALL FN(setExecutorStatusNative)(JNIEnv *env, jobject self, jobject exec)
{
    char nfa[NAME_LEN];
    int i;
    pthread_mutex_lock(&lock);
    for (i = 0; i < EXEC_N; i++)
        exec_val[i] = num_field(env, exec, exec_fields[i][0], exec_fields[i][2]);
    str_field(env, exec, "ClientGateway", exec_gateway);
    exec_held = 1;
    pthread_mutex_unlock(&lock);
    clear_set_flags(env, exec);
    str_field(env, exec, "NFA", nfa);
    if (nfa[0] != '\0') {
        pthread_mutex_lock(&lock);
        nfa_addr = addr_value(nfa);
        pthread_mutex_unlock(&lock);
    }
    return 0;
}

/* ---------------------------------------------------------------- clusters */

JNIEXPORT jint JNICALL FN(addClusterNative)(JNIEnv *env, jobject self, jobject cluster)
{
    entry_t k;
    obj_key(env, cluster, "Address", NULL, &k);
    list_keep(&clusters, m_cluster, &k);
    clear_set_flags(env, cluster);
    return 0;
}

JNIEXPORT jint JNICALL FN(removeClusterNative)(JNIEnv *env, jobject self, jobject cluster)
{
    entry_t k;
    obj_key(env, cluster, "Address", NULL, &k);
    remove_down(LV_CLUSTER, m_cluster, &k);
    return 0;
}

TAKE_OBJ(setClusterStatusNative)
ZERO_OBJ(getClusterStatusNative)

/* The report counts the cluster's ports; the packet counters stay as passed. */
JNIEXPORT jint JNICALL FN(getClusterReportNative)(JNIEnv *env, jobject self, jobject cluster)
{
    entry_t k;
    obj_key(env, cluster, "Address", NULL, &k);
    pthread_mutex_lock(&lock);
    set_int_field(env, cluster, "NumPorts", list_count(&ports, m_cluster, &k));
    pthread_mutex_unlock(&lock);
    return 0;
}

/* The configured cluster addresses are kept with the interface name and netmask given ("" when
   none is given); an address not configured answers -63, as the device does. */
JNIEXPORT jint JNICALL FN(configureClusterNative)(JNIEnv *env, jobject self, jobject cluster)
{
    entry_t k;
    obj_key(env, cluster, "Address", NULL, &k);
    str_field(env, cluster, "InterfaceName", k.name);
    str_field(env, cluster, "NetMask", k.name2);
    pthread_mutex_lock(&lock);
    list_remove(&configured, m_cluster, &k);
    list_add(&configured, &k);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(unconfigureClusterNative)(JNIEnv *env, jobject self, jobject cluster)
{
    entry_t k;
    int rc;
    obj_key(env, cluster, "Address", NULL, &k);
    pthread_mutex_lock(&lock);
    rc = list_find(&configured, m_cluster, &k) < 0 ? -63 : 0;
    list_remove(&configured, m_cluster, &k);
    pthread_mutex_unlock(&lock);
    return rc;
}

JNIEXPORT jint JNICALL FN(clusterConfigureStatusNative)(JNIEnv *env, jobject self, jobject cluster)
{
    entry_t k;
    int rc;
    obj_key(env, cluster, "Address", NULL, &k);
    pthread_mutex_lock(&lock);
    rc = list_find(&configured, m_cluster, &k) < 0 ? -63 : 0;
    pthread_mutex_unlock(&lock);
    return rc;
}

JNIEXPORT jint JNICALL FN(getClusterConfigureInfoNative)(JNIEnv *env, jobject self, jobject cluster)
{
    entry_t k;
    int i;
    obj_key(env, cluster, "Address", NULL, &k);
    pthread_mutex_lock(&lock);
    i = list_find(&configured, m_cluster, &k);
    if (i >= 0) {
        set_str_field(env, cluster, "InterfaceName", configured.e[i].name);
        set_str_field(env, cluster, "NetMask", configured.e[i].name2);
    }
    pthread_mutex_unlock(&lock);
    return i < 0 ? -63 : 0;
}
ZERO_OBJ(setClusterCPSNative)

JNIEXPORT jint JNICALL FN(getClustersListNative)(JNIEnv *env, jobject self, jobject sb)
{
    append_names(env, sb, &clusters, NULL, NULL, offsetof(entry_t, cluster));
    return 0;
}

/* ---------------------------------------------------------------- ports */

static void port_key(JNIEnv *env, jobject port, entry_t *k)
{
    obj_key(env, port, "ClusterAddress", "PortNumber", k);
}

JNIEXPORT jint JNICALL FN(addPortNative)(JNIEnv *env, jobject self, jobject port)
{
    entry_t k;
    port_key(env, port, &k);
    list_keep(&ports, m_port, &k);
    clear_set_flags(env, port);
    return 0;
}

JNIEXPORT jint JNICALL FN(removePortNative)(JNIEnv *env, jobject self, jobject port)
{
    entry_t k;
    port_key(env, port, &k);
    remove_down(LV_PORT, m_port, &k);
    return 0;
}

TAKE_OBJ(setPortStatusNative)
ZERO_OBJ(getPortStatusNative)

/* The report counts the port's servers and those down; the packet counters stay as passed. */
JNIEXPORT jint JNICALL FN(getPortReportNative)(JNIEnv *env, jobject self, jobject port)
{
    entry_t k;
    port_key(env, port, &k);
    pthread_mutex_lock(&lock);
    set_int_field(env, port, "NumServers", list_count(&servers, m_port, &k));
    set_int_field(env, port, "NumNodesDown", list_count(&servers, m_down, &k));
    pthread_mutex_unlock(&lock);
    return 0;
}
ZERO_OBJ(setPortCPSNative)
ZERO_OBJ(getHalfOpenInfoNative)

JNIEXPORT jint JNICALL FN(getPortsListNative)(JNIEnv *env, jobject self, jstring cluster,
                                              jobject sb)
{
    entry_t k;
    char num[16];
    int i;
    str_key(env, cluster, 0, &k);
    pthread_mutex_lock(&lock);
    for (i = 0; i < ports.n; i++)
        if (m_cluster(&ports.e[i], &k)) {
            snprintf(num, sizeof(num), "%d", ports.e[i].port);
            sb_append_item(env, sb, num);
        }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(getAttackingAddrsNative)(JNIEnv *env, jobject self, jobject ho,
                                                   jint hcnt, jint port) { return 0; }

/* ---------------------------------------------------------------- servers */

static void server_key(JNIEnv *env, jobject server, entry_t *k)
{
    obj_key(env, server, "ClusterAddress", "Port", k);
    str_method(env, server, "getServerKey", k->name);
    k->id = int_method(env, server, "getServerIdKey");
    k->w = int_method(env, server, "getWeight");
    str_field(env, server, "Address", k->addr);
}

/* The kept server entry of a CMNServer, or NULL; call with the lock held. */
static entry_t *server_entry(JNIEnv *env, jobject server)
{
    entry_t k;
    int i;
    server_key(env, server, &k);
    i = list_find(&servers, m_server, &k);
    return i < 0 ? NULL : &servers.e[i];
}

JNIEXPORT jint JNICALL FN(addServerNative)(JNIEnv *env, jobject self, jobject server)
{
    entry_t k;
    server_key(env, server, &k);
    list_keep(&servers, m_server, &k);
    return 0;
}

JNIEXPORT jint JNICALL FN(removeServerNative)(JNIEnv *env, jobject self, jobject server)
{
    entry_t k;
    int i;
    server_key(env, server, &k);
    pthread_mutex_lock(&lock);
    /* the server also leaves every rule of its port */
    for (i = 0; i < servers.n; i++)
        if (m_server(&servers.e[i], &k)) {
            entry_t r = k;
            strcpy(r.name2, servers.e[i].name);
            list_remove(&rulesrvs, m_rulesrv_server, &r);
        }
    list_remove(&servers, m_server, &k);
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Down keeps the weight and holds -1; up gives the kept weight back. */
JNIEXPORT jint JNICALL FN(setServerDownNative)(JNIEnv *env, jobject self, jobject server)
{
    entry_t *e;
    pthread_mutex_lock(&lock);
    if ((e = server_entry(env, server)) != NULL && e->w != -1) {
        e->saved = e->w;
        e->w = -1;
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(setServerUpNative)(JNIEnv *env, jobject self, jobject server)
{
    entry_t *e;
    pthread_mutex_lock(&lock);
    if ((e = server_entry(env, server)) != NULL && e->w == -1)
        e->w = e->saved;
    pthread_mutex_unlock(&lock);
    return 0;
}

ZERO_OBJ(getServerReportNative)
ZERO_OBJ(getServerStatusNative)

/* Keeps the weight when CMNServer sets it (SetWeight flag 1). */
JNIEXPORT jint JNICALL FN(setServerStatusNative)(JNIEnv *env, jobject self, jobject server)
{
    jfieldID f = field_id(env, server, "SetWeight", "B");
    entry_t *e;
    if (f == NULL || (*env)->GetByteField(env, server, f) != 1)
        return 0;
    pthread_mutex_lock(&lock);
    if ((e = server_entry(env, server)) != NULL)
        e->w = int_method(env, server, "getWeight");
    pthread_mutex_unlock(&lock);
    return 0;
}

/* The weights the manager sets (CMNServerWeights, by server id) are kept per server. */
JNIEXPORT jint JNICALL FN(setServerWeightsNative)(JNIEnv *env, jobject self, jobject w, jint v)
{
    jintArray wa = int_array_field(env, w, "iWeight"), ka = int_array_field(env, w, "iServerIdKey");
    jmethodID gid = method_id(env, w, "getServerId", "(I)Ljava/lang/String;");
    jsize n, i;
    entry_t k;
    int j;
    if (wa == NULL || ka == NULL || gid == NULL)
        return 0;
    n = (*env)->GetArrayLength(env, wa);
    obj_key(env, w, "sClusterAddress", "iPortNumber", &k);
    pthread_mutex_lock(&lock);
    for (i = 0; i < n; i++) {
        jint wt, id;
        (*env)->GetIntArrayRegion(env, wa, i, 1, &wt);
        (*env)->GetIntArrayRegion(env, ka, i, 1, &id);
        jstr(env, (jstring)(*env)->CallObjectMethod(env, w, gid, (jint)i), k.name);
        k.id = id;
        if ((j = list_find(&servers, m_server, &k)) >= 0) {
            servers.e[j].lastw = servers.e[j].w;
            servers.e[j].w = wt;
        }
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Hands back the servers of the port with their ids, addresses and kept weights; no traffic,
   so the connection counts stay 0. */
JNIEXPORT jint JNICALL FN(getServerWeightsNative)(JNIEnv *env, jobject self, jobject w, jint v)
{
    jintArray aa = int_array_field(env, w, "iAddress"), wa = int_array_field(env, w, "iWeight");
    jintArray la = int_array_field(env, w, "iLastWeight");
    jmethodID sid = method_id(env, w, "setServerId", "(Ljava/lang/String;I)V");
    jmethodID skey = method_id(env, w, "setServerIdKey", "(II)V");
    jsize len;
    entry_t k;
    int i, n = 0;
    if (aa == NULL || wa == NULL || la == NULL || sid == NULL || skey == NULL)
        return 0;
    len = (*env)->GetArrayLength(env, aa);
    obj_key(env, w, "sClusterAddress", "iPortNumber", &k);
    pthread_mutex_lock(&lock);
    for (i = 0; i < servers.n && n < len; i++)
        if (m_port(&servers.e[i], &k)) {
            jint a = addr_value(servers.e[i].addr);
            jstring s = (*env)->NewStringUTF(env, servers.e[i].name);
            (*env)->SetIntArrayRegion(env, aa, n, 1, &a);
            (*env)->SetIntArrayRegion(env, wa, n, 1, &servers.e[i].w);
            (*env)->SetIntArrayRegion(env, la, n, 1, &servers.e[i].lastw);
            (*env)->CallVoidMethod(env, w, sid, s, (jint)n);
            (*env)->CallVoidMethod(env, w, skey, (jint)servers.e[i].id, (jint)n);
            (*env)->DeleteLocalRef(env, s);
            n++;
        }
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Server keys of a port into retList, their id keys into retCounters (same order). */
JNIEXPORT jint JNICALL FN(getServersListNative)(JNIEnv *env, jobject self, jstring cluster,
                                                jint port, jobject sb, jintArray ids)
{
    entry_t k;
    int i, n = 0;
    jsize len = ids ? (*env)->GetArrayLength(env, ids) : 0;
    str_key(env, cluster, port, &k);
    pthread_mutex_lock(&lock);
    for (i = 0; i < servers.n; i++)
        if (m_port(&servers.e[i], &k)) {
            sb_append_item(env, sb, servers.e[i].name);
            if (n < len) {
                jint id = servers.e[i].id;
                (*env)->SetIntArrayRegion(env, ids, n, 1, &id);
            }
            n++;
        }
    pthread_mutex_unlock(&lock);
    return 0;
}

/* ---------------------------------------------------------------- connections, logs */

JNIEXPORT jint JNICALL FN(allocateConnectionNative)(JNIEnv *env, jobject self, jint sa, jint sp,
                                                    jint da, jint dp, jint pr, jint fl) { return 0; }
JNIEXPORT jint JNICALL FN(deallocateConnectionNative)(JNIEnv *env, jobject self, jint sa, jint sp,
                                                      jint da, jint dp, jint pr, jint fl) { return 0; }
JNIEXPORT jstring JNICALL FN(getAffinityInfoNative)(JNIEnv *env, jobject self, jint a, jint b,
                                                    jint c) { return empty(env); }
JNIEXPORT jstring JNICALL FN(getConnectionInfoNative)(JNIEnv *env, jobject self, jint a, jint b,
                                                      jint c, jint d, jint e, jint f, jint g,
                                                      jint h, jint i) { return empty(env); }
JNIEXPORT jstring JNICALL FN(xmiscNative)(JNIEnv *env, jobject self, jint a, jint b, jint c,
                                          jint d) { return empty(env); }
JNIEXPORT jstring JNICALL FN(xloglevelNative)(JNIEnv *env, jobject self, jint a) { return empty(env); }
JNIEXPORT jstring JNICALL FN(xlogfilterNative)(JNIEnv *env, jobject self, jint a) { return empty(env); }
JNIEXPORT jstring JNICALL FN(xlogheadNative)(JNIEnv *env, jobject self, jint a, jint b) { return empty(env); }
JNIEXPORT jstring JNICALL FN(xlogtailNative)(JNIEnv *env, jobject self, jint a) { return empty(env); }
JNIEXPORT jstring JNICALL FN(xlogclearNative)(JNIEnv *env, jobject self) { return empty(env); }
JNIEXPORT jint JNICALL FN(xDOSAttackNative)(JNIEnv *env, jobject self, jint a, jint b, jint c,
                                            jint d, jint e, jint f, jint g, jint h) { return 0; }

/* ---------------------------------------------------------------- high availability */

/* State machine states (SRV_HaInterface) and heartbeat timing. */
#define HA_IDLE     0
#define HA_LISTEN   1
#define HA_ACTIVE   2
#define HA_STANDBY  3
#define HB_INTERVAL_MS 500
#define HB_TIMEOUT_MS  2000

/* A state machine: its address, role (0 primary, 1 backup), state and whether it took over. */
typedef struct {
    int addr, role, state, took;
} fsm_t;

static fsm_t fsm[2], peer[2];     /* own machines; the partner's, from its last heartbeat */
static int peer_count;
static long long ha_added_ms, ha_heard_ms;
static pthread_t hb_thread;
static int hb_started;

static long long now_ms(void)
{
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long)tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static int fsm_count(void) { return (ha_mode == 2) ? 2 : 1; }

/* The local end of the heartbeat that has the NFA at one end, else of the first one. */
static int hb_local_end(void)
{
    int i;
    for (i = 0; i < ha_hb_count; i++)
        if (ha_hb_local[i] == nfa_addr)
            return ha_hb_local[i];
    return ha_hb_count > 0 ? ha_hb_local[0] : 0;
}

/* Addresses and roles of the state machines, from the backup settings; called under lock. */
static void fsm_setup(void)
{
    int i;
    fsm[0].addr = nfa_addr;
    fsm[0].role = (ha_mode == 2) ? 0 : ha_role;
    fsm[1].addr = 0;
    fsm[1].role = 1;
    for (i = 0; i < ha_hb_count; i++)
        if (ha_hb_local[i] == nfa_addr)
            fsm[1].addr = ha_hb_remote[i];
}

/* One step of a state machine f, given the partner's view p of it (NULL: nothing heard). */
static void fsm_step(fsm_t *f, const fsm_t *p, long long now)
{
    if (p == NULL) {
        /* no heartbeats: after the timeout the machine goes active */
        if (f->state != HA_LISTEN || now - ha_added_ms >= HB_TIMEOUT_MS)
            f->state = HA_ACTIVE;
        f->took = 0;
        return;
    }
    if (p->state == HA_ACTIVE) {
        if (f->state != HA_ACTIVE)
            f->state = (ha_strategy == 0 && f->role == 0 && !p->took) ? HA_ACTIVE : HA_STANDBY;
        else if (!f->took && (p->took || f->role == 1))
            f->state = HA_STANDBY;
    } else if (f->state != HA_ACTIVE) {
        f->state = (f->role == 0) ? HA_ACTIVE : HA_STANDBY;
    }
    if (p->state == HA_STANDBY)
        f->took = 0;
}

/* Steps every state machine; called under lock. */
static void fsm_step_all(void)
{
    long long now = now_ms();
    int heard = (ha_heard_ms != 0 && now - ha_heard_ms < HB_TIMEOUT_MS);
    int i, j;
    fsm_setup();
    for (i = 0; i < fsm_count(); i++) {
        const fsm_t *p = NULL;
        if (heard && ha_mode != 2 && peer_count > 0)
            p = &peer[0];
        for (j = 0; heard && ha_mode == 2 && j < peer_count; j++)
            if (peer[j].addr == fsm[i].addr)
                p = &peer[j];
        fsm_step(&fsm[i], p, now);
    }
}

/* The heartbeat thread: sends this side's state machines, reads the partner's, steps. */
static void *hb_loop(void *arg)
{
    int sock = -1, bound_addr = 0, bound_port = 0;
    for (;;) {
        char msg[256];
        int remote[HA_MAX], nremote, local, port, i, n;
        long long deadline;
        struct sockaddr_in sa;

        pthread_mutex_lock(&lock);
        n = snprintf(msg, sizeof(msg), "NDHB %d", fsm_count());
        for (i = 0; i < fsm_count(); i++)
            n += snprintf(msg + n, sizeof(msg) - (size_t)n, " %d %d %d", fsm[i].addr,
                          fsm[i].state, fsm[i].took);
        nremote = ha_hb_count;
        memcpy(remote, ha_hb_remote, sizeof(remote));
        local = (ha_mode != 0) ? hb_local_end() : 0;
        port = ha_port;
        pthread_mutex_unlock(&lock);

        if (local == 0 || port <= 0) {
            if (sock >= 0)
                close(sock);
            sock = -1;
            usleep(HB_INTERVAL_MS * 1000);
            continue;
        }
        if (sock < 0 || bound_addr != local || bound_port != port) {
            if (sock >= 0)
                close(sock);
            sock = socket(AF_INET, SOCK_DGRAM, 0);
            memset(&sa, 0, sizeof(sa));
            sa.sin_family = AF_INET;
            sa.sin_addr.s_addr = htonl((uint32_t)local);
            sa.sin_port = htons((uint16_t)port);
            if (sock >= 0 && bind(sock, (struct sockaddr *)&sa, sizeof(sa)) != 0) {
                close(sock);
                sock = -1;
            }
            bound_addr = local;
            bound_port = port;
        }
        for (i = 0; sock >= 0 && i < nremote; i++) {
            memset(&sa, 0, sizeof(sa));
            sa.sin_family = AF_INET;
            sa.sin_addr.s_addr = htonl((uint32_t)remote[i]);
            sa.sin_port = htons((uint16_t)port);
            sendto(sock, msg, strlen(msg), 0, (struct sockaddr *)&sa, sizeof(sa));
        }
        deadline = now_ms() + HB_INTERVAL_MS;
        while (now_ms() < deadline) {
            struct pollfd pfd;
            char in[256];
            socklen_t salen = sizeof(sa);
            int len, cnt, off, k;
            fsm_t got[2];
            if (sock < 0) {
                usleep(HB_INTERVAL_MS * 1000);
                break;
            }
            pfd.fd = sock;
            pfd.events = POLLIN;
            if (poll(&pfd, 1, (int)(deadline - now_ms())) <= 0)
                break;
            len = (int)recvfrom(sock, in, sizeof(in) - 1, 0, (struct sockaddr *)&sa, &salen);
            if (len <= 0)
                continue;
            in[len] = '\0';
            if (sscanf(in, "NDHB %d%n", &cnt, &off) != 1 || cnt < 1 || cnt > 2)
                continue;
            for (k = 0; k < cnt; k++) {
                int used;
                if (sscanf(in + off, " %d %d %d%n", &got[k].addr, &got[k].state, &got[k].took,
                           &used) != 3)
                    break;
                off += used;
            }
            if (k != cnt)
                continue;
            pthread_mutex_lock(&lock);
            for (i = 0; i < ha_hb_count; i++)
                if (ha_hb_remote[i] == (int)ntohl(sa.sin_addr.s_addr)) {
                    memcpy(peer, got, sizeof(got));
                    peer_count = cnt;
                    ha_heard_ms = now_ms();
                    break;
                }
            pthread_mutex_unlock(&lock);
        }
        pthread_mutex_lock(&lock);
        if (ha_mode != 0)
            fsm_step_all();
        pthread_mutex_unlock(&lock);
    }
    return NULL;
}

JNIEXPORT jint JNICALL FN(backupAddNative)(JNIEnv *env, jobject self, jint role, jint strategy,
                                           jstring port)
{
    char p[NAME_LEN], *end;
    long n;
    jstr(env, port, p);
    n = strtol(p, &end, 10);
    if (p[0] == '\0' || *end != '\0' || n < 1 || n > 65535)
        return -10;     /* not a port number */
    pthread_mutex_lock(&lock);
    ha_role = role;
    ha_strategy = strategy;
    ha_port = (int)n;
    ha_mode = (role == 2) ? 2 : 1;      /* both roles: mutual, else single */
    fsm_setup();
    fsm[0].state = fsm[1].state = HA_LISTEN;
    fsm[0].took = fsm[1].took = 0;
    ha_added_ms = now_ms();
    ha_heard_ms = 0;
    peer_count = 0;
    if (!hb_started && pthread_create(&hb_thread, NULL, hb_loop, NULL) == 0) {
        pthread_detach(hb_thread);
        hb_started = 1;
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(backupDelNative)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    ha_mode = ha_role = ha_strategy = ha_port = 0;
    memset(fsm, 0, sizeof(fsm));
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(addHBNative)(JNIEnv *env, jobject self, jstring local, jstring remote)
{
    int l = jaddr(env, local), r = jaddr(env, remote);
    pthread_mutex_lock(&lock);
    if (ha_hb_count < HA_MAX) {
        ha_hb_local[ha_hb_count] = l;
        ha_hb_remote[ha_hb_count] = r;
        ha_hb_count++;
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Removes the heartbeats that have the address at either end. */
JNIEXPORT jint JNICALL FN(delHBNative)(JNIEnv *env, jobject self, jstring host)
{
    int a = jaddr(env, host), i, j = 0;
    pthread_mutex_lock(&lock);
    for (i = 0; i < ha_hb_count; i++)
        if (ha_hb_local[i] != a && ha_hb_remote[i] != a) {
            ha_hb_local[j] = ha_hb_local[i];
            ha_hb_remote[j] = ha_hb_remote[i];
            j++;
        }
    ha_hb_count = j;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(addReachNative)(JNIEnv *env, jobject self, jstring target, jstring mask,
                                          jint type)
{
    int t = jaddr(env, target), m = jaddr(env, mask);
    pthread_mutex_lock(&lock);
    if (ha_reach_count < HA_MAX) {
        ha_reach_addr[ha_reach_count] = t;
        ha_reach_mask[ha_reach_count] = m;
        ha_reach_type[ha_reach_count] = type;
        ha_reach_status[ha_reach_count] = 0;
        ha_reach_count++;
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(delReachNative)(JNIEnv *env, jobject self, jstring target)
{
    int a = jaddr(env, target), i, j = 0;
    pthread_mutex_lock(&lock);
    for (i = 0; i < ha_reach_count; i++)
        if (ha_reach_addr[i] != a) {
            ha_reach_addr[j] = ha_reach_addr[i];
            ha_reach_mask[j] = ha_reach_mask[i];
            ha_reach_type[j] = ha_reach_type[i];
            ha_reach_status[j] = ha_reach_status[i];
            j++;
        }
    ha_reach_count = j;
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Makes the Standby state machine whose address is host Active: 0; -1 for no such state
   machine, -36 when it is not Standby. */
JNIEXPORT jint JNICALL FN(takeoverNative)(JNIEnv *env, jobject self, jstring host)
{
    int a = jaddr(env, host), i, rc = -1;
    pthread_mutex_lock(&lock);
    for (i = 0; ha_mode != 0 && i < fsm_count(); i++)
        if (fsm[i].addr == a) {
            rc = (fsm[i].state == HA_STANDBY) ? 0 : -36;
            if (rc == 0) {
                fsm[i].state = HA_ACTIVE;
                fsm[i].took = 1;
            }
            break;
        }
    pthread_mutex_unlock(&lock);
    return rc;
}

/* The reach advisor's report: target address, status (1 reachable, 2 unreachable), type. */
JNIEXPORT jint JNICALL FN(chgReachNative)(JNIEnv *env, jobject self, jint addr, jint status,
                                          jint type)
{
    int i;
    pthread_mutex_lock(&lock);
    for (i = 0; i < ha_reach_count; i++)
        if (ha_reach_addr[i] == addr)
            ha_reach_status[i] = status;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(setTimersNative)(JNIEnv *env, jobject self, jstring a, jstring b,
                                           jstring c, jstring d, jstring e, jstring f,
                                           jstring g) { return 0; }

/*
 * Hands back the high availability records set above. haFsmAddress -1 asks for the first state
 * machine, 0 for the second (mutual mode); before a backup is added the address is the executor's
 * NFA once setExecutorStatus has given it, and the state is idle. The substate is synchronized
 * while the partner's heartbeats are heard.
 */
JNIEXPORT jint JNICALL FN(getHAInfoNative)(JNIEnv *env, jobject self, jobject info)
{
    const fsm_t *f;
    if (info == NULL)
        return 0;
    pthread_mutex_lock(&lock);
    f = (ha_mode == 2 && int_field(env, info, "haFsmAddress") == 0) ? &fsm[1] : &fsm[0];
    if (ha_mode != 0 && f->addr != 0)
        set_int_field(env, info, "haFsmAddress", f->addr);
    else if (nfa_addr != 0)
        set_int_field(env, info, "haFsmAddress", nfa_addr);
    set_int_field(env, info, "haFsmMode", ha_mode);
    set_int_field(env, info, "haState", (ha_mode != 0) ? f->state : HA_IDLE);
    set_int_field(env, info, "haSubstate",
                  (ha_mode != 0 && ha_heard_ms != 0 && now_ms() - ha_heard_ms < HB_TIMEOUT_MS));
    set_int_field(env, info, "haRole", ha_role);
    set_int_field(env, info, "haStrategy", ha_strategy);
    set_int_field(env, info, "haPort", ha_port);
    set_int_field(env, info, "haHBCount", ha_hb_count);
    set_int_array_field(env, info, "haLocal_Address", ha_hb_local, ha_hb_count);
    set_int_array_field(env, info, "haRemote_Address", ha_hb_remote, ha_hb_count);
    set_int_field(env, info, "haReachCount", ha_reach_count);
    set_int_array_field(env, info, "haAddress", ha_reach_addr, ha_reach_count);
    set_int_array_field(env, info, "haMask", ha_reach_mask, ha_reach_count);
    set_int_array_field(env, info, "haType", ha_reach_type, ha_reach_count);
    set_int_array_field(env, info, "haAddress_status", ha_reach_status, ha_reach_count);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT void JNICALL FN(setInterfacesNative)(JNIEnv *env, jobject self, jint n) { }

JNIEXPORT jint JNICALL FN(checkMaxClustersNative)(JNIEnv *env, jobject self, jint n) { return 0; }
JNIEXPORT jint JNICALL FN(checkMaxPortsNative)(JNIEnv *env, jobject self, jint n) { return 0; }
JNIEXPORT jint JNICALL FN(checkMaxServersNative)(JNIEnv *env, jobject self, jint n) { return 0; }

/* ---------------------------------------------------------------- rules */

static void rule_key(JNIEnv *env, jobject rule, entry_t *k)
{
    port_key(env, rule, k);
    str_field(env, rule, "RuleName", k->name);
}

JNIEXPORT jint JNICALL FN(addRuleNative)(JNIEnv *env, jobject self, jobject rule)
{
    entry_t k;
    rule_key(env, rule, &k);
    list_keep(&rules, m_named, &k);
    clear_set_flags(env, rule);
    return 0;
}

JNIEXPORT jint JNICALL FN(removeRuleNative)(JNIEnv *env, jobject self, jobject rule)
{
    entry_t k;
    rule_key(env, rule, &k);
    remove_down(LV_RULE, m_named, &k);
    return 0;
}

TAKE_OBJ(setRuleStatusNative)
ZERO_OBJ(getRuleStatusNative)
ZERO_OBJ(getRuleReportNative)
ZERO_OBJ(setRuleCPSNative)
ZERO_OBJ(serverDirectedAffinityNative)

JNIEXPORT jint JNICALL FN(IsIPaddrNative)(JNIEnv *env, jobject self, jint a) { return 0; }

JNIEXPORT jint JNICALL FN(addServertoRuleNative)(JNIEnv *env, jobject self, jobject rule,
                                                 jobject server)
{
    entry_t k;
    rule_key(env, rule, &k);
    str_method(env, server, "getServerKey", k.name2);
    list_keep(&rulesrvs, m_rulesrv, &k);
    return 0;
}

JNIEXPORT jint JNICALL FN(removeServerfromRuleNative)(JNIEnv *env, jobject self, jobject rule,
                                                      jobject server)
{
    entry_t k;
    rule_key(env, rule, &k);
    str_method(env, server, "getServerKey", k.name2);
    pthread_mutex_lock(&lock);
    list_remove(&rulesrvs, m_rulesrv, &k);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(getRulesListNative)(JNIEnv *env, jobject self, jstring cluster,
                                              jint port, jobject sb)
{
    entry_t k;
    str_key(env, cluster, port, &k);
    append_names(env, sb, &rules, m_port, &k, offsetof(entry_t, name));
    return 0;
}

JNIEXPORT jint JNICALL FN(getRuleServersListNative)(JNIEnv *env, jobject self, jobject rule,
                                                    jobject sb)
{
    entry_t k;
    rule_key(env, rule, &k);
    append_names(env, sb, &rulesrvs, m_named, &k, offsetof(entry_t, name2));
    return 0;
}

/* ---------------------------------------------------------------- ICMP info, interfaces */

ZERO_OBJ(getIcmpInfoNative)
ZERO_OBJ(setIcmpInfoNative)

JNIEXPORT jint JNICALL FN(getNicAddrNative)(JNIEnv *env, jobject self, jint a) { return 0; }
JNIEXPORT jint JNICALL FN(getInterfaceListNative)(JNIEnv *env, jobject self, jint host,
                                                  jobject list) { return -1; }

/* ---------------------------------------------------------------- user space executor */

JNIEXPORT jint JNICALL FN(startUserExecutorNative)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL FN(stopUserExecutorNative)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL FN(userExecutorProcessInitNative)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL FN(userExecutorProcessTermNative)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jboolean JNICALL FN(userExecutorStartedNative)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT void JNICALL FN(setWTEServerModalityNative)(JNIEnv *env, jobject self, jboolean s) { }
JNIEXPORT jint JNICALL FN(loadUserExecutorNative)(JNIEnv *env, jobject self) { return 0; }
