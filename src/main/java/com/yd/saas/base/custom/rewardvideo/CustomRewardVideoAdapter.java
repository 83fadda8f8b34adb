/*
 * Bridges a custom rewarded video network into the SDK's video pipeline, with a subclass supplying
 * loadCustomNetworkAd and show. handle assigns a load listener and a playback listener, then
 * builds the request parameters from the ad source and starts the load. The subclass reports load
 * success or failure through mLoadListener and reports clicks, play start, play failure,
 * completion, close and reward through mImpressionEventListener. Each of these maps to one base
 * adapter event. Showing goes through showRewardVideo, which hands the subclass's show a valid
 * activity.
 */
package com.yd.saas.base.custom.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yd.saas.base.adapter.AdViewVideoAdapter;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.custom.CustomLoadListener;
import com.yd.saas.base.widget.ErrorInfo;
import com.yd.saas.base.widget.JsonUtil;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class CustomRewardVideoAdapter extends AdViewVideoAdapter implements BiddingResult {
    protected CustomRewardVideoEventListener mImpressionEventListener;
    protected CustomLoadListener mLoadListener;


    /**
     * Final, so both listeners exist before loadCustomNetworkAd is called.
     */
    @Override
    public final void handle(Activity act) {
        LogcatUtil.d("YdSDK-Custom-Video", "handle");

        mLoadListener = new CustomLoadListener() {

            @Override
            public void onAdDataLoaded() {
                LogcatUtil.d("YdSDK-Custom-Video", "onSplashAdSuccessLoad");
                // Any reported success becomes a loaded event, with no check on what the subclass
                // loaded.
                onLoadedEvent();
            }


            @Override
            public void onAdLoadError(String code, String errorMsg) {
                LogcatUtil.d("YdSDK-Custom-Video", "disposeError, " + code + "___" + errorMsg);
                ErrorInfo info = new ErrorInfo();
                info.adv_id = "" + getAdSource().adv_id;
                info.tagid = getAdSource().tagid;
                info.code = 20413;
                // Load errors use code 20413, with code and message joined with no separator.
                info.msg = code + errorMsg;
                disposeError(info);
            }
        };

        mImpressionEventListener = new CustomRewardVideoEventListener() {
            @Override
            public void onRewardedVideoAdPlayClicked() {
                LogcatUtil.d("YdSDK-Custom-Video", "onADClick");
                onClickedEvent();
            }

            @Override
            public void onRewardedVideoAdPlayStart() {
                LogcatUtil.d("YdSDK-Custom-Video", "onADShow");
                onShowEvent();
            }

            @Override
            public void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg) {
                // Playback failure takes another path from load failure: code 20412 through
                // onAdFailed, with the parts joined by "__", so "E1" and "bad" give "E1__bad".
                onAdFailed(new YdError(20412,errorCode + "__" + errorMsg));
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
                LogcatUtil.d("YdSDK-Custom-Video", "onVideoComplete");
                onVideoCompletedEvent();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                LogcatUtil.d("YdSDK-Custom-Video", "onADClose");
                onClosedEvent();
            }

            @Override
            public void onReward() {
                // The reward event is separate from completion, so a subclass can report a reward
                // without an end of play, or the reverse.
                onRewardEvent();
            }
        };
        Map<String, Object> map = new HashMap<>();
        map.put("appId", getAdSource().app_id);
        map.put("placeId", getAdSource().tagid);
        map.put("appKey", getAdSource().app_key);
        // Non-empty custom JSON replaces appId, placeId and appKey entirely instead of merging
        // with them.
        if (!TextUtils.isEmpty(getAdSource().customParameJson)) {
            map.clear();
            map.putAll(JsonUtil.jsonObjectToMap(getAdSource().customParameJson));
        }
        // Rewarded video passes no extra parameters, so extraExtras is null.
        loadCustomNetworkAd(act, map, null);

    }

    /**
     * 加载激励广告对象
     *
     * @param activity
     * @param serverExtras 用于跟开发文档确定透传那些必要参数
     * @param extraExtras  用于透传其他模块接口中的参数
     */
    public abstract void loadCustomNetworkAd(Context activity, Map<String, Object> serverExtras, Map<String, Object> extraExtras);

    /**
     * Called only from showRewardVideo, and only with an activity that getActivityValid supplies.
     */
    public abstract void show(Activity act);

    @Override
    protected final void showRewardVideo() {
        LogcatUtil.d("YdSDK-Custom-Video", "showRewardVideo");
        // When getActivityValid yields an empty Optional, show is skipped and this method reports
        // nothing.
        getActivityValid().ifPresent(this::show);
    }

    @Override
    public void biddingResult(boolean isWin, int winPrice, int lossPrice,int reason) { }
}
