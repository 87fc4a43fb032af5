/*
 * Stand-in for the native pet-media library (libpet-media.so), which can't be had: the JNI side
 * of the recorder and of the Hello and Pet live engines. It decodes and encodes nothing.
 *
 * Recorder: native_StartRecord opens the output file the caller names and writes a header
 * (size, rate, bitrate, watermark filter); each preview frame advances the recorded time by one
 * frame at the given rate and is counted; native_appendTailVideo appends the tail file's bytes
 * and reports the append done (state 3); native_StopRecord writes the counts, closes the file and
 * tells the recorder it finished (state 0).
 * Live engines: prepare reports the stream opened, playing starts it (first frame), a snapshot
 * gives a blank frame.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    FILE *out;
    int state;          /* 0 idle, 1 recording, 3 tail appended */
    int fps;
    long frames;
    long audio;
    long time_ms;
    char *filter;
} Recorder;

static Recorder *recorder(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID fid = (*env)->GetFieldID(env, cls, "mNativeContextHandle", "J");
    return (Recorder *) (intptr_t) (*env)->GetLongField(env, self, fid);
}

static void set_handle(JNIEnv *env, jobject self, Recorder *r) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID fid = (*env)->GetFieldID(env, cls, "mNativeContextHandle", "J");
    (*env)->SetLongField(env, self, fid, (jlong) (intptr_t) r);
}

static void report(JNIEnv *env, jobject self, const char *method, int state, jobject obj, int w, int h) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID mid = (*env)->GetMethodID(env, cls, method, "(ILjava/lang/Object;II)V");
    (*env)->CallVoidMethod(env, self, mid, state, obj, w, h);
}

#define REC(name) Java_com_hello_pet_media_recorder_PetMediaRecorder_native_1##name

JNIEXPORT void JNICALL REC(CreateContext)(JNIEnv *env, jobject self) {
    Recorder *r = calloc(1, sizeof(Recorder));
    r->fps = 24;
    set_handle(env, self, r);
}

JNIEXPORT void JNICALL REC(DestroyContext)(JNIEnv *env, jobject self) {
    Recorder *r = recorder(env, self);
    if (r == NULL) return;
    if (r->out) fclose(r->out);
    free(r->filter);
    free(r);
    set_handle(env, self, NULL);
}

JNIEXPORT jint JNICALL REC(Init)(JNIEnv *env, jobject self) { return recorder(env, self) ? 0 : -1; }

JNIEXPORT jint JNICALL REC(UnInit)(JNIEnv *env, jobject self) { return 0; }

JNIEXPORT void JNICALL REC(setFilterDesc)(JNIEnv *env, jobject self, jstring desc) {
    Recorder *r = recorder(env, self);
    if (r == NULL || desc == NULL) return;
    const char *text = (*env)->GetStringUTFChars(env, desc, NULL);
    free(r->filter);
    r->filter = strdup(text);
    (*env)->ReleaseStringUTFChars(env, desc, text);
    if (r->out) fprintf(r->out, "filter=%s\n", r->filter);
}

JNIEXPORT jint JNICALL REC(StartRecord)(JNIEnv *env, jobject self, jint source, jstring url, jint w, jint h,
                                        jlong bitrate, jint fps, jint duration, jint orientation, jint hard) {
    Recorder *r = recorder(env, self);
    if (r == NULL || url == NULL) return -1;
    const char *path = (*env)->GetStringUTFChars(env, url, NULL);
    r->out = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, url, path);
    if (r->out == NULL) return -1;
    r->fps = fps > 0 ? fps : 24;
    r->frames = r->audio = r->time_ms = 0;
    r->state = 1;
    fprintf(r->out, "PETREC source=%d size=%dx%d fps=%d bitrate=%lld max=%ds orientation=%d hard=%d\n",
            source, w, h, r->fps, (long long) bitrate, duration, orientation, hard);
    return 0;
}

JNIEXPORT void JNICALL REC(OnPreviewFrame)(JNIEnv *env, jobject self, jint n, jbyteArray frame, jint w, jint h) {
    Recorder *r = recorder(env, self);
    if (r == NULL || r->state != 1) return;
    r->frames++;
    r->time_ms = r->frames * 1000 / r->fps;
}

JNIEXPORT void JNICALL REC(OnAudioData)(JNIEnv *env, jobject self, jbyteArray data, jint size, jint bits, jint channels) {
    Recorder *r = recorder(env, self);
    if (r != NULL && r->state == 1) r->audio += size;
}

JNIEXPORT jint JNICALL REC(getRecordTime)(JNIEnv *env, jobject self) {
    Recorder *r = recorder(env, self);
    return r ? (jint) r->time_ms : 0;
}

JNIEXPORT jint JNICALL REC(getRecordState)(JNIEnv *env, jobject self) {
    Recorder *r = recorder(env, self);
    return r ? r->state : 0;
}

