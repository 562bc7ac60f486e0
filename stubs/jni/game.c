/*
 * Stand-in for the game's native side (its cocos2d-x C++ and Lua, not to be had here): each
 * native method of the Java side logs its name and arguments through android.util.Log under the
 * tag "GameNative", so that a run's log shows what reached the game.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void say(JNIEnv *env, const char *fmt, ...) {
  va_list ap;
  va_start(ap, fmt);
  int n = vsnprintf(NULL, 0, fmt, ap);
  va_end(ap);
  char *msg = malloc(n + 1);
  va_start(ap, fmt);
  vsnprintf(msg, n + 1, fmt, ap);
  va_end(ap);
  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID i = log ? (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I") : NULL;
  if (i) (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "GameNative"), (*env)->NewStringUTF(env, msg));
  free(msg);
}

/* a Java string's UTF-8 chars for the length of one call, "null" for null */
#define CHARS(s) const char *s##_ = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null"
#define RELEASE(s) if (s) (*env)->ReleaseStringUTFChars(env, s, s##_)
#define BOOL(b) ((b) ? "true" : "false")

JNIEXPORT void JNICALL Java_com_norvolio_games_casino_EditTextInputManager_inputFinish(JNIEnv *env, jclass c, jstring text) {
  CHARS(text); say(env, "inputFinish(%s)", text_); RELEASE(text);
}

JNIEXPORT void JNICALL Java_com_norvolio_games_casino_EditTextInputManager_inputCancel(JNIEnv *env, jclass c) {
  say(env, "inputCancel()");
}

JNIEXPORT void JNICALL Java_com_valtavik_ad_AdmobManager_sendAdEvent(JNIEnv *env, jclass c, jint code, jstring desc) {
  CHARS(desc); say(env, "sendAdEvent(%d, %s)", code, desc_); RELEASE(desc);
}

JNIEXPORT void JNICALL Java_com_valtavik_ad_VunglePlugin_onVungleFinished(JNIEnv *env, jclass c) {
  say(env, "onVungleFinished()");
}

JNIEXPORT void JNICALL Java_com_valtavik_ad_VunglePlugin_onVungleChange(JNIEnv *env, jclass c, jboolean playable) {
  say(env, "onVungleChange(%s)", BOOL(playable));
}

JNIEXPORT void JNICALL Java_com_valtavik_ad_VunglePlugin_onVungleViewed(JNIEnv *env, jclass c, jboolean completed) {
  say(env, "onVungleViewed(%s)", BOOL(completed));
}

JNIEXPORT void JNICALL Java_com_valtavik_ad_VunglePlugin_onVungleStarted(JNIEnv *env, jclass c) {
  say(env, "onVungleStarted()");
}

JNIEXPORT void JNICALL Java_com_valtavik_ad_VunglePlugin_onVungleUnavailable(JNIEnv *env, jclass c) {
  say(env, "onVungleUnavailable()");
}

JNIEXPORT void JNICALL Java_com_valtavik_purchase_TNPlayStore_onQueryInventroyFailed(JNIEnv *env, jclass c, jint code, jstring message) {
  CHARS(message); say(env, "onQueryInventroyFailed(%d, %s)", code, message_); RELEASE(message);
}

JNIEXPORT void JNICALL Java_com_valtavik_purchase_TNPlayStore_onQueryInventoryFinishedFromJava(JNIEnv *env, jclass c, jstring skus, jstring purchased) {
  CHARS(skus); CHARS(purchased);
  say(env, "onQueryInventoryFinishedFromJava(%s, %s)", skus_, purchased_);
  RELEASE(skus); RELEASE(purchased);
}

JNIEXPORT void JNICALL Java_com_valtavik_purchase_TNPlayStore_onIabPurchaseFailed(JNIEnv *env, jclass c, jint code, jstring message) {
  CHARS(message); say(env, "onIabPurchaseFailed(%d, %s)", code, message_); RELEASE(message);
}

JNIEXPORT void JNICALL Java_com_valtavik_purchase_TNPlayStore_onIabPurchaseFinishedFromJava(JNIEnv *env, jclass c, jstring json, jstring signature) {
  CHARS(json); CHARS(signature);
  say(env, "onIabPurchaseFinishedFromJava(%s, %s)", json_, signature_);
  RELEASE(json); RELEASE(signature);
}

JNIEXPORT void JNICALL Java_com_valtavik_purchase_TNPlayStore_onConsumeFinishedFromJava(JNIEnv *env, jclass c, jstring json) {
  CHARS(json); say(env, "onConsumeFinishedFromJava(%s)", json_); RELEASE(json);
}

JNIEXPORT void JNICALL Java_com_valtavik_purchase_TNPlayStore_onConsumeFailed(JNIEnv *env, jclass c, jstring json, jint code, jstring message) {
  CHARS(json); CHARS(message);
  say(env, "onConsumeFailed(%s, %d, %s)", json_, code, message_);
  RELEASE(json); RELEASE(message);
}
