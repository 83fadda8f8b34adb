/*
 * Adapts a splash (spread) ad to the SDK's spread interface: a subclass reports a fill through
 * onSpreadLoadedEvent with either a ready View or an AdViewLoadListener, and showAd then either
 * hands a SpreadLoadAd handle to the builder's SpreadLoadListener or attaches the ad directly to
 * the builder's container. The handle and loadAdView share the stored view, listener and fill
 * time, so onSpreadLoadedEvent must run before anything is shown. Height is worked out once from
 * the builder and cached; width is always the device width.
 */
package com.yd.saas.base.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yd.saas.base.adapter.base.BuilderLoadAdapter;
import com.yd.saas.base.base.builder.InnerSpreadBuilder;
import com.yd.saas.base.base.listener.InnerSpreadListener;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.interfaces.AdViewSpreadListener;
import com.yd.saas.base.interfaces.ISplashEyeAd;
import com.yd.saas.base.interfaces.SpreadLoadListener;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.ViewHelper;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;

public abstract class AdViewSpreadAdapter extends BuilderLoadAdapter<InnerSpreadBuilder<?>, AdViewSpreadListener> {

    private final String TAG = CommConstant.getObjTag(this);
    private View mView;
    private AdViewLoadListener mAdViewLoadListener;
    private long adFillingTime = 0;
    private final int renderWidth = DeviceUtil.getMobileWidth();
    /**
     * -1 marks the height as not yet computed; getHeightPX stores any positive result here.
     */
    private int renderHeight = -1;
    private SpreadLoadListener.SpreadAd spreadAd;

    public ISplashEyeAd getSplashEyeAd() {
        return null;
    }

    public SpreadLoadListener.SpreadAd loadSpreadAd() {
        LogcatUtil.d(TAG, "loadSpreadAd");
        // Created once, so every caller shares one isShow flag and a second show is ignored.
        if (spreadAd == null) {
            spreadAd = new SpreadLoadAd();
        }
        return spreadAd;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void setSoundEnable(boolean soundEnable) {
        //ignore
    }

    protected ViewGroup getContainer() {
        return getBuilderField(InnerSpreadBuilder::getContainer);
    }

    protected int getHeightDP() {
        return DeviceUtil.px2dip(getHeightPX());
    }

    protected int getHeightPX() {
        // A positive builder height wins and is converted from dp; otherwise the screen fraction
        // is used, e.g. a 2000 px screen with percentage 0.85 gives 1700 px. A result of 0 is not
        // cached and is recomputed on the next call.
        if (renderHeight > 0) return renderHeight;
        float screenPercentage = getBuilderField(InnerSpreadBuilder::getScreenPercentage);
        int height = getBuilderField(InnerSpreadBuilder::getHeight);
        renderHeight = height <= 0 ? (int) (DeviceUtil.getMobileHeight() * screenPercentage) : DeviceUtil.dip2px(height);
        return renderHeight;
    }

    protected int getWidthDP() {
        return DeviceUtil.px2dip(renderWidth);
    }

    protected int getWidthPX() {
        return renderWidth;
    }

    @Override
    protected boolean isCheckActivity() {
        return true;
    }

    class SpreadLoadAd implements SpreadLoadListener.SpreadAd {

        private boolean isShow;

        @Override
        public boolean isAdReady() {
            // Ready only when not yet shown, a fill was recorded, and fewer than 30*60*1000 =
            // 1,800,000 units of DeviceUtil.getBootTime have passed since that fill.
            return !isShow && adFillingTime != 0 && (DeviceUtil.getBootTime() - adFillingTime) < 30 * 60 * 1000;
        }

        @Override
        public void show(ViewGroup adContainer) {
            getActivityValid().ifPresent(a -> show(a, adContainer));
        }

        @Override
        public void show(Activity activity, ViewGroup adContainer) {
            // The flag is set before the attempt, so a show that fails in loadAdView cannot be
            // retried through this handle.
            if (isShow) return;
            reportRequestShow();
            isShow = true;
            try {
                setContext(activity);
                LogcatUtil.d(TAG, "spreadLoadListener show:" + (adContainer == null));
                loadAdView(adContainer);
            } catch (Exception e) {
                e.printStackTrace();
                onAdFailed(new YdError(20405, e.getMessage()));
            }
        }

        @Override
        public int getEcpm() {
            return getAdSource().getECPM();
        }

        @Override
        public AdMaterial.AdMaterialData getAdMaterialData() {
            // Subclasses that implement AdMaterial supply their own material; others get empty
            // data carrying only the advertiser id.
            return AdViewSpreadAdapter.this instanceof AdMaterial
                    ? ((AdMaterial) AdViewSpreadAdapter.this).getAdMaterialData()
                    : AdMaterial.AdMaterialData.createEmpty(getAdSource().adv_id);
        }
    }

    @Override
    public void showAd() {
        LogcatUtil.d(TAG, "show");
        super.showAd();
        // With a SpreadLoadListener the caller receives the handle and chooses when and where to
        // show; without one the ad goes into the builder's container at once.
        getBuilderFieldOptional(InnerSpreadBuilder::getSpreadLoadListener)
                .ifPresentOrElse(listener -> listener.onADLoaded(loadSpreadAd()), () -> loadAdView(getBuilderField(InnerSpreadBuilder::getContainer)));
    }

    @Override
    public void onClickedEvent() {
        super.onClickedEvent();
        handleListenerEvent(listener -> listener.onAdClick(""));
    }

    protected void onSpreadLoadedEvent(View view) {
        onSpreadLoadedEvent(view, null);
    }

    protected void onSpreadLoadedEvent(View view, AdViewLoadListener adViewLoadLis) {
        // The fill time opens the readiness window checked in isAdReady; the view and listener are
        // what loadAdView attaches later.
        adFillingTime = DeviceUtil.getBootTime();
        this.mView = view;
        this.mAdViewLoadListener = adViewLoadLis;
        super.onLoadedEvent();
    }

    @Override
    public void onShowEvent() {
        super.onShowEvent();
        handleListenerEvent(InnerSpreadListener::onAdDisplay);
    }

    protected void onClosedEvent() {
        // Close is reported only when the inherited isSelect flag is set.
        if (isSelect) {
            handleListenerEvent(InnerSpreadListener::onAdClose);
        }
    }

    private void loadAdView(ViewGroup viewGroup) {
        LogcatUtil.d(TAG, "loadAdView");
        // A ready view takes precedence over the listener, which instead receives the container to
        // render into. Code 20409 means no container; 20405 means onSpreadLoadedEvent supplied
        // neither.
        if (viewGroup == null) {
            onAdFailed(new YdError(20409, "container is null"));
        } else if (mView != null) {
            viewGroup.addView(mView, ViewHelper.getMatchParent());
            LogcatUtil.d(TAG, "viewGroup getWidth" + viewGroup.getWidth());
            LogcatUtil.d(TAG, "viewGroup getHeight" + viewGroup.getHeight());
            LogcatUtil.d(TAG, "viewGroup addView");
        } else if (mAdViewLoadListener != null) {
            mAdViewLoadListener.AdViewLoad(viewGroup);
            LogcatUtil.d(TAG, "viewGroup AdViewLoad");
        } else {
            onAdFailed(new YdError(20405, "Ad filling Exception"));
        }
    }

    public interface AdViewLoadListener {
        void AdViewLoad(ViewGroup realContainer);
    }
}
