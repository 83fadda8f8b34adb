package com.yd.saas.base.innterNative;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalterix.speedmonitoring.R;

import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeAdView;
import com.yd.saas.api.mixNative.NativeEventListener;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.adapter.base.BaseAdAdapter;
import com.yd.saas.base.adapter.base.ReportEventListener;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.rest.ReportHelper;
import com.yd.saas.base.widget.AdInfo;
import com.yd.saas.base.widget.FingerSlidingAndTwistingView;
import com.yd.saas.base.widget.FingerSlidingView;
import com.yd.saas.base.widget.ShakeView;
import com.yd.saas.base.widget.WinAdInfo;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.config.exception.YdError;

/**
 * A network's native ad T as the app sees it. The network wires its ad's callbacks in init and
 * binds the app's views in render; its events reach the app's NativeEventListener, and the shown
 * and clicked events are also reported for the source that loaded the ad.
 */
public abstract class BaseNativeAd<T> implements NativeAd {
    private final Context mContext;
    private T mNativeAd;
    private NativeMaterial mNativeMaterial;
    private NativeEventListener mEventListener;
    private NativeAdView mNativeAdView;
    private ReportEventListener mReportListener;
    private AdSource mReportSource;

    public BaseNativeAd(Context context, T nativeAd) {
        this.mContext = context;
        this.mNativeAd = nativeAd;
        init(nativeAd);
    }

    /**
     * For an ad that is made before its network's ad arrives (BaseLoadNativeAd).
     */
    protected BaseNativeAd(Context context) {
        this.mContext = context;
    }

    void setNativeAd(T nativeAd) {
        this.mNativeAd = nativeAd;
        init(nativeAd);
    }

    protected abstract void init(T nativeAd);

    protected abstract void render(T nativeAd, NativePrepareInfo prepareInfo);

    protected abstract NativeMaterial createNativeMaterial(T nativeAd);

    /**
     * The adapter that loaded this ad reports its events for its source.
     */
    public void bindReport(ReportEventListener reportListener, AdSource adSource) {
        this.mReportListener = reportListener;
        this.mReportSource = adSource;
    }

    public T getNativeAd() {
        return mNativeAd;
    }

