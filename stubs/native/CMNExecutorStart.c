/*
 * Stand-in for the kernel packet forwarder device: libCMNExecutorStart.so.
 * The real library loads and starts the packet forwarding driver. This stand-in forwards no
 * packets; it answers as CMN_NoKernelInterface does (start succeeds with "EOK", the driver
 * reports loaded), so the dispatcher mode runs its whole configuration path without the device.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_ibm_internet_nd_common_CMNExecutorStart_startExecutor(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "EOK");
}

JNIEXPORT jint JNICALL
Java_com_ibm_internet_nd_common_CMNExecutorStart_isDriverLoaded(JNIEnv *env, jclass cls)
{
    return 1;
}
