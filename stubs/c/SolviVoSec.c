/*
 * Stand-in for the app's native signing library libSolviVoSec (not served by any registry).
 * getSec signs the text it is given: FNV-1a 64-bit over the bytes of
 * "SolviVoSec stand-in|" + text, as 16 lowercase hex digits. The stand-in server
 * (stubs/server) checks each request's wirelesscode the same way. The text is the URL-encoded
 * query, so its modified UTF-8 from JNI is plain ASCII.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>

static const char PREFIX[] = "SolviVoSec stand-in|";

static uint64_t fnv1a(uint64_t h, const char *s)
{
	for (; *s; s++) {
		h ^= (unsigned char) *s;
		h *= 0x100000001b3ULL;
	}
	return h;
}

JNIEXPORT jstring JNICALL
Java_com_solvivo_app_sec_SolviVoSec_getSec(JNIEnv *env, jclass cls, jstring text)
{
	char out[17];
	uint64_t h = fnv1a(0xcbf29ce484222325ULL, PREFIX);
	if (text != NULL) {
		const char *s = (*env)->GetStringUTFChars(env, text, NULL);
		if (s == NULL)
			return NULL;
		h = fnv1a(h, s);
		(*env)->ReleaseStringUTFChars(env, text, s);
	}
	snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
	return (*env)->NewStringUTF(env, out);
}
