/*
 * Base class that lets a subclass supply banners from its own ad network. handle wires a load
 * listener that asks the subclass for its banner view on success and reports it as loaded, or
 * reports an error if there is no view. An event listener forwards clicks, closes and exposures.
 * handle then passes the network parameters to loadCustomNetworkAd with no location map.
 */
package com.yd.saas.base.custom.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.yd.saas.base.adapter.AdViewBannerAdapter;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.custom.CustomLoadListener;
import com.yd.saas.base.widget.ErrorInfo;
import com.yd.saas.base.widget.JsonUtil;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用自定义广告
 * 自定义广告通过{@link CustomLoadListener}和{@link CustomBannerEventListener}回传加载结果、错误信息和广告事件
 */
public abstract class CustomBannerAdapter extends AdViewBannerAdapter implements BiddingResult {
    private long reqTime;
    /**
     * Both listeners stay null until handle runs, so subclasses can use them only after that.
     */
    protected CustomLoadListener mLoadListener;
    protected CustomBannerEventListener mImpressionEventListener;
    @Override
    public final void handle(Activity activity) {
        mLoadListener = new CustomLoadListener() {
            @Override
            public void onAdDataLoaded() {
                LogcatUtil.d("YdSDK-Custom-Banner", "onBannerAdSuccessLoad");
                // The view is read only once the subclass reports the data as loaded, so it must
                // be ready by then; null becomes error 20413 instead of a loaded event.
                View customBannerView = getBannerView();
                if (customBannerView != null) {
                    onLoadedEvent(customBannerView);
                } else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.adv_id = "" + getAdSource().adv_id;
                    errorInfo.tagid = getAdSource().tagid;
                    errorInfo.code = 20413;
                    errorInfo.msg = "custom banner return null";
                    CustomBannerAdapter.this.disposeError(errorInfo);
                }
            }

            @Override
            public void onAdLoadError(String s, String s1) {
                LogcatUtil.d("YdSDK-Custom-Banner", "disposeError, " + s + "___" + s1);
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.adv_id = "" + getAdSource().adv_id;
                errorInfo.tagid = getAdSource().tagid;
                errorInfo.code = 20413;
                // This uses the same code 20413 as the missing-view case, and the two strings are
                // concatenated with no separator.
                errorInfo.msg = s + s1;
                CustomBannerAdapter.this.disposeError(errorInfo);
            }
        };

        mImpressionEventListener = new CustomBannerEventListener() {
            @Override
            public void onBannerAdClicked() {
                LogcatUtil.d("YdSDK-Custom-Banner", "onADClicked");
                CustomBannerAdapter.this.onClickedEvent();
            }

            @Override
            public void onBannerAdClose() {
                LogcatUtil.d("YdSDK-Custom-Banner", "onADClosed");
                CustomBannerAdapter.this.onClosedEvent();
            }

            @Override
            public void onBannerAdShow() {
                LogcatUtil.d("YdSDK-Custom-Banner", "onADExposure");

                CustomBannerAdapter.this.onShowEvent();
            }
        };
        // A non-empty customParameJson wipes appId, placeId and appKey and leaves only the parsed
        // JSON entries; an empty one keeps the three defaults.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", getAdSource().app_id);
        map.put("placeId", getAdSource().tagid);
        map.put("appKey", getAdSource().app_key);
        if (!TextUtils.isEmpty(getAdSource().customParameJson)) {
            map.clear();
            map.putAll(JsonUtil.jsonObjectToMap(getAdSource().customParameJson));
        }
        // The third argument is always null here, so subclasses get no location map.
        loadCustomNetworkAd(activity, map, null);
    }

    /**
     * Must return a non-null view by the time the subclass signals a successful load.
     */
    public abstract View getBannerView();

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> map, Map<String, Object> localMap);

    @Override
    public void biddingResult(boolean success, int otherEcpm,int lossReason, int ecpm) {
        //客户端竞价结果，子类可在这里做逻辑处理
    }
}
