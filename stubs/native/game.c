/*
 * Stand-in for the game's native library (libgame): each `native` method that the Java classes
 * declare shows its name and arguments on one line of the app's log (android.util.Log, tag "game")
 * and does nothing else. The game itself is not rebuilt.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* String.valueOf(o), or Arrays.toString(o) for an array of objects, into buf. */
static const char *text(JNIEnv *env, jobject o, char *buf, size_t size)
{
    jclass arrays = (*env)->FindClass(env, "java/util/Arrays");
    jclass strings = (*env)->FindClass(env, "java/lang/String");
    jclass objectArray = (*env)->FindClass(env, "[Ljava/lang/Object;");
    jstring s;
    if (o != NULL && (*env)->IsInstanceOf(env, o, objectArray)) {
        s = (*env)->CallStaticObjectMethod(env, arrays,
                (*env)->GetStaticMethodID(env, arrays, "toString", "([Ljava/lang/Object;)Ljava/lang/String;"), o);
    } else {
        s = (*env)->CallStaticObjectMethod(env, strings,
                (*env)->GetStaticMethodID(env, strings, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;"), o);
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

static void say(JNIEnv *env, const char *format, ...)
{
    char line[4096];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

#define TEXT(o, n) char b##n[1024]; text(env, o, b##n, sizeof b##n)

JNIEXPORT void JNICALL Java_com_obvilor_noodlenews_ObvilorGameActivity_loadAAssetManager(JNIEnv *env, jclass c, jobject assetManager)
{
    TEXT(assetManager, 1);
    say(env, "loadAAssetManager(%s)", b1);
}

JNIEXPORT void JNICALL Java_com_obvilor_noodlenews_ObvilorGameActivity_networkChangeHappened(JNIEnv *env, jclass c, jint state)
{
    say(env, "networkChangeHappened(%d)", state);
}

JNIEXPORT void JNICALL Java_com_obvilor_ssg4_utils_LocalNotificationManager_nativeOnPostNotificationsPermissionResult(JNIEnv *env, jclass c, jboolean success)
{
    say(env, "nativeOnPostNotificationsPermissionResult(%s)", success ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_obvilor_ssg4_utils_LocalNotificationManager_nativeAppDidOpenFromNotification(JNIEnv *env, jclass c, jint type)
{
    say(env, "nativeAppDidOpenFromNotification(%d)", type);
}

JNIEXPORT void JNICALL Java_com_obvilor_ads_SSG4AdControllerAppLovin_logEvent(JNIEnv *env, jclass c, jstring name, jstring param1, jstring value1)
{
    TEXT(name, 1); TEXT(param1, 2); TEXT(value1, 3);
    say(env, "logEvent(%s, %s, %s)", b1, b2, b3);
}

JNIEXPORT void JNICALL Java_com_obvilor_ads_SSG4AdControllerAppLovin_logEvent2(JNIEnv *env, jclass c, jstring name, jstring param1, jstring value1, jstring param2, jstring value2)
{
    TEXT(name, 1); TEXT(param1, 2); TEXT(value1, 3); TEXT(param2, 4); TEXT(value2, 5);
    say(env, "logEvent2(%s, %s, %s, %s, %s)", b1, b2, b3, b4, b5);
}

JNIEXPORT void JNICALL Java_com_obvilor_ads_SSG4AdControllerAppLovin_raiseShowRewardedAdDone(JNIEnv *env, jclass c, jboolean success)
{
    say(env, "raiseShowRewardedAdDone(%s)", success ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_obvilor_ads_SSG4AdControllerAppLovin_raiseShowRewardedAdOpened(JNIEnv *env, jclass c)
{
    say(env, "raiseShowRewardedAdOpened()");
}

JNIEXPORT void JNICALL Java_com_obvilor_iap_BillingManager_nativeOnQueryPurchasesResult(JNIEnv *env, jclass c, jint responseCode, jobjectArray purchases)
{
    TEXT(purchases, 1);
    say(env, "nativeOnQueryPurchasesResult(%d, %s)", responseCode, b1);
}

JNIEXPORT void JNICALL Java_com_obvilor_iap_BillingManager_nativeOnPurchasesUpdated(JNIEnv *env, jclass c, jint responseCode, jobjectArray purchases)
{
    TEXT(purchases, 1);
    say(env, "nativeOnPurchasesUpdated(%d, %s)", responseCode, b1);
}

JNIEXPORT void JNICALL Java_com_obvilor_iap_BillingManager_nativeOnConsumeResult(JNIEnv *env, jclass c, jstring purchaseToken, jint responseCode)
{
    TEXT(purchaseToken, 1);
    say(env, "nativeOnConsumeResult(%s, %d)", b1, responseCode);
}
