/*
 * libCMNSocketInterface.so: the native half of com.ibm.internet.nd.common.CMNSocketInterface.
 *
 * Plain POSIX sockets for the advisors (ADV_Thread, CMN_OpenSocketThread, the MCL collectors),
 * raw ICMP sockets for CMN_Ping / CMN_PingReceiveThread and the metric agent's ping, and
 * system() for the scripts the config server runs (CMN_Utilities.callScript).
 *
 * Socket handles are the file descriptors themselves. Address and port forms, as the Java
 * callers pass them:
 *   bind, connect, getIcmpSocket ... an int in CMN_IpAddr.valueOf() form (first octet in the
 *                                    top byte); ports are plain numbers.
 *   sendPing, sendrecvPing ......... the destination in network form (the callers apply
 *                                    CMN_Utilities.htonl first), i.e. the in_addr value itself;
 *                                    sendrecvPing returns the replying host in that same form.
 */
#include <jni.h>

#include <errno.h>
#include <poll.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <netinet/ip.h>
#include <netinet/ip_icmp.h>

#define CMN_RECV_BUFFER   8192   /* most bytes one recv() hands back */
#define CMN_PING_WAIT_MS  2000   /* longest wait for an echo reply in sendrecvPing */
#define CMN_PING_DATA     56     /* echo payload size, as the ping command sends */

/* Turns a Java String into bytes, one byte per char (low 8 bits). Caller frees. */
static char *cmn_string_bytes(JNIEnv *env, jstring s, jsize *len)
{
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *chars = (*env)->GetStringChars(env, s, NULL);
    char *buf;
    jsize i;

    if (chars == NULL)
        return NULL;
    buf = malloc((size_t)n + 1);
    if (buf != NULL) {
        for (i = 0; i < n; i++)
            buf[i] = (char)(chars[i] & 0xff);
        buf[n] = '\0';
    }
    (*env)->ReleaseStringChars(env, s, chars);
    *len = n;
    return buf;
}

/* Builds a Java String from bytes, one char per byte. */
static jstring cmn_bytes_string(JNIEnv *env, const unsigned char *buf, int n)
{
    jchar *chars = malloc(sizeof(jchar) * (size_t)(n > 0 ? n : 1));
    jstring s;
    int i;

    if (chars == NULL)
        return (*env)->NewStringUTF(env, "");
    for (i = 0; i < n; i++)
        chars[i] = (jchar)buf[i];
    s = (*env)->NewString(env, chars, n);
    free(chars);
    return s;
}

/* Writes all n bytes; returns n, or -1 on failure. */
static int cmn_send_all(int fd, const char *buf, int n)
{
    int sent = 0;

    while (sent < n) {
        ssize_t r = send(fd, buf + sent, (size_t)(n - sent), MSG_NOSIGNAL);
        if (r < 0) {
            if (errno == EINTR)
                continue;
            return -1;
        }
        sent += (int)r;
    }
    return sent;
}

/* Internet checksum (RFC 1071). */
static uint16_t cmn_checksum(const void *data, int len)
{
    const uint16_t *p = data;
    uint32_t sum = 0;

    while (len > 1) {
        sum += *p++;
        len -= 2;
    }
    if (len == 1)
        sum += *(const uint8_t *)p;
    sum = (sum >> 16) + (sum & 0xffff);
    sum += (sum >> 16);
    return (uint16_t)~sum;
}

/* A raw ICMP socket gets the IP header with each packet; an unprivileged ICMP datagram
   socket (the fallback) gets the ICMP message alone and the kernel owns the echo id. */
static int cmn_is_raw(int fd)
{
    int type = 0;
    socklen_t len = sizeof(type);

    if (getsockopt(fd, SOL_SOCKET, SO_TYPE, &type, &len) != 0)
        return 1;
    return type == SOCK_RAW;
}

static long cmn_now_ms(void)
{
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long)tv.tv_sec * 1000L + tv.tv_usec / 1000;
}

