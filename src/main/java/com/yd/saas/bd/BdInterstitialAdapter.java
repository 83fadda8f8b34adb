/*
 * Adapts Baidu interstitials to the SDK's interstitial adapter contract in two modes, a
 * full-screen video ad or an express interstitial ad, picked by the full-screen flag.
 * handleBiddingSource creates one of the two early and stores its bidding token as buyer_id;
 * handle initializes the SDK and loads in the current mode, reusing the early object only for
 * SDK-side bids. Show, validity and destroy branch on the mode or on which object exists, while
 * biddingResult reports to every object that is set. Both listeners funnel SDK callbacks into the
 * base class's loaded, show, click, close and error events.
 */
package com.yd.saas.bd;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.yd.saas.base.adapter.AdViewInterstitialAdapter;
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
 * 百度插屏
 *
 **************************************************/
@Advertiser(keyClass = ExpressInterstitialAd.class, value = 6)
public class BdInterstitialAdapter extends AdViewInterstitialAdapter implements BiddingHandle, BiddingResult, AdValid, AdMaterial {
    private static final String TAG = CommConstant.getClassTag("BD", BdInterstitialAdapter.class);
    /**
     * Used in full-screen mode and wired to the shared listener below.
     */
    public FullScreenVideoAd mFullScreenVideoAd;
    /**
     * Used in express mode; its listener is attached in handle just before each load.
     */
    private ExpressInterstitialAd iad;

