/*
 * Stand-in for libdgplayers, the native player behind com.android.blplayerapplication. The real
 * library pulls a camera's RTMP stream (DGPlayerController) or plays a day's downloaded MP4 files
 * (DGPlayerFileController), decodes them and draws into the screens' Surfaces; none of that is
 * rebuilt here. This one keeps the state of each player handle and answers the calls the way the
 * Java side expects, from a thread of its own as the real one does: the status of open, close,
 * mute and talkback through callbackStatus (whose flag is true on failure, as the Java side
 * negates it), the frame size when a stream or file starts, the playback position in seconds,
 * which runs on with the clock while a stream or file plays, and for the file player the seconds
 * left in its file list. Files are read for their picture size (the MP4 track header); nothing is
 * decoded or drawn. Built by the Maven build with gcc into target/native (pom.xml).
 */
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* The stand-in stream's picture: a two-lens camera's two 640x360 pictures, one above the other. */
#define LIVE_WIDTH 1280
#define LIVE_HEIGHT 720
#define QUEUE 64
#define TEXT 1024
#define CONNECT_SECONDS 0.1

enum { EV_STATUS, EV_SIZE, EV_PROGRESS, EV_REMIND };

typedef struct {
    int kind;
    const char *action;
    int failed;
    char text[TEXT];
    int a, b;
    double value;
    double due; /* monotonic time from which it goes out */
} event;

typedef struct {
    char *path;
    int time, duration;
} item;

typedef struct {
    JavaVM *vm;
    jobject self;
    jmethodID on_status, on_size, on_progress, on_remind;
    int file; /* 1 for the file player */
    pthread_t thread;
    pthread_mutex_t lock;
    pthread_cond_t wake;
    int quit;
    event queue[QUEUE];
    int head, count;
    int opened, open_reported, playing;
    double quiet_until; /* reports queued before then go out then: a stream's connection time */
    char url[TEXT];
    double position; /* seconds: of the stream (live) or of the day (files) */
    double clock;    /* monotonic time at which position was last brought up to date */
    double next_tick;
    item *items;
    int nitems, current;
} player;

