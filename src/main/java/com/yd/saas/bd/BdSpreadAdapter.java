/*
 * Loads and shows a splash ad through the SDK's SplashAd and turns its callbacks into framework
 * events. handle initializes the SDK asynchronously and requests an ad only once init succeeds.
 * For SDK bidding, handleBiddingSource builds the SplashAd early to fetch its token, and requestAd
 * reuses it to load the bid response; otherwise requestAd builds a new one and loads normally. The
 * ad is displayed only when the framework calls the show function handed over in onADLoaded.
 * splashNewBDAd backs isValid, material parsing and bid reporting.
 */
package com.yd.saas.bd;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.yd.saas.base.adapter.AdViewSpreadAdapter;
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

@Advertiser(keyClass = SplashAd.class, value = 6)
public class BdSpreadAdapter extends AdViewSpreadAdapter implements BiddingResult, BiddingHandle, AdValid, AdMaterial {
    private static final String TAG = CommConstant.getClassTag("BD", BdSpreadAdapter.class);

    private SplashAd splashNewBDAd;
    /**
     * Load timeout in milliseconds, passed to the SDK as a string extra.
     */
    private static final int AD_TIME_OUT = 3000;

    @Override
    public void handleBiddingSource(Context context, AdSource adSource) {
        // Without a valid activity nothing is built and buyer_id is left unchanged, so requestAd
        // later takes the ordinary load path.
        getActivityValid().ifPresent(a -> {
            splashNewBDAd = getSplashAd(a);
            adSource.buyer_id = splashNewBDAd.getBiddingToken();
        });
    }

    @Override
    public void handle(Activity activity) {
        LogcatUtil.d("YdSDK-BD-Spread","handle");
        // Init failure goes through the same error path as ad failures, and no request is made.
        BdAdManagerHolder.init(getContext(), getAdSource().app_id, new BdAdManagerHolder.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(activity);
            }

            @Override
            public void onFail(String msg) {
                disposeError(new YdError(20412, msg));
            }
        });

    }

    @Override
    public void biddingResult(boolean isWin, int ecpm, int secondEcpm, int reason) {
        // Results are reported only for client-side bidding, and only after a SplashAd exists.
        if (getAdSource().isC2SBidAd && splashNewBDAd != null) {
            int sheet_winner = 10;
            // Same mapping as the native adapter: for example, reason 7 sends adn 4, and any
            // unlisted reason sends 10.
            switch (reason){
                case 1:
                    sheet_winner = 1;
                    break;
                case 2:
                    sheet_winner=2;
                    break;
                case 3:
                    sheet_winner=3;
                    break;
                case 4:
                    sheet_winner=8;
                    break;
                case 6:
                    sheet_winner=9;
                    break;
                case 7:
                    sheet_winner=4;
                    break;
                case 9:
                    sheet_winner=5;
                    break;
                case 21:
                    sheet_winner = 6;
                    break;
            }
            // A win sends the second price. A loss sends this ad's own ecpm with a fixed reason.
            // ad_time is in seconds since the epoch.
            if (isWin) {
                LinkedHashMap<String, Object> extras = new LinkedHashMap<>();
                extras.put("ecpm", secondEcpm);
                extras.put("adn", sheet_winner);
                extras.put("ad_time", System.currentTimeMillis() / 1000L);
                extras.put("bid_t", 3);
                splashNewBDAd.biddingSuccess(extras,(success, msg, ext) -> LogcatUtil.d(TAG,"onBiddingResult:" + msg));
            } else {
                LinkedHashMap<String, Object> extras = new LinkedHashMap<>();
                extras.put("ecpm", ecpm);
                extras.put("adn", sheet_winner);
                extras.put("ad_time", System.currentTimeMillis() / 1000L);
                extras.put("bid_t", 3);
                extras.put("reason","203");
                splashNewBDAd.biddingFail(extras,(success, msg, ext) -> LogcatUtil.d(TAG,"onBiddingResult:" + msg));
            }
        }
    }

    private void requestAd(Activity activity) {
        LogcatUtil.d("YdSDK","BDSpreadAdapter requestAd adPlaceId:" + getAdSource().tagid);
        // The bid path loads with the SplashAd built in handleBiddingSource. If none was built, a
        // fresh SplashAd is created and loaded normally instead.
        if (getAdSource().isSDKBidAd && splashNewBDAd != null){
            splashNewBDAd.loadBiddingAd(getAdSource().token);
        }else {
            splashNewBDAd = getSplashAd(activity);
            splashNewBDAd.load();
        }
    }

    private SplashAd getSplashAd(Activity activity) {
        // Each SplashAd gets the same extras, all as strings: the timeout, fetchAd false and
        // displayDownloadInfo true. It also gets the shared listener.
        RequestParameters.Builder builder = new RequestParameters.Builder()
                .addExtra("timeout", String.valueOf(AD_TIME_OUT))
                .addExtra("fetchAd", String.valueOf(false))
                .addExtra("displayDownloadInfo", String.valueOf(true));
        return new SplashAd(activity, getAdSource().tagid, builder.build(), bdSplashListener);
    }

    private final SplashInteractionListener bdSplashListener = new SplashInteractionListener() {

        @Override
        public void onAdPresent() {
            LogcatUtil.d("YdSDK-BD-Spread","onADPresent");
        }

        @Override
        public void onAdClick() {
            LogcatUtil.d("YdSDK-BD-Spread","onADClicked");
            onClickedEvent();  //广告点击
        }

        @Override
        public void onAdDismissed() {
            LogcatUtil.d("YdSDK-BD-Spread","onADDismissed");
            onClosedEvent();  //广告关闭
        }

        @Override
        public void onAdFailed(String arg0) {
            LogcatUtil.d("YdSDK-BD-Spread","onNoAD");
            disposeError(new YdError(20412, arg0));
        }

        @Override
        public void onAdSkip() {
            LogcatUtil.d("YdSDK-BD-Spread","onAdSkip");

        }

        @Override
        public void onAdExposed() {
            LogcatUtil.d("YdSDK-BD-Spread","onAdExposed");
            onShowEvent();     //广告展示
        }

        @Override
        public void onAdCacheSuccess() {
        }

        @Override
        public void onLpClosed() {
            LogcatUtil.d("YdSDK-BD-Spread","onLpClosed");
        }

        @Override
        public void onAdCacheFailed() {
        }

        @Override
        public void onADLoaded() {
            // For client-side bidding, the SDK's ECPM level becomes this adapter's price. A
            // non-numeric level leaves the price as it was.
            if (getAdSource().isC2SBidAd && splashNewBDAd != null) {
                try {
                    setECPM(Integer.parseInt(splashNewBDAd.getECPMLevel()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Display is deferred: the framework later supplies the container, and the SplashAd is
            // shown into it.
            onSpreadLoadedEvent(null, viewGroup -> splashNewBDAd.show(viewGroup));
        }
    };

    @Override
    public boolean isValid() {
        // Valid only once a SplashAd exists and the SDK reports it ready.
        return splashNewBDAd != null && splashNewBDAd.isReady();
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Hands the SplashAd and the listed field names to the shared parser.
        return BdAdManagerHolder.parseAdMaterialData(splashNewBDAd,"mAdProd","Q","ai");
    }

}
