/*
 * Base class that lets a subclass plug its own ad network into the interstitial flow. handle wires
 * two listeners that turn the subclass's load results and its click, close and show callbacks into
 * the adapter's events. It then builds the network parameters and calls loadCustomNetworkAd.
 * Showing is forwarded to the subclass's show.
 */
package com.yd.saas.base.custom.Interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yd.saas.base.adapter.AdViewInterstitialAdapter;
import com.yd.saas.base.base.builder.InnerInterstitialBuilder;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.custom.CustomLoadListener;
import com.yd.saas.base.widget.ErrorInfo;
import com.yd.saas.base.widget.JsonUtil;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用自定义广告
 * 自定义广告通过{@link CustomLoadListener}和{@link CustomInterstitialEventListener}回传加载结果、错误信息和广告事件
 */
public abstract class CustomInterstitialAdapter extends AdViewInterstitialAdapter implements BiddingResult {
    protected CustomLoadListener mLoadListener;
    protected CustomInterstitialEventListener mImpressionEventListener;

    @Override
    public final void handle(Activity activity) {
        LogcatUtil.d("YdSDK-Custom-Interstitial", "handle");

        // Both listeners are assigned before loadCustomNetworkAd runs, so the subclass can report
        // through them while it loads.
        mLoadListener = new CustomLoadListener() {
            @Override
            public void onAdDataLoaded() {
                LogcatUtil.d("YdSDK-Custom-Interstitial", "onSplashAdSuccessLoad");
                CustomInterstitialAdapter.this.onLoadedEvent();
            }

            @Override
            public void onAdLoadError(String s, String s1) {
                LogcatUtil.d("YdSDK-Custom-Interstitial", "disposeError, " + s + "___" + s1);
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.adv_id = "" + getAdSource().adv_id;
                errorInfo.tagid = getAdSource().tagid;
                // Every load failure is reported with code 20413, and the two strings are joined
                // with no separator, so "404" and "no fill" become "404no fill".
                errorInfo.code = 20413;
                errorInfo.msg = s + s1;
                CustomInterstitialAdapter.this.disposeError(errorInfo);
            }
        };

        mImpressionEventListener = new CustomInterstitialEventListener() {
            @Override
            public void onInterstitialAdClicked() {
                CustomInterstitialAdapter.this.onClickedEvent();
            }

            @Override
            public void onInterstitialAdClose() {
                CustomInterstitialAdapter.this.onClosedEvent();

            }

            @Override
            public void onInterstitialAdShow() {
                CustomInterstitialAdapter.this.onShowEvent();
            }
        };
        // The defaults are appId, placeId and appKey from the ad source; a non-empty
        // customParameJson replaces them entirely rather than adding to them.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", getAdSource().app_id);
        map.put("placeId", getAdSource().tagid);
        map.put("appKey", getAdSource().app_key);
        if (!TextUtils.isEmpty(getAdSource().customParameJson)) {
            map.clear();
            map.putAll(JsonUtil.jsonObjectToMap(getAdSource().customParameJson));
        }
        // The banner and full-video adapters pass null here, but the interstitial passes the
        // location map read from its builder.
        loadCustomNetworkAd(activity, map, getBuilderField(InnerInterstitialBuilder::getLocationMap));
    }

    @Override
    protected final void showInterstitial(Activity activity) {
        show(activity);
    }

    public abstract void show(Activity activity);


    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> map, Map<String, Object> localMap);

    @Override
    public void biddingResult(boolean success, int otherEcpm,int lossReason, int ecpm) {
        //客户端竞价结果，子类可在这里做逻辑处理
    }

}
