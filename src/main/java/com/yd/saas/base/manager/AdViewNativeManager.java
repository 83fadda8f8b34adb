/*
 * Manages native ads for the Native ad type. It provides a static, lazily created adapter cache
 * and a proxy listener that forwards display, show, click and failure events to the builder's
 * listener. Playback and sound controls forward to the current valid adapter and do nothing when
 * there is none. getBottomAd first selects a bottom ad, then reads its native data from the
 * adapter.
 */
package com.yd.saas.base.manager;

import com.yd.saas.base.adapter.AdViewNativeAdapter;
import com.yd.saas.base.base.builder.InnerNativeBuilder;
import com.yd.saas.base.base.listener.InnerNativeListener;
import com.yd.saas.base.base.listener.InnerNativeLoaded;
import com.yd.saas.base.cache.AdAdapterCache;
import com.yd.saas.base.interfaces.AdViewListener;
import com.yd.saas.base.interfaces.AdViewNativeListener;
import com.yd.saas.base.manager.manager.BuilderLoadManager;
import com.yd.saas.base.type.AdType;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.config.exception.YdError;

import java.util.List;

public class AdViewNativeManager extends BuilderLoadManager<InnerNativeBuilder<?>, AdViewNativeAdapter, AdViewNativeListener> {

    /**
     * Shared by all native manager instances; created on the first getCaches call.
     */
    private static AdAdapterCache<AdViewNativeAdapter> cacheAdapters;

    @Override
    public AdAdapterCache<AdViewNativeAdapter> getCaches() {
        if (cacheAdapters == null) {
            cacheAdapters = new AdAdapterCache<>();
        }
        return cacheAdapters;
    }


    public AdViewNativeManager() {
        super(AdType.Native);
    }

    @Override
    protected AdViewNativeListener initProxyEventListener(InnerNativeBuilder<?> builder) {
        // Captured once; the same object is used as NativeDisplay, AdViewListener and
        // InnerNativeListener below, which requires AdViewNativeListener to extend each.
        AdViewNativeListener adViewAdInterface = builder.getEventListener();

        return new AdViewNativeListener() {


            @Override
            public void onAdDisplay(List<YdNativePojo> data) {
                // Passes the display data list through unchanged, including empty or null lists.
                InnerNativeLoaded.NativeDisplay innerLoaded = adViewAdInterface;
                if (innerLoaded == null) {
                    return;
                }
                innerLoaded.onAdDisplay(data);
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
            public void onAdShow(int selectTrackIndex) {
                InnerNativeListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onAdShow(selectTrackIndex);
            }


            @Override
            public void onAdClick(int selectTrackIndex) {
                InnerNativeListener innerListener = adViewAdInterface;
                if (innerListener == null) {
                    return;
                }
                innerListener.onAdClick(selectTrackIndex);
            }

        };

    }


    /**
     * Each control method in this group is a no-op if getValidAdapter is empty, so calling it
     * before an ad loads has no effect and raises no error.
     */
    public void pauseVideo() {
        getValidAdapter().ifPresent(AdViewNativeAdapter::pauseVideo);
    }

    public void resumeVideo() {
        getValidAdapter().ifPresent(AdViewNativeAdapter::resumeVideo);
    }

    public void resume() {
        getValidAdapter().ifPresent(AdViewNativeAdapter::resume);
    }

    /**
     * Passes the flag to the adapter's soundControl; true or false is forwarded unchanged.
     */
    public void setSoundEnable(boolean enable) {
        getValidAdapter().ifPresent(adapter -> adapter.soundControl(enable));
    }

    public void startVideo() {
        getValidAdapter().ifPresent(AdViewNativeAdapter::startVideo);
    }

    public void stopVideo() {
        getValidAdapter().ifPresent(AdViewNativeAdapter::stopVideo);
    }

    /**
     * Returns null, not an empty list, when no valid adapter exists.
     */
    public List<YdNativePojo> getBottomAd() {
        // Runs before getValidAdapter, so the adapter lookup happens only after the bottom ad
        // selection.
        selectBottomAd();
        return getValidAdapter()
                .map(AdViewNativeAdapter::loadBottomNativeAd)
                .orElse(null);
    }


}
