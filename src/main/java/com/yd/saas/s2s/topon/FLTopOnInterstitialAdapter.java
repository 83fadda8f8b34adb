/*
 * Both load paths store the slot and context, then end either in a loaded mixNativeAd or in a
 * failure report. A plain load with a payload takes a bid-won ad from FLTopOnInitManager's cache.
 * Without a payload, it initialises the SDK and then loads. A bidding request loads in the same
 * way, then stores the ad under a fresh key and reports its price. show() may build a dialog only
 * once mixNativeAd is set, and destory() releases the ad.
 */
package com.yd.saas.s2s.topon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.yd.saas.api.AdParams;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ydsdk.api.YdSDK;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * TopOn interstitial adapter for the SDK's mixed-native ads: it loads one ad of the slot, wraps it
 * as FLTopOnMixNativeAd and shows it full screen. Like the reward and splash adapters it supports a
 * plain load and C2S bidding, where a bid-won ad is cached in FLTopOnInitManager.
 */
public class FLTopOnInterstitialAdapter extends CustomInterstitialAdapter {

    private final static String TAG = CommConstant.getClassTag("FL", FLTopOnInterstitialAdapter.class);
    /**
     * Read from serverMap's "slot_id" by both load paths, and reported as the network placement
     * id.
     */
    private String slotId;
    /**
     * Set by a successful load or taken from the bid cache; isAdReady depends only on it being
     * non-null.
     */
    private FLTopOnMixNativeAd mixNativeAd;
    /**
     * Kept for startLoad, which runs later from the SDK init callback.
     */
    private Context mContext;

