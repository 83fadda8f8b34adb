/*
 * Runs banner requests through the shared builder-driven loader, created for AdType.Banner. Every
 * instance uses one adapter cache, held in a static field and made on the first getCaches call.
 * The proxy listener handed to the loader wraps the builder's event listener, so that each banner
 * callback and failure is passed on only when the app gave a listener.
 */
package com.yd.saas.base.manager;

import android.view.View;

import com.yd.saas.base.adapter.AdViewBannerAdapter;
import com.yd.saas.base.base.builder.InnerBannerBuilder;
import com.yd.saas.base.cache.AdAdapterCache;
import com.yd.saas.base.interfaces.AdViewBannerListener;
import com.yd.saas.base.manager.manager.BuilderLoadManager;
import com.yd.saas.base.type.AdType;
import com.yd.saas.config.exception.YdError;

/**
 * 横幅广告管理器
 */
public class AdViewBannerManager extends BuilderLoadManager<InnerBannerBuilder<?>, AdViewBannerAdapter, AdViewBannerListener> {
    /**
     * Static, so every banner manager reads and fills the same cache.
     */
    private static AdAdapterCache<AdViewBannerAdapter> cacheAdapters;

    public AdViewBannerManager() {
        super(AdType.Banner);
    }

    @Override
    public AdAdapterCache<AdViewBannerAdapter> getCaches() {
        if (cacheAdapters == null) {
            cacheAdapters = new AdAdapterCache<>();
        }
        return cacheAdapters;
    }

    @Override
    protected AdViewBannerListener initProxyEventListener(InnerBannerBuilder<?> builder) {
        // Read once when the proxy is built; a listener set on the builder after this call is not
        // seen by the proxy.
        AdViewBannerListener listener = builder.getEventListener();
        // Each callback checks the captured listener and drops the event when it is null, so the
        // loader can call the proxy without a null check.
        return new AdViewBannerListener() {
            @Override
            public void onReceived(View view) {
                if (listener != null) listener.onReceived(view);
            }

            @Override
            public void onAdDisplay() {
                if (listener != null) listener.onAdDisplay();
            }

            @Override
            public void onAdClick(String url) {
                if (listener != null) listener.onAdClick(url);
            }

            @Override
            public void onAdClose() {
                if (listener != null) listener.onAdClose();
            }

            @Override
            public void onAdFailed(YdError error) {
                if (listener != null) listener.onAdFailed(error);
            }
        };
    }
}
