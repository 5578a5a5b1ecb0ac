/*
 * Stand-in for the app's native signing library, native-sg-lib, which can't be had here.
 * It holds no secret: mapToString hands the map to the project's own rule,
 * JsbService.getMapToString (keys ascending, key=value joined with &), and mapToString0
 * gives the context's package name.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_net_dorveto_ddt_hykb_app_ParamInfo_mapToString(JNIEnv *env, jclass clazz, jobject context, jobject map) {
    jclass jsb = (*env)->FindClass(env, "net/dorveto/ddt/hykb/JsbService");
    if (jsb == NULL) {
        return NULL;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, jsb, "getMapToString", "(Ljava/util/Map;)Ljava/lang/String;");
    if (method == NULL) {
        return NULL;
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, jsb, method, map);
}

JNIEXPORT jstring JNICALL
Java_net_dorveto_ddt_hykb_app_ParamInfo_mapToString0(JNIEnv *env, jclass clazz, jobject context) {
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jmethodID method = (*env)->GetMethodID(env, contextClass, "getPackageName", "()Ljava/lang/String;");
    if (method == NULL) {
        return NULL;
    }
    return (jstring) (*env)->CallObjectMethod(env, context, method);
}
