/*
 * Requests a reward-video ad through PtgAdProxy, takes the first returned Ad and wraps it in an
 * anonymous PtgRewardVideoAd that is passed to the caller's RewardVideoAdListener. The wrapper
 * works with the display activity through RewardMessageHandler, keyed by the ad's beanHashCode.
 * Interaction and download listeners are registered under that key, render errors are reported
 * under it, and destroy hands it back for cleanup. The caller's AdSlot is also shared state: it
 * receives this ad's price and supplies the tracking data used for the ad id and for impression
 * tracking.
 */
package com.torvalia.ptgapi.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.NativeAdvertData;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.model.Ad;
import com.torvalia.adsdk.lib.model.AdBidLossReason;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdObject;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.Callback;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingData;
import com.torvalia.adsdk.lib.tracking.TrackingManager;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.adsdk.lib.utils.ThreadUtils;
import com.torvalia.ptgapi.PtgAdProxy;
import com.torvalia.ptgapi.activity.PtgRewardVideoPortraitActivity;
import com.torvalia.ptgapi.beans.NativeAdvertInfo;
import com.torvalia.ptgapi.component.reward.RewardMessageHandler;

import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so each call builds its own callback and wrapper, and one instance can serve
 * many loads.
 */
public class PtgRewardVideoAdLoader {


