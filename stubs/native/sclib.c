/*
 * Stand-in for the vendor's libsclib (sc.common.lib.ScFile, Enc, ScEncrypt).
 * ScFile: the file operations for real (exist, remove, mkdir with parents, rename, list by kind,
 * the recursive listFile writing one full path per line).
 * Enc: enc/dec hand back their argument unchanged (nothing is decoded); getKtvToken gives "".
 * ScEncrypt: the picture keys are a 4-byte header of zeros and nothing more, so no picture is
 * taken as encrypted with a real key.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <ftw.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <unistd.h>

static const char *utf(JNIEnv *env, jstring s) {
	return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void unutf(JNIEnv *env, jstring s, const char *c) {
	if (s != NULL && c != NULL)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jint JNICALL Java_sc_common_lib_ScFile_nativeExist(JNIEnv *env, jclass cls, jstring path) {
	const char *p = utf(env, path);
	struct stat st;
	int r = (p != NULL && stat(p, &st) == 0) ? 1 : 0;
	unutf(env, path, p);
	return r;
}

static int rm_entry(const char *path, const struct stat *st, int flag, struct FTW *ftw) {
	return remove(path);
}

JNIEXPORT jint JNICALL Java_sc_common_lib_ScFile_nativeRemove(JNIEnv *env, jclass cls, jstring path) {
	const char *p = utf(env, path);
	struct stat st;
	int r = 0;
	if (p != NULL && lstat(p, &st) == 0) {
		if (S_ISDIR(st.st_mode))
			r = nftw(p, rm_entry, 16, FTW_DEPTH | FTW_PHYS) == 0 ? 1 : 0;
		else
			r = unlink(p) == 0 ? 1 : 0;
	}
	unutf(env, path, p);
	return r;
}

JNIEXPORT jint JNICALL Java_sc_common_lib_ScFile_nativeMkdir(JNIEnv *env, jclass cls, jstring dir) {
	const char *p = utf(env, dir);
	char buf[PATH_MAX];
	struct stat st;
	int r = 0;
	if (p != NULL && strlen(p) < sizeof(buf)) {
		strcpy(buf, p);
		for (char *s = buf + 1; *s; s++) {
			if (*s == '/') {
				*s = 0;
				mkdir(buf, 0777);
				*s = '/';
			}
		}
		mkdir(buf, 0777);
		r = (stat(buf, &st) == 0 && S_ISDIR(st.st_mode)) ? 1 : 0;
	}
	unutf(env, dir, p);
	return r;
}

JNIEXPORT jint JNICALL Java_sc_common_lib_ScFile_nativeRename(JNIEnv *env, jclass cls, jstring src, jstring dst) {
	const char *s = utf(env, src), *d = utf(env, dst);
	int r = (s != NULL && d != NULL && rename(s, d) == 0) ? 1 : 0;
	unutf(env, src, s);
	unutf(env, dst, d);
	return r;
}

/* type: 1 files, 2 directories, 3 both; the entry names, or null when the directory can't be read */
JNIEXPORT jobjectArray JNICALL Java_sc_common_lib_ScFile_nativeList(JNIEnv *env, jclass cls, jstring path, jint type) {
	const char *p = utf(env, path);
	DIR *d = p != NULL ? opendir(p) : NULL;
	jobjectArray arr = NULL;
	if (d != NULL) {
		int n = 0, cap = 64;
		char **names = malloc(cap * sizeof(char *));
		struct dirent *e;
		char full[PATH_MAX];
		struct stat st;
		while ((e = readdir(d)) != NULL) {
			if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0)
				continue;
			snprintf(full, sizeof(full), "%s/%s", p, e->d_name);
			if (stat(full, &st) != 0)
				continue;
			int kind = S_ISDIR(st.st_mode) ? 2 : 1;
			if ((type & kind) == 0)
				continue;
			if (n == cap) {
				cap *= 2;
				names = realloc(names, cap * sizeof(char *));
			}
			names[n++] = strdup(e->d_name);
		}
		closedir(d);
		arr = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
		for (int i = 0; i < n; i++) {
			jstring s = (*env)->NewStringUTF(env, names[i]);
			(*env)->SetObjectArrayElement(env, arr, i, s);
			(*env)->DeleteLocalRef(env, s);
			free(names[i]);
		}
		free(names);
	}
	unutf(env, path, p);
	return arr;
}

typedef struct {
	FILE *out;
	const char **suffixes;
	int nsuffix;
	int ignoreCase;
	const char **excludes;
	int nexclude;
	int count;
} ListCtx;

