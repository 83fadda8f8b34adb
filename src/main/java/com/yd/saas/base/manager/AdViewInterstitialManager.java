/*
 * Manages interstitial ads for the Interstitial ad type. It provides a static, lazily created
 * adapter cache and a proxy listener. The proxy forwards ready, display, click, close and failure
 * events to the builder's listener, skipping them when there is none. isReady and show work on
 * whichever adapter getValidAdapter returns.
 */
package com.yd.saas.base.manager;

import android.app.Activity;

import com.yd.saas.base.adapter.AdViewInterstitialAdapter;
import com.yd.saas.base.base.builder.InnerInterstitialBuilder;
import com.yd.saas.base.base.listener.InnerInterstitialListener;
import com.yd.saas.base.cache.AdAdapterCache;
import com.yd.saas.base.interfaces.AdViewInterstitialListener;
import com.yd.saas.base.interfaces.AdViewListener;
import com.yd.saas.base.manager.manager.BuilderLoadManager;
import com.yd.saas.base.type.AdType;
import com.yd.saas.config.exception.YdError;

/**
 * 插屏广告管理器
 */
public class AdViewInterstitialManager extends BuilderLoadManager<InnerInterstitialBuilder<?>, AdViewInterstitialAdapter, AdViewInterstitialListener> {

    /**
     * One cache shared by all interstitial manager instances, built on the first getCaches call.
     */
    private static AdAdapterCache<AdViewInterstitialAdapter> cacheAdapters;

    @Override
    public AdAdapterCache<AdViewInterstitialAdapter> getCaches() {
        if (cacheAdapters == null) {
            cacheAdapters = new AdAdapterCache<>();
        }
        return cacheAdapters;
    }


    public AdViewInterstitialManager() {
        super(AdType.Interstitial);
    }

    @Override
    protected AdViewInterstitialListener initProxyEventListener(InnerInterstitialBuilder<?> builder) {
        // Captured at proxy creation; unlike the video managers, this proxy does no logging.
        AdViewInterstitialListener adViewAdInterface = builder.getEventListener();

        // Every callback checks for a null listener first, so a builder without one still loads
        // and shows without crashing.
        return new AdViewInterstitialListener() {
            @Override
            public void onAdReady() {
                InnerInterstitialListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onAdReady();
            }

            @Override
            public void onAdDisplay() {
                InnerInterstitialListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onAdDisplay();
            }

            @Override
            public void onAdFailed(YdError ydError) {
                AdViewListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onAdFailed(ydError);
            }

            @Override
            public void onAdClosed() {
                InnerInterstitialListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onAdClosed();
            }


            @Override
            public void onAdClick(String desc) {
                InnerInterstitialListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onAdClick(desc);
            }

        };

    }

    /**
     * False when there is no valid adapter; otherwise the adapter's isIntersReady result.
     */
    public boolean isReady() {
        return getValidAdapter()
                .map(AdViewInterstitialAdapter::isIntersReady)
                .orElse(false);
    }

    /**
     * Needs an Activity to display; with no valid adapter this silently does nothing, without any
     * onAdFailed call.
     */
    public void show(Activity activity) {
        getValidAdapter().ifPresent(adapter -> adapter.showInterstitialAd(activity));
    }

}
