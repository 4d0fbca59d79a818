/*
 * Stand-in for the game's native library, libcocos2dcpp (the Cocos2d-x game in C++), which is not
 * part of this project. ClimbLadderActivity loads it in its static block; this exports the one
 * native method the activity declares. The game keeps the "don't ask to rate again" choice in its
 * own settings; there is no game here to keep it.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_bravatix_climbladder_ClimbLadderActivity_setNotShowRate(JNIEnv *env, jobject thiz)
{
}