static int has_suffix(ListCtx *c, const char *name) {
	if (c->nsuffix == 0)
		return 1;
	size_t ln = strlen(name);
	for (int i = 0; i < c->nsuffix; i++) {
		size_t ls = strlen(c->suffixes[i]);
		if (ls > ln)
			continue;
		const char *tail = name + ln - ls;
		if (c->ignoreCase ? strcasecmp(tail, c->suffixes[i]) == 0 : strcmp(tail, c->suffixes[i]) == 0)
			return 1;
	}
	return 0;
}

static void list_dir(ListCtx *c, const char *dir) {
	for (int i = 0; i < c->nexclude; i++) {
		if (strncmp(dir, c->excludes[i], strlen(c->excludes[i])) == 0)
			return;
	}
	DIR *d = opendir(dir);
	if (d == NULL)
		return;
	struct dirent *e;
	char full[PATH_MAX];
	struct stat st;
	size_t ld = strlen(dir);
	const char *sep = (ld > 0 && dir[ld - 1] == '/') ? "" : "/";
	while ((e = readdir(d)) != NULL) {
		if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0)
			continue;
		snprintf(full, sizeof(full), "%s%s%s", dir, sep, e->d_name);
		if (lstat(full, &st) != 0)
			continue;
		if (S_ISDIR(st.st_mode)) {
			list_dir(c, full);
		} else if (S_ISREG(st.st_mode) && has_suffix(c, e->d_name)) {
			fprintf(c->out, "%s\n", full);
			c->count++;
		}
	}
	closedir(d);
}

static const char **strings(JNIEnv *env, jobjectArray arr, int *n) {
	*n = arr == NULL ? 0 : (*env)->GetArrayLength(env, arr);
	const char **r = calloc(*n + 1, sizeof(char *));
	for (int i = 0; i < *n; i++) {
		jstring s = (jstring)(*env)->GetObjectArrayElement(env, arr, i);
		const char *c = utf(env, s);
		r[i] = c == NULL ? "" : strdup(c);
		unutf(env, s, c);
		(*env)->DeleteLocalRef(env, s);
	}
	return r;
}

static void free_strings(const char **r, int n) {
	for (int i = 0; i < n; i++)
		if (r[i][0] != 0)
			free((void *)r[i]);
	free(r);
}

/* Walks every directory in dirs and writes each file whose name ends with one of the suffixes
 * (all files when none are given) to savePath, one full path per line. Directories starting with
 * one of excludeDirs are skipped. Returns the number of paths written, -1 if savePath can't be
 * written. filter and includeSuffixes: no caller passes them. */
JNIEXPORT jint JNICALL Java_sc_common_lib_ScFile_listFile(JNIEnv *env, jclass cls, jobjectArray dirs, jstring savePath,
		jobjectArray suffixArr, jint ignoreCase, jint isBlueRay, jobjectArray excludeDirs, jobjectArray filter,
		jobjectArray includeSuffixes) {
	const char *sp = utf(env, savePath);
	FILE *out = sp != NULL ? fopen(sp, "w") : NULL;
	unutf(env, savePath, sp);
	if (out == NULL)
		return -1;
	ListCtx c = { out, NULL, 0, ignoreCase, NULL, 0, 0 };
	c.suffixes = strings(env, suffixArr, &c.nsuffix);
	c.excludes = strings(env, excludeDirs, &c.nexclude);
	int nd;
	const char **ds = strings(env, dirs, &nd);
	for (int i = 0; i < nd; i++)
		if (ds[i][0] != 0)
			list_dir(&c, ds[i]);
	fclose(out);
	free_strings(ds, nd);
	free_strings(c.suffixes, c.nsuffix);
	free_strings(c.excludes, c.nexclude);
	return c.count;
}

JNIEXPORT jstring JNICALL Java_sc_common_lib_Enc_enc(JNIEnv *env, jclass cls, jstring text) {
	return text;
}

JNIEXPORT jstring JNICALL Java_sc_common_lib_Enc_dec(JNIEnv *env, jclass cls, jstring text) {
	return text;
}

JNIEXPORT jstring JNICALL Java_sc_common_lib_Enc_getKtvToken(JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, "");
}

static jbyteArray no_key(JNIEnv *env) {
	return (*env)->NewByteArray(env, 4);
}

JNIEXPORT jbyteArray JNICALL Java_sc_common_lib_ScEncrypt_getPicEncryptKey(JNIEnv *env, jclass cls) {
	return no_key(env);
}

JNIEXPORT jbyteArray JNICALL Java_sc_common_lib_ScEncrypt_getPicEncryptKey2(JNIEnv *env, jclass cls, jstring prefix) {
	return no_key(env);
}

JNIEXPORT jbyteArray JNICALL Java_sc_common_lib_ScEncrypt_getPicEncryptKey3(JNIEnv *env, jclass cls, jstring prefix, jint level) {
	return no_key(env);
}