static int cmn_send_echo(int fd, jint destaddr, jint id, jint seq)
{
    unsigned char packet[sizeof(struct icmphdr) + CMN_PING_DATA];
    struct icmphdr *icmp = (struct icmphdr *)packet;
    struct sockaddr_in to;
    int i;

    memset(packet, 0, sizeof(packet));
    icmp->type = ICMP_ECHO;
    icmp->code = 0;
    icmp->un.echo.id = htons((uint16_t)id);
    icmp->un.echo.sequence = htons((uint16_t)seq);
    for (i = sizeof(struct icmphdr); i < (int)sizeof(packet); i++)
        packet[i] = (unsigned char)i;
    icmp->checksum = cmn_checksum(packet, sizeof(packet));

    memset(&to, 0, sizeof(to));
    to.sin_family = AF_INET;
    to.sin_addr.s_addr = (in_addr_t)destaddr;

    for (;;) {
        ssize_t r = sendto(fd, packet, sizeof(packet), 0, (struct sockaddr *)&to, sizeof(to));
        if (r == (ssize_t)sizeof(packet))
            return 0;
        if (r < 0 && errno == EINTR)
            continue;
        return -1;
    }
}

/*
 * systemCall: runs the command line through /bin/sh. Returns the command's exit status,
 * or -1 when it could not be run or did not exit normally.
 */
JNIEXPORT jint JNICALL
Java_com_ibm_internet_nd_common_CMNSocketInterface_systemCall(JNIEnv *env, jobject self, jstring s)
{
    const char *cmd;
    int rc;

    if (s == NULL)
        return -1;
    cmd = (*env)->GetStringUTFChars(env, s, NULL);
    if (cmd == NULL)
        return -1;
    rc = system(cmd);
    (*env)->ReleaseStringUTFChars(env, s, cmd);
    if (rc == -1 || !WIFEXITED(rc))
        return -1;
    return WEXITSTATUS(rc);
}

/* getSocket: a new TCP socket; its handle, or -1. */
JNIEXPORT jint JNICALL
Java_com_ibm_internet_nd_common_CMNSocketInterface_getSocket(JNIEnv *env, jobject self)
{
    return socket(AF_INET, SOCK_STREAM, 0);
}

/*
 * bind: binds the socket to a local address (CMN_IpAddr.valueOf() form; 0 = any) on a port
 * the system picks, and returns that local port, or -1 on failure.
 */
JNIEXPORT jint JNICALL
Java_com_ibm_internet_nd_common_CMNSocketInterface_bind(JNIEnv *env, jobject self,
                                                        jint socket_, jint address)
{
    struct sockaddr_in sa;
    socklen_t len = sizeof(sa);

    memset(&sa, 0, sizeof(sa));
    sa.sin_family = AF_INET;
    sa.sin_addr.s_addr = htonl((uint32_t)address);
    sa.sin_port = 0;
    if (bind(socket_, (struct sockaddr *)&sa, sizeof(sa)) != 0)
        return -1;
    if (getsockname(socket_, (struct sockaddr *)&sa, &len) != 0)
        return -1;
    return ntohs(sa.sin_port);
}

/* close: closes the socket. */
JNIEXPORT void JNICALL
Java_com_ibm_internet_nd_common_CMNSocketInterface_close(JNIEnv *env, jobject self, jint socket_)
{
    if (socket_ > 0)
        close(socket_);
}

/*
 * connect: its one caller, CMN_OpenSocketThread.runOST, passes (target, socket, port): the
 * target address in CMN_IpAddr.valueOf() form, the socket handle, a plain port number.
 * Returns 0 when connected, -1 otherwise.
 */
