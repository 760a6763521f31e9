/*
 * Stand-in for the kernel packet forwarder device: libCMNExecutorInterface.so, the native half
 * of com.ibm.internet.nd.common.CMNExecutorInterface.
 *
 * No packets are forwarded and no device is touched. Every call answers as CMN_NoKernelInterface
 * answers the same call (0 for the int calls, "" for the text calls, "EOK" for stopExecutor,
 * 1 for isLoaded and the driver-up checks, -1 for getInterfaceList, true for
 * userExecutorStarted), and status, report and weight objects are left as the caller passed
 * them. What the Java code sets and later reads back is kept in this process and handed back:
 *   - the configuration lists: clusters, ports of a cluster, servers of a port (with their id
 *     keys), rules of a port and servers of a rule ("+"-separated, as CMNExecutor and
 *     SRV_LicenseThread parse them);
 *   - the high availability records (getHAInfo): heartbeats, reach targets and the backup
 *     settings given by addHB/delHB, addReach/delReach, backupAdd/backupDel.
 */
#include <jni.h>

#include <arpa/inet.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>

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
} entry_t;

typedef struct {
    entry_t *e;
    int n, cap;
} list_t;

static list_t clusters, ports, servers, rules, rulesrvs;

static int ha_hb_count, ha_hb_local[HA_MAX], ha_hb_remote[HA_MAX];
static int ha_reach_count, ha_reach_addr[HA_MAX], ha_reach_mask[HA_MAX], ha_reach_type[HA_MAX];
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

static int m_cluster(const entry_t *e, const entry_t *k) { return strcmp(e->cluster, k->cluster) == 0; }
static int m_port(const entry_t *e, const entry_t *k) { return m_cluster(e, k) && e->port == k->port; }
static int m_named(const entry_t *e, const entry_t *k) { return m_port(e, k) && strcmp(e->name, k->name) == 0; }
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

static void str_field(JNIEnv *env, jobject o, const char *name, char *out)
{
    jfieldID f;
    out[0] = '\0';
    if (o == NULL)
        return;
    f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "Ljava/lang/String;");
    if (f == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jstr(env, (jstring)(*env)->GetObjectField(env, o, f), out);
}

static int int_field(JNIEnv *env, jobject o, const char *name)
{
    jfieldID f;
    if (o == NULL)
        return 0;
    f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I");
    if (f == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return (*env)->GetIntField(env, o, f);
}

static void set_int_field(JNIEnv *env, jobject o, const char *name, int v)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I");
    if (f == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->SetIntField(env, o, f, v);
}

static void set_int_array_field(JNIEnv *env, jobject o, const char *name, const int *v, int n)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "[I");
    jintArray a;
    jsize len;
    if (f == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    a = (jintArray)(*env)->GetObjectField(env, o, f);
    if (a == NULL)
        return;
    len = (*env)->GetArrayLength(env, a);
    if (n > len)
        n = len;
    if (n > 0)
        (*env)->SetIntArrayRegion(env, a, 0, n, (const jint *)v);
}

