// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): a loaded express ad that draws itself.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.LinkedHashMap;

public interface ExpressResponse {
    void setInteractionListener(ExpressInteractionListener listener);

    void setAdDislikeListener(ExpressDislikeListener listener);

    void render();

    ExpressAdData getAdData();

    View getExpressAdView();

    void biddingSuccess(LinkedHashMap<String, Object> map, BiddingListener listener);

    void biddingFail(LinkedHashMap<String, Object> map, BiddingListener listener);

    String getECPMLevel();

    boolean isAdAvailable();

    interface ExpressInteractionListener {
        void onAdRenderSuccess(View view, float width, float height);

        void onAdRenderFail(View view, String msg, int code);

        void onAdExposed();

        void onAdClick();

        void onAdUnionClick();
    }

    interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }
}
