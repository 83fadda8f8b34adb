/*
 * Loads one banner ad through PtgAdProxy and gives the caller a PtgNativeExpressAd built around
 * the first Ad returned. On success the work moves to the main thread: the first ad is marked as
 * banner style, its price is copied onto the slot, and a PtgNativeExpressAdWrapper is created. The
 * anonymous express ad forwards most calls to that wrapper. Listeners the caller sets are wrapped
 * in PtgNativeExpressAdListenerDelegate before they go to the wrapper. The first onAdShow sends
 * one impression to TrackingManager. Both render overloads check that the ad is still ready, and
 * that the slot's self-render flag matches the overload called, before the wrapper draws anything.
 */
package com.torvalia.ptgapi.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.NativeAdvertData;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.Ad;
import com.torvalia.adsdk.lib.model.AdBidLossReason;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdObject;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.Callback;
import com.torvalia.adsdk.lib.model.NativeAdvertExtraInfo;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingData;
import com.torvalia.adsdk.lib.tracking.TrackingManager;
import com.torvalia.adsdk.lib.utils.ThreadUtils;
import com.torvalia.ptgapi.PtgAdProxy;
import com.torvalia.ptgapi.constants.AdParseConstant;
import com.torvalia.ptgapi.delegate.PtgNativeExpressAdListenerDelegate;
import com.torvalia.ptgapi.filter.PtgApiCommonFilterAdapter;

import java.util.List;
import java.util.Map;

/**
 * Holds no fields. Each loadBannerExpressAd call builds its own wrapper and ad object, so one
 * loader can serve any number of loads.
 */
public class PtgBannerExpressAdLoader {

    public PtgBannerExpressAdLoader() {
    }

