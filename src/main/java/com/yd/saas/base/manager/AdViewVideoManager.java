/*
 * Loads and shows reward video ads, using the RewardVideo ad type and a static adapter cache
 * shared by all instances. The proxy listener passes adapter events to the builder's listener.
 * When the ad place enables server_verify, it also sends a verify request on show, and that
 * request's callback sets isVerifyDone. A reward that arrives after the callback also calls the
 * check listener with the request id. request marks that loading began. Both show variants refuse
 * through onAdFailed unless a request was made and the valid adapter reports its video ready.
 */
package com.yd.saas.base.manager;

import android.app.Activity;

import com.yd.saas.base.adapter.AdViewVideoAdapter;
import com.yd.saas.base.base.builder.InnerVideoBuilder;
import com.yd.saas.base.cache.AdAdapterCache;
import com.yd.saas.base.interfaces.AdViewVideoCheckListener;
import com.yd.saas.base.interfaces.AdViewVideoListener;
import com.yd.saas.base.manager.manager.BuilderLoadManager;
import com.yd.saas.base.rest.ConfigHelper;
import com.yd.saas.base.type.AdType;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;

public class AdViewVideoManager extends BuilderLoadManager<InnerVideoBuilder<?>, AdViewVideoAdapter, AdViewVideoListener> {
    private static AdAdapterCache<AdViewVideoAdapter> cacheAdapters;
    /**
     * Set only after super.request returns and never reset, so one request satisfies the first
     * check of every later show call.
     */
    private boolean isRequestAd = false;
    /**
     * Written from the verify callback and read in onVideoReward. If the callback has not run when
     * the reward arrives, the check listener is skipped for that reward.
     */
    private boolean isVerifyDone = false;

    public AdViewVideoManager() {
        super(AdType.RewardVideo);
    }

    /**
     * Returns false when getAdPlace yields null, so verification is off until an ad place is
     * known.
     */
    private boolean isServerVerify() {
        return Optional.ofNullable(getAdPlace()).map(p -> p.server_verify).orElse(false);
    }

    @Override
    public AdAdapterCache<AdViewVideoAdapter> getCaches() {
        if (cacheAdapters == null) {
            cacheAdapters = new AdAdapterCache<>();
        }
        return cacheAdapters;
    }

    @Override
    protected AdViewVideoListener initProxyEventListener(InnerVideoBuilder<?> builder) {
        final AdViewVideoListener adViewAdInterface = builder.getEventListener();
        final AdViewVideoCheckListener mCheckListener = builder.getCheckListener();
        return new AdViewVideoListener() {

            @Override
            public void onVideoPrepared() {
                LogcatUtil.d("YdSDK-Video", "onVideoPrepared");
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onVideoPrepared();
            }

            @Override
            public void onAdShow() {
                LogcatUtil.d("YdSDK-Video", "onAdShow");
                // May be null; then no verify request is sent, but onAdShow is still forwarded.
                AdViewVideoAdapter adapter = getValidAdapterOrNull();
                String userId = builder.getUserId();
                if (isServerVerify()) {
                    if (adapter != null) {
                        LogcatUtil.d("YdSDK-Video", "reqVideoVerify");
                        AdSource adSource = adapter.getAdSource();
                        int price = adSource.getPrice();
                        // Price is turned into a string by concatenation, for example 150 becomes
                        // "150". The lambda sets isVerifyDone once the verify call completes.
                        ConfigHelper.getInstance().reqVideoVerify(userId, builder.getCustomData(), DeviceUtil.appId, builder.getKey(), adSource.req_id, price + "", () -> isVerifyDone = true);
                    }
                }
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdShow();
            }

            @Override
            public void onAdFailed(YdError YdError) {
                LogcatUtil.d("YdSDK-Video", "onAdFailed: " + YdError);
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdFailed(YdError);
            }

            @Override
            public void onSkipVideo() {
                LogcatUtil.d("YdSDK-Video", "onSkipVideo");
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onSkipVideo();
            }

            @Override
            public void onVideoCompleted() {
                LogcatUtil.d("YdSDK-Video", "onVideoCompleted");
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onVideoCompleted();
            }

            @Override
            public void onVideoReward(double price) {
                LogcatUtil.d("YdSDK-Video", "onVideoReward:" + price);
                // Both conditions must hold. With server_verify on but the verify callback still
                // pending, only onVideoReward reaches the caller. The check listener receives the
                // manager's request id, not the price.
                if (isServerVerify() && isVerifyDone) {
                    if (mCheckListener != null) {
                        mCheckListener.onVideoCheckReward(getReqId());
                    }
                }
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onVideoReward(price);
            }

            @Override
            public void onAdClick(String eCpm) {
                LogcatUtil.d("YdSDK-Video", "onAdClick");
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdClick(eCpm);
            }

            @Override
            public void onAdClose() {
                LogcatUtil.d("YdSDK-Video", "onAdClose");
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdClose();
            }
        };
    }

    public boolean isReady() {
        // Returns false when there is no valid adapter, so show() also fails in that case.
        return getValidAdapter().map(AdViewVideoAdapter::isVideoReady).orElse(false);
    }

    @Override
    public void request(InnerVideoBuilder<?> builder) {
        // The flag is set after the base request, so an exception thrown there leaves show()
        // blocked.
        super.request(builder);
        isRequestAd = true;
    }

    public void show() {
        // Fails when requestAd was never called. Both failure paths use the same error code and
        // differ only in message.
        if (!isRequestAd) {
            String error = "调用show()方法前，必须先调用requestAd()方法";
            LogcatUtil.d("YdSDK-Video", error);
            onAdFailed(new YdError(20410, "未执行requestAd()方法"));
            return;
        }
        // Readiness is checked after the request flag. Because isReady is false without a valid
        // adapter, the ifPresent below always finds one.
        if (!isReady()) {
            String error = "调用show()方法前，必须先检查isReady()状态，或者在onVideoPrepared()回调后调用";
            LogcatUtil.d("YdSDK-Video", error);
            onAdFailed(new YdError(20410, error));
            return;
        }
        getValidAdapter().ifPresent(AdViewVideoAdapter::showVideoAd);
    }

    /**
     * Runs the same two checks as show(), then passes the given activity to the adapter's
     * showVideoAd.
     */
    public void show(Activity activity) {
        if (!isRequestAd) {
            String error = "调用show()方法前，必须先调用requestAd()方法";
            LogcatUtil.d("YdSDK-Video", error);
            onAdFailed(new YdError(20410, "未执行requestAd()方法"));
            return;
        }
        if (!isReady()) {
            String error = "调用show()方法前，必须先检查isReady()状态，或者在onVideoPrepared()回调后调用";
            LogcatUtil.d("YdSDK-Video", error);
            onAdFailed(new YdError(20410, error));
            return;
        }
        getValidAdapter().ifPresent(adapter -> adapter.showVideoAd(activity));
    }
}