    /**
     * Listener for the full-screen path; it raises the same events as the express listener, and a
     * click also asks the base class to check for a re-request with the current activity, which
     * may be null.
     */
    private final FullScreenVideoAd.FullScreenVideoAdListener mListener = new FullScreenVideoAd.FullScreenVideoAdListener() {

        @Override
        public void onAdLoaded() {
            if (mFullScreenVideoAd != null) {
                if (getAdSource().isC2SBidAd) {
                    try {
                        // Non-numeric eCPM text leaves price unchanged; the loaded event fires
                        // either way.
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
            checkReRequest(getActivityOrNull());
        }

        @Override
        public void onAdClose(float playScale) {
            LogcatUtil.d("YdSDK-BD-FullVideo", "onPageDismiss");

            onClosedEvent();
        }

        @Override
        public void onAdFailed(String reason) {
            disposeError(new YdError(20412, reason));
        }

        @Override
        public void onAdSkip(float playScale) {

        }
    };


    @Override
    public void biddingResult(boolean success, int loseEcpm, int winEcpm, int bidTpe) {
        // The express and full-screen blocks are independent, so if both objects exist both
        // receive the same result and adn.
        if (getAdSource().isC2SBidAd && iad != null) {

            // map the bid type to Baidu's adn code
            int adn = 10;
            // For example bidTpe 21 gives adn 6, and any unlisted type keeps 10.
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
                iad.biddingSuccess(successAdResJson,
                        (isSuccess, msg, extInfo) -> LogcatUtil.d(TAG, "onBiddingResult:" + msg));
            } else {
                LinkedHashMap<String, Object> failJson = new LinkedHashMap<String, Object>();
                failJson.put("ecpm", loseEcpm);
                failJson.put("adn", adn);
                failJson.put("ad_time", System.currentTimeMillis() / 1000);//当前时刻，精确到秒
                failJson.put("bid_t", 3);
                // Losses report reason "203" and the losing eCPM; wins report the winning eCPM.
                failJson.put("reason", "203");

                iad.biddingFail(failJson,
                        (isSuccess, msg, extInfo) -> LogcatUtil.d(TAG, "onBiddingResult:" + msg));
            }
        }
        // This block repeats the same mapping and payloads for the full-screen video object.
        if (getAdSource().isC2SBidAd && mFullScreenVideoAd != null) {

            // map the bid type to Baidu's adn code
            int adn = 10;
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
                failJson.put("reason", "203");

                mFullScreenVideoAd.biddingFail(failJson,
                        (isSuccess, msg, extInfo) -> LogcatUtil.d(TAG, "onBiddingResult:" + msg));
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // When cached, both objects survive so the ad can still be shown; otherwise the express ad
        // is destroyed through the SDK while the video ad is only dropped.
        if (iad != null && !isCache()) {
            iad.destroy();
            iad = null;
        }
        if (mFullScreenVideoAd != null && !isCache()) {
            mFullScreenVideoAd = null;
        }
    }

    @Override
    public void handleBiddingSource(Context context, AdSource adSource) {
        // Here the mode comes from the ad source; handle, showInterstitial and isValid branch on
        // the adapter's own isFullScreenInterstitial.
        if (adSource.isFullScreenInterstitial()) {
            mFullScreenVideoAd = new FullScreenVideoAd(context, adSource.tagid, mListener, false);
            adSource.buyer_id = mFullScreenVideoAd.getBiddingToken();
        } else {
            iad = new ExpressInterstitialAd(context, adSource.tagid);
            adSource.buyer_id = iad.getBiddingToken();
        }

    }

    @Override
    public void handle(final Activity activity) {
        BdAdManagerHolder.init(getContext(), getAdSource().app_id);

        if (isFullScreenInterstitial()) {
            // As in the full-video adapter, the early object is reused only for SDK-side bids;
            // other loads replace it with one built on the activity.
            if (getAdSource().isSDKBidAd && mFullScreenVideoAd != null) {
                mFullScreenVideoAd.loadBiddingAd(getAdSource().token);
            } else {
                mFullScreenVideoAd = new FullScreenVideoAd(activity, getAdSource().tagid, mListener, false);
                mFullScreenVideoAd.load();
            }
            LogcatUtil.d("YdSDK-BD-FullVideo", "load");
        } else {
            // A new express ad is built unless this is an SDK-side bid with an ad already created
            // during bidding.
            if (!getAdSource().isSDKBidAd || iad == null) {
                iad = new ExpressInterstitialAd(activity, getAdSource().tagid);
            }
            // The listener is attached on each call, before either load method, so the callbacks
            // of this load reach this adapter.
            iad.setLoadListener(new ExpressInterstitialListener() {
                @Override
                public void onADLoaded() {
                    // Same price rule as the video listener: parsed from the eCPM level for
                    // client-side bids, left unchanged on non-numeric text.
                    if (getAdSource().isC2SBidAd && iad != null) {

                        try {
                            getAdSource().price = Integer.parseInt(iad.getECPMLevel());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    onLoadedEvent();
                }

                @Override
                public void onAdClick() {
                    onClickedEvent();
                    // Unlike the video listener, this uses the activity passed to handle for the
                    // re-request check.
                    checkReRequest(activity);
                }

                @Override
                public void onAdClose() {
                    onClosedEvent();
                }

                @Override
                public void onAdFailed(int i, String s) {
                    disposeError(new YdError(20412, s));
                }

                @Override
                public void onNoAd(int code, String msg) {
                    // The SDK code is prepended to the message without a separator; code 3 with
                    // message "x" gives "3x".
                    disposeError(new YdError(20412, code + msg));
                }

                @Override
                public void onADExposed() {
                    onShowEvent();
                }

                @Override
                public void onADExposureFailed() {
                    // Exposure failure goes through onAdFailed rather than the disposeError used
                    // for load errors.
                    BdInterstitialAdapter.this.onAdFailed(new YdError(20412, "Baidu AD Exposure Failed"));
                }

                @Override
                public void onVideoDownloadSuccess() {

                }

                @Override
                public void onVideoDownloadFailed() {

                }

                @Override
                public void onLpClosed() {

                }

                @Override
                public void onAdCacheSuccess() {

                }

                @Override
                public void onAdCacheFailed() {

                }
            });
            // SDK-side bids load with the server's token; others load normally.
            if (getAdSource().isSDKBidAd) {
                iad.loadBiddingAd(getAdSource().token);
            } else {
                iad.load();
            }
        }

    }

    @Override
    protected void showInterstitial(Activity activity) {
        // Shows whichever object matches the mode; if it is missing, nothing happens and no error
        // is reported.
        if (isFullScreenInterstitial()) {
            if (mFullScreenVideoAd != null) {
                mFullScreenVideoAd.show();
            }
        } else {
            if (iad != null) {
                iad.show(activity);
            }
        }
    }

    @Override
    public boolean isValid() {
        if (isFullScreenInterstitial()) {
            // Validity follows the mode: the matching object must exist and report ready.
            return mFullScreenVideoAd != null && mFullScreenVideoAd.isReady();
        } else {
            return iad != null && iad.isReady();
        }
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Material data is always read from the express ad object, with arguments that differ from
        // the full-video adapter's.
        AdMaterialData adMaterialData = BdAdManagerHolder.parseAdMaterialData(iad, "mNativeInterstitialAdProd", "D", "ai");
        return adMaterialData;
    }
}
