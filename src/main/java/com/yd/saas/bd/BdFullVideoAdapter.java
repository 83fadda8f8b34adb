/*
 * Adapts a Baidu full-screen video ad to the SDK's full-video adapter contract, including
 * client-side bidding. handleBiddingSource may create the ad early and store its bidding token in
 * buyer_id; handle then initializes the SDK and either loads that ad with the bid token or creates
 * and loads a new one. The shared listener turns SDK callbacks into the base class's loaded, show,
 * click, close and error events, and biddingResult reports the auction outcome back to the same ad
 * object.
 */
package com.yd.saas.bd;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.yd.saas.base.adapter.AdViewFullVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingHandle;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.interfaces.AdValid;
import com.yd.saas.bd.config.BdAdManagerHolder;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.LinkedHashMap;

/**************************************************
 * baidu
 * 百度全屏视频
 *
 **************************************************/
@Advertiser(keyClass = FullScreenVideoAd.class, value = 6)
public class BdFullVideoAdapter extends AdViewFullVideoAdapter implements BiddingHandle, BiddingResult, AdValid, AdMaterial {
    private static final String TAG = CommConstant.getClassTag("BD", BdFullVideoAdapter.class);

    /**
     * Created in handleBiddingSource or handle and read by the listener, show, validity and
     * material calls; destroy clears it only when the adapter is not cached.
     */
    public FullScreenVideoAd mFullScreenVideoAd;

    private final FullScreenVideoAd.FullScreenVideoAdListener mListener = new FullScreenVideoAd.FullScreenVideoAdListener() {

        @Override
        public void onAdLoaded() {
            if (mFullScreenVideoAd != null) {
                if (getAdSource().isC2SBidAd) {
                    try {
                        // For client-side bids the price comes from the ad's eCPM level string; a
                        // non-numeric value leaves price unchanged, and the loaded event still
                        // fires.
                        getAdSource().price = Integer.parseInt(mFullScreenVideoAd.getECPMLevel());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                onLoadedEvent();
            }
        }

        @Override
        public void onVideoDownloadSuccess() {

        }

        @Override
        public void onVideoDownloadFailed() {

        }

        @Override
        public void playCompletion() {

        }

        @Override
        public void onAdShow() {
            LogcatUtil.d("YdSDK-BD-FullVideo", "onVideoPlayStart");
            onShowEvent();
        }


        @Override
        public void onAdClick() {
            LogcatUtil.d("YdSDK-BD-FullVideo", "onAdClicked");
            onClickedEvent();

        }

        @Override
        public void onAdClose(float playScale) {
            LogcatUtil.d("YdSDK-BD-FullVideo", "onPageDismiss");

            onClosedEvent();
        }

        @Override
        public void onAdFailed(String reason) {
            // Load failures all map to error code 20412 with the SDK's reason text.
            disposeError(new YdError(20412, reason));
        }

        @Override
        public void onAdSkip(float playScale) {

        }
    };


    @Override
    public void biddingResult(boolean success, int loseEcpm, int winEcpm, int bidTpe) {
        // Only client-side bid ads whose ad object exists report a result; otherwise the call does
        // nothing.
        if (getAdSource().isC2SBidAd && mFullScreenVideoAd != null) {

            // map the bid type to Baidu's adn code
            int adn = 10;
            // Bid types not listed, such as 5 or 8, keep the default 10; for example bidTpe 4
            // reports adn 8.
            switch (bidTpe) {
                case 1:
                    adn = 1;
                    break;
                case 2:
                    adn = 2;
                    break;
                case 3:
                    adn = 3;
                    break;
                case 4:
                    adn = 8;
                    break;
                case 6:
                    adn = 9;
                    break;
                case 7:
                    adn = 4;
                    break;
                case 9:
                    adn = 5;
                    break;
                case 21:
                    adn = 6;
                    break;
            }
            if (success) {
                LinkedHashMap<String, Object> successAdResJson = new LinkedHashMap<String, Object>();
                successAdResJson.put("ecpm", winEcpm);
                successAdResJson.put("adn", adn);
                successAdResJson.put("ad_time", System.currentTimeMillis() / 1000);//当前时刻，精确到秒
                successAdResJson.put("bid_t", 3);
                //回传竞胜的API
                mFullScreenVideoAd.biddingSuccess(successAdResJson,
                        (isSuccess, msg, extInfo) -> LogcatUtil.d(TAG, "onBiddingResult:" + msg));
            } else {
                LinkedHashMap<String, Object> failJson = new LinkedHashMap<String, Object>();
                failJson.put("ecpm", loseEcpm);
                failJson.put("adn", adn);
                failJson.put("ad_time", System.currentTimeMillis() / 1000);//当前时刻，精确到秒
                failJson.put("bid_t", 3);
                // Losses report reason "203" together with the losing eCPM, while wins report the
                // winning eCPM.
                failJson.put("reason", "203");

                mFullScreenVideoAd.biddingFail(failJson,
                        (isSuccess, msg, extInfo) -> LogcatUtil.d(TAG, "onBiddingResult:" + msg));
            }
        }

    }

    @Override
    public void handleBiddingSource(Context context, AdSource adSource) {
        // Created with the given context before loading so its bidding token can be sent as
        // buyer_id; handle reuses this instance for SDK-side bids.
        mFullScreenVideoAd = new FullScreenVideoAd(context, adSource.tagid, mListener, false);
        adSource.buyer_id = mFullScreenVideoAd.getBiddingToken();
    }

    @Override
    public void handle(Activity activity) {
        BdAdManagerHolder.init(getContext(), getAdSource().app_id);
        // The pre-created ad is reused only for SDK-side bids; any other case builds a new ad on
        // the activity, replacing one made during bidding.
        if (getAdSource().isSDKBidAd && mFullScreenVideoAd != null) {
            mFullScreenVideoAd.loadBiddingAd(getAdSource().token);
        } else {
            mFullScreenVideoAd = new FullScreenVideoAd(activity, getAdSource().tagid, mListener, false);
            mFullScreenVideoAd.load();
        }
        LogcatUtil.d("YdSDK-BD-FullVideo", "load");
    }


    @Override
    public void showRewardVideo() {
        // The base class runs first; when no ad exists, failure is reported with code 20407
        // instead of showing.
        super.showRewardVideo();
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.show();
        } else {
            onAdFailed(new YdError(20407, "baidu:暂无可用激励视频广告，请等待缓存加载或者重新刷新"));
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its ad so it can still be shown later.
        if (mFullScreenVideoAd != null && !isCache()) {
            mFullScreenVideoAd = null;
        }
    }

    @Override
    public boolean isValid() {
        // Valid only when the ad exists and the SDK reports it ready.
        return mFullScreenVideoAd != null && mFullScreenVideoAd.isReady();
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Material data is read from this ad through BdAdManagerHolder with these fixed arguments.
        return BdAdManagerHolder.parseAdMaterialData(mFullScreenVideoAd, "mAdProd", "B", "ai");
    }
}