static void str_method(JNIEnv *env, jobject o, const char *name, char *out)
{
    jmethodID m;
    out[0] = '\0';
    if (o == NULL)
        return;
    m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()Ljava/lang/String;");
    if (m == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jstr(env, (jstring)(*env)->CallObjectMethod(env, o, m), out);
}

static int int_method(JNIEnv *env, jobject o, const char *name)
{
    jmethodID m;
    if (o == NULL)
        return 0;
    m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()I");
    if (m == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return (*env)->CallIntMethod(env, o, m);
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

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

#define FN(name) Java_com_ibm_internet_nd_common_CMNExecutorInterface_##name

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
JNIEXPORT jstring JNICALL FN(stopExecutorNative)(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "EOK");
}

ZERO_OBJ(getExecutorReportNative)
ZERO_OBJ(setExecutorCPSNative)
ZERO_OBJ(getExecutorStatusNative)

/* Keeps the NFA, which getHAInfo hands back as the state machine's address. */
JNIEXPORT jint JNICALL FN(setExecutorStatusNative)(JNIEnv *env, jobject self, jobject exec)
{
    char nfa[NAME_LEN];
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
    memset(&k, 0, sizeof(k));
    str_field(env, cluster, "Address", k.cluster);
    pthread_mutex_lock(&lock);
    if (list_find(&clusters, m_cluster, &k) < 0)
        list_add(&clusters, &k);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(removeClusterNative)(JNIEnv *env, jobject self, jobject cluster)
{
    entry_t k;
    memset(&k, 0, sizeof(k));
    str_field(env, cluster, "Address", k.cluster);
    pthread_mutex_lock(&lock);
    list_remove(&clusters, m_cluster, &k);
    list_remove(&ports, m_cluster, &k);
    list_remove(&servers, m_cluster, &k);
    list_remove(&rules, m_cluster, &k);
    list_remove(&rulesrvs, m_cluster, &k);
    pthread_mutex_unlock(&lock);
    return 0;
}

ZERO_OBJ(setClusterStatusNative)
ZERO_OBJ(getClusterStatusNative)
ZERO_OBJ(getClusterReportNative)
ZERO_OBJ(configureClusterNative)
ZERO_OBJ(unconfigureClusterNative)
ZERO_OBJ(clusterConfigureStatusNative)
ZERO_OBJ(getClusterConfigureInfoNative)
ZERO_OBJ(setClusterCPSNative)

JNIEXPORT jint JNICALL FN(getClustersListNative)(JNIEnv *env, jobject self, jobject sb)
{
    int i;
    pthread_mutex_lock(&lock);
    for (i = 0; i < clusters.n; i++)
        sb_append_item(env, sb, clusters.e[i].cluster);
    pthread_mutex_unlock(&lock);
    return 0;
}

/* ---------------------------------------------------------------- ports */

static void port_key(JNIEnv *env, jobject port, entry_t *k)
{
    memset(k, 0, sizeof(*k));
    str_field(env, port, "ClusterAddress", k->cluster);
    k->port = int_field(env, port, "PortNumber");
}

JNIEXPORT jint JNICALL FN(addPortNative)(JNIEnv *env, jobject self, jobject port)
{
    entry_t k;
    port_key(env, port, &k);
    pthread_mutex_lock(&lock);
    if (list_find(&ports, m_port, &k) < 0)
        list_add(&ports, &k);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(removePortNative)(JNIEnv *env, jobject self, jobject port)
{
    entry_t k;
    port_key(env, port, &k);
    pthread_mutex_lock(&lock);
    list_remove(&ports, m_port, &k);
    list_remove(&servers, m_port, &k);
    list_remove(&rules, m_port, &k);
    list_remove(&rulesrvs, m_port, &k);
    pthread_mutex_unlock(&lock);
    return 0;
}

ZERO_OBJ(setPortStatusNative)
ZERO_OBJ(getPortStatusNative)
ZERO_OBJ(getPortReportNative)
ZERO_OBJ(setPortCPSNative)
ZERO_OBJ(getHalfOpenInfoNative)

JNIEXPORT jint JNICALL FN(getPortsListNative)(JNIEnv *env, jobject self, jstring cluster,
                                              jobject sb)
{
    entry_t k;
    char num[16];
    int i;
    memset(&k, 0, sizeof(k));
    jstr(env, cluster, k.cluster);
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
    memset(k, 0, sizeof(*k));
    str_field(env, server, "ClusterAddress", k->cluster);
    k->port = int_field(env, server, "Port");
    str_method(env, server, "getServerKey", k->name);
    k->id = int_method(env, server, "getServerIdKey");
}

JNIEXPORT jint JNICALL FN(addServerNative)(JNIEnv *env, jobject self, jobject server)
{
    entry_t k;
    server_key(env, server, &k);
    pthread_mutex_lock(&lock);
    if (list_find(&servers, m_server, &k) < 0)
        list_add(&servers, &k);
    pthread_mutex_unlock(&lock);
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

ZERO_OBJ(setServerUpNative)
ZERO_OBJ(setServerDownNative)
ZERO_OBJ(getServerReportNative)
ZERO_OBJ(setServerStatusNative)
ZERO_OBJ(getServerStatusNative)

JNIEXPORT jint JNICALL FN(getServerWeightsNative)(JNIEnv *env, jobject self, jobject w,
                                                  jint v) { return 0; }
JNIEXPORT jint JNICALL FN(setServerWeightsNative)(JNIEnv *env, jobject self, jobject w,
                                                  jint v) { return 0; }

/* Server keys of a port into retList, their id keys into retCounters (same order). */
JNIEXPORT jint JNICALL FN(getServersListNative)(JNIEnv *env, jobject self, jstring cluster,
                                                jint port, jobject sb, jintArray ids)
{
    entry_t k;
    int i, n = 0;
    jsize len = ids ? (*env)->GetArrayLength(env, ids) : 0;
    memset(&k, 0, sizeof(k));
    jstr(env, cluster, k.cluster);
    k.port = port;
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

JNIEXPORT jint JNICALL FN(backupAddNative)(JNIEnv *env, jobject self, jint role, jint strategy,
                                           jstring port)
{
    char p[NAME_LEN];
    jstr(env, port, p);
    pthread_mutex_lock(&lock);
    ha_role = role;
    ha_strategy = strategy;
    ha_port = atoi(p);
    ha_mode = (role == 2) ? 2 : 1;      /* both roles: mutual, else single */
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(backupDelNative)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    ha_mode = ha_role = ha_strategy = ha_port = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(addHBNative)(JNIEnv *env, jobject self, jstring local, jstring remote)
{
    char l[NAME_LEN], r[NAME_LEN];
    jstr(env, local, l);
    jstr(env, remote, r);
    pthread_mutex_lock(&lock);
    if (ha_hb_count < HA_MAX) {
        ha_hb_local[ha_hb_count] = addr_value(l);
        ha_hb_remote[ha_hb_count] = addr_value(r);
        ha_hb_count++;
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Removes the heartbeats that have the address at either end. */
JNIEXPORT jint JNICALL FN(delHBNative)(JNIEnv *env, jobject self, jstring host)
{
    char h[NAME_LEN];
    int a, i, j = 0;
    jstr(env, host, h);
    a = addr_value(h);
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
    char t[NAME_LEN], m[NAME_LEN];
    jstr(env, target, t);
    jstr(env, mask, m);
    pthread_mutex_lock(&lock);
    if (ha_reach_count < HA_MAX) {
        ha_reach_addr[ha_reach_count] = addr_value(t);
        ha_reach_mask[ha_reach_count] = addr_value(m);
        ha_reach_type[ha_reach_count] = type;
        ha_reach_count++;
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(delReachNative)(JNIEnv *env, jobject self, jstring target)
{
    char t[NAME_LEN];
    int a, i, j = 0;
    jstr(env, target, t);
    a = addr_value(t);
    pthread_mutex_lock(&lock);
    for (i = 0; i < ha_reach_count; i++)
        if (ha_reach_addr[i] != a) {
            ha_reach_addr[j] = ha_reach_addr[i];
            ha_reach_mask[j] = ha_reach_mask[i];
            ha_reach_type[j] = ha_reach_type[i];
            j++;
        }
    ha_reach_count = j;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(takeoverNative)(JNIEnv *env, jobject self, jstring host) { return 0; }
JNIEXPORT jint JNICALL FN(chgReachNative)(JNIEnv *env, jobject self, jint a, jint b, jint c) { return 0; }
JNIEXPORT jint JNICALL FN(setTimersNative)(JNIEnv *env, jobject self, jstring a, jstring b,
                                           jstring c, jstring d, jstring e, jstring f,
                                           jstring g) { return 0; }

/*
 * Hands back the high availability records set above. The state machine's address is the
 * executor's NFA once setExecutorStatus has given it; its state stays 0 (idle) and reach
 * targets stay 0 (unknown), as no packets are seen.
 */
JNIEXPORT jint JNICALL FN(getHAInfoNative)(JNIEnv *env, jobject self, jobject info)
{
    static const int zeros[HA_MAX];
    if (info == NULL)
        return 0;
    pthread_mutex_lock(&lock);
    if (nfa_addr != 0)
        set_int_field(env, info, "haFsmAddress", nfa_addr);
    set_int_field(env, info, "haFsmMode", ha_mode);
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
    set_int_array_field(env, info, "haAddress_status", zeros, ha_reach_count);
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
    memset(k, 0, sizeof(*k));
    str_field(env, rule, "ClusterAddress", k->cluster);
    k->port = int_field(env, rule, "PortNumber");
    str_field(env, rule, "RuleName", k->name);
}

JNIEXPORT jint JNICALL FN(addRuleNative)(JNIEnv *env, jobject self, jobject rule)
{
    entry_t k;
    rule_key(env, rule, &k);
    pthread_mutex_lock(&lock);
    if (list_find(&rules, m_named, &k) < 0)
        list_add(&rules, &k);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(removeRuleNative)(JNIEnv *env, jobject self, jobject rule)
{
    entry_t k;
    rule_key(env, rule, &k);
    pthread_mutex_lock(&lock);
    list_remove(&rules, m_named, &k);
    list_remove(&rulesrvs, m_named, &k);
    pthread_mutex_unlock(&lock);
    return 0;
}

ZERO_OBJ(setRuleStatusNative)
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
    pthread_mutex_lock(&lock);
    if (list_find(&rulesrvs, m_rulesrv, &k) < 0)
        list_add(&rulesrvs, &k);
    pthread_mutex_unlock(&lock);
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
    int i;
    memset(&k, 0, sizeof(k));
    jstr(env, cluster, k.cluster);
    k.port = port;
    pthread_mutex_lock(&lock);
    for (i = 0; i < rules.n; i++)
        if (m_port(&rules.e[i], &k))
            sb_append_item(env, sb, rules.e[i].name);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(getRuleServersListNative)(JNIEnv *env, jobject self, jobject rule,
                                                    jobject sb)
{
    entry_t k;
    int i;
    rule_key(env, rule, &k);
    pthread_mutex_lock(&lock);
    for (i = 0; i < rulesrvs.n; i++)
        if (m_named(&rulesrvs.e[i], &k))
            sb_append_item(env, sb, rulesrvs.e[i].name2);
    pthread_mutex_unlock(&lock);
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
