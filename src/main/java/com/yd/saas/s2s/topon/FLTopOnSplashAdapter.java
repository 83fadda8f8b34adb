/*
 * Adapts the YdSpread splash SDK to TopOn's custom splash adapter so that TopOn can both bid with
 * and show its ads. In a bidding round, startBiddingRequest initialises the SDK and then runs
 * startLoad with a bidding listener. When that load succeeds, the ad is put into the init
 * manager's cache under a random key and reported with its price. TopOn later calls
 * loadCustomNetworkAd with that key as "payload", and the cached ad is taken back from the cache
 * instead of being requested again. Without a payload, loadCustomNetworkAd initialises the SDK and
 * loads directly. Both paths store the ad in mSpreadAd, which show draws and destory clears.
 */
package com.yd.saas.s2s.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.yd.saas.base.interfaces.AdViewSpreadListener;
import com.yd.saas.base.interfaces.SpreadLoadListener;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ydsdk.YdSpread;

import java.util.Map;
import java.util.UUID;

public class FLTopOnSplashAdapter extends CustomSplashAdapter {


    /**
     * Log tag used by the load callback.
     */
    private static final String TAG = CommConstant.getClassTag("FL", FLTopOnSplashAdapter.class);
    /**
     * Read from "slot_id" by both entry points; it becomes the YdSpread key and the reported
     * placement id.
     */
    private String slotId;

    private Context mContext;

    private YdSpread ydSpread;

    /**
     * Set either from the bidding cache or by onADLoaded; show does nothing while it is null.
     */
    private SpreadLoadListener.SpreadAd mSpreadAd;


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> mapServiceParams, Map<String, Object> mapLocalParams) {
        mContext = context;
        // A missing or empty slot id ends the load before the SDK is touched.
        slotId = (String) mapServiceParams.get("slot_id");
        if (TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }
        // The presence of "payload" marks a load that follows a won bid, so the ad must come from
        // the cache rather than from a new request.
        if (mapServiceParams.containsKey("payload")){
            String bid = (String)mapServiceParams.get("payload");
            // An empty payload is reported to the load listener as a failure.
            if (TextUtils.isEmpty(bid)) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "payload is empty!");
                }
                return;
            }

            // Looks up the object that startLoad stored under this key; a null or non-SpreadAd
            // result is reported as an empty cache.
            Object adObject = FLTopOnInitManager.getInstance().popBidAdObject(bid);
            if (adObject instanceof SpreadLoadListener.SpreadAd) {
                // An ad this adapter already holds is kept, and the cached one is only used when
                // none is loaded yet.
                if (mSpreadAd == null) {
                    mSpreadAd = (SpreadLoadListener.SpreadAd) adObject;
                }
                if (mLoadListener != null) mLoadListener.onAdCacheLoaded();
            } else {
                if (mLoadListener != null) mLoadListener.onAdLoadError("", "FL: Bidding Cache is empty.");
            }
            // The cache path ends here and issues no new request.
            return;
        } else {
            FLTopOnInitManager.getInstance().initSDK(context, mapServiceParams, new FLTopOnInitManager.InitCallback() {
                @Override
                public void onFinish() {
                    // A null listener means no cache entry and no price report; only the load
                    // listener hears the result.
                    startLoad(null);
                }
            });
        }
    }

    /**
     * Builds a fresh YdSpread on each call and replaces any earlier reference, then requests
     * immediately; the listeners report back through mLoadListener, mImpressionListener and the
     * optional bidding listener.
     */
    private void startLoad(final ATBiddingListener biddingListener) {
        ydSpread = new YdSpread.Builder(mContext)
                .setKey(slotId)
                .setSpreadLoadListener(new SpreadLoadListener() {

                    @Override
                    public void onADLoaded(SpreadLoadListener.SpreadAd ad) {
                        LogcatUtil.d(TAG, "onSplashAdLoad");
                        mSpreadAd = ad;
                        if (biddingListener != null) {
                            // The cache key is a unique random id, which the host later
                            // returns as the payload.
                            String bUuid = UUID.randomUUID().toString();
                            FLTopOnInitManager.getInstance().putBidAdObject(bUuid, mSpreadAd);
                            // The eCPM is divided by 100 and reported in RMB, so an eCPM of 1500
                            // becomes a price of 15.0.
                            double price = mSpreadAd.getEcpm() == 0 ? 0 : mSpreadAd.getEcpm() / 100.0;
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price , bUuid, null, ATAdConst.CURRENCY.RMB), null);

                        }
                        // The load listener is notified in both the bidding and the direct path.
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }
                    }
                })
                .setSpreadListener(new AdViewSpreadListener() {

                    @Override
                    public void onAdClick(String slotId) {
                        if (mImpressionListener != null) mImpressionListener.onSplashAdClicked();

                    }

                    @Override
                    public void onAdClose() {
                        if (mImpressionListener != null) mImpressionListener.onSplashAdDismiss();

                    }

                    @Override
                    public void onAdDisplay() {
                        if (mImpressionListener != null) mImpressionListener.onSplashAdShow();
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        // A failure goes to both listeners, so a bidding round learns of it as
                        // well as a direct load.
                        if (mLoadListener != null) mLoadListener.onAdLoadError("", error.toString());
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(error.toString()), null);
                        }
                    }
                }).build();
        ydSpread.requestSpread();
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (mSpreadAd != null && container != null) {
            mSpreadAd.show(activity, container);
        }
    }

    @Override
    public boolean isAdReady() {
        return true;
    }

    @Override
    public void destory() {
        // Only an adapter that created a YdSpread clears mSpreadAd; an ad taken from the bidding
        // cache stays referenced.
        if (ydSpread != null) {
            ydSpread.destroy();
            ydSpread = null;
            mSpreadAd =null;
        }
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
    public String getNetworkName() {
        return FLTopOnInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> mapServiceParams, Map<String, Object> mapLocalParams, ATBiddingListener biddingListener) {
        mContext = context;
        slotId = (String) mapServiceParams.get("slot_id");
        if (TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("slot_id is empty!"), null);
            }
            return true;
        }

        FLTopOnInitManager.getInstance().initSDK(context, mapServiceParams, new FLTopOnInitManager.InitCallback() {
            @Override
            public void onFinish() {
                startLoad(biddingListener);
            }
        });
        return true;
    }
}