    public Optional<T> getNativeAdOpt() {
        return Optional.ofNullable(mNativeAd);
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    /**
     * Puts the network's own container into the app's ad view, where the network tracks the ad.
     */
    protected void bindContainer(ViewGroup container) {
        if (mNativeAdView != null && container.getParent() == null) {
            mNativeAdView.addView(container);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public NativeAdView getNativeAdView() {
        return mNativeAdView;
    }

    @Override
    public NativeMaterial getAdMaterial() {
        if (mNativeMaterial == null) {
            mNativeMaterial = createNativeMaterial(mNativeAd);
        }
        return mNativeMaterial;
    }

    @Override
    public void setNativeEventListener(NativeEventListener listener) {
        this.mEventListener = listener;
    }

    /**
     * The app asks for the ad to be shown in the container: the request to show is reported.
     */
    @Override
    public void renderAdContainer(NativeAdView view, View newView) {
        this.mNativeAdView = view;
        if (mReportListener != null) {
            mReportListener.reportRequestShow();
        }
    }

    @Override
    public void prepare(NativePrepareInfo prepare) {
        render(mNativeAd, prepare);
    }

    protected void onAdImpressedEvent() {
        if (mReportListener != null) {
            mReportListener.onShowEvent();
        }
        if (mEventListener != null) {
            mEventListener.onAdImpressed(mNativeAdView);
        }
    }

    protected void onAdClickedEvent() {
        if (mReportListener != null) {
            mReportListener.onClickedEvent();
        }
        if (mEventListener != null) {
            mEventListener.onAdClicked(mNativeAdView);
        }
    }

    /**
     * A click of the given kind (the own ad's click type); reported as any click.
     */
    protected void onAdClickedEvent(int clickType) {
        onAdClickedEvent();
    }

    protected void onAdVideoStartEvent() {
        if (mEventListener != null) {
            mEventListener.onAdVideoStart(mNativeAdView);
        }
    }

    protected void onAdVideoEndEvent() {
        if (mEventListener != null) {
            mEventListener.onAdVideoEnd(mNativeAdView);
        }
    }

    protected void onAdVideoProgress(long progress) {
        if (mEventListener != null) {
            mEventListener.onAdVideoProgress(mNativeAdView, progress);
        }
    }

    // The hotspot views: a shake view (id yd_shake_view) sized for the ad form, the shake tips
    // (id yd_shark_view) shown over a self-rendered ad, and the tap tips of a splash.
    protected View getShakeTipsView() {
        return shakeView(R.id.yd_shark_view, R.string.yd_saas_shake_tips);
    }

    protected View getSpreadShakesView() {
        return shakeView(R.id.yd_shake_view, R.string.yd_saas_shake_tips);
    }

    protected View getInterstitalShakesView() {
        return shakeView(R.id.yd_shake_view, R.string.yd_saas_shake_tips);
    }

    protected View getTemplateShakesView() {
        return shakeView(R.id.yd_shake_view, R.string.yd_saas_shake_tips);
    }

    protected View getAreaShakesView() {
        return shakeView(R.id.yd_shake_view, R.string.yd_saas_shake_tips);
    }

    protected View getSpreadInlineView() {
        return shakeView(R.id.yd_shake_view, R.string.yd_saas_incline_tips);
    }

    protected View getSpreadSlidingView(int scaleType, int threshold, FingerSlidingView.SlidingListener listener) {
        return new FingerSlidingView(mContext, scaleType, threshold, listener);
    }

    protected View getSpreadSlidingTwistingView(int scaleType, boolean twist, int threshold,
                                                FingerSlidingAndTwistingView.SlidingListener listener) {
        return new FingerSlidingAndTwistingView(mContext, scaleType, twist, threshold, listener);
    }

    /**
     * The shake view of a hotspot view reports a shake of the phone (speed: the ad's sensitivity)
     * to the listener; callback also makes it tap the hotspot.
     */
    protected void listenShakeView(View view, boolean callback, ActionView.Type type, int speed, ShakeView.ShakeListener listener) {
        ShakeView shake = view.findViewById(R.id.yd_shake_view);
        if (shake != null) {
            shake.setCallback(callback);
            shake.setShakeListener(speed, listener);
        }
    }

    /**
     * As listenShakeView, for a tilt of the phone by more than speed degrees.
     */
    protected void listenInclineView(View view, boolean callback, ActionView.Type type, int speed, ShakeView.ShakeListener listener) {
        ShakeView shake = view.findViewById(R.id.yd_shake_view);
        if (shake != null) {
            shake.setCallback(callback);
            shake.setInclineListener(speed, listener);
        }
    }

    /**
     * Tap tips for a splash; a scale type above 0 makes them larger.
     */
    protected View getTipsView(int scaleType) {
        TextView tips = new TextView(mContext);
        tips.setText(R.string.yd_saas_tap_tips);
        tips.setGravity(Gravity.CENTER);
        tips.setTextSize(16 + 4 * Math.max(scaleType, 0));
        return tips;
    }

    private View shakeView(int id, int text) {
        FrameLayout frame = new FrameLayout(mContext);
        ShakeView shake = new ShakeView(mContext);
        shake.setId(id);
        shake.setText(text);
        shake.setGravity(Gravity.CENTER);
        frame.addView(shake, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    protected void onAdCloseEvent() {
        if (mEventListener != null) {
            mEventListener.onAdClose(mNativeAdView);
        }
    }

    public void onAdFailedEvent(YdError error) {
        if (mEventListener != null) {
            mEventListener.onAdFailed(mNativeAdView, error);
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return mReportSource != null ? AdInfo.create(mReportSource.mAdv_id, mReportSource.mTagid) : AdInfo.createEmpty();
    }

    /**
     * What the network of the winning ad told of it, when this ad lost; else null.
     */
    protected WinAdInfo getWinAdInfo() {
        return mReportListener instanceof BaseAdAdapter ? ((BaseAdAdapter<?>) mReportListener).getWinInfo() : null;
    }

    @Override
    public int getECPM() {
        return mReportSource != null ? mReportSource.getECPM() : 0;
    }

    @Override
    public String getMaterialJson() {
        if (this instanceof AdMaterial) {
            AdMaterial.AdMaterialData data = ((AdMaterial) this).getAdMaterialData();
            return data != null ? data.getData() : "";
        }
        return "";
    }

    /**
     * The app's auction result for this ad goes to the tracker's bidding notice.
     */
    @Override
    public void biddingResultUpload(boolean isWin, int otherPrice, int code) {
        if (mReportSource == null) {
            return;
        }
        AdSource s = mReportSource;
        ReportHelper helper = ReportHelper.getInstance();
        helper.reportSDKBidding(helper.reqBidJson(s.adv_id, isWin ? 1 : 0, String.valueOf(isWin ? s.getPrice() : otherPrice),
                String.valueOf(isWin ? otherPrice : s.getPrice()), String.valueOf(code), s.nurl, s.lurl, s.tagid, s.responseTime));
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDetachedVideo() {
    }

    @Override
    public void destroy() {
        mEventListener = null;
        mReportListener = null;
    }
}
