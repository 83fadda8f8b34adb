/*
 * Manages loading of draw video ads for the DrawVideo ad type on top of the shared builder-driven
 * load flow. It supplies a lazily created adapter cache and a proxy listener. The proxy logs each
 * event and forwards it to the listener taken from the builder. Events are dropped when the
 * builder has no listener.
 */
package com.yd.saas.base.manager;

import com.yd.saas.base.adapter.AdViewDrawVideoAdapter;
import com.yd.saas.base.base.builder.InnerDrawVideoBuilder;
import com.yd.saas.base.base.listener.InnerDrawVideoListener;
import com.yd.saas.base.base.listener.InnerNativeLoaded;
import com.yd.saas.base.cache.AdAdapterCache;
import com.yd.saas.base.interfaces.AdViewDrawVideoListener;
import com.yd.saas.base.interfaces.AdViewListener;
import com.yd.saas.base.manager.manager.BuilderLoadManager;
import com.yd.saas.base.type.AdType;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.List;

public class AdViewDrawVideoManager extends BuilderLoadManager<InnerDrawVideoBuilder<?>, AdViewDrawVideoAdapter, AdViewDrawVideoListener> {

    /**
     * Static, so one cache is shared by every draw video manager instance; it is created on the
     * first getCaches call.
     */
    private static AdAdapterCache<AdViewDrawVideoAdapter> cacheAdapters;

    @Override
    public AdAdapterCache<AdViewDrawVideoAdapter> getCaches() {
        if (cacheAdapters == null) {
            cacheAdapters = new AdAdapterCache<>();
        }
        return cacheAdapters;
    }

    public AdViewDrawVideoManager() {
        super(AdType.DrawVideo);
    }


    @Override
    protected AdViewDrawVideoListener initProxyEventListener(InnerDrawVideoBuilder<?> builder) {
        // Captured once per builder; the returned proxy keeps this reference, so later changes to
        // the builder's listener are not seen.
        AdViewDrawVideoListener adViewAdInterface = builder.getEventListener();

        // Each override assigns the same listener to a narrower interface, which compiles only
        // because AdViewDrawVideoListener is a subtype of each of them.
        return new AdViewDrawVideoListener() {

            @Override
            public void onAdClick(int selectTrackIndex) {
                LogcatUtil.d("YdSDK-DrawVideo", "onAdClick");
                // A null check in every callback lets a builder without a listener still load ads
                // without a NullPointerException.
                InnerDrawVideoListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onAdClick(selectTrackIndex);
            }

            @Override
            public void onAdFailed(YdError ydError) {
                LogcatUtil.d("YdSDK-DrawVideo", "onAdFailed: " + ydError);
                AdViewListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onAdFailed(ydError);
            }


            @Override
            public void onAdShow(int selectTrackIndex) {
                LogcatUtil.d("YdSDK-DrawVideo", "onAdShow");
                InnerDrawVideoListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onAdShow(selectTrackIndex);
            }


            @Override
            public void onAdViewLoaded(List<YdNativePojo> list) {
                LogcatUtil.d("YdSDK-DrawVideo", "onVideoPrepared");
                // Hands the loaded list through unchanged; an empty or null list is forwarded as
                // is.
                InnerNativeLoaded.DrawVideoLoaded innerLoaded = adViewAdInterface;
                if (innerLoaded == null) {
                    return;
                }
                innerLoaded.onAdViewLoaded(list);
            }

        };

    }


}