JNIEXPORT jint JNICALL
Java_com_ibm_internet_nd_common_CMNSocketInterface_connect(JNIEnv *env, jobject self,
                                                           jint address, jint socket_, jint port)
{
    struct sockaddr_in sa;
    int rc;

    memset(&sa, 0, sizeof(sa));
    sa.sin_family = AF_INET;
    sa.sin_addr.s_addr = htonl((uint32_t)address);
    sa.sin_port = htons((uint16_t)port);
    do {
        rc = connect(socket_, (struct sockaddr *)&sa, sizeof(sa));
    } while (rc != 0 && errno == EINTR);
    if (rc != 0 && errno == EISCONN)
        rc = 0;
    return rc == 0 ? 0 : -1;
}

/* send: writes the string, one byte per char. Returns the count written, or -1. */
JNIEXPORT jint JNICALL
Java_com_ibm_internet_nd_common_CMNSocketInterface_send(JNIEnv *env, jobject self,
                                                        jint socket_, jstring s)
{
    jsize n = 0;
    char *buf;
    int rc;

    if (s == NULL)
        return -1;
    buf = cmn_string_bytes(env, s, &n);
    if (buf == NULL)
        return -1;
    rc = cmn_send_all(socket_, buf, n);
    free(buf);
    return rc;
}

/* The bytes a CMNByteArrayWrapper carries (its field byteArray). */
static jbyteArray cmn_wrapper_bytes(JNIEnv *env, jobject wrapper)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, wrapper), "byteArray", "[B");
    if (f == NULL)
        return NULL;
    return (jbyteArray)(*env)->GetObjectField(env, wrapper, f);
}

