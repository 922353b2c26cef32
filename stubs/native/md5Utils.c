/*
 * Stand-in for the app's native library libmd5Utils (not in the tree): JniMd5Util loads it and asks
 * it for a salt key. The real keys are the app's hidden secrets; this stand-in has none and answers
 * an empty key, so salted signatures are computed without a salt.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_tv_fun_orange_orangesignutils_JniMd5Util_getKey(JNIEnv *env, jclass cls, jint id) {
    return (*env)->NewStringUTF(env, "");
}