    @Override
    public void destory() {
        // Destroys the wrapped ad and drops it, so isAdReady turns false and show does nothing
        // afterwards.
        if (mixNativeAd != null) {
            mixNativeAd.destroy();
            mixNativeAd = null;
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
        return mixNativeAd != null;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverMap, Map<String, Object> localMap) {
        mContext = context;
        slotId = (String) serverMap.get("slot_id");
        if (TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }
        // No payload means a plain load: initialise the SDK, then load with no bidding listener.
        if (!serverMap.containsKey("payload")) {
            FLTopOnInitManager.getInstance().initSDK(context, serverMap, () -> startLoad(null));
            return;
        }
        // a bidding win: take the ad cached under the payload key
        Object object = FLTopOnInitManager.getInstance().popBidAdObject((String) serverMap.get("payload"));
        // Anything but an FLTopOnMixNativeAd, including null, counts as an empty cache and fails
        // the load.
        if (object instanceof FLTopOnMixNativeAd) {
            mixNativeAd = (FLTopOnMixNativeAd) object;
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        } else if (mLoadListener != null) {
            mLoadListener.onAdLoadError("", "FL: Bidding Cache is empty.");
        }
    }

    private void startLoad(final ATBiddingListener biddingListener) {
        // YdSDK.loadMixNative takes an Activity, so a load from a non-Activity context fails at
        // once and is reported to whichever listeners are present.
        if (!(mContext instanceof Activity)) {
            onLoadFailed(biddingListener, "FL: the load needs an Activity");
            return;
        }
        // The request names only the slot; the result comes back through the anonymous listener
        // below.
        YdSDK.loadMixNative((Activity) mContext, new AdParams.Builder(slotId).build(), new NativeLoadListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                LogcatUtil.d(TAG, "onNativeAdLoaded");
                mixNativeAd = new FLTopOnMixNativeAd(mContext, nativeAd);
                // Only a bidding request has a listener here; a plain load skips the caching and
                // the price report.
                if (biddingListener != null) {
                    // The ad waits under a key that TopOn hands back as the payload of the load.
                    String key = UUID.randomUUID().toString();
                    FLTopOnInitManager.getInstance().putBidAdObject(key, mixNativeAd);
                    // The ECPM is divided by 100 to give the RMB bid, as in the other adapters.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(nativeAd.getECPM() == 0 ? 0 : (double) nativeAd.getECPM() / 100, key, null, ATAdConst.CURRENCY.RMB), null);
                }
                // The load listener is told as well when it is set, so in a bidding load both
                // listeners hear of the success.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                // The SDK error's text becomes the failure message on both listeners.
                onLoadFailed(biddingListener, error.toString());
            }
        });
    }

    /**
     * Reports one failure to each of the two listeners that is non-null; in a plain load
     * biddingListener is null, so only the load listener hears of it.
     */
    private void onLoadFailed(ATBiddingListener biddingListener, String msg) {
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError("", msg);
        }
        if (biddingListener != null) {
            // A failed bid carries the message and no cache object.
            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null);
        }
    }

    /**
     * Starts a C2S bid whose outcome reaches TopOn only through biddingListener. It returns true
     * in every case, even with an empty slot_id, because that failure is reported through the
     * listener and not through the return value.
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverMap, Map<String, Object> localMap, final ATBiddingListener biddingListener) {
        mContext = context;
        slotId = (String) serverMap.get("slot_id");
        if (TextUtils.isEmpty(slotId)) {
            onLoadFailed(biddingListener, "slot_id is empty!");
        } else {
            FLTopOnInitManager.getInstance().initSDK(context, serverMap, () -> startLoad(biddingListener));
        }
        return true;
    }

    /**
     * Shows the ad in a full-screen dialog: an express ad's own view, or else its title,
     * description and action button, which are its click views. A close of the ad closes the
     * dialog.
     */
    @Override
    public void show(Activity activity) {
        // With no ad loaded, no dialog is built and no callback is fired.
        if (mixNativeAd == null) {
            return;
        }
        ViewGroup container = mixNativeAd.getCustomAdContainer();
        // Stays null for an express ad, which then goes to prepare with an empty prepare info.
        View adView = null;
        ATNativePrepareInfo prepareInfo = new ATNativePrepareInfo();
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        // An express ad brings its own rendered view; a null media view leaves the container
        // empty.
        if (mixNativeAd.isNativeExpress()) {
            View mediaView = mixNativeAd.getAdMediaView();
            if (mediaView != null) {
                container.addView(mediaView);
            }
        } else {
            // Built in the dialog's own (dark) context, so the text is drawn readable on it.
            LinearLayout layout = new LinearLayout(dialog.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(dialog.getContext());
            title.setText(mixNativeAd.getTitle());
            TextView description = new TextView(dialog.getContext());
            description.setText(mixNativeAd.getDescriptionText());
            Button action = new Button(dialog.getContext());
            action.setText(mixNativeAd.getCallToActionText());
            layout.addView(title);
            layout.addView(description);
            layout.addView(action);
            container.addView(layout);
            // The button is not in the click list; it is registered separately as the
            // call-to-action view.
            prepareInfo.setClickViewList(Arrays.asList(title, description));
            prepareInfo.setCtaView(action);
            adView = layout;
        }
        // The ad's container, not the inner layout, is what the dialog shows, so the content sits
        // inside the container the ad supplies.
        dialog.setContentView(container);
        // The listener is set before the dialog is shown and the ad prepared, so an impression
        // reported during prepare still reaches mImpressionListener.
        mixNativeAd.setEventListener(new CustomNativeAd.EventListener() {
            @Override
            public void onAdImpressed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdDislikeClicked() {
                // Dismissing fires the dismiss listener below, so a dislike is also reported as a
                // close.
                dialog.dismiss();
            }

            @Override
            public void onAdVideoStart() {
            }

            @Override
            public void onAdVideoEnd() {
            }
        });
        // Every dismissal goes through here, whether it comes from a dislike or from cancelling
        // the dialog with the back key, and each one reports the close.
        dialog.setOnDismissListener(d -> {
            if (mImpressionListener != null) {
                mImpressionListener.onInterstitialAdClose();
            }
        });
        dialog.show();
        // prepare is called after show, so the views it registers are already in the displayed
        // dialog.
        mixNativeAd.prepare(adView, prepareInfo);
    }
}
