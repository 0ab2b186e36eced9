/*
 * Stand-in for the vendor's handwriting engine libScHw (sc.common.lib.ScHw): it takes the strokes
 * and recognises nothing, so hwRecognize gives an empty candidate list.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_sc_common_lib_ScHw_hwInit(JNIEnv *env, jclass cls, jint display) {
}

JNIEXPORT void JNICALL Java_sc_common_lib_ScHw_hwTouchMove(JNIEnv *env, jclass cls, jint x, jint y) {
}

JNIEXPORT void JNICALL Java_sc_common_lib_ScHw_hwTouchUp(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_sc_common_lib_ScHw_hwResetTouch(JNIEnv *env, jclass cls) {
}

JNIEXPORT jstring JNICALL Java_sc_common_lib_ScHw_hwRecognize(JNIEnv *env, jclass cls, jint count) {
	return (*env)->NewStringUTF(env, "");
}
