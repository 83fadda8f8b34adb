/*
 * Bridges a custom splash network into the SDK's splash pipeline, with a subclass supplying
 * loadCustomNetworkAd and show(ViewGroup). handle assigns a load listener and an event listener,
 * builds the request parameters from the ad source, and starts the load with the builder's
 * location map as extra parameters. When loading succeeds, the base adapter receives the
 * subclass's show as the step that renders the splash into a container. Show, click and dismiss
 * callbacks become show, click and closed events.
 */
package com.yd.saas.base.custom.spread;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.yd.saas.base.adapter.AdViewSpreadAdapter;
import com.yd.saas.base.base.builder.InnerSpreadBuilder;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.custom.CustomLoadListener;
import com.yd.saas.base.widget.ErrorInfo;
import com.yd.saas.base.widget.JsonUtil;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class CustomSpreadAdapter extends AdViewSpreadAdapter implements BiddingResult {
    protected CustomSplashEventListener mImpressionListener;
    protected CustomLoadListener mLoadListener;


    /**
     * Final, so both listeners are set before loadCustomNetworkAd runs.
     */
    @Override
    public final void handle(Activity act) {
        LogcatUtil.d("YdSDK-Custom-Spread", "handle");
        //加载结果回调
        mLoadListener = new CustomLoadListener() {

            @Override
            public void onAdDataLoaded() {
                LogcatUtil.d("YdSDK-Custom-Spread", "onSplashAdSuccessLoad");
                // No ad object is passed; the method reference to show is what the base adapter
                // uses to display the splash later.
                onSpreadLoadedEvent(null,CustomSpreadAdapter.this::show);
            }


            @Override
            public void onAdLoadError(String code, String errorMsg) {
                LogcatUtil.d("YdSDK-Custom-Spread", "disposeError, " + code + "___" + errorMsg);
                ErrorInfo info = new ErrorInfo();
                info.adv_id = "" + getAdSource().adv_id;
                info.tagid = getAdSource().tagid;
                // Load errors use code 20413, with code and message joined with no separator.
                info.code = 20413;
                info.msg = code + errorMsg;
                disposeError(info);
            }
        };

        mImpressionListener = new CustomSplashEventListener() {
            @Override
            public void onSplashAdShow() {
                onShowEvent();
            }

            @Override
            public void onSplashAdClicked() {
                LogcatUtil.d("YdSDK-Custom-Spread", "onADClicked");
                onClickedEvent();
            }

            // Download confirmations and deeplink results are accepted but have no effect.
            @Override
            public void onDownloadConfirm(Context activity) { }

            @Override
            public void onDeeplinkCallback(boolean isSuccess) { }

            // A dismissed splash is reported as a closed event.
            @Override
            public void onSplashAdDismiss() {
                LogcatUtil.d("YdSDK-Custom-Spread", "onADDismissed");
                onClosedEvent();
            }
        };

        Map<String, Object> map = new HashMap<>();
        map.put("appId", getAdSource().app_id);
        map.put("placeId", getAdSource().tagid);
        map.put("appKey", getAdSource().app_key);
        // Non-empty custom JSON replaces the default appId, placeId and appKey instead of merging
        // with them.
        if (!TextUtils.isEmpty(getAdSource().customParameJson)) {
            map.clear();
            map.putAll(JsonUtil.jsonObjectToMap(getAdSource().customParameJson));
        }
        // Unlike the other custom adapters, splash passes extraExtras: the location map read from
        // the InnerSpreadBuilder.
        loadCustomNetworkAd(act, map, getBuilderField(InnerSpreadBuilder::getLocationMap));
    }



    /**
     * 加载开屏广告对象
     *
     * @param activity
     * @param serverExtras 用于跟开发文档确定透传那些必要参数
     * @param extraExtras  用于透传其他模块接口中的参数
     */
    public abstract void loadCustomNetworkAd(Activity activity, Map<String, Object> serverExtras, Map<String, Object> extraExtras);

    /**
     * Receives the container to draw into when the base adapter runs the show step given on load.
     */
    public abstract void show(ViewGroup container);

    @Override
    public void biddingResult(boolean isWin, int winPrice, int lossPrice,int reason) { }
}
