/*
 * Stand-in for the maker's native library NativeConnectServer (JNI). It is not the maker's code: it
 * exports only the native methods the Java code declares, doing the least that lets the program run.
 *  - LicenseManager.isLicenseCheckEnabledN: 1, the licence check stays on.
 *  - LicenseManager.isJarVerificationEnabledN: 0, the stand-in plug-ins are not signed by the maker.
 *  - MiscNativeCalls.getKeyboardLayoutN: 0, no keyboard layout known (English).
 *  - EmuConnectMgr.connectELGEmulatorN: announces the CE emulator's node by calling back
 *    EmuConnectMgr.triggerConnect(name, nodeId); disconnectELGEmulatorN calls forceDisconnect(nodeId).
 */
#include <jni.h>
#include <stdio.h>

static int nodeCounter = 0;

JNIEXPORT jint JNICALL Java_com_ti_et_smartview_license_LicenseManager_isLicenseCheckEnabledN(JNIEnv *env, jclass cls)
{
	return 1;
}

JNIEXPORT jint JNICALL Java_com_ti_et_smartview_license_LicenseManager_isJarVerificationEnabledN(JNIEnv *env, jclass cls)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ti_et_smartview_MiscNativeCalls_getKeyboardLayoutN(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ti_et_elg_connectServer_autoDetect_emuConnectMgr_EmuConnectMgr_connectELGEmulatorN(JNIEnv *env, jobject self, jstring deviceName)
{
	char id[16];
	jclass cls = (*env)->GetObjectClass(env, self);
	jmethodID trigger = (*env)->GetMethodID(env, cls, "triggerConnect", "(Ljava/lang/String;Ljava/lang/String;)V");
	if (trigger == NULL) {
		return -1;
	}
	snprintf(id, sizeof id, "%d", ++nodeCounter);
	(*env)->CallVoidMethod(env, self, trigger, deviceName, (*env)->NewStringUTF(env, id));
	return (*env)->ExceptionCheck(env) ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_ti_et_elg_connectServer_autoDetect_emuConnectMgr_EmuConnectMgr_disconnectELGEmulatorN(JNIEnv *env, jobject self, jstring nodeId)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	jmethodID disconnect = (*env)->GetMethodID(env, cls, "forceDisconnect", "(Ljava/lang/String;)V");
	if (disconnect == NULL) {
		return -1;
	}
	(*env)->CallVoidMethod(env, self, disconnect, nodeId);
	return (*env)->ExceptionCheck(env) ? -1 : 0;
}
