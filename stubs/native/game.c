/*
 * Stand-in for the game's native (C++) library, which is not rebuilt here. It implements the
 * native methods that Java calls and prints each call, with its argument, on Java's System.out,
 * so that a run or a test can read what the game was told.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void tell(JNIEnv *env, const char *call, jstring arg)
{
	const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : "";
	char *line = malloc(strlen(call) + strlen(text) + 16);
	sprintf(line, "native: %s %s", call, text);
	if (arg)
		(*env)->ReleaseStringUTFChars(env, arg, text);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
			"(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
	free(line);
}

JNIEXPORT void JNICALL Java_com_nordadex_piratelegends_AndroidNDKHelper_CPPNativeCallHandler(
		JNIEnv *env, jclass cls, jstring json)
{
	tell(env, "CPPNativeCallHandler", json);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxActivity_nativeRequestProductsWithCompletion(
		JNIEnv *env, jclass cls, jstring products)
{
	tell(env, "requestProductsWithCompletion", products);
}

JNIEXPORT void JNICALL Java_com_nordadex_piratelegends_thirdparty_SupersonicManager_nativeOnAdResult(
		JNIEnv *env, jclass cls)
{
	tell(env, "nativeOnAdResult", NULL);
}
