package com.yd.saas.base.adapter;

import com.yd.saas.base.adapter.base.BuilderLoadAdapter;
import com.yd.saas.base.base.builder.InnerFullVideoBuilder;
import com.yd.saas.base.base.listener.InnerFullVideoListener;
import com.yd.saas.base.interfaces.AdViewFullVideoListener;

/**
 * Base of full-screen video adapters: the chosen ad is prepared and the app shows it once; a
 * network shows it in its override, after this one.
 */
public abstract class AdViewFullVideoAdapter extends BuilderLoadAdapter<InnerFullVideoBuilder<?>, AdViewFullVideoListener> {
    private boolean isShown;

    /**
     * Chosen and not shown yet.
     */
    public boolean isVideoReady() {
        return isSelect && !isShown;
    }

    /**
     * Whether the video plays muted: no full-screen video builder sets it (only YdVideo's does), so never.
     */
    public boolean isMute() {
        return false;
    }

    public void showRewardVideo() {
        isShown = true;
        reportRequestShow();
    }

    @Override
    public void showAd() {
        super.showAd();
        handleListenerEvent(InnerFullVideoListener::onVideoPrepared);
    }

    @Override
    public void onShowEvent() {
        super.onShowEvent();
        handleListenerEvent(InnerFullVideoListener::onVideoPlayStart);
    }

    @Override
    public void onClickedEvent() {
        super.onClickedEvent();
        handleListenerEvent(InnerFullVideoListener::onAdClicked);
    }

    protected void onClosedEvent() {
        handleListenerEvent(InnerFullVideoListener::onPageDismiss);
    }
}
