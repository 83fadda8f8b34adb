// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): an ad that draws itself (PlainExpressAd is the stand-in's).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.Map;

public interface TTNativeExpressAd extends TTClientBidding {
    MediationBaseManager getMediationManager();

    Map<String, Object> getMediaExtraInfo();

    View getExpressAdView();

    void render();

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setVideoAdListener(ExpressVideoAdListener listener);

    int getImageMode();

    int getInteractionType();

    void setSlideIntervalTime(int intervalMillis);

    void setDownloadListener(TTAppDownloadListener listener);

    void destroy();

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
