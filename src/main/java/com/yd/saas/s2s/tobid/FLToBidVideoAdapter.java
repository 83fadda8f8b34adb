/*
 * Adapts a YdVideo rewarded video to the host SDK's custom reward adapter. loadAd builds one
 * YdVideo, starts its request, and turns each YdVideo listener callback into the matching call*
 * notification on the host. showAd, isReady and destroyAd all act on that same stored instance. A
 * transaction id from the check listener is passed along with the reward, and bidding results are
 * forwarded to the YdVideo.
 */
package com.yd.saas.s2s.tobid;

import android.app.Activity;
import android.text.TextUtils;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.BidPrice;
import com.yd.saas.base.interfaces.AdViewVideoCheckListener;
import com.yd.saas.base.interfaces.AdViewVideoListener;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ydsdk.YdVideo;

import java.util.HashMap;
import java.util.Map;

public class FLToBidVideoAdapter extends WMCustomRewardAdapter {
    private final static String TAG = CommConstant.getClassTag("FLToBid", FLToBidVideoAdapter.class);
    /**
     * Only ad instance for this adapter: it is null before loadAd and after destroyAd, so show and
     * isReady do nothing or report false in those states.
     */
    private YdVideo ydVideo;

    @Override
    public void destroyAd() {
        if (ydVideo != null) {
            ydVideo.destroy();
            ydVideo = null;
        }
    }

    @Override
    public boolean isReady() {
        return ydVideo != null && ydVideo.isReady();
    }

    /**
     * Set only through the check listener, which is attached only when a user id is given; while
     * it is empty, onVideoReward sends a plain reward without data.
     */
    private String mTransID;

    @Override
    public void loadAd(final Activity activity, Map<String, Object> map, Map<String, Object> map1) {
        // map1 is read without a null check, so it must be non-null; a non-String placementId
        // throws ClassCastException here.
        String slotId = (String) map1.get("placementId");
        String userId = "";
        String customData = "";
        if (map != null) {
            // A key present with a null value makes toString throw; the catch leaves that field,
            // and any field not yet read, as an empty string.
            try {
                if (map.containsKey("userId"))
                    userId = map.get("userId").toString();
                if (map.containsKey("extra"))
                    customData = map.get("extra").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        YdVideo.Builder builder = new YdVideo.Builder(activity).setKey(slotId).setMute(false);
        // Custom data and the reward check listener are attached only for a non-empty user id, so
        // without one no transaction id can reach the reward.
        if(!TextUtils.isEmpty(userId)){
            builder.setUserId(userId).setCustomData(customData)
                    .setAdViewVideoCheckListener(new AdViewVideoCheckListener() {
                        @Override
                        public void onVideoCheckReward(String s) {
                            mTransID = s;
                        }
                    });
        }
        ydVideo = builder.setVideoListener(new AdViewVideoListener() {
            @Override
            public void onAdClick(String s) {
                LogcatUtil.d(TAG, "onAdClick");
                callVideoAdClick();
            }

            @Override
            public void onAdClose() {
                LogcatUtil.d(TAG, "onAdClose");
                callVideoAdClosed();
            }

            @Override
            public void onAdFailed(YdError error) {
                LogcatUtil.d(TAG, "onAdFailed:" + error);
                callLoadFail(new WMAdapterError(error.getCode(), error.getMsg()));
            }

            @Override
            public void onAdShow() {
                LogcatUtil.d(TAG, "onAdShow");
                callVideoAdShow();
            }

            @Override
            public void onSkipVideo() {
                LogcatUtil.d(TAG, "onSkipVideo");
                callVideoAdSkipped();
            }

            @Override
            public void onVideoCompleted() {
                LogcatUtil.d(TAG, "onVideoCompleted");
                callVideoAdPlayComplete();
            }

            @Override
            public void onVideoPrepared() {
                LogcatUtil.d(TAG, "onVideoPrepared");
                // bidding type 1: report the price before the load success
                if (getBiddingType() == 1) {
                    // The ECPM is passed to BidPrice as its decimal string form.
                    callLoadBiddingSuccess(new BidPrice(String.valueOf(ydVideo.getECPM())));
                }
                callLoadSuccess();
            }

            @Override
            public void onVideoReward(double v) {
                LogcatUtil.d(TAG, "onVideoReward");
                if (TextUtils.isEmpty(mTransID)) {
                    callVideoAdReward(true);
                } else {
                    HashMap map = new HashMap<>();
                    map.put("transID", mTransID);
                    callVideoAdRewardWithData(true, map);
                }
            }
        }).build();
        ydVideo.requestRewardVideo();
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winnerPrice, Map<String, Object> extraData) {
        // winnerPrice is parsed as a float and truncated to int, so "12.9" uploads 12; a null or
        // non-numeric price throws and is caught, so nothing is uploaded.
        super.notifyBiddingResult(isWin, winnerPrice, extraData);
        try {
            if (ydVideo != null)
                ydVideo.biddingResultUpload(isWin, (int) Float.parseFloat(winnerPrice), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> map, Map<String, Object> map1) {
        if (ydVideo != null) {
            ydVideo.show();
        }
    }

}