static double now(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

/* Queues a report for the player's thread; the caller holds the lock. */
static void push(player *p, int kind, const char *action, int failed, const char *text, int a, int b, double value) {
    if (p->count == QUEUE) {
        p->head = (p->head + 1) % QUEUE;
        p->count--;
    }
    event *e = &p->queue[(p->head + p->count++) % QUEUE];
    e->kind = kind;
    e->action = action;
    e->failed = failed;
    snprintf(e->text, TEXT, "%s", text ? text : "");
    e->a = a;
    e->b = b;
    e->value = value;
    e->due = p->quiet_until > now() ? p->quiet_until : now();
    pthread_cond_signal(&p->wake);
}

static void status(player *p, const char *action, int failed, const char *text) {
    push(p, EV_STATUS, action, failed, text, 0, 0, 0);
}

static void deliver(JNIEnv *env, player *p, event *e) {
    if (e->kind == EV_STATUS) {
        jstring action = (*env)->NewStringUTF(env, e->action);
        jstring text = (*env)->NewStringUTF(env, e->text);
        (*env)->CallVoidMethod(env, p->self, p->on_status, action, (jboolean) e->failed, text);
        (*env)->DeleteLocalRef(env, action);
        (*env)->DeleteLocalRef(env, text);
    } else if (e->kind == EV_SIZE) {
        (*env)->CallVoidMethod(env, p->self, p->on_size, e->a, e->b);
    } else if (e->kind == EV_PROGRESS) {
        (*env)->CallVoidMethod(env, p->self, p->on_progress, e->value);
    } else {
        (*env)->CallVoidMethod(env, p->self, p->on_remind, e->a);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static uint32_t be32(const unsigned char *b) {
    return (uint32_t) b[0] << 24 | (uint32_t) b[1] << 16 | (uint32_t) b[2] << 8 | b[3];
}

/*
 * Finds the picture size in the MP4 boxes from start to end of f: the first track header (moov ›
 * trak › tkhd) with a width and height, which stand as 16.16 numbers in its last 8 bytes.
 */
static int mp4_size(FILE *f, long start, long end, int *w, int *h) {
    unsigned char b[16];
    while (start + 8 <= end && fseek(f, start, SEEK_SET) == 0 && fread(b, 1, 8, f) == 8) {
        uint64_t size = be32(b), header = 8;
        if (size == 1) {
            if (fread(b + 8, 1, 8, f) != 8) return 0;
            size = (uint64_t) be32(b + 8) << 32 | be32(b + 12);
            header = 16;
        } else if (size == 0) {
            size = end - start;
        }
        if (size < header || start + (long) size > end) return 0;
        if (!memcmp(b + 4, "moov", 4) || !memcmp(b + 4, "trak", 4)) {
            if (mp4_size(f, start + header, start + size, w, h)) return 1;
        } else if (!memcmp(b + 4, "tkhd", 4) && size >= header + 8) {
            unsigned char s[8];
            if (fseek(f, start + size - 8, SEEK_SET) != 0 || fread(s, 1, 8, f) != 8) return 0;
            *w = be32(s) >> 16;
            *h = be32(s + 4) >> 16;
            if (*w > 0 && *h > 0) return 1;
        }
        start += size;
    }
    return 0;
}

/* Starts the file player on item i at position; the caller holds the lock. */
static void start_file(player *p, int i, double position) {
    item *it = &p->items[i];
    FILE *f = fopen(it->path, "rb");
    if (!f) {
        p->playing = 0;
        status(p, "open", 1, it->path);
        return;
    }
    if (!p->open_reported) {
        p->open_reported = 1;
        status(p, "open", 0, it->path);
    }
    int w = 0, h = 0;
    fseek(f, 0, SEEK_END);
    if (mp4_size(f, 0, ftell(f), &w, &h)) push(p, EV_SIZE, NULL, 0, NULL, w, h, 0);
    fclose(f);
    p->current = i;
    p->position = position;
    p->clock = now();
    p->playing = 1;
}

/* Seconds left to play in the file list from the current position. */
static int remind(player *p) {
    if (!p->playing) return 0;
    double left = p->items[p->current].time + p->items[p->current].duration - p->position;
    for (int i = p->current + 1; i < p->nitems; i++) left += p->items[i].duration;
    return (int) (left + 0.5);
}

static void report_position(player *p) {
    push(p, EV_PROGRESS, NULL, 0, NULL, 0, 0, p->position);
    if (p->file) push(p, EV_REMIND, NULL, 0, NULL, remind(p), 0, 0);
    p->next_tick = now() + 1;
}

/*
 * Moves the file player to second target of the day: into the file that holds it, or else to the
 * start of the next file; with none, it waits there for files. The caller holds the lock.
 */
static void seek_files(player *p, double target) {
    p->playing = 0;
    p->position = target;
    for (int i = 0; i < p->nitems; i++) {
        item *it = &p->items[i];
        if (target < it->time + it->duration) {
            start_file(p, i, target > it->time ? target : it->time);
            break;
        }
    }
    if (p->playing) report_position(p);
}

/* Brings the position up to the clock while playing: files play one after the other. */
static void advance(player *p) {
    double t = now();
    if (!p->playing) return;
    p->position += t - p->clock;
    p->clock = t;
    while (p->file && p->playing) {
        item *it = &p->items[p->current];
        double over = p->position - (it->time + it->duration);
        if (over < 0) break;
        if (p->current + 1 == p->nitems) {
            p->position = it->time + it->duration;
            p->playing = 0;
        } else {
            start_file(p, p->current + 1, p->items[p->current + 1].time + over);
        }
    }
}

static void *run(void *arg) {
    player *p = arg;
    JavaVM *vm = p->vm;
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    pthread_mutex_lock(&p->lock);
    while (!p->quit) {
        double t = now(), until = -1;
        if (p->count && p->queue[p->head].due <= t) {
            event e = p->queue[p->head];
            p->head = (p->head + 1) % QUEUE;
            p->count--;
            pthread_mutex_unlock(&p->lock);
            deliver(env, p, &e);
            pthread_mutex_lock(&p->lock);
            continue;
        }
        if (p->playing && p->next_tick <= t) {
            advance(p);
            report_position(p);
            continue;
        }
        if (p->count) until = p->queue[p->head].due;
        if (p->playing && (until < 0 || p->next_tick < until)) until = p->next_tick;
        if (until < 0) {
            pthread_cond_wait(&p->wake, &p->lock);
        } else {
            struct timespec w = {(time_t) until, 0};
            w.tv_nsec = (long) ((until - w.tv_sec) * 1e9);
            pthread_cond_timedwait(&p->wake, &p->lock, &w);
        }
    }
    pthread_mutex_unlock(&p->lock);
    (*env)->DeleteGlobalRef(env, p->self);
    for (int i = 0; i < p->nitems; i++) free(p->items[i].path);
    free(p->items);
    pthread_mutex_destroy(&p->lock);
    pthread_cond_destroy(&p->wake);
    free(p);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static jlong create(JNIEnv *env, jobject self, int file) {
    player *p = calloc(1, sizeof(player));
    jclass c = (*env)->GetObjectClass(env, self);
    (*env)->GetJavaVM(env, &p->vm);
    p->self = (*env)->NewGlobalRef(env, self);
    p->file = file;
    p->on_status = (*env)->GetMethodID(env, c, "callbackStatus", "(Ljava/lang/String;ZLjava/lang/String;)V");
    p->on_size = (*env)->GetMethodID(env, c, "updateVideoFrameSize", "(II)V");
    p->on_progress = (*env)->GetMethodID(env, c, "updatePlaybackProgress", "(D)V");
    p->on_remind = (*env)->GetMethodID(env, c, file ? "updatePlaybackRemind" : "updateRemind", "(I)V");
    pthread_condattr_t a;
    pthread_condattr_init(&a);
    pthread_condattr_setclock(&a, CLOCK_MONOTONIC);
    pthread_cond_init(&p->wake, &a);
    pthread_condattr_destroy(&a);
    pthread_mutex_init(&p->lock, NULL);
    pthread_create(&p->thread, NULL, run, p);
    return (jlong) (intptr_t) p;
}

/* Ends the player's thread, which frees the player; it may be called from that thread itself. */
static void destroy(jlong h) {
    player *p = (player *) (intptr_t) h;
    if (!p) return;
    pthread_t thread = p->thread;
    pthread_mutex_lock(&p->lock);
    p->quit = 1;
    pthread_cond_signal(&p->wake);
    pthread_mutex_unlock(&p->lock);
    if (pthread_equal(thread, pthread_self())) pthread_detach(thread);
    else pthread_join(thread, NULL);
}

#define LOCKED(h) player *p = (player *) (intptr_t) (h); if (!p) return; pthread_mutex_lock(&p->lock);
#define UNLOCK pthread_mutex_unlock(&p->lock);

/* A stream address: a scheme, "://" and a host. */
static int valid_url(const char *url) {
    const char *s = strstr(url, "://");
    return s && s > url && s[3];
}

static void copy_string(JNIEnv *env, jstring s, char *out) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(out, TEXT, "%s", c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

/* Live player (DGPlayerController). */

#define LIVE(name) JNICALL Java_com_android_blplayerapplication_DGPlayerController_##name

JNIEXPORT jlong LIVE(n_1player_1controller_1init)(JNIEnv *env, jobject self, jint buffer) {
    return create(env, self, 0);
}

static void open_stream(player *p, const char *url) {
    if (!valid_url(url)) {
        p->opened = p->playing = 0;
        status(p, "open", 1, url);
        return;
    }
    snprintf(p->url, TEXT, "%s", url);
    p->opened = p->playing = 1;
    p->position = 0;
    p->clock = now();
    p->quiet_until = p->clock + CONNECT_SECONDS;
    status(p, "open", 0, url);
    push(p, EV_SIZE, NULL, 0, NULL, LIVE_WIDTH, LIVE_HEIGHT, 0);
    report_position(p);
}

JNIEXPORT void LIVE(n_1player_1controller_1open)(JNIEnv *env, jobject self, jlong h, jstring url) {
    char u[TEXT];
    copy_string(env, url, u);
    LOCKED(h) open_stream(p, u); UNLOCK
}

JNIEXPORT void LIVE(n_1player_1controller_1switch)(JNIEnv *env, jobject self, jlong h, jstring url) {
    char u[TEXT];
    copy_string(env, url, u);
    LOCKED(h) open_stream(p, u); UNLOCK
}

JNIEXPORT void LIVE(n_1player_1controller_1playprogress)(JNIEnv *env, jobject self, jlong h, jdouble value) {
    LOCKED(h)
    if (p->opened) {
        p->position = value;
        p->clock = now();
        report_position(p);
    }
    UNLOCK
}

/* 1 turns the sound on, 0 off; both answer "mute", which fails while no stream is open. */
JNIEXPORT void LIVE(n_1player_1controller_1mute)(JNIEnv *env, jobject self, jlong h, jint on) {
    LOCKED(h) status(p, "mute", !p->opened, on ? "sound on" : "sound off"); UNLOCK
}

/* Talkback: 1 sends the microphone to url, 0 (with an empty url) stops it. */
JNIEXPORT void LIVE(n_1player_1controller_1openRecord)(JNIEnv *env, jobject self, jlong h, jstring url, jint on) {
    char u[TEXT];
    copy_string(env, url, u);
    LOCKED(h)
    if (on) status(p, "record", !(p->opened && valid_url(u)), u);
    else status(p, "record", 0, "stopped");
    UNLOCK
}

JNIEXPORT void LIVE(n_1player_1controller_1close)(JNIEnv *env, jobject self, jlong h) {
    LOCKED(h)
    p->opened = p->playing = 0;
    status(p, "close", 0, p->url);
    UNLOCK
}

JNIEXPORT void LIVE(n_1player_1controller_1destroy)(JNIEnv *env, jobject self, jlong h) {
    destroy(h);
}

/* Rendering is not rebuilt: surfaces, their zoom and pan, and frame events draw nothing. */
#define DRAWS_NOTHING(CLASS, P) \
    JNIEXPORT void JNICALL Java_com_android_blplayerapplication_##CLASS##_n_1##P##_1controller_1surfaceCreated(JNIEnv *e, jobject o, jlong h, jint k, jobject s, jint w) {} \
    JNIEXPORT void JNICALL Java_com_android_blplayerapplication_##CLASS##_n_1##P##_1controller_1surfaceChanged(JNIEnv *e, jobject o, jlong h, jint k, jint w, jint ht) {} \
    JNIEXPORT void JNICALL Java_com_android_blplayerapplication_##CLASS##_n_1##P##_1surfaceDestroyed(JNIEnv *e, jobject o, jlong h, jint k) {} \
    JNIEXPORT void JNICALL Java_com_android_blplayerapplication_##CLASS##_n_1##P##_1surfaceScale(JNIEnv *e, jobject o, jlong h, jint k, jfloat s, jfloat x, jfloat y) {} \
    JNIEXPORT void JNICALL Java_com_android_blplayerapplication_##CLASS##_n_1##P##_1surfaceTranslate(JNIEnv *e, jobject o, jlong h, jint k, jfloat x, jfloat y) {} \
    JNIEXPORT void JNICALL Java_com_android_blplayerapplication_##CLASS##_n_1##P##_1start_1render(JNIEnv *e, jobject o, jlong h) {} \
    JNIEXPORT void JNICALL Java_com_android_blplayerapplication_##CLASS##_n_1##P##_1stop_1render(JNIEnv *e, jobject o, jlong h) {} \
    JNIEXPORT void JNICALL Java_com_android_blplayerapplication_##CLASS##_n_1##P##_1update_1position(JNIEnv *e, jobject o, jlong h, jint a, jint b) {} \
    JNIEXPORT void JNICALL Java_com_android_blplayerapplication_DGVSyncRenderer_n_1##P##_1render_1event(JNIEnv *e, jobject o, jlong h) {}

DRAWS_NOTHING(DGPlayerController, player)
DRAWS_NOTHING(DGPlayerFileController, fileplayer)

/* File player (DGPlayerFileController). */

#define FILES(name) JNICALL Java_com_android_blplayerapplication_DGPlayerFileController_##name

JNIEXPORT jlong FILES(n_1fileplayer_1controller_1init)(JNIEnv *env, jobject self, jint rate) {
    return create(env, self, 1);
}

static void clear_items(player *p) {
    for (int i = 0; i < p->nitems; i++) free(p->items[i].path);
    p->nitems = 0;
    p->playing = 0;
}

/* A new playback: an empty file list; "open" is answered when the first file starts. Returns 0. */
JNIEXPORT jint FILES(n_1fileplayer_1controller_1open)(JNIEnv *env, jobject self, jlong h) {
    player *p = (player *) (intptr_t) h;
    if (!p) return -1;
    pthread_mutex_lock(&p->lock);
    clear_items(p);
    p->opened = 1;
    p->open_reported = 0;
    p->position = 0;
    pthread_mutex_unlock(&p->lock);
    return 0;
}

JNIEXPORT jint FILES(n_1fileplayer_1controller_1mute)(JNIEnv *env, jobject self, jlong h, jint on) {
    player *p = (player *) (intptr_t) h;
    if (!p) return -1;
    pthread_mutex_lock(&p->lock);
    int opened = p->opened;
    status(p, "mute", !opened, on ? "sound on" : "sound off");
    pthread_mutex_unlock(&p->lock);
    return opened ? 0 : -1;
}

JNIEXPORT void FILES(n_1fileplayer_1controller_1close)(JNIEnv *env, jobject self, jlong h) {
    LOCKED(h)
    clear_items(p);
    p->opened = 0;
    status(p, "close", 0, "");
    UNLOCK
}

JNIEXPORT void FILES(n_1fileplayer_1controller_1destroy)(JNIEnv *env, jobject self, jlong h) {
    destroy(h);
}

JNIEXPORT void FILES(n_1fileplayer_1controller_1playprogress)(JNIEnv *env, jobject self, jlong h, jdouble position) {
    LOCKED(h)
    if (p->opened) seek_files(p, position);
    UNLOCK
}

/* Adds the DGFileItems of list, kept in order of their time; the caller holds the lock. */
static void add_items(JNIEnv *env, player *p, jobject list) {
    if (!list) return;
    jclass lc = (*env)->GetObjectClass(env, list);
    jmethodID size = (*env)->GetMethodID(env, lc, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
    int n = (*env)->CallIntMethod(env, list, size);
    p->items = realloc(p->items, (p->nitems + n) * sizeof(item));
    for (int i = 0; i < n; i++) {
        jobject o = (*env)->CallObjectMethod(env, list, get, i);
        jclass c = (*env)->GetObjectClass(env, o);
        item it;
        char path[TEXT];
        copy_string(env, (*env)->GetObjectField(env, o, (*env)->GetFieldID(env, c, "filepath", "Ljava/lang/String;")), path);
        it.path = strdup(path);
        it.time = (*env)->GetIntField(env, o, (*env)->GetFieldID(env, c, "time", "I"));
        it.duration = (*env)->GetIntField(env, o, (*env)->GetFieldID(env, c, "duration", "I"));
        int at = p->nitems;
        while (at > 0 && p->items[at - 1].time > it.time) at--;
        memmove(&p->items[at + 1], &p->items[at], (p->nitems - at) * sizeof(item));
        p->items[at] = it;
        p->nitems++;
        if (p->playing && at <= p->current) p->current++;
        (*env)->DeleteLocalRef(env, o);
        (*env)->DeleteLocalRef(env, c);
    }
    /* A player left waiting for files plays on from where it waits. */
    if (p->opened && !p->playing && n > 0 && p->position > 0) seek_files(p, p->position);
}

JNIEXPORT void FILES(n_1fileplayer_1add)(JNIEnv *env, jobject self, jlong h, jobject list) {
    LOCKED(h) add_items(env, p, list); UNLOCK
}

/* Replaces the files from second position of the day on with list. */
JNIEXPORT void FILES(n_1fileplayer_1move)(JNIEnv *env, jobject self, jlong h, jint position, jobject list) {
    LOCKED(h)
    int kept = 0;
    for (int i = 0; i < p->nitems; i++) {
        if (p->items[i].time < position) p->items[kept++] = p->items[i];
        else free(p->items[i].path);
    }
    if (p->playing && p->current >= kept) p->playing = 0;
    p->nitems = kept;
    add_items(env, p, list);
    UNLOCK
}

JNIEXPORT void FILES(n_1fileplayer_1clear)(JNIEnv *env, jobject self, jlong h) {
    LOCKED(h) clear_items(p); UNLOCK
}
