/*
 * Base for ad-network adapters that keeps the ad source, a weak reference to the launching
 * Activity and an application Context, and forwards request, success and failure signals to an
 * AdViewAdapter it creates lazily. The usual order is setContext, setAdSource and setAdAdapter,
 * then load, which stamps the request time, notifies the AdViewAdapter and calls the subclass
 * handle. Subclasses report back through onLoadedEvent, disposeError, onShowEvent and
 * onClickedEvent. Load success applies a bid-floor check to client-side bids, and the first
 * exposure triggers a display report and an optional material upload. The isCache and isSelect
 * flags mark a preloaded cache entry and an ad that has been shown.
 */
package com.yd.saas.base.adapter.base;

import android.app.Activity;
import android.content.Context;

import com.yd.saas.base.adapter.AdViewAdapter;
import com.yd.saas.base.base.AdapterAPI;
import com.yd.saas.base.bean.MaterialBean;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.interfaces.AdViewListener;
import com.yd.saas.base.manager.loader.AdViewManager;
import com.yd.saas.base.rest.ReportHelper;
import com.yd.saas.base.widget.ErrorInfo;
import com.yd.saas.base.widget.WinAdInfo;
import com.yd.saas.common.rest.AdHttpUtils;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.common.util.feature.Supplier;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.http.HttpCallbackStringListener;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class BaseAdAdapter<S extends AdViewListener> implements AdapterAPI, ReportEventListener {
    private final String TAG = CommConstant.getObjTag(this);
    /**
     * Only a weak reference is kept, and setCache drops it, so a cached instance later sees a null
     * activity.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Holds the application context when setContext received an Activity, otherwise the context as
     * given.
     */
    private Context mContext;

    protected AdSource mAdSource;
    private boolean isCache = false;// 当前实例：该次广告是否为预加载为的缓存
    public boolean isSelect = false;// 当前实例：该次广告是否被选中
    private AdViewAdapter mAdAdapter;

    private boolean isReportExposure = false;// 是否上报过曝光外小部分广告会多次曝光，因此需要添加

    // 监测资产型广告素材
    private AdMaterial.AdMaterialData mAdMaterialData;

    protected abstract void handle(Activity activity);

    protected Activity getActivityOrNull() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Empty when no activity was set, when it has been collected, or when it is finishing.
     */
    protected Optional<Activity> getActivityValid() {
        return Optional.ofNullable(activityRef).map(Reference::get).filter(it -> !it.isFinishing());
    }

    /**
     * The source is still null here, so this only creates the AdViewAdapter.
     */
    public BaseAdAdapter() {
        createAdapter();
    }

    /**
     * Subclasses return true to make load fail when no Activity is available.
     */
    protected boolean isCheckActivity() {
        return false;
    }

    /**
     * The AdViewAdapter is created at most once per lifetime, but the current source is pushed on
     * every call, so setAdSource after construction still reaches it. After setCache nulls the
     * field, the next call builds a fresh one.
     */
    private void createAdapter() {
        if (mAdAdapter == null) {
            mAdAdapter = new AdViewAdapter();
        }
        if (mAdSource != null) {
            mAdAdapter.biddingRestAdSource(mAdSource);
        }
    }

    /**
     * Assumes setAdSource has run; a null source throws NullPointerException here and in the other
     * getters.
     */
    protected String getPosId() {
        return getAdSource().tagid;
    }

    protected String getAppId() {
        return getAdSource().app_id;
    }

    protected String getExt() {
        AdSource adSource = mAdSource;
        return adSource.getExt();
    }

    @Override
    public AdSource getAdSource() {
        return mAdSource;
    }

    @Override
    public BaseAdAdapter<S> setContext(Context context) {
        // An Activity is stored only weakly and swapped for its application context, so mContext
        // never holds the Activity itself.
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
            context = context.getApplicationContext();
        }
        mContext = context;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public BaseAdAdapter<S> setAdSource(AdSource AdSource) {
        // A cached instance keeps the source it was loaded with; new sources are ignored until
        // showAd or clearCache resets isCache.
        if (isCache) {
            return this;
        }
        mAdSource = AdSource;
        createAdapter();
        return this;
    }

    @Override
    public BaseAdAdapter<S> setAdAdapter(AdViewManager adViewManager) {
        // Recreates the AdViewAdapter if setCache removed it, before the manager is attached.
        createAdapter();
        if (mAdAdapter != null) {
            mAdAdapter.setAdViewManager(adViewManager);
        }
        return this;
    }

    public boolean changeReRequestCount() {
        if (mAdAdapter != null) {
            return mAdAdapter.changeReRequestCount();
        }
        return false;
    }

    public boolean isReRequest() {
        if (mAdAdapter != null) {
            return mAdAdapter.isReRequest();
        }
        return false;
    }

    public WinAdInfo getWinInfo() {
        if (mAdAdapter != null) {
            return mAdAdapter.getWinInfo();
        }
        return null;
    }

    @Override
    public void showAd() {
        // Only the first call marks the ad selected and takes it out of the cache; later calls
        // just log.
        if (isSelect) {
            LogcatUtil.d(TAG, "multiple show");
            return;
        }
        isSelect = true;
        isCache = false;
    }

    @Override
    public void clearCache() {
        isCache = false;
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    @Override
    public void setCache() {
        // Turns the instance into a cache entry; with mAdAdapter null, later request, success and
        // failure signals skip it until setAdAdapter recreates one.
        isCache = true;
        activityRef = null;
        mAdAdapter = null;
    }

    @Override
    public void load() {
        Activity activity = getActivityOrNull();
        // Fails early through onAdFailed when there is no context, or when the subclass requires
        // an Activity and none is left.
        if (mContext == null || (isCheckActivity() && activity == null)) {
            onAdFailed(YdError.create(20404, "adapter is not ready, context exception"));
            return;
        }

        // Must be set before handle runs, because loadSuccessEvent subtracts it to get
        // responseTime; it is also copied onto the source.
        reqTime = DeviceUtil.getBootTime();
        if (mAdSource != null) {
            mAdSource.reqTime = reqTime;
        }
        onRequest();
        handle(activity);
    }

    protected void onRequest() {
        if (mAdAdapter != null) {
            mAdAdapter.sendRequestMsg();
        }
    }

    private long reqTime;

    /**
     * Only for client-side bid sources: the supplier's price becomes the source price, clamped at
     * zero, with 0 used if the supplier throws; e.g. a supplier returning -5 stores 0. A null
     * supplier leaves the price unchanged.
     */
    protected void bindC2SBidECPM(Supplier<Integer> supplier) {
        AdSource adSource = getAdSource();
        if (adSource.isC2SBidAd && supplier != null) {
            int price = 0;
            try {
                price = supplier.get();
            } catch (Exception e) {
                e.printStackTrace();
                LogcatUtil.e(TAG, "bindC2SBidECPM is exception, " + getAdSource());
            }
            mAdSource.price = Math.max(price, 0);
        }
    }

    protected void setECPM(int price) {
        mAdSource.price = Math.max(price, 0);
    }

    @Override
    public void onLoadedEvent() {
        AdSource adSource = mAdSource;
        if (adSource == null) {
            return;
        }

        // For client-side bids with floor filtering, a price under bidfloor counts as a lost bid:
        // e.g. price 80 against bidfloor 100 goes to disposeError instead of success.
        if (adSource.isC2SBidAd && adSource.isFilterBidFloor()) {
            int price = mAdSource.getPrice();
            if (price < mAdSource.bidfloor) {
                //竞败：价格比底线低
                disposeError(new YdError(11000, "Bid below reserve price"));
                return;
            }
        }

        loadSuccessEvent();
    }

    private void loadSuccessEvent() {
        LogcatUtil.d(TAG, "onLoadedEvent");
        mAdSource.responseTime = DeviceUtil.getBootTime() - reqTime;
        if (mAdAdapter != null) {
            mAdAdapter.onSuccess(this);
        }
    }

    protected void disposeError(ErrorInfo errorInfo) {
        LogcatUtil.d(TAG, "disposeError:" + errorInfo);
        // A selected ad also reports to its own failure callback; the AdViewAdapter is told in
        // either case when present.
        if (isSelect) {
            onAdFailed(YdError.create(errorInfo.code, errorInfo.errorType, errorInfo.msg));
        }
        if (mAdAdapter != null) {
            mAdAdapter.onFailed(this, errorInfo);
        }
    }

    protected void disposeError(YdError errorBean) {
        LogcatUtil.d(TAG, "disposeError: " + errorBean);
        // Once selected, the error goes only to onAdFailed; otherwise it is wrapped with the
        // source's adv_id and tagid and passed to the ErrorInfo overload, whose isSelect check is
        // then false.
        if (isSelect) {
            onAdFailed(errorBean);
            return;
        }
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.adv_id = mAdSource.adv_id + "";
        errorInfo.tagid = mAdSource.tagid;
        errorInfo.code = errorBean.getCode();
        errorInfo.errorType = errorBean.getErrorType();
        errorInfo.msg = errorBean.getMsg();
        disposeError(errorInfo);
    }

    @Override
    public void reportRequestShow() {
        ReportHelper.getInstance().reportRequestShow(mAdSource);
    }

    @Override
    public void onClickedEvent() {
        LogcatUtil.d(TAG, "onClickedEvent");
        ReportHelper.getInstance().reportClick(mAdSource);
    }

    @Override
    public void onShowEvent() {
        // Exposure is reported once per instance even if the network fires show more than once.
        if (!isReportExposure) {
            isReportExposure = true;
            LogcatUtil.d(TAG, "onShowEvent");
            ReportHelper.getInstance().reportDisplay(mAdSource);
            reportMaterial();
        }
    }

    public abstract String getKey();

    /**
     * 监测资产型广告素材
     */
    protected AdMaterial.AdMaterialData getMaterialData() {
        // The result is kept after the first non-null value; an instance that does not implement
        // AdMaterial yields null.
        if (mAdMaterialData != null) {
            return mAdMaterialData;
        } else if (this instanceof AdMaterial) {
            mAdMaterialData = ((AdMaterial) this).getAdMaterialData();
        }
        return mAdMaterialData;
    }

    private void reportMaterial() {
        // Uploads only for advertiser ids accepted by isContainMaterial and only when material
        // data exists.
        if (!DeviceUtil.isContainMaterial(getAdSource().adv_id)) {
            return;
        }
        final AdMaterial.AdMaterialData materialData = getMaterialData();
        if (materialData == null) {
            return;
        }

        String url = "http://tracker.example/log/creative_collect";
        MaterialBean bean = new MaterialBean(getAdSource(), materialData);
        HttpCallbackStringListener callback = new HttpCallbackStringListener() {
            @Override
            public void onJump(String tag) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    // The returned creative_id is stored on the source; a malformed body is
                    // printed and ignored.
                    JSONObject jsonObject = new JSONObject(response);
                    String creative_id = jsonObject.optString("creative_id");
                    mAdSource.creative_id = creative_id;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        };

        AdHttpUtils.getInstance().doPost(url, AdHttpUtils.reqObjToStr(bean), callback);
    }

    @Override
    public void destroy() {

    }

    public abstract void onAdFailed(YdError ydError);

    protected boolean isFullScreenInterstitial() {
        return getAdSource().isFullScreenInterstitial();
    }

}
