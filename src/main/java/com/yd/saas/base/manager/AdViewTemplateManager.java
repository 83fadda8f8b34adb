/*
 * Loads template ads through the shared builder-load base class, using the Template ad type. One
 * adapter cache is shared by every instance: a static field created the first time getCaches is
 * called. The proxy listener passes each event on to the builder's listener and quietly drops it
 * when that listener is null. Show events go through the per-instance isShow flag, so the show
 * report to the valid adapter and the forwarded onAdShow happen at most once per manager.
 */
package com.yd.saas.base.manager;

import android.view.View;

import com.yd.saas.base.adapter.AdViewTemplateAdapter;
import com.yd.saas.base.adapter.base.BaseAdAdapter;
import com.yd.saas.base.base.builder.InnerTemplateBuilder;
import com.yd.saas.base.cache.AdAdapterCache;
import com.yd.saas.base.interfaces.AdViewTemplateListener;
import com.yd.saas.base.manager.manager.BuilderLoadManager;
import com.yd.saas.base.type.AdType;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.List;

public class AdViewTemplateManager extends BuilderLoadManager<InnerTemplateBuilder<?>, AdViewTemplateAdapter, AdViewTemplateListener> {
    /**
     * Static, so all template managers read and fill the same cache; it is only built on the first
     * getCaches call.
     */
    private static AdAdapterCache<AdViewTemplateAdapter> cacheAdapters;
    /**
     * Set on the first onAdShow and never cleared here, so later show events from any adapter are
     * ignored.
     */
    private boolean isShow = false;

    public AdViewTemplateManager() {
        super(AdType.Template);
    }

    @Override
    public AdAdapterCache<AdViewTemplateAdapter> getCaches() {
        if (cacheAdapters == null) {
            cacheAdapters = new AdAdapterCache<>();
        }
        return cacheAdapters;
    }

    @Override
    protected AdViewTemplateListener initProxyEventListener(InnerTemplateBuilder<?> builder) {
        // Read once when the proxy is built; it may be null, which is why every forwarding method
        // checks it first.
        final AdViewTemplateListener adViewAdInterface = builder.getEventListener();
        return new AdViewTemplateListener() {
            @Override
            public void onReceived(List<View> adViews) {
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onReceived(adViews);
            }

            @Override
            public void onClosed(View view) {
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onClosed(view);
            }

            @Override
            public void onAdClick(int id, String eCpm) {
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdClick(id, eCpm);
            }

            @Override
            public void onAdFailed(YdError YdError) {
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdFailed(YdError);
            }

            @Override
            public void onAdShow(int id) {
                LogcatUtil.d("YdSDK-TemplateManager", "onAdShow");
                // The flag is set and the show is reported even when the caller's listener is
                // null. Only forwarding is skipped in that case.
                if (!isShow) {
                    isShow = true;
                    // When no valid adapter is present, nothing is reported, but the flag still
                    // flips and blocks later reports.
                    getValidAdapter().ifPresent(BaseAdAdapter::reportRequestShow);
                    if (adViewAdInterface == null) {
                        return;
                    }
                    adViewAdInterface.onAdShow(id);
                }
            }
        };
    }
}
