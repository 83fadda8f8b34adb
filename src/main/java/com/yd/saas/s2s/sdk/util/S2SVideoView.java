/*
 * Wraps one VideoView that fills this frame and passes its prepared, completion and error events
 * on to at most one listener. setVideo only hands the URI over; playback begins later, in the
 * prepared callback, so nothing plays until a video has been set and prepared.
 */
package com.yd.saas.s2s.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.yd.saas.common.util.CommConstant;
import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;

/**
 * Plays an own ad's video (video_url) muted from the start, and tells its listener when it starts,
 * ends or fails.
 */
public class S2SVideoView extends FrameLayout {
    private final VideoView videoView;
    /**
     * Null until setVideoPlayListener is called; every callback checks it, so events that come
     * before a listener is set are dropped.
     */
    private S2SVideoPlayListener listener;

    public S2SVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(player -> {
            player.setVolume(0f, 0f);
            videoView.start();
            if (listener != null) {
                listener.onVideoPlayStart();
            }
        });
        videoView.setOnCompletionListener(player -> {
            if (listener != null) {
                listener.onVideoPlayComplete();
            }
        });
        videoView.setOnErrorListener((player, what, extra) -> {
            if (listener != null) {
                listener.onVideoPlayError(what, extra);
            }
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and does not go on to call the completion listener.
            return true;
        });
    }

    public void setVideo(AdInfoPoJo adInfo) {
        // The address passes through CommConstant.routeUrl before it is parsed; preparation then
        // runs asynchronously and ends in the prepared listener set in the constructor.
        videoView.setVideoURI(Uri.parse(CommConstant.routeUrl(adInfo.video_url)));
    }

    public void setVideoPlayListener(S2SVideoPlayListener listener) {
        this.listener = listener;
    }

    /**
     * The playing position in ms.
     */
    public long getProgress() {
        return videoView.getCurrentPosition();
    }

    public void onDestroy() {
        // Stops playback and releases the player; call it when the host goes away.
        videoView.stopPlayback();
    }
}
