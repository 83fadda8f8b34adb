/*
 * Callbacks through which S2SVideoView reports a video's start, end and failure.
 */
package com.yd.saas.s2s.sdk.util;

public interface S2SVideoPlayListener {

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(int what, int extra);
}