JNIEXPORT void JNICALL REC(appendTailVideo)(JNIEnv *env, jobject self, jstring tail) {
    Recorder *r = recorder(env, self);
    if (r == NULL || r->out == NULL || tail == NULL) return;
    const char *path = (*env)->GetStringUTFChars(env, tail, NULL);
    FILE *in = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, tail, path);
    if (in) {
        char buffer[8192];
        size_t read;
        while ((read = fread(buffer, 1, sizeof buffer, in)) > 0) fwrite(buffer, 1, read, r->out);
        fclose(in);
    }
    r->state = 3;
}

JNIEXPORT jint JNICALL REC(StopRecord)(JNIEnv *env, jobject self) {
    Recorder *r = recorder(env, self);
    if (r == NULL || r->out == NULL) return -1;
    fprintf(r->out, "frames=%ld audio_bytes=%ld duration=%ldms\n", r->frames, r->audio, r->time_ms);
    fclose(r->out);
    r->out = NULL;
    r->state = 0;
    report(env, self, "onMediaRecordStateFromJni", 0, NULL, 0, 0);
    return 0;
}

/* Live engines: the player's own pointer field says whether a native player exists. */
static void set_ptr(JNIEnv *env, jobject self, jlong value) {
    jclass cls = (*env)->GetObjectClass(env, self);
    (*env)->SetLongField(env, self, (*env)->GetFieldID(env, cls, "mObjPtr", "J"), value);
}

static jobject blank_bitmap(JNIEnv *env, int w, int h) {
    jclass config = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, config,
            (*env)->GetStaticFieldID(env, config, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jclass bitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
    jmethodID create = (*env)->GetStaticMethodID(env, bitmap, "createBitmap",
            "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    return (*env)->CallStaticObjectMethod(env, bitmap, create, w, h, argb);
}

#define HELLO(name) Java_com_hello_pet_media_live_custom_hello_HelloMediaLivePlayer_##name

JNIEXPORT void JNICALL HELLO(init)(JNIEnv *env, jobject self, jint protocol, jboolean render) { set_ptr(env, self, 1); }
JNIEXPORT void JNICALL HELLO(prepare)(JNIEnv *env, jobject self, jstring url) { report(env, self, "onMediaPlayStateFromJni", 4, NULL, 0, 0); }
JNIEXPORT void JNICALL HELLO(playVideo)(JNIEnv *env, jobject self) { report(env, self, "onMediaPlayStateFromJni", 8, NULL, 640, 360); }
JNIEXPORT void JNICALL HELLO(stopPlayVideo)(JNIEnv *env, jobject self) { set_ptr(env, self, 0); }
JNIEXPORT void JNICALL HELLO(nativePauseVideo)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL HELLO(nativeSnapshot)(JNIEnv *env, jobject self) {
    report(env, self, "onMediaPlayStateFromJni", 8, blank_bitmap(env, 640, 360), 640, 360);
}
JNIEXPORT jlong JNICALL HELLO(renderCreate)(JNIEnv *env, jobject self, jobject surface) { return 1; }
JNIEXPORT void JNICALL HELLO(renderDestroy)(JNIEnv *env, jobject self, jlong ptr) {}
JNIEXPORT void JNICALL HELLO(enableVideoFrame)(JNIEnv *env, jobject self, jboolean enable) {}
JNIEXPORT void JNICALL HELLO(enableAudioFrame)(JNIEnv *env, jobject self, jboolean enable) {}

#define PET(name) Java_com_hello_pet_media_live_custom_pet_PetMediaLivePlayerMain_##name

JNIEXPORT void JNICALL PET(init)(JNIEnv *env, jobject self, jboolean pretest, jstring audio, jstring video) { set_ptr(env, self, 1); }
JNIEXPORT void JNICALL PET(prepare)(JNIEnv *env, jobject self, jstring url) {
    report(env, self, "onMediaPlayStateFromJni", 4, NULL, 0, 0);
    report(env, self, "onMediaPlayStateFromJni", 7, NULL, 0, 0);
}
JNIEXPORT void JNICALL PET(start)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL PET(stop)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL PET(close)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL PET(nativeSnapshot)(JNIEnv *env, jobject self) {
    report(env, self, "onMediaPlayStateFromJni", 22, blank_bitmap(env, 640, 360), 640, 360);
}
JNIEXPORT void JNICALL PET(nativeEnableVideoFrame)(JNIEnv *env, jobject self, jboolean enable) {}
JNIEXPORT void JNICALL PET(nativeEnableAudioFrame)(JNIEnv *env, jobject self, jboolean enable) {}
JNIEXPORT jlong JNICALL PET(initRender)(JNIEnv *env, jobject self) { return 1; }
JNIEXPORT void JNICALL PET(surfaceCreated)(JNIEnv *env, jobject self, jlong render, jstring vertex, jstring fragment) {}
JNIEXPORT void JNICALL PET(surfaceChanged)(JNIEnv *env, jobject self, jlong render, jint w, jint h) {}
JNIEXPORT void JNICALL PET(surfaceDrawFrame)(JNIEnv *env, jobject self, jlong player, jlong render) {}
JNIEXPORT void JNICALL PET(destroyRender)(JNIEnv *env, jobject self, jlong render) {}
