package com.yd.saas.base.adapter;

import android.app.Activity;

import com.yd.saas.base.adapter.base.BuilderLoadAdapter;
import com.yd.saas.base.base.builder.InnerInterstitialBuilder;
import com.yd.saas.base.base.listener.InnerInterstitialListener;
import com.yd.saas.base.interfaces.AdViewInterstitialListener;

/**
 * Base of interstitial adapters: the chosen ad tells the app it is ready, and the app shows it
 * once with the manager's show(Activity).
 */
public abstract class AdViewInterstitialAdapter extends BuilderLoadAdapter<InnerInterstitialBuilder<?>, AdViewInterstitialListener> {
    private boolean isShown;

    protected abstract void showInterstitial(Activity activity);

    /**
     * Chosen and not shown yet.
     */
    public boolean isIntersReady() {
        return isSelect && !isShown;
    }

    public void showInterstitialAd(Activity activity) {
        if (!isIntersReady()) return;
        isShown = true;
        setContext(activity);
        reportRequestShow();
        showInterstitial(activity);
    }

    @Override
    public void showAd() {
        super.showAd();
        handleListenerEvent(InnerInterstitialListener::onAdReady);
    }

    @Override
    public void onShowEvent() {
        super.onShowEvent();
        handleListenerEvent(InnerInterstitialListener::onAdDisplay);
    }

    @Override
    public void onClickedEvent() {
        super.onClickedEvent();
        handleListenerEvent(listener -> listener.onAdClick(""));
    }

    protected void onClosedEvent() {
        handleListenerEvent(InnerInterstitialListener::onAdClosed);
    }

    /**
     * An interstitial needs a live Activity to load, unless its adapter opts out.
     */
    protected boolean requiresActivityDetection() {
        return true;
    }

    @Override
    protected boolean isCheckActivity() {
        return requiresActivityDetection();
    }

    /**
     * Closes the shown ad through its network, true when the network could; the base has none.
     */
    public boolean selfCloseInterstitialAd() {
        return false;
    }

    /**
     * The core shows no count-down view over an interstitial, so there is none to close.
     */
    protected void closeTopCountDownView() {
    }

    /**
     * Requests the place again when its refresh count allows.
     */
    protected void checkReRequest(Activity activity) {
        if (changeReRequestCount()) {
            reRequest();
        }
    }

}