    /**
     * Each proxy callback leads to one listener call, either onRewardVideoAdLoad or onError, and
     * both are skipped when rewardVideoAdListener is null.
     */
    public void loadRewardVideoAd(final Context context, final AdSlot adSlot, final PtgAdNative.RewardVideoAdListener rewardVideoAdListener) {

        PtgAdProxy.getRewardVideoAd(context, adSlot, new Callback<AdObject>() {
            @Override
            public void onSuccess(AdObject object) {
                // The rest of the success path runs inside the Runnable posted through
                // ThreadUtils.runMain, not directly in the proxy callback.
                ThreadUtils.runMain(new Runnable() {
                    @Override
                    public void run() {

                        // A null AdObject, a null list and an empty list all become null, so one
                        // check covers them, and each yields error 10000 instead of a load.
                        List<Ad> ptgAdvs = object == null || object.getAd() == null || object.getAd().isEmpty() ? null : object.getAd();
                        if (ptgAdvs == null) {
                            if (rewardVideoAdListener != null) {
                                rewardVideoAdListener.onError(new AdErrorImpl(10000, "没有获取到广告"));
                            }
                            return;
                        }
                        // Only the first ad is used, and any further ads in the list are ignored.
                        final Ad advertInfo = ptgAdvs.get(0);
                        // Writes into the caller's AdSlot, so later readers of that slot see this
                        // ad's price; an ad priced 1.5 sets 1.5.
                        adSlot.setConsumerPrice(advertInfo.getPrice());//填充竞价价格
                        // Computed once and captured by every wrapper method. This key links the
                        // wrapper to the RewardMessageHandler entries that the display activity
                        // uses.
                        final String advertHash = advertInfo.beanHashCode();
                        PtgRewardVideoAd rewardVideoAd = new PtgRewardVideoAd() {
                            // Cached ad id, filled lazily by getAdId.
                            private String mAdId;

                            @Override
                            public void setRewardAdInteractionListener(final RewardAdInteractionListener listener) {
                                // Registers a wrapper instead of the caller's listener, so
                                // exposure marking and impression tracking still happen when
                                // listener is null. Every other event is forwarded only when
                                // listener is non-null.
                                RewardMessageHandler.getInstance().registerRewardInteractionListener(advertHash, new RewardAdInteractionListener() {
                                    // Each call to setRewardAdInteractionListener registers a
                                    // fresh wrapper, so this flag starts false again.
                                    private boolean hasDoTrackImp = false;

                                    @Override
                                    public void onAdShow() {
                                        if (advertInfo != null) {
                                            advertInfo.setAdExposed(true);
                                        }
                                        if (listener != null) {
                                            listener.onAdShow();
                                        }
                                        // Only the first onAdShow of this wrapper sends an
                                        // impression. A later show event still marks exposure and
                                        // notifies the listener, but sends no second impression.
                                        if (!hasDoTrackImp) {
                                            hasDoTrackImp = true;
                                            TrackingManager.get().doApiTrackImp(advertInfo, adSlot);
                                        }
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        if (listener != null) {
                                            listener.onAdVideoBarClick();
                                        }
                                    }

                                    @Override
                                    public void onAdClose() {
                                        if (listener != null) {
                                            listener.onAdClose();
                                        }
                                    }

                                    @Override
                                    public void onRenderError(AdError adError) {
                                        if (listener != null) {
                                            listener.onRenderError(adError);
                                        }
                                    }

                                    @Override
                                    public void onVideoComplete() {
                                        if (listener != null) {
                                            listener.onVideoComplete();
                                        }
                                    }

                                    @Override
                                    public void onVideoError(int errorCode, String message) {
                                        if (listener != null) {
                                            listener.onVideoError(errorCode, message);
                                        }
                                    }

                                    @Override
                                    public void onRewardVerify(boolean rewardVerify, Bundle data) {
                                        if (listener != null) {
                                            listener.onRewardVerify(rewardVerify, data);
                                        }
                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                        if (listener != null) {
                                            listener.onSkippedVideo();
                                        }
                                    }
                                });

                            }

                            @Override
                            public void setDownloadListener(PtgAppDownloadListener downloadListener) {
                                // Stored under the same hash, passed through as given, including
                                // null.
                                RewardMessageHandler.getInstance().registerPtgAppDownloadListener(advertHash, downloadListener);
                            }

                            @Override
                            public String getAdId() {

                                // Reads the request id from the slot's tracking data on demand.
                                // While no tracking data or only an empty id is available, it
                                // returns that value and retries on the next call. Once a
                                // non-empty id is found it stays cached, even if the tracking data
                                // changes later.
                                if (TextUtils.isEmpty(mAdId)) {
                                    TrackingData trackingData = adSlot.getTrackingData();
                                    if (trackingData != null) {
                                        mAdId = trackingData.getRequestId();
                                    }
                                }
                                return mAdId;
                            }

                            @Override
                            public int getInteractionType() {
                                // Always 0 for ads from this loader.
                                return 0;
                            }

                            @Override
                            public boolean isReady() {
                                // Returns false when the ad reports itself not ready, the same
                                // condition showRewardVideoAd treats as expired.
                                return advertInfo != null && advertInfo.isReady();
                            }

                            @Override
                            public void destroy() {
                                // Hands cleanup for this ad's hash to RewardMessageHandler.
                                RewardMessageHandler.getInstance().onDestroy(advertHash);
                            }

                            @Override
                            public void showRewardVideoAd(Activity activity) {
                                // An ad that is not ready is never shown. Error 50007 is sent to
                                // the handler under this hash, the same channel as the interaction
                                // listener's onRenderError, and it is not thrown. The code,
                                // message and "ptgapi" are set on both the consumer and the
                                // generic fields.
                                if (!advertInfo.isReady()) {
                                    RewardMessageHandler.getInstance().onRenderError(advertHash, new AdErrorImpl().setConsumerType("ptgapi").setConsumerErrCode(50007).setConsumerErrMsg("广告资源已过期！请获取最新广告资源。").setErrorCode(50007).setMessage("广告资源已过期！请获取最新广告资源。"));
                                    return;
                                }
                                // Launches the portrait activity from the caller's activity with
                                // this ad and slot.
                                PtgRewardVideoPortraitActivity.startActivity(activity, advertInfo, adSlot);
                            }

                            @Override
                            public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {

                            }

                            @Override
                            public AdFilterAdapter getAdFilterAdapter() {
                                return null;
                            }

                            @Override
                            public String getConsumer() {
                                // Matches the consumer type put on the errors created in this
                                // file.
                                return "ptgapi";
                            }

                            @Override
                            public NativeAdvertData getAdvertData() {
                                // Built from the ad through NativeAdvertInfo on each call; the
                                // result is not cached here.
                                return NativeAdvertInfo.buildAdData(advertInfo);
                            }

                            @Override
                            public void notifyBidWin(double biddingPrice, double secondPrice) {
                            }

                            @Override
                            public void notifyBidLoss(AdBidLossReason reason) {
                            }

                            @Override
                            public Map<String, Object> getMediaExtraInfo() {
                                return null;
                            }
                        };
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onRewardVideoAdLoad(rewardVideoAd);
                        }
                    }
                });
            }

            @Override
            public void onError(final AdError error) {
                // Failures are posted through MainLooper.runOnUiThread and rewrapped. Only the
                // code and message are copied from the original error, and the consumer type
                // "ptgapi" is added.
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onError(new AdErrorImpl(error.getErrorCode(), error.getMessage()).setConsumerType("ptgapi"));
                        }
                    }
                });
            }
        });
    }
}
