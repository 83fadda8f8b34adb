// Stand-in for the QuMeng ad SDK (an ad service, not rebuilt): one loaded ad (PlainAdObject is the stand-in's).
package com.qumeng.advlib.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IMultiAdObject {
    int getECPM();

    void winNotice(int price);

    void lossNotice(int price, String reason, String winner);

    void setADStateListener(ADStateListener listener);

    void setOnMediaStateListener(MediaStateListener listener);

    /** The SDK draws the ad into the container. */
    void bindView(ViewGroup container, ADEventListener listener);

    /** The app has drawn the ad; the SDK reports its exposure and the clicks on the click views. */
    void bindEvent(ViewGroup container, List<View> clickViews, ADEventListener listener);

    View getTwistView(Context context);

    /** Shows the ad as an interstitial over the activity. */
    void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener);

    void closeInteractionAd();

    void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener);

    void showSplashView(ViewGroup container, SplashEventListener listener);

    int getInteractionType();

    /** What the ad shows; 4 and 9 are videos. */
    int getMaterialType();

    /** The video ad's player view. */
    View getVideoView(Context context);

    List<String> getImageUrls();

    String getTitle();

    String getDesc();

    String getAppLogoUrl();

    String getQMLogo();

    int getVideoDuration();

    AppInformation getAppInformation();

    String getAppName();

    interface ADStateListener {
        void onAdEvent(int event, Bundle bundle);
    }

    interface ADEventListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String msg);
    }

    interface SplashEventListener {
        void onObShow();

        void onObClicked();

        /** The splash's time is up. */
        void onObTimeOver();

        void onObSkip();
    }

    interface MediaStateListener {
        void onVideoReady();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoStop();

        void onVideoCompleted();
    }
}
