// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): a feed ad, which may carry a video.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
    void setVideoAdListener(VideoAdListener listener);

    CustomizeVideo getCustomVideo();

    double getVideoDuration();

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    interface CustomizeVideo {
        String getVideoUrl();

        void reportVideoStart();

        void reportVideoPause(long position);

        void reportVideoContinue(long position);

        void reportVideoFinish();

        void reportVideoBreak(long position);

        void reportVideoAutoStart();

        void reportVideoStartError(int errorCode, int extraCode);

        void reportVideoError(long position, int errorCode, int extraCode);
    }
}
