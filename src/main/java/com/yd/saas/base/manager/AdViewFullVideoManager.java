/*
 * Manages full-screen video ads: loading, a readiness check and showing. It adds a per-instance
 * guard so show only proceeds after request has run. show then checks readiness and reports misuse
 * through onAdFailed instead of throwing. Adapters come from a static cache, and each event is
 * logged and passed to the builder's listener, or dropped if there is none.
 */
package com.yd.saas.base.manager;

import com.yd.saas.base.adapter.AdViewFullVideoAdapter;
import com.yd.saas.base.base.builder.InnerFullVideoBuilder;
import com.yd.saas.base.base.listener.InnerFullVideoListener;
import com.yd.saas.base.cache.AdAdapterCache;
import com.yd.saas.base.interfaces.AdViewFullVideoListener;
import com.yd.saas.base.interfaces.AdViewListener;
import com.yd.saas.base.manager.manager.BuilderLoadManager;
import com.yd.saas.base.type.AdType;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

/**
 * 视频广告管理器
 */
public class AdViewFullVideoManager extends BuilderLoadManager<InnerFullVideoBuilder<?>, AdViewFullVideoAdapter, AdViewFullVideoListener> {

    /**
     * Shared across all full video manager instances and created lazily in getCaches.
     */
    private static AdAdapterCache<AdViewFullVideoAdapter> cacheAdapters;

    @Override
    public AdAdapterCache<AdViewFullVideoAdapter> getCaches() {
        if (cacheAdapters == null) {
            cacheAdapters = new AdAdapterCache<>();
        }
        return cacheAdapters;
    }

    /**
     * Per-instance flag that becomes true once request returns; nothing shown here resets it to
     * false.
     */
    private boolean isRequestAd = false;

    public AdViewFullVideoManager() {
        super(AdType.FullVideo);
    }

    @Override
    protected AdViewFullVideoListener initProxyEventListener(InnerFullVideoBuilder<?> builder) {
        // Read once when the proxy is built; a null listener makes every proxied event a no-op
        // after logging.
        AdViewFullVideoListener adViewAdInterface = builder.getEventListener();

        return new AdViewFullVideoListener() {


            @Override
            public void onVideoPrepared() {
                LogcatUtil.d("YdSDK-FullVideo", "onVideoPrepared");
                InnerFullVideoListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onVideoPrepared();
            }

            @Override
            public void onVideoPlayStart() {
                LogcatUtil.d("YdSDK-FullVideo", "onAdShow");
                InnerFullVideoListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onVideoPlayStart();
            }

            @Override
            public void onAdClicked() {
                LogcatUtil.d("YdSDK-FullVideo", "onAdClick");
                InnerFullVideoListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onAdClicked();
            }

            @Override
            public void onPageDismiss() {
                LogcatUtil.d("YdSDK-FullVideo", "onAdClose");
                InnerFullVideoListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onPageDismiss();
            }


            @Override
            public void onAdFailed(YdError ydError) {
                LogcatUtil.d("YdSDK-FullVideo", "onAdFailed: " + ydError);
                AdViewListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onAdFailed(ydError);
            }

        };

    }

    /**
     * False when no valid adapter is present; otherwise it is that adapter's own video-ready
     * state.
     */
    public boolean isReady() {
        return getValidAdapter()
                .map(AdViewFullVideoAdapter::isVideoReady)
                .orElse(false);
    }

    @Override
    public void request(InnerFullVideoBuilder<?> builder) {
        super.request(builder);
        isRequestAd = true;
    }

    /**
     * Expects request first, then either a true isReady or the onVideoPrepared callback.
     */
    public void show() {
        // Calling show before request yields onAdFailed with code 20410 and nothing is shown.
        if (!isRequestAd) {
            LogcatUtil.d("YdSDK-Video", "调用show()方法前，必须先调用requestAd()方法");
            onAdFailed(new YdError(20410, "未执行requestAd()方法"));
            return;
        }
        // Uses the same code 20410 as the missing-request case, so a listener can only tell the
        // two apart by message.
        if (!isReady()) {
            LogcatUtil.d("YdSDK-Video", "调用show()方法前，必须先检查isReady()状态，或者在onVideoPrepared()回调后调用");
            onAdFailed(new YdError(20410, "调用show()方法前，必须先检查isReady()状态，或者在onVideoPrepared()回调后调用"));
            return;
        }

        // Looks up the adapter again rather than reusing the one checked in isReady; if it is gone
        // by then, nothing happens and no error is reported.
        getValidAdapter().ifPresent(AdViewFullVideoAdapter::showRewardVideo);
    }

}
