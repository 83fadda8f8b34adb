package com.yd.saas.base.adapter;

import android.app.Activity;

import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.base.adapter.base.BaseAdAdapter;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.base.interfaces.AdViewListener;
import com.yd.saas.common.util.feature.Consumer;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;

/**
 * Runs a network's mixed-native handler for one source: the handler's ad or failure becomes this
 * source's result for the waterfall, and the ad goes to the load listener once the manager has
 * chosen this source.
 */
public class AdViewMixNativeAdapter extends BaseAdAdapter<AdViewListener> {
    private final MixNativeAPI mMixNativeAPI;
    private String mKey;
    private NativeAd mNativeAd;
    private Consumer<NativeAd> mLoadListener;

    public AdViewMixNativeAdapter(MixNativeAPI mixNativeAPI) {
        this.mMixNativeAPI = mixNativeAPI;
    }

    public AdViewMixNativeAdapter setKey(String key) {
        this.mKey = key;
        return this;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    public AdViewMixNativeAdapter setLoadListener(Consumer<NativeAd> loadListener) {
        this.mLoadListener = loadListener;
        return this;
    }

    @Override
    protected void handle(Activity activity) {
        mMixNativeAPI.setLoadListener(new NativeLoadListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                mNativeAd = nativeAd;
                if (nativeAd instanceof BaseNativeAd) {
                    ((BaseNativeAd<?>) nativeAd).bindReport(AdViewMixNativeAdapter.this, getAdSource());
                }
                onLoadedEvent();
            }

            @Override
            public void onAdFailed(YdError error) {
                disposeError(error);
            }
        });
        mMixNativeAPI.load(activity);
    }

    /**
     * The chosen source hands its ad to the load listener, once, on the main thread.
     */
    @Override
    public void showAd() {
        boolean first = !isSelect;
        super.showAd();
        if (first && mNativeAd != null && mLoadListener != null) {
            final NativeAd nativeAd = mNativeAd;
            DeviceUtil.postUI(() -> mLoadListener.accept(nativeAd));
        }
    }

    /**
     * A failure after the ad was handed on goes to the ad's own event listener.
     */
    @Override
    public void onAdFailed(YdError ydError) {
        if (mNativeAd instanceof BaseNativeAd) {
            ((BaseNativeAd<?>) mNativeAd).onAdFailedEvent(ydError);
        }
    }

    @Override
    public void setCache() {
        super.setCache();
        mMixNativeAPI.setCache();
    }

    @Override
    public void clearCache() {
        super.clearCache();
        mMixNativeAPI.clearCache();
    }

    @Override
    public void destroy() {
        super.destroy();
        mMixNativeAPI.destroy();
    }
}
