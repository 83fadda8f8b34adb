/*
 * Runs one ad request. request(key) stores the key, passes it to an AdViewManager and fetches the
 * placement config; on success it may start an SDK bidding request, then asks the manager to
 * request SDK ads. Each adapter produced along the way is bound through the ManagerLoader, given
 * the context and the manager, and loaded on the UI thread. The manager is created with this
 * loader and is later queried for the valid adapter, from which ad info, price, request id and
 * material JSON are read, with empty defaults when there is none. Failures are forwarded to the
 * ManagerLoader, and subclasses decide how a bid result becomes a load.
 */
package com.yd.saas.base.manager.loader;

import com.yd.saas.base.base.AdapterAPI;
import com.yd.saas.base.bidding.BiddingRequest;
import com.yd.saas.base.interfaces.AdMaterialJson;
import com.yd.saas.base.interfaces.PreloadDoneCallback;
import com.yd.saas.base.manager.api.AdapterGenerator;
import com.yd.saas.base.manager.api.LoadAPI;
import com.yd.saas.base.manager.api.ManagerInfoAPI;
import com.yd.saas.base.manager.api.ManagerLoader;
import com.yd.saas.base.rest.ConfigHelper;
import com.yd.saas.base.rest.ReportHelper;
import com.yd.saas.base.type.AdType;
import com.yd.saas.base.widget.AdInfo;
import com.yd.saas.common.listener.ApiSaaSListener;
import com.yd.saas.common.saas.bean.AdPlace;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;

public abstract class BaseLoader<T extends AdapterAPI> implements LoadAPI, ManagerInfoAPI, AdapterGenerator {

    /**
     * Set by request and used by the bidding request, so it is null until request has been called.
     */
    private String key;
    private AdPlace mAdPlace;
    private final AdViewManager manager;
    protected ManagerLoader<T> mLoader;
    /**
     * Keeps the load-time report in reportFullAd to at most one send per loader; preload sets it
     * early so that preloads never report.
     */
    private boolean isTrafficTimeReported = false;
    /**
     * Taken with System.nanoTime in loadConfig; reportFullAd measures elapsed time from this
     * value.
     */
    private long trafficStartTime;

    public BaseLoader(ManagerLoader<T> loader) {
        this.mLoader = loader;
        // The manager is given this loader, so the loader and the manager refer to each other for
        // the loader's whole life.
        this.manager = new AdViewManager(this);
    }

    private Optional<AdSource> getValidAdSource() {
        return getValidAdapter().map(AdapterAPI::getAdSource);
    }

