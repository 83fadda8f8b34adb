/*
 * The ad's video address, plus the calls an app's own player uses to report playback events back
 * to the ad: start, pause, resume, progress marks, end, and errors, some with the position
 * reached.
 */
package com.yd.saas.api.mixNative;

/**
 * Video controls of a native ad whose media the app draws itself.
 */
public interface NativeCustomizeVideo {
    String getVideoUrl();

    void reportVideoFirst();

    void reportVideoStart();

    void reportVideoStart(long position);

    void reportVideoPause(long position);

    void reportVideoContinue(long position);

    void reportVideomMidpoint();

    void reportVideoThird();

    void reportVideoFinish();

    void reportVideoBreak(long position);

    void reportVideoAutoStart();

    void reportVideoStartError(int errorCode, int extraCode);

    void reportVideoError(long position, int errorCode, int extraCode);
}
