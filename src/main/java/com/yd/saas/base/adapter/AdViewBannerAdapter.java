package com.yd.saas.base.adapter;

import android.view.View;

import com.yd.saas.base.adapter.base.BuilderLoadAdapter;
import com.yd.saas.base.base.builder.InnerBannerBuilder;
import com.yd.saas.base.interfaces.AdViewBannerListener;

/**
 * Base of banner adapters: the chosen banner's view goes to the app, which places it.
 */
public abstract class AdViewBannerAdapter extends BuilderLoadAdapter<InnerBannerBuilder<?>, AdViewBannerListener> {
    private View bannerView;

    protected void onLoadedEvent(View view) {
        bannerView = view;
        super.onLoadedEvent();
    }

    protected int getWidth() {
        return getBuilderField(InnerBannerBuilder::getWidth);
    }

    protected int getHeight() {
        return getBuilderField(InnerBannerBuilder::getHeight);
    }

    @Override
    public void showAd() {
        super.showAd();
        if (bannerView != null) {
            handleListenerEvent(listener -> listener.onReceived(bannerView));
        }
    }

    @Override
    public void onShowEvent() {
        super.onShowEvent();
        handleListenerEvent(AdViewBannerListener::onAdDisplay);
    }

    @Override
    public void onClickedEvent() {
        super.onClickedEvent();
        handleListenerEvent(listener -> listener.onAdClick(""));
    }

    protected void onClosedEvent() {
        handleListenerEvent(AdViewBannerListener::onAdClose);
    }

    /**
     * Seconds between a shown banner's refreshes, 0 for none: neither a place nor a builder sets
     * one, so banners do not refresh.
     */
    protected int getAutoSlideInterval() {
        return 0;
    }
}