    /**
     * The result arrives asynchronously. A proxy success leads to either onNativeExpressAdLoad or
     * onError on ptgFeedAdListener, and a proxy error leads to onError. The listener is called
     * without a null check, so it must be non-null.
     */
    public void loadBannerExpressAd(final Context context, final AdSlot adSlot, final PtgAdNative.NativeExpressAdListener ptgFeedAdListener){
        PtgAdProxy.getBannerAd(context, adSlot, new Callback<AdObject>() {
            @Override
            public void onSuccess(final AdObject object) {
                // The ad object is built and handed over on the main thread, so the caller's
                // onNativeExpressAdLoad and onError for an empty result run there.
                ThreadUtils.runMain(new Runnable() {
                    @Override
                    public void run() {
                        List<Ad> ad = null;
                        // A null AdObject, a null list and an empty list all leave ad as null, so
                        // the single check below covers all three.
                        if (object != null && object.getAd() != null && !object.getAd().isEmpty()) {
                            ad = object.getAd();
                        }
                        if (ad == null) {
                            // This error carries code 10000 and no consumer type, unlike the
                            // onError path, which tags proxy errors with "ptgapi".
                            ptgFeedAdListener.onError(new AdErrorImpl(10000, "没有获取到广告"));
                            return;
                        }

                        // Only the first ad is used. Any further ads in the list are not wrapped
                        // or reported.
                        final Ad advertInfo = ad.get(0);
                        advertInfo.setExpressStyle(AdParseConstant.AD_BANNER);
                        // adSlot is the caller's own object, so the caller sees the price written
                        // here on that same slot after the load.
                        adSlot.setConsumerPrice(advertInfo.getPrice());

                        // The wrapper builds and owns the view. The anonymous ad below mostly
                        // forwards to it.
                        final PtgNativeExpressAdWrapper feedManager = new PtgNativeExpressAdWrapper(context,adSlot,advertInfo);

                        PtgNativeExpressAd expressAd = new PtgNativeExpressAd() {

                            private String mAdId;
                            // This flag is shared by both setExpressInteractionListener overloads.
                            // The API impression is therefore sent at most once per ad object,
                            // even if the listener is replaced or switched to the other overload.
                            private boolean hasDoTrackImp = false;
                            // Per-ad listener, which only the AdInteractionListener overload of
                            // setExpressInteractionListener assigns. render() and render(View)
                            // report through it, so they are silent until that overload is called.
                            private AdInteractionListener adInteractionListener;
                            // By default the filter adapter is built from this slot and ad.
                            // setAdFilterAdapter can replace it.
                            private AdFilterAdapter mFilterAdapter = new PtgApiCommonFilterAdapter(adSlot,advertInfo);

                            @Override
                            public String getAdId() {
                                // The request id is read lazily from the slot's tracking data. If
                                // the tracking data is null or its id is empty, the lookup is
                                // tried again on the next call, and null can be returned until
                                // then.
                                if (TextUtils.isEmpty(mAdId)) {
                                    TrackingData trackingData = adSlot.getTrackingData();
                                    if (trackingData!=null) {
                                        mAdId = trackingData.getRequestId();
                                    }
                                }
                                return mAdId;
                            }

                            @Override
                            public AdFilterAdapter getAdFilterAdapter() {
                                return mFilterAdapter;
                            }

                            @Override
                            public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
                                // A null argument is ignored, so the current adapter stays in
                                // place.
                                if (adFilterAdapter != null) {
                                    mFilterAdapter = adFilterAdapter;
                                }
                            }

                            @Override
                            public void showInteractionExpressAd(Activity activity) {

                            }

                            @Override
                            public boolean isReady() {
                                // render() and render(View) use the same readiness test before
                                // drawing.
                                return advertInfo != null && advertInfo.isReady();
                            }

                            @Override
                            public View getExpressAdView() {
                                return feedManager.getExpressAdView();
                            }

                            @Override
                            public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
                                // This overload does not set adInteractionListener, so failures
                                // from the render overloads are not reported to a listener set
                                // this way.
                                final ExpressAdInteractionListener  finalListener = new PtgNativeExpressAdListenerDelegate(object, listener);
                                // The wrapper receives a forwarding listener rather than the
                                // delegate itself, so impression tracking can be added in
                                // onAdShow.
                                feedManager.setExpressInteractionListener(new ExpressAdInteractionListener() {
                                    @Override
                                    public void onAdDismiss() {
                                        if (finalListener != null) {
                                            finalListener.onAdDismiss();
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        if (finalListener != null) {
                                            finalListener.onAdClicked();
                                        }
                                    }

                                    @Override
                                    public void onAdShow() {
                                        if (finalListener != null) {
                                            finalListener.onAdShow();
                                        }
                                        // Only the first show sends the API impression; later
                                        // shows only forward. This overload does not call
                                        // setAdExposed, unlike the AdInteractionListener overload.
                                        if (!hasDoTrackImp) {
                                            hasDoTrackImp = true;
                                            // api tracking code
                                            TrackingManager.get().doApiTrackImp(advertInfo,adSlot);
                                        }
                                    }

                                    @Override
                                    public void onRenderFail(AdError error) {
                                        if (finalListener != null) {
                                            finalListener.onRenderFail(error);
                                        }
                                    }

                                    @Override
                                    public void onRenderSuccess(View view) {
                                        if (finalListener != null) {
                                            finalListener.onRenderSuccess(view);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void setExpressInteractionListener(final AdInteractionListener listener) {
                                // The raw listener is kept here, not the delegate. Messages sent
                                // by the render overloads therefore go to the caller's listener
                                // directly and skip PtgNativeExpressAdListenerDelegate.
                                adInteractionListener = listener;
                                final AdInteractionListener finalListener = new PtgNativeExpressAdListenerDelegate(object, listener);
                                feedManager.setExpressInteractionListener(new AdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        if (finalListener != null) {
                                            finalListener.onAdClicked();
                                        }
                                    }

                                    @Override
                                    public void onAdShow() {
                                        // The ad is flagged as exposed on every show, before the
                                        // caller is notified.
                                        advertInfo.setAdExposed(true);
                                        if (finalListener != null) {
                                            finalListener.onAdShow();
                                        }

                                        // This checks the same flag as the other overload, so an
                                        // impression already sent through either path is not sent
                                        // again.
                                        if (!hasDoTrackImp) {
                                            hasDoTrackImp = true;
                                            // api tracking code
                                            TrackingManager.get().doApiTrackImp(advertInfo,adSlot);
                                        }
                                    }

                                    @Override
                                    public void onAdDismiss() {
                                        if (finalListener != null) {
                                            finalListener.onAdDismiss();
                                        }
                                    }

                                    @Override
                                    public void onRenderFail(AdError error) {
                                        if (finalListener != null) {
                                            finalListener.onRenderFail(error);
                                        }
                                    }

                                    @Override
                                    public void onRenderSuccess(View view) {
                                        if (finalListener != null) {
                                            finalListener.onRenderSuccess(view);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void setDownloadListener(PtgAppDownloadListener downloadListener) {
                                feedManager.setDownloadListener(downloadListener);
                            }

                            @Override
                            public int getInteractionType() {
                                return feedManager.getInteractionType();
                            }

                            @Override
                            public void render() {
                                // An expired ad stops rendering here. For example, if isReady() is
                                // false, the listener gets error 50007 tagged "ptgapi" and the
                                // wrapper is never asked to render.
                                if (!advertInfo.isReady()) {
                                    if (adInteractionListener != null) {
                                        adInteractionListener.onRenderFail(
                                                new AdErrorImpl().setConsumerType(
                                                        "ptgapi")
                                                        .setConsumerErrCode(50007)
                                                        .setConsumerErrMsg("广告资源已过期！请获取最新广告资源。")
                                                        .setErrorCode(50007)
                                                        .setMessage("广告资源已过期！请获取最新广告资源。"));
                                    }
                                    return;
                                }

                                // render() handles only slots that are not self-render. A
                                // self-render slot gets a 50007 failure instead and must use
                                // render(View).
                                if (!adSlot.isSelfRender()) {
                                    // The ad is handed to the wrapper again right before each
                                    // render.
                                    feedManager.setAdvertInfo(advertInfo);
                                    feedManager.render();
                                } else {
                                    if (adInteractionListener != null) {
                                        adInteractionListener.onRenderFail(new AdErrorImpl(
                                                50007,
                                                "selfRender 非法，请联系相关人员处理"));
                                    }
                                }
                            }

                            @Override
                            public void render(View selfView) {
                                // This is the same expiry check as render(), with the same 50007
                                // error and early return.
                                if (!advertInfo.isReady()) {
                                    if (adInteractionListener != null) {
                                        adInteractionListener.onRenderFail(
                                                new AdErrorImpl().setConsumerType(
                                                        "ptgapi")
                                                        .setConsumerErrCode(50007)
                                                        .setConsumerErrMsg("广告资源已过期！请获取最新广告资源。")
                                                        .setErrorCode(50007)
                                                        .setMessage("广告资源已过期！请获取最新广告资源。"));
                                    }
                                    return;
                                }
                                // This is the self-render path. Success is reported right after
                                // render(selfView) returns, with the wrapper's express view,
                                // directly to the stored listener rather than through the
                                // wrapper's callbacks.
                                if (adSlot.isSelfRender()) {
                                    feedManager.setAdvertInfo(advertInfo);
                                    feedManager.render(selfView);
                                    if (adInteractionListener != null) {
                                        adInteractionListener.onRenderSuccess(feedManager.getExpressAdView());
                                    }
                                } else {
                                    // A slot that is not self-render is rejected with 50007 and
                                    // must use render() instead.
                                    if (adInteractionListener != null) {
                                        adInteractionListener.onRenderFail(new AdErrorImpl(
                                                50007,
                                                "selfRender 非法，请联系相关人员处理"));
                                    }
                                }
                            }

                            @Override
                            public void destroy() {
                                if (feedManager != null) {
                                    // Teardown is delegated to the wrapper. The ad object keeps no
                                    // resources of its own.
                                    feedManager.destroy();
                                }
                            }

                            @Override
                            public boolean isSelfRender() {
                                // This answer comes from the wrapper, while both render overloads
                                // decide by adSlot.isSelfRender().
                                return feedManager.isSelfRender();
                            }

                            @Override
                            public String getConsumer() {
                                // This is the same consumer tag that is put on errors from this
                                // loader.
                                return "ptgapi";
                            }

                            @Override
                            public NativeAdvertData getAdvertData() {
                                // Ad content and extra info both come from the wrapper, which
                                // holds the ad set through setAdvertInfo.
                                return feedManager.getAdvertData();
                            }

                            @Override
                            public NativeAdvertExtraInfo getExtraInfo() {
                                return feedManager.getExtraInfo();
                            }

                            @Override
                            public int getImageMode() {
                                // Fixed values are returned here: image mode 0, and null for media
                                // extra info and filter words, so callers must handle null from
                                // those two.
                                return 0;
                            }

                            @Override
                            public Map<String, Object> getMediaExtraInfo() {
                                return null;
                            }

                            @Override
                            public void setCanInterruptVideoPlay(boolean b) {

                            }

                            @Override
                            public void setVideoAdListener(ExpressVideoAdListener listener) {

                            }

                            @Override
                            public void setSlideIntervalTime(int i) {

                            }

                            @Override
                            public List<PtgFilterWord> getFilterWords() {
                                return null;
                            }

                            @Override
                            public void notifyBidWin(double v, double v1) {

                            }

                            @Override
                            public void notifyBidLoss(AdBidLossReason adBidLossReason) {

                            }
                        };

                        // The slot is passed to the wrapper again before the ad reaches the
                        // caller, so the wrapper holds it by the time any render or listener call
                        // arrives.
                        feedManager.setAdvertSlot(adSlot);

                        // The caller receives the ad only after it is fully set up. Listeners and
                        // rendering are the caller's next steps.
                        ptgFeedAdListener.onNativeExpressAdLoad(expressAd);
                    }
                });
            }

            @Override
            public void onError(AdError error) {
                // The proxy error is rebuilt with its code and message and tagged "ptgapi". It is
                // dereferenced directly, so a null error would throw here.
                ptgFeedAdListener.onError(new AdErrorImpl(error.getErrorCode(), error.getMessage()).setConsumerType("ptgapi"));
            }
        });
    }

}