/* sendBytes: writes the wrapped byte array. Returns the count written, or -1. */
JNIEXPORT jint JNICALL
Java_com_ibm_internet_nd_common_CMNSocketInterface_sendBytes(JNIEnv *env, jobject self,
                                                             jint socket_, jobject wrapper)
{
    jbyteArray bytes;
    jbyte *data;
    jsize n;
    int rc;

    if (wrapper == NULL)
        return -1;
    bytes = cmn_wrapper_bytes(env, wrapper);
    if (bytes == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    n = (*env)->GetArrayLength(env, bytes);
    data = (*env)->GetByteArrayElements(env, bytes, NULL);
    if (data == NULL)
        return -1;
    rc = cmn_send_all(socket_, (const char *)data, n);
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    return rc;
}

/*
 * recv: one read of what has arrived (up to CMN_RECV_BUFFER bytes), one char per byte.
 * End of stream or an error gives the empty string.
 */
JNIEXPORT jstring JNICALL
Java_com_ibm_internet_nd_common_CMNSocketInterface_recv(JNIEnv *env, jobject self, jint socket_)
{
    unsigned char buf[CMN_RECV_BUFFER];
    ssize_t r;

    do {
        r = recv(socket_, buf, sizeof(buf), 0);
    } while (r < 0 && errno == EINTR);
    return cmn_bytes_string(env, buf, r > 0 ? (int)r : 0);
}

/*
 * select: waits up to timeout milliseconds for the socket to become readable.
 * Returns a positive number when it is, 0 on timeout, -1 on error.
 */
JNIEXPORT jint JNICALL
Java_com_ibm_internet_nd_common_CMNSocketInterface_select(JNIEnv *env, jobject self,
                                                          jint socket_, jint timeout)
{
    struct pollfd pfd;
    int rc;

    pfd.fd = socket_;
    pfd.events = POLLIN;
    pfd.revents = 0;
    rc = poll(&pfd, 1, timeout < 0 ? 0 : timeout);
    if (rc < 0)
        return -1;
    if (rc > 0 && (pfd.revents & POLLNVAL))
        return -1;
    return rc;
}

/*
 * getIcmpSocket: an ICMP socket bound to the given local address (CMN_IpAddr.valueOf() form;
 * 0 = any). A raw socket when the process may open one, else an ICMP datagram socket.
 * Returns the handle, or -1.
 */
JNIEXPORT jint JNICALL
Java_com_ibm_internet_nd_common_CMNSocketInterface_getIcmpSocket(JNIEnv *env, jobject self,
                                                                 jint address)
{
    struct sockaddr_in sa;
    int fd = socket(AF_INET, SOCK_RAW, IPPROTO_ICMP);

    if (fd < 0 && (errno == EPERM || errno == EACCES))
        fd = socket(AF_INET, SOCK_DGRAM, IPPROTO_ICMP);
    if (fd < 0)
        return -1;
    if (address != 0) {
        memset(&sa, 0, sizeof(sa));
        sa.sin_family = AF_INET;
        sa.sin_addr.s_addr = htonl((uint32_t)address);
        if (bind(fd, (struct sockaddr *)&sa, sizeof(sa)) != 0) {
            close(fd);
            return -1;
        }
    }
    return fd;
}

/* sendPing: sends one echo request (id, sequence). Returns 0 when sent, -1 otherwise. */
JNIEXPORT jint JNICALL
Java_com_ibm_internet_nd_common_CMNSocketInterface_sendPing(JNIEnv *env, jobject self,
                                                            jint socket_, jint destaddr,
                                                            jint myid, jint mySeq)
{
    return cmn_send_echo(socket_, destaddr, myid, mySeq);
}

/*
 * sendrecvPing: its callers (CMN_PingReceiveThread, SMA_PingSendRcv) pass
 * (socket, destination, source, id, sequence). Sends one echo request to the destination and
 * waits (at most CMN_PING_WAIT_MS) for an echo reply carrying the id. Returns the address of
 * the host that replied, in the form the destination was given, so the caller compares it
 * with the destination; a reply from elsewhere (e.g. the caller's own "goose" ping that
 * unblocks the wait) returns that other address. Returns -1 on a send error or timeout.
 * The socket is already bound to the source address by getIcmpSocket.
 */
JNIEXPORT jint JNICALL
Java_com_ibm_internet_nd_common_CMNSocketInterface_sendrecvPing(JNIEnv *env, jobject self,
                                                                jint socket_, jint destaddr,
                                                                jint source, jint myid,
                                                                jint mySeq)
{
    unsigned char buf[1500];
    int raw = cmn_is_raw(socket_);
    long deadline;

    if (cmn_send_echo(socket_, destaddr, myid, mySeq) != 0)
        return -1;

    deadline = cmn_now_ms() + CMN_PING_WAIT_MS;
    for (;;) {
        struct pollfd pfd;
        struct sockaddr_in from;
        socklen_t fromlen = sizeof(from);
        struct icmphdr *icmp;
        long left = deadline - cmn_now_ms();
        ssize_t r;
        int off = 0;
        int rc;

        if (left <= 0)
            return -1;
        pfd.fd = socket_;
        pfd.events = POLLIN;
        pfd.revents = 0;
        rc = poll(&pfd, 1, (int)left);
        if (rc < 0 && errno == EINTR)
            continue;
        if (rc <= 0 || (pfd.revents & (POLLERR | POLLNVAL)))
            return -1;

        r = recvfrom(socket_, buf, sizeof(buf), 0, (struct sockaddr *)&from, &fromlen);
        if (r < 0) {
            if (errno == EINTR)
                continue;
            return -1;
        }
        if (raw) {
            struct iphdr *ip = (struct iphdr *)buf;
            if (r < (ssize_t)sizeof(struct iphdr))
                continue;
            off = ip->ihl * 4;
        }
        if (r < off + (ssize_t)sizeof(struct icmphdr))
            continue;
        icmp = (struct icmphdr *)(buf + off);
        if (icmp->type != ICMP_ECHOREPLY)
            continue;
        /* the kernel assigns the id of datagram echo sockets and delivers only their replies */
        if (raw && ntohs(icmp->un.echo.id) != (uint16_t)myid)
            continue;
        return (jint)from.sin_addr.s_addr;
    }
}
