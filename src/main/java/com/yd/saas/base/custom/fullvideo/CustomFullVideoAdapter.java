/*
 * Base class that lets a subclass supply full-screen video ads from its own network. handle
 * creates listeners that convert the subclass's load result and its click, close and show
 * callbacks into the adapter's events. It then calls loadCustomNetworkAd with appId, placeId and
 * appKey, or with the custom JSON parameters in their place, and no location map. Display goes
 * through showRewardVideo, which calls show.
 */
package com.yd.saas.base.custom.fullvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yd.saas.base.adapter.AdViewFullVideoAdapter;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.custom.CustomLoadListener;
import com.yd.saas.base.widget.ErrorInfo;
import com.yd.saas.base.widget.JsonUtil;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class CustomFullVideoAdapter extends AdViewFullVideoAdapter implements BiddingResult {
    protected CustomLoadListener mLoadListener;
    protected CustomFullVideoEventListener mImpressionEventListener;

    @Override
    public final void handle(Activity activity) {
        LogcatUtil.d("YdSDK-Custom-FullVideo", "handle");

        // The listeners are built before loading starts, so the subclass can call them from within
        // loadCustomNetworkAd.
        mLoadListener = new CustomLoadListener() {
            @Override
            public void onAdDataLoaded() {
                LogcatUtil.d("YdSDK-Custom-FullVideo", "onSplashAdSuccessLoad");
                CustomFullVideoAdapter.this.onLoadedEvent();
            }

            @Override
            public void onAdLoadError(String s, String s1) {
                LogcatUtil.d("YdSDK-Custom-FullVideo", "disposeError, " + s + "___" + s1);
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.adv_id = "" + getAdSource().adv_id;
                errorInfo.tagid = getAdSource().tagid;
                // All failures use code 20413, with the two messages joined directly.
                errorInfo.code = 20413;
                errorInfo.msg = s + s1;
                CustomFullVideoAdapter.this.disposeError(errorInfo);
            }
        };

        mImpressionEventListener = new CustomFullVideoEventListener() {
            @Override
            public void onFullVideoAdClicked() {
                LogcatUtil.d("YdSDK-Custom-FullVideo", "onAdClicked");
                CustomFullVideoAdapter.this.onClickedEvent();
            }

            @Override
            public void onFullVideoAdClose() {
                LogcatUtil.d("YdSDK-Custom-FullVideo", "onPageDismiss");
                CustomFullVideoAdapter.this.onClosedEvent();
            }

            @Override
            public void onFullVideoAdShow() {
                LogcatUtil.d("YdSDK-Custom-FullVideo", "onVideoPlayStart");
                CustomFullVideoAdapter.this.onShowEvent();
            }
        };
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", getAdSource().app_id);
        map.put("placeId", getAdSource().tagid);
        map.put("appKey", getAdSource().app_key);
        // Custom JSON, when present, replaces the three defaults instead of merging with them.
        if (!TextUtils.isEmpty(getAdSource().customParameJson)) {
            map.clear();
            map.putAll(JsonUtil.jsonObjectToMap(getAdSource().customParameJson));
        }
        loadCustomNetworkAd(activity, map, null);
    }

    @Override
    public final void showRewardVideo() {
        // The parent implementation runs before show is called.
        super.showRewardVideo();
        LogcatUtil.d("YdSDK-Custom-FullVideo", "showRewardVideo");
        // show is called only when getActivityValid yields an activity; if it is empty, nothing is
        // displayed and no error is raised here.
        getActivityValid().ifPresent(this::show);
    }

    public abstract void show(Activity activity);


    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> map, Map<String, Object> localMap);
}
