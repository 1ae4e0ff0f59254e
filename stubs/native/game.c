/*
 * Stand-in for libgame.so, the Cocos2d-x engine and the game's native side, which are not here.
 * It holds only Paopaolong.paymentCompleted, which logs the product granted through android.util.Log.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_mobi_zendanix_paopaolong_Paopaolong_paymentCompleted(JNIEnv *env, jclass cls, jint result)
{
	char text[32];
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");

	snprintf(text, sizeof text, "paymentCompleted %d", (int) result);
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}