    /**
     * Returns null when no context is present or when binding throws; otherwise it returns the
     * result of the bind, setContext and setAdAdapter chain.
     */
    @SuppressWarnings("unchecked")
    private AdapterAPI handleAdapterConfig(AdapterAPI adapter) {
        return mLoader.getContextOpt().map(context -> {
            try {
                return mLoader.bindAdapter((T) adapter)
                        .setContext(context)
                        .setAdAdapter(manager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }).orElse(null);
    }

    /**
     * 集客竞胜上报
     *
     * @param isWin          是否竞胜
     */
    public void biddingResultUpload(boolean isWin, int winNoticeUrl, int loseNoticeUrl) {
        manager.biddingResultUpload(isWin, winNoticeUrl, loseNoticeUrl);
    }

    public void destroy() {
        manager.destroy();
    }

    public AdInfo getAdInfo() {
        // Falls back to an empty AdInfo when there is no valid adapter.
        return getValidAdSource()
                .map(adSource -> AdInfo.create(adSource.mAdv_id, adSource.mTagid))
                .orElseGet(AdInfo::createEmpty);
    }

    public AdPlace getAdPlace() {
        return mAdPlace;
    }

    public int getEcpm() {
        // Returns 0 when there is no valid adapter.
        return getValidAdSource()
                .map(AdSource::getAdvPrice)
                .orElse(0);
    }

    public String getMaterialJson() {
        final AdapterAPI adapter = getValidAdapterOrNull();
        // Only adapters that implement AdMaterialJson carry material; all others give an empty
        // string.
        if (adapter instanceof AdMaterialJson) {
            return ((AdMaterialJson) adapter).getMaterialJson();
        }
        return "";
    }

    public String getReqId() {
        return getValidAdSource()
                .map(adSource -> adSource.req_id)
                .orElse("");
    }

    public Optional<T> getValidAdapter() {
        // An exception from the manager is printed and the mapping returns null instead of
        // throwing.
        return Optional.ofNullable(manager)
                .map(manager -> {
                    try {
                        return manager.getValidAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                });
    }

    public T getValidAdapterOrNull() {
        return getValidAdapter().orElse(null);
    }

    /**
     * Called with a winning bid's source and payload; the implementation must turn it into an
     * adapter load.
     */
    protected abstract void handleSDKBidAd(AdSource adSource, Object obj);

    /**
     * The ad kind whose bidding handles bid for this loader's sources (null: mixed native).
     */
    protected AdType getAdType() {
        // By default the type is derived from the concrete loader class; subclasses may fix it
        // instead.
        return AdType.getType(this.getClass());
    }

    public boolean isFailedCallBack() {
        return mLoader.isFailedCallBack();
    }

    protected void loadAdapter(AdapterAPI adapter) {
        // Binding and load both run on the UI thread. A null from binding skips the load, and
        // exceptions are printed and dropped.
        DeviceUtil.postUI(() -> {
            try {
                final AdapterAPI config = handleAdapterConfig(adapter);
                if (config != null) {
                    config.load();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    protected void loadConfig(String key) {
        trafficStartTime = System.nanoTime();
        // The same start time is also passed to ConfigHelper along with the key.
        ConfigHelper.getInstance().requestConfig(key, new ApiSaaSListener() {
            public void onFailed(String error) {
                // A config failure is reported as a load failure with code 20400.
                onLoadFailed(new YdError(20400, error));
                LogcatUtil.d("YdSDK", "requestConfig, error: " + error);
            }

            public void onSuccess(AdPlace ad_place) {
                mAdPlace = ad_place;
                // For bidding placements the manager is marked as having a pending bid before the
                // bid starts; SDK ads are requested in either case.
                if (ad_place.isBidding()) {
                    manager.hasSdkBid();
                    reqSdkBidAd(ad_place);
                }
                manager.requestSdkAd(ad_place);
            }
        }, trafficStartTime);
    }

    @Override
    public void onAdFailed(YdError adError) {
        mLoader.onAdFailed(adError);
    }

    @Override
    public void onLoadFailed(YdError adError) {
        mLoader.onLoadFailed(adError);
    }

    public AdapterAPI popCacheAdapter(String placeId, long cacheTime) {
        return mLoader.getContextOpt().map(context -> {
            // Returns null on a cache miss, and the whole method returns null when no context is
            // present.
            AdapterAPI cacheAd = mLoader.getCaches().getCacheAd(placeId, cacheTime);
            if (cacheAd != null) {
                // A cached adapter is bound again so it gets the current context and manager, then
                // flagged as popped from the cache before its cache state is cleared.
                cacheAd = handleAdapterConfig(cacheAd);
                cacheAd.getAdSource().isPopCacheAd = true;
                cacheAd.clearCache();
            }
            return cacheAd;
        }).orElse(null);
    }

    @Override
    public void preload(AdPlace adPlace, PreloadDoneCallback callback) {
        // A null place or callback makes the call do nothing.
        if (adPlace == null || callback == null) return;
        isTrafficTimeReported = true;
        manager.preloadSdkAd(adPlace, callback);
    }

    @SuppressWarnings("unchecked")
    public void pushCacheAdapter(AdapterAPI adapter) {
        try {
            // Adapters are cached under their source's place_id; any exception, such as a missing
            // source, is printed and ignored.
            mLoader.getCaches().addCacheAd(adapter.getAdSource().place_id, (T) adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportFullAd(AdSource adSource) {
        if (isTrafficTimeReported) return;
        final long endTime = System.nanoTime();
        // Converts nanoseconds to milliseconds: an elapsed 1,500,000,000 ns gives a costTime of
        // 1500.
        final long costTime = (endTime - trafficStartTime) / 1000000;
        ReportHelper.getInstance().reportFullAd(adSource, costTime);
        isTrafficTimeReported = true;
    }

    @Override
    public void reqSdkBidAd(AdPlace adPlace) {
        mLoader.getContextOpt().ifPresent(context -> {
            // Uses the stored key, so it relies on request having run first.
            new BiddingRequest(key, context, new BiddingRequest.BiddingLoadEvent() {
                public void onFailed(YdError error) {
                    manager.onSDKBidFailed(error);
                }

                public void onStart() {
                    // When bidding starts, message 6 is scheduled on the manager after the
                    // placement's api_timeout.
                    manager.sendMessageDelayed(6, adPlace.api_timeout);
                }

                public void onSucc(AdSource adSource, Object obj) {
                    handleSDKBidAd(adSource, obj);
                }
            }).reqSdkBidAd(getAdType(), adPlace);
        });
    }

    public void request(String key) {
        // The key is stored before loadConfig because the config callback can start a bidding
        // request that reads it.
        this.key = key;
        manager.setKey(key);
        loadConfig(key);
    }

    public void selectBottomAd() {
        manager.selectBottomAdapter();
    }
}
