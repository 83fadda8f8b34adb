/*
 * Loads and shows a YdVideo rewarded ad for TopOn by two routes. In bidding, startBiddingRequest
 * initializes through the shared init manager and loads the video. When it is prepared, it is
 * cached in the manager under a random key that is reported with the price. loadCustomNetworkAd
 * later gets that key as "payload" and takes the cached YdVideo; without a payload it initializes
 * and loads directly. YdVideo callbacks are forwarded to the load, impression and bidding
 * listeners.
 */
package com.yd.saas.s2s.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.yd.saas.base.interfaces.AdViewVideoCheckListener;
import com.yd.saas.base.interfaces.AdViewVideoListener;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ydsdk.YdVideo;

import java.util.Map;
import java.util.UUID;

public class FLTopOnRewardVideoAdapter extends CustomRewardVideoAdapter {

    private final static String TAG = CommConstant.getClassTag("FL", FLTopOnRewardVideoAdapter.class);
    /**
     * userId, extra and slotId are refilled by both entry points before startLoad reads them.
     */
    private String userId;
    private String extra;
    private String slotId;
    /**
     * On the payload route this is taken from the bid cache only when still null; otherwise it is
     * the instance that startLoad built.
     */
    private YdVideo ydVideo;
    private Context mContext;

    @Override
    public void destory() {
        if(ydVideo != null){
            ydVideo.destroy();
            ydVideo = null;
        }
    }

    @Override
    public String getNetworkName() {
        return FLTopOnInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return FLTopOnInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        if(ydVideo != null){
            return ydVideo.isReady();
        }
        return false;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverMap, Map<String, Object> localMap) {
        mContext = context;
        // serverMap must be non-null, and a non-String slot_id throws ClassCastException.
        slotId = (String) serverMap.get("slot_id");
        if (localMap != null) {
            userId = (String) localMap.get("user_id");
            extra = (String) localMap.get("user_custom_data");
        }
        if(TextUtils.isEmpty(slotId)){
            if (super.mLoadListener != null) {
                super.mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }
        // No payload means a direct load; if app_id is empty, initSDK never calls onFinish, so no
        // load starts and nothing is reported.
        if(!serverMap.containsKey("payload")) {
            FLTopOnInitManager.getInstance().initSDK(context, serverMap, new FLTopOnInitManager.InitCallback() {
                @Override
                public void onFinish() {
                    startLoad(null);
                }
            });
            return;
        }else {
            // a bidding win: take the ad cached under the payload key
            String payload = (String) serverMap.get("payload");
            // An empty payload is reported to the load listener as a failure.
            if(TextUtils.isEmpty(payload)) {
                if (super.mLoadListener != null) {
                    super.mLoadListener.onAdLoadError("", "payload is empty!");
                }
                return;
            }

            // The pop removes the entry, so a second load with the same payload, or a cached
            // object that is not a YdVideo, reports "Bidding Cache is empty".
            Object object = FLTopOnInitManager.getInstance().popBidAdObject(payload);
            if(object instanceof YdVideo) {
                // An instance already held is kept, and the popped one is not used.
                if (ydVideo == null) {
                    ydVideo = (YdVideo) object;
                }
                if (super.mLoadListener != null) {
                    super.mLoadListener.onAdCacheLoaded();
                }
            }else {
                if (super.mLoadListener != null) {
                    super.mLoadListener.onAdLoadError("", "FL: Bidding Cache is empty.");
                }
            }
        }
    }

    /**
     * biddingListener is null on the direct load route, so only the load and impression listeners
     * are told.
     */
    private void startLoad(final ATBiddingListener biddingListener) {
        YdVideo.Builder builder = new YdVideo.Builder(mContext).setKey(slotId).setMute(false);
        // User id and custom data are sent only with a non-empty user id; the check callback
        // ignores the id it receives.
        if(!TextUtils.isEmpty(userId)){
            builder.setUserId(userId).setCustomData(extra)
                    .setAdViewVideoCheckListener(new AdViewVideoCheckListener() {
                        @Override
                        public void onVideoCheckReward(String s) {
                        }
                    });
        }
        ydVideo = builder.setVideoListener(new AdViewVideoListener() {
            @Override
            public void onAdClick(String s) {
                LogcatUtil.d(TAG, "onAdClick");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onAdClose() {
                LogcatUtil.d(TAG, "onAdClose");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                // A load failure goes to both the load listener and, when bidding, the bidding
                // listener.
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", error.toString());
                }
                if(biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(error.toString()), null);
                }
            }

            @Override
            public void onAdShow() {
                LogcatUtil.d(TAG, "onAdShow");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onSkipVideo() {
                LogcatUtil.d(TAG, "onSkipVideo");
            }

            @Override
            public void onVideoCompleted() {
                LogcatUtil.d(TAG, "onVideoCompleted");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }

            @Override
            public void onVideoPrepared() {
                LogcatUtil.d(TAG, "onVideoPrepared");
                if(biddingListener != null){
                    // The cache key is a unique random id, and the host later returns it as
                    // the payload.
                    String key = UUID.randomUUID().toString();
                    FLTopOnInitManager.getInstance().putBidAdObject(key, ydVideo);
                    // The ECPM is divided by 100 and reported in RMB, so 250 becomes 2.5; zero is
                    // sent as 0.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ydVideo.getECPM() == 0 ? 0 : (double) ydVideo.getECPM() / 100, key, null, ATAdConst.CURRENCY.RMB), null);
                }

                // The load listener is also told the ad is cached on the bidding route, whenever
                // one is set.
                if(mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onVideoReward(double ecpm) {
                LogcatUtil.d(TAG, "onVideoReward, ecpm:" + ecpm);
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }
        }).build();
        ydVideo.requestRewardVideo();
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverMap, Map<String, Object> localMap, final ATBiddingListener biddingListener) {
        mContext = context;
        slotId = (String) serverMap.get("slot_id");
        if (localMap != null) {
            userId = (String) localMap.get("user_id");
            extra = (String) localMap.get("user_custom_data");
        }

        // An empty slot is reported to both listeners without any init or load; the method still
        // returns true.
        if(TextUtils.isEmpty(slotId)){
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            if(biddingListener != null){
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("slot_id is empty!"), null);
            }
        }else {
            FLTopOnInitManager.getInstance().initSDK(context, serverMap, new FLTopOnInitManager.InitCallback() {
                @Override
                public void onFinish() {
                    startLoad(biddingListener);
                }
            });
        }
        return true;
    }

    @Override
    public void show(Activity activity) {
        // Does nothing when no ad is held, for example before load or after destory.
        if(ydVideo != null){
            ydVideo.show();
        }
    }

}
