/*
 * Stand-in for the vendor's libktvDb_jni: the song and singer library (sc.ktv.service.db.KtvDbNative)
 * and UtilNative.test. Each KtvDbNative method the code calls is handed to the static method of the
 * same name and signature in sc.ktv.service.db.KtvDbLibrary (stubs/java), which does the work with
 * android.database.sqlite. That class is looked up through KtvDbNative's own class loader, so under
 * Robolectric it is the sandbox's copy.
 */
#include <jni.h>
#include <stdarg.h>

static jclass library;

static jclass worker(JNIEnv *env, jclass caller) {
	if (library == NULL) {
		jclass classClass = (*env)->GetObjectClass(env, caller);
		jmethodID getLoader = (*env)->GetMethodID(env, classClass, "getClassLoader", "()Ljava/lang/ClassLoader;");
		jobject loader = (*env)->CallObjectMethod(env, caller, getLoader);
		jclass loaderClass = (*env)->FindClass(env, "java/lang/ClassLoader");
		jmethodID loadClass = (*env)->GetMethodID(env, loaderClass, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
		jstring name = (*env)->NewStringUTF(env, "sc.ktv.service.db.KtvDbLibrary");
		jobject cls = (*env)->CallObjectMethod(env, loader, loadClass, name);
		if ((*env)->ExceptionCheck(env))
			return NULL;
		library = (jclass)(*env)->NewGlobalRef(env, cls);
	}
	return library;
}

static jmethodID method(JNIEnv *env, jclass caller, const char *name, const char *sig) {
	jclass w = worker(env, caller);
	return w == NULL ? NULL : (*env)->GetStaticMethodID(env, w, name, sig);
}

static void callVoid(JNIEnv *env, jclass caller, const char *name, const char *sig, ...) {
	jmethodID m = method(env, caller, name, sig);
	if (m == NULL)
		return;
	va_list args;
	va_start(args, sig);
	(*env)->CallStaticVoidMethodV(env, library, m, args);
	va_end(args);
}

static jint callInt(JNIEnv *env, jclass caller, const char *name, const char *sig, ...) {
	jmethodID m = method(env, caller, name, sig);
	if (m == NULL)
		return 0;
	va_list args;
	va_start(args, sig);
	jint r = (*env)->CallStaticIntMethodV(env, library, m, args);
	va_end(args);
	return r;
}

static jboolean callBoolean(JNIEnv *env, jclass caller, const char *name, const char *sig, ...) {
	jmethodID m = method(env, caller, name, sig);
	if (m == NULL)
		return JNI_FALSE;
	va_list args;
	va_start(args, sig);
	jboolean r = (*env)->CallStaticBooleanMethodV(env, library, m, args);
	va_end(args);
	return r;
}

static jobject callObject(JNIEnv *env, jclass caller, const char *name, const char *sig, ...) {
	jmethodID m = method(env, caller, name, sig);
	if (m == NULL)
		return NULL;
	va_list args;
	va_start(args, sig);
	jobject r = (*env)->CallStaticObjectMethodV(env, library, m, args);
	va_end(args);
	return r;
}

/* sc.ktv.servicelib.UtilNative.test: the library is there */
JNIEXPORT jint JNICALL Java_sc_ktv_servicelib_UtilNative_test(JNIEnv *env, jclass cls) {
	return 1;
}

JNIEXPORT void JNICALL Java_sc_ktv_service_db_KtvDbNative_initMicroServerArr(JNIEnv *env, jclass cls, jstring a0, jobjectArray a1, jstring a2, jstring a3, jobjectArray a4, jobjectArray a5, jobjectArray a6, jobjectArray a7, jintArray a8, jintArray a9, jobjectArray a10, jintArray a11, jobjectArray a12, jobjectArray a13) {
	callVoid(env, cls, "initMicroServerArr", "(Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;[I[I[Ljava/lang/String;[I[Ljava/lang/String;[Ljava/lang/String;)V", a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
}

JNIEXPORT void JNICALL Java_sc_ktv_service_db_KtvDbNative_initMicroSingerServerArr(JNIEnv *env, jclass cls, jstring a0, jobjectArray a1, jstring a2, jstring a3, jobjectArray a4, jobjectArray a5) {
	callVoid(env, cls, "initMicroSingerServerArr", "(Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;)V", a0, a1, a2, a3, a4, a5);
}

JNIEXPORT jobject JNICALL Java_sc_ktv_service_db_KtvDbNative_querySong(JNIEnv *env, jclass cls, jobject a0) {
	return callObject(env, cls, "querySong", "(Lsc/ktv/external/db/SongQuery;)Ljava/util/ArrayList;", a0);
}

JNIEXPORT jint JNICALL Java_sc_ktv_service_db_KtvDbNative_getSongCount(JNIEnv *env, jclass cls, jobject a0) {
	return callInt(env, cls, "getSongCount", "(Lsc/ktv/external/db/SongQuery;)I", a0);
}

JNIEXPORT jobject JNICALL Java_sc_ktv_service_db_KtvDbNative_getSongSpellInputChar(JNIEnv *env, jclass cls, jobject a0, jint a1) {
	return callObject(env, cls, "getSongSpellInputChar", "(Lsc/ktv/external/db/SongQuery;I)Ljava/util/ArrayList;", a0, a1);
}

JNIEXPORT jobject JNICALL Java_sc_ktv_service_db_KtvDbNative_getSongNameInputChar(JNIEnv *env, jclass cls, jobject a0, jint a1) {
	return callObject(env, cls, "getSongNameInputChar", "(Lsc/ktv/external/db/SongQuery;I)Ljava/util/ArrayList;", a0, a1);
}

JNIEXPORT jint JNICALL Java_sc_ktv_service_db_KtvDbNative_modifySong(JNIEnv *env, jclass cls, jobject a0) {
	return callInt(env, cls, "modifySong", "(Lsc/ktv/external/db/Song;)I", a0);
}

JNIEXPORT jint JNICALL Java_sc_ktv_service_db_KtvDbNative_delSong(JNIEnv *env, jclass cls, jobject a0) {
	return callInt(env, cls, "delSong", "(Lsc/ktv/external/db/Song;)I", a0);
}

JNIEXPORT jint JNICALL Java_sc_ktv_service_db_KtvDbNative_getWxSongCount(JNIEnv *env, jclass cls) {
	return callInt(env, cls, "getWxSongCount", "()I");
}

JNIEXPORT jboolean JNICALL Java_sc_ktv_service_db_KtvDbNative_addDbServerFile(JNIEnv *env, jclass cls, jstring a0, jstring a1) {
	return callBoolean(env, cls, "addDbServerFile", "(Ljava/lang/String;Ljava/lang/String;)Z", a0, a1);
}

JNIEXPORT jboolean JNICALL Java_sc_ktv_service_db_KtvDbNative_deleteDbServerFile(JNIEnv *env, jclass cls, jstring a0, jstring a1) {
	return callBoolean(env, cls, "deleteDbServerFile", "(Ljava/lang/String;Ljava/lang/String;)Z", a0, a1);
}

JNIEXPORT jobject JNICALL Java_sc_ktv_service_db_KtvDbNative_querySinger(JNIEnv *env, jclass cls, jobject a0) {
	return callObject(env, cls, "querySinger", "(Lsc/ktv/external/db/SingerQuery;)Ljava/util/ArrayList;", a0);
}

JNIEXPORT jint JNICALL Java_sc_ktv_service_db_KtvDbNative_getSingerCount(JNIEnv *env, jclass cls, jobject a0) {
	return callInt(env, cls, "getSingerCount", "(Lsc/ktv/external/db/SingerQuery;)I", a0);
}

JNIEXPORT jobject JNICALL Java_sc_ktv_service_db_KtvDbNative_getSingerSpellInputChar(JNIEnv *env, jclass cls, jobject a0, jint a1) {
	return callObject(env, cls, "getSingerSpellInputChar", "(Lsc/ktv/external/db/SingerQuery;I)Ljava/util/ArrayList;", a0, a1);
}

JNIEXPORT jobject JNICALL Java_sc_ktv_service_db_KtvDbNative_getSingerNameInputChar(JNIEnv *env, jclass cls, jobject a0, jint a1) {
	return callObject(env, cls, "getSingerNameInputChar", "(Lsc/ktv/external/db/SingerQuery;I)Ljava/util/ArrayList;", a0, a1);
}

JNIEXPORT jint JNICALL Java_sc_ktv_service_db_KtvDbNative_modifySinger(JNIEnv *env, jclass cls, jobject a0) {
	return callInt(env, cls, "modifySinger", "(Lsc/ktv/external/db/Singer;)I", a0);
}

JNIEXPORT jint JNICALL Java_sc_ktv_service_db_KtvDbNative_getWxSingerCount(JNIEnv *env, jclass cls) {
	return callInt(env, cls, "getWxSingerCount", "()I");
}

JNIEXPORT void JNICALL Java_sc_ktv_service_db_KtvDbNative_excelSql(JNIEnv *env, jclass cls, jstring a0, jstring a1) {
	callVoid(env, cls, "excelSql", "(Ljava/lang/String;Ljava/lang/String;)V", a0, a1);
}

JNIEXPORT jint JNICALL Java_sc_ktv_service_db_KtvDbNative_getCountSql(JNIEnv *env, jclass cls, jstring a0, jstring a1) {
	return callInt(env, cls, "getCountSql", "(Ljava/lang/String;Ljava/lang/String;)I", a0, a1);
}

JNIEXPORT void JNICALL Java_sc_ktv_service_db_KtvDbNative_rebuildMovie(JNIEnv *env, jclass cls, jstring a0, jint a1) {
	callVoid(env, cls, "rebuildMovie", "(Ljava/lang/String;I)V", a0, a1);
}

JNIEXPORT jboolean JNICALL Java_sc_ktv_service_db_KtvDbNative_genServerFileList(JNIEnv *env, jclass cls, jstring a0, jobjectArray a1, jobjectArray a2) {
	return callBoolean(env, cls, "genServerFileList", "(Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;)Z", a0, a1, a2);
}

JNIEXPORT jboolean JNICALL Java_sc_ktv_service_db_KtvDbNative_scanServerUserSong(JNIEnv *env, jclass cls, jstring a0, jobjectArray a1, jobjectArray a2, jstring a3, jint a4) {
	return callBoolean(env, cls, "scanServerUserSong", "(Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;I)Z", a0, a1, a2, a3, a4);
}

JNIEXPORT jboolean JNICALL Java_sc_ktv_service_db_KtvDbNative_scanFile(JNIEnv *env, jclass cls, jstring a0, jint a1, jint a2) {
	return callBoolean(env, cls, "scanFile", "(Ljava/lang/String;II)Z", a0, a1, a2);
}

JNIEXPORT jboolean JNICALL Java_sc_ktv_service_db_KtvDbNative_genFileList(JNIEnv *env, jclass cls, jstring a0, jstring a1) {
	return callBoolean(env, cls, "genFileList", "(Ljava/lang/String;Ljava/lang/String;)Z", a0, a1);
}

JNIEXPORT jboolean JNICALL Java_sc_ktv_service_db_KtvDbNative_scanUserSong(JNIEnv *env, jclass cls, jstring a0) {
	return callBoolean(env, cls, "scanUserSong", "(Ljava/lang/String;)Z", a0);
}

JNIEXPORT jboolean JNICALL Java_sc_ktv_service_db_KtvDbNative_wxGenTxt(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2) {
	return callBoolean(env, cls, "wxGenTxt", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", a0, a1, a2);
}

JNIEXPORT jboolean JNICALL Java_sc_ktv_service_db_KtvDbNative_genServerTxt(JNIEnv *env, jclass cls, jstring a0, jobjectArray a1, jobjectArray a2, jint a3, jstring a4, jstring a5, jstring a6, jint a7, jintArray a8, jobjectArray a9, jintArray a10, jobjectArray a11) {
	return callBoolean(env, cls, "genServerTxt", "(Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;I[I[Ljava/lang/String;[I[Ljava/lang/String;)Z", a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11);
}

JNIEXPORT jboolean JNICALL Java_sc_ktv_service_db_KtvDbNative_scanSong2(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jint a5, jint a6) {
	return callBoolean(env, cls, "scanSong2", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;II)Z", a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jboolean JNICALL Java_sc_ktv_service_db_KtvDbNative_scanSong(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3, jint a4, jint a5) {
	return callBoolean(env, cls, "scanSong", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;II)Z", a0, a1, a2, a3, a4, a5);
}
