/*
 * Requests a feed ad through PtgAdProxy and, on success, switches to the main thread to wrap the
 * first returned Ad in a PtgNativeExpressAdWrapper plus an anonymous PtgNativeExpressAd, which is
 * what the caller receives. The anonymous ad forwards most calls to the wrapper but adds its own
 * layer: a readiness check and a self-render mode check before each render, a single impression
 * track on the first onAdShow, and an ad id read lazily from its filter adapter. Before the ad is
 * handed over, the caller's AdSlot gets that Ad's price as its consumer price. Proxy errors and
 * empty results both end in the caller's onError, but only proxy errors are tagged with the
 * "ptgapi" consumer type.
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
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdObject;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.Callback;
import com.torvalia.adsdk.lib.model.NativeAdvertExtraInfo;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingManager;
import com.torvalia.ptgapi.PtgAdProxy;
import com.torvalia.ptgapi.delegate.PtgNativeExpressAdListenerDelegate;
import com.torvalia.ptgapi.filter.PtgApiCommonFilterAdapter;
import com.torvalia.ptgapi.utils.MainLooper;
import com.torvalia.ptgapi.utils.Transformer;

import java.util.List;
import java.util.Map;

/**
 * 类功能 信息流广告适配
 */
public class PtgNativeExpressAdLoader {
    private static final String TAG = "PtgNativeExpressAdLoader";
    /**
     * 加载信息流广告接口
     */
    public void loadNativeExpressAd(Context context, AdSlot adSlot, PtgAdNative.NativeExpressAdListener ptgFeedAdListener) {
        // Each proxy callback leads to at most one call on ptgFeedAdListener: either
        // onNativeExpressAdLoad or onError. When the listener is null, nothing is called, although
        // the success path still builds the views.
        PtgAdProxy.getFeedAd(context, adSlot, new Callback<AdObject>() {
            @Override
            public void onSuccess(AdObject object) {
                // Only the success path hops to the UI thread, because the wrapper constructor
                // creates FeedTemplateView or FeedSelfRenderView from the context. onError below
                // runs on whatever thread the proxy calls back on.
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<Ad> ad = object.getAd();
                        // A null or empty ad list counts as a failure (code 10000). When several
                        // ads arrive, only index 0 is used and the rest are dropped.
                        if (ad != null && !ad.isEmpty()) {
                            final Ad advertInfo = ad.get(0);
                            // This writes to the caller's own AdSlot object. The price is set
                            // before the wrapper is built, so the views receive a slot that
                            // already carries this ad's price.
                            adSlot.setConsumerPrice(advertInfo.getPrice());
                            // The wrapper decides at construction, from adSlot.isSelfRender(),
                            // whether it owns a template view or a self-render view. The render
                            // methods below rely on that same flag.
                            final PtgNativeExpressAdWrapper feedManager = new PtgNativeExpressAdWrapper(context, adSlot, advertInfo);
                            PtgNativeExpressAd nativeExpressAd = new PtgNativeExpressAd() {
                                // Caches the request id once getAdId finds a non-empty one, so
                                // later calls skip the filter adapter.
                                private String mAdId;
                                // Defaults to an adapter built from this slot and ad.
                                // setAdFilterAdapter can replace it, but only with a non-null
                                // adapter.
                                private AdFilterAdapter filterAdapter = new PtgApiCommonFilterAdapter(adSlot, advertInfo);
                                // Shared by both setExpressInteractionListener overloads. The
                                // impression is therefore tracked once per ad object, even if
                                // onAdShow fires repeatedly or both listener types are set.
                                private boolean hasDoTrackImp = false;
                                // Only the AdInteractionListener overload fills this field. An
                                // ExpressAdInteractionListener alone never receives the render
                                // failures reported by render() and render(View).
                                private AdInteractionListener adInteractionListener;

                                @Override
                                public int getImageMode() {
                                    // Returns -1 when the captured Ad is null, for example when
                                    // the proxy's list held a null first element.
                                    return advertInfo != null ? Transformer.ptgImageMode(advertInfo.getStyle()) : -1;
                                }

                                @Override
                                public View getExpressAdView() {
                                    return feedManager.getExpressAdView();
                                }

                                @Override
                                public List<PtgFilterWord> getFilterWords() {
                                    return feedManager.getFilterWords();
                                }

                                @Override
                                public void setExpressInteractionListener(final ExpressAdInteractionListener listener) {
                                    // The delegate is built from the whole AdObject as well as the
                                    // caller's listener. The adapter below forwards each event to
                                    // it and adds impression tracking on show. The adapter is
                                    // handed to the wrapper's ExpressAdInteractionListener
                                    // overload, not to the AdInteractionListener one.
                                    final ExpressAdInteractionListener delegate = new PtgNativeExpressAdListenerDelegate(object, listener);
                                    feedManager.setExpressInteractionListener(new ExpressAdInteractionListener() {
                                        @Override
                                        public void onAdDismiss() {
                                            if (delegate != null) {
                                                delegate.onAdDismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            if (delegate != null) {
                                                delegate.onAdClicked();
                                            }
                                        }

                                        @Override
                                        public void onAdShow() {
                                            if (delegate != null) {
                                                delegate.onAdShow();
                                            }
                                            // Checking and setting the flag before tracking means
                                            // that, if onAdShow fires twice, the first call tracks
                                            // and the second skips.
                                            if (!hasDoTrackImp) {
                                                hasDoTrackImp = true;
                                                TrackingManager.get().doApiTrackImp(advertInfo, adSlot);
                                            }
                                        }

                                        @Override
                                        public void onRenderFail(AdError adError) {
                                            if (delegate != null) {
                                                delegate.onRenderFail(adError);
                                            }
                                        }

                                        @Override
                                        public void onRenderSuccess(View view) {
                                            if (delegate != null) {
                                                delegate.onRenderSuccess(view);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void setExpressInteractionListener(final AdInteractionListener listener) {
                                    // Stored on this ad so that render() and render(View) can
                                    // report a failure here without going through the wrapper.
                                    adInteractionListener = listener;
                                    // Unlike the other overload, this adapter marks the Ad as
                                    // exposed on show. A null listener is tolerated: the events
                                    // are dropped, but exposure marking and impression tracking
                                    // still happen.
                                    feedManager.setExpressInteractionListener(new AdInteractionListener() {
                                        @Override
                                        public void onAdDismiss() {
                                            if (listener != null) {
                                                listener.onAdDismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            if (listener != null) {
                                                listener.onAdClicked();
                                            }
                                        }

                                        @Override
                                        public void onAdShow() {
                                            if (advertInfo != null) {
                                                // Runs before the caller's onAdShow, so a listener
                                                // that inspects the Ad already sees it as exposed.
                                                advertInfo.setAdExposed(true);
                                            }
                                            if (listener != null) {
                                                listener.onAdShow();
                                            }
                                            if (!hasDoTrackImp) {
                                                hasDoTrackImp = true;
                                                TrackingManager.get().doApiTrackImp(advertInfo, adSlot);
                                            }
                                        }

                                        @Override
                                        public void onRenderFail(AdError adError) {
                                            if (listener != null) {
                                                listener.onRenderFail(adError);
                                            }
                                        }

                                        @Override
                                        public void onRenderSuccess(View view) {
                                            if (listener != null) {
                                                listener.onRenderSuccess(view);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void setDownloadListener(PtgAppDownloadListener listener) {
                                    feedManager.setDownloadListener(listener);
                                }

                                @Override
                                public String getAdId() {
                                    // The lookup is retried on every call while the cached id is
                                    // empty, so an adapter that has no AdInfo yet can still yield
                                    // an id later. Once cached, the id is kept even if the adapter
                                    // is replaced.
                                    if (TextUtils.isEmpty(mAdId)) {
                                        AdInfo info = filterAdapter.getAdInfo();
                                        if (info != null) {
                                            mAdId = info.getRequestId();
                                        }
                                    }
                                    return mAdId;
                                }

                                @Override
                                public String getConsumer() {
                                    // Matches the consumer type put on the errors this loader
                                    // builds.
                                    return "ptgapi";
                                }

                                // Bid outcomes are accepted but not acted on, and neither is
                                // forwarded to the wrapper.
                                @Override
                                public void notifyBidWin(double winPrice, double secondHighPrice) {
                                    // Do nothing
                                }

                                @Override
                                public void notifyBidLoss(AdBidLossReason adBidLossReason) {
                                    // Do nothing
                                }

                                @Override
                                public AdFilterAdapter getAdFilterAdapter() {
                                    return filterAdapter;
                                }

                                @Override
                                public void setAdFilterAdapter(AdFilterAdapter filterAdapter) {
                                    // A null argument is ignored, so getAdFilterAdapter never
                                    // returns null from this ad.
                                    if (filterAdapter != null) {
                                        this.filterAdapter = filterAdapter;
                                    }
                                }

                                @Override
                                public int getInteractionType() {
                                    return advertInfo != null ? Transformer.ptgInteractionType(advertInfo.getAction()) : -1;
                                }

                                @Override
                                public boolean isReady() {
                                    return advertInfo != null && advertInfo.isReady();
                                }

                                @Override
                                public void render() {
                                    // Template rendering: readiness is checked first, then the
                                    // slot must not be self-render. Both failures use error code
                                    // 50007 and go only to the stored AdInteractionListener. A
                                    // self-render slot has to use render(View) instead.
                                    if (!advertInfo.isReady()) {
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onRenderFail(new AdErrorImpl()
                                                    .setConsumerType("ptgapi")
                                                    .setConsumerErrCode(50007)
                                                    .setConsumerErrMsg("\u5e7f\u544a\u8d44\u6e90\u5df2\u8fc7\u671f\uff01\u8bf7\u83b7\u53d6\u6700\u65b0\u5e7f\u544a\u8d44\u6e90\u3002")
                                                    .setErrorCode(50007)
                                                    .setMessage("\u5e7f\u544a\u8d44\u6e90\u5df2\u8fc7\u671f\uff01\u8bf7\u83b7\u53d6\u6700\u65b0\u5e7f\u544a\u8d44\u6e90\u3002"));
                                        }
                                        return;
                                    }
                                    if (adSlot.isSelfRender()) {
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onRenderFail(new AdErrorImpl(50007,
                                                    "selfRender \u975e\u6cd5\uff0c\u8bf7\u8054\u7cfb\u76f8\u5173\u4eba\u5458\u5904\u7406"));
                                        }
                                    } else {
                                        // Re-pushes the captured Ad into the wrapper before
                                        // rendering. The wrapper then repeats the readiness check
                                        // and renders its template view.
                                        feedManager.setAdvertInfo(advertInfo);
                                        feedManager.render();
                                    }
                                }

                                @Override
                                public void render(View customView) {
                                    // Mirror of render(): after the same readiness check, this
                                    // path accepts only self-render slots and fails with 50007 for
                                    // template slots.
                                    if (!advertInfo.isReady()) {
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onRenderFail(new AdErrorImpl()
                                                    .setConsumerType("ptgapi")
                                                    .setConsumerErrCode(50007)
                                                    .setConsumerErrMsg("\u5e7f\u544a\u8d44\u6e90\u5df2\u8fc7\u671f\uff01\u8bf7\u83b7\u53d6\u6700\u65b0\u5e7f\u544a\u8d44\u6e90\u3002")
                                                    .setErrorCode(50007)
                                                    .setMessage("\u5e7f\u544a\u8d44\u6e90\u5df2\u8fc7\u671f\uff01\u8bf7\u83b7\u53d6\u6700\u65b0\u5e7f\u544a\u8d44\u6e90\u3002"));
                                        }
                                        return;
                                    }
                                    if (adSlot.isSelfRender()) {
                                        feedManager.setAdvertInfo(advertInfo);
                                        // The wrapper builds a fresh self-render view around
                                        // customView, so calling this again replaces the earlier
                                        // one.
                                        feedManager.render(customView);
                                    } else {
                                        if (adInteractionListener != null) {
                                            adInteractionListener.onRenderFail(new AdErrorImpl(50007,
                                                    "selfRender \u975e\u6cd5\uff0c\u8bf7\u8054\u7cfb\u76f8\u5173\u4eba\u5458\u5904\u7406"));
                                        }
                                    }
                                }

                                @Override
                                public void destroy() {
                                    // The wrapper destroys whichever feed views it created.
                                    feedManager.destroy();
                                    // This silences render failures for this ad only, until a
                                    // listener is set again.
                                    adInteractionListener = null;
                                }

                                @Override
                                public void showInteractionExpressAd(Activity activity) {
                                    // The members from here down forward unchanged to the wrapper,
                                    // so their results and effects are whatever the wrapper does.
                                    feedManager.showInteractionExpressAd(activity);
                                }

                                @Override
                                public void setSlideIntervalTime(int i) {
                                    feedManager.setSlideIntervalTime(i);
                                }

                                @Override
                                public void setVideoAdListener(ExpressVideoAdListener listener) {
                                    feedManager.setVideoAdListener(listener);
                                }

                                @Override
                                public void setCanInterruptVideoPlay(boolean b) {
                                    feedManager.setCanInterruptVideoPlay(b);
                                }

                                @Override
                                public Map<String, Object> getMediaExtraInfo() {
                                    return feedManager.getMediaExtraInfo();
                                }

                                @Override
                                public boolean isSelfRender() {
                                    // Reads the same adSlot flag that render() and render(View)
                                    // check, so callers can use it to pick the right render
                                    // method.
                                    return feedManager.isSelfRender();
                                }

                                @Override
                                public NativeAdvertData getAdvertData() {
                                    return feedManager.getAdvertData();
                                }

                                @Override
                                public NativeAdvertExtraInfo getExtraInfo() {
                                    return feedManager.getExtraInfo();
                                }
                            };
                            // The caller receives the anonymous ad, not the wrapper, so every call
                            // it makes passes through the checks and tracking above.
                            if (ptgFeedAdListener != null) {
                                ptgFeedAdListener.onNativeExpressAdLoad(nativeExpressAd);
                            }
                        } else if (ptgFeedAdListener != null) {
                            // This error carries no consumer type, unlike the proxy error below.
                            ptgFeedAdListener.onError(new AdErrorImpl(10000, "没有获取到广告"));
                        }
                    }
                });
            }

            @Override
            public void onError(AdError error) {
                if (ptgFeedAdListener != null) {
                    // Rebuilds the proxy's error, keeping its code and message and tagging it with
                    // the "ptgapi" consumer type.
                    ptgFeedAdListener.onError(new AdErrorImpl(error.getErrorCode(), error.getMessage()).setConsumerType("ptgapi"));
                }
            }
        });
    }
}
