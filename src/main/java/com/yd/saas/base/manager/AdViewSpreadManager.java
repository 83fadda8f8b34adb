/*
 * Runs splash requests through the shared builder-driven loader, created for AdType.Spread. Every
 * instance uses one adapter cache, held in a static field and made on the first getCaches call.
 * The proxy listener wraps the builder's event listener and passes display, close, click and
 * failure on only when the app gave a listener.
 */
package com.yd.saas.base.manager;

import com.yd.saas.base.adapter.AdViewSpreadAdapter;
import com.yd.saas.base.base.builder.InnerSpreadBuilder;
import com.yd.saas.base.cache.AdAdapterCache;
import com.yd.saas.base.interfaces.AdViewSpreadListener;
import com.yd.saas.base.manager.manager.BuilderLoadManager;
import com.yd.saas.base.type.AdType;
import com.yd.saas.config.exception.YdError;

/**
 * 开屏广告管理器
 */
public class AdViewSpreadManager extends BuilderLoadManager<InnerSpreadBuilder<?>, AdViewSpreadAdapter, AdViewSpreadListener> {
    /**
     * Static, so every spread manager reads and fills the same cache.
     */
    private static AdAdapterCache<AdViewSpreadAdapter> cacheAdapters;

    public AdViewSpreadManager() {
        super(AdType.Spread);
    }

    @Override
    public AdAdapterCache<AdViewSpreadAdapter> getCaches() {
        if (cacheAdapters == null) {
            cacheAdapters = new AdAdapterCache<>();
        }
        return cacheAdapters;
    }

    @Override
    protected AdViewSpreadListener initProxyEventListener(InnerSpreadBuilder<?> builder) {
        // Captured once when the proxy is built; a later change on the builder does not reach the
        // proxy.
        AdViewSpreadListener listener = builder.getEventListener();
        // Each callback drops the event when the captured listener is null.
        return new AdViewSpreadListener() {
            @Override
            public void onAdDisplay() {
                if (listener != null) listener.onAdDisplay();
            }

            @Override
            public void onAdClose() {
                if (listener != null) listener.onAdClose();
            }

            @Override
            public void onAdClick(String url) {
                if (listener != null) listener.onAdClick(url);
            }

            @Override
            public void onAdFailed(YdError error) {
                if (listener != null) listener.onAdFailed(error);
            }
        };
    }
}
