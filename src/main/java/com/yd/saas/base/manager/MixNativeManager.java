/*
 * Loads mixed native ads for the given params and context. It implements the public manager
 * interface and the ManagerLoader contract that its BaseLoader drives. load hands the key to the
 * loader. For each ad source, the loader either reuses a bidding object that is a MixNativeHandler
 * or builds a MixNativeAPI from the static API manager by adv_id and custom class name. It sets
 * that object's context, source and params, wraps it in an adapter and passes it back to the
 * loader. bindAdapter routes loaded ads to the caller's NativeLoadListener. Failure is reported at
 * most once, after which the listener is dropped.
 */
package com.yd.saas.base.manager;

import android.content.Context;

import com.yd.saas.api.AdParams;
import com.yd.saas.api.mixNative.MixNativeAdManager;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.base.adapter.AdViewMixNativeAdapter;
import com.yd.saas.base.adapter.MixNativeAPI;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.adapter.manager.MixNativeAPIManager;
import com.yd.saas.base.cache.AdAdapterCache;
import com.yd.saas.base.manager.api.ManagerLoader;
import com.yd.saas.base.manager.loader.BaseLoader;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.config.exception.YdError;

import java.lang.ref.WeakReference;

public class MixNativeManager implements MixNativeAdManager, ManagerLoader<AdViewMixNativeAdapter> {
    /**
     * Static, so every instance resolves ad sources through one shared API manager created with
     * the MixNativeHandler class.
     */
    private static final MixNativeAPIManager<? extends MixNativeAPI> mMixNativeManager = new MixNativeAPIManager<>(MixNativeHandler.class);
    private static AdAdapterCache<AdViewMixNativeAdapter> cacheAdapters;
    private final AdParams mParams;
    private NativeLoadListener mLoadListener;
    private final BaseLoader<AdViewMixNativeAdapter> mLoader;
    /**
     * Held weakly; once the context is collected, getContextOpt is empty and nothing more is
     * loaded.
     */
    private final WeakReference<Context> mContextRef;
    private boolean isFailedCallBack = false;

    public MixNativeManager(Context mContext, AdParams mParams, NativeLoadListener mLoadListener) {
        this.mParams = mParams;
        mContextRef = new WeakReference<>(mContext);
        this.mLoadListener = mLoadListener;
        // The anonymous loader uses mLoader inside its methods, which works because they run only
        // after the constructor has assigned it.
        this.mLoader = new BaseLoader<AdViewMixNativeAdapter>(this) {

            // A null API or source returns silently, so nothing is loaded and no failure is raised
            // here.
            private void loadAdapter(MixNativeAPI mixNativeAPI, AdSource adSource) {
                if (mixNativeAPI == null) {
                    return;
                }
                if (adSource == null) {
                    return;
                }
                // Runs only when the loader supplies a context; with none, the source is skipped
                // without a failure callback.
                mLoader.getContextOpt().ifPresent(context -> {
                    mixNativeAPI.setContext(context);
                    mixNativeAPI.setAdSource(adSource);
                    mixNativeAPI.setAdParams(mParams);
                    AdViewMixNativeAdapter adapter = new AdViewMixNativeAdapter(mixNativeAPI);
                    adapter.setKey(adapter.getKey());
                    adapter.setContext(context);
                    adapter.setAdSource(adSource);
                    loadAdapter(adapter);
                });
            }

            @Override
            protected void handleSDKBidAd(AdSource adSource, Object localServerBidding) {
                // Only a MixNativeHandler bidding object is reused, cast as a MixNativeAPI.
                // Anything else, including null, falls back to a fresh requestAd for the source.
                if (localServerBidding instanceof MixNativeHandler) {
                    MixNativeAPI cacheSplashAPI = (MixNativeAPI) localServerBidding;
                    loadAdapter(cacheSplashAPI, adSource);
                } else {
                    requestAd(adSource);
                }
            }

            @Override
            public void requestAd(AdSource adSource) {
                // A null result from the API manager is handled by loadAdapter, which then does
                // nothing.
                MixNativeAPI mixNativeAPI = (MixNativeAPI) mMixNativeManager.loadAdapter(adSource.adv_id, adSource.customClassName);
                loadAdapter(mixNativeAPI, adSource);
            }
        };
    }

    @Override
    public AdViewMixNativeAdapter bindAdapter(AdViewMixNativeAdapter adapter) {
        // The listener field is read when an ad loads, not at bind time, so ads that load after a
        // failure has cleared it are dropped.
        return adapter.setLoadListener(ad -> {
            if (mLoadListener != null) {
                mLoadListener.onNativeAdLoaded(ad);
            }
        });
    }

    @Override
    public AdAdapterCache<AdViewMixNativeAdapter> getCaches() {
        if (cacheAdapters == null) {
            cacheAdapters = new AdAdapterCache<>();
        }
        return cacheAdapters;
    }

    @Override
    public Optional<Context> getContextOpt() {
        return Optional.ofNullable(mContextRef.get());
    }

    @Override
    public boolean isFailedCallBack() {
        return isFailedCallBack;
    }

    @Override
    public void load() {
        mLoader.request(mParams.getKey());
    }

    @Override
    public void onLoadFailed(YdError YdError) {
        onAdFailed(YdError);
    }

    @Override
    public void onAdFailed(YdError YdError) {
        // The first failure wins, and repeat calls return at once. Clearing mLoadListener also
        // stops later load callbacks from reaching the caller.
        if (isFailedCallBack) {return;}
        isFailedCallBack = true;
        if (mLoadListener != null) {
            mLoadListener.onAdFailed(YdError);
        }
        mLoadListener = null;
    }
}
